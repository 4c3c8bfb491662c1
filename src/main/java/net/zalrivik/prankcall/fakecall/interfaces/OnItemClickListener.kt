/*
 * Callback that receives one Int position when an item is clicked.
 */
package net.zalrivik.prankcall.fakecall.interfaces

interface OnItemClickListener {
    fun onItemClick(position: Int)
}
