/*
 * Renders one page of a profile's entries for a single monitor as an HTML table, driven by the
 * request's InputString. The constructor captures monitor, profile, start index and access type,
 * loads the ProfileXML, and fixes the column count used by the image bars. showFileContents must
 * run before showFields or showLine, because it sets fMonitorObject, which both read for box sizes
 * and field titles. It writes the page start, a hidden refresh form, a header row repeated every
 * 20 entries, one row per entry, and previous/next forms that shift Index by the maximum screen
 * size. Access type 1 adds the add, edit, delete and activate/deactivate controls.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

public final class Config implements Serializable
{
    private final InputString fInputString;
    private final String fMonitor;
    private final String fProfile;
    private final int fIndex;
    private final ProfileXML fProfileXML;
    private final int fProfileAccess;
    /**
     * Base column span for the image bars drawn above and below the table.
     */
    private final int kCOLUMNS = 8;
    /**
     * Set to 8 for access type 1 and 5 otherwise. showFileContents then subtracts 2 more when
     * service monitoring is off, giving 6 or 3, so it should run once per instance.
     */
    private int fColumns;
    /**
     * Stays null until showFileContents fetches the monitor from the pool.
     */
    private GenericMonitor fMonitorObject;

    public Config(InputString inputString)
    {
        fInputString = inputString;
        fMonitor = fInputString.getMonitor();
        fProfile = fInputString.getProfile();
        fIndex = fInputString.getEntryFileIndex();
        fProfileXML = ProfileData.GetProfileXML(fProfile, this);
        fProfileAccess = fInputString.getAccessType(fProfile);
        // Access type 1 is the write-access case, the only one that draws the add, edit, delete
        // and toggle controls, so the bars get three extra columns.
        if (1 == fProfileAccess)
        {
            fColumns = kCOLUMNS;
        }
        else
        {
            fColumns = kCOLUMNS - 3;
        }
    }

    public boolean showFileContents()
    {
        // Without a loaded profile, the method returns false before writing anything. The later
        // false for an empty page comes after the page start, refresh form and table start have
        // already been written.
        if (null == fProfileXML)
        {
            return false;
        }

        EntryObject []entries = null;
        int entryCount = 0;
        InputString elementInputString = null;
        fMonitorObject = MonitorPool.getInstance().getMonitor(fMonitor);

        // Requests the page that starts at fIndex, with the screen size as page length.
        // hasMoreEntryObjects is read right afterwards so that it reflects this fetch.
        entries = fProfileXML.getEntryObjects(fMonitor, fIndex, Monitor.GetMaxScreenSize());
        boolean isMoreEntries = fProfileXML.hasMoreEntryObjects();
        // The "smaller page" flag is really the service-monitoring setting. When it is on, each
        // row gets two status cells, so when it is off the bars shrink by 2 columns.
        boolean isSmallerPage = Monitor.GetServiceMonitoring();

        if (false == isSmallerPage)
        {
            fColumns -= 2;
        }

        UtilityGenerateHtml.PageStart("Netcool/ISM Profile " + fMonitor.toUpperCase() + " Elements", true, 0,
                fInputString, false);
        UtilityGenerateHtml.JSRefreshPage("RefreshForm", Monitor.GetRefreshRate(), fInputString);
        UtilityGenerateHtml.JSEscapeLink(fInputString);
        UtilityGenerateHtml.NamedFormStart("RefreshForm", fInputString);
        fInputString.outputProfile();
        fInputString.outputMonitor();
        UtilityGenerateHtml.OutputAction(11, fInputString);
        // Keeps the current start index in the refresh form, so the timed reload shows the same
        // page.
        UtilityGenerateHtml.HiddenInput("Index", new Integer(fIndex).toString(), fInputString);
        UtilityGenerateHtml.FormEnd(fInputString);

        UtilityGenerateHtml.TableStart(90, fInputString);

        UtilityGenerateHtml.imageBar(fColumns, fInputString);
        if (null != entries && 0 != entries.length)
        {
            showFields(isSmallerPage);
            try
            {
                entryCount = entries.length;
                for (int entryLoopIndex = 0; entryLoopIndex < entryCount; entryLoopIndex++)
                {
                    if (entries[entryLoopIndex] != null)
                    {
                        entries[entryLoopIndex].setInputString(fInputString);
                        // Repeats the header before local entries 20, 40 and so on, except at the
                        // position equal to fIndex. With 50 entries and fIndex 0, headers appear
                        // before entries 0, 20 and 40. Null entries are skipped but still count
                        // toward the spacing.
                        if (0 != entryLoopIndex && 0 == entryLoopIndex % 20 && fIndex != entryLoopIndex)
                        {
                            showFields(isSmallerPage);
                        }

                        showLine(entries[entryLoopIndex], isSmallerPage);
                    }
                }
            }
            catch (ArrayIndexOutOfBoundsException abe)
            {
                // Any failure while drawing rows is logged, and rendering continues to the closing
                // bar and table, so the page still ends with the rows written so far.
                UtilityErrorlog.Add("Internal error in Config.showEntries()", abe);
            }
            catch (StringIndexOutOfBoundsException sbe)
            {
                UtilityErrorlog.Add("Internal error in Config.showEntries()", sbe);
            }
            catch (Exception re)
            {
                UtilityErrorlog.Add("Internal error in Config.showEntries()", re);
            }

            UtilityGenerateHtml.imageBar(fColumns, fInputString);
            // Because && binds tighter than ||, this reads as "not the first page, or a full page
            // with more to come". With a screen size of 100: fIndex 0 with 100 entries and more
            // yields only Next; fIndex 100 with 40 entries yields only Previous; fIndex 100 with
            // 100 entries and more yields both.
            if (fIndex >= Monitor.GetMaxScreenSize() || entryCount == Monitor.GetMaxScreenSize()
                    && true == isMoreEntries)
            {
                UtilityGenerateHtml.TableEnd(fInputString);

                UtilityGenerateHtml.TableStart(90, fInputString);
                UtilityGenerateHtml.TableRowStart(fInputString);

                if (fIndex >= Monitor.GetMaxScreenSize())
                {
                    // Cannot go negative, because this branch requires fIndex to be at least the
                    // screen size. For example, 200 - 100 gives 100.
                    Integer prevPage = new Integer(fIndex - Monitor.GetMaxScreenSize());
                    UtilityGenerateHtml.FormStart(fInputString);
                    fInputString.outputValues();
                    UtilityGenerateHtml.OutputAction(11, fInputString);
                    UtilityGenerateHtml.HiddenInput("Index", prevPage.toString(), fInputString);

                    // When Next will also be drawn, Previous is right-aligned so the two buttons
                    // meet in the middle. Alone, it is centered.
                    if (entryCount == Monitor.GetMaxScreenSize() && true == isMoreEntries)
                    {
                        UtilityGenerateHtml.TableCellStart("right", 10, fInputString);
                        UtilityGenerateHtml.ImageButton(fInputString, "pageprev", "Previous Page");
                        UtilityGenerateHtml.TableCellEnd(fInputString);
                    }
                    else
                    {
                        UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
                        UtilityGenerateHtml.ImageButton(fInputString, "pageprev", "Previous Page");
                        UtilityGenerateHtml.TableCellEnd(fInputString);
                    }

                    UtilityGenerateHtml.FormEnd(fInputString);
                }

                if (entryCount == Monitor.GetMaxScreenSize() && true == isMoreEntries)
                {
                    // Advances by one screen, so fIndex 0 with a size of 100 leads to Index 100.
                    Integer nextPage = new Integer(fIndex + Monitor.GetMaxScreenSize());
                    UtilityGenerateHtml.FormStart(fInputString);
                    fInputString.outputValues();
                    UtilityGenerateHtml.OutputAction(11, fInputString);
                    UtilityGenerateHtml.HiddenInput("Index", nextPage.toString(), fInputString);

                    // Mirrors the Previous alignment: left-aligned beside a Previous button,
                    // centered when alone.
                    if (fIndex >= Monitor.GetMaxScreenSize())
                    {
                        UtilityGenerateHtml.TableCellStart("left", 10, fInputString);
                        UtilityGenerateHtml.ImageButton(fInputString, "pagenext", "Next Page");
                        UtilityGenerateHtml.TableCellEnd(fInputString);
                    }
                    else
                    {
                        UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
                        UtilityGenerateHtml.ImageButton(fInputString, "pagenext", "Next Page");
                        UtilityGenerateHtml.TableCellEnd(fInputString);
                    }

                    UtilityGenerateHtml.FormEnd(fInputString);
                }

                UtilityGenerateHtml.TableRowEnd(fInputString);
                UtilityGenerateHtml.imageBar(fColumns, fInputString);
            }

            UtilityGenerateHtml.TableEnd(fInputString);
            UtilityGenerateHtml.PageEnd(fInputString);

            entries = null;
            elementInputString = null;
        }
        else
        {
            return false;
        }

        return true;
    }

    /**
     * Writes the header row. It relies on fMonitorObject, which is set in showFileContents, for
     * the popup box size and the field titles.
     */
    private void showFields(boolean isSmallPage)
    {
        int boxWidth = 0;
        int boxHeight = 0;
        LinkBuilder genericLink = null;
        genericLink = new LinkBuilder(Monitor.GetServerName(), Monitor.GetPort(), "ISMserver");
        int []boxDimensions = fMonitorObject.GetBoxDimensions(true);
        String []monitorFields = null;
        genericLink.addParameter("Monitor", fMonitor);
        genericLink.addParameter("Profile", fProfile);
        genericLink.addParameter("Index", fIndex);
        genericLink.addParameter("WindowName", fInputString.getWindowName());
        // The add link uses action 51 for the "transx" monitor and 12 for all others.
        if (fMonitor.equalsIgnoreCase("transx"))
        {
            genericLink.addAction(51);
        }
        else
        {
            genericLink.addAction(12);
        }

        // get box size
        boxWidth = boxDimensions[0];
        boxHeight = boxDimensions[1];

        monitorFields = fMonitorObject.getFieldTitlesShown();

        UtilityGenerateHtml.TableRowStart(fInputString);

        // build static fields seperately
        if (true == isSmallPage)
        {
            UtilityGenerateHtml.TableCell("center", "<b>Current<br>Status</b>", fInputString);
            String hourHeader = "<b>Last Hour<br>SLA Status</b>";
            // An interval of 1 gives "Last Hour", and any other value is spelled out; an interval
            // of 3, for example, gives "Last 3 Hours".
            if (Monitor.GetSLAInterval() != 1)
            {
                hourHeader = "<b>Last " + Monitor.GetSLAInterval() + " Hours<br>SLA Status</b>";
            }

            UtilityGenerateHtml.TableCell("center", hourHeader, fInputString);
        }

        for (int fieldLoopIndex = 0; fieldLoopIndex < monitorFields.length; fieldLoopIndex++)
        {
            UtilityGenerateHtml.TableCell("center", "<b>" + monitorFields[fieldLoopIndex] + "</b>",
                    fInputString);
        }

        // only show add image if user has write access
        if (1 == fProfileAccess)
        {
            // Two blank cells precede the add button, so it lines up with the per-row control
            // cells.
            UtilityGenerateHtml.EmptyTableCell(10, "right", fInputString);
            UtilityGenerateHtml.EmptyTableCell(10, "right", fInputString);
            UtilityGenerateHtml.ImageToPopup(genericLink.getShortLink(true), "add", "right", boxWidth,
                    boxHeight, "Add new " + fMonitor + " element", fInputString);
        }

        UtilityGenerateHtml.TableRowEnd(fInputString);
    }

    /**
     * Writes one entry row. The link carries the entry's line number and hash code as
     * ElementNumber and Testcode, so the edit or select action can identify the entry.
     */
    private void showLine(EntryObject entryObject, boolean isSmallPage)
    {
        LinkBuilder genericLink = null;
        String []entryObjectFields = entryObject.getFieldsShown();
        String entryLink = null;
        int []boxDimensions = fMonitorObject.GetBoxDimensions(true);

        genericLink = new LinkBuilder(Monitor.GetServerName(), Monitor.GetPort(), "ISMserver");

        genericLink.addParameter("Monitor", fMonitor);
        genericLink.addParameter("Profile", fProfile);
        genericLink.addParameter("ElementNumber", entryObject.getLineNumber());
        genericLink.addParameter("Testcode", entryObject.getHashcode());
        genericLink.addParameter("Index", fIndex);
        genericLink.addParameter("WindowName", fInputString.getWindowName());

        UtilityGenerateHtml.TableRowStart(fInputString);

        // show current status
        if (true == isSmallPage)
        {
            // Status codes map to buttons: 0 is grey "Unknown", 1 green "Good", 2 yellow
            // "Marginal", 3 red "Failed", and anything else grey "Default". Every case opens the
            // same hourly bar chart in an 860 by 620 popup with an 82 by 20 button.
            switch (entryObject.getCurrentStatus())
            {
                //meaning of call: link, buttonimage, alignment, window width and height, alt text, width and height of button
                case 0:
                    entryLink = entryObject.generateLink("hour", "Bar", "totalTime");
                    UtilityGenerateHtml.ImageToPopup(entryLink, "greybutton", "center", 860, 620, "Unknown",
                        82, 20, fInputString);
                    break;

                case 1:
                    entryLink = entryObject.generateLink("hour", "Bar", "totalTime");
                    UtilityGenerateHtml.ImageToPopup(entryLink, "greenbutton", "center", 860, 620, "Good",
                        82, 20, fInputString);
                    break;

                case 2:
                    entryLink = entryObject.generateLink("hour", "Bar", "totalTime");
                    UtilityGenerateHtml.ImageToPopup(entryLink, "yellowbutton", "center", 860, 620, "Marginal",
                        82, 20, fInputString);
                    break;

                case 3:
                    entryLink = entryObject.generateLink("hour", "Bar", "totalTime");
                    UtilityGenerateHtml.ImageToPopup(entryLink, "redbutton", "center", 860, 620, "Failed",
                        82, 20, fInputString);
                    break;
                    
                default:
                    entryLink = entryObject.generateLink("hour", "Bar", "totalTime");
                    UtilityGenerateHtml.ImageToPopup(entryLink, "greybutton", "center", 860, 620, "Default",
                        82, 20, fInputString);
            }
            
            // Uses the same code-to-colour mapping as the current status, but opens the 3-hour
            // service-level statistics, with a 71 by 22 button.
            switch (entryObject.getHourStatus())
            {
                    
                case 0:
                    entryLink = entryObject.generateLink("3hour", "Statistics", "serviceLevel");
                    UtilityGenerateHtml.ImageToPopup(entryLink, "greybutton", "center", 860, 620, "Unknown",
                        71, 22, fInputString);
                    break;

                case 1:
                    entryLink = entryObject.generateLink("3hour", "Statistics", "serviceLevel");
                    UtilityGenerateHtml.ImageToPopup(entryLink, "greenbutton", "center", 860, 620, "Good",
                        71, 22, fInputString);
                    break;

                case 2:
                    entryLink = entryObject.generateLink("3hour", "Statistics", "serviceLevel");
                    UtilityGenerateHtml.ImageToPopup(entryLink, "yellowbutton", "center", 860, 620, "Marginal",
                        71, 22, fInputString);
                    break;

                case 3:
                    entryLink = entryObject.generateLink("3hour", "Statistics", "serviceLevel");
                    UtilityGenerateHtml.ImageToPopup(entryLink, "redbutton", "center", 860, 620, "Failed",
                        71, 22, fInputString);
                    break;
                    
                default:
                    entryLink = entryObject.generateLink("3hour", "Statistics", "serviceLevel");
                    UtilityGenerateHtml.ImageToPopup(entryLink, "greybutton", "center", 860, 620, "Default",
                        71, 22, fInputString);
            }
        }

        // active entry
        for (int fieldLoopIndex = 0; fieldLoopIndex < entryObjectFields.length; fieldLoopIndex++)
        {
            // The style follows isActive, and only the field at index 1 is right-aligned; every
            // other field is left-aligned.
            if (true == entryObject.isActive())
            {
                if (1 == fieldLoopIndex)
                {
                    // second field is right-aligned
                    UtilityGenerateHtml.OutlinedTableCell("right", entryObjectFields[fieldLoopIndex], "active", "nowrap", fInputString);
                }
                else
                {
                    UtilityGenerateHtml.OutlinedTableCell("left", entryObjectFields[fieldLoopIndex], "active", "nowrap", fInputString);
                }
            }
            else
            {
                // inactive
                if (1 == fieldLoopIndex)
                {
                    // second field is right-aligned
                    UtilityGenerateHtml.OutlinedTableCell("right", entryObjectFields[fieldLoopIndex], "inactive", "nowrap", fInputString);
                }
                else
                {
                    UtilityGenerateHtml.OutlinedTableCell("left", entryObjectFields[fieldLoopIndex], "inactive", "nowrap", fInputString);
                }
            }
        }

        // select for transx, otherwise edit element if user has write access to profile
        if (fMonitor.equalsIgnoreCase("transx"))
        {
            genericLink.addAction(53);
            UtilityGenerateHtml.ImageToPopup(genericLink.getShortLink(true), "select", "right", 800, 900, "Select", "smallfixedbutton", fInputString);
        }
        else
        {
            if (1 == fProfileAccess)
            {
                genericLink.addAction(14);
                UtilityGenerateHtml.ImageToPopup(genericLink.getShortLink(true), "edit", "right", boxDimensions[0], boxDimensions[1], "Edit", "smallfixedbutton", fInputString);
            }
        }

        if (1 == fProfileAccess)
        {
            // The delete form posts action 17 together with the entry's monitor, profile, line
            // number, hash code and the current index, so the page can return to the same place.
            UtilityGenerateHtml.FormStart(fInputString);
            entryObject.outputMonitor();
            entryObject.outputProfile();
            entryObject.outputLineNumber();
            entryObject.outputHashcode();
            UtilityGenerateHtml.OutputAction(17, fInputString);
            fInputString.outputIndex();
            UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
            UtilityGenerateHtml.ImageButton("delete", "Delete", 100, 100, "smallfixedbutton", fInputString);
            UtilityGenerateHtml.TableCellEnd(fInputString);
            UtilityGenerateHtml.FormEnd(fInputString);

            String imageButton = null;
            String alternativeValue = null;
            int actionValue;

            // Toggles by current state: an active entry offers deactivate (action 29), and an
            // inactive one offers activate (action 28).
            if (true == entryObject.isActive())
            {
                imageButton = "deactivate";
                actionValue = 29;
                alternativeValue = "Deactivate";
            }
            else
            {
                imageButton = "activate";
                actionValue = 28;
                alternativeValue = "Activate";
            }

            UtilityGenerateHtml.FormStart(fInputString);
            entryObject.outputMonitor();
            entryObject.outputProfile();
            entryObject.outputLineNumber();
            entryObject.outputHashcode();
            UtilityGenerateHtml.OutputAction(actionValue, fInputString);
            fInputString.outputIndex();
            // Unlike the delete form, the toggle form also sends the unique value from the
            // request.
            fInputString.outputUnique();
            UtilityGenerateHtml.TableCellStart("left", 10, fInputString);
            UtilityGenerateHtml.ImageButton(imageButton, alternativeValue, 100, 100, "smallfixedbutton", fInputString);
            UtilityGenerateHtml.TableCellEnd(fInputString);
            UtilityGenerateHtml.FormEnd(fInputString);
        }

        UtilityGenerateHtml.TableRowEnd(fInputString);
    }
}
