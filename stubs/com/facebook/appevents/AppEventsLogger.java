/* Stand-in for the Facebook SDK: ad measurement is not rebuilt here. A logger that logs nothing
 * and reports the application id FacebookSdk was given. */
package com.facebook.appevents;

import android.content.Context;

import com.facebook.FacebookSdk;

/**
 * Lacks the real logger's logEvent methods.
 */
public class AppEventsLogger {

    private final Context context;

    private AppEventsLogger(Context context) {
        this.context = context;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public String getApplicationId() {
        return FacebookSdk.getApplicationId();
    }
}
