package com.meltevik.elcomaccess.notification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltevik.elcomaccess.notification.R;
import com.meltevik.elcomaccess.notification.viewmodel.NotificationDisabledFragmentViewModel;

/**
 * Base binding for the notifications-disabled screen: the enable and later buttons, plus the
 * bindable NotificationDisabledFragmentViewModel.
 */
public abstract class FragmentNotificationDisabledBinding extends ViewDataBinding {
  @NonNull
  public final Button enableButton;

  @NonNull
  public final Button laterButton;

  @Bindable
  protected NotificationDisabledFragmentViewModel mModel;

  protected FragmentNotificationDisabledBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button enableButton, Button laterButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.enableButton = enableButton;
    this.laterButton = laterButton;
  }

  public abstract void setModel(@Nullable NotificationDisabledFragmentViewModel model);

  @Nullable
  public NotificationDisabledFragmentViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentNotificationDisabledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNotificationDisabledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentNotificationDisabledBinding>inflateInternal(inflater, R.layout.fragment_notification_disabled, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNotificationDisabledBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNotificationDisabledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentNotificationDisabledBinding>inflateInternal(inflater, R.layout.fragment_notification_disabled, null, false, component);
  }

  /**
   * The view must come from fragment_notification_disabled.
   */
  public static FragmentNotificationDisabledBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNotificationDisabledBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentNotificationDisabledBinding)bind(component, view, R.layout.fragment_notification_disabled);
  }
}
