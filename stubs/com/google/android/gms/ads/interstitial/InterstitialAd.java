/* Stand-in for the Google Mobile Ads SDK: an ad network is not rebuilt here. load reports a
 * no-fill error (or, when TestAds asks for one, an ad) to its callback, posted to the main looper;
 * showing is FullScreenAd's. */
package com.google.android.gms.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.TestAds;

public class InterstitialAd extends FullScreenAd {

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback loadCallback) {
        // Ignores ad unit id and request, unlike the real SDK.
        final boolean deliver = TestAds.takeDelivery();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (deliver) {
                loadCallback.onAdLoaded(new InterstitialAd());
            } else {
                loadCallback.onAdFailedToLoad(TestAds.noFill());
            }
        });
    }
}
