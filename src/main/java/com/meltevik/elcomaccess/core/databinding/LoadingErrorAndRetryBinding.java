/*
 * Abstract binding for the loading_error_and_retry layout. It holds the error-and-retry
 * ConstraintLayout, the error text, the root RelativeLayout and the retry button, plus the
 * StateManager variable that the implementation also passes to the included loading layout. Each
 * static inflate or bind overload passes R.layout.loading_error_and_retry to ViewDataBinding. The
 * module's mapper then checks the root tag and builds the implementation.
 */
package com.meltevik.elcomaccess.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltevik.elcomaccess.core.R;
import com.meltevik.sweetpotato.lifecycle.SweetViewModel;

/**
 * Binding of the loading_error_and_retry layout.
 *
 * It exposes references to the views of the layout with an id.
 */
public abstract class LoadingErrorAndRetryBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout errorAndRetry;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final RelativeLayout loadingErrorAndRetry;

  @NonNull
  public final Button retry;

  /**
   * Returned by getStateManager; the implementation sets it and, during a pass, forwards it to the
   * included loading binding.
   */
  @Bindable
  protected SweetViewModel.StateManager mStateManager;

  /**
   * The implementation passes 2 as _localFieldCount, one slot for each LiveData it observes.
   */
  protected LoadingErrorAndRetryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout errorAndRetry, TextView errorText, RelativeLayout loadingErrorAndRetry,
      Button retry) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorAndRetry = errorAndRetry;
    this.errorText = errorText;
    this.loadingErrorAndRetry = loadingErrorAndRetry;
    this.retry = retry;
  }

  public abstract void setStateManager(@Nullable SweetViewModel.StateManager stateManager);

  @Nullable
  public SweetViewModel.StateManager getStateManager() {
    return mStateManager;
  }

  @NonNull
  public static LoadingErrorAndRetryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoadingErrorAndRetryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Delegates to inflateInternal, which inflates the layout and asks the mapper for the matching
    // binding; a wrong root tag makes the mapper throw.
    return ViewDataBinding.<LoadingErrorAndRetryBinding>inflateInternal(inflater, R.layout.loading_error_and_retry, root, attachToRoot, component);
  }

  @NonNull
  public static LoadingErrorAndRetryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoadingErrorAndRetryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses no parent and does not attach, so the caller adds the returned root view itself.
    return ViewDataBinding.<LoadingErrorAndRetryBinding>inflateInternal(inflater, R.layout.loading_error_and_retry, null, false, component);
  }

  public static LoadingErrorAndRetryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoadingErrorAndRetryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the mapper building a LoadingErrorAndRetryBinding for this layout id.
    return (LoadingErrorAndRetryBinding)bind(component, view, R.layout.loading_error_and_retry);
  }
}
