/*
 * Binds the adapter_door_cam layout: a LinearLayout root with an ImageButton, an ImageView and a
 * TextView. inflate builds the tree and passes it to bind. bind resolves the three IDs in order
 * and throws a NullPointerException naming the first absent one; only when all three are found
 * does it build the binding.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvera.mainview.R;

public final class AdapterDoorCamBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton dragButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  private AdapterDoorCamBinding(@NonNull LinearLayout rootView, @NonNull ImageButton dragButton,
      @NonNull ImageView image, @NonNull TextView name) {
    this.rootView = rootView;
    this.dragButton = dragButton;
    this.image = image;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDoorCamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false returns the root LinearLayout, which bind casts. Attaching,
   * when asked for, is done below on the parent, which must then be non-null.
   */
  @NonNull
  public static AdapterDoorCamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.adapter_door_cam, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static AdapterDoorCamBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so when control leaves the labeled block early it holds the
    // failing ID.
    int id;
    missingId: {
      id = R.id.drag_button;
      ImageButton dragButton = ViewBindings.findChildViewById(rootView, id);
      if (dragButton == null) {
        break missingId;
      }

      // The lookups run drag_button, image, name. If image and name are both absent, the message
      // names image.
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all three lookups succeed.
      return new AdapterDoorCamBinding((LinearLayout) rootView, dragButton, image, name);
    }
    // getResourceName gives the package-qualified name, which makes the message identify the
    // missing view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
