/*
 * Binds a layout made of a RelativeLayout root, an included loading/error/retry layout and a
 * RecyclerView to a GatewaysFragmentViewModel. The only bound value is the model's state manager,
 * which is passed down to the included binding. Setting the model or invalidating sets bits in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits under the
 * instance lock and pushes only what they mark. Changes reported by the included binding set their
 * own bit, and the child's bindings run on every pass.
 */
package com.meltevik.elcomaccess.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltevik.sweetpotato.lifecycle.SweetViewModel;

public class FragmentGatewaysBindingImpl extends FragmentGatewaysBinding {

    /**
     * The view in slot 0 contains the loading_error_and_retry layout, whose binding lands in slot
     * 1 of the three-slot array that mapBindings fills.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"loading_error_and_retry"},
            new int[] {1},
            new int[] {com.welvera.mainview.R.layout.loading_error_and_retry});
        // Views found by id go here; the RecyclerView takes slot 2.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.meltevik.elcomaccess.home.R.id.recyclerView, 2);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentGatewaysBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns slots 0 to 2, which the private
        // constructor below casts into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentGatewaysBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one local field, number 0, which is the included binding and matches the single
        // case in onFieldChange.
        super(bindingComponent, root, 1
            , (com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        // Registers the child binding so that its change notifications arrive here as local field
        // 0.
        setContainedBinding(this.loadingErrorAndRetry);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x4 and schedules the first pass, so the state
        // manager is pushed even before any model exists; with no model it is null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, and 0x4 alone falls inside the 0x6 mask in
                // executeBindings, so a full pass rereads the model.
                mDirtyFlags = 0x4L;
        }
        // The child is invalidated too, because executeBindingsOn only runs bindings that the
        // child marks as pending.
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
        // This is the only variable id accepted; any other id returns false and leaves the model
        // untouched.
        if (8257536 == variableId) {
            setModel((com.meltevik.elcomaccess.home.viewmodel.fragment.GatewaysFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.meltevik.elcomaccess.home.viewmodel.fragment.GatewaysFragmentViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Flag 0x2 marks the model; notifyPropertyChanged then tells observers of this binding
            // that the model changed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8257536);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that LiveData inside the included layout observes the same owner.
        loadingErrorAndRetry.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoadingErrorAndRetry((com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoadingErrorAndRetry(com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding LoadingErrorAndRetry, int fieldId) {
        // Only field id 0 sets flag 0x1 and returns true to request a rebind; any other id is
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one locked step means a change arriving during the pass sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SweetViewModel.StateManager modelGetStateManager = null;
        com.meltevik.elcomaccess.home.viewmodel.fragment.GatewaysFragmentViewModel model = mModel;

        // After setModel the flags are 0x2, and 0x2 & 0x6 is nonzero, so the state manager is
        // reread; after only a child change they are 0x1, 0x1 & 0x6 is 0, and only the child runs.
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null model the state manager stays null, and that null is what the child
                // receives.
                if (model != null) {
                    // read model.stateManager
                    modelGetStateManager = model.getStateManager();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.loadingErrorAndRetry.setStateManager(modelGetStateManager);
        }
        // The child's pending bindings run on every pass, whatever flags were set.
        executeBindingsOn(loadingErrorAndRetry);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loadingErrorAndRetry
        flag 1 (0x2L): model
        flag 2 (0x4L): null
    flag mapping end*/
}
