// Stand-in TACCS server: HTTPS on a self-signed certificate, POST /session logs its one account in, POST /cap?token= keeps each CAP document and answers its identifier.
package standin.tactical;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import standin.SelfSignedHttps;

/**
 * java standin.tactical.TaccsServer [address 127.0.0.5] [port 8443] [username node1] [password taccs] [directory taccs-cap]
 * keeps the CAP documents it accepts in the directory as IDENTIFIER.xml; the line "logout" on stdin ends all sessions.
 */
public class TaccsServer {

    private static final String CAP_NS = "urn:oasis:names:tc:emergency:cap:1.2";

    private final HttpsServer server;
    private final String username;
    private final String password;
    private final Path directory;
    private final String fingerprint;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<Document> documents = new CopyOnWriteArrayList<>();

    public TaccsServer(String address, int port, String username, String password, Path directory) throws Exception {
        this.username = username;
        this.password = password;
        this.directory = directory;
        KeyStore keys = SelfSignedHttps.certificate(address, "TACCS");
        fingerprint = SelfSignedHttps.fingerprint(keys, "TACCS");
        server = SelfSignedHttps.create(address, port, keys);
        server.createContext("/session", this::session);
        server.createContext("/cap", this::cap);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** SHA-1 of the certificate, as the node's certificate alarm names it. */
    public String getFingerprint() {
        return fingerprint;
    }

    /** The CAP documents accepted so far, oldest first. */
    public List<Document> getDocuments() {
        return documents;
    }

    /** Every session ends (as on a restart of the server): their tokens are refused from now on. */
    public void endSessions() {
        tokens.clear();
    }

    private void session(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        if (!"POST".equals(exchange.getRequestMethod()) || !username.equals(form.get("username"))
                || !password.equals(form.get("password"))) {
            System.out.println("session refused for " + form.get("username"));
            SelfSignedHttps.reply(exchange, 401, "{\"error\":\"bad username or password\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        System.out.println("session opened for " + username);
        SelfSignedHttps.reply(exchange, 201, "{\"token\":\"" + token + "\"}");
    }

    private void cap(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String token = query == null || !query.startsWith("token=") ? null : query.substring("token=".length());
        if (!"POST".equals(exchange.getRequestMethod()) || token == null || !tokens.contains(token)) {
            SelfSignedHttps.reply(exchange, 401, "{\"error\":\"no session\"}");
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        Document cap;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            cap = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        } catch (Exception e) {
            SelfSignedHttps.reply(exchange, 400, "{\"error\":\"not XML\"}");
            return;
        }
        String identifier = text(cap, "identifier");
        if (!CAP_NS.equals(cap.getDocumentElement().getNamespaceURI()) || identifier == null) {
            SelfSignedHttps.reply(exchange, 400, "{\"error\":\"not a CAP 1.2 alert\"}");
            return;
        }
        documents.add(cap);
        if (directory != null) {
            Files.createDirectories(directory);
            Files.write(directory.resolve(identifier.replaceAll("[^\\w.-]", "_") + ".xml"), body);
        }
        System.out.println("CAP " + text(cap, "msgType") + " " + identifier + " event=" + text(cap, "event")
                + " headline=" + text(cap, "headline") + " circle=" + text(cap, "circle")
                + " references=" + text(cap, "references"));
        SelfSignedHttps.reply(exchange, 201, "{\"identifier\":\"" + identifier + "\"}");
    }

    /** The text of the first element of that name in the CAP namespace, or null. */
    public static String text(Document cap, String name) {
        return cap.getElementsByTagNameNS(CAP_NS, name).getLength() == 0 ? null
                : cap.getElementsByTagNameNS(CAP_NS, name).item(0).getTextContent();
    }

    public static void main(String[] args) throws Exception {
        TaccsServer taccs = new TaccsServer(args.length > 0 ? args[0] : "127.0.0.5",
                args.length > 1 ? Integer.parseInt(args[1]) : 8443, args.length > 2 ? args[2] : "node1",
                args.length > 3 ? args[3] : "taccs", Paths.get(args.length > 4 ? args[4] : "taccs-cap"));
        taccs.start();
        System.out.println("TACCS stand-in at https://" + taccs.server.getAddress().getHostString() + ":" + taccs.getPort()
                + " certificate SHA-1 fingerprint " + taccs.fingerprint);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            if ("logout".equals(line.trim())) {
                taccs.endSessions();
                System.out.println("all sessions ended");
            }
        }
    }
}
