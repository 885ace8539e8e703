// Stand-in for the ad SDK's NativeExpressAdView (the ad service is not rebuilt; see README): a View
// that layouts can hold; it takes no room and draws and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fetches nothing, whereas the SDK's view requests and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }

    /** Takes no room in the layout, as it shows nothing. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
