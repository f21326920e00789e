/*
 * Handles a password change: the constructor builds the passfile path under the ism/ismserver
 * directory of the home path, and process() Base64-decodes the old, new and retyped passwords from
 * the form. If the new and retyped values match and are non-empty, it asks the passfile to change
 * the current user's password.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

public class ChangePassword implements Serializable {

	//
	// Variables
	//
	private InputString fInputString =  null;
	private Passfile 	fPassFile    =  null;

	// 
	// Constructors
	//
	public ChangePassword(final InputString in) {
		fInputString = in;

		final char fileSeparator = Monitor.GetSeparator();
		final String ipHome 	   = Monitor.GetNChome();
		final String passwdFile    = ipHome + fileSeparator + "ism" + fileSeparator + 
									"ismserver";
		// For example, with home /opt/x and separator '/', the path is
		// /opt/x/ism/ismserver/passfile.
		final String passwdpath    = passwdFile + fileSeparator + "passfile";

		fPassFile = new Passfile(passwdpath);
	}
	/**
	 * Method checks that a new password was typed correctly and if so, 
	 * will write it to the passfile.
	 */
	public boolean process() {
		boolean status = false;

		final String oldDecodedPasswd   = decodeString(fInputString.getValue("ISMserverOldPasswd"));
		final String newDecodedPasswd   = decodeString(fInputString.getValue("ISMserverNewPasswd"));
		final String retypeDecodedPasswd= decodeString(fInputString.getValue("ISMserverRetypePasswd"));

		// An empty new password is rejected even when both entries match; the old password is
		// checked only inside the passfile.
		if (newDecodedPasswd.equals(retypeDecodedPasswd) && newDecodedPasswd.length() != 0) {
			final String userName = fInputString.getUserName();

			status = fPassFile.changePassword(userName, oldDecodedPasswd, newDecodedPasswd);	
		} else {
			UtilityErrorlog.Add("ChangePassword.process: password and retyped password do not match", 3);
			status = false;
		}
		return status;
	}
	/**
	 * Base64 decodes string
	 */
	private String decodeString(String string) {
		return Base64Codec.decode(string).trim();
	}

}
