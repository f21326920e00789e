/*
 * Times a fixed series of drawing calls on a 1000x900 GDImage and prints how long each phase took:
 * colour allocation, tiled filled rectangles, long grid lines, short diagonal lines, then GIF
 * encoding to benchmark.gif. Each phase reuses the before and after fields and prints the
 * millisecond difference divided by 1000.0 as seconds. Writing the GIF ends the process with
 * status 1 if it throws an IOException. Any GDImageColorException in the run ends it with status
 * 2.
 */
package com.velvedex.ip.gd;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

public class Benchmark
	implements Serializable
{
	static final short WIDTH = 1000;
	static final short HEIGHT = 900;

	/**
	 * Size of the colors array; slots 6 and up get extra black allocations, so the allocation
	 * phase makes 32 calls.
	 */
	static final byte	COLORS = 32;
	static final byte	WHITE = 0;
	static final byte	BLACK = 1;
	static final byte	RED = 2;
	static final byte	GREEN = 3;
	static final byte	BLUE = 4;
	static final byte	YELLOW = 5;

	Date before = null;
	Date after = null;

	public Benchmark()
	{
		/* filled rectangle parameters */
		int rectangles = 0;

		/* line drawing parameters */
		int longLines = 0;
		int shortLines = 0;

		/* counter and colors */
		int i = 0;
		int colors[] = new int[COLORS];

		try
		{
			System.out.println("Creating new image object...");
			GDImage image = new GDImage(WIDTH, HEIGHT);
			System.out.println("Creating font object...");
			/* Constructed only to load the font data */
			new GDFontl();
			new GDFontmb();

			System.out.println("Testing gdImageColorAllocate()...");
			before = new Date();

			System.out.println("Allocating colours...");

			colors[0] = image.gdImageColorAllocate(0, 0, 0);
			colors[1] = image.gdImageColorAllocate(255, 255, 255);
			colors[2] = image.gdImageColorAllocate(255, 0, 0);
			colors[3] = image.gdImageColorAllocate(0, 255, 0);
			colors[4] = image.gdImageColorAllocate(0, 0, 255);
			colors[5] = image.gdImageColorAllocate(200, 150, 0);

			for (i = 6; i < COLORS; i++)
			{
				colors[i] = image.gdImageColorAllocate(0, 0, 0);
			}

			after = new Date();
			System.out.println("Allocated " + COLORS + " colours in " + ((after.getTime() - before.getTime()) / 1000.0) + " seconds.");

			System.out.println("Testing gdImageFilledRectangle()...");

			before = new Date();

			// x runs 5, 25, ... 1005 (51 values) and y runs 5, ... 905 (46 values), so 51*46*2 =
			// 4692 rectangles are counted: a blue square spanning x..x+15 with a yellow one
			// spanning x+4..x+11 inside it. The last row and column reach past the image edge.
			for (int x = 5; x < (WIDTH + 20); x += 20)
			{
				for (int y = 5; y < (HEIGHT + 20); y += 20)
				{
					image.gdImageFilledRectangle(x, y, x + 15, y + 15, colors[BLUE]);
					image.gdImageFilledRectangle(x + 4, y + 4, x + 11, y + 11, colors[YELLOW]);
					rectangles += 2;
				}
			}

			after = new Date();
			System.out.println("Completed " + rectangles + " gdImageFilledRectangle() opeations in " + ((after.getTime() - before.getTime()) / 1000.0) + " seconds.");

			System.out.println("Testing gdImageLine()... - long lines");

			before = new Date();

			// 101 x values by 91 y values give 18382 counted lines; the vertical line at x is
			// redrawn once per y and the horizontal line at y once per x.
			for (int x = 0; x < (WIDTH + 10); x += 10)
			{
				for (int y = 0; y < HEIGHT + 10; y += 10)
				{
					image.gdImageLine(x, 0, x, HEIGHT - 1, colors[RED]);
					image.gdImageLine(0, y, WIDTH - 1, y, colors[GREEN]);
					longLines += 2;
				}
			}

			after = new Date();
			System.out.println("Completed " + longLines + " gdImageLine() opeations in " + ((after.getTime() - before.getTime()) / 1000.0) + " seconds.");

			System.out.println("Testing gdImageLine()... - short lines");

			before = new Date();

			for (int x = 0; x < (WIDTH + 10); x += 10)
			{
				for (int y = 0; y < HEIGHT + 10; y += 10)
				{
					// Draws both diagonals of the 10x10 cell at (x, y) in colors[0], again 18382
					// calls over the same grid.
					image.gdImageLine(x, y, x + 10, y + 10, colors[0]);
					image.gdImageLine(x, y + 10, x + 10, y, colors[0]);
					shortLines += 2;
				}
			}

			after = new Date();
			System.out.println("Completed " + shortLines + " gdImageLine() opeations in " + ((after.getTime() - before.getTime()) / 1000.0) + " seconds.");

			System.out.println("Writing the GIF file...");
			before = new Date();

			try
			{
				image.gdImageGif(new FileOutputStream("benchmark.gif"));
			}
			catch(IOException   e)
			{
				System.err.println("Problem writing GIF file.");
				e.printStackTrace();
				System.exit(1);
			}
			after = new Date();
			System.out.println("Image compressed and written to file in " + ((after.getTime() - before.getTime()) / 1000.0) + " seconds.");

			System.out.println("Done.");
		}
		catch(GDImageColorException e)
		{
			System.err.println("GD Exception, probably while allocating colors");
			e.printStackTrace();
			System.exit(2);
		}
	}

	public static void main( String[] args )
	{
		new Benchmark();
	}
}
