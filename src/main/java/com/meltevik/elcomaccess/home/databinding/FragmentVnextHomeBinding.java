/*
 * Declares the typed binding for the fragment_vnext_home layout. It holds final references to the
 * layout's buttons, text views, image views, two RecyclerViews, two ProgressButtons, four
 * ConstraintLayout barriers, a card and an included loading/error/retry binding, plus a bindable
 * HomeFragmentViewModel. The constructor only stores those references, and a subclass has to
 * supply setModel and the expression logic. All static inflate and bind overloads resolve the same
 * layout resource, either inflating a new tree or wrapping one that already exists.
 */
package com.meltevik.elcomaccess.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding;
import com.meltevik.elcomaccess.home.R;
import com.meltevik.elcomaccess.home.viewmodel.fragment.HomeFragmentViewModel;
import com.meltevik.uitoolkit.ProgressButton;

public abstract class FragmentVnextHomeBinding extends ViewDataBinding {
  @NonNull
  public final Button addNewLocalServerButton;

  @NonNull
  public final CardView addNewLocalServerPlaceholder;

  @NonNull
  public final Button addNewMyWelveraServerButton;

  /**
   * Barriers are ConstraintLayout helpers that take their position from the edges of the views
   * they reference and are not drawn themselves.
   */
  @NonNull
  public final Barrier btnBarrier;

  @NonNull
  public final Barrier cardviewBarrier;

  @NonNull
  public final TextView cta;

  @NonNull
  public final ImageView deleteServerButton;

  @NonNull
  public final TextView gatewayStatusError;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ProgressButton invitationButton;

  /**
   * This is the binding of an included layout rather than a view, and it owns its own root view
   * and variables.
   */
  @NonNull
  public final LoadingErrorAndRetryBinding loadingErrorAndRetry;

  @NonNull
  public final TextView localServerButton;

  @NonNull
  public final TextView localServerCaption;

  @NonNull
  public final RecyclerView localServerRecyclerView;

  @NonNull
  public final ProgressButton loginButton;

  @NonNull
  public final TextView myWelveraError;

  @NonNull
  public final RecyclerView myWelveraRecyclerView;

  @NonNull
  public final TextView myWelveraServerButton;

  @NonNull
  public final TextView myWelveraServerCaption;

  @NonNull
  public final TextView serverVersionError;

  @NonNull
  public final TextView title;

  @NonNull
  public final Barrier titleBarrier;

  @NonNull
  public final Barrier titleBarrier2;

  /**
   * Stays null until the subclass's setModel stores a model.
   */
  @Bindable
  protected HomeFragmentViewModel mModel;

  /**
   * Arguments come in the same order as the fields, alphabetical by name. Many share a type, such
   * as TextView or Barrier, so two swapped arguments would still compile.
   */
  protected FragmentVnextHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button addNewLocalServerButton, CardView addNewLocalServerPlaceholder,
      Button addNewMyWelveraServerButton, Barrier btnBarrier, Barrier cardviewBarrier, TextView cta,
      ImageView deleteServerButton, TextView gatewayStatusError, ImageView icon,
      ProgressButton invitationButton, LoadingErrorAndRetryBinding loadingErrorAndRetry,
      TextView localServerButton, TextView localServerCaption, RecyclerView localServerRecyclerView,
      ProgressButton loginButton, TextView myWelveraError, RecyclerView myWelveraRecyclerView,
      TextView myWelveraServerButton, TextView myWelveraServerCaption, TextView serverVersionError,
      TextView title, Barrier titleBarrier, Barrier titleBarrier2) {
    // _localFieldCount is the number of observable fields that the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.addNewLocalServerButton = addNewLocalServerButton;
    this.addNewLocalServerPlaceholder = addNewLocalServerPlaceholder;
    this.addNewMyWelveraServerButton = addNewMyWelveraServerButton;
    this.btnBarrier = btnBarrier;
    this.cardviewBarrier = cardviewBarrier;
    this.cta = cta;
    this.deleteServerButton = deleteServerButton;
    this.gatewayStatusError = gatewayStatusError;
    this.icon = icon;
    this.invitationButton = invitationButton;
    this.loadingErrorAndRetry = loadingErrorAndRetry;
    this.localServerButton = localServerButton;
    this.localServerCaption = localServerCaption;
    this.localServerRecyclerView = localServerRecyclerView;
    this.loginButton = loginButton;
    this.myWelveraError = myWelveraError;
    this.myWelveraRecyclerView = myWelveraRecyclerView;
    this.myWelveraServerButton = myWelveraServerButton;
    this.myWelveraServerCaption = myWelveraServerCaption;
    this.serverVersionError = serverVersionError;
    this.title = title;
    this.titleBarrier = titleBarrier;
    this.titleBarrier2 = titleBarrier2;
  }

  public abstract void setModel(@Nullable HomeFragmentViewModel model);

  @Nullable
  public HomeFragmentViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentVnextHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, while the deprecated overload takes one explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVnextHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates against root and attaches the view only when attachToRoot is true.
    return ViewDataBinding.<FragmentVnextHomeBinding>inflateInternal(inflater, R.layout.fragment_vnext_home, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVnextHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVnextHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, no container layout params are applied and the view is not attached.
    return ViewDataBinding.<FragmentVnextHomeBinding>inflateInternal(inflater, R.layout.fragment_vnext_home, null, false, component);
  }

  public static FragmentVnextHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVnextHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return (FragmentVnextHomeBinding)bind(component, view, R.layout.fragment_vnext_home);
  }
}
