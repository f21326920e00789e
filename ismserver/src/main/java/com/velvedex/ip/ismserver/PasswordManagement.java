/*
 * Renders the HTML pages of a password change flow into the InputString output: the entry form,
 * plus success and failure notices. The entry page uses two forms. The visible form holds the
 * three password boxes. The second form, whose action is base64EncodeParams() in JavaScript,
 * carries the request's other parameters, a timestamp and three empty hidden password fields. The
 * script emitted at the top of the page receives the box paths and the hidden-field paths as two
 * arrays in matching order: old, new, retype.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.Enumeration;

public class PasswordManagement implements Serializable
{
    /**
     * Request wrapper that supplies the parameters and user name and receives every piece of
     * generated HTML.
     */
    private final InputString fInputString;

    private static final String kPageName = "Netcool/ISM Password Change Facility";

    /**
     * Form names make up the document.<form>.<field> paths built in showPasswordChange.
     */
    private static final String kFormNameDisplayed = "LoginD";

    private static final String kFormNameSubmitted = "LoginS";

    /**
     * Hidden fields in the submitted form; each pairs with the Box field of the same prefix in the
     * displayed form.
     */
    private static final String kOldPasswd = "ISMserverOldPasswd";

    /**
     * Must equal the literal box name passed to InputTextBox, since the script paths refer to it.
     */
    private static final String kOldPasswdBox = "ISMserverOldPasswdBox";

    private static final String kNewPasswd = "ISMserverNewPasswd";

    private static final String kNewPasswdBox = "ISMserverNewPasswdBox";

    private static final String kRetypePasswd = "ISMserverRetypePasswd";

    private static final String kRetypePasswdBox = "ISMserverRetypePasswdBox";

    /**
     * Name of the timestamp field; it is skipped when re-emitting parameters, so each page carries
     * one fresh value.
     */
    private static final String kUnique = "Unique";

    public PasswordManagement( InputString aInput )
    {
        fInputString = aInput;
    }

    /**
     * When aFailedAlready is true, a red "Password Change Failed" row is added above the form.
     */
    public void showPasswordChange( boolean aFailedAlready )
    {
        // Index i of this array pairs with index i of saGoodInputParameter.
        String[] saBadInputParameter =
            {
            "document." + kFormNameDisplayed + "." + kOldPasswdBox, "document." + kFormNameDisplayed + "." + kNewPasswdBox, "document." + kFormNameDisplayed + "." + kRetypePasswdBox
        };

        String[] saGoodInputParameter =
            {
            "document." + kFormNameSubmitted + "." + kOldPasswd, "document." + kFormNameSubmitted + "." + kNewPasswd, "document." + kFormNameSubmitted + "." + kRetypePasswd
        };

        UtilityGenerateHtml.PageStart( kPageName, 0, fInputString, false );

        // The title banner is written before the script block.
        MMBadge();

        UtilityGenerateHtml.JSStart( fInputString );

        UtilityGenerateHtml.JSBase64Encode( fInputString );

        UtilityGenerateHtml.JSBase64EncodeParams( saBadInputParameter, saGoodInputParameter, fInputString );

        UtilityGenerateHtml.JSEnd( fInputString );

        fInputString.write( "<br><br>" );

        UtilityGenerateHtml.TableStart( 100, fInputString );

        if( true == aFailedAlready )
        {
            UtilityGenerateHtml.TableRowStart( fInputString );

            UtilityGenerateHtml.TableCellStart( fInputString, 1, "center" );

            UtilityGenerateHtml.FontStart( "#FF0000", fInputString );

            fInputString.write( "Password Change Failed" );

            UtilityGenerateHtml.FontEnd( fInputString );

            UtilityGenerateHtml.TableCellEnd( fInputString );

            UtilityGenerateHtml.TableRowEnd( fInputString );
        }

        // The visible form opens inside the table started above; after the three rows the table is
        // closed first, then the form.
        UtilityGenerateHtml.NamedFormStart( kFormNameDisplayed, "POST", fInputString );

        // old passwd
        UtilityGenerateHtml.TableRowStart( fInputString );

        UtilityGenerateHtml.TableCellStart( fInputString, 1, "right" );

        fInputString.write( "Old Password:&nbsp;" );

        UtilityGenerateHtml.TableCellEnd( fInputString );

        UtilityGenerateHtml.TableCellStart( fInputString, 1, "left" );

        // The literal names here match kOldPasswdBox, kNewPasswdBox and kRetypePasswdBox, which
        // the script paths depend on.
        UtilityGenerateHtml.InputTextBox( "ISMserverOldPasswdBox", "", "password", 20, 255, fInputString );

        UtilityGenerateHtml.TableCellEnd( fInputString );

        UtilityGenerateHtml.TableRowEnd( fInputString );

        // new passwd
        UtilityGenerateHtml.TableRowStart( fInputString );

        UtilityGenerateHtml.TableCellStart( fInputString, 1, "right" );

        fInputString.write( "New Password:&nbsp;" );

        UtilityGenerateHtml.TableCellEnd( fInputString );

        UtilityGenerateHtml.TableCellStart( fInputString, 1, "left" );

        UtilityGenerateHtml.InputTextBox( "ISMserverNewPasswdBox", "", "password", 20, 255, fInputString );

        UtilityGenerateHtml.TableCellEnd( fInputString );

        UtilityGenerateHtml.TableRowEnd( fInputString );

        // retyped passwd
        UtilityGenerateHtml.TableRowStart( fInputString );

        UtilityGenerateHtml.TableCellStart( fInputString, 1, "right" );

        fInputString.write( "Retype Password:&nbsp;" );

        UtilityGenerateHtml.TableCellEnd( fInputString );

        UtilityGenerateHtml.TableCellStart( fInputString, 1, "left" );

        UtilityGenerateHtml.InputTextBox( "ISMserverRetypePasswdBox", "", "password", 20, 255, fInputString );

        UtilityGenerateHtml.TableCellEnd( fInputString );

        UtilityGenerateHtml.TableRowEnd( fInputString );

        UtilityGenerateHtml.TableEnd( fInputString );

        UtilityGenerateHtml.FormEnd( fInputString );

        // The second form names the JavaScript function as its action instead of a server URL.
        UtilityGenerateHtml.NamedFormStart( kFormNameSubmitted, "POST", "javascript:base64EncodeParams()", fInputString );

        // Carries forward all current request parameters except the password and Unique fields, so
        // the change request keeps the caller's context.
        outputExistingParams();

        // A new millisecond timestamp is written on every render.
        UtilityGenerateHtml.HiddenInput( kUnique, String.valueOf( System.currentTimeMillis() ), fInputString );

        // These three start empty; they are the targets named in saGoodInputParameter.
        UtilityGenerateHtml.HiddenInput( kOldPasswd, "", fInputString );

        UtilityGenerateHtml.HiddenInput( kNewPasswd, "", fInputString );

        UtilityGenerateHtml.HiddenInput( kRetypePasswd, "", fInputString );

        UtilityGenerateHtml.OutputAction( 96, fInputString );

        UtilityGenerateHtml.TableStart( 100, fInputString );

        UtilityGenerateHtml.TableRowStart( fInputString );

        fInputString.write( "<br><br>" );

        UtilityGenerateHtml.TableCellStart( fInputString, 1, "center" );

        // The submit button belongs to the second form, so submitting sends the hidden fields
        // rather than the visible boxes.
        UtilityGenerateHtml.ImageButton( fInputString, "submit", "Request Password Change" );

        UtilityGenerateHtml.TableCellEnd( fInputString );

        UtilityGenerateHtml.TableRowEnd( fInputString );

        UtilityGenerateHtml.FormEnd( fInputString );

        UtilityGenerateHtml.TableEnd( fInputString );

        UtilityGenerateHtml.PageEnd( fInputString );
    }

    /**
     * Shows a success notice naming the user taken from the request, with no form.
     */
    public void showPasswordSuccess()
    {
        String lUserName = fInputString.getUserName();

        UtilityGenerateHtml.PageStart( kPageName, true, 0, fInputString, false );

        fInputString.write( "<br><br>" );

        UtilityGenerateHtml.TableStart( 100, fInputString );

        UtilityGenerateHtml.TableRowStart( fInputString );

        UtilityGenerateHtml.TableCellStart( fInputString, 1, "center" );

        UtilityGenerateHtml.FontStart( "#FF0000", fInputString );

        fInputString.write( "<p>Changed password for user " + lUserName + ". Click on one of the above options to continue<br>" );

        UtilityGenerateHtml.FontEnd( fInputString );

        UtilityGenerateHtml.TableCellEnd( fInputString );

        UtilityGenerateHtml.TableRowEnd( fInputString );

        UtilityGenerateHtml.TableEnd( fInputString );

        UtilityGenerateHtml.PageEnd( fInputString );
    }

    /**
     * Same layout as the success page, with a failure message instead.
     */
    public void showPasswordFailure()
    {
        String lUserName = fInputString.getUserName();

        UtilityGenerateHtml.PageStart( kPageName, true, 0, fInputString, false );

        fInputString.write( "<br><br>" );

        UtilityGenerateHtml.TableStart( 100, fInputString );

        UtilityGenerateHtml.TableRowStart( fInputString );

        UtilityGenerateHtml.TableCellStart( fInputString, 1, "center" );

        UtilityGenerateHtml.FontStart( "#FF0000", fInputString );

        fInputString.write( "<p>Password change for user " + lUserName + " failed. Click on one of the above options to continue<br>" );

        UtilityGenerateHtml.FontEnd( fInputString );

        UtilityGenerateHtml.TableCellEnd( fInputString );

        UtilityGenerateHtml.TableRowEnd( fInputString );

        UtilityGenerateHtml.TableEnd( fInputString );

        UtilityGenerateHtml.PageEnd( fInputString );
    }

    /**
     * Emits each request parameter as a hidden input, skipping the seven password-form names so
     * old values do not pass into the new form and Unique is not duplicated.
     */
    private void outputExistingParams()
    {
        ExtendedProperties lProperties = fInputString.getProperties();

        Enumeration lPropertyNames = lProperties.propertyNames();

        String lName = null;

        while( lPropertyNames.hasMoreElements() )
        {
            lName = (String)lPropertyNames.nextElement();

            if( lName.equals( kOldPasswd ) || lName.equals( kNewPasswd ) || lName.equals( kOldPasswdBox ) || lName.equals( kNewPasswdBox ) || lName.equals( kRetypePasswd )
                || lName.equals( kRetypePasswdBox ) || lName.equals( kUnique ) )
            {
                continue;
            }

            UtilityGenerateHtml.HiddenInput( lName, lProperties.getProperty( lName ), fInputString );
        }
    }

    /*
     * title banner above the password form
     */
    private void MMBadge()
    {
        // A one-row, one-cell table holding the bold, non-wrapping login page title from Monitor.
        UtilityGenerateHtml.TableStart( 100, fInputString );

        UtilityGenerateHtml.TableRowStart( fInputString );

        UtilityGenerateHtml.TableCell( "center", "<b><nobr>" + Monitor.GetLoginPageTitle() + "</nobr></b>", 1, fInputString );

        UtilityGenerateHtml.TableRowEnd( fInputString );

        UtilityGenerateHtml.TableEnd( fInputString );
    }
}
