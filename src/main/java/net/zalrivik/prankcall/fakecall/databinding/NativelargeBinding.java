/*
 * View binding for the native-ad layout "nativelarge", whose root view is a NativeAdView. A caller
 * either inflates the layout through one of the inflate overloads or hands an existing root to
 * bind. Both paths end in bind, which looks up all six required child views and keeps them as
 * public final fields next to the root. If any required child is missing, no binding is created
 * and bind throws instead.
 */
package net.zalrivik.prankcall.fakecall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import net.zalrivik.prankcall.fakecall.R;

/**
 * Every field is set once in the private constructor, so a binding exists only after bind has
 * found all six children.
 */
public final class NativelargeBinding implements ViewBinding {
  @NonNull
  private final com.google.android.gms.ads.nativead.NativeAdView rootView;

  @NonNull
  public final TextView adAttribution;

  @NonNull
  public final TextView adBody;

  @NonNull
  public final AppCompatButton adCallToAction;

  @NonNull
  public final TextView adHeadline;

  @NonNull
  public final MediaView adMedia;

  @NonNull
  public final ImageView appinstallAppIcon;

  private NativelargeBinding(@NonNull com.google.android.gms.ads.nativead.NativeAdView rootView,
      @NonNull TextView adAttribution, @NonNull TextView adBody,
      @NonNull AppCompatButton adCallToAction, @NonNull TextView adHeadline,
      @NonNull MediaView adMedia, @NonNull ImageView appinstallAppIcon) {
    this.rootView = rootView;
    this.adAttribution = adAttribution;
    this.adBody = adBody;
    this.adCallToAction = adCallToAction;
    this.adHeadline = adHeadline;
    this.adMedia = adMedia;
    this.appinstallAppIcon = appinstallAppIcon;
  }

  @Override
  @NonNull
  public com.google.android.gms.ads.nativead.NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static NativelargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater with attach set to false, so the root gets the parent's
   * layout params but is not attached yet; the child is added afterwards only when attachToParent
   * is true, so parent must be non-null in that case.
   */
  @NonNull
  public static NativelargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nativelarge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are looked up in a fixed order, and the first one not found stops the lookup. For
   * example, if ad_body is absent, id still holds R.id.ad_body when the block is left, so the
   * exception names that ID even when later views are also missing.
   */
  @NonNull
  public static NativelargeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ad_attribution;
      TextView adAttribution = ViewBindings.findChildViewById(rootView, id);
      if (adAttribution == null) {
        break missingId;
      }

      id = R.id.ad_body;
      TextView adBody = ViewBindings.findChildViewById(rootView, id);
      if (adBody == null) {
        break missingId;
      }

      id = R.id.ad_call_to_action;
      AppCompatButton adCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (adCallToAction == null) {
        break missingId;
      }

      id = R.id.ad_headline;
      TextView adHeadline = ViewBindings.findChildViewById(rootView, id);
      if (adHeadline == null) {
        break missingId;
      }

      id = R.id.ad_media;
      MediaView adMedia = ViewBindings.findChildViewById(rootView, id);
      if (adMedia == null) {
        break missingId;
      }

      id = R.id.appinstall_app_icon;
      ImageView appinstallAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (appinstallAppIcon == null) {
        break missingId;
      }

      // This cast assumes the bound root is a NativeAdView; any other root type fails here with a
      // ClassCastException rather than the missing-view error.
      return new NativelargeBinding((com.google.android.gms.ads.nativead.NativeAdView) rootView,
          adAttribution, adBody, adCallToAction, adHeadline, adMedia, appinstallAppIcon);
    }
    // This line runs only after a break, and id then holds the ID that failed the lookup;
    // getResourceName turns it into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
