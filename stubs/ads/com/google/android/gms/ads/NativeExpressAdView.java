// Stand-in for the ad SDK's NativeExpressAdView (the ad service is not rebuilt; see README): a View
// that layouts can hold; it draws and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
