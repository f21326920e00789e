/*
 * Starts one server for the whole class on a copied NCHOME that also holds an extra GIF, with the
 * common-log-format access log, the audit log, two connection threads and debug messages on. The
 * tests then drive it over HTTP and check its replies, its access and audit log files and its
 * error log. postedOn reads the debug lines to tell which connection thread handled a POST. The
 * shutdown test starts a second server of its own, so stopping it leaves the shared one running
 * for the other tests.
 */
package com.velvedex.ip.ismserver;

import static com.velvedex.ip.ismserver.IsmTestServer.ADMIN_COOKIE;
import static com.velvedex.ip.ismserver.IsmTestServer.body;
import static com.velvedex.ip.ismserver.IsmTestServer.form;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AutoClose;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server's own jobs: access and audit logs, file views, run-time settings, static files, shutdown. */
class AdminJobsTest
{
	/**
	 * ISO-8859-1 maps each character to one byte, so these bytes are exactly what the served file
	 * must end with.
	 */
	static final byte[] OWN_GIF = "GIF89a own image".getBytes(StandardCharsets.ISO_8859_1);

	/**
	 * Shared by every test in the class: the shared server and the shutdown test's server both
	 * live under it.
	 */
	@TempDir
	static Path dir;
	@AutoClose
	static IsmTestServer server;

	@BeforeAll
	static void start() throws Exception
	{
		Path nchome = IsmTestServer.copyNchome(dir.resolve("nchome"));
		// Written before the server starts, because gifsAreServedBeforeLogin expects these exact
		// bytes back from /own.gif.
		Files.write(nchome.resolve("ism/ismserver/images/own.gif"), OWN_GIF);
		// Two connection threads let the first test wait until each has handled a POST. The debug
		// level is what makes the "Processing Socket" lines that postedOn searches for appear.
		server = new IsmTestServer(dir, nchome, "commonlogformat", "true", "auditlog", "true", "threadcount", "2",
			"messagelevel", "debug");
	}

	/** Whether connection thread n has handled a POST, as its debug lines in the error log show. */
	static boolean postedOn(int n) throws Exception
	{
		// The five dots must follow the number directly, so n=1 does not match socket 12. The .
		// does not cross lines, so "HTTP request : POST" must be on the line just after the \R
		// break.
		return Pattern.compile("Processing Socket " + n + "\\.{5}\\R.*HTTP request : POST").matcher(server.log()).find();
	}

	@Test
	void everyConnectionThreadWritesTheAccessAndAuditLogs() throws Exception
	{
		// Logins repeat until both threads have handled one, up to 20. sent counts every login, so
		// each log must hold exactly that many matching lines.
		int sent = 0;
		for (; sent < 20 && !(postedOn(1) && postedOn(2)); sent++)
			LoginTest.login(server, "admin", "admin");
		assertTrue(postedOn(1) && postedOn(2), server.log());
		String clf = Files.readString(server.nchome.resolve("log/ism/ismserver.clf"));
		assertEquals(sent, clf.lines().filter(l -> l.matches(".* - admin \\[.*\\] \"POST /ISMserver HTTP/1.0\" 200 \\d+")).count(), clf);
		String audit = Files.readString(server.nchome.resolve("log/ism/ismserver-audit.log"));
		assertEquals(sent, audit.lines().filter(l -> l.matches(".* admin -- ACTION: LOGIN -- .* -- RESULT: SUCCESS")).count(), audit);

		// the startup passes load new profile files too, and would read one still being written
		EventTest.waitFor(server, "Activity thread completed");
		EventTest.waitFor(server, "Hour thread completed");
		// Creates profile audited and opens its status page. The chooser (20), the HTTP add form
		// (12) and its submit (13) then add an element with a proxy and a password.
		String status = server.submit(form(server.create("audited"), "Profile=audited", "Action=10"));
		String add = form(server.open(server.open(status, "Action=20"), "Monitor=http", "Action=12"), "Action=13");
		String list = server.submit(add, "server=www.example.com", "UseProxy=UseProxy", "ProxyServer=a", "ProxyPort=3128",
			"ProxyPassword=pw1");
		// Opens element 1 for editing (14) and submits the edit (16), so the audit log gets an
		// UPDATES line beside the SETTINGS line.
		server.submit(form(server.open(list, "ElementNumber=1", "Action=14"), "Action=16"), "ProxyServer=b", "ProxyPassword=pw2");
		audit = Files.readString(server.nchome.resolve("log/ism/ismserver-audit.log"));
		assertTrue(audit.contains("SETTINGS: Inactive element; server set to www.example.com; Set Use Proxy; Set No Cache; "
			+ "Proxy Server set to a; Proxy Port set to 3128; Proxy Password set to ********;  -- RESULT: SUCCESS"), audit);
		assertTrue(audit.contains("UPDATES: Proxy Server changed from a to b; "
			+ "Proxy Password changed from ******** to ********;  -- RESULT: SUCCESS"), audit);
		// The passwords appear only masked, in both the add line and the change line.
		assertFalse(audit.contains("pw1") || audit.contains("pw2"), audit);
	}

	@Test
	void theStylesheetArrivesWholeBeforeLogin() throws Exception
	{
		String reply = server.get("/ismserver.css", null);
		// With (?s) the pattern spans the whole reply and keeps only the digits of the
		// Content-Length header.
		String length = reply.replaceAll("(?s).*\nContent-Length: (\\d+)\n.*", "$1");
		assertEquals(Integer.parseInt(length), body(reply).length(), reply);
		String css = Files.readString(server.nchome.resolve("ism/ismserver/ismserver.css"));
		// The body must end with the stylesheet's last line and a newline, so nothing was cut off.
		assertTrue(body(reply).endsWith(css.lines().reduce((a, b) -> b).get() + "\n"), reply);
	}

	@Test
	void gifsAreServedBeforeLogin() throws Exception
	{
		// Read as raw bytes so the binary body is not altered. The reply's tail is then compared,
		// since headers come before it.
		byte[] own = server.sendBytes("GET /own.gif HTTP/1.0\r\n\r\n");
		assertArrayEquals(OWN_GIF, Arrays.copyOfRange(own, own.length - OWN_GIF.length, own.length));
		// The coloured tiles are not in the NCHOME images folder, yet each must come back as a
		// GIF87a image.
		for (String tile : new String[] { "white", "green", "yellow", "red", "day" })
			assertTrue(body(server.get("/" + tile + "-box-table.gif", null)).startsWith("GIF87a"), tile);
		// An unknown image still gets a reply, with an empty body.
		assertTrue(server.get("/unknown.gif", null).contains("Content-Length: 0\n"));
	}

	@Test
	void viewfileShowsLogsOnlyUnderLogIsm() throws Exception
	{
		assertTrue(server.get("/viewfile?file=ismserver.log", ADMIN_COOKIE).contains("HTTP request : GET /viewfile"));
		assertTrue(server.get("/viewfile?file=passfile", ADMIN_COOKIE).contains("admin:admin;1"));
		// A name that climbs out with .. must not reach the passfile under ism/ismserver.
		assertFalse(server.get("/viewfile?file=../../ism/ismserver/passfile", ADMIN_COOKIE).contains("admin:admin"));
	}

	@Test
	void setpropertyListsWhatItSet() throws Exception
	{
		// Each property set in one request is reported in turn, joined by <br>.
		String reply = server.get("/setproperty?messagelevel=debug&timezone=GMT&popuptimeout=3", ADMIN_COOKIE);
		assertTrue(reply.contains("Set messagelevel=debug<br>Set timezone=GMT<br>Set popuptimeout=3"), reply);
		// "5%" is not a valid URL escape, and the value is set and echoed as given.
		reply = server.get("/setproperty?popuptimeout=5%", ADMIN_COOKIE);
		assertTrue(reply.contains("Set popuptimeout=5%"), reply);
	}

	/** Sends from the address the server takes for its own, InetAddress.getLocalHost(). */
	static String sendFromThisHost(IsmTestServer own, String path, String cookie) throws Exception
	{
		InetAddress host = InetAddress.getLocalHost();
		String session = own.session(cookie);
		// Binding the local end to getLocalHost() as well makes the request come from the address
		// the server sees as its own host.
		try (Socket s = new Socket(host, own.port, host, 0))
		{
			s.getOutputStream().write(("GET " + path + " HTTP/1.0\r\nCookie: " + session + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			return new String(s.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}

	@Test
	void onlyTheShutdownUserStopsTheServer() throws Exception
	{
		Path nchome = IsmTestServer.copyNchome(dir.resolve("shutdown"));
		// bob is a valid user but is not the configured shutdownuser admin.
		Files.writeString(nchome.resolve("ism/ismserver/passfile"), "admin:admin;1\nbob:bob;1\n");
		try (IsmTestServer own = new IsmTestServer(dir.resolve("shutdown"), nchome, "shutdownuser", "admin"))
		{
			// Action=72 is the shutdown request: bob's is refused and the process keeps running.
			String refused = sendFromThisHost(own, "/ISMserver?Action=72", IsmTestServer.cookie("bob", "bob"));
			assertTrue(refused.contains("Cannot process shutdown request, unauthorized user"), refused);
			assertTrue(own.process().isAlive());
			sendFromThisHost(own, "/ISMserver?Action=72", ADMIN_COOKIE);
			// After admin's request the process must exit, within 60 seconds, with code 0.
			assertTrue(own.process().waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, own.process().exitValue());
			assertTrue(own.log().contains("All files written, ISMserver exiting"));
		}
	}
}
