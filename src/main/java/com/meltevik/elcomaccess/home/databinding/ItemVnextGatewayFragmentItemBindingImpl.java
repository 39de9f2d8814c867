/*
 * Maps a gateway view model onto the gateway list card: display name and installation name, the
 * status and gateway icons, the delete button's visibility and three error labels. setModel and
 * invalidateAll set bits 0x1 and 0x2 and request a rebind. executeBindings sets four more bits in
 * its local copy of the flags to record which branch each icon takes, and loads a drawable only
 * for a branch that needs one. The constructor takes ten views from mapBindings and hands nine to
 * the superclass. It keeps the root LinearLayout itself.
 */
package com.meltevik.elcomaccess.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.meltevik.elcomaccess.home.R;

public class ItemVnextGatewayFragmentItemBindingImpl extends ItemVnextGatewayFragmentItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the card is found by id, at slot 9. Slots 0 to 8 come from tagged views, which are
        // the ones whose tags the constructor clears.
        sViewsWithIds.put(R.id.itemCard, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemVnextGatewayFragmentItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemVnextGatewayFragmentItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Superclass argument order: deleteServerButton 5, gatewayIcon 1, gatewayName 4,
        // gatewayStatusIcon 2, installationName 3, itemCard 9, myWelveraError 6, statusError 8,
        // versionError 7.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            );
        this.deleteServerButton.setTag(null);
        this.gatewayIcon.setTag(null);
        this.gatewayName.setTag(null);
        this.gatewayStatusIcon.setTag(null);
        this.installationName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.myWelveraError.setTag(null);
        this.statusError.setTag(null);
        this.versionError.setTag(null);
        setRootTag(root);
        // Queues the first bind, so icons and labels get their fallback values even before a model
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 drops any pending model bit, but the 0x3 test in executeBindings
                // still treats it as a full rebind.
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
        boolean variableSet = true;
        // Only this one variable id is accepted. Others return false with nothing changed.
        if (8257536 == variableId) {
            setModel((com.meltevik.elcomaccess.home.viewmodel.item.GatewayItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.meltevik.elcomaccess.home.viewmodel.item.GatewayItemViewModel Model) {
        // The model is stored before the bit is set, so the scheduled pass reads it.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8257536);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed under the lock. Bits 0x4 to 0x20 are then added only
            // to this local copy and never reach mDirtyFlags.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stay in place when the model is null: 0 for every visibility and icon id,
        // null for every text and drawable.
        int Model_statusErrorVisibility = 0;
        int gatewayModelIconRes = 0;
        android.graphics.drawable.Drawable modelIsAliveIconDrawable = null;
        android.graphics.drawable.Drawable gatewayModelIconResDrawable = null;
        com.meltevik.elcomaccess.home.viewmodel.item.GatewayItemViewModel model = mModel;
        int Model_versionErrorVisibility = 0;
        int Model_visibility = 0;
        java.lang.String modelInstallationName = null;
        int modelIsAliveIcon = 0;
        int modelNameVisibility = 0;
        int modelMyWelveraErrorVisibility = 0;
        com.meltevik.sweetdiscover.bo.Gateway modelGateway = null;
        java.lang.String modelDisplayName = null;
        boolean modelIsAliveIconInt0 = false;
        boolean gatewayModelIconResNot0 = false;
        android.graphics.drawable.Drawable gatewayStatusIconDrawable = null;
        android.graphics.drawable.Drawable gatewayIconDrawable = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves isAliveIcon 0 and gateway null, so the status icon falls
                // back to orange and the gateway icon to the default.
                if (model != null) {
                    // read model.installationName
                    modelInstallationName = model.getInstallationName();
                    // read model.nameVisibility()
                    modelNameVisibility = model.nameVisibility();
                    // read model.isAliveIcon
                    modelIsAliveIcon = model.getIsAliveIcon();
                    // read model.versionErrorVisibility()
                    Model_versionErrorVisibility = model.versionErrorVisibility();
                    // read model.gateway
                    modelGateway = model.getGateway();
                    // read model.visibility
                    Model_visibility = model.getVisibility();
                    // read model.displayName
                    modelDisplayName = model.getDisplayName();
                    // read model.statusErrorVisibility()
                    Model_statusErrorVisibility = model.statusErrorVisibility();
                    // read model.myWelveraErrorVisibility()
                    modelMyWelveraErrorVisibility = model.myWelveraErrorVisibility();
                }


                // read (model.isAliveIcon == 0)
                modelIsAliveIconInt0 = modelIsAliveIcon == 0;
            // Bit 0x8 marks the missing-alive-icon branch and 0x4 the branch that loads the
            // drawable. This inner test is always true here, because the enclosing block already
            // checked the same mask.
            if ((dirtyFlags & 0x3L) != 0) {
                if (modelIsAliveIconInt0) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // A null gateway or a null gateway model leaves iconRes at 0, which selects the
                // default gateway icon.
                if (modelGateway != null) {
                    // read model.gateway.gatewayModel
                    com.meltevik.sweetdiscover.bo.Gateway.GatewayModels modelGatewayGatewayModel = modelGateway.getGatewayModel();


                    if (modelGatewayGatewayModel != null) {
                        // read model.gateway.gatewayModel.iconRes
                        gatewayModelIconRes = modelGatewayGatewayModel.getIconRes();
                    }
                }


                // read (model.gateway.gatewayModel.iconRes != 0)
                gatewayModelIconResNot0 = gatewayModelIconRes != 0;
            // Bit 0x20 marks a real icon id to load; bit 0x10 marks the fallback.
            if ((dirtyFlags & 0x3L) != 0) {
                if (gatewayModelIconResNot0) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }

        // A drawable is looked up only when its id is nonzero, so resource id 0 is never passed to
        // getDrawable.
        if ((dirtyFlags & 0x20L) != 0) {
            gatewayModelIconResDrawable = androidx.core.content.ContextCompat.getDrawable(getRoot().getContext(), gatewayModelIconRes);
        }
        // Same guard for the status icon: bit 0x4 is set only when isAliveIcon is nonzero.
        if ((dirtyFlags & 0x4L) != 0) {
            modelIsAliveIconDrawable = androidx.core.content.ContextCompat.getDrawable(getRoot().getContext(), modelIsAliveIcon);
        }

        // Example: isAliveIcon 0 and iconRes nonzero set bits 0x8 and 0x20. The status icon
        // becomes ic_orange, and the gateway icon becomes the drawable loaded from iconRes.
        if ((dirtyFlags & 0x3L) != 0) {
            // no alive icon: fall back to the orange status icon
            if (modelIsAliveIconInt0) {
                gatewayStatusIconDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.gatewayStatusIcon.getContext(), R.drawable.ic_orange);
            }
            else {
                gatewayStatusIconDrawable = modelIsAliveIconDrawable;
            }
            // no gateway model icon: fall back to the default gateway icon
            gatewayIconDrawable = gatewayModelIconResNot0 ? gatewayModelIconResDrawable : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.gatewayIcon.getContext(), R.drawable.ic_default_gateway);
        }
        // Visibility values are applied as given. With a null model they are all 0, which is
        // View.VISIBLE, so the delete button and all three error labels show.
        if ((dirtyFlags & 0x3L) != 0) {

            this.deleteServerButton.setVisibility(Model_visibility);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.gatewayIcon, gatewayIconDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.gatewayName, modelDisplayName);
            this.gatewayName.setVisibility(modelNameVisibility);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.gatewayStatusIcon, gatewayStatusIconDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.installationName, modelInstallationName);
            this.myWelveraError.setVisibility(modelMyWelveraErrorVisibility);
            this.statusError.setVisibility(Model_statusErrorVisibility);
            this.versionError.setVisibility(Model_versionErrorVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
        flag 2 (0x4L): model.isAliveIcon != 0
        flag 3 (0x8L): model.isAliveIcon == 0
        flag 4 (0x10L): model.gateway.gatewayModel.iconRes == 0
        flag 5 (0x20L): model.gateway.gatewayModel.iconRes != 0
    flag mapping end*/
}
