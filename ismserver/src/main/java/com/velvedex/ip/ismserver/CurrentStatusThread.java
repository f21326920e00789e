/*
 * Background thread that repeatedly rebuilds each profile's current status from the datalog file
 * for the current day. run loads all profiles once, then repeats a cycle until fStop is set. Each
 * cycle syncs profiles and XML files, picks today's datalog file, sends each profile through
 * setStatus to fill its StatusData with per-monitor status, measurement time and element count,
 * and then removes old profiles. One Datalog and one CurrentStatusObject are reused across all
 * profiles and monitors, and fProfileList is rebuilt each cycle from the profiles that were
 * processed.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class CurrentStatusThread extends StatusThread implements Serializable
{
    /** Contains a copy of the monitor list. */
    private final String[] fMonitorList;
    /**
     * Scratch result shared by every monitor of every profile; setStatus resets it before each use
     * so no per-monitor object is created.
     */
    private final CurrentStatusObject fCSO;
    /**
    * Contains the name of the datalog file for the current day.
    */
    private String fCurrentFileName;
    public CurrentStatusThread()
    {
        super();
        UtilityFlag.SetCurrentStatusThreadRunning(true);
        // Captured once, so the monitor order fixed here is the column order used in every
        // StatusData for the life of the thread.
        fMonitorList = Monitor.GetMonitorList();
        fCSO = new CurrentStatusObject();
    }

    public void run()
    {
        long start = 0;
        long end = 0;
        long wait = 0;
        // Load profiles ....
        start = new Date().getTime();
        try
        {
            ProfileData.LoadProfiles();
        }
        catch(Exception e)
        {
            UtilityErrorlog.Add("Unexpected error while loading profiles",e);
        }
        end = new Date().getTime();
        // Profile loading runs once before the loop, and its failure is only logged, so the cycles
        // still start with whatever profiles were loaded.
        UtilityErrorlog.Add(new StringBuffer().append("").append(ProfileData.GetProfileCount()).append(" profiles loaded in ").append(end - start).append(" milliseconds").toString(), 1);
        Datalog datalog = new Datalog();
        while(false == fStop)
        {
            // An exception not handled further down is logged by the catch below and the loop goes
            // on; because the sleep is then skipped, the next cycle starts at once.
            try
            {
                UtilityErrorlog.Add(new StringBuffer().append("Current status starting at ").append(new Date()).toString(), 1);
                start = new Date().getTime();
                // Get list of current profiles
                ProfileData.SyncProfiles();
                // Synchronise xml files
                XMLData.synchXMLFiles();
                // This ensures that the datalog is read from the most recent file
                setDatalogFileName();
                //Generate status data from each Profile's datalog
                datalog.setCurrentFileName(fCurrentFileName);
                startProcessingDatalogs(datalog);
                // Removes old profiles from the current status data
                removeOldProfiles();
                System.gc();
                end = new Date().getTime();
                // Cycles are paced to start about every 300000 ms: a cycle taking 120000 ms sleeps
                // 180000 ms and logs 180 seconds, while one taking 300000 ms or more does not
                // sleep.
                wait = end-start;
                UtilityErrorlog.Add(new StringBuffer().append("Current status thread completed at ").append(new Date()).append(" (UTC), sleeping for  ").append(wait < 300000L ? (300000L - wait)/1000 : 0).append(" seconds.").toString(), 1);
                UtilityFlag.SetCurrentStatusThreadRunning(false);
                if(wait < 300000L)
                    try{ sleep(300000L - wait); }
                    catch(InterruptedException e){ UtilityErrorlog.Add("Interruption during threadsleep", e); }
                wait=0;
            }
            catch(Exception error){ UtilityErrorlog.Add("Unexpected internal server error.", error); }
        }
        UtilityErrorlog.Add("Current status thread terminated ...", 1);
    }

    private void startProcessingDatalogs(Datalog datalog)
    {
        int i = 0;
        String errorMessage = null;
        String[] profiles = null;
        int profileInterval = Monitor.GetCurrentProfileInterval();
        // Cleared first so the list holds only the profiles handled in this cycle, in processing
        // order.
        fProfileList.removeAllElements();
        try
        {
            profiles = ProfileData.GetAllProfiles(true);
            if(null != profiles)
                for(int j=0; j<profiles.length; j++)
                {
                    datalog.initialise(profiles[j]);
                    setStatus(profiles[j], datalog);
                    fProfileList.addElement(profiles[j]);
                    // Pauses between profiles for the configured interval; an interruption only
                    // cuts that pause short.
                    try{ sleep(profileInterval);}
                    catch(InterruptedException ie){}
                }
        }
        catch(NullPointerException e)
        {
            errorMessage = "Internal error in CurrentStatusThread.startProcessingDatalogs()";
            UtilityErrorlog.Add(errorMessage,e);
        }
        catch(SecurityException e)
        {
            errorMessage = "Internal error in CurrentStatusThread.startProcessingDatalogs()";
            UtilityErrorlog.Add(errorMessage, e);
        }
        datalog = null;
    }

    private void setStatus(String name, Datalog datalog)
    {
        StatusData statusData = null;
        int status = 0;
        int index = 0;
        int numberOfElements = 0;
        String errorMessage = null;
        ProfileXML profileXML = ProfileData.GetProfileXML(name, this);
        if(null == profileXML)
        {
            errorMessage = new StringBuffer().append("Unable to find ProfileXML for profile ").append(name).append(" in current status thread").toString();
            UtilityErrorlog.Add(errorMessage, 3);
            return;
        }

        // A profile with no StatusData yet gets a new entry appended; otherwise the existing entry
        // is updated in place.
        index = getProfileIndex(name);
        if(-1 == index)
        {
            UtilityErrorlog.Add(new StringBuffer().append("Adding current StatusData for profile ").append(name).toString(), 1);
            statusData = new StatusData(name);
            fStatusData.addElement(statusData);
        }
        else
        {
            statusData = (StatusData)fStatusData.elementAt(index);
            UtilityErrorlog.Add(new StringBuffer().append("Setting current StatusData for profile ").append(name).toString(), 1);
        }
        // Get the status of each monitor.
        for(int i=0; i<fMonitorList.length; i++)
        {
            // Reset before each monitor so that, if setCurrentStatus leaves the fields unset, they
            // read 0 rather than the previous monitor's values.
            fCSO.setStatus(0);
            fCSO.setTime(0);
            numberOfElements = datalog.setCurrentStatus(fMonitorList[i], fCSO, profileXML);
            // The monitor's position i in fMonitorList is its slot in the StatusData.
            statusData.setStatus(i,fCSO.getStatus());
            statusData.setLastMeasured(i, fCSO.getTime());
            statusData.setNumberOfElements(i, numberOfElements);
        }
    }

    public void addProfile(String profileName)
    {
        // Appends without checking for an existing entry for the same name.
        StatusData statusData = new StatusData(profileName);
        fStatusData.addElement(statusData);
        fProfileList.addElement(profileName);
    }

    private void setDatalogFileName()
    {
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getDefault());
        // Calendar.MONTH counts from 0, so the +1 gives the month number as usual, for example
        // March gives 2 + 1 = 3.
        fCurrentFileName = UtilityCalendar.BuildFileName(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH) + 1, gc.get(Calendar.DAY_OF_MONTH));
        UtilityErrorlog.Add(new StringBuffer().append("Setting current datalog file to ").append(fCurrentFileName).toString(), 1);
    }
}
