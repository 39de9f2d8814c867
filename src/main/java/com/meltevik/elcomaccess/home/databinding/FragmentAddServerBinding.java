/*
 * Abstract base for the data-bound fragment_add_server layout: it exposes the progress button,
 * gateway icon, identifier input, nested loading-and-error binding and the title and header text
 * as fields, and keeps the bound AddServerFragmentViewModel in mModel. Writing the model is left
 * to the concrete subclass through setModel. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with the fragment_add_server layout id, and uses
 * DataBindingUtil's default component when none is given.
 */
package com.meltevik.elcomaccess.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding;
import com.meltevik.elcomaccess.home.R;
import com.meltevik.elcomaccess.home.viewmodel.fragment.AddServerFragmentViewModel;
import com.meltevik.uitoolkit.ProgressButton;

@SuppressWarnings("unchecked")
public abstract class FragmentAddServerBinding extends ViewDataBinding {
  @NonNull
  public final ProgressButton addServer;

  @NonNull
  public final ImageView gatewayIcon;

  @NonNull
  public final LinearLayout identifierContainer;

  @NonNull
  public final TextInputLayout identifierEditText;

  /**
   * A nested binding for an included layout rather than a plain view, so it has its own variables,
   * lifecycle owner and pending bindings.
   */
  @NonNull
  public final LoadingErrorAndRetryBinding loadingErrorAndRetry;

  @NonNull
  public final TextView loginTitleTextView;

  @NonNull
  public final TextView screenHeader;

  /**
   * Only read here through getModel; the subclass's setModel is what assigns it, which is why it
   * is protected.
   */
  @Bindable
  protected AddServerFragmentViewModel mModel;

  /**
   * _localFieldCount sets how many observable slots the base class reserves; the concrete subclass
   * passes 5.
   */
  protected FragmentAddServerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressButton addServer, ImageView gatewayIcon, LinearLayout identifierContainer,
      TextInputLayout identifierEditText, LoadingErrorAndRetryBinding loadingErrorAndRetry,
      TextView loginTitleTextView, TextView screenHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addServer = addServer;
    this.gatewayIcon = gatewayIcon;
    this.identifierContainer = identifierContainer;
    this.identifierEditText = identifierEditText;
    this.loadingErrorAndRetry = loadingErrorAndRetry;
    this.loginTitleTextView = loginTitleTextView;
    this.screenHeader = screenHeader;
  }

  /**
   * The implementation shown stores the model, marks it dirty and requests a rebind, so the views
   * change on the next binding pass rather than inside this call.
   */
  public abstract void setModel(@Nullable AddServerFragmentViewModel model);

  @Nullable
  public AddServerFragmentViewModel getModel() {
    return mModel;
  }

  /**
   * root supplies layout params and, when attachToRoot is true, also receives the inflated view.
   */
  @NonNull
  public static FragmentAddServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAddServerBinding>inflateInternal(inflater, R.layout.fragment_add_server, root, attachToRoot, component);
  }

  /**
   * With no parent the view is inflated detached, the same as passing a null root and false.
   */
  @NonNull
  public static FragmentAddServerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAddServerBinding>inflateInternal(inflater, R.layout.fragment_add_server, null, false, component);
  }

  @NonNull
  public static FragmentAddServerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddServerBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind resolves the binding for this layout id; the result is cast back to this type,
    // so view should be the root of a fragment_add_server layout.
    return (FragmentAddServerBinding)bind(component, view, R.layout.fragment_add_server);
  }
}
