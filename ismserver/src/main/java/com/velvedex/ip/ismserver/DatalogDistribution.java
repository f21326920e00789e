/*
 * Builds one text dump of datalog files for a request. The constructor reads a profile, a monitor
 * and a date range from an InputString, and turns the range into one "YYYYMMDD.xml" file name per
 * day. getDatalogs then walks the datalogs directory under the NC home. It chooses profile
 * directories (every one except "deleted", or just the named one after checking that it stays
 * inside that directory), then monitor directories by name prefix, and appends every line of each
 * dated file to a single shared StringBuffer. Unreadable files are logged and skipped.
 */
package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

public final class DatalogDistribution
    implements Serializable
{
    /**
     * Output accumulates here across calls; it is never cleared, so calling getDatalogs twice
     * returns the dump twice.
     */
    private final StringBuffer fSB;
    private String fProfile;
    private String fMonitor;
    /**
     * Bare file names, one per day in ascending order, filled once by setRolledFiles and reused
     * for every monitor directory.
     */
    private ArrayList fDateFiles;

    /**
     *  Constructor
     *  @param	is	The InputString containing field=value tokens.
     */
    public DatalogDistribution(InputString is)
    {
	setRolledFiles(is);
	setProfile(is);
	setMonitor(is);

	fSB = new StringBuffer();
    }

    /**
     *  Gets datalog files for all profiles or a specific profile
     *  and all monitors in them or a specific monitor.
     *  @return Datalog for profiles.
     */
    public final StringBuffer getDatalogs()
    {
	String datalogsDir = new StringBuffer()
	    .append(Monitor.GetNChome())
	    .append(Monitor.GetSeparator())
	    .append("ism")
	    .append(Monitor.GetSeparator())
	    .append("datalogs")
	    .append(Monitor.GetSeparator()).toString();
	File helper = null;

	String filename = null;
	String[] profileDirs = null;

	// "ALL" is also what setProfile stores when Profile is missing or empty, so such a request
	// dumps every profile.
	if (fProfile.equals("ALL"))
	{
	    profileDirs = new File(datalogsDir).list();

	    if (null == profileDirs)
	    {
		UtilityErrorlog.Add("Could not get list of datalog directories.", 3);
		return fSB;
	    }

	    for (int j = 0; j < profileDirs.length; j++)
	    {
		if (profileDirs[j].equals("deleted"))
		    continue;

		getDatalogsForProfile(
		    new StringBuffer(datalogsDir)
			.append(Monitor.GetSeparator())
			.append(profileDirs[j]).toString());
	    }
	}
	else
	{
	    String profileDir = new StringBuffer(datalogsDir)
		.append(Monitor.GetSeparator())
		.append(fProfile).toString();

	    // Profile comes from the request, so a value containing ".." could name a directory
	    // outside datalogsDir; such requests are rejected with an empty buffer.
	    if (false == isInsideDir(datalogsDir, profileDir))
	    {
		UtilityErrorlog.Add(new StringBuffer(
		    "Invalid profile in datalog request : ")
			.append(fProfile).toString(), 3);
		return fSB;
	    }

	    getDatalogsForProfile(profileDir);
	}

	return fSB;
    }

    private static boolean isInsideDir(String baseDir, String path)
    {
	try
	{
	    // Canonical paths resolve "." and ".." segments and symbolic links before comparing.
	    String base = new File(baseDir).getCanonicalPath();
	    String target = new File(path).getCanonicalPath();
	    // The trailing separator stops a sibling such as "datalogsX" from passing as inside
	    // "datalogs".
	    if (!base.endsWith(File.separator))
		base = base + File.separator;
	    return target.startsWith(base);
	}
	catch (IOException ioe)
	{
	    // If a path cannot be canonicalised, it is treated as outside.
	    return false;
	}
    }

    private void getDatalogsForProfile(String datalogsDir)
    {
	String[] monitorDirs = new File(datalogsDir).list();
	String dirname = null;
	File f = null;

	if (null == monitorDirs)
	    return;

	for (int i = 0; i < monitorDirs.length; i++)
	{
	    f = new File(new StringBuffer(datalogsDir)
		.append(Monitor.GetSeparator())
		.append(monitorDirs[i]).toString());
	    // This is a prefix match, so monitor "ping" also selects a directory named "pinger".
	    if ((fMonitor.equals("ALL")) ||
		(monitorDirs[i].startsWith(fMonitor)))
	    {
		// The directory test applies only to matching names; entries that do not match are skipped
		// anyway.
		if (false == f.isDirectory())
		    continue;

		addFiles(new StringBuffer(datalogsDir)
		    .append(Monitor.GetSeparator())
		    .append(monitorDirs[i]).toString());
	    }

	    f = null;
	}

	monitorDirs = null;
	dirname = null;
    }

    private void addFiles(String monitorDir)
    {
	String temp = null;
	Iterator iter;

	// resolve date now 
	iter = fDateFiles.iterator();
	while (iter.hasNext())
	{
	    temp = (String)iter.next();

	    addSingleFile(new StringBuffer(monitorDir)
		.append(Monitor.GetSeparator())
		.append(temp).toString());
	}
    }

    private void addSingleFile(String filename)
    {
	// A null list is treated as unreadable, for example when no datalog exists for that day, and
	// is only logged.
	ArrayList array = UtilityFileFunction.GetFile(filename);
	String temp = null;
	Iterator iter = null;

	if (null == array)
	{
	    UtilityErrorlog.Add(new StringBuffer(
		"Could not read from datalog file : ")
		    .append(filename).toString(), 3);
	    return;
	}

	iter = array.iterator();
	while (iter.hasNext())
	{
	    temp = (String)iter.next();
	    fSB.append(temp);
	    // Each line gets a newline, so the lines of consecutive files do not run together.
	    fSB.append("\n");
	}

	temp = null;
	array = null;
	iter = null;
    }

    private void setProfile(InputString is)
    {
	fProfile = is.getValue("Profile");
	if ((null == fProfile) || (fProfile.equals("")))
	    fProfile = "ALL";
    }

    private void setMonitor(InputString is)
    {
	fMonitor = is.getValue("Monitor");
	if ((null == fMonitor) || (fMonitor.equals("")))
	    fMonitor = "ALL";
    }

    /**
     *  Gets the dates of rolled files of interest.
     *  Defaults the start to 1 January 1998 and the end to
     *  today's date. Accepts times in YYYYMMDD format.
     */
    private void setRolledFiles(InputString inputString)
    {
	Date dt = new Date();

	// The calendar starts at the current time, which gives today's year, month and day as the
	// default end.
	GregorianCalendar helper = new GregorianCalendar(TimeZone.getDefault());

	int startYear = 1998;
	int endYear = helper.get(GregorianCalendar.YEAR);
	int startMonth = 1;
	int endMonth = helper.get(GregorianCalendar.MONTH) + 1;
	int startDay = 1;
	int endDay = helper.get(GregorianCalendar.DATE);

	String start = inputString.getValue("StartDate");
	String end = inputString.getValue("EndDate");

	fDateFiles = new ArrayList(500);

	// A value of any length other than 8 keeps the default; an 8-character value with non-digits
	// falls back field by field in getYear, getMonth and getDay.
	if ((null == start) || (start.length() != 8))
	{
	    // keep the default start date
	}
	else
	{
	    startYear = getYear(start);
	    startMonth = getMonth(start);
	    startDay = getDay(start);
	}

	if ((null == end) || (end.length() != 8))
	{
	    // keep the default end date
	}
	else
	{
	    endYear = getYear(end);
	    endMonth = getMonth(end);
	    endDay = getDay(end);
	}

	// Only the date fields are set, so start and end keep the same current clock time and the loop
	// below includes the end day. The calendar is lenient, so month 13 rolls into the next year.
	helper.set(GregorianCalendar.YEAR, startYear);
	helper.set(GregorianCalendar.MONTH, startMonth - 1);
	helper.set(GregorianCalendar.DATE, startDay);

	long time = (helper.getTime()).getTime();

	GregorianCalendar helper2 = new GregorianCalendar(TimeZone.getDefault());
	helper2.set(GregorianCalendar.YEAR, endYear);
	helper2.set(GregorianCalendar.MONTH, endMonth - 1);
	helper2.set(GregorianCalendar.DATE, endDay);

	long endTime = ((helper2.getTime()).getTime());

		// 24 hours later each time
	for (long i = time; i <= endTime; i = i + UtilityCalendar.kMILLISINDAY)
	{

	    dt.setTime(i);

	    helper2.setTime(dt);
	    fDateFiles.add(getFile(helper2));
	}

    }

    /**
     *  Gets the year marked by a time string.
     *  Defaults to 1998.
     */
    private int getYear(String time)
    {
	String helper = time.substring(0, 4);
	int result = 1998;

	try
	{
	    result = Integer.parseInt(helper);
	}
	catch (NumberFormatException nfe)
	{
	    UtilityErrorlog.Add(new StringBuffer(
		"Invalid time string in datalog request : ")
		    .append(time).toString(), 3);
	}

	return result;
    }

    /**
     *  Gets the month marked by a time string.
     *  Defaults to 1.
     */
    private int getMonth(String time)
    {
	String helper = time.substring(4, 6);
	int result = 1;

	try
	{
	    result = Integer.parseInt(helper);
	}
	catch (NumberFormatException nfe)
	{
	    UtilityErrorlog.Add(new StringBuffer(
		"Invalid time string in datalog request : ")
		    .append(time).toString(), 3);
	}

	return result;
    }

    /**
     *  Gets the day marked by a time string.
     *  Defaults to 1.
     */
    private int getDay(String time)
    {
	// The length check in setRolledFiles guarantees exactly two characters here.
	String helper = time.substring(6);
	int result = 1;

	try
	{
	    result = Integer.parseInt(helper);
	}
	catch (NumberFormatException nfe)
	{
	    UtilityErrorlog.Add(new StringBuffer(
		"Invalid time string in datalog request : ")
		    .append(time).toString(), 3);
	}

	return result;
    }

    private String getFile(GregorianCalendar dt)
    {
	String year = (new Integer(dt.get(GregorianCalendar.YEAR))).toString();
	String month = (new Integer(dt.get(GregorianCalendar.MONTH) + 1)).toString();
	String date = (new Integer(dt.get(GregorianCalendar.DATE))).toString();

	// Zero padding keeps names at eight digits, so month 3 and day 7 give names ending "0307.xml".
	if (month.length() == 1)
	    month = new StringBuffer("0").append(month).toString();
	    
	if (date.length() == 1)
	    date = new StringBuffer("0").append(date).toString();

	return new StringBuffer(year).append(month).append(date).append(".xml").toString();
    }
}
