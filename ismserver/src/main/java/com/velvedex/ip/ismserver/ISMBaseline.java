/*
 * Draws baseline comparison lines inside the frame, SLA strip and axes produced by inherited
 * methods such as drawSurroundingAxis, getYAxisHeight and drawYAxis. generateGIF fills the
 * background, computes the axis height and stores the y scaling before anything is plotted. It
 * then colours the SLA strip through plotDVCStatusLine and draws one line per baseline row. Rows
 * are drawn from last to first so that row 0 ends up on top, and the legend labels the colours of
 * rows 0, 1 and 2 as this week, last week and the previous 4 weeks.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

/**
 * Line chart that plots the baselines for this week, last week and the previous 4 weeks
 *
 */
public final class ISMBaseline extends ISMLine
    implements Serializable {

    /*

    Construct the baseline graph
    */
    public ISMBaseline(InputString inputString, ISMData data, int granular,
                       float zoom, String timezone, String highestValue,
                       boolean printable, String colour) {
        super(inputString, data, granular, zoom, timezone, highestValue,
              printable, colour);
    }


    // Main gif drawing method

    public final void generateGIF() {

        double yAxisHeight;

        int n_weeks = fISMData.getBaselineCount();
        int n_values = fISMData.getMeasurementCount();

        double[][] baselineValues = fISMData.getBaselineValues();

        long[] baselineTimes = fISMData.getBaselineTimes();

        long[] times = fISMData.getTimes();

        int[] statusvalues = fISMData.getStatus();

        long minObjectTime = fISMData.getMinTime();
        long maxObjectTime = fISMData.getMaxTime();

        fGDImage.gdImageFill(fXOffset + 10, fYOffset + 10, fFillColor);

        yAxisHeight = getYAxisHeight();

        // Negative data doubles the stored range so that zero sits at mid-height, the scaling
        // getYPos reads.
        if (fISMData.getNegativeValues())
            setYScaling(0.0, yAxisHeight * 2, fYDim, fYOffset);
        else
            setYScaling(0.0, yAxisHeight, fYDim, fYOffset);

        displayTimezoneString();

        drawBranding(Monitor.GetGraphBrand());
        drawSurroundingAxis();
        displayGraphTitle(fISMData.getTitleStrings());
        drawInitSLAStrip(minObjectTime, maxObjectTime);

        // this colour codes around the baseline graph
        plotDVCStatusLine(n_values, statusvalues, times);
        // The status strip is coloured before the lines are drawn; the baselines use their own
        // times array, separate from the measurement times used for the strip.
        drawBaseline(n_weeks, baselineValues, baselineTimes);
        drawBaselineLegend();
        labelYAxis(yAxisHeight);

        drawXAxis(minObjectTime, maxObjectTime, fNumberOfXLines);

        // Display the zero line if it is a negative time record   
        if (fISMData.getNegativeValues()) {
            drawYAxis(0.0, -yAxisHeight, 2);
            drawYAxis(0.0, yAxisHeight, 2);
        } else {
            drawYAxis(0.0, yAxisHeight, 4);
        }

        drawSLABoxes(minObjectTime, maxObjectTime, fISMData.getSLABuckets());
        drawSLALabels(minObjectTime, maxObjectTime, fISMData.getSLABuckets());
        drawBorder();
    }

    /*
    The simple drawer
    */

    private void drawBaseline(int weeks, double[][] values,
                              long[] baselineTimes) {
        // weeks is the baseline count from ISMData, and zero means there is nothing to draw.
        if (0 == weeks)
            return;


        // Iterates from the last row down so that row 0, in fValueColors[0], is drawn last and
        // stays on top; each row's colour is taken from its index, matching the legend.
        for (int i = values.length - 1; i >= 0; --i) {
            fCurrentColor = fValueColors[i];

            drawLinegraph(weeks, values[i], baselineTimes, false, false);
        }
    }


    /*
    Draw a key to the various baselines 
    */

    private void drawBaselineLegend() {

        // The three legend entries sit a quarter of the legend width apart; each is a one-box-side
        // square placed one box side below the legend top, with its text two box sides to the
        // right of the square's left edge.
        int width = fLegendWidth / 4;

        // pick the font for the gif scaling factor

        if (fISMData.getScaleFactor() < 1.0) {
            // Repeats the font rule for the image scale factor: below 1.0 the fGDFontt font is
            // used, otherwise fGDFonts.
            fGDFont = fGDFontt;
        }

        else
            fGDFont = fGDFonts;


        fGDImage.gdImageFilledRectangle(fLegendXOffset,
                                        fLegendYOffset + fLegendBoxSide,
                                        fLegendXOffset + fLegendBoxSide,
                                        fLegendYOffset + (2 *
                                        fLegendBoxSide),
                                        fValueColors[0]);


        // plot the legend text
        fGDImage.gdImageString(fGDFont, fLegendXOffset + 2 * fLegendBoxSide,
                               fLegendYOffset +
                               (int)((double)fLegendBoxSide * 0.8),
                               "This week", fGridColor);

        fGDImage.gdImageFilledRectangle(fLegendXOffset + width,
                                        fLegendYOffset + fLegendBoxSide,
                                        fLegendXOffset + fLegendBoxSide +
                                        width,
                                        fLegendYOffset + (2 *
                                        fLegendBoxSide),
                                        fValueColors[1]);


        // plot the legend text
        fGDImage.gdImageString(fGDFont,
                               fLegendXOffset + 2 * fLegendBoxSide +
                               width,
                               fLegendYOffset +
                               (int)((double)fLegendBoxSide * 0.8),
                               "Last week", fGridColor);

        fGDImage.gdImageFilledRectangle(fLegendXOffset + (2 * width),
                                        fLegendYOffset + fLegendBoxSide,
                                        fLegendXOffset + fLegendBoxSide +
                                        (2 * width),
                                        fLegendYOffset + (2 *
                                        fLegendBoxSide),
                                        fValueColors[2]);


        // plot the legend text
        fGDImage.gdImageString(fGDFont,
                               fLegendXOffset + 2 * fLegendBoxSide +
                               (2 * width),
                               fLegendYOffset +
                               (int)((double)fLegendBoxSide * 0.8),
                               "Previous 4 weeks",
                               fGridColor);
    }
}
