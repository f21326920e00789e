/*
 * Runs each gd example program in a child JVM on this test's class path, with a fresh temporary
 * folder as its working directory, then decodes the GIF it wrote with ImageIO and checks its size
 * and sampled colours; ReadGif is run on files that GDImage wrote here. The static helpers
 * assertSamePixels and gif also serve GDImageTest.
 */
package com.velvedex.ip.gd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each gd program run as a user runs it, in a folder of its own. */
class GDProgramsTest
{
	/**
	 * JUnit makes a new folder for each test, so a file such as j.gif left by one run cannot
	 * satisfy another.
	 */
	@TempDir
	Path dir;

	private String run(String program, String... args) throws Exception
	{
		// Four fixed entries, the java launcher of the running JVM, -cp, the current class path
		// and the class name, come before the program's arguments.
		String[] command = new String[4 + args.length];
		command[0] = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = "com.velvedex.ip.gd." + program;
		System.arraycopy(args, 0, command, 4, args.length);
		// Standard error is merged into the output, which is read to its end before waitFor so a
		// full pipe cannot stall the child, and that text becomes the message of any failed
		// assertion.
		Process p = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor(), out);
		return out;
	}

	private static int rgb(int r, int g, int b)
	{
		// The opaque ARGB form that BufferedImage.getRGB returns, e.g. rgb(0, 128, 128) is
		// 0xff008080.
		return 0xff000000 | (r << 16) | (g << 8) | b;
	}

	@Test
	void example2DrawsItsLinesAndRectangles() throws Exception
	{
		assertTrue(run("Example2").contains("Done."));
		BufferedImage image = ImageIO.read(dir.resolve("j.gif").toFile());
		assertEquals(500, image.getWidth());
		assertEquals(rgb(0, 255, 0), image.getRGB(300, 300));
		assertEquals(rgb(255, 255, 255), image.getRGB(200, 250));
		assertEquals(rgb(0, 128, 128), image.getRGB(50, 50));
		assertEquals(rgb(127, 0, 0), image.getRGB(420, 430));
		assertEquals(rgb(20, 20, 225), image.getRGB(15, 420));
		assertEquals(rgb(0, 0, 0), image.getRGB(300, 100));
	}

	@Test
	void benchmarkWritesItsImage() throws Exception
	{
		String out = run("Benchmark");
		assertTrue(out.contains("Completed 4692 gdImageFilledRectangle()"), out);
		BufferedImage image = ImageIO.read(dir.resolve("benchmark.gif").toFile());
		assertEquals(1000, image.getWidth());
		assertEquals(900, image.getHeight());
	}

	@Test
	void readGifPrintsTheHeaderOfAWrittenGif() throws Exception
	{
		GDImage image = new GDImage(320, 200);
		image.gdImageColorAllocate(1, 2, 3);
		image.gdImageColorAllocate(250, 128, 7);
		try (FileOutputStream out = new FileOutputStream(dir.resolve("t.gif").toFile()))
		{
			image.gdImageGif(out);
		}
		String out = run("ReadGif", "t.gif");
		assertTrue(out.contains("width=320 height=200"), out);
		assertTrue(out.contains("R=1   G=2   B=3"), out);
		assertTrue(out.contains("R=250   G=128   B=7"), out);
	}

	@Test
	void readGifReadsTheWholeColourTableWhenAColourStartsWithTheSeparatorByte() throws Exception
	{
		GDImage image = new GDImage(320, 200);
		// A red of 44 is the byte of ',', the image separator that gdImageGif writes after the
		// colour table; ReadGif must still print the second entry and the descriptor's left and
		// top.
		image.gdImageColorAllocate(44, 1, 2);
		image.gdImageColorAllocate(250, 128, 7);
		try (FileOutputStream out = new FileOutputStream(dir.resolve("t.gif").toFile()))
		{
			image.gdImageGif(out);
		}
		String out = run("ReadGif", "t.gif");
		assertTrue(out.contains("R=44   G=1   B=2"), out);
		assertTrue(out.contains("R=250   G=128   B=7"), out);
		assertTrue(out.contains("left=0 top=0"), out);
	}

	@Test
	void pngEncoderKeepsEveryPixel() throws Exception
	{
		GDImage image = new GDImage(30, 20);
		image.gdImageColorAllocate(10, 20, 30);
		int red = image.gdImageColorAllocate(255, 0, 0);
		int blue = image.gdImageColorAllocate(0, 0, 200);
		image.gdImageFilledRectangle(2, 3, 12, 15, red);
		image.gdImageLine(0, 19, 29, 0, blue);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new PNGEncoder().encode(image, out);
		assertSamePixels(image, ImageIO.read(new ByteArrayInputStream(out.toByteArray())));
	}

	/**
	 * Looks up each pixel's palette colour by its index and compares it with the decoded colour,
	 * naming x,y on failure.
	 */
	static void assertSamePixels(GDImage image, BufferedImage decoded)
	{
		assertEquals(image.getSX(), decoded.getWidth());
		assertEquals(image.getSY(), decoded.getHeight());
		for (int y = 0; y < image.getSY(); y++)
			for (int x = 0; x < image.getSX(); x++)
			{
				int c = image.gdImageGetPixel(x, y);
				assertEquals(rgb(image.getRed(c), image.getGreen(c), image.getBlue(c)), decoded.getRGB(x, y), x + "," + y);
			}
	}

	/**
	 * Encodes into memory and decodes with ImageIO, without touching a file.
	 */
	static BufferedImage gif(GDImage image) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.gdImageGif(out);
		return ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
	}
}
