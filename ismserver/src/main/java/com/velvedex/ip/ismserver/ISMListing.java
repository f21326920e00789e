package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

/** This class is used to generate the ISM list page, which shows the SLA information.
 */
public final class ISMListing
implements Serializable
{
  private final InputString fInputString;                //the input string object
  private final ISMParameters fISMParameters;            //the CGIParams for ISM
  private final int fDayOfYear;                          //the day of year being looked at
  private final boolean fUTC;                            //UTC switch
  private final String fProfile;                         //the current profile
  /**
   * Only the profile list and the all-profiles array are set when the profile is ALL, and only the
   * single-profile list otherwise.
   */
  private String[] fProfileList = null;                  //list of profiles if selected
  private ArrayList fSLAXMLSingleProfile = null;         //Stores SLAXML vectors if single profile
  private ArrayList[] fSLAXMLAllProfiles = null;         //Stores SLAXML vector arrays if all profiles


  /**
   * Constructor
   * @param inputString the input string object which contains the user information
  */
  public ISMListing(InputString inputString, ISMParameters ismParameters)
  {
    fInputString = inputString;
    fISMParameters = ismParameters;
    fDayOfYear = UtilityCalendar.GetDayOfYear(fISMParameters.getYear(), fISMParameters.getMonth(), fISMParameters.getDay());
    fProfile = ismParameters.getProfile();

    //if location is not ALL and the UTC timezone has not been requested
    //we only want to show it's timezones
    if(!fISMParameters.getLocation().equals("ALL") && !fISMParameters.getTZUse().equals("UTC"))
    {
      // This flag is handed to every getStatusForDay call, so totals and rows use the same
      // timezone.
      fUTC = false;
    }
    else
      fUTC = true;

    //If all profiles selected then store SLAXML array
    if(fProfile.equals("ALL"))
    {
      fProfileList = ProfileData.GetAllowedProfiles(fInputString);
      // The list at each index holds the SLA files of the profile at the same index in
      // fProfileList.
      fSLAXMLAllProfiles = new ArrayList[fProfileList.length];

      for(int i = 0; i < fProfileList.length; i++)
      {
        fSLAXMLAllProfiles[i] = getSLAXML(fProfileList[i]);
      }
    }
    else
    {
      //store the SLAXML vector for the selected profile
      fSLAXMLSingleProfile = getSLAXML(ismParameters.getProfile());
    }
  } //ISMListing()


  /** Generates the ISM list page and gives details about the SLA information that
   *  has been collected
  */
  public final void generateHTML()
  {
    ISMHeader ismHeader = new ISMHeader(fInputString, fISMParameters);
    ISMFooter ismFooter = new ISMFooter(fInputString, fISMParameters);
    // displayLines overwrites profile and monitor in the shared parameters for each link. They are
    // saved here and restored before the footer builds its links.
    String profile = fISMParameters.getProfile();
    String monitor = fISMParameters.getMonitor();



    UtilityGenerateHtml.PageStart("Netcool/ISM list view for profile " + fISMParameters.getProfile() + " location " + fISMParameters.getLocation(), 0, fInputString, false);
    UtilityGenerateHtml.JSStart(fInputString);
    UtilityGenerateHtml.JSPopup(fInputString);
    UtilityGenerateHtml.JSEnd(fInputString);
    ismHeader.generateHTML();
    UtilityGenerateHtml.TableStart(100, fInputString);
    UtilityGenerateHtml.imageBar(7, fInputString);

    if(fISMParameters.getMonitor().equals("ALL"))
    {
      String[] monitorNames = Monitor.GetMonitorList();
      for(int i=0; i < monitorNames.length; i++)
      {
        // A separator goes between monitors but not before the first one.
        if(i != 0)
        {
          UtilityGenerateHtml.imageBar(7, 90, fInputString);
        }

        processSLA(monitorNames[i]);
      }
    }
    else
    {
      processSLA(fISMParameters.getMonitor());
    }

    UtilityGenerateHtml.imageBar(7, fInputString);
    UtilityGenerateHtml.TableEnd(fInputString);

    //re-instate the old view
    //These alterations to the _ism values are just for use in buildLink
    fISMParameters.setView(1);
    fISMParameters.setProfile(profile);
    fISMParameters.setMonitor(monitor);
    fISMParameters.setServer(Monitor.GetServerName());
    fISMParameters.setPort(Monitor.GetPort());

    ismFooter.generateFilterHTML();
    UtilityGenerateHtml.PageEnd(fInputString);
  } //generateHTML()


  /**
   * Works out the status for a selected monitor for the day of year and displays
   * it for the selected profile or all profiles.
   * @param monitor the monitor the status information is being gathered for.
  */
  private void processSLA(String monitor)
  {
    SLAXML slaXML = null;
    Iterator iter = null;
    int counter = 0;
    int goodCount = 0;
    float percentageAverage = 0;

    //if all profiles are selected the a different method is used.
    if(fProfile.equals("ALL"))
    {
      // With no allowed profiles, not even the heading is shown.
      if(fProfileList.length == 0)
        return;

      //get the status for the day
      for(int i = 0; i < fSLAXMLAllProfiles.length; i++)
      {
        for(iter = fSLAXMLAllProfiles[i].iterator(); iter.hasNext(); )
        {
          slaXML = (SLAXML)iter.next();
          int[] slaReportStatus = slaXML.getStatusForDay(monitor, fDayOfYear, fUTC);

          // Statuses are read here only for totals and are read again per row in displayLines. The
          // percentage counts good statuses over all statuses: 45 of 60 gives 75.00.
          counter += slaReportStatus.length;
          goodCount += getGoodCount(slaReportStatus);
        }
      }
      
      //if no entries exist for this day counter will be 0 and will throw an division error
      if(0 == counter)
        percentageAverage = 0;
      else
        percentageAverage = ((float)goodCount/(float)counter)*100;

      showFieldHeadings(monitor.toUpperCase(), percentageAverage, counter);

      //Now display the information
      for(int i = 0; i < fSLAXMLAllProfiles.length; i++)
      {
        //Call displayLines for each profile in the vector


        for(iter = fSLAXMLAllProfiles[i].iterator(); iter.hasNext(); )
        {
          slaXML = (SLAXML)iter.next();
          displayLines(monitor, slaXML);
        }
      }
    }
    else
    {
      //only one profile selected. return if no data has been found
      if(null == fSLAXMLSingleProfile)
        return;

      //get the status for the day
      for(iter = fSLAXMLSingleProfile.iterator(); iter.hasNext(); )
      {
        slaXML = (SLAXML)iter.next();
        int[] slaReportStatus = slaXML.getStatusForDay(monitor, fDayOfYear, fUTC);

        counter += slaReportStatus.length;
        goodCount += getGoodCount(slaReportStatus);
      }

      //if no entries exist for this day counter will be 0 and will throw an division error
      if(0 == counter)
        percentageAverage = 0;
      else
        percentageAverage = ((float)goodCount/(float)counter)*100;

      showFieldHeadings(monitor.toUpperCase(), percentageAverage, counter);

      //Now display the information
      for(iter = fSLAXMLSingleProfile.iterator(); iter.hasNext(); )
      {
        slaXML = (SLAXML)iter.next();
        displayLines(monitor, slaXML);
      }
    }
  } //processSLA()


  /**
   * Counts the number of good statuses in an array of statuses
   * @param status array of statuses
   * @return good count the number of good statuses<br>
  */
  private int getGoodCount(int[] status)
  {
    int counter=0;

    for(int i = 0; i < status.length; i++)
    {
      //1 is the good status
      if(status[i] == 1)
      {
        counter++;
      }
    }
    return(counter);
  }

  /**
   * Inserts the field headings into the HTML page.
   * @param monitor the monitor the status information is being gathered for.
   * @param percentageAverage the percentage average of all the good status
   * @param totalElements the number of overall statuses
  */
  private void showFieldHeadings(String monitor, float percentageAverage, int totalElements)
  {
    GenericMonitor monitor_ = MonitorPool.getInstance().getMonitor(monitor);
    String[] headings = null;

    headings = monitor_.GetMeasurandHeadings();
    
    String average = formatPercent(percentageAverage);

    //create the banner at the top of the report
    String label = monitor + " Monitor - " + average + " % within Service Level Agreement of the " + totalElements + " elements listed";
    UtilityGenerateHtml.TableRowStart(fInputString);
    UtilityGenerateHtml.TableHeader(7, label, fInputString);
    UtilityGenerateHtml.TableRowEnd(fInputString);

    //if no lines exist for this monitor then don't show any of these fields
    if(totalElements != 0)
    {
      UtilityGenerateHtml.TableRowStart(fInputString);
      //Display the heading row
      UtilityGenerateHtml.TableHeader(0, "Report", fInputString);
      UtilityGenerateHtml.TableHeader(0, "Profile", fInputString);

      UtilityGenerateHtml.TableHeader(0, "Location", fInputString);
      UtilityGenerateHtml.TableHeader(0, "Timezone", fInputString);
      // The monitor's headings must hold at least three entries.
      UtilityGenerateHtml.TableHeader(0, headings[0], fInputString);

      UtilityGenerateHtml.TableHeader(0, headings[1], fInputString);
      UtilityGenerateHtml.TableHeader(0, headings[2], fInputString);

      UtilityGenerateHtml.TableRowEnd(fInputString);
    }
  } //showfieldHeadings()

  private String formatPercent(float num)
  {
    // The number format uses the default locale and always shows two decimals: 66.666 becomes
    // 66.67 and 75 becomes 75.00.
    NumberFormat format = NumberFormat.getInstance();

    format.setMaximumFractionDigits(2);
    format.setMinimumFractionDigits(2);

    return format.format(num);
  }


  /**
   * Called by processSLA. Displays all the measurand information. Inserts the icon
   * then links the different measurand information together and the icon to
   * popup the measurand page.
   * @param monitor the monitor the status information is being gathered for.
   * @param slaXML one of the SLAXML vectors that the information is being gathered for.
  */
  private void displayLines(String monitor, SLAXML slaXML)
  {
    String profile = slaXML.getProfile();
    String location = slaXML.getLocation();
    String timezone = slaXML.getTimezone();
    int[] slaReportStatusForDay = slaXML.getStatusForDay(monitor, fDayOfYear, fUTC);
    String[] fullPathNames = slaXML.getFileNames(monitor);
    String[] measurand = slaXML.getServer(monitor);
    String[] threads = slaXML.getPoll(monitor);
    String[] description = slaXML.getDescription(monitor);
    String[] percentFailed = slaXML.getFPF(monitor);
    String[] percentMarginal = slaXML.getMPF(monitor);
    String[] percentGood = slaXML.getGPF(monitor);
    String[] percentFailedMarginal = slaXML.getFPM(monitor);
    String[] percentMarginalMarginal = slaXML.getMPM(monitor);
    String[] percentGoodMarginal = slaXML.getGPM(monitor);


    String imageName = "";
    String link = null;
    // The port depends only on the file's location, so it is looked up once per file.
    String port = new Integer(Monitor.GetPortForLocation(location)).toString();

    
    /*
    Process the filenames and measurands and draw the icons.
    A link is also created so when the icon is clicked it will direct the page
    to the correct page. The values handed to buildlink all use the same object.
    */
    for(int i = 0; i < slaReportStatusForDay.length; i++)
    {
      // Every field read by buildLink is set again for each row, so no value leaks from the
      // previous row. The last row's values stay behind afterwards.
      fISMParameters.setProfile(profile);
      fISMParameters.setMonitor(monitor);
      fISMParameters.setServer(location);
      fISMParameters.setPort(port);
      fISMParameters.setGranular(4);
      fISMParameters.setView(2);
      fISMParameters.setReportView(4);
      fISMParameters.setValue("serviceLevel");
      fISMParameters.setFailedPercentFailed(percentFailed[i]);
      fISMParameters.setMarginalPercentFailed(percentMarginal[i]);
      fISMParameters.setGoodPercentFailed(percentGood[i]);
      fISMParameters.setFailedPercentMarginal(percentFailedMarginal[i]);
      fISMParameters.setMarginalPercentMarginal(percentMarginalMarginal[i]);
      fISMParameters.setGoodPercentMarginal(percentGoodMarginal[i]);
      fISMParameters.setMeasurand(measurand[i]);
      fISMParameters.setDatalogDirectory(fullPathNames[i]);
      fISMParameters.setDescription(description[i]);
      // Printable is forced off only while the link is built, then put back.
      boolean savePrintable = fISMParameters.getPrintable();
      fISMParameters.setPrintable(false);        //needs to be set to false for a link
      link = fISMParameters.buildLink(true, 89);
      fISMParameters.setPrintable(savePrintable);
      imageName = getImage(slaReportStatusForDay[i]);

      UtilityGenerateHtml.TableRowStart(fInputString);
      UtilityGenerateHtml.ImageToPopup(link, imageName, "center", 860, 620, "View report", fInputString);
      UtilityGenerateHtml.TableCell("center", profile, fInputString);
      UtilityGenerateHtml.TableCell("center", location, fInputString);
      UtilityGenerateHtml.TableCell("center", timezone, fInputString);
      UtilityGenerateHtml.TableCell("center", measurand[i], fInputString);
      UtilityGenerateHtml.TableCell("center", threads[i], fInputString);
      UtilityGenerateHtml.TableCell("center", description[i], fInputString);
      UtilityGenerateHtml.TableRowEnd(fInputString);
    }
  } //displayLines()


  /**
   * Returns the name of the icon image to use depending on the status.
   * @param status the status to be used to determine which icon to use.
  */
  private String getImage(int status)
  {
    String name = null;

    switch(status)
    {
      case 1:
        name = "good";
      break;

      case 2:
        name = "marginal";
      break;

      case 3:
        name = "failed";
      break;

      // Status 0 and any unrecognised code both map to the unknown icon.
      case 0:
        name = "unknown";
      break;

      default:
        name = "unknown";
    }
    return(name);
  } //getImages()


  /**
  * Create a vector of SLAXML objects for the years worth of avaliable information. Called
  * from the constructor once per profile if all profiles are selected.
  * @param profile The profile to use when looking for SLAXML directory
  * @return SLAXML_vector The vector of SLAXML objects
  */
  private ArrayList getSLAXML(String profile)
  {
    int year = fISMParameters.getYear();
    int yearLength = UtilityCalendar.GetYearLength(year);
    String datalogsPath = Monitor.GetNChome() + Monitor.GetSeparator() + "ism" + Monitor.GetSeparator() + "datalogs";
    String nchomePath_datalog = datalogsPath + Monitor.GetSeparator() + profile + Monitor.GetSeparator();
    String location = fISMParameters.getLocation();
    ArrayList SLAXML_vector = new ArrayList();
    File file_SLAXMLDroppingZone = null;
    SLAXML slaXML = null;
    String[] fileNames = null;
    String pathfileName = null;
    String yearStr = new Integer(year).toString();

    //the profile folder has to lie within the datalogs folder
    if(!isInside(new File(datalogsPath), new File(nchomePath_datalog)))
      return SLAXML_vector;

    if(location.equals("ALL"))
    {
      //go through each sla.xml file in an year in the profile
      file_SLAXMLDroppingZone = new File(nchomePath_datalog);
      fileNames = file_SLAXMLDroppingZone.list();

      if(null == fileNames || fileNames.length == 0)
        return SLAXML_vector;

      for(int i = 0; i < fileNames.length; i++)
      {
        //build a vector of all slaxml files in the directory
        if(fileNames[i].endsWith(".sla.xml") && fileNames[i].startsWith(yearStr))
        {
          //create a new SLAXML object
          slaXML = new SLAXML(profile, "", nchomePath_datalog + fileNames[i], year, yearLength);
          slaXML.populate();

          // Corrupt files are left out, so a profile can end up with an empty list.
          if(false == slaXML.isCorrupt())
          {
            SLAXML_vector.add(slaXML);
          }
        }
      }
    }
    else
    {
      //only file for the year and location selected
      if(location.equals(Monitor.GetServerName()))
      {
        //local
        pathfileName = nchomePath_datalog + year + ".sla.xml";
      }
      else
      {
        //remote
        pathfileName = nchomePath_datalog + year + "." + location + ".sla.xml";
      }

      file_SLAXMLDroppingZone = new File(pathfileName);

      //the file has to lie within the profile folder
      if(!isInside(new File(nchomePath_datalog), file_SLAXMLDroppingZone))
        return SLAXML_vector;

      if(true == file_SLAXMLDroppingZone.exists())
      {
        slaXML = new SLAXML(profile, "", pathfileName, year, yearLength);
        slaXML.populate();

        if(false == slaXML.isCorrupt())
        {
          SLAXML_vector.add(slaXML);
        }
      }
    }

    //Now return all SLAXML objects
    return SLAXML_vector;
  } //getSLAXML()


  /**
   * Checks whether a file lies below a base folder once both paths are resolved.
   * @param base the base folder
   * @param file the file to check
   * @return true if the file is below the base folder
   */
  private static boolean isInside(File base, File file)
  {
    try
    {
      String basePath = base.getCanonicalPath();
      String filePath = file.getCanonicalPath();

      // The trailing separator stops a sibling folder whose name only starts with the base name
      // from matching. The base folder itself does not count as inside.
      if(!basePath.endsWith(File.separator))
        basePath += File.separator;

      return filePath.startsWith(basePath);
    }
    catch(IOException ioe)
    {
      // A path that cannot be resolved is treated as outside.
      return false;
    }
  }

}
