/*
 * Tests search, bulk activate, deactivate and delete, the summary and the about page against one
 * test server that is shared by every test in the class, so each test builds its own profile.
 * profileWithElements goes from the profile status page to the add page and the monitor form for
 * each of three hosts, then checks the profile's active file. search submits the criteria form,
 * and the bulk tests press buttons on its result page. They then check the active XML and the
 * datalog directories.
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

/** Search with paging, the bulk activate, deactivate and delete, the summary and the about page. */
class SearchJobsTest
{
	@AutoClose
	static IsmTestServer server;

	@BeforeAll
	static void start(@TempDir Path dir) throws Exception
	{
		// A list size of two makes three matches span two pages, showing results 1 to 2 and then 3
		// to 3.
		server = new IsmTestServer(dir, "listsize", "2");
	}

	/** The dns element fields, the host set by profileWithElements. */
	static final String[] DNS = { "host=", "server=ns.test", "ElementActive=ElementActive" };

	/**
	 * A profile with three active elements of the monitor, added from its popups (10 → 20 → 12 → 13), with
	 * the fields given as "name=value", the first value being set to alpha.example.test,
	 * beta.example.test and mail.other.test in turn.
	 */
	static void profileWithElements(String profile, String monitor, String... fields) throws Exception
	{
		String created = server.create(profile);
		assertTrue(created.contains(profile + "&nbsp;"), created);
		for (String host : new String[] { "alpha.example.test", "beta.example.test", "mail.other.test" })
		{
			String status = server.post("Action=10&Profile=" + profile, ADMIN_COOKIE);
			String add = server.open(server.open(status, "Action=20"), "Monitor=" + monitor);
			// Cloning keeps each pass from appending its host to the previous one, which would
			// give host=alpha.example.testbeta.example.test on the second element.
			String[] values = fields.clone();
			values[0] += host;
			server.submit(form(add, "Submit changes"), values);
			// Each element must be in the active file before the next is added, so a failed add
			// shows up under its own host.
			assertTrue(Files.readString(server.active(profile)).contains("<field>" + host + "</field>"), host);
		}
	}

	static String search(String profile, String text) throws Exception
	{
		String criteria = server.post("Action=35", ADMIN_COOKIE);
		return server.submit(form(criteria, "Search profiles"), "SearchProfile=" + profile, "SearchText=" + text);
	}

	static boolean active(String profile, String datalogDir, boolean active) throws Exception
	{
		// The active flag and datalogpath attributes are matched as one adjacent pair, so the
		// datalog directory name picks out which element's flag is read.
		return Files.readString(server.active(profile)).contains("active=\"" + active + "\" datalogpath=\"" + datalogDir + "\"");
	}

	@Test
	void searchMatchesEveryTokenAndPagesByListsize() throws Exception
	{
		profileWithElements("find", "dns", DNS);
		String page = search("find", "test");
		assertTrue(page.contains("3 matches found, displaying results 1 to 2"), page);
		assertTrue(page.contains("alpha.example.test&nbsp;") && !page.contains("mail.other.test"), page);
		page = server.submit(form(page, "Next Page"));
		assertTrue(page.contains("3 matches found, displaying results 3 to 3") && page.contains("mail.other.test&nbsp;"), page);
		// With the comma-separated tokens example and beta, only beta.example.test contains both,
		// so exactly one match is expected.
		page = search("find", "example,beta");
		assertTrue(page.contains("1 match found") && page.contains("beta.example.test&nbsp;"), page);
	}

	@Test
	void deactivateAllAndActivateAllChangeOnlyTheMatches() throws Exception
	{
		profileWithElements("bulk", "dns", DNS);
		// The text example matches the alpha and beta hosts but not mail.other.test, which must
		// stay active.
		String page = server.submit(form(search("bulk", "example"), "Deactivate ALL"));
		assertTrue(page.contains("<title>Netcool/ISM Search</title>"), page);
		assertTrue(active("bulk", "DNS_alpha_example_test_ns_test", false) && active("bulk", "DNS_beta_example_test_ns_test", false)
			&& active("bulk", "DNS_mail_other_test_ns_test", true));
		server.submit(form(page, "Activate ALL"));
		assertTrue(active("bulk", "DNS_alpha_example_test_ns_test", true) && active("bulk", "DNS_beta_example_test_ns_test", true));
	}

	@Test
	void deleteAllRemovesTheMatchesAndMovesTheirDatalogs() throws Exception
	{
		profileWithElements("purge", "dns", DNS);
		Path datalogs = server.nchome.resolve("ism/datalogs/purge");
		// Only alpha's datalog directory exists, so the delete is expected to move it under
		// deleted/ and leave no original behind.
		Files.createDirectories(datalogs.resolve("DNS_alpha_example_test_ns_test"));
		String warning = server.submit(form(search("purge", "example"), "Delete ALL"));
		assertTrue(warning.contains("These 2 elements are about to be removed"), warning);
		server.submit(form(warning, "Delete element"));
		String xml = Files.readString(server.active("purge"));
		assertTrue(!xml.contains("example.test") && xml.contains("mail.other.test"), xml);
		assertTrue(Files.isDirectory(datalogs.resolve("deleted/DNS_alpha_example_test_ns_test")));
		assertFalse(Files.exists(datalogs.resolve("DNS_alpha_example_test_ns_test")));
	}

	@Test
	void theSummaryCountsElementsPerMonitorAndAboutNamesTheRelease() throws Exception
	{
		profileWithElements("tally", "http", "server=", "ElementActive=ElementActive");
		String profiles = server.get("/ISMserver?Action=0", ADMIN_COOKIE);
		// Tags and &nbsp; become spaces, and the next line collapses whitespace runs, so a table
		// row reads as HTTP followed by its counts.
		String summary = server.open(profiles, "Action=87").replaceAll("<[^>]*>|&nbsp;", " ");
		assertTrue(summary.replaceAll("\\s+", " ").contains("HTTP 3 0 0 0 0 0 0"), summary);
		String about = server.open(profiles, "Action=88");
		assertTrue(about.contains("<title>About Netcool/ISMServer</title>") && about.contains("Release          : SM_ISM_2.4_0037"), about);
	}
}
