/*
 * Binds the dialog_stop_record_notice layout, whose LinearLayout root holds one LinearLayout
 * button, btnOk, and an ImageView, ivSound. inflate builds the tree and passes it to bind. bind
 * finds both children by ID and either returns an instance or throws, naming the first one that is
 * absent.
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

public final class DialogStopRecordNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnOk;

  @NonNull
  public final ImageView ivSound;

  private DialogStopRecordNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnOk, @NonNull ImageView ivSound) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.ivSound = ivSound;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStopRecordNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the returned root is not yet in any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStopRecordNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself; addView below attaches it
    // only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_stop_record_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStopRecordNoticeBinding bind(@NonNull View rootView) {
    int id;
    // btnOk is checked before ivSound. If btnOk is absent, ivSound is never searched and the
    // message names btnOk.
    missingId: {
      id = R.id.btnOk;
      LinearLayout btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.ivSound;
      ImageView ivSound = ViewBindings.findChildViewById(rootView, id);
      if (ivSound == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout root is a LinearLayout.
      return new DialogStopRecordNoticeBinding((LinearLayout) rootView, btnOk, ivSound);
    }
    // Only reached by a break; id holds the missing view's ID, which is turned into its resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
