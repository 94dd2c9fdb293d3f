// Stand-in for the AdColony video ad SDK: each configured zone has a blank ad ready at once.
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

public class AdColony {

    private static List<String> sZoneIds = Arrays.asList();

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        sZoneIds = Arrays.asList(zoneIds);
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        for(String zoneId : sZoneIds) {
            listener.onAdColonyAdAvailabilityChange(true, zoneId);
        }
    }

    public static void resume(Activity activity) {
    }

    public static void pause() {
    }
}
