/*
 * Collects XML element and attribute names as string constants for monitor groups, monitors, entry
 * groups, entries, GUI elements, metrics and tokens, together with data type names each paired
 * with a small integer code. Every field in an interface is implicitly public, static and final,
 * so these are compile-time constants that implementing classes can use unqualified.
 */
package com.velvedex.ip.ismserver;

public interface GUITemplateConstants {
	int COUNT_INIT = 0; 
	String QUALIFIED_SEPARATOR_TOKEN = "_";
	
	/**
	 * Many attribute constants below share the value "name" or "title"; each is a separate field,
	 * so changing one element's attribute name leaves the others unchanged.
	 */
	String MONITOR_GROUPS_XML_TAG_NAME = "monitorgroups";
	String MONITOR_GROUP_XML_TAG_NAME ="monitorgroup";
	String MONITOR_GROUP_NAME_ATTRIBUTE = "name";
	String MONITOR_GROUP_TITLE_ATTRIBUTE = "title";
	String MONITOR_XML_TAG_NAME ="monitor";
	String ENTRY_GROUP_XML_TAG_NAME ="entrygroup";
	String MONITOR_NAME_ATTRIBUTE ="name";
	String ENTRY_GROUP_NAME_ATTRIBUTE ="name";
	String MONITOR_DYNAMIC_ATTRIBUTE = "dynamic";
	String MONITOR_TITLE_ATTRIBUTE ="title";
	String MONITOR_SCRIPT_ATTRIBUTE = "script";
	String ENTRY_GROUP_DEFAULT_ATTRIBUTE ="default";
	String MONITOR_TRANSAXMODE_ATTRIBUTE = "transaxmode";
	String ENTRY_XML_TAG_NAME ="entry";
	String ENTRY_NAME_ATTRIBUTE ="name";
	String ENTRY_PLATFORM_ATTRIBUTE ="platform";
	String ENTRY_TITLE_ATTRIBUTE ="title";
	String ENTRY_CLONE_ATTRIBUTE = "clone";
	
	String GUI_XML_TAG_ELEMENT = "gui";
	String GUI_NAME_ATTRIBUTE = "name";
	String GUI_LOOK_ATTRIBUTE = "look";
	String GUI_EXTRA_ATTRIBUTE = "extra";
	String GUI_REQUIRED_ATTRIBUTE ="required";
	String GUI_SHOWN_ATTRIBUTE ="shown";
	String GUI_TRANSAXMODE_ATTRIBUTE = "transaxmode";
	String GUI_DATALOGPATH_ATTRIBUTE ="datalogpath";
	String GUI_ELEMENT_XML_TAG_NAME ="guielement";
	String GUI_ELEMENT_NAME_ATTRIBUTE_XML = "name";
	String GUI_ELEMENT_GROUPNAME_ATTRUBUTE_XML = "groupname";
	String GUI_ELEMENT_VALUE_ATTRIBUTE_XML = "value";
	String GUI_ELEMENT_VALUEOF_DEFAULT_VALUE_NAME = "defaultValue";
	String GUI_ELEMENT_VALUEOF_GROUPNAME = "groupname";
	String GUI_ELEMENT_VALUEOF_VALUE_NAME ="value";
	String GUI_ELEMENT_VALUEOF_LABEL_NAME ="label";
	String GUI_ELEMENT_VALUEOF_TYPE_NAME ="type";
	String GUI_ELEMENT_VALUEOF_MAX_LENGTH_NAME ="maxlength";
	String GUI_ELEMENT_VALUEOF_HIDDEN_VALUE_NAME = "hidden";
	int GUI_ELEMENT_DEFAULT_MAX_LENGTH_ALLOWANCE = 1024;    
	String GUI_ELEMENT_SCRIPT_NAME ="script";
	/**
	 * Each type string is followed by its integer code, numbered 0 to 4 in declaration order; the
	 * codes are independent literals, so a new type needs its own unused number.
	 */
	String GUI_ELEMENT_INTEGER_TYPE ="INTEGER";
	int kINT = 0;
	String GUI_ELEMENT_FLOAT_TYPE ="FLOAT";
	int kFLOAT = 1;
	String GUI_ELEMENT_STRING_TYPE ="STRING";
	int kSTRING = 2;
	String GUI_ELEMENT_BOOLEAN_TYPE ="BOOLEAN";
	int kBOOLEAN = 3;
	String GUI_ELEMENT_DOUBLE_TYPE ="DOUBLE";
	int kDOUBLE = 4;
    String SELECTION_LIST_VALUE_PATTERN = "value"; 
    
    String METRICS_XML_TAG_NAME = "metrics";
    String METRICS_REQUIRED_ATTRIBUTE_NAME= "required";
    
    String TOKEN_XML_TAG_NAME = "token";
    String TOKEN_ATTRIBUTE_NAME = "name";
    
    /**
     * Holds the same string as ENTRY_GROUP_NAME_ATTRIBUTE, so either constant yields "name".
     */
    String ENTRY_GROUP_NAME = "name";
    String ENTRY_GROUP_TITLE = "title";
    
}
