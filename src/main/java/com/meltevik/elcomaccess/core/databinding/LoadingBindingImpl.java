/*
 * Binds the loading layout's root visibility to the StateManager's loadingViewVisibility LiveData.
 * Setting the state manager, or a change in that LiveData, sets a dirty bit and requests a rebind.
 * executeBindings then takes and clears the bits under a lock on this, reads the LiveData again,
 * registers it in observable slot 0 and applies its value through setAnimatedVisibility. The lock
 * guards mDirtyFlags, which the setters and change callbacks update and executeBindings resets to
 * 0.
 */
package com.meltevik.elcomaccess.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.meltevik.elcomaccess.core.BR;
import com.meltevik.elcomaccess.core.R;

/**
 * Implementation of {@link LoadingBinding}.
 *
 * It keeps dirty flags that tell which bound values have to be refreshed on the next binding pass.
 */
public class LoadingBindingImpl extends LoadingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Indexes 1 and 2 in the bindings array are the text and the progress bar, found by view id;
    // index 0 is the root.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.text, 1);
    sViewsWithIds.put(R.id.progressBar, 2);
  }

  public LoadingBindingImpl(@Nullable androidx.databinding.DataBindingComponent component, @NonNull View root) {
      // mapBindings walks the view tree into an array of 3 slots, covering indexes 0 to 2.
      this(component, root, mapBindings(component, root, 3, sIncludes, sViewsWithIds));
  }
  private LoadingBindingImpl(androidx.databinding.DataBindingComponent component, View root, Object[] bindings) {
      super(component, root, 1
      , (android.widget.RelativeLayout) bindings[0]
      , (android.widget.ProgressBar) bindings[2]
      , (android.widget.TextView) bindings[1]
      );
      // Clears the root's binding tag after mapping; setRootTag then records this binding on the
      // root so that a later bind finds it.
      this.loading.setTag(null);
      setRootTag(root);
      // Called last, so the first pass runs with bit 0x4 and applies visibility from whatever
      // state manager is set by then, or null if there is none.
      invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning rather than OR-ing is enough because 0x4 alone falls in the 0x7 mask that
        // selects every bound expression.
        mDirtyFlags = 0x4L;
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
    // Returns false for any variable id other than stateManager, which tells the caller that this
    // layout has no such variable.
    if (BR.stateManager == variableId) {
      setStateManager((com.meltevik.sweetpotato.lifecycle.SweetViewModel.StateManager) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setStateManager(@Nullable com.meltevik.sweetpotato.lifecycle.SweetViewModel.StateManager Model) {
    this.mStateManager = Model;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.stateManager);
    // The rebind is requested after bit 0x2 is set, so the pending pass sees it.
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Slot 0 is where executeBindings registers the visibility LiveData; other slots are
        // ignored.
        return onChangeStateManagerLoadingViewVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeStateManagerLoadingViewVisibility(androidx.lifecycle.LiveData<java.lang.Integer> StateManagerLoadingViewVisibility, int fieldId) {
    switch (fieldId) {
      // A LiveData change arrives with BR._all and sets bit 0x1; returning true lets the base
      // class schedule a rebind.
      case BR._all:
        {
          synchronized(this) {
              mDirtyFlags |= 0x1L;
          }
          return true;
        }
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
    androidx.lifecycle.LiveData<java.lang.Integer> stateManagerLoadingViewVisibility = null;
    com.meltevik.sweetpotato.lifecycle.SweetViewModel.StateManager stateManager = mStateManager;
    java.lang.Integer stateManagerLoadingViewVisibilityGetValue = null;

    // Any of the three bits re-reads everything, since all of them feed the single visibility
    // binding. Example: setStateManager leaves 0x2, and 0x2 & 0x7 is nonzero, so the LiveData is
    // looked up again.
    if ((dirtyFlags & 0x7L) != 0) {



                if (stateManager != null) {
                    // read stateManager.loadingViewVisibility
                    stateManagerLoadingViewVisibility = stateManager.getLoadingViewVisibility();
                }
                // Registering again stops observing any previous LiveData in slot 0 and observes
                // the new one, or nothing when it is null, so later changes still arrive through
                // onFieldChange.
                updateLiveDataRegistration(0, stateManagerLoadingViewVisibility);


                if (stateManagerLoadingViewVisibility != null) {
                    // read stateManager.loadingViewVisibility.getValue()
                    stateManagerLoadingViewVisibilityGetValue = stateManagerLoadingViewVisibility.getValue();
                }
    }
    if ((dirtyFlags & 0x7L) != 0) {

        // When the state manager or its LiveData is null, the adapter receives null.
        com.meltevik.sweetpotato.databinding.SweetDatabindingAdapterKt.setAnimatedVisibility(this.loading, stateManagerLoadingViewVisibilityGetValue);
    }
  }
  /**
   * The constructor's invalidateAll replaces this all-ones start with 0x4.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): stateManager.loadingViewVisibility
      flag 1 (0x2L): stateManager
      flag 2 (0x4L): null
    flag mapping end*/
}
