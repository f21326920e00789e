/*
 * Page turns the numeric action in an InputString into a call on the handler class for that
 * request. select reads the action once, builds a new handler for this request with the same
 * InputString, and calls the single method that matches; some actions share a case and so a
 * handler method. Where a handler returns false, select stores an error message and a next page,
 * and sometimes close-on-error or submission status, on the InputString before passing it to
 * UtilityErrorlog.Html. Any action with no case shows the profile list and logs the number.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

/**
 * Page representation
 */

public final class Page implements Serializable
{

	// data storage
	private final InputString fInputString;

	/**
	 * Actions
	 */
	public static final int kPROFILESELECT = 0;
	/**
	 * Each constant is matched by exactly one case label in select, so a new value needs both a
	 * constant here and a case below. Values are not contiguous: 39 to 42, 46 to 49, 64, 65 and 90
	 * to 94 appear nowhere in this class, so check every constant before choosing a number.
	 */
	public static final int kCREATEPROFILE = 1;
	public static final int kSUBMITCREATEPROFILE = 2;
	public static final int kDELETEPROFILEWARNING = 3;
	public static final int kCHANGEPROFILEACTIVITYWARNING = 4;
	public static final int kCHANGEPROFILEACTIVITY = 5;
	public static final int kDELETEPROFILE = 6;
	// profile & contact related
	public static final int kSHOWCONTACTS = 7;
	public static final int kEDITCONTACT = 8;
	public static final int kSUBMITEDITCONTACT = 9;
	public static final int kDISPLAYSTATUSFORPROFILE = 10;
	public static final int kDISPLAYSTATUSFORMONITOR = 11;
	// Entry related
	public static final int kCREATEENTRY = 12;
	public static final int kSUBMITCREATEENTRY = 13;
	public static final int kCHECKBEFOREENTRYEDIT = 14;
	public static final int kEDITENTRY = 15;
	public static final int kSUBMITEDITENTRY = 16;
	public static final int kCHECKBEFOREDELETEWARNING = 17;
	public static final int kDELETEENTRYWARNING = 18;
	public static final int kDELETEENTRY = 19;
	public static final int kMONITORSELECTPOPUP = 20;
	/**
	 * These two take 28 and 29, after the location range 21 to 27, so the next free number in a
	 * group is not simply one past its last constant.
	 */
	public static final int kACTIVATEENTRY = 28;
	public static final int kDEACTIVATEENTRY = 29;
	// location related
	public static final int kSHOWLOCATIONS = 21;
	public static final int kADDLOCATION = 22;
	public static final int kSUBMITADDLOCATION = 23;
	public static final int kEDITLOCATION = 24;
	public static final int kCHECKBEFOREEDITLOCATION = 25;
	public static final int kSUBMITEDITLOCATION = 26;
	public static final int kDELETELOCATION = 27;
	// element search related
	public static final int kSEARCHRESULTS = 30;
	public static final int kACTIVATEALL = 31;
	public static final int kDEACTIVATEALL = 32;
	public static final int kDELETEALL = 33;
	public static final int kDELETEALLWARNING = 34;
	public static final int kSEARCHSELECT = 35;

	// Transaction step
	public static final int kADDTRANSACTIONSTEPPOPUP = 36;
	/**
	 * kADDTRANSACTIONSTEP shares the kCREATEENTRY case and runs Entry.createNew, while
	 * kSUBMITNEWTRANSACTIONSTEP goes to Transaction instead.
	 */
	public static final int kADDTRANSACTIONSTEP = 37;
	public static final int kSUBMITNEWTRANSACTIONSTEP = 38;
	public static final int kCHECKBEFOREEDITTRANSACTIONSTEP = 43;
	public static final int kEDITTRANSACTIONSTEP = 44;
	public static final int kSUBMITEDITTRANSACTIONSTEP = 45;
	public static final int kDELETETRANSACTIONSTEP = 50;

	// Transaction
	public static final int kADDTRANSACTION = 51;
	public static final int kSUBMITNEWTRANSACTION = 52;
	public static final int kSHOWTRANSACTION = 53;
	public static final int kCHECKBEFOREEDITTRANSACTION = 54;
	public static final int kEDITTRANSACTION = 55;
	public static final int kSUBMITEDITTRANSACTION = 56;
	public static final int kDELETETRANSACTION = 57;

	// OID Group editing
	public static final int kSHOWALLOIDGROUPS = 58;
	public static final int kSHOWOIDGROUP = 59;
	public static final int kDELETEOIDGROUPWARNING = 60;
	public static final int kDELETEOIDGROUP = 61;
	public static final int kADDOIDGROUP = 62;
	public static final int kSUBMITNEWOIDGROUP = 63;

	// OID element editing
	public static final int kADDOID = 66;
	public static final int kSUBMITNEWOID = 67;
	public static final int kEDITOID = 68;
	public static final int kSUBMITEDITOID = 69;
	public static final int kDELETEOID = 70;

	// ISM Reports
	public static final int kISMREPORTS = 71;

	//Shutdown
	public static final int kSHUTDOWN = 72;

	// ProfileMonitoringHours
	public static final int kDISPLAYMONITOREDPERIODS = 73;
	public static final int kSUBMITMONITOREDPERIODS = 74;

	// ComparativeGroups
	public static final int kSHOWALLCOMPARATIVEGROUPS = 75;
	public static final int kCREATECOMPARATIVEGROUP = 76;
	public static final int kSUBMITCREATECOMPARATIVEGROUP = 77;
	public static final int kDELETECOMPARATIVEGROUPWARNING = 78;
	public static final int kDELETECOMPARATIVEGROUP = 79;
	public static final int kSHOWCOMPARATIVEGROUP = 80;
	public static final int kADDCOMPARATIVEGROUPELEMENTSSEARCH = 81;
	public static final int kDELETECOMPARATIVEGROUPELEMENT = 82;
	public static final int kADDCOMPARATIVEGROUPELEMENTSSEARCHRESULTS = 83;
	public static final int kSUBMITNEWCOMPARATIVEGROUPELEMENTS = 84;
	public static final int kEDITCOMPARATIVEGROUPELEMENT = 85;
	public static final int kSUBMITEDITCOMPARATIVEGROUPELEMENT = 86;

	// ISM Summary report
	public static final int kISMSUMMARY = 87;

	// Show about info
	public static final int kSHOWABOUT = 88;

	// ISM Report Frame
	public static final int kISMREPORTFRAME = 89;

	// Blank page
	public static final int kBLANKPAGE = 999;

	// Password use
	public static final int kPASSWORDMGT = 95;
	public static final int kPASSCHANGE = 96;
	/**
	 * kLOGIN shares the kPROFILESELECT case, so logging in ends on the profile list.
	 */
	public static final int kLOGIN = 97; // display profiles
	public static final int kLOGOUT = 98; // log out

	/**
	 * Constructor for a page to allow easy handling of error messages
	 */
	public Page(InputString inputString)
	{
		super();

		// Stored once and never reassigned; select creates a new handler on each call, so no
		// handler state outlives one request.
		fInputString = inputString;
	}

	/**
	 * Get the requested page and display it
	 * Pass the page a reference to our input data
	 */
	public final void select() throws CloneNotSupportedException
	{
		// The action is read once, and that single value both picks the case and appears in the
		// log message if no case matches.
		int pageNumber = fInputString.getAction();

		switch (pageNumber)
		{
			case kPROFILESELECT:
			case kLOGIN:
				// Only the constructor is called and the object is dropped, so any output comes
				// from GetProfiles' constructor. ISMReports, ISMReportFrame and BlankPage are used
				// the same way.
				new GetProfiles(fInputString);
				break;

			case kCREATEPROFILE:
				(new Profile(fInputString)).createNew();
				break;

			case kSUBMITCREATEPROFILE:
				(new Profile(fInputString)).submitNew();
				break;

			case kDELETEPROFILEWARNING:
				(new Profile(fInputString)).deleteWarning();
				break;

			case kCHANGEPROFILEACTIVITYWARNING:
				(new Profile(fInputString)).changeActivityWarning();
				break;

			case kCHANGEPROFILEACTIVITY:
				(new Profile(fInputString)).changeActivity();
				break;

			case kDELETEPROFILE:
				(new Profile(fInputString)).delete();
				break;

			case kSHOWCONTACTS:
				(new Contact(fInputString)).showContactDetails();
				break;

			case kEDITCONTACT:
				{
					// Each failure branch must set the message and next page before calling
					// UtilityErrorlog.Html, which receives the InputString with those values
					// already on it. Here a failed contact edit names the profile and returns to
					// the profile list, action 0.
					boolean success = (new Contact(fInputString)).editContact();

					if (success == false)
					{
						fInputString.setErrorMessage("Could not get details for profile " +
							fInputString.getProfile());

						fInputString.setNextPage(kPROFILESELECT);
						UtilityErrorlog.Html(fInputString);
					}
				}
				break;

			case kSUBMITEDITCONTACT:
				(new Contact(fInputString)).submitEditContact();
				break;

			case kDISPLAYSTATUSFORPROFILE:
				{
					boolean success = (new Profile(fInputString)).displayStatusForProfile();

					if (success == false)
					{
						fInputString.setErrorMessage("Could not get status.");

						fInputString.setNextPage(Page.kPROFILESELECT);

						UtilityErrorlog.Html(fInputString);
					}
				}
				break;

			case kDISPLAYSTATUSFORMONITOR:
				{
					// The per-monitor status page comes from Config rather than Profile. On
					// failure it falls back to the profile list, action 0.
					boolean success = (new Config(fInputString)).showFileContents();

					if (success == false)
					{
						fInputString.setErrorMessage("Could not get elements");

						fInputString.setNextPage(Page.kPROFILESELECT);

						UtilityErrorlog.Html(fInputString);
					}
				}
				break;

			case kCREATEENTRY:
			case kADDTRANSACTIONSTEP:
				{
					// On failure both creation actions return to kDISPLAYSTATUSFORMONITOR (11)
					// with close-on-error set, unlike the profile-level failures above.
					boolean success = (new Entry(fInputString)).createNew();

					if (success == false)
					{
						fInputString.setErrorMessage("Could not create new monitored element");
						fInputString.setNextPage(kDISPLAYSTATUSFORMONITOR);
						fInputString.setCloseOnError(true);

						UtilityErrorlog.Html(fInputString);
					}
				}
				break;

			case kCHECKBEFOREENTRYEDIT:
			// Checking before a transaction edit uses Entry.checkBeforeEdit, while checking before
			// a transaction step edit goes to Transaction.checkBeforeEditStep further down.
			case kCHECKBEFOREEDITTRANSACTION:
				(new Entry(fInputString)).checkBeforeEdit();
				break;

			case kEDITENTRY:
			case kEDITTRANSACTIONSTEP:
			case kEDITTRANSACTION:
				{
					// One Entry.edit call serves three actions. On failure it also sets submission
					// status to false, which the other Entry failure branch does not.
					boolean success = (new Entry(fInputString)).edit();
					if (success == false)
					{
						fInputString.setErrorMessage("Could not get monitored element to edit");

						fInputString.setNextPage(kDISPLAYSTATUSFORMONITOR);
						fInputString.setSubmissionStatus(false);

						fInputString.setCloseOnError(true);

						UtilityErrorlog.Html(fInputString);
					}
				}
				break;

			case kSUBMITEDITENTRY:
			case kSUBMITEDITTRANSACTIONSTEP:
			case kSUBMITEDITTRANSACTION:
				(new Entry(fInputString)).submitChanges();
				break;

			case kSUBMITCREATEENTRY:
				(new Entry(fInputString)).submitNew();
				break;

			case kSUBMITNEWTRANSACTIONSTEP:
				(new Transaction(fInputString)).submitNewTransactionStep();
				break;

			case kCHECKBEFOREEDITTRANSACTIONSTEP:
				(new Transaction(fInputString)).checkBeforeEditStep();
				break;

			case kCHECKBEFOREDELETEWARNING:
				(new Entry(fInputString)).checkBeforeDeleteWarning();
				break;
			case kDELETEENTRYWARNING:
				(new Entry(fInputString)).deleteWarning();
				break;
			case kDELETEENTRY:
				(new Entry(fInputString)).delete(true, true);
				break;

			case kMONITORSELECTPOPUP:
			case kADDTRANSACTIONSTEPPOPUP:
				// Both popup actions open the same MonitorPopUp view.
				new MonitorPopUp(fInputString).showMonitorPopUp();
				break;

			case kACTIVATEENTRY:
				(new Entry(fInputString)).setActivity(kACTIVATEENTRY);
				break;

			case kDEACTIVATEENTRY:
				(new Entry(fInputString)).setActivity(kDEACTIVATEENTRY);
				break;

			case kSHOWLOCATIONS:
				{
					boolean success = (new Location(fInputString)).showLocationFile();
					// A failed location listing returns to kDISPLAYSTATUSFORPROFILE (10) with
					// submission status false. The failed location edit at kEDITLOCATION returns
					// to the same page but leaves submission status as it is.
					if (success == false)
					{
						fInputString.setErrorMessage("Could not get locations for profile " +
							fInputString.getProfile());

						fInputString.setNextPage(kDISPLAYSTATUSFORPROFILE);
						fInputString.setSubmissionStatus(false);

						UtilityErrorlog.Html(fInputString);
					}
				}
				break;

			case kADDLOCATION:
				(new Location(fInputString)).addLocation();
				break;

			case kSUBMITADDLOCATION:
				(new Location(fInputString)).submitNewLocationFileLine();
				break;

			case kEDITLOCATION:
				{
					boolean success = (new Location(fInputString)).editLocation();
					if (success == false)
					{
						fInputString.setErrorMessage("Could not open location file  for " +
							fInputString.getProfile());

						fInputString.setNextPage(kDISPLAYSTATUSFORPROFILE);

						UtilityErrorlog.Html(fInputString);
					}
				}
				break;

			case kCHECKBEFOREEDITLOCATION:
				(new Location(fInputString)).checkBeforeEditLocation();
				break;

			case kSUBMITEDITLOCATION:
				(new Location(fInputString)).submitEditLocation();
				break;

			case kDELETELOCATION:
				(new Location(fInputString)).delete();
				break;

			case kSEARCHRESULTS:
				(new ElementSearch(false, fInputString)).display();
				break;

			case kACTIVATEALL:
				(new ElementSearch(false, fInputString)).activateAll();
				break;

			case kDEACTIVATEALL:
				(new ElementSearch(false, fInputString)).deactivateAll();
				break;

			case kDELETEALLWARNING:
				(new ElementSearch(false, fInputString)).deleteAllWarning();
				break;

			case kDELETEALL:
				(new ElementSearch(false, fInputString)).deleteAll();
				break;

			case kSEARCHSELECT:
				(new ElementSearch(false, fInputString)).select();
				break;

			case kADDTRANSACTION:
				(new Transaction(fInputString)).addTransaction();
				break;

			case kSUBMITNEWTRANSACTION:
				(new Transaction(fInputString)).submitNewTransaction();
				break;

			case kSHOWTRANSACTION:
				{
					// A failed transaction display goes back to kDISPLAYSTATUSFORMONITOR (11)
					// without setting close-on-error.
					boolean success = (new Transaction(fInputString)).showTransaction();
					if (success == false)
					{
						fInputString.setErrorMessage("Could not get transaction");
						fInputString.setNextPage(kDISPLAYSTATUSFORMONITOR);
						UtilityErrorlog.Html(fInputString);
					}
				}
				break;

			case kDELETETRANSACTIONSTEP:
				(new Transaction(fInputString)).deleteTransactionStep();
				break;

			case kSHOWALLOIDGROUPS:
				(new OIDGroups(fInputString)).displayAllGroups();
				break;

			case kSHOWOIDGROUP:
				{
					// A failed group display sets close-on-error and returns to the list of all
					// OID groups (58).
					boolean success = (new OIDGroups(fInputString)).displayGroup();
					if (success == false)
					{
						fInputString.setErrorMessage("Could not get OID Group");
						fInputString.setNextPage(kSHOWALLOIDGROUPS);
						fInputString.setCloseOnError(true);
						UtilityErrorlog.Html(fInputString);
					}
				}
				break;

			case kDELETEOIDGROUPWARNING:
				(new OIDGroups(fInputString)).deleteWarning();
				break;

			case kDELETEOIDGROUP:
				(new OIDGroups(fInputString)).delete();
				break;

			case kADDOIDGROUP:
				(new OIDGroups(fInputString)).add();
				break;

			case kSUBMITNEWOIDGROUP:
				(new OIDGroups(fInputString)).submitNew();
				break;

			case kADDOID:
				(new OID(fInputString)).add();
				break;

			case kSUBMITNEWOID:
				(new OID(fInputString)).submitNew();
				break;

			case kEDITOID:
				{
					boolean success = (new OID(fInputString)).edit();
					if (success == false)
					{
						fInputString.setErrorMessage("Could not get OID to edit");
						// A failed OID edit returns to a single group (59), not the list of all
						// groups.
						fInputString.setNextPage(kSHOWOIDGROUP);
						UtilityErrorlog.Html(fInputString);
					}
				}
				break;

			case kSUBMITEDITOID:
				(new OID(fInputString)).submitEdit();
				break;

			case kDELETEOID:
				(new OID(fInputString)).delete();
				break;

			case kISMREPORTS:
				new ISMReports(fInputString);
				break;

			case kSHUTDOWN:
				(new ShutdownManager(fInputString)).shutdown();
				break;

			case kDISPLAYMONITOREDPERIODS:
				(new ProfileMonitoringHours(fInputString)).showMonitoringHours();
				break;

			case kSUBMITMONITOREDPERIODS:
				(new ProfileMonitoringHours(fInputString)).submitMonitoringHours();
				break;

			case kSHOWALLCOMPARATIVEGROUPS:
				{
					// If the comparative group list can't be shown, the user is sent back to the
					// profile list, action 0. The single-group and member failures below go back
					// to this list (75).
					boolean success = (new ComparativeGroups(fInputString)).displayAllGroups();
					if (success == false)
					{
						fInputString.setErrorMessage("Could not get comparative groups.");
						fInputString.setNextPage(kPROFILESELECT);
						UtilityErrorlog.Html(fInputString);
					}
				}
				break;

			case kCREATECOMPARATIVEGROUP:
				(new ComparativeGroups(fInputString)).addGroup();
				break;

			case kSUBMITCREATECOMPARATIVEGROUP:
				(new ComparativeGroups(fInputString)).submitNewGroup();
				break;

			case kDELETECOMPARATIVEGROUPWARNING:
				(new ComparativeGroups(fInputString)).deleteGroupWarning();
				break;

			case kDELETECOMPARATIVEGROUP:
				(new ComparativeGroups(fInputString)).deleteGroup();
				break;

			case kSHOWCOMPARATIVEGROUP:
				{
					boolean success = (new ComparativeGroups(fInputString)).displayGroup();
					if (success == false)
					{
						// The message adds the request value named "ComparativeGroupName" to the
						// text, so the error shows which group was asked for.
						fInputString.setErrorMessage("Could not get comparative group " +
							fInputString.getValue("ComparativeGroupName"));
						fInputString.setNextPage(kSHOWALLCOMPARATIVEGROUPS);
						UtilityErrorlog.Html(fInputString);
					}
				}
				break;

			case kADDCOMPARATIVEGROUPELEMENTSSEARCH:
				(new ComparativeGroups(fInputString)).addMembersSearch();
				break;

			case kDELETECOMPARATIVEGROUPELEMENT:
				(new ComparativeGroups(fInputString)).deleteMember();
				break;

			case kADDCOMPARATIVEGROUPELEMENTSSEARCHRESULTS:
				(new ComparativeGroups(fInputString)).addMembersSearchResults();
				break;

			case kSUBMITNEWCOMPARATIVEGROUPELEMENTS:
				(new ComparativeGroups(fInputString)).addElementsToComparativeGroup();
				break;

			case kEDITCOMPARATIVEGROUPELEMENT:
				{
					boolean success = (new ComparativeGroups(fInputString)).editMember();
					if (success == false)
					{
						fInputString.setErrorMessage("Could not get comparative group member.");
						fInputString.setNextPage(kSHOWALLCOMPARATIVEGROUPS);
						UtilityErrorlog.Html(fInputString);
					}
				}
				break;

			case kSUBMITEDITCOMPARATIVEGROUPELEMENT:
				(new ComparativeGroups(fInputString)).submitEditMember();
				break;

			case kISMSUMMARY:
				(new ElementSearch(true, fInputString)).showSummary();
				break;
			case kSHOWABOUT:
				// The about page is a static call and creates no handler object.
				UtilityGenerateHtml.showAboutInformation(fInputString);
				break;
			case kISMREPORTFRAME:
				new ISMReportFrame(fInputString);
				break;
			case kPASSWORDMGT:
				(new PasswordManagement(fInputString)).showPasswordChange(false);
				break;
			case kPASSCHANGE:

				// Both objects get the same InputString. ChangePassword.process does the change,
				// and its boolean alone decides whether the success page or the failure page is
				// shown.
				ChangePassword change = new ChangePassword(fInputString);
                PasswordManagement management = new PasswordManagement(fInputString);

				boolean passChanged = change.process();

                if (passChanged)
					management.showPasswordSuccess();
				else
					management.showPasswordFailure();

				break;

			case kBLANKPAGE:
				// The blank page has value 999, so it is reached only when an action carries
				// exactly that value.
				new BlankPage(fInputString);
				break;

			default:
				// An unmatched action, such as 40, still shows the profile list first and is then
				// logged at level 3 with its number, so the user sees a page and the log keeps the
				// value.
				new GetProfiles(fInputString);
				UtilityErrorlog.Add("Unknown page number " +
					pageNumber,
					3);
				break;
		}
	}
}
