/*
 * Gives typed access to the activity_fullscreen_video layout: a LinearLayout root that doubles as
 * videoContainer, a FrameLayout named videoSurfaceContainer, and the SurfaceView videoSurface.
 * inflate creates the tree and hands it to bind. bind casts the root, looks up the two child IDs
 * in order, and throws a NullPointerException carrying the resource name of the first one missing.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvera.mainview.R;

public final class ActivityFullscreenVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout videoContainer;

  @NonNull
  public final SurfaceView videoSurface;

  @NonNull
  public final FrameLayout videoSurfaceContainer;

  private ActivityFullscreenVideoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout videoContainer, @NonNull SurfaceView videoSurface,
      @NonNull FrameLayout videoSurfaceContainer) {
    this.rootView = rootView;
    this.videoContainer = videoContainer;
    this.videoSurface = videoSurface;
    this.videoSurfaceContainer = videoSurfaceContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullscreenVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullscreenVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root rather than the parent. bind needs
    // that root for its LinearLayout cast.
    View view = inflater.inflate(R.layout.activity_fullscreen_video, parent, false);
    // addView is called on parent, so parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ActivityFullscreenVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a wrong root type throws ClassCastException rather than the
      // missing-view error. id is still unassigned here, which compiles because no break comes
      // before its first assignment.
      LinearLayout videoContainer = (LinearLayout) rootView;

      id = R.id.videoSurface;
      SurfaceView videoSurface = ViewBindings.findChildViewById(rootView, id);
      if (videoSurface == null) {
        break missingId;
      }

      // If both children are missing, the break happens at videoSurface, so only that ID is
      // reported.
      id = R.id.videoSurfaceContainer;
      FrameLayout videoSurfaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoSurfaceContainer == null) {
        break missingId;
      }

      return new ActivityFullscreenVideoBinding((LinearLayout) rootView, videoContainer,
          videoSurface, videoSurfaceContainer);
    }
    // Converts the failing ID into its package-qualified resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
