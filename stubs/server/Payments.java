// Part of the small stand-in for the app's booking server (see BookingServer): what a payment processor would hold.
// No processor is rebuilt and nothing is charged: the stand-in records what it is sent, with ids it makes.
package server;

import java.util.Map;

import static server.BookingServer.fail;
import static server.Json.obj;

/**
 * Where the payment data lives. A barber's payout account is the user fields "barber_stripe_id" (an id made here)
 * and "barber_last_digit", the card-payment switch "payment_bit" and the fee "process_fee"; what was paid out so far
 * is "paid_out_cents". An appointment paid by card holds "payment_id" (an id made here), "paid_cents" (with the fee),
 * "tip_cents" and "paid_date" (yyyy-MM-dd), and "refunded" = "1" once the money went back. Amounts are in cents,
 * as the app reads balances, but for "process_fee": dollars, as the barber types it. A client's card is the user
 * fields "card_id" (the number sent), "card_expiry" (yyyy-MM) and the payment secret "sec_code".
 */
final class Payments {
    private Payments() {}

    static void register(BookingServer s) {
        // PaymentOption (and TodayAppt, for payment_bit): the barber's card-payment settings
        s.routes.put("services/get_barber_paypal_info", r -> {
            BookingServer.User b = s.barber(r.get("barber_id"));
            if (b == null) return fail(404, "No barber \"" + r.get("barber_id") + "\"");
            return obj("code", 200, "msg", "Payment settings", "barber_payment_info", obj(
                    "payment_bit", b.get("payment_bit").isEmpty() ? "0" : b.get("payment_bit"), "process_fee", b.get("process_fee"),
                    "barber_stripe_id", b.get("barber_stripe_id"), "barber_last_digit", b.get("barber_last_digit")));
        });
        // PaymentOption's save: the switch and fee, with the payout bank account when one was just added
        s.routes.put("home/barber_payment_info", r -> settings(s, r.get("barber_id"), r.get("bit"), r.get("amount"), r.get("account_number")));
        s.routes.put("home/delete_barber_card", r -> {
            BookingServer.User b = s.barber(r.get("barber_id"));
            if (b == null) return fail(404, "No barber \"" + r.get("barber_id") + "\"");
            if (b.get("barber_stripe_id").isEmpty()) return fail(404, "No payout account on record");
            b.fields.remove("barber_stripe_id");
            b.fields.remove("barber_last_digit");
            return obj("code", 200, "msg", "Payout account deleted");
        });
        // PaymentCard and AddCardDetail: the client's card ("card_id") and payment secret
        s.routes.put("home/get_4_digit_code", r -> {
            BookingServer.User c = s.users.get(r.get("client_id"));
            if (c == null) return fail(404, "No client \"" + r.get("client_id") + "\"");
            return obj("code", 200, "msg", "Card", "data", obj("last_4_digit", last4(c.get("card_id"))));
        });
        s.routes.put("home/delete_client_card", r -> {
            BookingServer.User c = s.users.get(r.get("client_id"));
            if (c == null || c.get("card_id").isEmpty()) return fail(404, "No card on file");
            c.fields.remove("card_id");
            c.fields.remove("card_expiry");
            return obj("code", 200, "msg", "Card deleted");
        });
        s.routes.put("services/client_sec_code", r -> {
            BookingServer.User c = s.users.get(r.get("client_id"));
            if (c == null) return fail(404, "No client \"" + r.get("client_id") + "\"");
            if (!c.get("password").equals(r.fields.getOrDefault("pass", ""))) return fail(401, "Wrong password");
            if (r.get("securty_code").length() < 8) return fail(400, "The payment secret needs at least 8 characters");
            c.fields.put("sec_code", r.get("securty_code"));
            return obj("code", 200, "msg", "Payment secret saved");
        });
        s.routes.put("services/add_client_account_info", r -> {
            BookingServer.User c = s.users.get(r.get("client_id"));
            if (c == null) return fail(404, "No client \"" + r.get("client_id") + "\"");
            String card = r.get("card_id").replaceAll("[ -]", "");
            if (!card.matches("[0-9]{12,19}")) return fail(400, "Card declined: bad card number");
            java.time.YearMonth expiry;
            try {
                expiry = java.time.YearMonth.of(2000 + Integer.parseInt(r.get("expiry_year")) % 100, Integer.parseInt(r.get("expiry_month")));
            } catch (RuntimeException e) {
                return fail(400, "Card declined: bad expiry date");
            }
            if (expiry.isBefore(java.time.YearMonth.now())) return fail(400, "Card declined: expired");
            c.fields.put("card_id", card);
            c.fields.put("card_expiry", expiry.toString());
            return obj("code", 200, "msg", "Card ending " + last4(card) + " saved");
        });
        // PaymentSummary: what the client pays for the appointment, then the payment
        s.routes.put("services/client_payment_summery", r -> {
            Shop.Appointment a = clientAppointment(s, r);
            if (a == null) return fail(404, "No appointment with id \"" + r.get("app_id") + "\" for this client");
            long price = Math.round(s.price(a.get("service_id")) * 100), fee = feeCents(s.users.get(a.barberId));
            Map<String, String> service = s.services.getOrDefault(a.get("service_id"), Map.of());
            return obj("code", 200, "msg", "Payment summary", "data", obj("service_title", service.getOrDefault("service_title", ""),
                    "service_charges", Shop.money(price / 100.0), "process_fee", Shop.money(fee / 100.0),
                    "total_amount", Shop.money((price + fee) / 100.0), "last_4_digit", last4(s.users.get(a.customerId).get("card_id")),
                    "payment_status", a.get("payment_status").equals("1") ? "1" : "0"));
        });
        s.routes.put("home/payment_flow", r -> {
            Shop.Appointment a = clientAppointment(s, r);
            if (a == null) return fail(404, "No appointment with id \"" + r.get("app_id") + "\" for this client");
            BookingServer.User b = s.users.get(a.barberId), c = s.users.get(a.customerId);
            if (a.get("payment_status").equals("1")) return fail(409, "This appointment is already paid");
            if (b == null || !b.get("payment_bit").equals("1") || b.get("barber_stripe_id").isEmpty())
                return fail(402, "Your barber does not take card payments");
            if (c.get("card_id").isEmpty()) return fail(402, "Please add a card first");
            long total = Math.round(s.price(a.get("service_id")) * 100) + feeCents(b);
            pay(s, a, total, 0);
            return obj("code", 200, "msg", "Paid $" + Shop.money(total / 100.0) + " with the card ending " + last4(c.get("card_id")));
        });
        // PayoutActivity: the balance to pay out
        s.routes.put("home/get_barber_stripe_amount", r -> {
            BookingServer.User b = s.barber(r.get("barber_id"));
            if (b == null) return fail(404, "No barber \"" + r.get("barber_id") + "\"");
            return obj("code", 200, "msg", "Balance", "stripe_account_id", b.get("barber_stripe_id"), "available", availableCents(s, b.id));
        });
        // RevenueFragment.cashOutApi: the payout of amount (cents) to the barber's account
        s.routes.put("home/stripe_payout", r -> {
            BookingServer.User b = barberByAccount(s, r.get("stripe_account_id"));
            if (b == null) return fail(404, "No payout account \"" + r.get("stripe_account_id") + "\"");
            long amount;
            try {
                amount = Long.parseLong(r.get("amount"));
            } catch (NumberFormatException e) {
                return fail(400, "Bad amount \"" + r.get("amount") + "\"");
            }
            if (amount <= 0 || amount > availableCents(s, b.id)) return fail(400, "Amount exceeds the available balance");
            synchronized (b.fields) {
                b.fields.put("paid_out_cents", String.valueOf(cents(b.get("paid_out_cents")) + amount));
            }
            return obj("code", 200, "msg", "Payout of $" + Shop.money(amount / 100.0) + " sent");
        });
    }

    /** Saves the barber's switch ("" keeps it), fee (dollars) and, when given, the payout account (an id made here). */
    private static Map<String, Object> settings(BookingServer s, String barberId, String bit, String fee, String account) {
        BookingServer.User b = s.barber(barberId);
        if (b == null) return fail(404, "No barber \"" + barberId + "\"");
        if (!fee.matches("[0-9]+(\\.[0-9]{1,2})?")) return fail(400, "Bad processing fee \"" + fee + "\"");
        if (!bit.isEmpty() && !bit.matches("[01]")) return fail(400, "bit must be 0 or 1");
        if (account.isEmpty() && b.get("barber_stripe_id").isEmpty()) return fail(400, "Add the payout bank account first");
        if (!account.isEmpty()) {
            if (!account.matches("[0-9]{4,17}")) return fail(400, "Bad account number");
            b.fields.put("barber_stripe_id", "acct_" + s.newId());
            b.fields.put("barber_last_digit", last4(account));
        }
        if (!bit.isEmpty()) b.fields.put("payment_bit", bit);
        b.fields.put("process_fee", fee);
        return obj("code", 200, "msg", "Payment settings saved");
    }

    /** The appointment app_id when it is client_id's, else null. */
    private static Shop.Appointment clientAppointment(BookingServer s, Request r) {
        Shop.Appointment a = s.appointments.get(r.get("app_id"));
        return a == null || a.block || !a.customerId.equals(r.get("client_id")) || !s.users.containsKey(a.customerId) ? null : a;
    }

    static long feeCents(BookingServer.User barber) {
        String fee = barber == null ? "" : barber.get("process_fee");
        return fee.isEmpty() ? 0 : Math.round(Double.parseDouble(fee) * 100);
    }

    static String last4(String number) { return number.substring(Math.max(0, number.length() - 4)); }

    static BookingServer.User barberByAccount(BookingServer s, String account) {
        for (BookingServer.User u : s.users.values()) {
            if (!account.isEmpty() && account.equals(u.get("barber_stripe_id"))) return u;
        }
        return null;
    }

    /** Card payments of the barber's appointments, tips included, less refunds and payouts. */
    static long availableCents(BookingServer s, String barberId) {
        long sum = 0;
        synchronized (s.appointments) {
            for (Shop.Appointment a : s.appointments.values()) {
                if (a.barberId.equals(barberId) && !a.get("payment_id").isEmpty() && !a.get("refunded").equals("1")) {
                    sum += cents(a.get("paid_cents")) + cents(a.get("tip_cents"));
                }
            }
        }
        BookingServer.User b = s.users.get(barberId);
        return sum - (b == null ? 0 : cents(b.get("paid_out_cents")));
    }

    static long cents(String v) { return v.isEmpty() ? 0 : Long.parseLong(v); }

    /** Records a card payment of the appointment; the caller checks who pays and what. */
    static String pay(BookingServer s, Shop.Appointment a, long paidCents, long tipCents) {
        String id = "ch_" + s.newId();
        a.fields.put("paid_cents", String.valueOf(paidCents));
        a.fields.put("tip_cents", String.valueOf(tipCents));
        a.fields.put("paid_date", java.time.LocalDate.now().toString());
        a.fields.put("payment_status", "1");
        a.fields.put("payment_id", id);
        return id;
    }
}
