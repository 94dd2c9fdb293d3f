/*
 * Shows a splash layout for two seconds, then starts BiteDownloaderActivity for a result.
 * Depending on that result it either launches BiteNativeActivity or just closes. The delayed start
 * runs through mHandler, and onDestroy clears it so the downloader is not started after the splash
 * is gone.
 */
package com.garratro.bite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.garratro.sm2.R;

public class BiteSplashScreen extends Activity {
    
    private static int SPLASH_SHOW_MS = 2000;
    
    /**
     * Request code matched in onActivityResult to recognise the downloader's result.
     */
    private static int ASSET_DOWNLOAD_ID = 1;

    private final Handler mHandler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed start if the splash is destroyed within the two seconds.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		//delay so the splash screen can be shown in the mean time
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				 // This method will be executed once the timer is over
				Log.i("BiteSplashScreen", "<DL> Starting AssetDownload activity.");
				Intent adlIntent = new Intent(BiteSplashScreen.this, BiteDownloaderActivity.class);
				// Started for a result so onActivityResult learns whether the download succeeded.
				startActivityForResult(adlIntent, ASSET_DOWNLOAD_ID);
			}
		}, SPLASH_SHOW_MS);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("BiteSplashScreen", "<DL> SplashScreen.onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        // Only RESULT_OK launches the game. Any other result, such as a cancel, just closes the
        // splash, and an unknown request code does the same.
        if(requestCode == ASSET_DOWNLOAD_ID) {
            //yay! we would like to know when downloads are finished
            if(resultCode == RESULT_OK) {
            	Log.i("BiteSplashScreen", "<DL> AssetDownload complete. Launching sg activity.");
            	finishActivity(ASSET_DOWNLOAD_ID);
                Intent launchIntent = new Intent(this, BiteNativeActivity.class);
            	startActivity(launchIntent);
                Log.i("BiteSplashScreen", "<DL> Launching bite native activity." + launchIntent.toString());
            	finish();
            } else {
            	finishActivity(ASSET_DOWNLOAD_ID);
            	finish();
            }
        } else {
        	finish();
        }
	}
}
