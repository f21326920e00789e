/*
 * Renders and processes the pages for managing OID groups for one request: the list of every
 * group, one group's OIDs, the add form, the delete confirmation, and the submissions that create
 * or delete a group. Each instance is bound to one InputString, whose group name its constructor
 * reads through an OIDGroupsObject, and every method writes its HTML through UtilityGenerateHtml
 * into that same InputString. Reads and writes of the shared store from XMLData.getOIDGroupsXML()
 * happen between oids.lock(this) and oids.unlock() in a finally block, and setInput is called
 * under the lock before each query or change. Submission methods report their outcome by setting
 * the next page or action, the submission status and the error message on the InputString, not by
 * returning a value.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

public final class OIDGroups implements Serializable
{
    /**
     * Request this instance reads parameters from and writes all output into; the OIDGroupsObject
     * built in the constructor shares it.
     */
    private final InputString fInputString;
    /**
     * Group name taken from the request at construction; it never changes afterwards, even when
     * deleteWarning replaces fOIDGroupsObject.
     */
    private final String fGroupName;
    /**
     * Starts as a group holding only the requested name and no OIDs; deleteWarning replaces it
     * with the stored group, which may be null.
     */
    private OIDGroupsObject fOIDGroupsObject;

    /**
     * The name is copied after the OIDGroupsObject is built, so it is the request's OIDGroupName
     * value or the placeholder that object substitutes when the parameter is absent, and never
     * null.
     */
    public OIDGroups( InputString inputString )
    {
        fInputString = inputString;
        fOIDGroupsObject = new OIDGroupsObject( fInputString );
        fGroupName = fOIDGroupsObject.getGroupName();
    }

    /**
     * Writes the page listing every stored group; the groups are fetched under the lock and the
     * lock is released before any page HTML is produced.
     */
    public final void displayAllGroups()
    {
        OIDGroupsXML oids = XMLData.getOIDGroupsXML();
        OIDGroupsObject[] oidgroupsObjects = null;
        try
        {
            // The validity check sits inside the try so that the early return on an invalid file
            // still passes through finally and releases the lock.
            oids.lock( this );
            if( false == oids.isValid() )
            {
                // An invalid file produces the error page instead of the listing, and nothing
                // after the try block runs.
                fInputString.setNextPage( 0 );
                fInputString.setSubmissionStatus( false );
                fInputString.setErrorMessage( "OIDGroups xml file is invalid" );
                UtilityErrorlog.Html( fInputString );
                return;
            }
            oids.setInput( fInputString );
            oidgroupsObjects = oids.getAllOIDGroupsObjects();
        }
        finally
        {
            oids.unlock();
        }
        UtilityGenerateHtml.PageStart( "Netcool/ISM OID Groups", true, 0, fInputString, false );
        UtilityGenerateHtml.TableStart( 90, fInputString );
        UtilityGenerateHtml.imageBar( 4, fInputString );
        // A null array and an empty array both count as no groups; with write access a form
        // offering the new-group button is shown, otherwise only a notice.
        if( ( null == oidgroupsObjects ) || ( 0 == oidgroupsObjects.length ) )
        {
            // There are no OID groups...
            UtilityGenerateHtml.TableRowStart( fInputString );
            if( true == fInputString.hasTotalWriteAccess() )
            {
                UtilityGenerateHtml.FormStart( fInputString );
                UtilityGenerateHtml.TableCell( "center", "No OID groups - Click on the <em>NEW</em> button to create a new OID group.", 1, 1, fInputString );
                UtilityGenerateHtml.TableCellStart( "center", 10, fInputString );
                UtilityGenerateHtml.ImageButton( "new", "Create a new OID group", 71, 22, fInputString );
                UtilityGenerateHtml.TableCellEnd( fInputString );
                UtilityGenerateHtml.OutputAction( 62, fInputString );
                UtilityGenerateHtml.FormEnd( fInputString );
            }
            else
            {
                // User does not have permission to create OID groups...
                UtilityGenerateHtml.TableCell( "center", "User does not have permission to create a new OID group.", 1, 1, fInputString );
            }
            UtilityGenerateHtml.TableRowEnd( fInputString );
            UtilityGenerateHtml.imageBar( 4, fInputString );
        }
        else
        {
            // Show the OID groups...
            showFields();
            try
            {
                // Null entries in the array are skipped; any exception while drawing rows is
                // logged and the page is still closed below.
                for( int i = 0; i < oidgroupsObjects.length; i++ )
                {
                    if( null != oidgroupsObjects[i] )
                    {
                        // Show the line...
                        showLine( oidgroupsObjects[i] );
                    }
                }
            }
            catch( Exception e )
            {
                UtilityErrorlog.Add( "Internal error in Config.showEntries()", e );
            }
            UtilityGenerateHtml.imageBar( 4, fInputString );
        }
        UtilityGenerateHtml.TableEnd( fInputString );
        UtilityGenerateHtml.PageEnd( fInputString );
    }

    /**
     * Writes the header row of the group list; with write access it adds an empty leading cell so
     * the heading lines up with the select button of each row, and a form with the new-group
     * button.
     */
    private void showFields()
    {
        UtilityGenerateHtml.TableRowStart( fInputString );
        if( true == fInputString.hasTotalWriteAccess() )
        {
            UtilityGenerateHtml.EmptyTableCell( 10, "right", fInputString );
        }
        UtilityGenerateHtml.TableCell( "center", "<b>OID Group Name</b>", fInputString );

        if( true == fInputString.hasTotalWriteAccess() )
        {
            UtilityGenerateHtml.FormStart( fInputString );
            UtilityGenerateHtml.TableCellStart( "center", 10, fInputString );
            UtilityGenerateHtml.ImageButton( "new", "Create a new OID group", 71, 22, "fixedbutton", fInputString );
            UtilityGenerateHtml.TableCellEnd( fInputString );
            UtilityGenerateHtml.OutputAction( 62, fInputString );
            UtilityGenerateHtml.FormEnd( fInputString );
        }
        UtilityGenerateHtml.TableRowEnd( fInputString );
    }

    /**
     * Writes one group row; with write access the name cell sits between two separate forms, each
     * carrying the group name as a hidden field plus its own action code (59 for select, 60 for
     * delete).
     */
    private void showLine( OIDGroupsObject oidObject )
    {
        UtilityGenerateHtml.TableRowStart( fInputString );
        if( true == fInputString.hasTotalWriteAccess() )
        {
            // Show the "select" button...
            UtilityGenerateHtml.FormStart( fInputString );
            // Each form needs its own copy of the hidden group name because only the fields of the
            // submitted form reach the server, which is how it learns which group the pressed
            // button belongs to.
            oidObject.outputGroupName();
            UtilityGenerateHtml.OutputAction( 59, fInputString );
            UtilityGenerateHtml.TableCellStart( "center", 10, fInputString );
            UtilityGenerateHtml.ImageButton( "select", "Select this OID group ", 71, 22, "fixedbutton", fInputString );
            UtilityGenerateHtml.TableCellEnd( fInputString );
            UtilityGenerateHtml.FormEnd( fInputString );
        }
        UtilityGenerateHtml.OutlinedTableCell( "center", oidObject.getGroupName(), "active", "nowrap", fInputString );
        if( true == fInputString.hasTotalWriteAccess() )
        {
            // Show the "delete" button...
            UtilityGenerateHtml.FormStart( fInputString );
            oidObject.outputGroupName();
            UtilityGenerateHtml.OutputAction( 60, fInputString );
            UtilityGenerateHtml.TableCellStart( "center", 10, fInputString );
            UtilityGenerateHtml.ImageButton( "delete", "Delete this OID group ", 71, 22, "fixedbutton", fInputString );
            UtilityGenerateHtml.TableCellEnd( fInputString );
            UtilityGenerateHtml.FormEnd( fInputString );
        }
        UtilityGenerateHtml.TableRowEnd( fInputString );
    }

    /**
     * Writes the page listing the OIDs of the requested group and returns false without any output
     * when the file is invalid or no group has that name, leaving the caller to handle that case;
     * the add link built here carries the window name and group name with action 66.
     */
    public final boolean displayGroup()
    {
        OIDGroupsXML oids = XMLData.getOIDGroupsXML();
        if( false == oids.isValid() )
        {
            return( false );
        }
        OIDGroupsObject oidsobject = null;
        try
        {
            oids.lock( this );
            oids.setInput( fInputString );
            oidsobject = oids.getOIDGroupsObject( fGroupName );
        }
        finally
        {
            oids.unlock();
        }
        if( null == oidsobject )
        {
            return( false );
        }
        LinkBuilder lb = new LinkBuilder( Monitor.GetServerName(), Monitor.GetPort(), "ISMserver" );
        lb.addAction( 66 );
        lb.addParameter( "WindowName", fInputString.getWindowName() );
        lb.addParameter( "OIDGroupName", fGroupName );
        OIDObject[] objects = oidsobject.getOIDObjects();
        UtilityGenerateHtml.PageStart( "Netcool/ISM OID Group members", true, 0, fInputString, false );
        UtilityGenerateHtml.TableStart( 90, fInputString );
        // The top image bar gets a table of its own that is closed at once, so the OID rows below
        // start in a fresh table; the bottom bar is handled the same way.
        UtilityGenerateHtml.imageBar( fInputString );
        UtilityGenerateHtml.TableEnd( fInputString );
        UtilityGenerateHtml.TableStart( 90, fInputString );
        if( ( null == objects ) || ( 0 == objects.length ) )
        {
            // There are no OIDs...
            UtilityGenerateHtml.TableRowStart( fInputString );
            if( true == fInputString.hasTotalWriteAccess() )
            {
                UtilityGenerateHtml.TableCell("center", "No OIDs in this group - "
                                                      + "Click on the <em>ADD</em> button to create a new OID.", 1, 1, fInputString);

                UtilityGenerateHtml.ImageToPopup( lb.getShortLink( true ), "add", "center", 400, 300, "Add new OID",
                                                  "fixedbutton", fInputString );
            }
            else
            {
                // User does not have permission to add OIDs...
                UtilityGenerateHtml.TableCell("center", "User does not have permission to create a new OID.", 1, 1, fInputString);
            }
            UtilityGenerateHtml.TableRowEnd( fInputString );
        }
        else
        {
            UtilityGenerateHtml.TableEnd( fInputString );
            UtilityGenerateHtml.TableStart( 90, fInputString );
            // More than 99 OIDs marks the group as full: with 100 OIDs the header shows the full
            // notice and leaves out the add button, while with 99 the button is still offered.
            if( objects.length > 99 )
            {
                showOIDFields( true );
            }
            else
            {
                showOIDFields( false );
            }


            // Rows are numbered from 1, matching the 1-based numbering OIDGroupsObject uses, so
            // the number sent by an edit or delete request selects this same entry.
            for( int i = 0; i < objects.length; i++ )
            {
                showOID( objects[i], i + 1 );
            }
        }
        UtilityGenerateHtml.TableEnd( fInputString );
        UtilityGenerateHtml.TableStart( 90, fInputString );
        UtilityGenerateHtml.imageBar( fInputString );
        UtilityGenerateHtml.TableEnd( fInputString );
        return( true );
    }

    /**
     * Writes the column headings for the OID table; when isfull is true it first writes a notice
     * spanning five columns between image bars and never shows the add popup, even to users with
     * write access.
     */
    private void showOIDFields(boolean isfull)
    {
        LinkBuilder lb = new LinkBuilder( Monitor.GetServerName(), Monitor.GetPort(), "ISMserver");
        lb.addParameter( "WindowName", fInputString.getWindowName() );
        lb.addParameter( "OIDGroupName", fGroupName );
        lb.addAction( 66 );

        if (true == isfull)
        {
            UtilityGenerateHtml.imageBar( 5, fInputString );
            UtilityGenerateHtml.TableRowStart( fInputString );
            UtilityGenerateHtml.TableCell( "center", "OID group is full.", 5, 1, fInputString );
            UtilityGenerateHtml.TableRowEnd( fInputString );
            UtilityGenerateHtml.imageBar( 5, fInputString );
        }
        UtilityGenerateHtml.TableRowStart(fInputString);
        UtilityGenerateHtml.TableCell("center", "<b>OID Value</b>", fInputString);
        UtilityGenerateHtml.TableCell("center", "<b>OID Name</b>", fInputString);
        UtilityGenerateHtml.TableCell("center", "<b>OID Unit</b>", fInputString);
        if (true == fInputString.hasTotalWriteAccess() && (false == isfull))
        {
            UtilityGenerateHtml.EmptyTableCell(10, "right", fInputString);
            UtilityGenerateHtml.ImageToPopup(lb.getShortLink(true), "add", "right", 400, 300, "Add new OID", "fixedbutton", fInputString);
        }
        UtilityGenerateHtml.TableRowEnd(fInputString);
    }

    private void showOID( OIDObject object, int linenumber )
    {
        // Each value returned by getFieldValues becomes one outlined cell, in array order, under
        // the headings written by showOIDFields.
        String[] fields = object.getFieldValues();
        LinkBuilder lb = new LinkBuilder( Monitor.GetServerName(), Monitor.GetPort(), "ISMserver" );
        lb.addParameter( "WindowName", fInputString.getWindowName() );
        lb.addParameter( "OIDNumber", linenumber );
        lb.addParameter( "OIDGroupName", fGroupName );
        lb.addAction( 68 );

        UtilityGenerateHtml.TableRowStart( fInputString );
        for( int i = 0; i < fields.length; i++ )
        {
            UtilityGenerateHtml.OutlinedTableCell( "center", fields[i], "active", "nowrap", fInputString );
        }
        // Editing opens a popup for action 68 addressed by the line number, while deleting posts a
        // form with a unique token, the group name and the OID's line number under action 70.
        if( true == fInputString.hasTotalWriteAccess() )
        {
            UtilityGenerateHtml.ImageToPopup( lb.getShortLink( true ), "edit", "right", 400, 300, "Edit this OID",
                                              "fixedbutton", fInputString );
            UtilityGenerateHtml.FormStart( fInputString );
            fInputString.outputUnique();
            fOIDGroupsObject.outputGroupName();
            object.outputLineNumber();
            UtilityGenerateHtml.OutputAction( 70, fInputString );
            UtilityGenerateHtml.TableCellStart( "right", 10, fInputString );
            UtilityGenerateHtml.ImageButton( "delete", "Delete this OID", 71, 22, "fixedbutton", fInputString );
            UtilityGenerateHtml.TableCellEnd( fInputString );
            UtilityGenerateHtml.FormEnd( fInputString );
        }
        UtilityGenerateHtml.TableRowEnd( fInputString );
    }

    /**
     * Writes the confirmation page for deleting the requested group; it first reloads the group
     * from the store under the lock, replacing fOIDGroupsObject, and produces an error page
     * instead if no group has that name.
     */
    public final void deleteWarning()
    {
        OIDGroupsXML oids = XMLData.getOIDGroupsXML();
        try
        {
            oids.lock( this );
            oids.setInput( fInputString );
            fOIDGroupsObject = oids.getOIDGroupsObject( fGroupName );
        }
        finally
        {
            oids.unlock();
        }
        if( null == fOIDGroupsObject )
        {
            fInputString.setNextPage( 0 );
            fInputString.setSubmissionStatus( false );
            fInputString.setErrorMessage( "OID group " + fGroupName + " not found" );
            UtilityErrorlog.Html( fInputString );
            return;
        }
        UtilityGenerateHtml.PageStart( "Netcool/ISM Warning Delete OID Group", true, 0, fInputString, false );
        UtilityGenerateHtml.TableStart( 90, fInputString );
        UtilityGenerateHtml.FormStart( fInputString );
        UtilityGenerateHtml.imageBar( fInputString );
        UtilityGenerateHtml.TableRowStart( fInputString );
        UtilityGenerateHtml.TableCell( "center", "OID Group Name", fInputString );
        UtilityGenerateHtml.TableRowEnd( fInputString );
        UtilityGenerateHtml.TableRowStart( fInputString );
        UtilityGenerateHtml.OutlinedTableCell( "center", fOIDGroupsObject.getGroupName(), "active", "nowrap", fInputString );
        UtilityGenerateHtml.TableRowEnd( fInputString );
        UtilityGenerateHtml.imageBar( fInputString );
        UtilityGenerateHtml.TableEnd( fInputString );
        UtilityGenerateHtml.TableStart( 90, fInputString );
        UtilityGenerateHtml.PageName( 2, "WARNING!", fInputString );
        UtilityGenerateHtml.WarningMessage( "This OID group is about to be removed from the configuration file.", "Delete", fInputString );
        // Only the Delete form carries the unique token, the group name and action 61, so only it
        // submits the deletion; the Cancel form below carries just action 58.
        fInputString.outputUnique();
        fOIDGroupsObject.outputGroupName();
        UtilityGenerateHtml.OutputAction( 61, fInputString );
        UtilityGenerateHtml.imageBar( 2, fInputString );
        UtilityGenerateHtml.TableRowStart( fInputString );
        UtilityGenerateHtml.TableCellStart( "right", 10, fInputString );
        UtilityGenerateHtml.ImageButton( "delete", "Delete OID group ", 71, 22, fInputString );
        UtilityGenerateHtml.TableCellEnd( fInputString );
        UtilityGenerateHtml.FormEnd( fInputString );

        UtilityGenerateHtml.FormStart( fInputString );
        UtilityGenerateHtml.TableCellStart( "left", 10, fInputString );
        UtilityGenerateHtml.ImageButton( "cancel", "Cancel delete", 71, 22, fInputString );
        UtilityGenerateHtml.OutputAction( 58, fInputString );
        UtilityGenerateHtml.TableCellEnd( fInputString );
        UtilityGenerateHtml.FormEnd( fInputString );

        UtilityGenerateHtml.TableRowEnd( fInputString );
        UtilityGenerateHtml.imageBar( 2, fInputString );
        UtilityGenerateHtml.TableEnd( fInputString );
        UtilityGenerateHtml.PageEnd( fInputString );
    }

    /**
     * Deletes the requested group from the store; write access is checked before the lock is
     * taken, so a refused user never reaches the store.
     */
    public final void delete()
    {
        if( false == fInputString.hasTotalWriteAccess() )
        {
            // User does not have permission to write...return them to the main
            // screen...
            fInputString.setNextPage( 0 );
            fInputString.setSubmissionStatus( false );
            fInputString.setErrorMessage( "User " + fInputString.getUserName() + " does not have permission to change OID groups" );
            UtilityErrorlog.Add( "User " + fInputString.getUserName() + " does not have permission to change OID groups", 2 );
            return;
        }
        OIDGroupsXML oids = XMLData.getOIDGroupsXML();
        try
        {
            oids.lock( this );
            oids.setInput( fInputString );
            // An invalid file aborts with next page 0 and the error page, and finally still
            // releases the lock.
            if( false == oids.isValid() )
            {
                fInputString.setNextPage( 0 );
                fInputString.setSubmissionStatus( false );
                fInputString.setErrorMessage( "OIDGroups xml file is invalid" );
                UtilityErrorlog.Html( fInputString );
                return;
            }
            // A failed delete leaves submission status false and sets next page 58 with an error
            // message, while success sets action 58 and status true, so callers can tell the two
            // apart by the status.
            boolean result = oids.deleteOIDGroup( fGroupName );
            if( false == result )
            {
                UtilityErrorlog.Add( "Failed to delete OID group" );
                fInputString.setErrorMessage( "Failed to delete OID group" );
                fInputString.setNextPage( 58 );
                fInputString.setSubmissionStatus( false );
                return;
            }
            fInputString.setAction( 58 );
            fInputString.setSubmissionStatus( true );
        }
        finally
        {
            oids.unlock();
        }
    }

    /**
     * Writes the form for creating a group; the JavaScript check makes the browser require the OID
     * Group Name field of MainForm before submitting, and the form posts that name with a unique
     * token under action 63, while Cancel is a separate form posting action 58.
     */
    public final void add()
    {
        String[] desclabels = { "OID Group Name" };
        String[] formfields = { "OIDGroupName" };

        UtilityGenerateHtml.PageStart( "Netcool/ISM OID Group Add", true, 0, fInputString, false );
        UtilityGenerateHtml.JSStart( fInputString );
        UtilityGenerateHtml.JSCheckFields( "MainForm", desclabels, formfields, fInputString );
        UtilityGenerateHtml.JSEnd( fInputString );
        UtilityGenerateHtml.TableStart( 80, fInputString );

        UtilityGenerateHtml.CheckFormStart( "MainForm", fInputString );
        UtilityGenerateHtml.NewOIDGroupName( fInputString );
        fInputString.outputUnique();
        UtilityGenerateHtml.OutputAction( 63, fInputString );

        UtilityGenerateHtml.TableRowStart( fInputString );
        UtilityGenerateHtml.TableCellStart( "right", 50, fInputString );
        UtilityGenerateHtml.ImageButton( "submit", "Create this OID group", 71, 22, fInputString );
        UtilityGenerateHtml.TableCellEnd( fInputString );
        UtilityGenerateHtml.FormEnd( fInputString );

        UtilityGenerateHtml.FormStart( fInputString );
        UtilityGenerateHtml.TableCellStart( "left", 50, fInputString );
        UtilityGenerateHtml.ImageButton( "cancel", "Cancel new OID group", 71, 22, fInputString );
        UtilityGenerateHtml.OutputAction( 58, fInputString );
        UtilityGenerateHtml.TableCellEnd( fInputString );
        UtilityGenerateHtml.FormEnd( fInputString );

        UtilityGenerateHtml.TableRowEnd( fInputString );
        UtilityGenerateHtml.TableEnd( fInputString );
        UtilityGenerateHtml.PageEnd( fInputString );
    }

    /**
     * Stores a new group built from the request; fOIDGroupsObject here carries only the submitted
     * name, or the placeholder if none was sent, and an empty OID list.
     */
    public final void submitNew()
    {
        if( false == fInputString.hasTotalWriteAccess() )
        {
            // User does not have permission to create OID groups...
            fInputString.setNextPage( 0 );
            fInputString.setSubmissionStatus( false );
            fInputString.setErrorMessage( "User " + fInputString.getUserName() + " does not have permission to create an OID group" );
            UtilityErrorlog.Add( "User " + fInputString.getUserName() + " does not have permission to create an OID group", 2 );
            return;
        }
        OIDGroupsXML oids = XMLData.getOIDGroupsXML();
        try
        {
            oids.lock( this );
            oids.setInput( fInputString );
            if( false == oids.isValid() )
            {
                fInputString.setNextPage( 0 );
                fInputString.setSubmissionStatus( false );
                fInputString.setErrorMessage( "OIDGroups xml file is invalid" );
                UtilityErrorlog.Html( fInputString );
                return;
            }
            // False sets next page 58 with an error and an unsuccessful status; true sets action
            // 58 and a successful status.
            boolean result = oids.addOIDGroupsObject( fOIDGroupsObject );
            if( false == result )
            {
                UtilityErrorlog.Add( "Failed to create new OID group" );
                fInputString.setErrorMessage( "Failed to create new OID group" );
                fInputString.setNextPage( 58 );
                fInputString.setSubmissionStatus( false );
                return;
            }
            fInputString.setAction( 58 );
            fInputString.setSubmissionStatus( true );
        }
        finally
        {
            oids.unlock();
        }
    }
}
