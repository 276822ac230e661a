/*
 * Checks the notification screen from both sides. The barber cannot send empty text, sends a
 * message, sees it listed, and the client's unread count goes to one. On a fresh phone the client
 * then signs in, gets no send button, sees the message with more text on the line after it, and
 * opening the screen clears the unread count.
 */
package com.taltevan.ccbc.ui.Notification;

import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.clientPhone;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.post;
import static com.taltevan.ccbc.TestSupport.settle;
import static com.taltevan.ccbc.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    private static NotificationActivity open() throws InterruptedException {
        // setup() takes the activity through create, start and resume; settle() then follows, so
        // the list is loaded before the checks.
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        settle();
        return screen;
    }

    private static String unread(String clientId) throws Exception {
        // The client's unread count as the server's "data" string, for example "1".
        return post("total_unread_notifications", "client_id", clientId).getString("data");
    }

    @Test
    public void aBarbersNotificationReachesTheClientWhoReadsIt() throws Exception {
        String code = barberAtHome("sam@shop.test");
        String kim = post("signup", "email", "kim@mail.test", "password", TestSupport.PASSWORD, "user_type", "2",
                "barber_number", code, "full_name", "Kim Lee").getJSONArray("data").getJSONObject(0).getString("id");
        NotificationActivity screen = open();
        // Clicked before any text is typed, which should give the warning toast and send nothing.
        screen.findViewById(R.id.sendNotification).performClick();
        assertEquals("Notification text required", lastToast());
        type(screen, R.id.notificationText, "Closed on Monday");
        screen.findViewById(R.id.sendNotification).performClick();
        settle();
        assertEquals("Notification sent", lastToast());
        ListView list = screen.findViewById(R.id.notificationList);
        assertEquals("Closed on Monday", list.getAdapter().getItem(0));
        // The count is read straight from the server for Kim's id, without opening Kim's phone.
        assertEquals("1", unread(kim));

        TestSupport.newPhone();
        TestSupport.signIn("kim@mail.test");
        screen = open();
        assertEquals(View.GONE, screen.findViewById(R.id.sendNotification).getVisibility());
        list = screen.findViewById(R.id.notificationList);
        // The client's row starts with the message and a line break, so more text follows on the
        // next line.
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith("Closed on Monday\n"));
        // Opening the list as the client marks the message read, so the count drops from "1" to
        // "0".
        assertEquals("0", unread(Constant.appObj.getUserId()));
    }
}
