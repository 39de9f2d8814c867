/*
 * Wraps the popup_media layout, whose tree holds a VideoView, two SurfaceViews each with its own
 * FrameLayout container, snapshot and share/delete ImageViews, three info TextViews, and several
 * layout containers. Both inflate overloads produce the tree and pass it to bind. bind performs
 * twenty child lookups in a fixed order, casts the root to RelativeLayout, and passes everything
 * positionally to the private constructor. The root is stored twice, as rootView for getRoot and
 * as the public lnrAllImgSnapShot field. Because any null lookup throws before construction, all
 * twenty-one public fields are non-null in every returned binding.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvera.mainview.R;

public final class PopupMediaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView deleteMedia;

  @NonNull
  public final ImageView imgSnapshot;

  /**
   * Same object as rootView. bind assigns the cast root here, since findChildViewById only
   * searches beneath the root and would never return the root itself.
   */
  @NonNull
  public final RelativeLayout lnrAllImgSnapShot;

  @NonNull
  public final LinearLayout lnrFullscreen;

  @NonNull
  public final LinearLayout lnrMedia;

  @NonNull
  public final RelativeLayout lnrPopSnapShot;

  @NonNull
  public final LinearLayout lnrTextInfo;

  @NonNull
  public final LinearLayout lnrimgsnapshot;

  @NonNull
  public final LinearLayout lnrloading;

  @NonNull
  public final LinearLayout lnrvideosnapshot;

  @NonNull
  public final VideoView myVideo;

  @NonNull
  public final RelativeLayout rlvBottomMenu;

  @NonNull
  public final ImageView shareMedia;

  @NonNull
  public final LinearLayout shareSpace;

  @NonNull
  public final TextView txtDay;

  @NonNull
  public final TextView txtStationName;

  @NonNull
  public final TextView txtTime;

  /**
   * Both SurfaceViews and both FrameLayout containers are required by bind. A layout variant
   * lacking the fullscreen pair fails to bind instead of leaving these fields null.
   */
  @NonNull
  public final SurfaceView videoSurface;

  @NonNull
  public final FrameLayout videoSurfaceContainer;

  @NonNull
  public final FrameLayout videoSurfaceContainerFullScreen;

  @NonNull
  public final SurfaceView videoSurfaceFullscreen;

  /**
   * Only bind calls this, passing twenty-two views by position. Several neighbouring parameters
   * share a type (LinearLayout, TextView, SurfaceView, FrameLayout), so a reordering of the call
   * or the parameters still compiles and silently swaps views.
   */
  private PopupMediaBinding(@NonNull RelativeLayout rootView, @NonNull ImageView deleteMedia,
      @NonNull ImageView imgSnapshot, @NonNull RelativeLayout lnrAllImgSnapShot,
      @NonNull LinearLayout lnrFullscreen, @NonNull LinearLayout lnrMedia,
      @NonNull RelativeLayout lnrPopSnapShot, @NonNull LinearLayout lnrTextInfo,
      @NonNull LinearLayout lnrimgsnapshot, @NonNull LinearLayout lnrloading,
      @NonNull LinearLayout lnrvideosnapshot, @NonNull VideoView myVideo,
      @NonNull RelativeLayout rlvBottomMenu, @NonNull ImageView shareMedia,
      @NonNull LinearLayout shareSpace, @NonNull TextView txtDay, @NonNull TextView txtStationName,
      @NonNull TextView txtTime, @NonNull SurfaceView videoSurface,
      @NonNull FrameLayout videoSurfaceContainer,
      @NonNull FrameLayout videoSurfaceContainerFullScreen,
      @NonNull SurfaceView videoSurfaceFullscreen) {
    this.rootView = rootView;
    this.deleteMedia = deleteMedia;
    this.imgSnapshot = imgSnapshot;
    this.lnrAllImgSnapShot = lnrAllImgSnapShot;
    this.lnrFullscreen = lnrFullscreen;
    this.lnrMedia = lnrMedia;
    this.lnrPopSnapShot = lnrPopSnapShot;
    this.lnrTextInfo = lnrTextInfo;
    this.lnrimgsnapshot = lnrimgsnapshot;
    this.lnrloading = lnrloading;
    this.lnrvideosnapshot = lnrvideosnapshot;
    this.myVideo = myVideo;
    this.rlvBottomMenu = rlvBottomMenu;
    this.shareMedia = shareMedia;
    this.shareSpace = shareSpace;
    this.txtDay = txtDay;
    this.txtStationName = txtStationName;
    this.txtTime = txtTime;
    this.videoSurface = videoSurface;
    this.videoSurfaceContainer = videoSurfaceContainer;
    this.videoSurfaceContainerFullScreen = videoSurfaceContainerFullScreen;
    this.videoSurfaceFullscreen = videoSurfaceFullscreen;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created without container LayoutParams and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so this call returns the layout's root rather than the parent. The
    // parent is only used to build the root's LayoutParams.
    View root = inflater.inflate(R.layout.popup_media, parent, false);
    // A true attachToParent with a null parent fails at addView, so callers pairing true with a
    // parent must supply one.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMediaBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each break exits this labeled block, skipping the constructor. id is then left holding the
    // ID whose lookup returned null.
    missingId: {
      id = R.id.delete_media;
      ImageView deleteMedia = ViewBindings.findChildViewById(rootView, id);
      if (deleteMedia == null) {
        break missingId;
      }

      id = R.id.img_snapshot;
      ImageView imgSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (imgSnapshot == null) {
        break missingId;
      }

      // The root is cast in the middle of the lookups. A non-RelativeLayout root therefore throws
      // ClassCastException only after delete_media and img_snapshot were found, whereas a missing
      // one of those two is reported by ID first.
      RelativeLayout lnrAllImgSnapShot = (RelativeLayout) rootView;

      id = R.id.lnrFullscreen;
      LinearLayout lnrFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (lnrFullscreen == null) {
        break missingId;
      }

      id = R.id.lnr_media;
      LinearLayout lnrMedia = ViewBindings.findChildViewById(rootView, id);
      if (lnrMedia == null) {
        break missingId;
      }

      id = R.id.lnrPopSnapShot;
      RelativeLayout lnrPopSnapShot = ViewBindings.findChildViewById(rootView, id);
      if (lnrPopSnapShot == null) {
        break missingId;
      }

      id = R.id.lnr_text_info;
      LinearLayout lnrTextInfo = ViewBindings.findChildViewById(rootView, id);
      if (lnrTextInfo == null) {
        break missingId;
      }

      id = R.id.lnrimgsnapshot;
      LinearLayout lnrimgsnapshot = ViewBindings.findChildViewById(rootView, id);
      if (lnrimgsnapshot == null) {
        break missingId;
      }

      id = R.id.lnrloading;
      LinearLayout lnrloading = ViewBindings.findChildViewById(rootView, id);
      if (lnrloading == null) {
        break missingId;
      }

      id = R.id.lnrvideosnapshot;
      LinearLayout lnrvideosnapshot = ViewBindings.findChildViewById(rootView, id);
      if (lnrvideosnapshot == null) {
        break missingId;
      }

      id = R.id.myVideo;
      VideoView myVideo = ViewBindings.findChildViewById(rootView, id);
      if (myVideo == null) {
        break missingId;
      }

      id = R.id.rlv_bottom_menu;
      RelativeLayout rlvBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (rlvBottomMenu == null) {
        break missingId;
      }

      id = R.id.share_media;
      ImageView shareMedia = ViewBindings.findChildViewById(rootView, id);
      if (shareMedia == null) {
        break missingId;
      }

      id = R.id.share_space;
      LinearLayout shareSpace = ViewBindings.findChildViewById(rootView, id);
      if (shareSpace == null) {
        break missingId;
      }

      id = R.id.txtDay;
      TextView txtDay = ViewBindings.findChildViewById(rootView, id);
      if (txtDay == null) {
        break missingId;
      }

      id = R.id.txtStationName;
      TextView txtStationName = ViewBindings.findChildViewById(rootView, id);
      if (txtStationName == null) {
        break missingId;
      }

      id = R.id.txtTime;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      id = R.id.videoSurface;
      SurfaceView videoSurface = ViewBindings.findChildViewById(rootView, id);
      if (videoSurface == null) {
        break missingId;
      }

      id = R.id.videoSurfaceContainer;
      FrameLayout videoSurfaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoSurfaceContainer == null) {
        break missingId;
      }

      id = R.id.videoSurfaceContainerFullScreen;
      FrameLayout videoSurfaceContainerFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (videoSurfaceContainerFullScreen == null) {
        break missingId;
      }

      id = R.id.videoSurfaceFullscreen;
      SurfaceView videoSurfaceFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (videoSurfaceFullscreen == null) {
        break missingId;
      }

      // This second cast of rootView cannot fail, because the same cast already succeeded when
      // lnrAllImgSnapShot was assigned.
      return new PopupMediaBinding((RelativeLayout) rootView, deleteMedia, imgSnapshot,
          lnrAllImgSnapShot, lnrFullscreen, lnrMedia, lnrPopSnapShot, lnrTextInfo, lnrimgsnapshot,
          lnrloading, lnrvideosnapshot, myVideo, rlvBottomMenu, shareMedia, shareSpace, txtDay,
          txtStationName, txtTime, videoSurface, videoSurfaceContainer,
          videoSurfaceContainerFullScreen, videoSurfaceFullscreen);
    }
    // Example: if only txtTime is absent, fifteen lookups pass and the sixteenth breaks with id
    // equal to R.id.txtTime. The message then carries that resource name, and the four video
    // surface lookups after it are never attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
