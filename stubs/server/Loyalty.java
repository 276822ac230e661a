// Part of the small stand-in for the app's booking server (see BookingServer): a barber's loyalty code and the
// points a barber's clients collect with it.
package server;

import static server.BookingServer.fail;
import static server.Json.obj;

final class Loyalty {
    private Loyalty() {}

    static void register(BookingServer s) {
        // The code is kept in the barber's fields as loyalty_code (get_profile answers it with the other fields).
        s.routes.put("services/update_loyalty_code_for_barber", r -> {
            BookingServer.User b = s.barber(r.get("barber_id"));
            if (b == null) return fail(404, "No barber with id \"" + r.get("barber_id") + "\"");
            if (r.get("loyalty_code").isEmpty()) return fail(400, "Loyalty code required");
            b.fields.put("loyalty_code", r.get("loyalty_code"));
            return obj("code", 200, "msg", "Loyalty code saved");
        });
        // A client's points are kept in the client's fields as loyalty_points; each redeem of the barber's
        // current code adds one.
        s.routes.put("services/loyalty_point_for_client", r -> {
            BookingServer.User c = s.users.get(r.get("client_id"));
            BookingServer.User b = c == null || c.isBarber() ? null : s.barberOf(c);
            if (b == null) return fail(404, "No client with id \"" + r.get("client_id") + "\"");
            if (b.get("loyalty_code").isEmpty() || !b.get("loyalty_code").equals(r.get("loyalty_code"))) return fail(400, "Invalid loyalty code");
            c.fields.put("loyalty_points", String.valueOf(points(c) + 1));
            return obj("code", 200, "msg", "Point added");
        });
        // The count is answered as a string under "num_of_ponits", the key the app reads.
        s.routes.put("services/get_client_points", r -> {
            BookingServer.User c = s.users.get(r.get("client_id"));
            if (c == null || c.isBarber()) return fail(404, "No client with id \"" + r.get("client_id") + "\"");
            return obj("code", 200, "msg", points(c) + " points", "num_of_ponits", String.valueOf(points(c)));
        });
    }

    private static int points(BookingServer.User c) {
        return c.get("loyalty_points").isEmpty() ? 0 : Integer.parseInt(c.get("loyalty_points"));
    }
}
