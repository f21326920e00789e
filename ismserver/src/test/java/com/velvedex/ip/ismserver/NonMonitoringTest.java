package com.velvedex.ip.ismserver;

import static com.velvedex.ip.ismserver.IsmTestServer.ADMIN_COOKIE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** With servicemonitoring=false the non-monitoring thread loads the profiles and keeps the element counts. */
class NonMonitoringTest
{
	@TempDir
	Path dir;

	static String title(String page)
	{
		return page.replaceAll("(?s).*<title>(.*)</title>.*", "$1");
	}

	/** Deletes the first http element of profile web and gives the title of the page shown next. */
	static String deleteFirst(IsmTestServer server) throws Exception
	{
		Matcher m = Pattern.compile("ElementNumber=(\\d+)&Testcode=(\\d+)")
			.matcher(server.get("/ISMserver?Action=11&Profile=web&Monitor=http", ADMIN_COOKIE));
		assertTrue(m.find());
		return title(server.post("/ISMserver", "Action=19&Profile=web&Monitor=http&ElementNumber=" + m.group(1)
			+ "&Testcode=" + m.group(2), ADMIN_COOKIE));
	}

	@Test
	void everyProfilePageWorksAndTheElementCountsFollowAddsAndDeletes() throws Exception
	{
		Path nchome = IsmTestServer.copyNchome(dir.resolve("nchome"));
		try (IsmTestServer first = new IsmTestServer(dir, nchome, "servicemonitoring", "false"))
		{
			StatusJobsTest.createProfile(first, "web", true);
			StatusJobsTest.addElement(first, "web", "one");
			StatusJobsTest.createProfile(first, "other", true);
		}
		try (IsmTestServer server = new IsmTestServer(dir, nchome, "servicemonitoring", "false"))
		{
			for (int i = 0; i < 100 && !server.get("/ISMserver?Action=0", ADMIN_COOKIE).contains("name=Profile value=\"web\""); i++)
				Thread.sleep(100);
			String[][] pages = { { "0", "Profiles" }, { "10", "Profile Elements" }, { "11", "Profile HTTP Elements" },
				{ "21", "Locations" }, { "7", "Contact" }, { "87", "Summary" }, { "35", "Search" },
				{ "73&LocationNumber=1", "Monitoring Hours" } };
			for (String[] page : pages)
			{
				String reply = server.get("/ISMserver?Profile=web&Monitor=http&Action=" + page[0], ADMIN_COOKIE);
				assertEquals("Netcool/ISM " + page[1], title(reply), page[0] + ": " + reply);
			}
			// one element loaded, one added after another profile's page: the first delete leaves one and
			// stays on the element list, the second shows the profile page
			server.get("/ISMserver?Action=10&Profile=other", ADMIN_COOKIE);
			assertEquals("Netcool/ISM Profile HTTP Elements", title(StatusJobsTest.addElement(server, "web", "two")));
			assertEquals("Netcool/ISM Profile HTTP Elements", deleteFirst(server), server.log());
			assertEquals("Netcool/ISM Profile Elements", deleteFirst(server), server.log());
		}
	}
}
