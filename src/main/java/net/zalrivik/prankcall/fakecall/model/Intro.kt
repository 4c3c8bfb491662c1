/*
 * Immutable holder of two Int values, an image and a title.
 */
package net.zalrivik.prankcall.fakecall.model

data class Intro(val image: Int, val title: Int) {

}
