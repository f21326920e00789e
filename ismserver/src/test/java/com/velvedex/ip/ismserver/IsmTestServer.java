package com.velvedex.ip.ismserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The server started as a user starts it, on a copy of the example NCHOME, in a process of its own;
 * requests go to it as a browser sends them, with the forms and links of the pages it returns.
 */
final class IsmTestServer implements AutoCloseable
{
	static final String ADMIN_COOKIE = cookie("admin", "admin");
	private static final AtomicLong UNIQUE = new AtomicLong(System.currentTimeMillis());
	private static final Pattern FORM = Pattern.compile("(?s)<form.*?(?=</form>|<form|$)");
	private static final Pattern FIELD = Pattern.compile("<input type=(\\w+) (checked )?name=(\\S+) +value=\"([^\"]*)\""
		+ "|<select name=(\\S+)[^>]*>\\s*<option value=\"([^\"]*)\"");
	private static final Pattern LINK = Pattern.compile("'(/ISMserver\\?([^']*))'");

	final Path nchome;
	final int port;
	final int pdport;
	final String host;
	private final Process process;
	private final Map<String, String> sessions = new HashMap<>();

	/** Starts a server with the example props and the extra ones given as key, value pairs. */
	IsmTestServer(Path dir, String... props) throws Exception
	{
		this(dir, copyNchome(dir.resolve("nchome")), props);
	}

	IsmTestServer(Path dir, Path nchome, String... props) throws Exception
	{
		this.nchome = nchome;
		Properties p = new Properties();
		try (var in = Files.newInputStream(Path.of("nchome", "ismserver.props")))
		{
			p.load(in);
		}
		p.setProperty("nchome", nchome.toString());
		p.setProperty("port", Integer.toString(freePort()));
		p.setProperty("pdport", Integer.toString(freePort()));
		for (int i = 0; i < props.length; i += 2)
			p.setProperty(props[i], props[i + 1]);
		// Given ports let a server start again where it ran; a bind address is where it listens.
		port = Integer.parseInt(p.getProperty("port"));
		pdport = Integer.parseInt(p.getProperty("pdport"));
		host = p.getProperty("bindipaddress", "localhost");
		Path propsFile = nchome.resolve("test.props");
		try (var out = Files.newOutputStream(propsFile))
		{
			p.store(out, null);
		}
		process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", System.getProperty("java.class.path"), "-Dpropsfile=" + propsFile,
			"com.velvedex.ip.ismserver.ISMserver")
			.redirectErrorStream(true).redirectOutput(nchome.resolve("stdout.txt").toFile()).start();
		long end = System.currentTimeMillis() + 30000;
		while (true)
		{
			try (Socket s = new Socket(host, port))
			{
				break;
			}
			catch (IOException e)
			{
				if (!process.isAlive() || System.currentTimeMillis() > end)
					throw new IllegalStateException("server did not start: " + log(), e);
				Thread.sleep(100);
			}
		}
	}

	/**
	 * A copy of the example NCHOME's shipped files, with the example user and the folders the
	 * server writes to, so that what a server run left in the example does not count.
	 */
	static Path copyNchome(Path target) throws IOException
	{
		for (String shipped : new String[] { "etc/ism", "ism/ismserver", "ism/profiles/default" })
		{
			Path source = Path.of("nchome", shipped);
			try (Stream<Path> files = Files.walk(source))
			{
				for (Path f : (Iterable<Path>) files::iterator)
				{
					Path to = target.resolve(shipped).resolve(source.relativize(f).toString());
					if (Files.isDirectory(f))
						Files.createDirectories(to);
					else
						Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		Files.writeString(target.resolve("ism/ismserver/passfile"), "admin:admin;1\n");
		for (String folder : new String[] { "ism/profiles/active", "ism/profiles/inactive", "ism/datalogs", "log/ism" })
			Files.createDirectories(target.resolve(folder));
		return target;
	}

	static int freePort() throws IOException
	{
		try (ServerSocket s = new ServerSocket(0))
		{
			return s.getLocalPort();
		}
	}

	static String b64(String s)
	{
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.ISO_8859_1));
	}

	/** Stands for the cookie that a form login of the user gives; requests send that cookie in its place. */
	static String cookie(String user, String password)
	{
		return "ISMserver=" + b64(user + ":" + password);
	}

	/** The cookie of a form login with the user and password that cookie(user, password) stands for; itself when the login fails. */
	String session(String cookie) throws IOException
	{
		String credentials;
		try
		{
			credentials = new String(Base64.getDecoder().decode(cookie.substring(cookie.indexOf('=') + 1)), StandardCharsets.ISO_8859_1);
		}
		catch (IllegalArgumentException e)
		{
			return cookie;
		}
		if (!credentials.contains(":"))
			return cookie;
		if (!sessions.containsKey(credentials))
		{
			String user = credentials.substring(0, credentials.indexOf(':')), password = credentials.substring(credentials.indexOf(':') + 1);
			Matcher set = Pattern.compile("Set-Cookie: (ISMserver=\\w+)").matcher(LoginTest.login(this, user, password));
			if (!set.find())
				return cookie;
			sessions.put(credentials, set.group(1));
		}
		return sessions.get(credentials);
	}

	/** A Unique never sent before, as the page scripts set it on a submit; the server ignores a form sent again. */
	static long unique()
	{
		return UNIQUE.incrementAndGet();
	}

	/**
	 * The first form of the page that holds every part: a "name=value" part stands for that input,
	 * any other for itself (e.g. a button's label); an unclosed form ends at the next.
	 */
	static String form(String page, String... parts)
	{
		for (Matcher m = FORM.matcher(page); m.find();)
			if (List.of(parts).stream().allMatch(p -> m.group().contains(p.matches("\\w+=[^\"\\s]*")
				? "name=" + p.replaceFirst("=", " value=\"") + "\"" : p)))
				return m.group();
		throw new AssertionError(List.of(parts) + " not in " + page);
	}

	/**
	 * The body a browser posts for the form: its fields in page order (unchecked boxes left out, a
	 * select sends its first option) with a fresh Unique; "name=value" changes a field or adds it,
	 * "-name" leaves it out.
	 */
	static String fill(String form, String... changes)
	{
		List<String[]> fields = new ArrayList<>();
		for (Matcher m = FIELD.matcher(form); m.find();)
			if (m.group(5) != null)
				fields.add(new String[] { m.group(5), m.group(6) });
			else if (!m.group(1).equals("checkbox") || m.group(2) != null)
				fields.add(new String[] { m.group(3), m.group(3).equals("Unique") ? "" + unique() : m.group(4) });
		for (String c : changes)
		{
			String name = c.startsWith("-") ? c.substring(1) : c.substring(0, c.indexOf('='));
			fields.removeIf(f -> f[0].equals(name));
			if (!c.startsWith("-"))
				fields.add(new String[] { name, c.substring(c.indexOf('=') + 1) });
		}
		StringBuilder body = new StringBuilder();
		for (String[] f : fields)
			body.append(body.length() == 0 ? "" : "&").append(f[0]).append('=')
				.append(URLEncoder.encode(f[1], StandardCharsets.ISO_8859_1));
		return body.toString();
	}

	/** Posts the form, filled as fill says, as admin. */
	String submit(String form, String... changes) throws IOException
	{
		return post(fill(form, changes), ADMIN_COOKIE);
	}

	/** The first /ISMserver link (popup, resize or button) of the page whose parameters hold every "name=value" part. */
	static String link(String page, String... parts)
	{
		for (Matcher m = LINK.matcher(page); m.find();)
			if (List.of(parts).stream().allMatch(p -> ("&" + m.group(2) + "&").contains("&" + p + "&")))
				return m.group(1);
		throw new AssertionError(List.of(parts) + " not in " + page);
	}

	/** Opens the link as admin. */
	String open(String page, String... parts) throws IOException
	{
		return get(link(page, parts), ADMIN_COOKIE);
	}

	/** Creates a profile with the forms of the profile list and the create page; returns the page that follows. */
	String create(String profile) throws IOException
	{
		return submit(form(submit(form(post("Action=0", ADMIN_COOKIE), "Action=1")), "Action=2"), "Profile=" + profile);
	}

	/** The file of an active profile. */
	Path active(String profile)
	{
		return nchome.resolve("ism/profiles/active/" + profile + ".xml");
	}

	/** The file with the white space between tags taken out. */
	static String xml(Path file) throws IOException
	{
		return Files.readString(file).replaceAll(">\\s+<", "><");
	}

	static int count(String text, String part)
	{
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	/** A reply without its headers. */
	static String body(String reply)
	{
		return reply.substring(reply.indexOf("\n\n") + 2);
	}

	String get(String path, String cookie) throws IOException
	{
		return send("GET " + path + " HTTP/1.0\r\n" + (cookie == null ? "" : "Cookie: " + cookie + "\r\n") + "\r\n");
	}

	String post(String path, String body, String cookie) throws IOException
	{
		return send("POST " + path + " HTTP/1.0\r\n" + (cookie == null ? "" : "Cookie: " + cookie + "\r\n")
			+ "Content-length: " + body.length() + "\r\n\r\n" + body);
	}

	/** Posts a form body to /ISMserver. */
	String post(String body, String cookie) throws IOException
	{
		return post("/ISMserver", body, cookie);
	}

	/** Whole response, headers included; the server closes every connection after one reply. */
	String send(String request) throws IOException
	{
		return new String(sendBytes(request), StandardCharsets.ISO_8859_1);
	}

	byte[] sendBytes(String request) throws IOException
	{
		Matcher cookie = Pattern.compile("Cookie: (ISMserver=[\\w+/=]+)").matcher(request);
		if (cookie.find())
			request = request.replace(cookie.group(1), session(cookie.group(1)));
		try (Socket s = new Socket(host, port))
		{
			s.setSoTimeout(60000);
			OutputStream out = s.getOutputStream();
			out.write(request.getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			InputStream in = s.getInputStream();
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			in.transferTo(all);
			return all.toByteArray();
		}
	}

	String log() throws IOException
	{
		File f = nchome.resolve("log/ism/ismserver.log").toFile();
		String out = Files.readString(nchome.resolve("stdout.txt"), StandardCharsets.ISO_8859_1);
		return f.exists() ? Files.readString(f.toPath(), StandardCharsets.ISO_8859_1) + out : out;
	}

	Process process()
	{
		return process;
	}

	@Override
	public void close() throws Exception
	{
		process.destroy();
		process.waitFor();
	}
}
