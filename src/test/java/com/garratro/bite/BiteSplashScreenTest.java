/*
 * Checks what BiteSplashScreen does with the downloader's answer. With the expansion file placed,
 * it starts BiteNativeActivity and finishes. With no file, it finishes without starting anything.
 * A RESULT_CANCELED answer also closes it.
 */
package com.garratro.bite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BiteSplashScreenTest {

    @Test
    public void launchWithExpansionFileStartsTheGame() throws Exception {
        LaunchGame.placeExpansionFile();
        BiteSplashScreen splash = LaunchGame.runSplash().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BiteNativeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchWithoutExpansionFileCloses() {
        BiteSplashScreen splash = LaunchGame.runSplash().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backingOutOfTheDownloadCloses() {
        BiteSplashScreen splash = Robolectric.setupActivity(BiteSplashScreen.class);
        // Two seconds of main-looper time pass, as in LaunchGame.runSplash, before the intent the
        // splash started is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent asked = shadowOf(splash).getNextStartedActivity();
        // Hands back a cancelled result for that intent, as when the user backs out of the
        // downloader.
        shadowOf(splash).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
