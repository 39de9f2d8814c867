/*
 * Declares the typed binding for the pending invitations layout. It holds final references to the
 * loading container, the included loading/error/retry binding, the progress bar, the RecyclerView
 * and the text view, plus a bindable model field. All static inflate and bind overloads resolve
 * the same layout resource and return this type, and a subclass supplies setModel, which stores
 * the model and triggers a rebind.
 */
package com.meltevik.elcomaccess.home.databinding;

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
import com.meltevik.elcomaccess.home.R;
import com.meltevik.elcomaccess.home.viewmodel.fragment.PendingInvitationsFragmentViewModel;

public abstract class FragmentPendingInvitationsBinding extends ViewDataBinding {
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

  /**
   * Read through getModel and written by the subclass's setModel, so it stays null until a model
   * is set.
   */
  @Bindable
  protected PendingInvitationsFragmentViewModel mModel;

  /**
   * Only stores view references; _localFieldCount tells ViewDataBinding how many observable fields
   * the subclass tracks.
   */
  protected FragmentPendingInvitationsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout loadingContainer, LoadingErrorAndRetryBinding loadingErrorAndRetry,
      ProgressBar progressBar, RecyclerView recyclerView, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingContainer = loadingContainer;
    this.loadingErrorAndRetry = loadingErrorAndRetry;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.text = text;
  }

  public abstract void setModel(@Nullable PendingInvitationsFragmentViewModel model);

  @Nullable
  public PendingInvitationsFragmentViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentPendingInvitationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, while the deprecated overload below takes one
    // explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPendingInvitationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout against root, attaches it only when attachToRoot is
    // true, and returns its binding.
    return ViewDataBinding.<FragmentPendingInvitationsBinding>inflateInternal(inflater, R.layout.fragment_pending_invitations, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPendingInvitationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPendingInvitationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, no container layout params are applied and the view is not attached
    // anywhere.
    return ViewDataBinding.<FragmentPendingInvitationsBinding>inflateInternal(inflater, R.layout.fragment_pending_invitations, null, false, component);
  }

  public static FragmentPendingInvitationsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPendingInvitationsBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return (FragmentPendingInvitationsBinding)bind(component, view, R.layout.fragment_pending_invitations);
  }
}
