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

    public static void forgetAll(BookingServer server) {
        server.users.clear();
        server.uploads.clear();
    }
}
