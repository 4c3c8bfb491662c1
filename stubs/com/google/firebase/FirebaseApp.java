/* Stand-in for Firebase core: no Firebase project is contacted here. initializeApp only keeps
 * the application context, which the remote config stand-in reads its defaults through. */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** Each call starts a fresh app for the given context (a new process in tests). */
    public static FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext();
        // Replaces any earlier app; the real SDK reuses an existing default app.
        instance = new FirebaseApp(app != null ? app : context);
        return instance;
    }

    public static FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp.initializeApp(Context) has not been called");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
