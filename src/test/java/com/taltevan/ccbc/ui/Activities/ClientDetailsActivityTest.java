/*
 * Tests of the screen showing one client to a barber. The first test opens a client from the
 * clients list, where the ClientsFragment is hosted in a bare AppCompatActivity. It checks the
 * details shown, the dial intent and the picture upload. The second test opens a client of another
 * barber by id and checks that no details appear and that a picture for that client is refused.
 */
package com.taltevan.ccbc.ui.Activities;

import static com.taltevan.ccbc.TestSupport.PASSWORD;
import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.click;
import static com.taltevan.ccbc.TestSupport.clickPopupItem;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.pickImage;
import static com.taltevan.ccbc.TestSupport.post;
import static com.taltevan.ccbc.TestSupport.server;
import static com.taltevan.ccbc.TestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.PaymentNotifcation.Fragments.ClientsFragment;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Accounts;
import utils.WebServices;

@RunWith(RobolectricTestRunner.class)
public class ClientDetailsActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    private static String text(ClientDetailsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theBarberOpensAClientFromTheClientsListAndReplacesThePicture() throws Exception {
        String code = barberAtHome("sam@shop.test");
        // The client signs up by a direct post instead of through the app. The emulated device
        // therefore stays logged in as the barber.
        post("signup", "user_type", "2", "full_name", "Kim Lee", "email", "kim@mail.test", "password", PASSWORD,
                "cell_number", "555 010 0199", "barber_number", code); // from the client's own phone
        // This discards the activities started so far, so the next() below finds the details
        // screen.
        BioActivityTest.forgetStarted();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its list can be settled and read right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClientsFragment()).commitNow();
        settle();
        RecyclerView list = host.findViewById(R.id.rvClients);
        shadowOf(Looper.getMainLooper()).idle();
        // Kim is this barber's only client, so position 0 is her row, and tapping its picture
        // opens the details.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clientIv).performClick();
        ClientDetailsActivity screen = next(ClientDetailsActivity.class);
        settle();
        assertEquals("Kim Lee", text(screen, R.id.custNameClient));
        assertEquals("kim@mail.test", text(screen, R.id.custEmailClient));
        assertEquals("555 010 0199", text(screen, R.id.custNoClient));

        click(screen, R.id.phoneCallClient);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with the number. The number keeps its spaces exactly
        // as stored.
        assertEquals("tel:555 010 0199", dial.getDataString());

        click(screen, R.id.clientProfileSave);
        // Save without a picked picture is refused.
        assertEquals("Please pick a picture first", lastToast());
        click(screen, R.id.profilePicClient);
        clickPopupItem("Gallery");
        pickImage(screen, next(ImageSelectAndCaptureActivity.class)); // uploads at once
        String picture = Accounts.field(server(), "kim@mail.test", "profile_image");
        try (InputStream in = new URL(WebServices.getImageBaseUrl() + picture).openStream()) {
            byte[] jpeg = in.readAllBytes();
            assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0xd8}, new byte[]{jpeg[0], jpeg[1]});
        }
        // The client info the server gives this barber carries the same image path that was
        // uploaded.
        assertEquals(picture, post("get_client_info", "barber_number", code, "client_id", screen.clientId).getJSONObject("data").getString("img"));
    }

    @Test
    public void anotherBarbersClientIsNotShown() throws Exception {
        String other = barberAtHome("ann@shop.test");
        // Kim's account id is read from the first element of "data" in the sign-up answer.
        String kim = post("signup", "user_type", "2", "full_name", "Kim Lee", "email", "kim@mail.test", "password", PASSWORD,
                "barber_number", other).getJSONArray("data").getJSONObject(0).getString("id");
        // A new device signs in as sam, who is not Kim's barber.
        TestSupport.newPhone();
        barberAtHome("sam@shop.test");
        BioActivityTest.forgetStarted();
        // The details screen is opened directly with Kim's id, bypassing the clients list.
        ClientDetailsActivity screen = Robolectric.buildActivity(ClientDetailsActivity.class, new Intent().putExtra("id", kim)).setup().get();
        settle();
        // None of Kim's details are filled in for a barber she does not belong to.
        assertEquals("", text(screen, R.id.custEmailClient));
        click(screen, R.id.profilePicClient);
        clickPopupItem("Gallery");
        pickImage(screen, next(ImageSelectAndCaptureActivity.class));
        assertEquals("Not a client of this barber", lastToast()); // not shown as saved
    }
}
