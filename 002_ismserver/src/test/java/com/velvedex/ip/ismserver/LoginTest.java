package com.velvedex.ip.ismserver;

import static com.velvedex.ip.ismserver.IsmTestServer.ADMIN_COOKIE;
import static com.velvedex.ip.ismserver.IsmTestServer.b64;
import static com.velvedex.ip.ismserver.IsmTestServer.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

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

	static String login(IsmTestServer server, String user, String password) throws Exception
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
	void aFormLoginShowsTheProfilesAndSetsTheCookie() throws Exception
	{
		String page = login(server, "admin", "admin");
		assertTrue(page.contains("Set-Cookie: " + ADMIN_COOKIE), page);
		assertTrue(page.contains("<title>Netcool/ISM Profiles</title>"), page);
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
		assertTrue(page.contains("Set-Cookie: ISMserver=; path=/; expires=Wed, 25 nov 1998"), page);
		assertTrue(page.contains("<title>Logout</title>"), page);
	}

	@Test
	void aChangedPasswordReplacesTheOldOne() throws Exception
	{
		try (IsmTestServer own = new IsmTestServer(dir.resolve("change")))
		{
			String page = own.post("/ISMserver", "Action=96&ISMserverOldPasswd=" + b64("admin") + "&ISMserverNewPasswd="
				+ b64("s3cret") + "&ISMserverRetypePasswd=" + b64("s3cret"), ADMIN_COOKIE);
			assertTrue(page.contains("Changed password for user admin"), page);
			assertTrue(Files.readString(own.nchome.resolve("ism/ismserver/passfile")).contains("admin:s3cret;1"));
			assertTrue(login(own, "admin", "s3cret").contains("Set-Cookie"));
			assertTrue(login(own, "admin", "admin").contains("Login Failed"));
		}
	}

	@Test
	void anEncryptedPassfileEntryLogsIn() throws Exception
	{
		Path nchome = IsmTestServer.copyNchome(dir.resolve("crypt"));
		Files.writeString(nchome.resolve("ism/ismserver/passfile"), "admin:" + JCrypt.crypt("admin", "xy") + ";1\n");
		try (IsmTestServer own = new IsmTestServer(dir.resolve("crypt"), nchome, "passwordencryption", "true"))
		{
			assertEquals("xyfEJKdpfSuBM".length(), JCrypt.crypt("admin", "xy").length());
			assertTrue(login(own, "admin", "admin").contains("Set-Cookie: " + ADMIN_COOKIE));
			assertTrue(login(own, "admin", JCrypt.crypt("admin", "xy")).contains("Login Failed"));
		}
	}
}
