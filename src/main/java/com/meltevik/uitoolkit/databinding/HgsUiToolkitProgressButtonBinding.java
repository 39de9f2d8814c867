/*
 * Wraps an inflated progress button layout so callers reach its progress bar and text view as
 * typed fields. inflate creates the view tree and hands it to bind, which looks up the two child
 * ids and throws if either is absent. The root view itself fills both rootView and
 * progressButtonRelativeLayout.
 */
package com.meltevik.uitoolkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltevik.uitoolkit.R;

/**
 * Typed handle on the hgs_ui_toolkit_progress_button layout: a RelativeLayout root (also exposed
 * as progressButtonRelativeLayout) holding the button text and its progress bar.
 */
public final class HgsUiToolkitProgressButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressButtonProgressBar;

  @NonNull
  public final RelativeLayout progressButtonRelativeLayout;

  @NonNull
  public final TextView progressButtonTextView;

  private HgsUiToolkitProgressButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressButtonProgressBar,
      @NonNull RelativeLayout progressButtonRelativeLayout,
      @NonNull TextView progressButtonTextView) {
    this.rootView = rootView;
    this.progressButtonProgressBar = progressButtonProgressBar;
    this.progressButtonRelativeLayout = progressButtonRelativeLayout;
    this.progressButtonTextView = progressButtonTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HgsUiToolkitProgressButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the layout root, not the parent, is returned and
    // bound; it is added by hand afterwards. When attachToParent is true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.hgs_ui_toolkit_progress_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HgsUiToolkitProgressButtonBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out with id still holding the missing view's id, so
    // the code after the block can name it in the error.
    missingId: {
      id = R.id.progressButtonProgressBar;
      ProgressBar progressButtonProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressButtonProgressBar == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root that is not a RelativeLayout throws
      // ClassCastException here rather than the missing-view error.
      RelativeLayout progressButtonRelativeLayout = (RelativeLayout) rootView;

      id = R.id.progressButtonTextView;
      TextView progressButtonTextView = ViewBindings.findChildViewById(rootView, id);
      if (progressButtonTextView == null) {
        break missingId;
      }

      return new HgsUiToolkitProgressButtonBinding((RelativeLayout) rootView,
          progressButtonProgressBar, progressButtonRelativeLayout, progressButtonTextView);
    }
    // getResourceName turns the numeric id into its resource name, so the message says which view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
