/*
 * Starts one server whose list pages hold two rows. Each test creates its own profile and works
 * the status page, monitor chooser, add, edit and delete forms the server returns, then checks the
 * page and the active profile file. Helpers chain the steps: profile gives a new profile's status
 * page, add adds an element and returns the monitor's list, and transaction adds a transaction and
 * opens its steps page. Two tests start a server of their own on an NCHOME whose DNS template is
 * changed beforehand.
 */
package com.velvedex.ip.ismserver;

import static com.velvedex.ip.ismserver.IsmTestServer.count;
import static com.velvedex.ip.ismserver.IsmTestServer.form;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AutoClose;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The status pages, monitored elements and transactions of a profile, each job run with the links
 * and forms of the pages the server returns; a list page holds two rows.
 */
class ElementJobsTest
{
	@AutoClose
	static IsmTestServer server;

	@BeforeAll
	static void start(@TempDir Path dir) throws Exception
	{
		server = new IsmTestServer(dir, "listsize", "2");
	}

	/** A new profile's status page (10). */
	static String profile(String name) throws Exception
	{
		// create makes the profile; the form with Action=10 for it leads to its status page.
		return server.submit(form(server.create(name), "Profile=" + name, "Action=10"));
	}

	/** Adds an element from the status page's monitor chooser (20, 12, 13); returns the monitor's list. */
	static String add(String status, String monitor, String... fields) throws Exception
	{
		String chooser = server.open(status, "Action=20");
		// Returns the list page that follows the add (13), which later steps use for edit and
		// delete forms.
		return server.submit(form(server.open(chooser, "Monitor=" + monitor, "Action=12"), "Action=13"), fields);
	}

	static String xml(String profile) throws Exception
	{
		// Reads the profile's active file, where the server writes each change.
		return Files.readString(server.active(profile));
	}

	@Test
	void theStatusPageCountsElementsAndTheListIsPaged() throws Exception
	{
		String status = profile("paged");
		for (String host : new String[] { "one.example", "two.example", "three.example" })
			add(status, "http", "server=" + host);
		// The status page is fetched again so its element count includes all three adds.
		status = server.submit(form(status, "Action=10"));
		String row = form(status, "Monitor=http", "Action=11");
		// The count cell, 3, follows the HTTP row's list form.
		assertTrue(status.contains(row + "</form>\n<td align=center>\n<font face=\"Arial,Helvetica\">\n3&nbsp;"), status);
		String list = server.submit(row);
		assertTrue(list.contains("one.example&nbsp;") && list.contains("two.example&nbsp;") && !list.contains("three.example"), list);
		// With two rows a page, Index=2 gives the page holding the third element only.
		list = server.submit(form(list, "Action=11", "Index=2"));
		assertTrue(list.contains("three.example&nbsp;") && !list.contains("one.example"), list);
	}

	@Test
	void eachShippedMonitorAddsAnElementWithItsOwnFields() throws Exception
	{
		String status = profile("added");
		assertTrue(add(status, "http", "server=www.example.com", "ElementActive=ElementActive")
			.contains("<title>Netcool/ISM Profile HTTP Elements</title>"));
		add(status, "https", "server=shop.example.com", "UseProxy=UseProxy", "ProxyServer=proxy.example", "ProxyPort=3128");
		add(status, "dns", "host=www.example.com", "server=ns1.example.com", "RecursiveLookups=RecursiveLookups");
		add(status, "snmp", "host=router1");
		String xml = xml("added");
		assertTrue(xml.contains("<httpelement active=\"true\" datalogpath=\"HTTP_www_example_com_80__\""), xml);
		// The HTTPS datalog name joins proxy host, proxy port and the URL, with each '.', ':' and
		// '/' turned into '_'.
		assertTrue(xml.contains("datalogpath=\"HTTPS_proxy_example_3128_https___shop_example_com_443_\" dynamiccontent=\"false\" useproxy=\"true\""), xml);
		assertTrue(xml.contains("<field>proxy.example</field>\n                <field>3128</field>"), xml);
		assertTrue(xml.contains("datalogpath=\"DNS_www_example_com_ns1_example_com\" recursivelookups=\"true\""), xml);
		// The SNMP element's datalog name and fields include "system" beside the host.
		assertTrue(xml.contains("datalogpath=\"SNMP_router1_system\">\n            <snmpfields>\n                <field>router1</field>\n                <field>system</field>"), xml);
	}

	@Test
	void anEditIsWrittenAndShownInTheList() throws Exception
	{
		String list = add(profile("edited"), "dns", "host=a.example", "server=ns.example", "RecursiveLookups=RecursiveLookups");
		String edit = server.open(list, "ElementNumber=1", "Action=14");
		// With -RecursiveLookups the box is sent unticked, and the stored flag turns false.
		list = server.submit(form(edit, "Action=16"), "description=Resolver", "-RecursiveLookups");
		assertTrue(list.contains("Resolver&nbsp;"), list);
		String xml = xml("edited");
		assertTrue(xml.contains("recursivelookups=\"false\"") && xml.contains("<field>Resolver</field>"), xml);
	}

	@Test
	void anEditFromAPageBuiltBeforeTheLastChangeIsRefused() throws Exception
	{
		String list = add(profile("stale"), "http", "server=www.example.com");
		String edit = server.open(list, "ElementNumber=1", "Action=14");
		server.submit(form(edit, "Action=16"), "description=First");
		// The same edit page is submitted a second time. It was built before the first edit, so
		// the server refuses it and keeps First.
		String refused = server.submit(form(edit, "Action=16"), "description=Second");
		assertTrue(refused.contains("Entry has been updated by another user"), refused);
		assertTrue(xml("stale").contains("<field>First</field>"));
		assertFalse(xml("stale").contains("Second"));
	}

	@Test
	void deletingAnElementMovesItsDatalogsToDeleted() throws Exception
	{
		String list = add(profile("deleting"), "http", "server=www.example.com");
		// A datalog file is placed in the element's folder so its move can be checked.
		Path datalog = server.nchome.resolve("ism/datalogs/deleting/HTTP_www_example_com_80__/20261217.xml");
		Files.createDirectories(datalog.getParent());
		Files.writeString(datalog, "<datalog/>");
		// Delete (17) returns a warning page; its confirm form (19) removes the element and
		// returns the status page.
		String warning = server.submit(form(list, "ElementNumber=1", "Action=17"));
		String status = server.submit(form(warning, "Action=19"));
		assertTrue(status.contains("There are currently no monitors configured for this profile."), status);
		assertFalse(xml("deleting").contains("HTTP_www_example_com_80__"));
		assertTrue(Files.exists(server.nchome.resolve("ism/datalogs/deleting/deleted/HTTP_www_example_com_80__/20261217.xml")));
	}

	@Test
	void anElementIsDeactivatedAndActivated() throws Exception
	{
		String list = add(profile("switched"), "https", "server=shop.example.com", "ElementActive=ElementActive");
		// Action=29 deactivates; the row is then drawn with CLASS=inactive, and Action=28
		// activates again.
		list = server.submit(form(list, "ElementNumber=1", "Action=29"));
		assertTrue(xml("switched").contains("<httpselement active=\"false\" datalogpath"));
		assertTrue(list.contains("<td nowrap CLASS=inactive align=left>\n<font face=\"Arial,Helvetica\">\nshop.example.com&nbsp;"), list);
		server.submit(form(list, "ElementNumber=1", "Action=28"));
		assertTrue(xml("switched").contains("<httpselement active=\"true\" datalogpath"));
	}

	@Test
	void aFormParameterWithoutAValueIsSavedWithAnEmptyValue() throws Exception
	{
		// -Value1 sends Name1's value field empty, and it is stored as value="".
		String list = add(profile("parameter"), "http", "server=www.example.com", "Name1=q", "-Value1");
		assertTrue(list.contains("www.example.com&nbsp;"), list);
		String xml = xml("parameter");
		assertTrue(xml.contains("<parameters>\n                <parameterelement crypt=\"false\" name=\"q\" type=\"form\" value=\"\"/>"), xml);
	}

	@Test
	void editingAnElementOfAMissingProfileShowsTheErrorPage() throws Exception
	{
		// Sent directly, with no pages, for a profile that does not exist.
		String reply = server.get("/ISMserver?Action=15&Profile=nosuch&Monitor=http&ElementNumber=1", IsmTestServer.ADMIN_COOKIE);
		assertTrue(reply.contains("Error Message&nbsp;"), reply);
		assertTrue(reply.contains("Could not get monitored element to edit&nbsp;"), reply);
	}

	@Test
	void aStoredProxyAuthenticationLeavesTheAddFormsChoicesInOrder() throws Exception
	{
		String status = profile("authenticated");
		add(status, "http", "server=one.example", "ProxyAuthentication=NTLMv1");
		String list = add(status, "http", "server=two.example", "ProxyAuthentication=BASIC");
		server.open(list, "ElementNumber=1", "Action=14");
		// Element 2's edit page lists its stored BASIC first. Opening both edits must not change
		// the add form, which still lists NONE, BASIC, NTLMv1, NTLMv2 in that order.
		String edit = server.open(list, "ElementNumber=2", "Action=14");
		assertTrue(edit.contains("<select name=ProxyAuthentication size=1>\n<option value=\"BASIC\">"), edit);
		String added = server.open(server.open(status, "Action=20"), "Monitor=http", "Action=12");
		assertTrue(added.contains("<select name=ProxyAuthentication size=1>\n<option value=\"NONE\">NONE\n"
			+ "<option value=\"BASIC\">BASIC\n<option value=\"NTLMv1\">NTLMv1\n<option value=\"NTLMv2\">NTLMv2\n"), added);
	}

	@Test
	void aSecondGuiOfAnEntryIsNotHiddenLikeTheGuiBeforeIt(@TempDir Path dir) throws Exception
	{
		Path nchome = IsmTestServer.copyNchome(dir.resolve("nchome")), templates = nchome.resolve("ism/profiles/default");
		String end = "</gui>\n    </entry>\n    <metrics";
		// The DNS entry's last gui is made hidden, and a second gui labelled Note is added to the
		// same entry.
		Files.writeString(templates.resolve("gui-dns.xml"), Files.readString(templates.resolve("gui-dns.xml")).replace(end,
			"<guielement name=\"hidden\" value=\"true\"/></gui>\n      <gui name=\"note\" datalogpath=\"-1\">"
			+ "<guielement name=\"label\" value=\"Note\"/><guielement name=\"value\" value=\"\"/>" + end));
		// The default element holds a value for each field, and one more.
		Files.writeString(templates.resolve("profile.xml"), Files.readString(templates.resolve("profile.xml"))
			.replace("<field/>\n      </dnsfields>", "<field/>\n        <field/>\n      </dnsfields>"));
		// The server starts on the changed templates.
		try (IsmTestServer own = new IsmTestServer(dir, nchome))
		{
			String status = own.submit(form(own.create("twogui"), "Profile=twogui", "Action=10"));
			String added = own.open(own.open(status, "Action=20"), "Monitor=dns", "Action=12");
			// The hidden gui gives a hidden input, while the gui after it is still shown as a text
			// box labelled Note; both use the entry name description.
			assertTrue(added.contains("<input type=hidden name=description value=\"\">"), added);
			assertTrue(added.contains("Note:&nbsp;\n</font>\n</td>\n<td align=left height=\"5\">\n<input type=text name=description "), added);
		}
	}

	@Test
	void aChoiceWithoutAGroupReloadsTheFormWithoutTheGroupsOfTheChoiceBefore(@TempDir Path dir) throws Exception
	{
		Path nchome = IsmTestServer.copyNchome(dir.resolve("nchome")), dns = nchome.resolve("ism/profiles/default/gui-dns.xml");
		// A dynamic DNS monitor: Mode chooses entry group plain (the default), secure, or none; secure's Cipher chooses strong.
		String group = "<entrygroup name=\"%s\"><entry name=\"%s\"><gui datalogpath=\"-1\">%s</gui></entry></entrygroup>";
		// Marks the DNS monitor dynamic, adds the Mode entry before the metrics, and appends the
		// three entry groups to the monitor group.
		Files.writeString(dns, Files.readString(dns).replace("\"dns\"", "\"dns\" dynamic=\"true\"")
			.replace("    <metrics", "    <entry name=\"mode\"><gui datalogpath=\"-1\"><guielement name=\"label\" value=\"Mode\"/>"
				+ "<guielement name=\"value1\" value=\"Plain\" groupname=\"plain\"/><guielement name=\"value2\" value=\"Secure\" groupname=\"secure\"/>"
				+ "<guielement name=\"value3\" value=\"None\"/></gui></entry>\n    <metrics")
			.replace("</monitorgroup>", String.format(group, "plain\" default=\"true", "plainnote", "")
				+ String.format(group, "secure", "cipher", "<guielement name=\"value\" value=\"Strong\" groupname=\"strong\" default=\"true\"/>")
				+ String.format(group, "strong", "strongnote", "") + "</monitorgroup>"));
		try (IsmTestServer own = new IsmTestServer(dir, nchome))
		{
			String status = own.submit(form(own.create("modes"), "Profile=modes", "Action=10"));
			String added = own.open(own.open(status, "Action=20"), "Monitor=dns", "Action=12");
			// A choice reloads the form as the select's onChange does.
			added = own.submit(form(added, "Action=13"), "EntryGroupType_mode=SECURE", "EntryGroupChanged_mode=true", "Contracted=true", "Action=12");
			// Choosing SECURE reloads the form with secure's group, which holds the Cipher select.
			assertTrue(added.contains("<select name=EntryGroupType_cipher "), added);
			added = own.submit(form(added, "Action=13"), "EntryGroupType_mode=NONE", "EntryGroupChanged_mode=true", "Contracted=true", "Action=12");
			assertTrue(added.contains("<title>Element DNS Add (Basic Configuration)</title>"), added);
			// Choosing NONE, which has no group, reloads the form without the cipher select left
			// over from SECURE.
			assertFalse(added.contains("EntryGroupType_cipher"), added);
		}
	}

	/** Adds transaction "Login flow" from the chooser (51, 52) and opens its steps page (53). */
	static String transaction(String profile) throws Exception
	{
		String chooser = server.open(profile(profile), "Action=20");
		// Transaction chooser (51), add (52), then the steps page (53) of element 1.
		String list = server.submit(form(server.open(chooser, "Monitor=transx", "Action=51"), "Action=52"), "transaction=Login flow");
		return server.open(list, "Monitor=transx", "ElementNumber=1", "Action=53");
	}

	/** The transaction element of the profile with its steps. */
	static String transx(String profile) throws Exception
	{
		String xml = xml(profile);
		// Cuts from the start of <transx> to just before </transx>, so the checks see only
		// transaction elements.
		return xml.substring(xml.indexOf("<transx>"), xml.indexOf("</transx>"));
	}

	@Test
	void aTransactionIsAddedShownAndEdited() throws Exception
	{
		String steps = transaction("login");
		assertTrue(steps.contains("<title>Transaction Steps</title>") && steps.contains("Login flow&nbsp;"), steps);
		assertTrue(transx("login").contains("datalogpath=\"TRANSX_Login_flow\""));
		String edit = server.open(steps, "Monitor=transx", "Action=54");
		steps = server.submit(form(edit, "Action=56"), "poll=600", "description=Shop login");
		assertTrue(steps.contains("Shop login&nbsp;"), steps);
		// The fields hold name, poll and description, in that order.
		assertTrue(transx("login").contains("<field>Login flow</field>\n                <field>600</field>\n                <field>Shop login</field>"));
	}

	@Test
	void stepsAreAddedEditedAndDeleted() throws Exception
	{
		String steps = transaction("stepped");
		for (String step : new String[] { "http server=shop.example path=/login", "dns host=a.example server=ns.example" })
		{
			String[] fields = step.split(" ");
			String chooser = server.open(steps, "Monitor=transx", "Action=36");
			// Each step goes through the step chooser (36), the monitor's add form (37) and its
			// submit (38); the two fields come from the split.
			steps = server.submit(form(server.open(chooser, "Monitor=" + fields[0], "Action=37"), "Action=38"), fields[1], fields[2]);
		}
		// Steps are stored in the order added: the HTTP step, then the DNS step.
		assertTrue(transx("stepped").matches("(?s).*<httpelement.*HTTP_shop_example_80__login.*</httpelement>\\s*<dnselement.*"));
		String edit = server.open(steps, "Monitor=http", "Action=43");
		String before = steps;
		steps = server.submit(form(edit, "Action=45"), "description=Sign in");
		assertTrue(steps.contains("Sign in&nbsp;"), steps);
		assertTrue(transx("stepped").contains("<field>/login</field>\n                    <field>0</field>\n                    <field>Sign in</field>"));
		// The steps page from before the edit is refused for delete (50), and the HTTP step stays.
		String refused = server.submit(form(before, "Monitor=http", "Action=50"));
		assertTrue(refused.contains("Transaction been changed by another user"), refused);
		assertTrue(transx("stepped").contains("<httpelement"));
		steps = server.submit(form(steps, "Monitor=http", "Action=50"));
		assertFalse(steps.contains("Sign in"), steps);
		assertFalse(transx("stepped").contains("<httpelement"));
		// Deleting from the current page removes the HTTP step and leaves exactly one DNS step.
		assertEquals(1, count(transx("stepped"), "<dnselement "));
	}
}
