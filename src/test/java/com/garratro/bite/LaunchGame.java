/*
 * Places the expansion file first, so the downloader answers RESULT_OK at once and the splash asks
 * for BiteNativeActivity. launch then builds that activity from the same intent and takes it from
 * create to destroy. Robolectric starts none of the activities or services these steps ask for, so
 * runSplash starts each one by hand and carries the results back. BiteSplashScreenTest and
 * BiteDownloaderActivityTest reuse both helpers.
 */
package com.garratro.bite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

// The start: plays Android's part in launching the game and prints each step.
// Run it with: mvn -q test -Dtest=LaunchGame
@RunWith(RobolectricTestRunner.class)
public class LaunchGame {

    @Test
    public void launch() throws IOException {
        // Sends Log output, including the <DL> lines, to standard output among the printed steps.
        ShadowLog.stream = System.out;
        placeExpansionFile();
        ActivityController<BiteSplashScreen> splash = runSplash();
        // Needs the file placed above: without it the splash starts nothing and this is null.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        System.out.println("[android] BiteSplashScreen started " + next.getComponent().getClassName()
                + ", finishing: " + splash.get().isFinishing());
        ActivityController<BiteNativeActivity> game = Robolectric.buildActivity(BiteNativeActivity.class, next);
        game.create();
        System.out.println("[android] BiteNativeActivity created");
        game.start().resume();
        System.out.println("[android] BiteNativeActivity resumed, screen " + game.get().getScreenWidth()
                + "x" + game.get().getScreenHeight() + ", store available: " + game.get().isStoreAvailable()
                + ", ads: " + game.get().isAdBackendAvailable());
        game.pause().stop();
        System.out.println("[android] BiteNativeActivity paused and stopped");
        game.destroy();
        System.out.println("[android] BiteNativeActivity destroyed");
    }

    // the placeholder main expansion file, where the store puts it at install
    static File placeExpansionFile() throws IOException {
        File obb = BiteDownloaderActivity.mainExpansionFile(RuntimeEnvironment.getApplication());
        obb.getParentFile().mkdirs();
        // Writes a zero-byte file, which is enough because BiteDownloaderActivity only checks that
        // it exists.
        new FileOutputStream(obb).close();
        System.out.println("[android] placed " + obb);
        return obb;
    }

    // starts the splash, lets 2 s pass, runs what it asked for and hands the answer back
    static ActivityController<BiteSplashScreen> runSplash() {
        ActivityController<BiteSplashScreen> splash = Robolectric.buildActivity(BiteSplashScreen.class).setup();
        System.out.println("[android] BiteSplashScreen shown");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent asked = shadowOf(splash.get()).getNextStartedActivity();
        ActivityController<BiteDownloaderActivity> downloader =
                Robolectric.buildActivity(BiteDownloaderActivity.class, asked).setup();
        System.out.println("[android] BiteDownloaderActivity started");
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // A service is started only when the expansion file is missing. It is then run at once on
        // this thread, and idling the main looper delivers its ResultReceiver answer to the
        // downloader.
        if(service != null) {
            System.out.println("[android] running " + service.getComponent().getClassName());
            Robolectric.buildIntentService(BiteDownloaderService.class, service).create().handleIntent();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity answer = shadowOf(downloader.get());
        System.out.println("[android] BiteDownloaderActivity answered " + answer.getResultCode()
                + ", finishing: " + downloader.get().isFinishing());
        // Nothing delivers results between these controllers, so the downloader's code and data
        // are handed to the splash against the intent it asked with.
        shadowOf(splash.get()).receiveResult(asked, answer.getResultCode(), answer.getResultIntent());
        return splash;
    }
}
