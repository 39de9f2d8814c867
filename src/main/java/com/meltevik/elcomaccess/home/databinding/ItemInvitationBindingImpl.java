/*
 * Binds an invitation item's view model to its card layout: the error text and its visibility, the
 * expiration date, and the installation name read from the model's invitation. setModel and
 * invalidateAll set bits in mDirtyFlags under the object lock and then request a rebind.
 * executeBindings later takes and clears those bits and pushes the model's values into the views.
 * The constructor gets its views from a seven-slot array filled by mapBindings and hands them to
 * the superclass in the order its constructor expects.
 */
package com.meltevik.elcomaccess.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.meltevik.elcomaccess.home.R;

public class ItemInvitationBindingImpl extends ItemInvitationBinding {

    /**
     * No included layouts, so mapBindings receives null here and only walks this layout's own
     * views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 4 to 6 are filled by looking views up by id. Slots 0 to 3 come from tagged views,
        // and only those have their tag cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.itemCard, 4);
        sViewsWithIds.put(R.id.invitationIcon, 5);
        sViewsWithIds.put(R.id.accept, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemInvitationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns an array of 7 views, indexed by the slot numbers
        // used in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemInvitationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the superclass constructor: accept is slot 6, errorSection
        // 3, expirationDate 2, invitationIcon 5, itemCard 4 and name 1. The local field count of 0
        // means no observable fields are watched, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.errorSection.setTag(null);
        this.expirationDate.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so the views are filled even if setModel is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, dropping bit 0x1, but executeBindings tests the
                // mask 0x3, so bit 0x2 alone still forces a full rebind.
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
        // Only this one variable id is accepted. Any other id returns false without touching the
        // binding.
        if (8257536 == variableId) {
            setModel((com.meltevik.elcomaccess.home.viewmodel.item.InvitationItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.meltevik.elcomaccess.home.viewmodel.item.InvitationItemViewModel Model) {
        // The model is stored before the dirty bit is set, so a rebind triggered by the bit always
        // reads the new model.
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
        // Copying and zeroing the flags inside the lock means a setModel call that arrives during
        // binding sets a fresh bit and gets its own later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modelErrorVisibility = 0;
        java.lang.String expirationDate = null;
        com.meltevik.domovea.bo.Invitation modelInvitation = null;
        java.lang.String name = null;
        com.meltevik.elcomaccess.home.viewmodel.item.InvitationItemViewModel model = mModel;
        java.lang.String modelError = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model every value keeps its default: both texts are set to null and
                // the error visibility stays 0, which is View.VISIBLE.
                if (model != null) {
                    // read model.invitation
                    modelInvitation = model.getInvitation();
                    // read model.error
                    modelError = model.getError();
                    // read model.errorVisibility()
                    modelErrorVisibility = model.errorVisibility();
                    // read model.expirationDate()
                    expirationDate = model.expirationDate();
                }


                // A model whose invitation is null leaves name null, which clears the name view.
                if (modelInvitation != null) {
                    // read model.invitation.installationName
                    name = modelInvitation.getInstallationName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.errorSection, modelError);
            this.errorSection.setVisibility(modelErrorVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.expirationDate, expirationDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, name);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
