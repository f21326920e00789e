package com.velvedex.ip.ismserver;

import java.io.Serializable;

/**
 * Shows and applies the weekly monitoring-period grid for one location of a profile. The grid is a
 * boolean array with one row per day and 96 quarter-hour entries per row; a true entry is drawn as
 * an active cell.
 */
public final class ProfileMonitoringHours implements Serializable 
{
	protected static final String kAM = "am";
	protected static final String kPM = "pm";
	protected static final String kALL = "ALL";
	protected static final String kNONE = "NONE";

	private final String kACTIVECELLCOLOR = "#006699";

	private final InputString fInputString;
	private final ProfileXML fProfileXML;
	private final LocationObject fLocationObject;
	private final boolean fLocal;


	public ProfileMonitoringHours(InputString pInputString)
	{
		//set the inputString so we can use it in our methods. 
		fInputString = pInputString;

		fProfileXML    = ProfileData.GetProfileXML(fInputString.getProfile(), this);

		// LocationNumber must be present and numeric. Otherwise parseInt throws and the object is
		// not built.
		int lLocationNumber = Integer.parseInt(fInputString.getValue("LocationNumber"));

		fLocationObject = fProfileXML.getLocationObject(lLocationNumber);
		fLocationObject.setInputString(pInputString);
		// fLocal is read only once here, so submitMonitoringHours uses the value from construction
		// time.
		fLocal = fLocationObject.isLocal();
	}



	public final void showMonitoringHours()
	{
		boolean[][] lBooleans = fLocationObject.getMonitoringHours();

		String lProfileName = fProfileXML.getProfile();

		int lAccessType = fInputString.getAccessType(lProfileName);

		//ouput the html preamble
		UtilityGenerateHtml.PageStart("Netcool/ISM Monitoring Hours", false, 0, false, 
				 fInputString, false);
		UtilityGenerateHtml.JSStart(fInputString);
		UtilityGenerateHtml.JSDismissHandler(fInputString);
		UtilityGenerateHtml.JSRecalculateTimeValues(fInputString);
		UtilityGenerateHtml.JSRecalculateDayValues(fInputString);
		UtilityGenerateHtml.JSEnd(fInputString);
  
		UtilityGenerateHtml.TableStart(90,fInputString);
		UtilityGenerateHtml.BlankLine(fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);

		// Access type 1 gets the editable form and the "select" wording. Every other access type
		// sees the grid read-only, with no dropdowns.
		if (1 == lAccessType)
		{
			UtilityGenerateHtml.TableCell("center",
										  "Please select monitoring periods for profile " + 
										  lProfileName + " at location " + 
										  fLocationObject.getServerName(),
										  1, 2,fInputString);
		}
		else
		{
			UtilityGenerateHtml.TableCell("center",
										  "Monitoring periods for profile " + 
										  lProfileName  + " at location " + 
										  fLocationObject.getServerName(),
										  1, 2,fInputString);
		
			UtilityGenerateHtml.BlankLine(fInputString);
		}

		UtilityGenerateHtml.TableRowEnd(fInputString);
		UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.TableStart(90,fInputString);

		if (1 == lAccessType)
		{
			UtilityGenerateHtml.TableRowStart(fInputString);
			displayDropdownMenus();
			UtilityGenerateHtml.TableRowEnd(fInputString);
		}

		UtilityGenerateHtml.TableRowStart(fInputString);
		displayMainTable(lBooleans);
		UtilityGenerateHtml.TableRowEnd(fInputString);

		UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.TableStart(90,fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);

		//the monitoring interval is displayed here so we need to
		//compute what the monitoring interval is to display the correct
		//message
		String lMessage = "";

		// Any interval other than "hour" or "half" gets the quarter-hour message. This matches
		// setDay, which sets one quarter per period for such an interval.
		if (Monitor.GetMonitoringInterval().equals("hour"))
		{
			lMessage = "Please note that black-out periods will be evaluated on the hour.";
		}
		else if (Monitor.GetMonitoringInterval().equals("half"))
		{
			lMessage = "Please note that black-out periods will be evaluated" +
				" every half-hour, starting on the hour.";
		}
		else
		{
			lMessage = "Please note that black-out periods will be evaluated" +
				" every quarter of an hour, starting on the hour.";
		}

		UtilityGenerateHtml.TableCell("center",
		lMessage,
					 1, 1,fInputString);
		UtilityGenerateHtml.TableRowEnd(fInputString);
		UtilityGenerateHtml.imageBar(1,fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);

		UtilityGenerateHtml.DismissFormStart(fInputString,
								fInputString.getParentWindowName());
   
		// These hidden inputs are written inside the dismiss form, so they are submitted with it.
		fLocationObject.outputHiddenInputs();

		fInputString.outputProfile();

		UtilityGenerateHtml.OutputAction(21,fInputString);
		UtilityGenerateHtml.TableCellStart("center", 10, fInputString);

		UtilityGenerateHtml.ImageButton("dismiss",
			"Close this window",fInputString);

		UtilityGenerateHtml.TableCellEnd(fInputString);
		UtilityGenerateHtml.FormEnd(fInputString);

		UtilityGenerateHtml.TableRowEnd(fInputString);
		UtilityGenerateHtml.imageBar(1,fInputString);
		UtilityGenerateHtml.TableEnd(fInputString);

		UtilityGenerateHtml.PageEnd(fInputString);

	}



	/***************************************************************************************/
	/** NAME      : displayMainTable.
		DESCR     : Displays a table with graphical representation of the "black-out"
					periods.
		INPUTS    : lBooleans - 2 dimensions boolean array - holds all the values
					for the black-out periods.
		OUTPUTS   : None.
		RETURNS   : None.
		KEYWORDS  : --
	**/
	/***************************************************************************************/
	private void displayMainTable(boolean[][] lBooleans)
	{
		String[] lDays = {"<b>Sunday</b>", "<b>Monday</b>", "<b>Tuesday</b>", 
						  "<b>Wednesday</b>", "<b>Thursday</b>", "<b>Friday</b>", "<b>Saturday</b>"};
		String[] lDaysMonFirst = {"<b>Monday</b>", "<b>Tuesday</b>", 
						  "<b>Wednesday</b>", "<b>Thursday</b>", "<b>Friday</b>", "<b>Saturday</b>",
						   "<b>Sunday</b>"};

		// Any starting day other than "Mon" keeps Sunday first. Row i of lBooleans is drawn beside
		// lDays[i], so the order only changes the labels, not which row is read.
		if (Monitor.GetStartingDay().equals("Mon"))
		{
			lDays = lDaysMonFirst;
		}

		String lHeader = null;

		UtilityGenerateHtml.TableCellStart("center",fInputString);

		//one row per day, one column per quarter of an hour (96 columns),
		//with a header of 24 hours each spanning 4 columns.
		//Active quarters are drawn as outlined cells, the others as empty cells.
		UtilityGenerateHtml.TableStart(1, 1, 1, 100,fInputString);

		UtilityGenerateHtml.TableRowStart(fInputString);
		// This empty corner cell keeps the hour headers above the quarter columns, past the
		// day-label column.
		UtilityGenerateHtml.EmptyTableCell(fInputString);
 
		for (int i = 0; i < 24; i++)
		{
			lHeader = (new Integer(i)).toString();
			// Each hour header spans 4 columns, so 24 x 4 = 96, one column per quarter.
			UtilityGenerateHtml.TableHeader(lHeader, "center", 4,fInputString);
		}

		UtilityGenerateHtml.TableRowEnd(fInputString);
    
		// One row per day
		for (int i = 0; i < lDays.length; i++) 
		{
			UtilityGenerateHtml.TableRowStart(fInputString);

			// Display the row label
			String lLabel = lDays[i];

			UtilityGenerateHtml.TableCell("center", lLabel,fInputString);

			// lBooleans needs at least 7 rows of at least 96 entries, or the indexing throws.
			for (int j = 0; j < 24 * 4; j++) 
			{
				if (false == lBooleans[i][j])
				{
					UtilityGenerateHtml.EmptyTableCell(1,fInputString);
				}
				else 
				{
					UtilityGenerateHtml.OutlinedEmptyTableCell(1, kACTIVECELLCOLOR,
											fInputString);
				}
			}

			UtilityGenerateHtml.TableRowEnd(fInputString);
		}

		UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.TableCellEnd(fInputString);
	}


	/***************************************************************************************/
	/** NAME      : displayDropdownMenus.
		DESCR      : Displays dropdown menus with values for the different
					time fields needed to populate a black-out period.
		INPUTS    : None.
		OUTPUTS   : None.
		RETURNS   : None.
		KEYWORDS  : --
	**/
	/***************************************************************************************/
	private void displayDropdownMenus()
	{
		// Each array has 25 slots. Slot 0 is the "none" or ALL choice, and slots 1 to 24 hold
		// hours 0 to 23.
		String[] lHours = new String[25];
		String[] lHoursLabels = new String[25];
		String[] lEndHours = new String[25];
		String[] lEndHoursLabels = new String[25];
		String[] lEndMinutes = null;
		String[] lMinutes = null;
		String[] lMinutesLabels =  null;
		String[] lEndMinutesLabels = null;

		// For "hour" or any other interval, the four minute arrays stay null. buildTimes then
		// leaves them untouched, and selectTime receives null.
		if (Monitor.GetMonitoringInterval().equals("half"))
		{
			lEndMinutes = new String[2];
			lMinutes = new String[2];
			lMinutesLabels = new String[2];
			lEndMinutesLabels = new String[2];
		}
		else if (Monitor.GetMonitoringInterval().equals("quarter"))
		{
			lEndMinutes = new String[4];
			lMinutes = new String[4];
			lMinutesLabels = new String[4];
			lEndMinutesLabels = new String[4];
		}

		// Each array has 8 slots. Slot 0 is for ALL or none, and slots 1 to 7 hold day indexes "0"
		// to "6".
		String[] lStartingDays = new String[8];
		String[] lStartingDaysLabels = new String[8];
		String[] lEndingDays = new String[8];
		String[] lEndingDaysLabels = new String[8];
		String[] lActions = new String[2];
		String[] lActionsLabels = new String[2];
		String[] lTZ = null;

		String[] lAllTZ = Monitor.GetAllTZ();

		lAllTZ = UtilityStringFunction.AddStringToArray(lAllTZ,"UTC");
	 
		if (fLocationObject.isLocal())
		{
			//add the local timezone
			lAllTZ = UtilityStringFunction.AddStringToArray(lAllTZ,
						  Monitor.GetLocalTZ());
		}

		// The location's own timezone is appended last, after the shared list, UTC and, for a
		// local location, the local timezone.
		lTZ = UtilityStringFunction.AddStringToArray(lAllTZ,
						 fLocationObject.getTimezone());


		//This fills in the hour and minute values
		buildTimes(lHours, lHoursLabels, lMinutes, lMinutesLabels);
		// The end hour keeps slot 0 as "" with kNONE, which submitMonitoringHours reads as no end
		// time.
		buildTimes(lEndHours, lEndHoursLabels, lEndMinutes, lEndMinutesLabels);

		//the start hour can also cover the whole day
		lHours[0] = kALL;
		lHoursLabels[0] = kALL;

		//for the days
		buildDays(lStartingDays,lStartingDaysLabels,true);
		// The ending day list has no ALL entry; its slot 0 holds kNONE, which means a single day.
		buildDays(lEndingDays, lEndingDaysLabels, false);
	 
		//for the actions
		buildActions(lActions,lActionsLabels);

		UtilityGenerateHtml.FormStart(fInputString);

		UtilityGenerateHtml.TableCellStart("left",fInputString);

		UtilityGenerateHtml.TableStart(100,fInputString);

		UtilityGenerateHtml.TableRowStart(fInputString);

		UtilityGenerateHtml.Select2Lines("Timezone", 0, 
					 "MPTimezone",
						  lTZ, lTZ, 10, "", fInputString);

		UtilityGenerateHtml.TableCellStart(1, fInputString);
		UtilityGenerateHtml.TableStart(100, fInputString);
		UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.TableCellEnd(fInputString);

		UtilityGenerateHtml.Select2Lines("Start Day", 0, 
					 "StartDay",
						  lStartingDays, lStartingDaysLabels, 10, "recalculateDayValues",fInputString);

		UtilityGenerateHtml.TableCellStart(1, fInputString);
		UtilityGenerateHtml.TableStart(100, fInputString);
		UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.TableCellEnd(fInputString);

		UtilityGenerateHtml.selectTime("Start Time", 0, 11,  
										"StartHours", lHours,
										lHoursLabels, "recalculateTimeValues",
										"StartMinutes", lMinutes,
										lMinutesLabels,fInputString);

		UtilityGenerateHtml.TableCellStart(1, fInputString);
		UtilityGenerateHtml.TableStart(100, fInputString);
		UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.TableCellEnd(fInputString);

		UtilityGenerateHtml.selectTime("End Time", 0, 11, 
				  "EndHours", lEndHours,
				 lEndHoursLabels, "", 
				 "EndMinutes", lEndMinutes,
				 lEndMinutesLabels,fInputString);

		UtilityGenerateHtml.Select2Lines("Repeat Daily Until", 0,
								   "EndDay", lEndingDays,
						 lEndingDaysLabels, 23, "",
						 fInputString);

		UtilityGenerateHtml.Select2Lines("&nbsp;",  0,
					"MPAction",
						 lActions, lActionsLabels, 20, "",fInputString);



		UtilityGenerateHtml.TableCellStart("right", 12,fInputString);
		UtilityGenerateHtml.TableStart(100,fInputString);
		UtilityGenerateHtml.BlankLine(fInputString);
		UtilityGenerateHtml.TableRowStart(fInputString);

		UtilityGenerateHtml.TableCellStart("right", 10, fInputString);


		UtilityGenerateHtml.ImageButton("submit",
			"Apply monitoring periods",71,22,fInputString);

		UtilityGenerateHtml.TableCellEnd(fInputString);
		UtilityGenerateHtml.TableRowEnd(fInputString);
		UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.TableCellEnd(fInputString);

		UtilityGenerateHtml.OutputAction(74,
				 fInputString);
		fLocationObject.outputHiddenInputs();
		fInputString.outputParentWindowName();
		fInputString.outputProfile();

		UtilityGenerateHtml.TableRowEnd(fInputString);
		UtilityGenerateHtml.TableEnd(fInputString);
		UtilityGenerateHtml.TableCellEnd(fInputString);

		UtilityGenerateHtml.FormEnd(fInputString);
	}

	
	/***************************************************************************************/
	/** NAME      : buildTimes.
		DESCR      : This method puts the information in the 4 arrays passed in
					parameters. These array represent the different values for the different
					time fields.
		INPUTS	  : pHoursValues - displayed text for the hour options.
					pHoursLabels - submitted identifiers for the hour options.
					pMinutesValues - displayed text for the minute options.
					pMinutesLabels - submitted identifiers for the minute options.
		OUTPUTS   : None.
		RETURNS   : None.
		KEYWORDS  : --
	**/
	/***************************************************************************************/
	private void buildTimes(String[] pHoursValues, String[] pHoursLabels, String[] pMinutesValues,
							String[] pMinutesLabels)
	{
		// The hour arrays need 25 entries, since the loop writes indexes 1 to 24. The minute
		// arrays need 2 entries for "half" and 4 for "quarter"; for other intervals they are not
		// touched.
		pHoursValues[0] = "";
		pHoursLabels[0] = kNONE;

		for (int i = 0; i < 24; i++)
		{
			pHoursLabels[i+1] = String.valueOf(i);
			pHoursValues[i+1] = String.valueOf(i);
		}

		if (Monitor.GetMonitoringInterval().equals("half"))
		{
			//half an hour frequency
			pMinutesValues[0] = "00";
			pMinutesValues[1] = "30";

			// These minute words are the values getQuarter parses. A change here needs the same
			// change there.
			pMinutesLabels[0] = "zero";
			pMinutesLabels[1] = "thirty";
		}
		else if (Monitor.GetMonitoringInterval().equals("quarter"))
		{
			//quarter of an hour frequency
			pMinutesValues[0] = "00";
			pMinutesValues[1] = "15";
			pMinutesValues[2] = "30";
			pMinutesValues[3] = "45";

			pMinutesLabels[0] = "zero";
			pMinutesLabels[1] = "fifteen";
			pMinutesLabels[2] = "thirty";
			pMinutesLabels[3] = "forty-five";
		} 
	}



	/***************************************************************************************/
	/** NAME      : buildDays.
		DESCR     : This method puts the information in the 2 arrays passed in
					parameters. These array represent the different values for the different
					day fields.
		INPUT     : pDaysLabels - displayed labels for days values.
					pDaysValues - Strings identifiers for the days values.
					pAddAll - boolean flag - whether we need to include a day value
					of ALL (for the start day).
		OUTPUTS   : None.
		RETURNS   : None.
		KEYWORDS  : --
	**/
	/***************************************************************************************/
	private void buildDays(String[] pDaysLabels, String[] pDaysValues, boolean pAddAll)
	{
		if (pAddAll)
		{
			pDaysLabels[0] = kALL;
			pDaysValues[0] = kALL;
		}
		else
		{
			pDaysLabels[0] = "";
			pDaysValues[0] = kNONE;
		}
		
		// Each day value is a row index into the monitoring-hours grid, in the order the labels
		// below list the days.
		pDaysValues[1] = "0";
		pDaysValues[2] = "1";
		pDaysValues[3] = "2";
		pDaysValues[4] = "3";
		pDaysValues[5] = "4";
		pDaysValues[6] = "5";
		pDaysValues[7] = "6";

		// Any starting day other than "Sun" lists Monday first.
		if (Monitor.GetStartingDay().equals("Sun"))
		{
			pDaysLabels[1] = "Sunday";
			pDaysLabels[2] = "Monday";
			pDaysLabels[3] = "Tuesday";
			pDaysLabels[4] = "Wednesday";
			pDaysLabels[5] = "Thursday";
			pDaysLabels[6] = "Friday";
			pDaysLabels[7] = "Saturday";
		}
		else
		{
			pDaysLabels[1] = "Monday";
			pDaysLabels[2] = "Tuesday";
			pDaysLabels[3] = "Wednesday";
			pDaysLabels[4] = "Thursday";
			pDaysLabels[5] = "Friday";
			pDaysLabels[6] = "Saturday";
			pDaysLabels[7] = "Sunday";
		}
	}

	
	/***************************************************************************************/
	/** NAME      : buildActions.
		DESCR     : This method puts the information in the 2 arrays passed in
					parameters. These array represent the different values for the different
					action fields.
		INPUTS	  : pActionsLabels - displayed labels for actions values.
					pActionsValues - Strings identifiers for the actions values.
		OUTPUTS   : None.
		RETURNS   : None.
		KEYWORDS  : --
	**/
	/***************************************************************************************/
	private void buildActions(String[] pActionsLabels, String[] pActionsValues)
	{
		pActionsLabels[0] = "Activate monitoring";
		// submitMonitoringHours reads "0" as deactivate.
		pActionsValues[0] = "1";

		pActionsLabels[1] = "Deactivate monitoring";
		pActionsValues[1] = "0";
	}


	/***************************************************************************************/
	/** NAME      : submitMonitoringHours.
		DESCR     : Submits the information you have entered in the table/array
					after checking that the data is OK.
		INPUTS    : None.
		OUTPUTS   : None.
		RETURNS   : None.
		KEYWORDS  : --
	**/
	/***************************************************************************************/
	public final void submitMonitoringHours()
	{
		// The finally block releases the profile lock on every early return below, as well as
		// after a successful write.
		try 
		{
			fProfileXML.lock(this);
 
			String lErrorMessage = "";

			boolean[][] lBooleans = fLocationObject.getMonitoringHours();

			int lLocationNumber = 0;
	 
			//the start of the time period
			String lStart = "";

			//the end of the time period
			String lEnd = "";

			//start time information
			String lStartTimeHours = fInputString.getValue("StartHours");
			String lEndTimeHours = fInputString.getValue("EndHours");
			String lStartTimeMinutes = fInputString.getValue("StartMinutes");
			String lEndTimeMinutes = fInputString.getValue("EndMinutes");

			// "ALL" skips the time lookup, and setDay then sets all 96 quarters of each chosen
			// day.
			if (lStartTimeHours.equals(kALL))
			{
				lStart = kALL;
			}
			else
			{
				// Hour "9" with null minutes gives quarter "36". A null result means the hour or
				// minute word was rejected.
				lStart = getQuarter(lStartTimeHours, lStartTimeMinutes);
 
				if ( null == lStart)
				{
					//there has been an error while trying to compute the
					//starting point (quarter) from the time input (hour and minute).
					String lError = "Wrong start time: " + lStartTimeHours +":" + 
									   lStartTimeMinutes;
					fInputString.setErrorMessage(lError);
					UtilityErrorlog.Add(lError, 3);
			
					fInputString.setSubmissionStatus(false);
					fInputString.setCloseOnError(true);
					return;
				}
			}

			// kNONE means no end time. setDay then sets only the period that begins at the start
			// quarter.
			if (lEndTimeHours.equals(kNONE))
			{
				lEnd = kNONE;
			}
			else
			{
				lEnd = getQuarter(lEndTimeHours,lEndTimeMinutes);

				if (null == lEnd)
				{
					//there has been an error while trying to compute the
					//ending point (quarter) from the time input (hour and minute).
					String lError = "Wrong end time: " + lEndTimeHours + ":" + 
									  lEndTimeMinutes;
					fInputString.setErrorMessage(lError);
					UtilityErrorlog.Add(lError,3);
	    
					fInputString.setSubmissionStatus(false);
					fInputString.setCloseOnError(true);
					return;  
				}
			}

			String lStartDay = fInputString.getValue("StartDay");
			String lEndDay = fInputString.getValue("EndDay");
			String lAction = fInputString.getValue("MPAction");
			String lTimezone = fInputString.getValue("MPTimezone");
			boolean lActive; 
			
			// Any action other than "0" activates monitoring.
			if (lAction.equals("0"))
			{
				lActive = false;
			}
			else 
			{
				lActive = true;
			}
 

			if (true == fLocal)
			{
				//for the local location, a period covering every day and the whole
				//day switches the profile itself on or off; otherwise the profile
				//is flagged as having monitoring hours.
		  
				boolean lAlwaysOff = false;
				boolean lAlwaysOn = false;
	    
				// lAlwaysOn means every day is covered, either ALL or days 0 through 6. lAlwaysOff
				// means the whole day is covered, either ALL or quarters 0 through 95.
				if (lStartDay.equals(kALL) || (lStartDay.equals("0") && lEndDay.equals("6")))
				{
					lAlwaysOn = true;
				}

				if (lStart.equals(kALL) || (lStart.equals("0") && lEnd.equals("0")))
				{
					lAlwaysOff = true;
				}
	    
				// Even when the profile is switched on or off as a whole, the grid is still
				// updated and written below.
				if (lAlwaysOn && lAlwaysOff)
				{
					Profile lProfile = new Profile();
					fProfileXML.setMonitoringHoursFlag(false);
 
					if (lActive)
					{
					lProfile.makeActive(fProfileXML);
					}
					else
					{
					lProfile.makeInactive(fProfileXML);
					}
					lProfile = null;
				}
				else
				{
					fProfileXML.setMonitoringHoursFlag(true);
				}
			}


			if (lStartDay.equals(kALL))
			{
				setAllDays(lActive, lStart, lEnd, lBooleans);
			}
			else 
			{
				try 
				{
					int lDayStart = Integer.parseInt(lStartDay);

					// Range errors are thrown as NumberFormatException, so the one catch below
					// reports them together with parse errors.
					if ((lDayStart < 0) || (lDayStart >= lBooleans.length))
					{
						throw new NumberFormatException(lStartDay);
					}
	    
					if (lEndDay.equals(kNONE))
					{
						setDay(lActive,lStart, lEnd, lBooleans[lDayStart]);
					}	  
					else 
					{
						int lDayEnd = Integer.parseInt(lEndDay);

						if ((lDayEnd < 0) || (lDayEnd >= lBooleans.length))
						{
							throw new NumberFormatException(lEndDay);
						}
		    
						// There is no wrap-around. An end day at or before the start day applies
						// the period to the start day only, so start "5" with end "2" sets row 5
						// alone.
						if (lDayStart >= lDayEnd) 
						{
		      
							setDay(lActive,lStart, lEnd, lBooleans[lDayStart]);
						} 
						else 
						{
							// The end day is inclusive: "1" to "3" sets rows 1, 2 and 3.
							for (int i = lDayStart; i <= lDayEnd; i++) 
							{
			     
								setDay(lActive,lStart, lEnd, lBooleans[i]);
							}
						}
					}
				} 
				catch (NumberFormatException pE) 
				{
					lErrorMessage = "Bad value for day range: " + 
						lStartDay + "-" + lEndDay;

					fInputString.setErrorMessage(lErrorMessage);
					UtilityErrorlog.Add(lErrorMessage, 3);
					fInputString.setSubmissionStatus(false);
					fInputString.setCloseOnError(true);
					return;
				}
			}

			// These steps run only after the grid and the timezone are updated, so they see the
			// new values. They also run before the location is stored back and written.
			fLocationObject.setTimezone(lTimezone);
			fLocationObject.generateSnapShot();
			fLocationObject.calculateMPHashcode();
			
			
			fProfileXML.setLocationObject(fLocationObject,fLocationObject.getLineNumber());

			// On a failed write the submission is marked failed. The in-memory changes made above
			// are not undone here.
			if (false == fProfileXML.writeToFile())
			{
				lErrorMessage = "Unable to set new monitoring periods";
				fInputString.setErrorMessage(lErrorMessage);
				UtilityErrorlog.Add(lErrorMessage,3);
				fInputString.setSubmissionStatus(false);
				fInputString.setCloseOnError(true);
				return;
			}

			fInputString.setAction(73);
			fInputString.setSubmissionStatus(true);

		} 
		finally 
		{
	 	    fProfileXML.unlock();
		}
    
	}


	/***************************************************************************************/
	/** NAME      : setAllDays.
	  DESCR     : Sets a start parameter and an end parameter for all the days 
			 of the week. 
	  INPUTS    : pActive - boolean parameter that tells whether to activate or
	              deactivate monitoring.
	              pStart - the starting point for the time.
		      pEnd - the ending point for the time.
		  pBooleans - two dimensions boolean array which is the bit-mask representing
		  the black-out periods.
	  OUTPUTS   : None.
	  RETURNS   : None.
	  KEYWORDS  : --
	**/
	/***************************************************************************************/
	private void setAllDays(boolean pActive, String pStart, String pEnd, 
				  boolean[][] pBooleans) 
	{
		// The same period is applied to every row, whatever the number of rows.
		for (int i = 0; i < pBooleans.length; i++) 
		{
			setDay(pActive,pStart,pEnd, pBooleans[i]);
		}
	}
 
	/***************************************************************************************/
	/** NAME      : setDay.
	  DESCR     : Sets a start parameter and an end parameter for one day. 
	  INPUTS    : pActive - boolean parameter that tells whether to activate or
	              deactivate monitoring.
	              pStart - the starting point for the time.
				  pEnd - the ending point for the time.
		      pBooleans - one dimension boolean array which is the bit-mask representing
		      the black-out periods for one day.
	  OUTPUTS   : None.
	  RETURNS   : None.
	  KEYWORDS  : --
	**/
	/***************************************************************************************/
	private void setDay(boolean pActive,String pStart, String pEnd, 
			  boolean[] pBooleans) 
	{
		if (pStart.equals(kALL)) 
		{
			for (int i = 0; i < pBooleans.length; i++) 
			{
				pBooleans[i] = pActive;       // all the time
			}
		} 
		else 
		{
			// lDuration is the number of extra quarters after the start quarter. It is 0 for
			// "quarter" or any other interval, 1 for "half" and 3 for "hour".
			int lDuration = 0;  
			
			if (Monitor.GetMonitoringInterval().equals("half"))
			{
				//half an hour frequency: two quarters
				lDuration = 1;
			}
			else if (Monitor.GetMonitoringInterval().equals("hour"))
			{
				//hour frequency: four quarters
				lDuration = 3;
			}

			try 
			{
				int lStart = Integer.parseInt(pStart);

				if (pEnd.equals(kNONE)) 
				{
					// For a period with no end, an "hour" interval starting at quarter 40 (10:00)
					// sets quarters 40 to 43. The length check cuts a late start at the end of the
					// day.
					for (int i = lStart; (i <= lStart + lDuration) && (i < pBooleans.length); i++)
					{
						pBooleans[i] = pActive;    // just one time bit
					}
				} 
				else 
				{
					int lEnd = Integer.parseInt(pEnd);
	 
					// The end quarter is exclusive, except for 0. An end of 0 is treated as
					// inclusive up to quarter 95, so the period runs to the end of the day.
					if (0 == lEnd)
					{
						//an end of 0 (midnight) means until the end of the day.
						lEnd = 95;  //last quarter      
						for (int i = lStart; i <= lEnd; i++)
						{
							pBooleans[i] = pActive;    // until the end bit
						}     
					}
					else
					{
						// With an exclusive end, 8:00 (quarter 32) to 9:30 (quarter 38) sets
						// quarters 32 to 37. A start at or after the end sets nothing.
						for (int i = lStart; i < lEnd; i++)
						{
							pBooleans[i] = pActive;    // until the end bit
						}
					} 
				}
	    
			} 
			catch (NumberFormatException pE) 
			{
				// This error is only logged. The caller goes on and still writes the file.
				UtilityErrorlog.Add("Bad value for time range " +
					  ": " + pStart + "-" + pEnd,
					  3);
				return;
			}
		}
	}


	/***************************************************************************************/
	/** NAME      : getQuarter.
		DESCR     : From the hour and optionally the minutes, return the quarter 
					of an hour as an index between 0 and 95 (96 quarters a day)
		INPUTS    : pHour - starting hour.
					pMinutes - starting minutes.
		OUTPUTS   : None.
		RETURNS   : the quarter index as a string, or null if the input is invalid.
		KEYWORDS  : --
	**/
	/***************************************************************************************/
	private String getQuarter(String pHour, String pMinutes) 
	{
		int lReturn = -1; 

		int lHour = -1;

		try 
		{
			lHour = Integer.parseInt(pHour);
		} 
		catch (NumberFormatException pE) 
		{
			//should not happen - but best to be prepared.
			return null;
		}

		if ((lHour < 0) || (lHour > 23))
		{
			//error situation, returning null, the quarter "identifier"
			return null;
		}

		// The quarter index is 4 x hour plus the minute step. For example, hour 13 with "thirty"
		// gives 52 + 2 = 54, within 0 to 95.
		lReturn = 4 * lHour;     // so much hour plus so much quarter

		// Null minutes are accepted as on the hour. Any word other than the four minute words
		// makes the result null.
		if (pMinutes != null) 
		{
			if (pMinutes.equals("fifteen"))
			{
				lReturn += 1;
			}
			else if (pMinutes.equals("thirty"))
			{
				lReturn += 2;
			}
			else if (pMinutes.equals("forty-five"))
			{
				lReturn += 3;
			}
			else 
			{
				// everything but zero is invalid and zero does not change
				// the return value
				if (!pMinutes.equals("zero"))
				{
					return null;
				}
			}
		}

		return String.valueOf(lReturn);
	}
}
