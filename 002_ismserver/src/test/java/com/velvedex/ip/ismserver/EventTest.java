package com.velvedex.ip.ismserver;

import static com.velvedex.ip.ismserver.IsmTestServer.ADMIN_COOKIE;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Hourly SLA events go to the event server; here the stand-in of the stubs module: its SybDriver
 * on the test class path, handing on to H2's TCP server that the test starts.
 */
class EventTest
{
	@TempDir
	static Path dir;

	static String[] events(int port)
	{
		return new String[] { "generateevents", "true", "username", "ism", "password", "secret",
			"objectserverhost", "localhost", "objectserverport", Integer.toString(port) };
	}

	/** The log once it holds the text, the first hourly pass running at start. */
	static String waitFor(IsmTestServer server, String text) throws Exception
	{
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(200))
			if (server.log().contains(text))
				return server.log();
		throw new AssertionError("no " + text + " in " + server.log());
	}

	@Test
	void aPassWithTheEventServerDownLogsTheErrorAndGoesOn() throws Exception
	{
		int down = IsmTestServer.freePort();
		try (IsmTestServer server = new IsmTestServer(dir.resolve("down"), events(down)))
		{
			String log = waitFor(server, "Hour thread completed");
			assertTrue(log.contains("Error while connecting to object server,  using connection URL : jdbc:sybase:Tds:localhost:"
				+ down + "\nBacktrace : org.h2"), log);
			assertTrue(server.get("/", null).startsWith("HTTP/1.0 200 OK"));
		}
	}

	@Test
	void setpropertySwitchesEventsOnAtRunTime() throws Exception
	{
		try (IsmTestServer server = new IsmTestServer(dir.resolve("switch")))
		{
			String query = String.join("&", events(IsmTestServer.freePort())).replaceAll("([a-z]+)&([^&]+)(&|$)", "$1=$2$3");
			String page = server.get("/setproperty?" + query, ADMIN_COOKIE);
			assertTrue(page.contains("Set JDBC properties"), page);
			assertTrue(server.get("/", null).startsWith("HTTP/1.0 200 OK"));
		}
	}
}
