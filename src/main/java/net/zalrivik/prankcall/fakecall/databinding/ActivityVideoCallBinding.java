/*
 * Gives typed, non-null handles to the video-call screen's views, all taken from one inflated
 * ConstraintLayout tree. The views are framework widgets, AndroidX layouts, Material progress
 * indicators, and library camera, blur, ripple and video views. Both inflate overloads build that
 * tree from the activity_video_call layout and pass it to bind, the only caller of the private
 * constructor. bind looks up every public field except layoutBgMain by id in a fixed order and
 * stops with an exception at the first one absent, so a returned binding never holds a null field.
 * layoutBgMain is the root itself, so it and getRoot give the same object.
 */
package net.zalrivik.prankcall.fakecall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.otaliastudios.cameraview.CameraView;
import com.revosleap.blurrylayout.BlurryLayout;
import com.skyfishjy.library.RippleBackground;

import egolabsapps.basicodemine.videolayout.VideoLayout;

import net.zalrivik.prankcall.fakecall.R;

public final class ActivityVideoCallBinding implements ViewBinding {
  /**
   * Only readable through getRoot; the same object is also published as layoutBgMain.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field here it is final and set only by the constructor, so the binding
   * cannot be pointed at other views after bind returns.
   */
  @NonNull
  public final BlurryLayout blurLayout;

  @NonNull
  public final ImageView btnAccept;

  @NonNull
  public final Button btnCallWith;

  @NonNull
  public final ImageView btnCamera;

  @NonNull
  public final ImageView btnCloseRating;

  @NonNull
  public final ImageView btnDismissCall;

  @NonNull
  public final ImageView btnEndCall;

  @NonNull
  public final LinearLayout btnGood;

  @NonNull
  public final ImageView btnMicro;

  @NonNull
  public final LinearLayout btnNotGood;

  @NonNull
  public final LinearLayout btnRecordVideo;

  @NonNull
  public final Button btnReturn;

  @NonNull
  public final ImageView btnSwitchCamera;

  @NonNull
  public final ImageView btnTakeScreenShot;

  /**
   * The binding only holds this reference; nothing here starts, stops or configures the camera
   * view.
   */
  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final ConstraintLayout csCallWith;

  @NonNull
  public final CardView cvImage;

  @NonNull
  public final LinearLayout frAdContainer;

  /**
   * Guidelines are ConstraintLayout helpers, but they are still required lookups, so removing
   * either from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideBottom;

  @NonNull
  public final Guideline guideTop;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivCelebrity;

  @NonNull
  public final ImageView ivRecordVideo;

  @NonNull
  public final ConstraintLayout layoutAnswer;

  /**
   * Not found by id: bind assigns the root view to it, so it is the very object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout layoutBgMain;

  @NonNull
  public final ConstraintLayout layoutIncoming;

  @NonNull
  public final ConstraintLayout layoutIncomingCall;

  @NonNull
  public final ConstraintLayout layoutRatingCall;

  @NonNull
  public final LinearLayout lnCallEnd;

  /**
   * Three separate indicators, each found by its own id. All share one type, so swapping their ids
   * in the layout would swap which field each lands in without any error.
   */
  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final CircularProgressIndicator progressIndicatorTime;

  @NonNull
  public final CircularProgressIndicator progressIndicatorVideo;

  @NonNull
  public final RippleBackground rippleBackground;

  @NonNull
  public final TextView tvHowdoyou;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTimeEnd;

  @NonNull
  public final TextView tvTimeRecord;

  @NonNull
  public final TextView tvTimeUp;

  @NonNull
  public final VideoLayout videoLayout;

  @NonNull
  public final LinearLayout view;

  /**
   * Typed as plain View, so any widget may carry this id in the layout without a cast failure.
   */
  @NonNull
  public final View viewBlink;

  /**
   * Private so that bind is the only way in. The argument order must match the call in bind
   * exactly. Many neighbouring parameters share a type, so a misordered edit would still compile
   * and bind the wrong view.
   */
  private ActivityVideoCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlurryLayout blurLayout, @NonNull ImageView btnAccept, @NonNull Button btnCallWith,
      @NonNull ImageView btnCamera, @NonNull ImageView btnCloseRating,
      @NonNull ImageView btnDismissCall, @NonNull ImageView btnEndCall,
      @NonNull LinearLayout btnGood, @NonNull ImageView btnMicro, @NonNull LinearLayout btnNotGood,
      @NonNull LinearLayout btnRecordVideo, @NonNull Button btnReturn,
      @NonNull ImageView btnSwitchCamera, @NonNull ImageView btnTakeScreenShot,
      @NonNull CameraView cameraView, @NonNull ConstraintLayout csCallWith,
      @NonNull CardView cvImage, @NonNull LinearLayout frAdContainer,
      @NonNull Guideline guideBottom, @NonNull Guideline guideTop, @NonNull ImageView ivBg,
      @NonNull ImageView ivCelebrity, @NonNull ImageView ivRecordVideo,
      @NonNull ConstraintLayout layoutAnswer, @NonNull ConstraintLayout layoutBgMain,
      @NonNull ConstraintLayout layoutIncoming, @NonNull ConstraintLayout layoutIncomingCall,
      @NonNull ConstraintLayout layoutRatingCall, @NonNull LinearLayout lnCallEnd,
      @NonNull CircularProgressIndicator progressIndicator,
      @NonNull CircularProgressIndicator progressIndicatorTime,
      @NonNull CircularProgressIndicator progressIndicatorVideo,
      @NonNull RippleBackground rippleBackground, @NonNull TextView tvHowdoyou,
      @NonNull TextView tvName, @NonNull TextView tvStatus, @NonNull TextView tvTimeEnd,
      @NonNull TextView tvTimeRecord, @NonNull TextView tvTimeUp, @NonNull VideoLayout videoLayout,
      @NonNull LinearLayout view, @NonNull View viewBlink) {
    this.rootView = rootView;
    this.blurLayout = blurLayout;
    this.btnAccept = btnAccept;
    this.btnCallWith = btnCallWith;
    this.btnCamera = btnCamera;
    this.btnCloseRating = btnCloseRating;
    this.btnDismissCall = btnDismissCall;
    this.btnEndCall = btnEndCall;
    this.btnGood = btnGood;
    this.btnMicro = btnMicro;
    this.btnNotGood = btnNotGood;
    this.btnRecordVideo = btnRecordVideo;
    this.btnReturn = btnReturn;
    this.btnSwitchCamera = btnSwitchCamera;
    this.btnTakeScreenShot = btnTakeScreenShot;
    this.cameraView = cameraView;
    this.csCallWith = csCallWith;
    this.cvImage = cvImage;
    this.frAdContainer = frAdContainer;
    this.guideBottom = guideBottom;
    this.guideTop = guideTop;
    this.ivBg = ivBg;
    this.ivCelebrity = ivCelebrity;
    this.ivRecordVideo = ivRecordVideo;
    this.layoutAnswer = layoutAnswer;
    this.layoutBgMain = layoutBgMain;
    this.layoutIncoming = layoutIncoming;
    this.layoutIncomingCall = layoutIncomingCall;
    this.layoutRatingCall = layoutRatingCall;
    this.lnCallEnd = lnCallEnd;
    this.progressIndicator = progressIndicator;
    this.progressIndicatorTime = progressIndicatorTime;
    this.progressIndicatorVideo = progressIndicatorVideo;
    this.rippleBackground = rippleBackground;
    this.tvHowdoyou = tvHowdoyou;
    this.tvName = tvName;
    this.tvStatus = tvStatus;
    this.tvTimeEnd = tvTimeEnd;
    this.tvTimeRecord = tvTimeRecord;
    this.tvTimeUp = tvTimeUp;
    this.videoLayout = videoLayout;
    this.view = view;
    this.viewBlink = viewBlink;
  }

  /**
   * Returns the ConstraintLayout that bind received, the top of the inflated tree.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The inflater never attaches; that is left to the
    // explicit addView below.
    View root = inflater.inflate(R.layout.activity_video_call, parent, false);
    // When this is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any required view missing from the inflated layout surfaces here as the exception thrown by
    // bind.
    return bind(root);
  }

  @NonNull
  public static ActivityVideoCallBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id kept for the error message.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several are missing. For
      // example, with both btnAccept and tvName absent, btnAccept is checked first, so the message
      // names btnAccept.
      id = R.id.blurLayout;
      // findChildViewById searches below rootView and returns null when no view has the id. Its
      // generic result is cast to the declared type, so a view of the wrong class fails with
      // ClassCastException instead of taking the missing-id path.
      BlurryLayout blurLayout = ViewBindings.findChildViewById(rootView, id);
      if (blurLayout == null) {
        break missingId;
      }

      id = R.id.btnAccept;
      ImageView btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnCallWith;
      Button btnCallWith = ViewBindings.findChildViewById(rootView, id);
      if (btnCallWith == null) {
        break missingId;
      }

      id = R.id.btnCamera;
      ImageView btnCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnCamera == null) {
        break missingId;
      }

      id = R.id.btnCloseRating;
      ImageView btnCloseRating = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseRating == null) {
        break missingId;
      }

      id = R.id.btnDismissCall;
      ImageView btnDismissCall = ViewBindings.findChildViewById(rootView, id);
      if (btnDismissCall == null) {
        break missingId;
      }

      id = R.id.btnEndCall;
      ImageView btnEndCall = ViewBindings.findChildViewById(rootView, id);
      if (btnEndCall == null) {
        break missingId;
      }

      id = R.id.btnGood;
      LinearLayout btnGood = ViewBindings.findChildViewById(rootView, id);
      if (btnGood == null) {
        break missingId;
      }

      id = R.id.btnMicro;
      ImageView btnMicro = ViewBindings.findChildViewById(rootView, id);
      if (btnMicro == null) {
        break missingId;
      }

      id = R.id.btnNotGood;
      LinearLayout btnNotGood = ViewBindings.findChildViewById(rootView, id);
      if (btnNotGood == null) {
        break missingId;
      }

      id = R.id.btnRecordVideo;
      LinearLayout btnRecordVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnRecordVideo == null) {
        break missingId;
      }

      id = R.id.btnReturn;
      Button btnReturn = ViewBindings.findChildViewById(rootView, id);
      if (btnReturn == null) {
        break missingId;
      }

      id = R.id.btnSwitchCamera;
      ImageView btnSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchCamera == null) {
        break missingId;
      }

      id = R.id.btnTakeScreenShot;
      ImageView btnTakeScreenShot = ViewBindings.findChildViewById(rootView, id);
      if (btnTakeScreenShot == null) {
        break missingId;
      }

      id = R.id.cameraView;
      CameraView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.csCallWith;
      ConstraintLayout csCallWith = ViewBindings.findChildViewById(rootView, id);
      if (csCallWith == null) {
        break missingId;
      }

      id = R.id.cvImage;
      CardView cvImage = ViewBindings.findChildViewById(rootView, id);
      if (cvImage == null) {
        break missingId;
      }

      id = R.id.frAdContainer;
      LinearLayout frAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (frAdContainer == null) {
        break missingId;
      }

      id = R.id.guideBottom;
      Guideline guideBottom = ViewBindings.findChildViewById(rootView, id);
      if (guideBottom == null) {
        break missingId;
      }

      id = R.id.guideTop;
      Guideline guideTop = ViewBindings.findChildViewById(rootView, id);
      if (guideTop == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.ivCelebrity;
      ImageView ivCelebrity = ViewBindings.findChildViewById(rootView, id);
      if (ivCelebrity == null) {
        break missingId;
      }

      id = R.id.ivRecordVideo;
      ImageView ivRecordVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordVideo == null) {
        break missingId;
      }

      id = R.id.layoutAnswer;
      ConstraintLayout layoutAnswer = ViewBindings.findChildViewById(rootView, id);
      if (layoutAnswer == null) {
        break missingId;
      }

      // No lookup and no change to id: the root fills this field, so this step can never break out
      // of the block. The cast throws ClassCastException if the layout's root is not a
      // ConstraintLayout.
      ConstraintLayout layoutBgMain = (ConstraintLayout) rootView;

      id = R.id.layoutIncoming;
      ConstraintLayout layoutIncoming = ViewBindings.findChildViewById(rootView, id);
      if (layoutIncoming == null) {
        break missingId;
      }

      id = R.id.layoutIncomingCall;
      ConstraintLayout layoutIncomingCall = ViewBindings.findChildViewById(rootView, id);
      if (layoutIncomingCall == null) {
        break missingId;
      }

      id = R.id.layoutRatingCall;
      ConstraintLayout layoutRatingCall = ViewBindings.findChildViewById(rootView, id);
      if (layoutRatingCall == null) {
        break missingId;
      }

      id = R.id.lnCallEnd;
      LinearLayout lnCallEnd = ViewBindings.findChildViewById(rootView, id);
      if (lnCallEnd == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.progressIndicatorTime;
      CircularProgressIndicator progressIndicatorTime = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicatorTime == null) {
        break missingId;
      }

      id = R.id.progressIndicatorVideo;
      CircularProgressIndicator progressIndicatorVideo = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicatorVideo == null) {
        break missingId;
      }

      id = R.id.rippleBackground;
      RippleBackground rippleBackground = ViewBindings.findChildViewById(rootView, id);
      if (rippleBackground == null) {
        break missingId;
      }

      id = R.id.tvHowdoyou;
      TextView tvHowdoyou = ViewBindings.findChildViewById(rootView, id);
      if (tvHowdoyou == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTimeEnd;
      TextView tvTimeEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeEnd == null) {
        break missingId;
      }

      id = R.id.tvTimeRecord;
      TextView tvTimeRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeRecord == null) {
        break missingId;
      }

      id = R.id.tvTimeUp;
      TextView tvTimeUp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeUp == null) {
        break missingId;
      }

      id = R.id.videoLayout;
      VideoLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      // The id named view is looked up like any other and must resolve to a LinearLayout.
      id = R.id.view;
      LinearLayout view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.viewBlink;
      View viewBlink = ViewBindings.findChildViewById(rootView, id);
      if (viewBlink == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The rootView cast here yields the same object
      // already held in layoutBgMain.
      return new ActivityVideoCallBinding((ConstraintLayout) rootView, blurLayout, btnAccept,
          btnCallWith, btnCamera, btnCloseRating, btnDismissCall, btnEndCall, btnGood, btnMicro,
          btnNotGood, btnRecordVideo, btnReturn, btnSwitchCamera, btnTakeScreenShot, cameraView,
          csCallWith, cvImage, frAdContainer, guideBottom, guideTop, ivBg, ivCelebrity,
          ivRecordVideo, layoutAnswer, layoutBgMain, layoutIncoming, layoutIncomingCall,
          layoutRatingCall, lnCallEnd, progressIndicator, progressIndicatorTime,
          progressIndicatorVideo, rippleBackground, tvHowdoyou, tvName, tvStatus, tvTimeEnd,
          tvTimeRecord, tvTimeUp, videoLayout, view, viewBlink);
    }
    // Each step sets id just before searching, so id still holds the lookup that failed.
    // getResourceName gives its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so code that catches that type also catches a layout lacking
    // a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
