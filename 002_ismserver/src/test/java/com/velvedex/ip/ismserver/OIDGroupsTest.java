package com.velvedex.ip.ismserver;

import static com.velvedex.ip.ismserver.IsmTestServer.ADMIN_COOKIE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** OID groups edited through the pages a total-write user sees; oidgroups.xml is rewritten on each change. */
class OIDGroupsTest
{
	static final String OPS_COOKIE = IsmTestServer.cookie("ops", "ops");
	static final Pattern FORM = Pattern.compile("(?s)<form.*?</form>");
	static final Pattern FIELD = Pattern.compile("<input type=(\\w+)( checked)? name=(\\S+)\\s+value=\"([^\"]*)\""
		+ "|<select name=(\\S+)[^>]*>\\s*<option value=\"([^\"]*)\"");
	static final Pattern LINK = Pattern.compile("'(/ISMserver\\?[^']*)'");

	@TempDir
	static Path dir;
	static IsmTestServer server;
	static Path file;

	@BeforeAll
	static void start() throws Exception
	{
		Path nchome = IsmTestServer.copyNchome(dir.resolve("nchome"));
		// A user who may write one profile only, so without total write access.
		Files.writeString(nchome.resolve("ism/ismserver/passfile"), "admin:admin;1\nops:ops;1:acme\n");
		server = new IsmTestServer(dir, nchome);
		file = nchome.resolve("ism/profiles/default/oidgroups.xml");
	}

	@AfterAll
	static void stop() throws Exception
	{
		server.close();
	}

	/**
	 * The fields of the page's form that posts the action (and holds the text within), in page order
	 * as a browser sends them, with the given name, value pairs put in or added (a null value leaves the field out).
	 */
	static String form(String page, int action, String within, String... values)
	{
		Matcher f = FORM.matcher(page);
		while (f.find())
			if (f.group().contains("name=Action value=\"" + action + "\"") && f.group().contains(within))
			{
				Map<String, String> fields = new LinkedHashMap<>();
				for (Matcher m = FIELD.matcher(f.group()); m.find();)
					if (m.group(5) != null)
						fields.put(m.group(5), m.group(6));
					else if (!m.group(1).equals("checkbox") || m.group(2) != null)
						fields.put(m.group(3), m.group(4));
				for (int i = 0; i < values.length; i += 2)
					if (values[i + 1] == null)
						fields.remove(values[i]);
					else
						fields.put(values[i], values[i + 1]);
				StringBuilder body = new StringBuilder();
				fields.forEach((k, v) -> body.append(body.length() == 0 ? "" : "&").append(k).append('=')
					.append(URLEncoder.encode(v, StandardCharsets.ISO_8859_1)));
				return body.toString();
			}
		throw new AssertionError("no form for action " + action + " with " + within + " in " + page);
	}

	/** The popup link of the page that opens the action (and holds the text within). */
	static String link(String page, int action, String within)
	{
		for (Matcher m = LINK.matcher(page); m.find();)
			if (("&" + m.group(1).substring(11) + "&").contains("&Action=" + action + "&") && m.group(1).contains(within))
				return m.group(1);
		throw new AssertionError("no link for action " + action + " with " + within + " in " + page);
	}

	static String post(String body, String cookie) throws Exception
	{
		return server.post("/ISMserver", body, cookie);
	}

	/** The file with the white space between tags taken out. */
	static String xml(Path file) throws Exception
	{
		return Files.readString(file).replaceAll(">\\s+<", "><");
	}

	static String group(String name) throws Exception
	{
		String page = post(form(post("Action=62", ADMIN_COOKIE), 63, "", "OIDGroupName", name), ADMIN_COOKIE);
		assertTrue(xml(file).contains("<oidgroup oidgroupname=\"" + name + "\"/>"), xml(file));
		return page;
	}

	/** Adds an OID through the add popup of the group's page, the box ticked or not, and returns the group's page. */
	static String oid(String group, String value, String name, String unit, boolean box) throws Exception
	{
		String show = post(form(post("Action=58", ADMIN_COOKIE), 59, "value=\"" + group + "\""), ADMIN_COOKIE);
		String add = server.get(link(show, 66, ""), ADMIN_COOKIE);
		// The popup's script sets Unique to the time of the submit.
		String body = form(add, 67, "", "OIDValue", value, "OIDName", name, "OIDUnit", unit, "Unique", "" + System.nanoTime());
		return post(box ? body + "&BPSCalculation=BPSCalculation" : body, ADMIN_COOKIE);
	}

	@Test
	void theListShowsEachGroupWithItsButtons() throws Exception
	{
		String page = post("Action=58", ADMIN_COOKIE);
		assertTrue(page.contains("<title>Netcool/ISM OID Groups</title>"), page);
		assertTrue(form(page, 59, "value=\"system\"").equals("OIDGroupName=system&Action=59"), page);
		assertTrue(form(page, 60, "value=\"system\"").equals("OIDGroupName=system&Action=60"), page);
		form(page, 62, "");
	}

	@Test
	void aNewGroupIsWrittenAndListed() throws Exception
	{
		String page = group("routers");
		assertTrue(page.contains("routers&nbsp;"), page);
		form(page, 59, "value=\"routers\"");
	}

	@Test
	void aGroupShowsItsOids() throws Exception
	{
		String page = post(form(post("Action=58", ADMIN_COOKIE), 59, "value=\"system\""), ADMIN_COOKIE);
		assertTrue(page.contains("1.3.6.1.2.1.1.3.0&nbsp;") && page.contains("sysUpTime&nbsp;") && page.contains("ticks&nbsp;"), page);
		link(page, 68, "OIDNumber=1&OIDGroupName=system");
		form(page, 70, "name=OIDNumber value=\"1\"");
	}

	@Test
	void aDeletedGroupLeavesTheFileAndTheList() throws Exception
	{
		String warning = post(form(group("doomed"), 60, "value=\"doomed\""), ADMIN_COOKIE);
		assertTrue(warning.contains("This OID group is about to be removed"), warning);
		String page = post(form(warning, 61, ""), ADMIN_COOKIE);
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
		String edit = server.get(link(show, 68, "OIDNumber=1"), ADMIN_COOKIE);
		assertTrue(edit.contains("<input type=checkbox checked name=BPSCalculation"), edit);
		String page = post(form(edit, 69, "", "OIDName", "ifOutOctets", "OIDUnit", "octets", "BPSCalculation", null),
			ADMIN_COOKIE);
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
		String page = post(form(show, 70, "name=OIDNumber value=\"1\""), ADMIN_COOKIE);
		assertTrue(xml(file).contains("<oidgroup oidgroupname=\"pruned\"><oid><oidvalue>1.2</oidvalue>"), xml(file));
		assertFalse(page.contains("first&nbsp;"), page);
		form(page, 70, "name=OIDNumber value=\"1\"");
	}

	@Test
	void aFileChangedOnDiskIsReadOnTheNextRequest() throws Exception
	{
		FileTime written = Files.getLastModifiedTime(file);
		Files.writeString(file, Files.readString(file).replace("</oidgroups>", "<oidgroup oidgroupname=\"byhand\"/></oidgroups>"));
		Files.setLastModifiedTime(file, FileTime.fromMillis(written.toMillis() + 1000));
		String page = post("Action=58", ADMIN_COOKIE);
		form(page, 59, "value=\"byhand\"");
	}

	@Test
	void anSnmpElementUsesAGroup() throws Exception
	{
		group("uplinks");
		String list = post(form(post("Action=1", ADMIN_COOKIE), 2, "", "Profile", "acme"), ADMIN_COOKIE);
		String profile = post(form(list, 10, "value=\"acme\""), ADMIN_COOKIE);
		String chooser = server.get(link(profile, 20, "Profile=acme"), ADMIN_COOKIE);
		Matcher snmp = Pattern.compile("resizeWindow\\('(/ISMserver\\?Monitor=snmp[^']*)'").matcher(chooser);
		assertTrue(snmp.find(), chooser);
		String add = server.get(snmp.group(1), ADMIN_COOKIE);
		assertTrue(add.contains("<option value=\"uplinks\">uplinks"), add);
		// Choosing the group reloads the form (action 12) with it selected.
		String chosen = post(form(add, 13, "", "Action", "12", "Contracted", "true", "objectgroupname", "uplinks"), ADMIN_COOKIE);
		String page = post(form(chosen, 13, "", "host", "router1", "description", "core", "ElementActive", "ElementActive"), ADMIN_COOKIE);
		assertTrue(page.contains("router1&nbsp;"), page);
		String saved = xml(server.nchome.resolve("ism/profiles/active/acme.xml"));
		assertTrue(saved.contains("<snmpelement active=\"true\" datalogpath=\"SNMP_router1_uplinks\"><snmpfields>"
			+ "<field>router1</field><field>uplinks</field>"), saved);
	}

	@Test
	void aDuplicateNameIsRefused() throws Exception
	{
		String before = Files.readString(file);
		String page = post(form(post("Action=62", ADMIN_COOKIE), 63, "", "OIDGroupName", "system"), ADMIN_COOKIE);
		assertTrue(page.contains("Failed to create new OID group"), page);
		assertEquals(before, Files.readString(file));
	}

	@Test
	void onlyATotalWriteUserChangesGroups() throws Exception
	{
		String before = Files.readString(file);
		String page = post(form(post("Action=62", OPS_COOKIE), 63, "", "OIDGroupName", "mine"), OPS_COOKIE);
		assertTrue(page.contains("User ops does not have permission to create an OID group"), page);
		page = post(form(post(form(post("Action=58", ADMIN_COOKIE), 59, "value=\"system\""), ADMIN_COOKIE), 70, ""), OPS_COOKIE);
		assertTrue(page.contains("User ops does not have permission to change OIDs"), page);
		page = post("OIDGroupName=system&Unique=" + System.nanoTime() + "&Action=61", OPS_COOKIE);
		assertTrue(page.contains("User ops does not have permission to change OID groups"), page);
		assertEquals(before, Files.readString(file));
	}

	@Test
	void anInvalidFileIsReportedAndNotOverwritten() throws Exception
	{
		String good = Files.readString(file);
		String bad = good.replace("oidgroupname=\"system\"", "name=\"system\"");
		Files.writeString(file, bad);
		try
		{
			assertTrue(post("Action=58", ADMIN_COOKIE).contains("OIDGroups xml file is invalid"));
			String page = post("OIDGroupName=fresh&Unique=" + System.nanoTime() + "&Action=63", ADMIN_COOKIE);
			assertTrue(page.contains("OIDGroups xml file is invalid"), page);
			assertEquals(bad, Files.readString(file));
		}
		finally
		{
			Files.writeString(file, good);
		}
	}
}
