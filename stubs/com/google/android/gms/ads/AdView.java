/* Stand-in for the Google Mobile Ads SDK: an ad network is not rebuilt here. A banner view that
 * stays empty: loadAd reports a no-fill error to its listener (or onAdLoaded when TestAds asks for
 * an ad), posted to the main looper and sent to whichever listener is set at that time. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the real view, loading needs no ad size or unit id set first.
     */
    public void loadAd(AdRequest adRequest) {
        final boolean deliver = TestAds.takeDelivery();
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (listener == null) {
                return;
            }
            if (deliver) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(TestAds.noFill());
            }
        });
    }
}
