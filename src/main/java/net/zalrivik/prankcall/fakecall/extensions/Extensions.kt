/*
 * Standalone helpers with no shared state, used for UI and data setup. Two extensions on
 * List<Celebrity> return new lists of the same size and order. One prefixes avatar and background
 * with Constants.DOMAIN_LINK, and the other resolves per-celebrity question and answer array
 * resource ids from the avatar file name. The rest build an android.resource URI, zero-pad
 * numbers, pick a MIME type, save a bitmap to public Pictures, pulse a view's alpha, and keep an
 * activity in immersive mode.
 */
package net.zalrivik.prankcall.fakecall.extensions

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import android.view.animation.AlphaAnimation
import android.view.animation.Animation.INFINITE
import android.view.animation.Animation.REVERSE
import android.view.animation.LinearInterpolator
import android.webkit.MimeTypeMap

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream

import net.zalrivik.prankcall.fakecall.model.Celebrity
import net.zalrivik.prankcall.fakecall.utils.Constants

fun getUrlFromDrawable(context: Context, resourceId: Int): String {
    return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
            context.packageName + "/drawable/" + resourceId
}

/**
 * Pads only below 10: 7 gives "07", while 12 and 100 pass through unchanged with no truncation.
 */
fun convertTwoDigits(value: Long): String {
    return if (value < 10) '0' + value.toString()
    else value.toString() + ""
}

fun getMimeType(file: File, defaultMimeType: String = "image/*"): String {
    val mime: MimeTypeMap = MimeTypeMap.getSingleton()

    // The extension is taken from the file's path string and lowercased before lookup, so "a.PNG"
    // resolves as png to image/png. A null result or an unknown extension falls back to
    // defaultMimeType.
    val ext = MimeTypeMap.getFileExtensionFromUrl(file.toString())
    if (ext == null) {
        return defaultMimeType
    } else {
        return mime.getMimeTypeFromExtension(ext.toLowerCase()) ?: defaultMimeType

    }
}

/**
 * Leaves the receiver untouched and returns data-class copies. For example, an avatar "a.png"
 * becomes DOMAIN_LINK + "a.png".
 */
fun List<Celebrity>.fillRootLink(): List<Celebrity> {
    val list = ArrayList<Celebrity>(this.size)
    this.forEach {
        list.add(it.copy(avatar = Constants.DOMAIN_LINK + it.avatar,
            background = Constants.DOMAIN_LINK + it.background))
    }
    return list
}

fun List<Celebrity>.updateMessageData(context: Context): List<Celebrity> {
    val list = ArrayList<Celebrity>(this.size)
    this.forEach {
        // Takes the text after the last '/' and removes ".png". For example, ".../tom.png" gives
        // "tom", which leads to lookups of the arrays tom_question_arr and tom_answer_arr. When an
        // array is missing, getIdentifier yields 0.
        val photoName = it.avatar.substring(it.avatar.lastIndexOf('/') + 1).replace(".png", "")
        val questionArr = context.resources.getIdentifier("${photoName}_question_arr",
            "array",
            context.packageName)
        val answerArr = context.resources.getIdentifier("${photoName}_answer_arr",
            "array",
            context.packageName)
        // Built with the positional constructor, so the argument order must match Celebrity's
        // parameter order.
        list.add(Celebrity(it.avatar, it.name, it.videoUrl, it.numberOfVideo, it.background,
            questionArr, answerArr, it.isWatchAds, it.category))
    }

    return list

}

/**
 * A null receiver returns null and registers nothing. The listener replaces the incoming insets
 * with system-bar insets that are zero on every side except the bottom, which is the IME height.
 * It passes those to the view's default handling and returns them, so the view is laid out around
 * the keyboard only.
 */
fun View?.fitSystemWindowsAndAdjustResize() =
    this?.let {
        ViewCompat.setOnApplyWindowInsetsListener(it) { v, insets ->
            it.fitsSystemWindows = true
            val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val newInsets : WindowInsetsCompat = WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 0, 0, imeHeight))
                .build()
            ViewCompat.onApplyWindowInsets(v, newInsets)
            return@setOnApplyWindowInsetsListener newInsets
        }
    }

/**
 * Writes a PNG named after the current millisecond time into the public Pictures directory. The
 * media scan runs only after the write and close succeed. All failures are printed and not
 * reported to the caller, and PNG ignores the quality value of 100.
 */
fun saveBitmap(bitmap: Bitmap, context: Context) {
    val path = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_PICTURES).toString()
    val fOut: OutputStream
    val fileName = System.currentTimeMillis()
    val file = File(path, "$fileName.png")
    try {
        fOut = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)
        fOut.flush()
        fOut.close()
        notifyMediaScanFile(context, file.path)
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Fades the view's alpha from 0.9 to 0 over 500 ms, then back again, repeating without end. A full
 * blink therefore takes one second, and the view is made visible first so the animation shows.
 */
fun startFlashScreenAnimation(view: View) {
    val anim = AlphaAnimation(0.9f, 0.0f)
    anim.duration = 500
    anim.interpolator = LinearInterpolator()
    anim.repeatCount = INFINITE
    anim.repeatMode = REVERSE
    view.visibility = View.VISIBLE
    view.startAnimation(anim)
}

/**
 * Hides the navigation bar with sticky immersive flags. The listener reapplies a similar set of
 * flags, without IMMERSIVE, whenever the reported visibility lacks SYSTEM_UI_FLAG_FULLSCREEN.
 */
fun setFullScreen(activity: AppCompatActivity) {
    activity.window.decorView.systemUiVisibility = (SYSTEM_UI_FLAG_LAYOUT_STABLE
            or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
            or SYSTEM_UI_FLAG_IMMERSIVE
            or SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            )
    activity.window.decorView.setOnSystemUiVisibilityChangeListener {
        if (it and SYSTEM_UI_FLAG_FULLSCREEN == 0) {
            activity.window.decorView.systemUiVisibility =
                (SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }
}
