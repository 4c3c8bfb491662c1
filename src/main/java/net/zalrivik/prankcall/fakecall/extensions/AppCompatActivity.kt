package net.zalrivik.prankcall.fakecall.extensions

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

const val REQUEST_OVERLAY_PERMISSION = 101
const val REQUEST_STORAGE_PERMISSION = 102
const val REQUEST_CAMERA_PERMISSION = 103
const val REQUEST_AUDIO_PERMISSION = 104
const val REQUEST_NOTIFICATION_PERMISSION = 105

/**
 * A title-less dialog showing the layout over a transparent window that spans the screen width.
 */
fun onCreateDialog(activity: AppCompatActivity, layout: Int, cancelable: Boolean): Dialog {
    val dialog = Dialog(activity)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(layout)
    dialog.setCancelable(cancelable)
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    return dialog
}

/**
 * The dialog shown while the device is offline; it is built like any other dialog of the app.
 */
fun onCreateNetworkDialog(activity: AppCompatActivity, layout: Int, cancelable: Boolean): Dialog {
    return onCreateDialog(activity, layout, cancelable)
}

fun getVibrator(activity: AppCompatActivity): Vibrator? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        (activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager?)?.defaultVibrator
    } else {
        @Suppress("DEPRECATION")
        activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
    }
}

/**
 * Vibrates once for the given number of milliseconds.
 */
fun vibrateOneShot(vibrator: Vibrator, ms: Long) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        @Suppress("DEPRECATION")
        vibrator.vibrate(ms)
    }
}

/**
 * Ringing pattern: one second on, one second off, repeated until cancel() is called.
 */
fun Vibrator.vibrate() {
    val pattern = longArrayOf(0, 1000, 1000)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrate(VibrationEffect.createWaveform(pattern, 0))
    } else {
        @Suppress("DEPRECATION")
        vibrate(pattern, 0)
    }
}

fun showNotice(context: Context, message: Int) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

fun showNotice(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

private fun isPermissionGranted(context: Context, permission: String): Boolean {
    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}

/**
 * Reading pictures needs READ_MEDIA_IMAGES from Android 13 and READ_EXTERNAL_STORAGE before it.
 */
fun isStoragePermissionGranted(context: Context): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        isPermissionGranted(context, Manifest.permission.READ_MEDIA_IMAGES)
    } else {
        isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
    }
}

fun requestStoragePermission(activity: Activity) {
    val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        Manifest.permission.READ_MEDIA_IMAGES
    } else {
        Manifest.permission.READ_EXTERNAL_STORAGE
    }
    ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_STORAGE_PERMISSION)
}

fun isCameraPermissionGranted(context: Context): Boolean {
    return isPermissionGranted(context, Manifest.permission.CAMERA)
}

fun requestCameraPermission(activity: Activity) {
    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA),
        REQUEST_CAMERA_PERMISSION)
}

fun isAudioPermissionGranted(context: Context): Boolean {
    return isPermissionGranted(context, Manifest.permission.RECORD_AUDIO)
}

fun requestAudioPermission(activity: Activity) {
    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO),
        REQUEST_AUDIO_PERMISSION)
}

/**
 * Notifications need a runtime grant only from Android 13; earlier versions always allow them.
 */
fun isNotificationPermissionGranted(context: Context): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        isPermissionGranted(context, Manifest.permission.POST_NOTIFICATIONS)
    } else {
        true
    }
}

fun requestNotificationPermission(activity: Activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            REQUEST_NOTIFICATION_PERMISSION)
    }
}

fun isOverlayPermissionGranted(context: Context): Boolean {
    return Settings.canDrawOverlays(context)
}

/**
 * Opens the system screen where the user allows this app to draw over other apps; the result
 * comes back to onActivityResult with request code REQUEST_OVERLAY_PERMISSION.
 */
fun requestOverlayPermission(activity: Activity) {
    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
        Uri.parse("package:" + activity.packageName))
    activity.startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION)
}
