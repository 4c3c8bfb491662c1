package net.zalrivik.prankcall.fakecall.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import java.util.Locale

/**
 * App-wide helpers for language, rating state and store links.
 */
object Utils {

    /**
     * Applies the language code saved under Constants.KEY_LANG in Pref to the activity's
     * resources. Must run before super.onCreate; nothing changes while no code is saved.
     */
    fun setLanguageForApp(activity: Activity) {
        // init only reopens the same SharedPreferences, so this is safe when MyApp already did it.
        Pref.getInstance().init(activity.applicationContext)
        val languageCode = Pref.getInstance().getString(Constants.KEY_LANG)
        // An empty string means no language has been chosen yet, so the system locale stays in
        // place.
        if (languageCode.isEmpty()) {
            return
        }
        val locale = Locale(languageCode)
        // Setting the default as well makes Locale-dependent formatting outside resources follow
        // the same language.
        Locale.setDefault(locale)
        val resources = activity.resources
        // Works on a copy of the current configuration so that only the locale changes and
        // density, orientation and the rest stay as they are.
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    /**
     * False until setIsRating has run once; nothing here ever sets it back.
     */
    fun isRating(context: Context): Boolean {
        return context.getSharedPreferences(Constants.APP_NAME, Context.MODE_PRIVATE)
            .getBoolean(Constants.KEY_IS_RATING, false)
    }

    /**
     * Uses the same preferences file and key as isRating, so the two always agree.
     */
    fun setIsRating(context: Context) {
        context.getSharedPreferences(Constants.APP_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(Constants.KEY_IS_RATING, true).apply()
    }

    /**
     * Opens this app's store page.
     */
    fun goToCHPlay(context: Context) {
        goToCHPlay(context, context.packageName)
    }

    /**
     * Opens the store page for the given id, in the Play Store app when one is installed and in
     * the browser otherwise.
     */
    fun goToCHPlay(context: Context, name: String) {
        try {
            // Throws ActivityNotFoundException when no app handles market: links.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$name")))
        } catch (e: ActivityNotFoundException) {
            // Same id on the web store page, for devices without a store app.
            context.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$name")))
        }
    }
}
