/*
 * Writes the header of a graph page into an InputString: date navigation arrows, a title, refresh,
 * print and close icons and, for views other than 0 and 1, a GET form with snap, zoom, top value
 * and scale controls. generateHTML builds every link by setting a value on the shared
 * ISMParameters, calling buildShortLink, and later putting the old value back, so each setter must
 * come before the buildShortLink it is meant to affect. changeDate turns the parameters' year,
 * month, day and hour into a shifted date string for the arrows. escapeHtml escapes the profile
 * and group names placed in the title.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Holds no state of its own beyond the two references passed to the constructor, so all output
 * goes to that InputString and all settings come from that ISMParameters.
 */
public final class ISMHeader implements Serializable
{
    /**
     * Output sink that every UtilityGenerateHtml call in generateHTML appends to, in the order the
     * calls are made.
     */
    private final InputString fInputString;
    /**
     * Shared parameters that generateHTML reads and changes for a while to build links; snap,
     * zoom, printable and date are set back before the method ends.
     */
    private final ISMParameters fISMParameters;

    public ISMHeader(InputString aInputString, ISMParameters input)
    {
        super();

        fInputString = aInputString;
        fISMParameters = input;
    }

    /**
     * The HTML is emitted strictly top to bottom, so every TableStart, TableRowStart and
     * TableCellStart has its End call later in the same branch; moving or dropping one call breaks
     * the nesting of the page.
     */
    public final void generateHTML()
    {
        boolean printable = false;
        String labelit = null;
        String labelFast = null;
        String linkTo = null;
        String fastDate = null;

        int hour = 0;
        int adjust = 0;
        int view = 0;
        String printer = null;
        String viewstring = null;
        String subTitle = null;

        float zoom = 0;

        String[] scaleFactorsChoice = {"0.6", "0.7", "0.8", "0.9", "1.0", "1.1", "1.2", "1.3", "1.4", "1.5"};

        // Adds the current scale factor string to the fixed choices so that the select list passed
        // to SelectAndSubmitAndResize can hold the value now in use.
        scaleFactorsChoice = UtilityStringFunction.AddStringToArray(scaleFactorsChoice, fISMParameters.getScaleFactorString());

        // Below a scale of 1.0 the fourth argument of the subtitle cells drops from 1 to 0.
        if (fISMParameters.getScaleFactor() < 1.0d)
        {
            adjust = -1;
        }

        view = fISMParameters.getView();

        printable = fISMParameters.getPrintable();

        // When the page is already printable the icon calls the browser's print; otherwise the
        // link reloads this page in the frame named printframe with printable set to true.
        if (printable)
        {
            printer = "<a href=\"javascript:self.print() \">";
        }
        else
        {
            boolean old = fISMParameters.getPrintable();

            fISMParameters.setPrintable(true);

            printer = "<a target=\"printframe\" href=\"" + fISMParameters.buildShortLink() + "\">";

            // Putting the old flag back keeps every later link on this page non-printable.
            fISMParameters.setPrintable(old);
        }

        // The zoom and scale controls are only shown for views other than 0 and 1
        if (view == 0 || view == 1)
        {
            viewstring = "false";
        }
        else
        {
            viewstring = "true";
        }

        int reportview = fISMParameters.getReportView();
        String rightBottomCenter = "left";
        boolean reportverview = false;

        // Report view 4 centers the scale control and hides the snap, zoom and top value controls
        // in the form row.
        if (reportview == 4)
        {
            rightBottomCenter = "center";
            reportverview = true;
        }

        int granul = fISMParameters.getGranular();

        // Granularity 4 uses day steps; the hour is moved to the current hour of the time zone
        // adjusted clock and the date refreshed, before olddate is read, so this change stays in
        // the parameters after the method returns.
        if (4 == granul)
        {
            GregorianCalendar fDateLocal1 = new GregorianCalendar(TimeZone.getDefault());

            UtilityCalendar.ApplyTZOffset(fDateLocal1, fISMParameters.getTZUse());

            hour = fDateLocal1.get(Calendar.HOUR_OF_DAY);
            fISMParameters.setHour(hour);
            fISMParameters.refreshDate();
        }

        // Saved so the date can be restored once all four arrow links have been built from shifted
        // dates.
        String olddate = fISMParameters.getDate();

        UtilityGenerateHtml.JSResizeToScaleFactor("HeaderForm", fInputString);
        UtilityGenerateHtml.JSEscapeLink(fInputString);
        UtilityGenerateHtml.TableStart(100, fInputString);
        UtilityGenerateHtml.TableRowStart(fInputString);
        UtilityGenerateHtml.TableCellStart(10, fInputString);
        UtilityGenerateHtml.TableStart("left", fInputString);
        UtilityGenerateHtml.TableRowStart(fInputString);

        // linkTo/labelit hold the slow step, fastDate/labelFast the fast step
        switch (fISMParameters.getGranular())
        {
            case 0:
                linkTo = changeDate(0, -1);
                labelit = "Back 1 year";
                fastDate = changeDate(0, -3);
                labelFast = "Back 3 years";
                break;

            case 1:
                linkTo = changeDate(2, -3);
                labelit = "Back 3 months ";
                fastDate = changeDate(0, -1);
                labelFast = "Back 1 year";
                break;

            case 2:
                linkTo = changeDate(2, -1);
                labelit = "Back 1 month";
                fastDate = changeDate(2, -3);
                labelFast = "Back 3 months";
                break;

            case 3:
                linkTo = changeDate(4, -7);
                labelit = "Back 1 week";
                fastDate = changeDate(4, -28);
                labelFast = "Back 1 month";
                break;

            case 4:
                linkTo = changeDate(4, -1);
                labelit = "Back 1 day";
                fastDate = changeDate(4, -7);
                labelFast = "Back 1 week";
                break;

            case 5:
                linkTo = changeDate(6, -1);
                labelit = "Back 1 hour";
                fastDate = changeDate(6, -3);
                labelFast = "Back 3 hours";
                break;

            case 6:
                linkTo = changeDate(6, -1);
                labelit = "Back 1 hour";
                fastDate = changeDate(6, -3);
                labelFast = "Back 3 hours";
                break;

            default:
                linkTo = changeDate(4, -1);
                labelit = "Back 1 day";
                fastDate = changeDate(4, -7);
                labelFast = "Back 1 week";

                break;
        }

        // The fast link is written first so it is the outermost left arrow; setDate must come
        // before buildShortLink because the link is built from the date then held.
        fISMParameters.setDate(fastDate);

        UtilityGenerateHtml.ImageToLink("leftfast", labelFast, "left", fISMParameters.buildShortLink(),
                fInputString);

        fISMParameters.setDate(linkTo);

        UtilityGenerateHtml.ImageToLink("leftslow", labelit, "left", fISMParameters.buildShortLink(),
                fInputString);

        // Same step sizes as the backward switch with the sign reversed, and the default again
        // matches granularity 4.
        switch (fISMParameters.getGranular())
        {
            case 0:
                linkTo = changeDate(0, 1);
                labelit = "Forward 1 year";
                fastDate = changeDate(0, 3);
                labelFast = "Forward 3 years";
                break;

            case 1:
                linkTo = changeDate(2, 3);
                labelit = "Forward 3 months";
                fastDate = changeDate(0, 1);
                labelFast = "Forward 1 year";
                break;

            case 2:
                linkTo = changeDate(2, 1);
                labelit = "Forward 1 month";
                fastDate = changeDate(2, 3);
                labelFast = "Forward 3 months";
                break;

            case 3:
                linkTo = changeDate(4, 7);
                labelit = "Forward 1 week";
                fastDate = changeDate(4, 28);
                labelFast = "Forward 1 month";
                break;

            case 4:
                linkTo = changeDate(4, 1);
                labelit = "Forward 1 day";
                fastDate = changeDate(4, 7);
                labelFast = "Forward 1 week";
                break;

            case 5:
                linkTo = changeDate(6, 1);
                labelit = "Forward 1 hour";
                fastDate = changeDate(6, 3);
                labelFast = "Forward 3 hours";
                break;

            case 6:
                linkTo = changeDate(6, 1);
                labelit = "Forward 1 hour";
                fastDate = changeDate(6, 3);
                labelFast = "Forward 3 hours";
                break;

            default:
                linkTo = changeDate(4, 1);
                labelit = "Forward 1 day";
                fastDate = changeDate(4, 7);
                labelFast = "Forward 1 week";

                break;
        }

        // Slow comes before fast on the right so the fast arrow ends up outermost, mirroring the
        // left side.
        fISMParameters.setDate(linkTo);
        UtilityGenerateHtml.ImageToLink("rightslow", labelit, "left", fISMParameters.buildShortLink(), fInputString);

        fISMParameters.setDate(fastDate);
        UtilityGenerateHtml.ImageToLink("rightfast", labelFast, "left", fISMParameters.buildShortLink(), fInputString);

        UtilityGenerateHtml.TableRowEnd(fInputString);
        UtilityGenerateHtml.TableEnd(fInputString);
        UtilityGenerateHtml.TableCellEnd(fInputString);
        UtilityGenerateHtml.TableCellStart("center", 80, fInputString);
        UtilityGenerateHtml.TableStart("center", fInputString);
        UtilityGenerateHtml.TableRowStart(fInputString);

        // A comparative group gives the title only when it is set and differs from the datalog
        // directory; otherwise the profile is shown, and the literal profile "ALL" gives the all
        // profiles wording.
        if ((null != fISMParameters.getComparativeGroup()) && (false == fISMParameters.getComparativeGroup().equals(fISMParameters.getDatalogDirectory())))
        {
            subTitle = "<b>" + Monitor.GetGraphBrand() + " for comparative group " +
                    escapeHtml(fISMParameters.getComparativeGroup()) + "</b>";

            UtilityGenerateHtml.TableCell("center", 100, subTitle, 1 + adjust, fInputString);
        }
        else
        {
            if (fISMParameters.getProfile().equals("ALL"))
            {
                subTitle = "<b>" + Monitor.GetGraphBrand() + " for all profiles</b>";
            }
            else
            {
                subTitle = "<b>" + Monitor.GetGraphBrand() + " for profile " + escapeHtml(fISMParameters.getProfile()) + "</b>";
            }

            UtilityGenerateHtml.TableCell("center", 100, subTitle, 1 + adjust, fInputString);
        }

        UtilityGenerateHtml.TableRowEnd(fInputString);
        UtilityGenerateHtml.TableEnd(fInputString);
        UtilityGenerateHtml.TableCellEnd(fInputString);
        UtilityGenerateHtml.TableCellStart(10, fInputString);
        UtilityGenerateHtml.TableStart("right", fInputString);
        UtilityGenerateHtml.TableRowStart(fInputString);

        // Refresh, print and close icons sit in the right hand cell; the print icon uses the
        // printer anchor chosen above.
        UtilityGenerateHtml.ImageToReload("refresh", "right", "Refresh", fInputString);
        UtilityGenerateHtml.ImageToPrint("print", "print this window", "right", fInputString, printer);
        UtilityGenerateHtml.ImageToCloseOriginal("cross", "Close this window", "right", 0,
                fInputString);

        UtilityGenerateHtml.TableRowEnd(fInputString);
        UtilityGenerateHtml.TableEnd(fInputString);
        UtilityGenerateHtml.TableCellEnd(fInputString);
        UtilityGenerateHtml.TableRowEnd(fInputString);

        // Restored after the arrow links and before the form so the snap and zoom links and the
        // hidden inputs carry the page's own date.
        fISMParameters.setDate(olddate);

        // The form row is written only when viewstring was set to "true", that is for views other
        // than 0 and 1.
        if (viewstring.equals("true"))
        {
            UtilityGenerateHtml.TableRowStart(fInputString);
            UtilityGenerateHtml.EmptyTableCell(10, fInputString);
            UtilityGenerateHtml.TableCellStart("center", 80, fInputString);
            UtilityGenerateHtml.TableStart("center", fInputString);
            UtilityGenerateHtml.NamedFormStart("HeaderForm", "GET", fInputString);
            UtilityGenerateHtml.TableRowStart(fInputString);

            if (false == reportverview)
            {
                // Each snap link is built with a temporary snap value, and the old value is put
                // back so the zoom links and hidden inputs are not affected.
                String tempstore = fISMParameters.getSnapTo();

                fISMParameters.setSnapTo("maximum");

                UtilityGenerateHtml.ImageToLink("norm_max", "Snap to largest", "left",
                        fISMParameters.buildShortLink(), fInputString);

                fISMParameters.setSnapTo("minimum");

                UtilityGenerateHtml.ImageToLink("norm_min", "Snap to smallest", "left",
                        fISMParameters.buildShortLink(), fInputString);

                fISMParameters.setSnapTo(tempstore);

                UtilityGenerateHtml.TableCell("left", "&nbsp;&nbsp;", fInputString);
                // Zoom in halves the zoom value and zoom out doubles it; the label shows 1/zoom as
                // a percentage, so zoom 0.5 shows "200.0 %" with links carrying 0.25 and 1.0.
                zoom = fISMParameters.getZoom();
                fISMParameters.setZoom(zoom * 0.5f);

                UtilityGenerateHtml.ImageToLink("plus", "Zoom in", "right", fISMParameters.buildShortLink(),
                        fInputString);

                String temp = new Float(1.f / zoom * 100f).toString();

                UtilityGenerateHtml.TableCell("center", "<b>" + temp + "&nbsp;%</b>", fInputString);
                fISMParameters.setZoom(zoom * 2.f);

                UtilityGenerateHtml.ImageToLink("minus", "Zoom out", "left", fISMParameters.buildShortLink(),
                        fInputString);

                // Set back to the value read above so the hidden inputs written into the form
                // carry the unchanged zoom.
                fISMParameters.setZoom(zoom);
                UtilityGenerateHtml.TableCell("left", "&nbsp;&nbsp;", fInputString);

                String topval = fISMParameters.getHighestValue();

                // A missing top value is shown as an empty edit field rather than the text "null".
                if (topval == null)
                {
                    topval = "";
                }

                UtilityGenerateHtml.TableCellStart("left", fInputString);
                UtilityGenerateHtml.TableStart(100, fInputString);
                UtilityGenerateHtml.TableRowStart(fInputString);
                UtilityGenerateHtml.TableCellStart("bottom", fInputString);

                UtilityGenerateHtml.Image("yaxis", "", "Top value on the y-axis", fInputString);

                UtilityGenerateHtml.TableCellEnd(fInputString);
                UtilityGenerateHtml.TableCellStart("left", fInputString);

                UtilityGenerateHtml.EditDetailSimple("HighestValue", topval, 4, fInputString);

                UtilityGenerateHtml.TableCellEnd(fInputString);
                UtilityGenerateHtml.TableRowEnd(fInputString);
                UtilityGenerateHtml.TableEnd(fInputString);
                UtilityGenerateHtml.TableCellEnd(fInputString);
            }

            UtilityGenerateHtml.TableCellStart(rightBottomCenter, fInputString);
            UtilityGenerateHtml.TableStart(rightBottomCenter, fInputString);
            UtilityGenerateHtml.TableRowStart(fInputString);
            UtilityGenerateHtml.TableCellStart("bottom", fInputString);
            UtilityGenerateHtml.Image("graphscale", "", "Change scale of the graph", fInputString);
            UtilityGenerateHtml.TableCellEnd(fInputString);
            // The select lists the fixed choices plus the current scale factor added at the start
            // of this method.
            UtilityGenerateHtml.SelectAndSubmitAndResize("", "ScaleFactor", scaleFactorsChoice, fInputString);

            UtilityGenerateHtml.TableRowEnd(fInputString);
            UtilityGenerateHtml.TableEnd(fInputString);
            UtilityGenerateHtml.TableCellEnd(fInputString);
            UtilityGenerateHtml.TableRowEnd(fInputString);
            // Written inside the form, before FormEnd, so the hidden inputs are sent along with
            // the HighestValue and ScaleFactor fields on a GET submit.
            fISMParameters.outputHiddenInputsForHeader(fInputString);
            UtilityGenerateHtml.FormEnd(fInputString);
            UtilityGenerateHtml.TableEnd(fInputString);
            UtilityGenerateHtml.TableCellEnd(fInputString);
            UtilityGenerateHtml.EmptyTableCell(10, fInputString);
            UtilityGenerateHtml.TableRowEnd(fInputString);
        }

        // Closes the outer 100 wide table opened before the navigation row.
        UtilityGenerateHtml.TableEnd(fInputString);

    }

    /**
     * This returns null for null. Otherwise it replaces < > & " and ' with entities, so "a<b"
     * becomes "a&lt;b". All other characters are copied as they are.
     */
    static String escapeHtml(String text)
    {
        if (text == null)
        {
            return null;
        }

        // The builder starts at the input length and grows as entities lengthen the text.
        StringBuilder sb = new StringBuilder(text.length());

        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);

            switch (c)
            {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }

        return sb.toString();
    }

    /**
     * Shifts the current parameter date by a number of parts.
     * datepart: 0 = years, 2 = months, 4 = days, 6 = hours.
     */
    private String changeDate(int datepart, int numberofparts)
    {
        String returnDate = null;

        int fYear = fISMParameters.getYear();
        int fMonth = fISMParameters.getMonth();
        int fDay = fISMParameters.getDay();
        int fHour = fISMParameters.getHour();
        Date temp = null;

        // Build a calendar from the current parameters, truncated to the hour
        GregorianCalendar aDate = new GregorianCalendar(TimeZone.getDefault());

        aDate.set(Calendar.YEAR, fYear);
        // The parameters count months from 1 while Calendar counts from 0.
        aDate.set(Calendar.MONTH, fMonth - 1);
        aDate.set(Calendar.DAY_OF_MONTH, fDay);
        aDate.set(Calendar.HOUR_OF_DAY, fHour);
        aDate.set(Calendar.MINUTE, 0);
        aDate.set(Calendar.SECOND, 0);

        // Hour and day steps are done by adding a fixed number of milliseconds to this instant, so
        // a step past the end of a day, month or year rolls over through the calendar, for example
        // hour 23 plus one hour gives hour 0 of the next day.
        long lcalled_time = aDate.getTime().getTime();

        switch (datepart)
        {
            case 6:
                // 3,600,000 milliseconds per hour; year, month, day and hour are all read back
                // because any of them can change.
                temp = new Date(lcalled_time + (numberofparts * 3600000L));
                aDate.setTime(temp);
                fYear = aDate.get(Calendar.YEAR);
                fMonth = aDate.get(Calendar.MONTH) + 1;
                fDay = aDate.get(Calendar.DAY_OF_MONTH);
                fHour = aDate.get(Calendar.HOUR_OF_DAY);

                break;

            case 4:
                // 86,400,000 milliseconds per day, so a step of 28 days moves four weeks whatever
                // the month's length.
                temp = new Date(lcalled_time + (numberofparts * 86400000L));
                aDate.setTime(temp);
                fYear = aDate.get(Calendar.YEAR);
                fMonth = aDate.get(Calendar.MONTH) + 1;
                fDay = aDate.get(Calendar.DAY_OF_MONTH);
                fHour = aDate.get(Calendar.HOUR_OF_DAY);

                break;

            // A year step changes only the year; month, day and hour are kept as they are.
            case 0:
                fYear += numberofparts;

                break;

            case 2:
                // Wraps by at most one year, which fits the steps of 1 and 3 months used here; for
                // example month 2 minus 3 gives -1, then 11 of the year before.
                fMonth += numberofparts;

                if (fMonth < 1)
                {
                    fMonth += 12;
                    fYear--;
                }
                else if (fMonth > 12)
                {
                    fMonth -= 12;
                    fYear++;
                }

                break;
        }

        // Any datepart other than 0, 2, 4 or 6 skips the switch and returns the current date
        // unchanged.
        returnDate = UtilityCalendar.CreateDateString(fYear, fMonth, fDay, fHour);

        return returnDate;

    }
}
