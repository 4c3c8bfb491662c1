/*
 * Shows the message contacts and opens a chat with the one tapped. initData takes
 * Constants.videos, drops the CUSTOM entries, and passes the rest through updateMessageData.
 * initView then hands that list to a CelebrityAdapter, which reports taps back to onItemClick. The
 * calls must run in this order because the adapter needs the lateinit list.
 */
package net.zalrivik.prankcall.fakecall.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import net.zalrivik.prankcall.fakecall.R
import net.zalrivik.prankcall.fakecall.adapter.CelebrityAdapter
import net.zalrivik.prankcall.fakecall.ads.MyApp
import net.zalrivik.prankcall.fakecall.extensions.updateMessageData
import net.zalrivik.prankcall.fakecall.interfaces.OnItemClickListener
import net.zalrivik.prankcall.fakecall.model.Celebrity
import net.zalrivik.prankcall.fakecall.utils.Constants
import net.zalrivik.prankcall.fakecall.utils.Settings
import net.zalrivik.prankcall.fakecall.utils.Utils

class FakeMessageActivity : BaseActivity(), OnItemClickListener {

    private lateinit var mCelebrityAdapter: CelebrityAdapter
    private lateinit var mCelebrities: ArrayList<Celebrity>
    private lateinit var mIntent: Intent
    private var mName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fake_message)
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
        // Contacts the user made on the custom video screen carry the CUSTOM category, so they
        // never show up here.
        val celebrities = Constants.videos.filter { it.category != "CUSTOM" }
        mCelebrities.addAll(celebrities.updateMessageData(this))
    }

    private fun initView() {
        findViewById<View>(R.id.tvTitle).isSelected = true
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

    /**
     * mName is set before the branch, so it holds the last tapped entry even when that tap goes to
     * the store.
     */
    override fun onItemClick(position: Int) {
        val celebrity = mCelebrities[position]

        mName = celebrity.name
        // A numberOfVideo of -1 marks an entry that opens the store page via Utils.goToCHPlay
        // instead of a chat.
        if (celebrity.numberOfVideo == -1) {
            Utils.goToCHPlay(this, celebrity.name)
            return
        }
        mIntent = Intent(this, ChatActivity::class.java)
        mIntent.putExtra("CELEBRITY", celebrity)
        // The interstitial runs only for entries flagged isWatchAds whose name also maps to true
        // in Settings. Every other entry starts the chat directly.
        if (celebrity.isWatchAds && Settings.getBoolean(celebrity.name)) {
            Constants.loadAndShowInterAds(this, mIntent, false)
        } else {
            startActivity(mIntent)
        }
    }
}
