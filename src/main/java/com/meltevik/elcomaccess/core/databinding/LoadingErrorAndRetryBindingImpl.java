/*
 * Binds the error text and the root visibility of loading_error_and_retry to two LiveData on the
 * StateManager. It also passes the same StateManager to the nested loading binding. Setters and
 * LiveData callbacks set bits in mDirtyFlags under a lock on this. executeBindings resets the bits
 * to 0, recomputes only the expressions whose mask overlaps them, then runs the nested binding's
 * pending pass. Invalidation, pending checks and the lifecycle owner are all forwarded to the
 * nested binding so the two stay in step.
 */
package com.meltevik.elcomaccess.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.meltevik.elcomaccess.core.BR;
import com.meltevik.elcomaccess.core.R;

/**
 * Implementation of {@link LoadingErrorAndRetryBinding}.
 *
 * It keeps dirty flags that tell which bound values have to be refreshed on the next binding pass.
 */
public class LoadingErrorAndRetryBindingImpl extends LoadingErrorAndRetryBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Five binding slots; setIncludes on slot 0 says the root holds one include named loading,
    // whose binding is stored at index 2 and built from R.layout.loading.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(0, 
            new String[] {"loading"},
            new int[] {2},
            new int[] {R.layout.loading});
    // Indexes 3 and 4 are found by view id; index 1, the error text, is not in this id table.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.errorAndRetry, 3);
    sViewsWithIds.put(R.id.retry, 4);
  }
  // included loading layout
  @NonNull
  private final com.meltevik.elcomaccess.core.databinding.LoadingBinding mboundView02;

  public LoadingErrorAndRetryBindingImpl(@Nullable androidx.databinding.DataBindingComponent component, @NonNull View root) {
      // mapBindings fills indexes 0 to 4 with the root, the error text, the nested LoadingBinding,
      // errorAndRetry and retry, matching the casts below.
      this(component, root, mapBindings(component, root, 5, sIncludes, sViewsWithIds));
  }
  private LoadingErrorAndRetryBindingImpl(androidx.databinding.DataBindingComponent component, View root, Object[] bindings) {
      super(component, root, 2
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
      , (android.widget.TextView) bindings[1]
      , (android.widget.RelativeLayout) bindings[0]
      , (android.widget.Button) bindings[4]
      );
      // Clears the binding tags on the two bound views after mapping; setRootTag then marks the
      // root with this binding.
      this.errorText.setTag(null);
      this.loadingErrorAndRetry.setTag(null);
      this.mboundView02 = (com.meltevik.elcomaccess.core.databinding.LoadingBinding) bindings[2];
      // Links the nested binding to this one, so its rebind requests are handled through this
      // binding.
      setContainedBinding(this.mboundView02);
      setRootTag(root);
      invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 falls in every mask in executeBindings, so this one bit refreshes the text, the
        // visibility and the nested state manager.
        mDirtyFlags = 0x8L;
    }
    // The nested binding is invalidated as well, since this flag word does not track its
    // expressions.
    mboundView02.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the nested binding counts as pending here.
    if (mboundView02.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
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
      // Bit 0x4 falls in all three masks, 0xd, 0xe and 0xc, so a new state manager re-reads both
      // LiveData and is passed to the nested binding.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.stateManager);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // LiveData bindings observe only once a lifecycle owner is set, so the nested binding needs
    // the same owner to follow its visibility LiveData.
    mboundView02.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is errorMessage and slot 1 is errorAndLoadingViewVisibility, matching the
    // updateLiveDataRegistration calls in executeBindings.
    switch (localFieldId) {
      case 0 :
        return onChangeStateManagerErrorMessage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
      case 1 :
        return onChangeStateManagerErrorAndLoadingViewVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeStateManagerErrorMessage(androidx.lifecycle.MutableLiveData<java.lang.Integer> StateManagerErrorMessage, int fieldId) {
    switch (fieldId) {
      case BR._all:
        {
          synchronized(this) {
              // Bit 0x1 falls only in mask 0xd, so a new error message refreshes the text alone.
              mDirtyFlags |= 0x1L;
          }
          return true;
        }
    }
    return false;
  }
  private boolean onChangeStateManagerErrorAndLoadingViewVisibility(androidx.lifecycle.LiveData<java.lang.Integer> StateManagerErrorAndLoadingViewVisibility, int fieldId) {
    switch (fieldId) {
      case BR._all:
        {
          synchronized(this) {
              // Bit 0x2 falls only in mask 0xe, so a change here refreshes the visibility alone.
              mDirtyFlags |= 0x2L;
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
    com.meltevik.sweetpotato.lifecycle.SweetViewModel.StateManager stateManager = mStateManager;
    java.lang.Integer stateManagerErrorAndLoadingViewVisibilityGetValue = null;
    int stateManagerErrorMessageGetValueUnboxed = 0;
    androidx.lifecycle.MutableLiveData<java.lang.Integer> stateManagerErrorMessage = null;
    androidx.lifecycle.LiveData<java.lang.Integer> stateManagerErrorAndLoadingViewVisibility = null;
    java.lang.Integer stateManagerErrorMessageGetValue = null;

    // 0xf is the union of all four bits; when none is set, every LiveData read is skipped.
    if ((dirtyFlags & 0xfL) != 0) {


        // 0xd is bits 0x1, 0x4 and 0x8: a changed message, a new state manager or a full
        // invalidation. Example: dirty 0x2 gives 0x2 & 0xd = 0, so the message is not read.
        if ((dirtyFlags & 0xdL) != 0) {

                if (stateManager != null) {
                    // read stateManager.errorMessage
                    stateManagerErrorMessage = stateManager.getErrorMessage();
                }
                updateLiveDataRegistration(0, stateManagerErrorMessage);


                // A null LiveData or a null value leaves the Integer null, and safeUnbox below
                // turns that into 0.
                if (stateManagerErrorMessage != null) {
                    // read stateManager.errorMessage.getValue()
                    stateManagerErrorMessageGetValue = stateManagerErrorMessage.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(stateManager.errorMessage.getValue())
                stateManagerErrorMessageGetValueUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(stateManagerErrorMessageGetValue);
        }
        // 0xe is bits 0x2, 0x4 and 0x8; a message-only change (0x1) skips this read.
        if ((dirtyFlags & 0xeL) != 0) {

                if (stateManager != null) {
                    // read stateManager.errorAndLoadingViewVisibility
                    stateManagerErrorAndLoadingViewVisibility = stateManager.getErrorAndLoadingViewVisibility();
                }
                updateLiveDataRegistration(1, stateManagerErrorAndLoadingViewVisibility);


                if (stateManagerErrorAndLoadingViewVisibility != null) {
                    // read stateManager.errorAndLoadingViewVisibility.getValue()
                    stateManagerErrorAndLoadingViewVisibilityGetValue = stateManagerErrorAndLoadingViewVisibility.getValue();
                }
        }
    }
    if ((dirtyFlags & 0xdL) != 0) {

        // The unboxed value goes to TextView.setText(int), which treats it as a string resource
        // id.
        this.errorText.setText(stateManagerErrorMessageGetValueUnboxed);
    }
    if ((dirtyFlags & 0xeL) != 0) {

        com.meltevik.sweetpotato.databinding.SweetDatabindingAdapterKt.setAnimatedVisibility(this.loadingErrorAndRetry, stateManagerErrorAndLoadingViewVisibilityGetValue);
    }
    // 0xc is bits 0x4 and 0x8: the nested binding gets the state manager only when it is new or
    // everything is invalidated, not on LiveData changes, which the nested binding observes
    // itself.
    if ((dirtyFlags & 0xcL) != 0) {

        this.mboundView02.setStateManager(stateManager);
    }
    // Runs the nested binding's pending pass at once, so the state manager passed above is applied
    // in the same pass.
    executeBindingsOn(mboundView02);
  }
  /**
   * The constructor's invalidateAll replaces this all-ones start with 0x8.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): stateManager.errorMessage
      flag 1 (0x2L): stateManager.errorAndLoadingViewVisibility
      flag 2 (0x4L): stateManager
      flag 3 (0x8L): null
    flag mapping end*/
}
