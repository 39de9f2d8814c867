/*
 * Declares the binding for the activation-code result layout: it holds the logo and title views
 * and the bound ActivationCodeResultFragmentViewModel. Its static inflate and bind entry points
 * all resolve to R.layout.fragment_activation_code_result.
 */
package com.meltevik.elcomaccess.activationcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltevik.elcomaccess.activationcode.R;
import com.meltevik.elcomaccess.activationcode.viewmodel.ActivationCodeResultFragmentViewModel;

public abstract class FragmentActivationCodeResultBinding extends ViewDataBinding {
  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView title;

  @Bindable
  protected ActivationCodeResultFragmentViewModel mModel;

  protected FragmentActivationCodeResultBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView logo, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logo = logo;
    this.title = title;
  }

  /**
   * The concrete binding stores the model and schedules a rebind.
   */
  public abstract void setModel(@Nullable ActivationCodeResultFragmentViewModel model);

  @Nullable
  public ActivationCodeResultFragmentViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentActivationCodeResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component pass DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentActivationCodeResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentActivationCodeResultBinding>inflateInternal(inflater, R.layout.fragment_activation_code_result, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentActivationCodeResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentActivationCodeResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the root view is returned unattached.
    return ViewDataBinding.<FragmentActivationCodeResultBinding>inflateInternal(inflater, R.layout.fragment_activation_code_result, null, false, component);
  }

  public static FragmentActivationCodeResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentActivationCodeResultBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from this layout.
    return (FragmentActivationCodeResultBinding)bind(component, view, R.layout.fragment_activation_code_result);
  }
}
