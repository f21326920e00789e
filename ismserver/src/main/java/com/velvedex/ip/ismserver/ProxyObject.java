/*
 * Holds one set of proxy settings, reads them from the submitted request and writes them back out
 * as HTML form fields. The request constructor fills every field from the input at once. The
 * no-argument constructor leaves all state null, so setInputString, setFieldValues and setMonitor
 * must be called before outputHTML, which reads the monitor type and the input. The static lists
 * feed a field check that runs elsewhere, and modifyFileName puts the server and port into a file
 * name.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;

public final class ProxyObject implements Serializable
{
        private InputString fInputString;
        /**
         * Parallel to kFIELDINTERNALS: index i gives the label shown for the request field at the
         * same index, and fFieldValues uses the same order, so the arrays must be reordered
         * together.
         */
        private static final String[] kFIELDTITLES = {"Proxy Server", "Proxy Port",
        "Proxy Authentication", "Proxy Domain", "Proxy Username", "Proxy Password"};

        private static final String[] kFIELDINTERNALS = {"ProxyServer", "ProxyPort",
                "ProxyAuthentication", "ProxyDomain", "ProxyUsername", "ProxyPassword"};

        private static final String[] kAUTHSELECTIONS = {"NONE", "BASIC", "NTLMv1", "NTLMv2"};

        //which profile info option to display
        private static final String[] kPROXYOPTIONS = {"NoCache"};
        private static final String[] kPROXYOPTIONSTITLES = {"Do Not Cache Pages"};

        /**
         * kFIELDSTOCHECK, kFIELDSTYPESTOCHECK and kFIELDSNAMESTOCHECK are parallel: entry i of
         * each describes the same field.
         */
        private static final String[] kFIELDSTOCHECK =
		{"ProxyServer", "ProxyPort"};

	private static final int[] kFIELDSTYPESTOCHECK = {2,
                                                                        0};

        private static final String[] kFIELDSNAMESTOCHECK =
                  {"Proxy Server", "Proxy Port"};

        private boolean fNoCache;
        private String fMonitor;
        private String[] fFieldValues;

        public ProxyObject(InputString pInputString)
        {
                fInputString = pInputString;
                setFieldValues();
        }

        public ProxyObject()
        {
        }

        public final void setInputString(InputString pInputString)
        {
                fInputString = pInputString;
        }

	/**
	 * Reads one value per kFIELDINTERNALS name and stores a missing one as an empty string, so
	 * fFieldValues never holds null after this runs. The "Monitor" value must be present, because
	 * equals is called on it.
	 */
	private void setFieldValues()
        {
                fFieldValues = new String[kFIELDTITLES.length];

                String lValue = null;

                fMonitor = fInputString.getValue("Monitor");

                for (int i = 0; i < fFieldValues.length; i++)
                {
                        lValue = fInputString.getValue(kFIELDINTERNALS[i]);

                        if (null == lValue)
                        {
                                fFieldValues[i] = "";
                        }
                        else
                        {
                                 fFieldValues[i] = lValue;
                        }
                }

                // Only an http monitor shows the NoCache checkbox, so its presence in the request
                // decides the flag; every other monitor type gets true.
                if (fMonitor.equals("http"))
                {
                        fNoCache = (null != fInputString.getValue("NoCache"));
                }
                else
                {
                        fNoCache = true;
                }
        }

        /**
         * Stores the caller's array itself, and its length should match kFIELDTITLES because
         * outputHTML indexes both with the same counter.
         */
        public final void setFieldValues(String[] pFieldValues)
        {
                fFieldValues = pFieldValues;
        }

        public final String[] getFieldValues()
        {
                return fFieldValues;
        }

        public final void setNoCache(boolean pNoCache)
        {
                fNoCache = pNoCache;
        }

       public final boolean getNoCache()
        {
                return fNoCache;
        }

        public final void setMonitor(String pMonitor)
        {
                fMonitor = pMonitor;
        }

	/**
	 * Logs and returns with no output when no values are set, which is the case for an object made
	 * with the no-argument constructor.
	 */
	public final void outputHTML()
        {
                if (null == fFieldValues)
                {
                        UtilityErrorlog.Add("Proxy server field values are not set.",3);
                        return;
                }

                if (fMonitor.equals("http"))
                {
                        UtilityGenerateHtml.CheckBox(kPROXYOPTIONSTITLES[0], kPROXYOPTIONS[0], "right",
                                                                                fNoCache, fInputString);
                }

                for (int i = 0; i < fFieldValues.length; i++)
                {
                        if (kFIELDINTERNALS[i].equals("ProxyAuthentication"))
                        {
                                String lAuthValue = fFieldValues[i];
                                // The static list is cloned so that the swap below reorders only
                                // this copy and not the list used by later calls.
                                String[] lAllValues = kAUTHSELECTIONS.clone();

                                //move the current selection to the front of the list
                                for (int j = 0; (lAuthValue != null) && (lAllValues != null) && (j < lAllValues.length) && (lAllValues[j] != null); j++)
                                {
                                        // The comparison ignores case, so a stored "ntlmv2"
                                        // matches index 3 and the swap gives
                                        // {"NTLMv2","BASIC","NTLMv1","NONE"}, which puts the
                                        // current value first as the default choice. A value that
                                        // matches nothing leaves the list in its original order.
                                        if (lAuthValue.equalsIgnoreCase(lAllValues[j]))
                                        {
                                                String lTmp = lAllValues[0];
                                                lAllValues[0] = lAllValues[j];
                                                lAllValues[j] = lTmp;
                                                break;
                                         }
                                }

                                if ((kFIELDTITLES[i] != null) && (!kFIELDTITLES[i].trim().equals("")))
                                {
                                        UtilityGenerateHtml.TableCell("right", kFIELDTITLES[i], 1, 0,fInputString);
                                }
                        UtilityGenerateHtml.Select(kFIELDINTERNALS[i], lAllValues, "left", fInputString);
                        }
                 else
                 {
                        // Every field other than authentication is drawn as a labelled edit box
                        // holding its current value.
                        UtilityGenerateHtml.EditDetail(kFIELDTITLES[i], fFieldValues[i], kFIELDINTERNALS[i],fInputString);
                 }
                }
        }

	/***************************************************************************************/
	/**     NAME          : modifyFileName.
		DESCRIPTION   : Inserts the proxy server and port into the file name, after the
					  leading part that has the length of the proxy type.
		INPUTS        : pFileName - the current file name.
					  pProxyType - a string containing the tag corresponding to the
					  proxy server configuration type.
		OUTPUTS       : Nothing.
		RETURNS       : a string, the new file name.
		KEYWORDS  : --
	**/
	/***************************************************************************************/
	public final String modifyFileName(String pFileName, String pProxyType)
        {
                //type length
                int lTypeLength = pProxyType.length();

		//add a new file name field, after the type.
                return pFileName.substring(0,lTypeLength) + "_" + fFieldValues[0] +
                                "_" + fFieldValues[1] + "_" + pProxyType +  "___" +
                                pFileName.substring(lTypeLength + 1);
        }



	/**
	 * These getters return the shared static arrays themselves, not copies, so a change made by a
	 * caller is seen by every later caller.
	 */
	public static String[] getFieldsToCheck()
	{
		return kFIELDSTOCHECK;
	}


	public static String[] getFieldsNamesToCheck()
	{
		return kFIELDSNAMESTOCHECK;
	}

	public static int[] getFieldsTypesToCheck()
	{
		return kFIELDSTYPESTOCHECK;
	}
}
