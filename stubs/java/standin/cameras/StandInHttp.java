// Stand-in device helper: a small HTTP server for the stand-in cameras (Basic or Digest authentication, every request logged).
package standin.cameras;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandInHttp
{
	public enum Auth { NONE, BASIC, DIGEST }

	/** What a device answers: status and plain text body. */
	public static class Reply
	{
		final int status;
		final String body;

		public Reply(int status, String body)
		{
			this.status = status;
			this.body = body;
		}

		public static Reply ok(String body)
		{
			return new Reply(200, body);
		}
	}

	public interface Handler
	{
		Reply handle(String path, Map<String, String> query);
	}

	private static final Pattern DIGEST_FIELD = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))");

	private final Logger logger;
	private final HttpServer server;
	private final Auth auth;
	private final String username;
	private final String password;
	private final String realm;
	private final Set<String> nonces = new HashSet<>();
	private final SecureRandom random = new SecureRandom();

	public StandInHttp(String name, String host, int port, Auth auth, String username, String password, Handler handler) throws IOException
	{
		this.logger = LoggerFactory.getLogger("standin." + name);
		this.auth = auth;
		this.username = username;
		this.password = password;
		this.realm = name + "_" + host;
		server = HttpServer.create(new InetSocketAddress(host, port), 16);
		server.createContext("/", exchange -> serve(exchange, handler));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		logger.info("{} listening on http://{}:{} ({} authentication)", name, host, port, auth);
	}

	public void stop()
	{
		server.stop(0);
	}

	private void serve(HttpExchange exchange, Handler handler) throws IOException
	{
		String uri = exchange.getRequestURI().getRawPath() + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
		Reply reply;
		if (!authorized(exchange, uri))
		{
			reply = new Reply(401, "");
		}
		else
		{
			try
			{
				reply = handler.handle(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
			}
			catch (RuntimeException e)
			{
				logger.warn("Bad request " + uri, e);
				reply = new Reply(400, "");
			}
		}
		logger.info("{} {} -> {} {}", exchange.getRequestMethod(), uri, reply.status, reply.body.replace('\n', ' ').trim());
		byte[] body = reply.body.getBytes(StandardCharsets.ISO_8859_1);
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	/** Query parameters in the order sent; a bare name maps to "". */
	public static Map<String, String> query(String rawQuery)
	{
		Map<String, String> out = new LinkedHashMap<>();
		if (rawQuery == null)
		{
			return out;
		}
		for (String part : rawQuery.split("&"))
		{
			int eq = part.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
			out.put(key, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return out;
	}

	private boolean authorized(HttpExchange exchange, String uri)
	{
		if (auth == Auth.NONE)
		{
			return true;
		}
		String given = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth == Auth.BASIC)
		{
			String expected = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.ISO_8859_1));
			if (!expected.equals(given))
			{
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"" + realm + "\"");
				return false;
			}
			return true;
		}
		if (given != null && given.startsWith("Digest ") && digestMatches(exchange.getRequestMethod(), uri, given.substring(7)))
		{
			return true;
		}
		byte[] nonceBytes = new byte[16];
		random.nextBytes(nonceBytes);
		String nonce = Base64.getEncoder().encodeToString(nonceBytes);
		synchronized (nonces)
		{
			nonces.add(nonce);
		}
		exchange.getResponseHeaders().set("WWW-Authenticate", "Digest realm=\"" + realm + "\", nonce=\"" + nonce + "\", algorithm=MD5, qop=\"auth\"");
		return false;
	}

	/** RFC 2617 check, with or without qop. */
	private boolean digestMatches(String method, String uri, String header)
	{
		Map<String, String> f = new HashMap<>();
		Matcher m = DIGEST_FIELD.matcher(header);
		while (m.find())
		{
			f.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
		}
		synchronized (nonces)
		{
			if (!nonces.contains(f.get("nonce")))
			{
				return false;
			}
		}
		if (!username.equals(f.get("username")) || !realm.equals(f.get("realm")) || !uri.equals(f.get("uri")))
		{
			return false;
		}
		String ha1 = md5(username + ":" + realm + ":" + password);
		String ha2 = md5(method + ":" + uri);
		// A qop of auth-int is checked like auth here, whereas Digest auth-int also puts the hash
		// of the request body into HA2.
		String expected = f.containsKey("qop")
				? md5(ha1 + ":" + f.get("nonce") + ":" + f.get("nc") + ":" + f.get("cnonce") + ":" + f.get("qop") + ":" + ha2)
				: md5(ha1 + ":" + f.get("nonce") + ":" + ha2);
		return expected.equals(f.get("response"));
	}

	private static String md5(String s)
	{
		try
		{
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.ISO_8859_1)))
			{
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
