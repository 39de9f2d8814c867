/*
 * Wraps the notification layout, giving typed access to its caller name, status, thumbnail and
 * day/hour views plus the RelativeLayout root. Either inflate overload creates the tree and
 * delegates to bind. bind looks up five children, checking each against null. It also stores the
 * root itself in the layout field, so layout and getRoot refer to the same view. Construction goes
 * only through bind, so every field in a returned instance is set.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvera.mainview.R;

public final class NotificationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView callerName;

  /**
   * Holds the same RelativeLayout as rootView, because bind assigns the cast root here rather than
   * searching for it.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final TextView statusNotif;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView txtDay;

  @NonNull
  public final TextView txthour;

  private NotificationBinding(@NonNull RelativeLayout rootView, @NonNull TextView callerName,
      @NonNull RelativeLayout layout, @NonNull TextView statusNotif, @NonNull ImageView thumbnail,
      @NonNull TextView txtDay, @NonNull TextView txthour) {
    this.rootView = rootView;
    this.callerName = callerName;
    this.layout = layout;
    this.statusNotif = statusNotif;
    this.thumbnail = thumbnail;
    this.txtDay = txtDay;
    this.txthour = txthour;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here, so the result is always the layout's own root
    // whether or not it is attached below. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.callerName;
      TextView callerName = ViewBindings.findChildViewById(rootView, id);
      if (callerName == null) {
        break missingId;
      }

      // The root is cast rather than looked up because findChildViewById searches beneath the
      // given view, not the view itself. A non-RelativeLayout root throws ClassCastException here,
      // after callerName has already been checked.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.status_notif;
      TextView statusNotif = ViewBindings.findChildViewById(rootView, id);
      if (statusNotif == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.txtDay;
      TextView txtDay = ViewBindings.findChildViewById(rootView, id);
      if (txtDay == null) {
        break missingId;
      }

      id = R.id.txthour;
      TextView txthour = ViewBindings.findChildViewById(rootView, id);
      if (txthour == null) {
        break missingId;
      }

      return new NotificationBinding((RelativeLayout) rootView, callerName, layout, statusNotif,
          thumbnail, txtDay, txthour);
    }
    // Example: if callerName is present but status_notif is missing, id was last set to
    // R.id.status_notif, so its package:type/entry name appears in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
