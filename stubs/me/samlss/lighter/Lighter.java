/* Stand-in for the Lighter highlight-guide library: a small tip overlay is written here instead.
 * show() inflates each highlight's tip layout into a transparent overlay on the window's decor
 * view, placed beside the highlighted view, starts its animation and reports onShow(0); dismiss()
 * removes the overlay and reports onDismiss() once. The overlay does not take touches. */
package me.samlss.lighter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import me.samlss.lighter.interfaces.OnLighterListener;
import me.samlss.lighter.parameter.LighterParameter;
import me.samlss.lighter.parameter.MarginOffset;

public class Lighter {

    private final Activity activity;
    private final List<LighterParameter> parameters = new ArrayList<>();
    private OnLighterListener listener;
    private Overlay overlay;

    private Lighter(Activity activity) {
        this.activity = activity;
    }

    public static Lighter with(Activity activity) {
        return new Lighter(activity);
    }

    public Lighter setOnLighterListener(OnLighterListener listener) {
        this.listener = listener;
        return this;
    }

    public Lighter addHighlight(LighterParameter parameter) {
        if (parameter != null) {
            parameters.add(parameter);
        }
        return this;
    }

    public void show() {
        if (overlay != null || parameters.isEmpty() || activity.getWindow() == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Unlike the Lighter library, which dims the screen and cuts the highlighted views out in
        // their shapes, this overlay draws no mask; it only holds the tip views placed beside
        // their targets.
        overlay = new Overlay(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (LighterParameter p : parameters) {
            if (p.getTipLayoutId() == 0) {
                continue;
            }
            View tip = inflater.inflate(p.getTipLayoutId(), overlay, false);
            tip.setTag(p);
            overlay.addView(tip);
        }
        decor.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < overlay.getChildCount(); i++) {
            View tip = overlay.getChildAt(i);
            LighterParameter p = (LighterParameter) tip.getTag();
            if (p.getTipViewDisplayAnimation() != null) {
                tip.startAnimation(p.getTipViewDisplayAnimation());
            }
        }
        if (listener != null) {
            // Every tip appears at once, so onShow is reported a single time with index 0, whereas
            // the Lighter library steps through its highlights one at a time and reports each
            // index.
            listener.onShow(0);
        }
    }

    public void dismiss() {
        if (overlay == null) {
            return;
        }
        for (int i = 0; i < overlay.getChildCount(); i++) {
            overlay.getChildAt(i).clearAnimation();
        }
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        overlay = null;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /** Lays each tip out beside its highlighted view. */
    private final class Overlay extends FrameLayout {

        Overlay(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int[] own = new int[2];
            getLocationInWindow(own);
            for (int i = 0; i < getChildCount(); i++) {
                View tip = getChildAt(i);
                LighterParameter p = (LighterParameter) tip.getTag();
                int w = tip.getMeasuredWidth();
                int h = tip.getMeasuredHeight();
                int vx = 0;
                int vy = 0;
                int vw = 0;
                int vh = 0;
                View target = activity.findViewById(p.getHighlightedViewId());
                if (target != null) {
                    int[] loc = new int[2];
                    target.getLocationInWindow(loc);
                    vx = loc[0] - own[0];
                    vy = loc[1] - own[1];
                    vw = target.getWidth();
                    vh = target.getHeight();
                }
                int x;
                int y;
                switch (p.getTipViewRelativeDirection()) {
                    case 0: // left
                        x = vx - w;
                        y = vy;
                        break;
                    case 1: // top
                        x = vx;
                        y = vy - h;
                        break;
                    case 2: // right
                        x = vx + vw;
                        y = vy;
                        break;
                    default: // bottom
                        x = vx;
                        y = vy + vh;
                        break;
                }
                MarginOffset o = p.getTipViewRelativeOffset();
                x = Math.max(0, x + o.getLeft() - o.getRight());
                y = Math.max(0, y + o.getTop() - o.getBottom());
                tip.layout(x, y, x + w, y + h);
            }
        }
    }
}
