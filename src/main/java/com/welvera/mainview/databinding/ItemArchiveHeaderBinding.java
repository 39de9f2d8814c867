/*
 * Wraps the item_archive_header layout, whose root is itself a TextView, so getRoot() and
 * txtTitleList return the same object. inflate creates the view detached and adds it to parent
 * only when attachToParent is true, and bind rejects null and casts the root.
 */
package com.welvera.mainview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welvera.mainview.R;

public final class ItemArchiveHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView txtTitleList;

  private ItemArchiveHeaderBinding(@NonNull TextView rootView, @NonNull TextView txtTitleList) {
    this.rootView = rootView;
    this.txtTitleList = txtTitleList;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArchiveHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArchiveHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_archive_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArchiveHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child lookup because the title is the root view itself. A root of another type
    // fails here with ClassCastException.
    TextView txtTitleList = (TextView) rootView;

    return new ItemArchiveHeaderBinding((TextView) rootView, txtTitleList);
  }
}
