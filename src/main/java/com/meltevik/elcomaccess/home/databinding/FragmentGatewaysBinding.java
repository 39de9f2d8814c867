/*
 * Abstract base for the data-bound fragment_gateways layout: it exposes the RecyclerView and the
 * nested loading-and-error binding, and keeps the bound GatewaysFragmentViewModel in mModel.
 * Assigning the model is left to a subclass through setModel. The static inflate and bind
 * overloads differ only in parent, attach flag and component. Each ends in
 * ViewDataBinding.inflateInternal or bind with the fragment_gateways layout id, and uses
 * DataBindingUtil's default component when the caller supplies none.
 */
package com.meltevik.elcomaccess.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding;
import com.meltevik.elcomaccess.home.R;
import com.meltevik.elcomaccess.home.viewmodel.fragment.GatewaysFragmentViewModel;

@SuppressWarnings("unchecked")
public abstract class FragmentGatewaysBinding extends ViewDataBinding {
  /**
   * A binding object for an included layout, not a view, so it carries its own variables and
   * binding state.
   */
  @NonNull
  public final LoadingErrorAndRetryBinding loadingErrorAndRetry;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Read through getModel; since it is protected, only a subclass assigns it.
   */
  @Bindable
  protected GatewaysFragmentViewModel mModel;

  /**
   * _localFieldCount tells the base class how many observable slots to reserve for the subclass's
   * registrations.
   */
  protected FragmentGatewaysBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LoadingErrorAndRetryBinding loadingErrorAndRetry, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingErrorAndRetry = loadingErrorAndRetry;
    this.recyclerView = recyclerView;
  }

  /**
   * Left abstract so the subclass can record the change and schedule the views to update, instead
   * of only storing the value.
   */
  public abstract void setModel(@Nullable GatewaysFragmentViewModel model);

  @Nullable
  public GatewaysFragmentViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentGatewaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root gives layout params and is the parent that receives the view when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGatewaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentGatewaysBinding>inflateInternal(inflater, R.layout.fragment_gateways, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGatewaysBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the view starts detached with default layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGatewaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentGatewaysBinding>inflateInternal(inflater, R.layout.fragment_gateways, null, false, component);
  }

  @NonNull
  public static FragmentGatewaysBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGatewaysBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind resolves a binding for this layout id, and the result is cast to this type, so
    // view should be the root of a fragment_gateways layout.
    return (FragmentGatewaysBinding)bind(component, view, R.layout.fragment_gateways);
  }
}
