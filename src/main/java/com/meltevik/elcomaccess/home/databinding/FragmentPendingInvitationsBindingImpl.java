/*
 * Implements the pending invitations binding. The model's state manager goes to the included
 * loading/error/retry binding, and the model's loadingContainerVisivility LiveData drives the
 * loading container's visibility. Four bits of mDirtyFlags mark the included binding, the
 * LiveData, the model and a full invalidation. Setters and change callbacks set bits and request a
 * rebind, and executeBindings clears the bits under the lock and updates only the views whose
 * masks match. The LiveData is re-registered as local field 1 on each pass that reads it, so its
 * later emissions reach onFieldChange.
 */
package com.meltevik.elcomaccess.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltevik.sweetpotato.lifecycle.SweetViewModel;

public class FragmentPendingInvitationsBindingImpl extends FragmentPendingInvitationsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The view in slot 0 includes loading_error_and_retry, whose binding takes slot 2 of the
        // six-slot array.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"loading_error_and_retry"},
            new int[] {2},
            new int[] {com.welvera.mainview.R.layout.loading_error_and_retry});
        // Views found by id take slots 3 to 5, matching the casts in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.meltevik.elcomaccess.home.R.id.recyclerView, 3);
        sViewsWithIds.put(com.meltevik.elcomaccess.home.R.id.text, 4);
        sViewsWithIds.put(com.meltevik.elcomaccess.home.R.id.progressBar, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentPendingInvitationsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentPendingInvitationsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are two local fields: 0 is the included binding and 1 is the visibility LiveData,
        // matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.RelativeLayout) bindings[1]
            , (com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding) bindings[2]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.loadingContainer.setTag(null);
        setContainedBinding(this.loadingErrorAndRetry);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves only flag 0x8 set, which falls in both masks 0xe and 0xc, so the first pass sets
        // visibility and the state manager even with no model.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any bits already pending are folded into one
                // full pass.
                mDirtyFlags = 0x8L;
        }
        // The child is invalidated as well, so executeBindingsOn has work to do on the next pass.
        loadingErrorAndRetry.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (loadingErrorAndRetry.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // This is the only variable id accepted; any other id returns false.
        if (8257536 == variableId) {
            setModel((com.meltevik.elcomaccess.home.viewmodel.fragment.PendingInvitationsFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.meltevik.elcomaccess.home.viewmodel.fragment.PendingInvitationsFragmentViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Flag 0x4 marks the model, which selects both the state manager branch and the
            // visibility branch in executeBindings.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8257536);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that LiveData in the included layout follows the same lifecycle.
        loadingErrorAndRetry.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoadingErrorAndRetry((com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding) object, fieldId);
            case 1 :
                // Local field 1 is bound to a LiveData by updateLiveDataRegistration in
                // executeBindings.
                return onChangeModelLoadingContainerVisivility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoadingErrorAndRetry(com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding LoadingErrorAndRetry, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelLoadingContainerVisivility(androidx.lifecycle.LiveData<java.lang.Integer> ModelLoadingContainerVisivility, int fieldId) {
        // Only field id 0 sets flag 0x2 and asks for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock keeps bits that are set during the pass for the
            // next pass.
            mDirtyFlags = 0;
        }
        SweetViewModel.StateManager modelGetStateManager = null;
        com.meltevik.elcomaccess.home.viewmodel.fragment.PendingInvitationsFragmentViewModel model = mModel;
        java.lang.Integer modelLoadingContainerVisivityGetValue = null;
        int modelLoadingContainerVisivityUnboxed = 0;
        androidx.lifecycle.LiveData<java.lang.Integer> modelLoadingContainerVisivity = null;

        // Mask 0xe covers 0x2, 0x4 and 0x8, while 0xc covers only 0x4 and 0x8. A LiveData emission
        // sets 0x2, so visibility is reread, but 0x2 & 0xc is 0 and the state manager is left
        // alone; setModel sets 0x4, so both run.
        if ((dirtyFlags & 0xeL) != 0) {


            if ((dirtyFlags & 0xcL) != 0) {



                    if (model != null) {
                        // read model.stateManager
                        modelGetStateManager = model.getStateManager();
                    }
            }



                    if (model != null) {
                        // read model.loadingContainerVisivity.value
                        modelLoadingContainerVisivity = model.getLoadingContainerVisivity();
                    }

                    // Points the observer for local field 1 at this LiveData, or removes it when
                    // the LiveData is null, so a new model stops updates from the old one.
                    updateLiveDataRegistration(1, modelLoadingContainerVisivity);


                    if (modelLoadingContainerVisivity != null) {
                        // read model.loadingContainerVisivity.value.intValue()
                        modelLoadingContainerVisivityGetValue = modelLoadingContainerVisivity.getValue();
                    }


                    // safeUnbox yields 0 for a null value, so a missing model, LiveData or value
                    // gives 0, which is View.VISIBLE.
                    modelLoadingContainerVisivityUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(modelLoadingContainerVisivityGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The int goes straight to setVisibility, so the LiveData has to hold View visibility
            // constants such as VISIBLE or GONE.
            this.loadingContainer.setVisibility(modelLoadingContainerVisivityUnboxed);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.loadingErrorAndRetry.setStateManager(modelGetStateManager);
        }
        // The child's pending bindings run on every pass.
        executeBindingsOn(loadingErrorAndRetry);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loadingErrorAndRetry
        flag 1 (0x2L): model.loadingContainerVisivity
        flag 2 (0x4L): model
        flag 3 (0x8L): null
    flag mapping end*/
}
