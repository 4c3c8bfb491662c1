/*
 * Renders a chat between the user and a celebrity, showing one of two bubbles per row and the same
 * avatar URL on every celebrity bubble. When the newest row is a celebrity reply, its bubble is
 * hidden behind a wavy typing indicator for 1500 ms. After that delay the bubble appears,
 * onItemAddedListener is told and mIsAnswering is cleared. mIsFirstMess and mTypedPosition make
 * the animation skip the very first bind and play only once per reply position.
 */
package net.zalrivik.prankcall.fakecall.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.razzaghimahdi78.dotsloading.linear.LoadingWavy

import net.zalrivik.prankcall.fakecall.R
import net.zalrivik.prankcall.fakecall.interfaces.OnItemAddedListener
import net.zalrivik.prankcall.fakecall.model.Message
import net.zalrivik.prankcall.fakecall.utils.Settings

class MessageAdapter(
    private val context: Context,
    private val mMessages: MutableList<Message>,
    private val avatarUrl: String,
    private val onItemAddedListener: OnItemAddedListener,
    private val name: String
) :
    RecyclerView.Adapter<MessageAdapter.MyViewHolder>() {
    var mIsAnswering: Boolean = false
    /**
     * Stays true until the first bind that takes the else branch. Because the animation needs it
     * false, the first bind never animates, so an opening reply at position 0 appears at once.
     */
    private var mIsFirstMess: Boolean = true
    /**
     * The reply that has already played its typing animation, so a rebind does not replay it.
     */
    private var mTypedPosition: Int = -1

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {}


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_message, parent, false)

        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val view = holder.itemView
        val message = mMessages[position]
        view.findViewById<LinearLayout>(R.id.layoutUser).visibility =
            if (message.fromUser) View.VISIBLE else View.GONE
        view.findViewById<LinearLayout>(R.id.layoutCelebrity).visibility =
            if (!message.fromUser) View.VISIBLE else View.GONE
        // Example: after a greeting at 0 and a user question at 1, a reply appended at 2 binds
        // with itemCount 3. It is not from the user and differs from mTypedPosition -1, so it
        // animates and records 2. A later rebind of position 2 goes straight to the else branch.
        if (position == itemCount - 1 && !message.fromUser && !mIsFirstMess && position != mTypedPosition) {
            mTypedPosition = position
            view.findViewById<View>(R.id.layoutCelebrity).visibility = View.GONE
            view.findViewById<View>(R.id.layoutTyping).visibility = View.VISIBLE
            val wavyView = getWavyView()
            // Clearing the container first keeps a recycled row from stacking several indicators.
            view.findViewById<LinearLayout>(R.id.layoutTyping).removeAllViews()
            view.findViewById<LinearLayout>(R.id.layoutTyping).addView(wavyView)
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                view.findViewById<View>(R.id.layoutTyping).visibility = View.GONE
                view.findViewById<View>(R.id.layoutCelebrity).visibility = View.VISIBLE
                onItemAddedListener.onItemAdded()
                mIsAnswering = false
            }, 1500)
        } else {
            mIsFirstMess = false
        }
        if (message.fromUser) {
            view.findViewById<TextView>(R.id.tvUser).text = message.message
        } else {
            // A non-empty saved string for this conversation name and position replaces the model
            // text.
            val savedMessage = Settings.getString("${name}_${position}")
            val content = if (savedMessage == "") message.message else savedMessage
            view.findViewById<TextView>(R.id.tvCelebrity).text = content

        }
        Glide.with(context)
            .load(avatarUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.img_messi)
            .into(
                object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        view.findViewById<ImageView>(R.id.ivCelebrity)
                            .setImageDrawable(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
    }

    /**
     * Builds a new indicator on each call because the previous one was removed from its container;
     * it has three black dots with the given duration and size.
     */
    private fun getWavyView(): LoadingWavy {
        val wavyView = LoadingWavy(context)
        wavyView.setColor(Color.BLACK)
        wavyView.setDuration(250)
        wavyView.setDotsCount(3)
        wavyView.setSize(10)
        return wavyView
    }

    override fun getItemCount(): Int {
        return mMessages.size
    }
}
