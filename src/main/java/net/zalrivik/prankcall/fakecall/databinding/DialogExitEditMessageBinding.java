/*
 * Binds the dialog_exit_edit_message layout, whose root is a LinearLayout, to fields for two
 * LinearLayout buttons and an ImageView. inflate builds the tree and passes it to bind; bind also
 * works on a tree inflated elsewhere. bind either returns an instance with all three children set
 * or throws, naming the first ID it could not find.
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

public final class DialogExitEditMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnLeave;

  @NonNull
  public final LinearLayout btnStay;

  @NonNull
  public final ImageView ivSound;

  private DialogExitEditMessageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnLeave, @NonNull LinearLayout btnStay, @NonNull ImageView ivSound) {
    this.rootView = rootView;
    this.btnLeave = btnLeave;
    this.btnStay = btnStay;
    this.ivSound = ivSound;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExitEditMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the returned root is detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExitEditMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root, not the parent, so bind
    // receives the right view. Attaching is a separate step.
    View root = inflater.inflate(R.layout.dialog_exit_edit_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExitEditMessageBinding bind(@NonNull View rootView) {
    int id;
    // btnLeave, btnStay and ivSound are checked in that order. A missing btnLeave stops the search
    // before btnStay is tried.
    missingId: {
      id = R.id.btnLeave;
      LinearLayout btnLeave = ViewBindings.findChildViewById(rootView, id);
      if (btnLeave == null) {
        break missingId;
      }

      id = R.id.btnStay;
      LinearLayout btnStay = ViewBindings.findChildViewById(rootView, id);
      if (btnStay == null) {
        break missingId;
      }

      id = R.id.ivSound;
      ImageView ivSound = ViewBindings.findChildViewById(rootView, id);
      if (ivSound == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; otherwise it throws
      // ClassCastException.
      return new DialogExitEditMessageBinding((LinearLayout) rootView, btnLeave, btnStay, ivSound);
    }
    // id still holds the failed lookup's ID, so the exception names the exact view that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
