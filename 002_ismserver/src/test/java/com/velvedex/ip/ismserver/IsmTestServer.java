package com.velvedex.ip.ismserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.Properties;
import java.util.stream.Stream;

/**
 * The server started as a user starts it, on a copy of the example NCHOME, in a process of its own;
 * requests go to it as a browser sends them.
 */
final class IsmTestServer implements AutoCloseable
{
	static final String ADMIN_COOKIE = cookie("admin", "admin");

	final Path nchome;
	final int port;
	final int pdport;
	final String host;
	private final Process process;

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

	static String cookie(String user, String password)
	{
		return "ISMserver=" + b64(user + ":" + password);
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

	/** Whole response, headers included; the server closes every connection after one reply. */
	String send(String request) throws IOException
	{
		return new String(sendBytes(request), StandardCharsets.ISO_8859_1);
	}

	byte[] sendBytes(String request) throws IOException
	{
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
