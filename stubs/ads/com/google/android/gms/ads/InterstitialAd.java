// Stand-in for the ad SDK's InterstitialAd (the ad service is not rebuilt; see README): an ad counts
// as loaded once loadAd is called, and show() closes it at once, so the app's ad paths run.
// Nothing is fetched or drawn.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        // Counts as loaded at once; the SDK fetches the ad asynchronously and reports through the
        // listener.
        loaded = true;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
