package com.velvedex.ip.ismserver;

import java.io.Serializable;

/**
 * Draws the ISM line chart.
*/

public class ISMLine
extends ISMBar implements Serializable
{
  /*
  Constructor
  */
  public ISMLine(InputString inputString, ISMData data, int granular, float zoom,
  String timezone, String highestValue, boolean printable, String colour)
  {
    super(inputString, data, granular, zoom, timezone, highestValue, printable, colour);
  } //ISMLine()


  /*
  Generates a GIF file for a line chart. The y-axis can be have positive or negative values
  between set values. If negative values are selected there will be two y-axis created.
  */
  public void generateGIF()
  {
    double YAxisHeight = 0;         //the height of the y-axis size
    double doubleYAxisHeight = 0;   //the height for when both y-axis lines are created
    int numberOfValues = fISMData.getMeasurementCount();
    double arg[] = fISMData.getValue();
    long argTimes[] = fISMData.getTimes();
    int argStatus[] = fISMData.getStatus();
    long minTime = fISMData.getMinTime();
    long maxTime = fISMData.getMaxTime();
     double[][] values = fISMData.getMultipleValues();

    //set the y-axis
    YAxisHeight = getYAxisHeight();

    //fill in the plotarea background colour
    fGDImage.gdImageFill(fXOffset+10, fYOffset+10, fFillColor);

    // With negative values the scale spans twice the axis height, leaving room for the negative
    // axis and the positive axis drawn further down.
    if(fISMData.getNegativeValues())
    {
      doubleYAxisHeight = YAxisHeight*2;
      setYScaling(0, doubleYAxisHeight, fYDim, fYOffset);
    }
    else
    {
      setYScaling(0, YAxisHeight, fYDim, fYOffset);
    }
    
    displayTimezoneString();
    drawBranding(Monitor.GetGraphBrand());
    drawSurroundingAxis();
    displayGraphTitle(fISMData.getTitleStrings());
    drawInitSLAStrip(minTime, maxTime);
    drawStats(YAxisHeight);

    // View 0 plots every series of the multiple-value set with its own legend. Any other view
    // plots only the single value array in one colour.
    switch(fISMData.getDataView())
    {
      case 0:
        {
          //draw SLA strip at bottom of graph
          plotDVCStatusLine(numberOfValues, argStatus, argTimes);

          //draw the value lines
          drawLinegraphMultipleValues(numberOfValues, values, argTimes);

          //draw new legend
          drawLegendMultipleValues(fISMData.getMultipleValueNames(), fISMData.getValueCount());
        }
      break;
      default:
        {
          //select right colour for the value
          fCurrentColor=fValueColors[fISMData.getColorForValueIndex()];

          //draw SLA strip at bottom of graph
          plotDVCStatusLine(numberOfValues, argStatus, argTimes);

          //draw the value line
          drawLinegraph(numberOfValues, arg, argTimes, false);

          //draw legend
          drawLegend(fISMData.getValueName(), fCurrentColor);
        }
      break;
    }

    labelYAxis(YAxisHeight);
    drawXAxis(minTime, maxTime, fNumberOfXLines);

    // The two half axes use 2 lines each, matching the 4 lines of the single positive axis.
    if(fISMData.getNegativeValues())
    {
      drawYAxis(0, (YAxisHeight*-1), 2);
      drawYAxis(0, YAxisHeight, 2);
    }
    else
    {
      drawYAxis(0, YAxisHeight, 4);
    }

    drawSLABoxes(minTime, maxTime, fISMData.getSLABuckets());
    drawSLALabels(minTime, maxTime, fISMData.getSLABuckets());

    //draw the border
    drawBorder();

  }


  /*
  Draws the value line on a line chart
  */
  protected final void drawLinegraph(int numberOfValues, double[] values, long[] times, boolean highlighted)
  {
    drawLinegraph(numberOfValues, values, times, null, highlighted, true);
  }

  protected final void drawLinegraph(int numberOfValues, double[] values, long[] times, boolean highlighted, boolean breaks)
  {
    drawLinegraph(numberOfValues, values, times, null, highlighted, breaks);
  }


  /*
  Draws the value line on a line chart taking into account breaks (ignoring zero values option) and hightlighted value.
  The order the values and times needs to be correct, normally the values are supplied in chronological order.

  This method optimises the plotting of the line graphs by coping values into new arrays dependent on the status.

  */
  protected final void drawLinegraph(int numberOfValues, double[] values, long[] times, int[] status, boolean highlighted, boolean breaks)
  {
    int counter = 0;             //variable for counter
    int xPos = 0;                //x position of graph
    int xPosNext = 0;            //x position of the next pixel on graph
    int yPos = 0;                //y position of the graph
    int yPosNext = 0;            //y position of the next pixel on the graph
    int status_[] = status;

    // Returning here means an empty series never reads the status array.
    if(0 == numberOfValues)
      return;

    //We only want to use the server status, not a multiple value status
    if(null == status_)
      status_ = fISMData.getStatus();

    /*
    First copy the values into new arrays. Zero values are only kept when breaks
    are used and the value had a status of 3, so the status color is drawn.
    */

    int counterHere = 0;
    // Both arrays are sized for the worst case. Only the first counterHere entries are filled and
    // read.
    long[] newTimes = new long[numberOfValues];
    double[] newValues = new double[numberOfValues];

    for(int i=0; i < numberOfValues; i++)
    {
      // Non-zero values are always kept. A zero is kept only when breaks is true and its status is
      // 3. For example, with breaks on a zero of status 2 is dropped, while a zero of status 3
      // stays and splits the line. The status array must be at least numberOfValues long.
      if((true == breaks || values[i] != 0) && (values[i] != 0 || status_[i] == 3))
      {
        newTimes[counterHere] = times[i];
        newValues[counterHere] = values[i];
        counterHere++;
      }
    }

    // With breaks, every kept zero ends a run, and each run of non-zero values is drawn as a
    // separate line.
    if(true == breaks)
    {
      while(counter < counterHere)
      {
        //keep going until a non-zero value is found
        for( ; counter < counterHere; counter++)
        {
          if(newValues[counter] != 0)
            break;
        }

        for( ; counter < counterHere; counter++)
        {

          //breaks where there are zero values in between a line graph
          if(newValues[counter] == 0)
            break;

          xPos = getXPos(newTimes[counter]);
          yPos = getYPos(newValues[counter]/fModifier);

          // The last value of a run draws a zero-length line to itself, so a single isolated value
          // still shows as a dot. The end-of-array test comes first so counter+1 is never read
          // past counterHere.
          if (counter == counterHere-1 || newValues[counter+1] == 0)
          {
            xPosNext = getXPos(newTimes[counter]);
            yPosNext = getYPos(newValues[counter]/fModifier);
          }
          else
          {
            if(newValues[counter+1] != 0)
            {
              xPosNext = getXPos(newTimes[counter+1]);
              yPosNext = getYPos(newValues[counter+1]/fModifier);
            }
          }
          // Points are clamped to fYOffset, so values above the axis height are drawn along the
          // top edge of the plot.
          yPos = max(fYOffset, yPos);
          yPosNext = max(fYOffset, yPosNext);

          fGDImage.gdImageLine(xPos, yPos, xPosNext, yPosNext, fCurrentColor);

          //draw an extra line above and below the original line if
          //highlighted value is true
          if(true == highlighted)
          {
            // The highlighted line is drawn three times: one pixel up, then one pixel down from
            // the original. This gives a line three pixels thick, clamped to fYOffset through
            // fYOffset+fYDim.
            yPos--;
            yPosNext--;

            yPos = max(fYOffset, yPos);
            yPosNext = max(fYOffset, yPosNext);

            fGDImage.gdImageLine(xPos, yPos, xPosNext, yPosNext, fCurrentColor);

            yPos += 2;
            yPosNext += 2;

            yPos = min((fYOffset+fYDim), yPos);
            yPosNext = min((fYOffset+fYDim), yPosNext);

            fGDImage.gdImageLine(xPos, yPos, xPosNext, yPosNext, fCurrentColor);
          }
        }
      }
    }
    else
    {
      //uses X, Y position of the current value and the next value and draws
      //a line between them.
      for (int i = 0; i < counterHere-1; i++)
      {
        // Fewer than two kept values draw nothing in this mode.
        xPos = getXPos(newTimes[i]);
        xPosNext = getXPos(newTimes[i+1]);
        yPos = getYPos(newValues[i]/fModifier);
        yPosNext = getYPos(newValues[i+1]/fModifier);

        yPos = max(fYOffset, yPos);
        yPosNext = max(fYOffset, yPosNext);

        fGDImage.gdImageLine(xPos, yPos, xPosNext, yPosNext, fCurrentColor);

        //draw an extra line above and below the original line if
        //highlighted value is true
        if(true == highlighted)
        {
          yPos--;
          yPosNext--;

          yPos = max(fYOffset, yPos);
          yPosNext = max(fYOffset, yPosNext);

          fGDImage.gdImageLine(xPos, yPos, xPosNext, yPosNext, fCurrentColor);

          yPos += 2;
          yPosNext += 2;

          yPos = min((fYOffset+fYDim), yPos);
          yPosNext = min((fYOffset+fYDim), yPosNext);

          fGDImage.gdImageLine(xPos, yPos, xPosNext, yPosNext, fCurrentColor);
        }
      }
    }
  }


  /*
  Draws the multiple values as line charts on a graph. The highlighted value is
  drawn last. Values of a comparative group use their own times and status.
  */
  private void drawLinegraphMultipleValues(int numberOfValues, double[][] values,
  long[] times)
  {
    int value = fISMData.getHighlightedValueIndex();
    boolean done = false;
    long[] timesForValues = null;
    int[] statusForValues = null;

    if(0 == numberOfValues)
      return;

    // The highlighted series is skipped here and drawn after the loop, so it lies on top of the
    // others. If its index is out of range, done stays false and it is never drawn.
    for (int i = 0; i < values.length; i++)
    {
      //Using the modulas in fISMData to determine the colour to use.
      fCurrentColor = fValueColors[fISMData.getColorForMultipleValueIndex(i)];

      if(i == value)
      {
        done = true;
      }
      else
      {
        // Series in a comparative group carry their own times and status and always use breaks.
        // Each values[i] must hold at least numberOfValues entries.
        if(true == fComparativeGroup)
        {
          timesForValues = fISMData.getTimesForMultipleValueIndex(i);
          statusForValues = fISMData.getStatusForMultipleValueIndex(i);
          drawLinegraph(numberOfValues, values[i], timesForValues, statusForValues, false, true);
        }
        else
        {
          drawLinegraph(numberOfValues, values[i], times, false);
        }
      }
    }

    if(true == done)
    {
      //picks the color for the highlighted value.
      fCurrentColor = fValueColors[fISMData.getColorForMultipleValueIndex(value)];

      if(true == fComparativeGroup)
      {
        timesForValues = fISMData.getTimesForMultipleValueIndex(value);
        statusForValues = fISMData.getStatusForMultipleValueIndex(value);
        drawLinegraph(numberOfValues, values[value], timesForValues, statusForValues, true, true);
      }
      else
      {
        drawLinegraph(numberOfValues, values[value], times, true);
      }
    }
  }


  /*
  Determine the y axis height for the chart. If positive values and negative values
  exist then the max value for all the values will be chosen, otherwise if the min
  value only contains negative values then it will use the max value in those. If
  a modifer has been set then this is worked out as well. This is needed to work out the position of
  each value on the y axis. The new property of high value can be used to change the y axis height.
  The value set for this will completely override any other calculation.
  */
  protected final double getYAxisHeight()
  {
    // The larger magnitude of max and min is used. For example, max 40 and min -75 give 75; with
    // modifier 1 and zoom 1 that becomes 75.75 before scaling.
    double YAxisHeight = fISMData.getMax();
    double minValue = fISMData.getMinIndividualValue();

    //if the max value was a negative value use the min individual value if it
    //is a larger value.
    if(Math.abs(minValue) > Math.abs(YAxisHeight))
      YAxisHeight = Math.abs(minValue);

    //YAxisHeight = number of units * 1.01 * zoom
    YAxisHeight = scale((YAxisHeight/fModifier)*1.01f*fZoom, YAxisHeight);

    //check to see if a highest value exists, if it does then this
    //values getting assigned to the yAxisHeight.
    if(!fHighestValue.equals(""))
    {
      try
      {
        // A set highest value replaces the computed height completely. If it does not parse, the
        // error is logged and the computed height is kept.
        YAxisHeight = getUnitModifier(YAxisHeight) * Double.valueOf(fHighestValue).doubleValue();
      }
      catch(NumberFormatException nfe)
      {
        UtilityErrorlog.Add("This should contain a double value :" + fHighestValue, 3);
      }
    }
    return(YAxisHeight);
  }


  /*
  Plots the status line of values on a line chart that has multiple values of the same graph (using DVC)
  */
  protected final void plotDVCStatusLine(int numberOfValues, int[] status, long[] times)
  {
    int next = 0;         //the next integer
    int barWidthIncrement = 0;
    int errorColor = 0;

    if(0 == numberOfValues)
      return;

    // Comparative groups draw no status strip at all.
    if(true == fComparativeGroup)
      return;   //no status line when in a comparative group

    //Draws the over the graph status line
    if(6 == fGranular)
    {
      // Granularity 6 and 5 use fixed bar widths from integer division: 600 pixels give 5 and 1
      // respectively.
      barWidthIncrement = fXDim / 120;
    }
    else if(5 == fGranular)
    {
      barWidthIncrement = fXDim / 360;
    }
    else
    {
      // The bar width follows the average pixel spacing of the samples. For example, fXDim 600, a
      // span of 3600, 60 values and fXAxisLength 3600 give 1 + 2160000/216000 = 11.
      barWidthIncrement = (int) (1 + ((long)fXDim * (times[numberOfValues-1] - times[0])) / (numberOfValues * fXAxisLength));
    }

    for(int counter=0; counter < numberOfValues; counter++)
    {

      // The status codes are 1 good, 2 marginal and 3 failed. Anything else is drawn in the dark
      // colour.
      switch(status[counter])
      {
        case 1:
          errorColor=fGreenColor;
        break;

        case 2:
          errorColor=fYellowColor;
        break;

        case 3:
          errorColor=fRedColor;
        break;

        default:
          errorColor=fDarkColor;
      }

      //Draws the error status line on the graph
      next = getXPos(times[counter]);
      // The adjusted width carries over to the following bars.
      barWidthIncrement = checkBarThickness(barWidthIncrement, next);

      for (int i = 0; i < barWidthIncrement; i++)
      {
        // Each bar is made of one-pixel vertical lines in the strip below the plot area.
        fGDImage.gdImageLine((next+i), (fSLAStripStart+fYOffset+fYDim), (next+i), (fSLAStripEnd+fYOffset+fYDim), errorColor);
      }
    }
  }

}
