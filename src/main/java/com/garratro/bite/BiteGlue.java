package com.garratro.bite;

// The calls into the native engine (libSM2_Android_vs), which implements them.
public class BiteGlue {
    public static native void PurchaseComplete(String sku, int result);
    public static native void PurchaseFailed(String sku, int error);
    public static native void RequestOffersComplete(int result);
    public static native void AdDisplayComplete(boolean shown);
}
