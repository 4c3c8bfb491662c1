/* Stand-in for the Google Mobile Ads SDK: an ad network is not rebuilt here. loadAd reports a
 * no-fill error to the ad listener (or hands a native ad built from TestAds to the native
 * listener when a test asks for one), posted to the main looper. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {

    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.nativeListener = builder.nativeListener;
        this.adListener = builder.adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Unlike the real loader, the ad unit id, request and options are ignored; TestAds alone
        // decides.
        final boolean deliver = TestAds.takeDelivery();
        final NativeAd ad = deliver
                ? new NativeAd(TestAds.nativeHeadline, TestAds.nativeBody, TestAds.nativeCallToAction,
                        TestAds.nativeIcon == null ? null : new NativeAd.Image(TestAds.nativeIcon))
                : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) {
                if (nativeListener != null) {
                    nativeListener.onNativeAdLoaded(ad);
                }
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(TestAds.noFill());
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;
        private NativeAdOptions options;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
