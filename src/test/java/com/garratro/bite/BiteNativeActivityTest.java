package com.garratro.bite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BiteNativeActivityTest {

    @Test
    public void lifecycleSetsUpScreenStoreAndAds() {
        ActivityController<BiteNativeActivity> controller = Robolectric.buildActivity(BiteNativeActivity.class).setup();
        BiteNativeActivity activity = controller.get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(immersive, activity.getWindow().getDecorView().getSystemUiVisibility() & immersive);
        assertTrue(activity.isStoreAvailable());
        assertTrue(activity.isAdBackendAvailable());
        controller.pause().stop().destroy();
        assertFalse(activity.isStoreAvailable());
    }
}
