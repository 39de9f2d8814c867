/*
 * Wraps the item_archive_media layout so callers reach its four child views through typed final
 * fields instead of repeated ID lookups. Both inflate overloads build the view tree and pass it to
 * bind. bind can also be called directly on a tree inflated elsewhere. bind resolves every child,
 * casts the root to ConstraintLayout and calls the private constructor, so a returned instance
 * always has every field non-null.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvera.mainview.R;

public final class ItemArchiveMediaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageImagememory;

  @NonNull
  public final ImageView imgPlayer;

  @NonNull
  public final TextView keyposition;

  @NonNull
  public final ConstraintLayout lnrImgTransparent;

  private ItemArchiveMediaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageImagememory, @NonNull ImageView imgPlayer,
      @NonNull TextView keyposition, @NonNull ConstraintLayout lnrImgTransparent) {
    this.rootView = rootView;
    this.imageImagememory = imageImagememory;
    this.imgPlayer = imgPlayer;
    this.keyposition = keyposition;
    this.lnrImgTransparent = lnrImgTransparent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArchiveMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArchiveMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and the parent only supplies LayoutParams for the new
    // root. Attaching happens separately below because inflate called with true would return the
    // parent, not the layout's root, and bind needs that root.
    View root = inflater.inflate(R.layout.item_archive_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArchiveMediaBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.image_imagememory;
      ImageView imageImagememory = ViewBindings.findChildViewById(rootView, id);
      if (imageImagememory == null) {
        break missingId;
      }

      id = R.id.img_player;
      ImageView imgPlayer = ViewBindings.findChildViewById(rootView, id);
      if (imgPlayer == null) {
        break missingId;
      }

      id = R.id.keyposition;
      TextView keyposition = ViewBindings.findChildViewById(rootView, id);
      if (keyposition == null) {
        break missingId;
      }

      id = R.id.lnrImgTransparent;
      ConstraintLayout lnrImgTransparent = ViewBindings.findChildViewById(rootView, id);
      if (lnrImgTransparent == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a ConstraintLayout. The same object is
      // what getRoot returns.
      return new ItemArchiveMediaBinding((ConstraintLayout) rootView, imageImagememory, imgPlayer,
          keyposition, lnrImgTransparent);
    }
    // This is reached only through a break, so id holds the lookup that failed. For example, a
    // missing keyposition view yields a message ending in that ID's package:type/entry resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
