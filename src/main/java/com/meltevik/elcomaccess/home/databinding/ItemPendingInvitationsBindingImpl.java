/*
 * Writes a pending-invitations model's text into the gateway name view of an item card.
 * mapBindings fills a three-slot array: the card at 0 and the name at 1 come from tags, and the
 * icon at 2 is found by id. setModel and invalidateAll set dirty bits under the lock and request a
 * rebind. executeBindings then clears the bits and sets the text.
 */
package com.meltevik.elcomaccess.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.meltevik.elcomaccess.home.R;

public class ItemPendingInvitationsBindingImpl extends ItemPendingInvitationsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the icon is looked up by id. It has no expression bound to it, so its tag is never
        // cleared.
        sViewsWithIds.put(R.id.invitationIcon, 2);
    }

    public ItemPendingInvitationsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A 3-slot array is enough: card, name and icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemPendingInvitationsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The card itself sits in slot 0 as the layout's root, so this binding needs no separate
        // root-view field. Argument order: name 1, icon 2, card 0.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[0]
            );
        this.gatewayName.setTag(null);
        this.itemCard.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces any pending bits with 0x2. That bit alone passes the 0x3 test in
                // executeBindings, so the text is rewritten on the next pass.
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
        // Any other variable id is rejected with false and leaves the binding unchanged.
        if (8257536 == variableId) {
            setModel((com.meltevik.elcomaccess.home.viewmodel.item.PendingInvitationsItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.meltevik.elcomaccess.home.viewmodel.item.PendingInvitationsItemViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // The bit is set after the model is stored, so the scheduled pass sees the new model.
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
            // Taking and zeroing the flags in one locked step keeps a concurrent setModel from
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.meltevik.elcomaccess.home.viewmodel.item.PendingInvitationsItemViewModel model = mModel;
        java.lang.String modelText = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model the text stays null, which empties the gateway name view.
                if (model != null) {
                    // read model.text
                    modelText = model.getText();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.gatewayName, modelText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
