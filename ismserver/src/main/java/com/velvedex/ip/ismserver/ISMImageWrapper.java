/*
 * Renders one report page for the current ISMParameters as HTML into the shared InputString, and
 * adds image-map areas that turn parts of the graph into links. generateHTML picks the page title,
 * gets the drop-down lists from ISMData, settles the report view, and then writes the sections in
 * a fixed order: page start, JS, check options, header, graph image, footer, image map and page
 * end. The helper methods change the shared parameters for a while to build each link. They put
 * the original values back and call refreshDate, so later output still sees the request as it came
 * in.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class ISMImageWrapper implements Serializable
{
	/**
	 * Output target; every UtilityGenerateHtml, header and footer call in this class writes into
	 * it.
	 */
	private final InputString fInputString;
	/**
	 * Request state shared with the header, footer and ISMData; the link-building helpers change
	 * its fields and put them back.
	 */
	private final ISMParameters fISMParameters;
	
	public ISMImageWrapper(InputString aInputString, ISMParameters aISMParameters)
	{
		fISMParameters= aISMParameters;
		fInputString= aInputString;
	}
	
	/**
	 * Emits the whole page; sections appear in the order of the calls, so moving a call reorders
	 * the HTML.
	 */
	public final void generateHTML()
	{
		ISMFooter tmpFooter= new ISMFooter(fInputString, fISMParameters); // Footer Generator
		ISMHeader tmpHeader= new ISMHeader(fInputString, fISMParameters); // Header Generator
		
		String       tmpTitle   = null;
		String       tmpInfTitle= null;
		ISMImage     tmpImage   = null;
		// The comparative-group title is used only when a group is set and it differs from the
		// datalog directory; otherwise the profile is named.
		if((null != fISMParameters.getComparativeGroup()) && (false == fISMParameters.getComparativeGroup().equals(fISMParameters.getDatalogDirectory())))
		{
			tmpInfTitle= " for comparative group " + fISMParameters.getComparativeGroup() + " location "+ Monitor.GetServerName();
		}
		else
		{
			tmpInfTitle= " for profile " + fISMParameters.getProfile() + " location " + Monitor.GetServerName();
		}
		
		
		ISMData tmpUtil = new ISMData(fISMParameters, fInputString);
		tmpUtil.setDropDownLists();
		String dropDownValueList[] = tmpUtil.getDropDownValueList();
		// Stores the values-in-MM count as a decimal string on the parameters, so code that reads
		// it later in this render sees it.
		fISMParameters.setMMValuesCount(new Integer(tmpUtil.getValuesInMM()).toString());
		
		
		String dropDownViewList[]  = tmpUtil.getDropDownViewList();
		
		//Add the Information Display View (which will be the currenetly selected one) to the
		//current set of options
		if(null != dropDownValueList && null != dropDownViewList)
		{
			// Runs before the switch because it may change the report view, for example from 3 to
			// 2; the switch below then renders the changed view.
			dropDownViewList = checkValueAndView(dropDownViewList, tmpUtil.getDataView());
			// The current view's name is appended after the check, so it is the possibly corrected
			// view.
			dropDownViewList = UtilityStringFunction.AddStringToArray(dropDownViewList, fISMParameters.getReportViewString());
		}
		
		// Each case differs in the title, the link label and the extra map areas; the layout order
		// is otherwise the same.
		switch(fISMParameters.getReportView())
		{
			case 0:
				tmpTitle   = "Netcool/ISM Bar Graph view" + tmpInfTitle;
				tmpImage   = null;
				if(fISMParameters.getPrintable())
				{
					UtilityGenerateHtml.PageStartPrint(tmpTitle, 0, fInputString);
				}
				else
				{
					UtilityGenerateHtml.PageStart(tmpTitle, 0, fInputString, false);
				}
				UtilityGenerateHtml.JSStart(fInputString);
				UtilityGenerateHtml.JSPopup(fInputString);
				UtilityGenerateHtml.JSEnd(fInputString);
				generateCheckOptions(tmpUtil);
				tmpHeader.generateHTML();
				// The graph link is built while the view is 3, and the view is then set to 2 so
				// that the footer and map links built afterwards carry view 2.
				fISMParameters.setView(3);
				UtilityGenerateHtml.ImageMapFromLink(
					fISMParameters.buildReportShortLink(),
					"Bar Graph View",
					"MAP1",
					fInputString);
				fISMParameters.setView(2);
				tmpFooter.generateValuesHTML(dropDownValueList, dropDownViewList);
				UtilityGenerateHtml.ImageMapStart("MAP1", fInputString);
				imageMap();
				UtilityGenerateHtml.ImageMapEnd(fInputString); // Imagemap
				UtilityGenerateHtml.PageEnd1(fInputString); // Page End					
				break;
				
			case 1:
				tmpTitle   = "Netcool/ISM Deltas view" + tmpInfTitle;
				tmpImage   = null;
				if(fISMParameters.getPrintable())
				{
					UtilityGenerateHtml.PageStartPrint(tmpTitle, 0, fInputString);
				}
				else
				{
					UtilityGenerateHtml.PageStart(tmpTitle, 0, fInputString, false);
				}
				UtilityGenerateHtml.JSStart(fInputString);
				UtilityGenerateHtml.JSPopup(fInputString);
				UtilityGenerateHtml.JSEnd(fInputString);
				generateCheckOptions(tmpUtil);
				tmpHeader.generateHTML();

				fISMParameters.setView(3);
				UtilityGenerateHtml.ImageMapFromLink(
					fISMParameters.buildReportShortLink(),
					"Deltas View",
					"MAP1",
					fInputString);
				fISMParameters.setView(2);
				tmpFooter.generateValuesHTML(dropDownValueList, dropDownViewList);	
				UtilityGenerateHtml.ImageMapStart("MAP1", fInputString);
				imageMap();
				UtilityGenerateHtml.ImageMapEnd(fInputString); // Imagemap
				UtilityGenerateHtml.PageEnd1(fInputString); // Page End					
				break;
				
			case 2:
				tmpTitle   = "Netcool/ISM Line Graph view" + tmpInfTitle;
				tmpImage   = null;
				if(fISMParameters.getPrintable())
				{
					UtilityGenerateHtml.PageStartPrint(tmpTitle, 0, fInputString);
				}
				else
				{
					UtilityGenerateHtml.PageStart(tmpTitle, 0, fInputString, false);
				}
				UtilityGenerateHtml.JSStart(fInputString);
				UtilityGenerateHtml.JSPopup(fInputString);
				UtilityGenerateHtml.JSEnd(fInputString);
				generateCheckOptions(tmpUtil);
				tmpHeader.generateHTML();
				fISMParameters.setView(3);
				UtilityGenerateHtml.ImageMapFromLink(
					fISMParameters.buildReportShortLink(),
						"Line Graph View",
						"MAP1",
						fInputString);
				fISMParameters.setView(2);
				tmpFooter.generateValuesHTML(dropDownValueList, dropDownViewList);
				UtilityGenerateHtml.ImageMapStart("MAP1", fInputString);
				imageMap();
				// Clickable legend boxes are added only for data view 0, and the ISMImage is
				// created only to supply their coordinates.
				if(0 == tmpUtil.getDataView())
				{
					tmpImage = new ISMImage(fInputString,
							tmpUtil,
							fISMParameters.getGranular(),
							fISMParameters.getPrintable(), 
							fISMParameters.getBgColour());
					legendImageMap(tmpUtil.getValuesInMM(), tmpImage);
				}
				
				UtilityGenerateHtml.ImageMapEnd(fInputString); // Imagemap
				UtilityGenerateHtml.PageEnd1(fInputString); // Page End						
				break;					
				
			case 3:
				tmpTitle   = "Netcool/ISM Baseline view" + tmpInfTitle;
				tmpImage   = null;
				if(fISMParameters.getPrintable())
				{
					UtilityGenerateHtml.PageStartPrint(tmpTitle, 0, fInputString);
				}
				else
				{
					UtilityGenerateHtml.PageStart(tmpTitle, 0, fInputString, false);
				}
				UtilityGenerateHtml.JSStart(fInputString);
				UtilityGenerateHtml.JSPopup(fInputString);
				UtilityGenerateHtml.JSEnd(fInputString);
				generateCheckOptions(tmpUtil);
				tmpHeader.generateHTML();

				fISMParameters.setView(3);
				UtilityGenerateHtml.ImageMapFromLink(
					fISMParameters.buildReportShortLink(),
					"Baseline View",
					"MAP1",
					fInputString);
				fISMParameters.setView(2);
				tmpFooter.generateValuesHTML(dropDownValueList, dropDownViewList);
				UtilityGenerateHtml.ImageMapStart("MAP1", fInputString);
				imageMap();
				UtilityGenerateHtml.ImageMapEnd(fInputString); // Imagemap
				UtilityGenerateHtml.PageEnd1(fInputString); // Page End						
						
				break;
			case 4:
				tmpTitle   = "Netcool/ISM Statistics view" + tmpInfTitle;
				tmpImage   = null;
				if(fISMParameters.getPrintable())
				{
					UtilityGenerateHtml.PageStartPrint(tmpTitle, 0, fInputString);
				}
				else
				{
					UtilityGenerateHtml.PageStart(tmpTitle, 0, fInputString, false);
				}
				UtilityGenerateHtml.JSStart(fInputString);
				UtilityGenerateHtml.JSPopup(fInputString);
				UtilityGenerateHtml.JSEnd(fInputString);
				generateCheckOptions(tmpUtil);
				tmpHeader.generateHTML();
				fISMParameters.setView(3);
				UtilityGenerateHtml.ImageMapFromLink(
					fISMParameters.buildReportShortLink(),
					"Statistics View",
					"MAP1",
					fInputString);
				fISMParameters.setView(2);
				tmpFooter.generateValuesHTML(dropDownValueList, dropDownViewList);
				UtilityGenerateHtml.ImageMapStart("MAP1", fInputString);
				// The statistics graph sits lower and further left, so its resolution boxes are
				// shifted by -10 in x and 60 in y before scaling.
				imageMap(-10,60);
				UtilityGenerateHtml.ImageMapEnd(fInputString); // Imagemap
				UtilityGenerateHtml.PageEnd1(fInputString); // Page End						
						
				break;					
			// Unlike cases 0 to 4, this branch writes no JSStart/JSPopup/JSEnd block before the
			// check options.
			default:
				tmpTitle   = "Netcool/ISM Bar Graph view" + tmpInfTitle;
				tmpImage   = null;
				if(fISMParameters.getPrintable())
				{
					UtilityGenerateHtml.PageStartPrint(tmpTitle, 0, fInputString);
				}
				else
				{
					UtilityGenerateHtml.PageStart(tmpTitle, 0, fInputString, false);
				}
				generateCheckOptions(tmpUtil);
				tmpHeader.generateHTML();

				fISMParameters.setView(3);
				UtilityGenerateHtml.ImageMapFromLink(
					fISMParameters.buildReportShortLink(),
					"Bar Graph View",
					"MAP1",
					fInputString);
				fISMParameters.setView(2);
				tmpFooter.generateValuesHTML(dropDownValueList, dropDownViewList);
				UtilityGenerateHtml.ImageMapStart("MAP1", fInputString);
				imageMap();
				UtilityGenerateHtml.ImageMapEnd(fInputString); // Imagemap
				UtilityGenerateHtml.PageEnd1(fInputString); // Page End						
				break;						
		}
	}
	
	// Generate the image map for the graph showing the different
	// resolutions available
	private void imageMap()
	{
		imageMap(0,0);
	}
	
	/**
	 * Adds one map area per sub-period of the current granularity; each area links to that
	 * sub-period at the next finer granularity.
	 */
	private void imageMap(int anXOffSet, int anYOffSet)
	{
		int tmpX;
		int tmpY;
		int tmpWidth 	= 0;
		int tmpHeight = (int) (16.0 * fISMParameters.getScaleFactor()); // Height of the area
		int tmpCount  = 0;
		float tmpStepCount = 0.0f; // Number of pixels between points

		int tmpStartDay;
		int tmpStartYear;
		int tmpStartMonth;
		int tmpStartHour;
		int tmpTableWidth = 700;

		int tmpGranular = 0; // Get the current granularity
		String tmpString = null;
		
		//Get the number of boxes needed.
		tmpGranular = fISMParameters.getGranular();
		// Box count per granularity; case 1 shows the previous, current and next month, and case 5
		// gives six boxes across three hours.
		switch(tmpGranular)
		{
			case 0:
				tmpCount    = 12; // year
				break;
				
			case 1:
				tmpCount    = 3; // month
				break;
				
			case 2:
				tmpCount    = UtilityCalendar.GetDaysInMonth(fISMParameters.getMonth(), fISMParameters.getYear()); // days
				break;
				
			case 3:
				tmpCount    = 7; // 7 days  
				break;
				
			case 4:
				tmpCount    = 24; // hours 
				break;					
			
			case 5:
				tmpCount    = 6; // 10 minutes
				break;
				
			// Any other granularity adds no areas; the parameters have not been changed yet, so
			// nothing needs restoring.
			default:
				return;
				
		}
		
		// Store the day and month and year so that we can restore it after we
		// are finished generating the links
		tmpStartDay   = fISMParameters.getDay();
		tmpStartYear  = fISMParameters.getYear();
		tmpStartMonth = fISMParameters.getMonth();
		tmpStartHour  = fISMParameters.getHour();
		
		// Boxes start 60 scaled pixels in from the left and 257 down; with scale 1.0 and no offset
		// that is x=60, y=257.
		tmpX = (int) ((anXOffSet+60) * fISMParameters.getScaleFactor()); // Starting co-ordinate for the first box
		tmpY = (int) ((anYOffSet+257) * fISMParameters.getScaleFactor()); // Y co-ordinate of the boxes
		
		// The 700-pixel width is split evenly; e.g. 24 hourly boxes at scale 1.0 give 29.17, so
		// box 1 spans x 89 to 118 after truncation.
		tmpStepCount = (float) (tmpTableWidth / (tmpCount + 0.0f) * fISMParameters.getScaleFactor());
		
		GregorianCalendar tmpCal = null;
		long              tmpSec = 0L;
		for(int i=0; i<tmpCount; i++)
		{
			// Sets the date fields for box i and drops the granularity one level; the link is
			// built from these values below.
			switch(tmpGranular)
			{
				case 0:
					fISMParameters.setMonth(i+1);
					fISMParameters.setGranular(2);			
					break;

				case 1:
					// Box 0 is the month before the start month, box 1 the start month and box 2
					// the month after; January and December roll the year back or forward.
					if(0 == i)
					{
						if(1 == tmpStartMonth)
						{
							fISMParameters.setMonth(12);
							fISMParameters.setYear(tmpStartYear-1);
						}
						else
							fISMParameters.setMonth(tmpStartMonth-1);
					}
					else if(1 == i)
					{
						fISMParameters.setMonth(tmpStartMonth);
						fISMParameters.setYear(tmpStartYear);
					}
					else if(2 == i )
					{
						if(12 == tmpStartMonth)
						{
							fISMParameters.setMonth(1);
							fISMParameters.setYear(tmpStartYear+1);
						}
						else
							fISMParameters.setMonth(tmpStartMonth+1);
					}
					
					int tmpMonth = fISMParameters.getMonth();
					int tmpYear = fISMParameters.getYear();
					
					// Clamps the day to the target month; a start of 31 March gives day 30 for the
					// April box.
					if(tmpStartDay > UtilityCalendar.GetDaysInMonth(tmpMonth, tmpYear))
						fISMParameters.setDay(UtilityCalendar.GetDaysInMonth(tmpMonth, tmpYear));
					else
						fISMParameters.setDay(tmpStartDay);
					
					fISMParameters.setGranular(2);			
			
					break;
				case 2:
					// Day box i links to day i+1 of the month, shown at granularity 3.
					fISMParameters.setDay(i+1);
					fISMParameters.setGranular(3);			
			
					break;
					
				case 3:
					if(null == tmpCal)
					{
						tmpCal = new GregorianCalendar(TimeZone.getDefault());
						tmpCal.set(Calendar.YEAR, tmpStartYear);
						tmpCal.set(Calendar.MONTH, tmpStartMonth-1);
						tmpCal.set(Calendar.DAY_OF_MONTH, tmpStartDay);
					
						tmpCal.set(Calendar.HOUR_OF_DAY, 0);
						tmpCal.set(Calendar.MINUTE, 0);
						tmpCal.set(Calendar.SECOND, 0);
						
						tmpSec = UtilityCalendar.GetStartOfWeek(tmpCal);
						// Moves the week start forward one day when the configured first day is
						// "Mon", and back a week for a Sunday, which ends a Monday week.
						if(Monitor.GetStartingDay().equals("Mon"))
						{
							tmpSec += 86400L;
							if(1 == UtilityCalendar.GetDayOfWeek(tmpCal))
								tmpSec -= UtilityCalendar.kSECONDSINWEEK;
						}
							
					}

					// The week start in seconds plus i days gives box i's date, so a week that
					// crosses a month or year boundary gets correct day, month and year fields.
					tmpCal.setTime(new Date(tmpSec * 1000L + (i * 86400000L)));
				
					fISMParameters.setDay(tmpCal.get(Calendar.DAY_OF_MONTH));
					fISMParameters.setMonth(tmpCal.get(Calendar.MONTH) + 1);
					fISMParameters.setYear(tmpCal.get(Calendar.YEAR));	
					
					fISMParameters.setGranular(4);			
			
					break;


				case 4:
					fISMParameters.setHour(i);
					fISMParameters.setGranular(5);			
					break;
					
				case 5:
					// Boxes 0-1 link to the previous hour, 2-3 to the start hour and 4-5 to the
					// next hour; hour 0 and hour 23 are held in place instead of wrapping.
					if(i < 2)
					{
						if(0 == tmpStartHour)
							fISMParameters.setHour(tmpStartHour);
						else
							fISMParameters.setHour(tmpStartHour - 1);
					}
					else if(i < 4)
						fISMParameters.setHour(tmpStartHour);
					else if(i < 6)
					{	
						if(23 == tmpStartHour)
							fISMParameters.setHour(tmpStartHour);
						else
							fISMParameters.setHour(tmpStartHour + 1);
					}
					
					fISMParameters.setGranular(6);			

			}
			
			// Must run after the fields change and before buildShortLink, so the link reflects the
			// new date.
			fISMParameters.refreshDate();
			
			tmpWidth = (int)(tmpX + i*tmpStepCount);
		
			tmpString = fISMParameters.buildShortLink();
			
			UtilityGenerateHtml.ImageMapArea(
				tmpWidth,
				tmpY,
				(int)(tmpX + (i+1)*tmpStepCount),
				tmpY+tmpHeight,
				tmpString,
				fInputString);				
		}

		// Restores every field the loop may have changed, then refreshes the date so the footer
		// and the rest of the page use the requested period.
		fISMParameters.setGranular(tmpGranular);
		fISMParameters.setYear(tmpStartYear);
		fISMParameters.setMonth(tmpStartMonth);
		fISMParameters.setDay(tmpStartDay);
		fISMParameters.setHour(tmpStartHour);	
		
		fISMParameters.refreshDate();
	}
	
	/* 
	 * Generate the mapping of the x,y coordinates to the link for mousing over any
	 * of the legends items.
	 *
	 */
	
	private void legendImageMap(int anInstanceCount, ISMImage anImageUtil)
	{
		int tmpLegendX    = 0;
		int tmpLegendY    = 0;
		int tmpBoxSize    = 0;
		int tmpCurrentBox = 0;
    	
    String tmpString       = null;
    
    tmpBoxSize    = (int) (10.0 * fISMParameters.getScaleFactor()); // Size of the legend box near the image
    // The selected box is read once and restored at the end, because each iteration overwrites it
    // to build its link.
    tmpCurrentBox = fISMParameters.getSelectedLegendBox();       // Box which is currently selected 
    
    for(int i=0; i<anInstanceCount; i++)
    {
    	// Clicking the selected legend box produces a link with selection -1, which clears the
    	// selection; any other box selects itself.
    	if(i == tmpCurrentBox)
			fISMParameters.setSelectedLegendBox(-1);
    	else
    		fISMParameters.setSelectedLegendBox(i);
    	
    	tmpString = fISMParameters.buildShortLink();
    	
    	// ISMImage supplies each box's position; the area is a square with sides of 10 scaled
    	// pixels, starting at that point.
    	tmpLegendX = anImageUtil.getXCoordOfLegendBox(i);
    	tmpLegendY = anImageUtil.getYCoordOfLegendBox(i);
    	
    	UtilityGenerateHtml.ImageMapArea  (
    		tmpLegendX,
    		tmpLegendY,
    		tmpLegendX + tmpBoxSize,
    		tmpLegendY + tmpBoxSize,
    		tmpString,
    		fInputString);
    }

    fISMParameters.setSelectedLegendBox(tmpCurrentBox);	
	}
	
	/**
	 * Removes view names that the current granularity or data view cannot show and forces the
	 * report view to one that remains; returns the filtered list.
	 */
	private String[] checkValueAndView(String anInputView[], int aDataView)
	{
		String tmpInputView[] = anInputView;
		
		// For granularities 0, 1 and 2 the baseline view is removed, and a request for view 3
		// falls back to view 2.
		if(
			(1 == fISMParameters.getGranular()) 
			|| (0 == fISMParameters.getGranular()) 
			|| (2 == fISMParameters.getGranular())
		)
		{
			tmpInputView = UtilityStringFunction.RemoveStringFromArray(tmpInputView, "Baseline");
			if(3 == fISMParameters.getReportView())
				fISMParameters.setReportView(2);
		}

		// When data view is 0 and view 3 or 1 is requested, Delta and Baseline are both removed,
		// the view becomes 2 and the method returns early, skipping the fallback below.
		if(
			(0 == aDataView)
			&& (
				(fISMParameters.getReportView() == 3) || 
				(fISMParameters.getReportView() == 1)
			)
		)
		{
			tmpInputView = UtilityStringFunction.RemoveStringFromArray(tmpInputView, "Delta");
			tmpInputView = UtilityStringFunction.RemoveStringFromArray(tmpInputView, "Baseline");
			
			fISMParameters.setReportView(2);
			return tmpInputView;
		}
		
		
		// If the current view's name is not in the remaining list, the first remaining entry
		// becomes the report view; an empty list leaves the view unchanged.
		if(
			(false == UtilityStringFunction.ArrayContainsString(tmpInputView, fISMParameters.getReportViewString()))
			&& (0 < tmpInputView.length)
		)
		{
			// Set to first element
			fISMParameters.setReportView(tmpInputView[0]);
		}
		
		return tmpInputView;		
	}
	
	/**
	 * Writes a script block that gives each display menu its list of allowed options.
	 */
	private void generateCheckOptions(ISMData anISMDataUtil)
	{
		String   tmpSearchKeywords[] = anISMDataUtil.getDisplayMenus();
		ArrayList tmpArrayLists[] = null;
		
		// With no display menus, no script block is written at all.
		if(null == tmpSearchKeywords) return;
		
		int       tmpKeyLen  = tmpSearchKeywords.length;
		
		tmpArrayLists = new ArrayList[tmpKeyLen];
		
		for(int i=0; i<tmpKeyLen; i++)
		{
			// Lists are filled by index, so tmpArrayLists[i] holds the options for
			// tmpSearchKeywords[i], and JSCheckOptions receives the two arrays in step.
			tmpArrayLists[i] = UtilityStringFunction.arrayToList(anISMDataUtil.getDropDownViewList(tmpSearchKeywords[i]));
		}
		
		UtilityGenerateHtml.JSStart(fInputString);
		UtilityGenerateHtml.JSCheckOptions(
			tmpSearchKeywords,
			tmpArrayLists,
			fInputString);
		UtilityGenerateHtml.JSEnd(fInputString);		
	}
}
