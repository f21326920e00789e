package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 *
 * This class is used to get information out of datalog XML files.
 * It is designed to store an xml file and give special functions to
 * retrieve information out of it.
 *
 * The setFile() function provides the means to set the filename of the xml file when
 * it is already constructed, and parses that file.
 *
 */

public final class DatalogXML extends ObjectXML implements Serializable
{
    private String  fFileName;
    private int     fStatus; 	     // 0 = OK, 1 = File not found

  /**
   * Index of selected value in a dynamic measurementmacro
   */
    private int 	fMMValueIndex = 0;

  /**
   * Number of values selected to compose a measurementmacro derived from 
   * a dynamic measuremantmacro
   */
    private int		fValuesInMM = 0;

  /**
   * This is the constructor
   */
    public DatalogXML()
    {
        fValuesInMM = 0;

    }


  /**
   * Use this function to set the xml file
   * @param filename the name of the xml style datalog file
   */
    public final void setFile(String filename)
	{

        fFileName = filename;

        File dataLogFile = null;

		if (filename != null)
            dataLogFile = new File(filename);

		Monitor.GetSeparator();

        // A null file name is treated like a missing file.
        if (null == dataLogFile || !dataLogFile.exists()) {
            UtilityErrorlog.Add("Could not access file : "+filename,
				    1);
            // This branch leaves the parsed document untouched, so an earlier successful parse
            // stays in effect.
            fStatus = 1;
        }
        else {
		    setXMLSchemaSourceFile(UtilityXML.kDATALOGSCHEMA);
            parseXMLFile(dataLogFile);
            fStatus = 0;

        }
    }


  /**
   * Returns the filename
   * @return the filename
   */
    public final String getFileName() { return fFileName; }


  /**
   * 0 = OK, 1 = File not found
   *
   * @return the status indicator
   */
    public final int getStatus() { return fStatus; }


  /**
   * Returns a list of values.
   * @param includeMMValues whether or not to include values that are part of a measurement macro
   * @param measurementMacroName The name of the measurementmacro to show values for,
   * not used if includeMMValues==true or dynamic measurementmacro is selected.
   * @return the list of values
   */
    public final String[] getValueList(boolean includeMMValues, String measurementMacroName)
    {
        if (null == fRootElement) return null;

		int macroStart = -1;
		int macroEnd = -1;
		ArrayList macroMembers = new ArrayList();

        int a = 0;
        String subValue = UtilityXML.GetSubElementValue(fRootElement,
                                                         "valuelist");
        String valueList[] = UtilityStringFunction.Tokenise(subValue, "|");
		// Reset before the scan so that a name which is not a dynamic macro leaves -1 rather than
		// the index from an earlier call.
		fMMValueIndex = -1;
		
        if (valueList == null) return null;

        for (a = 0; a < valueList.length; a++) {
            int indexofmacro = valueList[a].indexOf('[');
            if (-1 != indexofmacro) {
				if (measurementMacroName != null && measurementMacroName.equals(valueList[a].substring(0, indexofmacro))) {
					fMMValueIndex = a;
				}
				// The macro name and its bracket are cut away so each entry lines up with a
				// datalog column. For example "a|b|c|cpu[u0|u1]" gives a, b, c, u0, u1, and for
				// "cpu" fMMValueIndex becomes 3.
				valueList[a] = valueList[a].substring(indexofmacro + 1);
				// macroStart marks the open group. Each group's members are collected when it
				// closes, and the removal below covers all of them.
				macroStart = a;
			}

			// The closing bracket is checked on the already shortened entry. A one-member macro
			// such as "m[x]" therefore yields "x", and that entry both starts and ends the group.
			int indexofendmacro = valueList[a].indexOf(']');

			if (-1 != indexofendmacro) {
                valueList[a] = valueList[a].substring(0, indexofendmacro);
                macroEnd = a;
                if (-1 != macroStart) {
                    for (int k = macroStart; k <= macroEnd; k++) {
                        macroMembers.add(valueList[k]);
                    }
                }
            }
        }

        if (-1 != macroStart && false == includeMMValues) {

            ArrayList valList = UtilityStringFunction.arrayToList(valueList);

            for (int k = 0; k < macroMembers.size(); k++) {
                valList.remove(macroMembers.get(k)); //remove the following values from the menu...
            }
            valueList = UtilityStringFunction.listToArray(valList);
        }

        return valueList;
    }


  /**
   * Get the unit of the specified index
   */
    private String getUnit(int index)
    {

       if (null == fRootElement) return "";

        String[] units;
        String subValue = UtilityXML.GetSubElementValue(fRootElement,
                                                         "unitlist");
        if (null == subValue) return "";

        // Brackets are delimiters here too. A unit list written with the same macro markup as the
        // value list keeps its positions aligned with getValueList.
        units = UtilityStringFunction.Tokenise(subValue, "|[]");

        // An index outside the list, including -1, is logged and gives an empty unit rather than
        // an exception.
        if (index <= units.length-1 && index >= 0) return units[index];
        else {
            UtilityErrorlog.Add("Could not get datalog unit at index "+index+
				    ", in file "+fFileName, 3);
            return "";
        }
    }


  /**
   * Returns a list of values that can be displayed in a menu. All macro element are displayed.
   * @param value The value which is currently selected in the menu.
   */
    public final String[] getDropDownValueList(String value)
    {
        if (null == fRootElement) return null;

        Element menuElement = UtilityXML.GetSubElementAt(fRootElement, 1, "menu");

        if (menuElement == null) return null;

        String measurementMenu = UtilityXML.GetSubElementValue(menuElement, "measurementmenu");
        if (null == measurementMenu) return null;

        ArrayList totalMenuList = new ArrayList();
        Element tempElement = null;
        boolean valueIsInMacro = false;

        String measMenuList[] = UtilityStringFunction.Tokenise(measurementMenu,
            "|");
        String measMenuValues[] = null;

        for (int y = 0; y < measMenuList.length; y++) {
            if ((tempElement = getMeasurementMacroElement(measMenuList[y])) == null) {
                totalMenuList.add(measMenuList[y]);
            }
            else {
                measMenuValues = UtilityStringFunction.Tokenise(UtilityXML.GetNodeValue(tempElement), "|");

				if (measMenuList[y].equals(value)) {
					// Only a static macro with exactly this name sets the count here.
					// checkDynamicValueList may overwrite it for a dynamic one.
					fValuesInMM = measMenuValues.length;
				}
                totalMenuList.add(measMenuList[y]);

                // Members are listed only when showelements is exactly "True"; any other value
                // shows the macro name alone.
                if (UtilityXML.GetAttributeValue(tempElement, "showelements").equals("True")) {
                    for (int z = 0; z < measMenuValues.length; z++) {
                        if (measMenuValues[z].equals(value))
                            valueIsInMacro = true;
                        totalMenuList.add(" -> "+measMenuValues[z]);
                    }
                }
            }
        }

        // A selected macro member gets the same prefix as the listed members so its text matches
        // theirs.
        if (true == valueIsInMacro)
            value = " -> "+value;

        // The current value always goes first, even when it also appears further down the list.
        totalMenuList.add(0, value);
        // Dynamic macros are appended after the menu entries, each followed by its members.
        return checkDynamicValueList(value, totalMenuList);
    }


  /**
   * Gets a list of values for display in a dropdown menu, combine static and dynamic measurementmacros
   *
   */
    private String[] checkDynamicValueList(String value, ArrayList valueList)
    {

        if (null == fRootElement) return UtilityStringFunction.listToArray(valueList);

        boolean macroOutput = false;
        int valIndex = -1;

        String tempstr = null;
        String subValue = UtilityXML.GetSubElementValue(fRootElement, "valuelist");
        String valueList2[] = UtilityStringFunction.Tokenise(subValue, "|");

        for (int a = 0; a < valueList2.length; a++) {

            int indexofmacro = valueList2[a].indexOf('[');

            if (-1 != indexofmacro) {

                tempstr = valueList2[a].substring(0, indexofmacro);
                if (tempstr.equals(value)) {
					valIndex = a;
                }
                valueList.add(tempstr);
                valueList2[a] = valueList2[a].substring(indexofmacro+1);
                // macroOutput marks that the following entries belong to the open group. Members
                // between the first and the last are then also listed with the " -> " prefix.
                macroOutput = true;
            }

            int indexofendmacro = valueList2[a].indexOf(']');
            if (-1 != indexofendmacro) {
                tempstr = " -> "+valueList2[a].substring(0, indexofendmacro);
                valueList.add(tempstr);
                macroOutput = false;

				//workout macro size...
				if (valIndex >= 0) {
					// This is the member count of the selected dynamic macro: a name on entry 3
					// and the closing bracket on entry 5 give 3. When value names no dynamic
					// macro, fValuesInMM keeps whatever it held before.
					fValuesInMM = (a-valIndex)+1;
					valIndex = -1;
				}
            }
            else
                if (true == macroOutput)
					valueList.add(" -> "+valueList2[a]);
        }

        return UtilityStringFunction.listToArray(valueList);
    }


  /**
   * Work out the number of values returned by a measuremantmacro from this dynamic macro
   */
    public final void setValuesInMM(String value) {

        if (null == fRootElement) {
            fValuesInMM = 0;
            return;
        }

        int valIndex = -1;

        String tempstr = null;
        String subValue = UtilityXML.GetSubElementValue(fRootElement, "valuelist");
        String valueList2[] = UtilityStringFunction.Tokenise(subValue, "|");

        for (int a = 0; a < valueList2.length; a++) {

            int indexofmacro = valueList2[a].indexOf('[');

            if (-1 != indexofmacro) {

                tempstr = valueList2[a].substring(0, indexofmacro);
				if (tempstr.equals(value)) {
					valIndex = a;
                }
            }

            int indexofendmacro = valueList2[a].indexOf(']');
            if (-1 != indexofendmacro) {
				if (valIndex >= 0) {
					// This uses the same count as the drop-down list, so entries 3 to 5 give 3. A
					// matching name with no closing bracket after it leaves 0.
					fValuesInMM = (a-valIndex)+1;
					return;
				}
            }
        }

        fValuesInMM = 0;
    }


  /**
   * Returns the number of values selected to compose a measurementmacro derived from
   * a dynamic measuremantmacro
   */
    public final int getValuesInMM() { return fValuesInMM;  }


  /**
   * Get a list of the different menu combinations
   * @return a string array of the menu combinations
   */
    public final String[] getDisplayMenus()
    {
        if (null == fRootElement) return null;

        Element menuElement = UtilityXML.GetSubElementAt(fRootElement, 1, "menu");

        if (menuElement == null) return null;

        Element[] subElements = UtilityXML.GetAllSubElements(menuElement, "displaymenu");
        // With no displaymenu elements, only "default" is returned and measurementmacro names are
        // not listed.
        if (null == subElements) return new String[]{"default"};

        ArrayList a = new ArrayList();

        for (int x = 0; x < subElements.length; x++) {
            a.add(UtilityXML.GetAttributeValue(subElements[x], "menuname"));
        }

        // Macro names follow the display menu names in the returned list.
        subElements = UtilityXML.GetAllSubElements(menuElement, "measurementmacro");
        if (subElements != null)
            for (int x = 0; x < subElements.length; x++)
                a.add(UtilityXML.GetAttributeValue(subElements[x], "name"));

        return UtilityStringFunction.listToArray(a);

    }


  /**
   * Returns an array of strings with the different view combinations for passed in value
   * @param value the value name that is being viewed
   */
    public final String[] getDropDownViewList(String value)
    {
        if (null == fRootElement) return null;

        int x = 0;

        Element menuElement = UtilityXML.GetSubElementAt(fRootElement, 1, "menu");

        if (menuElement == null) return null;

        boolean macroMatch = (null == getMeasurementMacro(value)) ? false : true;

		if (false == macroMatch && null != getDynamicMeasurementMacro(value))
			macroMatch = true;

        Element subElements[] = UtilityXML.GetAllSubElements(menuElement, "displaymenu");
        String viewList[] = null;
        String tempstr = null;

        // Without any displaymenu element, the built-in lists apply, with the shorter one for
        // macros.
        if (null == subElements) {
            if (true == macroMatch) {
                return new String[]{
                    "Bar", "Line", "Statistics"};
            }
            else {
                return new String[]{
                    "Bar", "Line", "Delta", "Baseline", "Statistics"};
            }
        }

        for (x = 0; x < subElements.length; x++) {
            tempstr = UtilityXML.GetAttributeValue(subElements[x], "menuname");

            // A displaymenu named after the value takes precedence over everything else, macros
            // included.
            if (tempstr.equals(value)) {
                viewList = UtilityStringFunction.Tokenise(UtilityXML.
                    GetNodeValue(subElements[x]), "|");
                return viewList;
            }
        }

        // Macros, static or dynamic, get only Bar, Line and Statistics unless a displaymenu names
        // them directly.
        if (true == macroMatch) {
            return new String[]{
                "Bar", "Line", "Statistics"};
        }
        else {
            // Plain values fall back to the displaymenu named "default", and then to the full
            // built-in list.
            for (x = 0; x < subElements.length; x++) {
                tempstr = UtilityXML.GetAttributeValue(subElements[x], "menuname");
                if (tempstr.equals("default")) {
                    viewList = UtilityStringFunction.Tokenise(UtilityXML.
                        GetNodeValue(subElements[x]), "|");
                    return viewList;
                }
            }

            return new String[]{
                "Bar", "Line", "Delta", "Baseline", "Statistics"};
        }
    }


  /**
   * Get the time for the last datalog element
   * @return the time of the last datalog element
   */
    public final long getLastTime()
    {
        long lastTime = 0;

        if (null == fRootElement) return 0;

        Element element = UtilityXML.GetLastSubElement(fRootElement, "datalogelement");
        String elementValue = null;

        if (null == element) return 0;

        elementValue = UtilityStringFunction.ParseString(
                        UtilityXML.GetNodeValue(element), 1, "|");

        try {
            lastTime = (new Long(elementValue)).longValue();
        }
        catch (NumberFormatException e) {
            UtilityErrorlog.Add(
                "Last datalog element is corrupt in file "+fFileName,
                3);
        }

        return lastTime;
    }


  /**
   * Get the values for the specified measuremantmacro
   * @param measurementMacroName the name of the measurementmacro
   */
     public final String getMeasurementMacro(String measurementMacroName)
    {
        if (null == fRootElement) return null;

        Element menuElement = UtilityXML.GetSubElementAt(fRootElement, 1, "menu");

        if (null == menuElement) return null;

        Element subElements[] = UtilityXML.GetAllSubElements(menuElement, "measurementmacro");
        if (null == subElements) return null;

        String name = "";

        for (int x=0 ; x < subElements.length ; x++) {
            name = UtilityXML.GetAttributeValue(subElements[x], "name");
            if (name.equals(measurementMacroName))
                return UtilityXML.GetNodeValue(subElements[x]);
        }

        return null;
    }


  /**
   * Get the a list of the names of all the dynamic measurementmacros in one go
   * @return an array of the dynamic measurementmacro names or {} if no dynamic measurementmacros exist
   */
    public final String[] getAllDynamicMeasurementMacros()
    {
		boolean dynamic = false;
        int indexofmacro = 0;
        int indexofendmacro = 0;
        ArrayList vals = new ArrayList();

        String subValue = UtilityXML.GetSubElementValue(fRootElement, "valuelist");
        String valueList2[] = UtilityStringFunction.Tokenise(subValue, "|");
		
		for (int a=0 ; a < valueList2.length ; a++) {
		
			indexofmacro = valueList2[a].indexOf('[');

            if (-1 != indexofmacro) {
		
				// Only the part before '[' is collected, giving one name per group.
				vals.add(valueList2[a].substring(0, indexofmacro));
				dynamic = true;
			}

			indexofendmacro = valueList2[a].indexOf(']');
            if (-1 != indexofendmacro)
				dynamic = false;
		}

        return UtilityStringFunction.listToArray(vals);
    }


  /**
   * Get the array of measurementmacros
   * @return An array of all the measurementmacro names
   */
    public final String[] getAllMeasurementMacros()
    {
        if (null == fRootElement) return null;

        Element menuElement = null;

        menuElement = UtilityXML.GetSubElementAt(fRootElement, 1, "menu");

        if (null == menuElement) return null;

        Element subElements[] = UtilityXML.GetAllSubElements(menuElement, "measurementmacro");

        if (null == subElements) return null;

        String[] macros = new String[subElements.length];

        for (int x = 0; x < subElements.length; x++) {
            macros[x] = UtilityXML.GetAttributeValue(subElements[x], "name");
        }

        return macros;
    }

  /**
   * Determines if the named value is a valid dynamic macro
   * @return the name of the base dynamic measurementmacro, null if it's not a dynamic macro
   * @param name name of value 
   */
    public final String getDynamicMeasurementMacro(String name)
    {   
        if (null == fRootElement) return null;

        String subValue = UtilityXML.GetSubElementValue(fRootElement, "valuelist");

        int a;

		String measMacroName = name + "[";

        a = subValue.indexOf(measMacroName);
        while (a > 0 && subValue.charAt(a - 1) != '|')
            a = subValue.indexOf(measMacroName, a + 1);
        if (-1 == a) return null;

        // The result is the text between "name[" and the next "]", still "|"-separated. For
        // example "a|cpu[u0|u1]|b" with "cpu" gives "u0|u1".
        String temp = subValue.substring(a + measMacroName.length());
        temp = temp.substring(0, temp.indexOf("]"));

        return temp;
    }


  /**
   * Get the measurementmacro element with the given name
   * @param measurementMacroName The name of the measurementmacro
   * @return The measurementmacro element with the passed-in name, null if it isn't found
   */
    private Element getMeasurementMacroElement(String measurementMacroName)
	{
       if (null == fRootElement) return null;

       Element menuElement = UtilityXML.GetSubElementAt(fRootElement, 1, "menu");

       if (null == menuElement) return null;

       Element subElements[] = UtilityXML.GetAllSubElements(menuElement, "measurementmacro");

       if (null == subElements) return null;

       String name = "";

       for (int x = 0; x < subElements.length; x++) {
           name = UtilityXML.GetAttributeValue(subElements[x], "name");

           if (name.equals(measurementMacroName)) {
               return subElements[x];
           }
       }

       return null;
    }


  /**
   * Get the FAILED and MARGINAL threshold values for passed in value name
   * @param value the value name to get staus info on
   * @return a double array, first element is the FAILED, second element is the MARGINAL threshold value. If both values are -1, no threshold exists.
   */
    public final double[] getThresholds(String value)
    {
        double[] thresholds = new double[2];
        // -1 in both slots means no threshold was found.
        thresholds[0] = -1;
        thresholds[1] = -1;
        String subValue = null;
        Element[] subElements = null;
        Element elem = null;

        if (null == fRootElement) return thresholds;

        elem = UtilityXML.GetSubElementAt(fRootElement, 1, "identifier");
        if (null == elem) return thresholds;

        subElements = UtilityXML.GetAllSubElements(elem, "discretevalueclassification");

        if (null == subElements) return thresholds;

        for (int x = 0; x < subElements.length; x++) {
            subValue = UtilityXML.GetSubElementValue(subElements[x], "dvcfieldname");

            if (subValue.equals(value)) {
                if (null == subElements) return thresholds;

                subValue = UtilityXML.GetSubElementValue(subElements[x], "dvcstatus");

                if (null == subValue) {
                    UtilityErrorlog.Add(
                        "Could not get dvc element status in "+fFileName,
                        3);
                    return thresholds;
                }

                int index = 0;

                if (subValue.equals("FAILED")) index = 0;
                else
                    if (subValue.equals("MARGINAL")) index = 1;
                    else {
                        // Status text other than FAILED or MARGINAL is ignored.
                        continue;
                    }

                // A later entry for the same value and status overwrites an earlier one. An
                // invalid number keeps the value already set.
                subValue = UtilityXML.GetSubElementValue(subElements[x], "dvcvalue");

                try {
                    thresholds[index] = (new Double(subValue)).doubleValue();
                }
                catch (NumberFormatException e) {
                    UtilityErrorlog.Add(
                        "Threshold value is invalid in file "+fFileName,
                        3);
                }
            }
        }

        return thresholds;
    }


  /**
   * Determine if passed in value is a measurementmacro, if not, its data view type is discrete.
   * @return returns 1 - Discrete, or 0 - Composite if the value is for a measurementmacro,
   */
    public final int getDataView(String value)
    {
       // Composite (0) covers both static and dynamic macros; anything else is discrete (1).
       if (null == getMeasurementMacro(value) &&
	   null == getDynamicMeasurementMacro(value)) return 1;
       else return 0;
    }


  /**
   * Initialise the passed in ISMData object with information from this xml file
   */
    public final void getData(long startTime, long endTime, ISMData DataBag, String value, int viewType)
    {
        // Macro members are kept in place so that a value's position in this list equals its
        // column in each datalogelement row. Dropping them would shift every later index.
        String valueList[] = getValueList(true, value);

        String macroList = getMeasurementMacro(value);

		if (macroList != null) {
		int[] indices = null;

		String[] macros = UtilityStringFunction.Tokenise(macroList, "|");

        indices = new int[macros.length];

			
		for (int x=0 ; x < indices.length ; x++) {	
            indices[x] = UtilityStringFunction.GetTokenIndex(macros[x], valueList);
		}

            getMultipleValueData(startTime, endTime, DataBag, viewType, indices, macros, value);

            // The unit for a macro is taken from its first member's column.
            DataBag.setUnit(getUnit(indices[0]));
        }
        else if ((macroList = getDynamicMeasurementMacro(value)) != null) {
			String [] macros = UtilityStringFunction.Tokenise(macroList, "|");
			int total = macros.length;
			int[] indices = new int[total];

			for (int x=0 ; x < indices.length ; x++) {
				// Dynamic macro members occupy consecutive columns starting at fMMValueIndex,
				// which the getValueList call above sets for this same value. Moving that call
				// below this branch would leave a stale or -1 start index.
				indices[x] = fMMValueIndex+x;
			}
			
			getMultipleValueData(startTime, endTime, DataBag, viewType, indices, macros, value);
			
			DataBag.setUnit(getUnit(indices[0]));
		}
        else {
            int index = UtilityStringFunction.GetTokenIndex(value, valueList);
            getValueData(startTime, endTime, index, viewType, DataBag, value);

            // Only plain values get thresholds.
            if (DataBag != null) {
                DataBag.setUnit(getUnit(index));
                DataBag.setThresholds(getThresholds(value));
            }
        }

    }


  /**
   * Read the xml for data for the passed in value, when the value is a measurementmacro
   * @param startTime Time to start reading in data
   * @param endTime Time to stop reading in data
   * @param dataBag The data object to initialise
   * @param indices int array values indicate the column in the datalog file to be read, one for each value in a measurementmacro
   * @param value The name of the measurementmacro that is being viewed
   * @param viewType The way to view data
   */
	private void getMultipleValueData(long startTime, long endTime, ISMData dataBag, int viewType, int[] indices, String[] macroNames, String value)
	{
        long timeList[] = null;
        double totalValues[][] = null;
        double maxVal = 0;
        double minVal = 0;
        double maxMult = 0;
        double minMult = 0;
        Element[] subElements = null;
        String subValue = null;
        String myToken = null;
        int statusList[] = null;
        int statusCount = 0;

        if (null == fRootElement) return;

        subElements = UtilityXML.GetAllSubElements(fRootElement, "datalogelement");

        if (null == subElements) return;

        int m = indices.length;
        // The arrays are sized for every row, but only the first statusCount entries hold data.
        totalValues = new double [m][subElements.length];
        timeList = new long[subElements.length];
        statusList = new int[subElements.length];
        String[] tokens = null;
        int numNegs = 0;
		boolean hasNeg = false;

        for (int x = 0; x < subElements.length; x++) {

            subValue = UtilityXML.GetNodeValue(subElements[x]);
            tokens = UtilityStringFunction.Tokenise(subValue, "|");

            try {
                String timeToken = tokens[0];
                String statusToken = tokens[2];

                timeList[statusCount] = (new Long(timeToken)).longValue();

                // Rows are taken to be in ascending time order. The first row past endTime ends
                // the scan, and later rows are never read.
                if (timeList[statusCount] > endTime) break;
                // A row before startTime is not counted, so its time slot is overwritten by the
                // next kept row.
                if (timeList[statusCount] < startTime) continue;

                statusList[statusCount] = Integer.parseInt(statusToken);

                double sum = 0.0;
                numNegs = 0;
                double prevMin = minVal;

                for (int i = 0; i < m; i++) {
                    try {
                        myToken = tokens[indices[i]];

                        if (null == myToken) {
                            UtilityErrorlog.Add(
                                "Token "+indices[i]+
                                    " is null, line in Datalog file : "+
                                    fFileName+
                                    " is corrupt, "+subValue,
                                3);
                            // A null member token ends this row early. Because myToken stays null,
                            // the row is not counted and its slot is reused.
                            break;
                        }

                        totalValues[i][statusCount] = (new Double(myToken)).
                            doubleValue();
                    }
                    catch (NumberFormatException e) {
                        // A member that is not a number, or whose column is missing from the row,
                        // counts as 0 instead of dropping the row.
                        totalValues[i][statusCount] = (double)0;
                    }
                    catch (ArrayIndexOutOfBoundsException e) {
                        totalValues[i][statusCount] = (double)0;
                    }

                    if (totalValues[i][statusCount] < (double)0)
                        numNegs++;

                    sum += totalValues[i][statusCount];

                    // maxVal starts at 0, so the reported maximum is never below 0. minVal instead
                    // starts from the first member of the first kept row.
                    if (totalValues[i][statusCount] > maxVal)
                        maxVal = totalValues[i][statusCount];

                    if (0 == statusCount && 0 == i)
                        minVal = totalValues[i][statusCount];
                    else
                        if (totalValues[i][statusCount] < minVal)
                            minVal = totalValues[i][statusCount];
                }

                // view type 2 keeps negative values
                if (numNegs == m) {
					// hasNeg is set when every member of a row is negative, or in view type 2 when
					// the running minimum is below zero.
					hasNeg = true;
				} else if (minVal < 0 && viewType == 2) {
					hasNeg = true;
				}

                // Outside view type 2, a row with mixed signs has its negatives set to 0 and its
                // sum recomputed. For example, members -2 and 5 become 0 and 5 with sum 5; in view
                // type 2 they stay as they are and the sum is 3.
                if (numNegs > 0 && numNegs != m && viewType != 2) {
                    //set all negative numbers to zero and re-add
                    minVal = (0 == statusCount) ? 0 : Math.min(prevMin, 0);
                    // The minimum of earlier rows is kept, and this row now contributes 0.
                    sum = 0;
                    for (int i = 0; i < m; i++) {
                        if (totalValues[i][statusCount] < 0) {
                            totalValues[i][statusCount] = (double)0;
                        }
                        sum += totalValues[i][statusCount];
                    }
                }

                // maxMult also starts at 0, while minMult starts from the sum of the first kept
                // row.
                if (sum > maxMult) {
                    maxMult = sum;
                }

                if (0 == statusCount || sum < minMult) {
                    minMult = sum;
                }

                if (null != myToken)
                    statusCount++; //don't increment if you get a null element
            }
            catch (NumberFormatException e) {
                // A row whose time or status does not parse, or that has fewer than three tokens,
                // is logged and skipped.
                UtilityErrorlog.Add(
                    "Line "+(x+1)+" in Datalog file, "+fFileName+
                        " is corrupt : "+subValue,
                    3);
            }
            catch (ArrayIndexOutOfBoundsException e) {
                UtilityErrorlog.Add(
                    "Line "+(x+1)+" in Datalog file, "+fFileName+
                        " is corrupt : "+subValue,
                    3);
            }
        }

        dataBag.setMeasurementCount(statusCount);
        dataBag.setTimes(timeList);
        dataBag.setStatus(statusList);
        dataBag.setMultipleValues(totalValues);
        dataBag.setMultipleValueNames(macroNames);
        dataBag.setMaxMultipleValue(maxMult);
        dataBag.setMinMultipleValue(minMult);
        dataBag.setNegativeValues(hasNeg);
        dataBag.setMaxValue(maxVal);
        dataBag.setMinValue(minVal);
        dataBag.setDataView(0);
        dataBag.setValueName(value);
		dataBag.setColorForMultipleValueIndex(indices);

    }


/**
 * Read all the data for the passed in value, when the value is for a regular non measurementmacro value
 */
	private void getValueData(long startTime, long endTime, int index, int viewType, ISMData dataBag, String valueName)
	{
        long timeList[] = null;
        double[] values = null;
        double maxVal = 0;
        double minVal = 0;
        double prevVal = 0;
        double tempVal = 0;
        Element[] subElements = null;
        String subValue = null;
        String myToken = null;
        int statusList[] = null;
        int statusIndex = 0;
        double value = 0;

        if (null == fRootElement) return;

        subElements = UtilityXML.GetAllSubElements(fRootElement, "datalogelement");

        if (null == subElements) return;

        values = new double[subElements.length];
        timeList = new long[subElements.length];
        statusList = new int[subElements.length];
        String[] tokens = null;

        for (int x = 0; x < subElements.length; x++) {

            subValue = UtilityXML.GetNodeValue(subElements[x]);

			tokens = UtilityStringFunction.Tokenise(subValue, "|");

            try {
                String timeToken = tokens[0];
                String statusToken = tokens[2];
                // The value column is read before the time check. A row too short for index is
                // therefore logged as corrupt even when it lies outside the time range.
                myToken = tokens[index];

                timeList[statusIndex] = (new Long(timeToken)).longValue();

                // As with multiple values, the scan stops at the first row later than endTime.
                if (timeList[statusIndex] > endTime) break;
                if (timeList[statusIndex] < startTime) continue;

                statusList[statusIndex] = Integer.parseInt(statusToken);

                try {
                    value = (new Double(myToken)).doubleValue();
                }
                catch (NumberFormatException e) {
                    // An unparsable value counts as 0, while an unparsable time or status drops
                    // the whole row.
                    value = (double)0;
                }

                // view type 1 shows the difference to the previous value
                if (viewType == 1) {
                    // prevVal keeps the raw reading, not the difference, so raw readings 10, 13,
                    // 11 give 0, 3, -2.
                    tempVal = value;
                    if (statusIndex > 0){
                        value -= prevVal;
					} else { //need to use a reference starting value for the first chart value
                        value = (double)0;
					}
                    prevVal = tempVal;
                }

                // In view type 1, max and min use the magnitude. For the differences 0, 3, -2 they
                // are 3 and 0, while the stored values keep their sign.
                double valToUse;
                if( viewType==1 ) {
                    valToUse = Math.abs( value );    //set max to positive value
                } else {
                    valToUse = value;
                }

                //get max/min
                if (0 == statusIndex || valToUse > maxVal)
                    maxVal = valToUse;

                if (0 == statusIndex || valToUse < minVal)
                    minVal = valToUse;

                values[statusIndex] = value;

                if (null != myToken)
                    statusIndex++; //don't increment if you get a null element
            }
            catch (NumberFormatException e) {
                UtilityErrorlog.Add(
                    "Line "+(x+1)+" in Datalog file, "+fFileName+
                        " is corrupt : "+subValue+", index "+index+
                        ", value name "+valueName,
                    3);
            }
            catch (ArrayIndexOutOfBoundsException e) {
                UtilityErrorlog.Add(
                    "Line "+(x+1)+" in Datalog file, "+fFileName+
                        " is corrupt : "+subValue+", index "+index+
                        ", value name "+valueName,
                    3);
            }
        }

        dataBag.setMeasurementCount(statusIndex);
        dataBag.setTimes(timeList);
        dataBag.setStatus(statusList);
        dataBag.setValue(values);
        dataBag.setValueName(valueName);
        dataBag.setMaxValue(maxVal);
        dataBag.setMinValue(minVal);
		
		// Only a negative minimum sets the flag. In view type 1 the minimum is taken over
		// magnitudes, so the flag is never set there.
		if (minVal < 0) {
			dataBag.setNegativeValues(true);
		}

        dataBag.setDataView(1);
        dataBag.setColorForValueIndex(index);
    }


  /**
   * Gets a tokenised list of the data elements
   * @return the tokenised elements
   */
    public final String[][] getTokenisedElements()
    {
        String[][] values = null;
        Element[] subElements = null;
        String subValue = null;

        if (null == fRootElement) return null;

        subElements = UtilityXML.GetAllSubElements(fRootElement, "datalogelement");

        if (null == subElements) return null;

        values = new String[subElements.length][];

        for (int x = 0; x < subElements.length; x++) {
            subValue = UtilityXML.GetNodeValue(subElements[x]);
            // Rows are returned as split, with no time filtering, so they may differ in length.
            values[x] = UtilityStringFunction.Tokenise(subValue, "|");
        }

        return values;
    }


  /**
   * Get the XML document
   * @return the xml document
   */
    public final Document getXMLDocument()
    {
      return fDocument;
    }


  /**
   * Releases the document references and the filename
   */
	public final void finalize() throws Throwable
	{
         super.finalize();
         fRootElement = null;
         fDocument = null;
         fFileName = null;
	}




}
