/*
 * Checks the licence through LicenseChecker, with itself as the callback, and reports to the
 * ResultReceiver that BiteDownloaderActivity put in the intent. allow streams the given URL into
 * mainExpansionFile's path and sends RESULT_OK. An IOException there, or a call to dontAllow,
 * sends 1 instead. onHandleIntent runs on IntentService's worker thread and stores the receiver
 * that both callbacks answer through.
 */
package com.garratro.bite;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.android.vending.licensing.LicenseChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class BiteDownloaderService extends IntentService implements LicenseChecker.Callback {

    static final String EXTRA_RECEIVER = "com.garratro.bite.RECEIVER";

    // the store listing's public key is not in the sources
    private static final String STORE_PUBLIC_KEY = "";

    /**
     * Set before checkAccess starts, since either callback may run before that call returns.
     */
    private ResultReceiver mReceiver;

    public BiteDownloaderService() {
        super("BiteDownloaderService");
    }

    public static String Key() {
        return STORE_PUBLIC_KEY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        new LicenseChecker(this, Key()).checkAccess(this);
    }

    @Override
    public void allow(String expansionUrl) {
        File target = BiteDownloaderActivity.mainExpansionFile(this);
        target.getParentFile().mkdirs();
        try (InputStream in = new URL(expansionUrl).openStream();
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            for(int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e("BiteDownloaderService", "<DL> download failed: " + e);
            // A partial file would pass BiteDownloaderActivity's existence check on the next
            // launch, so it is removed.
            target.delete();
            mReceiver.send(1, null);
            return;
        }
        mReceiver.send(Activity.RESULT_OK, null);
    }

    @Override
    public void dontAllow(int reason) {
        Log.i("BiteDownloaderService", "<DL> licensing refused: " + reason);
        mReceiver.send(1, null);
    }
}
