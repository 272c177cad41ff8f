// Stand-in for the vendor REST API server, which can't be had here. It serves the few endpoints
// the app calls, computing every answer from /vendor-data.json on the classpath.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VendorApiServer {

    private static final double RADIUS_MILES = 100.0;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Map<String, String>> forms =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private VendorApiServer(int port) throws IOException {
        InputStream in = VendorApiServer.class.getResourceAsStream("/vendor-data.json");
        if (in == null) {
            throw new IOException("/vendor-data.json not found on the classpath");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, error(1, "Internal error"));
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public static VendorApiServer start(int port) {
        try {
            VendorApiServer s = new VendorApiServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start vendor API stub", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Map<String, String>> forms() {
        return new ArrayList<Map<String, String>>(forms); // toArray of a synchronized list locks it
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        boolean get = "GET".equals(method);
        if (path.startsWith("/api/") && !authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
            send(ex, 401, error(1, "Authentication required"));
            return;
        }
        if (get && "/api/1/rest/countries".equals(path)) {
            send(ex, 200, data.get("countries").toString());
        } else if (get && "/api/1/rest/categories".equals(path)) {
            send(ex, 200, categories());
        } else if (get && "/apps/getcities.php".equals(path)) {
            send(ex, 200, cities(query.get("q")));
        } else if (get && "/api/1/rest/vendors".equals(path)) {
            vendors(ex, query);
        } else if (get && path.startsWith("/api/1/rest/vendor/")) {
            JsonObject v = vendorById(decode(path.substring("/api/1/rest/vendor/".length())));
            if (v == null) {
                send(ex, 404, error(2, "Vendor not found"));
            } else {
                send(ex, 200, GSON.toJson(obj("Vendor", vendorDetail(v))));
            }
        } else if ("POST".equals(method) && "/apps/listing-feedback".equals(path)) {
            feedback(ex);
        } else {
            send(ex, 404, error(1, "Not found"));
        }
    }

    /** The API paths take only the data file's account, sent with basic authentication. */
    private boolean authorized(String header) {
        JsonObject account = data.getAsJsonObject("account");
        String credentials = str(account, "username") + ":" + str(account, "password");
        return ("Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8))).equals(header);
    }

    private String categories() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            list.add(obj("id", str(c, "id"), "name", encode(str(c, "name"))));
        }
        return GSON.toJson(obj("CategoryList", obj("ApiVersion", 1, "Length", list.size(), "Category", list)));
    }

    private String cities(String q) {
        String prefix = q == null ? "" : q.trim().toLowerCase(Locale.US);
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "name").toLowerCase(Locale.US).startsWith(prefix)) {
                list.add(GSON.toJsonTree(new String[]{encode(str(c, "name")), encode(str(c, "state"))}));
            }
        }
        return GSON.toJson(obj("numcities", list.size(), "cities", list));
    }

    private void vendors(HttpExchange ex, Map<String, String> query) throws IOException {
        String where = trimToNull(query.get("where"));
        String what = trimToNull(query.get("what"));
        String q = trimToNull(query.get("q"));
        if (where == null && q == null) {
            send(ex, 404, error(2, "Location is required"));
            return;
        }
        final List<Object[]> hits = new ArrayList<Object[]>(); // {vendor, distance or null}
        if (where != null) {
            double[] point = parsePoint(where);
            if (point != null) {
                for (JsonObject v : vendorsInCategory(what)) {
                    double d = miles(point[0], point[1], num(v, "lat"), num(v, "lon"));
                    if (d <= RADIUS_MILES) {
                        hits.add(new Object[]{v, d});
                    }
                }
                Collections.sort(hits, new Comparator<Object[]>() {
                    @Override
                    public int compare(Object[] a, Object[] b) {
                        return Double.compare((Double) a[1], (Double) b[1]);
                    }
                });
            } else {
                String[] parts = where.split(",", 2);
                String state = parts.length > 1 ? parts[1].trim() : null;
                addCityHits(hits, vendorsInCategory(what), parts[0].trim(), state, null);
            }
        } else {
            String[] parts = q.split("/", 2);
            String citySlug = parts.length > 1 ? slug(parts[1]) : "";
            String category = null;
            for (JsonElement e : data.getAsJsonArray("categories")) {
                if (category == null && slug(str(e.getAsJsonObject(), "name")).equals(slug(parts[0]))) {
                    category = str(e.getAsJsonObject(), "name");
                }
            }
            if (category != null) {
                List<JsonObject> inCategory = vendorsInCategory(category);
                if (!citySlug.isEmpty()) {
                    addCityHits(hits, inCategory, null, null, citySlug);
                } else {
                    for (JsonObject v : inCategory) {
                        hits.add(new Object[]{v, null});
                    }
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Object[] hit : hits) {
            list.add(vendorItem((JsonObject) hit[0], (Double) hit[1]));
        }
        send(ex, 200, GSON.toJson(obj("Vendors", obj("VendorList", list))));
    }

    /** Adds vendors of the cities matching by name (and state when given) or by "city-st" slug. */
    private void addCityHits(List<Object[]> hits, List<JsonObject> candidates, String name, String state,
                             String citySlug) {
        for (JsonElement e : data.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            boolean match = citySlug != null
                    ? slug(str(c, "name") + " " + str(c, "state")).equals(citySlug)
                    : str(c, "name").equalsIgnoreCase(name) && (state == null || str(c, "state").equalsIgnoreCase(state));
            if (!match) {
                continue;
            }
            for (JsonObject v : candidates) {
                if (str(v, "city").equals(str(c, "name")) && str(v, "state").equals(str(c, "state"))) {
                    hits.add(new Object[]{v, miles(num(c, "lat"), num(c, "lon"), num(v, "lat"), num(v, "lon"))});
                }
            }
        }
    }

    private List<JsonObject> vendorsInCategory(String category) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("vendors")) {
            JsonObject v = e.getAsJsonObject();
            boolean match = category == null;
            for (JsonElement c : v.getAsJsonArray("categories")) {
                match = match || c.getAsString().equalsIgnoreCase(category.trim());
            }
            if (match) {
                out.add(v);
            }
        }
        return out;
    }

    private JsonObject vendorById(String id) {
        for (JsonElement e : data.getAsJsonArray("vendors")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject vendorItem(JsonObject v, Double distance) {
        JsonObject location = obj("CityName", encode(str(v, "city")), "StateRef", stateRef(str(v, "state")), "Geo", geo(v));
        JsonObject o = obj("VendorName", encode(str(v, "name")), "id", str(v, "id"), "Phone", str(v, "phone"),
                "Location", location, "href", "/api/1/rest/vendor/" + str(v, "id"), "Geo", geo(v));
        if (distance != null) {
            o.add("Distance", obj("Distance", String.format(Locale.US, "%.1f", distance), "Units", "mi"));
        }
        o.addProperty("is24hour", v.get("is24hour").getAsBoolean());
        o.addProperty("VendorType", str(v, "type"));
        if (v.has("logo")) {
            o.add("VendorSearchImage", obj("href", "/" + str(v, "logo")));
        }
        return o;
    }

    private JsonObject vendorDetail(JsonObject v) {
        JsonObject o = obj("ApiVersion", 1, "id", str(v, "id"), "VendorName", encode(str(v, "name")),
                "is24hour", v.get("is24hour").getAsBoolean());
        copy(v, o, false, "adTitle", "AdTitle");
        o.addProperty("VendorType", str(v, "type"));
        JsonArray street = new JsonArray();
        if (v.has("street")) {
            street.add(encode(str(v, "street")));
        }
        JsonObject addr = obj("City", encode(str(v, "city")), "StateRef", stateRef(str(v, "state")),
                "PostalCode", str(v, "zip"), "StreetLine", street);
        if (v.has("highway") || v.has("exit")) {
            addr.add("HighwayInfo", copy(v, new JsonObject(), false, "highway", "Highway", "exit", "HighwayExit"));
        }
        o.add("Address", addr);
        o.add("Phones", copy(v, new JsonObject(), true,
                "phone", "Phone", "fax", "Fax", "mobile", "Mobile", "tollFree", "TollFree"));
        o.add("Location", geo(v));
        if (v.has("logo")) {
            o.add("Images", obj("Logo", obj("href", str(v, "logo"))));
        }
        o.add("Websites", v.has("websites") ? v.get("websites").deepCopy() : new JsonArray());
        o.add("Rating", obj("Rating", str(v, "rating"), "Reviews", str(v, "reviews")));
        return o;
    }

    private JsonObject stateRef(String id) {
        JsonObject states = data.getAsJsonObject("states");
        return obj("href", "/api/1/rest/state/" + id, "id", id, "name", states.has(id) ? states.get(id).getAsString() : id);
    }

    private static JsonObject geo(JsonObject v) {
        return obj("lat", str(v, "lat"), "lon", str(v, "lon"), "accuracy", "9");
    }

    /** Builds an object from key/value pairs; values are JsonElement, Number, Boolean or String. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object val = kv[i + 1];
            if (val instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) val);
            } else if (val instanceof Number) {
                o.addProperty((String) kv[i], (Number) val);
            } else if (val instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) val);
            } else {
                o.addProperty((String) kv[i], (String) val);
            }
        }
        return o;
    }

    /** Copies the present data keys to the given JSON names (pairs of key, name), optionally URL-encoded. */
    private static JsonObject copy(JsonObject from, JsonObject to, boolean encoded, String... keyNames) {
        for (int i = 0; i < keyNames.length; i += 2) {
            if (from.has(keyNames[i])) {
                String val = str(from, keyNames[i]);
                to.addProperty(keyNames[i + 1], encoded ? encode(val) : val);
            }
        }
        return to;
    }

    private void feedback(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (trimToNull(form.get("submitter_name")) == null || trimToNull(form.get("submitter_email")) == null) {
            send(ex, 200, "{\"status\":\"error\"}\n");
            return;
        }
        forms.add(form);
        System.out.println("[VendorApiServer] feedback " + GSON.toJson(form));
        send(ex, 200, "{\"status\":\"ok\"}\n");
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static String error(int code, String message) {
        return GSON.toJson(obj("code", code, "message", message));
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            out.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return out;
    }

    /** "lat,lng" with optional spaces, or null when the text is not two numbers. */
    private static double[] parsePoint(String where) {
        String[] parts = where.split(",");
        try {
            return parts.length != 2 ? null
                    : new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String slug(String s) {
        return s.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-").replaceAll("^-+|-+$", "");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static double num(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    private static String trimToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
