// Stand-in for a third-party SDK that no registry serves: its lifecycle calls do nothing.
package com.sthh.utils;

import android.app.Activity;

public class STApi {
    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
