/*
 * Builds the ordered list of discrete value groups for a monitor from an InputString, keeps it
 * normalised, and writes it out either as an editable HTML if / else-if form or as hidden inputs.
 * The first constructor reads the group count, builds one group per index, loads the metric names
 * and default status, and then runs checkDVCGroups. That pass drops blank groups and leaves
 * exactly one blank group at the end for new entry. fNumberOfGroups and fDVCGroupList are shared
 * by every method and must stay in step. An object built with the monitor-name constructor needs
 * setInputString before any method that reads fInputString.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Summary
 *
 * This class is used to represent and manage an array of discrete value groups
 * from the validated document and the HTML Output Form.
 *
 */
public final class DiscreteValueSLA implements Serializable
{
	/**
	 * Condition choices passed to every group's HTML output; the operators are written as HTML
	 * entities so they display correctly inside the page.
	 */
	private final String[] kVALUECONDITIONS = { "IGNORE", "=", "&#033;=", "&gt;", "&lt;", "&lt;=", "&gt;=", "between", "outside", "contains", "&#033;contains" };

	/**
	 * Loops index by this count rather than by the list size, so any change to fDVCGroupList must
	 * also update it.
	 */
	private int                 fNumberOfGroups;
	private String[]            fListOfNames;
	private InputString         fInputString;
	private ArrayList           fDVCGroupList;
	private String              fDefaultStatus;

	/**
	 * Initialise all class variables and create the state list for all the discrete value groups.
	 *
	 * @param inputString The original XML document in input string format.
	 * @param monitorName Name of monitor, which is required in creating the list of metric names
	 */
	public DiscreteValueSLA( InputString inputString, String monitorName )
	{
		fInputString    = inputString;
		fNumberOfGroups = fInputString.getDMCGroupCount();
		fDVCGroupList   = new ArrayList();
		
		createGroups();
		
		String entryGroup = monitorName + "_group";
		
		// For a dynamic monitor, all entry group types are passed so the metric name list can
		// cover them; otherwise null is passed.
		if( GUITemplateUtility.containsDynamicMonitor( monitorName ))
			fListOfNames = GUITemplateUtility.getMonitorDVCMetrics( entryGroup, monitorName, fInputString.getAllEntryGroupTypes() ); 
		else
			fListOfNames = GUITemplateUtility.getMonitorDVCMetrics( entryGroup, monitorName, null );
		
		fDefaultStatus = fInputString.getValue( "DefaultDVCStatus" );
		// Must run after createGroups, because it removes and appends entries in fDVCGroupList.
		checkDVCGroups();
	}

	/**
	 * Create a discrete value SLA without an inputstring
	 */
	public DiscreteValueSLA( String monitorName )
	{
		String entryGroup = monitorName + "_group";
		
		fListOfNames = GUITemplateUtility.getMonitorDVCMetrics( entryGroup, monitorName, null );
		fDVCGroupList   = new ArrayList();
	}

	public final void setInputString( InputString inputString )
	{
		fInputString = inputString;
	}

	/**
	 * The "wsh" monitor accepts any names; for other monitors every group must accept them, and
	 * the check stops at the first group that does not. With zero groups the result is true.
	 */
	public final boolean isValidListOfNames( String[] dvcNames )
	{
		if( fInputString.getMonitor().equalsIgnoreCase( "wsh" ))
			return( true );
			
		for(int i = 0; i < fNumberOfGroups; i++)
		{
			DiscreteValueGroup group = (DiscreteValueGroup) fDVCGroupList.get(i);
			
			if( false == group.isValidListOfNames( dvcNames ))
				return( false );
		}
		return( true );
	}

	/**
	 * Set the listOfNames for this set of discrete value groups.
	 *
	 * @param listOfNames List of metric fields associated with a monitor.
	 */
	public final void setListOfNames( String[] listOfNames )
	{
		fListOfNames = listOfNames;
	}

	private void createGroups()
	{
		for( int i = 0; i < fNumberOfGroups; i++ )
		{
			DiscreteValueGroup group = new DiscreteValueGroup( i, fInputString );
			
			fDVCGroupList.add( group );
		}
	}
	
	/**
	 * For example, groups [filled, empty, empty, filled] lose both empty ones, leaving two filled
	 * groups; the last is filled, so a third, blank group with status FAILED is appended, giving a
	 * count of 3. A blank last group is kept as it is, and an empty list stays empty.
	 */
	private void checkDVCGroups()
	{
		boolean lastGroupIsFilled  		   = false;
		
		for(int i = 0; i < fNumberOfGroups; i++)
		{
			DiscreteValueGroup group = (DiscreteValueGroup) fDVCGroupList.get(i);
			boolean groupIsEmpty = group.isEmpty();

			if( true == groupIsEmpty && i != ( fNumberOfGroups-1 ))
			{
				fNumberOfGroups--;
				fDVCGroupList.remove( group );
				updateGroupIndexes( i );
				// Removal shifts the next group into slot i, so i is stepped back to check that
				// slot too.
				i--;
			}
			else if( false == groupIsEmpty && i == (fNumberOfGroups-1) )
			{
				lastGroupIsFilled = true;
			}
		}

		
		if( true == lastGroupIsFilled )
		{
			int newGroupID = getUniqueGroupID();
			
			// The new group takes the next index and an ID one above the highest numeric ID, and
			// gets a single empty filter row to edit.
			DiscreteValueGroup group  = new DiscreteValueGroup( fNumberOfGroups, (new Integer( newGroupID )).toString() );
			group.setDVCGroupStatus( "FAILED" );
			fNumberOfGroups++;
			
			group.addEmptyFilter();
			
			fDVCGroupList.add( group );
		}
	}

	/**
	 * If an ID fails to parse, groupID keeps the previous group's value (0 for the first group),
	 * so it adds nothing new to the maximum. IDs "0", "3", "x" give 4, and an empty list gives 0.
	 */
	private int getUniqueGroupID()
	{
		int groupID    = 0;
		int maxGroupID = -1;

		for(int i = 0; i < fNumberOfGroups; i ++)
		{
			DiscreteValueGroup group = (DiscreteValueGroup) fDVCGroupList.get(i);
			try
			{
				 groupID  = Integer.parseInt( group.getGroupID() );
			}
			catch( Exception nfe ) {}

			if( groupID > maxGroupID )
				maxGroupID = groupID;
		}
		
		return( maxGroupID + 1 );
	}

	/**
	 * Resets each group's index to its list position from start_index onward; needed after a
	 * removal so the indexes stay contiguous.
	 */
	public final void updateGroupIndexes( int start_index )
	{
		for(int i = start_index; i < fNumberOfGroups; i ++)
		{
			DiscreteValueGroup group = (DiscreteValueGroup) fDVCGroupList.get(i);
			
			group.setIndex( i );
		}
	}

	
	public final void setDefaultStatus( String defaultStatus )
	{
		fDefaultStatus = defaultStatus;
	}
	
	public final String getDefaultStatus()
	{
		return( fDefaultStatus );
	}

	/**
	 * Adopts the caller's list object itself, so the blank-group pass in checkDVCGroups also
	 * changes that list.
	 */
	public final void setDVCGroups( final ArrayList dvcGroupList )
	{
		fDVCGroupList   = dvcGroupList;
		fNumberOfGroups = fDVCGroupList.size();
		checkDVCGroups();
	}
	
	public final ArrayList getDiscreteValueGroups()
	{
		// Returns the live list, so changes made through it bypass fNumberOfGroups.
		return( fDVCGroupList );
	}

	/**
	 * Output the current set of discrete value groups into HTML for GUI.
	 */
	public final void outputHtml()
	{
		outputHtml( null );
	}
	
	public final void outputHtml( String[] aGroupMetrics )
	{
		final String[] statuses = new String[] { "FAILED", "MARGINAL", "GOOD" };
		String[] defaultStatus = UtilityStringFunction.PutFirstInStringArray( statuses, fDefaultStatus );

		UtilityGenerateHtml.TableStart( 90, fInputString );
		UtilityGenerateHtml.imageBar( 1, fInputString );
		UtilityGenerateHtml.TableEnd( fInputString );
		UtilityGenerateHtml.AnchorStart( "DiscreteValue", fInputString );

		UtilityGenerateHtml.TableStart( 90, fInputString );
		UtilityGenerateHtml.TableRowStart( fInputString );
		UtilityGenerateHtml.TableCell( "left", "<b>Service&nbsp;Level&nbsp;Classification&nbsp;per&nbsp;Test:</b>", 4, 1, fInputString );
		UtilityGenerateHtml.TableRowEnd( fInputString ); UtilityGenerateHtml.BlankLine( fInputString );
		UtilityGenerateHtml.TableEnd( fInputString );

		UtilityGenerateHtml.TableStart( 60, fInputString );
		
		// The reload script is left out for "snmp" monitors; when aGroupMetrics is given, it is
		// passed on to the script as well.
		if( false == fInputString.getMonitor().equalsIgnoreCase( "snmp" ))
		{
			UtilityGenerateHtml.JSStart( fInputString );
			if( aGroupMetrics != null )
				UtilityGenerateHtml.JSReloadPage( "MainForm", fInputString, fInputString.getAllEntryGroupTypes(), aGroupMetrics );
			else
				UtilityGenerateHtml.JSReloadPage( "MainForm", fInputString, fInputString.getAllEntryGroupTypes() );
			UtilityGenerateHtml.JSEnd( fInputString );
		}

		DiscreteValueGroup group = null;
		
		for(int i = 0; i < fNumberOfGroups; i++)
		{
			group = (DiscreteValueGroup) fDVCGroupList.get(i);
			
			// The first group is labelled "If (" and the rest "else if (", so the groups read as
			// an ordered chain that ends in the "else status" row below.
			if( 0 == i )
				group.outputGroupHtml( kVALUECONDITIONS, fListOfNames, fInputString, "If&nbsp;(" );
			else
				group.outputGroupHtml( kVALUECONDITIONS, fListOfNames, fInputString, "else&nbsp;if&nbsp;(" );
		}
		
		// Records the rendered group count, including any blank trailing group, in the form.
		UtilityGenerateHtml.HiddenInput( "DMCGroupCount", (new Integer( fNumberOfGroups )).toString(), fInputString );

		UtilityGenerateHtml.TableRowStart( fInputString );
		UtilityGenerateHtml.TableCell( "left", "else&nbsp;status&nbsp;", 1, 1,  fInputString );
		UtilityGenerateHtml.Select( "DefaultDVCStatus", defaultStatus, fInputString );
		UtilityGenerateHtml.TableRowEnd( fInputString );

		UtilityGenerateHtml.TableEnd( fInputString );

		UtilityGenerateHtml.AnchorEnd( fInputString );
		
		group = null;
	}

	/**
	 * Carries the groups, the default status and the count through a page as hidden fields;
	 * "DefaultDVCStatus" is the same key the constructor reads with getValue.
	 */
	public final void outputHiddenInputs()
	{
		DiscreteValueGroup group = null;
		for( int i = 0; i < fNumberOfGroups; i++)
		{
			group = (DiscreteValueGroup) fDVCGroupList.get(i);
			group.outputHiddenInputs( fInputString );
		}
		group = null;
		
		UtilityGenerateHtml.HiddenInput( "DefaultDVCStatus",  fDefaultStatus,  fInputString );
		UtilityGenerateHtml.HiddenInput( "DMCGroupCount", (new Integer( fNumberOfGroups )).toString(), fInputString );
	}

	/**
	 * Prints each element to standard output with its index; a null array prints nothing.
	 */
	public final void DumpList( String[] list )
	{
		if( list == null )
			return;

		for(int i = 0; i < list.length; i++)
			System.out.println( " Element["+i+"] = "+list[ i ]);
	}
}
