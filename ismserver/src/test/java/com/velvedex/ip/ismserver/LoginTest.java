/*
 * Drives the login, logout and password change pages of a test server through raw HTTP requests,
 * and checks the pages and headers that come back. Most tests share one server, built once over a
 * temporary NCHOME. Tests that change the password file or a server option start their own server
 * in a subfolder of the same temporary directory, so the shared server's files stay as they were.
 */
package com.velvedex.ip.ismserver;

import static com.velvedex.ip.ismserver.IsmTestServer.ADMIN_COOKIE;
import static com.velvedex.ip.ismserver.IsmTestServer.b64;
import static com.velvedex.ip.ismserver.IsmTestServer.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AutoClose;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server starts on the example NCHOME and logs users in and out. */
class LoginTest
{
	@TempDir
	static Path dir;
	@AutoClose
	static IsmTestServer server;

	@BeforeAll
	static void start() throws Exception
	{
		server = new IsmTestServer(dir);
	}

	/**
	 * Posts the login form (Action 97) with no cookie and the user and password in base64. It
	 * returns the whole reply, headers included, so callers can look for Set-Cookie or for the
	 * failure text.
	 */
	static String login(IsmTestServer server, String user, String password) throws IOException
	{
		return server.post("/ISMserver", "Unique=" + unique() + "&ISMserverUsername=" + b64(user)
			+ "&ISMserverPassword=" + b64(password) + "&Action=97", null);
	}

	@Test
	void theFirstPageIsTheLoginPage() throws Exception
	{
		String page = server.get("/", null);
		assertTrue(page.startsWith("HTTP/1.0 200 OK"), page);
		assertTrue(page.contains("<title>Netcool/ISM Login</title>"), page);
	}

	@Test
	void aFormLoginShowsTheProfilesAndSetsACookieThatHoldsNoPassword() throws Exception
	{
		String page = login(server, "admin", "admin");
		// Captures the name=value pair of the issued cookie, so it can be sent back as it is.
		Matcher cookie = Pattern.compile("Set-Cookie: (ISMserver=\\w+);").matcher(page);
		assertTrue(cookie.find(), page);
		// The base64 of user:password, padding stripped, must appear nowhere in the reply, the
		// cookie included.
		assertFalse(page.contains(b64("admin:admin").replace("=", "")), page);
		assertTrue(page.contains("<title>Netcool/ISM Profiles</title>"), page);
		assertTrue(server.get("/ISMserver?Action=0", cookie.group(1)).contains("<title>Netcool/ISM Profiles</title>"));
		// A hand-built request puts ADMIN_COOKIE after another pair in the Cookie header, and the
		// reply is expected to be the login page.
		String forged = server.send("GET /ISMserver?Action=0 HTTP/1.0\r\nCookie: x=y; " + ADMIN_COOKIE + "\r\n\r\n");
		assertTrue(forged.contains("<title>Netcool/ISM Login</title>"), forged);
	}

	@Test
	void aWrongPasswordFails() throws Exception
	{
		String page = login(server, "admin", "nimda");
		assertTrue(page.contains("Login Failed"), page);
		assertFalse(page.contains("Set-Cookie"), page);
	}

	@Test
	void logoutClearsTheCookie() throws Exception
	{
		String page = server.get("/logout", ADMIN_COOKIE);
		// An expires date in the past tells the browser to drop the emptied cookie.
		assertTrue(page.contains("Set-Cookie: ISMserver=; path=/; expires=Wed, 25 nov 1998"), page);
		assertTrue(page.contains("<title>Logout</title>"), page);
	}

	@Test
	void aChangedPasswordReplacesTheOldOne() throws Exception
	{
		// Uses its own server because the new password is written to the passfile.
		try (IsmTestServer own = new IsmTestServer(dir.resolve("change")))
		{
			String page = own.post("/ISMserver", "Action=96&ISMserverOldPasswd=" + b64("admin") + "&ISMserverNewPasswd="
				+ b64("s3cret") + "&ISMserverRetypePasswd=" + b64("s3cret"), ADMIN_COOKIE);
			assertTrue(page.contains("Changed password for user admin"), page);
			// Passfile lines read user:password, then ;1, then any further fields.
			assertTrue(Files.readString(own.nchome.resolve("ism/ismserver/passfile")).contains("admin:s3cret;1"));
			assertTrue(login(own, "admin", "s3cret").contains("Set-Cookie"));
			assertTrue(login(own, "admin", "admin").contains("Login Failed"));
		}
	}

	@Test
	void aChangedPasswordKeepsEveryAccessFieldAndRefusesAColon() throws Exception
	{
		Path nchome = IsmTestServer.copyNchome(dir.resolve("fields"));
		Path passfile = nchome.resolve("ism/ismserver/passfile");
		// bob has two extra access fields after ;1, and the rewrite must leave them unchanged.
		Files.writeString(passfile, "admin:admin;1\nbob:pw;1:web;0:idle\n");
		try (IsmTestServer own = new IsmTestServer(dir.resolve("fields"), nchome))
		{
			String page = own.post("/ISMserver", "Action=96&ISMserverOldPasswd=" + b64("pw") + "&ISMserverNewPasswd="
				+ b64("new") + "&ISMserverRetypePasswd=" + b64("new"), IsmTestServer.cookie("bob", "pw"));
			assertTrue(page.contains("Changed password for user bob"), page);
			assertTrue(Files.readString(passfile).contains("bob:new;1:web;0:idle\n"), Files.readString(passfile));
			// A new password that holds a colon is refused, and bob's earlier password still logs
			// in afterwards.
			page = own.post("/ISMserver", "Action=96&ISMserverOldPasswd=" + b64("new") + "&ISMserverNewPasswd="
				+ b64("new:pw") + "&ISMserverRetypePasswd=" + b64("new:pw"), IsmTestServer.cookie("bob", "new"));
			assertTrue(page.contains("Password change for user bob failed"), page);
			assertTrue(login(own, "bob", "new").contains("Set-Cookie"), Files.readString(passfile));
		}
	}

	@Test
	void withoutAPassfileNobodyGetsIn() throws Exception
	{
		Path nchome = IsmTestServer.copyNchome(dir.resolve("nopass"));
		// Without the passfile, both valid credentials and ADMIN_COOKIE lead to the login page.
		Files.delete(nchome.resolve("ism/ismserver/passfile"));
		try (IsmTestServer own = new IsmTestServer(dir.resolve("nopass"), nchome))
		{
			String page = login(own, "admin", "admin");
			assertTrue(page.contains("Login Failed"), page);
			assertFalse(page.contains("Set-Cookie"), page);
			// Action 2 creates a profile; here the request is turned back and no active file for
			// acme appears.
			page = own.post("Profile=acme&ProfileActive=ProfileActive&Unique=" + unique() + "&Action=2", ADMIN_COOKIE);
			assertTrue(page.contains("<title>Netcool/ISM Login</title>"), page);
			assertFalse(Files.exists(own.active("acme")));
		}
	}

	@Test
	void theNextClientOfAThreadGetsNoCookieOfTheOneBefore() throws Exception
	{
		// With one worker thread, both requests below run on the same thread. The test checks that
		// the cookie state of the first request does not carry over into the reply to the second.
		try (IsmTestServer own = new IsmTestServer(dir.resolve("pool"), "threadcount", "1"))
		{
			// A failed login that arrives carrying ADMIN_COOKIE.
			String page = own.post("/ISMserver", "Unique=" + unique() + "&ISMserverUsername=" + b64("admin")
				+ "&ISMserverPassword=" + b64("nimda") + "&Action=97", ADMIN_COOKIE);
			assertTrue(page.contains("Login Failed"), page);
			String reply = own.get("/white-box-table.gif", null);
			// The header ends at the first blank line; only the header is checked, since the gif
			// body is binary.
			String head = reply.substring(0, reply.indexOf("\n\n"));
			assertTrue(head.startsWith("HTTP/1.0 200 OK"), head);
			assertFalse(head.contains("Set-Cookie"), head);
		}
	}

	@Test
	void anEncryptedPassfileEntryLogsIn() throws Exception
	{
		Path nchome = IsmTestServer.copyNchome(dir.resolve("crypt"));
		// The entry holds a crypt hash salted with xy, and the server is started with
		// passwordencryption on.
		Files.writeString(nchome.resolve("ism/ismserver/passfile"), "admin:" + JCrypt.crypt("admin", "xy") + ";1\n");
		try (IsmTestServer own = new IsmTestServer(dir.resolve("crypt"), nchome, "passwordencryption", "true"))
		{
			// Only the length of the hash is checked, against a sample 13-character crypt string.
			assertEquals("xyfEJKdpfSuBM".length(), JCrypt.crypt("admin", "xy").length());
			assertTrue(login(own, "admin", "admin").contains("Set-Cookie: ISMserver="));
			// Sending the stored hash as the password fails, so what is typed is crypted before it
			// is compared.
			assertTrue(login(own, "admin", JCrypt.crypt("admin", "xy")).contains("Login Failed"));
		}
	}
}
