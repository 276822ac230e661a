// Part of the small stand-in for the app's booking server (see BookingServer): a barber's photo gallery.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.BookingServer.fail;
import static server.Json.obj;

final class GalleryRoutes {
    private GalleryRoutes() {}

    /** Each photo is kept in its barber's fields as "gallery_<id>" = served path, in the order added. */
    private static final String KEY = "gallery_";

    static void register(BookingServer s) {
        // BioPhotosActivity tests uploads for code 206, and reads user_images[0][i] for the files sent.
        s.routes.put("services/add_gallery_images", r -> {
            BookingServer.User b = s.barber(r.get("barber_id"));
            if (b == null) return fail(404, "No such barber");
            List<Object> added = new ArrayList<>();
            for (Request.Upload f : r.files) {
                if (!f.field().startsWith("userFiles")) continue;
                String id = s.newId();
                b.fields.put(KEY + id, s.save(f));
                added.add(photo(id, b.get(KEY + id)));
            }
            if (added.isEmpty()) return fail(400, "No photo sent in userFiles[]");
            return obj("code", 206, "msg", added.size() + " photos added", "user_images", List.of(added));
        });
        s.routes.put("services/update_gallery_image", r -> {
            BookingServer.User b = owner(s, r.get("image_id"));
            if (b == null) return fail(404, "No photo with id \"" + r.get("image_id") + "\"");
            for (Request.Upload f : r.files) {
                if (f.field().equals("userFiles")) {
                    b.fields.put(KEY + r.get("image_id"), s.save(f));
                    return obj("code", 206, "msg", "Photo updated", "cropped_image", List.of(photo(r.get("image_id"), b.get(KEY + r.get("image_id")))));
                }
            }
            return fail(400, "No photo sent in userFiles");
        });
        s.routes.put("services/delete_gallery_image", r -> {
            BookingServer.User b = owner(s, r.get("image_id"));
            if (b == null) return fail(404, "No photo with id \"" + r.get("image_id") + "\"");
            b.fields.remove(KEY + r.get("image_id"));
            return obj("code", 200, "msg", "Photo deleted");
        });
        s.routes.put("services/get_gallery_images", r -> {
            BookingServer.User b = s.barber(r.get("barber_id"));
            if (b == null) return fail(404, "No such barber");
            List<Object> photos = new ArrayList<>();
            synchronized (b.fields) {
                for (Map.Entry<String, String> e : b.fields.entrySet()) {
                    if (e.getKey().startsWith(KEY)) photos.add(photo(e.getKey().substring(KEY.length()), e.getValue()));
                }
            }
            return photos.isEmpty() ? fail(404, "No photos yet") : obj("code", 200, "msg", photos.size() + " photos", "Profile", photos);
        });
        // ProfileImagesActivity's reader of a client's own pictures (kept by update_client_profile_image and
        // update_client_background_image); the screen has no call to it.
        s.routes.put("services/get_client_profile_images", r -> {
            BookingServer.User c = s.users.get(r.get("client_id"));
            if (c == null) return fail(404, "No user with id \"" + r.get("client_id") + "\"");
            if (c.get("profile_image").isEmpty() && c.get("background_image").isEmpty()) return fail(404, "No pictures yet");
            return obj("code", 200, "msg", "Pictures", "Client_Profile_Images",
                    obj("profile_image", c.get("profile_image"), "background_image", c.get("background_image")));
        });
    }

    private static Map<String, Object> photo(String id, String path) {
        return obj("image_gallery_id", id, "image_path", path);
    }

    /** The barber whose gallery holds the photo with this id. */
    private static BookingServer.User owner(BookingServer s, String imageId) {
        for (BookingServer.User u : s.users.values()) if (!imageId.isEmpty() && u.fields.containsKey(KEY + imageId)) return u;
        return null;
    }
}
