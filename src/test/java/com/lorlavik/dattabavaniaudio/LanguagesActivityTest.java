/*
 * Robolectric tests for the language picker, plus the helpers the other test classes use to move
 * through the app like a user. follow idles the main looper so posted work runs, checks which
 * activity was started, and builds that activity from the same intent. openLanguages and
 * openReading chain it from StartActivity, past the interstitial whose load fails. Each card is
 * checked for its text, and the banner for its dependence on the network.
 */
package com.lorlavik.dattabavaniaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorlavik.dattabavaniaudio.module.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LanguagesActivityTest {

    /**
     * Track lengths in ms for the two raw files; DattaDetailActivityTest builds its expected times
     * on them.
     */
    static final int AUDIO_MS = 125000;
    static final int CONCH_MS = 3000;

    /** Starts the activity that the given one started last, as the device would. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        // Until this runs, the interstitial's posted failure has not reached its listener and
        // nothing has been started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its views
        // answer clicks.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** From the app's start: StartActivity's open button, past the ad stand-in. */
    static LanguagesActivity openLanguages() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        start.findViewById(R.id.btnOpenBavani).performClick();
        return follow(start, LanguagesActivity.class).get();
    }

    /** The reading screen in a language. Robolectric decodes no audio: the device's part. */
    static ActivityController<DattaDetailActivity> openReading(LanguagesActivity languages, int cardId) {
        addMediaInfo(R.raw.datta_bavani, AUDIO_MS);
        addMediaInfo(R.raw.shankh, CONCH_MS);
        languages.findViewById(cardId).performClick();
        return follow(languages, DattaDetailActivity.class);
    }

    private static void addMediaInfo(int rawId, int durationMs) {
        // The key is the android.resource URI built from the package name and the numeric resource
        // id, and it must match what the player is given.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.lorlavik.dattabavaniaudio/" + rawId),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    @Test
    public void eachCardShowsTheTextInItsLanguage() {
        // Each row holds the card id, the expected AppUtils.Datta_Containt, and the first line of
        // the text in that script.
        Object[][] cards = {
                {R.id.card_english, "datta_bavani_english", "Datta Bavani\n"},
                {R.id.card_gujarati, "datta_bavani_gujarati", "દત્ત બાવની\n"},
                {R.id.card_hindi, "datta_bavani_hindi", "दत्त बावनी\n"},
        };
        for (Object[] card : cards) {
            // Each pass begins again at StartActivity, so the shared statics are set anew.
            DattaDetailActivity reading = openReading(openLanguages(), (Integer) card[0]).get();

            assertEquals(card[1], AppUtils.Datta_Containt);
            String text = ((TextView) reading.findViewById(R.id.tvContent)).getText().toString();
            assertTrue(text, text.startsWith((String) card[2]));
            assertEquals("Datta Bavani", reading.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void bannerShowsOnlyWithAnActiveNetwork() {
        assertEquals(View.VISIBLE, openLanguages().findViewById(R.id.adView).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next languages screen hides its banner.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, openLanguages().findViewById(R.id.adView).getVisibility());
    }
}
