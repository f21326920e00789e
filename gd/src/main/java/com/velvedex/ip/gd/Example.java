/*
 * Draws two white lines and two strings on a 500x500 GDImage and writes it as a GIF to j.gif in
 * the working directory. The process exits with status 1 on an IOException while writing, and with
 * status 2 on a GDImageColorException.
 */
package com.velvedex.ip.gd;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class Example
	implements Serializable
{
	public Example()
	{
		try
		{
			System.out.println("Creating new image object...");
			GDImage image = new GDImage(500, 500);
			System.out.println("Creating font object...");
			GDFontl   fontl  = new GDFontl();
			GDFontmb  fontmb = new GDFontmb();

			System.out.println("Allocating colours...");
			/* Allocate some colours for drawing. */
			image.gdImageColorAllocate(0, 0, 0);
			// Black is allocated first and its index is discarded; white takes whatever index the
			// next allocation returns.
			int white    = image.gdImageColorAllocate(255, 255, 255);

			System.out.println("Drawing on the image...");
			image.gdImageLine(0, 0, 500, 500, white);
			image.gdImageLine(0, 250, 250, 250, white);

			// Each string is drawn with the font data its font class loaded on first construction.
			image.gdImageString(fontl, 10, 10, "Hello World", white);
			image.gdImageString(fontmb, 10, 200, "GIFs are great", white);

			System.out.println("Writing the GIF file...");

			try
			{
				image.gdImageGif(new FileOutputStream("j.gif"));
			}
			catch(IOException e)
			{
				System.err.println("Problem writing GIF file.");
				e.printStackTrace();
				System.exit(1);
			}
			System.out.println("Done.");
		}
		catch(GDImageColorException e)
		{
			System.err.println("GD Exception, probably while allocating colors");
			e.printStackTrace();
			System.exit(2);
		}
	}

	public static void main(String[] args)
	{
		new Example();
	}
}
