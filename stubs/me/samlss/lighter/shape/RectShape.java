/* Stand-in for the Lighter highlight-guide library: a small tip overlay is written here instead.
 * A rounded-rectangle highlight shape; the overlay here does not cut a hole, it keeps the values. */
package me.samlss.lighter.shape;

public class RectShape {

    private final float xRadius;
    private final float yRadius;
    private final float blurRadius;

    public RectShape(float xRadius, float yRadius, float blurRadius) {
        this.xRadius = xRadius;
        this.yRadius = yRadius;
        this.blurRadius = blurRadius;
    }
}
