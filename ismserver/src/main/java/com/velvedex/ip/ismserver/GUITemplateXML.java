/*
 * Loads GUI monitor group templates from XML files in a profiles directory under the home path
 * into an in-memory tree and answers lookups on it. At class load, initialize runs initStage,
 * which joins every gui-*.xml file (name matched ignoring case) into one document under a
 * monitorgroups root and parses it with guischema.xsd. initGUITemplate then turns each
 * monitorgroup element into a MonitorGroup stored under its lower-cased, trimmed name. Each
 * MonitorGroup builds Monitor and EntryGroup objects, which build Entry, GUI, GUIElement, Metrics
 * and Script objects; each level keeps a Hashtable plus a title array that fixes the order of its
 * getAll method. The store, titles, document and root are static state shared by all callers;
 * terminate drops them and sets a flag, and the synchronized accessors that call initTerminated
 * reload from disk on their next use.
 */
package com.velvedex.ip.ismserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * All loaded state sits in static fields, so every caller in the process sees the same templates.
 * Static fields are not part of Java serialization, so only the nested instances carry data when
 * serialized.
 */
public final class GUITemplateXML
    implements GUITemplateConstants, Serializable
{

    /**
     * Set by terminate and cleared by initialize; initTerminated reads it to decide whether a
     * synchronized accessor must reload the templates before it answers.
     */
    private static boolean _terminated = false;

    /**
     * Maps each monitor group's lower-cased, trimmed name attribute to its MonitorGroup. initStage
     * creates it only when it is null, and initGUITemplate empties it in place before each fill,
     * so a plain refresh reuses the same table object.
     */
    private static volatile Hashtable _monitorsGroupStore = null;
    /**
     * Holds the store keys in the order the monitorgroup elements appeared, one slot per element,
     * and this order drives getMonitorGroupByIndex and getAllMonitorGroups. A slot stays null when
     * its element has no name attribute.
     */
    private static String[] _monitorsGroupStoreTitles = null;

    /**
     * Built once at class load from the home directory plus "ism", "profiles" and "default",
     * always ending with a separator. Example: home "/opt/nc" with separator "/" gives
     * "/opt/nc/ism/profiles/default/". If the home lookup returns null, StringBuffer.append writes
     * the text "null", so the path starts with "null"; the check in initStage relies on exactly
     * that. com.velvedex.ip.ismserver.Monitor is a different class from the nested
     * MonitorGroup.Monitor.
     */
    private static String _guiTemplatesDirectory =
        new StringBuffer().append(com.velvedex.ip.ismserver.Monitor.
                                  GetNChome()).append(com.velvedex.ip.ismserver.
        Monitor.GetSeparator()).append("ism").append(com.velvedex.ip.
        ismserver.Monitor.GetSeparator()).append("profiles").append(com.
        velvedex.ip.ismserver.Monitor.GetSeparator()).append("default").
        append(com.velvedex.ip.ismserver.Monitor.GetSeparator()).toString();

    /**
     * The parsed, concatenated template document; this class reads only its root element from it.
     */
    private static Document _guiTemplateDocument = null;
    /**
     * Root monitorgroups element of the parsed document; initGUITemplate does nothing but log
     * while it is null.
     */
    private static Element _guiTemplateRootElement = null;
    private static File _guiTemplateDirectoryFile = null;
    /**
     * Computed once from os.name. Any name that contains "window" after lower-casing gives
     * "windows", and anything else, such as "Linux", gives "unix". Entry elements whose platform
     * attribute names the other value are dropped while the tree is built.
     */
    public static final String PLATFORM =
        System.getProperty("os.name").toLowerCase().indexOf("window") != -1 ? "windows" : "unix";
    /**
     * Collects the name of each monitor group that has at least one monitor marked dynamic. The
     * MonitorGroup constructor adds to it and nothing in this class removes entries, so names from
     * earlier loads stay after a reload or terminate.
     */
    public static final Set DYNAMIC_MONITORS = new HashSet();

    static {

        // Runs the first load when the class is initialized, so the first use of any static member
        // reads the template directory. A failure is only logged, and the store is then empty or
        // keeps nothing usable for lookups.
        if (GUITemplateXML.initialize()) {

            UtilityErrorlog.Add("XML GUI Template Initialization was successful.",
                                1);
        } else {

            UtilityErrorlog.Add("XML GUI Template Initialization had errors.",
                                3);
        }
    }

    /**
     * Initializes the GUI Template XML Mechanism.
     *
     */
    public static boolean initialize() {

        boolean status = false;

        // The flag is cleared before loading, so a failed load does not make initTerminated retry
        // on every accessor call. After a failure, state stays as it is until the next refresh or
        // initialize.
        _terminated = false;

        status = initStage();

        if (status) {

            // The memory map is built only from a successfully parsed document. On failure,
            // initStage has not cleared the store, so groups from the previous load remain
            // visible.
            initGUITemplate();

        }

        // True means the directory was found and the combined document parsed with a root element.
        // It says nothing about how many groups were mapped.
        return status;
    }

    /**
     * Checks whether this instance of the GUITemplateXML Mechanism
     * been terminated and if so tries to re-initialized it.
     *
     */
    private static void initTerminated() {

        // Acts only after terminate. The reload runs inside the caller's synchronized method, so
        // the caller then reads the newly built store and titles.
        if (_terminated) {

            if (!initialize()) {

                UtilityErrorlog.Add(
                    "Cannot re-initialized the terminated GUI Template XML Mechanism.",
                    3);
            }
        }

        return;
    }

    /**
     * Terminates the instance of the GUITemplateXML Mechanism
     * and all of its internal components & objects.
     *
     */
    public static synchronized void terminate() {

        // Clears the flag's counterpart state: the store, titles, document and root are dropped,
        // so any accessor except getMonitorGroupByIndex reloads everything from disk. The
        // directory File and DYNAMIC_MONITORS are left as they are. This method is
        // synchronized, so it waits for any synchronized accessor in progress to finish.
        _terminated = true;

        if (_monitorsGroupStore != null) {

            _monitorsGroupStore = null;
        }

        if (_monitorsGroupStoreTitles != null) {

            _monitorsGroupStoreTitles = null;
        }

        if (_guiTemplateDocument != null) {

            _guiTemplateDocument = null;
        }

        if (_guiTemplateRootElement != null) {

            _guiTemplateRootElement = null;
        }

        return;
    }

    /**
     * Creates an in memory XML Document, about the GUI Templates
     * entries into the gui template directory.
     * Then it parses this Document and creates a corresponding XML Document
     * in memory.
     *
     */
    private static boolean initStage() {

        boolean status = false;
        File[] _guiTemplateFiles = null;

        // The path string is fixed at class load, so a later change to the home setting does not
        // change where templates are read from.
        _guiTemplateDirectoryFile = new File(_guiTemplatesDirectory);

        // The table is created only when it is missing, which happens on the first load and after
        // terminate; otherwise the existing table is kept and emptied later by initGUITemplate.
        if (_monitorsGroupStore == null) {

            _monitorsGroupStore = new Hashtable();
        }

        // All three checks must pass. A missing path, a path that is not a directory or an
        // unreadable path skips parsing and returns false, with the store left as it was.
        if (_guiTemplateDirectoryFile.exists() &&
            _guiTemplateDirectoryFile.isDirectory() &&
            _guiTemplateDirectoryFile.canRead()) {

            // listFiles gives no ordering guarantee, so the order of groups in the title array
            // follows whatever order the file system returns.
            _guiTemplateFiles = _guiTemplateDirectoryFile.listFiles(new
                FilenameFilter() {

                public boolean accept(File dir, String name) {

                    boolean status = false;

                    if (name != null) {

                        // The filter trims and lower-cases the name, so " GUI-Http.XML" passes,
                        // while "gui-http.xml.bak" and "my-gui-x.xml" do not.
                        if (name.trim().toLowerCase().startsWith("gui-") &&
                            name.trim().toLowerCase().endsWith(".xml")) {

                            status = true;
                        }
                    }

                    return status;
                }
            });

            StringBuffer _guiTemplateDocumentResultBuffer = null;
            BufferedReader _guiFileReader = null;
            String _guiFileLine = null;

            _guiTemplateDocumentResultBuffer = new StringBuffer();

            // Every template file's text is pasted inside this single synthetic root, so each
            // file's content must be valid as children of monitorgroups for the parse to succeed.
            _guiTemplateDocumentResultBuffer.append(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<monitorgroups " +
                "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");

            // The loop does nothing when listFiles returns null, which it does on an I/O error,
            // and it also stops at the first null slot of the array.
            for (int i = 0;
                         _guiTemplateFiles != null && i < _guiTemplateFiles.length &&
                         _guiTemplateFiles[i] != null; i++) {

                if (_guiTemplateFiles[i].exists() &&
                    _guiTemplateFiles[i].isFile() &&
                    _guiTemplateFiles[i].canRead()) {

                    // Repeats the filter's prefix test without trimming. A name accepted only
                    // because the trim removed leading spaces, such as " gui-a.xml", fails here
                    // and that file is skipped.
                    if (_guiTemplateFiles[i].getName().toLowerCase().startsWith(
                        "gui-")) {

                        // Reset for each file, so that when opening this file fails, the finally
                        // block does not close the previous file's reader a second time.
                        _guiFileReader = null;

                        try {

                            // InputStreamReader without a charset argument decodes the file with
                            // the platform default charset.
                            _guiFileReader =
                                new BufferedReader(
                                    new InputStreamReader(
                                        new FileInputStream(
                                            _guiTemplateFiles[i])));

                            // readLine drops line terminators, so each line is re-appended with
                            // "\n". A file whose last line has no newline still gets one, and the
                            // next file's text starts on a fresh line.
                            _guiFileLine = _guiFileReader.readLine();

                            while (_guiFileLine != null) {

                                _guiTemplateDocumentResultBuffer.append(
                                    _guiFileLine).append("\n");
                                _guiFileLine = _guiFileReader.readLine();
                            }

                        } catch (FileNotFoundException ex) {

                            // A file that cannot be opened or read is logged and skipped. Lines
                            // already appended from a file that failed partway stay in the buffer
                            // and still reach the parser.
                            UtilityErrorlog.Add(new StringBuffer().append(
                                "Cannot find gui file [").append(
                                _guiTemplateFiles[i].getAbsolutePath()).append(
                                "]").toString(), ex, 3);

                        } catch (IOException ex1) {

                            UtilityErrorlog.Add(new StringBuffer().append(
                                "IO Exception while reading gui file [").append(
                                _guiTemplateFiles[i].getAbsolutePath()).append(
                                "]").toString(), ex1, 3);

                        } finally {

                            if (_guiFileReader != null) {

                                try {

                                    _guiFileReader.close();

                                } catch (IOException ex1) {

                                    UtilityErrorlog.Add(new StringBuffer().
                                        append("IO Exception while closing file [").
                                        append(_guiTemplateFiles[i].
                                               getAbsolutePath()).append(
                                            "]").toString(), ex1,
                                        3);
                                }
                            }
                        }

                    }
                }

            }

            // Closes the synthetic root after the last file. When no files match, the document is
            // just an empty monitorgroups element, and initGUITemplate then maps no groups.
            _guiTemplateDocumentResultBuffer.append(
                "\n</monitorgroups>\n");

            // UtilityXML.parseXMLDocument receives the combined text and the path of guischema.xsd
            // in the same directory. A null result counts as a parse failure, and the whole
            // combined text is logged.
            _guiTemplateDocument =
                UtilityXML.parseXMLDocument(_guiTemplateDocumentResultBuffer.
                                            toString(),
                                            new StringBuffer().append(
                _guiTemplatesDirectory).
                append("guischema.xsd").toString());

            if (_guiTemplateDocument != null) {

                // The assignment inside the test keeps the root for initGUITemplate; a document
                // without a root element fails the load and logs the combined text.
                if ((_guiTemplateRootElement =
                     _guiTemplateDocument.getDocumentElement()) == null) {

                    status = false;

                    UtilityErrorlog.Add(
                        new StringBuffer().append(
                            "Error retriving the root element from dynamically " +
                            "generated gui template:\n").append(
                            _guiTemplateDocumentResultBuffer.
                            toString()).append("\n").toString(),
                        3);

                } else {

                    status = true;
                }
            } else {

                status = false;

                UtilityErrorlog.Add(
                    new StringBuffer().append(
                        "Error parsing the dynamic gui template:\n").append(
                        _guiTemplateDocumentResultBuffer.
                        toString()).append("\n").toString(),
                    3);
            }

        } else {

            status = false;
            UtilityErrorlog.Add(
                new StringBuffer().append(
                    "The gui template directory at location [").append(
                    _guiTemplatesDirectory).append("] does not exist.").
                toString(), 3);

            // Only the case where the home lookup returned null gets the extra OMNIHOME hint; any
            // other missing directory logs just its path.
            if (_guiTemplatesDirectory.startsWith("null"))
                UtilityErrorlog.Add(
                    "Please check that your OMNIHOME is set to your ismserver.props file.",
                    0);
        }

        return status;
    }

    /**
     * Initializes an in memory storage structure for
     * the information of the gui templates. Creates MonitorGroup object
     * encapsulating element details for the creation of gui templates.
     *
     */
    public static synchronized void initGUITemplate() {

        MonitorGroup _guiMonitorGroup = null;
        Element[] _guiMonitorGroupElements = null;
        long _beginTimerVariable = 0L;
        long _endTimerVariable = 0L;

        // Both fields must be set, which only a successful initStage guarantees. After terminate
        // the root is null, so a direct call without initialize only logs the failure.
        if (_monitorsGroupStore != null && _guiTemplateRootElement != null) {

            // The order of this array sets the title order: the element at index i becomes title
            // slot i.
            _guiMonitorGroupElements =
                UtilityXML.GetElementsByTagName(_guiTemplateRootElement,
                                                "monitorgroup");

            _beginTimerVariable = System.currentTimeMillis();

            if (_guiMonitorGroupElements != null) {

                // The store is emptied only when the element lookup returns an array, so a null
                // result keeps the previous groups and titles in place.
                _monitorsGroupStore.clear();

                // Sized to the element count, not the number of named groups, so a nameless
                // element leaves a null slot at its index.
                _monitorsGroupStoreTitles = new
                                            String[_guiMonitorGroupElements.length];

                for (int i = 0; i < _guiMonitorGroupElements.length; i++) {

                    if (_guiMonitorGroupElements[i] != null) {

                        String _key = null;

                        _key =
                            UtilityXML.
                            GetAttributeValue(_guiMonitorGroupElements[i],
                                              "name");

                        // Elements without a name attribute are skipped entirely, and no
                        // MonitorGroup is built for them.
                        if (_key != null) {

                            _monitorsGroupStoreTitles[i] =
                                _key.toLowerCase().trim();

                            // Constructing the group builds its whole subtree of monitors,
                            // entries, GUIs and entry groups, and may add its name to
                            // DYNAMIC_MONITORS.
                            _guiMonitorGroup =
                                new MonitorGroup(
                                _guiMonitorGroupElements[i]);

                            // Keys are the lower-cased, trimmed names. Two groups named "HTTP" and
                            // "http " therefore share the key "http": the later one replaces the
                            // earlier one, and "Re-Mapping" is logged. Both title slots still hold
                            // "http", so getAllMonitorGroups returns the surviving group twice.
                            // The store is cleared before each load, so groups whose files were
                            // removed do not stay in the store.
                            if (_monitorsGroupStore.put(
                                _monitorsGroupStoreTitles[i],
                                _guiMonitorGroup) ==
                                null) {

                                UtilityErrorlog.Add(
                                    new StringBuffer().append(
                                        "Mapping Monitor Group Template [").
                                    append(_key).append("]").toString(),
                                    0);
                            } else {

                                UtilityErrorlog.Add(
                                    new StringBuffer().append(
                                        "Re-Mapping Monitor Group Template [").
                                    append(_key).append("]").toString(),
                                    0);
                            }
                        }
                    }

                }

                _endTimerVariable = System.currentTimeMillis();

                // With 3 elements in 12 ms this logs "Loaded 3 GUI Monitor Group Templates in 12
                // ms."; with 1 it logs "Loaded 1 GUI Monitor Group Template in 12 ms.". The count
                // includes nameless elements that were skipped.
                UtilityErrorlog.Add(
                    new StringBuffer().append("Loaded ").append(
                        _guiMonitorGroupElements.length).append(
                                                                " GUI Monitor Group Template").
                    append(_guiMonitorGroupElements.length > 1 ? "s " : " ").
                    append("in ").append(_endTimerVariable -
                                         _beginTimerVariable).
                    append(" ms.").toString(), 0);
            }

            _guiMonitorGroupElements = null;

            // Called after the store is rebuilt, and also when the element lookup returned null;
            // it is not called when the root or the store is missing.
            com.velvedex.ip.ismserver.Monitor.initMonitorLists();
        } else {

            UtilityErrorlog.Add(
                "Static initialization of gui template storage failed the memory mapping stage.",
                3);
        }

        return;

    }

    /**
     * Populates the Monitors Group Store Titles String[] that holds the
     * Titles/Keys for the Monitors Group Store memory map.
     *
     */
    public static void populateMonitorStoreTitles() {

        // Replaces the load-order titles with the store's keys in Hashtable iteration order, which
        // is unspecified. Repeated titles and null slots disappear, because Hashtable keys are
        // unique and never null. This method is not synchronized and nothing in this class calls
        // it.
        if (_monitorsGroupStore != null) {

            _monitorsGroupStoreTitles =
                new String[_monitorsGroupStore.size()];
            // keySet().toArray() already holds exactly size() keys, so the copy fills the new
            // array completely.
            System.arraycopy(_monitorsGroupStore.keySet().toArray(), 0,
                             _monitorsGroupStoreTitles, 0,
                             _monitorsGroupStore.size());
            _monitorsGroupStoreTitles =
                GUITemplateUtility.toLowerArrayString(_monitorsGroupStoreTitles);
        }

        return;
    }

    /**
     * Re-initializes the GUI Templates, creating the MonitorGroup objects
     * encapsulating element details for the creation of gui templates.
     *
     */
    public static synchronized void refreshGUITemplate() {

        // Check whether this instance of the GUITemplateXML Mechanism
        // been terminated and if so tries to re-initialized it.
        initTerminated();

        // After terminate, initTerminated above has already reloaded, so this second initialize
        // reads and parses the directory again; without terminate this is the only reload. Only
        // success is logged here, because initStage logs its own failures.
        if (initialize()) {

            UtilityErrorlog.Add(
                "Re-initialization of GUI Template performed successfully.",
                0);
        }

        return;
    }

    /**
     * Takes the MonitorGroup objects contained in the in memory storage
     * structure keys/titles and returns them in a String array.
     * Upon failure it returns null.
     *
     * @return String[]
     */
    public static synchronized String[] getMonitorsGroupStoreTitles() {

        // Check whether this instance of the GUITemplateXML Mechanism
        // been terminated and if so tries to re-initialized it.
        initTerminated();

        // Returns the live static array, not a copy, so a caller writing into it changes what the
        // index and getAll lookups return. It is null when no load has mapped groups, for example
        // when the reload after terminate fails.
        return _monitorsGroupStoreTitles;
    }

    /**
     * Checks whether a given key (band) exists in monitor group in memory storage
     * structure keys/titles
     *
     * @param groupName
     *
     * @return boolean
     */
    public static synchronized boolean exists(String groupName) {

        boolean status = false;

        // Check whether this instance of the GUITemplateXML Mechanism
        // been terminated and if so tries to re-initialized it.
        initTerminated();

        // The name is normalized the same way as the keys, so " HTTP " finds a group named "http";
        // a null name gives false.
        if (groupName != null && _monitorsGroupStore != null) {

            status = _monitorsGroupStore.containsKey(groupName.toLowerCase().
                trim());
        }

        return status;
    }

    /**
     * Tries to retrieve a MonitorGroup object from the in memory storage
     * structure, that is keyed as groupName.
     * If the group name parameter passed to this method,
     * is null or can't be found into the buffer, null is returned.
     *
     * @param groupName
     *
     * @return MonitorGroup
     */
    public static synchronized MonitorGroup getMonitorGroupByName(String
        groupName) {

        MonitorGroup _monitorGroup = null;

        // Check whether this instance of the GUITemplateXML Mechanism
        // been terminated and if so tries to re-initialized it.
        initTerminated();

        if ((groupName != null) && (_monitorsGroupStore != null)) {

            // Lookup is normalized like exists, and the result is null for a null or unknown name.
            if (_monitorsGroupStore.containsKey(groupName.toLowerCase().
                                                trim())) {

                _monitorGroup =
                    (MonitorGroup) _monitorsGroupStore.get(groupName.
                        toLowerCase().trim());
            }
        }

        return _monitorGroup;
    }

    /**
     * Tries to retrieve a MonitorGroup object from the in memory storage
     * structure, at position groupIndex of the titles array.
     * If the group index parameter passed to this method is out of the
     * titles array (monitorsGroupStoreTitles) bounds
     * (monitorsGroupStoreTitles.length), null is returned.
     *
     * @param groupIndex int
     *
     * @return MonitorGroup
     */
    public static synchronized MonitorGroup getMonitorGroupByIndex(int
        groupIndex) {

        MonitorGroup _monitorGroup = null;

        if (_monitorsGroupStoreTitles != null && _monitorsGroupStore != null) {

            // The index maps through the title array, so 0 is the first group in load order. A
            // negative index, an index equal to the length, or a call while the titles are null
            // returns null.
            if (groupIndex >= 0 &&
                groupIndex < _monitorsGroupStoreTitles.length) {

                _monitorGroup =
                    (MonitorGroup) _monitorsGroupStore.
                    get(_monitorsGroupStoreTitles[groupIndex]);
            }
        }

        return _monitorGroup;
    }

    /**
     * Returns all MonitorGroup objects, contained in the
     * memory monitor gorup storage structure.
     * This is done by returning the ordered elements, enumerating through
     * titles and getting the corresponding objects from the monitor group
     * storage buffer.
     * This is done when there are elements
     * inside the monitor gorup storage buffer (monitorsGroupStore) and the
     * titles array (monitorsGroupStoreTitles) is non-null, by iterating
     * throught the titles to get objects.
     * Otherwise, it is done by enumerating through the
     * monitor gorup storage buffer (monitorsGroupStore) and adding sequentially
     * the contained objects.
     * Upon failure it returns null.
     *
     * @return MonitorGroup array
     */
    public static synchronized MonitorGroup[] getAllMonitorGroups() {

        MonitorGroup[] _monitorGroup = null;

        // Check whether this instance of the GUITemplateXML Mechanism
        // been terminated and if so tries to re-initialized it.
        initTerminated();

        if (_monitorsGroupStore != null) {

            // The title array gives load order and repeats a group when two names normalize to the
            // same key. Without titles, the order is whatever Hashtable.elements yields.
            if (_monitorsGroupStoreTitles != null) {

                _monitorGroup =
                    new MonitorGroup[_monitorsGroupStoreTitles.length];

                for (int i = 0; i < _monitorsGroupStoreTitles.length; i++) {

                    _monitorGroup[i] = (MonitorGroup) _monitorsGroupStore.get(
                        _monitorsGroupStoreTitles[i]);
                }
            } else {

                int i = 0;
                Enumeration e = _monitorsGroupStore.elements();
                _monitorGroup = new MonitorGroup[_monitorsGroupStore.size()];

                while (e.hasMoreElements()) {

                    _monitorGroup[i++] = (MonitorGroup) e.nextElement();
                }
            }
        } else {

            // In this case the method returns null, not an empty array.
            UtilityErrorlog.Add(
                "There are no monitor group entries into the monitor group store buffer.",
                0);
        }

        return _monitorGroup;
    }

    public static void main(String args[]) throws Exception {

        // Test loop that never returns. It prints every group's tree, refreshes, lists
        // DYNAMIC_MONITORS, waits 15 seconds, prints again with metrics, then terminates,
        // initializes and terminates once more. Each pass ends terminated, so the next pass's
        // first getAllMonitorGroups reloads through initTerminated.
        while (true) {

            MonitorGroup[] monitorGroups =
                GUITemplateXML.getAllMonitorGroups();

            for (int i = 0; i < monitorGroups.length; i++) {

                // The 1 ms sleeps only slow the output; they do not touch the template state.
                Thread.sleep(1);
                System.out.println(monitorGroups[i]);

                MonitorGroup.Monitor[] groupMonitors =
                    monitorGroups[i].getAllMonitors();

                for (int j = 0; j < groupMonitors.length; j++) {

                    Thread.sleep(1);
                    System.out.println(groupMonitors[j]);

                    MonitorGroup.Monitor.Entry[] monitorEntries =
                        groupMonitors[j].getAllEntries();

                    for (int k = 0; k < monitorEntries.length; k++) {

                        Thread.sleep(1);
                        System.out.println(monitorEntries[k]);

                        MonitorGroup.Monitor.Entry.GUI[] entryGUI =
                            monitorEntries[k].getAllGUIs();

                        for (int l = 0; l < entryGUI.length; l++) {

                            Thread.sleep(1);
                            System.out.println(entryGUI[l]);

                            MonitorGroup.Monitor.Entry.GUI.
                                GUIElement[] guiElements =
                                    entryGUI[l].getAllGUIElements();

                            for (int m = 0; m < guiElements.length; m++) {

                                Thread.sleep(1);
                                System.out.println(guiElements[m]);
                            }
                        }
                    }
                }

                MonitorGroup.EntryGroup[] entryGroups =
                    monitorGroups[i].getAllEntryGroups();

                for (int j = 0; j < entryGroups.length; j++) {

                    Thread.sleep(1);
                    System.out.println(entryGroups[j]);

                    MonitorGroup.Monitor.Entry[] entryGroupEntries =
                        entryGroups[j].getAllEntries();

                    for (int k = 0; k < entryGroupEntries.length; k++) {

                        Thread.sleep(1);
                        System.out.println(entryGroupEntries[k]);

                        MonitorGroup.Monitor.Entry.GUI[] entryGUI =
                            entryGroupEntries[k].getAllGUIs();

                        for (int l = 0; l < entryGUI.length; l++) {

                            Thread.sleep(1);
                            System.out.println(entryGUI[l]);

                            MonitorGroup.Monitor.Entry.GUI.
                                GUIElement[] guiElements =
                                    entryGUI[l].getAllGUIElements();

                            for (int m = 0; m < guiElements.length; m++) {

                                Thread.sleep(1);
                                System.out.println(guiElements[m]);
                            }
                        }
                    }
                }
            }

            System.out.println("\nRE-freshing template!!!\n\n");

            // A refresh clears and refills the same store, so the MonitorGroup objects printed
            // above are replaced by newly built ones.
            GUITemplateXML.refreshGUITemplate();

            System.
            out.println(
                "\nGUI TEMPLATE have been refreshed successfully!\n");

            System.out.println("===START===DYNAMIC MONITORS======");

            // The set holds group names from every load since the process started, not only from
            // this refresh.
            String[] dynMons = (String[]) DYNAMIC_MONITORS.toArray(new String[DYNAMIC_MONITORS.size()]);

            for (int i = 0; i < dynMons.length; i++) {

                System.out.println(dynMons[i]);
            }

            System.out.println("===STOP===DYNAMIC MONITORS======");

            // The next getAllMonitorGroups does not reload, because nothing terminated in between,
            // so files changed on disk during this pause appear only after a later reload.
            Thread.sleep(15000);

            monitorGroups = null;

            monitorGroups =
                    GUITemplateXML.getAllMonitorGroups();

            for (int i = 0; i < monitorGroups.length; i++) {

                Thread.sleep(1);
                System.out.println(monitorGroups[i]);

                MonitorGroup.Monitor[] groupMonitors =
                    monitorGroups[i].getAllMonitors();

                for (int j = 0; j < groupMonitors.length; j++) {

                    Thread.sleep(1);
                    System.out.println(groupMonitors[j]);

                    MonitorGroup.Monitor.Entry[] monitorEntries =
                        groupMonitors[j].getAllEntries();

                    // getMetricsObject is null for a monitor without a metrics element, and
                    // println then prints "null".
                    MonitorGroup.Monitor.Metrics mon = groupMonitors[j].getMetricsObject();

                    System.out.println(mon);

                    for (int k = 0; k < monitorEntries.length; k++) {

                        Thread.sleep(1);
                        System.out.println(monitorEntries[k]);

                        MonitorGroup.Monitor.Entry.GUI[] entryGUI =
                            monitorEntries[k].getAllGUIs();

                        for (int l = 0; l < entryGUI.length; l++) {

                            Thread.sleep(1);
                            System.out.println(entryGUI[l]);

                            MonitorGroup.Monitor.Entry.GUI.
                                GUIElement[] guiElements =
                                    entryGUI[l].getAllGUIElements();

                            for (int m = 0; m < guiElements.length; m++) {

                                Thread.sleep(1);
                                System.out.println(guiElements[m]);
                            }
                        }
                    }
                }

                MonitorGroup.EntryGroup[] entryGroups =
                    monitorGroups[i].getAllEntryGroups();

                for (int j = 0; j < entryGroups.length; j++) {

                    Thread.sleep(1);
                    System.out.println(entryGroups[j]);

                    MonitorGroup.Monitor.Entry[] entryGroupEntries =
                        entryGroups[j].getAllEntries();

                    for (int k = 0; k < entryGroupEntries.length; k++) {

                        Thread.sleep(1);
                        System.out.println(entryGroupEntries[k]);

                        MonitorGroup.Monitor.Entry.GUI[] entryGUI =
                            entryGroupEntries[k].getAllGUIs();

                        for (int l = 0; l < entryGUI.length; l++) {

                            Thread.sleep(1);
                            System.out.println(entryGUI[l]);

                            MonitorGroup.Monitor.Entry.GUI.
                                GUIElement[] guiElements =
                                    entryGUI[l].getAllGUIElements();

                            for (int m = 0; m < guiElements.length; m++) {

                                Thread.sleep(1);
                                System.out.println(guiElements[m]);
                            }
                        }
                    }
                }
            }

            System.out.println("\nTerminating GUI Template");
            // System.gc is only a request; the explicit initialize below reloads without waiting
            // for an accessor to notice the flag.
            GUITemplateXML.terminate();
            System.gc();
            System.out.println("\t\t\t\t\tTerminated!\n\n");
            Thread.sleep(150);

            System.out.println("\nInitialization Testing...\n");

            if (GUITemplateXML.initialize())
                System.out.println("\t\t\t\t\tInitialization OK !!!\n\n");
            else
                System.out.println("\t\t\t\t\tInitialization FAILED !!!\n\n");

            Thread.sleep(150);
            System.out.println("\nTerminating GUI Template");
            // Ending in the terminated state makes the next pass run the reload path inside
            // getAllMonitorGroups.
            GUITemplateXML.terminate();
            System.gc();
            System.out.println("\t\t\t\t\tTerminated!\n\n");
            Thread.sleep(150);

        }

    }

    /**
     * The constructor is private, so in this file only initGUITemplate creates groups. Monitors
     * and entry groups are each held in a Hashtable keyed by lower-cased, trimmed name, plus a
     * title array in element order.
     */
    public final static class MonitorGroup
        implements Serializable
    {
        ///////////////////////////////////////////////////////////////////////////
        //////////////////////// Monitor Group Properties /////////////////////////
        ///////////////////////////////////////////////////////////////////////////
        private String _groupName = null;
        /**
         * Raw title attribute, or "NoGroupTitle" when it is absent; unlike the store key, it is
         * never lower-cased.
         */
        private String _groupTitle = null;
        /**
         * Monitor keys in element order, one slot per monitor element, null where the element has
         * no name.
         */
        private String[] _monitorTitlesStored = null;
        private String[] _entryGroupTitlesStored = null;
        private Hashtable _monitorsStore = null;
        private Hashtable _entryGroupsStore = null;
        private Element[] _monitorElements = null;
        private Element[] _entryGroupElements = null;

        private MonitorGroup(Element refXMLElement) {

            // Both tables exist before any lookup, so exists and getMonitorByName never see a null
            // table, even when no monitor elements are found.
            _monitorsStore = new Hashtable();
            _entryGroupsStore = new Hashtable();

            // The name is set first because the log messages and DYNAMIC_MONITORS below use it.
            setGroupName(refXMLElement);
            setGroupTitle(refXMLElement);

            // A null element array is only logged; the group then has an empty monitor table and
            // null monitor titles.
            if ((_monitorElements =
                 UtilityXML.GetElementsByTagName(refXMLElement,
                     "monitor")) == null) {

                UtilityErrorlog.Add(
                    new StringBuffer().append(
                        "There are not any monitors in this monitor group [")
                    .
                    append(_groupName).append("] gui template definition").
                    toString(), 0);

            } else {

                String monitorName = null;

                _monitorsStore = new Hashtable();
                _monitorTitlesStored =
                        new String[_monitorElements.length];

                for (int i = 0; i < _monitorElements.length; i++) {

                    monitorName =
                            UtilityXML.
                            GetAttributeValue(_monitorElements[i],
                                              "name");

                    if (monitorName != null) {

                        // Boolean.valueOf is true only for "true" in any case, so "yes" or "1" do
                        // not count. A match adds the group's name, not the monitor's, to
                        // DYNAMIC_MONITORS, and only named monitors are checked.
                        if (Boolean.valueOf(UtilityXML.GetAttributeValue(_monitorElements[i], "dynamic").trim()).booleanValue()) {

                            DYNAMIC_MONITORS.add(_groupName);
                        }

                        // The title is the normalized key. Monitors named "Ping" and "ping" both
                        // store "ping": the table keeps the later Monitor, and getAllMonitors
                        // returns it twice.
                        _monitorTitlesStored[i] =
                                monitorName.
                                toLowerCase().trim();

                        _monitorsStore.
                                put(_monitorTitlesStored[i].
                                    toLowerCase().
                                    trim(),
                                    new Monitor(_monitorElements[i]));
                    }
                }
            }

            // Entry groups are read the same way as monitors, from the elements returned for the
            // entrygroup tag.
            if ((_entryGroupElements =
                 UtilityXML.GetElementsByTagName(
                     refXMLElement,
                     "entrygroup")) ==
                null) {

                UtilityErrorlog.Add(
                    new StringBuffer().append(
                        "There are not any entry groups in this monitor group [")
                    .
                    append(_groupName).append("] gui template definition")
                    .
                    toString(), 0);

            } else {

                String entryGroupName = null;

                _entryGroupsStore = new Hashtable();
                _entryGroupTitlesStored = new
                                          String[_entryGroupElements.
                                          length];

                for (int i = 0; i < _entryGroupElements.length; i++) {

                    entryGroupName =
                            UtilityXML.
                            GetAttributeValue(_entryGroupElements[i],
                                              "name");

                    // Nameless entry groups are skipped, leaving a null title slot at their index.
                    if (entryGroupName != null) {

                        _entryGroupTitlesStored[i] =
                                entryGroupName.
                                toLowerCase().trim();

                        _entryGroupsStore.
                                put(_entryGroupTitlesStored[i].
                                    toLowerCase().
                                    trim(),
                                    new EntryGroup(_entryGroupElements[i]));
                    }
                }

            }

        }

        /**
         * Returns the internal array directly; it is null when no element list was found for that
         * tag.
         */
        public final String[] getMonitorTitles() {

            return _monitorTitlesStored;
        }

        public final String[] getEntryGroupTitles() {

            return _entryGroupTitlesStored;
        }

        /**
         * Checks whether this gui template mechanism has already
         * a proxy for a particular monitor title
         * @param title String
         * @return boolean
         */
        public final boolean exists(String title) {

            boolean status = false;

            // The argument is normalized like the keys, so " Ping " matches a monitor stored as
            // "ping".
            if (title != null && _monitorsStore != null) {

                status = _monitorsStore.containsKey(title.toLowerCase().
                                                    trim());
            }

            return status;
        }

        /**
         * Checks whether this gui template mechanism has already
         * a proxy for a particular entry group name.
         *
         * @param title String
         * @return boolean
         */
        public final boolean existsEntryGroup(String title) {

            boolean status = false;

            if (title != null && _entryGroupsStore != null) {

                status = _entryGroupsStore.containsKey(title.toLowerCase().
                                                       trim());
            }

            return status;
        }

        /**
         * Returns the Monitor stored under the given name, or null.
         *
         * @param monitorName String
         * @return Monitor
         */
        public final Monitor getMonitorByName(String monitorName) {

            Monitor monitor = null;

            // No null check on the table is needed, because the constructor always assigns one.
            if ((monitorName != null) &&
                (_monitorsStore.containsKey(monitorName.toLowerCase().trim()))) {

                monitor =
                        (Monitor) _monitorsStore.
                        get(monitorName.toLowerCase().trim());
            }

            return monitor;
        }

        public final EntryGroup getEntryGroupByName(String entryGroupName) {

            EntryGroup entryGroup = null;

            if ((entryGroupName != null) &&
                (_entryGroupsStore.containsKey(entryGroupName.toLowerCase().trim()))) {

                entryGroup =
                        (EntryGroup) _entryGroupsStore.
                        get(entryGroupName.toLowerCase().trim());
            }

            return entryGroup;
        }

        /**
         * Returns a Monitor object, based on the refIndex,
         * which is an integer posistion of the monitor
         * inside the titles parameter.
         *
         * @param refIndex int
         * @return Monitor
         */
        public final Monitor getMonitorByIndex(int refIndex) {

            Monitor monitor = null;

            if ((_monitorTitlesStored != null) && (_monitorsStore != null)) {

                // Bounds are checked against the title array, and index i is the i-th monitor
                // element of the group.
                if ((refIndex >= 0) && (refIndex < _monitorTitlesStored.length)) {

                    monitor = (Monitor) _monitorsStore.get(_monitorTitlesStored[
                            refIndex]);
                }
            }

            return monitor;
        }

        public final EntryGroup getEntryGroupByIndex(int refIndex) {

            EntryGroup entryGroup = null;

            if ((_entryGroupTitlesStored != null) && (_entryGroupsStore != null)) {

                if ((refIndex >= 0) && (refIndex < _entryGroupTitlesStored.length)) {

                    entryGroup = (EntryGroup) _entryGroupsStore.get(
                            _entryGroupTitlesStored[
                            refIndex]);
                }
            }

            return entryGroup;
        }

        /**
         * Returns all the Monitors contained in the currend object.
         *
         * @return Monitor[]
         */
        public final Monitor[] getAllMonitors() {

            Monitor[] monitor = null;

            if (_monitorsStore != null) {

                // The title array exists whenever monitor elements were found. Otherwise the table
                // is empty and the enumeration branch returns an empty array, not null.
                if (_monitorTitlesStored != null) {

                    monitor = new Monitor[_monitorTitlesStored.length];

                    for (int i = 0; i < _monitorTitlesStored.length; i++) {

                        monitor[i] =
                                (Monitor) _monitorsStore.get(
                                _monitorTitlesStored[i]);
                    }

                } else {

                    int i = 0;
                    Enumeration e = _monitorsStore.elements();
                    monitor = new Monitor[_monitorsStore.size()];

                    while (e.hasMoreElements()) {

                        monitor[i++] = (Monitor) e.nextElement();
                    }
                }

            } else {

                UtilityErrorlog.Add(
                    new StringBuffer().append(
                        "There are no monitor entries into the monitor group [")
                    .
                    append(_groupName).append("] store buffer.").
                    toString(), 0);
            }

            return monitor;
        }

        public final EntryGroup[] getAllEntryGroups() {

            EntryGroup[] entryGroup = null;

            if (_entryGroupsStore != null) {

                // As with monitors, a group without entrygroup elements gets an empty array here
                // rather than null.
                if (_entryGroupTitlesStored != null) {

                    entryGroup = new EntryGroup[_entryGroupTitlesStored.length];

                    for (int i = 0; i < _entryGroupTitlesStored.length; i++) {

                        entryGroup[i] =
                                (EntryGroup) _entryGroupsStore.get(
                                _entryGroupTitlesStored[i]);
                    }

                } else {

                    int i = 0;
                    Enumeration e = _entryGroupsStore.elements();

                    entryGroup = new EntryGroup[_entryGroupsStore.size()];

                    while (e.hasMoreElements()) {

                        entryGroup[i++] = (EntryGroup) e.nextElement();
                    }
                }

            } else {

                UtilityErrorlog.Add(
                    new StringBuffer().append(
                        "There are no entry group entries into the monitor group [")
                    .
                    append(_groupName).append("] store buffer.").toString(),
                    0);
            }

            return entryGroup;
        }

        /**
         * Sets the group name for the current monitor group object,
         * based on the refXMLElement submited in this method
         * as an Element object.
         *
         * Description of the real structures:
         *
         * groupName{String} = monitorgroup@name
         *
         * @param refXMLElement Element
         */
        private void setGroupName(Element refXMLElement) {

            String groupname = null;

            groupname =
                    UtilityXML.GetAttributeValue(refXMLElement,
                                                 "name");

            // A missing name becomes "NoGroupName". initGUITemplate builds only groups whose name
            // attribute is present, so this default is not reached from there.
            if (groupname != null) {

                _groupName = groupname;
            } else {

                _groupName = new String("NoGroupName");
            }

            return;
        }

        /**
         * Returns the group name of this monitor group template definition.
         *
         * @return String groupName
         */
        public final String getGroupName() {

            return _groupName;
        }

        /**
         * Sets the group title for the current monitor group object,
         * based on the refXMLElement submited in this method.
         *
         * Description of the real structures:
         *
         * groupTitle{String} = monitorgroup@title
         *
         * @param refXMLElement Element
         */
        public final void setGroupTitle(Element refXMLElement) {

            String groupTitle = null;

            groupTitle =
                    UtilityXML.GetAttributeValue(refXMLElement,
                                                 "title");

            if (groupTitle != null) {

                _groupTitle = groupTitle;
            } else {

                _groupTitle = new String("NoGroupTitle");
            }

            return;
        }

        /**
         *
         * Returns the group Title of this monitor group template definition.
         *
         * @return String groupTitle
         */
        public final String getGroupTitle() {

            return _groupTitle;
        }

        /**
         * Returns the information contained in the current monitor group
         * object as a string.
         *
         * @return String
         */
        public final String toString() {

            StringBuffer sb = new StringBuffer();

            sb.append("\n");
            sb.append("--------------------------------------------------------------\n");
            sb.append("                 GUITemplateXML.MonitorGroup Object              \n");
            sb.append("--------------------------------------------------------------\n");
            sb.append(new StringBuffer().append("groupName  => ").append(_groupName).append("\n").toString());
            sb.append(new StringBuffer().append("groupTitle => ").append(_groupTitle).append("\n").toString());
            sb.append("--------------------------------------------------------------\n");

            // Prints one line per title slot, and null slots appear as "null".
            for (int i = 0; i < _monitorTitlesStored.length; i++) {

                sb.append(new StringBuffer().append("monitorTitlesStored[").append(i).append("] => ").append(_monitorTitlesStored[i]).append("\n").toString());
            }

            sb.append("--------------------------------------------------------------\n");

            return sb.toString();
        }

        /**
         * This class represents the part of the monitor group in question
         * that is responsible for encapsulating information about the
         * monitor entity.
         */
        public final static class Monitor
            implements Serializable
        {
            /**
             * Raw name attribute; the group's table keys this monitor by the lower-cased, trimmed
             * form instead.
             */
            private String _monitorName = null;
            private String _monitorTitle = null;
            /**
             * The initial true is always replaced by setTransaxMode in the constructor, which
             * gives false when the attribute is absent.
             */
            private boolean _transaxmode = true;
            /**
             * Lower-cased, trimmed parameters attribute, or "none" when absent, which
             * isParametersNone then reports.
             */
            private String _parameters = "none";
            private boolean _transxalone = false;
            /**
             * Entries keyed by lower-cased, trimmed name; only entries that pass the platform
             * filter are stored.
             */
            private Hashtable _entriesStore = null;
            private boolean _hasDynamicContent = false;
            /**
             * setScript replaces this with the raw script attribute, so the initial "" does not
             * survive construction.
             */
            private String _script = "";
            /**
             * Keys of stored entries in element order. Unlike the group's title arrays it has no
             * null slots, because only accepted, named entries are added.
             */
            private String _entryTitles[] = null;
            private Element[] _monitorEntryElements = null;
            private Metrics _metricsObject = null;
            private Element _monitorMetricsElement = null;

            private Monitor(Element monitorElement) {

                // Created up front so that lookups work when no entry elements are found; in that
                // case _entryTitles stays null.
                _entriesStore = new Hashtable();

                setMonitorName(monitorElement);
                setMonitorTitle(monitorElement);

                // Each setter reads a separate attribute of the same element, so their order among
                // themselves does not change the result.
                setTransaxMode(monitorElement);
                setTransaxAlone(monitorElement);
                setParameters(monitorElement);
                setHasDynamicContent(monitorElement);
                setScript(monitorElement);

                if ((_monitorEntryElements =
                     UtilityXML.GetElementsByTagName(
                         monitorElement, "entry")) == null) {

                    UtilityErrorlog.Add(
                        new StringBuffer().append(
                            "There are not any entries into this monitor [")
                        .append(getMonitorName()).
                        append("] gui template definition.").toString(),
                        0);

                } else {

                    String entryName = null;
                    _entriesStore = new Hashtable();
                    _entryTitles = null;

                    // Titles are collected in a list because platform filtering makes the final
                    // count unknown until the loop ends.
                    ArrayList ar = new ArrayList();

                    for (int i = 0; i < _monitorEntryElements.length; i++) {

                        String platform =
                            UtilityXML.GetAttributeValue(_monitorEntryElements[i],
                            "platform");

                        // Keeps entries with no platform, a blank platform, or one equal to
                        // PLATFORM ignoring case. Where PLATFORM is "unix", platform="unix" and
                        // "UNIX" are kept and platform="windows" is dropped.
                        if ((platform == null) || (platform.trim().equals("")) || (platform.toLowerCase().trim().equalsIgnoreCase(GUITemplateXML.PLATFORM.trim()))) {

                            entryName =
                                    UtilityXML.
                                    GetAttributeValue(_monitorEntryElements[i],
                                    "name");

                            if (entryName != null) {

                                entryName = entryName.
                                        toLowerCase().trim();

                                // A repeated name adds its key twice to the titles, while the
                                // table keeps only the later Entry, so getAllEntries returns that
                                // Entry twice.
                                ar.add(entryName);

                                _entriesStore.put(entryName,
                                        new Entry(
                                        _monitorEntryElements[i]));
                            }
                        }
                    }

                    _entryTitles = (String[]) ar.toArray(new
                            String[ar.size()]);

                }

                // Only the element that GetElementByTagName returns for metrics is used; without
                // one, getMetricsObject returns null.
                if ((_monitorMetricsElement =
                     UtilityXML.GetElementByTagName(
                         monitorElement, "metrics")) ==
                    null) {

                    UtilityErrorlog.Add(
                        new StringBuffer().append(
                            "There are no metrics into the monitor [")
                        .append(getMonitorName()).
                        append("] template definition.").toString(),
                        0);

                } else {

                    // The monitor name labels the Metrics log message when no tokens are found.
                    _metricsObject =
                            new Metrics(_monitorMetricsElement,
                                        getMonitorName());
                }

            }

            public Metrics getMetricsObject() {

                return _metricsObject;

            }

            public String[] getEntryTitles() {

                return _entryTitles;
            }

            public boolean exists(String entry) {

                boolean status = false;

                // Looks up the argument as given, without lower-casing or trimming, so "Host" does
                // not find an entry stored under "host"; getEntryByName normalizes instead.
                if (_entriesStore != null && entry != null) {

                    status = _entriesStore.containsKey(entry);
                }

                return status;
            }

            /**
             * Returns a specific Entry entity, contained into the component
             * _entriesStore Hashtable, given its name.
             *
             * @param entryName String
             * @return Entry
             */
            public Entry getEntryByName(String entryName) {

                Entry entry = null;

                if ((entryName != null) && (_entriesStore != null)) {

                    // The argument is normalized, so " HOST " finds the entry keyed "host".
                    if (_entriesStore.containsKey(entryName.toLowerCase().trim()))
                        entry = (Entry) _entriesStore.get(entryName.toLowerCase().
                                trim());
                }

                return entry;
            }

            public Entry getEntryByIndex(int entryIndex) {

                Entry entry = null;

                if ((_entryTitles != null) && (_entriesStore != null)) {

                    // Indexes count accepted entries only, so index 0 is the first entry that
                    // passed the platform filter, not necessarily the first entry element.
                    if (entryIndex >= 0 && entryIndex < _entryTitles.length) {

                        entry = (Entry) _entriesStore.get(_entryTitles[entryIndex]);
                    }
                }

                return entry;
            }

            public Entry[] getAllEntries() {

                Entry[] entry = null;

                if (_entriesStore != null) {

                    // Titles are null only when no entry elements were found; the table is then
                    // empty and the enumeration branch returns an empty array.
                    if (_entryTitles != null) {

                        entry = new Entry[_entryTitles.length];

                        for (int i = 0; i < _entryTitles.length; i++) {

                            entry[i] =
                                    (Entry) _entriesStore.
                                    get(_entryTitles[i]);
                        }
                    } else {

                        int i = 0;
                        Enumeration e = _entriesStore.elements();
                        entry = new Entry[_entriesStore.size()];

                        while (e.hasMoreElements()) {

                            entry[i++] = (Entry) e.nextElement();
                        }
                    }
                } else {

                    UtilityErrorlog.Add(
                        "There are no entries into the monitor's store buffer.",
                        0);
                }

                return entry;
            }

            /**
             * Sets the monitor name for the current monitor object,
             * based on the refXMLElement submited in this method
             * as an Element object.
             *
             * @param monitorElement Element
             */
            public void setMonitorName(Element monitorElement) {

                String monitorName = null;

                monitorName =
                        UtilityXML.GetAttributeValue(monitorElement,
                                                     "name");

                if (monitorName != null) {

                    _monitorName = monitorName;
                } else {

                    _monitorName = new String("NoMonitorName");

                }

                return;

            }

            private void setHasDynamicContent(Element monitorElement) {

                String dynSt = UtilityXML.GetAttributeValue(monitorElement,
                                                            "dynamic");

                // Absent or empty gives false. Otherwise the trimmed text is parsed, so " TRUE "
                // counts as true and "1" does not.
                if ((dynSt == null) || dynSt.equals("")) {

                    _hasDynamicContent = false;
                }
                else {

                    _hasDynamicContent = Boolean.valueOf(dynSt.trim()).booleanValue();
                }
            }

            public boolean hasDynamicContent() {

                return _hasDynamicContent;
            }

            private void setScript(Element monitorElement) {

                String s = UtilityXML.GetAttributeValue(monitorElement,
                                                        "script");

                // Stored unchanged, with no trimming and no default.
                _script = s;
            }

            public String getScript() {

                return _script;
            }
            /**
             Sets the TransaxMode for the current monitor object,
             * based on the refXMLElement submited in this method
             * as an Element object.
             *
             * @param monitorElement Element
             */
             public void setTransaxMode(Element monitorElement) {

                 String transaxmode = UtilityXML.GetAttributeValue(monitorElement,
                                                               "transaxmode");

                 // A present attribute is true only for "true" ignoring case after trimming; an
                 // absent one gives false, overriding the field's initial true.
                 if (transaxmode != null) {

                     _transaxmode = Boolean.valueOf(transaxmode.trim()).booleanValue();
                 }
                 else {

                     _transaxmode = false;
                 }

                 return;
             }

             public void setTransaxAlone(Element monitorElement) {

                 String transxalone = UtilityXML.GetAttributeValue(monitorElement,
                                                              "transxalone");

                 if (transxalone != null) {

                     _transxalone = Boolean.valueOf(transxalone.trim()).booleanValue();
                 }
                 else {

                     _transxalone = false;
                 }

                 return;
             }

            /**
             Sets the parameters value for the current monitor object,
             * based on the refXMLElement submited in this method
             * as an Element object.
             *
             * @param monitorElement Element
             */
             public void setParameters(Element monitorElement) {

                 String parameters = UtilityXML.
                                 GetAttributeValue(monitorElement,
                                                   "parameters");

                 if (parameters != null) {

                     // Normalized so that the four isParameters checks can compare directly: "
                     // Both " becomes "both" and isParametersBoth is true. Any value other than
                     // none, both, form or head makes all four checks false.
                     _parameters = parameters.trim().toLowerCase();
                 }
                 else {

                     _parameters = "none";
                 }

                 return;
             }

            public String getParameters() {

                return _parameters;
            }

            public boolean isParametersNone() {

                return ((_parameters != null) && (_parameters.equalsIgnoreCase("none")));
            }

            public boolean isParametersBoth() {

                return ((_parameters != null) && (_parameters.equalsIgnoreCase("both")));
            }

            public boolean isParametersForm() {

                return ((_parameters != null) && (_parameters.equalsIgnoreCase("form")));
            }

            public boolean isParametersHead() {

                return ((_parameters != null) && (_parameters.equalsIgnoreCase("head")));
            }

            public boolean isTransxAloneMonitor() {

                return _transxalone;
            }

            public boolean getTransaxMode() {

                return _transaxmode;
            }

            /**
             * Returns the monitor name of this monitor template definition.
             *
             * @return String monitorName
             */
            public String getMonitorName() {

                return _monitorName;
            }

            /**
             Sets the monitor title for the current monitor object,
             * based on the refXMLElement submited in this method
             * as an Element object.
             *
             * @param monitorElement Element
             */
             public void setMonitorTitle(Element monitorElement) {

                 String monitorTitle = null;

                 monitorTitle = UtilityXML.GetAttributeValue(monitorElement,
                         "title");

                 if (monitorTitle != null) {

                     _monitorTitle = monitorTitle;
                 }
                 else {

                     _monitorTitle = new String("NoMonitorTitle");
                 }

                 return;
             }

            /**
             * Returns the monitor title of this current Monitor object
             * of the monitor group object in question.
             *
             * @return String monitorTitle
             */
            public String getMonitorTitle() {

                return _monitorTitle;
            }

            public String toString() {

                StringBuffer sb = new StringBuffer();

                sb.append("\n");
                sb.append("--------------------------------------------------------------\n");
                sb.append("             GUITemplateXML.MonitorGroup.Monitor Object       \n");
                sb.append("--------------------------------------------------------------\n");
                sb.append(new StringBuffer().append("monitorName    => ").append(_monitorName).append("\n").toString());
                sb.append(new StringBuffer().append("monitorTitle   => ").append(_monitorTitle).append("\n").toString());
                sb.append(new StringBuffer().append("inTransxMode   => ").append(_transaxmode).append("\n").toString());
                sb.append(new StringBuffer().append("isDynamic      => ").append(_hasDynamicContent).append("\n").toString());
                sb.append("--------------------------------------------------------------\n");

                for (int i = 0; i < _entryTitles.length; i++) {

                    sb.append(new StringBuffer().append("entryTitles[").append(i).append("] => ").append(_entryTitles[i]).append("\n").toString());

                }

                sb.append("--------------------------------------------------------------\n");

                return sb.toString();
            }

            /**
             * Shared by Monitor and EntryGroup: it holds the required flag and the ordered list of
             * token names read from one metrics element.
             */
            public final static class Metrics
                implements Serializable
            {

                /**
                 * False unless a required attribute is present and parses as true.
                 */
                private boolean _areMetricsRequired = false;
                private Element[] _tokensXMLElement = null;
                /**
                 * Token names in element order. It is null when no token elements were found;
                 * getAllTokenNames then returns null and tokensLength returns 0.
                 */
                private ArrayList _tokensStore = null; // accepting String items

                private Metrics(Element entityXMLElement, String entityName) {

                    setAreMetricsRequired(entityXMLElement);

                    if ((_tokensXMLElement =
                         UtilityXML.GetElementsByTagName(
                             entityXMLElement,
                             "token")) ==
                        null) {

                        UtilityErrorlog.Add(
                            new StringBuffer().append(
                                "There are no metric tokens into the entity attribute [")
                            .append(entityName).append("] " +
                                    "template definition.").toString(),
                            0);
                    } else {

                        _tokensStore = new ArrayList();

                        String token = null;

                        for (int i = 0; i < _tokensXMLElement.length; i++) {

                            // Null elements are skipped, and so are tokens whose name is absent or
                            // empty; a name made only of spaces is kept as it is.
                            if (_tokensXMLElement[i] != null) {

                                token = UtilityXML.GetAttributeValue(
                                        _tokensXMLElement[i],
                                        "name");

                                if ((token != null) && (!token.equals(""))) {

                                    _tokensStore.add(token);
                                    // trimToSize after each add keeps capacity equal to size; it
                                    // does not change order or content.
                                    _tokensStore.trimToSize();
                                }
                            }
                        }
                    }

                }

                private void setAreMetricsRequired(Element metricsElement) {

                    String required = null;

                    // A null element leaves the flag false, and so does an element without the
                    // required attribute.
                    if (metricsElement != null) {

                        required =
                                UtilityXML.
                                GetAttributeValue(metricsElement,
                                "required");

                        if (required != null) {

                            _areMetricsRequired =
                                    Boolean.valueOf(
                                    required.trim()).
                                    booleanValue();
                        }
                    }
                }

                public boolean getAreMetricsRequired() {

                    return _areMetricsRequired;
                }

                public int tokensLength() {

                    int len = 0;

                    if (_tokensStore != null)
                        len = _tokensStore.size();

                    return len;
                }

                public String[] getAllTokenNames() {

                    String[] tokens = null;

                    // Copies into a new array, so callers can change the result without touching
                    // the stored list.
                    if (_tokensStore != null) {

                        tokens = new String[_tokensStore.size()];

                        for (int i = 0; i < tokens.length; i++) {

                            tokens[i] = (String) _tokensStore.get(i);
                        }
                    }

                    return tokens;
                }

                public String getTokenByIndex(int index) {

                    String token = null;

                    if (_tokensStore != null) {

                        // A negative or out-of-range index returns null instead of throwing.
                        if ((index >= 0) && (index < _tokensStore.size())) {

                            token = (String) _tokensStore.get(index);
                        }
                    }

                    return token;
                }

                public String toString() {

                    StringBuffer sb = new StringBuffer();

                    sb.append("\n");
                    sb.append("--------------------------------------------------------------\n");
                    sb.append("       GUITemplateXML.MonitorGroup.Monitor.Metrics Object       \n");
                    sb.append("--------------------------------------------------------------\n");
                    sb.append(new StringBuffer().append("Is it REQUIRED? => ").append(_areMetricsRequired).append("\n").toString());
                    sb.append("--------------------------------------------------------------\n");

                    for (int i = 0; i < _tokensStore.size(); i++) {

                        sb.append(new StringBuffer().append("token[").append(i).append("] => ").append(_tokensStore.get(i)).append("\n").toString());
                    }

                    sb.append("--------------------------------------------------------------\n");

                    return sb.toString();
                }
            }

            /**
             * This class represents the part of the monitor entity
             * that is responsible for encapsulating information about the
             * monitor's gui components.
             */
            public final static class Entry
                implements Serializable
            {

                /**
                 * Raw name attribute, or "NoEntryName"; the owner's table keys this entry by the
                 * lower-cased, trimmed name instead.
                 */
                private String _entryName = null;
                /**
                 * GUI children keyed by lower-cased, trimmed name.
                 */
                private Hashtable _guiStore = null;
                /**
                 * Keys in element order, one slot per gui element, null for nameless ones.
                 */
                private String _guiTitlesStore[] = null;
                private Element[] _guiXMLElements = null;
                /**
                 * Parsed from the clone attribute; 0 when it is absent or not an integer.
                 */
                private int _entryClone = 0;
                /**
                 * Trimmed title, or null when the attribute is absent or empty.
                 */
                private String _title = null;

                private Entry(Element entryElement) {

                    // Created before any lookup, so a missing gui list still leaves an empty table
                    // for getGUIByName and getAllGUIs.
                    _guiStore = new Hashtable();

                    setEntryName(entryElement);

                    setEntryClone(entryElement);
                    setEntryTitle(entryElement);

                    // A null gui array leaves _guiTitlesStore null and the table empty.
                    if ((_guiXMLElements =
                         UtilityXML.GetElementsByTagName(
                             entryElement, "gui")) == null) {

                        UtilityErrorlog.Add(
                            "There are not any gui entries into this entry gui template definition.",
                            0);

                    } else {

                        String guiName = null;
                        _guiStore = new Hashtable();
                        _guiTitlesStore =
                                new String[_guiXMLElements.length];

                        // A repeated name keeps the later GUI in the table, while both title slots
                        // hold the same key.
                        for (int i = 0; i < _guiXMLElements.length; i++) {

                            guiName =
                                    UtilityXML.
                                    GetAttributeValue(_guiXMLElements[i],
                                    "name");

                            if (guiName != null) {

                                _guiTitlesStore[i] = guiName.toLowerCase().
                                        trim();

                                _guiStore.put(_guiTitlesStore[i],
                                              new GUI(_guiXMLElements[i]));
                            }
                        }

                    }
                }

                private void setEntryTitle(Element entryElement) {

                    _title =
                            UtilityXML.GetAttributeValue(entryElement,
                                                         "title");

                    // The emptiness test runs before trimming, so a title of two spaces becomes ""
                    // rather than null, and " Ports " becomes "Ports".
                    if ((_title == null) ||
                        ((_title != null) && (_title.equals("")))) {

                        _title = null;
                    }

                    if (_title != null) {

                        _title = _title.trim();
                    }

                    return;
                }

                public String getEntryTitle() {

                    return _title;
                }
                public String getEntryName() {

                    return _entryName;
                }

                public void setEntryName(Element entryElement) {

                    String entryName = null;

                    entryName =
                            UtilityXML.GetAttributeValue(entryElement,
                            "name");

                    if (entryName != null) {

                        _entryName = entryName;
                    } else {

                        _entryName = new String("NoEntryName");

                    }

                    return;

                }

                public int getEntryClone() {

                    return _entryClone;
                }

                public void setEntryClone(Element entryElement) {

                    try {

                        // Integer.parseInt throws NumberFormatException for a null argument as
                        // well as for non-numeric text, so both a missing attribute and "two" give
                        // 0, while "3" gives 3.
                        _entryClone =
                                Integer.parseInt(UtilityXML.
                                GetAttributeValue(entryElement,
                                "clone"));

                    } catch (NumberFormatException e) {

                        _entryClone = 0;
                    }

                }

                public boolean exists(String guiName) {

                    boolean status = false;

                    if (_guiStore != null) {

                        // Uses the argument as given, with no lower-casing or trimming, so callers
                        // must pass the stored form, such as "host" rather than "Host".
                        status = _guiStore.containsKey(guiName);
                    }

                    return status;
                }

                /**
                 * Returns the GUI stored under the given name, or null.
                 *
                 * @param guiName String
                 * @return GUI
                 */
                public GUI getGUIByName(String guiName) {

                    GUI gui = null;

                    if (guiName != null) {

                        if (_guiStore != null) {

                            // Both calls normalize; trim then lower-case and lower-case then trim
                            // give the same key, so " Port " finds "port".
                            if (_guiStore.containsKey(guiName.trim().
                                    toLowerCase())) {

                                gui = (GUI) _guiStore.get(guiName.toLowerCase().
                                        trim());
                            }
                        }

                    }

                    return gui;
                }

                public GUI getGUIByIndex(int guiIndex) {

                    GUI gui = null;

                    if (_guiTitlesStore != null) {

                        if (_guiStore != null) {

                            // Index i refers to the i-th gui element of this entry.
                            if ((guiIndex >= 0) && (guiIndex < _guiTitlesStore.length)) {

                                gui =
                                        (GUI) _guiStore.get(_guiTitlesStore[
                                        guiIndex]);
                            }
                        }
                    }

                    return gui;
                }

                public GUI[] getAllGUIs() {

                    GUI[] gui = null;

                    if (_guiStore != null) {

                        // The title array exists whenever gui elements were found; otherwise the
                        // empty table makes the enumeration branch return an empty array.
                        if (_guiTitlesStore != null) {

                            gui = new GUI[_guiTitlesStore.length];

                            for (int i = 0; i < _guiTitlesStore.length; i++) {

                                gui[i] =
                                        (GUI) _guiStore.
                                        get(_guiTitlesStore[i]);

                            }
                        } else {

                            int i = 0;
                            Enumeration e = _guiStore.elements();
                            gui = new GUI[_guiStore.size()];

                            while (e.hasMoreElements()) {

                                gui[i++] = (GUI) e.nextElement();
                            }
                        }
                    } else {

                        UtilityErrorlog.Add(
                            "There are no gui entries into the monitor's entry store buffer.",
                            0);
                    }

                    return gui;
                }

                public String toString() {

                    StringBuffer sb = new StringBuffer();

                    sb.append("\n");
                    sb.append("--------------------------------------------------------------\n");
                    sb.append("          GUITemplateXML.MonitorGroup.Monitor.Entry Object       \n");
                    sb.append("--------------------------------------------------------------\n");
                    sb.append(new StringBuffer().append("entryName => ").append(_entryName).append("\n").toString());
                    sb.append("--------------------------------------------------------------\n");

                    for (int i = 0; i < _guiTitlesStore.length; i++) {

                        sb.append(new StringBuffer().append("guiTitlesStore[").append(i).append("] => ").append(_guiTitlesStore[i]).append("\n").toString());
                    }

                    sb.append("--------------------------------------------------------------\n");

                    return sb.toString();
                }

                /**
                 * This class represents the part of the monitor entry entity
                 * that is responsible for encapsulating information about the
                 * monitor's form gui components.
                 */
                public final static class GUI
                    implements Serializable
                {

                    /**
                     * look attribute, or "NoGUILook" when it is absent.
                     */
                    private String _guiLook = null;
                    private String _guiName = null;
                    private String _extraValue = null;
                    /**
                     * True when the required attribute is absent.
                     */
                    private boolean _required = true;
                    /**
                     * False when the shown attribute is absent or is not "true" ignoring case.
                     */
                    private boolean _shown = false;
                    /**
                     * The initial true is replaced by setTransaxModeValue, which gives false when
                     * the attribute is absent.
                     */
                    private boolean _transaxmode = true;
                    /**
                     * -1 means no datalogpath attribute; otherwise it holds the attribute's
                     * integer value.
                     */
                    private int _intoDatalogPath = -1;
                    /**
                     * Null unless the script attribute has non-blank text.
                     */
                    private String _scriptName = null;
                    /**
                     * guielement children keyed by lower-cased, trimmed name; _guiElementTitles
                     * keeps their keys in element order.
                     */
                    private Hashtable _guiElementsStore = null;
                    private String[] _guiElementTitles = null;
                    private Element[] _guiElementTags = null;

                    private GUI(Element guiElement) {

                        // The setters run first, each reading one attribute of the gui element;
                        // the child guielement list is read last.
                        _guiElementsStore = new Hashtable();

                        setGUILook(guiElement);
                        setGUIName(guiElement);
                        setGUIExtraValue(guiElement);
                        setRequiredValue(guiElement);
                        setShownValue(guiElement);
                        setTransaxModeValue(guiElement);
                        setDatalogPathRequirement(guiElement);
                        setScriptName(guiElement);

                        // Without guielement children the table stays empty and _guiElementTitles
                        // stays null.
                        if ((_guiElementTags =
                             UtilityXML.GetElementsByTagName(
                                 guiElement, "guielement")) ==
                            null) {

                            UtilityErrorlog.Add(
                                "There are not any entries into this monitor gui template definition.",
                                0);

                        } else {

                            String guiElementName = null;
                            _guiElementsStore = new Hashtable();
                            _guiElementTitles = new String[_guiElementTags.
                                    length];

                            for (int i = 0; i < _guiElementTags.length; i++) {

                                guiElementName =
                                        UtilityXML.
                                        GetAttributeValue(_guiElementTags[i],
                                        "name");

                                // Nameless guielement tags are skipped and leave a null title slot
                                // at their index.
                                if (guiElementName != null) {

                                    _guiElementTitles[i] =
                                            guiElementName.toLowerCase().trim();

                                    _guiElementsStore.put(_guiElementTitles[i],
                                            new GUIElement(_guiElementTags[i]));
                                }
                            }
                        }

                    }

                    private void setScriptName(Element guiElement) {

                        // A null element or a blank script attribute leaves _scriptName null, so
                        // hasScriptName is false; a stored name keeps any surrounding spaces.
                        if (guiElement != null) {

                            String sname = UtilityXML.GetAttributeValue(guiElement,
                                "script");

                            if ((sname != null) && (!sname.trim().equals(""))) {

                                _scriptName = sname;
                            }
                        }
                    }

                    public String getScriptName() {

                        return _scriptName;
                    }

                    public boolean hasScriptName() {

                        return (_scriptName != null) && (!_scriptName.trim().equals(""));

                    }
                    public boolean isRequired() {

                        return _required;
                    }

                    public void setRequiredValue(Element guiElement) {

                        String required = null;

                        required =
                                UtilityXML.GetAttributeValue(guiElement,
                                "required");

                        // A present attribute is true only for "true" ignoring case after
                        // trimming, so "no" and "0" both give false.
                        if (required != null) {

                            _required =
                                    Boolean.valueOf(required.trim()).
                                    booleanValue();
                        }

                        else {

                            /**
                             * A monitor's attribute gui is considered
                             * to be required by default, in case that this
                             * particular attribute is not mentioned in the
                             * monitor's template.
                             */
                            _required = true;

                        }

                        return;
                    }

                    public boolean isShown() {

                        return _shown;
                    }

                    public void setShownValue(Element guiElement) {

                        String shown = null;

                        shown =
                                UtilityXML.GetAttributeValue(guiElement,
                                "shown");

                        // Absent, or any text other than "true" ignoring case, gives false.
                        if (shown != null) {

                            _shown =
                                    Boolean.valueOf(shown.trim()).
                                    booleanValue();
                        }

                        else {

                            _shown = false;

                        }

                        return;
                    }

                    public boolean isInTransax() {

                        return _transaxmode;
                    }

                    public void setTransaxModeValue(Element guiElement) {

                        String transaxmode = null;

                        transaxmode =
                                UtilityXML.GetAttributeValue(guiElement,
                                "transaxmode");

                        if (transaxmode != null) {

                            _transaxmode =
                                    Boolean.valueOf(transaxmode.trim()).
                                    booleanValue();
                        }

                        else {

                            _transaxmode = false;

                        }

                        return;
                    }

                    public void setDatalogPathRequirement(Element guiElement) {

                        String intoDatalogPath = null;

                        intoDatalogPath =
                                UtilityXML.GetAttributeValue(guiElement,
                                "datalogpath");

                        // Integer.valueOf throws NumberFormatException for text that is not a
                        // decimal integer, and nothing here catches it, so it propagates out of
                        // the GUI constructor; " 2 " is trimmed to 2.
                        if (intoDatalogPath != null) {

                            _intoDatalogPath =
                                    Integer.valueOf(intoDatalogPath.
                                                    trim()).intValue();
                        }

                        else {

                            _intoDatalogPath = -1;

                        }

                        return;
                    }

                    public int getDatalogPathRequirement() {

                        return _intoDatalogPath;
                    }

                    public String getGUIExtraValue() {

                        return _extraValue;
                    }

                    public void setGUIExtraValue(Element guiElement) {

                        String extraValue = null;

                        extraValue =
                                UtilityXML.GetAttributeValue(guiElement,
                                "extra");

                        // Stored unchanged, including null when the extra attribute is absent.
                        _extraValue = extraValue;

                        return;
                    }

                    public String getGUILook() {

                        return _guiLook;
                    }

                    public void setGUILook(Element guiElement) {

                        String guiLook = null;

                        guiLook =
                                UtilityXML.GetAttributeValue(guiElement,
                                "look");

                        if (guiLook != null) {

                            _guiLook = guiLook;
                        } else {

                            _guiLook = new String("NoGUILook");
                        }

                        return;
                    }

                    public String getGUIName() {

                        return _guiName;
                    }

                    public void setGUIName(Element guiElement) {

                        String guiName = null;

                        guiName =
                                UtilityXML.GetAttributeValue(guiElement,
                                "name");

                        if (guiName != null) {

                            _guiName = guiName;
                        } else {

                            _guiName = new String("NoGUIName");
                        }

                        return;
                    }

                    public boolean exists(String guiElementName) {

                        boolean status = false;

                        // Raw-key lookup, as in Entry.exists, so pass the lower-cased, trimmed
                        // form.
                        if (_guiElementsStore != null) {

                            status =
                                    _guiElementsStore.containsKey(
                                            guiElementName);
                        }

                        return status;
                    }

                    public GUIElement getGUIElementByName(String
                            guiElementName) {

                        GUIElement gui = null;

                        if ((guiElementName != null) &&
                            (_guiElementsStore != null)) {

                            // The argument is normalized, so " Port1 " finds the element stored as
                            // "port1".
                            if (_guiElementsStore.containsKey(guiElementName.
                                    toLowerCase().trim())) {

                                gui =
                                        (GUIElement) _guiElementsStore.get(
                                        guiElementName.toLowerCase().
                                        trim());
                            }
                        }

                        return gui;
                    }

                    public GUIElement[] getGUIElementsStartsByName(String
                            startName) {

                        // Collects elements whose stored key begins with startName, in element
                        // order. The prefix is not normalized, so with keys "port", "port2" and
                        // "host", "port" returns two elements and "Port" returns an empty array.
                        // The result is null when there are no guielement children.
                        ArrayList ar = new ArrayList();
                        GUIElement[] result = null;

                        if ((_guiElementsStore != null) &&
                            (_guiElementTitles != null)) {

                            for (int i = 0; i < _guiElementTitles.length; i++) {

                                // Keys are already lower-cased and trimmed, so only the argument's
                                // case and spacing decide a match.
                                if (_guiElementTitles[i].startsWith(startName)) {

                                    ar.add(_guiElementsStore.get(_guiElementTitles[i]));
                                }
                            }

                            result = new GUIElement[ar.size()];

                            for (int i = 0; i < ar.size(); i++) {

                                result[i] = (GUIElement) ar.get(i);
                            }

                        }

                        ar = null;

                        return result;
                    }

                    public GUIElement getGUIElementByIndex(int guiElementIndex) {

                        GUIElement gui = null;

                        if ((_guiElementTitles != null) &&
                            (_guiElementsStore != null)) {

                            if ((guiElementIndex >= 0) &&
                                (guiElementIndex < _guiElementTitles.length)) {

                                gui =
                                        (GUIElement) _guiElementsStore.get(
                                        _guiElementTitles[guiElementIndex]);
                            }
                        }

                        return gui;
                    }

                    public GUIElement[] getAllGUIElements() {

                        GUIElement[] gui = null;

                        if (_guiElementsStore != null) {

                            if (_guiElementTitles != null) {

                                gui = new GUIElement[_guiElementTitles.length];

                                for (int i = 0; i < _guiElementTitles.length;
                                         i++) {

                                    gui[i] =
                                            (GUIElement) _guiElementsStore.
                                            get(_guiElementTitles[i]);
                                }
                            } else {

                                int i = 0;
                                Enumeration e =
                                        _guiElementsStore.elements();
                                gui =
                                        new GUIElement[_guiElementsStore.
                                        size()];

                                while (e.hasMoreElements()) {

                                    gui[i++] = (GUIElement) e.nextElement();
                                }
                            }
                        } else {

                            UtilityErrorlog.Add(
                                "There are no gui element entries into the  entry's gui store buffer.",
                                0);
                        }

                        return gui;
                    }

                    public String toString() {

                        StringBuffer sb = new StringBuffer();

                        sb.append("\n");
                        sb.append("--------------------------------------------------------------\n");
                        sb.append("       GUITemplateXML.MonitorGroup.Monitor.Entry.GUI Object      \n");
                        sb.append("--------------------------------------------------------------\n");
                        sb.append(new StringBuffer().append("guiLook    => ").append(_guiLook).append("\n").toString());
                        sb.append(new StringBuffer().append("guiName    => ").append(_guiName).append("\n").toString());
                        sb.append(new StringBuffer().append("extraValue => ").append(_extraValue).append("\n").toString());
                        sb.append("--------------------------------------------------------------\n");

                        for (int i = 0; i < _guiElementTitles.length; i++) {

                            sb.append(new StringBuffer().append("guiElementTitles[").append(i).append("] => ").append(_guiElementTitles[i]).append("\n").toString());

                        }

                        sb.append("--------------------------------------------------------------\n");

                        return sb.toString();
                    }

                    public final static class GUIElement
                        implements Serializable
                    {

                        private String _name = null;
                        private String _value = null;
                        private String _groupname = null;
                        private boolean _isDefaultDynamicSelection = false;

                        /**
                         * Each setter reads one attribute; name and groupname are lower-cased and
                         * trimmed, while value is only trimmed.
                         */
                        private GUIElement(Element guiElement) {

                            setName(guiElement);
                            setValue(guiElement);
                            setGroupName(guiElement);
                            setDefaultDynamicSelection(guiElement);
                        }

                        private void setDefaultDynamicSelection(Element guiElement) {

                            String st = null;

                            if (guiElement != null) {

                                st =
                                        UtilityXML.
                                        GetAttributeValue(guiElement,
                                        "default");

                                // Stays false when the default attribute is absent; "True" counts
                                // as true.
                                if (st != null) {

                                    _isDefaultDynamicSelection = Boolean.valueOf(st.trim()).booleanValue();
                                }
                            }
                        }

                        public boolean isDefaultDynamicSelection() {

                            return _isDefaultDynamicSelection;
                        }
                        public String getName() {

                            return _name;
                        }

                        private void setName(Element guiElement) {

                            String name = null;

                            if (guiElement != null) {

                                name =
                                        UtilityXML.GetAttributeValue(
                                        guiElement, "name").
                                        toLowerCase().trim();
                            }

                            // The "NoName" fallback applies when the element itself is null;
                            // otherwise the name comes from the element's name attribute.
                            if (name != null) {

                                _name = name;
                            } else {

                                _name = new String("NoName");
                            }

                            return;
                        }

                        private void setGroupName(Element guiElement) {

                            String groupName = null;

                            if (guiElement != null) {

                                // Lower-cased and trimmed, so " Net " becomes "net"; it stays null
                                // when the element itself is null, which hasGroupName reports.
                                groupName =
                                        UtilityXML.GetAttributeValue(
                                        guiElement,
                                        "groupname").
                                        toLowerCase().trim();
                            }

                            if (groupName != null) {

                                _groupname = groupName;
                            } else {

                                _groupname = null;
                            }

                            return;
                        }

                        public String getGroupName() {

                            return _groupname;
                        }

                        public boolean hasGroupName() {

                            return (_groupname != null);
                        }

                        public String getValue() {

                            return _value;
                        }

                        public void setValue(Element guiElement) {

                            String value = null;

                            if (guiElement != null) {

                                // Trimmed but case kept, so " Eth0 " becomes "Eth0".
                                value =
                                        UtilityXML.GetAttributeValue(
                                        guiElement,
                                        "value").
                                        trim();
                            }

                            if (value != null) {

                                _value = value;
                            } else {

                                _value = new String("NoValue");
                            }

                            return;
                        }

                        public String toString() {

                            StringBuffer sb = new StringBuffer();

                            sb.append("\n");
                            sb.append("--------------------------------------------------------------\n");
                            sb.append(" GUITemplateXML.MonitorGroup.Monitor.Entry.GUI.GUIElement Object \n");
                            sb.append("--------------------------------------------------------------\n");
                            sb.append(new StringBuffer().append("Name  => ").append(_name).append("\n").toString());
                            sb.append(new StringBuffer().append("Value => ").append(_value).append("\n").toString());
                            sb.append("--------------------------------------------------------------\n\n");

                            return sb.toString();
                        }
                    }
                }
            }
        }

        /**
         * A named set of entries with its own metrics, default flag and script routines, built
         * from an entrygroup element in the same way Monitor builds its entries.
         */
        public final static class EntryGroup
            implements Serializable
        {

            /**
             * name attribute, or "NoEntryGroupName" when it is absent or empty.
             */
            private String _name = null;
            /**
             * title attribute, or "" when it is absent or empty.
             */
            private String _title = null;
            /**
             * Null until entry elements are found, unlike Monitor, which creates its table up
             * front; exists, getEntryByName, getEntryByIndex and getAllEntries all check for null.
             */
            private Hashtable _entriesStore = null;
            private MonitorGroup.Monitor.Metrics _metricsObject = null;
            private String[] _entryTitles = null;
            private Element _entryGroupMetricsElement = null;
            private Element[] _entryGroupEntryElements = null;
            private boolean _defaultEntryGroup = false;
            /**
             * Always assigned in the constructor, possibly with no routines.
             */
            private Script _script = null;

            public EntryGroup(Element entryGroupElement) {

                setName(entryGroupElement);
                setTitle(entryGroupElement);
                setDefaultEntryGroup(entryGroupElement);

                // A missing script child gives an empty Script, so hasScript is false and lookups
                // find no routine.
                _script = new Script(UtilityXML.GetElementByTagName(entryGroupElement, "script"));

                if ((_entryGroupEntryElements =
                     UtilityXML.GetElementsByTagName(
                         entryGroupElement,
                         "entry")) == null) {

                    UtilityErrorlog.Add(
                        new StringBuffer().append("There are not any entries " +
                            "into this entry group [")
                        .append(getName()).append("] " +
                                "gui template definition.").toString(),
                        0);

                } else {

                    _entriesStore = new Hashtable();
                    _entryTitles = null;

                    ArrayList ar = new ArrayList();
                    String entryName;

                    for (int i = 0; i < _entryGroupEntryElements.length; i++) {

                        String platform =
                            UtilityXML.GetAttributeValue(
                                _entryGroupEntryElements[i],
                                "platform");

                        // Same platform filter as Monitor: an absent or blank platform, or one
                        // matching PLATFORM ignoring case, is kept.
                        if ((platform == null) || (platform.trim().equals(""))
                            || (platform.toLowerCase().trim().equalsIgnoreCase(GUITemplateXML.PLATFORM.trim()))) {

                            entryName =
                                UtilityXML.GetAttributeValue(
                                    _entryGroupEntryElements[i],
                                    "name");

                            if (entryName != null) {

                                entryName = entryName.toLowerCase().trim();


                                ar.add(entryName);

                                // Entries are Monitor.Entry objects, so they behave exactly like a
                                // monitor's entries.
                                _entriesStore.put(
                                    entryName,
                                    new MonitorGroup.Monitor.Entry(
                                        _entryGroupEntryElements[i]));
                            }
                        }
                    }

                    // Titles hold only accepted, named entries in element order; a repeated name
                    // appears twice while the table keeps the later entry.
                    _entryTitles = (String[]) ar.toArray(new String[ar.size()]);

                }

                if ((_entryGroupMetricsElement =
                     UtilityXML.GetElementByTagName(
                         entryGroupElement,
                         "metrics")) ==
                    null) {

                    UtilityErrorlog.Add(
                        new StringBuffer().append("There are no metrics " +
                            "into the entry group [")
                        .append(getName()).append("] " +
                                "template definition.").toString(),
                        0);

                } else {

                    // Metrics reuse Monitor.Metrics, and the group name labels its log message.
                    _metricsObject =
                        new MonitorGroup.Monitor.Metrics(
                            _entryGroupMetricsElement,
                            getName());
                }

            }

            public boolean hasScript() {

                // True only when the script element had at least one routine.
                if (_script != null) {

                    return _script.hasRoutines();
                }
                else {
                    return false;
                }
            }

            public String getScriptCode(String name, String when) {

                // Returns the code of the first routine whose name and when match ignoring case,
                // or null when none does.
                return _script.getRoutineCode(name, when);
            }

            public boolean hasScriptRoutine(String name, String when) {

                // Same matching rule as getScriptCode.
                return _script.hasRoutine(name, when);
            }

            public void setDefaultEntryGroup(Element entryGroupElement) {

                String defaultStr = null;
                boolean defaultVal = false;

                defaultStr =
                    UtilityXML.GetAttributeValue(
                        entryGroupElement,
                        "default");

                // A present attribute gives true only for "true" ignoring case after trimming; an
                // absent one gives false.
                if (defaultStr != null) {

                    defaultVal = Boolean.valueOf(defaultStr.trim()).booleanValue();
                    _defaultEntryGroup = defaultVal;

                } else {

                    _defaultEntryGroup = false;
                }

            }

            public boolean isDefaultEntryGroup() {

                return _defaultEntryGroup;
            }

            private void setName(Element entryGroupElement) {

                String entryGroupName = null;

                entryGroupName =
                    UtilityXML.GetAttributeValue(
                        entryGroupElement,
                        "name");

                if ((entryGroupName != null) && (!entryGroupName.equals(""))) {

                    _name = entryGroupName;

                } else {

                    _name = "NoEntryGroupName";
                }

                return;
            }

            public String getName() {

                return _name;
            }

            private void setTitle(Element entryGroupElement) {

                String entryGroupTitle = null;

                entryGroupTitle =
                    UtilityXML.GetAttributeValue(
                        entryGroupElement, "title");

                if ((entryGroupTitle == null) || (entryGroupTitle.equals(""))) {

                    _title = "";

                } else {

                    _title = entryGroupTitle;

                }

                return;
            }

            public String getTitle() {

                return _title;
            }

            public MonitorGroup.Monitor.Metrics getMetricsObject() {

                return _metricsObject;

            }

            public String[] getEntryTitles() {

                return _entryTitles;
            }

            public boolean exists(String entry) {

                boolean status = false;

                if (_entriesStore != null && entry != null) {

                    // Raw-key lookup, as in Monitor.exists; it is false when no entries were read.
                    status = _entriesStore.containsKey(entry);
                }

                return status;
            }

            public MonitorGroup.Monitor.Entry getEntryByName(String entryName) {

                MonitorGroup.Monitor.Entry entry = null;

                if ((entryName != null) && (_entriesStore != null)) {

                    // The argument is normalized, so " Host " finds the entry stored as "host".
                    if (_entriesStore.containsKey(entryName.toLowerCase().trim())) {

                        entry =
                            (MonitorGroup.Monitor.Entry) _entriesStore.get(
                                entryName.toLowerCase().trim());
                    }
                }

                return entry;
            }

            public MonitorGroup.Monitor.Entry getEntryByIndex(int entryIndex) {

                MonitorGroup.Monitor.Entry entry = null;

                if (_entryTitles != null && _entriesStore != null) {

                    if (entryIndex >= 0 && entryIndex < _entryTitles.length) {

                        entry =
                            (MonitorGroup.Monitor.Entry) _entriesStore.get(
                                _entryTitles[entryIndex]);
                    }
                }

                return entry;
            }

            public MonitorGroup.Monitor.Entry[] getAllEntries() {

                MonitorGroup.Monitor.Entry[] entry = null;

                // Without entry elements both the table and the titles are null, so this logs and
                // returns null instead of an empty array.
                if (_entriesStore != null) {

                    if (_entryTitles != null) {

                        entry = new MonitorGroup.Monitor.Entry[_entryTitles.length];

                        for (int i = 0; i < _entryTitles.length; i++) {

                            entry[i] =
                                (MonitorGroup.Monitor.Entry) _entriesStore.get(
                                    _entryTitles[i]);
                        }
                    } else {

                        int i = 0;
                        Enumeration e = _entriesStore.elements();
                        entry = new MonitorGroup.Monitor.Entry[_entriesStore.size()];

                        while (e.hasMoreElements()) {

                            entry[i++] = (MonitorGroup.Monitor.Entry) e.nextElement();
                        }
                    }
                } else {

                    UtilityErrorlog.Add(
                        "There are no entries into the monitor's store buffer.",
                        0);
                }

                return entry;
            }

            public String toString() {

                StringBuffer sb = new StringBuffer();

                sb.append("\n");
                sb.append("--------------------------------------------------------------\n");
                sb.append("          GUITemplateXML.MonitorGroup.EntryGroup Object       \n");
                sb.append("--------------------------------------------------------------\n");
                sb.append(new StringBuffer().append("groupName    => ").append(_name).append("\n").toString());
                sb.append(new StringBuffer().append("groupTitle   => ").append(_title).append("\n").toString());
                sb.append(new StringBuffer().append("defaultGroup => ").append(_defaultEntryGroup).append("\n").toString());
                sb.append("--------------------------------------------------------------\n");

                for (int i = 0; i < _entryTitles.length; i++) {

                    sb.append(
                        new StringBuffer().append("entryTitles[")
                        .append(i).append("] => ")
                        .append(_entryTitles[i]).append("\n").toString());
                }

                sb.append("--------------------------------------------------------------\n");

                return sb.toString();
            }
        }
    }

    /**
     * Holds the routine children of a script element in document order; lookups pick the first
     * routine whose name and when both match ignoring case.
     */
    public final static class Script
        implements Serializable
    {

        /**
         * Final and initialized here, so it is never null, even for a null script element.
         */
        final ArrayList routines_ = new ArrayList();

        public Script(Element script) {

            if (script != null) {

                Element[] rs;

                // Reads routine elements through UtilityXML.GetAllSubElements; the loop stops at
                // the first null slot.
                rs = UtilityXML.GetAllSubElements(script, "routine");

                for (int i = 0; (rs != null) && (i < rs.length) &&
                         (rs[i] != null); i++) {

                    routines_.add(new Routine(rs[i]));
                }
            }
        }

        public final int size() {

            return (routines_ != null ? routines_.size() : 0);
        }

        public final boolean hasRoutines() {

            return (size() != 0);
        }

        public final boolean hasRoutine(String name, String when) {

            // Scans in insertion order and stops at the first null slot. With routines ("init",
            // "before") and ("INIT", "after"), hasRoutine("Init", "AFTER") is true through the
            // second routine.
            for (int i = 0; (routines_ != null) && (i < routines_.size()) &&
                 (routines_.get(i) != null); i++) {

                Routine routine = (Routine) routines_.get(i);

                if (routine.getName().equalsIgnoreCase(name) &&
                    routine.getWhen().equalsIgnoreCase(when)) {

                    return true;
                }
            }


            return false;
        }

        public final String getRoutineCode(String name, String when) {

            // Returns the first match's code, so a later routine with the same name and when is
            // never returned.
            for (int i = 0; (routines_ != null) && (i < routines_.size()) &&
                 (routines_.get(i) != null); i++) {

                Routine routine = (Routine) routines_.get(i);

                if (routine.getName().equalsIgnoreCase(name) &&
                    routine.getWhen().equalsIgnoreCase(when)) {

                    return routine.getCode();
                }
            }


            return null;
        }

        public final static class Routine
            implements Serializable
        {

            private String _name = null;
            private String _when = null;
            private String _code = null;

            public Routine(Element rs) {

                // A null element leaves name, when and code all null.
                if (rs != null) {

                    _when =
                            UtilityXML.GetAttributeValue(rs,
                                                         "when");
                    _name =
                            UtilityXML.GetAttributeValue(rs,
                                                         "name");

                    // The code text comes from the code sub-element through
                    // UtilityXML.GetSubElementValue.
                    _code = UtilityXML.GetSubElementValue(rs, "code");
                }
            }

            public final String getName() {

                return _name;
            }

            public final String getWhen() {

                return _when;
            }

            public final String getCode() {

                return _code;
            }
        }
    }
}
