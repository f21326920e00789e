/*
 * Holds the ISM server's configuration as static fields and accessors, so every caller shares one
 * copy: monitor type lists, timezone settings, ports, log file locations and sizes, distribution
 * settings and loaded properties. Other code stores values through the Set methods and reads them
 * through the Get methods; no instance state is used. The monitor type lists come from
 * GUITemplateUtility, either lazily through the GetMonitorList variants or all at once through
 * initMonitorLists, which also derives the installed-monitor flags from any list stored earlier
 * with SetMonitors. CreateObjects must run before any timezone method, because those all delegate
 * to the TimezoneFile it creates. The path helpers build file names under the directory stored
 * with SetNChome.
 */
package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class contains values for the monitor types.
 */
public final class Monitor implements Serializable {

    /**
     * Number of monitor types, set only by initMonitorLists; it stays zero until that runs.
     */
    private static int kNUMBER;
    // @gui.description Maximum buffer size for reading from ISM
    private static final int kSTRINGBUFFERSIZE = 10000;
    // @gui.description Maximum size for a dat file directory
    private static final int kMAXDATALOGDIRLENGTH = 255;
    // @gui.description Separator for file paths etc.
    private static final char kSEPARATOR = System.getProperty("file.separator")
            .charAt(0);

    /**
     * Base directory for the SLA template, profile template and XSL upgrade paths; until SetNChome
     * is called it is null, and those paths then begin with the text "null".
     */
    private static String fNChome;

    // @gui.description the monitor type strings used in the configuration
    private static String[] kMONITORLIST;
    /**
     * Same names as kMONITORLIST but in uppercase, loaded with GetMonitorList(true).
     */
    private static String[] kMONITORLISTUC;
    /**
     * Step type list, which showMonitorPopUp offers instead of the monitor list when the action is
     * 36.
     */
    private static String[] kMONITORLISTTX;

    // @gui.description list of monitors actually installed on this ISM
    private static boolean[] fInstalledMonitors;

    /**
     * Before initMonitorLists this holds whatever SetMonitors stored; afterwards it holds only the
     * names also found in kMONITORLIST, in kMONITORLIST order, or all of kMONITORLIST when nothing
     * was stored.
     */
    public static String[] fInstalledMonitorList;

    private static int fArchitecture;

    private static int fMaxScreenSize;

    private static int fRefreshRate;

    // @gui.description The badge text.
    private static final String kBADGE = "Netcool";

    private static String fServerPageTitle;

    private static String fLoginPageTitle;

    private static Properties fOSProperties;

    private static Properties fProperties;

    private static boolean fSendEvents;

    /**
     * Six thresholds, each -1.0 until setSeverity replaces it; valid indexes are 0 to 5.
     */
    private static final double[] fSeverityThresholds = { -1.0, -1.0, -1.0,
            -1.0, -1.0, -1.0 };

    // @gui.description Values already seen by checkUnique
    private static long[] fUnique;

    /**
     * Next slot of fUnique to write and also how many slots checkUnique scans; it wraps back to 0
     * once it passes 999.
     */
    private static int fUniqueCounter;

    /**
     * Maps a location to a port; locations missing from the map, or the whole map being null, fall
     * back to fPort.
     */
    private static Hashtable fLocationHashtable;

    private static int fHourProfileInterval;

    private static int fCurrentProfileInterval;

    private static int fHourElementInterval;

    private static int fCurrentElementInterval;

    private static boolean fReuseWindows;

    private static int fPort;

    private static String fServerName;

    private static String fServerIPAddress;

    private static boolean fPasswordEncryption;

    private static String fBindIPAddress;

    private static int fSoTimeOut;

    private static long fLogFileSize; // maximum size of the log file

    private static boolean fAuthorisationRequired;

    private static boolean fServiceMonitoring;

    private static long fPopupTimeout; // stores the popup timeout value

    private static String fLocalTZ; // stores the local timezone ID

    private static int fLocalTZOffset; // stores the local timezone offset

    private static String[] fTZList;

    /**
     * Created by CreateObjects; while it is null, SetLocalTZ, GetTZString, GetAllTZ, GetTZOffset
     * and IsValidTZ throw NullPointerException.
     */
    private static TimezoneFile fTimezoneFile;

    private static String fCLFFile;

    private static long fCLFFileSize;

    private static String fAuditLogFile;

    private static long fAuditLogFileSize;

    private static int fPDPort;

    private static boolean fDistribution;

    private static int fPDFrequency;

    /**
     * Null means no restriction: isValidServer accepts every name and AuthoriseAllServers can
     * return true.
     */
    private static String[] fServersList;

    private static String fDistUser;

    private static String fDistPassword;

    private static int fMaxFormParameters;

    private static int fDynamicIDNumber;

    private static String fMonitoringInterval; // stores the monitoring interval

    private static String fStartingDay;

    private static int fSLAInterval; // stores the SLA interval

    private static String[] fXSLUpgradeSequence;

    private static boolean fPropagateActivationStatus;

    // Creates the timezone file object
    public static void CreateObjects() {
        fTimezoneFile = new TimezoneFile();
        return;
    }

    // Check if a string is a valid monitor type
    public static boolean Valid(String name) {
        // kMONITORLIST must already be loaded by initMonitorLists or GetMonitorList, and name must
        // not be null. The match ignores case, so "TRANSX" is valid when "transx" is in the list.
        for (int i = 0; i < kMONITORLIST.length; i++) {
            if (name.equalsIgnoreCase(kMONITORLIST[i])) {
                return true;
            }
        }
        return false;
    }

    public static int GetBufferSize() {
        return kSTRINGBUFFERSIZE;
    }

    public static int GetNumber() {
        return kNUMBER;
    }

    public static char GetSeparator() {
        return kSEPARATOR;
    }

    public static int GetDatalogDirLength() {
        return kMAXDATALOGDIRLENGTH;
    }

    public static int GetArchitecture() {
        return fArchitecture;
    }

    public static void SetArchitecture(int item) {
        fArchitecture = item;
    }

    public static String GetNChome() {
        return fNChome;
    }

    public static void SetNChome(String item) {
        fNChome = item;
        return;
    }

    public static long GetLogFileSize() {
        return fLogFileSize;
    }

    public static void setLogFileSize(long newSize) {
        fLogFileSize = newSize;
        return;
    }

    public static void SetMaxScreenSize(int item) {
        fMaxScreenSize = item;
    }

    public static int GetMaxScreenSize() {
        return fMaxScreenSize;
    }

    public static void SetRefreshRate(int item) {
        fRefreshRate = item;
    }

    public static int GetRefreshRate() {
        return fRefreshRate;
    }

    // Returns array of list monitor types
    public static String[] GetMonitorList() {
        // Loaded on first use and then kept until initMonitorLists reloads it.
        if (null == kMONITORLIST) {
            kMONITORLIST = GUITemplateUtility.GetMonitorList(false);
        }
        return kMONITORLIST;
    }

    // Returns array of list monitor types in uppercase string form
    public static String[] GetMonitorListUC() {
        if (null == kMONITORLISTUC) {
            kMONITORLISTUC = GUITemplateUtility.GetMonitorList(true);
        }
        return kMONITORLISTUC;
    }

    // Returns the TX list of monitor types
    public static String[] GetMonitorListTX() {
        if (null == kMONITORLISTTX) {
            kMONITORLISTTX = GUITemplateUtility.GetMonitorListTX(false);
        }
        return kMONITORLISTTX;
    }

    public static String GetBadge() {
        return kBADGE;
    }

    public static int GetIndex(String item) {
        // Uses kMONITORLIST directly, so the lists must be loaded before the first call.
        for (int i = 0; i < kMONITORLIST.length; i++) {
            if (kMONITORLIST[i].equalsIgnoreCase(item)) {
                return i;
            }
        }
        // After logging, an unknown type returns 0, the same index as the first monitor type, so
        // callers cannot tell a miss from a hit on index 0.
        UtilityErrorlog.Add("Monitor type " + item + " not found in list.", 3);
        return 0;
    }

    public static void initMonitorLists() {
        // All three lists are reloaded every time, replacing anything the lazy getters loaded.
        kMONITORLIST = GUITemplateUtility.GetMonitorList(false);
        kMONITORLISTUC = GUITemplateUtility.GetMonitorList(true);
        kMONITORLISTTX = GUITemplateUtility.GetMonitorListTX(false);

        kNUMBER = kMONITORLIST.length;

        // Flags run parallel to kMONITORLIST, with index i true when monitor i is installed;
        // showMonitorPopUp reads them by GetMonitorList position, so the two arrays must keep the
        // same order and length.
        fInstalledMonitors = new boolean[kMONITORLIST.length];
        // When no installed list was stored, every monitor counts as installed.
        if (null == fInstalledMonitorList) {
            // No installed list given: every monitor is installed
            for (int j = 0; j < kMONITORLIST.length; j++)
                fInstalledMonitors[j] = true;

            fInstalledMonitorList = kMONITORLIST;
        } else {
            // Names in the stored list that are not monitor types are dropped. For example, a
            // stored list {"a","x"} with monitor list {"a","b"} gives flags {true,false} and
            // installed list {"a"}.
            ArrayList array = new ArrayList();
            for (int j = 0; j < kMONITORLIST.length; j++) {
                if (UtilityStringFunction.ArrayContainsString(
                        fInstalledMonitorList, kMONITORLIST[j])) {
                    fInstalledMonitors[j] = true;
                    array.add(kMONITORLIST[j]);
                } else
                    fInstalledMonitors[j] = false;
            }
            // Replaces the stored list, so a second call to initMonitorLists filters the list that
            // was already filtered.
            fInstalledMonitorList = UtilityStringFunction.listToArray(array);
        }
    }

    public static String GetMonitorAtIndex(int index) {
        // No range check is made; an index outside the list throws ArrayIndexOutOfBoundsException.
        return kMONITORLIST[index];
    }

    public static void SetSendEvents(boolean item) {
        fSendEvents = item;
    }

    public static boolean GetSendEvents() {
        return fSendEvents;
    }

    public static void setSeverity(int index, double value) {
        // An index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        fSeverityThresholds[index] = value;
    }

    public static double[] GetSeverityThresholds() {
        // Returns the stored array itself, so writes by the caller change the shared thresholds.
        return fSeverityThresholds;
    }

    public static void SetJDBCProperties(Properties item) {
        fOSProperties = item;
        return;
    }

    public static Properties GetJDBCProperties() {
        return fOSProperties;
    }

    public static void SetProperties(Properties item) {
        fProperties = item;
        return;
    }

    public static String GetGraphBrand() {
        String defaultTitle = "Netcool service level reporting";
        String propertyName = "graphbrandtitle";

        // The default title is used only when no properties are loaded or the key is absent; a key
        // that is present but empty yields an empty title.
        if ((fProperties != null) && (fProperties.containsKey(propertyName))) {
            String title = fProperties.getProperty(propertyName);
            // getProperty yields null when the stored value is not a String, and that case becomes
            // an empty title.
            if (title == null)
                title = "";
            return title;
        }

        return defaultTitle;
    }

    public static boolean IsUsingHardDiskStorage() {
        String propertyName = "useharddiskstorage";
        boolean result = false;

        if ((fProperties != null) && (fProperties.containsKey(propertyName))) {

            String value = fProperties.getProperty(propertyName);

            // Only "true", ignoring case and surrounding whitespace, turns storage on; any other
            // value leaves the result false.
            if (value.trim().equalsIgnoreCase("true")) {
                result = true;
            }
        }

        return result;
    }

    public static Properties GetProperties() {
        return fProperties;
    }

    public static String GetProperty(String key) {
        if (null != fProperties) {
            // Null is returned when the key is absent or when no properties have been loaded.
            return fProperties.getProperty(key);
        }
        return null;
    }

    public static String GetSLAFileTemplate() {
        char seperate = GetSeparator();
        // With NChome "/opt/nc" and separator '/', this gives
        // "/opt/nc/ism/profiles/default/sla.xml".
        return (fNChome + seperate + "ism" + seperate + "profiles" + seperate
                + "default" + seperate + "sla.xml");
    }

    public static String GetProfileXMLTemplate() {
        char seperate = GetSeparator();
        return (fNChome + seperate + "ism" + seperate + "profiles" + seperate
                + "default" + seperate + "profile.xml");
    }

    public static void SetMonitors(String[] item) {
        fInstalledMonitorList = item;
    }

    public static boolean[] GetInstalledMonitors() {
        return fInstalledMonitors;
    }

    public static String[] GetInstalledMonitorList() throws
        CloneNotSupportedException {

        // The array clone gives the caller a separate array, so reordering or replacing its
        // entries does not touch the stored list; a null stored list throws NullPointerException
        // here.
        return (String[]) fInstalledMonitorList.clone();
    }

    public static String[] GetInstalledMonitorListUC() throws
        CloneNotSupportedException {

        // The uppercase conversion works on the copy, so the stored names keep their original
        // case.
        String[] monitors = (String[]) fInstalledMonitorList.clone();

        for (int i = 0; i < monitors.length; i++)
            monitors[i] = monitors[i].toUpperCase();
        return monitors;

    }

    /**
     * Remembers up to 1000 values in a ring and returns false when the value is already among the
     * slots below fUniqueCounter. After a wrap, slots at or above the counter are not scanned:
     * once 1000 values have been stored the counter is 0, so the next value is compared with
     * nothing and overwrites slot 0.
     */
    public static boolean checkUnique(long time) {

        // The first call allocates the ring, records the value and always returns true.
        if (null == fUnique) {
            fUnique = new long[1000];
            fUnique[0] = time;
            fUniqueCounter = 1;
            return true;
        }

        for (int i = 0; i < fUniqueCounter; i++) {

            if (fUnique[i] == time)
                return false;
        }

        fUnique[fUniqueCounter] = time;
        fUniqueCounter++;
        // Reaching 1000 resets the counter to 0, so the next new value overwrites slot 0.
        if (fUniqueCounter > 999)
            fUniqueCounter = 0;

        return true;
    }

    public static void AddPortForLocation(String location, int port) {

        // Hashtable holds objects, so the port is boxed before it is stored.
        Integer portInt = new Integer(port);

        if (null == fLocationHashtable) {
            fLocationHashtable = new Hashtable();
        }

        // Any earlier entry for the location is removed, so the port from the latest call wins; a
        // null location makes the Hashtable throw NullPointerException.
        if ( true == fLocationHashtable.containsKey(location)) {
            fLocationHashtable.remove(location);
        }

        fLocationHashtable.put(location, portInt);
    }

    public static int GetPortForLocation(String location) {

        // No location has been registered yet, so the general server port is used.
        if (null == fLocationHashtable) {
            return fPort;
        }
        
        if ( false == fLocationHashtable.containsKey(location) )
        {
            return fPort;
        } 
        else
        {
            Integer value = (Integer) fLocationHashtable.get(location);

            // Guards against a null entry by logging it and falling back to the general port.
            if (null == value) {
                UtilityErrorlog.Add("Null Integer in location Hashtable.", 3);
                return fPort;
            } else {
                return value.intValue();
            }
        }


    }

    public static void SetHourProfileInterval(int ms) {
        fHourProfileInterval = ms;
    }

    public static void SetCurrentProfileInterval(int ms) {
        fCurrentProfileInterval = ms;
    }

    public static void SetHourElementInterval(int ms) {
        fHourElementInterval = ms;
    }

    public static void SetCurrentElementInterval(int ms) {
        fCurrentElementInterval = ms;
    }

    public static int GetHourProfileInterval() {
        return fHourProfileInterval;
    }

    public static int GetCurrentProfileInterval() {
        return fCurrentProfileInterval;
    }

    public static int GetHourElementInterval() {
        return fHourElementInterval;
    }

    public static int GetCurrentElementInterval() {
        return fCurrentElementInterval;
    }

    // stores how long to wait for a response from the user before popups
    // timeout
    public static long GetPopupTimeout() {
        return fPopupTimeout;
    }

    public static void SetPopupTimeout(long timeout) {
        fPopupTimeout = timeout;
    }

    // Sets the local timezone used by the ISM and profiles
    public static void SetLocalTZ(String tz) {
        fLocalTZ = tz;
        // The offset is computed once here and cached, so it needs CreateObjects to have run and
        // does not follow later changes in the timezone file.
        fLocalTZOffset = GetTZOffset(tz);
    }

    // Returns the local timezone used by the ISM and profiles
    public static String GetLocalTZ() {
        return fLocalTZ;
    }

    // Returns the offset for the local timezone
    public static int GetLocalTZOffset() {
        return fLocalTZOffset;
    }

    public static String GetLocalTZString() {
        // Looks up the description of the stored local timezone ID through the same timezone file.
        return GetTZString(fLocalTZ);
    }

    public static void SetTZList(String[] tz) {
        fTZList = tz;
    }

    public static String[] GetTZList() {
        return fTZList;
    }

    public static String GetTZString(String ID) {
        return fTimezoneFile.getDescription(ID);
    }

    public static String[] GetAllTZ() {
        return fTimezoneFile.getAllTimezones();
    }

    public static int GetTZOffset(String ID) {
        return fTimezoneFile.getOffset(ID);
    }

    public static boolean IsValidTZ(String ID) {
        return fTimezoneFile.isValid(ID);
    }

    public static void SetReuseWindows(boolean item) {
        fReuseWindows = item;
    }

    public static boolean GetReuseWindows() {
        return fReuseWindows;
    }

    public static void SetPort(int port) {
        fPort = port;
    }

    public static int GetPort() {
        return fPort;
    }

    public static void SetServerName(String item) {
        fServerName = item;
        try {
            // The address is that of the local host and is not resolved from the name passed in;
            // any failure leaves it as an empty string.
            fServerIPAddress = InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            fServerIPAddress = "";
        }
    }

    public static String GetServerName() {
        return fServerName;
    }

    public static String getServerIPAddress() {
        return fServerIPAddress;
    }

    public static void SetPasswordEncryption(boolean value) {
        fPasswordEncryption = value;
    }

    public static boolean GetPasswordEncryption() {
        return fPasswordEncryption;
    }

    public static void SetBindIPAddress(String address) {
        fBindIPAddress = address;
    }

    public static String GetBindIPAddress() {
        return fBindIPAddress;
    }

    public static void SetServiceMonitoring(boolean value) {
        fServiceMonitoring = value;
    }

    public static boolean GetServiceMonitoring() {
        return fServiceMonitoring;
    }

    public static String GetMonitoringInterval() {
        return fMonitoringInterval;
    }

    public static void SetMonitoringInterval(String item) {
        fMonitoringInterval = item;
    }

    public static String GetStartingDay() {
        return fStartingDay;
    }

    public static void SetStartingDay(String item) {
        fStartingDay = item;
    }

    public static int GetSLAInterval() {
        return fSLAInterval;
    }

    public static void SetSLAInterval(int monSeconds) {
        fSLAInterval = monSeconds;
    }

    public static void SetSoTimeOut(int seconds) {
        fSoTimeOut = seconds;
    }

    public static int GetSoTimeOut() {
        return fSoTimeOut;
    }

    public static void SetServerPageTitle(String item) {
        fServerPageTitle = item;
    }

    public static String GetServerPageTitle() {
        return fServerPageTitle;
    }

    public static void SetLoginPageTitle(String item) {
        fLoginPageTitle = item;
    }

    public static String GetLoginPageTitle() {
        return fLoginPageTitle;
    }

    public static void SetCLFFile(String item) {
        fCLFFile = item;
        return;
    }

    public static String GetCLFFile() {
        return fCLFFile;
    }

    public static long GetCLFFileSize() {
        return fCLFFileSize;
    }

    public static void setCLFFileSize(long newSize) {
        fCLFFileSize = newSize;
        return;
    }

    // Store the location of the audit log file
    public static void SetAuditLogFile(String item) {
        fAuditLogFile = item;
        return;
    }

    // Retrieve the location of the audit log file
    public static String GetAuditLogFile() {
        return fAuditLogFile;
    }

    public static long GetAuditLogFileSize() {
        return fAuditLogFileSize;
    }

    public static void setAuditLogFileSize(long newSize) {
        fAuditLogFileSize = newSize;
        return;
    }

    public static void SetAuthorisationRequired(boolean item) {
        fAuthorisationRequired = item;
    }

    public static boolean IsAuthorisationRequired() {
        return fAuthorisationRequired;
    }

    public static void SetDistribution(boolean value) {
        fDistribution = value;
    }

    public static boolean isDistributionAllowed() {
        return fDistribution;
    }

    public static void SetPDPort(int value) {
        fPDPort = value;
    }

    public static int GetPDPort() {
        return fPDPort;
    }

    public static void SetPDFrequency(int value) {
        fPDFrequency = value;
    }

    public static int GetPDFrequency() {
        return fPDFrequency;
    }

    public static void setServerList(String[] names) {
        fServersList = names;
    }

    public static boolean AuthoriseAllServers() {
        // True only when distribution is enabled and no server list was set; isValidServer accepts
        // every name whenever the list is null, whatever the distribution setting.
        if ((true == fDistribution) && (null == fServersList)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isValidServer(String name) {

        if (fServersList == null) {
            return true;
        }

        for (int i = 0; i < fServersList.length; i++) {

            // The comparison is exact and case-sensitive, and a null entry in the list throws
            // NullPointerException.
            if ( true == fServersList[i].equals(name) ) {
                return true;
            }
        }
        return false;
    }

    public static void setDistributionUser(String user) {

        fDistUser = user;
    }

    public static String getDistributionUser() {

        return fDistUser;
    }

    public static void setDistributionPassword(String pass) {
        fDistPassword = pass;
    }

    public static String getDistributionPassword() {
        return fDistPassword;
    }

    // The maximum number of parameters in an HTML form that will be accepted
    // by the ISM.
    public static void SetMaxFormParameters(int max) {
        fMaxFormParameters = max;
    }

    public static int GetMaxFormParameters() {
        return fMaxFormParameters;
    }

    // The maximum number of ID's for dynamic tables
    public static void setMaxDynamicID(int max) {
        fDynamicIDNumber = max;
    }

    public static int getMaxDynamicID() {
        return fDynamicIDNumber;
    }

    // The sequence of the XSL Files
    public static String[] getXSLUpgradeSequence() {

        char seperate = GetSeparator();
        // The path ends with the separator, so each file name can be appended directly.
        String profileDefaultPath = GetNChome() + seperate + "ism" + seperate
                + "profiles" + seperate + "default" + seperate;
        String fileName;
        File baseDir = new File(profileDefaultPath);
        // Null is returned when the directory is missing or unreadable, unlike the empty array
        // returned when no file matches.
        if (false == baseDir.isDirectory() || false == baseDir.canRead()) {
            return null;
        }

        // listFiles can return null on an I/O error; the loop guard then skips the scan, and the
        // method returns an empty array.
        File[] files = baseDir.listFiles();
        // The TreeSet orders the full paths in natural String order, which sets the upgrade
        // sequence, and it collapses duplicate paths. Because the paths share a prefix, a name
        // starting "001" comes before one starting "002".
        Set fileSet = new TreeSet(); // Treeset to sort elements. 
        // Stops at the first missing file or name
        for (int ii = 0; files != null && ii < files.length
                && files[ii] != null && files[ii].getName() != null; ii++) {
            // After trimming, a name is kept only if it starts with "0", ends with ".xsl" and
            // contains the character with code 45.
            fileName = files[ii].getName().trim();

            // Add the xsl to the fileset
            if ((fileName.startsWith("0")) && (fileName.endsWith(".xsl"))
                    && (fileName.indexOf(45) != -1)) {
                fileSet.add( new StringBuffer().append(profileDefaultPath).
                             append(fileName).toString());
            } 
        }
        // Returns an empty array when the directory holds no matching file.
        return (String[]) fileSet.toArray(new String[fileSet.size()]);

    }
    
    public static boolean getPropagateActivationStatus()
    {
        return fPropagateActivationStatus;
    }
    
    public static void setPropagateActivationStatus(boolean value)
    {
        fPropagateActivationStatus = value;
    }
}
