/*
 * Checks GDImage's palette limit, flood fill, styled and clipped drawing, and that its GIF output,
 * plain and interlaced, decodes through ImageIO to the same colours, using the helpers of
 * GDProgramsTest.
 */
package com.velvedex.ip.gd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Random;

import org.junit.jupiter.api.Test;

/** The drawing and GIF rules the programs rest on. */
class GDImageTest
{
	@Test
	void aFullPaletteRefusesAnotherColour() throws Exception
	{
		GDImage image = new GDImage(4, 4);
		// Colours are not shared, so 256 allocations of black take indexes 0 to 255 in order and
		// the 257th is refused.
		for (int i = 0; i < 256; i++)
			assertEquals(i, image.gdImageColorAllocate(0, 0, 0));
		assertThrows(GDImageColorException.class, () -> image.gdImageColorAllocate(1, 1, 1));
	}

	@Test
	void floodFillStopsAtALineOutline() throws Exception
	{
		GDImage image = new GDImage(40, 40);
		image.gdImageColorAllocate(0, 0, 0);
		int line = image.gdImageColorAllocate(255, 255, 255);
		int fill = image.gdImageColorAllocate(255, 0, 0);
		image.gdImageLine(5, 5, 30, 8, line);
		image.gdImageLine(30, 8, 12, 33, line);
		image.gdImageLine(12, 33, 5, 5, line);
		// The seed lies inside the triangle and the 4-connected fill stops at its outline, so
		// (35,35) and (2,20) keep index 0.
		image.gdImageFill(15, 14, fill);
		assertEquals(fill, image.gdImageGetPixel(15, 14));
		assertEquals(0, image.gdImageGetPixel(35, 35));
		assertEquals(0, image.gdImageGetPixel(2, 20));
		assertEquals(line, image.gdImageGetPixel(5, 5));
	}

	@Test
	void aStyledLineSkipsTransparentEntriesAndEverythingClips() throws Exception
	{
		GDImage image = new GDImage(12, 3);
		image.gdImageColorAllocate(0, 0, 0);
		int grid = image.gdImageColorAllocate(9, 9, 9);
		// The style is grid, gdTransparent, gdTransparent with length 3, so along row 1 pixel x
		// takes entry x % 3: x = 0, 3, 6, 9 get grid and the rest are left.
		image.gdImageSetStyle(new GDStyle(new int[] { grid, -6, -6 }, 3), 3);
		image.gdImageLine(0, 1, 11, 1, -2);
		for (int x = 0; x < 12; x++)
			assertEquals(x % 3 == 0 ? grid : 0, image.gdImageGetPixel(x, 1), "x=" + x);
		// The line walks only the steps inside the image, so an end at Integer.MAX_VALUE costs 12
		// pixels.
		image.gdImageLine(-5, 0, Integer.MAX_VALUE, 0, grid);
		// Here x2 lies left of x1, so nothing is drawn; the next call clips x2 to 11 and fills x
		// 10 and 11 of row 2, leaving (9,2) at 0.
		image.gdImageFilledRectangle(10, 2, Integer.MIN_VALUE + 1, 2, grid);
		image.gdImageFilledRectangle(10, 2, Integer.MAX_VALUE, 2, grid);
		assertEquals(grid, image.gdImageGetPixel(11, 0));
		assertEquals(grid, image.gdImageGetPixel(11, 2));
		assertEquals(0, image.gdImageGetPixel(9, 2));
	}

	@Test
	void noiseInAllColoursRoundTripsThroughGif() throws Exception
	{
		GDImage image = new GDImage(300, 200);
		Random random = new Random(7);
		for (int i = 0; i < 256; i++)
			image.gdImageColorAllocate(random.nextInt(256), random.nextInt(256), random.nextInt(256));
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 300; x++)
				image.gdImageSetPixel(x, y, random.nextInt(256));
		GDProgramsTest.assertSamePixels(image, GDProgramsTest.gif(image));
	}

	@Test
	void interlacedGifDecodesToTheSamePixels() throws Exception
	{
		GDImage image = new GDImage(37, 23);
		image.gdImageColorAllocate(0, 0, 0);
		int red = image.gdImageColorAllocate(255, 0, 0);
		int green = image.gdImageColorAllocate(0, 255, 0);
		for (int y = 0; y < 23; y += 2)
			image.gdImageLine(0, y, 36, 22 - y, y % 4 == 0 ? red : green);
		image.gdImageInterlace(true);
		GDProgramsTest.assertSamePixels(image, GDProgramsTest.gif(image));
	}
}
