package com.velvedex.ip.ismserver;

import static com.velvedex.ip.ismserver.IsmTestServer.ADMIN_COOKIE;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Profiles and their contact details, each job run with the links and forms of the pages the
 * server returns, as a browser follows them.
 */
class ProfileJobsTest
{
	static final AtomicLong UNIQUE = new AtomicLong(System.currentTimeMillis());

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

	/** Whether a link or form holds every "name=value" pair given. */
	static boolean holds(String text, String[] pairs, String format)
	{
		for (String p : pairs)
			if (!text.contains(String.format(format, p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1))))
				return false;
		return true;
	}

	/** Opens the first /ISMserver link (popup or resize) of the page with these parameters. */
	static String open(IsmTestServer s, String page, String... params) throws Exception
	{
		Matcher m = Pattern.compile("'/ISMserver\\?([^']*)'").matcher(page);
		while (m.find())
			if (holds("&" + m.group(1) + "&", params, "&%s=%s&"))
				return s.get("/ISMserver?" + m.group(1), ADMIN_COOKIE);
		throw new AssertionError(String.join("&", params) + " not in " + page);
	}

	/** The first form of the page whose inputs hold these "name=value" pairs; an unclosed form ends at the next. */
	static String form(String page, String... inputs)
	{
		Matcher m = Pattern.compile("(?s)<form[^>]*>(.*?)(?=</form>|<form|$)").matcher(page);
		while (m.find())
			if (holds(m.group(1), inputs, "name=%s value=\"%s\""))
				return m.group(1);
		throw new AssertionError(String.join("&", inputs) + " not in " + page);
	}

	/**
	 * Posts a form's fields as a browser does (unchecked boxes left out, a select sends its first
	 * option), with a fresh Unique as the page scripts set it; "name=value" changes a field or
	 * adds it, "-name" leaves it out.
	 */
	static String submit(IsmTestServer s, String form, String... changes) throws Exception
	{
		List<String[]> fields = new ArrayList<>();
		Matcher m = Pattern.compile("<input type=(\\w+) (checked )?name=(\\S+) +value=\"([^\"]*)\"|<select name=(\\S+)[^>]*>\\s*<option value=\"([^\"]*)\"").matcher(form);
		while (m.find())
			if (m.group(5) != null)
				fields.add(new String[] { m.group(5), m.group(6) });
			else if (!m.group(1).equals("checkbox") || m.group(2) != null)
				fields.add(new String[] { m.group(3), m.group(3).equals("Unique") ? "" + UNIQUE.incrementAndGet() : m.group(4) });
		for (String c : changes)
		{
			String name = c.startsWith("-") ? c.substring(1) : c.substring(0, c.indexOf('='));
			fields.removeIf(f -> f[0].equals(name));
			if (!c.startsWith("-"))
				fields.add(new String[] { name, c.substring(c.indexOf('=') + 1) });
		}
		StringBuilder body = new StringBuilder();
		for (String[] f : fields)
			body.append(body.length() == 0 ? "" : "&").append(f[0]).append('=').append(URLEncoder.encode(f[1], StandardCharsets.ISO_8859_1));
		return s.post("/ISMserver", body.toString(), ADMIN_COOKIE);
	}

	/** Creates a profile from the profile list and returns the page that follows. */
	static String create(IsmTestServer s, String name) throws Exception
	{
		String list = s.post("/ISMserver", "Action=0", ADMIN_COOKIE);
		return submit(s, form(submit(s, form(list, "Action=1")), "Action=2"), "Profile=" + name);
	}

	@Test
	void aNewProfileIsListedWithItsFileAndDatalogsFolder() throws Exception
	{
		assertTrue(create(server, "created").contains("name=Profile value=\"created\""));
		assertTrue(Files.readString(server.nchome.resolve("ism/profiles/active/created.xml"))
			.contains("description=\"Master Location\" dns=\"localhost\" key=\"M0\""));
		assertTrue(Files.isDirectory(server.nchome.resolve("ism/datalogs/created")));
		assertTrue(LoginTest.login(server, "admin", "admin").contains("name=Profile value=\"created\""));
	}

	@Test
	void deactivatingAndActivatingMovesTheProfileFile() throws Exception
	{
		String list = create(server, "moved");
		list = submit(server, form(list, "Profile=moved", "Active=false", "Action=5"));
		assertTrue(Files.exists(server.nchome.resolve("ism/profiles/inactive/moved.xml")));
		assertFalse(Files.exists(server.nchome.resolve("ism/profiles/active/moved.xml")));
		// With part of the day set as monitoring period the list asks first (4), then activates (5).
		String locations = submit(server, form(submit(server, form(list, "Profile=moved", "Action=10")), "Action=21"));
		String periods = open(server, locations, "LocationNumber=1", "Action=73");
		submit(server, form(periods, "Action=74"), "StartHours=9", "EndHours=17");
		list = server.post("/ISMserver", "Action=0", ADMIN_COOKIE);
		String warning = submit(server, form(list, "Profile=moved", "Active=true", "Action=4"));
		assertTrue(warning.contains("WARNING : activate PROFILE <em>moved</em>"), warning);
		list = submit(server, form(warning, "Action=5"));
		assertTrue(Files.exists(server.nchome.resolve("ism/profiles/active/moved.xml")), list);
		assertFalse(Files.exists(server.nchome.resolve("ism/profiles/inactive/moved.xml")));
	}

	@Test
	void deletingMovesTheProfileAndItsDatalogsToDeleted() throws Exception
	{
		String list = create(server, "gone");
		Path datalog = server.nchome.resolve("ism/datalogs/gone/HTTP_www_example_com_80__/20261217.xml");
		Files.createDirectories(datalog.getParent());
		Files.writeString(datalog, "<datalog/>");
		String warning = submit(server, form(list, "Profile=gone", "Action=3"));
		list = submit(server, form(warning, "Action=6"));
		assertFalse(list.contains("Error Message"), list);
		assertFalse(list.contains("value=\"gone\""), list);
		assertTrue(Files.exists(server.nchome.resolve("ism/profiles/deleted/gone.xml")));
		assertTrue(Files.exists(server.nchome.resolve("ism/datalogs/deleted/gone/HTTP_www_example_com_80__/20261217.xml")));
		assertFalse(Files.exists(server.nchome.resolve("ism/datalogs/gone")));
	}

	@Test
	void contactDetailsEditedInThePopupAreShownAndWritten() throws Exception
	{
		String profile = submit(server, form(create(server, "contact"), "Profile=contact", "Action=10"));
		String contacts = submit(server, form(profile, "Action=7"));
		String popup = open(server, contacts, "Profile=contact", "Action=8");
		contacts = submit(server, form(popup, "Action=9"), "ContactUsername=Ann Lee", "ContactCompany=Acme Ltd",
			"ContactEmail=ann@example.com");
		assertTrue(contacts.contains("Ann Lee&nbsp;") && contacts.contains("Acme Ltd&nbsp;"), contacts);
		String xml = Files.readString(server.nchome.resolve("ism/profiles/active/contact.xml"));
		assertTrue(xml.contains("<username>Ann Lee</username>") && xml.contains("<email>ann@example.com</email>"), xml);
	}

	@Test
	void aNewProfileNameHasNoSpaceIsNotAllAndKeepsOnlyLettersAndDigits() throws Exception
	{
		assertTrue(create(server, "two words").contains("Profile name can not contain spaces"));
		assertTrue(create(server, "ALL").contains("Profile name ALL is not allowed"));
		assertTrue(create(server, "a.b-c").contains("name=Profile value=\"a_b_c\""));
		assertTrue(Files.exists(server.nchome.resolve("ism/profiles/active/a_b_c.xml")));
		try (var files = Files.list(server.nchome.resolve("ism/profiles/active")))
		{
			assertFalse(files.anyMatch(f -> f.getFileName().toString().matches("two.*|ALL.*")));
		}
	}
}
