/*
 * Wraps the views of the fragment_call layout in typed, final fields so callers reach each child
 * without their own lookups or casts. Control runs from either inflate overload, which inflates
 * the layout and optionally adds it to a parent, into bind, which finds every required child by ID
 * and then calls the private constructor. If any child is absent, bind stops at that child and
 * throws, so a returned binding always has all fields filled. The root RelativeLayout is stored
 * twice: as the value getRoot returns and as containerFragmentCall.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.welvera.mainview.R;
import com.skyfishjy.library.RippleBackground;

/**
 * Holds one reference per required view plus the root; all fields are final and set once in the
 * constructor, so a binding stays tied to the view tree it was built from.
 */
public final class FragmentCallBinding implements ViewBinding {
  /**
   * Same object as containerFragmentCall; bind casts the root to RelativeLayout for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView answerImage;

  @NonNull
  public final RippleBackground answerRipple;

  @NonNull
  public final TextView appName;

  @NonNull
  public final ImageView arrowDoubleDown;

  @NonNull
  public final ImageView arrowDoubleUp;

  @NonNull
  public final LinearLayout bottomBarButton;

  @NonNull
  public final ProgressBar buffering;

  @NonNull
  public final RelativeLayout callingBarStatus;

  @NonNull
  public final TextView callingStatusTextView;

  @NonNull
  public final TextView camName;

  @NonNull
  public final ImageButton centerImageButton;

  /**
   * Not found by ID: bind takes the root view itself for this field.
   */
  @NonNull
  public final RelativeLayout containerFragmentCall;

  @NonNull
  public final Button debug;

  @NonNull
  public final LinearLayout dots;

  @NonNull
  public final LinearLayout failVideo;

  @NonNull
  public final ImageButton handFreeImageButton;

  @NonNull
  public final ImageButton hangupImageButton;

  @NonNull
  public final ImageView iconStatusBar;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageButton keyImageButton;

  @NonNull
  public final ListView listAction;

  @NonNull
  public final RelativeLayout loaderView;

  @NonNull
  public final RelativeLayout middleBarStatus;

  @NonNull
  public final LinearLayout noVideo;

  @NonNull
  public final ProgressBar pBar;

  @NonNull
  public final ImageView phoneImage;

  @NonNull
  public final ImageView phoneImageBack;

  /**
   * Player view class from the imported ExoPlayer UI package; it is checked in bind like any other
   * child.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final FrameLayout pnlFlash;

  @NonNull
  public final RelativeLayout recordBar;

  @NonNull
  public final ImageView recordImage;

  @NonNull
  public final TextView recordTimer;

  @NonNull
  public final ConstraintLayout rlvCamera;

  @NonNull
  public final ImageButton snapshot;

  @NonNull
  public final ImageButton switchCamera;

  @NonNull
  public final RelativeLayout topBarStatus;

  @NonNull
  public final RelativeLayout videolayout;

  /**
   * Private, so instances come only from bind, which calls it after every lookup has returned a
   * non-null view.
   */
  private FragmentCallBinding(@NonNull RelativeLayout rootView, @NonNull ImageView answerImage,
      @NonNull RippleBackground answerRipple, @NonNull TextView appName,
      @NonNull ImageView arrowDoubleDown, @NonNull ImageView arrowDoubleUp,
      @NonNull LinearLayout bottomBarButton, @NonNull ProgressBar buffering,
      @NonNull RelativeLayout callingBarStatus, @NonNull TextView callingStatusTextView,
      @NonNull TextView camName, @NonNull ImageButton centerImageButton,
      @NonNull RelativeLayout containerFragmentCall, @NonNull Button debug,
      @NonNull LinearLayout dots, @NonNull LinearLayout failVideo,
      @NonNull ImageButton handFreeImageButton, @NonNull ImageButton hangupImageButton,
      @NonNull ImageView iconStatusBar, @NonNull ImageView imageView,
      @NonNull ImageButton keyImageButton, @NonNull ListView listAction,
      @NonNull RelativeLayout loaderView, @NonNull RelativeLayout middleBarStatus,
      @NonNull LinearLayout noVideo, @NonNull ProgressBar pBar, @NonNull ImageView phoneImage,
      @NonNull ImageView phoneImageBack, @NonNull PlayerView playerView,
      @NonNull FrameLayout pnlFlash, @NonNull RelativeLayout recordBar,
      @NonNull ImageView recordImage, @NonNull TextView recordTimer,
      @NonNull ConstraintLayout rlvCamera, @NonNull ImageButton snapshot,
      @NonNull ImageButton switchCamera, @NonNull RelativeLayout topBarStatus,
      @NonNull RelativeLayout videolayout) {
    // Many parameters share a type, such as the ImageViews and RelativeLayouts, so these
    // assignments rely on bind passing its arguments in exactly this order; swapping two of the
    // same type would still compile but bind the wrong views.
    this.rootView = rootView;
    this.answerImage = answerImage;
    this.answerRipple = answerRipple;
    this.appName = appName;
    this.arrowDoubleDown = arrowDoubleDown;
    this.arrowDoubleUp = arrowDoubleUp;
    this.bottomBarButton = bottomBarButton;
    this.buffering = buffering;
    this.callingBarStatus = callingBarStatus;
    this.callingStatusTextView = callingStatusTextView;
    this.camName = camName;
    this.centerImageButton = centerImageButton;
    this.containerFragmentCall = containerFragmentCall;
    this.debug = debug;
    this.dots = dots;
    this.failVideo = failVideo;
    this.handFreeImageButton = handFreeImageButton;
    this.hangupImageButton = hangupImageButton;
    this.iconStatusBar = iconStatusBar;
    this.imageView = imageView;
    this.keyImageButton = keyImageButton;
    this.listAction = listAction;
    this.loaderView = loaderView;
    this.middleBarStatus = middleBarStatus;
    this.noVideo = noVideo;
    this.pBar = pBar;
    this.phoneImage = phoneImage;
    this.phoneImageBack = phoneImageBack;
    this.playerView = playerView;
    this.pnlFlash = pnlFlash;
    this.recordBar = recordBar;
    this.recordImage = recordImage;
    this.recordTimer = recordTimer;
    this.rlvCamera = rlvCamera;
    this.snapshot = snapshot;
    this.switchCamera = switchCamera;
    this.topBarStatus = topBarStatus;
    this.videolayout = videolayout;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, the type bind casts the root to.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is left detached. With no parent, the inflater
   * does not create layout params for the root from its XML layout attributes.
   */
  @NonNull
  public static FragmentCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, since the view is added to it directly.
   */
  @NonNull
  public static FragmentCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view manually afterwards. A non-null
    // parent still lets the inflater build the root's layout params from the XML.
    View root = inflater.inflate(R.layout.fragment_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView, on the same root view, so attaching does not change which
    // children are found.
    return bind(root);
  }

  /**
   * The root must be a RelativeLayout, or the cast for containerFragmentCall throws a
   * ClassCastException. That cast runs only after the first eleven lookups succeed, so a missing
   * earlier child shows up as the exception below instead.
   */
  @NonNull
  public static FragmentCallBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Labelled block: every failed lookup breaks out past the return to the throw below. At that
    // point id still holds the ID being looked up, which is how the error names the missing view.
    missingId: {
      id = R.id.answerImage;
      // The generic helper returns whatever view is found under the ID, cast to the local
      // variable's type. A view of another class under this ID fails that cast with a
      // ClassCastException, not a null result.
      ImageView answerImage = ViewBindings.findChildViewById(rootView, id);
      if (answerImage == null) {
        break missingId;
      }

      id = R.id.answerRipple;
      RippleBackground answerRipple = ViewBindings.findChildViewById(rootView, id);
      if (answerRipple == null) {
        break missingId;
      }

      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      // Lookups use the ID as written in the layout, with underscores, while the field uses camel
      // case; the same holds for loader_view, record_bar, record_image and record_timer.
      id = R.id.arrow_double_down;
      ImageView arrowDoubleDown = ViewBindings.findChildViewById(rootView, id);
      if (arrowDoubleDown == null) {
        break missingId;
      }

      id = R.id.arrow_double_up;
      ImageView arrowDoubleUp = ViewBindings.findChildViewById(rootView, id);
      if (arrowDoubleUp == null) {
        break missingId;
      }

      id = R.id.bottomBarButton;
      LinearLayout bottomBarButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarButton == null) {
        break missingId;
      }

      id = R.id.buffering;
      ProgressBar buffering = ViewBindings.findChildViewById(rootView, id);
      if (buffering == null) {
        break missingId;
      }

      id = R.id.callingBarStatus;
      RelativeLayout callingBarStatus = ViewBindings.findChildViewById(rootView, id);
      if (callingBarStatus == null) {
        break missingId;
      }

      id = R.id.callingStatusTextView;
      TextView callingStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (callingStatusTextView == null) {
        break missingId;
      }

      id = R.id.camName;
      TextView camName = ViewBindings.findChildViewById(rootView, id);
      if (camName == null) {
        break missingId;
      }

      id = R.id.centerImageButton;
      ImageButton centerImageButton = ViewBindings.findChildViewById(rootView, id);
      if (centerImageButton == null) {
        break missingId;
      }

      // No lookup and no null check: the root was passed in as a non-null view and is reused as
      // this field.
      RelativeLayout containerFragmentCall = (RelativeLayout) rootView;

      id = R.id.debug;
      Button debug = ViewBindings.findChildViewById(rootView, id);
      if (debug == null) {
        break missingId;
      }

      id = R.id.dots;
      LinearLayout dots = ViewBindings.findChildViewById(rootView, id);
      if (dots == null) {
        break missingId;
      }

      id = R.id.failVideo;
      LinearLayout failVideo = ViewBindings.findChildViewById(rootView, id);
      if (failVideo == null) {
        break missingId;
      }

      id = R.id.handFreeImageButton;
      ImageButton handFreeImageButton = ViewBindings.findChildViewById(rootView, id);
      if (handFreeImageButton == null) {
        break missingId;
      }

      id = R.id.hangupImageButton;
      ImageButton hangupImageButton = ViewBindings.findChildViewById(rootView, id);
      if (hangupImageButton == null) {
        break missingId;
      }

      id = R.id.iconStatusBar;
      ImageView iconStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (iconStatusBar == null) {
        break missingId;
      }

      // The ID is spelled like the field, so renaming either in the layout changes which R.id
      // constant this step needs.
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.keyImageButton;
      ImageButton keyImageButton = ViewBindings.findChildViewById(rootView, id);
      if (keyImageButton == null) {
        break missingId;
      }

      id = R.id.listAction;
      ListView listAction = ViewBindings.findChildViewById(rootView, id);
      if (listAction == null) {
        break missingId;
      }

      id = R.id.loader_view;
      RelativeLayout loaderView = ViewBindings.findChildViewById(rootView, id);
      if (loaderView == null) {
        break missingId;
      }

      id = R.id.middleBarStatus;
      RelativeLayout middleBarStatus = ViewBindings.findChildViewById(rootView, id);
      if (middleBarStatus == null) {
        break missingId;
      }

      id = R.id.noVideo;
      LinearLayout noVideo = ViewBindings.findChildViewById(rootView, id);
      if (noVideo == null) {
        break missingId;
      }

      id = R.id.pBar;
      ProgressBar pBar = ViewBindings.findChildViewById(rootView, id);
      if (pBar == null) {
        break missingId;
      }

      id = R.id.phoneImage;
      ImageView phoneImage = ViewBindings.findChildViewById(rootView, id);
      if (phoneImage == null) {
        break missingId;
      }

      id = R.id.phoneImageBack;
      ImageView phoneImageBack = ViewBindings.findChildViewById(rootView, id);
      if (phoneImageBack == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.pnlFlash;
      FrameLayout pnlFlash = ViewBindings.findChildViewById(rootView, id);
      if (pnlFlash == null) {
        break missingId;
      }

      id = R.id.record_bar;
      RelativeLayout recordBar = ViewBindings.findChildViewById(rootView, id);
      if (recordBar == null) {
        break missingId;
      }

      id = R.id.record_image;
      ImageView recordImage = ViewBindings.findChildViewById(rootView, id);
      if (recordImage == null) {
        break missingId;
      }

      id = R.id.record_timer;
      TextView recordTimer = ViewBindings.findChildViewById(rootView, id);
      if (recordTimer == null) {
        break missingId;
      }

      id = R.id.rlvCamera;
      ConstraintLayout rlvCamera = ViewBindings.findChildViewById(rootView, id);
      if (rlvCamera == null) {
        break missingId;
      }

      id = R.id.snapshot;
      ImageButton snapshot = ViewBindings.findChildViewById(rootView, id);
      if (snapshot == null) {
        break missingId;
      }

      id = R.id.switchCamera;
      ImageButton switchCamera = ViewBindings.findChildViewById(rootView, id);
      if (switchCamera == null) {
        break missingId;
      }

      id = R.id.topBarStatus;
      RelativeLayout topBarStatus = ViewBindings.findChildViewById(rootView, id);
      if (topBarStatus == null) {
        break missingId;
      }

      // Last required child; if it is found, every field has a value and the constructor can run.
      id = R.id.videolayout;
      RelativeLayout videolayout = ViewBindings.findChildViewById(rootView, id);
      if (videolayout == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order one by one; the root is cast a second
      // time for the rootView field.
      return new FragmentCallBinding((RelativeLayout) rootView, answerImage, answerRipple, appName,
          arrowDoubleDown, arrowDoubleUp, bottomBarButton, buffering, callingBarStatus,
          callingStatusTextView, camName, centerImageButton, containerFragmentCall, debug, dots,
          failVideo, handFreeImageButton, hangupImageButton, iconStatusBar, imageView,
          keyImageButton, listAction, loaderView, middleBarStatus, noVideo, pBar, phoneImage,
          phoneImageBack, playerView, pnlFlash, recordBar, recordImage, recordTimer, rlvCamera,
          snapshot, switchCamera, topBarStatus, videolayout);
    }
    // Reached only through a break, so id is the first lookup that returned null. getResourceName
    // gives the "package:type/entry" form, so a missing answerImage reads "...:id/answerImage". An
    // ID that is not in the app's resources would make this call throw Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, because the IDs after it are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
