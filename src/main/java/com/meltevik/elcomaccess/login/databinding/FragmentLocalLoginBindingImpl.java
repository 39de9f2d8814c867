/*
 * Keeps the local-login screen's views in step with a LoginFragmentViewModel by tracking changes
 * in a bitmask of dirty flags. setModel and each observed LiveData set one bit, and onFieldChange
 * maps a LiveData slot to its bit. executeBindings takes a snapshot of the mask, re-reads only the
 * model values whose groups are dirty and pushes them into the views. The cgu checkbox and the two
 * text fields also write back: their listeners copy user edits into the model's MutableLiveData,
 * and that marks the matching bit again. An included loading/error binding is registered as slot 0
 * and shares this binding's lifecycle owner, invalidation and pending-binding checks.
 */
package com.meltevik.elcomaccess.login.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welvera.mainview.R;

/**
 * Concrete binding whose superclass receives the views that have public fields. The views it binds
 * but keeps private are held here as mboundView fields.
 */
public class FragmentLocalLoginBindingImpl extends FragmentLocalLoginBinding  {

    /**
     * Describes the included loading_error_and_retry layout, so that mapBindings can place its
     * binding object in the bindings array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to array slots 12–19 for views the superclass needs by id but that carry no
     * binding expressions.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized to 20 to match the bindings array length passed to mapBindings: slots 0–10 hold
        // bound views or the include, and slots 12–19 hold the id-only views.
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        // Inside the root view (slot 0), the include is stored at slot 11, so the constructor can
        // cast bindings[11] to LoadingErrorAndRetryBinding.
        sIncludes.setIncludes(0, 
            new String[] {"loading_error_and_retry"},
            new int[] {11},
            new int[] {R.layout.loading_error_and_retry});
        // Slot numbers here continue after the include's slot 11 and must agree with the indexes
        // the constructor reads from bindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.meltevik.elcomaccess.login.R.id.formContainer, 12);
        sViewsWithIds.put(com.meltevik.elcomaccess.login.R.id.gatewayIcon, 13);
        sViewsWithIds.put(com.meltevik.elcomaccess.login.R.id.titlesContainer, 14);
        sViewsWithIds.put(com.meltevik.elcomaccess.login.R.id.screenHeader, 15);
        sViewsWithIds.put(com.meltevik.elcomaccess.login.R.id.loginContainer, 16);
        sViewsWithIds.put(com.meltevik.elcomaccess.login.R.id.loginTitle, 17);
        sViewsWithIds.put(com.meltevik.elcomaccess.login.R.id.loginInputLayout, 18);
        sViewsWithIds.put(com.meltevik.elcomaccess.login.R.id.passwordInputLayout, 19);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Login text field at slot 3. executeBindings fills it from model.userLogin and toggles it
     * with model.loginInputEnable, and mboundView3androidTextAttrChanged sends edits back.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView3;
    /**
     * Slot 4 view whose visibility follows model.pwdContainerVisibility together with cguContainer
     * and pwdContainer.
     */
    @Nullable
    private final android.widget.TextView mboundView4;
    /**
     * Password text field at slot 6. executeBindings fills it from model.userPassword and toggles
     * it with model.passwordFieldEnabled, and mboundView6androidTextAttrChanged sends edits back.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView6;

    /**
     * Public entry point: mapBindings walks the root view tree and collects the 20 views and the
     * include into an array, indexed by the static tables above.
     */
    public FragmentLocalLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    /**
     * The 11 passed to super is the number of observable slots, 0–10, that onFieldChange and
     * updateLiveDataRegistration use. Each cast must match the type at that array index.
     */
    private FragmentLocalLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 11
            , (android.widget.CheckBox) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding) bindings[11]
            , (com.meltevik.uitoolkit.ProgressButton) bindings[10]
            , (android.widget.LinearLayout) bindings[16]
            , (com.google.android.material.textfield.TextInputLayout) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (com.google.android.material.textfield.TextInputLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[14]
            );
        // Clears each bound view's tag, because mapBindings uses tags to locate the views and they
        // must not stay set after lookup.
        this.cgu.setTag(null);
        this.cguContainer.setTag(null);
        this.cguText.setTag(null);
        // Registers the include as local field 0, so a change inside it reaches onFieldChange case
        // 0.
        setContainedBinding(this.loadingErrorAndRetry);
        this.loginButton.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (com.google.android.material.textfield.TextInputEditText) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (com.google.android.material.textfield.TextInputEditText) bindings[6];
        this.mboundView6.setTag(null);
        this.pwdContainer.setTag(null);
        this.serverName.setTag(null);
        this.statusIcon.setTag(null);
        // Ties this binding to the root view, so that DataBindingUtil can later find it from the
        // view.
        setRootTag(root);
        // The field initializers have already run, mDirtyFlags first being all ones and the
        // listeners being built. This call replaces the flags with 0x1000 and schedules the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs: bit 0x1000 is included in every mask in
                // executeBindings, so all groups recompute, and it alone gates installing the
                // write-back listeners.
                mDirtyFlags = 0x1000L;
        }
        // The included binding keeps its own flags, so it has to be invalidated separately.
        loadingErrorAndRetry.invalidateAll();
        requestRebind();
    }

    /**
     * Reports true if this binding's own flags are non-zero or if the include still has work. An
     * empty mask with a clean include means nothing is pending.
     */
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

    /**
     * Accepts only variable id 8192000, the same id setModel notifies. It returns false for any
     * other id, so callers can tell the variable does not belong to this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (8192000 == variableId) {
            setModel((com.meltevik.elcomaccess.login.viewmodel.fragment.LoginFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x800 (model). Every group mask in executeBindings contains 0x800, so a new or null
     * model makes every LiveData be re-read and re-registered.
     */
    @Override
    public void setModel(@Nullable com.meltevik.elcomaccess.login.viewmodel.fragment.LoginFragmentViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(8192000);
        super.requestRebind();
    }

    /**
     * Forwarded to the include so that its LiveData observers use the same owner. Without an
     * owner, LiveData changes are not observed.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        loadingErrorAndRetry.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId is the slot that was passed to updateLiveDataRegistration or
     * setContainedBinding, and the return value tells the caller whether a rebind is needed. An
     * unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoadingErrorAndRetry((com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding) object, fieldId);
            case 1 :
                return onChangeModelGatewayAliveIcon((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeModelPasswordFieldEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeModelCguChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeModelLoginBtnLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeModelPwdContainerVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeModelLoginBtnEnable((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeModelLoginBtnStringRes((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeModelUserPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeModelUserLogin((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeModelLoginInputEnable((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Every change handler below follows one pattern: only fieldId 0, which covers a whole-value
     * change, sets the field's bit under the lock and returns true. Any other fieldId is ignored.
     */
    private boolean onChangeLoadingErrorAndRetry(com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding LoadingErrorAndRetry, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelGatewayAliveIcon(androidx.lifecycle.MutableLiveData<java.lang.Integer> ModelGatewayAliveIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPasswordFieldEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> ModelPasswordFieldEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCguChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ModelCguChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelLoginBtnLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ModelLoginBtnLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPwdContainerVisibility(androidx.lifecycle.LiveData<java.lang.Integer> ModelPwdContainerVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelLoginBtnEnable(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ModelLoginBtnEnable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelLoginBtnStringRes(androidx.lifecycle.LiveData<java.lang.Integer> ModelLoginBtnStringRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelUserPassword(androidx.lifecycle.MutableLiveData<java.lang.String> ModelUserPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelUserLogin(androidx.lifecycle.MutableLiveData<java.lang.String> ModelUserLogin, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelLoginInputEnable(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ModelLoginInputEnable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs on the binding's scheduled rebind. The mask contains own bit | 0x800 | 0x1000, so a
     * group runs when its own value changes, when the model is replaced, or on a full invalidate.
     * Example: only userLogin changes, so dirtyFlags is 0x200; 0x1a00 & 0x200 ≠ 0 re-reads
     * userLogin and sets mboundView3's text, while 0x1c00 & 0x200 = 0 leaves its enabled state
     * alone.
     */
    @Override
    protected void executeBindings() {
        // Copy the mask and clear it under the lock, so that bits set by changes during this pass
        // survive for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean modelPasswordFieldEnabledValue = null;
        boolean modelPasswordFieldEnabledGetValue = false;
        java.lang.Boolean modelCguCheckedValue = null;
        boolean modelCguCheckedGetValue = false;
        java.lang.Boolean modelLoginBtnLoadingValue = null;
        boolean modelLoginBtnLoadingGetValue = false;
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> modelLoginBtnEnable = null;
        androidx.lifecycle.LiveData<java.lang.Integer> modelLoginBtnStringRes = null;
        java.lang.Integer modelLoginBtnStringResValue = null;
        int androidxDatabindingViewDataBindingSafeUnboxModelLoginBtnStringResGetValue = 0;
        java.lang.String modelGatewayIdentifierExtra = null;
        java.lang.Integer modelPwdContainerVisibilityValue = null;
        int modelPwdContainerVisibilityGetValue = 0;
        java.lang.String modelUserLoginGetValue = null;
        java.lang.Boolean modelLoginInputEnableValue = null;
        boolean modelLoginInputEnableGetValue = false;
        java.lang.Boolean modelLoginBtnEnableValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxModelLoginBtnEnableGetValue = false;
        com.meltevik.elcomaccess.login.viewmodel.fragment.LoginFragmentViewModel model = mModel;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> modelGatewayAliveIcon = null;
        java.lang.Integer modelGatewayAliveIconValue = null;
        android.graphics.drawable.Drawable modelGatewayAliveIconDrawable = null;
        android.text.SpannableStringBuilder modelAcceptCGU = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> modelPasswordFieldEnabled = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> modelCguChecked = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> modelLoginBtnLoading = null;
        com.meltevik.sweetpotato.lifecycle.SweetViewModel.StateManager modelStateManager = null;
        androidx.lifecycle.LiveData<java.lang.Integer> modelPwdContainerVisibility = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelUserPassword = null;
        java.lang.String javaLangStringModelUserPasswordGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelUserLogin = null;
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> modelLoginInputEnable = null;

        // Gateway icon group: re-registers slot 1 and resolves the Integer as a drawable resource
        // through the root view's context.
        if ((dirtyFlags & 0x1802L) != 0) {

                if (model != null) {
                    // read model.gatewayAliveIcon
                    modelGatewayAliveIcon = model.getGatewayAliveIcon();
                }
                // Observes the new LiveData in slot 1 and drops the old one. When it is null, for
                // example with no model, the slot is simply unregistered.
                updateLiveDataRegistration(1, modelGatewayAliveIcon);


                if (modelGatewayAliveIcon != null) {
                    // read model.gatewayAliveIcon.getValue()
                    modelGatewayAliveIconValue = modelGatewayAliveIcon.getValue();
                }
            // read androidx.core.content.ContextCompat.getDrawable(getRoot().getContext(), androidx.databinding.ViewDataBinding.safeUnbox(model.gatewayAliveIcon.getValue()))
                modelGatewayAliveIconDrawable = androidx.core.content.ContextCompat.getDrawable(getRoot().getContext(), androidx.databinding.ViewDataBinding.safeUnbox(modelGatewayAliveIconValue));
        }
        // Password-enabled group. safeUnbox turns a null Boolean into false, so the field is
        // disabled until a value arrives.
        if ((dirtyFlags & 0x1804L) != 0) {

                if (model != null) {
                    // read model.passwordFieldEnabled
                    modelPasswordFieldEnabled = model.getPasswordFieldEnabled();
                }
                updateLiveDataRegistration(2, modelPasswordFieldEnabled);


                if (modelPasswordFieldEnabled != null) {
                    // read model.passwordFieldEnabled.getValue()
                    modelPasswordFieldEnabledValue = modelPasswordFieldEnabled.getValue();
                }
            // read androidx.databinding.ViewDataBinding.safeUnbox(model.passwordFieldEnabled.getValue())
            modelPasswordFieldEnabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelPasswordFieldEnabledValue);
        }
        // Checkbox group, slot 3. A null value unboxes to false, which leaves the box unchecked.
        if ((dirtyFlags & 0x1808L) != 0) {

                if (model != null) {
                    // read model.cguChecked
                    modelCguChecked = model.getCguChecked();
                }
                updateLiveDataRegistration(3, modelCguChecked);


                if (modelCguChecked != null) {
                    // read model.cguChecked.getValue()
                    modelCguCheckedValue = modelCguChecked.getValue();
                }
            // read androidx.databinding.ViewDataBinding.safeUnbox(model.cguChecked.getValue())
            modelCguCheckedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelCguCheckedValue);
        }
        // Loading and enable share one group because ProgressButton's setState needs both values.
        // A change to either bit, 0x10 or 0x40, re-reads and re-applies both.
        if ((dirtyFlags & 0x1850L) != 0) {

                if (model != null) {
                    // read model.loginBtnLoading
                    modelLoginBtnLoading = model.getLoginBtnLoading();
                    // read model.loginBtnEnable
                    modelLoginBtnEnable = model.getLoginBtnEnable();
                }
                updateLiveDataRegistration(4, modelLoginBtnLoading);
                updateLiveDataRegistration(6, modelLoginBtnEnable);


                if (modelLoginBtnLoading != null) {
                    // read model.loginBtnLoading.getValue()
                    modelLoginBtnLoadingValue = modelLoginBtnLoading.getValue();
                }
                if (modelLoginBtnEnable != null) {
                    // read model.loginBtnEnable.getValue()
                    modelLoginBtnEnableValue = modelLoginBtnEnable.getValue();
                }
            // read androidx.databinding.ViewDataBinding.safeUnbox(model.loginBtnLoading.getValue())
            modelLoginBtnLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelLoginBtnLoadingValue);
            // read androidx.databinding.ViewDataBinding.safeUnbox(model.loginBtnEnable.getValue())
            androidxDatabindingViewDataBindingSafeUnboxModelLoginBtnEnableGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelLoginBtnEnableValue);
        }
        // These three values are read straight from the model and are not observed. A later change
        // in them is shown only after setModel or invalidateAll.
        if ((dirtyFlags & 0x1800L) != 0) {



                if (model != null) {
                    // read model.gatewayIdentifierExtra
                    modelGatewayIdentifierExtra = model.getGatewayIdentifierExtra();
                    // read model.acceptCGU
                    modelAcceptCGU = model.getAcceptCGU();
                    // read model.stateManager
                    modelStateManager = model.getStateManager();
                }
        }
        // One Integer drives the visibility of three views below. A null value unboxes to 0.
        if ((dirtyFlags & 0x1820L) != 0) {

                if (model != null) {
                    // read model.pwdContainerVisibility
                    modelPwdContainerVisibility = model.getPwdContainerVisibility();
                }
                updateLiveDataRegistration(5, modelPwdContainerVisibility);


                if (modelPwdContainerVisibility != null) {
                    // read model.pwdContainerVisibility.getValue()
                    modelPwdContainerVisibilityValue = modelPwdContainerVisibility.getValue();
                }
            // read androidx.databinding.ViewDataBinding.safeUnbox(model.pwdContainerVisibility.getValue())
            modelPwdContainerVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelPwdContainerVisibilityValue);
        }
        // String-resource id for the login button. A null value unboxes to 0 before it is handed
        // to the button's setText adapter.
        if ((dirtyFlags & 0x1880L) != 0) {

                if (model != null) {
                    // read model.loginBtnStringRes
                    modelLoginBtnStringRes = model.getLoginBtnStringRes();
                }
                updateLiveDataRegistration(7, modelLoginBtnStringRes);


                if (modelLoginBtnStringRes != null) {
                    // read model.loginBtnStringRes.getValue()
                    modelLoginBtnStringResValue = modelLoginBtnStringRes.getValue();
                }
            // read androidx.databinding.ViewDataBinding.safeUnbox(model.loginBtnStringRes.getValue())
            androidxDatabindingViewDataBindingSafeUnboxModelLoginBtnStringResGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelLoginBtnStringResValue);
        }
        // Password text is kept as a possibly null String, with no unboxing, and setText receives
        // null as it is.
        if ((dirtyFlags & 0x1900L) != 0) {

                if (model != null) {
                    // read model.userPassword
                    modelUserPassword = model.getUserPassword();
                }
                updateLiveDataRegistration(8, modelUserPassword);


                if (modelUserPassword != null) {
                    // read model.userPassword.getValue()
                    javaLangStringModelUserPasswordGetValue = modelUserPassword.getValue();
                }
        }
        // Login text, slot 9, is handled the same way as the password and passed to setText
        // without any conversion.
        if ((dirtyFlags & 0x1a00L) != 0) {

                if (model != null) {
                    // read model.userLogin
                    modelUserLogin = model.getUserLogin();
                }
                updateLiveDataRegistration(9, modelUserLogin);


                if (modelUserLogin != null) {
                    // read model.userLogin.getValue()
                    modelUserLoginGetValue = modelUserLogin.getValue();
                }
        }
        // Login-input enabled flag, slot 10. A null value unboxes to false, which disables
        // mboundView3.
        if ((dirtyFlags & 0x1c00L) != 0) {

                if (model != null) {
                    // read model.loginInputEnable
                    modelLoginInputEnable = model.getLoginInputEnable();
                }
                updateLiveDataRegistration(10, modelLoginInputEnable);


                if (modelLoginInputEnable != null) {
                    // read model.loginInputEnable.getValue()
                    modelLoginInputEnableValue = modelLoginInputEnable.getValue();
                }
            // read androidx.databinding.ViewDataBinding.safeUnbox(model.loginInputEnable.getValue())
            modelLoginInputEnableGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelLoginInputEnableValue);
        }
        // batch finished
        if ((dirtyFlags & 0x1808L) != 0) {

            // CompoundButtonBindingAdapter.setChecked changes the box only when the state differs,
            // which stops a write-back from looping through cguandroidCheckedAttrChanged.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.cgu, modelCguCheckedGetValue);
        }
        // Listeners are installed only on a full invalidate (0x1000), not when the model changes.
        // The listeners read mModel each time they fire, so a new model needs no re-install.
        if ((dirtyFlags & 0x1000L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.cgu, (android.widget.CompoundButton.OnCheckedChangeListener)null, cguandroidCheckedAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView3, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView3androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView6, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView6androidTextAttrChanged);
        }
        if ((dirtyFlags & 0x1820L) != 0) {

            // All three views take the same visibility value.
            this.cguContainer.setVisibility(modelPwdContainerVisibilityGetValue);
            this.mboundView4.setVisibility(modelPwdContainerVisibilityGetValue);
            this.pwdContainer.setVisibility(modelPwdContainerVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1800L) != 0) {

            // Applies the values read without observation in the 0x1800 group and hands the
            // include its state manager.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cguText, modelAcceptCGU);
            this.loadingErrorAndRetry.setStateManager(modelStateManager);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.serverName, modelGatewayIdentifierExtra);
        }
        if ((dirtyFlags & 0x1880L) != 0) {

            // Uses the unboxed resource id from the 0x1880 group.
            com.meltevik.uitoolkit.ProgressButtonBindingAdaptorKt.setText(this.loginButton, androidxDatabindingViewDataBindingSafeUnboxModelLoginBtnStringResGetValue);
        }
        if ((dirtyFlags & 0x1850L) != 0) {

            // Loading first, then enabled, matching the order setState expects.
            com.meltevik.uitoolkit.ProgressButtonBindingAdaptorKt.setState(this.loginButton, modelLoginBtnLoadingGetValue, androidxDatabindingViewDataBindingSafeUnboxModelLoginBtnEnableGetValue);
        }
        if ((dirtyFlags & 0x1c00L) != 0) {

            // The login field's enabled state depends only on bit 0x400 together with the model
            // and invalidate bits.
            this.mboundView3.setEnabled(modelLoginInputEnableGetValue);
        }
        if ((dirtyFlags & 0x1a00L) != 0) {

            // TextViewBindingAdapter.setText leaves the view alone when the text is unchanged.
            // This keeps the cursor in place and stops the text watcher from writing the same
            // value back.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, modelUserLoginGetValue);
        }
        if ((dirtyFlags & 0x1804L) != 0) {

            // The password field's enabled state is separate from its text group at 0x1900.
            this.mboundView6.setEnabled(modelPasswordFieldEnabledGetValue);
        }
        if ((dirtyFlags & 0x1900L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, javaLangStringModelUserPasswordGetValue);
        }
        if ((dirtyFlags & 0x1802L) != 0) {

            // Shows the drawable resolved in the 0x1802 group. It is re-applied only when that
            // group ran.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.statusIcon, modelGatewayAliveIconDrawable);
        }
        // Flushes the include's own pending bindings after this binding's, in the same pass.
        executeBindingsOn(loadingErrorAndRetry);
    }
    // Listener Stub Implementations
    private androidx.databinding.InverseBindingListener cguandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called when the user toggles cgu. It reads mModel into a local once, then writes the
        // checked state into model.cguChecked. If the model or its LiveData is null, the toggle is
        // dropped.
        @Override
        public void onChange() {
            // Inverse of model.cguChecked
            boolean callbackArg_0 = cgu.isChecked();
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            com.meltevik.elcomaccess.login.viewmodel.fragment.LoginFragmentViewModel model = mModel;
            // model.cguChecked
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> modelCguChecked = null;
            // model.cguChecked != null
            boolean modelCguCheckedJavaLangObjectNull = false;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                modelCguChecked = model.getCguChecked();

                modelCguCheckedJavaLangObjectNull = (modelCguChecked) != (null);
                if (modelCguCheckedJavaLangObjectNull) {




                    // setValue triggers onFieldChange slot 3 and a rebind. setChecked then finds
                    // the state already matches and does nothing.
                    modelCguChecked.setValue(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView3androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called after each text change in mboundView3 and copies the text into model.userLogin.
        // If the model or the LiveData is null, the edit does not reach the model.
        @Override
        public void onChange() {
            // Inverse of model.userLogin
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView3);
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.userLogin
            androidx.lifecycle.MutableLiveData<java.lang.String> modelUserLogin = null;
            // model
            com.meltevik.elcomaccess.login.viewmodel.fragment.LoginFragmentViewModel model = mModel;
            // model.userLogin != null
            boolean modelUserLoginJavaLangObjectNull = false;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                modelUserLogin = model.getUserLogin();

                modelUserLoginJavaLangObjectNull = (modelUserLogin) != (null);
                if (modelUserLoginJavaLangObjectNull) {




                    // LiveData.setValue must run on the main thread, where view text callbacks are
                    // delivered. The rebind it causes leaves the text unchanged.
                    modelUserLogin.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView6androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same write-back as the login field, for mboundView6 into model.userPassword. If the
        // model or the LiveData is null, the edit is dropped.
        @Override
        public void onChange() {
            // Inverse of model.userPassword
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView6);
            // localize variables for thread safety
            // model.userPassword
            androidx.lifecycle.MutableLiveData<java.lang.String> modelUserPassword = null;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.userPassword != null
            boolean modelUserPasswordJavaLangObjectNull = false;
            // model
            com.meltevik.elcomaccess.login.viewmodel.fragment.LoginFragmentViewModel model = mModel;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                modelUserPassword = model.getUserPassword();

                modelUserPasswordJavaLangObjectNull = (modelUserPassword) != (null);
                if (modelUserPasswordJavaLangObjectNull) {




                    // Marks bit 0x100. The rebind that follows finds the text equal and leaves
                    // mboundView6 untouched.
                    modelUserPassword.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loadingErrorAndRetry
        flag 1 (0x2L): model.gatewayAliveIcon
        flag 2 (0x4L): model.passwordFieldEnabled
        flag 3 (0x8L): model.cguChecked
        flag 4 (0x10L): model.loginBtnLoading
        flag 5 (0x20L): model.pwdContainerVisibility
        flag 6 (0x40L): model.loginBtnEnable
        flag 7 (0x80L): model.loginBtnStringRes
        flag 8 (0x100L): model.userPassword
        flag 9 (0x200L): model.userLogin
        flag 10 (0x400L): model.loginInputEnable
        flag 11 (0x800L): model
        flag 12 (0x1000L): null
      flag mapping end*/
}
