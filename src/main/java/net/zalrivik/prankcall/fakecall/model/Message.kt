/*
 * Message text with a fromUser flag; JvmOverloads gives Java callers constructors that use the
 * defaults.
 */
package net.zalrivik.prankcall.fakecall.model

data class Message @JvmOverloads constructor(val message: String = "", val fromUser: Boolean = false)
