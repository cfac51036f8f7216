/*
 * Robolectric tests for the reading screen. Before each test, a fresh English reading is opened
 * through the app's own path, start button then language card, with the audio lengths that
 * LanguagesActivityTest registers. The tests press the screen's controls and menu items and check
 * the players, icons, labels, text size and started intents. Time passes only by idling the main
 * looper, which runs the screen's scheduled work and the shadow players' progress together.
 */
package com.lorlavik.dattabavaniaudio;

import static com.lorlavik.dattabavaniaudio.LanguagesActivityTest.AUDIO_MS;
import static com.lorlavik.dattabavaniaudio.LanguagesActivityTest.CONCH_MS;
import static com.lorlavik.dattabavaniaudio.LanguagesActivityTest.openLanguages;
import static com.lorlavik.dattabavaniaudio.LanguagesActivityTest.openReading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DattaDetailActivityTest {

    private ActivityController<DattaDetailActivity> controller;
    private DattaDetailActivity reading;

    @Before
    public void openEnglishReading() {
        controller = openReading(openLanguages(), R.id.card_english);
        reading = controller.get();
    }

    private void click(int id) {
        reading.findViewById(id).performClick();
    }

    private int icon(int id) {
        return shadowOf(((ImageView) reading.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) reading.findViewById(id)).getText().toString();
    }

    private static void idleFor(int ms) {
        // Moves the paused main looper's clock forward, running every task due in that span, the
        // screen's periodic updates included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playShowsProgressAndPauses() {
        click(R.id.ivPlay);
        assertTrue(reading.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_round, icon(R.id.ivPlay));

        // After 65.5 s of the 125 s track, the bar is at 65500 give or take 100 ms. tvDuration
        // shows the elapsed 01:05, and tvElapsed shows the remaining 125000 − 65500 = 59500 ms,
        // cut down to 00:59.
        idleFor(65500);
        assertEquals(65500, ((SeekBar) reading.findViewById(R.id.seek_bar)).getProgress(), 100);
        assertEquals("01:05", text(R.id.tvDuration));
        assertEquals("00:59", text(R.id.tvElapsed));

        click(R.id.ivPlay);
        assertFalse(reading.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_round, icon(R.id.ivPlay));
    }

    @Test
    public void seekBarSeeksOnlyWhenMovedByHand() {
        SeekBar seekBar = reading.findViewById(R.id.seek_bar);
        // The bar's max is the track length in ms, the 125000 registered for the raw file.
        assertEquals(AUDIO_MS, seekBar.getMax());
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();

        // A change reported with fromUser false must not move the player, while the same value
        // with fromUser true seeks to 30000 ms. idleFor(0) runs anything already posted without
        // moving the clock.
        listener.onProgressChanged(seekBar, 30000, false);
        idleFor(0);
        assertEquals(0, reading.mediaPlayer.getCurrentPosition());
        listener.onProgressChanged(seekBar, 30000, true);
        idleFor(0);
        assertEquals(30000, reading.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void repeatTogglesLooping() {
        click(R.id.ivRepeate);
        assertTrue(reading.mediaPlayer.isLooping());
        assertEquals(R.drawable.ic_repeat_on, icon(R.id.ivRepeate));

        click(R.id.ivRepeate);
        assertFalse(reading.mediaPlayer.isLooping());
        assertEquals(R.drawable.ic_repeat_off, icon(R.id.ivRepeate));
    }

    @Test
    public void conchPlaysUntilItCompletes() {
        click(R.id.ivShankh);
        assertTrue(reading.shankhPlayer.isPlaying());
        assertEquals(R.drawable.ic_shankhanimate, icon(R.id.ivShankh));

        // Idling for the conch's 3000 ms lets its player complete, after which the still icon is
        // back.
        idleFor(CONCH_MS);
        assertEquals(R.drawable.ic_shankh, icon(R.id.ivShankh));
    }

    @Test
    public void textSizeStepsByTwoWithinItsLimits() {
        TextView content = reading.findViewById(R.id.tvContent);
        float start = content.getTextSize();
        click(R.id.ivInc);
        assertEquals(start + 2, content.getTextSize(), 0.01);

        // The range 22 to 64 is 21 steps of 2, so 30 clicks each way must end clamped at the
        // bound.
        for (int i = 0; i < 30; i++) {
            click(R.id.ivInc);
        }
        assertEquals(64, content.getTextSize(), 0.01);

        for (int i = 0; i < 30; i++) {
            click(R.id.ivDec);
        }
        assertEquals(22, content.getTextSize(), 0.01);
    }

    @Test
    public void shareSendsTheTextWithTheStoreLink() {
        shadowOf(reading).clickMenuItem(R.id.action_share);

        Intent sent = shadowOf(reading).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String shared = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the displayed hymn and ends with the app's own store link.
        assertTrue(shared, shared.startsWith(text(R.id.tvContent)));
        assertTrue(shared, shared.endsWith("https://play.google.com/store/apps/details?id=com.lorlavik.dattabavaniaudio"));
    }

    @Test
    public void backAndUpReleaseWhatPlaysAndSlideAway() {
        click(R.id.ivPlay);
        // Back releases the audio player, leaving the field null, finishes the screen, and asks
        // for the slide transition checked below.
        reading.onBackPressed();
        assertNull(reading.mediaPlayer);
        assertTrue(reading.isFinishing());
        assertEquals(R.anim.slide_in_left, shadowOf(reading).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right, shadowOf(reading).getPendingTransitionExitAnimationResourceId());

        // Replaces controller and reading with a new screen, since the first one is now finishing.
        openEnglishReading();
        click(R.id.ivShankh);
        // Up in the action bar takes the same path and releases the conch player.
        shadowOf(reading).clickMenuItem(android.R.id.home);
        assertNull(reading.shankhPlayer);
        assertTrue(reading.isFinishing());
    }

    @Test
    public void leavingWhilePausedReleasesThePlayersAndStopsTheUpdates() {
        click(R.id.ivPlay);
        click(R.id.ivPlay);
        MediaPlayer audio = reading.mediaPlayer;
        MediaPlayer conch = reading.shankhPlayer;
        reading.onBackPressed();
        controller.pause().stop().destroy();

        // END is the state after release(). The locals keep the players that the fields no longer
        // hold.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(conch).getState());
        // After a second of idling, nothing is left queued, which the shadow looper reports as
        // Duration.ZERO, so the periodic updates were removed.
        idleFor(1000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
