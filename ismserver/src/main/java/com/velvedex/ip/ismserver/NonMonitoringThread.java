package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Runs in place of the status threads when service monitoring is off. It loads the profiles, keeps
 * each profile's element counts from its XML, pulls the other locations' SLA files every hour, and
 * pulls again from locations that answered before their hour was done, since without a slave
 * thread no "SLA ready" notice can reach this server.
 */
public final class NonMonitoringThread extends StatusThread implements Serializable
{
    /** Pause before a location that answered too early is asked again. */
    private static final long kRETRYDELAY = 5L * 60L * 1000L;

    public NonMonitoringThread()
    {
        super();
        fSeparator = Monitor.GetSeparator();
        fMonitorList = Monitor.GetMonitorList();
        setTimeValues(new GregorianCalendar(TimeZone.getDefault()));
    }

    public void run()
    {
        try
        {
            ProfileData.LoadProfiles();
        }
        catch(Exception e)
        {
            UtilityErrorlog.Add("Unexpected error while loading profiles", e);
        }
        UtilityErrorlog.Add(new StringBuffer().append("").append(ProfileData.GetProfileCount()).append(" profiles loaded").toString(), 1);
        while(false == fStop)
        {
            try
            {
                GregorianCalendar now = new GregorianCalendar(TimeZone.getDefault());
                setTimeValues(now);
                ProfileData.SyncProfiles();
                XMLData.synchXMLFiles();
                refreshProfiles();
                // Same request as the hour status thread: every remote location's SLA file.
                Server.putRequest("Action=0&Profile=ALL&UTC=" + now.get(Calendar.HOUR_OF_DAY), true);
                removeOldProfiles();
                fEndTime = now.getTime().getTime();
                // Sleeps till the start of the next hour, waking every few minutes for late locations.
                long wake = fEndTime + ((59 - now.get(Calendar.MINUTE)) * 60 + (60 - now.get(Calendar.SECOND))) * 1000L;
                UtilityErrorlog.Add("Non monitoring thread completed at " + now.getTime() + ", sleeping till the next hour.", 1);
                while(false == fStop && System.currentTimeMillis() < wake)
                {
                    sleep(Math.min(kRETRYDELAY, Math.max(1L, wake - System.currentTimeMillis())));
                    retryLocations(now.get(Calendar.HOUR_OF_DAY));
                }
            }
            catch(InterruptedException e){ UtilityErrorlog.Add("Interruption during threadsleep", 3); }
            catch(Exception error){ UtilityErrorlog.Add("Unexpected internal server error.", error); }
        }
        UtilityErrorlog.Add("Non monitoring thread terminated ...", 1);
    }

    /**
     * Adds status data for a new profile, unless it already has some.
     */
    public void addProfile(String profileName)
    {
        if(-1 == getProfileIndex(profileName))
            fStatusData.addElement(new StatusData(profileName));
        if(false == fProfileList.contains(profileName))
            fProfileList.addElement(profileName);
    }

    /**
     * Rebuilds the profile list and takes each monitor's element count from the profile XML, as
     * there are no datalogs read in this mode.
     */
    private void refreshProfiles()
    {
        fProfileList.removeAllElements();
        String[] profiles = ProfileData.GetAllProfiles();
        if(null == profiles)
            return;
        for(int i=0; i<profiles.length; i++)
        {
            ProfileXML profileXML = ProfileData.GetProfileXML(profiles[i], this);
            if(null == profileXML)
                continue;
            addProfile(profiles[i]);
            StatusData statusData = (StatusData)fStatusData.elementAt(getProfileIndex(profiles[i]));
            for(int m=0; m<fMonitorList.length; m++)
                statusData.setNumberOfElements(m, profileXML.getNumberOfElements(fMonitorList[m]));
        }
    }

    private void retryLocations(int hour)
    {
        if(null == fLocations || fLocations.isEmpty())
            return;
        for(Enumeration e = fLocations.elements(); e.hasMoreElements();)
            Server.putRequest("Action=0&Profile=ALL&Location=" + e.nextElement() + "&UTC=" + hour, false);
        fLocations.removeAllElements();
    }

    private void setTimeValues(GregorianCalendar calendar)
    {
        fYearUTC = calendar.get(Calendar.YEAR);
        fDayOfYearUTC = calendar.get(Calendar.DAY_OF_YEAR);
        fYearLengthUTC = calendar.isLeapYear(fYearUTC) ? 366 : 365;
    }
}
