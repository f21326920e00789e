/*
 * Starts one server with service monitoring on, an admin and an ops user, and a profile acme
 * holding two DNS elements for groups to take as members. Each test works the comparative-group
 * pages by submitting forms found in the server's earlier replies, and checks
 * comparativegroups.xml after the change. group creates a group and checks its empty entry in the
 * file. members opens a group, searches acme's DNS elements and adds the ticked results. All tests
 * share one file and one server, so each uses its own group name.
 */
package com.velvedex.ip.ismserver;

import static com.velvedex.ip.ismserver.IsmTestServer.ADMIN_COOKIE;
import static com.velvedex.ip.ismserver.IsmTestServer.fill;
import static com.velvedex.ip.ismserver.IsmTestServer.form;
import static com.velvedex.ip.ismserver.IsmTestServer.link;
import static com.velvedex.ip.ismserver.IsmTestServer.unique;
import static com.velvedex.ip.ismserver.IsmTestServer.xml;
import static com.velvedex.ip.ismserver.OIDGroupsTest.OPS_COOKIE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AutoClose;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Comparative groups of DNS elements, edited through the pages; comparativegroups.xml is rewritten on each change. */
class ComparativeGroupsTest
{
	@AutoClose
	static IsmTestServer server;
	/**
	 * The one groups file under the default profiles folder; the tests read it back after each
	 * change.
	 */
	static Path file;

	@BeforeAll
	static void start(@TempDir Path dir) throws Exception
	{
		Path nchome = IsmTestServer.copyNchome(dir.resolve("nchome"));
		// ops gets its own passfile line; its cookie, OPS_COOKIE, is used to check what a user
		// without full write rights is refused.
		Files.writeString(nchome.resolve("ism/ismserver/passfile"), "admin:admin;1\nops:ops;1:acme\n");
		server = new IsmTestServer(dir, nchome, "servicemonitoring", "true");
		file = nchome.resolve("ism/profiles/default/comparativegroups.xml");
		server.create("acme");
		for (String host : new String[] { "www.example.com", "mail.example.com" })
			server.submit(form(server.get("/ISMserver?Monitor=dns&Profile=acme&WindowName=1wn&GrandParentWindowName=1wn&Action=12",
				ADMIN_COOKIE), "Action=13"), "host=" + host, "server=ns1", "description=" + host.substring(0, 4));
	}

	static String group(String name) throws Exception
	{
		// Action=76 opens the new-group form and Action=77 submits it; the reply is the page after
		// creation.
		String page = server.submit(form(server.post("Action=76", ADMIN_COOKIE), "Action=77"), "ComparativeGroupName=" + name);
		// A new group has no protocol until members are added; with DNS members it reads
		// protocol="DNS".
		assertTrue(xml(file).contains("<comparativegroup comparativegroupname=\"" + name + "\" protocol=\"\"/>"), xml(file));
		return page;
	}

	/** Searches DNS elements of acme for the text from the group's page, ticks the given result checkboxes, adds them. */
	static String members(String group, String text, String... ticks) throws Exception
	{
		// Show (80), then search (81) and submit the search (83) for acme's DNS elements matching
		// text.
		String show = server.submit(form(server.post("Action=75", ADMIN_COOKIE), "Action=80", "value=\"" + group + "\""));
		String search = server.submit(form(show, "Action=81"));
		String found = server.submit(form(search, "Action=83"), "SearchProfile=acme", "SearchMonitor=DNS", "SearchText=" + text);
		// The add form (84) is filled, then each tick is added as name=name, the way a ticked
		// checkbox is sent. Element0 is the first search result.
		String body = fill(form(found, "Action=84"));
		for (String tick : ticks)
			body += "&" + tick + "=" + tick;
		return server.post(body, ADMIN_COOKIE);
	}

	@Test
	void theTitleLinkListsEachGroupWithItsButtons() throws Exception
	{
		group("listed");
		String page = server.submit(form(server.post("Action=0", ADMIN_COOKIE), "Action=75"));
		assertTrue(page.contains("<title>Netcool/ISM Comparative Groups</title>"), page);
		// The list is expected to hold the group's show (80) and delete (78) forms and the
		// new-group form (76).
		form(page, "Action=80", "value=\"listed\"");
		form(page, "Action=78", "value=\"listed\"");
		form(page, "Action=76");
	}

	@Test
	void aNewGroupIsWrittenAndListed() throws Exception
	{
		String page = group("webfarm");
		form(page, "Action=80", "value=\"webfarm\"");
	}

	@Test
	void aDeletedGroupLeavesTheFileAndTheList() throws Exception
	{
		// Delete (78) first returns a warning page; only its confirm form (79) removes the group.
		String warning = server.submit(form(group("doomed"), "Action=78", "value=\"doomed\""));
		assertTrue(warning.contains("WARNING : DELETING COMPARATIVE GROUP <em>doomed</em>"), warning);
		String page = server.submit(form(warning, "Action=79"));
		assertFalse(xml(file).contains("doomed"), xml(file));
		assertFalse(page.contains("doomed"), page);
	}

	@Test
	void aGroupShowsItsMembers() throws Exception
	{
		group("shown");
		members("shown", "www", "Element0");
		String page = server.submit(form(server.post("Action=75", ADMIN_COOKIE), "Action=80", "value=\"shown\""));
		assertTrue(page.contains("<title>Netcool/ISM Comparative Groups Elements</title>"), page);
		assertTrue(page.contains("DNS_www_example_com_ns1&nbsp;") && page.contains("www.&nbsp;"), page);
		link(page, "Action=85", "ComparativeGroupName=shown");
		// Each member row carries an edit link (85) and a delete form (82) numbered from 1.
		form(page, "Action=82", "ElementNumber=1");
	}

	@Test
	void membersFoundBySearchAreAdded() throws Exception
	{
		group("mail");
		String page = members("mail", "example", "Element0", "Element1");
		// Search "example" finds both elements. Ticking Element0 and Element1 adds www then mail,
		// in that order, and sets the protocol to DNS.
		assertTrue(xml(file).contains("<comparativegroup comparativegroupname=\"mail\" protocol=\"DNS\">"
			+ "<member description=\"www.\"><locationelement dns=\"\" pass=\"\" port=\"\" user=\"\"/><profile>acme</profile>"
			+ "<file>DNS_www_example_com_ns1</file></member><member description=\"mail\">"), xml(file));
		assertTrue(page.contains("DNS_www_example_com_ns1&nbsp;") && page.contains("DNS_mail_example_com_ns1&nbsp;"), page);
	}

	@Test
	void aMembersDescriptionIsEdited() throws Exception
	{
		group("described");
		String show = members("described", "mail", "Element0");
		// Member 1 is the mail element, the only result of the search for "mail".
		String edit = server.open(show, "Action=85", "ElementNumber=1");
		String page = server.submit(form(edit, "Action=86"), "Description=mail relay");
		assertTrue(xml(file).contains("<comparativegroup comparativegroupname=\"described\" protocol=\"DNS\">"
			+ "<member description=\"mail relay\">"), xml(file));
		assertTrue(page.contains("mail relay&nbsp;"), page);
	}

	@Test
	void aDeletedMemberLeavesTheGroup() throws Exception
	{
		group("pruned");
		String show = members("pruned", "example", "Element0", "Element1");
		// Deleting member 1 removes www, so mail becomes the first member in the file.
		String page = server.submit(form(show, "Action=82", "ElementNumber=1"));
		assertTrue(xml(file).contains("<comparativegroup comparativegroupname=\"pruned\" protocol=\"DNS\">"
			+ "<member description=\"mail\">"), xml(file));
		assertFalse(page.contains("DNS_www_example_com_ns1"), page);
		assertTrue(page.contains("DNS_mail_example_com_ns1&nbsp;"), page);
	}

	@Test
	void aDuplicateNameIsRefused() throws Exception
	{
		group("twice");
		String before = Files.readString(file);
		String page = server.submit(form(server.post("Action=76", ADMIN_COOKIE), "Action=77"), "ComparativeGroupName=twice");
		assertTrue(page.contains("Comparative group name twice already exists"), page);
		// A refused duplicate leaves the file unchanged byte for byte.
		assertEquals(before, Files.readString(file));
	}

	@Test
	void onlyATotalWriteUserCreatesOrDeletesGroups() throws Exception
	{
		// The confirm-delete body for kept is built through admin's pages but is sent later with
		// ops's cookie.
		String delete = fill(form(server.submit(form(group("kept"), "Action=78", "value=\"kept\"")), "Action=79"));
		String before = Files.readString(file);
		String page = server.post(fill(form(server.post("Action=76", OPS_COOKIE), "Action=77"), "ComparativeGroupName=mine"), OPS_COOKIE);
		assertTrue(page.contains("User ops is not allowed to create a new comparative group"), page);
		page = server.post(delete, OPS_COOKIE);
		assertTrue(page.contains("User does not have permission to delete comparative group"), page);
		// Neither refusal wrote to the file.
		assertEquals(before, Files.readString(file));
	}

	@Test
	void aFileThatDoesNotParseIsReportedAndNotOverwritten() throws Exception
	{
		String good = Files.readString(file);
		// Half the file leaves unclosed XML that cannot be parsed.
		String bad = good.substring(0, good.length() / 2);
		Files.writeString(file, bad);
		try
		{
			assertTrue(server.post("Action=75", ADMIN_COOKIE).contains("Could not get comparative groups."));
			// Posted directly with a fresh Unique value, since the groups page cannot be built
			// from the broken file.
			String page = server.post("ComparativeGroupName=fresh&Unique=" + unique() + "&Action=77", ADMIN_COOKIE);
			assertTrue(page.contains("Comparative group XML file is invalid."), page);
			assertEquals(bad, Files.readString(file));
		}
		finally
		{
			// Restores the file so the other tests, which share it, see valid XML.
			Files.writeString(file, good);
		}
	}
}
