/*
 * Builds one line of text for each change request and appends it to a shared audit log file. The
 * constructor opens one static writer that every instance shares. initialise records the caller's
 * address, the time and a placeholder user; the setters then fill in user, action, changes and
 * result, and write joins them into one line. makeChanges turns an InputString into the changes
 * text: it picks the identifying fields by action code and, for many codes, calls getEdits, which
 * loads the stored profile and hands it to one of the private comparison helpers. The expected
 * order of calls is construct, initialise, set, write; the static close releases the shared
 * writer.
 */
package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;

/**
 *  Audit log object.
 *  Used to write a line to the audit log for an
 *  XML change request.
 *
 */
public final class AuditLog implements Serializable
{
    /**
     * Dotted host address of the requester, or "-" when initialise gets no address.
     */
    private String  fIPAddress;
    /**
     * Request time in the form produced by UtilityCalendar.ToCLFFormat, fixed when initialise runs
     * rather than when write runs.
     */
    private String  fDate;
    /**
     * Set to "-" by initialise, so setUser has to be called after initialise to take effect.
     */
    private String  fUser;
    private String  fAction;
    /**
     * Printed by write between the ACTION and RESULT parts, with no label of its own.
     */
    private String  fChanges;
    private String  fResult;
    /**
     * Read from Monitor once per instance; when it is null no file is opened and every write on
     * the shared state is skipped.
     */
    final String    fAuditLogFileName;

    //file related fields
    private static FileWriter fFileWriter;
    /**
     * Used only for its current length in the rollover check and as the switch in write: while it
     * is null, write returns at once.
     */
    private static File       fAuditLogFile;
    /**
     * Rollover threshold compared against File.length, which is in bytes; a value of zero or below
     * turns rollover off.
     */
    private final long        fAuditLogFileSize = Monitor.GetAuditLogFileSize();


    /**
     * Opens the writer only when no earlier instance has done so, so later instances reuse the
     * first writer even if the configured file name has since changed.
     */
    public AuditLog()
    {
        fAuditLogFileName = Monitor.GetAuditLogFile();

        try
        {
            // The writer and file are static, so this test makes the open happen once per process
            // rather than once per request.
            if( (null != fAuditLogFileName) && (null == fFileWriter) )
            {
                // Opened in append mode, so lines written by earlier runs of the server are kept.
                fFileWriter = new FileWriter( fAuditLogFileName, true );
                fAuditLogFile = new File( fAuditLogFileName );
            }

        }
        catch( IOException e )
        {
            // Both statics are cleared on failure, so write drops lines from this point on and the
            // next constructor call tries to open the file again.
            UtilityErrorlog.Add( "Error while opening file " + fAuditLogFileName );
            fFileWriter = null;
            fAuditLogFile = null;
        }


    }


    /**
     * Must run before write; without it the date and address fields are null and string
     * concatenation prints them as "null".
     */
    public void initialise( InetAddress anIPAddress )
    {

        if( null != anIPAddress )
        {
            // getHostAddress gives the numeric text form of the address without a name lookup.
            this.fIPAddress = anIPAddress.getHostAddress();
        }
        else
        {
            // "-" is the placeholder used for unknown fields throughout the written line.
            this.fIPAddress = "-";
        }
        this.setDate();
        // Resetting the user here means a value passed to setUser earlier is lost.
        this.fUser = "-";
    }


    /**
     *  Get and format the current date / time.
     */
    private void setDate()
    {
        // Seconds since the epoch are passed on, so the milliseconds are dropped; for example
        // getTime 1234567 gives 1234.
        Date tempDate = null;
        long tempTimeInSeconds;
        tempDate = new Date();

        // Integer division truncates toward zero, so 999 ms still gives 0 seconds.
        tempTimeInSeconds = tempDate.getTime() / 1000;

        this.fDate = UtilityCalendar.ToCLFFormat( tempTimeInSeconds );
        tempDate = null;
    }


    /**
     * A null user name is printed as "null" by write.
     */
    public void setUser( String aUserName )
    {
        this.fUser = aUserName;
    }


    /**
     *  Sets the action to write to the audit log.
     *
     *  @param anActionString action information.
     */
    public void setAction( String anActionString )
    {
        this.fAction = anActionString;
    }


    /**
     *  Set the changes information.
     */
    public void setChanges( String aChangesString )
    {
        this.fChanges = aChangesString;
    }


    /**
     *  Set the result information.
     */
    public void setResult( String aResultString )
    {
        this.fResult = aResultString;
    }


    /**
     *  Write the object to the audit log.
     */
    public void write()
    {
        // With no file the line is not even built; the request is simply not logged.
        if( fAuditLogFile == null )
        {
            return;
        }

        String tempString = this.fDate + " -- " + this.fIPAddress + "  " + this.fUser +
            " -- " + "ACTION: " + this.fAction + " -- " + fChanges + " -- " + "RESULT: " + this.fResult;
        // The class lock covers the size check, the rollover and the append as one step, because
        // every instance shares the same writer and file.
        synchronized( AuditLog.class )
        {
        // roll the file over once it has reached the configured size
        if( (fAuditLogFileSize > 0L) && (fAuditLogFileSize <= fAuditLogFile.length()) )
        {
            // Example: with a threshold of 1000, a file of 1000 bytes or more rolls over before
            // this line is written, while a file of 999 bytes does not.
            UtilityErrorlog.Add( "Rolling over audit log file ...........", 0 );
            try
            {
                // The writer is closed first so all buffered text is in the file before
                // UtilityFileFunction.RollOver works on it.
                fFileWriter.close();
                UtilityFileFunction.RollOver( fAuditLogFileName );
                // FileWriter without the append flag starts the file from empty, so the current
                // line becomes the first line of the new file.
                fFileWriter = new FileWriter( fAuditLogFileName );
            }
            catch( IOException e )
            {
                // Only the writer is cleared; fAuditLogFile stays set, so later calls still pass
                // the early check in write but AppendToFile skips them.
                UtilityErrorlog.Add( "Error while rolling over file" + fAuditLogFileName );
                fFileWriter = null;

            }
        }

        // Runs inside the class lock, after any rollover, so the line lands in the new file when
        // one was just started.
        AppendToFile( tempString );
        }

    }


    /**
     * Synchronizes on this instance only; exclusion between instances comes from the class lock
     * held by write around the call.
     */
    private synchronized void AppendToFile( String aStringToWrite )
    {
        if( null != fFileWriter )
        {
            try
            {
                // Uses the platform line separator, and flushes every line so it reaches the file
                // without waiting for the writer's buffer to fill.
                fFileWriter.write( aStringToWrite + System.getProperty( "line.separator" ) );
                fFileWriter.flush();
            }
            catch( IOException e )
            {
                // A failed write is logged and the line is lost; nothing is retried.
                UtilityErrorlog.Add( "Error adding line to audit log file", e );
            }
        }
    }


    /**
     * Locks on the class, the same monitor write holds, so a close cannot run in the middle of a
     * write; an IOException is only logged.
     */
    public static synchronized void close()
    {
        if( null != fFileWriter )
        {
            try
            {
                fFileWriter.close();
            }
            catch( IOException e )
            {
                UtilityErrorlog.Add( "Error closing audit log file", e );
            }
        }
    }


    /**
     *  Method to produce the information for writing to the audit log
     *  for a change request.
     *
     *  @param anInputString the input string.
     */
    protected String makeChanges( InputString anInputString )
    {
        // Each case writes labelled identifying fields and, for some codes, the text from
        // getEdits; an action code with no case gives an empty string. When getEdits fails, its
        // "ERROR" is embedded after the label, for example "UPDATES: ERROR".
        StringBuffer buffer = new StringBuffer( "" );

        int tempAction = anInputString.getAction();

        switch( tempAction )
        {
            // The active marker depends only on whether the ProfileActive key is present, not on
            // its value.
            case 2:
                buffer.append( "PROFILE: " + anInputString.getProfile() );

                if( anInputString.getValue( "ProfileActive" ) == null )
                {
                    buffer.append( " [inactive] " );
                }
                else
                {
                    buffer.append( " [active] " );
                }
                break;

            // Codes 5 and 6 record only the profile name, with no comparison.
            case 5:
            case 6:
                buffer.append( "PROFILE: " + anInputString.getProfile() );
                break;

            // Code 9 lists the contact field differences worked out by getContactChanges.
            case 9:
                buffer.append( "PROFILE: " + anInputString.getProfile() + " " );
                buffer.append( "UPDATES: " + this.getEdits( tempAction, anInputString ) );
                break;

            // Code 13 compares against the monitor's default entry in getEdits.
            case 13:
                buffer.append( "PROFILE: " + anInputString.getProfile() + " " );
                buffer.append( "MONITOR: " + anInputString.getMonitor() + " " );
                buffer.append( "SETTINGS: " + this.getEdits( tempAction, anInputString ) );
                break;

            // Code 16 compares one element of the monitor against the stored one in getEdits.
            case 16:
                buffer.append( "PROFILE: " + anInputString.getProfile() + " " );
                buffer.append( "MONITOR: " + anInputString.getMonitor() + " " );
                if( anInputString.getValue( "description" ) == null )
                {
                    // if value of description in input string is null then default audit log
                    // to "[ null ] "
                    buffer.append( "ELEMENT NUMBER: " + anInputString.getValue( "ElementNumber" ) + " [ null ] " );
                }
                else
                {
                    // Spaces in the description become underscores, so the bracketed text holds
                    // one token: "disk check" is written as "[ disk_check ]".
                    buffer.append( "ELEMENT NUMBER: " + anInputString.getValue( "ElementNumber" ) + " " + "[ " + anInputString.getValue( "description" ).replace( ' ', '_' ) + " ] " );
                }
                buffer.append( "UPDATES: " + this.getEdits( tempAction, anInputString ) );
                break;

            // Codes 19, 28 and 29 only identify the element; getEdits is not called.
            case 19:
            case 28:
            case 29:
                buffer.append( "PROFILE: " + anInputString.getProfile() + " " );
                buffer.append( "MONITOR: " + anInputString.getMonitor() + " " );
                buffer.append( "ELEMENT NUMBER: " + anInputString.getValue( "ElementNumber" ) );
                break;

            // Code 23 records the submitted location settings as set values through
            // getLocationChanges.
            case 23:
                buffer.append( "PROFILE: " + anInputString.getProfile() + " " );
                buffer.append( "SETTINGS: " + this.getEdits( tempAction, anInputString ) );
                break;

            // Code 26 lists only the location fields that differ from the stored location with
            // that number.
            case 26:
                buffer.append( "PROFILE: " + anInputString.getProfile() + " " );
                buffer.append( "LOCATION NUMBER: " + anInputString.getValue( "LocationNumber" ) + " " );
                buffer.append( "UPDATES: " + this.getEdits( tempAction, anInputString ) );
                break;

            case 27:
                buffer.append( "PROFILE: " + anInputString.getProfile() + " " );
                // Code 27 records only which location was addressed, without settings.
                buffer.append( "LOCATION NUMBER: " + anInputString.getValue( "LocationNumber" ) );
                break;

            case 38:
                // Code 38 compares against the monitor's default entry using only the fields
                // marked for transaction mode.
                buffer.append( "PROFILE: " + anInputString.getProfile() + " " );
                // the element number holds the transaction number here
                buffer.append( "TRANSACTION NUMBER: " + anInputString.getValue( "ElementNumber" ) + " " );
                buffer.append( "MONITOR: " + anInputString.getMonitor() + " " );
                buffer.append( "SETTINGS: " + this.getEdits( tempAction, anInputString ) );
                break;

            // The braces give the case its own scope so the same local names can be declared again
            // in case 50.
            case 45:
            {
                buffer.append( "PROFILE: " + anInputString.getProfile() + " " );
                buffer.append( "TRANSACTION NUMBER: " + anInputString.getValue( "ElementNumber" ) + " " );
                String tempStepNumber = anInputString.getValue( "StepNumber" );
                int tempStepNumberInt = -1;

                // A missing step number ends the case early, so neither the description nor the
                // UPDATES part is written.
                if( tempStepNumber == null )
                {
                    UtilityErrorlog.Add( "Could not get number of step for  audit log", 3 );
                    buffer.append( "STEP NUMBER: [ null ] " );
                    break;
                }
                try
                {
                    tempStepNumberInt = Integer.parseInt( tempStepNumber );
                }
                catch( NumberFormatException nfe )
                {
                    // A non-numeric step number is handled like a missing one: logged, written as
                    // "[ null ]", and the rest of the case skipped.
                    UtilityErrorlog.Add( "Could not parse number of steps for  audit log: " + tempStepNumber, 3 );
                    buffer.append( "STEP NUMBER: [ null ] " );
                    break;
                }
                // the step number shown to the user is offset by 3
                tempStepNumberInt -= 3;

                // Example: StepNumber "5" is written as "STEP NUMBER: 2"; "1" would be written as
                // -2, since the value is not range-checked.
                buffer.append( "STEP NUMBER: " + tempStepNumberInt );
                if( anInputString.getValue( "description" ) == null )
                {
                    // if value of description in input string is null then default audit log
                    // to "[ null ] "
                    buffer.append( " [ null ] " );
                }
                else
                {
                    buffer.append( " [ " + anInputString.getValue( "description" ).replace( ' ', '_' ) + " ] " );
                }
                // getEdits parses StepNumber again and looks up the step with the unshifted value,
                // so the compared step is the one the request named.
                buffer.append( "UPDATES: " + this.getEdits( tempAction, anInputString ) );
                break;
            }

            // Same checks and offset as case 45, but the case stops after the step number, with no
            // description and no comparison.
            case 50:
            {
                buffer.append( "PROFILE: " + anInputString.getProfile() + " " );
                buffer.append( "TRANSACTION NUMBER: " + anInputString.getValue( "ElementNumber" ) + " " );
                String tempStepNumber = anInputString.getValue( "StepNumber" );
                int tempStepNumberInt = -1;

                if( tempStepNumber == null )
                {
                    UtilityErrorlog.Add( "Could not get number of step for  audit log", 3 );
                    buffer.append( "STEP NUMBER: [ null ] " );
                    break;
                }
                try
                {
                    tempStepNumberInt = Integer.parseInt( tempStepNumber );
                }
                catch( NumberFormatException nfe )
                {
                    UtilityErrorlog.Add( "Could not parse number of steps for  audit log: " + tempStepNumber, 3 );
                    buffer.append( "STEP NUMBER: [ null ] " );
                    break;
                }
                // the step number shown to the user is offset by 3
                tempStepNumberInt -= 3;

                buffer.append( "STEP NUMBER: " + tempStepNumberInt );
                break;
            }

            // Code 52 has the same layout as 13, but getEdits skips the discrete value comparison
            // for it.
            case 52:
                buffer.append( "PROFILE: " + anInputString.getProfile() + " " );
                buffer.append( "MONITOR: " + anInputString.getMonitor() + " " );
                buffer.append( "SETTINGS: " + this.getEdits( tempAction, anInputString ) );
                break;

            // Code 56 has the same layout as 16, but getEdits adds no active or inactive text and
            // skips the discrete value comparison for it.
            case 56:
                buffer.append( "PROFILE: " + anInputString.getProfile() + " " );
                buffer.append( "MONITOR: " + anInputString.getMonitor() + " " );
                if( anInputString.getValue( "description" ) == null )
                {
                    buffer.append( "ELEMENT NUMBER: " + anInputString.getValue( "ElementNumber" ) + " [ null ] " );
                }
                else
                {
                    buffer.append( "ELEMENT NUMBER: " + anInputString.getValue( "ElementNumber" ) + " " + "[ " + anInputString.getValue( "description" ).replace( ' ', '_' ) + " ] " );
                }
                buffer.append( "UPDATES: " + this.getEdits( tempAction, anInputString ) );
                break;

            // Codes 61 and 63 record only the OID group name.
            case 61:
            case 63:
                buffer.append( "OID GROUP: " + anInputString.getValue( "OIDGroupName" ) );
                break;

            // Code 67 records the submitted OID value, name and unit as given.
            case 67:
                buffer.append( "OID GROUP: " + anInputString.getValue( "OIDGroupName" ) + " " );
                buffer.append( "SETTINGS: " + this.getEdits( tempAction, anInputString ) );
                break;

            // Code 69 compares the submitted OID settings with the stored OID at that number in
            // the group.
            case 69:
                buffer.append( "OID GROUP: " + anInputString.getValue( "OIDGroupName" ) + " " );
                buffer.append( "OID NUMBER: " + anInputString.getValue( "OIDNumber" ) + " " );
                buffer.append( "UPDATES: " + this.getEdits( tempAction, anInputString ) );
                break;

            case 70:
                buffer.append( "OID GROUP: " + anInputString.getValue( "OIDGroupName" ) + " " );
                // Code 70 identifies the OID by group and number only.
                buffer.append( "OID NUMBER: " + anInputString.getValue( "OIDNumber" ) );
                break;

            // Code 74 records the submitted monitoring period through getMonitoringChanges;
            // nothing is compared.
            case 74:
                buffer.append( "PROFILE: " + anInputString.getProfile() + " " );
                buffer.append( "LOCATION NUMBER: " + anInputString.getValue( "LocationNumber" ) + " " );
                buffer.append( "SETTINGS: " + this.getEdits( tempAction, anInputString ) );
                break;

            // Codes 77 and 79 record only the comparative group name.
            case 77:
            case 79:
                buffer.append( "COMPARATIVE GROUP NAME: " + anInputString.getValue( "ComparativeGroupName" ) );
                break;

            case 82:
                buffer.append( "COMPARATIVE GROUP NAME: " + anInputString.getValue( "ComparativeGroupName" ) + " " );
                buffer.append( "ELEMENT NUMBER: " + anInputString.getValue( "ElementNumber" ) );
                break;

            // Code 84 lists every submitted element of the comparative group through
            // getAddCompGroupEltsChanges.
            case 84:
                buffer.append( "COMPARATIVE GROUP NAME: " + anInputString.getValue( "ComparativeGroupName" ) + " " );
                buffer.append( "SETTINGS: " + this.getEdits( tempAction, anInputString ) );
                break;

            // Code 86 records the new element description through getEditCompGroupEltChanges.
            case 86:
                buffer.append( "COMPARATIVE GROUP NAME: " + anInputString.getValue( "ComparativeGroupName" ) + " " );
                buffer.append( "ELEMENT NUMBER: " + anInputString.getValue( "ElementNumber" ) + " " );
                buffer.append( "UPDATES: " + this.getEdits( tempAction, anInputString ) );
                break;

            default:
                break;
        }

        // Returns an empty string for codes that append nothing, so the changes field is blank
        // rather than null.
        return buffer.toString();
    }


    /**
     * Returns the changes as "; "-separated entries, an empty string when nothing differs or the
     * code has no branch, and "ERROR" on any failure. On failure the partly built buffer is
     * discarded, since only the literal "ERROR" is returned.
     */
    protected String getEdits( int anAction, InputString anInputString )
    {
        StringBuffer tempBuffer = new StringBuffer( "" );
        String tempOutputString = "";

        // Stays null for codes 67, 69, 84 and 86, whose helpers do not use the profile.
        ProfileXML tempXMLOb = null;

        // these actions compare against the stored profile, so load it first
        if( (anAction == 9) || (anAction == 13) || (anAction == 52) || (anAction == 16) || (anAction == 56) ||
            (anAction == 38) || (anAction == 45) || (anAction == 23) || (anAction == 26) || (anAction == 74) )
        {

            // The profile is loaded with the second argument true first and built with
            // createXMLDocument; a false result from createXMLDocument counts as a failed load.
            tempXMLOb = new ProfileXML( anInputString.getProfile(), true );
            if( (tempXMLOb == null) || !tempXMLOb.createXMLDocument() )
            {
                // retry with the second flag unset
                tempXMLOb = new ProfileXML( anInputString.getProfile(), false );
                // this is not user error so dont give user feedback
                if( (tempXMLOb == null) || !tempXMLOb.createXMLDocument() )
                {
                    // log error in error log
                    UtilityErrorlog.Add( "Could not load profile during  audit log ", 3 );
                    // Both load attempts failed, so no comparison can be made for this request.
                    return "ERROR";
                }
            }
        }

        // Only contact changes are compared for code 9.
        if( anAction == 9 )
        {
            if( !this.getContactChanges( anInputString, tempBuffer, tempXMLOb ) )
            {
                return "ERROR";
            }
        }
        else if( (anAction == 13) || (anAction == 52) || (anAction == 16) || (anAction == 56) || (anAction == 38) || (anAction == 45) )
        {
            // Filled below from the stored profile; its field values are the "old" side of every
            // comparison in this branch.
            EntryObject tempEntryObject = null;
            // flag saying are we dealing with transax or default monitor
            boolean tempTransaxFlag = false;
            // Both numbers stay -1 unless the code needs them and they parse.
            int tempElementNumberInt = -1;
            int tempStepNumberInt = -1;
            // string to hold temporary data while doing conversions
            String tempString;
            String tempMonitorString;

            // Codes 38 and 45 use the transaction-mode field mask in the loop below instead of
            // comparing every field but Link.
            if( (anAction == 38) || (anAction == 45) )
            {
                tempTransaxFlag = true;
            }

            // get the monitor type
            tempMonitorString = anInputString.getMonitor();

            // if editing an element get the number
            if( (anAction == 16) || (anAction == 56) || (anAction == 45) )
            {

                // Codes 16, 56 and 45 address a numbered element, so a missing or non-numeric
                // ElementNumber ends the whole comparison.
                tempString = anInputString.getValue( "ElementNumber" );
                if( tempString == null )
                {
                    UtilityErrorlog.Add( "Could not get number of element for  audit log ", 3 );
                    return "ERROR";
                }
                try
                {
                    tempElementNumberInt = Integer.parseInt( tempString );
                }
                catch( NumberFormatException nfe )
                {
                    UtilityErrorlog.Add( "Could not parse number of elements for  audit log: " + tempString, 3 );
                    return "ERROR";
                }
            }
            if( anAction == 45 )
            {
                // The raw step number is used here; the display offset applied in makeChanges does
                // not apply to the lookup.
                tempString = anInputString.getValue( "StepNumber" );
                if( tempString == null )
                {
                    UtilityErrorlog.Add( "Could not get number of step for  audit log", 3 );
                    return "ERROR";
                }
                try
                {
                    tempStepNumberInt = Integer.parseInt( tempString );
                }
                catch( NumberFormatException nfe )
                {
                    UtilityErrorlog.Add( "Could not parse number of steps for  audit log: " + tempString, 3 );
                    return "ERROR";
                }
            }

            // get the existing entry object to compare against
            if( (anAction == 13) || (anAction == 52) || (anAction == 38) )
            {
                // Default-settings codes compare against the monitor's default entry.
                tempEntryObject = tempXMLOb.getDefaultEntryObject( tempMonitorString );
            }
            else if( (anAction == 16) || (anAction == 56) )
            {
                // Element-editing codes compare against the stored element with that number.
                tempEntryObject = tempXMLOb.getEntryObject( tempMonitorString, tempElementNumberInt );
            }
            else if( anAction == 45 )
            {
                // current transax step
                tempEntryObject = tempXMLOb.getTransactionStep( tempElementNumberInt, tempStepNumberInt, tempMonitorString );
            }

            // set the active / inactive state display
            if( anAction == 13 )
            {
                // For code 13 only the submitted state is written, since presence of ElementActive
                // means active.
                if( anInputString.getValue( "ElementActive" ) == null )
                {
                    tempBuffer.append( "Inactive element; " );
                }
                else
                {
                    tempBuffer.append( "Active element; " );
                }
            }
            else if( anAction == 16 )
            {
                // For code 16 only a change of state is written; an unchanged state adds nothing.
                if( (tempEntryObject.isActive() == true) && (anInputString.getValue( "ElementActive" ) == null) )
                {
                    tempBuffer.append( "Element changed from active to inactive; " );
                }
                else if( (tempEntryObject.isActive() == false) && (anInputString.getValue( "ElementActive" ) != null) )
                {
                    tempBuffer.append( "Element changed from inactive to active; " );
                }
            }

            // The monitor definition gives field names, field count and transaction-mode flags,
            // all indexed in step with the entry object's getFieldValues array.
            GenericMonitor tempMonitor = MonitorPool.getInstance().getMonitor( tempMonitorString );
            ArrayList tempFieldNames = tempMonitor.getNames();
            int tempNumberOfFields = tempMonitor.getNumberOfFields();
            boolean[] tempInTransaxMode = tempMonitor.getInTransaxMode();

            // Fields are compared by position, so the names list and the stored values array must
            // line up.
            for( int aI = 0; aI < tempNumberOfFields; aI++ )
            {
                // Under the transaction mask only flagged fields are compared; otherwise every
                // field except the one named "Link" is.
                String tempFieldName = ( String )tempFieldNames.get( aI );

                // transax steps only compare the fields used in transax mode,
                // everything else compares all fields except the link
                if( tempTransaxFlag ? tempInTransaxMode[ aI ] : !tempFieldName.equals( "Link" ) )
                {
                    String tempValueFromProfileString = tempEntryObject.getFieldValues()[ aI ];
                    String tempValueFromTextField = anInputString.getValue( tempFieldName );

                    // A missing value on either side stops the comparison and the request is
                    // logged with "ERROR".
                    if( tempValueFromProfileString == null )
                    {
                        UtilityErrorlog.Add( "Could not get field " + tempFieldName + " from profile for audit log", 3 );
                        return "ERROR";
                    }
                    if( tempValueFromTextField == null )
                    {
                        UtilityErrorlog.Add( "Could not get field " + tempFieldName + " from input string for audit log", 3 );
                        return "ERROR";
                    }

                    // The comparison is exact, so values differing only in surrounding spaces are
                    // listed as changed here, unlike the trimmed SLA and location comparisons.
                    if( !tempValueFromProfileString.equals( tempValueFromTextField ) )
                    {
                        // An empty stored value is written as "changed from []" for edits of
                        // existing elements and as "set to" for default settings; for field F,
                        // stored "" and new "20" under code 16 give "F changed from [] to 20; ".
                        if( tempValueFromProfileString.trim().equals( "" ) )
                        {
                            if( (anAction != 13) && (anAction != 52) && (anAction != 38) )
                            {
                                tempBuffer.append( tempFieldName + " changed from [] " + "to " + tempValueFromTextField + "; " );
                            }
                            else
                            {
                                tempBuffer.append( tempFieldName + " set to " + tempValueFromTextField + "; " );
                            }
                        }
                        else
                        {
                            // Example for field F: stored "10" and submitted "20" give "F changed
                            // from 10 to 20; ".
                            tempBuffer.append( tempFieldName + " changed from " + tempValueFromProfileString + " to " + tempValueFromTextField + "; " );
                        }
                    }
                }
            }

            // Discrete value groups are compared only for codes 13, 38, 16 and 45; the later
            // checks append in this order: DVC, SLA, regular expressions, proxy and form,
            // recursive lookups.
            if( ((anAction == 13) || (anAction == 38) || (anAction == 16) || (anAction == 45)) && !this.getDVCChanges( anInputString, tempBuffer, tempEntryObject ) )
            {
                return "ERROR";
            }
            // SLA filters are compared for every code in this branch except the transaction codes
            // 38 and 45.
            if( (anAction != 38) && (anAction != 45) && !this.getSLAChanges( anInputString, tempBuffer, tempEntryObject ) )
            {
                return "ERROR";
            }
            // RegexpCollection decides by monitor name whether the three regular expression slots
            // apply.
            if( RegexpCollection.assertMonitorRequiresRegexps( tempMonitorString ) && !this.getRegexpChanges( anAction, anInputString, tempBuffer, tempEntryObject ) )
            {
                return "ERROR";
            }

            // Monitor names are matched case-insensitively, so "HTTP" and "Https" also get proxy
            // and form comparisons.
            if( tempMonitorString.equalsIgnoreCase( "http" ) || tempMonitorString.equalsIgnoreCase( "https" ) )
            {
                if( !this.getProxyChanges( anAction, anInputString, tempBuffer, tempEntryObject ) )
                {
                    return "ERROR";
                }
                if( !this.getFormChanges( anAction, anInputString, tempBuffer, tempEntryObject ) )
                {
                    return "ERROR";
                }

            }
            // Only the dns monitor has the recursive lookups flag to compare.
            if( tempMonitorString.equalsIgnoreCase( "dns" ) == true )
            {
                // get whether its recursive or non recursive lookups
                if( !this.getRecursiveLookupsChanges( anInputString, tempBuffer, tempEntryObject ) )
                {
                    return "ERROR";
                }
            }
        }
        else if( anAction == 23 || anAction == 26 )
        {
            // Codes 23 and 26 share one helper: 23 writes the submitted values as set, 26 writes
            // only differences from the stored location.
            if( !getLocationChanges( anAction, anInputString, tempBuffer, tempXMLOb ) )
            {
                return "ERROR";
            }

        }
        else if( anAction == 74 )
        {
            // The loaded profile is passed in only for its table of day names.
            if( !getMonitoringChanges( anInputString, tempBuffer, tempXMLOb ) )
            {
                return "ERROR";
            }

        }
        else if( anAction == 67 || anAction == 69 )
        {
            // OID changes are read from the input string and the OID groups document, not from the
            // profile.
            if( !this.getOIDChanges( anAction, anInputString, tempBuffer ) )
            {
                return "ERROR";
            }
        }
        else if( anAction == 84 )
        {
            // Lists every submitted element of the comparative group.
            if( !this.getAddCompGroupEltsChanges( anInputString, tempBuffer ) )
            {
                return "ERROR";
            }

        }
        else if( anAction == 86 )
        {
            // Only the new description is recorded.
            if( !this.getEditCompGroupEltChanges( anInputString, tempBuffer ) )
            {
                return "ERROR";
            }

        }

        // Entries from each helper run together in the order they were appended.
        return tempBuffer.toString();
    }


    /**
     *  Tries to make a point by point list of the changes
     *  made when changing contact field settings,
     *  using the new settings from the input string and comparing them
     *  to the old settings in <code>aProfileXML</code>.
     *
     *  @param anInputString the input string.
     *  @param aBuffer the buffer holding information for the audit log.
     *
     *  @return true for success, false otherwise.
     */
    private boolean getContactChanges( InputString anInputString, StringBuffer aBuffer, ProfileXML aProfileXML )
    {
        // add 8 items to this array
        String[] aContactFields =
        {
            anInputString.getValue( "ContactUsername" ),
            anInputString.getValue( "ContactIdentifier" ),
            anInputString.getValue( "ContactCompany" ),
            anInputString.getValue( "ContactTelephone" ),
            anInputString.getValue( "ContactPager" ),
            anInputString.getValue( "ContactNotification" ),
            anInputString.getValue( "ContactEmail" ),
            anInputString.getValue( "ContactMobile" )
        };
        // Names are kept in the same order as the input values above, and the index also selects
        // the stored field through getContactField, so the three must stay in step.
        String[] aContactFieldNames =
        {
            "Username",
            "Identifier",
            "Company",
            "Telephone",
            "Pager",
            "Notification",
            "Email",
            "Mobile"
        };

        // The bound of 7 covers the eight entries; adding a contact field means changing both
        // arrays and this bound.
        for( int aI = 0; aI <= 7; aI++ )
        {
            // Any missing field, new or stored, ends the comparison; the caller then discards what
            // was already appended.
            if( aContactFields[ aI ] == null )
            {
                UtilityErrorlog.Add( "Could not get aContactFields[aI] from input string for audit log ", 3 );
                return false;
            }
            else if( aProfileXML.getContactField( aI ) == null )
            {
                UtilityErrorlog.Add( "Could not get aContactFields[aI] from existing profile for audit log ", 3 );
                return false;
            }
            // Exact comparison: values differing only in spaces count as changes.
            if( !aContactFields[ aI ].equals( aProfileXML.getContactField( aI ) ) )
            {
                // Example: stored Email "a" and submitted "b" give "Email changed from a to b; ".
                aBuffer.append( aContactFieldNames[ aI ] + " changed from " + aProfileXML.getContactField( aI ) + " to " + aContactFields[ aI ] + "; " );
            }

        }
        return true;
    }


    /**
     *  Tries to make a point by point list of the changes
     *  made comparing the new SLA filter settings from the input string
     *  to the SLA filter settings extracted from an existing entry object.
     *
     *  @param anInputString the input string.
     *  @param aBuffer the buffer holding information for the audit log.
     *  @param anEntryObject the entry object of a editted monitor
     *
     *  @return true for success, false otherwise.
     */
    private boolean getSLAChanges( InputString anInputString, StringBuffer aBuffer, EntryObject anEntryObject )
    {
        // Key order is failed, marginal, good for the first filter and then for the second,
        // matching slots 0 to 2 and 3 to 5 of tempFilterString.
        String[] aFilters = {"FilterFailed0", "FilterMarginal0", "FilterGood0", "FilterFailed1", "FilterMarginal1", "FilterGood1"};
        ThresholdFilter[] tempFilterArray;
        String[] tempFilterContents;
        // the six current SLA element values
        String[] tempFilterString = new String[ 6 ];

        // The entry's threshold SLA must hold exactly two filters, checked just below.
        tempFilterArray = anEntryObject.getThresholdSLA().getThresholdFilters();

        // there should always be 2 filters
        if( tempFilterArray.length != 2 )
        {
            UtilityErrorlog.Add( "Could not find 2 threshold filters in profile for audit log", 3 );
            return false;
        }

        // Only the first three SLA elements of each filter are read, so getSLAElements has to
        // return at least three.
        tempFilterContents = tempFilterArray[ 0 ].getSLAElements();

        tempFilterString[ 0 ] = tempFilterContents[ 0 ];
        tempFilterString[ 1 ] = tempFilterContents[ 1 ];
        tempFilterString[ 2 ] = tempFilterContents[ 2 ];

        tempFilterContents = tempFilterArray[ 1 ].getSLAElements();

        tempFilterString[ 3 ] = tempFilterContents[ 0 ];
        tempFilterString[ 4 ] = tempFilterContents[ 1 ];
        tempFilterString[ 5 ] = tempFilterContents[ 2 ];

        String tempFromTextField = "";

        // A missing filter key is skipped rather than treated as an error, so SLA changes are
        // recorded only for keys actually submitted.
        for( int aI = 0; aI < 6; aI++ )
        {
            tempFromTextField = anInputString.getValue( aFilters[ aI ] );

            // if user has specified different values
            if( (tempFromTextField != null) && (tempFromTextField.trim().equals( tempFilterString[ aI ].trim() ) == false) )
            {
                // Both sides are trimmed before comparing and writing, so stored "5 " and
                // submitted "5" count as equal.
                aBuffer.append( aFilters[ aI ] + " changed from " + tempFilterString[ aI ].trim() + " to " + tempFromTextField.trim() + "; " );
            }
        }

        // Succeeds once two filters are found; differences never cause a failure.
        return true;
    }


    /**
     *  Tries to make a point by point list of the changes
     *  made to the discrete value collectors.
     *  Compares the values from the input string with
     *  those extracted from the entry object.
     *
     *  @param anInputString the input string.
     *  @param aBuffer the buffer holding information for the audit log.
     *  @param anEntryObject the entry object of the monitor being editted.
     *
     *  @return true for success, false otherwise.
     */
    private boolean getDVCChanges( InputString anInputString, StringBuffer aBuffer, EntryObject anEntryObject )
    {
        DiscreteValueSLA tempDVSLA = null;
        ArrayList tempDVGs = null;
        // the old default status all DVC groups added to profile have
        String tempOldDefaultStatus;
        String tempNewDefaultStatus;
        int tempNewGroupsCount;
        int tempOldGroupsCount;
        String tempNewGroupCountString;
        // will hold the group count from the user supplied string
        int tempGroupCountInt = -1;


        tempDVSLA = anEntryObject.getDiscreteValueSLA();

        tempDVGs = tempDVSLA.getDiscreteValueGroups();
        // Compared exactly with the DefaultDVCStatus input, which is required.
        tempOldDefaultStatus = tempDVSLA.getDefaultStatus();
        tempNewDefaultStatus = anInputString.getValue( "DefaultDVCStatus" );

        if( tempNewDefaultStatus == null )
        {
            UtilityErrorlog.Add( "Could not get DVC default status for audit log ", 3 );
            return false;
        }
        else if( tempNewDefaultStatus.equals( tempOldDefaultStatus ) == false )
        {
            aBuffer.append( "Default DVC status changed from " + tempOldDefaultStatus + "to " + tempNewDefaultStatus + "; " );
        }

        tempNewGroupsCount = tempDVGs.size();
        // The stored group count and the submitted DMCGroupCount together bound the comparison
        // loop below.
        tempOldGroupsCount = tempNewGroupsCount;

        // get the int that holds the new group count
        tempNewGroupCountString = anInputString.getValue( "DMCGroupCount" );

        if( tempNewGroupCountString == null )
        {
            UtilityErrorlog.Add( "Could not get number of DVC groups for audit log ", 3 );
            return false;
        }
        try
        {
            // The submitted count must be a non-negative integer, or nothing about discrete value
            // groups is logged.
            tempGroupCountInt = Integer.parseInt( tempNewGroupCountString );
        }
        catch( NumberFormatException nfe )
        {
            UtilityErrorlog.Add( "Could not get number of DVC groups for  audit log: " + tempNewGroupCountString, 3 );
            return false;
        }
        if( tempGroupCountInt < 0 )
        {
            UtilityErrorlog.Add( "Could not get number of DVC groups for  audit log: " + tempNewGroupCountString, 3 );
            return false;
        }

        // Groups are matched by position up to the larger count. Example: 2 stored and 3 submitted
        // compare positions 0 and 1 and report position 2 as added; 3 stored and 1 submitted
        // compare position 0 and report positions 1 and 2 as removed.
        for( int aI = 0; (aI < tempGroupCountInt) || (aI < tempOldGroupsCount); aI++ )
        {
            // variables to store new DVG info that may exist
            String tempGID = null;
            String tempGStatus = null;
            int tempFilterCountInt = -1;
            String[] tempFilterStrings = null;

            // variables to store existing values
            String tempOldGID = null;
            String tempOldGStatus = null;
            String[] tempOldFilterStrings = null;
            int tempOldFilterCountInt = -1;

            // if there is a previous value for this DVC group
            if( aI < tempOldGroupsCount )
            {
                // Reads the stored group at the same position as the submitted group it is
                // compared with.
                DiscreteValueGroup tempDVGLoop = ( DiscreteValueGroup )tempDVGs.get( aI );

                tempOldGID = tempDVGLoop.getGroupID();
                tempOldGStatus = tempDVGLoop.getDVCGroupStatus();
                tempOldFilterCountInt = tempDVGLoop.getFilterCount();

                // new array of string objects which will contain all of the old
                // filters for this DVC group
                tempOldFilterStrings = new String[ tempOldFilterCountInt ];

                // for each of the filters of this group
                for( int aJ = 0; aJ < tempOldFilterCountInt; aJ++ )
                {
                    // get the filter
                    DiscreteValueFilter tempDVFLoop = tempDVGLoop.getFilter( aJ );
                    // get the values
                    String tempOldFilterName = tempDVFLoop.getFilterName() + "";
                    String tempOldFilterLogic = tempDVFLoop.getFilterLogic() + "";
                    String tempOldFilterValue = tempDVFLoop.getFilterValue() + "";
                    // Each filter is flattened to "name logic value"; concatenating with "" makes
                    // a null part print as "null", so nulls compare as that text.
                    tempOldFilterStrings[ aJ ] = tempOldFilterName + " " + tempOldFilterLogic + " " + tempOldFilterValue;
                }
            }
            // Submitted groups are read only up to the submitted count.
            if( aI < tempGroupCountInt )
            {
                // get group id, if one was specified, from user
                tempGID = anInputString.getValue( "DMCGroup" + aI );
                // Status and filter count are keyed by the submitted group id, not by position:
                // DMCGroup0 = "g7" leads to DMCStatus_g7 and DMCFilterCount_g7, and a missing id
                // gives keys ending in "null".
                tempGStatus = anInputString.getValue( "DMCStatus_" + tempGID );

                if( tempGStatus == null )
                {
                    UtilityErrorlog.Add( "Could not get status for group id " + tempGID + " for audit log ", 3 );
                    return false;
                }
                else
                {
                    String tempFilterCountStr = anInputString.getValue( "DMCFilterCount_" + tempGID );
                    if( tempFilterCountStr == null )
                    {
                        UtilityErrorlog.Add( "Could not get number of filters for group id " + tempGID + " for " + "audit log ", 3 );
                        return false;
                    }
                    try
                    {
                        tempFilterCountInt = Integer.parseInt( tempFilterCountStr );
                    }
                    catch( NumberFormatException nfe )
                    {
                        UtilityErrorlog.Add( "Could not get number of filters for group id " + tempGID + " for " + "audit log: " + tempFilterCountStr, 3 );
                        return false;
                    }
                    // A negative filter count is rejected before it sizes the array.
                    if( tempFilterCountInt < 0 )
                    {
                        UtilityErrorlog.Add( "Could not get number of filters for group id " + tempGID + " for " + "audit log: " + tempFilterCountStr, 3 );
                        return false;
                    }
                    tempFilterStrings = new String[ tempFilterCountInt ];
                    for( int aJ = 0; aJ < tempFilterCountInt; aJ++ )
                    {
                        // New filters are read from the input string by group id and filter index,
                        // mirroring the stored filters' layout.
                        DiscreteValueFilter tempDVFLoop = new DiscreteValueFilter( tempGID, aJ, anInputString );
                        String tempFilterName = tempDVFLoop.getFilterName() + "";
                        String tempFilterLogic = tempDVFLoop.getFilterLogic() + "";
                        String tempFilterValue = tempDVFLoop.getFilterValue() + "";
                        tempFilterStrings[ aJ ] = tempFilterName + " " + tempFilterLogic + " " + tempFilterValue;
                    }
                }
            }

            // if there are both new and old
            if( (aI < tempGroupCountInt) && (aI < tempOldGroupsCount) )
            {

                // if DVC group ID changed
                if( tempGID.equals( tempOldGID ) == false )
                {
                    aBuffer.append( " Group id changed from " + tempOldGID + "to " + tempGID + "; " );
                }
                // if previous DVC group status wasnt empty and is different to the
                // changed value
                if( ( (tempOldGStatus.trim().equals( "" ) == false) && (tempGStatus.equals( tempOldGStatus ) == false) ) )
                {
                    // A stored status that is empty or blank suppresses the status entry even when
                    // the submitted status differs.
                    aBuffer.append( " Default Group status for group id " + tempGID + " changed from " + tempOldGStatus + " to " + tempGStatus + "; " );
                }
                // Filters are matched by position up to the larger filter count, in the same way
                // as the groups.
                for( int aK = 0; (aK < tempFilterCountInt) || (aK < tempOldFilterCountInt); aK++ )
                {
                    // if there is a filter to be compared with
                    if( (aK < tempFilterCountInt) && (aK < tempOldFilterCountInt) )
                    {
                        // A stored filter with empty name and value flattens to " IGNORE ";
                        // against it, a submitted "totalTime IGNORE " is not reported as a change.
                        if( ( (tempOldFilterStrings[ aK ].equals( " IGNORE " ) == false) || (tempFilterStrings[ aK ].equals( "totalTime IGNORE " ) == false) ) &&
                            (tempFilterStrings[ aK ].equals( tempOldFilterStrings[ aK ] ) == false) )
                        {
                            aBuffer.append( "Filter " + aK + " for group id " + tempGID + " has been changed from [" + tempOldFilterStrings[ aK ] + "] to [" + tempFilterStrings[ aK ] + "];" );
                        }
                    }
                    else
                    {
                        // if a filter was added
                        if( (aK < tempFilterCountInt) )
                        {
                            // Positions past the stored filter count are reported as added
                            // filters.
                            aBuffer.append( "Filter added to DVC group id " + tempGID + " [" + tempFilterStrings[ aK ] + "];" );
                        }
                        // if a filter was removed
                        else if( aK < tempOldFilterCountInt )
                        {
                            // Positions past the submitted filter count are reported as removed
                            // filters.
                            aBuffer.append( "Filter removed from DVC group id " + tempGID + " [" + tempOldFilterStrings[ aK ] + "];" );
                        }
                    }
                }

                // else if the OLD group has been removed
            }
            else if( aI < tempOldGroupsCount )
            {
                // A removed group is written out in full, with each of its stored filters, so the
                // log keeps what was deleted.
                aBuffer.append( "DVC group removed: " + "id " + tempOldGID + ", status " + tempOldGStatus + ", " + tempOldFilterCountInt + " filters, " );
                for( int aJ = 0; aJ < tempOldFilterCountInt; aJ++ )
                {
                    aBuffer.append( "Filter " + aJ + " [" + tempOldFilterStrings[ aJ ] + "] - " );
                }
                aBuffer.append( ";" );
                // else if a DVC group has been added
            }
            else if( (aI < tempGroupCountInt) )
            {

                // An added group is written out in full, with each submitted filter.
                aBuffer.append( "DVC group added: " + "id " + tempGID + ", status " + tempGStatus + ", " + tempFilterCountInt + " filters, " );
                for( int aK = 0; aK < tempFilterCountInt; aK++ )
                {
                    aBuffer.append( "Filter " + aK + " [" + tempFilterStrings[ aK ] + "] - " );
                }
                aBuffer.append( ";" );
            }

        }
        // Group differences never cause a failure; only missing or unparsable counts and statuses
        // do.
        return true;
    }


    /**
     * Handles codes 23 and 26, checking server, port, distribution port, description and key in
     * that order. For 23 each submitted value is written as set; for 26 the stored location is
     * loaded and only trimmed differences are written. A missing input value makes the method
     * return false.
     */
    private boolean getLocationChanges( int anAction, InputString anInputString, StringBuffer aBuffer, ProfileXML aProfileXML )
    {
        ProfileXML tempProfileXMLOb = null;
        // Loaded only for code 26; the comparison branches below run only for codes other than 23,
        // so for 23 it is never used.
        LocationObject tempLOb = null;

        // when editing a location in a profile get the number of the location
        // and the existing location object
        if( anAction == 26 )
        {
            String tempString = anInputString.getValue( "LocationNumber" );
            int tempLocationNumber = -1;

            if( tempString == null )
            {
                UtilityErrorlog.Add( "Could not get location number for audit log ", 3 );
                return false;
            }
            try
            {
                tempLocationNumber = Integer.parseInt( tempString );
            }
            catch( NumberFormatException nfe )
            {
                UtilityErrorlog.Add( "Could not parse location number for audit log: " + tempString, 3 );
                return false;
            }

            // The location number is used as given to look up the stored location, and a null
            // result ends the comparison.
            tempLOb = aProfileXML.getLocationObject( tempLocationNumber );

            if( tempLOb == null )
            {
                UtilityErrorlog.Add( "Could not get location object for audit log ", 3 );
                return false;
            }

        }

        String tempNewLocation;
        String tempNewDistributionPort;
        String tempNewPort;
        String tempNewDescription;
        String tempNewKey;

        tempNewLocation = anInputString.getValue( "LocationServer" );

        if( tempNewLocation == null )
        {
            UtilityErrorlog.Add( "Could not get location server for audit log ", 3 );
            return false;
        }

        // the default location only records the new settings,
        // an existing location records the differences
        if( anAction == 23 )
        {
            aBuffer.append( "Location Server set to " + tempNewLocation + "; " );
        }
        else
        {
            // Surrounding spaces are trimmed on both sides before comparing and writing.
            if( tempNewLocation.trim().equals( tempLOb.getServerName().trim() ) == false )
            {
                aBuffer.append( "Location Server changed from " + tempLOb.getServerName().trim() + " to " + tempNewLocation.trim() + "; " );
            }
        }

        tempNewPort = anInputString.getValue( "LocationPort" );

        if( tempNewPort == null )
        {
            UtilityErrorlog.Add( "Could not get location port for audit log ", 3 );
            return false;
        }

        if( anAction == 23 )
        {
            aBuffer.append( "Location Port set to " + tempNewPort + "; " );
        }
        else
        {
            if( tempNewPort.trim().equals( tempLOb.getPort().trim() ) == false )
            {
                aBuffer.append( "Location Port changed from " + tempLOb.getPort().trim() + " to " + tempNewPort.trim() + "; " );
            }
        }

        tempNewDistributionPort = anInputString.getValue( "LocationDistributionPort" );

        if( tempNewDistributionPort == null )
        {
            UtilityErrorlog.Add( "Could not get location distribution port for audit log ", 3 );
            return false;
        }

        if( anAction == 23 )
        {
            aBuffer.append( "Location Distribution Port set to " + tempNewDistributionPort + "; " );
        }
        else
        {
            // The distribution port input is compared with the stored getPDPort value.
            if( tempNewDistributionPort.trim().equals( tempLOb.getPDPort().trim() ) == false )
            {
                aBuffer.append( "Location Distribution Port changed from " + tempLOb.getPDPort().trim() + " to " + tempNewDistributionPort.trim() + "; " );
            }
        }
        tempNewDescription = anInputString.getValue( "LocationDescription" );

        if( tempNewDescription == null )
        {
            UtilityErrorlog.Add( "Could not get location description for audit log ", 3 );
            return false;
        }
        if( anAction == 23 )
        {
            aBuffer.append( "Location Description set to " + tempNewDescription + "; " );
        }
        else
        {
            if( tempNewDescription.trim().equals( tempLOb.getDescription().trim() ) == false )
            {
                aBuffer.append( "Location Description changed from " + tempLOb.getDescription().trim() + " to " + tempNewDescription.trim() + "; " );
            }
        }

        tempNewKey = anInputString.getValue( "LocationKey" );

        if( tempNewKey == null )
        {
            UtilityErrorlog.Add( "Could not get location key for audit log ", 3 );
            return false;
        }
        if( anAction == 23 )
        {
            // The key is written as submitted, as are the other location fields.
            aBuffer.append( "Location Key set to " + tempNewKey + "; " );
        }
        else
        {
            if( tempNewKey.trim().equals( tempLOb.getKey().trim() ) == false )
            {
                aBuffer.append( "Location Key changed from " + tempLOb.getKey().trim() + " to " + tempNewKey.trim() + "; " );
            }
        }

        return true;
    }


    /**
     * Writes the submitted monitoring period as it stands, without comparing against the profile.
     * The profile is used only for its fDays table, which turns day numbers into names.
     */
    private boolean getMonitoringChanges( InputString anInputString, StringBuffer aBuffer, ProfileXML aProfileXML )
    {
        String tempNewTimeZone = anInputString.getValue( "MPTimezone" );
        if( tempNewTimeZone == null )
        {
            UtilityErrorlog.Add( "Could not get timezone for audit log ", 3 );
            return false;
        }
        aBuffer.append( "Timezone: " + tempNewTimeZone + "; " );

        String tempNewOnOffValue = anInputString.getValue( "MPAction" );
        if( tempNewOnOffValue == null )
        {
            UtilityErrorlog.Add( "Could not get monitoring action for audit log ", 3 );
            return false;
        }

        // "0" means off; any other value is written as on.
        if( tempNewOnOffValue.equals( "0" ) )
        {
            aBuffer.append( "Set OFF; " );
        }
        else
        {
            aBuffer.append( "Set ON; " );
        }

        String tempStartDay = anInputString.getValue( "StartDay" );
        String tempEndDay = anInputString.getValue( "EndDay" );

        if( (tempStartDay == null) || (tempEndDay == null) )
        {
            UtilityErrorlog.Add( "Could not get start / end day for audit log ", 3 );
            return false;
        }

        // "ALL" wins over the end day; otherwise an end day of "NONE" means a single day, and any
        // other end day means a range. Example: start "1" and end "5" give "from fDays[1] to
        // fDays[5]".
        if( tempStartDay.equals( "ALL" ) )
        {
            aBuffer.append( "All days; " );
        }
        else if( tempEndDay.equals( "NONE" ) )
        {
            try
            {
                // Only a non-numeric day is caught and logged; the parsed number is used directly
                // as an index into fDays.
                aBuffer.append( aProfileXML.fDays[ Integer.parseInt( tempStartDay ) ] + "; " );
            }
            catch( NumberFormatException nfe )
            {
                UtilityErrorlog.Add( "Could not parse start day for audit log: " + tempStartDay, 3 );
                return false;
            }
        }
        else
        {
            try
            {
                aBuffer.append( "from " + aProfileXML.fDays[ Integer.parseInt( tempStartDay ) ] + " to " + aProfileXML.fDays[ Integer.parseInt( tempEndDay ) ] + "; " );
            }
            catch( NumberFormatException nfe )
            {
                UtilityErrorlog.Add( "Could not parse start or day for audit log: " + tempStartDay + "-" + tempEndDay, 3 );
                return false;
            }
        }

        String tempStartHours = anInputString.getValue( "StartHours" );

        if( tempStartHours == null )
        {
            UtilityErrorlog.Add( "Could not get start hour for audit log ", 3 );
            return false;
        }

        // "ALL" hours skips the start and end times entirely.
        if( tempStartHours.equals( "ALL" ) )
        {
            aBuffer.append( "All hours; " );
        }
        else
        {

            // Example: StartHours "9", StartMinutes "thirty", EndHours "17" and no EndMinutes give
            // "Starting at 9:30  until 17:00 ", with two spaces before "until".
            aBuffer.append( "Starting at " + tempStartHours + ":" );

            String tempStartMinutes = anInputString.getValue( "StartMinutes" );

            // missing or "zero" start minutes are written as 00
            if( (tempStartMinutes != null) && (tempStartMinutes.equals( "zero" ) == false) )
            {
                // Only the words fifteen, thirty and forty-five are recognised; any other word
                // leaves the minutes blank, as in "9:".
                if( tempStartMinutes.equals( "fifteen" ) == true )
                {
                    aBuffer.append( "15 " );
                }
                else if( tempStartMinutes.equals( "thirty" ) == true )
                {
                    aBuffer.append( "30 " );
                }
                else if( tempStartMinutes.equals( "forty-five" ) == true )
                {
                    aBuffer.append( "45 " );
                }
            }
            else
            {
                aBuffer.append( "00 " );
            }

            String tempEndHours = anInputString.getValue( "EndHours" );

            if( (tempEndHours != null) && (tempEndHours.equals( "NONE" ) == false) )
            {
                // The end time uses the same minute words as the start time.
                aBuffer.append( " until " + tempEndHours + ":" );
                // try and get the end minutes
                String tempEndMinutes = anInputString.getValue( "EndMinutes" );
                if( (tempEndMinutes != null) && (tempEndMinutes.equals( "zero" ) == false) )
                {
                    if( tempEndMinutes.equals( "fifteen" ) == true )
                    {
                        aBuffer.append( "15 " );
                    }
                    else if( tempEndMinutes.equals( "thirty" ) == true )
                    {
                        aBuffer.append( "30 " );
                    }
                    else if( tempEndMinutes.equals( "forty-five" ) == true )
                    {
                        aBuffer.append( "45 " );
                    }
                }
                else
                {
                    // there was no end minutes or its zero
                    aBuffer.append( "00 " );
                }
            }
            else
            {
                // no end time, so the period depends on the monitoring interval
                String tempIntervalString = "an hour";

                // With no end time the period length comes from the server-wide monitoring
                // interval: "half", "quarter", or anything else for an hour. Example: EndHours
                // "NONE" with "quarter" ends the text with "for a period of a quarter of an hour",
                // with no trailing "; ".
                if( Monitor.GetMonitoringInterval().equals( "half" ) == true )
                {
                    tempIntervalString = "half an hour";
                }
                else if( Monitor.GetMonitoringInterval().equals( "quarter" ) == true )
                {
                    tempIntervalString = "a quarter of an hour";
                }

                aBuffer.append( " for a period of " + tempIntervalString );
            }
        }

        return true;
    }


    /**
     * Code 67 writes the three submitted OID values as given; code 69 loads the stored OID at that
     * number in the named group and writes only trimmed differences.
     */
    private boolean getOIDChanges( int anAction, InputString anInputString, StringBuffer aBuffer )
    {
        String tempOIDName = anInputString.getValue( "OIDName" );
        String tempOIDValue = anInputString.getValue( "OIDValue" );
        String tempOIDUnit = anInputString.getValue( "OIDUnit" );

        // All three values are required for both codes, even though 67 performs no comparison.
        if( (tempOIDValue == null) || (tempOIDName == null) || (tempOIDUnit == null) )
        {
            UtilityErrorlog.Add( "Could not get OID details for audit log ", 3 );
            return false;
        }

        if( anAction == 67 )
        {
            aBuffer.append( "OID value = " + tempOIDValue + "; " );
            aBuffer.append( "OID name = " + tempOIDName + "; " );
            aBuffer.append( "OID unit = " + tempOIDUnit + "; " );

        }
        else if( anAction == 69 )
        {
            String tempOIDGroupName = anInputString.getValue( "OIDGroupName" );
            if( tempOIDGroupName == null )
            {
                UtilityErrorlog.Add( "Could not get OID group name for audit log ", 3 );
                return false;
            }

            String tempLineNumberString = anInputString.getValue( "OIDNumber" );

            if( tempLineNumberString == null )
            {
                UtilityErrorlog.Add( "Could not get OID line number for audit log ", 3 );
                return false;
            }
            int tempLineNumberInt = -1;

            try
            {
                tempLineNumberInt = Integer.parseInt( tempLineNumberString );
            }
            catch( NumberFormatException nfe )
            {
                UtilityErrorlog.Add( "Could not parse OID line number for audit log: " + tempLineNumberString, 3 );
                return false;
            }

            // get loaded OID groups XML document
            OIDGroupsXML tempGroupsXML = XMLData.getOIDGroupsXML();

            // An invalid OID groups document ends the comparison rather than reading from it.
            if( tempGroupsXML.isValid() == false )
            {
                UtilityErrorlog.Add( "Corrupted OID groups XML document", 3 );
                return false;
            }
            // The stored field values are read in the order value, name, unit.
            OIDObject tempOIDOb = tempGroupsXML.getOIDObject( tempLineNumberInt, tempOIDGroupName );

            // now compare the sets
            String tempFileOIDValue = tempOIDOb.getFieldValues()[ 0 ];
            String tempFileOIDName = tempOIDOb.getFieldValues()[ 1 ];
            String tempFileOIDUnit = tempOIDOb.getFieldValues()[ 2 ];

            if( tempOIDValue.trim().equals( tempFileOIDValue.trim() ) == false )
            {
                aBuffer.append( "OID value changed from " + tempFileOIDValue.trim() + " to " + tempOIDValue.trim() + "; " );
            }
            if( tempOIDName.trim().equals( tempFileOIDName.trim() ) == false )
            {
                aBuffer.append( "OID name changed from " + tempFileOIDName.trim() + " to " + tempOIDName.trim() + "; " );
            }
            if( tempOIDUnit.trim().equals( tempFileOIDUnit.trim() ) == false )
            {
                aBuffer.append( "OID unit changed from " + tempFileOIDUnit.trim() + " to " + tempOIDUnit.trim() + "; " );
            }
        }

        return true;

    }


    /**
     * Lists every submitted element rather than comparing. Keys are numbered from 0, but the text
     * numbers elements from 1: with ElementCount "2", Profile0, File0 and Description0 are written
     * as Element 1.
     */
    private boolean getAddCompGroupEltsChanges( InputString anInputString, StringBuffer aBuffer )
    {
        String tempElementCountString = anInputString.getValue( "ElementCount" );

        if( tempElementCountString == null )
        {
            UtilityErrorlog.Add( "Could not get element count for audit log ", 3 );
            return false;
        }
        int tempElementCountInt = -1;

        try
        {
            tempElementCountInt = Integer.parseInt( tempElementCountString );
        }
        catch( NumberFormatException nfe )
        {
            UtilityErrorlog.Add( "Could not parse element count for audit log: " + tempElementCountString, 3 );
            return false;
        }

        aBuffer.append( "Number of elements: " + tempElementCountInt + "; " );

        // A count of zero or below writes only the count and no elements.
        for( int aI = 0; aI < tempElementCountInt; aI++ )
        {
            aBuffer.append( "Element " + (aI + 1) );

            String tempProfileString = anInputString.getValue( "Profile" + aI );
            if( tempProfileString == null )
            {
                UtilityErrorlog.Add( "Could not get profile for comparative group element " + aI + " for audit log ", 3 );
                return false;
            }
            else
            {
                aBuffer.append( " has profile set to " + tempProfileString + ", " );
            }

            String tempFileString = anInputString.getValue( "File" + aI );
            if( tempFileString == null )
            {
                UtilityErrorlog.Add( "Could not get file for comparative group element " + aI + " for audit log ", 3 );
                return false;
            }
            else
            {
                aBuffer.append( "file set to " + tempFileString + " " );
            }

            String tempDescriptionString = anInputString.getValue( "Description" + aI );
            if( tempDescriptionString == null )
            {
                UtilityErrorlog.Add( "Could not get description for comparative group element " + aI + " for audit log ", 3 );
                return false;
            }
            else
            {
                aBuffer.append( "and description set to " + tempDescriptionString + "; " );
            }
        }

        return true;
    }


    /**
     * The description is recorded whether or not it differs from the stored one.
     */
    private boolean getEditCompGroupEltChanges( InputString anInputString, StringBuffer aBuffer )
    {
        String tempNewDescription = anInputString.getValue( "Description" );


        if( tempNewDescription == null )
        {
            UtilityErrorlog.Add( "Could not get comparative group element description for audit log ", 3 );
            return false;
        }
        aBuffer.append( "Description changed to " + tempNewDescription + "; " );

        return true;
    }


    private boolean getRegexpChanges( int anAction, InputString anInputString, StringBuffer aBuffer, EntryObject anEntryObject )
    {
        // The stored values come from the entry's regular expression collection; a null list ends
        // the comparison.
        ArrayList tempRegexpValues = anEntryObject.getRegexpCollection().getRegexpValues();

        if( tempRegexpValues == null )
        {
            UtilityErrorlog.Add( "Could not get current regular expressions for audit log ", 3 );
            return false;
        }

        // Three slots are checked, each against stored entries 1, 3 and 5 in turn (2 * aI - 1), so
        // the stored list needs at least six entries.
        for( int aI = 1; aI <= 3; aI++ )
        {
            String tempRegexpName = anInputString.getValue( "regexp_name" + aI );
            String tempRegexpExpression = anInputString.getValue( "regexp_expression" + aI );

            if( (tempRegexpName == null) || (tempRegexpExpression == null) )
            {
                UtilityErrorlog.Add( "Could not get regular expression number + " + aI + " for " + "audit log ", 3 );
                return false;
            }
            // The slot name must be the slot number itself, "1", "2" or "3"; anything else ends
            // the comparison.
            if( !tempRegexpName.equals( String.valueOf( aI ) ) )
            {
                UtilityErrorlog.Add( "Wrong value for regexp_name" + aI + " for " + "audit log ", 3 );
                return false;
            }

            // the stored list holds name / expression pairs
            if( !tempRegexpExpression.equals( tempRegexpValues.get( 2 * aI - 1 ) ) )
            {
                // Default-settings codes write "set to"; element edits write the old and new
                // expressions.
                if( (anAction != 13) && (anAction != 52) && (anAction != 38) )
                {
                    aBuffer.append( "Regular expression number " + aI + " changed from " + tempRegexpValues.get( 2 * aI - 1 ) + " to " + tempRegexpExpression + "; " );
                }
                else
                {
                    aBuffer.append( "Regular expression number " + aI + " set to " + tempRegexpExpression + "; " );
                }
            }
        }

        return true;
    }


    /**
     * Compares the Use Proxy and No Cache checkboxes and six proxy fields. Every required value is
     * checked before any text is appended. Edits of existing elements report sets, unsets and
     * changes; default settings report only checked boxes and differing fields.
     */
    private boolean getProxyChanges( int anAction, InputString anInputString, StringBuffer aBuffer, EntryObject anEntryObject )
    {
        ProxyObject tempProxyObject = anEntryObject.getProxyObject();

        if( tempProxyObject == null )
        {
            UtilityErrorlog.Add( "Could not get ProxyObject object for audit log ", 3 );
            return false;
        }

        // Labels are indexed in step with the submitted values below and with the proxy object's
        // getFieldValues array.
        String[] tempOldLabels = new String[]
            {
                "Proxy Server",
                "Proxy Port",
                "Proxy Authentication",
                "Proxy Domain",
                "Proxy Username",
                "Proxy Password"
            };

        String tempCurrentUseProxy = anInputString.getValue( "UseProxy" );
        String tempCurrentNoCache = anInputString.getValue( "NoCache" );
        String[] tempCurrentLabels = new String[]
            {
                anInputString.getValue( "ProxyServer" ),
                anInputString.getValue( "ProxyPort" ),
                anInputString.getValue( "ProxyAuthentication" ),
                anInputString.getValue( "ProxyDomain" ),
                anInputString.getValue( "ProxyUsername" ),
                anInputString.getValue( "ProxyPassword" )
            };

        // The old Use Proxy flag comes from the entry, but the old No Cache flag comes from the
        // proxy object.
        boolean tempOldUseProxy = anEntryObject.getProxy();

        boolean tempOldNoCache = tempProxyObject.getNoCache();

        String[] tempOldLabelsFromXML = tempProxyObject.getFieldValues();

        // quit audit logging here if don't get the labels from the XML doc
        if( tempOldLabelsFromXML.length != tempOldLabels.length )
        {
            UtilityErrorlog.Add( "Could not get old proxy settings for audit log ", 3 );
            return false;
        }

        // All six values are validated before any text is appended, so a failure leaves no proxy
        // entries behind.
        for( int aI = 0; aI < tempOldLabels.length; aI++ )
        {
            if( tempCurrentLabels[ aI ] == null )
            {
                UtilityErrorlog.Add( "Could not get new " + tempOldLabels[ aI ] + " field for " + "audit log ", 3 );
                return false;
            }
            else if( tempOldLabelsFromXML[ aI ] == null )
            {
                UtilityErrorlog.Add( "Could not get old " + tempOldLabels[ aI ] + " field for " + "audit log ", 3 );
                return false;
            }
        }

        // default settings are recorded as set, everything else as changed from x to y
        if( (anAction != 13) && (anAction != 52) && (anAction != 38) )
        {
            // if the Use Proxy checkbox was checked
            // but previously was not checked
            if( (tempCurrentUseProxy != null) && (tempOldUseProxy != true) )
            {
                // Presence of the UseProxy key means the box is checked; its value is not read.
                aBuffer.append( "Set Use Proxy; " );
            }

            else if( (tempCurrentUseProxy == null) && (tempOldUseProxy == true) )
            {
                aBuffer.append( "Unset Use Proxy; " );
            }
            if( (tempCurrentNoCache != null) && (tempOldNoCache != true) )
            {
                aBuffer.append( "Set No Cache; " );
            }

            else if( (tempCurrentNoCache == null) && (tempOldNoCache == true) )
            {
                aBuffer.append( "Unset No Cache; " );
            }

            for( int aI = 0; aI < tempOldLabels.length; aI++ )
            {

                // Exact comparison; each value passes through proxyFieldForLog before it is
                // written.
                if( tempCurrentLabels[ aI ].equals( tempOldLabelsFromXML[ aI ] ) == false )
                {
                    aBuffer.append( tempOldLabels[ aI ] + " changed from " + proxyFieldForLog( tempOldLabels[ aI ], tempOldLabelsFromXML[ aI ] ) + " to " + proxyFieldForLog( tempOldLabels[ aI ], tempCurrentLabels[ aI ] ) + "; " );
                }
            }
        }
        else
        {
            // For default settings only checked boxes are reported; an unchecked box writes
            // nothing.
            if( tempCurrentUseProxy != null )
            {
                aBuffer.append( "Set Use Proxy; " );
            }
            if( tempCurrentNoCache != null )
            {
                aBuffer.append( "Set No Cache; " );
            }

            for( int aI = 0; aI < tempOldLabels.length; aI++ )
            {
                if( tempCurrentLabels[ aI ].equals( tempOldLabelsFromXML[ aI ] ) == false )
                {
                    // default field might be empty
                    // in that case do "aProxyField set to ..."
                    if( tempOldLabelsFromXML[ aI ].trim().equals( "" ) == true )
                    {
                        // An empty stored default is written as "set to" instead of "changed
                        // from".
                        aBuffer.append( tempOldLabels[ aI ] + " set to " + proxyFieldForLog( tempOldLabels[ aI ], tempCurrentLabels[ aI ] ) + "; " );
                    }
                    else
                    {
                        aBuffer.append( tempOldLabels[ aI ] + " changed from " + proxyFieldForLog( tempOldLabels[ aI ], tempOldLabelsFromXML[ aI ] ) + " to " + proxyFieldForLog( tempOldLabels[ aI ], tempCurrentLabels[ aI ] ) + "; " );
                    }
                }
            }
        }

        return true;
    }


    /**
     * For the "Proxy Password" label the value is replaced by eight asterisks, so neither the old
     * nor the new password appears in the line; every other label passes its value through
     * unchanged.
     */
    private String proxyFieldForLog( String aLabel, String aValue )
    {
        return aLabel.equals( "Proxy Password" ) ? "********" : aValue;
    }


    private boolean getFormChanges( int anAction, InputString anInputString, StringBuffer aBuffer, EntryObject anEntryObject )
    {
        // The entry must carry a Parameter object even for slots that turn out to be skipped.
        if( anEntryObject.getParameter() == null )
        {
            UtilityErrorlog.Add( "Could not get Parameter object for audit log ", 3 );
            return false;
        }

        // Ten slots, Name1 to Name10 with matching Value and ParameterType keys, are checked; a
        // slot is skipped unless all three keys are present.
        for( int aI = 1; aI <= 10; aI++ )
        {
            String tempParamFromTextBox = anInputString.getValue( "Name" + aI );
            String tempValueFromTextBox = anInputString.getValue( "Value" + aI );
            String tempTypeFromTextBox = anInputString.getValue( "ParameterType" + aI );

            if( tempParamFromTextBox != null &&
                    tempValueFromTextBox != null &&
                    tempTypeFromTextBox != null )
            {
                // Edits of existing elements look up the stored setting; default settings just
                // write non-empty submitted slots.
                if( (anAction != 13) && (anAction != 52) && (anAction != 38) )
                {
                    ArrayList tempFormNames = anEntryObject.getParameter().getFormNames();
                    ArrayList tempFormValues = anEntryObject.getParameter().getFormValues();
                    ArrayList tempHeadNames = anEntryObject.getParameter().getHeadNames();
                    ArrayList tempHeadValues = anEntryObject.getParameter().getHeadValues();

                    String aOldParam = "";
                    String aOldValue = "";
                    String tempOldParamType = "FormParameter";

                    // look for the setting in the form first, then in the head
                    int aIndexOfOldParam = tempFormNames.indexOf( "Name" + aI );
                    // The position of "NameN" in the names list selects two neighbouring entries
                    // of the values list: parameter name at that position and value right after.
                    // For example, position 2 reads entries 2 and 3; a missing second entry ends
                    // the comparison.
                    if( aIndexOfOldParam != -1 )
                    {
                        if( aIndexOfOldParam + 1 >= tempFormValues.size() )
                        {
                            UtilityErrorlog.Add( "Could not get old form/head setting number " + aI + " for audit log ", 3 );
                            return false;
                        }
                        aOldParam = ( String )tempFormValues.get( aIndexOfOldParam );
                        aOldValue = ( String )tempFormValues.get( aIndexOfOldParam + 1 );
                    }
                    else
                    {
                        aIndexOfOldParam = tempHeadNames.indexOf( "Name" + aI );
                        // The type becomes HeadParameter before the head lookup succeeds, but it
                        // is only used when that lookup finds the slot.
                        tempOldParamType = "HeadParameter";

                        if( aIndexOfOldParam != -1 )
                        {
                            if( aIndexOfOldParam + 1 >= tempHeadValues.size() )
                            {
                                UtilityErrorlog.Add( "Could not get old form/head setting number " + aI + " for audit log ", 3 );
                                return false;
                            }
                            aOldParam = ( String )tempHeadValues.get( aIndexOfOldParam );
                            aOldValue = ( String )tempHeadValues.get( aIndexOfOldParam + 1 );
                        }
                    }

                    // A slot found in neither list is new and is written only when both its name
                    // and value are non-empty.
                    if( aIndexOfOldParam == -1 )
                    {
                        if( tempParamFromTextBox.equals( "" ) == false && tempValueFromTextBox.equals( "" ) == false )
                        {
                            aBuffer.append( "Form/Head setting number " + aI + " set to [" + tempTypeFromTextBox + " Name:" + tempParamFromTextBox + " Value:" + tempValueFromTextBox + "]; " );
                        }
                    }
                    else if( (tempOldParamType.equals( "FormParameter" ) && ! tempTypeFromTextBox.equals( "FormParameter" )) ||
                        (! tempOldParamType.equals( "FormParameter" ) && tempTypeFromTextBox.equals( "FormParameter" )) ||
                        ! aOldParam.equals( tempParamFromTextBox ) || ! aOldValue.equals( tempValueFromTextBox ) )
                    {
                        // A change is written when the type moves to or from FormParameter, or the
                        // name or value differs; two types that are both not FormParameter count
                        // as the same.
                        aBuffer.append( "Form/Head setting number " + aI + " changed from [" + tempOldParamType + " Name:" + aOldParam + " Value:" + aOldValue + "] to [" + tempTypeFromTextBox + " Name:" + tempParamFromTextBox + " Value:" + tempValueFromTextBox + "]; " );
                    }
                }
                else if( tempParamFromTextBox.equals( "" ) == false && tempValueFromTextBox.equals( "" ) == false )
                {
                    // Default settings write every slot with a non-empty name and value.
                    aBuffer.append( "Form/Head setting number " + aI + " set to [" + tempTypeFromTextBox + " Name:" + tempParamFromTextBox + " Value:" + tempValueFromTextBox + "]; " );
                }
            }
        }

        return true;

    }


    /**
     * Presence of the RecursiveLookups key means true; only a change of the flag is written, and
     * the method never fails.
     */
    private boolean getRecursiveLookupsChanges( InputString anInputString, StringBuffer aBuffer, EntryObject anEntryObject )
    {
        String tempRecursiveLookups = anInputString.getValue( "RecursiveLookups" );

        if( anEntryObject.getRecursiveLookups() && (tempRecursiveLookups == null) )
        {
            aBuffer.append( "'Recursive Lookups' field changed from true to false; " );
        }
        else if( !anEntryObject.getRecursiveLookups() && (tempRecursiveLookups != null) )
        {
            aBuffer.append( "'Recursive Lookups' field changed from false to true; " );
        }

        return true;
    }
}
