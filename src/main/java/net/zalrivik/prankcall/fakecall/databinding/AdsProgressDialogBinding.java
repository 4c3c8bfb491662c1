/*
 * Holds typed references to the RelativeLayout root of the ads_progress_dialog layout and to three
 * views inside it. Callers get an instance from inflate, which builds the view tree and passes it
 * to bind, or they call bind directly on a tree inflated elsewhere. bind looks up each child by ID
 * and either returns a fully populated instance or throws. An instance keeps only the references
 * found at bind time.
 */
package net.zalrivik.prankcall.fakecall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.zalrivik.prankcall.fakecall.R;

public final class AdsProgressDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout fbShowing;

  @NonNull
  public final ProgressBar idgif;

  @NonNull
  public final TextView txtAdloading;

  private AdsProgressDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout fbShowing, @NonNull ProgressBar idgif,
      @NonNull TextView txtAdloading) {
    this.rootView = rootView;
    this.fbShowing = fbShowing;
    this.idgif = idgif;
    this.txtAdloading = txtAdloading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdsProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdsProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given with attachToRoot false so LayoutInflater can build layout params from
    // it without attaching. Attaching happens on the next line, and only when asked; a null parent
    // with attachToParent true throws there.
    View root = inflater.inflate(R.layout.ads_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdsProgressDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first view not found. id keeps the ID of the
    // current lookup, so the code after the block can name it. Getting to the end of the block
    // means all three views were found.
    missingId: {
      id = R.id.fb_showing;
      RelativeLayout fbShowing = ViewBindings.findChildViewById(rootView, id);
      if (fbShowing == null) {
        break missingId;
      }

      id = R.id.idgif;
      ProgressBar idgif = ViewBindings.findChildViewById(rootView, id);
      if (idgif == null) {
        break missingId;
      }

      id = R.id.txt_adloading;
      TextView txtAdloading = ViewBindings.findChildViewById(rootView, id);
      if (txtAdloading == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new AdsProgressDialogBinding((RelativeLayout) rootView, fbShowing, idgif, txtAdloading
          );
    }
    // Only reached through a break. For example, if txt_adloading is absent, the message ends with
    // that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
