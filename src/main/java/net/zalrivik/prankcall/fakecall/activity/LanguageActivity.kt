package net.zalrivik.prankcall.fakecall.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.zalrivik.prankcall.fakecall.R
import net.zalrivik.prankcall.fakecall.interfaces.OnItemClickListener
import net.zalrivik.prankcall.fakecall.model.Country
import net.zalrivik.prankcall.fakecall.utils.Const
import net.zalrivik.prankcall.fakecall.utils.Constants
import net.zalrivik.prankcall.fakecall.utils.Pref

/**
 * Lets the user pick the app language. The chosen locale code is stored under
 * [Constants.KEY_LANG]; every screen created afterwards applies it in BaseActivity.onCreate.
 * On first run it continues the onboarding to the intro; opened from the settings sheet it just
 * returns to the previous screen.
 */
class LanguageActivity : BaseActivity(), OnItemClickListener {

    private lateinit var mLanguages: ArrayList<Country>
    private lateinit var mLanguageAdapter: LanguageAdapter
    private var mPosCheck: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_new)
        initData()
        initView()
        handleEvents()
    }

    private fun initData() {
        // English must stay at index 0. An unknown or missing saved code falls back to index 0.
        mLanguages = arrayListOf(
            Country(R.drawable.ic_flag_english, getString(R.string.english), "en"),
            Country(R.drawable.ic_flag_france, getString(R.string.french), "fr"),
            Country(R.drawable.ic_flag_germany, getString(R.string.german), "de"),
            Country(R.drawable.ic_flag_spain, getString(R.string.spain), "es"),
            Country(R.drawable.ic_flag_portugal, getString(R.string.portugal), "pt"),
            Country(R.drawable.ic_flag_italy, getString(R.string.italy), "it"),
            Country(R.drawable.ic_flag_nederland, getString(R.string.dutch), "nl"),
            Country(R.drawable.ic_flag_india, getString(R.string.india), "hi"),
            Country(R.drawable.ic_flag_indonesia, getString(R.string.indonesia), "in"),
            Country(R.drawable.ic_flag_israel, getString(R.string.israel), "iw"),
            Country(R.drawable.ic_flag_japan, getString(R.string.japan), "ja"),
            Country(R.drawable.ic_flag_korea, getString(R.string.korea), "ko"),
            Country(R.drawable.ic_flag_china, getString(R.string.chinesse), "zh"),
            Country(R.drawable.ic_flag_vietnam, getString(R.string.vietnamese), "vi"),
            Country(R.drawable.ic_flag_turkey, getString(R.string.turkish), "tr"),
            Country(R.drawable.ic_flag_uae, getString(R.string.uae), "ar"),
            Country(R.drawable.ic_flag_africa, getString(R.string.sounth_african), "af"),
            Country(R.drawable.ic_flag_nigeria, getString(R.string.hausa), "ha"),
            // No Pakistani flag is bundled; Urdu is also an official language of India.
            Country(R.drawable.ic_flag_india, getString(R.string.urdu), "ur")
        )
        // Preselect the saved language, English when nothing (or an unknown code) is stored.
        val savedCode = Pref.getInstance().getString(Constants.KEY_LANG) ?: ""
        mPosCheck = mLanguages.indexOfFirst { it.locale == savedCode }.coerceAtLeast(0)
    }

    private fun initView() {
        findViewById<ImageView>(R.id.btnTickLanguage).setImageResource(R.drawable.ic_tick_language)
        mLanguageAdapter = LanguageAdapter(this, mLanguages, this)
        val rvLanguage = findViewById<RecyclerView>(R.id.rvLanguage)
        rvLanguage.layoutManager = LinearLayoutManager(this)
        rvLanguage.adapter = mLanguageAdapter
        // The setter notifies both the previous row and the new row. Setting it after the adapter
        // is attached lets the radio buttons redraw.
        mLanguageAdapter.selectedPosition = mPosCheck
        // Brings the preselected language into view when it lies further down the list.
        rvLanguage.scrollToPosition(mPosCheck)
    }

    private fun handleEvents() {
        findViewById<View>(R.id.btnTickLanguage).setOnClickListener {
            applyLanguage()
        }
    }

    /**
     * Only marks the choice. Nothing is stored until the tick button is pressed.
     */
    override fun onItemClick(position: Int) {
        mPosCheck = position
        mLanguageAdapter.selectedPosition = position
    }

    private fun applyLanguage() {
        // Only the locale code is stored. The displayed name comes from resources and is not
        // saved.
        Pref.getInstance().setString(Constants.KEY_LANG, mLanguages[mPosCheck].locale)
        if (intent.getBooleanExtra(Constants.FROM_SETTINGS, false)) {
            // Back to the screen that opened the settings sheet; screens created from now on
            // use the new language.
            finish()
            return
        }
        // First run: the language step of the onboarding is done, the intro comes next.
        Pref.getInstance().setString(Const.NEXT, "lang")
        startActivity(Intent(this, IntroActivity::class.java))
        finish()
    }

    /**
     * Single-choice list of languages; the row's radio button marks the selected one and a tap
     * reports the row to the listener.
     */
    class LanguageAdapter(
        private val context: Context,
        private val mLanguages: List<Country>,
        private val onItemClickListener: OnItemClickListener
    ) : RecyclerView.Adapter<LanguageAdapter.MyViewHolder>() {

        var selectedPosition: Int = 0
            set(value) {
                // The old row is redrawn to clear its radio button and the new row to set it. When
                // both are the same, only one notify is sent.
                val old = field
                field = value
                if (old != value) {
                    notifyItemChanged(old)
                }
                notifyItemChanged(value)
            }

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false)
            return MyViewHolder(view)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val view = holder.itemView
            val country = mLanguages[position]
            view.findViewById<ImageView>(R.id.imgIconFlag).setImageResource(country.icon)
            view.findViewById<TextView>(R.id.txtNameCountry).text = country.name
            view.findViewById<RadioButton>(R.id.rbCheck).isChecked = position == selectedPosition
            view.setOnClickListener {
                // Uses the live adapter position rather than the bind-time one, since rows can
                // shift without a rebind. Taps while the row has no position are ignored.
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(pos)
                }
            }
        }

        override fun getItemCount(): Int {
            return mLanguages.size
        }
    }
}
