// Stand-in for the app's web backend (app-host.example, shopfront.example, shop.example,
// loadgateway.example, www.loadgateway.example) and for the Directions API (maps.googleapis.com),
// which can't be reached here: one HTTPS server on 127.0.0.1:443 that keeps members, telco packages,
// purchases and delivery orders in memory, loaded at start from stubs/seed.json, and answers from them.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the seed data over HTTPS, using the key pair from the key store named by the
 * javax.net.ssl.trustStore properties. For each request, the query and the form body are merged
 * into one map, with body fields winning on a shared name. answer() then picks a reply by path
 * while holding the object's lock; null becomes a 404, and a JSON or runtime error becomes a 500
 * carrying the exception's text. Members are looked up by username first, then by email. A load
 * purchase passes refusal() before buyload_success.php subtracts the package price from the
 * ewallet and records the form.
 */
public class Backend {
    private static HttpsServer server;
    private final Map<String, JSONObject> members = new HashMap<>();
    private final JSONObject packages;
    private final JSONArray orders;
    private final JSONArray purchases = new JSONArray();

    Backend(JSONObject seed) throws JSONException {
        JSONArray list = seed.getJSONArray("members");
        for (int i = 0; i < list.length(); i++)
            members.put(list.getJSONObject(i).getString("username"), list.getJSONObject(i));
        packages = seed.getJSONObject("packages");
        orders = seed.getJSONArray("orders");
    }

    /** Starts the server once per JVM, then makes one request to it, so that the JDK's TLS classes are
     *  set up before Robolectric puts Conscrypt first among the security providers. */
    public static synchronized void start() throws Exception {
        if (server != null)
            return;
        String seed = new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8);
        Backend backend = new Backend(new JSONObject(seed));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", backend::handle);
        server.start();
        new URL("https://app-host.example/apps/search.php?email=").openStream().close();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        int status = 200;
        try {
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> in = form(query == null ? "" : query);
            in.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            synchronized (this) {
                answer = answer(exchange.getRequestURI().getPath(), in);
            }
            if (answer == null) {
                status = 404;
                answer = "Not found";  // an unknown page, or an unknown telco's packages
            }
        } catch (JSONException | RuntimeException e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    String answer(String path, Map<String, String> in) throws JSONException {
        switch (path) {
            case "/apps/search.php": {
                JSONObject member = member(in.get("email"));
                return new JSONObject().put("result", member == null ? new JSONArray() : new JSONArray().put(member)).toString();
            }
            case "/apps/apps_fetch_telco_packages.php": {
                JSONArray all = packages.optJSONArray(String.valueOf(in.get("telco"))), found = new JSONArray();
                if (all == null)
                    return null;
                String search = in.getOrDefault("search", "").toLowerCase(Locale.ROOT);
                for (int i = 0; i < all.length(); i++) {
                    JSONObject p = all.getJSONObject(i);
                    if ((p.getString("name") + "\n" + p.getString("description")).toLowerCase(Locale.ROOT).contains(search))
                        found.put(p);
                }
                return found.toString();
            }
            case "/apps/check_load_balance_client.php": {
                String refused = refusal(in);
                return refused != null ? refused : "Processing Purchase";
            }
            case "/apps/buyload_success.php": {
                String refused = refusal(in);
                if (refused != null)
                    return refused;
                JSONObject member = member(in.get("username"));
                member.put("ewallet", new BigDecimal(member.getString("ewallet")).subtract(price(in)).toPlainString());
                purchases.put(new JSONObject(in));
                return "Load Purchase Recorded";
            }
            case "/apps/update_profile.php":
                return update(in, "Profile Updated", "fullname", "fname", "mname", "sname", "email", "phone");
            case "/apps/update_member_location.php":
                return update(in, "Location Updated", "latitude", "longitude", "address", "city", "country", "sublocale", "admin");
            case "/apps/getorder_pending.php": {
                JSONArray found = new JSONArray();
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject order = orders.getJSONObject(i);
                    if (order.getString("username").equals(in.get("email")) && order.getString("status_done").equals("0"))
                        found.put(order);
                }
                return new JSONObject().put("result", found).toString();
            }
            case "/maps/api/directions/json":
                return directions(in.get("origin"), in.get("destination"));
            default:
                return null;
        }
    }

    private JSONObject member(String name) throws JSONException {
        if (members.containsKey(name))
            return members.get(name);
        for (JSONObject member : members.values())
            if (member.getString("email").equals(name))
                return member;
        return null;
    }

    /** The price of the package that the form names, or null. */
    private BigDecimal price(Map<String, String> in) throws JSONException {
        JSONArray all = packages.optJSONArray(String.valueOf(in.get("telco")));
        for (int i = 0; all != null && i < all.length(); i++)
            if (all.getJSONObject(i).getString("code").equals(in.get("telco_package")))
                return new BigDecimal(all.getJSONObject(i).getString("amount"));
        return null;
    }

    /** Why a load purchase can't go through, or null when it can. */
    private String refusal(Map<String, String> in) throws JSONException {
        JSONObject member = member(in.get("username"));
        BigDecimal price = price(in);
        if (member == null)
            return "Unknown member";
        if (price == null)
            return "Unknown load package";
        if (new BigDecimal(member.getString("ewallet")).compareTo(price) < 0)
            return "Insufficient balance";
        return null;
    }

    private String update(Map<String, String> in, String done, String... fields) throws JSONException {
        JSONObject member = member(in.get("username"));
        if (member == null)
            return "Unknown member";
        for (String field : fields)
            if (in.containsKey(field))
                member.put(field, in.get(field));
        return done;
    }

    /** A route that goes north or south first, then east or west: origin, corner, destination. */
    private static String directions(String origin, String destination) throws JSONException {
        JSONObject answer = new JSONObject();
        try {
            // Only plain "latitude,longitude" text is read here. Any other origin or destination,
            // such as a place name that the real Directions API would look up, gives
            // INVALID_REQUEST. No API key is asked for, unlike the real service.
            String[] from = origin.split(","), to = destination.split(",");
            double[][] points = {
                    {Double.parseDouble(from[0]), Double.parseDouble(from[1])},
                    {Double.parseDouble(to[0]), Double.parseDouble(from[1])},
                    {Double.parseDouble(to[0]), Double.parseDouble(to[1])}};
            StringBuilder line = new StringBuilder();
            long lat = 0, lng = 0;
            for (double[] point : points) {
                long nextLat = Math.round(point[0] * 1e5), nextLng = Math.round(point[1] * 1e5);
                encode(line, nextLat - lat);
                encode(line, nextLng - lng);
                lat = nextLat;
                lng = nextLng;
            }
            // The answer holds only a status and one route with its overview polyline, while the
            // real Directions API also returns legs, bounds and other route details.
            JSONObject route = new JSONObject().put("overview_polyline", new JSONObject().put("points", line));
            return answer.put("status", "OK").put("routes", new JSONArray().put(route)).toString();
        } catch (RuntimeException e) {
            return answer.put("status", "INVALID_REQUEST").put("routes", new JSONArray()).toString();
        }
    }

    /** One number of an encoded polyline: its sign folded into the lowest bit, then 5 bits a character. */
    private static void encode(StringBuilder line, long value) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            line.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        line.append((char) (value + 63));
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }
}
