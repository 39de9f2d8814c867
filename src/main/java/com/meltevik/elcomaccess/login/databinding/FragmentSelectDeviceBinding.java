/*
 * Declares the typed binding for the select-device layout: subclasses receive the bound views
 * through the constructor and must implement setModel, while the static inflate and bind methods
 * create an instance from that layout resource. The plain inflate and bind overloads fetch
 * DataBindingUtil's default component and pass it to their deprecated overloads, which hand the
 * layout id to ViewDataBinding.
 */
package com.meltevik.elcomaccess.login.databinding;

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
import androidx.recyclerview.widget.RecyclerView;

import com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding;
import com.meltevik.elcomaccess.login.R;
import com.meltevik.elcomaccess.login.viewmodel.fragment.SelectDeviceFragmentViewModel;

/**
 * Public fields give direct access to the layout's views, including the included loading/error
 * binding.
 */
public abstract class FragmentSelectDeviceBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout loadingContainer;

  @NonNull
  public final LoadingErrorAndRetryBinding loadingErrorAndRetry;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  @Bindable
  protected SelectDeviceFragmentViewModel mModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots the subclass will register.
   */
  protected FragmentSelectDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout loadingContainer, LoadingErrorAndRetryBinding loadingErrorAndRetry,
      ProgressBar progressBar, RecyclerView recyclerView, TextView text, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingContainer = loadingContainer;
    this.loadingErrorAndRetry = loadingErrorAndRetry;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.text = text;
    this.title = title;
  }

  /**
   * Implementations are expected to store the model, mark it dirty and request a rebind.
   */
  public abstract void setModel(@Nullable SelectDeviceFragmentViewModel model);

  @Nullable
  public SelectDeviceFragmentViewModel getModel() {
    return mModel;
  }

  /**
   * When attachToRoot is true, the inflated layout is added to root.
   */
  @NonNull
  public static FragmentSelectDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.fragment_select_device with an explicit component.
   */
  @NonNull
  @Deprecated
  public static FragmentSelectDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSelectDeviceBinding>inflateInternal(inflater, R.layout.fragment_select_device, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attaching, so the caller must add the root view itself.
   */
  @NonNull
  public static FragmentSelectDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSelectDeviceBinding>inflateInternal(inflater, R.layout.fragment_select_device, null, false, component);
  }

  @NonNull
  public static FragmentSelectDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an existing view that must already hold R.layout.fragment_select_device, because the
   * layout id is passed through for the lookup.
   */
  @NonNull
  @Deprecated
  public static FragmentSelectDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSelectDeviceBinding)bind(component, view, R.layout.fragment_select_device);
  }
}
