/*
 * Shows celebrities as selectable cards and keeps the set the user has chosen. Each bind builds
 * the avatar URL from Constants.DOMAIN_LINK and the celebrity's avatar name, then loads that image
 * twice. A raw background thread decodes it into a bitmap for the blurred backdrop, while Glide
 * loads it into the foreground image and hides the progress indicator. A tap toggles the celebrity
 * in mSelectedList and rebinds the row, which is how the checkbox follows the selection.
 */
package net.zalrivik.prankcall.fakecall.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.revosleap.blurrylayout.BlurryLayout

import java.io.IOException
import java.net.URL

import net.zalrivik.prankcall.fakecall.R
import net.zalrivik.prankcall.fakecall.activity.WelcomeActivity
import net.zalrivik.prankcall.fakecall.model.Celebrity
import net.zalrivik.prankcall.fakecall.utils.Constants

class IdolAdapter(
    private val context: Context,
    private val mCelebrities: MutableList<Celebrity>
) :
    RecyclerView.Adapter<IdolAdapter.MyViewHolder>() {

    /**
     * Celebrities the user has ticked. contains and remove rely on Celebrity equality, and the
     * click handler adds only when the entry is absent, so no entry appears twice.
     */
    private val mSelectedList = arrayListOf<Celebrity>()

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {}


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_idol, parent, false)

        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val view = holder.itemView
        val celebrity = mCelebrities[position]
        view.findViewById<TextView>(R.id.tvName).text = celebrity.name
        // Selecting the TextView lets it scroll its text if its layout uses marquee ellipsizing.
        view.findViewById<TextView>(R.id.tvName).isSelected = true
        val avatarUrl = "${Constants.DOMAIN_LINK}/idol/${celebrity.avatar}"
        view.findViewById<CheckBox>(R.id.cbCheck).isChecked = mSelectedList.contains(celebrity)
        // Set before the thread starts, so the tag always holds the URL of this row's latest bind.
        view.tag = avatarUrl
        //blur layout
        val backgroundThread = Thread {
            // Any IOException while opening or reading the stream is swallowed, and the row is
            // left without a blurred background.
            try {
                val url = URL(avatarUrl)
                val stream = url.openConnection().getInputStream()
                val avatar = BitmapFactory.decodeStream(stream)
                stream.close()
                // Only a WelcomeActivity context gets the blur applied; with any other context the
                // decoded bitmap is dropped.
                if (context is WelcomeActivity) {
                    context.runOnUiThread {
                        // The view may have been rebound to another item by the time this runs;
                        // then the blur belongs to a different row and is dropped.
                        if (view.tag == avatarUrl) {
                            view.findViewById<BlurryLayout>(R.id.blurLayout)?.setBitmapBlur(avatar)
                        }
                    }
                }

            } catch (e: IOException) {
            }
        }
        backgroundThread.start()
        // Glide falls back to img_messi on failure and passes it to onLoadFailed; either way the
        // progress indicator is hidden.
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
                        view.findViewById<View>(R.id.progressIndicator).visibility = View.GONE
                        view.findViewById<ImageView>(R.id.ivCelebrity)
                            .setImageDrawable(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        view.findViewById<View>(R.id.progressIndicator).visibility = View.GONE
                        view.findViewById<ImageView>(R.id.ivCelebrity)
                            .setImageDrawable(errorDrawable)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        // The position is captured at bind time. notifyItemChanged rebinds the row, which
        // refreshes the checkbox and also restarts both avatar loads.
        view.findViewById<View>(R.id.cvItem).setOnClickListener {
            if (mSelectedList.contains(celebrity)) {
                mSelectedList.remove(celebrity)
            } else {
                mSelectedList.add(celebrity)
            }
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int {
        return mCelebrities.size
    }
}
