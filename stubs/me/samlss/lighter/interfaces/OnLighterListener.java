/* Stand-in for the Lighter highlight-guide library: a small tip overlay is written here instead.
 * Told when the tips appear and when they go away. */
package me.samlss.lighter.interfaces;

public interface OnLighterListener {
    void onShow(int index);

    void onDismiss();
}
