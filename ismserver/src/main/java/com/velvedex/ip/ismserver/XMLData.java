/*
 * Keeps one shared instance each of OIDGroupsXML and ComparativeGroupsXML, and builds both with
 * createXMLDocument() once, when the class loads. The two getters hand out those same instances,
 * but first wait while isLocked() reports true. synchXMLFiles() rebuilds whichever instance
 * reports hasChanged(), holding its lock for the whole rebuild, so a getter called during a reload
 * blocks until the reload ends.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

public final class XMLData implements Serializable {

	// if you add another types of object XML, add a constant
	// variable of the Object number.
	private static final int kOIDGROUPS = 0;
	private static final int kCOMPARATIVEGROUPS = 1;

	/**
	 * Indexed by the kOIDGROUPS and kCOMPARATIVEGROUPS constants, so its size must match the
	 * number of those constants.
	 */
	private static final ObjectXML[] fXMLDataStore = new ObjectXML[2];

	static {
		fXMLDataStore[kOIDGROUPS] = new OIDGroupsXML();
		fXMLDataStore[kOIDGROUPS].createXMLDocument();

		fXMLDataStore[kCOMPARATIVEGROUPS] = new ComparativeGroupsXML();
		fXMLDataStore[kCOMPARATIVEGROUPS].createXMLDocument();
	}

	public static ComparativeGroupsXML getComparativeGroupsXML() {
		// Polls every 100 ms until the lock is released; an interrupt is only logged and the loop
		// keeps waiting.
		while (true == fXMLDataStore[kCOMPARATIVEGROUPS].isLocked()) {
			try {
				Thread.currentThread();
				Thread.sleep(100);
			} catch (InterruptedException ex) {
				UtilityErrorlog.Add(
					"(XMLData) : Interrupted exception waiting for oidGroups",
					3);
			}
		}

		return (ComparativeGroupsXML) fXMLDataStore[kCOMPARATIVEGROUPS];
	}

	public static OIDGroupsXML getOIDGroupsXML() {
		while (true == fXMLDataStore[kOIDGROUPS].isLocked()) {
			try {
				Thread.currentThread();
				Thread.sleep(100);
			} catch (InterruptedException ex) {
				UtilityErrorlog.Add(
					"(XMLData) : Interrupted exception waiting for oidGroups",
					3);
			}
		}

		return (OIDGroupsXML) fXMLDataStore[kOIDGROUPS];
	}

	public static void synchXMLFiles() {
		if (true == fXMLDataStore[kOIDGROUPS].hasChanged()) {
			UtilityErrorlog.Add(
							"OIDGroups.xml file has changed, reloading ...",
				1);
			// The XMLData Class object is the lock owner; it is resolved on first use and cached
			// in xmlDataClass.
			fXMLDataStore[kOIDGROUPS].lock(
				(xmlDataClass == null)
					? (xmlDataClass =
						classForName("com.velvedex.ip.ismserver.XMLData"))
					: xmlDataClass);
			fXMLDataStore[kOIDGROUPS].createXMLDocument();
			fXMLDataStore[kOIDGROUPS].createFile();
			// Unlock comes last so that getters do not return the object until both the rebuild
			// and createFile() have run.
			fXMLDataStore[kOIDGROUPS].unlock();
		}

		if (true == fXMLDataStore[kCOMPARATIVEGROUPS].hasChanged()) {
			UtilityErrorlog.Add(
							"ComparativeGroups.xml file has changed, reloading ...",
				1);
			fXMLDataStore[kCOMPARATIVEGROUPS].lock(
				(xmlDataClass == null)
					? (xmlDataClass =
						classForName("com.velvedex.ip.ismserver.XMLData"))
					: xmlDataClass);
			fXMLDataStore[kCOMPARATIVEGROUPS].createXMLDocument();
			fXMLDataStore[kCOMPARATIVEGROUPS].createFile();
			fXMLDataStore[kCOMPARATIVEGROUPS].unlock();
		}
	}

	// Lazily resolved class object used as the lock owner.
	static Class xmlDataClass;

	/**
	 * Rethrows ClassNotFoundException as an unchecked NoClassDefFoundError, so the call can sit
	 * inside the conditional expressions in synchXMLFiles().
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
