// Stand-in Wave Relay radio management: HTTPS with basic auth; GET /api/status answers the radio's status as JSON keyed as NetworkState's fields, neighbor SNRs changeable while it runs.
package standin.sysmon;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.json.Json;
import javax.json.JsonArrayBuilder;

import standin.SelfSignedHttps;

/**
 * java standin.sysmon.WaveRelayStandIn [address 127.0.0.3] [port 443] [username admin] [password admin]
 * then on stdin: snr NEIGHBOR IFACE VALUE | show
 */
public class WaveRelayStandIn {

    private final String address;
    private final String authorization;
    private final long started = System.currentTimeMillis();
    private final AtomicLong txBytes = new AtomicLong();
    private final AtomicLong rxPackets = new AtomicLong();
    /** "neighbor;iface" -> signal to noise ratio */
    private final Map<String, Double> snr = new ConcurrentSkipListMap<>();
    private final HttpsServer server;

    public WaveRelayStandIn(String address, int port, String username, String password) throws Exception {
        this.address = address;
        this.authorization = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = SelfSignedHttps.create(address, port, "WaveRelay");
        server.createContext("/api/status", this::handle);
        server.start();
        System.out.println("Wave Relay stand-in at https://" + address + ":" + port);
    }

    /** Sets the SNR the radio sees from a neighbor on an interface (a new neighbor is added). */
    public void setSnr(String neighbor, String iface, double value) {
        snr.put(neighbor + ";" + iface, value);
        System.out.println("snr " + snr);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The counter counts HTTP requests, not received packets as a real interface counter does,
        // and refused requests count too.
        rxPackets.incrementAndGet();
        if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Wave Relay\"");
            SelfSignedHttps.reply(exchange, 401, "{}");
            return;
        }
        JsonArrayBuilder readings = Json.createArrayBuilder();
        snr.forEach((key, value) -> readings.add(Json.createObjectBuilder()
                .add("neighbor", key.split(";")[0]).add("iface", key.split(";")[1]).add("snr", value)));
        String[] octets = address.split("\\.");
        // The model and firmware are fixed and the serial and MAC are made from the listen
        // address, unlike a real radio, which reports its own.
        String body = Json.createObjectBuilder()
                .add("model", "MPU5")
                .add("firmware_version", "20.1.0")
                .add("serial_number", "WR" + String.join("", octets))
                .add("waverelay_mac", String.format("00:30:1a:4e:%02x:%02x", Integer.parseInt(octets[2]), Integer.parseInt(octets[3])))
                .add("uptime", (System.currentTimeMillis() - started) / 1000)
                .add("eth0_rx_packets", rxPackets.get())
                .add("eth0_tx_bytes", txBytes.get())
                .add("SNRReadings", readings)
                .build().toString();
        // Only the length of each status body is added, so the sent-bytes figure leaves out
        // headers, error replies and any other traffic on the interface.
        txBytes.addAndGet(body.length());
        SelfSignedHttps.reply(exchange, 200, body);
    }

    public static void main(String[] args) throws Exception {
        WaveRelayStandIn radio = new WaveRelayStandIn(args.length > 0 ? args[0] : "127.0.0.3", args.length > 1 ? Integer.parseInt(args[1]) : 443,
                args.length > 2 ? args[2] : "admin", args.length > 3 ? args[3] : "admin");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            String[] w = line.trim().split("\\s+");
            try {
                if (w[0].equals("show")) {
                    System.out.println("snr " + radio.snr);
                } else if (w[0].equals("snr")) {
                    radio.setSnr(w[1], w[2], Double.parseDouble(w[3]));
                } else {
                    throw new IllegalArgumentException(line);
                }
            } catch (RuntimeException e) {
                System.out.println("snr NEIGHBOR IFACE VALUE | show");
            }
        }
    }
}
