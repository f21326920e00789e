/*
 * Drives a profile's location listing, its add, edit and delete popups, its monitoring periods
 * page, and the handling of a resent or invalid form, through the pages and images of one shared
 * server. The server starts before all tests and is closed after them, so each test creates its
 * own profile and works only on that. Forms are picked by a label or field and posted again
 * through IsmTestServer's form, fill, submit and open. Results are checked in the returned HTML
 * and in the active profile's XML, which await polls where the write may lag the reply.
 */
package com.velvedex.ip.ismserver;

import static com.velvedex.ip.ismserver.IsmTestServer.ADMIN_COOKIE;
import static com.velvedex.ip.ismserver.IsmTestServer.body;
import static com.velvedex.ip.ismserver.IsmTestServer.count;
import static com.velvedex.ip.ismserver.IsmTestServer.fill;
import static com.velvedex.ip.ismserver.IsmTestServer.form;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AutoClose;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The locations of a profile and their monitoring periods, reload protection and the error page,
 * each reached through the forms and links of the pages the server returns.
 */
class LocationJobsTest
{
	/**
	 * Closed by JUnit after the last test, which ends the server process.
	 */
	@AutoClose
	static IsmTestServer server;

	@BeforeAll
	static void start(@TempDir Path dir) throws Exception
	{
		// dir is a temporary folder for the class; the server runs on a fresh NCHOME copy inside
		// it.
		server = new IsmTestServer(dir);
	}

	/** Creates a profile from the profile list (0 → 1 → 2); the list that follows shows it. */
	static void create(String profile) throws Exception
	{
		String page = server.create(profile);
		assertTrue(page.contains(profile + "&nbsp;"), page);
	}

	/** The file's text once the test holds; the distribution thread may be rewriting it. */
	static String await(Path file, Predicate<String> test) throws Exception
	{
		// Up to 100 reads 100 ms apart, about ten seconds; a file not there yet is read as empty
		// text rather than throwing.
		String text = "";
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			if (test.test(text = Files.exists(file) ? Files.readString(file) : ""))
				return text;
		// fail always throws; its generic return type lets it stand as the return value, with the
		// last text read in the message.
		return fail(file + ": " + text);
	}

	static String locations(String profile) throws Exception
	{
		// Action=21 posts for the listing of the profile's locations.
		return server.post("Action=21&Profile=" + profile, ADMIN_COOKIE);
	}

	/** Adds a location on this host with free ports from the add popup (22 → 23); answers the listing. */
	static String addLocation(String profile, String... values) throws Exception
	{
		String add = server.open(locations(profile), "Action=22");
		// Defaults come first and the caller's values after; fill applies changes in order,
		// dropping a field of the same name before adding, so e.g. LocationPort=95x replaces the
		// free port.
		List<String> all = new ArrayList<>(List.of("LocationServer=localhost", "LocationPort=" + IsmTestServer.freePort(),
			"LocationDistributionPort=" + IsmTestServer.freePort()));
		all.addAll(List.of(values));
		// The form is picked by its button label; the reply is the listing or an error page.
		return server.submit(form(add, "Submit new location"), all.toArray(new String[0]));
	}

	@Test
	void locationsAreListedAddedEditedAndDeleted() throws Exception
	{
		create("sites");
		String list = locations("sites");
		// A new profile has only the master location, which offers no delete button.
		assertTrue(list.contains("Master Location&nbsp;") && !list.contains("Delete this location"), list);
		list = addLocation("sites", "LocationDescription=Branch");
		assertTrue(list.contains("Branch&nbsp;") && list.contains("S1&nbsp;"), list);
		// Two location elements, master and the new one, with the description written.
		await(server.active("sites"), x -> count(x, "<locationelement") == 2 && x.contains("description=\"Branch\""));

		// Opens the edit popup from the link whose parameters carry both LocationNumber=2 and
		// Action=24.
		String edit = server.open(list, "LocationNumber=2", "Action=24");
		list = server.submit(form(edit, "Submit changes"), "LocationDescription=Backup site", "LocationKey=B");
		assertTrue(list.contains("Backup site&nbsp;"), list);
		await(server.active("sites"), x -> x.contains("description=\"Backup site\" dns=\"localhost\" key=\"B\""));

		// With one deletable location, the first form with that label is the new location's.
		list = server.submit(form(list, "Delete this location"));
		assertTrue(list.contains("Master Location&nbsp;") && !list.contains("Backup site"), list);
		// Back to a single element, the master with key M0.
		await(server.active("sites"), x -> count(x, "<locationelement") == 1 && x.contains("key=\"M0\""));
	}

	@Test
	void theMasterLineHasNoDeleteButtonAndStaysWhileOthersGo() throws Exception
	{
		create("chain");
		addLocation("chain");
		String list = addLocation("chain");
		for (int slaves = 2; slaves > 0; slaves--)
		{
			// The delete buttons equal the locations left besides the master.
			assertEquals(slaves, count(list, "Delete this location"), list);
			// No form may hold a delete button followed, before its closing tag, by LocationNumber
			// 1, the master's number.
			assertFalse(Pattern.compile("(?s)<form[^>]*>((?!</form>).)*Delete this location((?!</form>).)*LocationNumber value=\"1\"")
				.matcher(list).find(), list);
			// form takes the first form with a delete button, so deletion goes in listing order.
			list = server.submit(form(list, "Delete this location"));
			assertFalse(list.contains("Error Message"), list);
		}
		assertTrue(list.contains("Master Location&nbsp;") && !list.contains("Delete this location"), list);
		await(server.active("chain"), x -> count(x, "<locationelement") == 1 && x.contains("key=\"M0\""));
	}

	/** Green pixels of the location's MonitoringPeriodsImage: three per monitored quarter hour. */
	static int greenPixels(String profile) throws Exception
	{
		String reply = server.get("/DynamicImage?ImageType=MonitoringPeriodsImage&Profile=" + profile + "&LocationNumber=1", ADMIN_COOKIE);
		// ISO-8859-1 maps each byte to one char and back unchanged, so the image bytes survive the
		// round trip through String.
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(
			body(reply).getBytes(StandardCharsets.ISO_8859_1)));
		int green = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				green += image.getRGB(x, y) == 0xFF00FF00 ? 1 : 0;
		return green;
	}

	@Test
	void monitoringPeriodsAreShownAndSetAndAWholeWeekMovesTheProfile() throws Exception
	{
		create("hours");
		// Action=73 on location 1 opens its monitoring periods page.
		String show = server.open(locations("hours"), "LocationNumber=1", "Action=73");
		// A week is 7 × 96 = 672 quarter hours; a new profile monitors each, and each appears once
		// with #006699.
		assertEquals(7 * 96, count(show, "#006699"), show);
		assertEquals(7 * 96 * 3, greenPixels("hours"));

		// Monday to Friday, 9:00 to 17:00 off: the profile stays active
		show = server.submit(form(show, "Apply monitoring periods"), "StartDay=1", "EndDay=5", "StartHours=9", "EndHours=17",
			"MPAction=0");
		// Monday to Friday, 9:00 to 17:00, is 8 hours or 32 quarters a day, 160 in all: 672 − 160
		// = 512 cells and 1536 green pixels.
		assertEquals(7 * 96 - 5 * 32, count(show, "#006699"), show);
		assertEquals((7 * 96 - 5 * 32) * 3, greenPixels("hours"));
		// Hours are quarter indexes: 0-35 runs from 00:00 to 09:00 and 68-95 from 17:00 to 24:00,
		// since 9 × 4 = 36 and 17 × 4 = 68.
		assertTrue(Files.readString(server.active("hours")).contains("days=\"Monday,Tuesday,Wednesday,Thursday,Friday\" hours=\"0-35,68-95\""));

		// every day, the whole day off: the profile is inactive, and activating it warns of no periods
		show = server.submit(form(show, "Apply monitoring periods"), "MPAction=0");
		// Unchanged, fill sends each select's first option along with MPAction=0.
		assertEquals(0, count(show, "#006699"), show);
		assertEquals(0, greenPixels("hours"));
		// With no periods left, the profile file moves from active to inactive.
		assertTrue(Files.exists(server.nchome.resolve("ism/profiles/inactive/hours.xml")));
		assertFalse(Files.exists(server.active("hours")));
		String profiles = server.get("/ISMserver?Action=0", ADMIN_COOKIE);
		// The profile list form for hours carries Active=true; the body a browser would post from
		// it holds Action=5.
		assertTrue(fill(form(profiles, "value=\"hours\">\n<input type=hidden name=Active value=\"true\">")).contains("Action=5"), profiles);

		// Posting the page's form unchanged brings back the whole week and moves the profile back
		// to active.
		server.submit(form(show, "Apply monitoring periods"));
		assertTrue(Files.readString(server.active("hours")).contains("days=\"all\" hours=\"all\""));
		assertEquals(7 * 96 * 3, greenPixels("hours"));
	}

	@Test
	void everyDayFromMidnightToMidnightIsTheWholeWeek() throws Exception
	{
		create("midnight");
		String show = server.open(locations("midnight"), "LocationNumber=1", "Action=73");
		// Hour 0 to hour 0 on every day counts as the full day, so MPAction=0 removes every
		// period; EndDay keeps the form's value.
		show = server.submit(form(show, "Apply monitoring periods"), "StartDay=ALL", "StartHours=0", "EndHours=0", "MPAction=0");
		assertEquals(0, count(show, "#006699"), show);
		assertTrue(Files.exists(server.nchome.resolve("ism/profiles/inactive/midnight.xml")), show);
		assertFalse(Files.exists(server.active("midnight")));
	}

	@Test
	void aRepeatedUniqueShowsTheListingWithoutAddingAgain() throws Exception
	{
		create("again");
		String add = server.open(locations("again"), "Action=22");
		// Filled once, so both posts carry the same Unique.
		String body = fill(form(add, "Submit new location"), "LocationServer=localhost", "LocationPort=" + IsmTestServer.freePort(),
			"LocationDistributionPort=" + IsmTestServer.freePort());
		server.post(body, ADMIN_COOKIE);
		String reloaded = server.post(body, ADMIN_COOKIE);
		assertTrue(reloaded.contains("<title>Netcool/ISM Locations</title>") && !reloaded.contains("Error Message"), reloaded);
		// Still one deletable location, and the file settles at the master plus one.
		assertEquals(1, count(reloaded, "Delete this location"), reloaded);
		await(server.active("again"), x -> count(x, "<locationelement") == 2);
	}

	@Test
	void aFailedSubmitShowsTheErrorPageWhoseOkLeadsBack() throws Exception
	{
		create("wrong");
		// 95x is not an integer, so the reply is the error page.
		String error = addLocation("wrong", "LocationPort=95x");
		assertTrue(error.contains("Error Message") && error.contains("Invalid port. It must be an integer."), error);
		// The error page's OK form leads back to the listing.
		String back = server.submit(form(error, "value=\"OK\""));
		assertTrue(back.contains("<title>Netcool/ISM Locations</title>") && back.contains("Master Location&nbsp;"), back);
		// Only the master is left; the failed add wrote no location.
		assertEquals(1, count(Files.readString(server.active("wrong")), "<locationelement"));
	}
}
