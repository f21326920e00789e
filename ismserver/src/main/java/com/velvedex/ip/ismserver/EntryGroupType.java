/*
 * Collects the entry group types chosen for a dynamic monitor and builds an inner EntryGroup that
 * holds that monitor's dynamic template fields, whose values are then filled in from a web request
 * or from a profile's XML. The types arrive through one of three constructors: a plain array, an
 * InputString from the web, or a profile Element. Next, createEntryGroupTypeObject builds the
 * EntryGroup from _entryGroupTypes, and setEntryGroupTypeFieldsFromWEBRequest or
 * populateEntryGroupEntries copies values into its fields. EntryGroup keeps a table from
 * lower-cased field title to Field plus an ordered title array, and looks every field up by
 * trimmed, lower-cased name. Because EntryGroup is an inner class, its toString and
 * getStrictFieldNamesValues read the enclosing object's fProfileName and _entryGroupTypes.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

import org.w3c.dom.Element;

/**
 *
 * This class aims at getting the entries that construct a dynamic monitor.
 * It follows the same model as the one used for Saa Probes.
 * Things may change internally.
 * @see InputString
 */
public final class EntryGroupType implements Cloneable, Serializable {

    public static final String ENTRY_GROUP_TAG_HTML_LOCATION = "EntryGroupTag";
    public final String _entryGroupMonitorName = null;
    /**
     * Validation data that only the setters and getters below touch; each array is stored by
     * reference as passed and is never copied.
     */
    private String[] fieldsNamesToCheck;
    private String[] fieldsToCheck;
    private int[] fieldsTypesToCheck;
    /**
     * Kept only when the web-request constructor accepts the request's action;
     * setEntryGroupTypeFieldsFromWEBRequest does nothing while this is null.
     */
    private InputString fInputString;
    public final String[] _entryGroupsSupported = null;
    public static final String SELECTION_LIST_ENTRY_GROUP_TYPE_PREFIX = "EntryGroupType";
    /**
     * Names of the entry group types the EntryGroup is built for; null means none are set, and
     * createEntryGroupTypeObject turns an empty array into null.
     */
    private String[] _entryGroupTypes = null;
    private String fProfileName = null;
    /**
     * Null until createEntryGroupTypeObject or getEntryGroupTypesRequired(String) builds it; while
     * it is null, most outer getters return null.
     */
    public EntryGroup _entryGroupObject = null;
    /**
     * Set only by the profile Element constructor; populateEntryGroupEntries iterates it, so that
     * method needs an object built by that constructor.
     */
    private Element[] aEntryGroupTypeElement = null;
    /**
     * Static table shared by all instances; it is loaded by the static block when the class
     * initializes and reloaded on every call to populateMainEntryGroupTitles.
     */
    public static Hashtable ALL_ENTRY_GROUP_MAIN_TITLES = null;
    /**
     * Used to form the "<monitor>_group" names under which the template and the default groups are
     * looked up.
     */
    private String _monitorName = null;

    static {
        // Runs once at class initialization, so GUITemplateUtility must already be able to supply
        // the titles when this class is first used.
        populateMainEntryGroupTitles();
    }

    /**
     * Checks whether every configured type appears somewhere in the given String[], using
     * case-sensitive matching, so it is a subset test. Types {"a","b"} against {"b","a","c"} give
     * true, and against {"a"} give false because "b" is not found. The result is false when no
     * types are set or o is not a String[], including another EntryGroupType. An empty argument
     * array leaves result true, because the inner loop never runs.
     */
    public boolean equals(Object o) {
        boolean result = true;
        if (_entryGroupTypes != null) {
            if (o instanceof String[]) {
                String[] aEntryGroup = (String[]) o;
                for (int i = 0; i < _entryGroupTypes.length; i++) {
                    // Reset for each type so that a match found for the previous type cannot carry
                    // over into this one.
                    result = true;
                    for (int j = 0; j < aEntryGroup.length; j++) {
                        result = _entryGroupTypes[i].equals(aEntryGroup[j]);
                        if (result) {
                            break;
                        }
                    }
                    // Stops at the first configured type with no match, so the result stays false.
                    if (!result) {
                        break;
                    }
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Stores the array as given; a null array is logged at level 2 and leaves the types null, so
     * no EntryGroup can be created later.
     */
    public EntryGroupType(String monitorName, String[] entryGroup) {
        _monitorName = monitorName;
        if (!setEntryGroupTypes(entryGroup)) {
            UtilityErrorlog.Add("Error in" + " the Dynamic EntryGroup Type instantiation as this group " + entryGroup + " is not supported yet." + "", 2);
            _entryGroupTypes = null;
        }
    }

    /**
     * Joins the types with commas and no spaces, for log messages; {"a","b"} gives "a,b", and a
     * null or empty array gives "".
     */
    private String printArray(String[] entryGroupTypes) {
        StringBuffer result = new StringBuffer();
        int j = 0;
        for (; (entryGroupTypes != null) && (j < entryGroupTypes.length); j++) {
            result.append(entryGroupTypes[j]);
            if (j != entryGroupTypes.length - 1) {
                result.append(",");
            }
        }
        return result.toString();
    }

    /** Constructor used when the input data come from the web. Probably, in this case,
     * the selection lists have been activated in the web browser. 
     * @param inString Represents a class that deals with strings read from the web server.
     * @param profileName The profile name.
     */
    public EntryGroupType(InputString inString, String profileName) {
        // The monitor name is taken from the request even when every later step is skipped.
        _monitorName = inString.getMonitor();
        String[] entryGroupTypes = inString.getAllEntryGroupTypes();
        // With no types in the request nothing else is set, so fProfileName and fInputString stay
        // null.
        if (entryGroupTypes != null) {
            fProfileName = profileName;
            // Proceeds only for a monitor that GUITemplateUtility reports as dynamic, looked up by
            // the request's "Monitor" value.
            if (GUITemplateUtility.containsDynamicMonitor(inString.getValue("Monitor"))) {
                // Only these action codes keep the request and fill the fields; any other action
                // leaves the types unset and the EntryGroup unbuilt.
                if (inString.getAction() == 13 || inString.getAction() == 12 || inString.getAction() == 37 || inString.getAction() == 44 || inString.getAction() == 54 || inString.getAction() == 43 || inString.getAction() == 45 || inString.getAction() == 15 || inString.getAction() == 14 || inString.getAction() == 16 ||
                        inString.getAction() == 38) {
                    // Must be set before setEntryGroupTypeFieldsFromWEBRequest runs, because that
                    // method returns at once while fInputString is null.
                    fInputString = inString;
                    UtilityErrorlog.Add("Trying to create a new entry group with type(s) " + printArray(inString.getAllEntryGroupTypes()) + " !", 0);
                    // first, set up the entry group types requested
                    if (!setEntryGroupTypes(inString.getAllEntryGroupTypes())) {
                        // The failure is only logged; the field filling that follows then does
                        // nothing, because _entryGroupTypes is null.
                        UtilityErrorlog.Add("Cannot get the Dynamic EntryGroupType request from profile " + fProfileName + " with types(s) " + printArray(inString.getAllEntryGroupTypes()), 3);
                    }
                    // create the entry group object and set its fields
                    setEntryGroupTypeFieldsFromWEBRequest();
                } else if (GUITemplateUtility.containsDynamicMonitor(inString.getValue("Monitor")) && inString.getAction() == 14) {
                    if (!setEntryGroupTypes(inString.getAllEntryGroupTypes())) {
                        UtilityErrorlog.Add("Cannot get the Dynamic EntryGroupType request from profile " + fProfileName, 3);
                    }
                }
            }
        }
    }

    /**
     * super.clone already copies every field reference, so the explicit assignments keep the same
     * arrays, Element array and InputString shared with the original. Only _entryGroupObject gets
     * its own object, through EntryGroup.clone. That copy keeps its enclosing-instance reference
     * to the original EntryGroupType, so its toString still reports the original's profile name
     * and types.
     */
    public Object clone() {
        Object result = null;
        try {
            EntryGroupType eGTypeOriginal = (EntryGroupType) super.clone();
            eGTypeOriginal.fieldsNamesToCheck = fieldsNamesToCheck;
            eGTypeOriginal.fieldsToCheck = fieldsToCheck;
            eGTypeOriginal.fieldsTypesToCheck = fieldsTypesToCheck;
            eGTypeOriginal.fInputString = fInputString;
            eGTypeOriginal._entryGroupTypes = _entryGroupTypes;
            eGTypeOriginal.fProfileName = fProfileName;
            eGTypeOriginal.aEntryGroupTypeElement = aEntryGroupTypeElement;
            result = eGTypeOriginal;
            if (_entryGroupObject != null) {
                eGTypeOriginal._entryGroupObject = (EntryGroup) _entryGroupObject.clone();
            }
        } catch (CloneNotSupportedException cns) {
            // On failure the error is logged and the caller receives null instead of an exception.
            UtilityErrorlog.Add("CANNOT clone DYNAMIC EntryGroup Type Object: " + cns, 0);
            result = null;
        }
        return result;
    }

    /** Constructor used when reading the profile's document.
     * @param entryGroupTypeElement The profile document.
     * @param profileName The profile name.
     */
    public EntryGroupType(Element entryGroupTypeElement, String profileName, String monitorName) {
        // For monitor "saa", in any letter case, it reads the <probe> elements and their
        // "probetype" attribute; for any other monitor it reads the <entrygroup> elements and
        // their "type" attribute. For example, two <probe> elements yield two GUI titles, which
        // are converted to internal names under the group "saa_group".
        _monitorName = monitorName;
        String key = "type";
        String monitorEntryGroupName = key;
        String entryGroup = "entrygroup";
        if (monitorName.equalsIgnoreCase("saa")) {
            entryGroup = "probe";
            monitorEntryGroupName = "probetype";
        }
        aEntryGroupTypeElement = UtilityXML.GetElementsByTagName(entryGroupTypeElement, entryGroup);
        // One slot per element, so the GUI titles keep the same order as the elements in the
        // profile.
        String[] guiNameEntryGroupTypes = new String[aEntryGroupTypeElement.length];
        for (int i = 0; (guiNameEntryGroupTypes != null) && (i < guiNameEntryGroupTypes.length); i++) {
            guiNameEntryGroupTypes[i] = UtilityXML.GetAttributeValue(aEntryGroupTypeElement[i], monitorEntryGroupName);
        }
        // finally, convert the gui name of entry group type to a string format that we understand
        String[] entryGroupTypes = GUITemplateUtility.convertEntryGroupTitles2Names(monitorName + "_group", guiNameEntryGroupTypes);
        // The profile name is stored only when conversion yields a non-null array;
        // aEntryGroupTypeElement stays set in either case.
        if (setEntryGroupTypes(entryGroupTypes)) {
            UtilityErrorlog.Add("Dynamic Entry Group Type set to [" + printArray(entryGroupTypes) + "]", 0);
            this.fProfileName = profileName;
        } else {
            UtilityErrorlog.Add("Error in the Dynamic EntryGroup Type instantiation as this entry group " + entryGroupTypes + " is not supported yet." + "", 2);
            _entryGroupTypes = null;
        }
    }

    /**
     * Returns the default types for "<monitor>_group" together with their dependent groups, as
     * supplied by GUITemplateUtility; the result may be null.
     */
    public static String[] getDefaultEntryGroup(String monitorName) {
        String[] result = null;
        String monitorGroupName = monitorName + "_group";
        result = GUITemplateUtility.findDefaultEntryGroupOfAMonitorGroupWithItsEntryGroupDependecies(monitorGroupName);
        return result;
    }

    /**
     * Replaces the shared static table, so every instance sees the new titles at once.
     */
    public static void populateMainEntryGroupTitles() {
        ALL_ENTRY_GROUP_MAIN_TITLES = GUITemplateUtility.getAllEntryGroupMainTitles();
    }

    /**
     * Needs both the stored request and non-null types. It builds a fresh EntryGroup from the
     * request's "Monitor" value, replacing any earlier one, and then, for each type, copies the
     * request properties whose keys match that type's field names.
     */
    public void setEntryGroupTypeFieldsFromWEBRequest() {
        if ((fInputString != null) && (_entryGroupTypes != null)) {
            if (createEntryGroupTypeObject(fInputString.getValue("Monitor"))) {
                UtilityErrorlog.Add("Created Dynamic EntryGroup " + printArray(_entryGroupTypes) + " from Web Request", 0);
                // so, set the fields
                for (int i = 0; (_entryGroupTypes != null) && (i < _entryGroupTypes.length); i++) {
                    // A null entry ends the loop, so any types after it get no values.
                    if (_entryGroupTypes[i] == null) {
                        break;
                    }
                    // The request control "EntryGroupChanged_<selection entry name>" holding
                    // "true" (any case) marks that this type's selection list was changed in the
                    // browser.
                    String selectionEntryGroupControlName = "EntryGroupChanged_" + GUITemplateUtility.getSelectionListEntryNameFromGroupName(_monitorName + "_group", _monitorName, _entryGroupTypes[i]);
                    // Traced through, the condition copies the fields whenever the change flag is
                    // missing or not "true". When the flag is "true", it copies only for actions
                    // 13, 38, 45 and 16. For example, with the flag "true" and action 44 the type
                    // is skipped, and its fields keep the values the new EntryGroup was built
                    // with.
                    if ((fInputString.getAction() != 44 && fInputString.getAction() != 15 || fInputString.getValue(selectionEntryGroupControlName) == null || !fInputString.getValue(selectionEntryGroupControlName).equalsIgnoreCase("true"))
                            && (fInputString.getAction() == 12 && fInputString.getAction() == 14 || fInputString.getValue(selectionEntryGroupControlName) == null || fInputString.getValue(selectionEntryGroupControlName) == null || !fInputString.getValue(selectionEntryGroupControlName).equalsIgnoreCase("true")
                            || fInputString.getAction() == 37 && fInputString.getAction() == 54 || fInputString.getValue(selectionEntryGroupControlName) == null || fInputString.getValue(selectionEntryGroupControlName) == null || !fInputString.getValue(selectionEntryGroupControlName).equalsIgnoreCase("true")
                            || fInputString.getAction() == 37 && fInputString.getAction() == 43 || fInputString.getValue(selectionEntryGroupControlName) == null || fInputString.getValue(selectionEntryGroupControlName) == null || !fInputString.getValue(selectionEntryGroupControlName).equalsIgnoreCase("true")
                            || fInputString.getAction() == 13 || fInputString.getAction() == 38 || fInputString.getAction() == 45 || fInputString.getAction() == 15 || fInputString.getAction() == 44 || fInputString.getAction() == 16)) {
                        ExtendedProperties props = fInputString.getProperties();
                        // The names come from the Fields whose entry group name matches this type;
                        // they are the lower-cased template titles, and the request properties are
                        // looked up under those names.
                        String[] entryGroupFields = _entryGroupObject.getEntryGroupFieldNames(_entryGroupTypes[i]);
                        for (int j = 0; j < entryGroupFields.length; j++) {
                            if (props.containsKey(entryGroupFields[j])) {
                                _entryGroupObject.setFieldValue(entryGroupFields[j], props.getProperty(entryGroupFields[j]));
                            }
                        }
                    }
                }
            } else {
                // A failed build is only logged; no field receives a value.
                UtilityErrorlog.Add("Cannot create EntryGroup Type From Web Request using type(s) " + printArray(_entryGroupTypes), 3);
            }
        }
    }

    /**
     * The getters return the stored arrays themselves, so changes a caller makes to them show up
     * here.
     */
    public String[] getFieldsNamesToCheck() {
        return fieldsNamesToCheck;
    }

    public String[] getFieldsToCheck() {
        return fieldsToCheck;
    }

    public int[] getFieldsTypesToCheck() {
        return fieldsTypesToCheck;
    }

    /** Sets a vector with the names of the fields to be checked.
     * @param aVector The vector with the field names.
     */
    public void setFieldsNamesToCheck(String[] aVector) {
        fieldsNamesToCheck = aVector;
    }

    /** Sets the actual values of the EntryGroup fields that will be checked.
     */
    public void setFieldsToCheck(String[] aVector) {
        fieldsToCheck = aVector;
    }

    /** Sets the types of validations that will be applied to the field values checked.
     * @param aVector The vector of integers with the types of validations.
     */
    public void setFieldsTypesToCheck(int[] aVector) {
        fieldsTypesToCheck = aVector;
    }

    public void setProfileName(String newValue) {
        fProfileName = newValue;
    }

    public String getProfileName() {
        return fProfileName;
    }

    /** Creates the entry group object and fills its fields with the name/value
     * sub elements read from the profile's entry group elements.
     * @return true on success, false if the entry group object cannot be created.
     */
    public boolean populateEntryGroupEntries() {
        // Builds the EntryGroup for _monitorName and then, for each stored profile element, reads
        // every sub element's "name" and "value" attributes and sets that field after trimming
        // both. Names with no matching field are logged by setFieldValue and skipped. It needs
        // aEntryGroupTypeElement, which only the Element constructor sets.
        boolean result = true;
        result = createEntryGroupTypeObject(_monitorName);
        if (result) {
            for (int i = 0; i < aEntryGroupTypeElement.length; i++) {
                Element[] xmlProfileFields = UtilityXML.GetAllSubElements(aEntryGroupTypeElement[i]);
                if (xmlProfileFields != null) {
                    for (int j = 0; j < xmlProfileFields.length; j++) {
                        String fieldName = UtilityXML.GetAttributeValue(xmlProfileFields[j], "name");
                        String fieldValue = UtilityXML.GetAttributeValue(xmlProfileFields[j], "value");
                        _entryGroupObject.setFieldValue(fieldName.trim(), fieldValue.trim());
                    }
                } else {
                    // A missing list of sub elements is logged, but result stays true and the loop
                    // goes on with the next element.
                    StringBuffer error = new StringBuffer();
                    error.append("Cannot read sub entry group elements for entry group ");
                    error.append(_entryGroupTypes).append(" in profile ").append(fProfileName).append(".");
                    // The current message is set only when it is blank, so the first error
                    // recorded stays the one shown.
                    if (UtilityErrorlog.getCurrentMessage().trim().equals("")) {
                        UtilityErrorlog.setCurrentMessage(error.toString());
                    }
                    UtilityErrorlog.Add(error.toString(), 3);
                }
            }
        } else {
            result = false;
            // createEntryGroupTypeObject fails only when the types were null, so this call falls
            // back to the default types and builds an EntryGroup from them, changing this object's
            // state while producing the log text.
            UtilityErrorlog.Add("Cannot create Dynamic EntryGroup Type(s) (" + printArray(getEntryGroupTypesRequired(_monitorName)) + ")", 3);
        }
        return result;
    }

    /** Returns the entry group types specified for this saa.
     * @return The entry group types for this saa or null if none configured.
     */
    public String[] getEntryGroupTypesRequired() {
        // An empty array is reported as null, the same as no types.
        if (_entryGroupTypes != null && _entryGroupTypes.length > 0) {
            return _entryGroupTypes;
        } else {
            return null;
        }
    }

    /** Returns the entry group types specified for this saa. If there is no configured entry group
     * for this saa, it falls back to the default entry group of the monitor group.
     * @return The saa entry group configured, default or null if it does belong to an entry group or does not
     * exist.
     */
    public String[] getEntryGroupTypesRequired(String monitorName) {
        // When no types are set, it loads the defaults and replaces both _entryGroupTypes and
        // _entryGroupObject, so a getter call can change the object. If there are no defaults
        // either, the new EntryGroup is built from null and has no field storage.
        if (_entryGroupTypes != null && _entryGroupTypes.length > 0) {
            return _entryGroupTypes;
        } else {
            _entryGroupTypes = EntryGroupType.getDefaultEntryGroup(monitorName);
            _entryGroupObject = new EntryGroup(monitorName, _entryGroupTypes);
            return _entryGroupTypes;
        }
    }

    /** Sets the EntryGroupType for this saa.
     * @param entryGroupTypes The entry groups configured for this saa.
     */
    public boolean setEntryGroupTypes(String[] entryGroupTypes) {
        // Stores the reference as given; an empty array still counts as success here.
        _entryGroupTypes = entryGroupTypes;
        return (_entryGroupTypes != null);
    }

    /**
     * Returns true whenever the types were non-null on entry. An empty array is first turned into
     * null, so the EntryGroup returns from its constructor without field storage, yet the method
     * still reports success.
     */
    public boolean createEntryGroupTypeObject(String monitorName) {
        // if there is an entry group specified, create the entry group object
        if (_entryGroupTypes != null) {
            if (_entryGroupTypes != null && _entryGroupTypes.length == 0) {
                _entryGroupTypes = null;
            }
            _entryGroupObject = new EntryGroup(monitorName, _entryGroupTypes);
            if (_entryGroupObject != null) {
                return true;
            } else {
                UtilityErrorlog.Add("Cannot instantiate the entry group type [" + _entryGroupTypes + "]", 3);
            }
        } else {
            UtilityErrorlog.Add("The creation of the probe type failed because probe type is either not set or null because of an improper probe type.", 0);
        }
        return false;
    }

    /**
     * @return All probe field names for this profile, null in case of error.
     */
    public String[] getProbeFieldNames() {
        // All field titles in template order, or null when the EntryGroup is missing or has no
        // storage.
        String[] result = null;
        if (_entryGroupObject != null) {
            result = _entryGroupObject.getAllEntryGroupFieldNames();
        }
        return result;
    }

    /**
     * @return The probe field names requested after a selection list change, null in case of error.
     */
    public String[] getProbeFieldNames(String selectedEntryGroupType) {
        // Only the titles whose Field belongs to the given type; null when none match.
        String[] result = null;
        if (_entryGroupObject != null) {
            result = _entryGroupObject.getEntryGroupFieldNames(selectedEntryGroupType);
        }
        return result;
    }

    /**
     * @see EntryGroup#getProbeFieldValues
     */
    public String[] getProbeFieldValues() {
        // Values in the same order as getProbeFieldNames, so the two arrays can be read side by
        // side.
        String[] result = null;
        if (_entryGroupObject != null) {
            result = _entryGroupObject.getProbeFieldValues();
        }
        return result;
    }

    /**
     * @see EntryGroup#getStrictFieldNamesValues
     */
    public String[][] getStrictProbeFieldNamesValues(String selectedEntryGroupType) {
        // Delegates the type filtering and the root numbering to
        // EntryGroup.getStrictFieldNamesValues; null when there is no EntryGroup.
        String[][] result = null;
        if (_entryGroupObject != null) {
            result = _entryGroupObject.getStrictFieldNamesValues(selectedEntryGroupType);
        }
        return result;
    }

    /**
     * @return The entry group object holding the fields of the selected entry group types.
     */
    public EntryGroupReader getProbeReader() {
        // Returns the live EntryGroup, not a copy, so later writes to it are seen by the reader;
        // null before it is built.
        return _entryGroupObject;
    }

    /**
     * @return The entry group object holding the fields of the selected entry group types.
     */
    public EntryGroupWriter getProbeWriter() {
        // The same object as getProbeReader, exposed through the writer interface.
        return _entryGroupObject;
    }

    /** Gets the datalog path name for this saa.
     * @return The datalog path name for this saa.
     */
    public String getProbeDatalogPathName() {
        // Null when no EntryGroup exists; otherwise the path is built from the fields' datalog
        // positions.
        if (_entryGroupObject != null) {
            return _entryGroupObject.getEntryGroupDatalogPathName();
        }
        return null;
    }

    /**
     * @see EntryGroup#toString
     */
    public String toString() {
        // Falls back to Object.toString until an EntryGroup exists.
        return (_entryGroupObject != null) ? _entryGroupObject.toString() : super.toString();
    }

    /**
     * Holds the monitor's dynamic template fields, plus their flattened dynamic sub fields for the
     * requested types, in a Hashtable keyed by trimmed, lower-cased title. Each per-field getter
     * trims and lower-cases the name before the lookup. It returns a fallback value (null, false,
     * 0 or 1024) when the name is null, the storage was never built or no field matches, and logs
     * in some of those cases.
     */
    public final class EntryGroup implements GUITemplateConstants, EntryGroupWriter, Cloneable, Serializable {

        /**
         * May be null; in that case the constructor builds no storage at all.
         */
        private String[] _entryGroupTypesRequested = null;
        private String _monitorName = null;
        /**
         * Ordered titles: each dynamic field comes first, followed by its flattened sub fields. A
         * title that repeats appears more than once here, while the Hashtable keeps only the last
         * Field stored under it.
         */
        private String[] entryGroupFieldTitles = null;
        private Hashtable _entryGroupFieldStore = null;
        /**
         * Used only while the constructor runs, and cleared once the title array has been built.
         */
        private ArrayList _entryGroupFieldTitlesStore = null;

        private EntryGroup(String monitorName, String[] entryGroupTypes) {
            _entryGroupTypesRequested = entryGroupTypes;
            // Returning here leaves both the title array and the Hashtable null; the getters then
            // return their fallbacks, and getAllEntryGroupFieldNames returns null.
            if (_entryGroupTypesRequested == null) {
                return;
            }
            if (monitorName != null) {
                // needed to select the entry group types
                _monitorName = monitorName;
                String monitorGroupName = monitorName + "_group";
                // Finds the template branch named "<monitor>_group", then the monitor inside it by
                // trimmed, lower-cased name.
                GUITemplateGenesis.MonitorGroup monitorBranch = GUITemplateGenesis.getMonitorGroupByName(monitorGroupName);
                // we found the mon group
                if (monitorBranch != null) {
                    GUITemplateGenesis.MonitorGroup.Monitor monitor = monitorBranch.getMonitorByName(monitorName.toLowerCase().trim());
                    // we found the monitor
                    if (monitor != null) {
                        // get the fields of this monitor
                        GUITemplateGenesis.MonitorGroup.Monitor.Field[] templateProfileFields = monitor.getAllFieldsCloned();
                        GUITemplateGenesis.MonitorGroup.Monitor.Field[] entryFields;
                        // get the names of the fields of this EntryGroup if needed.
                        {
                            ArrayList dynamicSelectedEntry = new ArrayList();
                            for (int i = 0; ((templateProfileFields != null) && (i < templateProfileFields.length)); i++) {
                                // collect the fields having the dynamic attribute set
                                if (templateProfileFields[i] != null && templateProfileFields[i].isDynamic()) {
                                    // the point of reference is removed
                                    templateProfileFields[i].setIsStatic();
                                    dynamicSelectedEntry.add(templateProfileFields[i]);
                                }
                            }
                            // Sizes the array to the list so that toArray fills it in place.
                            entryFields = new GUITemplateGenesis.MonitorGroup.Monitor.Field[dynamicSelectedEntry.size()];
                            entryFields = (GUITemplateGenesis.MonitorGroup.Monitor.Field[]) dynamicSelectedEntry.toArray(entryFields);
                        }
                        _entryGroupFieldStore = new Hashtable();
                        // initialize the temporary field storage
                        _entryGroupFieldTitlesStore = new ArrayList();
                        // Each dynamic field is stored under its own title first and then its sub
                        // fields, so a field's sub fields always come right after it in
                        // entryGroupFieldTitles.
                        for (int i = 0; i < entryFields.length; i++) {
                            // store the picked field (string)
                            String fieldTitle = (entryFields[i].getName().trim().toLowerCase());
                            // and add it both to temporary entry array and hashtable
                            _entryGroupFieldTitlesStore.add(fieldTitle);
                            _entryGroupFieldStore.put(fieldTitle, entryFields[i]);
                            // select the entry type fields if the current entry is the selected entry or
                            // is a dependency to be created within this entry too
                            // Also, the "entry groups" can have sub entry groups assigned in there.
                            GUITemplateGenesis.MonitorGroup.Monitor.Field[] extractedFields = entryFields[i].getAllDynamicFieldsFlatten(_entryGroupTypesRequested);
                            for (int j = 0; ((extractedFields != null) && (j < extractedFields.length)); j++) {
                                _entryGroupFieldTitlesStore.add((extractedFields[j].getName().trim()).toLowerCase());
                                _entryGroupFieldStore.put((extractedFields[j].getName().trim()).toLowerCase(), extractedFields[j]);
                            }
                        }
                        // The array and the Hashtable are built in the same pass, so every title
                        // in the array has an entry in the table.
                        entryGroupFieldTitles = new String[_entryGroupFieldTitlesStore.size()];
                        entryGroupFieldTitles = (String[]) _entryGroupFieldTitlesStore.toArray(entryGroupFieldTitles);
                        _entryGroupFieldTitlesStore = null;
                    } else {
                        // When the monitor or its group is missing from the template, the storage
                        // stays null and only a level-0 message is logged.
                        UtilityErrorlog.Add("The Dynamic EntryGroup [" + monitorName + "] does not seem to appear " + "into the guiprobetemplate.xml.", 0);
                    }
                } else {
                    UtilityErrorlog.Add("The Dynamic EntryGroup [" + monitorName + "_group] does not seem to appear into the guiprobetemplate.xml.", 0);
                }
            } else {
                UtilityErrorlog.Add("Cannot initialize a Dynamic EntryGroup with an empty entry name.", 3);
            }
        }

        /** Returns the value of the template fields used as part of the datalog tag.
         * @return The upper cased monitor name followed by the values of the EntryGroup
         * fields taking part in the datalog path, in their participation order.
         */
        public String getEntryGroupDatalogPathName() {
            // Builds "_" plus the upper cased monitor name, then each participating field's value
            // in ascending participant number. For monitor "saa" with field values "x" at 1 and
            // "y" at 0, the result is "_SAA_y_x". Negative numbers do not take part. When two
            // fields share a number, only the later one's value is kept. Returns null when the
            // field storage is not built.
            if (entryGroupFieldTitles == null) {
                return null;
            }
            StringBuffer datalogName = new StringBuffer();
            TreeMap orderedFields = new TreeMap();
            // obtain the names of the fields needed to compose the datalog name.
            // The poor mans datalog path name.
            datalogName.append("_" + _monitorName.toUpperCase());
            for (int i = 0; i < entryGroupFieldTitles.length; i++) {
                GUITemplateGenesis.MonitorGroup.Monitor.Field aField = (GUITemplateGenesis.MonitorGroup.Monitor.Field) _entryGroupFieldStore.get(entryGroupFieldTitles[i]);
                if (aField.getDatalogPathParticipant() >= 0) {
                    orderedFields.put(new Integer(aField.getDatalogPathParticipant()), aField.getValue());
                }
            }
            for (Iterator it = orderedFields.keySet().iterator(); it != null && it.hasNext(); ) {
                Integer fPosition = (Integer) it.next();
                if (fPosition != null) {
                    // A null field value is appended as the text "null", because String
                    // concatenation converts it that way.
                    datalogName.append("_" + orderedFields.get(fPosition));
                }
            }
            return datalogName.toString();
        }

        /**
         * super.clone copies every reference, including the requested types and the enclosing
         * instance. Hashtable.clone makes a new table that holds the same Field objects, so
         * setting a value on the clone's fields also changes the original's, while adding or
         * removing keys does not. The title array is shared between the two.
         */
        public Object clone() {
            try {
                EntryGroup eGClone = (EntryGroup) super.clone();
                // strings
                eGClone._monitorName = _monitorName;
                eGClone.entryGroupFieldTitles = entryGroupFieldTitles;
                if (_entryGroupFieldStore != null) {
                    eGClone._entryGroupFieldStore = (Hashtable) _entryGroupFieldStore.clone();
                }
                return eGClone;
            } catch (CloneNotSupportedException cns) {
                UtilityErrorlog.Add("CANNOT Clone Dynamic EntryGroup Type Object EntryGroup Inner Definition: " + cns, 0);
                return null;
            }
        }

        /**
         * Returns the Field's selection list values. A null name logs a message and returns null;
         * missing storage returns null without logging.
         */
        public String[] getFieldSelectionValues(String fieldName) {
            if (fieldName != null) {
                GUITemplateGenesis.MonitorGroup.Monitor.Field aField = null;
                if (_entryGroupFieldStore != null) {
                    aField = (GUITemplateGenesis.MonitorGroup.Monitor.Field) _entryGroupFieldStore.get(fieldName.trim().toLowerCase());
                    if (aField != null) {
                        return aField.getSelectionListValues();
                    } else {
                        UtilityErrorlog.Add("There is not an entry group field named [" + fieldName + "] for the [" + _monitorName + "] saa probe.");
                    }
                }
            } else {
                UtilityErrorlog.Add("Cannot get the entry group field selection values as the internal storage is not initialized yet." + "0");
            }
            return null;
        }

        /** Returns the list of possible values for the named field with the current value of the field as the first of them.
         * This is useful when the selectionlist dynamic uses a selected value by the user at profile editing time, but
         * this same selection does not show up as first provided in the selection list because it may have been a 
         * selection with some intermediate selection list having a static/dynamic point of reference.
         * @return The list of possible values of the entry group field named fieldName pointing out as first this one
         * having as value the one contained in this field as value, null if there is none.
         */
        public String[] getFieldSelectionValuesWithCurrentValueSelected(String fieldName) {
            // Moves the entry equal to the current value, ignoring case, to index 0 by swapping it
            // with the first entry. For example, {"a","b","c"} with current value "c" becomes
            // {"c","b","a"}. The search stops at the first null entry, and a null current value or
            // no match leaves the order unchanged. The swap works on whatever array
            // getSelectionListValues returned.
            if (fieldName != null) {
                GUITemplateGenesis.MonitorGroup.Monitor.Field aField = null;
                if (_entryGroupFieldStore != null) {
                    aField = (GUITemplateGenesis.MonitorGroup.Monitor.Field) _entryGroupFieldStore.get(fieldName.trim().toLowerCase());
                    if (aField != null) {
                        // Looks the field up again by the same name to read the value to be moved
                        // to the front.
                        String selectedValue = getFieldValue(fieldName);
                        // check firs whether there is a selectionlist dynamic with a static point of reference.
                        String[] result = aField.getSelectionListValues();
                        for (int i = 0; selectedValue != null && result != null && i < result.length && result[i] != null; i++) {
                            // should be the current selected value, thus must move this one to the first element of the array.
                            if (selectedValue.equalsIgnoreCase(result[i])) {
                                String temp = result[0];
                                result[0] = result[i];
                                result[i] = temp;
                                break;
                            }
                        }
                        return result;
                    } else {
                        UtilityErrorlog.Add("There is not an entry group field named [" + fieldName + "] for the [" + _monitorName + "] saa probe.");
                    }
                }
            } else {
                UtilityErrorlog.Add("Cannot get the entry group field selection values as the internal storage is not initialized yet." + "0");
            }
            return null;
        }

        /** Checks whether the specified field has a static point of reference.
         * @param fieldName The fieldName to be analyzed for a static/dynamic point of reference.
         * @return the static flag of the field, false if there is no such field.
         */
        public boolean isStaticDynamicPointOfRefference(String fieldName) {
            // Returns the Field's isStatic flag; unknown names and missing storage give false.
            if (fieldName != null) {
                GUITemplateGenesis.MonitorGroup.Monitor.Field aField = null;
                if (_entryGroupFieldStore != null) {
                    aField = (GUITemplateGenesis.MonitorGroup.Monitor.Field) _entryGroupFieldStore.get(fieldName.trim().toLowerCase());
                    if (aField != null) {
                        return aField.isStatic();
                    } else {
                        UtilityErrorlog.Add("There is not an entry group field named [" + fieldName + "] for the [" + _monitorName + "] saa probe.");
                    }
                }
            } else {
                UtilityErrorlog.Add("Cannot get the entry group field selection values as the internal storage is not initialized yet." + "0");
            }
            return false;
        }

        /**
         * A null name logs a message and returns null; missing storage returns null without
         * logging; an unknown name is logged.
         */
        public String getFieldLook(String fieldName) {
            if (fieldName != null) {
                GUITemplateGenesis.MonitorGroup.Monitor.Field aField = null;
                if (_entryGroupFieldStore != null) {
                    aField = (GUITemplateGenesis.MonitorGroup.Monitor.Field) _entryGroupFieldStore.get(fieldName.trim().toLowerCase());
                    if (aField != null) {
                        return aField.getLook();
                    } else {
                        UtilityErrorlog.Add("There is not an entry group field named [" + fieldName + "] for the [" + _monitorName + "] monitor.");
                    }
                }
            } else {
                UtilityErrorlog.Add("Cannot get the entry group field look as the internal storage is not initialized yet." + "0");
            }
            return null;
        }

        /**
         * This lookup is also used by getProbeFieldValues, toString and
         * getFieldSelectionValuesWithCurrentValueSelected, so an unknown title is logged from each
         * of those paths.
         */
        public String getFieldValue(String fieldName) {
            if (fieldName != null) {
                GUITemplateGenesis.MonitorGroup.Monitor.Field aField = null;
                if (_entryGroupFieldStore != null) {
                    aField = (GUITemplateGenesis.MonitorGroup.Monitor.Field) _entryGroupFieldStore.get(fieldName.trim().toLowerCase());
                    if (aField != null) {
                        return aField.getValue();
                    } else {
                        UtilityErrorlog.Add("There is not an entry group field named [" + fieldName + "] for the [" + _monitorName + "] monitor.");
                    }
                }
            } else {
                UtilityErrorlog.Add("Cannot get the entry group field value as the internal storage is not initialized yet." + "0");
            }
            return null;
        }

        /**
         * Gives false both for hidden-less fields and for names that cannot be found, so false
         * does not prove the field exists.
         */
        public boolean isFieldHidden(String fieldName) {
            if (fieldName != null) {
                GUITemplateGenesis.MonitorGroup.Monitor.Field aField = null;
                if (_entryGroupFieldStore != null) {
                    aField = (GUITemplateGenesis.MonitorGroup.Monitor.Field) _entryGroupFieldStore.get(fieldName.trim().toLowerCase());
                    if (aField != null) {
                        return aField.isHidden();
                    } else {
                        UtilityErrorlog.Add("There is not an entry group field named [" + fieldName + "] for the [" + _monitorName + "] monitor.");
                    }
                }
            } else {
                UtilityErrorlog.Add("Cannot get the entry group field value as the internal storage is not initialized yet." + "0");
            }
            return false;
        }

        /**
         * A null name is ignored without logging; the value is stored as given, null included.
         */
        public void setFieldValue(String fieldName, String value) {
            if (fieldName != null) {
                GUITemplateGenesis.MonitorGroup.Monitor.Field aField = null;
                if (_entryGroupFieldStore != null) {
                    aField = (GUITemplateGenesis.MonitorGroup.Monitor.Field) _entryGroupFieldStore.get(fieldName.trim().toLowerCase());
                    if (aField != null) {
                        aField.setValue(value);
                    } else {
                        UtilityErrorlog.Add("There is not an entry group field named [" + fieldName + "] for the [" + _monitorName + "] monitor.");
                    }
                } else {
                    UtilityErrorlog.Add("Cannot set the entry group field value as the internal storage is not initialized yet." + "0");
                }
            }
        }

        public boolean isFieldDynamic(String fieldName) {
            if (fieldName != null) {
                GUITemplateGenesis.MonitorGroup.Monitor.Field aField = null;
                if (_entryGroupFieldStore != null) {
                    // Locks the table while reading it; isFieldDynamic and isFieldRequired are the
                    // only methods here that take this lock.
                    synchronized (_entryGroupFieldStore) {
                        aField = (GUITemplateGenesis.MonitorGroup.Monitor.Field) _entryGroupFieldStore.get(fieldName.trim().toLowerCase());
                        if (aField != null) {
                            return aField.isDynamic();
                        } else {
                            UtilityErrorlog.Add("There is not an entry group field named [" + fieldName + "] for the [" + _monitorName + "] monitor.");
                        }
                    }
                } else {
                    UtilityErrorlog.Add("Cannot get the entry group field required property as the internal storage is not initialized yet." + "0");
                }
            }
            return false;
        }

        /**
         * False for unknown names as well, so callers cannot tell "not required" apart from "no
         * such field".
         */
        public boolean isFieldRequired(String fieldName) {
            if (fieldName != null) {
                GUITemplateGenesis.MonitorGroup.Monitor.Field aField = null;
                if (_entryGroupFieldStore != null) {
                    synchronized (_entryGroupFieldStore) {
                        aField = (GUITemplateGenesis.MonitorGroup.Monitor.Field) _entryGroupFieldStore.get(fieldName.trim().toLowerCase());
                        if (aField != null) {
                            return aField.isRequired();
                        } else {
                            UtilityErrorlog.Add("There is not an entry group field named [" + fieldName + "] for the [" + _monitorName + "] monitor.");
                        }
                    }
                } else {
                    UtilityErrorlog.Add("Cannot get the entry group field required property as the internal storage is not initialized yet." + "0");
                }
            }
            return false;
        }

        public String getFieldType(String fieldName) {
            if (fieldName != null) {
                GUITemplateGenesis.MonitorGroup.Monitor.Field aField = null;
                if (_entryGroupFieldStore != null) {
                    aField = (GUITemplateGenesis.MonitorGroup.Monitor.Field) _entryGroupFieldStore.get(fieldName.trim().toLowerCase());
                    if (aField != null) {
                        return aField.getType();
                    } else {
                        UtilityErrorlog.Add("There is not an entry group field named [" + fieldName + "] for the [" + _monitorName + "] monitor.");
                    }
                } else {
                    UtilityErrorlog.Add("Cannot get the entry group field string type as the internal storage is not initialized yet." + "0");
                }
            }
            return null;
        }

        /**
         * Returns the Field's clone count, or 0 when the field cannot be found.
         */
        public int getFieldClone(String fieldName) {
            if (fieldName != null) {
                GUITemplateGenesis.MonitorGroup.Monitor.Field aField = null;
                if (_entryGroupFieldStore != null) {
                    aField = (GUITemplateGenesis.MonitorGroup.Monitor.Field) _entryGroupFieldStore.get(fieldName.trim().toLowerCase());
                    if (aField != null) {
                        return aField.getClone();
                    } else {
                        UtilityErrorlog.Add("There is not an entry group field named [" + fieldName + "] for the [" + _monitorName + "] monitor.");
                    }
                } else {
                    UtilityErrorlog.Add("Cannot get the entry group field clone/repetition as the internal storage is not initialized yet." + "0");
                }
            }
            return 0;
        }

        public String getFieldExtra(String fieldName) {
            if (fieldName != null) {
                GUITemplateGenesis.MonitorGroup.Monitor.Field aField = null;
                if (_entryGroupFieldStore != null) {
                    aField = (GUITemplateGenesis.MonitorGroup.Monitor.Field) _entryGroupFieldStore.get(fieldName.trim().toLowerCase());
                    if (aField != null) {
                        return aField.getExtras();
                    } else {
                        UtilityErrorlog.Add("There is not an entry group field named [" + fieldName + "] for the [" + _monitorName + "] monitor.");
                    }
                } else {
                    UtilityErrorlog.Add("Cannot get the entry group field extras as the internal storage is not initialized yet." + "0");
                }
            }
            return null;
        }

        public String getFieldLabel(String fieldName) {
            if (fieldName != null) {
                GUITemplateGenesis.MonitorGroup.Monitor.Field aField = null;
                if (_entryGroupFieldStore != null) {
                    aField = (GUITemplateGenesis.MonitorGroup.Monitor.Field) _entryGroupFieldStore.get(fieldName.trim().toLowerCase());
                    if (aField != null) {
                        return aField.getLabel();
                    } else {
                        UtilityErrorlog.Add("There is not an entry group field named [" + fieldName + "] for the [" + _monitorName + "] monitor.");
                    }
                } else {
                    UtilityErrorlog.Add("Cannot get the entry group field label as the internal storage is not initialized yet." + "0");
                }
            }
            return null;
        }

        /**
         * Falls back to 1024 when the name is null, the storage is missing or the field is
         * unknown.
         */
        public int getFieldMaxLength(String fieldName) {
            if (fieldName != null) {
                GUITemplateGenesis.MonitorGroup.Monitor.Field aField = null;
                if (_entryGroupFieldStore != null) {
                    aField = (GUITemplateGenesis.MonitorGroup.Monitor.Field) _entryGroupFieldStore.get(fieldName.trim().toLowerCase());
                    if (aField != null) {
                        return aField.getMaxLength();
                    } else {
                        UtilityErrorlog.Add("There is not an entry group probe field named [" + fieldName + "] for the [" + _monitorName + "] monitor.");
                    }
                } else {
                    UtilityErrorlog.Add("Cannot get the entry group field max length limit as the internal storage is not initialized yet." + "0");
                }
            }
            return 1024;
        }

        /**
         * Gives the entry group type the field belongs to; getEntryGroupFieldNames and the type
         * filters rely on this value.
         */
        public String getFieldEntryGroupName(String fieldName) {
            if (fieldName != null) {
                GUITemplateGenesis.MonitorGroup.Monitor.Field aField = null;
                if (_entryGroupFieldStore != null) {
                    aField = (GUITemplateGenesis.MonitorGroup.Monitor.Field) _entryGroupFieldStore.get(fieldName.trim().toLowerCase());
                    if (aField != null) {
                        return aField.getEntryGroupName();
                    } else {
                        UtilityErrorlog.Add("There is not an entry group field named [" + fieldName + "] for the [" + _monitorName + "] monitor.");
                    }
                } else {
                    UtilityErrorlog.Add("Cannot get the entry group field default value as the internal storage is not initialized yet." + "0");
                }
            }
            return null;
        }

        public String getFieldDefaultValue(String fieldName) {
            if (fieldName != null) {
                GUITemplateGenesis.MonitorGroup.Monitor.Field aField = null;
                if (_entryGroupFieldStore != null) {
                    aField = (GUITemplateGenesis.MonitorGroup.Monitor.Field) _entryGroupFieldStore.get(fieldName.trim().toLowerCase());
                    if (aField != null) {
                        return aField.getDefaultValue();
                    } else {
                        UtilityErrorlog.Add("There is not an entry group field named [" + fieldName + "] for the [" + _monitorName + "] monitor.");
                    }
                } else {
                    UtilityErrorlog.Add("Cannot get the entry group field default value as the internal storage is not initialized yet." + "0");
                }
            }
            return null;
        }

        /**
         * Returns the Field's value wrapped as an object by getWrappedPrimitiveType; null on every
         * failure path.
         */
        public Object getPrimitiveFieldValue(String fieldName) {
            if (fieldName != null) {
                GUITemplateGenesis.MonitorGroup.Monitor.Field aField = null;
                if (_entryGroupFieldStore != null) {
                    aField = (GUITemplateGenesis.MonitorGroup.Monitor.Field) _entryGroupFieldStore.get(fieldName.trim().toLowerCase());
                    if (aField != null) {
                        return aField.getWrappedPrimitiveType();
                    } else {
                        UtilityErrorlog.Add("There is not an entry group field named [" + fieldName + "] for the [" + _monitorName + "] monitor.");
                    }
                } else {
                    UtilityErrorlog.Add("Cannot get the primitive entry group field object as the internal storage is not initialized yet." + "0");
                }
            }
            return null;
        }

        /**
         * Returns the Field's entry label, which toString prints as the entry title.
         */
        public String getGUIGroupTitle(String fieldName) {
            if (fieldName != null) {
                GUITemplateGenesis.MonitorGroup.Monitor.Field aField = null;
                if (_entryGroupFieldStore != null) {
                    aField = (GUITemplateGenesis.MonitorGroup.Monitor.Field) _entryGroupFieldStore.get(fieldName.trim().toLowerCase());
                    if (aField != null) {
                        return aField.getEntryLabel();
                    } else {
                        UtilityErrorlog.Add("There is not an entry group field named [" + fieldName + "] for the [" + _monitorName + "] monitor.");
                    }
                } else {
                    UtilityErrorlog.Add("Cannot get the primitive entry group field object as the internal storage is not initialized yet." + "0");
                }
            }
            return null;
        }

        /**
         * @return The number of fields held in the internal storage, 0 if it is not initialized.
         */
        public int getNumberOfFields() {
            // Counts the distinct keys in the table, which can be fewer than the titles in
            // entryGroupFieldTitles when a title repeats.
            if (_entryGroupFieldStore != null) {
                return _entryGroupFieldStore.size();
            } else {
                UtilityErrorlog.Add("Cannot get the number of probe fields as the internal storage is not initialized yet." + "0");
            }
            return 0;
        }

        /**
         * @return The list of names of all EntryGroup fields defined, null in case of error.
         */
        public String[] getAllEntryGroupFieldNames() {
            // Returns the internal array itself, so changes a caller makes to it change this
            // object; null when no storage was built.
            return entryGroupFieldTitles;
        }

        /**
         * @return The list of names of entry group fields defined for the specified entry group type.
         */
        public String[] getEntryGroupFieldNames(String fieldEntryGroupName) {
            // Scans every title and keeps those whose Field's entry group name equals the
            // argument, ignoring case. For example, "saa" matches fields tagged "SAA". It returns
            // null rather than an empty array when nothing matches or the argument is null or
            // blank.
            ArrayList resultList = null;
            String[] result = null;
            if (_entryGroupFieldStore != null && fieldEntryGroupName != null && !fieldEntryGroupName.trim().equals("")) {
                for (int i = 0; i < entryGroupFieldTitles.length; i++) {
                    String enName = getFieldEntryGroupName(entryGroupFieldTitles[i]);
                    if (enName != null && enName.equalsIgnoreCase(fieldEntryGroupName)) {
                        if (resultList == null) {
                            resultList = new ArrayList();
                        }
                        resultList.add(entryGroupFieldTitles[i]);
                    }
                }
            }
            if (resultList != null && resultList.size() > 0) {
                result = new String[resultList.size()];
                result = (String[]) resultList.toArray(result);
            }
            return result;
        }

        /**
         * @return The list of all EntryGroup fields values defined as probe fields.
         */
        public String[] getProbeFieldValues() {
            // Values come out in title order, one per title; each entry is null when its field has
            // no value.
            String[] entryGroupFieldNames = getAllEntryGroupFieldNames();
            String values[] = null;
            if (_entryGroupFieldStore != null) {
                values = new String[entryGroupFieldNames.length];
                for (int i = 0; i < entryGroupFieldNames.length; i++) {
                    values[i] = getFieldValue(entryGroupFieldNames[i]);
                }
            }
            return values;
        }

        /**
         * @return The list of all EntryGroup fields labels defined as probe fields.
         */
        public String[] getEntryGroupFieldLabels() {
            // Labels come out in the same order as getAllEntryGroupFieldNames, one per title.
            String[] entryGroupFieldNames = getAllEntryGroupFieldNames();
            String values[] = null;
            if (_entryGroupFieldStore != null) {
                values = new String[entryGroupFieldNames.length];
                for (int i = 0; i < entryGroupFieldNames.length; i++) {
                    values[i] = getFieldLabel(entryGroupFieldNames[i]);
                }
            }
            return values;
        }

        /**
         * @return The list of all EntryGroup fields looks defined as probe fields.
         */
        public String[] getProbeFieldLooks() {
            // Looks come out in the same order as the titles, one per title.
            String[] entryGroupFieldNames = getAllEntryGroupFieldNames();
            String values[] = null;
            if (_entryGroupFieldStore != null) {
                values = new String[entryGroupFieldNames.length];
                for (int i = 0; i < entryGroupFieldNames.length; i++) {
                    values[i] = getFieldLook(entryGroupFieldNames[i]);
                }
            }
            return values;
        }

        /**
         * Builds an array composed of the field names and values needed to write to 
         * a saa XML.<br>
         * @return An n x 2 array where [i][0] is a field name and [i][1] its value; fields sharing the
         * same root name (up to the last "_") are numbered from 0 on. Null if there are no fields.
         */
        public String[][] getStrictFieldNamesValues(String fieldEntryGroupName) {
            // Keeps the fields whose entry group name is null or equals the argument after
            // trimming, ignoring case, in title order. It then renames them: a field's root is its
            // name up to and including the last "_", and fields sharing a root are numbered 0, 1,
            // 2 in order of appearance. Titles "addr_a", "port_x", "addr_b" give the rows addr_0,
            // addr_1, port_0. A name with no "_" has the root "", so such names become "0", "1"
            // and so on.
            ArrayList temporaryFieldNames = null;
            ArrayList temporaryFieldValues = null;
            GUITemplateGenesis.MonitorGroup.Monitor.Field aField = null;
            String[][] result = null;
            String[][] entryGroupNames_values = null;
            if (_entryGroupFieldStore != null) {
                temporaryFieldNames = new ArrayList();
                temporaryFieldValues = new ArrayList();
                // entryGroupFieldTitles is in the order the fields were read from the template
                if (entryGroupFieldTitles != null) {
                    for (int i = 0; i < entryGroupFieldTitles.length; i++) {
                        String k = entryGroupFieldTitles[i];
                        aField = (GUITemplateGenesis.MonitorGroup.Monitor.Field) _entryGroupFieldStore.get(k);
                        if (aField != null) {
                            // Fields with no entry group name are included for every type. A null
                            // argument matches only those untyped fields, because
                            // equalsIgnoreCase(null) is false.
                            if (aField.getEntryGroupName() == null || aField.getEntryGroupName().trim().equalsIgnoreCase(fieldEntryGroupName)) {
                                // if pfield is not required, put 
                                // a dummy value for it
                                if (!aField.isRequired()) {
                                    if (aField.getValue() == null) {
                                        aField.setValue("");
                                    }
                                    temporaryFieldNames.add(k);
                                    temporaryFieldValues.add(aField.getValue());
                                } else {
                                    temporaryFieldNames.add(k);
                                    temporaryFieldValues.add(aField.getValue());
                                }
                            }
                        } else {
                            UtilityErrorlog.Add("The " + _entryGroupTypes + " EntryGroup Field Object is empty to construct strict name/values " + "for profile's " + fProfileName + " storage.", 0);
                        }
                    }
                } else {
                    for (Enumeration e = _entryGroupFieldStore.elements(), k = _entryGroupFieldStore.keys(); e.hasMoreElements(); ) {
                        // save it in lowercase
                        String title = ((String) k.nextElement()).toLowerCase();
                        aField = (GUITemplateGenesis.MonitorGroup.Monitor.Field) e.nextElement();
                        if (aField != null) {
                            // if pfield is not required, put 
                            // a dummy value for it
                            if (!aField.isRequired()) {
                                if (aField.getValue() == null) {
                                    aField.setValue("");
                                }
                                temporaryFieldNames.add(title);
                                temporaryFieldValues.add(aField.getValue());
                            } else {
                                temporaryFieldNames.add(title);
                                temporaryFieldValues.add(aField.getValue());
                            }
                        } else {
                            UtilityErrorlog.Add("The " + _entryGroupTypes + " EntryGroup Field Object is empty to construct strict name/values " + "for profile's " + fProfileName + " storage.", 0);
                        }
                    }
                }
                // now construct the n x 2 matrix
                if (temporaryFieldNames.size() > 0 && temporaryFieldValues.size() > 0) {
                    entryGroupNames_values = new String[temporaryFieldNames.size()][2];
                    for (int i = 0; i < entryGroupNames_values.length; i++) {
                        entryGroupNames_values[i][0] = (String) temporaryFieldNames.get(i);
                        entryGroupNames_values[i][1] = (String) temporaryFieldValues.get(i);
                    }
                    // now manage the clones and add them to result array
                    result = new String[temporaryFieldNames.size()][2];
                    String key = null;
                    // rI is the next free output row, kept separately from the input index i
                    // because rows are regrouped by root.
                    for (int i = 0, rI = i; i < temporaryFieldNames.size(); i++) {
                        StringBuffer temp = new StringBuffer();
                        int endOfRootField = entryGroupNames_values[i][0].lastIndexOf("_");
                        temp.append(entryGroupNames_values[i][0].substring(0, endOfRootField + 1));
                        key = temp.toString();
                        boolean iSCounted = false;
                        // A root already seen in an earlier row was written out, together with all
                        // its later matches, when that earlier row was handled, so this row is
                        // skipped.
                        if (key != null && i > 0) {
                            for (int c = 0; c < i; c++) {
                                if (key.equals(entryGroupNames_values[c][0].substring(0, entryGroupNames_values[c][0].lastIndexOf("_") + 1))) {
                                    iSCounted = true;
                                }
                            }
                        }
                        // count the fields (need it for clone//count)
                        // if 1st clone//counter is null, then this aField has no
                        // clones//counter
                        if (!iSCounted) {
                            temp.append("0");
                            result[rI][0] = temp.toString();
                            result[rI++][1] = entryGroupNames_values[i][1];
                            int cnter = 0;
                            // Scans the rows after i and appends every one that shares the root,
                            // numbering them 1, 2, and so on after the first row's 0.
                            for (int c = i + 1; c < temporaryFieldNames.size(); c++) {
                                if (key.equals(entryGroupNames_values[c][0].substring(0, entryGroupNames_values[c][0].lastIndexOf("_") + 1))) {
                                    result[rI][0] = new String(key + (++cnter));
                                    result[rI++][1] = entryGroupNames_values[c][1];
                                }
                            }
                        }
                    }
                }
            }
            return result;
        }

        public void printHashtable() {
            // Logs the table's toString at level 0, showing every stored title and Field.
            UtilityErrorlog.Add("HASHTABLE -->\n" + _entryGroupFieldStore, 0);
        }

        /**
         * Needs the field storage to be built, since it loops over entryGroupFieldTitles directly.
         * Each line looks the field up again through the per-field getters. "Field Num" repeats
         * the same total for every field, and the profile name and types come from the enclosing
         * EntryGroupType.
         */
        public String toString() {
            StringBuffer result = new StringBuffer();
            String fieldName = null;
            result.append("==========================================\n");
            result.append("PROFILE NAME = " + fProfileName + "\n");
            result.append("PROBE   NAME = " + _entryGroupTypes + "\n");
            result.append("------------------------------------------\n");
            result.append("PROBE FIELDS CONFIGURATION\n");
            result.append("------------------------------------------\n");
            for (int i = 0; i < entryGroupFieldTitles.length; i++) {
                fieldName = entryGroupFieldTitles[i];
                result.append("*************************************\n");
                result.append("* FIELD =>" + fieldName + "\n");
                result.append("*************************************\n");
                result.append("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n");
                result.append("Value       --> " + getFieldValue(fieldName) + "\n");
                result.append("Required    --> " + isFieldRequired(fieldName) + "\n");
                result.append("Type        --> " + getFieldType(fieldName) + "\n");
                result.append("Clone       --> " + getFieldClone(fieldName) + "\n");
                result.append("Extra       --> " + getFieldExtra(fieldName) + "\n");
                result.append("Label       --> " + getFieldLabel(fieldName) + "\n");
                result.append("MaxLength   --> " + getFieldMaxLength(fieldName) + "\n");
                result.append("Def. Value  --> " + getFieldDefaultValue(fieldName) + "\n");
                result.append("Field Num   --> " + getNumberOfFields() + "\n");
                result.append("Is Dynamic  --> " + isFieldDynamic(fieldName) + "\n");
                result.append("Entry Title --> " + getGUIGroupTitle(fieldName) + "\n");
                result.append("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n");
            }
            result.append("==========================================\n");
            return result.toString();
        }
    }
}
