/*
 * Stages an incoming call from the celebrity passed in the starting intent, plays that celebrity's
 * audio once it is answered, and counts the talk time. onCreate reads the extras and builds the
 * timer, fills the screen and starts the ringing effects, then wires the buttons. The screen moves
 * from the incoming layout to the answer layout and then to the ended layout, and dismissCall
 * handles that last step for both reject and end call. The timer callback writes formatTime, and
 * dismissCall reads it to show the final duration. The ended screen offers a call to
 * mNextCelebrity, and its Return button may switch to a rating panel, depending on counters kept
 * in Settings.
 */
package net.zalrivik.prankcall.fakecall.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.IntentCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.revosleap.blurrylayout.BlurryLayout

import net.zalrivik.prankcall.fakecall.R
import net.zalrivik.prankcall.fakecall.ads.MyApp
import net.zalrivik.prankcall.fakecall.extensions.getVibrator
import net.zalrivik.prankcall.fakecall.extensions.sendFeedback
import net.zalrivik.prankcall.fakecall.extensions.startFlashScreenAnimation
import net.zalrivik.prankcall.fakecall.model.Celebrity
import net.zalrivik.prankcall.fakecall.utils.Constants
import net.zalrivik.prankcall.fakecall.utils.Settings
import net.zalrivik.prankcall.fakecall.utils.Utils
import net.zalrivik.prankcall.fakecall.widget.CountUpTimer

class CallActivity : BaseCallActivity() {
    /**
     * Holds the VIDEO_URL extra. When the call is answered it is used as a local path for CUSTOM
     * celebrities, or appended to Constants.DOMAIN_LINK for the others.
     */
    private var mPath: String = ""
    private var mCountUpTimer: CountUpTimer? = null
    /**
     * Shared between the timer callback, which writes it on each report, and dismissCall, which
     * copies it into tvTimeEnd.
     */
    private var formatTime = "00:00"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because each of the following steps looks views up with
        // findViewById.
        setContentView(R.layout.activity_call)
        initData()
        initView()
        handleEvents()
    }

    private fun initData() {
        // When the extra is absent, getStringExtra returns null and toString() turns it into the
        // text "null", so mPath is never a Kotlin null.
        mPath = intent.getStringExtra("VIDEO_URL").toString()
        // The timer is only created here; it is started in the btnAccept handler, inside the
        // callback passed to playSound.
        mCountUpTimer = CountUpTimer(object : CountUpTimer.OnCountUpTimerListener {
            override fun onCountUpTimer(formatTime: String) {
                this@CallActivity.formatTime = formatTime
                findViewById<TextView>(R.id.tvStatus).text = formatTime
            }
        })
    }

    private fun initView() {
        findViewById<View>(R.id.btnCallWith).isSelected = true
        // Counts each call screen shown; the Return handler compares this count with
        // Constants.RATING_APP_TIMES.
        Settings.playedTimes += 1
        // Null when no CELEBRITY extra was passed. The whole let block below is then skipped, so
        // no name is shown, nothing rings and no end-call timer starts.
        mCelebrity =
            IntentCompat.getParcelableExtra(
                intent,
                "CELEBRITY",
                Celebrity::class.java
            )

        // Uses the current category, or null without a celebrity, and feeds the Call-with button
        // that dismissCall labels.
        mNextCelebrity = getNextCelebrity(mCelebrity?.category)
        mCelebrity?.let { celebrity ->
            findViewById<TextView>(R.id.tvName).text = celebrity.name
            // Both the success and failure callbacks hide progressIndicator. On failure the
            // img_messi error drawable reaches onLoadFailed and is shown instead of the avatar.
            Glide.with(this)
                .load(celebrity.avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.img_messi)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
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
            // A CUSTOM avatar is a file path that is decoded and blurred to serve as the
            // background. Every other category loads its own background image.
            if (celebrity.category == "CUSTOM") {
                // Custom avatars are local files: decode off the main thread, then blur on the UI thread
                Thread(Runnable {
                    val bitmap = BitmapFactory.decodeFile(celebrity.avatar)
                    this.runOnUiThread(Runnable {
                        findViewById<View>(R.id.blurLayout).visibility = View.VISIBLE
                        findViewById<BlurryLayout>(R.id.blurLayout)?.setBitmapBlur(
                            bitmap
                        )
                    })
                }).start()
            } else {
                // Only success is overridden here, so when the background fails to load,
                // layoutBgMain keeps whatever background the layout gave it.
                Glide.with(this)
                    .load(celebrity.background)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.img_messi)
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            findViewById<View>(R.id.layoutBgMain).background =
                                resource
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }

            // These ringing effects all start from inside the celebrity block. Sound is also gated
            // by Settings.isSound.
            startEndCallTimer()
            if (Settings.isSound) {
                mRecorderVoice?.playIncomingSound()
            }
            turnFlash()
            turnVibration()
        }
    }

    override fun onResume() {
        super.onResume()
        // The ringtone resumes only when sound is enabled, while onPause always pauses; the
        // answered call's audio plays whatever that setting, so it always resumes.
        if (Settings.isSound || findViewById<View>(R.id.layoutAnswer).visibility == View.VISIBLE)
            mRecorderVoice?.resumePlay()
    }

    override fun onPause() {
        super.onPause()
        // Pauses on every pause, including while the ringtone is playing, which onResume may then
        // leave paused if sound is off.
        mRecorderVoice?.pausePlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A call left with Back instead of end call still has its clock running.
        mCountUpTimer?.finish()
    }

    /**
     * Shared by the reject button and endCall. Ringing and audio are stopped before the screen
     * switches to the ended state.
     */
    override fun dismissCall() {
        removeAllRunnables()
        mRecorderVoice?.stopPlay()
        // Shows the last talk time reported, or "00:00" for a call that was never answered.
        findViewById<TextView>(R.id.tvTimeEnd).text = formatTime
        findViewById<TextView>(R.id.tvStatus).setText(R.string.txt_call_ended)
        findViewById<View>(R.id.layoutIncoming).visibility = View.GONE
        findViewById<View>(R.id.lnReturn).visibility = View.VISIBLE
        // Settings.firstCall stays true until the first dismissal, so the Call-with panel is
        // hidden on the very first ended call and shown on every later one.
        findViewById<ConstraintLayout>(R.id.csCallWith).visibility =
            if (!Settings.firstCall) View.VISIBLE else View.GONE
        Settings.firstCall = false
        getVibrator(this)?.cancel()
        findViewById<View>(R.id.progressIndicatorTime).visibility = View.GONE
        startFlashScreenAnimation(findViewById<View>(R.id.viewBlink))

        // The flash overlay is removed 100 ms after the animation starts.
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                findViewById<View>(R.id.viewBlink).visibility = View.GONE
                findViewById<View>(R.id.viewBlink).clearAnimation()
            }
        }, 100)
        // If there is no next celebrity, %s is filled with the text "null".
        findViewById<Button>(R.id.btnCallWith).text = String.format(
            getString(R.string.txt_call_with),
            mNextCelebrity?.name
        )
    }

    private fun handleEvents() {
        findViewById<View>(R.id.btnDismissCall).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@CallActivity.dismissCall()
            }
        })

        findViewById<View>(R.id.btnReturn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Finishes at once if the app is already rated or fewer than RATING_APP_TIMES
                // calls were played. Otherwise a counter of 0 or RE_RATING_APP_TIMES shows the
                // panel and resets the counter to 1, and any other value is incremented before
                // finishing. For example, with a limit of N, counter values 1 to N-1 exit and the
                // next Return shows the panel, so the panel appears once every N exits.
                if (!Utils.isRating(this@CallActivity)) {
                    if (Settings.playedTimes >= Constants.RATING_APP_TIMES) {
                        if (Settings.ratingExitTimes != Constants.RE_RATING_APP_TIMES && Settings.ratingExitTimes != 0) {
                            Settings.ratingExitTimes = Settings.ratingExitTimes + 1

                            finish()
                        } else {
                            Settings.ratingExitTimes = 1
                            startFlashScreenAnimation(findViewById<View>(R.id.viewBlink))

                            Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                                override fun run() {
                                    findViewById<View>(R.id.viewBlink).visibility = View.GONE
                                    findViewById<View>(R.id.viewBlink).clearAnimation()
                                }
                            }, 100)
                            // The activity stays open with the rating panel; btnCloseRating or the
                            // rating buttons take it from there.
                            findViewById<View>(R.id.layoutIncomingCall).visibility = View.GONE
                            findViewById<View>(R.id.layoutRatingCall).visibility = View.VISIBLE

                        }
                    } else {
                        finish()
                    }
                } else {
                    finish()
                }
            }
        })

        // Starts a new CallActivity on top of this one without finishing it. It passes the same
        // extras that this screen reads in initData and initView.
        findViewById<View>(R.id.btnCallWith).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mNextCelebrity?.let { nextCelebrity ->
                    val intent = Intent(this@CallActivity, CallActivity::class.java)
                    intent.putExtra("CELEBRITY", nextCelebrity)

                    // When numberOfVideo is n > 0, a file from 1 to n is picked at random. For
                    // example, n = 4 and videoUrl "v" can give "v/3.mp4". When n is 0, videoUrl is
                    // passed unchanged.
                    if (nextCelebrity.numberOfVideo > 0) {
                        val url =
                            nextCelebrity.videoUrl + "/" + (1..nextCelebrity.numberOfVideo).random() + ".mp4"
                        intent.putExtra("VIDEO_URL", url)
                    } else {
                        intent.putExtra("VIDEO_URL", nextCelebrity.videoUrl)
                    }

                    this@CallActivity.startActivity(intent)
                }
            }
        })

        findViewById<View>(R.id.btnCloseRating).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })

        findViewById<View>(R.id.btnGood).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Records the rating first, so later Return taps finish directly through the
                // isRating check.
                Utils.setIsRating(this@CallActivity)
                Utils.goToCHPlay(this@CallActivity)
            }
        })

        findViewById<View>(R.id.btnNotGood).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                sendFeedback(this@CallActivity)
            }
        })

        findViewById<View>(R.id.btnAccept).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Switches to the answered state and hides the ad container. endCall shows the ad
                // container again.
                findViewById<View>(R.id.layoutAnswer).visibility = View.VISIBLE
                findViewById<View>(R.id.layoutIncoming).visibility = View.GONE
                findViewById<View>(R.id.frAdContainer).visibility = View.GONE

                findViewById<TextView>(R.id.tvStatus).setText("")

                // Stops the incoming ring and vibration before the call audio starts, so the two
                // never overlap.
                removeAllRunnables()
                mRecorderVoice?.stopPlay()
                getVibrator(this@CallActivity)?.cancel()
                // Without a celebrity nothing plays, and the timer never starts, so formatTime
                // stays "00:00".
                if (mCelebrity != null) {
                    findViewById<View>(R.id.progressIndicatorTime).visibility = View.VISIBLE
                    val url =
                        if (mCelebrity?.category == "CUSTOM") mPath else Constants.DOMAIN_LINK + mPath
                    Log.d("55556666666666666", url)
                    // The lambda resets the status to 00:00, hides the spinner and starts the
                    // count-up timer.
                    mRecorderVoice?.playSound(url) {
                        findViewById<TextView>(R.id.tvStatus).setText("00:00")
                        findViewById<View>(R.id.progressIndicatorTime).visibility = View.GONE
                        mCountUpTimer?.start()
                    }
                }
            }
        })

        findViewById<View>(R.id.btnMicro).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Toggles between the tags "0" and "1". Any tag other than "0", including none,
                // takes the else branch. The shown code changes only the tag and the icon.
                if (findViewById<View>(R.id.btnMicro).tag == "0") {
                    findViewById<View>(R.id.btnMicro).tag = "1"
                    findViewById<ImageView>(R.id.btnMicro).setImageResource(R.drawable.ic_micro_off)
                } else {
                    findViewById<View>(R.id.btnMicro).tag = "0"
                    findViewById<ImageView>(R.id.btnMicro).setImageResource(R.drawable.ic_micro)
                }
            }
        })

        findViewById<View>(R.id.btnVolume).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same toggle as the microphone button, but with the icons paired the other way:
                // tag "1" shows ic_volume.
                if (findViewById<View>(R.id.btnVolume).tag == "0") {
                    findViewById<View>(R.id.btnVolume).tag = "1"
                    findViewById<ImageView>(R.id.btnVolume).setImageResource(R.drawable.ic_volume)
                } else {
                    findViewById<View>(R.id.btnVolume).tag = "0"
                    findViewById<ImageView>(R.id.btnVolume).setImageResource(R.drawable.ic_volume_on)
                }
            }
        })

        findViewById<View>(R.id.btnSwitchCamera).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mCelebrity?.let { celebrity ->
                    val intent = Intent(this@CallActivity, VideoCallActivity::class.java)
                        .putExtra("CELEBRITY", celebrity)

                    // Builds VIDEO_URL by the same rule as the Call-with button, for
                    // VideoCallActivity.
                    if (celebrity.numberOfVideo > 0) {
                        val url =
                            celebrity.videoUrl + "/" + (1..celebrity.numberOfVideo).random() + ".mp4"
                        intent.putExtra("VIDEO_URL", url)
                    } else {
                        intent.putExtra("VIDEO_URL", celebrity.videoUrl)
                    }
                    // An interstitial is shown when interclickcount is a multiple of the stored
                    // interval, which defaults to 3; a stored interval of 0 shows none. With a
                    // count of 0 the first tap takes the ad path, where loadAndShowInterAds adds 1;
                    // the direct-start path below adds 1 itself.
                    if (MyApp.preferences.getInt(MyApp.intercount, 3) > 0
                        && MyApp.interclickcount % MyApp.preferences.getInt(
                            MyApp.intercount,
                            3
                        ) == 0
                    ) {
                        Constants.loadAndShowInterAds(
                            this@CallActivity,
                            intent,
                            false
                        )
                    } else {
                        MyApp.interclickcount = MyApp.interclickcount + 1
                        this@CallActivity.startActivity(intent)
                    }

                    // Runs after both the ad path and the direct path, so this screen is closed
                    // either way.
                    this@CallActivity.finish()
                }

            }
        })

        findViewById<View>(R.id.btnEndCall).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                endCall()
            }
        })
    }

    /**
     * Stops the audio and restores the ended-state layout before dismissCall. The timer is stopped
     * only after dismissCall has copied formatTime into tvTimeEnd.
     */
    fun endCall() {
        mRecorderVoice?.stopPlay()
        findViewById<View>(R.id.layoutAnswer).visibility = View.GONE
        findViewById<View>(R.id.frAdContainer).visibility = View.VISIBLE
        this@CallActivity.dismissCall()
        // onDestroy also calls finish on the timer, which covers a call left without pressing end
        // call.
        mCountUpTimer?.finish()
    }
}
