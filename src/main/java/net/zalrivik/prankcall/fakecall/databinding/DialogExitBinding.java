/*
 * Wraps the dialog_exit layout, giving fields for its RelativeLayout root, three child containers
 * and a text view. inflate creates the tree and hands it to bind, which finds the children in a
 * fixed order and fails on the first one missing. rlExitBg is not searched for; it is the root
 * view itself, so rlExitBg and getRoot return the same object.
 */
package net.zalrivik.prankcall.fakecall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.zalrivik.prankcall.fakecall.R;

public final class DialogExitBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clExit;

  @NonNull
  public final LinearLayout gameBtnLay;

  @NonNull
  public final FrameLayout nativeFrameLayout;

  @NonNull
  public final RelativeLayout rlExitBg;

  @NonNull
  public final TextView txtExit;

  private DialogExitBinding(@NonNull RelativeLayout rootView, @NonNull ConstraintLayout clExit,
      @NonNull LinearLayout gameBtnLay, @NonNull FrameLayout nativeFrameLayout,
      @NonNull RelativeLayout rlExitBg, @NonNull TextView txtExit) {
    this.rootView = rootView;
    this.clExit = clExit;
    this.gameBtnLay = gameBtnLay;
    this.nativeFrameLayout = nativeFrameLayout;
    this.rlExitBg = rlExitBg;
    this.txtExit = txtExit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExitBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false; the caller attaches the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; a true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_exit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExitBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in the order clExit, gameBtnLay, nativeFrameLayout, txt_exit. id follows the
    // lookup in progress so the failure message names whichever one was missing first.
    missingId: {
      id = R.id.clExit;
      ConstraintLayout clExit = ViewBindings.findChildViewById(rootView, id);
      if (clExit == null) {
        break missingId;
      }

      id = R.id.gameBtnLay;
      LinearLayout gameBtnLay = ViewBindings.findChildViewById(rootView, id);
      if (gameBtnLay == null) {
        break missingId;
      }

      id = R.id.nativeFrameLayout;
      FrameLayout nativeFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nativeFrameLayout == null) {
        break missingId;
      }

      // rlExitBg is taken from rootView, not looked up, because findChildViewById searches only
      // below rootView. If the root is not a RelativeLayout, this cast throws ClassCastException
      // before txt_exit is checked.
      RelativeLayout rlExitBg = (RelativeLayout) rootView;

      id = R.id.txt_exit;
      TextView txtExit = ViewBindings.findChildViewById(rootView, id);
      if (txtExit == null) {
        break missingId;
      }

      return new DialogExitBinding((RelativeLayout) rootView, clExit, gameBtnLay,
          nativeFrameLayout, rlExitBg, txtExit);
    }
    // Only reached by a break, when id holds the ID that was not found. getResourceName turns it
    // into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
