package net.zalrivik.prankcall.fakecall.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide string preferences. init must run once (MyApp.onCreate does it) before any read or
 * write.
 */
public final class Pref {
    private static final String PREF_NAME = "pref";
    private static Pref instance;
    private SharedPreferences preferences;

    private Pref() {
    }

    public static synchronized Pref getInstance() {
        if (instance == null) {
            instance = new Pref();
        }
        return instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when nothing is stored under the key.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
