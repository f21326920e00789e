/*
 * Builds the HTML pages for adding and viewing a profile's transaction elements, and handles the
 * requests that add a transaction, add or delete its steps, or check a step before editing. The
 * constructor reads the request's profile, access level, entry object, element number and the
 * Expanded, Contracted and UseDefaultSLA flags, and every other method works from those fields.
 * The page builders write their output through UtilityGenerateHtml into the InputString. The
 * submit and delete methods lock the shared ProfileXML, unlock it in finally, and report their
 * outcome through the submission status plus a next page or action code. An access value of 0 is
 * refused, and only a value of 1 shows add, edit and delete buttons.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class for adding new transaction elements to XML file. There are two possible
 * formats for adding new transactions - quick and advanced.
 */
public final class Transaction implements Serializable
{
    /**
     * Profile name taken from the request; it is passed as the Profile parameter in every link and
     * hidden input built here.
     */
    private final String fProfile;
    /**
     * Access level for this profile; the submit paths refuse only 0, while the buttons appear only
     * for 1, so any other value can submit but sees no buttons.
     */
    private final int fProfileAccess;
    private final InputString fInputString;
    /**
     * Profile XML for this profile, shared by every method; the mutating methods hold its lock for
     * their whole body.
     */
    private final ProfileXML fProfileXML;

    /**
     * Entry built from the request; not final because addTransaction swaps in the profile's
     * default transx entry on first display.
     */
    private EntryObject fEntryObject;

    /**
     * Field titles of the "transx" monitor, kept index-aligned with fFieldNames and with the
     * values array in addTransaction.
     */
    private final ArrayList fFieldTitles;
    private final ArrayList fFieldNames;
    /**
     * These three arrays are filled only by addTransaction, just before they feed the client-side
     * field check script.
     */
    private String[] fFieldsToCheck;
    private String[] fFieldNamesToCheck;
    private String[] fFieldTypesToCheck;

    /**
     * Element number of this transaction in the profile; used both as the ElementNumber link
     * parameter and to look up the element and its steps.
     */
    private final int fLineNumber;

    /**
     * Page mode flags: expanded is the advanced layout, contracted the basic one, and neither set
     * means the add page is shown for the first time.
     */
    private boolean fContracted;
    private boolean fExpanded;

    /**
     * True whenever the request carries UseDefaultSLA with any non-null value; the value itself is
     * never read.
     */
    private final boolean fUseDefaultSLA;

    public Transaction(InputString inString)
    {
        fInputString = inString;
        fProfile = fInputString.getProfile();
        fProfileAccess = fInputString.getAccessType(fProfile);
        fProfileXML = ProfileData.GetProfileXML(fProfile, this);
        fEntryObject = fInputString.getEntryObject();

        GenericMonitor mon = MonitorPool.getInstance().getMonitor("transx");
        fFieldTitles = mon.getFields();
        fFieldNames = mon.getNames();

        fLineNumber = fInputString.getLineNumber();

        fContracted = false;
        fExpanded = false;
        // Expanded is tested first, so a request carrying both flags is treated as expanded and
        // fContracted stays false.
        if ( null != fInputString.getValue("Expanded") )
            fExpanded = true;
        else if ( null != fInputString.getValue("Contracted") )
            fContracted = true;

        // Only the presence of the parameter matters; the first-display add page writes it as
        // "True" so that the later submit applies the default SLA.
        if ( null != fInputString.getValue("UseDefaultSLA") )
            fUseDefaultSLA = true;
        else
            fUseDefaultSLA = false;
    }

    /**
     * Generate page for adding new transaction element.
     */
    public final void addTransaction()
    {
        EntryObject entryObject = null;

        int size = 0;
        int titleIndex = 0;
        String title = "";
        String fieldValue = "";
        String fieldName = "";

        // Field lists for the check script come from the same "transx" monitor as the titles and
        // names read in the constructor.
        GenericMonitor gm = MonitorPool.getInstance().getMonitor("transx");
        fFieldsToCheck = gm.getFieldsToCheck(false);
        fFieldNamesToCheck = gm.getFieldNamesToCheck(false);
        fFieldTypesToCheck = gm.getFieldTypesToCheck(false);

        // Popup size for the expand/contract link depends on the current mode; dimension[0] and
        // dimension[1] are used as width and height below.
        int[] dimension = gm.GetBoxDimensions(fExpanded);

        // Field names handed to the SLA check script, which is written only in expanded mode.
        String[] fieldsToGoodCheck =
                {
                "FilterGood0",
                "FilterGood1" };

        // On first display the profile's default transx entry replaces the request's entry and is
        // marked inactive; in expanded or contracted mode the entry built from the request is kept
        // and its values are shown.
        if ( false == fExpanded && false == fContracted ) {
            fEntryObject = fProfileXML.getDefaultEntryObject("transx");
            fEntryObject.setInputString(fInputString);
            fEntryObject.setActivity(false);
        }

        // Values are read by the same index j as fFieldNames, so the entry must supply at least as
        // many values as there are field names.
        String[] values = fEntryObject.getFieldValues();

        UtilityGenerateHtml.PageStart("Transaction Add", false, 0, false, fInputString, false);

        UtilityGenerateHtml.JSStart(fInputString);
        if ( true == fExpanded )
            UtilityGenerateHtml.JSCheckSLAFields("MainForm", fieldsToGoodCheck, fInputString);
        UtilityGenerateHtml.JSDismissHandler(fInputString);
        UtilityGenerateHtml.JSResizeWindow1("MainForm", fInputString);
        UtilityGenerateHtml.JSCheckBasicFields("MainForm",
                                               fFieldsToCheck,
                                               fFieldNamesToCheck,
                                               fFieldTypesToCheck,
                                               fExpanded, fInputString);
        UtilityGenerateHtml.JSEnd(fInputString);

        UtilityGenerateHtml.TableStart(100, fInputString);
        UtilityGenerateHtml.TableRowStart(fInputString);
        UtilityGenerateHtml.TableCell("center", "Adding a new TRANSACTION element", 1, 2, fInputString);
        UtilityGenerateHtml.TableRowEnd(fInputString);
        UtilityGenerateHtml.BlankLine(fInputString, 1);
        UtilityGenerateHtml.TableEnd(fInputString);

        /* output the basic fields */
        UtilityGenerateHtml.DismissFormStart("MainForm", fInputString);
        UtilityGenerateHtml.TableStart(90, fInputString);
        // Action 52 is written into the form so that pressing Submit posts to it.
        UtilityGenerateHtml.OutputAction(52, fInputString);
        UtilityGenerateHtml.HiddenInput("Monitor", "transx", fInputString);
        UtilityGenerateHtml.HiddenInput("Profile", fProfile, fInputString);
        UtilityGenerateHtml.HiddenInput("Contracted", "", fInputString);
        UtilityGenerateHtml.HiddenInput("Expanded", "", fInputString);
        fInputString.outputParentWindowName();

        // The loop is bounded by the name list; with 5 names but only 4 values, j = 4 throws, the
        // first 4 fields are already written, and the exception is logged while the rest of the
        // page is still produced.
        size = fFieldNames.size();
        try {
            for ( int j = 0; j < size; j++ ) {
                title = (String) fFieldTitles.get(j);
                fieldName = (String) fFieldNames.get(j);
                fieldValue = values[j];

                UtilityGenerateHtml.EditDetail(title, fieldValue, fieldName, fInputString);
            }
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            // A failure here is only logged; the page goes on with the rows written so far.
            UtilityErrorlog.Add("Internal error in Transaction.addTransaction()", ex);
        }
        catch (Exception ex) {
            UtilityErrorlog.Add("Internal error in Transaction.addTransaction()", ex);
        }

        UtilityGenerateHtml.BlankLine(fInputString, 2);
        fInputString.outputUnique();
        UtilityGenerateHtml.TableEnd(fInputString);

        // Only the first-display page carries UseDefaultSLA, which makes submitNewTransaction copy
        // the default threshold SLA into the new entry.
        if ( false == fExpanded && false == fContracted ) {
            UtilityGenerateHtml.HiddenInput("UseDefaultSLA", "True", fInputString);
        }
        // Expanded mode writes the full SLA editor; the other modes write the short SLA output.
        if ( true == fExpanded )
            fEntryObject.outputSLAHtml(false, true);
        else
            fEntryObject.outputSLA();

        /* set up show/hide advanced/basic button */
        UtilityGenerateHtml.TableStart(90, fInputString);
        UtilityGenerateHtml.imageBar(3, fInputString);
        UtilityGenerateHtml.TableRowStart(fInputString);
        UtilityGenerateHtml.TableCellStart("right", 10, fInputString);
        UtilityGenerateHtml.ImageButton("submit", "Submit", fInputString);
        UtilityGenerateHtml.TableCellEnd(fInputString);
        // The form ends after the Submit button, so the Cancel and resize buttons written next sit
        // outside the submitted form.
        UtilityGenerateHtml.FormEnd(fInputString);
        UtilityGenerateHtml.ImageToClose("cancel", "Cancel", "left", fInputString);
        // The toggle link points back to the current action: from expanded it passes "false" and a
        // contract image, from the other modes "true" and an expand image, with the popup sized
        // from dimension.
        if ( true == fExpanded )
            UtilityGenerateHtml.ImageToResize1(fInputString.getAction(),
                                               "false",
                                               "contract",
                                               "right",
                                               dimension[0], dimension[1],
                                               "Basic Configuration",
                                               fInputString);
        else
            UtilityGenerateHtml.ImageToResize1(fInputString.getAction(),
                                               "true",
                                               "expand",
                                               "right",
                                               dimension[0], dimension[1],
                                               "Advanced Configuration",
                                               fInputString);
        UtilityGenerateHtml.TableRowEnd(fInputString);
        UtilityGenerateHtml.imageBar(3, fInputString);
        UtilityGenerateHtml.TableEnd(fInputString);

        UtilityGenerateHtml.PageEnd(fInputString);
    }

    /**
     * Submit newly created transaction to XML file
     */
    public final void submitNewTransaction()
    {
        try {
            // The lock covers the permission check, the add, the file write and the counter
            // update; finally releases it on every early return too.
            fProfileXML.lock(this);
 
        // Access 0 is refused: the request goes to page 11 with a failure status, and the same
        // message is logged at level 2.
        if ( 0 == fProfileAccess ) {
            fInputString.setNextPage(11);
            fInputString.setSubmissionStatus(false);
            fInputString.setErrorMessage
            ("User "
             + fInputString.getUserName()
             + " does not have permission to edit profile");
            UtilityErrorlog.Add ("User "
                                  + fInputString.getUserName()
                                  + " does not have permission to edit profile",
                                  2);
            return;
        }

        // An empty description is replaced with the entry's default before the entry is stored.
        if (true == fEntryObject.getDescription().equals(""))
            fEntryObject.setDefaultDescription();

        // The default transx entry is read only for its threshold SLA.
        EntryObject defEntry = fProfileXML.getDefaultEntryObject("transx");
        defEntry.setInputString(fInputString);
        
        if ( true == fUseDefaultSLA )
            fEntryObject.setThresholdSLA(defEntry.getThresholdSLA());

        // Each failure sets page 11, an error message and a failure status, then returns before
        // the element counter is touched.
        if ( false == fProfileXML.addTransactionEntryObject(fEntryObject) ) {
            fInputString.setNextPage(11);
            fInputString.setErrorMessage("Failed to add transaction element");
            fInputString.setSubmissionStatus(false);
            return;
        }
            
        if ( false == fProfileXML.writeToFile() ) {
            fInputString.setNextPage(11);
            fInputString.setErrorMessage("Failed to write entries to file");
            fInputString.setSubmissionStatus(false);
            return;
        }

        // On success the action, not the next page, is set to 11.
        fInputString.setAction(11);
        fInputString.setSubmissionStatus(true);

            // The element count for this profile rises only after both the add and the file write
            // have succeeded.
            Server.IncrementNumberOfElements(fProfile, "transx");
        }
        finally {
            fProfileXML.unlock();
        }
    }

    /**
     * Display list of configured transaction steps on window.
     */
    public final boolean showTransaction()
    {
        // Steps for this element; the list may be null and may hold entries that are not
        // EntryObject, which the loop below skips.
        ArrayList transactionSteps = fProfileXML.getTransactionSteps(fLineNumber);

        String title = null;
        String monitor = null;
        int size = 0;
        int stepNo = 0;

        // A fresh window name is made before any link is built, so each WindowName parameter
        // refers to the new window.
        fInputString.newWindowName();
        LinkBuilder linkTo = new LinkBuilder(Monitor.GetServerName(),
                                              Monitor.GetPort(),
                                              "ISMserver");
        linkTo.addParameter("Profile", fProfile);
        linkTo.addParameter("Monitor", "transx");
        linkTo.addParameter("ElementNumber", fLineNumber);
        linkTo.addParameter("WindowName", fInputString.getWindowName());
        linkTo.addParameter("GrandParentWindowName", fInputString.getGrandParentWindowName());
        // Action 36 opens the add-step popup in the no-steps case.
        linkTo.addAction(36);

        /* start html output page */
        UtilityGenerateHtml.PageStart("Transaction Steps", false, 0, fInputString, false);

        UtilityGenerateHtml.JSStart(fInputString);
        UtilityGenerateHtml.JSDismissHandler(fInputString);
        UtilityGenerateHtml.JSPopup(fInputString);
        UtilityGenerateHtml.JSEnd(fInputString);

        UtilityGenerateHtml.TableStart(90, fInputString);
        UtilityGenerateHtml.TableRowStart(fInputString);
        UtilityGenerateHtml.TableCell("center","TRANSACTION ELEMENT", 1, 2, fInputString);
        UtilityGenerateHtml.TableRowEnd(fInputString);
        UtilityGenerateHtml.BlankLine(fInputString, 1);
        UtilityGenerateHtml.TableEnd(fInputString);

        UtilityGenerateHtml.TableStart(90, fInputString);
        UtilityGenerateHtml.imageBar(fInputString);
        UtilityGenerateHtml.TableEnd(fInputString);

        // When the element cannot be found this returns false with the page already started and
        // headed, and PageEnd is never written.
        if (false == displayTransactionElement())
            return false; 

        UtilityGenerateHtml.TableStart(90, fInputString);
        UtilityGenerateHtml.imageBar(fInputString);
        UtilityGenerateHtml.TableEnd(fInputString);

        UtilityGenerateHtml.TableStart(90, fInputString);
        // A list with fewer than 4 entries counts as having no steps; for example, a list of size
        // 3 shows the "No steps" row.
        if (null == transactionSteps || transactionSteps.size() < 4) {

            UtilityGenerateHtml.TableRowStart(fInputString);
            // Only access 1 gets the add button; every other level sees the not-allowed message.
            if (1 == fProfileAccess) {
                UtilityGenerateHtml.TableCell("center",
                                              "No steps - Click on the <em>ADD</em> button to "
                                              + " create a new transaction step.", 1, 1, fInputString);
                UtilityGenerateHtml.ImageToPopup(linkTo.getShortLink(true),
                                                 "add",
                                                 "right",
                                                 525, 300,
                                                 "Add new transaction step",
                                                 fInputString);
                UtilityGenerateHtml.TableRowEnd(fInputString);
            }

            else {
                UtilityGenerateHtml.TableCell("center",
                                              "No elements - User "
                                              + fInputString.getUserName()
                                              + " is not allowed to create new steps", 1, 1, fInputString);
                UtilityGenerateHtml.TableRowEnd(fInputString);
            }
        }

        else {

            /* NOTE: need to fix up the way the monitor string is determined in this case
                     perhaps should just use 'transaction' as the string??
             */
            UtilityGenerateHtml.TableEnd(fInputString);
            UtilityGenerateHtml.TableStart(90, fInputString);
            monitor = null;
            UtilityGenerateHtml.TableEnd(fInputString);
            UtilityGenerateHtml.TableStart(90, fInputString);
            // The monitor of the entry at index 3 becomes FirstMonitorName; if that entry is null
            // or not an EntryObject, monitor stays null and showFields sends "NONE".
            if ( null != transactionSteps && transactionSteps.size() >= 3 ) {
                Object o = transactionSteps.get(3);
                if (null != o && o instanceof EntryObject) {
                    EntryObject eo = (EntryObject) o;
                    monitor = eo.getMonitor();
                }
            }
            showFields(monitor);

            try {
                size = transactionSteps.size();

                EntryObject steps = null;
                stepNo = 0;
                // stepNo counts only entries that cast to EntryObject, so the labels stay
                // consecutive: if index 1 is not an EntryObject, index 0 shows Step 1 and index 2
                // shows Step 2.
                for ( int i = 0; i < size; i++ ) {
                    try {
                        steps = (EntryObject) transactionSteps.get(i);
                        steps.setInputString(fInputString);
                        showMonitorStep(steps, stepNo);
                        stepNo++;
                    }
                    catch (ClassCastException ex) {
                        // not a step entry; skip it
                    }
                }
            }
            catch (ArrayIndexOutOfBoundsException ex) {
                UtilityErrorlog.Add("Internal error in Transaction.showTransaction()", ex);
            }
            catch (StringIndexOutOfBoundsException ex) {
                UtilityErrorlog.Add("Internal error in Transaction.showTransaction()", ex);
            }
            catch (Exception ex) {
                UtilityErrorlog.Add("Internal error in Transaction.showTransaction()", ex);
            }

        }

        // Closes whichever table is open, the one opened before the branch or the one reopened
        // inside it.
        UtilityGenerateHtml.TableEnd(fInputString);

        /* set up dismiss button */
        UtilityGenerateHtml.TableStart(90, fInputString);
        UtilityGenerateHtml.imageBar(1, fInputString);
        UtilityGenerateHtml.TableRowStart(fInputString);
        // The dismiss form targets the grandparent window and posts action 11 with the profile and
        // monitor.
        UtilityGenerateHtml.DismissFormStart(fInputString, fInputString.getGrandParentWindowName());
        fInputString.outputProfile();
        fInputString.outputParentWindowName();
        UtilityGenerateHtml.HiddenInput("Monitor", "transx", fInputString);
        UtilityGenerateHtml.OutputAction(11, fInputString);
        UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
        UtilityGenerateHtml.ImageButton("dismiss", "Close this window", fInputString);
        UtilityGenerateHtml.TableCellEnd(fInputString);
        UtilityGenerateHtml.FormEnd(fInputString);
        UtilityGenerateHtml.TableRowEnd(fInputString);
        UtilityGenerateHtml.imageBar(1, fInputString);
        UtilityGenerateHtml.TableEnd(fInputString);

        /* finish html output page */
        UtilityGenerateHtml.PageEnd(fInputString);

        return true;	
    }

    /**
     * Writes the header row of the step table and, for access 1, an add-step button whose link
     * names the first step's monitor.
     */
    private void showFields(String monitor)
    {
        LinkBuilder linkTo = new LinkBuilder(Monitor.GetServerName(),
                                              Monitor.GetPort(),
                                              "ISMserver");
        linkTo.addParameter("Profile", fProfile);
        linkTo.addParameter("Monitor", "transx");

        String monName;
        // A null monitor is sent as "NONE"; otherwise the name is trimmed before it goes into the
        // link.
        if (null != monitor)
            monName = monitor.trim();
        else
            monName = "NONE";
        
        linkTo.addParameter("FirstMonitorName", monName);
        linkTo.addParameter("ElementNumber", fLineNumber);
        linkTo.addParameter("WindowName", fInputString.getWindowName());
        linkTo.addParameter("GrandParentWindowName", fInputString.getGrandParentWindowName());
        // The link carries the same action 36 as the add link in showTransaction, with
        // FirstMonitorName added.
        linkTo.addAction(36);

        UtilityGenerateHtml.TableRowStart(fInputString);
        UtilityGenerateHtml.EmptyTableCell("Center", 1, fInputString);
        UtilityGenerateHtml.TableCell("center", "<b>Monitor</b>", fInputString);
        UtilityGenerateHtml.TableCell("center", "<b>Server</b>", fInputString);
        UtilityGenerateHtml.TableCell("center", "<b>Description</b>", fInputString);
        UtilityGenerateHtml.EmptyTableCell(10, "Center", fInputString);
        if (1 == fProfileAccess) {
            UtilityGenerateHtml.ImageToPopup(linkTo.getShortLink(true),
                                             "add",
                                             "right",
                                             525, 300,
                                             "Add new transaction step",
                                             fInputString);
        }
        UtilityGenerateHtml.TableRowEnd(fInputString);
    }

    /**
     * Writes the element's summary row and its edit button; returns false when the profile has no
     * transx entry at fLineNumber.
     */
    private boolean displayTransactionElement()
    {
        String rowClass = "";
        EntryObject entryObject = fProfileXML.getEntryObject("transx", fLineNumber);
        if (null == entryObject)
            return false;

        entryObject.setInputString(fInputString);
        if (null == entryObject)
            return false;

        // The first three shown fields become the name, poll interval and description cells, so
        // the entry must supply at least three of them.
        String[] title = entryObject.getFieldsShown();

        /* output link for "edit" button */
        LinkBuilder linkTo = new LinkBuilder(Monitor.GetServerName(),
                                              Monitor.GetPort(),
                                              "ISMserver");
        linkTo.addParameter("Profile", fProfile);
        linkTo.addParameter("Monitor", "transx");
        linkTo.addParameter("ElementNumber", fLineNumber);
        // The entry's hashcode is passed to the edit page as Testcode.
        linkTo.addParameter("Testcode", entryObject.getHashcode());
        linkTo.addParameter("WindowName", fInputString.getWindowName());
        linkTo.addParameter("GrandParentWindowName", fInputString.getGrandParentWindowName());
        linkTo.addAction(54);

        UtilityGenerateHtml.TableStart(90, fInputString);
        UtilityGenerateHtml.TableRowStart(fInputString);
        UtilityGenerateHtml.TableCell("center", "<b>Transaction Name</b>", fInputString);
        UtilityGenerateHtml.TableCell("center", "<b>Poll&nbsp;Interval (s)</b>", fInputString);
        UtilityGenerateHtml.TableCell("center", "<b>Description</b>", fInputString);
        UtilityGenerateHtml.TableRowEnd(fInputString);
        UtilityGenerateHtml.TableRowStart(fInputString);

        // The active and inactive branches write the same cells and differ only in the row class.
        if (true == entryObject.isActive()) {
            rowClass = "active";
            UtilityGenerateHtml.OutlinedTableCell("center", title[0] + "&nbsp;", rowClass, "nowrap ", fInputString);
            UtilityGenerateHtml.OutlinedTableCell("right", title[1] + "&nbsp;", rowClass, "nowrap ", fInputString);
            UtilityGenerateHtml.OutlinedTableCell("center", title[2] + "&nbsp;", rowClass, "nowrap ", fInputString);
        }
        else {
            rowClass = "inactive";
            UtilityGenerateHtml.OutlinedTableCell("center", title[0] + "&nbsp;", rowClass, "nowrap ", fInputString);
            UtilityGenerateHtml.OutlinedTableCell("right", title[1] + "&nbsp;", rowClass, "nowrap ", fInputString);
            UtilityGenerateHtml.OutlinedTableCell("center", title[2] + "&nbsp;", rowClass, "nowrap ", fInputString);
        }

        if (1 == fProfileAccess) {
            UtilityGenerateHtml.ImageToPopup(linkTo.getShortLink(true),
                                             "edit",
                                             "right",
                                             400, 400,
                                             "Edit this transaction element",
                                             fInputString);
            UtilityGenerateHtml.FormEnd(fInputString);
        }

        UtilityGenerateHtml.TableRowEnd(fInputString);
        UtilityGenerateHtml.TableEnd(fInputString);

        return true;
    }

    /**
     * Writes one row for a step: a label, the monitor name, the step's shown fields and, for
     * access 1, edit and delete buttons.
     */
    private void showMonitorStep(EntryObject steps, int number)
    {
        String monitor = steps.getMonitor();
        String[] title = steps.getFieldsShown();
        // The step's own line number string identifies it in the links and forms, while the number
        // argument only sets the visible label.
        String stepNo = steps.getLineNumber();

        String rowClass = "";

        // The edit popup is sized from the step monitor's expanded box dimensions, not from the
        // transx monitor.
        GenericMonitor gm = MonitorPool.getInstance().getMonitor(monitor);
        int[] boxDimensions = gm.GetBoxDimensions(true);

        if (true == steps.isActive()) {
            rowClass = "active";
        }
        else {
            rowClass = "inactive";
        }

        LinkBuilder linkTo = new LinkBuilder(Monitor.GetServerName(),
                                              Monitor.GetPort(),
                                              "ISMserver");
        linkTo.addParameter("Profile", fProfile);
        linkTo.addParameter("Monitor", monitor);
        linkTo.addParameter("ElementNumber", fLineNumber);
        linkTo.addParameter("StepNumber", stepNo);
        linkTo.addParameter("Testcode", steps.getHashcode());
        linkTo.addParameter("WindowName", fInputString.getWindowName());
        linkTo.addParameter("GrandParentWindowName", fInputString.getGrandParentWindowName());
        // Action 43 opens the step editor; the link carries the element number, the step number
        // and the step's hashcode.
        linkTo.addAction(43);

        UtilityGenerateHtml.TableRowStart(fInputString);
        // The label is number + 1, so the first step shown reads "Step 1".
        UtilityGenerateHtml.TableCell("center", 10, "Step&nbsp;" + (number + 1), 0, fInputString);
        // For dial steps the third field value decides the label: "UP" gives "DIAL (Link Up)" and
        // any other value gives "DIAL (Link Down)"; other monitors show their name in upper case.
        if (monitor.equalsIgnoreCase("dial")) {
            if (steps.getFieldValueAt(2).equals("UP"))
                UtilityGenerateHtml.OutlinedTableCell("left", "DIAL (Link Up)", rowClass, "nowrap", fInputString);
            else
                UtilityGenerateHtml.OutlinedTableCell("left", "DIAL (Link Down)", rowClass, "nowrap", fInputString);
        }

        else
            UtilityGenerateHtml.OutlinedTableCell("left", monitor.toUpperCase(), rowClass, "nowrap", fInputString);

        // Every shown field except the one at index 1 gets its own cell.
        for ( int i = 0; i < title.length; i++ )
            if (1 != i)
                UtilityGenerateHtml.OutlinedTableCell("left", title[i], rowClass, "nowrap", fInputString);

        if (1 == fProfileAccess) {
            UtilityGenerateHtml.ImageToPopup(linkTo.getShortLink(true),
                                             "edit",
                                             "center",
                                             boxDimensions[0], boxDimensions[1],
                                             "Edit", "smallfixedbutton", fInputString);
            UtilityGenerateHtml.FormStart(fInputString);
            // The delete form carries the element number, the step's monitor, profile, hashcode
            // and step number, and posts action 50.
            UtilityGenerateHtml.HiddenInput("ElementNumber", new Integer(fLineNumber).toString(), fInputString);
            steps.outputMonitor();
            steps.outputProfile();
            steps.outputHashcode();
            UtilityGenerateHtml.HiddenInput("StepNumber", stepNo, fInputString);
            UtilityGenerateHtml.OutputAction(50, fInputString);
            fInputString.outputWindowName();
            fInputString.outputGrandParentWindowName();
            fInputString.outputIndex();

            UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
            UtilityGenerateHtml.ImageButton("delete", "Delete", 71, 22, "smallfixedbutton", fInputString);
            UtilityGenerateHtml.TableCellEnd(fInputString);
            UtilityGenerateHtml.FormEnd(fInputString);
        }

        UtilityGenerateHtml.TableRowEnd(fInputString);
    }

    /**
     * Adds the request's entry as a new step of this element under the profile lock, using the
     * step count to build a default description.
     */
    public final void submitNewTransactionStep()
    {
        try {
            fProfileXML.lock(this);

            // The current step count sets the default numbering; with 2 existing steps, an empty
            // description becomes the default for step 3.
            int step_no = fProfileXML.getNumberOfSteps(fLineNumber);

            String monitor = fInputString.getMonitor();

            // The else pairs with the dial test, so a description that is not empty is left
            // unchanged whatever the monitor is.
            if (true == fEntryObject.getDescription().equals(""))
                if (true == monitor.equalsIgnoreCase("dial"))
                    fEntryObject.setDefaultDialDescription(step_no + 1);
                else
                    fEntryObject.setDefaultDescription(step_no + 1);

            // Access 0 is refused with page 53, a failure status and a logged message; the default
            // description above has already been set by then.
            if ( 0 == fProfileAccess) {
                fInputString.setNextPage(53);
                fInputString.setSubmissionStatus(false);
                fInputString.setErrorMessage
                ("User "
                 + fInputString.getUserName()
                 + " does not have permission to edit profile");
                UtilityErrorlog.Add ("User "
                                      + fInputString.getUserName()
                                      + " does not have permission to edit profile",
                                      2);
                return;
            }

            // The default entry is that of the step's own monitor, taken from the request, not of
            // transx.
            EntryObject defEntry = fProfileXML.getDefaultEntryObject(monitor);
            defEntry.setInputString(fInputString);

            // The discrete-value SLA is copied from the default only when UseDefaultSLA is
            // present, while the threshold SLA below is always replaced by the default.
            if (true == fUseDefaultSLA)
                fEntryObject.setDiscreteValueSLA(defEntry.getDiscreteValueSLA());

            fEntryObject.setThresholdSLA(defEntry.getThresholdSLA());

            // A failed add sets page 53, an error message and a failure status before returning.
            if (false == fProfileXML.addTransactionStep(fEntryObject, fLineNumber, monitor)) {
                fInputString.setNextPage(53);
                fInputString.setErrorMessage("Failed to add transaction step");
                fInputString.setSubmissionStatus(false);
                return;
            }

            // On success the action is set to 53 and the status to true.
            fInputString.setAction(53);
            fInputString.setSubmissionStatus(true);
        }
        finally {
            fProfileXML.unlock();
        }
    }

    /**
     * Removes the requested step after checkTransaction confirms access and that the step is
     * unchanged since the page was drawn.
     */
    public final void deleteTransactionStep()
    {
        try {
            // Holding the lock across both the check and the removal means the hashcode compared
            // is that of the step being removed.
            fProfileXML.lock(this);

            // When the check fails, the request reports failure and goes to page 53. The
            // error message set by checkTransaction stays on the request.
            if (false == checkTransaction()) {
                fInputString.setNextPage(53);
                fInputString.setSubmissionStatus(false);
                return;
            }
            // The step number comes from the request, and the element number from fLineNumber.
            if (false == fProfileXML.removeTransactionStep(fLineNumber, fInputString.getStepNumber())) {
                fInputString.setSubmissionStatus(false);
                fInputString.setErrorMessage("Unable to delete transaction step");
                return;
            }

            fInputString.setSubmissionStatus(true);
            fInputString.setAction(53);
        }
        finally {
            fProfileXML.unlock();
        }
    }

    /**
     * Runs the same access and hashcode check as deletion, without taking the lock; on failure it
     * asks for the window to close and goes to page 53, and on success it sets action 44.
     */
    public final void checkBeforeEditStep()
    {
        if (!checkTransaction()) {
            fInputString.setCloseOnError(true);
            fInputString.setSubmissionStatus(false);
            fInputString.setNextPage(53);
        }
        else {
            fInputString.setAction(44);
            fInputString.setSubmissionStatus(true);
        }
    }

    /**
     * Returns false when access is 0, or when the stored step is gone or its hashcode differs from
     * the request entry's, leaving an error message on the request in both cases.
     */
    private boolean checkTransaction()
    {
        if (0 == fProfileAccess) {
            fInputString.setErrorMessage
            ("User "
             + fInputString.getUserName()
             + " does not have permission to edit profile");
            UtilityErrorlog.Add ("User "
                                  + fInputString.getUserName()
                                  + " does not have permission to edit profile",
                                  2);
            return false;
        }

        EntryObject entryObject = null;

        // The stored step is looked up by element number, the request's step number and the
        // request entry's monitor.
        entryObject = fProfileXML.getTransactionStep(fLineNumber,
                                  fInputString.getStepNumber(),
                                  fEntryObject.getMonitor());

        long hashDef = fEntryObject.getHashcode();
        // If another user saved the step after this page was drawn, its stored hashcode no longer
        // matches the one the request carries, so the change is refused.
        if (null == entryObject || hashDef != entryObject.getHashcode()) {
            fInputString.setErrorMessage("Transaction been changed by another user");
            return false;
        }

        return true;
    }

    /**
     * Returns each distinct monitor name found in the steps, in first-seen order; for example,
     * steps http, dial, http give {http, dial}.
     */
    private String[] getMonitorList(ArrayList transactionSteps)
    {
        // A null list gives an empty array rather than null.
        if (null == transactionSteps) {
            return new String[0];
        }

        Iterator iter = transactionSteps.iterator();

        String monitor = null;
        EntryObject step = null;
        ArrayList monList = new ArrayList();
        String[] mons = null;

        while (iter.hasNext()) {
            try {
                step = (EntryObject) iter.next();
            }
            catch (ClassCastException ex) {
                // Entries that are not EntryObject are skipped and add nothing to the result.
                continue;
            }

            monitor = step.getMonitor();

            // The contains test keeps only the first occurrence of each name.
            if (!monList.contains(monitor)) {
                monList.add(monitor);
            }
        }

        mons = UtilityStringFunction.listToArray(monList);

        return mons;
    }
}
