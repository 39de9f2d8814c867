/*
 * Declares the binding for the gateway fragment list item: a delete button, gateway and status
 * icons, gateway and installation names, the card, three error labels and a bindable
 * GatewayItemViewModel. The inflate overloads without a component forward DataBindingUtil's
 * default component to the overloads that call inflateInternal with
 * R.layout.item_vnext_gateway_fragment_item. bind wraps a view that is already inflated. setModel
 * is abstract and is implemented by ItemVnextGatewayFragmentItemBindingImpl.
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

public abstract class ItemVnextGatewayFragmentItemBinding extends ViewDataBinding {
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

  @NonNull
  public final TextView myWelveraError;

  @NonNull
  public final TextView statusError;

  @NonNull
  public final TextView versionError;

  /**
   * Stored by the subclass's setModel and read back unchanged by getModel. It may be null.
   */
  @Bindable
  protected GatewayItemViewModel mModel;

  /**
   * All nine view references are final and assigned once here, so the subclass must pass them in
   * exactly this parameter order.
   */
  protected ItemVnextGatewayFragmentItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView deleteServerButton, ImageView gatewayIcon,
      TextView gatewayName, ImageView gatewayStatusIcon, TextView installationName,
      CardView itemCard, TextView myWelveraError, TextView statusError, TextView versionError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteServerButton = deleteServerButton;
    this.gatewayIcon = gatewayIcon;
    this.gatewayName = gatewayName;
    this.gatewayStatusIcon = gatewayStatusIcon;
    this.installationName = installationName;
    this.itemCard = itemCard;
    this.myWelveraError = myWelveraError;
    this.statusError = statusError;
    this.versionError = versionError;
  }

  public abstract void setModel(@Nullable GatewayItemViewModel model);

  @Nullable
  public GatewayItemViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ItemVnextGatewayFragmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so both inflate paths build the same binding type.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemVnextGatewayFragmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root supplies only layout parameters and the item is not added
    // to it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_vnext_gateway_fragment_item, root, attachToRoot, component);
  }

  @NonNull
  public static ItemVnextGatewayFragmentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemVnextGatewayFragmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, no parent layout parameters are applied to the inflated item.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_vnext_gateway_fragment_item, null, false, component);
  }

  public static ItemVnextGatewayFragmentItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemVnextGatewayFragmentItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects the binding class built for the given view.
    return (ItemVnextGatewayFragmentItemBinding)bind(component, view, R.layout.item_vnext_gateway_fragment_item);
  }
}
