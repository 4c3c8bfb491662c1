package net.zalrivik.prankcall.fakecall.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import net.zalrivik.prankcall.fakecall.R
import net.zalrivik.prankcall.fakecall.interfaces.OnItemClickListener
import net.zalrivik.prankcall.fakecall.model.Celebrity

/**
 * Celebrity tiles (avatar, name, watch-ads mark) used by the home lists and the fake call /
 * fake message grids; a tap reports the row position to the listener.
 */
class CelebrityAdapter(
    private val context: Context,
    private val mCelebrities: MutableList<Celebrity>,
    private val onItemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<CelebrityAdapter.MyViewHolder>() {

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /** The avatar request of the current binding, cleared when the row is rebound. */
        var target: CustomTarget<Drawable>? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_celebrity_home, parent, false)
        // Grids stretch the tile over the cell; a horizontal list gets a fixed-width tile.
        val layoutManager = (parent as? RecyclerView)?.layoutManager
        // GridLayoutManager is itself a LinearLayoutManager, so it is excluded explicitly to keep
        // grid tiles stretched.
        if (layoutManager is LinearLayoutManager && layoutManager !is GridLayoutManager &&
            layoutManager.orientation == RecyclerView.HORIZONTAL
        ) {
            // Converts dp to pixels. 130 dp at density 2.0 gives 260 px.
            view.layoutParams.width =
                (HORIZONTAL_ITEM_WIDTH_DP * context.resources.displayMetrics.density).toInt()
        }
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val view = holder.itemView
        val celebrity = mCelebrities[position]
        view.findViewById<TextView>(R.id.tvName).text = celebrity.name
        view.findViewById<TextView>(R.id.tvName).isSelected = true

        val ivAds = view.findViewById<ImageView>(R.id.ivAds)
        if (celebrity.isWatchAds) {
            ivAds.setImageResource(R.drawable.ic_watch_ads)
            ivAds.visibility = View.VISIBLE
        } else {
            ivAds.visibility = View.GONE
        }

        // A recycled row must not receive the avatar of the item it showed before.
        holder.target?.let { Glide.with(context).clear(it) }
        val ivCelebrity = view.findViewById<ImageView>(R.id.ivCelebrity)
        // Cleared first so the row shows an empty avatar with the spinner until its own image
        // arrives.
        ivCelebrity.setImageDrawable(null)
        view.findViewById<View>(R.id.progressIndicator).visibility = View.VISIBLE
        holder.target = Glide.with(context)
            .load(celebrity.avatar)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.img_messi)
            .into(
                object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // The spinner is only hidden on success, as in the other lists.
                        view.findViewById<View>(R.id.progressIndicator).visibility = View.GONE
                        ivCelebrity.setImageDrawable(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        ivCelebrity.setImageDrawable(errorDrawable)
                    }

                    // Left empty. The next bind resets the image itself before loading.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })

        view.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            // Falls back to the bind-time position when the holder currently has no adapter
            // position.
            onItemClickListener.onItemClick(if (pos != RecyclerView.NO_POSITION) pos else position)
        }
    }

    override fun getItemCount(): Int {
        return mCelebrities.size
    }

    companion object {
        private const val HORIZONTAL_ITEM_WIDTH_DP = 130
    }
}
