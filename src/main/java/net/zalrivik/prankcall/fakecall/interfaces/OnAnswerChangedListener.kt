/*
 * Callback that receives a changed flag plus an Int-and-String pair.
 */
package net.zalrivik.prankcall.fakecall.interfaces

import kotlin.Pair

interface OnAnswerChangedListener {
    fun onChanged(isChanged: Boolean, content: Pair<Int, String>)
}
