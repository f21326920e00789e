/*
 * Static read-only queries over the monitor template tree that GUITemplateXML holds. Monitor
 * groups contain monitors and entry groups; those contain entries, then GUIs, then GUI elements.
 * Most public methods are thin wrappers that pass a fixed attribute key to a private walker, which
 * resolves group, monitor, entry and GUI by name and returns null or an empty array at the first
 * missing level. Several queries search a monitor's own entries first and fall back to the group's
 * entry groups. The dependency methods follow an element's group name from one entry group to
 * another, and a membership check on the result list stops cycles. Separate helpers build
 * qualified field names, number cloned titles, copy objects by serialization and convert arrays.
 */
package com.velvedex.ip.ismserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import com.velvedex.ip.ismserver.GUITemplateXML.MonitorGroup;
import com.velvedex.ip.ismserver.GUITemplateXML.MonitorGroup.EntryGroup;

/**
 * Every member is static and the public no-argument constructor sets nothing, so instances carry
 * no state; the class also takes on the constants of GUITemplateConstants and is marked
 * Serializable.
 */
public final class GUITemplateUtility implements GUITemplateConstants, Serializable {

    public GUITemplateUtility() {
    }


    /**
     * Returns the values of every GUI element named "value" across all GUIs of all entries of the
     * monitor, in entry, GUI, element order. It returns an empty array when the group, monitor or
     * entry list cannot be found.
     */
    public static String[] getMonitorGUIElementValues(String monitorGroup,
                                                      String monitor) {
        return getGUIElementValueFromAllMonitorEntries(monitorGroup, monitor,
                "value");
    }


    /**
     * Same walk as the values query but for elements named "maxlength"; the strings come back
     * trimmed as written and are not parsed into numbers.
     */
    public static String[] getMonitorGUIElementMaxLength(String monitorGroup,
                                                         String monitor) {
        return getGUIElementValueFromAllMonitorEntries(monitorGroup, monitor,
                "maxlength");
    }


    public static String[] getMonitorGUIElementDefaultValues(
            String monitorGroup, String monitor) {
        return getGUIElementValueFromAllMonitorEntries(monitorGroup, monitor,
                "defaultValue");
    }


    /**
     * Returns one label per matching element, so a GUI with two "label" elements contributes two
     * strings and a GUI with none contributes nothing. Positions in the result therefore do not
     * map one-to-one to GUIs.
     */
    public static String[] getMonitorGUIElementLabels(String monitorGroup,
                                                      String monitor) {
        return getGUIElementValueFromAllMonitorEntries(monitorGroup, monitor,
                "label");
    }


    /**
     * Maps each "type" element value to a code: INTEGER gives 0, FLOAT gives 1, and STRING or any
     * other text gives 2, so {"Integer","date"} becomes {0, 2}. The helper returns an empty array
     * rather than null on every miss, so a miss here yields an empty int array.
     */
    public static int[] getMonitorGUIElementTypes(String monitorGroup,
                                                  String monitor) {

        int[] types = null;
        String[] typeS = getGUIElementValueFromAllMonitorEntries(monitorGroup, monitor,
                "type");

        if (typeS != null) {
            types = new int[typeS.length];
            for (int i = 0; i < types.length; i++) {
                if (typeS[i].equalsIgnoreCase("INTEGER")) {
                    types[i] = 0;
                } else if (typeS[i].equalsIgnoreCase("FLOAT")) {
                    types[i] = 1;
                } else if (typeS[i].equalsIgnoreCase("STRING")) {
                    types[i] = 2;
                } else {
                    // Unknown type names fall back to the string code, the same as an explicit
                    // STRING.
                    types[i] = 2;
                }
            }
        }
        return types;
    }

    /**
     * Walks every entry of the monitor, every GUI of each entry and every element of each GUI. It
     * collects the trimmed value of each element whose trimmed name equals gName, ignoring case.
     * Entries or GUIs without a list are skipped rather than ending the walk. Each element reached
     * needs a non-null name and value, because both are trimmed before use.
     */
    private static String[] getGUIElementValueFromAllMonitorEntries(
            String monitorGroup,
            String monitor, String gName) {


        ArrayList list = new ArrayList();
        GUITemplateXML xml = null;
        GUITemplateXML.MonitorGroup group = null;
        GUITemplateXML.MonitorGroup.Monitor mon = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry[] entries = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry.GUI[] guis = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry.GUI.GUIElement[] elements = null;


        // get a monitor group
        if (monitorGroup == null || monitor == null || gName == null) {
            return new String[0];
        }

        group = GUITemplateXML.getMonitorGroupByName(monitorGroup);
        if (group == null) {
            return new String[0];
        }

        mon = group.getMonitorByName(monitor);
        if (mon == null) {
            return new String[0];
        }

        entries = mon.getAllEntries();
        if (entries == null) {
            return new String[0];
        }

        for (int j = 0; j < entries.length; j++) {
            guis = entries[j].getAllGUIs();
            if (guis == null) {
                continue;
            }
            for (int i = 0; i < guis.length; i++) {
                elements = guis[i].getAllGUIElements();

                if (elements == null) {
                    continue;
                }

                for (int k = 0; k < elements.length; k++) {
                    // Element names are trimmed and compared ignoring case, so " Label " matches
                    // "label".
                    if (elements[k].getName().trim().equalsIgnoreCase(gName)) {
                        list.add(elements[k].getValue().trim());
                    }
                }
            }
        }

        // Every list item is a String taken from getValue, so the cast inside objectArrayToString
        // holds.
        Object[] values = list.toArray();
        list.clear();
        return objectArrayToString(values);

    }


    /**
     * Returns the label of one named GUI of one named entry: the value of the first element called
     * "label" in that GUI, or null when any level is missing.
     */
    public static String getMonitorGUIElementLabel(String monitorGroup,
                                                   String monitor,
                                                   String entry,
                                                   String gName) {
        return getMonitorGUIElementAttribute(monitorGroup, monitor, entry, gName, "label");
    }


    /**
     * Tries a numeric type first, so a value such as "1" is returned as 1. Otherwise INTEGER maps
     * to 0, FLOAT to 1 and any other word to 2. A missing attribute gives null, which parseInt
     * rejects with NumberFormatException, and the catch then returns -1.
     */
    public static int getMonitorGUIElementType(String monitorGroup,
                                               String monitor,
                                               String entry,
                                               String gName) {
        int type = -1;
        String t = getMonitorGUIElementAttribute(monitorGroup, monitor, entry, gName, "type");
        try {
            type = Integer.parseInt(t);
        } catch (NumberFormatException ne) {
            type = t == null ? -1 : (t.equalsIgnoreCase("INTEGER") ? 0 : (t.equalsIgnoreCase("FLOAT") ? 1 : 2));
        }

        return type;
    }

    /**
     * Resolves group, monitor, entry and then the GUI whose name is gName. It returns the trimmed
     * value of the first element whose name matches attribute, ignoring case. Unlike the
     * all-entries walker, the element name is not trimmed before the comparison, and every failure
     * returns null rather than an empty array.
     */
    private static String getMonitorGUIElementAttribute(String monitorGroup,
                                                        String monitor,
                                                        String entry,
                                                        String gName,
                                                        String attribute) {


        GUITemplateXML xml = null;
        GUITemplateXML.MonitorGroup group = null;
        GUITemplateXML.MonitorGroup.Monitor mon = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry ent = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry.GUI guis = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry.GUI.GUIElement[] elements = null;


        // get a monitor group
        if (monitorGroup == null || monitor == null || entry == null || gName == null ||
                attribute == null) {
            return null;
        }

        group = GUITemplateXML.getMonitorGroupByName(monitorGroup);
        if (group == null) {
            return null;
        }

        mon = group.getMonitorByName(monitor);
        if (mon == null) {
            return null;
        }

        ent = mon.getEntryByName(entry);
        if (ent == null) {
            return null;
        }

        guis = ent.getGUIByName(gName);
        if (guis == null) {
            return null;
        }

        elements = guis.getAllGUIElements();
        if (elements == null) {
            return null;
        }

        //Return first occurance
        for (int i = 0; i < elements.length; i++) {
            if (elements[i].getName().equalsIgnoreCase(attribute)) {
                return elements[i].getValue().trim();
            }
        }

        return null;
    }


    /**
     * Same lookup as getMonitorGUIElementAttribute, except that the entry is taken from the named
     * entry group of the monitor group instead of from a monitor. Any null argument or missing
     * level yields null.
     */
    public static String getEntryGroupGUIElementAttribute(String monitorGroup,
            String entryGroup,
            String entry,
            String gname,
            String attribute) {


        GUITemplateXML xml = null;
        GUITemplateXML.MonitorGroup group = null;
        GUITemplateXML.MonitorGroup.EntryGroup enty_group = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry ent = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry.GUI guis = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry.GUI.GUIElement[] elements = null;


        // get a monitor group
        if (monitorGroup == null ||
            entryGroup == null ||
            entry == null ||
            gname == null ||
            attribute == null) {
            return null;
        }
        group = GUITemplateXML.getMonitorGroupByName(monitorGroup);
        if (group == null) {
            return null;
        }
        enty_group = group.getEntryGroupByName(entryGroup);
        if (enty_group == null) {
            return null;
        }
        ent = enty_group.getEntryByName(entry);
        if (ent == null) {
            return null;
        }
        guis = ent.getGUIByName(gname);
        if (guis == null) {
            return null;
        }
        elements = guis.getAllGUIElements();
        if (elements == null) {
            return null;
        }
        //Return first occurance
        for (int i = 0; i < elements.length; i++) {
            if (elements[i].getName().equalsIgnoreCase(attribute)) {
                return elements[i].getValue().trim();
            }
        }
        return null;
    }


    //GUI Names
    public static String[] getMonitorGUINames(String monitorGroup,
                                              String monitor, String entry) {
        return getMonitorGUIAttributes(monitorGroup, monitor, entry, "name");
    }


    //GUI Looks
    public static String[] getMonitorGUILooks(String monitorGroup,
                                              String monitor, String entry) {
        return getMonitorGUIAttributes(monitorGroup, monitor, entry, "look");
    }


    //GUI Extras
    public static String[] getMonitorGUIExtras(String monitorGroup,
                                               String monitor, String entry) {
        return getMonitorGUIAttributes(monitorGroup, monitor, entry, "extra");
    }


    /**
     * Returns one string per GUI of the entry, in GUI order, holding its name, look or extra
     * value. count advances once per GUI, so it always equals i and the bounds checks always pass.
     * Any other attribute leaves every slot null. Misses return null, not an empty array.
     */
    private static String[] getMonitorGUIAttributes(String monitorGroup,
            String monitor,
            String entry,
            String attribute) {


        GUITemplateXML xml = null;
        GUITemplateXML.MonitorGroup group = null;
        GUITemplateXML.MonitorGroup.Monitor mon = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry ent = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry.GUI[] guis = null;
        String[] attribs = null;
        int count = 0;


        // get a monitor group
        if (monitorGroup == null || monitor == null || entry == null ||
                attribute == null) {
            return attribs;
        }

        group = GUITemplateXML.getMonitorGroupByName(monitorGroup);
        if (group == null) {
            return attribs;
        }

        mon = group.getMonitorByName(monitor);
        if (mon == null) {
            return attribs;
        }

        ent = mon.getEntryByName(entry);
        if (ent == null) {
            return attribs;
        }

        guis = ent.getAllGUIs();
        if (guis == null) {
            return attribs;
        }

        // The array is sized to the GUI count before the loop, so a zero-length GUI list gives an
        // empty array rather than null.
        attribs = new String[guis.length];

        for (int i = 0; i < guis.length; i++) {
            if (attribute.equals("name")) {
                if (count < guis.length) {
                    attribs[count++] = guis[i].getGUIName();
                }
            } else if (attribute.equals("look")) {
                if (count < guis.length) {
                    attribs[count++] = guis[i].getGUILook();
                }
            } else if (attribute.equals("extra")) {
                if (count < guis.length) {
                    attribs[count++] = guis[i].getGUIExtraValue();
                }

            }
        }
        return attribs;
    }




    public static String getMonitorGUIName(String monitorG,
                                           String monitor,
                                           String entry,
                                           String gName) {
        return getMonitorGUIAttribute(monitorG, monitor,
                entry, gName,
                "name");
    }


    public static String getMonitorGUILook(String monitorG,
                                           String monitor,
                                           String entry,
                                           String gName) {
        return getMonitorGUIAttribute(monitorG, monitor,
                entry, gName,
                "look");
    }


    public static String getMonitorGUIExtra(String monitorG,
                                            String monitor,
                                            String entry,
                                            String gName) {
        return getMonitorGUIAttribute(monitorG, monitor,
                entry, gName,
                "extra");
    }


    /**
     * The required flag comes back from the walker as the text "true" or "false".
     */
    public static String getMonitorGUIRequired(String monitorG,
                                               String monitor,
                                               String entry,
                                               String gName) {
        return getMonitorGUIAttribute(monitorG, monitor,
                entry, gName,
                "required");
    }


    /**
     * Resolves group, monitor, entry and GUI by name, then reads a property of the GUI object
     * itself rather than one of its elements. It returns null on any missing level, or for an
     * attribute other than name, look, extra and required.
     */
    private static String getMonitorGUIAttribute(String monitorG,
            String monitor,
            String entry,
            String gName,
            String attribute) {


        GUITemplateXML xml = null;
        GUITemplateXML.MonitorGroup group = null;
        GUITemplateXML.MonitorGroup.Monitor mon = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry ent = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry.GUI guis = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry.GUI.GUIElement[] elements = null;


        // get a monitor group
        if (monitorG == null || monitor == null || entry == null || gName == null ||
                attribute == null) {
            return null;
        }

        group = GUITemplateXML.getMonitorGroupByName(monitorG);
        if (group == null) {
            return null;
        }

        mon = group.getMonitorByName(monitor);
        if (mon == null) {
            return null;
        }

        ent = mon.getEntryByName(entry);
        if (ent == null) {
            return null;
        }

        guis = ent.getGUIByName(gName);
        if (guis == null) {
            return null;
        }


        if (attribute.equals("name")) {
            return guis.getGUIName();
        } else if (attribute.equals("look")) {
            return guis.getGUILook();
        } else if (attribute.equals("extra")) {
            return guis.getGUIExtraValue();
        } else if (attribute.equals("required")) {
            return String.valueOf(guis.isRequired());
        }

        return null;
    }

    /**
     * Get a list qualified entry names array
     *
     * @param monitorG java.lang.String
     * @param monitor java.lang.String
     * @return String[]
     */
    public static String[] getQualifiedEntryNames(String monitorG, String monitor) {

        GUITemplateXML.MonitorGroup group = null;
        GUITemplateXML.MonitorGroup.Monitor mon = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry[] entries;
        ArrayList list = new ArrayList();
        GUITemplateXML.MonitorGroup.Monitor.Entry.GUI[] guis = null;
        int cloneQ = 0;

        // Each rejection below is logged at level 0 and answered with an empty array, never null.
        if (monitorG == null || monitor == null) {
            UtilityErrorlog.Add("Qualified Entry Names: Either the group[" + monitorG + "] and/or monitor[" + monitor + "] are empty.", 0);
            return new String[0];
        }
        group = GUITemplateXML.getMonitorGroupByName(monitorG);
        if (group == null) {
            UtilityErrorlog.Add("Qualified Entry Names: No such monitor group[" + monitorG + "] identified.", 0);
            return new String[0];
        }


        mon = group.getMonitorByName(monitor);
        if (mon == null) {
            UtilityErrorlog.Add("Qualified Entry Names: No such monitor[" + monitor + "] identified.", 0);
            return new String[0];
        }


        entries = mon.getAllEntries();

        if (entries == null) {
            UtilityErrorlog.Add("Qualified Entry Names: No entry definitions identified.", 0);
            return new String[0];
        }

        // Builds one name per GUI per clone, as entry_gui_clone in lower case, with the clone
        // index in the outer loop. For entry "Target" with GUIs "host" and "port" and clone 2,
        // this yields target_host_0, target_port_0, target_host_1, target_port_1.
        for (int b = 0; b < entries.length; b++) {
            guis = entries[b].getAllGUIs();
            if(guis != null) {
                cloneQ = entries[b].getEntryClone();
                // A clone count of zero or below still produces one set of names, numbered 0.
                if (cloneQ == 0 || cloneQ < 0) {
                    cloneQ = 1;
                }
                String nameT = entries[b].getEntryName();
                for (int a = 0; a < cloneQ; a++) {
                    for (int i = 0; i < guis.length; i++) {
                        list.add((nameT + "_" + guis[i].getGUIName() + "_" + String.valueOf(a)).toLowerCase());
                    }
                }
            } else {
                // An entry without GUIs is logged and skipped; the remaining entries are still
                // processed.
                UtilityErrorlog.Add("Qualified Entry Names: No gui definitions identified.", 0);
            }
        }

        Object[] _q = list.toArray();
        list.clear();
        return objectArrayToString(_q);
    }



    //Entry
    public static String[] getEntryNames(String monitorGroup,
                                          String monitor) {
        return getEntryAttributes(monitorGroup, monitor, "name");
    }


    //Clones
    public static String[] getEntryClones(String monitorGroup,
                                           String monitor) {
        // Clone counts come back as decimal text, one per entry, for example "3".
        return getEntryAttributes(monitorGroup, monitor, "clone");
    }


    /**
     * Returns one string per entry of the monitor, in entry order: either its name or its clone
     * count as text. Any null argument or missing level gives null, and an unknown key leaves the
     * slots null.
     */
    private static String[] getEntryAttributes(String monitorGroup,
            String monitor,
            String attribute) {

        GUITemplateXML xml = null;
        GUITemplateXML.MonitorGroup group = null;
        GUITemplateXML.MonitorGroup.Monitor mon = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry[] entries = null;
        String[] attribs = null;
        int count = 0;

        if (monitorGroup == null || monitor == null || attribute == null) {
            return attribs;
        }

        group = GUITemplateXML.getMonitorGroupByName(monitorGroup);
        if (group == null) {
            return attribs;
        }

        mon = group.getMonitorByName(monitor);
        if (mon == null) {
            return attribs;
        }

        entries = mon.getAllEntries();
        if (entries == null) {
            return attribs;
        }

        attribs = new String[entries.length];

        for (int i = 0; i < entries.length; i++) {
            if (attribute.equals("clone")) {
                if (count < entries.length) {
                    attribs[count++] = String.valueOf(entries[i].getEntryClone());
                }
            } else if (attribute.equals("name")) {
                if (count < entries.length) {
                    attribs[count++] = entries[i].getEntryName();
                }
            }
        }
        return attribs;
    }




    public static String getEntryName(String monitorG, String monitor, String entry) {
        return getEntryAttribute(monitorG, monitor, entry, "name");
    }


    public static String getEntryClone(String monitorG, String monitor, String entry) {
        return getEntryAttribute(monitorG, monitor, entry, "clone");

    }


    /**
     * Resolves one entry by name and returns its stored name or its clone count as text. It
     * returns null on a missing level or for a key other than name and clone.
     */
    public static String getEntryAttribute(String monitorG, String monitor, String entry,
                                           String attribute) {


        GUITemplateXML xml = null;
        GUITemplateXML.MonitorGroup group = null;
        GUITemplateXML.MonitorGroup.Monitor mon = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry ent = null;


        // get a monitor group
        if (monitorG == null || monitor == null || attribute == null ||
                entry == null) {
            return null;
        }

        group = GUITemplateXML.getMonitorGroupByName(monitorG);
        if (group == null) {
            return null;
        }

        mon = group.getMonitorByName(monitor);
        if (mon == null) {
            return null;
        }

        ent = mon.getEntryByName(entry);
        if (ent == null) {
            return null;
        }


        if (attribute.equals("name")) {
            return ent.getEntryName();
        } else if (attribute.equals("clone")) {
            return Integer.toString(ent.getEntryClone());
        } else {
            return null;
        }
    }


    /**
     * Looks up the monitor's entry named entryGroupName, then scans its GUIs in order for the
     * first element whose value equals value, ignoring case. It returns that element's
     * default-dynamic-selection flag. Only the first match decides: a later element with the same
     * value and the opposite flag is never seen. A null value matches nothing and gives false.
     */
    public static synchronized boolean isDefaultGUIElementSelectionValue(
            String monitorName,
            String monitorTitle,
            String entryGroupName,
            String value) {

        if (monitorName == null || monitorTitle == null || entryGroupName == null) {
            return false;
        }

        ArrayList elements = null;
        GUITemplateXML.MonitorGroup grp = null;
        GUITemplateXML.MonitorGroup.Monitor mon = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry enty = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry.GUI[] guis = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry.GUI.GUIElement[] ges = null;

        grp = GUITemplateXML.getMonitorGroupByName(monitorName);

        if (grp != null) {
            mon = grp.getMonitorByName(monitorTitle);

            if (mon != null) {
                enty = mon.getEntryByName(entryGroupName);

                if (enty != null) {

                    guis = enty.getAllGUIs();
                    if (guis == null) {
                        return false;
                    }


                    for (int i = 0; i < guis.length; i++) {
                        if (guis[i] != null) {
                            ges = guis[i].getAllGUIElements();

                            if (ges == null) {
                                continue;
                            }

                            for (int j = 0; j < ges.length; j++) {
                                if (ges[j] != null) {
                                    if (ges[j].getValue() != null) {
                                        if (ges[j].getValue().equalsIgnoreCase(value)) {
                                            return ges[j].isDefaultDynamicSelection();

                                        }
                                    }
                                }
                            }
                        }

                    }

                }
            }
        }

        return false;
    }
    /**
     * return all the entry groups that dependent on the default entry
     * @param groupName java.lang.String
     * @return java.lang.String[]
     */
    public static String[] findDefaultEntryGroupOfAMonitorGroupWithItsEntryGroupDependecies(String groupName) {
        String[] allEngDepsName = null;
        GUITemplateXML.MonitorGroup.EntryGroup[] allEgs = null;
        GUITemplateXML.MonitorGroup g = null;
        // The result starts with the default entry group's own name, followed by the names reached
        // through default dynamic selections only (dFlag true), each at most once. Only the first
        // entry group flagged as default is used. Null comes back when the group is missing or no
        // entry group is flagged.
        if(groupName == null) {
            return null;
        } else {
            g = GUITemplateXML.getMonitorGroupByName(groupName);
            if(g != null) {
                allEgs = g.getAllEntryGroups();
                if(allEgs != null) {
                    for(int i = 0; i < allEgs.length; i++) {
                        if(allEgs[i].isDefaultEntryGroup()) {
                            ArrayList r = new ArrayList();
                            r.add(allEgs[i].getName());
                            // The list already holds the starting name, so the walk never adds the
                            // default group a second time even if a dependency points back to it.
                            recurseEntryGroupDependenciesString(r, allEgs[i], allEgs, true);
                            allEngDepsName = (String[]) r.toArray(new String[r.size()]);
                            return allEngDepsName;
                        }
                    }
                }
            } else {
                return null;
            }
        }
        return null;
    }


    /**
     * Collects the group name of every GUI element, across all entries and GUIs of the entry
     * group, that names another entry group. With dFlag true, only elements flagged as default
     * dynamic selections count. Names are appended in walk order and duplicates are kept. An empty
     * result is reported as null, so callers test for dependencies with a null check.
     */
    public static synchronized String[] getAllEntryGroupDependencies(
            GUITemplateXML.MonitorGroup.EntryGroup grp, boolean dFlag) {

        ArrayList whatQ = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry enty;
        GUITemplateXML.MonitorGroup.Monitor.Entry entries[] = null;
        if (grp != null) {
            entries = grp.getAllEntries();
            if (entries != null) {
                GUITemplateXML.MonitorGroup.Monitor.Entry.GUI[] guis;
                GUITemplateXML.MonitorGroup.Monitor.Entry.GUI.GUIElement[] ges;

                for (int i = 0; i < entries.length; i++) {
                    if (entries[i] != null) {
                        guis = entries[i].getAllGUIs();
                        if (guis != null) {
                            for (int j = 0; j < guis.length; j++) {
                                if (guis[j] != null) {
                                    ges = guis[j].getAllGUIElements();
                                    if (ges != null) {
                                        for (int k = 0; k < ges.length; k++) {
                                            if (ges[k] != null) {
                                                String groupName;
                                                groupName = ges[k].getGroupName();
                                                // Elements whose group name is null or empty
                                                // reference no entry group and are skipped.
                                                if (groupName != null && !groupName.equals("")) {
                                                    if (dFlag) { //only the default dynamic selections
                                                        if (ges[k].isDefaultDynamicSelection()) {
                                                            if (whatQ == null) {
                                                                whatQ = new ArrayList();
                                                            }
                                                            whatQ.add(groupName);
                                                        }

                                                    } else {//all entry groups

                                                        if (whatQ == null) {
                                                            whatQ = new ArrayList();
                                                        }
                                                        whatQ.add(groupName);

                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (whatQ != null && whatQ.size() > 0) {
            return (String[]) whatQ.toArray(new String[whatQ.size()]);
        }
        return null;
    }


    /**
     * Same depth-first walk as recurseEntryGroupDependenciesString, except that the list receives
     * the matched EntryGroup objects rather than their names.
     */
    private static synchronized void recurseEntryGroupDependencies(ArrayList recurseFill,
            GUITemplateXML.MonitorGroup.EntryGroup from,
            GUITemplateXML.MonitorGroup.EntryGroup to[],
            boolean dFlag) {

        if(recurseFill == null || from == null) {
            return;
        }

        String k[] = getAllEntryGroupDependencies(from, dFlag);

        for (int i = 0; k != null && k.length > 0 && i < to.length; i++) {
            if (to[i] != null) {
                if (to[i] != from) {//Dont come back to the entry group that sent you here...
                    for (int j = 0; j < k.length; j++) {
                        if (k[j] != null && k[j].equalsIgnoreCase(to[i].getName())) {
                            if (!recurseFill.contains(to[i].getName())) {
                                recurseFill.add(to[i]);
                                if (getAllEntryGroupDependencies(to[i], dFlag) != null) {
                                    recurseEntryGroupDependencies(recurseFill, to[i],to, dFlag);
                                }
                            }
                        }
                    }
                }

            }
        }

    }


    /**
     * Depth-first walk over entry group dependencies. Each group in to, other than from itself,
     * whose name matches one of from's dependency names (ignoring case) is added if the list lacks
     * it, and the walk continues from there. The membership test ends cycles: with A depending on
     * B and B on A, starting from [A] adds B, and the walk from B finds A already present. The
     * containment check is case-sensitive while the matching ignores case.
     */
    private static synchronized void recurseEntryGroupDependenciesString(ArrayList recurseFill,
            GUITemplateXML.MonitorGroup.EntryGroup from,
            GUITemplateXML.MonitorGroup.EntryGroup to[],
            boolean dFlag) {

        if(recurseFill ==null || from == null) {
            return;
        }
        String k[] = getAllEntryGroupDependencies(from, dFlag);

        // When from has no dependencies the loop condition is false from the start, so nothing is
        // added.
        for (int i = 0; k != null && k.length > 0 && i < to.length; i++) {
            if (to[i] != null) {
                if (to[i] != from) {//Dont come back to the entry group that sent you here...
                    for (int j = 0; j < k.length; j++) {
                        if (k[j] != null && k[j].equalsIgnoreCase(to[i].getName())) {
                            if (!recurseFill.contains(to[i].getName())) {
                                recurseFill.add(to[i].getName());
                                // Recursion happens only when the matched group has dependencies
                                // of its own; otherwise its name is recorded and this branch of
                                // the walk ends.
                                if (getAllEntryGroupDependencies(to[i], dFlag) != null) {
                                    recurseEntryGroupDependenciesString(recurseFill, to[i],to, dFlag);
                                }
                            }
                        }
                    }
                }

            }
        }

    }



    /**
     * Maps every entry group name in every monitor group to its title. A name used in two monitor
     * groups keeps the title from the later group. Hashtable accepts no null keys or values, so
     * each entry group here needs a non-null name and title. Returns null, not an empty table,
     * when no entry groups exist.
     */
    public static Hashtable getAllEntryGroupMainTitles() {
        GUITemplateXML xml = null;
        GUITemplateXML.MonitorGroup[] groups;
        GUITemplateXML.MonitorGroup.EntryGroup[] egs;


        Hashtable egNamesTitles = null;

            groups = GUITemplateXML.getAllMonitorGroups();
            if (groups != null) {
                for (int i = 0; i < groups.length; i++) {
                    if (groups[i] != null) {
                        egs = groups[i].getAllEntryGroups();
                        if (egs != null) {
                            for (int j = 0; j < egs.length; j++) {
                                if (egNamesTitles == null) {
                                    egNamesTitles = new Hashtable();
                                }

                                egNamesTitles.put(egs[j].getName(), egs[j].getTitle());
                            }
                        }
                    }
                }
            }

        return egNamesTitles;
    }


    /**
     * Returns the titles of the group's entry groups in declaration order. list stays null when
     * the group is missing or has no entry groups, and that null is what listToArray receives.
     */
    public static String[] getEntryGroupTitles(String monitorGroup) {


        ArrayList list = null;
        GUITemplateXML group = null;
        GUITemplateXML.MonitorGroup grp;
        GUITemplateXML.MonitorGroup.EntryGroup[] egs;


        grp = GUITemplateXML.getMonitorGroupByName(monitorGroup);
        if (grp != null) {
            egs = grp.getAllEntryGroups();
            if (egs != null) {
                for (int i = 0; i < egs.length; i++) {
                    if (list == null) {
                        list = new ArrayList();
                    }
                    list.add(egs[i].getTitle());
                }
            }
        }


        String[] titles = UtilityStringFunction.listToArray(list);
        if (list != null) {
            list.clear();
        }
        list = null;
        return titles;
    }


    public static String[] getMonitorNames(String monitorGroup) {
        return getMonitorAttributes(monitorGroup, "name");
    }


    public static String[] getMonitorTitles(String monitorGroup) {
        return getMonitorAttributes(monitorGroup, "title");
    }


    /**
     * The attribute walker handles only the name and title keys, so for "default" each slot of the
     * returned array stays null.
     */
    public static String[] getMonitorDefaultNames(String monitorGroup) {
        return getMonitorAttributes(monitorGroup, "default");
    }


    /**
     * Returns one string per monitor of the group, in order, for the name or title key. It returns
     * null for a null argument, a missing group or a missing monitor list.
     */
    public static String[] getMonitorAttributes(String monitorGroup,
            String attribute) {

        GUITemplateXML xml = null;
        GUITemplateXML.MonitorGroup group = null;
        GUITemplateXML.MonitorGroup.Monitor[] monitors = null;
        String[] attribs = null;
        int count = 0;


        if (monitorGroup == null || attribute == null) {
            return attribs;
        }
        group = GUITemplateXML.getMonitorGroupByName(monitorGroup);
        if (group == null) {
            return attribs;
        }
        monitors = group.getAllMonitors();
        if (monitors == null) {
            return attribs;
        }
        attribs = new String[monitors.length];
        for (int i = 0; i < monitors.length; i++) {
            if (attribute.equals("name")) {
                if (count < monitors.length)
                    attribs[count++] = monitors[i].getMonitorName();
            } else if (attribute.equals("title")) {
                if (count < monitors.length)
                    attribs[count++] = monitors[i].getMonitorTitle();
            }
        }
        return attribs;
    }


    public static String getMonitorName(String monitorG, String monitor) {
        return getMonitorAttribute(monitorG, monitor, "name");
    }


    public static String getMonitorTitle(String monitorG, String monitor) {
        return getMonitorAttribute(monitorG, monitor, "title");
    }


    public static String getMonitorDefaultValue(String monitorG) {
        return getMonitorAttribute(monitorG, null, "default");
    }


    /**
     * Looks up the group by its lower-cased name, then the monitor, and returns its name, its
     * title or its getTransaxMode flag. The flag comes back as the text "true" or "false", which
     * is what GetMonitorListTX compares against. A missing group or monitor, a null monitor or
     * attribute, or an unknown key all return null.
     */
    public static String getMonitorAttribute(String monitorG, String monitor,
                                             String attribute) {


        String monAttribs = null;
        GUITemplateXML.MonitorGroup group = null;
        GUITemplateXML.MonitorGroup.Monitor mon = null;


        // get a monitor group
        group = GUITemplateXML.getMonitorGroupByName(monitorG.toLowerCase());
        if (group == null) {
            return monAttribs;
        }
        if (monitor != null && attribute != null) {
            mon = group.getMonitorByName(monitor);
            if (mon == null) {
                return monAttribs;
            }
        
        } else {
            return null;
        }
        if (attribute.equals("name") && mon != null) {
            monAttribs = new String(mon.getMonitorName());
        } else if (attribute.equals("title") && mon != null) {
            monAttribs = new String(mon.getMonitorTitle());
        } else if (attribute.equals("transaxmode") && mon != null) {
			if(mon.getTransaxMode()) {
        		monAttribs = new String("true");	
			} else {
				monAttribs = new String("false");
			}
        } 
        return (monAttribs);
    }



    /**
     * Returns the entry group's title, trimmed and lower-cased, so a title " Route Info " gives
     * "route info". When the title is missing or blank, or the group or entry group cannot be
     * found, the trimmed, lower-cased defaultValue is used. Without a default, the fixed text
     * "no-entry-group-title-defined" is returned.
     */
    public static String getEntryGroupTypeByName(String monitorG, String egName, String defaultValue) {

        GUITemplateXML.MonitorGroup group = null;
        GUITemplateXML.MonitorGroup.EntryGroup[] egs = null;


        if (monitorG == null || egName == null) {
            if (defaultValue != null) {
                return defaultValue.trim().toLowerCase();
            }
            return "no-entry-group-title-defined";
        }
        
        group = GUITemplateXML.getMonitorGroupByName(monitorG);

        if (group != null) {
            GUITemplateXML.MonitorGroup.EntryGroup eg = null;

            eg = group.getEntryGroupByName(egName);
            if (eg != null) {
                String egTitle = null;
                egTitle = eg.getTitle();
                if (egTitle != null && !egTitle.trim().equals("")) {
                    return egTitle.trim().toLowerCase();
                }
                if (defaultValue != null) {
                    return defaultValue.trim().toLowerCase();
                }
            }
        }
        if (defaultValue != null) {
            return defaultValue.trim().toLowerCase();
        }
        return "no-entry-group-title-defined";
    }

    /**
     * Gathers metric token names into one set so each token appears once. Tokens come from the
     * monitor when its metrics are marked required, and from each selected entry group whose
     * metrics are required. The group is looked up by its lower-cased name. The result is sorted,
     * then "totalTime", if present, is moved to index 0. Null comes back when no tokens were found
     * or the group is missing.
     */
    public static String[] getMonitorDVCMetrics(String g, String m, String selectedGroups[]) {
        GUITemplateXML.MonitorGroup group = null;
        GUITemplateXML.MonitorGroup.EntryGroup eg = null;
        GUITemplateXML.MonitorGroup.Monitor.Metrics mets = null;
        String[] toks = null;
        GUITemplateXML.MonitorGroup.Monitor ma = null;
        String[] metricTokens = selectedGroups;
        HashSet list = new HashSet();  //unique tokens
        group = GUITemplateXML.getMonitorGroupByName(g.toLowerCase());
        if (group != null) {
            // Entry group metrics are read only inside this branch, so a null monitor name returns
            // null even when selectedGroups has entries.
            if (m != null) {
                ma = group.getMonitorByName(m);
                if (ma != null) {
                    mets = ma.getMetricsObject();
                    if (mets != null && mets.getAreMetricsRequired()) { 
                        toks = mets.getAllTokenNames();
                        for (int i = 0; i < toks.length; i++) {
                            list.add(toks[i]);
                        }
                    }
                }
                //now process entry groups
                for (int i = 0; metricTokens != null && i < metricTokens.length; i++) {
                    // Names in selectedGroups that are not entry groups of this monitor group, or
                    // that have no metrics object, are skipped.
                    eg = group.getEntryGroupByName(metricTokens[i]);
                    if (eg == null) {
                        continue;
                    }
                    mets = eg.getMetricsObject();
                    if (mets == null) {
                        continue;
                    }
                    if (mets.getAreMetricsRequired()) {
                        // A metrics object marked required must supply a non-null token array,
                        // since its length is read directly.
                        toks = mets.getAllTokenNames();
                        for (int j = 0; j < toks.length; j++) {
                            list.add(toks[j]);
                        }
                    }
                }
            }
            if(list == null || list.size() <= 0) {
                return null;
            }
            String fin[] = (String[]) list.toArray(new String[list.size()]);
            // Arrays.sort uses natural String order, which is case-sensitive, so upper-case
            // initials sort before lower-case ones.
            Arrays.sort(fin);
            // move totalTime to the front
            for(int i = 0;fin != null && i < fin.length && fin[i] != null; i++) {
                if(fin[i].equalsIgnoreCase("totalTime")) {
                    String k = fin[0];
                    fin[0] = fin[i];
                    fin[i] = k;
                    break;    
                }
            }
            list.clear();
            return fin;
        }
        return null;
    }


    /**
     * Finds the first GUI element, first in the monitor's own entries and then in other entry
     * groups, whose group name equals entryGroup ignoring case. It reports the GUI's label, the
     * element's value as "tosee", the owning entry's name and title, and the GUI's hidden
     * attribute. Missing strings become empty and hidden defaults to "false". Null comes back when
     * nothing matches or g, m or entryGroup is null.
     */
    public static synchronized Properties getEntryGroupTitleToSeeEntryNameAndLabel(String g,
            String m,
            String entryGroup,
            List entryGroups) {
        Properties fn = new Properties();
        GUITemplateXML.MonitorGroup gr = null;
        GUITemplateXML.MonitorGroup.Monitor mo = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry[] entry = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry.GUI[] gu = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry.GUI.GUIElement[] gelem = null;

        if (g == null || m == null || entryGroup == null) {
            return null;
        }
        gr = GUITemplateXML.getMonitorGroupByName(g);
        if (gr != null) {
            mo = gr.getMonitorByName(m);
            if (mo != null) {
                entry = mo.getAllEntries();
                if (entry != null) {
                    for (int i = 0; i < entry.length; i++) {
                        if (entry[i] != null) {
                            gu = entry[i].getAllGUIs();
                            String tit = entry[i].getEntryTitle();
                            String eName = entry[i].getEntryName();
                            if (gu != null) {
                                for (int j = 0; j < gu.length; j++) {
                                    if (gu[j] != null) {
                                        gelem = gu[j].getAllGUIElements();
                                        if (gelem != null) {
                                            for (int k = 0; k < gelem.length; k++) {
                                                if (gelem[k].getGroupName().equalsIgnoreCase(entryGroup)) {
                                                    // The label and hidden values are looked up again by
                                                    // entry and GUI name. That lookup returns the first
                                                    // element of that name in the GUI, which need not
                                                    // sit next to the matching element.
                                                    String lab = getMonitorGUIElementLabel(g, m, entry[i].getEntryName(), gu[j].getGUIName());
                                                    String tosee = gelem[k].getValue();
                                                    String hidden = getMonitorGUIElementAttribute(g, m, entry[i].getEntryName(), gu[j].getGUIName(), "hidden");
                                                    fn.setProperty("label", lab != null ? lab : "");
                                                    fn.setProperty("tosee", tosee != null ? tosee : "");
                                                    fn.setProperty("entryname", eName != null ? eName : "");
                                                    fn.setProperty("title", tit != null ? tit : "");
                                                    fn.setProperty("hidden", hidden != null ? hidden : "false");
                                                    return fn;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // not found in the monitor, search the other entry groups
            EntryGroup entG[] = gr.getAllEntryGroups();
            if (entG != null) {
                for (int i = 0; i < entG.length; i++) {
                    if (entG[i] == null) {
                        continue;
                    }
                    String egName = entG[i].getName();
                    // The entry group being searched for is not searched inside itself; this
                    // comparison is case-sensitive, unlike the group-name match below.
                    if (egName.equals(entryGroup)) {
                        continue;
                    }
                    entry = entG[i].getAllEntries();
                    if (entry == null) {
                        continue;
                    }
                    for (int e = 0; e < entry.length; e++) {
                        if (entry[e] == null) {
                            continue;
                        }
                        String tit = null;
                        String aName = null;
                        tit = entry[e].getEntryTitle();
                        aName = entry[e].getEntryName();
                        gu = entry[e].getAllGUIs();
                        if (gu == null) {
                            continue;
                        }
                        for (int h = 0; h < gu.length; h++) {
                            if (gu[h] == null) {
                                continue;
                            }
                            gelem = gu[h].getAllGUIElements();
                            if (gelem == null) {
                                continue;
                            }
                            for (int n = 0; n < gelem.length; n++) {
                                // Only entry groups listed in entryGroups are considered, so the
                                // list must be supplied whenever the search reaches this fallback.
                                // List.contains uses equals, so the listed name must match
                                // exactly.
                                if (entryGroups.contains(egName)
                                        && gelem[n] != null) {
                                    if (gelem[n].getGroupName().equalsIgnoreCase(entryGroup)) {
                                        // Here the label and hidden lookups go through the entry
                                        // group path, because this entry belongs to an entry group
                                        // rather than to the monitor.
                                        String lab = getEntryGroupGUIElementAttribute(g, entG[i].getName(), aName, gu[h].getGUIName(), "label");
                                        String toseeValue = gelem[n].getValue();
                                        String isHidden = getEntryGroupGUIElementAttribute(g, entG[i].getName(), aName, gu[h].getGUIName(), "hidden");
                                        fn.setProperty("label", lab != null ? lab : "");
                                        fn.setProperty("tosee", toseeValue != null ? toseeValue : "");
                                        fn.setProperty("entryname", aName != null ? aName : "");
                                        fn.setProperty("title", tit != null ? tit : "");
                                        fn.setProperty("hidden", isHidden != null ? isHidden : "false");
                                        return fn;

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Collects the non-empty values of every element whose name contains elementName, across all
     * GUIs of the named entry of the monitor. Containment is case-sensitive, so "option" matches
     * "option1" and "option2" but not "Option1". When the monitor gives no match, every entry
     * group holding an entry of that name is searched instead. Returns null when nothing matched.
     */
    public static synchronized String[] getAllGUIElementValues(String group,
            String monitor,
            String entries,
            String elementName,
            StringBuffer buff) {

        GUITemplateXML.MonitorGroup mg = null;
        GUITemplateXML.MonitorGroup.Monitor m = null;
        GUITemplateXML.MonitorGroup.EntryGroup[] egs = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry[] entries_ = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry e = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry.GUI g[] = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry.GUI.GUIElement element[] = null;
        ArrayList matched = new ArrayList();


        if (group == null || monitor == null || entries == null) {
            return null;
        }
        mg = GUITemplateXML.getMonitorGroupByName(group);
        if (mg != null) {
            m = mg.getMonitorByName(monitor);
            if (m != null) {
                e = m.getEntryByName(entries);
                if (e != null) {
                    g = e.getAllGUIs();
                    if (g != null) {
                        for (int i = 0; i < g.length; i++) {
                            if (g[i] != null) {
                                // Each GUI with a script name appends that name followed by '|' to
                                // buff, so two scripts give "a|b|"; buff is optional and skipped
                                // when null.
                                if (g[i].hasScriptName() && buff != null) {
                                    buff.append(g[i].getScriptName()).append("|");
                                }
                                element = g[i].getAllGUIElements();
                                if (element != null) {
                                    for (int j = 0; j < element.length; j++) {
                                        if (element[j].getName() == null) {
                                            continue;
                                        }
                                        if (element[j].getName().indexOf(elementName) != -1 &&
                                                element[j].getValue() != null &&
                                                !element[j].getValue().equals("")) {
                                            matched.add(element[j].getValue());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The fallback runs only on zero matches, but script names from the monitor's GUIs
            // stay in buff, so both passes can add to it.
            if (matched.size() == 0) { // not found in the monitor, search the entry groups
                egs = mg.getAllEntryGroups();
                if (egs != null) {
                    for (int k = 0; k < egs.length; k++) {
                        if (egs[k] != null) {
                            e = egs[k].getEntryByName(entries);
                            if (e != null) {
                                g = e.getAllGUIs();
                                if (g != null) {
                                    for (int i = 0; i < g.length; i++) {
                                        if (g[i] == null) {
                                            continue;
                                        }
                                        if (g[i].hasScriptName() && buff != null) {
                                            buff.append(g[i].getScriptName()).append("|");
                                        }
                                        element = g[i].getAllGUIElements();
                                        if (element != null) {
                                            for (int j = 0; j < element.length; j++) {
                                                if (element[j].getName() == null) {
                                                    continue;
                                                }
                                                if (element[j].getName().indexOf(elementName) != -1 &&
                                                        element[j].getValue() != null &&
                                                        !element[j].getValue().equals("")) {
                                                    matched.add(element[j].getValue());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        if (matched != null && matched.size() > 0) {

            return (String[]) matched.toArray(new String[matched.size()]);
        }

        return null;
    }

    public static String[] getMonitorGroupNames() {
        return getMonitorGroupAttributes("name");
    }


    public static String[] getMonitorGroupTitles() {
        return getMonitorGroupAttributes("title");
    }


    /**
     * Returns one title or name per monitor group, in the order GUITemplateXML returns the groups.
     * It returns null when no groups exist, and leaves the slots null for an attribute other than
     * title or name.
     */
    public static String[] getMonitorGroupAttributes(String attribute) {

        GUITemplateXML xml = null;
        GUITemplateXML.MonitorGroup[] groups = null;
        String[] attribs = null;
        int count = 0;


        groups = GUITemplateXML.getAllMonitorGroups();

        if (groups == null) {
            return attribs;
        }

        attribs = new String[groups.length];

        for (int i = 0; i < groups.length; i++) {
            if (attribute != null && attribute.equals("title")) {
                if (count < groups.length) {
                    attribs[count++] = groups[i].getGroupTitle();
                }
            } else if (attribute != null && attribute.equals("name")) {
                if (count < groups.length) {
                    attribs[count++] = groups[i].getGroupName();
                }
            }
        }
        return attribs;
    }


    public static String getMonitorGroupName(String group) {
        return getMonitorGroupAttribute(group, "name");
    }


    public static String getMonitorGroupTitle(String group) {

        return getMonitorGroupAttribute(group, "title");
    }


    /**
     * Returns the title or stored name of the named group, or null for a missing group or any
     * other key.
     */
    public static String getMonitorGroupAttribute(String group,
                                                  String attribute) {

        GUITemplateXML xml = null;
        GUITemplateXML.MonitorGroup groups = null;
        String attribs = null;


        groups = GUITemplateXML.getMonitorGroupByName(group);
        if (groups == null) {
            return attribs;
        }

        if (attribute != null && attribute.equals("title")) {
            return groups.getGroupTitle();
        } else if (attribute != null && attribute.equals("name")) {
            return groups.getGroupName();
        }

        return null;
    }


    /**
     * Lists the monitor names of every group whose name ends with "group", converted wholly to
     * upper or lower case. With groups "a_group" and "misc", only the monitors of "a_group" are
     * listed.
     */
    public final static String[] GetMonitorList(boolean uppercase) {
        String[] s = null;
        String[] w = null;
        ArrayList y = new ArrayList();

        s = getMonitorGroupNames();
        for (int i = 0; i < s.length; i++) {
            if (s[i].endsWith("group")) {
                w = getMonitorNames(s[i]);
                for (int k = 0; k < w.length; k++) {
                    if (true == uppercase) {
                        y.add(w[k].toUpperCase());
                    } else {
                        y.add(w[k].toLowerCase());
                    }
                }
            }
        }
        return UtilityStringFunction.listToArray(y);
    }


    /**
     * Same listing, restricted to monitors whose transaxmode reads "true" through
     * getMonitorAttribute, which lower-cases the group name before its lookup.
     */
    public final static String[] GetMonitorListTX(boolean uppercase) {
        String[] s = null;
        String[] w = null;
        ArrayList y = new ArrayList();

        s = getMonitorGroupNames();
        for (int i = 0; i < s.length; i++) {
            if (s[i].endsWith("group")) {
                w = getMonitorNames(s[i]);
                for (int k = 0; k < w.length; k++) {
                    if( getMonitorAttribute(s[i], w[k], "transaxmode").equals("true")){
                        if (true == uppercase) {
                            y.add(w[k].toUpperCase());
                        } else {
                            y.add(w[k].toLowerCase());
                        }    
                    }
                }
            }
        }
        return UtilityStringFunction.listToArray(y);
    }


    // entry group qualified names //
    public static String[][] getQualifiedNamesTitlesLooks(String group, String monitor) {
        GUITemplateXML.MonitorGroup grp = null;
        GUITemplateXML.MonitorGroup.Monitor mon = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry[] entries = null;
        ArrayList titleList = new ArrayList();
        ArrayList nameList = new ArrayList();
        ArrayList lookList = new ArrayList();
        GUITemplateXML.MonitorGroup.Monitor.Entry.GUI[] gs = null;
        String[][] rows = null;

        if (group == null || monitor == null) {
            UtilityErrorlog.Add("Qualified Names/Titles: Either the group[" + group + "] and/or monitor[" + monitor + "] are empty.", 0);
            return new String[0][3];
        }
        grp = GUITemplateXML.getMonitorGroupByName(group);
        if (grp == null) {
            UtilityErrorlog.Add("Qualified Names/Titles: No such monitor group[" + group + "] identified.", 0);
            return new String[0][3];
        }
        mon = grp.getMonitorByName(monitor);
        if (mon == null) {
            UtilityErrorlog.Add("Qualified Names/Titles: No such monitor[" + monitor + "] identified.", 0);
            return new String[0][3];
        }
        entries = mon.getAllEntries();
        if (entries == null) {
            UtilityErrorlog.Add("Qualified Names/Titles: No entry definitions identified.", 0);
            return new String[0][3];
        }
        for (int b = 0; b < entries.length; b++) {
            gs = entries[b].getAllGUIs();
            if (gs != null) {
                int cloneQ = entries[b].getEntryClone();
                if (cloneQ == 0 || cloneQ < 0) {
                    cloneQ = 1;
                }
                String nameT = entries[b].getEntryName();
                for (int a = 0; a < cloneQ; a++) {
                    for (int i = 0; i < gs.length; i++) {
                        lookList.add(gs[i].getGUILook());
                        nameList.add((nameT + "_" + gs[i].getGUIName() + "_" + String.valueOf(a)).toLowerCase().trim());
                        GUITemplateXML.MonitorGroup.Monitor.Entry.GUI.GUIElement elements[] = gs[i].getAllGUIElements();
                        if (elements != null) {
                            // The title count is remembered so that exactly one title is added per
                            // GUI: the first "label" element's value, numbered for clones, or a
                            // placeholder when no label exists. Without this, the title column
                            // would shift against the name column.
                            int titlesBefore = titleList.size();
                            for (int k = 0; k < elements.length; k++) {
                                if (elements[k].getName().trim().equalsIgnoreCase("label")) {
                                    // With clone 2 and label "Host", the two copies get "Host 1"
                                    // and "Host 2"; with clone 1 the label is kept as written.
                                    String sk = numberAnEntryBeforeBraket(elements[k].getValue().trim(), a, cloneQ);
                                    titleList.add(sk);
                                    break;
                                }
                            }
                            if (titleList.size() == titlesBefore) {
                                titleList.add(new String("No Title Name Found"));
                            }
                        } else {
                            titleList.add(new String("No Title Name Found"));
                            UtilityErrorlog.Add("Qualified Names/Titles: Cannot get a gui element for gui [" + gs[i].getGUIName() + "]", 0);
                        }
                    }
                }
            } else {
                UtilityErrorlog.Add("Qualified Names/Titles: No gui definitions identified.", 0);
            }
        }
        // rows takes its length from the name list, which matches the title and look lists because
        // each GUI added one item to each.
        rows = new String[nameList.size()][3];
        Object nameObjects[] = nameList.toArray();
        nameList = null;
        Object titleObjects[] = titleList.toArray();
        titleList.clear();

        titleList = null;
        Object lookObjects[] = lookList.toArray();
        lookList = null;

        String[] names = objectArrayToString(nameObjects);
        String[] titles = objectArrayToString(titleObjects);
        String[] looks = objectArrayToString(lookObjects);


        for (int i = 0; i < rows.length; i++) {
            rows[i][0] = names[i];
            rows[i][1] = titles[i];
            rows[i][2] = looks[i];

        }
        return rows;
    }

    /**
     * 
     * @param mname java.lang.String
     * @return boolean   true = found
     */
    public static synchronized boolean containsDynamicMonitor(String mname) {
        // Matches by substring after trimming and lower-casing both sides, so a listed name
        // "HTTP_Get" contains "http" and "http" is reported as present. DYNAMIC_MONITORS is copied
        // to an array first, and the scan stops at the first hit.
        if(GUITemplateXML.DYNAMIC_MONITORS == null) {
            return false;
        }
        if(mname == null) {
            return false;
        }
        String []names = (String[])GUITemplateXML.DYNAMIC_MONITORS.toArray(new String[GUITemplateXML.DYNAMIC_MONITORS.size()]);
        int find = 0;
        for(int i = 0; i < names.length; i++) {
            if(names[i] == null) {
                continue;
            }
            find = names[i].toLowerCase().trim().indexOf(mname.toLowerCase().trim());
            if(find != -1) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Filters ennames down to entry groups tied to the monitor named group, found in the monitor
     * group named group + "_group". A name the monitor references directly is kept. An
     * unreferenced name is kept, together with its referrer, only when a listed entry group refers
     * to it. With ennames {a, b, c}, the monitor referencing a and entry group a referencing b,
     * the result holds a and b but not c. The result comes from a HashSet, so its order is not the
     * input order.
     */
    public static synchronized String[] removeRedundantEntryGroupNames(String group,String ennames[]) {
        // Null inputs are passed back unchanged.
        if(group == null || ennames == null) {
            return ennames;    
        }
        ArrayList namesUsedByMonitor = new ArrayList();
        MonitorGroup g = GUITemplateXML.getMonitorGroupByName(new StringBuffer().append(group).append("_group").toString());
        //first get the entry groups referenced by the monitor itself
        if(g != null) {
            MonitorGroup.Monitor m = g.getMonitorByName(group);    
            
            if(m != null) {
                MonitorGroup.Monitor.Entry en [] = m.getAllEntries();
         
                // These loops stop at the first null slot in each array rather than skipping it.
                for(int i = 0; en != null && i < en.length && en[i] != null; i++) {
                        
                    MonitorGroup.Monitor.Entry.GUI[] g_ = en[i].getAllGUIs();
                    for(int l = 0; g_ != null && l < g_.length && g_[l] != null ; l++) {
                        MonitorGroup.Monitor.Entry.GUI.GUIElement gel[] = g_[l].getAllGUIElements(); 
                        for(int q = 0; gel != null && q < gel.length && gel[q] != null; q++) {
                            for(int h = 0;h < ennames.length && ennames[h] != null; h++) {

                                if(gel[q].getGroupName().equalsIgnoreCase(ennames[h])) {
                                    namesUsedByMonitor.add(ennames[h]);
                                }
                            }
                        }
                    }
                }
                
            }
        }
        // For each listed name, referencingGroups records the entry groups of the monitor group
        // whose elements name it, each entry group at most once.
        HashMap referencingGroups = new HashMap();
        for(int i = 0;i < ennames.length;i++) {
            ArrayList newList = new ArrayList();
            MonitorGroup.EntryGroup eg[] = g != null ? g.getAllEntryGroups() : null;
            if(eg == null) {
                continue;
            }
            for(int y = 0; eg != null && y < eg.length && eg[y] != null; y++) {
                MonitorGroup.Monitor.Entry mEn[] = eg[y].getAllEntries();
                for(int o = 0; mEn != null && o < mEn.length && mEn[o] != null; o++) {
                    MonitorGroup.Monitor.Entry.GUI[] guis = mEn[o].getAllGUIs();
                    for(int q = 0; guis != null && q < guis.length && guis[q] != null; q++) {
                        MonitorGroup.Monitor.Entry.GUI.GUIElement[] guiElements = guis[q].getAllGUIElements();
                        for(int g_ = 0; guiElements != null && g_ < guiElements.length && guiElements[g_] != null; g_++) {
                            String dpsName = guiElements[g_].getGroupName();
                            if(dpsName != null && !dpsName.trim().equals("")) {
                                if(dpsName.equalsIgnoreCase(ennames[i])) {
                                        //new entry Group found..
                                        if(referencingGroups.containsKey(ennames[i]) ){
			 					            ArrayList t = (ArrayList) referencingGroups.get(ennames[i]);
                                            if(!t.contains(eg[y].getName())){
                                                t.add(eg[y].getName());
                                            }
                                        } else {
                                            newList.add(eg[y].getName());
                                            referencingGroups.put(ennames[i],newList);
			 		                    }  
                                }
                            }
                        }
                    }
                }
            }
            
        }
        
        List nameList = Arrays.asList(ennames);
        HashSet kept = new HashSet();
        
        // The filter runs only when at least one listed name is referenced by an entry group.
        // Otherwise kept stays empty and the original ennames is returned, including names the
        // monitor never uses.
        for(int x = 0;referencingGroups != null && referencingGroups.size() > 0 && x < nameList.size() && nameList.get(x) != null;x++) {
            if(namesUsedByMonitor.contains(nameList.get(x))) {
                kept.add(nameList.get(x));
            } else {
                if(referencingGroups.containsKey(nameList.get(x))){
                    ArrayList t = (ArrayList) referencingGroups.get(nameList.get(x));
                    for(int p = 0;t != null && p < t.size() && t.get(p) != null; p++) {
                        String k = (String) t.get(p);
                        // nameList.contains is case-sensitive, so the referring group is kept only
                        // if it is listed with the same spelling.
                        if(nameList.contains(k)) {
                            kept.add(k);
                            kept.add(nameList.get(x));
                        }
                    }
                }
            }
        }
        if(kept != null && kept.size() > 0) {
            return (String[])kept.toArray(new String[kept.size()]);
        }
        return ennames;
    }

    /**
     * Keeps the entries of rEntryGroups that the monitor mname declares in its GUI elements, plus
     * those reached from them through any dependency (dFlag false). The monitor group is found as
     * mname + "_group". The result follows the order of declaredOnes, and a name declared by
     * several elements appears once per declaration. Null means none qualified.
     */
    public static synchronized String[] validateEntryGroupNamesFromRouteMonitorStaticFields(String mname,String []rEntryGroups) {
        ArrayList toReturn = null;
        if(mname == null || rEntryGroups == null) {
            return null;
        }
        ArrayList declaredOnes = new ArrayList();
        MonitorGroup grp = GUITemplateXML.getMonitorGroupByName(new StringBuffer().append(mname).append("_group").toString());
        if(grp != null) {
            MonitorGroup.Monitor mon = grp.getMonitorByName(mname);
            if(mon != null) {
                MonitorGroup.Monitor.Entry e[] = mon.getAllEntries();
                for(int f = 0; e != null && f < e.length && e[f] != null; f++) {
                    MonitorGroup.Monitor.Entry.GUI g[] = e[f].getAllGUIs();
                    for(int v = 0; g != null && v < g.length && g[v] != null; v++) {
                        MonitorGroup.Monitor.Entry.GUI.GUIElement h[] = g[v].getAllGUIElements();
                        for(int s = 0; h != null && s < h.length && h[s] != null; s++) {
                            //the entry groups that are declared in the monitor
                            for(int k = 0; k < rEntryGroups.length && rEntryGroups[k] != null; k++) {
                                if(h[s].getGroupName().equalsIgnoreCase(rEntryGroups[k])) {
                                        declaredOnes.add(rEntryGroups[k]);
                                }
                            }
                        }
                    }
                    
                    
                }
            }
        }
        // The snapshot fixes the roots before the walk, because
        // recurseEntryGroupDependenciesString appends to declaredOnes while it runs.
        String allXOnes[] = (String []) declaredOnes.toArray(new String[declaredOnes.size()]);
        
        //add the dependencies of the declared entry groups
        for(int d = 0;d < allXOnes.length; d++) {
            if(grp != null) {
                // An unknown name gives a null entry group, which the walk rejects on entry.
                MonitorGroup.EntryGroup es = grp.getEntryGroupByName(allXOnes[d]);
                recurseEntryGroupDependenciesString(declaredOnes,es,grp.getAllEntryGroups(),false);
            }
        }
        for(int u = 0;declaredOnes != null && u < declaredOnes.size(); u++) {
            for(int y = 0; rEntryGroups != null && y < rEntryGroups.length && rEntryGroups[y] != null; y++) {
                if(rEntryGroups[y].equalsIgnoreCase(((String) declaredOnes.get(u)))) {
                    if(toReturn == null ){
                        toReturn = new ArrayList();
                    }
                    toReturn.add(rEntryGroups[y]);
                }
            }
        }
        if(toReturn != null && toReturn.size() > 0) {
            return (String[])toReturn.toArray(new String[toReturn.size()]); 
        }
        return null;
    }

    /**
     * Follows default dynamic selections from the entry group fromEeName, appending each target
     * group name to deps and recursing from it. A selection is skipped when another element of the
     * same GUI names a different group that appears in monitorNames. deps.contains stops a name
     * from being visited twice, so cycles end; that check is case-sensitive.
     */
    public static synchronized void findEntryGroupDependencies(String monitor,
                                                        String fromEeName,
                                                        ArrayList deps,
                                                        String []monitorNames) {
        if(fromEeName == null || deps  == null || monitor == null) {
            return;    
        }
        MonitorGroup grp  = GUITemplateXML.getMonitorGroupByName(new StringBuffer().append(monitor).append("_group").toString());
        if(grp != null) {
            MonitorGroup.EntryGroup ees = grp.getEntryGroupByName(fromEeName);
            if(ees != null) {
                MonitorGroup.Monitor.Entry es[] = ees.getAllEntries();
                if(es != null) {
                    for(int i = 0; i < es.length; i++) {
                        if(es[i] == null) {
                            continue;
                        }
                        MonitorGroup.Monitor.Entry.GUI g[] = es[i].getAllGUIs();
                        if(g == null) {
                            continue;
                        }
                        for(int h  = 0; h < g.length; h++) {
                            if(g[h] == null) {
                                continue;
                            }
                            MonitorGroup.Monitor.Entry.GUI.GUIElement m[] = g[h].getAllGUIElements();
                            if(m == null) {
                                continue;                    
                            }
                            for(int r = 0;r < m.length; r++) {
                                if(m[r] != null && m[r].isDefaultDynamicSelection() && m[r].getGroupName() != null &&
                                    !m[r].getGroupName().trim().equals("")) {
                                        // existMonitor becomes true when a sibling element in this
                                        // GUI points at a group listed in monitorNames other than
                                        // the one r points at. For example, with monitorNames {x}
                                        // and elements r pointing to y and s pointing to x, y is
                                        // not followed.
                                        boolean existMonitor = false;
                                        for(int etr = 0; etr < m.length; etr++) {
                                            if(r != etr && m[etr] != null && 
                                                m[etr].getGroupName() != null && 
                                                !m[etr].getGroupName().trim().equals("")) {
                                                    //Check if we can find it from the 
                                                    //list of monitor groups 
                                                    for(int u = 0; monitorNames != null && u < monitorNames.length; u++) {
                                                        if(monitorNames[u] != null && 
                                                            m[etr].getGroupName().trim().equalsIgnoreCase(monitorNames[u]) && 
                                                            !m[etr].getGroupName().equalsIgnoreCase(m[r].getGroupName())
                                                            ) {
                                                            existMonitor = true;
                                                            break;
                                                        }
                                                    }
                                            }
                                        }

                                        if(!existMonitor && !deps.contains(m[r].getGroupName())) {
                                            deps.add(m[r].getGroupName());
                                            findEntryGroupDependencies(monitor,m[r].getGroupName(),deps,monitorNames);
                                        }
                                }                                
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds one check record per GUI per clone of each entry in the listed entry groups of the
     * monitor group g + "_group". Each record carries the qualified name entry_gui_clone in the
     * entry's own case, the label numbered for clones, the type code (0 integer, 1 float, 2
     * otherwise) and the GUI's required flag. Null or unknown entry group names are skipped
     * silently. Null inputs or a missing group are logged and return an empty array.
     */
    public static QuadJSCheckValue[] getQuadJSQualifiedNameTitleTypeRequired(String g,String monitors[]) {
        String label = null;
        int type = 0;
        boolean required = true;

        ArrayList checkValues = new ArrayList();
        GUITemplateXML.MonitorGroup group = null;
        GUITemplateXML.MonitorGroup.EntryGroup[] egroups = null;
        GUITemplateXML.MonitorGroup.Monitor.Entry[] entries = null;
        int cloneQ = 0;
        if (g == null || monitors == null) {
            UtilityErrorlog.Add("Qualified Entry Names: Either the group[" + g + "] and/or monitor[" + monitors + "] are empty.", 0);
            return new QuadJSCheckValue[0];
        }
        group = GUITemplateXML.getMonitorGroupByName(g + "_group");
        if (group == null) {
            UtilityErrorlog.Add("Qualified Entry Names: No such monitor group[" + g + "] identified.", 0);
            return new QuadJSCheckValue[0];
        }
        for(int j =0;monitors != null && j < monitors.length;j++) {
            if(monitors[j] == null) {
                continue;    
            }
            EntryGroup eg = group.getEntryGroupByName(monitors[j]);
            if(eg == null) {
                continue;    
            }
            entries = eg.getAllEntries();
            if (entries == null) {
                UtilityErrorlog.Add("Qualified Entry Names: No entry definitions identified.", 0);
                continue;                
            }
            for (int b = 0; b < entries.length; b++) {
                GUITemplateXML.MonitorGroup.Monitor.Entry.GUI[] gz = entries[b].getAllGUIs();
                if (gz != null) {
                    cloneQ = entries[b].getEntryClone();
                    if (cloneQ == 0 || cloneQ < 0) {
                        cloneQ = 1;
                    }
                    String nameT = entries[b].getEntryName() ;
                    for (int a = 0; a < cloneQ; a++) {
                        for (int i = 0; i < gz.length; i++) {
                            required = gz[i].isRequired();
                            // label and type are reset for each GUI, so a GUI without those
                            // elements gets an empty title and the string code instead of the
                            // previous GUI's values.
                            label = null;
                            type = 2;
                            GUITemplateXML.MonitorGroup.Monitor.Entry.GUI.GUIElement[] g_ = gz[i].getAllGUIElements();
                            if (g_ != null) {
                                for (int k = 0; k < g_.length; k++) {
                                    if (g_[k].getName().trim().equalsIgnoreCase("label")) {
                                        label = g_[k].getValue().trim();
                                    } else if (g_[k].getName().trim().equalsIgnoreCase("type")) {
                                        String typeS = g_[k].getValue().trim();
                                        if (typeS != null) {
                                            if (typeS.equalsIgnoreCase("INTEGER")) {
                                                type = 0;
                                            } else if (typeS.equalsIgnoreCase("FLOAT")) {
                                                type = 1;
                                            } else if (typeS.equalsIgnoreCase("STRING")) {
                                                type = 2;
                                            } else {
                                                type = 2;
                                            }
                                        }
                                    }

                                }
                                String qualified = nameT+"_"+gz[i].getGUIName()+"_"+String.valueOf(a);
                                QuadJSCheckValue d =    new QuadJSCheckValue(qualified,numberAnEntryBeforeBraket(label != null ? label : "", a, cloneQ),type,required);
                                checkValues.add(d);
                            } else {
                                UtilityErrorlog.Add("Qualified Entry Names: No gui element definitions identified.", 0);
                            }
                        }
                    }
                } else {
                    UtilityErrorlog.Add("Qualified Entry Names: No gui definitions identified.", 0);
                }
            }
        }

        QuadJSCheckValue[] retVal = (QuadJSCheckValue[])checkValues.toArray(new QuadJSCheckValue[checkValues.size()] );
        checkValues.clear();
        checkValues = null;
        return retVal;
    }


    // inserts the clone number before the last '(' or ':' of the title
    // when the entry has more than one clone
    public static String numberAnEntryBeforeBraket(String title, int count, int max) {
        // The split point is the last '(' or, failing that, the last ':'. With max 2, "Delay(ms)"
        // at count 0 gives "Delay 1 (ms)", and "Host" gives "Host 1".
        int f = title.lastIndexOf('(');
        if (f == -1) {
            f = title.lastIndexOf(':');
        }
        if (max > 1) {
            StringBuffer sb = new StringBuffer();
            if (f == -1) {
                sb.append(title).append(" ").append(count + 1);
            } else {
                sb.append(title.substring(0, f)).append(new StringBuffer().append(" ").append(count + 1).append(" ").toString()).append(title.substring(f, title.length()));
            }
            String numbered = sb.toString();
            // When the number lands before a trailing ':', a space is left in front of the colon,
            // and this branch removes it. "Target:" at count 1 first becomes "Target 2 :", then
            // "Target 2:". The cut drops the builder's last two characters.
            if (numbered.lastIndexOf(':') > 0 && numbered.charAt(numbered.lastIndexOf(':') - 1) == ' ') {
                return new StringBuffer().append(numbered.substring(0, sb.length() - 2)).append(":").toString();
            }
            return numbered;
        }
        // With one copy or fewer the title is returned unchanged.
        return title;
    }


    // Convenience Method //
    public static String[] objectArrayToString(Object[] qu) {
        // Casts each element to String, so a non-String element raises ClassCastException. A null
        // input gives null, and null elements stay null.
        String q[] = null;
        if (qu != null) {
            q = new String[qu.length];
            for (int i = 0; i < q.length; i++) {
                q[i] = (String) qu[i];
            }
        }
        return q;
    }


    // Convenience Method //
    public static Object deepCopy(Object _in) {

        // Copies _in by writing it to a byte array with Java serialization and reading it back, so
        // the whole object graph must be Serializable. On any failure the error is logged and the
        // original reference is returned instead of a copy.
        ObjectOutputStream oos = null;
        ObjectInputStream ois = null;

        try {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            // serialize and pass the object
            oos.writeObject(_in);
            oos.flush();
            ByteArrayInputStream bin = new ByteArrayInputStream(bos.toByteArray());
            ois = new ObjectInputStream(bin);
            // return the new object
            return ois.readObject();
        } catch (Exception e) {
            UtilityErrorlog.Add("Exception in cloning object (" + (_in == null ? "null" : _in.getClass().getName()) + ") returning reference of old object." + e, 0);
            return _in;
        } finally {
            try {
                oos.close();
                ois.close();
            } catch (Exception e) {
                UtilityErrorlog.Add("Cannot close deepCopy streams: " + e, 0);
            }
            oos = null;
            ois = null;
        }
    }



    // Convenience Method //
    public static String[] toLowerArrayString(String[] x) {
        // Returns a new lower-cased array and leaves x unchanged. Every element must be non-null,
        // and a null input gives null.
        String[] y = null;

        if (x != null) {
            y = new String[x.length];

            System.arraycopy(x, 0, y, 0, x.length);

            for (int i = 0; i < y.length; i++) {
                y[i] = y[i].toLowerCase();
            }
        }

        return y;
    }


    // Convenience Method //
    public static int[] sortIndices(int[] toSort) {
        // Lists the positions of the values 0, 1, 2 and so on in rank order, so {2,0,1} gives
        // {1,2,0}. Each pass finds the slots whose value equals the next rank and overwrites them
        // with -1, which changes toSort. The result ends at the first missing rank, so {0,2} gives
        // {0}, and a repeated rank is taken once, so {0,0} gives {0}.
        int[] tail = new int[toSort.length];
        int count = 0;
        boolean again = true;

        // again stays true only while a pass finds a rank, so the loop runs one pass more than the
        // number of passes that found something.
        while (again) {
            again = false;

            for (int i = 0; i < toSort.length; i++) {
                if (count == toSort[i]) {
                    tail[count++] = i;
                    toSort[i] = -1;
                    again = true;
                }
            }
        }

        int[] final_ = new int[count];
        System.arraycopy(tail, 0, final_, 0, count);
        tail = null;
        return final_;
    }

    /**
     * Prints whether the qualified names for the sample group and monitor came back, and how many
     * there are. getQualifiedEntryNames returns an empty array rather than null on a miss, so the
     * length print always has an array to read.
     */
    public static void main(String args[]) {
        String names[] = null;
        names = GUITemplateUtility.getQualifiedEntryNames("saa", "jitter");
        System.out.println(names == null? "THE NAMES ARE NULL":"THE NAMES IS NOT NULL\n\n");
        System.out.println("The names has " + names.length + " length");
    }
    
    /**
     * Returns the group name of the first element whose trimmed value equals elementValue ignoring
     * case and whose group name is not blank. The search covers the monitor's entries first, then
     * every entry group. Elements with the value but no group name do not end the search; null
     * comes back when no such element exists.
     */
    public static String getMonitorGUIElementGroupName(String groupName,
                                                       String monitorTitle,
                                                       String elementValue) {
        if(groupName == null || monitorTitle == null || elementValue == null) {
            return null;    
        }
        MonitorGroup g = GUITemplateXML.getMonitorGroupByName(groupName);
        if(g != null) {
            MonitorGroup.Monitor mon = g.getMonitorByName(monitorTitle);
            if(mon != null) {
                MonitorGroup.Monitor.Entry a[] = mon.getAllEntries();
                for(int c = 0; a != null && c < a.length; c++) {
                    MonitorGroup.Monitor.Entry.GUI gg[] =  a[c].getAllGUIs();
                    for(int d = 0;gg != null && d < gg.length; d++) {
                        MonitorGroup.Monitor.Entry.GUI.GUIElement el[] = gg[d].getAllGUIElements();
                        for(int f = 0; el != null && f < el.length; f++) {
                            if(el[f].getValue() != null) {
                                if(el[f].getValue().trim().equalsIgnoreCase(elementValue)) {
                                    if(el[f].getGroupName() != null && !el[f].getGroupName().trim().equals("")) {
                                        return el[f].getGroupName();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            MonitorGroup.EntryGroup e[] = g.getAllEntryGroups();
            for(int h = 0; e != null && h < e.length; h++) {
                MonitorGroup.Monitor.Entry entry[] = e[h].getAllEntries();
                for(int y = 0; entry != null && y < entry.length; y++) {
                    MonitorGroup.Monitor.Entry.GUI guis[] = entry[y].getAllGUIs();                            
                    for(int k = 0;guis != null && k < guis.length; k++) {
                        MonitorGroup.Monitor.Entry.GUI.GUIElement guiElements[] = guis[k].getAllGUIElements();
                        for(int s = 0;guiElements != null && s < guiElements.length; s++) {
                            if(guiElements[s].getValue() != null) {
                                if(guiElements[s].getValue().trim().equalsIgnoreCase(elementValue)) {
                                    if(guiElements[s].getGroupName() != null && !guiElements[s].getGroupName().trim().equals("")) {
                                        return guiElements[s].getGroupName();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * You pass an EG title and return the actual EG name or null,
     * @param atTitles java.lang.String[]
     * @return java.lang.String[]
     */
    public static synchronized String[] convertEntryGroupTitles2Names(String group,
                                                                      String atTitles[]) {
        HashMap map = null;
        // Each entry group is matched against the titles in order and maps at most one of them, to
        // its trimmed, lower-cased name. The output follows atTitles, with null for a title that
        // matched no group, and stops at the first null title. If no title matched at all, the
        // result is null. Titles {"Route","X"} with an entry group titled "route" and named "Rt"
        // give {"rt", null}.
        if(group == null || group.trim().equals("")) {
            return null;    
        }
        if(atTitles== null || atTitles.length <= 0) {
            return null;
        }
        MonitorGroup grp = GUITemplateXML.getMonitorGroupByName(group);
        if(grp != null ) {
            MonitorGroup.EntryGroup eg[] = grp.getAllEntryGroups();
            for(int e = 0; eg != null && e < eg.length && eg[e] != null; e++) {
                for(int p = 0; p < atTitles.length && atTitles[p] != null; p++) {
                    // When two entry groups share a title, the later one overwrites the earlier
                    // mapping.
                    if(atTitles[p].equalsIgnoreCase(eg[e].getTitle())) {
                        if(map == null) {
                            map = new HashMap();
                        }
                        map.put(atTitles[p],eg[e].getName().trim().toLowerCase());
                        break;
                    }
                }
            }
        }
        if(map == null || map.size() <= 0) {
            return null;
        }
        ArrayList retList = new ArrayList();
        for(int u = 0; atTitles != null && u < atTitles.length && atTitles[u] != null;u++) {
            retList.add(map.get(atTitles[u]));
        }
        return (String[])retList.toArray(new String[retList.size()]);
    }
    
    
    /**
     * Returns the name of the first entry holding an element whose group name equals
     * elementGroupName, ignoring case, searching the monitor group_title first and then each entry
     * group. When no entry matches, elementGroupName itself is returned, so a non-null name always
     * comes back once group is non-null.
     */
    public static String getSelectionListEntryNameFromGroupName(String group,String group_title,String elementGroupName){
        if(group == null || elementGroupName == null) {
            return null;    
        }
        MonitorGroup grp = GUITemplateXML.getMonitorGroupByName(group);
        if(grp != null) {
            
            MonitorGroup.Monitor mon = grp.getMonitorByName(group_title);
            if(mon != null) {
                MonitorGroup.Monitor.Entry e[] = mon.getAllEntries();
                // These loops end at the first null entry, GUI or element instead of skipping past
                // it.
                for(int a = 0; e != null && a < e.length && e[a] != null; a++) {
                    MonitorGroup.Monitor.Entry.GUI gu[] = e[a].getAllGUIs();    
                    for(int c = 0; gu != null && c < gu.length && gu[c] != null ; c++) {
                        MonitorGroup.Monitor.Entry.GUI.GUIElement element[] = gu[c].getAllGUIElements();
                        for(int p = 0; element != null && p < element.length && element[p] != null; p++) {
                            MonitorGroup.Monitor.Entry.GUI.GUIElement d = element[p];
                            if(d.getGroupName() != null && !d.getGroupName().trim().equals("")) {
                                if(d.getGroupName().equalsIgnoreCase(elementGroupName)) {
                                    return e[a].getEntryName();
                                }
                            }
                        }
                    }
                }
                
            }
            
            MonitorGroup.EntryGroup g[] = grp.getAllEntryGroups();
            for(int f = 0;g != null && f < g.length && g[f] != null; f++) {
                MonitorGroup.Monitor.Entry e[] = g[f].getAllEntries();
                for(int i = 0; e != null && i < e.length && e[i] != null; i++) {
                    MonitorGroup.Monitor.Entry.GUI gu[] = e[i].getAllGUIs();    
                    for(int c = 0; gu != null && c < gu.length && gu[c] != null ; c++) {
                        MonitorGroup.Monitor.Entry.GUI.GUIElement element[] = gu[c].getAllGUIElements();
                        for(int p = 0; element != null && p < element.length && element[p] != null; p++) {
                            MonitorGroup.Monitor.Entry.GUI.GUIElement d = element[p];
                            if(d.getGroupName() != null && !d.getGroupName().trim().equals("")) {
                                if(d.getGroupName().equalsIgnoreCase(elementGroupName)) {
                                    return e[i].getEntryName();
                                }
                            }
                        }
                    }
                }
            }
        }
        return elementGroupName;      
    }
    
    /**
     * Case-insensitive membership test over the String items of list; null and non-String items
     * are skipped, and an empty list or a null key gives false.
     */
    public static synchronized boolean arrayListContains(ArrayList list,String k) {
        if(list == null || list.size() <= 0 || k == null) {
            return false;    
        }    
        for(int i = 0; i < list.size(); i++) {
            Object n = list.get(i);
            if(n == null){
                continue;
            }
            if(n instanceof String) {
                if(((String)n).equalsIgnoreCase(k)) {
                    return true;    
                }
            }
        }
        return false;
    }
   
    
    /**
     * Reorders anyFields so that fields whose trimmed name the monitor's elements use as a group
     * name come first, in input order and untrimmed, followed by the rest, trimmed. With anyFields
     * {"b", " a", "c"} and the monitor using a, the result is {" a", "b", "c"}. It returns null if
     * the group or monitor is missing, and the scan stops at the first null field.
     */
    public static synchronized String[] orderByStaticFields(String group,String entryMonitor,String anyFields[]) {
            ArrayList ordered = new ArrayList();
            ArrayList groupNamesUsed = new ArrayList();

            if(group == null || anyFields == null || anyFields.length <= 0) {
                return null;    
            }
            MonitorGroup grp = GUITemplateXML.getMonitorGroupByName(group);
            if(grp != null){
                MonitorGroup.Monitor mon = grp.getMonitorByName(entryMonitor);
                if(mon != null) {
                    MonitorGroup.Monitor.Entry e[] = mon.getAllEntries();
                    for(int a = 0; e != null && a < e.length && e[a] != null; a++) {
                        MonitorGroup.Monitor.Entry.GUI gu[] = e[a].getAllGUIs();    
                        for(int c = 0; gu != null && c < gu.length && gu[c] != null ; c++) {
                            MonitorGroup.Monitor.Entry.GUI.GUIElement element[] = gu[c].getAllGUIElements();
                            for(int p = 0; element != null && p < element.length && element[p] != null; p++) {
                                MonitorGroup.Monitor.Entry.GUI.GUIElement d = element[p];
                                if(d.getGroupName() != null && !d.getGroupName().trim().equals("")) {
                                    // Group names are trimmed before being recorded, and are later
                                    // matched ignoring case through arrayListContains.
                                    groupNamesUsed.add(d.getGroupName().trim());
                                }
                            }
                        }
                    }
                    // fields declared in the monitor come first, the rest after them
                    ArrayList otherFields = new ArrayList();
                    for(int g = 0;g < anyFields.length && anyFields[g] != null;g++) {
                        if(arrayListContains(groupNamesUsed,anyFields[g].trim())) {
                            ordered.add(anyFields[g]);    
                        } else {
                            otherFields.add(anyFields[g].trim());
                        }
                    }
                    for(int r = 0; r < otherFields.size(); r++) {
                        ordered.add(otherFields.get(r));    
                    }
                    
                }
            }
            if(ordered != null && ordered.size() > 0) {
                return (String[]) ordered.toArray(new String[ordered.size()]);    
            }
        return null;        
    }
    
    
    /*
     * Returns the "onreload" script code of the given '|'-separated
     * routine names from all entry groups of the group.
     */
    public static String[] getReloadScriptCode(String group,
                                               String entryGroup,
                                               String routineNames) {
        if(group == null || entryGroup == null || routineNames == null) {
            return null;    
        }
        // routineNames is split on '|', and StringTokenizer drops empty tokens, so
        // "init()|load()|" yields two routine names. This is the same '|'-terminated form that
        // getAllGUIElementValues appends to its buffer.
        ArrayList routineList = new ArrayList();
        for(StringTokenizer f = new StringTokenizer(routineNames,"|"); f != null && f.hasMoreTokens();) {
            routineList.add(f.nextToken());
        }
        String routines[] = (String[]) routineList.toArray(new String[routineList.size()]);        
        ArrayList toRet = new ArrayList();
        MonitorGroup mg = GUITemplateXML.getMonitorGroupByName(group);
        if(mg != null) {
            MonitorGroup.EntryGroup eg[] = mg.getAllEntryGroups();
            // Results are ordered by entry group first and routine second, with one code block per
            // entry group that defines the routine for the onreload event.
            for(int u = 0;eg != null && u < eg.length && eg[u] != null; u++) {
                for(int m = 0; routines != null && m < routines.length && routines[m] != null; m++) {
                    if(eg[u].hasScript() && eg[u].hasScriptRoutine(routines[m],"onreload")) {
                        toRet.add(eg[u].getScriptCode(routines[m],"onreload"));
                    }
                }
            }
        }
        if(toRet != null && toRet.size() > 0) {
            return (String[])toRet.toArray(new String[toRet.size()]);
        }
        return null;
    }

    
    /**
     * Locates the monitor group named monitorTitle + "_group", ignoring case, and returns the
     * isTransxAloneMonitor flag of its monitor with the same title. Only the first matching group
     * decides, and the scan stops at the first null group.
     */
    public static boolean isTransxAloneMonitor(String monitorTitle) {
        if(monitorTitle == null || monitorTitle.trim().equals("")) {
            return false;
        }
        MonitorGroup[] mg = GUITemplateXML.getAllMonitorGroups();
        for(int i = 0;mg != null && i < mg.length && mg[i] != null; i++) {
            if(mg[i].getGroupName().equalsIgnoreCase(new StringBuffer().append(monitorTitle).append("_group").toString())) {
                        MonitorGroup.Monitor mon = mg[i].getMonitorByName(monitorTitle);
                        return mon != null && mon.isTransxAloneMonitor();
            }
        }
        return false;
        
    }
    
    
    /**
     * Same group lookup as isTransxAloneMonitor. It returns true only when the monitor's
     * parameters string equals parms ignoring case, so a null parms gives false.
     */
    public static boolean hasParameterWithStatus(String monitorTitle,String parms) {
        if(monitorTitle == null || monitorTitle.trim().equals("")) {
            return false;
        }
        MonitorGroup[] mg = GUITemplateXML.getAllMonitorGroups();
        for(int i = 0;mg != null && i < mg.length && mg[i] != null; i++) {
            if(mg[i].getGroupName().equalsIgnoreCase(new StringBuffer().append(monitorTitle).append("_group").toString())) {
                        MonitorGroup.Monitor mon = mg[i].getMonitorByName(monitorTitle);
                        return mon != null && mon.getParameters() != null && mon.getParameters().equalsIgnoreCase(parms);
            }
        }
        return false;
        
    }
    
    
    /**
     * Returns the names of every monitor in every group whose isTransxAloneMonitor flag is set, in
     * group then monitor order; null instead of an empty array.
     */
    public static String[] getAllTransaxAloneMonitors() {
        ArrayList name = new ArrayList();
        MonitorGroup[] grps = GUITemplateXML.getAllMonitorGroups();
        for(int a = 0;grps != null && a < grps.length && grps[a] != null; a++) {
            MonitorGroup.Monitor[] mon = grps[a].getAllMonitors();
            for(int i = 0;mon != null && i < mon.length && mon[i] != null; i++) {
                if(mon[i].isTransxAloneMonitor()) {
                    name.add(mon[i].getMonitorName());
                }
            }
        }
        if(name != null && name.size() > 0) {
            return (String[])name.toArray(new String[name.size()]);    
        }
        return null;
    }
    
    /**
     * 
     * @param group java.lang.String
     * @return java.lang.String[]
     */
    public static String[] getCheckBasicFieldsScriptCode(String group) {
        // Returns one code block per entry group of the group that has an inline routine called
        // "checkBasicFields()", in entry group order. It returns null for a null or unknown group,
        // or when no entry group defines the routine.
        if(group == null) {
            return null;
        }
        MonitorGroup g = GUITemplateXML.getMonitorGroupByName(group);
        ArrayList code = new ArrayList();
        if(g != null) {
            EntryGroup[] eGroups = g.getAllEntryGroups();
            for(int i = 0; eGroups != null && i < eGroups.length && eGroups[i] != null; i++) {
                if(eGroups[i].hasScript()) {
                    if(eGroups[i].hasScriptRoutine("checkBasicFields()","inline")) {
                        code.add(eGroups[i].getScriptCode("checkBasicFields()","inline"));
                    }
                }
            }
        }
        if(code != null && code.size() > 0){
            return (String[])code.toArray(new String[code.size()]);    
        }
        return null;
    }
    
    
    /**
     * Read-only record built by getQuadJSQualifiedNameTitleTypeRequired; its constructor is
     * private, so only code inside GUITemplateUtility creates instances.
     */
    public final static class QuadJSCheckValue {
        private String name  = null;
        private String title = null;
        /**
         * Type code: 0 for INTEGER, 1 for FLOAT, 2 for anything else.
         */
        private int type     = 0;
        private boolean required = true;
        private QuadJSCheckValue(String name,String title,int type,boolean required) {
            this.name = name;
            this.title = title;    
            this.type = type;
            this.required = required;
        }
        public String getName() {
            return this.name;    
        }
        public String getTitle() {
            return this.title;    
        }
        
        public int getType() {
            return this.type;    
        }
        public boolean isRequired() {
            return this.required;    
        }
        /**
         * Multi-line debug text with each field on its own tab-indented line.
         */
        public String toString() {
            StringBuffer r = new StringBuffer();
            r.append("\n\tNAME("+this.name+")" + "\n\tTITLE("+this.title + ")" +"\n\tTYPE("+this.type + ")" +"\n\tREQUIRED(" +this.required+")"+"\n");
            return r.toString();
        }
    }
}
