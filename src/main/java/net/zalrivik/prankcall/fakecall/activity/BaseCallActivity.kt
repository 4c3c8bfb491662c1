/*
 * Drives the shared behaviour of a simulated incoming-call screen: a blinking flashlight, optional
 * vibration, an automatic dismissal after a wait, and the choice of a follow-up celebrity. Two
 * main-looper handlers split the work. mHandler holds delayed runnables that only post message
 * codes, and mActionHandler acts on those codes, so each flash cycle schedules the next through
 * turnFlash. Subclasses supply dismissCall, which the end-call timer triggers. removeAllRunnables
 * clears both queues and turns the light off on pause and destroy; destroy also cancels vibration
 * and stops voice playback.
 */
package net.zalrivik.prankcall.fakecall.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import java.util.Random
import net.zalrivik.prankcall.fakecall.extensions.getVibrator
import net.zalrivik.prankcall.fakecall.extensions.turnFlashlightOff
import net.zalrivik.prankcall.fakecall.extensions.turnFlashlightOn
import net.zalrivik.prankcall.fakecall.extensions.vibrate
import net.zalrivik.prankcall.fakecall.model.Celebrity
import net.zalrivik.prankcall.fakecall.utils.Constants
import net.zalrivik.prankcall.fakecall.utils.RecorderVoice
import net.zalrivik.prankcall.fakecall.utils.Settings

abstract class BaseCallActivity : BaseActivity() {
    var mRecorderVoice: RecorderVoice? = null
        protected set
    val FLASH_MESSAGE_CODE = 100
    private val END_CALL_MESSAGE_CODE = 200
    var mCelebrity: Celebrity? = null
    /**
     * Delay after which the end-call runnable posts its code and dismissCall runs.
     */
    private val MAX_TIME_WAIT_TO_USER_ACCEPT_CALL = 30000L // 30 seconds
    var mNextCelebrity: Celebrity? = null

    private val mHandler = Handler(Looper.getMainLooper())
    private val mRunnableFlash = object : Runnable {
        override fun run() {
            mActionHandler.sendEmptyMessage(FLASH_MESSAGE_CODE)
        }
    }
    private val mRunnableEndCall = object : Runnable {
        override fun run() {
            mActionHandler.sendEmptyMessage(END_CALL_MESSAGE_CODE)
        }
    }
    /**
     * On the flash code it lights the flashlight and calls turnFlash, which queues the next blink;
     * this loop continues only while Settings.isFlash is true.
     */
    private val mActionHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == FLASH_MESSAGE_CODE) {
                Log.d("2222222555555555", "turnFlashlightOn")
                turnFlashlightOn()
                turnFlash()
            } else if (msg.what == END_CALL_MESSAGE_CODE) {
                dismissCall()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRecorderVoice = RecorderVoice(this)
    }

    abstract fun dismissCall()

    /**
     * Returns null without a dao or a current celebrity. For "CUSTOM", a database holding one
     * entry falls back to a random Constants.videos item, and otherwise the dao chooses by the
     * current name. Any other category draws at random from Constants.videos among entries with
     * the same category but a different name.
     */
    open fun getNextCelebrity(category: String?): Celebrity? {
        val celebrityDao = celebrityDao
        return if (celebrityDao != null && mCelebrity != null) {
            when (category) {

                "CUSTOM" -> {
                    val celebrities = celebrityDao.getAllCelebrities()
                    if (celebrities.size == 1) {
                        //if the only one celebrity that available is the duplicate one return random celebrity
                        return if (Constants.videos.isEmpty()) null else Constants.videos[Random().nextInt(Constants.videos.size)]
                    } else {
                        //otherwise return the next celebrity from the database
                        celebrityDao.getNextCelebrity(mCelebrity!!.name)
                    }
                }
                else -> {
                    var celebList: MutableList<Celebrity> = mutableListOf<Celebrity>()
                    Constants.videos.forEach {
                        if (it.category == mCelebrity?.category && it.name != mCelebrity?.name) {
                            celebList.add(it)
                        }
                    }
                    // Null when no other celebrity in Constants.videos shares the current
                    // category, since nextInt(0) would reject a zero bound.
                    return if (celebList.isEmpty()) null else celebList[Random().nextInt(celebList.size)]
                }
            }
        } else {
            null
        }
    }

    /**
     * removeAllRunnables cancels this, so leaving the screen within 30000 ms stops dismissCall
     * from firing.
     */
    fun startEndCallTimer() {
        mHandler.postDelayed(mRunnableEndCall, MAX_TIME_WAIT_TO_USER_ACCEPT_CALL)
    }

    /**
     * The light goes off 50 ms after each turn-on and the next turn-on comes 1500 ms later. For
     * example, a blink at 0 ms is off at 50 ms and relit at 1500 ms.
     */
    fun turnFlash() {
        if (Settings.isFlash) {
            Handler(Looper.getMainLooper()).postDelayed({
                turnFlashlightOff()
            }, 50)
            mHandler.postDelayed(mRunnableFlash, 1500)
        }
    }

    fun turnVibration() {
        if (Settings.isVibration) {
            val vibrator = getVibrator(this)
            vibrator?.vibrate()
        }
    }

    override fun onPause() {
        super.onPause()
        removeAllRunnables()
    }

    override fun onDestroy() {
        super.onDestroy()
        removeAllRunnables()
        getVibrator(this)?.cancel()
        mRecorderVoice?.stopPlay()
    }

    fun removeAllRunnables() {
        mHandler.removeCallbacks(mRunnableFlash)
        mHandler.removeCallbacks(mRunnableEndCall)
        // A flash or end-call message already queued by the runnables would otherwise still run.
        mActionHandler.removeCallbacksAndMessages(null)
        Log.d("2222222555555555", "removeAllRunnables")
        turnFlashlightOff();
    }

}
