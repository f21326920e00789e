/*
 * Loads one monitoring profile's XML document into memory and writes edits back to both the DOM
 * and the profile file. createXMLDocument parses the file, then fills, in a fixed order,
 * per-monitor lists of EntryObjects, the step lists of each transaction, the location objects, the
 * contact details and the per-monitor template entries built from the default elements. Each
 * mutator edits the matching DOM element and the matching in-memory list together, and keeps
 * 1-based line numbers in step with element positions. writeToFile saves the document and records
 * its timestamp for hasChanged. When this server is the first (master) location, writeToFile also
 * queues an update request for the other locations.
 */
package com.velvedex.ip.ismserver;

import com.velvedex.ip.ismserver.encryption.ProfileEncryption;

import java.io.File;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Uses document, root element, file, validity and lock state that it inherits from ObjectXML;
 * every accessor that reads fRootElement returns an empty result until createXMLDocument or
 * setDetails has set it.
 */
public final class ProfileXML extends ObjectXML implements Serializable {

    /**
     * Set when loading fills in a missing datalogpath attribute, or through setUpdateProfile;
     * createXMLDocument then saves the document once, without remote requests, and clears the
     * flag.
     */
    private boolean fUpdateXML = false;

    /**
     * Profile name: the base name of the XML file, and the value sent in log messages and in
     * requests to other locations.
     */
    protected String fProfile;

    /**
     * Chooses between the active and the inactive profile directory; addLocationObject also uses
     * it as the starting value of every monitoring slot of a new location.
     */
    private volatile boolean fActive;

    /**
     * Set by getMonitoringPeriods when a local location has monitoring periods and none of them is
     * "all days, all hours"; cleared again by setAllMonitoringHours.
     */
    private volatile boolean fIsMonitoringHoursSet;

    /**
     * Directory that holds the profile file, built as NChome/ism/profiles/active or
     * NChome/ism/profiles/inactive; rebuilt by setActive.
     */
    private volatile String fXMLDirPath;

    /**
     * Result of the last paged getEntryObjects call: true only when entries remain after the
     * returned range.
     */
    private boolean fMoreEntryObjects;

    /**
     * One list per monitor, indexed by Monitor.GetIndex; list position p holds the entry whose
     * line number, and element position among its siblings, is p+1.
     */
    private List[] fEntryObjects;

    /**
     * Per-monitor lists of the partial datalog file names of entries removed with multi set; a
     * slot stays null until its first such removal.
     */
    private List[] fDeletedEntryList;

    /**
     * Template entry for each monitor, built from its default element; a slot is null when the
     * profile has no default element for that monitor.
     */
    private EntryObject fDefaultEntryObjects[];

    /**
     * One list per transaction, in the order of the transx entries; each list holds the step
     * EntryObjects plus an empty-string placeholder for each child that is not a step, so list
     * positions match child positions.
     */
    private List fTransactionStepEntryObjects;

    /**
     * Locations of the profile in document order; the first one is the master location that
     * isMaster and writeToFile rely on.
     */
    private List fLocationObjects;

    /**
     * Values of the contact element's children, with the ^" escapes turned back into plain quotes.
     */
    private String[] fContactDetails;

    /**
     * Day names by row index of the 7 x 96 monitoring arrays; Sunday is row 0 unless the
     * constructor switches to the Monday-first order.
     */
    String fDays[] = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    /**
     * Monday-first day order, swapped into fDays when the configured starting day is "Mon", which
     * moves Sunday to row 6.
     */
    final String fDaysFromMonday[] = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    /**
     * File timestamp in milliseconds, captured when fXMLFile is built and after each successful
     * write; hasChanged compares it with the file on disk.
     */
    private volatile long fLastModified;

    /**
     * Constructor
     */
    public ProfileXML(String profileName, boolean active) {

        EntryObject temp[] = null;

        char sep = Monitor.GetSeparator();

        fProfile = profileName;

        fActive = active;

        //Initialise locking (only applies to a single thread)
        fLocked = false;

        // Set the XML directory path
        String state;

        // The activity flag picks the subdirectory; the same rule is repeated in setActive.
        if (true == active) {
            state = "active";
        } else {
            state = "inactive";
        }

        // The null check comes first so that a missing starting-day setting keeps the Sunday-first
        // order instead of failing.
        if ((Monitor.GetStartingDay() != null)
                && (Monitor.GetStartingDay().equals("Mon"))) {
            fDays = fDaysFromMonday;
        }

        // Sets the profile schema on the superclass before any parse, so that later parses of this
        // profile have the schema in place.
        super.setXMLSchemaSourceFile(UtilityXML.kPROFILESCHEMA);

        // With separator '/', an active profile gets the directory NChome/ism/profiles/active, and
        // createFile appends /<name>.xml to it.
        fXMLDirPath = Monitor.GetNChome() + sep + "ism" + sep + "profiles" + sep + state;

        temp = null;
    }

    /**
     * Create a new xml profile from the default profile template.
     */
    public final boolean create() {

        boolean result = false;

        // The template path comes from the Monitor configuration, not from this profile's own
        // directory.
        String templatePath = Monitor.GetProfileXMLTemplate();

        // Parses the template into fDocument; this instance's fXMLFile has not yet been pointed at
        // the profile path at this stage.
        parseXMLFile(new File(templatePath));

        // Fails if the template could not be parsed or was not valid; nothing is written in that
        // case.
        if ((fDocument == null) || (false == fValid)) {
            UtilityErrorlog.Add("Error parsing the default profile.xml template", 3);
            return false;
        }

        UtilityErrorlog.Add("Successfully parsed default profile template", 0);

        // Points fXMLFile at the profile's own path, so the following write stores the parsed
        // template there as the new profile file.
        createFile();

        // The one-argument-free write also asks for remote propagation, but that only happens when
        // this server is the master location with more than one location.
        result = writeToFile();

        if (false == result) {
            return false;
        }

        // Rebuilds the file handle and captures the timestamp of the newly written file.
        createFile();

        return true;
    }

    /**
     * Returns the XMLDocument for this profile.
     *
     * @return fDocument
     */
    public final Document getXmlDocument() {
        return this.fDocument;
    }

    /**
     * Parses the profile's xml file.
     *
     * @return true if a valid document was parsed
     */
    public final boolean parseXMLDocument() {

        // Replaces the per-monitor arrays with arrays of null slots, so entries from an earlier
        // load are dropped; unlike createXMLDocument, this method does not fill them.
        fEntryObjects = new ArrayList[Monitor.GetNumber()];

        fDeletedEntryList = new ArrayList[Monitor.GetNumber()];

        // fXMLFile must point at this profile's file before the parse.
        createFile();

        parseXMLFile();

        if (fDocument == null || (false == fValid)) {
            return (false);
        }

        return true;
    }

    /**
     * Sets xml details
     */
    public final void setDetails() {

        // Sets only the root element, the contact details and an empty location list; the entry
        // lists stay as parseXMLDocument left them.
        fRootElement = fDocument.getDocumentElement();
        setContactDetails();
        fLocationObjects = new ArrayList();
    }

    /**
     * Adds a location object to the in memory location
     */
    public final void addLocationObjectToMemory(LocationObject newLocationObject) {

        // Creates the list on first use so locations can be added before any load; only memory
        // changes, not the DOM, the line number or the hashcode.
        if (fLocationObjects == null) {
            fLocationObjects = new ArrayList();
        }

        fLocationObjects.add(newLocationObject);
    }

    /**
     * Parses the xml document for the profile. Upgrades and deletes if
     * unsuccessful.
     *
     * @return true if successful
     */
    public final boolean createXMLDocumentWithDelete() {

        String xslUpgradeSequenceArray[] = null;

        // The first attempt uses the document as it is; the flags it leaves behind choose between
        // deleting and upgrading.
        if (false == createXMLDocument()) {

            // Deletes the profile when no upgrade was requested and the document was valid; a
            // failed validation, or setEntryObjects flagging a missing monitor element, leads to
            // the XSL upgrade path instead.
            if ((true != fUpgrade) && (false != fValid)) {

                Profile.delete(fProfile, fActive);

                return false;

            } else {

                UtilityErrorlog.Add("Upgrading Profile " + fProfile, 1);

                UtilityErrorlog.Add("Backing up Profile " + fProfile, 1);

                // The backup is taken before any stylesheet is applied; if it fails the method
                // gives up without deleting the profile.
                if (false == Profile.backup(fProfile, fActive)) {
                    UtilityErrorlog.Add("Failed to backup profile " + fProfile, 3);
                    return false;
                }

                // A null sequence means the stylesheets are not available, and the profile is
                // deleted because it cannot be loaded as it is.
                xslUpgradeSequenceArray = Monitor.getXSLUpgradeSequence();

                if (null == xslUpgradeSequenceArray) {
                    UtilityErrorlog.Add("Missing xsl files, cannot upgrade profile " + fProfile, 3);
                    Profile.delete(fProfile, fActive);
                    return false;
                }

                // Stylesheets are applied in order, and any failed step deletes the profile. With
                // three stylesheets the order is upgrade 0, reload, upgrade 1, reload, upgrade 2,
                // then the checked reload after the loop.
                for (int i = 0; i < xslUpgradeSequenceArray.length; i++) {

                    if (false == upgrade(xslUpgradeSequenceArray[i])) {
                        UtilityErrorlog.Add("failed to upgrade profile " + fProfile, 3);
                        Profile.delete(fProfile, fActive);
                        return false;
                    }

                    // create new document for upgraded xsl
                    if (i < (xslUpgradeSequenceArray.length - 1)) {
                        createXMLDocument();
                    }
                }

                // create new document for last upgraded xsl
                if (false == createXMLDocument()) {

                    UtilityErrorlog.Add("failed to upgrade profile " + fProfile, 3);

                    Profile.delete(fProfile, fActive);

                    return (false);
                }

                // Clears the upgrade request so later loads take the normal path.
                fUpgrade = false;

                UtilityErrorlog.Add("Profile " + fProfile + " Successfully upgraded", 1);
            }
        }

        return (true);
    }

    /**
     * Parses the xml document for the profile.
     *
     * @return true if successful
     */
    public final boolean createXMLDocument() {

        String message;

        // Resets the per-monitor arrays so a reload never mixes old and new entries.
        fEntryObjects = new ArrayList[Monitor.GetNumber()];

        fDeletedEntryList = new ArrayList[Monitor.GetNumber()];

        // Rebuilds fXMLFile, which also refreshes fLastModified, so hasChanged compares against
        // the file that is about to be parsed.
        createFile();

        parseXMLFile();

        // A document that is missing, not well formed or not valid is rejected before any element
        // is read.
        if ((fDocument == null) || (false == fWellFormed) || (false == fValid)) {

            message = "Cannot parse profile " + fProfile + ".";

            // The current message is set only when it is still empty, so the first and most
            // specific failure stays the one reported; the same pattern recurs throughout the
            // class.
            if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                UtilityErrorlog.setCurrentMessage(message);
            }

            UtilityErrorlog.Add(message, 3);

            return (false);
        }

        try {

            // The order matters: the transaction steps need the transx entries and their hashcodes
            // that setEntryObjects has just built, and the template entries come last.
            fRootElement = fDocument.getDocumentElement();

            if (false == setEntryObjects()) {
                message = "Cannot load entry objects for profile " + fProfile + ".";
                if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                    UtilityErrorlog.setCurrentMessage(message);
                }
                UtilityErrorlog.Add(message, 3);
                return false;
            }

            if (false == setTransactionSteps()) {
                message = "Cannot load transaction steps for profile " + fProfile + ".";
                if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                    UtilityErrorlog.setCurrentMessage(message);
                }
                UtilityErrorlog.Add(message, 3);
                return false;
            }

            if (false == setLocationObjects()) {
                message = "Cannot load location objects for profile " + fProfile + ".";
                if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                    UtilityErrorlog.setCurrentMessage(message);
                }
                UtilityErrorlog.Add(message, 3);
                return false;
            }

            if (false == setContactDetails()) {
                message = "Cannot load contact details for profile " + fProfile + ".";
                if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                    UtilityErrorlog.setCurrentMessage(message);
                }
                UtilityErrorlog.Add(message, 3);
                return false;
            }

            if (false == setDefaultEntryObjects()) {
                message = "Cannot load default entry objects for profile " + fProfile + ".";
                if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                    UtilityErrorlog.setCurrentMessage(message);
                }
                UtilityErrorlog.Add(message, 3);
                return false;
            }
        } catch (Exception e) {
            String errorMessage = "Could not create XML object for profile: " + fProfile + ". Exception: " + e;
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            UtilityErrorlog.Add("ERROR=> " + sw.toString(), 0);
            if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                UtilityErrorlog.setCurrentMessage(errorMessage);
            }
            UtilityErrorlog.Add(errorMessage, 3);
            return false;
        }

        // Populating may have written new datalogpath attributes into the DOM; these are saved
        // once, locally, without sending update requests to the other locations.
        if (true == fUpdateXML) {
            writeToFile(false);
            fUpdateXML = false;
        }

        return true;
    }

    /**
     * Creates a local xml file pointer.
     */
    protected final void createFile() {

        String path = null;

        char sep = Monitor.GetSeparator();

        // For a profile named web in NChome/ism/profiles/active, the path becomes
        // NChome/ism/profiles/active/web.xml with the platform separator.
        path = fXMLDirPath + sep + fProfile + ".xml";

        fXMLFile = new File(path);

        // java.io.File.lastModified returns 0 for a file that does not exist, so a new profile
        // starts with a timestamp of 0.
        fLastModified = fXMLFile.lastModified();
    }

    /**
     * Creates the template EntryObject for each monitor from the profile's
     * default elements.
     *
     * @return true if successful
     */
    public final boolean setDefaultEntryObjects() {

        String monitor = null;

        Element default_element = null;

        // One slot per configured monitor, in Monitor index order, so getDefaultEntryObject can
        // use Monitor.GetIndex directly.
        fDefaultEntryObjects = new EntryObject[Monitor.GetNumber()];

        monitor = null;

        for (int i = 0; i < fDefaultEntryObjects.length; i++) {

            monitor = Monitor.GetMonitorAtIndex(i);

            default_element = getDefaultElement(monitor);

            // A missing default element is not a failure here: the slot becomes null, and
            // getDefaultElement has already logged it.
            if (null == default_element) {
                fDefaultEntryObjects[i] = createEmptyEntryObject(monitor);
                continue;
            }

            fDefaultEntryObjects[i] = new EntryObject(monitor, fProfile);

            // Passing isDefault as true skips the datalogpath handling, so template entries never
            // change the DOM.
            if (false == populateEntryObject(fDefaultEntryObjects[i], default_element, monitor, true)) {
                String message = "Could not load default " + monitor + " monitor from profile  " + fProfile;
                if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                    UtilityErrorlog.setCurrentMessage(message);
                }
                UtilityErrorlog.Add(message, 3);
                return false;
            }
        }

        monitor = null;

        return true;
    }

    /**
     * Returns a template EntryObject to the calling object
     */
    public final EntryObject getDefaultEntryObject(String monitor) {

        // Valid only after setDefaultEntryObjects has run; it can return null for a monitor
        // without a default element.
        int index = Monitor.GetIndex(monitor);

        return fDefaultEntryObjects[index];
    }

    /**
     * Retrieve the default element child node for the specified monitor.
     */
    protected final Element getDefaultElement(String monitor) {

        Element parentElement = null;

        String monitorDefault = null;

        Element default_element = null;

        Element[] filteredChildNodes = null;

        if (null == fRootElement) {
            return null;
        }

        // For the monitor HTTP the wrapper tag is defaulthttp.
        monitorDefault = "default" + monitor.toLowerCase();

        parentElement = UtilityXML.GetElementByTagName(fRootElement, monitorDefault);

        if (null == parentElement) {
            UtilityErrorlog.Add("Cannot find default element for profile " + fProfile + " and monitor " + monitor + ".",
                    3);
            return null;
        }

        filteredChildNodes = null;

        // The element chosen under the wrapper is the template that setDefaultEntryObjects reads
        // and that addEntryObjectToFile and addTransactionEntryObject clone.
        default_element = UtilityXML.GetSubElement(parentElement);

        return default_element;
    }

    /**
     * Function to populate each monitor's EntryObjects in an internal
     * ArrayList and to set the members for each EntryObject for the profile.
     *
     * @return true if successful
     */
    private boolean setEntryObjects() {

        String message;

        Element parentElement = null;

        String monitor = null;

        if (null == fRootElement) {

            message = "Cannot find root element for profile " + fProfile + ".";

            if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                UtilityErrorlog.setCurrentMessage(message);
            }

            UtilityErrorlog.Add(message, 3);

            return false;
        }

        monitor = null;

        // Loads every configured monitor in index order; the first monitor that fails stops the
        // whole load.
        for (int i = 0; i < fEntryObjects.length; i++) {

            monitor = Monitor.GetMonitorAtIndex(i);

            parentElement = UtilityXML.GetElementByTagName(fRootElement, monitor);

            if (parentElement == null) {
                String message2 = "Cannot find parent element for profile " + fProfile + " and monitor " + monitor + ".";

                if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                    UtilityErrorlog.setCurrentMessage(message2);
                }

                UtilityErrorlog.Add(message2, 3);

                // A missing monitor element is taken as a sign of an older profile layout: the
                // flag makes createXMLDocumentWithDelete try the XSL upgrade instead of deleting
                // the profile.
                fUpgrade = true;

                return false;
            }

            // The overload returns null if any single element fails, so one bad entry fails the
            // whole profile.
            fEntryObjects[i] = getEntryObjects(parentElement, monitor);

            if (fEntryObjects[i] == null) {
                String message3 = "Cannot load monitor " + monitor + " in profile " + fProfile + ".";

                if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                    UtilityErrorlog.setCurrentMessage(message3);
                }

                UtilityErrorlog.Add(message3, 3);
                return false;
            }

            parentElement = null;
            monitor = null;
        }

        return true;
    }

    /**
     * Function to retrieve and set object details for a single element.
     *
     * @return true if successful
     */
    private boolean populateEntryObject(EntryObject object, Element child, String monitor, boolean isDefault) {

        Object[] values = null;

        boolean result = false;

        Element[] children = null;

        Element fields = null;

        Element[] classification = null;

        long hashcode = 0L;

        // Set Fields
        fields = UtilityXML.GetElementByTagName(child, monitor.toLowerCase() + "fields");

        if (fields == null) {
            UtilityErrorlog.Add("No node in test named " + monitor.toLowerCase() + "fields", 0);
            return false;
        }

        // Set thresholdClassifications (SLAs)
        ThresholdSLA SLA = new ThresholdSLA();

        // Exactly two threshold filters are built, so the element must have at least two
        // thresholdclassification children.
        ThresholdFilter sla_filters[] = new ThresholdFilter[2];

        classification = UtilityXML.GetElementsByTagName(child, "thresholdclassification");

        if (classification == null) {
            UtilityErrorlog.Add("No thresholdclassification node in test for monitor " + monitor.toLowerCase(), 0);
            return false;
        }

        ThresholdFilter m_sla_filter = null;

        String SLA_elements[] = null;

        DiscreteValueSLA DVC_SLA = null;

        // The current time in milliseconds serves as the entry's change stamp; editing methods
        // replace it with a fresh one.
        hashcode = System.currentTimeMillis();

        children = UtilityXML.GetAllSubElements(fields);

        // Returns the values of all field children, with the values marked as encrypted decrypted.
        String[] fieldValues = ProfileEncryption.getAllFieldsDecrypted(children);

        MonitorPool monitorPool = MonitorPool.getInstance();

        // The decrypted fields hold one value more than the monitor's field count
        if (fieldValues.length - 1 != monitorPool.getMonitor(monitor).getNumberOfFields()) {
            UtilityErrorlog.Add("FieldValues " + Integer.toString(fieldValues.length - 1) + " != "
                    + Integer.toString(monitorPool.getMonitor(monitor).getNumberOfFields())
                    + " monitor number of fields " + monitor.toLowerCase(), 0);
            return false;
        }

        // Field values are stored with quotes written as ^" (setElementFromEntryObject writes them
        // that way), so they are turned back into plain quotes here.
        object.setFieldValues(UtilityStringFunction.ReplaceString(fieldValues, "^\"", "\""), false);

        // Each filter gets its index, failed, marginal and good percentages, in the order that
        // getThresholdSLAElements returns.
        for (int i = 0; i < sla_filters.length; i++) {
            SLA_elements = null;
            m_sla_filter = null;

            SLA_elements = getThresholdSLAElements(classification[i]);

            if (SLA_elements.length != 3) {
                UtilityErrorlog.Add("SLAelements length is not 3 but " + Integer.toString(SLA_elements.length), 0);
                return false;
            }

            m_sla_filter = new ThresholdFilter(i);

            m_sla_filter.setValues(SLA_elements[0], SLA_elements[1], SLA_elements[2]);

            sla_filters[i] = m_sla_filter;

            SLA_elements = null;

            m_sla_filter = null;
        }

        classification = null;

        SLA.setThresholdFilters(sla_filters);

        // Set discreteValuesClassifications (DVCs)
        if (false == monitor.equalsIgnoreCase("transx")) {

            Element[] discretevalue_element = UtilityXML.GetElementsByTagName(child, "discretevalueclassification");

            DVC_SLA = new DiscreteValueSLA(monitor);

            ArrayList dvc_groups = new ArrayList();

            DiscreteValueGroup m_dvc_group = null;

            DiscreteValueFilter m_dvc_filter = null;

            String DVC_elements[] = null;

            // Next internal group id, shared by groups that get an automatic id and groups that
            // are matched by a numeric id.
            int id = 0;

            for (int i = 0; i < discretevalue_element.length; i++) {

                DVC_elements = null;

                m_dvc_filter = null;

                DVC_elements = getDiscreteValueSLAElements(discretevalue_element[i]);

                if (DVC_elements.length < 6) {
                    UtilityErrorlog.Add("discretevalue SLAelements length is <6. It is: " + Integer.toString(DVC_elements.length), 0);
                    return false;
                }

                m_dvc_group = null;

                //Now get this condition's group ID
                //If Group ID is empty, a new group with the next id is made.
                if ((null == DVC_elements[2]) || DVC_elements[2].equals("")) {
                    DVC_elements[2] = (new Integer(id)).toString();

                    m_dvc_group = new DiscreteValueGroup(id, DVC_elements[2]);

                    m_dvc_group.setDVCGroupStatus(DVC_elements[4]);

                    id++;

                    dvc_groups.add(m_dvc_group);
                } else {

                    int id_possition = -1;

                    // Existing groups are matched against the id string with
                    // DiscreteValueGroup.equals; the first match wins.
                    for (int j = 0; j < dvc_groups.size(); j++) {
                        m_dvc_group = (DiscreteValueGroup) dvc_groups.get(j);

                        if (m_dvc_group.equals(DVC_elements[2])) {
                            id_possition = j;
                            break;
                        }
                    }

                    if (-1 == id_possition) {

                        //Conditions with a non-numeric group ID are skipped
                        try {
                            // A group id that is not numeric and matches no existing group drops
                            // the condition: the continue skips building its filter.
                            Integer.parseInt(DVC_elements[2]);
                        } catch (NumberFormatException e) {
                            id_possition = -1;
                            continue;
                        }

                        m_dvc_group = new DiscreteValueGroup(id, DVC_elements[2]);
                        m_dvc_group.setDVCGroupStatus(DVC_elements[4]);
                        id++;
                        dvc_groups.add(m_dvc_group);
                    }
                }
                //End getting this condition's group ID
                m_dvc_filter = new DiscreteValueFilter(DVC_elements[2], m_dvc_group.getFilterCount());

                m_dvc_filter.setFields(DVC_elements[0], DVC_elements[1], DVC_elements[2], DVC_elements[3], DVC_elements[4], DVC_elements[5]);

                m_dvc_group.addFilter(m_dvc_filter);

                DVC_elements = null;

                m_dvc_filter = null;
            }

            DVC_SLA.setDVCGroups(dvc_groups);

            // Status that applies when no discrete value condition matches.
            String default_status = UtilityXML.GetSubElementValue(child, "defaultdvcstatus");

            DVC_SLA.setDefaultStatus(default_status);

            discretevalue_element = null;

            fields = null;
        }

        object.setThresholdSLA(SLA);

        object.setDiscreteValueSLA(DVC_SLA);

        // Only monitors that declare regular expressions get a collection; the others keep
        // whatever EntryObject holds by default.
        if (RegexpCollection.assertMonitorRequiresRegexps(monitor)) {
            object.setRegexpCollection(getRegexpCollection(child));
        }

        ProxyObject proxyObject;

        Parameter parameter;

        // HTTP and HTTPS read their parameters, proxy details and the useproxy and dynamiccontent
        // flags from the element; only the literal value "true" turns a flag on.
        if ((monitor.equalsIgnoreCase("http") || monitor.equalsIgnoreCase("https"))) {
            object.setParameter(getParameter(child));
            object.setProxyObject(getProxyObject(monitor, child));

            String useProxy = UtilityXML.GetAttributeValue(child, "useproxy");

            String dynamicContentMode = UtilityXML.GetAttributeValue(child, "dynamiccontent");

            if (useProxy.equals("true")) {
                object.setProxy(true);
            } else {
                object.setProxy(false);
            }

            if (null != dynamicContentMode && dynamicContentMode.equals("true")) {
                object.setDynamicContent(true);
            } else {
                object.setDynamicContent(false);
            }
        } else {
            // The other monitors start with an empty parameter and proxy, then read their
            // parameters from the element if their GUI template declares any with status both,
            // head or form.
            parameter = new Parameter();

            proxyObject = new ProxyObject();

            object.setParameter(parameter);

            object.setProxyObject(proxyObject);

            parameter = null;

            proxyObject = null;

            if (GUITemplateUtility.hasParameterWithStatus(monitor, "both")) {
                object.setParameter(getParameter(child));
            }

            if (GUITemplateUtility.hasParameterWithStatus(monitor, "head")) {
                object.setParameter(getParameter(child));
            }

            if (GUITemplateUtility.hasParameterWithStatus(monitor, "form")) {
                object.setParameter(getParameter(child));
            }

            // For DNS, recursive lookups are on only when the attribute is exactly "true".
            if (monitor.equalsIgnoreCase("dns")) {
                String rl_mode = UtilityXML.GetAttributeValue(child, "recursivelookups");
                if (rl_mode.equals("true")) {
                    object.setRecursiveLookups(true);
                } else {
                    object.setRecursiveLookups(false);
                }
            }

            // A failure to fill the dynamic monitor's entry groups is logged but does not fail the
            // load; the entry keeps a clone of the group type.
            if (GUITemplateUtility.containsDynamicMonitor(monitor)) {
                EntryGroupType egt = new EntryGroupType(child, fProfile, monitor);

                if (false == egt.populateEntryGroupEntries()) {
                    UtilityErrorlog.Add("Cannot create Dynamic Monitor Internal EntryGroup Type", 3);
                }

                object.setEntryGroupType((EntryGroupType) egt.clone());
            }
        }

        String activeString = UtilityXML.GetAttributeValue(child, "active");

        // Any value other than "true", including an empty one, makes the entry inactive.
        if (activeString.equals("true")) {
            object.setActivity(true);
        } else {
            object.setActivity(false);
        }

        // Template entries have no datalog path. For real entries without one, a name is built and
        // written back to the element, and fUpdateXML makes createXMLDocument save the file.
        if (false == isDefault) {
            String datalogPath = UtilityXML.GetAttributeValue(child, "datalogpath");
            if (null != datalogPath && !(datalogPath.equals(""))) {
                object.setDatalogPath(datalogPath);
            } else {
                object.buildPartialDatalogFileName();
                UtilityXML.SetAttributeValue(child, "datalogpath", object.getPartialDatalogFileName());
                fUpdateXML = true;
            }
        }

        // All objects built from this element share the stamp taken at the start.
        object.setHashcode(hashcode);

        hashcode = 0L;

        activeString = null;

        proxyObject = null;

        m_sla_filter = null;

        fields = null;

        SLA_elements = null;

        values = null;

        children = null;

        classification = null;

        DVC_SLA = null;

        SLA = null;

        monitor = null;

        return true;
    }

    /**
     * Function to get threshold classification SLA elements for an entry
     * object.
     */
    private String[] getThresholdSLAElements(Element element) {

        // The order failed, marginal, good matches the arguments of ThresholdFilter.setValues.
        String[] SLAelements = new String[3];

        SLAelements[0] = UtilityXML.GetSubElementValue(element, "failedpercent");

        SLAelements[1] = UtilityXML.GetSubElementValue(element, "marginalpercent");

        SLAelements[2] = UtilityXML.GetSubElementValue(element, "goodpercent");

        return SLAelements;
    }

    /**
     * Function to retrieve discrete value classification details for an entry
     * object.
     */
    private String[] getDiscreteValueSLAElements(Element element) {

        // The positions are 0 field name, 1 condition, 2 group id, 3 value, 4 status, 5
        // description; the condition and group come from attributes and the rest from child
        // elements.
        String[] SLAelements = new String[6];

        SLAelements[0] = UtilityXML.GetSubElementValue(element, "dvcfieldname");

        SLAelements[1] = UtilityXML.GetAttributeValue(element, "dvccondition");

        SLAelements[2] = UtilityXML.GetAttributeValue(element, "dvcgroup");

        SLAelements[3] = UtilityXML.GetSubElementValue(element, "dvcvalue");

        SLAelements[4] = UtilityXML.GetSubElementValue(element, "dvcstatus");

        SLAelements[5] = UtilityXML.GetSubElementValue(element, "dvcdescription");

        // Quotes stored as ^" become plain quotes again.
        SLAelements = UtilityStringFunction.ReplaceString(SLAelements, "^\"", "\"");

        return SLAelements;
    }

    /**
     * Gets and sets all parameter values (form, head and dynamic) for an
     * entryobject, decrypting values marked as encrypted.
     */
    public final Parameter getParameter(Element child) {

        Parameter parameter = new Parameter();

        Element parameters = null, rows[] = null;

        ArrayList values = null, headValues = null, dynamicIDValues = null, formheadnames = null, headheadnames = null;

        // Each child of the parameters element is one row with type, name, value and crypt
        // attributes.
        parameters = UtilityXML.GetElementByTagName(child, "parameters");

        rows = UtilityXML.GetAllSubElements(parameters);

        values = new ArrayList();

        headValues = new ArrayList();

        dynamicIDValues = new ArrayList();

        formheadnames = new ArrayList();

        headheadnames = new ArrayList();

        String type, name, value, crypt;

        for (int i = 0; i < rows.length; i++) {

            type = UtilityXML.GetAttributeValue(rows[i], "type");
            name = UtilityXML.GetAttributeValue(rows[i], "name");
            value = UtilityXML.GetAttributeValue(rows[i], "value");
            crypt = UtilityXML.GetAttributeValue(rows[i], "crypt");
            // A row's value is decrypted when its crypt attribute, trimmed, equals "true" in any
            // case.
            if (null != crypt && crypt.trim().equalsIgnoreCase("true")) {
            	value = ProfileEncryption.decrypt(value);
            }
            
            // Form and head rows become alternating name and value entries. Their labels use the
            // row's position among all rows, so for rows head then form, the form labels are Name2
            // and Value2.
            if (type.equals("form")) {

                values.add(name);

                values.add(value);

                formheadnames.add("Name" + (i + 1));

                formheadnames.add("Value" + (i + 1));

            } else if (type.equals("head")) {

                headValues.add(name);

                headValues.add(value);

                headheadnames.add("Name" + (i + 1));

                headheadnames.add("Value" + (i + 1));

            } else {

                //dynamic special handling
                dynamicIDValues.add(name);

                dynamicIDValues.add(value);

            }
        }

        parameter.setFormNames(formheadnames);
        parameter.setHeadNames(headheadnames);
        parameter.setFormValues(values);
        parameter.setHeadValues(headValues);
        parameter.setDynamicIDValues(dynamicIDValues);

        type = null;
        name = null;
        value = null;
        parameters = null;
        values = null;
        headValues = null;
        dynamicIDValues = null;
        formheadnames = null;
        headheadnames = null;
        rows = null;

        return parameter;
    }

    /**
     * Method for retrieving all of a specific entry object's regexps.
     */
    public final RegexpCollection getRegexpCollection(Element child) {

        RegexpCollection regexps = new RegexpCollection();

        Element parameters = null, rows[] = null;

        parameters = UtilityXML.GetElementByTagName(child, "regexpcollection");

        rows = UtilityXML.GetAllSubElements(parameters);

        String name = null, value = null;

        ArrayList values = new ArrayList();

        // Always produces exactly three name and value pairs. Rows past the third are ignored;
        // missing rows become name "2" or "3" with an empty value, so one row gives
        // n0,v0,"2","","3","".
        for (int i = 0; i < 3; i++) {
            if (i < rows.length) {
                name = UtilityXML.GetAttributeValue(rows[i], "name");

                value = UtilityXML.GetNodeValue(rows[i]);

                values.add(name);

                values.add(value);

            } else {
                values.add(i + 1 + "");

                values.add("");
            }
        }

        regexps.setRegexps(values);

        parameters = null;
        rows = null;
        name = null;
        value = null;
        values = null;

        return regexps;
    }

    /**
     * Retrieves child node from XML for proxy settings of an EntryObject and sets
     * proxy fields
     */
    public final ProxyObject getProxyObject(String monitor, Element child) {

        ProxyObject proxyObject = new ProxyObject();

        // The proxydetails element holds the proxy fields in order and a nocache attribute.
        Element elementProxyDetails = UtilityXML.GetElementByTagName(child, "proxydetails");

        proxyObject.setMonitor(monitor);

        Element[] rows = UtilityXML.GetAllSubElements(elementProxyDetails);

        // Sensitive fields are decrypted and the ^" escapes are undone, the same way as for the
        // entry's own fields.
        String[] fieldValues = UtilityStringFunction.ReplaceString(ProfileEncryption.getAllFieldsDecrypted(rows), "^\"", "\"");
        proxyObject.setFieldValues(fieldValues);

        // Caching is switched off only when the attribute is exactly "true".
        boolean noCache = UtilityXML.GetAttributeValue(elementProxyDetails, "nocache").equals("true") ? true : false;

        proxyObject.setNoCache(noCache);

        rows = null;
        elementProxyDetails = null;

        return proxyObject;
    }

    /**
     * Method used in setEntryObject and addEntryObject
     */
    private void setParameter(Element child, Parameter parameter) {

        ArrayList formValues, headValues, dynamicIDValues;

        // The lists alternate name and value, so pair i is at positions 2i and 2i+1.
        formValues = parameter.getFormValues();
        headValues = parameter.getHeadValues();
        dynamicIDValues = parameter.getDynamicIDValues();

        Element elementParameters = UtilityXML.GetElementByTagName(child, "parameters");

        Element[] rows = UtilityXML.GetAllSubElements(elementParameters);

        ArrayList formCryptSet = new ArrayList();

        ArrayList headCryptSet = new ArrayList();

        boolean setFound = false;

        //Here we need to compare the attributes before try to modify and try to get the crypt to be set
        for (int count1 = 0; count1 < formValues.size() / 2; count1++) {

            String att = new String("form" + ((String) formValues.get(count1 * 2)).trim() + ((String) formValues.get(count1 * 2 + 1)).trim());

            String onDiskAtt;

            setFound = false;

            for (int count2 = 0; count2 < rows.length; count2++) {

                String attributeValue = new String();

                if (Boolean.valueOf(UtilityXML.GetAttributeValue(rows[count2], "crypt").trim())) {
                    attributeValue = ProfileEncryption.decrypt(UtilityXML.GetAttributeValue(rows[count2], "value").trim());

                } else {
                    attributeValue = UtilityXML.GetAttributeValue(rows[count2], "value").trim();
                }

                onDiskAtt = new String(UtilityXML.GetAttributeValue(rows[count2], "type").trim() + UtilityXML.GetAttributeValue(rows[count2], "name").trim() + attributeValue).trim();

                if (att.trim().equals(onDiskAtt)) {
                    formCryptSet.add(Boolean.valueOf(UtilityXML.GetAttributeValue(rows[count2], "crypt").trim()).booleanValue() ? "true" : "false");
                    setFound = true;
                    break;
                }
            }

            // A pair with no matching row, such as a newly added parameter, is treated as
            // unencrypted; formCryptSet keeps one entry per pair, in pair order.
            if (false == setFound) {
                formCryptSet.add("false");
            }
        }

        // The head pairs are looked up the same way, with keys that start with "head".
        for (int count1 = 0; count1 < headValues.size() / 2; count1++) {

            String att = "head" + ((String) headValues.get(count1 * 2)).trim() + ((String) headValues.get(count1 * 2 + 1)).trim();
            String onDiskAtt;
            setFound = false;

            for (int count2 = 0; count2 < rows.length; count2++) {

                String str = new String();

                if (Boolean.valueOf(UtilityXML.GetAttributeValue(rows[count2], "crypt").trim())) {
                    str = ProfileEncryption.decrypt(UtilityXML.GetAttributeValue(rows[count2], "value").trim());
                } else {
                    str = UtilityXML.GetAttributeValue(rows[count2], "value").trim();
                }

                onDiskAtt = new String(UtilityXML.GetAttributeValue(rows[count2], "type").trim() + UtilityXML.GetAttributeValue(rows[count2], "name").trim() + str).trim();

                if (att.trim().equals(onDiskAtt)) {
                    headCryptSet.add(Boolean.valueOf(UtilityXML.GetAttributeValue(rows[count2], "crypt").trim()).booleanValue() ? "true" : "false");
                    setFound = true;
                    break;
                }
            }

            if (false == setFound) {
                headCryptSet.add("false");
            }
        }

        //Now the check is done, we remove the old values and add the new ones.
        UtilityXML.RemoveAllSubElements(elementParameters);

        Text[] values = null;

        String[] attNames = {"type", "name", "value", "crypt"};

        String[] attValues = new String[4];

        Element element = null;

        for (int i = 0; i < formValues.size() / 2; i++) {

            element = fDocument.createElement("parameterelement");

            attValues[0] = "form";
            attValues[1] = (String) formValues.get(i * 2);

            // Plain text mode stores values as they are, encrypt mode always encrypts, and dynamic
            // mode keeps the crypt flag that the matched on-disk row had.
            if (ProfileEncryption.isPlainTextMode()) {
            	
            	attValues[2] = (String)formValues.get(i*2+1);
            	attValues[3] = "false";
            	
            } else if (ProfileEncryption.isEncryptMode()) {
            	
            	attValues[2] = ProfileEncryption.encrypt((String)formValues.get(i*2+1));
            	attValues[3] = "true";
            	
            } else if (ProfileEncryption.isDynamicMode()) {
                if (Boolean.valueOf((String) (formCryptSet.get(i))).booleanValue()) {
                    attValues[2] = ProfileEncryption.encrypt((String) formValues.get(i * 2 + 1));
                    attValues[3] = "true";
                } else {
                    attValues[2] = (String) formValues.get(i * 2 + 1);
                    attValues[3] = "false";
                }
            }

            // A value made of just two quote characters is stored as an empty value.
            if (attValues[2].equals("\"\"")) {
                attValues[2] = "";
            }

            UtilityXML.AddAttributes(element, attNames, attValues);
            UtilityXML.AddElement(elementParameters, element);
        }

        for (int i = 0; i < headValues.size() / 2; i++) {

            element = fDocument.createElement("parameterelement");

            attValues[0] = "head";
            attValues[1] = (String) headValues.get(i * 2);


            if (ProfileEncryption.isPlainTextMode()) {
            	
            	attValues[2] = (String)headValues.get(i*2+1);
            	attValues[3] = "false";
            	
            } else if (ProfileEncryption.isEncryptMode()) {
            	
            	attValues[2] = ProfileEncryption.encrypt((String)headValues.get(i*2+1));
            	attValues[3] = "true";
            	
            } else if (ProfileEncryption.isDynamicMode()) {

                if (Boolean.valueOf((String) (headCryptSet.get(i))).booleanValue()) {
                    attValues[2] = ProfileEncryption.encrypt((String) headValues.get(i * 2 + 1));
                    attValues[3] = "true";
                } else {
                    attValues[2] = (String) headValues.get(i * 2 + 1);
                    attValues[3] = "false";
                }
            }

            if (attValues[2].equals("\"\"")) {
                attValues[2] = "";
            }

            UtilityXML.AddAttributes(element, attNames, attValues);

            UtilityXML.AddElement(elementParameters, element);
        }

        //special handle dynamic
        for (int i = 0; i < dynamicIDValues.size() / 2; i++) {

            element = fDocument.createElement("parameterelement");

            attValues[0] = "dynamic";
            attValues[1] = (String) dynamicIDValues.get(i * 2);
            attValues[2] = (String) dynamicIDValues.get(i * 2 + 1);
            attValues[3] = "false";

            if (attValues[2].equals("\"\"")) {
                attValues[2] = "ADD";
            }


            UtilityXML.AddAttributes(element, attNames, attValues);

            UtilityXML.AddElement(elementParameters, element);
        }

        values = null;
        elementParameters = null;
        rows = null;
        element = null;

        formValues = null;
        headValues = null;
        attNames = null;
        attValues = null;
        formCryptSet = null;
        headCryptSet = null;
    }

    /**
     * Writes a RegexpCollection back to the object
     */
    private void setRegexpCollection(Element child, RegexpCollection regexps) {

        Element elementRegexpCollection = null;

        ArrayList values = regexps.getRegexpValues();

        String value = null;

        elementRegexpCollection = UtilityXML.GetElementByTagName(child, "regexpcollection");

        // The regular expressions are rebuilt from scratch: each name and value pair becomes one
        // expression element, with the name as an attribute and the value as text.
        UtilityXML.RemoveAllSubElements(elementRegexpCollection);

        Element element = null;

        for (int i = 0; i < values.size() / 2; i++) {

            element = fDocument.createElement("expression");

            value = (String) values.get(i * 2 + 1);

            UtilityXML.AddAttribute(element, "name", (String) values.get(i * 2));

            UtilityXML.SetNodeValue(element, value, fDocument.createTextNode(value));

            UtilityXML.AddElement(elementRegexpCollection, element);
        }

        element = null;
        values = null;
        value = null;
        elementRegexpCollection = null;
    }

    /**
     * Writes the proxy settings of an EntryObject to its proxydetails element
     */
    private void setProxyObject(Element child, ProxyObject proxyObject) {

        Element elementProxyDetails = UtilityXML.GetElementByTagName(child, "proxydetails");

        // Without a proxydetails element, nothing is written.
        if (null == elementProxyDetails) {
            return;
        }

        UtilityXML.SetAttributeValue(elementProxyDetails, "nocache", (true == proxyObject.getNoCache()) ? "true" : "false");

        //Set all field values
        //fieldValues are editable by user
        //here we need to add a "^" before each ". Due to XML needing ^"
        String[] fieldValues = proxyObject.getFieldValues();

        // Quotes are stored as ^" in the XML; the reading side undoes this.
        fieldValues = UtilityStringFunction.ReplaceString(fieldValues, "\"", "^\"");

        Boolean mode;

        Element resultElement = null;

        Text[] field_values = new Text[fieldValues.length];

        for (int cnt = 0; cnt < field_values.length; cnt++) {

            mode = null;

            // Field cnt is written to the child at 1-based position cnt+1, so the field order must
            // match the child order.
            resultElement = UtilityXML.GetSubElementAt(elementProxyDetails, cnt + 1);

            // Only fields that ProfileEncryption marks as sensitive are encrypted; the others are
            // written as plain text. The modes behave as in setParameter, with dynamic mode
            // keeping the element's existing crypt flag.
            if (ProfileEncryption.isSensitiveField(resultElement)) {

                mode = Boolean.valueOf(UtilityXML.GetAttributeValue(resultElement, "crypt").trim());

				if (ProfileEncryption.isPlainTextMode()) {
					UtilityXML.SetAttributeValue(resultElement, "crypt", "false");
				} else if (ProfileEncryption.isEncryptMode()) {
					fieldValues[cnt] = ProfileEncryption.encrypt(fieldValues[cnt]);
					UtilityXML.SetAttributeValue(resultElement, "crypt", "true");
				} else if (ProfileEncryption.isDynamicMode()) {
					if (mode.booleanValue()) {
						fieldValues[cnt] = ProfileEncryption.encrypt(fieldValues[cnt]);
					}
					UtilityXML.SetAttributeValue(resultElement, "crypt", mode.booleanValue() ? "true" : "false");
				}

            }
            field_values[cnt] = fDocument.createTextNode(fieldValues[cnt]);
        }

        UtilityXML.SetAllSubElementValues(elementProxyDetails, fieldValues, field_values);

        field_values = null;
        fieldValues = null;
        elementProxyDetails = null;
        proxyObject = null;
    }

    /**
     * Returns a given entry object from the internal profile representation.
     */
    public final EntryObject getEntryObject(String monitor, int lineNumber) {

        int monitorIndex = Monitor.GetIndex(monitor);

        EntryObject temp = null;

        // Line numbers are 1-based, and a number past the end returns null.
        if (lineNumber > fEntryObjects[monitorIndex].size()) {
            return null;
        }

        temp = (EntryObject) fEntryObjects[monitorIndex].get(lineNumber - 1);

        return temp;
    }

    /**
     * Returns a number of entryobjects from the profile, updating
     * fMoreEntryObjects. The method should be parsed a start and num so that
     * only completed entryobjects can be returned.
     */
    public final EntryObject[] getEntryObjects(String monitor, int start, int num) {

        EntryObject[] entries = null;

        int monitorIndex = Monitor.GetIndex(monitor);

        List entriesList = fEntryObjects[monitorIndex];

        int size = entriesList.size();

        int x = 0;

        int num2;

        // num2 is the exclusive end of the requested range.
        num2 = start + num;

        // More entries remain only when num2 < size. With 10 entries, start 0 and num 5 return
        // entries 0-4 with more set to true; start 5 and num 5 return entries 5-9 with more set to
        // false.
        if (num2 + 1 > size) {
            fMoreEntryObjects = false;
            num2 = size;
            entries = new EntryObject[(num2 - start)];
        } else {
            fMoreEntryObjects = true;
            entries = new EntryObject[num];
        }

        // This check comes after the flag is set, so the flag reflects the request even when null
        // is returned.
        if (null == fRootElement) {
            return null;
        }

        for (int i = start; i < num2; i++) {
            entries[x] = (EntryObject) entriesList.get(i);
            x++;
        }

        entriesList = null;

        return entries;
    }

    /**
     * Returns all EntryObjects for a given monitor.
     */
    public final List getEntryObjects(String monitor) {

        int monitorIndex = Monitor.GetIndex(monitor);

        // Returns the stored list itself, so changes the caller makes to it change the profile's
        // in-memory state.
        return fEntryObjects[monitorIndex];
    }

    /**
     * Returns the partial datalog file names of the deleted entries of a
     * monitor.
     */
    public final List getDeletedEntryList(String monitor) {

        int monitorIndex = Monitor.GetIndex(monitor);

        // Null until an entry of this monitor has been removed with multi set since the last load.
        return fDeletedEntryList[monitorIndex];
    }

    /**
     * Creates an ArrayList of entry object elements.
     *
     * @return An ArrayList of EntryObjects
     */
    private ArrayList getEntryObjects(Element element, String monitor) {

        int intialEntryObjectArraySize = 100;

        ArrayList entries = new ArrayList(intialEntryObjectArraySize);

        String entriesListStr = "";

        EntryObject temp = null;

        // Only children tagged with the lowercase monitor name plus "element" are entries, for
        // example httpelement.
        Element[] elementparts = UtilityXML.GetAllSubElements(element, monitor.toLowerCase() + "element");

        String message;

        if (elementparts == null) {
            message = "Cannot read sub elements for monitor " + monitor + " in profile " + fProfile + ".";

            if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                UtilityErrorlog.setCurrentMessage(message);
            }

            UtilityErrorlog.Add(message, 3);
            return null;
        }

        for (int i = 0; i < elementparts.length; i++) {

            if (elementparts[i] == null) {
                message = "Cannot read element " + (i + 1) + " for monitor " + monitor + " in profile " + fProfile + ".";

                if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                    UtilityErrorlog.setCurrentMessage(message);
                }

                UtilityErrorlog.Add(message, 3);
                elementparts = null;
                return null;
            }

            temp = new EntryObject(monitor, fProfile);

            // One element that fails to populate fails the whole monitor, and the caller gets
            // null.
            if (false == populateEntryObject(temp, elementparts[i], monitor, false)) {
                message = "Cannot load element " + (i + 1) + " for monitor " + monitor + " in profile " + fProfile + ".";

                if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                    UtilityErrorlog.setCurrentMessage(message);
                }

                UtilityErrorlog.Add(message, 3);
                temp = null;
                elementparts = null;
                return (null);
            }

            // Line numbers follow document order starting at 1, which matches the positions used
            // by getEntryObjectElement.
            temp.setLineNumber(i + 1);

            entries.add(temp);

            temp = null;
        }

        elementparts = null;

        entriesListStr = null;

        // The list starts with room for 100 entries and is trimmed to its real size once loading
        // is done.
        entries.trimToSize();

        return entries;
    }

    /**
     * Returns the total number of entryobjects for a given profile and monitor
     */
    public final int getNumberOfElements(String monitor) {

        int monitorIndex = Monitor.GetIndex(monitor);

        // Without a loaded document, no monitor has any entries.
        if (null == fRootElement) {
            return 0;
        }

        return fEntryObjects[monitorIndex].size();
    }

    /**
     * Sets an entry object and sends the change on to the other locations.
     *
     * @return True/False depending on success of opperation
     */
    public final boolean setEntryObject(String monitor, int lineNumber, EntryObject object) {

        // Also sends the change to the other locations when this server is the master.
        return (setEntryObject(monitor, lineNumber, object, true));
    }

    /**
     * Sets an entry object in the profile xml and in memory.
     *
     * @param remoteServerChange whether the master sends an update request to
     *                           the other locations
     */
    public final boolean setEntryObject(String monitor, int lineNumber, EntryObject object, boolean remoteServerChange) {

        Element parentElement = null;

        EntryObject oldObject = null;

        int monitorIndex = Monitor.GetIndex(monitor);

        // Finds the lineNumber-th entry element of the monitor; if there is none, the method
        // returns false before changing anything.
        Element child = getEntryObjectElement(monitor, lineNumber);

        long hashcode = new Date().getTime();

        if (null == child) {
            return false;
        }

        // Transactions use their own writer, which updates only the fields, thresholds and
        // identity attributes of the transaction element.
        if (monitor.equalsIgnoreCase("transx")) {
            setTransactionElementFromEntryObject(child, object);
        } else {
            setElementFromEntryObject(child, object, monitor, false);
        }

        // The object being replaced is read from the old list so that its hour status can be
        // carried over to the new object.
        oldObject = (EntryObject) fEntryObjects[monitorIndex].get(lineNumber - 1);

        // The new object takes over the old HourStatusObject, with only the SLA file data copied
        // from the new one.
        object.setHourStatusObject(updateHourStatusObject(object.getHourStatusObject(), oldObject.getHourStatusObject()));

        fEntryObjects[monitorIndex].set((lineNumber - 1), object);

        oldObject = null;

        // The new stamp lets getHashcode callers see that this entry changed.
        object.setHashcode(hashcode);

        hashcode = 0L;

        // The DOM and the memory are already updated, so the return value reports only whether the
        // file was written.
        return writeToFile(remoteServerChange);
    }

    /**
     * Returns the index (line number -1) of the entry object of a monitor with
     * the given partial datalog file name, or -1 if there is none.
     */
    public final int getEntryIndex(String monitor, String datalogFile) {

        int index = 0;

        Iterator entriesIt = getEntryObjects(monitor).iterator();

        // A linear search by partial datalog file name: with three entries and a match on the
        // second, the result is 1.
        while (true == entriesIt.hasNext()) {
            if (datalogFile.equals(((EntryObject) entriesIt.next()).getPartialDatalogFileName())) {
                break;
            }
            index++;
        }

        entriesIt = null;

        // When the iterator runs out without a match, index equals the list size, and -1 is
        // returned.
        if ((index == getEntryObjects(monitor).size())) {
            return (-1);
        } else {
            return (index);
        }
    }

    /**
     * Method to retrieve an xml element given a monitor and line number
     */
    private Element getEntryObjectElement(String monitor, int lineNumber) {

        Element parentElement = null;

        String monitorToLowerCase = null;

        if (null == fRootElement) {
            return null;
        }

        monitorToLowerCase = monitor.toLowerCase();

        parentElement = UtilityXML.GetElementByTagName(fRootElement, monitorToLowerCase);

        monitorToLowerCase = null;

        if (null == parentElement) {
            UtilityErrorlog.Add("Cannot find parent element for profile " + fProfile + " and monitor " + monitor + ".",
                    3);
            return null;
        }

        // Returns the lineNumber-th child carrying the monitor's element tag, the same positions
        // that the in-memory list uses.
        return UtilityXML.GetSubElementAt(parentElement, lineNumber, monitor.toLowerCase() + "element");
    }

    /**
     * Changes the activity of an entry object.
     */
    public final void setEntryObjectActivity(String monitor, int lineNumber, EntryObject object, boolean activity) {

        Element child = getEntryObjectElement(monitor, lineNumber);

        long hashcode = new Date().getTime();

        if (null == child) {
            return;
        }

        // Updates the object and the DOM attribute only; the file is not written, so a later
        // writeToFile is needed to save the change.
        object.setActivity(activity);

        if (true == activity) {
            UtilityXML.SetAttributeValue(child, "active", "true");
        } else {
            UtilityXML.SetAttributeValue(child, "active", "false");
        }

        object.setHashcode(hashcode);

        hashcode = 0L;
    }

    /**
     * Method to set the contact xml nodes given an EntryObject
     */
    protected final void setElementFromEntryObject(Element child, EntryObject object, String monitor, boolean dynamicMonitorInternalCall) {

        ThresholdSLA SLA = object.getThresholdSLA();

        DiscreteValueSLA DVC_SLA = object.getDiscreteValueSLA();

        Element elementGroup;

        Text[] field_values;

        Element fields = UtilityXML.GetElementByTagName(child, monitor.toLowerCase() + "fields");

        // Quotes are escaped as ^" before writing, the reverse of what populateEntryObject does.
        String[] fieldValues = UtilityStringFunction.ReplaceString(object.getFieldValues(), "\"", "^\"");

        Boolean mode;

        Element resultElement;

        field_values = new Text[fieldValues.length];

        for (int cnt = 0; cnt < field_values.length; cnt++) {

            mode = null;

            // Field cnt maps to the child at 1-based position cnt+1 of the fields element.
            resultElement = UtilityXML.GetSubElementAt(fields, cnt + 1);

            // Encryption handling matches setProxyObject: only sensitive fields are affected, and
            // dynamic mode keeps the element's current crypt flag.
            if (ProfileEncryption.isSensitiveField(resultElement)) {

                mode = Boolean.valueOf(UtilityXML.GetAttributeValue(resultElement, "crypt").trim());

				if (ProfileEncryption.isPlainTextMode()) {
					UtilityXML.SetAttributeValue(resultElement, "crypt", "false");
				} else if (ProfileEncryption.isEncryptMode()) {
					fieldValues[cnt] = ProfileEncryption.encrypt(fieldValues[cnt]);
					UtilityXML.SetAttributeValue(resultElement, "crypt", "true");
				} else if (ProfileEncryption.isDynamicMode()) {
					if (mode.booleanValue()) {
						fieldValues[cnt] = ProfileEncryption.encrypt(fieldValues[cnt]);
					}
					UtilityXML.SetAttributeValue(resultElement, "crypt", mode.booleanValue() ? "true" : "false");
				}

            }

            field_values[cnt] = fDocument.createTextNode(fieldValues[cnt]);
        }

        UtilityXML.SetAllSubElementValues(fields, fieldValues, field_values);

        // The thresholds are rewritten in place and every discrete value condition is rebuilt.
        setSLAElement(child, DVC_SLA, SLA);

        if ((monitor.equalsIgnoreCase("http") || monitor.equalsIgnoreCase("https"))) {
            setProxyObject(child, object.getProxyObject());
        }

        // Parameters are rewritten for each parameter status that the monitor's GUI template
        // declares.
        if (GUITemplateUtility.hasParameterWithStatus(monitor, "both")) {
            setParameter(child, object.getParameter());
        }

        if (GUITemplateUtility.hasParameterWithStatus(monitor, "head")) {
            setParameter(child, object.getParameter());
        }

        if (GUITemplateUtility.hasParameterWithStatus(monitor, "form")) {
            setParameter(child, object.getParameter());
        }

        if (RegexpCollection.assertMonitorRequiresRegexps(monitor)) {
            setRegexpCollection(child, object.getRegexpCollection());
        }

        if (true == object.isActive()) {
            UtilityXML.SetAttributeValue(child, "active", "true");
        } else {
            UtilityXML.SetAttributeValue(child, "active", "false");
        }

        // The datalog path is always written from the object, which keeps the file's link to the
        // entry's datalog.
        String datalogFile = object.getPartialDatalogFileName();

        UtilityXML.SetAttributeValue(child, "datalogpath", datalogFile);

        // Only HTTP/HTTPS and DNS have these flags; the dynamic monitor branch applies only to
        // monitors that are neither.
        if (monitor.equalsIgnoreCase("http") || monitor.equalsIgnoreCase("https")) {
            if (true == object.getProxy()) {
                UtilityXML.SetAttributeValue(child, "useproxy", "true");
            } else {
                UtilityXML.SetAttributeValue(child, "useproxy", "false");
            }
            if (true == object.getDynamicContent()) {
                UtilityXML.SetAttributeValue(child, "dynamiccontent", "true");
            } else {
                UtilityXML.SetAttributeValue(child, "dynamiccontent", "false");
            }
        } else if (monitor.equalsIgnoreCase("dns")) {
            if (true == object.getRecursiveLookups()) {
                UtilityXML.SetAttributeValue(child, "recursivelookups", "true");
            } else {
                UtilityXML.SetAttributeValue(child, "recursivelookups", "false");
            }
        } else if (GUITemplateUtility.containsDynamicMonitor(monitor)) {

            // assign an id if none is set
            if (UtilityXML.GetAttributeValue(child, "id").equals("")) {
                // The current time in milliseconds becomes the element id when none is present; an
                // existing id is kept.
                UtilityXML.SetAttributeValue(child, "id", Long.toString(System.currentTimeMillis()));
            }
            // Elements written as transaction steps or through addTransactionStep are marked
            // multi; stand-alone entries are marked unit.
            if (dynamicMonitorInternalCall) {
                UtilityXML.SetAttributeValue(child, "type", "multi");
            } else {
                UtilityXML.SetAttributeValue(child, "type", "unit");
            }

            String xmlEntryGroupName = "";
            String xmlAttributeName = "";
            // The saa monitor stores its groups as probe elements with a probetype attribute;
            // other dynamic monitors use entrygroup elements with a type attribute.
            if (monitor.equalsIgnoreCase("saa")) {
                xmlEntryGroupName = "probe"; // profile.xml ref.
                xmlAttributeName = "probetype"; // profile.xml ref.
            } else {
                xmlEntryGroupName = "entrygroup";
                xmlAttributeName = "type";
            }

            Element[] groups = UtilityXML.GetElementsByTagName(child, xmlEntryGroupName);
            String[] internalEntryGroupStrings = object.getEntryGroupType().getEntryGroupTypesRequired();

            for (int i = 0; i < internalEntryGroupStrings.length; i++) {
                Element group = null;
                // Existing group elements are reused by position. Extra required groups get new
                // elements inserted before the first discretevalueclassification, which keeps the
                // groups ahead of the conditions.
                if (i >= groups.length) {
                    group = fDocument.createElement(xmlEntryGroupName);
                    Element dvc = UtilityXML.GetElementByTagName(child, "discretevalueclassification");
                    UtilityXML.InsertElementBefore(child, dvc, group);
                } else {
                    group = groups[i];
                }
                UtilityXML.SetAttributeValue(group, xmlAttributeName, GUITemplateUtility.getEntryGroupTypeByName(monitor + "_group", internalEntryGroupStrings[i], internalEntryGroupStrings[i]));

                String[][] strictProbeFieldNames = null;

                EntryGroupType entryGroupType = object.getEntryGroupType();
                if (entryGroupType != null) {
                    // Each row is a name and value pair; only the values are escaped for quotes,
                    // and they are copied back into the same rows.
                    strictProbeFieldNames = entryGroupType.getStrictProbeFieldNamesValues(internalEntryGroupStrings[i]);
                    
                    String[]tempEntryGroupValues = new String[strictProbeFieldNames.length];
                    for (int j=0;j<strictProbeFieldNames.length;j++) {
                    	tempEntryGroupValues[j] = strictProbeFieldNames[j][1];
                    }
                    
                    tempEntryGroupValues = UtilityStringFunction.ReplaceString(tempEntryGroupValues, "\"", "^\"");

                    for (int j=0;j<tempEntryGroupValues.length;j++) {
                    	strictProbeFieldNames[j][1] = tempEntryGroupValues[j];
                    }
                    
                } else {
                    UtilityErrorlog.Add("Cannot reference the Dynamic EntryGroup to get the values for profile.", 3);
                }

                // The group's entries are rebuilt from the rows, and a null value is written as an
                // empty string.
                UtilityXML.RemoveAllSubElements(group);
                for (int j = 0; j < strictProbeFieldNames.length; j++) {
                    Element entry;
                    entry = fDocument.createElement("entry");
                    UtilityXML.AddAttribute(entry, "name", strictProbeFieldNames[j][0]);

                    UtilityXML.AddAttribute(entry, "value", (strictProbeFieldNames[j][1] != null) ? strictProbeFieldNames[j][1] : "");
                    UtilityXML.AddElement(group, entry);
                }
            }

            // Remove any entries in the profile.xml that are not required.
            if (internalEntryGroupStrings != null && groups != null && internalEntryGroupStrings.length < groups.length) {
                for (int i = internalEntryGroupStrings.length; groups != null && i < groups.length && groups[i] != null; i++) {
                    UtilityXML.RemoveSubElement(child, groups[i]);
                }
            }

        }

        mode = null;
        elementGroup = null;
        field_values = null;
        fields = null;
        fieldValues = null;
        SLA = null;
        DVC_SLA = null;
    }

    /**
     * Adds an EntryObject to the profile xml and to memory.
     */
    public final boolean addEntryObject(String monitor, EntryObject object) {

        if (null == fRootElement) {
            return false;
        }

        long hashcode = new Date().getTime();

        int monitorIndex = Monitor.GetIndex(monitor);

        Element parentElement = null;

        String monitorToLowerCase = monitor.toLowerCase();

        boolean returnValue;

        parentElement = UtilityXML.GetElementByTagName(fRootElement, monitorToLowerCase);

        monitorToLowerCase = null;

        if (null == parentElement) {
            UtilityErrorlog.Add("Cannot find parent element for profile " + fProfile + " and monitor " + monitor + ".",
                    3);
            return false;
        }

        // Add entry element to xml file
        returnValue = addEntryObjectToFile(monitor, object, parentElement, false);

        // Add entryobject to ArrayList
        fEntryObjects[monitorIndex].add(object);

        // Set the hashcode
        object.setHashcode(hashcode);

        // Set the line number
        object.setLineNumber(getNumberOfElements(monitor));

        monitor = null;

        return returnValue;
    }

    /**
     * Adds an element built from the monitor's default element and the
     * EntryObject under the given parent element.
     *
     * @return true if successful
     */
    public final boolean addEntryObjectToFile(String monitor, EntryObject object, Element parentElement, boolean dynamicMonitorInternalCall) {

        Element template = getDefaultElement(monitor);

        if (null == template) {
            return false;
        }

        // A deep clone gives the new element every child that the template has, so
        // setElementFromEntryObject only has to overwrite values.
        Node newElementNode = template.cloneNode(true);

        Element newElement = (Element) newElementNode;

        setElementFromEntryObject(newElement, object, monitor, dynamicMonitorInternalCall);

        // Add a new element within the appropriate element with defaults for the specific monitor
        UtilityXML.AddElement(parentElement, newElement);

        template = null;

        newElementNode = null;

        newElement = null;

        parentElement = null;

        return true;
    }

    /**
     * Removes an entry object from the profile xml and from the arraylist in
     * which all entries are managed. The number of entries for that monitor and
     * profile is decreased by 1.
     */
    public final boolean removeEntryObject(String monitor, boolean multi, int index) {

        if (null == fRootElement) {
            return false;
        }

        int monitorIndex = Monitor.GetIndex(monitor);

        EntryObject object1 = null;

        Element parentElement = null;

        String monitorToLowerCase = monitor.toLowerCase();

        parentElement = UtilityXML.GetElementByTagName(fRootElement, monitorToLowerCase);

        monitorToLowerCase = null;

        if (null == parentElement) {
            UtilityErrorlog.Add("Cannot find parent element for profile " + fProfile + " and monitor " + monitor + ".",
                    3);
            return false;
        }

        // index is 1-based, as for line numbers.
        UtilityXML.RemoveSubElementAt(parentElement, index, monitor.toLowerCase() + "element");

        object1 = null;

        // Removals with multi set record the entry's datalog file name so callers can find it
        // later through getDeletedEntryList.
        if (true == multi) {

            if (null == fDeletedEntryList[monitorIndex]) {
                fDeletedEntryList[monitorIndex] = new ArrayList();
            }

            EntryObject object = (EntryObject) fEntryObjects[monitorIndex].get(index - 1);

            fDeletedEntryList[monitorIndex].add(object.getPartialDatalogFileName());
        }

        for (int i = index; i < fEntryObjects[monitorIndex].size(); i++) {
            object1 = (EntryObject) fEntryObjects[monitorIndex].get(i);
            object1.decrementLineNumber(1);
            object1 = null;
        }

        // List position index-1 holds line index. The file is not written here.
        fEntryObjects[monitorIndex].remove(index - 1);

        // A transaction's step list is removed along with it, which keeps both lists aligned.
        if (monitor.equalsIgnoreCase("transx")) {
            fTransactionStepEntryObjects.remove(index - 1);
        }

        parentElement = null;

        return true;
    }

    /**
     * Returns whether more entry objects remain after the last requested range.
     */
    public final boolean hasMoreEntryObjects() {
        return (fMoreEntryObjects);
    }

    /**
     * Used for monitors without a default element; no entry object is created,
     * null is always returned.
     */
    private EntryObject createEmptyEntryObject(String monitor) {

        EntryObject temp = null;

        if (monitor == null) {
            return null;
        }

        if (monitor.equals("")) {
            return null;
        }

        return temp;
    }

    /**
     * Returns the hashcode assigned to an EntryObject within the profile.
     */
    public final long getHashcode(int lineNumber, String monitor) {

        EntryObject temp = null;

        // Returns 0 when the line has no entry.
        temp = getEntryObject(monitor, lineNumber);

        if (null == temp) {
            return 0L;
        }

        long hashcode = 0L;

        hashcode = temp.getHashcode();

        temp = null;

        return (hashcode);
    }

    /**
     * Returns the hashcode for a particular monitor and given partial data log
     * file name
     */
    public final long getHashcode(String monitor, String datalogFile) {
        // getEntryIndex gives a 0-based index, so 1 is added to turn it into the line number.
        return (getHashcode((getEntryIndex(monitor, datalogFile) + 1), monitor));
    }

    /**
     * Method to set Service Level data on xml file given the objects DVC_SLA and
     * SLA. If the discretevalue converter is deleted, remove any reference in
     * the xml to it.
     */
    private void setSLAElement(Element child, DiscreteValueSLA DVC_SLA, ThresholdSLA SLA) {

        Element elementSLA = null;

        ThresholdFilter[] m_sla_filters = SLA.getThresholdFilters();

        ArrayList dvc_groups = DVC_SLA.getDiscreteValueGroups();

        Element[] discretevalue_element;

        Element[] sla_element = UtilityXML.GetElementsByTagName(child, "thresholdclassification");

        discretevalue_element = UtilityXML.GetElementsByTagName(child, "discretevalueclassification");

        Element SLAelements[] = null;

        Element DVC_elements[] = null;

        String values[] = new String[3];

        ThresholdFilter m_sla_filter = null;

        DiscreteValueFilter m_dvc_filter = null;

        DiscreteValueGroup m_dvc_group = null;

        elementSLA = UtilityXML.GetElementByTagName(child, "defaultdvcstatus");

        Text element_status = null;

        Text[] values2 = null;

        Element element = null;

        // Filter i is written into the i-th thresholdclassification element, so the element needs
        // at least as many of them as the object has filters.
        for (int i = 0; i < m_sla_filters.length; i++) {
            //Reset the SLA element
            SLAelements = null;
            m_sla_filter = null;

            values = null;

            m_sla_filter = m_sla_filters[i];

            values = m_sla_filter.getSLAElements();

            values2 = new Text[values.length];

            for (int i1 = 0; i1 < values2.length; i1++) {
                values2[i1] = fDocument.createTextNode(values[i1]);
            }

            UtilityXML.SetAllSubElementValues(sla_element[i], values, values2);
        }

        // Every existing condition element is removed before the groups are written out again.
        for (int j = 0; j < discretevalue_element.length; j++) {
            UtilityXML.RemoveSubElement(child, discretevalue_element[j]);
        }

        int noOfGroups = dvc_groups.size();

        String group_id = "";

        String[] values_no_quotes = null;

        // Each filter of each group becomes one discretevalueclassification element, with the
        // group id and condition as attributes and four child elements.
        for (int cnt = 0; cnt < noOfGroups; cnt++) {
            m_dvc_group = (DiscreteValueGroup) dvc_groups.get(cnt);

            group_id = m_dvc_group.getGroupID();

            int filterCount = m_dvc_group.getFilterCount();

            for (int cnt2 = 0; cnt2 < filterCount; cnt2++) {

                m_dvc_filter = m_dvc_group.getFilter(cnt2);

                // Positions 0 to 3 are field name, value, status and description; quotes are
                // escaped as ^".
                values = m_dvc_filter.getSLAElements();

                values_no_quotes = UtilityStringFunction.ReplaceString(values, "\"", "^\"");

                values = values_no_quotes;

                element = fDocument.createElement("discretevalueclassification");

                UtilityXML.AddAttribute(element, "dvccondition", m_dvc_filter.getFilterLogic());

                UtilityXML.AddAttribute(element, "dvcgroup", group_id);

                Element fieldName = fDocument.createElement("dvcfieldname");

                Element dvcValue = fDocument.createElement("dvcvalue");

                Element dvcStatus = fDocument.createElement("dvcstatus");

                Element description = fDocument.createElement("dvcdescription");

                Text[] nodeValues = new Text[values.length];

                for (int i1 = 0; i1 < values.length; i1++) {
                    nodeValues[i1] = fDocument.createTextNode(values[i1]);
                }

                UtilityXML.SetNodeValue(fieldName, values[0], nodeValues[0]);

                UtilityXML.SetNodeValue(dvcValue, values[1], nodeValues[1]);

                UtilityXML.SetNodeValue(dvcStatus, values[2], nodeValues[2]);

                UtilityXML.SetNodeValue(description, values[3], nodeValues[3]);

                UtilityXML.AddElement(element, fieldName);

                UtilityXML.AddElement(element, dvcValue);

                UtilityXML.AddElement(element, dvcStatus);

                UtilityXML.AddElement(element, description);

                // Each condition is inserted before defaultdvcstatus, so the conditions stay in
                // group and filter order ahead of it.
                UtilityXML.InsertElementBefore(child, elementSLA, element);

                DVC_elements = null;

                m_dvc_filter = null;
            }
        }

        // The default status is written last into its existing element.
        element_status = fDocument.createTextNode(DVC_SLA.getDefaultStatus());

        UtilityXML.SetSubElementValue(child, "defaultdvcstatus", DVC_SLA.getDefaultStatus(), element_status);

        sla_element = null;
        discretevalue_element = null;
        values = null;
        SLAelements = null;
        m_sla_filter = null;
        m_dvc_filter = null;
        m_dvc_group = null;
        DVC_elements = null;
        values_no_quotes = null;
        element = null;
        element_status = null;
        values2 = null;
    }

    /**
     * Function to populate each transxEntryObjects in an internal ArrayList and
     * to set the ArrayList's EntryObjects in a List for the profile.
     */
    private boolean setTransactionSteps() {

        ArrayList all_tranxstep_entryobjects = null;

        List temp_transxs = null;

        String message;

        //Fetch all transaction entry objects
        temp_transxs = getEntryObjects("transx");

        if (temp_transxs == null) {
            message = "Cannot load transx element profile " + fProfile + ".";

            if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                UtilityErrorlog.setCurrentMessage(message);
            }

            UtilityErrorlog.Add(message, 3);
            return false;
        }

        fTransactionStepEntryObjects = new ArrayList(temp_transxs.size());

        for (int i = 0; i < temp_transxs.size(); i++) {

            // Transaction i gets the steps of the i-th transxelement, and every step takes the
            // transaction's stamp.
            all_tranxstep_entryobjects = setTransactionEntryObjects(i + 1, ((EntryObject) temp_transxs.get(i)).getHashcode());

            if (all_tranxstep_entryobjects == null) {
                message = "Cannot load steps of transaction " + (i + 1) + " in profile " + fProfile + ".";

                if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                    UtilityErrorlog.setCurrentMessage(message);
                }

                UtilityErrorlog.Add(message, 3);
                return false;
            }

            fTransactionStepEntryObjects.add(all_tranxstep_entryobjects);

            all_tranxstep_entryobjects = null;
        }

        temp_transxs = null;

        return true;
    }

    /**
     * Public function that returns a transaction EntryObjects List for calling
     * objects to manage.
     *
     * @return The EntryObjects belonging to all steps of a transaction
     * represented by lineNumber
     */
    public final ArrayList getTransactionSteps(int lineNumber) {

        // lineNumber is the 1-based number of the transaction.
        return (ArrayList) fTransactionStepEntryObjects.get(lineNumber - 1);
    }

    /**
     * Function to populate all EntryObjects within a transaction.
     */
    private ArrayList setTransactionEntryObjects(int lineNumber, long hashcode) {

        Element parentElement = null;

        Element child = null;

        Element[] elementparts = null;

        String monitor = null;

        EntryObject temp = null;

        ArrayList all_tranxstep_entryobjects = new ArrayList();

        String className = null;

        if (null == fRootElement) {
            return null;
        }

        parentElement = UtilityXML.GetElementByTagName(fRootElement, "transx");

        if (null == parentElement) {
            return null;
        }

        //Get a transaction element given its position (lineNumber)
        child = UtilityXML.GetSubElementAt(parentElement, lineNumber, "transxelement");

        if (null == child) {
            return null;
        }

        //Get all transxelement children (steps) of a transaction.Populating the
        //entryobject for a given step is the same procedure as for populating
        //the entryobject for the testobject (defined above)
        elementparts = UtilityXML.GetAllSubElements(child);

        if (null == elementparts) {
            return null;
        }

        for (int i = 0; i < elementparts.length; i++) {

            //Get the transxstep(element)
            //Look for node name and assign monitor.
            child = elementparts[i];

            if (null == child) {
                return null;
            }

            className = child.getNodeName();

            temp = null;

            if (null == className) {
                return null;
            }

            //Register comment within Transaction step
            if (false == className.endsWith("element")) {
                all_tranxstep_entryobjects.add("");
            } else {
                monitor = className.substring(0, className.indexOf("element"));

                temp = new EntryObject(monitor, fProfile);

                if (false == populateEntryObject(temp, child, monitor, false)) {
                    temp = null;
                    return null;
                }

                // A step's line number is its position among all children, placeholders included,
                // which is the position setTransactionStep and removeTransactionStep use.
                temp.setLineNumber(i + 1);

                temp.setHashcode(hashcode);

                all_tranxstep_entryobjects.add(temp);
            }
        }

        temp = null;
        child = null;
        elementparts = null;
        className = null;
        monitor = null;
        parentElement = null;

        return all_tranxstep_entryobjects;
    }

    /**
     * Internal method to set a transaction element from a given entry object.
     */
    private void setTransactionElementFromEntryObject(Element child, EntryObject object) {

        String values[] = null;

        ThresholdFilter m_sla_filters[] = object.getThresholdSLA().getThresholdFilters();

        Element transAttributes = UtilityXML.GetElementByTagName(child, "transxfields");

        // Quotes are escaped as ^" before the transaction fields are written.
        values = UtilityStringFunction.ReplaceString(object.getFieldValues(), "\"", "^\"");

        Element sla_element[] = UtilityXML.GetElementsByTagName(child, "thresholdclassification");

        Text[] values2 = null;

        values2 = new Text[values.length];

        for (int i = 0; i < values2.length; i++) {
            values2[i] = fDocument.createTextNode(values[i]);
        }

        UtilityXML.SetAllSubElementValues(transAttributes, values, values2);

        values2 = null;

        ThresholdFilter m_sla_filter = null;

        // Each threshold filter goes into the matching thresholdclassification element, as in
        // setSLAElement.
        for (int i = 0; i < m_sla_filters.length; i++) {
            values = null;
            values2 = null;

            m_sla_filter = m_sla_filters[i];

            values = m_sla_filter.getSLAElements();

            values2 = new Text[values.length];

            for (int i1 = 0; i1 < values2.length; i1++) {
                values2[i1] = fDocument.createTextNode(values[i1]);
            }

            UtilityXML.SetAllSubElementValues(sla_element[i], values, values2);
        }

        if (true == object.isActive()) {
            UtilityXML.SetAttributeValue(child, "active", "true");
        } else {
            UtilityXML.SetAttributeValue(child, "active", "false");
        }

        UtilityXML.SetAttributeValue(child, "datalogpath", object.getPartialDatalogFileName());

        // Transaction elements are always marked unit, and an id is assigned only when missing.
        UtilityXML.SetAttributeValue(child, "type", "unit");

        // assign an id if none is set
        if (UtilityXML.GetAttributeValue(child, "id").equals("")) {
            UtilityXML.SetAttributeValue(child, "id", Long.toString(System.currentTimeMillis()));
        }

        values = null;
        m_sla_filters = null;
        transAttributes = null;
        sla_element = null;
        values2 = null;
        m_sla_filter = null;
    }

    /**
     * Method to add a step to the specified transaction. Alters xml directly.
     *
     * @return True/False depending on success of opperation
     */
    public final boolean addTransactionStep(EntryObject object, int lineNumber, String monitor) {

        if (null == fRootElement) {
            return false;
        }

        Element parentElement = null;

        Element stepElement = null;

        parentElement = UtilityXML.GetElementByTagName(fRootElement, "transx");

        long hashcode = new Date().getTime();

        if (null == parentElement) {
            UtilityErrorlog.Add("Cannot find parent element for profile " + fProfile + " and monitor transx.",
                    3);
            return false;
        }

        stepElement = UtilityXML.GetSubElementAt(parentElement, lineNumber, "transxelement");

        if (null == stepElement) {
            UtilityErrorlog.Add("Cannot find transx element for profile " + fProfile + " at line " + lineNumber, 3);
            return false;
        }

        // The step is appended in memory first, so its line number is the new list size,
        // placeholders included, which is the position of the element appended below.
        ArrayList currentTransactionSteps = (ArrayList) fTransactionStepEntryObjects.get(lineNumber - 1);

        // Add entryobject to ArrayList
        currentTransactionSteps.add(object);

        // Set the line number
        object.setLineNumber(currentTransactionSteps.size());

        // Add entry element to xml file
        addEntryObjectToFile(monitor, object, stepElement, true);

        // Update the hashcode of the transaction
        getEntryObject("transx", lineNumber).setHashcode(hashcode);

        hashcode = 0L;

        return writeToFile();
    }

    /**
     * Returns the number of steps of a transaction.
     */
    public final int getNumberOfSteps(int lineNumber) {

        ArrayList transSteps = (ArrayList) fTransactionStepEntryObjects.get(lineNumber - 1);

        if (null == transSteps) {
            return 0;
        }

        // The count is the list size minus three; the list holds placeholders as well as step
        // objects.
        return transSteps.size() - 3;
    }

    /**
     * Gets a specific transaction step entry object.
     */
    public final EntryObject getTransactionStep(int lineNumber, int stepNumber, String monitor) {

        if (null == fRootElement) {
            return null;
        }

        if (lineNumber > fTransactionStepEntryObjects.size()) {
            UtilityErrorlog.Add("Cannot find transaction element for profile " + fProfile + " at line " + lineNumber, 3);
            return null;
        }

        ArrayList transSteps = (ArrayList) fTransactionStepEntryObjects.get(lineNumber - 1);

        // stepNumber is a 1-based position that counts placeholders, and numbers past the end
        // return null.
        if (stepNumber > transSteps.size()) {
            UtilityErrorlog.Add("Cannot find transaction step " + stepNumber + " for profile " + fProfile + " ,transaction " + lineNumber,
                    3);
            return null;
        }

        return (EntryObject) transSteps.get(stepNumber - 1);
    }

    /**
     * This function will alter xml directly. Method for setting a step in a
     * specified transaction for a given step number.
     *
     * @return True/False depending on success of opperation
     */
    public final boolean setTransactionStep(EntryObject newObject, int lineNumber, int stepNumber, String monitor) {

        if (null == fRootElement) {
            return false;
        }

        Element parentElement = null;

        Element stepElement = null;

        Element transxChild = null;

        parentElement = UtilityXML.GetElementByTagName(fRootElement, "transx");

        long hashcode = new Date().getTime();

        if (null == parentElement) {
            UtilityErrorlog.Add("Cannot find parent element for profile " + fProfile + " and monitor transx.", 3);
            return false;
        }

        stepElement = UtilityXML.GetSubElementAt(parentElement, lineNumber, "transxelement");

        if (null == stepElement) {
            UtilityErrorlog.Add("Cannot find transaction element for profile " + fProfile + " at line " + lineNumber,
                    3);
            return false;
        }

        // The step is found by its position among all children of the transaction, matching the
        // positions in the step list.
        transxChild = UtilityXML.GetSubElementAt(stepElement, stepNumber);

        if (null == transxChild) {
            UtilityErrorlog.Add("Cannot find transaction step " + stepNumber + " for profile " + fProfile + " ,transaction " + lineNumber,
                    3);
            return false;
        }

        // The step's element is updated, then the in-memory step is replaced, renumbered and the
        // transaction's stamp renewed before the file is written.
        setElementFromEntryObject(transxChild, newObject, monitor, true);

        ((ArrayList) fTransactionStepEntryObjects.get(lineNumber - 1)).set(stepNumber - 1, newObject);

        newObject.setLineNumber(stepNumber);

        getEntryObject("transx", lineNumber).setHashcode(hashcode);

        hashcode = 0L;

        newObject = null;

        parentElement = null;

        stepElement = null;

        transxChild = null;

        return writeToFile();
    }

    /**
     * Adds a transaction object at the end of the transaction list.
     *
     * @return True/False depending on success of opperation
     */
    public final boolean addTransactionEntryObject(EntryObject object) {

        if (null == fRootElement) {
            return false;
        }

        List temp_transxs = null;

        int totalTransx = 0;

        Element default_element = null;

        default_element = getDefaultElement("transx");

        if (null == default_element) {
            return false;
        }

        // A new transaction starts as a deep copy of the transx default element, filled in from
        // the object.
        Node new_node = default_element.cloneNode(true);

        Element child = (Element) new_node;

        setTransactionElementFromEntryObject(child, object);

        Element parentElement = null;

        parentElement = UtilityXML.GetElementByTagName(fRootElement, "transx");

        if (null == parentElement) {
            UtilityErrorlog.Add("Cannot find parent element for profile " + fProfile + " and monitor transx.", 3);
            return false;
        }

        // Appended in memory first, so the transaction's line number is the new count.
        fEntryObjects[Monitor.GetIndex("transx")].add(object);

        totalTransx = getNumberOfElements("transx");

        object.setLineNumber(totalTransx);

        UtilityXML.AddElement(parentElement, child);

        ArrayList allTransxObjects = new ArrayList();

        // The step list is read back from the element just appended, so the new transaction starts
        // with the steps of the default element. The file is not written here.
        allTransxObjects = setTransactionEntryObjects(totalTransx, object.getHashcode());

        fTransactionStepEntryObjects.add(allTransxObjects);

        temp_transxs = null;
        default_element = null;
        new_node = null;
        child = null;
        parentElement = null;
        allTransxObjects = null;

        return true;
    }

    /**
     * Method for deleting a step in a transaction
     *
     * @return True/False depending on success of opperation
     */
    public final boolean removeTransactionStep(int lineNumber, int stepNumber) {

        if (null == fRootElement) {
            return false;
        }

        Element parentElement = null;

        Element stepElement = null;

        parentElement = UtilityXML.GetElementByTagName(fRootElement, "transx");

        long hashcode = new Date().getTime();

        if (null == parentElement) {
            UtilityErrorlog.Add("Cannot find parent element for profile " + fProfile + " and monitor transx.", 3);
            return false;
        }

        stepElement = UtilityXML.GetSubElementAt(parentElement, lineNumber, "transxelement");

        if (null == stepElement) {
            UtilityErrorlog.Add("Cannot find transaction element for profile " + fProfile + " at line " + lineNumber, 3);
            return false;
        }

        EntryObject temp = null;

        ArrayList currentTransaction = (ArrayList) fTransactionStepEntryObjects.get(lineNumber - 1);

        // The element at stepNumber is removed; the following steps move up one position in
        // memory, then the list entry is removed.
        UtilityXML.RemoveSubElementAt(stepElement, stepNumber);

        for (int i = stepNumber; i < currentTransaction.size(); i++) {
            temp = (EntryObject) currentTransaction.get(i);
            temp.decrementLineNumber(1);
            temp = null;
        }

        currentTransaction.remove(stepNumber - 1);

        // The transaction's stamp changes whenever one of its steps is removed.
        getEntryObject("transx", lineNumber).setHashcode(hashcode);

        hashcode = 0L;

        return writeToFile();
    }

    /**
     * Internal method to populate the contact data for the profile.
     */
    private boolean setContactDetails() {

        String message;

        if (null == fRootElement) {
            message = "Unable to find root element for profile " + fProfile + ".";

            if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                UtilityErrorlog.setCurrentMessage(message);
            }

            UtilityErrorlog.Add(message, 3);

            return false;
        }

        Element contactElement = UtilityXML.GetElementByTagName(fRootElement, "contact");

        if (null == contactElement) {
            message = "Unable to find contact element for profile " + fProfile + ".";

            if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                UtilityErrorlog.setCurrentMessage(message);
            }

            UtilityErrorlog.Add(message, 3);

            return false;
        }

        String[] elementValues = null;

        // Reads every child value of the contact element in document order.
        elementValues = UtilityXML.GetAllSubElementValues(contactElement);

        if (null == elementValues) {
            message = "Unable to find contact elements for profile " + fProfile + ".";

            if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                UtilityErrorlog.setCurrentMessage(message);
            }

            UtilityErrorlog.Add(message, 3);

            return false;
        }

        fContactDetails = UtilityStringFunction.ReplaceString(elementValues, "^\"", "\"");

        contactElement = null;
        elementValues = null;

        return true;
    }

    /**
     * Gets contact details from internal representation of variables.
     */
    public final String[] getContactDetails() {

        if (null == fRootElement) {
            return null;
        }

        return fContactDetails;
    }

    /**
     * Gets a contact detail from internal representation of variables.
     */
    public final String getContactField(int index) {

        // Only indexes 0 to 7 are accepted.
        if ((index < 0) || (index > 7)) {
            return null;
        }

        if (null == fRootElement) {
            return null;
        }

        return fContactDetails[index];
    }

    /**
     * Alters contact details in profile xml.
     */
    public final void setContactDetails(String[] values) {

        // The new array must have as many values as were loaded, because each value is written to
        // the child at the same position.
        if (values.length != fContactDetails.length) {
            UtilityErrorlog.Add("Unable to update contact details.", 3);
            return;
        }

        Text[] field_values;

        Element contactElement;

        // Quotes are escaped for the XML, while memory keeps the unescaped values. The file is not
        // written here.
        String[] finalValues = UtilityStringFunction.ReplaceString(values, "\"", "^\"");

        field_values = new Text[finalValues.length];

        if (null == fRootElement) {
            return;
        }

        contactElement = UtilityXML.GetElementByTagName(fRootElement, "contact");

        for (int cnt = 0; cnt < field_values.length; cnt++) {

            field_values[cnt] = fDocument.createTextNode(finalValues[cnt]);
        }

        UtilityXML.SetAllSubElementValues(contactElement, finalValues, field_values);

        fContactDetails = values;

        field_values = null;
        contactElement = null;
        finalValues = null;
    }

    /**
     * Function to retrieve all of a profile's location details, creating a
     * LocationObject for each location and storing this objects in a local List.
     *
     * @return true if successful
     */
    private boolean setLocationObjects() {

        String message;

        if (null == fRootElement) {
            message = "Unable to find root element for profile " + fProfile + ".";

            if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                UtilityErrorlog.setCurrentMessage(message);
            }

            UtilityErrorlog.Add(message, 3);

            return false;
        }

        String[] elementValues = null;

        Element contactElement = null;

        LocationObject object = null;

        String[] fields = null;

        Element monitoringPeriodsTimezoneElement = null;

        long hashcode = new Date().getTime();

        // The attribute order gives the order of the LocationObject field values: dns, port,
        // pdport, description, key and lastupdated.
        String locationFieldNames[] = {"dns", "port", "pdport", "description", "key", "lastupdated"};

        contactElement = UtilityXML.GetElementByTagName(fRootElement, "locations");

        if (contactElement == null) {
            message = "Unable to find location element for profile " + fProfile + ".";

            if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                UtilityErrorlog.setCurrentMessage(message);
            }

            UtilityErrorlog.Add(message, 3);

            return false;
        }

        Element[] locations = UtilityXML.GetAllSubElements(contactElement);

        if (locations == null) {
            message = "Unable to find location sub-elements for profile " + fProfile + ".";

            if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                UtilityErrorlog.setCurrentMessage(message);
            }

            UtilityErrorlog.Add(message, 3);

            return false;
        }

        fLocationObjects = new ArrayList();

        for (int i = 0; i < locations.length; i++) {

            if (locations[i] == null) {
                message = "Unable to find location sub-element for profile " + fProfile + ".";

                if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                    UtilityErrorlog.setCurrentMessage(message);
                }

                UtilityErrorlog.Add(message, 3);

                return false;
            }

            String timezone = UtilityXML.GetSubElementValue(locations[i], "monitoringperiodtimezone");

            if (timezone == null) {
                message = "Unable to find monitoringperiodtimezone  element for profile " + fProfile + "(location at index " + (i + 1) + ").";
                if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                    UtilityErrorlog.setCurrentMessage(message);
                }

                UtilityErrorlog.Add(message, 3);

                return false;
            }

            // The timezone must match one of the names returned by Monitor.GetAllTZ exactly;
            // otherwise the whole load fails.
            String[] validTimezones = Monitor.GetAllTZ();
            int cnt1 = 0;
            boolean match = false;
            while (cnt1 < validTimezones.length) {
                if (timezone.equals(validTimezones[cnt1])) {
                    match = true;
                }
                cnt1++;
            }

            if (match == false) {
                message = "Invalid timezone in profile " + fProfile
                        + " (location at index " + (i + 1) + ").";
                if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                    UtilityErrorlog.setCurrentMessage(message);
                }

                UtilityErrorlog.Add(message, 3);

                return false;
            }

            Element[] periods = UtilityXML.GetAllSubElements(locations[i], "monitoringperiod");

            fields = UtilityXML.GetAttributeValues(locations[i], locationFieldNames);

            if (null == fields) {
                message = "Error reading location from xml file for profile " + fProfile + "(location at index " + (i + 1) + ").";
                if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                    UtilityErrorlog.setCurrentMessage(message);
                }

                UtilityErrorlog.Add(message, 3);

                return false;
            }

            // A location must return exactly one value for each listed attribute.
            if (fields.length != locationFieldNames.length) {
                message = "Wrong number of location fields in profile " + fProfile + "(location at index " + (i + 1) + ").";
                if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                    UtilityErrorlog.setCurrentMessage(message);
                }

                UtilityErrorlog.Add(message, 3);

                return (false);
            }

            object = new LocationObject();

            object.setTimezone(timezone);
            object.setFieldValues(fields);
            object.setLineNumber(i + 1);
            // All locations loaded together share one stamp.
            object.setHashcode(hashcode);


            // The local location's periods also update fIsMonitoringHoursSet, because isLocal is
            // passed as the master argument.
            object.setMonitoringHours(getMonitoringPeriods(object.isLocal(), periods));

            fLocationObjects.add(object);
        }

        return true;
    }

    /**
     * Retrieves a list of all LocationObjects for a Profile.
     *
     * @return A List containing a LocationObject for each location within a
     * profile.
     */
    public final List getLocationObjects() {
        return (fLocationObjects);
    }

    /**
     * Method for determining the number of locations for a given profile.
     *
     * @return number of locations
     */
    public final int getNumberOfLocations() {

        return (fLocationObjects.size());
    }

    /**
     * Sets a location within the profile.
     */
    public final void setLocationObject(LocationObject object, int lineNumber) {

        LocationObject currentObject = null;

        if (null == fRootElement) {
            return;
        }

        long hashcode = new Date().getTime();

        String locationFieldNames[] = {"dns", "port", "pdport", "description", "key", "lastupdated"};

        String[] values = object.getFieldValues();

        Element contactElement = null;

        Element locationElement = null;

        Element timeElement = null;

        Text fieldValues = null;

        contactElement = UtilityXML.GetElementByTagName(fRootElement, "locations");

        // The location is found by its 1-based position among the children of locations.
        locationElement = UtilityXML.GetSubElementAt(contactElement, lineNumber);

        timeElement = UtilityXML.GetSubElementAt(locationElement, 1, "monitoringperiodtimezone");

        fieldValues = fDocument.createTextNode(object.getTimezone());

        UtilityXML.SetNodeValue(timeElement, object.getTimezone(), fieldValues);

        if (null == locationElement) {
            return;
        }

        // Attributes are written from the object in the same order as locationFieldNames.
        UtilityXML.SetAttributeValues(locationElement, locationFieldNames, values);

        // All monitoring period elements are rebuilt from the object's 7 x 96 array. The file is
        // not written here.
        setMonitoringHours(object.getMonitoringHours(), locationElement);

        fLocationObjects.set(lineNumber - 1, object);

        object.setHashcode(hashcode);

        currentObject = null;

        locationFieldNames = null;

        values = null;

        contactElement = null;

        locationElement = null;

        timeElement = null;

        fieldValues = null;
    }

    /**
     * Removes a location from the profile.
     */
    public final void removeLocationObject(int lineNumber) {

        LocationObject currentObject = null;

        if (null == fRootElement) {
            return;
        }

        Element contactElement = UtilityXML.GetElementByTagName(fRootElement, "locations");

        Element locationElement = UtilityXML.GetSubElementAt(contactElement, lineNumber);

        currentObject = null;

        if ((null == locationElement) || (null == contactElement)) {
            UtilityErrorlog.Add("Cannot get location element for profile " + fProfile, 3);
            return;
        }

        // Locations after the removed one move up one line number.
        for (int i = lineNumber; i < fLocationObjects.size(); i++) {
            currentObject = (LocationObject) fLocationObjects.get(i);
            currentObject.setLineNumber(currentObject.getLineNumber() - 1);
        }

        currentObject = (LocationObject) fLocationObjects.get(lineNumber - 1);

        // the master sends a delete request for the removed location
        if (true == this.isMaster()) {
            String request = "Action=" + 2 + "&Profile=" + this.fProfile + "&Location=" + currentObject.getServerName() + "&Port=" + currentObject.getPDPort();
            Server.putRequest(request, false);
            request = null;
        }

        currentObject = null;

        UtilityXML.RemoveSubElement(contactElement, locationElement);

        currentObject = null;

        fLocationObjects.remove(lineNumber - 1);

        contactElement = null;

        locationElement = null;
    }

    /**
     * Method for deleting slave locations from remote locations upon deletion
     * of profile.
     */
    public final void DeleteSlaveLocations() {

        LocationObject obj;

        // Only the master sends the delete requests. It skips the first location, which is the
        // master itself, and any location with this server's name.
        if (true == isMaster()) {
            Iterator it = fLocationObjects.iterator();
            int x = 0;
            while (true == it.hasNext()) {
                x++;
                obj = (LocationObject) it.next();
                if (1 == x) {
                    continue;
                }
                if (obj.getServerName().equals(Monitor.GetServerName())) {
                    continue;
                }
                String request = "Action=" + 2 + "&Profile=" + this.fProfile + "&Location=" + obj.getServerName() + "&Port=" + obj.getPDPort();
                Server.putRequest(request, false);
                request = null;
            }
            it = null;
        }

        obj = null;
    }

    /**
     * Adds and additional profile location.
     */
    public final void addLocationObject(LocationObject object) {

        Element locationElement = null;

        String locationItemFieldNames[] = {"dns", "port", "pdport", "description", "key", "lastupdated"};

        if (null == fRootElement) {
            return;
        }

        long hashcode = new Date().getTime();

        // A new location starts with all 7 x 96 slots set to the profile's activity flag and with
        // the UTC timezone.
        boolean monitoringHours[][] = new boolean[7][96];

        for (int i = 0; i < monitoringHours.length; i++) {

            for (int j = 0; j < monitoringHours[i].length; j++) {
                monitoringHours[i][j] = fActive;
            }
        }

        Element timeElement = null;

        Text timeTextField = null;

        Element contactElement = UtilityXML.GetElementByTagName(fRootElement, "locations");

        locationElement = fDocument.createElement("locationelement");

        timeElement = fDocument.createElement("monitoringperiodtimezone");

        timeTextField = fDocument.createTextNode("UTC");

        UtilityXML.AddAttributes(locationElement, locationItemFieldNames, object.getFieldValues());

        // The element is appended under locations; the timezone and the monitoring periods are
        // then added inside it.
        UtilityXML.AddElement(contactElement, locationElement);

        UtilityXML.SetNodeValue(timeElement, "UTC", timeTextField);

        UtilityXML.AddElement(locationElement, timeElement);

        setMonitoringHours(monitoringHours, locationElement);

        object.setMonitoringHours(monitoringHours);

        // The new location is last, so its line number is the current count plus one. The file is
        // not written here.
        object.setLineNumber(fLocationObjects.size() + 1);

        object.setHashcode(hashcode);

        object.setTimezone("UTC");

        fLocationObjects.add(object);

        locationElement = null;

        locationItemFieldNames = null;

        timeElement = null;

        timeTextField = null;

        contactElement = null;
    }

    /**
     * Gets hashcode for a given location.
     *
     * @return The hashcode for the given location
     */
    public final long getLocationObjectHashcode(int lineNumber) {

        LocationObject object = getLocationObject(lineNumber);

        // Returns 0 when there is no location at that line.
        if (null == object) {
            return 0L;
        }

        long hashcode = 0L;

        hashcode = object.getHashcode();

        return (hashcode);
    }

    /**
     * Gets LocationObject from profile. NOTE: May return null if not found for
     * given lineNumber
     *
     * @return A LocationObject belonging to the line Number given
     */
    public final LocationObject getLocationObject(int lineNumber) {

        if (null == fRootElement) {
            return null;
        }

        // Line numbers are 1-based, and numbers past the end return null.
        if (lineNumber > fLocationObjects.size()) {
            return null;
        }

        return (LocationObject) fLocationObjects.get(lineNumber - 1);
    }

    /**
     * Gets the server name of the master location, which is the first
     * location of the profile.
     *
     * @return A String value representing the name of the master location. May
     * return null if the location List is emplty.
     */
    public final String getMasterLocation() {

        if (fLocationObjects == null) {
            return (null);
        }
        if (fLocationObjects.size() == 0) {
            return (null);
        }
        // The first location in document order is the master.
        return (((LocationObject) fLocationObjects.get(0)).getServerName());
    }

    /**
     * Checks if this server is the master as it is the first host listed within
     * the profile.
     *
     * @return True/false depbending on whether this server is the master
     */
    public final boolean isMaster() {

        //get the master location of the profile (can be null)
        String masterLocation = getMasterLocation();

        if (null == masterLocation) {
            return false;
        }

        // Compares this server's name with the master location's name; with no locations the
        // answer is false.
        if (Monitor.GetServerName().equals(masterLocation)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the flag describing a partially set monitoring period for the
     * profile.
     */
    public final void setMonitoringHoursFlag(boolean flag) {
        fIsMonitoringHoursSet = flag;
        return;
    }

    /**
     * Returns the flag describing a partially set monitoring period for the
     * profile.
     */
    public final boolean getMonitoringHoursFlag() {
        return (fIsMonitoringHoursSet);
    }

    /**
     * Method for returning a two dimensional boolean array (days by quarter
     * hours) describing the monitoring period of a location.
     *
     * @return The array of monitoring periods for this profile
     */
    public final boolean[][] getMonitoringPeriods(boolean master, Element[] children) {

        String daysStr = null;

        String hoursStr = null;

        // sets the whole array "false"
        boolean temp[][] = new boolean[7][96];

        for (int i = 0; i < temp.length; i++) {
            for (int j = 0; j < temp[i].length; j++) {
                temp[i][j] = false;
            }
        }

        daysStr = null;

        hoursStr = null;

        if (null == fRootElement) {
            return temp;
        }

        // A location without monitoring periods is reported as never monitored: every slot stays
        // false.
        if ((null == children) || (0 == children.length)) {
            return temp;
        }

        // For the local location the flag is set as soon as any period exists; it is cleared again
        // if one period covers all days and all hours.
        if (true == master) {
            fIsMonitoringHoursSet = true;
        }

        for (int i = 0; i < children.length; i++) {

            daysStr = UtilityXML.GetAttributeValue(children[i], "days");

            hoursStr = UtilityXML.GetAttributeValue(children[i], "hours");

            // days="all" fills every day. Otherwise the list is split on commas, so
            // days="Monday,Tuesday" with hours="0-3,8-11" sets slots 0-3 and 8-11 on rows 1 and 2
            // in the Sunday-first order.
            if (daysStr.equalsIgnoreCase("all")) {

                if ((true == master) && (true == hoursStr.equalsIgnoreCase("all"))) {
                    fIsMonitoringHoursSet = false;
                }

                setAllMonitoringDays(hoursStr, temp);

            } else {

                String[] ind_days = UtilityStringFunction.Tokenise(daysStr, ",");

                for (int x = 0; x < ind_days.length; x++) {
                    setMonitoringHours(ind_days[x], hoursStr, temp);
                }

                ind_days = null;
            }
        }

        return temp;
    }

    /**
     * Sets a complete week of monitoring periods for the local locations.
     */
    public final void setAllMonitoringHours(boolean active) {

        boolean[][] temp = new boolean[7][96];

        for (int i = 0; i < temp.length; i++) {
            for (int j = 0; j < temp[i].length; j++) {
                temp[i][j] = active;
            }
        }

        // Every local location gets the same array of slots, and its element is rewritten through
        // setLocationObject; afterwards no partial monitoring period is flagged.
        for (int i = 0; i < fLocationObjects.size(); i++) {

            LocationObject obj = (LocationObject) fLocationObjects.get(i);

            if (true == obj.isLocal()) {
                obj.setMonitoringHours(temp);
                setLocationObject(obj, i + 1);
                fIsMonitoringHoursSet = false;
            }
        }

        return;
    }

    /**
     * Sets the given hours for every day of the week
     */
    private void setAllMonitoringDays(String hours, boolean[][] temp) {

        // Applies the same hours to rows 0 to 6.
        for (int i = 0; i < 7; i++) {
            setMonitoringHours(hours, i, temp);
        }

        return;
    }

    /**
     * This called by the getMonitoringPeriod method to set hours on the boolean
     * array for a given day
     */
    private void setMonitoringHours(String day, String times, boolean[][] temp) {
        for (int i = 0; i < fDays.length; i++) {
            // Day names match case-insensitively, and a name that matches no entry in fDays
            // changes nothing.
            if (fDays[i].equalsIgnoreCase(day)) {
                setMonitoringHours(times, i, temp);
            }
        }
    }

    /**
     * Set the active monitoring hours for a particular day of the week
     */
    private void setMonitoringHours(String times, int day, boolean[][] temp) {

        boolean days[] = temp[day];

        String[] ind_time = null;

        String[] range;

        int start = 0;

        int end = 0;

        // "all" switches on every slot of the day; anything else is read as comma-separated
        // start-end ranges.
        if (times.equalsIgnoreCase("all")) {
            for (int count = 0; count < days.length; count++) {
                days[count] = true;
            }
            return;
        } else {
            range = UtilityStringFunction.Tokenise(times, ",");

        }

        for (int i = 0; i < range.length; i++) {

            ind_time = UtilityStringFunction.Tokenise(range[i], "-");

            // Every range needs exactly two parts; a single number such as "5" is logged and
            // ignored.
            if (ind_time.length != 2) {
                UtilityErrorlog.Add("Invalid hours in monitoring period element : " + times, 3);
            } else {
                try {
                    start = Integer.parseInt(ind_time[0]);
                    end = Integer.parseInt(ind_time[1]);
                } catch (NumberFormatException e) {
                    UtilityErrorlog.Add("Invalid hours in monitoring period element : " + times, 3);
                    ind_time = null;
                    continue;

                }

                // Both ends must lie in 0..95 and start must not be after end, so "7-4" is
                // rejected. Valid ranges include both ends, so "4-7,90-95" sets slots 4 to 7 and
                // 90 to 95.
                if ((start < 0) || (start > (days.length - 1))
                        || (end < 0) || (end > (days.length - 1))
                        || (start > end)) {
                    UtilityErrorlog.Add("Invalid hours in monitoring period element : " + times, 3);
                } else {
                    for (int count = start; count <= end; count++) {
                        days[count] = true;
                    }
                }

                ind_time = null;
                start = 0;
                end = 0;
            }
        }

        range = null;
        days = null;

        return;
    }

    /**
     * Method for setting the monitoring hours into the location element of
     * the profile
     */
    public final void setMonitoringHours(boolean[][] hours, Element locationElement) {

        boolean noneSet;

        boolean allSet;

        int count_hours = 0;

        int count_days = 0;

        boolean range;

        String startTime = "";

        Element periodElement;

        Element children[] = null;

        String timeStr = "";

        String dayStr = "";

        int count = 0;

        boolean done[] = new boolean[fDays.length];

        boolean theSame = true;

        boolean returnNull = true;

        if ((null == fRootElement) || (null == hours)) {
            return;
        }

        // Existing period elements are removed before the array is written out again.
        children = UtilityXML.GetAllSubElements(locationElement, "monitoringperiod");

        if (null != children) {
            for (int i = 0; i < children.length; i++) {
                UtilityXML.RemoveSubElement(locationElement, children[i]);
            }
        }

        for (int i = 0; i < hours.length; i++) {

            noneSet = true;

            allSet = true;

            timeStr = "";

            range = false;

            // A day already merged into an earlier day's element is skipped.
            if (true == done[i]) {
                continue;
            }

            dayStr = fDays[i];

            for (int j = 0; j < hours[i].length; j++) {

                allSet = allSet && hours[i][j];

                noneSet = noneSet && !hours[i][j];

                // Each run of set slots becomes "start-end,". Slots 4 to 7 and 90 to 95 give
                // "4-7,90-95" after the trailing comma is removed.
                if ((false == range) && (true == hours[i][j])) {
                    range = true;
                    timeStr += j + "-";
                }

                if (true == range) {
                    if ((false == hours[i][j]) || (j == hours[i].length - 1)) {
                        range = false;
                        if (j == hours[i].length - 1) {
                            timeStr += j + ",";
                        } else {
                            timeStr += (j - 1) + ",";
                        }
                    }
                }
            }

            // A day with every slot set is written as hours="all".
            if (true == allSet) {
                timeStr = "all";
            } else {
                if (timeStr.length() > 0) {
                    timeStr = timeStr.substring(0, timeStr.length() - 1);
                }
            }

            // try and join up any common days
            for (int j = i + 1; j < hours.length; j++) {
                for (int k = 0; k < hours[i].length; k++) {
                    if (hours[i][k] != hours[j][k]) {
                        theSame = false;
                        break;
                    } else if (k == hours[i].length - 1) {
                        dayStr += "," + fDays[j];
                        done[j] = true;
                    }
                }
            }

            // With Sunday-first order, Monday to Friday fully set and the weekend empty: Sunday
            // writes nothing, Monday writes days=Monday,Tuesday,Wednesday,Thursday,Friday with
            // hours=all, and Saturday writes nothing.
            if (true == noneSet) {
                if (true == theSame) {
                    break;
                }
            } else {
                // When every later day matched, the day list is written as "all".
                if (true == theSame) {
                    dayStr = "all";
                }
                periodElement = fDocument.createElement("monitoringperiod");

                UtilityXML.AddAttribute(periodElement, "days", dayStr);

                UtilityXML.AddAttribute(periodElement, "hours", timeStr);

                UtilityXML.AddElement(locationElement, periodElement);

                periodElement = null;
            }

            returnNull = false;
        }

        children = null;

        return;
    }

    /**
     * Checks whether the profile is active for the given period at the first
     * local location.
     *
     * @return True/False depending on whether the Profile is active for the
     * time/day; true if there is no local location
     */
    public final boolean getActiveForThisPeriod(int hour, int day) {

        LocationObject obj = null;

        List all_locations = getLocationObjects();

        Iterator it = all_locations.iterator();

        // The first local location decides; with no local location the profile counts as active.
        while (true == it.hasNext()) {
            obj = (LocationObject) it.next();
            if (true == obj.isLocal()) {
                return (obj.getActiveForThisPeriod(hour, day));
            }
        }

        it = null;
        obj = null;

        return true;
    }

    /**
     * Method for return the profile name (defined within the file path).
     *
     * @return Profile name
     */
    public final String getProfile() {
        return fProfile;
    }

    /**
     * Returns activity of the profile (in inactive state or not)
     *
     * @return The activity of the profile
     */
    public final boolean getActive() {
        return fActive;
    }

    /**
     * Method for setting the activity of a profile with respect to inactive
     * profile list.
     */
    public final void setActive(boolean activity) {

        String state;

        char sep = Monitor.GetSeparator();

        // Only the directory and the file handle change; the file itself is not moved.
        fActive = activity;

        // Set the XML directory path
        if (true == fActive) {
            state = "active";
        } else {
            state = "inactive";
        }

        fXMLDirPath = Monitor.GetNChome() + sep + "ism" + sep + "profiles" + sep + state;

        // Re-points fXMLFile at the new directory and captures the timestamp of the file found
        // there.
        createFile();
    }

    /**
     * Writes the current profile xmldocument to file and sends the change on
     * to the other locations.
     *
     * @return True/false depending on if the profile was successfully written to
     * file
     */
    public final boolean writeToFile() {
        //default
        return (writeToFile(true));
    }

    /**
     * This method writes profile changes to the xml file.
     *
     * @param remoteServerChange whether the master sends an update request to
     *                           the other locations
     */
    public final boolean writeToFile(boolean remoteServerChange) {

        // There is nothing to save before a document has been parsed.
        if (null == fDocument) {
            return false;
        }

        String message;

        if (false == writeXMLFile()) {
            //In case of error, return error
            message = "Unable to write XML file changes to " + fXMLFile;
            UtilityErrorlog.Add(message, 3);
            return false;
        }

        // Storing the new timestamp stops hasChanged from treating this server's own write as an
        // outside change.
        fLastModified = fXMLFile.lastModified();

        if (false == remoteServerChange) {
            return true;
        }

        //The master server (first location object) sends out UpdateProfile requests
        if (true == isMaster() && (getNumberOfLocations() > 1)) {
            String request = "Action=" + 1 + "&Profile=" + this.fProfile;
            Server.putRequest(request, false);
            request = null;
        }

        return true;
    }

    /**
     * Method for checking the last modified date of an XML file with what was
     * stored in memory
     *
     * @return True/false on whether the profile has changed from internal
     * representation
     */
    public final synchronized boolean hasChanged() {

        // A locked profile always reports no change.
        if (fLocked) {
            return false;
        }

        long xmlFileLength = -1;

        long lastModified;

        // The stored timestamp is not updated here, so the method keeps returning true until a
        // reload or a write refreshes it.
        if (fLastModified != fXMLFile.lastModified()) {

            // With external edits enabled, wait until the file length has not
            // changed for two seconds so that an editor has finished saving.
            if (Boolean.getBoolean("EnableExternalEdits")) {
                lastModified = -1;
                do {
                    xmlFileLength = fXMLFile.length();
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                } // end do.
                while ((xmlFileLength != fXMLFile.length()) && (fXMLFile.length() != 0) && (fXMLFile.exists()) && (fXMLFile.lastModified() != 0));// end while.
            }

            return (true);
        } else {
            return (false);
        }
    }

    /**
     * Returns the lastmodified date for the profile as stored internally.
     *
     * @return Last modified value in seconds
     */
    public final long getLastModified() {
        // Milliseconds are converted to whole seconds, so 1500 becomes 1.
        return (fLastModified / 1000);
    }

    /**
     * Method for checking if the xml file exists
     *
     * @return True/False depending on the existance of the profile
     */
    public final boolean exists() {
        return (fXMLFile.exists());
    }

    /**
     * Sets a boolean value to be used when parsing xml for service level data
     * within the elements whilst making the xml document. A true value will
     * force an xml dump, a false will not.
     */
    public final void setUpdateProfile(boolean mode) {
        fUpdateXML = mode;
    }

    /**
     * Keeps the existing HourStatusObject, with only its SLA file data replaced by the new
     * object's, and returns it so setEntryObject can attach it to the replacing entry.
     */
    private HourStatusObject updateHourStatusObject(HourStatusObject newHourStatusObject, HourStatusObject oldHourStatusObject) {

        HourStatusObject temp = null;

        temp = oldHourStatusObject;

        temp.setSLAFileData(newHourStatusObject.getSLAFileData());

        return temp;
    }

    /**
     * Finalization of profile object
     */
    public final void finalize() throws Throwable {

        // The superclass is finalized first, then the references to the file, the document and the
        // names are cleared.
        super.finalize();
        fXMLFile = null;
        fDocument = null;
        fRootElement = null;
        fXMLDirPath = null;
        fProfile = null;
    }
}
