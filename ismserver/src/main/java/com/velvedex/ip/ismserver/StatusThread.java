/*
 * Keeps a Vector of StatusData, one per profile. setProfile chooses the current entry, and the
 * per-monitor accessors act on it: they return 0 or do nothing when no entry is chosen.
 * removeOldProfiles drops entries whose profile is no longer in fProfileList. setRemoteStatus
 * reads a location's SLA file and stores each monitor's worst status for the day. It relies on
 * fYearUTC, fDayOfYearUTC, fYearLengthUTC, fMonitorList and fSeparator, which this class reads but
 * never assigns.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

public
class StatusThread extends Thread implements Serializable
{
  public final Vector		fStatusData;
  private StatusData		fCurrentStatusData;
  private String		fProfile;
  public final Vector		fProfileList;
  protected boolean		fStop;
  protected long		fEndTime;
  protected int			fYearUTC;
  protected int			fDayOfYearUTC;
  protected int			fYearLengthUTC;
  protected String[]		fMonitorList;
  protected char		fSeparator;
  protected Vector		fLocations;


  public
  StatusThread
    ()
  {
    fStop = false;
    fProfileList = new Vector ();
    fStatusData = new Vector ();
  }


  public final void
  setProfile
    (String rProfile)
  {
    StatusData		rStatusData;


    rStatusData = null;

    fProfile = rProfile;
    // The selection is cleared first, so an unknown profile leaves no stale entry. The first entry
    // with an equal profile name wins.
    fCurrentStatusData = null;

    for (int i = 0; i < fStatusData.size (); i++)
    {
      rStatusData = (StatusData)fStatusData.elementAt (i);

      if (rStatusData.getProfile ().equals (fProfile))
      {
        fCurrentStatusData = rStatusData;
        break;
      }
      rStatusData = null;
    }
  }


  public final void
  removeOldProfiles ()
  {
    StatusData		rTempStatusData;
    Enumeration		rStatusEnumerator;
    Enumeration		rProfileList;
    boolean		rRemoveStatusData;
    String		rTempProfile;


    // Enumerating a clone lets removeElement change fStatusData without disturbing the loop. Each
    // entry is checked against every name in fProfileList.
    rStatusEnumerator = ((Vector)fStatusData.clone ()).elements ();
    rTempStatusData = null;
    rTempProfile = null;
    rRemoveStatusData = true;
    while (rStatusEnumerator.hasMoreElements ())
    {
      rTempStatusData = (StatusData)rStatusEnumerator.nextElement ();
      rRemoveStatusData = true;
      rProfileList = fProfileList.elements ();
      while (rProfileList.hasMoreElements ())
      {
        rTempProfile = (String)rProfileList.nextElement ();
        if (rTempProfile.equals (rTempStatusData.getProfile ()))
        {
          rRemoveStatusData = false;
          break;
        }
        rTempProfile = null;
      }
      rProfileList = null;
      if (true == rRemoveStatusData)
      {
        fStatusData.removeElement (rTempStatusData);
        UtilityErrorlog.Add ("Removing old profile " +
                             rTempStatusData.getProfile () +
                             " from status hashtable");
        rTempProfile = null;
      }
      rTempStatusData = null;
    }
    rStatusEnumerator = null;
  }


  public final int
  getProfileIndex
    (String rProfile)
  {
    StatusData		rStatusData;


    rStatusData = null;
    // Returns the position of the first entry for the profile, or -1 when there is none.
    for (int i = 0; i < fStatusData.size (); i++)
    {
      rStatusData = (StatusData)fStatusData.elementAt (i);
      if (rStatusData.getProfile ().equals (rProfile))
        return i;
    }
    return -1;
  }


  public final int
  getStatusForMonitor
    (int rMonitor)
  {
    if (null == fCurrentStatusData)
      return 0;
    return fCurrentStatusData.getMonitorStatus (rMonitor);
  }


  public final int
  getRemoteStatusForMonitor
    (
    String	rLocation,
    int		rMonitor
    )
  {
    if (null == fCurrentStatusData)
      return 0;
    return fCurrentStatusData.getRemoteStatus (rLocation, rMonitor);
  }


  public final long
  getLastMeasured
    (int rMonitor)
  {
    if (null == fCurrentStatusData)
      return 0;
    return fCurrentStatusData.getLastMeasured (rMonitor);
  }


  public final int
  getNumberOfElements
    (int rMonitor)
  {
    if (null == fCurrentStatusData)
      return 0;
    return fCurrentStatusData.getNumberOfElements (rMonitor);
  }


  public final void
  incrementNumberOfElements
    (int rMonitor)
  {
    if (null == fCurrentStatusData)
      return;
    fCurrentStatusData.incrementNumberOfElements (rMonitor);
  }


  public final void
  decrementNumberOfElements
    (int rMonitor)
  {
    if (null == fCurrentStatusData)
      return;
    fCurrentStatusData.decrementNumberOfElements (rMonitor);
  }


  public final void
  setStatus
    (
    int		rMonitor,
    int		rStatus
    )
  {
    if (null == fCurrentStatusData)
      return;
    fCurrentStatusData.setStatus (rMonitor, rStatus);
  }


  protected final void
  stopThread ()
  {
    fStop = true;
  }


  public final long
  getHourStatusEndTime ()
  {
    return fEndTime;
  }


  // Reads the location's SLA file and stores the worst status of today for
  // each monitor
  public final void
  setRemoteStatus
    (
    String	rProfile,
    String	rLocation
    )
  {
    long	rCurrentTimeUTC;
    int		rNumberOfDays;
    int		rRemoteStatus[];
    Calendar	rCalendar;
    SLAXML	rSLAXML;
    String	rYearFileName;
    String	rFileName;
    String	rDateString;
    String	rDataLogsHome;
    int		rDayOfYear;
    StatusData	rStatusData;
    int		rProfileIndex;


    rSLAXML = null;
    rProfileIndex = -1;
    rStatusData = null;
    rCalendar = new GregorianCalendar (TimeZone.getDefault ());
    rRemoteStatus = null;

    rCurrentTimeUTC = rCalendar.getTime ().getTime ();
    rSLAXML = null;
    rNumberOfDays = 0;

    rFileName = null;
    rDateString = new Integer (fYearUTC).toString ();

    rProfileIndex = getProfileIndex (rProfile);

    // Profiles without a StatusData entry are skipped, so no file is read for them.
    if (-1 == rProfileIndex)
      return;

    // Builds a path of the form <NChome><sep>ism<sep>datalogs<sep><profile><sep>. The file name
    // <year>.<location>.sla.xml is added below.
    rDataLogsHome = Monitor.GetNChome () + fSeparator +
                    "ism" + fSeparator +
                    "datalogs" + fSeparator +
                    rProfile + fSeparator;

    // The year read depends on the UTC day. On day 1 the file for fYearUTC-1 is read; on the last
    // day of the year (day == fYearLengthUTC), the file for fYearUTC+1; on any other day, the
    // current year's file. Each SLAXML is given its year's length from UtilityCalendar.
    if (1 == fDayOfYearUTC)
    {
      rDateString = new Integer (fYearUTC - 1).toString ();
      rYearFileName = rDataLogsHome + rDateString + "." +
                      rLocation + ".sla.xml";
      rSLAXML = new SLAXML (rProfile,
                            rLocation,
                            rYearFileName,
                            fYearUTC - 1,
                            UtilityCalendar.GetYearLength (fYearUTC - 1));
    }
    else
    {
      if (fYearLengthUTC == fDayOfYearUTC)
      {
        rDateString = new Integer (fYearUTC + 1).toString ();
        rYearFileName = rDataLogsHome + rDateString + "." +
                        rLocation + ".sla.xml";
        rSLAXML = new SLAXML (rProfile,
                              rLocation,
                              rYearFileName,
                              fYearUTC + 1,
                              UtilityCalendar.GetYearLength (fYearUTC + 1));
      }
      else
      {
        rYearFileName = rDataLogsHome + rDateString + "." +
                        rLocation + ".sla.xml";
        rSLAXML = new SLAXML (rProfile,
                              rLocation,
                              rYearFileName,
                              fYearUTC,
                              UtilityCalendar.GetYearLength (fYearUTC));
      }
    }

    if (null == rSLAXML)
      return;

    rSLAXML.populate ();

    // Results go into the entry at the profile's index, not into the entry chosen by setProfile.
    rStatusData = (StatusData)fStatusData.elementAt (rProfileIndex);

    rCurrentTimeUTC += (Monitor.GetTZOffset (rSLAXML.getTimezone ()) * 1000);

    // The day passed to getStatusForDay comes from a default-time-zone calendar set to now, not
    // from fDayOfYearUTC.
    rCalendar.setTime (new Date ());
    rDayOfYear = rCalendar.get (Calendar.DAY_OF_YEAR);
    for (int i = 0; i < fMonitorList.length; i++)
    {
      rRemoteStatus = rSLAXML.getStatusForDay (fMonitorList[i],
                                               rDayOfYear,
                                               true);
      // Status is stored under the location name reported by the SLA file, at the monitor's
      // position in fMonitorList.
      rStatusData.setRemoteStatus (rSLAXML.getLocation (),
                                   i,
                                   getWorstStatus (rRemoteStatus));
      rRemoteStatus = null;
    }
  }


  /**
   * Returns the largest value, starting from 0, and stops scanning once the maximum equals
   * Datalog.kFAILEDSTATUS. For example, {1, 3, 2} gives 3, and an empty array gives 0.
   */
  protected final int
  getWorstStatus
    (int[] rStatus)
  {
    int		rWorstStatus;
    int		rTempStatus;


    rWorstStatus = 0;
    for (int i = 0; i < rStatus.length; i++)
    {
      rTempStatus = rStatus[i];
      if (rTempStatus > rWorstStatus)
        rWorstStatus = rTempStatus;
      if (Datalog.kFAILEDSTATUS == rWorstStatus)
        break;
    }
    return rWorstStatus;
  }


  protected final void
  addLocation
    (String rLocation)
  {
    // The list is created on first use, and a location equal to one already held is not added
    // again.
    if (null == fLocations)
      fLocations = new Vector ();
    if (false == fLocations.contains (rLocation))
      fLocations.addElement (rLocation);
  }
}
