/*
 * Wraps the media_controller layout, exposing its seven children (two LinearLayout blocks, two
 * ImageButtons, a SeekBar and two TextViews) as typed final fields. Either inflate overload
 * creates the tree and delegates to bind. bind looks up each child in a fixed order, casts the
 * root to LinearLayout and constructs the instance. Any failed lookup aborts with an exception, so
 * no partially filled binding is ever returned. getRoot hands back the LinearLayout root for
 * adding to a window or container.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvera.mainview.R;

public final class MediaControllerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout BLOCKFullscreenButton;

  @NonNull
  public final LinearLayout BLOCKMediaButton;

  @NonNull
  public final ImageButton fullscreen;

  @NonNull
  public final SeekBar mediacontrollerProgress;

  @NonNull
  public final ImageButton pause;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView timeCurrent;

  private MediaControllerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout BLOCKFullscreenButton, @NonNull LinearLayout BLOCKMediaButton,
      @NonNull ImageButton fullscreen, @NonNull SeekBar mediacontrollerProgress,
      @NonNull ImageButton pause, @NonNull TextView time, @NonNull TextView timeCurrent) {
    this.rootView = rootView;
    this.BLOCKFullscreenButton = BLOCKFullscreenButton;
    this.BLOCKMediaButton = BLOCKMediaButton;
    this.fullscreen = fullscreen;
    this.mediacontrollerProgress = mediacontrollerProgress;
    this.pause = pause;
    this.time = time;
    this.timeCurrent = timeCurrent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no LayoutParams from a container and stays unattached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes become LayoutParams. Attaching is
    // left to the check below, which keeps the return value of inflate the layout's own root.
    View root = inflater.inflate(R.layout.media_controller, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaControllerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each break leaves this labeled block, skipping the constructor call and landing on the
    // shared error path below. At that point id still names the lookup that returned null.
    missingId: {
      id = R.id.BLOCK_FullscreenButton;
      LinearLayout BLOCKFullscreenButton = ViewBindings.findChildViewById(rootView, id);
      if (BLOCKFullscreenButton == null) {
        break missingId;
      }

      id = R.id.BLOCK_MediaButton;
      LinearLayout BLOCKMediaButton = ViewBindings.findChildViewById(rootView, id);
      if (BLOCKMediaButton == null) {
        break missingId;
      }

      id = R.id.fullscreen;
      ImageButton fullscreen = ViewBindings.findChildViewById(rootView, id);
      if (fullscreen == null) {
        break missingId;
      }

      id = R.id.mediacontroller_progress;
      SeekBar mediacontrollerProgress = ViewBindings.findChildViewById(rootView, id);
      if (mediacontrollerProgress == null) {
        break missingId;
      }

      id = R.id.pause;
      ImageButton pause = ViewBindings.findChildViewById(rootView, id);
      if (pause == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.time_current;
      TextView timeCurrent = ViewBindings.findChildViewById(rootView, id);
      if (timeCurrent == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout. Because this cast comes after
      // all seven lookups, a missing child is reported before a wrong root type is.
      return new MediaControllerBinding((LinearLayout) rootView, BLOCKFullscreenButton,
          BLOCKMediaButton, fullscreen, mediacontrollerProgress, pause, time, timeCurrent);
    }
    // Example: if mediacontroller_progress is absent, the first three lookups pass and id equals
    // R.id.mediacontroller_progress at the break. That name is reported even if pause, time or
    // time_current are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
