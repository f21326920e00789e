/*
 * Builds the search pages of the server's HTML interface and applies bulk changes to the
 * configuration entries a search finds. The constructor copies the submitted criteria from an
 * InputString into fields. getMatchingEntries then walks the allowed profiles and their monitors,
 * and findMatchingEntries appends every entry that passes the status and text filters to
 * fMatchedEntries, the list that all later steps read. display calls getMatchingEntries,
 * displayTop, showHeaders, showMatchingEntries and displayBottom in that order, because displayTop
 * sets fColumns and fMoreSearchResults for the steps after it. The bulk methods change entries in
 * memory first and then write each changed profile once under its lock, and showSummary reruns the
 * matching loop once per monitor to count elements by status.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One instance holds the criteria and the match list for one request. fCGSearch switches to
 * comparative group mode, which lists selectable elements in place of editable entries and keeps
 * the transx monitor in the lists.
 */
public final class ElementSearch implements Serializable
{
	/**
	 * True for a comparative group search: rows then get an Element column and a selection
	 * checkbox instead of status and action buttons.
	 */
	private final boolean fCGSearch;
	/**
	 * Read once from the server's service monitoring setting; when true, non-group pages add the
	 * two status columns and showSummary counts statuses.
	 */
	private final boolean fShowStatus;

	private InputString fInputString;
	private String fSearchPattern;
	/**
	 * Installed monitor names in their original case; getMatchingEntries passes these names to
	 * each profile's getEntryObjects.
	 */
	private String[] fMonitorList;
	/**
	 * Upper-case copies of the monitor names, used as the choices in the monitor selection list.
	 */
	private String[] fMonitorListUC;
	private String[] fActiveProfileList;
	private String[] fInactiveProfileList;
	/**
	 * Entries found by getMatchingEntries, with those from active profiles first. It is only ever
	 * appended to, so any caller that reruns the search must start from an empty list.
	 */
	private ArrayList fMatchedEntries;
	/**
	 * The first position in fMatchedEntries drawn on this page, counted from 0; fMaximum is one
	 * past the last position drawn.
	 */
	private final int fMinimum;
	private final int fMaximum;
	/**
	 * Number of fixed cells per result row, set by displayTop and read by showHeaders;
	 * fSearchTokenCount is added to it wherever a full row width is needed.
	 */
	private int fColumns;
	/**
	 * Set by displayTop when matches run past this page; displayBottom reads it to decide on a
	 * Next button and where the buttons sit.
	 */
	private boolean fMoreSearchResults;
	/**
	 * One Field Matched column is drawn per token, so this count widens every result table.
	 */
	private final int fSearchTokenCount;
	private String[] fSearchTokens;
	private String fSearchProfile;
	private String fSearchMonitor;
	/**
	 * Status filters as codes from getStatus, where 4 lets any status through.
	 */
	private int fSearchCurrentStatus;
	private int fSearchHourStatus;

	/**********************************************************************
	* Sets up an element search from the submitted form values.
	**********************************************************************/
	public ElementSearch(boolean pCGSearch, InputString pInputString)
	{
		fCGSearch = pCGSearch;
		// The setting is captured at construction, so a change made while this object lives does
		// not alter its pages.
		fShowStatus = Monitor.GetServiceMonitoring();

		fInputString = pInputString;
		fSearchPattern = fInputString.getSearchText();

		//	No search text means match everything
		if (null == fSearchPattern)
			fSearchPattern="";

		// The search text is split on commas. Each token must be found by isPatternContained, and
		// each one gets its own Field Matched column.
		fSearchTokens = UtilityStringFunction.Tokenise(fSearchPattern, ",");
		fSearchTokenCount = fSearchTokens.length;

		fSearchProfile = fInputString.getSearchProfile();
		fSearchMonitor = fInputString.getSearchMonitor();

		fSearchCurrentStatus = getStatus (fInputString.getSearchCurrentStatus());
		fSearchHourStatus = getStatus (fInputString.getSearchHourStatus());

		// The installed list is copied into two fresh arrays, so the edits below work on this
		// object's own lists.
		int lListLength = Monitor.fInstalledMonitorList.length;

		fMonitorList = new String[lListLength];
		fMonitorListUC = new String[lListLength];

		for (int i = 0; i < lListLength; i++)
		{
			fMonitorList[i] = Monitor.fInstalledMonitorList[i];
			fMonitorListUC[i] = Monitor.fInstalledMonitorList[i].toUpperCase();
		}

		// Outside comparative group mode the transx monitor is dropped from both lists, so it is
		// neither offered for selection nor searched by getMatchingEntries.
		if (false == fCGSearch)
		{
			fMonitorList = UtilityStringFunction.RemoveStringFromArray (fMonitorList, "transx");
			fMonitorListUC = UtilityStringFunction.RemoveStringFromArray (fMonitorListUC, "TRANSX");
		}

		// The profiles this request may see, split by state. getMatchingEntries searches the
		// active list before the inactive one, and the selection form offers both lists.
		fActiveProfileList = ProfileData.GetAllowedProfiles(fInputString, true);
		fInactiveProfileList = ProfileData.GetAllowedProfiles(fInputString, false);

//		The matched entries list
		fMatchedEntries = new ArrayList();

		// Worked example: an entry index of 40 and a maximum screen size of 20 give fMaximum 60,
		// so the page shows positions 40 to 59, reported to the user as results 41 to 60.
		fMinimum = fInputString.getEntryFileIndex();
		fMaximum = fMinimum + Monitor.GetMaxScreenSize();

		// Stays false until displayTop compares the match count with fMaximum.
		fMoreSearchResults = false;
	}


	/**********************************************************************
	* Displays the page for selecting the search criteria.
	**********************************************************************/
	public final void select() 
	{
		// A heading table with the prompt comes first, then the criteria form is written as its
		// own table below it.
		UtilityGenerateHtml.PageStart("Netcool/ISM Search", true, 0, fInputString, false);
		UtilityGenerateHtml.TableStart(90, fInputString);
		UtilityGenerateHtml.imageBar(fInputString);
		UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.TableStart(90, fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);
    	UtilityGenerateHtml.TableCell("left", "Please select search criteria :", 1, 2, fInputString);
		UtilityGenerateHtml.TableRowEnd(fInputString);
    	UtilityGenerateHtml.TableEnd(fInputString);

    	// Action 30 goes into the form, and a null monitor lets a comparative group search offer
    	// every monitor instead of a single one.
    	displaySearchCriteria (30, null);

		UtilityGenerateHtml.PageEnd(fInputString);
	}


	/**********************************************************************
	* Outputs the search criteria form. Called by select().
	**********************************************************************/
	public final void displaySearchCriteria (int pAction, String pSelectedMonitor)
	{
		// Active profiles come ahead of inactive ones in the choices. ALL is appended to the list,
		// and getMatchingEntries treats that literal as a match for every profile.
		String[] lProfileList = UtilityStringFunction.ConcatArrays(fActiveProfileList, fInactiveProfileList);
		// These labels are the exact strings getStatus recognises, so the chosen option maps
		// straight to a status code on the next request.
		String[] lOptions = {"ALL", "GOOD", "MARGINAL", "FAILED", "UNKNOWN"};
		String[] lMonitorList = null;

		UtilityGenerateHtml.FormStart (fInputString);
       	UtilityGenerateHtml.TableStart(90, fInputString);
       	UtilityGenerateHtml.TableRowStart (fInputString);

		// Heading cells follow the same conditions as the selection cells written below, so each
		// heading sits over its own control.
		if ((false == fCGSearch) && (true == fShowStatus))
		{
			UtilityGenerateHtml.TableCellWithNoWrap("center", "<b>Select Current Status</b>", fInputString);
			UtilityGenerateHtml.TableCellWithNoWrap("center", "<b>Select Hour Status</b>", fInputString);
		};

		UtilityGenerateHtml.TableCellWithNoWrap("center", "<b>Select Profile</b>", fInputString);
		UtilityGenerateHtml.TableCellWithNoWrap("center", "<b>Select Monitor</b>", 1, 0, fInputString);
		UtilityGenerateHtml.TableCellWithNoWrap("center", "<b>Matching text</b>", 1, 0, fInputString);

		UtilityGenerateHtml.TableRowEnd (fInputString);

		UtilityGenerateHtml.OutputAction (pAction, fInputString);
		UtilityGenerateHtml.TableRowStart (fInputString);

		if (false == fCGSearch) 
		{
			if (true == fShowStatus)
			{
				UtilityGenerateHtml.Select("SearchCurrentStatus", lOptions, "center", "top", fInputString);
				UtilityGenerateHtml.Select("SearchHourStatus", lOptions, "center", "top", fInputString);
			}
			// A non-group search may pick ALL monitors. A group search offers only concrete
			// monitors, or just pSelectedMonitor in upper case when one is given;
			// getMatchingEntries compares monitor names without case, so the upper-case value
			// still matches.
			lMonitorList = UtilityStringFunction.AddStringToArray(fMonitorListUC, "ALL");
		} else {
			// Carries the submitted comparative group name on into the next request.
			fInputString.outputValue("ComparativeGroupName");

			if (null == pSelectedMonitor)
				lMonitorList = fMonitorListUC;
			else {
				lMonitorList = new String[1];
				lMonitorList[0] = pSelectedMonitor.toUpperCase();
			}
		};

		UtilityGenerateHtml.Select("SearchProfile", UtilityStringFunction.AddStringToArray(lProfileList, "ALL"), "center", "top", fInputString);
		UtilityGenerateHtml.Select("SearchMonitor", lMonitorList, "center", "top", fInputString);

       	// The text box starts empty; on the next request its comma-separated content becomes
       	// fSearchTokens.
       	UtilityGenerateHtml.EditDetail("SearchText", "", 20, "center", "top", fInputString);
       	UtilityGenerateHtml.TableCellStart("right", 35, fInputString);
		UtilityGenerateHtml.ImageButton("submit", "Search profiles", fInputString);
       	UtilityGenerateHtml.TableCellEnd(fInputString);
       	UtilityGenerateHtml.TableRowEnd (fInputString);
       	UtilityGenerateHtml.TableEnd(fInputString);

       	UtilityGenerateHtml.TableStart(90, fInputString);
		UtilityGenerateHtml.imageBar(fInputString);
       	UtilityGenerateHtml.TableEnd(fInputString);
    	UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.FormEnd (fInputString);
	}


	/**********************************************************************
	* Actually displays the screen seen by the user. Gets the list of
	* matching entries then displays these.
	**********************************************************************/
	public final void display()
	{
		UtilityGenerateHtml.PageStart("Netcool/ISM Search", true, 0, fInputString, false);

		// The escape-link script is added only to non-group result pages.
		if (false == fCGSearch)
			UtilityGenerateHtml.JSEscapeLink (fInputString);

		UtilityGenerateHtml.TableStart(90, fInputString);
		// The search must run first, and displayTop must come before showHeaders and
		// displayBottom, because it sets fColumns and fMoreSearchResults for them.
		getMatchingEntries();
		displayTop();
		showHeaders();
		showMatchingEntries (null, null, null);
		displayBottom();
    	UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.PageEnd(fInputString);

		// The list is emptied and dropped once the page is written, so this object cannot draw
		// results again after display.
		fMatchedEntries.clear();
		fMatchedEntries = null;
	}

	public final void displayTop()
	{
		Object lDummy = null;

		// More pages exist only when matches go past the end of this one. For example, 45 matches
		// with fMaximum 40 set the flag, while exactly 40 matches do not.
		if (fMatchedEntries.size() > fMaximum)
			fMoreSearchResults = true;

	    // With no matches, only a notice is written and fColumns is left unset; showHeaders and
	    // displayBottom also return early on an empty list.
	    if (0 == fMatchedEntries.size())
	    {
		    UtilityGenerateHtml.imageBar(1, fInputString);
			UtilityGenerateHtml.TableRowStart (fInputString);
			UtilityGenerateHtml.TableCell	  ("center", "No matches found - please change search criteria", 1, 1, fInputString);
			UtilityGenerateHtml.TableRowEnd   (fInputString);
		    UtilityGenerateHtml.imageBar(1, fInputString);
	        return;
	    }

		Object lVerb = null;
	    String lSuffix;

	    // Chooses "match" for exactly one result and "matches" for any other count.
	    if (1 == fMatchedEntries.size())
	        lSuffix = "";
		else
	        lSuffix = "es";

		// Example: 35 matches with fMinimum 20 and fMaximum 40 read "35 matches found, displaying
		// results 21 to 35"; with 45 matches the end shown is 40.
		String lMessage = "Search successful - " + fMatchedEntries.size() + " match" + lSuffix + " found, displaying results " + (fMinimum + 1) + " to " + (true == fMoreSearchResults ? fMaximum : fMatchedEntries.size());

		if (true == fCGSearch)
		{
			// Four fixed cells, for profile, element, description and the select checkbox, as
			// written by showHeaders and showLineForCG.
			fColumns = 4;

			UtilityGenerateHtml.imageBar (fColumns + fSearchTokenCount, fInputString);

			UtilityGenerateHtml.TableRowStart (fInputString);
			// The message spans one column fewer than the row, which leaves the last cell for the
			// add button.
			UtilityGenerateHtml.TableCell	  ("center", lMessage, fColumns - 1 + fSearchTokenCount, 1, fInputString);

	       	UtilityGenerateHtml.TableCellStart("right", 35, fInputString);
			UtilityGenerateHtml.ImageButton ("addselected", "Add selected elements to comparative group", 86,23, fInputString);
	       	UtilityGenerateHtml.TableCellEnd(fInputString);

			// The group name, the searched monitor under the name Protocol, and action 84 are
			// written here. The form that submits them is closed by showMatchingEntries after the
			// element rows, so the per-row fields travel with them.
			fInputString.outputValue("ComparativeGroupName");
			UtilityGenerateHtml.HiddenInput ("Protocol",fSearchMonitor, fInputString);
			UtilityGenerateHtml.OutputAction (84, fInputString);
			UtilityGenerateHtml.TableRowEnd (fInputString);

			UtilityGenerateHtml.imageBar (4 + fSearchTokenCount, fInputString);
		} else {
			// With status there are eight cells: two status buttons, profile, monitor, description
			// and three action cells. Without status the two status cells drop out, leaving six.
			if (true == fShowStatus)
				fColumns = 8;
			else
				fColumns = 6;
			UtilityGenerateHtml.imageBar (fColumns + fSearchTokenCount, fInputString);

			UtilityGenerateHtml.TableRowStart (fInputString);
			UtilityGenerateHtml.TableCell	  ("center", lMessage, fColumns + fSearchTokenCount, 1, fInputString);
			UtilityGenerateHtml.TableRowEnd   (fInputString);

			UtilityGenerateHtml.imageBar (fColumns + fSearchTokenCount, fInputString);
		}
	}

	public final void displayBottom()
	{
		if (0 == fMatchedEntries.size())
			return;

		// Navigation is written only when there is a page before this one or a page after it.
		if ((fMinimum > 0) || (true == fMoreSearchResults))
		{
			// The results table is closed and a new one opened, so each navigation button can sit
			// in its own form.
			UtilityGenerateHtml.TableEnd(fInputString);
		 	UtilityGenerateHtml.TableStart(90, fInputString);
			UtilityGenerateHtml.imageBar(2, fInputString);
			UtilityGenerateHtml.TableRowStart (fInputString);

			Integer lInteger = null;

            if (fMinimum > 0)
            {
                // The form repeats the action, the search values and the group name with a shifted
                // Index, so the next request rebuilds the same search at another page. For
                // example, fMinimum 20 and screen size 20 give Index 0 here and 40 for Next.
                lInteger = new Integer(fMinimum - Monitor.GetMaxScreenSize());
                UtilityGenerateHtml.FormStart (fInputString);
                UtilityGenerateHtml.HiddenInput ("Index", lInteger.toString(), fInputString);
                UtilityGenerateHtml.OutputAction (fInputString.getAction(), fInputString);
                fInputString.outputSearchValues();
				fInputString.outputValue("ComparativeGroupName");

                // When both buttons appear, Previous is aligned right and Next left so they meet
                // in the middle; a lone button is centred.
                if (true == fMoreSearchResults)
                {
                    UtilityGenerateHtml.TableCellStart("right", 10, fInputString);
                    UtilityGenerateHtml.ImageButton (fInputString, "pageprev", "Previous Page");
                    UtilityGenerateHtml.TableCellEnd(fInputString);
            	} else {
                    UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
                    UtilityGenerateHtml.ImageButton (fInputString, "pageprev", "Previous Page");
                    UtilityGenerateHtml.TableCellEnd(fInputString);
                }

             	UtilityGenerateHtml.FormEnd (fInputString);
            }

            if (true == fMoreSearchResults)
            {
                lInteger = new Integer(fMinimum + Monitor.GetMaxScreenSize());
                UtilityGenerateHtml.FormStart (fInputString);
                UtilityGenerateHtml.HiddenInput ("Index", lInteger.toString(), fInputString);
                UtilityGenerateHtml.OutputAction (fInputString.getAction(), fInputString);
                fInputString.outputSearchValues();
				fInputString.outputValue("ComparativeGroupName");

                if (fMinimum > 0)
                {
                    UtilityGenerateHtml.TableCellStart("left", 10, fInputString);
                    UtilityGenerateHtml.ImageButton (fInputString, "pagenext", "Next Page");
                    UtilityGenerateHtml.TableCellEnd(fInputString);
            	} else {
                    UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
                    UtilityGenerateHtml.ImageButton (fInputString, "pagenext", "Next Page");
                    UtilityGenerateHtml.TableCellEnd(fInputString);
                }

             	UtilityGenerateHtml.FormEnd (fInputString);
            }

			UtilityGenerateHtml.TableRowEnd (fInputString);
			UtilityGenerateHtml.imageBar(2, fInputString);
		}
	}

	public final void showHeaders()
	{
		if (0 == fMatchedEntries.size())
			return;

		UtilityGenerateHtml.TableRowStart (fInputString);

    	// Same condition as the status cells in showLine, so the headings line up with the row
    	// cells.
    	if ((false == fCGSearch) && (true == fShowStatus))
		{
			UtilityGenerateHtml.TableCell("center", "<b>Current<br>Status</b>", fInputString);

			String lSLATitle = "<b>Last Hour<br>SLA Status</b>";

			// For an SLA interval other than one hour, the interval is put in the title; an
			// interval of 3 gives "Last 3 Hours".
			if (Monitor.GetSLAInterval() != 1)
				lSLATitle = "<b>Last " + Monitor.GetSLAInterval() + " Hours<br>SLA Status</b>";

			UtilityGenerateHtml.TableCell("center", lSLATitle, fInputString);

		}
    	UtilityGenerateHtml.TableCell("center", "<b>Profile</b>", fInputString);

    	if (true == fCGSearch)
			UtilityGenerateHtml.TableCell("center", "<b>Element</b>", fInputString);
		else
			UtilityGenerateHtml.TableCell("center", "<b>Monitor</b>", fInputString);

		UtilityGenerateHtml.TableCell("center", "<b>Description</b>", fInputString);

		// One Field Matched heading per search token, matching the per-token cells of each row.
		for (int lLoop = 0; lLoop < fSearchTokenCount; lLoop++)
			UtilityGenerateHtml.TableCell("center", "<b>Field<br>Matched</b>", fInputString);

		// The bar width uses fColumns, so this has to run after displayTop has set it.
		if (true == fCGSearch)
        {
            UtilityGenerateHtml.TableCell("center", "<b>Select</b>", fInputString);
        	UtilityGenerateHtml.TableRowEnd (fInputString);
			UtilityGenerateHtml.imageBar (fColumns + fSearchTokenCount, fInputString);
        } else {
        	UtilityGenerateHtml.TableRowEnd (fInputString);
			UtilityGenerateHtml.imageBar (fColumns + fSearchTokenCount, fInputString);
        }
	}

	/**
	 * Appends to fMatchedEntries rather than replacing it. A second call without clearing the list
	 * adds every match again, which is why showSummary clears the list before each call.
	 */
	public final void getMatchingEntries()
	{
		ProfileXML lXmlData = null;
		List lInputList = null;
		Object lDummy = null;

//		First active, then inactive
		for (int i = 0; i < fActiveProfileList.length; i++)
		{
			// The profile filter compares exact strings, so the filter is either a profile name as
			// listed or the literal ALL.
			if (true == (fSearchProfile.equals("ALL") || fSearchProfile.equals(fActiveProfileList[i])))
			{
				// A profile whose XML cannot be had is logged at level 3 and skipped, and the
				// search carries on with the rest.
				lXmlData = ProfileData.GetProfileXML (fActiveProfileList[i], this);

				if (null == lXmlData)
					UtilityErrorlog.Add ("Could not get ProfileXML object for profile " + fActiveProfileList[i], 3);
				else {
					for (int j = 0; j < fMonitorList.length; j++)
					{
						// Monitor names compare without case, so an upper-case choice from the
						// form matches the installed name; ALL itself must be given in upper case.
						if (true == (fSearchMonitor.equalsIgnoreCase(fMonitorList[j]) || fSearchMonitor.equals("ALL")))
						{
							lInputList = lXmlData.getEntryObjects(fMonitorList[j]);

							// Only non-null, non-empty entry lists are passed on for filtering.
							if ((null != lInputList) && (0 != lInputList.size()))
								findMatchingEntries(lInputList);
						}
					}
				}
			}
		}


//		First active, then inactive
		for (int i = 0; i < fInactiveProfileList.length; i++)
		{
			if (true == (fSearchProfile.equals("ALL") || fSearchProfile.equals(fInactiveProfileList[i])))
			{
				lXmlData = ProfileData.GetProfileXML (fInactiveProfileList[i], this);

				if (null == lXmlData)
					UtilityErrorlog.Add ("Could not get ProfileXML object for profile " + fInactiveProfileList[i], 3);
				else {
					for (int j = 0; j < fMonitorList.length; j++)
					{
						if (true == (fSearchMonitor.equalsIgnoreCase(fMonitorList[j]) || fSearchMonitor.equals("ALL")))
						{
							lInputList = lXmlData.getEntryObjects(fMonitorList[j]);

							if ((null != lInputList) && (0 != lInputList.size()))
								findMatchingEntries(lInputList);
						}
					}
				}
			}
		}
	}

	private void findMatchingEntries(List pInputList)
	{
		Object lDummy=null;
	    EntryObject lEntryObject = null;

		for (Iterator lIterator = pInputList.iterator(); lIterator.hasNext() ;)
		{
	        lEntryObject = (EntryObject) lIterator.next();
	        // Each entry is tied to this request's InputString before filtering, so later
	        // rendering and field-matching calls on it use the current request.
	        lEntryObject.setInputString (fInputString);

	        // Both filters must pass. A code of 4 lets any status through; otherwise the entry's
	        // code must be equal to it, so a filter of FAILED (3) keeps only entries whose status
	        // is 3.
	        if (	(    (fSearchCurrentStatus == 4)
				     || (fSearchCurrentStatus == lEntryObject.getCurrentStatus())
				    )
					&&
	                (    (fSearchHourStatus == 4)
				     || (fSearchHourStatus == lEntryObject.getHourStatus())
				    )
				   )
			{
				// An empty pattern keeps every entry that passed the status filters; showSummary
				// relies on this when it sets the pattern to "".
				if ((null == fSearchPattern) || (fSearchPattern.equals("")))
					fMatchedEntries.add (lEntryObject);
				else {
					// Otherwise isPatternContained decides, using the comma-split tokens rather
					// than the raw text.
					if (true == lEntryObject.isPatternContained(fSearchTokens))
					{
				            fMatchedEntries.add (lEntryObject);
			         }
				}

			}

        }

		lDummy = null;
	}


	/**********************************************************************
	* Shows the matched entries of the current page. The lists are used
	* only for comparative group searches.
	**********************************************************************/
	public final void showMatchingEntries (String[] pProfileList, String[] pElementList, String[] pDescription)
	{
		Object lDummy = null;
		int lLineCount = 0;
		int lElementCount = 0;

	    // lElementCount is the position in the whole match list, not on the page. With fMinimum 20
	    // and fMaximum 40, the first 20 entries are only counted, positions 20 to 39 are drawn,
	    // and the loop stops on reaching 40.
	    for (Iterator lIterator = fMatchedEntries.iterator(); lIterator.hasNext() ;)
	    {
	    	EntryObject lEntryObject = (EntryObject)lIterator.next();

	    	if (lElementCount < fMinimum)
	        {
	            lElementCount++;
				continue;
	        }

	    	if (lElementCount >= fMaximum)
	            break;

			if (true == fCGSearch)
			{
				// The three arrays are parallel. The entry's file name is looked up in
				// pElementList, and the profile and description at that index are read; only a
				// match on both file and profile pre-ticks the row and shows the stored
				// description.
				int lElementIndex = UtilityStringFunction.GetTokenIndex (lEntryObject.getPartialDatalogFileName(), pElementList);

				if ((-1 != lElementIndex) && (pProfileList[lElementIndex].equals(lEntryObject.getProfile())))
					showLineForCG (lEntryObject, lElementCount, true, pDescription[lElementIndex]);
				else
					showLineForCG (lEntryObject, lElementCount, false, null);
			} else
				showLine (lEntryObject);

			lElementCount++;

	   }

		// ElementCount ends as the smaller of fMaximum and the match count, one past the last row
		// drawn, so the numbered row fields in the form run from fMinimum up to it.
		if (true == fCGSearch)
		{
			UtilityGenerateHtml.HiddenInput ("ElementCount", lElementCount, fInputString);
			UtilityGenerateHtml.FormEnd(fInputString);
		}
	}


	public final void showLineForCG (EntryObject pEntryObject, int pIndex, boolean pCommonElement, String pText)
	{
		// Every field name carries the entry's absolute position, so ProfileN, FileN, DescriptionN
		// and ElementN for one row all share the same N.
		String lName = "Element" + pIndex;
		Object lDummy = null;

		String lStyle;

		// Active entries and inactive ones get different cell styles, so their state shows in the
		// listing.
		if (true == pEntryObject.isActive())
			lStyle = "active";
		else
			lStyle = "inactive";

		UtilityGenerateHtml.HiddenInput ("Profile" + pIndex, pEntryObject.getProfile(), fInputString);
		UtilityGenerateHtml.HiddenInput ("File" + pIndex, pEntryObject.getPartialDatalogFileName(), fInputString);
		UtilityGenerateHtml.TableRowStart (fInputString);
		UtilityGenerateHtml.OutlinedTableCell("center", pEntryObject.getProfile(), lStyle, "nowrap", fInputString);
		UtilityGenerateHtml.OutlinedTableCell("center", pEntryObject.getPartialDatalogFileName(), lStyle, "nowrap", fInputString);

		// An element already in the group shows the description passed in; a new one starts from
		// the entry's own description.
		if (true == pCommonElement)
			UtilityGenerateHtml.EditDetail("Description" + pIndex, pText, 25, "center", fInputString);
		else
			UtilityGenerateHtml.EditDetail("Description" + pIndex, pEntryObject.getDescription(), 25, "center", fInputString);

		//	Look for matches in each part of the search phrase
		for (int ii = 0; ii < fSearchTokenCount; ii++)
			UtilityGenerateHtml.OutlinedTableCell("left", pEntryObject.getFieldMatched(ii), lStyle, "nowrap", fInputString);

		// The checkbox starts ticked for elements already in the group.
		UtilityGenerateHtml.CheckBox (lName, pCommonElement, "center", 10, fInputString);
		UtilityGenerateHtml.TableRowEnd (fInputString);
	}


	private void showLine (EntryObject pEntryObject)
	{
		Object lDummy = null;

		Entry lEntry = null;
		int lLine = 0;

		LinkBuilder lBuilder = null;

		String lProfile = pEntryObject.getProfile();
		String lMonitor = pEntryObject.getMonitor();
		boolean lActive = pEntryObject.isActive();

		// Width and height of this monitor's edit box, used below as the size of the edit popup.
		int[] lDimensions = MonitorPool.getInstance().getMonitor(lMonitor).GetBoxDimensions(true);

		String lHistoryLink = null;
		String lStatsLink = null;

		// For users without full write access, this profile's permissions are checked before
		// getAccessType is read further down.
		if (false == fInputString.hasTotalWriteAccess())
			checkProfilePermissions(lProfile);

		// The edit link names the entry by profile, monitor, element number and test code, and it
		// repeats the search values and Index, so the request it opens carries enough to rebuild
		// this search.
		lBuilder = new LinkBuilder (Monitor.GetServerName(), Monitor.GetPort(), "ISMserver");
		lBuilder.addParameter ("Profile", lProfile);
		lBuilder.addParameter ("Monitor", lMonitor);
		lBuilder.addParameter ("ElementNumber", pEntryObject.getLineNumber());
		lBuilder.addParameter ("Testcode", pEntryObject.getHashcode());
		lBuilder.addParameter("SearchText", fSearchPattern);
		lBuilder.addParameter("WindowName", fInputString.getWindowName());
		lBuilder.addParameter("SearchProfile", fInputString.getSearchProfile());
		lBuilder.addParameter("SearchMonitor", fInputString.getSearchMonitor());
		lBuilder.addParameter("Index", fMinimum);
		lBuilder.addAction (14);

		String lStyle;

		if (true == lActive)
			lStyle = "active";
		else
			lStyle = "inactive";

        UtilityGenerateHtml.TableRowStart  (fInputString);

		if (true == fShowStatus)
		{
			// The current status button opens the hourly history link.
			lHistoryLink = pEntryObject.generateLink("hour", "Value", "totalTime");

			// Codes 0 to 3 pick grey, green, yellow and red buttons; any other value falls back to
			// a grey button labelled Default.
			switch (pEntryObject.getCurrentStatus())
			{
				case 0: {
						UtilityGenerateHtml.ImageToPopup(lHistoryLink, "greybutton", "center", 860, 620, "Unknown", 82, 20, fInputString);
					} break;
				case 1: {
						UtilityGenerateHtml.ImageToPopup(lHistoryLink, "greenbutton", "center", 860, 620, "Good", 82, 20, fInputString);
					} break;
				case 2: {
						UtilityGenerateHtml.ImageToPopup(lHistoryLink, "yellowbutton", "center", 860, 620, "Marginal", 82, 20, fInputString);
					} break;
				case 3: {
						UtilityGenerateHtml.ImageToPopup(lHistoryLink, "redbutton", "center", 860, 620, "Failed", 82, 20, fInputString);
					} break;
				default: {
						UtilityGenerateHtml.ImageToPopup(lHistoryLink, "greybutton", "center", 860, 620, "Default", 82, 20, fInputString);
					} break;
			}

			// The SLA button opens the statistics link instead, and it uses a different image size
			// from the current status button.
			lStatsLink = pEntryObject.generateLink("3hour", "Statistics", "serviceLevel");

			switch (pEntryObject.getHourStatus())
			{
				case 0: {
						UtilityGenerateHtml.ImageToPopup(lStatsLink, "greybutton", "center", 860, 620, "Unknown", 71, 22, fInputString);
					} break;
				case 1: {
						UtilityGenerateHtml.ImageToPopup(lStatsLink, "greenbutton", "center", 860, 620, "Good", 71, 22, fInputString);
					} break;
				case 2: {
						UtilityGenerateHtml.ImageToPopup(lStatsLink, "yellowbutton", "center", 860, 620, "Marginal", 71, 22, fInputString);
					} break;
				case 3: {
						UtilityGenerateHtml.ImageToPopup(lStatsLink, "redbutton", "center", 860, 620, "Failed", 71, 22, fInputString);
					} break;
				default: {
						UtilityGenerateHtml.ImageToPopup(lStatsLink, "greybutton", "center", 860, 620, "Default", 71, 22, fInputString);
					} break;
			}
		}

		//	profile, monitor, description
		if (false == fInputString.hasTotalReadAccess())
		{
			// Users without total read access get left-aligned text cells; everyone else gets
			// centred ones.
			UtilityGenerateHtml.OutlinedTableCell("left", pEntryObject.getProfile(), lStyle, "nowrap", fInputString);
			UtilityGenerateHtml.OutlinedTableCell("left", pEntryObject.getMonitor(), lStyle, "nowrap", fInputString);
            UtilityGenerateHtml.OutlinedTableCell("left", pEntryObject.getDescription(), lStyle, "nowrap", fInputString);
		}
        else {
			UtilityGenerateHtml.OutlinedTableCell("center", pEntryObject.getProfile(), lStyle, "nowrap", fInputString);
			UtilityGenerateHtml.OutlinedTableCell("center", pEntryObject.getMonitor(), lStyle, "nowrap", fInputString);
            UtilityGenerateHtml.OutlinedTableCell("center", pEntryObject.getDescription(), lStyle, "nowrap", fInputString);
		}

		//	Look for matches in each part of the search phrase
		for (int i = 0; i < fSearchTokenCount; i++)
			UtilityGenerateHtml.OutlinedTableCell("left", pEntryObject.getFieldMatched(i), lStyle, "nowrap", fInputString);


		// Access type 1 gives working Edit, Delete and Activate or Deactivate controls. Users
		// without total read access get greyed images in the same three cells instead, and in any
		// other case no action cells are added.
		if (1 == fInputString.getAccessType(lProfile))
		{
			UtilityGenerateHtml.ImageToPopup(lBuilder.getShortLink(true), "edit", "right", lDimensions[0], lDimensions[1], "Edit", "fixedbutton", fInputString);

			// The delete form names the entry by monitor, profile, line number and hash code and
			// carries the search values and index under action 17.
			UtilityGenerateHtml.FormStart (fInputString);
			UtilityGenerateHtml.OutputAction (17, fInputString);
			pEntryObject.outputMonitor();
			pEntryObject.outputProfile();
			pEntryObject.outputLineNumber();
			pEntryObject.outputHashcode();
			fInputString.outputSearchValues();
			fInputString.outputIndex();
			UtilityGenerateHtml.TableCellStart("right", 10, fInputString);
			UtilityGenerateHtml.ImageButton("delete", "Delete", 71, 22, "fixedbutton", fInputString);
		    UtilityGenerateHtml.TableCellEnd(fInputString);
			UtilityGenerateHtml.FormEnd (fInputString);

			String lFile = "";
			int lAction = 0;
			String lLabel = "";

			// The toggle offers the opposite of the entry's current state: action 29 with the
			// deactivate image for an active entry, and 28 with activate otherwise.
			if (true == lActive)
			{
				lFile = "deactivate";
				lAction = 29;
				lLabel = "Deactivate";
			} else {
				lFile = "activate";
				lAction = 28;
				lLabel = "Activate";
			}

			UtilityGenerateHtml.FormStart (fInputString);
			fInputString.outputIndex();
			UtilityGenerateHtml.OutputAction (lAction, fInputString);
			pEntryObject.outputMonitor();
			pEntryObject.outputProfile();
			pEntryObject.outputLineNumber();
			pEntryObject.outputHashcode();
			fInputString.outputSearchValues();
			fInputString.outputUnique();
			UtilityGenerateHtml.TableCellStart("right", 10, fInputString);
			UtilityGenerateHtml.ImageButton(lFile, lLabel, 71, 22, "fixedbutton", fInputString);
			UtilityGenerateHtml.TableCellEnd(fInputString);
			UtilityGenerateHtml.FormEnd (fInputString);

	    } else if (false == fInputString.hasTotalReadAccess())
	    {
			UtilityGenerateHtml.TableCellStart("right", 10, fInputString);
			UtilityGenerateHtml.Image ("unselectableedit", "", "", 71, 22, fInputString);
			UtilityGenerateHtml.TableCellEnd (fInputString);

			UtilityGenerateHtml.TableCellStart("right", 10, fInputString);
			UtilityGenerateHtml.Image ("unselectabledelete", "", "", 71, 22, fInputString);
			UtilityGenerateHtml.TableCellEnd (fInputString);

			UtilityGenerateHtml.TableCellStart("right", 10, fInputString);
			if (true == lActive)
				UtilityGenerateHtml.Image ("unselectabledeactivate", "", "", 71, 22, fInputString);
			else
				UtilityGenerateHtml.Image ("unselectableactivate", "", "", 71, 22, fInputString);
			UtilityGenerateHtml.TableCellEnd (fInputString);
	    }

	    UtilityGenerateHtml.TableRowEnd   (fInputString);
	}

	/**********************************************************************
	* Deactivates all active entries returned by a search
	**********************************************************************/
	public final void deactivateAll()
	{
		Object lDummy = null;

		Entry lEntry = null;
		ProfileXML lXmlObject = null;
	    EntryObject lEntryObject = null;
		String lProfile = null;

		// The search is rerun from the request's criteria, so the entries it finds now are the
		// ones that change.
		getMatchingEntries();

		Iterator lIterator = fMatchedEntries.iterator();
	    ArrayList lModifiedXMLList = new ArrayList();

	    while (lIterator.hasNext())
	   	{
			lEntryObject = (EntryObject)lIterator.next();
			lProfile = lEntryObject.getProfile();

			//	Ignore profiles for which the user has read-only access or profiles that
			//	are already inactive.

			if (	(0 == fInputString.getAccessType(lProfile))
			    ||	(false == lEntryObject.isActive())) {
				continue;
			}

			// The profile is looked up per entry; if it is missing, this is logged and that entry
			// is skipped.
			lXmlObject = ProfileData.GetProfileXML(lProfile, this);

			if (null == lXmlObject)
			{
				UtilityErrorlog.Add("Could not find xml object for profile : " + lProfile, 3);
				continue;
		    }

			try {
				// The change is made under the profile's lock, and the unlock sits in finally so
				// an exception does not leave the profile locked.
				lXmlObject.lock(this);

				// Each changed profile is recorded once, so a profile with many matched entries is
				// written to file only once in the second pass.
				if (false == lModifiedXMLList.contains(lXmlObject))
					lModifiedXMLList.add (lXmlObject);

				lXmlObject.setEntryObjectActivity (lEntryObject.getMonitor(), lEntryObject.getLineNumberInt(), lEntryObject, false);
			} finally {
				lXmlObject.unlock();
			}
		}

		// Only after every entry has been changed is each recorded profile written out, again
		// under its lock.
		lIterator = lModifiedXMLList.iterator();

		while (lIterator.hasNext())
		{
			lXmlObject = (ProfileXML)lIterator.next();

			try {
				lXmlObject.lock(this);
				lXmlObject.writeToFile();
			} finally {
				lXmlObject.unlock();
			}
		}

	    lModifiedXMLList.clear();
		lEntry = null;
		lIterator = null;
		lModifiedXMLList = null;

		// Action 30 is set and the submission status marked, so the request goes on to the search
		// page.
		fInputString.setAction(30);
		fInputString.setSubmissionStatus (true);
	}


	/**********************************************************************
	* Activates all inactive entries returned by a search
	**********************************************************************/
	public final void activateAll()
	{
		Object lDummy = null;

		Entry lEntry = null;
		ProfileXML lXmlObject = null;
	    EntryObject lEntryObject = null;
		String lProfile = null;

		getMatchingEntries();

		Iterator lIterator = fMatchedEntries.iterator();
	    ArrayList lModifiedXMLList = new ArrayList();

	    while (lIterator.hasNext())
	   	{
			lEntryObject = (EntryObject)lIterator.next();
			lProfile = lEntryObject.getProfile();

			//	Ignore profiles for which the user has read-only access or profiles that
			//	are already active.

			if (	(0 == fInputString.getAccessType(lProfile))
			    ||	(true == lEntryObject.isActive())) {
				continue;
			}

			lXmlObject = ProfileData.GetProfileXML(lProfile, this);

			if (null == lXmlObject)
			{
				UtilityErrorlog.Add("Could not find xml object for profile : " + lProfile, 3);
				continue;
		    }

			try {
				lXmlObject.lock(this);

				if (false == lModifiedXMLList.contains(lXmlObject))
					lModifiedXMLList.add (lXmlObject);

				// Same two-phase flow as deactivateAll with the flag set to true; only inactive
				// entries in profiles that are not read-only change.
				lXmlObject.setEntryObjectActivity (lEntryObject.getMonitor(), lEntryObject.getLineNumberInt(), lEntryObject, true);
			} finally {
				lXmlObject.unlock();
			}
		}

		lIterator = lModifiedXMLList.iterator();

		while (lIterator.hasNext())
		{
			lXmlObject = (ProfileXML)lIterator.next();

			try {
				lXmlObject.lock(this);
				lXmlObject.writeToFile();
			} finally {
				lXmlObject.unlock();
			}
		}

	    lModifiedXMLList.clear();
		lEntry = null;
		lIterator = null;
		lModifiedXMLList = null;

		fInputString.setAction(30);
		fInputString.setSubmissionStatus (true);
	}


	/**********************************************************************
	* User to confirm deletion of all entries returned by a search
	**********************************************************************/
	public final void deleteAllWarning()
	{
		String lStyle = null;

		int lCount = 0;
		Object lDummy = null;
		EntryObject lEntryObject = null;

		// The search is rerun so the warning reflects the entries deleteAll will find for the same
		// criteria.
		getMatchingEntries();

		Iterator lIterator = fMatchedEntries.iterator();
	    int lLength = fMatchedEntries.size();
		// Starts at the match count and loses one per entry in a read-only profile, so the warning
		// counts only deletable entries; for example, 12 matches with 3 read-only leave 9.
		int lNumberToDelete = lLength;
		String lProfile = null;

	    UtilityGenerateHtml.PageStart("Netcool/ISM Warning Delete All", true, 0, fInputString, false);
		UtilityGenerateHtml.TableStart(90, fInputString);
	    UtilityGenerateHtml.FormStart (fInputString);
	    UtilityGenerateHtml.imageBar (3, fInputString);
		fInputString.outputUnique();

	    // Entries are listed only when they fit on one screen; a larger set is only counted.
	    if (Monitor.GetMaxScreenSize() >= fMatchedEntries.size())
	    {
	        UtilityGenerateHtml.OutlinedTableCell("center", "Profile", 1, fInputString);
	        UtilityGenerateHtml.OutlinedTableCell("center", "Monitor", 1, fInputString);
			UtilityGenerateHtml.OutlinedTableCell("center", "Description", 1, fInputString);
			UtilityGenerateHtml.imageBar (3, fInputString);

	        while (lIterator.hasNext())
	        {
	            UtilityGenerateHtml.TableRowStart (fInputString);

	            lEntryObject = (EntryObject)lIterator.next();
				lProfile = lEntryObject.getProfile();

				// Entries in read-only profiles are left out of both the listing and the count.
				if (0 == fInputString.getAccessType(lProfile))
				{
					lNumberToDelete--;
					continue;
				}

				if (true == lEntryObject.isActive())
					lStyle = "active";
				else
					lStyle = "inactive";

		        UtilityGenerateHtml.OutlinedTableCell("center", lProfile, lStyle, "nowrap", fInputString);
				UtilityGenerateHtml.OutlinedTableCell("center", lEntryObject.getMonitor().toUpperCase(), lStyle, "nowrap", fInputString);
		        UtilityGenerateHtml.OutlinedTableCell("center", lEntryObject.getDescription(), lStyle, "nowrap", fInputString);

	            UtilityGenerateHtml.TableRowEnd (fInputString);
			  }
		} else {
			while (lIterator.hasNext())
			{
				lEntryObject = (EntryObject)lIterator.next();

				if (0 == fInputString.getAccessType(lEntryObject.getProfile()))
					lNumberToDelete--;
			}
		}

	    UtilityGenerateHtml.TableEnd(fInputString);

		UtilityGenerateHtml.TableStart(90, fInputString);
		UtilityGenerateHtml.BlankLine(fInputString);
		UtilityGenerateHtml.PageName (2, "WARNING!", fInputString);
		UtilityGenerateHtml.WarningMessage("These " + lNumberToDelete + " elements are about to be removed from the configuration file(s).", "Delete", fInputString);

		fInputString.outputSearchValues();
	    // The Delete form sends action 33 with the search values, so deleteAll can rerun the same
	    // search; the Cancel form below goes back with action 30 and the page index.
	    UtilityGenerateHtml.OutputAction (33, fInputString);
		UtilityGenerateHtml.imageBar (2, fInputString);

		int lAction = 30;

		UtilityGenerateHtml.TableRowStart(fInputString);
		UtilityGenerateHtml.TableCellStart("right", 10, fInputString);
		UtilityGenerateHtml.ImageButton("delete", "Delete element ", 71, 22, fInputString);
		UtilityGenerateHtml.TableCellEnd(fInputString);
		UtilityGenerateHtml.FormEnd (fInputString);

		UtilityGenerateHtml.FormStart (fInputString);
		fInputString.outputSearchValues();
		fInputString.outputIndex();

	    UtilityGenerateHtml.TableCellStart("left", 10, fInputString);
		UtilityGenerateHtml.ImageButton("cancel", "Cancel delete", 71, 22, fInputString);
		UtilityGenerateHtml.OutputAction (lAction, fInputString);
		UtilityGenerateHtml.TableCellEnd(fInputString);
		UtilityGenerateHtml.FormEnd (fInputString);

		UtilityGenerateHtml.TableRowEnd(fInputString);
		UtilityGenerateHtml.imageBar (2, fInputString);
		UtilityGenerateHtml.TableEnd(fInputString);

		UtilityGenerateHtml.PageEnd(fInputString);
	}


	/**********************************************************************
	* User confirmed deletion of all entries returned by a search
	**********************************************************************/
	public final void deleteAll()
	{
		// One Entry is reused for every deletion and reset to the current match before each delete
		// call.
		Entry lEntry = new Entry (fInputString);
		ProfileXML lXmlObject = null;
		String lProfile = null;
	    EntryObject lEntryObject = null;
		Object lDummy = null;

		// The deletion set comes from rerunning the search with the request's criteria.
		getMatchingEntries();

		Iterator lIterator = fMatchedEntries.iterator();
	    ArrayList lModifiedXMLList = new ArrayList();

	    while (lIterator.hasNext())
	   	{
			lEntryObject = (EntryObject)lIterator.next();
			lProfile = lEntryObject.getProfile();

			//	Ignore profiles for which the user has read-only access
			if (0 == fInputString.getAccessType(lProfile))
			{
				// A read-only profile is logged at level 2 with the description, profile and user
				// name, and the entry is skipped.
				UtilityErrorlog.Add("Cannot delete element " + lEntryObject.getDescription() + " from profile : " + lProfile + ", user " + fInputString.getUserName() + " has read only access", 2);
				continue;
			}

			lXmlObject = ProfileData.GetProfileXML (lProfile, this);

			if (null == lXmlObject)
			{
				UtilityErrorlog.Add("Could not find xml object for profile : " + lProfile, 3);
				continue;
		   }

				// The profile is recorded before the delete, so the second pass writes each
				// changed profile once.
				if (false == lModifiedXMLList.contains(lXmlObject))
					lModifiedXMLList.add (lXmlObject);

				lEntry.setEntryObject (lEntryObject);
				lEntry.setProfileXML (lXmlObject);
				lEntry.setMonitor(lEntryObject.getMonitor());
				lEntry.setProfile(lProfile);
				lEntry.setLineNumber(lEntryObject.getLineNumberInt());
				lEntry.delete (false, false);
		}

		// Each changed profile is written once under its lock, with the unlock in finally.
		lIterator = lModifiedXMLList.iterator();

		while (lIterator.hasNext())
		{
			lXmlObject = (ProfileXML)lIterator.next();

			try {
				lXmlObject.lock (this);
				lXmlObject.writeToFile();
			} finally {
				lXmlObject.unlock();
			}
		}

	    lModifiedXMLList.clear();
		lEntry = null;
		lIterator = null;
		lModifiedXMLList = null;

		// Action 0 is set and the submission status marked, so the request goes on from here.
		fInputString.setAction(0);
		fInputString.setSubmissionStatus (true);
	}

	/**
	 * Maps a status label to a code: UNKNOWN 0, GOOD 1, MARGINAL 2, FAILED 3, with ALL and null
	 * both giving 4, the wildcard. Any other text is logged and gives 0, which then keeps only
	 * UNKNOWN entries.
	 */
	private int getStatus (String pStatus)
	{
		Object lDummy = null;

		if (null == pStatus)
			return 4;

		if (pStatus.equals("UNKNOWN"))
			return 0;

		if (pStatus.equals("GOOD"))
			return 1;

		if (pStatus.equals("MARGINAL"))
			return 2;

		if (pStatus.equals("FAILED"))
			return 3;

		if (pStatus.equals("ALL"))
			return 4;

		UtilityErrorlog.Add("Unknown search status : " + pStatus, 3);
		return 0;
	}

	/**********************************************************************
	* Override to release memory.
	**********************************************************************/
	public final void finalize() throws Throwable
	{
		// The superclass finalizer runs first, then the match list and the criteria are released.
		super.finalize();

		if (null != fMatchedEntries)
		{
			fMatchedEntries.clear();
			fMatchedEntries = null;
		}

		fInputString = null;
		fSearchPattern = null;
		fMonitorList = null;
		fMonitorListUC = null;
		fActiveProfileList = null;
		fInactiveProfileList = null;
		fSearchTokens = null;
		fSearchProfile = null;
		fSearchMonitor = null;
	}


	/**********************************************************************
	* Checks the user's permissions for the given profile.
	**********************************************************************/
	private void checkProfilePermissions (String pProfile)
	{
		// If the profile's XML cannot be had, no check is made. Otherwise the profile's master
		// flag is passed along with its name.
		ProfileXML lProfileXml = ProfileData.GetProfileXML(pProfile, this);
		if (null == lProfileXml) return;
		fInputString.checkProfilePermissions(pProfile, lProfileXml.isMaster());
	}

	/**********************************************************************
	* Displays the number of elements and their statuses for each monitor.
	**********************************************************************/
	public final void showSummary() {
		//	Calculate the number of columns in the table.
		int lTotalElementsColumns = 1;
		// Every group spans one column, so with status the table has seven columns and without
		// status only the element total.
		int lGoodColumns = 1;
		int lMarginalColumns = 1;
		int lFailedColumns = 1;
		int lHourGoodColumns = 1;
		int lHourMarginalColumns = 1;
		int lHourFailedColumns = 1;
		int lTableColumns = 1;

		if (fShowStatus) {
			lTotalElementsColumns = 1;
			lGoodColumns = 1;
			lMarginalColumns = 1;
			lFailedColumns = 1;
			lHourGoodColumns = 1;
			lHourMarginalColumns = 1;
			lHourFailedColumns = 1;
			// With status this gives 1+1+1+1+1+1+1 = 7 columns, laid out as total, current good,
			// marginal and failed, then hour good, marginal and failed.
			lTableColumns = lTotalElementsColumns + lGoodColumns + lMarginalColumns + lFailedColumns + lHourGoodColumns + lHourMarginalColumns + lHourFailedColumns;
		};

		int lTableWidth;

		if (fShowStatus) {
			// Status columns make the table wider, so it takes full width with them and 70 without
			// them.
			lTableWidth = 100;
		} else {
			lTableWidth = 70;
		};

		//	Get the list of monitors.
		String[] lMonitorList = Monitor.GetMonitorListUC();

		//	The table is used to hold the Total Elements, Good, Marginal, Failed and equivalent Hourly values for all the monitors
		int[][] lTable = new int[lMonitorList.length][lTableColumns];

		// Row i holds the counts for lMonitorList[i], with column 0 the total and columns 1 to 6
		// the status counts.
		for (int i = 0; i < lMonitorList.length; i++) {
				for (int j = 0; j < lTableColumns; j++) {
					lTable[i][j] = 0;
				}
		}

		//	Get the number of matching entries for each monitor.
		Iterator lEntryIterator = null;
		EntryObject lEntryObject = null;
		ProfileXML lXmlObject = null;
		// The criteria are widened to every profile, any status and any text, which overwrites the
		// values taken from the request for the rest of this object's use.
		fSearchPattern = "";
		fSearchProfile = "ALL";
		fSearchCurrentStatus = 4;
		fSearchHourStatus = 4;

		for (int i = 0; i < lMonitorList.length; i++) {
			// The monitor names are in upper case, and getMatchingEntries compares them with
			// fMonitorList without case. A monitor absent from fMonitorList, such as transx
			// outside group mode, matches nothing and keeps a total of 0.
			fSearchMonitor = lMonitorList[i];
			// The list must be emptied before each monitor, since getMatchingEntries only appends.
			fMatchedEntries.clear();
			getMatchingEntries();
			lTable[i][0] = fMatchedEntries.size();

			if (fShowStatus) {
				for (int j = 0; j < fMatchedEntries.size(); j++) {
					lEntryObject = null;
					lEntryObject = (EntryObject)fMatchedEntries.get(j);

					//	Current status statistics
					switch (lEntryObject.getCurrentStatusObject().getStatus()) {
						// lGoodColumns is 1, adding lMarginalColumns gives 2 and adding
						// lFailedColumns gives 3. Statuses other than 1, 2 and 3 are not counted,
						// so these three counts can sum to less than the total.
						case 1: {
							lTable[i][lGoodColumns] = lTable[i][lGoodColumns] + 1;
						} break;
						case 2: {
							lTable[i][lGoodColumns + lMarginalColumns] = lTable[i][lGoodColumns + lMarginalColumns] + 1;
						} break;
						case 3: {
							lTable[i][lGoodColumns + lMarginalColumns + lFailedColumns] = lTable[i][lGoodColumns + lMarginalColumns + lFailedColumns] + 1;
						} break;
						default: {};
					}

				//	Hour status statistics
				switch (lEntryObject.getHourStatusObject().getStatus()) {
					// Hour counts land in columns 4, 5 and 6; for example, a good hour status goes
					// to 1+1+1+1 = 4.
					case 1: {
						lTable[i][lGoodColumns + lMarginalColumns + lFailedColumns + lHourGoodColumns] = lTable[i][lGoodColumns + lMarginalColumns + lFailedColumns + lHourGoodColumns] + 1;
					} break;
					case 2: {
						lTable[i][lGoodColumns + lMarginalColumns + lFailedColumns + lHourGoodColumns + lHourMarginalColumns] = lTable[i][lGoodColumns + lMarginalColumns + lFailedColumns + lHourGoodColumns + lHourMarginalColumns] + 1;
					} break;
					case 3: {
						lTable[i][lGoodColumns + lMarginalColumns + lFailedColumns + lHourGoodColumns + lHourMarginalColumns + lHourFailedColumns] = lTable[i][lGoodColumns + lMarginalColumns + lFailedColumns + lHourGoodColumns + lHourMarginalColumns + lHourFailedColumns] + 1;
					} break;
					default: {};
					}
				}
			};
		}

		// The summary page gets a dismiss script handler and a Close button instead of the search
		// navigation.
		UtilityGenerateHtml.PageStart("Netcool/ISM Summary", false, 0, false, fInputString, false);
		UtilityGenerateHtml.JSStart(fInputString);
		UtilityGenerateHtml.JSDismissHandler(fInputString);
		UtilityGenerateHtml.JSEnd(fInputString);

		UtilityGenerateHtml.TableStart(lTableWidth, fInputString);
		UtilityGenerateHtml.BlankLine (fInputString);
		UtilityGenerateHtml.TableRowStart (fInputString);
		UtilityGenerateHtml.TableCell ("center", "ISMServer Configuration Summary", 1, 2, fInputString);
		UtilityGenerateHtml.TableRowEnd(fInputString);
		UtilityGenerateHtml.TableEnd(fInputString);

		UtilityGenerateHtml.TableStart(lTableWidth, fInputString);
		UtilityGenerateHtml.TableRowStart (fInputString);
		displayStatisticsTable (lMonitorList, lTable, lTableWidth, lTableColumns);
		UtilityGenerateHtml.TableRowEnd(fInputString);
		UtilityGenerateHtml.TableEnd(fInputString);

		UtilityGenerateHtml.TableStart(lTableWidth, fInputString);
		UtilityGenerateHtml.Bar (1, fInputString);
		UtilityGenerateHtml.ImageToClose ("dismiss", "Close this window", "center", fInputString);
		UtilityGenerateHtml.Bar (1, fInputString);
		UtilityGenerateHtml.TableEnd(fInputString);

		// A non-empty entry under PROFILE PARSE ERROR adds a notice and is then removed from the
		// buffer, so it is not shown again until a new error is stored.
		String errorString = Server.getFromErrorBuffer("PROFILE PARSE ERROR");
		String errorMsg = "";
		
		if(errorString.equals("") != true) {
			UtilityGenerateHtml.TableStart(lTableWidth, fInputString);
			
			UtilityGenerateHtml.TableRowStart(fInputString);
			errorMsg = "<b>There are possible profile parsing errors !!!   Please check \"$OMNIHOME/log/ismserver.log\".</b>";
			UtilityGenerateHtml.TableCell("center", errorMsg, fInputString);
			UtilityGenerateHtml.TableRowEnd(fInputString);
			UtilityGenerateHtml.BlankLine(fInputString);
			UtilityGenerateHtml.TableEnd(fInputString);
			Server.removeFromErrorBuffer("PROFILE PARSE ERROR");
		}

		UtilityGenerateHtml.PageEnd1(fInputString);
	};

	/**********************************************************************
	* Outputs one row per monitor with elements, followed by the totals.
	**********************************************************************/
	private void displayStatisticsTable (String[] pMonitorList, int[][] pTable, int pTableWidth, int pTableColumns) {

	//	Calculate Totals
	int[] lTotals = new int[pTableColumns];

	// The column totals start at zero and are summed as the monitor rows are written.
	for (int i = 0; i < lTotals.length; i++) {
			lTotals[i] = 0;
	}

	UtilityGenerateHtml.TableCellStart("center", fInputString);
	UtilityGenerateHtml.TableStart(1, 1, 1, pTableWidth, fInputString);

		UtilityGenerateHtml.TableRowStart(fInputString);
		// A blank header spanning two columns covers Monitor and Number of Elements, and each
		// status header spans its three count columns.
		UtilityGenerateHtml.TableHeader("", "", 2, fInputString);

		if (fShowStatus) {
			UtilityGenerateHtml.TableHeader("<b>Current Status</b>", "center", 3, fInputString);

			String lHeader = "<b>Last Hour<br>SLA Status</b>";
			if (Monitor.GetSLAInterval() != 1) { lHeader = "<b>Last " + Monitor.GetSLAInterval() + " Hours<br>SLA Status</b>"; };

			UtilityGenerateHtml.TableHeader(lHeader, "center", 3, fInputString);

		};
		UtilityGenerateHtml.TableRowEnd(fInputString);

		UtilityGenerateHtml.TableRowStart(fInputString);
		UtilityGenerateHtml.TableCell("center", "<b>Monitor</b>", fInputString);
    	UtilityGenerateHtml.TableCell("center", "<b>Number of Elements</b>", fInputString);

    	if (fShowStatus) {
    		UtilityGenerateHtml.TableCell("center", "<b>Good</b>", fInputString);
			UtilityGenerateHtml.TableCell("center", "<b>Marginal</b>", fInputString);
			UtilityGenerateHtml.TableCell("center", "<b>Failed</b>", fInputString);
			UtilityGenerateHtml.TableCell("center", "<b>Good</b>", fInputString);
			UtilityGenerateHtml.TableCell("center", "<b>Marginal</b>", fInputString);
			UtilityGenerateHtml.TableCell("center", "<b>Failed</b>", fInputString);
		};
    	UtilityGenerateHtml.TableRowEnd(fInputString);

	for (int i = 0; i < pMonitorList.length; i++) {
		// Monitors with no elements get no row. Such a monitor has no entries, so its status
		// counts are 0 as well and the totals are unchanged.
		if (pTable[i][0] != 0) {
			UtilityGenerateHtml.TableRowStart(fInputString);
			UtilityGenerateHtml.TableCell("center", "<b>" + pMonitorList[i] + "</b>", fInputString);

			for (int j = 0; j < pTableColumns; j++) {
					UtilityGenerateHtml.TableCell("center", Integer.toString(pTable[i][j]), fInputString);
					// Each shown cell is added to its column total while the row is written, so
					// the totals row matches the rows above it.
					lTotals[j] = lTotals[j] + pTable[i][j];
			}

			UtilityGenerateHtml.TableRowEnd(fInputString);
		}
	}

	UtilityGenerateHtml.TableRowStart(fInputString);
	UtilityGenerateHtml.TableCell("center", "<b>Totals</b>", fInputString);

	// The totals row has the same number of cells as the monitor rows, pTableColumns plus the
	// label cell.
	for (int i = 0; i < pTableColumns; i++) {
		UtilityGenerateHtml.TableCell("center", Integer.toString(lTotals[i]), fInputString);
	}

	UtilityGenerateHtml.TableRowEnd(fInputString);

	UtilityGenerateHtml.TableEnd(fInputString);
	UtilityGenerateHtml.TableCellEnd(fInputString);
   }
}
