/*
 * Tests the barber's revenue report and its three tabs: revenue, payment notifications and
 * clients. setUp builds a barber with a Stripe account and a $25 Fade service. Kim pays 2500 cents
 * plus a 250-cent tip, Lee pays 1200, and a third booking of Kim's is deleted, so the report
 * starts at $39.50 with two clients and one cancellation. openReport reaches the report through
 * Home's settings, as a barber does, and keeps its controller in report. Later steps replay the
 * lifecycle on that controller to stand for a return to the screen. loadingAtEachAnswer records
 * when the revenue tab's loading dialog is dismissed.
 */
package com.taltevan.ccbc.ui.PaymentNotifcation;

import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.clickDialogButton;
import static com.taltevan.ccbc.TestSupport.dialogText;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.openHome;
import static com.taltevan.ccbc.TestSupport.post;
import static com.taltevan.ccbc.TestSupport.server;
import static com.taltevan.ccbc.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.material.tabs.TabLayout;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;
import com.taltevan.ccbc.ui.PaymentNotifcation.Activity.CustomerActivity;
import com.taltevan.ccbc.ui.PaymentNotifcation.Activity.MainPaymentNotiActivity;
import com.taltevan.ccbc.ui.PaymentNotifcation.Activity.NotificationDetailsActivity;
import com.taltevan.ccbc.ui.PaymentNotifcation.Fragments.RevenueFragment;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Accounts;
import singleton.VolleySingleton;
import utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class MainPaymentNotiActivityTest {
    private String kim, lee, kimPaid;
    /**
     * Kept so tests can run pause, stop, restart and resume on the same report, as when the user
     * comes back to it from a details screen.
     */
    private ActivityController<MainPaymentNotiActivity> report;

    /** Kim paid $25 and a $2.50 tip by card, Lee $12; a third booking was cancelled. */
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
        String code = barberAtHome("sam@shop.test");
        Accounts.setField(server(), "sam@shop.test", "barber_stripe_id", "acct_1");
        post("create_barber_service", "barber_id", code, "service_title[0]", "Fade", "service_time[0]", "5", "service_charges[0]", "25");
        kim = client("kim@mail.test", "Kim Lee");
        lee = client("lee@mail.test", "Lee Park");
        // Amounts are in cents: 2500 + 250 + 1200 = 3950, that is $39.50; the cancelled booking
        // adds nothing.
        kimPaid = book(kim, 5);
        Accounts.pay(server(), kimPaid, 2500, 250);
        Accounts.pay(server(), book(lee, 10), 1200, 0);
        post("delete_appointment", "app_id", book(kim, 15), "user_id", kim);
    }

    private static String client(String email, String name) throws Exception {
        return post("signup", "email", email, "password", TestSupport.PASSWORD, "user_type", "2",
                "barber_number", Constant.appObj.getBarberNumber(), "full_name", name).getJSONArray("data").getJSONObject(0).getString("id");
    }

    /** Books the client's slot of today a few minutes on; returns the appointment id. */
    private static String book(String client, int minutesOn) throws Exception {
        String service = post("get_barber_services", "barber_id", Constant.appObj.getBarberNumber()).getJSONArray("data").getJSONObject(0).getString("service_id");
        return post("place_appointment", "barber_id", Constant.appObj.getUserId(), "customer_id", client, "date", LocalDate.now().toString(),
                "slot_id[0]", String.valueOf(LocalTime.now().toSecondOfDay() / 300 + minutesOn / 5), "service_id", service).getString("appointment_id");
    }

    /** Opens the report from the settings row, as the barber does. */
    private MainPaymentNotiActivity openReport() throws Exception {
        Testing home = openHome();
        shadowOf(home).clickMenuItem(R.id.settings);
        settle();
        home.findViewById(R.id.revenueReportLay).performClick();
        // The report is built from the intent Home actually started, so it gets the same extras
        // the app passes.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainPaymentNotiActivity.class.getName(), intent.getComponent().getClassName());
        report = Robolectric.buildActivity(MainPaymentNotiActivity.class, intent).setup();
        settle();
        return report.get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void tab(MainPaymentNotiActivity screen, int position) throws InterruptedException {
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(position).select();
        settle();
    }

    /** The names shown by a list's rows. */
    private static List<String> rows(Activity screen, int list) {
        RecyclerView rv = screen.findViewById(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Reads the clientNameTv text of each row by adapter position; a row that has no
            // laid-out view holder makes this throw.
            names.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.clientNameTv)).getText().toString());
        }
        return names;
    }

    /** From now on, whether the revenue tab's loading dialog still shows ("+") or not ("-") as each of its requests answers. */
    private static StringBuilder loadingAtEachAnswer(MainPaymentNotiActivity screen) throws Exception {
        // Reads the private progressDialog field of the RevenueFragment among the report's
        // fragments through reflection.
        java.lang.reflect.Field field = RevenueFragment.class.getDeclaredField("progressDialog");
        field.setAccessible(true);
        Dialog loading = (Dialog) field.get(screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RevenueFragment).findFirst().get());
        StringBuilder showing = new StringBuilder();
        // On every finished request whose URL ends in barber_stats, a graph_api_ name or
        // stripe_payout, appends "+" if the dialog still shows and "-" if not; "++-" means three
        // answers with the dialog dismissed only at the last one.
        VolleySingleton.getInstance(screen).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().matches(".*(barber_stats|graph_api_.*|stripe_payout)")) {
                showing.append(loading.isShowing() ? '+' : '-');
            }
        });
        return showing;
    }

    private static View row(Activity screen, int list, int i) {
        return ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void theReportShowsItsThreeTabsAndTheRevenueTabFetchesItsTotalsEachTimeItShows() throws Exception {
        MainPaymentNotiActivity screen = openReport();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Revenue Notifications Clients", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        assertEquals("$39.50", text(screen, R.id.totalRevenueTv));

        tab(screen, 2);
        assertEquals(List.of("Kim Lee", "Lee Park"), rows(screen, R.id.rvClients));
        // Lee pays $10 while another tab is shown, so the revenue tab's $49.50 proves it fetches
        // its totals again each time it shows.
        Accounts.pay(server(), book(lee, 20), 1000, 0);
        tab(screen, 0);
        assertEquals("$49.50", text(screen, R.id.totalRevenueTv));
    }

    @Test
    public void revenueShowsTotalsAChartPerPeriodAndCashesOutTheBalance() throws Exception {
        MainPaymentNotiActivity screen = openReport();
        // Moves off the revenue tab first, so that coming back to it triggers the fresh load the
        // listener records.
        tab(screen, 1);
        StringBuilder loading = loadingAtEachAnswer(screen);
        tab(screen, 0); // the totals and the chart: the loading dialog stays up until the last answer
        assertTrue(loading.toString(), loading.toString().matches("\\++-"));
        assertEquals("2", text(screen, R.id.tvTotalClients));
        assertEquals("1", text(screen, R.id.tvCancellations));
        assertEquals("$2.50", text(screen, R.id.tvTotalTips));
        assertEquals("$39.50", text(screen, R.id.totalRevenueTv));

        BarChart chart = screen.findViewById(R.id.barchart);
        Spinner period = screen.findViewById(R.id.revenueSpinner);
        // Bars per period are 7 for the week, the month's length for the month and 12 for the
        // year. Today's zero-based bar index is, for example, 2 on a Wednesday, 14 on the 15th and
        // 2 in March.
        int[] bars = {7, YearMonth.now().lengthOfMonth(), 12};
        int[] today = {LocalDate.now().getDayOfWeek().getValue() - 1, LocalDate.now().getDayOfMonth() - 1, LocalDate.now().getMonthValue() - 1};
        for (int p = 0; p < 3; p++) {
            period.setSelection(p);
            settle();
            IBarDataSet set = chart.getData().getDataSets().get(0);
            assertEquals(bars[p], set.getEntryCount());
            assertEquals(39f, set.getEntryForIndex(today[p]).getY(), 0f);
        }
        // On the year chart, the x-axis label at this month's index is the month's short name in
        // the default locale.
        assertEquals(LocalDate.now().getMonth().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.getDefault()),
                chart.getXAxis().getValueFormatter().getAxisLabel(today[2], chart.getXAxis()));

        screen.findViewById(R.id.btnCashOut).performClick();
        assertTrue(dialogText().contains("Are you sure you want to cashout"));
        // Cleared so that only the answers to the cash-out are recorded.
        loading.setLength(0);
        clickDialogButton(screen.getString(android.R.string.yes));
        settle();
        assertEquals("+-", loading.toString()); // the old balance stays out of reach until the totals are back
        assertEquals("Payout of $39.50 sent", lastToast());
        assertEquals("$0.00", text(screen, R.id.totalRevenueTv));
        // The server records the whole 3950 cents as paid out.
        assertEquals("3950", Accounts.field(server(), "sam@shop.test", "paid_out_cents"));
    }

    @Test
    public void aPaymentOpensItsDetailsAndIsRefundedAfterWhichTheListAndTotalsFollowUntilNoneIsLeft() throws Exception {
        MainPaymentNotiActivity screen = openReport();
        tab(screen, 1);
        // Lee's payment is listed first, so row 1 is Kim's.
        assertEquals(List.of("Lee Park", "Kim Lee"), rows(screen, R.id.rvNotifications));
        row(screen, R.id.rvNotifications, 1).performClick();
        settle();
        NotificationDetailsActivity details = next(NotificationDetailsActivity.class);
        assertEquals("Kim Lee Fade $25.00 Tip : $2.50", text(details, R.id.clientNameTv) + " " + text(details, R.id.serviceNameTv)
                + " " + text(details, R.id.servicePayTv) + " " + text(details, R.id.serviceTipTv));

        details.findViewById(R.id.btnClientRefund).performClick();
        assertTrue(dialogText().contains("Are you sure you want to refund the payment?"));
        clickDialogButton("Yes");
        settle();
        // The refund covers the service and the tip: $25 + $2.50 = $27.50.
        assertEquals("Refund of $27.50 sent", lastToast());
        assertTrue(details.isFinishing());

        // Replays the report's lifecycle as a return to it, which reloads the list without Kim's
        // refunded payment.
        report.pause().stop().restart().resume(); // back on the report
        settle();
        assertEquals(List.of("Lee Park"), rows(screen, R.id.rvNotifications));
        assertEquals(View.GONE, screen.findViewById(R.id.noNotificationYetTv).getVisibility());
        row(screen, R.id.rvNotifications, 0).performClick();
        settle();
        next(NotificationDetailsActivity.class).findViewById(R.id.btnClientRefund).performClick();
        clickDialogButton("Yes");
        settle();
        report.pause().stop().restart().resume();
        settle();
        assertEquals(List.of(), rows(screen, R.id.rvNotifications)); // the last one refunded: none listed
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noNotificationYetTv).getVisibility());
        tab(screen, 0);
        assertEquals("$0.00", text(screen, R.id.totalRevenueTv));
        // With nothing left, the tips total shows "$0" without cents while the revenue total shows
        // "$0.00".
        assertEquals("$0", text(screen, R.id.tvTotalTips));
    }

    @Test
    public void aClientRowAndAPaymentsClientHistoryOpenThatClientsPayments() throws Exception {
        MainPaymentNotiActivity screen = openReport();
        tab(screen, 2);
        // The clients tab lists Kim then Lee, so row 1 opens Lee's history.
        row(screen, R.id.rvClients, 1).performClick();
        CustomerActivity customer = next(CustomerActivity.class);
        settle();
        assertEquals("Lee Park lee@mail.test", text(customer, R.id.tvCustomerName) + " " + text(customer, R.id.tvCustomerEmail));
        assertEquals(List.of("Lee Park"), rows(customer, R.id.rvNotifications));
        row(customer, R.id.rvNotifications, 0).performClick();
        settle();
        // Details opened from a customer's own history hide the client history button; details
        // opened from the report show it.
        assertEquals(View.GONE, next(NotificationDetailsActivity.class).findViewById(R.id.btnClientHistory).getVisibility());

        tab(screen, 1);
        row(screen, R.id.rvNotifications, 1).performClick();
        settle();
        NotificationDetailsActivity details = next(NotificationDetailsActivity.class);
        details.findViewById(R.id.btnClientHistory).performClick();
        customer = next(CustomerActivity.class);
        settle();
        assertEquals("Kim Lee", text(customer, R.id.tvCustomerName));
        assertEquals(List.of("Kim Lee"), rows(customer, R.id.rvNotifications));
    }
}
