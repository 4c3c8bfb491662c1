/* Stand-in for the Google Mobile Ads SDK: an ad network is not rebuilt here. load reports a
 * no-fill error (or, when TestAds asks for one, an ad) to its callback, posted to the main looper;
 * showing is FullScreenAd's. */
package com.google.android.gms.ads.appopen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.TestAds;

public class AppOpenAd extends FullScreenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback loadCallback) {
        // Ad unit id, request and orientation are ignored, unlike the real SDK.
        final boolean deliver = TestAds.takeDelivery();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (deliver) {
                loadCallback.onAdLoaded(new AppOpenAd());
            } else {
                loadCallback.onAdFailedToLoad(TestAds.noFill());
            }
        });
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
