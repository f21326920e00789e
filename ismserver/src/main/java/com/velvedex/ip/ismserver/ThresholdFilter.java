/*
 * Holds three percentage thresholds (failed, marginal and good) for one numbered filter. The texts
 * come from the request's FilterFailed<n>, FilterMarginal<n> and FilterGood<n> fields, or from
 * setValues. validateValues parses them to floats and sets the invalid flag. The same field names
 * are used to write an edit row and hidden inputs, so values go back and forth through the form.
 * The numeric getters return 101 or -1 for blank texts.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

public final
class ThresholdFilter implements Serializable
{
  private float		fFailedPercent;
  private float		fMarginalPercent;
  private float		fGoodPercent;

  private String	fFailedPercentString;
  private String	fMarginalPercentString;
  private String	fGoodPercentString;

  private boolean	fInvalid = false;

  private String[]	fFieldInternals;

  private InputString	fInputString;

  public final static int kNUMBEROFFILTERS = 2;


  //////////////////////////////////////////////////////////////////////////////
  //                             Constructor                                  //
  //////////////////////////////////////////////////////////////////////////////


  public
  ThresholdFilter
    (
    InputString	rInputString,
    int		rPosition
    )
  {
    fInputString = rInputString;

    setFieldInternals (rPosition);

    setFieldValues ();
  }


  /**
   * This constructor leaves the texts null, so setValues must run before any getter that calls
   * equals on them.
   */
  public
  ThresholdFilter
    (int rPosition)
  {
    setFieldInternals (rPosition);
  }


  //////////////////////////////////////////////////////////////////////////////
  //                                 Private                                  //
  //////////////////////////////////////////////////////////////////////////////


  private void
  setFieldInternals
    (int rPosition)
  {
    fFieldInternals = new String[3];

    // For example, position 2 gives "FilterFailed2", "FilterMarginal2" and "FilterGood2".
    fFieldInternals[0] = "FilterFailed" + rPosition;
    fFieldInternals[1] = "FilterMarginal" + rPosition;
    fFieldInternals[2] = "FilterGood" + rPosition;
  }


  //////////////////////////////////////////////////////////////////////////////
  //                                 Public                                   //
  //////////////////////////////////////////////////////////////////////////////


  public final void
  setValues
    (
    String	rFailedPercent,
    String	rMarginalPercent,
    String	rGoodPercent
    )
  {
    fFailedPercentString = rFailedPercent;
    fMarginalPercentString = rMarginalPercent;
    fGoodPercentString = rGoodPercent;

    validateValues ();
  }


  private void
  setFieldValues ()
  {
    fFailedPercentString = fInputString.getValue (fFieldInternals[0]);
    fMarginalPercentString = fInputString.getValue (fFieldInternals[1]);
    fGoodPercentString = fInputString.getValue (fFieldInternals[2]);

    validateValues ();
  }


  private void
  validateValues ()
  {
    // Null becomes "", which marks a blank threshold for the getters below.
    if (null == fFailedPercentString)
      fFailedPercentString = "";

    if (null == fMarginalPercentString)
      fMarginalPercentString = "";

    if (null == fGoodPercentString)
      fGoodPercentString = "";

    try
    {
      // A blank text skips parsing, so its float keeps its earlier value: 0 on a new object, which
      // passes the range check. Float parsing ignores surrounding whitespace, so " 50 " reads as
      // 50.0.
      if (false == fFailedPercentString.equals (""))
        fFailedPercent = new Float (fFailedPercentString).floatValue ();

      if (false == fMarginalPercentString.equals (""))
        fMarginalPercent = new Float (fMarginalPercentString).floatValue ();

      if (false == fGoodPercentString.equals (""))
        fGoodPercent = new Float (fGoodPercentString).floatValue ();
    }
    catch (NumberFormatException rException)
    {
      // On a parse error the range check is skipped, and any float parsed before the bad one keeps
      // its new value.
      fInvalid = true;
      return;
    }

    // Bounds are inclusive: 100 and 0 pass, while 100.5 or -1 set the invalid flag. A valid set
    // clears a flag left by an earlier call.
    if ((fFailedPercent > 100.0f) ||
        (fFailedPercent < 0.0f) ||
        (fMarginalPercent > 100.0f) ||
        (fMarginalPercent < 0.0f) ||
        (fGoodPercent > 100.0f) ||
        (fGoodPercent < 0.0f))
      fInvalid = true;
    else
      fInvalid = false;
  }


  /**
   * Writes one table row with a title, a "good" image, an edit box five wide for the good
   * threshold, and an image for rMessageType. Only the good value is editable here; the failed and
   * marginal values travel in outputHiddenInputs.
   */
  public final void
  outputFilterHtml
    (
    String	rTitle,
    String	rMessageType,
    InputString	rInputString
    )
  {
    UtilityGenerateHtml.TableRowStart (rInputString);

    UtilityGenerateHtml.TableCellWithNoWrap ("right",
                                             rTitle +
                                             " percentage of statuses that are ",
                                             1,
                                             1,
                                             rInputString);

    UtilityGenerateHtml.Image (1,
                               "good",
                               rInputString,
                               "left",
                               "#708090");

    UtilityGenerateHtml.TableCellWithNoWrap ("center",
                                             " is less than ",
                                             1,
                                             1,
                                             rInputString);

    UtilityGenerateHtml.EditDetail (fFieldInternals[2],
                                    fGoodPercentString,
                                    5,
                                    "center",
                                    rInputString);

    UtilityGenerateHtml.TableCell ("center",
                                   "%&nbsp;&nbsp;then&nbsp;SLA&nbsp;&nbsp;",
                                   1,
                                   1,
                                   rInputString);

    UtilityGenerateHtml.Image (1,
                               rMessageType,
                               rInputString,
                               "left",
                               "#708090");

    UtilityGenerateHtml.TableRowEnd (rInputString);
  }


  public final void
  outputHiddenInputs
    (InputString rInputString)
  {
    UtilityGenerateHtml.HiddenInput (fFieldInternals[0],
                                     fFailedPercentString,
                                     rInputString);
    UtilityGenerateHtml.HiddenInput (fFieldInternals[1],
                                     fMarginalPercentString,
                                     rInputString);
    UtilityGenerateHtml.HiddenInput (fFieldInternals[2],
                                     fGoodPercentString,
                                     rInputString);
  }


  public final boolean
  getInvalid ()
  {
    return fInvalid;
  }


  public final float
  getFailedPercent
    ()
  {
    // A blank failed or marginal threshold returns 101, above any value that passes validation. A
    // blank good threshold returns -1, below any valid value.
    if (fFailedPercentString.equals (""))
      return 101.0f;
    else
      return fFailedPercent;
  }


  public final float
  getMarginalPercent
    ()
  {
    if (fMarginalPercentString.equals (""))
      return 101.0f;
    else
      return fMarginalPercent;
  }


  public final float
  getGoodPercent
    ()
  {
    if (fGoodPercentString.equals (""))
      return -1.0f;
    else
      return fGoodPercent;
  }


  public final String
  getFailedPercentString
    ()
  {
    return UtilityStringFunction.RemoveChar (fFailedPercentString, ' ');
  }


  public final String
  getMarginalPercentString
    ()
  {
    return UtilityStringFunction.RemoveChar (fMarginalPercentString, ' ');
  }


  public final String
  getGoodPercentString
    ()
  {
    return UtilityStringFunction.RemoveChar (fGoodPercentString, ' ');
  }


  public final String[]
  getSLAElements
    ()
  {
    String[]	rSLAValues;


    rSLAValues = new String[3];

    // The raw texts are returned in the order failed, marginal, good. Blanks are "" once
    // validation has run, and unlike the string getters, spaces are kept.
    rSLAValues[0] = fFailedPercentString;
    rSLAValues[1] = fMarginalPercentString;
    rSLAValues[2] = fGoodPercentString;

    return rSLAValues;
  }
}
