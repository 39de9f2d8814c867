/*
 * Binds a GatewayItemViewModel onto a gateway list card, which holds a delete button, a gateway
 * icon, a name, a status icon, an installation name and the card itself. setModel and
 * invalidateAll only set bits in mDirtyFlags and request a rebind. Later, executeBindings takes
 * those bits under the lock and clears them. It reads the model's values, picks a drawable for
 * each icon, and writes the results to the views. Bit 0x1 marks a new model and 0x2 a full
 * invalidation. Bits 0x4 to 0x20 are set only on the local copy, to choose which drawables to
 * load.
 */
package com.meltevik.elcomaccess.home.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.meltevik.elcomaccess.home.R;
import com.meltevik.elcomaccess.home.viewmodel.item.GatewayItemViewModel;
import com.meltevik.sweetdiscover.bo.Gateway;

public class ItemVnextGatewayHomeItemBindingImpl extends ItemVnextGatewayHomeItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * The initial all-ones value means bindings are pending from the start. The constructor's
     * invalidateAll then replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;
    public ItemVnextGatewayHomeItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's six views into an array by index, which the private
        // constructor then casts to each view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemVnextGatewayHomeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields are registered, which is why onFieldChange never has
        // anything to react to.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[3]
            , (TextView) bindings[5]
            , (ImageView) bindings[2]
            , (TextView) bindings[4]
            , (CardView) bindings[0]
            );
        // Clearing the layout tags on the bound views leaves the root as the only view tagged,
        // through setRootTag.
        this.deleteServerButton.setTag(null);
        this.gatewayIcon.setTag(null);
        this.gatewayName.setTag(null);
        this.gatewayStatusIcon.setTag(null);
        this.installationName.setTag(null);
        this.itemCard.setTag(null);
        setRootTag(root);
        // Forces a full first bind, so every view gets its values even if setModel is never
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: 0x2 alone already satisfies the 0x3 mask in
                // executeBindings, so any pending 0x1 is covered.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only the model variable id is recognised; any other id leaves the binding unchanged and
        // returns false.
        boolean variableSet = true;
        // binding id of the "model" variable
        if (8257536 == variableId) {
            setModel((GatewayItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable GatewayItemViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of the model property first, then schedules the rebind that applies
        // the new values.
        notifyPropertyChanged(8257536);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so changes inside the view model reach the views only through
        // setModel or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the flags and zeroing them under the lock means any setModel that arrives
        // mid-bind sets fresh bits and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Gateway.GatewayModels gatewayModel = null;
        Drawable iconDrawable = null;
        Drawable statusDrawable = null;
        String displayName = null;
        String installation = null;
        boolean isStatusOrange = false;
        int isAliveIcon = 0;
        int iconRes = 0;
        boolean hasIcon = false;
        GatewayItemViewModel Model = mModel;
        Gateway gateway = null;
        int visibility = 0;
        int nameVisibility = 0;

        // Matches either a new model (0x1) or a full invalidation (0x2).
        if ((dirtyFlags & 0x3L) != 0) {


                // With a null model every value stays at its default. The texts become null and
                // both visibilities become 0 (View.VISIBLE). isAliveIcon 0 gives the orange status
                // icon, and iconRes 0 gives the default gateway icon.
                if (Model != null) {
                    // read model.installationName
                    installation = Model.getInstallationName();
                    // read model.nameVisibility()
                    nameVisibility = Model.nameVisibility();
                    // read model.isAliveIcon
                    isAliveIcon = Model.getIsAliveIcon();
                    // read model.gateway
                    gateway = Model.getGateway();
                    // read model.visibility
                    visibility = Model.getVisibility();
                    // read model.displayName
                    displayName = Model.getDisplayName();
                }


            // An isAliveIcon of 0 means no status resource. For example, 0 sets 0x8 and shows
            // ic_orange, while a nonzero id sets 0x4 and loads that drawable.
            isStatusOrange = (isAliveIcon == 0);
            if((dirtyFlags & 0x3L) != 0) {
                if(isStatusOrange) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read model.gateway.gatewayModel
                if (gateway != null) {
                    gatewayModel = gateway.getGatewayModel();
                }


                // read model.gateway.gatewayModel.iconRes
                if (gatewayModel != null) {
                    iconRes = gatewayModel.getIconRes();
                }


                // read model.gateway.gatewayModel.iconRes != 0
                hasIcon = (iconRes != 0);
            if((dirtyFlags & 0x3L) != 0) {
                if(hasIcon) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        // The gateway drawable is loaded only when a nonzero resource id was found, so no lookup
        // is made with id 0.
        if ((dirtyFlags & 0x20L) != 0) {

                // read getDrawable(model.gateway.gatewayModel.iconRes)
                iconDrawable = ContextCompat.getDrawable(getRoot().getContext(), iconRes);
        }
        // The status drawable is likewise loaded only for a nonzero isAliveIcon.
        if ((dirtyFlags & 0x4L) != 0) {

                // read getDrawable(model.isAliveIcon)
                statusDrawable = ContextCompat.getDrawable(getRoot().getContext(), isAliveIcon);
        }

        if ((dirtyFlags & 0x3L) != 0) {

            // The delete button follows the model's visibility, and the gateway name follows
            // nameVisibility. The card itself is never written.
            this.deleteServerButton.setVisibility(visibility);
            ImageViewBindingAdapter.setImageDrawable(this.gatewayIcon, (hasIcon) ? iconDrawable : AppCompatResources.getDrawable(this.gatewayIcon.getContext(), R.drawable.ic_default_gateway));
            TextViewBindingAdapter.setText(this.gatewayName, displayName);
            this.gatewayName.setVisibility(nameVisibility);
            ImageViewBindingAdapter.setImageDrawable(this.gatewayStatusIcon, (isStatusOrange) ? AppCompatResources.getDrawable(this.gatewayStatusIcon.getContext(), R.drawable.ic_orange) : statusDrawable);
            TextViewBindingAdapter.setText(this.installationName, installation);
        }
    }
}
