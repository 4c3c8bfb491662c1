/*
 * Supplies intro pages to a ViewPager, each showing an icon and a title image from one Intro
 * entry. instantiateItem inflates a page, attaches it and returns the view itself as the page key.
 * That is why isViewFromObject compares by identity and destroyItem removes that same view.
 */
package net.zalrivik.prankcall.fakecall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter

import net.zalrivik.prankcall.fakecall.R
import net.zalrivik.prankcall.fakecall.model.Intro

class ViewPagerAdapter(var context: Context, var mImages: ArrayList<Intro>) :
    PagerAdapter() {
    var mLayoutInflater: LayoutInflater = context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE
    ) as LayoutInflater

    override fun getCount(): Int {
        return mImages.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView: View = mLayoutInflater.inflate(R.layout.item_intro, container, false)
        val icon = itemView.findViewById<ImageView>(R.id.ivIcon)
        val title = itemView.findViewById<ImageView>(R.id.ivTitle)
        // Intro image and title are used as drawable resource ids.
        icon.setImageResource(mImages[position].image)
        title.setImageResource(mImages[position].title)
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast requires the root of item_intro to be a ConstraintLayout.
        container.removeView(`object` as ConstraintLayout?)
    }
}
