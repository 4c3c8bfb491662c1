/* Stand-in for the Facebook SDK: ad measurement is not rebuilt here. Only the logging behaviour
 * the app turns on. */
package com.facebook;

/**
 * The real SDK's enum has more values.
 */
public enum LoggingBehavior {
    APP_EVENTS
}
