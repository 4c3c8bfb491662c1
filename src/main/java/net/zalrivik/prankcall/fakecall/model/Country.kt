/*
 * Mutable holder that pairs an Int icon with a name and a locale string.
 */
package net.zalrivik.prankcall.fakecall.model

data class Country(var icon: Int, var name: String, var locale: String) {

}
