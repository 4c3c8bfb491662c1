/* Stand-in for the Google Mobile Ads SDK: an ad network is not rebuilt here. The media slot of a
 * native ad; with no ad media it stays an empty FrameLayout. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
