package com.velvedex.ip.ismserver;

import java.io.Serializable;

/***********************************************************************
* This class represents a Location contained in the network topology.
* It displays its details in several formats to the ISM, and keeps a
* record of hour of day/day of week monitoring periods.
*
* @access public
***********************************************************************/

public final class LocationObject implements Serializable
{
	//
	// Private instance data used for storing Location details
	//

	private InputString fInputString;
	// Name of field within netspoc
	private final String[] fNames = {"LocationServer", "LocationPort", "LocationDistributionPort", "LocationDescription", "LocationKey", "LocationLastDistributed"};
	// values of the above fields within the netspoc line
	private String[] fFieldValues;

	// Hashcode for equality testing
	private volatile long fHashcodeLong;
	/**
	 * Text form of the testcode exactly as read, or as set by setHashcode(long);
	 * outputHiddenInputs writes it back as "LocationTestcode". It may be null when the input has
	 * no such value.
	 */
	private volatile String fHashcodeString;

	// Field number
	private String fLineNumber;

	/**
	 * Must equal the length of fNames, because setFieldValuesISF reads fNames[i] for every i below
	 * this count.
	 */
	public static final int kFIELDCOUNT = 6;

	/**
	 * Indexed [day 0..6][slot 0..95]. 24 hours times 4 gives 96 quarter-hour slots a day, matching
	 * the bounds in getActiveForThisPeriod.
	 */
	private volatile boolean[][] fMonitoringPeriods;

	/**
	 * Only calculateMPHashcode updates this, so it goes stale after setMonitoringHours until that
	 * method is called again.
	 */
	private int fMPHashcode;

	private String fTimezone;

	private final MonitoringPeriodsButton fMonitoringPeriodsButton;
	private final int kKEYBUTTONCOUNT = 4;
	private final LocationKeyButton[] fLocationKeyButtons;
	private final LocationKeyButton fGreyLocationKeyButton;

	//
	// constructors
	//

	public LocationObject(InputString aLocationObject)
	{
		// The input string must be stored before the three setters below, since each reads from
		// it.
		fInputString = aLocationObject;
		// Allocated before setFieldValuesISF, which fills it. After that call all six entries are
		// non-null, which the key buttons and isLocal below rely on.
		fFieldValues = new String[ kFIELDCOUNT ];
		setFieldValuesISF();
		setHashcode();
		setLineNumber();

		// image data!
		fMonitoringPeriodsButton = new MonitoringPeriodsButton();
		fLocationKeyButtons = new LocationKeyButton[kKEYBUTTONCOUNT];
		for (int i=0; i<kKEYBUTTONCOUNT; i++)
		{
			fLocationKeyButtons[i] = new LocationKeyButton(i);
			fLocationKeyButtons[i].setLocal(isLocal());
			fLocationKeyButtons[i].setText(fFieldValues[4]);
			fLocationKeyButtons[i].generateImage();
		}
		fGreyLocationKeyButton = new LocationKeyButton();
		fGreyLocationKeyButton.setButtonGrey();
		fGreyLocationKeyButton.setLocal(isLocal());
		fGreyLocationKeyButton.setText(fFieldValues[4]);
		fGreyLocationKeyButton.generateImage();
	}

	/**
	 * fFieldValues and fInputString stay null here, so setFieldValues must run before getField or
	 * the port and server getters. Only getDescription, getKey and isLocal guard against null.
	 */
	public LocationObject()
	{
		// image data!
		fMonitoringPeriodsButton = new MonitoringPeriodsButton();
		fLocationKeyButtons = new LocationKeyButton[kKEYBUTTONCOUNT];
		for (int i=0; i<kKEYBUTTONCOUNT; i++)
		{
			fLocationKeyButtons[i] = new LocationKeyButton(i);
		}
		fGreyLocationKeyButton = new LocationKeyButton();
		fGreyLocationKeyButton.setButtonGrey();
	}

	/**
	 * The caller's array is kept by reference, not copied. The periods image is rebuilt at once,
	 * but fMPHashcode is not.
	 */
	public final void setMonitoringHours(final boolean[][] aMonitoringHours)
	{
		fMonitoringPeriods = aMonitoringHours;
		generateSnapShot();
	}

	//
	//
	// Button cache-ing
	//			

	public final void generateSnapShot()
	{
		fMonitoringPeriodsButton.setMonitoringPeriods(fMonitoringPeriods);
	}

	public final byte[] getMonitoringPeriodsImage()
	{
		return fMonitoringPeriodsButton.getImage();
	}

	/**
	 * An index outside 0..kKEYBUTTONCOUNT-1 returns null rather than throwing.
	 */
	public final byte[] getLocationKeyImage(int aIndex)
	{
		if((aIndex >= 0) && (aIndex < kKEYBUTTONCOUNT))
			return fLocationKeyButtons[aIndex].getImage();
		else
			return null;
	}

	public final byte[] getGreyLocationKeyImage()
	{
		return fGreyLocationKeyButton.getImage();
	}

	public final void setTimezone(String aString)
	{
		fTimezone = aString;
	}

	public final String getTimezone()
	{
		return fTimezone;
	}


	/***********************************************************************
	* returns the monitoring hours array
	***********************************************************************/

	public final boolean[][] getMonitoringHours()
	{
		return fMonitoringPeriods;
	}

	/***********************************************************************
	* sets fInputString field
	***********************************************************************/

	public final void setInputString(InputString aInputString)
	{
		fInputString = aInputString;
	}

	/***********************************************************************
	* sets field array
	***********************************************************************/

	public final void setFieldValues(final String[] aFieldValues)
	{
		// The array is kept by reference and must have at least six entries. Entry 0 must be
		// non-null for isLocal, and the default for entry 5 is written into the caller's array.
		fFieldValues = aFieldValues;

		if((null == fFieldValues[5]) || (fFieldValues[5].equals("")))
			fFieldValues[5] = "Never Updated";

		// Key images are rebuilt because both the key text (entry 4) and the local flag (entry 0)
		// may have changed.
		for(int i=0; i<fLocationKeyButtons.length; i++)
		{
			fLocationKeyButtons[i].setLocal(isLocal());
			fLocationKeyButtons[i].setText(fFieldValues[4]);
			fLocationKeyButtons[i].generateImage();
		}
		fGreyLocationKeyButton.setLocal(isLocal());
		fGreyLocationKeyButton.setText(fFieldValues[4]);
		fGreyLocationKeyButton.generateImage();
	}

	/***********************************************************************
	* sets fields to values contained in fInputString
	***********************************************************************/

	private void setFieldValuesISF()
	{
		for (int i=0; i<kFIELDCOUNT; i++)
		{
			fFieldValues[i] = fInputString.getValue( fNames[i] );

			// A missing field becomes "" and present ones are trimmed, so getters never see null
			// after construction from input.
			if(null == fFieldValues[i])
				fFieldValues[i] = "";
			else
				fFieldValues[i] = fFieldValues[i].trim();
		}
	}


	/***********************************************************************
	* Outputs fLineNumber, fHashcode as hidden inputs
	***********************************************************************/

	public final void outputHiddenInputs()
	{
		// Line Number
		if(null != fLineNumber)
			UtilityGenerateHtml.HiddenInput("LocationNumber", ""+fLineNumber, fInputString);

		// Line Hashcode

		if(null != fHashcodeString)
			UtilityGenerateHtml.HiddenInput("LocationTestcode", fHashcodeString, fInputString);

		// Last Updated

		if((null != fFieldValues[5]) && (!fFieldValues[5].equals("Never Updated")))
			UtilityGenerateHtml.HiddenInput(fNames[5], fFieldValues[5], fInputString);
	}

	/***********************************************************************
	* returns the hashcode
	***********************************************************************/

	public final long getHashcode()
	{
		return fHashcodeLong;
	}

	/***********************************************************************
	* returns field array
	***********************************************************************/

	public final String[] getFieldValues()
	{
		return fFieldValues;
	}



	/***********************************************************************
	* requests fHashcode from fInputString, and assigns it to field
	***********************************************************************/

	private void setHashcode()
	{
		fHashcodeString = fInputString.getValue("LocationTestcode");
		fHashcodeLong = UtilityStringFunction.GetLong(fHashcodeString);
	}

	/***********************************************************************
	* Sets fHashcode to a new value
	***********************************************************************/

	public final void setHashcode(final long aNewHashcode)
	{
		// Keeps the string and long forms of the testcode in step. For example, 42 is stored as
		// "42" and 42L.
		fHashcodeString = Long.toString(aNewHashcode);
		fHashcodeLong = aNewHashcode;
	}

	/***********************************************************************
	* Sets fLineNumber to a new value
	***********************************************************************/

	public final void setLineNumber(final int aNewLineNumber)
	{
		fLineNumber = Integer.toString(aNewLineNumber);
	}

	/***********************************************************************
	* requests fLineNumber from fInputString, and assigns it to field
	***********************************************************************/

	private void setLineNumber()
	{
		fLineNumber = fInputString.getValue("LocationNumber");
	}

	/***********************************************************************
	* Returns fLineNumber as an int (parses string)
	***********************************************************************/

	public final int getLineNumber()
	{
		// Throws NumberFormatException when no line number was read (null) or it is not numeric.
		return Integer.parseInt(fLineNumber);
	}

	/***********************************************************************
	* Gets a specific field from the tokens
	* Location Server Name - location of this device
	* Location Port - Listener port of this device
	* Location Distribution Port - Distribution port of this device
	* Location Description - Description of this device
	* Location Key - short identifying description of this device
	* Last Distributed - time and date of last distribution
	***********************************************************************/

	public final String getField(final int aFieldNumber)
	{
		// The index follows the order of fNames, 0..5. Any other value throws
		// ArrayIndexOutOfBoundsException.
		return fFieldValues[aFieldNumber];
	}

	/***********************************************************************
	* Gets the server name of this location
	***********************************************************************/

	public final String getServerName()
	{
		return fFieldValues[0];
	}

	/***********************************************************************
	* Gets the listener port of this location (string!)
	***********************************************************************/

	public final String getPort()
	{
		return fFieldValues[1];
	}

	/***********************************************************************
	* Gets the listener port of this location
	***********************************************************************/

	public final int getPortInt()
	{
		return UtilityStringFunction.GetInteger(fFieldValues[1]);
	}

	/***********************************************************************
	* Gets the distribution port of this location
	***********************************************************************/

	public final String getPDPort()
	{
		return fFieldValues[2];
	}

	/***********************************************************************
	* Gets the last updated field of this location
	***********************************************************************/

	public final String getLastUpdated()
	{
		return fFieldValues[5];
	}


	/***********************************************************************
	* Sets the last updated field of this location
	***********************************************************************/

	public final void setLastUpdated(final String aDate)
	{
		// Unlike setFieldValues, this applies no default for null or empty.
		fFieldValues[5] = aDate;
	}


	/***********************************************************************
	* Sets a description string of this object
	***********************************************************************/

	public final void setDescription(final String aDescription)
	{
		fFieldValues[3] = aDescription;
	}

	/***********************************************************************
	* Gets a description string of this location	
	***********************************************************************/

	public final String getDescription()
	{
		if(null == fFieldValues) return "";

		return fFieldValues[3];
	}



	/***********************************************************************
	* Gets the key string of this location	
	***********************************************************************/

	public final String getKey()
	{
		if(null == fFieldValues) return "";

		return fFieldValues[4];
	}

	/***********************************************************************
	* Returns true if this device is located locally
	***********************************************************************/

	public final boolean isLocal()
	{
		if(null == fFieldValues) return false;

		// Logged at level 0 on every call, including from the constructors and setFieldValues.
		UtilityErrorlog.Add("\"" + fFieldValues[0] + "\".equals(\"" + Monitor.GetServerName() + "\")",0);

		// Local when the server field exactly matches either the monitor's server name or its bind
		// IP address. The comparison is case-sensitive.
		if(fFieldValues[0].equals(Monitor.GetServerName()) || fFieldValues[0].equals(Monitor.GetBindIPAddress()))
			return true;	

		return false;
	}



	/***********************************************************************
	* Returns true if this device Monitoring Periods are set to allow alert
	* processing
	***********************************************************************/

	public final boolean getActiveForThisPeriod(final int aDay, final int aMinute)
	{
		// An out-of-range day or slot is logged at level 3 and reported as active, so a bad index
		// never suppresses alert processing. An in-range call throws if no monitoring hours were
		// set.
		if((aDay < 0) || (aDay > 6) || (aMinute < 0) || (aMinute > 95))
		{
			UtilityErrorlog.Add("Cannot get monitoring period boolean at " + aDay + ", " + aMinute, 3);
			return true;
		}
		return fMonitoringPeriods[aDay][aMinute];
	}

	public final void calculateMPHashcode()
	{
		// 24*4*7 = 672, one character per quarter-hour slot of a week. A grid larger than 7x96
		// overflows the array, and a smaller one leaves '\0' characters.
		final int kLENGTH = 24*4*7;
		int aCount = 0;
		char[] aSnapshotCharArray = new char[ (kLENGTH) ];

		for (int aDay=0; aDay<fMonitoringPeriods.length; aDay++)
		{
			for (int aMinute=0; aMinute<fMonitoringPeriods[aDay].length; aMinute++)
			{
				if(true == fMonitoringPeriods[aDay][aMinute])
					aSnapshotCharArray[aCount] = '1';
				else
					aSnapshotCharArray[aCount] = '0';

				aCount++;
			}
		}
		// String.hashCode of the '0'/'1' text, so identical grids always give equal codes.
		// Different grids can still collide.
		fMPHashcode = (new String(aSnapshotCharArray)).hashCode();
	}

	public final String getMPHashcode()
	{
		// Decimal text of the int, which may be negative.
		return Integer.toString(fMPHashcode);
	}
}
