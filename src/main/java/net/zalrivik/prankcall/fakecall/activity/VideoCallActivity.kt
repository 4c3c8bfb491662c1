/*
 * Simulates an incoming celebrity video call. A ringing screen shows the celebrity's name, avatar
 * and background; accepting swaps to an answer layout that opens the device camera and plays the
 * call video; ending shows a summary with an option to call the next celebrity and, after enough
 * plays, a rating panel. Screen recording runs through HBRecorder once the system screen-capture
 * consent returns to onActivityResult, which sets the output target before recording starts, and
 * screenshots go through ScreenCaptureService. View tags act as small state machines for the
 * microphone, camera, switch-camera and record buttons. The mIsCapture and mIsRequestOverlay flags
 * are set before leaving for permission or consent screens, and onPause and onResume read them to
 * decide whether ringing, video and camera are stopped or resumed.
 */
package net.zalrivik.prankcall.fakecall.activity

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.IntentCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.hbisoft.hbrecorder.HBRecorder
import com.hbisoft.hbrecorder.HBRecorderListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Facing
import com.revosleap.blurrylayout.BlurryLayout
import com.skyfishjy.library.RippleBackground

import egolabsapps.basicodemine.videolayout.VideoLayout

import java.io.File
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Locale

import me.samlss.lighter.Lighter
import me.samlss.lighter.interfaces.OnLighterListener
import me.samlss.lighter.parameter.LighterParameter
import me.samlss.lighter.parameter.MarginOffset
import me.samlss.lighter.shape.RectShape

import net.zalrivik.prankcall.fakecall.R
import net.zalrivik.prankcall.fakecall.ads.MyApp
import net.zalrivik.prankcall.fakecall.extensions.getVibrator
import net.zalrivik.prankcall.fakecall.extensions.isOverlayPermissionGranted
import net.zalrivik.prankcall.fakecall.extensions.requestNotificationPermission
import net.zalrivik.prankcall.fakecall.extensions.requestOverlayPermission
import net.zalrivik.prankcall.fakecall.extensions.isAudioPermissionGranted
import net.zalrivik.prankcall.fakecall.extensions.isCameraPermissionGranted
import net.zalrivik.prankcall.fakecall.extensions.isNotificationPermissionGranted
import net.zalrivik.prankcall.fakecall.extensions.isStoragePermissionGranted
import net.zalrivik.prankcall.fakecall.extensions.REQUEST_AUDIO_PERMISSION
import net.zalrivik.prankcall.fakecall.extensions.REQUEST_OVERLAY_PERMISSION
import net.zalrivik.prankcall.fakecall.extensions.REQUEST_STORAGE_PERMISSION
import net.zalrivik.prankcall.fakecall.extensions.onCreateDialog
import net.zalrivik.prankcall.fakecall.extensions.requestAudioPermission
import net.zalrivik.prankcall.fakecall.extensions.requestStoragePermission
import net.zalrivik.prankcall.fakecall.extensions.showNotice
import net.zalrivik.prankcall.fakecall.extensions.startFlashScreenAnimation
import net.zalrivik.prankcall.fakecall.extensions.sendFeedback
import net.zalrivik.prankcall.fakecall.model.Celebrity
import net.zalrivik.prankcall.fakecall.service.ScreenCaptureService
import net.zalrivik.prankcall.fakecall.utils.Constants
import net.zalrivik.prankcall.fakecall.utils.Settings
import net.zalrivik.prankcall.fakecall.utils.Utils
import net.zalrivik.prankcall.fakecall.widget.CountUpTimer

class VideoCallActivity : BaseCallActivity(), HBRecorderListener {

    /**
     * Set to true just before a permission request or screen-capture consent takes focus. While it
     * is true, onPause leaves ringing, vibration and video running and onResume skips reopening
     * video and camera. onResume then clears it, so it covers a single leave-and-return.
     */
    private var mIsCapture = false
    /**
     * Set by onUserLeaveHint and by the overlay permission request. While it is set, onPause
     * closes the camera; the next onResume clears it and reopens the camera.
     */
    var mIsRequestOverlay = false
    /**
     * Call-duration clock shown in tvTimeUp. It starts in handleEvents when the screen opens, so
     * it counts from the start of ringing. Only endCall finishes it; dismissCall copies its
     * current text into tvTimeEnd.
     */
    private var mCountUpTimer: CountUpTimer?= null
    /**
     * Recording clock shown in tvTimeRecord. It starts only after the screen-record consent comes
     * back granted, and it is finished by stopRecording or HBRecorderOnError.
     */
    private var mCountUpTimerRecord: CountUpTimer?= null
    /**
     * Built in initData with this activity as both context and listener, so the HBRecorderOn
     * callbacks below receive its start, completion and error events.
     */
    private var hbRecorder: HBRecorder? = null
    /**
     * MediaStore row created by setOutputPath on Android 10 and later; updateGalleryUri later
     * writes its pending flag. It stays null below Android 10 or when the insert returns null.
     */
    private var mUri: Uri? = null
    /**
     * Holds the new row's metadata at insert time, then is cleared and reused by updateGalleryUri
     * to carry only the pending flag.
     */
    private var contentValues: ContentValues? = null
    /**
     * Separates the screenshot consent result from the screen-record one in onActivityResult,
     * since both come from createScreenCaptureIntent.
     */
    private val SCREENSHOT_REQUEST_CODE = 100
    private val SCREEN_RECORD_REQUEST_CODE = 200
    /**
     * Video location read from the VIDEO_URL extra. The accept button plays no video when it is
     * empty, and for categories other than CUSTOM it is appended to Constants.DOMAIN_LINK.
     */
    private var mPath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_call)

        try
        {
            // The banner shows on every nativecount-th open, counted by the shared
            // nativeclickcount. With the default of 3 and a counter running 0, 1, 2, 3, it shows
            // at 0 and 3. A stored nativecount of 0 makes the modulo throw ArithmeticException,
            // which the empty catch absorbs, skipping both the banner and the increment.
            var nativecount: Int = MyApp.preferences.getInt(MyApp.nativecount, 3)
            if (MyApp.nativeclickcount % nativecount == 0) {
                Constants.showBanner1(this, findViewById(R.id.frAdContainer))
            }
            MyApp.nativeclickcount++
        }catch (e:Exception)
        {

        }

        // initData must come first, because handleEvents starts mCountUpTimer and its listeners
        // use hbRecorder, both created there.
        initData()
        initView()
        handleEvents()

    }

    private fun initData() {
        // Calling toString on a nullable String gives the text "null" when the extra is absent, so
        // mPath equals "" only when the extra is present and empty.
        mPath =  intent.getStringExtra("VIDEO_URL").toString()
        hbRecorder = HBRecorder(this, this)

        // tvTimeRecord is hidden except while the record button is in its "stop" state, so these
        // ticks are visible only then.
        mCountUpTimerRecord = CountUpTimer(object : CountUpTimer.OnCountUpTimerListener {
            override fun onCountUpTimer(formatTime: String) {
               findViewById<TextView>(R.id.tvTimeRecord).text =formatTime
            }
        })

        mCountUpTimer = CountUpTimer(object : CountUpTimer.OnCountUpTimerListener {
            override fun onCountUpTimer(formatTime: String) {
                findViewById<TextView>(R.id.tvTimeUp).text =formatTime
            }
        })
    }

    private fun initView() {
        findViewById<View>(R.id.btnCallWith).isSelected = true
        // Counts one per call screen opened; the return button compares it with
        // Constants.RATING_APP_TIMES before offering the rating panel.
        Settings.playedTimes += 1
        findViewById<RippleBackground>(R.id.rippleBackground).startRippleAnimation()
        // When the extra is missing this is null and the whole block below is skipped, including
        // the images and startEndCallTimer. The first-launch tip and the handlers still run.
        mCelebrity = IntentCompat.getParcelableExtra(intent, "CELEBRITY", Celebrity::class.java)

        // Picked using the current celebrity's category; it labels and drives btnCallWith after
        // the call ends.
        mNextCelebrity =  getNextCelebrity(mCelebrity?.category)
        mCelebrity?.let {
            findViewById<TextView>(R.id.tvName).text = it.name
            // A CustomTarget is used instead of loading straight into the ImageView so the spinner
            // is hidden on both success and failure. On failure Glide passes the img_messi error
            // drawable, which is then shown.
            Glide.with(this)
                .load(it.avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.img_messi)
                .into(object : CustomTarget<Drawable>(){
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        findViewById<View>(R.id.progressIndicator).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivCelebrity).setImageDrawable(resource)
                    }
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        findViewById<View>(R.id.progressIndicator).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivCelebrity).setImageDrawable(errorDrawable)
                    }
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
            // CUSTOM entries keep the avatar as a local file path. It is decoded on a worker
            // thread, falling back to the bundled bg_rating_call image when the file is missing,
            // and the blur is applied back on the UI thread because views may only be touched
            // there.
            if (it.category == "CUSTOM") {
                Thread {
                    val bitmap = if (!(File(it.avatar)).exists()) {
                        BitmapFactory.decodeResource(
                            resources, R.drawable.bg_rating_call
                        )
                    } else {
                        BitmapFactory.decodeFile(it.avatar)
                    }

                    runOnUiThread {
                        findViewById<View>(R.id.ivBg).visibility = View.GONE
                        findViewById<View>(R.id.progressIndicatorTime).visibility = View.GONE
                        val blurLayout = findViewById<BlurryLayout>(R.id.blurLayout)
                        // findViewById returns null when the current layout has no view with this
                        // id, so in that case the blur is skipped rather than crashing.
                        if (blurLayout != null) {
                            blurLayout.setBitmapBlur(bitmap)
                        }
                    }
                }.start()
            } else {
                // Other categories load a separate background image, and only onResourceReady
                // hides progressIndicatorTime here.
                Glide.with(this)
                    .load(it.background)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.img_messi)
                    .into(object : CustomTarget<Drawable>(){
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            findViewById<View>(R.id.progressIndicatorTime).visibility = View.GONE
                            findViewById<ImageView>(R.id.ivBg).setImageDrawable(resource)
                        }
                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
            }
            startEndCallTimer()
        }
        // Shown only until the tip has been dismissed once. The tip slides in from 500 pixels to
        // the left over 500 ms with a bounce, and a main-thread post dismisses it after 3000 ms,
        // which runs onDismiss and clears the flag.
        if (Settings.isFirstLaunchVideoCall) {
            val translateAnimation = TranslateAnimation(-500f, 0f, 0f, 0f)
            translateAnimation.duration = 500
            translateAnimation.interpolator = BounceInterpolator()
            val lighter: Lighter = Lighter.with(this)
                .setOnLighterListener(object : OnLighterListener {
                    override fun onShow(id: Int) {}
                    override fun onDismiss() {
                        Settings.isFirstLaunchVideoCall = false
                    }
                })
                .addHighlight(
                    LighterParameter.Builder()
                        .setHighlightedViewId(R.id.btnRecordVideo)
                        .setTipLayoutId(R.layout.layout_tip_record)
                        .setLighterShape(RectShape(45f, 45f, 30f))
                        .setTipViewRelativeDirection(0)
                        .setTipViewDisplayAnimation(translateAnimation)
                        .setTipViewRelativeOffset(MarginOffset(0, 10, 20, 0))
                        .build()
                )
            lighter.show()
            Handler(Looper.getMainLooper()).postDelayed({ lighter.dismiss() }, 3000)

        }
    }

    /**
     * Nothing plays when sound is turned off in Settings.
     */
    private fun playSound() {
        if (Settings.isSound) {
            mRecorderVoice?.playIncomingSound()
        }
    }

    /**
     * Ringing effects restart only while the call is still incoming, meaning the end, rating and
     * answer layouts are all hidden. The video and camera resume only once the call is answered,
     * and not on the return from the dialog of a capture or permission flow that set mIsCapture;
     * that return ends the flow, so the flag is cleared here.
     */
    override fun onResume() {
        super.onResume()
        if (findViewById<LinearLayout>(R.id.lnCallEnd).visibility == View.GONE && findViewById<ConstraintLayout>(R.id.layoutRatingCall).visibility == View.GONE
            && findViewById<ConstraintLayout>(R.id.layoutAnswer).visibility == View.GONE) {
            playSound()
            turnFlash()
            turnVibration()
        }
        if (!mIsCapture && findViewById<ConstraintLayout>(R.id.layoutIncoming).visibility == View.GONE) {
            findViewById<VideoLayout>(R.id.videoLayout).onResumeVideoLayout()
            val cameraView = findViewById<CameraView>(R.id.cameraView)
            cameraView?.open()
        }
        mIsCapture = false

        // Reopens the camera that onUserLeaveHint or onPause closed while the flag was set, for
        // example after returning from the home screen or the overlay permission screen.
        if (mIsRequestOverlay) {
            mIsRequestOverlay = false
            val cameraView = findViewById<CameraView>(R.id.cameraView)
            cameraView?.open()
        }
    }

    /**
     * With mIsCapture set, ringing, vibration and video are left running, because the activity is
     * only losing focus to a dialog it asked for itself.
     */
    override fun onPause() {
        super.onPause()
        if (!mIsCapture) {
            mRecorderVoice?.stopPlay()
            val vibrator = getVibrator(this)
            vibrator?.cancel()
            findViewById<VideoLayout>(R.id.videoLayout).onPauseVideoLayout()
        }
        // The camera is closed on every pause while the flag is set, whatever the value of
        // mIsCapture.
        if (mIsRequestOverlay) {
            val cameraView = findViewById<CameraView>(R.id.cameraView)
            cameraView?.close()
        }
        Log.d("222333333333","onPause")
    }

    /**
     * Called when the user leaves by choice, such as pressing Home. Setting the flag makes
     * onResume reopen the camera.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        mIsRequestOverlay = true
        val cameraView = findViewById<CameraView>(R.id.cameraView)
        cameraView?.close()
    }

    /**
     * Unlike onPause, this ignores mIsCapture. Once the screen is no longer visible, ringing and
     * vibration stop, and any running recording is stopped without the notice dialog.
     */
    override fun onStop() {
        super.onStop()
        mRecorderVoice?.stopPlay()
        val vibrator = getVibrator(this)
        vibrator?.cancel()
        stopRecording()
    }

    /**
     * The camera is destroyed only when camera permission is granted, the same condition under
     * which btnAccept opens it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (findViewById<View>(R.id.cameraView) != null && isCameraPermissionGranted(this)) {
            val cameraView = findViewById<CameraView>(R.id.cameraView)
            cameraView?.destroy()
        }
        findViewById<VideoLayout>(R.id.videoLayout).onDestroyVideoLayout()
    }

    /**
     * Puts the screen into its ended state: it releases the camera, stops scheduled ringing work
     * and sound, swaps the incoming layout for the end layout and hides the record button. It runs
     * directly from btnDismissCall while ringing, and through endCall after answering.
     */
    override fun dismissCall() {
        if (findViewById<View>(R.id.cameraView) != null && isCameraPermissionGranted(this)) {
            val cameraView = findViewById<CameraView>(R.id.cameraView)
            cameraView?.destroy()
        }

        removeAllRunnables()
        mRecorderVoice?.stopPlay()

        findViewById<TextView>(R.id.tvStatus).setText(R.string.txt_call_ended)
        findViewById<View>(R.id.layoutIncoming).visibility = View.GONE
        findViewById<View>(R.id.lnCallEnd).visibility = View.VISIBLE
        findViewById<View>(R.id.btnRecordVideo).visibility = View.GONE

        // The call-with panel is hidden on the first ended video call, while firstCallVideo is
        // still true. It is shown on every later call, because the flag is cleared just below.
        findViewById<ConstraintLayout>(R.id.csCallWith).visibility = if (!Settings.firstCallVideo) {
            View.VISIBLE
        } else {
            View.GONE
        }
        Settings.firstCallVideo = false

        val vibrator = getVibrator(this)
        vibrator?.cancel()
        // The blink view is started, then hidden with its animation cleared 100 ms later, giving a
        // brief flash.
        startFlashScreenAnimation(findViewById(R.id.viewBlink))
        Handler(Looper.getMainLooper()).postDelayed({
            findViewById<View>(R.id.viewBlink).visibility = View.GONE
            findViewById<View>(R.id.viewBlink).clearAnimation()
        }, 100)
        // Takes a snapshot of the running call clock; dismissCall on its own does not finish
        // mCountUpTimer.
        findViewById<TextView>(R.id.tvTimeEnd).text = findViewById<TextView>(R.id.tvTimeUp).text
        // The label is filled with the name of the next celebrity chosen in initView.
        findViewById<Button>(R.id.btnCallWith).text = java.lang.String.format(
            getString(R.string.txt_call_with),
            mNextCelebrity?.name
        )
    }

    private fun handleEvents() {

        // The video spinner is hidden after a fixed 5000 ms, whether or not a video has loaded.
        Handler(Looper.getMainLooper()).postDelayed({
            findViewById<View>(R.id.progressIndicatorVideo).visibility = View.GONE
        }, 5000)
        mCountUpTimer?.start()

        // Only the tag and icon change; no audio setting is touched. Any tag other than "0",
        // including none, falls into the else branch and becomes "0".
        findViewById<View>(R.id.btnMicro).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (findViewById<View>(R.id.btnMicro).tag == "0") {
                    findViewById<View>(R.id.btnMicro).tag = "1"
                    findViewById<ImageView>(R.id.btnMicro).setImageResource(R.drawable.ic_voice_call_off)
                } else {
                    findViewById<ImageView>(R.id.btnMicro).tag = "0"
                    findViewById<ImageView>(R.id.btnMicro).setImageResource(R.drawable.ic_voice_call)
                }
            }
        })

        // The record button cycles through its tag: "off" starts a recording and becomes "on",
        // "on" becomes "stop" and reveals the recording clock, and "stop" asks for confirmation.
        // dispatchTouchEvent returns "stop" to "on" when the user touches elsewhere. Missing
        // permissions are requested one per tap, in the order notification, storage, audio, with
        // mIsCapture set so the dialog does not pause the call.
        findViewById<View>(R.id.btnRecordVideo).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                if (isNotificationPermissionGranted(this@VideoCallActivity)
                    && isStoragePermissionGranted(this@VideoCallActivity)
                    && isAudioPermissionGranted(this@VideoCallActivity)
                )
                {
                    // The tag becomes "on" before consent is known; onActivityResult resets it to
                    // "off" if the user declines.
                    if (findViewById<View>(R.id.btnRecordVideo).tag == "off") {
                        findViewById<View>(R.id.tvTimeRecord).visibility = View.GONE
                        findViewById<View>(R.id.btnRecordVideo).tag = "on"
                        findViewById<ImageView>(R.id.ivRecordVideo).setImageResource(R.drawable.ic_recording_video)
                        startRecordingScreen()
                    } else if (findViewById<View>(R.id.btnRecordVideo).tag == "on") {
                        findViewById<View>(R.id.btnRecordVideo).tag = "stop"
                        findViewById<View>(R.id.tvTimeRecord).visibility = View.VISIBLE
                    } else if (findViewById<View>(R.id.btnRecordVideo).tag == "stop") {
                        showStopRecordDialog()
                    }
                } else if (!isNotificationPermissionGranted(this@VideoCallActivity)) {
                    mIsCapture = true
                    requestNotificationPermission(this@VideoCallActivity)
                } else if (!isStoragePermissionGranted(this@VideoCallActivity)) {
                    mIsCapture = true
                    requestStoragePermission(this@VideoCallActivity)
                } else if (!isAudioPermissionGranted(this@VideoCallActivity)) {
                    mIsCapture = true
                    requestAudioPermission(this@VideoCallActivity)
                }
            }
        })

        // Opens a fresh call screen for the next celebrity on top of this one, which is not
        // finished. With numberOfVideo 4 and videoUrl "v", the extra becomes "v/" plus a random
        // index from 1 to 4 plus ".mp4", for example "v/3.mp4". With 0 or fewer videos, videoUrl
        // is passed unchanged.
        findViewById<View>(R.id.btnCallWith).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mNextCelebrity?.let {
                        val intent = Intent(this@VideoCallActivity, VideoCallActivity::class.java)
                        intent.putExtra("CELEBRITY", it)
                        val path = it.videoUrl
                        if (it.numberOfVideo > 0) {
                            intent.putExtra(
                                "VIDEO_URL",
                                path + "/" + (1..it.numberOfVideo).random() + ".mp4"
                            )
                        } else {
                            intent.putExtra("VIDEO_URL", path)
                        }
                        startActivity(intent)

                }
            }
        })

        findViewById<View>(R.id.btnDismissCall).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismissCall()
            }
        })

        findViewById<View>(R.id.btnReturn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Once playedTimes reaches RATING_APP_TIMES, a ratingExitTimes of 0 or
                // RE_RATING_APP_TIMES resets it to 1, plays the blink and shows the rating panel
                // instead of finishing. Any other value is incremented and the screen finishes.
                if (Utils.isRating(this@VideoCallActivity)) {
                    // A user already marked as having rated leaves without any rating check.
                    finish()
                } else {
                    if (Settings.playedTimes >= Constants.RATING_APP_TIMES) {
                        if (Settings.ratingExitTimes == Constants.RE_RATING_APP_TIMES
                            || Settings.ratingExitTimes == 0
                        ) {
                            Settings.ratingExitTimes = 1
                            startFlashScreenAnimation(findViewById(R.id.viewBlink))
                            Handler(Looper.getMainLooper()).postDelayed({
                                findViewById<View>(R.id.viewBlink).visibility = View.GONE
                                findViewById<View>(R.id.viewBlink).clearAnimation()
                            }, 100)

                            // The rating panel replaces the call layout, and the screen stays open
                            // until btnCloseRating finishes it.
                            findViewById<View>(R.id.layoutIncomingCall).visibility = View.GONE
                            findViewById<View>(R.id.layoutRatingCall).visibility = View.VISIBLE
                        } else {
                            Settings.ratingExitTimes += 1
                            finish()
                        }
                    } else {
                        finish()
                    }
                }
            }
        })


        // Answering swaps to the answer layout and silences the ringing before any video starts.
        // The camera opens only with camera permission, and an empty mPath leaves the answer
        // layout without video.
        findViewById<View>(R.id.btnAccept).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<View>(R.id.layoutAnswer).visibility = View.VISIBLE
                findViewById<View>(R.id.layoutIncoming).visibility = View.GONE

                removeAllRunnables()
                mRecorderVoice?.stopPlay()
                val vibrator = getVibrator(this@VideoCallActivity)
                vibrator?.cancel()

                if (findViewById<View>(R.id.cameraView) != null && isCameraPermissionGranted(this@VideoCallActivity)) {
                    val cameraView = findViewById<CameraView>(R.id.cameraView)
                    cameraView?.open()
                }
                if (mPath=="") {
                    return
                }
                // CUSTOM videos are local paths passed through as they are. For other categories
                // the path is appended to Constants.DOMAIN_LINK, so "a/2.mp4" becomes that prefix
                // followed by "a/2.mp4".
                if (mCelebrity?.category == "CUSTOM") {
                    findViewById<VideoLayout>(R.id.videoLayout).setPathOrUrl(mPath)

                } else {
                    Log.d("666665555555555", Constants.DOMAIN_LINK+mPath)
                    findViewById<VideoLayout>(R.id.videoLayout).setPathOrUrl(Constants.DOMAIN_LINK+mPath)
                }
            }
        })

        // Only hides or shows the preview view; the camera itself stays open.
        findViewById<View>(R.id.btnCamera).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (findViewById<View>(R.id.btnCamera).tag == "0") {
                    findViewById<View>(R.id.btnCamera).tag = "1"
                    findViewById<ImageView>(R.id.btnCamera).setImageResource(R.drawable.ic_video_call_off)
                    findViewById<CameraView>(R.id.cameraView).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.btnCamera).tag = "0"
                    findViewById<ImageView>(R.id.btnCamera).setImageResource(R.drawable.ic_camera_call)
                    findViewById<CameraView>(R.id.cameraView).visibility = View.VISIBLE
                }
            }
        })

        // Tag "0" switches to the back camera and sets "1"; any other tag switches to the front
        // camera and sets "0".
        findViewById<View>(R.id.btnSwitchCamera).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (findViewById<View>(R.id.btnSwitchCamera).tag == "0") {
                    findViewById<View>(R.id.btnSwitchCamera).tag = "1"
                    findViewById<CameraView>(R.id.cameraView).facing = Facing.BACK
                } else {
                    findViewById<ImageView>(R.id.btnSwitchCamera).tag = "0"
                    findViewById<CameraView>(R.id.cameraView).facing = Facing.FRONT
                }
            }
        })

        // Screenshots go through the permission chain in checkAllPermission, not the record
        // button's.
        findViewById<View>(R.id.btnTakeScreenShot).setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                checkAllPermission()
            }
        })

        findViewById<View>(R.id.btnEndCall).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                endCall()
            }
        })


        findViewById<View>(R.id.btnCloseRating).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        // Marking the app as rated makes later taps on btnReturn finish at once, through
        // Utils.isRating.
        findViewById<View>(R.id.btnGood).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                Utils.setIsRating(this@VideoCallActivity)
                Utils.goToCHPlay(this@VideoCallActivity)
            }
        })

        findViewById<View>(R.id.btnNotGood).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                sendFeedback(this@VideoCallActivity)

            }
        })

    }

    /**
     * Configures the recorder for 128 kbps audio at 44.1 kHz with HD video and a stop
     * notification, then asks the system for screen-capture consent. Recording starts only in
     * onActivityResult under SCREEN_RECORD_REQUEST_CODE, after setOutputPath. mIsCapture is set
     * inside apply, so it stays false if hbRecorder is null.
     */
    private fun startRecordingScreen() {
        hbRecorder?.apply {
            mIsCapture = true
            // Audio bitrate and sampling rate
            setAudioBitrate(128000)
            setAudioSamplingRate(44100)

            recordHDVideo(true)
            isAudioEnabled(true)
            // Set the notification title
            setNotificationTitle(getString(R.string.txt_stop_recording_notification_title))
            // Set the notification description
            setNotificationDescription(getString(R.string.txt_stop_recording_notification_message))

        }
        val mediaProjectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), SCREEN_RECORD_REQUEST_CODE)

    }

    /**
     * While the record button is visible and in its "stop" state, a touch outside its visible
     * rectangle hides the recording clock, returns the tag to "on" and is consumed, so it reaches
     * no other view. The raw touch position is checked against the button's global rectangle.
     * Touches inside the button, and all touches in other states, pass through normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        Log.d("33322222222","dispatchTouchEvent:  " +ev.x.toString()+" "+ev.y.toString())
        val outRect = Rect()
        findViewById<View>(R.id.btnRecordVideo).getGlobalVisibleRect(outRect)
        if (findViewById<View>(R.id.btnRecordVideo).visibility == View.VISIBLE && !outRect.contains(
                ev.rawX.toInt(),
                ev.rawY.toInt()
            )
        ) {
            if (findViewById<View>(R.id.btnRecordVideo).tag =="stop") {
                findViewById<View>(R.id.tvTimeRecord).visibility = View.GONE
                findViewById<View>(R.id.btnRecordVideo).tag = "on"
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * No returns the button to "on" and hides the clock. Yes calls stopRecording without the
     * notice dialog, since the user has just confirmed the stop.
     */
    private fun showStopRecordDialog() {
        val dialog = onCreateDialog(this, R.layout.dialog_stop_record, false)
        dialog.show()
        dialog.findViewById<View>(R.id.btnNo).setOnClickListener { 
                dialog.dismiss()
                findViewById<View>(R.id.btnRecordVideo).tag = "on"
                findViewById<ImageView>(R.id.ivRecordVideo).setImageResource(R.drawable.ic_recording_video)
                findViewById<View>(R.id.tvTimeRecord).visibility = View.GONE
            
        }
        dialog.findViewById<View>(R.id.btnYes).setOnClickListener { 
            dialog.dismiss()
            stopRecording()
        }
    }

    /**
     * Used by endCall, through stopRecording(true), to tell the user that an active recording was
     * stopped along with the call.
     */
    private fun showStopRecordNoticeDialog() {
        val dialog = onCreateDialog(this, R.layout.dialog_stop_record_notice, true)
        dialog.show()
        dialog.findViewById<View>(R.id.btnOk).setOnClickListener { dialog.dismiss() }
    }

    /**
     * Does nothing unless the recorder is busy, so onStop and endCall may call it when no
     * recording exists. The view and clock are reset here right away, and HBRecorderOnComplete
     * resets the view again once the file is finalized.
     */
    private fun stopRecording(isShowNotice:Boolean = false) {
        hbRecorder?.apply {
            if (isBusyRecording) {
                stopScreenRecording()
                resetViewRecord()
                mCountUpTimerRecord?.finish()
                if (isShowNotice) {
                    showStopRecordNoticeDialog()
                }
            }
        }
    }

    /**
     * Returns the record button to its idle "off" state, the tag the click handler needs to start
     * a new recording.
     */
    private fun resetViewRecord() {
        findViewById<View>(R.id.btnRecordVideo).tag = "off"
        findViewById<ImageView>(R.id.ivRecordVideo).setImageResource(R.drawable.ic_record_video)
        findViewById<View>(R.id.tvTimeRecord).visibility = View.GONE
    }
    /**
     * A screenshot needs notification, storage and overlay permission. Missing ones are requested
     * one per tap in the order storage, notification, overlay, unlike the record button's order.
     * The overlay request sets mIsRequestOverlay instead of mIsCapture, so onPause closes the
     * camera and onResume reopens it.
     */
    private fun checkAllPermission() {
        if (isNotificationPermissionGranted(this) && isStoragePermissionGranted(
                this
            ) && isOverlayPermissionGranted(
                this
            )
        ) {
            startProjection()
        } else if (!isStoragePermissionGranted(this)) {
            mIsCapture = true
            requestStoragePermission(this)
        } else if (!isNotificationPermissionGranted(this)) {
            mIsCapture = true
            requestNotificationPermission(this)
        } else if (!isOverlayPermissionGranted(this)) {
            mIsRequestOverlay = true
            requestOverlayPermission(this)
        }
    }
    /**
     * On Android 14 and later, a new consent is requested for every screenshot. Below that, a
     * running ScreenCaptureService is reused without asking; otherwise consent is requested and
     * the result is handed to the service in onActivityResult.
     */
    private fun startProjection() {
        val mProjectionManager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            mIsCapture = true
            startActivityForResult(mProjectionManager.createScreenCaptureIntent(), SCREENSHOT_REQUEST_CODE)
        } else {
            if (ScreenCaptureService.isMyServiceRunning(ScreenCaptureService::class.java, this)) {
                ScreenCaptureService.takeScreenshot(this)
            } else {
                mIsCapture = true
                startActivityForResult(mProjectionManager.createScreenCaptureIntent(), SCREENSHOT_REQUEST_CODE)
            }
        }
    }

    /**
     * The order matters. The video is released and the answer layout hidden before dismissCall
     * shows the end layout. Then stopRecording(true) stops any active recording with a notice. The
     * call clock stops last, after dismissCall has already copied its text.
     */
    fun endCall() {
        findViewById<VideoLayout>(R.id.videoLayout).onDestroyVideoLayout()
        findViewById<View>(R.id.layoutAnswer).visibility = View.GONE
        dismissCall()
        stopRecording(true)
        mCountUpTimer?.finish()

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_STORAGE_PERMISSION -> if (grantResults.isNotEmpty()) {
                val grantResult = grantResults[0]
            }
            REQUEST_AUDIO_PERMISSION -> if (grantResults.isNotEmpty()) {
                val grantResult = grantResults[0]
            }
        }
    }

    override fun HBRecorderOnStart() {
        Log.e("HBRecorder", "HBRecorderOnStart called")
    }

    /**
     * Runs once the recorder has finished the file. On Android 10 and later with an output URI
     * set, the MediaStore row gets its pending flag written as 0. Otherwise the file path is
     * scanned so the gallery picks it up.
     */
    override fun HBRecorderOnComplete() {
        resetViewRecord()
        showNotice(this, R.string.txt_save_success)
        hbRecorder?.apply {
           if ( wasUriSet()) {
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                   updateGalleryUri()
               } else {
                   refreshGalleryFile()
               }
           } else {
               refreshGalleryFile()
           }
        }
    }
    /**
     * Codes 38 and 48 get their own messages, and every other code gets the general one. The
     * button is reset and the recording clock stopped in every case so a new recording can be
     * started.
     */
    override fun HBRecorderOnError(errorCode: Int, reason: String) {
        if (errorCode == 38) {
            showNotice(this, getString(R.string.txt_settings_not_supported_message))
            Log.d("5555555555555", reason)
        } else if (errorCode == 48) {
            showNotice(this, getString(R.string.txt_max_file_size_reached_message))
        } else {
            showNotice(this, getString(R.string.txt_general_recording_error_message))
            Log.e("HBRecorderOnError", reason)
        }
        resetViewRecord()
        mCountUpTimerRecord?.finish()
    }


    /**
     * Asks the media scanner to index the recorder's file path; the callback only logs the result.
     */
    private fun refreshGalleryFile() {
        MediaScannerConnection.scanFile(this,
            arrayOf(hbRecorder?.filePath), null
        ) { path, uri ->
            Log.i("ExternalStorage", "Scanned $path:")
            Log.i("ExternalStorage", "-> uri=$uri")
        }
    }

    /**
     * Clearing first drops the insert-time title, name, path and type, so the update writes only
     * IS_PENDING as 0. Nothing happens when no row was inserted.
     */
    private fun updateGalleryUri() {
        val uri = mUri
        if (uri != null) {
            contentValues?.clear()
            contentValues?.put(MediaStore.Video.Media.IS_PENDING, 0)

            contentResolver.update(uri, contentValues, null, null)
        }
    }

    /**
     * The pattern gives day, month, four-digit year, an underscore and 24-hour time with seconds,
     * formatted in the device's default locale.
     */
    private fun generateFileName(): String {
        return SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(Date(System.currentTimeMillis())).replace(" ", "")
    }


    /**
     * Must run before startScreenRecording, and onActivityResult keeps that order. On Android 10
     * and later it inserts a MediaStore video row under Movies/ plus the app name, with type
     * video/mp4, and hands its URI and the timestamp name to the recorder. Older versions get the
     * public Movies folder with the app name as the output directory, and no file name is set
     * here.
     */
    private fun setOutputPath() {
        val filename = generateFileName()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues = ContentValues()
            val resolver = contentResolver
            contentValues?.apply {
                put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/" + getString(R.string.app_name))
                put(MediaStore.Video.Media.TITLE, filename)
                put(MediaStore.Video.Media.DISPLAY_NAME, filename)
                put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            }
            mUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
            hbRecorder?. apply {
                setFileName(filename)
                setOutputUri(mUri)
            }

        } else {
            createFolder()
            hbRecorder?.setOutputPath(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES).toString() + "/" + getString(R.string.app_name)
            )
        }
    }

    /**
     * Creates the public Movies folder named after the app when it is missing. A failed mkdirs is
     * not reported, and recording still proceeds with that path.
     */
    private fun createFolder() {
        val folder = File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_MOVIES), getString(R.string.app_name))
        Log.d("11111222222", folder.path)
        if (!folder.exists()) {
            if (folder.mkdirs()) {
                Log.i("Folder ", "created")
            }
        }
    }
    /**
     * A declined screen-record consent resets the button, whose tag the click handler had already
     * set to "on". A granted one sets the output target, starts recording and starts the recording
     * clock, in that order. Screenshot consent is handed to ScreenCaptureService.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            SCREENSHOT_REQUEST_CODE -> {
                if (resultCode == RESULT_OK) {
                    ScreenCaptureService.takeScreenshot(this, resultCode, data)
                } else {
                    resetViewRecord()
                }
            }
            SCREEN_RECORD_REQUEST_CODE -> {
                if (resultCode == RESULT_OK) {
                    setOutputPath()
                    hbRecorder?.startScreenRecording(data, resultCode)
                    mCountUpTimerRecord?.start()
                } else {
                    resetViewRecord()
                }
            }
            // The overlay permission result is consumed here without passing it on
            REQUEST_OVERLAY_PERMISSION -> {}
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun HBRecorderOnPause() {

    }

    override fun HBRecorderOnResume() {

    }
}
