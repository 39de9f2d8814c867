/*
 * Binds the adapter_action_list layout: a RelativeLayout holding an ImageButton and a TextView.
 * inflate creates the view and hands it to bind. bind looks up both IDs in order and throws a
 * NullPointerException naming the first missing one, before any binding object exists.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvera.mainview.R;

public final class AdapterActionListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final TextView nameTextView;

  private AdapterActionListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton actionButton, @NonNull TextView nameTextView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.nameTextView = nameTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterActionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent with attachToParent false gives the view layout params from that parent and
   * leaves attaching to the caller.
   */
  @NonNull
  public static AdapterActionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the RelativeLayout root itself, which bind
    // casts.
    View view = inflater.inflate(R.layout.adapter_action_list, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static AdapterActionListBinding bind(@NonNull View rootView) {
    // After a break, id names the lookup that failed.
    int id;
    missingId: {
      id = R.id.actionButton;
      ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a wrong root type still reports
      // any missing child first.
      return new AdapterActionListBinding((RelativeLayout) rootView, actionButton, nameTextView);
    }
    // For example, if nameTextView is missing, the message names nameTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
