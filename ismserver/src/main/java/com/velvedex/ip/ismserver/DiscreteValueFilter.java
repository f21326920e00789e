package com.velvedex.ip.ismserver;

import java.io.Serializable;

/**
 * <PRE>
 * Provides the display and data capture of a DVC group's filters.
 * The filter is composed of a name, comparison expression, value and a
 * combining operator ('AND' or ')')
 * </PRE>
 */
public final class DiscreteValueFilter implements Serializable
{ //begin definition of "DiscreteValueFilter" class

/**
 * fFilterName holds the name
 */
private String	fFilterName;

/**
 * fFilterLogic holds the expression to compare the name with the value
 */
private String	fFilterLogic;

/**
 * fFilterGroup holds the group name.
 */
private String	fFilterGroup;

/**
 * fFilterValue holds the value to compare the name using the specified
 * logic.
 */
private String	fFilterValue;

/**
 * fFilterStatus holds the requested status for this filter.
 */
private String	fFilterStatus;

/**
 * fFilterDescription holds the filter description to be displayed
 * to the user.
 */
private String	fFilterDescription;

/**
 * fFilterOperator holds the HTML for the operation to combine this clause
 * with the next filter in the group.
 */
private String	fFilterOperator;

/**
 * fFieldInternals holds the 'Internal's of the field names for the group.
 * The group id is embedded into each name which must be unique
 * for each group.
 */
private String[]	fFieldInternals;

/**
 * fValid specifies whether a filter was valid.
 */
private boolean fValid;

/**
 * InputString reference to the POST for this page
 */
private InputString	fInputString;

//_____________________________________________________________________

/**
 * Create a new object from the HTML.
 *
 * @param	groupID		String for name of group.
 * @param	index		int of the filter that is being processed.
 * @param	newInput	InputString with the POST from the last page.
 */
public DiscreteValueFilter(String groupID,
					int index, InputString newInput)
{	fInputString = newInput;
	fValid = true;
	setFieldInternals(groupID, index);
	setFields();
}
//_____________________________________________________________________

/**
 * Set up the fieldInternals array.
 *
 * @param	groupID		String for name of group.
 * @param	index		int for number of filter.
 */
public DiscreteValueFilter(String groupID, int index)
{ fValid = true;
  setFieldInternals(groupID, index);
}
//_____________________________________________________________________

/**
 * Set up the fieldInternals array.
 *
 * @param	groupID		String for name of group.
 * @param	index		int for number of filter.
 */
public final void setFieldInternals(String groupID, int index)
{ fFieldInternals = new String[7];
  fFieldInternals[0] = new StringBuffer().append("DMCName_")
				.append(groupID).append(index).toString();
  fFieldInternals[1] = new StringBuffer().append("DMCLogic_")
				.append(groupID).append(index).toString();
  fFieldInternals[2] = new StringBuffer().append("DMCGroup_")
				.append(groupID).append(index).toString();
  fFieldInternals[3] = new StringBuffer().append("DMCValue_")
				.append(groupID).append(index).toString();
  fFieldInternals[4] = new StringBuffer().append("DMCStatus_")
				.append(groupID).toString();
  fFieldInternals[5] = new StringBuffer().append("DMCDescription_")
				.append(groupID).append(index).toString();
  fFieldInternals[6] = new StringBuffer().append("DMCGroupOperator_")
				.append(groupID).append(index).toString();
}
//_____________________________________________________________________

/**
 * Set the fields using supplied data.
 * Used if not using an InputString from POSTed data.
 */
public final void setFields(
	String name,
	String logic,
	String group,
	String value,
	String status, 
	String description)
{ if (null == logic)
  { fFilterLogic = "";
  } else
  { fFilterLogic = logic;
  }
  if (null == group)
  { fFilterGroup = "";
  } else
  { fFilterGroup = group;
  }
  if (null == value)
  { fFilterValue = "";
  } else
  { fFilterValue=value;
  }
  if (null == name)
  { fFilterName = "";
  } else
  { fFilterName = name;
  }
  if (null == status)
  { fFilterStatus = "";
  } else
  { fFilterStatus = status;
  }
  if (null == description)
  { fFilterDescription = "";
  } else
  { fFilterDescription=description;
  }
}
//_____________________________________________________________________

/**
 * Set the fields using the InputString.
 */
private void setFields()
{ fFilterName = fInputString.getValue(fFieldInternals[0]);
  if (null == fFilterName) fFilterName = "";
  fFilterLogic = fInputString.getValue(fFieldInternals[1]);
  if (null == fFilterLogic) fFilterLogic = "";
  fFilterGroup = fInputString.getValue(fFieldInternals[2]);
  if (null == fFilterGroup) fFilterGroup = "";
  fFilterValue = fInputString.getValue(fFieldInternals[3]);
  if (null == fFilterValue) fFilterValue = "";
  fFilterStatus = fInputString.getValue(fFieldInternals[4]);
  fFilterDescription = buildDescription();
  if (null == fFilterDescription) fFilterDescription = "";
  fFilterOperator = fInputString.getValue(fFieldInternals[6]);
  if (null == fFilterOperator) fFilterOperator = "";
  if (fFilterValue.equals("") && !fFilterLogic.equals("IGNORE"))
  { fValid = false;
  }
}
//_____________________________________________________________________

/**
 * Set the operator to supplied value. Useful when layout is changed.
 */
public final void setOperator(String operator)
{ fFilterOperator = operator;
}
//_____________________________________________________________________

/**
 * getFilterName returns the attribute name for the filter
 */
public final String getFilterName()
{ return fFilterName;
}
//_____________________________________________________________________

/**
 * Set the attribute name for the filter
 */
public final void setFilterName(String newName)
{ fFilterName = newName;
}
//_____________________________________________________________________

/**
 * getFilterLogic returns logic for the filter
 */
public final String getFilterLogic()
{ return convertHTMLToLogic();
} 
//_____________________________________________________________________

/**
 * getFilterValue returns the value for the filter
 */
public final String getFilterValue()
{ return fFilterValue;
}
//_____________________________________________________________________

/**
 * getFilterGroup returns the group for the filter
 */
public final String getFilterGroup()
{ return fFilterGroup;
}
//_____________________________________________________________________

/**
 * getFilterDescription returns the description for the filter
 */
public final String getFilterDescription()
{ return fFilterDescription;
}
//_____________________________________________________________________

/**
 * Get the operator value, usually 'AND'
 *
 * @return String operator for filter.
 */
public final String getFilterOperator()
{ return fFilterOperator;
}
//_____________________________________________________________________

/**
 * Sets the operator value, usually 'AND' except last filter which is ')'
 */
public final void setFilterOperator(String operator)
{ fFilterOperator = operator;
}
//_____________________________________________________________________

/**
 * Get the elements required to specify an SLA group containing this
 * filter.
 *
 * @return String[] containing filter details.
 */
public final String[] getSLAElements()
{ String[] sla = new String[4];
  sla[0] = fFilterName;
  sla[1] = fFilterValue;
  sla[2] = fFilterStatus;
  sla[3] = fFilterDescription;
  return sla;
}
//_____________________________________________________________________

/**
 * Create the text description for the filter.
 */
public final String buildDescription()
{ if (true == fFilterLogic.equals("IGNORE")) return "";
  return new StringBuffer().append(fFilterName).append(" ")
		.append(convertHTMLToLogic()).append(" ")
		.append(fFilterValue).toString();
}
//_____________________________________________________________________

/**
 * output Filter HTML.
 *
 * @param	attrLogic String[] possible logics
 * @param	attrNames String[] possible names.
 * @param	out InputString for output.
 * @param	cellText String for centred text.
 * @param	first flag to show if first filter.
 */
public final void outputFilterHtml(String[] attrLogic, String[] attrNames,
				InputString out, String cellText, boolean first)
{ String[] fAndOr = {")", "AND"};
  if (!fFilterLogic.equals(""))
  { String currLogic = convertHTMLToLogic();
    if (false == fFilterLogic.equals(currLogic))
    { fFilterLogic = currLogic;
    }
    attrLogic = UtilityStringFunction.PutFirstInStringArray(attrLogic,
				convertLogicToHTML());
  }
  if (!fFilterName.equals(""))
  { attrNames = UtilityStringFunction.PutFirstInStringArray(attrNames,
						fFilterName);
  } else
  { fFilterName = attrNames[0];
  }
  if (!fFilterOperator.equals(""))
  { fAndOr = UtilityStringFunction.PutFirstInStringArray(fAndOr,
						fFilterOperator);
  }

  UtilityGenerateHtml.TableRowStart(out);
  if (true == first)
  { UtilityGenerateHtml.TableCell("center", cellText, 1, 1, out);
  } else
  { UtilityGenerateHtml.EmptyTableCell(out);
  }
  if (out.getMonitor().equalsIgnoreCase("wsh") == true)
  { UtilityGenerateHtml.EditDetail(fFieldInternals[0], fFilterName,
					10, "right", out);
  } else
  { UtilityGenerateHtml.Select(fFieldInternals[0], attrNames,
		UtilityStringFunction.ConvertDVCValue(attrNames), out);
  }
  UtilityGenerateHtml.Select(fFieldInternals[1], attrLogic, out);
  UtilityGenerateHtml.EditDetail(fFieldInternals[3],
					fFilterValue, 10, "left", out);
  int act = out.getAction();
  // overide view screen action with edit screen version for refresh
  if (act == 15)
  {  act = 14;
  } else if (act == 44)
  {  act = 43;
  }
  UtilityGenerateHtml.SelectAndSubmitNewElements(fFieldInternals[6], fAndOr,
		"MainForm", "true", act, out);

  UtilityGenerateHtml.TableRowEnd(out);

}
//_____________________________________________________________________

/**
 * output Hidden Inputs HTML.
 *
 * @param	out InputString for output.
 */
public final void outputHiddenInputs(InputString out)
{ UtilityGenerateHtml.HiddenInput(fFieldInternals[0], fFilterName, out);
  UtilityGenerateHtml.HiddenInput(fFieldInternals[1],
				convertHTMLToLogic(), out);
  UtilityGenerateHtml.HiddenInput(fFieldInternals[2], fFilterGroup, out);
  UtilityGenerateHtml.HiddenInput(fFieldInternals[3], fFilterValue, out);
  UtilityGenerateHtml.HiddenInput(fFieldInternals[6], fFilterOperator, out);
}
//_____________________________________________________________________

/**
 * isLast indicates if this filter is the last in the group.
 *
 * @return boolean to indicate if last
 */
public final boolean isLast()
{ return fFilterOperator.equals(")");
}
//_____________________________________________________________________

/**
 * convertLogicToHTML makes the filter expression readable.
 * Used when creating pages for users.
 *
 * @return String logic made readable
 */
private String convertLogicToHTML()
{ if (null == fFilterLogic)
  { return "";
  } else
  if (fFilterLogic.equals("EQ"))
  { return "=";
  } else
  if (fFilterLogic.equals("GT"))
  { return "&gt;";
  } else
  if (fFilterLogic.equals("LT"))
  { return "&lt;";
  } else
  if (fFilterLogic.equals("LT_EQ"))
  { return "&lt;=";
  } else
  if (fFilterLogic.equals("GT_EQ"))
  { return "&gt;=";
  } else
  if (fFilterLogic.equals("NEQ"))
  { return "&#033;=";
  } else
  if (fFilterLogic.equals("BETWEEN"))
  { return "between";
  } else
  if (fFilterLogic.equals("OUTSIDE"))
  { return "outside";
  } else
  if (fFilterLogic.equals("CONTAINS"))
  { return "contains";
  } else
  if (fFilterLogic.equals("NCONTAINS"))
  { return "&#033;contains";
  }

  return fFilterLogic;
  
}
//_____________________________________________________________________

/**
 * convertHTMLToLogic makes the filter logic code.
 * Used when processing user pages.
 *
 * @return String Expression code
 */
private String convertHTMLToLogic()
{ if (null == fFilterLogic)
  { return "";
  } else
  if (fFilterLogic.equals("="))
  { return "EQ";
  } else
  if (fFilterLogic.equals(">"))
  { return "GT";
  } else
  if (fFilterLogic.equals("<"))
  { return "LT";
  } else
  if (fFilterLogic.equals("<="))
  { return "LT_EQ";
  } else
  if (fFilterLogic.equals(">="))
  { return "GT_EQ";
  } else
  if (fFilterLogic.equals("!="))
  { return "NEQ";
  } else
  if (fFilterLogic.equals("between"))
  { return "BETWEEN";
  } else
  if (fFilterLogic.equals("outside"))
  { return "OUTSIDE";
  } else
  if (fFilterLogic.equals("contains"))
  { return "CONTAINS";
  } else
  if (fFilterLogic.equals("!contains"))
  { return "NCONTAINS";
  }

  return fFilterLogic;
  
}
//_____________________________________________________________________

/**
 * getValid indicates if the filter has valid contents.
 *
 * @return boolean to indicate if valid
 */
public final boolean getValid()
{ return fValid;
}

} //end definition of "DiscreteValueFilter" class
