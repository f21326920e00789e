/*
 * Draws a delta graph image: bars of signed values around a central zero line, an SLA-status
 * colour strip under the plot, and "+"/"-" triangle markers. generateGIF runs the drawing steps on
 * the inherited image in order. drawData picks the bar width and each bar's status colour, and
 * plot draws the bar and its strip. getYPos and drawYAxis lay out the vertical scale so that it
 * runs from -T to +T around the middle of the plot.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.text.NumberFormat;

public final class ISMDelta extends ISMBar implements Serializable {
	/**
	 * Base marker position and size, multiplied by the data's scale factor in the constructor; a
	 * factor of 2 gives x 80, y 250 and 350, and side 16.
	 */
	private final int kDELTAX  		 		   = 40;
	private final int kDELTAY1 				   = 125;
	private final int kDELTAY2 				   = 175;
	private final int kDELTASIDELENGTH 		   = 8;

	private final int fDeltaX;
	private final int fDeltaY1;
	private final int fDeltaY2;
	private final int fDeltaSideLength;

	public ISMDelta (InputString inputString, ISMData ismData, int granular, float zoom, String timezone, String highestValue, boolean printable, String colour) {
		super (inputString, ismData, granular, zoom, timezone, highestValue, printable, colour);

		fDeltaX 			  =  (int) (kDELTAX * ismData.getScaleFactor ());
		fDeltaY1 			 =  (int) (kDELTAY1 * ismData.getScaleFactor ());
		fDeltaY2 			 =  (int) (kDELTAY2 * ismData.getScaleFactor ());
		fDeltaSideLength	 =  (int) (kDELTASIDELENGTH * ismData.getScaleFactor ());
	}

	public final void generateGIF () {
		double maxY = 0;
		int valueLen = fISMData.getMeasurementCount ();
		double[] valueArray = fISMData.getValue ();
		long[] timeArray = fISMData.getTimes ();
		int[] statusArray = fISMData.getStatus ();
		long min = fISMData.getMinTime ();
		long max = fISMData.getMaxTime ();

		// The background is filled first so that everything drawn later lies on top of it.
		fGDImage.gdImageFill  (fXOffset + 10, fYOffset + 10, fFillColor);

		double tempY = getYAxisHeight ();
		// tempY is the half-range T; the range 0..2T, combined with getYPos adding half the top
		// value, puts zero in the middle.
		setYScaling (0, 2 * tempY, fYDim, fYOffset);

		displayTimezoneString ();
		drawBranding (Monitor.GetGraphBrand ());
		drawSurroundingAxis ();
		displayGraphTitle (fISMData.getTitleStrings ());
		drawInitSLAStrip (min, max);

		fCurrentColor = fValueColors[fISMData.getColorForValueIndex ()];
		drawData (valueLen, valueArray, timeArray, statusArray);
		drawLegend (fISMData.getValueName () + " delta", fCurrentColor);
		drawDeltaTriangles ();

		drawXAxis (min, max, fNumberOfXLines);
		// The two calls draw the grid below and above zero, each with lines at 0, T/2 and T.
		drawYAxis (0, -tempY, 2);
		drawYAxis (0, tempY, 2);
		labelYAxis (tempY);

		drawSLABoxes (min, max, fISMData.getSLABuckets ());
		drawSLALabels (min, max, fISMData.getSLABuckets ());

		drawBorder ();
	}

	private void drawData (int length, double[] val, long [] time, int[] status) {
	   int color = 0;
	   int barWidth = 0;
	   int statusColor = 0;
	
	   // Returning on no data also keeps time[length - 1] from indexing -1.
	   if (0 == length)
			 return;
	
	   // Granular 6 and 5 use fixed fractions of the width; otherwise the width comes from the
	   // sample spacing, e.g. fXDim 600, time span 3600, fXAxisLength 3600 and 60 samples give
	   // 600*3600/(3600*60)+1 = 11.
	   if (6 == fGranular)
			 barWidth = fXDim / 120;
	   else if (5 == fGranular)
			 barWidth = fXDim / 360;
	   else
			 barWidth = (int) ((fXDim * (time [length - 1] - time [0]) / (fXAxisLength * length)) + 1);
	
	   for (int i = 0; i < length; i++) {
			 switch (status [i]) {
			 case 1:
				   statusColor = fGreenColor;
			 break;
	
			 case 2:
				   statusColor = fYellowColor;
			 break;
	
			 case 3:
				   statusColor = fRedColor;
			 break;
	
			 default:
				   statusColor = fDarkColor;
			 break;
			 }
	
			 plot (getXPos (time [i]), val [i], barWidth, statusColor);
	   }
	}
	
	private void plot (int x, double y, int szWidth, int segmentColor) {
		szWidth = checkBarThickness (szWidth, x);

		for (int i = 0; i < szWidth; i++) {
			// The bar runs from the zero line to the value divided by fModifier, with both ends
			// held at or below fYOffset; the second line paints the SLA strip under the plot in
			// the status colour.
			fGDImage.gdImageLine (x + i, max (getYPos (0), fYOffset), x + i, max (getYPos (y / fModifier), fYOffset), fCurrentColor);
			fGDImage.gdImageLine (x + i, fYOffset + fYDim + fSLAStripStart, x + i, fYOffset + fYDim + fSLAStripEnd, segmentColor);
		}
	}

	protected final void drawYAxis (double minY, double maxY, int numLines) {
		int DECIMALS_UNITS    						= 0;
	   int DECIMALS_MILLI    						= 1;
	   int divisions 			   				= 0;
	   double division 			   			= 0.0;
	   int pos 			   				  		= 0;
	   String yString 			   				= null;
	   int xPos 			   				 		= 0;
	   NumberFormat df  			   			= null;
	   int decimals	 			 			 		= 0;

	   df 			   			 					= NumberFormat.getInstance ();
	   df.setMaximumFractionDigits (DECIMALS_MILLI);
	   df.setMinimumFractionDigits (DECIMALS_MILLI);

	   // Sub-second values in seconds are labelled in milliseconds with one decimal, e.g. 0.25
	   // gives "250.0"; otherwise Float.toString gives labels such as "0.5".
	   if (Math.abs (maxY) < 1 && fISMData.getUnit ().equalsIgnoreCase ("seconds"))
			 decimals = 1;
	   else
			 decimals = 0;

	   for (int i = 0; i < numLines + 1; i++) {
		  division = (maxY - minY) / numLines * i;

		  // Zero times a negative step on the lower-half call yields -0.0, which is set to 0.0 so
		  // that it prints without a sign.
		  if (division == -0.0)
				division = 0.0;

		  pos = getYPos (division);

		  if (0 == decimals) {
				Float trimmer = new Float (division);
				yString = trimmer.toString ();
		  }
		  else
				yString = df.format (division * 1000);

		  fGDImage.gdImageLine (fXOffset, pos, fXOffset + fXDim, pos, -2);
		  // Right-aligns the label so it ends 2 pixels left of the plot.
		  xPos = fXOffset - (yString.length () * fGDFonts.w) - 2;
		  fGDImage.gdImageString  (fGDFonts, xPos, pos - (fGDFonts.h / 2), yString, fGridColor);
	   }

	   // The zero baseline is redrawn in the grid colour over the grid lines.
	   fGDImage.gdImageLine (fXOffset, getYPos (0), fXOffset + fXDim, getYPos (0), fGridColor);   
	}

	/**
	 * With a range of 0..2T, 0 maps to the middle, +T to the top and -T to the bottom; values
	 * below -T are clamped to the bottom edge, but nothing here clamps the top.
	 */
	protected final int getYPos (double yValue) {
		double scaled = fStoreYSize * (((yValue - fStoreYFromValue + (fStoreYToValue/2)) / (fStoreYToValue - fStoreYFromValue)));
		int   temp = fStoreYSize + fStoreYOffset - (int) scaled;
		if (temp > fStoreYOffset + fStoreYSize)
		   return (fStoreYOffset + fStoreYSize);
		else
		   return (temp);
	}
	
	private void drawDeltaTriangles () {
	   drawFilledTriangle (fDeltaX, fDeltaY1, fDeltaSideLength, fGridColor, fCurrentColor);
	   fGDImage.gdImageString (fGDFonts, fDeltaX - 10, fDeltaY1 - 10, "+", fGridColor);
	   drawFilledTriangle (fDeltaX, fDeltaY2, fDeltaSideLength, fGridColor, fCurrentColor);
	   fGDImage.gdImageString (fGDFonts, fDeltaX - 10, fDeltaY2 - 10, "-", fGridColor);
	}
	
	/**
	 * An upward triangle with its base on y from x to x+side and its apex at (x+side/2, y-side),
	 * filled from an interior point; side 8 puts the apex at y-8 and the fill point at y-4.
	 */
	private void drawFilledTriangle (int x, int y, int sideLength, int outlineColor, int fillColor) {
	   fGDImage.gdImageLine (x, 						   y, 				   x + sideLength / 2,  y - sideLength, 	   outlineColor);
	   fGDImage.gdImageLine (x + sideLength / 2,  y - sideLength, x + sideLength, 		y, 				  		outlineColor);
	   fGDImage.gdImageLine (x + sideLength, 		y, 				   x, 				   	y, 				   	outlineColor);
	   fGDImage.gdImageFill  (x + sideLength / 2, y - sideLength / 2, fillColor);
	}
}
