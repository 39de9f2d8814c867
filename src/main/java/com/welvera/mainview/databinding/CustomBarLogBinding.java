/*
 * Binds the custom_bar_log layout, a LinearLayout root holding one TextView, so callers get
 * txtBarLog as a field. inflate creates the tree, and bind checks and stores the single child.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvera.mainview.R;

public final class CustomBarLogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtBarLog;

  private CustomBarLogBinding(@NonNull LinearLayout rootView, @NonNull TextView txtBarLog) {
    this.rootView = rootView;
    this.txtBarLog = txtBarLog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomBarLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating against parent without attaching still gives the root layout parameters suited to
   * parent. parent must be non-null when attachToParent is true, since addView is then called on
   * it.
   */
  @NonNull
  public static CustomBarLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_bar_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomBarLogBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, reaching the code after this block always means txtBarLog was missing,
    // so the message names the txt_bar_log entry.
    missingId: {
      id = R.id.txt_bar_log;
      TextView txtBarLog = ViewBindings.findChildViewById(rootView, id);
      if (txtBarLog == null) {
        break missingId;
      }

      return new CustomBarLogBinding((LinearLayout) rootView, txtBarLog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
