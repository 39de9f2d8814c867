/*
 * Gives typed access to the views of fragment_local_login and a bindable LoginFragmentViewModel,
 * through the data binding library. The inflate and bind overloads without a component argument
 * pass DataBindingUtil.getDefaultComponent() into their deprecated counterparts. Those
 * counterparts reach ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout id,
 * and that call creates the concrete subclass. The subclass implements setModel and fills mModel,
 * which getModel then returns. Callers inflate or bind first, then set the model so the layout's
 * bindings can read it.
 */
package com.meltevik.elcomaccess.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding;
import com.meltevik.elcomaccess.login.R;
import com.meltevik.elcomaccess.login.viewmodel.fragment.LoginFragmentViewModel;
import com.meltevik.uitoolkit.ProgressButton;

/**
 * The class is abstract, so instances come only from the static factories below, which return a
 * library-created subclass.
 */
public abstract class FragmentLocalLoginBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cgu;

  @NonNull
  public final ConstraintLayout cguContainer;

  @NonNull
  public final TextView cguText;

  @NonNull
  public final ConstraintLayout formContainer;

  @NonNull
  public final ImageView gatewayIcon;

  /**
   * Holds a nested binding object for an included layout rather than a single view.
   */
  @NonNull
  public final LoadingErrorAndRetryBinding loadingErrorAndRetry;

  @NonNull
  public final ProgressButton loginButton;

  @NonNull
  public final LinearLayout loginContainer;

  @NonNull
  public final TextInputLayout loginInputLayout;

  @NonNull
  public final TextView loginTitle;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final LinearLayout pwdContainer;

  @NonNull
  public final TextView screenHeader;

  @NonNull
  public final TextView serverName;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final LinearLayout titlesContainer;

  /**
   * Starts null and changes only through the subclass's setModel, so getModel returns null until a
   * model has been set.
   */
  @Bindable
  protected LoginFragmentViewModel mModel;

  /**
   * The library calls this with every view already resolved from the layout. _localFieldCount goes
   * to ViewDataBinding, which uses it to size its tracking of observable fields.
   */
  protected FragmentLocalLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox cgu, ConstraintLayout cguContainer, TextView cguText,
      ConstraintLayout formContainer, ImageView gatewayIcon,
      LoadingErrorAndRetryBinding loadingErrorAndRetry, ProgressButton loginButton,
      LinearLayout loginContainer, TextInputLayout loginInputLayout, TextView loginTitle,
      TextInputLayout passwordInputLayout, LinearLayout pwdContainer, TextView screenHeader,
      TextView serverName, ImageView statusIcon, LinearLayout titlesContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cgu = cgu;
    this.cguContainer = cguContainer;
    this.cguText = cguText;
    this.formContainer = formContainer;
    this.gatewayIcon = gatewayIcon;
    this.loadingErrorAndRetry = loadingErrorAndRetry;
    this.loginButton = loginButton;
    this.loginContainer = loginContainer;
    this.loginInputLayout = loginInputLayout;
    this.loginTitle = loginTitle;
    this.passwordInputLayout = passwordInputLayout;
    this.pwdContainer = pwdContainer;
    this.screenHeader = screenHeader;
    this.serverName = serverName;
    this.statusIcon = statusIcon;
    this.titlesContainer = titlesContainer;
  }

  /**
   * Implemented by the concrete subclass, which stores the model in mModel.
   */
  public abstract void setModel(@Nullable LoginFragmentViewModel model);

  @Nullable
  public LoginFragmentViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentLocalLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the binding without a parent or attachment, using the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentLocalLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLocalLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_local_login and returns the binding of the matching type. When
    // attachToRoot is true, root also becomes the view's parent.
    return ViewDataBinding.<FragmentLocalLoginBinding>inflateInternal(inflater, R.layout.fragment_local_login, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentLocalLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the new view stays detached until a caller adds it.
    return ViewDataBinding.<FragmentLocalLoginBinding>inflateInternal(inflater, R.layout.fragment_local_login, null, false, component);
  }

  @NonNull
  public static FragmentLocalLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLocalLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls the inherited static ViewDataBinding.bind with this layout id. The cast narrows the
    // general binding it returns to this type.
    return (FragmentLocalLoginBinding)bind(component, view, R.layout.fragment_local_login);
  }
}
