/*
 * Declares the base binding for the free device item layout. It holds the card, icon, name and
 * error views and keeps the bound item view model in mModel, while a subclass supplies setModel,
 * which refreshes the views. The static bind methods cast the result of the library's bind for
 * item_free_device, so they return this type only for a view inflated from that layout.
 */
package com.meltevik.elcomaccess.login.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltevik.elcomaccess.login.R;
import com.meltevik.elcomaccess.login.viewmodel.item.FreeDeviceItemViewModel;

/**
 * Base binding for a single free device item: a card, an icon, the device name and an error text,
 * plus the bindable FreeDeviceItemViewModel.
 */
public abstract class ItemFreeDeviceBinding extends ViewDataBinding {
  @NonNull
  public final TextView errorSection;

  @NonNull
  public final ImageView gatewayIcon;

  @NonNull
  public final TextView installationName;

  @NonNull
  public final CardView itemCard;

  @Bindable
  protected FreeDeviceItemViewModel mModel;

  /**
   * The four views are handed in already found by the subclass and stay fixed for the life of the
   * binding.
   */
  protected ItemFreeDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView errorSection, ImageView gatewayIcon, TextView installationName, CardView itemCard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorSection = errorSection;
    this.gatewayIcon = gatewayIcon;
    this.installationName = installationName;
    this.itemCard = itemCard;
  }

  /**
   * The subclass stores the model, marks it dirty and schedules a rebind; getModel only returns
   * what was stored.
   */
  public abstract void setModel(@Nullable FreeDeviceItemViewModel model);

  @Nullable
  public FreeDeviceItemViewModel getModel() {
    return mModel;
  }

  /**
   * The view must come from item_free_device.
   */
  public static ItemFreeDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFreeDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper returns this binding type for item_free_device; the
    // component is passed through as given.
    return (ItemFreeDeviceBinding)bind(component, view, R.layout.item_free_device);
  }
}
