/*
 * Checks that the splash screen is still open at first, then, after two seconds of main-looper
 * time, has started StartActivity and is finishing.
 */
package com.lorlavik.dattabavaniaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void opensStartActivityAfterTwoSecondsAndFinishes() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        assertFalse(splash.isFinishing());

        // Moves the clock 2000 ms forward, running every task due by then, the delayed start among
        // them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
