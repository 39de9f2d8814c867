package com.meltevik.elcomaccess.cgu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.meltevik.elcomaccess.cgu.R;
import com.meltevik.elcomaccess.cgu.viewmodel.CGUFragmentViewModel;

/**
 * Base binding for the data privacy screen: the agree and disagree buttons and the privacy text,
 * plus the bindable CGUFragmentViewModel.
 */
public abstract class FragmentCguBinding extends ViewDataBinding {
  @NonNull
  public final Button agreeButton;

  @NonNull
  public final Button disagreeButton;

  @NonNull
  public final TextView privacyLeanMore;

  @Bindable
  protected CGUFragmentViewModel mModel;

  protected FragmentCguBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button agreeButton, Button disagreeButton, TextView privacyLeanMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreeButton = agreeButton;
    this.disagreeButton = disagreeButton;
    this.privacyLeanMore = privacyLeanMore;
  }

  public abstract void setModel(@Nullable CGUFragmentViewModel model);
}
