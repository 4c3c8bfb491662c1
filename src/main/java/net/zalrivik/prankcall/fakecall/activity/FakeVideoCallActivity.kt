/*
 * Lists entries for a fake video call, or for a plain fake call when the FAKE_VIDEO_CALL extra is
 * false. loadData rebuilds one shared list in place, in this order: an optional "add new" entry,
 * the contacts saved in the DAO, then Constants.videos. Because onResume also runs loadData,
 * contacts saved on the custom screen appear on return. A tap opens the editor, the store, or a
 * call screen; call screens need the camera permission, and the call intent is kept in mIntent for
 * the permission callback.
 */
package net.zalrivik.prankcall.fakecall.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.zalrivik.prankcall.fakecall.R
import net.zalrivik.prankcall.fakecall.adapter.CelebrityAdapter
import net.zalrivik.prankcall.fakecall.ads.MyApp
import net.zalrivik.prankcall.fakecall.extensions.getUrlFromDrawable
import net.zalrivik.prankcall.fakecall.extensions.isCameraPermissionGranted
import net.zalrivik.prankcall.fakecall.extensions.REQUEST_CAMERA_PERMISSION
import net.zalrivik.prankcall.fakecall.extensions.requestCameraPermission
import net.zalrivik.prankcall.fakecall.interfaces.OnItemClickListener
import net.zalrivik.prankcall.fakecall.model.Celebrity
import net.zalrivik.prankcall.fakecall.utils.Constants
import net.zalrivik.prankcall.fakecall.utils.Settings
import net.zalrivik.prankcall.fakecall.utils.Utils

class FakeVideoCallActivity : BaseActivity(), OnItemClickListener {

    /**
     * Nullable because the first loadData runs inside initData, before initView creates the
     * adapter; the notify there is then skipped.
     */
    private var mCelebrityAdapter: CelebrityAdapter? = null
    private lateinit var mCelebrities: ArrayList<Celebrity>
    private lateinit var mIntent: Intent
    private var mName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fake_video_call)
        try {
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
        mCelebrities = ArrayList()

        loadData()
    }

    private fun loadData() {
        // On first show, onCreate and onResume both run this. Clearing first stops the entries
        // from being added twice.
        mCelebrities.clear()
        // The "add new" entry is only offered for fake video calls
        if (intent.getBooleanExtra("FAKE_VIDEO_CALL", true)) {
            val urlFromDrawable = getUrlFromDrawable(this, R.drawable.ic_add_video)
            mCelebrities.add(Celebrity(urlFromDrawable, getString(R.string.txt_add_new)))
        }
        getCelebrityDao()?.let { celebrityDao ->
            mCelebrities.addAll(celebrityDao.getAllCelebrities())
        }

        mCelebrities.addAll(Constants.videos)

        // The adapter holds this same list object, so filling it in place and notifying is enough;
        // no new list is passed to it.
        mCelebrityAdapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    private fun initView() {
        findViewById<View>(R.id.tvTitle).isSelected = true
        // When FAKE_VIDEO_CALL is false, the title changes, the "add new" entry is left out, and
        // taps open CallActivity.
        if (!intent.getBooleanExtra("FAKE_VIDEO_CALL", true)) {
            findViewById<TextView>(R.id.tvTitle).setText(R.string.txt_fake_call)
        }
        mCelebrityAdapter = CelebrityAdapter(this, mCelebrities, this)
        findViewById<RecyclerView>(R.id.rvCelebrity).adapter = mCelebrityAdapter
    }

    private fun handleEvents() {
        findViewById<View>(R.id.btnBack).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.btnSetting).setOnClickListener {
            showSettingsDialog()
        }
    }

    override fun onItemClick(position: Int) {
        val celebrity = mCelebrities[position]
        val isFakeVideoCall = intent.getBooleanExtra("FAKE_VIDEO_CALL", true)
        mName = celebrity.name + isFakeVideoCall
        // The editor entry is recognised by its display name, so any entry whose name equals that
        // string also opens the editor.
        if (mCelebrities[position].name == getString(R.string.txt_add_new)) {
            if (MyApp.preferences.getInt(MyApp.intercount, 3) > 0
                && MyApp.interclickcount % (MyApp.preferences.getInt(MyApp.intercount, 3)) == 0) {
                Constants.loadAndShowInterAds(this, Intent(this, CustomFakeVideoActivity::class.java), false)
            } else {
                MyApp.interclickcount++;
                startActivity(Intent(this, CustomFakeVideoActivity::class.java))
            }
        } else if (celebrity.numberOfVideo == -1) {
            Utils.goToCHPlay(this, celebrity.name)
        } else {
            // The video URL is passed for both call screens, not only for video calls.
            val intent = if (isFakeVideoCall) {
                Intent(this, VideoCallActivity::class.java)
            } else {
                Intent(this, CallActivity::class.java)
            }
            intent.putExtra("CELEBRITY", celebrity)
            var videoUrl = celebrity.videoUrl
            // Pick one of the celebrity's numbered clips at random
            if (celebrity.numberOfVideo > 0) {
                // A numberOfVideo of 3 with base URL "base" gives "base/1.mp4", "base/2.mp4" or
                // "base/3.mp4". A value of 0 leaves the URL unchanged.
                videoUrl += "/" + (1..celebrity.numberOfVideo).random() + ".mp4"
            }
            intent.putExtra("VIDEO_URL", videoUrl)
            // Saved so the permission callback can start the same call once the camera is granted.
            mIntent = intent
            Log.d("3333333333333333333", mName.replace(" ", ""))
            // Both call screens require the camera permission; without it the tap only triggers
            // the request.
            if (isCameraPermissionGranted(this)) {
                if (celebrity.isWatchAds && Settings.getBoolean(celebrity.name)) {
                    Constants.loadAndShowInterAds(this, intent, false)
                } else {
                    startActivity(intent)
                }
            } else {
                requestCameraPermission(this)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On a camera permission grant the saved intent is started behind the shared
        // interstitial counter rather than the per-entry ad flag.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // mIntent was set in onItemClick just before the request, so it is ready here. A
            // denial does nothing.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (MyApp.preferences.getInt(MyApp.intercount, 3) > 0
                    && MyApp.interclickcount % (MyApp.preferences.getInt(MyApp.intercount, 3)) == 0) {
                    Constants.loadAndShowInterAds(this, mIntent, false)
                } else {
                    MyApp.interclickcount++;
                    startActivity(mIntent)
                }
            }
        }
    }
}
