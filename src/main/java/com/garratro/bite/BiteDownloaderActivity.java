/*
 * Answers whoever started it with an activity result about the main expansion file: RESULT_OK at
 * once if the file exists, otherwise the code BiteDownloaderService sends back after trying to
 * fetch it. mainExpansionFile gives the path that both classes use.
 */
package com.garratro.bite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.garratro.sm2.R;

import java.io.File;

public class BiteDownloaderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Only existence is checked, so an empty file passes.
        if(mainExpansionFile(this).exists()) {
            Log.i("BiteDownloaderActivity", "<DL> Expansion file in place.");
            setResult(RESULT_OK);
            finish();
            return;
        }
        Log.i("BiteDownloaderActivity", "<DL> Expansion file missing, starting BiteDownloaderService.");
        Intent dlIntent = new Intent(this, BiteDownloaderService.class);
        // The Handler is made here on the main thread, so the service's answer from its worker
        // thread is delivered there before setResult and finish run.
        dlIntent.putExtra(BiteDownloaderService.EXTRA_RECEIVER, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                Log.i("BiteDownloaderActivity", "<DL> BiteDownloaderService answered " + resultCode);
                setResult(resultCode);
                finish();
            }
        });
        startService(dlIntent);
    }

    // <external storage>/Android/obb/<package>/main.<versionCode>.<package>.obb
    static File mainExpansionFile(Context context) {
        String pkg = context.getPackageName();
        int versionCode = 0;
        try {
            // If the lookup fails, versionCode stays 0. For example, versionCode 12 for package
            // com.garratro.sm2 gives main.12.com.garratro.sm2.obb.
            versionCode = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("BiteDownloaderActivity", "<DL> no package info for " + pkg);
        }
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg);
        return new File(obbDir, "main." + versionCode + "." + pkg + ".obb");
    }
}
