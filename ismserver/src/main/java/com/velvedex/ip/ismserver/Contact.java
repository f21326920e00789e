/*
 * Shows and edits the contact details that a profile's ProfileXML stores, producing HTML for one
 * request. The constructor reads the profile name and its access type from the InputString and
 * fetches the ProfileXML. It also copies each submitted Contact* request parameter into
 * fContactFieldValues. showContactDetails and editContact load fContactDetails from the ProfileXML
 * and write HTML through UtilityGenerateHtml: the first as a read-only row with an edit pop-up
 * link, the second as a form with one input per field. submitEditContact overwrites the stored
 * details with the request values while holding the ProfileXML lock. The three parallel field
 * arrays share one index order, and the getters rely on it too.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

public final class Contact implements Serializable
{
    private final InputString fInputString;
    /** Contact field values taken from the input string. */
    private String[] fContactFieldValues;

    /**
     * Current details in kFIELDNAMES order. This stays null until showContactDetails, editContact,
     * getContactDetails or submitEditContact assigns it, so the getters below need one of those to
     * run first.
     */
    private String[] fContactDetails;
    private final String fProfile;
    /**
     * Access type of the profile for this request: 0 makes submitEditContact refuse the change,
     * and 1 adds the edit pop-up in showDetails.
     */
    private final int fProfileAccess;
    private static final int kCOLUMNS = 4;
    /**
     * Null when ProfileData has no XML for the profile; each public method checks for this before
     * using it.
     */
    private final ProfileXML fProfileXML;
    private static final String[] kFIELDTITLES = { "Username", "Identifier", "Company", "Telephone", "Pager", "Notification", "Email", "Mobile" };
    private final String[] kFIELDNAMES = { "ContactUsername", "ContactIdentifier", "ContactCompany", "ContactTelephone", "ContactPager", "ContactNotification", "ContactEmail", "ContactMobile" };
    /**
     * Parallel to kFIELDTITLES: only Username, Company and Telephone (indices 0, 2 and 3) appear
     * in the read-only table, while the edit form shows all eight fields.
     */
    private final boolean kDISPLAYFIELDS[] = { true, false, true, true, false, false, false, false };
    public Contact(InputString inputString)
    {
        fInputString = inputString;
        fProfile = fInputString.getProfile();
        fProfileAccess = fInputString.getAccessType(fProfile);
        fProfileXML = ProfileData.GetProfileXML(fProfile, this);
        // Request values are captured here, so submitEditContact works from this copy and not from
        // the request.
        setContactFieldValues();
    }

    /**
    * Displays the current profile's contact details in a table format.
    */
    public void showContactDetails()
    {
        // A missing ProfileXML still produces the page, with every detail cell blank.
        if(false == getContactDetails())
        {
            fContactDetails = new String[kFIELDNAMES.length];
            UtilityStringFunction.InitialiseStringArray(fContactDetails, "");
        }
        UtilityGenerateHtml.PageStart("Netcool/ISM Contact", true, 0, fInputString, false);
        UtilityGenerateHtml.TableStart(90, fInputString);
        UtilityGenerateHtml.imageBar(kCOLUMNS, fInputString);
        showContactFieldTitles();
        showDetails();
        UtilityGenerateHtml.imageBar(kCOLUMNS, fInputString);
        UtilityGenerateHtml.TableEnd(fInputString);
        UtilityGenerateHtml.PageEnd(fInputString);
    }

    /**
    * Determines if an edit window for the profile's contact details
    * should be displayed.
    */
    public boolean editContact()
    {
        // Try to get the user's contact details. If there is no profile XML, return.
        if( false == getContactDetails() )
        {
            // No form is produced in this case; the caller is sent to page 7 and gets false back.
            fInputString.setNextPage(7);
            return false;
        }
        UtilityGenerateHtml.PageStart("Contact Edit", false, 0, false, fInputString, false);
        UtilityGenerateHtml.JSStart(fInputString);
        UtilityGenerateHtml.JSDismissHandler(fInputString);
        UtilityGenerateHtml.JSEnd(fInputString);
        UtilityGenerateHtml.TableStart(90, fInputString);
        UtilityGenerateHtml.DismissFormStart(fInputString);

        fInputString.outputUnique();

        // Each title is paired with the stored value and the parameter name at the same index, so
        // the submitted inputs carry the names that setContactFieldValues reads.
        for(int i=0; i<kFIELDTITLES.length; i++)
            UtilityGenerateHtml.EditDetail(kFIELDTITLES[i], fContactDetails[i], kFIELDNAMES[i], fInputString);

        UtilityGenerateHtml.HiddenInput("Profile", fProfile, fInputString);
        UtilityGenerateHtml.OutputAction(9, fInputString);

        UtilityGenerateHtml.TableEnd(fInputString);
        UtilityGenerateHtml.TableStart(90, fInputString);
        UtilityGenerateHtml.imageBar(2,fInputString);
        UtilityGenerateHtml.TableRowStart(fInputString);
        UtilityGenerateHtml.TableCellStart("right", 10, fInputString);
        UtilityGenerateHtml.ImageButton("submit", "Submit changes", fInputString);
        UtilityGenerateHtml.TableCellEnd(fInputString);
        UtilityGenerateHtml.ImageToClose("cancel", "Cancel changes", "left", fInputString);
        UtilityGenerateHtml.TableRowEnd(fInputString);
        UtilityGenerateHtml.imageBar(2,fInputString);
        UtilityGenerateHtml.FormEnd(fInputString);
        UtilityGenerateHtml.TableEnd(fInputString);
        UtilityGenerateHtml.PageEnd(fInputString);
        return true;
    }

    /**
     * Submits changes to profile contact details.
     */
    public void submitEditContact()
    {
        if(null == fProfileXML)
        {
            UtilityErrorlog.Add(new StringBuffer().append("Failed to edit details file for profile ").append(fProfile).toString(), 3);
            fInputString.setErrorMessage(new StringBuffer().append("Failed to edit details file for profile ").append(fProfile).toString());
            fInputString.setNextPage(7);
            fInputString.setSubmissionStatus(false);
            return;
        }
        // The lock is taken before the access check, and the finally block releases it on every
        // exit, including both early returns.
        try
        {
            fProfileXML.lock(this);

            // A fresh array replaces whatever getContactDetails may have loaded, so only request
            // values reach writeContactDetails.
            fContactDetails = new String[kFIELDTITLES.length];
            //Check for edit access permissions
            if(0 == fProfileAccess)
            {
                fInputString.setErrorMessage(new StringBuffer().append("User ").append(fInputString.getUserName()).append(" does not have permission to change contact details").toString());
                UtilityErrorlog.Add(new StringBuffer().append("User ").append(fInputString.getUserName()).append(" does not have permission to change contact details").toString(), 2);
                fInputString.setNextPage(7);
                fInputString.setSubmissionStatus(false);
                return;
            }
            // Values are stored as submitted; a field missing from the request is saved as an
            // empty string rather than keeping its old value.
            for(int i=0; i<kFIELDTITLES.length; i++)
                fContactDetails[i] = fContactFieldValues[i];
            if(false == writeContactDetails())
            {
                UtilityErrorlog.Add(new StringBuffer().append("Failed to edit details file for profile ").append(fProfile).toString(), 3);
                fInputString.setErrorMessage(new StringBuffer().append("Failed to edit details file for profile ").append(fProfile).toString());
                fInputString.setNextPage(7);
                fInputString.setSubmissionStatus(false);
                return;
            }
            fInputString.setAction(7);
            fInputString.setSubmissionStatus(true);
        }
        finally
        {
            fProfileXML.unlock();
        }
    }

    /**
    * Shows the field titles for the contact details.
    */
    private void showContactFieldTitles()
    {
        UtilityGenerateHtml.TableRowStart(fInputString);
        for(int i=0; i<kFIELDTITLES.length; i++)
            if(true == kDISPLAYFIELDS[i])
                UtilityGenerateHtml.TableCell("center", new StringBuffer().append("<b>").append(kFIELDTITLES[i]).append("</b>").toString(), fInputString);
        UtilityGenerateHtml.TableRowEnd(fInputString);
    }

    /**
    * Show the values for the current set of contact details
    */
    private void showDetails()
    {
        String linkString = null;
        // The edit link carries the profile, action 8 and the window name, so the pop-up can
        // reopen the edit view for this same profile.
        LinkBuilder linkBuilder = new LinkBuilder(Monitor.GetServerName(), Monitor.GetPort(), "ISMserver");
        linkBuilder.addParameter("Profile",fProfile);
        linkBuilder.addAction(8);
        linkBuilder.addParameter("WindowName",fInputString.getWindowName());
        // Print contact details for this profile
        UtilityGenerateHtml.TableRowStart(fInputString);
        // Bounded by both lengths, so if ProfileXML returns fewer than eight entries the row ends
        // early instead of throwing.
        for(int i=0; i<fContactDetails.length && i<kFIELDNAMES.length; i++)
            if(true == kDISPLAYFIELDS[i])
                UtilityGenerateHtml.OutlinedTableCell("center", fContactDetails[i],"active","nowrap", fInputString);
        // Output a pop-up icon
        if(1 == fProfileAccess)
        {
            UtilityGenerateHtml.ImageToPopup(linkBuilder.getShortLink(true), "edit", "center", 350, 450, "Edit contact details", fInputString);
        }
        UtilityGenerateHtml.TableRowEnd(fInputString);
    }

    /**
    * Returns the contact details for the current profile. If the details
    * can't be obtained, it returns an empty set of strings, with the expectation
    * that this will be modified by the Contact screen that is shown. The return
    * value indicates whether or not profile XML exists for the profile.
    */
    public boolean getContactDetails()
    {
        // Returns false only when there is no ProfileXML; any other outcome returns true.
        if(null == fProfileXML)
            return false;

        fContactDetails = fProfileXML.getContactDetails();

        // Missing details are logged and replaced by eight empty strings, so the caller still gets
        // a usable array.
        if(null == fContactDetails)
        {
            UtilityErrorlog.Add(new StringBuffer().append("Could not get contact details for profile ").append(fProfile).toString(), 3);
            fContactDetails = new String[kFIELDNAMES.length];
            UtilityStringFunction.InitialiseStringArray(fContactDetails, "");
        }
        return true;
    }

    private void setContactFieldValues()
    {
        int i = 0;
        String value = null;
        String fieldName = null;
        fContactFieldValues = new String[kFIELDTITLES.length];
        for(i=0; i<kFIELDTITLES.length; i++)
        {
            fieldName = kFIELDNAMES[i];
            value = fInputString.getValue(fieldName);
            // An absent parameter becomes an empty string, so every slot is non-null.
            if(null == value)
                value = "";
            fContactFieldValues[i] = value;
        }
    }

    private boolean writeContactDetails()
    {
        fProfileXML.setContactDetails(fContactDetails);
        return fProfileXML.writeToFile();
    }

    /**
     * Each getter reads a fixed index matching kFIELDNAMES. It throws if fContactDetails is still
     * null or shorter than that index.
     */
    public String getUserName(){ return fContactDetails[0]; }
    public String getID(){ return fContactDetails[1]; }
    public String getCompany(){ return fContactDetails[2]; }
    public String getTelephone(){ return fContactDetails[3]; }
    public String getPager(){ return fContactDetails[4]; }
    public String getNotification(){ return fContactDetails[5]; }
    public String getEmail(){ return fContactDetails[6]; }
    public String getMobile(){ return fContactDetails[7]; }
    /**
     * Returns the static array itself, so a caller that changes an element changes the titles seen
     * by every Contact.
     */
    public static String[] getFieldTitles(){ return kFIELDTITLES; }
}
