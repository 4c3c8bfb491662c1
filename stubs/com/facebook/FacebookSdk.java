/* Stand-in for the Facebook SDK: ad measurement is not rebuilt here. It only keeps the values it
 * is given and never sends anything. */
package com.facebook;

import android.content.Context;

import java.util.EnumSet;
import java.util.Set;

/**
 * Only the application id and initialized flag are read back; auto-init, full-init, auto-log and
 * logging-behavior calls change nothing here, unlike the Facebook SDK.
 */
public final class FacebookSdk {

    private static String applicationId;
    private static Context applicationContext;
    private static boolean initialized;
    private static boolean fullyInitialized;
    private static boolean autoInitEnabled;
    private static boolean autoLogAppEventsEnabled;
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    private FacebookSdk() {
    }

    public static synchronized void setApplicationId(String id) {
        applicationId = id;
    }

    public static synchronized String getApplicationId() {
        return applicationId;
    }

    public static synchronized void sdkInitialize(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static synchronized void fullyInitialize() {
        fullyInitialized = true;
    }

    public static synchronized void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }
}
