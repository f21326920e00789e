package com.velvedex.ip.gd;

/**
 * Thrown by GDImage.gdImageColorAllocate when the palette holds no more colours.
 */
public class GDImageColorException
	extends Exception
{
	public GDImageColorException(String message)
	{
		super(message);
	}
}
