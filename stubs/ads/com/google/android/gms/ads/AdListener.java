// Stand-in for the ad SDK's AdListener (the ad service is not rebuilt; see README).
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * The SDK's AdListener also has onAdLoaded and onAdFailedToLoad.
     */
    public void onAdClosed() {
    }
}
