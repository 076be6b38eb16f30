/*
 * Stand-in for the delivery platform's REST API server, for local runs and tests of the merchant
 * app. All state is kept in memory and seeded from seed.json (a fresh copy per start); every
 * answer is computed from that state and the request. Only the JDK's HttpServer, Gson and
 * nimbus-jose-jwt are used.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jose.crypto.MACVerifier;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ApiServer {

    private static final String API = "api/v1/merchants/";
    private static final int LEDGER_PAGE_SIZE = 10;

    /** Thrown by handlers to end a request with the given HTTP status and message. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    private final JsonArray accounts;
    private final JsonArray areas;
    private final JsonArray deliveries;
    private final JsonArray ledger;
    private final Map<String, JsonObject> devices = new HashMap<String, JsonObject>();
    private final byte[] secret = new byte[32];
    private final HttpServer http;
    private final ExecutorService executor;
    private int nextSeq = 3001;

    private ApiServer(JsonObject seed, int port) throws IOException {
        accounts = seed.getAsJsonArray("accounts");
        areas = seed.getAsJsonArray("areas");
        deliveries = seed.getAsJsonArray("deliveries");
        ledger = seed.getAsJsonArray("ledger");
        new SecureRandom().nextBytes(secret);
        executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            }
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(executor);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            public void handle(HttpExchange ex) throws IOException { serve(ex); }
        });
    }

    /** Loads a fresh copy of the seed, binds 127.0.0.1:port (0 picks a free port) and starts. */
    public static ApiServer start(int port) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("seed.json");
        if (in == null) throw new IOException("seed.json not found next to ApiServer.class");
        JsonObject seed;
        try {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
        ApiServer server = new ApiServer(seed, port);
        server.http.start();
        return server;
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = start(port);
        System.out.println(server.baseUrl());
    }

    // ---- read-only state accessors for tests (deep copies) ----

    public synchronized JsonObject delivery(String id) {
        JsonObject d = find(deliveries, "_id", id);
        return d == null ? null : copy(d);
    }

    public synchronized JsonObject deliveryByBillNumber(String billNumber) {
        JsonObject d = find(deliveries, "bill_number", billNumber);
        return d == null ? null : copy(d);
    }

    public synchronized JsonObject deviceInfo(String userId) {
        JsonObject d = devices.get(userId);
        return d == null ? null : copy(d);
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement answer;
        try {
            byte[] raw = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            answer = route(ex.getRequestMethod().toUpperCase(), path,
                    ex.getRequestHeaders().getFirst("x-access-token"), new String(raw, StandardCharsets.UTF_8));
        } catch (Fail f) {
            status = f.status;
            answer = result(false, f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = result(false, "Server error");
        }
        byte[] out = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        in.close();
        return buf.toByteArray();
    }

    /** Parses a request body strictly; an empty body counts as {}. Anything else -> 400. */
    private static JsonObject body(String text) {
        if (text.trim().isEmpty()) return new JsonObject();
        JsonReader reader = new JsonReader(new StringReader(text));
        JsonElement e;
        try {
            e = new Gson().getAdapter(JsonElement.class).read(reader);
            if (reader.peek() != JsonToken.END_DOCUMENT) e = null;
        } catch (IOException | RuntimeException x) {
            e = null;
        }
        if (e == null || !e.isJsonObject()) throw new Fail(400, "Bad request");
        return e.getAsJsonObject();
    }

    /** The authenticated routes, as "METHOD path" below api/v1/merchants/ with "*" for an id. */
    private static final List<String> ROUTES = Arrays.asList("POST webdelivery", "POST weballdelivery/*",
            "GET delivery/*", "PUT delivery/*/cancel", "POST paymentrequestapprove", "POST paymentrequestreject",
            "GET getPendingRequests", "GET count/paymentrequest", "POST ledger", "PUT update_device_info");

    private synchronized JsonElement route(String method, String path, String token, String rawBody) {
        if (method.equals("GET") && path.equals("drivers/getlocations")) return areas();
        if (method.equals("POST") && path.equals("api/v1/webuserlogin")) return login(body(rawBody));
        if (!path.startsWith(API)) throw new Fail(404, "Not found");
        String[] seg = path.substring(API.length()).split("/", -1);
        String[] shape = seg.clone();
        for (int i = 0; i < seg.length; i++) seg[i] = decode(seg[i]);
        if (shape.length > 1 && !shape[0].equals("count")) shape[1] = "*";
        String key = method + " " + String.join("/", shape);
        if (!ROUTES.contains(key)) throw new Fail(404, "Not found");
        String caller = authenticate(token);
        JsonObject body = body(rawBody);
        switch (key) {
            case "POST webdelivery": return saveDelivery(caller, body);
            case "POST weballdelivery/*": return deliveryPage(caller, seg[1], body);
            case "GET delivery/*": return deliveryDetail(caller, seg[1]);
            case "PUT delivery/*/cancel": return cancel(caller, seg[1]);
            case "POST paymentrequestapprove": return settlePayment(caller, body, "Paid", "Payment approved");
            case "POST paymentrequestreject": return settlePayment(caller, body, "Rejected", "Payment rejected");
            case "GET getPendingRequests": return pendingRequests(caller);
            case "GET count/paymentrequest": return count(caller);
            case "POST ledger": return ledgerPage(caller, body);
            default: return updateDevice(caller, body);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            throw new Fail(404, "Not found");
        }
    }

    // ---- authentication ----

    private String sign(JsonObject account) {
        try {
            JWTClaimsSet claims = new JWTClaimsSet.Builder()
                    .claim("id", str(account, "_id"))
                    .claim("role", account.get("role").getAsInt())
                    .issueTime(new Date())
                    .build();
            SignedJWT jwt = new SignedJWT(new JWSHeader(JWSAlgorithm.HS256), claims);
            jwt.sign(new MACSigner(secret));
            return jwt.serialize();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns the caller's account id, or fails with 401. */
    private String authenticate(String token) {
        if (token == null || token.trim().isEmpty()) throw new Fail(401, "Unauthorized");
        try {
            SignedJWT jwt = SignedJWT.parse(token.trim());
            if (!jwt.verify(new MACVerifier(secret))) throw new Fail(401, "Unauthorized");
            Object id = jwt.getJWTClaimsSet().getClaim("id");
            if (id instanceof String && find(accounts, "_id", (String) id) != null) return (String) id;
        } catch (Fail f) {
            throw f;
        } catch (Exception e) {
            // malformed token or wrong algorithm: same answer as a bad signature
        }
        throw new Fail(401, "Unauthorized");
    }

    // ---- handlers ----

    private JsonObject login(JsonObject body) {
        JsonObject account = find(accounts, "email", str(body, "email").trim());
        if (account == null || !str(account, "password").equals(str(body, "password"))) {
            return result(false, "Invalid email or password");
        }
        JsonObject r = result(true, "Login successful");
        r.addProperty("token", sign(account));
        r.addProperty("first_name", str(account, "first_name"));
        r.addProperty("last_name", str(account, "last_name"));
        r.addProperty("payment_type", str(account, "payment_type"));
        r.addProperty("minimum_order_value", num(account.get("minimum_order_value")));
        return r;
    }

    private JsonObject areas() {
        JsonArray data = new JsonArray();
        for (JsonElement e : areas) {
            JsonObject a = new JsonObject();
            for (String f : new String[] {"_id", "area_name"}) a.add(f, copy(e.getAsJsonObject().get(f)));
            data.add(a);
        }
        return ok("data", data);
    }

    private static final String[] TEXT_FIELDS = {"type", "dropoff_name", "dropoff_phone", "dropoff_start_address",
            "dropoff_address", "drop_area", "payment_option", "bill_number", "creator_device_id"};
    private static final String[] REQUIRED = {"dropoff_name", "dropoff_phone", "bill_number"};

    private JsonObject saveDelivery(String caller, JsonObject body) {
        boolean edit = body.has("delivery_id") && !body.get("delivery_id").isJsonNull();
        JsonObject target = null;
        if (edit) {
            target = owned(caller, str(body, "delivery_id"));
            if (target == null) return result(false, "Delivery not found");
        }
        for (String f : REQUIRED) {
            if ((!edit || body.has(f)) && str(body, f).trim().isEmpty()) return result(false, f + " is required");
        }
        Integer billAmount = null, count = null;
        try {
            if (!edit || body.has("bill_amount")) billAmount = num(body.get("bill_amount"));
            if (!edit || body.has("no_of_deliveries")) count = num(body.get("no_of_deliveries"));
        } catch (NumberFormatException e) {
            return result(false, "bill_amount and no_of_deliveries must be numbers");
        }
        if (!edit) {
            target = newDelivery(caller);
            deliveries.add(target);
        }
        for (String f : TEXT_FIELDS) {
            if (body.has(f)) target.addProperty(f, str(body, f).trim());
        }
        if (billAmount != null) target.addProperty("bill_amount", billAmount);
        if (count != null) target.addProperty("no_of_deliveries", count);
        return result(true, edit ? "Delivery updated successfully" : "Delivery added successfully");
    }

    private JsonObject newDelivery(String caller) {
        JsonObject merchant = find(accounts, "_id", caller);
        while (find(deliveries, "_id", "d" + nextSeq) != null || find(deliveries, "unique_id", "PN" + nextSeq) != null) {
            nextSeq++;
        }
        JsonObject d = new JsonObject();
        d.addProperty("_id", "d" + nextSeq);
        d.addProperty("unique_id", "PN" + nextSeq);
        nextSeq++;
        String[] blanks = {"type", "drop_area", "dropoff_address", "dropoff_name", "dropoff_phone", "bill_number",
                "payment_option", "dropoff_start_address", "cancel_time", "cancelled_by", "bill_payment_status",
                "driver_name", "driver_phone", "dropoff_time", "pickup_time", "distance_text",
                "actual_dropoff_address"};
        for (String f : blanks) d.addProperty(f, "");
        d.addProperty("bill_amount", 0);
        d.addProperty("no_of_deliveries", 0);
        d.addProperty("completed_orders", 0);
        d.addProperty("amount", 0);
        d.addProperty("merchant_id", caller);
        d.addProperty("created_by", caller);
        d.addProperty("pickup_name", (str(merchant, "first_name") + " " + str(merchant, "last_name")).trim());
        d.addProperty("pickup_address", str(merchant, "address"));
        d.addProperty("pickup_phone", str(merchant, "phone"));
        d.addProperty("timestamp", now());
        d.addProperty("status", "order_pending");
        return d;
    }

    private JsonObject deliveryPage(String caller, String tab, JsonObject body) {
        JsonObject pagination = body.has("pagination") && body.get("pagination").isJsonObject()
                ? body.getAsJsonObject("pagination") : new JsonObject();
        int start, number;
        try {
            start = Math.max(0, num(pagination.get("start")));
            number = num(pagination.get("number"));
        } catch (NumberFormatException e) {
            throw new Fail(400, "Bad request");
        }
        if (number <= 0) number = 10;
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject d : newestFirst(deliveries)) {
            if (str(d, "merchant_id").equals(caller) && inTab(tab, d)) rows.add(d);
        }
        JsonArray data = new JsonArray();
        for (int i = start; i < rows.size() && i < start + number; i++) data.add(copy(rows.get(i)));
        JsonObject r = ok("total", new JsonPrimitive(rows.size()));
        r.addProperty("total_pages", (rows.size() + number - 1) / number);
        r.add("data", data);
        return r;
    }

    private static boolean inTab(String tab, JsonObject d) {
        String s = str(d, "status");
        if (tab.equals("1")) return s.equals("order_placed") || s.equals("going_to_merchant") || s.equals("order_pickedup");
        if (tab.equals("2")) return s.equals("order_pending");
        if (tab.equals("3")) return s.equals("order_delivered");
        if (tab.equals("4")) return s.equals("order_cancelled");
        if (tab.equals("5")) return !str(d, "bill_payment_status").isEmpty();
        return false;
    }

    private JsonObject deliveryDetail(String caller, String id) {
        JsonObject d = owned(caller, id);
        return d == null ? result(false, "Delivery not found") : ok("data", copy(d));
    }

    private JsonObject cancel(String caller, String id) {
        JsonObject d = owned(caller, id);
        if (d == null) return result(false, "Delivery not found");
        if (str(d, "status").equals("order_delivered")) return result(false, "Delivery is already delivered");
        if (str(d, "status").equals("order_cancelled")) return result(false, "Delivery is already cancelled");
        d.addProperty("status", "order_cancelled");
        d.addProperty("cancel_time", now());
        d.addProperty("cancelled_by", "merchant");
        return result(true, "Delivery cancelled successfully");
    }

    private JsonObject settlePayment(String caller, JsonObject body, String newStatus, String message) {
        JsonObject d = owned(caller, str(body, "delivery_id"));
        if (d == null || !str(d, "bill_payment_status").equals("Requested")) {
            return result(false, "No payment request for this delivery");
        }
        d.addProperty("bill_payment_status", newStatus);
        return result(true, message);
    }

    private List<JsonObject> requested(String caller) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject d : newestFirst(deliveries)) {
            if (str(d, "merchant_id").equals(caller) && str(d, "bill_payment_status").equals("Requested")) rows.add(d);
        }
        return rows;
    }

    private JsonArray pendingRequests(String caller) {
        JsonArray out = new JsonArray();
        for (JsonObject d : requested(caller)) {
            JsonObject p = new JsonObject();
            for (String f : new String[] {"_id", "driver_name", "bill_amount", "bill_number", "timestamp"}) {
                p.add(f, d.has(f) ? copy(d.get(f)) : new JsonPrimitive(""));
            }
            out.add(p);
        }
        return out;
    }

    private JsonObject count(String caller) {
        return ok("payment_request_count", new JsonPrimitive(requested(caller).size()));
    }

    private JsonObject ledgerPage(String caller, JsonObject body) {
        boolean deliveryOnly = str(body, "ledger_type").equals("delivery");
        int page;
        try {
            page = Math.max(1, num(body.get("page_no")));
        } catch (NumberFormatException e) {
            throw new Fail(400, "Bad request");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        double toCollect = 0;
        for (JsonObject e : newestFirst(ledger)) {
            boolean receiver = str(e, "receiver_id").equals(caller);
            boolean payee = str(e, "payee_id").equals(caller);
            if (!receiver && !payee) continue;
            if (deliveryOnly && !str(e, "transaction_type").equals("delivery")) continue;
            rows.add(e);
            double amount = e.get("transaction_amount").getAsDouble();
            if (receiver) toCollect += amount;
            if (payee) toCollect -= amount;
        }
        JsonArray data = new JsonArray();
        int from = (page - 1) * LEDGER_PAGE_SIZE;
        for (int i = from; i < rows.size() && i < from + LEDGER_PAGE_SIZE; i++) data.add(copy(rows.get(i)));
        JsonObject r = ok("total_pages", new JsonPrimitive((rows.size() + LEDGER_PAGE_SIZE - 1) / LEDGER_PAGE_SIZE));
        double rounded = Math.round(toCollect * 100) / 100.0;
        if (rounded == Math.rint(rounded)) r.addProperty("amount_to_collect", (long) rounded);
        else r.addProperty("amount_to_collect", rounded);
        r.add("data", data);
        return r;
    }

    private JsonObject updateDevice(String caller, JsonObject body) {
        devices.put(caller, copy(body));
        return result(true, "Device details updated");
    }

    // ---- helpers ----

    private JsonObject owned(String caller, String id) {
        JsonObject d = find(deliveries, "_id", id);
        return d != null && str(d, "merchant_id").equals(caller) ? d : null;
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : array) {
            if (value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        return null;
    }

    /** A deep copy (JsonElement.deepCopy is not public in every Gson 2.x). */
    @SuppressWarnings("unchecked")
    private static <T extends JsonElement> T copy(T e) {
        return (T) new JsonParser().parse(e.toString());
    }

    /** Objects of the array, newest timestamp first; ties keep the later-added one first. */
    private static List<JsonObject> newestFirst(JsonArray array) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : array) rows.add(e.getAsJsonObject());
        Collections.reverse(rows);
        Collections.sort(rows, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "timestamp").compareTo(str(a, "timestamp"));
            }
        });
        return rows;
    }

    /** A field as text: "" when missing or null, numbers and booleans as written. */
    private static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An int from a number or a string of digits; missing, null or "" is 0. */
    private static int num(JsonElement e) {
        if (e == null || e.isJsonNull()) return 0;
        if (!e.isJsonPrimitive()) throw new NumberFormatException("not a number");
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) return (int) Math.round(p.getAsDouble());
        String s = p.getAsString().trim();
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    private static JsonObject ok(String field, JsonElement value) {
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.add(field, value);
        return r;
    }

    private static JsonObject result(boolean success, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        r.addProperty("message", message);
        return r;
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
