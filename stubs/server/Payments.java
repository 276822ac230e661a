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
 * as the app reads balances.
 */
final class Payments {
    private Payments() {}

    static void register(BookingServer s) {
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
