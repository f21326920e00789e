/*
 * Runs a background thread that first waits for the current-status thread and then, once
 * immediately and afterwards at the start of each hour, works out per-profile SLA status from the
 * datalogs. It records that status day by day in yearly .sla.xml files, merges in status from
 * other locations' SLA files and sends a summary event to the ObjectServer. run() drives the
 * schedule and calls doOnTheHour, which sets the time fields and datalog file names, connects, and
 * calls startProcessingDatalogs, which in turn runs setStatus for every profile. The fields named
 * UTC are read from a calendar in the default time zone. setStatus and its helpers share these
 * time fields, the reused hashtable, the statistics array and the path buffer, so they depend on
 * doOnTheHour having set them first.
 */
package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

public final class HourStatusThread extends StatusThread
                                          implements Serializable
{
   /**
    * Start of the hour being processed, in epoch seconds; setTimeValuesUTC drops minutes, seconds
    * and milliseconds, and updateSLAXML compares profile change times against it.
    */
   private long		fProcessTime;

/*
* Set if hour is 0. The hour just ended then belongs to the previous day.
*/
   private boolean 	fMidnightUTC;
   /**
    * Counterpart of fMidnightUTC for the time shifted by the configured local offset; with a zero
    * offset it is a copy of fMidnightUTC.
    */
   private boolean 	fMidnightLT;

   /**
    * Year, day of year and year length after applying the local offset; at shifted hour 0 the day,
    * and if needed the year, are moved back like their UTC counterparts.
    */
   private int 		fYearLT;
   private int 		fDayOfYearLT;
   private int 		fYearLengthLT;

   /**
    * Hour of day of the run's calendar, sent in the remote datalog sync request.
    */
   private int 		fHour;
   private int 		fDayOfWeek;

   /**
    * Result of the ObjectServer connect for the current pass; events are sent and the connection
    * closed only when it is true.
    */
   private boolean 	fConnected;
   private Date    	fReusableDate;

   /**
    * One driver reused for every pass: initialise and doConnect are called again at each
    * processing hour.
    */
   private final ObjectServerDriver	fOSD;

   /**
    * Daily datalog names handed to the Datalog each pass; at hour 0 both point one day earlier so
    * the finished day counts as current.
    */
   private String 	fYesterdaysFileName;
   private String 	fCurrentFileName;

   /**
    * Four counters reset per profile and passed to Datalog.setHourStatus for every monitor;
    * generateEvents reads index 0 as unknown, 1 as met, 2 as marginal and 3 as failed.
    */
   private final int [] 	fStatusStatistics;

   /**
    * Met-SLA percentage limits indexed by severity; CalculateSeverity skips negative entries.
    */
   private final double [] 	fSeverityThresholds;
   /**
    * Per-monitor scratch table filled by setHourStatus, keyed by file name with HourStatusObject
    * values; updateSLAXML removes the keys it matches.
    */
   private Hashtable		fHashtable;

   /**
    * Shared path buffer that always starts with the datalog directory; every user truncates it to
    * fDatalogPathLength before appending, so the prefix is built only once.
    */
   private final StringBuffer 	fSB;
   private final int		fDatalogPathLength;

   /**
    *
    */
   public HourStatusThread()
   {
      super();

      fSeparator = Monitor.GetSeparator();

      // Builds <NChome>/ism/datalogs/ with the platform separator; the trailing separator lets a
      // profile key be appended directly.
      String lDatalogPath = (new StringBuffer())
	  .append(Monitor.GetNChome())
	  .append(fSeparator)
	  .append("ism")
	  .append(fSeparator)
	  .append("datalogs")
	  .append(fSeparator)
	  .toString();

      fMonitorList = Monitor.GetMonitorList();
      fStatusStatistics = new int[4];
      fHashtable = new Hashtable();
      fSB = new StringBuffer(512);
      fDatalogPathLength = lDatalogPath.length();
      fSB.append(lDatalogPath);	// constant string used by this thread 

      fMidnightUTC = false;
      fMidnightLT = false;

      fOSD = new ObjectServerDriver();
      fSeverityThresholds = Monitor.GetSeverityThresholds();
   }


   /**
    * Thread run loop. Calculates status event to send to the Object Server.
    */
   public final void run()
   {
      // Counts one-second waits so the startup wait is capped at 300 seconds, even if the
      // current-status thread never reports that it has stopped.
      int lSleepCount = 0;

      try
      {
         while (true == UtilityFlag.IsCurrentStatusThreadRunning())
         {
            sleep(1000L);

            if (300 == ++lSleepCount)
               break;
         }
      }
      catch (InterruptedException execption)
      {
         UtilityErrorlog.Add ("Interruption during threadsleep", 3);
      }

      lSleepCount = 0;

      // The first pass runs at once with the current time, so it need not fall on the hour;
      // fProcessTime is still truncated to the start of the hour.
      GregorianCalendar lCalendar = new GregorianCalendar(TimeZone.getDefault());
      UtilityErrorlog.Add("Hour status thread starting at : " + lCalendar.getTime(), 1);

      // do event now.. don't wait til the hour
      try
      {
         doOnTheHour(lCalendar);
      }
      catch (Exception exception)
      {
         UtilityErrorlog.Add("Unexpected internal server error.", exception);
      }

      while (false == fStop)
      {
         try
         {
	    // go to sleep till the start of the next hour
            lCalendar   = new GregorianCalendar(TimeZone.getDefault());
            // Seconds left to the next full hour: at 10:15:20 this is (59-15)*60 + (60-20) = 2680,
            // which wakes at 11:00:00. Milliseconds are ignored, so waking lands within the first
            // second of the hour.
            int lSleepSeconds = (59 - lCalendar.get(Calendar.MINUTE)) * 60 + (60 - lCalendar.get(Calendar.SECOND));
	    // Stores the completion time of the previous pass in the inherited fEndTime.
	    fEndTime = lCalendar.getTime().getTime();

            try
            {
               UtilityErrorlog.Add("Hour thread completed at " + lCalendar.getTime() + ", sleeping for  " +
			lSleepSeconds + " seconds.", 1);
               // An interrupt only cuts the sleep short; the pass still runs with the waking time,
               // and the loop ends only when fStop is set.
               sleep(lSleepSeconds * 1000);
            }
            catch (InterruptedException execption)
            {
               UtilityErrorlog.Add ("Interruption during threadsleep", 3);
            }

            // A fresh calendar is taken after sleeping so the hour used is the real waking hour,
            // not the one computed before the sleep.
            lCalendar = new GregorianCalendar(TimeZone.getDefault());
            UtilityErrorlog.Add("Hour thread waking up at : " + lCalendar.getTime(), 1);
            UtilityErrorlog.Add("Hour (UTC) : " + lCalendar.get(Calendar.HOUR_OF_DAY), 1);

            doOnTheHour(lCalendar);
         }
         catch (Exception exception)
         {
            // Exceptions are logged per pass so one failed hour does not end the thread.
            UtilityErrorlog.Add("Unexpected internal server error.", exception);
         }
      }

      UtilityErrorlog.Add("Hour status thread terminated ...", 1);
   }


   /**
    *
    */
   private void doOnTheHour(GregorianCalendar aCalendar)
   {
      // Order matters: setTimeValuesUTC sets the fields that setTimeValuesLT copies when the
      // offset is zero. setDatalogFileNames expects the calendar at the waking time and restores
      // it, while setTimeValuesLT leaves the calendar shifted by the local offset, so it has to
      // run last.
      setTimeValuesUTC(aCalendar);

      UtilityErrorlog.Add("Process time : " + (new Date(fProcessTime * 1000)), 1);

      setDatalogFileNames(aCalendar);
      setTimeValuesLT(aCalendar);

      // Full processing happens only on hours that are a multiple of the SLA interval or at either
      // midnight. Example: with interval 4, hour 10 returns early unless a midnight flag is set.
      // The hour is read after setTimeValuesLT, so with a non-zero local offset it is the shifted
      // hour.
      if ((0 != (aCalendar.get(Calendar.HOUR_OF_DAY) % Monitor.GetSLAInterval())) &&
          (false == fMidnightUTC) && (false == fMidnightLT))
         return;

      // Profiles and XML files are synchronised and remote datalogs requested before processing
      // starts; processing goes ahead even when the connect fails, and only the events are
      // skipped.
      fOSD.initialise();

      fConnected = fOSD.doConnect();

      ProfileData.SyncProfiles();
      XMLData.synchXMLFiles();

      // sync remote datalogs
      Server.putRequest("Action=0&Profile=ALL&UTC=" + fHour, true);

      // process hourly
      startProcessingDatalogs();

      if (true == fConnected)
         fOSD.disConnect();

      // remove any journal or old profiles
      removeOldProfiles();
   }


   /**
    *
    */
   private void startProcessingDatalogs()
   {
      String [] lAllProfiles;
      Datalog lDatalog = null;
      int lSleepInterval;
      long lStartTime;

      // fProfileList is rebuilt on every pass to hold the profiles whose setStatus call did not
      // throw.
      fProfileList.removeAllElements();
      lSleepInterval = Monitor.GetHourProfileInterval();
      // One Datalog serves all profiles: initialise retargets it for each profile, while the file
      // names set here stay the same for the whole pass.
      lDatalog = new Datalog();
      lDatalog.setYesterdayFileName(fYesterdaysFileName);
      lDatalog.setCurrentFileName(fCurrentFileName);
      lAllProfiles = ProfileData.GetAllProfiles(true);
      lStartTime = (new Date()).getTime();

      // A null profile array skips the loop, but notifyLocations still runs.
      if (null != lAllProfiles)
         for (int i = 0; i < lAllProfiles.length; i++)
         {
            try
            {
               lDatalog.initialise(lAllProfiles[i]);
               setStatus(lAllProfiles[i], lDatalog);
               fProfileList.addElement(lAllProfiles[i]);
            }
            catch (Exception e)
            {
               UtilityErrorlog.Add("Internal error in HourStatusThread.startProcessingDatalogs()", e, 3);
            }

            try
            {
               // The configured pause, in milliseconds, follows every profile, including failed
               // ones and the last one, which spreads the load over the pass.
               sleep(lSleepInterval);
            }

            catch (InterruptedException interruptedExeption)
            {
            }
         }

      // Locations queued in fLocations are notified once per pass, after all profiles are done.
      notifyLocations();

      long lEndTime;
      lEndTime = (new Date()).getTime();
      UtilityErrorlog.Add("Hour status took " + (lEndTime - lStartTime) + " milliseconds.", 1);
   }


   /**
    * Sets the hourly status of a profile and updates its SLA files.
    */
   private void setStatus(String aProfileKey, Datalog aDatalog)
   {
      int lLocalStatus = 0;

      // The counters restart for each profile; they then collect over all of that profile's
      // monitors and feed its single summary event.
      fStatusStatistics[0] = 0;
      fStatusStatistics[1] = 0;
      fStatusStatistics[2] = 0;
      fStatusStatistics[3] = 0;

      // Truncating to the prefix length drops the previous path but keeps the datalog directory,
      // giving <datalogs>/<profile>/<year>.sla.xml.
      fSB.setLength(fDatalogPathLength);
      fSB.append(aProfileKey);
      fSB.append(fSeparator);
      fSB.append(fYearUTC);
      fSB.append(".sla.xml");
      String lUTCFileName = fSB.toString();

      fSB.setLength(fDatalogPathLength);
      fSB.append(aProfileKey);
      fSB.append(fSeparator);
      fSB.append(fYearLT);
      fSB.append(".sla.xml");
      String lLTFileName = fSB.toString();

      ProfileXML lProfile;
      SLAXML lSlaXMLUTC = null;
      SLAXML lSlaXMLLT = null;
      StatusData lStatusData;

      // read the UTC year sla xml file, upgrading it if needed
      lSlaXMLUTC = new SLAXML(aProfileKey, Monitor.GetServerName(), lUTCFileName, fYearUTC, fYearLengthUTC);
      // populate returning false for a file that is not corrupt is treated as an older format: the
      // file is backed up, transformed with the SLA stylesheet, reparsed and populated again. A
      // corrupt file is left as it is, and updateSLAXML later ignores it.
      if ((false == lSlaXMLUTC.populate()) && (false == lSlaXMLUTC.isCorrupt()))
      {
         UtilityErrorlog.Add("Upgrading SLA file  " + lUTCFileName, 1);
         lSlaXMLUTC.backup(fYearUTC + ".sla.xml");
         lSlaXMLUTC.upgrade(UtilityXML.kSLAXSLT);
	 lSlaXMLUTC.parseXMLFile(new File(lUTCFileName));
         lSlaXMLUTC.populate();
      }

      // don't create LT xml file if the same as UTC
      if (fYearUTC != fYearLT)
      {
         // A second file is needed only when the shifted local date falls in a different year from
         // the UTC-named date, such as in the first hours of a new year; otherwise lSlaXMLLT stays
         // null and one file carries both strings.
         lSlaXMLLT = new SLAXML(aProfileKey, Monitor.GetServerName(), lLTFileName, fYearLT, fYearLengthLT);
         if ((false == lSlaXMLLT.populate()) && (false == lSlaXMLLT.isCorrupt()))
         {
            UtilityErrorlog.Add("Upgrading SLA file  " + lLTFileName, 1);
            lSlaXMLLT.backup(fYearLT + ".sla.xml");
            lSlaXMLLT.upgrade(UtilityXML.kSLAXSLT);
            lSlaXMLLT.parseXMLFile(new File(lLTFileName));
            lSlaXMLLT.populate();
         }
      }

      // Returning before the monitor loop also means neither SLA file is written for a profile
      // that cannot be found.
      lProfile = ProfileData.GetProfileXML(aProfileKey, this);

      if (null == lProfile)
      {
         UtilityErrorlog.Add("Unable to find profile " + aProfileKey, 3);
         return;
      }

      // StatusData objects persist in the inherited fStatusData across passes; a profile seen for
      // the first time gets a new entry appended at the end.
      int lIndex = getProfileIndex(aProfileKey);

      if (-1 == lIndex)
      {
         // create StatusData object and add it to the vector
	 UtilityErrorlog.Add ("Adding hourly StatusData for profile " + aProfileKey, 1);
         lStatusData = new StatusData (aProfileKey);
         fStatusData.addElement(lStatusData);
      }
      else
      {
         UtilityErrorlog.Add ("Setting hourly StatusData for profile " + aProfileKey, 1);
         lStatusData = (StatusData)fStatusData.elementAt(lIndex);
      }

      // record status of monitored attributes for the last SLA interval hours
      for (int i = 0; i < fMonitorList.length; i++)
         try
         {
	    // The shared table is cleared for each monitor so the previous monitor's entries are not
	    // written into this one's SLA data.
	    fHashtable.clear();
            lLocalStatus = aDatalog.setHourStatus(fMonitorList[i], fHashtable,
		fProcessTime, lProfile, fMidnightUTC, fMidnightLT, fStatusStatistics);

            // The profile is locked only around the status and SLA updates; the finally block
            // unlocks it for every monitor, including when an exception was thrown.
            lProfile.lock(this);
            lStatusData.setStatus(i, lLocalStatus);

            // update the sla strings with the status per hour
            if (fYearUTC != fYearLT)
            {
               // pass a clone, since updateSLAXML removes entries from the table
               updateSLAXML(fMonitorList[i], lProfile, (Hashtable)fHashtable.clone(), lSlaXMLUTC, true, false);

               // updates just yearLT
               updateSLAXML(fMonitorList[i], lProfile, fHashtable, lSlaXMLLT, false, true);
            }
            else
            {
               // With the same year for both, one call updates both the UTC and the LT strings in
               // the single file.
               updateSLAXML(fMonitorList[i], lProfile, fHashtable, lSlaXMLUTC, true, true);
            }

         }
         catch (Exception e)
         {
            UtilityErrorlog.Add ("Error occurred while setting hour status for monitor [" + fMonitorList[i] +
		"] under profile [" + aProfileKey + "].", 3);
         }
         finally
         {
            lProfile.unlock();
         }

      // Each file is written once, after all monitors, which gives one write per profile and year.
      lSlaXMLUTC.writeXMLFile();
      if (null != lSlaXMLLT)
         lSlaXMLLT.writeXMLFile();

      // set the status of remote locations from their sla xml files
      setRemoteStatus(aProfileKey, lStatusData);

      // At UTC-named midnight the event covers the 24 hours just ended; at other hours it covers
      // the last hour or interval.
      if (true == fConnected)
      {
         // send the SLA status event to the ObjectServer
         if (false == fMidnightUTC)
            generateEvents(aProfileKey, false, fStatusStatistics);
         else
            generateEvents(aProfileKey, true, fStatusStatistics);
      }

      lSlaXMLUTC = null;
      lSlaXMLLT = null;

      if (null != fHashtable)
	 fHashtable.clear();
   }


   /**
    * Updates the UTC and/or LT SLA strings of a monitor in the given SLA file.
    */
   private void updateSLAXML( String aMonitor, ProfileXML aProfileXML,
	Hashtable aHashTable, SLAXML aSlaXML, boolean aUpdateUTC, boolean aUpdateLT)
   {
      int lStatus = 0;
      String [] lSLAStringsUTC = null;
      String [] lSLAStringsLT = null;
      List fDeleted = null;
      boolean [] lDeletedEntries = null;
      HourStatusObject lHourStatusObject;

      // Null or corrupt files are left untouched.
      if (null == aSlaXML || true == aSlaXML.isCorrupt())
         return;

      // The file names, UTC strings and LT strings are parallel arrays: index i of each describes
      // the same monitored element.
      String [] fFileNames = aSlaXML.getFileNames(aMonitor);
      lSLAStringsUTC = aSlaXML.getSLAStringsUTC(aMonitor);
      lSLAStringsLT = aSlaXML.getSLAStringsLT(aMonitor);

      // no file names were found ..
      if ((null == fFileNames) || (null == lSLAStringsUTC) || (null == lSLAStringsLT))
         return;

      // Entries the profile marks as deleted; only those missing from this hour's table are
      // removed from the file.
      fDeleted = aProfileXML.getDeletedEntryList(aMonitor);

      // Marks which existing entries to remove after the update loop. SLA element indexes in the
      // file are one higher than these array indexes, hence the offset of 1.
      lDeletedEntries = new boolean[fFileNames.length];
      // fill with default values
      int lMonitorAttributeOffset = 1;

      for (int i = 0; i < fFileNames.length; i++)
         lDeletedEntries[i] = false;

      // Each existing entry found in the table gets the day's status written into its strings. Its
      // element data is rewritten only when the profile's value for that file, taken as
      // milliseconds, is at or after the start of the previous hour (fProcessTime minus one hour).
      for (int i = 0; i < fFileNames.length; i++)
      {
         lHourStatusObject = (HourStatusObject)aHashTable.get(fFileNames[i]);

         if (null != lHourStatusObject)
         {
            // Removing the matched key leaves only new elements in the table for the add loop
            // below.
            aHashTable.remove(fFileNames[i]);

             if (true == aUpdateUTC)
             {
		// At midnight the day just ended is written with the 24-hour status; other hours write the
		// latest hour's status.
		if (true == fMidnightUTC)
		   lStatus = lHourStatusObject.getStatus24Hour();
		else
                   lStatus = lHourStatusObject.getStatus();
 		lSLAStringsUTC[i] = setStatusInSLAString(lStatus,
			    lSLAStringsUTC[i], fDayOfYearUTC, fYearLengthUTC);
             }

             if (true == aUpdateLT)
             {
		// LT uses its own midnight flag, so UTC and LT can use different kinds of status in the
		// same pass.
		if (true == fMidnightLT)
		   lStatus = lHourStatusObject.getStatusLT24Hour();
		else
		   lStatus = lHourStatusObject.getStatusLT();
                lSLAStringsLT[i] = setStatusInSLAString(lStatus,
			    lSLAStringsLT[i], fDayOfYearLT, fYearLengthLT);
             }

	  // only update SLA data changed within the last hour
            if ((aProfileXML.getHashcode(aMonitor, fFileNames[i]) / 1000) >= (fProcessTime - UtilityCalendar.kSECONDSINHOUR))
               aSlaXML.setSLAElementData(aMonitor, i + lMonitorAttributeOffset, lHourStatusObject.getSLAFileData());
         }
	 else if ((null != fDeleted) && true == fDeleted.contains(fFileNames[i]))
         {
		// Deletion is marked only for names absent from this hour's table, so an element that
		// still reports data is kept.
		lDeletedEntries[i] = true;
         }
      }

      // The strings are stored before any element is added or removed, while index i still matches
      // the names read above.
      aSlaXML.setSLAStringsUTC(aMonitor, lSLAStringsUTC);
      aSlaXML.setSLAStringsLT(aMonitor, lSLAStringsLT);


      // add and remove elements .. i.e. clean up
      Enumeration lKeys = aHashTable.keys();

      String lNewSLAStringUTC;
      String lNewSLAStringLT;
      String lKey;
      // Whatever remains in the table has no entry in the file yet; null or empty keys are
      // skipped.
      while (true == lKeys.hasMoreElements())
      {
         lKey = (String)lKeys.nextElement();
         if (null == lKey || lKey.equals(""))
            continue;

         lHourStatusObject = (HourStatusObject)aHashTable.get(lKey);
         UtilityErrorlog.Add(" Creating SLA string for  " + lKey, 1);
         if (null != lHourStatusObject)
         {
	    // new SLA strings start with unknown status for every day
	    String lNewSLAStringWorkingUTC = createSLAString(fYearLengthUTC);
	    // A new element starts with zero (unknown) for every day of the year before the day's
	    // status is set.
	    String lNewSLAStringWorkingLT = createSLAString(fYearLengthLT);

	    if (true == aUpdateUTC)
	    {
		if (true == fMidnightUTC)
		   lStatus = lHourStatusObject.getStatus24Hour();
		else
		   lStatus = lHourStatusObject.getStatus();

		lNewSLAStringUTC = setStatusInSLAString(lStatus,
			lNewSLAStringWorkingUTC, fDayOfYearUTC, fYearLengthUTC);
	    }
	    else
	    {
		lNewSLAStringUTC = createSLAString(fYearLengthLT);
	    }
	    if (true == aUpdateLT)
	    {
		if (true == fMidnightLT)
		   lStatus = lHourStatusObject.getStatusLT24Hour();
		else
		   lStatus = lHourStatusObject.getStatusLT();

		lNewSLAStringLT = setStatusInSLAString(lStatus,
			lNewSLAStringWorkingLT, fDayOfYearLT, fYearLengthLT);
	    }
	    else
	    {
	       lNewSLAStringLT = createSLAString(fYearLengthUTC);
	    }

	    // The new element is appended with both strings even when only one was updated; the other
	    // one stays all zeros.
	    aSlaXML.addElement(aMonitor, lHourStatusObject.getSLAFileData(),
                lKey, lNewSLAStringUTC, lNewSLAStringLT);
         }
      }

      // Removal runs from the highest index down so that removing one element does not shift those
      // still to be removed. Example: marks at 1 and 3 remove element 4 first, then element 2.
      for (int j = lDeletedEntries.length - 1; j >= 0; j--)
         if (true == lDeletedEntries[j])
         {
            UtilityErrorlog.Add(" deleting SLA element " + fFileNames[j], 1);
            aSlaXML.removeElement(aMonitor, j + lMonitorAttributeOffset);
         }

      // When the years differ, the UTC-only call runs first, so the deleted list is kept for it
      // and cleared only by the call that updates LT, which is the last call for the monitor.
      if ((null != fDeleted) && (true == aUpdateLT))
         fDeleted.removeAll(fDeleted);
      lSLAStringsUTC = null;
      lSLAStringsLT = null;
      lHourStatusObject = null;
   }


   /**
    *
    */
   private String setStatusInSLAString (int aStatus, String aSLAString,
		int aDayOfYear, int aLineLength)
   {
      String lTemp = null;
      String lReturn = null;
      // SLA string might not be right for year or LT.
      int lSLAStringMaxIndex = aSLAString.length() - (aLineLength - aDayOfYear) - 1;
      // A string too short to hold the day, for example length 365 for day 1 of a 366-day year
      // (365 - 365 - 1 = -1), is logged and returned unchanged.
      if (lSLAStringMaxIndex < 0)
      {
         UtilityErrorlog.Add ("Unable to update sla line : " + aSLAString, 3);
         return aSLAString;
      }

      // Characters before the day are kept, and the day's character is replaced by the decimal
      // text of aStatus.
      lTemp = aSLAString.substring(0, lSLAStringMaxIndex);

      // On the last day of the year the changed character is the final one, so nothing follows it.
      if (aLineLength == aDayOfYear)
         lReturn = "";
      else
         lReturn = aSLAString.substring(lSLAStringMaxIndex + 1);

      // set i'th day status in SLA string
      lTemp = (new StringBuffer()).append(
			lTemp).append(aStatus).append(lReturn).toString();
      lReturn = null;

      return lTemp;
   }


   /**
    * Returns an SLA string filled with zero's. Status of zero means
    * SLA status not known.
    */
   private String createSLAString(int aStringLength)
   {
      StringBuffer lSB = new StringBuffer(aStringLength);

      for (int i = 0; i < aStringLength; i++)
         lSB.append('0');
      return lSB.toString();
   }


   /**
    * Sends an SLA status summary event for the profile to the ObjectServer.
    */
   private void generateEvents(String aProfileKey,
                               boolean isLast24Hours, int [] aStatus)
   {
      String insert = "";

      // Percentages are shown with exactly two decimals in the default locale's number format.
      NumberFormat percentage = NumberFormat.getInstance();
      percentage.setMaximumFractionDigits(2);
      percentage.setMinimumFractionDigits(2);

      int hour_1 = fHour - 1;
      int hour_2 = fHour;
      String am_pm_1 = "";
      String am_pm_2 = "";
      String interval = "";

      if (hour_1 < 0)
         hour_1 = 24 + hour_1;

      if (hour_1 < 12)
         am_pm_1 = "am";
      else
      {
         am_pm_1 = "pm";
         if (hour_1 > 12)
            hour_1 -= 12;
      }

      if (hour_2 < 12)
         am_pm_2 = "am";
      else
      {
         am_pm_2 = "pm";
         if (hour_2 > 12)
            hour_2 -= 12;
      }

      interval = (new StringBuffer()).append(hour_1).append(
                  " ").append(am_pm_1).append(" to ").append(hour_2).append(
                                                   " ").append(am_pm_2).append(
                                                                    " GMT").toString();

      float[] statusPercentage = new float[4];

      // The counters hold the profile's element results over all monitors; when nothing was
      // counted, no event is sent.
      int elementTotal = aStatus[0] + aStatus[1] + aStatus[2] + aStatus[3];

      if (0 == elementTotal)
         return;

      // The division is done in int before the value is stored as float, so percentages are whole
      // numbers: counts 1, 1, 1, 0 give 33 for each of the first three, shown as 33.00, and the
      // four need not add up to 100.
      statusPercentage[0] = 100 * aStatus[0] / ( elementTotal);  // unknown
      statusPercentage[1] = 100 * aStatus[1] / ( elementTotal);  // met sla
      statusPercentage[2] = 100 * aStatus[2] / ( elementTotal);  // marginal
      statusPercentage[3] = 100 * aStatus[3] / ( elementTotal);  // failed

      // Severity depends only on the unknown and met percentages.
      int severity = CalculateSeverity(statusPercentage[0], statusPercentage[1]);

      String message = "";

      if (true == isLast24Hours)
      {
         message = (new StringBuffer()).append(
                     "24 Hour SLA Status for profile ").append(
                        aProfileKey).toString();
      }
      else // today
      {
         message = (new StringBuffer()).append(
                     "Last Hour SLA Status for profile ").append(
                        aProfileKey).toString();

         // With an interval above one hour the message names its length; for example, interval 4
         // gives "Last 4 Hours SLA Status".
         if (Monitor.GetSLAInterval() != 1)
            message = (new StringBuffer()).append(
                        "Last ").append(Monitor.GetSLAInterval()).append(
                        " Hours SLA Status for profile ").append(
                          aProfileKey).toString();
      }

      // The message lists met, marginal, failed and unknown in that order, while the counters are
      // indexed unknown, met, marginal, failed.
      message = (new StringBuffer()).append(message).append(" : ").append(
                                                             percentage.format(
         statusPercentage[1])).append(
         " % of elements met SLA, ").toString();

      message = (new StringBuffer()).append(message).append(percentage.format(
         statusPercentage[2])).append(
         " % of elements marginal for SLA, ").toString();

      message = (new StringBuffer()).append(message).append(percentage.format(
         statusPercentage[3])).append(
         " % of elements failed SLA, ").toString();

      message = (new StringBuffer()).append(message).append(percentage.format(
         statusPercentage[0])).append(
         " % of elements had an unknown SLA status.").toString();

      // the identifier includes the percentages, so a changed status gives a new event
      String identifierString = (new StringBuffer()).append(Monitor.GetServerName()).append(" ").append(aProfileKey).append(
         percentage.format(statusPercentage[1])).append(
            percentage.format(statusPercentage[2])).append(
               percentage.format(statusPercentage[3])).append(
                  percentage.format(statusPercentage[0])).toString();

      fOSD.doInsert(identifierString, severity, message, aProfileKey,
                    Monitor.GetServerName());
   }


   /**
    * @param aUnknown percentage of elements with unknown SLA status
    * @param aMet percentage of elements that met the SLA
    *
    * Returns the index of the lowest severity threshold that aMet does
    * not exceed.
    */
   private int CalculateSeverity(double aUnknown, double aMet)
   {
      // When every element is unknown, the result is severity 2 whatever the thresholds are.
      if (100.0 == aUnknown)
         return 2; // none values


      // Scanning from the last threshold down returns the highest index whose limit is at or above
      // aMet. Example: with 95 at index 2 and 80 at index 3, aMet 90 fails index 3 (90 > 80) and
      // returns 2.
      for (int i = fSeverityThresholds.length - 1; i >= 0; i--)
      {
         // negative thresholds are skipped
         if (true == (fSeverityThresholds[i] < 0.0))
            continue;

         if (aMet <= fSeverityThresholds[i])
            return i;
      }

      // default value for all other states
      return 1;
   }


   /**
    *
    */
   private void setTimeValuesUTC(GregorianCalendar aCalendar)
   {
      fDayOfWeek = UtilityCalendar.GetDayOfWeek(aCalendar) - 1;
      fHour = aCalendar.get(Calendar.HOUR_OF_DAY);
      // Epoch seconds of the start of the hour: integer division drops the milliseconds, then
      // minutes and seconds are subtracted, so 10:15:20.500 becomes 10:00:00.
      fProcessTime =
      (aCalendar.getTime().getTime() / 1000) - ((aCalendar.get(Calendar.MINUTE)) * 60) -
      (aCalendar.get(Calendar.SECOND));
      fYearUTC = aCalendar.get(Calendar.YEAR);
      if (true == UtilityCalendar.IsLeapYear(fYearUTC))
         fYearLengthUTC = 366;
      else
         fYearLengthUTC = 365;

      fDayOfYearUTC = aCalendar.get(Calendar.DAY_OF_YEAR);

      // at midnight the hour just ended belongs to the previous day
      if (0 == fHour)
      {
	 fMidnightUTC = true;
         // On day 1 at hour 0 the finished day is the last day of the previous year, 366 if that
         // year was a leap year and 365 otherwise, and the year steps back one.
         if (1 == fDayOfYearUTC)
         {
            if (UtilityCalendar.IsLeapYear(fYearUTC - 1)) // last years value
               fDayOfYearUTC = 366;
            else
               fDayOfYearUTC = 365;

            fYearUTC--;
         }
         else
            fDayOfYearUTC--;
      }
      else
	 fMidnightUTC = false;
   }


   /**
    *
    */
   private void setTimeValuesLT(GregorianCalendar aCalendar)
   {
      // With a zero offset the local values are the same as the UTC-named ones, so they are copied
      // rather than recomputed.
      if (Monitor.GetLocalTZOffset() == 0)
      {
         fMidnightLT = fMidnightUTC;
         fDayOfYearLT = fDayOfYearUTC;
         fYearLT = fYearUTC;
         fYearLengthLT = fYearLengthUTC;
         return;
      }

      long lLongMS = aCalendar.getTime().getTime();
      // The offset is in seconds; the same calendar reads the shifted instant. Example: offset
      // 3600 moves 23:30 to 00:30 on the next day, which is shifted hour 0.
      long lOffsetMS = lLongMS + (Monitor.GetLocalTZOffset() * 1000);

      // aCalendar is left at the shifted time, and the hour check in doOnTheHour then reads it.
      fReusableDate = new Date(lOffsetMS);

      // date will be in local time
      aCalendar.setTime(fReusableDate);
      fYearLT = aCalendar.get(Calendar.YEAR);

      if (true == aCalendar.isLeapYear(fYearLT))
         fYearLengthLT = 366;
      else
         fYearLengthLT = 365;

      fDayOfYearLT = aCalendar.get(Calendar.DAY_OF_YEAR);
      // Same midnight rule as in setTimeValuesUTC, applied to the shifted time.
      if (0 == aCalendar.get(Calendar.HOUR_OF_DAY))
      {
	 fMidnightLT = true;
         if (1 == fDayOfYearLT)
         {
            if (true == aCalendar.isLeapYear(fYearLT - 1)) // last years value
               fDayOfYearLT = 366;
            else
               fDayOfYearLT = 365;

            fYearLT--;
         }
         else
            fDayOfYearLT--;
      }
      else
	 fMidnightLT = false;
   }


   /**
    *
    */
   private void setDatalogFileNames(GregorianCalendar aCalendar)
   {
      long lMLSecondsPresent = aCalendar.getTime().getTime();
      int lHour = aCalendar.get(Calendar.HOUR_OF_DAY);
      int lYearPresent = aCalendar.get(Calendar.YEAR);
      int lMonthPresent = aCalendar.get(Calendar.MONTH);
      int lDayOfMonthPresent = aCalendar.get(Calendar.DAY_OF_MONTH);

      // At hour 0 the day that just ended counts as current, so both dates move back one day: at
      // 00:00 on the 5th the current file is for the 4th and yesterday's is for the 3rd.
      if (0 == lHour)
      {
         lMLSecondsPresent -= UtilityCalendar.kMILLISINDAY;
         aCalendar.setTime(new Date(lMLSecondsPresent));
         lDayOfMonthPresent = aCalendar.get(Calendar.DAY_OF_MONTH);
         lMonthPresent = aCalendar.get(Calendar.MONTH);
         lYearPresent = aCalendar.get(Calendar.YEAR);
      }

      // Calendar months are zero-based, hence the +1.
      fCurrentFileName = UtilityCalendar.BuildFileName(lYearPresent,
                                                       lMonthPresent + 1,
                                                       lDayOfMonthPresent);

      long lMLSecondsYesterday = lMLSecondsPresent - UtilityCalendar.kMILLISINDAY;

      aCalendar.setTime(new Date(lMLSecondsYesterday));
      int lDayOfMonthYesterday = aCalendar.get(Calendar.DAY_OF_MONTH);
      int lMonthYesterday = aCalendar.get(Calendar.MONTH);
      int lYearYesterday = aCalendar.get(Calendar.YEAR);

      fYesterdaysFileName = UtilityCalendar.BuildFileName(lYearYesterday,
                                                          lMonthYesterday + 1,
                                                          lDayOfMonthYesterday);

      UtilityErrorlog.Add("Setting current datalog file to " +
                          fCurrentFileName, 1);
      UtilityErrorlog.Add("Setting yesterdays datalog file to " +
                          fYesterdaysFileName, 1);


      // if it is mid-night reset to present date
      if (0 == lHour)
      {
         // These steps return the calendar to the instant it had on entry. At hour 0, yesterday
         // moves forward to the shifted present and one more day gives the original time; at other
         // hours, yesterday plus one day is already the original time.
         lMLSecondsYesterday += UtilityCalendar.kMILLISINDAY;
         aCalendar.setTime(new Date(lMLSecondsYesterday));
      }

      // restore the calendar to the time it was passed in with
      lMLSecondsPresent = lMLSecondsYesterday + UtilityCalendar.kMILLISINDAY;
      aCalendar.setTime(new Date(lMLSecondsPresent));
   }


   /**
    *
    */
   private void setRemoteStatus(String aProfile, StatusData aStatusData)
   {
      int [] lStatusForThisDay              = null;
      GregorianCalendar lCalendar           = null;
      int [] 		lWorstStatus    = null;
      String 		lRemoteLocation = null;
      int	    	lDayOfYear 	= 0;
      int		lYear           = 0;
      long 		lRemoteIPMSTime = 0;
      long 		lLocalIPMSTime = 0;
      Object 		lTemp = null;
      SLAXML 		lSLAXML = null;
      ArrayList		lSLAXMLList = null;
      ArrayList		lSLAXMLListAdjacentYear = null;
      ArrayList		lReportedLocations = null;

      lCalendar = new GregorianCalendar(TimeZone.getDefault());
      // The current instant, not the start of the hour, is the base for each location's day.
      lLocalIPMSTime = lCalendar.getTime().getTime();
      lReportedLocations = new ArrayList();

      // get all the local hourly status for this year for the given profile
      lSLAXMLList = getSLAXML(aProfile, (new Integer(fYearUTC)).toString(), fYearUTC, fYearLengthUTC);

      // On the first and last day of the year a location's day can fall in the neighbouring year,
      // so that year's files are loaded as well.
      if (1 == fDayOfYearUTC) // first day of year
         lSLAXMLListAdjacentYear = getSLAXML(aProfile, (new Integer(fYearUTC - 1)).toString(),
                                          fYearUTC - 1, UtilityCalendar.GetYearLength(fYearUTC - 1));
      else if (fYearLengthUTC == fDayOfYearUTC) // last day of year
         lSLAXMLListAdjacentYear = getSLAXML(aProfile, (new Integer(fYearUTC + 1)).toString(),
                                          fYearUTC + 1, UtilityCalendar.GetYearLength(fYearUTC + 1));

      // With no files for this year there is no remote status, even on a year boundary.
      if ((null == lSLAXMLList) || (0 == lSLAXMLList.size()))
         return;

      for (int i = 0; i < lSLAXMLList.size(); i ++)
      {
         lSLAXML = (SLAXML)lSLAXMLList.get(i);

         lRemoteLocation = lSLAXML.getLocation();

         // remote time of the last hour, shifted by the location's timezone offset
         lRemoteIPMSTime = (lLocalIPMSTime + ((Monitor.GetTZOffset(lSLAXML.getTimezone()) * 1000))) -
                                    UtilityCalendar.kMILLISINHOUR;

         // The location's time is now plus its zone offset in seconds, minus one hour, so the day
         // read is the day of the hour just ended at that location.
         lCalendar.setTime(new Date(lRemoteIPMSTime));
         lYear = lCalendar.get(Calendar.YEAR);
         lDayOfYear = lCalendar.get(Calendar.DAY_OF_YEAR);

         // data in xml file and calendar
         // both need to refer to the same year
         if (fYearUTC != lYear)
         {
            // This year's files are used only when the location's day falls in the same year;
            // otherwise the adjacent-year pass below can cover that location.
            continue;
         }

         // loop through all trigger attributes, query xml file
         // and store remote status in aStatusData
         for (int j = 0; j < fMonitorList.length; j++)
         {
            // The location's statuses for this monitor on that day are reduced to the worst one
            // and stored against the location and the monitor's index.
            lStatusForThisDay = lSLAXML.getStatusForDay(fMonitorList[j], lDayOfYear , true);

            // add remote status to StatusData
            aStatusData.setRemoteStatus(
               lRemoteLocation,
               j, // this is the index of the monitor attribute
               getWorstStatus(lStatusForThisDay));
         }

         // Locations recorded here are skipped in the adjacent-year pass, so those files never
         // overwrite this year's status for a location.
         lReportedLocations.add(lSLAXML.getLocation()); // used below
         lSLAXML = null;
      }

      // on the first or last day of the year, also look for status in files
      // from the adjacent year for locations not yet reported
      if ((1 != fDayOfYearUTC) && (fYearLengthUTC != fDayOfYearUTC))
         return;

      lSLAXMLList = null;
      lTemp = null;

      for (int k = 0; k < lSLAXMLListAdjacentYear.size(); k++)
      {
         lSLAXML = (SLAXML)lSLAXMLListAdjacentYear.get(k);

         if (true == lReportedLocations.contains(lSLAXML.getLocation()))
            continue;

         lRemoteIPMSTime = (lLocalIPMSTime +
			  ((Monitor.GetTZOffset(lSLAXML.getTimezone()) * 1000))) -
                                    UtilityCalendar.kMILLISINHOUR;

         lCalendar.setTime(new Date(lRemoteIPMSTime));
         lDayOfYear = lCalendar.get(Calendar.DAY_OF_YEAR);
         int lSLAXMLYear = lSLAXML.getYear();
         lYear = lCalendar.get(Calendar.YEAR);

         // data in xml file and calendar
         // both need to refer to the same year
         if (lSLAXMLYear != lYear)
         {
            // Adjacent-year files are checked against the year stored in the file rather than
            // fYearUTC, and a mismatch is logged and skipped.
            UtilityErrorlog.Add("Incorrect year for sla file, profile" + aProfile + ", location " + lSLAXML.getLocation() + ", year " + lYear, 3);
            continue;
         }

         // loop through all trigger attributes, query xml file
         // and store remote status in aStatusData
         for (int j = 0; j < fMonitorList.length; j++)
         {
            lStatusForThisDay = lSLAXML.getStatusForDay(fMonitorList[j], lDayOfYear , true);

            // add remote status to StatusData
            aStatusData.setRemoteStatus(
                  lSLAXML.getLocation(),
                  j, // monitor attribute array index
                  getWorstStatus(lStatusForThisDay));
         }

         lReportedLocations.add(lSLAXML.getLocation());
      }
   }


   /**
    *
    */
   private ArrayList getSLAXML(String aProfile, String aXPreFix, int aYear, int aLineLength)
   {
      ArrayList lSLAXMLList = new ArrayList(5);
      SLAXML lSLAXML = null;
      File lFile = null;

      fSB.setLength(fDatalogPathLength);
      fSB.append(aProfile);
      // Lists <datalogs>/<profile>; a missing or empty directory returns null rather than an empty
      // list.
      lFile = new File(fSB.toString());

      // Only names that start with the year prefix, end in .sla.xml and are not exactly
      // <year>.sla.xml are read, which leaves out the yearly file that setStatus writes in the
      // same directory.
      String [] lXMLFilesInProfile = lFile.list();

      if ((null == lXMLFilesInProfile) || (0 == lXMLFilesInProfile.length))
         return null; // empty - shouldn't happen

      // loop through all sla xml files adding them to an arrylist
      for (int i = 0; i < lXMLFilesInProfile.length; i++)
      {
         // don't process year .sla.xml
         if (lXMLFilesInProfile[i].equals(aXPreFix + ".sla.xml"))
            continue;

         // it's not the itv status file
         if ((false == lXMLFilesInProfile[i].endsWith(".sla.xml")) ||
             (false == lXMLFilesInProfile[i].startsWith(aXPreFix)))
            continue;

         fSB.setLength(fDatalogPathLength);
         fSB.append(aProfile);
         fSB.append(fSeparator);
         fSB.append(lXMLFilesInProfile[i]);
         // Each file is opened with an empty server name and the given year and year length.
         lSLAXML = new SLAXML(aProfile, "", fSB.toString(), aYear, aLineLength);

         // Same upgrade path as in setStatus: back up, transform, reparse and populate again.
         if ((false == lSLAXML.populate()) && (false == lSLAXML.isCorrupt()))
         {
            UtilityErrorlog.Add("Upgrading SLA file  " +
                                fSB.toString(), 1);

            lSLAXML.backup(lXMLFilesInProfile[i]);
            lSLAXML.upgrade(UtilityXML.kSLAXSLT);
            lSLAXML.parseXMLFile(new File(fSB.toString()));
            lSLAXML.populate();
         }

         // Corrupt files are dropped, so the returned list can be empty.
         if (false == lSLAXML.isCorrupt())
            lSLAXMLList.add(lSLAXML);
      }

      return lSLAXMLList;
   }


   /**
    *
    */
   private void notifyLocations()
   {
      if (null == fLocations || true == fLocations.isEmpty())
         return;

      Enumeration lLocations = fLocations.elements();
      while (true == lLocations.hasMoreElements())
      {
         String lTemp = (String) lLocations.nextElement();
         // Each queued location gets an Action=3 request with the second argument false, unlike
         // the true used for the hourly datalog sync.
         Server.putRequest("Action=3&Profile=ALL&Location=" + lTemp, false);
      }

      lLocations = null;
      // The queue is emptied so each queued location is notified once per pass.
      fLocations.removeAllElements();
   }


   protected void finalize()
	throws Throwable
   {
      try
      {
         // Clearing the table in finally still happens if the superclass finalizer throws.
         super.finalize();
      }
      finally
      {
	 if (null != fHashtable)
         {
	    fHashtable.clear();
	    fHashtable = null;
         }
      }
   }



   /**
    *
    */
   private void dumpData(String[] aData)
   {
      for (int i = 0; i < aData.length; i++)
         System.out.println("Element " + i + " = " + aData[i]);
   }
}
