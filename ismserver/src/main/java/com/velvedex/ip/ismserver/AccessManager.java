package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 *  Class checks the login against passfile.  It can check against login
 *  form parameters or using cookies.
 */
public final class AccessManager implements Serializable {

	private static final String kCookieName = "ISMserver";

	private final InputString fInputString;
	private ISMAccess 			fISMAccess;
	private String				fCookieString;
	private boolean fFailedLogin;
	private boolean	fNewLogin;

	// We try to be clever and keep track of unqiue login forms which have
	// been received before and de-activated.
	//
	private static Vector fUniqueForms = null;

	// The cookie holds a random token; the username and password it stands for stay here.
	private static final Map fSessions = Collections.synchronizedMap(new HashMap());
	private static final SecureRandom kRandom = new SecureRandom();

	/**
	 *  Takes a passfile - to lookup passwords etc.
	 *  an InputString containing information obtained from the last HTTP request,
	 *  and a string - either null or a string containing the contents of the cookie
	 *  received in the last HTTP request.
	 */
	protected AccessManager(Passfile passFile, InputString inputString, String cookieString) {

		if (fUniqueForms == null) {
			fUniqueForms = new Vector();
		}

		fInputString = inputString;
		fCookieString = cookieString;
		fNewLogin = false;
		fFailedLogin = false;
		init(passFile);
	}
	/**
	 *  Checks the user based on login form information, cookie information,
	 *  or not at all if no authorisation is required (server runs in wide-open
	 *  mode - perfect for testing).
	 */
	private void init(Passfile passfile) {

		if (!(Monitor.IsAuthorisationRequired())) {
			// Authorisation is turned off for the whole server, ie. anyone can
			// come in.
			fISMAccess= new ISMAccess();
			fISMAccess.setValid(true);
			fISMAccess.setTotalWriteAccess();
			UtilityErrorlog.Add("No authentication is required", 0);
		} else if (passfile.exists() == false) {
			UtilityErrorlog.Add("Password file not found", 2);
			if (fInputString.getValue("ISMserverUsername") == null || fInputString.getValue("ISMserverPassword") == null) {
				fNewLogin = true;
			} else {
				fFailedLogin = true;
			}
		} else {
			String ISMserverUserName = fInputString.getValue("ISMserverUsername");
			String ISMserverPass	 = fInputString.getValue("ISMserverPassword");
			String form = fInputString.getValue("Unique");

			if (ISMserverUserName == null || ISMserverPass == null) {
				initFromCookie(passfile);
			} else {
				initFromForm(passfile, decodeString(ISMserverUserName), decodeString(ISMserverPass), form);
			}
		}
	}
	/**
	 *  Checks username & password from the form parameters received in the 
	 *  last HTTP request.
	 */
	private void initFromForm(Passfile passfile, String userName, String password, String uniqueID) {

		UtilityErrorlog.Add("Checking login form parameters...", 0);

		if (fUniqueForms.contains(uniqueID)){ 
			// Eek!  Resubmitted form parameter detected - The browser must
			// have its back button used.  Therefore we have to resort to
			// cookies...
			//
			UtilityErrorlog.Add("Old login form has been resubmitted...", 2);
			initFromCookie(passfile);
		} else {
			fISMAccess = passfile.getISMAccess(userName, password);
			
			if (fISMAccess == null) {
				UtilityErrorlog.Add("Login form parameters - failed login", 0);
				fFailedLogin = true;
			} else {
				UtilityErrorlog.Add("Login form parameters - successful login", 0);
				setCookieString(userName, password);
				fISMAccess.setValid(true);
	
				if (uniqueID != null) {
					fUniqueForms.addElement(uniqueID);
				}
			}
		}
	}
	/**
	 *  Builds the Set-Cookie header which stores a new token for the username
	 *  and password in the browser's cookie.
	 */
	private void setCookieString(String userName, String password) {
		String token = new BigInteger(128, kRandom).toString(36);

		fSessions.put(token, userName + ":" + password);
		fCookieString =  "Set-Cookie: " + kCookieName + "=" + token + ";   path=/";
		UtilityErrorlog.Add("Cookie string is set", 0);
	}
	protected boolean failedLogin() {
		return fFailedLogin;
	}
	protected boolean newLogin() {
		return fNewLogin;
	}
	/**
	 *  Returns true if neither a new login is needed nor the last login failed.
	 */
	protected boolean isLoggedIn() {
		return !fNewLogin && !fFailedLogin;
	}
	/**
	 *  Checks username and password based on information in cookie despatched with
	 *  this HTTP request.
	 */
	private void initFromCookie(Passfile passfile) {
		String cookieString = getCookieValue();

		if (cookieString == null) {
			UtilityErrorlog.Add("No cookie received", 0);
			fNewLogin = true;
		} else {
			UtilityErrorlog.Add("Checking username/password from cookie", 0);

			String tmpUserName = UtilityStringFunction.ParseString(cookieString, 1,":");
			String tmpPass = UtilityStringFunction.ParseString(cookieString, 2,":");

			fISMAccess = passfile.getISMAccess(tmpUserName, tmpPass);

			if (fISMAccess == null) {
				fNewLogin = true;
			} else {

				checkProfileAccess();
			}
		}
	}
	/**
	 *  Decode string from Base64
	 */
	private String decodeString(String string) {
		return Base64Codec.decode(string).trim();
	}
	/**
	 *  Returns the username and password of the cookie's token.
	 */
	private String getCookieValue() {

		if (fCookieString == null) {
			return null;
		} 
		// Get everything to the right of the colon.
		//
		int index = fCookieString.indexOf(":");
		String cookie = fCookieString.substring(index+1);
		fCookieString = null;

		if (cookie == null) {
			return null;
		}

		String[] vnames = UtilityStringFunction.Tokenise(cookie, ";");

		for (int i = 0; i < vnames.length; i++) {
			vnames[i] = vnames[i].trim();
		
			if (vnames[i].startsWith(kCookieName)) {
				return (String) fSessions.get(UtilityStringFunction.ParseString(vnames[i], 2, "="));
			}
		}
		return null;
	}
	/**
	 * Checks access permission for the profile named in the request.
	 */
	private void checkProfileAccess() {
		String profileName = fInputString.getValue("Profile");

		if (profileName == null) {
			// No login page has been selected.  Initial login? ..
			fISMAccess.setValid(true);
		} else {

			if (fISMAccess.hasAccess(profileName)) {
				fISMAccess.setValid(true);
			} else {
				fNewLogin = true;
				fISMAccess.setValid(false);
			}
		}
	}
	/**
	 *  Returns the cookie string, e.g. the Set-Cookie header after a successful
	 *  form login.
	 */
	protected String getCookieString() {
		return fCookieString;
	}
	/**
	 *  Returns the access rights of this user.
	 */
	protected ISMAccess getISMAccess() {
		return fISMAccess;
	}
	public static void main(String args[]) {
		System.out.println(Math.abs(-3));
	}
}
