/*
 * Renders a bar chart of measurements into a GD image, and colours a thin strip under each bar by
 * its DVC status. The constructor scales the strip and timezone-text offsets and picks the font.
 * generateGIF then computes a rounded y-axis height and stores the y scaling that getYPos reads.
 * It draws the frame, title, SLA strip, bars, legend, 95% line, ticks, labels and SLA boxes in
 * that order, so later layers overdraw earlier ones. Data view 0 draws stacked bars from
 * per-series arrays and any other view draws one series; with negative values the y range doubles
 * and zero sits at mid-height.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Bar chart specialisation that 'colour bands' the value using the DVC status
 *
 */
public class ISMBar extends ISMImage
    implements Serializable {

    /**
     * offset for the timezone string text at the bottom of the chart
     */
    private final int kTIMEZONESTART = 34;

    /**
     * The top of the SLA strip
     */
    private final int kSLASTRIPSTART = 4;

    /**
     * The bottom of the sla strip
     */
    private final int kSLASTRIPEND = 8;

    /**
     * Offset for the timezone string - just above the bottom of the graphic area
     */
    protected int fTimezoneStart;

    /**
     * Start of the sla strip
     */
    protected int fSLAStripStart;

    /**
     * End of the SLA strip
     */
    protected int fSLAStripEnd;

    /**
     * The timezone to plot for
     */
    protected final String fTZ;

    /**
     * A modifier to apply to all values
     */
    protected double fModifier;

    /**
     * Fixed highest value for the y axis, empty if not set
     */
    protected final String fHighestValue;

    /**
     * User zoom levels
     */
    protected final float fZoom;

    /**
     * Construct the bar graph
     *
     */
    public ISMBar(InputString inputString, ISMData data, int granular,
                  float zoom, String timezone, String highestValue,
                  boolean printable, String colour) {
        super(inputString, data, granular, printable, colour);

        fZoom = zoom;
        fTZ = timezone;
        fHighestValue = highestValue;
        // A modifier of 1.0 leaves values unscaled; plotted values and the axis height are divided
        // by it, and the unit label shows it when it differs from 1.0.
        fModifier = 1.0;

        // Scales the fixed pixel offsets by the data's scale factor and picks the font before
        // anything is drawn.
        setImageScaling(fISMData.getScaleFactor());
    }


    /**
     * Main gif drawing method
     *
     *
     */
    public void generateGIF() {
        double yAxisHeight;

        int n_values = fISMData.getMeasurementCount();
        double[][] multipleValues = fISMData.getMultipleValues();

        double[] values = fISMData.getValue();
        long[] times = fISMData.getTimes();

        int[] statusvalues = fISMData.getStatus();

        long minObjectTime = fISMData.getMinTime();
        long maxObjectTime = fISMData.getMaxTime();

        // The height must be known before setYScaling, since every getYPos call below depends on
        // the stored range.
        yAxisHeight = getYAxisHeight();

        fGDImage.gdImageFill(fXOffset + 10, fYOffset + 10, fFillColor);

        // With negative values the stored range is twice the height and getYPos shifts by half of
        // it, which puts zero at mid-height; for example height 10 stores 0..20.
        if (fISMData.getNegativeValues())
            setYScaling(0.0, yAxisHeight * 2, fYDim, fYOffset);
        else
            setYScaling(0.0, yAxisHeight, fYDim, fYOffset);

        displayTimezoneString();

        drawBranding(Monitor.GetGraphBrand());
        drawSurroundingAxis();
        displayGraphTitle(fISMData.getTitleStrings());
        drawInitSLAStrip(minObjectTime, maxObjectTime);
        // View 0 stacks several series per measurement; view 1 and every other view plot one
        // series in the colour chosen for it.
        switch (fISMData.getDataView()) {
        case 0:
            drawDataMultipleValues(n_values, multipleValues, times, statusvalues);
            drawLegendMultipleValues(fISMData.getMultipleValueNames(), fISMData.getValueCount());
            break;

        case 1:
            // fCurrentColor must be set before drawData, since plot draws every bar in it.
            fCurrentColor = fValueColors[fISMData.getColorForValueIndex()];
            drawData(n_values, values, times, statusvalues);
            drawLegend(fISMData.getValueName(), fCurrentColor);
            System.out.println("ISMBAR.generateGIF.ISMDATA.getValueName:" + fISMData.getValueName());
            break;

        default:
            fCurrentColor = fValueColors[fISMData.getColorForValueIndex()];
            drawData(n_values, values, times, statusvalues);
            drawLegend(fISMData.getValueName(), fCurrentColor);
            break;
        }

        // Drawn after the bars so the 95% line lies on top of them.
        drawStats(yAxisHeight);
        drawXAxis(minObjectTime, maxObjectTime, fNumberOfXLines);

        // Display the zero line if it is a negative time record   
        if (fISMData.getNegativeValues()) {
            // The two halves are ticked separately, two intervals each, from zero downward and
            // from zero upward; the stored range of 0..2h keeps both halves on one scale.
            drawYAxis(0.0, -yAxisHeight, 2);
            drawYAxis(0.0, yAxisHeight, 2);
        } else {
            drawYAxis(0.0, yAxisHeight, 4);
        }

        labelYAxis(yAxisHeight);

        drawSLABoxes(minObjectTime, maxObjectTime, fISMData.getSLABuckets());
        drawSLALabels(minObjectTime, maxObjectTime, fISMData.getSLABuckets());
        drawBorder();
    }


    /**
     * Display a small string at the bottom of the Graph that describes
     * what timezone this is for
     */
    protected final void displayTimezoneString() {
        String diffToGMTString = null;
        String timezoneString = null;

        // The offset is divided by UtilityCalendar.kSECONDSINHOUR below; integer division drops
        // partial hours toward zero, and Math.abs removes the sign because it is already written
        // as + or -.
        int diffToGMT = Monitor.GetTZOffset(fTZ);

        // UTC gets a fixed description and no offset, GMT gets its zone string without an offset,
        // and any other zone also shows its whole-hour offset.
        if (fTZ.equals("UTC")) {
            timezoneString = "UTC Co-ordinated Universal Standard Time (GMT)";
        } else {
            timezoneString =
                fTZ + " " + Monitor.GetTZString(fTZ);

            if (!fTZ.equals("GMT")) {
                if (diffToGMT < 0)
                    timezoneString = timezoneString + " (GMT - ";
                else
                    timezoneString = timezoneString + " (GMT + ";

                timezoneString = timezoneString + Math.abs(diffToGMT / UtilityCalendar.kSECONDSINHOUR) + " hours)";
            }
        }

        // Centres by pixel width, counting every character as fGDFont.w wide, then draws the text
        // fTimezoneStart pixels below the plot bottom.
        int TZStart =
            getCenteringOffset(fXDim, fXOffset, timezoneString.length() * fGDFont.w);

        fGDImage.gdImageString(fGDFont, TZStart,
                               fYOffset + fYDim + fTimezoneStart,
                               timezoneString,
                               fGridColor);
    }


    /**
     * Draw an enclosing axis (or square) around the plotting area (including sla strip)
     */
    protected final void drawSurroundingAxis() {
        // The four edges are drawn first so that the flood fill at the end, seeded 10 pixels
        // inside the top-left corner, is bounded by them.
        fGDImage.gdImageLine(fXOffset, fYOffset + fYDim,
                             fXOffset + fXDim, fYOffset + fYDim,
                             fGridColor);

        fGDImage.gdImageLine(fXOffset, fYOffset,
                             fXOffset, fYOffset + fYDim,
                             fGridColor);

        fGDImage.gdImageLine(fXOffset, fYOffset,
                             fXOffset + fXDim, fYOffset,
                             fGridColor);

        fGDImage.gdImageLine(fXOffset + fXDim, fYOffset,
                             fXOffset + fXDim, fYOffset + fYDim,
                             fGridColor);

        fGDImage.gdImageFill(fXOffset + 10, fYOffset + 10,
                             fFillColor);
    }


    /**
     * draws the initial SLA strip onto which SLA color information will
     * be placed at a later stage
     */
    protected final void drawInitSLAStrip(long minObjectTime,
                                          long maxObjectTime) {
        // The strip spans the data's x range from fSLAStripStart to fSLAStripEnd pixels below the
        // plot bottom, in the light colour; plot and plotMultipleValues later overwrite each bar's
        // columns with its status colour.
        fGDImage.gdImageFilledRectangle(getXPos(minObjectTime),
                                        fYOffset + fYDim +
                                        fSLAStripStart,
                                        getXPos(maxObjectTime),
                                        fYOffset + fYDim +
                                        fSLAStripEnd,
                                        fLightColor);
    }


    /**
     * draw method for straight line data
     */
    private void drawData(int n_values, double[] values, long[] times,
                          int[] statusvalues) {
        int dataStartPos, dataFinishPos = 0;

        // With no measurements there is nothing to plot, and returning here also keeps
        // times[n_values - 1] from being read at index -1.
        if (0 == n_values)
            return;

        // we plot each point independently because of the DVC status

        int barThickness = 0;

        // Granularity 6 and 5 use fixed fractions of the plot width; otherwise the thickness is
        // the average pixel spacing between points plus one. Example: fXDim 600, times spanning
        // 3600, 60 values and fXAxisLength 3600 give 1 + 600*3600/(60*3600) = 11, which
        // checkBarThickness later caps at 3.
        if (fGranular == 6)
            barThickness = fXDim / 120;
        else if (fGranular == 5)
            barThickness = fXDim / 360;
        else {
            barThickness = (int)(1 + fXDim * (times[n_values - 1] - times[0]) / (n_values * fXAxisLength));
        }

        for (int i = 0; i < n_values; i++) {
            int colourOfPlot;

            // Status 1, 2 and 3 map to green, yellow and red, and any other value, including 0,
            // gets the dark colour; this colour only affects the SLA strip column.
            switch (statusvalues[i]) {
            case 1:
                colourOfPlot = fGreenColor;
                break;

            case 2:
                colourOfPlot = fYellowColor;
                break;

            case 3:
                colourOfPlot = fRedColor;
                break;

            default:
                colourOfPlot = fDarkColor;
            }

            // Values are divided by fModifier so the bars match the axis height, which
            // getYAxisHeight also divides by it.
            plot(getXPos(times[i]), values[i] / fModifier,
                 barThickness, colourOfPlot);
        }
    }


    /**
     * Plot a single value at the specified point
     *
     * the plotting color is based on the DVC status value
     */
    private void plot(int xPos, double value, int width, int colourOfPlot) {

        // The width is clamped to 1..3 and trimmed at the right edge, so the bar stays inside the
        // frame.
        int barThickness = checkBarThickness(width, xPos);

        // Each pixel column is a vertical line from zero up to the value; max with fYOffset stops
        // a value above the axis height from drawing past the top edge, since a smaller y is
        // higher on the image. The same column is repeated in the status colour inside the SLA
        // strip.
        for (int offset = 0; offset < barThickness; offset++) {
            // plot the lhs bar
            fGDImage.gdImageLine(xPos + offset, max(getYPos(0.0),
                                                    fYOffset),
                                 xPos + offset,
                                 max(getYPos(value),
                                     fYOffset),
                                 fCurrentColor);

            // sla strip

            fGDImage.gdImageLine(xPos + offset,
                                 fYOffset + fYDim + fSLAStripStart,
                                 xPos + offset,
                                 fYOffset + fYDim + fSLAStripEnd,
                                 colourOfPlot);
        }
    }


    /**
     * draw method for straight line data with multiple values in each measurement
     */
    private void drawDataMultipleValues(int n_values,
                                        double[][] multiplevalues,
                                        long[] times, int[] statusvalues) {
        int dataStartPos, dataFinishPos = 0;
        double[] values = null;

        if (0 == n_values)
            return;


        // we plot each point independently because of the DVC status

        int barThickness = 0;

        if (fGranular == 6)
            barThickness = fXDim / 120;
        else if (fGranular == 5)
            barThickness = fXDim / 360;
        else {
            // Same thickness rule as drawData.
            barThickness = (int)(1 + fXDim * (times[n_values - 1] - times[0]) / (n_values * fXAxisLength));
        }


        for (int i = 0; i < n_values; i++) {
            int colourOfPlot;

            switch (statusvalues[i]) {
            case 1:
                colourOfPlot = fGreenColor;
                break;

            case 2:
                colourOfPlot = fYellowColor;
                break;

            case 3:
                colourOfPlot = fRedColor;
                break;

            default:
                colourOfPlot = fDarkColor;
            }

            // Builds the column for measurement i from every series row, so multiplevalues is
            // indexed as [series][measurement].
            values = new double[multiplevalues.length];

            for (int j = 0; j < values.length; j++)
                values[j] = multiplevalues[j][i];

            plotMultipleValues(getXPos(times[i]), values,
                               barThickness, colourOfPlot);
        }
    }


    /**
     * Plot a multiple valued point at the specified point
     */
    private void plotMultipleValues(int xPos, double[] values, int width,
                                    int StatusColor) {
        int[] y_bottom = new int[values.length]; 
	int[] y_top = new int[values.length]; 
	double cumulatedValue = 0.0;
	int barThickness = checkBarThickness(width, xPos);

        // first we pre-compute the bar boundaries so they can be used for
        // all of the multiple values plotted

        
		for (int i = 0; i < values.length; i++) {        	    
			// Segments stack: segment 0 starts at zero, and each later segment starts where the
			// running total ends. Example: values {2, 3} give segments 0..2 and 2..5. Only the
			// first bottom is left unclamped; later bottoms and all tops are clamped to fYOffset.
			if ( 0 == i ) {
				y_bottom[i] = getYPos(0.0);
			} else {                                
				y_bottom[i] = max(getYPos(cumulatedValue / fModifier), fYOffset);
			}
        	    
			// A zero value gets an empty segment, which the drawing loop skips, so no one-pixel
			// line is drawn for it.
			if ( 0.0 == values[i]) {
				y_top[i] = y_bottom[i];
			} else {              
				y_top[i] = max(getYPos((cumulatedValue + values[i]) / fModifier), fYOffset);
			}            
			// The running total is kept unscaled and is divided by fModifier at each getYPos call.
			cumulatedValue = cumulatedValue + values[i];
        }

        // Columns are drawn segment by segment in series order, each segment in the colour mapped
        // for its series index, and then the status column is drawn in the SLA strip.
        for (int offset = 0; offset < barThickness; offset++) {
            for (int i = 0; i < values.length; i++) {
                // plot the individual lhs bars
                if ( y_top [i] != y_bottom [i])  {
                    fGDImage.gdImageLine(xPos + offset,
                                         y_bottom [i],
                                         xPos + offset,
                                         y_top [i], fValueColors [fISMData.getColorForMultipleValueIndex(i)]); 
                }
            }

            // sla strip
            fGDImage.gdImageLine(xPos + offset,
                                 fYOffset + fYDim + fSLAStripStart,
                                 xPos + offset,
                                 fYOffset + fYDim + fSLAStripEnd,
                                 StatusColor);
        }
    }


    /**
     * Draw tickmarks for the X axis at the bottom of the plotting area
     */
    protected final void drawXAxis(long minObjectTime, long maxObjectTime,
                                   int numXLines) {

        float compressionFactor = 0;

        // The time span is split into numXLines equal float steps, and ticks go at steps 0 to
        // numXLines-1, so this loop puts none on the right edge. Example: a span of 86400000 with
        // 4 lines puts ticks at 0, 21600000, 43200000 and 64800000 after minObjectTime.
        compressionFactor = (float)(maxObjectTime - minObjectTime) / numXLines;

        for (int i = 0; i < numXLines; i++) {
            int x = getXPos(minObjectTime + (long)(compressionFactor *
                                                   i));

            // Draws a full-height grid line in colour -2, the same value drawYAxis uses for its
            // horizontal grid lines, then 3-pixel ticks across the bottom and top edges in the
            // grid colour.
            fGDImage.gdImageLine(x, fYOffset, x, fYOffset + fYDim, -2);
            fGDImage.gdImageLine(x, (fYOffset + fYDim) - 1, x,
                                 (fYOffset + fYDim) + 1, fGridColor);
            fGDImage.gdImageLine(x, (fYOffset) - 1, x, (fYOffset) + 1,
                                 fGridColor);

        }
    }


    /**
     * Draw tickmarks for the Y axis at the left of the plotting area
     */
    protected void drawYAxis(double start, double finish, int tickTarget) {
        int startOffset = 0;
        // Tick values are diffBetweenTicks * i, and the loop runs tickTarget + 1 times so that
        // both ends are labelled; with a negative finish the spacing is negative and the ticks run
        // downward.
        double diffBetweenTicks = (finish - start) / tickTarget;
        String largeStringLabel = null;
        String smallStringLabel = null;

        double lineSegment = 0.0;
        int pixelSegment = 0;

        NumberFormat nf = NumberFormat.getInstance();

        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(1);

        boolean showInms = false;

        // When the unit is seconds and the whole range is below 1, labels are shown multiplied by
        // 1000. This matches labelYAxis calling sub-second axes milliseconds. Example: finish 0.4
        // with 4 ticks labels 0.1 as "100.0".
        if (Math.abs(finish) < 1 && fISMData.getUnit().equalsIgnoreCase("seconds"))
            showInms = true;

        for (int i = 0; i < tickTarget + 1; i++) {
            lineSegment = diffBetweenTicks * i;
            // Turns -0.0 into 0.0: -0.0 == 0.0 is true, and assigning the literal drops the sign,
            // so the zero tick of the negative half is not formatted as -0.0.
            if (lineSegment == 0.0)
                lineSegment = 0.0;

            pixelSegment = getYPos(lineSegment);

            // Scientific form with two decimals, for example 1200 as 1.20E3.
            DecimalFormat d = new DecimalFormat("0.00" + "E0");

            String smallTicksString = null;

            if (false == showInms) {

                smallTicksString = nf.format(lineSegment);
                largeStringLabel = d.format(lineSegment);
            } else {
                smallTicksString = nf.format(lineSegment * 1000);
                largeStringLabel = d.format(lineSegment * 1000);
            }

            fGDImage.gdImageLine(fXOffset, pixelSegment,
                                 fXOffset + fXDim, pixelSegment, -2);

            // Labels whose plain form is longer than five characters use the scientific form
            // instead. Example: 1200.0 formats as 1,200.0 in a locale with comma grouping, which
            // is seven characters, so 1.20E3 is drawn. Either label ends 2 pixels left of the
            // frame and is centred vertically on its tick.
            if (smallTicksString.length() > 5) {
                startOffset = (fXOffset - largeStringLabel.length() *
                               fGDFont.w) - 2;

                fGDImage.gdImageString(fGDFont, startOffset,
                                       pixelSegment - fGDFont.h /
                                       2, largeStringLabel, fGridColor);
            } else {
                startOffset = (fXOffset - smallTicksString.length() *
                               fGDFont.w) - 2;

                fGDImage.gdImageString(fGDFont, startOffset,
                                       pixelSegment - fGDFont.h /
                                       2, smallTicksString,
                                       fGridColor);
            }
        }

        // For negative data, a solid zero line in the grid colour is drawn over the grid.
        if (fISMData.getNegativeValues()) {
            fGDImage.gdImageLine(fXOffset, getYPos(0.0), fXOffset + fXDim,
                                 getYPos(0.0), fGridColor);

        }
    }


    /**
     * Draw the legend for single valued data - this duplicates the colors used to signify the data throughout
     * the rest of the chart
     */
    protected final void drawLegend(String fYLabel, int color) {
        int ysize = 0;
        int xpos = 0;
        int labelDiv = 0;
        int ypos = 0;
        // The box's left edge comes from centring the label width across fXSize, and xpos and ypos
        // make the box one fLegendBoxSide square, placed fLegendHeight / fLegendYGapModifier below
        // the legend top.
        int plotStart = getCenteringOffset(fXSize, xpos,
                                           fYLabel.length() *
                                           fGDFont.w);


        xpos = getCenteringOffset(fXSize, xpos,
                                  fYLabel.length() *
                                  fGDFont.w) + fLegendBoxSide;

        ypos = fLegendYOffset + (fLegendHeight / fLegendYGapModifier) +
               fLegendBoxSide;

        fGDImage.gdImageFilledRectangle(plotStart,
                                        fLegendYOffset + (fLegendHeight /
                                        fLegendYGapModifier), xpos, ypos,
                                        color);

        // The label is placed by a second centring call with offset 2 * fLegendBoxSide and is
        // drawn one tenth of a box side above the box top.
        plotStart = getCenteringOffset(fXSize,
                                       fLegendBoxSide * 2,
                                       fYLabel.length() * fGDFont.w);

        ysize = fLegendYOffset + (fLegendHeight / fLegendYGapModifier) -
                fLegendBoxSide / 10;

        fGDImage.gdImageString(fGDFont, plotStart, ysize, fYLabel,
                               fGridColor);
    }


    /**
     * Draw the legend for multiple valued data - this duplicates the colors used to signify the data throughout
     * the rest of the chart
     */
    protected final void drawLegendMultipleValues(String[] inputItemNames,
                                                  int items) {
        int x, y = 0;
        int plotStart = 0;
        int Y_Axis = 0;

        // Only the entry at this index is framed and drawn in fGDFontmb; the other entries are
        // plain.
        int fCurrentSelectedColourByIndex =
            fISMData.getHighlightedValueIndex();

        for (int i = 0; i < items; i++) {
            x = getXCoordOfLegendBox(i);
            y = getYCoordOfLegendBox(i);

            // The highlighted entry's name is cut to 20 characters instead of 24.
            int fTruncLength = 24;
            if (i == fCurrentSelectedColourByIndex)
                fTruncLength = 20;

            // each pass truncates the original names
            String[] truncatedNames =
                UtilityStringFunction.truncateListForImages(inputItemNames,
                    fTruncLength);


            if (i == fCurrentSelectedColourByIndex) {

                // Highlight frame: a grid-coloured square 2 pixels larger is filled first, the
                // colour box is drawn over it, and a 1-pixel outline is added afterwards, leaving
                // a grid-coloured border around the box.
                fGDImage.gdImageFilledRectangle(x - 2, y - 2,
                                                x + fLegendBoxSide + 2,
                                                y + fLegendBoxSide + 2,
                                                fGridColor);

            }

            fGDImage.gdImageFilledRectangle(x, y, x + fLegendBoxSide,
                                            y + fLegendBoxSide,
                                            fValueColors[fISMData.getColorForMultipleValueIndex(i)]);


            if (i == fCurrentSelectedColourByIndex) {

                fGDImage.gdImageRectangle(x - 1, y - 1,
                                          x + fLegendBoxSide + 1,
                                          y + fLegendBoxSide + 1,
                                          fGridColor);

                // The text sits two box sides right of the box's left edge and one fifth of a box
                // side above its top.
                fGDImage.gdImageString(fGDFontmb,
                                       x + fLegendBoxSide * 2,
                                       y -
                                       (fLegendBoxSide / 5),
                                       truncatedNames[i],
                                       fGridColor);

            } else {
                fGDImage.gdImageString(fGDFont,
                                       x + fLegendBoxSide * 2,
                                       y -
                                       (fLegendBoxSide / 5),
                                       truncatedNames[i],
                                       fGridColor);
            }
        }
    }


    /**
     * Display the Y axis label
     */
    protected final void labelYAxis(double yAxisHeight) {

        // With no measurements, no label is drawn.
        if (fISMData.getMeasurementCount() == 0)
            return;

        String uName = fISMData.getValueName();

        String nValue = null;

        NumberFormat nf = NumberFormat.getInstance();

        nf.setMaximumFractionDigits(1);
        nf.setMinimumFractionDigits(1);

        String abrValue = "";
        String unit = fISMData.getUnit();

        // Names longer than 30 characters are dropped, leaving just the unit in brackets.
        if (uName.length() > 30)
            abrValue = "";
        else
            abrValue = uName;

        // Seconds axes below 1.0 are labelled as milliseconds, matching drawYAxis, which
        // multiplies their tick values by 1000. Other units show fModifier when it is not 1.0, for
        // example (bytes) ( * 2.0 ).
        if (unit.equalsIgnoreCase("seconds")) {
            if (yAxisHeight >= 1.0)
                nValue = abrValue + " (seconds)";
            else
                nValue = abrValue + " (milliseconds)";
        } else {

            if (fModifier != 1.0)
                nValue = abrValue + " (" + unit + ") " + "( * " +
                         nf.format(fModifier) + " )";
            else
                nValue = abrValue + " (" + unit + ")";
        }

        // gdImageStringUp draws text from bottom to top, so starting half the text width below
        // fYMidPoint centres it vertically. Example: 20 characters in a 6-pixel font start 60
        // pixels below the midpoint.
        int longerStart = fYMidPoint +
                          ((nValue.length() / 2) * fGDFont.w);

        fGDImage.gdImageStringUp(fGDFont, 2,
                                 longerStart, nValue, fGridColor);
    }


    /**
     * Draw a line at the 95% level of the plot values
     *
     */
    protected final void drawStats(double height) {

        double n95Percentile = fISMData.get95Percentile();

        double ninetysixPercent, ninetyfivePercent = 0.0;

        // The line is drawn only when the percentile is nonzero and below the axis height, so it
        // stays inside the plot; the 95% label goes just right of the frame.
        if ((0.0 != n95Percentile) && (n95Percentile < height)) {
            int y = getYPos(n95Percentile);

            fGDImage.gdImageLine(fXOffset, y, fXOffset + fXDim, y,
                                 fRedColor);
            fGDImage.gdImageString(fGDFont,
                                   fXOffset + fXDim + 2,
                                   y - fGDFont.h / 2, "95%",
                                   fRedColor);
        }
    }


    /**
     * Store the scaling factors for the Y axis.
     */
    protected final void setYScaling(double fYStart, double fYFinish,
                                     int fSize, int fOffset) {
        // getYPos reads these four values, so generateGIF must call this before any drawing that
        // converts values to pixels.
        fStoreYFromValue = fYStart;
        fStoreYToValue = fYFinish;
        fStoreYSize = fSize;
        fStoreYOffset = fOffset;
    }


    /**
     * Return a 'scale' suitable for use when producing a graph. (allways round up - never down !)
     *
     */
    protected final double scale(double value, double origType) {
        // just an array containing a few numbers that formalise the scale.

        double[] tScale = {
                          0.00002, 0.00004, 0.00008, 0.0001, 0.0002,
                          0.0004, 0.0008, 0.001, 0.002, 0.004, 0.008, 0.01,
                          0.02, 0.04, 0.08, 0.1, 0.2, 0.4, 0.6, 0.8, 1.0,
                          1.2, 2.0, 3.0, 4.0, 8.0, 10.0, 12.0, 16.0, 20.0,
                          24.0, 28.0, 30.0, 40.0, 60.0, 80.0, 100.0, 120.0,
                          160.0, 200.0, 240.0, 300.0, 400.0, 600.0, 800.0,
                          1000.0, 1200.0};

        // Returns the first table entry strictly greater than the value, so a value equal to an
        // entry moves up one step: 0.5 gives 0.6 and 1.0 gives 1.2. Values of 1200 or more fall
        // through to value + 50, rounded, so 1500 gives 1550.
        for (int i = 0; i < tScale.length; i++) {
            if (value < tScale[i])
                return tScale[i];
        }

        // okay, maybe outside of the scale range... lets handle that
        return Math.round(value + 50.0);
    }


    /**
     * Convert a value into a y-axis coordinate
     *
     */
    protected int getYPos(double value) {
        double ret_y_pos = 0.0;

        // With negative data the stored range is 0..2h, and adding half of it shifts zero to
        // mid-height. Example: range 0..20, size 200, offset 20: 0 maps to 120 and -10 maps to
        // 220, while -15 would map to 270 but is clamped to the bottom at 220.
        if (true == fISMData.getNegativeValues()) {

            ret_y_pos =
                (((value - fStoreYFromValue +
                   (fStoreYToValue / 2)) /
                   (fStoreYToValue - fStoreYFromValue)) *
                 fStoreYSize);

            int yPos =
                (fStoreYSize + fStoreYOffset) - (int)ret_y_pos;

            if (yPos > (fStoreYSize + fStoreYOffset))
                return fStoreYSize + fStoreYOffset;
            else
                return yPos;
        } else {
            // Linear map with the bottom of the plot at fStoreYSize + fStoreYOffset. Example:
            // range 0..10, size 200, offset 20: 5 maps to 120. Values above the range map above
            // fYOffset, and callers clamp them with max.
            ret_y_pos =
                (((value - fStoreYFromValue) /
                   (fStoreYToValue - fStoreYFromValue)) *
                 fStoreYSize);

            return (fStoreYSize + fStoreYOffset) - (int)ret_y_pos;
        }
    }


    /**
     * return the max
     */
    protected final int max(int i, int j) {
        if (i < j)
            return j;
        else
            return i;
    }


    /**
     * return the min
     *
     */
    protected final int min(int i, int j) {
        if (i < j)
            return i;
        else
            return j;
    }


    /**
     * round up to the next power of ten below 1E9, otherwise return the value itself
     */
    protected final double normalise(double hValue)
    {
        // Returns the smallest power of ten, starting from 1, that is strictly greater than
        // hValue, testing up to 1E8. Example: 250 gives 1000, 100 gives 1000, and 0.5 gives 1.
        // Values of 1E8 or more come back unchanged.
        double scaleFactor = 1.0;
        while(scaleFactor < 1000000000)
        {
            if(hValue < scaleFactor)
                return scaleFactor;
            scaleFactor = scaleFactor * 10.0;
        }
        
        return hValue;
    }
    

    /**
     * clamp the bar thickness to between 1 and 3 pixels, keeping the bar inside the plotting area
     */
    protected final int checkBarThickness(int width, int xPos) {
        // Widths below 1 return 1. Wider bars are limited to 3 and then trimmed at the right
        // edge. Example: fXDim 600, fXOffset 40, xPos 639, width 3 gives 1.
        if (width < 1)
            return 1;
        if (width > 3)
            width = 3;
        // When xPos is at or past the right edge the result is zero or negative, and the plot
        // loops then draw nothing.
        if (xPos + width > fXDim + fXOffset) {
            return fXDim + fXOffset - xPos;
        } else
            return width;
    }


    /**
     * determines the appropriate height for the y axis
     *
     */
    protected double getYAxisHeight() {
        double yHeight = 0.0;
        double yMax = 0.0;
        double yMin = 0.0;

        // View 0 stacks series, so its height comes from the combined totals; other views use
        // single values.
        if (0 == fISMData.getDataView()) {
            yMax = fISMData.getMaxCombinedValue();
            yMin = fISMData.getMinCombinedValue();
        } else {
            yMax = fISMData.getMax();
            yMin = fISMData.getMinIndividualValue();
        }


        // The larger magnitude wins, so a deep negative minimum sizes the axis; generateGIF then
        // doubles the range for the negative half.
        if (Math.abs(yMin) > Math.abs(yMax))
            yMax = Math.abs(yMin);


        // Adds 1% headroom, applies zoom, then rounds up with scale. Example: max 5 with zoom 1
        // gives 5.05, which scales to 8.0; zoom 0.5 gives 2.525, which scales to 3.0.
        yHeight =
            scale(((yMax / fModifier) * 1.01f * fZoom),
                  yMax);

        // A fixed highest value replaces the computed height after conversion by getUnitModifier:
        // for seconds with a computed height below 1.0 it is read as milliseconds, so 500 becomes
        // 0.5. A value that cannot be parsed is logged and the computed height is kept.
        if (!fHighestValue.equals("")) {
            try {
                yHeight =
                    (getUnitModifier(yHeight) *
                    Double.valueOf(fHighestValue).doubleValue());
            } catch (NumberFormatException e) {
                UtilityErrorlog.Add("This should contain a double value :" +
                                    fHighestValue, 3);
            }
        }

        return yHeight;
    }


    /**
     * applies the unit modifier
     *
     */
    protected final double getUnitModifier(double yAxis) {
        String unit = fISMData.getUnit();
        double modFactor = 1.0;

        // Seconds axes below 1.0 take 0.001, seconds axes of 1.0 or more take 1.0, and every other
        // unit takes fModifier.
        if (unit.equalsIgnoreCase("seconds")) {
            if (yAxis < 1.0)
                modFactor = 0.001;
        }

        else
            modFactor = fModifier;


        return modFactor;
    }

    private void setImageScaling(double scale) {

        // Offsets are scaled and truncated: scale 0.5 gives a timezone offset of 17 and a strip
        // from 2 to 4 pixels below the plot. Below scale 1.0 the fGDFontt font is used, otherwise
        // fGDFonts.
        fTimezoneStart = (int)(kTIMEZONESTART * scale);

        fSLAStripStart = (int)(kSLASTRIPSTART * scale);
        fSLAStripEnd = (int)(kSLASTRIPEND * scale);

        if (scale < 1.0)
            fGDFont = fGDFontt;
        else
            fGDFont = fGDFonts;
    }

}
