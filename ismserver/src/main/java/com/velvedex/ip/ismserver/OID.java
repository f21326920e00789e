/*
 * Builds HTML add and edit forms for an object identifier (OID) entry, and applies submitted add,
 * edit and delete requests to the shared OID groups XML store. The constructor parses the request
 * into an OIDObject and caches its names, titles and group name. add() and edit() write a page
 * through UtilityGenerateHtml. submitNew(), submitEdit() and delete() first check total write
 * access, then lock the store, hand it the request, make one change and unlock in a finally block.
 * Each outcome is reported back on the request as a next page or action, a submission status and
 * an error message.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

public final class OID implements Serializable
{
	
	private final InputString	fInputString;
	/**
	 * Not final because edit() replaces the object parsed from the request with the one read from
	 * the store.
	 */
	private OIDObject			fOIDObject;
	private final String		fOIDGroupName;
	/**
	 * Written as the third field value when the BPS Calculation checkbox is ticked; edit()
	 * compares the stored third field against the same text to pre-tick it.
	 */
	public static final String	kBPS = "BPS";

	private final String[]		fFieldValues;	
	private final String[]		fNames;
	private final String[]		fTitles;	
	
/**
 * The three arrays are parallel: index i in each gives the label, form field name and type of one
 * field that the generated JavaScript checks.
 */
final String[] fFieldsToCheck = {"Object Value", "Object Name"};
final String[] fFieldNamesToCheck = {"OIDValue", "OIDName"};
final String[] fFieldTypesToCheck = {"STRING", "STRING"};

	/** creates an OID form
	 *@param _InputString contains information to generate form
	 */
	public OID(final InputString _InputString)
	{
		fInputString = _InputString;
		// Every later field lookup, the group name and the line number come from this object, so
		// it must be built before the arrays below are read.
		fOIDObject = new OIDObject(fInputString);
		fFieldValues = fOIDObject.getFieldValues();
		fNames = fOIDObject.getNames();
		fTitles = fOIDObject.getTitles();
		fOIDGroupName = fOIDObject.getGroupName();
	}

	/** outputs form to add object identifier
	 */
	public final void add()
	{
		UtilityGenerateHtml.PageStart("OID Add", false, 0, false, fInputString, false);

		// add a javascript function
		UtilityGenerateHtml.JSStart(fInputString);
		UtilityGenerateHtml.JSDismissHandler(fInputString);

		UtilityGenerateHtml.JSCheckBasicFields("MainForm", fFieldsToCheck, fFieldNamesToCheck, fFieldTypesToCheck, false, fInputString);
		UtilityGenerateHtml.JSCheckBasicFieldsOID(fInputString);
		
		UtilityGenerateHtml.JSEnd(fInputString);

		UtilityGenerateHtml.DismissFormStartOID(fInputString);

		UtilityGenerateHtml.TableStart(100, fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);
		UtilityGenerateHtml.TableCell("center", "Adding a new OID", 1, 2, fInputString);
		UtilityGenerateHtml.TableRowEnd(fInputString);
		UtilityGenerateHtml.BlankLine(fInputString, 1);
		UtilityGenerateHtml.TableEnd(fInputString);

		UtilityGenerateHtml.TableStart(90, fInputString);
		// The bound is fTitles.length, but fNames[i] is read too, so fNames needs at least as many
		// entries as fTitles. Each field starts empty for a new entry.
		for (int i = 0; i < fTitles.length; i++)
			UtilityGenerateHtml.EditDetail(fTitles[i], "", fNames[i], fInputString);

		UtilityGenerateHtml.CheckBox("BPS Calculation", "BPSCalculation", false, fInputString);

		// The action code written here is 67, while edit() writes 69, so the submitted form tells
		// the two cases apart.
		UtilityGenerateHtml.OutputAction(67, fInputString);
		// The group name, profile and unique value are written before FormEnd, so they travel back
		// with the submission.
		fOIDObject.outputGroupName();
		fInputString.outputProfile();
		fInputString.outputUnique();

		UtilityGenerateHtml.TableEnd(fInputString);

		UtilityGenerateHtml.TableStart(90, fInputString);
		UtilityGenerateHtml.imageBar(2, fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);
		UtilityGenerateHtml.TableCellStart("right", 10, fInputString);
		UtilityGenerateHtml.ImageButton("submit", "Submit new OID", fInputString);
		UtilityGenerateHtml.TableCellEnd(fInputString);
		// The form closes before the cancel image, so cancel is outside the form and submits
		// nothing.
		UtilityGenerateHtml.FormEnd(fInputString);
		UtilityGenerateHtml.ImageToClose("cancel", "Cancel new OID", "left", fInputString);
		UtilityGenerateHtml.TableRowEnd(fInputString);
		UtilityGenerateHtml.imageBar(2, fInputString);
		UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.PageEnd(fInputString);
	}

	/** add the OID to disk
	 */
	public final void submitNew()
	{
		// Without total write access the request is refused and logged, and the store is never
		// touched.
		if (false == fInputString.hasTotalWriteAccess())
		{
			fInputString.setNextPage(0);
			fInputString.setSubmissionStatus(false);
			fInputString.setErrorMessage("User " + fInputString.getUserName() + " does not have permission to change OIDs");
			UtilityErrorlog.Add("User " + fInputString.getUserName() + " does not have permission to change OIDs", 2);
		}
		else
		{      
			// Any value under BPSCalculation means the box was ticked. The fields then become the
			// first two fields plus "BPS"; unticked, the parsed third field is kept.
			if (null != fInputString.getValue("BPSCalculation"))
				fOIDObject.setFieldValues(new String[]{fOIDObject.getField(0),fOIDObject.getField(1),kBPS});
			final OIDGroupsXML oidXML = XMLData.getOIDGroupsXML();
			if (false == oidXML.isValid())
			{
				fInputString.setNextPage(0);
				fInputString.setSubmissionStatus(false);
				fInputString.setErrorMessage("OIDGroups xml file is invalid");
			}
			else
			{
				try
				{
					// Locking before setInput and the change keeps other lock users out between
					// them, and the finally block releases the lock even if the change throws.
					oidXML.lock(this);
					oidXML.setInput(fInputString);
					if (false == oidXML.addOIDObject(fOIDObject, fOIDGroupName))
					{
						UtilityErrorlog.Add("Failed to create new OID");
						fInputString.setErrorMessage("Failed to create new OID");
						// On failure the next page is set to 59; on success the action is set to
						// 59 instead.
						fInputString.setNextPage(59);
						fInputString.setSubmissionStatus(false);
					}
					else
					{
						fInputString.setAction(59);
						fInputString.setSubmissionStatus(true);
					}
				}
				finally
				{
					oidXML.unlock();
				}
			}
		}
	}

	/** outputs form to edit object identifier
	 *@return true if form generated false otherwise
	 */
	public final boolean edit()
	{
		// The line number is read before fOIDObject is overwritten, because the stored object is
		// looked up by that number.
		final int lineNumber = fOIDObject.getLineNumber();
		final OIDGroupsXML oidXML = XMLData.getOIDGroupsXML();
		// An invalid store makes this method return false before any HTML is written.
		if (false == oidXML.isValid())
			return false;
		try
		{
			oidXML.lock(this);
			oidXML.setInput(fInputString);
			fOIDObject = oidXML.getOIDObject(lineNumber, fOIDGroupName);
		}
		finally
		{
			oidXML.unlock();
		}
		// A null result means no stored entry matched the line number and group, so no page is
		// produced.
		if (null == fOIDObject)
			return false;

		UtilityGenerateHtml.PageStart("OID Edit", false, 0, false, fInputString, false);

		// add a javascript function
		UtilityGenerateHtml.JSStart(fInputString);
		UtilityGenerateHtml.JSDismissHandler(fInputString);
		UtilityGenerateHtml.JSCheckBasicFields("MainForm", fFieldsToCheck, fFieldNamesToCheck, fFieldTypesToCheck, false, fInputString);
		UtilityGenerateHtml.JSCheckBasicFieldsOID(fInputString);
		UtilityGenerateHtml.JSEnd(fInputString);

		UtilityGenerateHtml.DismissFormStartOID(fInputString);

		UtilityGenerateHtml.TableStart(100, fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);
		UtilityGenerateHtml.TableCell("center", "Editing an OID", 1, 2, fInputString);
		UtilityGenerateHtml.TableRowEnd(fInputString);
		UtilityGenerateHtml.BlankLine(fInputString, 1);
		UtilityGenerateHtml.TableEnd(fInputString);

		UtilityGenerateHtml.TableStart(90, fInputString);
		// Each field is filled with the stored value at the same index as its title.
		for (int i = 0; i < fTitles.length; i++)
			UtilityGenerateHtml.EditDetail(fTitles[i], fOIDObject.getField(i), fNames[i], fInputString);

		// For example, a stored third field of "BPS" gives a ticked box; any other value leaves it
		// unticked.
		UtilityGenerateHtml.CheckBox("BPS Calculation", "BPSCalculation", (fOIDObject.getField(2).equals("BPS")?true:false), fInputString);

		fInputString.outputProfile();
		UtilityGenerateHtml.OutputAction(69, fInputString);
		fOIDObject.outputGroupName();
		// The line number goes out with the form so submitEdit() can rebuild it through the
		// constructor and find the same entry.
		fOIDObject.outputLineNumber();
		fInputString.outputUnique();

		UtilityGenerateHtml.TableEnd(fInputString);

		UtilityGenerateHtml.TableStart(90, fInputString);
		UtilityGenerateHtml.imageBar(2, fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);
		UtilityGenerateHtml.TableCellStart("right", 10, fInputString);
		UtilityGenerateHtml.ImageButton("submit", "Submit edit OID", fInputString);
		UtilityGenerateHtml.TableCellEnd(fInputString);
		UtilityGenerateHtml.ImageToClose("cancel", "Cancel changes", "left", fInputString);
		UtilityGenerateHtml.TableRowEnd(fInputString);
		UtilityGenerateHtml.imageBar(2, fInputString);
		// Here FormEnd comes after the cancel image, unlike in add().
		UtilityGenerateHtml.FormEnd(fInputString);

		UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.PageEnd(fInputString);
		return true;
	}

	/** submit edit event
	 */
	public final void submitEdit()
	{
		// This follows the same steps as submitNew(), but it replaces an existing entry instead of
		// appending one.
		if (false == fInputString.hasTotalWriteAccess())
		{
			fInputString.setNextPage(0);
			fInputString.setSubmissionStatus(false);
			fInputString.setErrorMessage("User " + fInputString.getUserName() + " does not have permission to change OIDs");
			UtilityErrorlog.Add("User " + fInputString.getUserName() + " does not have permission to change OIDs", 2);
		}
		else
		{      
			if (null != fInputString.getValue("BPSCalculation"))
				fOIDObject.setFieldValues(new String[]{fOIDObject.getField(0),fOIDObject.getField(1),kBPS});
			final OIDGroupsXML oidXML = XMLData.getOIDGroupsXML();
			if (false == oidXML.isValid())
			{
				fInputString.setNextPage(0);
				fInputString.setSubmissionStatus(false);
				fInputString.setErrorMessage("OIDGroups xml file is invalid");
			}
			else
			{
				try
				{
					oidXML.lock(this);
					oidXML.setInput(fInputString);
					// The entry to replace is found by the line number parsed from the submitted
					// form together with the group name.
					if (false == oidXML.setOIDObject(fOIDObject, fOIDObject.getLineNumber(), fOIDGroupName))
					{
						UtilityErrorlog.Add("Failed to edit OID");
						fInputString.setErrorMessage("Failed to edit OID");
						fInputString.setNextPage(59);
						fInputString.setSubmissionStatus(false);
					}
					else
					{
						fInputString.setAction(59);
						fInputString.setSubmissionStatus(true);
					}
				}
				finally
				{
					oidXML.unlock();
				}
			}
		}
	}

	/** submit delete event
	 */
	public final void delete()
	{
		// Deleting applies no BPS handling; only the line number and group name of the parsed
		// object are used.
		if (false == fInputString.hasTotalWriteAccess())
		{
			fInputString.setNextPage(0);
			fInputString.setSubmissionStatus(false);
			fInputString.setErrorMessage("User " + fInputString.getUserName() + " does not have permission to change OIDs");
			UtilityErrorlog.Add("User " + fInputString.getUserName() + " does not have permission to change OIDs", 2);
		}
		else
		{      
			final OIDGroupsXML oidXML = XMLData.getOIDGroupsXML();
			if (false == oidXML.isValid())
			{
				fInputString.setNextPage(0);
				fInputString.setSubmissionStatus(false);
				fInputString.setErrorMessage("OIDGroups xml file is invalid");
			}
			else
			{
				try
				{
					oidXML.lock(this);
					oidXML.setInput(fInputString);
					// A false return, for example when no entry matches, is logged and reported as
					// a failed delete.
					if (false == oidXML.removeOIDObject(fOIDObject.getLineNumber(), fOIDGroupName))
					{
						UtilityErrorlog.Add("Failed to delete OID");
						fInputString.setErrorMessage("Failed to delete OID");
						fInputString.setNextPage(59);
						fInputString.setSubmissionStatus(false);
					}
					else
					{
						fInputString.setAction(59);
						fInputString.setSubmissionStatus(true);
					}
				}
				finally
				{
					oidXML.unlock();
				}
			}
		}
	}
	
}
