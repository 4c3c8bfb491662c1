/*
 * Binds dialog_settings, whose ConstraintLayout root holds a close image, two LinearLayout rows,
 * two FrameLayouts, three icon ImageViews and a text view. inflate builds the tree with an
 * optional parent and hands it to bind. bind finds the nine children in field order and returns an
 * instance only if all are present; otherwise it throws, naming the first absent ID. The binding
 * keeps the references it was built with and never looks them up again.
 */
package net.zalrivik.prankcall.fakecall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.zalrivik.prankcall.fakecall.R;

public final class DialogSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final LinearLayout btnLanguage;

  @NonNull
  public final LinearLayout btnRateUs;

  @NonNull
  public final FrameLayout flAdplaceholder;

  @NonNull
  public final FrameLayout framelayout;

  @NonNull
  public final ImageView ivFlash;

  @NonNull
  public final ImageView ivSound;

  @NonNull
  public final ImageView ivVibration;

  @NonNull
  public final TextView tvRateUs;

  /**
   * The constructor is private, so bind is the only way to build an instance, and it passes nine
   * children already checked as non-null.
   */
  private DialogSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull LinearLayout btnLanguage, @NonNull LinearLayout btnRateUs,
      @NonNull FrameLayout flAdplaceholder, @NonNull FrameLayout framelayout,
      @NonNull ImageView ivFlash, @NonNull ImageView ivSound, @NonNull ImageView ivVibration,
      @NonNull TextView tvRateUs) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnLanguage = btnLanguage;
    this.btnRateUs = btnRateUs;
    this.flAdplaceholder = flAdplaceholder;
    this.framelayout = framelayout;
    this.ivFlash = ivFlash;
    this.ivSound = ivSound;
    this.ivVibration = ivVibration;
    this.tvRateUs = tvRateUs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets LayoutInflater build layout params for the root; attachToRoot stays
    // false so the call returns the ConstraintLayout itself for bind.
    View root = inflater.inflate(R.layout.dialog_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that, after a break, it names the view that failed.
    // Lookups stop at the first null, so later views are not searched.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnLanguage;
      LinearLayout btnLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btnLanguage == null) {
        break missingId;
      }

      id = R.id.btnRateUs;
      LinearLayout btnRateUs = ViewBindings.findChildViewById(rootView, id);
      if (btnRateUs == null) {
        break missingId;
      }

      // The resource ID here is fl_adplaceholder, while the field is flAdplaceholder. A lookup
      // must use the ID as written in the layout, not the field name.
      id = R.id.fl_adplaceholder;
      FrameLayout flAdplaceholder = ViewBindings.findChildViewById(rootView, id);
      if (flAdplaceholder == null) {
        break missingId;
      }

      id = R.id.framelayout;
      FrameLayout framelayout = ViewBindings.findChildViewById(rootView, id);
      if (framelayout == null) {
        break missingId;
      }

      id = R.id.ivFlash;
      ImageView ivFlash = ViewBindings.findChildViewById(rootView, id);
      if (ivFlash == null) {
        break missingId;
      }

      id = R.id.ivSound;
      ImageView ivSound = ViewBindings.findChildViewById(rootView, id);
      if (ivSound == null) {
        break missingId;
      }

      id = R.id.ivVibration;
      ImageView ivVibration = ViewBindings.findChildViewById(rootView, id);
      if (ivVibration == null) {
        break missingId;
      }

      id = R.id.tvRateUs;
      TextView tvRateUs = ViewBindings.findChildViewById(rootView, id);
      if (tvRateUs == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null. The cast throws ClassCastException
      // if the layout root is not a ConstraintLayout.
      return new DialogSettingsBinding((ConstraintLayout) rootView, btnClose, btnLanguage, btnRateUs,
          flAdplaceholder, framelayout, ivFlash, ivSound, ivVibration, tvRateUs);
    }
    // Only reached by a break; the exception carries the resource name of the first ID that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
