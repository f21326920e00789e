package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <PRE>
 * Provides the display and data capture of a DVC group, made up of
 * filters, eg. (size>10.0)AND(size<1000.0), combined with a status.
 * The status is returned if the filters evaluate to true.
 * </PRE>
 */
public final class DiscreteValueGroup implements Serializable
{ //begin definition of "DiscreteValueGroup" class

/**
 * fDVCGroupStatus holds the status that is returned if the filters
 * in the group evaluate to true.
 */
private String	fDVCGroupStatus;

/**
 * fFilterCount specifies the number of filters in the group.
 */
private int	fFilterCount;

/**
 * fGroupDVCFilters is a list to hold the filters that comprise
 * the group.
 */
private ArrayList fGroupDVCFilters;

/**
 * fDVCGroupIndex is the index of the DVC group.
 */
private int fDVCGroupIndex;

/**
 * fDVCGroupId holds the DVC group id.
 */
private String fDVCGroupId;

/**
 * fFieldInternals holds the 'Internal's of the field names for the group.
 */
private String[]	fFieldInternals;

/**
 * InputString reference to the POST for this page
 */
private InputString	fInputString;

//_____________________________________________________________________

/**
 * Create a new object with the given index and id.
 *
 * @param	newIndex	int index of the object.
 * @param	newId	String id for object.
 */
public DiscreteValueGroup(int newIndex, String newId)
{ fDVCGroupId = newId;
  fDVCGroupIndex = newIndex;
  setFieldInternals();	
}
//_____________________________________________________________________

/**
 * Create a new object from the HTML.
 *
 * @param	gValueCount	int index of the group that is being processed.
 * @param	newInput	InputString with the POST from the last page.
 */
public DiscreteValueGroup(int gValueCount, InputString newInput)
{ fDVCGroupIndex = gValueCount;
  fInputString = newInput;
  fDVCGroupId = newInput.getValue("DMCGroup"+gValueCount);
  if (null == fDVCGroupId) fDVCGroupId = "";
  setFieldInternals();
  setFields();
  createFilters();
  checkFilters();
}
//_____________________________________________________________________

/**
 * Set the field names used.
 * Uses the group ID to ensure field names do not conflict.
 */
public final void setFieldInternals()
{ fFieldInternals = new String[3];

  fFieldInternals[0] = "DMCGroup"+fDVCGroupIndex;
  fFieldInternals[1] = "DMCStatus_"+fDVCGroupId;
  fFieldInternals[2] = "DMCFilterCount_"+fDVCGroupId;
}
//_____________________________________________________________________

/**
 * Set the Group's index.
 *
 * @param index int new index of the group
 */
public final void setIndex(int index)
{ fDVCGroupIndex = index;
  setFieldInternals();
}
//_____________________________________________________________________

/**
 * Set the fields for the object.
 */
private void setFields()
{ fDVCGroupId = fInputString.getValue(fFieldInternals[0]);
  if (null == fDVCGroupId) fDVCGroupId = "";
  fDVCGroupStatus = fInputString.getValue(fFieldInternals[1]);
  if (null == fDVCGroupStatus) fDVCGroupStatus = "";
  fFilterCount = UtilityStringFunction.GetInteger(fInputString.getValue(
                        fFieldInternals[2]));
  if (fFilterCount < 0)
  { UtilityErrorlog.Add("Invalid value for DMCFilterCount in input "
		+ fInputString, 3);
    fFilterCount = 0;
  }
}
//_____________________________________________________________________

/**
 * Check if this object only has names in the specified list.
 *
 * @param list String[] of allowed names
 */
public final boolean isValidListOfNames(String[] list)
{ String currName;
  for (int ii=0; ii<fFilterCount; ii++)
  { currName = ((DiscreteValueFilter)fGroupDVCFilters.get(ii)).getFilterName();
    if (false == currName.equals(""))
    { if (false == UtilityStringFunction.ArrayContainsString(list, currName))
      { return false;
      }
    }
  }
  return true;
}
//_____________________________________________________________________

/**
 * Create all the filter objects and add to the list.
 */
private void createFilters()
{ DiscreteValueFilter nxtFlt = null;
  for (int ii=0; ii<fFilterCount; ii++)
  { addFilterFromHTML(new DiscreteValueFilter(fDVCGroupId, ii,
					fInputString));
  }
}
//_____________________________________________________________________

/**
 * Remove unused Filter objects from the list.
 * This is necessary because the interface allows the number of filters
 * to be increased or decreased and the original detail is still in the
 * repository.
 */
private void checkFilters()
{ DiscreteValueFilter nxtFlt = null;
  int ii;
  int count = 0;
  boolean add = false;
  int end = fFilterCount;
  for (ii=0; ii<fFilterCount; ii++)
  { boolean last = ((DiscreteValueFilter)fGroupDVCFilters.get(ii)).isLast();
    if (true == last)
    { if (ii < (fFilterCount - 1))
      { end=ii;
	break;
      }
    }
    // final filter is not marked as last, so append an empty one
    if ((ii == (fFilterCount - 1)) && (false == last))
    { add = true;
    }
  }
  for (ii=fFilterCount - 1; ii>end; ii--)
  { removeFilterFromHTML(ii);
  }
  if (true == add)
  { addEmptyFilter();
  }
}
//_____________________________________________________________________

/**
 * Check if empty.
 */
public final boolean isEmpty()
{ if (null == fGroupDVCFilters || fGroupDVCFilters.isEmpty()) return true;
  DiscreteValueFilter firstFlt =
	(DiscreteValueFilter)fGroupDVCFilters.get(0);
  return (firstFlt.getFilterLogic().equals("IGNORE"));
}
//_____________________________________________________________________

/**
 * Add a Filters object to the list.
 *
 * @param	nxtFlt DiscreteValueFilter to add.
 */
private void addFilterFromHTML(DiscreteValueFilter nxtFlt)
{ if ( null == fGroupDVCFilters)
  { fGroupDVCFilters = new ArrayList();
  }
  fGroupDVCFilters.add(nxtFlt);
}
//_____________________________________________________________________

/**
 * addFilter adds a Filter object to the list.
 *
 * @param	nxtFlt DiscreteValueFilter to add.
 */
public final void addFilter(DiscreteValueFilter nxtFlt)
{ if ( null == fGroupDVCFilters)
  { fGroupDVCFilters = new ArrayList();
  } else if (fFilterCount > 0)
  { // if last already set, reset previous
    DiscreteValueFilter lastFlt =
	(DiscreteValueFilter)fGroupDVCFilters.get(fFilterCount -1);
    lastFlt.setOperator("AND");
    lastFlt = null;
  }
  nxtFlt.setOperator(")");   // default for last
  fGroupDVCFilters.add(nxtFlt);
  fFilterCount++;
}
//_____________________________________________________________________

/**
 * Add an empty Filters object to the list.
 */
public final void addEmptyFilter()
{ DiscreteValueFilter newFlt = new DiscreteValueFilter(fDVCGroupId, fFilterCount);
  newFlt.setFields("", "IGNORE", fDVCGroupId, "", "", "");
  newFlt.setOperator(")");   // default for last
  if ( null == fGroupDVCFilters)
  { fGroupDVCFilters = new ArrayList();
  }
  fGroupDVCFilters.add(newFlt);
  fFilterCount++;
}
//_____________________________________________________________________

/**
 * removeFilter removes a filter.
 *
 * @param	index int with the index of the filter to remove
 */
public final void removeFilter(int index)
{ if ( null == fGroupDVCFilters) return;
  fGroupDVCFilters.remove(index);
  fFilterCount--;
  if (0 != fFilterCount)
  { // mark the new final filter as last
    DiscreteValueFilter lastFlt =
	(DiscreteValueFilter)fGroupDVCFilters.get(fFilterCount -1);
    lastFlt.setOperator(")");   // default for last
    lastFlt = null;
  }
}
//_____________________________________________________________________

/**
 * Remove a Filter object from the list.
 *
 * @param	index int with index of Filter to remove.
 */
private void removeFilterFromHTML(int index)
{ fGroupDVCFilters.remove(index);
  fFilterCount--;
}
//_____________________________________________________________________

/**
 * Set the group's status.
 *
 * @param newStatus String status of the group
 */
public final void setDVCGroupStatus (String newStatus)
{ fDVCGroupStatus = newStatus;
}
//_____________________________________________________________________

/**
 * Get the group's status.
 *
 * @return String status of the object
 */
public final String getDVCGroupStatus ()
{ return fDVCGroupStatus;
}
//_____________________________________________________________________

/**
 * Get the group's filter count.
 *
 * @return int number of filters
 */
public final int getFilterCount ()
{ return fFilterCount;
}
//_____________________________________________________________________

/**
 * Get a specific 'indexed' DiscreteValueFilter object.
 *
 * @return DiscreteValueFilter filter object at 'index'
 */
public final DiscreteValueFilter getFilter(int index)
{ return (DiscreteValueFilter) fGroupDVCFilters.get(index);
}
//_____________________________________________________________________

/**
 * getGroupID returns the ID for this group.
 *
 * @return String the group ID.
 */
public final String getGroupID()
{ return fDVCGroupId;
}
//_____________________________________________________________________

/**
 * equals test if the group ID is equal to supplied value.
 *
 * @param value String to test
 */
public final boolean equals(String value)
{ return (fDVCGroupId.equals(value));
}
//_____________________________________________________________________

/**
 * output Group HTML.
 *
 * @param	attrLogic String[] possible logics
 * @param	attrNames String[] possible names.
 * @param	out InputString for output.
 * @param	cellText String for centred text.
 */
public final void outputGroupHtml(String[] attrLogic, String[] attrNames,
				InputString out, String cellText)
{ String[] fStatus = {"FAILED", "MARGINAL", "GOOD"};
  if (!fDVCGroupStatus.equals(""))
  { fStatus = UtilityStringFunction.PutFirstInStringArray(fStatus,
						fDVCGroupStatus);
  }
  for (int ii=0; ii<fFilterCount; ii++)
  { boolean first = false;
    if (ii == 0) 
    { first = true;
    }
    DiscreteValueFilter nxtFlt = (DiscreteValueFilter)
		fGroupDVCFilters.get(ii);
    nxtFlt.outputFilterHtml(attrLogic, attrNames, out, cellText, first);
  }

  UtilityGenerateHtml.TableRowStart(out);
  UtilityGenerateHtml.EmptyTableCell(out);
  UtilityGenerateHtml.EmptyTableCell(out);
  UtilityGenerateHtml.EmptyTableCell(out);
  UtilityGenerateHtml.EmptyTableCell(out);
  UtilityGenerateHtml.TableCell("center", "then&nbsp;status&nbsp;", 1, 1, out);
  UtilityGenerateHtml.Select(fFieldInternals[1], fStatus, out);
  UtilityGenerateHtml.TableRowEnd(out);

  UtilityGenerateHtml.HiddenInput(fFieldInternals[0], fDVCGroupId, out);
  UtilityGenerateHtml.HiddenInput(fFieldInternals[2], fFilterCount, out);
}
//_____________________________________________________________________

/**
 * output Hidden Inputs HTML.
 *
 * @param	out InputString for output.
 */
public final void outputHiddenInputs(InputString out)
{ UtilityGenerateHtml.HiddenInput(fFieldInternals[0], fDVCGroupId, out);
  UtilityGenerateHtml.HiddenInput(fFieldInternals[1], fDVCGroupStatus, out);
  UtilityGenerateHtml.HiddenInput(fFieldInternals[2], fFilterCount, out);

  DiscreteValueFilter nxtFlt = null;
  for (int ii=0; ii<fFilterCount; ii++)
  { nxtFlt = (DiscreteValueFilter) 
		fGroupDVCFilters.get(ii);
    nxtFlt.outputHiddenInputs(out);
  }
  nxtFlt = null;
}
//_____________________________________________________________________

/**
 * Dispose of the InputString references to facilitate garbage collection.
 */
public final void finalize() throws Throwable
{ fInputString = null;
  fFieldInternals = null;
  if (null != fGroupDVCFilters)
  { fGroupDVCFilters.clear();
    fGroupDVCFilters = null;
  }
}

} //end definition of "DiscreteValueGroup" class
