/*
 * Fills the free device item views from a FreeDeviceItemViewModel. setModel and invalidateAll set
 * dirty bits and request a rebind; executeBindings later takes and clears those bits under the
 * lock and writes the model's error text, error visibility and device name into the views. The
 * constructor maps the root's five views once, clears their tags and forces a first full pass. No
 * observable fields are registered, so a changed model value only shows after setModel or
 * invalidateAll is called again.
 */
package com.meltevik.elcomaccess.login.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.meltevik.elcomaccess.login.R;

/**
 * Binds a FreeDeviceItemViewModel onto the free device item views. Bit 0x1 marks a new model and
 * bit 0x2 marks a full invalidation; either one triggers a pass.
 */
public class ItemFreeDeviceBindingImpl extends ItemFreeDeviceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 to 2 hold the views located by tag, slots 3 and 4 the views found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.itemCard, 3);
        sViewsWithIds.put(R.id.gatewayIcon, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemFreeDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five is the slot count; the array that mapBindings returns goes to the private
        // constructor, which casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemFreeDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing observable is registered, which is why onFieldChange has
        // no cases; slot 1 becomes installationName and slot 2 errorSection.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[3]
            );
        // The tags used to find these views are cleared once the views are held.
        this.errorSection.setTag(null);
        this.installationName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so the first pass runs even if no model is ever set; with a null model both
        // texts become null and the visibility stays 0, the platform's VISIBLE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: a pending 0x1 is dropped without loss, because
                // either bit runs the same full pass.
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
        // Only the id 8192000 is accepted; any other id returns false, telling the caller the
        // variable does not belong to this layout.
        if (8192000 == variableId) {
            setModel((com.meltevik.elcomaccess.login.viewmodel.item.FreeDeviceItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.meltevik.elcomaccess.login.viewmodel.item.FreeDeviceItemViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners on the @Bindable model property learn of the swap first; requestRebind then
        // schedules executeBindings.
        notifyPropertyChanged(8192000);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags in one locked block means a setModel that lands during
        // the pass sets a fresh bit and gets a pass of its own.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modelErrorVisibility = 0;
        com.meltevik.sweetdiscover.bo.FreeDevice modelFreeDevice = null;
        java.lang.String modelFreeDeviceName = null;
        com.meltevik.elcomaccess.login.viewmodel.item.FreeDeviceItemViewModel model = mModel;
        java.lang.String modelError = null;

        // 0x3 covers both bits, so a model swap and a full invalidation read the same values; for
        // example flags 0x2 with a null model leave all three values at their defaults.
        if ((dirtyFlags & 0x3L) != 0) {



                if (model != null) {
                    // read model.freeDevice
                    modelFreeDevice = model.getFreeDevice();
                    // read model.error
                    modelError = model.getError();
                    // read model.errorVisibility()
                    modelErrorVisibility = model.errorVisibility();
                }


                // The name is read only when the view model has a device; otherwise the name text
                // is set to null.
                if (modelFreeDevice != null) {
                    // read model.freeDevice.name
                    modelFreeDeviceName = modelFreeDevice.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.errorSection, modelError);
            // The visibility comes straight from errorVisibility(), so hiding the error is left to
            // the view model.
            this.errorSection.setVisibility(modelErrorVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.installationName, modelFreeDeviceName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
