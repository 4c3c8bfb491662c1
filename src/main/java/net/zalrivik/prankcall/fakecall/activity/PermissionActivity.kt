package net.zalrivik.prankcall.fakecall.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.SwitchCompat
import net.zalrivik.prankcall.fakecall.R
import net.zalrivik.prankcall.fakecall.extensions.isCameraPermissionGranted
import net.zalrivik.prankcall.fakecall.extensions.REQUEST_CAMERA_PERMISSION
import net.zalrivik.prankcall.fakecall.extensions.requestCameraPermission
import net.zalrivik.prankcall.fakecall.utils.Const
import net.zalrivik.prankcall.fakecall.utils.Pref

/**
 * Onboarding step that asks for the camera permission used by the fake video calls. The switch
 * requests the permission and mirrors whether it is granted; continuing (or granting later) ends
 * the onboarding on the home screen.
 */
class PermissionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)
        updatePermissionState()
        handleEvents()
    }

    override fun onResume() {
        super.onResume()
        // The permission may have been granted from the system settings meanwhile.
        updatePermissionState()
    }

    private fun updatePermissionState() {
        val granted = isCameraPermissionGranted(this)
        val switch = findViewById<SwitchCompat>(R.id.btnSwitchPermission)
        // The switch shows only the granted state, never the user's last tap.
        switch.isChecked = granted
        switch.setText(
            if (granted) R.string.txt_permission_allowed else R.string.txt_permission_not_allowed
        )
    }

    private fun handleEvents() {
        findViewById<View>(R.id.btnSwitchPermission).setOnClickListener {
            // The switch only reflects the real state; a tap asks for the permission when it is
            // still missing (a granted permission cannot be revoked from here).
            updatePermissionState()
            if (!isCameraPermissionGranted(this)) {
                requestCameraPermission(this)
            }
        }
        // Continue and "grant later" both end the onboarding, whether or not the permission was
        // granted.
        findViewById<View>(R.id.btnContinue).setOnClickListener {
            goToHome()
        }
        findViewById<View>(R.id.tvGrantLater).setOnClickListener {
            goToHome()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Super is called so fragments and the activity result machinery still receive the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            updatePermissionState()
        }
    }

    private fun goToHome() {
        // Marks the last onboarding step as done so the next launch opens home directly.
        Pref.getInstance().setString(Const.NEXT, "permission")
        startActivity(Intent(this, HomeActivity::class.java))
        // Finishing keeps back from returning into the onboarding.
        finish()
    }
}
