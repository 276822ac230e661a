/*
 * A Robolectric test saves a SoundCloud name on the music screen from the barber's home, after an
 * empty save is refused. It then checks that the home's music button opens the sets page of that
 * name, both on the same home and on a freshly opened one.
 */
package com.taltevan.ccbc.ui.Music;

import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.openHome;
import static com.taltevan.ccbc.TestSupport.settle;
import static com.taltevan.ccbc.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    @Test
    public void theSavedSoundCloudNameIsWhatTheMusicButtonOpens() throws Exception {
        barberAtHome("sam@shop.test");
        Testing home = openHome();
        home.findViewById(R.id.music).performClick();
        MusicActivity music = next(MusicActivity.class);
        // Saving with no name yet.
        music.findViewById(R.id.saveMusic).performClick();
        assertEquals("SoundCloud name required", lastToast());
        type(music, R.id.soundcloudName, "samcuts");
        music.findViewById(R.id.saveMusic).performClick();
        settle();
        // A successful save finishes the music screen.
        assertTrue(music.isFinishing());

        home.findViewById(R.id.music).performClick();
        // The next started activity's data is the SoundCloud sets page built from the saved name.
        assertEquals("https://soundcloud.com/samcuts/sets", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        home = openHome(); // read back from the server
        home.findViewById(R.id.music).performClick();
        assertEquals("https://soundcloud.com/samcuts/sets", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
