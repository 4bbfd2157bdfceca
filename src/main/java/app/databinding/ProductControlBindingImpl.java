/*
 * Binds a product-control screen to two variables: a PlatinumProductOutletControlViewModel held as
 * mManager and a ToolbarViewModel held as mModel, which is handed to an included toolbar binding.
 * Setters and observable-field changes OR bits into mDirtyFlags and request a rebind.
 * executeBindings then snapshots and clears those bits, recomputes only the blocks whose bits are
 * set, re-registers observers on the manager's fields and pushes text, visibility, images, seekbar
 * ranges and content descriptions into the views. User input flows back two ways: two SeekBars
 * write their progress into the manager through inverse listeners, and three views route clicks
 * through ClickListener into onClick, which calls onOutletSelected. A full invalidation must run
 * once, as the constructor arranges, because only that pass attaches the click and seekbar
 * listeners.
 */
package app.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import app.platinum.control.PlatinumProductOutletControlViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Implements the click-handler side of ClickListener; onClick below dispatches on the ids 1 to 3
 * that the constructor gives the three listeners.
 */
public class ProductControlBindingImpl extends PlayerBinding implements ClickListener.ClickHandler {

    /**
     * Describes the one included layout: the root (layout index 0) contains toolbar_with_back,
     * whose binding lands in slot 19 of the 36-slot array that mapBindings fills.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout ids to slots 20 to 35 for views that carry an id but no binding expression;
     * mapBindings uses it to place them, and the constructor passes those slots on to the
     * superclass.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private InverseBindingListener temperatureSeekBarListener = new InverseBindingListener() {
        // Runs when the user moves volumeBar and copies its progress into mManager.temperatureLevel.
        // If the mManager or that field is null, the new position is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of mManager.temperatureLevel.get()
            int temperatureLevel = volumeBar.getProgress();
            // localize variables for thread safety
            // mManager != null
            boolean modelJavaLangObjectNull = false;
            // mManager
            PlatinumProductOutletControlViewModel mManager = ProductControlBindingImpl.this.mManager;
            // mManager.temperatureLevel != null
            boolean modelTemperatureLevelJavaLangObjectNull = false;
            // mManager.temperatureLevel
            androidx.databinding.ObservableField<java.lang.Integer> modelTemperatureLevel = null;
            // mManager != null
            modelJavaLangObjectNull = (mManager) != (null);
            // The listener reads the binding's mManager at the moment of the change, so after
            // setManager swaps it, drags write into the new model even though this listener was
            // attached only once.
            if (modelJavaLangObjectNull) {
                // mManager.temperatureLevel
                modelTemperatureLevel = mManager.getTemperatureLevel();
                // mManager.temperatureLevel != null
                modelTemperatureLevelJavaLangObjectNull = (modelTemperatureLevel) != (null);
                if (modelTemperatureLevelJavaLangObjectNull) {
                    // temperatureLevel is registered under local id 2, so this set marks bit 0x4;
                    // the rebind then calls setProgress on volumeBar with the value it already
                    // shows, which SeekBarBindingAdapter skips because the progress is unchanged.
                    modelTemperatureLevel.set((temperatureLevel));
                }
            }
        }
    };
    /**
     * Carries seekBar changes back into mManager; it is attached only in the first full
     * executeBindings pass, alongside temperatureSeekBarListener.
     */
    @Nullable
    private InverseBindingListener flowRateSeekBarListener = new InverseBindingListener() {
        // Runs when the user moves seekBar and stores its progress into mManager.flowLevel. The
        // value is dropped when the mManager or that field is null.
        @Override
        public void onChange() {
            // Inverse of mManager.flowLevel.get()
            int flowLevel = seekBar.getProgress();
            // localize variables for thread safety
            // mManager.flowLevel != null
            boolean modelFlowLevelJavaLangObjectNull = false;
            // mManager != null
            boolean modelJavaLangObjectNull = false;
            // mManager.flowLevel
            androidx.databinding.ObservableField<java.lang.Integer> modelFlowLevel = null;
            // mManager
            PlatinumProductOutletControlViewModel mManager = ProductControlBindingImpl.this.mManager;
            // mManager != null
            modelJavaLangObjectNull = (mManager) != (null);
            // As in temperatureSeekBarListener, mManager is copied once, so a setManager on
            // another thread cannot make it null between this test and the getFlowLevel call.
            if (modelJavaLangObjectNull) {
                // mManager.flowLevel
                modelFlowLevel = mManager.getFlowLevel();
                // mManager.flowLevel != null
                modelFlowLevelJavaLangObjectNull = (modelFlowLevel) != (null);
                if (modelFlowLevelJavaLangObjectNull) {
                    // flowLevel is registered under local id 12. This set therefore marks bit
                    // 0x1000 and the rebind writes the value back to seekBar.
                    modelFlowLevel.set((flowLevel));
                }
            }
        }
    };
    // dirty flags
    private long mDirtyFlags = -1;

    /**
     * mapBindings walks the inflated root and fills a 36-entry array using sIncludes and
     * sViewsWithIds; the private constructor then casts those slots into typed views.
     */
    public ProductControlBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }

    /**
     * The 16 passed to the superclass is the number of local field ids, 0 to 15, used by
     * onFieldChange and by the updateRegistration calls in executeBindings. Each bindings[n] cast
     * must match the view type actually in slot n, or it throws ClassCastException.
     */
    private ProductControlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 16
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.TextView) bindings[8]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.TextView) bindings[11]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[33]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[32]
                , (android.widget.TextView) bindings[14]
                , (android.widget.SeekBar) bindings[15]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
                , (android.widget.ImageView) bindings[3]
                , (com.airbnb.lottie.LottieAnimationView) bindings[22]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
                , (android.widget.TextView) bindings[31]
                , (android.widget.TextView) bindings[28]
                , (android.widget.TextView) bindings[27]
                , (android.widget.TextView) bindings[29]
                , (android.widget.TextView) bindings[30]
                , (android.widget.TextView) bindings[26]
                , (android.widget.TextView) bindings[35]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
                , (android.widget.TextView) bindings[16]
                , (android.widget.ImageView) bindings[17]
                , (android.widget.SeekBar) bindings[18]
                , (android.widget.TextView) bindings[4]
                , (app.databinding.ToolbarWithBackBinding) bindings[19]
                , (com.airbnb.lottie.LottieAnimationView) bindings[23]
                , (com.airbnb.lottie.LottieAnimationView) bindings[24]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (android.widget.TextView) bindings[20]
        );
        // initialize components
        this.bottomContainer.setTag(null);
        // Views found through their binding tags have those tags cleared here, so the markers used
        // by mapBindings do not stay on the views; the same holds for each setTag(null) below.
        this.buttonCancel.setTag(null);
        // The root ConstraintLayout in slot 0 is not part of the superclass argument list, so this
        // class keeps its own reference to it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.buttonOne.setTag(null);
        this.buttonRepeat.setTag(null);
        this.buttonTitle.setTag(null);
        this.buttonWireless.setTag(null);
        this.buttonY.setTag(null);
        this.subtitle.setTag(null);
        this.playerImage.setTag(null);
        this.rhTitle.setTag(null);
        this.seekBar.setTag(null);
        this.progressBar.setTag(null);
        this.statusImage.setTag(null);
        this.mixText.setTag(null);
        this.iconImage.setTag(null);
        this.volumeBar.setTag(null);
        this.musicText.setTag(null);
        // toolbarCard is a child binding. Its pending mModel, invalidation and execution are
        // driven from here through hasPendingBindings, invalidateAll and executeBindingsOn.
        setContainedBinding(this.toolbarCard);
        this.topContainer.setTag(null);
        // Stores this binding on the root view so the binding can be looked up from that view
        // later.
        setRootTag(root);
        // listeners
        mCallback1 = new ClickListener(this, 3);
        // The second argument is the sourceId passed to onClick. mCallback1 (id
        // 3) goes on buttonWireless and selects outlet 1; mCallback2 (id 1) on playerImage and mCallback3
        // (id 2) on buttonOne both select outlet 0.
        mCallback2 = new ClickListener(this, 1);
        // All three click listeners are created before invalidateAll because the first
        // executeBindings pass, which invalidateAll schedules, is the one that attaches them to
        // the views.
        mCallback3 = new ClickListener(this, 2);
        // Replaces the initial all-ones mDirtyFlags with 0x80000, which is part of every mask
        // tested in executeBindings, so the first pass binds every view and attaches the
        // listeners.
        invalidateAll();
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(36);
        // Arguments are the layout index holding the include, the include's tag name, its binding
        // slot 19 and the layout inflated for it; slot 19 is cast to ToolbarWithBackBinding in the
        // constructor.
        sIncludes.setIncludes(0, new String[]{"toolbar_with_back"}, new int[]{19}, new int[]{R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        // The slot numbers here must stay in step with the bindings[n] casts in the constructor;
        // for example slot 20 is cast to TextView there and slot 22 to LottieAnimationView.
        sViewsWithIds.put(R.id.tab_to_start, 20);
        sViewsWithIds.put(R.id.outlets_cl, 21);
        sViewsWithIds.put(R.id.product_control_lottie_view, 22);
        sViewsWithIds.put(R.id.product_outlet_one_lottie_view, 23);
        sViewsWithIds.put(R.id.product_outlet_two_lottie_view, 24);
        sViewsWithIds.put(R.id.product_control_ready_in_cl, 25);
        sViewsWithIds.put(R.id.product_control_ready_in_title, 26);
        sViewsWithIds.put(R.id.product_control_ready_in_min_value, 27);
        sViewsWithIds.put(R.id.product_control_ready_in_min_title, 28);
        sViewsWithIds.put(R.id.product_control_ready_in_sec_value, 29);
        sViewsWithIds.put(R.id.product_control_ready_in_secs_title, 30);
        sViewsWithIds.put(R.id.product_control_ready_in_colon, 31);
        sViewsWithIds.put(R.id.product_control_flowRate_cl, 32);
        sViewsWithIds.put(R.id.product_control_flowRate, 33);
        sViewsWithIds.put(R.id.product_control_temperature_cl, 34);
        sViewsWithIds.put(R.id.product_control_temperature, 35);
    }    // Listener Stub Implementations// callback impls
    /**
     * The three callback fields are final and assigned once in the constructor; they are read only
     * in the 0x80000 block of executeBindings.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id other than 11 and 12 so the caller knows this binding has no
        // such variable; a value of the wrong type for 11 or 12 throws ClassCastException at the
        // cast.
        boolean variableSet = true;
        // 11 and 12 are the same ids that setModel and setManager pass to notifyPropertyChanged.
        if (11 == variableId) {
            setModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setManager((PlatinumProductOutletControlViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        // Dirty bits are read under the same lock that the setters and field handlers use; the
        // child toolbar check runs after the lock is released. A pending bit on either side makes
        // the result true.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarCard.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment, not OR: bits already pending are dropped, which loses nothing
            // because 0x80000 alone reruns every block in executeBindings.
            mDirtyFlags = 0x80000L;
        }
        // The included toolbar binding is invalidated too, so it gets its own full pass when
        // executeBindingsOn runs it at the end of executeBindings.
        toolbarCard.invalidateAll();
        // requestRebind schedules executeBindings for later instead of running it now, so several
        // calls in a row share one pass.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateRegistration in executeBindings, and the handler
        // for id n sets bit 1 << n. For example, id 11 is registered for mManager.temperatureMax, so
        // case 11 sets 0x800 and reruns the volumeBar max block. Unknown ids return false and
        // request no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelStatus((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1:
                return onChangeViewModelProgress((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2:
                return onChangeViewModelFlowRate((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3:
                return onChangeViewModelSeconds((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 4:
                return onChangeViewModelPower((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 5:
                return onChangeViewModelEnabled((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 6:
                return onChangeViewModelLabel((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7:
                return onChangeViewModelSettings((app.databinding.ToolbarWithBackBinding) object, fieldId);
            case 8:
                return onChangeViewModelObservable((androidx.databinding.ObservableBoolean) object, fieldId);
            case 9:
                return onChangeViewModelLive((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 10:
                return onChangeViewModelCaption((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11:
                return onChangeViewModelTemperature((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 12:
                return onChangeViewModelMinutes((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 13:
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 14:
                return onChangeViewModelOutletOn((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 15:
                return onChangeViewModelReady((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelSettings(app.databinding.ToolbarWithBackBinding ViewModelSettings, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 13 is registered for mManager.outletTwoName, so bit 0x2000 reruns its read and the
     * subtitle text write. Only fieldId 0 is handled, which is the whole-value change an
     * ObservableField reports on set; other ids return false.
     */
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Id 1 belongs to mManager.outletOneIcon; bit 0x2 reloads that icon into both buttonRepeat and
     * statusImage.
     */
    private boolean onChangeViewModelProgress(androidx.databinding.ObservableField<java.lang.Integer> ViewModelProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Id 14 belongs to mManager.outletOneEnabled; bit 0x4000 recomputes the visibility of
     * progressBar.
     */
    private boolean onChangeViewModelOutletOn(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelOutletOn, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Id 15 belongs to mManager.outletTwoIcon; bit 0x8000 reloads the image of buttonY.
     */
    private boolean onChangeViewModelReady(androidx.databinding.ObservableField<java.lang.Integer> ViewModelReady, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Id 5 belongs to mManager.outletTwoEnabled; bit 0x20 rereads it and resets the content
     * descriptions of buttonOne and playerImage.
     */
    private boolean onChangeViewModelEnabled(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Id 2 belongs to mManager.temperatureLevel. Bit 0x4 reruns the mixText and iconImage
     * visibility pair and the volumeBar progress; the inverse listener on volumeBar also ends up
     * here when it sets the field.
     */
    private boolean onChangeViewModelFlowRate(androidx.databinding.ObservableField<java.lang.Integer> ViewModelFlowRate, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Id 8 belongs to mManager.lowLevelFlag, an ObservableBoolean; bit 0x100 updates the
     * visibility of buttonCancel.
     */
    private boolean onChangeViewModelObservable(androidx.databinding.ObservableBoolean ViewModelObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Id 11 belongs to mManager.temperatureMax. Returning true is what makes the base class
     * request a rebind; setting the bit alone would not schedule one.
     */
    private boolean onChangeViewModelTemperature(androidx.databinding.ObservableField<java.lang.Integer> ViewModelTemperature, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Id 0 belongs to mManager.flowText; bit 0x1 resets the text of rhTitle.
     */
    private boolean onChangeViewModelStatus(androidx.databinding.ObservableField<java.lang.String> ViewModelStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Id 6 belongs to mManager.temperatureText; bit 0x40 resets the text of mixText but not its
     * visibility, which follows temperatureLevel.
     */
    private boolean onChangeViewModelLabel(androidx.databinding.ObservableField<java.lang.String> ViewModelLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Id 12 belongs to mManager.flowLevel. Both a set from the model side and a seekBar drag
     * through flowRateSeekBarListener arrive here.
     */
    private boolean onChangeViewModelMinutes(androidx.databinding.ObservableField<java.lang.Integer> ViewModelMinutes, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Id 9 belongs to the mManager.outletOneOn LiveData; bit 0x200 rereads its current value for
     * the content description of buttonWireless.
     */
    private boolean onChangeViewModelLive(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelLive, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Id 10 belongs to mManager.outletOneName; bit 0x400 writes the name into both buttonTitle and
     * musicText.
     */
    private boolean onChangeViewModelCaption(androidx.databinding.ObservableField<java.lang.String> ViewModelCaption, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Id 3 belongs to mManager.flowMax; bit 0x8 resets the max of seekBar without resending its
     * progress.
     */
    private boolean onChangeViewModelSeconds(androidx.databinding.ObservableField<java.lang.Integer> ViewModelSeconds, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Id 4 belongs to mManager.configLoaded; bit 0x10 flips which of bottomContainer and
     * topContainer is shown.
     */
    private boolean onChangeViewModelPower(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelPower, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // sourceId is the second argument given to ClickListener in the constructor: 1 and 2
        // select outlet 0, and 3 selects outlet 1. With a null mManager the click is ignored.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                // mManager != null
                boolean modelJavaLangObjectNull = false;
                // mManager
                PlatinumProductOutletControlViewModel mManager = ProductControlBindingImpl.this.mManager;
                // mManager != null
                modelJavaLangObjectNull = (mManager) != (null);
                // mManager is copied once at the top of each case, so the null test and the
                // onOutletSelected call see the same object even if setManager runs in between.
                if (modelJavaLangObjectNull) {
                    mManager.onOutletSelected(0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // mManager != null
                boolean modelJavaLangObjectNull = false;
                // mManager
                PlatinumProductOutletControlViewModel mManager = ProductControlBindingImpl.this.mManager;
                // mManager != null
                modelJavaLangObjectNull = (mManager) != (null);
                if (modelJavaLangObjectNull) {
                    mManager.onOutletSelected(0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // mManager != null
                boolean modelJavaLangObjectNull = false;
                // mManager
                PlatinumProductOutletControlViewModel mManager = ProductControlBindingImpl.this.mManager;
                // mManager != null
                modelJavaLangObjectNull = (mManager) != (null);
                if (modelJavaLangObjectNull) {
                    // Only buttonWireless reaches this case, and it is the only click that passes
                    // 1 to onOutletSelected.
                    mManager.onOutletSelected(1);
                }
                break;
            }
        }
    }

    @Override
    public void setModel(@Nullable ToolbarViewModel mModel) {
        this.mModel = mModel;
        synchronized (this) {
            // 0x10000 is tested only by the 0x90000 mask, so a new mModel reruns just the toolbar
            // setViewState step and none of the blocks derived from mManager.
            mDirtyFlags |= 0x10000L;
        }
        // binding id of the mModel variable
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setManager(@Nullable PlatinumProductOutletControlViewModel mManager) {
        this.mManager = mManager;
        synchronized (this) {
            // 0x40000 is part of every mManager mask, so the next pass reads each observable from
            // the new object and replaces the registration under each id with the new field, or
            // with null when mManager is null.
            mDirtyFlags |= 0x40000L;
        }
        // binding id of the mManager variable
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Worked case with a null mManager after setManager(null): every block runs, texts become
     * null, ints 0 and booleans false. That gives bottomContainer GONE, topContainer VISIBLE,
     * buttonCancel GONE, progressBar VISIBLE, iconImage VISIBLE, mixText INVISIBLE, both seekbars
     * max 0 and progress 0, and outlet_off descriptions.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen in one locked step, so a field change that arrives while this
        // pass is running sets fresh bits in mDirtyFlags and triggers another pass instead of
        // being wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mModel
        ToolbarViewModel mModel = this.mModel;
        // mManager
        PlatinumProductOutletControlViewModel mManager = this.mManager;
        // These defaults survive only when their block is skipped, and in that case the matching
        // view write is skipped too, because both use the same mask. For example, with only 0x1
        // set, only modelFlowTextGet is computed and only rhTitle is written.
        java.lang.String modelFlowTextGet = null;
        int androidxDatabindingViewDataBindingSafeUnboxModelOutletOneIconGet = 0;
        int androidxDatabindingViewDataBindingSafeUnboxModelTemperatureLevelGet = 0;
        int modelTemperatureLevelZeroViewVISIBLEViewGONE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxModelFlowMaxGet = 0;
        int modelTemperatureLevelNotZeroViewVISIBLEViewINVISIBLE = 0;
        int modelConfigLoadedViewVISIBLEViewGONE = 0;
        int modelConfigLoadedViewGONEViewVISIBLE = 0;
        java.lang.String outletButtonOutletTwoEnabledOutletOnOutletOff = null;
        java.lang.String closeIconOutletTwoEnabledOutletOnOutletOff = null;
        java.lang.String modelTemperatureTextGet = null;
        int modelLowLevelFlagViewVISIBLEViewGONE = 0;
        java.lang.String iconThreeOutletOneOnOutletOnOutletOff = null;
        java.lang.String modelOutletOneNameGet = null;
        int androidxDatabindingViewDataBindingSafeUnboxModelTemperatureMaxGet = 0;
        int androidxDatabindingViewDataBindingSafeUnboxModelFlowLevelGet = 0;
        java.lang.String modelOutletTwoNameGet = null;
        int modelOutletOneEnabledViewGONEViewVISIBLE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxModelOutletTwoIconGet = 0;
        // Bit layout: local field id n sets bit 1 << n for ids 0 to 15, setModel sets 0x10000,
        // setManager sets 0x40000 and invalidateAll sets 0x80000. Each mask below is one field bit
        // plus 0xc0000, so a new mManager or a full invalidation recomputes every mManager-derived
        // value.
        if ((dirtyFlags & 0xcff7fL) != 0) {
            // A null mManager or a null flowText value leaves modelFlowTextGet null, and that null
            // is what rhTitle receives.
            if ((dirtyFlags & 0xc0001L) != 0) {
                // mManager.flowText
                ObservableField<java.lang.String> modelFlowText = null;
                if ((mManager) != (null)) {
                    modelFlowText = mManager.getFlowText();
                }
                // Registering under local id 0 ties later changes of this field to onFieldChange
                // case 0, which sets bit 0x1 and reruns this block. Passing null when there is no
                // mManager drops the registration held under that id.
                updateRegistration(0, modelFlowText);
                if (modelFlowText != null) {
                    // mManager.flowText.get()
                    modelFlowTextGet = modelFlowText.get();
                }
            }
            // One icon id feeds two views; safeUnbox turns a missing field or a null value into 0.
            if ((dirtyFlags & 0xc0002L) != 0) {
                // mManager.outletOneIcon
                ObservableField<java.lang.Integer> modelOutletOneIcon = null;
                if ((mManager) != (null)) {
                    modelOutletOneIcon = mManager.getOutletOneIcon();
                }
                updateRegistration(1, modelOutletOneIcon);
                // androidx.databinding.ViewDataBinding.safeUnbox(mManager.outletOneIcon.get())
                androidxDatabindingViewDataBindingSafeUnboxModelOutletOneIconGet = ViewDataBinding.safeUnbox(modelOutletOneIcon != null ? modelOutletOneIcon.get() : null);
            }
            // Worked values: a level of 0, or a null level unboxed to 0, gives iconImage VISIBLE
            // and mixText INVISIBLE; a level of 35 gives iconImage GONE and mixText VISIBLE.
            // INVISIBLE keeps the space of mixText in the layout, while GONE removes iconImage
            // from it.
            if ((dirtyFlags & 0xc0004L) != 0) {
                // mManager.temperatureLevel
                ObservableField<java.lang.Integer> modelTemperatureLevel = null;
                if ((mManager) != (null)) {
                    modelTemperatureLevel = mManager.getTemperatureLevel();
                }
                updateRegistration(2, modelTemperatureLevel);
                // androidx.databinding.ViewDataBinding.safeUnbox(mManager.temperatureLevel.get())
                androidxDatabindingViewDataBindingSafeUnboxModelTemperatureLevelGet = ViewDataBinding.safeUnbox(modelTemperatureLevel != null ? modelTemperatureLevel.get() : null);
                // androidx.databinding.ViewDataBinding.safeUnbox(mManager.temperatureLevel.get()) == 0
                boolean modelTemperatureLevelZero = ((androidxDatabindingViewDataBindingSafeUnboxModelTemperatureLevelGet) == (0));
                // androidx.databinding.ViewDataBinding.safeUnbox(mManager.temperatureLevel.get()) != 0
                boolean modelTemperatureLevelNotZero = ((androidxDatabindingViewDataBindingSafeUnboxModelTemperatureLevelGet) != (0));
                // These branch bits go into the local dirtyFlags copy only; mDirtyFlags is
                // untouched, so they never carry over to the next pass. The same holds for the
                // branch bits set in the blocks below.
                if ((dirtyFlags & 0xc0004L) != 0) {
                    if (modelTemperatureLevelZero) {
                        dirtyFlags |= 0x2000000L;
                    } else {
                        dirtyFlags |= 0x1000000L;
                    }
                }
                if ((dirtyFlags & 0xc0004L) != 0) {
                    if (modelTemperatureLevelNotZero) {
                        dirtyFlags |= 0x20000000L;
                    } else {
                        dirtyFlags |= 0x10000000L;
                    }
                }
                // androidx.databinding.ViewDataBinding.safeUnbox(mManager.temperatureLevel.get()) == 0 ? View.VISIBLE : View.GONE
                modelTemperatureLevelZeroViewVISIBLEViewGONE = modelTemperatureLevelZero ? View.VISIBLE : View.GONE;
                // androidx.databinding.ViewDataBinding.safeUnbox(mManager.temperatureLevel.get()) != 0 ? View.VISIBLE : View.INVISIBLE
                modelTemperatureLevelNotZeroViewVISIBLEViewINVISIBLE = modelTemperatureLevelNotZero ? View.VISIBLE : View.INVISIBLE;
            }
            // Feeds only the max of seekBar; a null field unboxes to 0.
            if ((dirtyFlags & 0xc0008L) != 0) {
                // mManager.flowMax
                ObservableField<java.lang.Integer> modelFlowMax = null;
                if ((mManager) != (null)) {
                    modelFlowMax = mManager.getFlowMax();
                }
                updateRegistration(3, modelFlowMax);
                // androidx.databinding.ViewDataBinding.safeUnbox(mManager.flowMax.get())
                androidxDatabindingViewDataBindingSafeUnboxModelFlowMaxGet = ViewDataBinding.safeUnbox(modelFlowMax != null ? modelFlowMax.get() : null);
            }
            // The two results are always opposite: true shows bottomContainer and hides
            // topContainer, while false, a null value or a null mManager does the reverse.
            if ((dirtyFlags & 0xc0010L) != 0) {
                // mManager.configLoaded
                ObservableField<java.lang.Boolean> modelPower = null;
                if ((mManager) != (null)) {
                    modelPower = mManager.getConfigLoaded();
                }
                updateRegistration(4, modelPower);
                // androidx.databinding.ViewDataBinding.safeUnbox(mManager.configLoaded.get())
                boolean androidxDatabindingViewDataBindingSafeUnboxModelConfigLoadedGet = ViewDataBinding.safeUnbox(modelPower != null ? modelPower.get() : null);
                if ((dirtyFlags & 0xc0010L) != 0) {
                    if (androidxDatabindingViewDataBindingSafeUnboxModelConfigLoadedGet) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }
                if ((dirtyFlags & 0xc0010L) != 0) {
                    if (androidxDatabindingViewDataBindingSafeUnboxModelConfigLoadedGet) {
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                    }
                }
                // androidx.databinding.ViewDataBinding.safeUnbox(mManager.configLoaded.get()) ? View.VISIBLE : View.GONE
                modelConfigLoadedViewVISIBLEViewGONE = androidxDatabindingViewDataBindingSafeUnboxModelConfigLoadedGet ? View.VISIBLE : View.GONE;
                // androidx.databinding.ViewDataBinding.safeUnbox(mManager.configLoaded.get()) ? View.GONE : View.VISIBLE
                modelConfigLoadedViewGONEViewVISIBLE = androidxDatabindingViewDataBindingSafeUnboxModelConfigLoadedGet ? View.GONE : View.VISIBLE;
            }
            // outletTwoEnabled chooses the content description for two views at once, buttonOne
            // and playerImage.
            if ((dirtyFlags & 0xc0020L) != 0) {
                // mManager.outletTwoEnabled
                ObservableField<java.lang.Boolean> modelOutletTwoEnabled = null;
                if ((mManager) != (null)) {
                    modelOutletTwoEnabled = mManager.getOutletTwoEnabled();
                }
                updateRegistration(5, modelOutletTwoEnabled);
                // androidx.databinding.ViewDataBinding.safeUnbox(mManager.outletTwoEnabled.get())
                boolean androidxDatabindingViewDataBindingSafeUnboxModelOutletTwoEnabledGet = ViewDataBinding.safeUnbox(modelOutletTwoEnabled != null ? modelOutletTwoEnabled.get() : null);
                if ((dirtyFlags & 0xc0020L) != 0) {
                    if (androidxDatabindingViewDataBindingSafeUnboxModelOutletTwoEnabledGet) {
                        dirtyFlags |= 0x200000000L;
                    } else {
                        dirtyFlags |= 0x100000000L;
                    }
                }
                if ((dirtyFlags & 0xc0020L) != 0) {
                    if (androidxDatabindingViewDataBindingSafeUnboxModelOutletTwoEnabledGet) {
                        dirtyFlags |= 0x2000000000L;
                    } else {
                        dirtyFlags |= 0x1000000000L;
                    }
                }
                // A missing mManager or a null outletTwoEnabled reads as false and gives the
                // outlet_off string to both buttonOne and playerImage.
                Resources resources = buttonOne.getResources();
                // Each string is looked up through the resources of the view it will be set on;
                // for the same boolean both views get the same outlet string.
                if (androidxDatabindingViewDataBindingSafeUnboxModelOutletTwoEnabledGet) {
                    outletButtonOutletTwoEnabledOutletOnOutletOff = resources.getString(R.string.outlet_on);
                } else {
                    outletButtonOutletTwoEnabledOutletOnOutletOff = resources.getString(R.string.outlet_off);
                }
                Resources closeIconResources = playerImage.getResources();
                if (androidxDatabindingViewDataBindingSafeUnboxModelOutletTwoEnabledGet) {
                    closeIconOutletTwoEnabledOutletOnOutletOff = closeIconResources.getString(R.string.outlet_on);
                } else {
                    closeIconOutletTwoEnabledOutletOnOutletOff = closeIconResources.getString(R.string.outlet_off);
                }
            }
            // Only the text of mixText comes from here; whether mixText is visible is decided by
            // the temperatureLevel block.
            if ((dirtyFlags & 0xc0040L) != 0) {
                // mManager.temperatureText
                ObservableField<java.lang.String> modelTemperatureText = null;
                if ((mManager) != (null)) {
                    modelTemperatureText = mManager.getTemperatureText();
                }
                updateRegistration(6, modelTemperatureText);
                if (modelTemperatureText != null) {
                    // mManager.temperatureText.get()
                    modelTemperatureTextGet = modelTemperatureText.get();
                }
            }
            // lowLevelFlag is an ObservableBoolean, so its get returns a primitive and no
            // safeUnbox is needed; only the case of a null field needs the guard below.
            if ((dirtyFlags & 0xc0100L) != 0) {
                // mManager.lowLevelFlag
                ObservableBoolean modelLowLevelFlag = null;
                if ((mManager) != (null)) {
                    modelLowLevelFlag = mManager.getLowLevelFlag();
                }
                updateRegistration(8, modelLowLevelFlag);
                // mManager.lowLevelFlag.get()
                boolean modelLowLevelFlagGet = false;
                if (modelLowLevelFlag != null) {
                    // A null lowLevelFlag counts as false and leaves buttonCancel GONE.
                    modelLowLevelFlagGet = modelLowLevelFlag.get();
                }
                if ((dirtyFlags & 0xc0100L) != 0) {
                    if (modelLowLevelFlagGet) {
                        dirtyFlags |= 0x800000000L;
                    } else {
                        dirtyFlags |= 0x400000000L;
                    }
                }
                // mManager.lowLevelFlag.get() ? View.VISIBLE : View.GONE
                modelLowLevelFlagViewVISIBLEViewGONE = modelLowLevelFlagGet ? View.VISIBLE : View.GONE;
            }
            // Registered under id 9, whose handler sets 0x200, so a new outletOneOn value reruns
            // only this block and the write of the buttonWireless content description.
            if ((dirtyFlags & 0xc0200L) != 0) {
                // mManager.outletOneOn
                LiveData<java.lang.Boolean> modelOutletOneOn = null;
                if ((mManager) != (null)) {
                    modelOutletOneOn = mManager.getOutletOneOn();
                }
                // LiveData is observed only while a lifecycle owner is set on this binding.
                // Without one, this block runs only when the mManager is replaced or all bindings are
                // invalidated.
                updateLiveDataRegistration(9, modelOutletOneOn);
                // androidx.databinding.ViewDataBinding.safeUnbox(mManager.outletOneOn.getValue())
                boolean androidxDatabindingViewDataBindingSafeUnboxModelOutletOneOnGetValue = ViewDataBinding.safeUnbox(modelOutletOneOn != null ? modelOutletOneOn.getValue() : null);
                if ((dirtyFlags & 0xc0200L) != 0) {
                    if (androidxDatabindingViewDataBindingSafeUnboxModelOutletOneOnGetValue) {
                        dirtyFlags |= 0x80000000L;
                    } else {
                        dirtyFlags |= 0x40000000L;
                    }
                }
                // A null outletOneOn value reads as false and picks the outlet_off description for
                // buttonWireless.
                Resources iconThreeResources = buttonWireless.getResources();
                if (androidxDatabindingViewDataBindingSafeUnboxModelOutletOneOnGetValue) {
                    iconThreeOutletOneOnOutletOnOutletOff = iconThreeResources.getString(R.string.outlet_on);
                } else {
                    iconThreeOutletOneOnOutletOnOutletOff = iconThreeResources.getString(R.string.outlet_off);
                }
            }
            // One name feeds two TextViews, buttonTitle and musicText; a null field gives both a
            // null text.
            if ((dirtyFlags & 0xc0400L) != 0) {
                // mManager.outletOneName
                ObservableField<java.lang.String> modelOutletOneName = null;
                if ((mManager) != (null)) {
                    modelOutletOneName = mManager.getOutletOneName();
                }
                updateRegistration(10, modelOutletOneName);
                if (modelOutletOneName != null) {
                    // mManager.outletOneName.get()
                    modelOutletOneNameGet = modelOutletOneName.get();
                }
            }
            // Only the max of volumeBar is written from this; a change to temperatureMax alone
            // does not resend the progress, since 0x800 is not in the 0xc0004 mask.
            if ((dirtyFlags & 0xc0800L) != 0) {
                // mManager.temperatureMax
                ObservableField<java.lang.Integer> modelTemperatureMax = null;
                if ((mManager) != (null)) {
                    modelTemperatureMax = mManager.getTemperatureMax();
                }
                updateRegistration(11, modelTemperatureMax);
                // androidx.databinding.ViewDataBinding.safeUnbox(mManager.temperatureMax.get())
                androidxDatabindingViewDataBindingSafeUnboxModelTemperatureMaxGet = ViewDataBinding.safeUnbox(modelTemperatureMax != null ? modelTemperatureMax.get() : null);
            }
            // The unboxed flowLevel becomes the progress of seekBar; a null field or null value
            // gives 0.
            if ((dirtyFlags & 0xc1000L) != 0) {
                // mManager.flowLevel
                ObservableField<java.lang.Integer> modelFlowLevel = null;
                if ((mManager) != (null)) {
                    modelFlowLevel = mManager.getFlowLevel();
                }
                updateRegistration(12, modelFlowLevel);
                // androidx.databinding.ViewDataBinding.safeUnbox(mManager.flowLevel.get())
                androidxDatabindingViewDataBindingSafeUnboxModelFlowLevelGet = ViewDataBinding.safeUnbox(modelFlowLevel != null ? modelFlowLevel.get() : null);
            }
            // Feeds only the subtitle text.
            if ((dirtyFlags & 0xc2000L) != 0) {
                // mManager.outletTwoName
                ObservableField<java.lang.String> modelOutletTwoName = null;
                if ((mManager) != (null)) {
                    modelOutletTwoName = mManager.getOutletTwoName();
                }
                updateRegistration(13, modelOutletTwoName);
                if (modelOutletTwoName != null) {
                    // mManager.outletTwoName.get()
                    modelOutletTwoNameGet = modelOutletTwoName.get();
                }
            }
            // The logic is inverted here: an enabled outlet hides progressBar (GONE), while false,
            // null or a missing mManager shows it.
            if ((dirtyFlags & 0xc4000L) != 0) {
                // mManager.outletOneEnabled
                ObservableField<java.lang.Boolean> modelOutletOneEnabled = null;
                if ((mManager) != (null)) {
                    modelOutletOneEnabled = mManager.getOutletOneEnabled();
                }
                updateRegistration(14, modelOutletOneEnabled);
                // androidx.databinding.ViewDataBinding.safeUnbox(mManager.outletOneEnabled.get())
                boolean androidxDatabindingViewDataBindingSafeUnboxModelOutletOneEnabledGet = ViewDataBinding.safeUnbox(modelOutletOneEnabled != null ? modelOutletOneEnabled.get() : null);
                if ((dirtyFlags & 0xc4000L) != 0) {
                    if (androidxDatabindingViewDataBindingSafeUnboxModelOutletOneEnabledGet) {
                        dirtyFlags |= 0x8000000L;
                    } else {
                        dirtyFlags |= 0x4000000L;
                    }
                }
                // androidx.databinding.ViewDataBinding.safeUnbox(mManager.outletOneEnabled.get()) ? View.GONE : View.VISIBLE
                modelOutletOneEnabledViewGONEViewVISIBLE = androidxDatabindingViewDataBindingSafeUnboxModelOutletOneEnabledGet ? View.GONE : View.VISIBLE;
            }
            // Feeds only the image of buttonY; safeUnbox gives 0 for a missing value.
            if ((dirtyFlags & 0xc8000L) != 0) {
                // mManager.outletTwoIcon
                ObservableField<java.lang.Integer> modelOutletTwoIcon = null;
                if ((mManager) != (null)) {
                    modelOutletTwoIcon = mManager.getOutletTwoIcon();
                }
                updateRegistration(15, modelOutletTwoIcon);
                // androidx.databinding.ViewDataBinding.safeUnbox(mManager.outletTwoIcon.get())
                androidxDatabindingViewDataBindingSafeUnboxModelOutletTwoIconGet = ViewDataBinding.safeUnbox(modelOutletTwoIcon != null ? modelOutletTwoIcon.get() : null);
            }
        }
        // Write phase: each view block tests the same mask as the block that computed its value,
        // so it never writes a default left behind by a skipped computation.
        if ((dirtyFlags & 0xc0010L) != 0) {
            // bind the value into view
            this.bottomContainer.setVisibility(modelConfigLoadedViewVISIBLEViewGONE);
            this.topContainer.setVisibility(modelConfigLoadedViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xc0100L) != 0) {
            // bind the value into view
            this.buttonCancel.setVisibility(modelLowLevelFlagViewVISIBLEViewGONE);
        }
        // Listeners are attached only when bit 0x80000 is set, which only invalidateAll does.
        // setManager and field changes never reach this block, so the listeners set on the first
        // pass stay in place.
        if ((dirtyFlags & 0x80000L) != 0) {
            // bind the value into view
            this.buttonOne.setOnClickListener(mCallback3);
            this.buttonWireless.setOnClickListener(mCallback1);
            this.playerImage.setOnClickListener(mCallback2);
            // The three null arguments leave the start, stop and change callbacks unset; the
            // adapter installs its own OnSeekBarChangeListener that calls the inverse listener's
            // onChange from onProgressChanged.
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.seekBar, null
                    , null
                    , null
                    , flowRateSeekBarListener);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.volumeBar, null
                    , null
                    , null
                    , temperatureSeekBarListener);
        }
        // Content descriptions are applied only when the build SDK level is at least 4; the values
        // are still computed above either way.
        if ((dirtyFlags & 0xc0020L) != 0 && getBuildSdkInt() >= 4) {
            this.buttonOne.setContentDescription(outletButtonOutletTwoEnabledOutletOnOutletOff);
            this.playerImage.setContentDescription(closeIconOutletTwoEnabledOutletOnOutletOff);
        }
        // Both images take the same resource id from outletOneIcon.
        if ((dirtyFlags & 0xc0002L) != 0) {
            // bind the value into view
            this.buttonRepeat.setImageResource(androidxDatabindingViewDataBindingSafeUnboxModelOutletOneIconGet);
            this.statusImage.setImageResource(androidxDatabindingViewDataBindingSafeUnboxModelOutletOneIconGet);
        }
        if ((dirtyFlags & 0xc0400L) != 0) {
            // bind the value into view
            TextViewBindingAdapter.setText(this.buttonTitle, modelOutletOneNameGet);
            TextViewBindingAdapter.setText(this.musicText, modelOutletOneNameGet);
        }
        // The string comes from the outletOneOn block, whose 0xc0200 mask gates both the
        // computation and this write.
        if ((dirtyFlags & 0xc0200L) != 0 && getBuildSdkInt() >= 4) {
            this.buttonWireless.setContentDescription(iconThreeOutletOneOnOutletOnOutletOff);
        }
        if ((dirtyFlags & 0xc8000L) != 0) {
            // bind the value into view
            this.buttonY.setImageResource(androidxDatabindingViewDataBindingSafeUnboxModelOutletTwoIconGet);
        }
        if ((dirtyFlags & 0xc2000L) != 0) {
            // bind the value into view
            TextViewBindingAdapter.setText(this.subtitle, modelOutletTwoNameGet);
        }
        if ((dirtyFlags & 0xc0001L) != 0) {
            // bind the value into view
            TextViewBindingAdapter.setText(this.rhTitle, modelFlowTextGet);
        }
        // Max is set before progress so a larger progress is not clamped by the old max. Example:
        // old max 10, new max 50, new level 40 gives progress 40; in the reverse order the
        // progress would be clamped to 10 and stay there. This only matters when both bits are set
        // in one pass.
        if ((dirtyFlags & 0xc0008L) != 0) {
            this.seekBar.setMax(androidxDatabindingViewDataBindingSafeUnboxModelFlowMaxGet);
        }
        // SeekBarBindingAdapter.setProgress leaves the view alone when the progress already equals
        // the value, so a value written back by the seekBar's own listener causes no second
        // change.
        if ((dirtyFlags & 0xc1000L) != 0) {
            // bind the value into view
            SeekBarBindingAdapter.setProgress(this.seekBar, androidxDatabindingViewDataBindingSafeUnboxModelFlowLevelGet);
        }
        if ((dirtyFlags & 0xc4000L) != 0) {
            this.progressBar.setVisibility(modelOutletOneEnabledViewGONEViewVISIBLE);
        }
        // The text of mixText is written here and its visibility further down from
        // temperatureLevel; the two are independent, so a text can be set while the view is
        // INVISIBLE.
        if ((dirtyFlags & 0xc0040L) != 0) {
            // bind the value into view
            TextViewBindingAdapter.setText(this.mixText, modelTemperatureTextGet);
        }
        // As with seekBar, the volumeBar max write comes before its progress write below, so a
        // raised max is in place before the new progress is applied.
        if ((dirtyFlags & 0xc0800L) != 0) {
            this.volumeBar.setMax(androidxDatabindingViewDataBindingSafeUnboxModelTemperatureMaxGet);
        }
        // All three writes depend only on temperatureLevel, so a drag of volumeBar that sets the
        // field reruns just this group.
        if ((dirtyFlags & 0xc0004L) != 0) {
            // bind the value into view
            this.mixText.setVisibility(modelTemperatureLevelNotZeroViewVISIBLEViewINVISIBLE);
            this.iconImage.setVisibility(modelTemperatureLevelZeroViewVISIBLEViewGONE);
            SeekBarBindingAdapter.setProgress(this.volumeBar, androidxDatabindingViewDataBindingSafeUnboxModelTemperatureLevelGet);
        }
        // 0x90000 covers only setModel and invalidateAll, so a change of mManager never touches
        // the toolbar. The executeBindingsOn call that follows runs on every pass, letting the
        // toolbar flush whatever it has pending.
        if ((dirtyFlags & 0x90000L) != 0) {
            // bind the value into view
            this.toolbarCard.setViewState(mModel);
        }
        // batch finished
        executeBindingsOn(toolbarCard);
    }

}
