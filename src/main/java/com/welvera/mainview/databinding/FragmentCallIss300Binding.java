/*
 * Binds the views of the fragment_call_iss300 layout to typed, final fields so calling code can
 * reach each control without looking it up again. Both inflate overloads inflate the layout and
 * hand its root to bind. bind looks up every required child by ID in a fixed order and stops at
 * the first one it cannot find, throwing with that view's resource name. Only when all lookups
 * succeed does it call the private constructor, so a returned binding never holds a null view. The
 * root must be a RelativeLayout, because bind casts it twice.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.github.belterex.mjpeg.MjpegSurfaceView;
import com.welvera.mainview.R;
import com.skyfishjy.library.RippleBackground;

/**
 * Immutable holder: every field is assigned once in the constructor, and the class keeps no other
 * state.
 */
public final class FragmentCallIss300Binding implements ViewBinding {
  /**
   * The inflated or supplied root, returned by getRoot; it is the same object that
   * containerFragmentCall refers to.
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
  public final RelativeLayout callingBarStatus;

  @NonNull
  public final TextView callingStatusTextView;

  @NonNull
  public final TextView camName;

  @NonNull
  public final ImageButton centerImageButton;

  /**
   * Not found among the children: bind takes it from rootView itself, so it is identical to
   * rootView rather than a nested view.
   */
  @NonNull
  public final RelativeLayout containerFragmentCall;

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

  @NonNull
  public final MjpegSurfaceView playerView;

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
   * Called only from bind, after every lookup has passed; the argument order must match the order
   * bind passes them in, since many parameters share a type and a swap would still compile.
   */
  private FragmentCallIss300Binding(@NonNull RelativeLayout rootView, @NonNull ImageView answerImage,
      @NonNull RippleBackground answerRipple, @NonNull TextView appName,
      @NonNull ImageView arrowDoubleDown, @NonNull ImageView arrowDoubleUp,
      @NonNull LinearLayout bottomBarButton, @NonNull RelativeLayout callingBarStatus,
      @NonNull TextView callingStatusTextView, @NonNull TextView camName,
      @NonNull ImageButton centerImageButton, @NonNull RelativeLayout containerFragmentCall,
      @NonNull LinearLayout dots, @NonNull LinearLayout failVideo,
      @NonNull ImageButton handFreeImageButton, @NonNull ImageButton hangupImageButton,
      @NonNull ImageView iconStatusBar, @NonNull ImageView imageView,
      @NonNull ImageButton keyImageButton, @NonNull ListView listAction,
      @NonNull RelativeLayout loaderView, @NonNull RelativeLayout middleBarStatus,
      @NonNull LinearLayout noVideo, @NonNull ProgressBar pBar, @NonNull ImageView phoneImage,
      @NonNull ImageView phoneImageBack, @NonNull MjpegSurfaceView playerView,
      @NonNull FrameLayout pnlFlash, @NonNull RelativeLayout recordBar,
      @NonNull ImageView recordImage, @NonNull TextView recordTimer,
      @NonNull ConstraintLayout rlvCamera, @NonNull ImageButton snapshot,
      @NonNull ImageButton switchCamera, @NonNull RelativeLayout topBarStatus,
      @NonNull RelativeLayout videolayout) {
    this.rootView = rootView;
    this.answerImage = answerImage;
    this.answerRipple = answerRipple;
    this.appName = appName;
    this.arrowDoubleDown = arrowDoubleDown;
    this.arrowDoubleUp = arrowDoubleUp;
    this.bottomBarButton = bottomBarButton;
    this.callingBarStatus = callingBarStatus;
    this.callingStatusTextView = callingStatusTextView;
    this.camName = camName;
    this.centerImageButton = centerImageButton;
    this.containerFragmentCall = containerFragmentCall;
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

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the view bind received, not a copy, so changes to it show up in the displayed
    // layout.
    return rootView;
  }

  @NonNull
  public static FragmentCallIss300Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's layout parameters from the XML are
    // not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallIss300Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false even when attaching, because with true the inflater would return
    // parent instead of the layout's own root, and bind needs that root.
    View root = inflater.inflate(R.layout.fragment_call_iss300, parent, false);
    // Precondition: when attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException; attaching happens before bind, so a failed bind still leaves the view
    // added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallIss300Binding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so that after a break it still names the view that
    // was missing.
    int id;
    // Any null lookup jumps past the return to the throw below; the return is reached only when
    // all views were found.
    missingId: {
      id = R.id.answerImage;
      // findChildViewById searches the descendants of rootView, not rootView itself, and yields
      // null when no view has the ID; its generic result is cast to the variable's type, so a view
      // with the right ID but another class throws ClassCastException here instead of breaking
      // out.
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

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout; no null
      // check is needed because rootView is the argument itself.
      RelativeLayout containerFragmentCall = (RelativeLayout) rootView;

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
      MjpegSurfaceView playerView = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.videolayout;
      RelativeLayout videolayout = ViewBindings.findChildViewById(rootView, id);
      if (videolayout == null) {
        break missingId;
      }

      // rootView is cast again for the private field; both casts refer to the same object.
      return new FragmentCallIss300Binding((RelativeLayout) rootView, answerImage, answerRipple,
          appName, arrowDoubleDown, arrowDoubleUp, bottomBarButton, callingBarStatus,
          callingStatusTextView, camName, centerImageButton, containerFragmentCall, dots, failVideo,
          handFreeImageButton, hangupImageButton, iconStatusBar, imageView, keyImageButton,
          listAction, loaderView, middleBarStatus, noVideo, pBar, phoneImage, phoneImageBack,
          playerView, pnlFlash, recordBar, recordImage, recordTimer, rlvCamera, snapshot,
          switchCamera, topBarStatus, videolayout);
    }
    // Turns the numeric ID into its full resource name. For example, if both appName and pBar are
    // missing, appName is checked first, so the message reads "Missing required view with ID:
    // <package>:id/appName" and pBar is never reported.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised as NullPointerException with the resource name in the message; no
    // partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
