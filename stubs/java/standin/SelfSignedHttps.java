// Stand-in helper: an HTTPS server on a self-signed certificate made at start with the JDK's keytool (for the iLO, radio and TACCS stand-ins).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.codec.digest.DigestUtils;

public final class SelfSignedHttps {

    private static final char[] PASS = "standin".toCharArray();

    private SelfSignedHttps() {
    }

    /** An HTTPS server (not yet started) on address:port whose certificate is made now for that address. */
    public static HttpsServer create(String address, int port, String name) throws Exception {
        KeyStore keys = certificate(address, name);
        System.out.println(name + " certificate SHA-1 fingerprint " + fingerprint(keys, name));
        return create(address, port, keys);
    }

    /** A key store holding a new self-signed certificate for the address under the alias name. */
    public static KeyStore certificate(String address, String name) throws Exception {
        Path dir = Files.createTempDirectory("standin");
        Path store = dir.resolve("key.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", new String(PASS),
                "-alias", name, "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
                "-dname", "CN=" + name + " " + address, "-ext", "san=ip:" + address).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not make a certificate");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, PASS);
        }
        Files.delete(store);
        Files.delete(dir);
        return keys;
    }

    /** SHA-1 of the certificate, as the node's certificate alarm names it. */
    public static String fingerprint(KeyStore keys, String name) throws Exception {
        return DigestUtils.sha1Hex(keys.getCertificate(name).getEncoded());
    }

    /** An HTTPS server (not yet started) on address:port serving the key store's certificate. */
    public static HttpsServer create(String address, int port, KeyStore keys) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return server;
    }

    public static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
