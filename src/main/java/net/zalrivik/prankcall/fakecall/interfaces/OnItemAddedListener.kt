/*
 * Single no-argument callback, invoked to signal that an item was added.
 */
package net.zalrivik.prankcall.fakecall.interfaces

interface OnItemAddedListener {
    fun onItemAdded()
}
