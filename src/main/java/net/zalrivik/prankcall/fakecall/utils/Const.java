/*
 * Holds a single shared string key.
 */
package net.zalrivik.prankcall.fakecall.utils;

public class Const {
    public static final String NEXT = "n_page";

}
