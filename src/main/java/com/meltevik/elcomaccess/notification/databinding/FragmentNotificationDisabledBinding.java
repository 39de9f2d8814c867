/*
 * Abstract data-binding base for the notifications-disabled fragment layout. It keeps the two
 * button views found by the generated subclass, and the model field that the subclass's setModel
 * fills. FragmentNotificationDisabledBindingImpl supplies both the view lookup and the setter.
 */
package com.meltevik.elcomaccess.notification.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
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

  /**
   * Called by the subclass with the views it mapped. _localFieldCount goes straight to
   * ViewDataBinding.
   */
  protected FragmentNotificationDisabledBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button enableButton, Button laterButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.enableButton = enableButton;
    this.laterButton = laterButton;
  }

  public abstract void setModel(@Nullable NotificationDisabledFragmentViewModel model);
}
