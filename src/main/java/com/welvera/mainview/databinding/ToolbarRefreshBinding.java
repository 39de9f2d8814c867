/*
 * Wraps the toolbar_refresh layout, exposing an ImageView and a TextView found inside an appcompat
 * Toolbar root. Either inflate overload inflates the tree and delegates to bind. bind checks the
 * children in order and stores the root both as rootView for getRoot and as the public toolbar
 * field.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvera.mainview.R;

public final class ToolbarRefreshBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ImageView refreshServer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtTitleBar;

  private ToolbarRefreshBinding(@NonNull Toolbar rootView, @NonNull ImageView refreshServer,
      @NonNull Toolbar toolbar, @NonNull TextView txtTitleBar) {
    this.rootView = rootView;
    this.refreshServer = refreshServer;
    this.toolbar = toolbar;
    this.txtTitleBar = txtTitleBar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarRefreshBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarRefreshBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.refresh_server;
      ImageView refreshServer = ViewBindings.findChildViewById(rootView, id);
      if (refreshServer == null) {
        break missingId;
      }

      // The root is cast instead of searched for, since findChildViewById never matches the root
      // itself. A non-Toolbar root throws ClassCastException here, but only after refresh_server
      // has been found.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.txt_title_bar;
      TextView txtTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleBar == null) {
        break missingId;
      }

      return new ToolbarRefreshBinding((Toolbar) rootView, refreshServer, toolbar, txtTitleBar);
    }
    // Example: if refresh_server is found but txt_title_bar is not, id equals R.id.txt_title_bar
    // when the break arrives, so that resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
