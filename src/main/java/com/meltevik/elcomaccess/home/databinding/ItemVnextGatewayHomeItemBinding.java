/*
 * Declares the binding for the gateway home-screen item: a delete button, gateway and status
 * icons, gateway and installation names, the card and a bindable GatewayItemViewModel. It takes
 * the same model type as ItemVnextGatewayFragmentItemBinding but exposes six views, without the
 * three error labels. The inflate overloads without a component pass DataBindingUtil's default
 * component on to the overloads that call inflateInternal with
 * R.layout.item_vnext_gateway_home_item. bind wraps a view that is already inflated. setModel is
 * abstract and left to a concrete subclass.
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
import com.meltevik.elcomaccess.home.viewmodel.item.GatewayItemViewModel;

public abstract class ItemVnextGatewayHomeItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView deleteServerButton;

  @NonNull
  public final ImageView gatewayIcon;

  @NonNull
  public final TextView gatewayName;

  @NonNull
  public final ImageView gatewayStatusIcon;

  @NonNull
  public final TextView installationName;

  @NonNull
  public final androidx.cardview.widget.CardView itemCard;

  /**
   * Set only through a subclass's setModel. getModel returns it unchanged, possibly null.
   */
  @Bindable
  protected GatewayItemViewModel mModel;

  /**
   * The six view references are final and assigned once, in this parameter order, which any
   * subclass constructor must follow.
   */
  protected ItemVnextGatewayHomeItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView deleteServerButton, ImageView gatewayIcon,
      TextView gatewayName, ImageView gatewayStatusIcon, TextView installationName,
      CardView itemCard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteServerButton = deleteServerButton;
    this.gatewayIcon = gatewayIcon;
    this.gatewayName = gatewayName;
    this.gatewayStatusIcon = gatewayStatusIcon;
    this.installationName = installationName;
    this.itemCard = itemCard;
  }

  public abstract void setModel(@Nullable GatewayItemViewModel model);

  @Nullable
  public GatewayItemViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ItemVnextGatewayHomeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component so the four-argument overload handles all inflation with a
    // parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemVnextGatewayHomeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only provides layout parameters. When it is true, the item
    // is added to root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_vnext_gateway_home_item, root, attachToRoot, component);
  }

  @NonNull
  public static ItemVnextGatewayHomeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemVnextGatewayHomeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the item's root view receives no parent layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_vnext_gateway_home_item, null, false, component);
  }

  public static ItemVnextGatewayHomeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemVnextGatewayHomeItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells bind which binding to build for a view that is already inflated.
    return (ItemVnextGatewayHomeItemBinding)bind(component, view, R.layout.item_vnext_gateway_home_item);
  }
}
