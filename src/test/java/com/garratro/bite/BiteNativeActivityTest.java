/*
 * Drives BiteNativeActivity under Robolectric with two shadows in place. ShadowBiteGlue records
 * each call that would reach the native engine as a string in heard. ShadowFlurryAgent records
 * each analytics call in sent while still running the real FlurryAgent code. Tests compare these
 * static lists with expected strings, so startGame clears them after setup. The billing and ad
 * libraries answer within the calls made to them, so results are checked as soon as each call
 * returns.
 */
package com.garratro.bite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * FlurryAgent comes from a library outside Android, so Robolectric must instrument it before its
 * static methods can be routed to ShadowFlurryAgent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BiteNativeActivityTest.ShadowBiteGlue.class, BiteNativeActivityTest.ShadowFlurryAgent.class},
        instrumentedPackages = "com.flurry.android.FlurryAgent")
public class BiteNativeActivityTest {

    // what the engine hears
    @Implements(BiteGlue.class)
    public static class ShadowBiteGlue {
        /**
         * Static, so entries pile up across activities unless cleared, which startGame does.
         */
        static final List<String> heard = new ArrayList<String>();

        @Implementation
        protected static void PurchaseComplete(String sku, int result) {
            // For example, PurchaseComplete("sm2_iap_premium", 0) is recorded as "PurchaseComplete
            // sm2_iap_premium 0", the form the tests compare against.
            heard.add("PurchaseComplete " + sku + " " + result);
        }

        @Implementation
        protected static void PurchaseFailed(String sku, int error) {
            heard.add("PurchaseFailed " + sku + " " + error);
        }

        @Implementation
        protected static void RequestOffersComplete(int result) {
            heard.add("RequestOffersComplete " + result);
        }

        @Implementation
        protected static void AdDisplayComplete(boolean shown) {
            heard.add("AdDisplayComplete " + shown);
        }
    }

    // what reaches the real Flurry SDK, and how it answers
    @Implements(FlurryAgent.class)
    public static class ShadowFlurryAgent {
        /**
         * Each entry is the event text followed by the status the real SDK returned, such as
         * "__SESSION_START kFlurryEventRecorded".
         */
        static final List<String> sent = new ArrayList<String>();

        @Implementation
        protected static FlurryEventRecordStatus logEvent(String id) {
            // Going through the @Direct reflector runs FlurryAgent's own code instead of this
            // shadow again, so the real SDK still decides the status.
            return record(id, reflector(Flurry.class).logEvent(id));
        }

        @Implementation
        protected static FlurryEventRecordStatus logEvent(String id, Map<String, String> params, boolean timed) {
            // The map prints in braces, so an event with one pushed key reads "level_end {level=3}
            // true" before the status is added.
            return record(id + " " + params + " " + timed, reflector(Flurry.class).logEvent(id, params, timed));
        }

        @Implementation
        protected static void endTimedEvent(String id) {
            reflector(Flurry.class).endTimedEvent(id);
            sent.add("end " + id);
        }

        static FlurryEventRecordStatus record(String event, FlurryEventRecordStatus status) {
            sent.add(event + " " + status);
            return status;
        }
    }

    // Lists the FlurryAgent methods the shadow calls unshadowed: @Static marks each one as a
    // static call, and @Direct bypasses the shadow.
    @ForType(FlurryAgent.class)
    interface Flurry {
        @Static @Direct
        FlurryEventRecordStatus logEvent(String id);

        @Static @Direct
        FlurryEventRecordStatus logEvent(String id, Map<String, String> params, boolean timed);

        @Static @Direct
        void endTimedEvent(String id);
    }

    // a game activity through onResume, with what it said on the way forgotten
    private static BiteNativeActivity startGame() {
        ShadowBiteGlue.heard.clear();
        BiteNativeActivity activity = Robolectric.buildActivity(BiteNativeActivity.class).setup().get();
        ShadowBiteGlue.heard.clear();
        ShadowFlurryAgent.sent.clear();
        return activity;
    }

    @Test
    public void lifecycleSetsUpScreenStoreAndAds() {
        ActivityController<BiteNativeActivity> controller = Robolectric.buildActivity(BiteNativeActivity.class).setup();
        BiteNativeActivity activity = controller.get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Masking with both bits checks that each is set, whatever other UI flags are also set.
        assertEquals(immersive, activity.getWindow().getDecorView().getSystemUiVisibility() & immersive);
        assertTrue(activity.isStoreAvailable());
        assertTrue(activity.isAdBackendAvailable());
        controller.pause().stop().destroy();
        assertFalse(activity.isStoreAvailable());
    }

    @Test
    public void deviceAndAppFacts() {
        BiteNativeActivity activity = startGame();
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics, not getMetrics, are the reference, so the activity is expected to report
        // the full display size.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        assertEquals(metrics.widthPixels, activity.getScreenWidth());
        assertEquals(metrics.heightPixels, activity.getScreenHeight());
        assertEquals(metrics.xdpi, activity.getDpiX(), 0f);
        assertEquals(metrics.ydpi, activity.getDpiY(), 0f);
        assertEquals(Build.MODEL + Build.DEVICE + Build.BOARD,
                activity.getDeviceModel() + activity.getDeviceName() + activity.getDeviceBoard());
        assertEquals("com.garratro.sm2", activity.getPackageName());
        assertEquals("1.0", activity.getPackageVersionName());
        assertFalse(activity.isTV());
        // no output properties here: the fallback
        assertEquals(4096, activity.getAudioFramesPerBuffer());
        assertEquals(44100, activity.getAudioSampleRate());
        activity.disableModelFS("model");
        activity.disableDeviceFS("device");
        // The two sets are read directly, so this test depends on those fields staying visible to
        // the package.
        assertTrue(activity.m_mapModelDisableFullscreen.contains("model"));
        assertTrue(activity.m_mapDeviceDisableFullscreen.contains("device"));
    }

    @Test
    public void displayFallbacksAndTvMode() {
        ActivityController<BiteNativeActivity> controller = Robolectric.buildActivity(BiteNativeActivity.class);
        BiteNativeActivity activity = controller.get();
        // The activity is only constructed here, not created, so these fixed values of 1920x1080
        // at 200 dpi must come without a window.
        assertEquals(1920, activity.getScreenWidth());
        assertEquals(1080, activity.getScreenHeight());
        assertEquals(200f, activity.getDpiX(), 0f);
        assertEquals(200f, activity.getDpiY(), 0f);
        // Switching to television mode before setup() is what makes isTV true here;
        // deviceAndAppFacts, in the default mode, sees false.
        shadowOf(activity.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        controller.setup();
        assertTrue(activity.isTV());
    }

    @Test
    public void storeOffers() {
        BiteNativeActivity activity = startGame();
        // The listing goes into the application's account before the request, because the
        // inventory query answers from that account.
        IabHelper.account(activity).addSkuDetails(new SkuDetails(BiteNativeActivity.PREMIUM_SKU, "Premium", "$1.99"));
        assertTrue(activity.beginRequestOffers(new String[] {BiteNativeActivity.PREMIUM_SKU}));
        // The engine hears 0, the same number IapErrorToBite gives for an OK billing response.
        assertEquals(Arrays.asList("RequestOffersComplete 0"), ShadowBiteGlue.heard);
        assertEquals("$1.99", activity.getPriceString(BiteNativeActivity.PREMIUM_SKU));
        // A SKU with no listing gives an empty string, not null.
        assertEquals("", activity.getPriceString("sm2_iap_unknown"));
    }

    @Test
    public void storeOffersRefused() {
        ActivityController<BiteNativeActivity> controller = Robolectric.buildActivity(BiteNativeActivity.class).setup();
        // An empty SKU list is refused even while the store is available.
        assertFalse(controller.get().beginRequestOffers(new String[0]));
        controller.destroy();
        // Once the activity is destroyed, the store is gone and a real request is refused as well.
        assertFalse(controller.get().isStoreAvailable());
        assertFalse(controller.get().beginRequestOffers(new String[] {BiteNativeActivity.PREMIUM_SKU}));
    }

    @Test
    public void unpaidPurchaseFails() {
        BiteNativeActivity activity = startGame();
        activity.beginPurchase(BiteNativeActivity.PREMIUM_SKU);
        // With nothing owned, the purchase flow reports USER_CANCELED (1), which the game maps to
        // 3, the same code as IABHELPER_USER_CANCELLED.
        assertEquals(Arrays.asList("PurchaseFailed sm2_iap_premium 3"), ShadowBiteGlue.heard);
        assertFalse(activity.hasValidReceipt(BiteNativeActivity.PREMIUM_SKU));
        assertFalse(activity.beginRestorePurchases());
    }

    @Test
    public void ownedPremiumCountsAsBought() {
        BiteNativeActivity activity = startGame();
        IabHelper.account(activity).addPurchase(new Purchase(BiteNativeActivity.PREMIUM_SKU, 0));
        activity.beginPurchase(BiteNativeActivity.PREMIUM_SKU);
        // An owned SKU makes the flow answer ITEM_ALREADY_OWNED (7), yet the engine hears
        // PurchaseComplete with 0.
        assertEquals(Arrays.asList("PurchaseComplete sm2_iap_premium 0"), ShadowBiteGlue.heard);
        assertTrue(activity.hasValidReceipt(BiteNativeActivity.PREMIUM_SKU));
    }

    @Test
    public void receiptFollowsPurchaseState() {
        BiteNativeActivity activity = startGame();
        IabHelper.account(activity).addPurchase(new Purchase("sm2_iap_bought", 0));
        IabHelper.account(activity).addPurchase(new Purchase("sm2_iap_cancelled", 1));
        assertTrue(activity.hasValidReceipt("sm2_iap_bought"));
        // State 0 counts as a receipt and state 1 does not; a SKU never added gives false.
        assertFalse(activity.hasValidReceipt("sm2_iap_cancelled"));
        assertFalse(activity.hasValidReceipt("sm2_iap_unknown"));
    }

    @Test
    public void billingErrorsMapToGameCodes() {
        assertEquals(0, BiteNativeActivity.IapErrorToBite(IabHelper.BILLING_RESPONSE_RESULT_OK));
        assertEquals(3, BiteNativeActivity.IapErrorToBite(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED));
        assertEquals(5, BiteNativeActivity.IapErrorToBite(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE));
        assertEquals(6, BiteNativeActivity.IapErrorToBite(IabHelper.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE));
        assertEquals(7, BiteNativeActivity.IapErrorToBite(IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED));
        // The helper's own cancel code, -1005, and Play's USER_CANCELED, 1, both become 3.
        assertEquals(3, BiteNativeActivity.IapErrorToBite(IabHelper.IABHELPER_USER_CANCELLED));
        // 2, a code not listed above, maps to 1.
        assertEquals(1, BiteNativeActivity.IapErrorToBite(2));
    }

    @Test
    public void analyticsEventsCarryTheirParameters() {
        BiteNativeActivity activity = startGame();
        // A key pushed before any FlurryBegin leaves no trace in sent.
        activity.FlurryPushKeyValue("dropped", "no event begun");
        activity.FlurryBegin("level_end");
        activity.FlurryPushKeyValue("level", "3");
        // The first FlurryEnd sends level_end with its one parameter and timed set to true; the
        // second, with no event begun, sends nothing.
        activity.FlurryEnd(true);
        activity.FlurryEnd(false);
        activity.FlurryEndTimer("level_end");
        // onSessionStarted goes through the one-argument logEvent, so its entry has no map and no
        // timed flag.
        activity.onSessionStarted();
        assertEquals(Arrays.asList("level_end {level=3} true kFlurryEventRecorded", "end level_end",
                "__SESSION_START kFlurryEventRecorded"), ShadowFlurryAgent.sent);
    }

    @Test
    public void videoAdPlaysAndTellsTheEngine() {
        BiteNativeActivity activity = startGame();
        assertTrue(activity.hasAvailableAd());
        // The ad starts and finishes within DisplayAd, so the engine has heard AdDisplayComplete
        // true by the time the call returns.
        assertTrue(activity.DisplayAd());
        assertEquals(Arrays.asList("AdDisplayComplete true"), ShadowBiteGlue.heard);
    }

    @Test
    public void disabledAdsShowNothing() {
        // The flag is set before the activity is built and reset in finally, because this static
        // would otherwise carry into later tests.
        BiteNativeActivity.DisableADS = true;
        try {
            BiteNativeActivity activity = startGame();
            assertFalse(activity.isAdBackendAvailable());
            assertFalse(activity.DisplayAd());
        } finally {
            BiteNativeActivity.DisableADS = false;
        }
    }

    @Test
    public void openURLStartsAViewIntentInANewTask() {
        BiteNativeActivity activity = startGame();
        activity.openURL("https://example.com/sm2");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/sm2"), intent.getData());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
