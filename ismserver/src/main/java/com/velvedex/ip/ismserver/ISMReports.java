package com.velvedex.ip.ismserver;

import java.io.Serializable;

/**
 * Writes the report chosen by the request's View: the SLA calendar (the default), the day listing,
 * the graph page, or the graph itself as a PNG. All output happens in the constructor; the HTML
 * views fill the page buffer, and the image is sent on the socket by ISMImage.outputImage.
 */
public final class ISMReports
implements Serializable
{

  public ISMReports(InputString inputString)
  {
    ISMParameters ismParameters = new ISMParameters(inputString);

    try
    {
      switch (ismParameters.getView())
      {
        case 1:
          new ISMListing(inputString, ismParameters).generateHTML();
          break;
        case 2:
          new ISMImageWrapper(inputString, ismParameters).generateHTML();
          break;
        case 3:
          generateImage(inputString, ismParameters);
          break;
        default:
          new ISMCalendar(inputString, ismParameters).generateHTML();
          break;
      }
    }
    catch (CloneNotSupportedException e)
    {
      UtilityErrorlog.Add("Unable to generate ISM report", e, 3);
    }
  } //ISMReports()


  /**
   * Reads the data of the period and draws it with the image class of the report view: 0 bar,
   * 1 delta, 2 line, 3 baseline, 4 statistics.
   */
  private static void generateImage(InputString inputString, ISMParameters ismParameters)
    throws CloneNotSupportedException
  {
    ISMData ismData = new ISMData(ismParameters, inputString);
    ISMImage ismImage = null;
    int granular = ismParameters.getGranular();
    float zoom = ismParameters.getZoom();
    String timezone = ismParameters.getTZUse();
    String highestValue = ismParameters.getHighestValue();
    boolean printable = ismParameters.getPrintable();
    String colour = ismParameters.getBgColour();


    ismData.setDropDownLists();
    ismData.setData();
    // The statistics view breaks each bucket down by status.
    ismData.setSLABuckets(4 == ismParameters.getReportView());

    switch (ismParameters.getReportView())
    {
      case 1:
        ismImage = new ISMDelta(inputString, ismData, granular, zoom, timezone, highestValue, printable, colour);
        break;
      case 2:
        ismImage = new ISMLine(inputString, ismData, granular, zoom, timezone, highestValue, printable, colour);
        break;
      case 3:
        ismImage = new ISMBaseline(inputString, ismData, granular, zoom, timezone, highestValue, printable, colour);
        break;
      case 4:
        ismImage = new ISMStatistics(inputString, ismData, granular, timezone, ismData.getComparative(), colour);
        break;
      default:
        ismImage = new ISMBar(inputString, ismData, granular, zoom, timezone, highestValue, printable, colour);
        break;
    }
    ismImage.generateImage();
    ismImage.outputImage();
  } //generateImage()

}
