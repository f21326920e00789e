package com.velvedex.ip.ismserver;

import java.io.Serializable;

/**
 * This class contains comparative graphing code. 
 */
public final class Comparative implements Serializable
{
    /**
     * Datalog directory per element of the group; its order sets the element index used by every
     * per-element array below.
     */
    private String[] fElementDirPathsArr = null;
    private String[] fElementNamesArr = null;
    private String[] fDescriptionsArr = null;
    private String[] fRepeatedPartOfValueListArr = null;
    private String[] fMeasurementMacrosArr = null;
    private int[] fMeasurementMacrosLengthArr = null;
    private int fValuesInMM = 0;
    private int fValuesInOneMM = 0;
    private String fFileName = null;
    private ISMParameters fISMParameters = null;
    private final char fSep;

    /**
     * Codes returned by getTypeOfValue; getData, getDataView and setValuesInMM branch on them.
     */
    private static final int kUNKNOWN = -2;
    private static final int kNOVALUELIST = -1;
    private static final int kREALMEASUREMENTMACRO = 0;
    private static final int kPSEUDOMEASUREMENTMACRO = 1;
    private static final int kSINGLEVALUESINGLEFILE = 2;


    /**
     * Default constructor which sets required variables.  
     * Parameter: aElementDirPathsArr : array of path specifiers for elements in 
     *                                  the current comparative group which needs
     *                                  to be graphed.
     * Parameter: aISMParameters:       default parameters for ISM build
     */
    public Comparative(String[] aElementDirPathsArr,
        ISMParameters aISMParameters)
    {
        fElementDirPathsArr = aElementDirPathsArr;
        fISMParameters = aISMParameters;
        // Separator placed between an element directory and fFileName when datalog paths are
        // built.
        fSep = Monitor.GetSeparator();
    }

    /**
     * Sets Element descriptions
     */
    public void setDescriptions(String[] aDescriptionsArr)
    {
        fDescriptionsArr = aDescriptionsArr;
    }

    /**
     * Sets Element names
     */
    public void setElementNames(String[] aElementNamesArr)
    {
        fElementNamesArr = aElementNamesArr;
    }

    /**
     * Sets file name of datalogs to be examined. Determines if
     * this comparative object exists for the current elements at all by looking
     * at the first file, and failing that it loops through until it finds 
     * an existing one.  If no elements in this comparative group exists, it returns 
     * an error.
     * Parameter: aFileName: filename extracted from graphlist
     */
    public int setFile(String aFileName)
    {
        // Returns 0 once a value list was read from some element's datalog, otherwise 3 after
        // logging.
        DatalogXML lDatalogXML = null;

        // Search for a filename in any of the directories in file path
        // specifiers, when found, use this chosen value throughout the
        // running of ISM module.
        fFileName = aFileName;
        // The first readable datalog fixes the value list for all elements. Once the list is set,
        // later calls stop on the first pass and keep it.
        for (int i = 0; i < fElementDirPathsArr.length; i++)
        {
            lDatalogXML = new DatalogXML();
            lDatalogXML.setFile(fElementDirPathsArr[i] + fSep + fFileName);
            if (lDatalogXML != null)
            {
                // A non-zero status marks the file as unreadable, so the loop moves on to the next
                // element.
                if (lDatalogXML.getStatus() != 0)
                {
                    lDatalogXML = null;
                }
            }
            if (lDatalogXML != null && fRepeatedPartOfValueListArr == null)
            {
                getRepeatedPartOfValueListArr(lDatalogXML);
            }
            // Use first successful filename
            if (fRepeatedPartOfValueListArr != null)
            {
                break;
            }
        }

        if (fRepeatedPartOfValueListArr == null)
        {
            UtilityErrorlog.Add("Comparative - Couldn't get value list from datalogs"
                , 3);
            return 3;
        }
        return 0;
    }

    /**
     * Gets repeated part of value list for abovementioned file, as this should
     * be the same across files.  The leading entries are dropped and the first
     * entry is set to totalTime. 
     */
    private void getRepeatedPartOfValueListArr(DatalogXML aDatalogXML)
    {
        // Keeps entries from index 4 on, behind a leading "totalTime". Example: seven entries
        // a0..a6 give {"totalTime", a4, a5, a6}. This assumes at least four entries, so that slot
        // 0 exists.
        String[] lTempValueListArr = aDatalogXML.getValueList(false, null);
        if (lTempValueListArr != null)
        {
            fRepeatedPartOfValueListArr = new String[(lTempValueListArr.length-3)];
            fRepeatedPartOfValueListArr[0] = "totalTime";
            for (int i = 4; i <lTempValueListArr.length; i++)
            {
                fRepeatedPartOfValueListArr[i-3] = lTempValueListArr[i];
            }
        }
    }

    /**
     * Gets all measurement macros available inside this set of comparative 
     * datalogs
     */
    private void getMeasurementMacrosArr(DatalogXML aDatalogXML)
    {
        fMeasurementMacrosArr =
             UtilityStringFunction.ConcatArrays(aDatalogXML.getAllMeasurementMacros(),
                 aDatalogXML.getAllDynamicMeasurementMacros());
        fMeasurementMacrosLengthArr = new int[fMeasurementMacrosArr.length];

        String lPrefixValue = null;
        String[] lMeasurementMacrosIDs = null;
        int lNumOfValues = 0;
        for (int i = 0; i < fMeasurementMacrosArr.length; i++)
        {
            lPrefixValue = aDatalogXML.getMeasurementMacro(fMeasurementMacrosArr[i]);
            if (lPrefixValue == null)
            {
                // Its a dynamic measurement macro.
                // So we'll need to grab a value for the macro to determine number of 
                // components
                lPrefixValue = aDatalogXML.getDynamicMeasurementMacro(fMeasurementMacrosArr[i]);
            }
            lMeasurementMacrosIDs = UtilityStringFunction.Tokenise(lPrefixValue,
                 "|");
            lNumOfValues = lMeasurementMacrosIDs.length;
            fMeasurementMacrosLengthArr[i] = lNumOfValues;
        }
    }

    /**
     * Builds the value list: each value is followed by one entry per element,
     * and the requested value is put at the top of the list.
     */
    protected String[] getDropDownValueList(String aViewName)
    {
        // Before setFile has succeeded there is nothing to offer.
        if (fRepeatedPartOfValueListArr == null)
        {
            return null;
        }
        java.util.ArrayList lList = new java.util.ArrayList();
        // Each value is followed by one entry per element, e.g. 2 values and 3 elements give 8
        // entries, plus the view name at the top. Each entry uses the description at the same
        // index, so descriptions must be at least as long as names.
        for (int i = 0; i < fRepeatedPartOfValueListArr.length; i++)
        {
            lList.add(fRepeatedPartOfValueListArr[i]);
            for (int j = 0; j < fElementNamesArr.length; j++)
            {
                String lEntry = " -> " + fDescriptionsArr[j] + " - " +
                    UtilityStringFunction.ConvertReportValue(fRepeatedPartOfValueListArr[i]);
                lList.add(lEntry);
            }
        }
        // The " -> " prefix makes the view name match the per-element entries. It still ends with
        // the converted value, so its type is unchanged.
        if (getTypeOfValue(aViewName) == kSINGLEVALUESINGLEFILE)
        {
            aViewName = " -> " + aViewName;
        }
        lList.add(0, aViewName);
        // Run after the prefix is added, so the counts match the name shown at the top.
        setValuesInMM(aViewName);
        return UtilityStringFunction.listToArray(lList);
    }

    /**
     * Gets the available view summary types - Line and Statistics, as these
     * are the only two types available
     */
    protected String[] getDropDownViewList(String aID)
    {
        return new String[]{"Line", "Statistics"};
    }

    /**
     * Wrapper for the Datalog.getData method of the DatalogXML objects created
     * on each element in the comparative grouping.  
     * If graphing a single value in a single file within this comparative 
     * group, then the system reverts to the datalog.getData method on that 
     * single file. 
     */
    public void getData(long aStart, long aEnd, ISMData aHolder, String aID,
         int aCompress)
    {
        String lTempValueName = null;
        String lValue = null;
        int lWhichElement = -1;
        ISMData[] lHolderArr = null;
        int lLowestSampleCount = 0;
        // Must run before the merge: the names and colour indexes built there depend on
        // fValuesInOneMM set here.
        setValuesInMM(aID);

        int lValueType = getTypeOfValue(aID);
        if ((lValueType == kPSEUDOMEASUREMENTMACRO) ||
             (lValueType == kREALMEASUREMENTMACRO))
        {
            // One slot per element. Slots for unreadable datalogs come back null.
            lHolderArr = new ISMData[fElementDirPathsArr.length];
            getDataFromDatalogs(aStart, aEnd, aID, aCompress, lHolderArr);
            mergeAcquiredDataAndPopulate(aHolder, lHolderArr, aID);
        }
        else if (lValueType == kSINGLEVALUESINGLEFILE)
        {
            StringBuffer lTempValueBuffer = new StringBuffer();
            // Splits the id into the element index and the raw value name, which is what the
            // element's own datalog expects.
            lWhichElement = getWhichElementFromValue(aID, lTempValueBuffer);
            String lFileName = fElementDirPathsArr[lWhichElement];
            lValue = lTempValueBuffer.toString();

            // Graph the relevant line from that element's datalog
            DatalogXML lDatalogXML = new DatalogXML();
            lDatalogXML.setFile(lFileName + fSep + fFileName);
            lDatalogXML.getData(aStart, aEnd, aHolder, lValue, aCompress);
            lTempValueName = fDescriptionsArr[lWhichElement] + " " +
                 UtilityStringFunction.ConvertReportValue(lValue);
            aHolder.setValueName(lTempValueName);
        }
        else if (lValueType == kNOVALUELIST)
        {
            UtilityErrorlog.Add(
                 "Can't get data, no value list has been generated");
        }
        else if (lValueType == kUNKNOWN)
        {
            UtilityErrorlog.Add(
                 "Can't get data, don't understand value that is supposed to be graphed");
        }
        else
        {
            UtilityErrorlog.Add("Can't get data, unexpected error");
        }
    }

    /**
     * Gets the total number of values within measurement macro components
     */
    public int getValuesInMM()
    {
        return fValuesInMM;
    }

    /**
     * Sets the number of values within one component of a measurement macro
     * (and sets the total number of values accordingly)
     */
    private void setValuesInMM(String aID)
    {
        // Total number of series drawn for the id. Real macros draw one per component per element,
        // e.g. 3 components and 4 elements give 12.
        if (fRepeatedPartOfValueListArr == null)
        {
            fValuesInMM = 0;
            return;
        }

        if (getTypeOfValue(aID) == kREALMEASUREMENTMACRO)
        {
            for (int i = 0; i < fMeasurementMacrosArr.length; i++)
            {
                if (aID.equals(fMeasurementMacrosArr[i]))
                {
                    fValuesInOneMM = fMeasurementMacrosLengthArr[i];
                    fValuesInMM = fValuesInOneMM * fElementDirPathsArr.length;
                    return;
                }
            }
        }
        else if (getTypeOfValue(aID) == kPSEUDOMEASUREMENTMACRO)
        {
            // if psuedo, then just return generated stats for each file.
            fValuesInOneMM = fRepeatedPartOfValueListArr.length - 1;
            fValuesInMM = fElementDirPathsArr.length;
        }
        else if (getTypeOfValue(aID) == kSINGLEVALUESINGLEFILE)
        {
            fValuesInMM = 1;
        }
        else
        {
            fValuesInMM = 0;
        }
    }


    /**
     * Gets the data view required for a given id: 0 for measurement macros,
     * 1 for a single value of a single file, -1 otherwise
     */
    public int getDataView(String aValueName)
    {
        // 0 for both macro kinds, 1 for a single value of one file, -1 for anything else.
        int lView = -1;

        int lValueType = getTypeOfValue(aValueName);
        if ((lValueType == kPSEUDOMEASUREMENTMACRO) ||
             (lValueType == kREALMEASUREMENTMACRO))
        {
            return 0;
        }
        else if (lValueType == kSINGLEVALUESINGLEFILE)
        {
            return 1;
        }

        return lView;
    }

    /**
     * Takes ISMData items retrieved from each datalog in the comparative 
     * group to be graphed, and merges them to be displayed in the one
     * graph.
     */
    private void mergeAcquiredDataAndPopulate(ISMData aHolder,
         ISMData[] aHolderArr, String aValueName)
    {
        long[][] lMultTimesArray2D = null;
        int[][] lMultStatusArray2D = null;
        double[][] lMultValsArray2D = null;
        int[] lColourArr = null;
        ISMData lTempHolder = null;
        String[] lMultipleValNamesArr = null;
        double[] lMaxAndMinArr = new double[4];
        String lUnit = null;
        int lLongest = 0;
        int lTotal = 0;
        // Rows are sized by the longest measurement count. Shorter and missing datalogs leave
        // zeros at the end of their rows.
        int[] lTempFile = new int[fElementDirPathsArr.length]; // -1 if null, else 0

        // Find the largest datalog, which is used as reference
        for (int i = 0; i < fElementDirPathsArr.length; i++)
        {
            if (aHolderArr[i] != null)
            {
                int lI = aHolderArr[i].getMeasurementCount();
                lTotal = lTotal + lI;
                if (lI > lLongest)
                {
                    lLongest = lI;
                }
                lTempFile[i] = 0;
                // The unit comes from the first datalog with a non-empty unit. An empty unit is
                // turned back to null so the next datalog is tried.
                if (lUnit == null)
                {
                    lUnit = aHolderArr[i].getUnit();
                    if (lUnit.equals(""))
                    {
                        lUnit = null;
                    }
                }
            }
            else
            {
                lTempFile[i] = -1;
            }
        }

        lMultTimesArray2D = new long[fElementDirPathsArr.length][lLongest];
        lMultStatusArray2D = new int[fElementDirPathsArr.length][lLongest];
        lMultValsArray2D = new double[fElementDirPathsArr.length][lLongest];

        // fill array up
        for (int i = 0; i < fElementDirPathsArr.length; i++)
        {
            lTempHolder = aHolderArr[i];
            if (null != lTempHolder)
            {
                double[] lTempVals = lTempHolder.getValue();
                long[] lTempTime = lTempHolder.getTimes();
                int[] lTempStatus = lTempHolder.getStatus();
                // Copies as many entries as getValue holds. Times and status must be at least that
                // long, and none may exceed the longest measurement count.
                for (int j = 0; j < lTempVals.length; j++)
                {
                    lMultValsArray2D[i][j] = lTempVals[j];
                    lMultTimesArray2D[i][j] = lTempTime[j];
                    lMultStatusArray2D[i][j] = lTempStatus[j];
                }
                // The remaining entries will be set to zero
                for (int j = lTempVals.length; j < lLongest; j++)
                {
                    lMultValsArray2D[i][j] = 0.0d;
                    lMultTimesArray2D[i][j] = 0;
                    lMultStatusArray2D[i][j] = 0;
                }
            }
        }

        lColourArr = generateColourIndex(aValueName);
        lMultipleValNamesArr = generateMultipleValueNames(aValueName);
        // Slots: 0 individual max, 1 multiple max, 2 individual min, 3 combined min.
        generateMaxAndMinValues(aHolderArr, aValueName, lMaxAndMinArr);

        aHolder.setMeasurementCount(lLongest);
        aHolder.setMultipleTimes(lMultTimesArray2D);
        aHolder.setMultipleStatus(lMultStatusArray2D);
        aHolder.setMultipleValues(lMultValsArray2D);
        aHolder.setMultipleValueNames(lMultipleValNamesArr);
        aHolder.setMaxValue(lMaxAndMinArr[0]);
        aHolder.setMaxMultipleValue(lMaxAndMinArr[1]);
        aHolder.setMinValue(lMaxAndMinArr[2]);
        aHolder.setMinMultipleValue(lMaxAndMinArr[3]);
        // Only the individual minimum decides whether negative values are flagged.
        if (lMaxAndMinArr[2] < 0)
        {
            aHolder.setNegativeValues(true);
        }
        aHolder.setDataView(0);
        aHolder.setValueName(aValueName);
        aHolder.setColorForMultipleValueIndex(lColourArr);
        aHolder.setUnit(lUnit);

    }

    /**
     * Generates the minimum and maximum values (both individual values and 
     * combined values) for all datalogs generated from the comparative
     * group.
     */
    private void generateMaxAndMinValues(ISMData[] aHolderArr, String aValueName,
         double[] aMaxAndMinArr)
    {
        // Maxima start at 0, so all-negative data still reports a maximum of 0.
        double lIndMax = 0, lCombMax = 0, lIndMin = 0, lCombMin = 0;
        ISMData lTempHolder = null;
        for (int i = 0; i < aHolderArr.length; i++)
        {
            lTempHolder = aHolderArr[i];
            if (lTempHolder != null)
            {
                if (lTempHolder.getMaxIndividualValue() > lIndMax)
                {
                    lIndMax = lTempHolder.getMaxIndividualValue();
                }
                if (lTempHolder.getMaxCombinedValue() > lCombMax)
                {
                    lCombMax = lTempHolder.getMaxCombinedValue();
                }
                // The minima are seeded from index 0 only. If the first datalog is missing, the
                // seed stays 0 and the minimum is never above 0.
                if (lTempHolder.getMinIndividualValue() < lIndMin || i == 0)
                {
                    lIndMin = lTempHolder.getMinIndividualValue();
                }
                if (lTempHolder.getMinCombinedValue() < lCombMin || i == 0)
                {
                    lCombMin = lTempHolder.getMinCombinedValue();
                }
            }
        }
        aMaxAndMinArr[0] = lIndMax;
        // The combined maximum only applies to real macros. Other types reuse the individual
        // maximum.
        if (getTypeOfValue(aValueName) == kREALMEASUREMENTMACRO)
        {
            aMaxAndMinArr[1] = lCombMax;
        }
        else
        {
            aMaxAndMinArr[1] = lIndMax;
        }
        aMaxAndMinArr[2] = lIndMin;
        aMaxAndMinArr[3] = lCombMin;
    }

    /**
     * Generate multiple value names from the value list that has been generated
     * from configured datalogs.   How the data it generated depends upon what
     * type of value the user has requested 
     */
    private String[] generateMultipleValueNames(String aValueName)
    {
        String lTemp = null;
        String[] lTempMultVal = null;
        if (getTypeOfValue(aValueName) == kREALMEASUREMENTMACRO)
        {
            // Element-major layout at index i * fValuesInOneMM + j. Example: 2 elements with 3
            // components give 6 names, and element 1, component 2 sits at index 5. The j + 1 skips
            // "totalTime".
            lTempMultVal = new String[fElementDirPathsArr.length * fValuesInOneMM
                ];
            for (int i = 0; i < fElementDirPathsArr.length; i++)
            {
                for (int j = 0; j < fValuesInOneMM; j++)
                {
                    lTemp = UtilityStringFunction.ConvertReportValue(fRepeatedPartOfValueListArr[j +
                        1]);
                    lTempMultVal[i * fValuesInOneMM + j] = fDescriptionsArr[i] +
                        " " + lTemp;
                }
            }
        }
        else
        {
            // Returns the descriptions array itself, one name per element.
            lTempMultVal = fDescriptionsArr;
        }
        return lTempMultVal;
    }

    /**
     * Generates colour index which is used to colour multiple values graphed
     * in within the graph.
     */
    private int[] generateColourIndex(String aValueName)
    {
        int[] lTempIntArr = null;
        if (getTypeOfValue(aValueName) == kREALMEASUREMENTMACRO)
        {
            // Identity indexes laid out like the names, so each series gets its own colour slot.
            lTempIntArr = new int[fElementDirPathsArr.length * fValuesInOneMM];
            for (int i = 0; i < fElementDirPathsArr.length; i++)
            {
                for (int j = 0; j < fValuesInOneMM; j++)
                {
                    lTempIntArr[i * fValuesInOneMM + j] = i * fValuesInOneMM + j;
                }
            }
        }
        else
        {
            lTempIntArr = new int[fElementDirPathsArr.length];
            for (int i = 0; i < lTempIntArr.length; i++)
            {
                lTempIntArr[i] = i;
            }
        }
        return lTempIntArr;
    }

    /**
     * Populates multiple values array with data which shows the values of 
     * all elements graphed.  Usually used with psuedo measurement macros, or
     * datalog values, rather than measurement macros.  This ensures that 
     * even the first file has data entries, even eventhough they will be 
     * zero-valued.
     */
    private void populateMultiValsArray(ISMData aTempHolder, int aCount, int aI,
         int aJ, double[][] aMultiple)
    {
        for (int i = 0; i < fElementDirPathsArr.length; i++)
        {
            if (i == aI)
            {
                aMultiple[i][aJ] = aTempHolder.getValue()[aCount];
            }
            else
            {
                aMultiple[i][aJ] = 0;
            }
        }
    }

    /**
     * Same as populateMultiValsArray, but used for FGT/Twin Graph views
     */
    private void populateFGTMultiValsArray(ISMData aTempHolder, int aCount,
         int aI, int aJ, double[][] aMultiple)
    {
        double[][] lMultiVals = (double[][])null;
        lMultiVals = aTempHolder.getMultipleValues();
        for (int i = 0; i < fElementDirPathsArr.length; i++)
        {
            for (int j = 0; j < fValuesInOneMM; j++)
            {
                if (i == aI)
                {
                    aMultiple[i * fValuesInOneMM + j][aJ] = lMultiVals[j][aCount]
                        ;
                }
                else
                {
                    aMultiple[i * fValuesInOneMM + j][aJ] = 0;
                }
            }
        }
    }

    /**
     * Gets the next data entry (ie. from the xml file which has the next time
     * that has been recorded)
     */
    private int getNextDataEntry(ISMData[] aHolderArray, int[] lCount)
    {
        ISMData lTempHolder = null;
        long lLowestTime = -1;
        long[] lLongArray = null;
        int lWhichCount = -1;
        for (int i = 0; i < lCount.length; i++)
        {
            if (lCount[i] != -1)
            {
                lTempHolder = aHolderArray[i];
                if (lTempHolder == null || lTempHolder.getTimes().length == 0)
                {
                    lCount[i] = -1;
                }
                else
                {
                    long lI = lTempHolder.getTimes()[lCount[i]];
                    if (lI < lLowestTime || lLowestTime < 0)
                    {
                        lLowestTime = lI;
                        lWhichCount = i;
                    }
                }
            }
        }
        return lWhichCount;
    }

    /**
     * Gets data from files within the comparative group, looping through them
     * until it determines which are the datalog objects which are available
     */
    private void getDataFromDatalogs(long aStart, long aEnd, String aID,
         int aCompress, ISMData[] aHolderArr)
    {
        DatalogXML lDatalogXML = null;
        for (int i = 0; i < fElementDirPathsArr.length; i++)
        {
            // Each slot gets a fresh holder. Slots whose file can't be read are set to null, and
            // the merge treats those elements as having no data.
            aHolderArr[i] = new ISMData(fISMParameters);
            lDatalogXML = new DatalogXML();
            lDatalogXML.setFile(fElementDirPathsArr[i] + fSep + fFileName);
            if (lDatalogXML != null)
            {
                if (lDatalogXML.getStatus() != 0)
                {
                    UtilityErrorlog.Add(
                         "Comparative - Couldn't read data from file: " +
                         fElementDirPathsArr[i] + fSep + fFileName);
                    lDatalogXML = null;
                }
            }
            if (lDatalogXML != null)
            {
                lDatalogXML.getData(aStart, aEnd, aHolderArr[i], aID, aCompress);
            }
            else
            {
                aHolderArr[i] = null;
            }
        }
    }

    /**
     * Determines if a value is a measurement macro, pseudo measurement macro,
     * a value from a specific file, or unknown.
     */
    private int getTypeOfValue(String aValueName)
    {
        // This reports no value list until setFile has succeeded.
        if (fRepeatedPartOfValueListArr == null)
        {
            return kNOVALUELIST;
        }

        // Checked in this order: exact macro name, then an exact value-list entry, then a suffix
        // match of the converted entry. The first entry in list order that matches wins.
        if (UtilityStringFunction.ArrayContainsString(fMeasurementMacrosArr,
             aValueName))
        {
            return kREALMEASUREMENTMACRO;
        }
        else
        {
            for (int i = 0; i < fRepeatedPartOfValueListArr.length; i++)
            {
                if (aValueName.equals(fRepeatedPartOfValueListArr[i]))
                {
                    return kPSEUDOMEASUREMENTMACRO;
                }
                else
                {
                    if (aValueName.endsWith(UtilityStringFunction.ConvertReportValue(
                         fRepeatedPartOfValueListArr[i])))
                    {
                        return kSINGLEVALUESINGLEFILE;
                    }
                }
            }
        }
        return kUNKNOWN;
    }

    /**
     * When a value exists within a file of this comparative group, get the 
     * number of the file. 
     */
    private int getWhichElementFromValue(String aValueName,
         StringBuffer aValueStringBuffer)
    {
        String lTempTypeOfValue = null;
        String lTemp = null;
        String lValue = null;
        int lNum = 0;
        // The id is "<description> - <converted value>". The 3 covers " - ". Example: "Edge1 -
        // Load" with converted value "Load" leaves "Edge1".
        for (int i = 0; i < fRepeatedPartOfValueListArr.length; i++)
        {
            lTempTypeOfValue = UtilityStringFunction.ConvertReportValue(
                 fRepeatedPartOfValueListArr[i]);
            if (aValueName.endsWith(lTempTypeOfValue))
            {
                lTemp = aValueName.substring(0,
                     aValueName.length() - lTempTypeOfValue.length() - 3);
                lValue = fRepeatedPartOfValueListArr[i];
                break;
            }
        }
        // A description that matches no element yields index 0.
        for (int i = 0; i < fDescriptionsArr.length; i++)
        {
            if (lTemp.equals(fDescriptionsArr[i]))
            {
                lNum = i;
                break;
            }
        }
        // The buffer receives the raw value-list entry, not the converted text.
        aValueStringBuffer.append(lValue);
        return lNum;
    }
}
