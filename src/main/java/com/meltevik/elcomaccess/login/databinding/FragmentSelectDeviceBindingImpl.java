/*
 * Connects the select-device layout to SelectDeviceFragmentViewModel through data binding.
 * setModel, changes to the model's loadingContainerVisibility LiveData and changes in the included
 * loading/error/retry binding each set a bit in mDirtyFlags and request a rebind. executeBindings
 * takes and clears the flags under the lock and updates only the views whose inputs changed. The
 * loading container's visibility comes from the LiveData, and the included binding's state manager
 * comes from the model. The lifecycle owner given to this binding is passed on to the included
 * one.
 */
package com.meltevik.elcomaccess.login.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltevik.sweetpotato.lifecycle.SweetViewModel;

/**
 * Binds the select-device layout in seven slots: 0 root, 1 loading container, 2 included
 * loading/error/retry layout, 3 recycler view, 4 text, 5 progress bar, 6 title. Only the
 * container's visibility and the included binding's state manager are bound.
 */
public class FragmentSelectDeviceBindingImpl extends FragmentSelectDeviceBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"loading_error_and_retry"},
            new int[] {2},
            new int[] {com.welvera.mainview.R.layout.loading_error_and_retry});
        sViewsWithIds = new android.util.SparseIntArray();
        // Views with ids but no expressions get fixed slots, so the constructor can hand them to
        // the base class as fields.
        sViewsWithIds.put(com.meltevik.elcomaccess.login.R.id.recyclerView, 3);
        sViewsWithIds.put(com.meltevik.elcomaccess.login.R.id.text, 4);
        sViewsWithIds.put(com.meltevik.elcomaccess.login.R.id.progressBar, 5);
        sViewsWithIds.put(com.meltevik.elcomaccess.login.R.id.title, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentSelectDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills the slot array that the private
        // constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentSelectDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2: slot 0 is the included binding and slot 1 is the model's
        // loadingContainerVisibility LiveData.
        super(bindingComponent, root, 2
            , (android.widget.RelativeLayout) bindings[1]
            , (com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding) bindings[2]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            );
        this.loadingContainer.setTag(null);
        setContainedBinding(this.loadingErrorAndRetry);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x8 alone forces a full first pass: 0x8 & 0xe = 0x8 and 0x8 & 0xc = 0x8, so
                // both the visibility branch and the state manager branch run.
                mDirtyFlags = 0x8L;
        }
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
        // Pending work in the included binding counts too, so this binding is not reported as
        // settled while its child still has work.
        if (loadingErrorAndRetry.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the model variable is accepted. Any other id returns false so the caller can tell
        // that the variable is unknown here.
        if (8192000 == variableId) {
            setModel((com.meltevik.elcomaccess.login.viewmodel.fragment.SelectDeviceFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.meltevik.elcomaccess.login.viewmodel.fragment.SelectDeviceFragmentViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x4 falls inside both masks in executeBindings, so a new model rereads both the
            // visibility and the state manager.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8192000);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same owner, so any LiveData it observes follows the same
        // lifecycle.
        loadingErrorAndRetry.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids follow the registration slots: 0 is the included binding and 1 is the
        // visibility LiveData.
        switch (localFieldId) {
            case 0 :
                return onChangeLoadingErrorAndRetry((com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding) object, fieldId);
            case 1 :
                return onChangeModelLoadingContainerVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoadingErrorAndRetry(com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding LoadingErrorAndRetry, int fieldId) {
        // Only fieldId 0 marks the field dirty; any other property id returns false and changes
        // nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelLoadingContainerVisibility(androidx.lifecycle.LiveData<java.lang.Integer> ModelLoadingContainerVisibility, int fieldId) {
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
            // Copying and zeroing the flags under the lock means a change arriving mid-pass sets
            // fresh bits for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SweetViewModel.StateManager modelGetStateManager = null;
        com.meltevik.elcomaccess.login.viewmodel.fragment.SelectDeviceFragmentViewModel model = mModel;
        java.lang.Integer modelLoadingContainerVisibilityGetValue = null;
        int modelLoadingContainerVisibilityUnboxed = 0;
        androidx.lifecycle.LiveData<java.lang.Integer> modelLoadingContainerVisibility = null;

        if ((dirtyFlags & 0xeL) != 0) {


            // 0xc leaves out the LiveData bit, so a visibility change alone skips rereading the
            // state manager: 0x2 & 0xc = 0.
            if ((dirtyFlags & 0xcL) != 0) {



                    if (model != null) {
                        // read model.stateManager
                        modelGetStateManager = model.getStateManager();
                    }
            }



                    if (model != null) {
                        // read model.loadingContainerVisibility.value
                        modelLoadingContainerVisibility = model.getLoadingContainerVisibility();
                    }
                    // This re-registers slot 1 to the current LiveData and drops the observer on
                    // any previous model's LiveData. A null model only removes the observer.
                    updateLiveDataRegistration(1, modelLoadingContainerVisibility);


                    if (modelLoadingContainerVisibility != null) {
                        // read model.loadingContainerVisibility.value.intValue()
                        modelLoadingContainerVisibilityGetValue = modelLoadingContainerVisibility.getValue();
                    }


                    // safeUnbox turns a null value into 0, which is View.VISIBLE, so the container
                    // shows until the LiveData holds a value.
                    modelLoadingContainerVisibilityUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(modelLoadingContainerVisibilityGetValue);
        }
        // A change from the included binding alone (0x1) matches neither mask and reaches only the
        // executeBindingsOn call at the end.
        if ((dirtyFlags & 0xeL) != 0) {

            this.loadingContainer.setVisibility(modelLoadingContainerVisibilityUnboxed);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.loadingErrorAndRetry.setStateManager(modelGetStateManager);
        }
        // The included binding's own pending work runs in the same pass, after its state manager
        // has been set above.
        executeBindingsOn(loadingErrorAndRetry);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loadingErrorAndRetry
        flag 1 (0x2L): model.loadingContainerVisibility
        flag 2 (0x4L): model
        flag 3 (0x8L): null
    flag mapping end*/
}
