package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Holds the field layout of one monitor from the GUI template. The arrays are parallel and indexed
 * by position among the non-dynamic fields. They stay null, and the field count stays 0, until
 * initFields completes.
 */
public final class GenericMonitor
  implements Serializable {
  
  private final String fMonitorName;
  private final String fMonitorGroup;
  private int          fNumberOfFields;
  private ArrayList    fFields;
  private ArrayList    fNames;
  private boolean[]    fInTransaxMode;
  private String[]     fFieldsNamesToCheck;
  private String[]     fFieldsNamesToCheckTX;
  private String[]     fFieldsToCheck;
  private String[]     fFieldsToCheckTX;
  private String[]     fFieldsTypesToCheck;
  private String[]     fFieldsTypesToCheckTX;
  private int[]        fFieldsShown;
  private String[]     fFieldsTitlesShown;
  private int[]        fFieldsInFileName;
  private boolean[]    fIsHidden;
  private boolean[]    fHasOptions;
  
  private volatile Hashtable fFieldsOptionStore = null;
  
  private String[]     fScripts;
  private String       fScript  = null;
  
  // flag to tell us if it has an enormous picture or not
  private boolean fExtraLong;
  private boolean fUberLong;
  
  
  public GenericMonitor(String pMonitorGroup, String pMonitorName) {
    
    fMonitorGroup = pMonitorGroup;
    fMonitorName  = pMonitorName;
    
    //HTTP & HTTPS monitors need an enormous picture
    if (fMonitorName.equals("http") || fMonitorName.equals("https") ||
         GUITemplateUtility.containsDynamicMonitor(pMonitorName))
      fExtraLong = true;
    
    // A dynamic monitor sets both flags. In GetBoxDimensions the uber-long sizing then replaces
    // the extra-long height and the width.
    if (GUITemplateUtility.containsDynamicMonitor(pMonitorName))
      fUberLong = true;
  }
  
  
  /**
   * Returns early, keeping whatever state was there before, if the group or monitor is not in the
   * template (logged at level 3) or the monitor has no field list. Null and dynamic fields are
   * dropped, so every index built here refers to the filtered list.
   */
  public final void initFields() {
    //Get the MonitorGroup data structure
    GUITemplateGenesis.MonitorGroup mg =
    GUITemplateGenesis.getMonitorGroupByName(fMonitorGroup);
    
    if (null == mg) {
      UtilityErrorlog.Add("Could not find Monitor Group " +
                           fMonitorGroup + " in GuiTemplate xml file", 3);
      return;
    }
    
    //Get the Monitor data structure
    GUITemplateGenesis.MonitorGroup.Monitor m = mg.getMonitorByName(fMonitorName);
    if (null == m) {
      UtilityErrorlog.Add("Could not find Monitor " +
                           fMonitorName + " in GuiTemplate xml file", 3);
      return;
    }
    
    //Get more information about this monitor
    fScript = m.getScript();
    GUITemplateGenesis.MonitorGroup.Monitor.Field[] f = m.getAllFieldsCloned();
    
    if (null == f)
      return;
    
    // now strip all of the dynamic fields out
    ArrayList reallyF = new ArrayList();
    for (int i=0; i<f.length;  ++i) {
      
      if (null == f[i])
        continue;
      
      // Only non-dynamic fields are kept, so dynamic fields get no entry in any array or list and
      // do not count towards fNumberOfFields.
      if (false == f[i].isDynamic()) {
        reallyF.add(f[i]);
      }
    }
    
    GUITemplateGenesis.MonitorGroup.Monitor.Field[] newF =
      (GUITemplateGenesis.MonitorGroup.Monitor.Field[]) reallyF.toArray(new GUITemplateGenesis.MonitorGroup.Monitor.Field[reallyF.size()]);
    reallyF = null;
    
    int[] pDatalogPathParticipants;
    
    //pRequiredLabels + pRequiredTypes + pRequiredNames = temporary arrays to store monitors *critical* field descriptors
    //names = short version of field labels (XML label attribute e.g. "SLA1")
    //labels = long monitor descriptor (XML label value e.g. "SLA Category One")
    
    //pShownLabels = temporary arrays to store monitors *shown* label descriptors
    
    //General creation and initialization of field arrays
    fNumberOfFields = newF.length;
    pDatalogPathParticipants = new int[fNumberOfFields];
    int i = 0;
    
    fFields              = new ArrayList(fNumberOfFields); //List of Monitor display field titles
    fNames               = new ArrayList(fNumberOfFields); //List of Monitor display field names
    fInTransaxMode       = new boolean[fNumberOfFields];   //Flag to indicate if field is transax field
    fIsHidden            = new boolean[fNumberOfFields];   //Flag to indicate if field is hidden
    fHasOptions          = new boolean[fNumberOfFields];   //Flag to indicate if field can accept a discrete set of values
    
    // Hashtable will contain a key on the field name, and an object which is a string array
    fFieldsOptionStore = new Hashtable(fNumberOfFields); 
    
    fScripts             = new String[fNumberOfFields];    //Field monitor script
    
    ArrayList pRequiredNames     = new ArrayList(fNumberOfFields); //Names of all required fields
    ArrayList pRequiredNamesTX   = new ArrayList(fNumberOfFields); //Names of all required fields in transax mode
    ArrayList pRequiredLabels    = new ArrayList(fNumberOfFields); //Display names of all required fields
    ArrayList pRequiredLabelsTX  = new ArrayList(fNumberOfFields); //Display names of all required fields in transax mode
    ArrayList pRequiredTypes     = new ArrayList(fNumberOfFields); //Field types of all required fields
    ArrayList pRequiredTypesTX   = new ArrayList(fNumberOfFields); //Field types of all required fields in transax mode
    
    int j = 0;
    int[] pFieldsShown   = new int[fNumberOfFields];
    ArrayList pShownLabels   = new ArrayList(fNumberOfFields);
    
    
    //Loop around all of the monitor fields and initialize field attributes
    for (i = 0; i < fNumberOfFields; i++) {
      
      String name1 = newF[i].getLabel();
      String name2 = newF[i].getShortName();
      
      fInTransaxMode[i] = newF[i].isInTransax();
      fIsHidden[i]      = newF[i].isHidden();
      fScripts[i]       = newF[i].getScript();
      
      fFields.add(name1);
      fNames.add(name2);
      
      String[] options = newF[i].getSelectionListValues();
      // A selection list whose first value is empty counts as having no options. An empty array
      // would throw here. The options are stored under the short name, so a repeated short name
      // overwrites the earlier entry.
      if ((null != options) && (false == options[0].equals(""))) {
        fHasOptions[i] = true;
        fFieldsOptionStore.put(name2, options);
      }
      
      if (true == newF[i].isRequired()) {
        pRequiredLabels.add(name1);
        pRequiredNames.add(name2);
        pRequiredTypes.add(newF[i].getType());
        
        // The transax lists are a subset of the required lists. A transax field that is not
        // required is never checked.
        if (fInTransaxMode[i]) {
          pRequiredLabelsTX.add(name1);
          pRequiredNamesTX.add(name2);
          pRequiredTypesTX.add(newF[i].getType());
        }
      }
      
      pDatalogPathParticipants[i] = newF[i].getDatalogPathParticipant();
      
      if (true == newF[i].isShown()) {
        // This records the field's index in the filtered list, not a count. j is the number of
        // shown fields so far.
        pFieldsShown[j] = i;
        j++;
        pShownLabels.add(name1);
      }
    } //end for loop
    
    
    //Calculate indexes for datalogfilepath fields
    fFieldsInFileName = GUITemplateUtility.sortIndices(pDatalogPathParticipants);
    
    //Set up the required parameter checking arrays
    fFieldsNamesToCheck   = UtilityStringFunction.listToArray(pRequiredNames);
    fFieldsToCheck        = UtilityStringFunction.listToArray(pRequiredLabels);
    fFieldsTypesToCheck   = UtilityStringFunction.listToArray(pRequiredTypes);
    fFieldsNamesToCheckTX = UtilityStringFunction.listToArray(pRequiredNamesTX);
    fFieldsToCheckTX      = UtilityStringFunction.listToArray(pRequiredLabelsTX);
    fFieldsTypesToCheckTX = UtilityStringFunction.listToArray(pRequiredTypesTX);
    
    //Set up array of shown fields and their labels (e.g. SLA1 + SLA Category One)
    fFieldsShown = new int[j];
    // Only the first j slots are filled. Copying just those keeps the unused zero slots from
    // showing up as extra references to field 0.
    System.arraycopy(pFieldsShown, 0, fFieldsShown, 0, j);
    
    fFieldsTitlesShown = UtilityStringFunction.listToArray(pShownLabels);
  }
  
  
  //Getters
  public final String getMonitorName() {
    return fMonitorName;
  }
  
  public final String getMonitorGroup() {
    return fMonitorGroup;
  }
  
  public final String getScript() {
    return fScript;
  }
  
  /**
   * Returns a shallow copy of the list, so callers cannot add or remove entries. The array getters
   * below return the stored arrays themselves.
   */
  public final ArrayList getFields() {
    return (ArrayList) fFields.clone();
  }
  
  public final ArrayList getNames() {
    return (ArrayList) fNames.clone();
  }
  
  public final boolean[] getInTransaxMode() {
    return fInTransaxMode;
  }
  
  public final boolean[] getOptionsFlags() {
    return fHasOptions;
  }
  
  public final boolean[] getHidden() {
    return fIsHidden;
  }
  
  public final String[] getScripts() {
    return fScripts;
  }
  
  /**
   * Returns null for a field without options. The store only exists after initFields gets past its
   * early returns; before that this call throws NullPointerException.
   */
  public final String[] getOptions(String pFieldName) {
    return (String[]) fFieldsOptionStore.get(pFieldName);
  }
  
  public final int[] getFieldsShown() {
    return fFieldsShown;
  }
  
  public final String[] getFieldTitlesShown() {
    return fFieldsTitlesShown;
  }
  
  public final int[] getFieldsInFileName() {
    return fFieldsInFileName;
  }
  
  public final String[] getFieldNamesToCheck(boolean pTX) {
    if (true == pTX)
      return fFieldsNamesToCheckTX;
    else
      return fFieldsNamesToCheck;
  }
  
  public final String[] getFieldsToCheck(boolean pTX) {
    if (true == pTX)
      return fFieldsToCheckTX;
    else
      return fFieldsToCheck;
  }
  
  public final String[] getFieldTypesToCheck(boolean pTX) {
    if (true == pTX)
      return fFieldsTypesToCheckTX;
    else
      return fFieldsTypesToCheck;
  }
  
  /**
   * This is the same array as getFieldsShown, not a copy.
   */
  public final int[] GetMeasurandFieldsForSlaFile() {
    return fFieldsShown;
  }
  
  public final String[] GetMeasurandHeadings() {
    return fFieldsTitlesShown;
  }
  
  /**
   * TX box is 460 wide. With 5 fields the height is 500 if extra long, else 300. With 3 fields and
   * not extra long it is 360. Uber long makes it 485 wide and n*60+280 high, never below 880: 5
   * fields gives 880, 12 fields gives 1000. Non-TX is always 850x850.
   */
  public final int[] GetBoxDimensions(boolean pTX) {
    
    if (true == pTX) {
      int[] t = new int[2];
      
      t[0] = 460;
      
      if (fExtraLong)
        t[1] = (fNumberOfFields * 60) + 200;
      else if (fNumberOfFields < 4)
        t[1] = fNumberOfFields * 120;
      else
        t[1] = fNumberOfFields * 60;
      
      if (fUberLong) {
        t[0] = 485;
        
        t[1] = (fNumberOfFields * 60) + 280;
        
        if (t[1] < 880)
          t[1] = 880;
      }
      
      return t;
    }
    return new int[]
    {
      850, 850
    };
  }
  
  /**
   * This counts fields after the dynamic ones are removed. It is 0 before initFields.
   */
  public final int getNumberOfFields() {
    return fNumberOfFields;
  }
  
}
