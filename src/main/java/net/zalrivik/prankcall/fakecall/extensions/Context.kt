package net.zalrivik.prankcall.fakecall.extensions

import android.app.Dialog
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.MediaScannerConnection
import android.util.Log

import com.google.android.material.bottomsheet.BottomSheetDialog

import net.zalrivik.prankcall.fakecall.R

fun onCreateBottomSheetDialog(context: Context, layout: Int, cancelable: Boolean): Dialog {
    val dialog = BottomSheetDialog(context, R.style.BottomSheetDialogStyle)
    dialog.setContentView(layout)
    dialog.setCancelable(cancelable)
    return dialog
}

fun Context.turnFlashlightOn() {
    setTorchMode(this, true)
}

fun Context.turnFlashlightOff() {
    setTorchMode(this, false)
}

/**
 * Switches the torch of the first camera that has a flash. Devices without one, or a camera in
 * use elsewhere, are ignored.
 */
private fun setTorchMode(context: Context, enabled: Boolean) {
    try {
        val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val cameraId = cameraManager.cameraIdList.firstOrNull {
            cameraManager.getCameraCharacteristics(it)
                .get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
        } ?: return
        cameraManager.setTorchMode(cameraId, enabled)
    } catch (e: Exception) {
        Log.e("Flashlight", "setTorchMode $enabled", e)
    }
}

/**
 * Asks the media scanner to index the file so it shows up in the gallery.
 */
fun notifyMediaScanFile(context: Context, path: String) {
    MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
}
