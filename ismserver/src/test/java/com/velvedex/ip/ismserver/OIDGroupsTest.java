/*
 * Edits OID groups through the pages an administrator's browser would follow, then checks both
 * those pages and the oidgroups.xml file of the default profile after each change. One server and
 * one file are shared by all tests. Each test therefore works on a group name that no other test
 * uses, and a test that spoils the file puts it back. The helpers group and oid chain page
 * requests: fetch a list or form page, find the wanted form or link in it, and submit it to get
 * the next page. A second user, ops, may write one profile only and shows that group changes are
 * refused.
 */
package com.velvedex.ip.ismserver;

import static com.velvedex.ip.ismserver.IsmTestServer.ADMIN_COOKIE;
import static com.velvedex.ip.ismserver.IsmTestServer.fill;
import static com.velvedex.ip.ismserver.IsmTestServer.form;
import static com.velvedex.ip.ismserver.IsmTestServer.link;
import static com.velvedex.ip.ismserver.IsmTestServer.unique;
import static com.velvedex.ip.ismserver.IsmTestServer.xml;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.junit.jupiter.api.AutoClose;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** OID groups edited through the pages a total-write user sees; oidgroups.xml is rewritten on each change. */
class OIDGroupsTest
{
	/**
	 * Cookie for the ops user of the passfile written in start; ops has no total write access.
	 */
	static final String OPS_COOKIE = IsmTestServer.cookie("ops", "ops");

	@AutoClose
	static IsmTestServer server;
	static Path file;

	@BeforeAll
	static void start(@TempDir Path dir) throws Exception
	{
		Path nchome = IsmTestServer.copyNchome(dir.resolve("nchome"));
		// A user who may write one profile only, so without total write access.
		Files.writeString(nchome.resolve("ism/ismserver/passfile"), "admin:admin;1\nops:ops;1:acme\n");
		server = new IsmTestServer(dir, nchome);
		// Shared by every test. The server rewrites it on each change and reads it again when it
		// changes on disk.
		file = nchome.resolve("ism/profiles/default/oidgroups.xml");
	}

	/**
	 * Fetches the new-group page (Action 62) and submits its Action 63 form with the name. It then
	 * checks that the file gained an empty element for that name, so the name must be new: a
	 * duplicate is refused.
	 */
	static String group(String name) throws Exception
	{
		String page = server.submit(form(server.post("Action=62", ADMIN_COOKIE), "Action=63"), "OIDGroupName=" + name);
		assertTrue(xml(file).contains("<oidgroup oidgroupname=\"" + name + "\"/>"), xml(file));
		return page;
	}

	/** Adds an OID through the add popup of the group's page, the box ticked or not, and returns the group's page. */
	static String oid(String group, String value, String name, String unit, boolean box) throws Exception
	{
		// The group list (Action 58) holds one Action 59 form per group. The form whose value is
		// the group opens that group's page, and the page links to the add popup (Action 66).
		String show = server.submit(form(server.post("Action=58", ADMIN_COOKIE), "Action=59", "value=\"" + group + "\""));
		String add = server.open(show, "Action=66");
		// When box is false, the checkbox field is given as -BPSCalculation instead of being left
		// out.
		return server.submit(form(add, "Action=67"), "OIDValue=" + value, "OIDName=" + name, "OIDUnit=" + unit,
			box ? "BPSCalculation=BPSCalculation" : "-BPSCalculation");
	}

	@Test
	void theListShowsEachGroupWithItsButtons() throws Exception
	{
		String page = server.post("Action=58", ADMIN_COOKIE);
		assertTrue(page.contains("<title>Netcool/ISM OID Groups</title>"), page);
		// Each group row carries a show form (59) and a delete form (60), both holding the group
		// name.
		assertTrue(fill(form(page, "Action=59", "value=\"system\"")).equals("OIDGroupName=system&Action=59"), page);
		assertTrue(fill(form(page, "Action=60", "value=\"system\"")).equals("OIDGroupName=system&Action=60"), page);
		// The result is unused; the call is there to find the new-group form on the page.
		form(page, "Action=62");
	}

	@Test
	void aNewGroupIsWrittenAndListed() throws Exception
	{
		String page = group("routers");
		assertTrue(page.contains("routers&nbsp;"), page);
		form(page, "Action=59", "value=\"routers\"");
	}

	@Test
	void aGroupShowsItsOids() throws Exception
	{
		String page = server.submit(form(server.post("Action=58", ADMIN_COOKIE), "Action=59", "value=\"system\""));
		// The system group comes with an uptime OID, and its value, name and unit are all listed.
		assertTrue(page.contains("1.3.6.1.2.1.1.3.0&nbsp;") && page.contains("sysUpTime&nbsp;") && page.contains("ticks&nbsp;"), page);
		// OIDs are numbered from 1 in both the edit link and the delete form.
		link(page, "Action=68", "OIDNumber=1", "OIDGroupName=system");
		form(page, "Action=70", "OIDNumber=1");
	}

	@Test
	void aDeletedGroupLeavesTheFileAndTheList() throws Exception
	{
		// Deleting takes two steps: Action 60 shows a warning, and the warning's Action 61 form
		// confirms.
		String warning = server.submit(form(group("doomed"), "Action=60", "value=\"doomed\""));
		assertTrue(warning.contains("This OID group is about to be removed"), warning);
		String page = server.submit(form(warning, "Action=61"));
		assertFalse(xml(file).contains("doomed"), xml(file));
		assertFalse(page.contains("doomed"), page);
		assertTrue(page.contains("<title>Netcool/ISM OID Groups</title>"), page);
	}

	@Test
	void anAddedOidKeepsItsUnitOrBecomesBpsWithTheBox() throws Exception
	{
		group("links");
		oid("links", "1.3.6.1.2.1.2.2.1.10.1", "ifInOctets", "octets", false);
		String page = oid("links", "1.3.6.1.2.1.2.2.1.16.1", "ifOutOctets", "BPS", true);
		// OIDs are written in the order they were added. The second keeps unit BPS, as given with
		// the box ticked.
		assertTrue(xml(file).contains("<oidgroup oidgroupname=\"links\"><oid><oidvalue>1.3.6.1.2.1.2.2.1.10.1</oidvalue>"
			+ "<oidname>ifInOctets</oidname><oidunit>octets</oidunit></oid><oid><oidvalue>1.3.6.1.2.1.2.2.1.16.1</oidvalue>"
			+ "<oidname>ifOutOctets</oidname><oidunit>BPS</oidunit></oid></oidgroup>"), xml(file));
		assertTrue(page.contains("octets&nbsp;") && page.contains("BPS&nbsp;"), page);
	}

	@Test
	void anEditedOidIsRewritten() throws Exception
	{
		group("edited");
		String show = oid("edited", "1.3.6.1.2.1.2.2.1.16.1", "ifOutBps", "BPS", true);
		String edit = server.open(show, "Action=68", "OIDNumber=1");
		// The OID was saved with the box ticked, so the edit form shows the box checked.
		assertTrue(edit.contains("<input type=checkbox checked name=BPSCalculation"), edit);
		// Submitted with the box unticked and unit octets. The OID value stays the same; only the
		// name and unit change.
		String page = server.submit(form(edit, "Action=69"), "OIDName=ifOutOctets", "OIDUnit=octets", "-BPSCalculation");
		assertTrue(xml(file).contains("<oidgroup oidgroupname=\"edited\"><oid><oidvalue>1.3.6.1.2.1.2.2.1.16.1</oidvalue>"
			+ "<oidname>ifOutOctets</oidname><oidunit>octets</oidunit></oid></oidgroup>"), xml(file));
		assertTrue(page.contains("ifOutOctets&nbsp;") && !page.contains("ifOutBps"), page);
	}

	@Test
	void aDeletedOidLeavesTheGroup() throws Exception
	{
		group("pruned");
		oid("pruned", "1.1", "first", "s", false);
		String show = oid("pruned", "1.2", "second", "s", false);
		// Deletes OIDNumber 1, the first OID added.
		String page = server.submit(form(show, "Action=70", "OIDNumber=1"));
		assertTrue(xml(file).contains("<oidgroup oidgroupname=\"pruned\"><oid><oidvalue>1.2</oidvalue>"), xml(file));
		assertFalse(page.contains("first&nbsp;"), page);
		// The remaining OID is now numbered 1, so a delete form for number 1 is still on the page.
		form(page, "Action=70", "OIDNumber=1");
	}

	@Test
	void aFileChangedOnDiskIsReadOnTheNextRequest() throws Exception
	{
		// The modification time is set one second past the time read before the write, so it
		// differs from the time the server last saw.
		FileTime written = Files.getLastModifiedTime(file);
		Files.writeString(file, Files.readString(file).replace("</oidgroups>", "<oidgroup oidgroupname=\"byhand\"/></oidgroups>"));
		Files.setLastModifiedTime(file, FileTime.fromMillis(written.toMillis() + 1000));
		String page = server.post("Action=58", ADMIN_COOKIE);
		// The hand-added group must be listed without a restart.
		form(page, "Action=59", "value=\"byhand\"");
	}

	@Test
	void anSnmpElementUsesAGroup() throws Exception
	{
		group("uplinks");
		// create returns the profile list. Its Action 10 form for acme opens the profile page,
		// Action 20 opens the monitor chooser, and the chooser's snmp link opens the add form.
		String profile = server.submit(form(server.create("acme"), "Action=10", "value=\"acme\""));
		String chooser = server.open(profile, "Action=20", "Profile=acme");
		String add = server.open(chooser, "Monitor=snmp");
		assertTrue(add.contains("<option value=\"uplinks\">uplinks"), add);
		// Choosing the group reloads the form (action 12) with it selected.
		String chosen = server.submit(form(add, "Action=13"), "Action=12", "Contracted=true", "objectgroupname=uplinks");
		String page = server.submit(form(chosen, "Action=13"), "host=router1", "description=core", "ElementActive=ElementActive");
		assertTrue(page.contains("router1&nbsp;"), page);
		// The element's datalog path joins the host and the group name.
		String saved = xml(server.active("acme"));
		assertTrue(saved.contains("<snmpelement active=\"true\" datalogpath=\"SNMP_router1_uplinks\"><snmpfields>"
			+ "<field>router1</field><field>uplinks</field>"), saved);
	}

	@Test
	void aDuplicateNameIsRefused() throws Exception
	{
		String before = Files.readString(file);
		// system already exists, so creating it again fails and the file stays byte for byte the
		// same.
		String page = server.submit(form(server.post("Action=62", ADMIN_COOKIE), "Action=63"), "OIDGroupName=system");
		assertTrue(page.contains("Failed to create new OID group"), page);
		assertEquals(before, Files.readString(file));
	}

	@Test
	void onlyATotalWriteUserChangesGroups() throws Exception
	{
		String before = Files.readString(file);
		// Posted directly with OPS_COOKIE, as the new-group form filled in by ops would be sent.
		String page = server.post(fill(form(server.post("Action=62", OPS_COOKIE), "Action=63"), "OIDGroupName=mine"), OPS_COOKIE);
		assertTrue(page.contains("User ops does not have permission to create an OID group"), page);
		String system = server.submit(form(server.post("Action=58", ADMIN_COOKIE), "Action=59", "value=\"system\""));
		// The delete-OID form of the system page is taken as admin and posted as ops.
		page = server.post(fill(form(system, "Action=70")), OPS_COOKIE);
		assertTrue(page.contains("User ops does not have permission to change OIDs"), page);
		// A hand-built confirmation of a group delete (Action 61).
		page = server.post("OIDGroupName=system&Unique=" + unique() + "&Action=61", OPS_COOKIE);
		assertTrue(page.contains("User ops does not have permission to change OID groups"), page);
		assertEquals(before, Files.readString(file));
	}

	@Test
	void anInvalidFileIsReportedAndNotOverwritten() throws Exception
	{
		String good = Files.readString(file);
		// Renaming the attribute makes the file invalid for the server.
		String bad = good.replace("oidgroupname=\"system\"", "name=\"system\"");
		Files.writeString(file, bad);
		try
		{
			assertTrue(server.post("Action=58", ADMIN_COOKIE).contains("OIDGroups xml file is invalid"));
			// Creating a group against the invalid file is refused as well, and the file keeps its
			// bad content instead of being replaced.
			String page = server.post("OIDGroupName=fresh&Unique=" + unique() + "&Action=63", ADMIN_COOKIE);
			assertTrue(page.contains("OIDGroups xml file is invalid"), page);
			assertEquals(bad, Files.readString(file));
		}
		finally
		{
			// Restored whatever happens, since the other tests share this file.
			Files.writeString(file, good);
		}
	}
}
