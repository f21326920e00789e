package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.Properties;

public final class ExtendedProperties extends Properties implements Serializable
{
	/** Removes any existing entry before storing the new value. */
	public final Object setProperty(String propertyName, String propertyValue)
	{
		// Because the key was just removed, put returns null, never the previous value.
		remove(propertyName);
		return put(propertyName, propertyValue);
	}
}
