/*
 * Generated binding for the fragment layout. The public constructor maps the inflated tree into a
 * three-slot array, passes the two buttons to the base class and keeps the root LinearLayout.
 * Dirty flags are read and written under this object's monitor. invalidateAll marks them and
 * requests a rebind, and executeBindings only takes and clears them, because no view reads the
 * model.
 */
package com.meltevik.elcomaccess.notification.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.meltevik.elcomaccess.notification.R;

/**
 * The layout has no expressions: slot 0 is the root and slots 1 and 2 the buttons found by id.
 * The model is only stored.
 */
public class FragmentNotificationDisabledBindingImpl extends FragmentNotificationDisabledBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each button id to its slot in the bindings array. Slot 0 is the root, taken from
        // the tree itself.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.enableButton, 1);
        sViewsWithIds.put(R.id.laterButton, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentNotificationDisabledBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the array size: the root plus the two buttons.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentNotificationDisabledBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag on the root, then setRootTag ties the root view to this binding instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets flag 1 (0x2L) from the mapping below. Any nonzero value makes
                // hasPendingBindings report true until executeBindings clears it.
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
        // Only this variable id is accepted. Any other id leaves the binding unchanged and returns
        // false, so the caller knows nothing was set.
        if (7995392 == variableId) {
            setModel((com.meltevik.elcomaccess.notification.viewmodel.NotificationDisabledFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.meltevik.elcomaccess.notification.viewmodel.NotificationDisabledFragmentViewModel Model) {
        // Stores the model without marking a dirty flag or notifying, since no expression depends
        // on it.
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so no field change ever triggers
        // a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
