// Stand-in for Google Play's licensing service, which the store app hosts on a device and which
// answers where the expansion file is: it cannot be had here, so every check is refused.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    public static final int NOT_LICENSED = 0x0231;

    public interface Callback {
        void allow(String expansionUrl);
        void dontAllow(int reason);
    }

    public LicenseChecker(Context context, String publicKey) {
    }

    public void checkAccess(Callback callback) {
        callback.dontAllow(NOT_LICENSED);
    }
}
