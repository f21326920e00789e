package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Creates the pool of Monitor Templates that are used as the common Model for
 * the Monitors.
 */

// @gui.description Singleton to pool monitors
public final class MonitorPool implements Serializable {

    private static MonitorPool fMonitorPool = null;

    private static final int fCounter = 0;

    private static final Hashtable fPoolDictionary = new Hashtable();

    /**
     * Building the single instance fills the static dictionary.
     */
    private MonitorPool() {
        initMonitorPool();
    }

    /**
     * Returns the singleton pool of monitor types.
     */
    public static MonitorPool getInstance() {
        if (fMonitorPool == null) {
            fMonitorPool = new MonitorPool();
        }
        return fMonitorPool;
    }

    /**
     * Inits all the types of Monitor's in the form of GenericMonitor.
     */
    public static void initMonitorPool() {
        // Pool keys are these names exactly as returned, and another call replaces entries of the
        // same name.
        String[] names = GUITemplateUtility.GetMonitorList(false);

        if (false == (null == names)) {
            for (int ii = 0; ii < names.length; ii++) {

                GenericMonitor monitor = new GenericMonitor(names[ii]
                        + "_group", names[ii]);

                monitor.initFields();
                fPoolDictionary.put(names[ii],  
                                    monitor);
            }
        }
    }

    /**
     * Lower-cases the name before lookup, so only keys stored in lower case can match. A null or
     * unknown name gives null.
     */
    public final GenericMonitor getMonitor(String fullName) {

        if (null == fullName) {
            return null;
        }

        String myName = fullName.toLowerCase();

        return ((GenericMonitor) fPoolDictionary.get(myName));
    }

}
