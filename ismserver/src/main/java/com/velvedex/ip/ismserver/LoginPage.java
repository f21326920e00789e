package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.Enumeration;

/***********************************************************************
* Password Prompt page for those users who do not have the cookie set
*
* @access public
***********************************************************************/

public final class LoginPage implements Serializable
{

	/***********************************************************************
	* Field names
	***********************************************************************/

	private static final String kPageName = "Netcool/ISM Login";

	/**
	 * The displayed form holds the visible boxes. The submitted form carries hidden copies and is
	 * the one the Login button posts.
	 */
	private static final String kFormNameDisplayed  = "LoginD";
	private static final String kFormNameSubmitted  = "LoginS";
		  
	private static final String kUsername = "ISMserverUsername";
	private static final String kUsernameBox = "ISMserverUsernameBox";

	private static final String kPassword = "ISMserverPassword";
	private static final String kPasswordBox = "ISMserverPasswordBox";

	private static final String kUnique = "Unique";

	private final InputString fInputString;

	/***********************************************************************
	* constructor
	***********************************************************************/

	public LoginPage(InputString aInputString)
	{
		fInputString = aInputString;
	}

	/***********************************************************************
	* Displays the page
	* If aAlreadyShownOnce is true, it means that there was a login fail on
	* the last screen!
	***********************************************************************/

	public final void generateHtml(       final boolean aAlreadyShownOnce )
	{
		final String kType = "POST";

		// Entry i here pairs with entry i of aFieldNamesS, so both arrays must keep the same
		// length and order.
		String[] aFieldNamesD = new String[2];
		aFieldNamesD[0] = "document."+kFormNameDisplayed+"."+kUsernameBox;
		aFieldNamesD[1] = "document."+kFormNameDisplayed+"."+kPasswordBox;

		String[] aFieldNamesS = new String[2];
		aFieldNamesS[0] = "document."+kFormNameSubmitted+"."+kUsername;
		aFieldNamesS[1] = "document."+kFormNameSubmitted+"."+kPassword;

		// The script functions are written before either form, so they exist when the submit
		// action calls base64EncodeParams.
		UtilityGenerateHtml.PageStart(kPageName, 0, fInputString, false);

		MMBadge();
		UtilityGenerateHtml.JSStart(fInputString);
		UtilityGenerateHtml.JSBase64Encode(fInputString);
		UtilityGenerateHtml.JSBase64EncodeParams(aFieldNamesD, aFieldNamesS, fInputString);
		UtilityGenerateHtml.JSEnd(fInputString);

		// some space

		fInputString.write("<br><br>");

		// display the box for entering username and password

		UtilityGenerateHtml.TableStart(100, fInputString);

		// output a "Wrong password" message if this is not the first time to attempt login

		if(true == aAlreadyShownOnce)
		{
			// The "Login Failed" row is shown only on a repeat attempt.
			UtilityGenerateHtml.TableRowStart(fInputString);
			UtilityGenerateHtml.TableCellStart(fInputString, 1, "center");
			UtilityGenerateHtml.FontStart("#FF0000", fInputString);
			fInputString.write("Login Failed");
			UtilityGenerateHtml.FontEnd(fInputString);
			UtilityGenerateHtml.TableCellEnd(fInputString);
			UtilityGenerateHtml.TableRowEnd(fInputString);
		}

		// The visible boxes sit in their own form, so their raw values are never posted by the
		// Login button.
		UtilityGenerateHtml.NamedFormStart(kFormNameDisplayed, kType, fInputString);

		// table rows for description and input box

		UtilityGenerateHtml.TableRowStart(fInputString);
		UtilityGenerateHtml.TableCellStart(fInputString, 1, "center");
		fInputString.write("Username:&nbsp;");
		UtilityGenerateHtml.InputTextBox(kUsernameBox, "", "text", 20, 255, fInputString);
		UtilityGenerateHtml.TableCellEnd(fInputString);
		UtilityGenerateHtml.TableRowEnd(fInputString);

		UtilityGenerateHtml.TableRowStart(fInputString);
		UtilityGenerateHtml.TableCellStart(fInputString, 1, "center");
		fInputString.write("Password:&nbsp;");
		UtilityGenerateHtml.InputTextBox(kPasswordBox, "", "password", 20, 255, fInputString);
		UtilityGenerateHtml.TableCellEnd(fInputString);
		UtilityGenerateHtml.TableRowEnd(fInputString);

		UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.FormEnd(fInputString);


		// display the login button in a separate form

		UtilityGenerateHtml.NamedFormStart(kFormNameSubmitted, kType, "javascript:base64EncodeParams()", fInputString);

		// output hidden inputs from old form

		outputExistingParams();

		// Unique just ensures that the return doesn't load any weird old cache
		UtilityGenerateHtml.HiddenInput(kUnique, ""+System.currentTimeMillis(), fInputString);

		// Written empty; the script fills them from the visible boxes when the form is submitted.
		UtilityGenerateHtml.HiddenInput(kUsername, "", fInputString);
		UtilityGenerateHtml.HiddenInput(kPassword, "", fInputString);

		UtilityGenerateHtml.TableStart(100, fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);

		// add some "space"
		fInputString.write("<br><br>");
		UtilityGenerateHtml.OutputAction(97, fInputString);
		UtilityGenerateHtml.TableCellStart(fInputString, 1, "center");

		UtilityGenerateHtml.ImageButton(fInputString, "submit", "Login");

		UtilityGenerateHtml.TableCellEnd(fInputString);
		UtilityGenerateHtml.TableRowEnd(fInputString);
		UtilityGenerateHtml.FormEnd(fInputString);
		UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.PageEnd(fInputString);
	}

	/***********************************************************************
	* Outputs all the input tokens that are currently in the ISF (fInputString)
	* Useful for example if ServerUsername has been lost from a previous failed
	* ServerPassword attempt
	***********************************************************************/

	private void outputExistingParams()
	{
		// Carries every existing parameter into the new form, so values from a failed attempt are
		// not lost on retry.
		ExtendedProperties aParams = fInputString.getProperties();

		Enumeration aEnumeration = aParams.propertyNames();
		String aName = null;

		while(aEnumeration.hasMoreElements())
		{
			aName = (String) aEnumeration.nextElement();
			// Credential and Unique names are skipped because fresh ones are written after this
			// call, and repeating them would post duplicate names.
			if(
				(!aName.equals(kUsername)) &&
				(!aName.equals(kPassword)) &&
				(!aName.equals(kUsernameBox)) &&
				(!aName.equals(kPasswordBox)) &&
				(!aName.equals(kUnique))
			)
			{
				// Names and values come from the input string and are escaped because they land
				// inside HTML attribute values.
				UtilityGenerateHtml.HiddenInput(htmlEscape(aName), htmlEscape(aParams.getProperty(aName)), fInputString);
			}
		}
	}

	/***********************************************************************
	* Encodes a request parameter for use inside an HTML attribute value
	***********************************************************************/

	private static String htmlEscape(final String aText)
	{
		// Null passes through unchanged rather than becoming "".
		if(null == aText) return null;

		// Sized to the input; the buffer grows when entities are added.
		StringBuffer aBuffer = new StringBuffer(aText.length());
		for (int i=0; i<aText.length(); i++)
		{
			char aChar = aText.charAt(i);
			switch(aChar)
			{
				case '&': aBuffer.append("&amp;"); break;
				case '<': aBuffer.append("&lt;"); break;
				case '>': aBuffer.append("&gt;"); break;
				case '"': aBuffer.append("&quot;"); break;
				// Escaping both quote kinds means the value cannot end an attribute written with
				// either quote style.
				case '\'': aBuffer.append("&#39;"); break;
				default: aBuffer.append(aChar);
			}
		}
		return aBuffer.toString();
	}

	/***********************************************************************
	* Writes a badge with the login page title at the top of the page
	***********************************************************************/

	private void MMBadge()
	{
		UtilityGenerateHtml.TableStart(100, fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);
		UtilityGenerateHtml.TableCell("center", "<b><nobr>"+Monitor.GetLoginPageTitle()+"</nobr></b>", 1, fInputString);
		UtilityGenerateHtml.TableRowEnd(fInputString);
		UtilityGenerateHtml.TableEnd(fInputString);
	}
}
