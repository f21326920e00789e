/*
 * Emits an empty page: the shared page header followed straight by the footer.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

public final class BlankPage implements Serializable {	

	public BlankPage(InputString in) {

		// Header
		//
		UtilityGenerateHtml.PageStart("", 0, in, false);

		// Footer
		//
		UtilityGenerateHtml.PageEnd(in);
	}
}
