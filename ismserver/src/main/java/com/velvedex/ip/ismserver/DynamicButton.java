/*
 * Base for generated button images: the constructor creates an sx by sy GDImage and allocates nine
 * standard colours in a fixed order. Subclasses draw on fGDImage with those colour values and then
 * call encodeImage, which stores the PNG bytes that getImage returns. Until encodeImage runs,
 * getImage returns null.
 */
package com.velvedex.ip.ismserver;

import com.velvedex.ip.gd.GDImage;
import com.velvedex.ip.gd.GDImageColorException;
import com.velvedex.ip.gd.PNGEncoder;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * Summary
 *
 * This class is the base class for the generation of button images. It allocates
 * the standard colours and encodes the image as PNG.
 *
 */

public class DynamicButton implements Serializable
{
	/**
	 * Red, green and blue components in the range 0 to 255, one triple per shared colour field.
	 */
	private final int[] kBORDERLIGHTCODE 	= new int[] { 189, 197, 204 };
	private final int[] kBORDERDARKCODE 	= new int[] { 58, 66, 75 };
	private final int[] kBACKGROUNDCODE 	= new int[] { 0, 66, 99 };
	private final int[] kBLACKCODE		 	= new int[] { 0, 0, 0 };
	private final int[] kWHITECODE		 	= new int[] { 255, 255, 255 };
	private final int[] kBLUECODE		 	= new int[] { 0, 102, 153 };
	private final int[] kREDCODE		 	= new int[] { 255, 0, 0 };
	private final int[] kYELLOWCODE		 	= new int[] { 255, 255, 0 };
	private final int[] kGREENCODE		 	= new int[] { 0, 255, 0 };	


	// Shared (protected) fields
	final protected int fBorderLightColor;
	final protected int fBorderDarkColor;
	final protected int fBackgroundColor;
	final protected int fBlackColor;
	final protected int fWhiteColor;
	final protected int fBlueColor;
	final protected int fRedColor;
	final protected int fYellowColor;
	final protected int fGreenColor;

	final protected GDImage fGDImage;

	// Private fields
	private final PNGEncoder fPNGEncoder;
	/**
	 * Volatile so that bytes stored by encodeImage on one thread are seen by getImage on another.
	 */
	private volatile byte[] fImageBytes;

	public DynamicButton( int sx, int sy )
	{
		fGDImage 	 	= new GDImage( sx, sy );
		fBorderLightColor = createColor( kBORDERLIGHTCODE );
		fBorderDarkColor = createColor( kBORDERDARKCODE );
		fBackgroundColor = createColor( kBACKGROUNDCODE );
		fBlackColor   	= createColor( kBLACKCODE );
		fWhiteColor   	= createColor( kWHITECODE );
		fBlueColor 		= createColor( kBLUECODE ); 
		fRedColor 		= createColor( kREDCODE ); 
		fYellowColor 	= createColor( kYELLOWCODE );
		fGreenColor  	= createColor( kGREENCODE );

		fPNGEncoder = new PNGEncoder();
	}

	public final byte[] getImage()
	{
		return( fImageBytes );
	}

	/**
	 * Returns 0 when the allocation throws, after logging the error.
	 */
	protected final int createColor( int[] aRGBCode )
	{
		int rgbColor = 0;
		try
		{
			rgbColor = fGDImage.gdImageColorAllocate( aRGBCode[ 0 ], aRGBCode[ 1 ], aRGBCode[ 2 ]);
		}
		catch( GDImageColorException ex )
		{
			UtilityErrorlog.Add( "Error creating color", ex, 3 );
		}
		return( rgbColor );
	}

	/**
	 * Reads three two-character components: a "#" prefix or no prefix means hexadecimal, and an
	 * "x" prefix means decimal. For example, "#FF8000" gives 255, 128, 0, while "x255100" splits
	 * into "25", "51", "00" and gives 25, 51, 0. Characters after the sixth are ignored.
	 */
	protected final int createColor( String rgb )
	{
		String item;
		int[] rgb_comp = new int[ 3 ];
		int radix;
		int rgbColor = 0;
		
		if( rgb.startsWith( "#" ))
		{
			radix = 16;
			rgb = rgb.substring( 1 );
		}
		else if( rgb.startsWith( "x" ))
		{
			radix = 10;
			rgb = rgb.substring( 1 );
		}
		else
			radix = 16;
		
		// Input shorter than six characters after the prefix is replaced by the fixed value
		// "708090", parsed with the same radix.
		if( rgb.length() <  6 )
			rgb = "708090";
		
		for( int i = 0; i < 3; i ++ )
		{
			item = rgb.substring( i * 2, ( i + 1 ) * 2 );
			try
			{
				rgb_comp [ i ] = Integer.parseInt( item, radix );
			}
			catch( NumberFormatException ex )
			{
				// A pair that cannot be parsed becomes -1 and is still passed on to the
				// allocation.
				rgb_comp [ i ] = -1;
			}
		}

		try
		{
			rgbColor = fGDImage.gdImageColorAllocate( rgb_comp[ 0 ], rgb_comp[ 1 ], rgb_comp[ 2 ]);
		}
		catch( GDImageColorException ex )
		{
			UtilityErrorlog.Add( "Error creating color", ex, 3 );
		}
		return( rgbColor );

	}

	protected final void encodeImage()
	{
		// Width times height is only the starting buffer size; the stream grows if the PNG is
		// larger.
		ByteArrayOutputStream fFBOS = new ByteArrayOutputStream( fGDImage.getSX() * fGDImage.getSY());
		fPNGEncoder.encode( fGDImage, fFBOS );
		fImageBytes = fFBOS.toByteArray();
	}
}
