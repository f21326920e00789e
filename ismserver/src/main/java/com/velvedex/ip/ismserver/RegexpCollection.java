/*
 * Reads numbered regular-expression pairs from a request, keeps them, and writes them back out as
 * HTML form fields. The constructor that takes an InputString scans the regexp_nameN and
 * regexp_expressionN keys into one interleaved list, with the name at an even index and its
 * expression at the next odd index. setRegexps can replace that list. outputValues and
 * outputFields both walk the list by pair count and write through the same InputString, so an
 * InputString must be set before either is called.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the regular expressions used to match content received by a monitor.
 *
 */
public final class RegexpCollection implements Serializable
{
    public RegexpCollection( InputString aInputString )
    {
        if ( null != aInputString )
        {
            fInputString = aInputString;
            getNameValuePairs();
        }
    }

    public RegexpCollection()
    {
    }

    /**
     * Returns true, ignoring case, for seven family names (tcpport, http, https, ftp, pop3, imap4,
     * nntp); null or any other name gives false.
     */
    public static boolean assertMonitorRequiresRegexps( String aSystemFamilyName )
    {
        boolean lCanAssertProfile = false;

        if ( null == aSystemFamilyName )
            return( false );

        if (aSystemFamilyName.equalsIgnoreCase( "tcpport" ) ||
            aSystemFamilyName.equalsIgnoreCase( "http"    ) ||
            aSystemFamilyName.equalsIgnoreCase( "https"   ) ||
            aSystemFamilyName.equalsIgnoreCase( "ftp"     ) ||
            aSystemFamilyName.equalsIgnoreCase( "pop3"    ) ||
            aSystemFamilyName.equalsIgnoreCase( "imap4"   ) ||
            aSystemFamilyName.equalsIgnoreCase( "nntp"    ) )
        {
            return( true );
        }

        return( lCanAssertProfile );
    }


    public final void setInputString( InputString aInputString )
    {
        fInputString = aInputString;
    }

    // Now extract the very trivial name value pairs, for example regexp_name1="A"
    // and make the values available to the object
    private void getNameValuePairs()
    {
        boolean lComplete   = false;
        String  lName       = null;
        String  lNameValue  = null;
        String  lRegexpName = null;
        String  lRegexpValue= null;
        int i = 0;

        // Scanning starts at suffix 1 and stops at the first suffix whose name key is absent; a
        // name that is present but blank is skipped and still advances the suffix. Example:
        // name1="A", name2="", name3="B" and no name4 stores two pairs and a count of 2.
        while( false == lComplete )
        {
            lName        = "regexp_name" + (i+1);
            lRegexpName  = "regexp_expression" + (i+1);

            if ( null != ( lNameValue = fInputString.getValue( lName ) ) )
            {
                if ( !lNameValue.equals( "" ) )
                {
                    // The expression is stored even when its key is absent, so a null can sit at
                    // the odd index.
                    lRegexpValue = fInputString.getValue( lRegexpName );
                    if ( null != lRegexpValue )
                    {
                        if ( lRegexpValue.equals( "" ) )
                            lRegexpValue = "";
                    }

                    // Both lists grow by two for each accepted pair, keeping the name/expression
                    // interleaving that the output methods index as i*2 and i*2+1.
                    fRegexpNames.add( lName );
                    fRegexpNames.add( lRegexpName );
                    fRegexps.add( lNameValue );
                    fRegexps.add( lRegexpValue );
                    fRegexpCount++;
                    lComplete    = false; // so you can have a mindblank n values
                }
                i++;
            }
            else
                lComplete = true;

        }
    }

    /**
     * Writes each stored pair as two hidden inputs numbered from 1 by position, so skipped blank
     * names close up: the example above comes back as regexp_name1 and regexp_name2. Any exception
     * is logged rather than thrown.
     */
    public final void outputValues()
    {
        try
        {
            for(int i=0; i<fRegexpCount;i++)
            {
                UtilityGenerateHtml.HiddenInput( "regexp_name" + (i+1), (String)fRegexps.get( i*2     ), fInputString );
                UtilityGenerateHtml.HiddenInput( "regexp_expression" + (i+1), (String)fRegexps.get( (i*2)+1 ), fInputString );
            }
        }
        catch ( ArrayIndexOutOfBoundsException ao )
        {
            UtilityErrorlog.Add( "Internal error in Regexps.outputValues()", ao );
        }
        catch ( Exception e )
        {
            UtilityErrorlog.Add( "Internal error in Regexps.outputValues()", e );
        }
    }

    /**
     * Uses the caller's list itself as the backing list; the count is size/2, so a trailing odd
     * element is ignored (5 entries give 2 pairs).
     */
    public final void setRegexps( ArrayList aRegexps )
    {
        fRegexps     = aRegexps;
        fRegexpCount = fRegexps.size()/2;
    }

    /**
     * Returns the backing list itself, so changes made by the caller show up in later output.
     */
    public final ArrayList getRegexpValues()
    {
        return( fRegexps );
    }

    public final void outputFields(  )
    {
        String show1 = null;
        String show2 = null;

        UtilityGenerateHtml.TableStart( 90, fInputString );
        UtilityGenerateHtml.imageBar(2, fInputString);
            UtilityGenerateHtml.TableRowStart( fInputString );
                    // The heading quotes NUM_EXPRESSIONS, but the rows below come from the stored
                    // pair count.
                    String text = "<b>Enter up to "+ RegexpCollection.NUM_EXPRESSIONS + " Regular Expressions to Match Content Received:</b>";
                    UtilityGenerateHtml.TableCell( "left", text, 2, 1,fInputString );
            UtilityGenerateHtml.TableRowEnd(fInputString);
            UtilityGenerateHtml.BlankLine(fInputString);


        for( int i = 0; i < fRegexpCount; i++ )
        {
            try
            {
                // If either lookup throws ArrayIndexOutOfBoundsException, the row is drawn with
                // both values blank.
                show1 = (String)fRegexps.get( i*2     );
                show2 = (String)fRegexps.get( (i*2)+1 );
            }
            catch ( ArrayIndexOutOfBoundsException aio )
            {
                show1 = "";
                show2 = "";
            }

            UtilityGenerateHtml.TableRowStart( fInputString );
                UtilityGenerateHtml.TableCellStart("right", fInputString );
                    // The name is shown escaped as plain text and posted back in a hidden field,
                    // so only the expression can be edited while the next request still carries
                    // both keys.
                    fInputString.write( "Match "+ISMHeader.escapeHtml( show1 ) + "\n" );
                    UtilityGenerateHtml.HiddenInput( "regexp_name"+(i+1), show1, fInputString );
                UtilityGenerateHtml.TableCellEnd( fInputString );
                UtilityGenerateHtml.EditDetail("regexp_expression"+(i+1), show2, 20, "center", fInputString);
            UtilityGenerateHtml.TableRowEnd(fInputString);
         }
         UtilityGenerateHtml.TableEnd(fInputString);
    }

    private InputString fInputString;

    /**
     * Records the request keys that were read, interleaved in the same way as fRegexps.
     */
    private final ArrayList fRegexpNames = new ArrayList();
    private ArrayList fRegexps      = new ArrayList();

    /**
     * Number of name/expression pairs, half the length of fRegexps.
     */
    private int fRegexpCount = 0;

    public static final int        NUM_EXPRESSIONS = 3;
}
