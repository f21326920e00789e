/*
 * Drives the pages and updates for one element or transaction step of a profile's monitor
 * configuration. The constructor reads the request from an InputString, loads the profile's
 * ProfileXML and the monitor descriptor from MonitorPool, and derives the expanded/contracted
 * flags and the page to return to. The display methods (edit, createNew, deleteWarning) write HTML
 * forms and scripts through UtilityGenerateHtml into that same InputString. The check methods
 * compare the entry's hashcode with the profile's. The changing methods (submitChanges, submitNew,
 * delete, setActivity) lock the ProfileXML, check access and hashcode, apply the change, and
 * report the outcome as a next page or action, a submission status and an error message on the
 * InputString. fEntryObject, fNextPage, the expanded/contracted flags and _entryGroupType are
 * shared by all these methods.
 */
package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;

/**
 * One instance is built per request; all its state comes from the InputString passed to the
 * constructor, and the final fields stay fixed for the life of the object.
 */
public final class Entry implements Serializable {
    private InputString fInputString;
    private EntryObject fEntryObject;
    /**
     * Monitor descriptor looked up by monitor name. When the pool has none it is null, and the
     * field title, name and transaction-mode lists below are then never set.
     */
    private final GenericMonitor fMonitorObject;
    private String fMonitor;
    /**
     * Set together with fMonitor in setMonitor. It decides whether edit and createNew write the
     * regexp collection part of the form.
     */
    private boolean fMultipleRegexpFlag;
    private String fProfile;
    /**
     * Access type of the user for fProfile. A value of 0 makes submitChanges, delete, submitNew
     * and checkBeforeEdit stop with a permission error; the other methods do not read it.
     */
    private final int fProfileAccess;

    /**
     * Read only by delete. It is taken from setLineNumber, or from the request when the request's
     * line number is not 0.
     */
    private int fLineNumber;

    /**
     * Parallel lists from the monitor descriptor: position i holds the title and the form name of
     * field i. They are indexed together with the entry's field values and the hidden, options and
     * script arrays.
     */
    private ArrayList fFieldTitles;
    private ArrayList fFieldNames;
    /**
     * One flag per field. In step mode a field whose flag is false is written as a hidden input
     * with value "0" instead of being shown.
     */
    private boolean[] fInTransaxMode;
    /**
     * Filled by edit and createNew from the descriptor for the current element/step mode, then
     * handed to the generated JavaScript field check.
     */
    private String[] fFieldsToCheck;
    private String[] fFieldNamesToCheck;
    private String[] fFieldTypesToCheck;
    private final int fIndex;

    private ProfileXML fProfileXML;
    /**
     * Page or action used after an outcome: 11 when the request has no search text, 30 when it
     * does. delete may change 11 to 10 once the monitor has no elements left.
     */
    private int fNextPage;
    /**
     * Set from the posted "Contracted" and "Expanded" values. Both false means the form is being
     * opened for the first time rather than redisplayed after a resize.
     */
    private boolean fContracted;
    private boolean fExpanded;

    /**
     * True whenever the request carries a UseDefaultSLA parameter, whatever its value. createNew
     * posts it on a first open, and submitNew then copies the default entry's SLAs.
     */
    private final boolean fUseDefaultSLA;

    /**
     * Constructor for an entry
     * @param inputString   Encapsulates form data and user/logged in info
     */
    public Entry(InputString inputString) {
        fInputString = inputString;
        // The profile has to be read first, because both the ProfileXML lookup and the access type
        // depend on it. With a null profile fProfileXML stays null, and edit and createNew return
        // false.
        fProfile = fInputString.getProfile();
        if (null != fProfile)
            fProfileXML = ProfileData.GetProfileXML(fProfile, this);
        else
            System.out.println("profile is null");
        // The entry object built from the posted form. The display methods replace it with one
        // read from the profile on a first open.
        fEntryObject = fInputString.getEntryObject();
        fProfileAccess = fInputString.getAccessType(fProfile);
        // Sets fMonitor and recomputes the regexp flag. fMonitor has to be set before the
        // MonitorPool lookup below.
        setMonitor(fInputString.getMonitor());

        fContracted = false;
        fExpanded = false;

        fMonitorObject = MonitorPool.getInstance().getMonitor(fMonitor);

        if (null != fMonitorObject) {
            fFieldTitles = fMonitorObject.getFields();
            fFieldNames = fMonitorObject.getNames();
            fInTransaxMode = fMonitorObject.getInTransaxMode();
        }
        fIndex = fInputString.getEntryFileIndex();

        // Example: no search text gives 11; any search text, such as a term from a filtered list,
        // gives 30.
        if (null == fInputString.getSearchText())
            fNextPage = 11;
        else
            fNextPage = 30;

        // "Expanded" is tested first, and "Contracted" is read only when it is not "true". So the
        // two flags are never both true, and a request with both set opens the expanded form.
        String expanded = fInputString.getValue("Expanded");

        if ((null != expanded) && (true == expanded.equals("true")))
            fExpanded = true;
        else {
            String contracted = fInputString.getValue("Contracted");
            if((null != contracted) && (true == contracted.equals("true")))
                fContracted = true;
        }

        // Only the presence of the parameter counts; its value is not compared.
        if (null != fInputString.getValue("UseDefaultSLA" ))
            fUseDefaultSLA = true;
        else
            fUseDefaultSLA = false;
    }

    /**
     * Set the entry object
     * @param entryObject   The details of an element or step
     */
    public final void setEntryObject(EntryObject entryObject) {
        // Replaces the entry that the display and update methods work on.
        fEntryObject = entryObject;
    }

    /**
     * Set the profile XML object
     * @param profileXML
     */
    public final void setProfileXML(ProfileXML profileXML) {
        fProfileXML = profileXML;
    }

    /**
     * @param monitor
     */
    public final void setMonitor(String monitor) {
        fMonitor = monitor;
        // The regexp flag is recomputed on every change of monitor, so it always matches fMonitor.
        fMultipleRegexpFlag = RegexpCollection.assertMonitorRequiresRegexps(monitor);

    }

    /**
     * Set the line number
     * @param lineNumber The line number used to access this entry
     */
    public final void setLineNumber(int lineNumber) {
        // Used by delete when the request's line number is 0.
        fLineNumber = lineNumber;
    }

    /**
     * Set the profile of this entry
     * @param profile
     */
    public final void setProfile(String profile) {
        // Changes only the stored name; the ProfileXML and access type read in the constructor
        // stay as they were.
        fProfile = profile;
    }

    /**
     * Create a HTML page to edit this entry
     * @return True if page created successfully
     */
    public final boolean edit() {
        // Also reused as the counter of the monitor group loop further down.
        int index = 0;
        int mode = 0;
        String value = null;

        boolean transx = false;
        int action = 0;
        String[] options = null;

        // Names of the SLA form fields that the generated script checks when the advanced form is
        // shown.
        String[] fSLAFieldValues = new String[] {"FilterGood0", "FilterGood1" };
        String title;
        String label;

        // Line of the element in the profile. It is used to load the entry or step and, for steps,
        // to read the transaction hashcode.
        int lineNumber = fInputString.getLineNumber();

        if (null == fProfileXML)
            return false;

        if (null == fProfileXML)
            return false;

        // Action 15 edits an element with mode 0, 55 edits an element with mode 1, and 44 edits a
        // step. Any other action keeps the entry passed in, with mode 0 and no step. The entry is
        // reloaded from the profile only on a first open; after a resize the entry built from the
        // posted form is kept.
        if (15 == fInputString.getAction()) {
            mode = 0;
            transx = false;
            if (!fExpanded && !fContracted) {
                fEntryObject = fProfileXML.getEntryObject(fMonitor, lineNumber);
                // Gives the loaded entry the current request; the entry's output methods are
                // called later in this page.
                fEntryObject.setInputString(fInputString);
            }
        } else if (55 == fInputString.getAction()) {
            mode = 1;
            transx = false;
            if (!fExpanded && !fContracted) {
                fEntryObject = fProfileXML.getEntryObject(fMonitor, lineNumber);
                fEntryObject.setInputString(fInputString);
            }
        } else if (44 == fInputString.getAction()) {
            mode = 0;
            transx = true;
            if (!fExpanded && !fContracted) {
                fEntryObject = fProfileXML.getTransactionStep(lineNumber, fInputString.getStepNumber(), fMonitor);
                fEntryObject.setInputString(fInputString);
            }
        }

        // A corrupt entry stops the page before any HTML is written.
        if (true == fEntryObject.isCorrupt())
            return false;

        // The fields to check differ between element and step mode, so they are fetched only once
        // transx is known.
        fFieldsToCheck = fMonitorObject.getFieldsToCheck(transx);
        fFieldNamesToCheck = fMonitorObject.getFieldNamesToCheck(transx);
        fFieldTypesToCheck = fMonitorObject.getFieldTypesToCheck(transx);
        boolean[] optionsFlags = fMonitorObject.getOptionsFlags();
        boolean[] hidden = fMonitorObject.getHidden();
        int[] dimensions = fMonitorObject.GetBoxDimensions(fExpanded);
        String[] scripts = fMonitorObject.getScripts();
        // Indexed in parallel with fFieldNames in the field loop below.
        String[] values = fEntryObject.getFieldValues();

        String title1;

        if (false == transx)
            title1 = "Element ";
        else
            title1 = "Step ";

        // The page title tells the advanced (expanded) form apart from the basic one.
        if (true == fExpanded)
            UtilityGenerateHtml.PageStart(title1 + fMonitor.toUpperCase() + " Edit (Advanced Configuration)", false, 0, false, fInputString, false);
        else
            UtilityGenerateHtml.PageStart(title1 + fMonitor.toUpperCase() + " Edit (Basic Configuration)", false, 0, false, fInputString, false);

        UtilityGenerateHtml.JSStart(fInputString);

        if ((fMonitor.equals("http") || fMonitor.equals("https")))

           UtilityGenerateHtml.JSCheckProxyFields("MainForm",  ProxyObject.getFieldsNamesToCheck(), ProxyObject.getFieldsToCheck(), ProxyObject.getFieldsTypesToCheck(), fInputString);
        
		// Check fields for required monitors
		if(GUITemplateUtility.containsDynamicMonitor(fMonitor) )
		{                                                         
			// Stored in the shared field. For monitors that are not dynamic the field keeps its
			// earlier value, which starts as null, and that value also controls the hidden group
			// inputs below.
			_entryGroupType = fEntryObject.getEntryGroupType();
		
			if(_entryGroupType != null)
			{
				String[] groupTypeRequired =  _entryGroupType.getEntryGroupTypesRequired(fMonitor);
				GUITemplateHTML.JSCheckMonitorFields("MainForm", fMonitor, groupTypeRequired, fInputString );
			}
		}

        if (true == fExpanded)
            UtilityGenerateHtml.JSCheckSLAFields("MainForm", fSLAFieldValues, fInputString);

        UtilityGenerateHtml.JSResizeWindow1("MainForm", fInputString);
        UtilityGenerateHtml.JSDismissHandler(fInputString);

        // The fifth argument is true only for an element in the expanded form. Example: a step, or
        // any basic form, passes false.
        if (true == transx || false == fExpanded)
            UtilityGenerateHtml.JSCheckBasicFields("MainForm", fFieldsToCheck, fFieldNamesToCheck, fFieldTypesToCheck, false, fMonitor,
                    transx, fInputString);
        else
            UtilityGenerateHtml.JSCheckBasicFields("MainForm", fFieldsToCheck, fFieldNamesToCheck, fFieldTypesToCheck, true, fMonitor,
                    transx, fInputString);

        UtilityGenerateHtml.JSEnd(fInputString);

        // Header table holding the title cell, closed again before the form starts.
        UtilityGenerateHtml.TableStart(100, fInputString);
        UtilityGenerateHtml.TableRowStart(fInputString);
        if (false == transx)
            UtilityGenerateHtml.TableCell("center", "Editing an element - " + fMonitor.toUpperCase(), 1, 2, fInputString);
        else
            UtilityGenerateHtml.TableCell("center", "Editing a step - " + fMonitor.toUpperCase(), 1, 2, fInputString);

        UtilityGenerateHtml.TableRowEnd(fInputString);
        UtilityGenerateHtml.BlankLine(fInputString, 1);
        UtilityGenerateHtml.TableEnd(fInputString); // end header table

        UtilityGenerateHtml.TableStart(90, fInputString); 
        UtilityGenerateHtml.DismissFormStart("MainForm", fInputString);

        // Chooses the action the form posts: 45 for a step, 56 for mode 1, otherwise 16.
        // submitChanges reads 56 as mode 1 and 45 as a step, and only steps and mode 1 also write
        // the grandparent window name.
        if (true == transx) {
            // Get the name of the transaction and output it
            fInputString.outputGrandParentWindowName();
            UtilityGenerateHtml.OutputAction(45, fInputString);
        } else if (1 == mode) {
            fInputString.outputGrandParentWindowName();
            UtilityGenerateHtml.OutputAction(56, fInputString);
        } else
            UtilityGenerateHtml.OutputAction(16, fInputString);

        // Both posted empty by default. The constructor sets a flag only when the value is "true",
        // so a plain submit counts as a first open.
        UtilityGenerateHtml.HiddenInput("Contracted", "", fInputString);
        UtilityGenerateHtml.HiddenInput("Expanded", "", fInputString);

        // Remember group(s) visibility.
        if(_entryGroupType != null)
        {
			// One hidden EntryGroupChanged_ input with value "false" is written per required
			// group. The loop stops at the first null name.
			String[] groupVisible = _entryGroupType.getEntryGroupTypesRequired();

			for(int f=0; groupVisible!=null && f<groupVisible.length &&
									   	groupVisible[f] != null ; f++)
			{
				UtilityGenerateHtml.HiddenInput("EntryGroupChanged_"+
					GUITemplateUtility.getSelectionListEntryNameFromGroupName(
										fMonitor+"_group", fMonitor, groupVisible[f] ), "false", fInputString); 
			}
        }


        fInputString.outputUnique();

        // Output the profile
        fInputString.outputValues();
        fInputString.outputSearchValues();

        // Output the elementnumber
        fInputString.outputValue("ElementNumber");

        // For a step, the hashcode is reread from the profile under the key "transx" for this
        // element line and stored in the entry. The posted hashcode is then the transaction's,
        // which is the value submitChanges compares for steps.
        if (true == transx) {
            long hashcode = fProfileXML.getHashcode(lineNumber, "transx");
            fEntryObject.setHashcode(hashcode);
        }

        fEntryObject.outputHashcode();
        fInputString.outputIndex();

        // The field count comes from the names list. Each per-field array must have at least this
        // many entries; if one is shorter, the exception is caught below and the fields that
        // follow are not written.
        int size = fFieldNames.size();

        try {
            while (index < size) {
                title = (String) (fFieldTitles.get(index));
                label = (String) (fFieldNames.get(index));
                value = values[index];
                // Each field gets the first choice that applies: hidden input, excluded step
                // field, the SNMP object group select at index 1, an option select, or a plain
                // text edit.
                if (true == hidden[index])
                    UtilityGenerateHtml.HiddenInput(label, value, fInputString);
                else if (true == transx && false == fInTransaxMode[index])
                    UtilityGenerateHtml.HiddenInput(label, "0", fInputString);
                else if (true == fMonitor.equalsIgnoreCase("snmp") && 1 == index) {
                    // Action handed to the object group select: 43 for a step, 14 for an element.
                    if (true == transx)
                        action = 43;
                    else
                        action = 14;

                    String expandedStringValue = null;

                    if (true == fExpanded)
                        expandedStringValue = "true";
                    else
                        expandedStringValue = "false";

                    // An empty or missing group name means no new group was chosen, so the stored
                    // field value is used and the SLA is left alone. A posted name rebuilds the
                    // SLA metric names for that group.
                    String objectgroupname = fInputString.getValue("objectgroupname");

                    OIDGroupsXML oidgroupsXML = XMLData.getOIDGroupsXML();
                    try {
                        // The lock is held until the finally block, so setInput and the reads of
                        // group and OID names happen under it.
                        oidgroupsXML.lock(this);
                        oidgroupsXML.setInput(fInputString);

                        if (null == objectgroupname || objectgroupname.equals("")) {
                            objectgroupname = values[index];
                        } else {
                            // Set SLA
                            String[] objectnames = null;

                            if (true == oidgroupsXML.isValid()) {
                                // Combine the current DVCs names with the name of the oid.
                                String[] dvcnames = GUITemplateUtility.getMonitorDVCMetrics(fMonitor + "_group", fMonitor, null);

                                // Example: DVC names {a, b} and OID names {c} give the list {a, b,
                                // c}. When the OID groups are not valid, objectnames stays null.
                                objectnames = UtilityStringFunction.ConcatArrays(dvcnames, oidgroupsXML.getOIDNames(objectgroupname));
                            }

                            // When the entry's discrete-value SLA does not accept the new names,
                            // the default entry's SLA is taken first. The names are then set on
                            // that SLA.
                            if (false == fEntryObject.getDiscreteValueSLA().isValidListOfNames(objectnames)) {
                                // There is currently no DVC metrics. Get the default DVC metrics.
                                EntryObject defaultEntryObject = fProfileXML.getDefaultEntryObject(fMonitor);
                                defaultEntryObject.setInputString(fInputString);
                                fEntryObject.setDiscreteValueSLA(defaultEntryObject.getDiscreteValueSLA());
                                defaultEntryObject = null;
                            }

                            fEntryObject.getDiscreteValueSLA().setListOfNames(objectnames);
                        }

                        // The current group is put first in the list so that it is the one shown;
                        // nothing is written when the OID groups are not valid.
                        if (true == oidgroupsXML.isValid())
                            UtilityGenerateHtml.SelectAndSubmitNewElements(title, label, UtilityStringFunction.PutFirstInStringArray(oidgroupsXML
                                    .getAllOIDGroupNames(), objectgroupname), "MainForm", expandedStringValue, action, "", fInputString, null);
                    } finally {
                        oidgroupsXML.unlock();
                    }

                } else if (true == optionsFlags[index]) {
                    // For dial, an element gets a hidden Link=IGNORE instead of the select, while
                    // a step gets the select without a script. Every other monitor gets the select
                    // with the field's script.
                    options = fMonitorObject.getOptions(label);
                    if (true == fMonitor.equalsIgnoreCase("dial")) {
                        if (true == transx) {
                            UtilityGenerateHtml.Select(title, label, UtilityStringFunction.PutFirstInStringArray(options, value), fInputString);
                        } else
                            UtilityGenerateHtml.HiddenInput("Link", "IGNORE", fInputString);
                    } else
                        UtilityGenerateHtml.Select(title, label, UtilityStringFunction.PutFirstInStringArray(options, value), scripts[index],
                                fInputString);
                } else {
                    UtilityGenerateHtml.EditDetail(title, value, label, fInputString);
                }
                ++index;
            }
        } catch (ArrayIndexOutOfBoundsException aioe) {
            UtilityErrorlog.Add("Internal error in Entry.edit()", aioe);
        } catch (Exception e) {
            UtilityErrorlog.Add("Internal error in Entry.edit()", e);
        }

        if (transx
                && ((fMonitor.equalsIgnoreCase("http")) || (fMonitor.equalsIgnoreCase("https"))))
            UtilityGenerateHtml.CheckBox("Dynamic Content", "DynamicContent", fEntryObject.getDynamicContent(), fInputString);

        if (fMonitor.equalsIgnoreCase("dns"))
            UtilityGenerateHtml.CheckBox("Use Recursive Lookups", "RecursiveLookups", fEntryObject.getRecursiveLookups(), fInputString);

        // A step cannot change its active state here; the current value is posted back as hidden
        // "true" or "false".
        if (false == transx)
            UtilityGenerateHtml.CheckBox("Active", "ElementActive", fEntryObject.isActive(), fInputString);
        else
            UtilityGenerateHtml.HiddenInput("ElementActive", new Boolean(fEntryObject.isActive()).toString(), fInputString);

        UtilityGenerateHtml.TableEnd(fInputString);

        // Will be list of monitor group reload scripts
		ArrayList reloadScriptList = new ArrayList();


		// Output the Monitor Group and entry group edit box
		if(GUITemplateUtility.containsDynamicMonitor(fMonitor) )
		{
			// Passed to each selection list, so changing a group posts back with the action this
			// page was opened with.
			int currentAction = fInputString.getAction();

			// Get the type(s) associated to the entry object
			_entryGroupType = fEntryObject.getEntryGroupType();

			// Display selections
			String expanded = null;
			if(true == fExpanded)
			{
				expanded = new String("true");
			}
			else
				expanded = new String("false");


			// Now display the Monitor groups
			String[]  monitorGroupsNames = null;

			// On a first open, or when the posted group types equal the entry's, the entry's
			// required types are shown. Otherwise every posted group type is shown.
			if((fExpanded == false && fContracted == false)
				|| (_entryGroupType.equals( fInputString.getAllEntryGroupTypes()) ) )
			{
				monitorGroupsNames =  _entryGroupType.getEntryGroupTypesRequired();
			}
			else
			{
				monitorGroupsNames = fInputString.getAllEntryGroupTypes();
			}

			// Puts the group names in the order of the monitor's static fields before they are
			// drawn.
			monitorGroupsNames = GUITemplateUtility.orderByStaticFields(fMonitor
														+ "_group", fMonitor, monitorGroupsNames );

			for(index=0; index<monitorGroupsNames.length; index++ )
			{
				// A group with no properties is skipped completely: no anchor, table, panel or SLA
				// update.
				Properties prop = GUITemplateUtility.getEntryGroupTitleToSeeEntryNameAndLabel(fMonitor + "_group",
															fMonitor, monitorGroupsNames[index], Arrays.asList( monitorGroupsNames) );

				if(null != prop)
				{
					String gTitle = prop.getProperty("title");
					String gLabel = prop.getProperty("label");
					String gTOSEE = prop.getProperty("tosee");
					String entryName = prop.getProperty("entryname");
					
					// A missing "hidden" property counts as "false", so the group is shown.
					boolean _hidden = Boolean.valueOf(prop.getProperty("hidden")!=null?
											prop.getProperty("hidden"):"false").booleanValue();

					// Set the anchor to the currently selected entry group
					// Useful when elements are in very large list
					UtilityGenerateHtml.AnchorStart("EntryGroupTag_" + entryName, fInputString);
					// The anchor lets the selection list return to this group through
					// "#EntryGroupTag_" plus the entry name.
					UtilityGenerateHtml.AnchorEnd(fInputString);

					// Display the internal monitor edit panel state
					UtilityGenerateHtml.TableStart(90, fInputString);

					if( gTitle != null && !(gTitle.trim().equals("")) )
					{
						UtilityGenerateHtml.imageBar(2, fInputString);
						
						GUITemplateHTML.displayMonitorGroupTitle( gTitle, fInputString );

						UtilityGenerateHtml.BlankLine(fInputString);
					}

					// For each available group create a HTML select list
					StringBuffer entry_label     = new StringBuffer();

					// next list the available monitor groups
					String[] displayValues = GUITemplateUtility.getAllGUIElementValues(fMonitor + "_group",
												fMonitor, entryName, "value", entry_label);
					// Add all element together
					if(_hidden==false)
					{
						GUITemplateHTML.displayMonitorSelectionList( fMonitor + "_group", fMonitor, entryName,
											gLabel, "EntryGroupType_" + entryName, expanded,
											currentAction, "#EntryGroupTag_" + entryName, gTOSEE,
											displayValues, fInputString, monitorGroupsNames, entry_label.toString());

						// For this group Get all the reload/reset java script code to execute
						String[] rscript = GUITemplateUtility.getReloadScriptCode(fMonitor + "_group",
														entryName, entry_label.toString());

						// Copies scripts until the first null entry.
						for(int r=0; rscript!=null && r<rscript.length && rscript[r]!=null ; r++ )
						{
							reloadScriptList.add( rscript[r]);
						}
					}// not Hidden
					
					// display the edit panel for the currently active entry group only
					// Get all the entry group groups to see(s) value
					GUITemplateHTML.displayMonitorConfigurationToEdit( fEntryObject.getEntryGroupType(),
								monitorGroupsNames[index], fInputString);


					// Now compute the DVC for this entry
					String[] displMetricNames = GUITemplateUtility.getMonitorDVCMetrics( fMonitor+"_group",
						 								fMonitor, _entryGroupType.getEntryGroupTypesRequired());

					// SLA Setting section
					if(false == fEntryObject.getDiscreteValueSLA().isValidListOfNames(displMetricNames))
					{
						// currently DVC metrics no possible to be based on the current DVC metrics names.
						// Set the default DVC metrics
						EntryObject defaultEntryObject = fProfileXML.getDefaultEntryObject(fMonitor);
						defaultEntryObject.setInputString(fInputString);
						fEntryObject.setDiscreteValueSLA(defaultEntryObject.getDiscreteValueSLA());
						defaultEntryObject = null;

					}

					// Set the SLA value name;
					fEntryObject.getDiscreteValueSLA().setListOfNames(displMetricNames);

					if(_hidden==false)
					{
						UtilityGenerateHtml.BlankLine(fInputString);
					}

				}// prop != null
			}// for ( all entry group )
		}
		// HTTP proxy settings
        if (fMonitor.equalsIgnoreCase("http")
                || fMonitor.equalsIgnoreCase("https")) {
            // Proxy panel for http and https only. The entry writes its own proxy fields after the
            // Use Proxy checkbox.
            UtilityGenerateHtml.TableStart(90, fInputString);

            UtilityGenerateHtml.imageBar(2, fInputString);
            UtilityGenerateHtml.TableRowStart(fInputString);
            UtilityGenerateHtml.TableCell("left", "<b>Proxy details</b>", 1, 1, fInputString);
            UtilityGenerateHtml.TableRowEnd(fInputString);

            UtilityGenerateHtml.CheckBox("Use Proxy", "UseProxy", fEntryObject.getProxy(), fInputString);
            fEntryObject.outputProxyHtml();
            UtilityGenerateHtml.TableEnd(fInputString);
       }
       // End of Proxy

        UtilityGenerateHtml.TableEnd(fInputString);

        // The expanded form shows the regexp collection for editing; the basic form writes only
        // its values.
        if (true == fMultipleRegexpFlag)
            if (true == fExpanded)
                fEntryObject.outputRegexpCollectionHtml();
            else
                fEntryObject.outputRegexpCollectionValues();

        if (true == fExpanded) {
            if ((true == fMonitor.equalsIgnoreCase("http") || true == fMonitor.equalsIgnoreCase("https")) && (true == transx))
                fEntryObject.outputDynamicIDHtml();

			String []arr = (String[])reloadScriptList.toArray(new String[ reloadScriptList.size()]);

            // The first argument is true for mode 0 (actions 15 and 44), the second is true for
            // elements. The reload scripts from the groups come last.
            fEntryObject.outputSLAHtml((mode == 0), !transx, arr);
        } else {
            if ((true == fMonitor.equalsIgnoreCase("http") || true == fMonitor.equalsIgnoreCase("https")) && (true == transx))
                fEntryObject.outputDynamicIDHiddenInput();

            fEntryObject.outputSLA();
        }

        // Same choice as for regexps: editable parameters when expanded, values only otherwise.
        if (true == fExpanded)
            fEntryObject.outputParameterHtml();
        else
            fEntryObject.outputParameterValues();

        UtilityGenerateHtml.TableStart(90, fInputString);
        UtilityGenerateHtml.TableRowStart(fInputString);
        UtilityGenerateHtml.imageBar(3, fInputString);

        UtilityGenerateHtml.TableCellStart("right", 20, fInputString);

        UtilityGenerateHtml.ImageButton("submit", "Submit changes", fInputString);

        UtilityGenerateHtml.TableCellEnd(fInputString);
        // The form ends before the cancel and resize images, so those are not part of the posted
        // form.
        UtilityGenerateHtml.FormEnd(fInputString);
        UtilityGenerateHtml.ImageToClose("cancel", "Cancel changes", "left", fInputString);

        /*
         * Offer a resize button that switches between the advanced
         * (expanded) and the basic (contracted) configuration.
         */

        if (true == fExpanded) {
            // Button to contract the form
            UtilityGenerateHtml.ImageToResize1(fInputString.getAction(), "false", "contract", "right", dimensions[0], dimensions[1],"Basic Configuration", fInputString);
        }
        else {
            // Button to expand the form
            UtilityGenerateHtml.ImageToResize1(fInputString.getAction(), "true", "expand", "right", dimensions[0], dimensions[1], "Advanced Configuration", fInputString);
        }

        UtilityGenerateHtml.TableRowEnd(fInputString);
        UtilityGenerateHtml.imageBar(3, fInputString);
        UtilityGenerateHtml.TableEnd(fInputString);
        UtilityGenerateHtml.JSStart(fInputString);

        // The monitor's own script is written last, after all form fields it may refer to.
        fInputString.write(fMonitorObject.getScript());

        UtilityGenerateHtml.JSEnd(fInputString);
        UtilityGenerateHtml.PageEnd(fInputString);
        return true;
    }


    /**
     * Submit any changes made to an entry
     */
    public final void submitChanges() {
        int mode = 0;
        int action = 0;
        long hashcode = 0;

        // The profile stays locked for the whole update, and the finally block unlocks it on every
        // return path.
        try {
            fProfileXML.lock(this);

            // Access 0: the user is sent to page 11 and the refusal is logged at level 2 without
            // touching the profile.
            if (0 == fProfileAccess) {
                fInputString.setNextPage(11);
                fInputString.setSubmissionStatus(false);
                fInputString.setErrorMessage("User " + fInputString.getUserName()
                        + " does not have permission to edit elements");
                UtilityErrorlog.Add("User " + fInputString.getUserName() + " does not have permission to change edit elements",
                        2);
                return;
            }

            // Action 56 sets mode 1 and action 45 marks a step. Either one makes the success
            // action 53 below.
            if (fInputString.getAction() == 56)
                mode = 1;

            if (fInputString.getAction() == 45)
                action = 1;

            // get the hashcode
            // then test hashcode against new one

            int lineNumber = fEntryObject.getLineNumberInt();

            if (1 == action) {

                // The step's returned object is not used here; the hashcode compared is the
                // transaction's, read under the key "transx".
                fProfileXML.getTransactionStep(lineNumber, fInputString.getStepNumber(), fEntryObject.getMonitor());

                hashcode = fProfileXML.getHashcode(lineNumber, "transx");

                fEntryObject.setInputString(fInputString);

                // A step whose stored hashcode changed since the form was made goes to page 53; an
                // element in the same case goes to fNextPage.
                if (hashcode != fEntryObject.getHashcode()) {
                    fInputString.setNextPage(53);
                    fInputString.setErrorMessage("Entry has been updated by another user");
                    fInputString.setSubmissionStatus(false);
                    return;
                }
            } else {
                hashcode = fProfileXML.getHashcode(lineNumber, fMonitor);

                if (fEntryObject.getHashcode() != hashcode) {
                    fInputString.setNextPage(fNextPage);
                    fInputString.setErrorMessage("Entry has been updated by another user");
                    fInputString.setSubmissionStatus(false);
                    return;
                }
            }

            // Steps are written back by element line and step number, elements by monitor and
            // line. A false result is reported as a write failure.
            if (1 == action) {
                if (false == fProfileXML.setTransactionStep(fEntryObject, lineNumber, fInputString.getStepNumber(), fMonitor)) {
                    fInputString.setNextPage(fNextPage);
                    fInputString.setErrorMessage("Failed to write changes to file");
                    fInputString.setSubmissionStatus(false);
                    return;
                }
            } else {
                if (false == fProfileXML.setEntryObject(fMonitor, lineNumber, fEntryObject)) {
                    fInputString.setNextPage(fNextPage);
                    fInputString.setErrorMessage("Failed to write changes to file");
                    fInputString.setSubmissionStatus(false);
                    return;
                }
            }

            // Example: a step (action 45) or mode 1 (action 56) continues with action 53; an
            // element in mode 0 continues with 11 or 30.
            if (1 == mode || 1 == action)
                fInputString.setAction(53);
            else {
                fInputString.setAction(fNextPage);
            }

            fInputString.setSubmissionStatus(true);
        } finally {
            fProfileXML.unlock();
        }

    }

    /**
     * Display a warning page requesting the user to confirm deletion of an element
     */
    public final void deleteWarning() {
        // The entry is reloaded from the profile by its posted line number, so the page shows
        // current data and posts the current hashcode. No lock is taken and no hashcode is checked
        // here.
        int lineNumber = fEntryObject.getLineNumberInt();
        
        EntryObject entry = fProfileXML.getEntryObject(fMonitor, lineNumber);

        fEntryObject = entry;
        fEntryObject.setInputString(fInputString);

        UtilityGenerateHtml.PageStart("Netcool/ISM Warning Delete Element", true, 0, fInputString, false);

        // Table begins
        UtilityGenerateHtml.TableStart(90, fInputString);

        UtilityGenerateHtml.FormStart(fInputString);

        // Shows the element's visible fields and its active state above the warning.
        UtilityGenerateHtml.DisplayElement(fEntryObject.getFieldsShown(), fInputString, fEntryObject.isActive());

        UtilityGenerateHtml.PageName(5, "WARNING!", fInputString);
        UtilityGenerateHtml.WarningMessage1("This " + fMonitor.toUpperCase() + " element is about " + "to be removed from the configuration file.",
                "Delete", fInputString);

        UtilityGenerateHtml.DeleteSLAWarning1(fInputString);

        // The delete form carries the request values, line number, hashcode and action 19 that the
        // delete step reads.
        fInputString.outputUnique();
        fInputString.outputValues();
        fInputString.outputSearchValues();
        fEntryObject.outputLineNumber();
        fEntryObject.outputHashcode();
        fInputString.outputIndex();

        UtilityGenerateHtml.OutputAction(19, fInputString);

        UtilityGenerateHtml.imageBar(4, fInputString);

        /*
         * The cancel button returns to the search results
         * or to the list of elements.
         */
        int nextAction = 0;

        // Cancel returns to 30 only when the request had search text, otherwise to 11.
        if (30 == fNextPage)
            nextAction = 30;
        else
            nextAction = 11;

        /*
         * Put the delete buttons in a table on a single line
         */
        UtilityGenerateHtml.TableRowStart(fInputString);
        UtilityGenerateHtml.TableCellStart("right", 49, fInputString);
        UtilityGenerateHtml.ImageButton("delete", "Delete element ", 71, 22, fInputString);
        UtilityGenerateHtml.TableCellEnd(fInputString);
        UtilityGenerateHtml.FormEnd(fInputString);

        // A second, separate form for the cancel button carries only the request values, index,
        // search values and the return action.
        UtilityGenerateHtml.FormStart(fInputString);

        fInputString.outputValues();
        fInputString.outputIndex();
        fInputString.outputSearchValues();

        UtilityGenerateHtml.TableCellStart("left", 33, fInputString);
        UtilityGenerateHtml.ImageButton("cancel", "Cancel delete", 71, 22, fInputString);

        UtilityGenerateHtml.OutputAction(nextAction, fInputString);

        UtilityGenerateHtml.TableCellEnd(fInputString);
        UtilityGenerateHtml.FormEnd(fInputString);

        UtilityGenerateHtml.TableRowEnd(fInputString);
        UtilityGenerateHtml.imageBar(4, fInputString);
        UtilityGenerateHtml.TableEnd(fInputString);
        UtilityGenerateHtml.PageEnd(fInputString);

        return;
    }

    /**
     * Delete an element from the Netcool configuration file.
     * Also delete any datalogs which may exist for the element
     *
     * @param checkHashcode Whether or not to check the hashcode of the element before deleting
     * @param writeToFile   Whether or not to write the results to the configuration file
     */
    public final void delete(boolean checkHashcode, boolean writeToFile) {
        int lineNumber = 0;

        try {

            // The lock is held for the whole deletion and released in the finally block.
            fProfileXML.lock(this);

            if (0 == fProfileAccess) {
                fInputString.setNextPage(11);
                fInputString.setSubmissionStatus(false);
                fInputString.setErrorMessage("User " + fInputString.getUserName() + " does not have permission to change "
                        + "delete elements");
                UtilityErrorlog.Add("User " + fInputString.getUserName() + " does not have permission to delete elements",
                        2);
                return;
            }

            // A non-zero line number from the request overrides fLineNumber; a 0 keeps the value
            // given through setLineNumber.
            lineNumber = fInputString.getLineNumber();

            if (lineNumber != 0)
                fLineNumber = lineNumber;

            // When checkHashcode is false, the stale-entry check is skipped.
            if (true == checkHashcode) {
                if (fEntryObject.getHashcode() != fProfileXML.getHashcode(fLineNumber, fMonitor)) {
                    fInputString.setNextPage(fNextPage);
                    fInputString.setSubmissionStatus(false);
                    fInputString.setErrorMessage("Entry has been updated by another user");
                    return;
                }
            }

            // store the entry
            EntryObject entry = fProfileXML.getEntryObject(fMonitor, fLineNumber);

            // The datalog directory name is read before the entry is removed, because it cannot be
            // read afterwards.
            String datalogsSubDirectory = entry.getPartialDatalogFileName();

            boolean deleteSLAs = false;

            // Any DeleteSLA parameter, whatever its value, asks for the entry's SLAs to be removed
            // as well.
            if (null != fInputString.getValue("DeleteSLA"))
                deleteSLAs = true;

            if (false == fProfileXML.removeEntryObject(fMonitor, deleteSLAs, fLineNumber)) {
                fInputString.setNextPage(fNextPage);
                fInputString.setSubmissionStatus(false);
                fInputString.setErrorMessage("Failed to delete entry");
                return;
            }

            // When writeToFile is false, the file write is skipped, and the counter and datalog
            // steps run straight after the removal.
            if (true == writeToFile) {
                if (false == fProfileXML.writeToFile()) {
                    fInputString.setNextPage(fNextPage);
                    fInputString.setSubmissionStatus(false);
                    fInputString.setErrorMessage("Failed to delete entry");
                    return;
                }
            }

            // When the last element of this monitor goes and the user came from the list (page
            // 11), the monitor status is reset and the next page becomes 10. From a search (30)
            // the page stays 30.
            Server.DecrementNumberOfElements(fProfile, fMonitor);

            if (0 == Server.GetNumberOfElements(fProfile, fMonitor)) {
                // No elements left for this monitor
                if (11 == fNextPage) {
                    Server.ResetMonitorStatus(fProfile, fMonitor);
                    fNextPage = 10;
                }
            }

            // The datalogs are moved after the profile was changed. On failure an error is
            // reported, but the entry stays removed.
            if (false == DeleteDatalogs(datalogsSubDirectory)) {
                fInputString.setNextPage(fNextPage);
                fInputString.setSubmissionStatus(false);
                fInputString.setErrorMessage("Failed to delete datalogs directory for this entry");
                return;
            }

            fInputString.setAction(fNextPage);
            fInputString.setSubmissionStatus(true);

        } finally {
            fProfileXML.unlock();
        }

    }

    /**
     * Move any datalogs associated with an entry to a "deleted" directory
     * @param datalogsSubDirectory Name of the directory to remove contents
     * @return True if the directory contents removed successfully
     */
    private boolean DeleteDatalogs(String datalogsSubDirectory) {
        // Example with separator '/', home "/h", profile "p1" and subdirectory "d1": src is
        // "/h/ism/datalogs/p1/d1" and dst is "/h/ism/datalogs/p1/deleted/d1".
        char separator = Monitor.GetSeparator();

        String nchome = Monitor.GetNChome();

        File deletedDirectory = null;

        String profileDatalogsDirectoryPath = nchome + separator + "ism" + separator + "datalogs" + separator + fProfile + separator;

        String deletedDirectoryPath = profileDatalogsDirectoryPath + "deleted";

        deletedDirectory = new File(deletedDirectoryPath);

        // Only the last directory level is created. Failing to create it returns false before any
        // move.
        if (false == deletedDirectory.exists())
            if (false == deletedDirectory.mkdir())
                return false;

        String srcDatalogsDirectoryPath = profileDatalogsDirectoryPath + datalogsSubDirectory;

        String dstDatalogsDirectoryPath = deletedDirectoryPath + separator + datalogsSubDirectory;

        int counter = 0;

        // On architecture 0 the move is retried up to six times, 5 seconds apart
        if (Monitor.GetArchitecture() == 0) {
            // Trace: each failed move sleeps 5 s and counts one. The sixth failure reaches 6, so
            // there are six attempts and 30 s of waiting before false. An interrupt during a sleep
            // also returns false.
            while (false == UtilityFileFunction.MoveFileOrDir(srcDatalogsDirectoryPath, dstDatalogsDirectoryPath)) {
                try {
                    Thread.sleep(5000);
                    ++counter;
                    if (6 == counter) {
                        return false;
                    }
                } catch (InterruptedException ie) {
                    return false;
                }
            }
        } else {
            // On any other architecture the move is tried once.
            if (false == UtilityFileFunction.MoveFileOrDir(srcDatalogsDirectoryPath, dstDatalogsDirectoryPath)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Display a page to input information for a new element or step
     * @return True if the display was created successfully
     */
    public final boolean createNew() {
        int index = 0;
        int action = 0;

        String elementNumber = null;
        String title;
        String label;
        String value;

        String[] fSLAFieldValues = {"FilterGood0", "FilterGood1" };
        String[] options = null;
        int counter = 0;

        // Line of the element in the request. It is posted as ElementNumber when a step is added.
        elementNumber = new Integer(fInputString.getLineNumber()).toString();

        if (null == fProfileXML)
            return false;

        // A first open starts from the monitor's default entry. After a resize, the entry built
        // from the posted form is kept.
        if (!fExpanded && !fContracted) {
            fEntryObject = fProfileXML.getDefaultEntryObject(fMonitor);
            fEntryObject.setInputString(fInputString);
        }

        boolean transx = false;

        // Action 12 adds an element; any other action adds a step.
        if (12 == fInputString.getAction())
            transx = false;
        else
            transx = true;

        // Same descriptor reads as in edit, chosen by element or step mode.
        fFieldsToCheck = fMonitorObject.getFieldsToCheck(transx);
        fFieldNamesToCheck = fMonitorObject.getFieldNamesToCheck(transx);
        fFieldTypesToCheck = fMonitorObject.getFieldTypesToCheck(transx);
        boolean[] optionsFlags = fMonitorObject.getOptionsFlags();
        boolean[] hidden = fMonitorObject.getHidden();
        int[] dimensions = fMonitorObject.GetBoxDimensions(fExpanded);

        String[] scripts = fMonitorObject.getScripts();
        String[] values = fEntryObject.getFieldValues();

        String title1;

        if (false == transx)
            title1 = "Element ";
        else
            title1 = "Step ";

        if (true == fExpanded)
            UtilityGenerateHtml.PageStart(title1 + fMonitor.toUpperCase() + " Add (Advanced Configuration)", false, 0, false, fInputString, false);
        else
            UtilityGenerateHtml.PageStart(title1 + fMonitor.toUpperCase() + " Add (Basic Configuration)", false, 0, false, fInputString, false);

        UtilityGenerateHtml.JSStart(fInputString);


       // checkProxy monitor
       if ((fMonitor.equals("http") || fMonitor.equals("https")))

                  UtilityGenerateHtml.JSCheckProxyFields("MainForm",
                                           ProxyObject.getFieldsNamesToCheck(),
					                       ProxyObject.getFieldsToCheck(),
					                       ProxyObject.getFieldsTypesToCheck(), fInputString);
       // end of Proxy


		// Check fields for required monitors
		if( GUITemplateUtility.containsDynamicMonitor(fMonitor) )
		{
			_entryGroupType = fEntryObject.getEntryGroupType();

			if(_entryGroupType != null )
			{
				String[] groupTypeRequired =  _entryGroupType.getEntryGroupTypesRequired(fMonitor);

				// Perform the checking of information
				GUITemplateHTML.JSCheckMonitorFields("MainForm", fMonitor,  groupTypeRequired, fInputString);
			}
		}

        if (true == fExpanded)
            UtilityGenerateHtml.JSCheckSLAFields("MainForm", fSLAFieldValues, fInputString);

        UtilityGenerateHtml.JSResizeWindow1("MainForm", fInputString);
        UtilityGenerateHtml.JSDismissHandler(fInputString);

        if (true == transx || false == fExpanded)
            UtilityGenerateHtml.JSCheckBasicFields("MainForm", fFieldsToCheck, fFieldNamesToCheck, fFieldTypesToCheck, false, fMonitor,
                    transx, fInputString);
        else
            UtilityGenerateHtml.JSCheckBasicFields("MainForm", fFieldsToCheck, fFieldNamesToCheck, fFieldTypesToCheck, true, fMonitor,
                    transx, fInputString);

        UtilityGenerateHtml.JSEnd(fInputString);

        UtilityGenerateHtml.DismissFormStart("MainForm", fInputString);

        // An element posts action 13; a step posts 38 and the element number it belongs to.
        if (false == transx) {
            UtilityGenerateHtml.OutputAction(13, fInputString);

            // Table header
            UtilityGenerateHtml.TableStart(100, fInputString);
            UtilityGenerateHtml.TableRowStart(fInputString);
            UtilityGenerateHtml.TableCell("center", "Adding an element - " + fMonitor.toUpperCase(), 1, 2, fInputString);
            UtilityGenerateHtml.TableRowEnd(fInputString);
            UtilityGenerateHtml.BlankLine(fInputString, 1);
            UtilityGenerateHtml.TableEnd(fInputString);
        } else {
            UtilityGenerateHtml.OutputAction(38, fInputString);
            UtilityGenerateHtml.HiddenInput("ElementNumber", elementNumber, fInputString);

            // Table header
            UtilityGenerateHtml.TableStart(100, fInputString);
            UtilityGenerateHtml.TableRowStart(fInputString);
            UtilityGenerateHtml.TableCell("center", "Adding a step - " + fMonitor.toUpperCase(), 1, 2, fInputString);
            UtilityGenerateHtml.TableRowEnd(fInputString);
            UtilityGenerateHtml.BlankLine(fInputString, 1);
            UtilityGenerateHtml.TableEnd(fInputString);
        }

		// Add Hidden input with the states of the various monitor groups
		UtilityGenerateHtml.HiddenInput("Contracted", "", fInputString);
        UtilityGenerateHtml.HiddenInput("Expanded", "", fInputString);

		// _entryGroupType is set above only for dynamic monitors; otherwise it holds whatever
		// value it had before.
		if(_entryGroupType != null)
        {
			String[] groupVisible = _entryGroupType.getEntryGroupTypesRequired();

			for(int f=0; groupVisible!=null && f<groupVisible.length &&
									   	groupVisible[f] != null ; f++)
			{
				UtilityGenerateHtml.HiddenInput("EntryGroupChanged_"+
					GUITemplateUtility.getSelectionListEntryNameFromGroupName(
										fMonitor+"_group", fMonitor, groupVisible[f] ), "false", fInputString);
			}
        }


        fInputString.outputUnique();
        fInputString.outputIndex();

        // Output the profile
        fInputString.outputValues();

        /*  If using default attributes
         * simply use "Basic Configuration value and SLA are
         * those of the created configuration.
         */
        if (false == fExpanded && false == fContracted) {
            // Only a first open posts UseDefaultSLA, so submitNew copies the default SLAs. After a
            // resize the field is not written and the SLAs shown in the form are kept.
            UtilityGenerateHtml.HiddenInput("UseDefaultSLA", "True", fInputString);
        } // End -if- using default attributes

        UtilityGenerateHtml.TableStart(90, fInputString);
        counter = 0;
        // Same per-field rules and bounds as the loop in edit, using counter as the index.
        int size = fFieldNames.size();

        try {
            while (counter < size) {
                title = (String) (fFieldTitles.get(counter));
                label = (String) (fFieldNames.get(counter));
                value = values[counter];
                if (true == hidden[counter])
                    UtilityGenerateHtml.HiddenInput(label, value, fInputString);
                else if (true == transx && false == fInTransaxMode[counter])
                    UtilityGenerateHtml.HiddenInput(label, "0", fInputString);
                else {
                    // The object group select posts 37 for a step or 12 for an element, the same
                    // actions that open this page.
                    if (true == fMonitor.equalsIgnoreCase("snmp") && 1 == counter) {
                        if (true == transx)
                            action = 37;
                        else
                            action = 12;

                        String expandedStringValue = null;

                        if (true == fExpanded)
                            expandedStringValue = "true";
                        else
                            expandedStringValue = "false";

                        // get the value of the current selection from the form input

                        String objectgroupname = fInputString.getValue("objectgroupname");

                        OIDGroupsXML oidgroupsXML = XMLData.getOIDGroupsXML();
                        try {
                            oidgroupsXML.lock(this);
                            oidgroupsXML.setInput(fInputString);

                            // No posted group name keeps the default value and SLA; a posted name
                            // rebuilds the SLA metric names as in edit.
                            if (null == objectgroupname || objectgroupname.equals("")) {
                                objectgroupname = values[counter];
                            } else {
                                // Set SLA
                                String[] objectnames = null;

                                if (true == oidgroupsXML.isValid()) {
                                    // Combine the current DVCs names with the name of the oid.

                                    String[] dvcnames = GUITemplateUtility.getMonitorDVCMetrics(fMonitor + "_group", fMonitor, null);

                                    objectnames = UtilityStringFunction.ConcatArrays(dvcnames, oidgroupsXML.getOIDNames(objectgroupname));
                                }

                                // When the SLA does not accept the combined names, it is replaced
                                // from a fresh default entry before the names are set.
                                if (false == fEntryObject.getDiscreteValueSLA().isValidListOfNames(objectnames)) {
                                    // There is currently no DVC metrics. Get the default DVC metrics.
                                    EntryObject defaultEntryObject = fProfileXML.getDefaultEntryObject(fMonitor);
                                    defaultEntryObject.setInputString(fInputString);
                                    fEntryObject.setDiscreteValueSLA(defaultEntryObject.getDiscreteValueSLA());
                                    defaultEntryObject = null;
                                }

                                fEntryObject.getDiscreteValueSLA().setListOfNames(objectnames);
                            }

                            if (true == oidgroupsXML.isValid())
                                UtilityGenerateHtml.SelectAndSubmitNewElements(title, label, UtilityStringFunction.PutFirstInStringArray(oidgroupsXML
                                        .getAllOIDGroupNames(), objectgroupname), "MainForm", expandedStringValue, action, "", fInputString, null);
                        } finally {
                            oidgroupsXML.unlock();
                        }

                    } else if (true == optionsFlags[counter]) {
                        options = fMonitorObject.getOptions(label);
                        if (true == fMonitor.equalsIgnoreCase("dial")) {
                            if (true == transx) {
                                UtilityGenerateHtml.Select(title, label, UtilityStringFunction.PutFirstInStringArray(options, value),
                                        fInputString);
                            } else
                                UtilityGenerateHtml.HiddenInput("Link", "IGNORE", fInputString);

                        } else
                            UtilityGenerateHtml.Select(title, label, UtilityStringFunction.PutFirstInStringArray(options, value),
                                    scripts[counter], fInputString);

                    } else {
                        UtilityGenerateHtml.EditDetail(title, value, label, fInputString);
                    }
                }
                ++counter;
            }
        } catch (ArrayIndexOutOfBoundsException aioe) {
            // Logged so that the rest of the page is still written.
            UtilityErrorlog.Add("Internal error in Entry.createNew(), bug detected", aioe);
        } catch (Exception e) {
            UtilityErrorlog.Add("Internal error in Entry.createNew()", e);
        }

        if (transx
                && ((fMonitor.equalsIgnoreCase("http")) || (fMonitor.equalsIgnoreCase("https"))))
            UtilityGenerateHtml
                    .CheckBox("Dynamic Content", "DynamicContent", fEntryObject.getDynamicContent(), fInputString);

        if (fMonitor.equalsIgnoreCase("dns"))
            UtilityGenerateHtml.CheckBox("Use Recursive Lookups", "RecursiveLookups", fEntryObject.getRecursiveLookups(), fInputString);

        // As in edit, a step carries the active state as a hidden value instead of a checkbox.
        if (false == transx)
            UtilityGenerateHtml.CheckBox("Active", "ElementActive", fEntryObject.isActive(), fInputString);
        else
            UtilityGenerateHtml.HiddenInput("ElementActive", new Boolean(fEntryObject.isActive()).toString(), fInputString);

        UtilityGenerateHtml.TableEnd(fInputString);

		// Will be list of monitor group reload scripts
		ArrayList monGrpListReload = new ArrayList();

		// Output the Monitor Group and entry group edit box
		if(GUITemplateUtility.containsDynamicMonitor(fMonitor) )
		{
			// Get the type(s) associated to the entry object
			_entryGroupType = fEntryObject.getEntryGroupType();

			// Display selections
			String expanded = null;
			if(true == fExpanded)
			{
				expanded = new String("true");
			}
			else
				expanded = new String("false");


			// Action given to the group selection lists: 37 for a step, 12 for an element.
			int formAction = -1;

			// Get the action
			if(true == transx)
			{
				formAction= 37;
			}
			else
				formAction = 12;


			// Now display the Monitor groups
			String[]  monitorGroupsNames = null;

			// A fresh open shows only the required groups. Otherwise the posted group types are
			// shown when they equal the entry's, else the entry's own.
			if(fExpanded == false && fContracted == false)
			{
				// Only the required group types are shown on a first open.
				monitorGroupsNames =  _entryGroupType.getEntryGroupTypesRequired();
			}
			else if(_entryGroupType.equals( fInputString.getAllEntryGroupTypes()) )
			{
				monitorGroupsNames = fInputString.getAllEntryGroupTypes();
			}
			else
			{
				monitorGroupsNames = _entryGroupType.getEntryGroupTypesRequired();
			}

			// Ordered by the monitor's static fields, as in edit.
			monitorGroupsNames = GUITemplateUtility.orderByStaticFields(fMonitor
									+ "_group", fMonitor, monitorGroupsNames );

			for(index=0; index<monitorGroupsNames.length; index++ )
			{
				Properties prop = GUITemplateUtility.getEntryGroupTitleToSeeEntryNameAndLabel(fMonitor + "_group",
										fMonitor, monitorGroupsNames[index], Arrays.asList( monitorGroupsNames) );

				String gTitle = prop.getProperty("title");
				String gLabel = prop.getProperty("label");
				String gTOSEE = prop.getProperty("tosee");
				String entryName = prop.getProperty("entryname");
				// A missing "hidden" property counts as "false".
				boolean _hidden = Boolean.valueOf(prop.getProperty("hidden")!=null?
											prop.getProperty("hidden"):"false").booleanValue();


				// Set the anchor to the currently selected entry group
				// Useful when elements are in very large list
				UtilityGenerateHtml.AnchorStart("EntryGroupTag_" + entryName, fInputString);
				UtilityGenerateHtml.AnchorEnd(fInputString);

				// Display the internal monitor edit panel state
				UtilityGenerateHtml.TableStart(90, fInputString);

				if( gTitle != null && !(gTitle.trim().equals("")) )
				{
					UtilityGenerateHtml.imageBar(2, fInputString);


					GUITemplateHTML.displayMonitorGroupTitle( gTitle, fInputString );

					UtilityGenerateHtml.BlankLine(fInputString);
				}

				// For each available group create a HTML select list
				StringBuffer entry_label     = new StringBuffer();

				// next list the available monitor groups
				String[] displayValues = GUITemplateUtility.getAllGUIElementValues(fMonitor + "_group",
												fMonitor, entryName, "value", entry_label);
				// Hidden groups get no selection list and add no reload scripts, but their
				// configuration panel and SLA names are still written below.
				if(_hidden==false)
				{
					GUITemplateHTML.displayMonitorSelectionList( fMonitor + "_group", fMonitor, entryName,
										gLabel, "EntryGroupType_" + entryName, expanded,
										formAction, "#EntryGroupTag_" + entryName, gTOSEE,
										displayValues, fInputString, monitorGroupsNames, entry_label.toString());

					// For this group Get all the reload/reset java script code to execute
					String[] rscript = GUITemplateUtility.getReloadScriptCode(fMonitor + "_group",
														entryName, entry_label.toString());

					for(int r=0; rscript!=null && r<rscript.length && rscript[r]!=null ; r++ )
					{
						monGrpListReload.add( rscript[r]);
					}
				}// not hidden

				// display the edit panel for the currently active entry group only
				// Get all the entry group groups to see(s) value
				GUITemplateHTML.displayMonitorConfigurationToEdit( _entryGroupType,
						monitorGroupsNames[index], fInputString);

				// Now compute the DVC for this entry

				String[] displMetricNames = GUITemplateUtility.getMonitorDVCMetrics( fMonitor+"_group",
													fMonitor, _entryGroupType.getEntryGroupTypesRequired());

				// SLA Setting section
				if(false == fEntryObject.getDiscreteValueSLA().isValidListOfNames(displMetricNames))
				{
					// currently DVC metrics no possible to be based on the current DVC metrics names.
					// Set the default DVC metrics
					EntryObject defaultEntryObject = fProfileXML.getDefaultEntryObject(fMonitor);
					defaultEntryObject.setInputString(fInputString);
					fEntryObject.setDiscreteValueSLA(defaultEntryObject.getDiscreteValueSLA());
					defaultEntryObject = null;

				}

				// Set the SLA value name;
				fEntryObject.getDiscreteValueSLA().setListOfNames(displMetricNames);

				if(_hidden==false)
				{
					UtilityGenerateHtml.BlankLine(fInputString);
				}
			}// for ( all required monitor )

		// End table
		UtilityGenerateHtml.TableEnd(fInputString);
		
		} // if ()

        if (fMonitor.equalsIgnoreCase("http")
                || fMonitor.equalsIgnoreCase("https")) {
            UtilityGenerateHtml.TableStart(90, fInputString);

            UtilityGenerateHtml.imageBar(2, fInputString);
            UtilityGenerateHtml.TableRowStart(fInputString);
            UtilityGenerateHtml.TableCell("left", "Proxy details", 1, 1, fInputString);
            UtilityGenerateHtml.TableRowEnd(fInputString);

            UtilityGenerateHtml.CheckBox("Use Proxy", "UseProxy", fEntryObject.getProxy(), fInputString);
            fEntryObject.outputProxyHtml();
            UtilityGenerateHtml.TableEnd(fInputString);
        }

        if (true == fMultipleRegexpFlag)
            if (true == fExpanded)
                fEntryObject.outputRegexpCollectionHtml();
            else
                fEntryObject.outputRegexpCollectionValues();

        if (true == fExpanded) {
            if ((true == fMonitor.equalsIgnoreCase("http") || true == fMonitor.equalsIgnoreCase("https")) && (true == transx))
                fEntryObject.outputDynamicIDHtml();

			String []arr = (String[])monGrpListReload.toArray(new String[ monGrpListReload.size()]);

			// The first argument is always true when adding; the second is true for elements.
			fEntryObject.outputSLAHtml(true, !transx, arr );
        } else {
            if ((true == fMonitor.equalsIgnoreCase("http") || true == fMonitor.equalsIgnoreCase("https")) && (true == transx))
                fEntryObject.outputDynamicIDHiddenInput();

            fEntryObject.outputSLA();
        }

        if (true == fExpanded)
            fEntryObject.outputParameterHtml();
        else
            fEntryObject.outputParameterValues();

        UtilityGenerateHtml.TableStart(90, fInputString);
        UtilityGenerateHtml.imageBar(3, fInputString);
        UtilityGenerateHtml.TableRowStart(fInputString);

        UtilityGenerateHtml.TableCellStart("right", 25, fInputString);
        UtilityGenerateHtml.ImageButton("submit", "Submit changes", fInputString);
        UtilityGenerateHtml.TableCellEnd(fInputString);

        // The form ends before the cancel and resize controls.
        UtilityGenerateHtml.FormEnd(fInputString);

        /*
         * In this case we remember that these refer
         * a newly created element or step.
         */
        if (true == transx)
            UtilityGenerateHtml.ImageToClose("cancel", "Cancel new step", "left", fInputString);
        else
            UtilityGenerateHtml.ImageToClose("cancel", "Cancel new element", "left", fInputString);

        /*
         * Offer a resize button that switches between the advanced
         * (expanded) and the basic (contracted) configuration.
         */

        if (true == fExpanded) {
            // Switches back to the basic form using the current action; the size comes from the
            // descriptor's box dimensions for this form.
            UtilityGenerateHtml.ImageToResize1(fInputString.getAction(), "false", "contract", "right", dimensions[0], dimensions[1], "Basic Configuration", fInputString);
        }

                else {
               // Button to expand the form

                  UtilityGenerateHtml.ImageToResize1(fInputString.getAction(), "true", "expand", "right", dimensions[0], dimensions[1], "Advanced Configuration", fInputString);
        }

        UtilityGenerateHtml.TableRowEnd(fInputString);

        UtilityGenerateHtml.imageBar(3, fInputString);
        UtilityGenerateHtml.TableEnd(fInputString);
        UtilityGenerateHtml.JSStart(fInputString);

        // The monitor's script comes after all fields it may use.
        fInputString.write(fMonitorObject.getScript());

        UtilityGenerateHtml.JSEnd(fInputString);
        UtilityGenerateHtml.PageEnd(fInputString); // end of page
        return true;
    }

    /**
     * Save the information for a new element or step to the Netcool configuration file
     */
    public final void submitNew() {
        try {

            // The lock is released in the finally block on every return.
            fProfileXML.lock(this);

            // An empty description is replaced with the entry's default one before the access
            // check.
            if (fEntryObject.getDescription().equals(""))
                fEntryObject.setDefaultDescription();

            fEntryObject.getFieldValues();

            // Access 0 returns to page 11 and logs the refusal at level 2 before anything is
            // added.
            if (0 == fProfileAccess) {
                fInputString.setNextPage(11);
                fInputString.setSubmissionStatus(false);
                fInputString.setErrorMessage("User " + fInputString.getUserName() + " does not have permission to add new elements");
                UtilityErrorlog.Add("User " + fInputString.getUserName() + " does not have permission to add new elements",
                        2);
                return;
            }

            // Copy the SLA from the default object to the brand new EntryObject
            EntryObject defaultEntryObject = fProfileXML.getDefaultEntryObject(fMonitor);
            // The default entry is read on every call; its SLAs are copied only when UseDefaultSLA
            // was posted.
            defaultEntryObject.setInputString(fInputString);

            if (true == fUseDefaultSLA) {
                fEntryObject.setDiscreteValueSLA(defaultEntryObject.getDiscreteValueSLA());
                fEntryObject.setThresholdSLA(defaultEntryObject.getThresholdSLA());
            }

            // The entry is added, then the whole profile is written. When the write fails the next
            // page is 11 with an error, and the element counter is not changed.
            fProfileXML.addEntryObject(fMonitor, fEntryObject);

            if (false == fProfileXML.writeToFile()) {
                fInputString.setNextPage(11);
                fInputString.setErrorMessage("Failed to create new entry");
                fInputString.setSubmissionStatus(false);
                return;
            }

            // Success always returns to page 11, even when the request came from a search, and
            // raises the monitor's element count by one.
            fInputString.setAction(11);
            fInputString.setSubmissionStatus(true);

            Server.IncrementNumberOfElements(fProfile, fMonitor);

            return;
        } finally {
            fProfileXML.unlock();
        }

    }

    /**
     * The access rights of the user are checked and the hashcode of this element is compared to that read from the Netcool config file.
     * If the hashcodes correspond then the user can proceed to editing the entry
     */
    public final void checkBeforeEdit() {

        int lineNumber = 0;

        // Access 0 closes the window on error and sends the user to page 11.
        if (0 == fProfileAccess) {
            fInputString.setCloseOnError(true);
            fInputString.setNextPage(11);
            fInputString.setSubmissionStatus(false);
            fInputString.setErrorMessage("User " + fInputString.getUserName() + " does not have permission to edit elements");
            UtilityErrorlog.Add("User " + fInputString.getUserName() + " does not have permission to edit elements",
                    2);
            return;
        }

        lineNumber = fEntryObject.getLineNumberInt();
        // No lock is taken; the posted hashcode is compared with the profile's current one for
        // this line.
        if (fEntryObject.getHashcode() != fProfileXML.getHashcode(lineNumber, fMonitor))
        {
            fInputString.setCloseOnError(true);
            fInputString.setSubmissionStatus(false);
            fInputString.setErrorMessage("Entry has been changed by another user");
            fInputString.setNextPage(fNextPage);
            return;
        } else {
            // Action 14 becomes 15 (edit with mode 0); any other becomes 55 (edit with mode 1).
            if (fInputString.getAction() == 14)
                fInputString.setAction(15);
            else
                fInputString.setAction(55);
            fInputString.setSubmissionStatus(true);
        }
        return;
    }

    /**
     * The current hashcode is read from the configuration file and compared with that of this entry.
     * If the values are identical the user can proceed to delete the element
     */
    public final void checkBeforeDeleteWarning() {
        int lineNumber = fEntryObject.getLineNumberInt();

        // Only the hashcode is checked here; the access type is not read. A match moves on to
        // action 18, the warning page.
        if (fEntryObject.getHashcode() != fProfileXML.getHashcode(lineNumber, fMonitor)) {
            fInputString.setNextPage(fNextPage);
            fInputString.setSubmissionStatus(false);
            fInputString.setErrorMessage("Entry has been updated by another user");
            return;
        } else {
            fInputString.setAction(18);
            fInputString.setSubmissionStatus(true);
        }
    }

    /**
     * Set the activity field for this entry to true or false
     * @param activity Possible values - 28 to activate / 29 to deactivate
     */
    public final void setActivity(int activity) {
        int lineNumber = 0;
        long hashcode = 0;

        try {
            // The hashcode check, reload and write all happen under one lock, released in the
            // finally block.
            fProfileXML.lock(this);
            lineNumber = fEntryObject.getLineNumberInt();
            hashcode = fProfileXML.getHashcode(lineNumber, fMonitor);

			if (fEntryObject.getHashcode() != hashcode) {
                fInputString.setNextPage(fNextPage);
                fInputString.setErrorMessage("Entry has been updated by another user");
                fInputString.setSubmissionStatus(false);
                return;
            }

            // The stored entry replaces the posted one, so only the activity flag changes and the
            // other fields stay as they are in the profile.
            EntryObject entry = fProfileXML.getEntryObject(fMonitor, lineNumber);
            fEntryObject = entry;

            fEntryObject.setInputString(fInputString);

            switch (activity) {
            case 28:
                // A transaction is activated only when its dial steps pass ValidateTransaction.
                if (fMonitor.equalsIgnoreCase("transx")) {
                    if (false == ValidateTransaction()) {
                        fInputString.setNextPage(fNextPage);
                        fInputString.setErrorMessage("Could not activate transaction, Dial sequence mismatch");
                        fInputString.setSubmissionStatus(false);
                        return;
                    }
                }

                fEntryObject.setActivity(true);
                break;
            // Any value other than 28 or 29 leaves the activity unchanged, but the entry is still
            // written back.
            case 29:
                fEntryObject.setActivity(false);
                break;
            }

            fProfileXML.setEntryObject(fMonitor, lineNumber, fEntryObject);

            // The result of this call decides whether success or a write failure is reported.
            if (false == fProfileXML.setEntryObject(fMonitor, lineNumber, fEntryObject)) {
                fInputString.setNextPage(fNextPage);
                fInputString.setErrorMessage("Failed to write changes to file");
                fInputString.setSubmissionStatus(false);
                return;
            }

            // Success continues with fNextPage, 11 or 30.
            fInputString.setAction(fNextPage);
            fInputString.setSubmissionStatus(true);
        } finally {
            fProfileXML.unlock();
        }
    }

    /**
     * Get the next state for this entry to display
     * @return  Next state for this entry
     */
    public final int getNextPage() {
        return fNextPage;
    }

    /**
     * Check that every dial step going "UP" is followed by a matching dial step
     * with the same user name and password before the next "UP".
     */
    private boolean ValidateTransaction() {
        // Field 0 is the user name, field 1 the password and field 2 the exit status. Example:
        // dial UP(u,p) then dial DOWN(u,p) is valid. UP, UP is invalid, a non-UP step with no open
        // UP is invalid, and an UP left open at the end is invalid.
        int lineNumber = fEntryObject.getLineNumberInt();

        boolean validDialSequence = true;

        String username = null;
        String password = null;
        String exitStatus = null;
        EntryObject entry = null;
        ArrayList entryList = fProfileXML.getTransactionSteps(lineNumber);

        // A transaction with no step list counts as valid.
        if (null == entryList)
            return true;

        Iterator iter = entryList.iterator();
        while (true == iter.hasNext() && true == validDialSequence) {
            entry = null;
            try {
                entry = (EntryObject) (iter.next());
            } catch (java.lang.ClassCastException cce) {
                // Items that are not entry objects are skipped.
                continue;
            }

            if (false == entry.getMonitor().equalsIgnoreCase("dial")) {
                continue;
            }

            exitStatus = entry.getFieldValueAt(2);
            if (true == exitStatus.equalsIgnoreCase("UP")) {
                // An UP opens a pair and stores its user name and password; a second UP while one
                // is open fails.
                if (null == username) {
                    username = entry.getFieldValueAt(0);
                    password = entry.getFieldValueAt(1);
                } else {
                    validDialSequence = false;
                    break;
                }
            } else {
                if (null == username) {
                    validDialSequence = false;
                    break;
                }

                if (false == username.equals(entry.getFieldValueAt(0))) {
                    validDialSequence = false;
                    break;
                }

                String temp = entry.getFieldValueAt(1);

                // Passwords must match exactly; a null stored password needs a null step password
                // as well.
                if (null != password && false == password.equals(temp)) {
                    validDialSequence = false;
                    break;
                }

                if (null == password && null != temp) {
                    validDialSequence = false;
                    break;
                }

                // Closes the pair. The password is left as it is and is replaced by the next UP.
                username = null;
            }
        }

        // An UP that was never closed makes the sequence invalid.
        if (null != username)
            validDialSequence = false;

        iter = null;
        username = null;
        password = null;
        entryList = null;

        return validDialSequence;
    }

    /**
     * Perform garbage collection of this entry object
     */
    public final void finalize() throws Throwable {
        // The parent's finalize runs first, then the lists are emptied and all references dropped.
        super.finalize();

        fInputString = null;
        fEntryObject = null;
        fMonitor = null;
        fProfile = null;

        if (null != fFieldTitles) {
            fFieldTitles.clear();
            fFieldTitles = null;
        }

        if (null != fFieldNames) {
            fFieldNames.clear();
            fFieldNames = null;
        }

        fFieldsToCheck = null;
        fFieldNamesToCheck = null;
        fFieldTypesToCheck = null;

        fProfileXML = null;
    }

	// Group type of the entry currently edited
	EntryGroupType _entryGroupType = null;

}
