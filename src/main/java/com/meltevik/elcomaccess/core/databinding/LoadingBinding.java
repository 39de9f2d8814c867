/*
 * Abstract binding for the loading layout. It holds final references to the root RelativeLayout,
 * the progress bar and the text view, plus the StateManager variable that the implementation
 * observes. Every static inflate and bind overload ends in ViewDataBinding.inflateInternal or bind
 * with R.layout.loading. That call hands the root view to the module's mapper, which builds the
 * concrete binding.
 */
package com.meltevik.elcomaccess.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltevik.elcomaccess.core.R;
import com.meltevik.sweetpotato.lifecycle.SweetViewModel;

/**
 * Binding of the loading layout.
 *
 * It exposes references to the views of the layout with an id.
 */
public abstract class LoadingBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout loading;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView text;

  /**
   * Returned by getStateManager; the subclass's setStateManager writes it, and executeBindings
   * reads it.
   */
  @Bindable
  protected SweetViewModel.StateManager mStateManager;

  /**
   * The subclass passes the views already found and cast; _localFieldCount is the number of
   * observable slots the base class reserves.
   */
  protected LoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout loading, ProgressBar progressBar, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loading = loading;
    this.progressBar = progressBar;
    this.text = text;
  }

  public abstract void setStateManager(@Nullable SweetViewModel.StateManager stateManager);

  @Nullable
  public SweetViewModel.StateManager getStateManager() {
    return mStateManager;
  }

  @NonNull
  public static LoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and otherwise behaves like the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LoadingBinding>inflateInternal(inflater, R.layout.loading, root, attachToRoot, component);
  }

  @NonNull
  public static LoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with a null root and attachToRoot false, so no parent's layout params are applied
    // and the caller must add the root view itself.
    return ViewDataBinding.<LoadingBinding>inflateInternal(inflater, R.layout.loading, null, false, component);
  }

  public static LoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoadingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the mapper returning a LoadingBinding for R.layout.loading; the mapper
    // throws if the view's tag does not match that layout.
    return (LoadingBinding)bind(component, view, R.layout.loading);
  }
}
