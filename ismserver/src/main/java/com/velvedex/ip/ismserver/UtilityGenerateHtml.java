package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * This final class contains a utility to generate HTML strings
*/

public final class UtilityGenerateHtml implements Serializable
{

	public static final String kIMAGESUFFIX = ".gif";
	private static final int kTEXTBOXMAXLENGTH = 1023;
	private static final String fDefaultFontFace = "Arial,Helvetica";

	/**
	 * Start an embedded JavaScript section
	 * @param output
	 */
	public static void JSStart(InputString output)
	{
		output.write("<SCRIPT LANGUAGE=\"JavaScript\">");
	}

	/**
	 * End an embedded JavaScript section
	 * @param output
	 */
	public static void JSEnd(InputString output)
	{
		output.write("</SCRIPT>");
	}

	/**
	 * A simple JavaScript method for submitting a form
	 * @param output
	 */
	public static void JSSubmitForm(InputString output)
	{
		UtilityGenerateHtml.JSStart(output);
		output.write("function submitform(aform)");
		output.write("{");
		output.write("aform.submit();");
		output.write("}");
		UtilityGenerateHtml.JSEnd(output);
	}

	/**
	 * Creates a JavaScript method to automatically refresh a form
	 * @param formName the name of the form
	 * @param delay the time in ms before the form will be submitted
	 * @param output
	 */
	public static void JSRefreshPage(String formName, int delay, InputString output)
	{
		UtilityGenerateHtml.JSStart(output);

		output.write("setTimeout('window.document."+formName+".submit()', "+delay+")");

		UtilityGenerateHtml.JSEnd(output);
	}

	/**
	 * A Method for making pop-up hyperlinks.
	 * @param output
	 */
	public static void JSPopup(InputString output)
	{
		output.write("function popwindow(name,page,w,h) {");
		output.write("today = new Date();");
		output.write("if( (navigator.appName=='Netscape' ) && (parseInt(navigator.appVersion)==4) )");
		output.write("{");
		output.write("	h=h+20;");
		output.write("}");
		output.write("var newwin = window.open(page,name,'toolbar=no,resizable=yes,directories=no,"+
			" location=no,status=no,scrollbars=yes,menubar=no,width='+w+',height='+h);");
		output.write("newwin.resizeTo(w,h);");
		output.write("newwin.focus();");
		output.write("if(newwin.opener == null)");
		output.write("{");
		output.write("	newwin.opener = self;");
		output.write("}");
		output.write("return name;");
		output.write("}");
		output.write("function do_link(l,n,p,w,h) {");
		output.write("l.target = popwindow(n,p,w,h);");
		output.write("}");
	}

	/**
	 * A Method for reloading the current page.
	 * @param formName the name of the form
	 * @param output
	 * @param groupNamesIn the names of the entry groups
	 */
	public static void JSReloadPage(String formName, InputString output, String[] groupNamesIn)
	{
		output.write("function reloadPage(fullsize, action, tag)");
		output.write("{");

		// Add the target so that it does not open a new window
		output.write("	window.document."+formName+".target=window.name;");

		// If there's a tag add it to the action.
		output.write("	if (tag != \"\")");
		output.write("	{");
		output.write("		window.document."+formName+".action=window.document."+formName+".action+tag;");
		output.write("	}");

		for (int i = 0; (groupNamesIn != null) &&
			(i < groupNamesIn.length) && (groupNamesIn[i] != null); i++)
		{
			output.write("	if (tag == \"#EntryGroupTag_"+GUITemplateUtility.
				getSelectionListEntryNameFromGroupName(output.getMonitor()+"_group",
				output.getMonitor(), groupNamesIn[i])+"\")");
			output.write("	{");
			output.write("		window.document."+formName+".EntryGroupChanged_"+
				GUITemplateUtility.getSelectionListEntryNameFromGroupName(
				output.getMonitor()+"_group", output.getMonitor(), groupNamesIn[i])+".value=true;");
			output.write("	}");
		}

		// Add the action
		output.write("	window.document."+formName+".Action.value=action;");

		// See whether the screen is expanded (fullsize==true)
		output.write("	if (fullsize == true)");
		output.write("	{");
		output.write("		window.document."+formName+".Expanded.value=true;");
		output.write("	}");
		output.write("	else");
		output.write("	{");
		output.write("		window.document."+formName+".Contracted.value=true;");
		output.write("	}");

		// Submit the form
		output.write("	window.document."+formName+".submit();");
		output.write("}");
	}

	/**
	 * A Method for reloading the current page.
	 * @param formName the name of the form
	 * @param output
	 * @param groupNamesIn the names of the entry groups
	 * @param extraLinesIn This array contains extra javascript lines that shall be inserted into reloadPage method
	 */
	public static void JSReloadPage(String formName, InputString output,
			String[] groupNamesIn, String[] extraLinesIn)
	{
		output.write("function reloadPage(fullsize, action, tag)");
		output.write("{");

		// Add the target so that it does not open a new window
		output.write("	window.document."+formName+".target=window.name;");

		// If there's a tag add it to the action.
		output.write("	if (tag != \"\")");
		output.write("	{");
		output.write("		window.document."+formName+".action=window.document."+formName+".action+tag;");
		output.write("	}");

		for (int i = 0; (groupNamesIn != null) &&
			(i < groupNamesIn.length) && (groupNamesIn[i] != null); i++)
		{
			output.write("	if (tag == \"#EntryGroupTag_"+GUITemplateUtility.
				getSelectionListEntryNameFromGroupName(output.getMonitor()+"_group",
				output.getMonitor(), groupNamesIn[i])+"\")");
			output.write("	{");
			output.write("		window.document."+formName+".EntryGroupChanged_"+
				GUITemplateUtility.getSelectionListEntryNameFromGroupName(
				output.getMonitor()+"_group", output.getMonitor(), groupNamesIn[i])+
				".value=true;");
			output.write("	}");
		}

		// Insert extra scripts
		if ((extraLinesIn != null) && (extraLinesIn.length > 0))
		{
			for (int i = 0; i < extraLinesIn.length; i++)
			{
				output.write(extraLinesIn[i]);
			}
		}

		// Add the action
		output.write("	window.document."+formName+".Action.value=action;");

		// See whether the screen is expanded (fullsize==true)
		output.write("	if (fullsize == true)");
		output.write("	{");
		output.write("		window.document."+formName+".Expanded.value=true;");
		output.write("	}");
		output.write("	else");
		output.write("	{");
		output.write("		window.document."+formName+".Contracted.value=true;");
		output.write("	}");

		// Submit the form
		output.write("	window.document."+formName+".submit();");
		output.write("}");
	}

	/**
	 * A JavaScript function to dismiss the current window
	 * @param output
	 */
	public static void JSDismissHandler(InputString output)
	{
		output.write("function dismissHandler()");
		output.write("{");
		output.write("setTimeout('self.close()', "+Monitor.GetPopupTimeout()+");");
		output.write("return true;");
		output.write("}");
	}

	/**
	 * Check the field of a form to make sure that values have been entered, that they
	 * are the correct type (integer or float) and launch a pop-up window with the
	 * appropriate message to the user if a field is invalid
	 * @param formName
	 * @param fieldLabels
	 * @param fieldNames
	 * @param fieldTypes
	 * @param isSla indicates whether or not to call checkSLAFields()
	 * @param output
	 */
	public static void JSCheckBasicFields(String formName, String[] fieldLabels,
			String[] fieldNames, String[] fieldTypes, boolean isSla, InputString output)
	{
		JSCheckBasicFields(formName, fieldLabels, fieldNames, fieldTypes, isSla,
			"", false, output);
	}

	/**
	 * Check the field of a form to make sure that values have been entered, that they
	 * are the correct type (integer or float) and launch a pop-up window with the
	 * appropriate message to the user if a field is invalid
	 * @param formName
	 * @param fieldLabels
	 * @param fieldNames
	 * @param fieldTypes
	 * @param isSla indicates whether or not to call checkSLAFields()
	 * @param protocol the protocol name to be checked
	 * @param durationCheck indicates whether or not the user has specified  duration
	 * @param output
	 */
	public static void JSCheckBasicFields(String formName, String[] fieldLabels, String[] fieldNames,
		String[] fieldTypes, boolean isSla, String protocol, boolean durationCheck, InputString output)
	{
		output.write("function checkBasicFields()");
		output.write("{");

		String[] basicFieldsScript = GUITemplateUtility.getCheckBasicFieldsScriptCode(protocol + "_group");
		int j = 0;
		for (j = 0; (basicFieldsScript != null) && (j < basicFieldsScript.length) &&
				(basicFieldsScript[j] != null); j++)
		{
			output.write(basicFieldsScript[j]);
		}

		for (int i = 0; (fieldLabels != null) && (i < fieldLabels.length); i++)
		{
			output.write("	var e = window.document."+formName+"."+fieldNames[i]+";");
			if ((fieldTypes != null) && (fieldTypes[i] != null) &&
			 	fieldTypes[i].equals("INTEGER"))
			{
				if ((true == durationCheck) && fieldNames[i].equals("Duration"))
				{
					output.write("	if ((e.value == '') || (parseInt(e.value) != e.value) || "+
						"(parseInt(e.value) <= 0 ) ) ");
					output.write("	{");
					output.write("		alert('Please enter an int value greater than 0 into the "+
						"\""+fieldLabels[i]+"\" field.');");
				}
				else
				{
					output.write("	if ((e.value == '') || (parseInt(e.value) != e.value) ) ");
					output.write("	{");
					output.write("		alert('Please enter an int value into the "+
						"\""+fieldLabels[i]+"\" field.');");
				}
			}
			else
			{
				if ((fieldTypes != null) && (fieldTypes[i] != null) &&
					fieldTypes[i].equals("FLOAT"))
				{
						output.write("	if ((e.value == '') || (parseFloat(e.value) != e.value) ) ");
						output.write("	{");
						output.write("		alert('Please enter a float value into the "+
							"\""+fieldLabels[i]+"\" field.');");
				}
				else
				{
					output.write("	if ((e.value == ''))");
					output.write("	{");
					output.write("		alert('Please enter a value into the "+
						"\""+fieldLabels[i]+"\" field.');");
				}
			}
			output.write("		window.document."+formName+"."+fieldNames[i]+".focus();");
			output.write("		return false;");
			output.write("	}");
		}

		// Write the unique date
		output.write("    var aDate = new Date();");
		output.write("	window.document."+formName+".Unique.value = aDate.getTime();");

		// Check for proxy
		if (protocol.equals("http") || protocol.equals("https"))
		{
			output.write("	var e = window.document."+formName+".UseProxy;");
			output.write("	if ( (e.checked == true ) && (false == checkProxyFields()) )");
			output.write("	{");
			output.write("		return false;");
			output.write("	 }");
		}

		String theMonitor = output.getMonitor();
		if ((GUITemplateUtility.containsDynamicMonitor(protocol)) &&
			(theMonitor != null) && (! theMonitor.trim().equals("transx")))
		{
			output.write("	if ( false == checkMonitorTypeFields() )");
			output.write("	{");
			output.write("		return false;");
			output.write("	}");
		}

		if (true == isSla)
		{
			output.write("return checkSLAFields();");
		}
		else
		{
			output.write("return dismissHandler();");
		}
		output.write("}");
	}

	/**
	 * Check the field of a form to make sure that values have been entered, that they
	 * are the correct type (integer or float) and launch a pop-up window with the
	 * appropriate message to the user if a field is invalid
	 * @param formName
	 * @param fieldLabels
	 * @param fieldNames
	 * @param fieldKinds 0 for integer, 1 for float, anything else for a plain value
	 * @param output
	 */
	public static void JSCheckProxyFields(String formName, String[] fieldLabels,
		String[] fieldNames, int[] fieldKinds, InputString output)
	{
		if (output == null)
		{
			return;
		}

		output.write("function checkProxyFields()");
		output.write("{");

		for (int i = 0; i < fieldLabels.length; i++)
		{
			output.write("	var e = window.document."+formName+"."+fieldNames[i]+";");
			switch (fieldKinds[i])
			{
				case 0:
					output.write("	if ((e.value == '') || (parseInt(e.value) != e.value) ) ");
					output.write("	{");
					output.write("		alert('Please enter an int value into the "+
						"\""+fieldLabels[i]+"\" field.');");
					break;
				case 1:
					output.write("	if ((e.value == '') || (parseFloat(e.value) != e.value) ) ");
					output.write("	{");
					output.write("		alert('Please enter a float value into the "+
						"\""+fieldLabels[i]+"\" field.');");
					break;
				case 2:
					output.write("	if ((e.value == ''))");
					output.write("	{");
					output.write("		alert('Please enter a value into the "+
						"\""+fieldLabels[i]+"\" field.');");
					break;
				default:
					output.write("	if ((e.value == ''))");
					output.write("	{");
					output.write("		alert('Please enter a value into the "+
						"\""+fieldLabels[i]+"\" field.');");
					break;
			}
			output.write("		window.document."+formName+"."+fieldNames[i]+".focus();");
			output.write("\t\treturn false;");
			output.write("	}");
		}

		output.write("return true;");
		output.write("}");
	}

	/**
	 * Create a JavaScript function to enforce inter-field constraints on the
	 * SLA form
	 * @param formName
	 * @param fieldNames
	 * @param output
	 */
	public static void JSCheckSLAFields(String formName, String[] fieldNames, InputString output)
	{
		output.write("function checkSLAFields()");
		output.write("{");
		// Make sure that the percentages are between 0 and 100
		for (int i = 0; i < fieldNames.length; i++)
		{
			output.write("	if ((parseFloat(window.document."+formName+"."+fieldNames[i]+".value) < 0)");
			output.write("	  || (parseFloat(window.document."+formName+"."+fieldNames[i]+".value) > 100))");
			output.write("	{");
			output.write("		alert('Service Level Agreement Percentage has to be between 0 and 100');");
			output.write("		window.document."+formName+"."+fieldNames[i]+".focus();");
			output.write("		return false;");
			output.write("	}");
			// Make sure that these fields are floats
			output.write("    if ((parseFloat(window.document."+formName+"."+fieldNames[i]+
				".value) != window.document."+formName+"."+fieldNames[i]+
				".value) ) ");
			output.write("    {");
			output.write("        alert('Service Level Agreement Percentage has to be a float.');");
			output.write("        window.document."+formName+"."+fieldNames[i]+".focus();");
			output.write("        return false;");
			output.write("    }");
		}

		output.write("return dismissHandler();");
		output.write("}");
	}

	/**
	 * Create a JavaScript routine to check to make sure that all fields have been
	 * filled in on a form
	 * @param formName
	 * @param fieldLabels
	 * @param fieldNames
	 *  @param output
	 */
	public static void JSCheckFields(String formName, String[] fieldLabels, String[] fieldNames,
		InputString output)
	{
		output.write("function checkFields()");
		output.write("{");

		for (int i = 0; i < fieldLabels.length; i++)
		{
			output.write("	var e = window.document."+formName+"."+fieldNames[i]+";");
			output.write("	if (e.value == '')");
			output.write("	{");
			output.write("		alert('Please enter a value into the \""+fieldLabels[i]+"\" field.');");
			output.write("		window.document."+formName+"."+fieldNames[i]+".focus();");
			output.write("		return false;");
			output.write("	}");
		}

		output.write("	return true;");
		output.write("}");
	}

	private static String createJSLink(String url, int w, int h)
	{
		String id = "";
		if (Monitor.GetReuseWindows())
		{
			try
			{
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				byte[] digest = md5.digest(url.getBytes());

				String digeststr = "";
				for (int i = 0; i < digest.length; i++)
				{
					digeststr = digeststr + Integer.toHexString(digest[i]);
				}
				id = digeststr;
			}
			catch (Exception e) { /*ignore*/ }
		}

		return "do_link(this, '"+id+"',"+url+","+w+","+h+")";
	}

	/**
	 * Write out a link which will call the pre-initialized popup method
	 * @param url
	 * @param w
	 * @param h
	 * @param output
	 */
	public static void JSPopupLink(String url, int w, int h, InputString output)
	{
		output.write("<a href=\"javascript:"+createJSLink(url, w, h)+"\">");
	}

	/**
	 * Write out a form action which will call the pre-initialized popup method
	 * @param url
	 * @param w
	 * @param h
	 * @param output
	 */
	public static void JSFormLink(String url, int w, int h, InputString output)
	{
		output.write("<form method=GET onSubmit=\"" + createJSLink(url,w,h) + ";return false;\">");
	}

	public static void JSFormResize(String url, int width, int height,
			InputString output)
	{
		String jsResizeString =
			"resizeWindow(this, " + url + "," + width + "," + height + ")";

		output.write("<form method=GET onSubmit=\""+jsResizeString+";\">");
	}

	/**
	 * Write a JavaScript link to resize the current top window
	 * @param url the url we want to display
	 * @param width the new width in pixels
	 * @param height the new height in pixels
	 * @param output
	 */
	public static void JSResizeLink(String url, int width, int height, InputString output)
	{
		output.write("<a href=\"javascript:resizeWindow("+url+", "+width+", "+height+")\">");
	}

	/**
	 * Write a JavaScript link to resize the current top window to the specified size
	 * @param width1 the first value passed to the resize method after the url
	 * @param url the url we want to display
	 * @param width2 the width to be passed to the resize method
	 * @param height2 the height to be passed to the resize method
	 * @param output
	 */
	public static void JSResizeTo(int width1, String url, int width2, int height2, InputString output)
	{
		output.write("<a href=\"javascript:resizeWindow("+url+", "+width1+","+width2+", "+height2+")\">");
	}

	/**
	 * Create the window for resizing the current window
	 * @param formName the name of the form to submit
	 * @param output
	 */
	public static void JSResizeWindow(String formName, InputString output)
	{
		output.write("function resizeWindow(aLink, aWidth, aHeight)");
		output.write("{");
		output.write("    var mi_ = aLink.indexOf('Monitor=')+8;");
		output.write("    var monitorWantToAdd_=aLink.substring(mi_,aLink.indexOf('&',mi_+1));");
		output.write("");
		output.write("");
		output.write("	for(var i=0;i<window.document."+formName+".elements.length;i++)");
		output.write("	{");
		output.write("		if (window.document."+formName+".elements[i].name == 'Action')");
		output.write("		{");
		output.write("			continue;");
		output.write("		}");
		output.write("		if ((window.document."+formName+".elements[i].type == 'checkbox') &&");
		output.write("	 	 (window.document."+formName+".elements[i].checked == false))");
		output.write("		{");
		output.write("			continue;");
		output.write("		}");
		output.write("		if ((window.document."+formName+".elements[i].type == 'radio') &&");
		output.write("	 	 (window.document."+formName+".elements[i].checked == false))");
		output.write("		{");
		output.write("			continue;");
		output.write("		}");
		output.write("		if (window.document."+formName+".elements[i].type == 'select-one')");
		output.write("		{");
		output.write("			var object = window.document."+formName+".elements[i];");
		output.write("			if (object.length > 0)");
		output.write("			{");
		output.write("				aLink+='&';");
		output.write("				aLink+=window.document."+formName+".elements[i].name;");
		output.write("				aLink+='=';");
		output.write("				aLink+=escape(object.options[object.selectedIndex].value,1);");
		output.write("			}");
		output.write("			continue;");
		output.write("		}");
		output.write("		aLink+='&';");
		output.write("		aLink+=window.document."+formName+".elements[i].name;");
		output.write("		aLink+='=';");
		output.write("		aLink+=escape(window.document."+formName+".elements[i].value,1);");
		output.write("	}");
		if (output.getAction() == 36)
		{
			String firstMonInList = output.getValue("FirstMonitorName");
			if ((firstMonInList != null) && (! firstMonInList.trim().equals("")))
			{
				String firstMonLiteral = jsLiteral(firstMonInList);
				if (GUITemplateUtility.isTransxAloneMonitor(firstMonInList))
				{
					output.write("    if (monitorWantToAdd_!='"+firstMonLiteral+"')");
					output.write("    {");
					output.write("        alert('This transaction allows only "+firstMonLiteral+
						" monitors to be used.');");
					output.write("        return;");
					output.write("    }");
				}
				else
				{
					String[] transaxAloneMonitors = GUITemplateUtility.getAllTransaxAloneMonitors();
					int j = 0;
					for (j = 0; (transaxAloneMonitors != null) && (j < transaxAloneMonitors.length) &&
							(transaxAloneMonitors[j] != null); j++)
					{
						output.write("    var firstMonitorInList_ = '"+firstMonLiteral+"';");
						output.write("    if (monitorWantToAdd_=='"+transaxAloneMonitors[j] +
							"' && firstMonitorInList_!=monitorWantToAdd_)");
						output.write("    {");
						output.write("        alert('Monitor "+transaxAloneMonitors[j] +
							" can only participate in standalone transactions.');");
						output.write("        return;");
						output.write("    }");
					}
				}
			}
		}
		output.write("	window.parent.resizeTo(aWidth, aHeight);");
		output.write("	window.location = aLink;");
		output.write("}");
	}

	/**
	 * Escape a value for use inside a quoted JavaScript string literal
	 * within an embedded script block.
	 * @param value the text to escape
	 * @return the escaped text
	 */
	private static String jsLiteral(String value)
	{
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if ((c == '\\') || (c == '\'') || (c == '"') || (c == '<') || (c == '>') ||
				(c == '&') || (c < 0x20) || (c == 0x2028) || (c == 0x2029))
			{
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int k = hex.length(); k < 4; k++)
				{
					sb.append('0');
				}
				sb.append(hex);
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Create the window for resizing the current window and parent window
	 * @param formName the name of the form to submit
	 * @param output
	 */
	public static void JSResizeWindow1(String formName, InputString output)
	{
		output.write("function resizeWindow(fullsize, action, aWidth, aHeight)");
		output.write("{");

		// Add the target so that it does not open a new window
		output.write("	window.document."+formName+".target=window.name;");

		// Add the action
		output.write("	window.document."+formName+".Action.value=action;");

		// See whether the screen is expanded (fullsize==true)
		output.write("	if (fullsize == true)");
		output.write("	{");
		output.write("		window.document."+formName+".Expanded.value=true;");
		output.write("	}");
		output.write("	else");
		output.write("	{");
		output.write("		window.document."+formName+".Contracted.value=true;");
		output.write("	}");

		// Resize the window
		output.write("	window.parent.resizeTo(aWidth, aHeight);");

		// Submit the form
		output.write("	window.document."+formName+".submit();");
		output.write("}");
	}

	/**
	 * Create a JavaScript routine which resets the size of the current
	 * window based on the scale factor
	 * @param formName the name of the form
	 * @param output
	 */
	public static void JSResizeToScaleFactor(String formName, InputString output)
	{
		UtilityGenerateHtml.JSStart(output);

		output.write("function resizeToScaleFactor()");
		output.write("{");
		output.write("	var aScaleFactor;");
		output.write("	var object = window.parent.display.document."+formName+".ScaleFactor;");
		output.write("	aScaleFactor = object.options[object.selectedIndex].value;");
		output.write("if (aScaleFactor < 1.0)");
		output.write("   {");
		// Scale factors below 1 are moved halfway towards 1
		output.write("aScaleFactor = parseFloat(aScaleFactor)+((1.0-parseFloat(aScaleFactor))/2)");
		output.write("   }");
		output.write("	var aWidth = aScaleFactor * 860;");
		output.write("	var aHeight = aScaleFactor * 620;");
		output.write("	window.parent.display.document."+formName+".submit();");
		output.write("	window.parent.resizeTo(aWidth, aHeight);");
		output.write("}");

		UtilityGenerateHtml.JSEnd(output);
	}

	/**
	 * Create a routine which escapes a link if the browser requires it.  This really amounts to checking
	 * for Internet Explorer
	 * @param output
	 */
	public static void JSEscapeLink(InputString output)
	{
		UtilityGenerateHtml.JSStart(output);

		output.write("function escapelink(link)");
		output.write("{");
		output.write("	if( navigator.appName=='Microsoft Internet Explorer' ) ");
		output.write("	{");
		output.write("		return escape(link);");
		output.write("	}");
		output.write("	return link;");
		output.write("}");

		UtilityGenerateHtml.JSEnd(output);
	}

	/**
	 * Create a method to calculate the second set of time values (hours of day)
	 * based on the first set
	 * @param output
	 */
	public static void JSRecalculateTimeValues(InputString output)
	{
		output.write("function recalculateTimeValues()");
		output.write("{");
		output.write("	var startHourIndex=window.document.forms[0].StartHours.selectedIndex;");
		output.write("	var startHourValueString=window.document.forms[0].StartHours."+
			"options[startHourIndex].value;");
		output.write("	var endHourIndex=window.document.forms[0].EndHours.selectedIndex;");
		output.write("	var endHourValueString=window.document.forms[0].EndHours."+
			"options[endHourIndex].value;");
		output.write("	var selectedEndHourIndex = 0;");
		output.write("	");
		output.write("	if(startHourValueString==\"ALL\")");
		output.write("		return;");
		output.write("	window.document.forms[0].EndHours.length=window.document.forms[0].StartHours.length-startHourIndex;");
		output.write("	for(i=0; i < window.document.forms[0].EndHours.length; i++)");
		output.write("	{");
		output.write("		window.document.forms[0].EndHours.options[i].value = "+
			"window.document.forms[0].StartHours.options[startHourIndex + i].value;");
		output.write("		window.document.forms[0].EndHours.options[i].text = "+
			"window.document.forms[0].StartHours.options[startHourIndex + i].text;");
		output.write("		if(window.document.forms[0].EndHours.options[i].value==endHourValueString)");
		output.write("		{");
		output.write("			selectedEndHourIndex=i;");
		output.write("		}");
		output.write("	}");
		output.write("	window.document.forms[0].EndHours.options[selectedEndHourIndex].selected=true;");
		output.write("}");
	}

	/**
	 * Create a method to calculate the second set of days of week based on the
	 * first set
	 * @param output
	 */
	public static void JSRecalculateDayValues(InputString output)
	{
		output.write("function recalculateDayValues()");
		output.write("{");
		output.write("	var startDayIndex=window.document.forms[0].StartDay.selectedIndex;");
		output.write("	var startDayValueString=window.document.forms[0].StartDay.options[startDayIndex].value;");
		output.write("	var endDayIndex=window.document.forms[0].EndDay.selectedIndex;");
		output.write("	var endDayValueString=window.document.forms[0].EndDay.options[endDayIndex].value;");
		output.write("	var endHourArray=new Array(\"NONE\", \"Sunday\", \"Monday\", \"Tuesday\", \"Wednesday\", \"Thursday\", \"Friday\", \"Saturday\");");
		output.write("	var selectedEndDayIndex = 0;");
		output.write("	");
		output.write("	if(startDayValueString == \"ALL\")");
		output.write("		return;");
		output.write("	window.document.forms[0].EndDay.length=window.document.forms[0].StartDay.length - startDayIndex;");
		output.write("	for(i = 0; i < window.document.forms[0].EndDay.length; i++)");
		output.write("	{");
		output.write("		window.document.forms[0].EndDay.options[i].value = "+
			"window.document.forms[0].StartDay.options[startDayIndex + i].value;");
		output.write("		window.document.forms[0].EndDay.options[i].text = endHourArray[i + startDayIndex];");
		output.write("		if(window.document.forms[0].EndDay.options[i].value == endDayValueString)");
		output.write("		{");
		output.write("			selectedEndDayIndex = i;");
		output.write("		}");
		output.write("	}");
		output.write("	window.document.forms[0].EndDay.options[selectedEndDayIndex].selected = true;");
		output.write("}");
	}

	/**
	 * A JavaScript method to BASE-64 encode a JavaScript parameter
	 * @param output
	 */
	public static void JSBase64Encode(InputString output)
	{
		output.write("function base64Encode(stringToEncode)");
		output.write("{");
		output.write("	var base64s = 'ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"+
				"0123456789+/';");
		output.write("	var bits, dual, i = 0, encOut = '';");
		output.write("	while(stringToEncode.length >= i + 3){");
		output.write("	bits =");
		output.write("	(stringToEncode.charCodeAt(i++) & 0xff) <<16 |");
		output.write("	(stringToEncode.charCodeAt(i++) & 0xff) <<8  |");
		output.write("	 stringToEncode.charCodeAt(i++) & 0xff;");
		output.write("	encOut +=");
		output.write("		base64s.charAt((bits & 0x00fc0000) >>18) +");
		output.write("	base64s.charAt((bits & 0x0003f000) >>12) +");
		output.write("	base64s.charAt((bits & 0x00000fc0) >> 6) +");
		output.write("	base64s.charAt((bits & 0x0000003f));");
		output.write("		}");
		output.write("		if(stringToEncode.length -i > 0 && stringToEncode.length -i < 3){");
		output.write("		dual = Boolean(stringToEncode.length -i -1);");
		output.write("		bits =");
		output.write("			((stringToEncode.charCodeAt(i++) & 0xff) <<16) |");
		output.write("		(dual ? (stringToEncode.charCodeAt(i) & 0xff) <<8 : 0);");
		output.write("	encOut +=");
		output.write("	base64s.charAt((bits & 0x00fc0000) >>18) +");
		output.write("	base64s.charAt((bits & 0x0003f000) >>12) +");
		output.write("	(dual ? base64s.charAt((bits & 0x00000fc0) >>6) : '=') +");
		output.write("	'=';");
		output.write("	}");
		output.write("return encOut;");
		output.write("}");
	}

	/**
	 * Create a method to BASE-64 encode the parameters
	 * @param fieldNames the names of the fields on this form that should be encoded
	 * @param targetNames the names of the targets to which they should be encoded
	 * @param output
	 */
	public static void JSBase64EncodeParams(String[] fieldNames, String[] targetNames,
			InputString output)
	{
		output.write("function base64EncodeParams()");
		output.write("{");

		for (int i = 0; i < fieldNames.length; i++)
		{
			output.write("	"+targetNames[i]+".value = base64Encode("+fieldNames[i]+".value);");
		}

		output.write("}");
	}

	/**
	 * Writes the Start and End of a page that can be refreshed by setting a number of
	 * seconds after which to refresh (or 0 for no refresh).
	 * @param title if non-NULL, the HTML page title
	 * @param displayTitle true or false depending on whether the session header should
	 * be displayed
	 * @param secondsToRefresh the number of seconds.
	 * @param setWindowName set the name of the current window to the same name
	 * @param output
	 * @param useParentBase false if we don't want to set <BASE TARGET= to parent
	 */
	public static void PageStart(String title, boolean displayTitle, int secondsToRefresh,
		boolean setWindowName, InputString output, boolean useParentBase)
	{
		UtilityGenerateHtml.HTMLStart(output);
		UtilityGenerateHtml.HeadStart(output);
		if (0 != secondsToRefresh)
		{
			UtilityGenerateHtml.SetPageRefresh(output, secondsToRefresh);
		}

		// Write the style sheet information
		output.write("<LINK  REL=\"STYLESHEET\" TYPE=\"TEXT/CSS\"  "+
			"HREF=\"/ismserver.css\">");

		if (useParentBase && (output.getParentWindowName() != null) &&
			(! output.getParentWindowName().trim().equals("")))
		{
			output.write("<base target=\""+output.getParentWindowName()+"\">");
		}

		if (null != title)
		{
			UtilityGenerateHtml.Title(title, output);
		}
		else
		{
			UtilityGenerateHtml.Title("", output);
		}
		UtilityGenerateHtml.HeadEnd(output);
		UtilityGenerateHtml.SetBodyText(output);
		UtilityGenerateHtml.CenterStart(output);

		if (true == displayTitle)
		{
			new Title(output).showHtml();
		}

		if (true == setWindowName)
		{
			UtilityGenerateHtml.JSStart(output);
			output.write("window.name=\""+output.getWindowName()+"\";");
			UtilityGenerateHtml.JSEnd(output);
		}
	}

	/**
	 * Writes the Start and End of a page with the name set
	 * @param title if non-NULL, the HTML page title
	 * @param displayTitle true or false depending on whether the session header should
	 * be displayed
	 * @param secondsToRefresh the number of seconds.
	 * @param output
	 * @param useParentBase false if we do not want to set <BASE TARGET= to parent
	 */
	public static void PageStart(String title, boolean displayTitle,
		int secondsToRefresh, InputString output, boolean useParentBase)
	{
		UtilityGenerateHtml.PageStart(title, displayTitle, secondsToRefresh, true,
			output, useParentBase);
	}

	/**
	 * Writes the Start and End of a page that can be refreshed by setting a number of
	 * seconds after which to refresh (or 0 for no refresh).
	 * @param title if non-NULL, the HTML page title
	 * @param secondsToRefresh the number of seconds.
	 * @param output
	 * @param useParentBase false if we do not want to set <BASE TARGET= to parent
	 */
	public static void PageStart(String title, int secondsToRefresh, InputString output,
			boolean useParentBase)
	{
		UtilityGenerateHtml.PageStart(title, false, secondsToRefresh, false, output,
			useParentBase);
	}

	/**
	 * Begin a page whose body prints the print frame when loaded
	 * @param title
	 * @param secondsToRefresh
	 * @param output
	 */
	public static void PageStartPrint(String title, int secondsToRefresh, InputString output)
	{
		UtilityGenerateHtml.HTMLStart(output);
		UtilityGenerateHtml.HeadStart(output);
		if (0 != secondsToRefresh)
		{
			UtilityGenerateHtml.SetPageRefresh(output, secondsToRefresh);
		}

		output.write("<LINK REL=\"STYLESHEET\" TYPE=\"TEXT/CSS\" HREF=\"/ismserver.css\" />");

		if (null != title)
		{
			UtilityGenerateHtml.Title(title, output);
		}
		else
		{
			UtilityGenerateHtml.Title("", output);
		}
		UtilityGenerateHtml.HeadEnd(output);
		UtilityGenerateHtml.SetBodyTextPrint(output);
		UtilityGenerateHtml.CenterStart(output);
	}

	/**
	 * Begin a page without a body tag
	 * @param title the title of the page
	 * @param secondsToRefresh the number of seconds until the page should be
	 * refreshed
	 */
	public static void PageStartNoBody(String title, int secondsToRefresh, InputString output)
	{
		UtilityGenerateHtml.HTMLStart(output);
		UtilityGenerateHtml.HeadStart1(output);
		if (0 != secondsToRefresh)
		{
			UtilityGenerateHtml.SetPageRefresh(output, secondsToRefresh);
		}

		output.write("<LINK REL=\"STYLESHEET\" TYPE=\"TEXT/CSS\" HREF=\"/ismserver.css\" />");

		if (null != title)
		{
			UtilityGenerateHtml.Title(title, output);
		}
		else
		{
			UtilityGenerateHtml.Title("", output);
		}
		UtilityGenerateHtml.HeadEnd(output);
	}

	/**
	 * Write out a row with the Monitor name
	 * @param width the width of the name relative to the page 0-100%
	 * @param name the name to be displayed
	 */
	public static void PageName(int width, String name, InputString output)
	{
		UtilityGenerateHtml.TableCell("center", name, width, 2, "top", output);
	}

	/**
	 * Add rows to enter the name of a new profile and whether it is active.
	 * @param output
	 */
	public static void NewProfileName(InputString output)
	{
		UtilityGenerateHtml.BlankLine(output, 2);
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCell("Center", "ADDING NEW PROFILE", 2, 1, output);
		UtilityGenerateHtml.TableRowEnd(output);
		UtilityGenerateHtml.BlankLine(output, 2);
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCellStart(output, 2, "center");
		UtilityGenerateHtml.TableStart(output);
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCell("New Profile Name:", 40, "right", output);
		UtilityGenerateHtml.TableCellStart("left", 40, output);
		UtilityGenerateHtml.InputTextBox("Profile", "" , "text", 32, kTEXTBOXMAXLENGTH, output);
		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.TableCell("Active:", 15, "right", output);
		UtilityGenerateHtml.TableCellStart("left", 5, output);
		UtilityGenerateHtml.CheckBox(true, "ProfileActive", output);
		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.TableRowEnd(output);
		UtilityGenerateHtml.TableEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.TableRowEnd(output);
		UtilityGenerateHtml.BlankLine(output, 2);
	}

	/**
	 * Provide a menu to add new comparative group
	 * @param output
	 */
	public static void NewComparativeGroupName(InputString output)
	{
		UtilityGenerateHtml.BlankLine(output, 2);
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCell("Center","ADDING NEW COMPARATIVE GROUP", 2, 1, output);
		UtilityGenerateHtml.TableRowEnd(output);
		UtilityGenerateHtml.BlankLine(output, 2);
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCell("New Comparative Group Name:", 50, "right", output);
		UtilityGenerateHtml.TableCellStart("left", 50, output);
		UtilityGenerateHtml.InputTextBox("ComparativeGroupName", "" , "text",
			32, kTEXTBOXMAXLENGTH, output);
		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.TableRowEnd(output);
		UtilityGenerateHtml.BlankLine(output, 2);
	}

	/**
	 * Provide a menu to add a new OID group
	 * @param output
	 */
	public static void NewOIDGroupName(InputString output)
	{
		UtilityGenerateHtml.BlankLine(output, 2);
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCell("Center","ADDING NEW OID GROUP", 2, 1, output);
		UtilityGenerateHtml.TableRowEnd(output);
		UtilityGenerateHtml.BlankLine(output, 2);
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCell("New OID Group Name:", 50, "right", output);
		UtilityGenerateHtml.TableCellStart("left", 50, output);
		UtilityGenerateHtml.InputTextBox("OIDGroupName", "" , "text", 32,
				kTEXTBOXMAXLENGTH, output);
		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.TableRowEnd(output);
		UtilityGenerateHtml.BlankLine(output, 2);
	}

	/**
	 * Write an input text box
	 * @param name the field name
	 * @param value the initial value
	 * @param inputType "text" or "password"
	 * @param numVisibleChars the number of characters that appear in the box
	 * @param maxNumChars the max number of characters
	 * @param output
	 */
	protected static void InputTextBox(String name, String value, String inputType,
			int numVisibleChars, int maxNumChars, InputString output)
	{
		output.write("<input type="+inputType+" name="+name+" value=\""+value+
			"\" size="+numVisibleChars+" maxlength="+maxNumChars+">");
	}

	/**
	 * Start a table row
	 * @param output
	 */
	public static void TableRowStart(InputString output)
	{
		output.write("<tr>");
	}

	/**
	 * Start a Table row with a background color
	 * @param bgcolor the background color
	 * @param output
	 */
	public static void TableRowStart(String bgcolor, InputString output)
	{
		output.write("<tr bgcolor=\""+bgcolor+"\">");
	}

	/**
	 * End a table row
	 * @param output
	 */
	public static void TableRowEnd(InputString output)
	{
		output.write("</tr>");
	}

	/**
	 * Create a table cell with text cell
	 * @param width the width of the cell as a % of the row
	 * @param align the text alignment left, center, right
	 * @param text the items text
	 * @param image name of image to be used as a background
	 * @param fontColor the color of the text
	 * @param linespec extra attributes for the cell
	 * @param output
	 */
	public static void ColoredOutlinedTableCell(int width, String align, String text,
		String image, String fontColor, String linespec, InputString output)
	{
		UtilityGenerateHtml.ColoredTableCellStart(width, align, linespec, image, output);
		UtilityGenerateHtml.FontStart(fontColor, output);
		output.write(text+"&nbsp;");
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Create a table cell with a text cell
	 * @param align the text alignment left, center, right
	 * @param text the items text
	 * @param cssClass the style sheet class of the cell
	 * @param extra extra attributes for the cell
	 * @param output
	 */
	public static void OutlinedTableCell(String align, String text, String cssClass,
		String extra, InputString output)
	{
		UtilityGenerateHtml.TableCellStart(align, extra, cssClass, output);
		UtilityGenerateHtml.FontStart(output);
		output.write(text+"&nbsp;");
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Create a table cell with text of the given font size
	 * @param align the text alignment left, center, right
	 * @param text the items text
	 * @param fontSize the desired size of the text
	 * @param output
	 */
	public static void OutlinedTableCell(String align, String text, int fontSize, InputString output)
	{
		UtilityGenerateHtml.TableCellStart(align, output);
		UtilityGenerateHtml.FontStart(fontSize, output);
		output.write(text+"&nbsp;");
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Create an empty table cell with a width and background color
	 * @param width the width of the cell as a % os the row
	 * @param bgcolor the cells background color
	 * @param output
	 */
	public static void OutlinedEmptyTableCell(int width, String bgcolor, InputString output)
	{
		UtilityGenerateHtml.TableCellStart(width, bgcolor, output);
		UtilityGenerateHtml.FontStart(output);
		output.write("&nbsp;");
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Create a table string cell with the specified text and alignment.
	 * @param align the text alignment left, center, right
	 * @param text the items text
	 * @param output
	 */
	public static void TableCell(String align, String text, InputString output)
	{
		UtilityGenerateHtml.TableCellStart(align, output);
		UtilityGenerateHtml.FontStart(output);
		output.write(text+"&nbsp;");
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Create a table string cell with the specified text and alignment.
	 * @param align the text alignment left, center, right
	 * @param text the items text
	 * @param fontSize the font size specified as a value in the range -1,1,2...
	 * @param output
	 */
	public static void TableCell(String align, String text, int fontSize, InputString output)
	{
		UtilityGenerateHtml.TableCellStart(align, output);
		UtilityGenerateHtml.FontStart(fontSize, output);
		output.write(text+"&nbsp;");
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Create a table string cell with the specified text, alignment and number of
	 * columns to span
	 * @param align the text alignment left, center, right
	 * @param text the items text
	 * @param colSpan the number of spaces to horizontally span
	 * @param fontSize the font size specified as a value in the range -1,1,2...
	 * @param output
	 */
	public static void TableCell(String align, String text, int colSpan, int fontSize, InputString output)
	{
		UtilityGenerateHtml.TableCellStart(output, colSpan, align);
		UtilityGenerateHtml.FontStart(fontSize, output);
		output.write(text+"&nbsp;");
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Create a table string cell with the specified text, alignment and number of
	 * columns to span
	 * @param align the text alignment left, center, right
	 * @param text the items text
	 * @param colSpan the number of spaces to horizontally span
	 * @param fontSize the font size specified as a value in the range -1,1,2...
	 * @param valign the vertical position
	 * @param output
	 */
	public static void TableCell(String align, String text, int colSpan, int fontSize,
		String valign, InputString output)
	{
		UtilityGenerateHtml.TableCellStart(align, colSpan, valign, output);
		UtilityGenerateHtml.FontStart(fontSize, output);
		output.write(text+"&nbsp;");
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Create a table string cell with the specified text and alignment and the specified width
	 * @param align the text alignment left, center, right
	 * @param width the width of the cell/row as a %
	 * @param text the items text
	 * @param fontSize the font size specified as a value in the range -1,1,2...
	 * @param output
	 */
	public static void TableCell(String align, int width, String text, int fontSize,
		InputString output)
	{
		UtilityGenerateHtml.TableCellStart(align, width, output);
		UtilityGenerateHtml.FontStart(fontSize, output);
		output.write(text+"&nbsp;");
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Create a table string cell with the specified text and alignment and the specified width
	 * @param text the items text
	 * @param width the width of the cell/row as a %
	 * @param align the text alignment left, center, right
	 * @param output
	 */
	public static void TableCell(String text, int width, String align,
		InputString output)
	{
		UtilityGenerateHtml.TableCellStart(align, width, output);
		UtilityGenerateHtml.FontStart(output);
		output.write(text+"&nbsp;");
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Create a table string cell with NOWRAP
	 * @param align the text alignment left, center, right
	 * @param text the items text
	 * @param fontSize the font size specified as a value in the range -1,1,2...
	 * @param colSpan the number of columns over which this cell should extend
	 * @param output
	 */
	public static void TableCellWithNoWrap(String align, String text, int fontSize,
		int colSpan, InputString output)
	{
		UtilityGenerateHtml.TableCellStart(align, "nowrap",output, colSpan);
		UtilityGenerateHtml.FontStart(fontSize, output);
		output.write(text+"&nbsp;");
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Create a table string cell with NOWRAP
	 * @param align the text alignment left, center, right
	 * @param text the items text
	 * @param output
	 */
	public static void TableCellWithNoWrap(String align, String text, InputString output)
	{
		UtilityGenerateHtml.TableCellStart(align, "nowrap", output, 1);
		UtilityGenerateHtml.FontStart(output);
		output.write(text+"&nbsp;");
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Start a table cell with a background image.
	 * @param width the width of the cell as a % os the row
	 * @param align the text alignment left, center, right
	 * @param linespec extra attributes for the cell
	 * @param bgColor the basename of the background image (the suffix is appended)
	 * @param output
	 */
	public static void ColoredTableCellStart(int width, String align, String linespec,
		String bgColor, InputString output)
	{
		output.write("<td "+linespec+" width="+width+"% align="+align+" background=\""+
			bgColor+UtilityGenerateHtml.kIMAGESUFFIX+"\">");
	}

	/**
	 * Start a table cell.
	 * @param output
	 */
	public static void TableCellStart(InputString output)
	{
		output.write("<td>");
	}
	/**
	 * Start a table cell with a width.
	 * @param width the width of the cell as a % os the row
	 * @param output
	 */
	public static void TableCellStart(int width, InputString output)
	{
		output.write("<td width=\""+width+"%\">");
	}

	/**
	 * Start a table cell with a width and background color.
	 * @param width the width of the cell
	 * @param bgcolor the cells background color
	 * @param output
	 */
	public static void TableCellStart(int width, String bgcolor, InputString output)
	{
		output.write("<td width=\""+width+"%\" bgcolor=\""+bgcolor+"\">");
	}

	/**
	 * Start a table cell with an alignment and background color.
	 * @param align the text alignment left, center, right
	 * @param bgcolor the cells background color
	 * @param output
	 */
	public static void TableCellStart(String align, String bgcolor, InputString output)
	{
		output.write("<td align="+align+" bgcolor=\""+bgcolor+"\">");
	}

	/**
	 * Start a table cell spanning columns.
	 * @param align the text alignment left, center, right
	 * @param colSpan the number of spaces to horizontally span
	 * @param output
	 */
	public static void TableCellStart(InputString output, int colSpan, String align)
	{
		output.write("<td colspan="+colSpan+" align="+align+">");
	}

	/**
	 * Start a table cell with an alignment.
	 * @param align the text alignment left, center, right
	 * @param output
	 */
	public static void TableCellStart(String align, InputString output)
	{
		output.write("<td align="+align+">");
	}

	/**
	 * Start a table cell with an alignment and width.
	 * @param align the text alignment left, center, right
	 * @param width the width of the cell as a % os the row
	 * @param output
	 */
	public static void TableCellStart(String align, int width, InputString output)
	{
		output.write("<td align="+align+" width=\""+width+"%\">");
	}

	/**
	 * Start a table cell with an alignment and height.
	 * @param align the text alignment left, center, right
	 * @param output
	 * @param height the desired height of the cell
	 */
	public static void TableCellStart(String align, InputString output, int height)
	{
		output.write("<td align="+align+" height=\""+height+"\">");
	}

	/**
	 * Start a table cell with alignments and width.
	 * @param align the text alignment left, center, right
	 * @param valign vertical align and valid values are "top,middle,bottom, baseline"
	 * @param width the width of the cell as a % os the row
	 * @param output
	 */
	public static void TableCellStart(String align, String valign, int width, InputString output)
	{
		output.write("<td valign="+valign+" align="+align+" width=\""+width+"%\">");
	}

	/**
	 * Start a table cell with alignments spanning columns.
	 * @param align the text alignment left, center, right
	 * @param colSpan the number of spaces to horizontally span
	 * @param valign vertical align and valid values are "top,middle,bottom, baseline"
	 * @param output
	 */
	public static void TableCellStart(String align, int colSpan, String valign, InputString output)
	{
		output.write("<td colspan="+colSpan+" valign="+valign+" align="+align+">");
	}

	/**
	 * Start a table cell with alignments.
	 * @param align the text alignment left, center, right
	 * @param valign vertical align and valid values are "top,middle,bottom, baseline"
	 * @param output
	 */
	public static void TableCellStart(InputString output, String align, String valign)
	{
		output.write("<td valign="+valign+" align="+align+">");
	}

	/**
	 * Start a table cell with extra attributes and a style sheet class.
	 * @param align the text alignment left, center, right
	 * @param extra extra applicable information
	 * @param cssClass the style sheet class of the cell
	 * @param output
	 */
	public static void TableCellStart(String align, String extra, String cssClass, InputString output)
	{
		output.write("<td "+extra+" CLASS="+cssClass+" align="+align+">");
	}

	/**
	 * Start a table cell with extra attributes spanning columns.
	 * @param align the text alignment left, center, right
	 * @param text extra applicable information
	 * @param output
	 * @param colSpan the number of spaces to horizontally span
	 */
	public static void TableCellStart(String align, String text, InputString output, int colSpan)
	{
		output.write("<td colspan="+colSpan+" "+text+" align="+align+">");
	}

	/**
	 * Start a table cell with extra attributes and a width spanning columns.
	 * @param align the text alignment left, center, right
	 * @param text extra applicable information
	 * @param colSpan the number of spaces to horizontally span
	 * @param width the width of the cell as a % of the row
	 * @param output
	 */
	public static void TableCellStart(String align, String text, int colSpan, int width,
		InputString output)

	{
		output.write("<td colspan="+colSpan+" "+text+" align="+align+" width=\""+width+"%\">");
	}


	/**
	 * Start a table cell spanning columns.
	 * @param colSpan the number of elements to span
	 * @param output
	 */
	public static void TableCellStart(InputString output, int colSpan)
	{
		output.write("<td colspan="+colSpan+">");
	}

	/**
	 * End a Table Cell.
	 * @param output
	 */
	public static void TableCellEnd(InputString output)
	{
		output.write("</td>");
	}

	/**
	 * Write a table header cell.
	 * @param label the columns name
	 * @param output
	 */
	public static void TableHeader(String label, InputString output)
	{
		output.write("<th>"+label+"</th>");
	}

	/**
	 * Write a table header cell with a width.
	 * @param label the columns name
	 * @param width the width of the column
  	 * @param output
	 */
	public static void TableHeader(String label, int width, InputString output)
	{
		output.write("<th width=\""+width+"%\">"+label+"</th>");
	}

	/**
	 * Write a table header cell with an alignment spanning columns.
	 * @param label the columns name
	 * @param align the text alignment left, center, right
	 * @param colSpan the number of spaces to horizontally span
	 * @param output
	 */
	public static void TableHeader(String label, String align, int colSpan, InputString output)
	{
		output.write("<th nowrap colspan="+colSpan+" align="+align+">"+label+"</th>");
	}

	/**
	 * Write a table header cell spanning columns.
	 * @param colSpan the number of spaces to horizontally span
	 * @param label the columns name
	 * @param output
	 */
	public static void TableHeader(int colSpan, String label, InputString output)
	{
		output.write("<th colspan="+colSpan+">"+label+"</th>");
	}

	/**
	 * Write a table header cell spanning columns with a background image.
	 * @param colSpan the number of spaces to horizontally span
	 * @param label the columns name
	 * @param file the name of the background image
	 * @param output
	 */
	public static void TableHeader(int colSpan, String label, String file, InputString output)
	{
		output.write("<th colspan="+colSpan+" background="+file+UtilityGenerateHtml.kIMAGESUFFIX+">"+label+"</th>");
	}

	/**
	 * Write an empty table cell with specified number of column span and alignment.
	 */
	public static void EmptyTableCell(String align, int colSpan, InputString output)
	{
		UtilityGenerateHtml.TableCellStart(output, colSpan, align);
		output.write("&nbsp;");
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Write an empty table cell with specified width.
	 */
	public static void EmptyTableCell(int width, InputString output)
	{
		UtilityGenerateHtml.TableCellStart(width, output);
		output.write("&nbsp;");
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Write an empty table cell with specified width
	 * and alignment.
	 */
	public static void EmptyTableCell(int width, String align, InputString output)
	{
		UtilityGenerateHtml.TableCellStart(align, width, output);
		output.write("&nbsp;");
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Write an empty string table cell
	 */
	public static void EmptyTableCell(InputString output)
	{
		UtilityGenerateHtml.TableCellStart(output);
		output.write("&nbsp;");
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Write out a font representation tag (which is open-ended).
	 * @param size the font size specified as a value in the range -1,1,2...
	 * @param output
	 */
	public static void FontStart(int size, InputString output)
	{
		// Non-negative sizes are written as relative sizes with a leading "+"
		if(size<0)
		{
			output.write("<font size="+size+" face=\"" +
				fDefaultFontFace + "\">");
		}
		else
		{
			output.write("<font size=+"+size+" face=\"" +
				UtilityGenerateHtml.fDefaultFontFace + "\">");
		}
	}

	private static void FontStart(InputString output)
	{
		output.write("<font face=\"" + fDefaultFontFace + "\">");
	}

	/**
	 * Write out a font representation tag (which is open-ended).
	 * @param color the color in hex
	 * @param output
	 */
	protected static void FontStart(String color, InputString output)
	{
		output.write("<font color=\""+color+"\" face=\"" +
			UtilityGenerateHtml.fDefaultFontFace + "\">");
	}

	/**
	 * Write out a font representation tag (which is open-ended).
	 * @param color the color in hex
	 * @param size the font size specified as a value in the range -1,1,2...
	 * @param output
	 */
	private static void FontStart(String color, int size, InputString output)
	{
		output.write("<font color=\""+color+"\" size=+"+size+" face=\"" +
			UtilityGenerateHtml.fDefaultFontFace + "\">");
	}

	/**
	 * Write out a select pull-down specifying whether we want the pair of
	 * label-values to be on the same row (rowStart==true) or not (false)
	 * @param optionDescription the description above the options
	 * @param optionName the name associated with the option
	 * @param optionEntries the list of entries
	 * @param rowStart true or false
	 * @param labelLeft
	 * @param onChange the javacript function to call on change, null if not defined
	 * @param output
	 */
	public static void Select(String optionDescription, String optionName,
		String[] optionEntries, boolean rowStart, boolean labelLeft, String onChange, InputString output)
	{
		if (true == rowStart)
		{
			UtilityGenerateHtml.TableRowStart(output);
		}
		if (true == labelLeft)
		{
			UtilityGenerateHtml.TableCell("right", optionDescription, output);
			UtilityGenerateHtml.TableCellStart("left", output);
			UtilityGenerateHtml.FontStart(output);
		}
		else
		{
			UtilityGenerateHtml.TableCellStart("right", 30, output);
			UtilityGenerateHtml.FontStart(output);
			output.write(optionDescription+":&nbsp;");
		}

		if ((onChange != null) && (onChange.length() != 0))
		{
			UtilityGenerateHtml.SelectStart(optionName, 1, onChange, output);
		}
		else
		{
			UtilityGenerateHtml.SelectStart(optionName, 1, output);
		}

		for (int i = 0; i < optionEntries.length; i++)
		{
			UtilityGenerateHtml.SelectOption(optionEntries[i], optionEntries[i], output);
		}
		UtilityGenerateHtml.SelectEnd(output);
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
		if (true == rowStart)
		{
			UtilityGenerateHtml.TableRowEnd(output);
		}
	}

	/**
	 * Write out a select pull-down specifying whether we want the pair of
	 * label-values to be on the same row (rowStart==true) or not (false)
	 * @param optionDescription the description above the options
	 * @param optionName the name associated with the option
	 * @param optionEntries the list of entries
	 * @param rowStart true or false
	 * @param labelLeft
	 * @param output
	 */
	public static void Select(String optionDescription, String optionName,
		String[] optionEntries, boolean rowStart, boolean labelLeft, InputString output)
	{
		UtilityGenerateHtml.Select(optionDescription, optionName, optionEntries, rowStart,
			labelLeft, null, output);
	}

	/**
	 * Write out a select pull-down specifying whether we want the pair of
	 * label-values to be on the same row (rowStart==true) or not (false)
	 * @param optionDescription the description above the options
	 * @param optionName the name associated with the option
	 * @param optionEntries the list of entries
	 * @param onChange the javacript function to call on change, null if not defined
	 * @param output
	 */
	public static void Select(String optionDescription, String optionName,
		String[] optionEntries, String onChange, InputString output)
	{
		UtilityGenerateHtml.Select(optionDescription, optionName, optionEntries, true, true,
			onChange, output);
	}

	/**
	 * Write out a select pull-down specifying whether we want the pair of
	 * label-values to be on the same row (rowStart==true) or not (false)
	 * @param optionDescription the description above the options
	 * @param optionName the name associated with the option
	 * @param optionEntries the list of entries
	 * @param output
	 */
	public static void Select(String optionDescription, String optionName,
		String[] optionEntries, InputString output)
	{
		UtilityGenerateHtml.Select(optionDescription, optionName, optionEntries, true, true, output);
	}

	/**
	 * Write out a select pull-down specifying whether we want the pair of
	 * values-labels respectively
	 * @param optionName the name associated with the option
	 * @param values the list of values to be selected
	 * @param labels the list of labels to display
	 * @param output
	 */
	public static void Select(String optionName, String[] values, String[] labels,
		InputString output)
	{
		UtilityGenerateHtml.TableCellStart("left", output);
		UtilityGenerateHtml.FontStart(output);
		UtilityGenerateHtml.SelectStart(optionName, 1, output);

		for (int i = 0; i < values.length; i++)
		{
			UtilityGenerateHtml.SelectOption(values[i], labels[i], output);
		}
		UtilityGenerateHtml.SelectEnd(output);
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Write out a select pull-down
	 * @param optionName the name associated with the option
	 * @param optionEntries the list of entries
	 *  @param output
	 */
	public static void Select(String optionName, String[] optionEntries, InputString output)
	{
		UtilityGenerateHtml.Select(optionName, optionEntries, optionEntries, output);
	}

	/**
	 * Write out a select pull-down in an aligned table cell
	 * @param optionName the name associated with the option
	 * @param values the list of values to be selected
	 * @param alignment the alignment of the table cell
	 * @param output
	 */
	public static void Select(String optionName, String[] values, String alignment,
		InputString output)
	{
		UtilityGenerateHtml.TableCellStart(alignment, output);
		UtilityGenerateHtml.FontStart(output);
		UtilityGenerateHtml.SelectStart(optionName, 1, output);

		for (int i = 0; i < values.length; i++)
		{
			UtilityGenerateHtml.SelectOption(values[i], values[i], output);
		}
		UtilityGenerateHtml.SelectEnd(output);
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Write out a select pull-down in an aligned table cell
	 * @param optionName the name associated with the option
	 * @param values the list of values to be selected
	 * @param alignment the alignment of the table cell
	 * @param valign the vertical alignment of the cell
	 * @param output
	 */
	public static void Select(String optionName, String[] values,
		String alignment, String valign, InputString output)
	{
		UtilityGenerateHtml.TableCellStart(output, alignment, valign);
		UtilityGenerateHtml.FontStart(output);
		UtilityGenerateHtml.SelectStart(optionName, 1, output);

		for (int i = 0; i < values.length; i++)
		{
			UtilityGenerateHtml.SelectOption(values[i], values[i], output);
		}
		UtilityGenerateHtml.SelectEnd(output);
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Write out a select pull-down in an aligned table cell
	 * @param optionName the name associated with the option
	 * @param values the list of values to be selected
	 * @param alignment the alignment of the table cell
	 * @param size the number of visible rows in the select
	 * @param output
	 */
	public static void Select(String optionName, String[] values, String alignment,
		int size,InputString output)
	{
		UtilityGenerateHtml.TableCellStart(alignment, output);
		UtilityGenerateHtml.FontStart(output);
		UtilityGenerateHtml.SelectStart(optionName, size, output);

		for (int i = 0; i < values.length; i++)
		{
			UtilityGenerateHtml.SelectOption(values[i], values[i], output);
		}
		UtilityGenerateHtml.SelectEnd(output);
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Write out a select pull-down in an aligned table cell of a given width
	 * @param optionName the name associated with the option
	 * @param values the list of labels to display
	 * @param entries the list of option values
	 * @param alignment the alignment of the table cell
	 * @param size the number of visible rows in the select
	 * @param width the width of the cell as a % of the row
	 * @param fontSize specify the fontSize of the select
	 * @param output
	 */
	public static void Select(String optionName, String[] values, String[] entries,
		String alignment, int size, int width, int fontSize, InputString output)
	{
		UtilityGenerateHtml.TableCellStart(alignment, width, output);
		UtilityGenerateHtml.FontStart(fontSize, output);
		UtilityGenerateHtml.SelectStart(optionName, size, output);

		for (int i = 0; i < values.length; i++)
		{
			UtilityGenerateHtml.SelectOption(entries[i], values[i], output);
		}
		UtilityGenerateHtml.SelectEnd(output);
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Write out a select pull-down with an onChange handler in a cell spanning columns
	 * @param optionName the name associated with the option
	 * @param values the list of labels to display
	 * @param entries the list of option values
	 * @param colSpan the number of columns to span
	 * @param alignment the alignment of the table cell
	 * @param onChange the method name to call for onChange()
	 * @param output
	 */
	public static void Select(String optionName, String[] values, String[] entries, int colSpan,
		String alignment, String onChange, InputString output)
	{
		UtilityGenerateHtml.TableCellStart(output, colSpan,alignment);
		UtilityGenerateHtml.FontStart(output);
		UtilityGenerateHtml.SelectStart(optionName, 1, onChange, output);

		for (int i = 0; i < values.length; i++)
		{
			UtilityGenerateHtml.SelectOption(entries[i], values[i], output);
		}
		UtilityGenerateHtml.SelectEnd(output);
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Write out a select pull-down in a cell spanning columns
	 * @param optionName the name associated with the option
	 * @param values the list of labels to display
	 * @param entries the list of option values
	 * @param colSpan the number of columns to span
	 * @param alignment the alignment of the table cell
	 * @param output
	 */
	public static void Select(String optionName, String[] values, String[] entries, int colSpan,
		String alignment,InputString output)
	{
		UtilityGenerateHtml.TableCellStart(output, colSpan,alignment);
		UtilityGenerateHtml.FontStart(output);
		UtilityGenerateHtml.SelectStart(optionName, 1, output);

		for (int i = 0; i < values.length; i++)
		{
			UtilityGenerateHtml.SelectOption(entries[i], values[i], output);
		}
		UtilityGenerateHtml.SelectEnd(output);
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Write out a select pull-down with an onChange() to submit the current form.
	 * @param optionDescription the description above the options
	 * @param size the size of the select
	 * @param optionName the name associated with the option
	 * @param optionValues the list of entries
	 * @param labels the entries to be displayed
	 * @param colSpan specify the number of column to span
	 * @param output
	 */
	public static void SelectAndSubmit(String optionDescription, int size, String optionName,
		String[] optionValues, String[] labels, int colSpan,InputString output)
	{
		SelectAndSubmit(optionDescription, size, optionName, optionValues, labels,
			colSpan, 0, output);
	}

	/**
	 * Write out a select pull-down with an onChange() to submit the current form.
	 * @param optionDescription the description above the options
	 * @param size the size of the select
	 * @param optionName the name associated with the option
	 * @param optionValues the list of entries
	 * @param labels the entries to be displayed
	 * @param colSpan specify the number of column to span
	 * @param fontSizeIn the fontSize to use
	 * @param output
	 */
	public static void SelectAndSubmit(String optionDescription, int size,
		String optionName, String[] optionValues, String[] labels, int colSpan,
		int fontSizeIn, InputString output)
	{
		// Begin a new cell.
		UtilityGenerateHtml.TableCellStart("center", colSpan, output);
		UtilityGenerateHtml.TableStart(100, output);
		UtilityGenerateHtml.TableRowStart(output);
		if (fontSizeIn < 0)
		{
			UtilityGenerateHtml.TableCell("center", 80,
				"<b>"+optionDescription+"</b>", fontSizeIn, output);
		}
		else
		{
			UtilityGenerateHtml.TableCell("center", 80,
				"<b>"+optionDescription+"</b>", fontSizeIn +1, output);
		}
		UtilityGenerateHtml.TableCellStart("right", output);
		UtilityGenerateHtml.FontStart(fontSizeIn, output);
		output.write("<b>");
		UtilityGenerateHtml.SelectAndSubmitStart(optionName, size, output);
		for (int i = 0; i < optionValues.length; i++)
		{
			UtilityGenerateHtml.SelectOption(labels[i], optionValues[i], output);
		}
		UtilityGenerateHtml.SelectEnd(output);
		output.write("</b>");
		UtilityGenerateHtml.FontEnd(output);

		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.TableRowEnd(output);
		UtilityGenerateHtml.TableEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Write out a select pull-down with an onChange() to submit the current form.
	 * @param optionDescription the description above the options
	 * @param optionName the name associated with the option
	 * @param optionValues the list of entries
	 * @param labels the entries to be displayed
	 * @param colSpan specify the number of column to span
	 * @param output
	 */
	public static void SelectAndSubmit(String optionDescription, String optionName,
		String[] optionValues, String[] labels, int colSpan,InputString output)
	{
		UtilityGenerateHtml.SelectAndSubmit(optionDescription, 1, optionName, optionValues,
			labels, colSpan, output);
	}

	/**
	 * Write out two adjacent select pull-downs with onChange() to submit the current
	 * form.
	 * @param optionDescription the description above the options
	 * @param optionName the name associated with the option
	 * @param optionValues the list of entries
	 * @param labels the entries to be displayed
	 * @param colSpan specify the number of column to span
	 * @param optionName2
	 * @param optionValues2
	 * @param labels2
	 * @param output
	 */
	public static void SelectAndSubmit(String optionDescription, String optionName,
		String[] optionValues, String[] labels, int colSpan, String optionName2,
		String[] optionValues2, String[] labels2, InputString output)
	{
		UtilityGenerateHtml.SelectAndSubmit(optionDescription, optionName, optionValues, labels, colSpan, 0,
							optionName2, optionValues2, labels2, output);
	}

	/**
	 * Write out two adjacent select pull-downs with onChange() to submit the current
	 * form.
	 * @param optionDescription the description above the options
	 * @param optionName the name associated with the option
	 * @param optionValues the list of entries
	 * @param labels the entries to be displayed
	 * @param colSpan specify the number of column to span
	 * @param fontSizeIn the fontSize to use
	 * @param optionName2
	 * @param optionValues2
	 * @param labels2
	 * @param output
	 */
	public static void SelectAndSubmit(String optionDescription, String optionName,
		String[] optionValues, String[] labels, int colSpan, int fontSizeIn,
 		String optionName2, String[] optionValues2, String[] labels2, InputString output)
	{
		// Begin a new cell.
		UtilityGenerateHtml.TableCellStart("center", colSpan, output);
		UtilityGenerateHtml.TableStart(100, output);
		UtilityGenerateHtml.TableRowStart(output);
		if (fontSizeIn < 0)
		{
			UtilityGenerateHtml.TableCell("center", 80,
				"<b>"+optionDescription+"</b>", fontSizeIn, output);
		}
		else
		{
			UtilityGenerateHtml.TableCell("center", 80,
				"<b>"+optionDescription+"</b>", fontSizeIn + 1, output);
		}
		UtilityGenerateHtml.TableCellStart("right", output);
		UtilityGenerateHtml.FontStart(fontSizeIn, output);
		output.write("<b>");
		UtilityGenerateHtml.SelectAndSubmitStart(optionName, 1, output);
		for (int i = 0; i < optionValues.length; i++)
		{
			UtilityGenerateHtml.SelectOption(labels[i], optionValues[i], output);
		}
		UtilityGenerateHtml.SelectEnd(output);
		output.write("</b>");
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.TableCellStart("right", output);
		UtilityGenerateHtml.FontStart(fontSizeIn, output);
		output.write("<b>");
		UtilityGenerateHtml.SelectAndSubmitStart(optionName2, 1, output);
		for (int i = 0; i < optionValues2.length; i++)
		{
			UtilityGenerateHtml.SelectOption(labels2[i], optionValues2[i], output);
		}
		UtilityGenerateHtml.SelectEnd(output);
		output.write("</b>");
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.TableRowEnd(output);
		UtilityGenerateHtml.TableEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Write out a select pull-down with an onChange() to submit the current form.
	 * @param optionName the name associated with the option
	 * @param optionValues the list of entries
	 * @param labels the entries to be displayed
	 * @param size the font size to use
	 * @param output
	 */
	public static void SelectAndSubmit(String optionName, String[] optionValues,
		String[] labels, int size, InputString output)
	{
		UtilityGenerateHtml.TableCellStart("center", 20, output);
		UtilityGenerateHtml.FontStart(size, output);
		output.write("<b>");
		UtilityGenerateHtml.SelectAndSubmitStart(optionName, 1, output);
		for (int i = 0; i < optionValues.length; i++)
		{
			UtilityGenerateHtml.SelectOption(labels[i], optionValues[i], output);
		}
		UtilityGenerateHtml.SelectEnd(output);
		output.write("</b>");
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Write out a select pull-down with an onChange() that reloads the current form.
	 * @param optionDescription the description above the options
	 * @param optionName the name associated with the option
	 * @param optionEntries the list of entries
	 * @param formName the name of the overall form containing
	 * @param actionLibrary the first argument passed to reloadPage
	 * @param delay the action passed to reloadPage
	 * @param extraActions specify extra names as tags to the URL for identification
	 * @param output
	 * @param groupNames the names of the entry groups
	 */
	public static void SelectAndSubmitNewElements(String optionDescription, String optionName,
		String[] optionEntries, String formName, String actionLibrary, int delay, String extraActions,
		InputString output, String[] groupNames)
	{
		UtilityGenerateHtml.JSStart(output);
		UtilityGenerateHtml.JSReloadPage(formName, output, groupNames);
		UtilityGenerateHtml.JSEnd(output);

		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCell("right", optionDescription, output);
		UtilityGenerateHtml.TableCellStart("left", output);
		UtilityGenerateHtml.FontStart(output);

		UtilityGenerateHtml.SelectAndReloadPage(optionName, 1, actionLibrary, delay,
				extraActions, output);
		for (int i = 0; i < optionEntries.length; i++)
		{
			UtilityGenerateHtml.SelectOption(optionEntries[i], optionEntries[i], output);
		}
		UtilityGenerateHtml.SelectEnd(output);
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.TableRowEnd(output);
	}

	/**
	 * Write out a select pull-down with an onChange() that reloads the current form.
	 * @param optionDescription the description above the options
	 * @param optionName the name
	 * @param reloadPageOptions the list of entries
	 * @param formName the name of the overall form
	 * @param actionId the first argument passed to reloadPage
	 * @param delay the action passed to reloadPage
	 * @param customJsOptions specify extra names as tags to the URL for identification
	 * @param output
	 * @param groupNames the names of the entry groups
	 * @param extraLines extra JS lines inserted into reloadPage
	 */
	public static void SelectAndSubmitNewElementsWithScript(String optionDescription, String optionName,
		String[] reloadPageOptions, String formName, String actionId, int delay,
		String customJsOptions, InputString output, String[] groupNames,
		String[] extraLines)
	{
		UtilityGenerateHtml.JSStart(output);
		UtilityGenerateHtml.JSReloadPage(formName, output, groupNames, extraLines);
		UtilityGenerateHtml.JSEnd(output);

		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCell("right", optionDescription, output);
		UtilityGenerateHtml.TableCellStart("left", output);
		UtilityGenerateHtml.FontStart(output);

		UtilityGenerateHtml.SelectAndReloadPage(optionName, 1, actionId, delay,
				customJsOptions, output);
		for (int i = 0; i < reloadPageOptions.length; i++)
		{
			UtilityGenerateHtml.SelectOption(reloadPageOptions[i], reloadPageOptions[i], output);
		}
		UtilityGenerateHtml.SelectEnd(output);
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.TableRowEnd(output);
	}

	/**
	 * Write out a select pull-down with an onChange() that reloads the current form.
	 * @param optionName the name associated with the option
	 * @param optionEntries the list of entries
	 * @param labels the labels of the entries (not used)
	 * @param formName the first argument passed to reloadPage
	 * @param delay the action passed to reloadPage
	 * @param output
	 */
	public static void SelectAndSubmitNewElements(String optionName, String[] optionEntries,
		String labels, String formName, int delay, InputString output)
	{
		UtilityGenerateHtml.TableCellStart("center", output);
		UtilityGenerateHtml.FontStart(output);

		UtilityGenerateHtml.SelectAndReloadPage(optionName, 1, formName, delay,
			"#DiscreteValue", output);
		for (int i = 0; i < optionEntries.length; i++)
		{
			UtilityGenerateHtml.SelectOption(optionEntries[i], optionEntries[i], output);
		}
		UtilityGenerateHtml.SelectEnd(output);
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Write out a select pull-down with an onChange() to call the resizeToScaleFactor
	 * method which will resize the page based on the scaleFactor.
	 * @param optionDescription the description above the options
	 * @param optionName the name associated with the option
	 * @param optionEntries the list of entries
	 * @param output
	 */
	public static void SelectAndSubmitAndResize(String optionDescription, String optionName,
		String[] optionEntries, InputString output)
	{
		UtilityGenerateHtml.TableCellStart("center", output);
		UtilityGenerateHtml.FontStart(output);

		UtilityGenerateHtml.SelectAndResizeStart(optionName, 1, output);
		for (int i = 0; i < optionEntries.length; i++)
		{
			UtilityGenerateHtml.SelectOption(optionEntries[i], optionEntries[i], output);
		}
		UtilityGenerateHtml.SelectEnd(output);
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Write out a select pull-down below its description.
	 * @param optionDescription the description above the options
	 * @param size the font size of the description and the size of the select
	 * @param optionName the name associated with the option
	 * @param optionValues the list of entries
	 * @param labels the entries (labels) to be displayed
	 * @param colSpan specify the number of column to span
	 * @param onChange the java function to call on Change()
	 * @param output
	 */
	public static void Select2Lines(String optionDescription, int size,
		String optionName, String[] optionValues, String[] labels, int colSpan,
		String onChange, InputString output)
	{
		// Begin a new cell.
		UtilityGenerateHtml.TableCellStart("center", colSpan, output);
		UtilityGenerateHtml.TableStart(100, output);
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCell("center", 80,
				"<b>"+optionDescription+"</b>", size, output);
		UtilityGenerateHtml.TableRowEnd(output);
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCellStart("center", output);
		output.write("<b>");
		if (onChange.length() == 0)
		{
			UtilityGenerateHtml.SelectStart(optionName, size, output);
		}
		else
		{
			UtilityGenerateHtml.SelectStart(optionName, size, onChange+"()", output);
		}
		for (int i = 0; i < optionValues.length; i++)
		{
			UtilityGenerateHtml.SelectOption(labels[i], optionValues[i], output);
		}
		UtilityGenerateHtml.SelectEnd(output);
		output.write("</b>");
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.TableRowEnd(output);
		UtilityGenerateHtml.TableEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	private static void SelectAndSubmitStart(String optionName, int size, InputString output)
	{
		output.write("<select name="+optionName+" size="+size+
			" onchange='this.form.submit();'>");
	}

	private static void SelectAndResizeStart(String optionName, int size, InputString output)
	{
		output.write("<select name="+optionName+" size="+size+
			" onChange=\"parent.resizeToScaleFactor()\">");
	}

	private static void SelectAndReloadPage(String optionName, int size, String formName,
		int delay, String actionLibrary, InputString output)
	{
		output.write("<select name="+optionName+" size="+size+
			" onChange=\"reloadPage("+formName+",'"+delay+"','"+actionLibrary+"')\">");
	}

	private static void SelectStart(String optionName, int size, InputString output)
	{
		output.write("<select name="+optionName+" size="+size+">");
	}

	private static void SelectStart(String optionName, int size, String onChange,
		InputString output)
	{
		output.write("<select name="+optionName+" size="+size+" onChange="+onChange+">");
	}

	private static void SelectEnd(InputString output)
	{
		output.write("</select>");
	}

	private static void SelectOption(String optionValue, String optionName, InputString output)
	{
		output.write("<option value=\""+optionValue+"\">"+optionName);
	}

	/**
	 * Write out a row with a labelled check box.
	 * @param label the string to display
	 * @param name the name to use for the checkbox
	 * @param checked true or false for checked or unchecked
	 * @param output
	 */
	public static void CheckBox(String label, String name, boolean checked, InputString output)
	{
		UtilityGenerateHtml.CheckBox(label, name, "right", checked, output);
	}

	/**
	 * Write out a row with a labelled check box.
	 * @param label the string to display
	 * @param name the name to use for the checkbox
	 * @param alignment the alignment of the description
	 * @param checked true or false for checked or unchecked
	 * @param output
	 */
	public static void CheckBox(String label, String name, String alignment, boolean checked,
		InputString output)
	{
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCell(alignment, label, output);
		UtilityGenerateHtml.TableCellStart("left", output);
		UtilityGenerateHtml.CheckBox(checked, name, output);
		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.TableRowEnd(output);
	}

	/**
	 * Write out a check box in a table cell.
	 * @param windowName the name to use for the checkbox
	 * @param checked true or false for checked or unchecked
	 * @param alignment the alignment of the cell
	 * @param colSpanNumber the width of the cell as a % of the row
	 * @param output
	 */
	public static void CheckBox(String windowName, boolean checked, String alignment, int
			colSpanNumber, InputString output)
	{
		UtilityGenerateHtml.TableCellStart(alignment, colSpanNumber, output);
		UtilityGenerateHtml.CheckBox(checked, windowName, output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	private static void CheckBox(boolean checked, String windowName, InputString output)
	{
		if (true == checked)
		{
			output.write("<input type=checkbox checked name="+windowName+
					"  value=\""+windowName+"\">");
		}
		else
		{
			output.write("<input type=checkbox name="+windowName+"  value=\""+windowName+"\">");
		}
	}

	/**
	 * Edit detail that is not Hidden.
	 * @param description users viewable description
	 * @param details the non-HTML string which contains the details
	 * @param name the internal (Action) name associated witht the input
	 * @param textboxSize the number of characters wide the text box should be
	 * @param output
	 */
	public static void EditDetail(String description, String details, String name, int
			textboxSize, InputString output)
	{
		String editField = UtilityStringFunction.QuotesToHtml(details);

		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCell("right", description+":", output);
		if ((description.indexOf("Password") == -1) &&
				(description.indexOf("Shared Secret") == -1) &&
				(description.indexOf("Community String") == -1))
		{
			UtilityGenerateHtml.TableCellStart("left", output, 5);
			UtilityGenerateHtml.InputTextBox(name, editField, "text", textboxSize,
				kTEXTBOXMAXLENGTH, output);
			UtilityGenerateHtml.TableCellEnd(output);
		}
		else
		{
			UtilityGenerateHtml.TableCellStart("left", output, 5);
			UtilityGenerateHtml.InputTextBox(name, editField, "password", textboxSize,
				kTEXTBOXMAXLENGTH, output);
			UtilityGenerateHtml.TableCellEnd(output);
		}
		UtilityGenerateHtml.TableRowEnd(output);
	}

	/**
	 * Edit detail that is not Hidden.
	 * @param description users viewable description
	 * @param details the non-HTML string which contains the details
	 * @param name the internal (Action) name associated with the input
	 * @param output
	 */
	public static void EditDetail(String description, String details, String name,
			InputString output)
	{
		UtilityGenerateHtml.EditDetail(description, details, name, 20, output);
	}

	/**
	 * Edit detail that is not Hidden.
	 * @param name the internal (Action) name associated witht the input
	 * @param details the non-HTML string which contains the details
	 * @param textboxSize the number of characters wide the text box should be
	 * @param output
	 */
	public static void EditDetailSimple(String name, String details, int textboxSize,
			InputString output)
	{
		UtilityGenerateHtml.InputTextBox(name, UtilityStringFunction.QuotesToHtml(details),
			"text", textboxSize, kTEXTBOXMAXLENGTH, output);
	}

	/**
	 * Edit detail that is not Hidden.
	 * @param name the internal (Action) name associated witht the input
	 * @param details the non-HTML string which contains the details
	 * @param textboxSize the number of characters wide the text box should be
	 * @param align the alignment of the cell
	 * @param output
	 */
	public static void EditDetail(String name, String details, int textboxSize,
			String align, InputString output)
	{
		String editField = UtilityStringFunction.QuotesToHtml(details);

		UtilityGenerateHtml.TableCellStart(align, output);
		UtilityGenerateHtml.InputTextBox(name, editField, "text", textboxSize,
			kTEXTBOXMAXLENGTH, output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Edit detail that is a password
	 * @param name the internal (Action) name associated witht the input
	 * @param details the non-HTML string which contains the details
	 * @param textboxSize the number of characters wide the text box should be
	 * @param align the alignment of the cell
	 * @param output
	 */
	public static void EditPasswordDetail(String name, String details, int
			textboxSize, String align, InputString output)
	{
		String editField = UtilityStringFunction.QuotesToHtml(details);

		UtilityGenerateHtml.TableCellStart(align,output);
		UtilityGenerateHtml.InputTextBox(name, editField, "password", textboxSize,
			kTEXTBOXMAXLENGTH, output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Edit detail that is not Hidden.
	 * @param name the internal (Action) name associated witht the input
	 * @param details the non-HTML string which contains the details
	 * @param textboxSize the number of characters wide the text box should be
	 * @param align the alignment of the cell
	 * @param valign the vertical alignment of the cell
	 * @param output
	 */
	public static void EditDetail(String name, String details, int textboxSize,
			String align, String valign, InputString output)
	{
		String editField = UtilityStringFunction.QuotesToHtml(details);

		UtilityGenerateHtml.TableCellStart(output, align, valign);
		UtilityGenerateHtml.InputTextBox(name, editField, "text", textboxSize,
			kTEXTBOXMAXLENGTH, output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Write a radio button with a label in a table cell.
	 * @param align
	 * @param name the name associated with the button
	 * @param value the value associated with the button
	 * @param row the indentifier of the row
	 * @param isChecked meaning that the option is initially chosen
	 * @param output
	 */
	public static void RadioButton(String align, String name, String value, String row,
		boolean isChecked, InputString output)
	{
		String checked = null;
		if (true == isChecked)
		{
			checked = "checked";
		}
		else
		{
			checked = "";
		}

		UtilityGenerateHtml.TableCellStart(align, output);
		output.write("<input type=radio name="+name+" "+checked+
			" value=\""+value+"\">"+row);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Draw a bar as a horizontal rule.
	 * @param colSpan number of column to span
	 * @param output
	 */
	public static void Bar(int colSpan, InputString output)
	{
		UtilityGenerateHtml.TableRowStart(output);
		if (colSpan == 0)
		{
			UtilityGenerateHtml.TableCellStart(output);
		}
		else
		{
			UtilityGenerateHtml.TableCellStart(output, colSpan);
		}
		output.write("<hr>");
		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.TableRowEnd(output);
	}

	/**
	 * Draw a bar as a horizontal rule.
	 * @param output
	 */
	public static void Bar(InputString output)
	{
		Bar(0, output);
	}

	/**
	 * Draw a bar as a horizontal rule.
	 * @param colSpan number of column to span
	 * @param size width in as a % of the display
	 * @param output
	 */
	public static void imageBar(int colSpan, int size, InputString output)
	{
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCellStart(output, colSpan,"center");
		output.write("<img src=linebar"+UtilityGenerateHtml.kIMAGESUFFIX+
			" height=5 width="+size+"%>");
		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.TableRowEnd(output);
	}

	/**
	 * Draw a bar as a horizontal rule.
	 * @param colSpan number of column to span
	 * @param output
	 */
	public static void imageBar(int colSpan, InputString output)
	{
		imageBar(colSpan, 100, output);
	}

	/**
	 * Draw a bar as a horizontal rule.
	 * @param output
	 */
	public static void imageBar(InputString output)
	{
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCellStart(output);
		output.write("<img src=linebar"+UtilityGenerateHtml.kIMAGESUFFIX+" height=5 width=100%>");
		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.TableRowEnd(output);
	}

	/**
	 * Write a fixed size submit button
	 * @param name the image name (not used)
	 * @param value the name of the button to display
	 * @param output
	 */
	public static void ImageButton(String name, String value, InputString output)
	{
		ImageButton(name, value, 71, 22, "fixedbutton", output);
	}

	/**
	 * Write a submit button with the specified dimensions
	 * @param name the image name (not used)
	 * @param value the name of the button to display
	 * @param width
	 * @param height
	 * @param output
	 */
	public static void ImageButton(String name, String value, int width, int height,
		InputString output)
	{
		output.write("<input type=submit class=button value=\""+value+"\" height="+
			height+" width="+width+" onClick=\"\">");
	}

	/**
	 * Write a submit button with the specified dimensions and style sheet class
	 * @param name the image name (not used)
	 * @param value the name of the button to display
	 * @param width
	 * @param height
	 * @param cssClass the style sheet class of the button
	 * @param output
	 */
	public static void ImageButton(String name, String value, int width, int height,
		String cssClass, InputString output)
	{
		output.write("<input type=submit class="+cssClass+" value=\""+value+
			"\" height="+height+" width="+width+" onClick=\"\">");
	}

	/**
	 * Write a submit button
	 * @param output
	 * @param logo
	 * @param name
	 */
	public static void ImageButton(InputString output, String logo, String name)
	{
		output.write("<input type=submit class=button value=\""+name+"\" onClick=\"\">");
	}

	/**
	 * Write a text button
         * @param output
         * @param buttonTitle
         * @param formName
	 */
	public static void TextButton(InputString output,
					String buttonTitle, String formName)
	{
		output.write("<a href=\"javascript: submitform("+formName+")\">" +
										buttonTitle + "</a>");
	}

	/**
	 * Write an image input with the specified dimensions
	 * @param src the image source
	 * @param name the name and title of the input
	 * @param width
	 * @param height
	 * @param output
	 */
	public static void DynamicImageButton(String src, String name, int width, int height,
		InputString output)
	{
		output.write("<input type=image border=0 src="+src+" name=\""+name+"\""+
			" title=\""+name+"\""+" height="+height+" width="+width+">");
	}

	/**
	 * Display a dynamic image
	 * @param src the image source
	 * @param name the name and title of the image
	 * @param width
	 * @param height
	 * @param output
	 */
	public static void DynamicImage(String src, String name, int width,
		int height, InputString output)
	{
		output.write("<img border=0 src="+src+" name=\""+name+"\""+" title=\""+name+"\""+
			" height="+height+" width="+width+">");
	}

	/**
	 * Display an image.
	 * @param name the file basename which will be suffixed with the selected suffix
	 * @param alternateName a string that is displayed when the mouse hovers over the icon
	 * @param output
	 */
	public static void Image(String name, String alternateName, InputString output)
	{
		output.write("<img border=0 src = "+name+UtilityGenerateHtml.kIMAGESUFFIX+
			" name=\""+alternateName+"\""+
			" title=\""+alternateName+"\">");
	}

	/**
	 * Display an image.
	 * @param name the file basename which will be suffixed with the selected suffix
	 * @param alternateName the name assigned to the image
	 * @param identifier a string that is displayed when the mouse hovers over the icon
	 * @param output
	 */
	public static void Image(String name, String alternateName, String identifier,
		InputString output)
	{
		output.write("<img border=0 src = "+name+UtilityGenerateHtml.kIMAGESUFFIX+
			" alt=\""+identifier+"\""+
			" title=\""+identifier+"\""+
			" name=\""+alternateName+"\""+">");
	}

	/**
	 * Display an image.
	 * @param name the file basename which will be suffixed with the selected suffix
	 * @param alternateName the name assigned to the image
	 * @param identifier a string that is displayed when the mouse hovers over the icon
	 * @param width the width of the image
	 * @param height the height of the image
	 * @param output
	 */
	public static void Image(String name, String alternateName, String identifier,
		int width, int height, InputString output)
	{
		output.write("<img border=0 src="+name+UtilityGenerateHtml.kIMAGESUFFIX+
				" name=\""+alternateName+"\""+
				" alt=\""+identifier+"\""+
				" title=\""+identifier+"\""+
				" width="+width+" height="+height+">");
	}


	/**
	 * Write an image styled as a fixed button
	 * @param name not used
	 * @param alternateName not used
	 * @param identifier the value of the image
	 * @param output
	 */
	public static void ImageCSS(String name, String alternateName, String identifier,
		InputString output)
	{
		output.write("<img class=fixedbutton value=\""+identifier+"\""+
			"  onClick=\"\">");
	}

	/**
	 * Write a fixed size image in a table cell
	 * @param width not used
	 * @param image the file basename which will be suffixed with the selected suffix
	 * @param output
	 * @param align the alignment of the cell
	 * @param unused not used
	 */
	public static void Image(int width, String image, InputString output, String align,
		String unused)
	{
		UtilityGenerateHtml.TableCellStart(align, output);
		UtilityGenerateHtml.FontStart(output);
		output.write("<img border=0 src="+image+UtilityGenerateHtml.kIMAGESUFFIX+
			" height=22 width=71>");
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	public static void ImageToResize(String funcName, String imageName,
		String align, int numColsWide, int tableHeight, String buttonTitle,
		InputString output)
	{
		JSFormResize(funcName, numColsWide, tableHeight, output);
		TableCellStart(align,10, output);
		ImageButton(imageName, buttonTitle, 100, 100, "fixedbutton", output);
		TableCellEnd(output);
		UtilityGenerateHtml.FormEnd(output);
	}

/**
 * Write a button that resizes the window to the specified dimensions.
 * @param funcName javascript function/parameter.
 * @param imageName image name to use.
 * @param align    the alignment of the image.
 * @param numColsWide    width of the table.
 * @param tableHeight    height of the table.
 * @param buttonTitle    text for button title.
 * @param output where to write the output
 */
	public static void ImageToResizeForMonitors(String funcName, String imageName,
		String align, int numColsWide, int tableHeight, String buttonTitle,
		InputString output)
	{
			String jsPopupString = "javascript:resizeWindow("+funcName+","+
				numColsWide+","+tableHeight+");";

			TableCellStart(align,10, output);
			output.write("<input type=button class=smallfixedbutton" + " value=\""+buttonTitle+
				"\" height=100 width=100 onClick=\""+jsPopupString+"\">");
			TableCellEnd(output);
	}

	/**
         * Draw an image that is in effect a link to resize the current window
         * @param numColsWide the first value passed to the resize method after the url
         * @param funcName the javascript function/parameter to open the new window
         * @param imageName logo of the image
         * @param align the alignment of the cell
         * @param numColsWide1 the width passed to the resize method
         * @param tableHeight the height passed to the resize method
         * @param buttonTitle the viewable text
         */
	public static void ImageToResize1(int numColsWide, String funcName, String imageName,
		String align, int numColsWide1, int tableHeight, String buttonTitle,
		InputString output)
	{
		UtilityGenerateHtml.TableCellStart(align,10, output);
		UtilityGenerateHtml.JSResizeTo(numColsWide, funcName, numColsWide1, tableHeight, output);
		UtilityGenerateHtml.Image(imageName, buttonTitle, buttonTitle, output);
		UtilityGenerateHtml.AnchorEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Write a button that opens a popup window of the specified dimensions
	 * @param funcName javascript function/parameter
	 * @param imageName the image name
	 * @param align the alignment of the cell
	 * @param numColsWide the width of the popup window
	 * @param tableHeight the height of the popup window
	 * @param buttonTitle the viewable text
	 * @param output
	 */
	public static void ImageToPopup(String funcName, String imageName, String align,
		int numColsWide, int tableHeight, String buttonTitle, InputString output)
	{
		UtilityGenerateHtml.JSFormLink(funcName, numColsWide, tableHeight, output);
		UtilityGenerateHtml.TableCellStart(align,10, output);
		UtilityGenerateHtml.ImageButton(imageName, buttonTitle, 100, 100, "fixedbutton", output);
		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.FormEnd(output);
	}

	/**
	 * Write a button that opens a popup window of the specified dimensions
	 * @param funcName javascript function/parameter
	 * @param imageName the image name
	 * @param align the alignment of the cell
	 * @param numColsWide the width of the popup window
	 * @param tableHeight the height of the popup window
	 * @param buttonTitle the viewable text
	 * @param cssClass the style sheet class of the button
	 * @param output
	 */
	public static void ImageToPopup(String funcName, String imageName, String align,
		int numColsWide, int tableHeight, String buttonTitle, String cssClass, InputString output)
	{
		UtilityGenerateHtml.JSFormLink(funcName, numColsWide, tableHeight, output);
		UtilityGenerateHtml.TableCellStart(align,10, output);
		UtilityGenerateHtml.ImageButton(imageName, buttonTitle, 100, 100, cssClass, output);
		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.FormEnd(output);
	}


	/**
         * Write a table cell holding a button that opens a popup window.
         * @param funcName javascript function/parameter
         * @param imageName image eyecatcher
         * @param align the alignment of the cell
         * @param numColsWide the width of the popup window
         * @param tableHeight the height of the popup window
         * @param buttonTitle the viewable text
         * @param output
         */
	public static void DynamicImageToPopup(String funcName, String imageName,
					       String align, int numColsWide,
					       int tableHeight, String buttonTitle,
					       InputString output)
	{
		UtilityGenerateHtml.TableCellStart(align, 10, output);
		UtilityGenerateHtml.JSFormLink(funcName, numColsWide, tableHeight, output);
		UtilityGenerateHtml.ImageButton(imageName, buttonTitle, 100, 100, "fixedbutton",
						       output);
		UtilityGenerateHtml.FormEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Write a table cell holding a button that opens a popup window.
	 * @param funcName javascript function/parameter
	 * @param imageName the image to be displayed
	 * @param align the horizontal alignment of the image
	 * @param valign the vertical alignment of the image
	 * @param numColsWide the width of the popup window
	 * @param tableHeight the height of the popup window
	 * @param buttonTitle the name of the activity
	 * @param output
	 */
	public static void ImageToPopup(String funcName, String imageName, String align,
		String valign, int numColsWide, int tableHeight, String buttonTitle,
		InputString output)
	{
		UtilityGenerateHtml.TableCellStart(align,valign,10, output);
		UtilityGenerateHtml.JSFormLink(funcName, numColsWide, tableHeight, output);
		UtilityGenerateHtml.ImageButton(imageName, buttonTitle, 100, 100, "fixedbutton", output);
		UtilityGenerateHtml.FormEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
	 * Write a table cell holding a button that opens a popup window,
	 * using the image name as the style sheet class.
	 * @param funcName javascript function/parameter
	 * @param imageName the image name and style sheet class
	 * @param align the horizontal alignment of the image
	 * @param width the width of the popup window
	 * @param height the height of the popup window
	 * @param buttonTitle the name of the activity
	 * @param unused1 not used
	 * @param unused2 not used
	 * @param output
	 */
	public static void ImageToPopup(String funcName, String imageName, String align,
		int width, int height, String buttonTitle,
		 int unused1, int unused2, InputString output)
	{
		UtilityGenerateHtml.TableCellStart(align,10, output);
		UtilityGenerateHtml.JSFormLink(funcName, width, height, output);
		UtilityGenerateHtml.ImageButton(imageName, buttonTitle, 100, 100, imageName, output);
		UtilityGenerateHtml.FormEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
         * Write a table cell link to a popup window
         * @param numColsWide width of the table cell
         * @param link the link opened in the popup window
         * @param image the background image of the cell
         * @param text the text to display
         * @param align text alignment
         * @param windowWidth width of the window that gets opened
         * @param tableHeight height of the window that gets opened
         * @param unused not used
         */
	public static void TableCellLinkToPopup(int numColsWide, String link,
		String image, String text, String align, int windowWidth, int tableHeight,
		String unused, InputString output)
	{
		UtilityGenerateHtml.ColoredTableCellStart(numColsWide, align, "", image, output);
		// Enforce the same font.
		UtilityGenerateHtml.FontStart("#000000", 1, output);
		UtilityGenerateHtml.JSPopupLink(link, windowWidth, tableHeight,output);
		output.write(text);
		UtilityGenerateHtml.AnchorEnd(output);
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
		return;
	}

	/** Draw an image that is in effect a link handler which will cause the specified
	 *  window to be reloaded.
         * @param image the image to be displayed
         * @param align the alignment of the image
         * @param buttonTitle the text on the button
         */
	public static void ImageToReload(String image, String align, String buttonTitle, InputString output)
	{
		UtilityGenerateHtml.TableCellStart(align, output);
		output.write("<a href=\"javascript:location.reload(true)\">");
		UtilityGenerateHtml.Image(image, buttonTitle, buttonTitle, output);
		UtilityGenerateHtml.AnchorEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
         * Draw an image that is in effect a link handler which will Close the window
         * @param image the image to draw
         * @param buttonTitle text to put below the image
         * @param align horizontal alignment of the image
         */
	public static void ImageToClose(String image, String buttonTitle,
									String align, InputString output)
	{
		UtilityGenerateHtml.ImageToClose(image, buttonTitle, align, 10, output);
	}

	/**
	 * Draw an image that is in effect a link handler which will Close the window
	 * @param image the image to draw
	 * @param buttonTitle text to put below the image
	 * @param align horizontal alignment of the image
	 * @param width width of the image
	 */
	public static void ImageToClose(String image, String buttonTitle, String
	align, int width, InputString output)
	{
		output.write("<form method=GET onSubmit=\"javascript:parent.close();\">");

		if (width == 0)
		{
			TableCellStart(align, output);
		}
		else
		{
			TableCellStart(align, width, output);
		}

		ImageButton(image, buttonTitle, output);

		TableCellEnd(output);
		UtilityGenerateHtml.FormEnd(output);
	}

	/**
	 * Write a button that closes the window.
	 * @param image the image to draw
	 * @param buttonTitle text to put below the image
	 * @param align horizontal alignment of the image
	 * @param width width of the image
	 * @param output
	 */
	public static void ImageToCloseForMonitors(String image, String buttonTitle, String
			align, int width, InputString output)
	{
			String jsAction = "javascript:parent.close();";
			if (width == 0)
			{
				TableCellStart(align, output);
			}
			else
			{
				TableCellStart(align, width, output);
			}
			output.write("<input type=button class=fixedbutton" + " value=\""+buttonTitle+
				"\" height=100 width=100 onClick=\""+jsAction+"\">");
			TableCellEnd(output);
	}

	/**
         * Draw an image that is in effect a link handler which will Close the window
         * @param image the image to draw
         * @param buttonTitle text to put below the image
         * @param align horizontal alignment of the image
         * @param width width of the image
         * @param output stream to write onto
         */
	public static void ImageToCloseOriginal(String image, String buttonTitle,
									String align, int width, InputString output)
	{
		if (width == 0)
		{
			TableCellStart(align, output);
		}
		else
		{
			TableCellStart(align, width, output);
        }

		output.write("<a href=\"javascript:parent.close()\">");
		UtilityGenerateHtml.Image(image, buttonTitle, buttonTitle, output);
		UtilityGenerateHtml.AnchorEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
         * Draw an image that is in effect a print handler which will print the part of
         * the window enclosed
         * @param image the image to draw
         * @param buttonTitle text to put below the image
         * @param align horizontal alignment of the image
         * @param script java script text
         */
	public static void ImageToPrint(String image,
							String buttonTitle,
							String align,
							InputString output, String script)
	{
		UtilityGenerateHtml.TableCellStart(align, output);
		output.write(script);
		UtilityGenerateHtml.Image(image, buttonTitle, buttonTitle, output);
		UtilityGenerateHtml.AnchorEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
         * Draw an image that is in effect a link handler which will call the specified
         * end-point.
         * @param image the image to draw
         * @param buttonTitle text to put below the image
         * @param alignment horizontal alignment of the image
         * @param number the width of the cell as a % of the row
         * @param linkToCall the link to be called
         */
	public static void ImageToLink(String image, String buttonTitle, String alignment,
		int number, String linkToCall, InputString output)
	{
		UtilityGenerateHtml.TableCellStart(alignment, number, output);
		output.write("<a href=\""+linkToCall+"\">");
		UtilityGenerateHtml.Image(image, buttonTitle, buttonTitle, output);
		UtilityGenerateHtml.AnchorEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
         * Draw an image that is in effect a link handler which will call the specified
         * end-point. Taking no number of cells parameter
         * @param image the image to draw
         * @param buttonTitle text to put below the image
         * @param align horizontal alignment of the image
         * @param linkToCall the link to be called
         * @param output
         */
	public static void ImageToLink(String image, String buttonTitle, String align,
		String linkToCall, InputString output)
	{
		UtilityGenerateHtml.TableCellStart(align, output);
		output.write("<a href=\""+linkToCall+"\">");
		UtilityGenerateHtml.Image(image, buttonTitle, buttonTitle, output);
		UtilityGenerateHtml.AnchorEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/**
         * Write out a table cell with the specified alignment holding an image
         * @param image the image to draw
         * @param align the alignment of the cell
         */
	public static void ImageInCell(String image, String align, InputString output)
	{
		UtilityGenerateHtml.TableCellStart(align, output);
		UtilityGenerateHtml.Image(image, "", output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

	/** Draw a centered image that uses an image map.
 	 * @param imagePath the image to be displayed
 	 * @param alternateText the alternate text of the image
 	 * @param mapName the name of the image map
 	 * @param output
 	 */
	public static void ImageMapFromLink(String imagePath, String alternateText, String mapName, InputString output)
	{
		output.write("<center><img border=0 src = \"" + imagePath + "\" alt=\"" + alternateText +
			"\" title=\"" + alternateText + "\" usemap='#" + mapName + "'></center>");
	}

	private static void ImageLink(String image, String alternateText, InputString output)
	{
		output.write("<img border=0 src = \"" + image + "\" alt=\"" + alternateText + "\" title=\"" + alternateText +
			"\">");
	}

	/**
	 * The elements must be output with a unique name, as they
	 * used to differentiate between what state information is
	 * attached to which Monitor and which instantion of that
	 * Monitor.
	 */
	public static void HiddenInput(String name, String value, InputString output)
	{
		if (null != value)
		{
			output.write("<input type=hidden name="+name+" value=\""+
				UtilityStringFunction.QuotesToHtml(value)+"\">");
		}
	}

	/**
         * Write out a hidden input where the value is an integer.
         * @param name name of the variable
         * @param value the numeric value
         */
	public static void HiddenInput(String name, int value, InputString output)
	{
		output.write("<input type=hidden name="+name+" value=\""+value+"\">");
	}

	/**
         * Write the ActionIdKey, in other words the command that executes the current
         * I/O of the interface to the server.
         * @param actionLibraryName value
         */
	public static void OutputAction(int actionLibraryName, InputString output)
	{
		output.write("<input type=hidden name=Action value=\"" +
			 actionLibraryName + "\">");
	}

	/**
         * Warn the user they are about to cause a potentially destructive action and to continue if intentional
         * @param warningMessage
         * @param okButtonName
         */
	public static void WarningMessage(String warningMessage, String okButtonName, InputString output)
	{
		String warning = "<br>" + warningMessage +
			"<br><br>" +
			"If you wish to carry on with this command, " +
			"click on the <em>" + okButtonName + "</em> button." +
			"<br><br>" +
			"Otherwise, click on the <em>Cancel</em> button." +
			"<br><br>";
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCell("center", warning, 2, 1, output);
		UtilityGenerateHtml.TableRowEnd(output);
	}

	/**
         * Offer a check box to delete this element from the SLA file.
         */
	public static void DeleteSLAWarning(InputString output)
	{
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCell("center", "If you wish to delete this " +
			"element from the SLA file, click on the check box", 2, 1, output);
		UtilityGenerateHtml.CheckBox("DeleteSLA", false, "center", 10, output);
		UtilityGenerateHtml.TableRowEnd(output);
	}

	/**
         * Warn the user they are about to cause a potentially destructive action and to continue if intentional
         * @param warningMessage
         * @param okButtonName
         */
	public static void WarningMessage1(String warningMessage, String okButtonName, InputString output)
	{
		String warning = "<br>" + warningMessage +
			"<br><br>" +
			"If you wish to carry on with this command, " +
			"click on the <em>" + okButtonName + "</em> button." +
			"<br><br>" +
			"Otherwise, click on the <em>Cancel</em> button." +
			"<br><br>";
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCell("center", warning, 5, 1, output);
		UtilityGenerateHtml.TableRowEnd(output);
	}

	/**
         * Offer a check box to delete this element from the SLA file.
         */
	public static void DeleteSLAWarning1(InputString output)
	{
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCell("center", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
			"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
			"&nbsp;If you wish to delete this element from the SLA file, click on the " +
			"check box", 3, 1, output);
		UtilityGenerateHtml.CheckBox("DeleteSLA", false, "center", 10, output);
		UtilityGenerateHtml.TableRowEnd(output);
	}

	/**
	 * Display the Monitor name and the element values below the field titles.
	 * This method relies on the title array and the values array having
	 * matching entries.
	   @param values the values to be displayed
	   @param output
	   @param inactive true or false if the element is active
	 */
	public static void DisplayElement(String[] values, InputString output, boolean inactive)
	{
		String monitorName = output.getMonitor();
		String[] fieldsTitles = MonitorPool.getInstance().getMonitor(monitorName)
								.getFieldTitlesShown();
		String highlight = null;
		if (false == inactive)
		{
			highlight = "active";
		}
		else
		{
			highlight = "inactive";
		}

		UtilityGenerateHtml.imageBar(fieldsTitles.length + 1, output);

		// Write out the titles
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCell("center", "Monitor", output);
		for (int i = 0; i < fieldsTitles.length; i++)
		{
			UtilityGenerateHtml.TableCell("center", fieldsTitles[i], output);
		}
		UtilityGenerateHtml.TableRowEnd(output);

		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.OutlinedTableCell("center", monitorName.toUpperCase(),
				highlight, "nowrap", output);
		for (int i = 0; i < values.length; i++)
		{

			if (values[i].equals("\"\""))
			{
				values[i] = "&nbsp;";
			}
			if (fieldsTitles[i].equals("Password") && (false == values[i].equals("&nbsp;")))
			{
				values[i] = UtilityStringFunction.Replace(values[i], '*');
			}
			UtilityGenerateHtml.OutlinedTableCell("center", values[i],
					highlight, "nowrap", output);
		}
		UtilityGenerateHtml.TableRowEnd(output);

		UtilityGenerateHtml.imageBar(fieldsTitles.length + 1, output);

		// End the table
		UtilityGenerateHtml.TableEnd(output);

		// Start a new table containing the SLA
		UtilityGenerateHtml.TableStart(90, output);
	}

	/**
	 *  Display that a Service Level Agreement follows
	 */
	public static void SlaHeader(InputString output)
	{
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCell("left", "Service Level Agreement:", 3, 1, output);
		UtilityGenerateHtml.TableRowEnd(output);
		// Empty row
		UtilityGenerateHtml.BlankLine(output, 3);
	}

	/**
	 *  Display a blank line.
	 *  @param colSpan is the number of columns over which to span
	 */
	public static void BlankLine(InputString output, int colSpan)
	{
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.EmptyTableCell("left", colSpan, output);
		UtilityGenerateHtml.TableRowEnd(output);
	}

	/**
	 *  Display a blank one wide line.
	 */
	public static void BlankLine(InputString output)
	{
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.EmptyTableCell(output);
		UtilityGenerateHtml.TableRowEnd(output);
	}

	/**
         * Display a blank paragraph.
         */
	public static void BlankParagraph(InputString output)
	{
		output.write("<p>&nbsp;</p>");
	}

	/**
	 *  Begin a document's <head> context
	 */
	public static void HeadStart(InputString output)
	{
		output.write("<head>");
	}

	/**
         * Begin a document's <head> context with no-cache information
         */
	public static void HeadStart1(InputString output)
	{
		output.write("<head>");
		output.write("<meta http-equiv=\"pragma\" content=\"no-cache\">");
		output.write("<meta http-equiv=\"cache-control\" content=\"no-cache, no-store, "+
			"must-revalidate\">");
	}

	/**
	 *  End a document's <head> context
	 */
	public static void HeadEnd(InputString output)
	{
		output.write("</head>");
	}

	/**
	 *  Begin a body that focuses and prints the print frame when loaded.
	 */
	public static void SetBodyTextPrint(InputString output)
	{
		output.write("<body onload=parent.printframe.focus();parent.printframe.print()>");
	}

	/**
	 *  Begin a document's <body> context.
	 */
	public static void SetBodyText(InputString output)
	{
		output.write("<body>");
	}

	/**
	 *  End an HTML document.
	 */
	public static void PageEnd(InputString output)
	{
		UtilityGenerateHtml.BodyEnd(output);
		UtilityGenerateHtml.HTMLEnd(output);
	}

	/**
         * End an HTML document having no body.
         */
	public static void PageEndNoBody(InputString output)
	{
		UtilityGenerateHtml.HTMLEnd(output);
	}

	/**
         * End an HTML document with the pragma information after the body.
         */
	public static void PageEnd1(InputString output)
	{
		UtilityGenerateHtml.BodyEnd1(output);
		UtilityGenerateHtml.HTMLEnd(output);
	}

	/**
	 *  End a document's <body> context.
	 */
	public static void BodyEnd(InputString output)
	{
		output.write("</body>");
	}

	/**
         * End a document's <body> context but include pragma information at the end.
         */
	public static void BodyEnd1(InputString output)
	{
		output.write("</body>");
		UtilityGenerateHtml.HeadStart1(output);
		UtilityGenerateHtml.HeadEnd(output);
	}

	/**
	 *  Begin a form that posts an ISM action.
	 */
	public static void FormStart(InputString output)
	{
		output.write("<form method=POST action=\"ISMserver\">");
	}

	/**
         * Begin named form that posts an ISM action.
         * @param formName name of the form
         */
	public static void NamedFormStart(String formName, InputString output)
	{
		output.write("<form name=\""+formName+"\" method=POST action=\"ISMserver\">");
	}

	/**
	 * Begin named form that posts an ISM action, with other options.
	 * @param formName name of the form
	 * @param otherOptions text of the other options
	 */
	public static void NamedFormStart(String formName, String otherOptions, InputString output)
	{
		output.write("<form method="+otherOptions+ " name=\""+formName+
			"\" action=\"ISMserver\" target=_parent>");
	}

	/**
	 * Begin named form that posts an ISM action, with other options.
	 * @param formName name of the form
	 * @param otherOptions text of the other options
	 * @param onSubmit the JavaScript code to run onSubmit
	 */
	public static void NamedFormStart(String formName, String otherOptions,
		String onSubmit, InputString output)
	{
		output.write("<form method="+otherOptions+ " name=\""+formName+
			"\" action=\"ISMserver\" target=_parent"+
			" onsubmit=\""+onSubmit+"\">");
	}

	/**
         * Begin a form that posts an ISM action
         * @param postOrGet the text POST or GET
         */
	public static void FormStart(String postOrGet, InputString output)
	{
		output.write("<form method="+postOrGet+" action=\"ISMserver\">");
	}

	/**
         * Begin a form that posts an ISM action.
         * @param host the name of the machine
         * @param port server's port
         */
	public static void FormStart(String host, int port, InputString output)
	{
		String fullURL = "http://"+host+":"+port+"/ISMserver";
		output.write("<form method=GET action=\""+fullURL+"\">");
	}

	/**
	 * Begin a form
	 * @param postOrGet the text POST or GET
	 * @param targetName the text of the name for the window that is launched
	 * @param urlLink the ISM reference
	 */
	public static void FormStart(String postOrGet, String targetName, String urlLink,
			InputString output)
	{
		output.write("<form method="+postOrGet+" target=\""+targetName+"\" action=\""+urlLink+"\">");
	}

	/**
	 * Begin a form that posts an ISM action.
	 */
	public static void CheckFormStart(String formName, InputString output)
	{
		output.write("<form name=\""+formName+"\" method=POST action=\"ISMserver\""+
			" onsubmit=\"return checkFields();\">");
	}

	/**
	 * Begin a form that posts an ISM action to the parent window and checks the basic fields when submitted.
	 * @param formName name of the form
	 */
	public static void DismissFormStart(String formName, InputString output)
	{
		output.write("<form name=\""+formName+"\" method=POST action=\"ISMserver\""+
			" target=\""+output.getParentWindowName()+"\" onsubmit=\"return checkBasicFields();\">");
	}

	/**
	 * Begin a form using a method targeted to a particular window that posts an ISM action and
	 * calls the dismissHandler to close the current window.
	 */
	public static void DismissFormStart(InputString output, String target)
	{
		output.write("<form method=POST action=\"ISMserver\"" + " target=\""+target+"\""+
			" onsubmit=\"return dismissHandler()\">");
	}

	/**
         * Begin a form using a method targeted to a particular window that posts an ISM action and
         * calls the dismissHandler to close the current window.
         * @param output
         */
	public static void DismissFormStart(InputString output)
	{
		output.write("<form method=POST action=\"ISMserver\"" + " target=\""+output.getParentWindowName()+"\""+
			" onsubmit=\"return dismissHandler()\">");

	}

	/**
         * Begin a form that posts an ISM action to the parent frame and calls windowClose when the form is submitted.
         * @param output
         */
	public static void CloseFormStart(InputString output)
	{
		output.write("<form method=POST action=\"ISMserver\" target=\""+output.getParentWindowName()+"\" "+
			"onsubmit=\"return windowClose()\">");
	}


	/**
	 *  End a form context.
	 */
	public static void FormEnd(InputString output)
	{
		output.write("</form>");
	}

	/**
	 *  End a font().
	 */
	public static void FontEnd(InputString output)
	{
		output.write("</font>");
	}

	/**
	 * Set the page to refresh the entire page every refreshRate seconds.
	 * @param refreshRate
	 */
	public static void SetPageRefresh(InputString output, int refreshRate)
	{
		output.write("<meta http-equiv=\"Refresh\" content=\""+refreshRate+"\">");
	}

	/**
	 *  Begin a centered block of HTML.
	 */
	public static void CenterStart(InputString output)
	{
		output.write("<center>");
	}

	/**
	 *  End a centered block of HTML.
	 */
	public static void CenterEnd(InputString output)
	{
		output.write("</center>");
	}

	/**
	 *  Begin a table of a certain percentage width.
	 */
	public static void TableStart(int width, InputString output)
	{
		output.write("<table width=\""+width+"%\">");
	}

	/**
	 *  Begin a table of a certain width and border width.
	 *  @param width
	 *  @param border
	 */
	public static void TableStart(int width, int border, InputString output)
	{
		output.write("<table width=\""+width+"%\" border="+border+">");
	}

	/**
	 *  Begin a table of a that takes a border, a cell padding, cell spacing
	 *  and the page width (in %).
	 *  @param border
	 *  @param cellPadding amount of cell padding in pixels
	 *  @param cellSpacing amount of cell spacing in pixels
	 *  @param width in %
	 */
	public static void TableStart(int border, int cellPadding, int cellSpacing,
			int width, InputString output)
	{
		output.write("<table border="+border+" CELLPADDING="+cellPadding+
			" CELLSPACING="+cellSpacing+" WIDTH=\""+width+"%\">");
	}

	/**
         * Begin a table of a that takes in background image and width and height
         * @param image
         * @param width
         * @param height
         */
	public static void TableStart(String image, int width, int height, InputString output)
	{
		output.write("<table border= 0 background=\""+image+"\" height="+height+" width="+width+">");
	}

	/**
         * Begin a table with an alignment
         * @param align can be right, left or center
         */
	public static void TableStart(String align, InputString output)
	{
		output.write("<table align="+align+">");
	}

	/**
	 *  Begin a table .
	 */
	public static void TableStart(InputString output)
	{
		output.write("<table>");
	}

	/**
	 *  End a table.
	 */
	public static void TableEnd(InputString output)
	{
		output.write("</table>");
	}

	/**
	 *  Begin an anchored block of text.
	 */
	public static void AnchorStartRef(String anchorReference, InputString output)
	{
		output.write("<a href=\""+anchorReference+"\">");
	}

	/**
	 *  End an anchored block of text.
	 */
	public static void AnchorEnd(InputString output)
	{
		output.write("</a>");
	}

	/**
	 *  Start an anchored block of text.
	 */
	public static void AnchorStart(String anchorName, InputString output)
	{
		output.write("<a name = "+anchorName+" >");
	}

	/**
	 *  Title the current page of HTML.
	 */
	public static void Title(String title, InputString output)
	{
		output.write("<title>"+title+"</title>");
	}

	/**
         * Start an image map with a specified name.
         * @param name of default image map
         */
	public static void ImageMapStart(String name, InputString output)
	{
		output.write("<MAP name=\""+name+"\">");
	}

	/**
         * End an image map.
         */
	public static void ImageMapEnd(InputString output)
	{
		output.write("</MAP>");
	}

	/**
         * Produce an area of a client-side image map
         * @param startX
         * @param startY
         * @param endX
         * @param endY
         * @param commandName
         */
	public static void ImageMapArea(int startX, int startY, int endX, int endY,
			 String commandName, InputString output)
	{
		String startPoint = "'" + startX + "," + startY + "," + endX + "," + endY +
			"'";
		output.write("<AREA COORDS=" + startPoint + " HREF='" + commandName + "'>");
	}

	/**
         * Specify a base font size.
         * @param size in the range -1,1,2...
         */
	public static void SetBaseFont(int size, InputString output)
	{
		output.write("<BASEFONT SIZE=\"" + size +"\">");
	}

	public static void HTMLStart(InputString output)
	{
		output.write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">");
		output.write("<HTML>");
	}

	public static void HTMLEnd(InputString output)
	{
		output.write("</HTML>");
	}

	/**
	 * Make sure the BPS check box and the OID unit "BPS" are used together
	 * before checking the basic fields.
	 */
	public static void JSCheckBasicFieldsOID(InputString output)
	{
		output.write("function checkBasicFieldsOID()");
		output.write("{");
		output.write("	var e = window.document.MainForm.BPSCalculation;");
		output.write("	var e1 = window.document.MainForm.OIDUnit;");
		output.write("	if (e.checked == false) ");
		output.write("	{");
		output.write("		if (e1.value == 'BPS') ");
		output.write("		{");
		output.write("			alert('BPS is a reserved word. The check box has to be checked.');");
		output.write(" 			return false;");
		output.write("		}");
		output.write("	}");
		output.write("    else if (e.checked == true) ");
		output.write("    {");
		output.write("            if (e1.value != 'BPS') ");
		output.write("            {");
		output.write("                    alert('The OID unit must be BPS since the check box is checked.');");
		output.write("                    return false;");
		output.write("            }");
		output.write("    }");
		output.write(" 	return checkBasicFields();");
		output.write("}");
	}
	/**
         * Begin a form that posts an ISM action to the parent window and checks
         * the OID fields when the form is submitted.
         * @param output
         */
	public static void DismissFormStartOID(InputString output)
	{
		output.write("<form name=\"MainForm\" method=POST action=\"ISMserver" +
				"\" target=\"" + output.getParentWindowName() + "\" " +
				"onsubmit=\"return checkBasicFieldsOID();\">");
	}
	/**
         * Method to display two items on one line on the screen.
         * @param optionName the description above the options
         * @param size the font size of the description and the size of the selects
         * @param colSpan the width of the cell as a % of the row
         * @param selectName1 the name associated with the option1
         * @param values1 the list of entries1
         * @param labels1 the entries to be displayed1
         * @param onChange the javacript function to call on change, empty if not defined
         * @param selectName2 the name associated with the option2
         * @param values2 the list of entries2
         * @param labels2 the entries to be displayed2, null for a single select
         * @param output
         */
	public static void selectTime(String optionName, int size, int colSpan,
				      String selectName1, String[] values1, String[] labels1,
				      String onChange, String selectName2, String[] values2,
				      String[] labels2, InputString output)
	{
		// Begin a new cell.
		UtilityGenerateHtml.TableCellStart("center", colSpan, output);
		UtilityGenerateHtml.TableStart(100, output);
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCell("center", 80, "<b>" + optionName+"</b>", size,
					      output);
		UtilityGenerateHtml.TableRowEnd(output);

		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCellStart("center", 100, output);
		UtilityGenerateHtml.TableStart(100, output);
		UtilityGenerateHtml.TableRowStart(output);
		UtilityGenerateHtml.TableCellStart("center", output);

		output.write("<b>");

		if (onChange.length() == 0)
		{
			UtilityGenerateHtml.SelectStart(selectName1, size, output);
		}
		else
		{
			UtilityGenerateHtml.SelectStart(selectName1, size, onChange+"()", output);
		}


		for (int i = 0; i < values1.length; i++)
		{
	
			UtilityGenerateHtml.SelectOption(labels1[i], values1[i], output);
		}
		UtilityGenerateHtml.SelectEnd(output);
		
		if (labels2 != null)
		{
		
			UtilityGenerateHtml.TableCellEnd(output);
			UtilityGenerateHtml.TableCellStart("center", output);
			UtilityGenerateHtml.SelectStart(selectName2, size, output);
		
			for (int i = 0; i < values2.length; i++)
			{

				UtilityGenerateHtml.SelectOption(labels2[i], values2[i], output);
			}
		
			UtilityGenerateHtml.SelectEnd(output);
		}
		
		output.write("</b>");
		UtilityGenerateHtml.FontEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.TableRowEnd(output);
		UtilityGenerateHtml.TableEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.TableRowEnd(output);
		UtilityGenerateHtml.TableEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
	}

/**
         * Display a pop-up containing ISM information.
         * @param output
         */
	public static void showAboutInformation(InputString output)
	{
		// Write out the header of the page.
		UtilityGenerateHtml.PageStart("About Netcool/ISMServer", false, 0, false, output, false);

		UtilityGenerateHtml.JSStart(output);
		UtilityGenerateHtml.JSDismissHandler(output);
		UtilityGenerateHtml.JSEnd(output);

		output.write("<table border=0 width=480 height=314>");
		UtilityGenerateHtml.TableRowStart(output);
		output.write("<td background=\"ism.gif\" width=480 height=314>");
		UtilityGenerateHtml.TableStart(output);
		UtilityGenerateHtml.TableRowStart(output);
		output.write("<td background=\"\" rowspan=3 width=187>&nbsp;");
		UtilityGenerateHtml.TableCellEnd(output);
		output.write("<td background=\"\" height=137 colspan=3>");
		output.write("<font size=+1 face=\"Arial,Helvetica\" color=#000000>");
		output.write("<p> <b> ISM Server </b> </p>");
		output.write("<p> <b>Version          : 2.4 </b> </p>");
		output.write("<p> <b>Release          : SM_ISM_2.4_0037 </b> </p>");
		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.TableRowEnd(output);
		UtilityGenerateHtml.TableRowStart(output);
		output.write("<td background=\"\" colspan=3>&nbsp;");
		UtilityGenerateHtml.TableRowEnd(output);
		UtilityGenerateHtml.TableRowStart(output);
		output.write("<td background=\"\" width=66>&nbsp;");
		UtilityGenerateHtml.TableCellEnd(output);
		output.write("<td background=\"\" width=103>");
		output.write("<div align=\"center\">");
		output.write("<a href=\"javascript:self.close()\">");
		output.write("<img border=0 src=ok.gif width=46 height=46>");
		UtilityGenerateHtml.AnchorEnd(output);
		output.write("</div>");
		output.write("<td background=\"\" width=106>&nbsp;");
		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.TableRowEnd(output);
		UtilityGenerateHtml.TableEnd(output);
		UtilityGenerateHtml.TableCellEnd(output);
		UtilityGenerateHtml.TableRowEnd(output);
		UtilityGenerateHtml.TableEnd(output);
		UtilityGenerateHtml.PageEnd(output);
	}

/**
        * Generate a frameset with an intermediate frame called printframe for printing
        * @param output
        */
	public static void ReportFrameSet(InputString output)
	{
		ISMParameters aParams = new ISMParameters(output);

		output.write("<frameset rows=\"100%,*\">");
		output.write("<frame src=\""+aParams.buildShortLink()+"\"" +
			" name=\"display\">");
		output.write("<frame src=\"/ISMserver?Action=999\" name=\"printframe\" "+
			"NORESIZE BORDER=0 SCROLLING=NO>");
		output.write("</frameset>");
	}

	public static String GenerateTitle(ISMParameters input)
	{
		String title = null;
		String suffix = null;

		if ((null != input.getComparativeGroup()) &&
			(false == input.getComparativeGroup().equals(input.getDatalogDirectory())))
		{
			suffix = " for comparative group "+input.getComparativeGroup()+" location "+
				Monitor.GetServerName();
		}
		else
		{
			suffix = " for profile "+input.getProfile()+" location "+Monitor.GetServerName();
		}

		switch(input.getReportView())
		{
			case 0:
				title = "Netcool/ISM Bar Graph view"+suffix;
				break;
			case 1:
				title = "Netcool/ISM Deltas view"+suffix;
				break;
			case 2:
				title = "Netcool/ISM Line Graph view"+suffix;
				break;
			case 3:
				title = "Netcool/ISM Baseline view"+suffix;
				break;
			case 4:
				title = "Netcool/ISM Statistics view"+suffix;
				break;
			default:
				title = "Netcool/ISM Bar Graph view"+suffix;
				break;
		}

		return title;
	}

	/**
	 * We need to disable invalid options upon the change of other values.  This is
	 * why we use this JavaScript in our Display page.
	 * @param monitorsNames the name of the monitors
	 * @param monitorsOptions all of the valid options for each monitor
	 * @param output
	 */
	public static void JSCheckOptions(String[] monitorsNames, ArrayList[] monitorsOptions,
		InputString output)
	{
		output.write("function checkMenuOptions()");
		output.write("{");

		// Get the selected monitor value.
		output.write("	var selectedValueIndex=window.document.MainForm.Value.selectedIndex;");

		output.write("	var selectedValue=window.document.MainForm.Value.options[selectedValueIndex].value;");

		// The report name needs the be set properly so that, in case some value
		// is invalid we have an answer right away.
		output.write("	var selectedReportIndex = window.document.MainForm.ReportView.selectedIndex;");
		output.write("	var selectedReport =window.document.MainForm.ReportView.options[selectedReportIndex].value;");

		int numberMonitors = monitorsNames.length;

		// Add the new options
		for (int i = 0; i < numberMonitors; i++)
		{
			StringBuffer optionsList = new StringBuffer("");

			optionsList.append("	var "+monitorsNames[i]+
				"Options = new Array('");

			int numberReports = monitorsOptions[i].size();

			for (int j = 0; j < numberReports; j++)
			{
				optionsList.append(monitorsOptions[i].get(j));

				if (j == numberReports -1)
				{
					optionsList.append("');");
				}
				else
				{
					optionsList.append("', '");
				}
			}
			output.write(optionsList.toString());
			optionsList = null;
		}

		// Handle each option.
		int theDefaultIndex = 0;
		for (int i = 0; i < numberMonitors; i++)
		{
			String monitorSelected = monitorsNames[i];

			// The default is handled after the loop.
			if (monitorSelected.equals("default"))
			{
				theDefaultIndex = i;
				continue;
			}

			output.write("");
			output.write("	if (selectedValue =='"+monitorSelected+"')");
			String optionsName = monitorSelected+"Options";
			output.write("	{");
			output.write("		window.document.MainForm.ReportView"+
					".options.length="+optionsName+".length;");
			// Put the "maintain selected" value for if nothing else qualifies
			output.write("		selectedReportIndex=0;");

			output.write("		for(i=0; i<"+optionsName+".length; i++)");
			output.write("		{");
			output.write("			window.document.MainForm.ReportView.options[i].value= "+
					optionsName+"[i];");
			output.write("			window.document.MainForm.ReportView.options[i].text= "+
					optionsName+"[i];");

			output.write("			if("+optionsName+"[i] == selectedReport)");
			output.write("			{");
			output.write("				selectedReportIndex =i;");
			output.write("			}");

			output.write("		}");
			output.write("		window.document.MainForm.ReportView"+
					".options[selectedReportIndex].selected=true;");
			output.write("		return;");
			output.write("	}");
		}

		// Do the default case
		{
			String optionsName = "defaultOptions";

			// We should still define for the default class combination.
			output.write("	selectedReportIndex=0;");
			output.write("	window.document.MainForm.ReportView.options.length="+
				optionsName+".length;");

			output.write("	for(i=0; i<"+optionsName+".length; i++)");
			output.write("	{");
			output.write("		window.document.MainForm.ReportView.options[i].value= "+
				optionsName+"[i];");
			output.write("		window.document.MainForm.ReportView.options[i].text= "+
				optionsName+"[i];");

			output.write("		if("+optionsName+"[i] == selectedReport)");
			output.write("		{");
			output.write("			selectedReportIndex =i;");
			output.write("		}");

			output.write("	}");
			output.write("	window.document.MainForm.ReportView"+
				".options[selectedReportIndex].selected=true;");
			output.write("	return;");
		}
		output.write("}");
	}

}
