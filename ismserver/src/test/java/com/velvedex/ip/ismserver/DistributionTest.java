/*
 * Runs a master and a peer server, each bound to its own loopback address and listing only the
 * other in its serverlist. The tests drive the master's pages with post and check what reaches the
 * peer's files, pages and logs. Because distribution runs in the background, await polls for up to
 * a minute and shows both servers' logs on failure. restart replaces a server with a new one on
 * the same NCHOME and ports, and tests assign the result back to master or peer. Later tests
 * therefore use whichever instance is current. pd talks to the peer's distribution port directly,
 * from a chosen source address.
 */
package com.velvedex.ip.ismserver;

import static com.velvedex.ip.ismserver.IsmTestServer.ADMIN_COOKIE;
import static com.velvedex.ip.ismserver.IsmTestServer.b64;
import static com.velvedex.ip.ismserver.IsmTestServer.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.AutoClose;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A master and a peer server on two loopback addresses, each bound to its own and trusting only
 * the other's: profiles pushed and deleted, SLA files pulled, the "SLA ready" notice, refusals.
 */
class DistributionTest
{
	static final String MASTER = "127.0.0.2";
	static final String PEER = "127.0.0.3";
	/**
	 * The base64 form of user and distribution password that pd lines carry; it matches
	 * distributionpassword s3cret set in props.
	 */
	static final String PASSWORD = b64("distributer:s3cret");

	@TempDir
	static Path dir;
	@AutoClose
	static IsmTestServer master;
	@AutoClose
	static IsmTestServer peer;

	static String[] props(String self, String other, String... more)
	{
		// Flat name/value pairs. Each server is bound to self and lists only other, with a short
		// socket timeout and debug messages; more adds pairs at the end.
		return Stream.concat(Stream.of("server", self, "bindipaddress", self, "serverlist", other, "distributionpassword",
			"s3cret", "sotimeout", "5", "messagelevel", "debug"), Stream.of(more)).toArray(String[]::new);
	}

	@BeforeAll
	static void start() throws Exception
	{
		// The peer is started and waited for before the master, so it already takes pd connections
		// when the master starts.
		peer = new IsmTestServer(dir.resolve("peer"), props(PEER, MASTER));
		listening(peer);
		master = new IsmTestServer(dir.resolve("master"), props(MASTER, PEER));
	}

	/** Stops a server and starts it again on its NCHOME, address and ports. */
	static IsmTestServer restart(IsmTestServer s, String self, String other, String... more) throws Exception
	{
		s.close();
		// The same ports are passed again so the other server's stored location for it still
		// reaches it; the NCHOME keeps its profiles.
		return new IsmTestServer(dir, s.nchome, props(self, other,
			Stream.concat(Stream.of("port", "" + s.port, "pdport", "" + s.pdport), Stream.of(more)).toArray(String[]::new)));
	}

	static String post(String form) throws Exception
	{
		return master.post("/ISMserver", "Unique=" + unique() + "&" + form, ADMIN_COOKIE);
	}

	static void await(Callable<Boolean> done) throws Exception
	{
		// Polls every 200 ms; the message supplier runs only when the 60-second limit has passed.
		for (long end = System.currentTimeMillis() + 60000; !done.call(); Thread.sleep(200))
			assertTrue(System.currentTimeMillis() < end, DistributionTest::logs);
	}

	static String logs()
	{
		try
		{
			// A failure to read a log is returned as text, so building the failure message cannot
			// throw.
			return master.log() + peer.log();
		}
		catch (Exception e)
		{
			return e.toString();
		}
	}

	/** Waits till the server takes pd connections, which it does once its profiles are loaded. */
	static void listening(IsmTestServer s) throws Exception
	{
		await(() -> {
			// A refused connection throws, which is read as not listening yet.
			try (Socket probe = new Socket(s.host, s.pdport))
			{
				return true;
			}
			catch (IOException e)
			{
				return false;
			}
		});
	}

	/** Creates a profile on the master and adds the peer as its second location, as the forms do. */
	static void createWithPeer(String profile) throws Exception
	{
		// Action=2 creates the profile active. Action=23 then adds the peer as location 2, with
		// its web and distribution ports.
		post("Profile=" + profile + "&ProfileActive=on&Action=2");
		post("Profile=" + profile + "&Action=23&LocationServer=" + PEER + "&LocationPort=" + peer.port
			+ "&LocationDistributionPort=" + peer.pdport + "&LocationDescription=Peer&LocationKey=S1");
		// The last-distributed field ends in " GMT" only once a push to the peer has been
		// recorded.
		await(() -> line(profile, 2)[1].endsWith(" GMT"));
	}

	/** A location line of the master's location page: its test code and when it was last distributed. */
	static String[] line(String profile, int number) throws Exception
	{
		Matcher m = Pattern.compile("name=LocationNumber value=\"" + number + "\">\\s*<input type=hidden name=LocationTestcode"
			+ " value=\"(\\d+)\">\\s*<input type=hidden name=LocationLastDistributed value=\"([^\"]*)\"")
			.matcher(master.get("/ISMserver?Action=21&Profile=" + profile, ADMIN_COOKIE));
		// A missing row gives two empty strings instead of failing, so awaits on it keep polling.
		return m.find() ? new String[] { m.group(1), m.group(2) } : new String[] { "", "" };
	}

	/** Sends one pd line from the given address to the peer and returns the first reply line. */
	static String pd(String from, String line) throws Exception
	{
		try (Socket s = new Socket())
		{
			// Binding picks the source address the peer sees, which is how the peer tells the
			// master from a stranger.
			s.bind(new InetSocketAddress(from, 0));
			s.connect(new InetSocketAddress(PEER, peer.pdport));
			s.setSoTimeout(10000);
			new PrintWriter(s.getOutputStream(), true).println(line);
			return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
		}
	}

	@Test
	void aMasterProfileWithTwoLocationsIsStoredOnThePeerAndItsLineTellsWhen() throws Exception
	{
		createWithPeer("dist");
		// The peer's copy lists the master as a location.
		assertTrue(Files.readString(peer.active("dist")).contains("dns=\"" + MASTER + "\""));
		assertTrue(peer.get("/ISMserver?Action=0", ADMIN_COOKIE).contains("name=Profile value=\"dist\""));
		assertTrue(line("dist", 2)[1].matches("\\w+ \\w+ \\d+ [\\d:]+ \\d{4} GMT"));
		// A third location on an unused address and free ports cannot be reached, so its line
		// reads Update Failed. The peer still receives the profile with the new location in it.
		post("Profile=dist&Action=23&LocationServer=127.0.0.9&LocationPort=" + IsmTestServer.freePort()
			+ "&LocationDistributionPort=" + IsmTestServer.freePort() + "&LocationDescription=Down&LocationKey=S2");
		await(() -> line("dist", 3)[1].equals("Update Failed"));
		await(() -> Files.readString(peer.active("dist")).contains("dns=\"127.0.0.9\""));
	}

	@Test
	void removingTheLocationOrTheProfileOnTheMasterDeletesItOnThePeer() throws Exception
	{
		for (String profile : new String[] { "gone1", "gone2" })
		{
			createWithPeer(profile);
			// Each profile gets a datalog on the peer, so its deletion can be seen as the file
			// moving under datalogs/deleted.
			Files.createDirectories(peer.nchome.resolve("ism/datalogs/" + profile));
			Files.writeString(peer.nchome.resolve("ism/datalogs/" + profile + "/HTTP_x"), "");
		}
		// gone1 loses its location 2 (Action=27, with the line's test code), while gone2 is
		// deleted outright (Action=6); both must end up deleted on the peer.
		post("Profile=gone1&Action=27&LocationNumber=2&LocationTestcode=" + line("gone1", 2)[0]);
		post("Profile=gone2&Action=6");
		for (String profile : new String[] { "gone1", "gone2" })
		{
			await(() -> Files.exists(peer.nchome.resolve("ism/datalogs/deleted/" + profile + "/HTTP_x")));
			assertFalse(Files.exists(peer.active(profile)));
			assertTrue(Files.exists(peer.nchome.resolve("ism/profiles/deleted/" + profile + ".xml")));
		}
	}

	@Test
	void theMasterFetchesThePeersSlaFileAtItsHourlyPassAndShowsItsStatus() throws Exception
	{
		createWithPeer("sla");
		post("Profile=sla&Monitor=http&Action=13&UseDefaultSLA=True&server=www.example.com&port=80&path=/&poll=300"
			+ "&description=home&ElementActive=ElementActive");
		// The hourly pass reads the day of the last hour, which just after midnight is yesterday, and the
		// download reads today: both are failed.
		LocalDate today = LocalDate.now(ZoneOffset.UTC);
		// One character per day of the year, indexed from 0, so day 40 is index 39. Today and the
		// day of the last hour are set to '3', and every other day stays '0'.
		char[] failed = "0".repeat(today.lengthOfYear()).toCharArray();
		failed[today.getDayOfYear() - 1] = '3';
		failed[LocalDateTime.now(ZoneOffset.UTC).minusHours(1).getDayOfYear() - 1] = '3';
		String days = new String(failed);
		String threshold = "<failedpercent>100</failedpercent><marginalpercent>100</marginalpercent><goodpercent>90</goodpercent>";
		String sla = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<sla location=\"" + PEER + "\" profile=\"sla\" timezone=\"GMT\">\n"
			+ "<http><slaelement><filename>HTTP_www_example_com_80__</filename><server>www.example.com</server><poll>300</poll>"
			+ "<description>home</description><statusutc>" + days + "</statusutc><statuslt>" + days + "</statuslt>"
			+ "<thresholdclassification status=\"failed\">" + threshold + "</thresholdclassification>"
			+ "<thresholdclassification status=\"marginal\">" + threshold + "</thresholdclassification></slaelement></http>\n"
			+ "<https/>\n<dns/>\n<snmp/>\n<transx/>\n</sla>\n";
		// Placed in the peer's SLA folder under this year's name, before the master restarts.
		Files.writeString(peer.nchome.resolve("ism/datalogs/sla/" + today.getYear() + ".sla.xml"), sla);
		// Restarting the master starts its hourly pass, which pulls the peer's SLA file.
		master = restart(master, MASTER, PEER);
		Path arrived = master.nchome.resolve("ism/datalogs/sla/" + today.getYear() + "." + PEER + ".sla.xml");
		// The pulled file is stored under the year and the peer's address and must match the
		// peer's byte for byte.
		await(() -> Files.exists(arrived) && sla.equals(Files.readString(arrived)));
		// The status page shows location 2 with status 3, the failed day.
		await(() -> master.get("/ISMserver?Action=10&Profile=sla", ADMIN_COOKIE).contains("LocationNumber=2&Status=3"));
	}

	@Test
	void aPeerThatAnsweredTooEarlyNotifiesTheMasterAfterItsPassAndTheMasterPullsAgain() throws Exception
	{
		createWithPeer("late");
		// The peer's first hourly pass now takes 6 s a profile: the master's pull at its start comes too early.
		peer = restart(peer, PEER, MASTER, "hourprofileinterval", "6000");
		listening(peer);
		master = restart(master, MASTER, PEER);
		Path arrived = master.nchome.resolve("ism/datalogs/late/" + LocalDate.now(ZoneOffset.UTC).getYear() + "." + PEER + ".sla.xml");
		// The first pull is answered with "not updated yet", and nothing is stored.
		await(() -> master.log().contains("late from " + PEER + ", ERROR SLA status not updated yet"));
		assertFalse(Files.exists(arrived));
		await(() -> Files.exists(arrived));
		// The file arrives later, after the peer sends its SLA notice to the master.
		assertTrue(master.log().contains("(SlaveThread) Received SLA notification from  " + PEER), master.log());
	}

	@Test
	void theWrongPasswordAStrangeSenderAndAPushFromAnotherMasterAreRefused() throws Exception
	{
		createWithPeer("owned");
		String owned = Files.readString(peer.active("owned"));
		// A wrong password is refused with "1".
		assertEquals("1", pd(MASTER, "Action=2&Profile=owned&Location=" + MASTER + "&Password=" + b64("distributer:wrong")));
		// The right password from an address not in the peer's serverlist is also refused with
		// "1".
		assertEquals("1", pd("127.0.0.5", "Action=2&Profile=owned&Location=" + MASTER + "&Password=" + PASSWORD));
		assertEquals("5", pd(MASTER, "Action=1&Profile=owned&Location=127.0.0.4&Password=" + PASSWORD));
		// None of the three refused lines changed the peer's copy.
		assertEquals(owned, Files.readString(peer.active("owned")));
	}
}
