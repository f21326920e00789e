package com.velvedex.ip.gd;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * A palette image after the C gd 1.x library: up to 256 colours, one palette index per pixel.
 * Every pixel starts at index 0, so the first colour allocated is the background. All drawing
 * clips to the image.
 */
public class GDImage
	implements Serializable
{
	public static final int gdMaxColors = 256;
	public static final int gdStyled = -2;
	public static final int gdTransparent = -6;

	private final int sx;
	private final int sy;
	/* Palette indexes, row by row from the top. */
	private final byte[] pixels;
	private final int[] red = new int[gdMaxColors];
	private final int[] green = new int[gdMaxColors];
	private final int[] blue = new int[gdMaxColors];
	private int colorsTotal = 0;
	private int[] style = null;
	private int styleLength = 0;
	private int stylePos = 0;
	private boolean interlace = false;

	public GDImage(int sx, int sy)
	{
		this.sx = sx;
		this.sy = sy;
		pixels = new byte[sx * sy];
	}

	public int getSX()
	{
		return sx;
	}

	public int getSY()
	{
		return sy;
	}

	public int getRed(int c)
	{
		return red[c];
	}

	public int getGreen(int c)
	{
		return green[c];
	}

	public int getBlue(int c)
	{
		return blue[c];
	}

	/**
	 * Gives the next palette index; colours are not shared, so the same colour twice takes two.
	 */
	public int gdImageColorAllocate(int r, int g, int b)
		throws GDImageColorException
	{
		if (colorsTotal >= gdMaxColors)
			throw new GDImageColorException("No more than " + gdMaxColors + " colours can be allocated");
		red[colorsTotal] = r;
		green[colorsTotal] = g;
		blue[colorsTotal] = b;
		return colorsTotal++;
	}

	public void gdImageSetStyle(GDStyle style, int noOfPixels)
	{
		this.style = style.style;
		this.styleLength = noOfPixels;
		this.stylePos = 0;
	}

	public void gdImageInterlace(boolean interlace)
	{
		this.interlace = interlace;
	}

	/**
	 * The palette index at (x,y), 0 outside the image.
	 */
	public int gdImageGetPixel(int x, int y)
	{
		if (x < 0 || y < 0 || x >= sx || y >= sy)
			return 0;
		return pixels[y * sx + x] & 0xff;
	}

	/**
	 * Colour gdStyled takes the next entry of the style; gdTransparent entries leave the pixel.
	 */
	public void gdImageSetPixel(int x, int y, int color)
	{
		if (color == gdStyled)
		{
			if (style == null || styleLength <= 0)
				return;
			color = style[stylePos++];
			stylePos = stylePos % styleLength;
		}
		if (color == gdTransparent || x < 0 || y < 0 || x >= sx || y >= sy)
			return;
		pixels[y * sx + x] = (byte) color;
	}

	/**
	 * Both ends are drawn. The steps run along the longer axis and only those that fall inside the
	 * image are walked, so far-off end points cost nothing.
	 */
	public void gdImageLine(int x1, int y1, int x2, int y2, int color)
	{
		long dx = Math.abs((long) x2 - x1);
		long dy = Math.abs((long) y2 - y1);
		int stepX = (x2 < x1) ? -1 : 1;
		int stepY = (y2 < y1) ? -1 : 1;
		boolean xMajor = (dx >= dy);
		long major = xMajor ? dx : dy;
		long minor = xMajor ? dy : dx;
		long start = xMajor ? x1 : y1;
		int step = xMajor ? stepX : stepY;
		int size = xMajor ? sx : sy;

		long first = (step > 0) ? -start : start - (size - 1);
		long last = (step > 0) ? (size - 1) - start : start;
		first = Math.max(first, 0);
		last = Math.min(last, major);

		for (long t = first; t <= last; t++)
		{
			long m = (major == 0) ? 0 : (2 * t * minor + major) / (2 * major);
			if (xMajor)
				gdImageSetPixel((int) (x1 + stepX * t), (int) (y1 + stepY * m), color);
			else
				gdImageSetPixel((int) (x1 + stepX * m), (int) (y1 + stepY * t), color);
		}
	}

	public void gdImageRectangle(int x1, int y1, int x2, int y2, int color)
	{
		gdImageLine(x1, y1, x2, y1, color);
		gdImageLine(x1, y2, x2, y2, color);
		gdImageLine(x1, y1, x1, y2, color);
		gdImageLine(x2, y1, x2, y2, color);
	}

	public void gdImageFilledRectangle(int x1, int y1, int x2, int y2, int color)
	{
		int left = Math.max(x1, 0);
		int right = Math.min(x2, sx - 1);
		int top = Math.max(y1, 0);
		int bottom = Math.min(y2, sy - 1);
		for (int y = top; y <= bottom; y++)
			for (int x = left; x <= right; x++)
				gdImageSetPixel(x, y, color);
	}

	/**
	 * Recolours the 4-connected region of the seed's colour, walking an explicit stack.
	 */
	public void gdImageFill(int x, int y, int color)
	{
		if (x < 0 || y < 0 || x >= sx || y >= sy || color < 0)
			return;
		int old = gdImageGetPixel(x, y);
		if (old == color)
			return;
		int[] stack = new int[64];
		int top = 0;
		stack[top++] = y * sx + x;
		while (top > 0)
		{
			int p = stack[--top];
			if ((pixels[p] & 0xff) != old)
				continue;
			pixels[p] = (byte) color;
			int px = p % sx;
			if (top + 4 > stack.length)
			{
				int[] bigger = new int[stack.length * 2];
				System.arraycopy(stack, 0, bigger, 0, top);
				stack = bigger;
			}
			if (px > 0)
				stack[top++] = p - 1;
			if (px < sx - 1)
				stack[top++] = p + 1;
			if (p >= sx)
				stack[top++] = p - sx;
			if (p < pixels.length - sx)
				stack[top++] = p + sx;
		}
	}

	/**
	 * Joins the points of each whole degree from s to e; 0 is at three o'clock and angles run
	 * clockwise on the screen.
	 */
	public void gdImageArc(int cx, int cy, int w, int h, int s, int e, int color)
	{
		int lx = 0;
		int ly = 0;
		for (int i = s; i <= e; i++)
		{
			double angle = Math.toRadians(i % 360);
			int x = (int) (Math.cos(angle) * (w / 2)) + cx;
			int y = (int) (Math.sin(angle) * (h / 2)) + cy;
			if (i != s)
				gdImageLine(lx, ly, x, y, color);
			lx = x;
			ly = y;
		}
	}

	/**
	 * Draws a glyph with its top left corner at (x,y); a font without data draws nothing.
	 */
	public void gdImageChar(GDFont f, int x, int y, int c, int color)
	{
		if (f.data == null || c < f.offset || c >= f.offset + f.nchars)
			return;
		int fline = (c - f.offset) * f.h * f.w;
		for (int row = 0; row < f.h; row++)
			for (int col = 0; col < f.w; col++)
				if (ink(f, fline + row * f.w + col))
					gdImageSetPixel(x + col, y + row, color);
	}

	/**
	 * Draws a glyph turned a quarter turn anticlockwise, reading upwards from (x,y).
	 */
	public void gdImageCharUp(GDFont f, int x, int y, int c, int color)
	{
		if (f.data == null || c < f.offset || c >= f.offset + f.nchars)
			return;
		int fline = (c - f.offset) * f.h * f.w;
		for (int col = 0; col < f.w; col++)
			for (int row = 0; row < f.h; row++)
				if (ink(f, fline + row * f.w + col))
					gdImageSetPixel(x + row, y - col, color);
	}

	public void gdImageString(GDFont f, int x, int y, String s, int color)
	{
		for (int i = 0; i < s.length(); i++)
		{
			gdImageChar(f, x, y, s.charAt(i), color);
			x += f.w;
		}
	}

	public void gdImageStringUp(GDFont f, int x, int y, String s, int color)
	{
		for (int i = 0; i < s.length(); i++)
		{
			gdImageCharUp(f, x, y, s.charAt(i), color);
			y -= f.w;
		}
	}

	/* Font data may be shorter than nchars glyphs; what lies past its end is blank. */
	private static boolean ink(GDFont f, int index)
	{
		return index < f.data.length && f.data[index] != 0;
	}

	/**
	 * Writes the image as a GIF87a with one global colour table and no extensions.
	 */
	public void gdImageGif(OutputStream out)
		throws IOException
	{
		int bits = Math.max(1, BitUtils.BitsNeeded(colorsTotal));
		int tableSize = 1 << bits;

		BitUtils.WriteString(out, "GIF87a");
		BitUtils.WriteWord(out, (short) sx);
		BitUtils.WriteWord(out, (short) sy);
		out.write(0x80 | (7 << 4) | (bits - 1));
		out.write(0);
		out.write(0);
		for (int i = 0; i < tableSize; i++)
		{
			out.write(red[i]);
			out.write(green[i]);
			out.write(blue[i]);
		}

		out.write(',');
		BitUtils.WriteWord(out, (short) 0);
		BitUtils.WriteWord(out, (short) 0);
		BitUtils.WriteWord(out, (short) sx);
		BitUtils.WriteWord(out, (short) sy);
		out.write(interlace ? 0x40 : 0);

		int codeSize = Math.max(2, bits);
		out.write(codeSize);
		LZWCompressor.LZWCompress(out, codeSize, interlace ? interlacedPixels() : pixels);
		out.write(0);
		out.write(';');
		out.flush();
	}

	/* Rows in the four GIF interlace passes: every 8th from 0, every 8th from 4, every 4th from 2, every 2nd from 1. */
	private byte[] interlacedPixels()
	{
		byte[] rows = new byte[pixels.length];
		int[][] passes = { { 0, 8 }, { 4, 8 }, { 2, 4 }, { 1, 2 } };
		int n = 0;
		for (int[] pass : passes)
			for (int y = pass[0]; y < sy; y += pass[1])
			{
				System.arraycopy(pixels, y * sx, rows, n, sx);
				n += sx;
			}
		return rows;
	}
}
