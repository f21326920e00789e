/*
 * Renders an HTML calendar page with each day coloured by its SLA status, showing either the whole
 * year in two-month rows or a single month. The constructor fixes the time-zone mode from the
 * parameters. generateHTML gets a day-of-year status array from getWorstSLAStatus, which reads SLA
 * XML files under the ISM datalogs directory and merges them with setWorst. It maps each value to
 * a CSS class through getColor. While building each day's link it changes the shared ISMParameters
 * (view, granular, month, day, date), then resets date, view and granular before writing the
 * footer.
 */
package com.velvedex.ip.ismserver;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class ISMCalendar implements Serializable {
	private final InputString fInputString;
	private final ISMParameters fISMParameters;
	private final boolean fUTC;

	/**
	 * UTC mode applies when the location is "ALL", whatever the time-zone setting, or when the
	 * time-zone use is "UTC"; only a specific location with a non-UTC setting gets local time.
	 */
	public ISMCalendar(InputString inputString, ISMParameters ismParameters) {
		fInputString = inputString;
		fISMParameters = ismParameters;
		if (!fISMParameters.getLocation().equals("ALL")
				&& !fISMParameters.getTZUse().equals("UTC"))
			fUTC = false; // local
		else
			fUTC = true; // UTC
	}

	/**
	 * Writes the page in a fixed order: page start, popup script, header, calendar table, footer
	 * filters, page end; the open and close calls must stay paired because each table, row and
	 * cell is emitted as separate start and end calls.
	 */
	public final void generateHTML() {
		final String[] kDaysTemplateSun = { "Sun", "Mon", "Tue", "Wed", "Thu",
				"Fri", "Sat" };
		final String[] kDaysTemplateMon = { "Mon", "Tue", "Wed", "Thu", "Fri",
				"Sat", "Sun" };
		String[] kDays;
		// Any starting-day value other than "Mon" gives the Sunday-first header order.
		if (Monitor.GetStartingDay().equals("Mon"))
			kDays = kDaysTemplateMon;
		else
			kDays = kDaysTemplateSun;

		String startDate = fISMParameters.getDate();
		// One entry per day of the year, read by a 0-based day-of-year index; 0 means no status
		// and 1 to 3 are rising severity as getColor maps them.
		int[] days = getWorstSLAStatus();
		int granular = fISMParameters.getGranular();
		GregorianCalendar calendar = new GregorianCalendar(TimeZone.getDefault());
		calendar.set(Calendar.YEAR, fISMParameters.getYear());
		int year = fISMParameters.getYear();
		ISMFooter ismFooter = new ISMFooter(fInputString, fISMParameters);
		ISMHeader ismHeader = new ISMHeader(fInputString, fISMParameters);

		UtilityGenerateHtml.PageStart("Netcool/ISM calendar view for profile "
				+ fISMParameters.getProfile() + " location "
				+ fISMParameters.getLocation(), 0, fInputString, false);
		UtilityGenerateHtml.JSStart(fInputString);
		UtilityGenerateHtml.JSPopup(fInputString);
		UtilityGenerateHtml.JSEnd(fInputString);

		ismHeader.generateHTML();

		// Each day's link is built from these shared parameters, so view and granular are switched
		// here and restored after the table, and the original date is kept in startDate for the
		// same reason.
		fISMParameters.setView(1);
		fISMParameters.setGranular(4);

		// whole year: two months per row
		if (0 == granular) {
			// day goes up once for every day printed across all twelve months, so it stays the
			// 0-based day-of-year index into days.
			int day = 0;
			UtilityGenerateHtml.TableStart(0, 5, 5, 100, fInputString);
			// month is 0-based and steps by two, so the headers pass month+1 and month+2 to the
			// 1-based GetMonth.
			for (int month = 0; month < 12; month += 2) {
				UtilityGenerateHtml.TableRowStart(fInputString);
				UtilityGenerateHtml.TableHeader(0, UtilityCalendar
						.GetMonth(month + 1), fInputString);
				UtilityGenerateHtml.TableHeader(0, UtilityCalendar
						.GetMonth(month + 2), fInputString);
				UtilityGenerateHtml.TableRowEnd(fInputString);
				UtilityGenerateHtml.TableRowStart(fInputString);
				for (int secondMonth = 0; secondMonth < 2; secondMonth++) {
					UtilityGenerateHtml.TableCellStart(fInputString, "center",
							"top");
					UtilityGenerateHtml.TableStart(100, fInputString);

					UtilityGenerateHtml.TableRowStart(fInputString);
					for (int d = 0; d < kDays.length; d++)
						UtilityGenerateHtml.TableHeader(0, kDays[d],
								"day-box-table", fInputString);
					UtilityGenerateHtml.TableRowEnd(fInputString);

					calendar.set(Calendar.MONTH, month + secondMonth);
					calendar.set(Calendar.DAY_OF_MONTH, 1);

					int firstWeekDay = UtilityCalendar
							.GetDayOfWeek(calendar);
					final int prefixDays;
					// prefixDays is the number of blank cells before day 1: a month starting on
					// Wednesday (4) gets 3 with Sunday first and 2 with Monday first, and a Sunday
					// start under Monday first gets 6.
					if (Monitor.GetStartingDay().equals("Sun"))
						prefixDays = firstWeekDay - 1;
					else {
						if (firstWeekDay == Calendar.SUNDAY)
							prefixDays = 6;
						else
							prefixDays = firstWeekDay - 2;
					}

					UtilityGenerateHtml.TableRowStart(fInputString);
					for (int rowCount = 0; rowCount < prefixDays; ++rowCount)
						UtilityGenerateHtml.EmptyTableCell(14, fInputString);

					final int MAX = UtilityCalendar.GetDaysInMonth(
							month + 1 + secondMonth, year);
					for (int i = 1; i <= MAX; ++i) {
						// Month and day are set for each cell and refreshDate runs before
						// buildShortLink, so the link points at that exact date.
						fISMParameters.setMonth(month + 1 + secondMonth);
						fISMParameters.setDay(i);
						fISMParameters.refreshDate();
						String hrefValue = fISMParameters.buildShortLink(true);
						int status = days[day];
						String cssClass = getColor(status);
						// A day with status 0 gets a plain outlined cell with no link; any other
						// status opens a 900x800 popup for that day.
						if (0 == status)
							UtilityGenerateHtml.ColoredOutlinedTableCell(14,
									"center", new Integer(i).toString(),
									cssClass, "#000000", "", fInputString);
						else {
							UtilityGenerateHtml.TableCellLinkToPopup(14,
									hrefValue, cssClass, new Integer(i)
											.toString(), "center", 900, 800,
									"Listview for this day", fInputString);
						}

						// A row closes after each cell whose grid position is a multiple of 7;
						// with prefixDays 3 the first row closes after day 4.
						if (0 == (i + prefixDays) % 7) {
							UtilityGenerateHtml.TableRowEnd(fInputString);
							UtilityGenerateHtml.TableRowStart(fInputString);
						}

						day++;
					}

					UtilityGenerateHtml.TableRowEnd(fInputString);
					UtilityGenerateHtml.TableEnd(fInputString);
					UtilityGenerateHtml.TableCellEnd(fInputString);
				}

				UtilityGenerateHtml.TableRowEnd(fInputString);
			}
			UtilityGenerateHtml.TableEnd(fInputString);
		} else {
			// The parameters hold a 1-based month, while the calendar field needs it 0-based.
			int month = fISMParameters.getMonth() - 1;
			UtilityGenerateHtml.TableStart(0, 5, 5, 100, fInputString);
			UtilityGenerateHtml.TableRowStart(fInputString);
			// Writes an empty row before the one holding the month grid.
			UtilityGenerateHtml.TableRowEnd(fInputString);
			UtilityGenerateHtml.TableRowStart(fInputString);
			UtilityGenerateHtml.TableCellStart(fInputString, "center", "top");

			UtilityGenerateHtml.TableStart(100, fInputString);

			UtilityGenerateHtml.TableRowStart(fInputString);
			for (int d = 0; d < kDays.length; d++)
				UtilityGenerateHtml.TableHeader(0, kDays[d], "day-box-table",
						fInputString);
			UtilityGenerateHtml.TableRowEnd(fInputString);

			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.MONTH, month);
			int firstWeekDay = UtilityCalendar.GetDayOfWeek(calendar);
			int prefixDays = 0;
			if (Monitor.GetStartingDay().equals("Sun"))
				prefixDays = firstWeekDay - 1;
			else {
				if (firstWeekDay == Calendar.SUNDAY)
					prefixDays = 6;
				else
					prefixDays = firstWeekDay - 2;
			}

			UtilityGenerateHtml.TableRowStart(fInputString);
			for (int i = 0; i < prefixDays; ++i)
				UtilityGenerateHtml.EmptyTableCell(14, fInputString);

			final int MAX = UtilityCalendar.GetDaysInMonth(month + 1, year);
			// day is the offset of this month's first day within the year array, so day i reads
			// days[day + i - 1].
			int day = UtilityCalendar.GetStartOfMonth(month + 1, year);
			for (int i = 1; i <= MAX; ++i) {
				fISMParameters.setDay(i);
				fISMParameters.refreshDate();
				// Re-set on every cell before the link is built.
				fISMParameters.setGranular(4);
				String hrefValue = fISMParameters.buildShortLink(true);
				int status = days[day + i - 1];
				String cssClass = getColor(status);
				if (0 == status)
					UtilityGenerateHtml.ColoredOutlinedTableCell(14, "center",
							new Integer(i).toString(), cssClass, "#000000", "",
							fInputString);
				else {
					UtilityGenerateHtml.TableCellLinkToPopup(14, hrefValue,
							cssClass, new Integer(i).toString(), "center", 900,
							800, "Listview for this day", fInputString);
				}

				if (0 == (i + prefixDays) % 7) {
					UtilityGenerateHtml.TableRowEnd(fInputString);
					UtilityGenerateHtml.TableRowStart(fInputString);
				}
			}

			UtilityGenerateHtml.TableRowEnd(fInputString);
			UtilityGenerateHtml.TableEnd(fInputString);
			UtilityGenerateHtml.TableCellEnd(fInputString);
			UtilityGenerateHtml.TableRowEnd(fInputString);
			UtilityGenerateHtml.TableEnd(fInputString);
		}

		// The view is set to 0 rather than back to its earlier value.
		fISMParameters.setDate(startDate);
		fISMParameters.setView(0);
		fISMParameters.setGranular(granular);

		ismFooter.generateFilterHTML();
		UtilityGenerateHtml.PageEnd(fInputString);
	}

	/**
	 * Codes other than 1 to 3 fall back to white, as 0 does; higher codes are worse, which matches
	 * setWorst keeping the larger value.
	 */
	private String getColor(int status) {
		String ans = null;
		switch (status) {
		case 0:
			ans = "white-box-table";
			break;
		case 1:
			ans = "green-box-table";
			break;
		case 2:
			ans = "yellow-box-table";
			break;
		case 3:
			ans = "red-box-table";
			break;
		default:
			ans = "white-box-table";
			break;
		}

		return ans;
	}

	private int[] getWorstSLAStatus() {
		String fileName = null;
		String profile = fISMParameters.getProfile();
		int[] status = null;

		int year = fISMParameters.getYear();

		// For this server the file is "<year>.sla.xml", for another location
		// "<year>.<location>.sla.xml", and "ALL" makes the per-profile lookup scan the directory
		// instead of reading one file.
		if (fISMParameters.getLocation().equals("ALL"))
			fileName = new String("ALL");
		else if (fISMParameters.getLocation().equals(Monitor.GetServerName()))
			fileName = new StringBuffer().append(year).append(".sla.xml")
					.toString();
		else
			fileName = new StringBuffer().append(year).append(".").append(
					fISMParameters.getLocation()).append(".sla.xml").toString();
		// For "ALL" the allowed profiles are merged element by element into the first one's array;
		// with no allowed profiles an all-zero array of the year's length comes back, so every day
		// renders white.
		if (profile.equals("ALL")) {
			String[] tmpProfiles = ProfileData.GetAllowedProfiles(fInputString);
			if (tmpProfiles.length == 0)
				status = new int[UtilityCalendar.GetYearLength(year)];
			else {
				status = getWorstSLAStatus(tmpProfiles[0], fISMParameters
						.getMonitor(), fileName);
				for (int i = 1; i < tmpProfiles.length; i++)
					setWorst(getWorstSLAStatus(tmpProfiles[i], fISMParameters
							.getMonitor(), fileName), status);
			}
		} else
			status = getWorstSLAStatus(profile, fISMParameters.getMonitor(),
					fileName);

		return status;
	}

	/**
	 * Returns a yearLength array for one profile; every early exit returns the all-zero
	 * yearlyStatus rather than null.
	 */
	private int[] getWorstSLAStatus(String profile, String monitor,
			String fileName) {
		int year = fISMParameters.getYear();
		final int yearLength = UtilityCalendar.GetYearLength(year);

		String dirPath = null;
		String logsDir = null;
		StringBuffer ismLogsDir = new StringBuffer();

		logsDir = ismLogsDir.append(Monitor.GetNChome()).append(
				Monitor.GetSeparator()).append("ism").append(
				Monitor.GetSeparator()).append("datalogs").toString();
		// The same buffer is appended to again, so dirPath extends logsDir to
		// <NChome>/ism/datalogs/<profile>/ with a trailing separator, letting a bare file name be
		// appended directly.
		dirPath = ismLogsDir.append(
				Monitor.GetSeparator()).append(profile).append(
				Monitor.GetSeparator()).toString();

		String yearFile = new StringBuffer().append(dirPath).append(year)
				.append(".sla.xml").toString();

		int[] status;
		int[] yearlyStatus = new int[yearLength];
		int[] currentStatus = new int[yearLength];
		SLAXML slaXML = null;
		File file = null;
		File directory = null;
		String[] files = null;
		String yearString = new Integer(year).toString();

		// If the profile or file name, once canonicalised, leads outside the datalogs directory or
		// the profile directory, the method returns all zeros and no file is read.
		if (!isWithin(logsDir, dirPath) || !isWithin(dirPath, dirPath + fileName))
			return yearlyStatus;

		// get the status for all servers
		if (fileName.equals("ALL")) {
			// Starts from the result for yearFile and merges each listed entry whose name starts
			// with the year and ends in ".sla.xml", other than yearFile; an empty or unlistable
			// directory gives all zeros.
			directory = new File(dirPath);
			files = directory.list();
			if (null == files || files.length == 0)
				return yearlyStatus;
			else {
				status = getWorstSLAStatus(profile, fISMParameters.getMonitor(),
						yearFile);

				for (int i = 0; i < files.length; i++) {
					if (!files[i].equals(yearFile)
							&& files[i].endsWith(".sla.xml")
							&& files[i].startsWith(yearString)) {
						setWorst(getWorstSLAStatus(profile, fISMParameters
								.getMonitor(), files[i]), status);
					}
				}

				slaXML = null;
				currentStatus = null;
				yearlyStatus = null;

				files = null;
				directory = null;
			}
		} else {
			// A missing or corrupt file yields the zero array, so days without data show as status
			// 0.
			if (!(file = new File(new StringBuffer().append(dirPath).append(
					fileName).toString())).exists())
				return yearlyStatus;
			else {
				slaXML = new SLAXML(profile, fISMParameters.getLocation(), dirPath
						+ fileName, year, yearLength);
				slaXML.populate();

				if (true == slaXML.isCorrupt())
					return yearlyStatus;
				else {
					// "ALL" takes the worst status across monitors; otherwise only the named
					// monitor counts, and fUTC is passed through for both.
					if (monitor.equals("ALL"))
						status = slaXML.getWorstStatusForYear(fUTC);
					else
						status = slaXML.getWorstStatusForYear(monitor, fUTC);
				}

				file = null;
				slaXML = null;
			}
		}

		return status;
	}

	// true if path resolves to base itself or to a location below it
	private static boolean isWithin(String base, String path) {
		try {
			String b = new File(base).getCanonicalPath();
			String p = new File(path).getCanonicalPath();
			// Adding the separator keeps a base of /logs/a from matching /logs/ab.
			String prefix = b.endsWith(File.separator) ? b : b + File.separator;
			return p.equals(b) || p.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be canonicalised counts as outside.
			return false;
		}
	}

	// keep the worse of both values in status, element by element
	private void setWorst(int[] v, int[] status) {
		// The loop runs over v.length, so status must be at least as long; for entries 1 in status
		// and 3 in v, the result is 3.
		if (null == v || null == status)
			return;

		for (int i = 0; i < v.length; i++)
			if (v[i] > status[i])
				status[i] = v[i];
	}
}
