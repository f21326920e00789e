package com.velvedex.ip.ismserver;

import java.io.Serializable;

/**
 * The monitoring periods of a location as a picture: one row per day, Sunday first, one column
 * per quarter hour, the monitored quarters in green.
 */
public final class MonitoringPeriodsButton
       extends DynamicButton
       implements Serializable
{
   final private static int kDAYS = 7;
   final private static int kSLOTS = 96;
   final private static int kBORDER = 2;
   final private static int kDAYHEIGHT = 4;
   final private static int kIMAGEWIDTH = kSLOTS + 2 * kBORDER;
   final private static int kIMAGEHEIGHT = kDAYS * kDAYHEIGHT + 2 * kBORDER;

   public MonitoringPeriodsButton()
   {
      super( kIMAGEWIDTH, kIMAGEHEIGHT );
   }

   /**
    * Draws the grid and encodes the image. The periods are indexed [day 0..6][quarter 0..95];
    * null draws an empty grid.
    * <p>
    * @param  aPeriods The monitored quarter hours
    */
   public final void setMonitoringPeriods( boolean[][] aPeriods )
   {
      fGDImage.gdImageFilledRectangle( 0, 0, kIMAGEWIDTH - 1, kIMAGEHEIGHT - 1, fBorderDarkColor );
      fGDImage.gdImageFilledRectangle( kBORDER, kBORDER,
                                       kIMAGEWIDTH - 1 - kBORDER, kIMAGEHEIGHT - 1 - kBORDER, fBackgroundColor );
      if( null != aPeriods )
      {
         for( int day = 0; day < kDAYS; day++ )
         {
            int y = kBORDER + day * kDAYHEIGHT;
            for( int slot = 0; slot < kSLOTS; slot++ )
            {
               // The last line of each row stays clear, to part the days.
               if( true == aPeriods[ day ][ slot ] )
                  fGDImage.gdImageLine( kBORDER + slot, y, kBORDER + slot, y + kDAYHEIGHT - 2, fGreenColor );
            }
         }
      }
      encodeImage();
   }
}
