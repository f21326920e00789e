/*
 * Small helpers for GIF output: a bit-width count and writers for little-endian words and byte
 * strings.
 */
package com.velvedex.ip.gd;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

class BitUtils
	implements Serializable
{
	/********************************************************************/
	/* How many bits are needed to represent this value?                */
	/********************************************************************/
	public static byte BitsNeeded(int value)
	{
		byte n = 1;
		int i;

		if (value == 0)
			return 0;

		// Counts shifts of value-1 until it reaches zero, giving ceil(log2 value) with a floor of
		// 1: 32 gives 5, 33 gives 6, and both 1 and 2 give 1.
		i = value - 1;

		while ((i >>= 1) != 0)
			n++;

		return n;
	}

	public static void WriteWord(OutputStream out, short value)
		throws IOException
	{
		/* Output GIFs are little endian */
		out.write(value & 0xFF);
		out.write((value >> 8) & 0xFF);
	}

	static void WriteString( OutputStream out, String s )
		throws IOException
	{
		for (int i = 0; i < s.length(); i++)
			out.write((byte)s.charAt(i));
	}

}
