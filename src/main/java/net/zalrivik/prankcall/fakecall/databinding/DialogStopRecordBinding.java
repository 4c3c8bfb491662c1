/*
 * Binds the dialog_stop_record layout, whose LinearLayout root holds btnNo and btnYes as
 * LinearLayouts plus an ImageView, ivSound. inflate creates the view tree and passes it to bind.
 * bind finds the three children by ID in order and returns an instance or throws, naming the first
 * one missing.
 */
package net.zalrivik.prankcall.fakecall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.zalrivik.prankcall.fakecall.R;

public final class DialogStopRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnNo;

  @NonNull
  public final LinearLayout btnYes;

  @NonNull
  public final ImageView ivSound;

  private DialogStopRecordBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnNo,
      @NonNull LinearLayout btnYes, @NonNull ImageView ivSound) {
    this.rootView = rootView;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
    this.ivSound = ivSound;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStopRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the caller must put the returned root into a dialog or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStopRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's own root. A requested attach then
    // needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.dialog_stop_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStopRecordBinding bind(@NonNull View rootView) {
    int id;
    // The order is btnNo, btnYes, ivSound, and the first null ends the search. id keeps that
    // lookup's ID for the error message after the block.
    missingId: {
      id = R.id.btnNo;
      LinearLayout btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      id = R.id.btnYes;
      LinearLayout btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }

      id = R.id.ivSound;
      ImageView ivSound = ViewBindings.findChildViewById(rootView, id);
      if (ivSound == null) {
        break missingId;
      }

      // All three children were found. The cast fails with ClassCastException unless the root is a
      // LinearLayout.
      return new DialogStopRecordBinding((LinearLayout) rootView, btnNo, btnYes, ivSound);
    }
    // getResourceName expands the failed ID into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
