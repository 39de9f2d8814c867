/*
 * Connects a HomeFragmentViewModel to the views of the home fragment layout and keeps them in step
 * with the model's LiveData. Each observed LiveData, and the included loading_error_and_retry
 * binding, has a local field id n. A change to one sets bit n (value 1 << n) in mDirtyFlags.
 * setModel sets bit 19 and invalidateAll sets bit 20, and both request a rebind. executeBindings
 * later takes a snapshot of the flags and clears them. It then re-reads and re-observes only the
 * values whose masks match, pushes them into the views, and runs the included binding last.
 */
package com.meltevik.elcomaccess.home.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.welvera.mainview.R;
import com.meltevik.elcomaccess.core.databinding.LoadingErrorAndRetryBinding;
import com.meltevik.elcomaccess.home.viewmodel.fragment.HomeFragmentViewModel;
import com.meltevik.sweetpotato.lifecycle.SweetViewModel;
import com.meltevik.uitoolkit.ProgressButton;
import com.meltevik.uitoolkit.ProgressButtonBindingAdaptorKt;

/**
 * Dirty bits are split into three kinds: bits 0 to 18 mirror onFieldChange's local field ids, bit
 * 19 means the model was replaced, and bit 20 means everything must be rebound. Every mask in
 * executeBindings contains bits 19 and 20, so either one refreshes every model-driven view.
 */
public class FragmentVnextHomeBindingImpl extends FragmentVnextHomeBinding  {

    /**
     * Says that the view in binding slot 0 (the root) holds an include whose binding is stored in
     * slot 16 of the array filled by mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout ids to binding slots 17 to 24 for views that carry an id but no binding
     * expression, so mapBindings can still find them for the superclass fields.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The capacity 25 matches the slot count passed to mapBindings, covering indexes 0 to 24
        // used below.
        sIncludes = new ViewDataBinding.IncludedLayouts(25);
        sIncludes.setIncludes(0, 
            new String[] {"loading_error_and_retry"},
            new int[] {16},
            new int[] {R.layout.loading_error_and_retry});
        // Slots 17 to 24 follow slot 16 (the include), so index collisions with expression-bound
        // views 0 to 15 are avoided.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.meltevik.elcomaccess.home.R.id.titleBarrier, 17);
        sViewsWithIds.put(com.meltevik.elcomaccess.home.R.id.btnBarrier, 18);
        sViewsWithIds.put(com.meltevik.elcomaccess.home.R.id.localServerCaption, 19);
        sViewsWithIds.put(com.meltevik.elcomaccess.home.R.id.titleBarrier2, 20);
        sViewsWithIds.put(com.meltevik.elcomaccess.home.R.id.icon, 21);
        sViewsWithIds.put(com.meltevik.elcomaccess.home.R.id.title, 22);
        sViewsWithIds.put(com.meltevik.elcomaccess.home.R.id.cta, 23);
        sViewsWithIds.put(com.meltevik.elcomaccess.home.R.id.cardviewBarrier, 24);
    }
    /**
     * Bit set of pending work guarded by synchronized(this), because observer callbacks, setModel
     * and invalidateAll all write it. The constructor's invalidateAll replaces this all-ones start
     * value with only bit 20 before any binding runs.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * The views in slots 0 and 9 are not passed to the superclass constructor, so this class keeps
     * them itself. The ProgressBar's visibility follows getRemoteLoadingVisibility.
     */
    @NonNull
    private final ProgressBar mboundView9;

    /**
     * Public entry point used when inflating. It resolves the view array first and then hands it
     * to the private constructor.
     */
    public FragmentVnextHomeBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once. It fills a 25-slot array using the include
        // table and the id table, so the private constructor can cast each slot by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    /**
     * The bindings array must come from mapBindings with the same include and id tables, or the
     * index-based casts below would pick the wrong views.
     */
    private FragmentVnextHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 19 is the number of observable local field ids (0 to 18), the same range handled by
        // onFieldChange. The casts must follow the superclass constructor's parameter order
        // exactly, since the mapping from slot to field is positional.
        super(bindingComponent, root, 19
            , (Button) bindings[15]
            , (CardView) bindings[13]
            , (Button) bindings[10]
            , (Barrier) bindings[18]
            , (Barrier) bindings[24]
            , (TextView) bindings[23]
            , (ImageView) bindings[12]
            , (TextView) bindings[8]
            , (ImageView) bindings[21]
            , (ProgressButton) bindings[4]
            , (LoadingErrorAndRetryBinding) bindings[16]
            , (TextView) bindings[11]
            , (TextView) bindings[19]
            , (RecyclerView) bindings[14]
            , (ProgressButton) bindings[3]
            , (TextView) bindings[6]
            , (RecyclerView) bindings[5]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[7]
            , (TextView) bindings[22]
            , (Barrier) bindings[17]
            , (Barrier) bindings[20]
            );
        // Clears the layout tags that mapBindings used to locate each expression-bound view, so
        // they no longer hold binding markers.
        this.addNewLocalServerButton.setTag(null);
        this.addNewLocalServerPlaceholder.setTag(null);
        this.addNewMyWelveraServerButton.setTag(null);
        this.deleteServerButton.setTag(null);
        this.gatewayStatusError.setTag(null);
        this.invitationButton.setTag(null);
        // Registers the included loading-error binding as a child of this binding, so the two are
        // treated as one tree for rebinding.
        setContainedBinding(this.loadingErrorAndRetry);
        this.localServerButton.setTag(null);
        this.localServerRecyclerView.setTag(null);
        this.loginButton.setTag(null);
        // The root RelativeLayout and the ProgressBar are kept as private fields here because the
        // superclass receives neither.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView9 = (ProgressBar) bindings[9];
        this.mboundView9.setTag(null);
        this.myWelveraError.setTag(null);
        this.myWelveraRecyclerView.setTag(null);
        this.myWelveraServerButton.setTag(null);
        this.myWelveraServerCaption.setTag(null);
        this.serverVersionError.setTag(null);
        // Attaches this binding to the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // Marks everything dirty and schedules the first pass, so every view gets its model value
        // (or the null-model default) on the first executeBindings.
        invalidateAll();
    }

    /**
     * Forces a full rebind of this binding and of the included layout.
     */
    @Override
    public void invalidateAll() {
        // Plain assignment rather than OR is enough, because bit 20 is in every mask
        // executeBindings tests, so any bits it overwrites would be covered anyway.
        synchronized(this) {
                mDirtyFlags = 0x100000L;
        }
        // The included binding keeps its own flags, so it must be invalidated separately, or its
        // views would keep stale values.
        loadingErrorAndRetry.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if either this binding's flags or the included binding's flags are
     * non-zero.
     */
    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock used for writing them, so a concurrent change cannot
        // be seen half-written.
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
     * Generic setter used by callers that only know a variable id. Only the id that setModel
     * itself passes to notifyPropertyChanged is accepted.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // For any other id nothing is stored and false is returned, which tells the caller that
        // this layout has no such variable.
        if (8257536 == variableId) {
            setModel((HomeFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replaces the model and schedules a rebind.
     */
    @Override
    public void setModel(@Nullable HomeFragmentViewModel Model) {
        // A null model is allowed. executeBindings then passes null to every LiveData
        // registration, which drops the old observers, and the views fall back to the defaults
        // listed there.
        this.mModel = Model;
        synchronized(this) {
            // Bit 19 (0x80000) appears in every mask in executeBindings. On the next pass, every
            // LiveData is therefore re-read from the new model and re-registered under the same
            // local field id.
            mDirtyFlags |= 0x80000L;
        }
        // Lets observers of this binding's own variables learn that the model changed.
        notifyPropertyChanged(8257536);
        super.requestRebind();
    }

    /**
     * Forwards the owner to the included binding as well, so its LiveData observers follow the
     * same lifecycle as this binding's.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        loadingErrorAndRetry.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Routes a change from an observed object to the handler for its local field id. Each handler
     * sets the single dirty bit 1 << id. Unknown ids return false, so no rebind is requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The cast in each case must match the type registered under that id in executeBindings.
        // For example, id 13 is the MediatorLiveData from isMyWelveraButtonEnabled, registered at
        // the updateLiveDataRegistration(13, ...) call.
        switch (localFieldId) {
            case 0 :
                return onChangeModelMyWelveraServerCaption((LiveData<Integer>) object, fieldId);
            case 1 :
                return onChangeLoadingErrorAndRetry((LoadingErrorAndRetryBinding) object, fieldId);
            case 2 :
                return onChangeModelIsActivationCodeButtonLoading((MutableLiveData<Boolean>) object, fieldId);
            case 3 :
                return onChangeModelMyWelveraSectionEnable((LiveData<Boolean>) object, fieldId);
            case 4 :
                return onChangeModelCurrentModeDrawableRes((LiveData<Integer>) object, fieldId);
            case 5 :
                return onChangeModelItemsActionVisibility((LiveData<Integer>) object, fieldId);
            case 6 :
                return onChangeModelLocalSectionTitle((LiveData<String>) object, fieldId);
            case 7 :
                return onChangeModelMyWelveraSectionTitle((LiveData<String>) object, fieldId);
            case 8 :
                return onChangeModelIsMyWelveraButtonLoading((MutableLiveData<Boolean>) object, fieldId);
            case 9 :
                return onChangeModelConnectionBtnVisibility((LiveData<Integer>) object, fieldId);
            case 10 :
                return onChangeModelMyWelveraErrorVisibility((MutableLiveData<Integer>) object, fieldId);
            case 11 :
                return onChangeModelLocalSectionEnable((LiveData<Boolean>) object, fieldId);
            case 12 :
                return onChangeModelServerVersionErrorVisibility((MutableLiveData<Integer>) object, fieldId);
            case 13 :
                return onChangeModelIsMyWelveraButtonEnabled((MediatorLiveData<Boolean>) object, fieldId);
            case 14 :
                return onChangeModelIsActivationCodeButtonEnabled((MediatorLiveData<Boolean>) object, fieldId);
            case 15 :
                return onChangeModelPlaceholderVisibility((LiveData<Integer>) object, fieldId);
            case 16 :
                return onChangeModelGatewayStatusErrorVisibility((MutableLiveData<Integer>) object, fieldId);
            case 17 :
                return onChangeModelRemoteLoadingVisibility((LiveData<Integer>) object, fieldId);
            case 18 :
                return onChangeModelRemoteItemsVisibility((LiveData<Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler below follows the same rule: only fieldId 0 counts, and it ORs in its own bit
     * and returns true so a rebind follows. Any other fieldId leaves the flags untouched and
     * returns false. Here local id 0 maps to bit 0x1, which the masks 0x180001 read and apply for
     * myWelveraServerCaption.
     */
    private boolean onChangeModelMyWelveraServerCaption(LiveData<Integer> ModelMyWelveraServerCaption, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 is excluded from the outer mask 0x1ffffd in executeBindings. A change in the
     * included binding therefore recomputes none of this binding's values and only reaches the
     * final executeBindingsOn call.
     */
    private boolean onChangeLoadingErrorAndRetry(LoadingErrorAndRetryBinding LoadingErrorAndRetry, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 2 sets bit 0x4. That bit shares the mask 0x184004 with id 14 (0x4000), because the
     * invitation button's state needs both the loading flag and the enabled flag together.
     */
    private boolean onChangeModelIsActivationCodeButtonLoading(MutableLiveData<Boolean> ModelIsActivationCodeButtonLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMyWelveraSectionEnable(LiveData<Boolean> ModelMyWelveraSectionEnable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCurrentModeDrawableRes(LiveData<Integer> ModelCurrentModeDrawableRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelItemsActionVisibility(LiveData<Integer> ModelItemsActionVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelLocalSectionTitle(LiveData<String> ModelLocalSectionTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMyWelveraSectionTitle(LiveData<String> ModelMyWelveraSectionTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 8 sets bit 0x100. That bit shares the mask 0x182100 with id 13 (0x2000), because
     * the login button's state is set from both values in one call.
     */
    private boolean onChangeModelIsMyWelveraButtonLoading(MutableLiveData<Boolean> ModelIsMyWelveraButtonLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelConnectionBtnVisibility(LiveData<Integer> ModelConnectionBtnVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMyWelveraErrorVisibility(MutableLiveData<Integer> ModelMyWelveraErrorVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelLocalSectionEnable(LiveData<Boolean> ModelLocalSectionEnable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelServerVersionErrorVisibility(MutableLiveData<Integer> ModelServerVersionErrorVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsMyWelveraButtonEnabled(MediatorLiveData<Boolean> ModelIsMyWelveraButtonEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsActivationCodeButtonEnabled(MediatorLiveData<Boolean> ModelIsActivationCodeButtonEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPlaceholderVisibility(LiveData<Integer> ModelPlaceholderVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 16 sets 0x10000. Example trace: 0x10000 & 0x190000 is non-zero, so only
     * gatewayStatusError's visibility is re-read and re-applied on the next pass.
     */
    private boolean onChangeModelGatewayStatusErrorVisibility(MutableLiveData<Integer> ModelGatewayStatusErrorVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelRemoteLoadingVisibility(LiveData<Integer> ModelRemoteLoadingVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local id 18 sets 0x40000. That bit is tested by mask 0x1c0000, which updates both
     * addNewMyWelveraServerButton and myWelveraRecyclerView.
     */
    private boolean onChangeModelRemoteItemsVisibility(LiveData<Integer> ModelRemoteItemsVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works in two phases. First it reads each dirty value from the model, unboxes it and
     * re-registers its observer. Then it applies to each view only the values whose mask matched.
     * A view is therefore touched only when one of its sources, the model, or the full-refresh bit
     * changed.
     */
    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means a change that arrives while binding sets a
        // fresh bit. That bit triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, so a concurrent setModel cannot mix values from two
        // models within one pass.
        HomeFragmentViewModel model = mModel;
        // Defaults apply when the model or a value is null: 0 for ints, false for booleans, and
        // null for strings and the drawable. A visibility of 0 is View.VISIBLE, so with no model
        // the error and progress views are shown. In that case localServerButton and
        // myWelveraServerButton are disabled.
        int modelGetMyWelveraServerCaptionInt = 0;
        boolean modelIsActivationCodeButtonLoadingBoolean = false;
        boolean modelIsActivationCodeButtonEnabledBoolean = false;
        boolean modelMyWelveraSectionEnableBoolean = false;
        Drawable modelCurrentModeDrawable = null;
        int modelItemsActionVisibilityInt = 0;
        String modelLocalSectionTitleValue = null;
        String modelMyWelveraSectionTitleValue = null;
        boolean modelIsMyWelveraButtonLoadingBoolean = false;
        boolean modelIsMyWelveraButtonEnabledBoolean = false;
        int modelConnectionBtnVisibilityInt = 0;
        int modelMyWelveraErrorVisibilityInt = 0;
        boolean modelLocalSectionEnableBoolean = false;
        int modelServerVersionErrorVisibilityInt = 0;
        // Only a model-replace or full refresh sets this, and with no model it stays null before
        // being passed to the included binding.
        SweetViewModel.StateManager modelGetStateManager = null;
        int modelPlaceholderVisibilityInt = 0;
        int modelGatewayStatusErrorVisibilityInt = 0;
        int modelRemoteLoadingVisibilityInt = 0;
        int modelRemoteItemsVisibilityInt = 0;

        // bit 1 (the included layout) is handled by executeBindingsOn only
        if ((dirtyFlags & 0x1ffffdL) != 0) {
                // Mask 0x180001 is bit 0 plus bits 19 and 20. Example trace: if dirtyFlags is 0x1,
                // then 0x1 & 0x180001 is 0x1, so the caption LiveData is re-read. Every other
                // block's mask lacks bit 0, so those blocks are skipped.
                if ((dirtyFlags & 0x180001L) != 0) {
                    LiveData<Integer> modelMyWelveraServerCaption = null;
                    if (model != null) {
                        // read model.getMyWelveraServerCaption()
                        modelMyWelveraServerCaption = model.getMyWelveraServerCaption();
                    }
                    // Re-registering each time the block runs moves the observer to whichever
                    // LiveData the current model returns. Passing null, when there is no model,
                    // removes the observer for id 0.
                    updateLiveDataRegistration(0, modelMyWelveraServerCaption);
                    modelGetMyWelveraServerCaptionInt = ViewDataBinding.safeUnbox(modelMyWelveraServerCaption != null ? modelMyWelveraServerCaption.getValue() : null);
                }
                // Both LiveData are read together because the invitation button's setState takes
                // the loading and enabled values in one call. A change to either one must refresh
                // both.
                if ((dirtyFlags & 0x184004L) != 0) {
                        MutableLiveData<Boolean> modelIsActivationCodeButtonLoading = null;
                        MediatorLiveData<Boolean> modelIsActivationCodeButtonEnabled = null;
                        if (model != null) {
                            // read model.isActivationCodeButtonLoading()
                            modelIsActivationCodeButtonLoading = model.isActivationCodeButtonLoading();
                            // read model.isActivationCodeButtonEnabled()
                            modelIsActivationCodeButtonEnabled = model.isActivationCodeButtonEnabled();
                        }
                        updateLiveDataRegistration(2, modelIsActivationCodeButtonLoading);
                        updateLiveDataRegistration(14, modelIsActivationCodeButtonEnabled);
                        // getValue may be null before the LiveData is first set. safeUnbox then
                        // yields false, so the button is treated as not loading and not enabled.
                        Boolean modelIsActivationCodeButtonLoadingValue = modelIsActivationCodeButtonLoading != null ? modelIsActivationCodeButtonLoading.getValue() : null;
                        Boolean modelIsActivationCodeButtonEnabledValue = modelIsActivationCodeButtonEnabled != null ? modelIsActivationCodeButtonEnabled.getValue() : null;
                        modelIsActivationCodeButtonLoadingBoolean = ViewDataBinding.safeUnbox(modelIsActivationCodeButtonLoadingValue);
                        modelIsActivationCodeButtonEnabledBoolean = ViewDataBinding.safeUnbox(modelIsActivationCodeButtonEnabledValue);
                }
                if ((dirtyFlags & 0x180008L) != 0) {
                        LiveData<Boolean> modelMyWelveraSectionEnable = null;
                        if (model != null) {
                            // read model.getMyWelveraSectionEnable()
                            modelMyWelveraSectionEnable = model.getMyWelveraSectionEnable();
                        }
                        updateLiveDataRegistration(3, modelMyWelveraSectionEnable);
                        modelMyWelveraSectionEnableBoolean = ViewDataBinding.safeUnbox(modelMyWelveraSectionEnable != null ? modelMyWelveraSectionEnable.getValue() : null);
                }
                // The drawable is resolved here, in the compute phase, from the root view's
                // context. The apply phase then only assigns it to deleteServerButton.
                if ((dirtyFlags & 0x180010L) != 0) {
                        LiveData<Integer> modelCurrentModeDrawableRes = null;
                        if (model != null) {
                            // read model.getCurrentModeDrawableRes()
                            modelCurrentModeDrawableRes = model.getCurrentModeDrawableRes();
                        }
                        updateLiveDataRegistration(4, modelCurrentModeDrawableRes);
                        // The LiveData holds a drawable resource id, which
                        // ContextCompat.getDrawable turns into the drawable shown on
                        // deleteServerButton.
                        int modelCurrentModeDrawableResInt = ViewDataBinding.safeUnbox(modelCurrentModeDrawableRes != null ? modelCurrentModeDrawableRes.getValue() : null);
                        modelCurrentModeDrawable = ContextCompat.getDrawable(getRoot().getContext(), modelCurrentModeDrawableResInt);
                }
                if ((dirtyFlags & 0x180020L) != 0) {
                        LiveData<Integer> modelItemsActionVisibility = null;
                        if (model != null) {
                            // read model.getItemsActionVisibility()
                            modelItemsActionVisibility = model.getItemsActionVisibility();
                        }
                        updateLiveDataRegistration(5, modelItemsActionVisibility);
                        modelItemsActionVisibilityInt = ViewDataBinding.safeUnbox(modelItemsActionVisibility != null ? modelItemsActionVisibility.getValue() : null);
                }
                // Strings are not unboxed. If the LiveData is missing, the title stays null and is
                // passed to the button's text as null.
                if ((dirtyFlags & 0x180040L) != 0) {
                        LiveData<String> modelLocalSectionTitle = null;
                        if (model != null) {
                            // read model.getLocalSectionTitle()
                            modelLocalSectionTitle = model.getLocalSectionTitle();
                        }
                        updateLiveDataRegistration(6, modelLocalSectionTitle);
                        if (modelLocalSectionTitle != null) {
                            modelLocalSectionTitleValue = modelLocalSectionTitle.getValue();
                        }
                }
                if ((dirtyFlags & 0x180080L) != 0) {
                        LiveData<String> modelMyWelveraSectionTitle = null;
                        if (model != null) {
                            // read model.getMyWelveraSectionTitle()
                            modelMyWelveraSectionTitle = model.getMyWelveraSectionTitle();
                        }
                        updateLiveDataRegistration(7, modelMyWelveraSectionTitle);
                        if (modelMyWelveraSectionTitle != null) {
                            modelMyWelveraSectionTitleValue = modelMyWelveraSectionTitle.getValue();
                        }
                }
                // Mask 0x182100 combines bit 8 (loading) and bit 13 (enabled) for the login
                // button, mirroring the invitation-button pair above.
                if ((dirtyFlags & 0x182100L) != 0) {
                        MutableLiveData<Boolean> modelIsMyWelveraButtonLoading = null;
                        MediatorLiveData<Boolean> modelIsMyWelveraButtonEnabled = null;
                        if (model != null) {
                            // read model.isMyWelveraButtonLoading()
                            modelIsMyWelveraButtonLoading = model.isMyWelveraButtonLoading();
                            // read model.isMyWelveraButtonEnabled()
                            modelIsMyWelveraButtonEnabled = model.isMyWelveraButtonEnabled();
                        }
                        updateLiveDataRegistration(8, modelIsMyWelveraButtonLoading);
                        updateLiveDataRegistration(13, modelIsMyWelveraButtonEnabled);
                        Boolean modelIsMyWelveraButtonLoadingValue = modelIsMyWelveraButtonLoading != null ? modelIsMyWelveraButtonLoading.getValue() : null;
                        Boolean modelIsMyWelveraButtonEnabledValue = modelIsMyWelveraButtonEnabled != null ? modelIsMyWelveraButtonEnabled.getValue() : null;
                        modelIsMyWelveraButtonLoadingBoolean = ViewDataBinding.safeUnbox(modelIsMyWelveraButtonLoadingValue);
                        modelIsMyWelveraButtonEnabledBoolean = ViewDataBinding.safeUnbox(modelIsMyWelveraButtonEnabledValue);
                }
                // One visibility value drives two views, so both the invitation and login buttons
                // share it when applied later.
                if ((dirtyFlags & 0x180200L) != 0) {
                        LiveData<Integer> modelConnectionBtnVisibility = null;
                        if (model != null) {
                            // read model.getConnectionBtnVisibility()
                            modelConnectionBtnVisibility = model.getConnectionBtnVisibility();
                        }
                        updateLiveDataRegistration(9, modelConnectionBtnVisibility);
                        modelConnectionBtnVisibilityInt = ViewDataBinding.safeUnbox(modelConnectionBtnVisibility != null ? modelConnectionBtnVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x180400L) != 0) {
                        MutableLiveData<Integer> modelMyWelveraErrorVisibility = null;
                        if (model != null) {
                            // read model.getMyWelveraErrorVisibility()
                            modelMyWelveraErrorVisibility = model.getMyWelveraErrorVisibility();
                        }
                        updateLiveDataRegistration(10, modelMyWelveraErrorVisibility);
                        modelMyWelveraErrorVisibilityInt = ViewDataBinding.safeUnbox(modelMyWelveraErrorVisibility != null ? modelMyWelveraErrorVisibility.getValue() : null);
                }
                // The local section's enabled flag is read separately from its title (mask
                // 0x180040). A title change therefore does not re-read the enabled state.
                if ((dirtyFlags & 0x180800L) != 0) {
                        LiveData<Boolean> modelLocalSectionEnable = null;
                        if (model != null) {
                            // read model.getLocalSectionEnable()
                            modelLocalSectionEnable = model.getLocalSectionEnable();
                        }
                        updateLiveDataRegistration(11, modelLocalSectionEnable);
                        modelLocalSectionEnableBoolean = ViewDataBinding.safeUnbox(modelLocalSectionEnable != null ? modelLocalSectionEnable.getValue() : null);
                }
                if ((dirtyFlags & 0x181000L) != 0) {
                        MutableLiveData<Integer> modelServerVersionErrorVisibility = null;
                        if (model != null) {
                            // read model.getServerVersionErrorVisibility()
                            modelServerVersionErrorVisibility = model.getServerVersionErrorVisibility();
                        }
                        updateLiveDataRegistration(12, modelServerVersionErrorVisibility);
                        modelServerVersionErrorVisibilityInt = ViewDataBinding.safeUnbox(modelServerVersionErrorVisibility != null ? modelServerVersionErrorVisibility.getValue() : null);
                }
                // getStateManager is a plain getter, not LiveData, so it has no local field id and
                // no observer. It is refreshed only on bits 19 and 20, meaning after setModel or
                // invalidateAll.
                if ((dirtyFlags & 0x180000L) != 0 && model != null) {
                        // read model.getStateManager()
                        modelGetStateManager = model.getStateManager();
                }
                // Mask 0x188000 is bit 15 plus bits 19 and 20, and it feeds only
                // addNewLocalServerPlaceholder.
                if ((dirtyFlags & 0x188000L) != 0) {
                        LiveData<Integer> modelPlaceholderVisibility = null;
                        if (model != null) {
                            // read model.getPlaceholderVisibility()
                            modelPlaceholderVisibility = model.getPlaceholderVisibility();
                        }
                        updateLiveDataRegistration(15, modelPlaceholderVisibility);
                        modelPlaceholderVisibilityInt = ViewDataBinding.safeUnbox(modelPlaceholderVisibility != null ? modelPlaceholderVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x190000L) != 0) {
                        MutableLiveData<Integer> modelGatewayStatusErrorVisibility = null;
                        if (model != null) {
                            // read model.getGatewayStatusErrorVisibility()
                            modelGatewayStatusErrorVisibility = model.getGatewayStatusErrorVisibility();
                        }
                        updateLiveDataRegistration(16, modelGatewayStatusErrorVisibility);
                        modelGatewayStatusErrorVisibilityInt = ViewDataBinding.safeUnbox(modelGatewayStatusErrorVisibility != null ? modelGatewayStatusErrorVisibility.getValue() : null);
                }
                // Mask 0x1a0000 is bit 17 plus bits 19 and 20, and it drives the ProgressBar held
                // in mboundView9.
                if ((dirtyFlags & 0x1a0000L) != 0) {
                        LiveData<Integer> modelRemoteLoadingVisibility = null;
                        if (model != null) {
                            // read model.getRemoteLoadingVisibility()
                            modelRemoteLoadingVisibility = model.getRemoteLoadingVisibility();
                        }
                        updateLiveDataRegistration(17, modelRemoteLoadingVisibility);
                        modelRemoteLoadingVisibilityInt = ViewDataBinding.safeUnbox(modelRemoteLoadingVisibility != null ? modelRemoteLoadingVisibility.getValue() : null);
                }
                // Mask 0x1c0000 is bit 18 plus bits 19 and 20, and it drives the remote action
                // button and the remote list together.
                if ((dirtyFlags & 0x1c0000L) != 0) {
                        LiveData<Integer> modelRemoteItemsVisibility = null;
                        if (model != null) {
                            // read model.getRemoteItemsVisibility()
                            modelRemoteItemsVisibility = model.getRemoteItemsVisibility();
                        }
                        updateLiveDataRegistration(18, modelRemoteItemsVisibility);
                        modelRemoteItemsVisibilityInt = ViewDataBinding.safeUnbox(modelRemoteItemsVisibility != null ? modelRemoteItemsVisibility.getValue() : null);
                }
        }
        // The apply phase reuses the compute-phase masks exactly, so each view reads a value that
        // was computed in this same pass. Here one visibility value is applied to the add button,
        // the delete button and the local list together.
        if ((dirtyFlags & 0x180020L) != 0) {
            this.addNewLocalServerButton.setVisibility(modelItemsActionVisibilityInt);
            this.deleteServerButton.setVisibility(modelItemsActionVisibilityInt);
            this.localServerRecyclerView.setVisibility(modelItemsActionVisibilityInt);
        }
        // Only the placeholder follows placeholderVisibility, which lets it be shown while the
        // local list and its buttons are hidden by the separate itemsActionVisibility value.
        if ((dirtyFlags & 0x188000L) != 0) {
            this.addNewLocalServerPlaceholder.setVisibility(modelPlaceholderVisibilityInt);
        }
        if ((dirtyFlags & 0x1c0000L) != 0) {
            this.addNewMyWelveraServerButton.setVisibility(modelRemoteItemsVisibilityInt);
            this.myWelveraRecyclerView.setVisibility(modelRemoteItemsVisibilityInt);
        }
        // The drawable goes through the ImageView binding adapter and not setVisibility, so
        // deleteServerButton's image and its visibility (mask 0x180020) change independently.
        if ((dirtyFlags & 0x180010L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.deleteServerButton, modelCurrentModeDrawable);
        }
        if ((dirtyFlags & 0x190000L) != 0) {
            this.gatewayStatusError.setVisibility(modelGatewayStatusErrorVisibilityInt);
        }
        // Both connection buttons share one visibility value from getConnectionBtnVisibility.
        if ((dirtyFlags & 0x180200L) != 0) {
            this.invitationButton.setVisibility(modelConnectionBtnVisibilityInt);
            this.loginButton.setVisibility(modelConnectionBtnVisibilityInt);
        }
        // ProgressButtonBindingAdaptorKt.setState receives the loading and enabled flags together.
        // That is why both are recomputed whenever either bit 2 or bit 14 is set.
        if ((dirtyFlags & 0x184004L) != 0) {
            ProgressButtonBindingAdaptorKt.setState(this.invitationButton, modelIsActivationCodeButtonLoadingBoolean, modelIsActivationCodeButtonEnabledBoolean);
        }
        // Hands the state manager to the included binding before it is executed at the end of this
        // method, so that binding sees the current one.
        if ((dirtyFlags & 0x180000L) != 0) {
            this.loadingErrorAndRetry.setStateManager(modelGetStateManager);
        }
        // Enabled state and text for localServerButton are applied under separate masks, so either
        // can change without resetting the other.
        if ((dirtyFlags & 0x180800L) != 0) {
            this.localServerButton.setEnabled(modelLocalSectionEnableBoolean);
        }
        if ((dirtyFlags & 0x180040L) != 0) {
            TextViewBindingAdapter.setText(this.localServerButton, modelLocalSectionTitleValue);
        }
        // Same pairing as the invitation button, using the login button's loading and enabled
        // flags from mask 0x182100.
        if ((dirtyFlags & 0x182100L) != 0) {
            ProgressButtonBindingAdaptorKt.setState(this.loginButton, modelIsMyWelveraButtonLoadingBoolean, modelIsMyWelveraButtonEnabledBoolean);
        }
        // This ProgressBar has no superclass field and is reached only through mboundView9.
        if ((dirtyFlags & 0x1a0000L) != 0) {
            this.mboundView9.setVisibility(modelRemoteLoadingVisibilityInt);
        }
        if ((dirtyFlags & 0x180400L) != 0) {
            this.myWelveraError.setVisibility(modelMyWelveraErrorVisibilityInt);
        }
        // Enabled state and title for myWelveraServerButton follow separate LiveData under masks
        // 0x180008 and 0x180080.
        if ((dirtyFlags & 0x180008L) != 0) {
            this.myWelveraServerButton.setEnabled(modelMyWelveraSectionEnableBoolean);
        }
        if ((dirtyFlags & 0x180080L) != 0) {
            TextViewBindingAdapter.setText(this.myWelveraServerButton, modelMyWelveraSectionTitleValue);
        }
        // Mask 0x180001 matches the compute block above, so the caption changes only when its
        // LiveData, the model, or the full-refresh bit changed.
        if ((dirtyFlags & 0x180001L) != 0) {
            // the caption is a string resource id
            this.myWelveraServerCaption.setText(modelGetMyWelveraServerCaptionInt);
        }
        // Server-version errors have their own visibility LiveData, separate from the
        // gateway-status and remote errors, so each error view is toggled on its own.
        if ((dirtyFlags & 0x181000L) != 0) {
            this.serverVersionError.setVisibility(modelServerVersionErrorVisibilityInt);
        }
        // Runs the included binding's pending work last, after its state manager was set above.
        // This is also the only place where a change that set just bit 0x2 has any effect.
        executeBindingsOn(loadingErrorAndRetry);
    }
}
