/*
 * Binds a permissions screen with two switches to a ProductNameViewModel, and passes a
 * ToolbarViewModel to the included toolbar. Setters and observable callbacks set bits in
 * mDirtyFlags and request a rebind. executeBindings takes those bits, re-reads those of the three
 * ObservableBoolean fields whose bits are set, and re-registers listeners on them. It then flips
 * visibility between two groups of views and sets each switch's checked state. Clicks on switchTwo
 * and the action button return through onClick as ids 1 and 2 and call the switch model, while the
 * toolbar's flags are kept separately and checked and executed with this binding's.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import app.viewmodel2.ProductNameViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;

public class PermissionFragmentBinding extends SwitchSettingsBinding implements ClickListener.ClickHandler {

    /**
     * Root slot 0 includes toolbar_with_back into slot 8 of the sixteen-slot bindings array.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    /**
     * Views reached by resource id rather than by binding tag, placed in slots 9 to 15.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView2;
    /**
     * mCallback7 reports id 1 and mCallback8 id 2 to onClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    /**
     * Bits: 0x1 hasCredentials, 0x2 toolbar, 0x4 isAllowed, 0x8 isRetrying, 0x10 itemModel, 0x20
     * switchModel, 0x40 full invalidation. The -1 keeps everything dirty until the constructor's
     * invalidateAll sets 0x40.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = new IncludedLayouts(16);
        sIncludes.setIncludes(
                0, new String[]{"toolbar_with_back"}, new int[]{8},
                new int[]{uk.co.mirashowers.R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(uk.co.mirashowers.R.id.permission_title, 9);
        sViewsWithIds.put(uk.co.mirashowers.R.id.cl_permission, 10);
        sViewsWithIds.put(uk.co.mirashowers.R.id.divider_top, 11);
        sViewsWithIds.put(uk.co.mirashowers.R.id.switch_share_location_data_divider_top, 12);
        sViewsWithIds.put(uk.co.mirashowers.R.id.switch_share_usage_divider_top, 13);
        sViewsWithIds.put(uk.co.mirashowers.R.id.permission_secondary, 14);
        sViewsWithIds.put(uk.co.mirashowers.R.id.permission_title_four, 15);
    }

    public PermissionFragmentBinding(@NonNull final DataBindingComponent bindingComponent,
                                     @NonNull View root) {
        // mapBindings returns the views indexed by slot: tagged views, the included toolbar at 8
        // and the id-only views at 9 to 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private PermissionFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the count of local observable ids, 0 to 3, that onFieldChange dispatches.
        super(bindingComponent, root, 4,
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[10],
                (android.view.View) bindings[11],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[3],
                (android.widget.Button) bindings[7],
                (android.widget.TextView) bindings[14],
                (android.widget.TextView) bindings[9],
                (ToolbarWithBackBinding) bindings[8],
                (android.widget.TextView) bindings[15],
                (android.widget.TextView) bindings[2],
                (android.widget.TextView) bindings[1],
                (androidx.appcompat.widget.SwitchCompat) bindings[4],
                (android.view.View) bindings[12],
                (androidx.appcompat.widget.SwitchCompat) bindings[5],
                (android.view.View) bindings[13]
        );
        this.containerLayout.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 6 is held here because executeBindings sets its visibility, opposite to the
        // container group.
        this.mboundView2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[6];
        this.mboundView2.setTag(null);
        this.actionButton.setTag(null);
        setContainedBinding(this.includedToolbar);
        this.labelView.setTag(null);
        this.hintView.setTag(null);
        this.switchOne.setTag(null);
        this.switchTwo.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new ClickListener(this, 2);
        mCallback7 = new ClickListener(this, 1);
        // Schedules the first full pass, which is also when both click listeners get attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is in every mask tested in executeBindings, so this alone refreshes all views,
            // registrations and both listeners.
            mDirtyFlags = 0x40L;
        }
        includedToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 11 and 12 map to itemModel and switchModel. Other ids return false, and a mismatched
        // object type throws ClassCastException.
        if (11 == variableId) {
            setItemModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setSwitchModel((ProductNameViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Also reports pending work when only the included toolbar has some queued.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setItemModel(@Nullable ToolbarViewModel ItemModel) {
        this.itemModel = ItemModel;
        synchronized (this) {
            // Bit 0x10 reaches only the toolbar update, under mask 0x50.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setSwitchModel(@Nullable ProductNameViewModel SwitchModel) {
        this.switchModel = SwitchModel;
        synchronized (this) {
            // Bit 0x20 is in all three switch-model masks, so a new model re-reads hasCredentials,
            // isAllowed and isRetrying and moves the listeners onto its fields.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids match the updateRegistration calls: 0 hasCredentials, 2 isAllowed, 3 isRetrying,
        // with 1 routed to the toolbar handler. A true result asks for a rebind, and an unknown id
        // returns false.
        switch (localFieldId) {
            case 0:
                return onChangeCanSkip((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeToolbar((ToolbarWithBackBinding) object, fieldId);
            case 2:
                return onChangeShareLocation((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeShareUsage((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Reacts only to fieldId 0, the whole-value notification an ObservableBoolean sends; the other
     * handlers do the same with their own bit.
     */
    private boolean onChangeCanSkip(ObservableBoolean CanSkip, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeToolbar(ToolbarWithBackBinding Toolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeShareLocation(ObservableBoolean ShareLocationData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeShareUsage(ObservableBoolean ShareUsage, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the snapshot and clearing it under the lock lets changes that arrive mid-pass set
        // fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int locationLayoutVisibility = 0;
        int skipLayoutVisibility = 0;
        ToolbarViewModel ItemModel = itemModel;
        app.viewmodel2.ProductNameViewModel SwitchModel = switchModel;
        // A null model leaves these fields null and their values false.
        androidx.databinding.ObservableBoolean CanSkip = null;
        boolean CanSkipGet = false;
        androidx.databinding.ObservableBoolean ShareLocationData = null;
        boolean ShareLocationDataGet = false;
        androidx.databinding.ObservableBoolean ShareUsage = null;
        boolean ShareUsageGet = false;

        // 0x6d joins the three model masks 0x61, 0x64 and 0x68; bits 0x2 and 0x10 need no model
        // reads.
        if ((dirtyFlags & 0x6dL) != 0) {


            // Example: hasCredentials changing sets only 0x1, and 0x1 & 0x61 runs this block and
            // the visibility writes, while both switches stay untouched.
            if ((dirtyFlags & 0x61L) != 0) {
                if (SwitchModel != null) {
                    // read switchModel.canSkip
                    CanSkip = SwitchModel.getHasCredentials();
                }
                // Registers slot 0 on the current field, or drops it when there is none, so later
                // changes arrive as localFieldId 0.
                updateRegistration(0, CanSkip);
                if (CanSkip != null) {
                    CanSkipGet = CanSkip.get();
                }

                if ((dirtyFlags & 0x61L) != 0) {
                    if (CanSkipGet) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                    }
                }
                // read switchModel.canSkip ? View.GONE : View.VISIBLE
                locationLayoutVisibility = CanSkipGet ? View.GONE : View.VISIBLE;
                // read switchModel.canSkip ? View.VISIBLE : View.GONE
                skipLayoutVisibility = CanSkipGet ? View.VISIBLE : View.GONE;
            }


            if ((dirtyFlags & 0x64L) != 0) {
                if (SwitchModel != null) {
                    // read switchModel.shareLocationData
                    ShareLocationData = SwitchModel.isAllowed();
                }
                // Slot 2 listens to isAllowed, which switchTwo shows.
                updateRegistration(2, ShareLocationData);
                if (ShareLocationData != null) {
                    ShareLocationDataGet = ShareLocationData.get();
                }
            }


            if ((dirtyFlags & 0x68L) != 0) {
                if (SwitchModel != null) {
                    // read switchModel.shareUsage
                    ShareUsage = SwitchModel.isRetrying();
                }
                // Slot 3 listens to isRetrying, which switchOne shows.
                updateRegistration(3, ShareUsage);
                if (ShareUsage != null) {
                    ShareUsageGet = ShareUsage.get();
                }
            }
        }
        // With canSkip true, the container, action button, label and hint go GONE and the slot-6
        // layout is VISIBLE; false or a null model gives the reverse.
        if ((dirtyFlags & 0x61L) != 0) {
            this.containerLayout.setVisibility(locationLayoutVisibility);
            this.mboundView2.setVisibility(skipLayoutVisibility);
            this.actionButton.setVisibility(locationLayoutVisibility);
            this.labelView.setVisibility(locationLayoutVisibility);
            this.hintView.setVisibility(locationLayoutVisibility);
        }
        // Listeners are attached only on full invalidation: the action button gets id 2 and
        // switchTwo gets id 1.
        if ((dirtyFlags & 0x40L) != 0) {
            this.actionButton.setOnClickListener(mCallback8);
            this.switchTwo.setOnClickListener(mCallback7);
        }
        // 0x50 is an itemModel change or full invalidation.
        if ((dirtyFlags & 0x50L) != 0) {
            this.includedToolbar.setViewState(ItemModel);
        }
        // switchOne shows shareUsage, while switchTwo shows
        // shareLocationData and is the view wired to callback id 1.
        if ((dirtyFlags & 0x68L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.switchOne, ShareUsageGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.switchTwo, ShareLocationDataGet);
        }
        // Runs the toolbar's pending bindings after setViewState so the handed-over model shows in
        // this pass.
        executeBindingsOn(includedToolbar);
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // switchModel != null
        boolean switchModelCanSkip = false;
        // switchModel
        app.viewmodel2.ProductNameViewModel switchModel = this.switchModel;


        // Id 1 calls toggleAllowed and id 2 calls scheduleRetry. Without a switch model, or for
        // any other id, the click does nothing.
        switch (sourceId) {
            case 1: {
                // switchModel != null
                switchModelCanSkip = (switchModel) != (null);
                if (switchModelCanSkip) {


                    switchModel.toggleAllowed();
                }
                break;
            }
            case 2: {
                // switchModel != null
                switchModelCanSkip = (switchModel) != (null);
                if (switchModelCanSkip) {


                    switchModel.scheduleRetry();
                }
                break;
            }
        }
    }
}
