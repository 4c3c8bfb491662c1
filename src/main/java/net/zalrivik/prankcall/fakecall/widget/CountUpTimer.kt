package net.zalrivik.prankcall.fakecall.widget

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import net.zalrivik.prankcall.fakecall.extensions.convertTwoDigits

/**
 * Reports the time elapsed since start() as "mm:ss" once a second on the main thread, until
 * finish() is called.
 */
class CountUpTimer(private val listener: OnCountUpTimerListener) {
    private val mHandler = Handler(Looper.getMainLooper())
    private var mStartTime = 0L

    private val mTick = object : Runnable {
        override fun run() {
            // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
            // 125 s always shows as "02:05".
            val seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000
            listener.onCountUpTimer(convertTwoDigits(seconds / 60) + ":" + convertTwoDigits(seconds % 60))
            // The time is recomputed from mStartTime on each tick, so any lateness in reposting
            // never builds up.
            mHandler.postDelayed(this, 1000)
        }
    }

    /**
     * Restarts from 00:00; the first tick comes one second later.
     */
    fun start() {
        // Drops a pending tick so that a second start() never runs two loops at once.
        mHandler.removeCallbacks(mTick)
        mStartTime = SystemClock.elapsedRealtime()
        mHandler.postDelayed(mTick, 1000)
    }

    fun finish() {
        mHandler.removeCallbacks(mTick)
    }

    interface OnCountUpTimerListener {
        fun onCountUpTimer(formatTime: String)
    }
}
