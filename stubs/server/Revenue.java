// Part of the small stand-in for the app's booking server (see BookingServer): the barber's revenue report.
// Computed from the payments stored on appointments (see Payments); a refund is recorded, nothing is charged.
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.BookingServer.fail;
import static server.Json.obj;

/**
 * The routes of the revenue report (RevenueFragment, NotificationsFragment, NotificationDetailsActivity,
 * CustomerActivity). Balances and prices are in cents, the chart's amounts and the tips total in dollars, as the app
 * reads them. A barber's cancellations are counted in the user field "cancelled_appointments".
 */
final class Revenue {
    private Revenue() {}

    static void register(BookingServer s) {
        s.routes.put("services/barber_stats", r -> {
            BookingServer.User b = s.barber(r.get("barber_id"));
            if (b == null) return fail(404, "No barber with id \"" + r.get("barber_id") + "\"");
            int clients = 0;
            for (BookingServer.User c : s.users.values()) if (!c.isBarber() && c.get("barber_id").equals(b.id)) clients++;
            long tips = 0;
            for (Shop.Appointment a : paid(s, b.id, "")) tips += Payments.cents(a.get("tip_cents"));
            String cancelled = b.get("cancelled_appointments");
            // the balance as a payment processor gives it: lists of amounts, of which the app reads the first
            return obj("code", 200, "msg", "Barber stats", "total_clients", clients, "stripe_account_id", b.get("barber_stripe_id"),
                    "total_cancel_appointment", cancelled.isEmpty() ? "0" : cancelled, "total_tips", Shop.money(tips / 100.0),
                    "balance", obj("available", List.of(obj("amount", Payments.availableCents(s, b.id), "currency", "usd")),
                            "pending", List.of(obj("amount", 0, "currency", "usd"))));
        });
        // one bar a day of this week (from Monday) or of this month, or a month of this year; newest first
        s.routes.put("services/graph_api_weekly", r -> graph(s, r, "week"));
        s.routes.put("services/graph_api_monthly", r -> graph(s, r, "month"));
        s.routes.put("services/graph_api_yearly", r -> graph(s, r, "year"));
        s.routes.put("services/list_of_customer_notification", r -> {
            BookingServer.User b = s.barber(r.get("barber_code"));
            if (b == null) return fail(404, "No such barber");
            List<Object> list = new ArrayList<>();
            for (Shop.Appointment a : paid(s, b.id, r.get("customer_id"))) {
                BookingServer.User c = s.users.get(a.customerId);
                LocalDateTime start = LocalDateTime.of(a.date, Shop.start(a.slots.first()));
                LocalDateTime gmt = start.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
                list.add(0, obj("id", a.id, "customer_id", a.customerId, "full_name", s.clientName(a),
                        "email", c == null ? "" : c.get("email"), "cell_number", c == null ? "" : c.get("cell_number"),
                        "profile_image", imageUrl(s, c == null ? "" : c.get("profile_image")),
                        "service_title", s.services.getOrDefault(a.get("service_id"), Map.of()).getOrDefault("service_title", ""),
                        "total_price", a.get("paid_cents"), "post_date", a.date.toString(), "start_time", Shop.time(start.toLocalTime()),
                        "gmt_date", gmt.toLocalDate().toString(), "gmt_time", Shop.time(gmt.toLocalTime())));
            }
            return obj("code", 200, "msg", list.isEmpty() ? "No payments yet" : list.size() + " payments", "data", list);
        });
        s.routes.put("services/get_online_appointment_detail", r -> {
            Shop.Appointment a = s.appointments.get(r.get("app_id"));
            if (a == null || a.get("payment_id").isEmpty()) return fail(404, "No payment for appointment \"" + r.get("app_id") + "\"");
            // a refunded payment has no charge left to refund
            return obj("code", 200, "msg", "Payment", "data", obj("app_id", a.id, "tip", a.get("tip_cents"), "total_price", a.get("paid_cents"),
                    "charge_id", a.get("refunded").equals("1") ? null : a.get("payment_id")));
        });
        // NotificationDetailsActivity.refundPayment: the whole payment (and its tip) goes back to the client
        s.routes.put("home/refund_amount", r -> {
            Shop.Appointment a = s.appointments.get(r.get("app_id"));
            if (a == null || r.get("charge_id").isEmpty() || !a.get("payment_id").equals(r.get("charge_id"))) {
                return fail(404, "No payment \"" + r.get("charge_id") + "\" for appointment \"" + r.get("app_id") + "\"");
            }
            if (a.get("refunded").equals("1")) return fail(409, "This payment was already refunded");
            long cents = Payments.cents(a.get("paid_cents")) + Payments.cents(a.get("tip_cents"));
            if (cents > Payments.availableCents(s, a.barberId)) return fail(402, "The balance cannot cover this refund");
            a.fields.put("refunded", "1");
            a.fields.put("payment_status", "0");
            return obj("code", 200, "msg", "Refund of $" + Shop.money(cents / 100.0) + " sent");
        });
    }

    /** The card payments not refunded of the barber's appointments (of one client when customerId is given), as made. */
    private static List<Shop.Appointment> paid(BookingServer s, String barberId, String customerId) {
        List<Shop.Appointment> list = new ArrayList<>();
        synchronized (s.appointments) {
            for (Shop.Appointment a : s.appointments.values()) {
                if (!a.block && a.barberId.equals(barberId) && !a.get("payment_id").isEmpty() && !a.get("refunded").equals("1")
                        && (customerId.isEmpty() || a.customerId.equals(customerId))) list.add(a);
            }
        }
        return list;
    }

    private static Map<String, Object> graph(BookingServer s, Request r, String period) {
        BookingServer.User b = s.barber(r.get("barber_id"));
        if (b == null) return fail(404, "No barber with id \"" + r.get("barber_id") + "\"");
        LocalDate today = LocalDate.now();
        LocalDate first = period.equals("week") ? today.with(TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY))
                : period.equals("month") ? today.withDayOfMonth(1) : today.withDayOfYear(1);
        LocalDate end = period.equals("week") ? first.plusDays(7) : period.equals("month") ? first.plusMonths(1) : first.plusYears(1);
        List<Object> bars = new ArrayList<>();
        for (LocalDate d = first; d.isBefore(end); d = period.equals("year") ? d.plusMonths(1) : d.plusDays(1)) {
            long cents = 0;
            for (Shop.Appointment a : paid(s, b.id, "")) {
                LocalDate on = Shop.parseDate(a.get("paid_date"));
                if (on != null && (period.equals("year") ? on.getYear() == d.getYear() && on.getMonth() == d.getMonth() : on.equals(d))) {
                    cents += Payments.cents(a.get("paid_cents")) + Payments.cents(a.get("tip_cents"));
                }
            }
            bars.add(0, obj("amount", cents / 100.0, "date", d.toString()));
        }
        return obj("code", 200, "msg", "Earnings of this " + period, "data", bars);
    }

    /** A stored picture's full address (the app loads these lists' pictures as they come), "" for none. */
    static String imageUrl(BookingServer s, String path) {
        return path.isEmpty() ? "" : "http://127.0.0.1:" + s.port() + "/" + path;
    }
}
