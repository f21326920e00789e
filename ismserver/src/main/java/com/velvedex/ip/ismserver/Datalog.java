package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 *  This class deals with getting current and hour status for a monitor.
 */
public final class Datalog
    implements Serializable
{
    private String fProfile;

    public static final int kUNKNOWNSTATUS = 0;
    public static final int kGOODSTATUS = 1;
    public static final int kMARGINALSTATUS = 2;
    public static final int kFAILEDSTATUS = 3;
    public static final int kALLSTATUS = 4;

    private final StringBuffer fFileSb = new StringBuffer(512);
    private String fYesterdayFileName;
    private String fCurrentFileName;

    private static final String kPATHTODATALOGSDIR = new StringBuffer()
        .append(Monitor.GetNChome())
        .append(Monitor.GetSeparator())

        .append("ism")
        .append(Monitor.GetSeparator())

        .append("datalogs")
        .append(Monitor.GetSeparator())

        .toString();

    private int fDatalogPathLength;

    private File fReusableFile;
    private final StringBuffer fReusableSB = new StringBuffer(50);
    private final char fSeparator;

    /**
     *  The constructor.
     *  @param profile	The profile for which this class is used.
     */
    public Datalog(String profile)
    {
	// the separator must be set before initialise() builds the path
	fSeparator = Monitor.GetSeparator();
	initialise(profile);
    }

    public Datalog()
    {
	fSeparator = Monitor.GetSeparator();
    }

    /** 
     *  Re-initialises the profile. Intended to use the same object
     *  for all operations on a profile.
     */
    public void initialise(String profile)
    {
	fProfile = profile;

	fFileSb.setLength(0);
	fFileSb.append(kPATHTODATALOGSDIR);
	fFileSb.append(fProfile);
	fFileSb.append(fSeparator);

	fDatalogPathLength = fFileSb.toString().length();
    }

     /**
     *  Sets the yesterday file name.
     *  @param r   The file name for yesterdays datalog
     */
    public void setYesterdayFileName(String r)
    {
	fYesterdayFileName = r;
    }

    /**
     *  Sets the current file name.
     *  @param r   The file name for todays datalog
     */
    public void setCurrentFileName(String r)
    {
	fCurrentFileName = r;
    }

    /**
     *  Sets the status given a datalog file containing at least one element.
     */
    public void setLastStatus(String datalogPath, CurrentStatusObject stat)
    {
	fReusableFile = new File(datalogPath);
	setLastStatus(fReusableFile, stat);
    }

    private void setLastStatus(File file, CurrentStatusObject stat)
    {
	String elementLine =
	    UtilityFileFunction.GetLastLineWithPattern(file, "<datalogelement>",
						       300);

	if (null == elementLine)
	{
	    UtilityErrorlog.Add(new StringBuffer(
		    "Unable to get last datalog element from file ")
				.append(file).toString(), 3);

	    stat.setCause("");
	    stat.setStatus(kUNKNOWNSTATUS);
	    stat.setTime(0L);

	    return;
	}

	elementLine = elementLine.substring(16); // chop off beginning
	String token = null;

	try
	{

	    StringTokenizer st = new StringTokenizer(elementLine, "|");
	    int state = 0;
	    token = null;


	    while (st.hasMoreTokens() && (5 != ++state))
	    {
		token = st.nextToken();
		switch (state)
		{
		    case 1:
			stat.setTime(new Long(token));
			break;
		    case 3:
			stat.setStatus(Integer.parseInt(token));
			break;
		    case 4:
			stat.setCause(token);
		}
	    }
	}
	catch (NumberFormatException nfe)
	{
	    UtilityErrorlog.Add(new StringBuffer(
		    "Error parsing last datalog element from file ")
				.append(file).append(", line : ").append(
		    token).toString(), 3);

	}
    }

    /**
     *  Sets the status given a monitor and profile name. When it is
     *  running, other classes should not be able to do anything with
     *  the xml object for a given profile.
     *  @param monitor	The monitor for which to set the current status.
     *  @param cso	The object to hold the current status.
     *  @param pxo	The profile xml object.
     *  @return The number of elements for the monitor under the profile.
     */
    public int setCurrentStatus(String monitor, CurrentStatusObject cso,
			 ProfileXML pxo)
    {
	int count = 0;
	EntryObject eo = null;

	int worstStatus = 0;

	long latestTime = 0;

	CurrentStatusObject tmpCSO = null;
	String worstCauseStr = null;
	int interval = 0;

	try
	{
	    pxo.lock(this);
	    interval = Monitor.GetCurrentElementInterval();

	    List entryObjects = pxo.getEntryObjects(monitor);

	    if (null == entryObjects)
		return 0;

	    Iterator iter = entryObjects.iterator();

	    UtilityErrorlog.Add(new StringBuffer(
		    "Calculating current status for monitor ")
			.append(monitor)
			.append(" under profile ")
			.append(fProfile).toString(), 0);

	    while (iter.hasNext())
	    {

		eo = (EntryObject)iter.next();

		if (false == eo.isActive())
		{
		    count++;
		    continue;
		}

		if (true == eo.isCorrupt())
		{
		    UtilityErrorlog.Add(new StringBuffer(
			    "Element ").append(count + 1)
					.append(" is corrupt for monitor ")
					.append(monitor)
					.append(" under profile ")
					.append(fProfile).toString(), 3);
		    count++;
		    continue;
		}

		count++;

		String partialDatalogFileName
		    = eo.getPartialDatalogFileName();

		fFileSb.setLength(fDatalogPathLength);
		fFileSb.append(partialDatalogFileName);
		fFileSb.append(fSeparator);
		fFileSb.append(fCurrentFileName);
		fReusableFile = new File(fFileSb.toString());

		CurrentStatusObject eso = eo.getCurrentStatusObject();

		if (! fReusableFile.exists())
		{
		    UtilityErrorlog.Add(new StringBuffer(
			    "(CS) Could not open a current datalog file (")
				    .append(fFileSb.toString())
				    .append(") for entry number ")
				    .append(count)
				    .append(", and monitor ")
				    .append(monitor)
				    .append(" under profile ")
				    .append(fProfile).toString(), 0);
		    eso.setCause("");
		    eso.setStatus(kUNKNOWNSTATUS);
		}
		else
		    setLastStatus(fReusableFile, eso);

		fReusableFile = null;
		tmpCSO = eso;

		// now tmpCSO holds the current status for this element
		// -- compare current status object variables
		if (tmpCSO.getTime() > latestTime)
		{
		    latestTime = tmpCSO.getTime();
		}
		if (tmpCSO.getStatus() > worstStatus)
		{
		    worstStatus = tmpCSO.getStatus();
		    worstCauseStr = tmpCSO.getCause();
		}

		tmpCSO = null;

		try
		{
		    Thread.sleep(interval);
		}
		catch(InterruptedException e)
		{
		}
	    }

	    cso.setTime(latestTime);
	    cso.setStatus(worstStatus);
	    cso.setCause(worstCauseStr);

	    UtilityErrorlog.Add(new StringBuffer(
		    "Worst current Status for monitor ")
				.append(monitor)
				.append(", under profile ")
				.append(fProfile)
				.append(" is ")
				.append(worstStatus).toString(), 0);

	    return count;
	}
	catch(Exception e)
	{
	    UtilityErrorlog.Add(new StringBuffer(
		    "Error occurred while setting current status for monitor [")
				.append(monitor).append("] under profile [")
				.append(fProfile).append("].").toString());
	    return 0;
	}
	finally
	{
	    eo = null;
	    tmpCSO = null;
	    worstCauseStr = null;

	    pxo.unlock();
	}
    }

    /** 
     *  Sets the hour status for all elements of a given profile and monitor.
     *  If the hashtable is null, element entries are not put into it.
     *  If xml locking has to be done, make sure that pxo is not null.
     *  @param monitor		The monitor for which to set the current status.
     *  @param hashtable	Table to put the results, or null.
     *  @param currentTime	The current time (number of seconds since epoch).
     *  @param pxo		The ProfileXMLObject on which to lock.
     *  @param want24Hour	Status over past 24 hours required.
     *  @param wantLT24Hour	Status over past 24 hours, using today's and
     *			yesterday's datalogs, required.
     *  @param countArray	Array of four NON-NEGATIVE ints to store result
     *			counts.
     *  @return The worst hour status of the elements.
     */
    public int setHourStatus(String monitor, Hashtable hashtable,
			     long currentTime, ProfileXML pxo,
			     boolean want24Hour, boolean wantLT24Hour,
			     int[] countArray)
    {
	EntryObject eo = null;
	HourStatusObject hso = null;

	int worstStatus = 0;


	String filePathString = null;

	int countArrayIndex = 0;
	int theStatus = 0;

	List entryObjects = pxo.getEntryObjects(monitor);

	if (null == entryObjects)
	    return 0;

	UtilityErrorlog.Add(new StringBuffer(
		"Calculating hour status for monitor ")
			    .append(monitor)
			    .append(" under profile ")
			    .append(fProfile).toString(), 0);

	for (int i = 0; i < entryObjects.size(); i++)
	{
	    try {

		if (pxo != null)
		    pxo.lock(this);

		
		eo = (EntryObject)entryObjects.get(i);

		if (true == eo.isCorrupt())
		{
		    continue;
		}
		if (false == eo.isActive())
		{
		    continue;
		}
		
		filePathString = eo.getPartialDatalogFileName();
		fFileSb.setLength(fDatalogPathLength);
		fFileSb.append(filePathString);
		fFileSb.append(fSeparator);
		fFileSb.append(fCurrentFileName);
		String currentDatalogFile = fFileSb.toString();		
		
		fReusableFile = new File(currentDatalogFile);
		
		hso = eo.getHourStatusObject();
		
		if (! fReusableFile.exists())
		{
		    UtilityErrorlog.Add(new StringBuffer(
			    "(HS) Could not open a current datalog file (")
					.append(currentDatalogFile)
					.append(") for entry number ")
					.append(i+1)
					.append(", and monitor ")
					.append(monitor)
					.append(" under profile ")
					.append(fProfile).toString(), 0);
		    
		    hso = eo.getHourStatusObject();
		    
		    hso.setFileName(filePathString);
		    
		    hso.setStatus(kUNKNOWNSTATUS);
		    hso.setCause("");
		    hso.setStatusLT(kUNKNOWNSTATUS);
		    hso.setStatusLT24Hour(kUNKNOWNSTATUS);
		    hso.setStatus24Hour(kUNKNOWNSTATUS);
		    
		    theStatus = 0;
		}
		else
		{
		    fFileSb.setLength(fDatalogPathLength);
		    fFileSb.append(filePathString);
		    fFileSb.append(fSeparator);
		    fFileSb.append(fYesterdayFileName);
		    String yesterdayDatalogFile = fFileSb.toString();
		    
		    hso.setFileName(filePathString);
		    
		    hso.setStatusLT(kUNKNOWNSTATUS);
		    hso.setStatusLT24Hour(kUNKNOWNSTATUS);
		    hso.setStatus24Hour(kUNKNOWNSTATUS);
		    
		    theStatus = 0;
		    
		    setHourStatus(currentTime, eo.getThresholdSLA(),
				  currentDatalogFile,
				  yesterdayDatalogFile,
				  want24Hour, wantLT24Hour, hso);
		    
		    theStatus = hso.getStatus();
		    
		    if (true == want24Hour)
			theStatus = hso.getStatus24Hour();
		    
		}
		
		fReusableFile = null;
		
		if (null != hashtable)
		    hashtable.put(filePathString, hso);
		
		if (hso.getStatus() > worstStatus)
		{
		    worstStatus = hso.getStatus();
		}

		switch (theStatus)
		{
		    case kUNKNOWNSTATUS:
			countArray[0]++;
			break;
		    case kGOODSTATUS:
			countArray[1]++;
			break;
		    case kMARGINALSTATUS:
			countArray[2]++;
			break;
		    case kFAILEDSTATUS:
			countArray[3]++;
			break;
		    default:
			countArray[0]++;
			break;
		}

		Thread.yield();
		try
		{
		    Thread.sleep(50);
		}
		catch(InterruptedException e)
		{
		}
	    }
	    finally
	    {
		if (pxo != null)
		    pxo.unlock();
	    }
	}
    	
	UtilityErrorlog.Add(new StringBuffer(
		"Worst Hour Status for monitor ")
			    .append(monitor)
			    .append(", under profile ")
			    .append(fProfile)
			    .append(" is ")
			    .append(worstStatus).toString(), 0);
	
	eo = null;
	hso = null;
	
	return worstStatus;
    }


    /** 
     *  This is a helper function for testing the hour status.
     *  Calculates the status over the last SLA interval and the last
     *  24 hour statuses.
     */
    private void setHourStatus(long currentTime, ThresholdSLA sla,
			       String todayDatalogFile,
			       String yesterdayDatalogFile,
			       boolean want24Hour, boolean wantLT24Hour,
			       HourStatusObject hso)
    {
	int totalCount, failedCount, goodCount, marginalCount, unknownCount;

	failedCount = marginalCount = goodCount = totalCount = unknownCount = 0;

	int[] todaysFFGMcounts = getResultValueCounts(currentTime
						      - Monitor.GetSLAInterval() * UtilityCalendar.kSECONDSINHOUR, currentTime,
						      todayDatalogFile);

	unknownCount = todaysFFGMcounts[0];
	goodCount = todaysFFGMcounts[1];
	marginalCount = todaysFFGMcounts[2];
	failedCount = todaysFFGMcounts[3];

	totalCount = unknownCount + goodCount + marginalCount + failedCount;

	if (0 == totalCount)
	{
	    UtilityErrorlog.Add(new StringBuffer(
		    "Datalog file ").append(todayDatalogFile)
				.append(" has 0 points in past hour.").toString(), 1);

	    hso.setStatus(kUNKNOWNSTATUS);
	    hso.setStatusLT(kUNKNOWNSTATUS);

	    hso.setCause("");

	}
	else
	{
	    fReusableSB.setLength(0);
	    int status = sla.testFilters(failedCount / (float)totalCount
					 * 100.0F,
					 marginalCount
					 / (float)totalCount * 100.0F,
					 goodCount / (float)totalCount * 100.0F,
					 fReusableSB);

	    hso.setStatus(status);
	    hso.setStatusLT(status);
	    hso.setCause(fReusableSB.toString());
	}

	if ((false == want24Hour) && (false == wantLT24Hour))
	{
	    hso.setStatusLT24Hour(kUNKNOWNSTATUS);
	    hso.setStatus24Hour(kUNKNOWNSTATUS);
	    return;
	}

	long twentyFourHoursBack = currentTime - UtilityCalendar.kSECONDSINDAY;
	int[] last24HoursCount;

	if (true == want24Hour)
	{
	    hso.setStatus24Hour(kUNKNOWNSTATUS);
	    last24HoursCount = getResultValueCounts(twentyFourHoursBack,
						    currentTime, todayDatalogFile);
	}
	else
	{
	    hso.setStatusLT24Hour(kUNKNOWNSTATUS);
	    last24HoursCount
		= getOffsetResultValueCounts(twentyFourHoursBack,
					     currentTime, todayDatalogFile,
					     yesterdayDatalogFile);
	}

	if (0 == last24HoursCount[0] + last24HoursCount[1] + last24HoursCount[2] + last24HoursCount[3])
	{
	    UtilityErrorlog.Add(new StringBuffer(
		    "Datalog file ").append(todayDatalogFile)
				.append(" has 0 points in past 24 hours.")
				.toString(), 1);

	    return;
	}
	else
	{
	    unknownCount = last24HoursCount[0];
	    goodCount = last24HoursCount[1];
	    marginalCount = last24HoursCount[2];
	    failedCount = last24HoursCount[3];

	    totalCount = unknownCount + goodCount + marginalCount + failedCount;
		
	    fReusableSB.setLength(0);
	    int status = sla.testFilters(failedCount / (float)totalCount
					 * 100.0F,
					 marginalCount
					 / (float)totalCount * 100.0F,
					 goodCount / (float)totalCount * 100.0F,
					 fReusableSB);

	    if (true == want24Hour)
		hso.setStatus24Hour(status);
	    if (true == wantLT24Hour)
		hso.setStatusLT24Hour(status);
	}
    }

    /**
     *  Gets the total result value counts for an interval (start inclusive,
     *  end exclusive). The data is read from datalog files for today and 
     *  yesterday.
     *
     *  @see #getResultValueCounts(long startTime, long endTime, 
     *  String filePath)
     *
     *  @param start		The time to start considering elements.
     *  @param end		The time to stop (not including) elements.
     *  @param todayDatalog	The path to todays datalog file.
     *  @param yDatalog		The path to yesterdays datalog file.
     *
     *  @return Number of unknown, good, marginal and failed elements
     *		in the interval, in that order. 
     */
    private int[] getOffsetResultValueCounts(long start, long end,
					     String todayDatalog, String yDatalog)
    {
	int[] todayCounts = getResultValueCounts(start, end, todayDatalog);
	int[] yCounts = getResultValueCounts(start, end, yDatalog);

	int[] result = new int[4];
	for (int i = 0; i < result.length; i++)
	{

	    result[i] = todayCounts[i] + yCounts[i];
	}

	return result;
    }

    /**
     *  Gets the number of unknown, good, marginal and failed elements in
     *  a given interval. Does not keep an in-memory copy of the datalog.
     */
    private int[] getResultValueCounts(long start, long end, String filePath)
    {
	int[] result = new int[4];
	ArrayList datalog = UtilityFileFunction.GetLinesWith(filePath,
							     "<datalogelement>");
	String line = null;
	String token = null;
	long currentTime = 0;

	if (null == datalog)
	{
	    UtilityErrorlog.Add(new StringBuffer(
		    "Could not read from file ")
				.append(filePath).toString(), 3);
	    return result;
	}

	Iterator iterator = datalog.iterator();

	while (iterator.hasNext())
	{
	    line = (String)iterator.next();
	    try
	    {
		StringTokenizer st = new StringTokenizer(line, "|");
		boolean valid = true;
		int state = 0;

		while (st.hasMoreTokens() && (true == valid)
		       && (5 != ++state))
		{
		    token = st.nextToken();
		    switch (state)
		    {
			case 1:
			{
			    currentTime = (new Long(token)).longValue();

			    if ((currentTime >= end)
				|| (currentTime < start))
				valid = false;
			    break;
			}
			case 3:
			{
			    result[Integer.parseInt(token)]++;
			    state = 4;
			    break;
			}
		    }
		}
	    }
	    catch (NumberFormatException nfe)
	    {
		UtilityErrorlog.Add(new StringBuffer(
			"Error parsing datalog element from file ")
				.append(filePath).append(", line : ").append(
			token).toString(), 3);
	    }
	}
	return result;
    }
}
