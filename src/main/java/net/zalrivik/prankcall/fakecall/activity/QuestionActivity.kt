package net.zalrivik.prankcall.fakecall.activity

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.zalrivik.prankcall.fakecall.R
import net.zalrivik.prankcall.fakecall.extensions.fitSystemWindowsAndAdjustResize
import net.zalrivik.prankcall.fakecall.extensions.onCreateDialog
import net.zalrivik.prankcall.fakecall.interfaces.OnAnswerChangedListener
import net.zalrivik.prankcall.fakecall.utils.Constants
import net.zalrivik.prankcall.fakecall.utils.Settings

/**
 * Edits the celebrity's side of a chat. It shows the conversation as the chat plays it when the
 * questions are asked in order (greeting, then each question with its answer) and lets every
 * answer be rewritten. Saved texts are stored under "<name>_<chat position>", the key the chat's
 * MessageAdapter reads: the greeting is at position 0 and the answer to question i at 2i+2.
 */
class QuestionActivity : BaseActivity(), OnAnswerChangedListener {

    private var mName: String = ""
    private lateinit var mQuestions: ArrayList<String>
    private lateinit var mAnswers: ArrayList<String>
    private lateinit var mRows: ArrayList<AnswerRow>
    private lateinit var mAdapter: AnswerAdapter

    /** Unsaved edits: chat position (the key index) to the edited text. */
    private val mChanges = linkedMapOf<Int, String>()

    private var mExitDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question)
        initData()
        initView()
        handleEvents()
    }

    private fun initData() {
        mName = intent.getStringExtra(Constants.NAME) ?: ""
        // Missing extras give empty lists and so an empty editor. With no answers, there is no
        // greeting row.
        mQuestions = intent.getStringArrayListExtra(Constants.QUESTION_LIST) ?: arrayListOf()
        mAnswers = intent.getStringArrayListExtra(Constants.ANSWER_LIST) ?: arrayListOf()

        mRows = ArrayList()
        // The greeting opens the chat at position 0; there is no question before it.
        if (mAnswers.isNotEmpty()) {
            mRows.add(AnswerRow(question = null, questionNumber = 0, answerNumber = 1,
                keyIndex = 0, defaultAnswer = mAnswers[0]))
        }
        // Question i sits at position 2i+1 and its answer at 2i+2.
        mQuestions.forEachIndexed { i, question ->
            mRows.add(AnswerRow(question = question, questionNumber = i + 1, answerNumber = i + 2,
                keyIndex = 2 * i + 2, defaultAnswer = mAnswers.getOrElse(i + 1) { "" }))
        }
    }

    private fun initView() {
        findViewById<View>(R.id.layoutRoot).fitSystemWindowsAndAdjustResize()
        findViewById<ImageView>(R.id.btnBack).setImageResource(R.drawable.ic_arrow_back)
        mAdapter = AnswerAdapter(this, mRows, this) { keyIndex, defaultAnswer ->
            savedAnswer(keyIndex, defaultAnswer)
        }
        // The adapter receives this same map, not a copy. Pending edits recorded here are seen
        // when a row is rebound.
        mAdapter.changes = mChanges
        val rvMessage = findViewById<RecyclerView>(R.id.rvMessage)
        rvMessage.layoutManager = LinearLayoutManager(this)
        // Keeps up to 30 off-screen rows bound, so scrolling back does not rebuild their editors.
        rvMessage.setItemViewCacheSize(30)
        rvMessage.adapter = mAdapter
    }

    private fun handleEvents() {
        findViewById<View>(R.id.btnBack).setOnClickListener {
            leave()
        }
        findViewById<View>(R.id.btnSave).setOnClickListener {
            save()
        }
        findViewById<View>(R.id.btnReset).setOnClickListener {
            reset()
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                leave()
            }
        })
    }

    private fun keyOf(keyIndex: Int): String = "${mName}_${keyIndex}"

    /** The text the chat currently shows for this position: the saved one, else the bundled one. */
    private fun savedAnswer(keyIndex: Int, defaultAnswer: String): String {
        val saved = Settings.getString(keyOf(keyIndex))
        // A stored empty string counts as not saved, so the bundled text shows.
        return if (saved.isNullOrEmpty()) defaultAnswer else saved
    }

    override fun onChanged(isChanged: Boolean, content: Pair<Int, String>) {
        if (isChanged) {
            // Keyed by chat position, so a later edit of the same answer replaces the earlier one.
            mChanges[content.first] = content.second
        } else {
            // Typing the saved text back removes the pending change, so leaving no longer asks for
            // confirmation.
            mChanges.remove(content.first)
        }
    }

    private fun save() {
        if (mChanges.isNotEmpty()) {
            for ((keyIndex, text) in mChanges) {
                // An emptied answer falls back to the bundled text, as the chat does for "".
                if (text.isEmpty()) {
                    Settings.removeString(keyOf(keyIndex))
                } else {
                    Settings.setString(keyOf(keyIndex), text)
                }
            }
            // Clearing before the refresh makes the editors rebind from the newly saved texts. The
            // watchers then compare against those texts.
            mChanges.clear()
            mAdapter.notifyDataSetChanged()
        }
        // Confirmation is shown even when there was nothing to save.
        Toast.makeText(this, R.string.txt_save_success, Toast.LENGTH_SHORT).show()
    }

    private fun reset() {
        // Every position of this chat, questions included, goes back to the bundled text.
        val lastPosition = 2 * mQuestions.size
        // Example with 3 questions: keys "<name>_0" up to "<name>_6" are removed.
        for (keyIndex in 0..lastPosition) {
            Settings.removeString(keyOf(keyIndex))
        }
        mChanges.clear()
        mAdapter.notifyDataSetChanged()
    }

    private fun leave() {
        // Leaves without asking only when no edit is pending. Otherwise the dialog offers to stay
        // or to discard.
        if (mChanges.isEmpty()) {
            finish()
        } else {
            showExitDialog()
        }
    }

    private fun showExitDialog() {
        val dialog = mExitDialog ?: createExitDialog().also { mExitDialog = it }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    private fun createExitDialog(): Dialog {
        val dialog = onCreateDialog(this, R.layout.dialog_exit_edit_message, true)
        dialog.findViewById<ImageView>(R.id.ivSound).setImageResource(R.drawable.ic_exit_edit)
        dialog.findViewById<View>(R.id.btnStay).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btnLeave).setOnClickListener {
            dialog.dismiss()
            // Leaving from the dialog drops the pending edits unsaved.
            finish()
        }
        return dialog
    }

    override fun onDestroy() {
        // Dismissed before the activity goes away so the dialog does not outlive its window.
        mExitDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * One celebrity message of the chat: the greeting (no question) or a question with its answer.
     */
    data class AnswerRow(
        val question: String?,
        val questionNumber: Int,
        val answerNumber: Int,
        val keyIndex: Int,
        val defaultAnswer: String
    )

    /**
     * Shows each question with an editor for its answer. The editor starts from the pending edit,
     * else the text the chat shows now; each edit is reported with its key index and whether it
     * differs from what is saved.
     */
    class AnswerAdapter(
        private val context: Context,
        private val mRows: List<AnswerRow>,
        private val onAnswerChangedListener: OnAnswerChangedListener,
        private val savedAnswer: (keyIndex: Int, defaultAnswer: String) -> String
    ) : RecyclerView.Adapter<AnswerAdapter.MyViewHolder>() {

        var changes: Map<Int, String> = emptyMap()

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var textWatcher: TextWatcher? = null
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_edit_message, parent, false)
            return MyViewHolder(view)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val view = holder.itemView
            val row = mRows[position]

            val txtTitle = view.findViewById<TextView>(R.id.txtTitle)
            val tvQuestion = view.findViewById<TextView>(R.id.tvQuestion)
            // Both branches set visibility, because a recycled view may come from the other kind
            // of row.
            if (row.question == null) {
                txtTitle.visibility = View.GONE
                tvQuestion.visibility = View.GONE
            } else {
                txtTitle.visibility = View.VISIBLE
                tvQuestion.visibility = View.VISIBLE
                txtTitle.text = context.getString(R.string.txt_question_format, row.questionNumber)
                tvQuestion.text = row.question
            }
            view.findViewById<TextView>(R.id.tvStatus).text =
                context.getString(R.string.txt_answer_format, row.answerNumber)

            val edtAnswer = view.findViewById<EditText>(R.id.edtAnswer)
            // Detach the previous row's watcher before filling the recycled editor.
            holder.textWatcher?.let { edtAnswer.removeTextChangedListener(it) }
            edtAnswer.hint = row.defaultAnswer
            // Runs after the old watcher is removed and before the new one is added, so filling
            // the editor never reports an edit.
            edtAnswer.setText(changes[row.keyIndex] ?: savedAnswer(row.keyIndex, row.defaultAnswer))
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    val text = s?.toString() ?: ""
                    // The comparison is against the saved text, not the text at bind time, so
                    // restoring the saved text clears the pending change.
                    val isChanged = text != savedAnswer(row.keyIndex, row.defaultAnswer)
                    onAnswerChangedListener.onChanged(isChanged, Pair(row.keyIndex, text))
                }
            }
            edtAnswer.addTextChangedListener(watcher)
            holder.textWatcher = watcher
        }

        override fun getItemCount(): Int {
            return mRows.size
        }
    }
}
