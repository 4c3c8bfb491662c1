/*
 * Builds the home screen from copies of the hot celebrity lists, each shown in a horizontal
 * CelebrityAdapter row. Taps on a row go through openCall to a video or voice call screen with a
 * clip path attached. onCreate must run initData before initView, because the adapters are built
 * on those lists and index them by tapped position. The buttons open the fake call and fake
 * message screens. Back is routed to one exit dialog that is built once, reused, and dismissed in
 * onDestroy.
 */
package net.zalrivik.prankcall.fakecall.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.zalrivik.prankcall.fakecall.R
import net.zalrivik.prankcall.fakecall.adapter.CelebrityAdapter
import net.zalrivik.prankcall.fakecall.ads.MyApp
import net.zalrivik.prankcall.fakecall.extensions.onCreateDialog
import net.zalrivik.prankcall.fakecall.interfaces.OnItemClickListener
import net.zalrivik.prankcall.fakecall.model.Celebrity
import net.zalrivik.prankcall.fakecall.utils.Constants

/**
 * Main screen: entries to the fake video call, fake call and fake message features, plus
 * horizontal lists of hot video calls and hot calls. Back asks before leaving the app.
 */
class HomeActivity : BaseActivity() {

    private lateinit var mHotVideos: ArrayList<Celebrity>
    private lateinit var mHotCalls: ArrayList<Celebrity>
    private var mVideoCallAdapter: CelebrityAdapter? = null
    private var mFakeCallAdapter: CelebrityAdapter? = null
    private var mExitDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        try {
            // The native ad loads only when the click count is a multiple of the stored interval:
            // with the default 3, counts 0, 3 and 6 load and counts 1, 2 and 4 skip. A stored
            // interval of 0 throws ArithmeticException, which the empty catch swallows, so the
            // count is not incremented either.
            if (MyApp.nativeclickcount % MyApp.preferences.getInt(MyApp.nativecount, 3) == 0) {
                Constants.nativeLoad1(this, findViewById(R.id.fl_adplaceholder))
            }
            MyApp.nativeclickcount++;
        } catch (e: Exception) {
        }
        initData()
        initView()
        handleEvents()
    }

    private fun initData() {
        // Copies of the shared lists, so the positions the adapters report index exactly the lists
        // handed to them.
        mHotVideos = ArrayList(Constants.INSTANCE.hotVideos)
        mHotCalls = ArrayList(Constants.INSTANCE.hotCalls)
    }

    private fun initView() {
        findViewById<ImageView>(R.id.imgTop1).setImageResource(R.drawable.img_top_home)
        findViewById<ImageView>(R.id.btnSetting).setImageResource(R.drawable.ic_setting)
        findViewById<TextView>(R.id.tvFakeVideoCall)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_fake_video_call_new, 0, 0)
        findViewById<TextView>(R.id.tvFakeCall)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_fake_call_new, 0, 0)
        findViewById<TextView>(R.id.tvFakeMess)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_fake_message_new, 0, 0)

        mVideoCallAdapter = CelebrityAdapter(this, mHotVideos, object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The click position is a row of mHotVideos, the same list this adapter shows, so
                // the lookup matches the tapped tile.
                openCall(mHotVideos[position], true)
            }
        })
        findViewById<RecyclerView>(R.id.rvVideoCall).apply {
            layoutManager = LinearLayoutManager(this@HomeActivity, RecyclerView.HORIZONTAL, false)
            adapter = mVideoCallAdapter
        }

        mFakeCallAdapter = CelebrityAdapter(this, mHotCalls, object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                openCall(mHotCalls[position], false)
            }
        })
        findViewById<RecyclerView>(R.id.rvFakeCall).apply {
            layoutManager = LinearLayoutManager(this@HomeActivity, RecyclerView.HORIZONTAL, false)
            adapter = mFakeCallAdapter
        }
    }

    private fun handleEvents() {
        findViewById<View>(R.id.btnFakeVideoCall).setOnClickListener {
            startActivity(Intent(this, FakeVideoCallActivity::class.java))
        }
        findViewById<View>(R.id.btnFakeCall).setOnClickListener {
            // Opens the same screen as the video button but with the video flag set to false; the
            // video button sends no extra at all.
            val intent = Intent(this, FakeVideoCallActivity::class.java)
            intent.putExtra(Constants.FAKE_VIDEO_CALL, false)
            startActivity(intent)
        }
        findViewById<View>(R.id.btnFakeMessage).setOnClickListener {
            startActivity(Intent(this, FakeMessageActivity::class.java))
        }
        findViewById<View>(R.id.btnSetting).setOnClickListener {
            showSettingsDialog()
        }
        // The callback is enabled from the start, so back never finishes this screen directly; it
        // only opens the exit dialog.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showExitDialog()
            }
        })
    }

    /**
     * Opens a video call or a voice call with the celebrity, choosing one of its numbered clips
     * like the fake video call list does.
     */
    private fun openCall(celebrity: Celebrity, isVideoCall: Boolean) {
        val intent = if (isVideoCall) {
            Intent(this, VideoCallActivity::class.java)
        } else {
            Intent(this, CallActivity::class.java)
        }
        intent.putExtra(Constants.CELEBRITY, celebrity)
        var videoUrl = celebrity.videoUrl
        // With numberOfVideo 4 the URL gets "/" plus a random number from 1 to 4 and ".mp4", for
        // example base + "/3.mp4". With 0 the base URL is sent unchanged.
        if (celebrity.numberOfVideo > 0) {
            videoUrl += "/" + (1..celebrity.numberOfVideo).random() + ".mp4"
        }
        intent.putExtra(Constants.VIDEO_URL, videoUrl)
        startActivity(intent)
    }

    /**
     * Asks before leaving: tapping the exit area closes the app, cancelling the dialog stays.
     */
    private fun showExitDialog() {
        // The dialog is built on first use and kept in mExitDialog, so later back presses reuse
        // it, and the isShowing check stops a second show from stacking.
        val dialog = mExitDialog ?: createExitDialog().also { mExitDialog = it }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    private fun createExitDialog(): Dialog {
        val dialog = onCreateDialog(this, R.layout.dialog_exit, true)
        // Full-screen window, so the layout's background area covers the screen and can catch
        // taps.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        try {
            // A failing ad load is ignored so the dialog still opens.
            Constants.nativeLoad1(this, dialog.findViewById<FrameLayout>(R.id.nativeFrameLayout))
        } catch (e: Exception) {
        }
        // Taps on the dimmed background cancel the dialog like a touch outside would.
        dialog.findViewById<View>(R.id.rl_exit_bg).setOnClickListener {
            dialog.cancel()
        }
        dialog.findViewById<View>(R.id.clExit).setOnClickListener {
            dialog.dismiss()
            // finishAffinity closes this activity and the ones below it in the task, which leaves
            // the app instead of returning to an earlier screen.
            finishAffinity()
        }
        dialog.findViewById<View>(R.id.txt_exit).setOnClickListener {
            dialog.dismiss()
            finishAffinity()
        }
        return dialog
    }

    override fun onDestroy() {
        // Dismissing here stops a showing dialog from outliving the activity's window.
        mExitDialog?.dismiss()
        super.onDestroy()
    }
}
