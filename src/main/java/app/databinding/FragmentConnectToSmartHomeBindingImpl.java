/*
 * Drives a panel whose views switch between two visibility groups based on a SettingViewModel's
 * enabled observable, and passes a ToolbarViewModel to the included back toolbar held as
 * headerInclude. setScheduleModel and setDeviceModel store their model, set a dirty bit and
 * request a rebind. The enabled observable is registered as local field 0, so its changes also set
 * a bit through onFieldChange. Each executeBindings pass recomputes visibilities when
 * enabled-related bits are set, attaches listeners on a full rebind, pushes the device model to
 * headerInclude and then runs headerInclude's own bindings. Both buttons call back through onClick
 * into the schedule model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.SettingViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Dirty bits: 0x1 scheduleModel.enabled changed, 0x2 headerInclude changed, 0x4 deviceModel set, 0x8
 * scheduleModel replaced, 0x10 full rebind.
 */
public class FragmentConnectToSmartHomeBindingImpl extends ActionPanelBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout mRootLayout;
    /**
     * Source id 1, which onClick maps to scheduleModel.onButtonClick; attached to actionButton on
     * a full rebind.
     */
    @Nullable
    private final View.OnClickListener mOkayClickListener;
    /**
     * Source id 2, which onClick maps to scheduleModel.dismiss; attached to secondaryButton on a
     * full rebind.
     */
    @Nullable
    private final View.OnClickListener mSkipClickListener;
    /**
     * Guarded by this object's lock; see the class comment for the meaning of each bit.
     */
    private long mDirtyFlags;

    static {
        // 8 slots: the root at 0, the bound views at 1 to 5, headerInclude at 6, and
        // smart_home_image, located by id only, at 7.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, new String[]{"toolbar_with_back"},
                new int[]{6}, new int[]{R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.smart_home_image, 7);
    }

    public FragmentConnectToSmartHomeBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentConnectToSmartHomeBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // 2 observed local fields: enabled as 0 and the headerInclude as 1.
        super(bindingComponent, root, 2
                , (android.widget.Button) bindings[4]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.Button) bindings[5]
                , (android.widget.TextView) bindings[1]
                , (ToolbarWithBackBinding) bindings[6]
        );
        mDirtyFlags = -1L;
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Tags are cleared on every view located by tag during mapping; the image at slot 7 was
        // located by id, so its tag is not touched.
        this.mRootLayout.setTag(null);
        this.actionButton.setTag(null);
        this.titleText.setTag(null);
        this.descriptionText.setTag(null);
        this.secondaryButton.setTag(null);
        this.statusText.setTag(null);
        setContainedBinding(this.headerInclude);
        setRootTag(root);
        // listeners
        mSkipClickListener = new ClickListener(this, 2);
        mOkayClickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies in every mask executeBindings tests (0x19, 0x10, 0x14), so the next
                // pass recomputes all values.
                mDirtyFlags = 0x10L;
        }
        // headerInclude keeps its own dirty state and has to be invalidated on its own.
        headerInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 11 is the deviceModel id and 12 the scheduleModel id, matching the ids each setter
        // passes to notifyPropertyChanged; other ids return false.
        if (11 == variableId) {
            setDeviceModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setScheduleModel((SettingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (headerInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeScheduleModelEnabled((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeToolbar((ToolbarWithBackBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeScheduleModelEnabled(androidx.databinding.ObservableField<java.lang.Boolean> scheduleModelEnabled, int fieldId) {
        // fieldId 0 stands for a change to the observable as a whole; other field ids leave the
        // flags untouched and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbar(ToolbarWithBackBinding headerInclude, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // sourceId is the id each ClickListener was built with: 1 for the action button, 2 for the
        // secondary button.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // scheduleModel
                SettingViewModel scheduleModel = this.scheduleModel;
                // scheduleModel != null
                boolean scheduleModelJavaLangObjectNull = false;



                scheduleModelJavaLangObjectNull = (scheduleModel) != (null);
                // A null schedule model makes the click a no-op; the model is read once into a
                // local, so the check and the call see the same object.
                if (scheduleModelJavaLangObjectNull) {
                    scheduleModel.onButtonClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // scheduleModel
                SettingViewModel scheduleModel = this.scheduleModel;
                // scheduleModel != null
                boolean scheduleModelJavaLangObjectNull = false;



                scheduleModelJavaLangObjectNull = (scheduleModel) != (null);
                if (scheduleModelJavaLangObjectNull) {
                    scheduleModel.dismiss();
                }
                break;
            }
        }
    }
    @Override
    public void setDeviceModel(@Nullable ToolbarViewModel DeviceModel) {
        this.deviceModel = DeviceModel;
        synchronized(this) {
            // Only mask 0x14 contains this bit, so just the headerInclude view state is pushed again.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setScheduleModel(@Nullable SettingViewModel ScheduleModel) {
        this.scheduleModel = ScheduleModel;
        synchronized(this) {
            // 0x8 falls only in mask 0x19, so a new model re-registers its enabled observable and
            // recomputes both visibility groups.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int scheduleModelEnabledGone = 0;
        int scheduleModelEnabledVisible = 0;
        boolean scheduleModelEnabledGet = false;
        // The flags are copied and reset under one lock so that bits set during this pass trigger
        // a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // deviceModel
        ToolbarViewModel deviceModel = this.deviceModel;
        // scheduleModel
        SettingViewModel scheduleModel = this.scheduleModel;

        // 0x19 = 0x1 | 0x8 | 0x10: enabled changed, scheduleModel replaced, or full rebind; a
        // headerInclude change (0x2) or a deviceModel change (0x4) skips this block.
        if ((dirtyFlags & 0x19L) != 0) {
                androidx.databinding.ObservableField<java.lang.Boolean> scheduleModelEnabled = null;

                if (scheduleModel != null) {
                    // read scheduleModel.enabled
                    scheduleModelEnabled = scheduleModel.getEnabled();
                }
                // Points local field 0 at the current observable, or drops the registration when
                // it is null, so later changes come back as bit 0x1.
                updateRegistration(0, scheduleModelEnabled);

                // read androidx.databinding.ViewDataBinding.safeUnbox(scheduleModel.enabled.get())
                scheduleModelEnabledGet = androidx.databinding.ViewDataBinding.safeUnbox(scheduleModelEnabled != null ? scheduleModelEnabled.get() : null);
            if((dirtyFlags & 0x19L) != 0) {
                if(scheduleModelEnabledGet) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                } else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }
                // safeUnbox yields false for a null model, field or value. In that case title,
                // skip button and status text show, and descriptionText and the headerInclude hide.
                scheduleModelEnabledGone = (scheduleModelEnabledGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
                scheduleModelEnabledVisible = (scheduleModelEnabledGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
        // The two groups always get opposite visibility. When enabled is true, descriptionText and
        // the headerInclude show and the rest hide.
        if ((dirtyFlags & 0x19L) != 0) {
            this.titleText.setVisibility(scheduleModelEnabledGone);
            this.descriptionText.setVisibility(scheduleModelEnabledVisible);
            this.secondaryButton.setVisibility(scheduleModelEnabledGone);
            this.statusText.setVisibility(scheduleModelEnabledGone);
            // The headerInclude's root visibility is set here even though the headerInclude binding handles
            // its own views.
            this.headerInclude.getRoot().setVisibility(scheduleModelEnabledVisible);
        }
        // The listeners are final, so they are attached once per full rebind.
        if ((dirtyFlags & 0x10L) != 0) {
            this.actionButton.setOnClickListener(mOkayClickListener);
            this.secondaryButton.setOnClickListener(mSkipClickListener);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // 0x14 = full rebind or deviceModel set. The state is pushed before executeBindingsOn
            // so the headerInclude binds it in this pass.
            this.headerInclude.setViewState(deviceModel);
        }
        // Called on every pass whatever the mask, so a pass triggered only by a headerInclude
        // change (0x2) still reaches the headerInclude's own bindings.
        executeBindingsOn(headerInclude);
    }
}
