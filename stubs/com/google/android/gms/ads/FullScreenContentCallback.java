/* Stand-in for the Google Mobile Ads SDK: an ad network is not rebuilt here. Callback for
 * full-screen ads being shown; every method does nothing unless overridden. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
