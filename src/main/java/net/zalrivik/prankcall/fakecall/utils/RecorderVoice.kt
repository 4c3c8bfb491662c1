package net.zalrivik.prankcall.fakecall.utils

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import net.zalrivik.prankcall.fakecall.R

/**
 * Plays ringtones, message sounds and call audio through a single MediaPlayer; starting a new
 * sound releases the previous one.
 */
class RecorderVoice(private val context: Context) {
    private var mMediaPlayer: MediaPlayer? = null
    // False while a streamed sound is still preparing, when start() would put the player in its
    // error state.
    private var mIsPrepared = false

    fun playIncomingSound() {
        playIncomingSound(R.raw.incoming_sound, true)
    }

    fun playIncomingSound(resId: Int, looping: Boolean) {
        stopPlay()
        try {
            mMediaPlayer = MediaPlayer.create(context, resId)?.apply {
                isLooping = looping
                start()
            }
            mIsPrepared = mMediaPlayer != null
        } catch (e: Exception) {
            Log.e(TAG, "playIncomingSound", e)
        }
    }

    /**
     * Streams the url and calls onStarted on the main thread once playback has begun. Errors are
     * only logged, so onStarted never runs for a url that cannot be played.
     */
    fun playSound(url: String, onStarted: () -> Unit) {
        stopPlay()
        try {
            val mediaPlayer = MediaPlayer()
            mMediaPlayer = mediaPlayer
            mediaPlayer.setDataSource(url)
            mediaPlayer.setOnPreparedListener {
                mIsPrepared = true
                it.start()
                onStarted()
            }
            mediaPlayer.setOnErrorListener { _, what, extra ->
                Log.e(TAG, "playSound error $what $extra")
                true
            }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            Log.e(TAG, "playSound", e)
        }
    }

    fun pausePlay() {
        try {
            mMediaPlayer?.takeIf { it.isPlaying }?.pause()
        } catch (e: IllegalStateException) {
            Log.e(TAG, "pausePlay", e)
        }
    }

    fun resumePlay() {
        try {
            mMediaPlayer?.takeIf { mIsPrepared && !it.isPlaying }?.start()
        } catch (e: IllegalStateException) {
            Log.e(TAG, "resumePlay", e)
        }
    }

    fun stopPlay() {
        mMediaPlayer?.release()
        mMediaPlayer = null
        mIsPrepared = false
    }

    companion object {
        private const val TAG = "RecorderVoice"
    }
}
