/*
 * Builds an in-memory tree of GUI templates from the parsed GUITemplateXML data and serves it
 * through static lookups. The outer class keeps a table of MonitorGroup objects keyed by trimmed,
 * lower-cased group name; each MonitorGroup holds Monitor and EntryGroup objects, and each of
 * those holds Field objects keyed by entry name, GUI name and clone index. The tree is loaded when
 * the class is loaded and again on initialize or refresh. After terminate, the static lookup
 * methods each call initTerminated first, so the tree is rebuilt lazily. Inside a MonitorGroup the
 * build follows a fixed order: entry groups are built, their dynamic references are resolved
 * recursively into cloned subtrees, then monitors are built and their dynamic fields get clones of
 * those resolved entry-group fields. Field.clone copies the nested dynamic tree, so
 * getAllFieldsCloned hands out copies, while getAllFieldsRefferenced, used during loading, hands
 * out the stored objects themselves.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * GUITemplateGenesis class is the framework classes surrounding Monitor class
 * and the Entry class Anything in monitor will be nested underneath MonitorGroup
 * and Entry field will be nested underneath Monitor. To access this class,
 * simply call the class name itself without instantiating it. For example.
 *
 * <pre>
 *  MonitorGroup[] monGroups = GUITemplateGenesis.getAllMonitorGroups();
 * </pre>
 *
 * or
 * <pre>
 *  MonitorGroup monGroups = GUITemplateGenesis.getMonitorGroupByName(monitorGroupName);
 * </pre>
 *
 */

public final class GUITemplateGenesis
        implements GUITemplateConstants, Serializable {
    /**
     * Group names in build order: XML order after populateMonitorGroup, Hashtable key order after
     * rePopulateMonitorGroupTitles. getMonitorGroupByIndex indexes this array and exists scans it,
     * so it must stay in step with monitorGroupStore.
     */
    private static String[] monitorGroupTitles = null;

    /**
     * Maps each trimmed, lower-cased group name to its MonitorGroup. It is null after terminate or
     * at the start of refresh, and every reader checks for null before using it. It is declared
     * volatile so a reader sees the reference most recently written.
     */
    private static volatile Hashtable monitorGroupStore = null;

    /**
     * Only terminate ever sets this, and nothing resets it to false. Once terminate has run, every
     * call to initTerminated therefore reloads the whole tree from GUITemplateXML.
     */
    private static boolean terminated = false;

    static {
        // Builds the tree as the class loads, so the first static call already finds populated
        // data. An exception thrown while loading here surfaces as ExceptionInInitializerError
        // under the usual Java class-initialization rules.
        initialize();
    }


    /**
     * method initialize
     *
     */
    public static synchronized void initialize() {
        // Synchronized on the class, as refresh is. Calling it again without terminate keeps the
        // existing table, rebuilds every group and overwrites entries that have the same key.
        // Groups no longer present in the XML stay in the table, while the titles array is rebuilt
        // from the XML alone.
        initStage();
    }


    /**
     * method initStage
     *
     */
    private static void initStage() {
        // The table is created only when it is absent, so a plain initialize reuses it and
        // refresh, which nulls it first, gets a fresh one.
        if (monitorGroupStore == null) {
            monitorGroupStore = new Hashtable();
        }
        // Fills the table and the titles array together from GUITemplateXML, so by this point the
        // titles array matches the XML order.
        populateMonitorGroup();
    }


    /**
     * method populateMonitorGroup
     *
     */
    private static void populateMonitorGroup() {
        // The source data comes from GUITemplateXML. When it returns null, neither the table nor
        // the titles array is touched, and after refresh the titles then stay null.
        GUITemplateXML.MonitorGroup monGroups[] = GUITemplateXML.getAllMonitorGroups();

        if (monGroups != null) {
            // The titles array is sized to the XML group count, so index i in the titles matches
            // XML group i.
            monitorGroupTitles = new String[monGroups.length];

            for (int i = 0; i < monGroups.length; i++) {
                // Constructing a MonitorGroup does all of its loading: entry groups, monitors and
                // their fields, plus the dynamic links between them.
                MonitorGroup monGroup = new MonitorGroup(monGroups[i]);

                if (monGroup != null) {
                    // Keys are trimmed and lower-cased, so "  Network " is stored as "network",
                    // and getMonitorGroupByName must be given that normalized form. Two XML groups
                    // that normalize to the same key leave the later one in the table, while both
                    // names stay in the titles array.
                    monitorGroupTitles[i] = monGroups[i].getGroupName().trim().toLowerCase();
                    // Hashtable.put replaces an earlier group that has the same key. The table
                    // size can therefore be smaller than the titles array length.
                    monitorGroupStore.put(monitorGroupTitles[i], monGroup);
                }
            } // for

            // Drops the local reference to the XML array once every group has been converted.
            monGroups = null;
        } // top most if else
    } // populateMonitorGroup


    /**
     * method rePopulateMonitorGroupTitles
     *
     */
    public static void rePopulateMonitorGroupTitles() {
        // Rebuilds the titles from the table's keys instead of from the XML. The resulting order
        // is Hashtable key order, not XML order, which changes what each index returns from
        // getMonitorGroupByIndex.
        if (monitorGroupStore != null) {
            monitorGroupTitles = new String[monitorGroupStore.size()];
            // keySet().toArray() returns exactly size() elements, so the copy fills the new array
            // completely. The size is read separately for the allocation and for the copy.
            System.arraycopy(
                    monitorGroupStore.keySet().toArray(), 0, monitorGroupTitles, 0, monitorGroupStore.size());
            // The keys were already stored lower-cased, so GUITemplateUtility.toLowerArrayString
            // is applied to names that are normally lower-case already.
            monitorGroupTitles = GUITemplateUtility.toLowerArrayString(monitorGroupTitles);
        }
    } // rePopulateMonitorGroupTitles


    /**
     * method refresh
     *
     */
    public static synchronized void refresh() {
        // Nulling the table makes initStage allocate a new one. The reload therefore starts empty,
        // and groups removed from the XML disappear, unlike a plain initialize.
        monitorGroupStore = null;
        monitorGroupTitles = null;
        // Rebuilds both the table and the titles array. This does not clear the terminated flag,
        // so a terminate issued earlier still causes reloads on later lookups.
        initStage();
    } // refresh


    /**
     * method initTerminated
     *
     */
    public static void initTerminated() {
        // Called at the start of each static lookup. After terminate, each such call reloads
        // everything through the synchronized initialize, not just the first call.
        if (terminated) {
            // Goes through initialize so that reloading synchronizes on the class, just as refresh
            // does.
            initialize();
        }
    } // initTerminated


    /**
     * method terminate
     *
     */
    public static void terminate() {
        // Not synchronized. It sets the flag before clearing the data, so a later lookup reloads
        // instead of returning null.
        terminated = true;
        monitorGroupStore = null;
        monitorGroupTitles = null;
    } // terminate


    /**
     * method getAllMonitorGroups
     *
     * @return
     */
    public static MonitorGroup[] getAllMonitorGroups() {
        // Reloads first if terminate has run, so the result reflects the current XML instead of a
        // cleared table.
        initTerminated();

        int i = 0;
        MonitorGroup[] monsGroups = null;

        // Returns null, not an empty array, when the table is absent, for example when the load
        // produced no table.
        if (monitorGroupStore != null) {
            monsGroups = new MonitorGroup[monitorGroupStore.size()];

            // Fills the array in Hashtable enumeration order, which is unspecified and need not
            // match getMonitorGroupTitles or getMonitorGroupByIndex.
            for (Enumeration e = monitorGroupStore.elements(); e.hasMoreElements(); ) {
                MonitorGroup monGroup = (MonitorGroup) e.nextElement();
                monsGroups[i++] = monGroup;
            }
        }

        return monsGroups;
    } // getAllMonitorGroups


    /**
     * method getMonitorGroupByName
     *
     * @param name
     * @return
     */
    public static MonitorGroup getMonitorGroupByName(String name) {
        // The lookup is an exact Hashtable get. The name must already be trimmed and lower-cased,
        // as the keys are: "Network" misses where "network" hits. A null name makes Hashtable.get
        // throw NullPointerException.
        initTerminated();

        if (monitorGroupStore != null) {
            return (MonitorGroup) monitorGroupStore.get(name);
        }

        return null;
    } // getMonitorGroupByName


    /**
     * method getMonitorGroupByIndex
     *
     * @param index
     * @return
     */
    public static MonitorGroup getMonitorGroupByIndex(int index) {
        initTerminated();

        // The index selects a name from monitorGroupTitles and then looks it up in the table. For
        // example, index 0 is the first XML group after a load. An out-of-range index, including a
        // negative one, returns null instead of throwing.
        if(monitorGroupStore != null && monitorGroupTitles != null && index >=0 && index < monitorGroupTitles.length)
            return (MonitorGroup)monitorGroupStore.get(monitorGroupTitles[index]);

        return null;
    } // getMonitorGroupByIndex


    /**
     * method getMonitorGroupCount
     *
     * @return
     */
    public static int getMonitorGroupCount() {
        initTerminated();
        // Counts table entries, so duplicate normalized names count once even though they appear
        // twice in the titles array.
        return ((monitorGroupStore != null) ? monitorGroupStore.size() : 0);
    }


    /**
     * method exists
     *
     * @param name
     * @return
     */
    public static boolean exists(String name) {
        initTerminated();

        // The check runs against the titles array, not the table keys, and uses case-sensitive
        // equals. "Network" is false where "network" is true, and a null name is always false.
        if(monitorGroupStore != null && monitorGroupTitles != null) {
            for(int i = 0; i < monitorGroupTitles.length; i++) {
                if(monitorGroupTitles[i].equals(name))
                    return true;
            }
        }

        return false;
    }


    /**
     * method getMonitorGroupTitles
     *
     * @return
     */
    public static String[] getMonitorGroupTitles() {
        initTerminated();

        // Returns the internal array itself, so a caller that writes into it changes what
        // getMonitorGroupByIndex and exists see.
        return monitorGroupTitles;
    } // getMonitorGroupTitles


    /**
     * method toPrint
     *
     * @return
     */
    public static String toPrint() {
        // The reload runs before printing, so a call made just after terminate prints the freshly
        // loaded titles and not the null-array message.
        initTerminated();

        StringBuffer sb = new StringBuffer();

        sb.append("===========================================\n");
        sb.append("OBJECT => GUITemplateGenesis               \n");
        sb.append("-------------------------------------------\n");

        // Only the group titles are listed, not the groups themselves. A null titles array is
        // reported in place of the list.
        if (monitorGroupTitles != null) {
            for (int i = 0; i < monitorGroupTitles.length; i++) {
                sb.append("monitorGroupTitles[" + i + "] => " + monitorGroupTitles[i] + '\n');
            }
        } else {
            sb.append("The monitorGroupTitles string array is NULL!!!\n");
        }

        sb.append("===========================================\n\n");

        return sb.toString();
    } // toPrint


    /**
     * @param args The command line arguments
     */
    public static void main(String[] args) {
        // Manual exercise of the lifecycle: the load done at class initialization, terminate,
        // refresh, terminate again, then a lazy reload through the first lookup.
        System.out.println("Initialized Genesis toPrint().\n");
        System.out.println(toPrint());

        // After this the table is null and the terminated flag is set, so the next lookup
        // rebuilds.
        terminate();
        System.out.println("Terminated...\n");

        System.out.print("Refreshing now ...");
        // refresh reloads directly without consulting the flag, which stays set.
        refresh();
        System.out.println("\t\t\t\tOK\n");

        System.out.print("Terminating to print without init!");
        // Clears the data again; toPrint below reloads through initTerminated before it prints.
        terminate();
        System.out.print("\t\tOK\n\n");

        System.out.println("Initializing Genesis toPrint().\n");
        // Prints the titles of the tree that toPrint's own initTerminated call has just rebuilt.
        System.out.println(toPrint());

        System.out.println("Printing DONE!\n");

/////////////////////////////////////////////////////////////////
/// TEST TO GETALLS
/////////////////////////////////////////////////////////////////

        System.out.print("Calling getAllMonitorGroups() ... ");
        // The flag is still set, so this call also reloads before returning the groups in
        // Hashtable order.
        MonitorGroup monGroups[] = GUITemplateGenesis.getAllMonitorGroups();
        System.out.print("\t\t\tOK\n");

        for (int i = 0; i < monGroups.length; i++) {
            System.out.println("********************");
            System.out.println("MONITOR GROUP[" + i + "]");
            System.out.println("********************\n");
            System.out.println(monGroups[i]);

                /// monitors
            MonitorGroup.Monitor mons[] = monGroups[i].getAllMonitors();

            // Walks every monitor of the group, then every field through getAllFieldsCloned, so
            // printing works on copies and never on the stored fields.
            for (int j = 0; j < mons.length; j++) {
                System.out.println("******************************");
                System.out.println("GROUP [" + i + "], MONITOR [" + j + "]");
                System.out.println("******************************\n");
                System.out.println(mons[j]);

                    // fields
                MonitorGroup.Monitor.Field fields[] = mons[j].getAllFieldsCloned();

                for (int k = 0; k < fields.length; k++) {
                    System.out.println("*********************************************");
                    System.out.println("GROUP [" + i + "], MONITOR [" + j + "], FIELD [" + k + "]");
                    System.out.println("*********************************************\n");
                    System.out.println(fields[k]);
                } // for(int k = 0; k < fields.length; k++)
            } // for(int j = 0; j < mons.length; j++)
        } // for(int i = 0; i < monGroups.length; i++)

/////////////////////////////////////////////////////////////////
/// TEST TO GET AS PER BY NAME
/////////////////////////////////////////////////////////////////

        System.out.println("Terminating now...");
        // Terminating before the name-based pass makes the lookups below reload, testing retrieval
        // from a freshly built tree.
        terminate();
        System.out.print("\t\t\tOK!\n\n");
        // The reload inside toPrint restores the titles that the terminate just above had cleared.
        System.out.println(toPrint());

        System.out.println("Getting each object by each name now...");

        monGroups = null;
        // Used only for its length here. Each group is fetched again below by name from the titles
        // array, so the Hashtable order of this array does not matter.
        monGroups = GUITemplateGenesis.getAllMonitorGroups();

        // The titles are already normalized, so each one works directly as a key for
        // getMonitorGroupByName.
        String monGroupStrings[] = GUITemplateGenesis.getMonitorGroupTitles();
        MonitorGroup emptyGroup = null;

        for (int i = 0; i < monGroups.length; i++) {
            System.out.println("********************");
            System.out.println("MONITOR GROUP[" + i + "]");
            System.out.println("********************\n");
            emptyGroup = null;
            // Looks up by title, which exercises the same normalized keys that
            // populateMonitorGroup stored.
            emptyGroup = GUITemplateGenesis.getMonitorGroupByName(monGroupStrings[i]);
            System.out.println(emptyGroup);

                /// monitors
            MonitorGroup.Monitor mons[] = emptyGroup.getAllMonitors();

            // The monitor titles are in XML order and come from the same normalization as the
            // monitor store keys, so each lookup below finds its monitor.
            String monsStrings[] = emptyGroup.getMonitorTitles();

            MonitorGroup.Monitor emptyMonitor = null;

            for (int j = 0; j < mons.length; j++) {
                System.out.println("******************************");
                System.out.println("GROUP [" + i + "], MONITOR [" + j + "]");
                System.out.println("******************************\n");
                emptyMonitor = null;
                // Position j in the titles array is used, while the loop bound comes from the
                // Hashtable-ordered mons array. Both have one entry per distinct monitor when no
                // names collide.
                emptyMonitor = emptyGroup.getMonitorByName(monsStrings[j]);
                System.out.println(emptyMonitor);

                    // fields
                MonitorGroup.Monitor.Field fields[] = emptyMonitor.getAllFieldsCloned();

                // The field titles are the store keys in build order, so getFieldByName returns
                // the stored object, not a copy.
                String fieldStrings[] = emptyMonitor.getFieldTitles();
                MonitorGroup.Monitor.Field emptyField = null;

                for (int k = 0; k < fields.length; k++) {
                    System.out.println("*********************************************");
                    System.out.println("GROUP [" + i + "], MONITOR [" + j + "], FIELD [" + k + "]");
                    System.out.println("*********************************************\n");
                    emptyField = null;
                    // Fetches the stored field itself, unlike getAllFieldsCloned above, so the
                    // printed object is the live template entry.
                    emptyField = emptyMonitor.getFieldByName(fieldStrings[k]);
                    System.out.println(emptyField);
                }
            }
        }
    } // main

/////////////////////////////////////////////////////////////////
/// START HERE INWARDS TO LESS IMPORTANT FUNCTIONALITY VERY INTERNALIZED
/////////////////////////////////////////////////////////////////

    /**
     *
     * The MonitorGroup class is Monitor's group and so is Entry group. One will
     * not instantiate this class; it is populated from the GUITemplateXML data.
     *
     */
    public static final class MonitorGroup implements Serializable {
        /**
         * Monitor names, trimmed and lower-cased, in XML order; they index getMonitorByIndex and
         * feed populateMonitorDynamicFields.
         */
        private String[] monitorTitles = null;

        /**
         * Entry-group names, trimmed and lower-cased, in XML order.
         * populateDynamicFieldsOfEntryGroups iterates over them, so they must be set before it
         * runs.
         */
        private String[] entryGroupTitles = null;

        /**
         * Keeps the group name as the XML gives it, without the trimming and lower-casing used for
         * the outer table's key.
         */
        private String monitorGroupName = null;

        /**
         * Maps each normalized monitor name to its Monitor.
         */
        private Hashtable monitorStore = null;

        /**
         * Maps each normalized entry-group name to its EntryGroup. Dynamic references from any
         * field are resolved through this table.
         */
        private Hashtable entryGroupStore = null;

        /**
         * The source data for this group. populateMonitors and populateEntryGroups read from it
         * and log instead of loading when it is null.
         */
        private GUITemplateXML.MonitorGroup monitorGroupXML = null;

        private GUITemplateXML.MonitorGroup.Monitor[] monitorXML = null;

        private GUITemplateXML.MonitorGroup.EntryGroup[] entryGroupXML = null;

        /**
         * Private, so instances come from the outer loader only. Both stores are created before
         * the populate steps that write into them.
         */
        private MonitorGroup(GUITemplateXML.MonitorGroup monGroupXML) {
            monitorStore = new Hashtable();
            entryGroupStore = new Hashtable();
            this.monitorGroupName = monGroupXML.getGroupName();
            this.monitorGroupXML = monGroupXML;
            // Entry groups have to exist first, because every dynamic reference, from monitors or
            // from other entry groups, is resolved against entryGroupStore.
            populateEntryGroups();
            // Entry groups are resolved before monitors because Field.clone deep-copies
            // _dynamicFields. The clones that monitors take later thus already carry the full
            // nested tree.
            populateDynamicFieldsOfEntryGroups();
            // Builds every Monitor and its flat field store from the XML; dynamic links are added
            // in the next step.
            populateMonitors();
            // Must follow the previous step, since it reads monitorTitles and monitorStore, and it
            // must follow entry-group resolution so the cloned subtrees are complete.
            populateMonitorDynamicFields();
        } // MonitorGroup


        /**
         * method recurseFields It's a recursive function, it will recursively
         * populate all the dynamic fields defined in the XML for this GUI
         * Defined as below
         *
         * <pre>
         * For example.
         *
         *                  MONITOR &lt;-- this is monitor getAllDynamicFieldsFlatten listing
         *                  /     \
         *      EntryGroupDyn1     EntryGroupDyn ... &lt;-- This is one level of dynamic fields (defined in entry-group)
         *          /      \
         *      Entry1    EntryGroupDyn2  ...  &lt;-- This is 2nd level of dynamic fields (to be defined in entry-group)
         *       .             .
         *       .             .
         * </pre>
         *
         * This function will travel all the way down in the above structure.
         *
         * @param fieldz
         * @param parentGUIName the name of the group owning the given fields;
         *      dynamic references to a group of this name are skipped.
         */
        private void recurseFields(MonitorGroup.Monitor.Field[] fieldz, String parentGUIName) {
            // Starts a fresh ancestor path for each top-level call. Cycle detection then covers
            // only the chain from this group down, not references made elsewhere.
            ArrayList ancestors = new ArrayList();

            // Ancestor entries use the same trimmed, lower-cased form as the entryGroupStore keys,
            // so a comparison by contains matches regardless of case or padding.
            if (parentGUIName != null) {
                ancestors.add(parentGUIName.toLowerCase().trim());
            }

            // The three-argument form adds and removes names on this list as it descends and
            // returns, so the list holds exactly the current path.
            recurseFields(fieldz, parentGUIName, ancestors);
        }

        /**
         * Walks the fields as above, skipping groups already on the current path in ancestors.
         */
        private void recurseFields(MonitorGroup.Monitor.Field[] fieldz, String parentGUIName, ArrayList ancestors) {
            // Null arrays and null elements are tolerated. Only fields with group names set, as
            // isDynamic tests, have references to follow.
            for (int i = 0; (fieldz != null) && (i < fieldz.length); i++) {
                if ((fieldz[i] != null) && (fieldz[i].isDynamic())) {
                    // These names come from the group attributes of a GUI's value elements,
                    // gathered by populateFields. Each name is one entry group that this field can
                    // expand into.
                    String groupNames[] = fieldz[i].getGuiElementGroupNames();

                    for (int j = 0; (groupNames != null) && (j < groupNames.length); j++) {
                        // A reference to the group that owns these fields, or to any group above
                        // it on this path, is skipped, so groups that name themselves or each
                        // other do not recurse without end.
                        if ((groupNames[j] != null) &&!groupNames[j].equalsIgnoreCase(parentGUIName) &&
                                !ancestors.contains(groupNames[j].toLowerCase().trim())) {
                        // The name is normalized before the lookup, so "MyGroup " in the XML finds
                        // the group stored as "mygroup".
                        MonitorGroup.EntryGroup refGroup = (MonitorGroup.EntryGroup) entryGroupStore.get(groupNames[j].toLowerCase().trim());

                        // A missing group is logged and skipped. The field then simply lacks that
                        // name in its dynamic map, while its other references are still resolved.
                        if (refGroup == null) {
                            UtilityErrorlog.Add("Cannot find dynamic entry group [" + groupNames[j] +
                                                "], you must have mispelled the groupname to match the entrygroup name.", 3);
                            continue;
                        }

                        // These are the stored fields of the referenced group. They are cloned
                        // below so that each referencing field owns its own subtree and later
                        // resolution never alters the group's templates.
                        MonitorGroup.Monitor.Field dfields[] = refGroup.getAllFieldsRefferenced();

                        // Clone the fields.
                        MonitorGroup.Monitor.Field clonedFields[] = new MonitorGroup.Monitor.Field[dfields.length];

                        for (int k = 0; k < clonedFields.length; k++) {
                            // Field.clone also deep-copies any dynamic map that the referenced
                            // group's fields already hold, for example when that group was
                            // resolved earlier in this loop.
                            clonedFields[k] = (MonitorGroup.Monitor.Field) (dfields[k].clone());
                        }

                        // The map is keyed by the name exactly as written in the XML, not
                        // normalized. HashMap.put replaces a subtree an earlier pass stored under
                        // the same name.
                        fieldz[i].setDynamicFields(groupNames[j], clonedFields);

                        // Travel all the way down recursively.
                        ancestors.add(groupNames[j].toLowerCase().trim());
                        // Descends into the clones with the referenced group as parent. For
                        // example, group a references b and b references a: processing a gives
                        // ancestors [a, b] when b's fields are walked, so their reference to a is
                        // skipped and the chain ends.
                        recurseFields(clonedFields, groupNames[j], ancestors);
                        // Pops the group just walked so that sibling references at this level see
                        // only their real ancestors. Two fields may each reference b without the
                        // second being treated as a cycle.
                        ancestors.remove(ancestors.size() - 1);
                    }
                }
            }
        }
    } // recurseFields

    /**
     * method populateDynamicFieldsOfEntryGroups
     *
     */
    private void populateDynamicFieldsOfEntryGroups() {
        // Walks the groups in XML order, resolving each group's stored fields in place. Blank or
        // null titles are skipped.
        for (int i = 0; i < entryGroupTitles.length; i++) {
            if ((entryGroupTitles[i] != null) &&!entryGroupTitles[i].equals("")) {
                MonitorGroup.EntryGroup entryGrp = (MonitorGroup.EntryGroup) entryGroupStore.get(entryGroupTitles[i]);

                if (entryGrp != null) {
                    // The owning group's name is passed so that a self-reference, a group naming
                    // itself, is skipped.
                    String gName = entryGrp.getGroupName();
                    MonitorGroup.Monitor.Field[] entryGrpFields = entryGrp.getAllFieldsRefferenced();
                    // The stored fields are passed, not copies, so the dynamic subtrees are
                    // attached to this group's templates and later clones inherit them.
                    recurseFields(entryGrpFields, gName);
                }
            }
        }
    } // populateDynamicFieldsOfEntryGroups

    /**
     * method populateMonitorDynamicFields
     *
     */
    private void populateMonitorDynamicFields() {
        // Unlike entry-group resolution, this attaches one level of clones per referenced group.
        // Deeper levels come already attached inside those clones.
        for (int i = 0; i < monitorTitles.length; i++) {
            if ((monitorTitles[i] != null) && !monitorTitles[i].equals("")) {
                MonitorGroup.Monitor monitor = (MonitorGroup.Monitor) monitorStore.get(monitorTitles[i]);

                if (monitor != null) {
                    // The stored monitor fields are modified in place, so every later
                    // getAllFieldsCloned includes the attached subtrees.
                    MonitorGroup.Monitor.Field[] monitorFields = monitor.getAllFieldsRefferenced();

                    for (int j = 0; (monitorFields != null) && (j < monitorFields.length); j++) {
                        // Only fields whose value elements named a group are considered; other
                        // monitor fields are left untouched.
                        if ((monitorFields[j] != null) && monitorFields[j].isDynamic()) {
                            String guiElementGroupNames[] = monitorFields[j].getGuiElementGroupNames();

                            for (int k = 0; (guiElementGroupNames != null) && (k < guiElementGroupNames.length); k++) {
                                // The name is trimmed and lower-cased to match the store keys.
                                EntryGroup entryGroup = (EntryGroup) entryGroupStore.get(guiElementGroupNames[k].toLowerCase().trim());

                                if (entryGroup != null) {
									 // The referenced group's fields already hold their resolved
									 // subtrees, because populateDynamicFieldsOfEntryGroups ran
									 // first.
									 MonitorGroup.Monitor.Field[] fields = entryGroup.getAllFieldsRefferenced();
									 MonitorGroup.Monitor.Field[] cloned = new MonitorGroup.Monitor.Field[fields.length];
									 for(int n = 0; n < cloned.length; n++) {
									 	// Each monitor field gets its own deep copy, so two
									 	// monitors referencing the same group never share field
									 	// objects.
									 	cloned[n] = (MonitorGroup.Monitor.Field)(fields[n].clone());
									 }
									 // Stored under the name as written in the XML. That same key
									 // later drives getAllDynamicFieldsFlatten.
									 monitorFields[j].setDynamicFields(guiElementGroupNames[k], cloned);
                                } else {
                                    // An unknown group name is logged and skipped; the remaining
                                    // names of the same field are still processed.
                                    UtilityErrorlog.Add("Cannot find dynamic entry group [" + guiElementGroupNames[k] +
                                                        "], you must have mispelled the groupname to match the entrygroup name.", 3);
                                }
                            }
                        }
                    }
                }
            }
        }
    } // populateMonitorDynamicFields

    /**
     * method populateMonitors
     *
     */
    private void populateMonitors() {
        // Both the XML source and the store must be present; otherwise only a log entry is written
        // and monitorTitles stays null.
        if ((monitorGroupXML != null) && (monitorStore != null)) {
                /// Getting ALL monitors under one monitor group
            monitorXML = null;
            // All monitors of this group, in XML order.
            monitorXML = monitorGroupXML.getAllMonitors();

            if (monitorXML != null) {
                // Sized to the XML monitor count. The titles can outnumber the store entries when
                // two names collide after normalization.
                this.monitorTitles = new String[monitorXML.length];

                for (int i = 0; i < monitorXML.length; i++) {
                    // The name is normalized for the key: "  CPU " becomes "cpu". getMonitorByName
                    // must therefore be given the lower-cased, trimmed form.
                    this.monitorTitles[i] = monitorXML[i].getMonitorName().trim().toLowerCase();
                    UtilityErrorlog.Add("Genesis got monitor " + this.monitorTitles[i], 0);
                    // Constructing the Monitor builds its whole field store. A later monitor with
                    // the same normalized name replaces the earlier one in the store.
                    monitorStore.put(this.monitorTitles[i], new MonitorGroup.Monitor(monitorXML[i]));
                }
            } else {
                // With no monitors, monitorTitles stays null and no monitor is stored.
                UtilityErrorlog.Add("The monitor xml have not initialized by JVM.", 3);
            }
        } else {
            UtilityErrorlog.Add("The monitor group xml [" + monitorGroupXML +
                                "] or the internal monitor store [" + monitorStore + "] have not been initialized.", 3);
        }
    } // populateMonitors

    /**
     * method populateEntryGroups
     *
     */
    private void populateEntryGroups() {
        // Mirrors populateMonitors for entry groups. When the source is missing, entryGroupTitles
        // stays null.
        if ((monitorGroupXML != null) && (entryGroupStore != null)) {
                /// Getting ALL entry groups under one monitor group
            entryGroupXML = null;
            // All entry groups of this monitor group, in XML order.
            entryGroupXML = monitorGroupXML.getAllEntryGroups();

            if (entryGroupXML != null) {
                entryGroupTitles = new String[entryGroupXML.length];

                for (int i = 0; i < entryGroupXML.length; i++) {
                    // Normalized exactly like monitor names, so dynamic references that are
                    // trimmed and lower-cased at lookup time match these keys.
                    entryGroupTitles[i] = entryGroupXML[i].getName().trim().toLowerCase();
                    UtilityErrorlog.Add("Genesis got entry group " + entryGroupTitles[i], 0);
                    // Each EntryGroup builds its own field store in its constructor. Its fields
                    // carry the group's original, unnormalized name as their entry group name.
                    entryGroupStore.put(entryGroupTitles[i], new MonitorGroup.EntryGroup(entryGroupXML[i]));
                }
            } else {
                UtilityErrorlog.Add("The monitor group xml have not initialized by JVM.", 3);
            }
        } else {
            UtilityErrorlog.Add("The monitor group xml [" + monitorGroupXML +
                                "] or the internal monitor store [" + monitorStore + "] have not been initialized.", 3);
        }
    } // populateEntryGroups

        /**
         * method rePopulateMonitorTitles
         *
         */
        public void rePopulateMonitorTitles() {
            // Replaces the XML-ordered titles with the store's keys in Hashtable order. This
            // changes what each index of getMonitorByIndex returns and drops duplicate names.
            if (monitorStore != null) {
                monitorTitles = new String[monitorStore.size()];
                monitorTitles = new String[monitorStore.size()];
                System.arraycopy(
                        monitorStore.keySet().toArray(), 0, monitorTitles, 0, monitorStore.size());
                // The keys are already lower-case, so GUITemplateUtility.toLowerArrayString runs
                // over names that are normally unchanged by it.
                monitorTitles = GUITemplateUtility.toLowerArrayString(monitorTitles);
            }
        } // rePopulateMonitorTitles


        /**
         * method rePopulateEntryGroupTitles
         *
         */
        public void rePopulateEntryGroupTitles() {
            // Same rebuild as rePopulateMonitorTitles, for entry-group names. getEntryGroupByIndex
            // then follows Hashtable key order.
            if (entryGroupStore != null) {
                entryGroupTitles = new String[entryGroupStore.size()];
                entryGroupTitles = new String[entryGroupStore.size()];
                System.arraycopy(
                        entryGroupStore.keySet().toArray(), 0, entryGroupTitles, 0, entryGroupStore.size());
                entryGroupTitles = GUITemplateUtility.toLowerArrayString(entryGroupTitles);
            }
        } // rePopulateEntryGroupTitles


        /**
         * method getAllEntryGroups
         *
         * @return
         */
        public EntryGroup[] getAllEntryGroups() {
            // Returns null when the store is absent, and otherwise one slot per entry in Hashtable
            // enumeration order.
            MonitorGroup.EntryGroup fields[] = null;
            int i = 0;

            if (entryGroupStore != null) {
                fields = new EntryGroup[entryGroupStore.size()];

                for (Enumeration e = entryGroupStore.elements(); e.hasMoreElements(); ) {
                    MonitorGroup.EntryGroup field = (MonitorGroup.EntryGroup) e.nextElement();
                    fields[i++] = field;
                }
            }

            return fields;
        } // getAllEntryGroups


        /**
         * method getAllMonitors
         *
         * @return
         */
        public Monitor[] getAllMonitors() {
            // Returns the stored Monitor objects themselves, in Hashtable order, or null when the
            // store is absent.
            int i = 0;
            Monitor[] mons = null;

            if (monitorStore != null) {
                mons = new Monitor[monitorStore.size()];

                for (Enumeration e = monitorStore.elements(); e.hasMoreElements(); ) {
                    MonitorGroup.Monitor mon = (MonitorGroup.Monitor) e.nextElement();
                    mons[i++] = mon;
                }
            }

            return mons;
        } // getAllMonitors


        /**
         * method getEntryGroupByName
         *
         * @param name
         * @return
         */
        public EntryGroup getEntryGroupByName(String name) {
            // The lookup is exact and case-sensitive, so the name must be in the trimmed,
            // lower-cased key form.
            if (entryGroupStore != null) {
                return ((MonitorGroup.EntryGroup) entryGroupStore.get(name));
            }

            return null;
        } // getEntryGroupByName


        /**
         * method getMonitorByName
         *
         * @param name
         * @return
         */
        public Monitor getMonitorByName(String name) {
            // Keys are normalized names, so "CPU" misses a monitor stored as "cpu".
            if (monitorStore != null) {
                return ((MonitorGroup.Monitor) monitorStore.get(name));
            }

            return null;
        } // getMonitorByName


        /**
         * method getEntryGroupByIndex
         *
         * @param index
         * @return
         */
        public EntryGroup getEntryGroupByIndex(int index) {
            // The index goes through entryGroupTitles, XML order after a load, to a key. An
            // out-of-range or negative index returns null.
            if((entryGroupStore != null) && (entryGroupTitles != null) && (index >=0 && index < entryGroupTitles.length)) {
                return ((MonitorGroup.EntryGroup)entryGroupStore.get(entryGroupTitles[index]));
            }

            return null;
        } // getEntryGroupByIndex

        /**
         * method getMonitorByIndex
         *
         * @param index
         * @return
         */
        public Monitor getMonitorByIndex(int index) {
            // The index goes through monitorTitles, XML order after a load. For example, index 0
            // is the first monitor listed in the XML for this group.
            if((monitorStore != null) && (monitorTitles != null) && (index >=0 && index < monitorTitles.length)) {
                return ((MonitorGroup.Monitor)monitorStore.get(monitorTitles[index]));
            }

            return null;
        } // getMonitorByIndex


        /**
         * method getMonitorCount
         *
         * @return
         */
        public int getMonitorCount() {
            // Counts distinct stored monitors, which can be fewer than monitorTitles.length when
            // names collide.
            return ((monitorStore != null) ? monitorStore.size() : 0);
        }


        /**
         * method getEntryGroupCount
         *
         * @return
         */
        public int getEntryGroupCount() {
            return ((entryGroupStore != null) ? entryGroupStore.size() : 0);
        }

        /**
         * method exists
         *
         * @param name
         * @return
         */
        public boolean exists(String name) {
            // Scans the titles array with case-sensitive equals; a null name gives false.
            if(monitorStore != null && monitorTitles != null) {
                for(int i = 0; i < monitorTitles.length; i++) {
                    if(monitorTitles[i].equals(name))
                        return true;
                }
            }

            return false;
        }

        /**
         * method existsEntryGroup
         *
         * @param name
         * @return
         */
        public boolean existsEntryGroup(String name) {
            // Same scan over entry-group titles. Names must be in normalized form to match.
            if(entryGroupStore != null && entryGroupTitles != null) {
                for(int i = 0; i < entryGroupTitles.length; i++) {
                    if(entryGroupTitles[i].equals(name))
                        return true;
                }
            }

            return false;
        }


        /**
         * method getMonitorTitles
         *
         * @return
         */
        public String[] getMonitorTitles() {
            // Rebuilds from the store only when the titles are null, for example after
            // populateMonitors found no XML. Otherwise the XML-ordered array is returned as is.
            if (monitorTitles == null) {
                rePopulateMonitorTitles();
            }

            return monitorTitles;
        } // getMonitorTitles


        /**
         * method getEntryGroupTitles
         *
         * @return
         */
        public String[] getEntryGroupTitles() {
            // Lazy rebuild, as in getMonitorTitles. The rebuilt order is Hashtable key order.
            if (entryGroupTitles == null) {
                rePopulateEntryGroupTitles();
            }

            return entryGroupTitles;
        } // getEntryGroupTitles


        /**
         * method toString
         *
         * @return
         */
        public String toString() {
            // Lists the group name and both title arrays; monitors, entry groups and fields
            // themselves are not printed.
            StringBuffer sb = new StringBuffer();

            sb.append("===========================================\n");
            sb.append("OBJECT => GUITemplateGenesis.MonitorGroup  \n");
            sb.append("-------------------------------------------\n");
            sb.append("monitorGroupName => " + monitorGroupName + "\n");

            if (monitorTitles != null) {
                for (int i = 0; i < monitorTitles.length; i++) {
                    sb.append("monitorTitles[" + i + "] => " + monitorTitles[i] + '\n');
                }
            } else {
                sb.append("The monitorTitles string array is NULL!!!\n");
            }

            sb.append("-------------------------------------------\n");

            if (entryGroupTitles != null) {
                for (int i = 0; i < entryGroupTitles.length; i++) {
                    sb.append("entryGroupTitles[" + i + "] => " + entryGroupTitles[i] + '\n');
                }
            } else {
                sb.append("The entryGroupTitles string array is NULL!!!\n");
            }

            sb.append("============================================\n\n");

            return sb.toString();
        } // toString


        /**
         *
         * The Monitor class is one or more Entry class under a Monitor class.
         *
         */
        public static final class Monitor implements Serializable {
            /**
             * The monitor name as given in the XML, kept for printing; the store key is the
             * normalized form held by the enclosing group.
             */
            private String monitorName = null;

            /**
             * The monitor-level script read from the XML, returned by getScript. Each field keeps
             * its own script separately.
             */
            private String script = null;

            /**
             * Field keys in the order the entries and GUIs appear in the XML, one per created
             * field. They drive the ordered branches of getAllFieldsRefferenced and
             * getAllFieldsCloned.
             */
            private String[] monitorFieldTitles = null;

            /**
             * Maps each field key, entry name plus GUI name plus clone index in lower case, to its
             * Field.
             */
            private Hashtable monitorFieldStore = null;

            private GUITemplateXML.MonitorGroup.Monitor monitorXml = null;

            /**
             * Holds the entries of the XML source most recently read by populateFields.
             */
            private GUITemplateXML.MonitorGroup.Monitor.Entry[] entryXml = null;

            private GUITemplateXML.MonitorGroup.Monitor.Entry.GUI[] guiXml = null;

            /**
             * Private, so only the enclosing MonitorGroup creates monitors. The store is in place
             * before populateFields writes to it.
             */
            private Monitor(GUITemplateXML.MonitorGroup.Monitor monitor) {
                this.monitorFieldStore = new Hashtable();
                this.monitorXml = monitor;
                this.monitorXml = monitor;
                monitorFieldStore = new Hashtable();
                monitorName = monitor.getMonitorName();
                script = monitor.getScript();
                // Builds every field at construction. Dynamic links are attached afterwards by the
                // enclosing group's populateMonitorDynamicFields.
                populateFields();
            } // Monitor


            /**
             * method populateFields
             *
             */
            private void populateFields() {
                // Holds the most recent key; each created field gets a freshly built one.
                String fieldName = "";
                // Collects keys in creation order, becoming monitorFieldTitles at the end even
                // when no entries were found.
                ArrayList fieldTitles = new ArrayList();

                // Without an XML source, no field is created and the titles end up as an empty
                // array.
                if (this.monitorXml != null) {
                        /// Getting ALL entries under one monitor... different from the monitor groups parent.
                    entryXml = null;
                    entryXml = monitorXml.getAllEntries();

                    if (entryXml != null) {
                        for (int i = 0; i < entryXml.length; i++) {
                            // Null entries are skipped. Each remaining entry can yield several
                            // fields: one per GUI, multiplied by the clone count.
                            if (entryXml[i] != null) {
                                    /// GUIS under the Entries
                                guiXml = null;
                                guiXml = entryXml[i].getAllGUIs();

                                    /// populating values
                                String entryName = entryXml[i].getEntryName();
                                // The clone count decides how many numbered copies of each GUI are
                                // created: 0 gives a single copy with index 0, n greater than 0
                                // gives indexes 0 to n-1, and a negative value gives none.
                                int entryClone = entryXml[i].getEntryClone();
                                String entryTitle = entryXml[i].getEntryTitle();

                                // An entry without GUIs is logged and contributes no field.
                                if (guiXml == null) {
                                    UtilityErrorlog.Add("Cannot get all GUIs for entry " + entryName, 0);
                                } else {
                                    // A GUI without a label takes the label of the GUI before it.
                                    String label = null;

                                    // The loop stops at the first null GUI, so any GUI after a
                                    // null one in the same entry is not turned into a field.
                                    for (int j = 0; (j < guiXml.length) && (guiXml[j] != null); j++) {
                                        // All of these except the label are reset for every GUI,
                                        // so a GUI missing an element gets the default and not the
                                        // previous GUI's value.
                                        String guiName = null, guiLook = null, type = null, value = null, defaultValue = null;
                                        String[] values = null;
                                        String[] groupNames = null;
                                        // Defaults: a max length of 1024 and a datalog path
                                        // requirement of -1 apply when the XML gives nothing.
                                        int maxLength = 1024, datalogPathRequirement = -1;
                                        // Defaults: required and in-transaction true, shown and
                                        // hidden false, replaced by the GUI's own values below.
                                        boolean required = true, shown = false, inTransax = true, hidden = false;
                                        String guiExtraValue = null, script = null;

                                        guiLook = guiXml[j].getGUILook();
                                        guiName = guiXml[j].getGUIName();

                                        // Get type
                                        GUITemplateXML.MonitorGroup.Monitor.Entry.GUI.GUIElement element =
                                                guiXml[j].getGUIElementByName("type");

                                        // A GUI without a type element keeps a null type, which
                                        // getWrappedPrimitiveType cannot handle.
                                        if (element != null) {
                                            type = element.getValue();
                                        }

                                        // Get value
                                        element = guiXml[j].getGUIElementByName("value");

                                        // Get the value and default value
                                        required = guiXml[j].isRequired();
                                        // These three flags reach the Field constructor, but it
                                        // stores them only for entries whose clone count is 0.
                                        shown = guiXml[j].isShown();
                                        inTransax = guiXml[j].isInTransax();
                                        datalogPathRequirement = guiXml[j].getDatalogPathRequirement();
                                        guiExtraValue = guiXml[j].getGUIExtraValue();

                                        // Get Label
                                        element = guiXml[j].getGUIElementByName("label");

                                        // Only a present label element replaces label. Otherwise
                                        // the label read for an earlier GUI of this monitor stays
                                        // in effect.
                                        if (element != null) {
                                            label = element.getValue();
                                        }

                                        // For a single entry this is the label as read; for cloned
                                        // entries it is replaced by a numbered label for each
                                        // copy.
                                        String usedLabel = label;

                                        element = guiXml[j].getGUIElementByName("defaultValue");

                                        // The initial value of a field is its default value.
                                        // Without a defaultValue element both stay null.
                                        if (element != null) {
                                            defaultValue = element.getValue();
                                            value = defaultValue;
                                        }

                                        // Get Hidden
                                        element = guiXml[j].getGUIElementByName("hidden");

                                        // Boolean.valueOf on the trimmed text yields true only for
                                        // "true" in any case. "yes" or "1" leaves the field
                                        // visible.
                                        if (element != null) {
                                            String sVal = element.getValue();

                                            if (sVal != null) {
                                                hidden = Boolean.valueOf(sVal.trim()).booleanValue();
                                            }
                                        }

                                        // get Script
                                        element = guiXml[j].getGUIElementByName("script");

                                        if (element != null) {
                                            script = element.getValue();
                                        }

                                        // Get value's values as selection list
                                        GUITemplateXML.MonitorGroup.Monitor.Entry.GUI.GUIElement[] elements =
                                                guiXml[j].getGUIElementsStartsByName("value");

                                        // Every element whose name starts with "value" becomes one
                                        // selection-list entry, in XML order.
                                        if (elements != null) {
                                            values = new String[elements.length];
                                            // Reset for each GUI, so group names never carry over
                                            // to the next GUI's field.
                                            groupNames = null;

                                            // Only non-blank group attributes are kept. For
                                            // example, value elements with groups "" and "net"
                                            // yield ["net"], and the field becomes dynamic.
                                            ArrayList groupNamesArray = new ArrayList();

                                            for (int k = 0; k < elements.length; k++) {
                                                values[k] = elements[k].getValue();

                                                if ((elements[k] != null) && (elements[k].getGroupName() != null) &&
                                                        !elements[k].getGroupName().trim().equals("")) {
                                                    groupNamesArray.add(elements[k].getGroupName());
                                                }
                                            }

                                            // Set group name here
                                            if ((groupNamesArray != null) && (groupNamesArray.size() > 0)) {
                                                // Left null when no value element names a group. The
                                                // field's isDynamic then returns false and no
                                                // dynamic resolution touches it.
                                                groupNames =
                                                        (String[]) groupNamesArray.toArray(new String[groupNamesArray.size()]);
                                            }
                                        }

                                            // Get max length here
                                        try {
                                            element = null;
                                            element = guiXml[j].getGUIElementByName("maxlength");

                                            if (element != null) {
                                                // A number such as "256" gives 256. Text such as
                                                // "abc", or "256" with surrounding spaces, fails to
                                                // parse and falls back to 1024 in the catch.
                                                maxLength = Integer.parseInt(new String(element.getValue()));
                                            }
                                        } catch (NumberFormatException nfe) {
                                            // Restores the default so that one bad maxlength value
                                            // does not stop the field from being created.
                                            maxLength = 1024;
                                        }

                                        // For a single entry the key ends in _0. For example,
                                        // entry "Port" with GUI "Num" is stored as "port_num_0"
                                        // with the label unchanged.
                                        if (entryClone == 0) {
                                                // No clones(zero) - Dont change a thing!
                                            fieldName = new StringBuffer().append(entryName).append("_").append(
                                                    guiName).append("_").append(0).toString().
                                                    toLowerCase();

                                            // Monitor fields get no entry group name, unlike
                                            // entry-group fields, and no dynamic map yet; links
                                            // are added later by the enclosing group.
                                            monitorFieldStore.put(fieldName,
                                                                  new MonitorGroup.Monitor.Field(fieldName, entryName,
                                                    type, value, required, shown, inTransax,
                                                    entryClone, guiExtraValue, usedLabel,
                                                    maxLength, defaultValue, hidden, values, guiLook, script, datalogPathRequirement, groupNames, null, entryTitle, null));
                                            // Key order follows creation, so titles stay in XML
                                            // order. A key created twice is listed twice but
                                            // stored once.
                                            fieldTitles.add(fieldName);
                                        } else if (entryClone > 0) {
                                                // One or more clones, number the field name and the label of each clone.
                                            for (int k = 0; k < entryClone ; k++) {
                                                // Each copy gets its own index. With a clone count
                                                // of 2, "Port"/"Num" yields "port_num_0" and
                                                // "port_num_1".
                                                fieldName = new StringBuffer().append(entryName).append("_").append(
                                                        guiName).append("_").append(k).toString().
                                                        toLowerCase();

                                                // GUITemplateUtility.numberAnEntryBeforeBraket
                                                // derives a separate label for each copy from the
                                                // shared label, the copy index and the clone count.
                                                usedLabel =
                                                        GUITemplateUtility.numberAnEntryBeforeBraket(label, k, entryClone);
                                                // Because the clone count is above 0, the Field
                                                // constructor ignores the shown, in-transaction and
                                                // datalog values, and these copies keep the field
                                                // defaults.
                                                monitorFieldStore.put(fieldName,
                                                                      new MonitorGroup.Monitor.Field(fieldName, entryName,
                                                        type, value, required, shown, inTransax,
                                                        entryClone, guiExtraValue, usedLabel,
                                                        maxLength, defaultValue, hidden, values, guiLook, script, datalogPathRequirement, groupNames, null, entryTitle, null));
                                                fieldTitles.add(fieldName);
                                            }
                                        }
                                    } // for j value::data
                                }
                            } // if-format checking
                        } // for i value::data
                    } // if entries of this monitor
                } // top most if

                // Converts the ordered key list into the titles array; an empty list gives an
                // empty array, not null.
                monitorFieldTitles = new String[fieldTitles.size()];

                for (int i = 0; i < fieldTitles.size(); i++) {
                    monitorFieldTitles[i] = (String) fieldTitles.get(i);
                }

                fieldTitles = null;
            } // populateFields


            /**
             * method getAllFieldsRefferenced
             *
             * @return
             */
            private MonitorGroup.Monitor.Field[] getAllFieldsRefferenced() {
                // Returns the stored Field objects themselves. Private, but reachable from the
                // enclosing MonitorGroup, which attaches dynamic subtrees through it.
                MonitorGroup.Monitor.Field fields[] = null;
                int i = 0;

                if (monitorFieldStore != null) {
                    // With titles present the result follows XML order and repeats a field whose
                    // key was created twice; otherwise it follows Hashtable order.
                    if(monitorFieldTitles != null) {
                        fields = new MonitorGroup.Monitor.Field[monitorFieldTitles.length];

                        for (int j = 0; j < monitorFieldTitles.length; j++) {
                            // The titles were built from the same keys, so each lookup finds its
                            // field.
                            MonitorGroup.Monitor.Field field = (MonitorGroup.Monitor.Field) monitorFieldStore.get(monitorFieldTitles[j]);
                            fields[j] = field;
                        }
                    } else {
                        // Only used when the titles array is null; the array then has one slot per
                        // stored field.
                        fields = new MonitorGroup.Monitor.Field[monitorFieldStore.size()];

                        for (Enumeration e = monitorFieldStore.elements(); e.hasMoreElements(); ) {
                            MonitorGroup.Monitor.Field field = (MonitorGroup.Monitor.Field) e.nextElement();
                            fields[i++] = field;
                        }
                    }
                }

                return fields;
            } // getAllFieldsRefferenced

            /**
             * method getAllFieldsCloned
             *
             * @return
             */
            public MonitorGroup.Monitor.Field[] getAllFieldsCloned() {
                // Same ordering as getAllFieldsRefferenced, but each element is a deep copy, so
                // callers can change values, labels and dynamic subtrees without altering the
                // template.
                MonitorGroup.Monitor.Field fields[] = null;
                int i = 0;

                if (monitorFieldStore != null) {
                    // XML order when titles exist, Hashtable order otherwise.
                    if(monitorFieldTitles != null) {
                        fields = new MonitorGroup.Monitor.Field[monitorFieldTitles.length];

                        for (int j = 0; j < monitorFieldTitles.length; j++) {
                            MonitorGroup.Monitor.Field field = (MonitorGroup.Monitor.Field) monitorFieldStore.get(monitorFieldTitles[j]);
                            // Field.clone recursively copies the dynamic subtrees, so every nested
                            // field in the result is a new object as well.
                            fields[j] = (MonitorGroup.Monitor.Field) field.clone();
                        }
                    } else {
                        fields = new MonitorGroup.Monitor.Field[monitorFieldStore.size()];

                        // Fallback ordering when no titles exist: Hashtable enumeration order.
                        for (Enumeration e = monitorFieldStore.elements(); e.hasMoreElements(); ) {
                            MonitorGroup.Monitor.Field field = (MonitorGroup.Monitor.Field) e.nextElement();
                            fields[i++] = (MonitorGroup.Monitor.Field) field.clone();
                        }
                    }
                }

                return fields;
            } // getAllFieldsCloned

            /**
             * method getFieldByName
             *
             * @param name
             * @return
             */
            public MonitorGroup.Monitor.Field getFieldByName(String name) {
                // Exact lookup by the lower-case key, for example "port_num_1"; the store is
                // always created in the constructor.
                return ((MonitorGroup.Monitor.Field) monitorFieldStore.get(name));
            }


            /**
             * method getFieldByIndex
             *
             * @param index
             * @return
             */
            public MonitorGroup.Monitor.Field getFieldByIndex(int index) {
                // The upper bound is the store size, and the index picks a key from the titles in
                // XML order. For example, index 0 is the first GUI of the first entry.
                if((monitorFieldStore != null) && (monitorFieldTitles != null) && (index >= 0 && index < monitorFieldStore.size()))
                    return ((MonitorGroup.Monitor.Field)monitorFieldStore.get(monitorFieldTitles[index]));

                return null;
            } // getFieldByIndex


            /**
             * method getFieldCount
             *
             * @return
             */
            public int getFieldCount() {
                // Counts distinct keys; a key created twice counts once.
                return ((monitorFieldStore != null) ? monitorFieldStore.size() : 0);
            }


            /**
             * method exists
             *
             * @param name
             * @return
             */
            public boolean exists(String name) {
                // Case-sensitive scan of the keys; names must be given in lower case.
                if(monitorFieldStore != null && monitorFieldTitles != null) {
                    for(int i = 0; i < monitorFieldTitles.length; i++) {
                        if(monitorFieldTitles[i].equals(name))
                            return true;
                    }
                }

                return false;
            }

            /**
             * method isFieldStoreEmpty
             *
             * @return
             */
            public boolean isFieldStoreEmpty() {
                // True when the store is null or has no fields, as for a monitor whose XML had no
                // entries.
                return (monitorFieldStore != null && monitorFieldStore.size() > 0) ? false : true;
            }


            /**
             * method getFieldTitles
             *
             * @return
             */
            public String[] getFieldTitles() {
                // Returns the internal array, not a copy.
                return monitorFieldTitles;
            } // getFieldTitles


            /**
             * method rePopulateFieldTitles
             *
             */
            public void rePopulateFieldTitles() {
                // Replaces the XML-ordered titles with the store keys in Hashtable order, which
                // changes the ordering of getFieldByIndex and of both getAll methods.
                if (monitorFieldStore != null) {
                    monitorFieldTitles = new String[monitorFieldStore.size()];
                    System.arraycopy(
                            monitorFieldStore.keySet().toArray(), 0, monitorFieldTitles, 0,
                            monitorFieldStore.size());
                    monitorFieldTitles = GUITemplateUtility.toLowerArrayString(monitorFieldTitles);
                }
            } // rePopulateFieldTitles

            /**
             * method getScript
             *
             * @return
             */
            public String getScript() {
                return script;
            } // getScript

            /**
             * method toString
             *
             * @return
             */
            public String toString() {
                // Prints the monitor name and its field keys only.
                StringBuffer sb = new StringBuffer();

                sb.append("===================================================\n");
                sb.append("OBJECT => GUITemplateGenesis.MonitorGroup.Monitor  \n");
                sb.append("---------------------------------------------------\n");
                sb.append("monitorName => " + monitorName + "\n");
                sb.append("---------------------------------------------------\n");

                if (monitorFieldTitles != null) {
                    for (int i = 0; i < monitorFieldTitles.length; i++) {
                        sb.append(
                                "monitorFieldTitles[" + i + "] => " + monitorFieldTitles[i] + '\n');
                    }
                } else {
                    sb.append("The monitorFieldTitles string array is NULL!!!\n");
                }

                sb.append("==================================================\n\n");

                return sb.toString();
            } // toString


            /**
             * The Field class represents each Entry class with the clone which each
             * Entry class might has. It can carry all the values of each tag in Entry
             * class with its set/get methods.
             *
             */
            public static final class Field implements Cloneable, GUITemplateReadWriteAdapter, Serializable {
                /**
                 * Field key: entry name, GUI name and clone index in lower case.
                 */
                private String _unitName = null;
                /**
                 * The entry name from the XML, shared by every GUI and copy of that entry.
                 */
                private String _unitShortName = null;
                private String _unitType = null;
                /**
                 * The current value; it starts as the default value and can be changed through
                 * setValue.
                 */
                private String _unitValue = null;
                private boolean _unitRequired = true;
                private boolean _unitShown = false;
                /**
                 * Kept at the default true for cloned entries, because the constructor stores the
                 * passed flag only when the clone count is 0.
                 */
                private boolean _unitTransaxMode = true;
                /**
                 * The entry's clone count from the XML, not this copy's index.
                 */
                private int _unitCloned = 0;
                private String _unitExtra = null;
                private String _unitLabel = null;
                /**
                 * 1024 unless the XML gave a maxlength that parses as an integer.
                 */
                private int _unitMaxLength = 1024;
                private String _unitDefaultValue = null;
                private boolean _unitHidden = false;
                private String[] _unitSelectionListValues = null;
                private String _unitLook = null;
                private String _unitScript = null;
                /**
                 * Kept at -1 for cloned entries; the constructor stores the XML value only when
                 * the clone count is 0.
                 */
                private int _participantInDatalogPath = -1;


                // Dynamic fields attributes.
                private String _guiElementGroupName[] = null;
                /**
                 * Maps each referenced group name, as written in the XML, to a Field[] of cloned
                 * fields. Clone and the flatten methods cast each value to Field[].
                 */
                private HashMap _dynamicFields = null;
                /**
                 * The entry title from the XML, separate from the per-GUI label.
                 */
                private String _entryLabel = null;
                /**
                 * The owning entry group's name; null for fields built directly under a monitor.
                 * The flatten methods filter on this value.
                 */
                private String  _entryGroupName = null;

                // Indicate that this dynamic refference is a "static cloneable" type.
                private boolean _isStaticPositionedDynamicRefference = false;

                /**
                 * Constructor Field
                 *
                 * @param name the field name, made of the entry name, the GUI name and the clone index.
                 * @param shortname
                 * @param type
                 * @param value
                 * @param required
                 * @param shown
                 * @param trans
                 * @param cloned
                 * @param extra
                 * @param label
                 * @param maxLength
                 * @param defaultValue
                 * @param hidden
                 * @param selectionListValues
                 * @param look
                 * @param script
                 * @param datalogPath
                 * @param guiElementGroupNames A set of all the string[] for the dynamically linking to a group name for entries
                 * @param dynamicMap The hasmap which represents all the dynamic fields.
                 * @param entryLabel The real label of this field in this GUI rather than the display's entry label
                 * @param entryGroupName The name of the group of which this field owns.
                 */
                private Field(String name, String shortname, String type, String value,
                              boolean required, boolean shown, boolean trans,
                              int cloned, String extra, String label, int maxLength,
                              String defaultValue, boolean hidden,
                              String[] selectionListValues, String look, String script, int datalogPath,
                              String[] guiElementGroupNames, HashMap dynamicMap, String entryLabel, String entryGroupName) {
                    // Arrays and the map are stored by reference, without copying; copies are made
                    // only in clone.
                    this._unitName = name;
                    this._unitShortName = shortname;
                    this._unitType = type;
                    this._unitValue = value;
                    this._unitRequired = required;
                    this._unitCloned = cloned;
                    this._unitExtra = extra;
                    this._unitLabel = label;
                    this._unitMaxLength = maxLength;
                    this._unitDefaultValue = defaultValue;
                    this._unitHidden = hidden;
                    this._unitSelectionListValues = selectionListValues;
                    this._unitLook = look;
                    this._unitScript = script;
                    this._dynamicFields = dynamicMap;
                    this._guiElementGroupName = guiElementGroupNames;
                    this._entryLabel = entryLabel;
                    this._entryGroupName = entryGroupName;

                    // Only set for entries that are not cloned.
                    if (this._unitCloned == 0) {
                        // These three stay at their field defaults, false, true and -1, when the
                        // clone count is not 0.
                        this._unitShown = shown;
                        this._unitTransaxMode = trans;
                        _participantInDatalogPath = datalogPath;
                    }
                } // Field


                /**
                 * method setEntryGroupName
                 *
                 * @param groupName
                 */
                public void setEntryGroupName(String groupName) {
                    // Changes the name that getAllDynamicFieldsFlatten checks against its allowed
                    // set.
                    _entryGroupName = groupName;
                } // setEntryGroupName


                /**
                 * method getEntryGroupName
                 *
                 * @return
                 */
                public String getEntryGroupName() {
                    return _entryGroupName;
                } // getEntryGroupName


                /**
                 * method setIsStatic
                 *
                 */
                public void setIsStatic() {
                    // The flag can only be set, never cleared, and clone carries it over to
                    // copies.
                    _isStaticPositionedDynamicRefference = true;
                } // setIsStatic


                /**
                 * method isStatic
                 *
                 * @return
                 */
                public boolean isStatic() {
                    return _isStaticPositionedDynamicRefference;
                } // isStatic


                /**
                 * method setEntryLabel
                 *
                 * @param entryLabel
                 */
                public void setEntryLabel(String entryLabel) {
                    _entryLabel = entryLabel;
                } // setEntryLabel


                /**
                 * method getEntryLabel
                 *
                 * @return
                 */
                public String getEntryLabel() {
                    return _entryLabel;
                } // getEntryLabel


                /**
                 * method getGuiElementGroupNames
                 *
                 * @return
                 */
                public String[] getGuiElementGroupNames() {
                    return _guiElementGroupName;
                } // getGuiElementGroupNames


                /**
                 * method setGuiElementGroupName
                 *
                 * @param names
                 */
                public void setGuiElementGroupName(String[] names) {
                    _guiElementGroupName = names;
                } // setGuiElementGroupName


                /**
                 * method isDynamic
                 *
                 * @return Returns a boolean value to indicate that if this GUI refers
                 * 		to any dynamic entry groups or not.
                 */
                public boolean isDynamic() {
                    // A field is dynamic when it has group names, even if none of them resolved to
                    // a group; hasDynamicFields reports whether any subtree was attached.
                    return (_guiElementGroupName != null);
                } // isDynamic


                /**
                 * method getDynamicFields
                 *
                 * @return A hash map of all the dynamic fields keyed by entry group name.
                 */
                public HashMap getDynamicFields() {
                    // Returns the live map, so changes made through it alter this field's
                    // subtrees.
                    return _dynamicFields;
                } // getDynamicFields


                /**
                 * method hasDynamicFields
                 *
                 * @return
                 */
                public boolean hasDynamicFields() {
                    // False for a null map or an empty one.
                    return ((_dynamicFields != null) && (_dynamicFields.size() > 0));
                } // hasDynamicFields


                /**
                 * method getDatalogPathParticipant
                 *
                 * @return
                 */
                public int getDatalogPathParticipant() {
                    return _participantInDatalogPath;
                } // getDatalogPathParticipant

                /**
                 * method setLook
                 *
                 * @param look
                 */
                public void setLook(String look) {
                    _unitLook = look;
                } // setLook


                /**
                 * method getLook
                 *
                 * @return
                 */
                public String getLook() {
                    return _unitLook;
                } // getLook

                /**
                 * method setScript
                 *
                 * @param script
                 */
                public void setScript(String script) {
                    _unitScript = script;
                } // setScript


                /**
                 * method getScript
                 *
                 * @return
                 */
                public String getScript() {
                    return _unitScript;
                } // getScript


                /**
                 * method setSelectionListValues
                 *
                 * @param values
                 */
                public void setSelectionListValues(String[] values) {
                    _unitSelectionListValues = values;
                } // setSelectionListValues


                /**
                 * method getSelectionListValues
                 *
                 * @return
                 */
                public String[] getSelectionListValues() {
                    return _unitSelectionListValues;
                } // getSelectionListValues


                /**
                 * method setLabel
                 *
                 * @param label
                 */
                public void setLabel(String label) {
                    _unitLabel = label;
                } // setLabel


                /**
                 * method getLabel
                 *
                 * @return
                 */
                public String getLabel() {
                    return _unitLabel;
                } // getLabel


                /**
                 * method setMaxLength
                 *
                 * @param maxLength
                 */
                public void setMaxLength(int maxLength) {
                    _unitMaxLength = maxLength;
                } // setMaxLength


                /**
                 * method getMaxLength
                 *
                 * @return
                 */
                public int getMaxLength() {
                    return _unitMaxLength;
                } // getMaxLength


                /**
                 * method setDefaultValue
                 *
                 * @param defaultValue
                 */
                public void setDefaultValue(String defaultValue) {
                    _unitDefaultValue = defaultValue;
                } // setDefaultValue


                /**
                 * method getDefaultValue
                 *
                 * @return
                 */
                public String getDefaultValue() {
                    return _unitDefaultValue;
                } // getDefaultValue


                /**
                 * method setHidden
                 *
                 * @param hidden
                 */
                public void setHidden(boolean hidden) {
                    _unitHidden = hidden;
                } // setHidden


                /**
                 * method isHidden
                 *
                 * @return
                 */
                public boolean isHidden() {
                    return _unitHidden;
                } // isHidden


                /**
                 * method getClone
                 *
                 * @return
                 */
                public int getClone() {
                    return _unitCloned;
                } // getClone

                /**
                 * method setClone
                 *
                 * @param cloned
                 */
                public void setClone(int cloned) {
                    _unitCloned = cloned;
                } // setClone

                /**
                 * method getExtras
                 *
                 * @return
                 */
                public String getExtras() {
                    return _unitExtra;
                } // getExtras

                /**
                 * method setExtras
                 *
                 * @param extras
                 */
                public void setExtras(String extras) {
                    _unitExtra = extras;
                } // setExtras

                /**
                 * method isRequired
                 *
                 * @return
                 */
                public boolean isRequired() {
                    return _unitRequired;
                } // isRequired

                /**
                 * method setRequired
                 *
                 * @param required
                 */
                public void setRequired(boolean required) {
                    _unitRequired = required;
                } // setRequired

                /**
                 * method isShown
                 *
                 * @return
                 */
                public boolean isShown() {
                    return _unitShown;
                } // isShown


                /**
                 * method setShown
                 *
                 * @param shown
                 */
                public void setShown(boolean shown) {
                    _unitShown = shown;
                } // setShown


                /**
                 * method populateFieldDynamicFields
                 *
                 * @param parentField
                 * @param desination
                 * @param allowableEntryGroupsToOcupy
                 */
                private void populateFieldDynamicFields(Field parentField, ArrayList
                         desination, String[] allowableEntryGroupsToOcupy) {
                    // Requires the parent to be dynamic and to have attached subtrees; otherwise
                    // nothing is added.
                    if ((parentField != null) && parentField.isDynamic() && parentField.hasDynamicFields() && (desination != null)) {
                        // Groups are visited in HashMap order, which is unspecified, so the order
                        // of the flattened output between groups is unspecified too.
                        Iterator iterator = parentField.getDynamicFields().keySet().iterator();

                        for (; (iterator != null) && iterator.hasNext(); ) {
                            String possibleGroupName = (String) iterator.next();

                            if (possibleGroupName != null) {
                                MonitorGroup.Monitor.Field[] possibleFields = (MonitorGroup.Monitor.Field[]) parentField.getDynamicFields().get(
                                         possibleGroupName);

                                if (possibleFields != null) {
                                    // The loop condition includes the group test, so the walk
                                    // stops at the first field of a group whose entry group is not
                                    // allowed, and later fields of that group are not visited.
                                    for (int i = 0;
                                             (i < possibleFields.length) &&inEntryGroupSet(
                                                     allowableEntryGroupsToOcupy, possibleFields[i].getEntryGroupName());
                                            i++) {
                                        // The field is added as a copy, and the recursion below
                                        // walks that copy, so the flattened list shares no objects
                                        // with the template.
                                        MonitorGroup.Monitor.Field insertablePossibleField = (MonitorGroup.Monitor.Field) possibleFields[i].clone();
                                        desination.add(insertablePossibleField);
                                        // Depth-first: a field's descendants follow it directly.
                                        // With {g1: [a, b]} and a holding {g2: [c]}, both groups
                                        // allowed, the result is [a, c, b].
                                        populateFieldDynamicFields(insertablePossibleField, desination, allowableEntryGroupsToOcupy);
                                    }
                                }
                            }
                        }
                    }
                } // populateFieldDynamicFields


                /**
                 * method inEntryGroupSet
                 *
                 * @param set
                 * @param possibleEntryGroupName
                 * @return
                 */
                private boolean inEntryGroupSet(String[] set, String possibleEntryGroupName) {
                    // A null or empty set, or a field without a group name, is never in the set.
                    // Monitor-level fields, which carry no group name, never pass.
                    if((set != null) && (set.length > 0) && (possibleEntryGroupName != null)) {

                        for(int i = 0; i < set.length; i++) {
                            // The match ignores case but not padding: "Net" matches "net", while
                            // "net " does not.
                            if(( set[i] != null) && set[i].equalsIgnoreCase(possibleEntryGroupName))
                                return true;
                        }
                    }

                    return false;
                } // inEntryGroupSet

                /**
                 * method getAllDynamicFieldsFlatten If the field is has a dynamic
                 * property, one will access its fields via this method, The method returns
                 * an array of flatten fields which is travelled all the way down of the
                 * tree until meet the restriction specified by the String[] array, which
                 * restricts the tree from travelling down too far.
                 *
                 * @param allowableEntryGroupsToOcupy A set of entry group names, the
                 * 		allowable entry groups that are nested within a given GUI.
                 * @return a flatten set MonitorGroup.Monitor.Field[] which will not
                 * 		exceed in nesting the specified entry groups by the strings[] arrays,
                 * 		or null if there are none.
                 */
                public MonitorGroup.Monitor.Field[] getAllDynamicFieldsFlatten(String[] allowableEntryGroupsToOcupy) {
                    // Stays null when nothing passes, as the method's documentation states, rather
                    // than becoming an empty array.
                    MonitorGroup.Monitor.Field fields[] = null;
                    ArrayList fieldList = null;

                    // A field with no attached subtrees returns null at once.
                    if ((_dynamicFields != null) && !_dynamicFields.isEmpty() && (_dynamicFields.size() > 0)) {
                        Iterator iterator = _dynamicFields.keySet().iterator();

                        for (; (iterator != null) && iterator.hasNext(); ) {
                            String possibleGroupName = (String) iterator.next();

                            if (possibleGroupName != null) {
                                // Each value is a Field[] holding the clones attached during
                                // loading.
                                MonitorGroup.Monitor.Field[] possibleFields = (MonitorGroup.Monitor.Field[]) _dynamicFields.get(
                                         possibleGroupName);

                                if (possibleFields != null) {
                                    // Created lazily, so a map whose entries are all null leaves
                                    // the list null.
                                    if (fieldList == null) {
                                        fieldList = new ArrayList();
                                    }

                                    // As in populateFieldDynamicFields, the first field outside
                                    // the allowed groups ends the walk over that group's fields.
                                    for (int i = 0; (i < possibleFields.length) && inEntryGroupSet(allowableEntryGroupsToOcupy, possibleFields[i].getEntryGroupName());
                                            i++) {
                                        // Copies go into the result, so callers can edit them
                                        // freely.
                                        MonitorGroup.Monitor.Field insertablePossibleField = (MonitorGroup.Monitor.Field) possibleFields[i].clone();
                                        fieldList.add(insertablePossibleField);
                                        // Adds the allowed descendants of this copy directly after
                                        // it, depth-first.
                                        populateFieldDynamicFields(insertablePossibleField, fieldList, allowableEntryGroupsToOcupy);
                                    }
                                }
                            }

                            // Rebuilt after each group so the array always reflects everything
                            // collected so far; the final value covers all groups.
                            if ((fieldList != null) && (fieldList.size() > 0)) {
                                fields = (MonitorGroup.Monitor.Field[]) fieldList.toArray(new MonitorGroup.Monitor.Field[fieldList.size()]);
                            }
                        } // for(Iterator iterator...
                    } // top most if

                    return fields;
                } // getAllDynamicFieldsFlatten

                /**
                 * method isInTransax
                 *
                 * @return
                 */
                public boolean isInTransax() {
                    return _unitTransaxMode;
                }

                /**
                 * method setTansaxMode
                 *
                 * @param trans
                 */
                public void setTansaxMode(boolean trans) {
                    _unitTransaxMode = trans;
                } // setTansaxMode

                /**
                 * method getName [long name]
                 *
                 * @return
                 */
                public String getName() {
                    return _unitName;
                } // getName [with the identifier tag]

                /**
                 * method setName [long name]
                 *
                 * @param name
                 */
                public void setName(String name) {
                    _unitName = name;
                } // setName [long name]


                /**
                 * method getShortName
                 *
                 * @return
                 */
                public String getShortName() {
                    return _unitShortName;
                } // getShortName

                /**
                 * method setShortName
                 *
                 * @param name
                 */
                public void setShortName(String name) {
                    _unitShortName = name;
                } // setShortName

                /**
                 * method getValue
                 *
                 * @return
                 */
                public String getValue() {
                    return _unitValue;
                } // getValue

                /**
                 * method setValue
                 *
                 * @param value
                 */
                public void setValue(String value) {
                    _unitValue = value;
                } // setValue

                /**
                 * method setType
                 *
                 * @param type
                 */
                public void setType(String type) {
                    _unitType = type;
                } // setType


                /**
                 * method getType
                 *
                 * @return
                 */
                public String getType() {
                    return _unitType;
                } // getType


                /**
                 * method getWrappedPrimitiveType
                 *
                 * @return
                 */
                public Object getWrappedPrimitiveType() {
                    // Converts the value according to the type name, ignoring case and padding.
                    // For example, type " Integer" with value "42" gives Integer 42. A null type
                    // throws NullPointerException from trim.
                    Object clazz = null;

                    if (_unitType.trim().equalsIgnoreCase("integer")) {
                        // Integer.valueOf throws NumberFormatException for a non-numeric or null
                        // value, for example "4.2".
                        clazz = Integer.valueOf(_unitValue);
                    } else if (_unitType.trim().equalsIgnoreCase("boolean")) {
                        // Boolean.valueOf never throws: any value other than "true" in some case,
                        // including null, gives false.
                        clazz = Boolean.valueOf(_unitValue);
                    } else if (_unitType.trim().equalsIgnoreCase("double")) {
                        // Double.valueOf accepts "4.2" or "1e3"; a null value throws
                        // NullPointerException.
                        clazz = Double.valueOf(_unitValue);
                    } else if (_unitType.trim().equalsIgnoreCase("string")) {
                        clazz = _unitValue;
                    } else if (_unitType.trim().equalsIgnoreCase("float")) {
                        clazz = Float.valueOf(_unitValue);
                    } else if (_unitType.trim().equalsIgnoreCase("long")) {
                        clazz = Long.valueOf(_unitValue);
                    } else if (_unitType.trim().equalsIgnoreCase("short")) {
                        clazz = Short.valueOf(_unitValue);
                    } else {
                        // Any other type name, "date" for example, returns the value string
                        // unchanged, as "string" does.
                        clazz = _unitValue;
                    }

                    return clazz;
                } // getWrappedPrimitiveType


                /**
                 * method setDynamicFields
                 *
                 * @param groupName
                 * @param field
                 */
                public void setDynamicFields(String groupName, Object field) {
                    // The map is created on first use, so fields without references keep a null
                    // map and report false from hasDynamicFields.
                    if (_dynamicFields == null) {
                        _dynamicFields = new HashMap();
                    }

                    // A second call with the same group name replaces the earlier subtree. The
                    // value must be a Field[], since clone and the flatten methods cast to it.
                    _dynamicFields.put(groupName, field);
                } // setDynamicFields


                /**
                 * method setDynamicHashMap
                 *
                 * @param dynamicMap
                 */
                protected void setDynamicHashMap(HashMap dynamicMap) {
                    // Replaces the whole map by reference; clone uses it to install its freshly
                    // copied map.
                    _dynamicFields = dynamicMap;
                } // setDynamicHashMap


                /**
                 * method clone Create a cloning deep-dived copy
                 *
                 * @return Returns a deep-dived clone copy for this object
                 */
                public Object clone() {
                    MonitorGroup.Monitor.Field field = null;

                    try {
                        // Object.clone copies every field shallowly first. The steps below then
                        // give the copy its own arrays and its own dynamic map.
                        field = (MonitorGroup.Monitor.Field) super.clone();

                        // entry label
                        field._entryGroupName = _entryGroupName;
                        field._entryLabel = _entryLabel;

                        // Create string arrays
                        if (_guiElementGroupName != null) {
                            // A new array keeps later changes to either field's group names from
                            // reaching the other; the strings themselves are immutable and are
                            // shared.
                            field._guiElementGroupName = new String[_guiElementGroupName.length];

                            for (int i = 0; i < _guiElementGroupName.length; i++) {
                                field._guiElementGroupName[i] = _guiElementGroupName[i];
                            }
                        }

                        field._isStaticPositionedDynamicRefference = _isStaticPositionedDynamicRefference;
                        field._participantInDatalogPath = _participantInDatalogPath;
                        field._unitCloned = _unitCloned;
                        field._unitDefaultValue = _unitDefaultValue;
                        field._unitExtra = _unitExtra;
                        field._unitHidden = _unitHidden;
                        field._unitLabel = _unitLabel;
                        field._unitLook = _unitLook;
                        field._unitMaxLength = _unitMaxLength;
                        field._unitName = _unitName;
                        field._unitRequired = _unitRequired;

                        // Selection list
                        if (_unitSelectionListValues != null) {
                            // The selection list is copied the same way, so editing one field's
                            // list leaves the other's unchanged.
                            field._unitSelectionListValues = new String[_unitSelectionListValues.length];

                            for (int i = 0; i < _unitSelectionListValues.length; i++) {
                                field._unitSelectionListValues[i] = _unitSelectionListValues[i];
                            }
                        }

                        field._unitShortName = _unitShortName;
                        field._unitShown = _unitShown;
                        field._unitTransaxMode = _unitTransaxMode;
                        field._unitType = _unitType;
                        field._unitValue = _unitValue;

                        // Duplicate the dynamic fields hash map
                        if ((_dynamicFields != null) && (_dynamicFields.size() > 0)) {
                            // A new map replaces the shallow copy's reference, so adding or
                            // replacing subtrees on the copy leaves the original alone.
                            HashMap map = new HashMap();

                            if (map != null) {
                                Iterator iterator = _dynamicFields.keySet().iterator();

                                for (; (iterator != null) && iterator.hasNext(); ) {
                                    String groupName = (String) iterator.next();

                                    if (groupName != null) {
                                        // Each value is cast to Field[]; any other value type
                                        // would throw ClassCastException here.
                                        Field[] fields = (Field[]) _dynamicFields.get(groupName);

                                        if (fields != null) {
                                            Field[] cloneableFields = new Field[fields.length];

                                            for (int i = 0; i < cloneableFields.length; i++) {
                                                // Recursive: every nested field is cloned, copying
                                                // the whole subtree down to its leaves.
                                                cloneableFields[i] = (MonitorGroup.Monitor.Field) fields[i].clone();
                                            }

                                            map.put(groupName, cloneableFields);
                                        }
                                    }
                                }
                            }

                            // Only a non-empty new map is installed; otherwise the copy keeps the
                            // map reference that super.clone copied.
                            if ((map != null) && (map.size() > 0)) {
                                field.setDynamicHashMap(map);
                            }
                        }

                        return field;
                    } catch (CloneNotSupportedException cns) {}

                    // Field implements Cloneable, so Object.clone does not throw here and this
                    // line is not reached in practice.
                    return null;
                } // clone

                /**
                 * method toString
                 *
                 * @return
                 */
                public String toString() {
                    // Prints only name, value, type and required; labels, flags and dynamic
                    // subtrees are left out.
                    StringBuffer sb = new StringBuffer();

                    sb.append("=========================================================\n");
                    sb.append("OBJECT => GUITemplateGenesis.MonitorGroup.Monitor.Field  \n");
                    sb.append("---------------------------------------------------------\n");
                    sb.append("Name     => " + _unitName + "\n");
                    sb.append("Value    => " + _unitValue + "\n");
                    sb.append("Type     => " + _unitType + "\n");
                    sb.append("Required => " + _unitRequired + "\n");
                    sb.append("=========================================================\n\n");

                    return sb.toString();
                } // toString
            } // class Field
        } // class Monitor


        /**
         *
         * The EntryGroup class is the group class for the Entry class.
         *
         */
        public static final class EntryGroup implements Serializable {
            /**
             * The group name as written in the XML. Every field of this group carries it as its
             * entry group name.
             */
            private String _groupName = null;
            /**
             * Maps field keys, built as in Monitor, to the group's template fields. These are the
             * fields that dynamic references clone.
             */
            private Hashtable entryGroupFieldStore = null;
            /**
             * Field keys in creation order, which fixes the order in which clones appear in
             * referencing fields.
             */
            private String[] entryGroupFieldTitles = null;
            private GUITemplateXML.MonitorGroup.EntryGroup entryGroupXML = null;
            private GUITemplateXML.MonitorGroup.Monitor.Entry[] entryXml = null;
            private GUITemplateXML.MonitorGroup.Monitor.Entry.GUI[] guiXml = null;

            /**
             * Public, unlike the Monitor and Field constructors; the store exists before
             * populateFields writes into it.
             */
            public EntryGroup(GUITemplateXML.MonitorGroup.EntryGroup entryGroup) {
                this.entryGroupFieldStore = new Hashtable();
                this.entryGroupXML = entryGroup;
                this.entryGroupXML = entryGroup;
                entryGroupFieldStore = new Hashtable();
                // Taken from the XML without normalizing; the enclosing group's store key is the
                // trimmed, lower-cased form.
                _groupName = entryGroup.getName();
                // Builds the fields; dynamic references inside them are resolved later by the
                // enclosing group's recurseFields.
                populateFields();
            } // EntryGroup


            /**
             * method getGroupName
             *
             * @return
             */
            public String getGroupName() {
                return _groupName;
            } // getGroupName


            /**
             * method populateFields
             *
             */
            private void populateFields() {
                // Holds the key of the field being created; each new field gets a freshly built
                // key.
                String fieldName = "";
                ArrayList fieldTitles = new ArrayList();

                if (this.entryGroupXML != null) {
                        /// Getting ALL entries under one entry-group
                    entryXml = null;
                    // All entries of this entry group, in XML order.
                    entryXml = entryGroupXML.getAllEntries();

                    if (entryXml != null) {
                        for (int i = 0; i < entryXml.length; i++) {
                            if (entryXml[i] != null) {
                                    /// GUIS under the Entries
                                guiXml = null;
                                // GUIs of this entry; a null result is logged and the entry yields
                                // no field.
                                guiXml = entryXml[i].getAllGUIs();

                                    /// populating values
                                String entryName = entryXml[i].getEntryName();
                                // Same clone rules as Monitor: 0 gives one field with index 0, n
                                // gives n numbered fields, and a negative value gives none.
                                int entryClone = entryXml[i].getEntryClone();
                                String entryTitle = entryXml[i].getEntryTitle();

                                if (guiXml == null) {
                                    UtilityErrorlog.Add("Cannot get all GUIs for entry " + entryName, 0);
                                } else {
                                    // Declared once per entry, so an element missing from a GUI
                                    // keeps the value read for an earlier GUI of the same entry;
                                    // type, default value, script, hidden, selection values and
                                    // group names all behave this way.
                                    String guiName = null, guiLook = null, type = null, value = null, label = null, defaultValue = null;
                                    String[] values = null, groupNames = null;
                                    // Every field of this group is tagged with the group's name,
                                    // which the allowed-group filter of getAllDynamicFieldsFlatten
                                    // relies on.
                                    String groupName = _groupName;
                                    int maxLength = 1024, datalogPathRequirement = -1;
                                    boolean required = true, shown = false, inTransax = true, hidden = false;
                                    String guiExtraValue = null, script = null;

                                    // Null GUIs are skipped and the loop continues, so later GUIs
                                    // of the same entry still become fields.
                                    for (int j = 0; j < guiXml.length; j++) {
                                        if (guiXml[j] != null) {
                                            guiLook = guiXml[j].getGUILook();

                                            guiName = guiXml[j].getGUIName();

                                            // Get type
                                            GUITemplateXML.MonitorGroup.Monitor.Entry.GUI.GUIElement element =
                                                    guiXml[j].getGUIElementByName("type");

                                            if (element != null) {
                                                type = element.getValue();
                                            }

                                            // Get value
                                            element = guiXml[j].getGUIElementByName("value");

                                            // Get the value and default value
                                            required = guiXml[j].isRequired();
                                            shown = guiXml[j].isShown();
                                            inTransax = guiXml[j].isInTransax();
                                            datalogPathRequirement = guiXml[j].getDatalogPathRequirement();
                                            guiExtraValue = guiXml[j].getGUIExtraValue();

                                            // Get Label
                                            element = guiXml[j].getGUIElementByName("label");

                                            // A present label replaces the one carried over from
                                            // the previous GUI of this entry.
                                            if (element != null) {
                                                label = element.getValue();
                                            }

                                            // For cloned entries it is replaced by a numbered
                                            // label for each copy below.
                                            String usedLabel = label;

                                            element = guiXml[j].getGUIElementByName("defaultValue");

                                            if (element != null) {
                                                // The initial value is the default value, as in
                                                // Monitor.
                                                defaultValue = element.getValue();
                                                value = defaultValue;
                                            }

                                            // Get Hidden
                                            element = guiXml[j].getGUIElementByName("hidden");

                                            if (element != null) {
                                                String sVal = element.getValue();

                                                if (sVal != null) {
                                                    // Only "true" in any case sets hidden; once set, it
                                                    // stays set for the following GUIs of this entry
                                                    // that have no hidden element.
                                                    hidden = Boolean.valueOf(sVal.trim()).booleanValue();
                                                }
                                            }

                                            // get Script
                                            element = guiXml[j].getGUIElementByName("script");

                                            if (element != null) {
                                                script = element.getValue();
                                            }

                                            // Get value's values as selection list
                                            GUITemplateXML.MonitorGroup.Monitor.Entry.GUI.GUIElement[] elements =
                                                    guiXml[j].getGUIElementsStartsByName("value");

                                            // When a GUI has no value elements, the previous GUI's
                                            // selection list and group names stay in these
                                            // variables and go to this field as well.
                                            if (elements != null) {
                                                values = new String[elements.length];
                                                groupNames = null;

                                                ArrayList groupNamesArray = new ArrayList();

                                                for (int k = 0; k < elements.length; k++) {
                                                    values[k] = elements[k].getValue();

                                                    if ((elements[k] != null) && (elements[k].getGroupName() != null) &&
                                                            !elements[k].getGroupName().trim().equals("")) {
                                                        // Only non-blank group attributes are kept; their
                                                        // presence makes the field dynamic, so recurseFields
                                                        // will follow it.
                                                        groupNamesArray.add(elements[k].getGroupName());
                                                    }
                                                }

                                                // Set group name here
                                                if ((groupNamesArray != null) && (groupNamesArray.size() > 0)) {
                                                    groupNames =
                                                            (String[]) groupNamesArray.toArray(new String[groupNamesArray.size()]);
                                                }
                                            }

                                            try {
                                                    // Get max length here
                                                element = null;
                                                element = guiXml[j].getGUIElementByName("maxlength");

                                                if (element != null) {
                                                    // A value that does not parse falls back to 1024. A
                                                    // missing element keeps the max length of the
                                                    // previous GUI of this entry.
                                                    maxLength = Integer.parseInt(new String(element.getValue()));
                                                }
                                            } catch (NumberFormatException nfe) {
                                                // Resets the limit after a parse failure so that
                                                // this field is still created.
                                                maxLength = 1024;
                                            }

                                            // A single entry's key ends in _0, as in Monitor. For
                                            // example, entry "Addr" with GUI "Ip" becomes
                                            // "addr_ip_0".
                                            if (entryClone == 0) {
                                                    // No clones(zero) - Dont change a thing!
                                                fieldName = new StringBuffer().append(entryName).append("_").append(
                                                        guiName).append("_").append(0).toString().
                                                        toLowerCase();

                                                // Unlike monitor fields, these carry the group name.
                                                // A single entry passes label directly, which holds
                                                // the same value as usedLabel here.
                                                entryGroupFieldStore.put(fieldName,
                                                                         new Monitor.Field(fieldName, entryName, type,
                                                        value, required, shown, inTransax, entryClone,
                                                        guiExtraValue, label, maxLength,
                                                        defaultValue, hidden, values, guiLook, script, datalogPathRequirement, groupNames, null, entryTitle, groupName));
                                                fieldTitles.add(fieldName);
                                            } else if (entryClone > 0) {
                                                    // One or more clones, number the field name and the label of each clone.
                                                for (int k = 0; k < entryClone; k++) {
                                                    fieldName = new StringBuffer().append(entryName).append("_").append(
                                                            guiName).append("_").append(k).toString().
                                                            toLowerCase();

                                                    // Each copy gets its own label from
                                                    // GUITemplateUtility.numberAnEntryBeforeBraket,
                                                    // given the shared label, the index and the count.
                                                    usedLabel =
                                                            GUITemplateUtility.numberAnEntryBeforeBraket(label, k, entryClone);
                                                    // The clone count is above 0, so these copies keep
                                                    // the default shown, in-transaction and datalog
                                                    // values.
                                                    entryGroupFieldStore.put(fieldName,
                                                                             new Monitor.Field(fieldName, entryName, type,
                                                            value, required, shown, inTransax,
                                                            entryClone, guiExtraValue, usedLabel,
                                                            maxLength, defaultValue, hidden,
                                                            values, guiLook, script, datalogPathRequirement, groupNames, null, entryTitle, groupName));
                                                    fieldTitles.add(fieldName);
                                                }
                                            }
                                        }
                                    } // for j value::data
                                }
                            } // if-format checking

                        } // for i value::data

                    } // if entries of this entry group

                } // top most if

                // Converts the keys collected in creation order into the titles array; with
                // nothing found, the array is empty.
                entryGroupFieldTitles = new String[fieldTitles.size()];

                for (int i = 0; i < fieldTitles.size(); i++) {
                    entryGroupFieldTitles[i] = (String) fieldTitles.get(i);
                }

                fieldTitles = null;
            } // populateFields

            /**
             * method getAllFieldsCloned
             *
             * @return
             */
            public MonitorGroup.Monitor.Field[] getAllFieldsCloned() {
                // Deep copies in title order, or in Hashtable order when no titles exist; the
                // nested dynamic subtrees are copied too.
                MonitorGroup.Monitor.Field fields[] = null;
                int i = 0;

                if (entryGroupFieldStore != null) {
                    if (entryGroupFieldTitles != null) {
                        fields = new MonitorGroup.Monitor.Field[entryGroupFieldTitles.length];

                        for (int j = 0; j < entryGroupFieldTitles.length; j++) {
                            MonitorGroup.Monitor.Field field = (MonitorGroup.Monitor.Field) entryGroupFieldStore.get(entryGroupFieldTitles[j]);
                            // The clone includes any subtree that recurseFields attached, so
                            // callers get the full resolved tree.
                            fields[j] = (MonitorGroup.Monitor.Field) field.clone();
                        }
                    } else {
                        fields = new MonitorGroup.Monitor.Field[entryGroupFieldStore.size()];

                        for (Enumeration e = entryGroupFieldStore.elements(); e.hasMoreElements(); ) {
                            MonitorGroup.Monitor.Field field = (MonitorGroup.Monitor.Field) e.nextElement();
                            fields[i++] = (MonitorGroup.Monitor.Field) field.clone();
                        }
                    }
                }

                return fields;
            } // getAllFieldsCloned

            /**
             * method getAllFieldsRefferenced
             *
             * @return
             */
            private MonitorGroup.Monitor.Field[] getAllFieldsRefferenced() {
                // Returns the stored fields. Private, but the enclosing MonitorGroup uses it both
                // to attach subtrees in place and as the source of clones.
                MonitorGroup.Monitor.Field fields[] = null;
                int i = 0;

                if (entryGroupFieldStore != null) {
                    if (entryGroupFieldTitles != null) {
                        fields = new MonitorGroup.Monitor.Field[entryGroupFieldTitles.length];

                        for (int j = 0; j < entryGroupFieldTitles.length; j++) {
                            MonitorGroup.Monitor.Field field = (MonitorGroup.Monitor.Field) entryGroupFieldStore.get(entryGroupFieldTitles[j]);
                            // Same objects as in the store, so recurseFields changes these
                            // templates directly.
                            fields[j] = field;
                        }
                    } else {
                        fields = new MonitorGroup.Monitor.Field[entryGroupFieldStore.size()];

                        for (Enumeration e = entryGroupFieldStore.elements(); e.hasMoreElements(); ) {
                            MonitorGroup.Monitor.Field field = (MonitorGroup.Monitor.Field) e.nextElement();
                            fields[i++] = field;
                        }
                    }
                }

                return fields;
            } // getAllFieldsRefferenced

            /**
             * method getFieldByName
             *
             * @param name
             * @return
             */
            public MonitorGroup.Monitor.Field getFieldByName(String name) {
                // Exact lookup by lower-case key.
                return ((MonitorGroup.Monitor.Field) entryGroupFieldStore.get(name));
            }


            /**
             * method getFieldByIndex
             *
             * @param index
             * @return
             */
            public MonitorGroup.Monitor.Field getFieldByIndex(int index) {
                // The index is bounded by the store size and mapped through the titles in creation
                // order.
                if((entryGroupFieldStore != null) && (entryGroupFieldTitles != null) && (index >=0 && index < entryGroupFieldStore.size()))
                    return ((MonitorGroup.Monitor.Field)entryGroupFieldStore.get(entryGroupFieldTitles[index]));

                return null;
            } // getFieldByIndex


            /**
             * method getFieldCount
             *
             * @return
             */
            public int getFieldCount() {
                // Counts distinct keys in the store.
                return ((entryGroupFieldStore != null) ? entryGroupFieldStore.size() : 0);
            }


            /**
             * method exists
             *
             * @param name
             * @return
             */
            public boolean exists(String name) {
                // Case-sensitive scan over the keys; lower-case names are required.
                if(entryGroupFieldStore != null && entryGroupFieldTitles != null) {
                    for(int i = 0; i < entryGroupFieldTitles.length; i++) {
                        if(entryGroupFieldTitles[i].equals(name))
                            return true;
                    }
                }

                return false;
            }

            /**
             * method isFieldStoreEmpty
             *
             * @return
             */
            public boolean isFieldStoreEmpty() {
                // True when the store is null or empty.
                return (entryGroupFieldStore != null && entryGroupFieldStore.size() > 0) ? false : true;
            }


            /**
             * method getFieldTitles
             *
             * @return
             */
            public String[] getFieldTitles() {
                // Returns the internal array itself.
                return entryGroupFieldTitles;
            } // getFieldTitles


            /**
             * method rePopulateFieldTitles
             *
             */
            public void rePopulateFieldTitles() {
                if (entryGroupFieldStore != null) {
                    // Rebuilds the titles in Hashtable key order, which changes the order in which
                    // clones are later handed to referencing fields.
                    entryGroupFieldTitles = new String[entryGroupFieldStore.size()];
                    System.arraycopy(
                            entryGroupFieldStore.keySet().toArray(), 0, entryGroupFieldTitles, 0,
                            entryGroupFieldStore.size());
                    entryGroupFieldTitles = GUITemplateUtility.toLowerArrayString(entryGroupFieldTitles);
                }
            } // rePopulateFieldTitles

            /**
             * method toString
             *
             * @return
             */
            public String toString() {
                // Prints the group name and its field keys; the fields themselves are not printed.
                StringBuffer sb = new StringBuffer();

                sb.append("======================================================\n");
                sb.append("OBJECT => GUITemplateGenesis.MonitorGroup.EntryGroup  \n");
                sb.append("------------------------------------------------------\n");
                sb.append("entryGroupName => " + _groupName + "\n");
                sb.append("------------------------------------------------------\n");

                if (entryGroupFieldTitles != null) {
                    for (int i = 0; i < entryGroupFieldTitles.length; i++) {
                        sb.append(
                                "monitorFieldTitles[" + i + "] => " + entryGroupFieldTitles[i] + '\n');
                    }
                } else {
                    sb.append("The entryGroupFieldTitles string array is NULL!!!\n");
                }

                sb.append("==================================================\n\n");

                return sb.toString();
            } // toString
        } // class EntryGroup
    } // class MonitorGroup
} // class GUITemplateGenesis
