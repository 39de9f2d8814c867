/*
 * Keeps the add-server view model's LiveData values and the views in step in both directions.
 * Observer callbacks and setModel only set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits, re-reads only the LiveData whose bits are
 * set, moves its observers to the current objects and pushes the values into the views. The
 * identifier field also writes back: its text watcher calls mboundView2androidTextAttrChanged,
 * which stores the text in model.gatewayIdentifier. The included loading-and-error binding is
 * invalidated, checked, given the lifecycle owner and executed together with this one.
 */
package com.meltevik.elcomaccess.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.welvera.mainview.R;
import com.meltevik.elcomaccess.home.viewmodel.fragment.AddServerFragmentViewModel;

public class FragmentAddServerBindingImpl extends FragmentAddServerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Nine binding slots in all; the root in slot 0 contains the loading_error_and_retry
        // include, which is placed in slot 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"loading_error_and_retry"},
            new int[] {4},
            new int[] {R.layout.loading_error_and_retry});
        // These id-only views fill slots 5 to 8; executeBindings never updates them, and they are
        // only handed to the base class as fields.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.meltevik.elcomaccess.home.R.id.gatewayIcon, 5);
        sViewsWithIds.put(com.meltevik.elcomaccess.home.R.id.identifierContainer, 6);
        sViewsWithIds.put(com.meltevik.elcomaccess.home.R.id.loginTitleTextView, 7);
        sViewsWithIds.put(com.meltevik.elcomaccess.home.R.id.identifierEditText, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * The text field inside the identifier layout and the only view bound in both directions.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView2;
    // Inverse Binding Event Handlers
    private InverseBindingListener mboundView2androidTextAttrChanged = new InverseBindingListener() {
        // Copies the field's current text into model.gatewayIdentifier; if the model or that
        // LiveData is null the text is dropped, so typing before setModel stores nothing.
        @Override
        public void onChange() {
            // Inverse of model.gatewayIdentifier
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView2);
            androidx.lifecycle.MutableLiveData<java.lang.String> modelGatewayIdentifier = null;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            com.meltevik.elcomaccess.home.viewmodel.fragment.AddServerFragmentViewModel model = mModel;
            // model != null
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                // model.gatewayIdentifier
                modelGatewayIdentifier = model.getGatewayIdentifier();
                // model.gatewayIdentifier != null
                boolean modelGatewayIdentifierJavaLangObjectNull = false;
                modelGatewayIdentifierJavaLangObjectNull = (modelGatewayIdentifier) != (null);
                if (modelGatewayIdentifierJavaLangObjectNull) {
                    // model.gatewayIdentifier.setValue(((java.lang.String) (callbackArg_0)))
                    modelGatewayIdentifier.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // End Inverse Binding Event Handlers

    public FragmentAddServerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 9-entry array with the tagged views, the included
        // binding and the views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentAddServerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the count of observable slots that onFieldChange handles (0 to 4); the casts take
        // button 3, icon 5, container 6, input layout 8, include 4, title 7 and header 1 from the
        // mapped array.
        super(bindingComponent, root, 5
            , (com.meltevik.uitoolkit.ProgressButton) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags that mapBindings used to find these views, now that they are stored in
        // fields.
        this.addServer.setTag(null);
        // Makes this binding the container of the included one, so the nested binding's rebind
        // requests are routed through this binding.
        setContainedBinding(this.loadingErrorAndRetry);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (com.google.android.material.textfield.TextInputEditText) bindings[2];
        this.mboundView2.setTag(null);
        this.screenHeader.setTag(null);
        // Stores this binding on the root view so a later lookup on the same view returns this
        // instance.
        setRootTag(root);
        // Marks everything stale so the first pass fills every view and installs the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 6 (0x40) is set, but every mask in executeBindings contains 0x40, so
                // this one bit re-reads all model values. It is also the only bit that installs
                // the text watcher, which is why plain assignment is enough here.
                mDirtyFlags = 0x40L;
        }
        // The included binding keeps its own flags, so it has to be invalidated on its own.
        loadingErrorAndRetry.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if any bit is set here or the nested binding still has work.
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
        // Any id other than the model's gives false, so callers can tell the variable does not
        // belong to this layout.
        boolean variableSet = true;
        // 8257536 is the id of the "model" variable
        if (8257536 == variableId) {
            setModel((com.meltevik.elcomaccess.home.viewmodel.fragment.AddServerFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable AddServerFragmentViewModel Model) {
        // Sets flag 5 (0x20), which is in every mask except the watcher's, so all model values are
        // read again on the next pass without installing a second text watcher.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(8257536);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so the include's LiveData observers follow the same lifecycle as
        // this binding's.
        this.loadingErrorAndRetry.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 identifier, 2 enabled, 3
        // title, 4 loading; slot 1 is the included binding. Returning true tells the base class
        // the change needs a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModelGatewayIdentifier((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeLoadingErrorAndRetry((com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding) object, fieldId);
            case 2 :
                return onChangeModelIsButtonEnabled((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeModelTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeModelIsButtonLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelGatewayIdentifier(androidx.lifecycle.MutableLiveData<java.lang.String> ModelGatewayIdentifier, int fieldId) {
        // Only fieldId 0 counts; it sets flag 0 (0x1), so the next pass re-reads the identifier
        // and nothing else.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoadingErrorAndRetry(com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding LoadingErrorAndRetry, int fieldId) {
        // Sets flag 1 (0x2), which no mask in executeBindings reads; the include's own pass
        // handles the change.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsButtonEnabled(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ModelIsButtonEnabled, int fieldId) {
        // Sets flag 2 (0x4), which makes the next pass re-read both button values.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelTitle(androidx.lifecycle.MutableLiveData<java.lang.String> ModelTitle, int fieldId) {
        // Sets flag 3 (0x8), which re-reads the title for the header.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsButtonLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ModelIsButtonLoading, int fieldId) {
        // Sets flag 4 (0x10), which refreshes the button state and the field's enabled state.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives during the
        // pass sets new bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // !model.isButtonLoading().getValue()
        boolean modelIsButtonLoadingInverse = false;
        // model.gatewayIdentifier
        androidx.lifecycle.MutableLiveData<java.lang.String> modelGatewayIdentifier = null;
        // model.gatewayIdentifier.getValue()
        java.lang.String modelGatewayIdentifierGetValue = null;
        // model
        com.meltevik.elcomaccess.home.viewmodel.fragment.AddServerFragmentViewModel model = mModel;
        // model.isButtonEnabled()
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> modelIsButtonEnabled = null;
        // model.title
        androidx.lifecycle.MutableLiveData<java.lang.String> modelTitle = null;
        // model.isButtonLoading()
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> modelIsButtonLoading = null;
        // model.stateManager
        com.meltevik.sweetpotato.lifecycle.SweetViewModel.StateManager modelStateManager = null;
        // model.title.getValue()
        java.lang.String modelTitleGetValue = null;
        // model.isButtonEnabled().getValue()
        java.lang.Boolean modelIsButtonEnabledGetValue = null;
        // model.isButtonLoading().getValue()
        java.lang.Boolean modelIsButtonLoadingGetValue = null;
        // model.isButtonLoading().getValue()?.booleanValue()
        boolean modelIsButtonLoadingValueBooleanValue = false;
        // model.isButtonEnabled().getValue()?.booleanValue()
        boolean modelIsButtonEnabledValueBooleanValue = false;

        // 0x7d is every flag except 0x2, so this read block runs whenever any model-derived value
        // is stale.
        if ((dirtyFlags & 0x7dL) != 0) {



                // 0x61 is identifier changed (0x1), model replaced (0x20) or full refresh (0x40).
                if ((dirtyFlags & 0x61L) != 0) {


                        // model.gatewayIdentifier
                        modelGatewayIdentifier = null;
                        if (model != null) {
                            // read model.gatewayIdentifier
                            modelGatewayIdentifier = model.getGatewayIdentifier();
                        }
                        // Re-registering, even with null, drops the observer on an old model's
                        // LiveData, so slot 0 always watches the current one.
                        updateLiveDataRegistration(0, modelGatewayIdentifier);


                        if (modelGatewayIdentifier != null) {
                            // read model.gatewayIdentifier.getValue()
                            modelGatewayIdentifierGetValue = modelGatewayIdentifier.getValue();
                        }
                }
                // 0x74 covers the enabled bit (0x4) and the loading bit (0x10) together, because
                // the button state needs both values at once.
                if ((dirtyFlags & 0x74L) != 0) {


                        // model.isButtonEnabled()
                        modelIsButtonEnabled = null;
                        // model.isButtonLoading()
                        modelIsButtonLoading = null;
                        // model != null
                        if (model != null) {
                            // read model.isButtonEnabled()
                            modelIsButtonEnabled = model.isButtonEnabled();
                            // read model.isButtonLoading()
                            modelIsButtonLoading = model.isButtonLoading();
                        }
                        updateLiveDataRegistration(2, modelIsButtonEnabled);
                        updateLiveDataRegistration(4, modelIsButtonLoading);


                        if (modelIsButtonEnabled != null) {
                            // read model.isButtonEnabled().getValue()
                            modelIsButtonEnabledGetValue = modelIsButtonEnabled.getValue();
                        }
                        if (modelIsButtonLoading != null) {
                            // read model.isButtonLoading().getValue()
                            modelIsButtonLoadingGetValue = modelIsButtonLoading.getValue();
                        }


                        // read model.isButtonLoading().getValue()?.booleanValue()
                        modelIsButtonLoadingValueBooleanValue = androidx.databinding.ViewDataBinding.safeUnbox(modelIsButtonLoadingGetValue);
                        // read model.isButtonEnabled().getValue()?.booleanValue()
                        modelIsButtonEnabledValueBooleanValue = androidx.databinding.ViewDataBinding.safeUnbox(modelIsButtonEnabledGetValue);

                    // 0x70 leaves out the enabled bit; for example, loading true gives an inverse
                    // of false, which disables the input while the button is loading.
                    if ((dirtyFlags & 0x70L) != 0) {
                        modelIsButtonLoadingInverse = !modelIsButtonLoadingValueBooleanValue;
                    }
                }
                // 0x68 is title changed (0x8), model replaced or full refresh.
                if ((dirtyFlags & 0x68L) != 0) {


                        // model.title
                        modelTitle = null;
                        if (model != null) {
                            // read model.title
                            modelTitle = model.getTitle();
                        }
                        updateLiveDataRegistration(3, modelTitle);


                        if (modelTitle != null) {
                            // read model.title.getValue()
                            modelTitleGetValue = modelTitle.getValue();
                        }
                }
                // The state manager has no observer slot, so it is read again only when the model
                // is replaced or on a full refresh (0x60).
                if ((dirtyFlags & 0x60L) != 0) {


                        if (model != null) {
                            // read model.stateManager
                            modelStateManager = model.getStateManager();
                        }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x74L) != 0) {

            // With no model both values are false, so setState gets false for loading and false
            // for enabled.
            com.meltevik.uitoolkit.ProgressButtonBindingAdaptorKt.setState(this.addServer, modelIsButtonLoadingValueBooleanValue, modelIsButtonEnabledValueBooleanValue);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            // Passes null on when there is no model.
            this.loadingErrorAndRetry.setStateManager(modelStateManager);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            this.mboundView2.setEnabled(modelIsButtonLoadingInverse);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // TextViewBindingAdapter.setText does nothing when the text already matches, so a
            // value that came from the field itself is not written back into it.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelGatewayIdentifierGetValue);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // Installed only on flag 6, so once after construction or a full refresh; the three
            // null callbacks leave the inverse listener as the only one that is notified.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView2androidTextAttrChanged);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            // The header shows the title, or clears when the title or model is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.screenHeader, modelTitleGetValue);
        }
        // Runs the included binding's pending work in the same pass, after this binding's own
        // views are set.
        executeBindingsOn(loadingErrorAndRetry);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.gatewayIdentifier
        flag 1 (0x2L): loadingErrorAndRetry
        flag 2 (0x4L): model.isButtonEnabled()
        flag 3 (0x8L): model.title
        flag 4 (0x10L): model.isButtonLoading()
        flag 5 (0x20L): model
        flag 6 (0x40L): null
    flag mapping end*/
}
