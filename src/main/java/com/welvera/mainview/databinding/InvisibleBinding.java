/*
 * Wraps the root LinearLayout of R.layout.invisible and exposes no child views. The inflate
 * methods always inflate detached, then add the view to parent themselves when attachToParent is
 * true, which throws NullPointerException if parent is null. bind checks for null and casts, so a
 * view of another type fails with ClassCastException.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welvera.mainview.R;

public final class InvisibleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private InvisibleBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InvisibleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InvisibleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.invisible, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InvisibleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new InvisibleBinding((LinearLayout) rootView);
  }
}
