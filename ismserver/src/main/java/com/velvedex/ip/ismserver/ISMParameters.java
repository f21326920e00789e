/*
 * Parses one report request's named parameters into typed fields, putting a default or fallback in
 * place of each absent or invalid value, then lets callers change them and write them back out as
 * a link or as hidden form inputs. The constructor reads every value from the given InputString in
 * a fixed order, and the time-zone setting must be read before the date because the date step
 * converts between the chosen zone and GMT. The date is held three ways: as year, month, day and
 * hour integers, as a display string, and as a GMT string. The public date setters change only the
 * part they name until refreshDate is called. Link building stores the escape flag and action in
 * fields that persist across calls.
 */
package com.velvedex.ip.ismserver;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Several values are stored as the strings that buildLink and the hidden-input writers emit, and
 * are parsed only when a getter asks for them, as with zoom and the six percentages. Granularity
 * and printable keep both a parsed form and a string form, and their setters keep the two in step.
 */
public final class ISMParameters
    implements Serializable
{

    /**
     * Source of every request value, read only by the private setters that the constructor runs.
     */
    private final InputString fInputString;
    private String fProfile;
    private String fMonitor;
    private String fDatalogDirectory;
    /**
     * Granularity code from 0 (year) through 6 (hour), with 2 (month) as the default;
     * fGranularString holds the matching name.
     */
    private int fGranular;
    private String fGranularString;
    private String fTZUse;
    private String fZoom;
    private String fSnapTo;
    /**
     * View code 0 to 3 for CalendarView, ListView, ImageWrapper and Image; getViewString maps it
     * back and treats any other number as CalendarView.
     */
    private int fView;
    /**
     * Report view code 0 to 4 for Bar, Delta, Line, Baseline and Statistics, mapped back by
     * getReportViewString.
     */
    private int fReportView;
    private String fBgColour;
    /**
     * Set to -1 when the request gives no usable legend box number.
     */
    private int fSelectedLegendBox;
    private String fMMValuesCount;
    private String fComparativeGroup;
    private boolean fPrintable;
    private String fPrintableString;
    private String fFailedPercentFailed;
    private String fMarginalPercentFailed;
    private String fGoodPercentFailed;
    private String fFailedPercentMarginal;
    private String fMarginalPercentMarginal;
    private String fGoodPercentMarginal;
    /**
     * The string written under Date to links and hidden inputs, while fDate is rebuilt from the
     * year, month, day and hour fields after the zone shift.
     */
    private String fGMTDate;
    private String fDate;
    /**
     * Calendar parts of the display date; fMonth is 1-based, unlike Calendar's 0-based month,
     * hence the +1 and -1 wherever these cross a GregorianCalendar.
     */
    private int fYear;
    private int fMonth;
    private int fDay;
    private int fHour;
    private String fLocation;
    private String fPort;
    private String fServer;
    private String fValue;
    private String fMeasurand;
    private String fDescription;
    /**
     * Kept between 0 and 3 inclusive when read from the request, and 1.0 otherwise.
     */
    private double fScaleFactor;
    private String fHighestValue;
    /**
     * Escape flag and action from the latest link build; both persist, so buildLink(boolean)
     * reuses whatever action an earlier call left behind.
     */
    private boolean fEscape;
    private int fAction;

    public ISMParameters(InputString inputstring)
    {
        fInputString = inputstring;
        // All parsing happens here, so the object is fully populated once constructed.
        setParameters();
    }

    /**
     * Order matters where one reader uses another's field: setTZUse must run before setDate, which
     * tests and applies fTZUse, and moving setDate above it would leave fTZUse null when setDate
     * reads it.
     */
    private void setParameters()
    {
        setProfile();
        setMonitor();
        setDatalogDirectory();
        setGranular();
        setPrintable();
        setTZUse();
        setZoom();
        setSnapTo();
        setLocation();
        setView();
        setReportView();
        setFailedPercentFailed();
        setMarginalPercentFailed();
        setGoodPercentFailed();
        setFailedPercentMarginal();
        setMarginalPercentMarginal();
        setGoodPercentMarginal();
        setDate();
        setPort();
        setValue();
        setMeasurand();
        setDescription();
        setScaleFactor();
        setServer();
        setSelectedLegendBox();
        setComparativeGroup();
        setMMValuesCount();
        setHighestValue();
        setBgColour();
    }

    /**
     * Absent parameters fall back to fixed defaults here and in the similar readers below, so
     * these particular getters never return null after construction.
     */
    private void setBgColour()
    {
        fBgColour = fInputString.getValue("ReportColour");
        if(null == fBgColour)
            fBgColour = "White";
    }

    private void setProfile()
    {
        fProfile = fInputString.getValue("Profile");
        if(null == fProfile)
            fProfile = "ALL";
    }

    private void setMonitor()
    {
        fMonitor = fInputString.getValue("Monitor");
        if(null == fMonitor)
            fMonitor = "ALL";
    }

    private void setDatalogDirectory()
    {
        fDatalogDirectory = fInputString.getValue("DatalogDirectory");
        // The placeholder ERROR is stored as it is and passed on by buildLink and the hidden
        // inputs like any other directory.
        if(null == fDatalogDirectory)
            fDatalogDirectory = "ERROR";
    }

    /**
     * Maps the name to a code; a missing or unrecognised name becomes month, and the string is
     * reset too so both forms agree, so Granular=fortnight yields 2 and month.
     */
    private void setGranular()
    {
        fGranularString = fInputString.getValue("Granular");
        if(null == fGranularString)
        {
            fGranular = 2;
            fGranularString = "month";
            return;
        }
        if(fGranularString.equals("year"))
            fGranular = 0;
        else
        if(fGranularString.equals("quarter"))
            fGranular = 1;
        else
        if(fGranularString.equals("month"))
            fGranular = 2;
        else
        if(fGranularString.equals("week"))
            fGranular = 3;
        else
        if(fGranularString.equals("day"))
            fGranular = 4;
        else
        if(fGranularString.equals("3hour"))
            fGranular = 5;
        else
        if(fGranularString.equals("hour"))
            fGranular = 6;
        else
        {
            fGranular = 2;
            fGranularString = "month";
        }
    }

    private void setTZUse()
    {
        fTZUse = fInputString.getValue("TZUse");
        if(null == fTZUse)
            fTZUse = "UTC";
    }

    private void setZoom()
    {
        fZoom = fInputString.getValue("Zoom");
        if(null == fZoom)
            fZoom = "1.0";
    }

    private void setSnapTo()
    {
        fSnapTo = fInputString.getValue("SnapTo");
        if(null == fSnapTo)
            fSnapTo = "maximum";
    }

    private void setLocation()
    {
        fLocation = fInputString.getValue("Location");
        if(null == fLocation)
            fLocation = "ALL";
    }

    /**
     * Missing or unknown names fall back to CalendarView, code 0.
     */
    private void setView()
    {
        String view = fInputString.getValue("View");
        if(null == view)
        {
            fView = 0;
            return;
        }
        if(view.equals("CalendarView"))
            fView = 0;
        else
        if(view.equals("ListView"))
            fView = 1;
        else
        if(view.equals("ImageWrapper"))
            fView = 2;
        else
        if(view.equals("Image"))
            fView = 3;
        else
            fView = 0;
    }

    /**
     * A missing value gives Bar; a name matching none of the five leaves fReportView untouched,
     * which during construction is still the field's initial 0, so it also ends as Bar.
     */
    private void setReportView()
    {
        String reportView = fInputString.getValue("ReportView");
        if(null == reportView)
        {
            fReportView = 0;
            return;
        }
        if(reportView.equals("Bar"))
        {
            fReportView = 0;
        } else
        {
            if(reportView.equals("Delta"))
            {
                fReportView = 1;
                return;
            }
            if(reportView.equals("Line"))
            {
                fReportView = 2;
                return;
            }
            if(reportView.equals("Baseline"))
            {
                fReportView = 3;
                return;
            }
            if(reportView.equals("Statistics"))
            {
                fReportView = 4;
                return;
            }
        }
    }

    /**
     * The six percentage readers keep the raw string; the float getters parse it later and fall
     * back to the same defaults, 100 for Failed and Marginal and 0 for Good.
     */
    private void setFailedPercentFailed()
    {
        fFailedPercentFailed = fInputString.getValue("FailedPercentFailed");
        if(null == fFailedPercentFailed)
            fFailedPercentFailed = "100";
    }

    private void setMarginalPercentFailed()
    {
        fMarginalPercentFailed = fInputString.getValue("MarginalPercentFailed");
        if(null == fMarginalPercentFailed)
            fMarginalPercentFailed = "100";
    }

    private void setGoodPercentFailed()
    {
        fGoodPercentFailed = fInputString.getValue("GoodPercentFailed");
        if(null == fGoodPercentFailed)
            fGoodPercentFailed = "0";
    }

    private void setFailedPercentMarginal()
    {
        fFailedPercentMarginal = fInputString.getValue("FailedPercentMarginal");
        if(null == fFailedPercentMarginal)
            fFailedPercentMarginal = "100";
    }

    private void setMarginalPercentMarginal()
    {
        fMarginalPercentMarginal = fInputString.getValue("MarginalPercentMarginal");
        if(null == fMarginalPercentMarginal)
            fMarginalPercentMarginal = "100";
    }

    private void setGoodPercentMarginal()
    {
        fGoodPercentMarginal = fInputString.getValue("GoodPercentMarginal");
        if(null == fGoodPercentMarginal)
            fGoodPercentMarginal = "0";
    }

    private void setValue()
    {
        fValue = fInputString.getValue("Value");
        if(null == fValue)
            fValue = "totalTime";
        // strip a leading "->" marker and what follows it
        int arrowIndex = fValue.indexOf("->");
        // An arrow at index 0 drops three characters and one at index 1 drops four, so the
        // character after the arrow goes too: "-> totalTime" and " -> totalTime" both become
        // totalTime, while an arrow found further along is left in place.
        if(arrowIndex == 0)
            fValue = fValue.substring(3);
        else
        if(arrowIndex == 1)
            fValue = fValue.substring(4);
    }

    private void setMeasurand()
    {
        // The null check tests the unescaped result, so the unknown default applies only when
        // UnescapeSingleQuote returns null.
        fMeasurand = UtilityControlCharacters.UnescapeSingleQuote(fInputString.getValue("Measurand"));
        if(null == fMeasurand)
            fMeasurand = "unknown";
    }

    /**
     * Defaults to an empty string rather than null; getMMValuesCount turns that into 0 because
     * parsing an empty string throws.
     */
    private void setMMValuesCount()
    {
        fMMValuesCount = fInputString.getValue("MMValuesCount");
        if(null == fMMValuesCount)
            fMMValuesCount = "";
    }

    public final void setMMValuesCount(String mmValuesCount)
    {
        fMMValuesCount = mmValuesCount;
    }

    /**
     * Returns 0 when the stored text is null or not an integer; the broad catch also covers the
     * NumberFormatException from the empty default.
     */
    public final int getMMValuesCount()
    {
        if(null == fMMValuesCount)
            return 0;
        else
            try
            {
                return Integer.parseInt(fMMValuesCount);
            }
            catch(Exception exception)
            {
                return 0;
            }
    }

    public final void setMeasurand(String measurand)
    {
        fMeasurand = measurand;
    }

    /**
     * Writes the raw and the unescaped description to standard output on every construction; the
     * empty-string default applies only when the unescaped result is null.
     */
    private void setDescription()
    {
        System.out.println((new StringBuffer()).append("ISMParameters.setDescription-fDescriptionbefore:").append(fInputString.getValue("Description")).toString());
        fDescription = UtilityControlCharacters.UnescapeSingleQuote(fInputString.getValue("Description"));
        if(null == fDescription)
            fDescription = "";
        System.out.println((new StringBuffer()).append("ISMParameters.setDescription-fDescriptionAfter:").append(fDescription).toString());
    }

    public final String getMeasurand()
    {
        return fMeasurand;
    }

    public final String getValue()
    {
        return fValue;
    }

    /**
     * Sets the code directly with no range check; getReportViewString reports any value outside 0
     * to 4 as Statistics.
     */
    public final void setReportView(int reportView)
    {
        fReportView = reportView;
    }

    /**
     * Unlike the private reader, null here selects Statistics (4), and an unknown name explicitly
     * selects Bar (0).
     */
    public final void setReportView(String reportView)
    {
        if(null == reportView)
        {
            fReportView = 4;
            return;
        }
        if(reportView.equals("Bar"))
        {
            fReportView = 0;
        } else
        {
            if(reportView.equals("Delta"))
            {
                fReportView = 1;
                return;
            }
            if(reportView.equals("Line"))
            {
                fReportView = 2;
                return;
            }
            if(reportView.equals("Baseline"))
            {
                fReportView = 3;
                return;
            }
            if(reportView.equals("Statistics"))
            {
                fReportView = 4;
                return;
            }
            fReportView = 0;
        }
    }

    /**
     * The Date parameter is read as four year digits, two month digits, two day digits and then
     * hour digits to the end of the string. Without it, fGMTDate is built from the current clock
     * in the JVM's default zone. In every branch the parts end up in the fTZUse zone and fDate is
     * rebuilt from them with refreshDate(false), which leaves fGMTDate as set here.
     */
    private void setDate()
    {
        fGMTDate = fInputString.getValue("Date");
        if(null == fGMTDate)
        {
            // Field numbers are Calendar constants: 1 is YEAR, 2 is MONTH (0-based, hence +1), 5
            // is DAY_OF_MONTH and 11 is HOUR_OF_DAY.
            GregorianCalendar calendar = new GregorianCalendar(TimeZone.getDefault());
            fGMTDate = UtilityCalendar.CreateDateString(calendar.get(1), calendar.get(2) + 1, calendar.get(5), calendar.get(11));
            // The shift happens after fGMTDate is captured, so the link keeps the unshifted hour
            // while the parts and fDate carry the shifted one.
            UtilityCalendar.ApplyTZOffset(calendar, fTZUse);
            fYear = calendar.get(1);
            fMonth = calendar.get(2) + 1;
            fDay = calendar.get(5);
            fHour = calendar.get(11);
            refreshDate(false);
        } else
        {
            try
            {
                fYear = Integer.parseInt(fGMTDate.substring(0, 4));
                fMonth = Integer.parseInt(fGMTDate.substring(4, 6));
                fDay = Integer.parseInt(fGMTDate.substring(6, 8));
                // A string shorter than eight characters throws StringIndexOutOfBoundsException
                // and non-digits throw NumberFormatException; both are caught below.
                fHour = Integer.parseInt(fGMTDate.substring(8));
                // For GMT or UTC the parsed parts are used as they are; any other zone name goes
                // through a calendar, so GregorianCalendar handles rollover into the next or
                // previous day, month or year.
                if(false == fTZUse.equals("GMT") && false == fTZUse.equals("UTC"))
                {
                    GregorianCalendar calendar = new GregorianCalendar(TimeZone.getDefault());
                    calendar.set(1, fYear);
                    calendar.set(2, fMonth - 1);
                    calendar.set(5, fDay);
                    calendar.set(11, fHour);
                    UtilityCalendar.ApplyTZOffset(calendar, fTZUse);
                    fYear = calendar.get(1);
                    fMonth = calendar.get(2) + 1;
                    fDay = calendar.get(5);
                    fHour = calendar.get(11);
                }
                refreshDate(false);
            }
            catch(NumberFormatException numberformatexception)
            {
                // Logged at level 3, then the parts fall back to the current time in the chosen
                // zone; fGMTDate still holds the string as received, and that string is what links
                // and hidden inputs emit.
                UtilityErrorlog.Add((new StringBuffer()).append("Date parameter passed to ISMreports is invalid :").append(fGMTDate).toString(), numberformatexception, 3);
                GregorianCalendar calendar = new GregorianCalendar(TimeZone.getDefault());
                UtilityCalendar.ApplyTZOffset(calendar, fTZUse);
                fYear = calendar.get(1);
                fMonth = calendar.get(2) + 1;
                fDay = calendar.get(5);
                fHour = calendar.get(11);
                refreshDate(false);
            }
            catch(StringIndexOutOfBoundsException stringindexoutofboundsexception)
            {
                // Same fallback as for a non-numeric date, here for one too short to slice.
                UtilityErrorlog.Add((new StringBuffer()).append("Date parameter passed to ISMreports is invalid :").append(fGMTDate).toString(), stringindexoutofboundsexception, 3);
                GregorianCalendar calendar = new GregorianCalendar(TimeZone.getDefault());
                UtilityCalendar.ApplyTZOffset(calendar, fTZUse);
                fYear = calendar.get(1);
                fMonth = calendar.get(2) + 1;
                fDay = calendar.get(5);
                fHour = calendar.get(11);
                refreshDate(false);
            }
        }
    }

    /**
     * Takes a date already in the fTZUse zone, stores it as the display date and derives fGMTDate
     * from it; the year, month, day and hour fields are not updated.
     */
    public final void setDate(String date)
    {
        fDate = date;
        setGMTDate(fDate);
    }

    // converts a date string in the selected time zone back to GMT
    private void setGMTDate(String date)
    {
        try
        {
            int year = Integer.parseInt(date.substring(0, 4));
            int month = Integer.parseInt(date.substring(4, 6));
            int day = Integer.parseInt(date.substring(6, 8));
            int hour = Integer.parseInt(date.substring(8));
            // For GMT or UTC the string is copied unchanged.
            if(false == fTZUse.equals("GMT") && false == fTZUse.equals("UTC"))
            {
                GregorianCalendar calendar = new GregorianCalendar(TimeZone.getDefault());
                calendar.set(1, year);
                calendar.set(2, month - 1);
                calendar.set(5, day);
                calendar.set(11, hour);
                // Milliseconds for the given fields read in the default zone. Subtracting the
                // zone's offset and reading back in the same default zone shifts the fields by
                // exactly that offset; for example, an offset of 3600 seconds subtracts 3,600,000
                // ms and turns hour 10 into hour 9.
                long localTime = calendar.getTime().getTime();
                long offsetSeconds = Monitor.GetTZOffset(fTZUse);
                long gmtTime = localTime - offsetSeconds * 1000L;
                calendar.setTime(new Date(gmtTime));
                fGMTDate = UtilityCalendar.CreateDateString(calendar.get(1), calendar.get(2) + 1, calendar.get(5), calendar.get(11));
            } else
            {
                fGMTDate = date;
            }
        }
        catch(Exception exception)
        {
            // Any failure, including a short or non-numeric string, is logged and leaves fGMTDate
            // at its previous value.
            UtilityErrorlog.Add("Error setting GMTDate", 3);
        }
    }

    /**
     * With false only the display string is rebuilt, as during construction where fGMTDate is
     * already set; with true, fGMTDate is recomputed from the new display string as well.
     */
    private void refreshDate(boolean updateGMTDate)
    {
        fDate = UtilityCalendar.CreateDateString(fYear, fMonth, fDay, fHour);
        if(true == updateGMTDate)
            setGMTDate(fDate);
    }

    /**
     * Call after setYear, setMonth, setDay or setHour: those setters change only the int fields,
     * and fDate and fGMTDate stay stale until this runs.
     */
    public final void refreshDate()
    {
        refreshDate(true);
    }

    public final void setYear(int year)
    {
        fYear = year;
    }

    public final void setMonth(int month)
    {
        fMonth = month;
    }

    public final void setDay(int day)
    {
        fDay = day;
    }

    public final void setHour(int hour)
    {
        fHour = hour;
    }

    /**
     * A null zone is ignored. The stored dates are not converted again, so fGMTDate follows the
     * new zone only after a later setDate or refreshDate().
     */
    public final void setTZ(String tzUse)
    {
        if(null == tzUse)
        {
            return;
        } else
        {
            fTZUse = tzUse;
            return;
        }
    }

    /**
     * Missing or non-integer values become -1; only the invalid case is logged.
     */
    private void setSelectedLegendBox()
    {
        String value = fInputString.getValue("SelectedLegendBox");
        if(null == value)
        {
            fSelectedLegendBox = -1;
            return;
        }
        try
        {
            fSelectedLegendBox = Integer.parseInt(value);
        }
        catch(NumberFormatException numberformatexception)
        {
            UtilityErrorlog.Add((new StringBuffer()).append("Invalid value for SelectedLegendBox ").append(value).toString(), 3);
            fSelectedLegendBox = -1;
        }
    }

    /**
     * No default: fComparativeGroup stays null when absent, and buildLink and the header and
     * image-footer inputs then omit ComparativeGroupName.
     */
    private void setComparativeGroup()
    {
        fComparativeGroup = fInputString.getValue("ComparativeGroupName");
    }

    public final void setSelectedLegendBox(int selectedLegendBox)
    {
        fSelectedLegendBox = selectedLegendBox;
    }

    public final int getSelectedLegendBox()
    {
        return fSelectedLegendBox;
    }

    /**
     * When absent, the port comes from Monitor.GetPort() as a decimal string.
     */
    private void setPort()
    {
        fPort = fInputString.getValue("Port");
        if(null == fPort)
            fPort = (new Integer(Monitor.GetPort())).toString();
    }

    /**
     * The server name never comes from the request; it is always taken from Monitor, though
     * setServer can replace it afterwards.
     */
    private void setServer()
    {
        fServer = Monitor.GetServerName();
    }

    public final void setPort(String port)
    {
        fPort = port;
    }

    public final void setPort(int port)
    {
        fPort = (new Integer(port)).toString();
    }

    public final void setSnapTo(String snapTo)
    {
        fSnapTo = snapTo;
    }

    public final void setZoom(float zoom)
    {
        fZoom = (new Float(zoom)).toString();
    }

    /**
     * Accepts values from 0 to 3 inclusive; anything outside that range, or anything unparsable,
     * is logged and replaced by 1.0, so 3.5 gives 1.0 while 0 is kept.
     */
    private void setScaleFactor()
    {
        String value = fInputString.getValue("ScaleFactor");
        if(null == value)
        {
            fScaleFactor = 1.0D;
            return;
        }
        try
        {
            fScaleFactor = new Double(value);
            if(fScaleFactor > 3D || fScaleFactor < 0.0D)
            {
                UtilityErrorlog.Add((new StringBuffer()).append("Invalid value passed in for scale factor - ").append(value).toString(), 3);
                fScaleFactor = 1.0D;
            }
        }
        catch(NumberFormatException numberformatexception)
        {
            UtilityErrorlog.Add((new StringBuffer()).append("Invalid value passed in for scale factor - ").append(value).toString(), 3);
            fScaleFactor = 1.0D;
        }
    }

    public final void setScaleFactor(double scaleFactor)
    {
        fScaleFactor = scaleFactor;
    }

    /**
     * Stores the raw string only when it parses to at least 0 and below 1000; missing, empty,
     * out-of-range or unparsable values become an empty string, never null. For example, 999.5 is
     * kept, while 1000 becomes empty and is logged.
     */
    private void setHighestValue()
    {
        String value = fInputString.getValue("HighestValue");
        if(null != value && !value.equals(""))
        {
            try
            {
                Double highest = Double.valueOf(value);
                if(highest < 0.0D || highest >= 1000D)
                {
                    UtilityErrorlog.Add((new StringBuffer()).append("Invalid value passed in for highest Y-axis value - ").append(value).toString(), 3);
                    fHighestValue = "";
                } else
                {
                    fHighestValue = value;
                }
            }
            catch(NumberFormatException numberformatexception)
            {
                UtilityErrorlog.Add((new StringBuffer()).append("Invalid value passed in for highest Y-axis value - ").append(value).toString(), 3);
                fHighestValue = "";
            }
            return;
        } else
        {
            fHighestValue = "";
            return;
        }
    }

    public final void setHighestValue(String highestValue)
    {
        fHighestValue = highestValue;
    }

    public final void setDatalogDirectory(String datalogDirectory)
    {
        fDatalogDirectory = datalogDirectory;
    }

    public final int getView()
    {
        return fView;
    }

    public final String getViewString()
    {
        switch(fView)
        {
        case 0:
            return "CalendarView";

        case 1:
            return "ListView";

        case 2:
            return "ImageWrapper";

        case 3:
            return "Image";
        }
        return "CalendarView";
    }

    public final int getGranular()
    {
        return fGranular;
    }

    public final String getGranularString()
    {
        return fGranularString;
    }

    public final String getProfile()
    {
        return fProfile;
    }

    public final String getMonitor()
    {
        return fMonitor;
    }

    public final String getLocation()
    {
        return fLocation;
    }

    public final String getDate()
    {
        return fDate;
    }

    public final int getYear()
    {
        return fYear;
    }

    public final int getMonth()
    {
        return fMonth;
    }

    public final int getDay()
    {
        return fDay;
    }

    public final int getHour()
    {
        return fHour;
    }

    public final String getDatalogDirectory()
    {
        return fDatalogDirectory;
    }

    /**
     * Parses the stored zoom text on each call and returns 1.0 if it is not a number, so a bad
     * Zoom parameter is still passed on in links but reads as 1.0 here.
     */
    public final float getZoom()
    {
        try
        {
            return (new Float(fZoom)).floatValue();
        }
        catch(NumberFormatException numberformatexception)
        {
            return 1.0F;
        }
    }

    public final String getSnapTo()
    {
        return fSnapTo;
    }

    public final String getTZUse()
    {
        return fTZUse;
    }

    public final int getReportView()
    {
        return fReportView;
    }

    public final String getReportViewString()
    {
        switch(fReportView)
        {
        case 0:
            return "Bar";

        case 1:
            return "Delta";

        case 2:
            return "Line";

        case 3:
            return "Baseline";

        case 4:
            return "Statistics";
        }
        return "Statistics";
    }

    /**
     * Stores any int without a check; the default branch, placed mid-switch, covers 2 and every
     * value outside 0 to 6, so setGranular(9) leaves fGranular at 9 with the name month.
     */
    public final void setGranular(int granular)
    {
        fGranular = granular;
        switch(fGranular)
        {
        case 0:
            fGranularString = "year";
            break;

        case 1:
            fGranularString = "quarter";
            break;

        default:
            fGranularString = "month";
            break;

        case 3:
            fGranularString = "week";
            break;

        case 4:
            fGranularString = "day";
            break;

        case 5:
            fGranularString = "3hour";
            break;

        case 6:
            fGranularString = "hour";
            break;
        }
    }

    public final double getScaleFactor()
    {
        return fScaleFactor;
    }

    /**
     * Uses Double.toString, so a factor of 1 is written as 1.0.
     */
    public final String getScaleFactorString()
    {
        return ( new Double( fScaleFactor ) ).toString();
    }

    public final String getHighestValue()
    {
        return fHighestValue;
    }

    public final String getComparativeGroup()
    {
        return fComparativeGroup;
    }

    public final void setFailedPercentFailed(String failedPercentFailed)
    {
        fFailedPercentFailed = failedPercentFailed;
    }

    public final void setMarginalPercentFailed(String marginalPercentFailed)
    {
        fMarginalPercentFailed = marginalPercentFailed;
    }

    public final void setGoodPercentFailed(String goodPercentFailed)
    {
        fGoodPercentFailed = goodPercentFailed;
    }

    public final void setFailedPercentMarginal(String failedPercentMarginal)
    {
        fFailedPercentMarginal = failedPercentMarginal;
    }

    public final void setMarginalPercentMarginal(String marginalPercentMarginal)
    {
        fMarginalPercentMarginal = marginalPercentMarginal;
    }

    public final void setGoodPercentMarginal(String goodPercentMarginal)
    {
        fGoodPercentMarginal = goodPercentMarginal;
    }

    /**
     * Unlike the constructor's reader, only an arrow at index 1 is stripped, dropping four
     * characters; an arrow at index 0 stays.
     */
    public final void setValue(String value)
    {
        fValue = value;
        if(null == fValue)
            fValue = "totalTime";
        else
        if(fValue.indexOf("->") == 1)
            fValue = fValue.substring(4);
    }

    /**
     * Each percentage getter parses its string on every call and, when the text is not a number,
     * returns the constructor's default, which is 100 here.
     */
    public final float getFailedPercentFailed()
    {
        float f = 0.0F;
        try
        {
            return (new Float(fFailedPercentFailed)).floatValue();
        }
        catch(NumberFormatException numberformatexception)
        {
            return 100F;
        }
    }

    public final float getMarginalPercentFailed()
    {
        float f = 0.0F;
        try
        {
            return (new Float(fMarginalPercentFailed)).floatValue();
        }
        catch(NumberFormatException numberformatexception)
        {
            return 100F;
        }
    }

    /**
     * Falls back to 0, the same default the constructor uses for the Good percentages.
     */
    public final float getGoodPercentFailed()
    {
        float f = 0.0F;
        try
        {
            return (new Float(fGoodPercentFailed)).floatValue();
        }
        catch(NumberFormatException numberformatexception)
        {
            return 0.0F;
        }
    }

    public final float getFailedPercentMarginal()
    {
        float f = 0.0F;
        try
        {
            return (new Float(fFailedPercentMarginal)).floatValue();
        }
        catch(NumberFormatException numberformatexception)
        {
            return 100F;
        }
    }

    public final float getMarginalPercentMarginal()
    {
        float f = 0.0F;
        try
        {
            return (new Float(fMarginalPercentMarginal)).floatValue();
        }
        catch(NumberFormatException numberformatexception)
        {
            return 100F;
        }
    }

    public final float getGoodPercentMarginal()
    {
        float f = 0.0F;
        try
        {
            return (new Float(fGoodPercentMarginal)).floatValue();
        }
        catch(NumberFormatException numberformatexception)
        {
            return 0.0F;
        }
    }

    public final String getBgColour()
    {
        return fBgColour;
    }

    /**
     * Records the escape flag, then builds an ISMserver link with whatever action is currently
     * stored; fAction is 0 until some call sets it.
     */
    public final String buildLink(boolean escape)
    {
        fEscape = escape;
        LinkBuilder linkbuilder = new LinkBuilder(fServer, fPort, "ISMserver");
        buildLink(linkbuilder);
        return linkbuilder.getLink(escape);
    }

    /**
     * Stores the action before delegating, so it also applies to later buildLink(boolean) calls.
     */
    public final String buildLink(boolean escape, int action)
    {
        fAction = action;
        return buildLink(escape);
    }

    /**
     * Always uses action 71 and returns the short form; the stored action is overwritten, which
     * affects later buildLink(boolean) calls.
     */
    public final String buildShortLink(boolean escape)
    {
        fEscape = escape;
        fAction = 71;
        LinkBuilder linkbuilder = new LinkBuilder(fServer, fPort, "ISMserver");
        buildLink(linkbuilder);
        return linkbuilder.getShortLink(escape);
    }

    /**
     * Unescaped long form with action 71; like the other builders it leaves fEscape and fAction
     * changed.
     */
    public final String buildLink()
    {
        fEscape = false;
        fAction = 71;
        LinkBuilder linkbuilder = new LinkBuilder(fServer, fPort, "ISMserver");
        buildLink(linkbuilder);
        return linkbuilder.getLink(false);
    }

    public final String buildShortLink()
    {
        fEscape = false;
        fAction = 71;
        LinkBuilder linkbuilder = new LinkBuilder(fServer, fPort, "ISMserver");
        buildLink(linkbuilder);
        return linkbuilder.getShortLink(false);
    }

    /**
     * Same parameters as buildLink(), but the link targets ISMreports instead of ISMserver.
     */
    public final String buildReportLink()
    {
        fEscape = false;
        fAction = 71;
        LinkBuilder linkbuilder = new LinkBuilder(fServer, fPort, "ISMreports");
        buildLink(linkbuilder);
        return linkbuilder.getLink(false);
    }

    public final String buildReportShortLink()
    {
        fEscape = false;
        fAction = 71;
        LinkBuilder linkbuilder = new LinkBuilder(fServer, fPort, "ISMreports");
        buildLink(linkbuilder);
        return linkbuilder.getShortLink(false);
    }

    /**
     * Shared parameter list for every link builder. Only Measurand and Description follow the
     * escape flag, only the two Good percentages are written, and Date carries the GMT string
     * rather than fDate.
     */
    private void buildLink(LinkBuilder linkbuilder)
    {
        linkbuilder.addParameter("Profile", fProfile);
        linkbuilder.addParameter("Monitor", fMonitor);
        linkbuilder.addParameter("Location", fLocation);
        linkbuilder.addParameter("DatalogDirectory", fDatalogDirectory);
        linkbuilder.addParameter("Granular", fGranularString);
        linkbuilder.addParameter("Printable", fPrintableString);
        linkbuilder.addParameter("TZUse", fTZUse);
        linkbuilder.addParameter("Zoom", fZoom);
        linkbuilder.addParameter("SnapTo", fSnapTo);
        linkbuilder.addParameter("View", getViewString());
        linkbuilder.addParameter("ScaleFactor", getScaleFactorString());
        linkbuilder.addParameter("GoodPercentFailed", fGoodPercentFailed);
        linkbuilder.addParameter("GoodPercentMarginal", fGoodPercentMarginal);
        linkbuilder.addParameter("Date", fGMTDate);
        linkbuilder.addAction(fAction);
        linkbuilder.addParameter("Value", fValue);
        linkbuilder.addParameter("ReportView", getReportViewString());
        linkbuilder.addParameter("Measurand", fMeasurand, fEscape);
        linkbuilder.addParameter("Description", fDescription, fEscape);
        linkbuilder.addParameter("SelectedLegendBox", fSelectedLegendBox);
        linkbuilder.addParameter("MMValuesCount", fMMValuesCount);
        linkbuilder.addParameter("ReportColour", getBgColour());
        if(null != fComparativeGroup)
            linkbuilder.addParameter("ComparativeGroupName", fComparativeGroup);
        // fHighestValue is never null after construction, so this check matters only after
        // setHighestValue(null).
        if(null != fHighestValue)
            linkbuilder.addParameter("HighestValue", fHighestValue);
    }

    /**
     * Writes the parameters a report header form carries forward, then the shared set; the header
     * also adds ReportColour and, when one is set, the comparative group.
     */
    public final void outputHiddenInputsForHeader(InputString inputstring)
    {
        UtilityGenerateHtml.HiddenInput("Profile", fProfile, inputstring);
        UtilityGenerateHtml.HiddenInput("Monitor", fMonitor, inputstring);
        UtilityGenerateHtml.HiddenInput("Location", fLocation, inputstring);
        UtilityGenerateHtml.HiddenInput("ReportView", getReportViewString(), inputstring);
        UtilityGenerateHtml.HiddenInput("Value", fValue, inputstring);
        UtilityGenerateHtml.HiddenInput("Granular", fGranularString, inputstring);
        UtilityGenerateHtml.HiddenInput("Printable", fPrintableString, inputstring);
        UtilityGenerateHtml.HiddenInput("TZUse", fTZUse, inputstring);
        UtilityGenerateHtml.HiddenInput("ReportColour", fBgColour, inputstring);
        if(null != fComparativeGroup)
            UtilityGenerateHtml.HiddenInput("ComparativeGroupName", fComparativeGroup, inputstring);
        outputCommonHiddenInputs(inputstring);
    }

    public final void outputHiddenInputsForImageFooter(InputString inputstring)
    {
        UtilityGenerateHtml.HiddenInput("Profile", fProfile, inputstring);
        UtilityGenerateHtml.HiddenInput("Monitor", fMonitor, inputstring);
        UtilityGenerateHtml.HiddenInput("ScaleFactor", getScaleFactorString(), inputstring);
        UtilityGenerateHtml.HiddenInput("HighestValue", fHighestValue, inputstring);
        UtilityGenerateHtml.HiddenInput("Printable", fPrintableString, inputstring);
        // The comparative group is carried only when a group name is set and the charted value is
        // not totalTime.
        if(null != fComparativeGroup && !fValue.equals("totalTime"))
            UtilityGenerateHtml.HiddenInput("ComparativeGroupName", fComparativeGroup, inputstring);
        outputCommonHiddenInputs(inputstring);
    }

    /**
     * Smallest footer, for calendar and list views: report view, value and scale factor plus the
     * shared set.
     */
    public final void outputHiddenInputsForCVOrLVFooter(InputString inputstring)
    {
        UtilityGenerateHtml.HiddenInput("ReportView", getReportViewString(), inputstring);
        UtilityGenerateHtml.HiddenInput("Value", fValue, inputstring);
        UtilityGenerateHtml.HiddenInput("ScaleFactor", getScaleFactorString(), inputstring);
        outputCommonHiddenInputs(inputstring);
    }

    /**
     * Shared by the header and both footers; it fixes the form action at 89 where links use
     * fAction, and writes Date as the GMT string.
     */
    private void outputCommonHiddenInputs(InputString inputstring)
    {
        UtilityGenerateHtml.HiddenInput("DatalogDirectory", fDatalogDirectory, inputstring);
        UtilityGenerateHtml.HiddenInput("Zoom", fZoom, inputstring);
        UtilityGenerateHtml.HiddenInput("SnapTo", fSnapTo, inputstring);
        UtilityGenerateHtml.HiddenInput("View", getViewString(), inputstring);
        UtilityGenerateHtml.HiddenInput("GoodPercentFailed", fGoodPercentFailed, inputstring);
        UtilityGenerateHtml.HiddenInput("GoodPercentMarginal", fGoodPercentMarginal, inputstring);
        UtilityGenerateHtml.HiddenInput("Date", fGMTDate, inputstring);
        UtilityGenerateHtml.OutputAction(89, inputstring);
        UtilityGenerateHtml.HiddenInput("Measurand", fMeasurand, inputstring);
        UtilityGenerateHtml.HiddenInput("Description", fDescription, inputstring);
        UtilityGenerateHtml.HiddenInput("SelectedLegendBox", fSelectedLegendBox, inputstring);
    }

    public final void setView(int view)
    {
        fView = view;
    }

    public final void setProfile(String profile)
    {
        fProfile = profile;
    }

    public final void setMonitor(String monitor)
    {
        fMonitor = monitor;
    }

    public final void setServer(String server)
    {
        fServer = server;
    }

    public final String getDescription()
    {
        return fDescription;
    }

    public final void setDescription(String description)
    {
        fDescription = description;
    }

    /**
     * Only the exact text true turns printable on; any other value, including TRUE, becomes false,
     * so the string always matches the boolean.
     */
    private void setPrintable()
    {
        fPrintableString = fInputString.getValue("Printable");
        if(null == fPrintableString)
        {
            fPrintable = false;
            fPrintableString = "false";
            return;
        }
        if(fPrintableString.equals("true"))
            fPrintable = true;
        else
        {
            fPrintable = false;
            fPrintableString = "false";
        }
    }

    public final boolean getPrintable()
    {
        return fPrintable;
    }

    public final String getPrintableString()
    {
        return fPrintableString;
    }

    /**
     * Keeps fPrintableString in step so that links and hidden inputs reflect the change.
     */
    public final void setPrintable(boolean printable)
    {
        fPrintable = printable;
        if(fPrintable)
            fPrintableString = "true";
        else
            fPrintableString = "false";
    }
}
