package com.velvedex.ip.ismserver;

import java.io.Serializable;

/**
 * The MonitorPopUp class is used to create a popup for selecting a monitor
 * type or a step type. The list of monitors is derived from the ISMs
 * configuration.
 */

// @gui.gocomponent This is a GUI only component
public final class MonitorPopUp implements Serializable {

    private final InputString fInputString;

    private final String fProfile;
    
    /**
     * Constructor
     */
    public MonitorPopUp(InputString inputString) {
        
        fInputString = inputString;
        fProfile = fInputString.getProfile();
    }

    /**
     * Displays the monitor pop up HTML box
     */
    public final void showMonitorPopUp() {
     
        boolean newStep = false;
        // Newstep == true if we are being added to an action list
        // Newstep == false if we are being added to a profile's table
        
        boolean colorbox = false;
    
        int colorboxsize = 0;
        
        // Indexed in step with GetMonitorList, which holds only after Monitor.initMonitorLists has
        // run.
        boolean[] fInstalledMonitors = Monitor.GetInstalledMonitors();

        String[] fMonitorList = Monitor.GetMonitorList();

        UtilityGenerateHtml.PageStart("Netcool/ISM Monitors", false, 0, false, fInputString, false);

        UtilityGenerateHtml.JSStart(fInputString);

        UtilityGenerateHtml.JSResizeWindow("MainForm", fInputString);
        
        UtilityGenerateHtml.JSEnd(fInputString);

        UtilityGenerateHtml.TableStart(100, fInputString);
      
        UtilityGenerateHtml.DismissFormStart("MainForm",  fInputString);

        if (fInputString.getAction() == 36) {
            newStep = true; // Uses the list of steps types not monitor types
            fMonitorList = Monitor.GetMonitorListTX();
            UtilityGenerateHtml.TableRowStart(fInputString);
            UtilityGenerateHtml.TableCell("center", "<nobr>Select Step Type</nobr>", 6, 2, "top", fInputString);
            UtilityGenerateHtml.TableRowEnd(fInputString);
            UtilityGenerateHtml.BlankLine(fInputString, 6);
            colorbox = true;
          
            for (int ii = 0; ii < fMonitorList.length; ii++) {
            
                // Six cells per row: a row opens before index 0, 6, 12 and closes after index 5,
                // 11, 17.
                if (ii % 6 == 0) {
                    UtilityGenerateHtml.TableRowStart(fInputString);
                }
                
                displayMonitor(fMonitorList[ii], newStep, colorbox);
         
                if ((ii + 1) % 6 == 0) {
                    UtilityGenerateHtml.TableRowEnd(fInputString);
                }
            }
        } else {
      
            UtilityGenerateHtml.TableRowStart(fInputString);
            UtilityGenerateHtml.TableCell("center", "<nobr>Select a Monitor to Add</nobr>", 6, 2, "top", fInputString);
            UtilityGenerateHtml.TableRowEnd(fInputString);
            newStep = false;
    
            UtilityGenerateHtml.BlankLine(fInputString, 6);

            for (int ii = 0; ii < fMonitorList.length; ii++) {
       
                if (ii % 6 == 0) {
                    UtilityGenerateHtml.TableRowStart(fInputString);
                }
            
                // Here the installed flag decides the colorbox argument, so a monitor that is not
                // installed is drawn as a plain image with no link.
                displayMonitor(fMonitorList[ii], newStep, fInstalledMonitors[ii]);
            
                if ((ii + 1) % 6 == 0) {
                    UtilityGenerateHtml.TableRowEnd(fInputString);
                }
            }
        }

        UtilityGenerateHtml.TableEnd(fInputString);

        // Cancel button for popup
        UtilityGenerateHtml.TableStart(100, fInputString);
        UtilityGenerateHtml.TableRowStart(fInputString);
        UtilityGenerateHtml.ImageToCloseForMonitors("cancel", "Cancel", "center", 10, fInputString);
        UtilityGenerateHtml.TableRowEnd(fInputString);
        UtilityGenerateHtml.TableEnd(fInputString);
        
        UtilityGenerateHtml.PageEnd(fInputString);
    }

    /**
     * Adds a graphical element displaying the monitor to the list displayed
     * to the end user. The graphical element is a link that submits the
     * header information and the monitor type.
     * @param monitor the current monitor being displayed
     * @param newStep true if being added to an action list
     * @param colorbox true to show a link image, false for a plain image
     */
    private final void displayMonitor(String monitor, boolean newStep, boolean colorbox) {

        LinkBuilder link = new LinkBuilder(Monitor.GetServerName(), Monitor.GetPort(), "ISMserver");
    
        // Every listed name needs a pool entry under its lower-cased form, because getMonitor
        // returns null otherwise.
        int[] size = (MonitorPool.getInstance()).getMonitor(monitor).GetBoxDimensions(true);
        
        Object uppercaseText = null;
        Object lowercaseText = null;
        
        int widthitem = size[0];
        
        int heightitem = size[1];
        
        String elementnumber = fInputString.getValue("ElementNumber");

        link.addParameter("Monitor", monitor);
        
        link.addParameter("Profile", fProfile);
        
        // Add the grandparent and parent window names, they are used for refreshing
        // so that we return to the root of the window heirarchy, not onto the parent
        // of the current window.
        link.addParameter("WindowName", fInputString.getParentWindowName());

        link.addParameter("GrandParentWindowName", fInputString.getGrandParentWindowName());

        // The transx type always uses action 51, whether or not this is a new step.
        if (monitor.equalsIgnoreCase("transx")) {
            link.addAction(51);
        } else {
            if (true == newStep) {
                link.addAction(37);
                // Only new steps forward the element number from the request.
                link.addParameter("ElementNumber", elementnumber);
            } else {
                link.addAction(12);
            }
        }
    
        if (true == colorbox) {
           
            UtilityGenerateHtml.ImageToResizeForMonitors(link.getShortLink(true), monitor, "center",
                                                         widthitem, heightitem, monitor.toUpperCase(), fInputString);
        } else {
            UtilityGenerateHtml.ImageInCell(monitor, "center", fInputString);
        }
        return;
    }    
}
