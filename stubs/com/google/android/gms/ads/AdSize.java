/* Stand-in for the Google Mobile Ads SDK: an ad network is not rebuilt here. A banner size in dp;
 * the adaptive size keeps the given width and picks a plain banner height. */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The real SDK sizes this height by the screen, not width.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Tablet-wide slots get a taller banner, everything else the usual 50 dp.
        return new AdSize(width, width >= 728 ? 90 : 50);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
