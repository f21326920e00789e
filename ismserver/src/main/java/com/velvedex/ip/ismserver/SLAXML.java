package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * This class accesses the SLA file. Each instance of this Class relates to a
 * single file.
 * <p>
 * 
 * The class assumes a fixed schema for the verified file.
 * 
 * 
 */

public final class SLAXML extends ObjectXML implements Serializable {
    private String fProfile;
    private String fFileName; // name of the sla file
    /**
     * Each array below holds one list per monitor, at the position Monitor.GetIndex gives. Within
     * a monitor, each list has one entry per sla element in document order.
     */
    private ArrayList fSLAStringsUTC[]; // status strings for each instance
    private ArrayList fSLAStringsLT[]; // status strings for each instance
    private ArrayList fFileNames[]; // file names
    private ArrayList fServer[]; // servers
    private ArrayList fPoll[]; // polls
    private ArrayList fDescription[]; // descriptions
    /**
     * These six lists are filled only for elements with exactly two threshold classifications, so
     * they can be shorter than the lists above.
     */
    private ArrayList fFPF[];
    private ArrayList fMPF[];
    private ArrayList fGPF[];
    private ArrayList fFPM[];
    private ArrayList fMPM[];
    private ArrayList fGPM[];
    private final int fYear;
    /**
     * Length of the arrays returned by getWorstStatusForYear, one position per character of a
     * status string.
     */
    private final int fSLAStringLength;
    private boolean fCorrupt;

    /**
     * Construct a SLAXML object for a given file name.
     * <p>
     * 
     * If the sla file does not exist then the SLA file template is parsed
     * instead and its root attributes are initialised. If the file is not
     * valid an upgrade is attempted.
     * <p>
     * 
     * Use the finalize method to relinquish resources used by this object.
     * <p>
     * 
     */

    public SLAXML(String pProfile, String pLocation, String pFileName,
            int pYear, int pSLAStringLength) {
        super(pFileName);

        fSLAStringLength = pSLAStringLength;
        fYear = pYear;
        fFileName = pFileName;
        File hFile = new File(pFileName);
        fProfile = pProfile;
        boolean hNewFile = false;
        fCorrupt = false;
        char hSeparator = Monitor.GetSeparator();

        // The root attributes are set further down only in this case, so an existing file keeps
        // its own profile, location and timezone.
        if (false == hFile.exists()) {
            // No sla file yet, so start from the template.
            hFile = new File(Monitor.GetSLAFileTemplate());
            hNewFile = true;
        }

        setXMLSchemaSourceFile(UtilityXML.kSLASCHEMA);
        parseXMLFile(hFile);

        if (false == fWellFormed) {
            UtilityErrorlog.Add("Could not access SLA file : " + hFile,
                    3);
            fCorrupt = true;
            // Returning here leaves every per-monitor list array null, which finalize allows for.
            // Callers must check isCorrupt before any other use.
            return;
        }

        if (null == fDocument || false == fValid) {
            // if we dont have a document then this file may be old and need to
            // be upgraded.
            UtilityErrorlog.Add("Upgrading SLA file : " + hFile,
                    1);
            // The backup name is the text of the given path from its last separator onward, and
            // the backup runs before upgrade changes anything.
            backup(pFileName.substring(pFileName.lastIndexOf(hSeparator)));
            upgrade(UtilityXML.kSLAXSLT);
            // The file is parsed again after the upgrade and all three checks are repeated, since
            // only a fresh parse shows whether the upgraded file is well formed and valid.
            parseXMLFile(hFile);
            if (null == fDocument || false == fValid || false == fWellFormed) {
                // The upgrade failed so post a message to the error log and
                // return.
                UtilityErrorlog.Add("Corrupted SLA file : " + hFile,
                        3);
                fCorrupt = true;
                return;
            }
            UtilityErrorlog.Add("SLA file : " + hFile + " successfully upgraded", 1);
        }

        // Now that we know we have a valid file we can get the root element.
        fRootElement = fDocument.getDocumentElement();
        // hNewFile is true only when the template was parsed.
        if (true == hNewFile) {
            // intialise the element data.
            UtilityXML.SetAttributeValue(fRootElement, "profile",
                    pProfile);
            UtilityXML.SetAttributeValue(fRootElement, "location",
                    pLocation);
            UtilityXML.SetAttributeValue(fRootElement,
                    "timezone", Monitor.GetLocalTZ());
        }

        // Each array holds Monitor.GetNumber() lists, one per monitor, and all of them stay empty
        // until populate runs.
        fSLAStringsUTC = new ArrayList[Monitor.GetNumber()];
        fSLAStringsLT = new ArrayList[Monitor.GetNumber()];
        fFileNames = new ArrayList[Monitor.GetNumber()];
        fServer = new ArrayList[Monitor.GetNumber()];
        fPoll = new ArrayList[Monitor.GetNumber()];
        fDescription = new ArrayList[Monitor.GetNumber()];
        fFPF = new ArrayList[Monitor.GetNumber()];
        fMPF = new ArrayList[Monitor.GetNumber()];
        fGPF = new ArrayList[Monitor.GetNumber()];
        fFPM = new ArrayList[Monitor.GetNumber()];
        fMPM = new ArrayList[Monitor.GetNumber()];
        fGPM = new ArrayList[Monitor.GetNumber()];
        for (int i = 0; i < Monitor.GetNumber(); i++) {
            fSLAStringsUTC[i] = new ArrayList();
            fSLAStringsLT[i] = new ArrayList();
            fFileNames[i] = new ArrayList();
            fServer[i] = new ArrayList();
            fPoll[i] = new ArrayList();
            fDescription[i] = new ArrayList();
            fFPF[i] = new ArrayList();
            fMPF[i] = new ArrayList();
            fGPF[i] = new ArrayList();
            fFPM[i] = new ArrayList();
            fMPM[i] = new ArrayList();
            fGPM[i] = new ArrayList();
        }
    }

    /**
     * Populate the SLAXML object with the data contained in the file.
     * <p>
     * 
     * The elements are identified by the given monitor as follows :
     * <p>
     * <DL compact>
     * <DT>root/SYSTEMMONITOR/</DT>
     * <DD>elements defined for the system monitor</DD>
     * <DT>root/APACHE/</DT>
     * <DD>elements defined for the apache monitor</DD>
     * </DL>
     * <p>
     * The data for the elements is read into several lists.
     * <p>
     * 
     * This method returns true if the values were successfully read into the
     * lists, false if the object is corrupt or the element for a monitor is
     * missing from the SLA file.
     */
    public final boolean populate() {
        // A corrupt object never allocated its lists, so it must stop here before touching them.
        if (true == fCorrupt) {
            return false;
        }
        Element hElement = null;
        Element[] hSLAElements = null;
        Element[] hThreshClassif = null;
        if (null == fRootElement) {
            return false;
        }

        String[] hMonitors = Monitor.GetMonitorList();

        // Slot i is filled from the i-th name of GetMonitorList, while every getter reads slot
        // Monitor.GetIndex(name), so both must give the same position for a monitor. The lists are
        // only appended to, so a second call adds every element again.
        for (int i = 0; i < hMonitors.length; i++) {
            hElement = UtilityXML.GetElementByTagName(fRootElement,
                    hMonitors[i]);
            // Returning here leaves the monitors before this one already filled, so a false result
            // does not mean the lists are empty.
            if (null == hElement) {
                return false;
            }

            // Get a list of all the subelements and loop round the array.
            hSLAElements = UtilityXML.GetAllSubElements(hElement);
            for (int j = 0; j < hSLAElements.length; j++) {
                String hValue = UtilityXML.GetSubElementValue(hSLAElements[j],
                        "filename");
                fFileNames[i].add(hValue);

                hValue = UtilityXML.GetSubElementValue(hSLAElements[j],
                        "server");
                fServer[i].add(hValue);

                hValue = UtilityXML.GetSubElementValue(hSLAElements[j],
                        "poll");
                fPoll[i].add(hValue);

                hValue = UtilityXML.GetSubElementValue(hSLAElements[j],
                        "description");
                fDescription[i].add(hValue);

                hValue = UtilityXML.GetSubElementValue(hSLAElements[j],
                        "statusutc");
                fSLAStringsUTC[i].add(hValue);
                
                hValue = UtilityXML.GetSubElementValue(hSLAElements[j],
                        "statuslt");
                fSLAStringsLT[i].add(hValue);

                hThreshClassif = UtilityXML.GetAllSubElements(hSLAElements[j],
                        "thresholdclassification");
                // When an element does not have exactly two threshold classifications, only the
                // log entry is written. The element's file name, server, poll, description and
                // status strings are already stored, but the six percentage lists get no entry for
                // it. From then on, their indices for this monitor no longer line up with those of
                // fFileNames.
                if ((null == hThreshClassif) || (hThreshClassif.length != 2)) {
                    /**
                     * if the number of members in hThreshClassif isnt 2 then
                     * the sla file is corrupt...inform user through error log
                     */
                    UtilityErrorlog.Add("SLA file is corrupt for profile "
                            + fProfile, 3);
                } else {
                    // Classification 0 feeds the lists ending in F and classification 1 those
                    // ending in M. addElement writes the "failed" classification first and the
                    // "marginal" one second, and this reading relies on that document order.
                    hValue = UtilityXML.GetSubElementValue(hThreshClassif[0],
                            "failedpercent");
                    fFPF[i].add(hValue);

                    hValue = UtilityXML.GetSubElementValue(hThreshClassif[0],
                            "marginalpercent");
                    fMPF[i].add(hValue);

                    hValue = UtilityXML.GetSubElementValue(hThreshClassif[0],
                            "goodpercent");
                    fGPF[i].add(hValue);

                    hValue = UtilityXML.GetSubElementValue(hThreshClassif[1],
                            "failedpercent");
                    fFPM[i].add(hValue);

                    hValue = UtilityXML.GetSubElementValue(hThreshClassif[1],
                            "marginalpercent");
                    fMPM[i].add(hValue);

                    hValue = UtilityXML.GetSubElementValue(hThreshClassif[1],
                            "goodpercent");
                    fGPM[i].add(hValue);
                }
            }
        }

        return true;
    }

    public final String[] getFileNames(String pMonitor) {
        int hI = Monitor.GetIndex(pMonitor);
        return UtilityStringFunction.listToArray(fFileNames[hI]);
    }

    public final String[] getSLAStringsUTC(String pMonitor) {
        int hI = Monitor.GetIndex(pMonitor);
        return UtilityStringFunction.listToArray(fSLAStringsUTC[hI]);
    }

    public final String[] getSLAStringsLT(String pMonitor) {
        int hI = Monitor.GetIndex(pMonitor);
        return UtilityStringFunction.listToArray(fSLAStringsLT[hI]);
    }

    public final String[] getServer(String pMonitor) {
        int hI = Monitor.GetIndex(pMonitor);
        return UtilityStringFunction.listToArray(fServer[hI]);
    }

    public final String[] getPoll(String pMonitor) {
        int hI = Monitor.GetIndex(pMonitor);
        return UtilityStringFunction.listToArray(fPoll[hI]);
    }

    public final String[] getDescription(String pMonitor) {
        int hI = Monitor.GetIndex(pMonitor);
        return (String[]) fDescription[hI]
                .toArray(new String[fDescription[hI].size()]);
    }

    public final String[] getFPF(String pMonitor) {
        int hI = Monitor.GetIndex(pMonitor);
        return UtilityStringFunction.listToArray(fFPF[hI]);
    }

    public final String[] getMPF(String pMonitor) {
        int hI = Monitor.GetIndex(pMonitor);
        return UtilityStringFunction.listToArray(fMPF[hI]);
    }

    public final String[] getGPF(String pMonitor) {
        int hI = Monitor.GetIndex(pMonitor);
        return UtilityStringFunction.listToArray(fGPF[hI]);
    }

    public final String[] getFPM(String pMonitor) {
        int hI = Monitor.GetIndex(pMonitor);
        return UtilityStringFunction.listToArray(fFPM[hI]);
    }

    public final String[] getMPM(String pMonitor) {
        int hI = Monitor.GetIndex(pMonitor);
        return UtilityStringFunction.listToArray(fMPM[hI]);
    }

    public final String[] getGPM(String pMonitor) {
        int hI = Monitor.GetIndex(pMonitor);
        return UtilityStringFunction.listToArray(fGPM[hI]);
    }

    /**
     * Return a 2D array containing the SLA Percentages for the given monitor.
     * <p>
     * 
     * The array is of the format [num of sla elements][columns].
     */
    public final String[][] getSLAPercentages(String pMonitor) {
        int hI = Monitor.GetIndex(pMonitor);
        // The row count comes from fGPM, so rows follow the percentage lists, not fFileNames.
        // Columns 0 to 2 hold the failed, marginal and good percent of the first classification,
        // and columns 3 to 5 hold the same for the second.
        String[][] hReturn = new String[fGPM[hI].size()][6];

        String[] hFPF = UtilityStringFunction.listToArray(fFPF[hI]);
        String[] hMPF = UtilityStringFunction.listToArray(fMPF[hI]);
        String[] hGPF = UtilityStringFunction.listToArray(fGPF[hI]);
        String[] hFPM = UtilityStringFunction.listToArray(fFPM[hI]);
        String[] hMPM = UtilityStringFunction.listToArray(fMPM[hI]);
        String[] hGPM = UtilityStringFunction.listToArray(fGPM[hI]);

        for (int j = 0; j < hReturn.length; j++) {
            hReturn[j][0] = hFPF[j];
            hReturn[j][1] = hMPF[j];
            hReturn[j][2] = hGPF[j];
            hReturn[j][3] = hFPM[j];
            hReturn[j][4] = hMPM[j];
            hReturn[j][5] = hGPM[j];
        }
        return hReturn;
    }

    /**
     * Expects the same six-column layout that getSLAPercentages returns, and every row needs at
     * least six entries. Only the in-memory lists for this monitor are replaced; the XML document
     * is not touched.
     */
    public final void setSLAPercentages(String pMonitor, String[][] pValues) {
        int hI = Monitor.GetIndex(pMonitor);
        // update fFPF etc with the values in values.
        ArrayList hFPF = new ArrayList();
        ArrayList hMPF = new ArrayList();
        ArrayList hGPF = new ArrayList();
        ArrayList hFPM = new ArrayList();
        ArrayList hMPM = new ArrayList();
        ArrayList hGPM = new ArrayList();

        for (int i = 0; i < pValues.length; i++) {
            hFPF.add(pValues[i][0]);
            hMPF.add(pValues[i][1]);
            hGPF.add(pValues[i][2]);
            hFPM.add(pValues[i][3]);
            hMPM.add(pValues[i][4]);
            hGPM.add(pValues[i][5]);
        }

        fFPF[hI] = hFPF;
        fMPF[hI] = hMPF;
        fGPF[hI] = hGPF;
        fFPM[hI] = hFPM;
        fMPM[hI] = hMPM;
        fGPM[hI] = hGPM;
    }

    /**
     * Set the UTC sla status strings for the given monitor.
     * <p>
     * 
     * The values specified in pStatus is not checked for validity hence if the
     * length of the string is incorrect then the method will still carry on
     * setting values.
     */
    public final void setSLAStringsUTC(String pMonitor, String[] pStatus) {
        Element hParent = null;
        if (null == fRootElement) {
            return;
        }

        // The tag is looked up in lower case here, while populate and removeElement use the
        // monitor name as given.
        hParent = UtilityXML.GetElementByTagName(fRootElement, pMonitor.toLowerCase());
        if (null == hParent) {
            UtilityErrorlog.Add("Could not get sla parent element for monitor "
                            + pMonitor, 3);
            return;
        }

        Element[] hElements = UtilityXML.GetAllSubElements(hParent);
        // Entry i goes to sla element i, so the counts must match. On a mismatch, neither the
        // document nor the in-memory list changes.
        if (hElements.length != pStatus.length) {
            UtilityErrorlog.Add("SLA file is corrupt for monitor " + pMonitor
                            + " and profile " + fProfile, 3);
            return;
        }

        Text hText = null;
        for (int i = 0; i < hElements.length; i++) {
            hText = fDocument.createTextNode(pStatus[i]);
            UtilityXML.SetSubElementValue(hElements[i],
                    "statusutc", pStatus[i], hText);
        }

        int hI = Monitor.GetIndex(pMonitor);
        // Keeps the in-memory strings in step with the document, so getStatusForDay and
        // getWorstStatusForYear see the new values without another populate.
        fSLAStringsUTC[hI] = UtilityStringFunction.arrayToList(pStatus);
        hParent = null;
        hElements = null;
        hText = null;
    }

    /**
     * Set the LOCALTIME sla status strings for the given monitor.
     * <p>
     * 
     * The values specified in pStatus is not checked for validity hence if the
     * length of the string is incorrect then the method will still carry on
     * setting values.
     */
    public final void setSLAStringsLT(String pMonitor, String[] pStatus) {
        Element hParent = null;
        if (null == fRootElement) {
            return;
        }

        hParent = UtilityXML.GetElementByTagName(fRootElement, pMonitor.toLowerCase());
        if (null == hParent) {
            UtilityErrorlog.Add("Could not get sla parent element for monitor "
                            + pMonitor, 3);
            return;
        }

        Element[] hElements = UtilityXML.GetAllSubElements(hParent);
        // Same rule as for the UTC strings: one entry per sla element, and nothing changes on a
        // mismatch.
        if (hElements.length != pStatus.length) {
            UtilityErrorlog.Add("SLA file is corrupt for monitor " + pMonitor
                            + " and profile " + fProfile, 3);
            return;
        }

        Text hText = null;
        for (int i = 0; i < hElements.length; i++) {
            hText = fDocument.createTextNode(pStatus[i]);
            UtilityXML.SetSubElementValue(hElements[i],
                    "statuslt", pStatus[i], hText);
        }

        int hI = Monitor.GetIndex(pMonitor);
        // Keeps the local time strings in step with the document.
        fSLAStringsLT[hI] = UtilityStringFunction.arrayToList(pStatus);
        hParent = null;
        hElements = null;
        hText = null;
    }
    
    /**
     * <p>
     * This method sets the value for the SLA element given. It also sets the
     * server, poll, description and the switching percentages for the good,
     * marginal and fail thresholds.
     * <p>
     * 
     * Length of the values String[] is not checked that hence it must conform
     * to the specification in the sla file.
     */
    public final void setSLAElementData(String pMonitor, int pElementNum,
            String[] pValues) {
        // pValues needs at least nine entries. Entry 0 is the server, 1 the poll and 2 the
        // description. Entries 3 to 5 are the failed, marginal and good percent of the failed
        // classification, and 6 to 8 are the same for the marginal classification. Only the
        // document changes; the lists read by the getters are left as they were.
        if (null == fRootElement) {
            System.out.println("Root element is null");
            return;
        }

        Element hParent = UtilityXML.GetElementByTagName(fRootElement, pMonitor.toLowerCase());
        if (null == hParent) {
            UtilityErrorlog.Add("Could not get sla parent element for monitor "
                    + pMonitor, 3);
            return;
        }

        Element hElement = UtilityXML.GetSubElementAt(hParent, pElementNum);
        Element hThreshFailed = UtilityXML.GetSubElementAt(hElement, 1,
                "thresholdclassification");
        Element hThreshMarginal = UtilityXML.GetSubElementAt(hElement, 2,
                "thresholdclassification");
        if ((null == hElement) || (null == hThreshFailed)
                || (null == hThreshMarginal)) {
            UtilityErrorlog.Add("Could not get sla element ",
                    3);
            return;
        }

        hParent = null;
        Text hText = null;
                
        hText = fDocument.createTextNode(pValues[0]);
        UtilityXML.SetSubElementValue(hElement, "server",
                pValues[0], hText);

        hText = fDocument.createTextNode(pValues[1]);
        UtilityXML.SetSubElementValue(hElement, "poll",
                pValues[1], hText);

        hText = fDocument.createTextNode(pValues[2]);
        UtilityXML.SetSubElementValue(hElement, "description",
                pValues[2], hText);

        hText = fDocument.createTextNode(pValues[3]);
        UtilityXML.SetSubElementValue(hThreshFailed, "failedpercent",
                pValues[3], hText);

        hText = fDocument.createTextNode(pValues[4]);
        UtilityXML.SetSubElementValue(hThreshFailed, "marginalpercent",
                pValues[4], hText);

        hText = fDocument.createTextNode(pValues[5]);
        UtilityXML.SetSubElementValue(hThreshFailed, "goodpercent",
                pValues[5], hText);

        hText = fDocument.createTextNode(pValues[6]);
        UtilityXML.SetSubElementValue(hThreshMarginal, "failedpercent",
                pValues[6], hText);

        hText = fDocument.createTextNode(pValues[7]);
        UtilityXML.SetSubElementValue(hThreshMarginal, "marginalpercent",
                pValues[7], hText);

        hText = fDocument.createTextNode(pValues[8]);
        UtilityXML.SetSubElementValue(hThreshMarginal, "goodpercent",
                pValues[8], hText);

        hText = null;
        hThreshFailed = null;
        hThreshMarginal = null;
        hElement = null;
    }

    /**
     * Add an element for the given monitor.
     * <p>
     */
    public final void addElement(String pMonitor, String[] pValues,
            String pFileName, String pStatusUTC, String pStatusLT) {
        // pValues uses the same nine-entry layout as setSLAElementData. The new element is added
        // to the document only; the in-memory lists do not gain an entry.
        if (null == fRootElement) {
            return;
        }

        Element hParent = null;
        
        hParent = UtilityXML.GetElementByTagName(fRootElement, pMonitor.toLowerCase());
        Element hSLAElement = fDocument.createElement("slaelement");
        Element hThreshFail = fDocument
                .createElement("thresholdclassification");
        Element hThreshMarg = fDocument
                .createElement("thresholdclassification");
        UtilityXML.SetAttributeValue(hThreshFail, "status",
                "failed");
        UtilityXML.SetAttributeValue(hThreshMarg, "status",
                "marginal");

        // get the sub elements
        Element hFileNameElement = fDocument
                .createElement("filename");
        Element hServerElement = fDocument
                .createElement("server");
        Element hPollElement = fDocument.createElement("poll");
        Element hDescrElement = fDocument.createElement("description");
        Element hStatUTCElement = fDocument.createElement("statusutc");
        Element hStatLTElement = fDocument.createElement("statuslt");
        Element hFailElementF = fDocument
                .createElement("failedpercent");
        Element hMargElementF = fDocument
                .createElement("marginalpercent");
        Element hGoodElementF = fDocument
                .createElement("goodpercent");
        Element hFailElementM = fDocument
                .createElement("failedpercent");
        Element hMargElementM = fDocument
                .createElement("marginalpercent");
        Element hGoodElementM = fDocument
                .createElement("goodpercent");

        Text hText = null;
        UtilityXML.SetNodeValue(hFileNameElement, pFileName, fDocument.createTextNode(pFileName));
        
        hText = fDocument.createTextNode(pValues[0]);
        UtilityXML.SetNodeValue(hServerElement, pValues[0], hText);

        hText = fDocument.createTextNode(pValues[1]);
        UtilityXML.SetNodeValue(hPollElement, pValues[1], hText);

        hText = fDocument.createTextNode(pValues[2]);
        UtilityXML.SetNodeValue(hDescrElement, pValues[2], hText);

        UtilityXML.SetNodeValue(hStatUTCElement, pStatusUTC, fDocument.createTextNode(pStatusUTC));
        
        UtilityXML.SetNodeValue(hStatLTElement, pStatusLT, fDocument.createTextNode(pStatusLT));

        hText = fDocument.createTextNode(pValues[3]);
        UtilityXML.SetNodeValue(hFailElementF, pValues[3], hText);

        hText = fDocument.createTextNode(pValues[4]);
        UtilityXML.SetNodeValue(hMargElementF, pValues[4], hText);

        hText = fDocument.createTextNode(pValues[5]);
        UtilityXML.SetNodeValue(hGoodElementF, pValues[5], hText);

        hText = fDocument.createTextNode(pValues[6]);
        UtilityXML.SetNodeValue(hFailElementM, pValues[6], hText);

        hText = fDocument.createTextNode(pValues[7]);
        UtilityXML.SetNodeValue(hMargElementM, pValues[7], hText);

        hText = fDocument.createTextNode(pValues[8]);
        UtilityXML.SetNodeValue(hGoodElementM, pValues[8], hText);

        // Children are added in the order that populate reads them: the six value elements, then
        // the failed classification before the marginal one.
        UtilityXML.AddElement(hSLAElement, hFileNameElement);
        UtilityXML.AddElement(hSLAElement, hServerElement);
        UtilityXML.AddElement(hSLAElement, hPollElement);
        UtilityXML.AddElement(hSLAElement, hDescrElement);
        UtilityXML.AddElement(hSLAElement, hStatUTCElement);
        UtilityXML.AddElement(hSLAElement, hStatLTElement);
        UtilityXML.AddElement(hThreshFail, hFailElementF);
        UtilityXML.AddElement(hThreshFail, hMargElementF);
        UtilityXML.AddElement(hThreshFail, hGoodElementF);
        UtilityXML.AddElement(hThreshMarg, hFailElementM);
        UtilityXML.AddElement(hThreshMarg, hMargElementM);
        UtilityXML.AddElement(hThreshMarg, hGoodElementM);
        UtilityXML.AddElement(hSLAElement, hThreshFail);
        UtilityXML.AddElement(hSLAElement, hThreshMarg);
        UtilityXML.AddElement(hParent, hSLAElement);

        hParent = null;
        hDescrElement = null;
        hFailElementF = null;
        hFailElementM = null;
        hFileNameElement = null;
        hGoodElementF = null;
        hGoodElementM = null;
        hMargElementF = null;
        hMargElementM = null;
        hPollElement = null;
        hServerElement = null;
        hSLAElement = null;
        hStatUTCElement = null;
        hThreshFail = null;
        hThreshMarg = null;
        hText = null;
    }

    /**
     * Remove pElementNUm from the list for pMonitor.
     */
    public final void removeElement(String pMonitor, int pElementNum) {
        Element hParent = UtilityXML.GetElementByTagName(fRootElement, pMonitor);
        if (null == hParent) {
            UtilityErrorlog.Add(
                    "Cannot find parent element in sla file for monitor " + pMonitor + ".", 3);
            return;
        }

        // Only the document changes; the in-memory lists still hold the removed element's entries.
        UtilityXML.RemoveSubElementAt(hParent, pElementNum);
    }

    /**
     * Return an int array containing the statuses for each sla clause. Take the
     * given day number and locate the status in the appropiate string.
     * <p>
     * 
     * If a string is shorter than pDay then it is reported as corrupt and a
     * status of 0 is used for it.
     */

    public final int[] getStatusForDay(String pMonitor, int pDay, boolean pUTC) {
        Integer hToInt = null; // use to get string to int value
        int hI = 0;
        int hStringLength = 0;
        int[] hReturn = null;
        String hDaysStatus = null;

        hI = Monitor.GetIndex(pMonitor);

        ArrayList hList = null; // points to the relevant status strings
        if (true == pUTC) {
            hReturn = new int[fSLAStringsUTC[hI].size()];
            hList = fSLAStringsUTC[hI];
        } else {
            hReturn = new int[fSLAStringsLT[hI].size()];
            hList = fSLAStringsLT[hI];
        }

        hI = 0;
        Iterator hItor = hList.iterator();
        while (hItor.hasNext()) {
            hDaysStatus = (String) hItor.next();
            hStringLength = hDaysStatus.length();
            try {
                // Days are counted from 1, so pDay must be 1 or more. A status string shorter than
                // pDay gives status 0 for that clause instead of an exception.
                if (pDay > hStringLength) {
                    // remember that days start from 1 and list index starts
                    // from 0.
                    UtilityErrorlog.Add("Status string " + (hI + 1)
                            + " is corrupt for monitor " + pMonitor + " and "
                            + "profile " + fProfile, 3);
                    hReturn[hI] = 0;
                    hI++;
                    continue;
                }

                // below checks to see if we are checking for the last element
                // since this would be the status for the month.
                if (pDay == hStringLength) {
                    // convert the last status
                    hToInt = Integer.valueOf(hDaysStatus.substring(pDay - 1));
                } else {
                    // convert the status for this day
                    hToInt = Integer.valueOf(hDaysStatus.substring(pDay - 1,
                            pDay));
                }

                hReturn[hI] = hToInt.intValue();
            } catch (NumberFormatException e) {
                UtilityErrorlog.Add("Status string " + (hI + 1)
                        + " is corrupt for monitor " + pMonitor + " and "
                        + "profile " + fProfile, 3);
                hReturn[hI] = 0;
            }
            hI++;
        }
        
        hDaysStatus = null;
        hItor = null;
        hList = null;
        hToInt = null;

        return hReturn;
    }

    /**
     * pUTC selects the UTC status strings, otherwise the local time strings
     * are used.
     * <p>
     * 
     * Get the WorstStatus for any monitor currently being managed by this
     * object.
     */
    public final int[] getWorstStatusForYear(boolean pUTC) {
        String[] hMonitors = Monitor.GetMonitorList();
        // Each position keeps the highest status found across all monitors, starting from 0.
        // Monitor results [1, 0, 3] and [2, 0, 1] give [2, 0, 3].
        int[] hReturn = new int[fSLAStringLength];
        int[] hH = null;

        for (int i = 0; i < hReturn.length; i++) {
            hReturn[i] = 0; // initialise
        }

        for (int i = 0; i < hMonitors.length; i++) {
            hH = getWorstStatusForYear(hMonitors[i], pUTC);
            setWorst(hH, hReturn);
        }

        return hReturn;
    }

    /**
     * Return an int[] containing the worst status values of the SLA clauses
     * for the given monitor.
     * <p>
     * 
     * pUTC selects the UTC status strings, otherwise the local time strings
     * are used.
     * <p>
     * 
     * Each character of a status string specifies a status for one position.
     * <p>
     * 
     */
    public final int[] getWorstStatusForYear(String pMonitor, boolean pUTC) {
        int hI = Monitor.GetIndex(pMonitor);
        // Each position keeps the highest status across all of this monitor's status strings. A
        // monitor with no strings gives all zeros.
        int[] hReturn = new int[fSLAStringLength];
        ArrayList hItemsList = null;

        for (int i = 0; i < hReturn.length; i++) {
            hReturn[i] = 0; // initialise
        }

        if (true == pUTC) {
            hItemsList = fSLAStringsUTC[hI];
        } else {
            hItemsList = fSLAStringsLT[hI];
        }

        Iterator hItor = hItemsList.iterator();
        while (hItor.hasNext()) {
            setWorst(convertSLAString((String) hItor.next()), hReturn);
        }
        
        hItor = null;
        hItemsList = null;
        
        return hReturn;
    }

    private void setWorst(int[] pValues, int[] pWorst) {
        // The loop runs over pValues, so pWorst must be at least as long. A status string longer
        // than fSLAStringLength would run past the end of pWorst, while shorter strings only
        // affect their leading positions.
        for (int i = 0; i < pValues.length; i++) {
            if (pValues[i] > pWorst[i]) {
                pWorst[i] = pValues[i];
            }
        }
    }

    private int[] convertSLAString(String pString) {
        int[] hReturn = new int[pString.length()];
        char[] hStatus = pString.toCharArray();
        if (hStatus.length > fSLAStringLength) {
            UtilityErrorlog.Add("Cannot convert SLA String, incorrect length",
                    3);
            return new int[fSLAStringLength];
        }

        // '0' to '3' map to their own value and any other character maps to 0, so "13x2" becomes
        // [1, 3, 0, 2].
        for (int i = 0; i < hReturn.length; i++) {
            switch (hStatus[i]) {
                case '0':
                    hReturn[i] = 0;
                    break;
                case '1':
                    hReturn[i] = 1;
                    break;
                case '2':
                    hReturn[i] = 2;
                    break;
                case '3':
                    hReturn[i] = 3;
                    break;
                default:
                    hReturn[i] = 0;
                    break;
            }
        }
        
        hStatus = null;

        return hReturn;
    }

    /*
     * Get the profile string that this object is managing.
     */
    public final String getProfile() {
        return fProfile;
    }

    /**
     * Get the location attribute in the xml tree.
     */
    public final String getLocation() {
        // Without a root element an empty string is returned rather than null.
        if (null == fRootElement) {
            return "";
        }
        return UtilityXML.GetAttributeValue(fRootElement,
                "location");
    }

    /**
     * Returns the timezone based on the value in the xml file.
     */
    public final String getTimezone() {
        if (null == fRootElement) {
            return "";
        }
        return UtilityXML.GetAttributeValue(fRootElement,
                "timezone");
    }

    /**
     * Return the year to which this object relates.
     */
    public final int getYear() {
        return fYear;
    }

    /**
     * Determine if this object is corrupt after the object has been
     * constructed. If the sla file passed in the constructor could not be
     * accessed or no longer conformed to the required schema after an
     * attempted update then this method will return true.
     * <p>
     * 
     * If the object is corrupt after construction then it must only be used for
     * destruction.
     */
    public final boolean isCorrupt() {
        return fCorrupt;
    }

    public final void finalize() throws Throwable {
        super.finalize();
        fRootElement = null;
        fDocument = null;
        fProfile = null;
        fFileName = null;

        // This is null when the constructor returned early for a corrupt file. Checking only the
        // UTC slot is enough, because the constructor fills all twelve arrays in the same loop and
        // nothing here stores a null list.
        if (null != fSLAStringsUTC) {
            for (int i = 0; i < fSLAStringsUTC.length; i++) {
                if (null != fSLAStringsUTC[i]) {
                    fSLAStringsUTC[i].clear();
                    fSLAStringsUTC[i] = null;
                    fSLAStringsLT[i].clear();
                    fSLAStringsLT[i] = null;
                    fFileNames[i].clear();
                    fFileNames[i] = null;
                    fServer[i].clear();
                    fServer[i] = null;
                    fPoll[i].clear();
                    fPoll[i] = null;
                    fDescription[i].clear();
                    fDescription[i] = null;
                    fFPF[i].clear();
                    fFPF[i] = null;
                    fMPF[i].clear();
                    fMPF[i] = null;
                    fGPF[i].clear();
                    fGPF[i] = null;
                    fFPM[i].clear();
                    fFPM[i] = null;
                    fMPM[i].clear();
                    fMPM[i] = null;
                    fGPM[i].clear();
                    fGPM[i] = null;
                }
            }
        }
    }
    
    /**
     * Backup the file with the specified name.
     * 
     * If the backup is unsuccessful a message will be written to the
     * errorlog and the method will return false.
     * 
     * @return true if backup was successful.
     */
    public final boolean backup(String pName) {
        char hSep = Monitor.GetSeparator();
        String hDirPath = null;

        hDirPath = Monitor.GetNChome() + hSep + "ism" + hSep + "datalogs"
                + hSep + fProfile + hSep + "obsolete";

        File hDir = new File(hDirPath);
        // mkdir creates only the last directory, so the datalogs directory for the profile must
        // already exist, or false is returned.
        if (false == hDir.exists()) {
            if (false == hDir.mkdir()) {
                UtilityErrorlog.Add("Could not create directory : " + hDir);
                return false;
            }
        }

        if (false == UtilityFileFunction.MoveFile(fXMLFileName, hDirPath + hSep
                + pName)) {
            UtilityErrorlog.Add("Could not backup sla file: " + fXMLFileName);
            return false;
        }
        
        return true;
    }
    
    public final void setProfile(String pProfile) {
        // Only the profile attribute in the document changes, and the file is written at once.
        // fProfile, which getProfile, backup and the log messages use, keeps the value given at
        // construction.
        fRootElement = fDocument.getDocumentElement();
        
        UtilityXML.SetAttributeValue(fRootElement, "profile", pProfile);
        writeXMLFile();
    }
}
