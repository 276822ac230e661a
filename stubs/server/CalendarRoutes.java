// Part of the small stand-in for the app's booking server (see BookingServer): one appointment's details and payment state.
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.BookingServer.fail;
import static server.Json.obj;

/**
 * The routes of the calendar (BarbersCalendar) and the appointment screen (TodayAppt); the payment state is the
 * appointment's "payment_status" field.
 */
final class CalendarRoutes {
    private CalendarRoutes() {}

    static void register(BookingServer s) {
        s.routes.put("services/list_of_7_appointment", r -> week(s, r, "barber_id"));
        s.routes.put("services/list_of_7_appointments_for_client", r -> week(s, r, "client_id"));
        s.routes.put("services/get_appointment_details", r -> {
            Shop.Appointment a = s.appointments.get(r.get("appointment_id"));
            if (a == null || a.block) return fail(404, "No appointment with id \"" + r.get("appointment_id") + "\"");
            Map<String, String> service = s.services.getOrDefault(a.get("service_id"), Map.of());
            BookingServer.User b = s.users.get(a.barberId), c = s.users.get(a.customerId);
            // the client's card on file (AddCardDetail's card_id), shown by its last digits
            String card = c == null ? "" : c.get("card_id");
            return obj("code", 200, "msg", "Appointment", "data", obj("date", a.date.toString(), "start_time", Shop.time(Shop.start(a.slots.first())),
                    "cusotmer_name", s.clientName(a), "barber_name", b == null ? "" : b.get("full_name"),
                    "service_title", service.getOrDefault("service_title", ""), "service_charges", Shop.money(s.price(a.get("service_id"))),
                    "barber_id", a.barberId, "service_id", a.get("service_id"), "customer_id", a.customerId,
                    "stripe_info", card.substring(Math.max(0, card.length() - 4))));
        });
        s.routes.put("services/check_payment_barber", r -> payment(s, r, "barber_id", "barber_payment_status"));
        s.routes.put("services/check_payment_client", r -> payment(s, r, "client_id", "client_payment_status"));
        s.routes.put("services/update_payment_status", r -> {
            Shop.Appointment a = s.appointments.get(r.get("app_id"));
            if (a == null || a.block || !a.barberId.equals(r.get("barber_id"))) return fail(404, "No appointment with id \"" + r.get("app_id") + "\" for this barber");
            if (!r.get("app_payment_status").matches("[01]")) return fail(400, "app_payment_status must be 0 or 1");
            a.fields.put("payment_status", r.get("app_payment_status"));
            return obj("code", 200, "msg", r.get("app_payment_status").equals("1") ? "Payment marked paid" : "Payment marked unpaid");
        });
    }

    /** Seven days from date, each yyyy-MM-dd key listing the appointments (and, for the barber, blocks) of the user under key. */
    private static Map<String, Object> week(BookingServer s, Request r, String key) {
        LocalDate from = Shop.parseDate(r.get("date"));
        if (from == null) return fail(400, "Bad date \"" + r.get("date") + "\"");
        Map<String, Object> days = new LinkedHashMap<>();
        int count = 0;
        for (LocalDate day = from; day.isBefore(from.plusDays(7)); day = day.plusDays(1)) {
            List<Object> list = new ArrayList<>();
            synchronized (s.appointments) {
                for (Shop.Appointment a : s.appointments.values()) {
                    boolean mine = key.equals("barber_id") ? a.barberId.equals(r.get(key)) : !a.block && a.customerId.equals(r.get(key));
                    if (!mine || !a.date.equals(day)) continue;
                    Map<String, String> service = s.services.getOrDefault(a.get("service_id"), Map.of());
                    BookingServer.User b = s.users.get(a.barberId);
                    list.add(obj("id", a.id, "full_name", a.block ? "Slot Blocker" : s.clientName(a), "customer_id", a.customerId,
                            "premium", s.premium(s.users.get(a.customerId)), "date", day.toString(),
                            "time_slot", Shop.time(Shop.start(a.slots.first())) + " to " + Shop.time(Shop.end(a.slots.last())),
                            "service_title", a.block ? a.get("comment") : service.getOrDefault("service_title", ""),
                            "barber_name", b == null ? "" : b.get("full_name"), "service_charges", Shop.money(s.price(a.get("service_id"))),
                            "service_time", String.valueOf(a.slots.size() * Shop.SLOT_MINUTES)));
                }
            }
            count += list.size();
            days.put(day.toString(), list);
        }
        return count == 0 && key.equals("client_id") ? fail(404, "No appointment placed")
                : obj("code", 200, "msg", count + " appointments from " + from, "list_of_appointment", days);
    }

    /** The payment state ("0" unpaid, "1" paid) of app_id, asked by its barber or its client (the user under key). */
    private static Map<String, Object> payment(BookingServer s, Request r, String key, String answerKey) {
        Shop.Appointment a = s.appointments.get(r.get("app_id"));
        String user = key.equals("barber_id") ? (a == null ? "" : a.barberId) : (a == null ? "" : a.customerId);
        if (a == null || a.block || !user.equals(r.get(key))) return fail(404, "No appointment with id \"" + r.get("app_id") + "\" for this user");
        return obj("code", 200, "msg", "Payment status", answerKey, obj("app_payment_status", a.get("payment_status").isEmpty() ? "0" : a.get("payment_status")));
    }
}
