package com.velvedex.ip.ismserver;

import com.velvedex.ip.gd.GDFontl;

import java.io.Serializable;

/**
 *  The LocationKeyButton class represents the key that appears beside all open
 *  files. It is displayed as a square that
 * has several possible colors and depending upon the
 * window that is current the location holder for that window is set to
 * 'local'. The DynamicButton class is extended by this class.
 */
public final class LocationKeyButton
       extends DynamicButton
       implements Serializable
{
   final private static int kIMAGEWIDTH = 24;
   final private static int kIMAGEHEIGHT = 24;
   private int fKeyColor;
   final private GDFontl fGDFontl = new GDFontl();
   private String fText;
   private boolean fLocal = false;

   /**
    * Basic constructor for LocationKeyButton. Takes the color integer
    * value and constructs the relevant button (0 white, 1 green,
    * 2 yellow, 3 red, anything else white).
    * <p>
    * @param  kColor The key color value
    */
   public LocationKeyButton( int kColor )
   {
      super( kIMAGEWIDTH, kIMAGEHEIGHT );
      fKeyColor = getColor( kColor );
   }

   public LocationKeyButton()
   {
      super( kIMAGEWIDTH, kIMAGEHEIGHT );
   }

   /**
    * Alternative method for converting a clicked button to grey.
    * Basic visual enhancement to a link on the current page.
    */
   public final void setButtonGrey()
   {
      fKeyColor = fBackgroundColor;
   }

   /**
    * setLocal.
    * <p>
    * For determining if window that key displays for
    * should be local
    * @param  pValue Local status boolean
    */
   public final void setLocal( boolean pValue )
   {
      fLocal = pValue;
      drawBorder();
   }

   private void drawBorder()
   {
      int cx1 = 0, cx2 = 0;
      int light, dark;

      if( true == fLocal )
      {
         dark = fBorderDarkColor;
         light = fBorderLightColor;
      } else
      {
         dark = fBorderLightColor;
         light = fBorderDarkColor;
      }

      fGDImage.gdImageFilledRectangle( 0, 0, kIMAGEWIDTH, kIMAGEHEIGHT, dark );

      // bottom and right border edges
      fGDImage.gdImageLine( 0 + 2, kIMAGEHEIGHT - 2, kIMAGEWIDTH, kIMAGEHEIGHT - 2, light );
      fGDImage.gdImageLine( 0 + 1, kIMAGEHEIGHT - 1, kIMAGEWIDTH, kIMAGEHEIGHT - 1, light );

      fGDImage.gdImageLine( kIMAGEWIDTH - 2, 0 + 2, kIMAGEWIDTH - 2, kIMAGEHEIGHT, light );
      fGDImage.gdImageLine( kIMAGEWIDTH - 1, 0 + 1, kIMAGEWIDTH - 1, kIMAGEHEIGHT, light );
   }

   /**
    * setText.
    * <p>
    * Sets the button text. Note no image is regenerated until
    * {@link #generateImage generateImage(...)}
    * is called on the
    * object. The text value is truncated to 2 characters.
    * @param  pValue    New text string to set
    */
   public final void setText( String pValue )
   {
      if( pValue.length() > 2 )
         fText = pValue.substring( 0, 2 );
      else
         fText = pValue;
   }

   /**
    * generateImage.
    * <p>
    * Fills the key with its color, draws the centred text and
    * encodes the image.
    */
   public final void generateImage()
   {
      int h = fGDFontl.h;
      int w = fGDFontl.w;
      int swidth = fText.length() * w;
      int cx = 0, cy = 0;

      fGDImage.gdImageFilledRectangle( 1 + 1, 1 + 1,
                                       kIMAGEWIDTH - 2, kIMAGEHEIGHT - 2, fKeyColor );

      cx = ( int )( ( kIMAGEWIDTH - swidth ) / 2 ) + 1;
      cy = ( int )( 0 + kIMAGEHEIGHT / 2 - h / 2 ) + 1;

      if( fWhiteColor == fKeyColor )
         fGDImage.gdImageString( fGDFontl, cx, cy, fText, fBlackColor );
      else
         fGDImage.gdImageString( fGDFontl, cx, cy, fText, fWhiteColor );

      encodeImage();
   }

   /**
    * getColor.
    * <p>
    * Convert integer to color.
    * @param kColor The key color value
    * @return       The required gdImage color
    */
   private int getColor( int kColor )
   {
      switch( kColor )
      {
         case 0:
            return fWhiteColor;
         case 1:
            return fGreenColor;
         case 2:
            return fYellowColor;
         case 3:
            return fRedColor;
         default:
            return fWhiteColor;
      }
   }
}
