/*
 * A small stand-in for the app's booking server, which cannot be had here.
 *
 * Plain JDK (com.sun.net.httpserver), data in memory only. Every route the app calls is
 * POST <root>/services/<name> (or home/<name>) with a form-urlencoded or multipart/form-data body,
 * and answers HTTP 200 with the envelope {"code": int, "msg": string, ...}; code 200 means success,
 * any other code is a refusal whose msg the app shows. Unknown routes answer HTTP 404.
 * Uploaded files are kept in memory and served back by GET at the path the answers give
 * (relative to the root, which is the app's image base URL).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import static server.Json.obj;

public final class BookingServer {

    /** A signed-up account. Every field sent at signup is kept in {@code fields} (password included). */
    static final class User {
        final String id;
        final Map<String, String> fields = Collections.synchronizedMap(new LinkedHashMap<>());
        /** Barber flags (for a client, {@code blocked} is its own block: login's client_block). Only tests set them. */
        volatile boolean paid, free, blocked;

        User(String id) { this.id = id; }

        String get(String k) { return fields.getOrDefault(k, ""); }
        boolean isBarber() { return "1".equals(get("user_type")); }
    }

    /** The number of photos a barber may keep (get_application_settings); only tests change it. */
    volatile int imageLimit = 20;
    /** Users by id. */
    final Map<String, User> users = new ConcurrentHashMap<>();
    /** Shop hours by barber id. */
    final Map<String, Map<java.time.DayOfWeek, Shop.Hours>> shopHours = new ConcurrentHashMap<>();
    /** Appointments and slot blocks by id, in the order they were made. */
    final Map<String, Shop.Appointment> appointments = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Services by id: service_title, service_time, service_charges, barber_id. */
    final Map<String, Map<String, String>> services = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Notifications sent to users: id, to (user id), from (user id), text, date, read ("0"/"1"). */
    final List<Map<String, String>> notifications = Collections.synchronizedList(new ArrayList<>());
    /** Uploaded files by path relative to the root, e.g. "uploads/3-photo.jpg". */
    final Map<String, Request.Upload> uploads = new ConcurrentHashMap<>();

    private final AtomicInteger ids = new AtomicInteger();
    private final AtomicInteger uploadIds = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();
    final Map<String, Function<Request, Map<String, Object>>> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    private BookingServer() {
        routes.put("services/signup", this::signup);
        routes.put("services/login", this::login);
        routes.put("services/forgot_password", this::forgotPassword);
        routes.put("services/check_user_Payment", this::checkUserPayment);
        routes.put("services/check_barber_payment", this::checkBarberPayment);
        routes.put("services/get_barber_profile_by_number", this::barberProfileByNumber);
        Profiles.register(this);
        Shop.register(this);
        BioRoutes.register(this);
        GalleryRoutes.register(this);
        CalendarRoutes.register(this);
        Payments.register(this);
        Revenue.register(this);
        Loyalty.register(this);
    }

    public static BookingServer start(int port) throws IOException {
        BookingServer s = new BookingServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "booking-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BookingServer s = start(Integer.getInteger("ccbc.server.port", 8089));
        System.out.println("Booking server stand-in listening on http://127.0.0.1:" + s.port() + "/");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = java.net.URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
            String name = path.replaceAll("^/+", "").trim();
            byte[] body = ex.getRequestBody().readAllBytes();
            Request.Upload file = uploads.get(name);
            if (file != null && ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod()))) {
                System.out.println("[server] serves " + name);
                send(ex, 200, file.contentType(), file.data());
                return;
            }
            Function<Request, Map<String, Object>> route = routes.get(name);
            if (route == null) {
                sendJson(ex, 404, obj("code", 404, "msg", "unknown route " + name));
                return;
            }
            Request req = Request.parse(ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), body);
            Map<String, Object> answer;
            synchronized (this) {
                answer = route.apply(req);
            }
            sendJson(ex, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, obj("code", 500, "msg", "server error: " + e));
        }
    }

    private static void sendJson(HttpExchange ex, int status, Map<String, Object> answer) throws IOException {
        send(ex, status, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : data.length);
        if (!head) try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    static Map<String, Object> fail(int code, String msg) { return obj("code", code, "msg", msg); }

    // ---- store helpers ----

    User byEmail(String email) {
        for (User u : users.values()) if (u.get("email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    User barberByNumber(String number) {
        for (User u : users.values()) if (u.isBarber() && u.get("barber_number").equals(number.trim())) return u;
        return null;
    }

    /** A barber by id, or else by barber number (the app sends either under "barber_id"). */
    User barber(String idOrNumber) {
        User u = users.get(idOrNumber.trim());
        return u != null && u.isBarber() ? u : barberByNumber(idOrNumber);
    }

    /** The barber whose status applies to this user: the user itself for a barber, else the client's barber. */
    User barberOf(User u) { return u == null || u.isBarber() ? u : users.get(u.get("barber_id")); }

    /** Keeps an uploaded file and returns the path under the root that serves it. */
    String save(Request.Upload f) {
        String clean = f.fileName().replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "uploads/" + uploadIds.incrementAndGet() + "-" + (clean.isEmpty() ? "file" : clean);
        uploads.put(path, f);
        return path;
    }

    /** A new id for a stored record. */
    String newId() { return String.valueOf(ids.incrementAndGet()); }

    /** The price of a service, 0 when it is unknown. */
    double price(String serviceId) {
        try {
            return Double.parseDouble(services.getOrDefault(serviceId, Map.of()).getOrDefault("service_charges", "0").replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The client's name as the barber sees it: the client's account, else the name given when booking. */
    String clientName(Shop.Appointment a) {
        User c = users.get(a.customerId);
        String name = c != null ? c.get("full_name") : a.get("full_name");
        return name.isEmpty() ? "Walk-in client" : name;
    }

    /** "1" when the client's barber marked the client premium, else "0". */
    String premium(User client) { return client != null && client.get("premium").equals("1") ? "1" : "0"; }

    /** Sends a notification to a user (kept until read). */
    void notify(String to, String from, String text) {
        Map<String, String> n = new LinkedHashMap<>();
        n.put("id", newId());
        n.put("to", to);
        n.put("from", from);
        n.put("text", text);
        n.put("date", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        n.put("read", "0");
        notifications.add(n);
    }

    static String flag(boolean b) { return b ? "1" : "0"; }

    /** The user as the app's signup and login callers read it (never the password). */
    Map<String, Object> userJson(User u) {
        Map<String, Object> m = obj("id", u.id, "user_type", u.get("user_type"), "full_name", u.get("full_name"),
                "email", u.get("email"), "zip_code", u.get("zip_code"),
                // signup sends "true"/"false", the profile screen "1"/"2"; the callers test == "1"
                "military", isYes(u.get("military")) ? "1" : "0",
                "cell_number", u.get("cell_number"), "barber_number", u.get("barber_number"),
                "barber_id", u.isBarber() ? u.id : u.get("barber_id"), "client_block", flag(u.blocked));
        u.fields.forEach((k, v) -> { if (!k.equals("password")) m.putIfAbsent(k, v); });
        return m;
    }

    static boolean isYes(String v) { return v.equals("1") || v.equalsIgnoreCase("true"); }

    private Map<String, Object> status(User asked, User barber) {
        return obj("user_id", asked.id, "barber_id", barber.id, "barber_status", obj(
                "paid_user", flag(barber.paid), "free_user", flag(barber.free), "block_user", flag(barber.blocked)));
    }

    // ---- routes ----

    private Map<String, Object> signup(Request r) {
        String email = r.get("email"), password = r.fields.getOrDefault("password", ""), type = r.get("user_type");
        if (email.isEmpty() || password.isEmpty()) return fail(400, "Email and password are required");
        if (!type.equals("1") && !type.equals("2")) return fail(400, "user_type must be 1 (barber) or 2 (client)");
        if (byEmail(email) != null) return fail(409, "This email is already registered");
        User barber = null;
        if (type.equals("2")) {
            barber = barberByNumber(r.get("barber_number"));
            if (barber == null) return fail(404, "No barber found with code \"" + r.get("barber_number") + "\"");
        }
        User u = new User(newId());
        r.fields.forEach((k, v) -> u.fields.put(k, k.equals("password") ? v : v.trim()));
        for (Request.Upload f : r.files) u.fields.put(f.field(), save(f));
        if (barber != null) {
            u.fields.put("barber_id", barber.id);
        } else {
            String code;
            do code = String.valueOf(100000 + random.nextInt(900000)); while (barberByNumber(code) != null);
            u.fields.put("barber_number", code);
        }
        users.put(u.id, u);
        return obj("code", 200, "msg", (barber == null ? "Barber" : "Client") + " account created for " + email,
                "data", List.of(userJson(u)));
    }

    private Map<String, Object> login(Request r) {
        User u = byEmail(r.get("email"));
        if (u == null) return fail(404, "No account found for " + r.get("email"));
        if (!u.get("password").equals(r.fields.getOrDefault("password", ""))) return fail(401, "Wrong password");
        if (r.fields.containsKey("device_token")) u.fields.put("device_token", r.get("device_token"));
        if (r.fields.containsKey("device_type")) u.fields.put("device_type", r.get("device_type"));
        return obj("code", 200, "msg", u.get("full_name").isEmpty() ? "Welcome back" : "Welcome back, " + u.get("full_name"), "data", userJson(u));
    }

    private Map<String, Object> forgotPassword(Request r) {
        String email = r.get("customer_email");
        User u = email.isEmpty() ? null : byEmail(email);
        if (u == null) return fail(404, "No account found for " + email);
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder pw = new StringBuilder();
        for (int i = 0; i < 10; i++) pw.append(alphabet.charAt(random.nextInt(alphabet.length())));
        u.fields.put("password", pw.toString());
        // There is no mail here: the "mail" goes to the server's output.
        System.out.println("[mail to " + u.get("email") + "] Your new password is " + pw);
        return obj("code", 200, "msg", "A new password has been sent to " + u.get("email"));
    }

    private Map<String, Object> checkUserPayment(Request r) {
        User u = users.get(r.get("user_id"));
        User b = barberOf(u);
        if (u == null) return fail(404, "No user with id \"" + r.get("user_id") + "\"");
        if (b == null) return fail(404, "The barber of user " + u.id + " no longer exists");
        boolean ok = b.paid || b.free;
        String msg = ok ? (b.free ? "Free account" : "Subscription active")
                : (u == b ? "Please subscribe first" : "Your barber has no active subscription");
        return obj("code", ok ? 200 : 402, "msg", msg, "data", status(u, b));
    }

    private Map<String, Object> checkBarberPayment(Request r) {
        User u = users.get(r.get("user_id"));
        User b = barberOf(u);
        if (u == null) return fail(404, "No user with id \"" + r.get("user_id") + "\"");
        if (b == null) return fail(404, "The barber of user " + u.id + " no longer exists");
        int code = b.blocked ? 403 : (b.paid || b.free) ? 200 : 402;
        String msg = code == 200 ? "Barber account active"
                : code == 403 ? "The barber has been blocked" : "The barber has no active subscription";
        return obj("code", code, "msg", msg, "data", status(u, b));
    }

    private Map<String, Object> barberProfileByNumber(Request r) {
        User b = barberByNumber(r.get("barber_number"));
        if (b == null) return obj("code", 404, "msg", "No barber found with code \"" + r.get("barber_number") + "\"",
                "Profile", new ArrayList<>());
        Map<String, Object> p = obj("id", b.id, "full_name", b.get("full_name"), "email", b.get("email"),
                "barber_number", b.get("barber_number"), "user_type", "1", "zip_code", b.get("zip_code"),
                "cell_number", b.get("cell_number"), "military", isYes(b.get("military")) ? "1" : "0",
                "gmt_zone", b.get("gmt_zone"), "profile_image", b.get("profile_image"),
                "cover_image", b.get("cover_image"));
        return obj("code", 200, "msg", "Barber found", "Profile", List.of(p));
    }
}
