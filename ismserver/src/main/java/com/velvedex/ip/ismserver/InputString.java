package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 *  The InputString class represents all the data held in the current browser
 * session (for each particular web user). This current input is stored in
 * a {@link Hashtable} object that holds all the required data as a series of
 * name-value pairs. Further data can be retrieved from the
 *  {@link EntryObject} and profile.<br>
 * <br>
 * All relevant data can be retrieved as required. Further methods are
 * used to set the status of the current session, so allowing for a
 * consistent interface for all the supported pages within the application.<br>
 *
 */
public final class InputString implements Serializable
{

    // the users current profile
    private String fProfile;
    // the raw input string
    private String fInput;
    // parameter message in case error occurs
    private String fErrorMessage;
    // templates monitor
    private String fMonitor;
    // the currently loaded entry object
    private com.velvedex.ip.ismserver.EntryObject fEntryObject;
    // the action parmeter for the current request
    private int fAction;
    // the next page to display in the sequence
    private int fNextPage;
    // boolean to determine the state of the current page in relation to the
    //  previous
    private boolean fSubmissionStatus;
    // the socket thread currently responsible for this connection
    private SocketProcessThread fSocketProcessThread;
    // the search string
    private String fSearchText;
    // the access rights available to the current user
    private com.velvedex.ip.ismserver.ISMAccess fISMAccess;
    // a thread safe buffer for storing data to be written to the browser
    private StringBuffer fBuffer;
    // whether to close the connection should an io error occur
    private boolean fCloseOnError;
    // the hidden element that is inserted into each page to allow for browsers
    // without cookies to work
    // this is a concatonation of a counter and the string 'wn'
    private String fWindowName;
    // the window name of the parent page from which the current page was launched
    private String fParentWindowName;
    // the hidden element that is inserted into each page to allow for browsers
    // without cookies to work
    // this is the window name of the grand parent page from which the current page was launched
    private String fGrandParentWindowName;
    // result of the unique check on the request's Unique value
    private boolean fUnique;
    /** the name-value pairs of the request, keyed by lower case name */
    private final Hashtable fNameValuePairs;

    // for generating window names that are unique
    public static long fWindowNameCounter = 0;

    /**
     * Main constructor for InputString. This constructor is used for storing
     * the current input string and the associated socket thread in order to
     * track the user's current session.
     * <p>
     * @param  pInput         The raw input string
     * @param  pSocketProcessThread The socket thread that is to be used
     */
    public InputString( String pInput, SocketProcessThread pSocketProcessThread )
    {
        fSocketProcessThread = pSocketProcessThread;
        fBuffer = new StringBuffer( Monitor.GetBufferSize() );

        if( null != pInput )
        {
            fInput = UtilityControlCharacters.ConvertSpecialChars( pInput );
        }
        fNameValuePairs = UtilityStringFunction.populateHashtable( fInput );


        setMonitor();
        setProfile();
        setSearchText();
        setWindowNames();
        setUnique();
        
        if( null == pInput || pInput.equals( "" ) )
        {
            fAction = 0;
        } else
        {
            setAction();
        }

        if( null != fMonitor && true == Monitor.Valid( fMonitor ) )
        {
            fEntryObject = new EntryObject( fMonitor, fProfile, this );
        } else
        {
            fEntryObject = null;
        }

        fSubmissionStatus = true;
        fCloseOnError = false;
        if( fSocketProcessThread != null )
        {
            setLongOperation();
        }
    }

    // marks certain actions as long operations on the socket thread
    private void setLongOperation()
    {
        switch( fAction )
        {
            case 19:
            case 31:
            case 32:
            case 33:
                fSocketProcessThread.setLongOperation( true );
                break;
            default:
                fSocketProcessThread.setLongOperation( false );
        }
    }

    /**
     * getProperties.
     * Returns the parameters passed in the request in the form of an
     * ExtendedProperties object.
     * @return    The parameters
     */
    public ExtendedProperties getProperties()
    {
        ExtendedProperties tempProperties = new ExtendedProperties();
        Enumeration tempNames = fNameValuePairs.keys();
        Enumeration tempValues = fNameValuePairs.elements();

        while( tempNames.hasMoreElements() )
        {
            tempProperties.setProperty( ( String )tempNames.nextElement(),
                                        ( String )tempValues.nextElement() );
        }
        return tempProperties;
    }

    private void setMonitor()
    {
        fMonitor = getValue( "Monitor" );
    }

    /**
     * Returns the name of the current monitor.
     * All ISM templates require a monitor to be present in the request to
     * initialisation is performed.
     * <p>
     * @return    The monitor name
     */
    public String getMonitor()
    {
        return fMonitor;
    }

    private void setProfile()
    {
        fProfile = getValue( "Profile" );
    }

    /**
     * Sets the internal profile to that specified. This method is used
     * during processing to reset the profile to its default state on
     * loading the form.
     * <p>
     * @param  pProfile  New profile name
     */
    public void setProfile( String pProfile )
    {
        fProfile = pProfile;
    }


    // made this out of keeping with other sets for internal use
    public void setProfileNull()
    {
        fProfile = null;
    }

    private void setSearchText()
    {
        fSearchText = getValue( "SearchText" );
    }

    public void newWindowName()
    {
        synchronized( InputString.class )
        {
            fWindowName = Long.toString( ++fWindowNameCounter ) + "wn";
        }
    }

    private void setWindowNames()
    {
        fGrandParentWindowName = getValue( "GrandParentWindowName" );
        fParentWindowName = getValue( "WindowName" );

        if( null == fParentWindowName )
            newWindowName();
        else
            fWindowName = fParentWindowName;
    }

    /**
     * Returns the current search text.
     * <p>
     * @return    The current search text
     */
    public String getSearchText()
    {
        return fSearchText;
    }


    /**
     * Sets the next page for generation.
     * Used during processing to indicate the next page. All pages
     * can then determine where to output a link for, say a back, or save
     * button. Note the InputString object is transient in nature, one
     * per connection.
     * <p>
     * @param  pNextPage The next page to generate as a parameter of the link
     */
    public void setNextPage( int pNextPage )
    {
        fNextPage = pNextPage;
    }

    /**
     * Returns the next page to work on.
     * Used after processing to allow themes to output correct links.
     * <p>
     * @return The next page
     */
    public int getNextPage()
    {
        return fNextPage;
    }

    /**
     * Outputs the next page.
     * This method is for use in any HTML page that supports a link to a next
     * page. This could be back, or save, ...
     */
    public void outputNextPage()
    {
        UtilityGenerateHtml.OutputAction( fNextPage, this );
    }

    public void outputWindowName()
    {
        if( null != fWindowName )
        {
            UtilityGenerateHtml.HiddenInput( "WindowName", fWindowName, this );
        }
    }

    public void outputGrandParentWindowName()
    {
        if( null != fGrandParentWindowName )
            UtilityGenerateHtml.HiddenInput( "GrandParentWindowName", fGrandParentWindowName, this );
        else
            if( null != fParentWindowName )
                UtilityGenerateHtml.HiddenInput( "GrandParentWindowName", fParentWindowName, this );
    }

    public void outputParentWindowName()
    {
        if( null != fParentWindowName )
            UtilityGenerateHtml.HiddenInput( "WindowName", fParentWindowName, this );
    }

    public String getGrandParentWindowName()
    {
        if( null == fGrandParentWindowName )
            return fParentWindowName;
        else
            return fGrandParentWindowName;
    }

    public String getParentWindowName()
    {
        return fParentWindowName;
    }

    public String getWindowName()
    {
        return fWindowName;
    }

    private void setAction()
    {
        String str = getValue( "Action" );
        if( null == str )
        {
            fAction = 0;
            return;
        }
        try
        {
            fAction = Integer.parseInt( str );
        } catch( NumberFormatException ex )
        {
            UtilityErrorlog.Add( "Invalid Action parameter " + str, 3 );
            fAction = 0;
        }
    }

    /**
     * Sets the action.
     * <p>
     * @param  pAction Current action
     */
    public void setAction( int pAction )
    {
        fAction = pAction;
    }

    /**
     * Returns the current action.
     * <p>
     * @return the current action
     */
    public int getAction()
    {
        return fAction;
    }

    /**
     * Returns the original input string from the browser.
     * <p>
     * @return the original input string
     */
    public String getInput()
    {
        return fInput;
    }

    /**
     * Returns the current profile name.
     * <p>
     * @return the profile name
     */
    public String getProfile()
    {
        return fProfile;
    }

    /**
     * Sets the current submission status.
     * This indicates that the submission is up to date, or has changed in
     * some way.
     * <p>
     * @param  pSubmissionStatus  Current submission status
     */
    public void setSubmissionStatus( boolean pSubmissionStatus )
    {
        fSubmissionStatus = pSubmissionStatus;
    }

    /**
     * Returns the current submission status.
     * <p>
     * @return       Submission status
     */
    public boolean getSubmissionStatus()
    {
        return fSubmissionStatus;
    }

    /**
     * getErrorMessage.
     * <p>
     * @return       The error message to display
     */
    public String getErrorMessage()
    {
        return fErrorMessage;
    }

    /**
     * setErrorMessage.
     * <p>
     * @param  pErrorMessage the error message to display
     */
    public void setErrorMessage( String pErrorMessage )
    {
        fErrorMessage = pErrorMessage;
    }

    /**
     * getEntryFileIndex.
     * <p>
     * Retrieve new entry file index (based on
     * the users input)
     * @return       The index
     */
    public int getEntryFileIndex()
    {
        EntryObject eo = null;
        String index = getValue( "Index" );
        if( null == index )
            return 0;
        try
        {
            return Integer.parseInt( index );
        } catch( NumberFormatException ex )
        {
            UtilityErrorlog.Add( "Invalid Index parameter " + index, 3 );
            return 0;
        }
    }

    /**
     * write.
     * <p>
     * Appends the text and a newline to the buffer.
     * @param  pString String for output
     */
    public void write( String pString )
    {
        fBuffer.append( pString );
        fBuffer.append( "\n" );
    }

    /**
     * getBufferSize.
     * <p>
     * @return       The current buffer size
     */
    public int getBufferSize()
    {
        return fBuffer.length();
    }

    /**
     * writeImage.
     * <p>
     * Clear the buffer and send the image back to the socket.
     * @param  imageBytes The image to return
     */
    public void writeImage( byte imageBytes[] )
    {
        clearBuffer();
        fSocketProcessThread.sendImage( imageBytes, false, "png" );
    }

    /**
     * flushBuffer.
     * <p>
     * Write all the text in the current buffer back to the browser
     */
    public void flushBuffer()
    {
        String text = fBuffer.toString();

        if( text.length() > 0 )
        {
            fSocketProcessThread.write( text );
        }
    }

    /**
     * clearBuffer.
     * <p>
     * Clear the buffer of all content, however does not resize it.
     */
    public void clearBuffer()
    {
        fBuffer.setLength( 0 );
    }

    /**
     * outputValues.
     * <p>
     * Write values of profile, monitor, window names and step number
     * to the browser for use within templates
     */
    public void outputValues()
    {
        outputProfile();
        outputMonitor();
        outputWindowName();
        outputGrandParentWindowName();
        outputStepNumber();
    }

    /**
     * outputProfile.
     * <p>
     * Write the current profile name to the browser.<br>
     * <br>
     * Note that some profiles may have a null profile so these should
     * not be included in output for templates (see the profile theme for
     * further info).
     */
    public void outputProfile()
    {
        if( null != fProfile )
            UtilityGenerateHtml.HiddenInput( "Profile", fProfile, this );
    }

    /**
     * outputMonitor.
     * <p>
     * Write the current monitor name to the browser. This should always
     * be included.
     */
    public void outputMonitor()
    {
        if( null != fMonitor )
            UtilityGenerateHtml.HiddenInput( "Monitor", fMonitor, this );
    }

    /**
     * outputSearchText.
     */
    public void outputSearchText()
    {
        if( null != fSearchText )
            if( false == fSearchText.equals( "" ) )
            {
                UtilityGenerateHtml.HiddenInput( "SearchText", fSearchText, this );
            }
    }

    public void outputIndex()
    {
        String index = getValue( "Index" );
        if( null == index || index.equals( "" ) )
            return;
        UtilityGenerateHtml.HiddenInput( "Index", index, this );
    }

    /**
     * getEntryObject.
     * <p>
     * Easy access to the current files entry object.
     * @return       EntryObject
     */
    public EntryObject getEntryObject()
    {
        return fEntryObject;
    }

    /**
     * Method getLocation.
     * <p>
     * @return String
     */
    public String getLocation()
    {
        return fSocketProcessThread.getLocation();
    }

    /**
     * hasAccess.
     * <p>
     * Does current user have access to special file name.
     * @param  fileName Name of the file
     * @return          Access result (boolean)
     */
    public boolean hasAccess( String fileName )
    {
        return fISMAccess.hasAccess( fileName );
    }

    /**
     * Returns the access priv for the special file name.
     * <p>
     * @param  fileName Name of the file
     * @return          Access type
     */
    public int getAccessType( String fileName )
    {
        return fISMAccess.getAccessType( fileName );
    }

    /**
     * setAccessType.
     * <p>
     * @param  fileName   Name of the file
     * @param  accessType Access type
     */
    public void setAccessType( String fileName, int accessType )
    {
        fISMAccess.setAccess( fileName, accessType );
    }

    /**
     * hasTotalAccess.
     * @return boolean
     */
    public boolean hasTotalAccess()
    {
        return fISMAccess.hasTotalAccess();
    }

    /**
     * hasTotalWriteAccess.
     * @return boolean
     */
    public boolean hasTotalWriteAccess()
    {
        return fISMAccess.hasTotalWriteAccess();
    }

    /**
     * hasTotalReadAccess.
     * @return boolean
     */
    public boolean hasTotalReadAccess()
    {
        return fISMAccess.hasTotalReadAccess();
    }

    /**
     * checkProfilePermissions.
     * <p>
     * Special method to set permissions of all special files
     * relating to the profile theme
     * @param fileName File name
     * @param pPermissions all permissions are false, or no permissions are false
     */
    public void checkProfilePermissions( String fileName, boolean pPermissions )
    {
        if( false == pPermissions )
            if( 1 == getAccessType( fileName ) )
                setAccessType( fileName, 0 );
    }

    /**
     * Returns the current users name.
     * <p>
     * @return String
     */
    public String getUserName()
    {
        return fISMAccess.getUserName();
    }

    /**
     * getCloseOnError.
     * <p>
     * Method for determining whether to close
     * the current connection in the event of a read error
     * in the socketprocessthread.
     *
     * @return boolean
     */
    public boolean getCloseOnError()
    {
        return fCloseOnError;
    }

    /**
     * setCloseOnError.
     * <p>
     * Set state to close on io error
     *
     * @param pCloseOnError true to close the connection on io error
     */
    public void setCloseOnError( boolean pCloseOnError )
    {
        fCloseOnError = pCloseOnError;
    }

    public int getLineNumber()
    {
        String str = getValue( "ElementNumber" );

        if( null == str || str.equals( "" ) )
            return 0;
        return Integer.parseInt( str );
    }

    public int getStepNumber()
    {
        String str = getValue( "StepNumber" );

        if( null == str || str.equals( "" ) )
            return 0;
        return Integer.parseInt( str );
    }

    public void outputStepNumber()
    {
        String str = getValue( "StepNumber" );

        if( null == str || str.equals( "" ) )
            return;
        UtilityGenerateHtml.HiddenInput( "StepNumber", str, this );
    }

    /**
     * getDMCGroupCount.
     * <p>
     * Method for determining the number
     * of dmc group (search) profile strings
     * in the input string
     *
     * @return int
     */
    public int getDMCGroupCount()
    {
        String DMCGroupCountStr = getValue( "DMCGroupCount" );

        if( null != DMCGroupCountStr && !DMCGroupCountStr.equals( "" ) )
        {
            int i = UtilityStringFunction.GetInteger( DMCGroupCountStr );

            if( i < 0 )
            {
                UtilityErrorlog.Add( "Invalid value for DMCGroupCount in input " + fInput, 3 );
                return 0;
            } else
                return i;
        }
        return 0;
    }

    public String getSearchProfile()
    {
        return getValue( "SearchProfile" );
    }

    public String getSearchMonitor()
    {
        return getValue( "SearchMonitor" );
    }

    public String getSearchCurrentStatus()
    {
        return getValue( "SearchCurrentStatus" );
    }


    public String getSearchHourStatus()
    {
        return getValue( "SearchHourStatus" );
    }
    
    public void outputSearchValues()
    {
        UtilityGenerateHtml.HiddenInput( "SearchText", fSearchText, this );
        UtilityGenerateHtml.HiddenInput( "SearchProfile", getSearchProfile(), this );
        UtilityGenerateHtml.HiddenInput( "SearchMonitor", getSearchMonitor(), this );
        UtilityGenerateHtml.HiddenInput( "SearchCurrentStatus", getSearchCurrentStatus(), this );
        UtilityGenerateHtml.HiddenInput( "SearchHourStatus", getSearchHourStatus(), this );
    }

    /**
     * outputValue.
     * <p>
     * @param  pString Name of value to load
     */
    public void outputValue( String pString )
    {
        String str;

        str = getValue( pString );

        if( null != str )
        {
            UtilityGenerateHtml.HiddenInput( pString, str, this );
        }
    }

    /**
     * Releases references held by this object.
     */
    public void finalize() throws Throwable
    {
        super.finalize();
        fProfile = null;
        fInput = null;
        fErrorMessage = null;
        fMonitor = null;
        fEntryObject = null;
        fSocketProcessThread = null;
        fSearchText = null;
        fISMAccess = null;
        fBuffer = null;
        fWindowName = null;
        fParentWindowName = null;
        fGrandParentWindowName = null;
    }

    public void setNextConnection( boolean pNextConnection )
    {
        fSocketProcessThread.setNextConnection( pNextConnection );
    }

    public void outputUnique()
    {
        Date date = new Date();
        String uniqueStr;
        Long uniqueValue = new Long( date.getTime() );
        uniqueStr = uniqueValue.toString();

        UtilityGenerateHtml.HiddenInput( "Unique", uniqueStr, this );
    }

    public void setUnique()
    {
        String uniqueStr = getValue( "Unique" );
        long timeStamp = 0;
        Long uniqueValue = null;

        if( null == uniqueStr )
        {
            fUnique = true;
            return;
        }
        try
        {
            uniqueValue = new Long( uniqueStr );
        } catch( NumberFormatException ex )
        {
            fUnique = true;
            return;
        }

        fUnique = Monitor.checkUnique( uniqueValue );
    }

    public boolean isUnique()
    {
        return fUnique;
    }

    // looks up a request value by its lower case name
    public String getValue( String pString )
    {
        String str = ( String )fNameValuePairs.get( pString.toLowerCase() );
        if( null == str )
            return null;
        return str;
    }

    public boolean hasEntryGroupTypes()
    {
        return getAllEntryGroupTypes() == null ? false : true;
    }

    /**
     *  gets an array of group names, or null if there are no group types.
     */
    public String[] getAllEntryGroupTypes()
    {
        ArrayList alist = null;

        if (fNameValuePairs != null)
        {
                Set keys =  fNameValuePairs.keySet();
                if (keys != null)
                {
                    for (Iterator i = keys.iterator(); i != null && i.hasNext();)
                    {
                        String name = (String)i.next();
                        if (name != null && name.toLowerCase().indexOf(new String("EntryGroupType").toLowerCase()) != -1)
                        {
                                String g = (String)fNameValuePairs.get(name);
                                if (g != null)
                                {

                                        if (alist == null)
                                                alist = new ArrayList();
                                                
                                        String fullname = GUITemplateUtility.getMonitorGUIElementGroupName(fMonitor + "_group", fMonitor, g);
                                        if (fullname != null && !fullname.trim().equals(""))
                                                alist.add(fullname);
                                }
                        }

                    }
                }

        }


        if (alist != null && alist.size() > 0)
        {
          String[] g = (String[])alist.toArray(new String[alist.size()]);
          for (int i = 0; i < g.length; i++)
          {
        	  GUITemplateUtility.findEntryGroupDependencies(fMonitor, g[i], alist, g);
          }

          g = (String[]) alist.toArray(new String[alist.size()]);
          g = GUITemplateUtility.removeRedundantEntryGroupNames(fMonitor, g);
          g = GUITemplateUtility.validateEntryGroupNamesFromRouteMonitorStaticFields(fMonitor, g);
          alist.clear();
          for (int i = 0; g != null && i < g.length && g[i] != null; i++)
          {
                  alist.add(g[i]);
          }

          if (alist.size() > 0)
                  return (String[])alist.toArray(new String[alist.size()]);
        }


        return null;
    }


    /**
     * setISMAccess.
     * <p>
     * @param pISMAccess The ISMAccess
     */
    public void setISMAccess( ISMAccess pISMAccess )
    {
        fISMAccess = pISMAccess;
    }



    /**
     * Prints the request name-value pairs to standard output.
     */
    public void dumpInput()
    {

        System.out.println( "INPUT HASHTABLE = " + fNameValuePairs );

    }
}
