/*
 * Collects the numbered name/value parameters and dynamic-ID entries of a submitted form, then
 * writes them back out either as hidden inputs or as an editable HTML table. The constructor that
 * takes an InputString reads NameN/ValueN/ParameterTypeN fields into separate form and head lists,
 * and DynamicIDNn/DynamicIDAn fields into a dynamic-ID list. The setters can instead replace these
 * lists wholesale. Each values list holds pairs, with the name at index 2k and the value or action
 * at 2k+1, and each count field is the number of pairs that the output methods use as loop bounds.
 * Every output method writes through fInputString, which comes from the constructor or
 * setInputString.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.ArrayList;

public final class Parameter
    implements Serializable
{

    /**
     * Holds the input key strings ("NameN", "ValueN") of each form pair under the numbering they
     * had on input, not the renumbering used on output.
     */
    private ArrayList fFormNames;
    /**
     * Form pairs flattened as name, value, name, value; the pair count is kept in
     * fFormParameterCount.
     */
    private ArrayList fFormValues;
    /**
     * Input key strings of the head pairs, stored in the same layout as fFormNames.
     */
    private ArrayList fHeadNames;
    /**
     * Head pairs in the same flattened layout as fFormValues, counted by fHeadParameterCount.
     */
    private ArrayList fHeadValues;
    private ArrayList fDynamicIDFormNames;
    /**
     * Dynamic-ID pairs flattened as id, action; fDynamicIDCount holds the pair count.
     */
    private ArrayList fDynamicIDFormValues;
    private InputString fInputString;
    private int fFormParameterCount;
    private int fHeadParameterCount;
    private int fDynamicIDCount;
    /**
     * Parallel to kDYNAMICACTIONNAMES: index 0 is adding and index 1 is removing, and
     * outputDynamicIDHTML relies on that order.
     */
    private static final String kDYNAMICACTION[] = {
        "ADD", "REM"
    };
    private static final String kDYNAMICACTIONNAMES[] = {
        "Add to", "Remove from"
    };

    /**
     * A null inputString leaves all lists empty, all counts zero and fInputString null, because
     * nothing is parsed.
     */
    public Parameter(InputString inputString)
    {
        fFormNames = new ArrayList();
        fFormValues = new ArrayList();
        fHeadNames = new ArrayList();
        fHeadValues = new ArrayList();
        fDynamicIDFormNames = new ArrayList();
        fDynamicIDFormValues = new ArrayList();
        fFormParameterCount = 0;
        fHeadParameterCount = 0;
        fDynamicIDCount = 0;
        if(null != inputString)
        {
            fInputString = inputString;
            getNameValuePairs();
            getDynamicIDs();
        }
    }

    /**
     * Creates only the three value lists, so getFormNames, getHeadNames and the dynamic names list
     * stay null until a setter supplies them.
     */
    public Parameter()
    {
        fFormValues = new ArrayList();
        fFormParameterCount = 0;
        fHeadValues = new ArrayList();
        fHeadParameterCount = 0;
        fDynamicIDFormValues = new ArrayList();
        fDynamicIDCount = 0;
    }

    /**
     * Only replaces the output target; it does not re-read parameters from the new input.
     */
    public final void setInputString(InputString inputString)
    {
        fInputString = inputString;
    }

    // Reads NameN/ValueN/ParameterTypeN fields until no NameN field is present;
    // entries with an empty name are skipped.
    private void getNameValuePairs()
    {
        int i = 0;
        // Because this is a for loop, the continue for an empty name still runs i++, so parsing
        // moves on to the next index. A missing NameN ends the scan, so with Name1 and Name3
        // present but Name2 absent, only Name1 is read.
        for(boolean done = false; !done; i++)
        {
            String nameKey = "Name" + (i + 1);
            String valueKey = "Value" + (i + 1);
            String typeKey = "ParameterType" + (i + 1);
            String type = fInputString.getValue(typeKey);
            String name;
            if((name = fInputString.getValue(nameKey)) != null)
            {
                if(name.equals(""))
                    continue;
                String value = fInputString.getValue(valueKey);
                // Both a missing and an empty value are stored as "", so the values list never
                // holds null.
                if(null == value || value.equals(""))
                    value = "";
                // A missing type, or the type "FormParameter", puts the pair in the form lists.
                // Any other non-null type, such as "HeadParameter", makes it a head pair.
                if(null != type && !type.equals("FormParameter"))
                {
                    // Two key strings per pair are added, so the names list grows in step with the
                    // values list.
                    fHeadNames.add(nameKey);
                    fHeadNames.add(valueKey);
                    fHeadValues.add(name);
                    fHeadValues.add(value);
                    fHeadParameterCount++;
                } else
                {
                    fFormNames.add(nameKey);
                    fFormNames.add(valueKey);
                    fFormValues.add(name);
                    fFormValues.add(value);
                    fFormParameterCount++;
                }
            } else
            {
                done = true;
            }
        }

    }

    // Reads DynamicIDNn/DynamicIDAn fields until no DynamicIDNn field is present;
    // a missing action defaults to "ADD".
    private void getDynamicIDs()
    {
        int i = 0;
        for(boolean done = false; !done; i++)
        {
            String idKey = "DynamicIDN" + (i + 1);
            String actionKey = "DynamicIDA" + (i + 1);
            String id;
            if((id = fInputString.getValue(idKey)) != null)
            {
                // An empty id is skipped, and the for-loop update still advances i; only an absent
                // DynamicIDNn stops the scan.
                if(id.equals(""))
                    continue;
                String action = fInputString.getValue(actionKey);
                // Only a missing action defaults to "ADD"; an empty action string is kept as "".
                if(null == action)
                    action = "ADD";
                fDynamicIDFormNames.add(idKey);
                fDynamicIDFormNames.add(actionKey);
                fDynamicIDFormValues.add(id);
                System.out.println("add dynamic id " + id);
                fDynamicIDFormValues.add(action);
                System.out.println("add dynamic Action " + action);
                fDynamicIDCount++;
            } else
            {
                done = true;
            }
        }

    }

    /**
     * Renumbers densely, form pairs first and then head pairs. If the input had Name1 as a head
     * pair and Name2 as a form pair, the output has Name1 as the form pair and Name2 as the head
     * pair, each with a ParameterType matching its list.
     */
    public final void outputValues()
    {
        try
        {
            for(int i = 0; i < fFormParameterCount; i++)
            {
                String s = "Name" + (i + 1);
                String s1 = (String)fFormValues.get(i * 2);
                UtilityGenerateHtml.HiddenInput(s, s1, fInputString);
                s = "Value" + (i + 1);
                s1 = (String)fFormValues.get(i * 2 + 1);
                UtilityGenerateHtml.HiddenInput(s, s1, fInputString);
                s = "ParameterType" + (i + 1);
                s1 = "FormParameter";
                UtilityGenerateHtml.HiddenInput(s, s1, fInputString);
            }

            // j continues the numbering after the form pairs, and j - fFormParameterCount maps it
            // back to a pair index in fHeadValues. With 2 form pairs, j=2 emits Name3/Value3 from
            // head indexes 0 and 1.
            for(int j = fFormParameterCount; j < fHeadParameterCount + fFormParameterCount; j++)
            {
                String s2 = "Name" + (j + 1);
                String s3 = (String)fHeadValues.get((j - fFormParameterCount) * 2);
                UtilityGenerateHtml.HiddenInput(s2, s3, fInputString);
                s2 = "Value" + (j + 1);
                s3 = (String)fHeadValues.get((j - fFormParameterCount) * 2 + 1);
                UtilityGenerateHtml.HiddenInput(s2, s3, fInputString);
                s2 = "ParameterType" + (j + 1);
                s3 = "HeadParameter";
                UtilityGenerateHtml.HiddenInput(s2, s3, fInputString);
            }

        }
        catch(ArrayIndexOutOfBoundsException ex)
        {
            // Any exception ends the loops at that point, so the hidden inputs after the failing
            // pair are not written and the failure is only logged.
            UtilityErrorlog.Add("Internal error in Parameter.outputValues()", ex);
        }
        catch(Exception exception)
        {
            UtilityErrorlog.Add("Internal error in Parameter.outputValues()", exception);
        }
    }

    /**
     * Writes DynamicIDN/DynamicIDA hidden pairs numbered 1..fDynamicIDCount, closing any gaps left
     * by skipped empty ids.
     */
    public final void outputDynamicIDs()
    {
        try
        {
            for(int i = 0; i < fDynamicIDCount; i++)
            {
                String s = "DynamicIDN" + (i + 1);
                String s1 = (String)fDynamicIDFormValues.get(i * 2);
                UtilityGenerateHtml.HiddenInput(s, s1, fInputString);
                s = "DynamicIDA" + (i + 1);
                s1 = (String)fDynamicIDFormValues.get(i * 2 + 1);
                UtilityGenerateHtml.HiddenInput(s, s1, fInputString);
            }

        }
        catch(ArrayIndexOutOfBoundsException ex)
        {
            UtilityErrorlog.Add("Internal error in Parameter.outputDynamicIDs()", ex);
        }
        catch(Exception exception)
        {
            UtilityErrorlog.Add("Internal error in Parameter.outputDynamicIDs()", exception);
        }
    }

    /**
     * Stores the caller's list itself, and the count is size/2, so an odd size of 5 gives 2 pairs
     * and the last element is never output. fFormNames is left unchanged.
     */
    public final void setFormValues(ArrayList values)
    {
        fFormValues = values;
        fFormParameterCount = values.size() / 2;
    }

    /**
     * Same rule as setFormValues: the count becomes size/2, and the head names are untouched.
     */
    public final void setHeadValues(ArrayList values)
    {
        fHeadValues = values;
        fHeadParameterCount = values.size() / 2;
    }

    /**
     * Changes no count, so it does not affect how many pairs the output methods emit.
     */
    public final void setFormNames(ArrayList names)
    {
        fFormNames = names;
    }

    public final void setHeadNames(ArrayList names)
    {
        fHeadNames = names;
    }

    /**
     * The count is size/2, and fDynamicIDFormNames is not changed.
     */
    public final void setDynamicIDValues(ArrayList values)
    {
        fDynamicIDFormValues = values;
        fDynamicIDCount = values.size() / 2;
    }

    /**
     * Returns the live list, so edits through it change what the output methods write, but
     * fFormParameterCount is not updated.
     */
    public final ArrayList getFormValues()
    {
        return fFormValues;
    }

    public final ArrayList getHeadValues()
    {
        return fHeadValues;
    }

    public final ArrayList getFormNames()
    {
        return fFormNames;
    }

    public final ArrayList getHeadNames()
    {
        return fHeadNames;
    }

    public final ArrayList getDynamicIDValues()
    {
        return fDynamicIDFormValues;
    }

    /**
     * Renders one editable row per stored pair, then blank rows up to
     * Monitor.GetMaxFormParameters(). Each row carries the same Name/Value/ParameterType keys that
     * getNameValuePairs reads back, numbered in the same order as outputValues.
     */
    public final void outputFields(String s)
    {
        // A status of "none" emits nothing at all, not even the table start.
        if(GUITemplateUtility.hasParameterWithStatus(s, "none"))
            return;
        String name = null;
        String value = null;
        UtilityGenerateHtml.TableStart(90, fInputString);
        UtilityGenerateHtml.TableRowStart(fInputString);
        // The heading follows the first status that matches, checked in the order form, head, then
        // the combined fallback.
        if(GUITemplateUtility.hasParameterWithStatus(s, "form"))
            UtilityGenerateHtml.TableCell("center", "<b>Form parameters:</b>", 6, 1, fInputString);
        else
        if(GUITemplateUtility.hasParameterWithStatus(s, "head"))
            UtilityGenerateHtml.TableCell("center", "<b>Head parameters:</b>", 6, 1, fInputString);
        else
            UtilityGenerateHtml.TableCell("center", "<b>Head and Form parameters:</b>", 6, 1, fInputString);
        UtilityGenerateHtml.TableRowEnd(fInputString);
        UtilityGenerateHtml.BlankLine(fInputString);
        UtilityGenerateHtml.TableRowStart(fInputString);
        UtilityGenerateHtml.TableCell("center", "<b>Name</b>", 1, 0, fInputString);
        UtilityGenerateHtml.TableCell("center", "<b>Value</b>", 1, 0, fInputString);
        UtilityGenerateHtml.TableCell("center", "<b>Type</b>", 2, 0, fInputString);
        UtilityGenerateHtml.TableRowEnd(fInputString);
        UtilityGenerateHtml.BlankLine(fInputString);
        // Form rows come first and take numbers 1..fFormParameterCount.
        for(int i = 0; i < fFormParameterCount; i++)
        {
            try
            {
                name = (String)fFormValues.get(i * 2);
                value = (String)fFormValues.get(i * 2 + 1);
            }
            catch(ArrayIndexOutOfBoundsException ex)
            {
                name = "";
                value = "";
            }
            UtilityGenerateHtml.TableRowStart(fInputString);
            UtilityGenerateHtml.EditDetail("Name" + (i + 1), name, 20, "center", fInputString);
            UtilityGenerateHtml.EditDetail("Value" + (i + 1), value, 20, "center", fInputString);
            // In "both" mode a form row shows both radio buttons with FORM checked, so
            // resubmitting keeps the pair as a form parameter unless the user changes it.
            if(GUITemplateUtility.hasParameterWithStatus(s, "both"))
            {
                UtilityGenerateHtml.RadioButton("right", "ParameterType" + (i + 1), "FormParameter", "&nbsp;FORM", true, fInputString);
                UtilityGenerateHtml.RadioButton("left", "ParameterType" + (i + 1), "HeadParameter", "&nbsp;HEAD", false, fInputString);
            }
            if(GUITemplateUtility.hasParameterWithStatus(s, "form"))
                UtilityGenerateHtml.RadioButton("right", "ParameterType" + (i + 1), "FormParameter", "&nbsp;FORM", true, fInputString);
            if(GUITemplateUtility.hasParameterWithStatus(s, "head"))
                UtilityGenerateHtml.RadioButton("left", "ParameterType" + (i + 1), "HeadParameter", "&nbsp;HEAD", true, fInputString);
            UtilityGenerateHtml.TableRowEnd(fInputString);
        }

        // Head rows follow the form rows, so their numbering starts at fFormParameterCount + 1.
        for(int j = fFormParameterCount; j < fHeadParameterCount + fFormParameterCount; j++)
        {
            try
            {
                name = (String)fHeadValues.get((j - fFormParameterCount) * 2);
                value = (String)fHeadValues.get((j - fFormParameterCount) * 2 + 1);
            }
            catch(ArrayIndexOutOfBoundsException ex)
            {
                name = "";
                value = "";
            }
            UtilityGenerateHtml.TableRowStart(fInputString);
            UtilityGenerateHtml.EditDetail("Name" + (j + 1), name, 20, "center", fInputString);
            UtilityGenerateHtml.EditDetail("Value" + (j + 1), value, 20, "center", fInputString);
            if(GUITemplateUtility.hasParameterWithStatus(s, "both"))
            {
                UtilityGenerateHtml.RadioButton("right", "ParameterType" + (j + 1), "FormParameter", "&nbsp;FORM", false, fInputString);
                // HEAD is checked here, which keeps a head pair classed as head when the page is
                // posted back.
                UtilityGenerateHtml.RadioButton("left", "ParameterType" + (j + 1), "HeadParameter", "&nbsp;HEAD", true, fInputString);
            }
            if(GUITemplateUtility.hasParameterWithStatus(s, "form"))
                UtilityGenerateHtml.RadioButton("right", "ParameterType" + (j + 1), "FormParameter", "&nbsp;FORM", true, fInputString);
            if(GUITemplateUtility.hasParameterWithStatus(s, "head"))
                UtilityGenerateHtml.RadioButton("left", "ParameterType" + (j + 1), "HeadParameter", "&nbsp;HEAD", true, fInputString);
            UtilityGenerateHtml.TableRowEnd(fInputString);
        }

        // Empty rows up to the configured maximum number of parameters.
        for(int k = fFormParameterCount + fHeadParameterCount; k < Monitor.GetMaxFormParameters(); k++)
        {
            // With a maximum of 10 and 3 stored pairs, these blank rows are Name4 through Name10.
            // If the stored pairs already reach the maximum, no blank row is written.
            UtilityGenerateHtml.TableRowStart(fInputString);
            UtilityGenerateHtml.EditDetail("Name" + (k + 1), "", 20, "center", fInputString);
            UtilityGenerateHtml.EditDetail("Value" + (k + 1), "", 20, "center", fInputString);
            if(GUITemplateUtility.hasParameterWithStatus(s, "both"))
            {
                // Blank rows default to FORM in "both" mode, matching getNameValuePairs, which
                // treats a missing type as a form parameter.
                UtilityGenerateHtml.RadioButton("right", "ParameterType" + (k + 1), "FormParameter", "&nbsp;FORM", true, fInputString);
                UtilityGenerateHtml.RadioButton("left", "ParameterType" + (k + 1), "HeadParameter", "&nbsp;HEAD", false, fInputString);
            }
            if(GUITemplateUtility.hasParameterWithStatus(s, "form"))
                UtilityGenerateHtml.RadioButton("right", "ParameterType" + (k + 1), "FormParameter", "&nbsp;FORM", true, fInputString);
            if(GUITemplateUtility.hasParameterWithStatus(s, "head"))
                UtilityGenerateHtml.RadioButton("left", "ParameterType" + (k + 1), "HeadParameter", "&nbsp;HEAD", true, fInputString);
            UtilityGenerateHtml.TableRowEnd(fInputString);
        }

        UtilityGenerateHtml.TableEnd(fInputString);
    }

    /**
     * Renders one row per stored dynamic ID with a text field and an add/remove drop-down, then
     * blank rows up to Monitor.getMaxDynamicID(). The field names are the same
     * DynamicIDNn/DynamicIDAn keys that getDynamicIDs parses.
     */
    public final void outputDynamicIDHTML()
    {
        String id = null;
        String action = null;
        String actions[] = null;
        String actionNames[] = null;
        UtilityGenerateHtml.TableStart(90, fInputString);
        UtilityGenerateHtml.imageBar(4, fInputString);
        UtilityGenerateHtml.TableRowStart(fInputString);
        UtilityGenerateHtml.TableCell("left", "<b>Dynamic Page Elements</b>", 4, 1, fInputString);
        UtilityGenerateHtml.TableRowEnd(fInputString);
        for(int i = 0; i < fDynamicIDCount; i++)
        {
            try
            {
                id = (String)fDynamicIDFormValues.get(i * 2);
                action = (String)fDynamicIDFormValues.get(i * 2 + 1);
                String actionName;
                // Only "REM" maps to the remove label; "ADD", "" and any other action get the add
                // label.
                if(action.equals(kDYNAMICACTION[1]))
                    actionName = kDYNAMICACTIONNAMES[1];
                else
                    actionName = kDYNAMICACTIONNAMES[0];
                // Put the current selection first in the drop-down.
                actions = UtilityStringFunction.PutFirstInStringArray(kDYNAMICACTION, action);
                actionNames = UtilityStringFunction.PutFirstInStringArray(kDYNAMICACTIONNAMES, actionName);
            }
            catch(ArrayIndexOutOfBoundsException ex)
            {
                id = "";
                action = "";
                actionNames = kDYNAMICACTION;
            }
            UtilityGenerateHtml.TableRowStart(fInputString);
            UtilityGenerateHtml.TableCell("right", 40, "Dynamic Element:", 0, fInputString);
            UtilityGenerateHtml.EditDetail("DynamicIDN" + (i + 1), id, 20, "left", fInputString);
            UtilityGenerateHtml.Select("DynamicIDA" + (i + 1), actions, actionNames, fInputString);
            UtilityGenerateHtml.TableCell("left", 15, "the request", 0, fInputString);
            UtilityGenerateHtml.TableRowEnd(fInputString);
        }

        // Blank rows continue the numbering after the stored IDs; with a maximum of 5 and 2
        // stored, they are DynamicIDN3 through DynamicIDN5.
        int j = Monitor.getMaxDynamicID();
        for(int k = fDynamicIDCount; k < j; k++)
        {
            UtilityGenerateHtml.TableRowStart(fInputString);
            UtilityGenerateHtml.TableCell("right", 40, "Dynamic Element:", 0, fInputString);
            UtilityGenerateHtml.EditDetail("DynamicIDN" + (k + 1), "", 20, "left", fInputString);
            // Blank rows use the constant arrays in their declared order, so the add choice comes
            // first.
            UtilityGenerateHtml.Select("DynamicIDA" + (k + 1), kDYNAMICACTION, kDYNAMICACTIONNAMES, fInputString);
            UtilityGenerateHtml.TableCell("left", 15, "the request", 0, fInputString);
            UtilityGenerateHtml.TableRowEnd(fInputString);
        }

        UtilityGenerateHtml.TableEnd(fInputString);
    }
}
