/*
 * Renders the header band of an HTML page into the output held by InputString, choosing links,
 * buttons and a breadcrumb subtitle from the request's action code, profile, access rights and
 * Monitor settings. showHtml is the single public entry point. It first calls getMonitor and
 * getSubTitle, and getSubTitle sets fSearchSelected for action 30, which showHtml reads near the
 * end to decide whether to write the bulk Activate/Deactivate/Delete row. Output is one long run
 * of UtilityGenerateHtml start/end calls whose table, row, cell and form pairs must stay balanced
 * when any branch is edited.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

public final class Title implements Serializable
{
	/**
	 * Every request value is read from this object and every piece of HTML is written through it.
	 */
	private final InputString fInputString;
	/**
	 * Starts false and only getSubTitle sets it, to true and never back, so a second showHtml on
	 * the same instance keeps the bulk search row once action 30 has been seen.
	 */
	private boolean fSearchSelected;
	
	public Title( final InputString inputstring )
	{
		fInputString = inputstring;
		fSearchSelected = false;
	}
	
	public final void showHtml()
	{
		final String profile = fInputString.getProfile();
		final String subtitle = null;
		final String logoutpage = null;
		// Both values are computed before any output. getSubTitle must run before the
		// fSearchSelected test further down, because that call is what sets the flag.
		final String monitor = this.getMonitor();
		final String fsubtitle = this.getSubTitle();
		
		// Becomes true only when the report link carries a Profile parameter. It then gates the
		// Elements/Locations/Contact row, so that row and a profile-scoped report link always
		// appear together.
		boolean profileselected = false;
		
		// The script blocks are written ahead of the layout table so the popup and form-submit
		// helpers exist before any button that uses them.
		UtilityGenerateHtml.JSStart( fInputString );
		UtilityGenerateHtml.JSPopup( fInputString );
		UtilityGenerateHtml.JSEnd( fInputString );
		UtilityGenerateHtml.JSSubmitForm( fInputString );
		// The outer table has one row of three cells: a left button column (10), the centre title
		// and navigation (70), and a right logout cell (15).
		UtilityGenerateHtml.TableStart( 100, fInputString );
		UtilityGenerateHtml.TableRowStart( fInputString );
		UtilityGenerateHtml.TableCellStart( "center", 10, fInputString );
			UtilityGenerateHtml.TableStart( 100, fInputString );
			UtilityGenerateHtml.TableRowStart( fInputString );
				// The logo is a GET form with target _blank, so clicking it opens the external
				// site in a new window.
				UtilityGenerateHtml.FormStart( "GET", "_blank", "http://www.vendor.example/", fInputString );
				UtilityGenerateHtml.TableCellStart( "center", "top", 10, fInputString );
				UtilityGenerateHtml.ImageButton( "mmlogo", "Vendor.example", 100, 24, "fixedbutton", fInputString );
				UtilityGenerateHtml.TableCellEnd( fInputString );
				UtilityGenerateHtml.FormEnd( fInputString );
			UtilityGenerateHtml.TableRowEnd( fInputString );
			UtilityGenerateHtml.TableRowStart( fInputString );
				// One LinkBuilder serves the About, report and summary popups. clearParameters
				// runs between uses so one popup's query values do not carry into the next, and
				// each use sets its own action again.
				final LinkBuilder link = new LinkBuilder( Monitor.GetServerName(), Monitor.GetPort(), "ISMserver" );
				// The About link passes the parent and grandparent window names, while the summary
				// link below passes the current window name.
				link.addParameter( "WindowName", fInputString.getParentWindowName() );
				link.addParameter( "GrandParentWindowName", fInputString.getGrandParentWindowName() );
				link.addAction( 88 );
				UtilityGenerateHtml.ImageToPopup( link.getShortLink( true ), "aboutinfo", "center", 
											520, 355, "About ISMServer",
											"fixedbutton", fInputString );
				link.clearParameters();
			UtilityGenerateHtml.TableRowEnd( fInputString );
			UtilityGenerateHtml.TableRowStart( fInputString );
				// The Location value depends on service monitoring. With it off, the report covers
				// "ALL"; with it on, only this server's name is sent.
				link.addAction( 71 );
				if ( false == Monitor.GetServiceMonitoring() )
					link.addParameter( "Location", "ALL" );
				else
					link.addParameter( "Location", Monitor.GetServerName() );
				link.addParameter( "TZUse", Monitor.GetLocalTZ() );
				// The profile is added only if one is present and the current action is not in
				// getProfileSelected's exclusion list. For example, action 10 with profile "P"
				// adds Profile=P and sets profileselected, while action 35 adds nothing.
				if ( ( null != profile ) && ( false != this.getProfileSelected() ) )
				{
					link.addParameter( "Profile", profile );
					profileselected = true;
				}
				// This value is non-null only for actions 11 and 53, so every other action
				// produces a report link with no Monitor parameter.
				if ( null != monitor )
					link.addParameter( "Monitor", monitor );
				link.addParameter( "Printable", "true" );
				UtilityGenerateHtml.ImageToPopup( link.getShortLink( true ), "report", "center", "top", 800, 420,
									"View reports", fInputString );
				link.clearParameters();
			UtilityGenerateHtml.TableRowEnd( fInputString );
			UtilityGenerateHtml.TableRowStart( fInputString );
				link.addAction( 87 );
				if ( false == Monitor.GetServiceMonitoring() )
					link.addParameter( "Location", "ALL" );
				else
					link.addParameter( "Location", Monitor.GetServerName() );
				link.addParameter( "TZUse", Monitor.GetLocalTZ() );
				link.addParameter( "WindowName", fInputString.getWindowName() );
				UtilityGenerateHtml.ImageToPopup( link.getShortLink( true ), "summary", "center", "top", 900, 655,
									"Summary", fInputString );
			UtilityGenerateHtml.TableRowEnd( fInputString );
			UtilityGenerateHtml.TableEnd( fInputString );
		UtilityGenerateHtml.TableCellEnd( fInputString );
		UtilityGenerateHtml.TableCellStart( "center", 70, fInputString );
			UtilityGenerateHtml.TableStart( 100, fInputString );
			UtilityGenerateHtml.TableRowStart( fInputString );
				// The server page title is written as given, inside bold no-wrap markup.
				UtilityGenerateHtml.TableCell( "center", "<b><nobr>" + Monitor.GetServerPageTitle() + "</nobr></b>", 1, fInputString );
			UtilityGenerateHtml.TableRowEnd( fInputString );
			UtilityGenerateHtml.TableRowStart( fInputString );
				UtilityGenerateHtml.TableCellStart( "center", fInputString );
				UtilityGenerateHtml.TableStart( 80, fInputString );
				UtilityGenerateHtml.TableRowStart( fInputString );
					// Each navigation button is its own named form that carries an action code
					// through OutputAction: Search 35, profile selection 0, OID Groups 58,
					// Comparative Groups 75 and password change 95.
					UtilityGenerateHtml.NamedFormStart( "search", fInputString );
					UtilityGenerateHtml.OutputAction( 35, fInputString );
					UtilityGenerateHtml.TableCellStart( "right", fInputString );
					UtilityGenerateHtml.TextButton( fInputString, "Search", "search" );
					UtilityGenerateHtml.TableCellEnd( fInputString );
					UtilityGenerateHtml.FormEnd( fInputString );
					UtilityGenerateHtml.NamedFormStart( "profile", fInputString );
					UtilityGenerateHtml.OutputAction( 0, fInputString );
					UtilityGenerateHtml.TableCellStart( "left", fInputString );
	   				UtilityGenerateHtml.TextButton( fInputString, "Select a Profile", "profile" );
					UtilityGenerateHtml.TableCellEnd( fInputString );
					UtilityGenerateHtml.FormEnd( fInputString );
					// The OID Groups button is written only for users with total write access.
					if ( true == fInputString.hasTotalWriteAccess() )
					{
						UtilityGenerateHtml.NamedFormStart( "oidgroups", fInputString );
						UtilityGenerateHtml.OutputAction( 58, fInputString );
						UtilityGenerateHtml.TableCellStart( "left", fInputString );
						UtilityGenerateHtml.TextButton( fInputString, "OID Groups", "oidgroups" );
						UtilityGenerateHtml.TableCellEnd( fInputString );
						UtilityGenerateHtml.FormEnd( fInputString );
					}
					// The Comparative Groups button appears only when service monitoring is on,
					// the opposite case from the "ALL" location above.
					if ( true == Monitor.GetServiceMonitoring() )
					{
						UtilityGenerateHtml.NamedFormStart( "comparativegroups", fInputString );
						UtilityGenerateHtml.OutputAction( 75, fInputString );
						UtilityGenerateHtml.TableCellStart( "left", fInputString );
						UtilityGenerateHtml.TextButton( fInputString, "Comparative Groups", "comparativegroups" );
						UtilityGenerateHtml.TableCellEnd( fInputString );
						UtilityGenerateHtml.FormEnd( fInputString );
					}
					UtilityGenerateHtml.NamedFormStart( "passwordchange", fInputString );
					UtilityGenerateHtml.OutputAction( 95, fInputString );
					UtilityGenerateHtml.TableCellStart( "left", fInputString );
					UtilityGenerateHtml.TextButton( fInputString, "Change ISM Password", "passwordchange" );
					UtilityGenerateHtml.TableCellEnd( fInputString );
					UtilityGenerateHtml.FormEnd( fInputString );
				UtilityGenerateHtml.TableRowEnd( fInputString );
				UtilityGenerateHtml.TableEnd( fInputString );
				UtilityGenerateHtml.TableCellEnd( fInputString );
			UtilityGenerateHtml.TableRowEnd( fInputString );
			// The subtitle row is written only when getSubTitle recognised the action. The text is
			// escaped because it embeds request values such as search text and group names.
			if ( null != fsubtitle )
			{
				UtilityGenerateHtml.TableRowStart( fInputString );
				UtilityGenerateHtml.TableCell( "center", "<nobr><b>" + Title.escapeHtml( fsubtitle ) + "</b></nobr>", fInputString );
				UtilityGenerateHtml.TableRowEnd( fInputString );
			}
			// This is equivalent to testing profileselected directly, so the row appears only when
			// a Profile parameter was put on the report link.
			if ( 1 == ( profileselected ? 1 : 0 ) )
			{
				UtilityGenerateHtml.TableRowStart( fInputString );
				UtilityGenerateHtml.TableCellStart( "center", fInputString );
					UtilityGenerateHtml.TableStart( 40, fInputString );
					UtilityGenerateHtml.TableRowStart( fInputString );
						// Each of the three forms resends the profile as a hidden input, with
						// actions 10 (Elements), 21 (Locations) and 7 (Contact details);
						// getSubTitle has breadcrumbs for the same codes.
						UtilityGenerateHtml.FormStart( fInputString );
						UtilityGenerateHtml.OutputAction( 10, fInputString );
						UtilityGenerateHtml.HiddenInput( "Profile", profile, fInputString);
						UtilityGenerateHtml.TableCellStart( "right", fInputString );
						UtilityGenerateHtml.ImageButton( "elements", "Elements", 88, 23, fInputString );
						UtilityGenerateHtml.TableCellEnd( fInputString );
						UtilityGenerateHtml.FormEnd( fInputString );
						UtilityGenerateHtml.FormStart( fInputString );
						UtilityGenerateHtml.OutputAction( 21, fInputString );
						UtilityGenerateHtml.HiddenInput( "Profile", profile, fInputString );
						UtilityGenerateHtml.TableCellStart( "center", fInputString );
						UtilityGenerateHtml.ImageButton( "locations", "Edit locations", 88, 23, fInputString );
						UtilityGenerateHtml.TableCellEnd( fInputString );
						UtilityGenerateHtml.FormEnd( fInputString );
						UtilityGenerateHtml.FormStart( fInputString );
						UtilityGenerateHtml.OutputAction( 7, fInputString );
						UtilityGenerateHtml.HiddenInput( "Profile", profile, fInputString );
						UtilityGenerateHtml.TableCellStart( "left", fInputString );
						UtilityGenerateHtml.ImageButton( "contact", "Contact details", 88, 23, fInputString );
						UtilityGenerateHtml.TableCellEnd( fInputString );
						UtilityGenerateHtml.FormEnd( fInputString );
					UtilityGenerateHtml.TableRowEnd( fInputString );
					UtilityGenerateHtml.TableEnd( fInputString );
				UtilityGenerateHtml.TableCellEnd( fInputString );
				UtilityGenerateHtml.TableRowEnd( fInputString );
			}
			// The bulk row needs both an action-30 search result and a user without total read
			// access.
			if ( ( true == fSearchSelected ) && ( false == fInputString.hasTotalReadAccess() ) )
			{
				UtilityGenerateHtml.TableRowStart( fInputString );
				UtilityGenerateHtml.TableCellStart( "center", fInputString );
					UtilityGenerateHtml.TableStart( 40, fInputString );
					UtilityGenerateHtml.TableRowStart( fInputString );
						UtilityGenerateHtml.FormStart( fInputString );
						UtilityGenerateHtml.OutputAction( 31, fInputString );
						// Activate ALL (31) and Deactivate ALL (32) resend the search values,
						// index and unique fields, while Delete ALL (34) resends only the search
						// values.
						fInputString.outputSearchValues();
						fInputString.outputIndex();
						fInputString.outputUnique();
						UtilityGenerateHtml.TableCellStart( "right", fInputString );
						UtilityGenerateHtml.ImageButton( fInputString, "activateall", "Activate ALL" );
						UtilityGenerateHtml.TableCellEnd( fInputString );
						UtilityGenerateHtml.FormEnd( fInputString );
						UtilityGenerateHtml.FormStart( fInputString );
						UtilityGenerateHtml.OutputAction( 32, fInputString );
						fInputString.outputSearchValues();
						fInputString.outputIndex();
						fInputString.outputUnique();
						UtilityGenerateHtml.TableCellStart( "center", fInputString );
						UtilityGenerateHtml.ImageButton( fInputString, "deactivateall", "Deactivate ALL" );
						UtilityGenerateHtml.TableCellEnd( fInputString );
						UtilityGenerateHtml.FormEnd( fInputString );
						UtilityGenerateHtml.FormStart( fInputString );
						UtilityGenerateHtml.OutputAction( 34, fInputString );
						fInputString.outputSearchValues();
						UtilityGenerateHtml.TableCellStart( "left", fInputString );
						UtilityGenerateHtml.ImageButton( fInputString, "deleteall", "Delete ALL" );
						UtilityGenerateHtml.TableCellEnd( fInputString );
						UtilityGenerateHtml.FormEnd( fInputString );
					UtilityGenerateHtml.TableRowEnd( fInputString );
					UtilityGenerateHtml.TableEnd( fInputString );
				UtilityGenerateHtml.TableCellEnd( fInputString );
				UtilityGenerateHtml.TableRowEnd( fInputString );
			}
		UtilityGenerateHtml.TableEnd( fInputString );
		UtilityGenerateHtml.TableCellEnd( fInputString );
		UtilityGenerateHtml.TableCellStart( "right", "top", 15, fInputString );
		UtilityGenerateHtml.TableStart( 10, fInputString );
		UtilityGenerateHtml.TableRowStart( fInputString );
		// The logout button appears only when Monitor requires authorisation. Its form tag is
		// written as raw markup with GET to /logout, but it is closed with the normal FormEnd.
		if ( true == Monitor.IsAuthorisationRequired() )
		{
			UtilityGenerateHtml.TableCellStart( "center", "bottom", 10, fInputString );
			fInputString.write( "<form method=GET action=/logout>" );
			UtilityGenerateHtml.ImageButton( "logout", "LOGOUT", 46, 46 , "logoutbutton", fInputString );
			UtilityGenerateHtml.FormEnd( fInputString );
			UtilityGenerateHtml.TableCellEnd( fInputString );
		}
		UtilityGenerateHtml.TableRowEnd( fInputString );
		UtilityGenerateHtml.TableEnd( fInputString );
		UtilityGenerateHtml.TableCellEnd( fInputString );
		UtilityGenerateHtml.TableRowEnd( fInputString );
		UtilityGenerateHtml.TableEnd( fInputString );
		return;
	}
	
	/**
	 * Returns true for every action except the twelve listed codes. For example, action 10 gives
	 * true and action 35 gives false.
	 */
	private boolean getProfileSelected()
	{
		boolean profileselected = true;
		switch( fInputString.getAction() )
		{
			case 0:
			case 1:
			case 3:
			case 30:
			case 34:
			case 35:
			case 75:
			case 76:
			case 78:
			case 80:
			case 81:
			case 83:
				profileselected = false;
				break;
		}
		return profileselected;
	}
	/**
	 * Builds a breadcrumb from the action code and returns null for any unlisted action. The state
	 * suffix is looked up only when a profile is present, and it stays empty if the profile XML
	 * lookup returns null. Example: action 10, an active profile "P" and server "S" give "Location
	 * -> S -> Profiles -> P (Active)  -> Elements", with a double space because the suffix carries
	 * its own spaces.
	 */
	private String getSubTitle()
	{
		String fsubtitle = null;
		String statestring = "";
		String profile = fInputString.getProfile();
		ProfileXML profilexml = null;
		
		if ( null != profile )
		{
			profilexml = ProfileData.GetProfileXML( profile, this );
			if ( null != profilexml )
			{
				if ( true == profilexml.getActive() )
					statestring = " (Active) ";
				else
					statestring = " (Inactive) ";
			}
		}
		switch ( fInputString.getAction() )
		{
			case 10:
				fsubtitle = "Profiles -> " + profile + statestring + " -> Elements";
				break;
			case 11:
				// Action 11 requires the request to carry a monitor value, since toUpperCase is
				// called on it directly.
				fsubtitle = "Profiles -> " + profile + statestring + " -> Elements -> " + fInputString.getMonitor().toUpperCase();
				break;
			case 0:
				fsubtitle = "Profiles";
				break;
			case 7:
				fsubtitle = "Profiles -> " + profile + statestring + " -> Contact Details";
				break;
			case 35:
				fsubtitle = "Search";
				break;
			case 30:
				fsubtitle = "Search -> Matching " + fInputString.getSearchText() + " in Profile " + fInputString.getSearchProfile() + " and Monitor " + fInputString.getSearchMonitor();
				// This side effect is what enables the bulk Activate/Deactivate/Delete row in
				// showHtml.
				fSearchSelected = true;
				break;
			case 58:
				fsubtitle = "OID Groups";
				break;
			case 59:
				fsubtitle = "OID Groups -> " + fInputString.getValue( "OIDGroupName" ) + " -> Members";
				break;
			case 75:
				fsubtitle = "Comparative Groups";
				break;
			case 80:
				fsubtitle = "Comparative Groups -> " + fInputString.getValue( "ComparativeGroupName" ) + " -> Members";
				break;
			case 81:
			case 83:
				fsubtitle = "Comparative Groups -> " + fInputString.getValue( "ComparativeGroupName" ) + " -> Add New Members";
				break;
			case 21:
				fsubtitle = "Profiles -> " + profile + statestring + " -> Locations";
				break;
			default:
				break;
		}
		// The server prefix is added only to recognised actions, so a null result stays null and
		// showHtml skips the subtitle row.
		if ( null != fsubtitle )
			fsubtitle = "Location -> " + Monitor.GetServerName() + " -> " + fsubtitle;
		return fsubtitle;
	}
	/**
	 * Replaces the five HTML-special characters with entities; for example, "a<b & 'c'" becomes
	 * "a&lt;b &amp; &#39;c&#39;". text must not be null. The extra 16 is only initial capacity,
	 * and the buffer grows as needed.
	 */
	private static String escapeHtml( final String text )
	{
		final StringBuffer buffer = new StringBuffer( text.length() + 16 );
		for ( int i = 0; i < text.length(); i++ )
		{
			final char c = text.charAt( i );
			switch ( c )
			{
				case '&':
					buffer.append( "&amp;" );
					break;
				case '<':
					buffer.append( "&lt;" );
					break;
				case '>':
					buffer.append( "&gt;" );
					break;
				case '"':
					buffer.append( "&quot;" );
					break;
				case '\'':
					buffer.append( "&#39;" );
					break;
				default:
					buffer.append( c );
					break;
			}
		}
		return buffer.toString();
	}
	/**
	 * Action 11 returns the request's monitor upper-cased and action 53 returns the fixed
	 * "TRANSX". Every other action returns null, which keeps the Monitor parameter off the report
	 * link.
	 */
	private String getMonitor()
	{
		String monitor = null;
		switch( fInputString.getAction() )
		{
			case 11:
				monitor = fInputString.getMonitor().toUpperCase();
				break;
			case 53:
				monitor = "TRANSX";
				break;
		}
		return monitor;
	}
}
