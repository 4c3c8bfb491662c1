package net.zalrivik.prankcall.fakecall.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * User settings and counters kept in SharedPreferences. The preferences are read through the
 * application instance on every access, so MyApplication.onCreate must have run first.
 */
object Settings {
    private const val PLAYED_TIMES = "PLAYED_TIMES"

    private val preferences: SharedPreferences
        get() = MyApplication.myApplication.getSharedPreferences(Constants.APP_NAME, Context.MODE_PRIVATE)

    var isSound: Boolean
        get() = preferences.getBoolean(Constants.SOUND, true)
        set(value) = preferences.edit().putBoolean(Constants.SOUND, value).apply()

    var isFlash: Boolean
        get() = preferences.getBoolean(Constants.FLASH, true)
        set(value) = preferences.edit().putBoolean(Constants.FLASH, value).apply()

    var isVibration: Boolean
        get() = preferences.getBoolean(Constants.VIBRATION, true)
        set(value) = preferences.edit().putBoolean(Constants.VIBRATION, value).apply()

    var playedTimes: Int
        get() = preferences.getInt(PLAYED_TIMES, 0)
        set(value) = preferences.edit().putInt(PLAYED_TIMES, value).apply()

    var ratingExitTimes: Int
        get() = preferences.getInt(Constants.RATING_EXIT, 0)
        set(value) = preferences.edit().putInt(Constants.RATING_EXIT, value).apply()

    var firstCall: Boolean
        get() = preferences.getBoolean(Constants.FIRST_CALL, true)
        set(value) = preferences.edit().putBoolean(Constants.FIRST_CALL, value).apply()

    var firstCallVideo: Boolean
        get() = preferences.getBoolean(Constants.FIRST_CALL_VIDEO, true)
        set(value) = preferences.edit().putBoolean(Constants.FIRST_CALL_VIDEO, value).apply()

    var isFirstLaunchVideoCall: Boolean
        get() = preferences.getBoolean(Constants.FIRST_LAUNCH_VIDEO, true)
        set(value) = preferences.edit().putBoolean(Constants.FIRST_LAUNCH_VIDEO, value).apply()

    /**
     * Returns true when nothing is stored under the key.
     */
    fun getBoolean(key: String): Boolean = preferences.getBoolean(key, true)

    /**
     * Returns "" when nothing is stored under the key.
     */
    fun getString(key: String): String = preferences.getString(key, "") ?: ""

    fun setString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun removeString(key: String) {
        preferences.edit().remove(key).apply()
    }
}
