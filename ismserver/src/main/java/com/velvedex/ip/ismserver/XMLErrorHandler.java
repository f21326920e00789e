/*
 * SAX error handler that logs warnings, recoverable errors and fatal errors at level 3, each with
 * its own prefix, and does not rethrow them.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public final class XMLErrorHandler implements ErrorHandler, Serializable {

	public final void warning(SAXParseException se) {
		UtilityErrorlog.Add("W: error while parsing", se, 3);
	}

	public final void fatalError(SAXParseException se) {
		UtilityErrorlog.Add("Fatal error while parsing", se, 3);
	}

	public final void error(SAXParseException se) {
		UtilityErrorlog.Add("E: error while parsing", se, 3);
	}
}
