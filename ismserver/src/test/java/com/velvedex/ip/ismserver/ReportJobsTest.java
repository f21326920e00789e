/*
 * Builds a profile named web with two http elements, three days of datalogs for each element, an
 * SLA file and a comparative group. It then reaches reports, images and the datalog export the way
 * a browser would, by taking links out of the pages the server returns. Images are checked by
 * their size and by the colours found in their pixels, not by exact content. One server is shared
 * by all tests, and a test that writes more data uses a year no other test reads.
 */
package com.velvedex.ip.ismserver;

import static com.velvedex.ip.ismserver.IsmTestServer.ADMIN_COOKIE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IntSummaryStatistics;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AutoClose;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reports, dynamic images and the datalog export, reached through the links the server builds, on
 * datalogs written as a monitor writes them: two http elements, 9 to 11 June 2020, 00:00 to 06:00
 * UTC every five minutes, each half hour one failed and one marginal row among good ones.
 */
class ReportJobsTest
{
	/**
	 * Host names of the two elements; dirName turns each one into its datalog folder name.
	 */
	static final String[] SERVERS = { "www.example.com", "shop.example.com" };
	/**
	 * Rows per datalog: every five minutes from 00:00 to 06:00 inclusive gives 6 × 12 + 1 = 73.
	 */
	static final int ROWS = 73;
	/**
	 * The three status colours looked for in the images, with alpha dropped.
	 */
	static final int GREEN = 0x00ff00, YELLOW = 0xfae600, RED = 0xff0000;

	@AutoClose
	static IsmTestServer server;

	@BeforeAll
	static void start(@TempDir Path dir) throws Exception
	{
		Path nchome = IsmTestServer.copyNchome(dir.resolve("nchome"));
		// Comparative group pair, protocol HTTP, with one member for each element.
		Files.writeString(nchome.resolve("ism/profiles/default/comparativegroups.xml"), "<?xml version=\"1.0\"?>\n"
			+ "<comparativegroups><comparativegroup comparativegroupname=\"pair\" protocol=\"HTTP\">\n"
			+ member("www") + member("shop") + "</comparativegroup></comparativegroups>\n");
		server = new IsmTestServer(dir, nchome);
		// Action 2 creates the active profile web. Action 13 then adds each http element, polled
		// every 300 seconds, with the default SLA.
		server.post("/ISMserver", "Action=2&Profile=web&ProfileActive=ProfileActive", ADMIN_COOKIE);
		for (String name : SERVERS)
			server.post("/ISMserver", "Action=13&Profile=web&Monitor=http&server=" + name + "&port=80&path=/index.html"
				+ "&poll=300&description=Home&ElementActive=ElementActive&UseDefaultSLA=True", ADMIN_COOKIE);
		Path datalogs = nchome.resolve("ism/datalogs/web");
		// Each later day's log starts 86400 seconds after the one before, and each is written into
		// the element's own folder.
		for (String name : SERVERS)
			for (int day = 9; day <= 11; day++)
				writeDatalog(datalogs.resolve(dirName(name)), 1591660800L + (day - 9) * 86400, ROWS, name);
		// A one-row log in element folder HTTP_one, for the image tests that need an element with
		// next to no data.
		writeDatalog(datalogs.resolve("HTTP_one"), 1591760000L, 1, "one");
		// Day 162 (10 June) failed for www, 163 good for both, 164 marginal for shop.
		String sla = "<?xml version=\"1.0\"?>\n<sla location=\"localhost\" profile=\"web\" timezone=\"GMT\"><http>\n"
			+ slaElement("www", "311") + slaElement("shop", "112") + "</http><https/><dns/><snmp/><transx/></sla>\n";
		Files.writeString(datalogs.resolve("2020.sla.xml"), sla);
	}

	static String dirName(String name)
	{
		return "HTTP_" + name.replace('.', '_') + "_80__index_html";
	}

	static String member(String name)
	{
		// Each member points at profile web and at the element's datalog folder; its location
		// fields are left empty.
		return "<member description=\"" + name + "\"><locationelement dns=\"\" pass=\"\" port=\"\" user=\"\"/>"
			+ "<profile>web</profile><file>" + dirName(name + ".example.com") + "</file></member>\n";
	}

	static String slaElement(String name, String days)
	{
		// One status digit for each day of the year, 366 in all: 161 zeros, then the given digits
		// from the 162nd day on, then zeros. For "311" that is 161 + 3 + 202 = 366.
		String digits = "0".repeat(161) + days + "0".repeat(366 - 161 - days.length());
		// The same thresholds serve both the failed and the marginal classification.
		String threshold = "<failedpercent>100</failedpercent><marginalpercent>100</marginalpercent><goodpercent>90</goodpercent>";
		return "<slaelement><filename>" + dirName(name + ".example.com") + "</filename><server>" + name
			+ ".example.com</server><poll>300</poll><description>Home</description><statusutc>" + digits
			+ "</statusutc><statuslt>" + digits + "</statuslt><thresholdclassification status=\"failed\">" + threshold
			+ "</thresholdclassification><thresholdclassification status=\"marginal\">" + threshold
			+ "</thresholdclassification></slaelement>\n";
	}

	/** The status column is named serviceLevel, so that the Service Level views can read it. */
	static void writeDatalog(Path element, long start, int rows, String name) throws Exception
	{
		// The header lists nine columns with their units, and a menu whose breakdown macro shows
		// the four timing parts.
		StringBuilder log = new StringBuilder("<?xml version=\"1.0\"?>\n<datalog>\n"
			+ "<valuelist>time|server|serviceLevel|cause|totalTime|lookupTime|connectTime|responseTime|downloadTime</valuelist>\n"
			+ "<unitlist>s|-|-|-|s|s|s|s|s</unitlist>\n<menu>\n"
			+ "<measurementmenu>totalTime|lookupTime|connectTime|responseTime|downloadTime|breakdown</measurementmenu>\n"
			+ "<measurementmacro name=\"breakdown\" showelements=\"True\">lookupTime|connectTime|responseTime|downloadTime</measurementmacro>\n"
			+ "</menu>\n");
		for (int i = 0; i < rows; i++)
		{
			// Each run of six rows covers half an hour at five-minute steps: row 2 gets status 2,
			// row 5 gets status 3, and the other four get status 1.
			int status = i % 6 == 5 ? 3 : i % 6 == 2 ? 2 : 1;
			// Total time is a base value per status plus 0.1 s for each step of i mod 4; row 5
			// gives 6.3 + 0.1 = 6.4 s. Response time is the total less 0.162, the sum of the fixed
			// lookup, connect and download times, so the breakdown adds up to the total.
			double total = new double[] { 0, 0.4, 3.2, 6.3 }[status] + i % 4 * 0.1;
			log.append(String.format("<datalogelement>%d|%s|%d|%s|%.3f|0.012|0.030|%.3f|0.120</datalogelement>%n",
				start + i * 300, name, status, status == 1 ? "ok" : "totalTime GT 3", total, total - 0.162));
		}
		Files.createDirectories(element);
		// The file is named yyyyMMdd.xml after the UTC day of its first row.
		String day = LocalDate.ofEpochDay(start / 86400).format(DateTimeFormatter.BASIC_ISO_DATE);
		Files.writeString(element.resolve(day + ".xml"), log.append("</datalog>\n"));
	}

	static String body(String reply)
	{
		// Accepts a 200 reply in HTTP/1.1 or 1.0, then hands it on to IsmTestServer.body.
		assertTrue(reply.startsWith("HTTP/1.1 200 OK") || reply.startsWith("HTTP/1.0 200 OK"), reply);
		return IsmTestServer.body(reply);
	}

	static String page(String path) throws Exception
	{
		// Spaces in the path are sent as %20.
		return body(server.get(path.replace(" ", "%20"), ADMIN_COOKIE));
	}

	/** The first match of the regular expression's group 1, as a browser reads the link. */
	static String link(String page, String regex)
	{
		Matcher m = Pattern.compile(regex).matcher(page);
		assertTrue(m.find(), regex + " in " + page);
		return browser(m.group(1));
	}

	/** A link as the browser follows it: escapelink leaves it as it is, the host is this server. */
	static String browser(String url)
	{
		// Removing the '+escapelink(' and ')+' pieces leaves the argument of each JavaScript call
		// in the string. Dropping the absolute host part then turns the link into a path on this
		// server.
		return url.replace("'+escapelink('", "").replace("')+'", "").replace("http://localhost:" + server.port, "");
	}

	/** The pop-up link of a do_link call whose URL holds every given part, escapelink calls undone. */
	static String popup(String page, String... parts)
	{
		// Group 1 is the URL argument of do_link: plain characters other than a quote, or whole
		// '+escapelink('...')+' pieces, so URLs built in JavaScript are taken whole.
		Matcher m = Pattern.compile("do_link\\(this, '[^']*','((?:[^']|'\\+escapelink\\('[^']*'\\)\\+')*)'").matcher(page);
		while (m.find())
		{
			String url = browser(m.group(1));
			// The first URL that holds every part wins; if none does, the test fails and reports
			// the page.
			if (List.of(parts).stream().allMatch(url::contains))
				return url;
		}
		throw new AssertionError(List.of(parts) + " in " + page);
	}

	static String with(String link, String name, String value)
	{
		// Swaps the value of the first occurrence of the parameter after ? or &; a link without
		// the parameter comes back unchanged.
		return link.replaceFirst("([?&])" + name + "=[^&]*", "$1" + name + "=" + value);
	}

	static BufferedImage png(String path) throws Exception
	{
		String reply = server.get(path.replace(" ", "%20"), ADMIN_COOKIE);
		assertTrue(reply.contains("Content-Type: image/png\n"), path + reply);
		// Reading the body as ISO-8859-1 turns each char from 0 to 255 back into its byte, which
		// gives ImageIO the PNG bytes.
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(body(reply).getBytes(StandardCharsets.ISO_8859_1)));
		assertNotNull(image, path);
		return image;
	}

	static Set<Integer> colours(BufferedImage image)
	{
		Set<Integer> found = new HashSet<>();
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				found.add(image.getRGB(x, y) & 0xffffff);
		return found;
	}

	/** The x of the pixels of a colour above the legend. */
	static IntSummaryStatistics xs(BufferedImage image, int colour)
	{
		IntSummaryStatistics xs = new IntSummaryStatistics();
		// Only the top four fifths of the rows are scanned, so the legend swatches below are not
		// counted; at a height of 360 that is rows 0 to 287.
		for (int y = 0; y < image.getHeight() * 4 / 5; y++)
			for (int x = 0; x < image.getWidth(); x++)
				if ((image.getRGB(x, y) & 0xffffff) == colour)
					xs.accept(x);
		return xs;
	}

	/** The graph page's image link and the number of areas in its image map. */
	static String graph(String display) throws Exception
	{
		String graph = page(display);
		assertTrue(graph.contains("<MAP name=\"MAP1\">"), graph);
		// The image URL is the src of the graph page's image, a /ISMreports link with View=Image.
		return link(graph, "src = \"(/ISMreports\\?[^\"]*View=Image[^\"]*)\"");
	}

	@Test
	void reportPagesFollowTheLinksTheServerBuilds() throws Exception
	{
		// The calendar for the month that holds the given date, reached through the profiles page
		// link with Action 71.
		String calendar = page(IsmTestServer.link(page("/ISMserver?Action=0"), "Action=71") + "&Date=2020061000");
		Map<String, String> cells = new HashMap<>();
		// Maps each day cell's number to the colour named by the cell's background gif.
		Matcher cell = Pattern.compile("background=\"(\\w+)-box-table.gif\">\\s*<font[^>]*>\\s*(?:<a [^>]*>\\s*)?(\\d+)").matcher(calendar);
		while (cell.find())
			cells.put(cell.group(2), cell.group(1));
		// These follow the SLA digits. Day 10 has 3 for www, day 11 has 1 for both elements, day
		// 12 has 2 for shop, and days with 0 stay white. So each cell follows the higher digit of
		// its day.
		assertEquals(List.of("white", "red", "green", "yellow", "white"),
			List.of(cells.get("9"), cells.get("10"), cells.get("11"), cells.get("12"), cells.get("13")), calendar);

		String listing = page(popup(calendar, "View=ListView", "Date=2020061000"));
		assertTrue(listing.contains("shop.example.com&nbsp;") && listing.contains("www.example.com&nbsp;"), listing);
		// The www element's entry in the list opens a frameset (Action 89) that holds a print
		// frame and a display frame.
		String frame = page(popup(listing, "DatalogDirectory=HTTP_www", "Action=89"));
		assertTrue(body(server.get(link(frame, "<frame src=\"([^\"]*)\" name=\"printframe\""), ADMIN_COOKIE)).contains("<body>"));
		String display = link(frame, "<frame src=\"([^\"]*)\" name=\"display\"");
		assertTrue(display.contains("View=ImageWrapper") && display.contains("ReportView=Statistics"), display);
		// The statistics graph of the day draws all three status colours.
		assertTrue(colours(png(graph(display))).containsAll(List.of(GREEN, YELLOW, RED)));

		String day = page(with(display, "ReportView", "Bar"));
		List<String> areas = new ArrayList<>();
		for (Matcher m = Pattern.compile("<AREA COORDS='[^']*' HREF='([^']*)'").matcher(day); m.find(); )
			areas.add(m.group(1));
		// The day's bar view has one image map area for each hour.
		assertEquals(24, areas.size(), day);
		// The fourth area, one hour's graph, is drawn 800 pixels wide.
		assertEquals(800, png(graph(areas.get(3))).getWidth());

		String group = page(IsmTestServer.link(page("/ISMserver?Action=80&ComparativeGroupName=pair"), "ComparativeGroupName=pair"));
		// The group's display frame, set to hour 03 of the second day, draws one line for each
		// member, in two colours.
		BufferedImage compared = png(graph(with(link(group, "<frame src=\"([^\"]*)\" name=\"display\""), "Date", "2020061003")));
		assertTrue(colours(compared).containsAll(List.of(0x75c5f0, 0xff00ff)), "one line per member");
	}

	@Test
	void eachImageKindDrawsTheDataAtEveryGranularity() throws Exception
	{
		String frame = page(popup(page("/ISMserver?Action=11&Profile=web&Monitor=http"), "ReportView=Bar"));
		String display = with(with(link(frame, "<frame src=\"([^\"]*)\" name=\"display\""), "Date", "2020061000"), "Granular", "day");
		for (String kind : new String[] { "Bar", "Delta", "Line", "Baseline", "Statistics" })
		{
			// Statistics reads serviceLevel; the other kinds read totalTime.
			String image = graph(with(with(display, "ReportView", kind), "Value", kind.equals("Statistics") ? "serviceLevel" : "totalTime"));
			assertTrue(image.contains("ReportView=" + kind), image);
			BufferedImage drawn = png(image);
			// Every kind is drawn at the full size of 800 by 360.
			assertEquals(List.of(800, 360), List.of(drawn.getWidth(), drawn.getHeight()), kind);
			assertTrue(colours(drawn).containsAll(List.of(GREEN, YELLOW, RED)), kind);
			for (String granular : new String[] { "year", "quarter", "month", "week", "day", "3hour", "hour" })
				for (String element : new String[] { "HTTP_one", "HTTP_none" })
				{
					// HTTP_one has a single row and HTTP_none has no folder at all, yet each must
					// still give an image. At ScaleFactor 0.6 the image is 800 × 0.6 = 480 by 360
					// × 0.6 = 216.
					BufferedImage small = png(with(with(with(image, "Granular", granular), "DatalogDirectory", element), "ScaleFactor", "0.6"));
					assertEquals(List.of(480, 216), List.of(small.getWidth(), small.getHeight()), kind + granular + element);
				}
		}
	}

	@Test
	void theMonthBaselineDrawsTheEarlierWeeksOnTheDaysTheyAreMovedTo() throws Exception
	{
		String frame = page(popup(page("/ISMserver?Action=11&Profile=web&Monitor=http"), "ReportView=Bar"));
		String display = with(with(link(frame, "<frame src=\"([^\"]*)\" name=\"display\""), "Date", "2020061000"), "ReportView", "Baseline");
		// The wrapper offers no month baseline, so the week's image is asked for the month, as above.
		BufferedImage month = png(with(graph(with(display, "Granular", "week")), "Granular", "month"));
		// A week of June is 163 of its 700 pixels. Last week's line is this week's, 9 to 11 June, a
		// week on; the merged earlier weeks reach 30 June, 9 June three weeks on.
		IntSummaryStatistics thisWeek = xs(month, 0x75c5f0), lastWeek = xs(month, 0xff00ff), earlier = xs(month, 0xd9ab04);
		// Last week's line is this week's shifted right by one week, 163 pixels, at both ends.
		assertEquals(List.of(163, 163), List.of(lastWeek.getMin() - thisWeek.getMin(), lastWeek.getMax() - thisWeek.getMax()));
		assertEquals(thisWeek.getMin() + 3 * 163, earlier.getMax(), 23);
	}

	@Test
	void aMondayWeekHoldsTheSundayThatEndsIt(@TempDir Path dir) throws Exception
	{
		String frame = page(popup(page("/ISMserver?Action=11&Profile=web&Monitor=http"), "ReportView=Bar"));
		// The display link comes from the shared server; the week it names is then asked of a
		// second server started with startingday Mon.
		String display = with(with(link(frame, "<frame src=\"([^\"]*)\" name=\"display\""), "Date", "2020061400"), "Granular", "week");
		try (IsmTestServer monday = new IsmTestServer(dir, "startingday", "Mon"))
		{
			// Date is the Sunday the test name speaks of; with Monday as the first day, its week
			// runs from Monday to that Sunday.
			String week = body(monday.get(display, ADMIN_COOKIE));
			assertTrue(week.contains("8 June to 14 June 2020"), week);
			List<String> days = new ArrayList<>();
			// Each area link carries its day as yyyyMMdd followed by hour 00.
			for (Matcher m = Pattern.compile("<AREA COORDS='[^']*' HREF='[^']*&Date=(\\d{8})00&").matcher(week); m.find(); )
				days.add(m.group(1));
			assertEquals(List.of("20200608", "20200609", "20200610", "20200611", "20200612", "20200613", "20200614"), days, week);
		}
	}

	@Test
	void theComparativeValueMenuLeavesOutTheMembersOfEveryDynamicMacro() throws Exception
	{
		// A 2019 log for www, in a year no other test reads, whose value list holds two macros
		// with bracketed members.
		Path log = server.nchome.resolve("ism/datalogs/web/" + dirName(SERVERS[0]) + "/20190612.xml");
		Files.writeString(log, "<?xml version=\"1.0\"?>\n<datalog>\n"
			+ "<valuelist>time|server|serviceLevel|cause|totalTime|usercpu[user0|user1]|cpu[cpu0|cpu1]</valuelist>\n"
			+ "<unitlist>s|-|-|-|s|%|%|%|%</unitlist>\n<datalogelement>1560297600|www.example.com|1|ok|0.4|1|2|3|4</datalogelement>\n</datalog>\n");
		String group = page(IsmTestServer.link(page("/ISMserver?Action=80&ComparativeGroupName=pair"), "ComparativeGroupName=pair"));
		String values = page(with(link(group, "<frame src=\"([^\"]*)\" name=\"display\""), "Date", "2019061200"));
		// The Value menu begins with totalTime; time, server, serviceLevel and cause come before
		// it in the value list but are not offered.
		assertTrue(values.contains("<select name=Value size=1>\n<option value=\"totalTime\">"), values);
		for (String member : new String[] { "user0", "user1", "cpu0", "cpu1" })
			assertFalse(values.contains("<option value=\"" + member + "\">"), member + " in " + values);
	}

	@Test
	void dynamicImagesAreKeysAndThePeriodsGrid() throws Exception
	{
		// The locations page (Action 21) links a grey key image, and its URL is the base for the
		// other dynamic images.
		String grey = link(page("/ISMserver?Action=21&Profile=web"), "src=(/DynamicImage\\?ImageType=GreyLocationKeyImage[^ >]*)");
		assertEquals(24, png(grey).getWidth());
		int[] keys = { 0xffffff, GREEN, 0xffff00, RED };
		for (int status = 0; status < keys.length; status++)
		{
			// Statuses 0 to 3 give white, green, yellow and red keys.
			BufferedImage key = png(with(grey, "ImageType", "LocationKeyImage") + "&Status=" + status);
			assertTrue(colours(key).contains(keys[status]), "status " + status);
		}
		BufferedImage periods = png(with(grey, "ImageType", "MonitoringPeriodsImage"));
		assertEquals(List.of(100, 32), List.of(periods.getWidth(), periods.getHeight()));
		// The grid holds green because the hours leave every period monitored.
		assertTrue(colours(periods).contains(GREEN), "monitored all week");
	}

	@Test
	void theExportReturnsTheRowsOfTheDateRange() throws Exception
	{
		String rows = page("/ISMDatalogGetRequest?Profile=web&Monitor=HTTP_www&StartDate=20200610&EndDate=20200610");
		List<String> lines = rows.lines().filter(l -> l.startsWith("<datalogelement>")).toList();
		assertEquals(ROWS, lines.size(), rows);
		for (String line : lines)
		{
			// 16 is the length of <datalogelement>, so the time runs from there up to the first
			// bar.
			long time = Long.parseLong(line.substring(16, line.indexOf('|')));
			// The range covers the second day: from the first day's start plus 86400 seconds up to
			// that start plus 2 × 86400.
			assertTrue(time >= 1591747200L && time < 1591833600L && line.contains("|www.example.com|"), line);
		}
		// shop has no datalogs in that range, so no rows come back.
		assertFalse(page("/ISMDatalogGetRequest?Profile=web&Monitor=HTTP_shop&StartDate=20200612&EndDate=20200620").contains("<datalogelement>"));
		// Both elements on three days, and the one-row log.
		assertEquals(2 * 3 * ROWS + 1, page("/ISMDatalogGetRequest?Profile=web&StartDate=20200609&EndDate=20200611").lines()
			.filter(l -> l.startsWith("<datalogelement>")).count());
	}
}
