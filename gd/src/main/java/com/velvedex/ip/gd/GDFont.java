package com.velvedex.ip.gd;

import java.io.Serializable;

/**
 * This class is a "C" style structure declaration for a font.
 * 
 */
public class GDFont
	implements Serializable
{
	public int    nchars;
	public int    offset;
	public int    w;
	public int    h;
	/**
	 * Left null by the subclasses when their resource fails to load.
	 */
	public byte[] data;
}
