/*
 * Extends the plain example with more colours, three strings and three filled rectangles on a
 * 500x500 GDImage, then writes j.gif. Example writes to the same file name, so each run replaces
 * the other's output. The exit status is 1 for an IOException while writing and 2 for a
 * GDImageColorException.
 */
package com.velvedex.ip.gd;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class Example2
	implements Serializable
{
	public Example2()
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
			int white    = image.gdImageColorAllocate(255, 255, 255);
			int red      = image.gdImageColorAllocate(255, 0, 0);
			int blue     = image.gdImageColorAllocate(0, 0, 255);
			int green    = image.gdImageColorAllocate(0, 255, 0);

			// darkblue is allocated from RGB (0,128,128); each variable holds only the index
			// returned for its own triple.
			int darkblue = image.gdImageColorAllocate(0, 128, 128);
			int darkred  = image.gdImageColorAllocate(127, 0, 0);
			int darkcol1 = image.gdImageColorAllocate(20, 20, 225);

			System.out.println("Drawing on the image...");

			image.gdImageLine(0, 0, 500, 500, green);
			image.gdImageLine(0, 250, 250, 250, white);

			image.gdImageString(fontl, 10, 10, "Hello World", red);
			image.gdImageString(fontmb, 10, 200, "GIFs are great", blue);
			image.gdImageString(fontmb, 10, 290, "Really great", darkred);

			// This square spans 10..100 and is drawn after the strings, so it lies over the spot
			// where "Hello World" starts at (10,10); reordering the calls changes which one shows.
			image.gdImageFilledRectangle(10, 10, 100, 100, darkblue);
			image.gdImageFilledRectangle(400, 400, 450, 450, darkred);
			image.gdImageFilledRectangle(10, 400, 20, 450, darkcol1);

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
		new Example2();
	}
}
