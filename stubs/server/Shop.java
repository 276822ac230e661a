// Part of the small stand-in for the app's booking server (see BookingServer): shop hours, slots, appointments.
package server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import static server.BookingServer.fail;
import static server.Json.obj;

/**
 * A barber's day is cut into slots of {@link #SLOT_MINUTES} minutes between the opening and closing time stored for
 * its weekday; a slot's id is its start in minutes since midnight divided by the slot length.
 */
final class Shop {
    static final int SLOT_MINUTES = 5;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("y-M-d");

    /** Opening hours of one weekday. */
    record Hours(LocalTime start, LocalTime end, boolean open) {}

    /** A booked appointment (or, with {@code block}, slots a barber blocked). */
    static final class Appointment {
        final String id, barberId, customerId;
        final LocalDate date;
        final TreeSet<Integer> slots;
        final Map<String, String> fields = new LinkedHashMap<>();
        final boolean block;

        Appointment(String id, String barberId, String customerId, LocalDate date, TreeSet<Integer> slots, boolean block) {
            this.id = id; this.barberId = barberId; this.customerId = customerId; this.date = date; this.slots = slots; this.block = block;
        }

        String get(String k) { return fields.getOrDefault(k, ""); }
    }

    private Shop() {}

    static void register(BookingServer s) {
        s.routes.put("services/add_shop_hours", r -> saveHours(s, r));
        s.routes.put("services/update_shop_hours", r -> saveHours(s, r));
        s.routes.put("services/barber_shop_hours_data", r -> {
            Map<DayOfWeek, Hours> week = s.shopHours.get(r.get("barber_id"));
            if (week == null || week.isEmpty()) return fail(404, "No shop hours yet");
            List<Object> days = new ArrayList<>();
            week.forEach((d, h) -> days.add(obj("day", d.name().toLowerCase(Locale.ROOT), "start_time", time(h.start()),
                    "end_time", time(h.end()), "status", BookingServer.flag(h.open()))));
            return obj("code", 200, "msg", "Shop hours", "data", days);
        });
        s.routes.put("services/check_shop_status", r -> {
            Hours h = hours(s, r.get("id"), day(r.get("day")));
            LocalTime now = parseTime(r.get("time"));
            boolean open = h != null && h.open() && now != null && !now.isBefore(h.start()) && now.isBefore(h.end());
            return open ? obj("code", 200, "msg", "Shop is open") : fail(404, "Shop is closed now");
        });
        s.routes.put("services/get_barber_setting_bit", r -> {
            BookingServer.User b = s.users.get(r.get("barber_id"));
            if (b == null) return fail(404, "No barber with id \"" + r.get("barber_id") + "\"");
            return obj("code", 200, "msg", "Setting", "data", obj("setting_bit", b.get("setting_bit").isEmpty() ? "1" : b.get("setting_bit")));
        });
        s.routes.put("services/set_barber_setting", r -> {
            BookingServer.User b = s.users.get(r.get("barber_id"));
            if (b == null || !b.isBarber()) return fail(404, "No barber with id \"" + r.get("barber_id") + "\"");
            if (!r.get("bit").equals("1") && !r.get("bit").equals("2")) return fail(400, "bit must be 1 (appointments) or 2 (walk-in)");
            b.fields.put("setting_bit", r.get("bit"));
            return obj("code", 200, "msg", r.get("bit").equals("2") ? "Walk-in mode saved" : "Appointment mode saved");
        });
        s.routes.put("services/get_barber_services", r -> {
            BookingServer.User b = s.barber(r.get("barber_id"));
            if (b == null) return fail(404, "No barber \"" + r.get("barber_id") + "\"");
            List<Object> list = new ArrayList<>();
            synchronized (s.services) {
                s.services.forEach((id, f) -> { if (f.get("barber_id").equals(b.id)) list.add(obj("service_id", id, "barber_id", b.id,
                        "service_title", f.get("service_title"), "service_time", f.get("service_time"), "service_charges", f.get("service_charges"))); });
            }
            // 202 is the code the app's callers test for a list
            return list.isEmpty() ? fail(404, "No services yet") : obj("code", 202, "msg", list.size() + " services", "data", list);
        });
        s.routes.put("services/create_barber_service", r -> {
            BookingServer.User b = s.barber(r.get("barber_id"));
            if (b == null) return fail(404, "No barber \"" + r.get("barber_id") + "\"");
            int added = 0;
            for (int i = 0; r.fields.containsKey("service_title[" + i + "]"); i++) {
                Map<String, String> f = service(r, "[" + i + "]");
                if (f == null) return fail(400, "Service " + (i + 1) + " needs a title, a duration in minutes and a price");
                f.put("barber_id", b.id);
                // a service sent again as it is stored is kept once
                if (!s.services.containsValue(f)) { s.services.put(s.newId(), f); added++; }
            }
            return obj("code", 202, "msg", added + " service" + (added == 1 ? "" : "s") + " added");
        });
        s.routes.put("services/update_barber_service", r -> {
            Map<String, String> old = s.services.get(r.get("service_id"));
            Map<String, String> f = service(r, "");
            if (old == null) return fail(404, "No service with id \"" + r.get("service_id") + "\"");
            if (f == null) return fail(400, "A service needs a title, a duration in minutes and a price");
            f.put("barber_id", old.get("barber_id"));
            s.services.put(r.get("service_id"), f);
            return obj("code", 202, "msg", "Service updated");
        });
        s.routes.put("services/delete_barber_service", r ->
                s.services.remove(r.get("service_id")) == null ? fail(404, "No service with id \"" + r.get("service_id") + "\"")
                        : obj("code", 200, "msg", "Service deleted"));
        s.routes.put("services/get_today_appointment", r -> today(s, r));
        s.routes.put("services/get_all_barber_slot", r -> {
            BookingServer.User b = s.barber(r.get("barber_id"));
            LocalDate date = parseDate(r.get("date"));
            if (b == null || date == null) return fail(400, "barber_id and date are required");
            List<Object> free = new ArrayList<>();
            for (int id : slots(s, b.id, date)) {
                if (holder(s, b.id, date, id) == null) free.add(obj("slot_id", String.valueOf(id), "start_time", time(start(id)), "end_time", time(end(id))));
            }
            return free.isEmpty() ? fail(404, "No free time on " + date) : obj("code", 200, "msg", free.size() + " free slots", "slot_info", free);
        });
        s.routes.put("services/place_appointment", r -> place(s, r));
        s.routes.put("services/slot_blocker", r -> {
            BookingServer.User b = s.barber(r.get("barber_id"));
            LocalDate date = parseDate(r.get("date"));
            TreeSet<Integer> wanted = slotIds(r);
            if (b == null || date == null || wanted == null) return fail(400, "barber_id, date and slot_id[0..] are required");
            List<Integer> open = slots(s, b.id, date);
            for (int id : wanted) {
                if (!open.contains(id)) return fail(409, "The shop is closed at " + time(start(id)) + " on " + date);
                if (holder(s, b.id, date, id) != null) return fail(409, "This slot is booked by client!");
            }
            Appointment block = new Appointment(s.newId(), b.id, "", date, wanted, true);
            block.fields.put("comment", r.get("comment"));
            block.fields.put("slot_status", r.get("slot_status"));
            s.appointments.put(block.id, block);
            return obj("code", 200, "msg", wanted.size() + " slots blocked on " + date);
        });
        s.routes.put("services/update_appointment", r -> r.get("appointment_id").isEmpty() || !s.appointments.containsKey(r.get("appointment_id"))
                ? fail(404, "No appointment with id \"" + r.get("appointment_id") + "\"") : place(s, r));
        s.routes.put("services/list_of_appointments_for_client", r -> {
            LocalDate date = parseDate(r.get("date"));
            List<Object> list = new ArrayList<>();
            synchronized (s.appointments) {
                for (Appointment a : s.appointments.values()) {
                    if (a.block || !a.customerId.equals(r.get("client_id")) || !a.date.equals(date)) continue;
                    Map<String, String> service = s.services.getOrDefault(a.get("service_id"), Map.of());
                    BookingServer.User b = s.users.get(a.barberId);
                    list.add(List.of(obj("id", a.id, "full_name", b == null ? "" : b.get("full_name"),
                            "time_slot", time(start(a.slots.first())) + " to " + time(end(a.slots.last())),
                            "service_title", service.getOrDefault("service_title", ""),
                            "service_time", String.valueOf(a.slots.size() * SLOT_MINUTES))));
                }
            }
            return list.isEmpty() ? fail(404, "No appointment placed") : obj("code", 200, "msg", list.size() + " appointments", "list_of_appointment", list);
        });
        s.routes.put("services/delete_appointment", r -> {
            Appointment a = s.appointments.get(r.get("app_id"));
            if (a == null || a.block) return fail(404, "No appointment with id \"" + r.get("app_id") + "\"");
            String user = r.get("user_id");
            if (!user.equals(a.barberId) && !user.equals(a.customerId)) return fail(403, "Not your appointment");
            s.appointments.remove(a.id);
            // the calendar sends status "3" cancel, "2" delete, "4" no-show; a client cancels with none
            if (!r.get("status").matches("[24]")) s.users.get(a.barberId).fields.merge("cancelled_appointments", "1", (n, one) -> String.valueOf(Integer.parseInt(n) + 1));
            return obj("code", 200, "msg", "Appointment deleted");
        });
        s.routes.put("services/weekly_amount", r -> {
            LocalDate day = r.get("date").isEmpty() ? LocalDate.now() : parseDate(r.get("date"));
            if (day == null) return fail(400, "Bad date \"" + r.get("date") + "\"");
            LocalDate monday = day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            double sum = 0;
            int count = 0;
            for (Appointment a : s.appointments.values()) {
                if (a.block || !a.barberId.equals(r.get("barber_id")) || a.date.isBefore(monday) || a.date.isAfter(monday.plusDays(6))) continue;
                count++;
                sum += s.price(a.get("service_id"));
            }
            return obj("code", 200, "msg", "Week of " + monday, "data", obj("total_amount", count == 0 ? null : money(sum), "total_opp", String.valueOf(count)));
        });
        s.routes.put("services/waiting_client", r -> {
            LocalDate day = parseDate(r.get("date"));
            LocalTime now = parseTime(r.get("current_time"));
            BookingServer.User c = s.users.get(r.get("client_id"));
            if (c == null || day == null || now == null) return fail(400, "client_id, date and current_time are required");
            for (Appointment a : s.appointments.values()) {
                if (!a.block && a.customerId.equals(c.id) && a.barberId.equals(r.get("barber_id")) && a.date.equals(day)
                        && end(a.slots.last()).isAfter(now)) {
                    s.notify(a.barberId, c.id, c.get("full_name") + " is not coming to the appointment at " + time(start(a.slots.first())));
                    return obj("code", 200, "msg", "Your barber has been told");
                }
            }
            return fail(404, "You have no appointment waiting today");
        });
    }

    // ---- hours and slots ----

    private static Map<String, Object> saveHours(BookingServer s, Request r) {
        BookingServer.User b = s.users.get(r.get("barber_id"));
        if (b == null || !b.isBarber()) return fail(404, "No barber with id \"" + r.get("barber_id") + "\"");
        Map<DayOfWeek, Hours> week = new LinkedHashMap<>(s.shopHours.getOrDefault(b.id, Map.of()));
        for (int i = 0; r.fields.containsKey("day[" + i + "]"); i++) {
            DayOfWeek d = day(r.get("day[" + i + "]"));
            LocalTime start = parseTime(r.get("start_time[" + i + "]")), end = parseTime(r.get("end_time[" + i + "]"));
            boolean open = !r.get("status[" + i + "]").equals("0");
            if (d == null) return fail(400, "Unknown day \"" + r.get("day[" + i + "]") + "\"");
            if (open && (start == null || end == null || !start.isBefore(end)))
                return fail(400, "The closing time of " + r.get("day[" + i + "]") + " must be after its opening time");
            week.put(d, new Hours(start == null ? LocalTime.MIDNIGHT : start, end == null ? LocalTime.MIDNIGHT : end, open));
        }
        if (week.isEmpty()) return fail(400, "No days sent");
        s.shopHours.put(b.id, week);
        return obj("code", 200, "msg", "Shop hours saved");
    }

    static Hours hours(BookingServer s, String barberId, DayOfWeek day) {
        Map<DayOfWeek, Hours> week = s.shopHours.get(barberId);
        return week == null || day == null ? null : week.get(day);
    }

    /** The slot ids of the barber's opening hours on that date, in order. */
    static List<Integer> slots(BookingServer s, String barberId, LocalDate date) {
        List<Integer> ids = new ArrayList<>();
        Hours h = hours(s, barberId, date.getDayOfWeek());
        if (h == null || !h.open()) return ids;
        int endMinute = h.end().toSecondOfDay() / 60;
        for (int id = (h.start().toSecondOfDay() / 60 + SLOT_MINUTES - 1) / SLOT_MINUTES; (id + 1) * SLOT_MINUTES <= endMinute; id++) ids.add(id);
        return ids;
    }

    static LocalTime start(int slot) { return LocalTime.ofSecondOfDay(slot * SLOT_MINUTES * 60L); }

    static LocalTime end(int slot) { return LocalTime.ofSecondOfDay(((slot + 1L) * SLOT_MINUTES * 60) % 86400); }

    /** The appointment or block holding that slot of the barber's day, or null. */
    static Appointment holder(BookingServer s, String barberId, LocalDate date, int slot) {
        for (Appointment a : s.appointments.values()) if (a.barberId.equals(barberId) && a.date.equals(date) && a.slots.contains(slot)) return a;
        return null;
    }

    private static Map<String, Object> today(BookingServer s, Request r) {
        LocalDate date = parseDate(r.get("date"));
        if (date == null) return fail(400, "Bad date \"" + r.get("date") + "\"");
        String barberId = r.get("barber_id");
        List<Object> slotInfo = new ArrayList<>(), appInfo = new ArrayList<>(), blockInfo = new ArrayList<>();
        for (int id : slots(s, barberId, date)) {
            slotInfo.add(obj("slot_id", String.valueOf(id), "start_time", time(start(id)), "end_time", time(end(id))));
        }
        for (Appointment a : s.appointments.values()) {
            if (!a.barberId.equals(barberId) || !a.date.equals(date)) continue;
            for (int id : a.slots) {
                // each entry is a one-element array, as the app reads it
                if (a.block) blockInfo.add(List.of(obj("slot_id", String.valueOf(id), "start_time", time(start(id)), "comment", a.get("comment"))));
                else appInfo.add(List.of(obj("app_id", a.id, "slot_id", String.valueOf(id), "full_name", s.clientName(a),
                        "customer_id", a.customerId, "start_time", time(start(id)))));
            }
        }
        return obj("code", 200, "msg", "Slots of " + date, "slot_info", slotInfo, "app_info", appInfo, "block_info", blockInfo);
    }

    /** Books slot_id[0..n] of the barber on date; refused when a slot is outside the hours, in the past or taken. */
    private static Map<String, Object> place(BookingServer s, Request r) {
        BookingServer.User b = s.users.get(r.get("barber_id"));
        if (b == null || !b.isBarber()) return fail(404, "No barber with id \"" + r.get("barber_id") + "\"");
        LocalDate date = parseDate(r.get("date"));
        if (date == null) return fail(400, "Bad date \"" + r.get("date") + "\"");
        TreeSet<Integer> wanted = slotIds(r);
        if (wanted == null) return fail(400, "No slot sent");
        Appointment old = r.get("appointment_id").isEmpty() ? null : s.appointments.get(r.get("appointment_id"));
        List<Integer> open = slots(s, b.id, date);
        for (int id : wanted) {
            Appointment taken = holder(s, b.id, date, id);
            if (!open.contains(id)) return fail(409, "The shop is closed at " + time(start(id)) + " on " + date);
            if (taken != null && taken != old) return fail(409, "The slot at " + time(start(id)) + " is already taken");
        }
        if (old != null) s.appointments.remove(old.id);
        Appointment a = new Appointment(old != null ? old.id : s.newId(), b.id, r.get("customer_id"), date, wanted, false);
        r.fields.forEach((k, v) -> { if (!k.startsWith("slot_id[")) a.fields.put(k, v.trim()); });
        s.appointments.put(a.id, a);
        return obj("code", 200, "msg", (old != null ? "Appointment updated for " : "Appointment booked for ") + date + " at " + time(start(wanted.first())),
                "appointment_id", a.id);
    }

    /** The service sent under service_title/service_time/service_charges plus suffix, or null when incomplete. */
    private static Map<String, String> service(Request r, String suffix) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("service_title", r.get("service_title" + suffix));
        f.put("service_time", r.get("service_time" + suffix));
        f.put("service_charges", r.get("service_charges" + suffix));
        if (f.containsValue("") || !f.get("service_time").matches("\\d+")) return null;
        return f;
    }

    /** The slots sent as slot_id[0..n], or null when none or one is not a number. */
    private static TreeSet<Integer> slotIds(Request r) {
        TreeSet<Integer> ids = new TreeSet<>();
        try {
            for (int i = 0; r.fields.containsKey("slot_id[" + i + "]"); i++) ids.add((int) Double.parseDouble(r.get("slot_id[" + i + "]")));
        } catch (NumberFormatException e) {
            return null;
        }
        return ids.isEmpty() ? null : ids;
    }

    // ---- parsing ----

    static LocalDate parseDate(String v) {
        try {
            return LocalDate.parse(v.trim(), DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** "H:m", "H:m:s" (padded or not), or "h:mm AM". */
    static LocalTime parseTime(String v) {
        try {
            String t = v.trim().toUpperCase(Locale.ROOT);
            boolean pm = t.endsWith("PM"), am = t.endsWith("AM");
            if (pm || am) t = t.substring(0, t.length() - 2).trim();
            String[] p = t.split(":");
            int h = Integer.parseInt(p[0]) % (pm || am ? 12 : 24) + (pm ? 12 : 0);
            return LocalTime.of(h, Integer.parseInt(p[1]), p.length > 2 ? Integer.parseInt(p[2]) : 0);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static DayOfWeek day(String v) {
        try {
            return DayOfWeek.valueOf(v.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static String time(LocalTime t) { return t.format(DateTimeFormatter.ofPattern("HH:mm:ss")); }

    static String money(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v); }
}
