/*
 * Writes a report frameset page from the given input string: a title is built from parameters
 * parsed out of it, then the resize script, page head, frameset and closing tags are emitted in
 * that order.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

public final class ISMReportFrame
implements Serializable
{

  public ISMReportFrame(InputString inputString)
  {
    ISMParameters ismParameters = new ISMParameters(inputString);
    String title = null;


    title = UtilityGenerateHtml.GenerateTitle(ismParameters);

    UtilityGenerateHtml.JSResizeToScaleFactor("HeaderForm", inputString);
    UtilityGenerateHtml.PageStartNoBody(title, 0, inputString);
    UtilityGenerateHtml.ReportFrameSet(inputString);
    UtilityGenerateHtml.PageEndNoBody(inputString);
  } //ISMReportFrame()

}
