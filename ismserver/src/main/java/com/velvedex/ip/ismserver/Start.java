/*
 * Runs one request held in an InputString. processRequest calls parseInput and turns any exception
 * into a logged error page. parseInput first builds a Page and syncs profile and XML data. If
 * isUnique is false, it remaps the action to a page to show and selects it. Otherwise it may lower
 * the profile's access, and for actions listed in submit it selects the page and checks the
 * submission status before selecting again. The static isAuditable maps the same action numbers to
 * audit labels, or null.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

public final
class Start implements Serializable
{
  private InputString		fInputString;


  public Start (InputString rInputString)
  {
    fInputString = rInputString;
  }


  public final void
  processRequest ()
  {
    try
    {
      parseInput ();
    }
    catch (Exception rException)
    {
      // Any exception from parsing, page selection or data syncing ends here, so the caller of
      // processRequest never sees it.
      UtilityErrorlog.Add ("Unexpected internal error, caused by Inputstring : " +
                           fInputString.getInput (), rException);

      fInputString.setErrorMessage ("Unexpected internal server error");
      fInputString.setNextPage (0);

      // isPopup reads the action field, which parseInput may already have rewritten when isUnique
      // was false.
      if (true == isPopup ())
        fInputString.setCloseOnError (true);

      UtilityErrorlog.Html (fInputString);
    }

    // Dropping the request here means an instance serves a single processRequest call. A second
    // call would reach the catch block with a null field.
    fInputString = null;
  }


  //////////////////////////////////////////////////////////////////////////////
  //                                 Private                                  //
  //////////////////////////////////////////////////////////////////////////////


  private void
  parseInput ()
    throws CloneNotSupportedException
  {
    String		sProfile;
    Page		rPage;


    rPage = null;

    // The Page keeps the same InputString, so the action and access changes made below are seen
    // when select runs.
    rPage = new Page (fInputString);

    // Both syncs run on every request, before the action is examined, so page selection works on
    // current profile and XML data.
    ProfileData.SyncProfiles ();
    XMLData.synchXMLFiles ();

    // When isUnique is false, nothing is submitted. A non-null search text forces action 30.
    // Otherwise getReloadedPage maps the action, e.g. 16 becomes 11, and only that page is
    // selected.
    if (false == fInputString.isUnique ())
    {
      if (null != fInputString.getSearchText ())
        fInputString.setAction (30);
      else
        fInputString.setAction (getReloadedPage ());

      rPage.select ();

      return;
    }

    sProfile = fInputString.getProfile ();

    // Access is only narrowed, never widened, and only when a profile is named and the caller
    // lacks total write access.
    if ((null != sProfile) && (false == fInputString.hasTotalWriteAccess ()))
      setReadWritePermissions (sProfile);

    if (true == submit ())
    {
      rPage.select ();

      // A failed submission writes the error HTML and returns, so the second select below is
      // skipped.
      if (false == fInputString.getSubmissionStatus ())
      {
        UtilityErrorlog.Html (fInputString);
        rPage = null;
        return;
      }
    }
    else
      fInputString.setNextConnection (true);

    rPage.select ();
    rPage = null;
  }


  // Actions that submit changes
  private boolean
  submit ()
  {
    if (false == fInputString.isUnique ())
      return false;

    switch (fInputString.getAction ())
    {
      case  2:
      case  5:
      case  6:
      case  9:
      case  13:
      case  14:
      case  16:
      case  17:
      case  19:
      case  23:
      case  25:
      case  26:
      case  27:
      case  28:
      case  29:
      case  31:
      case  32:
      case  33:
      case  38:
      case  43:
      case  45:
      case  50:
      case  52:
      case  54:
      case  56:
      case  61:
      case  63:
      case  67:
      case  69:
      case  70:
      case  74:
      case  77:
      case  79:
      case  82:
      case  84:
      case  86:
        return true;
    }
    return false;
  }


  // Actions that are shown in a popup window
  private boolean
  isPopup ()
  {
    switch (fInputString.getAction ())
    {
      case  8:
      case  12:
      case  14:
      case  15:
      case  22:
      case  24:
      case  37:
      case  38:
      case  43:
      case  44:
      case  45:
      case  50:
      case  51:
      case  53:
      case  54:
      case  55:
      case  62:
      case  66:
      case  68:
      case  71:
      case  73:
      case  86:
        return true;
    }
    return false;
  }


  // Page to show when a submission is reloaded
  private int
  getReloadedPage ()
  {
    switch (fInputString.getAction ())
    {
      case 2:
      case 5:
      case 6:
        return 0;

      case 9:
        return 7;

      case 13:
      case 16:
      case 19:
      case 28:
      case 29:
      case 52:
      case 56:
        return 11;

      case 23:
      case 26:
      case 27:
        return 21;

      case 31:
      case 32:
      case 33:
        return 30;

      case 61:
      case 63:
        return 58;

      case 67:
      case 69:
      case 70:
        return 59;

      case 77:
      case 79:
      case 84:
        return 75;

      case 82:
      case 86:
        return 80;


      default:
        return fInputString.getAction ();
    }
  }


  /**
   * Fetches the profile's XML and reads its master location. Only when that location is known and
   * differs from Monitor.GetServerName is the profile's access type set to 0. A missing profile
   * XML or master location leaves access as it was.
   */
  private void
  setReadWritePermissions
    (String sProfile)
  {
    ProfileXML		rProfileXML;
    String		sMasterLocation;


    rProfileXML = null;
    sMasterLocation = null;

    rProfileXML = ProfileData.GetProfileXML (sProfile, this);

    if (null == rProfileXML)
      return;

    sMasterLocation = rProfileXML.getMasterLocation ();

    rProfileXML = null;

    if (null == sMasterLocation)
      return;

    if (false == sMasterLocation.equals (Monitor.GetServerName ()))
      fInputString.setAccessType (sProfile, 0);

    sMasterLocation = null;
  }


  /**
   * Returns null when isUnique is false or the action has no case, so callers must check for null
   * before recording an audit entry.
   */
  protected static String
  isAuditable (InputString rInputString)
  {
    String		sAction;


    sAction = null;

    if (false == rInputString.isUnique ())
      return null;

    // Actions 97 and 98 have labels here but are not in submit's list. Actions 14, 17, 25, 43 and
    // 54 are in submit's list but get no label.
    switch (rInputString.getAction ())
    {
      case 2:
        sAction = "CREATE PROFILE";
        break;
      // Action 5 is labelled only when the Active value is exactly "true" or "false"; any other
      // text leaves the result null.
      case 5:
        if (rInputString.getValue ("Active").equals ("true"))
          sAction = "ACTIVATE PROFILE";
        if (rInputString.getValue ("Active").equals ("false"))
          sAction = "DEACTIVATE PROFILE";
        break;
      case 6:
        sAction = "DELETE PROFILE";
        break;
      case 9:
        sAction = "EDIT CONTACT";
        break;
      case 13:
        sAction = "NEW ENTRY";
        break;
      case 16:
        sAction = "EDIT ENTRY";
        break;
      case 19:
        sAction = "DELETE ENTRY";
        break;
      case 23:
        sAction = "ADD LOCATION";
        break;
      case 26:
        sAction = "EDIT LOCATION";
        break;
      case 27:
        sAction = "DELETE LOCATION";
        break;
      case 28:
        sAction = "ACTIVATE ENTRY";
        break;
      case 29:
        sAction = "DEACTIVATE ENTRY";
        break;
      case 31:
        sAction = "ACTIVATE ALL PROFILES";
        break;
      case 32:
        sAction = "DEACTIVATE ALL PROFILES";
        break;
      case 33:
        sAction = "DELETE ALL PROFILES";
        break;
      case 38:
        sAction = "NEW TRANSACTION STEP";
        break;
      case 45:
        sAction = "EDIT TRANSACTION STEP";
        break;
      case 50:
        sAction = "DELETE TRANSACTION STEP";
        break;
      case 52:
        sAction = "NEW TRANSACTION";
        break;
      case 56:
        sAction = "EDIT TRANSACTION";
        break;
      case 61:
        sAction = "DELETE OID GROUP";
        break;
      case 63:
        sAction = "NEW OID GROUP";
        break;
      case 67:
        sAction = "NEW OID";
        break;
      case 69:
        sAction = "EDIT OID";
        break;
      case 70:
        sAction = "DELETE OID";
        break;
      case 74:
        sAction = "SET MONITORING PERIODS";
        break;
      case 77:
        sAction = "CREATE COMPARATIVE GROUP";
        break;
      case 79:
        sAction = "DELETE COMPARATIVE GROUP";
        break;
     case 82:
        sAction = "DELETE COMPARATIVE GROUP ELEMENT";
        break;
     case 84:
        sAction = "NEW COMPARATIVE GROUP ELEMENTS";
        break;
      case 86:
        sAction = "EDIT COMPARATIVE GROUP ELEMENT";
        break;
      case 97:
        sAction = "LOGIN";
        break;
      case 98:
        sAction = "LOGOUT";
        break;
    }
    return sAction;
  }
}
