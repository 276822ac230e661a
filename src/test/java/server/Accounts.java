package server;

/** Test-only access to the stand-in's stored accounts: no route, setting or start can change these flags. */
public final class Accounts {
    private Accounts() {}

    public static void markPaid(BookingServer server, String email) {
        server.byEmail(email).paid = true;
    }

    public static void block(BookingServer server, String email) {
        server.byEmail(email).blocked = true;
    }

    /** A stored field of the account, "" when absent; null when there is no such account. */
    public static String field(BookingServer server, String email, String key) {
        BookingServer.User user = server.byEmail(email);
        return user == null ? null : user.get(key);
    }

    /** Stores a field of the account, as the screen that saves it would. */
    public static void setField(BookingServer server, String email, String key, String value) {
        server.byEmail(email).fields.put(key, value);
    }

    /** How many appointments (and blocks) the stand-in keeps. */
    public static int appointments(BookingServer server) {
        return server.appointments.size();
    }

    /** Records a card payment of the appointment, as the client's pay screen does; returns its id. */
    public static String pay(BookingServer server, String appointmentId, long paidCents, long tipCents) {
        return Payments.pay(server, server.appointments.get(appointmentId), paidCents, tipCents);
    }

    /** How many notifications the stand-in has sent. */
    public static int notifications(BookingServer server) {
        return server.notifications.size();
    }

    public static void setImageLimit(BookingServer server, int limit) {
        server.imageLimit = limit;
    }

    /** The route's next request gets no answer (the stand-in drops a request its route fails), as on a network failure. */
    public static void dropNext(BookingServer server, String route) {
        java.util.function.Function<Request, java.util.Map<String, Object>> answer = server.routes.get(route);
        server.routes.put(route, r -> {
            server.routes.put(route, answer);
            throw new IllegalStateException("the server failed");
        });
    }

    public static void forgetAll(BookingServer server) {
        server.imageLimit = 20;
        server.users.clear();
        server.uploads.clear();
        server.shopHours.clear();
        server.appointments.clear();
        server.services.clear();
        server.notifications.clear();
    }
}
