/*
 * Hosts the native game library in a NativeActivity and gives it public Java methods to call for
 * device facts, in-app billing, analytics events, ads and opening links. onCreate reads display
 * metrics, audio output settings and TV mode into fields, and the getters return those fields or
 * fixed defaults when a value was never read. It then starts billing setup, analytics and ads
 * before passing the saved state to native code. Billing runs asynchronously: a successful setup
 * enables the store and queries the premium SKU, and the query and purchase listeners store the
 * inventory and report results through BiteGlue. The start, resume, pause, stop, destroy and
 * save-state callbacks forward to the matching native methods after the superclass call.
 */
package com.garratro.bite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NativeActivity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.garratro.sm2.R;
import com.sthh.utils.STApi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BiteNativeActivity extends NativeActivity
implements FlurryAgentListener, IabHelper.OnIabSetupFinishedListener
         , AdColonyAdAvailabilityListener, AdColonyAdListener {
    
    static final String LOG_TAG = "BiteNativeActivity";
    /**
     * A compile-time false, so LOGi and LOGe print nothing and IabHelper debug logging stays off;
     * the direct Log.e calls in initIap and the query runnable still print.
     */
    final static boolean mDebug = false;
    
    static final String PREMIUM_SKU = "sm2_iap_premium";
    // (arbitrary) request code for the purchase flow.
    private static final int IAB_REQUEST_ID = 123;
    
    // native display metric variables
    DisplayMetrics m_DisplayMetrics;
    boolean m_bTV = false;
    /**
     * These defaults stay in place below API 17 or when the audio properties cannot be parsed.
     */
    int m_iFramesPerBuffer = 4096;
    int m_iSampleRate = 44100;

	private IabHelper mHelper = null;
	private Inventory m_Inventory = null;
    private boolean m_bStoreAvailable;
    /**
     * Set by beginRequestOffers_Internal before the async query starts, so the query listener can
     * log details for exactly the SKUs that were asked for.
     */
    private List<String> m_RequestedSKU;

    /**
     * Set when a purchase of the premium SKU reports already owned. hasValidReceipt then answers
     * true for that SKU without looking it up, but only once m_Inventory is non-null.
     */
    boolean m_bPremiumOwnedHax = false;
    
    //flurry params
    String flurryID;
    HashMap<String, String> flurryParams = null;
    
    /**
     * Both sets are created by setupDeviceFullscreenDisabled; disableModelFS and disableDeviceFS
     * ignore calls until then.
     */
    Set<String> m_mapModelDisableFullscreen;
    Set<String> m_mapDeviceDisableFullscreen;
    
    /**
     * SKU of the purchase in progress; the purchase listener reads it and resets it to empty when
     * the flow ends.
     */
    String m_strPurchaseSKU;
    /**
     * Static, so it applies to every instance; when true, ad setup, AdColony resume and pause, and
     * isAdBackendAvailable all skip ads.
     */
    static boolean DisableADS = false;
    
    private boolean m_bAdcolonyInitialized = false;
    private boolean m_bAdAvailable = false;
    //load the native libraries
    static {
        // The shared C++ runtime is loaded before the game library, because a library's
        // dependencies must already be loaded on older Android loaders.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("SM2_Android_vs");
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        STApi.onCreate(this);
        
        // The sets must exist before anything calls disableModelFS or disableDeviceFS.
        setupDeviceFullscreenDisabled();
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                             WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Immersive sticky flags need API 19. The listener reapplies them whenever the system UI
        // visibility changes, for example after a swipe brings the bars back.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                setImmersiveSticky();
                final View rootView = this.getWindow().getDecorView();
                rootView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int i) {
                        setImmersiveSticky();
                    }
                });
        }

        /*GET NATIVE DPI TO PASS ALONG*/
		Display disp = null;
		int rotation;
	    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    if(wm != null){
	      disp = wm.getDefaultDisplay();
	      rotation = disp.getRotation();
	      LOGi("<DEVICE><GL> rotation = " + rotation);
	      m_DisplayMetrics = new DisplayMetrics();
	      // getRealMetrics gives the full display size, including the system bar areas. If wm is
	      // null, m_DisplayMetrics stays null and the getters fall back to their defaults.
	      disp.getRealMetrics(m_DisplayMetrics);
	    }

    	/*PRO AUDIO SETUP*/
    	if(Integer.valueOf(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
    	    String optimal_fpb, optimal_samplerate;
    	    AudioManager audio;
    	    audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    	    if(audio != null) {
	    	    optimal_fpb = audio.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
	    	    optimal_samplerate = audio.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
	    	    try {
	    		    m_iFramesPerBuffer = Integer.parseInt(optimal_fpb);
	    		    m_iSampleRate = Integer.parseInt(optimal_samplerate);
	    	    } catch (NumberFormatException e) {
	    		    LOGi("<AUDIO><SLES> PROPERTY_OUTPUT_FRAMES_PER_BUFFER/PROPERTY_OUTPUT_SAMPLE_RATE NumberFormatException, falling back to default values.\n");
	    		    m_iFramesPerBuffer = 4096;
	    		    m_iSampleRate = 44100;
	    	    }
	    	    LOGi("<AUDIO><SLES> framesPerBuffer: " + optimal_fpb + " sampleRate: " + optimal_samplerate);
    	    }
    	}//if(Integer.valueOf(android.os.Build.VERSION.SDK
    	
        UiModeManager uiModeManager = (UiModeManager)getSystemService(Context.UI_MODE_SERVICE);
        if(uiModeManager != null)
        {
        	m_bTV = (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);
        }
        
        
        // Any exception from reading the resource or building the agent is swallowed, so analytics
        // stays off while the activity still starts.
        try {
        	//extract our key from the strings
        	String strFlurryID = getResources().getString(R.string.flurry_id);
	        //setup flurry
	        FlurryAgent.Builder ab = new FlurryAgent.Builder().withLogEnabled(false)
	        												   .withListener(this);
	        ab.build(this, strFlurryID);
        } catch (Exception e) {
        	//skip it, we're shutting down or messed something up
        }
        
        try {
        	// initIap only begins asynchronous setup; the store counts as available only after
        	// onIabSetupFinished reports success.
        	initIap();
        } catch (Exception e) {
            //huh, couldn't start store service.
            e.printStackTrace();
        }
        
        SetupAdColony();
        
        // Native code is told last, after metrics, audio settings and the billing helper are
        // prepared, so its getter calls see the real values.
        nativeOnActivityCreated(this, savedInstanceState);
    }
    
    public String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public String getDeviceName() {
        return android.os.Build.DEVICE;
    }

    public String getDeviceBoard() {
        return android.os.Build.BOARD;
    }
    
    public String getPackageName() {
        return super.getPackageName();
    }
    

    /**
     * The 200 dpi fallback applies only when the display metrics were never read.
     */
    public float getDpiX() {
        if(m_DisplayMetrics == null)
        {
            return 200.0f;
        }
    	return m_DisplayMetrics.xdpi;
    }

    public float getDpiY() {
        if(m_DisplayMetrics == null)
        {
            return 200.0f;
        }
    	return m_DisplayMetrics.ydpi;
    }
    
    public boolean isTV()
    {
        return m_bTV;
    }
    /**
     * The 1920x1080 fallback is used only when the display metrics were never read.
     */
    public int getScreenWidth() {
        if(m_DisplayMetrics == null)
        {
            return 1920;
        }
    	return m_DisplayMetrics.widthPixels;
    }

    public int getScreenHeight() {
        if(m_DisplayMetrics == null)
        {
            return 1080;
        }
    	return m_DisplayMetrics.heightPixels;
    }
    
    public int getAudioFramesPerBuffer() {
        return m_iFramesPerBuffer;
    }
    public int getAudioSampleRate() {
        return m_iSampleRate;
    }
    
    /**
     * Each begin method returns false without touching the helper when the store is unavailable;
     * otherwise it returns the internal method's result.
     */
    public boolean beginRequestOffers(String[] products) {
        LOGi("<IAP> beginRequestOffers: " + products + ", available: " + isStoreAvailable());
        if(!isStoreAvailable())
            return false;
        return beginRequestOffers_Internal(products);
    }
    
    public boolean beginRestorePurchases() {
        LOGi("<IAP> beginRestorePurchases, available: " + isStoreAvailable());
        if(!isStoreAvailable())
            return false;
        return beginRestorePurchases_Internal();
    }

    public boolean beginPurchase(String sku) {
        LOGi("<IAP> beginPurchase: " + sku + ", available: " + isStoreAvailable());
        if(!isStoreAvailable())
            return false;
        return beginPurchase_Internal(sku);
    }

    /**
     * Returns false until a query has stored m_Inventory, even for the premium SKU.
     */
    public boolean hasValidReceipt(String sku) {
		boolean bResult = false;
		if (m_Inventory == null) {
			return false;
		}

		if (m_bPremiumOwnedHax) {
			if ("sm2_iap_premium".equals(sku)) {
				return true;
			}			
		}
		
		Purchase ownedPurchase = m_Inventory.getPurchase(sku);
		if (ownedPurchase == null) {
			return false;
		}
		
		// Only purchase state 0 counts as owned; states 1, 2 and any other value leave bResult
		// false.
		switch (ownedPurchase.getPurchaseState()){
			case 0: { bResult = true; break; }
			case 1: { bResult = false; break; }
			case 2: { bResult = false; break; }
		}

		return bResult;
	    
    }
    
    /**
     * Returns an empty string when there is no inventory yet or no details for the SKU; otherwise
     * it returns the store's formatted price.
     */
    public String getPriceString(String sku) {
        String out_string = "";
        if(m_Inventory == null)
            return out_string;

        SkuDetails skuDetails = m_Inventory.getSkuDetails(sku);
        if(skuDetails == null)
            return out_string;
        
        out_string = skuDetails.getPrice();
        return out_string;
    }
    
    /**
     * Both conditions are needed: the helper exists (disposeBillingHelper clears it) and setup
     * reported success.
     */
    public boolean isStoreAvailable() {
        return mHelper != null && m_bStoreAvailable;
    }
    
    private void LOGi(final String strMessage)
    {
        if(mDebug)
        {
            Log.i(LOG_TAG, strMessage);
        }
    }
    private void LOGe(final String strMessage)
    {
        if(mDebug)
        {
            Log.e(LOG_TAG, strMessage);
        }
    }

    /**
     * m_bStoreAvailable stays false until the setup callback succeeds. An IllegalArgumentException
     * from startSetup leaves mHelper set but the store unavailable.
     */
    private void initIap() {
        m_bStoreAvailable = false;
		mHelper = new IabHelper(this, BiteDownloaderService.Key());
		mHelper.enableDebugLogging(mDebug);
        try {
            mHelper.startSetup(this);
        } catch ( IllegalArgumentException e) {
            Log.e(LOG_TAG, "IllegalArgumentException from IabHelper, disabling in-apps for now.");
            m_bStoreAvailable = false;
        }
    }
    
    /**
     * After this, mHelper is null, so isStoreAvailable is false and onActivityResult sends every
     * result to native code.
     */
    private void disposeBillingHelper() {
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }
    
    @Override
    public void onIabSetupFinished(IabResult result) {
        LOGi("<IAP> onIabSetupFinished: " + result);
        // On failure m_bStoreAvailable stays false, so later begin calls are refused.
        if(result.isFailure()) {
            LOGi("<IAP> Problem setting up In-app Billing: " + result);
        } else {
            m_bStoreAvailable = true;
            LOGi("<IAP> In-app Billing set up = " + result);
            refreshInventory();
        }
    }
    
    /**
     * Queries only PREMIUM_SKU. It runs after setup, after a successful purchase and after a
     * consume.
     */
    private void refreshInventory() {
        String[] aSkus = {PREMIUM_SKU};
        beginRequestOffers_Internal(aSkus);
    }
    
    
    //IAP
	IabHelper.QueryInventoryFinishedListener m_fnQueryListener = new IabHelper.QueryInventoryFinishedListener() {
		// IabHelper calls this when a query started by beginRequestOffers_Internal ends.
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            final String strPrefix = "<IAP> ";
            
            if (result.isFailure()) {
                LOGi(strPrefix + "QueryInventoryFinished FAILURE! " + result);
            } else {
                LOGi(strPrefix + "QueryInventoryFinished success! ");
            }
            // The response is mapped before the null check, so the game gets a code either way;
            // for example, a billing-unavailable response becomes 5.
            int out_result = IapErrorToBite(result.getResponse());
            
            if( inv == null )
            {
                //we didn't get any info about our product, make the game move on
                BiteGlue.RequestOffersComplete(out_result);
                return;
            }
            // m_Inventory is replaced only when inv is non-null, so a query that returns null
            // keeps the earlier inventory.
            m_Inventory = inv;
            
            List<String> ownedSkus = inv.getAllOwnedSkus();
            Iterator<String> iter;
            for (iter = ownedSkus.iterator(); iter.hasNext();)
            {
                String strItem = iter.next();
                LOGi(strPrefix + "OWNED: " + strItem);
            }
            
            Iterator<String> iterSKU;
            // m_RequestedSKU is assigned before the query is posted, so it is set by the time this
            // runs.
            for (iterSKU = m_RequestedSKU.iterator(); iterSKU.hasNext();)
            {
                String strSKU = iterSKU.next();
                SkuDetails skuDetails = inv.getSkuDetails(strSKU);
                if( skuDetails != null )
                {
                    LOGi(strPrefix + "AVAILABLE: { " + skuDetails.getSku() + ", " + skuDetails.getTitle() + ", " + skuDetails.getPrice() +" }");
                }
            }

            BiteGlue.RequestOffersComplete(out_result);
        }
    };//m_fnQueryListener
    
    /**
     * An empty array returns false and leaves m_RequestedSKU unchanged. Otherwise the query is
     * posted to the UI thread and true is returned at once, before the query runs.
     */
    private boolean beginRequestOffers_Internal(String[] products) {
        final String strPrefix = "<IAP> ";
        LOGi(strPrefix + "StoreGoogleImpl::beginRequestOffers");
        if(products.length == 0)
        {
            LOGi(strPrefix +"no products to request");
            return false;
        }

        for( String strSKU : products)
        {
            LOGi(strPrefix + "beginRequestOffers_Internal: " + strSKU);
        }

        m_RequestedSKU = Arrays.asList(products);
        final List<String> skus = Arrays.asList(products);
        
        BiteNativeActivity.this.runOnUiThread( new Runnable() {
            public void run() {
                try {
                    // Passing true also fetches SKU details along with owned purchases, which
                    // getPriceString and the AVAILABLE log depend on.
                    mHelper.queryInventoryAsync(true, skus, m_fnQueryListener );
                } catch(Exception e) {
	                Log.e(LOG_TAG, "<IAP> " + "queryInventoryAsync exception." + e.getMessage() );
	               	e.printStackTrace();
                } finally {
                    LOGi(strPrefix + "queryInventoryAsync started... ");
                }
            }
        });
        return true;
    }
    
    /**
     * Consumes the owned premium purchase asynchronously and refreshes the inventory when done.
     * Returns false when the inventory holds no such purchase. Expects m_Inventory to be set.
     */
    private boolean ConsumePurchases() {
        Purchase purchase = m_Inventory.getPurchase(PREMIUM_SKU);
        if ( purchase == null )
        {
            return false;
        }

        mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
            
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                final String strPrefix = "<IAP> ";
                LOGi(strPrefix + "Purchase is consumed: " + purchase);
                refreshInventory();
            }
        });
        return true;
    }
    
    private boolean beginRestorePurchases_Internal() {
        return false;
    }
    
    // maps billing response codes to the game's error codes
    static int IapErrorToBite(int inError) {
        // For example, USER_CANCELED and the helper's IABHELPER_USER_CANCELLED both become 3, so
        // the game sees one cancel code. Any unlisted response, including other helper errors,
        // becomes 1.
        switch (inError) {
            case IabHelper.BILLING_RESPONSE_RESULT_OK:
                return 0;
            case IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED
                 : return 3;
            case IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                 : return 5;
            case IabHelper.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE
                 : return 6;
            case IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED
                 : return 7;
            case IabHelper.IABHELPER_USER_CANCELLED
                 : return 3;
            default:
                return 1;
        }
    }
    
	IabHelper.OnIabPurchaseFinishedListener m_fnPurchaseFlowListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Runs when the purchase flow started by beginPurchase_Internal returns through
		// onActivityResult.
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
            final String strPrefix = "<IAP> ";
			LOGi(strPrefix + "IAB onIabPurchaseFinished: " + result + " for " + m_strPurchaseSKU
					+ " Response: " + result.getResponse());
			
            // For the premium SKU, an already-owned response is reported as a completed purchase
            // with code 0 and returns early. Without this it would reach the failure branch and be
            // reported as failed with code 7.
            if(result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED)
            {
            	if("sm2_iap_premium".equals(m_strPurchaseSKU))
            	{
            		LOGi("<IAP> Premium purchase haxx enabled!");
            		m_bPremiumOwnedHax = true;
                    BiteGlue.PurchaseComplete(m_strPurchaseSKU, IapErrorToBite(IabHelper.BILLING_RESPONSE_RESULT_OK));
                    m_strPurchaseSKU = "";
                    return;
                }
            }
            
            if(result.isFailure()) {
 				LOGi(strPrefix + "IAB Purchase failed: " + result + " id = " + m_strPurchaseSKU);
 				int out_result = IapErrorToBite(result.getResponse());
                
                //let the game know, this will refresh the ui
				BiteGlue.PurchaseFailed(m_strPurchaseSKU, out_result);
            } else {
                int out_result = IapErrorToBite(IabHelper.BILLING_RESPONSE_RESULT_OK);
 				// On success the SKU comes from info rather than m_strPurchaseSKU.
 				LOGi(strPrefix + "IAB Purchase completed! id = " + info.getSku() + " result: " + out_result);
                
                // The refresh updates m_Inventory only after its query ends, but the game is told
                // right away, so hasValidReceipt may lag briefly.
                refreshInventory();
                //let the game know, this will refresh the ui
                BiteGlue.PurchaseComplete(info.getSku(), out_result);
            }

            // Cleared after either branch, so the next purchase starts with no stale SKU.
            m_strPurchaseSKU = "";
		}
	};
	
	/**
	 * m_strPurchaseSKU is set before launching so the listener can name the SKU. The real outcome
	 * arrives only through m_fnPurchaseFlowListener.
	 */
	private boolean beginPurchase_Internal(String sid) {
	    final String strPrefix = "<IAP> ";
        LOGi(strPrefix + "beginPurchase_Internal: " + sid);

        m_strPurchaseSKU = sid;
        // The purchase screen's result comes back through onActivityResult with IAB_REQUEST_ID,
        // where the helper consumes it.
        mHelper.launchPurchaseFlow(this, sid, IAB_REQUEST_ID, m_fnPurchaseFlowListener );

        return false;
    }
    
    
    /**
     * FLAG_ACTIVITY_NEW_TASK opens the viewer in its own task. startActivity throws
     * ActivityNotFoundException when no app handles the URI.
     */
    public void openURL(String stringUrl)
    {
        Uri uriUrl = Uri.parse(stringUrl);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launchBrowser);
    }

    /**
     * Returns "error" when the package is not found or no info comes back.
     */
    public String getPackageVersionName()
    {
        String out_versionName = "error";
        try {
            PackageInfo pkgInfo = getPackageManager().getPackageInfo( getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pkgInfo != null)
            {
                out_versionName = pkgInfo.versionName;
            } 
        }
        catch (PackageManager.NameNotFoundException e)
        {

        }
        
        return out_versionName;
    }
    
    @SuppressLint("InlinedApi")
	@Override
    protected void onResume() {
        super.onResume();
        
        STApi.onResume(this);
        if(!DisableADS) {
            AdColony.resume(this);
        }
        /* Resume any AdColony interstitial ads when the app reawakens. */
        
        
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        // API 11 to 13 gets STATUS_BAR_HIDDEN, 14 to 18 gets low profile plus fullscreen, and 19
        // and up gets immersive sticky; below 11 nothing is set.
        if (SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB && 
            SDK_INT<android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                /* low profile, for 3.x */
                View v = getWindow().getDecorView();
                v.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
        } else if (SDK_INT>=android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                   SDK_INT<android.os.Build.VERSION_CODES.KITKAT) {
                /* low profile, status bar hidden, for 4.x */
                View v = this.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setImmersiveSticky();
        }
        nativeOnActivityResumed(this);

    }
    /**
     * Adds the model only when the set exists, so calls made before setupDeviceFullscreenDisabled
     * are dropped.
     */
    void disableModelFS(String model) {
        if(m_mapModelDisableFullscreen != null) {
            LOGi("<DEVICE><APP><FULLSCREEN> disableModelFS: " + model);
            m_mapModelDisableFullscreen.add(model);
        }
    }
    void disableDeviceFS(String device) {
        if(m_mapDeviceDisableFullscreen != null) {
            m_mapDeviceDisableFullscreen.add(device);
        }
    }
    void setupDeviceFullscreenDisabled() {
        m_mapModelDisableFullscreen = new HashSet<String>();
        m_mapDeviceDisableFullscreen = new HashSet<String>();
        LOGi("<DEVICE><APP><FULLSCREEN> setupDeviceFullscreenDisabled.");
    }
    @SuppressLint("InlinedApi")
    void setImmersiveSticky() {
        View v = this.getWindow().getDecorView();
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        STApi.onPause(this);
        if(!DisableADS) {
            AdColony.pause();
        }
        // Native code is told after AdColony has been paused.
        nativeOnActivityPaused(this);
    }

    /**
     * The billing helper is released before native code is told of destruction.
     */
    protected void onDestroy() {
        super.onDestroy();
        disposeBillingHelper();
        nativeOnActivityDestroyed(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        nativeOnActivityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        nativeOnActivityStopped(this);
    }

    /**
     * Events follow a fixed order: FlurryBegin sets the id and a fresh map, FlurryPushKeyValue
     * fills it, and FlurryEnd logs it; a push before any Begin is ignored.
     */
    public void FlurryBegin(String eventID) {
        LOGi("<FLURRY> FlurryBegin: " + eventID);
        flurryID = eventID;
        flurryParams = new HashMap<String, String>();
    }
    
    public void FlurryPushKeyValue(String key, String value) {
        LOGi("<FLURRY> FlurryPushKeyValue = '" + key + "', value = '" + value + "'");
        if(flurryParams != null) {
            flurryParams.put(key,value);
        }
    }
    
    public void FlurryEnd(boolean bTimed) {
        LOGi("<FLURRY> FlurryEnd: " + flurryID);
        
        if(flurryParams != null) {
            // With bTimed true the event is timed, and FlurryEndTimer ends it using the same id.
            FlurryAgent.logEvent(flurryID, flurryParams, bTimed);
        }
        // Clearing the map makes a second FlurryEnd, or any push before the next Begin, do
        // nothing.
        flurryParams = null;
    }
    
    public void FlurryEndTimer( String eventID ) {
        LOGi("<FLURRY> FlurryEndTimer: " + eventID);
        FlurryAgent.endTimedEvent(eventID);
    }
    
    @Override
    public void onSessionStarted() {
        LOGi("<FLURRY> onStartSession");
        // Logs a session-start event each time the agent reports that a session began.
        FlurryAgent.logEvent("__SESSION_START");
    }
    
    
    // ----------------------------------------------------------------------------------------------------
    

    //events  

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        nativeOnActivitySaveInstanceState(this, outState);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper gets the first chance; only results it does not claim, or every
        // result once it is disposed, go to native code.
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            nativeOnActivityResult(this, requestCode, resultCode, data);
        }
    }
    
    /**
     * These are resolved from the libraries loaded in the static block.
     */
    public static native void nativeOnActivityCreated(Activity activity, Bundle savedInstanceState);
    private static native void nativeOnActivityResumed(Activity activity);
    private static native void nativeOnActivityPaused(Activity activity);
    private static native void nativeOnActivityDestroyed(Activity activity);
    private static native void nativeOnActivityStarted(Activity activity);
    private static native void nativeOnActivityStopped(Activity activity);
    private static native void nativeOnActivitySaveInstanceState(Activity activity, Bundle outState);
    public static native void nativeOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	

    public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Any exception during configuration, such as a missing string resource, leaves
     * m_bAdcolonyInitialized false, so no ads are offered.
     */
    void SetupAdColony() {
        if( !DisableADS ) {
            try {
                //grab the ids from the string resources
                String ad_appID  = getResources().getString(R.string.ac_aid);
                String ad_zoneID = getResources().getString(R.string.ac_zid);
                
                LOGi("<AD> colony id: " + ad_appID + " zoneID: " + ad_zoneID);
                //setup store for adcolony
                AdColony.configure(this, "version:1.0,store:google", ad_appID, ad_zoneID );
                
                //set our listener to listen for when ads are ready to be shown.
                AdColony.addAdAvailabilityListener(this);
                
                m_bAdcolonyInitialized = true;
            } catch (Exception ex) {
                //skip the ads when our params haven't been set yet
            }
            LOGi("<AD> SetupAdColony: " + m_bAdcolonyInitialized);
        }
    }
    
    /**
     * A single flag serves every zone; zone_id is ignored, so the latest change for any zone wins.
     */
    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
        // The variable "available" tells you whether a new ad is ready to be shown or not.
        m_bAdAvailable = available;
    }
    
    @Override
    public void onAdColonyAdStarted(AdColonyAd ad) {
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
        // Tells the game the ad finished with true, whatever the attempt's outcome.
        BiteGlue.AdDisplayComplete(true);
    }
    
	public boolean isAdBackendAvailable() {
        //disable if requested
        if(DisableADS) {
            return false;
        }
	    //0 = no adcolony, no fun times.
		return m_bAdcolonyInitialized;
	}

	public boolean hasAvailableAd() {
	    return m_bAdAvailable;
	}

	/**
	 * Returns true only when a show was requested because ads are set up and one is ready;
	 * completion is reported later through onAdColonyAdAttemptFinished.
	 */
	public boolean DisplayAd() {
	    boolean bResult = false;
        if (isAdBackendAvailable() && hasAvailableAd()) {
            AdColonyVideoAd ad = new AdColonyVideoAd();
            ad.withListener(this);
            ad.show();
            bResult = true;
        }
		return bResult;
	}
}
