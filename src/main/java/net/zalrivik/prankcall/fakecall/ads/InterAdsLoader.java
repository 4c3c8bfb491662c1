/*
 * Shows a full-width progress dialog built from ads_progress_dialog and keeps it so callers can
 * later check or reach it. The shorter show overloads fall through to the four-argument one,
 * defaulting to no title, not cancelable and no cancel listener.
 */
package net.zalrivik.prankcall.fakecall.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import net.zalrivik.prankcall.fakecall.R;

public final class InterAdsLoader {
    /**
     * Replaced on every show call, so isShowing and getDialog refer only to the latest dialog.
     */
    private Dialog dialog;
    public Dialog show(Activity ctx) {
        return show(ctx, null);
    }

    public Dialog show(Activity ctx, CharSequence title) {
        return show(ctx, title, false);
    }

    public Dialog show(Activity ctx, CharSequence title, boolean cancelable) {
        return show(ctx, title, cancelable, null);
    }

    public Dialog show(Activity ctx, CharSequence title, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        View view = ((LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ads_progress_dialog, null);
        dialog = new Dialog(ctx, R.style.WideDialog100); // Creating custom Dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(view); // Setting content view of dialog.
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // The dialog is shown only while the activity is not finishing, which skips a show on an
        // activity that is going away; it is returned either way.
        if (!ctx.isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
        return dialog;
    }


    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public Dialog getDialog() {
        return dialog;
    }

}
