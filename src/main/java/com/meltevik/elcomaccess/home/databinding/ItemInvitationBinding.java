/*
 * Declares the typed binding for one invitation list item. It holds an accept text, an error text,
 * an expiration date text, an icon, the enclosing card and a name text, plus a bindable
 * InvitationItemViewModel. A subclass supplies setModel, and all static inflate and bind overloads
 * resolve the item_invitation layout.
 */
package com.meltevik.elcomaccess.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltevik.elcomaccess.home.R;
import com.meltevik.elcomaccess.home.viewmodel.item.InvitationItemViewModel;

public abstract class ItemInvitationBinding extends ViewDataBinding {
  @NonNull
  public final TextView accept;

  @NonNull
  public final TextView errorSection;

  @NonNull
  public final TextView expirationDate;

  @NonNull
  public final ImageView invitationIcon;

  @NonNull
  public final CardView itemCard;

  @NonNull
  public final TextView name;

  /**
   * Stays null until the subclass's setModel stores a model.
   */
  @Bindable
  protected InvitationItemViewModel mModel;

  /**
   * Views arrive in the same order as the fields and are only stored here.
   */
  protected ItemInvitationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView accept, TextView errorSection, TextView expirationDate, ImageView invitationIcon,
      CardView itemCard, TextView name) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accept = accept;
    this.errorSection = errorSection;
    this.expirationDate = expirationDate;
    this.invitationIcon = invitationIcon;
    this.itemCard = itemCard;
    this.name = name;
  }

  public abstract void setModel(@Nullable InvitationItemViewModel model);

  @Nullable
  public InvitationItemViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ItemInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // For a list row, passing the parent with attachToRoot false applies the parent's layout
    // params without adding the view, and the list then adds it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemInvitationBinding>inflateInternal(inflater, R.layout.item_invitation, root, attachToRoot, component);
  }

  @NonNull
  public static ItemInvitationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, no container layout params are applied and the view is not attached.
    return ViewDataBinding.<ItemInvitationBinding>inflateInternal(inflater, R.layout.item_invitation, null, false, component);
  }

  public static ItemInvitationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemInvitationBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from item_invitation instead of inflating a new one.
    return (ItemInvitationBinding)bind(component, view, R.layout.item_invitation);
  }
}
