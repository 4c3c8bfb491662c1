/* Stand-in for the Lighter highlight-guide library: a small tip overlay is written here instead.
 * Offsets in pixels that move a tip: right by left - right, down by top - bottom. */
package me.samlss.lighter.parameter;

public class MarginOffset {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public MarginOffset(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
