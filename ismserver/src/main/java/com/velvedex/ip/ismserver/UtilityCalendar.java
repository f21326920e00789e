/*
 * Static date and time helpers: formatting epoch seconds into display and log strings, building
 * zero-padded date keys and file names, and Gregorian arithmetic on month, quarter and year
 * lengths. Month numbers passed in are 1-based (1 = January), whereas the Calendar.MONTH values
 * read internally are 0-based. Day-of-week numbers are 1 = Sunday. Several methods shift times by
 * Monitor's time-zone offsets, which are in seconds, since the code multiplies them by 1000 before
 * adding them to milliseconds.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class UtilityCalendar implements Serializable
{
	/**
	 * These products are computed in int before being widened to long; the largest, 604,800,000
	 * for a week, still fits in an int.
	 */
	public static final long kMILLISINDAY = 86400 * 1000;
	public static final long kMILLISINWEEK = 86400 * 1000 * 7;
	public static final long kMILLISINHOUR = 60 * 60 * 1000;
	
	public static final int kSECONDSINDAY = 86400;
	public static final int kSECONDSINWEEK = 86400 * 7;
	public static final int kSECONDSIN3HOURS = 60 * 60 * 3;
	public static final int kSECONDSINHOUR = 60 * 60;
	public static final int kSECONDSINHALFHOUR = 60 * 30;
	public static final int kSECONDSINQUARTERHOUR = 60 * 15; 
	
	private static final String[] kDAYS = {	"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday" };
	private static final String[] kSHORTDAYS = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
	private static final String[] kMONTHS = {	"January","February","March","April","May","June","July",
												"August","September","October","November","December" };
	private static final int[] kDAYSINMONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	
	/**
	 * secs is epoch seconds, formatted in the JVM default zone as short weekday, full month name,
	 * unpadded day of month, zero-padded HH:mm:ss, then the year.
	 */
	public static String FormatDate( final long secs )
	{
		final GregorianCalendar calendar = new GregorianCalendar( TimeZone.getDefault() );
		calendar.setTime( new Date( secs * 1000 ) );
		
		String hour = null;
		String min = null;
		String sec = null;
		
		String day = null;
		String month = null;
		
		final int dayofweek = calendar.get( Calendar.DAY_OF_WEEK );
		// Calendar.DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes kSHORTDAYS.
		day = UtilityCalendar.kSHORTDAYS[dayofweek - 1];
		String digit = new Integer( calendar.get( Calendar.DAY_OF_MONTH ) ).toString();
		month = UtilityCalendar.kMONTHS[calendar.get( Calendar.MONTH )];
		hour = UtilityCalendar.AddZeroToDigit( calendar.get( Calendar.HOUR_OF_DAY ) );
		min = UtilityCalendar.AddZeroToDigit( calendar.get( Calendar.MINUTE ) );
		sec = UtilityCalendar.AddZeroToDigit( calendar.get( Calendar.SECOND ) );
		
		final String year = new Integer( calendar.get( Calendar.YEAR ) ).toString();
		
		return day + " " + month + " " + digit + " " + hour + ":" + min + ":" + sec + " " + year;
	}
	public static String GetLocalTimeString()
	{
		// The local offset is added to the current UTC milliseconds, and FormatDate then formats
		// in the JVM default zone, so both shifts apply to the result.
		final long utc = UtilityCalendar.GetUTCTime() + ( Monitor.GetLocalTZOffset() * 1000 );
		return UtilityCalendar.FormatDate( utc / 1000 );
	}
	public static long GetUTCTime()
	{
		return System.currentTimeMillis();
	}
	/**
	 * Shifts secs by the local offset before formatting, giving day/Month/year:HH:mm:ss with a
	 * zero-padded day and the full month name.
	 */
	public static String ToCLFFormat( final long secs )
	{
		final GregorianCalendar cal = new GregorianCalendar(TimeZone.getDefault());
		cal.setTime(new Date((secs+Monitor.GetLocalTZOffset())*1000));
		String day = UtilityCalendar.AddZeroToDigit(cal.get(Calendar.DAY_OF_MONTH));
		String hour = UtilityCalendar.AddZeroToDigit(cal.get(Calendar.HOUR_OF_DAY));
		String min = UtilityCalendar.AddZeroToDigit(cal.get(Calendar.MINUTE));
		String sec = UtilityCalendar.AddZeroToDigit(cal.get(Calendar.SECOND));
		return day+"/"+UtilityCalendar.kMONTHS[cal.get(Calendar.MONTH)]+"/"+cal.get(Calendar.YEAR)+":"+hour+":"+min+":"+sec;
	}
	/**
	 * Pads only single-character results: 7 gives "07" and 12 stays "12", while -5 stays "-5"
	 * because it is already two characters.
	 */
	public static String AddZeroToDigit( final int a )
	{		
		String string = new Integer( a ).toString();
		if ( 1 == string.length() )
			string = "0" + string;
		return string;
	}
	public static String GetCurrentYear()
	{
		final GregorianCalendar calendar = new GregorianCalendar( TimeZone.getDefault() );
		return new Integer( calendar.get( Calendar.YEAR ) ).toString();
	}
	public static int GetYearLength( final int year )
	{
		int yearlength = 365;
		if ( true == UtilityCalendar.IsLeapYear( year ) )
			yearlength = 366;

		return yearlength;
	}
	/**
	 * Produces year plus zero-padded month and day plus ".xml"; for example, year Y, month 3 and
	 * day 7 give Y + "0307.xml".
	 */
	public static String BuildFileName( final int year, final int month, final int day )
	{
		String filename = new Integer( year ).toString();
				
		String temp = UtilityCalendar.AddZeroToDigit( month );
		filename = filename + temp;
		temp = UtilityCalendar.AddZeroToDigit( day );
		filename = filename + temp;
		filename = filename + ".xml";
		
		return filename;
	}
	/**
	 * Accepts 1..7 counting from Sunday; any other value returns "".
	 */
	public static String GetDay( final int day_ )
	{
		String fDAY = "";
		if ( ( day_ > 0 ) && ( day_ < 8 ) )
			fDAY = UtilityCalendar.kDAYS[day_ - 1];
		return fDAY;
	}
	public static String GetMonth( final int month )
	{
		String fMONTH = "";
		if ( ( month > 0 ) && ( month < 13 ) )
			fMONTH = UtilityCalendar.kMONTHS[month - 1];
		return fMONTH;	
	}
	/**
	 * Counts the days before the first of the given month, adding the leap day after February.
	 * Month 1 gives 0; month 3 gives 59, or 60 in a leap year.
	 */
	public static int GetStartOfMonth( final int month, final int year )
	{
		int day = 0;
		for ( int a = 1; a < month; a++ )
		{
			day = day + UtilityCalendar.kDAYSINMONTH[a - 1];
			if ( ( 2 == a ) && ( true == UtilityCalendar.IsLeapYear( year ) ) )
				day++;
		}
		return day;
	}
	/**
	 * A year is leap when divisible by 4, except centuries not divisible by 400: 1900 is not leap,
	 * while 2000 is.
	 */
	public static boolean IsLeapYear( final int year )
	{
		boolean isleap = false;
		if ( year % 4 == 0 )
        {
			isleap = true;
			if ( ( year % 100 == 0 ) && ( year % 400 != 0 ) )
			{
		    	isleap = false;
			}
        }
		else
	    	isleap = false;

		return isleap;
	}
	/**
	 * month must be 1..12, since it indexes kDAYSINMONTH directly.
	 */
	public static int GetDaysInMonth( final int month, final int year )
	{
		int daysinmonth = UtilityCalendar.kDAYSINMONTH[month - 1];
		if ( ( 2 == month ) && ( UtilityCalendar.IsLeapYear( year ) ) )
			++daysinmonth;
		return daysinmonth;
	}
	public static int GetSecondsInMonth( final int month, final int year )
	{
		// Despite the variable's name, this holds seconds; for example, 31 days give 2,678,400.
		int daysinmonth = UtilityCalendar.kDAYSINMONTH[month - 1] * UtilityCalendar.kSECONDSINDAY;
		if ( ( 2 == month ) && ( UtilityCalendar.IsLeapYear( year ) ) )
			daysinmonth += UtilityCalendar.kSECONDSINDAY;
		return daysinmonth;
	}
	/**
	 * Sums the previous, current and next month, wrapping across year ends. Month 1 of year Y
	 * counts December of Y-1 plus January and February of Y: 31+31+28 = 90, or 91 in a leap year.
	 */
	public static int GetDaysInQuarter ( final int month, final int year )
	{
		int daysinquarter = 0;
		// add previous month
		if ( 1 == month )
			daysinquarter +=  UtilityCalendar.GetDaysInMonth( 12, year - 1 );
		else
			daysinquarter += UtilityCalendar.GetDaysInMonth( month - 1, year );
		// add this month
		daysinquarter += UtilityCalendar.GetDaysInMonth( month, year );
		// add next month
		if ( 12 == month )
			daysinquarter += UtilityCalendar.GetDaysInMonth( 1, year + 1 );
		else
			daysinquarter += UtilityCalendar.GetDaysInMonth( month + 1 , year );
			
		return daysinquarter;
	}
	public static int GetDayOfWeek( final GregorianCalendar calendar )
	{
		int day_ = 1;
		
		// Date.toString writes an English weekday abbreviation in the JVM default zone, not the
		// calendar's zone. The result falls back to 1 (Sunday) if no abbreviation matches.
		final String weekday = calendar.getTime().toString().substring( 0, 3 );
		
		for ( int a = 1; a < 8; a++ )
		{

			if ( weekday.equals( UtilityCalendar.kSHORTDAYS[a - 1] ) )
			{
				day_ = a;
				break;
			}
		}
		return day_;
	}
	/**
	 * Moves the calendar's instant forward by the named zone's offset, which is given in seconds.
	 */
	public static void ApplyTZOffset( final GregorianCalendar calendar, final String timezone )
	{
		long time = calendar.getTime().getTime();
		time = time + ( Monitor.GetTZOffset( timezone ) * 1000 );
		calendar.setTime( new Date( time ) );
	}
	/**
	 * Builds a yyyyMMddHH key; for example, month 3, day 7 and hour 9 append "030709" to the year.
	 */
	public static String CreateDateString( final int year, final int month_, final int day, final int hour )
	{
		String hstime = null;
		hstime = new Integer( year ).toString();
		String temp = UtilityCalendar.AddZeroToDigit( month_ );
		hstime = hstime + temp;
		temp = UtilityCalendar.AddZeroToDigit( day );
		hstime = hstime + temp;
		temp = UtilityCalendar.AddZeroToDigit( hour );
		hstime = hstime + temp;
			
		return hstime;
	}
	/**
	 * Mutates the passed calendar to midnight; milliseconds are left as they are but are dropped
	 * by the division by 1000. It returns the epoch seconds of the preceding Sunday midnight; for
	 * example, a Wednesday (4) subtracts 3 days.
	 */
	public static long GetStartOfWeek( final GregorianCalendar calendar )
	{
		calendar.set( Calendar.HOUR_OF_DAY, 0 );
		calendar.set( Calendar.MINUTE, 0 );
		calendar.set( Calendar.SECOND, 0 );
		final int dayofweek = UtilityCalendar.GetDayOfWeek( calendar );

		return ( calendar.getTime().getTime() / 1000 ) - ( ( dayofweek - 1 ) * UtilityCalendar.kSECONDSINDAY );
	}
	/**
	 * The result is 1-based: month 1, day 1 gives 1, and month 3, day 1 gives 61 in a leap year.
	 */
	public static int GetDayOfYear( final int year, final int month, final int day )
	{
		return UtilityCalendar.GetStartOfMonth( month, year ) + day;
	}
}
