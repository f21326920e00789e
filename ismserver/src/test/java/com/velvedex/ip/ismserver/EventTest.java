/*
 * Checks the hourly SLA pass of the server, run as a process of its own, and what it sends as
 * events. Two tests first build profiles with one server run. They then start a second run on the
 * same NCHOME, with event properties aimed at an H2 TCP server whose database the test has
 * prepared, and wait in the log for the pass to end. The other tests cover an event server that is
 * down, one without its table, and switching events on through /setproperty.
 */
package com.velvedex.ip.ismserver;

import static com.velvedex.ip.ismserver.IsmTestServer.ADMIN_COOKIE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Hourly SLA events go to the event server; here the stand-in of the stubs module: its SybDriver
 * on the test class path, handing on to H2's TCP server that the test starts.
 */
class EventTest
{
	/**
	 * Shared by every test of the class; each test works in its own subfolder, so their NCHOME
	 * copies stay apart.
	 */
	@TempDir
	static Path dir;

	/**
	 * Key, value pairs that the IsmTestServer constructor reads two at a time over the example
	 * props: events on, the user and password the H2 database is opened with, and localhost at the
	 * given port.
	 */
	static String[] events(int port)
	{
		return new String[] { "generateevents", "true", "username", "ism", "password", "secret",
			"objectserverhost", "localhost", "objectserverport", Integer.toString(port) };
	}

	/** The log once it holds the text, the first hourly pass running at start. */
	static String waitFor(IsmTestServer server, String text) throws Exception
	{
		// Polls every 200 ms for up to 60 seconds; the sleep sits in the update part, so the log
		// is checked once before the first wait.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(200))
			if (server.log().contains(text))
				return server.log();
		throw new AssertionError("no " + text + " in " + server.log());
	}

	@Test
	void eachHourlyPassInsertsOneEventPerProfile() throws Exception
	{
		// Kept outside the server's own folder so that the second run below starts on the profiles
		// the first run saved.
		Path nchome = IsmTestServer.copyNchome(dir.resolve("pass"));
		// This run only creates the profiles through the admin forms; closing it ends the process
		// before the files are changed.
		try (IsmTestServer first = new IsmTestServer(dir.resolve("pass"), nchome))
		{
			for (String profile : new String[] { "idle", "web" })
			{
				// Action=2 creates the profile and Action=13 adds an HTTP element with the default
				// SLA; each post has its own Unique, since the server ignores a form whose Unique
				// it has seen.
				first.post("/ISMserver", "Action=2&Profile=" + profile + "&ProfileActive=on&Unique=" + profile, ADMIN_COOKIE);
				first.post("/ISMserver", "Action=13&Profile=" + profile + "&Monitor=http&server=www.example.com&port=80&path=/"
					+ "&poll=300&description=home&ElementActive=on&UseDefaultSLA=on&Unique=2" + profile, ADMIN_COOKIE);
			}
		}
		// Removed so that waitFor below can only match lines written after the event run starts.
		Files.delete(nchome.resolve("log/ism/ismserver.log"));
		// what the monitor wrote: web's element failed all through the hour just ended; idle's has no datalog
		long hour = System.currentTimeMillis() / 3600000 * 3600;
		// The file takes the UTC date of that mid-hour instant rather than of now, so a run just
		// after midnight still writes into the previous day's datalog.
		Path datalog = nchome.resolve("ism/datalogs/web/HTTP_www_example_com_80__/"
			+ DateTimeFormatter.ofPattern("yyyyMMdd").withZone(ZoneOffset.UTC).format(Instant.ofEpochSecond(hour - 1800)) + ".xml");
		Files.createDirectories(datalog.getParent());
		Files.writeString(datalog, "<?xml version=\"1.0\"?>\n<datalog>\n<valuelist>time|server|status|cause|totalTime</valuelist>\n"
			+ "<datalogelement>" + (hour - 1800) + "|www.example.com|3|totalTime GT 500|812</datalogelement>\n</datalog>\n");
		// the stand-in event server, as the README starts it
		Path base = dir.resolve("eventserver");
		// An embedded connection creates the database under base; DATABASE_TO_UPPER=FALSE is
		// repeated when reading back over TCP.
		try (Connection c = DriverManager.getConnection("jdbc:h2:" + base.resolve("eventserver") + ";DATABASE_TO_UPPER=FALSE", "ism", "secret"))
		{
			c.createStatement().execute("RUNSCRIPT FROM 'classpath:alerts-status.sql'");
		}
		int port = IsmTestServer.freePort();
		// -baseDir makes the TCP URL's /eventserver name the file created above.
		org.h2.tools.Server standIn = org.h2.tools.Server.createTcpServer("-tcpPort", "" + port, "-baseDir", base.toString()).start();
		try (IsmTestServer server = new IsmTestServer(dir.resolve("pass"), nchome, events(port)))
		{
			waitFor(server, "Hour thread completed");
			try (Connection c = DriverManager.getConnection("jdbc:h2:tcp://localhost:" + port + "/eventserver;DATABASE_TO_UPPER=FALSE",
					"ism", "secret");
				ResultSet rs = c.createStatement().executeQuery("SELECT Identifier, Summary, Severity, Manager, AlertGroup, Node, Agent"
					+ " FROM alerts.status ORDER BY AlertGroup"))
			{
				// Rows come in AlertGroup order, and AlertGroup holds the profile name (see the
				// last check), so idle comes first.
				assertTrue(rs.next(), server.log());
				// Host, a space, the profile, then the met, marginal, failed and unknown
				// percentages; idle has no datalog, so its whole share falls in the last slot.
				assertEquals("localhost idle0.000.000.00100.00", rs.getString(1));
				assertEquals(2, rs.getInt(3)); // all unknown
				assertTrue(rs.next());
				// The single failed sample puts all of web in the failed slot, as the summary
				// checked next also says.
				assertEquals("localhost web0.000.00100.000.00", rs.getString(1));
				assertTrue(rs.getString(2).endsWith("SLA Status for profile web : 0.00 % of elements met SLA, 0.00 % of elements "
					+ "marginal for SLA, 100.00 % of elements failed SLA, 0.00 % of elements had an unknown SLA status."), rs.getString(2));
				assertEquals(4, rs.getInt(3)); // met 0 % is under the major threshold, 90 by default
				assertEquals("Internet Service Monitors web localhost ISMServer",
					rs.getString(4) + " " + rs.getString(5) + " " + rs.getString(6) + " " + rs.getString(7));
				// Exactly one event per profile.
				assertFalse(rs.next());
			}
		}
		finally
		{
			// Stopped even when an assertion fails, so the port and database are released.
			standIn.stop();
		}
	}

	@Test
	void aPassWithTheEventServerDownLogsTheErrorAndGoesOn() throws Exception
	{
		// A port just found free and left unbound, so nothing answers there.
		int down = IsmTestServer.freePort();
		try (IsmTestServer server = new IsmTestServer(dir.resolve("down"), events(down)))
		{
			String log = waitFor(server, "Hour thread completed");
			// The log shows the Sybase TDS URL built from objectserverhost and objectserverport,
			// and a backtrace from H2 code.
			assertTrue(log.contains("Error while connecting to object server,  using connection URL : jdbc:sybase:Tds:localhost:"
				+ down + "\nBacktrace : org.h2"), log);
			// The server still answers HTTP after the failed pass.
			assertTrue(server.get("/", null).startsWith("HTTP/1.0 200 OK"));
		}
	}

	@Test
	void anEventServerWithoutTheAlertsTableIsLoggedAndThePassGoesOn() throws Exception
	{
		Path nchome = IsmTestServer.copyNchome(dir.resolve("notable"));
		try (IsmTestServer first = new IsmTestServer(dir.resolve("notable"), nchome))
		{
			first.post("/ISMserver", "Action=2&Profile=idle&ProfileActive=on&Unique=idle", ADMIN_COOKIE);
			first.post("/ISMserver", "Action=13&Profile=idle&Monitor=http&server=www.example.com&port=80&path=/"
				+ "&poll=300&description=home&ElementActive=on&UseDefaultSLA=on&Unique=2idle", ADMIN_COOKIE);
		}
		// the stand-in event server with its database but no alerts.status
		Path base = dir.resolve("notable-eventserver");
		// Opening and closing a connection creates the database with no tables, so the server
		// connects but finds no alerts.status.
		DriverManager.getConnection("jdbc:h2:" + base.resolve("eventserver") + ";DATABASE_TO_UPPER=FALSE", "ism", "secret").close();
		int port = IsmTestServer.freePort();
		org.h2.tools.Server standIn = org.h2.tools.Server.createTcpServer("-tcpPort", "" + port, "-baseDir", base.toString()).start();
		try (IsmTestServer server = new IsmTestServer(dir.resolve("notable"), nchome, events(port)))
		{
			String log = waitFor(server, "Hour thread completed");
			assertFalse(log.contains("Internal error in HourStatusThread"), log);
			assertTrue(log.contains("No columns read from alerts.status; events are not sent"), log);
		}
		finally
		{
			standIn.stop();
		}
	}

	@Test
	void setpropertySwitchesEventsOnAtRunTime() throws Exception
	{
		// Started without event properties, so events stay off until the request below.
		try (IsmTestServer server = new IsmTestServer(dir.resolve("switch")))
		{
			// Nothing listens on the free port; the test checks only that the properties are
			// accepted and that pages are still served.
			String page = server.get("/setproperty?generateevents=true&username=ism&password=secret"
				+ "&objectserverhost=localhost&objectserverport=" + IsmTestServer.freePort(), ADMIN_COOKIE);
			assertTrue(page.contains("Set JDBC properties"), page);
			assertTrue(server.get("/", null).startsWith("HTTP/1.0 200 OK"));
		}
	}
}
