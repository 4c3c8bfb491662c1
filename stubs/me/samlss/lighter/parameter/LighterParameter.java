/* Stand-in for the Lighter highlight-guide library: a small tip overlay is written here instead.
 * One highlight: which view, which tip layout, where the tip goes and how it appears. Directions:
 * 0 = left of the view, 1 = above, 2 = right of it, 3 = below. */
package me.samlss.lighter.parameter;

import android.view.animation.Animation;

import me.samlss.lighter.shape.RectShape;

public class LighterParameter {

    private final int highlightedViewId;
    private final int tipLayoutId;
    /**
     * The shape is stored but nothing in this stub reads it, while the Lighter library draws the
     * highlight in this shape.
     */
    private final RectShape lighterShape;
    private final int tipViewRelativeDirection;
    private final Animation tipViewDisplayAnimation;
    private final MarginOffset tipViewRelativeOffset;

    private LighterParameter(Builder b) {
        highlightedViewId = b.highlightedViewId;
        tipLayoutId = b.tipLayoutId;
        lighterShape = b.lighterShape;
        tipViewRelativeDirection = b.tipViewRelativeDirection;
        tipViewDisplayAnimation = b.tipViewDisplayAnimation;
        tipViewRelativeOffset = b.tipViewRelativeOffset;
    }

    public int getHighlightedViewId() {
        return highlightedViewId;
    }

    public int getTipLayoutId() {
        return tipLayoutId;
    }

    public int getTipViewRelativeDirection() {
        return tipViewRelativeDirection;
    }

    public Animation getTipViewDisplayAnimation() {
        return tipViewDisplayAnimation;
    }

    public MarginOffset getTipViewRelativeOffset() {
        return tipViewRelativeOffset;
    }

    public static class Builder {
        private int highlightedViewId;
        private int tipLayoutId;
        private RectShape lighterShape;
        private int tipViewRelativeDirection;
        private Animation tipViewDisplayAnimation;
        private MarginOffset tipViewRelativeOffset = new MarginOffset(0, 0, 0, 0);

        public Builder setHighlightedViewId(int id) {
            highlightedViewId = id;
            return this;
        }

        public Builder setTipLayoutId(int layoutId) {
            tipLayoutId = layoutId;
            return this;
        }

        public Builder setLighterShape(RectShape shape) {
            lighterShape = shape;
            return this;
        }

        public Builder setTipViewRelativeDirection(int direction) {
            tipViewRelativeDirection = direction;
            return this;
        }

        public Builder setTipViewDisplayAnimation(Animation animation) {
            tipViewDisplayAnimation = animation;
            return this;
        }

        public Builder setTipViewRelativeOffset(MarginOffset offset) {
            tipViewRelativeOffset = offset != null ? offset : new MarginOffset(0, 0, 0, 0);
            return this;
        }

        public LighterParameter build() {
            return new LighterParameter(this);
        }
    }
}
