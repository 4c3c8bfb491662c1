/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package net.zalrivik.prankcall.fakecall;

public class DataBindingTriggerClass {
}
