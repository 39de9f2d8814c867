/*
 * Wraps the toolbar_basic_title layout, whose root is an appcompat Toolbar holding one required
 * TextView. Both inflate overloads inflate the tree and delegate to bind. bind exposes the root
 * twice, through getRoot and the toolbarLogin field, and looks up the TextView.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvera.mainview.R;

public final class ToolbarBasicTitleBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbarLogin;

  @NonNull
  public final TextView txtBarLog;

  private ToolbarBasicTitleBinding(@NonNull Toolbar rootView, @NonNull Toolbar toolbarLogin,
      @NonNull TextView txtBarLog) {
    this.rootView = rootView;
    this.toolbarLogin = toolbarLogin;
    this.txtBarLog = txtBarLog;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBasicTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBasicTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_basic_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBasicTitleBinding bind(@NonNull View rootView) {
    // The root is cast rather than looked up because findChildViewById searches only beneath it.
    // This throws ClassCastException before the TextView check if the root is not a Toolbar.
    Toolbar toolbarLogin = (Toolbar) rootView;

    // With only one lookup, the failure is handled inline instead of through a labeled block and a
    // shared error path.
    int id = R.id.txt_bar_log;
    TextView txtBarLog = ViewBindings.findChildViewById(rootView, id);
    if (txtBarLog == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ToolbarBasicTitleBinding((Toolbar) rootView, toolbarLogin, txtBarLog);
  }
}
