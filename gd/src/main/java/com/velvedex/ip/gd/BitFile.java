package com.velvedex.ip.gd;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Packs variable-width codes least significant bit first into bytes and writes them as GIF data
 * sub-blocks of at most 255 bytes, each after its length byte.
 */
class BitFile
	implements Serializable
{
	private final OutputStream output;
	private final byte[] buffer = new byte[255];
	private int index = 0;
	/* Bits already used in buffer[index] */
	private int bitsUsed = 0;

	public BitFile(OutputStream output)
	{
		this.output = output;
	}

	public void WriteBits(int bits, int numbits)
		throws IOException
	{
		for (int i = 0; i < numbits; i++)
		{
			if ((bits & (1 << i)) != 0)
				buffer[index] |= (byte) (1 << bitsUsed);
			if (++bitsUsed == 8)
			{
				bitsUsed = 0;
				if (++index == buffer.length)
					writeBlock(index);
			}
		}
	}

	/**
	 * Writes the last sub-block, a partly filled byte included; the block terminator is left to
	 * the caller.
	 */
	public void Flush()
		throws IOException
	{
		int count = index + (bitsUsed > 0 ? 1 : 0);
		if (count > 0)
			writeBlock(count);
	}

	private void writeBlock(int count)
		throws IOException
	{
		output.write(count);
		output.write(buffer, 0, count);
		java.util.Arrays.fill(buffer, (byte) 0);
		index = 0;
		bitsUsed = 0;
	}
}
