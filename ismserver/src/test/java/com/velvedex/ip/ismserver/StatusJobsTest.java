package com.velvedex.ip.ismserver;

import static com.velvedex.ip.ismserver.IsmTestServer.ADMIN_COOKIE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.LongStream;

import org.junit.jupiter.api.AutoClose;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Status jobs on datalogs written as a monitor writes them: current status, hour status and SLA
 * file, activity schedule. Profiles and elements come from requests on a first run; the second run
 * on the same NCHOME makes the status and activity threads' first passes.
 */
class StatusJobsTest
{
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd").withZone(ZoneOffset.UTC);
	static final String HEADER = "<?xml version=\"1.0\"?>\n<datalog>\n<valuelist>time|server|status|cause|totalTime</valuelist>\n"
		+ "<unitlist>s|-|-|-|s</unitlist>\n";

	@AutoClose
	static IsmTestServer server;
	/** Start of the hour the hour status thread ends: its SLA interval is the hour before. */
	static long hour;
	static long now;

	@BeforeAll
	static void start(@TempDir Path dir) throws Exception
	{
		Path nchome = IsmTestServer.copyNchome(dir.resolve("nchome"));
		try (IsmTestServer first = new IsmTestServer(dir, nchome))
		{
			createProfile(first, "web", true);
			for (String name : new String[] { "one", "two", "three", "four" })
				addElement(first, "web", name);
			createProfile(first, "nightly", true);
			createProfile(first, "daytime", false);
			// two half days, so that no request covers the whole week and only the activity thread moves
			for (String half : new String[] { "StartHours=0&EndHours=12", "StartHours=12&EndHours=0" })
			{
				periods(first, "nightly", half + "&MPAction=0");
				periods(first, "daytime", half + "&MPAction=1");
			}
		}
		while (System.currentTimeMillis() / 1000 % 3600 > 3540)
			Thread.sleep(1000);
		now = System.currentTimeMillis() / 1000;
		hour = now - now % 3600;
		// the latest rows, up to two minutes before "now", must fall in this hour, not the one the pass counts
		now = Math.max(now, hour + 180);
		long h = hour - 3600;
		Path web = nchome.resolve("ism/datalogs/web");
		// last lines: one good, two failed, three marginal and latest; three's file stays under 300 bytes,
		// four's day file has no row yet
		datalog(web.resolve("HTTP_one_example_com_80__"), LongStream.concat(rows(h, 19, 1, 1, 3), LongStream.of(now - 60, 1)));
		datalog(web.resolve("HTTP_two_example_com_80__"), LongStream.concat(rows(h, 9, 1, 1, 2), LongStream.of(now - 120, 3)));
		datalog(web.resolve("HTTP_three_example_com_80__"), LongStream.of(h + 600, 3, now - 30, 2));
		Files.createDirectories(web.resolve("HTTP_four_example_com_80__"));
		Files.writeString(web.resolve("HTTP_four_example_com_80__/" + DAY.format(Instant.ofEpochSecond(now)) + ".xml"), HEADER + "</datalog>\n");
		server = new IsmTestServer(dir, nchome);
	}

	static void createProfile(IsmTestServer server, String profile, boolean active) throws Exception
	{
		server.post("/ISMserver", "Action=2&Profile=" + profile + (active ? "&ProfileActive=on" : ""), ADMIN_COOKIE);
	}

	/** Adds an http element for server <name>.example.com, path /, with the default SLA. */
	static String addElement(IsmTestServer server, String profile, String name) throws Exception
	{
		return server.post("/ISMserver", "Action=13&Profile=" + profile + "&Monitor=http&UseDefaultSLA=True&server=" + name
			+ ".example.com&port=80&path=%2F&poll=300&description=" + name + "&ElementActive=ElementActive", ADMIN_COOKIE);
	}

	static void periods(IsmTestServer server, String profile, String form) throws Exception
	{
		server.post("/ISMserver", "Action=74&Profile=" + profile + "&LocationNumber=1&MPTimezone=UTC&StartDay=ALL&EndDay=NONE"
			+ "&StartMinutes=zero&EndMinutes=zero&" + form, ADMIN_COOKIE);
	}

	/** Time, status pairs: count rows of each status, given as count, status, a minute apart from start. */
	static LongStream rows(long start, int... countStatus)
	{
		LongStream.Builder rows = LongStream.builder();
		for (int i = 0, n = 0; i < countStatus.length; i += 2)
			for (int k = 0; k < countStatus[i]; k++, n++)
				rows.add(start + n * 60L).add(countStatus[i + 1]);
		return rows.build();
	}

	/** Writes the time, status pairs into the day files of their UTC dates, as a monitor writes them. */
	static void datalog(Path element, LongStream pairs) throws Exception
	{
		long[] rows = pairs.toArray();
		Files.createDirectories(element);
		Map<String, StringBuilder> days = new TreeMap<>();
		for (int i = 0; i < rows.length; i += 2)
			days.computeIfAbsent(DAY.format(Instant.ofEpochSecond(rows[i])), d -> new StringBuilder(HEADER))
				.append("<datalogelement>").append(rows[i]).append("|www.example.com|").append(rows[i + 1])
				.append(rows[i + 1] == 3 ? "|totalTime GT 5|6.3" : "|ok|0.4").append("</datalogelement>\n");
		for (Map.Entry<String, StringBuilder> day : days.entrySet())
			Files.writeString(element.resolve(day.getKey() + ".xml"), day.getValue() + "</datalog>\n");
	}

	static String waitFor(Callable<String> read, String expected) throws Exception
	{
		String text = read.call();
		for (int i = 0; i < 120 && !text.contains(expected); i++, text = read.call())
			Thread.sleep(500);
		assertTrue(text.contains(expected), expected + " missing in " + text + server.log());
		return text;
	}

	static List<String> buttons(String page, String value)
	{
		List<String> found = new ArrayList<>();
		Matcher m = Pattern.compile("class=(\\w+)button value=\"" + value + "\"").matcher(page);
		while (m.find())
			found.add(m.group(1));
		return found;
	}

	@Test
	void currentStatusIsReadFromTheLastLineOfEachElement() throws Exception
	{
		SimpleDateFormat format = new SimpleDateFormat("EEE MMMM d HH:mm:ss yyyy", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		String latest = format.format(new Date((now - 30) * 1000)) + "&nbsp;GMT";
		String profile = waitFor(() -> server.get("/ISMserver?Action=10&Profile=web", ADMIN_COOKIE), latest);
		assertEquals("red", buttons(profile, "HTTP elements").get(0), profile);
		List<String> elements = buttons(server.get("/ISMserver?Action=11&Profile=web&Monitor=http", ADMIN_COOKIE),
			"(?:Unknown|Good|Marginal|Failed)");
		assertEquals(List.of("green", "red", "yellow", "grey"), List.of(elements.get(0), elements.get(2), elements.get(4), elements.get(6)));
	}

	@Test
	void anElementWhoseDayFileIsGoneHasUnknownCurrentStatus(@TempDir Path dir) throws Exception
	{
		Path nchome = IsmTestServer.copyNchome(dir.resolve("nchome"));
		try (IsmTestServer first = new IsmTestServer(dir, nchome))
		{
			createProfile(first, "a", true);
			createProfile(first, "b", true);
			addElement(first, "b", "five");
		}
		Files.delete(nchome.resolve("log/ism/ismserver.log"));
		Path element = nchome.resolve("ism/datalogs/b/HTTP_five_example_com_80__");
		long t = System.currentTimeMillis() / 1000;
		datalog(element, LongStream.of(t, 3));
		// the pass sleeps after profile a: five is read as failed, then its day file becomes yesterday's
		try (IsmTestServer second = new IsmTestServer(dir, nchome, "currentprofileinterval", "10000"))
		{
			waitFor(second::log, "Adding current StatusData for profile a");
			String elements = second.get("/ISMserver?Action=11&Profile=b&Monitor=http", ADMIN_COOKIE);
			assertEquals(List.of("red"), buttons(elements, "Failed"), elements);
			Files.move(element.resolve(DAY.format(Instant.ofEpochSecond(t)) + ".xml"),
				element.resolve(DAY.format(Instant.ofEpochSecond(t - 86400)) + ".xml"));
			waitFor(second::log, "Current status thread completed");
			String profile = second.get("/ISMserver?Action=10&Profile=b", ADMIN_COOKIE);
			assertEquals("grey", buttons(profile, "HTTP elements").get(0), profile);
		}
	}

	/** Current and local-time status digit of each element on the day of the hour before the start. */
	static String slaDigits(Path sla, int day) throws Exception
	{
		Map<String, String> digits = new TreeMap<>();
		Matcher m = Pattern.compile("<filename>HTTP_(\\w+)_example_com_80__</filename>.*?<statusutc>(\\d+)</statusutc>\\s*<statuslt>(\\d+)",
			Pattern.DOTALL).matcher(Files.exists(sla) ? Files.readString(sla) : "");
		while (m.find())
			digits.put(m.group(1), "" + m.group(2).charAt(day - 1) + m.group(3).charAt(day - 1));
		return digits.toString();
	}

	@Test
	void theHourStatusDigitsGoIntoTheYearSlaFile() throws Exception
	{
		Instant h = Instant.ofEpochSecond(hour - 1800);
		Path sla = server.nchome.resolve("ism/datalogs/web/" + DAY.format(h).substring(0, 4) + ".sla.xml");
		waitFor(() -> slaDigits(sla, h.atZone(ZoneOffset.UTC).getDayOfYear()), "{four=00, one=11, three=33, two=22}");
		String profile = server.get("/ISMserver?Action=10&Profile=web", ADMIN_COOKIE);
		assertEquals("red", buttons(profile, "HTTP elements").get(1), profile);
	}

	@Test
	void theActivityThreadMovesProfilesByTheirMonitoringPeriods() throws Exception
	{
		Path profiles = server.nchome.resolve("ism/profiles");
		waitFor(() -> Files.exists(profiles.resolve("inactive/nightly.xml")) + " " + Files.exists(profiles.resolve("active/daytime.xml")),
			"true true");
		assertTrue(Files.notExists(profiles.resolve("active/nightly.xml")) && Files.notExists(profiles.resolve("inactive/daytime.xml")));
	}
}
