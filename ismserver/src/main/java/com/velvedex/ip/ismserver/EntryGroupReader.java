package com.velvedex.ip.ismserver;

/**
 * Read access to an entry group's form fields, looked up by field name.
 */
public interface EntryGroupReader
{
	public boolean isFieldDynamic( String fieldName );

	/**
	 * Declared here so callers can copy through the interface type, since Object.clone is
	 * protected.
	 */
	public Object clone();

	/**
	 * Get the value of a form field
	 * @param fieldName field name
	 * @return field value
	 */
	public java.lang.String getFieldValue( String fieldName );

	/**
	 * Is field hidden
	 * @param fieldName field name
	 * @return true if hidden
	 */
	public boolean isFieldHidden( String fieldName );

	/**
	 * Is field required
	 * @param fieldName field name
	 * @return true if required
	 */
	public boolean isFieldRequired( String fieldName );

	/**
	 * Fetch form field type
	 * @param fieldName field name
	 * @return field type
	 */
	public java.lang.String getFieldType( String fieldName );

	/**
	 * Fetch number of repeats
	 * @param fieldName field name
	 * @return number of repeats
	 */
	public int getFieldClone( String fieldName );

	/**
	 * Fetch extra parameter
	 * @param fieldName field name
	 * @return Extra parameter
	 */
	public java.lang.String getFieldExtra( String fieldName );

	/**
	 * Fetch field label
	 * @param fieldName field name
	 * @return Field label
	 */
	public java.lang.String getFieldLabel( String fieldName );

	/**
	 * Fetch the max length for the field if any
	 * @param fieldName field name
	 * @return Maximum length
	 */
	public int getFieldMaxLength( String fieldName );

	/**
	 * Get default value for field
	 * @param fieldName field name
	 * @return Field default value
	 */
	public java.lang.String getFieldDefaultValue( String fieldName );
	/**
	 * Returns the field value as an Object rather than a String.
	 */
	public java.lang.Object getPrimitiveFieldValue( String fieldName );
	/**
	 * Return number of fields held by this entry group.
	 *
	 * @return number of fields
	 */
	public int getNumberOfFields();

	/**
	 * Return all field names.
	 *
	 * @return field names
	 */
	public String[] getAllEntryGroupFieldNames();

	/**
	 * Return the field names in the order passed in to the method
	 * @param order field names in the order in which they should be returned
	 * @return field names
	 */
	public String[] getEntryGroupFieldNames( String order );

   /**
    * Get field labels
    * @return An array of field labels
    */
	public String[] getEntryGroupFieldLabels();

	/**
	 * Get the probe look up field values
	 * @return An array of probe lookup values
    */
	public String[] getProbeFieldLooks();

	/**
	 * Get the probe lookup values
	 * @return An array of probe lookup values
    */
	public String[] getProbeFieldValues();

	/**
	 * Takes the same kind of order string as getEntryGroupFieldNames, but returns a
	 * two-dimensional array.
	 */
	public String[][] getStrictFieldNamesValues( String order );

	/**
	 * Return an array of all possible values for the field.
	 * @param attrName name of field attribute
	 * @return possible values of the field
	 */
	public String[] getFieldSelectionValues( String attrName );

	/**
	 * Same lookup as getFieldSelectionValues, with the current value selected in the result.
	 */
	public String[] getFieldSelectionValuesWithCurrentValueSelected( String attrName );

	public String getFieldLook( String attrName );

	/**
	 * Debug routine
	 */
	public void printHashtable();

    public String getEntryGroupDatalogPathName();
}
