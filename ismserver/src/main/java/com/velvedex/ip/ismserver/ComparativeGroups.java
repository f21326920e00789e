/*
 * Builds the HTML pages for listing, creating and deleting comparative groups and for listing,
 * adding, editing and removing their members, and applies the matching changes to the shared
 * comparative-groups XML data. Display methods read the XML data from XMLData and write markup
 * through UtilityGenerateHtml into the same InputString. Each page's forms post an action number
 * plus the hidden ComparativeGroupName back to the server, so a new instance on the next request
 * picks the group up again. The submit methods check write access, lock the XML data, check it is
 * valid, change it, write the file and unlock in a finally block. On success they set an action;
 * on failure they set an error message and a next page.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

/**
 * display all comparative groups<BR>
 * Group description (2nd level) display - element information
 * Group description - add members found by an element search
 * Group description - edit or delete single elements
 */
public final class ComparativeGroups implements Serializable {

	/**
	 * hold input string object
	 */
	private final InputString fInputString;

	/**
	 * temporary var to keep group name
	 */
	private final String fGroupName;

	/**
	 * temporary var for xml status
	 */
	private boolean fValidXML;

	/**
	 * standard constructor
	 */
	public ComparativeGroups(InputString pInputString) {
		// The group name must be read after the input string is stored, because it is read from
		// that object.
		fInputString = pInputString;
		fGroupName = fInputString.getValue("ComparativeGroupName");
	}

	/**
	 * display all groups
	 */
	public boolean displayAllGroups() {
		// Starts the page first, so the invalid-XML branch below has to close it with PageEnd
		// before it returns.
		UtilityGenerateHtml.PageStart("Netcool/ISM Comparative Groups", true, 0, fInputString, false);
		ComparativeGroupsXML comparativeGroupsXML = XMLData.getComparativeGroupsXML();
		// When the XML data is invalid, a two-column message table is written in place of the
		// list, and false is returned.
		if (false == comparativeGroupsXML.isValid()) {
			UtilityGenerateHtml.TableStart(90, fInputString);
			UtilityGenerateHtml.imageBar(2, fInputString);
			UtilityGenerateHtml.TableRowStart(fInputString);
			UtilityGenerateHtml.TableCell("center", "Comparative groups XML file is invalid.", 1, 1,
					fInputString);
			UtilityGenerateHtml.TableRowEnd(fInputString);
			UtilityGenerateHtml.TableEnd(fInputString);
			UtilityGenerateHtml.PageEnd(fInputString);
			return false;
		}
		ComparativeGroupsObject[] groups = comparativeGroupsXML.getAllComparativeGroupsObjects();
		// A null array returns false straight away, with no further output.
		if (null == groups) {
			return false;
		}
		// An empty array shows the no-groups message, which with write access offers the New
		// button. Otherwise a heading row is written, then one row per group.
		if (0 == groups.length) {
			displayNoGroups();
		}
		else {
			displayGroupFieldHeadings();
			displayGroups(groups);
		}
		UtilityGenerateHtml.PageEnd(fInputString);
		return true;
	}

	/**
	 * display there are no groups
	 */
	private void displayNoGroups() {
		// Opens a table that this method also closes, unlike displayGroupFieldHeadings.
		UtilityGenerateHtml.TableStart(90, fInputString);
		UtilityGenerateHtml.imageBar(2, fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);
		// Only users with total write access get a form posting action 76 with a New button. Other
		// users see a plain message row.
		if (true == fInputString.hasTotalWriteAccess()) {
			UtilityGenerateHtml.FormStart(fInputString);
			UtilityGenerateHtml.TableCell("center", "No comparative groups - Click on the <em>NEW</em> "
					+ "button to create a group.", 1, 1, fInputString);
			UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
			UtilityGenerateHtml.ImageButton("new", "New group", 71, 22, "fixedbutton",
					fInputString);
			UtilityGenerateHtml.TableCellEnd(fInputString);
			UtilityGenerateHtml.OutputAction(76, fInputString);
			UtilityGenerateHtml.TableRowEnd(fInputString);
			UtilityGenerateHtml.imageBar(2, fInputString);
			UtilityGenerateHtml.FormEnd(fInputString);
		}
		else {
			UtilityGenerateHtml.TableRowStart(fInputString);
			UtilityGenerateHtml.TableCell("center", "User does not have permission to create a new"
					+ " comparative group.", 1, 1, fInputString);
			UtilityGenerateHtml.TableRowEnd(fInputString);
			UtilityGenerateHtml.imageBar(2, fInputString);
		}
		UtilityGenerateHtml.TableEnd(fInputString);
	}

	/**
	 * display group names headings
	 */
	private void displayGroupFieldHeadings() {
		// Opens the table and leaves it open. displayGroups adds the group rows and closes it, so
		// this method must run first.
		UtilityGenerateHtml.TableStart(90, fInputString);
		UtilityGenerateHtml.imageBar(4, fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);
		UtilityGenerateHtml.EmptyTableCell("Center", 1, fInputString);
		UtilityGenerateHtml.TableCell("center", "<b>Comparative Group Name</b>", fInputString);
		// The New button is written in its own form, and only with total write access. Without
		// access the heading row has just the empty cell and the name cell.
		if (true == fInputString.hasTotalWriteAccess()) {
			UtilityGenerateHtml.FormStart(fInputString);
			UtilityGenerateHtml.OutputAction(76, fInputString);
			UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
			UtilityGenerateHtml.ImageButton("new", "New group", 71, 22, "fixedbutton",
					fInputString);
			UtilityGenerateHtml.TableCellEnd(fInputString);
			UtilityGenerateHtml.FormEnd(fInputString);
		}
		UtilityGenerateHtml.TableRowEnd(fInputString);
	}

	/**
	 * display columns & values for each group
	 */
	private void displayGroups(ComparativeGroupsObject[] groups) {
		ComparativeGroupsObject group = null;
		// Each row holds separate forms, so each button posts its own hidden group name and action
		// number.
		for (int i = 0; i < groups.length; i++) {
			// A null entry is logged at level 3 and skipped, so the remaining groups are still
			// listed.
			if (null == groups[i]) {
				UtilityErrorlog.Add("Could not get comparative group.", 3);
				continue;
			}
			// Gives the group object the current request before its name is read.
			groups[i].setInputString(fInputString);
			String name = groups[i].getGroupName();
			UtilityGenerateHtml.TableRowStart(fInputString);
			UtilityGenerateHtml.FormStart(fInputString);
			UtilityGenerateHtml.HiddenInput("ComparativeGroupName", name, fInputString);
			// The Select form posts action 80, the same action the member-changing methods set
			// after a successful change.
			UtilityGenerateHtml.OutputAction(80, fInputString);
			UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
			UtilityGenerateHtml.ImageButton("select", "Select group", 74, 22, "fixedbutton",
					fInputString);
			UtilityGenerateHtml.TableCellEnd(fInputString);
			UtilityGenerateHtml.FormEnd(fInputString);
			// The name is HTML-escaped only for the visible cell. The hidden inputs receive the
			// name as returned by getGroupName.
			UtilityGenerateHtml.OutlinedTableCell("center", ISMHeader.escapeHtml(name), "active", "nowrap",
					fInputString);
			// The Delete form (action 78) is written only for users with total write access, so
			// read-only rows have one fewer cell.
			if (true == fInputString.hasTotalWriteAccess()) {
				UtilityGenerateHtml.FormStart(fInputString);
				UtilityGenerateHtml.HiddenInput("ComparativeGroupName", name, fInputString);
				UtilityGenerateHtml.OutputAction(78, fInputString);
				UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
				UtilityGenerateHtml.ImageButton("delete", "Delete group", 71, 22, "fixedbutton",
						fInputString);
				UtilityGenerateHtml.TableCellEnd(fInputString);
				UtilityGenerateHtml.FormEnd(fInputString);
			}
			UtilityGenerateHtml.TableRowEnd(fInputString);
		}
		// The closing bar spans four columns, matching the opening bar written by
		// displayGroupFieldHeadings.
		UtilityGenerateHtml.imageBar(4, fInputString);
		UtilityGenerateHtml.TableEnd(fInputString);
	}

	/**
	 * add a new group
	 */
	public void addGroup() {
		// Parallel arrays for JSCheckFields: the warning text at an index names the form field at
		// the same index.
		String[] warning = { "comparative Group Name" };
		String[] fields = { "ComparativeGroupName" };
		UtilityGenerateHtml.PageStart("Netcool/ISM Comparative Groups Add", true, 0, fInputString, false);
		// The XML validity is checked before any form is written. When it is invalid, only a
		// message table is shown and the page is closed.
		if (false == XMLData.getComparativeGroupsXML().isValid()) {
			UtilityGenerateHtml.TableStart(90, fInputString);
			UtilityGenerateHtml.TableRowStart(fInputString);
			UtilityGenerateHtml.TableCell("center", "Comparative groups XML file is invalid.", 1, 1,
					fInputString);
			UtilityGenerateHtml.TableRowEnd(fInputString);
			UtilityGenerateHtml.TableEnd(fInputString);
			UtilityGenerateHtml.PageEnd(fInputString);
			return;
		}
		UtilityGenerateHtml.JSStart(fInputString);
		// The script refers to the form by the name MainForm, which must match the name passed to
		// CheckFormStart below.
		UtilityGenerateHtml.JSCheckFields("MainForm", warning, fields, fInputString);
		UtilityGenerateHtml.JSEnd(fInputString);
		UtilityGenerateHtml.TableStart(80, fInputString);
		UtilityGenerateHtml.CheckFormStart("MainForm", fInputString);
		UtilityGenerateHtml.NewComparativeGroupName(fInputString);
		// The unique value and action 77 go inside the MainForm form, so they are posted along
		// with the new name when the Create button is pressed.
		fInputString.outputUnique();
		UtilityGenerateHtml.OutputAction(77, fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);
		UtilityGenerateHtml.TableCellStart("right", 50, fInputString);
		UtilityGenerateHtml.ImageButton("submit", "Create this comparative group", 71, 22,
				fInputString);
		UtilityGenerateHtml.TableCellEnd(fInputString);
		// The first form closes before the Cancel button. Cancel then sits in a second form that
		// posts only action 75, without the name field.
		UtilityGenerateHtml.FormEnd(fInputString);
		UtilityGenerateHtml.FormStart(fInputString);
		UtilityGenerateHtml.TableCellStart("left", 50, fInputString);
		UtilityGenerateHtml.ImageButton("cancel", "Cancel new comparative group", 71, 22,
				fInputString);
		UtilityGenerateHtml.OutputAction(75, fInputString);
		UtilityGenerateHtml.TableCellEnd(fInputString);
		UtilityGenerateHtml.FormEnd(fInputString);
		UtilityGenerateHtml.TableRowEnd(fInputString);
		UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.PageEnd(fInputString);
	}

	/**
	 * submit new group name
	 */
	public void submitNewGroup() {
		ComparativeGroupsXML comparativeGroupsXML;
		// The access check runs before the lock is taken, so this early return needs no unlock.
		if (false == fInputString.hasTotalWriteAccess()) {
			UtilityErrorlog.Add("User " + fInputString.getUserName() + " is not allowed to "
					+ "create a new comparative group", 2);
			fInputString.setErrorMessage("User " + fInputString.getUserName() + " is not allowed "
					+ "to create a new comparative group");
			fInputString.setNextPage(75);
			fInputString.setSubmissionStatus(false);
			return;
		}
		// Only a missing value is rejected here. How an empty string is handled depends on
		// groupExists and addGroup.
		if (null == fGroupName) {
			UtilityErrorlog.Add("Comparative group name can not be blank");
			fInputString.setErrorMessage("Comparative group name can not be blank");
			fInputString.setNextPage(75);
			fInputString.setSubmissionStatus(false);
			return;
		}
		comparativeGroupsXML = XMLData.getComparativeGroupsXML();
		try {
			// Everything from the lock to the file write runs under the lock, and the finally
			// block releases it on every return below, including the error paths.
			comparativeGroupsXML.lock(this);
			// Validity is checked again after the lock is taken, because the data may have changed
			// since the page was shown. Failure sends the user to next page 0, not 75.
			if (false == comparativeGroupsXML.isValid()) {
				UtilityErrorlog.Add("Comparative group XML file is invalid.");
				fInputString.setErrorMessage("Comparative group XML file is invalid.");
				fInputString.setNextPage(0);
				fInputString.setSubmissionStatus(false);
				return;
			}
			// Duplicate names are rejected before addGroup, so the XML data gains no second group
			// with the same name.
			if (true == comparativeGroupsXML.groupExists(fGroupName)) {
				UtilityErrorlog.Add("Comparative group name " + fGroupName + " already exists");
				fInputString.setErrorMessage("Comparative group name " + fGroupName + " already "
						+ "exists");
				fInputString.setNextPage(75);
				fInputString.setSubmissionStatus(false);
				return;
			}
			// The group is added through the XML object first and then written to the file. A
			// failed write is reported with the same error handling as the other failures.
			comparativeGroupsXML.addGroup(fGroupName);
			if (false == comparativeGroupsXML.writeXMLFile()) {
				UtilityErrorlog.Add("Unable to create new comparative group " + fGroupName);
				fInputString.setErrorMessage("Unable to create new comparative group " + fGroupName);
				fInputString.setNextPage(75);
				fInputString.setSubmissionStatus(false);
				return;
			}
			// Success sets action 75, which the Cancel buttons also post; failures instead set
			// next page 75 with an error message.
			fInputString.setAction(75);
			fInputString.setSubmissionStatus(true);
		}
		finally {
			comparativeGroupsXML.unlock();
		}
	}

	/**
	 * display delete group warning
	 */
	public void deleteGroupWarning() {
		// The validity check runs before PageStart, so when the XML is invalid the message table
		// is written without a page start.
		if (false == XMLData.getComparativeGroupsXML().isValid()) {
			UtilityGenerateHtml.TableStart(90, fInputString);
			UtilityGenerateHtml.imageBar(2, fInputString);
			UtilityGenerateHtml.TableRowStart(fInputString);
			UtilityGenerateHtml.TableCell("center", "Comparative groups XML file is invalid.", 1, 1,
					fInputString);
			UtilityGenerateHtml.TableRowEnd(fInputString);
			UtilityGenerateHtml.TableEnd(fInputString);
			UtilityGenerateHtml.PageEnd(fInputString);
			return;
		}
		UtilityGenerateHtml.PageStart("Netcool/ISM Warning Delete Comparative Group", true, 0,
				fInputString, false);
		UtilityGenerateHtml.TableStart(90, fInputString);
		UtilityGenerateHtml.FormStart(fInputString);
		// The group name, the unique value and action 79 are all written into the first form, so
		// the Delete button posts them together.
		outputGroupName();
		fInputString.outputUnique();
		UtilityGenerateHtml.OutputAction(79, fInputString);
		UtilityGenerateHtml.imageBar(2, fInputString);
		// The group name is HTML-escaped before it is placed in the heading markup and in the
		// button text.
		UtilityGenerateHtml.PageName(2, "WARNING : DELETING COMPARATIVE GROUP <em>"
				+ ISMHeader.escapeHtml(fGroupName) + "</em>", fInputString);
		UtilityGenerateHtml.imageBar(2, fInputString);
		UtilityGenerateHtml.WarningMessage("This comparative group is about to be deleted.",
				"Delete", fInputString);
		UtilityGenerateHtml.imageBar(2, fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);
		UtilityGenerateHtml.TableCellStart("right", 10, fInputString);
		UtilityGenerateHtml.ImageButton("delete", "Delete comparative group " + ISMHeader.escapeHtml(fGroupName), 71,
				22, fInputString);
		UtilityGenerateHtml.TableCellEnd(fInputString);
		UtilityGenerateHtml.FormEnd(fInputString);
		// Cancel is in a separate form that posts only action 75, so pressing it carries no group
		// name.
		UtilityGenerateHtml.FormStart(fInputString);
		UtilityGenerateHtml.TableCellStart("left", 10, fInputString);
		UtilityGenerateHtml.ImageButton("cancel", "Cancel delete", 71, 22, fInputString);
		UtilityGenerateHtml.OutputAction(75, fInputString);
		UtilityGenerateHtml.TableCellEnd(fInputString);
		UtilityGenerateHtml.FormEnd(fInputString);
		UtilityGenerateHtml.TableRowEnd(fInputString);
		UtilityGenerateHtml.imageBar(2, fInputString);
		UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.PageEnd(fInputString);
	}

	/**
	 * delete group from xml file
	 */
	public void deleteGroup() {
		ComparativeGroupsXML comparativeGroupsXML;
		// The write-access check runs before the lock, so this return needs no unlock.
		if (false == fInputString.hasTotalWriteAccess()) {
			UtilityErrorlog.Add("User does not have permission to delete comparative group",
					3);
			fInputString.setNextPage(75);
			fInputString.setErrorMessage("User does not have permission to delete comparative "
					+ "group");
			fInputString.setSubmissionStatus(false);
			return;
		}
		comparativeGroupsXML = XMLData.getComparativeGroupsXML();
		try {
			// The lock is released by the finally block on every path below, whether the delete
			// succeeds or fails.
			comparativeGroupsXML.lock(this);
			if (false == comparativeGroupsXML.isValid()) {
				UtilityErrorlog.Add("Comparative group XML file is invalid.");
				fInputString.setErrorMessage("Comparative group XML file is invalid.");
				fInputString.setNextPage(0);
				fInputString.setSubmissionStatus(false);
				return;
			}
			// A false result from deleteGroup, for example for a name that is not found or is
			// null, is reported as a failed delete, and the file is not written.
			if (false == comparativeGroupsXML.deleteGroup(fGroupName)) {
				UtilityErrorlog.Add("Unable to delete comparative group " + fGroupName,
						3);
				fInputString.setNextPage(75);
				fInputString.setErrorMessage("Unable to delete comparative group " + fGroupName);
				fInputString.setSubmissionStatus(false);
				return;
			}
			// The file is written only after the delete succeeds, and a failed write gives the
			// same user message as a failed delete.
			if (false == comparativeGroupsXML.writeXMLFile()) {
				UtilityErrorlog.Add("Unable to delete comparative group " + fGroupName,
						3);
				fInputString.setNextPage(75);
				fInputString.setErrorMessage("Unable to delete comparative group " + fGroupName);
				fInputString.setSubmissionStatus(false);
				return;
			}
			fInputString.setAction(75);
			fInputString.setSubmissionStatus(true);
		}
		finally {
			comparativeGroupsXML.unlock();
		}
	}

	/**
	 * save group name
	 */
	private void outputGroupName() {
		// Carries the current group name into the enclosing form, so the next request's
		// constructor can read it again.
		UtilityGenerateHtml.HiddenInput("ComparativeGroupName", fGroupName, fInputString);
	}

	/**
	 * display members of 1 group
	 */
	public boolean displayGroup() {
		ComparativeGroupsObject group = null;
		int memberNumber = 0;
		ComparativeGroupsXML comparativeGroupsXML = XMLData.getComparativeGroupsXML();
		// On invalid XML the message table and PageEnd are written without a PageStart, and false
		// is returned.
		if (false == comparativeGroupsXML.isValid()) {
			UtilityGenerateHtml.TableStart(90, fInputString);
			UtilityGenerateHtml.imageBar(2, fInputString);
			UtilityGenerateHtml.TableRowStart(fInputString);
			UtilityGenerateHtml.TableCell("center", "Comparative groups XML file is invalid.", 1, 1,
					fInputString);
			UtilityGenerateHtml.TableRowEnd(fInputString);
			UtilityGenerateHtml.TableEnd(fInputString);
			UtilityGenerateHtml.PageEnd(fInputString);
			return false;
		}
		// A group that is not found returns false before any output is written.
		group = comparativeGroupsXML.getComparativeGroupsObject(fGroupName);
		if (null == group) {
			return false;
		}
		// The request is attached before the count is read, matching the order used everywhere a
		// group object is read.
		group.setInputString(fInputString);
		memberNumber = group.getMemberCount(false);
		UtilityGenerateHtml.PageStart("Netcool/ISM Comparative Groups Elements", true, 0,
				fInputString, false);
		// Zero members shows the message with an Add button. Otherwise a heading row is written,
		// then one row per member.
		if (0 == memberNumber) {
			displayNoMembers();
		}
		else {
			displayMemberFieldHeadings();
			displayMembers(group);
		}
		UtilityGenerateHtml.PageEnd(fInputString);
		return true;
	}

	/**
	 * display no members message
	 */
	private void displayNoMembers() {
		UtilityGenerateHtml.TableStart(90, fInputString);
		UtilityGenerateHtml.imageBar(2, fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);
		if (true == fInputString.hasTotalWriteAccess()) {
			// With write access the Add form carries the group name and action 81. The member
			// search pages pass that same name on to the group lookup.
			UtilityGenerateHtml.FormStart(fInputString);
			outputGroupName();
			UtilityGenerateHtml.OutputAction(81, fInputString);
			UtilityGenerateHtml.TableCell("center", "No elements in this comparative group - Click "
					+ "on the <em>ADD</em> button to add elements.", 1, 1, fInputString);
			UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
			UtilityGenerateHtml.ImageButton("add", "Add elements", 71, 22, fInputString);
			UtilityGenerateHtml.TableCellEnd(fInputString);
			UtilityGenerateHtml.TableRowEnd(fInputString);
			UtilityGenerateHtml.imageBar(2, fInputString);
			UtilityGenerateHtml.FormEnd(fInputString);
		}
		else {
			UtilityGenerateHtml.TableRowStart(fInputString);
			UtilityGenerateHtml.TableCell("center", "User does not have permission to add elements.",
					1, 1, fInputString);
			UtilityGenerateHtml.TableRowEnd(fInputString);
			UtilityGenerateHtml.imageBar(2, fInputString);
		}
		UtilityGenerateHtml.TableEnd(fInputString);
	}

	/**
	 * display column names
	 */
	private void displayMemberFieldHeadings() {
		int columnNumber = 0;
		// Six columns with write access and four without. displayMembers uses the same counts for
		// its closing bar, so both bars span the same width.
		if (true == fInputString.hasTotalWriteAccess()) {
			columnNumber = 6;
		}
		else {
			columnNumber = 4;
		}
		// Opens the table that displayMembers fills and closes, so this method has to be called
		// before displayMembers.
		UtilityGenerateHtml.TableStart(90, fInputString);
		UtilityGenerateHtml.imageBar(columnNumber, fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);
		UtilityGenerateHtml.TableCell("center", "<b>Legend</b>", fInputString);
		UtilityGenerateHtml.TableCell("center", "<b>Profile Name</b>", fInputString);
		UtilityGenerateHtml.TableCell("center", "<b>Element</b>", fInputString);
		UtilityGenerateHtml.TableCell("center", "<b>Description</b>", fInputString);
		UtilityGenerateHtml.EmptyTableCell(fInputString);
		if (true == fInputString.hasTotalWriteAccess()) {
			UtilityGenerateHtml.FormStart(fInputString);
			outputGroupName();
			UtilityGenerateHtml.OutputAction(81, fInputString);
			UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
			UtilityGenerateHtml.ImageButton("add", "Add elements", 71, 22, "fixedbutton",
					fInputString);
			UtilityGenerateHtml.TableCellEnd(fInputString);
			UtilityGenerateHtml.FormEnd(fInputString);
		}
		UtilityGenerateHtml.TableRowEnd(fInputString);
	}

	/**
	 * output each member
	 */
	private void displayMembers(ComparativeGroupsObject group) {
		// The count and the three parallel arrays are read with the same false argument, and the
		// loop below indexes each array up to this count.
		int memberNumber = group.getMemberCount(false);
		// The popup height starts at 620 pixels and, above 12 members, grows by 75 pixels per
		// started group of four extra members, using integer division. For example, 13 members
		// give 75*(1/4+1)=75, so the height is 695; 16 members give 75*2, so 770; 20 members give
		// 75*3, so 845.
		int height = 290 + 330;
		if (memberNumber > 12) {
			height += 75 * ((memberNumber - 12) / 4 + 1);
		}
		String[] profiles = group.getProfiles(false);
		String[] elements = group.getFiles(false);
		String[] descriptions = group.getDescriptions(false);
		// Link for the edit popup. It carries action 85, the group name and the window name, and
		// ElementNumber is reset on each row of the loop.
		LinkBuilder editLink = new LinkBuilder(Monitor.GetServerName(), Monitor.GetPort(),
				"ISMserver");
		editLink.addAction(85);
		editLink.addParameter("ComparativeGroupName", fGroupName);
		editLink.addParameter("WindowName", fInputString.getWindowName());
		// Link for the trend report popup. Its fixed parameters are set once here, and only
		// SelectedLegendBox changes on each row.
		LinkBuilder urlTrend = new LinkBuilder(Monitor.GetServerName(), Monitor.GetPort(),
				"ISMserver");
		urlTrend.addParameter("Granular", "hour");
		urlTrend.addParameter("TZUse", Monitor.GetLocalTZ());
		urlTrend.addParameter("View", "ImageWrapper");
		urlTrend.addAction(89);
		// always set to total time
		urlTrend.addParameter("Value", "totalTime");
		urlTrend.addParameter("ReportView", "Line");
		urlTrend.addParameter("ComparativeGroupName", fGroupName);
		// Row i uses the zero-based i as the legend index and the one-based i+1 as the element
		// number. For example, the third row gets legend box 2 and element 3.
		for (int i = 0; i < memberNumber; i++) {
			editLink.setParameter("ElementNumber", i + 1);
			urlTrend.setParameter("SelectedLegendBox", i);
			UtilityGenerateHtml.TableRowStart(fInputString);
			// The shared link objects are updated by setParameter before each getShortLink call,
			// so each row's link holds that row's values.
			UtilityGenerateHtml.ImageToPopup(urlTrend.getShortLink(true), "fixedbutton",
					"center", 860, height, "View report", 22, 22, fInputString);
			UtilityGenerateHtml.OutlinedTableCell("center", profiles[i], "active", "nowrap",
					fInputString);
			UtilityGenerateHtml.OutlinedTableCell("center", elements[i], "active", "nowrap",
					fInputString);
			UtilityGenerateHtml.OutlinedTableCell("center", descriptions[i], "active", "nowrap",
					fInputString);
			// Only users with total write access get the edit popup and a Delete form. The form
			// posts the group name, the unique value, the one-based ElementNumber and action 82.
			if (true == fInputString.hasTotalWriteAccess()) {
				UtilityGenerateHtml.ImageToPopup(editLink.getShortLink(true), "edit", "center",
						375, 275, "Edit description", fInputString);
				UtilityGenerateHtml.FormStart(fInputString);
				UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
				outputGroupName();
				fInputString.outputUnique();
				UtilityGenerateHtml.HiddenInput("ElementNumber", i + 1, fInputString);
				UtilityGenerateHtml.OutputAction(82, fInputString);
				UtilityGenerateHtml.ImageButton("delete", "Delete element", 71, 22, "fixedbutton",
						fInputString);
				UtilityGenerateHtml.TableCellEnd(fInputString);
				UtilityGenerateHtml.FormEnd(fInputString);
			}
			UtilityGenerateHtml.TableRowEnd(fInputString);
		}
		if (true == fInputString.hasTotalWriteAccess()) {
			UtilityGenerateHtml.imageBar(6, fInputString);
		}
		else {
			UtilityGenerateHtml.imageBar(4, fInputString);
		}
		UtilityGenerateHtml.TableEnd(fInputString);
	}

	/**
	 * add search criteria so user to add members
	 */
	public void addMembersSearch() {
		// The search object is created from the same request before the page is started.
		ElementSearch elementSearch = new ElementSearch(true, fInputString);
		ComparativeGroupsXML comparativeGroupsXML
			= XMLData.getComparativeGroupsXML();
		ComparativeGroupsObject comparativeGroupsObject
			= comparativeGroupsXML.getComparativeGroupsObject(fGroupName);
		// A group that cannot be found gives a null protocol instead of an error, and the search
		// page is still shown.
		String protocol = (null == comparativeGroupsObject) ? null
				: comparativeGroupsObject.getProtocol();
		UtilityGenerateHtml.PageStart("Netcool/ISM Comparative Groups Search", true, 0,
				fInputString, false);
		UtilityGenerateHtml.TableStart(90, fInputString);
		UtilityGenerateHtml.imageBar(fInputString);
		UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.TableStart(90, fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);
		UtilityGenerateHtml.TableCell("left", "Please select search criteria for elements to add "
				+ "to comparative group " + ISMHeader.escapeHtml(fGroupName) + " :", 1, 2, fInputString);
		UtilityGenerateHtml.TableRowEnd(fInputString);
		UtilityGenerateHtml.TableEnd(fInputString);
		// A null or empty protocol is passed on as null, so displaySearchCriteria receives either
		// null or a non-empty protocol. Both calls use action 83.
		if (null == protocol || protocol.equals("")) {
			elementSearch.displaySearchCriteria(83, null);
			}
		else {
			elementSearch.displaySearchCriteria(83, protocol);
			}
		UtilityGenerateHtml.PageEnd(fInputString);
	}

	/**
	 * display search results
	 */
	public void addMembersSearchResults() {
		ElementSearch elementSearch;
		ComparativeGroupsXML comparativeGroupsXML;
		ComparativeGroupsObject comparativeGroupsObject;
		elementSearch = new ElementSearch(true, fInputString);
		comparativeGroupsXML = XMLData.getComparativeGroupsXML();
		comparativeGroupsObject
			= comparativeGroupsXML.getComparativeGroupsObject(fGroupName);
		// A missing group stops the page before any search runs. The error is set, next page 75 is
		// chosen, and UtilityErrorlog.Html writes the response.
		if (null == comparativeGroupsObject) {
			fInputString.setErrorMessage("Could not get comparative group " + fGroupName);
			fInputString.setNextPage(75);
			UtilityErrorlog.Html(fInputString);
			return;
		}
		comparativeGroupsObject.setInputString(fInputString);
		// The group's current profiles, files and descriptions are passed to showMatchingEntries
		// below, along with the search results.
		String[] profiles = comparativeGroupsObject.getProfiles(false);
		String[] files = comparativeGroupsObject.getFiles(false);
		String[] descriptions = comparativeGroupsObject.getDescriptions(false);
		UtilityGenerateHtml.PageStart("Netcool/ISM Comparative Groups Search", true, 0,
				fInputString, false);
		UtilityGenerateHtml.TableStart(90, fInputString);
		UtilityGenerateHtml.FormStart(fInputString);
		fInputString.outputUnique();
		// Matching entries are fetched before anything is displayed. The header, the rows and the
		// bottom are then written in that order, inside the form opened above.
		elementSearch.getMatchingEntries();
		elementSearch.displayTop();
		elementSearch.showHeaders();
		elementSearch.showMatchingEntries(profiles, files, descriptions);
		elementSearch.displayBottom();
		UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.PageEnd(fInputString);
		elementSearch = null;
		comparativeGroupsXML = null;
		comparativeGroupsObject = null;
		profiles = null;
		files = null;
		descriptions = null;
	}

	/**
	 * add selected elements to group
	 */
	public void addElementsToComparativeGroup() {
		ComparativeGroupsXML comparativeGroupsXML;
		ComparativeGroupsObject comparativeGroupsObject;
		// Without write access the method returns before the lock is taken, so no unlock is
		// needed.
		if (false == fInputString.hasTotalWriteAccess()) {
			UtilityErrorlog.Add("User does not have permission to add elements to comparative "
					+ "group", 3);
			fInputString.setNextPage(75);
			fInputString.setErrorMessage("User does not have permission to add elements to "
					+ "comparative group");
			fInputString.setSubmissionStatus(false);
			return;
		}
		comparativeGroupsXML = XMLData.getComparativeGroupsXML();
		try {
			// The lock is released in the finally block on every path below.
			comparativeGroupsXML.lock(this);
			if (false == comparativeGroupsXML.isValid()) {
				UtilityErrorlog.Add("Comparative group XML file is invalid.");
				fInputString.setErrorMessage("Comparative group XML file is invalid.");
				fInputString.setNextPage(0);
				fInputString.setSubmissionStatus(false);
				return;
			}
			// Builds a new group object from the request, and setMembers fills it with the
			// selected members. It is separate from the stored group.
			comparativeGroupsObject
				= new ComparativeGroupsObject(fInputString, fGroupName);
			comparativeGroupsObject.setMembers();
			// When nothing is selected, the method returns success with action 80 and does not
			// write the file.
			if (0 == comparativeGroupsObject.getMemberCount(true)) {
				fInputString.setAction(80);
				fInputString.setSubmissionStatus(true);
				return;
			}
			// The selected members are merged into the stored group named fGroupName. A false
			// result stops before the file is written.
			if (false == comparativeGroupsXML.addMembersToGroup(fGroupName,
					comparativeGroupsObject)) {
				UtilityErrorlog.Add("Unable to add elements to comparative group.");
				fInputString.setErrorMessage("Unable to add elements to comparative group.");
				fInputString.setNextPage(75);
				fInputString.setSubmissionStatus(false);
				return;
			}
			if (false == comparativeGroupsXML.writeXMLFile()) {
				UtilityErrorlog.Add("Unable to add elements to comparative group.");
				fInputString.setErrorMessage("Unable to add elements to comparative group.");
				fInputString.setNextPage(75);
				fInputString.setSubmissionStatus(false);
				return;
			}
			fInputString.setAction(80);
			fInputString.setSubmissionStatus(true);
		}
		finally {
			comparativeGroupsXML.unlock();
		}
	}

	/**
	 * delete 1 member from group
	 */
	public void deleteMember() {
		ComparativeGroupsXML comparativeGroupsXML;
		int memberNumber = 0;
		String tempMember;
		// Failures in this method send the user to next page 80 instead of 75.
		if (false == fInputString.hasTotalWriteAccess()) {
			UtilityErrorlog.Add("User does not have permission to remove elements from "
					+ "comparative group", 3);
			fInputString.setNextPage(80);
			fInputString.setErrorMessage("User does not have permission to remove elements from "
					+ "comparative group");
			fInputString.setSubmissionStatus(false);
			return;
		}
		comparativeGroupsXML = XMLData.getComparativeGroupsXML();
		try {
			// Every return below runs the finally block, so the lock is always released.
			comparativeGroupsXML.lock(this);
			if (false == comparativeGroupsXML.isValid()) {
				UtilityErrorlog.Add("Comparative group XML file is invalid.");
				fInputString.setErrorMessage("Comparative group XML file is invalid.");
				fInputString.setNextPage(0);
				fInputString.setSubmissionStatus(false);
				return;
			}
			// ElementNumber is the one-based index posted by the Delete form in displayMembers.
			tempMember = fInputString.getValue("ElementNumber");
			if (null == tempMember) {
				UtilityErrorlog.Add("Could not get number of element to remove from group "
						+ fGroupName, 3);
				fInputString.setErrorMessage("Could not get number of element to remove from group "
						+ fGroupName);
				fInputString.setNextPage(80);
				fInputString.setSubmissionStatus(false);
				return;
			}
			// Integer.parseInt throws NumberFormatException for non-numeric text, such as "abc".
			// That is caught and reported the same way as the other failures.
			try {
				memberNumber = Integer.parseInt(tempMember);
			}
			catch (NumberFormatException number) {
				UtilityErrorlog.Add("Invalid element number : " + tempMember,
						3);
				fInputString.setErrorMessage("Invalid element number : " + tempMember);
				fInputString.setNextPage(80);
				fInputString.setSubmissionStatus(false);
				return;
			}
			// Only negative numbers are rejected here. Zero and numbers past the end are left to
			// removeMember, which can return false.
			if (memberNumber < 0) {
				UtilityErrorlog.Add("Invalid element number : " + tempMember,
						3);
				fInputString.setErrorMessage("Invalid element number : " + tempMember);
				fInputString.setNextPage(80);
				fInputString.setSubmissionStatus(false);
				return;
			}
			// The file is written only when removeMember reports success.
			if (false == comparativeGroupsXML.removeMember(fGroupName, memberNumber)) {
				UtilityErrorlog.Add("Could not remove element from comparative group.",
						3);
				fInputString.setErrorMessage("Could not remove element from comparative group.");
				fInputString.setNextPage(80);
				fInputString.setSubmissionStatus(false);
				return;
			}
			if (false == comparativeGroupsXML.writeXMLFile()) {
				UtilityErrorlog.Add("Could not remove element from comparative group.",
						3);
				fInputString.setErrorMessage("Could not remove element from comparative group.");
				fInputString.setNextPage(80);
				fInputString.setSubmissionStatus(false);
				return;
			}
			fInputString.setAction(80);
			fInputString.setSubmissionStatus(true);
		}
		finally {
			comparativeGroupsXML.unlock();
		}
	}

	/**
	 * enter new description for 1 element
	 */
	public boolean editMember() {
		ComparativeGroupsXML comparativeGroupsXML;
		ComparativeGroupsObject group = null;
		String memberString;
		String[] files = null;
		String[] descriptions = null;
		String[] profiles = null;
		int memberNumber = 0;
		int elementNumber = 0;

		// This page is read-only and so takes no lock. Every failure logs at level 3 and returns
		// false without writing any output.
		comparativeGroupsXML = XMLData.getComparativeGroupsXML();
		if (false == comparativeGroupsXML.isValid()) {
			UtilityErrorlog.Add("Comparative group XML file is invalid.", 3);
			return false;
		}
		memberString = fInputString.getValue("ElementNumber");
		if (null == memberString) {
			UtilityErrorlog.Add("Could not get number of element to edit",
					3);
			return false;
		}
		// GetInteger's result is checked for a value below 1, so any result under 1 is refused
		// here.
		elementNumber = UtilityStringFunction.GetInteger(memberString);
		if (elementNumber < 1) {
			UtilityErrorlog.Add("Invalid element number : " + memberString,
					3);
			return false;
		}
		// The group is read from the stored XML data and given the request before its arrays are
		// read.
		group = comparativeGroupsXML.getComparativeGroupsObject(fGroupName);
		group.setInputString(fInputString);
		files = group.getFiles(false);
		descriptions = group.getDescriptions(false);
		profiles = group.getProfiles(false);
		// The upper bound is checked against the files array. With 3 files, element 3 is accepted
		// and indexes position 2, while element 4 is refused.
		if (files.length < elementNumber) {
			UtilityErrorlog.Add("Could not get element to edit.", 3);
			return false;
		}
		// This PageStart overload is used for a popup page, with a dismiss handler script added
		// just after.
		UtilityGenerateHtml.PageStart("Comparative Group Edit", false, 0, false,
				fInputString, false);
		UtilityGenerateHtml.JSStart(fInputString);
		UtilityGenerateHtml.JSDismissHandler(fInputString);
		UtilityGenerateHtml.JSEnd(fInputString);
		UtilityGenerateHtml.TableStart(100, fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);
		UtilityGenerateHtml.TableCell("center", "Editing comparative groups member", 1, 2,
				fInputString);
		UtilityGenerateHtml.TableRowEnd(fInputString);
		UtilityGenerateHtml.BlankLine(fInputString, 1);
		UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.TableStart(90, fInputString);
		UtilityGenerateHtml.DismissFormStart(fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);
		UtilityGenerateHtml.TableCell("right", "Profile:", fInputString);
		// The one-based element number is converted to the zero-based array index by subtracting
		// 1.
		UtilityGenerateHtml.OutlinedTableCell("left", profiles[elementNumber - 1], "active",
				"nowrap", fInputString);
		UtilityGenerateHtml.TableRowEnd(fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);
		UtilityGenerateHtml.TableCell("right", "Element:", fInputString);
		UtilityGenerateHtml.OutlinedTableCell("left", files[elementNumber - 1], "active",
				"nowrap", fInputString);
		UtilityGenerateHtml.TableRowEnd(fInputString);
		UtilityGenerateHtml.EditDetail("Description", descriptions[elementNumber - 1],
				"Description", fInputString);
		// The unique value, action 86, the ElementNumber value taken from the request, and the
		// group name are written into the dismiss form. They are posted together with the edited
		// description.
		fInputString.outputUnique();
		UtilityGenerateHtml.OutputAction(86, fInputString);
		fInputString.outputValue("ElementNumber");
		outputGroupName();
		UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.TableStart(90, fInputString);
		UtilityGenerateHtml.imageBar(2, fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);
		UtilityGenerateHtml.TableCellStart("right", 10, fInputString);
		UtilityGenerateHtml.ImageButton("submit", "Submit changes", fInputString);
		UtilityGenerateHtml.TableCellEnd(fInputString);
		// Cancel uses ImageToClose instead of a form, so cancelling posts nothing back.
		UtilityGenerateHtml.ImageToClose("cancel", "Cancel changes", "left", fInputString);
		UtilityGenerateHtml.TableRowEnd(fInputString);
		UtilityGenerateHtml.imageBar(2, fInputString);
		UtilityGenerateHtml.FormEnd(fInputString);
		UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.PageEnd(fInputString);
		return true;
	}

	/**
	 * update element description
	 */
	public void submitEditMember() {
		int elementNumber = 0;
		ComparativeGroupsXML comparativeGroupsXML;
		// The access check runs before the lock, so this early return needs no unlock.
		if (false == fInputString.hasTotalWriteAccess()) {
			UtilityErrorlog.Add("User does not have permission to edit element description", 3);
			fInputString.setNextPage(75);
			fInputString.setErrorMessage("User does not have permission to edit element "
					+ "description");
			fInputString.setSubmissionStatus(false);
			return;
		}
		comparativeGroupsXML = XMLData.getComparativeGroupsXML();
		try {
			// The lock is released in the finally block on every return below.
			comparativeGroupsXML.lock(this);
			if (false == comparativeGroupsXML.isValid()) {
				UtilityErrorlog.Add("Comparative group XML file is invalid.");
				fInputString.setErrorMessage("Comparative group XML file is invalid.");
				fInputString.setNextPage(0);
				fInputString.setSubmissionStatus(false);
				return;
			}
			String elementNumberString = fInputString.getValue("ElementNumber");
			if (null == elementNumberString) {
				UtilityErrorlog.Add("Could not get number of element to edit",
						3);
				fInputString.setErrorMessage("Could not get number of element to edit");
				fInputString.setNextPage(75);
				fInputString.setSubmissionStatus(false);
				return;
			}
			elementNumber = UtilityStringFunction.GetInteger(elementNumberString);
			// The same lower bound as editMember applies. The upper bound is left to
			// setDescription, whose false result is reported as a failed update.
			if (elementNumber < 1) {
				UtilityErrorlog.Add("Invalid element number : " + elementNumberString,
						3);
				fInputString.setErrorMessage("Invalid element number : " + elementNumberString);
				fInputString.setNextPage(75);
				fInputString.setSubmissionStatus(false);
				return;
			}
			// The Description value posted by the edit popup is passed to setDescription as it is,
			// and the file is written only after setDescription succeeds.
			if (false == comparativeGroupsXML.setDescription(fGroupName, elementNumber,
					fInputString.getValue("Description"))) {
				UtilityErrorlog.Add("Could not update element description", 3);
				fInputString.setErrorMessage("Could not update element description");
				fInputString.setNextPage(75);
				fInputString.setSubmissionStatus(false);
				return;
			}
			if (false == comparativeGroupsXML.writeXMLFile()) {
				UtilityErrorlog.Add("Could not update element description", 3);
				fInputString.setErrorMessage("Could not update element description");
				fInputString.setNextPage(75);
				fInputString.setSubmissionStatus(false);
				return;
			}
			// Success sets action 80, the same as after adding or deleting members.
			fInputString.setAction(80);
			fInputString.setSubmissionStatus(true);
		}
		finally {
			comparativeGroupsXML.unlock();
		}
	}
}
