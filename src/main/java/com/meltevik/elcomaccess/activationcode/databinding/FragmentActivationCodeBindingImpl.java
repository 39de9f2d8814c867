/*
 * Binds a six-field activation-code screen to an ActivationCodeFragmentViewModel in both
 * directions. Model LiveData values flow into the six EditTexts, their shared enabled state, the
 * activate ProgressButton and the included loading/error/retry binding. Text the user types flows
 * back through six InverseBindingListeners into the model's MutableLiveData. Pending work is kept
 * in the mDirtyFlags bitmask: setModel, invalidateAll and the onChange handlers set bits, and
 * executeBindings takes and clears them under the same lock. It then re-reads, re-registers and
 * pushes to views only the parts whose mask matches, and onFieldChange turns the local field ids 0
 * to 9 used for observer registration back into those bits.
 */
package com.meltevik.elcomaccess.activationcode.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvera.mainview.R;

public class FragmentActivationCodeBindingImpl extends FragmentActivationCodeBinding  {

    /**
     * The include table and id table are built once in the static block and passed to mapBindings
     * by the public constructor, which uses them to fill the binding slots.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The include at layout index 0 puts the loading_error_and_retry layout into binding slot
        // 8, and the 11 matches the slot count that mapBindings is asked to fill.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, 
            new String[] {"loading_error_and_retry"},
            new int[] {8},
            new int[] {R.layout.loading_error_and_retry});
        // These views are found by id rather than by binding tag: title goes to slot 9 and caption
        // to slot 10, which matches the casts in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.meltevik.elcomaccess.activationcode.R.id.title, 9);
        sViewsWithIds.put(com.meltevik.elcomaccess.activationcode.R.id.caption, 10);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener activationCode1androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the first EditText's text changes and copies that text into
        // model.activationCode1; the watcher that calls it is attached in executeBindings. Reading
        // mModel once into a local keeps the null check and the later use on the same reference,
        // even if setModel runs in between.
        @Override
        public void onChange() {
            // Inverse of model.activationCode1
            //         is model.activationCode1.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(activationCode1);
            // localize variables for thread safety
            // model
            com.meltevik.elcomaccess.activationcode.viewmodel.ActivationCodeFragmentViewModel model = mModel;
            // model
            boolean modelJavaLangObjectNull = false;
            // model.activationCode1
            androidx.lifecycle.MutableLiveData<java.lang.String> modelActivationCode1 = null;
            // model != null
            modelJavaLangObjectNull = (model) != (null);
            // model.activationCode1 != null
            boolean modelActivationCode1JavaLangObjectNull = false;
            // With no model bound, the typed text stays in the view, but nothing records it.
            if (modelJavaLangObjectNull) {




                modelActivationCode1 = model.getActivationCode1();

                modelActivationCode1JavaLangObjectNull = (modelActivationCode1) != (null);
                // A null LiveData from the model also drops the text instead of throwing.
                if (modelActivationCode1JavaLangObjectNull) {




                    // setValue fires the observer registered under local field 9, which sets flag
                    // 0x200 and schedules a rebind that writes the same text back.
                    // TextViewBindingAdapter.setText leaves the view alone when the text already
                    // matches, so the round trip ends there.
                    modelActivationCode1.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    /**
     * This is the same write-back as the first listener, for the second EditText into
     * model.activationCode2, whose observer is local field 8 (flag 0x100).
     */
    private androidx.databinding.InverseBindingListener activationCode2androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.activationCode2
            //         is model.activationCode2.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(activationCode2);
            // localize variables for thread safety
            // model
            com.meltevik.elcomaccess.activationcode.viewmodel.ActivationCodeFragmentViewModel model = mModel;
            // model
            boolean modelJavaLangObjectNull = false;
            // model.activationCode2
            androidx.lifecycle.MutableLiveData<java.lang.String> modelActivationCode2 = null;
            // model != null
            modelJavaLangObjectNull = (model) != (null);
            // model.activationCode2 != null
            boolean modelActivationCode2JavaLangObjectNull = false;
            if (modelJavaLangObjectNull) {




                modelActivationCode2 = model.getActivationCode2();

                modelActivationCode2JavaLangObjectNull = (modelActivationCode2) != (null);
                if (modelActivationCode2JavaLangObjectNull) {




                    modelActivationCode2.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    /**
     * This is the same write-back for the third EditText into model.activationCode3, which is
     * observed as local field 7 (flag 0x80).
     */
    private androidx.databinding.InverseBindingListener activationCode3androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.activationCode3
            //         is model.activationCode3.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(activationCode3);
            // localize variables for thread safety
            // model
            com.meltevik.elcomaccess.activationcode.viewmodel.ActivationCodeFragmentViewModel model = mModel;
            // model
            boolean modelJavaLangObjectNull = false;
            // model.activationCode3
            androidx.lifecycle.MutableLiveData<java.lang.String> modelActivationCode3 = null;
            // model != null
            modelJavaLangObjectNull = (model) != (null);
            // model.activationCode3 != null
            boolean modelActivationCode3JavaLangObjectNull = false;
            if (modelJavaLangObjectNull) {




                modelActivationCode3 = model.getActivationCode3();

                modelActivationCode3JavaLangObjectNull = (modelActivationCode3) != (null);
                if (modelActivationCode3JavaLangObjectNull) {




                    modelActivationCode3.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    /**
     * This is the same write-back for the fourth EditText into model.activationCode4, which is
     * observed as local field 5 (flag 0x20).
     */
    private androidx.databinding.InverseBindingListener activationCode4androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.activationCode4
            //         is model.activationCode4.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(activationCode4);
            // localize variables for thread safety
            // model
            com.meltevik.elcomaccess.activationcode.viewmodel.ActivationCodeFragmentViewModel model = mModel;
            // model
            boolean modelJavaLangObjectNull = false;
            // model.activationCode4
            androidx.lifecycle.MutableLiveData<java.lang.String> modelActivationCode4 = null;
            // model != null
            modelJavaLangObjectNull = (model) != (null);
            // model.activationCode4 != null
            boolean modelActivationCode4JavaLangObjectNull = false;
            if (modelJavaLangObjectNull) {




                modelActivationCode4 = model.getActivationCode4();

                modelActivationCode4JavaLangObjectNull = (modelActivationCode4) != (null);
                if (modelActivationCode4JavaLangObjectNull) {




                    modelActivationCode4.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    /**
     * This is the same write-back for the fifth EditText into model.activationCode5, which is
     * observed as local field 4 (flag 0x10).
     */
    private androidx.databinding.InverseBindingListener activationCode5androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.activationCode5
            //         is model.activationCode5.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(activationCode5);
            // localize variables for thread safety
            // model
            com.meltevik.elcomaccess.activationcode.viewmodel.ActivationCodeFragmentViewModel model = mModel;
            // model
            boolean modelJavaLangObjectNull = false;
            // model.activationCode5
            androidx.lifecycle.MutableLiveData<java.lang.String> modelActivationCode5 = null;
            // model != null
            modelJavaLangObjectNull = (model) != (null);
            // model.activationCode5 != null
            boolean modelActivationCode5JavaLangObjectNull = false;
            if (modelJavaLangObjectNull) {




                modelActivationCode5 = model.getActivationCode5();

                modelActivationCode5JavaLangObjectNull = (modelActivationCode5) != (null);
                if (modelActivationCode5JavaLangObjectNull) {




                    modelActivationCode5.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    /**
     * This is the same write-back for the sixth EditText into model.activationCode6, which is
     * observed as local field 3 (flag 0x8).
     */
    private androidx.databinding.InverseBindingListener activationCode6androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.activationCode6
            //         is model.activationCode6.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(activationCode6);
            // localize variables for thread safety
            // model
            com.meltevik.elcomaccess.activationcode.viewmodel.ActivationCodeFragmentViewModel model = mModel;
            // model
            boolean modelJavaLangObjectNull = false;
            // model.activationCode6
            androidx.lifecycle.MutableLiveData<java.lang.String> modelActivationCode6 = null;
            // model != null
            modelJavaLangObjectNull = (model) != (null);
            // model.activationCode6 != null
            boolean modelActivationCode6JavaLangObjectNull = false;
            if (modelJavaLangObjectNull) {




                modelActivationCode6 = model.getActivationCode6();

                modelActivationCode6JavaLangObjectNull = (modelActivationCode6) != (null);
                if (modelActivationCode6JavaLangObjectNull) {




                    modelActivationCode6.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };

    /**
     * mapBindings walks the inflated view tree and fills an 11-slot array using the include and id
     * tables. The private constructor then casts each slot to its view type.
     */
    public FragmentActivationCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentActivationCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 is the number of local fields observed: the included binding (id 0) and nine
        // model LiveData (ids 1 to 9), all routed by onFieldChange. Slots 1 to 6 are the six code
        // fields, 7 is the activate button and 8 is the included binding.
        super(bindingComponent, root, 10
            , (com.meltevik.uitoolkit.ProgressButton) bindings[7]
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        // Clears the tags that mapBindings used to locate these views, so the views do not keep
        // the layout markers.
        this.activate.setTag(null);
        this.activationCode1.setTag(null);
        this.activationCode2.setTag(null);
        this.activationCode3.setTag(null);
        this.activationCode4.setTag(null);
        this.activationCode5.setTag(null);
        this.activationCode6.setTag(null);
        // Links the included binding to this one, so its rebind requests are routed through this
        // binding.
        setContainedBinding(this.loadingErrorAndRetry);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, where DataBindingUtil.getBinding looks it up.
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with just the invalidate-all bit and
        // schedules the first pass. That pass then reads every model field and attaches the six
        // text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This is an assignment rather than an OR, so earlier bits are dropped. Nothing is lost,
        // because every mask that executeBindings tests contains 0x800.
        synchronized(this) {
                mDirtyFlags = 0x800L;
        }
        // The included binding is invalidated too, so it redraws on the same pass in which its
        // state manager is set.
        loadingErrorAndRetry.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work counts as pending if any of this binding's bits are set or if the included
            // binding still has work.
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
        // binding variable id of "model"
        if (8060928 == variableId) {
            // Only the model variable id is recognised; any other id returns false, so the caller
            // knows it was not set. A value of another type fails at the cast with
            // ClassCastException.
            setModel((com.meltevik.elcomaccess.activationcode.viewmodel.ActivationCodeFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.meltevik.elcomaccess.activationcode.viewmodel.ActivationCodeFragmentViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x400 is in every per-field mask (0xc06, 0xc08 through 0xe00). A new model
            // therefore makes the next pass re-read all of its LiveData and move each observer
            // registration to the new objects. The text watchers are gated on 0x800 alone and stay
            // attached.
            mDirtyFlags |= 0x400L;
        }
        // Notifies observers of this binding that its model property changed, under the same id
        // that setVariable matches.
        notifyPropertyChanged(8060928);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // LiveData bindings only observe once an owner is set, so the included binding is given
        // the same owner.
        super.setLifecycleOwner(lifecycleOwner);
        loadingErrorAndRetry.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when an observed object reports a change; the local field id given to
        // updateLiveDataRegistration selects which dirty bit to set. Returning true requests a
        // rebind, and unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeLoadingErrorAndRetry((com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding) object, fieldId);
            case 1 :
                return onChangeModelIsButtonEnabled((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeModelIsLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeModelActivationCode6((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeModelActivationCode5((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeModelActivationCode4((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeModelIsEditTextEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeModelActivationCode3((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeModelActivationCode2((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeModelActivationCode1((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoadingErrorAndRetry(com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding LoadingErrorAndRetry, int fieldId) {
        // fieldId 0 means the whole object changed, which is what a LiveData observer reports. Any
        // other property id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    // No mask in executeBindings includes 0x1; the included binding is brought up
                    // to date by executeBindingsOn at the end of every pass.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * This handler and the ones below share the same shape, each setting its own bit from the flag
     * mapping: 0x2 isButtonEnabled, 0x4 isLoading, 0x40 isEditTextEnabled, and 0x8 to 0x200
     * (skipping 0x40) for codes 6 down to 1.
     */
    private boolean onChangeModelIsButtonEnabled(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ModelIsButtonEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ModelIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelActivationCode6(androidx.lifecycle.MutableLiveData<java.lang.String> ModelActivationCode6, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelActivationCode5(androidx.lifecycle.MutableLiveData<java.lang.String> ModelActivationCode5, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelActivationCode4(androidx.lifecycle.MutableLiveData<java.lang.String> ModelActivationCode4, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsEditTextEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> ModelIsEditTextEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelActivationCode3(androidx.lifecycle.MutableLiveData<java.lang.String> ModelActivationCode3, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelActivationCode2(androidx.lifecycle.MutableLiveData<java.lang.String> ModelActivationCode2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelActivationCode1(androidx.lifecycle.MutableLiveData<java.lang.String> ModelActivationCode1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared in one locked step. A change that arrives while
        // bindings run therefore sets bits for a later pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // model
        com.meltevik.elcomaccess.activationcode.viewmodel.ActivationCodeFragmentViewModel model = mModel;
        // model.stateManager
        com.meltevik.sweetpotato.lifecycle.SweetViewModel.StateManager modelStateManager = null;
        // model.activationCode6.getValue()
        java.lang.String modelActivationCode6GetValue = null;
        // model.isEditTextEnabled.getValue()
        java.lang.Boolean modelIsEditTextEnabledGetValue = null;
        // model.activationCode5.getValue()
        java.lang.String modelActivationCode5GetValue = null;
        // model.activationCode4.getValue()
        java.lang.String modelActivationCode4GetValue = null;
        // model.activationCode3.getValue()
        java.lang.String modelActivationCode3GetValue = null;
        // model.isButtonEnabled
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> modelIsButtonEnabled = null;
        // model.activationCode6
        androidx.lifecycle.MutableLiveData<java.lang.String> modelActivationCode6 = null;
        // model.activationCode5
        androidx.lifecycle.MutableLiveData<java.lang.String> modelActivationCode5 = null;
        // model.isLoading
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> modelIsLoading = null;
        // model.activationCode3
        androidx.lifecycle.MutableLiveData<java.lang.String> modelActivationCode3 = null;
        // model.isEditTextEnabled
        androidx.lifecycle.LiveData<java.lang.Boolean> modelIsEditTextEnabled = null;
        // model.activationCode2
        androidx.lifecycle.MutableLiveData<java.lang.String> modelActivationCode2 = null;
        // model.isLoading.getValue()
        java.lang.Boolean modelIsLoadingGetValue = null;
        // model.activationCode2.getValue()
        java.lang.String modelActivationCode2GetValue = null;
        // model.activationCode4
        androidx.lifecycle.MutableLiveData<java.lang.String> modelActivationCode4 = null;
        // model.isButtonEnabled.getValue()
        java.lang.Boolean modelIsButtonEnabledGetValue = null;
        // model.activationCode1
        androidx.lifecycle.MutableLiveData<java.lang.String> modelActivationCode1 = null;
        // model.activationCode1.getValue()
        java.lang.String modelActivationCode1GetValue = null;

        // 0xffe covers bits 1 to 11, so any change except the included binding's own bit 0x1
        // requires reading from the model.
        if ((dirtyFlags & 0xffeL) != 0) {


            // 0xc06 = invalidate all (0x800) + model (0x400) + isLoading (0x4) + isButtonEnabled
            // (0x2). The button state needs both values, so a change to either one re-reads both.
            if ((dirtyFlags & 0xc06L) != 0) {
                    // read model != null ? model.isButtonEnabled : null
                    modelIsButtonEnabled = ((model != null) ? model.isButtonEnabled() : null);
                    // read model != null ? model.isLoading : null
                    modelIsLoading = ((model != null) ? model.isLoading() : null);

                    // Registering the current object under an id replaces any observer left on a
                    // previous LiveData under that id; passing null just removes it.
                    updateLiveDataRegistration(1, modelIsButtonEnabled);
                    updateLiveDataRegistration(2, modelIsLoading);


                    // read model.isButtonEnabled.getValue()
                    modelIsButtonEnabledGetValue = (modelIsButtonEnabled != null) ? modelIsButtonEnabled.getValue() : null;
                    // read model.isLoading.getValue()
                    modelIsLoadingGetValue = (modelIsLoading != null) ? modelIsLoading.getValue() : null;
            }
            // The state manager is read through a plain getter with no observer, so it is re-read
            // only for a new model or a full invalidation.
            if ((dirtyFlags & 0xc00L) != 0) {


                    // read model != null ? model.getStateManager() : null
                    modelStateManager = ((model != null) ? model.getStateManager() : null);
            }
            // Each code field has its own mask, for example 0xc08 for activationCode6. Typing into
            // field 6 sets only 0x8, so only this block and its setText run, and the other five
            // fields are untouched.
            if ((dirtyFlags & 0xc08L) != 0) {

                    // read model != null ? model.activationCode6 : null
                    modelActivationCode6 = ((model != null) ? model.getActivationCode6() : null);

                    updateLiveDataRegistration(3, modelActivationCode6);


                    // read model.activationCode6.getValue()
                    modelActivationCode6GetValue = (modelActivationCode6 != null) ? modelActivationCode6.getValue() : null;
            }
            if ((dirtyFlags & 0xc10L) != 0) {

                    // read model != null ? model.activationCode5 : null
                    modelActivationCode5 = ((model != null) ? model.getActivationCode5() : null);

                    updateLiveDataRegistration(4, modelActivationCode5);


                    // read model.activationCode5.getValue()
                    modelActivationCode5GetValue = (modelActivationCode5 != null) ? modelActivationCode5.getValue() : null;
            }
            if ((dirtyFlags & 0xc20L) != 0) {

                    // read model != null ? model.activationCode4 : null
                    modelActivationCode4 = ((model != null) ? model.getActivationCode4() : null);

                    updateLiveDataRegistration(5, modelActivationCode4);


                    // read model.activationCode4.getValue()
                    modelActivationCode4GetValue = (modelActivationCode4 != null) ? modelActivationCode4.getValue() : null;
            }
            if ((dirtyFlags & 0xc40L) != 0) {

                    // read model != null ? model.isEditTextEnabled : null
                    modelIsEditTextEnabled = ((model != null) ? model.isEditTextEnabled() : null);

                    updateLiveDataRegistration(6, modelIsEditTextEnabled);


                    // read model.isEditTextEnabled.getValue()
                    modelIsEditTextEnabledGetValue = (modelIsEditTextEnabled != null) ? modelIsEditTextEnabled.getValue() : null;
            }
            if ((dirtyFlags & 0xc80L) != 0) {

                    // read model != null ? model.activationCode3 : null
                    modelActivationCode3 = ((model != null) ? model.getActivationCode3() : null);

                    updateLiveDataRegistration(7, modelActivationCode3);


                    // read model.activationCode3.getValue()
                    modelActivationCode3GetValue = (modelActivationCode3 != null) ? modelActivationCode3.getValue() : null;
            }
            // 0xd00 = 0x800 + 0x400 + 0x100 for activationCode2, and 0xe00 below = 0x800 + 0x400 +
            // 0x200 for activationCode1.
            if ((dirtyFlags & 0xd00L) != 0) {

                    // read model != null ? model.activationCode2 : null
                    modelActivationCode2 = ((model != null) ? model.getActivationCode2() : null);

                    updateLiveDataRegistration(8, modelActivationCode2);


                    // read model.activationCode2.getValue()
                    modelActivationCode2GetValue = (modelActivationCode2 != null) ? modelActivationCode2.getValue() : null;
            }
            if ((dirtyFlags & 0xe00L) != 0) {

                    // read model != null ? model.activationCode1 : null
                    modelActivationCode1 = ((model != null) ? model.getActivationCode1() : null);

                    updateLiveDataRegistration(9, modelActivationCode1);


                    // read model.activationCode1.getValue()
                    modelActivationCode1GetValue = (modelActivationCode1 != null) ? modelActivationCode1.getValue() : null;
            }
        }
        // For example, isLoading false and isButtonEnabled true give setState(activate, false,
        // true). With no model both values are null, and safeUnbox turns each into false.
        if ((dirtyFlags & 0xc06L) != 0) {
            com.meltevik.uitoolkit.ProgressButtonBindingAdaptorKt.setState(this.activate, androidx.databinding.ViewDataBinding.safeUnbox(modelIsLoadingGetValue), androidx.databinding.ViewDataBinding.safeUnbox(modelIsButtonEnabledGetValue));
        }
        // One LiveData drives all six fields, so they are enabled or disabled together, and a null
        // value disables them all.
        if ((dirtyFlags & 0xc40L) != 0) {
            this.activationCode1.setEnabled(androidx.databinding.ViewDataBinding.safeUnbox(modelIsEditTextEnabledGetValue));
            this.activationCode2.setEnabled(androidx.databinding.ViewDataBinding.safeUnbox(modelIsEditTextEnabledGetValue));
            this.activationCode3.setEnabled(androidx.databinding.ViewDataBinding.safeUnbox(modelIsEditTextEnabledGetValue));
            this.activationCode4.setEnabled(androidx.databinding.ViewDataBinding.safeUnbox(modelIsEditTextEnabledGetValue));
            this.activationCode5.setEnabled(androidx.databinding.ViewDataBinding.safeUnbox(modelIsEditTextEnabledGetValue));
            this.activationCode6.setEnabled(androidx.databinding.ViewDataBinding.safeUnbox(modelIsEditTextEnabledGetValue));
        }
        if ((dirtyFlags & 0xe00L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.activationCode1, modelActivationCode1GetValue);
        }
        // Watchers are attached only on a full invalidation, which the constructor triggers.
        // setModel does not need to repeat this, because each listener reads mModel when it fires.
        if ((dirtyFlags & 0x800L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.activationCode1, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, activationCode1androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.activationCode2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, activationCode2androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.activationCode3, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, activationCode3androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.activationCode4, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, activationCode4androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.activationCode5, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, activationCode5androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.activationCode6, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, activationCode6androidTextAttrChanged);
        }
        // The setText blocks run in field order 2 to 6 after field 1; each runs only when its own
        // code bit, the model bit or the invalidate-all bit is set.
        if ((dirtyFlags & 0xd00L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.activationCode2, modelActivationCode2GetValue);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.activationCode3, modelActivationCode3GetValue);
        }
        if ((dirtyFlags & 0xc20L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.activationCode4, modelActivationCode4GetValue);
        }
        if ((dirtyFlags & 0xc10L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.activationCode5, modelActivationCode5GetValue);
        }
        if ((dirtyFlags & 0xc08L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.activationCode6, modelActivationCode6GetValue);
        }
        if ((dirtyFlags & 0xc00L) != 0) {
            // Null when no model is bound.
            this.loadingErrorAndRetry.setStateManager(modelStateManager);
        }
        // Runs the included binding's pending work on every pass, after its state manager has been
        // set above.
        executeBindingsOn(loadingErrorAndRetry);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loadingErrorAndRetry
        flag 1 (0x2L): model.isButtonEnabled
        flag 2 (0x4L): model.isLoading
        flag 3 (0x8L): model.activationCode6
        flag 4 (0x10L): model.activationCode5
        flag 5 (0x20L): model.activationCode4
        flag 6 (0x40L): model.isEditTextEnabled
        flag 7 (0x80L): model.activationCode3
        flag 8 (0x100L): model.activationCode2
        flag 9 (0x200L): model.activationCode1
        flag 10 (0x400L): model
        flag 11 (0x800L): invalidate all
    flag mapping end*/
}
