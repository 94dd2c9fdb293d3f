/*
 * Covers BiteDownloaderActivity's two outcomes under Robolectric. With the expansion file placed,
 * it answers RESULT_OK and starts no service. Without the file, the BiteDownloaderService it
 * started is run by hand, and the answer reaches the activity.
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
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BiteDownloaderActivityTest {

    @Test
    public void expansionFileInPlaceAnswersOk() throws Exception {
        LaunchGame.placeExpansionFile();
        BiteDownloaderActivity downloader = Robolectric.setupActivity(BiteDownloaderActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(downloader).getResultCode());
        assertTrue(downloader.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void missingExpansionFileAsksTheStoreAndIsRefused() {
        BiteDownloaderActivity downloader = Robolectric.setupActivity(BiteDownloaderActivity.class);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BiteDownloaderService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(BiteDownloaderService.class, service).create().handleIntent();
        // The ResultReceiver posts to a Handler on the main looper, so the looper must be idled
        // before the result code is set.
        shadowOf(Looper.getMainLooper()).idle();
        // 1 is the code dontAllow sends, and LicenseChecker here answers every check with
        // dontAllow.
        assertEquals(1, shadowOf(downloader).getResultCode());
        assertTrue(downloader.isFinishing());
    }
}
