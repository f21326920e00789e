package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.Properties;

public final class ExtendedProperties extends Properties implements Serializable
{
	/** Removes any existing entry before storing the new value. */
	public final Object setProperty(String propertyName, String propertyValue)
	{
		// The value removed here is returned as the previous value.
		Object previous = remove(propertyName);
		put(propertyName, propertyValue);
		return previous;
	}
}
