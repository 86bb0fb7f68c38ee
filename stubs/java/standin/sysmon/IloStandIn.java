// Stand-in HP iLO: the REST API v1 over HTTPS that ILOSystemMonitor uses (sessions, chassis power supplies, Smart Storage disk drives); health and state changeable while it runs.
package standin.sysmon;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import standin.SelfSignedHttps;

/**
 * java standin.sysmon.IloStandIn [address 127.0.0.2] [port 443] [username admin] [password admin]
 * then on stdin: power N HEALTH [STATE] | drive N HEALTH [STATE] | show
 */
public class IloStandIn {

    /**
     * Serves one chassis, one system and one array controller with fixed content; a real iLO
     * answers many more resources, while this one returns 404 with an empty JSON body for any path
     * get does not match.
     */
    private static final String CHASSIS = "/rest/v1/Chassis/1";
    private static final String SYSTEM = "/rest/v1/Systems/1";
    private static final String CONTROLLER = SYSTEM + "/SmartStorage/ArrayControllers/0";
    private static final String SESSIONS = "/rest/v1/SessionService/Sessions/";

    /** A power supply or disk drive; what is null is left out of its JSON, as an iLO does for an empty bay. */
    private static final class Component {
        final String name;
        final String serial;
        volatile String health;
        volatile String state;

        Component(String name, String serial, String health, String state) {
            this.name = name;
            this.serial = serial;
            this.health = health;
            this.state = state;
        }

        JsonObject toJson() {
            JsonObjectBuilder status = Json.createObjectBuilder();
            JsonObjectBuilder json = Json.createObjectBuilder();
            if (health != null) {
                status.add("Health", health);
            }
            status.add("State", state);
            if (name != null) {
                json.add("Name", name);
            }
            if (serial != null) {
                json.add("SerialNumber", serial);
            }
            return json.add("Status", status).build();
        }

        @Override
        public String toString() {
            return name + " " + serial + " " + health + " " + state;
        }
    }

    private final String base;
    private final String username;
    private final String password;
    private final List<Component> powerSupplies = new ArrayList<>();
    private final List<Component> drives = new ArrayList<>();
    /**
     * Tokens stay valid until deleted; a real iLO also ends idle sessions after a timeout.
     */
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final AtomicInteger powerReads = new AtomicInteger();
    private final HttpsServer server;

    public IloStandIn(String address, int port, String username, String password) throws Exception {
        this.base = "https://" + address + (port == 443 ? "" : ":" + port);
        this.username = username;
        this.password = password;
        powerSupplies.add(new Component("HpServerPowerSupply", "5DLVD0A4D8A0UJ", "OK", "Enabled"));
        powerSupplies.add(new Component("HpServerPowerSupply", "5DLVD0A4D8A0VB", "OK", "Enabled"));
        powerSupplies.add(new Component(null, null, null, "Absent"));
        drives.add(new Component("HpSmartStorageDiskDrive", "S1Z1B2KH0000K7080Z1K", "OK", "Enabled"));
        drives.add(new Component("HpSmartStorageDiskDrive", "S1Z1B2KH0000K7080Z2M", "OK", "Enabled"));
        server = SelfSignedHttps.create(address, port, "iLO");
        server.createContext("/rest/v1", this::handle);
        server.start();
        System.out.println("iLO stand-in at " + base);
    }

    /** Sets the health (and the state, when not null) of power supply or drive N. */
    public void set(String kind, int index, String health, String state) {
        Component c = ("power".equals(kind) ? powerSupplies : drives).get(index);
        c.health = health;
        if (state != null) {
            c.state = state;
        }
        System.out.println(kind + " " + index + ": " + c);
    }

    /** @return how many times the power supplies have been read */
    public int getPowerReads() {
        return powerReads.get();
    }

    public void stop() {
        server.stop(0);
    }

    private static String members(List<String> hrefs) {
        JsonArrayBuilder members = Json.createArrayBuilder();
        hrefs.forEach(href -> members.add(Json.createObjectBuilder().add("href", href)));
        return Json.createObjectBuilder().add("links", Json.createObjectBuilder().add("Member", members)).build().toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if ("POST".equals(method) && "/rest/v1/Sessions".equals(path)) {
            JsonObject login = Json.createReader(exchange.getRequestBody()).readObject();
            if (!username.equals(login.getString("UserName", null)) || !password.equals(login.getString("Password", null))) {
                SelfSignedHttps.reply(exchange, 401, "{}");
                return;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.add(token);
            exchange.getResponseHeaders().set("X-Auth-Token", token);
            exchange.getResponseHeaders().set("Location", base + SESSIONS + token);
            SelfSignedHttps.reply(exchange, 201, "{}");
            return;
        }
        String token = exchange.getRequestHeaders().getFirst("X-Auth-Token");
        if (token == null || !sessions.contains(token)) {
            SelfSignedHttps.reply(exchange, 401, "{}");
            return;
        }
        if ("DELETE".equals(method) && path.startsWith(SESSIONS)) {
            SelfSignedHttps.reply(exchange, sessions.remove(path.substring(SESSIONS.length())) ? 200 : 404, "{}");
            return;
        }
        // Any method but GET, apart from login and logout, gets 404 here; a real iLO also accepts
        // PATCH and POST actions on many resources.
        String body = "GET".equals(method) ? get(path) : null;
        SelfSignedHttps.reply(exchange, body == null ? 404 : 200, body == null ? "{}" : body);
    }

    private String get(String path) {
        List<String> driveLinks = new ArrayList<>();
        for (int i = 0; i < drives.size(); i++) {
            driveLinks.add(CONTROLLER + "/DiskDrives/" + i);
        }
        if ("/rest/v1/Chassis".equals(path)) {
            return members(List.of(CHASSIS));
        } else if ("/rest/v1/Systems".equals(path)) {
            return members(List.of(SYSTEM));
        } else if ((SYSTEM + "/SmartStorage/ArrayControllers").equals(path)) {
            return members(List.of(CONTROLLER));
        } else if ((CONTROLLER + "/DiskDrives").equals(path)) {
            return members(driveLinks);
        } else if ((CHASSIS + "/Power").equals(path)) {
            // Counts each read so a caller can check polling through getPowerReads; a real iLO
            // keeps no such count.
            powerReads.incrementAndGet();
            JsonArrayBuilder supplies = Json.createArrayBuilder();
            powerSupplies.forEach(p -> supplies.add(p.toJson()));
            return Json.createObjectBuilder().add("PowerSupplies", supplies).build().toString();
        } else if (driveLinks.contains(path)) {
            return drives.get(driveLinks.indexOf(path)).toJson().toString();
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        IloStandIn ilo = new IloStandIn(args.length > 0 ? args[0] : "127.0.0.2", args.length > 1 ? Integer.parseInt(args[1]) : 443,
                args.length > 2 ? args[2] : "admin", args.length > 3 ? args[3] : "admin");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            String[] w = line.trim().split("\\s+");
            try {
                if (w[0].equals("show")) {
                    System.out.println("power " + ilo.powerSupplies + "\ndrive " + ilo.drives);
                } else {
                    ilo.set(w[0], Integer.parseInt(w[1]), w[2], w.length > 3 ? w[3] : null);
                }
            } catch (RuntimeException e) {
                System.out.println("power N HEALTH [STATE] | drive N HEALTH [STATE] | show");
            }
        }
    }
}
