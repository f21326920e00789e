/*
 * Creates, deactivates, reactivates and deletes profiles, and edits their contact details, all on
 * one shared server. Each step is taken from a form or link in the page the server returned before
 * it. Each test uses its own profile name. Every test checks the pages, and most also check the
 * files the server moves or writes under the test server's NCHOME.
 */
package com.velvedex.ip.ismserver;

import static com.velvedex.ip.ismserver.IsmTestServer.ADMIN_COOKIE;
import static com.velvedex.ip.ismserver.IsmTestServer.form;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AutoClose;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Profiles and their contact details, each job run with the links and forms of the pages the
 * server returns, as a browser follows them.
 */
class ProfileJobsTest
{
	@AutoClose
	static IsmTestServer server;

	@BeforeAll
	static void start(@TempDir Path dir) throws Exception
	{
		server = new IsmTestServer(dir);
	}

	@Test
	void aNewProfileIsListedWithItsFileAndDatalogsFolder() throws Exception
	{
		// create returns the profile list, which holds the new profile; the profile's file starts
		// with a default master location.
		assertTrue(server.create("created").contains("name=Profile value=\"created\""));
		assertTrue(Files.readString(server.active("created"))
			.contains("description=\"Master Location\" dns=\"localhost\" key=\"M0\""));
		assertTrue(Files.isDirectory(server.nchome.resolve("ism/datalogs/created")));
		// The profile list shown after a form login holds the new profile too.
		assertTrue(LoginTest.login(server, "admin", "admin").contains("name=Profile value=\"created\""));
	}

	@Test
	void deactivatingAndActivatingMovesTheProfileFile() throws Exception
	{
		String list = server.create("moved");
		// Action 5 with Active set to false moves the profile file from active to inactive.
		list = server.submit(form(list, "Profile=moved", "Active=false", "Action=5"));
		assertTrue(Files.exists(server.nchome.resolve("ism/profiles/inactive/moved.xml")));
		assertFalse(Files.exists(server.active("moved")));
		// With part of the day set as monitoring period the list asks first (4), then activates (5).
		String locations = server.submit(form(server.submit(form(list, "Profile=moved", "Action=10")), "Action=21"));
		// Opens the monitoring hours popup of location 1 from the locations page.
		String periods = server.open(locations, "LocationNumber=1", "Action=73");
		server.submit(form(periods, "Action=74"), "StartHours=9", "EndHours=17");
		list = server.post("Action=0", ADMIN_COOKIE);
		String warning = server.submit(form(list, "Profile=moved", "Active=true", "Action=4"));
		assertTrue(warning.contains("WARNING : activate PROFILE <em>moved</em>"), warning);
		list = server.submit(form(warning, "Action=5"));
		assertTrue(Files.exists(server.active("moved")), list);
		assertFalse(Files.exists(server.nchome.resolve("ism/profiles/inactive/moved.xml")));
	}

	@Test
	void deletingMovesTheProfileAndItsDatalogsToDeleted() throws Exception
	{
		String list = server.create("gone");
		// A datalog under the profile's datalogs folder, to be moved along with the profile.
		Path datalog = server.nchome.resolve("ism/datalogs/gone/HTTP_www_example_com_80__/20261217.xml");
		Files.createDirectories(datalog.getParent());
		Files.writeString(datalog, "<datalog/>");
		// Delete asks first (Action 3), and the warning's Action 6 form confirms.
		String warning = server.submit(form(list, "Profile=gone", "Action=3"));
		list = server.submit(form(warning, "Action=6"));
		assertFalse(list.contains("Error Message"), list);
		assertFalse(list.contains("value=\"gone\""), list);
		assertTrue(Files.exists(server.nchome.resolve("ism/profiles/deleted/gone.xml")));
		assertTrue(Files.exists(server.nchome.resolve("ism/datalogs/deleted/gone/HTTP_www_example_com_80__/20261217.xml")));
		// The profile's own datalogs folder is gone, not left behind empty.
		assertFalse(Files.exists(server.nchome.resolve("ism/datalogs/gone")));
	}

	@Test
	void contactDetailsEditedInThePopupAreShownAndWritten() throws Exception
	{
		String profile = server.submit(form(server.create("contact"), "Profile=contact", "Action=10"));
		String contacts = server.submit(form(profile, "Action=7"));
		String popup = server.open(contacts, "Profile=contact", "Action=8");
		// The company name holds double quotes, to see how they are stored.
		contacts = server.submit(form(popup, "Action=9"), "ContactUsername=Ann Lee", "ContactCompany=Acme \"North\" Ltd",
			"ContactEmail=ann@example.com");
		assertTrue(contacts.contains("Ann Lee&nbsp;") && contacts.contains("Acme \"North\" Ltd&nbsp;"), contacts);
		String xml = Files.readString(server.active("contact"));
		assertTrue(xml.contains("<username>Ann Lee</username>") && xml.contains("<email>ann@example.com</email>"), xml);
		// In the file each double quote gets a caret before it, while the page shows the quotes
		// plain.
		assertTrue(xml.contains("<company>Acme ^\"North^\" Ltd</company>"), xml);
	}

	@Test
	void theContactPageOfAProfileThatDoesNotExistIsShown() throws Exception
	{
		// A profile name with no file still gets the contact page, not an error.
		String contacts = server.post("Profile=nosuch&Action=7", ADMIN_COOKIE);
		assertTrue(contacts.contains("<title>Netcool/ISM Contact</title>"), contacts);
	}

	@Test
	void aNewProfileNameHasNoSpaceIsNotAllAndKeepsOnlyLettersAndDigits() throws Exception
	{
		assertTrue(server.create("two words").contains("Profile name can not contain spaces"));
		assertTrue(server.create("ALL").contains("Profile name ALL is not allowed"));
		// Dot and dash become underscores, so a.b-c is stored as a_b_c.
		assertTrue(server.create("a.b-c").contains("name=Profile value=\"a_b_c\""));
		assertTrue(Files.exists(server.active("a_b_c")));
		try (var files = Files.list(server.nchome.resolve("ism/profiles/active")))
		{
			// Neither of the refused names left a file behind.
			assertFalse(files.anyMatch(f -> f.getFileName().toString().matches("two.*|ALL.*")));
		}
	}
}
