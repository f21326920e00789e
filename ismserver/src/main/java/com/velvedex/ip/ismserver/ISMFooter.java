/*
 * Builds the two HTML form footers of the report pages and the heading text they show.
 * generateFilterHTML writes a GET form that lets the user pick a time zone, a granularity, a
 * profile, a location and a monitor. generateValuesHTML writes a GET form that lets the user pick
 * a time zone, a granularity, a value, a report view, a background colour and a comparative group,
 * and may first write location key images. Every piece of HTML goes through UtilityGenerateHtml
 * into the shared InputString. The methods also read and write the shared ISMParameters, so
 * OutputLocations changes server, port, TZ and scale, and generateValuesHTML puts them back
 * afterwards.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds only the two references given to the constructor, and every generate call writes into the
 * same InputString, so one instance serves one page being built.
 */
public final
	class	ISMFooter implements Serializable
	{
		/**
		 * Request parameters. Read for the current selections and the date parts, and also written
		 * here (TZ, server, port, scale), so other users of the same object see those changes.
		 */
		private final ISMParameters	fISMParameters;
		/**
		 * Target of all generated HTML, passed through to every UtilityGenerateHtml call and to
		 * the comparative group objects.
		 */
		private final InputString	fInputString;

		/**
		 * Keeps both arguments as given, and checks neither for null; a null here fails on the
		 * first generate call.
		 */
		public
			ISMFooter (
					final InputString	inputString,
					final ISMParameters	ismParameters
					)
				{
				fInputString	= inputString;
				fISMParameters	= ismParameters;
				}


	/**
	 * Writes a form: an outer table whose left cell holds a nested table of selectors (heading
	 * with time zone and granularity, then profile, location and monitor) and whose right cell
	 * holds the view button. It sets TZ as a side effect.
	 */
	public final void
		generateFilterHTML ()
			{
			String []profileList	= null;
			String []locationList	= null;

			String	[]monitorList	= Monitor. GetMonitorListUC ();

			// The allowed profiles go through AddStringToArray twice, first with "ALL" and then
			// with the currently selected profile, so the current choice is offered even if it is
			// not among the allowed ones.
			profileList	= UtilityStringFunction. AddStringToArray (
							UtilityStringFunction. AddStringToArray
							(
							ProfileData. GetAllowedProfiles (fInputString),
							"ALL"
							),
							fISMParameters. getProfile ()
							);

			// getProfile must be non-null here. "ALL" collects the locations of every profile for
			// the year, and any other value collects only that profile's locations.
			if  (fISMParameters. getProfile (). equals ("ALL"))
				{
				locationList	= Location. GetAllLocations (
							fISMParameters. getYear (),
							fInputString
							);
				}
			else
				{
				locationList	= Location. GetLocations (
							fISMParameters. getProfile (),
							fISMParameters. getYear ()
							);
				}

			// Built the same way as the profile list: "ALL" is added, then the current location.
			locationList	= UtilityStringFunction. AddStringToArray
					(
					UtilityStringFunction. AddStringToArray
					(
					locationList,
					"ALL"
					),
					fISMParameters. getLocation ()
					);

			// Outer table of width 80. The form opens inside it and must close before the outer
			// TableEnd at the end of the method.
			UtilityGenerateHtml. TableStart (80, fInputString);

			UtilityGenerateHtml. NamedFormStart ("MainForm", "GET", fInputString);

			UtilityGenerateHtml. TableRowStart (fInputString);

			UtilityGenerateHtml. TableCellStart
				("right", 80, fInputString);

			UtilityGenerateHtml. TableStart (90, fInputString);

			UtilityGenerateHtml. TableRowStart (fInputString);

			// The heading is the text for the selected period from formatDay, for example "March
			// Y" for granularity 2.
			UtilityGenerateHtml. TableCell ("left", 65, formatDay (),
					1, fInputString);

			String []tzArray	= null;

			// With location "ALL" there is no single local zone, so UTC is the only choice.
			// Otherwise both zones are offered, and the one named by TZUse comes first. For
			// example, TZUse "UTC" gives {"UTC", location zone}, and any other TZUse gives
			// {location zone, "UTC"}.
			if  (fISMParameters. getLocation (). equals ("ALL"))
				{
				tzArray		= new String [1];
				tzArray [0]	= "UTC";
				}
			else
				{
				tzArray	= new String [2];
				if  (fISMParameters. getTZUse (). equals ("UTC"))
					{
					tzArray [0]	= "UTC";
					tzArray [1]	= Location. GetTZForLocation
							(
							fISMParameters. getProfile (),
							fISMParameters. getLocation (),
							fISMParameters. getYear ()
							);
					}
				else
					{
					tzArray [0]	= Location. GetTZForLocation
								(
								fISMParameters. getProfile (),
								fISMParameters. getLocation (),
								fISMParameters. getYear ()
								);
					tzArray [1]	= "UTC";
					}
				}

			// TZ takes the first option, which a select with no marked choice shows by default, so
			// the stored zone matches what the form displays.
			fISMParameters. setTZ (
						tzArray [0]
						);

			UtilityGenerateHtml. Select (
					"TZUse",
					tzArray,
					tzArray,
					"right",
					1,
					10,
					0,
					fInputString
					);

			// Offers at most two views. For granularity 4 only the day view is offered, for 2
			// month comes before year, and for 0 or any other value year comes before month.
			// Labels and submitted values are parallel arrays.
			switch  (fISMParameters. getGranular ())
				{
				case 4:
					{
					UtilityGenerateHtml. Select (
							"Granular",
							new String [] { "Day View" },
							new String [] { "day" },
							"right", 1, 15, 0,
							fInputString
							);
					}
				break;

				case 2:
					{
					UtilityGenerateHtml. Select (
							"Granular",
							new String [] { "Month View", "Year View" },
							new String [] { "month", "year" },
							"right", 1, 15, 0,
							fInputString
							);
					}
				break;

				case 0:
				default:
					{
					UtilityGenerateHtml. Select (
							"Granular",
							new String [] { "Year View", "Month View" },
							new String [] { "year", "month" },
							"right", 1, 15, 0,
							fInputString
							);
					}
				}

			UtilityGenerateHtml. TableRowEnd (fInputString);

			UtilityGenerateHtml. TableRowStart (fInputString);

			UtilityGenerateHtml. TableCell ("left", 60,
							"Choose a Profile",
							0,
							fInputString);

			UtilityGenerateHtml. Select (
				"Profile",
				profileList,
				profileList, 2,
				"right",
				fInputString
				);

			UtilityGenerateHtml. TableRowEnd (fInputString);

			UtilityGenerateHtml. TableRowStart (fInputString);

			UtilityGenerateHtml. TableCell ("left", 60,
							"Choose a Location",
							0,
							fInputString);

			UtilityGenerateHtml. Select (
				"Location",
				locationList,
				locationList, 2,
				"right",
				fInputString
				);

			UtilityGenerateHtml. TableRowEnd (fInputString);

			UtilityGenerateHtml. TableRowStart (fInputString);

			// The monitor list gets "ALL" and the current monitor added, just as the profile and
			// location lists do.
			monitorList			=
					UtilityStringFunction. AddStringToArray
					(
					UtilityStringFunction. AddStringToArray
					(
					monitorList,
					"ALL"
					),
					fISMParameters. getMonitor ()
					);

			UtilityGenerateHtml. TableCell ("left", 60,
					"Choose a Monitor",
					0,
					fInputString);

			UtilityGenerateHtml. Select
				(
				"Monitor",
				monitorList,
				monitorList, 2,
				"right",
				fInputString
				);

			// Closes the nested selector table and its cell in reverse order of opening, then
			// opens the right-hand cell of width 20 for the button.
			UtilityGenerateHtml. TableRowEnd (fInputString);
			UtilityGenerateHtml. TableEnd (fInputString);
			UtilityGenerateHtml. TableCellEnd (fInputString);

			UtilityGenerateHtml. TableCellStart (
					"right", 20,
					fInputString);

			UtilityGenerateHtml. ImageButton (
					fInputString,
					"view", "View the Report"
					);

			UtilityGenerateHtml. TableCellEnd (fInputString);

			UtilityGenerateHtml. TableRowEnd (fInputString);

			UtilityGenerateHtml. TableEnd (fInputString);

			// Hidden inputs carry the remaining parameters with the GET request. They must be
			// written before FormEnd to be submitted.
			fISMParameters. outputHiddenInputsForCVOrLVFooter (fInputString);

			UtilityGenerateHtml. FormEnd (fInputString);
			UtilityGenerateHtml. TableEnd (fInputString);
			}

		/**
		 * Writes the graph form. If either list is null, only the heading row (time zone and
		 * granularity) and the button are written. When the profile has more than one location,
		 * the location key images are written first.
		 */
		public final void
			generateValuesHTML (
					String []valuesList,
					String []reportViewList
					)
				{
				String []tzList		= null;
				String []colourList	= null;

				String []comparativeGroups		= null;
				String []comparativeGroupNames		= null;

				// True when a comparative group other than the element itself is active. It then
				// drops the checkMenuOptions() onchange handler from the value and report view
				// selectors.
				boolean noProfile	= false;
				// location key images are shown only when the profile has several locations
				int	showLocations	= 1;

				// Any scale below 1.0 turns into -1, which is passed to the cells and selectors.
				// For example, 0.5 gives -1, while 1.0 or 2.0 gives 0.
				double	scale	= fISMParameters. getScaleFactor ();
				int	scaleFactor	= 0;

				if  (scale < 1.0)
					{
					scaleFactor	= -1;
					}

				String comparativeGroupName	= fISMParameters. getComparativeGroup ();
				String elementName		= fISMParameters. getDatalogDirectory ();

				List listOfLocations	=
					getLocationObjects (fISMParameters. getProfile ());

				// An empty list does not match either test. showLocations stays 1, and
				// OutputLocations then writes an empty table.
				if  ((null == listOfLocations)
					||
					(1 == listOfLocations. size ()))
					{
					showLocations	= 0;
					}

				// Without a distinct comparative group, the choices are the groups that contain
				// this element. The labels list gets the description wherever the values list gets
				// the element name, so the element's own graph appears as an option.
				if  (( null == comparativeGroupName ) ||
				( comparativeGroupName. equals (
						elementName) ))
					{
					comparativeGroups	=
						getComparativeGroupsForElement (
						elementName
						);

					if  (null != comparativeGroups)
						{
						comparativeGroupNames	=
							UtilityStringFunction. AddStringToArray
							(
								UtilityStringFunction. AddStringToArray
								(
								comparativeGroups,
								fISMParameters. getDescription ()
								),
								fISMParameters. getDescription ()
							);

						comparativeGroups		=
							UtilityStringFunction. AddStringToArray
							(
								UtilityStringFunction. AddStringToArray
								(
								comparativeGroups,
								elementName
								),
								elementName
							);
						}
					}
				else
					{
					// For the element name "ERROR" all configured groups are offered, plus the
					// requested group. The same array serves as labels and values, so the raw
					// names are shown.
					if  (elementName. equals (
								"ERROR" ))
						{
						comparativeGroups	=
							getComparativeGroups (
							comparativeGroupName
							);

						comparativeGroupNames	=
							comparativeGroups;

						noProfile		= true;
						}
					else
						{
						comparativeGroups	=
							getComparativeGroupsForElement (
							elementName
							);

						if  (null != comparativeGroups)
							{
							comparativeGroupNames	=
								UtilityStringFunction. AddStringToArray
								(
									UtilityStringFunction. AddStringToArray
									(
									comparativeGroups,
									fISMParameters. getDescription ()
									),
									comparativeGroupName
								);

							comparativeGroups	=
								UtilityStringFunction. AddStringToArray
								(
									UtilityStringFunction. AddStringToArray
									(
									comparativeGroups,
									elementName
									),
									comparativeGroupName
								);
							}

						showLocations		= 0;
						noProfile		= true;
						}
					}

				// OutputLocations overwrites server, port, TZ and scale once per remote location.
				// Those values are then set back (server and port from Monitor, TZ from the saved
				// TZUse, scale as saved) so later reads of these parameters do not see the last
				// location's values.
				if  (1 == showLocations)
					{
					String savedTZUse	= fISMParameters. getTZUse ();
					double savedScale	= fISMParameters. getScaleFactor ();

					OutputLocations (listOfLocations);

					fISMParameters. setServer (
						Monitor. GetServerName ()
						);

					fISMParameters. setPort (
						Monitor. GetPort ()
						);

					fISMParameters. setTZ (savedTZUse);

					fISMParameters. setScaleFactor (
						savedScale
						);
					}

				// Same layout as the filter form: the nested selector table on the left and the
				// button on the right. scaleFactor is passed to each cell and selector.
				UtilityGenerateHtml. TableStart (80, fInputString);

				UtilityGenerateHtml. NamedFormStart
					("MainForm", "GET", fInputString);

				UtilityGenerateHtml. TableRowStart (fInputString);

				UtilityGenerateHtml. TableCellStart
					("right", 80, fInputString);

				UtilityGenerateHtml. TableStart (90, fInputString);

				UtilityGenerateHtml. TableRowStart (fInputString);

				UtilityGenerateHtml. TableCell ("left", 65, formatDay (),
					scaleFactor, fInputString);

				// Monitor's zone list and the current TZUse are passed to PutFirstInStringArray,
				// so the selected zone is the option the select shows first.
				tzList		=
						UtilityStringFunction. PutFirstInStringArray
							(
								Monitor. GetTZList(),
								fISMParameters. getTZUse ()
							);

				UtilityGenerateHtml. Select (
					"TZUse",
					tzList,
					tzList,
					"right",
					1,
					10,
					scaleFactor,
					fInputString
					);

				// Each case lists the current granularity first, then the others. Labels and
				// values stay index-aligned. When the report view is 3, year, quarter and month
				// are removed from both arrays in the same order. For example, granularity 2 with
				// view 3 leaves {"Week View", "Day View", "3 Hour View", "1 Hour View"}, so the
				// current month view is dropped too.
				switch  (fISMParameters. getGranular ())
					{
					case 6:
						{
						String groupList [] =
							{ "1 Hour View",  "Year View", "Quarterly View",  "Month View",  "Week View", "Day View", "3 Hour View" };
						String valueList [] =
							{ "hour", "year", "quarter", "month", "week", "day", "3hour" };

						if  (3 ==
							fISMParameters. getReportView ())
							{
							groupList	= UtilityStringFunction.
										RemoveStringFromArray
												(
											UtilityStringFunction.
											RemoveStringFromArray
													(
											UtilityStringFunction.
											RemoveStringFromArray
												(
												groupList,
												"Year View" ),
												"Quarterly View" ),
												"Month View" );

							valueList	= UtilityStringFunction.
										RemoveStringFromArray
												(
											UtilityStringFunction.
											RemoveStringFromArray
													(
											UtilityStringFunction.
											RemoveStringFromArray
												(
												valueList,
												"year" ),
												"quarter" ),
												"month" );
							}

						UtilityGenerateHtml. Select (
								"Granular",
								groupList,
								valueList,
								"right", 1, 15, scaleFactor,
								fInputString
								);
						}
					break;

					case 5:
						{
						String groupList [] =
							{ "3 Hour View", "Year View", "Quarterly View", "Month View", "Week View", "Day View", "1 Hour View" };
						String valueList [] =
							{ "3hour", "year", "quarter", "month", "week", "day", "hour" };

						if  (3 == fISMParameters. getReportView ())
							{
							groupList	= UtilityStringFunction.
										RemoveStringFromArray
												(
											UtilityStringFunction.
											RemoveStringFromArray
													(
											UtilityStringFunction.
											RemoveStringFromArray
												(
												groupList,
												"Year View" ),
												"Quarterly View" ),
												"Month View" );

							valueList	= UtilityStringFunction.
										RemoveStringFromArray
												(
											UtilityStringFunction.
											RemoveStringFromArray
													(
											UtilityStringFunction.
											RemoveStringFromArray
												(
												valueList,
												"year" ),
												"quarter" ),
												"month" );
							}

						UtilityGenerateHtml. Select (
								"Granular",
								groupList,
								valueList,
								"right", 1, 15, scaleFactor,
								fInputString
								);
						}
					break;

					case 4: // day
						{
						String groupList []
							= { "Day View", "Year View", "Quarterly View", "Month View", "Week View", "3 Hour View", "1 Hour View" };

						String valueList []
							= { "day", "year", "quarter", "month", "week", "3hour", "hour" };

						if  (3 == fISMParameters. getReportView ())
							{
							groupList	= UtilityStringFunction.
										RemoveStringFromArray
												(
											UtilityStringFunction.
											RemoveStringFromArray
													(
											UtilityStringFunction.
											RemoveStringFromArray
												(
												groupList,
												"Year View" ),
												"Quarterly View" ),
												"Month View" );

							valueList	= UtilityStringFunction.
										RemoveStringFromArray
												(
											UtilityStringFunction.
											RemoveStringFromArray
													(
											UtilityStringFunction.
											RemoveStringFromArray
												(
												valueList,
												"year" ),
												"quarter" ),
												"month" );
							}

						UtilityGenerateHtml. Select (
								"Granular",
								groupList,
								valueList,
								"right", 1, 15, scaleFactor,
								fInputString
								);
						}
					break;

					case 3: // week
						{
						String groupList []
							= { "Week View", "Year View", "Quarterly View", "Month View", "Day View", "3 Hour View", "1 Hour View" };

						String valueList []
							= { "week", "year", "quarter", "month", "day", "3hour", "hour" };

						if  (3 == fISMParameters. getReportView ())
							{
							groupList	= UtilityStringFunction.
										RemoveStringFromArray
												(
											UtilityStringFunction.
											RemoveStringFromArray
													(
											UtilityStringFunction.
											RemoveStringFromArray
												(
												groupList,
												"Year View" ),
												"Quarterly View" ),
												"Month View" );

							valueList	= UtilityStringFunction.
										RemoveStringFromArray
												(
											UtilityStringFunction.
											RemoveStringFromArray
													(
											UtilityStringFunction.
											RemoveStringFromArray
												(
												valueList,
												"year" ),
												"quarter" ),
												"month" );
							}

						UtilityGenerateHtml. Select (
								"Granular",
								groupList,
								valueList,
								"right", 1, 15, scaleFactor,
								fInputString
								);
						}
					break;

					case 2: // month
						{
						String groupList []
							= { "Month View", "Year View", "Quarterly View", "Week View", "Day View", "3 Hour View", "1 Hour View" };

						String valueList []
							= { "month", "year", "quarter", "week", "day", "3hour", "hour" };

						if  (3 == fISMParameters. getReportView ())
							{
							groupList	= UtilityStringFunction.
										RemoveStringFromArray
												(
											UtilityStringFunction.
											RemoveStringFromArray
													(
											UtilityStringFunction.
											RemoveStringFromArray
												(
												groupList,
												"Year View" ),
												"Quarterly View" ),
												"Month View" );

							valueList	= UtilityStringFunction.
										RemoveStringFromArray
												(
											UtilityStringFunction.
											RemoveStringFromArray
													(
											UtilityStringFunction.
											RemoveStringFromArray
												(
												valueList,
												"year" ),
												"quarter" ),
												"month" );
							}

						UtilityGenerateHtml. Select (
								"Granular",
								groupList,
								valueList,
								"right", 1, 15, scaleFactor,
								fInputString
								);
						}
					break;

					// Quarter and year never apply the report-view-3 filter, so all seven views
					// stay offered.
					case 1: // quarter
						{
						String groupList []
							= { "Quarterly View", "Year View", "Month View", "Week View", "Day View", "3 Hour View", "1 Hour View" };

						String valueList []
							= { "quarter", "year", "month", "week", "day", "3hour", "hour" };

						UtilityGenerateHtml. Select (
								"Granular",
								groupList,
								valueList,
								"right", 1, 15, scaleFactor,
								fInputString
								);
						}
					break;

					case 0: // year
						{
						String groupList []
							= { "Year View", "Quarterly View", "Month View", "Week View", "Day View", "3 Hour View", "1 Hour View" };

						String valueList []
							= { "year", "quarter", "month", "week", "day", "3hour", "hour" };

						UtilityGenerateHtml. Select (
								"Granular",
								groupList,
								valueList,
								"right", 1, 15, scaleFactor,
								fInputString
								);
						}
					break;

					// Any unlisted granularity is offered like the day case.
					default: // day
						{
						String groupList []
							= { "Day View", "Year View", "Quarterly View", "Month View", "Week View", "3 Hour View", "1 Hour View" };

						String valueList []
							= { "day", "year", "quarter", "month", "week", "3hour", "hour" };

						if  (3 == fISMParameters. getReportView ())
							{
							groupList	= UtilityStringFunction.
										RemoveStringFromArray
												(
											UtilityStringFunction.
											RemoveStringFromArray
													(
											UtilityStringFunction.
											RemoveStringFromArray
												(
												groupList,
												"Year View" ),
												"Quarterly View" ),
												"Month View" );

							valueList	= UtilityStringFunction.
										RemoveStringFromArray
												(
											UtilityStringFunction.
											RemoveStringFromArray
													(
											UtilityStringFunction.
											RemoveStringFromArray
												(
												valueList,
												"year" ),
												"quarter" ),
												"month" );
							}

						UtilityGenerateHtml. Select (
								"Granular",
								groupList,
								valueList,
								"right", 1, 15, scaleFactor,
								fInputString
								);
						}
					break;
					}

				UtilityGenerateHtml. TableRowEnd (fInputString);

				// The value, report view, colour and comparative group rows all sit inside the
				// else branch that follows, and that branch closes after the comparative row.
				if  (( null == valuesList )
					||
					( null == reportViewList ))
					{
					// nothing to choose from
					}
				else
					{
					UtilityGenerateHtml. TableRowStart (fInputString);

					UtilityGenerateHtml. TableCell ("left", 60,
							"Choose the value to graph",
							scaleFactor,
							fInputString);

					// Only the displayed labels are cut to 30 and contracted. The submitted values
					// come from the full valuesList, so a shortened label still posts the complete
					// value.
					String [] values  =
						UtilityStringFunction. truncateListForImages
							(
							valuesList,
							30
							);

				if  (false == noProfile)
					{
					UtilityGenerateHtml. Select (
								"Value",
								UtilityStringFunction.ConvertReportValue (
									UtilityStringFunction. ContractValues (
									values )),
								UtilityStringFunction.ConvertSignToHTML (
								valuesList ),
								2,
								"right",
								"checkMenuOptions()",
								fInputString
								);
					}
					else
					{
					UtilityGenerateHtml. Select (
								"Value",
								UtilityStringFunction.ConvertReportValue (
									UtilityStringFunction. ContractValues (
									values )),
								UtilityStringFunction.ConvertSignToHTML (
								valuesList ),
								2,
								"right",
								fInputString
								);
						}

				UtilityGenerateHtml. TableRowEnd (fInputString);

				UtilityGenerateHtml. TableRowStart (fInputString);

				UtilityGenerateHtml. TableCell ("left", 60,
							"Choose the type of the graph",
							 scaleFactor,
							fInputString);

				if  (false == noProfile)
					{
					UtilityGenerateHtml. Select (
						"ReportView",
						reportViewList,
						reportViewList,
						2,
						"right",
							"checkMenuOptions()",
							fInputString
						);
					}
				else
					{
					UtilityGenerateHtml. Select (
						"ReportView",
						reportViewList,
						reportViewList,
						2,
						"right",
						fInputString
						);
					}

				UtilityGenerateHtml. TableRowEnd (fInputString);

				UtilityGenerateHtml. TableRowStart (fInputString);

				UtilityGenerateHtml. TableCell ("left", 60,
						"Choose the background color",
						scaleFactor,
						fInputString);


				// The colour options come from ISMImage, with the current background colour given
				// to PutFirstInStringArray so it is the default shown.
				colourList	= UtilityStringFunction.
					PutFirstInStringArray (ISMImage. COLOUROPTIONS,
							fISMParameters. getBgColour ());

				UtilityGenerateHtml. Select (
					"ReportColour",
					colourList,
					colourList,
					2,
					"right",
					fInputString
					);

				UtilityGenerateHtml. TableRowEnd (fInputString);

				// The comparative row appears only if groups were found, the value is exactly
				// "totalTime" (getValue must be non-null) and the report view is 0, 2 or 4.
				if  ((null != comparativeGroups) &&
							(fISMParameters. getValue (). equals (
								"totalTime" )) &&
							((fISMParameters. getReportView () ==
								0 ) ||
							(fISMParameters. getReportView () ==
								2 ) ||
							(fISMParameters. getReportView () ==
								4 ) ))
					{
					UtilityGenerateHtml. TableRowStart (fInputString);

					UtilityGenerateHtml. TableCell ("left", 60,
							"Choose comparative group graph",
							scaleFactor,
							fInputString);

					// Labels are truncated to 30, while comparativeGroups supplies the untruncated
					// values.
					UtilityGenerateHtml. Select (
						"ComparativeGroupName",
						UtilityStringFunction.truncateListForImages (comparativeGroupNames,30),
						comparativeGroups, 2,
						"right",
						fInputString
						);

					UtilityGenerateHtml. TableRowEnd (fInputString);
					}
					}
				UtilityGenerateHtml. TableEnd (fInputString);
				UtilityGenerateHtml. TableCellEnd (fInputString);
				UtilityGenerateHtml. TableCellStart ("right", 10, fInputString);
				UtilityGenerateHtml.ImageButton (fInputString, "view", "View the graph");
				UtilityGenerateHtml. TableCellEnd (fInputString);
				UtilityGenerateHtml. TableRowEnd (fInputString);
				// The hidden inputs go inside the form, before FormEnd, and then the outer table
				// is closed.
				fISMParameters. outputHiddenInputsForImageFooter (fInputString);
				UtilityGenerateHtml. FormEnd (fInputString);
				UtilityGenerateHtml. TableEnd (fInputString);
				}

		/**
		 * Returns every group name from the comparative groups XML with extraGroupName added. It
		 * returns an empty array, never null, when the XML or its names are missing, and in that
		 * case extraGroupName is not added.
		 */
		private String []
			getComparativeGroups (
					String		extraGroupName
					)
				{
				ComparativeGroupsXML	comparativeGroupsXML	= null;
				String []		groupNames	= null;

				comparativeGroupsXML	=
					XMLData. getComparativeGroupsXML ();

				if  (null == comparativeGroupsXML)
					{
					return (new String [0]);
					}

				groupNames	=
					comparativeGroupsXML. getGroupNames ();

				if  (null == groupNames)
					{
					return (new String [0]);
					}

				return (
					UtilityStringFunction. AddStringToArray
						(
						groupNames,
						extraGroupName
						));
				}

		/**
		 * Returns the names of the groups for which isMember accepts the element under the current
		 * profile. It returns null, not an empty array, when there is no XML, no group objects or
		 * no match, and callers test for that null.
		 */
		private String []
			getComparativeGroupsForElement (
					String		elementName
					)
				{
				ComparativeGroupsXML		comparativeGroupsXML	= null;
				ComparativeGroupsObject []	groupsObjectArray	= null;
				String []			returnArray		= null;

				ArrayList			arrayList		= null;

				arrayList	= new ArrayList ();

				comparativeGroupsXML	=
					XMLData. getComparativeGroupsXML ();

				if  (null == comparativeGroupsXML)
					{
					return (null);
					}

				groupsObjectArray	=
					comparativeGroupsXML. getAllComparativeGroupsObjects ();

				if  (null == groupsObjectArray)
					{
					return (null);
					}

				for  (int parseEachGroup = 0;
						parseEachGroup < groupsObjectArray. length;
						parseEachGroup ++)
					{
					// Each group object gets the InputString, and getFiles and getProfiles are
					// called with false, before isMember is asked about that same object.
					groupsObjectArray [parseEachGroup ].setInputString (fInputString);
					groupsObjectArray [parseEachGroup ]. getFiles (
											false
											);

					groupsObjectArray [parseEachGroup ]. getProfiles (
											false
											);

					if  (true == groupsObjectArray [parseEachGroup ].
						isMember (
							elementName,
							fISMParameters. getProfile ()))
						{
						arrayList.add (
							groupsObjectArray [parseEachGroup ].
							getGroupName ()
							);
						}
					}

				if  (arrayList. size () == 0)
					{
					return (null);
					}

				// Passing an array of the exact size makes toArray fill and return a String[], so
				// the cast holds.
				returnArray	= (String [])
							arrayList. toArray
								(
								new String
									[arrayList. size ()]
								);

				return (returnArray);
				}

		/**
		 * Passes this instance to GetProfileXML. It returns null when no profile XML is found, and
		 * otherwise returns that profile's location objects.
		 */
		private List getLocationObjects (
				String			profileName
				)
				{
				ProfileXML		profileXML	= null;

				profileXML	= ProfileData. GetProfileXML
						(
						profileName, this
						);

				if  (null == profileXML)
					{
					return (null);
					}

				return (profileXML. getLocationObjects ());
				}

		/**
		 * Writes a right-aligned single-row table with one popup image per remote location,
		 * followed by a blank paragraph. It leaves fISMParameters holding the last remote
		 * location's server, port, TZ and scale of 1.0, so the caller restores them.
		 */
		private void
			OutputLocations (
							List		locations
							)
				{
				Iterator			iterator	= null;
				LocationObject			locationObject	= null;
				int				statusValue	= 0;

				UtilityGenerateHtml.TableStart ("right", fInputString);
				UtilityGenerateHtml.TableRowStart (fInputString);
				iterator	= locations. iterator ();

				// One link builder is shared by all locations. Its fixed parameters are set once,
				// and LocationNumber and Status are set again on every pass.
				LinkBuilder	linkBuilder	=
					new LinkBuilder
							(
							Monitor.GetServerName (),
							Monitor. GetPort (),
							"DynamicImage"
							);

					linkBuilder.addParameter (
						"ImageType", "LocationKeyImage" );

					linkBuilder.addParameter (
						"Profile",
						fISMParameters.getProfile ()
						);
				
				while (true == iterator. hasNext ())
					{
					locationObject	= (LocationObject ) iterator. next ();

					if  (
						true == locationObject. isLocal ()
					    )
						{
						// Local locations get no image. Only remote ones are shown.
						continue;
					    	}

					// The hour status for this monitor on the remote server is sent as the Status
					// parameter of the popup link.
					statusValue	= Server. GetRemoteHourStatusForMonitor
							(
							fISMParameters. getProfile (),
							fISMParameters. getMonitor (),
							locationObject. getServerName ()
							);
											
					// The parameters are pointed at this location, at full scale, before
					// buildLink, so the image link is built for this location's server, port and
					// zone.
					fISMParameters. setServer (
							locationObject. getServerName ()
							);
																
					fISMParameters. setPort (
							locationObject. getPort ()
							);

					fISMParameters. setTZ (
						locationObject. getTimezone ()
						);

					fISMParameters. setScaleFactor (
							1.0
							);

					linkBuilder. setParameter (
								"LocationNumber", 
								locationObject.getLineNumber ()
								);

					linkBuilder. setParameter (
								"Status", 
								statusValue
								);
					
					// The image source comes from buildLink(true, 89). The popup target is the
					// short link, opened at 860 by 620 and titled with the server name.
					UtilityGenerateHtml. DynamicImageToPopup (
									fISMParameters. buildLink
										(
										true,
										89
										),
									linkBuilder.getShortLink (false),
									"center",
									860, 620,
									locationObject.getServerName (),
									fInputString
									);
					}
										
				UtilityGenerateHtml. TableRowEnd (fInputString);
				UtilityGenerateHtml. TableEnd (fInputString);
				UtilityGenerateHtml. BlankParagraph (fInputString);
				}

/**
 * Builds the heading text for the period selected by granularity, from the year, month, day and
 * hour parameters. The calendar starts at the current instant, so minutes and seconds keep their
 * present values and only the four set fields change.
 */
private String
	formatDay ()
{
GregorianCalendar gc	= null;

long  tb	= 0;

Object amPm	= null;

int	year	= fISMParameters. getYear ();
int	month	= fISMParameters. getMonth ();
int	day	= fISMParameters.getDay ();
int	hour	= fISMParameters.getHour ();

gc	= new GregorianCalendar
			(
			TimeZone.
			getDefault ()  );

gc.set (
	Calendar. YEAR,
	year
	);

// The month parameter counts from 1, while Calendar.MONTH counts from 0. For example, 3 is stored
// as 2.
gc.set (
	Calendar. MONTH,
	month - 1
	);

gc.set (
	Calendar. DAY_OF_MONTH,
	day
	);

gc.set (
	Calendar. HOUR_OF_DAY,
	hour
	);

// tb is the millisecond instant of the chosen hour. The week case steps from it in whole days.
tb	= gc.getTime (). getTime ();

String			ret	= null;
String			daybefore	= null;
String			dayString	= null;

// The weekday name of the chosen day. The week case overwrites it with a month name.
dayString	= UtilityCalendar. GetDay (UtilityCalendar.
		GetDayOfWeek (gc));

switch  (fISMParameters. getGranular ())
	{
	case 0:
	// year
		{
		ret	= new Integer (year). toString ();
		}
	break;

	// Quarter is shown as the months before and after the selected month, wrapping across the
	// year. Month 1 gives "December Y-1 to February Y", and month 12 gives "November Y to January
	// Y+1".
	case 1:
	// quarter
		{
		daybefore	= "";

		if  (1 == month)
			{
			daybefore	= "December " + (year - 1);
			}
		else
			{
			daybefore	= UtilityCalendar.
						GetMonth (month - 1) +
						" " +
						year;
			}

		daybefore	+= " to ";

		if  (12 == month)
			{
			ret	= daybefore + "January " + (year + 1);
			}
		else
			{
			ret	= daybefore +
					UtilityCalendar.GetMonth (month + 1) +
					" " +
					year;
			}
		}
	break;

	case 2:
	// month
		{
		ret	= UtilityCalendar.GetMonth (month)
				+ " " + year;
		}
	break;

	case 3:
	// week
		{
		int minusD	= 0;
		int plusD	= 0;
		int startDay	= 0;

		String t2	= null;

		Date newDate	= null;
		Date newDate2	= null;

		// check to see if Monday or Sunday

		if  (Monitor.GetStartingDay (). equals ("Mon"))
			{
			minusD	= (UtilityCalendar.
						GetDayOfWeek (gc) + 5) % 7;
			}
		else
			{
			minusD	= UtilityCalendar.
						GetDayOfWeek (gc) - 1;
			}

		// Both ends are found by adding whole days of kMILLISINDAY to tb and reading the day and
		// month back from the calendar. The text always ends with the parameter year, even when
		// the week crosses into another year.
		newDate	= new Date (tb - ((minusD) * UtilityCalendar.kMILLISINDAY));

		gc.setTime (newDate);

		startDay	= gc.get (Calendar. DAY_OF_MONTH);

		dayString	= UtilityCalendar.
						GetMonth (
						gc.
						get (Calendar.MONTH) + 1
						);

		newDate2	= new Date (tb + ((6 - minusD) * UtilityCalendar.kMILLISINDAY));
		gc.setTime (newDate2);

		plusD	= gc.get (Calendar. DAY_OF_MONTH);
		t2	= UtilityCalendar.GetMonth
			(
			gc.get (Calendar.MONTH) + 1 );

		ret	= startDay + " " +
			dayString +
			" to " +
			plusD	+ " " +
			t2 	+ " " +
			year;
		}
	break;

	case 4:
	// day
		{
		ret	= dayString + " " +
				day + " " +
				UtilityCalendar.GetMonth (month)
				+ " " + year;
		}
	break;

	// Only the window start is printed. Hour 0 is first raised to 1, and the start is hour - 1 on
	// a 12-hour clock. For example, hour 14 gives "From 1 pm ...", and hour 0 or 1 gives "From 12
	// am ...".
	case 5:
		{
		int	threeBackHour	= 0;
		int	threeForwardHour= 0;

		if  (0 == hour)
			{
			hour	= 1;
			}

		threeBackHour	= hour - 1;
		threeForwardHour= hour + 2;

		String	minusDayString	= null;
		String	plusDayString	= null;

		if  (24 == threeForwardHour)
			{
			threeForwardHour	= 0;
			}

		if  (threeBackHour < 12)
			{
			if  (0 == threeBackHour)
				{
				threeBackHour	= 12;
				}

			minusDayString	= " am ";
			}
		else
			{
			if  (12 != threeBackHour)
				{
				threeBackHour 	-= 12;
				}

			minusDayString	= " pm ";
			}

		if  (threeForwardHour < 12)
			{
			if  (0 == threeForwardHour)
				{
				threeForwardHour	= 12;
				}

			plusDayString	= " am ";
			}
		else
			{
			if  (12 != threeForwardHour)
				{
				threeForwardHour 	-= 12;
				}

			plusDayString	= " pm ";
			}

		ret	= "From " +
			(new Integer (threeBackHour)).
						toString () +
				minusDayString +
				dayString +
				" " +
				day + " " +
				UtilityCalendar.GetMonth (month)
				+ " " + year;
		}
	break;

	// am or pm is chosen from the 24-hour value before the conversion. For example, 0 gives
	// "12:00:00 am", 12 gives "12:00:00 pm", and 13 gives "1:00:00 pm".
	case 6:
		{
		amPm	= null;

		if  (hour < 12)
			{
			amPm	= " am ";
			}
		else
			{
			amPm	= " pm ";
			}

		if  (0 == hour)
			{
			hour	= 12;
			}

		if  (hour > 12)
			{
			hour	-= 12;
			}

		ret	= (new Integer (hour)). toString () +
			":00:00" +
			amPm +
			dayString +
			" " +
			day + " " +
			UtilityCalendar.GetMonth (month)
			+ " " + year;
		}
	break;

	// Unlisted granularities use the same text as the day case, for example "weekday D Month Y".
	default:
		{
		ret	=	dayString +
			" " + day + " " +
			UtilityCalendar.GetMonth (month)
			+ " " + year;
		}
	}

return (ret);
}

	}
