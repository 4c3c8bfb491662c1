/* Stand-in for the dots-loading library: a row of round dots that bob up and down one after
 * another, drawn with plain views and view animations. */
package com.razzaghimahdi78.dotsloading.linear;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Each setter clamps its value and calls rebuild, which replaces all dots; each rises one diameter
 * over duration/2 ms, then falls, starting duration*i/dotsCount ms late: 600 ms and three dots
 * give 300 ms legs from 0, 200 and 400 ms.
 */
public class LoadingWavy extends LinearLayout {

    private int dotsCount = 3;
    private int sizeDp = 8;
    private int color = Color.GRAY;
    private int duration = 600;

    public LoadingWavy(Context context) {
        this(context, null);
    }

    public LoadingWavy(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        rebuild();
    }

    public void setDotsCount(int count) {
        dotsCount = Math.max(1, count);
        rebuild();
    }

    /** Dot diameter in dp. */
    public void setSize(int sizeDp) {
        this.sizeDp = Math.max(1, sizeDp);
        rebuild();
    }

    public void setColor(int color) {
        this.color = color;
        rebuild();
    }

    /** Length of one up-and-down cycle of a dot, in milliseconds. */
    public void setDuration(int duration) {
        this.duration = Math.max(2, duration);
        rebuild();
    }

    private void rebuild() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
        removeAllViews();
        int px = Math.round(sizeDp * getResources().getDisplayMetrics().density);
        // Room above the dots for the bob.
        setPadding(0, px, 0, 0);
        for (int i = 0; i < dotsCount; i++) {
            View dot = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            dot.setBackground(circle);
            LayoutParams lp = new LayoutParams(px, px);
            lp.leftMargin = px / 3;
            lp.rightMargin = px / 3;
            addView(dot, lp);

            TranslateAnimation bob = new TranslateAnimation(0, 0, 0, -px);
            bob.setDuration(duration / 2);
            bob.setRepeatMode(Animation.REVERSE);
            bob.setRepeatCount(Animation.INFINITE);
            bob.setStartOffset((long) duration * i / dotsCount);
            dot.startAnimation(bob);
        }
    }
}
