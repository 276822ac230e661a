// Part of the small stand-in for the app's booking server (see BookingServer): a barber's bio, social links, and
// the client details a barber sees.
package server;

import java.util.List;
import java.util.Map;

import static server.BookingServer.fail;
import static server.Json.obj;

final class BioRoutes {
    private BioRoutes() {}

    /** The social links, by the names the app sends and reads. */
    private static final String[] LINKS = {"facebook_link", "twitter_link", "instagram_link"};

    static void register(BookingServer s) {
        // The bio is kept in the barber's fields as bio_name, bio_title, bio_text and bio_picture.
        s.routes.put("services/get_barber_bio_data", r -> {
            BookingServer.User b = s.barber(r.get("barber_id"));
            if (b == null) return fail(404, "No barber with id \"" + r.get("barber_id") + "\"");
            if (b.get("bio_name").isEmpty()) return fail(404, "No bio yet");
            return obj("code", 200, "msg", "Bio", "Profile", bio(b));
        });
        // add_bio_data answers the bio in a list, update_barber_bio_data as one object (as each caller reads it).
        s.routes.put("services/add_bio_data", r -> saveBio(s, r, true));
        s.routes.put("services/update_barber_bio_data", r -> saveBio(s, r, false));
        s.routes.put("services/get_all_social_links", r -> {
            BookingServer.User b = s.barber(r.get("user_id"));
            if (b == null) return fail(404, "No barber with id \"" + r.get("user_id") + "\"");
            boolean any = false;
            for (String k : LINKS) any |= !b.get(k).isEmpty();
            if (!any) return fail(404, "No social links yet");
            return obj("code", 200, "msg", "Social links", "Profile", List.of(obj(LINKS[0], b.get(LINKS[0]), LINKS[1], b.get(LINKS[1]), LINKS[2], b.get(LINKS[2]))));
        });
        s.routes.put("services/add_social_media_links", r -> saveLinks(s, r, false));
        s.routes.put("services/update_social_media_links", r -> saveLinks(s, r, true));
        s.routes.put("services/get_client_info", r -> {
            BookingServer.User c = client(s, s.barberByNumber(r.get("barber_number")), r.get("client_id"));
            if (c == null) return fail(404, "Not a client of this barber");
            return obj("code", 200, "msg", "Client", "data", obj("full_name", c.get("full_name"), "cell_number", c.get("cell_number"),
                    "email", c.get("email"), "img", c.get("profile_image")));
        });
        // The barber's picture of a client replaces the client's picture, as the clients list shows it.
        s.routes.put("services/upload_barber_client_images", r -> {
            BookingServer.User c = client(s, s.barber(r.get("barber_id")), r.get("client_id"));
            if (c == null) return fail(404, "Not a client of this barber");
            for (Request.Upload f : r.files) {
                if (f.field().equals("client_image")) {
                    c.fields.put("profile_image", s.save(f));
                    return obj("code", 200, "msg", "Client picture saved", "image", c.get("profile_image"));
                }
            }
            return fail(400, "No picture sent in client_image");
        });
    }

    private static Map<String, Object> bio(BookingServer.User b) {
        return obj("barber_name", b.get("bio_name"), "title", b.get("bio_title"), "bio", b.get("bio_text"), "profile_image", b.get("bio_picture"));
    }

    private static Map<String, Object> saveBio(BookingServer s, Request r, boolean inList) {
        BookingServer.User b = s.barber(r.get("barber_id"));
        if (b == null) return fail(404, "No barber with id \"" + r.get("barber_id") + "\"");
        if (r.get("barber_name").isEmpty()) return fail(400, "barber_name is required");
        if (r.get("title").isEmpty()) return fail(400, "title is required");
        b.fields.put("bio_name", r.get("barber_name"));
        b.fields.put("bio_title", r.get("title"));
        b.fields.put("bio_text", r.get("bio"));
        for (Request.Upload f : r.files) if (f.field().equals("bio_image")) b.fields.put("bio_picture", s.save(f));
        return obj("code", 200, "msg", "Bio saved", "bio_date", inList ? List.of(bio(b)) : bio(b));
    }

    /** Add stores the first links, update replaces them; a link not sent is left empty. */
    private static Map<String, Object> saveLinks(BookingServer s, Request r, boolean update) {
        BookingServer.User b = s.barber(r.get("user_id"));
        if (b == null) return fail(404, "No barber with id \"" + r.get("user_id") + "\"");
        boolean sent = false, stored = false;
        for (String k : LINKS) {
            sent |= !r.get(k).isEmpty();
            stored |= !b.get(k).isEmpty();
        }
        if (!sent) return fail(400, "No social link sent");
        if (stored != update) return fail(409, update ? "No social links to update yet" : "Social links already added");
        for (String k : LINKS) b.fields.put(k, r.get(k));
        return obj("code", 200, "msg", update ? "Social links updated" : "Social links added");
    }

    /** The user with this id when it is a client of the barber, else null. */
    private static BookingServer.User client(BookingServer s, BookingServer.User barber, String clientId) {
        BookingServer.User c = s.users.get(clientId.trim());
        return barber == null || c == null || c.isBarber() || !c.get("barber_id").equals(barber.id) ? null : c;
    }
}
