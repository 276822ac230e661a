// Part of the small stand-in for the app's booking server (see BookingServer): profiles, their pictures, settings.
package server;

import java.util.List;
import java.util.Map;

import static server.BookingServer.fail;
import static server.Json.obj;

final class Profiles {
    private Profiles() {}

    static void register(BookingServer s) {
        s.routes.put("services/get_application_settings",
                r -> obj("code", 200, "msg", "Application settings", "Profile", List.of(obj("num_of_images", String.valueOf(s.imageLimit)))));
        s.routes.put("services/check_client_block", r -> {
            BookingServer.User u = s.users.get(r.get("user_id"));
            if (u == null) return fail(404, "No user with id \"" + r.get("user_id") + "\"");
            return obj("code", 200, "msg", u.blocked ? "Account blocked" : "Account active", "data", obj("client_block", BookingServer.flag(u.blocked)));
        });
        s.routes.put("services/get_profile", r -> {
            BookingServer.User u = s.users.get(r.get("user_id"));
            if (u == null) return fail(404, "No user with id \"" + r.get("user_id") + "\"");
            Map<String, Object> p = s.userJson(u);
            p.putIfAbsent("gmt_zone", "");
            return obj("code", 200, "msg", "Profile", "Profile", List.of(p));
        });
        s.routes.put("services/update_profile", r -> updateProfile(s, r));
        // A barber's profile picture is kept as cover_image and the picture behind it as background_image
        // (the app's names); a client's own pictures as profile_image and background_image.
        s.routes.put("services/update_barber_cover_image", r -> saveImage(s, r, "barber_id", "bio_image", "cover_image"));
        s.routes.put("services/update_barber_background_image", r -> saveImage(s, r, "barber_id", "background_image", "background_image"));
        s.routes.put("services/update_client_profile_image", r -> saveImage(s, r, "client_id", "bio_image", "profile_image"));
        s.routes.put("services/update_client_background_image", r -> saveImage(s, r, "client_id", "bio_image", "background_image"));
        s.routes.put("services/get_barber_cover_image", r -> {
            BookingServer.User b = s.users.get(r.get("barber_id"));
            if (b == null) return fail(404, "No barber with id \"" + r.get("barber_id") + "\"");
            List<Object> sound = b.get("soundcloud_link").isEmpty() ? List.of() : List.of(obj("soundcloud_link", b.get("soundcloud_link")));
            if (b.get("cover_image").isEmpty()) return obj("code", 404, "msg", "No profile picture yet", "sound_link", sound);
            return obj("code", 200, "msg", "Profile picture", "Cover_Image", obj("cover_image", b.get("cover_image")), "sound_link", sound);
        });
        s.routes.put("services/splash_images", r -> saveImage(s, r, "barber_id", "ios_image", "splash_image"));
        s.routes.put("services/get_barber_splash", r -> {
            BookingServer.User b = s.users.get(r.get("barber_id"));
            if (b == null || b.get("splash_image").isEmpty()) return fail(404, "No splash picture yet");
            return obj("code", 200, "msg", "Splash picture", "data", obj("ios_img", b.get("splash_image")));
        });
        s.routes.put("services/update_reminder_time", r -> saveFields(s, r, "barber_id", "reminder_time"));
        s.routes.put("services/upload_soundcloud_link", r -> saveFields(s, r, "barber_id", "soundcloud_link"));
        s.routes.put("services/add_barber_info", r -> saveFields(s, r, "barber_id", "shop_name", "shop_address", "shop_phone", "shop_website"));
        s.routes.put("services/update_barber_info", r -> saveFields(s, r, "barber_id", "shop_name", "shop_address", "shop_phone", "shop_website"));
        s.routes.put("services/get_barber_info_data", r -> {
            BookingServer.User b = s.barber(r.get("barber_id"));
            if (b == null || b.get("shop_name").isEmpty()) return fail(404, "No shop information yet");
            return obj("code", 200, "msg", "Shop information", "data", obj("shop_name", b.get("shop_name"), "shop_address", b.get("shop_address"),
                    "shop_phone", b.get("shop_phone"), "shop_website", b.get("shop_website")));
        });
        s.routes.put("services/list_of_customer", r -> {
            BookingServer.User b = s.barber(r.fields.containsKey("barber_code") ? r.get("barber_code") : r.get("barber_id"));
            if (b == null) return fail(404, "No such barber");
            List<Object> clients = new java.util.ArrayList<>();
            for (BookingServer.User c : s.users.values()) {
                if (!c.isBarber() && c.get("barber_id").equals(b.id)) clients.add(obj("id", c.id, "profile_image", Revenue.imageUrl(s, c.get("profile_image")),
                        "full_name", c.get("full_name"), "email", c.get("email"), "cell_number", c.get("cell_number"), "premium", s.premium(c)));
            }
            return clients.isEmpty() ? fail(404, "No clients yet") : obj("code", 200, "msg", clients.size() + " clients", "data", clients);
        });
        s.routes.put("services/barber_client_info", r -> {
            BookingServer.User c = s.users.get(r.get("client_id"));
            if (c == null || !c.get("barber_id").equals(r.get("barber_id"))) return fail(404, "Not a client of this barber");
            c.fields.put("premium", r.get("premium").equals("1") ? "1" : "0");
            return obj("code", 200, "msg", c.get("premium").equals("1") ? "Marked premium" : "No longer premium");
        });
        s.routes.put("services/create_notification_text", r -> {
            BookingServer.User b = s.barber(r.get("barber_id"));
            if (b == null) return fail(404, "No such barber");
            if (r.get("notification_text").isEmpty()) return fail(400, "Notification text required");
            String sent = s.newId();
            for (BookingServer.User c : s.users.values()) if (!c.isBarber() && c.get("barber_id").equals(b.id)) s.notify(c.id, b.id, r.get("notification_text"));
            b.fields.put("sent_" + sent, r.get("notification_text"));
            return obj("code", 200, "msg", "Notification sent");
        });
        s.routes.put("services/get_notification_text", r -> {
            BookingServer.User b = s.barber(r.get("barber_id"));
            if (b == null) return fail(404, "No such barber");
            List<Object> sent = new java.util.ArrayList<>();
            b.fields.forEach((k, v) -> { if (k.startsWith("sent_")) sent.add(obj("id", k.substring(5), "notification_text", v)); });
            return sent.isEmpty() ? fail(404, "No notifications sent yet") : obj("code", 200, "msg", "Sent notifications", "data", sent);
        });
        s.routes.put("services/get_client_notification_text", r -> {
            List<Object> got = new java.util.ArrayList<>();
            synchronized (s.notifications) {
                for (Map<String, String> n : s.notifications) if (n.get("to").equals(r.get("client_id"))) got.add(obj("id", n.get("id"),
                        "notification_text", n.get("text"), "created_at", n.get("date"), "read_bit", n.get("read")));
            }
            return got.isEmpty() ? fail(404, "No notifications yet") : obj("code", 200, "msg", "Notifications", "data", got);
        });
        s.routes.put("services/mark_notification_text_as_read", r -> {
            synchronized (s.notifications) {
                for (Map<String, String> n : s.notifications) if (n.get("to").equals(r.get("client_id"))) n.put("read", "1");
            }
            return obj("code", 200, "msg", "Marked as read");
        });
        s.routes.put("services/total_unread_notifications", r -> unread(s, s.users.get(r.get("client_id"))));
        s.routes.put("services/total_unread_notifications_barber", r -> unread(s, s.barberByNumber(r.get("barber_number"))));
        s.routes.put("services/get_barber_background_image", r -> {
            BookingServer.User b = s.users.get(r.get("barber_id"));
            if (b == null) return fail(404, "No barber with id \"" + r.get("barber_id") + "\"");
            if (b.get("background_image").isEmpty()) return fail(404, "No cover picture yet");
            return obj("code", 200, "msg", "Cover picture", "data", obj("barber_background_image", b.get("background_image")));
        });
    }

    /** Stores the named fields sent for the user under idField; each must be given. */
    private static Map<String, Object> saveFields(BookingServer s, Request r, String idField, String... keys) {
        BookingServer.User u = s.users.get(r.get(idField));
        if (u == null) return fail(404, "No user with id \"" + r.get(idField) + "\"");
        for (String k : keys) if (r.get(k).isEmpty()) return fail(400, k + " is required");
        for (String k : keys) u.fields.put(k, r.get(k));
        return obj("code", 200, "msg", "Saved");
    }

    /** The number of the user's unread notifications. */
    private static Map<String, Object> unread(BookingServer s, BookingServer.User u) {
        if (u == null) return fail(404, "No such user");
        int count = 0;
        synchronized (s.notifications) {
            for (Map<String, String> n : s.notifications) if (n.get("to").equals(u.id) && n.get("read").equals("0")) count++;
        }
        return obj("code", 200, "msg", count + " unread", "data", String.valueOf(count));
    }

    private static Map<String, Object> updateProfile(BookingServer s, Request r) {
        BookingServer.User u = s.users.get(r.get("user_id"));
        if (u == null) return fail(404, "No user with id \"" + r.get("user_id") + "\"");
        if (r.get("full_name").isEmpty()) return fail(400, "Name required");
        BookingServer.User other = r.get("email").isEmpty() ? null : s.byEmail(r.get("email"));
        if (other != null && other != u) return fail(409, "This email is already registered");
        for (String k : new String[]{"full_name", "email", "cell_number", "zip_code", "gmt_diff", "gmt_zone"}) {
            if (r.fields.containsKey(k)) u.fields.put(k, r.get(k));
        }
        // EditProfileFragment sends "true"/"false", EditProfileActivity "1"/"2": kept as "1"/"0"
        if (r.fields.containsKey("military")) u.fields.put("military", BookingServer.isYes(r.get("military")) ? "1" : "0");
        if (!r.fields.getOrDefault("password", "").isEmpty()) u.fields.put("password", r.fields.get("password"));
        return obj("code", 200, "msg", "Profile updated");
    }

    private static Map<String, Object> saveImage(BookingServer s, Request r, String idField, String fileField, String key) {
        BookingServer.User u = s.users.get(r.get(idField));
        if (u == null) return fail(404, "No user with id \"" + r.get(idField) + "\"");
        for (Request.Upload f : r.files) {
            if (f.field().equals(fileField)) {
                u.fields.put(key, s.save(f));
                return obj("code", 200, "msg", "Picture saved", "image", u.get(key));
            }
        }
        return fail(400, "No picture sent in " + fileField);
    }
}
