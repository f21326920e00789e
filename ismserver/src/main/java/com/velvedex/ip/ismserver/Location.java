package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one request: it takes the profile, the access type and the submitted
 * location from the InputString. It renders the list, add and edit pages and applies add, edit and
 * delete under the profile lock.
 */
public final class Location implements Serializable
{
/** the input string */
private final InputString fInputString;

/** the profile */
private final String fProfile;

/** the type of access to this profile */
private final int fProfileAccess;

/** the ProfileXML object for the profile */
private final ProfileXML fProfileXML;

/** The selected location object */
private LocationObject fLocationObject;

/** List of all location objects */
private List fAllLocationObjects;

/** the width of the popup window */
private static final int kPopup1Width = 400;

/** the height of the popup window */
private static final int kPopup1Height = 400;

/** The width of the popup window */
private static final int kPopup2Width = 1110;

/** The height of the popup window */
private static final int kPopup2Height = 500;

/** Titles for the fields */
private final static String [] kFIELDTITLES = new String [] {"DNS Location", "ISMServer Port", "Distribution Port", "Description", "Key", "Last Distributed"};

/** Names for the fields */
private final static String [] kFIELDNAMES = new String [] {"LocationServer", "LocationPort", "LocationDistributionPort", "LocationDescription", "LocationKey", "LocationLastDistributed"};


/**
 * Constructor
 * @param inputString the InputString
 */
public Location(InputString inputString)
	{
	fInputString = inputString;
	fProfile = fInputString.getProfile();
	fProfileAccess = fInputString.getAccessType(fProfile);
	fProfileXML = ProfileData.GetProfileXML(fProfile, this);
	fLocationObject = new LocationObject(fInputString);

	return;
	}


/**
 * Show the locations
 * @return true if succeeded
 */
public final boolean showLocationFile()
	{
	int iImageCells;
	LinkBuilder addLink = new LinkBuilder(Monitor.GetServerName(), Monitor.GetPort(), "ISMserver");
	addLink.addParameter("Profile", fProfile);
	addLink.addParameter("WindowName", fInputString.getWindowName());
	addLink.addAction(22);

	/**
	 * Get the locations
	 */
	if (false == getAllLocationObjects())
		return(false);

	/**
	 * Write starting HTML
	 */
	UtilityGenerateHtml.PageStart("Netcool/ISM Locations", true, 0, fInputString, false);

	/**
	 * Output location details
	 */
	if (0 == fAllLocationObjects.size())
		{
		/**
		 * Do not need a dismiss handler for this popup
		 */
		iImageCells = 2;
		UtilityGenerateHtml.TableStart(90, fInputString);
		UtilityGenerateHtml.imageBar(iImageCells , fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);
		// Only access type 1 gets the add, edit and delete controls. The submit methods refuse
		// only access type 0.
		if (1 == fProfileAccess)
			{
			UtilityGenerateHtml.TableCell("center", "No locations - Click on the <em>ADD</em> button to add a location", 1, 1, fInputString);
			UtilityGenerateHtml.ImageToPopup(addLink.getShortLink(true), "add", "right", kPopup1Width, kPopup1Height, "Add new location", fInputString);
			UtilityGenerateHtml.TableRowEnd(fInputString);
			UtilityGenerateHtml.imageBar(iImageCells , fInputString);
			}
		else
			{
			UtilityGenerateHtml.TableCell("center", "There are no locations configured for this profile.", 1, 1, fInputString);
			UtilityGenerateHtml.TableRowEnd(fInputString);
			UtilityGenerateHtml.imageBar(iImageCells , fInputString);
			}// end if (1 == fProfileAccess)

		}
	else
		{
		// Ten columns: Select, Active Periods, six field cells, then edit and delete. The header
		// row matches this with its spacer and add cells.
		iImageCells = 10;
		UtilityGenerateHtml.TableStart(90, fInputString);
		UtilityGenerateHtml.imageBar(iImageCells , fInputString);
		showLocationFieldTitles();
		showAllLocationObjects();
		UtilityGenerateHtml.imageBar(iImageCells , fInputString);
		}// end if (0 == fAllLocationObjects.size())

	UtilityGenerateHtml.TableEnd(fInputString);

	/**
	 * Write end HTML
	 */
	UtilityGenerateHtml.PageEnd(fInputString);

	return(true);
	}// end showLocationFile()


/**
 * Show the title to the location details
 */
private void showLocationFieldTitles()
	{
	LinkBuilder addLink = new LinkBuilder(Monitor.GetServerName(), Monitor.GetPort(), "ISMserver");
	addLink.addParameter("Profile", fProfile);
	addLink.addParameter("WindowName", fInputString.getWindowName());
	addLink.addAction(22);

	UtilityGenerateHtml.TableRowStart(fInputString);
	UtilityGenerateHtml.TableCell("center", "<b>Select</b>", fInputString);
	UtilityGenerateHtml.TableCell("center", "<b>Active Periods</b>", fInputString);
	UtilityGenerateHtml.TableCell("center", "<b>" + kFIELDTITLES[0] + "</b>", fInputString);
	UtilityGenerateHtml.TableCell("center", "<b>" + kFIELDTITLES[1] + "</b>", fInputString);
	UtilityGenerateHtml.TableCell("center", "<b>" + kFIELDTITLES[2] + "</b>", fInputString);
	UtilityGenerateHtml.TableCell("center", "<b>" + kFIELDTITLES[3] + "</b>", fInputString);
	UtilityGenerateHtml.TableCell("center", "<b>" + kFIELDTITLES[4] + "</b>", fInputString);
	UtilityGenerateHtml.TableCell("center", "<b>Last Updated</b>", fInputString);
	UtilityGenerateHtml.EmptyTableCell(10, "right", fInputString);

	if (1 == fProfileAccess)
		{
		UtilityGenerateHtml.ImageToPopup(addLink.getShortLink(true), "add", "center", kPopup1Width, kPopup1Height, "Add new location", fInputString);
		}
	UtilityGenerateHtml.TableRowEnd(fInputString);

	return;
	}// end showLocationFieldTitles()


/**
 * Show all location objects
 */
private void showAllLocationObjects()
	{
	for (int iIndex = 0; iIndex < fAllLocationObjects.size(); iIndex++)
		{
		// fLocationObject is repointed at each listed location, so after the loop it holds the
		// last one.
		fLocationObject = (LocationObject)fAllLocationObjects.get(iIndex);
		fLocationObject.setInputString(fInputString);
		showLine(fLocationObject);
		}// end for (int iIndex = 0; iIndex < fAllLocationObjects.size(); iIndex++)

	return;
	}// end showAllLocationObjects()


/**
 * Output a line for the Locations
 * @param locationObject the LocationObject
 */
private void showLine(LocationObject locationObject)
	{
	int iIndex;
	LinkBuilder imageLink = null;
	LinkBuilder linkMonitorCentral = new LinkBuilder(Monitor.GetServerName(), Monitor.GetPort(), "ISMserver");
	LinkBuilder linkLocation = new LinkBuilder(locationObject.getServerName(), locationObject.getPort(), "ISMserver");

	linkMonitorCentral.addParameter("Profile", fProfile);
	linkMonitorCentral.addParameter("WindowName", fInputString.getWindowName());
	linkMonitorCentral.addParameter("LocationNumber", locationObject.getLineNumber());
	linkMonitorCentral.addAction(73);

	/**
	 * Output start of line
	 */
	UtilityGenerateHtml.TableRowStart(fInputString);

	/**
	 * Go to location form
	 */
	UtilityGenerateHtml.FormStart("POST", "", linkLocation.getLink(false), fInputString);
	UtilityGenerateHtml.OutputAction(21, fInputString);
	UtilityGenerateHtml.HiddenInput("Profile", fProfile, fInputString);

	// linkLocation is reused. The form action was already taken from it, pointing at the
	// location's own server, so it can now be pointed back at this server's DynamicImage resource
	// for the button image.
	linkLocation.setHost(Monitor.GetServerName());
	linkLocation.setPort(Monitor.GetPort());
	linkLocation.setResource("DynamicImage");
	linkLocation.addParameter("ImageType", "GreyLocationKeyImage");
	linkLocation.addParameter("Profile", fProfile);
	linkLocation.addParameter("LocationNumber", locationObject.getLineNumber());
	UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
	UtilityGenerateHtml.DynamicImageButton(linkLocation.getShortLink(false), "Go to location " + locationObject.getServerName(), 24, 24, fInputString);
	UtilityGenerateHtml.TableCellEnd(fInputString);
	UtilityGenerateHtml.FormEnd(fInputString);

	/**
	 * Output Active Hours
	 */
	linkLocation.addParameter("MPHashcode", locationObject.getMPHashcode());
	linkLocation.setParameter("ImageType", "MonitoringPeriodsImage");

	UtilityGenerateHtml.DynamicImageToPopup(linkMonitorCentral.getShortLink(true), linkLocation.getShortLink(false), "center", kPopup2Width, kPopup2Height, "Edit monitoring periods", fInputString);

	/**
	 * Output Location Details
	 */
	for(iIndex = 0; iIndex < kFIELDTITLES.length; iIndex++)
		{
		UtilityGenerateHtml.OutlinedTableCell("right", locationObject.getField(iIndex), "active", "nowrap", fInputString);
		}

	if (1 == fProfileAccess)
		{
		/**
		 * Output image to update
		 */
		linkMonitorCentral.setAction(24);
		UtilityGenerateHtml.ImageToPopup(linkMonitorCentral.getShortLink(true), "edit", "center", kPopup1Width, kPopup1Height, "Edit this location", fInputString);

		/**
		 * Output image to delete if not the master location
		 */
		UtilityGenerateHtml.FormStart(fInputString);
		// Line 1 is the master location; it gets an empty cell instead of a delete button.
		if (1 == locationObject.getLineNumber())
			UtilityGenerateHtml.EmptyTableCell(10, fInputString);
		else
			{
			UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
			UtilityGenerateHtml.ImageButton("delete", "Delete this location", 71, 22, fInputString);
			UtilityGenerateHtml.TableCellEnd(fInputString);
			}// end if (1 == locationObject.getLineNumber())

		// Profile, unique value, action 27 and the location's hidden inputs go in one form with
		// the delete button, so the request can rebuild the location and recheck its hashcode.
		fInputString.outputProfile();
		fInputString.outputUnique();
		UtilityGenerateHtml.OutputAction(27, fInputString);
		locationObject.outputHiddenInputs();
		UtilityGenerateHtml.FormEnd(fInputString);
		}// end if (1 == fProfileAccess)

	UtilityGenerateHtml.TableRowEnd(fInputString);

	return;
	}// end showLine(locationObject)


/**
 * Add a new location
 */
public final void addLocation()
	{
	int iTIndex;
	int iLocationKeyNumber;
	// Five entries, one per field except "Last Distributed": server, port, distribution port,
	// description, key.
	String [] saDefaultValues = new String [kFIELDTITLES.length - 1];
	// The script checks only these four fields; description may be left empty and gets a default
	// on submit.
	final String [] sFIELDTITLES = new String [] {"DNS Location", "ISMServer Port", "Distribution Port", "Key"};
	final String [] sFIELDNAMES = new String [] {"LocationServer", "LocationPort", "LocationDistributionPort", "LocationKey"};
	final String [] sSTRINGTYPES = new String [] {"STRING", "INTEGER", "INTEGER", "STRING"};


	// No locations yet means this form adds the master. Otherwise the count numbers the defaults,
	// e.g. with 2 locations "Slave Location 2" and key "S2".
	iLocationKeyNumber = fProfileXML.getNumberOfLocations();

	/**
	 * Write starting HTML
	 */
	UtilityGenerateHtml.PageStart("Location Add", false, 0, false, fInputString, false);

	/**
	 * Output javascript to check form
	 */
	UtilityGenerateHtml.JSStart(fInputString);
	UtilityGenerateHtml.JSDismissHandler(fInputString);
	UtilityGenerateHtml.JSCheckBasicFields("MainForm", sFIELDTITLES, sFIELDNAMES, sSTRINGTYPES, false, fInputString);

	UtilityGenerateHtml.JSEnd(fInputString);

	UtilityGenerateHtml.TableStart(100, fInputString);
	UtilityGenerateHtml.TableRowStart(fInputString);
	if (0 == iLocationKeyNumber)
		{
		UtilityGenerateHtml.TableCell("center", "Adding the master ISMServer location", 1, 2, fInputString);
		saDefaultValues[0] = Monitor.GetServerName();
		// The master defaults to this server's own name, port and distribution port.
		saDefaultValues[1] = new Integer(Monitor.GetPort()).toString();
		saDefaultValues[2] = new Integer(Monitor.GetPDPort()).toString();
		saDefaultValues[3] = "Master Location";
		saDefaultValues[4] = "M0";
		}
	else
		{
		UtilityGenerateHtml.TableCell("center", "Adding a slave ISMServer location", 1, 2, fInputString);
		saDefaultValues[0] = "";
		saDefaultValues[1] = "9500";
		saDefaultValues[2] = "9501";
		saDefaultValues[3] = "Slave Location " + iLocationKeyNumber;
		saDefaultValues[4] = "S" + iLocationKeyNumber;
		}// end if (0 == iLocationKeyNumber)
	UtilityGenerateHtml.TableRowEnd(fInputString);
	UtilityGenerateHtml.BlankLine(fInputString, 1);
	UtilityGenerateHtml.TableEnd(fInputString);

	UtilityGenerateHtml.TableStart(90, fInputString);

	UtilityGenerateHtml.DismissFormStart("MainForm", fInputString);

	// Stops before the last field, "LocationLastDistributed", which is shown but never edited.
	for (iTIndex = 0; iTIndex < (kFIELDTITLES.length - 1); iTIndex++)
		{
		// Index 4 is the key field, which uses the EditDetail form with an extra argument.
		if (4 == iTIndex)
			UtilityGenerateHtml.EditDetail(kFIELDTITLES[iTIndex], saDefaultValues[iTIndex], kFIELDNAMES[iTIndex], 2, fInputString);
		else
			UtilityGenerateHtml.EditDetail(kFIELDTITLES[iTIndex], saDefaultValues[iTIndex], kFIELDNAMES[iTIndex], fInputString);
		}// end for (iTIndex = 0; iTIndex < (kFIELDTITLES.length - 1); iTIndex++)

	fInputString.outputUnique();
	fInputString.outputProfile();
	UtilityGenerateHtml.OutputAction(23, fInputString);

	UtilityGenerateHtml.TableEnd(fInputString);

	UtilityGenerateHtml.TableStart(90, fInputString);
	UtilityGenerateHtml.imageBar(2, fInputString);

	UtilityGenerateHtml.TableRowStart(fInputString);
	UtilityGenerateHtml.TableCellStart("right", 10, fInputString);
	UtilityGenerateHtml.ImageButton("submit", "Submit new location", fInputString);
	UtilityGenerateHtml.TableCellEnd(fInputString);
	UtilityGenerateHtml.FormEnd(fInputString);
	UtilityGenerateHtml.ImageToClose("cancel", "Cancel new location", "left", fInputString);

	UtilityGenerateHtml.TableRowEnd(fInputString);
	UtilityGenerateHtml.imageBar(2, fInputString);
	UtilityGenerateHtml.TableEnd(fInputString);

	/**
	 * Write end HTML
	 */
	UtilityGenerateHtml.PageEnd(fInputString);

	return;
	}// end addLocation()


/**
 * Submit the new location
 */
public final void submitNewLocationFileLine()
	{
	StringBuffer sbErrorMessage;

	try
		{
		/**
		 * Lock this object
		 */
		fProfileXML.lock(this);

		/**
		 * Check access
		 */
		if (0 == fProfileAccess)
			{
			/**
			 * Access not allowed
			 */
			fInputString.setNextPage(21);
			fInputString.setSubmissionStatus(false);
			fInputString.setErrorMessage("User " + fInputString.getUserName() + " does not have permission to add locations");
			UtilityErrorlog.Add("User " + fInputString.getUserName() + " does not have permission to add locations", 2);
			return;
			}// end if (0 == fProfileAccess)

		/**
		 * Get current number of locations
		 */
		int iLocationKeyNumber = fProfileXML.getNumberOfLocations();

		/**
		 * Add the description if empty
		 */
		if ((null == fLocationObject.getDescription()) || (fLocationObject.getDescription().equals("")))
			{
			if (0 == iLocationKeyNumber)
				{
				fLocationObject.setDescription("Master Location");
				}
			else
				{
				fLocationObject.setDescription("Slave Location");
				}
			}// end if ((null == fLocationObject.getDescription()) || (fLocationObject.getDescription().equals("")))

		/**
		 * Validate this location
		 */
		if (iLocationKeyNumber > 0)
			{
			sbErrorMessage = new StringBuffer("");
			if (false == validateLocation(fLocationObject, fProfileXML, sbErrorMessage, -1))
				{
				fInputString.setNextPage(21);
				fInputString.setSubmissionStatus(false);
				fInputString.setErrorMessage(sbErrorMessage.toString());
				UtilityErrorlog.Add(sbErrorMessage.toString(), 2);
				return;
				}// end if (false == validateLocation(fLocationObject, fProfileXML, sbErrorMessage, -1))
			sbErrorMessage = null;
			}// end if (iLocationKeyNumber > 0)

		fProfileXML.addLocationObject(fLocationObject);

		if (false == writeLocations())
			{
			UtilityErrorlog.Add("Failed to add location for profile " + fProfile);
			fInputString.setErrorMessage("Failed to add locations for profile " + fProfile);
			fInputString.setNextPage(21);
			fInputString.setSubmissionStatus(false);
			return;
			}// end if (false == writeLocations())

		/**
		 * Set the page to go to
		 */
		fInputString.setAction(21);

		fInputString.setSubmissionStatus(true);
		}
	finally
		{
		fProfileXML.unlock();
		}// end try ... finally

	return;
	}// end submitNewLocationFileLine()


/**
 * Edit location file
 * @return true if succeeded
 */
public final boolean editLocation()
	{
	int iTIndex;
	int iLocationKeyNumber;
	final String [] sFIELDTITLES = new String [] {"DNS Location", "ISMServer Port", "Distribution Port ", "Key"};
	final String [] sFIELDNAMES = new String [] {"LocationServer", "LocationPort", "LocationDistributionPort", "LocationKey"};
	final String [] sSTRINGTYPES = new String [] {"STRING", "INTEGER", "INTEGER", "STRING"};


	// Line 1 is the master location.
	iLocationKeyNumber = fLocationObject.getLineNumber();

	/**
	 * Write starting HTML
	 */
	UtilityGenerateHtml.PageStart("Location Edit", false, 0, false, fInputString, false);

	/**
	 * Output javascript to check form
	 */
	UtilityGenerateHtml.JSStart(fInputString);
	UtilityGenerateHtml.JSDismissHandler(fInputString);
	UtilityGenerateHtml.JSCheckBasicFields("MainForm", sFIELDTITLES, sFIELDNAMES, sSTRINGTYPES, false, fInputString);
	UtilityGenerateHtml.JSEnd(fInputString);

	UtilityGenerateHtml.TableStart(100, fInputString);
	UtilityGenerateHtml.TableRowStart(fInputString);
	if (1 == iLocationKeyNumber)
		UtilityGenerateHtml.TableCell("center", "Editing the master ISMServer location", 1, 2, fInputString);
	else
		UtilityGenerateHtml.TableCell("center", "Editing a slave ISMServer location", 1, 2, fInputString);
	UtilityGenerateHtml.TableRowEnd(fInputString);

	UtilityGenerateHtml.BlankLine(fInputString, 1);
	UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.TableStart(90, fInputString);
	UtilityGenerateHtml.DismissFormStart("MainForm", fInputString);

	/**
	 * Get the line to edit
	 */
	fLocationObject = fProfileXML.getLocationObject(iLocationKeyNumber);
	fLocationObject.setInputString(fInputString);

	for (iTIndex = 0; iTIndex < (kFIELDTITLES.length - 1); iTIndex++)
		{
		if (4 == iTIndex)
			UtilityGenerateHtml.EditDetail(kFIELDTITLES[iTIndex], fLocationObject.getField(iTIndex), kFIELDNAMES[iTIndex], 2, fInputString);
		else
			UtilityGenerateHtml.EditDetail(kFIELDTITLES[iTIndex], fLocationObject.getField(iTIndex), kFIELDNAMES[iTIndex], fInputString);
		}// end for (iTIndex = 0; iTIndex < (kFIELDTITLES.length - 1); iTIndex++)

	fInputString.outputUnique();
	fInputString.outputProfile();
	UtilityGenerateHtml.OutputAction(26, fInputString);
	fLocationObject.outputHiddenInputs();

	UtilityGenerateHtml.TableEnd(fInputString);

	UtilityGenerateHtml.TableStart(90, fInputString);
	UtilityGenerateHtml.imageBar(2, fInputString);

	UtilityGenerateHtml.TableRowStart(fInputString);
	UtilityGenerateHtml.TableCellStart("right", 10, fInputString);
	UtilityGenerateHtml.ImageButton("submit", "Submit changes", fInputString);
	UtilityGenerateHtml.TableCellEnd(fInputString);

	UtilityGenerateHtml.ImageToClose("cancel", "Cancel changes", "left", fInputString);

	UtilityGenerateHtml.TableRowEnd(fInputString);
	UtilityGenerateHtml.imageBar(2, fInputString);

	/**
	 * Must end the form before the table
	 */
	UtilityGenerateHtml.FormEnd(fInputString);
	UtilityGenerateHtml.TableEnd(fInputString);

	/**
	 * Write end HTML
	 */
	UtilityGenerateHtml.PageEnd(fInputString);

	return(true);
	}// end editLocation()


/**
 * Submit edited location
 */
public final void submitEditLocation()
	{
	StringBuffer sbErrorMessage;

	try
		{
		/**
		 * Lock this object
		 */
		fProfileXML.lock(this);

		/**
		 * Check access
		 */
		if (0 == fProfileAccess)
			{
			/**
			 * Access not allowed
			 */
			fInputString.setNextPage(21);
			fInputString.setSubmissionStatus(false);
			fInputString.setErrorMessage("User " + fInputString.getUserName() + " does not have permission to change locations");
			UtilityErrorlog.Add("User " + fInputString.getUserName() + " does not have permission to change locations", 2);
			return;
			}// end if (0 == fProfileAccess)

		/**
		 * Get the location object corresponding to this line number
		 */
		LocationObject locationObjectEdit = fProfileXML.getLocationObject(fLocationObject.getLineNumber());

		/**
		 * Was this location changed by another user?
		 */
		if (locationObjectEdit.getHashcode() != fLocationObject.getHashcode())
			{
			fInputString.setNextPage(21);
			fInputString.setSubmissionStatus(false);
			fInputString.setErrorMessage("Location has been changed by another user");
			return;
			}// end if (locationObjectEdit.getHashcode() != fLocationObject.getHashcode())

		/**
		 * Validate this location
		 */
		sbErrorMessage = new StringBuffer("");
		// Pass this location's own line number so it is not compared against itself.
		if (false == validateLocation(fLocationObject, fProfileXML, sbErrorMessage, fLocationObject.getLineNumber()))
			{
			fInputString.setNextPage(21);
			fInputString.setSubmissionStatus(false);
			fInputString.setErrorMessage(sbErrorMessage.toString());
			UtilityErrorlog.Add(sbErrorMessage.toString(), 2);
			return;
			}// end if (false == validateLocation(fLocationObject, fProfileXML, sbErrorMessage, ...))
		sbErrorMessage = null;

		/**
		 * Make sure that the monitoring hours are unchanged
		 */
		fLocationObject.setMonitoringHours(locationObjectEdit.getMonitoringHours());
		fLocationObject.setTimezone(locationObjectEdit.getTimezone());

		fProfileXML.setLocationObject(fLocationObject, fLocationObject.getLineNumber());

		if (false == writeLocations())
			{
			UtilityErrorlog.Add("Failed to change location for profile " + fProfile);
			fInputString.setErrorMessage("Failed to change location for profile " + fProfile);
			fInputString.setNextPage(21);
			fInputString.setSubmissionStatus(false);
			return;
			}// end if (false == writeLocations())

		/**
		 * Set the page to go to
		 */
		fInputString.setAction(21);

		fInputString.setSubmissionStatus(true);

		}
	finally
		{
		fProfileXML.unlock();
		}// end try ... finally

	return;
	}// end submitEditLocation()


/**
 * Write the Locations to the file system
 * @return true if successful
 */
private boolean writeLocations()
	{
	return(fProfileXML.writeToFile());
	}// end writeLocations()


/**
 * Get all location objects
 * @return true if all location objects successfully acquired
 */
private boolean getAllLocationObjects()
	{
	// A missing ProfileXML or location list makes showLocationFile return false before any HTML is
	// written.
	if (null == fProfileXML)
		return(false);
	fAllLocationObjects = fProfileXML.getLocationObjects();
	if (null == fAllLocationObjects)
		return(false);
	return(true);
	}// end getAllLocationObjects()


/**
 * About to modify a location. Check that it is up to date. If not give the user a chance to refresh
 */
public final void checkBeforeEditLocation()
	{
	/**
	 * Check whether the locations file has been changed before going to the next (editing) page
	 */
	if (fProfileXML.getLocationObjectHashcode(fLocationObject.getLineNumber()) != fLocationObject.getHashcode())
		{
		fInputString.setNextPage(21);
		fInputString.setSubmissionStatus(false);
		fInputString.setErrorMessage("Locations file has been changed by another user");
		}
	else
		{
		fInputString.setAction(24);
		fInputString.setSubmissionStatus(true);
		}// end if (fProfileXML.getLocationObjectHashcode(fLocationObject.getLineNumber()) != fLocationObject.getHashcode())

	return;
	}// end checkBeforeEditLocation()


/**
 * Delete a location
 */
public final void delete()
	{
	try
		{
		/**
		 * Lock this object
		 */
		fProfileXML.lock(this);

		/**
		 * Check access
		 */
		if (0 == fProfileAccess)
			{
			/**
			 * Access not allowed
			 */
			fInputString.setNextPage(21);
			fInputString.setSubmissionStatus(false);
			fInputString.setErrorMessage("User " + fInputString.getUserName() + " does not have permission to delete locations");
			UtilityErrorlog.Add("User " + fInputString.getUserName() + " does not have permission to delete locations", 2);
			return;
			}// end if (0 == fProfileAccess)

		/**
		 * Was this location changed by another user?
		 */
		if (fProfileXML.getLocationObjectHashcode(fLocationObject.getLineNumber()) != fLocationObject.getHashcode())
			{
			fInputString.setNextPage(21);
			fInputString.setSubmissionStatus(false);
			fInputString.setErrorMessage("Location has been changed by another user");
			return;
			}// end if (fProfileXML.getLocationObjectHashcode(fLocationObject.getLineNumber()) != fLocationObject.getHashcode())

		fProfileXML.removeLocationObject(fLocationObject.getLineNumber());

		if (false == writeLocations())
			{
			UtilityErrorlog.Add("Failed to delete locations for profile " + fProfile);
			fInputString.setErrorMessage("Failed to delete location for profile " + fProfile);
			fInputString.setNextPage(21);
			fInputString.setSubmissionStatus(false);
			return;
			}// end if (false == writeLocations())

		/**
		 * Set the page to go to
		 */
		fInputString.setAction(21);

		fInputString.setSubmissionStatus(true);
		}
	finally
		{
		fProfileXML.unlock();
		}// end try ... finally

	return;
	}// end delete()


/**
 * Get all locations
 * @param year the year
 * @param inputString the InputString
 * @return String [] of locations
 */
static public String [] GetAllLocations(int year, InputString inputString)
	{
	ArrayList locationsList;
	String [] saAllLocations;
	// Only profiles allowed for this user are scanned. AddUnique keeps a server that appears in
	// several profiles only once.
	String [] saProfiles = ProfileData.GetAllowedProfiles(inputString);

	locationsList = new ArrayList();
	for (int iIndex = 0; iIndex < saProfiles.length; iIndex++)
		UtilityStringFunction.AddUnique(locationsList, GetLocations(saProfiles[iIndex], year));

	saAllLocations = UtilityStringFunction.listToArray(locationsList);
	locationsList = null;
	saProfiles = null;
	return(saAllLocations);
	}// end GetAllLocations(year, inputString)


/**
 * Get the locations for the current profile
 * @param selectedProfile the profile
 * @param year the year
 * @return String [] of locations
 */
static public String [] GetLocations(String selectedProfile, int year)
	{
	ArrayList locationsList;
	String [] saLocations;
	String [] fileNames;
	String startMasterFileName;

	locationsList = new ArrayList();
	String sDirectoryDataLogs = Monitor.GetNChome() + Monitor.GetSeparator() + "ism" + Monitor.GetSeparator() + "datalogs" + Monitor.GetSeparator() + selectedProfile + Monitor.GetSeparator();
	File fileDirectoryDataLogs = new File(sDirectoryDataLogs);
	fileNames = fileDirectoryDataLogs.list();
	saLocations = new String [0];
	String sYear = new Integer(year).toString();
	startMasterFileName = sYear + ".sla.xml";
	// If the datalogs directory does not exist, list() returns null and an empty array is
	// returned.
	if ((null == fileNames) || (fileNames.length == 0))
		return(saLocations);

	for (int iIndex = 0; iIndex < fileNames.length; iIndex++)
		{
		/**
		 * Check for a master location SLA file. File is in format yyyy.sla.xml
		 */
		if (fileNames[iIndex].equals(startMasterFileName))
			locationsList.add(Monitor.GetServerName());
		else
			/**
			 * Check for a slave location file
			 */
			if ((fileNames[iIndex].startsWith(sYear)) && (fileNames[iIndex].endsWith(".sla.xml")))
					{
					// The master file "yyyy.sla.xml" also matches this test, so the equals check
					// above must come first; here substring(5, 4) would throw. Index 5 skips a
					// four-digit year and its dot, e.g. "2004.host1.sla.xml" gives "host1".
					locationsList.add(fileNames[iIndex].substring(5, fileNames[iIndex].indexOf(".sla.xml")));
					}
		}// end for (int iIndex = 0; iIndex < fileNames.length; iIndex++)

	saLocations = UtilityStringFunction.listToArray(locationsList);
	locationsList = null;

	return(saLocations);
	}// end GetLocations(selectedProfile, year)


/**
 * Get the timezone for the profile and location
 * @param selectedProfile the profile name
 * @param locationServerName the location server name
 * @param year the year
 * @return the timezone for the location if available. if not available then "UTC"
 */
static public String GetTZForLocation(String selectedProfile, String locationServerName, int year)
	{
	String sFileName = null;
	SLAXML slaXMLLocation = null;
	StringBuffer sbErrorMessage = null;
	String sYear = new Integer(year).toString();

	/**
	 * Create file name of statistics
	 */
	sFileName = Monitor.GetNChome() + Monitor.GetSeparator() + "ism" + Monitor.GetSeparator() + "datalogs" + Monitor.GetSeparator() + selectedProfile + Monitor.GetSeparator() + sYear;
	// Same naming as GetLocations: the master server reads "yyyy.sla.xml" and any other server
	// reads "yyyy.<server>.sla.xml" in the profile's datalogs directory.
	if (locationServerName.equals(Monitor.GetServerName()))
		sFileName += ".sla.xml";
	else
		sFileName += "." + locationServerName + ".sla.xml";

	/**
	 * For all profiles, use the first timezone that is not UTC
	 */
	if (selectedProfile.equals("ALL"))
		{
		// For "ALL" the file name built above is not used. Each active profile is checked in turn
		// and the first timezone other than "UTC" wins; if none is found the result is "UTC".
		String [] saActiveProfiles = Profile.GetAllActiveProfiles();
		for (int iIndex = 0; iIndex < saActiveProfiles.length; iIndex++)
			{
			String sTZThisProfile = GetTZForLocation(saActiveProfiles[iIndex], locationServerName, year);
			if (true != sTZThisProfile.equals("UTC"))
				return(sTZThisProfile);
			}// end for (int iIndex = 0; iIndex < saActiveProfiles.length; iIndex++)
		return("UTC");
		}// end if (selectedProfile.equals("ALL"))

	/**
	 * Check that the file exists
	 */
	File fileSLA = new File(sFileName);
	// A location with no statistics file for that year, or a corrupt one, falls back to "UTC"
	// rather than failing.
	if (false == fileSLA.exists())
		{
		fileSLA = null;
		sFileName = null;
		return("UTC");
		}// end if (false == fileSLA.exists())

	slaXMLLocation = new SLAXML(selectedProfile, locationServerName, sFileName, year, UtilityCalendar.GetYearLength(year));
	if (true == slaXMLLocation.isCorrupt())
		return("UTC");
	String sTimezone = slaXMLLocation.getTimezone();
	fileSLA = null;
	sFileName = null;
	slaXMLLocation = null;
	sbErrorMessage = null;
	return(sTimezone);
	}// end GetTZForLocation(selectedProfile, locationServerName, year)


/**
 * Validate a location.
 * @param locationObject the new location
 * @param profileXML profilexml to use
 * @param sbErrorMessage the string buffer for messages
 * @param iEditLineNumber -1 if adding a new line. Otherwise line that is being edited
 * @return true if the location is valid. If valid the sbErrorMessage will be cleared
 */
static public boolean validateLocation(LocationObject locationObject, ProfileXML profileXML, StringBuffer sbErrorMessage, int iEditLineNumber)
	{
	int iLocationNumberPort = -1;
	int iLocationNumberPDPort = -1;
	String sKey2 = "";


	String sHostIPLocation = locationObject.getServerName().trim();
	/**
	 * Clear the error message
	 */
	sbErrorMessage.delete(0, sbErrorMessage.length());

	/**
	 * Check the server name
	 */
	if (sHostIPLocation.equals(""))
		{
		sbErrorMessage.append("Server name must be entered.");
		return(false);
		}// end if (sHostIPLocation.equals(""))

	/**
	 * Convert host to IP address
	 */
	try
		{
		// "localhost" is resolved to the machine's own address, so it compares equal to an entry
		// that uses this host's DNS name.
		if (sHostIPLocation.equals("localhost"))
			{
			InetAddress inetLocation = InetAddress.getLocalHost();
			sHostIPLocation = inetLocation.getHostAddress();
			inetLocation = null;
			}// end if (sHostIPLocation.equals("localhost"))
		else
			sHostIPLocation = InetAddress.getByName(sHostIPLocation).getHostAddress();
	   }
	catch (Exception e)
		{
		sbErrorMessage.append("It was not possible to get the address of " + sHostIPLocation + ": " + e);
		return(false);
		}// end try ... catch ...

	/**
	 * Check the port
	 */
	if (locationObject.getPort().equals(""))
		{
		sbErrorMessage.append("Port must be entered.");
		return(false);
		}// end if (locationObject.getPort().equals(""))
	try
		{
		iLocationNumberPort = Integer.parseInt(locationObject.getPort());
		}
	catch (NumberFormatException e)
		{
		sbErrorMessage.append("Invalid port. It must be an integer.");
		return(false);
		}// end try ... catch ...

	/**
	 * Check the distribution port
	 */
	if (locationObject.getPDPort().equals(""))
		{
		sbErrorMessage.append("The distribution port must be entered.");
		return(false);
		}// end if (locationObject.getPDPort().equals(""))
	try
		{
		// The distribution port is parsed only for this comparison; e.g. port 9500 with
		// distribution port 9500 is rejected.
		if (iLocationNumberPort == Integer.parseInt(locationObject.getPDPort()))
			{
			sbErrorMessage.append("The ISM server access port and the distribution port must be different.");
			return(false);
			}// end if (iLocationNumberPort == Integer.parseInt(locationObject.getPDPort()))
		}
	catch (NumberFormatException e)
		{
		sbErrorMessage.append("Invalid distribution port. It must be an integer.");
		return(false);
		}// end try ... catch ...

	/**
	 * Check the key (any)
	 */
	if (locationObject.getKey().equals(""))
		{
		sbErrorMessage.append("Key must be entered.");
		return(false);
		}// end if (locationObject.getKey().equals(""))

	/**
	 * Check with other locations
	 */
	int iEndIndex = profileXML.getNumberOfLocations();
	if (iEndIndex > 0)
		{
		// Existing locations are numbered from 1 to the count; line 1 is the master.
		for (int iIndex = 1; iIndex <= iEndIndex; iIndex++)
			{
			/**
			 * Skip the line that is being edited
			 */
			if (iEditLineNumber == iIndex)
				continue;

			LocationObject locationObjectCheck = profileXML.getLocationObject(iIndex);
			String sHostIPOtherLocation = locationObjectCheck.getServerName().trim();
			sKey2 = "";

			/**
			 * Convert host to IP address
			 */
			try
				{
				if (sHostIPOtherLocation.equals("localhost"))
					{
					InetAddress inetOtherLocation = InetAddress.getLocalHost();
					sHostIPOtherLocation = inetOtherLocation.getHostAddress();
					inetOtherLocation = null;
					}// end if (sHostIPOtherLocation.equals("localhost"))
				else
					sHostIPOtherLocation = InetAddress.getByName(sHostIPOtherLocation).getHostAddress();

			   }
			catch (Exception e)
				{
				// An address that cannot be resolved becomes "" and never equals this location's
				// resolved address, so that entry is not treated as a clash.
				sHostIPOtherLocation = "";
				}// end try ... catch ...

			/**
			 * Check that we do not already have a location with the same address and port or distribution port
			 */
			if ((sHostIPLocation.equals(sHostIPOtherLocation)) &&
				 ((true == locationObjectCheck.getPort().trim().equals(locationObject.getPort().trim())) ||
				  (true == locationObjectCheck.getPDPort().trim().equals(locationObject.getPDPort().trim())) ||
				  (true == locationObjectCheck.getPort().trim().equals(locationObject.getPDPort().trim())) ||
				  (true == locationObjectCheck.getPDPort().trim().equals(locationObject.getPort().trim()))))
				{
				String sLocationType = "";
				if (1 == iIndex)
					sLocationType = "master location";
				else
					sLocationType = "location at line " + iIndex;
				sbErrorMessage.append("This location and the " + sLocationType + " are on the same server. ");
				sbErrorMessage.append("The ISM server access port and the distribution port must both be different.");
				return(false);
				}// end if ((sHostIPLocation.equals(sHostIPOtherLocation)) && ...)
			}// end for (int iIndex = 1; iIndex <= iEndIndex; iIndex++)
		}// end if (iEndIndex > 0)

	return(true);
	}// end validateLocation(locationObject, profileXML, sbErrorMessage, iEditLineNumber)

}
