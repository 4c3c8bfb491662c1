/* Stand-in for the Google Mobile Ads SDK: an ad network is not rebuilt here. What its full-screen
 * ads (app-open, interstitial) share: show reports "showed" then "dismissed", posted to the main
 * looper, to the callback set at that time, so a callback set right after show still hears of it;
 * a second show reports a failure. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {

    private FullScreenContentCallback callback;
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        final boolean again = shown;
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback cb = callback;
            if (cb == null) {
                return;
            }
            if (again) {
                cb.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown"));
                return;
            }
            // No ad screen opens; dismissal follows at once, unlike the real SDK.
            cb.onAdShowedFullScreenContent();
            cb.onAdDismissedFullScreenContent();
        });
    }
}
