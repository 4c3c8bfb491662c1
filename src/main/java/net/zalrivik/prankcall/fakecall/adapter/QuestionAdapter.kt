/*
 * Lists suggested question strings and reports which one was tapped. Each row shows the text at
 * its position, and a tap hands that bind-time position to onItemClickListener.
 */
package net.zalrivik.prankcall.fakecall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.zalrivik.prankcall.fakecall.R
import net.zalrivik.prankcall.fakecall.interfaces.OnItemClickListener

class QuestionAdapter(
    private val context: Context,
    private val mMessages: ArrayList<String>,
    private val onItemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<QuestionAdapter.MyViewHolder>() {

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {}


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_question, parent, false)

        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val view = holder.itemView
        val content = mMessages[position]
        view.findViewById<TextView>(R.id.tvQuestion).text = content
        // The listener gets the position rather than the text, so the caller must index the same
        // list it passed in.
        view.setOnClickListener {
            onItemClickListener.onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return mMessages.size
    }
}
