/* Stand-in for the Google Mobile Ads SDK: an ad network is not rebuilt here. Native ad options
 * carry nothing. */
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
