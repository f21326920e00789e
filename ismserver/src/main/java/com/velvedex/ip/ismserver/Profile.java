package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//! Profile Object
/*!
    This class is for profile operations.
*/
public final class Profile implements Serializable
{
  /*!
    Inputs from the user.
  */
  private InputString fInputString = null;

  //! Constructor
  /*!
  */
  public Profile(InputString theInputString)
    {
      // store the inputs
      fInputString = theInputString;
    }

  //! Constructor
  public Profile()
  {
  }

  //! Delete warning
  /*!
  */
  public final void deleteWarning()
    {
      // start the html
      UtilityGenerateHtml.PageStart("Netcool/ISM Warning Delete Profile", true, 0, fInputString, false);
      // start a table
      UtilityGenerateHtml.TableStart(90, fInputString);

      // form start
      UtilityGenerateHtml.FormStart(fInputString);

      // output the profile
      fInputString.outputProfile();

      // output the unique
      fInputString.outputUnique();

      // output the action
      UtilityGenerateHtml.OutputAction(6, fInputString);

      // imageBar
      UtilityGenerateHtml.imageBar(2, fInputString);

      // title
      UtilityGenerateHtml.PageName(2, "WARNING : DELETING PROFILE <em>" + ISMHeader.escapeHtml(fInputString.getProfile()) + "</em>", fInputString);

      // imageBar
      UtilityGenerateHtml.imageBar(2, fInputString);

      // warning message
      UtilityGenerateHtml.WarningMessage("This profile and all related monitor configuration files are about to be deleted.", "Delete", fInputString);

      // imageBar
      UtilityGenerateHtml.imageBar(2, fInputString);

      // start a table row
      UtilityGenerateHtml.TableRowStart(fInputString);

      // start a table cell right aligned
      UtilityGenerateHtml.TableCellStart("right", 10, fInputString);

      // add the accept button
      UtilityGenerateHtml.ImageButton("delete", "Delete profile " + fInputString.getProfile(), 71, 22, fInputString);

      // finish cell
      UtilityGenerateHtml.TableCellEnd(fInputString);

      // finish form
      UtilityGenerateHtml.FormEnd(fInputString);

      // form start
      UtilityGenerateHtml.FormStart(fInputString);

      // start a table cell left aligned
      UtilityGenerateHtml.TableCellStart("left", 10, fInputString);

      // add the cancel button
      UtilityGenerateHtml.ImageButton("cancel", "Cancel delete", 71, 22, fInputString);

      // set the next action
      UtilityGenerateHtml.OutputAction(0, fInputString);

      // finish cell
      UtilityGenerateHtml.TableCellEnd(fInputString);

      // finish form
      UtilityGenerateHtml.FormEnd(fInputString);

      // end the table row
      UtilityGenerateHtml.TableRowEnd(fInputString);

      // imageBar
      UtilityGenerateHtml.imageBar(2, fInputString);

      // end the table
      UtilityGenerateHtml.TableEnd(fInputString);

      // end the html
      UtilityGenerateHtml.PageEnd(fInputString);
    }

  //! Delete this profile
  /*!
    Called from delete option.
  */
  public final void delete()
    {
      //! Path to Netcool/ISM home directory
      String lNChome = Monitor.GetNChome();
      //! Separator
      char lSeparator = Monitor.GetSeparator();
      //! Target path for deleted profile files
      String lTargetPath = null;
      //! Path for deleted directory
      String lDirectory = null;
      //! Directory reference
      File lDirRef = null;
      //! Is this profile active?
      boolean lActive = false;

      // build the target path
      lTargetPath = lNChome + lSeparator + "ism" + lSeparator + "profiles" + lSeparator + "deleted" + lSeparator + fInputString.getProfile() + ".xml";

      // build the directory
      lDirectory = lNChome + lSeparator + "ism" + lSeparator + "datalogs" + lSeparator + "deleted" + lSeparator + fInputString.getProfile();
      lDirRef = new File(lNChome + lSeparator + "ism" + lSeparator + "profiles" + lSeparator + "deleted");

      // check if the profile exists in the active directory
      lActive = ProfileData.GetProfileActivity(fInputString.getProfile());

      // build the directory for the deleted xml files
      if ((false == lDirRef.exists()) &&
	  (false == lDirRef.mkdir()))
	{
	  UtilityErrorlog.Add("Could not create directory : " + lDirRef);
	  fInputString.setNextPage(0);
	  fInputString.setErrorMessage("Could not create directory : " + lDirRef);
	  fInputString.setSubmissionStatus(false);
	  return;
	}

      // check write access
      if (false == fInputString.hasTotalWriteAccess())
	{
	  UtilityErrorlog.Add("Could not delete profile: " + fInputString.getProfile());
	  fInputString.setNextPage(0);
	  fInputString.setErrorMessage("Could not delete profile: " + fInputString.getProfile());
	  fInputString.setSubmissionStatus(false);
	  return;
	}

      // move the xml file for the profile
      if (false == UtilityFileFunction.MoveFile(UtilityStringFunction.BuildPath(fInputString.getProfile(), lActive), lTargetPath))
	{
	  UtilityErrorlog.Add("Could not delete profile: " + fInputString.getProfile());
	  fInputString.setNextPage(0);
	  fInputString.setErrorMessage("Could not delete profile: " + fInputString.getProfile());
	  fInputString.setSubmissionStatus(false);
	  return;
	}

      // remove the profile from the slave locations
      DeleteSlaveLocations(fInputString.getProfile());

      ProfileData.RemoveProfile(fInputString.getProfile());

      // build the directory for the deleted datalog files
      new File(lDirectory).getParentFile().mkdir();

      // move the files to the deleted directory
      if (false == UtilityFileFunction.MoveFileOrDir(lNChome + Monitor.GetSeparator() + "ism" + Monitor.GetSeparator() + "datalogs" + Monitor.GetSeparator() + fInputString.getProfile(), lDirectory))
	{
	  UtilityErrorlog.Add("Could not delete datalogs for profile: " + fInputString.getProfile());
	  fInputString.setNextPage(0);
	  fInputString.setErrorMessage("Could not delete datalogs for profile: " + fInputString.getProfile());
	  fInputString.setSubmissionStatus(false);
	  return;
	}

      // set profile to null
      fInputString.setProfileNull();

      // reset the action
      fInputString.setAction(0);

      // set the submission to be successful
      fInputString.setSubmissionStatus(true);
    }


  //! Delete slave locations
  /*!
    Called from delete option.
  */
  public final void DeleteSlaveLocations(String theProfile)
    {
      //! XML object for this profile
      ProfileXML lProfileXML = null;

      // get the XML object for the given profile
      lProfileXML = ProfileData.GetProfileXML(theProfile, this);
      if (null == lProfileXML)
	{
	  UtilityErrorlog.Add("Unable to get XML object for profile " + theProfile, 3);
	  return;
	}

      // delete the slave locations for this profile
      lProfileXML.DeleteSlaveLocations();

      lProfileXML = null;
    }

  //! Delete this profile
  /*!
    /param theProfile Name of profile to be deleted
  */
  public static boolean delete(String theProfile, boolean theActive)
    {
      //! Path to Netcool/ISM home directory
      String lNChome = Monitor.GetNChome();
      //! Separator
      char lSeparator = Monitor.GetSeparator();
      //! Source path for deleted profile
      String lSourcePath = null;
      //! Target path for deleted profile
      String lTargetPath = null;
      //! Directory for deleted files
      String lDirectory = null;
      //! Directory reference
      File lDirRef = null;

      // build the target path
      lTargetPath = lNChome + lSeparator + "ism" + lSeparator + "profiles" + lSeparator + "deleted" + lSeparator + theProfile + ".xml";
      lDirRef = new File(lNChome + lSeparator + "ism" + lSeparator + "profiles" + lSeparator + "deleted");

      // build the directory for the deleted xml files
      if ((false == lDirRef.exists()) &&
	  (false == lDirRef.mkdir()))
	{
	  UtilityErrorlog.Add("Could not create directory : " + lDirRef);
	  return(false);
	}

      // move the xml file for the profile
      if (false == UtilityFileFunction.MoveFile(UtilityStringFunction.BuildPath(theProfile, theActive), lTargetPath))
	{
	  UtilityErrorlog.Add("Could not delete profile: " + theProfile);
	  return(false);
	}

      // move the files to the deleted directory
      lSourcePath = Monitor.GetNChome() + Monitor.GetSeparator() + "ism" + Monitor.GetSeparator() + "datalogs" + Monitor.GetSeparator() + theProfile;
      lDirectory = lNChome + lSeparator + "ism" + lSeparator + "datalogs" + lSeparator + "deleted";
      lDirRef = new File(lDirectory);

      // build the directory for the deleted datalog files
      if ((false == lDirRef.exists()) &&
	  (false == lDirRef.mkdir()))
	{
	  UtilityErrorlog.Add("Could not create directory : " + lDirRef);
	  return(false);
	}

      if (false == UtilityFileFunction.MoveFileOrDir(lSourcePath, lNChome + lSeparator + "ism" + lSeparator + "datalogs" + lSeparator + "deleted" + lSeparator + theProfile))
	{
	  UtilityErrorlog.Add("Could not delete datalogs for profile: " + theProfile);
	  return(false);
	}

      return(true);
    }

  //! Delete this profile
  /*!
    /param theProfile Name of profile to be deleted
  */
  public final boolean delete(String theProfile)
    {
      //! Path to Netcool/ISM home directory
      String lNChome = Monitor.GetNChome();
      //! Separator
      char lSeparator = Monitor.GetSeparator();
      //! Source path for deleted profile
      String lSourcePath = null;
      //! Target path for deleted profile
      String lTargetPath = null;
      //! Directory for deleted files
      String lDirectory = null;
      //! Directory reference
      File lDirRef = null;
      //! Is this profile active?
      boolean lActive = false;

      // build the target path
      lTargetPath = lNChome + lSeparator + "ism" + lSeparator + "profiles" + lSeparator + "deleted" + lSeparator + theProfile + ".xml";

      // build the directory for the datalog files
      lDirectory = lNChome + lSeparator + "ism" + lSeparator + "datalogs" + lSeparator + "deleted" + lSeparator + theProfile;

      // build the directory for the xml files
      lDirRef = new File(lNChome + lSeparator + "ism" + lSeparator + "profiles" + lSeparator + "deleted");

      // check if the profile exists in the active directory
      lActive = ProfileData.GetProfileActivity(theProfile);

      // build the directory for the deleted xml files
      if ((false == lDirRef.exists()) &&
	  (false == lDirRef.mkdir()))
	{
	  UtilityErrorlog.Add("Could not create directory : " + lDirRef);
	  return(false);
	}

      // move the xml file for the profile
      if (false == UtilityFileFunction.MoveFile(UtilityStringFunction.BuildPath(theProfile, lActive), lTargetPath))
	{
	  UtilityErrorlog.Add("Could not delete profile: " + theProfile);
	  return(false);
	}

      ProfileData.RemoveProfile(theProfile);

      // build the directory for the deleted datalog files
      new File(lDirectory).getParentFile().mkdir();

      // move the files to the deleted directory
      lSourcePath = Monitor.GetNChome() + Monitor.GetSeparator() + "ism" + Monitor.GetSeparator() + "datalogs" + Monitor.GetSeparator() + theProfile;

      if (false == UtilityFileFunction.MoveFileOrDir(lSourcePath, lDirectory))
	{
	  UtilityErrorlog.Add("Could not delete datalogs for profile: " + theProfile);
	  return(false);
	}

      return(true);
    }

  //! Backup this profile
  /*!
    /param theProfile Name of profile to be backed up
  */
  public static boolean backup(String theProfile, boolean theActive)
    {
      //! Path to Netcool/ISM home directory
      String lNChome = Monitor.GetNChome();
      //! Separator
      char lSeparator = Monitor.GetSeparator();
      //! Target path for backup file
      String lTargetPath = null;
      //! Directory reference
      File lDirRef = null;

      // build the target path
      lTargetPath = lNChome + lSeparator + "ism" + lSeparator + "profiles" + lSeparator + "obsolete" + lSeparator + theProfile + ".xml";
      lDirRef = new File(lNChome + lSeparator + "ism" + lSeparator + "profiles" + lSeparator + "obsolete");

      // build the directory for the obsolete xml files
      if ((false == lDirRef.exists()) &&
	  (false == lDirRef.mkdir()))
	{
	  UtilityErrorlog.Add("Could not create directory : " + lDirRef);
	  return(false);
	}

      // move the xml file for the profile
      if (false == UtilityFileFunction.MoveFile(UtilityStringFunction.BuildPath(theProfile, theActive), lTargetPath))
	{
	  UtilityErrorlog.Add("Could not backup profile: " + theProfile);
	  return(false);
	}

      return(true);
    }

  //! Activity warning message
  /*!
  */
  public final void changeActivityWarning()
    {
      //! Profile
      String lProfile = null;
      //! Value of the active field
      String lActive = null;
      //! Activity type
      String lType = null;

      // get the value of the active field
      lActive = fInputString.getValue("Active");
      if (null == lActive)
	return;

      // work out which string to display
      if (lActive.equals("true"))
	{
	  lType = "activate";
	}
      else
	{
	  lType = "deactivate";
	}

      // get the actual profile we are warning about
      lProfile = ISMHeader.escapeHtml(fInputString.getValue("Profile"));

      // start the html
      UtilityGenerateHtml.PageStart("Netcool/ISM Warning changing profile activity", true, 0, fInputString, false);
      // start a table
      UtilityGenerateHtml.TableStart(90, fInputString);

      // form start
      UtilityGenerateHtml.FormStart(fInputString);

      // output the profile
      fInputString.outputProfile();

      // output the unique
      fInputString.outputUnique();

      // output the action
      UtilityGenerateHtml.OutputAction(5, fInputString);

      // imageBar
      UtilityGenerateHtml.imageBar(2, fInputString);

      // title
      UtilityGenerateHtml.PageName(2, "WARNING : " + lType + " PROFILE <em>" + lProfile + "</em>", fInputString);

      // imageBar
      UtilityGenerateHtml.imageBar(2, fInputString);

      // warning message
      UtilityGenerateHtml.WarningMessage("The profile monitoring hours set for this location are about to be overwritten.", lType, fInputString);

      // imageBar
      UtilityGenerateHtml.imageBar(2, fInputString);

      // start a table row
      UtilityGenerateHtml.TableRowStart(fInputString);

      // start a table cell right aligned
      UtilityGenerateHtml.TableCellStart("right", 10, fInputString);

      // add the accept button
      UtilityGenerateHtml.ImageButton(lType, lType + " profile " + lProfile, 71, 22, fInputString);

      // add a hidden input for the profile name
      UtilityGenerateHtml.HiddenInput("Profile", lProfile, fInputString);

      // add a hidden input for the active value
      UtilityGenerateHtml.HiddenInput("Active", lActive, fInputString);

      // output the action
      UtilityGenerateHtml.OutputAction(5, fInputString);

      // finish cell
      UtilityGenerateHtml.TableCellEnd(fInputString);

      // finish form
      UtilityGenerateHtml.FormEnd(fInputString);

      // form start
      UtilityGenerateHtml.FormStart(fInputString);

      // start a table cell left aligned
      UtilityGenerateHtml.TableCellStart("left", 10, fInputString);

      // add the cancel button
      UtilityGenerateHtml.ImageButton("cancel", "Cancel " + lType, 71, 22, fInputString);

      // set the next action
      UtilityGenerateHtml.OutputAction(0, fInputString);

      // finish cell
      UtilityGenerateHtml.TableCellEnd(fInputString);

      // finish form
      UtilityGenerateHtml.FormEnd(fInputString);

      // end the table row
      UtilityGenerateHtml.TableRowEnd(fInputString);

      // imageBar
      UtilityGenerateHtml.imageBar(2, fInputString);

      // end the table
      UtilityGenerateHtml.TableEnd(fInputString);

      // end the html
      UtilityGenerateHtml.PageEnd(fInputString);
    }

  //! Change activity of profile
  /*!
  */
  public final void changeActivity()
    {
      //! Profile
      String lProfile = null;

      // get the value of the active field
      lProfile = fInputString.getValue("Active");
      if (null == lProfile)
	return;

      // activate or deactivate depending on the active field
      if (lProfile.equals("true"))
	makeActive();
      else
	makeInactive();
    }

  //! Create profile
  /*!
  */
  public final void createNew()
    {
      //! Name of a field
      String [] lFieldNames = {"Profile Name"};
      //! Name of a field
      String [] lFieldIDs = {"Profile"};
      // start the html
      UtilityGenerateHtml.PageStart("Netcool/ISM Profile Add", true, 0, fInputString, false);
      // start the java script
      UtilityGenerateHtml.JSStart(fInputString);
      // check for null fields
      UtilityGenerateHtml.JSCheckFields("MainForm", lFieldNames, lFieldIDs, fInputString);
      // end the java script
      UtilityGenerateHtml.JSEnd(fInputString);

      // start a table
      UtilityGenerateHtml.TableStart(80, fInputString);

      // form start
      UtilityGenerateHtml.CheckFormStart("MainForm", fInputString);

      // output the prompt for the name
      UtilityGenerateHtml.NewProfileName(fInputString);

      // output the unique
      fInputString.outputUnique();

      // add the next action
      UtilityGenerateHtml.OutputAction(2, fInputString);

      // start a table row
      UtilityGenerateHtml.TableRowStart(fInputString);

      // start a table cell right aligned
      UtilityGenerateHtml.TableCellStart("right", 50, fInputString);

      // add the create button
      UtilityGenerateHtml.ImageButton("submit", "Create this profile", 71, 22, fInputString);

      // finish cell
      UtilityGenerateHtml.TableCellEnd(fInputString);

      // finish form
      UtilityGenerateHtml.FormEnd(fInputString);

      // form start
      UtilityGenerateHtml.FormStart(fInputString);

      // start a table cell left aligned
      UtilityGenerateHtml.TableCellStart("left", 50, fInputString);

      // add the cancel button
      UtilityGenerateHtml.ImageButton("cancel", "Cancel new profile", 71, 22, fInputString);

      // set the next action
      UtilityGenerateHtml.OutputAction(0, fInputString);

      // finish cell
      UtilityGenerateHtml.TableCellEnd(fInputString);

      // finish form
      UtilityGenerateHtml.FormEnd(fInputString);

      // end the table row
      UtilityGenerateHtml.TableRowEnd(fInputString);

      // end the table
      UtilityGenerateHtml.TableEnd(fInputString);

      // end the html
      UtilityGenerateHtml.PageEnd(fInputString);
    }

  //! Create profile
  /*!
  This method is in response to a user clicking on the accept button of the new profile page.
  */
  public final void submitNew()
    {
      /// the profile to be created
      String lProfile = null;
      //! Boolean that shows if the profile is active or not
      boolean lActive = false;
      //! XML object of the new profile
      ProfileXML lProfileXML = null;
      //! Location object for the master location
      LocationObject lLocationObject = null;

      // get the profile name from the value held in the Profile field
      lProfile = fInputString.getProfile();
      lProfileXML = null;

      // need to find the state of the active field
      if (null == fInputString.getValue("ProfileActive"))
	lActive = false;
      else
	lActive = true;

      // validate user
      if (false == fInputString.hasTotalWriteAccess())
	{
	  UtilityErrorlog.Add("User " + fInputString.getUserName() + " is not allowed to create a new profile", 2);
	  fInputString.setErrorMessage("User " + fInputString.getUserName() + " is not allowed to create a new profile");
	  fInputString.setNextPage(0);
	  fInputString.setSubmissionStatus(false);
	  return;
	}

      // if the name is blank
      if (lProfile == null)
	{
	  UtilityErrorlog.Add("Profile name can not be blank");
	  fInputString.setErrorMessage("Profile name can not be blank");
	  fInputString.setNextPage(0);
	  fInputString.setSubmissionStatus(false);
	  return;
	}

      //if the profile name contains invalid characters
      if (lProfile.indexOf(" ") != -1)
	{
	  UtilityErrorlog.Add("Profile name can not contain spaces or '+'s");
	  fInputString.setErrorMessage("Profile name can not contain spaces or '+'s");
	  fInputString.setNextPage(0);
	  fInputString.setSubmissionStatus(false);
	  return;
	}

      // remove any invalid characters
      lProfile = UtilityStringFunction.replaceNonAlpha(lProfile);

      // check if it exists
      if (true == Profile.Exists(lProfile))
	{
	  UtilityErrorlog.Add("Profile name " + lProfile + " already exists");
	  fInputString.setErrorMessage("Profile name " + lProfile + " already exists");
	  fInputString.setNextPage(0);
	  fInputString.setSubmissionStatus(false);
	  return;
	}
      else if (lProfile.equals("ALL"))
	{
	  UtilityErrorlog.Add("Profile name ALL is not allowed");
	  fInputString.setErrorMessage("Profile name ALL is not allowed");
	  fInputString.setNextPage(0);
	  fInputString.setSubmissionStatus(false);
	  return;
	}

      // create the profile
      lProfileXML = new ProfileXML(lProfile, lActive);
      if (false == lProfileXML.create())
	{
	  UtilityErrorlog.Add("Unable to create new profile " + lProfile);
	  fInputString.setErrorMessage("Unable to create new profile " + lProfile);
	  fInputString.setNextPage(0);
	  fInputString.setSubmissionStatus(false);
	  return;
	}

      // add the master location to the xml document
      lLocationObject = new LocationObject();
      String [] lValues = {Monitor.GetServerName(), Monitor.GetProperty("port"), Monitor.GetProperty("pdport"), "Master Location", "M0", null};
      lLocationObject.setFieldValues(lValues);

      if (false == lProfileXML.createXMLDocumentWithDelete())
	{
	  UtilityErrorlog.Add("Unable to create new profile " + lProfile);
	  fInputString.setErrorMessage("Unable to create new profile " + lProfile);
	  fInputString.setNextPage(0);
	  fInputString.setSubmissionStatus(false);
	  return;
	}

      lProfileXML.addLocationObject(lLocationObject);
      lProfileXML.writeToFile();

      ProfileData.AddProfile(lProfile, lProfileXML);

      //! Path to the directory in which the datalogs are stored for the new profile
      String lDatalogsPath = null;
      lDatalogsPath = UtilityStringFunction.BuildPath("datalogs", lProfile);
      //! New directory object
      File lNewDirectory = new File(lDatalogsPath);

      // create a directory to store the event datalog files
      if (false == lNewDirectory.mkdir())
	{
	  UtilityErrorlog.Add("Could not create directory : " + lDatalogsPath + ", directory exists");
	}

      // reset the action
      fInputString.setAction(0);

      // set the submission to be successful
      fInputString.setSubmissionStatus(true);

      // tell the server there is a new profile
      Server.AddProfile(lProfile);
    }

  //! Make profile active
  /*!
  */
  public final void makeActive()
    {
      //! Name of the profile to be made active
      String lProfileName = null;
      //! XML object for this profile
      ProfileXML lProfileXML = null;
      //! Source string for renaming files
      String lSourceString = null;
      //! Target string for renaming files
      String lTargetString = null;

      //! Directory reference
      File lDirRef = null;

      // get the profile
      lProfileName = fInputString.getProfile();

      // validate user
      if (0 == fInputString.getAccessType(lProfileName))
	{
	  UtilityErrorlog.Add("Could not make profile " + lProfileName + " active.");
	  fInputString.setErrorMessage("Could not make profile " + lProfileName + " active.");
	  fInputString.setNextPage(0);
	  fInputString.setSubmissionStatus(false);
	  return;
	}

      // get the XML object for the given profile
      lProfileXML = ProfileData.GetProfileXML(lProfileName, this);
      if (null == lProfileXML)
	{
	  UtilityErrorlog.Add("Could not get ProfileXML object for profile " + lProfileName, 3);
	  return;
	}

      try
	{
	  lProfileXML.lock(this);

	  // build the source string
	  lSourceString = UtilityStringFunction.BuildPath(lProfileName, true);
	  // build the target string
	  lTargetString = UtilityStringFunction.BuildPath(lProfileName, false);

	  lDirRef = new File(lSourceString);

	  if (true == lDirRef.exists())
	    {
	      fInputString.setSubmissionStatus(true);
	      fInputString.setAction(0);
	      return;
	    }

	  // do the file move
	  if (false == UtilityFileFunction.MoveFile(lTargetString, lSourceString))
	    {
	      UtilityErrorlog.Add("Could not make profile " + lProfileName + " active.");
	      fInputString.setErrorMessage("Could not make profile " + lProfileName + " active.");
	      fInputString.setNextPage(0);
	      fInputString.setSubmissionStatus(false);
	      return;
	    }

	  // set the active flag in the xml file object
	  lProfileXML.setActive(true);
	  // set all the monitoring hours to be on
	  lProfileXML.setAllMonitoringHours(true);
	  // update the xml file
	  lProfileXML.writeToFile();

	  // reset the action
	  fInputString.setAction(0);

	  // set the submission to be successful
	  fInputString.setSubmissionStatus(true);
	}
      finally
	{
	  lProfileXML.unlock();
	}
    }

  //! Make profile active
  /*!
  */
  public final void makeActive(ProfileXML theProfileXML)
    {
      //! Source string for renaming files
      String lSourceString = null;
      //! Target string for renaming files
      String lTargetString = null;

      //! Directory reference
      File lDirRef = null;

      // build the source string
      lSourceString = UtilityStringFunction.BuildPath(theProfileXML.getProfile(), true);
      // build the target string
      lTargetString = UtilityStringFunction.BuildPath(theProfileXML.getProfile(), false);

      lDirRef = new File(lSourceString);

      if (true == lDirRef.exists())
	{
	  theProfileXML.setActive(true);
	  return;
	}

      // do the file move
      if (false == UtilityFileFunction.MoveFile(lTargetString, lSourceString))
	{
	  UtilityErrorlog.Add("Could not make profile " + theProfileXML.getProfile() + " active.");
	  return;
	}

      // set the active flag in the xml file object
      theProfileXML.setActive(true);
    }

  //! Make profile inactive
  /*!
  */
  public final void makeInactive()
    {
      //! Name of the profile to be made inactive
      String lProfileName = null;
      //! XML object for this profile
      ProfileXML lProfileXML = null;
      //! Source string for renaming files
      String lSourceString = null;
      //! Target string for renaming files
      String lTargetString = null;

      //! Directory reference
      File lDirRef = null;

      // get the profile
      lProfileName = fInputString.getProfile();

      // validate user
      if (0 == fInputString.getAccessType(lProfileName))
	{
	  UtilityErrorlog.Add("Could not make profile " + lProfileName + " inactive.");
	  fInputString.setErrorMessage("Could not make profile " + lProfileName + " inactive.");
	  fInputString.setNextPage(0);
	  fInputString.setSubmissionStatus(false);
	  return;
	}

      // get the XML object for the given profile
      lProfileXML = ProfileData.GetProfileXML(lProfileName, this);
      if (null == lProfileXML)
	{
	  UtilityErrorlog.Add("Could not get ProfileXML object for profile " + lProfileName, 3);
	  return;
	}

      try
	{
	  lProfileXML.lock(this);

	  // build the source string
	  lSourceString = UtilityStringFunction.BuildPath(lProfileName, true);
	  // build the target string
	  lTargetString = UtilityStringFunction.BuildPath(lProfileName, false);

	  lDirRef = new File(lTargetString);

	  if (true == lDirRef.exists())
	    {
	      fInputString.setSubmissionStatus(true);
	      fInputString.setAction(0);
	      return;
	    }

	  // do the file move
	  if (false == UtilityFileFunction.MoveFile(lSourceString, lTargetString))
	    {
	      UtilityErrorlog.Add("Could not make profile " + lProfileName + " inactive.");
	      fInputString.setErrorMessage("Could not make profile " + lProfileName + " inactive.");
	      fInputString.setNextPage(0);
	      fInputString.setSubmissionStatus(false);
	      return;
	    }

	  // set the active flag in the xml file object
	  lProfileXML.setActive(false);
	  // set all the monitoring hours to be off
	  lProfileXML.setAllMonitoringHours(false);
	  // update the xml file
	  lProfileXML.writeToFile();

	  // reset the action
	  fInputString.setAction(0);

	  // set the submission to be successful
	  fInputString.setSubmissionStatus(true);
	}
      finally
	{
	  lProfileXML.unlock();
	}
    }

  //! Make profile inactive
  /*!
  */
  public final void makeInactive(ProfileXML theProfileXML)
    {
      //! Source string for renaming files
      String lSourceString = null;
      //! Target string for renaming files
      String lTargetString = null;

      //! Directory reference
      File lDirRef = null;

      // build the source string
      lSourceString = UtilityStringFunction.BuildPath(theProfileXML.getProfile(), true);
      // build the target string
      lTargetString = UtilityStringFunction.BuildPath(theProfileXML.getProfile(), false);

      lDirRef = new File(lTargetString);

      if (true == lDirRef.exists())
	{
	  theProfileXML.setActive(false);
	  return;
	}

      // do the file move
      if (false == UtilityFileFunction.MoveFile(lSourceString, lTargetString))
	{
	  UtilityErrorlog.Add("Could not make profile " + theProfileXML.getProfile() + " inactive.");
	  return;
	}

      // set the active flag in the xml file object
      theProfileXML.setActive(false);
    }

  //! Display status for this profile
  /*!
  */
  public final boolean displayStatusForProfile()
    {
      //! Profile to display status for
      String lProfile = null;

      // get the profile
      lProfile = fInputString.getProfile();

      // start the html page
      UtilityGenerateHtml.PageStart("Netcool/ISM Profile Elements", true, 0, fInputString, false);
      // add the java script to refresh the page regularly
      UtilityGenerateHtml.JSRefreshPage("RefreshForm", Monitor.GetRefreshRate(), fInputString);

      // form start
      UtilityGenerateHtml.NamedFormStart("RefreshForm", fInputString);

      // output the profile
      fInputString.outputProfile();

      // output the action
      UtilityGenerateHtml.OutputAction(10, fInputString);

      // finish the form
      UtilityGenerateHtml.FormEnd(fInputString);

      // if we are not service monitoring then show monitors and locations
      if (false == Monitor.GetServiceMonitoring())
	{
	  if (false == showMonitorsWithoutStatus(lProfile))
	    return(false);
	}
      else if (false == showMonitorsStatus(lProfile))
	{
	  return(false);
	}

      // end the html page
      UtilityGenerateHtml.PageEnd(fInputString);

      return(true);
    }

  //! Show the status for all monitors of this profile
  /*!
  */
  private boolean showMonitorsStatus(String theProfile)
    {
      //! Array to hold monitor list
      String [] lMonitors = Monitor.GetMonitorList();
      //! The profiles xml object
      ProfileXML lProfileXML = null;
      //! Type of access which this profile has
      int lAccessType = 0;
      //! Number of elements for the monitor
      int lNumberOfElements = 0;
      //! Last measured time stamp
      long lLastMeasured = 0;
      //! Text string of last measured
      String lLastMeasuredText = null;
      //! Location Objects
      List lLocationObjects = null;
      //! Number of remote locations
      int lNumberOfLocations = 0;
      //! Link for server
      LinkBuilder lLinkBuilder = null;
      //! Table name
      String lName = null;
      //! Traffic light image name
      String lTLImage = null;
      //! Bar image name
      String lBarImage = null;
      //! Number of elements per monitor
      int [] lMonitorElements = new int[lMonitors.length];
      //! Define if we should show only the xml information or the status
      int lUseXML = 0;
      //! Type of image bar to display
      int lImageBar = 0;
      //! Status of the individual monitor
      int lStatus = 0;

      // get the profile xml object
      lProfileXML = ProfileData.GetProfileXML(theProfile, this);
      if (null == lProfileXML)
	{
	  UtilityErrorlog.Add("Could not get ProfileXML object for profile " + theProfile, 3);
	  return(false);
	}

      // get the access type allowed by this profile
      lAccessType = fInputString.getAccessType(theProfile);

      // get the remote location objects
      lLocationObjects = lProfileXML.getLocationObjects();

      // display each monitor and status for this profile
      for (int i = 0; i < lMonitors.length; i++)
	{
	  // get the number of elements
	  lMonitorElements[i] = Server.GetNumberOfElements(theProfile, lMonitors[i]);
	  if (lMonitorElements[i] != lProfileXML.getNumberOfElements(lMonitors[i]))
	    lUseXML = 1;
	  lNumberOfElements += lMonitorElements[i];
	}

      if ((0 == lNumberOfElements) ||
	  (1 == lUseXML))
	{
	  lUseXML = 1;
	  lNumberOfElements = 0;
	  for (int i = 0; i < lMonitors.length; i++)
	    {
	      // get the number of elements
	      lMonitorElements[i] = lProfileXML.getNumberOfElements(lMonitors[i]);
	      lNumberOfElements += lMonitorElements[i];
	    }
	}

      // if there are no elements
      if (0 == lNumberOfElements)
	{
	  // set the imageBar variable
	  lImageBar = 2;

	  // start a table
	  UtilityGenerateHtml.TableStart(90, fInputString);
	  // start a table row
	  UtilityGenerateHtml.TableRowStart(fInputString);

	  // start the image bar
	  UtilityGenerateHtml.imageBar(lImageBar, fInputString);

	  // check access is write
	  if (1 == lAccessType)
	    {
	      // and stick in a message saying there are no monitors
	      UtilityGenerateHtml.TableCell("center", "There are currently no monitors configured for this profile.<br>Click on the <em>ADD</em> button to create a new monitored element.", 1, 1, fInputString);

	      // build the link to the add element page
	      lLinkBuilder = new LinkBuilder(Monitor.GetServerName(), Monitor.GetPort(), "ISMserver");
	      lLinkBuilder.addParameter("Profile", theProfile);
	      lLinkBuilder.addParameter("WindowName", fInputString.getWindowName());
	      lLinkBuilder.addAction(20);

	      // add the new button
	      UtilityGenerateHtml.ImageToPopup(lLinkBuilder.getShortLink(true), "add", "right", 600, 280, "Add new element", fInputString);

	      lLinkBuilder = null;
	    }
	  else
	    {
	      // or stick in a message saying the user may not create elements
	      UtilityGenerateHtml.TableCell("center", "User " + fInputString.getUserName() + " is not allowed" +
					    " to create new elements.", 1, 1, fInputString);
	    }

	  // end the table row
	  UtilityGenerateHtml.TableRowEnd(fInputString);

	  // end the image bar
	  UtilityGenerateHtml.imageBar(lImageBar, fInputString);

	  // end the table
	  UtilityGenerateHtml.TableEnd(fInputString);
	}

      // display info for this profile if there are monitor elements in an active or inactive state
      if (0 != lNumberOfElements)
	{
	  // find out if there are any remote locations
	  if (null != lLocationObjects)
	    {
	      lNumberOfLocations = lLocationObjects.size();
	      // if there are no actual remote locations then dont try to use them
	      if (lNumberOfLocations < 2)
		{
		  lNumberOfLocations = 0;
		  lImageBar = 5;
		}
	      else
		{
		  lImageBar = 6;
		}
	    }

	  // start a table
	  UtilityGenerateHtml.TableStart(90, fInputString);

	  // start the image bar
	  UtilityGenerateHtml.imageBar(lImageBar, fInputString);

	  // start a table row
	  UtilityGenerateHtml.TableRowStart(fInputString);

	  // print the column headers
	  UtilityGenerateHtml.TableCellWithNoWrap("center", "<b>Current<br>Status</b>", 1, 1, fInputString);
	  lName = "<b>Last Hour<br>SLA Status</b>";
	  if (Monitor.GetSLAInterval() != 1)
	    lName = "<b>Last " + Monitor.GetSLAInterval() + " Hours<br>SLA Status</b>";
	  UtilityGenerateHtml.TableCellWithNoWrap("center", lName, 1, 1, fInputString);

	  if (0 != lNumberOfLocations)
	    {
	      lName = "<b>Last Hour<br>Status at Location</b>";
	      if (Monitor.GetSLAInterval() != 1)
		lName = "<b>Last " + Monitor.GetSLAInterval() + " Hours<br>SLA Status at Location</b>";
	      UtilityGenerateHtml.TableCellWithNoWrap("center", lName, 1, 1, fInputString);
	    }

	  UtilityGenerateHtml.TableCellWithNoWrap("center", "<b>Number of<br>Elements</b>", 1, 1, fInputString);
	  UtilityGenerateHtml.TableCellWithNoWrap("center", "<b>Last<br>Measured</b>", 1, 1, fInputString);

	  // if this profile is allowed write access then add the add button
	  if (1 == lAccessType)
	    {
	      // build the link to the add element page
	      lLinkBuilder = new LinkBuilder(Monitor.GetServerName(), Monitor.GetPort(), "ISMserver");
	      lLinkBuilder.addParameter("Profile", theProfile);
	      lLinkBuilder.addParameter("WindowName", fInputString.getWindowName());
	      lLinkBuilder.addAction(20);

	      // add the new button
	      UtilityGenerateHtml.ImageToPopup(lLinkBuilder.getShortLink(true), "add", "right", 600, 280, "Add new element", fInputString);

	      lLinkBuilder = null;
	    }

	  // end the table row
	  UtilityGenerateHtml.TableRowEnd(fInputString);

	  // end the image bar
	  UtilityGenerateHtml.imageBar(lImageBar, fInputString);

	  for (int i = 0; i < lMonitors.length; i++)
	    {
	      // get the number of elements
	      if (lMonitorElements[i] > 0)
		{
		  if (0 == lUseXML)
		    {
		      lStatus = Server.GetCurrentStatusForMonitor(theProfile, lMonitors[i]);
		      lTLImage = getTLImage(lStatus);
		      lStatus = Server.GetHourStatusForMonitor(theProfile, lMonitors[i]);
		      lBarImage = getBarImage(lStatus, lMonitors[i]);
		    }
		  else
		    {
		      lTLImage = getTLImage(0);
		      lBarImage = getBarImage(0, lMonitors[i]);
		    }

		  // get the last measured time
		  if ((1 != lUseXML) &&
		      (0 != Server.GetLastMeasured(theProfile, lMonitors[i])))
		    {
		      lLastMeasured = Server.GetLastMeasured(theProfile, lMonitors[i]) + Monitor.GetLocalTZOffset();
		      lLastMeasuredText = UtilityCalendar.FormatDate(lLastMeasured) + "&nbsp;" + Monitor.GetLocalTZ();
		    }
		  else
		    {
		      lLastMeasuredText = "";
		    }

		  // start a table row
		  UtilityGenerateHtml.TableRowStart(fInputString);

		  // form start
		  UtilityGenerateHtml.FormStart(fInputString);

		  //output the profile this page was called from
		  fInputString.outputProfile();

		  // add which monitor from which to show the elements
		  UtilityGenerateHtml.HiddenInput("Monitor", lMonitors[i], fInputString);

		  // add the dynamic page to be next if needed
		  UtilityGenerateHtml.OutputAction(11, fInputString);

		  // create the status button
		  TLButton(lTLImage, lMonitors[i]);

		  // add the name of the monitor
		  barButton(lBarImage, lMonitors[i]);

		  // close the image button form
		  UtilityGenerateHtml.FormEnd(fInputString);

		  // display each remote location for this element
		  if (lNumberOfLocations > 0)
		    {
		      UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
		      UtilityGenerateHtml.TableStart(30, fInputString);
		      UtilityGenerateHtml.TableRowStart(fInputString);
		      displayRemoteStatus(theProfile, lMonitors[i], lLocationObjects, true);
		      UtilityGenerateHtml.TableRowEnd(fInputString);
		      UtilityGenerateHtml.TableEnd(fInputString);
		      UtilityGenerateHtml.TableCellEnd(fInputString);
		    }

		  // write out the number of elements for this monitor
		  UtilityGenerateHtml.TableCell("center", (new Integer(lMonitorElements[i])).toString(), fInputString);

		  // write out the last measured time
		  UtilityGenerateHtml.TableCell("center", lLastMeasuredText, fInputString);

		  // end the table row
		  UtilityGenerateHtml.TableRowEnd(fInputString);
		}
	    }

	  // start the image bar
	  UtilityGenerateHtml.imageBar(lImageBar, fInputString);

	  // end the table
	  UtilityGenerateHtml.TableEnd(fInputString);
	}

      return(true);
    }

  //! Show each monitor belonging to this profile without status
  /*!
  */
  private boolean showMonitorsWithoutStatus(String theProfile)
    {
      //! Array to hold monitor list
      String [] lMonitors = Monitor.GetMonitorList();
      //! The profiles xml object
      ProfileXML lProfileXML = null;
      //! Type of access which this profile has
      int lAccessType = 0;
      //! Number of elements for the monitor
      int lNumberOfElements = 0;
      //! Location Objects
      List lLocationObjects = null;
      //! Number of remote locations
      int lNumberOfLocations = 0;
      //! Link for server
      LinkBuilder lLinkBuilder = null;
      //! Table name
      String lName = null;
      //! Number of elements per monitor
      int [] lMonitorElements = new int[lMonitors.length];
      //! Define if we should show only the xml information
      int lUseXML = 0;
      //! Type of image bar to display
      int lImageBar = 0;

      // get the profile xml object
      lProfileXML = ProfileData.GetProfileXML(theProfile, this);
      if (null == lProfileXML)
	{
	  UtilityErrorlog.Add("Could not get ProfileXML object for profile " + theProfile, 3);
	  return(false);
	}

      // get the access type allowed by this profile
      lAccessType = fInputString.getAccessType(theProfile);

      // get the remote location objects
      lLocationObjects = lProfileXML.getLocationObjects();

      // display each monitor for this profile
      for (int i = 0; i < lMonitors.length; i++)
	{
	  // get the number of elements
	  lMonitorElements[i] = Server.GetNumberOfElements(theProfile, lMonitors[i]);
	  if (lMonitorElements[i] != lProfileXML.getNumberOfElements(lMonitors[i]))
	    lUseXML = 1;
	  lNumberOfElements += lMonitorElements[i];
	}

      if ((0 == lNumberOfElements) ||
	  (1 == lUseXML))
	{
	  lNumberOfElements = 0;
	  for (int i = 0; i < lMonitors.length; i++)
	    {
	      // get the number of elements
	      lMonitorElements[i] = lProfileXML.getNumberOfElements(lMonitors[i]);
	      lNumberOfElements += lMonitorElements[i];
	    }
	}

      // if there are no elements
      if (0 == lNumberOfElements)
	{
	  // set the imageBar variable
	  lImageBar = 2;

	  // start a table
	  UtilityGenerateHtml.TableStart(90, fInputString);
	  // start a table row
	  UtilityGenerateHtml.TableRowStart(fInputString);

	  // start the image bar
	  UtilityGenerateHtml.imageBar(lImageBar, fInputString);

	  // check access is write
	  if (1 == lAccessType)
	    {
	      // and stick in a message saying there are no monitors
	      UtilityGenerateHtml.TableCell("center", "There are currently no monitors configured for this profile.<br>Click on the <em>ADD</em> button to create a new monitored element.", 1, 1, fInputString);

	      // build the link to the add element page
	      lLinkBuilder = new LinkBuilder(Monitor.GetServerName(), Monitor.GetPort(), "ISMserver");
	      lLinkBuilder.addParameter("Profile", theProfile);
	      lLinkBuilder.addParameter("WindowName", fInputString.getWindowName());
	      lLinkBuilder.addAction(20);

	      // add the new button
	      UtilityGenerateHtml.ImageToPopup(lLinkBuilder.getShortLink(true), "add", "right", 600, 280, "Add new element", fInputString);

	      lLinkBuilder = null;
	    }
	  else
	    {
	      // or stick in a message saying the user may not create elements
	      UtilityGenerateHtml.TableCell("center", "User " + fInputString.getUserName() + " is not allowed" +
					    " to create new elements.", 1, 1, fInputString);
	    }

	  // end the table row
	  UtilityGenerateHtml.TableRowEnd(fInputString);

	  // end the image bar
	  UtilityGenerateHtml.imageBar(lImageBar, fInputString);

	  // end the table
	  UtilityGenerateHtml.TableEnd(fInputString);
	}

      // display info for this profile if there are monitor elements in an active or inactive state
      if (0 != lNumberOfElements)
	{
	  // find out if there are any remote locations
	  if (null != lLocationObjects)
	    {
	      lNumberOfLocations = lLocationObjects.size();
	      // if there are no actual remote locations then dont try to use them
	      if (lNumberOfLocations < 2)
		{
		  lNumberOfLocations = 0;
		  lImageBar = 3;
		}
	      else
		{
		  lImageBar = 4;
		}
	    }

	  // start a table
	  UtilityGenerateHtml.TableStart(90, fInputString);

	  // start the image bar
	  UtilityGenerateHtml.imageBar(lImageBar, fInputString);

	  // start a table row
	  UtilityGenerateHtml.TableRowStart(fInputString);

	  // print the column headers
	  UtilityGenerateHtml.TableCellWithNoWrap("center", "<b>Monitor</b>", 1, 1, fInputString);

	  if (0 != lNumberOfLocations)
	    {
	      lName = "<b>Last Hour<br>Status at Location</b>";
	      if (Monitor.GetSLAInterval() != 1)
		lName = "<b>Last " + Monitor.GetSLAInterval() + " Hours<br>SLA Status at Location</b>";
	      UtilityGenerateHtml.TableCellWithNoWrap("center", lName, 1, 1, fInputString);
	    }

	  UtilityGenerateHtml.TableCellWithNoWrap("center", "<b>Number of<br>Elements</b>", 1, 1, fInputString);

	  // if this profile is allowed write access then add the add button
	  if (1 == lAccessType)
	    {
	      // build the link to the add element page
	      lLinkBuilder = new LinkBuilder(Monitor.GetServerName(), Monitor.GetPort(), "ISMserver");
	      lLinkBuilder.addParameter("Profile", theProfile);
	      lLinkBuilder.addParameter("WindowName", fInputString.getWindowName());
	      lLinkBuilder.addAction(20);

	      // add the new button
	      UtilityGenerateHtml.ImageToPopup(lLinkBuilder.getShortLink(true), "add", "right", 600, 280, "Add new element", fInputString);

	      lLinkBuilder = null;
	    }

	  // end the table row
	  UtilityGenerateHtml.TableRowEnd(fInputString);

	  // end the image bar
	  UtilityGenerateHtml.imageBar(lImageBar, fInputString);

	  for (int i = 0; i < lMonitors.length; i++)
	    {
	      // get the number of elements
	      if (lMonitorElements[i] > 0)
		{
		  // start a table row
		  UtilityGenerateHtml.TableRowStart(fInputString);

		  // form start
		  UtilityGenerateHtml.FormStart(fInputString);

		  //output the profile this page was called from
		  fInputString.outputProfile();

		  // add which monitor from which to show the elements
		  UtilityGenerateHtml.HiddenInput("Monitor", lMonitors[i], fInputString);

		  // add the dynamic page to be next if needed
		  UtilityGenerateHtml.OutputAction(11, fInputString);

		  // add the name of the monitor
		  monitorButton(lMonitors[i]);

		  // close the image button form
		  UtilityGenerateHtml.FormEnd(fInputString);

		  // display each remote location for this element
		  if (lNumberOfLocations > 0)
		    {
		      UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
		      UtilityGenerateHtml.TableStart(30, fInputString);
		      UtilityGenerateHtml.TableRowStart(fInputString);
		      displayRemoteStatus(theProfile, lMonitors[i], lLocationObjects, false);
		      UtilityGenerateHtml.TableRowEnd(fInputString);
		      UtilityGenerateHtml.TableEnd(fInputString);
		      UtilityGenerateHtml.TableCellEnd(fInputString);
		    }

		  // write out the number of elements for this monitor
		  UtilityGenerateHtml.TableCell("center", (new Integer(lMonitorElements[i])).toString(), fInputString);

		  // end the table row
		  UtilityGenerateHtml.TableRowEnd(fInputString);
		}
	    }

	  // start the image bar
	  UtilityGenerateHtml.imageBar(lImageBar, fInputString);

	  // end the table
	  UtilityGenerateHtml.TableEnd(fInputString);
	}

      return(true);
    }

  //! Display the remote status for a monitor
  /*!
  */
  private void displayRemoteStatus(String theProfile, String theMonitor, List theLocations, boolean theServiceMonitoring)
    {
      //! Iterator over the locations
      Iterator lIterator = null;
      //! Location object
      LocationObject lLocationObject = null;
      //! Monitor status
      int lStatus = 0;
      //! Link for server
      LinkBuilder lLinkBuilder = null;
      //! Link for image
      LinkBuilder lImageLink = null;

      lIterator = theLocations.iterator();

      // for each location link to the server of that location
      while (true == lIterator.hasNext())
	{
	  // get the location
	  lLocationObject = (LocationObject)lIterator.next();
	  // only display the local location when service monitoring
	  if (true == lLocationObject.isLocal())
	    {
	      if (false == theServiceMonitoring)
		continue;

	      lStatus = Server.GetHourStatusForMonitor(theProfile, theMonitor);
	    }
	  else
	    {
	      lStatus = Server.GetRemoteHourStatusForMonitor(theProfile, theMonitor, lLocationObject.getServerName());
	    }

	  if (null == lLinkBuilder)
	    lLinkBuilder = new LinkBuilder(lLocationObject.getServerName(), lLocationObject.getPort(), "ISMserver");
	  else
	    {
	      lLinkBuilder.setHost(lLocationObject.getServerName());
	      lLinkBuilder.setPort(lLocationObject.getPort());
	    }

	  if (null == lImageLink)
	    {
	      lImageLink = new LinkBuilder(Monitor.GetServerName(), Monitor.GetPort(), "DynamicImage");
	      lImageLink.addParameter("ImageType","LocationKeyImage");
	      lImageLink.addParameter("Profile", theProfile);
	    }

	  lImageLink.setParameter("LocationNumber", lLocationObject.getLineNumber());
	  lImageLink.setParameter("Status", lStatus);

	  // form start
	  UtilityGenerateHtml.FormStart("POST", "", lLinkBuilder.getLink(false), fInputString);

	  // output the action
	  UtilityGenerateHtml.OutputAction(10, fInputString);

	  // output the profile in case we need it
	  UtilityGenerateHtml.HiddenInput("Profile", theProfile, fInputString);

	  // display the remote status
	  UtilityGenerateHtml.TableCellStart("center", 10, fInputString);

	  UtilityGenerateHtml.DynamicImageButton(lImageLink.getShortLink(false), "Go to location " + lLocationObject.getServerName(), 24, 24, fInputString);

	  UtilityGenerateHtml.TableCellEnd(fInputString);

	  // form end
	  UtilityGenerateHtml.FormEnd(fInputString);
	}
    }

  //! Get the traffic light icon to be displayed on the dynamic page
  /*!
    /param Status
  */
  private String getTLImage(int theStatus)
    {
      // depending on the status display the matching button
      switch (theStatus)
	{
	case 0: return("greybutton");
	case 1: return("greenbutton");
	case 2: return("yellowbutton");
	case 3: return("redbutton");
	default: return("greybutton");
	}
    }

  //! Get the bar icon to be displayed on the dynamic page
  /*!
    /param Status
  */
  private String getBarImage(int theStatus, String theMonitor)
    {
      // depending on the hour status display the matching button
      switch (theStatus)
	{
	case 0: return("greybutton");
	case 1: return("greenbutton");
	case 2: return("yellowbutton");
	case 3: return("redbutton");
	default: return("greybutton");
	}
    }

  //! Sets up the bar button
  /*!
  */
  private void barButton(String theImage, String theMonitor)
    {
      // start a table cell center aligned
      UtilityGenerateHtml.TableCellStart("center", fInputString);

      // add the name of the monitor
      UtilityGenerateHtml.ImageButton(theImage, theMonitor.toUpperCase() + " elements", 71, 22, theImage, fInputString);

      // finish cell
      UtilityGenerateHtml.TableCellEnd(fInputString);
    }

  //! Sets up the traffic light button
  /*!
  */
  private void TLButton(String theImage, String theMonitor)
    {
      // start a table cell center aligned
      UtilityGenerateHtml.TableCellStart("center", fInputString);

      // add the name of the monitor
      UtilityGenerateHtml.ImageButton(theImage, theMonitor.toUpperCase() + " elements", 82, 20, theImage, fInputString);

      // finish cell
      UtilityGenerateHtml.TableCellEnd(fInputString);
    }

  //! Sets up the button
  /*!
  */
  private void monitorButton(String theMonitor)
    {
      // start a table cell center aligned
      UtilityGenerateHtml.TableCellStart("center", fInputString);

      // add the name of the monitor
      UtilityGenerateHtml.ImageButton(theMonitor.toLowerCase(), theMonitor.toUpperCase() + " elements", fInputString);

      // finish cell
      UtilityGenerateHtml.TableCellEnd(fInputString);
    }

  //! Does this profile exist
  /*!
    /param theName Profile to check exists.
  */
  public static boolean Exists(String theName)
    {
      // if the input is null then no such profile exists
      if (null == theName)
	return(false);

      return(ProfileData.ProfileExists(theName));
    }

  //! Get array of all profile names currently active
  /*!
    \return Array of the names of all currently active profiles.
    Get array of all profile names currently active.
  */
  public static String [] GetAllActiveProfiles()
    {
      //! List which will hold active profile names
      ArrayList lProfiles = new ArrayList();
      //! File separator
      char lSeparator = Monitor.GetSeparator();
      //! Directory name for the active profiles
      String lDirectoryName = Monitor.GetNChome() + lSeparator + "ism" + lSeparator + "profiles" + lSeparator + "active" + lSeparator;
      //! Object for the active directory which holds all profile xml files
      File lDirectory = null;
      //! Profile file name from directory
      String lString = null;
      //! Array of filenames in directory
      String [] lFileNames = null;
      //! Used to get the profile name from the file name
      int lIndex = 0;

      // get the list of files in the profile directory
      lDirectory = new File(lDirectoryName);
      lFileNames = lDirectory.list();

      // loop through all profile files
      for (int i = 0; i < lFileNames.length; i++)
	{
	  // get the filename
	  lString = lFileNames[i];
	  // find the position of the .xml
	  lIndex = lString.indexOf(".xml");

	  // invalid filename if there is no .xml contained
	  if (lIndex == -1)
	    {
	      // log the error
	      UtilityErrorlog.Add("Non profile file in active profiles directory : " + lString, 3);
	    }
	  else
	    {
	      // add just the profile name to the array
	      lProfiles.add(lString.substring(0, lIndex));
	    }
	}

      // return the array of profile names
      return(UtilityStringFunction.listToArray(lProfiles));
    }

  //! Get array of all profile names currently inactive
  /*!
    \return Array of the names of all currently inactive profiles.
    Get array of all profile names currently inactive.
  */
  public static String [] GetAllInactiveProfiles()
    {
      //! List which will hold inactive profile names
      ArrayList lProfiles = new ArrayList();
      //! File separator
      char lSeparator = Monitor.GetSeparator();
      //! Directory name for the inactive profiles
      String lDirectoryName = Monitor.GetNChome() + lSeparator + "ism" + lSeparator + "profiles" + lSeparator + "inactive" + lSeparator;
      //! Object for the inactive directory which holds all profile xml files
      File lDirectory = null;
      //! Profile file name from directory
      String lString = null;
      //! Array of filenames in directory
      String [] lFileNames = null;
      //! Used to get the profile name from the file name
      int lIndex = 0;

      // get the list of files in the profile directory
      lDirectory = new File(lDirectoryName);
      lFileNames = lDirectory.list();

      // loop through all profile files
      for (int i = 0; i < lFileNames.length; i++)
	{
	  // get the filename
	  lString = lFileNames[i];
	  // find the position of the .xml
	  lIndex = lString.indexOf(".xml");

	  // invalid filename if there is no .xml contained
	  if (lIndex == -1)
	    {
	      // log the error
	      UtilityErrorlog.Add("Non profile file in inactive profiles directory : " + lString, 3);
	    }
	  else if (lString.indexOf(".tmp") != -1)
	    {
	      // if there is a tmp file in directory ignore it
	      continue;
	    }
	  else
	    {
	      // add just the profile name to the array
	      lProfiles.add(lString.substring(0, lIndex));
	    }
	}

      // return the array of profile names
      return(UtilityStringFunction.listToArray(lProfiles));
    }
}
