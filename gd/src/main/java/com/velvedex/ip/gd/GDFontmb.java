/*
 * Supplies the 7x13, 256-character bitmap font. Its data is loaded once in the static block when
 * the class is initialised. Each GDFontmb shares that array through the inherited data field.
 */
package com.velvedex.ip.gd;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Bitmap font data 
 * 
 */
public class GDFontmb
	extends GDFont
	implements Serializable
{
	private static byte[] gdFontMediumBoldData;
	static
	{
		InputStream in = null;
		try
		{
			in = ClassLoader.getSystemResourceAsStream("com/velvedex/ip/gd/chars_GDFontmb.class");

			// When the resource cannot be found, gdFontMediumBoldData remains null; the catch
			// below also nulls it on any exception.
			if (in != null)
			{
				BufferedInputStream din = new BufferedInputStream(in);
				DataInputStream data_in = new DataInputStream(din);
				byte[] b_bytes;

				b_bytes     = new byte[19969];

				data_in.read(b_bytes);

				for(int i = 0; i < b_bytes.length; i++)
				{
					// Each byte is reduced by 0x30 in place, wrapping through the byte cast.
					b_bytes[i] = (byte) (b_bytes[i] - 0x30);
				}

				gdFontMediumBoldData = new byte[b_bytes.length - 1];
				// Drops the final byte of the 19969 read, leaving 19968.
				System.arraycopy(b_bytes, 0, gdFontMediumBoldData, 0, b_bytes.length - 1);
			}
		}
		catch(Exception e)
		{
			gdFontMediumBoldData = null;
		}
		finally
		{
			if (in != null)
			{
				try
				{
					// Only an IOException from close is swallowed here.
					in.close();
				}
				catch(IOException e)
				{
				}
			}
		}
	} /* static */

	public GDFontmb()
	{
		super.nchars = 256;
		super.offset = 0;
		super.w      = 7;
		super.h      = 13;
		super.data   = gdFontMediumBoldData;
	}
}
