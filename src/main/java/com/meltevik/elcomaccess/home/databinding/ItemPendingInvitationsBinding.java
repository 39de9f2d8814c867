/*
 * Declares the pending-invitations item binding: the gateway name text, the invitation icon, the
 * card view and a bindable model, plus static factories. The inflate overloads without a component
 * pass DataBindingUtil's default component on to the overloads that call inflateInternal with
 * R.layout.item_pending_invitations. bind does the same for a view that is already inflated.
 * setModel is abstract; ItemPendingInvitationsBindingImpl implements it by storing the model and
 * scheduling a rebind.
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
import com.meltevik.elcomaccess.home.viewmodel.item.PendingInvitationsItemViewModel;

public abstract class ItemPendingInvitationsBinding extends ViewDataBinding {
  @NonNull
  public final TextView gatewayName;

  @NonNull
  public final ImageView invitationIcon;

  @NonNull
  public final androidx.cardview.widget.CardView itemCard;

  /**
   * Written only through setModel. getModel returns whatever was last passed, which may be null.
   */
  @Bindable
  protected PendingInvitationsItemViewModel mModel;

  /**
   * The view references are final and fixed here. _localFieldCount is the number of observable
   * fields the subclass watches.
   */
  protected ItemPendingInvitationsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView gatewayName, ImageView invitationIcon, CardView itemCard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gatewayName = gatewayName;
    this.invitationIcon = invitationIcon;
    this.itemCard = itemCard;
  }

  public abstract void setModel(@Nullable PendingInvitationsItemViewModel model);

  @Nullable
  public PendingInvitationsItemViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ItemPendingInvitationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPendingInvitationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated layout is added to root. With false, root only supplies
    // layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_pending_invitations, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPendingInvitationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPendingInvitationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflating with a null parent means no parent layout parameters are applied to the item's
    // root view.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_pending_invitations, null, false, component);
  }

  public static ItemPendingInvitationsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPendingInvitationsBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to a view that is already inflated. The layout id tells bind which binding class to
    // build for it.
    return (ItemPendingInvitationsBinding)bind(component, view, R.layout.item_pending_invitations);
  }
}
