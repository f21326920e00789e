package com.velvedex.ip.ismserver;

import static com.velvedex.ip.ismserver.IsmTestServer.ADMIN_COOKIE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The locations of a profile and their monitoring periods, reload protection and the error page,
 * each reached through the forms and links of the pages the server returns.
 */
class LocationJobsTest
{
	static final Pattern INPUT = Pattern.compile("<input type=(\\w+)( checked)? name=(\\S+?)\\s+value=\"([^\"]*)\"");
	static final Pattern SELECT = Pattern.compile("<select name=(\\S+)[^>]*>\\s*<option value=\"([^\"]*)\"");

	@TempDir
	static Path dir;
	static IsmTestServer server;

	@BeforeAll
	static void start() throws Exception
	{
		server = new IsmTestServer(dir);
	}

	@AfterAll
	static void stop() throws Exception
	{
		server.close();
	}

	/**
	 * The body a browser posts for the page's first form that holds the text (e.g. its button's
	 * label): hidden and text fields, checked boxes, the first option of each list; then the given
	 * name, value pairs put in.
	 */
	static String form(String page, String text, String... values)
	{
		Matcher forms = Pattern.compile("(?s)<form.*?</form>").matcher(page);
		while (forms.find())
		{
			if (!forms.group().contains(text))
				continue;
			Map<String, String> fields = new LinkedHashMap<>();
			Matcher m = SELECT.matcher(forms.group());
			while (m.find())
				fields.put(m.group(1), m.group(2));
			for (m = INPUT.matcher(forms.group()); m.find();)
				if (m.group(2) != null || !m.group(1).matches("submit|checkbox"))
					fields.put(m.group(3), m.group(4));
			for (int i = 0; i < values.length; i += 2)
				fields.put(values[i], values[i + 1]);
			StringBuilder body = new StringBuilder();
			fields.forEach((k, v) -> body.append(body.length() == 0 ? "" : "&").append(k).append('=')
				.append(URLEncoder.encode(v, StandardCharsets.ISO_8859_1)));
			return body.toString();
		}
		throw new AssertionError("no form with " + text + " in " + page);
	}

	static String submit(IsmTestServer server, String page, String text, String... values) throws Exception
	{
		return server.post("/ISMserver", form(page, text, values), ADMIN_COOKIE);
	}

	/** The first link of a button or popup on the page that holds the text, e.g. "Action=24". */
	static String link(String page, String text)
	{
		Matcher m = Pattern.compile("'(/ISMserver\\?[^']*)'").matcher(page);
		while (m.find())
			if (m.group(1).contains(text))
				return m.group(1);
		throw new AssertionError("no link with " + text + " in " + page);
	}

	/** Creates a profile from the create page (1 → 2). */
	static void createProfile(IsmTestServer server, String name) throws Exception
	{
		String page = submit(server, server.get("/ISMserver?Action=1", ADMIN_COOKIE), "Create this profile", "Profile", name);
		assertTrue(page.contains(name + "&nbsp;"), page);
	}

	/** The file's text once the test holds; the distribution thread may be rewriting it. */
	static String await(Path file, Predicate<String> test) throws Exception
	{
		String text = "";
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			if (test.test(text = Files.exists(file) ? Files.readString(file) : ""))
				return text;
		return fail(file + ": " + text);
	}

	static int count(String text, String part)
	{
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	static String locations(String profile) throws Exception
	{
		return server.post("/ISMserver", "Action=21&Profile=" + profile, ADMIN_COOKIE);
	}

	static Path activeXml(String profile)
	{
		return server.nchome.resolve("ism/profiles/active/" + profile + ".xml");
	}

	/** Adds a location on this host with free ports from the add popup (22 → 23); answers the listing. */
	static String addLocation(String profile, String... values) throws Exception
	{
		String add = server.get(link(locations(profile), "Action=22"), ADMIN_COOKIE);
		List<String> all = new ArrayList<>(List.of("LocationServer", "localhost", "LocationPort",
			"" + IsmTestServer.freePort(), "LocationDistributionPort", "" + IsmTestServer.freePort()));
		all.addAll(List.of(values));
		return submit(server, add, "Submit new location", all.toArray(new String[0]));
	}

	@Test
	void locationsAreListedAddedEditedAndDeleted() throws Exception
	{
		createProfile(server, "sites");
		String list = locations("sites");
		assertTrue(list.contains("Master Location&nbsp;") && !list.contains("Delete this location"), list);
		list = addLocation("sites", "LocationDescription", "Branch");
		assertTrue(list.contains("Branch&nbsp;") && list.contains("S1&nbsp;"), list);
		await(activeXml("sites"), x -> count(x, "<locationelement") == 2 && x.contains("description=\"Branch\""));

		String edit = server.get(link(list, "LocationNumber=2&Action=24"), ADMIN_COOKIE);
		list = submit(server, edit, "Submit changes", "LocationDescription", "Backup site", "LocationKey", "B");
		assertTrue(list.contains("Backup site&nbsp;"), list);
		await(activeXml("sites"), x -> x.contains("description=\"Backup site\" dns=\"localhost\" key=\"B\""));

		list = submit(server, list, "Delete this location");
		assertTrue(list.contains("Master Location&nbsp;") && !list.contains("Backup site"), list);
		await(activeXml("sites"), x -> count(x, "<locationelement") == 1 && x.contains("key=\"M0\""));
	}

	@Test
	void theMasterLineHasNoDeleteButtonAndStaysWhileOthersGo() throws Exception
	{
		createProfile(server, "chain");
		addLocation("chain");
		String list = addLocation("chain");
		for (int slaves = 2; slaves > 0; slaves--)
		{
			assertEquals(slaves, count(list, "Delete this location"), list);
			assertFalse(Pattern.compile("(?s)<form[^>]*>((?!</form>).)*Delete this location((?!</form>).)*LocationNumber value=\"1\"")
				.matcher(list).find(), list);
			list = submit(server, list, "Delete this location");
			assertFalse(list.contains("Error Message"), list);
		}
		assertTrue(list.contains("Master Location&nbsp;") && !list.contains("Delete this location"), list);
		await(activeXml("chain"), x -> count(x, "<locationelement") == 1 && x.contains("key=\"M0\""));
	}

	/** Green pixels of the location's MonitoringPeriodsImage: three per monitored quarter hour. */
	static int greenPixels(String profile) throws Exception
	{
		String reply = server.get("/DynamicImage?ImageType=MonitoringPeriodsImage&Profile=" + profile + "&LocationNumber=1", ADMIN_COOKIE);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(
			reply.substring(reply.indexOf("\n\n") + 2).getBytes(StandardCharsets.ISO_8859_1)));
		int green = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				green += image.getRGB(x, y) == 0xFF00FF00 ? 1 : 0;
		return green;
	}

	@Test
	void monitoringPeriodsAreShownAndSetAndAWholeWeekMovesTheProfile() throws Exception
	{
		createProfile(server, "hours");
		String show = server.get(link(locations("hours"), "LocationNumber=1&Action=73"), ADMIN_COOKIE);
		assertEquals(7 * 96, count(show, "#006699"), show);
		assertEquals(7 * 96 * 3, greenPixels("hours"));

		// Monday to Friday, 9:00 to 17:00 off: the profile stays active
		show = submit(server, show, "Apply monitoring periods", "StartDay", "1", "EndDay", "5", "StartHours", "9",
			"EndHours", "17", "MPAction", "0");
		assertEquals(7 * 96 - 5 * 32, count(show, "#006699"), show);
		assertEquals((7 * 96 - 5 * 32) * 3, greenPixels("hours"));
		assertTrue(Files.readString(activeXml("hours")).contains("days=\"Monday,Tuesday,Wednesday,Thursday,Friday\" hours=\"0-35,68-95\""));

		// every day, the whole day off: the profile is inactive, and activating it warns of no periods
		show = submit(server, show, "Apply monitoring periods", "MPAction", "0");
		assertEquals(0, count(show, "#006699"), show);
		assertEquals(0, greenPixels("hours"));
		assertTrue(Files.exists(server.nchome.resolve("ism/profiles/inactive/hours.xml")));
		assertFalse(Files.exists(activeXml("hours")));
		String profiles = server.get("/ISMserver?Action=0", ADMIN_COOKIE);
		assertTrue(form(profiles, "value=\"hours\">\n<input type=hidden name=Active value=\"true\">").contains("Action=5"), profiles);

		submit(server, show, "Apply monitoring periods");
		assertTrue(Files.readString(activeXml("hours")).contains("days=\"all\" hours=\"all\""));
		assertEquals(7 * 96 * 3, greenPixels("hours"));
	}

	@Test
	void aRepeatedUniqueShowsTheListingWithoutAddingAgain() throws Exception
	{
		createProfile(server, "again");
		String add = server.get(link(locations("again"), "Action=22"), ADMIN_COOKIE);
		String body = form(add, "Submit new location", "LocationServer", "localhost", "LocationPort",
			"" + IsmTestServer.freePort(), "LocationDistributionPort", "" + IsmTestServer.freePort());
		server.post("/ISMserver", body, ADMIN_COOKIE);
		String reloaded = server.post("/ISMserver", body, ADMIN_COOKIE);
		assertTrue(reloaded.contains("<title>Netcool/ISM Locations</title>") && !reloaded.contains("Error Message"), reloaded);
		assertEquals(1, count(reloaded, "Delete this location"), reloaded);
		await(activeXml("again"), x -> count(x, "<locationelement") == 2);
	}

	@Test
	void aFailedSubmitShowsTheErrorPageWhoseOkLeadsBack() throws Exception
	{
		createProfile(server, "wrong");
		String error = addLocation("wrong", "LocationPort", "95x");
		assertTrue(error.contains("Error Message") && error.contains("Invalid port. It must be an integer."), error);
		String back = submit(server, error, "value=\"OK\"");
		assertTrue(back.contains("<title>Netcool/ISM Locations</title>") && back.contains("Master Location&nbsp;"), back);
		assertEquals(1, count(Files.readString(activeXml("wrong")), "<locationelement"));
	}
}
