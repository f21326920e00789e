/*
 * Renders the profile list page into the request's InputString as soon as the object is
 * constructed, so building a GetProfiles is the whole handling step. The constructor picks between
 * a table of profiles and a no-profiles page from the allowed profile count. The table lists
 * active profiles first, then inactive ones. For each row it first makes that profile current on
 * the shared InputString, and then the access checks decide whether the row gets clickable delete
 * and activate/deactivate forms, greyed images, or no action cells at all. Every form carries the
 * profile name in a hidden Profile input together with a numeric action code.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

public final class GetProfiles
  implements Serializable {
  
  private final InputString fInputString;
  
  
  /**
   * All output is written through pInputString, which showProfiles also modifies through
   * setProfile; the object keeps no other state.
   */
  public GetProfiles(InputString pInputString) {
    
    fInputString = pInputString;
    
    // Any count above zero leads to the table; zero or a negative value gives the page that only
    // offers profile creation to total write access users.
    if (ProfileData.GetAllowedProfileCount(fInputString) > 0) {
      showProfiles();
    }
    else {
      noProfiles();
    }
  }
  
  /**
   * Writes the page in a fixed order: header, column titles, one row per active profile, one row
   * per inactive profile, then the footer.
   */
  private void showProfiles() {
    
    // Both lists are fetched from ProfileData up front, before any row changes the current profile
    // on the InputString.
    ProfileXML[] aXML = ProfileData.GetActiveProfileXML(fInputString);
    ProfileXML[] iXML = ProfileData.GetInactiveProfileXML(fInputString);
    
    //Header
    UtilityGenerateHtml.PageStart("Netcool/ISM Profiles", true,
                                   0,
                                   fInputString, false);
    UtilityGenerateHtml.TableStart(90, fInputString);
    UtilityGenerateHtml.BlankLine(fInputString, 7);
    UtilityGenerateHtml.imageBar(7, fInputString);
    UtilityGenerateHtml.BlankLine(fInputString, 7);
    
    //Table headers
    UtilityGenerateHtml.TableRowStart(fInputString);
    // The empty first cell sits above the column that holds each row's Select button.
    UtilityGenerateHtml.EmptyTableCell("Center", 1, fInputString);
    UtilityGenerateHtml.TableCell("left", "<b>Profile Name</b>", fInputString);
    UtilityGenerateHtml.TableCell("left", "<b>User</b>", fInputString);
    UtilityGenerateHtml.TableCell("left", "<b>Company</b>", fInputString);
    UtilityGenerateHtml.TableCell("left", "<b>Telephone</b>", fInputString);
    
    //If this is a total write access user, allow profile creation
    if ((true == fInputString.hasTotalWriteAccess()) &&
         (false == UtilityFlag.GetProfilesLoading())) {
      
      //New button
      UtilityGenerateHtml.FormStart(fInputString);
      // Action code 1 goes with the New button; the no-profiles page uses the same code for its
      // New button.
      UtilityGenerateHtml.OutputAction(1, fInputString);
      UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
      UtilityGenerateHtml.ImageButton("new", "Create a new profile", 71, 22, "fixedbutton", fInputString);
      UtilityGenerateHtml.TableCellEnd(fInputString);
      UtilityGenerateHtml.FormEnd(fInputString);
    }
    
    UtilityGenerateHtml.TableRowEnd(fInputString);
    
    //Loop around the active profiles allowed to the user
    
    for (int i = 0; i < aXML.length; i++) {
      
      // The next call makes this row's profile current on the shared InputString, so the
      // checkProfilePermissions and getAccessType calls below answer for this profile rather than
      // the previous row's.
      String profile = aXML[i].getProfile();
      
      //Change the current profile to this one
      fInputString.setProfile(profile);
      
      // Need to set permissions on the profile we just selected...
      
      if (false == fInputString.hasTotalWriteAccess()) {
        // Skipped for total write access users; for everyone else it runs with the profile's
        // master flag before getAccessType is consulted.
        fInputString.checkProfilePermissions(profile, aXML[i].isMaster());
      }
      
      UtilityGenerateHtml.TableRowStart(fInputString);
      
      //Select button
      UtilityGenerateHtml.FormStart(fInputString);
      UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
      // The profile name travels in a hidden Profile field, so the action-10 request knows which
      // row was selected.
      UtilityGenerateHtml.HiddenInput("Profile", profile, fInputString);
      UtilityGenerateHtml.OutputAction(10, fInputString);
      UtilityGenerateHtml.ImageButton("select", "Select profile ", 74, 22, "fixedbutton", fInputString);
      UtilityGenerateHtml.TableCellEnd(fInputString);
      UtilityGenerateHtml.FormEnd(fInputString);
      //Output the row of data in the table
      UtilityGenerateHtml.OutlinedTableCell("left", profile, "active", "nowrap", fInputString);
      // Contact fields 0, 2 and 3 fill the User, Company and Telephone columns in header order;
      // field 1 is not shown.
      UtilityGenerateHtml.OutlinedTableCell("left", aXML[i].getContactField(0), "active", "nowrap", fInputString);
      UtilityGenerateHtml.OutlinedTableCell("left", aXML[i].getContactField(2), "active", "nowrap", fInputString);
      UtilityGenerateHtml.OutlinedTableCell("left", aXML[i].getContactField(3), "active", "nowrap", fInputString);
      
      //Delete/deactivate buttons (only clickable with read/write access to profile)
      if (false == fInputString.hasTotalReadAccess()) {
        // When hasTotalReadAccess is true the row ends with no action cells. Otherwise an access
        // type of 1 gives working forms, and any other value gives two greyed images in the same
        // two cell slots, so the columns still line up.
        if (1 == fInputString.getAccessType(profile)) {
          
          //Delete button (only for total write access users)
          if (true == fInputString.hasTotalWriteAccess()) {
            // Only total write access users get a real Delete form with action 3; others whose
            // access type is 1 get the unselectable delete image in its place.
            UtilityGenerateHtml.FormStart(fInputString);
            UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
            UtilityGenerateHtml.HiddenInput("Profile", profile, fInputString);
            UtilityGenerateHtml.OutputAction(3, fInputString);
            UtilityGenerateHtml.ImageButton("delete", "Delete profile ", 71, 22, "fixedbutton", fInputString);
            UtilityGenerateHtml.TableCellEnd(fInputString);
            UtilityGenerateHtml.FormEnd(fInputString);
            
          }
          else {
            // Output a non-clickable version of delete
            UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
            UtilityGenerateHtml.Image("unselectabledelete", "", "", 71, 22, fInputString);
            UtilityGenerateHtml.TableCellEnd(fInputString);
          }
          
          
          UtilityGenerateHtml.FormStart(fInputString);
          UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
          UtilityGenerateHtml.HiddenInput("Profile", profile, fInputString);
          // Active carries the state the profile is being switched to: false here for an active
          // profile, and true in the inactive loop.
          UtilityGenerateHtml.HiddenInput("Active", "false", fInputString);
          
          // The profile's monitoring hours flag selects action 4 when true and action 5 when
          // false; the button and the hidden fields are the same either way.
          if (true == aXML[i].getMonitoringHoursFlag())
            UtilityGenerateHtml.OutputAction(4, fInputString);
          else
            UtilityGenerateHtml.OutputAction(5, fInputString);
          
          UtilityGenerateHtml.ImageButton("deactivate", "Deactivate profile ", 71, 22, "fixedbutton", fInputString);
          UtilityGenerateHtml.TableCellEnd(fInputString);
          UtilityGenerateHtml.FormEnd(fInputString);
        }
        else {
          UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
          UtilityGenerateHtml.Image("unselectabledelete", "", "", 71, 22, fInputString);
          UtilityGenerateHtml.TableCellEnd(fInputString);
          
          UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
          UtilityGenerateHtml.Image("unselectabledeactivate", "", "", 71, 22, fInputString);
          UtilityGenerateHtml.TableCellEnd(fInputString);
        }
      }
      // Every row is closed here whichever branch ran, including the read-access case that has no
      // action cells.
      UtilityGenerateHtml.TableRowEnd(fInputString);
    } // end active profiles
    
    
    // Now to the same kind of thing with inactive profiles
    for (int j = 0; j < iXML.length; j++) {
      
      // Same steps as the active loop, except that the cells use inactive styling, Active is set
      // to true and an Activate button replaces Deactivate.
      String profile = iXML[j].getProfile();
      
      //Change the current profile to this one
      fInputString.setProfile(profile);
      
      // Need to set permissions on the profile we just selected...
      
      if (false == fInputString.hasTotalWriteAccess()) {
        fInputString.checkProfilePermissions(profile, iXML[j].isMaster());
      }
      
      UtilityGenerateHtml.TableRowStart(fInputString);
      
      //Select button
      UtilityGenerateHtml.FormStart(fInputString);
      UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
      UtilityGenerateHtml.HiddenInput("Profile", profile, fInputString);
      UtilityGenerateHtml.OutputAction(10, fInputString);
      UtilityGenerateHtml.ImageButton("select", "Select profile ", 74, 22, "fixedbutton", fInputString);
      UtilityGenerateHtml.TableCellEnd(fInputString);
      UtilityGenerateHtml.FormEnd(fInputString);
      //Output the row of data in the table
      UtilityGenerateHtml.OutlinedTableCell("left", profile, "inactive", "nowrap", fInputString);
      UtilityGenerateHtml.OutlinedTableCell("left", iXML[j].getContactField(0), "inactive", "nowrap", fInputString);
      UtilityGenerateHtml.OutlinedTableCell("left", iXML[j].getContactField(2), "inactive", "nowrap", fInputString);
      UtilityGenerateHtml.OutlinedTableCell("left", iXML[j].getContactField(3), "inactive", "nowrap", fInputString);
      
      //Delete/activate buttons (only clickable with read/write access to profile)
      if (false == fInputString.hasTotalReadAccess()) {
        if (1 == fInputString.getAccessType(profile)) {
          
          //Delete button (only for total write access users)
          if (true == fInputString.hasTotalWriteAccess()) {
            UtilityGenerateHtml.FormStart(fInputString);
            UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
            UtilityGenerateHtml.HiddenInput("Profile", profile, fInputString);
            UtilityGenerateHtml.OutputAction(3, fInputString);
            UtilityGenerateHtml.ImageButton("delete", "Delete profile ", 71, 22, "fixedbutton", fInputString);
            UtilityGenerateHtml.TableCellEnd(fInputString);
            UtilityGenerateHtml.FormEnd(fInputString);
            
          }
          else {
            // Output a non-clickable version of delete
            UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
            UtilityGenerateHtml.Image("unselectabledelete", "", "", 71, 22, fInputString);
            UtilityGenerateHtml.TableCellEnd(fInputString);
          }
          
          
          UtilityGenerateHtml.FormStart(fInputString);
          UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
          UtilityGenerateHtml.HiddenInput("Profile", profile, fInputString);
          UtilityGenerateHtml.HiddenInput("Active", "true", fInputString);
          
          if (true == iXML[j].getMonitoringHoursFlag())
            UtilityGenerateHtml.OutputAction(4, fInputString);
          else
            UtilityGenerateHtml.OutputAction(5, fInputString);
          
          UtilityGenerateHtml.ImageButton("activate", "Activate profile ", 71, 22, "fixedbutton", fInputString);
          UtilityGenerateHtml.TableCellEnd(fInputString);
          UtilityGenerateHtml.FormEnd(fInputString);
        }
        else {
          // Greyed delete and activate images fill the two action slots when the access type is
          // anything other than 1.
          UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
          UtilityGenerateHtml.Image("unselectabledelete", "", "", 71, 22, fInputString);
          UtilityGenerateHtml.TableCellEnd(fInputString);
          
          UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
          UtilityGenerateHtml.Image("unselectableactivate", "", "", 71, 22, fInputString);
          UtilityGenerateHtml.TableCellEnd(fInputString);
        }
      }
      UtilityGenerateHtml.TableRowEnd(fInputString);
    } // end inactive profiles
    
    //Footer
    UtilityGenerateHtml.BlankLine(fInputString, 7);
    // The footer repeats the header's blank line and image bar before the table and page are
    // closed.
    UtilityGenerateHtml.imageBar(7, fInputString);
    UtilityGenerateHtml.TableEnd(fInputString);
    UtilityGenerateHtml.PageEnd(fInputString);
  }
  
  /**
   * Shown when the user has no allowed profiles. Total write access users get a single form with a
   * New button and action 1, and everyone else gets a message saying they cannot create a profile.
   * Unlike the table page, no UtilityFlag loading check is made here, so the New button is offered
   * even while profiles are loading.
   */
  private void noProfiles() {
    //Header
    UtilityGenerateHtml.PageStart("Netcool/ISM Profiles", true,
                                   0,
                                   fInputString, false);
    
    UtilityGenerateHtml.TableStart(90, fInputString);
    
    UtilityGenerateHtml.BlankLine(fInputString, 2);
    UtilityGenerateHtml.imageBar(2, fInputString);
    UtilityGenerateHtml.BlankLine(fInputString, 2);
    
    if (true == fInputString.hasTotalWriteAccess()) {
      UtilityGenerateHtml.FormStart(fInputString);
      UtilityGenerateHtml.TableRowStart(fInputString);
      UtilityGenerateHtml.TableCell("center", "Click on the <em>NEW</em> button to create a new customer profile.", 1, 1, fInputString);
      UtilityGenerateHtml.TableCellStart("center", 10, fInputString);
      // This ImageButton overload is called without the fixedbutton style argument that the table
      // page passes.
      UtilityGenerateHtml.ImageButton("new", "Create a new profile", 71, 22, fInputString);
      UtilityGenerateHtml.TableCellEnd(fInputString);
      // OutputAction is written after the button cell but still inside the form opened above, so
      // it is submitted along with the New button.
      UtilityGenerateHtml.OutputAction(1, fInputString);
      UtilityGenerateHtml.TableRowEnd(fInputString);
      UtilityGenerateHtml.FormEnd(fInputString);
      
      UtilityGenerateHtml.BlankLine(fInputString, 2);
      UtilityGenerateHtml.imageBar(2, fInputString);
    }
    else {
      // Users without total write access get only this message row and no form.
      UtilityGenerateHtml.TableRowStart(fInputString);
      UtilityGenerateHtml.TableCell("center", "User does not have permission to create a new profile.", 1, 1, fInputString);
      UtilityGenerateHtml.TableRowEnd(fInputString);
      
      UtilityGenerateHtml.BlankLine(fInputString, 2);
      UtilityGenerateHtml.imageBar(2, fInputString);
    }
    
    //Footer
    UtilityGenerateHtml.TableEnd(fInputString);
    // Each branch has already written its own closing divider, so only the table and the page
    // remain to be closed.
    UtilityGenerateHtml.PageEnd(fInputString);
  }
}
