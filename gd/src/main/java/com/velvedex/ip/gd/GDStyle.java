package com.velvedex.ip.gd;

import java.io.Serializable;

/**
 * The colours that a line drawn in colour -2 (gdStyled) takes pixel by pixel, and their count.
 */
public class GDStyle
	implements Serializable
{
	int[] style;
	int   length;

	public GDStyle(int[] style, int length)
	{
		this.style  = style;
		this.length = length;
	}
}
