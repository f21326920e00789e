package com.velvedex.ip.ismserver;

import static com.velvedex.ip.ismserver.IsmTestServer.ADMIN_COOKIE;
import static com.velvedex.ip.ismserver.OIDGroupsTest.OPS_COOKIE;
import static com.velvedex.ip.ismserver.OIDGroupsTest.form;
import static com.velvedex.ip.ismserver.OIDGroupsTest.link;
import static com.velvedex.ip.ismserver.OIDGroupsTest.xml;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Comparative groups of DNS elements, edited through the pages; comparativegroups.xml is rewritten on each change. */
class ComparativeGroupsTest
{
	@TempDir
	static Path dir;
	static IsmTestServer server;
	static Path file;

	@BeforeAll
	static void start() throws Exception
	{
		Path nchome = IsmTestServer.copyNchome(dir.resolve("nchome"));
		Files.writeString(nchome.resolve("ism/ismserver/passfile"), "admin:admin;1\nops:ops;1:acme\n");
		server = new IsmTestServer(dir, nchome, "servicemonitoring", "true");
		file = nchome.resolve("ism/profiles/default/comparativegroups.xml");
		post(form(post("Action=1", ADMIN_COOKIE), 2, "", "Profile", "acme"), ADMIN_COOKIE);
		for (String host : new String[] { "www.example.com", "mail.example.com" })
			post(form(server.get("/ISMserver?Monitor=dns&Profile=acme&WindowName=1wn&GrandParentWindowName=1wn&Action=12", ADMIN_COOKIE),
				13, "", "host", host, "server", "ns1", "description", host.substring(0, 4)), ADMIN_COOKIE);
	}

	@AfterAll
	static void stop() throws Exception
	{
		server.close();
	}

	static String post(String body, String cookie) throws Exception
	{
		return server.post("/ISMserver", body, cookie);
	}

	static String group(String name) throws Exception
	{
		String page = post(form(post("Action=76", ADMIN_COOKIE), 77, "", "ComparativeGroupName", name), ADMIN_COOKIE);
		assertTrue(xml(file).contains("<comparativegroup comparativegroupname=\"" + name + "\" protocol=\"\"/>"), xml(file));
		return page;
	}

	/** Searches DNS elements of acme for the text from the group's page, ticks the given result checkboxes, adds them. */
	static String members(String group, String text, String... ticks) throws Exception
	{
		String show = post(form(post("Action=75", ADMIN_COOKIE), 80, "value=\"" + group + "\""), ADMIN_COOKIE);
		String search = post(form(show, 81, ""), ADMIN_COOKIE);
		String found = post(form(search, 83, "", "SearchProfile", "acme", "SearchMonitor", "DNS", "SearchText", text), ADMIN_COOKIE);
		String body = form(found, 84, "");
		for (String tick : ticks)
			body += "&" + tick + "=" + tick;
		return post(body, ADMIN_COOKIE);
	}

	@Test
	void theTitleLinkListsEachGroupWithItsButtons() throws Exception
	{
		group("listed");
		String page = post(form(post("Action=0", ADMIN_COOKIE), 75, ""), ADMIN_COOKIE);
		assertTrue(page.contains("<title>Netcool/ISM Comparative Groups</title>"), page);
		form(page, 80, "value=\"listed\"");
		form(page, 78, "value=\"listed\"");
		form(page, 76, "");
	}

	@Test
	void aNewGroupIsWrittenAndListed() throws Exception
	{
		String page = group("webfarm");
		form(page, 80, "value=\"webfarm\"");
	}

	@Test
	void aDeletedGroupLeavesTheFileAndTheList() throws Exception
	{
		String warning = post(form(group("doomed"), 78, "value=\"doomed\""), ADMIN_COOKIE);
		assertTrue(warning.contains("WARNING : DELETING COMPARATIVE GROUP <em>doomed</em>"), warning);
		String page = post(form(warning, 79, ""), ADMIN_COOKIE);
		assertFalse(xml(file).contains("doomed"), xml(file));
		assertFalse(page.contains("doomed"), page);
	}

	@Test
	void aGroupShowsItsMembers() throws Exception
	{
		group("shown");
		members("shown", "www", "Element0");
		String page = post(form(post("Action=75", ADMIN_COOKIE), 80, "value=\"shown\""), ADMIN_COOKIE);
		assertTrue(page.contains("<title>Netcool/ISM Comparative Groups Elements</title>"), page);
		assertTrue(page.contains("DNS_www_example_com_ns1&nbsp;") && page.contains("www.&nbsp;"), page);
		link(page, 85, "ComparativeGroupName=shown");
		form(page, 82, "name=ElementNumber value=\"1\"");
	}

	@Test
	void membersFoundBySearchAreAdded() throws Exception
	{
		group("mail");
		String page = members("mail", "example", "Element0", "Element1");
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
		String edit = server.get(link(show, 85, "ElementNumber=1"), ADMIN_COOKIE);
		String page = post(form(edit, 86, "", "Description", "mail relay"), ADMIN_COOKIE);
		assertTrue(xml(file).contains("<comparativegroup comparativegroupname=\"described\" protocol=\"DNS\">"
			+ "<member description=\"mail relay\">"), xml(file));
		assertTrue(page.contains("mail relay&nbsp;"), page);
	}

	@Test
	void aDeletedMemberLeavesTheGroup() throws Exception
	{
		group("pruned");
		String show = members("pruned", "example", "Element0", "Element1");
		String page = post(form(show, 82, "name=ElementNumber value=\"1\""), ADMIN_COOKIE);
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
		String page = post(form(post("Action=76", ADMIN_COOKIE), 77, "", "ComparativeGroupName", "twice"), ADMIN_COOKIE);
		assertTrue(page.contains("Comparative group name twice already exists"), page);
		assertEquals(before, Files.readString(file));
	}

	@Test
	void onlyATotalWriteUserCreatesOrDeletesGroups() throws Exception
	{
		String delete = form(post(form(group("kept"), 78, "value=\"kept\""), ADMIN_COOKIE), 79, "");
		String before = Files.readString(file);
		String page = post(form(post("Action=76", OPS_COOKIE), 77, "", "ComparativeGroupName", "mine"), OPS_COOKIE);
		assertTrue(page.contains("User ops is not allowed to create a new comparative group"), page);
		page = post(delete, OPS_COOKIE);
		assertTrue(page.contains("User does not have permission to delete comparative group"), page);
		assertEquals(before, Files.readString(file));
	}

	@Test
	void aFileThatDoesNotParseIsReportedAndNotOverwritten() throws Exception
	{
		String good = Files.readString(file);
		String bad = good.substring(0, good.length() / 2);
		Files.writeString(file, bad);
		try
		{
			assertTrue(post("Action=75", ADMIN_COOKIE).contains("Could not get comparative groups."));
			String page = post("ComparativeGroupName=fresh&Unique=" + System.nanoTime() + "&Action=77", ADMIN_COOKIE);
			assertTrue(page.contains("Comparative group XML file is invalid."), page);
			assertEquals(bad, Files.readString(file));
		}
		finally
		{
			Files.writeString(file, good);
		}
	}
}
