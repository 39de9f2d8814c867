/*
 * Abstract data binding for the activation code fragment layout. It holds the layout's views (a
 * ProgressButton, six EditText fields, two TextViews and an included loading/error binding) and a
 * bindable ActivationCodeFragmentViewModel. The concrete binding, including setModel, is the
 * subclass that DataBinderMapperImpl creates when the root tag is
 * layout/fragment_activation_code_0. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.fragment_activation_code, using
 * DataBindingUtil's default component when none is given.
 */
package com.meltevik.elcomaccess.activationcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltevik.elcomaccess.activationcode.R;
import com.meltevik.elcomaccess.activationcode.viewmodel.ActivationCodeFragmentViewModel;
import com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding;
import com.meltevik.uitoolkit.ProgressButton;

public abstract class FragmentActivationCodeBinding extends ViewDataBinding {
  @NonNull
  public final ProgressButton activate;

  @NonNull
  public final EditText activationCode1;

  @NonNull
  public final EditText activationCode2;

  @NonNull
  public final EditText activationCode3;

  @NonNull
  public final EditText activationCode4;

  @NonNull
  public final EditText activationCode5;

  @NonNull
  public final EditText activationCode6;

  @NonNull
  public final TextView caption;

  /**
   * This is the binding of an included layout, not a View; that layout's own views are reached
   * through this object.
   */
  @NonNull
  public final LoadingErrorAndRetryBinding loadingErrorAndRetry;

  @NonNull
  public final TextView title;

  /**
   * Starts null and is returned as-is by getModel; it is assigned in the subclass's setModel.
   */
  @Bindable
  protected ActivationCodeFragmentViewModel mModel;

  /**
   * Only subclasses can call this protected constructor; _localFieldCount is passed to
   * ViewDataBinding as the number of observable fields the binding tracks.
   */
  protected FragmentActivationCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressButton activate, EditText activationCode1, EditText activationCode2,
      EditText activationCode3, EditText activationCode4, EditText activationCode5,
      EditText activationCode6, TextView caption, LoadingErrorAndRetryBinding loadingErrorAndRetry,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activate = activate;
    this.activationCode1 = activationCode1;
    this.activationCode2 = activationCode2;
    this.activationCode3 = activationCode3;
    this.activationCode4 = activationCode4;
    this.activationCode5 = activationCode5;
    this.activationCode6 = activationCode6;
    this.caption = caption;
    this.loadingErrorAndRetry = loadingErrorAndRetry;
    this.title = title;
  }

  public abstract void setModel(@Nullable ActivationCodeFragmentViewModel model);

  @Nullable
  public ActivationCodeFragmentViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentActivationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentActivationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed straight through, so with true the inflated root is added to root.
    return ViewDataBinding.<FragmentActivationCodeBinding>inflateInternal(inflater, R.layout.fragment_activation_code, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentActivationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentActivationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so no parent layout params are applied to the
    // root.
    return ViewDataBinding.<FragmentActivationCodeBinding>inflateInternal(inflater, R.layout.fragment_activation_code, null, false, component);
  }

  public static FragmentActivationCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentActivationCodeBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves through the registered mapper, which throws RuntimeException for an untagged view
    // and IllegalArgumentException for a tag other than layout/fragment_activation_code_0.
    return (FragmentActivationCodeBinding)bind(component, view, R.layout.fragment_activation_code);
  }
}
