package com.velvedex.ip.gd;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The LZW string table: each code beyond the roots stands for a known code followed by one byte.
 * The roots 0 to (1 &lt;&lt; codesize) - 1 are implicit and the two codes after them are CLEAR and EOF.
 */
class LZWStringTable
	implements Serializable
{
	private static final int MAXCODES = 4096;
	/* Code of (prefix, byte) at prefix * 256 + byte, -1 when absent */
	private final short[] strings = new short[MAXCODES * 256];
	private int nextCode;

	public void ClearTable(int codesize)
	{
		Arrays.fill(strings, (short) -1);
		nextCode = (1 << codesize) + 2;
	}

	public short FindCharString(short prefix, byte c)
	{
		if (prefix == -1)
			return (short) (c & 0xff);
		return strings[prefix * 256 + (c & 0xff)];
	}

	/**
	 * Gives the new string its code, or 0xFFFF without adding it when all 4096 codes are in use.
	 */
	public int AddCharString(short prefix, byte c)
	{
		if (nextCode >= MAXCODES)
			return 0xFFFF;
		strings[prefix * 256 + (c & 0xff)] = (short) nextCode;
		return nextCode++;
	}
}
