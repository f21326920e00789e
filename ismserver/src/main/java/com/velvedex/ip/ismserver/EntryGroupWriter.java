package com.velvedex.ip.ismserver;

/**
 * Adds setFieldValue, the only write operation on an entry group.
 */
public interface EntryGroupWriter extends EntryGroupReader
{

	/**
	 * Set the value of a form field
	 * @param fieldName field name
	 * @param value field value
	 */
	public void setFieldValue( String fieldName, String value );
}
