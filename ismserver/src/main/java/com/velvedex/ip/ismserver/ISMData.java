package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
  * This class stores all data related for an ISM report view, and provides
  * functionality to get data from the datalogs used by the ISM monitors.  This
  * class also provides functionality to the children tables and plots perform
  * their respective job.
  */
public final class ISMData implements Serializable {

	/**
	 * Constants related to the status of this object
	 */
	public static final int kSTATUSOK = 0; 
	/**
	 * Status codes held in fDataStatus. kFILENOTFOUND is also the starting status while a range is
	 * read, and kNODATA means files opened but held no measurements in range.
	 */
	public static final int kFILENOTFOUND = 1; 
	public static final int kDATALOGFILECORRUPT = 2; 
	public static final int kNOTAVAILABLE = 3; 
	public static final int kNODATA = 4; 
	public static final int kUNDEFINED = -1; 

	/**
	 * If a report has more than one value, this indicates it.
	 * Different values may be associated with this object
	 */
	public static final int kMULTIPLEVALUES = 0; 
	/**
	 * fDataView is compared with kVALUE for a single-value view; data view 0 is treated as the
	 * multiple-value view.
	 */
	public static final int kVALUE = 1; 

	/**
	 * Constant for value name length
	 */
	public static final int kMAXLENGTH = 30; 

	/**
	 * InputString associated with this report view
	 */
	private InputString fInputString; 

	/**
	 * ISMParameters associated with this report view
	 */
	private final ISMParameters fISMParameters; 

	/**
	 * Holds the source for the data
	 */
	private String fSource; 

	/**
	 * Holds the names of each multiple value
	 */
	private String fMultipleValueNames[]; 

	/**
	 * Datalog XML object where datalogs are read from
	 */
	private DatalogXML fDatalogXML; 

	/**
	 * Times (in seconds) for each value for single view
	 */
	private long fTimes[]; 

	/**
	 * Status for each value for single view
	 */
	private int fStatus[]; 

	/**
	 * Multiple values for each value for multiple view 
	 * (double indexed so we can have many different values)
	 */
	private double fMultipleValues[][]; 

	/**
	 * Times associated with each value
	 */
	private long fMultipleTimes[][]; 

	/**
	 * Status associated with each value
	 */
	private int fMultipleStatus[][]; 

	/**
	 * Single value for single view
	 */
	private double fValue[]; 

	/**
	 * Value name
	 */
	private String fValueName; 

	/**
	 * Total number of measurements read in datalog
	 */
	private int fMeasurementCount; 

	/**
	 * Total number of measurements read so far
	 */
	private int fTotalMeasurementCount; 

	/**
	 * The percentage of measurements to fail for this report, for the Failed
	 * state in the SLA buckets.
	 */
	private float fFPF; 

	/**
	 * The percentage of measurements to fail for this report, for the Marginal
	 * state in the SLA buckets.
	 */
	private float fMPF; 

	/**
	 * The percentage of measurements to fail for this report, for the Good
	 * state in the SLA buckets.
	 */
	private float fGPF; 

	/**
	 * The percentage of measurements to be Marginal before the interval state
	 * is automatically set to Failed
	 */
	private float fFPM; 

	/**
	 * The percentage of measurements to be Marginal before the interval state
	 * is automatically set to Marginal
	 */
	private float fMPM; 

	/**
	 * The percentage of measurements to be Good before the interval state
	 * is automatically set to Good
	 */
	private float fGPM; 

	/**
	 * Holds the minimum time found using this report view
	 */
	private long fMinTime; 

	/**
	 * Holds the maximum time found using this report view
	 */
	private long fMaxTime; 

	/**
	 * Stores the SLA status buckets
	 */
	private int fSLABuckets[]; 

	/**
	 * Stores the SLA breakdown buckets
	 */
	private float fSLABreakdown[][]; 

	/**
	 * Overall status of data returned 
	 */
	private int fDataStatus; 

	/**
	 * Color for this value for the legend for single view
	 */
	private int fColorForValueIndex; 

	/**
	 * Colors for value indexes for multiple view
	 */
	private int fColorForMultipleValueIndex[]; 

	/**
	 * Highest value ever seen
	 */
	private double fMaxValue; 

	/**
	 * Lowest value ever seen
	 */
	private double fMinValue; 

	/**
	 * Negative values for this data?
	 */
	private boolean fNegativeValues; 

	/**
	 * The 95 percentile statistic for this ISMData object
	 */
	private double fPercentile95; 

	/**
	 * -95
	 */
	private final double fMinusPercentile95; 

	/**
	 * The average statistic for this ISMData object
	 */
	private final double fAverage; 

	/**
	 * Holds the list of value names that will be populated in the
	 * drop down box (initial view)
	 */
	private String fDropDownValueList[]; 

	/**
	 * Holds the list of view names that will be populated in the
	 * drop down box
	 */
	private String fDropDownViewList[]; 

	/**
	 * Used for the maximum value recorded for a multiple view report
	 */
	private double fMaxMultipleValue; 

	/**
	 * Used for the minimum value recorded for a multiple view report
	 */
	private double fMinMultipleValue; 

	/**
	 * Baseline maximum for all values in this period
	 */
	private double fMaxBaselineValue; 

	/**
	 * The data view for this report
	 */
	private int fDataView; 

	/**
	 * Store the number of days in whatever month this report is for
	 */
	private int fDaysInMonth; 

	/**
	 * Store the number of days in this quarter
	 */
	private int fDaysInQuarter; 

	/**
	 * Store the number of days in this year
	 */
	private int fDaysInYear; 

	/**
	 * Baseline values indexed by [0] = Current period
	 * [1] = Previous week, and [2] = The weeks before that
	 * Each value has the average for each baseline interval
	 */
	private double fBaselineValues[][]; 

	/**
	 * Times for each baseline value
	 */
	private long fBaselineTimes[]; 

	/**
	 * Time zone offset that will be applied to the time read
	 */
	private int fTZOffset; 

	/**
	 * For graphing, measurement unit
	 */
	private String fUnit; 

	/**
	 * For graphing, HW and LW thresholds
	 */
	private double fThresholds[]; 

	/**
	 * Resusable Date object
	 */
	private Date fReusableDate; 

	/**
	 * If this report is for a comparative group
	 */
	private boolean fComparativeGroup; 

	/**
	 * Used for getting data for comparative groups
	 */
	private Comparative fComparative; 

	/**
	 * Constructor for object we can serialize
	 *
	 */
	public ISMData(ISMParameters seISMParameters) {
		// Only fISMParameters and the statistics are set here. fDatalogXML, fInputString, the SLA
		// thresholds and the time zone offset stay unset, and fMinValue starts at 0 instead of the
		// -1 marker that the other constructor uses.
		fISMParameters = seISMParameters;

		fMaxValue = 0.0D; 
		fMinValue = 0.0D; 
		fPercentile95 = 0.0D; 
		fMinusPercentile95 = 0.0D; 
		fAverage = 0.0D; 
		fMaxMultipleValue = 0.0D; 
		fMinMultipleValue = 0.0D; 
		fMeasurementCount = 0;
		fTotalMeasurementCount = 0; 
	}

	/**
	 * Constructor
	 *
	 * <P>
	 * @param	seISMParameters	set of ISM parameters
	 * @param	seInputString	set of input parameters
	 */
	public ISMData(ISMParameters seISMParameters, 
		InputString seInputString) {
		fISMParameters = seISMParameters;
		fInputString = seInputString;

		fDatalogXML = new DatalogXML();

		//
		// Store the SLA values to use for
		// this report
		//
		fFPF = fISMParameters.getFailedPercentFailed();
		fMPF = fISMParameters.getMarginalPercentFailed();
		fGPF = fISMParameters.getGoodPercentFailed();
		fFPM = fISMParameters.getFailedPercentMarginal();
		fMPM = fISMParameters.getMarginalPercentMarginal();
		fGPM = fISMParameters.getGoodPercentMarginal();

		
		fMaxValue = 0.0D; 
		// -1 marks "no minimum seen yet" for setMinValue and setMinMultipleValue.
		fMinValue = -1.0D; 
		fPercentile95 = 0.0D; 
		fMinusPercentile95 = 0.0D; 
		fAverage = 0.0D; 
		fMaxMultipleValue = 0.0D; 
		fMinMultipleValue = -1.0D; 
		fMaxBaselineValue = 0.0D;
		fMeasurementCount = 0;
		fTotalMeasurementCount = 0; 

		//
		// If the timezone offset is UTC, set it to 0,
		// otherwise, get the timezone offset for the
		// time zone found
		//
		if (fISMParameters.getTZUse().equals("UTC")) {
			fTZOffset = 0;
		} else {
			fTZOffset = 
				Monitor.GetTZOffset(fISMParameters.getTZUse());
		}

		//
		// Store the number of days in this month
		//
		fDaysInMonth = 
			UtilityCalendar.GetDaysInMonth(fISMParameters.getMonth(),
			fISMParameters.getYear());
	
		//
		// Determine if this view is for a comparative group report
		//
		setComparative();
	}

	/**
	 * Sets the source (filename) to get data from
	 *
	 * <P>
	 * @param	seYear	year to get data for
	 * @param	seMonth	month to get data for
	 * @param	seDay	day to get data for
	 */
	public final void setDataSource(int seYear, int seMonth, int seDay) {
		String lsSourceRoot = "";

		//
		// Build the full path
		//
		lsSourceRoot = 
			new StringBuffer().append(Monitor.GetNChome())
			.append(Monitor.GetSeparator()).append("ism")
			.append(Monitor.GetSeparator()).append("datalogs")
			.append(Monitor.GetSeparator()).append(fISMParameters.getProfile())
			.append(Monitor.GetSeparator()).toString();

		// The full path is NChome/ism/datalogs/profile/datalog directory/file name for the given
		// day.
		String lsDatalogDirectory = 
			fISMParameters.getDatalogDirectory();

		fSource = 
			new StringBuffer().append(lsSourceRoot)
			.append(lsDatalogDirectory).append(Monitor.GetSeparator())
			.append(UtilityCalendar.BuildFileName(seYear, seMonth, seDay))
			.toString();

		fDatalogXML.setFile(fSource);
		// fDataStatus is overwritten for every day opened; getAllDataInRange reads it straight
		// after this call.
		fDataStatus = fDatalogXML.getStatus();
	}

	/**
	 * Sets the value and view drop down lists
	 *
	 */
	public final void setDropDownLists() {
		String lsValue = fISMParameters.getValue();

		//
		// Get the view names
		//
		if (fISMParameters.getGranular() == 0) {
			//
			// Check the year directories
			//
			setDropDownListsForYear(lsValue);
		} else if (fISMParameters.getGranular() == 1) {
			//
			// Check quarter
			//
			setDropDownListsForQuarter(lsValue);
		} else if (fISMParameters.getGranular() == 2) {
			//
			// Check the Month directories
			//	
			setDropDownListsForMonth(lsValue);
		} else if (fISMParameters.getGranular() == 3) {
			//
			// Check the week directories
			//
			setDropDownListsForWeek(lsValue);
		} else {
			// Day and hour views read a single day's file, chosen from the date after the time
			// zone offset is applied.
			int lITime[] = 
				applyTZOffset(fISMParameters.getYear(),
				fISMParameters.getMonth(), 
				fISMParameters.getDay(), 
				fISMParameters.getHour());

			//
			// Set for 24 hours in a day
			//
			if (true == fComparativeGroup) {
				String lsFile = 
					UtilityCalendar.BuildFileName(lITime[0], lITime[1], 
					lITime[2]);

				fComparative.setFile(lsFile);

				fDropDownValueList = 
					fComparative.getDropDownValueList(lsValue);

				fDropDownViewList = 
					fComparative.getDropDownViewList(lsValue);
			} else {
				setDataSource(lITime[0], lITime[1], lITime[2]);

				fDropDownValueList = 
					fDatalogXML.getDropDownValueList(lsValue);

				fDropDownViewList = 
					fDatalogXML.getDropDownViewList(lsValue);
			}

			//
			// Set the DataView
			//
			if (true == fComparativeGroup) {
				fDataView = fComparative.getDataView(lsValue);
			} else {
				fDataView = fDatalogXML.getDataView(lsValue);
			}
		}
	}

	/**
	 * Returns the drop down list to the user
	 *
	 * <P>
	 * @return	list of value to be shown as drop down
	 */
	public final String[] getDropDownValueList() {
		return fDropDownValueList;
	}

	/**
	 * Returns values in MM table for this measurands
	 *
	 * <P>
	 * @return	number of values in MM for this measurand
	 */
	public final int getValuesInMM() {
		if (true == fComparativeGroup) {
			return fComparative.getValuesInMM();
		}

		return fDatalogXML.getValuesInMM();
	}

	/**
	 * @return number of values in MM for this description
	 */
	public final int getMMValuesCount() {
		return fISMParameters.getMMValuesCount();
	}

	/**
	 * Returns view drop down list to the user
	 *
	 * <P>
	 * @return	list of views to be shown as drop down
	 */
	public final String[] getDropDownViewList() {
		return fDropDownViewList;
	}

	/**
	 * Returns view drop down list given a measurand
	 *
	 * <P>
	 * @param	seValue	name of measurand for which to get view list
	 * @return	list of views to be shown as drop down for seValue
	 */
	public final String[] getDropDownViewList(String seValue) {
		return fDatalogXML.getDropDownViewList(seValue);
	}

	/**
	 * Returns a list of menu items to create in the Display menu
	 *
	 * <P>
	 * @return  list of menu items
	 */
	public final String[] getDisplayMenus() {
		return fDatalogXML.getDisplayMenus();
	}

	/**
	 * Sets the data required
	 *
	 */
	public final void setData() 
		throws CloneNotSupportedException {
		long lsTimeStart = 0;
		long lsTimeEnd = 0;

		long lsStart = 0;
		long lsEnd = 0;

		int liView = fISMParameters.getReportView();
		int liHour = fISMParameters.getHour();
		
		//
		// If we have a baseline, set the baseline data
		//
		if (liView == 3) {
			//
			// Set the view to single
			//
			fISMParameters.setReportView(0);	
			setBaselineData();
			fISMParameters.setReportView(3);	

			return;
		}
	
		// Only the fields below are set, so the milliseconds of the current time remain in the
		// calendar; the division by 1000 drops them.
		GregorianCalendar lGCStart = 
			new GregorianCalendar(TimeZone.getDefault());

		lGCStart.set(Calendar.YEAR, fISMParameters.getYear());
		lGCStart.set(Calendar.MONTH, fISMParameters.getMonth() - 1);
		lGCStart.set(Calendar.DAY_OF_MONTH, fISMParameters.getDay());
		lGCStart.set(Calendar.HOUR_OF_DAY, 0);
		lGCStart.set(Calendar.MINUTE, 0);
		lGCStart.set(Calendar.SECOND, 0);
		lsStart = (lGCStart.getTime()).getTime() / 1000;

		//
		// Get the time range for the granularity
		//
		switch (fISMParameters.getGranular()) {
			case 0:
				//
				// This is by year
				//
				setDataForYear(liView, lGCStart);
				return;
			case 1:
				//
				// This is by quarter
				//
				setDataForQuarter(liView, lGCStart);
				return;
			case 2:
				//
				// This is by month
				//
				setDataForMonth(liView, lGCStart);
				return;
			case 3:
				//
				// This is by week
				//
				setDataForWeek(liView, lGCStart);
				return;
			case 4:
				//
				// This is by day
				//
				lsTimeStart = lsStart;
				lsTimeEnd = lsTimeStart + UtilityCalendar.kSECONDSINDAY;
				
				break;
			case 5:
				//
				// 3 hour view, starting an hour before
				// the given hour
				//
				if (0 == liHour) {
					liHour = 1;
				}
					
				lsTimeStart = lsStart + ((liHour - 1) * UtilityCalendar.kSECONDSINHOUR);
				lsTimeEnd = lsTimeStart + UtilityCalendar.kSECONDSIN3HOURS;
				
				break;
			case 6:
				//
				// 1 hour interval
				//
				lsTimeStart = lsStart + (liHour * UtilityCalendar.kSECONDSINHOUR);
				lsTimeEnd = lsTimeStart + UtilityCalendar.kSECONDSINHOUR;

				break;
			default:
				lsTimeStart = lsStart;
				lsTimeEnd = lsTimeStart + UtilityCalendar.kSECONDSINDAY;
		}

		fMinTime = lsTimeStart;
		fMaxTime = lsTimeEnd;
		getAllDataInRange(lsTimeStart, lsTimeEnd, liView);
	}

	/**
	 * Sets the data only for the view year
	 *
	 * <P>
	 * @param	seView		the current dataview
	 * @param	seGCStart	start calendar object
	 */
	private void setDataForYear(int seView, 
		GregorianCalendar seGCStart) {
		long lsTimeStart = 0;
		long lsTimeEnd = 0;
		
		seGCStart.set(Calendar.MONTH, 0);
		seGCStart.set(Calendar.DAY_OF_MONTH, 1);
		seGCStart.set(Calendar.HOUR_OF_DAY, 0);
		seGCStart.set(Calendar.MINUTE, 0);
		seGCStart.set(Calendar.SECOND, 0);
		lsTimeStart = (seGCStart.getTime()).getTime() / 1000;
		// The end is midnight on 1 January of the following year, so leap years get their extra
		// day from the calendar.
		seGCStart.set(Calendar.YEAR, fISMParameters.getYear() + 1);
		lsTimeEnd = (seGCStart.getTime()).getTime() / 1000;

		fMinTime = lsTimeStart;
		fMaxTime = lsTimeEnd;
		getAllDataInRange(lsTimeStart, lsTimeEnd, seView);

		fDaysInYear = 
			UtilityCalendar.GetYearLength(fISMParameters.getYear());
	}

	/**
	 * Sets the drop down lists by each of the years in this time range
	 *
	 * <P>
	 * @param	seValue	the measurand to get view list for
	 */
	private void setDropDownListsForYear(String seValue) {
		long lsTimeStart = 0;
		long lsTimeEnd = 0;

		int lITime[] = 
			applyTZOffset(fISMParameters.getYear(),
			fISMParameters.getMonth(), 
			fISMParameters.getDay(), 
			fISMParameters.getHour());
	
		GregorianCalendar lGCStart = 
			new GregorianCalendar(TimeZone.getDefault());

		lGCStart.set(Calendar.YEAR, lITime[0]);
		lGCStart.set(Calendar.MONTH, 0);
		lGCStart.set(Calendar.DAY_OF_MONTH, 1);
		lGCStart.set(Calendar.HOUR_OF_DAY, 0);
		lGCStart.set(Calendar.MINUTE, 0);
		lGCStart.set(Calendar.SECOND, 0);
		lsTimeStart = (lGCStart.getTime()).getTime() / 1000;
		lGCStart.set(Calendar.YEAR, lITime[0] + 1);
		lsTimeEnd = (lGCStart.getTime()).getTime() / 1000;

		setDropDownLists(seValue, lsTimeStart, lsTimeEnd);
	}

	/**
	 * Sets the data for the given quarter (which is dependant  on the month)
	 *
	 * <P>
	 * @param	seView		the current dataview
	 * @param	seGCStart	start calendar object
	 */
	private void setDataForQuarter(int seView, 
		GregorianCalendar seGCStart) {
		long lsTimeStart = 0;
		long lsTimeEnd = 0;
		
		//
		// Get the start time for the quarter
		//
		if (fISMParameters.getMonth() == 1) {
			seGCStart.set(Calendar.MONTH, 11);
			seGCStart.set(Calendar.YEAR, fISMParameters.getYear() - 1);
		} else {
			seGCStart.set(Calendar.MONTH, fISMParameters.getMonth() - 2);
		}

		seGCStart.set(Calendar.DAY_OF_MONTH, 1);
		seGCStart.set(Calendar.HOUR_OF_DAY, 0);
		seGCStart.set(Calendar.MINUTE, 0);
		seGCStart.set(Calendar.SECOND, 0);
		lsTimeStart = (seGCStart.getTime()).getTime() / 1000;

		fDaysInQuarter = 
			UtilityCalendar.GetDaysInQuarter(
				fISMParameters.getMonth(),
				fISMParameters.getYear());
			// The end is the start plus the quarter's length in whole days, e.g. 92 * 86400 =
			// 7,948,800 seconds, which fits in an int.
			lsTimeEnd = lsTimeStart + (fDaysInQuarter * UtilityCalendar.kSECONDSINDAY);

		fMinTime = lsTimeStart;
		fMaxTime = lsTimeEnd;
		getAllDataInRange(lsTimeStart, lsTimeEnd, seView);
	}

	/**
	 * Sets the drop down lists by each of the quarters in this time range
	 *
	 * <P>
	 * @param	seValue	the measurand to get view list for
	 */
	private void setDropDownListsForQuarter(String seValue) {
		long lsTimeStart = 0;
		long lsTimeEnd = 0;

		int lITime[] = 
			applyTZOffset(fISMParameters.getYear(),
			fISMParameters.getMonth(), 
			fISMParameters.getDay(), 
			fISMParameters.getHour());
	
		GregorianCalendar lGCStart = 
			new GregorianCalendar(TimeZone.getDefault());

		lGCStart.set(Calendar.YEAR, lITime[0]);
	
		if (1 == lITime[1]) {
			lGCStart.set(Calendar.MONTH, 11);
			lGCStart.set(Calendar.YEAR, lITime[0] - 1);
		} else {
			lGCStart.set(Calendar.MONTH, lITime[1] - 2);
		}

		lGCStart.set(Calendar.DAY_OF_MONTH, 1);
		lGCStart.set(Calendar.HOUR_OF_DAY, 0);
		lGCStart.set(Calendar.MINUTE, 0);
		lGCStart.set(Calendar.SECOND, 0);

		fDaysInQuarter = 
			UtilityCalendar.GetDaysInQuarter(
				lITime[1],
				lITime[0]);

		lsTimeStart = (lGCStart.getTime()).getTime() / 1000;
		lsTimeEnd = lsTimeStart + (fDaysInQuarter * UtilityCalendar.kSECONDSINDAY);

		setDropDownLists(seValue, lsTimeStart, lsTimeEnd);
	}

	/**
	 * Sets the data for the given month
	 *
	 * <P>
	 * @param	seView		the current dataview
	 * @param	seGCStart	start calendar object
	 */
	private void setDataForMonth(int seView, 
		GregorianCalendar seGCStart) {
		long lsTimeStart = 0;
		long lsTimeEnd = 0;
		
		seGCStart.set(Calendar.DAY_OF_MONTH, 1);
		seGCStart.set(Calendar.HOUR_OF_DAY, 0);
		seGCStart.set(Calendar.MINUTE, 0);
		seGCStart.set(Calendar.SECOND, 0);
		lsTimeStart = (seGCStart.getTime()).getTime() / 1000;
		// Month end is the start plus fDaysInMonth whole days, where fDaysInMonth comes from the
		// constructor.
		lsTimeEnd = lsTimeStart + (fDaysInMonth * UtilityCalendar.kSECONDSINDAY);

		fMinTime = lsTimeStart;
		fMaxTime = lsTimeEnd;
		getAllDataInRange(lsTimeStart, lsTimeEnd, seView);
	}

	/**
	 * Sets the drop down lists by each of the months in this time range
	 *
	 * <P>
	 * @param	seValue	the measurand to get view list for
	 */
	private void setDropDownListsForMonth(String seValue) {
		long lsTimeStart = 0;
		long lsTimeEnd = 0;

		int lITime[] = 
			applyTZOffset(fISMParameters.getYear(),
			fISMParameters.getMonth(), 
			fISMParameters.getDay(), 
			fISMParameters.getHour());
	
		GregorianCalendar lGCStart = 
			new GregorianCalendar(TimeZone.getDefault());

		lGCStart.set(Calendar.YEAR, lITime[0]);
		lGCStart.set(Calendar.MONTH, lITime[1] - 1);
		lGCStart.set(Calendar.DAY_OF_MONTH, 1);
		lGCStart.set(Calendar.HOUR_OF_DAY, 0);
		lGCStart.set(Calendar.MINUTE, 0);
		lGCStart.set(Calendar.SECOND, 0);
		lsTimeStart = (lGCStart.getTime()).getTime() / 1000;
		lsTimeEnd = lsTimeStart + (fDaysInMonth * UtilityCalendar.kSECONDSINDAY);

		setDropDownLists(seValue, lsTimeStart, lsTimeEnd);
	}

	/**
	 * Sets the data for the given week
	 *
	 * <P>
	 * @param	seView		the current dataview
	 * @param	seGCStart	start calendar object
	 */
	private void setDataForWeek(int seView, GregorianCalendar seGCStart) {
		long lsTimeStart = 0;
		long lsTimeEnd = 0;
		
		//
		// Get the start time for the week
		//
		lsTimeStart = 
			UtilityCalendar.GetStartOfWeek(seGCStart);

		//
		// Check if we need to change the start of this week. Default
		// week starts on Sunday
		//
		if (Monitor.GetStartingDay().equals("Mon")) {
			//
			// Move it to one day later, or six days back for a Sunday,
			// which ends a Monday week
			//
			lsTimeStart = lsTimeStart + UtilityCalendar.kSECONDSINDAY;
			if (1 == UtilityCalendar.GetDayOfWeek(seGCStart))
				lsTimeStart = lsTimeStart - UtilityCalendar.kSECONDSINWEEK;
		}
	
		lsTimeEnd = lsTimeStart + UtilityCalendar.kSECONDSINWEEK;
		
		//
		// Get all the data for this week
		//
		fMinTime = lsTimeStart;
		fMaxTime = lsTimeEnd;
		getAllDataInRange(lsTimeStart, lsTimeEnd, seView);
	}

	/**
	 * Sets the drop down lists by each of the weeks in this time range
	 *
	 * <P>
	 * @param	seValue	the measurand to get view list for
	 */
	private void setDropDownListsForWeek(String seValue) {
		long lsTimeStart = 0;
		long lsTimeEnd = 0;

		int lITime[] = 
			applyTZOffset(fISMParameters.getYear(),
			fISMParameters.getMonth(), 
			fISMParameters.getDay(), 
			fISMParameters.getHour());
	
		GregorianCalendar lGCStart = 
			new GregorianCalendar(TimeZone.getDefault());

		lGCStart.set(Calendar.YEAR, lITime[0]);
		lGCStart.set(Calendar.MONTH, lITime[1] - 1);
		lGCStart.set(Calendar.DAY_OF_MONTH, lITime[2]);
		lGCStart.set(Calendar.HOUR_OF_DAY, 0);
		lGCStart.set(Calendar.MINUTE, 0);
		lGCStart.set(Calendar.SECOND, 0);

		lsTimeStart = 
			UtilityCalendar.GetStartOfWeek(lGCStart);
		lsTimeEnd = lsTimeStart + UtilityCalendar.kSECONDSINWEEK;

		setDropDownLists(seValue, lsTimeStart, lsTimeEnd);
	}

	/**
	 * Sets the drop down lists by each of the days in this time range
	 * 
	 * <P>
	 * @param	seValue	the measurand to get view list for
	 * @param	seStart	time to start looking for data
	 * @param	seEnd	time to stop looking for data
	 */
	private void setDropDownLists(String seValue, long seStart, long seEnd) {
		GregorianCalendar lGCStart = 
			new GregorianCalendar(TimeZone.getDefault());

		// Days are tried one at a time; the first day whose datalog returns both lists wins. If
		// none does, the lists hold the last day's result and fDataView keeps its earlier value.
		for (long liIndex = seStart; liIndex < seEnd; liIndex = liIndex + UtilityCalendar.kSECONDSINDAY) {
			Date lDate = 
				new Date(liIndex * 1000);
			lGCStart.setTime(lDate);

			//
			// Put the source in the temporary datalog file,
			// or gather the data
			//
			if (true == fComparativeGroup) {
				String lsFile = 
					UtilityCalendar.BuildFileName(
						lGCStart.get(Calendar.YEAR),
						lGCStart.get(Calendar.MONTH) + 1,
						lGCStart.get(Calendar.DAY_OF_MONTH));

				fComparative.setFile(lsFile);

				fDropDownValueList = 
					fComparative.getDropDownValueList(seValue);

				fDropDownViewList = 
					fComparative.getDropDownViewList(seValue);
			} else {
				setDataSource(lGCStart.get(Calendar.YEAR),
					lGCStart.get(Calendar.MONTH) + 1,
					lGCStart.get(Calendar.DAY_OF_MONTH));
	
				fDropDownValueList = 
					fDatalogXML.getDropDownValueList(seValue);

				fDropDownViewList = 
					fDatalogXML.getDropDownViewList(seValue);
			}

			//
			// Set the data view
			//
			if (null != fDropDownValueList && 
				null != fDropDownViewList) {

				if (true == fComparativeGroup) {
					fDataView = fComparative.getDataView(seValue);
				} else {
					fDataView = fDatalogXML.getDataView(seValue);
				}

				return;
			}
		}
	}

	/**
	 * Gets the baseline data relative to the current time
	 *
	 * <P>
	 * @throws CloneNotSupportedException for the object cloning performed
	 */
	private void setBaselineData() 
		throws CloneNotSupportedException {
		long lsSavedTimes[] = null;

		int liBucketCount = getBaselineCount();
		fBaselineValues = new double[3][liBucketCount];
		fBaselineTimes = new long[liBucketCount];

		GregorianCalendar lGCStart = 
			new GregorianCalendar(TimeZone.getDefault());

		lGCStart.set(Calendar.YEAR, fISMParameters.getYear());
		lGCStart.set(Calendar.MONTH, fISMParameters.getMonth() - 1);
		lGCStart.set(Calendar.DAY_OF_MONTH, fISMParameters.getDay());
		lGCStart.set(Calendar.HOUR_OF_DAY, fISMParameters.getHour());
		lGCStart.set(Calendar.MINUTE, 0);
		lGCStart.set(Calendar.SECOND, 0);

		long lsTimes[] = null;
		double lsValues[] = null;

		// Runs with the report view already set to 0 by the caller, so this fills fTimes, fStatus
		// and fValue for the current period through the normal granularity branch.
		setData();

		//
		// Calculate buckets, no breakdown needed
		//
		setSLABuckets(false);

		// With no measurements fTimes and fStatus may still be null, so the clones below must not
		// be reached; the baseline rows then keep the zeros from allocation.
		if (0 == fTotalMeasurementCount) {
			return; 
		}

		// Bucket end times are taken from fMinTime of the current period, so this must run before
		// fMinTime is moved to earlier weeks.
		setBaselineTimes();
		setBaselineValues(0);

		// Copies of the current period's arrays and counters are kept so they can be restored at
		// the end; the passes below overwrite these fields.
		lsSavedTimes = fTimes.clone();
		double lsSavedValues[] = fValue.clone();
		int liSavedStatus[] = fStatus.clone();
		int liSavedTotalMeasurementCount = fTotalMeasurementCount;
		long lsSavedMinTime = fMinTime;
		long lsSavedMaxTime = fMaxTime;
		int liSavedDataStatus = fDataStatus;

		int liIncrement = UtilityCalendar.kSECONDSINWEEK;
		
		//
		// Get the baseline data for the monthly view
		//
		if (fISMParameters.getGranular() == 2) {
			setBaselineDataForMonth(lGCStart);
		} else {
			reset();

			//
			// Subtract a week from the current week (in milliseconds)
			// 
			long lsLastWeek = lGCStart.getTime().getTime() - 
				(liIncrement * 1000);

			fReusableDate = new Date(lsLastWeek);
			lGCStart.setTime(fReusableDate);
			// This overwrites the year, month, day and hour held in fISMParameters so that setData
			// reads the earlier week; the loop below moves them back further.
			fISMParameters.setYear(lGCStart.get(Calendar.YEAR));
			fISMParameters.setMonth(lGCStart.get(Calendar.MONTH) + 1);
			fISMParameters.setDay(lGCStart.get(Calendar.DAY_OF_MONTH));
			fISMParameters.setHour(lGCStart.get(Calendar.HOUR_OF_DAY));
	
			setData();
			setBaselineValues(1);

			//
			// Get a copy of the data information
			//
			if (fTotalMeasurementCount > 0) {
				lsValues = fValue.clone();
				lsTimes = fTimes.clone();
			} else {
				lsValues = new double[0];
				lsTimes = new long[0];
			}

			// Last week's times are moved forward by one week so they line up with the current
			// period's time axis before the older weeks are merged in.
			for (int liI = 0; liI < lsTimes.length; liI++) {
				lsTimes[liI] = lsTimes[liI] + liIncrement;
			}

			for (int liI = 0; liI < 3; liI++) {
				reset();

				//
				// Subtract a week from the current week (in milliseconds)
				// 
				lsLastWeek = lsLastWeek - (liIncrement * 1000);
				fReusableDate = new Date(lsLastWeek);
				lGCStart.setTime(fReusableDate);
				fISMParameters.setYear(lGCStart.get(Calendar.YEAR));
				fISMParameters.setMonth(lGCStart.get(Calendar.MONTH) + 1);
				fISMParameters.setDay(lGCStart.get(Calendar.DAY_OF_MONTH));
				fISMParameters.setHour(lGCStart.get(Calendar.HOUR_OF_DAY));

				setData();

				//
				// Append the two arrays of data only if last week has data
				//
				if (fTotalMeasurementCount > 0) {
					//
					// Increase the time values so they aren't redundant, and
					// append the arrays
					//
					for (int liJ = 0; liJ < fTimes.length; liJ++) {
						// Week liI + 2 back is moved forward by that many weeks (liI = 0 is two
						// weeks back, so +1,209,600 seconds), which puts every sample on the
						// current period's time axis.
						fTimes[liJ] = fTimes[liJ] + (liIncrement * (liI + 2));
					}

					// Row 2 therefore averages the previous week together with the three weeks
					// before it. Both inputs must be sorted by time for the merge to keep order.
					MultipleArray fMultiples = 
						mergeArraysOnTime(lsTimes, lsValues, fTimes, fValue);

					lsTimes = fMultiples.getLongArray();
					lsValues = fMultiples.getDoubleArray();
				}
			}

			//
			// Use the merged data for the last baseline row
			//
			fTimes = lsTimes;
			// The merged arrays stand in for the single-period data only long enough for
			// setBaselineValues(2) to bucket them.
			fValue = lsValues;
			fTotalMeasurementCount = lsValues.length;
			fMinTime = lsSavedMinTime;
			fMaxTime = lsSavedMaxTime;

			setBaselineValues(2);
		}

		//
		// Restore the saved data
		//
		fTimes = lsSavedTimes;
		fValue = lsSavedValues;
		fStatus = liSavedStatus;
		fTotalMeasurementCount = liSavedTotalMeasurementCount;
		fMinTime = lsSavedMinTime;
		fMaxTime = lsSavedMaxTime;
		fDataStatus = liSavedDataStatus;
	}

	/**
	 * Gets the baseline data for the monthly view
	 *
	 * <P>
	 * @param	seGCStart		calendar object
	 * @throws CloneNotSupportedException for the object cloning performed
	 */
	private void setBaselineDataForMonth(GregorianCalendar seGCStart) 
		throws CloneNotSupportedException {
		long lsTimes[] = null;
		double lsValues[] = null;

		long lsTimeStart = 0;
		long lsTimeEnd = 0;

		int liDaysMonth = 0;

		seGCStart.set(Calendar.DAY_OF_MONTH, 1);
		seGCStart.set(Calendar.HOUR_OF_DAY, 0);
		seGCStart.set(Calendar.MINUTE, 0);
		seGCStart.set(Calendar.SECOND, 0);
		// The month window starts at the month's first midnight and is then moved one week
		// earlier, keeping the month's length in days.
		lsTimeStart = (seGCStart.getTime()).getTime() / 1000;

		liDaysMonth = 
			UtilityCalendar.GetDaysInMonth(seGCStart.get(Calendar.MONTH) + 1,
				seGCStart.get(Calendar.YEAR));

		reset();

		//
		// Get a month of data starting one week earlier
		//
		lsTimeStart = lsTimeStart - UtilityCalendar.kSECONDSINWEEK;
		lsTimeEnd = lsTimeStart + (liDaysMonth * UtilityCalendar.kSECONDSINDAY); 
		fMinTime = lsTimeStart;
		fMaxTime = lsTimeEnd;

		getAllDataInRange(lsTimeStart, lsTimeEnd, 3);
		
		setBaselineValues(1);

		//
		// Get a copy of the data information
		//
		if (fTotalMeasurementCount > 0) {
			lsValues = fValue.clone();
			lsTimes = fTimes.clone();
		} else {
			lsValues = new double[0];	
			lsTimes = new long[0];	
		}

		for (int liI = 0; liI < lsTimes.length; liI++) {
			lsTimes[liI] = lsTimes[liI] + UtilityCalendar.kSECONDSINWEEK;
		}

		//
		// Subtract a week each pass and populate data for
		// the earlier weeks
		//
		for (int liI = 0; liI < 3; liI++) { 
			reset();

			// Each pass moves the whole window one further week back; the samples read are then
			// moved forward by liI + 2 weeks before merging.
			lsTimeStart = lsTimeStart - UtilityCalendar.kSECONDSINWEEK;
			lsTimeEnd = lsTimeEnd - UtilityCalendar.kSECONDSINWEEK;

			fMinTime = lsTimeStart;
			fMaxTime = lsTimeEnd;

			getAllDataInRange(lsTimeStart, lsTimeEnd, 3);

			//
			// Append the two arrays of data only if last week has data
			//
			if (fTotalMeasurementCount > 0) {
				//
				// Increase the time values so they aren't redundant, and
				// append the arrays
				//
				for (int liJ = 0; liJ < fTimes.length; liJ++) {
					fTimes[liJ] = fTimes[liJ] + (UtilityCalendar.kSECONDSINWEEK * (liI + 2));
				}

				MultipleArray fMultiples = 
					mergeArraysOnTime(lsTimes, lsValues, fTimes, fValue);

				lsTimes = fMultiples.getLongArray();
				lsValues = fMultiples.getDoubleArray();
			}
		}

		//
		// Use the merged data for the last baseline row
		//
		fTimes = lsTimes;
		fValue = lsValues;
		// The merged samples lie on the current month's axis, so they are bucketed from its start.
		fMinTime = (seGCStart.getTime()).getTime() / 1000;

		setBaselineValues(2);
	}

	/**
	 * Merges both arrays based on the time values. Values will be inserted
	 * between the two arrays, with multiples added at the end
	 * 
	 * <P>
	 * @param	seTimes1	time values from the first array
	 * @param	seValues1	value values from the first array
	 * @param	seTimes2	time values from the second array
	 * @param	seValues2	value values from the second array
	 * @return	multiple array object containing the combined data
	 */
	private MultipleArray mergeArraysOnTime(long seTimes1[],
		double seValues1[], long seTimes2[], double seValues2[]) {
		long lsTimes[] = null;
		double lsValues[] = null;
		
		int liIndex1 = 0;
		int liIndex2 = 0;

		// The result has exactly the combined length, so every slot is filled and neither input is
		// modified.
		lsTimes = new long[seTimes1.length + seTimes2.length];
		lsValues = new double[seValues1.length + seValues2.length];

		//
		// Take a time value from seTimes1 or seTimes2 if it isn't empty
		// and is less than the other list (or the other list is empty).
		// Increase the index for the list then
		//
		for (int liI = 0; liI < lsTimes.length; liI++) {
			// Standard two-way merge; both time arrays must already be sorted ascending and each
			// value array must match its time array in length. On equal times the second array's
			// entry goes first: [1,5] and [3,5] give 1, 3, 5 (second), 5 (first).
			if (liIndex1 == seTimes1.length) {
				lsTimes[liI] = seTimes2[liIndex2];
				lsValues[liI] = seValues2[liIndex2];
				liIndex2 = liIndex2 + 1;
			} else if (liIndex2 == seTimes2.length) {
				lsTimes[liI] = seTimes1[liIndex1];
				lsValues[liI] = seValues1[liIndex1];
				liIndex1 = liIndex1 + 1;
			} else {
				if (seTimes1[liIndex1] < seTimes2[liIndex2]) {
					lsTimes[liI] = seTimes1[liIndex1];
					lsValues[liI] = seValues1[liIndex1];
					liIndex1 = liIndex1 + 1;
				} else {
					lsTimes[liI] = seTimes2[liIndex2];
					lsValues[liI] = seValues2[liIndex2];
					liIndex2 = liIndex2 + 1;
				}
			}
		}

		return new MultipleArray(lsTimes, lsValues);
	}

	/**
	 * Sets the SLA buckets based on a standard interval
	 *
	 * <P>
	 * @param	seBreakdownNeeded	breakdown buckets should be set
	 */
	public final void setSLABuckets(boolean seBreakdownNeeded) {
		fSLABuckets = new int[getBucketCount()];

		setIntervalBuckets(getBucketSize(), seBreakdownNeeded);
	}

	/**
	 * Returns the size of the intervals between buckets
	 *
	 * <P>
	 * @return	bucket size in seconds
	 */
	public final long getBucketSize() {
		long lsBucketSize = 0;

		switch (fISMParameters.getGranular()) {
			case 0:
				//
				// Total seconds in a month (year view) or 12 buckets
				//
				lsBucketSize = 2592000;	
				break;
			case 1:
				//
				// 3 buckets in a quarter (quarter view)
				//
				lsBucketSize = (fDaysInQuarter / 3) * UtilityCalendar.kSECONDSINDAY;	
				break;
			case 2:
				//
				// A bucket for each day in a month (month view)
				//
				lsBucketSize = UtilityCalendar.kSECONDSINDAY;	
				break;
			case 3:
				//
				// A bucket for each day (week view)
				//
				lsBucketSize = UtilityCalendar.kSECONDSINDAY;	
				break;
			case 4:
				//
				// Total seconds in an hour or 24 buckets (day interval)
				//
				lsBucketSize = UtilityCalendar.kSECONDSINHOUR;	
				break;
			case 5:
				//
				// Total seconds in a half hour or 6 buckets (3 hour interval)
				//
				lsBucketSize = UtilityCalendar.kSECONDSINHALFHOUR;	
				break;
			case 6:
				//
				// Total seconds in a quarter of an hour or 4 buckets (1 hour)
				//
				lsBucketSize = UtilityCalendar.kSECONDSINQUARTERHOUR;	
				break;
			default:
				lsBucketSize = UtilityCalendar.kSECONDSINHOUR;	
				break;
		}

		return lsBucketSize;
	}

	/**
	 * Returns the number of buckets
	 *
	 * <P>
	 * @return	bucket count
	 */
	public final int getBucketCount() {
		int liBucketCount = 0;

		switch (fISMParameters.getGranular()) {
			case 0:
				liBucketCount = 12;	
				break;
			case 1:
				liBucketCount = 3;	
				break;
			case 2:
				// Set from the constructor's month and year, not from any later change to the
				// parameters.
				liBucketCount = fDaysInMonth;	
				break;
			case 3:
				liBucketCount = 7;	
				break;
			case 4:
				liBucketCount = 24;	
				break;
			case 5:
				liBucketCount = 6;	
				break;
			case 6:
				liBucketCount = 4;	
				break;
			default:
				liBucketCount = 24;	
				break;
		}

		return liBucketCount;
	}

	/**
	 * Sets the interval buckets
	 *
	 * <P>
	 * @param	seBucketTime		time in seconds for current bucket
	 * @param	seBreakdownNeeded	breakdown buckets should be set
	 */
	private void setIntervalBuckets(long seBucketTime, boolean seBreakdownNeeded) {
		long lsStartTime = 0;
		long lsEndTime = 0;

		// Without a breakdown request the previous fSLABreakdown array, if any, is left as it was.
		if (true == seBreakdownNeeded) {
			fSLABreakdown = new float[fSLABuckets.length][3];
		}

		//
		// For a comparative group, set all of them to unknown
		//
		if (true == fComparativeGroup) {
			for (int liI = 0; liI < fSLABuckets.length; liI++) {
				fSLABuckets[liI] = 0;
			}
			
			return;
		}

		// Buckets are chained: each starts where the previous one ended, beginning at fMinTime.
		lsEndTime = fMinTime;
			
		for (int liI = 0; liI < fSLABuckets.length; liI++) {
			lsStartTime = lsEndTime;
	
			//
			// Compute the end time of this bucket
			//
			switch (fISMParameters.getGranular()) {
				// Year and quarter buckets use true month lengths from UtilityCalendar rather than
				// seBucketTime, so the fixed 30-day size from getBucketSize is not used for them.
				case 0:
					//
					// Get the month offset for the buckets
					//
					int liSecondsMonth = 
						UtilityCalendar.GetSecondsInMonth(liI+1, 
							fISMParameters.getYear());

					lsEndTime = lsEndTime + liSecondsMonth;	
					break;
				case 1:
					//
					// Get the month offset for the buckets
					//
					GregorianCalendar lGCStart = 
						new GregorianCalendar(TimeZone.getDefault());

					//
					// Multiply for conversion to millseconds
					//
					Date lDate = new Date(lsStartTime * 1000);
					lGCStart.setTime(lDate);
					liSecondsMonth = 
						UtilityCalendar.GetSecondsInMonth(
							lGCStart.get(Calendar.MONTH) + 1, 
							fISMParameters.getYear());

					lsEndTime = lsEndTime + liSecondsMonth;	

					break;
				default:
					lsEndTime = lsEndTime + seBucketTime;
			}

			fSLABuckets[liI] = 
				getStatus(lsStartTime, lsEndTime, seBreakdownNeeded, liI);
		}
	}

	/**
	 * Computes the status for the intervals
	 *
	 * <P>
	 * @param	seStartTime	start time for this bucket (in seconds)
	 * @param	seEndTime	end time for this bucket (in seconds)
	 * @param	seCalcPercs	calculate percents as well?
	 * @param	seIndex		the index of this bucket
	 * @return	the status for this bucket, where 0 is unknown, 
	 * 			1 is green, 2 is orange, and 3 is red status
	 */
	private int getStatus(long seStartTime, 
		long seEndTime, boolean seCalcPercs, int seIndex) {
		int liTotalMeasurements = 0;
		int liGoodMeasurements = 0;
		int liMarginalMeasurements = 0;
		int liFailedMeasurements = 0;
		float lfGoodPercent = 0.0F;
		float lfMarginalPercent = 0.0F;
		float lfFailedPercent = 0.0F;

		//
		// Determine how many values are in this range between
		// start and end times
		//
		for (int liI = 0; liI < fTotalMeasurementCount; liI++) {
			//
			// Break out if the time is above the specified range
			//
			if (fTimes[liI] > seEndTime) {
				break;
			}

			// Both bucket ends are inclusive, so a time exactly on a boundary is counted in both
			// neighbouring buckets.
			if (fTimes[liI] >= seStartTime) {
				// Only status 1 (good), 2 (marginal) and 3 (failed) are counted; any other status
				// is left out of the total as well.
				switch (fStatus[liI]) {
					case 1:
						liGoodMeasurements++;
						liTotalMeasurements++;
						break;
					case 2:
						liMarginalMeasurements++;
						liTotalMeasurements++;
						break;
					case 3:
						liFailedMeasurements++;
						liTotalMeasurements++;
						break;
					default:
						break;
				}	
			}
		}

		//
		// If total measurements equals 0, return 0
		//
		if (0 == liTotalMeasurements) {
			return 0;
		}

		//
		// Store the percentages for displaying them 
		//
		lfGoodPercent = 
			((float)liGoodMeasurements / (float)liTotalMeasurements) * 100;	
		lfMarginalPercent = 
			((float)liMarginalMeasurements / (float)liTotalMeasurements) * 100;	
		lfFailedPercent = 
			((float)liFailedMeasurements / (float)liTotalMeasurements) * 100;	

		//
		// Depending on how many failed, marginal and good measurements,
		// return the appropriate color
		//
		if (true == seCalcPercs) {
			fSLABreakdown[seIndex][0] = lfGoodPercent;
			fSLABreakdown[seIndex][1] = lfMarginalPercent;
			fSLABreakdown[seIndex][2] = lfFailedPercent;
		}

		// The failed tests come first: any failed threshold crossed gives red (3) even if the
		// marginal tests would also match; only then are the marginal thresholds checked for
		// orange (2).
		if (lfFailedPercent > fFPF ||
			lfMarginalPercent > fMPF ||
			lfGoodPercent < fGPF) {

			return 3;
		} else if (lfFailedPercent > fFPM ||
			lfMarginalPercent > fMPM ||
			lfGoodPercent < fGPM) {

			return 2;
		} else {
			return 1;
		}
	}

	/**
	 * Sets the times for this value or set of values
	 *
	 * <P>
	 * @param 	seTime	times to set
	 */
	public final void setTimes(long seTime[]) {
		// Only the first fMeasurementCount entries are taken, so setMeasurementCount must be
		// called for each batch before this; a shorter input array makes arraycopy throw.
		long lsTimes[] = new long[fMeasurementCount];

		System.arraycopy(seTime, 0, lsTimes, 0, fMeasurementCount);

		// Batches from successive daily files are appended, so reset() must clear fTimes before a
		// new range is read.
		if (null == fTimes) {
			fTimes = lsTimes;
		} else {
			fTimes = concatArrays(fTimes, lsTimes);
		}
	}

	/**
	 * Sets the status for this value or set of values
	 *
	 * <P>
	 * @param 	seStatus	status to set
	 */
	public final void setStatus(int seStatus[]) {
		// Same rule as setTimes: the count of the current batch must be set first and the batch is
		// appended.
		int liStatusArray[] = new int[fMeasurementCount];

		System.arraycopy(seStatus, 0, liStatusArray, 0, fMeasurementCount);

		if (null == fStatus) {
			fStatus = liStatusArray;	
		} else {
			fStatus = concatArrays(fStatus, liStatusArray);
		}
	}

	/**
	 * Sets the value for this report
	 *
	 * <P>
	 * @param 	seValue	value to set
	 */
	public final void setValue(double seValue[]) {
		// Same rule as setTimes: the count of the current batch must be set first and the batch is
		// appended.
		double lsValue[] = new double[fMeasurementCount];

		System.arraycopy(seValue, 0, lsValue, 0, fMeasurementCount);

		if (null == fValue) {
			fValue = lsValue;
		} else {
			fValue = concatArrays(fValue, lsValue);
		}
	}

	/**
	 * Sets the values for this report multiple view 
	 *
	 * <P>
	 * @param 	seMultipleValues	values to set
	 */
	public final void setMultipleValues(double seMultipleValues[][]) {
	
		double lsMultiples[][] = 
			new double[seMultipleValues.length][fMeasurementCount];

		//
		// Set the first index for multiple values, second to 
		// measurement count for initial set
		//
		for (int liI = 0; liI < lsMultiples.length; liI++) {
			System.arraycopy(seMultipleValues[liI], 
				0, lsMultiples[liI], 0, fMeasurementCount);
		}

		if (null == fMultipleValues) {
			fMultipleValues = lsMultiples;
		} else {
			//
			// Increase the size of the multiple values, transfer
			// the old array to the new one and assign the new array
			//
			if (seMultipleValues.length > fMultipleValues.length) {
				double newMultipleValues[][] = 
					new double[seMultipleValues.length][];

				for (int liI = 0; liI < fMultipleValues.length; liI++) {
					newMultipleValues[liI] = 
						new double[fMultipleValues[liI].length];

					System.arraycopy(fMultipleValues[liI], 0,
						newMultipleValues[liI], 
						0, fMultipleValues[liI].length);
				}

				fMultipleValues = newMultipleValues;
			}

			//
			// Concatenate the incoming data for this filerange
			//
			int liLength = fMultipleValues[0].length;

			for (int liI = 0; liI < lsMultiples.length; liI++) {
				//
				// If this index is null, re-initialize
				// to zero
				//
				if (null == fMultipleValues[liI]) {
					fMultipleValues[liI] = new double[liLength];
				}

				fMultipleValues[liI] = 
					concatArrays(fMultipleValues[liI], lsMultiples[liI]);
			}
		}
	}

	/**
	 * Sets the times for all these values for multiple view 
	 *
	 * <P>
	 * @param 	seMultipleTimes	values to set
	 */
	public final void setMultipleTimes(long seMultipleTimes[][]) {
		// The first call keeps the caller's array itself; later calls append per series index.
		if (null == fMultipleTimes) {
			fMultipleTimes = seMultipleTimes;
		} else {
			for (int liI = 0; liI < seMultipleTimes.length; liI++) {
				fMultipleTimes[liI] = 
					concatArrays(fMultipleTimes[liI], seMultipleTimes[liI]);
			}
		}	
	}

	/**
	 * Sets the status for all these values for multiple view 
	 *
	 * <P>
	 * @param 	seStatusSave	status dta to store
	 */
	public final void setMultipleStatus(int seStatusSave[][]) {
		if (null == fMultipleStatus) {
			fMultipleStatus = seStatusSave;
		} else {
			for (int liI = 0; liI < seStatusSave.length; liI++) {
				fMultipleStatus[liI] =
					concatArrays(fMultipleStatus[liI], seStatusSave[liI]);
			}
		}	
	}

	/**
	 * Returns the dataview from the datalog source file
	 *
	 * <P>
	 * @return	the dataview
	 */
	public final int getDataView() {
		return fDataView;
	}

	/**
	 * Sets the measurement count for this value
	 *
	 * <P>
	 * @param 	seCount	measurement count for this value set
	 */
	public final void setMeasurementCount(int seCount) {
		// fMeasurementCount is the size of the latest batch only, while the total accumulates over
		// all files read since the last reset.
		fMeasurementCount = seCount;
		fTotalMeasurementCount = fTotalMeasurementCount + seCount;
	}

	/**
	 * Sets the maximum value found in this set of values
	 *
	 * <P>
	 * @param	seMaxValue	maximum value in this batch from the datafile
	 */
	public final void setMaxValue(double seMaxValue) {
		if (seMaxValue > fMaxValue) {
			fMaxValue = seMaxValue;
		}
	}

	/**
	 * Sets the minimum value found in this set of values
	 *
	 * <P>
	 * @param	seMinValue	minimum value in this batch
	 */
	public final void setMinValue(double seMinValue) { 
		// -1 marks that no minimum has been recorded yet, so the first value is always taken.
		if (-1 == fMinValue || seMinValue < fMinValue) {
			fMinValue = seMinValue;
		}
	}

	/**
	 * Sets if we have any negative values in this dataset
	 *
	 * <P>
	 * @param	seNegativeValues	is there 1 or more negative values?
	 */
	public final void setNegativeValues(boolean seNegativeValues) { 
		fNegativeValues = seNegativeValues;
	}

	/**
	 * Returns any negative values found in this dataset
	 *
	 * <P>
	 * @return	returns true if there is one ore more negative values
	 */
	public final boolean getNegativeValues() { 
		return fNegativeValues;
	}
	
	/**
	 * Sets the statistics for this ISMData object
	 *
	 */
	public final void setStats() {
		if (fISMParameters.getReportView() == 2 || 
			fISMParameters.getReportView() == 0) {
			double lSReadings[] = new double[fValue.length];
			System.arraycopy(fValue, 0, lSReadings, 0, fValue.length);	
			Arrays.sort(lSReadings);

			// The 95th percentile counts round(5%) of the values back from the top of the sorted
			// copy: 100 values give index 5 and element 94; 10 values give round(0.5) = 1 and
			// element 8. An empty fValue would index -1.
			int liIndex = 
				(int)Math.round(fValue.length * 0.05);


			fPercentile95 = lSReadings[fValue.length - 1 - liIndex];
		}
	}

	/**
	 * Sets the maximum value found in this set of values in a multiple view
	 *
	 * <P>
	 * @param	seMaxMultipleValue	maximum value in this mutliple set
	 */
	public final void setMaxMultipleValue(double seMaxMultipleValue) { 
		if (seMaxMultipleValue > fMaxMultipleValue) {
			fMaxMultipleValue = seMaxMultipleValue;
		}
	}

	/**
	 * Sets the minimum value found in this set of values in a multiple view
	 *
	 * <P>
	 * @param	seMinMultipleValue	minimum value in this mutliple set
	 */
	public final void setMinMultipleValue(double seMinMultipleValue) { 
		if (-1 == fMinMultipleValue ||
			seMinMultipleValue < fMinMultipleValue) {
			fMinMultipleValue = seMinMultipleValue;
		}
	}

	/**
	 * Sets the value name(s) for multiple value view
	 *
	 * <P>
	 * @param	seValueName	name of current value
	 */
	public final void setValueName(String seValueName) { 
		fValueName = seValueName;
	}

	/**
	 * Sets the multiple value names for a view
	 *
	 * <P>
	 * @param	seMultipleValueNames	names of each of the values
	 */
	public final void setMultipleValueNames(String seMultipleValueNames[]) { 
		fMultipleValueNames = seMultipleValueNames;
	}

	/**
	 * Sets the color index used for the legend for this single value
	 *
	 * <P>
	 * @param	seColorForValueIndex	the color index for single view
	 */
	public final void setColorForValueIndex(int seColorForValueIndex) { 
		fColorForValueIndex = seColorForValueIndex;
	}

	/**
	 * Sets the array of color indexes used for the legends of each value
	 *
	 * <P>
	 * @param	seColorForMultipleValueIndex	the color index for multiple view
	 */
	public final void setColorForMultipleValueIndex(
		int seColorForMultipleValueIndex[]) {
		fColorForMultipleValueIndex = seColorForMultipleValueIndex;
	}

	/**
	 * Sets the data view for this measurand
	 *
	 * <P>
	 * @param	seDataView	Sets the data view
	 */
	public final void setDataView(int seDataView) { 
		fDataView = seDataView;
	}

	/**
	 * Sets the unit for this measurand
	 *
	 * <P>
	 * @param	seUnit	measurement unit
	 */
	public final void setUnit(String seUnit) { 
		// The first non-empty unit seen is kept; later calls do not replace it.
		if (null == fUnit || fUnit.equals("")) {
			fUnit = seUnit;
		}
	}

	/**
	 * Sets the thresholds for this measurand
	 *
	 * <P>
	 * @param	seThresholds	thresholds
	 */
	public final void setThresholds(double seThresholds[]) { 
		// Thresholds are replaced only when none are set or both existing values are negative; an
		// existing array needs at least two entries.
		if (null == fThresholds || 
			(fThresholds[0] < 0 && fThresholds[1] < 0)) {
			fThresholds = seThresholds;
		}
	}

	/**
	 * Returns the times for this value or set of values
	 *
	 * <P>
	 * @return	the times set in this object
	 */
	public final long[] getTimes() {
		return fTimes;	
	}

	/**
	 * Returns the status for this value or set of values
	 *
	 * <P>
	 * @return	the status set in this object
	 */
	public final int[] getStatus() {
		return fStatus;
	}


	/**
	 * Returns the value set for this report
	 *
	 * <P>
	 * @return	the value set in this object
	 */
	public final double[] getValue() {
		return fValue;
	}

	/**
	 * Returns the values set for this multiple report
	 *
	 * <P>
	 * @return	the values set in this object
	 */
	public final double[][] getMultipleValues() {
		return fMultipleValues;
	}

	/**
	 * Returns the times for a given index
	 *
	 * <P>
	 * @param	seIndex	the index for this multiple value
	 * @return	the times set in this object
	 */
	public final long[] getTimesForMultipleValueIndex(int seIndex) {
		if (null != fMultipleTimes &&
			seIndex < fMultipleTimes.length) {
			return fMultipleTimes[seIndex];
		} 

		return null;
	}

	/**
	 * Returns the multiple table times set for this report
	 *
	 * <P>
	 * @return	the times set in this object
	 */
	public final long[][] getMultipleTimes() {
		return fMultipleTimes;
	}

	/**
	 * Returns the status for a given index
	 *
	 * <P>
	 * @param	seIndex	the index for this multiple value
	 * @return	the status set in this object
	 */
	public final int[] getStatusForMultipleValueIndex(int seIndex) {
		if (null != fMultipleStatus &&
			seIndex < fMultipleStatus.length) {
			return fMultipleStatus[seIndex];
		} 

		return null;
	}

	/**
	 * Returns the maximum value appropriate for this object for it's current 
	 * view
	 *
	 * <P>
	 * @return	the maximum value in this dataset
	 */
	public final double getMax() {
		//
		// If we are using the Snap-To capability
		//
		if (fISMParameters.getSnapTo().equals("maximum")) {
			//
			// Snap to the maximum of the dataset
			//
			if (0 == fDataView) {
				if (2 == fISMParameters.getReportView()) {
					return fMaxValue;
				} else {
					return fMaxMultipleValue;
				}
	
			} else {
				return fMaxValue;
			}
		} else {
			//
			// Otherwise return the minimum of the dataset
			//
			if (0 == fDataView) {
				if (2 == fISMParameters.getReportView()) {
					return fMinValue;
				} else {
					return fMinMultipleValue;
				}
			} else {
				return fMinValue;
			}
		}
	}

	/**
	 * Returns the maximum value found for this report single view
	 *
	 * <P>
	 * @return	the maximum value in this dataset
	 */
	public final double getMaxIndividualValue() {
		return fMaxValue;
	}

	/**
	 * Returns the maximum value found for this report multiple view
	 *
	 * <P>
	 * @return	the maximum multiple value in this dataset
	 */
	public final double getMaxCombinedValue() {
		return fMaxMultipleValue;
	}

	/**
	 * Returns the minimum value found for this report single view
	 *
	 * <P>
	 * @return	the minimum value in this dataset
	 */
	public final double getMinIndividualValue() {
		return fMinValue;
	}

	/**
	 * Returns the minimum value found for this report multiple view
	 *
	 * <P>
	 * @return	the minimum multiple value in this dataset
	 */
	public final double getMinCombinedValue() {
		return fMinMultipleValue;
	}

	/**
	 * Returns the 95 percenile value found for this report 
	 *
	 * <P>
	 * @return	the 95th percentile
	 */
	public final double get95Percentile() {
		return fPercentile95;
	}

	/**
	 * Returns the -95 percenile value found for this report 
	 *
	 * <P>
	 * @return	the -95th percentile
	 */
	public final double getMinus95Percentile() {
		return fMinusPercentile95;
	}

	/**
	 * Returns the average value found for this report 
	 *
	 * <P>
	 * @return	the average value for this report
	 */
	public final double getAverage() {
		return fAverage;
	}

	/**
	 * Returns the max baseline value found
	 *
	 * <P>
	 * @return	the maximum baseline value 
	 */
	public final double getMaxBaselineValue() {
		return fMaxBaselineValue;
	}

	/**
	 * Returns the total measurement count for this report
	 *
	 * <P>
	 * @return	the number of measurements parsed for this report
	 */
	public final int getMeasurementCount() {
		return fTotalMeasurementCount;
	}

	/**
	 * Returns the start time for this report
	 *
	 * <P>
	 * @return	the time in seconds at the start of this report
	 */
	public final long getMinTime() {
		return fMinTime;
	}

	/**
	 * Returns the max time for this report
	 *
	 * <P>
	 * @return	the time in seconds at the end of this report
	 */
	public final long getMaxTime() {
		return fMaxTime;
	}

	/**
	 * Returns the SLA buckets that store each interval color 
	 * for this report
	 *
	 * <P>
	 * @return	the array of buckets (indexes will be different based 
	 * 			on current defined intervals)
	 */
	public final int[] getSLABuckets() {
		// Asked for before any SLA calculation, this returns all zeros (unknown) sized for the
		// current granularity.
		if (null == fSLABuckets) {
			fSLABuckets = new int[getBucketCount()];
		}

		return fSLABuckets;
	}

	/**
	 * Returns the SLA breakdown for this dataset
	 *
	 * <P>
	 * @return	the breakdown array per bucket [0]: good percent
	 * 			[1]: marginal percent [2]: failed percent
	 */
	public final float[][] getSLABreakdown() {
		return fSLABreakdown; 
	}

	/**
	 * Gets the color index for this measurand value
	 *
	 * <P>
	 * @return	the color index for this measurand
	 */
	public final int getColorForValueIndex() { 
		//
		// Return the color for the entire report as opposed
		// to multiple values
		//
		if (fColorForValueIndex < 0) {
			return 0;
		}

		//
		// Wrap the index to the 24 available colors
		//
		return fColorForValueIndex % 24;
	}

	/**
	 * Gets the color index for this measurand value
	 *
	 * <P>
	 * @param 	seValueIndex	value for which to get color index
	 * @return	the color index for this measurand
	 */
	public final int getColorForMultipleValueIndex(int seValueIndex) { 
		// seValueIndex must be within fColorForMultipleValueIndex, which must have been set.
		if (fColorForMultipleValueIndex[seValueIndex] < 0) {
			return 0;
		}

		//
		// Wrap the index to the 24 available colors
		//
		return fColorForMultipleValueIndex[seValueIndex] % 24;
	}

	/**
	 * Gets the value count for this measurand
	 *
	 * <P>
	 * @return	the number of values
	 */
	public final int getValueCount() { 
		if (null != fMultipleValues) {
			return fMultipleValues.length;
		} else {
			return 0;
		}
	}

	/**
	 * Returns the name of the value
	 *
	 * <P>
	 * @return	the name of the value
	 */
	public final String getValueName() {
		if (null == fValueName) {
			return "";
		} else {
			System.out.println(
				new StringBuffer().append("ISMData.getvaluename:")
				.append(fValueName).toString()
			);
			System.out.println(
				UtilityStringFunction.ConvertReportValue(fValueName)
			);
			return UtilityStringFunction.ConvertReportValue(fValueName);
		}
	}

	/**
	 * Returns the names of the values in a multiple report view
	 *
	 * <P>
	 * @return	the names of the values in a multiple report view
	 */
	public final String[] getMultipleValueNames() {
		if (null == fMultipleValueNames) {
			return null;
		} else {
			System.out.println("ISMData.getmultivaluenames:");
			for (int liI = 0; liI < fMultipleValueNames.length; liI++) {
				System.out.println(fMultipleValueNames[liI]);
			}

			System.out.println("ISMData.getmultivaluenames:finished");
			String lsReturnNames[] = 
				UtilityStringFunction.ConvertReportValue(fMultipleValueNames);

			System.out.println("ISMData.getmultivaluenames:after conversion");
			for (int liI = 0; liI < lsReturnNames.length; liI++) {
				System.out.println(lsReturnNames[liI]);
			}

			System.out.println("ISMData.getmultivaluenames:after converstion:finished");

			return lsReturnNames;	
		}
	}

	/**
	 * Returns the first time recorded for this dataset
	 *
	 * <P>
	 * @return	the first time recorded
	 */
	public final long getFirstTime() {
		if (0 == fTotalMeasurementCount) {
			return 0;
		}

		return fTimes[0];
	}

	/**
	 * Returns the last time recorded for this dataset
	 *
	 * <P>
	 * @return	the last time recorded
	 */
	public final long getLastTime() {
		if (0 == fTotalMeasurementCount) {
			return 0;
		}

		// Relies on fTimes holding at least fTotalMeasurementCount entries, in time order.
		return fTimes[fTotalMeasurementCount - 1];
	}

	/**
	 * Returns the unit of measurement for this dataset
	 *
	 * <P>
	 * @return	the unit of measurement
	 */
	public final String getUnit() {
		if (null == fUnit) {
			return "";
		}

		return fUnit;
	}

	/**
	 * Returns the thresholds for this dataset
	 *
	 * <P>
	 * @return	the thresholds
	 */
	public final double[] getThresholds() {
		return fThresholds;
	}

	/**
	 * Returns the number of days in the quarter
	 *
	 * <P>
	 * @return	the number of days in this quarter
	 */
	public final int getDaysInQuarter() {
		return fDaysInQuarter;
	}

	/**
	 * Returns the number of days in the year
	 *
	 * <P>
	 * @return	the number of days in this year
	 */
	public final int getDaysInYear() {
		return fDaysInYear;
	}

	/**
	 * Returns the SLA for this measurand
	 *
	 * <P>
	 * @return	the list of SLA's (FPF, MPF, GPF, FPM, MPM, GPM)
	 */
	public final float[] getSLA() {
		return new float[] { fFPF, fMPF, fGPF, fFPM, fMPM, fGPM };
	}

	/**
	 * Returns baseline values for a given interval
	 *
	 * <P>
	 * @return	baseline values for this interval (indexed [0] = Current period
	 * [1] = Previous week, and [2] = The weeks before that)
	 */
	public final double[][] getBaselineValues() {
		return fBaselineValues;
	}

	/**
	 * Returns baseline times for a given interval
	 *
	 * <P>
	 * @return	baseline times for this interval
	 */
	public final long[] getBaselineTimes() {
		return fBaselineTimes;
	}


	/**
	 * Returns all the title strings needed for this ISM Report
	 *
	 * <NL>
	 * <LI>TITLESTRING</LI>
	 * <LI>SUBTITLESTRING</LI>
	 * </NL>
	 *
	 * <P>
	 * @return	the list of title strings
	 */
	public final String[] getTitleStrings() {
		String lsMonitorName = fISMParameters.getMonitor();
		String lsHostName = fISMParameters.getMeasurand();

		String lsReturnTitles[] = new String[2];

		if (false == fComparativeGroup) {
			lsReturnTitles[0] =
				new StringBuffer().append(lsMonitorName.toUpperCase())
				.append(" service at ").append(lsHostName)
				.append(" measured from location ")
				.append(Monitor.GetServerName())
				.toString();
		} else {
			lsReturnTitles[0] =
				new StringBuffer().append(" ALL service at unknown")
				.append(" measured from location ")
				.append(Monitor.GetServerName())
				.toString();
		}

		lsReturnTitles[1] = 
			new StringBuffer()
			.append(UtilityStringFunction.ConvertReportValue(
				fISMParameters.getValue()))
			.append(" ")
			.append(fISMParameters.getReportViewString()).toString();

		return lsReturnTitles;
	}

	/**
	 * Returns the description for this ISM Report
	 *
	 * <P>
	 * @return	report description
	 */
	public final String getDescription() {
		return fISMParameters.getDescription();
	}

	/**
	 * Returns index of the value to be highlighted (if any)
	 *
	 * <P>
	 * @return	the legend index that is highlighted
	 */
	public final int getHighlightedValueIndex() {
		// -1 means no legend entry is highlighted; only a multiple data view in report view 2
		// returns the selected box.
		if (kVALUE == fDataView ||
			2 != fISMParameters.getReportView()) {
			return -1;
		} 

		//
		// Return the appropriate value
		//
		return fISMParameters.getSelectedLegendBox();
	}

	/**
	 * Returns index of the view (if any)
	 *
	 * <P>
	 * @return	the report view
	 */
	public final int getReportView() {
		return fISMParameters.getReportView();
	}

	/**
	 * Dumps the state of the data to standard output
	 *
	 */
	private void dumpData() {
		//
		// Dump the time and values for each value
		//
		Date lDate = null;

		// fTimes and fValue must both hold at least fTotalMeasurementCount entries.
		for (int liIndex = 0; liIndex < fTotalMeasurementCount; liIndex++) {
			//
			// Get the date object for each time value
			//
			lDate = new Date(fTimes[liIndex] * 1000);
		
			//
			// Print the date and the value
			//
			System.out.println(
				new StringBuffer().append("Time[").append(liIndex)
				.append("] : ").append(lDate).toString());

			System.out.println(
				new StringBuffer().append("Value[").append(liIndex)
				.append("] : ").append(fValue[liIndex]).toString());
		}
	}

	/**
	 * Returns the concatenated array of two arrays of same type
	 *
	 * <P>
	 * @param	seArray1	first array to add to array
	 * @param	seArray2	second array to add to array
	 * @return	the concatenated array
	 */
	private float[] concatArrays (float seArray1[], float seArray2[]) {
		// Each concatArrays overload returns a new array holding the first array then the second;
		// neither input is changed, and both must be non-null.
		float lfArray[] = new float[seArray1.length + seArray2.length];

		//
		// For the first array, save it's data to the concatenated array
		//
		for (int liI = 0; liI < seArray1.length; liI++) {
			lfArray[liI] = seArray1[liI];
		}

		//
		// For the second array, append data to the concatenated array
		//
		for (int liJ = seArray1.length; liJ < lfArray.length; liJ++) {
			lfArray[liJ] = seArray2[liJ - seArray1.length];
		}

		return lfArray;	
	}

	/**
	 * Returns the concatenated array of two arrays of same type
	 *
	 * <P>
	 * @param	seArray1	first array to add to array
	 * @param	seArray2	second array to add to array
	 * @return	the concatenated array
	 */
	private double[] concatArrays (double seArray1[], 
		double seArray2[]) {
		double lsArray[] = 
			new double[seArray1.length + seArray2.length];

		//
		// For the first array, save it's data to the concatenated array
		//
		for (int liI = 0; liI < seArray1.length; liI++) {
			lsArray[liI] = seArray1[liI];
		}

		//
		// For the second array, append data to the concatenated array
		//
		for (int liJ = seArray1.length; liJ < lsArray.length; liJ++) {
			lsArray[liJ] = seArray2[liJ - seArray1.length];
		}

		return lsArray;	
	}

	/**
	 * Returns the concatenated array of two arrays of same type
	 *
	 * <P>
	 * @param	seArray1	first array to add to array
	 * @param	seArray2	second array to add to array
	 * @return	the concatenated array
	 */
	private long[] concatArrays (long seArray1[], long seArray2[]) {
		long lsArray[] = new long[seArray1.length + seArray2.length];

		//
		// For the first array, save it's data to the concatenated array
		//
		for (int liI = 0; liI < seArray1.length; liI++) {
			lsArray[liI] = seArray1[liI];
		}

		//
		// For the second array, append data to the concatenated array
		//
		for (int liJ = seArray1.length; liJ < lsArray.length; liJ++) {
			lsArray[liJ] = seArray2[liJ - seArray1.length];
		}

		return lsArray;	
	}

	/**
	 * Returns the concatenated array of two arrays of same type
	 *
	 * <P>
	 * @param	seArray1	first array to add to array
	 * @param	seArray2	second array to add to array
	 * @return	the concatenated array
	 */
	private int[] concatArrays (int seArray1[], int seArray2[]) {
		int liArray[] = new int[seArray1.length + seArray2.length];

		//
		// For the first array, save it's data to the concatenated array
		//
		for (int liI = 0; liI < seArray1.length; liI++) {
			liArray[liI] = seArray1[liI];
		}

		//
		// For the second array, append data to the concatenated array
		//
		for (int liJ = seArray1.length; liJ < liArray.length; liJ++) {
			liArray[liJ] = seArray2[liJ - seArray1.length];
		}

		return liArray;	
	}

	/**
	 * Sets the baseline times for the given interval
	 *
	 */
	private void setBaselineTimes() {
		long liIncrement =	getBaselineStep();
		
		//
		// Assign the equal time increments for each baseline interval
		//
		int liBucketCount = getBaselineCount();

		for (int liI = 1; liI < liBucketCount + 1; liI++) {
			// Each baseline time is the end of its bucket, fMinTime + i * step for i = 1..count;
			// for the day view the last one is fMinTime + 48 * 1800 = fMinTime + 86400.
			fBaselineTimes[liI-1] = fMinTime + (liI * liIncrement); 
		}
	}

	/**
	 * Sets the values for the values in the correct bucket
	 *
	 * <P>
	 * @param	seBaselineIndex	this index is correct for previous week,
	 * the week before that, and the current week
	 */
	private void setBaselineValues(int seBaselineIndex) {
		int liBucketCount = getBaselineCount();
		int liCount = 0;
		double lsTotal = 0;

		long lsPeriodEnd = 0;

		long lsIncrement = getBaselineStep();
		int liIndex = 0;

		//
		// Return if no values are present
		//
		if (null == fValue) {
			return;
		}

		//
		// For each baseline bucket, look for data in each time period
		//
		for (int liJ = 1; liJ < liBucketCount + 1; liJ++) {
			// Buckets are [previous end, fMinTime + liJ * step). For the day view with a step of
			// 1800, samples at fMinTime + 100 and fMinTime + 1700 both land in bucket 0 and are
			// averaged.
			lsPeriodEnd = fMinTime + (liJ * lsIncrement);
			lsTotal = 0;
			liCount = 0;

			// fTimes is walked once in time order, with liIndex carried from bucket to bucket, so
			// the arrays must be sorted ascending. Samples earlier than fMinTime are counted in
			// the first bucket because they are below its end.
			try {
				if (fTimes[liIndex] < lsPeriodEnd) {
					//
					// We have data, loop through until I find another
					// datapoint that exceeds this time where I stop
					//
					for (;fTimes[liIndex] < lsPeriodEnd; liIndex++) {
						//
						// Add up all values in this time
						//
						liCount++;
						lsTotal = lsTotal + fValue[liIndex];
					}
				}
			} catch (ArrayIndexOutOfBoundsException aOOBE) {
				//
				// Done with the array, average and return
				//
				if (0 == liCount) {
					fBaselineValues[seBaselineIndex][liJ-1] = 0;
				} else {
					fBaselineValues[seBaselineIndex][liJ-1] = 
						(float)lsTotal / (float)liCount;
				}

				//
				// Set the maximum baseline value
				//
				if (fBaselineValues[seBaselineIndex][liJ-1] > fMaxBaselineValue) {
					fMaxBaselineValue = fBaselineValues[seBaselineIndex][liJ-1];
				}

				return;
			}

			if (0 == liCount) {
				fBaselineValues[seBaselineIndex][liJ-1] = 0;
			} else {
				fBaselineValues[seBaselineIndex][liJ-1] = 
					lsTotal / liCount;
			}

			//
			// Set the maximum baseline value
			//
			if (fBaselineValues[seBaselineIndex][liJ-1] > fMaxBaselineValue) {
				fMaxBaselineValue = fBaselineValues[seBaselineIndex][liJ-1];
			}
		}
	}

	/**
	 * This returns the step size used for creating the baseline data
	 *
	 * <P>
	 * @return	the # of seconds between periods
	 */
	private long getBaselineStep() {
		long lsIncrement = 0;

		// Step and count (getBaselineCount) must stay paired so step * count spans the period:
		// month 21600 * 4 * days, week 3600 * 168 = 604800, day 1800 * 48 = 86400, 3 hours 600 *
		// 18 = 10800, 1 hour 600 * 6 = 3600.
		switch (fISMParameters.getGranular()) {
			case 2:
				//
				// For month view, .25 of a day
				//
				lsIncrement = 21600;	
				break;
			case 3:
				//
				// For week view, 1 hour increments
				//
				lsIncrement = UtilityCalendar.kSECONDSINHOUR;	
				break;
			case 4:
				//
				// Half hour increments
				//
				lsIncrement = UtilityCalendar.kSECONDSINHALFHOUR;	
				break;
			case 5:
				//
				// For 3 hour view, .166 hour increments
				//
				lsIncrement = 600;	
				break;
			case 6:
				//
				// For 1 hour view, .166 hour increments
				//
				lsIncrement = 600;	
				break;
			default:
				//
				// For all others, .166 hours
				//
				lsIncrement = 600;	
				break;
		}

		return lsIncrement;
	}

	/**
	 * This returns the total number of baseline intervals
	 *
	 * <P>
	 * @return	total count of intervals
	 */
	public final int getBaselineCount() {
		int liIntervals = 0;

		// The month count uses fDaysInMonth, fixed in the constructor from the parameter month and
		// year.
		switch (fISMParameters.getGranular()) {
			case 2:
				//
				// # of days in month * 4
				//
				liIntervals = 4 * fDaysInMonth;	
				break;
			case 3:
				//
				// 168 hours in a week
				//
				liIntervals = 168;	
				break;
			case 4:
				//
				// 48 half hours in a day
				//
				liIntervals = 48;	
				break;
			case 5:
				//
				// 10 minute intervals in 3 hours
				//
				liIntervals = 18;	
				break;
			case 6:
				//
				// 10 minute intervals in 1 hour
				//
				liIntervals = 6;	
				break;
			default:
				//
				// 10 minute intervals in a day
				//
				liIntervals = 144;	
				break;
		}

		return liIntervals;
	}

	/**
	 * Sets the data for a given interval, and sorts the data by the time
	 * associated with each value
	 *
	 * <P>
	 * @param	seTimeStart	time in seconds when the data period starts
	 * @param	seTimeEnd	time in seconds when the data period ends
	 * @param	seView		the current dataview
	 */
	private void getAllDataInRange(long seTimeStart, 
		long seTimeEnd, int seView) {

		Date lDate = null;
		long lsStart = 0;
		long lsEnd = 0;

		//
		// Get 24 hours worth of data, or whatever files we can find
		//
		GregorianCalendar lGCStart = new GregorianCalendar(TimeZone.getDefault());
		int liStatus = ISMData.kFILENOTFOUND;

		//
		// Compute the difference for the time in days, check if we need
		// a file, and increase it by this amount
		//
		lsStart = seTimeStart - fTZOffset;
		lsEnd = seTimeEnd - fTZOffset;
		
		long lsMilliseconds = lsStart * 1000;

		//
		// Compute the number of days in this date store the day
		// of the first time
		//
		int liDataPoints = 
			1 + (int)((lsEnd - lsStart)/UtilityCalendar.kSECONDSINDAY);

		//
		// Determine if there is an additional file to be checked
		// If we have multiple hours in this day (for 1 hour view 
		// we check the day for 2 different files in some instances)
		//
		if (liDataPoints == 1) {
			long lsMillisecondsEnd = lsEnd * 1000;

			lDate = new Date(lsMilliseconds);
			lGCStart.setTime(lDate);
			int liSaveDate = lGCStart.get(Calendar.DAY_OF_MONTH);

			lDate = new Date(lsMillisecondsEnd);
			lGCStart.setTime(lDate);

			if (lGCStart.get(Calendar.DAY_OF_MONTH) != liSaveDate) {
				liDataPoints++;
			}
		}

		for (int liJ = 0; liJ < liDataPoints; liJ++) {
			lDate = new Date(lsMilliseconds);
			lGCStart.setTime(lDate);

			//
			// Put the source in the temporary datalog file,
			// or gather the data
			//
			if (true == fComparativeGroup) {
				String lsFile = 
					UtilityCalendar.BuildFileName(
						lGCStart.get(Calendar.YEAR),
						lGCStart.get(Calendar.MONTH) + 1,
						lGCStart.get(Calendar.DAY_OF_MONTH));

				fDataStatus = fComparative.setFile(lsFile);

				if (ISMData.kSTATUSOK == fDataStatus) {
					fComparative.getData(lsStart, lsEnd, this, 
						fISMParameters.getValue(), seView);
				}
			} else {
				setDataSource(lGCStart.get(Calendar.YEAR),
					lGCStart.get(Calendar.MONTH) + 1,
					lGCStart.get(Calendar.DAY_OF_MONTH));

				// setDataForView may set fNegativeValues back to false for a file with no
				// negatives; the flag saved here restores it, so once any file in the range has a
				// negative value it stays true.
				boolean lNegativeValues = fNegativeValues;

				if (ISMData.kSTATUSOK == fDataStatus) {
					setDataForView(seView, lsStart, lsEnd);

					//
					// Keep the negative values flag if it was set before
					//
					if (false == fNegativeValues && lNegativeValues) {
						fNegativeValues = lNegativeValues;
					}
				}
			}

			//
			// Keep the latest status until a file is read successfully
			//
			if (liStatus != ISMData.kSTATUSOK) {
				liStatus = fDataStatus;
			}

			// 86400 * 1000 = 86,400,000 milliseconds, within int range, so the product does not
			// overflow.
			lsMilliseconds = lsMilliseconds + UtilityCalendar.kMILLISINDAY;
		}

		//
		// If we didn't have any problems, do normal checks
		//
		fDataStatus = liStatus;

		if (ISMData.kSTATUSOK == fDataStatus) {
			//
			// Check for data
			//
			if (0 == fTotalMeasurementCount) {
				fDataStatus = ISMData.kNODATA;
				return;
			} else if (false == fComparativeGroup) {
				//
				// Get additional stats for a single value view
				//
				if (kVALUE == fDataView) {
					// The 95th percentile is only computed for a single-value data view outside a
					// comparative group; setStats needs fValue to hold at least one value.
					setStats();
				}
			}
		}

		// Times are shifted back into the report's time zone here, once per range; calling it
		// twice on the same arrays would add the offset twice.
		offsetTimes();
	}

	/**
	 * Sets the data for this view
	 *
	 * <P>
	 * @param	seView		indicates the current view
	 * @param	seStart		time in seconds, for start of day
	 * @param	seEnd		time in seconds, for end of day
	 */
	private void setDataForView(int seView, long seStart, long seEnd) {
		fDatalogXML.getData(seStart, seEnd, this, fISMParameters.getValue(),
			seView);
	}

	/**
	 * We need to offset times for the TZ specified by the user
	 *
	 */
	private void offsetTimes() {
		//
		// Only do this for times available
		//
		if (null != fMultipleTimes) {
			// In the multiple view a time of 0 marks an empty slot and is left unshifted;
			// single-view times are all shifted.
			for (int liI = 0; liI < fMultipleTimes.length; liI++) {
				for (int liJ = 0; liJ < fMultipleTimes[liI].length; liJ++) {
					if (0L != fMultipleTimes[liI][liJ] ) {
						fMultipleTimes[liI][liJ] = 
							fMultipleTimes[liI][liJ] + fTZOffset;
					}
				}
			}
		}

		//
		// Only do this for times available
		//
		if (null != fTimes) {
			for (int liK = 0; liK < fTimes.length; liK++) {
				fTimes[liK] = fTimes[liK] + fTZOffset;
			}
		}
	}

	/**
	 * Resets the data for an ISM Data object
	 *
	 */
	private void reset() {
		// The setters append to these arrays, so they must be cleared before each new range; the
		// multiple-view arrays and fMeasurementCount are left unchanged.
		fTimes = null;
		fStatus = null;
		fValue = null;
		fTotalMeasurementCount = 0;
	}

	/** 
	 * Return the scale factor from the input parameters
	 *
	 * <P>
	 * @return	scale factor
	 */
	public final double getScaleFactor() {
		return fISMParameters.getScaleFactor();
	}

	/**
	 * Returns if there is a comparative group associated with this report
	 *
	 * <P>
	 * @return	true if this object is associated with a comparative group
	 */
	public final boolean getComparative() {
		return fComparativeGroup;
	}

	/**
	 * Sets if the comparative group needs to be used in getting information
	 *
	 */
	private void setComparative() {
		String lsComparativeGroup = fISMParameters.getComparativeGroup();
	
		String lsFiles[] = null;
		String lsProfiles[] = null;

		final char kSeparator = Monitor.GetSeparator();
		final String kSourceRoot = 
			new StringBuffer().append(Monitor.GetNChome())
			.append(kSeparator).append("ism")
			.append(kSeparator).append("datalogs")
			.append(kSeparator).toString();

		//
		// Compare the profile directory (if any) with the
		// datalog directory specified by the parameters file
		// Don't enable comparative groups if the same
		//
		if (null != lsComparativeGroup && 
			!lsComparativeGroup.equals(fISMParameters.getDatalogDirectory())) {
			//
			// Reset the source to use the comparative group
			//
			fComparativeGroup = true;

			ComparativeGroupsObject lComparativeObject = 
				XMLData.getComparativeGroupsXML().
				getComparativeGroupsObject(lsComparativeGroup);

			// If the group cannot be found, the failure is logged at level 3 and the report falls
			// back to its own datalogs.
			if (null == lComparativeObject) {
				UtilityErrorlog.Add("Unable to get comparative group to graph " +
					lsComparativeGroup, 3);
				fComparativeGroup = false;
				return;
			}

			lComparativeObject.setInputString(fInputString);

			lsFiles = lComparativeObject.getFiles(false);
			lsProfiles = lComparativeObject.getProfiles(false);

			//
			// Build the full path for each file
			//
			for (int liI = 0; liI < lsFiles.length; liI++) {
				lsFiles[liI] = 
					new StringBuffer().append(kSourceRoot)
					.append(lsProfiles[liI]).append(kSeparator)
					.append(lsFiles[liI]).toString();
			}

			fComparative = new Comparative(lsFiles, fISMParameters);

			//	
			// Set the descriptions for this object
			//
			fComparative.setDescriptions(
				lComparativeObject.getDescriptions(false));

			//	
			// Set the filenames for this object
			//
			fComparative.setElementNames(
				lComparativeObject.getFiles(false));
		} else {
			fComparativeGroup = false;
		}
	}

	/**
	 * Applies the specified TZ offset from the UI
	 */
	private void applyTZOffset(GregorianCalendar seTime) {
		long lsGCTime = seTime.getTime().getTime() - 
			(fTZOffset * 1000);

		seTime.setTime(new Date(lsGCTime));
	}

	/**
	 * Applies the specified TZ offset from the UI
	 */
	private int[] applyTZOffset(int seYear, int seMonth, int seDay, int seHour) {
		GregorianCalendar lGCStart = 
			new GregorianCalendar(TimeZone.getDefault());

		lGCStart.set(Calendar.YEAR, seYear);
		lGCStart.set(Calendar.MONTH, seMonth - 1);
		lGCStart.set(Calendar.DAY_OF_MONTH, seDay);
		lGCStart.set(Calendar.HOUR_OF_DAY, seHour);
		lGCStart.set(Calendar.MINUTE, 0);
		lGCStart.set(Calendar.SECOND, 0);

		applyTZOffset(lGCStart);	

		// Returns {year, month 1-12, day, hour} after the offset. With an offset of 3600, 1
		// January 00:00 becomes 31 December of the previous year at hour 23, which is why every
		// field is read back from the calendar.
		int lITime[] = new int[4];
		lITime[0] = lGCStart.get(Calendar.YEAR);
		lITime[1] = lGCStart.get(Calendar.MONTH) + 1;
		lITime[2] = lGCStart.get(Calendar.DAY_OF_MONTH);
		lITime[3] = lGCStart.get(Calendar.HOUR_OF_DAY);

		return lITime;	
	}

	/**
	 * This class is used for containing both a times and values array for 
	 * later use
	 */
	public final class MultipleArray {
		/**
		 * Holds the time array
		 */
		private final long fLongArray[]; 

		/**
		 * Holds the value array
		 */
		private final double fDoubleArray[]; 

		/**
		 * Constructor
		 *
		 * <P>
		 * @param	seLongArray		longs (mostly times) to store
		 * @param	seDoubleArray	doubles (mostly values) to store
		 */
		public MultipleArray(long[] seLongArray, 
			double[] seDoubleArray) {
			// Stores the given arrays as they are; the times and values are meant to correspond
			// index by index.
			fLongArray = seLongArray;
			fDoubleArray = seDoubleArray;
		}

		/**
		 * Returns the stored array of longs (mostly times)
		 *
		 * <P>	
		 * @return	the stored array
		 */
		public final long[] getLongArray() {
			return fLongArray;
		}

		/**
		 * Returns the stored array of doubles (mostly values)
		 *
		 * <P>	
		 * @return	the stored array
		 */
		public final double[] getDoubleArray() {
			return fDoubleArray;
		}
	}
}
