/* Stand-in for the Google Mobile Ads SDK: an ad network is not rebuilt here. An ad request
 * carries no targeting; it only exists to be passed to the load calls. */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
