/* Stand-in for the Google Mobile Ads SDK: an ad network is not rebuilt here. This class is the
 * only way to make the stand-ins deliver an ad; nothing in the app sets it, so every load
 * reports "no fill" unless a test asks otherwise. */
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public final class TestAds {

    /** Error code reported by every load that does not deliver an ad. */
    public static final int NO_FILL = 3;

    /** How many of the next loads (of any kind) deliver an ad instead of failing. */
    public static int deliverNextAds = 0;

    /** Assets of a delivered native ad; null means the asset is missing. */
    public static String nativeHeadline = "Test ad";
    public static String nativeBody = "Test ad body";
    public static String nativeCallToAction = "Open";
    public static Drawable nativeIcon = null;

    /** Number of loads requested since the last reset (delivered or not). */
    public static int loadCount = 0;

    private TestAds() {
    }

    /** Puts every field back to its starting value. */
    public static void reset() {
        deliverNextAds = 0;
        nativeHeadline = "Test ad";
        nativeBody = "Test ad body";
        nativeCallToAction = "Open";
        nativeIcon = null;
        loadCount = 0;
    }

    /** Called by the stand-ins on each load: counts it and says whether it delivers an ad. */
    public static boolean takeDelivery() {
        loadCount++;
        if (deliverNextAds > 0) {
            deliverNextAds--;
            return true;
        }
        return false;
    }

    /** The error a load reports when it delivers nothing. */
    public static LoadAdError noFill() {
        return new LoadAdError(NO_FILL, "No fill: this build serves no ads");
    }
}
