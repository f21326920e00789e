/*
 * Writes the HTML for monitor configuration screens and the client-side script that validates
 * them, emitting table rows, cells and form controls through UtilityGenerateHtml into the given
 * InputString. The template-driven methods first look up the monitor group in GUITemplateXML. When
 * the group is absent they write nothing and only log to UtilityErrorlog. These methods and the
 * script generator also catch any exception and log its stack trace, so callers never see a
 * failure. The edit view takes current values, labels and looks from the probe's EntryGroupReader.
 * The string constants are shared keys: look names choose which control is emitted, and property
 * names pick the label, default and list values from template elements.
 */
package com.velvedex.ip.ismserver;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Arrays;

public final class GUITemplateHTML implements Serializable {
    /**
     * Look names; the rendering dispatch compares them ignoring case, and an element with no look
     * is treated as TEXT_FIELD.
     */
    public static final String TEXT_FIELD = "TextField";
    public static final String PASSWORD_FIELD = "PasswordTextField";
    public static final String RADIO_BUTTON = "RadioButton";
    public static final String SELECTION_LIST = "SelectionList";
    /**
     * Matched as a trimmed prefix, so template element names such as value1 and value2 all count
     * as selection-list entries, taken in template order.
     */
    public static final String SELECTION_VALUE = "value";
    /**
     * Property names compared after trimming and ignoring case.
     */
    public static final String GUI_DEFAULT_VALUE = "defaultValue";
    public static final String CHECK_BOX = "CheckBox";
    public static final String GUI_LABEL = "label";

    /**
    * method name : displayMonitorGroupTitle
    * purpose : display the title of the current selected monitor group
    * @param : String monitorTypeTitle
    * @param : InputString streamWriter
    */
    public static void displayMonitorGroupTitle(String monitorTypeTitle, InputString streamWriter) {
        // A null title writes nothing; otherwise the output is one row holding a single bold cell.
        if (monitorTypeTitle != null) {
            UtilityGenerateHtml.TableRowStart(streamWriter);
            UtilityGenerateHtml.TableCell("left", (new StringBuffer()).append("<b>")
                    .append(monitorTypeTitle).append("</b>").toString(), 1, 1, streamWriter);
            UtilityGenerateHtml.TableRowEnd(streamWriter);
        }
    }

    /**
     * method name : displayMonitorSelectionList
     * purpose : display Selection List that include
     * the Monitor types names
     * @param : String monitorGroupName
     * @param : String entryGroupName
     * @param : String monitorTypeName
     * @param : String selectListName
     * @param : String selectListId
     * @param : String selectTitle
     * @param : int selectSize
     * @param : String selectAlignment
     * @param : String defaultSelectedValue
     * @param : String [] selectListValues
     * @param : InputString streamWriter
     * @param : String [] callbackScriptParams
     * @param : String selectDefaultSelectedValue
     *
    */
    public static void displayMonitorSelectionList(
            String monitorGroupName
            , String entryGroupName
            , String monitorTypeName
            , String selectListName
            , String selectListId
            , String selectTitle
            , int selectSize
            , String selectAlignment
            , String defaultSelectedValue
            , String[] selectListValues
            , InputString streamWriter
            , String[] callbackScriptParams
            , String selectDefaultSelectedValue) {

	try {

	    // The reload script is built before the group check and passed, together with the callback
	    // parameters, to the select helper at the end.
	    String scriptToReloadPage[] = GUITemplateUtility.getReloadScriptCode(monitorGroupName
		    , monitorTypeName
		    , selectDefaultSelectedValue);

	    // An unknown group produces only a log entry at level 3 and no HTML.
	    if(GUITemplateXML.exists(monitorGroupName)) {

		    /*
		     * move the default selected value to the front of the list
		     */
		    if(selectListValues != null) {
			    if(defaultSelectedValue != null) {
				// A case-insensitive match against the given default is swapped into slot 0. For
				// example, {cpu, disk, mem} with default DISK becomes {disk, cpu, mem}. With no
				// match the order is kept.
				for(int i = 0; i < selectListValues.length; i++) {
				    if(selectListValues[i].equalsIgnoreCase(defaultSelectedValue)){
					String tmpString = selectListValues[0];
					selectListValues[0] = selectListValues[i];
					selectListValues[i] = tmpString;
					break;
				    }
				}
			    } else {
				// Without an explicit default, the first value that the template marks as its
				// default selection is swapped to the front instead.
				for(int i = 0; i < selectListValues.length; i++){
				    if(GUITemplateUtility.isDefaultGUIElementSelectionValue(
					monitorGroupName, entryGroupName, monitorTypeName,
					selectListValues[i])){
					String tmpString = new String(selectListValues[i]);
					selectListValues[i] = selectListValues[0];
					selectListValues[0] = tmpString;
					break;
				    }
				}
			    }
			    // Every value is upper-cased after reordering, so the list passed on is all
			    // capitals, e.g. {DISK, CPU, MEM}.
			    for(int i = 0; i < selectListValues.length; i++)
				selectListValues[i] = selectListValues[i].toUpperCase();
		    }else{
			// A null list still yields a one-item select showing No monitor, rather than an empty
			// control.
			selectListValues = new String[1];
			selectListValues[0] = new String("No monitor");
		    }

		    // The form name is fixed as MainForm.
		    UtilityGenerateHtml.SelectAndSubmitNewElementsWithScript(selectListName
			    , selectListId
			    , selectListValues
			    , "MainForm"
			    , selectTitle
			    , selectSize
			    , selectAlignment
			    , streamWriter
			    , callbackScriptParams
			    , scriptToReloadPage);
	    } else {
		UtilityErrorlog.Add((new StringBuffer())
			.append("The [")
			.append(monitorGroupName)
			.append("] definition is missing from the GUI Template XML Definition File.")
			.toString()
			, 3);
	    }
	}
	catch(Exception ex) {
		// Any failure is caught and logged at level 0 with its full stack trace, so nothing
		// propagates to the caller.
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		UtilityErrorlog.Add((new StringBuffer()).append("Cannot display the monitor selection list because:\n")
			.append(sw.toString())
			.append("\n")
			.toString()
			, 0);
	    }
	}

    /**
     * method name : displayMonitorConfiguration
     * purpose : display the current selected monitor configuration
     * @param : String monitorGroupName
	 * @param : String entryGroupName
     * @param : InputString streamWriter

    */
    public static void displayMonitorConfiguration(String monitorGroupName
			, String entryGroupName
			, InputString streamWriter){

	// Writes one table row for each repetition of every entry in the named entry group, using only
	// template defaults. An entry group that is not found writes nothing and logs nothing.
	try {
	    if(GUITemplateXML.exists(monitorGroupName)) {
		GUITemplateXML.MonitorGroup definitionMonitorGroup = GUITemplateXML.getMonitorGroupByName(monitorGroupName);
		GUITemplateXML.MonitorGroup.EntryGroup eg;

		if((eg = definitionMonitorGroup.getEntryGroupByName(entryGroupName)) != null) {

		    String tmpLabel = null;
		    String tmpDefaultValue = null;
		    String[] tmpSelectionListValues = null;
		    int rowsInTable = 0;
		    int columnsInTable = 0;

		    GUITemplateXML.MonitorGroup.Monitor.Entry []es;
		    String currEntryName;
		    String currElementName;
		    int thisEntriessRepetitionNumber;

		    es = eg.getAllEntries();

		    /*
		     * run through all the entries labelled with e ...
		     */
		    for(int eNo=0; eNo < es.length; eNo++){
			currEntryName = new String(es[eNo].getEntryName());
			thisEntriessRepetitionNumber = es[eNo].getEntryClone();
			// A clone count of zero or less still renders the entry once.
			if((thisEntriessRepetitionNumber == 0) || (thisEntriessRepetitionNumber < 0))
			    thisEntriessRepetitionNumber = 1;

			/*
			 * for each of the entries,
			 * run through each of their element and
			 * create the monitor entry element
			 */
			for(int rep = 0; rep < thisEntriessRepetitionNumber; rep++){
			    // Each repetition re-reads the same GUI list, so all copies have the same controls
			    // and differ only by the rep suffix and the numbered label.
			    GUITemplateXML.MonitorGroup.Monitor.Entry.GUI [] eles = es[eNo].getAllGUIs();
			    UtilityGenerateHtml.TableRowStart(streamWriter);
			    /*
			     * construct the element name in the form
			     * <entry name>_<element name>_<repetition>
			     */
			    for(int i = 0; i < eles.length; i++){
				// The first null slot ends the row, and any GUIs after it are not rendered.
				if(eles[i] == null)
				    break;

				tmpLabel = null;
				tmpDefaultValue = null;
				// For example, entry Host, GUI Port and repetition 1 give host_port_1 after
				// lower-casing, which keeps each copy's field name distinct.
				currElementName = new String((new StringBuffer())
						   .append(currEntryName)
						   .append("_")
						   .append(eles[i].getGUIName())
						   .append("_")
						   .append(rep)
						   .toString());
				currElementName = currElementName.toLowerCase();

				/*
				 * find out which element this is..
				 */
				String guiLook = eles[i].getGUILook();
				if(guiLook == null)
				    guiLook = new String(GUITemplateHTML.TEXT_FIELD);

				/*
				 * start to create the element...
				 * read all of its values
				 */
				GUITemplateXML.MonitorGroup.Monitor.Entry.GUI.GUIElement [] es1 = eles[i].getAllGUIElements();
				/**
				 * gather all of the elements values.
				 */
				if(guiLook.equals(GUITemplateHTML.SELECTION_LIST)){
				    /*
				     * the guiExtraValue is the number of selection list values
				     */
				    String guiExtraValue = eles[i].getGUIExtraValue();
				    // The extra value gives the array size, so 3 yields three slots. A null or
				    // non-numeric value falls back to one slot, and a negative number makes the
				    // allocation throw, which the outer catch logs. Value entries beyond the size
				    // are dropped, and slots with no entry stay null.
				    int noOfValues = 0;
				    try {
					noOfValues = Integer.parseInt(guiExtraValue);
				    } catch(NumberFormatException ex) {
					noOfValues = 1;
				    }
				    tmpSelectionListValues = new String[noOfValues];
				    int tmpCnt = 0;
				    for(int ii = 0; ii < es1.length; ii ++) {
					if(!es1[ii].getName().trim().equals("")) {
					    if(es1[ii].getName().trim().startsWith(GUITemplateHTML.SELECTION_VALUE)) {
						if(tmpCnt < noOfValues)
						    tmpSelectionListValues[tmpCnt ++] = es1[ii].getValue().trim();
					    }
					    // A selection list's label is taken as written, without repetition
					    // numbering, and its default value is never read.
					    if(es1[ii].getName().trim().equalsIgnoreCase(GUITemplateHTML.GUI_LABEL)) {
						tmpLabel = es1[ii].getValue().trim();
					    }
					}
				    }
				} else {
				    for(int ii = 0; ii < es1.length; ii ++) {
					if(es1[ii].getName().trim().equalsIgnoreCase(GUITemplateHTML.GUI_LABEL)) {
					    // Other looks pass the label through numberAnEntryBeforeBraket, along with
					    // the repetition index and the total count.
					    tmpLabel = GUITemplateUtility.numberAnEntryBeforeBraket(es1[ii].getValue().trim()
										    , rep
										    , thisEntriessRepetitionNumber);
					}else if(es1[ii].getName().trim().equalsIgnoreCase(GUITemplateHTML.GUI_DEFAULT_VALUE)) {
					    tmpDefaultValue = es1[ii].getValue().trim();
					}
				    }
				}

				// A missing label falls back to NoName Label, so the select branch's label checks
				// always see a non-null value.
				if(tmpLabel == null)
				    tmpLabel = new String("NoName Label");

				/*
				 * now write to the output
				 */
				if(guiLook.equalsIgnoreCase(GUITemplateHTML.TEXT_FIELD)) {
				    UtilityGenerateHtml.TableCell("right", tmpLabel, 0, 0, streamWriter);
				    UtilityGenerateHtml.EditDetail(currElementName
						    , tmpDefaultValue
						    , 20
						    , "left"
						    , streamWriter);
				} else if(guiLook.equalsIgnoreCase(GUITemplateHTML.PASSWORD_FIELD)) {
				    UtilityGenerateHtml.TableCell("right", tmpLabel, 0, 0, streamWriter);
				    UtilityGenerateHtml.EditPasswordDetail(currElementName
						    , tmpDefaultValue
						    , 20
						    , "left"
						    , streamWriter);
				} else if(guiLook.equalsIgnoreCase(GUITemplateHTML.RADIO_BUTTON)) {
				    UtilityGenerateHtml.RadioButton("right"
					    , currElementName
					    , tmpDefaultValue
					    , (new StringBuffer()).append("&nbsp;").append(tmpLabel).toString()
					    , (new Boolean(tmpDefaultValue))
					    , streamWriter);
				} else if(guiLook.equalsIgnoreCase(GUITemplateHTML.CHECK_BOX)) {
				    UtilityGenerateHtml.TableCell("center", tmpLabel, 1, 10, streamWriter);
				    UtilityGenerateHtml.CheckBox(currElementName
						    , (new Boolean(tmpDefaultValue)).booleanValue() //check value for TRUE!!!!
						    , "right"
						    , 1
						    , streamWriter);
				} else if(guiLook.equalsIgnoreCase(GUITemplateHTML.SELECTION_LIST)) {
				    if(tmpLabel != null)
					if(!tmpLabel.trim().equals(""))
					    UtilityGenerateHtml.TableCell("right", tmpLabel, 0, 0, streamWriter);
				    UtilityGenerateHtml.Select(currElementName
						    , tmpSelectionListValues
						    , "right"
						    , streamWriter);
				}
			    }

			    UtilityGenerateHtml.TableRowEnd(streamWriter);
			}
		    }
		}
	    } else {
		UtilityErrorlog.Add((new StringBuffer())
			.append("The [")
			.append(monitorGroupName)
			.append("] definition is missing from the GUI Template XML Definition File.")
			.toString()
			, 3);
	    }
	}
	catch(Exception ex) {
	    StringWriter sw = new StringWriter();
	    ex.printStackTrace(new PrintWriter(sw));
	    UtilityErrorlog.Add((new StringBuffer()).append("Cannot display the default monitor for group [")
			    .append(monitorGroupName)
			    .append("] because:\n")
			    .append(sw.toString())
			    .append("\n")
			    .toString()
			    , 0);
	}
    }
    /**
     * method name : displayMonitorConfigurationToEdit
     * purpose : allow user to edit the monitor content
     *
    */
    public static void displayMonitorConfigurationToEdit(EntryGroupType probe
			    , String entryGroupName
			    , InputString streamWriter){

	// Renders the edit form from the probe's current field values rather than the template; a null
	// probe writes nothing.
	if(probe != null) {
	    String tmpLabel = null;
	    String tmpDefaultValue = null;
	    String [] tmpSelectionListValues = null;

	    EntryGroupReader reader = probe.getProbeReader();

	    String[] fields = reader.getEntryGroupFieldNames(entryGroupName);

	    if(fields == null) {
		System.out.println("breakpoint");
		fields = reader.getEntryGroupFieldNames(entryGroupName);
	    }

	    /*
	     * order the fields by their numeric suffix
	     */
	    int start = 0;
	    // Groups fields by numeric suffix: pass i moves each name ending in _i to the next front
	    // slot. For example, {a_1, b_0, c_1} becomes {b_0, a_1, c_1}. Only suffixes below
	    // fields.length are grouped, and other names end up after them.
	    for(int i = 0; i < fields.length; i ++) {
		for(int j = 0; j < fields.length; j ++) {
		    String tmp = null;
		    if(fields[j].endsWith((new StringBuffer()).append("_").append(i).toString())) {
			tmp = fields[start];
			fields[start ++] = fields[j];
			fields[j] = tmp;
		    }
		}
	    }

	    for(int i = 0; i < fields.length; i ++) {
		String value = reader.getFieldValue(fields[i]);
		String label = reader.getFieldLabel(fields[i]);

		String look = reader.getFieldLook(fields[i]);
		String[] selectionValues = reader.getFieldSelectionValuesWithCurrentValueSelected(fields[i]);

		// Hidden and dynamic fields get no row at all, although their value, label, look and
		// selection list were already read above.
		if(!reader.isFieldHidden(fields[i]) && !reader.isFieldDynamic(fields[i])) {
		    UtilityGenerateHtml.TableRowStart(streamWriter);

		    if(look.equalsIgnoreCase(GUITemplateHTML.TEXT_FIELD)) {
			UtilityGenerateHtml.TableCell("right", label, 0, 0, streamWriter);
			UtilityGenerateHtml.EditDetail(fields[i]
					, value
					, 20
					, "left"
					, streamWriter);
		    } else if(look.equalsIgnoreCase(GUITemplateHTML.PASSWORD_FIELD)) {
			UtilityGenerateHtml.TableCell("right", label, 0, 0, streamWriter);
			UtilityGenerateHtml.EditPasswordDetail(fields[i]
					, value
					, 20
					, "left"
					, streamWriter);
		    } else if(look.equalsIgnoreCase(GUITemplateHTML.RADIO_BUTTON)) {
			UtilityGenerateHtml.RadioButton("right"
					    , fields[i]
					    , value
					    , (new StringBuffer()).append("&nbsp;").append(label).toString()
					    , (new Boolean(value == null ? "" : value.trim()))
					    , streamWriter);
		    } else if(look.equalsIgnoreCase(GUITemplateHTML.CHECK_BOX)) {
			UtilityGenerateHtml.TableCell("center", label, 1, 10, streamWriter);
			UtilityGenerateHtml.CheckBox(fields[i]
					    , (new Boolean(value == null ? "" : value.trim())).booleanValue() //check value for TRUE!!!!
					    , "right"
					    , 1
					    , streamWriter);
		    } else if(look.equalsIgnoreCase(GUITemplateHTML.SELECTION_LIST)) {
			// The label cell is written only for a non-blank label, and the reader supplies the
			// list with the current value already selected.
			if(label != null)
			    if(!label.trim().equals(""))
				UtilityGenerateHtml.TableCell("right", label, 1, 0, streamWriter);
			UtilityGenerateHtml.Select(fields[i]
					, selectionValues
					, "left"
					, streamWriter);
		    }
		    UtilityGenerateHtml.TableRowEnd(streamWriter);
		}
	    }
	}
    }

    /**
     * checks all the fields for type bounds etc..
     * @param formName String
     * @param monitorTypeToCheck String
     * @param entryGroupNames String[]
     * @param streamWriter InputString
     */
    public static void JSCheckMonitorFields(String formName
				    , String monitorTypeToCheck
				    , String []entryGroupNames
				    , InputString streamWriter) {
	// Builds a checkMonitorTypeFields function that tests each field in the order
	// GUITemplateUtility returns them. On the first failure it alerts, focuses that field and
	// returns false.
	try {
	    GUITemplateUtility.QuadJSCheckValue []fieldChecks = GUITemplateUtility.getQuadJSQualifiedNameTitleTypeRequired(monitorTypeToCheck, entryGroupNames);

	    streamWriter.write("function checkMonitorTypeFields()");
	    streamWriter.write("{");
	    for(int i = 0; i < fieldChecks.length; i++) {
		String title = fieldChecks[i].getTitle();
		int index = -2;
		// Titles are cut at the first colon, so Port: TCP becomes Port in the alert; a null title
		// stays null.
		if((title != null) && (index = title.indexOf(":")) != -1) {
		    title = new String(title.substring(0, index));
		}
		switch(fieldChecks[i].getType()) {
		    // Type 0 checks that parseInt of the value equals the value: 12 passes, while 12a or
		    // 1.5 fails. Required fields also reject empty input, and optional ones skip the check
		    // when empty.
		    case 0: { // int
			    if(fieldChecks[i].isRequired()) {
				streamWriter.write((new StringBuffer("\tvar e = window.document.")).append(formName).append(".").append(fieldChecks[i].getName()).append(";").toString());
				streamWriter.write("\tif ((e.value == '') || (parseInt(e.value) != e.value))");
				streamWriter.write("\t{");
				streamWriter.write((new StringBuffer("\t\talert('Please enter an int value into the \"")).append(title).append("\" field.');").toString());
				streamWriter.write((new StringBuffer("\t\twindow.document.")).append(formName).append(".").append(fieldChecks[i].getName()).append(".focus();").toString());
				streamWriter.write("\t\treturn false;");
				streamWriter.write("\t}");
			    } else {
				streamWriter.write((new StringBuffer("\tvar e = window.document.")).append(formName).append(".").append(fieldChecks[i].getName()).append(";").toString());
				streamWriter.write("\tif ((e.value != '') && (parseInt(e.value) != e.value))");
				streamWriter.write("\t{");
				streamWriter.write((new StringBuffer("\t\talert('Please enter an int value into the \"")).append(title).append("\" field.');").toString());
				streamWriter.write((new StringBuffer("\t\twindow.document.")).append(formName).append(".").append(fieldChecks[i].getName()).append(".focus();").toString());
				streamWriter.write("\t\treturn false;");
				streamWriter.write("\t}");
			    }
			    break;
			}
		    // Type 1 uses parseFloat the same way, so 1.5 passes and 1.5x fails.
		    case 1: { // float
			    if(fieldChecks[i].isRequired()) {
				streamWriter.write((new StringBuffer("\tvar e = window.document.")).append(formName).append(".").append(fieldChecks[i].getName()).append(";").toString());
				streamWriter.write("\tif ((e.value == '') || (parseFloat(e.value) != e.value))");
				streamWriter.write("\t{");
				streamWriter.write((new StringBuffer("\t\talert('Please enter a float value into the \"")).append(title).append("\" field.');").toString());
				streamWriter.write((new StringBuffer("\t\twindow.document.")).append(formName).append(".").append(fieldChecks[i].getName()).append(".focus();").toString());
				streamWriter.write("\t\treturn false;");
				streamWriter.write("\t}");
			    } else {
				streamWriter.write((new StringBuffer("\tvar e = window.document.")).append(formName).append(".").append(fieldChecks[i].getName()).append(";").toString());
				streamWriter.write("\tif ((e.value != '') && (parseFloat(e.value) != e.value))");
				streamWriter.write("\t{");
				streamWriter.write((new StringBuffer("\t\talert('Please enter a float value into the \"")).append(title).append("\" field.');").toString());
				streamWriter.write((new StringBuffer("\t\twindow.document.")).append(formName).append(".").append(fieldChecks[i].getName()).append(".focus();").toString());
				streamWriter.write("\t\treturn false;");
				streamWriter.write("\t}");
			    }
			    break;
			}
		    // Type 2 and any other type only check for emptiness, and only when required; optional
		    // fields of these types produce no script.
		    case 2: {
			    if(fieldChecks[i].isRequired()) {
				streamWriter.write((new StringBuffer("\tvar e = window.document.")).append(formName).append(".").append(fieldChecks[i].getName()).append(";").toString());
				streamWriter.write("\tif ((e.value == ''))");
				streamWriter.write("\t{");
				streamWriter.write((new StringBuffer("\t\talert('Please enter a value into the \"")).append(title).append("\" field.');").toString());
				streamWriter.write((new StringBuffer("\t\twindow.document.")).append(formName).append(".").append(fieldChecks[i].getName()).append(".focus();").toString());
				streamWriter.write("\t\treturn false;");
				streamWriter.write("\t}");
			    }
			    break;
			}
		    default: {
			    if(fieldChecks[i].isRequired()) {
				streamWriter.write((new StringBuffer("\tvar e = window.document.")).append(formName).append(".").append(fieldChecks[i].getName()).append(";").toString());
				streamWriter.write("\tif ((e.value == ''))");
				streamWriter.write("\t{");
				streamWriter.write((new StringBuffer("\t\talert('Please enter a value into the \"")).append(title).append("\" field.');").toString());
				streamWriter.write((new StringBuffer("\t\twindow.document.")).append(formName).append(".").append(fieldChecks[i].getName()).append(".focus();").toString());
				streamWriter.write("\t\treturn false;");
				streamWriter.write("\t}");
			    }
			    break;
			}
		}
	    }
	    // Reached only when no earlier check returned false.
	    streamWriter.write("\treturn true;");
	    streamWriter.write("}"); }
	catch(Exception ex) {
	    StringWriter sw = new StringWriter();
	    ex.printStackTrace(new PrintWriter(sw));
	    // Failures are logged with the group name and the entry group names joined by
	    // Arrays.toString.
	    UtilityErrorlog.Add((new StringBuffer()).append("Cannot create javascript content checking for monitor group [")
		    .append(monitorTypeToCheck)
		    .append("] with monitor [")
		    .append(Arrays.toString(entryGroupNames))
		    .append("] because:\n")
		    .append(sw.toString())
		    .append("\n")
		    .toString(), 0);
	}
    }
}
