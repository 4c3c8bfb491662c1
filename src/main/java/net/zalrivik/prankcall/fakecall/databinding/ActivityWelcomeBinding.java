/*
 * Collects the welcome screen's views as final fields under their ConstraintLayout root: a text
 * view, two frame layouts, two relative layouts and a RecyclerView. Both inflate overloads go
 * through bind, which finds each child by id in declaration order. bind throws on the first child
 * absent, so a returned binding is fully populated.
 */
package net.zalrivik.prankcall.fakecall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.zalrivik.prankcall.fakecall.R;

public final class ActivityWelcomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final FrameLayout flAdplaceholder;

  @NonNull
  public final FrameLayout framelayout;

  @NonNull
  public final RelativeLayout rlBottom;

  @NonNull
  public final RecyclerView rvCelebrity;

  @NonNull
  public final RelativeLayout toolbar;

  /**
   * Only bind calls this. flAdplaceholder and framelayout share a type, as do rlBottom and
   * toolbar, so swapping either pair in the argument list would still compile and bind the wrong
   * views.
   */
  private ActivityWelcomeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnNext,
      @NonNull FrameLayout flAdplaceholder, @NonNull FrameLayout framelayout,
      @NonNull RelativeLayout rlBottom, @NonNull RecyclerView rvCelebrity,
      @NonNull RelativeLayout toolbar) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.flAdplaceholder = flAdplaceholder;
    this.framelayout = framelayout;
    this.rlBottom = rlBottom;
    this.rvCelebrity = rvCelebrity;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. When attachToParent is true, parent must be
    // non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnNext;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // The field name differs from the resource id. The layout id fl_adplaceholder is the one
      // searched for, and the one an error message would name.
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

      id = R.id.rlBottom;
      RelativeLayout rlBottom = ViewBindings.findChildViewById(rootView, id);
      if (rlBottom == null) {
        break missingId;
      }

      id = R.id.rvCelebrity;
      RecyclerView rvCelebrity = ViewBindings.findChildViewById(rootView, id);
      if (rvCelebrity == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The view with this id must be a RelativeLayout or a subclass; otherwise the assignment
      // throws ClassCastException rather than reaching the missing-id path.
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityWelcomeBinding((ConstraintLayout) rootView, btnNext, flAdplaceholder,
          framelayout, rlBottom, rvCelebrity, toolbar);
    }
    // Runs only after a break, with id still holding the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
