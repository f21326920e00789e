/*
 * Renders the service-level-agreement part of the threshold settings from two ThresholdFilter
 * objects, index 0 for the failed level and index 1 for the marginal level, and grades measured
 * percentages against them. The InputString constructor builds both filters. The no-argument
 * constructor sets neither field, so setInputString and setThresholdFilters must be called before
 * any output, validation or testing. All HTML goes through UtilityGenerateHtml into the shared
 * fInputString.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.text.NumberFormat;

/**
 * Object to display the SLA section of the threshold settings.
 * It contains 2 <code>ThresholdFilter</code> objects,
 * from which an SLA can be set.
 */

public final class ThresholdSLA implements Serializable
{
  /**
   * Every loop and testFilters read indices 0 and 1, so an array shorter than two throws
   * ArrayIndexOutOfBoundsException.
   */
  private ThresholdFilter[]  fThresholdFilters;
  private InputString        fInputString;
  
  public ThresholdSLA(InputString inputstring)
  {
    fInputString = inputstring;
    // Allocated before createThresholdFilters, which fills slots 0 and 1 by index.
    fThresholdFilters = new ThresholdFilter[2];
    createThresholdFilters();
  }
  
  public ThresholdSLA()
  {
  }

  public void setInputString(InputString inputstring)
  {
    fInputString = inputstring;
  }
  
  public void outputHtml()
  {
    UtilityGenerateHtml.TableStart(90, fInputString);
    UtilityGenerateHtml.imageBar(1, fInputString);
    UtilityGenerateHtml.TableEnd(fInputString);
    // A second table holds the header row and the filter rows, below the image-bar table.
    UtilityGenerateHtml.TableStart(90, fInputString);
    outputHeaders();
    outputThresholdFilters();
    UtilityGenerateHtml.TableEnd(fInputString);
  }

  private void createThresholdFilters()
  {
    for (int x = 0; x < 2; x++)
    {
      fThresholdFilters[x] = new ThresholdFilter(fInputString, x);
    }
  }
  
  /**
   * The array is stored as given and needs at least two non-null elements.
   */
  public void setThresholdFilters(ThresholdFilter filters[])
  {
    fThresholdFilters = filters;
  }
  
  private void outputHeaders()
  {
    UtilityGenerateHtml.TableRowStart(fInputString);
    UtilityGenerateHtml.TableCell("left", "<b>Service&nbsp;Level&nbsp;Agreement:&nbsp;</b>", 3, 1, fInputString);
    UtilityGenerateHtml.TableRowEnd(fInputString);
    UtilityGenerateHtml.BlankLine(fInputString, 1);
  }

  private void outputThresholdFilters()
  {
    // Filter 0 shows as the "If … failed" row and filter 1 as "else if … marginal", the same order
    // and grades testFilters uses.
    fThresholdFilters[0].outputFilterHtml("If", "failed", fInputString);
    fThresholdFilters[1].outputFilterHtml("else if", "marginal", fInputString);
    // The closing row puts four empty cells before the "else SLA" label and the good image, so
    // whatever passes both filters reads as good.
    UtilityGenerateHtml.TableRowStart(fInputString);
    UtilityGenerateHtml.TableCell("center", "", fInputString);
    UtilityGenerateHtml.TableCell("center", "", fInputString);
    UtilityGenerateHtml.TableCell("center", "", fInputString);
    UtilityGenerateHtml.TableCell("center", "", fInputString);
    UtilityGenerateHtml.TableCell("center", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;else&nbsp;SLA&nbsp;", 1, 1, fInputString);
    //get 'good' image
    UtilityGenerateHtml.Image(1,
                              "good", fInputString, 
                              "left", 
                              "#708090");
    UtilityGenerateHtml.TableRowEnd(fInputString);
  }
  
  public ThresholdFilter[] getThresholdFilters()
  {
    return fThresholdFilters;
  }
  
  public void outputHiddenInputs()
  {
    for (int x = 0; x < 2; x++)
    {
      fThresholdFilters[x].outputHiddenInputs(fInputString);
    }
  }
  
  /**
   * Returns false as soon as either filter reports itself invalid.
   */
  public boolean validate()
  {
    for (int x = 0; x < 2; x++)
    {
      if (fThresholdFilters[x].getInvalid() == true)
      {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Tests the percentages against the filters.
   * Returns 3 for failed, 2 for marginal and 1 for good.
   */
  public int testFilters(float failedPercent, float marginalPercent, float goodPercent, StringBuffer error)
  {
    // The checks run in order and the first hit wins: filter 0's three limits give 3, then filter
    // 1's give 2. Example: with a filter 0 failed limit of 20 and a filter 1 failed limit of 5, a
    // failedPercent of 10 clears filter 0; if its other two checks also pass, the result is 2.
    // Only grades 3 and 2 append to error.
    if (failedPercent > fThresholdFilters[0].getFailedPercent())
    {
      error.append("Percentage failed (" + this.formatPercent(failedPercent) + ") greater than " + fThresholdFilters[0].getFailedPercent());
      return 3;
    }
    else if (marginalPercent > fThresholdFilters[0].getMarginalPercent())
    {
      error.append("Percentage marginal (" + this.formatPercent(marginalPercent) + ") greater than " + fThresholdFilters[0].getMarginalPercent());
      return 3;
    }
    else if (goodPercent < fThresholdFilters[0].getGoodPercent())
    {
      error.append("Percentage good (" + this.formatPercent(goodPercent) + ") less than " + fThresholdFilters[0].getGoodPercent());
      return 3;
    }
    else if (failedPercent > fThresholdFilters[1].getFailedPercent())
    {
      error.append("Percentage failed (" + this.formatPercent(failedPercent) + ") greater than " + fThresholdFilters[1].getFailedPercent());
      return 2;
    }
    else if (marginalPercent > fThresholdFilters[1].getMarginalPercent())
    {
      error.append("Percentage marginal (" + this.formatPercent(marginalPercent) + ") greater than " + fThresholdFilters[1].getMarginalPercent());
      return 2;
    }
    else if (goodPercent < fThresholdFilters[1].getGoodPercent())
    {
      error.append("Percentage good (" + this.formatPercent(goodPercent) + ") less than " + fThresholdFilters[1].getGoodPercent());
      return 2;
    }
    else
    {
      return 1;
    }
  }
  
  /**
   * Format percentage value to two decimal places.
   */
  private String formatPercent(float value)
  {
    // Uses the default locale with exactly two fraction digits, so 7.5 becomes "7.50", or "7,50"
    // where a comma is the decimal mark.
    NumberFormat numberformat = NumberFormat.getInstance();
    numberformat.setMaximumFractionDigits(2);
    numberformat.setMinimumFractionDigits(2);
    return numberformat.format(value);
  }
}
