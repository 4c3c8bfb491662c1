/*
 * Wraps the dialog_no_network layout, whose only bound view is its LinearLayout root; bind looks
 * up no child views.
 */
package net.zalrivik.prankcall.fakecall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.zalrivik.prankcall.fakecall.R;

public final class DialogNoNetworkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DialogNoNetworkBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false; the caller must attach the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.dialog_no_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoNetworkBinding bind(@NonNull View rootView) {
    // With no children to look up, this check is the only validation. A non-null view goes
    // straight to the cast, which throws ClassCastException unless it is a LinearLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogNoNetworkBinding((LinearLayout) rootView);
  }
}
