/*
 * Binds a screen with an included toolbar to two variables: a ToolbarViewModel passed on to the
 * included bar, and a PresetDurationVolumeViewModel whose methods three click listeners call.
 * Setters set bits in mDirtyFlags (0x1 toolbar model, 0x2 status, 0x4 full invalidation) and
 * request a rebind. executeBindings applies only the blocks whose mask matches, then runs the
 * included bar's own pending bindings. No view is written from status; clicks read it when they
 * arrive.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.viewmodel2.PresetDurationVolumeViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the preset duration or volume choice: the toolbar follows viewModel and each row picks its mode.
 */
public class FragmentPresetDurationVolumeBinding extends StatusPanelBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // The toolbar_with_back layout is included under the root (index 0), and its binding lands
        // in bindings slot 4.
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {4}, new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.root_layout, 1);
        sViewsWithIds.put(R.id.detail_layout, 2);
        sViewsWithIds.put(R.id.action_button, 3);
        sViewsWithIds.put(R.id.status_icon, 5);
        sViewsWithIds.put(R.id.title_text, 6);
        sViewsWithIds.put(R.id.message_text, 7);
        sViewsWithIds.put(R.id.secondary_icon, 8);
        sViewsWithIds.put(R.id.timestamp_text, 9);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private long mDirtyFlags = -1L;

    public FragmentPresetDurationVolumeBinding(DataBindingComponent bindingComponent, View root) {
        // There are 10 slots: 0 is the root, 4 is the included toolbar, and the rest are found by
        // id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentPresetDurationVolumeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (ConstraintLayout) bindings[1], (ConstraintLayout) bindings[2], (Button) bindings[3], (ToolbarWithBackBinding) bindings[4], (ImageView) bindings[5], (TextView) bindings[6], (TextView) bindings[7], (ImageView) bindings[8], (TextView) bindings[9]);
        // Makes includedBar a child of this binding, which invalidateAll, hasPendingBindings and
        // executeBindings then drive along with this one.
        setContainedBinding(this.includedBar);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        mCallback3 = new ClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned, not ORed: 0x4 is in both masks, so it alone refreshes the toolbar and
            // attaches the listeners.
            mDirtyFlags = 0x4L;
        }
        includedBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included bar counts as pending work here too.
        if (includedBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 11 is the toolbar model and 12 is the status; any other id returns false.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setStatus((PresetDurationVolumeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(ToolbarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setStatus(PresetDurationVolumeViewModel status) {
        this.status = status;
        synchronized (this) {
            // No mask in executeBindings tests 0x2, so this rebind writes no view. onClick picks
            // up the new status on the next click.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Both branches return false, so no observable change ever dirties this binding; only the
        // setters and invalidateAll do.
        if (fieldId != 0) {
            return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolbarViewModel v_viewModel = this.viewModel;
        PresetDurationVolumeViewModel v_status = this.status;
        // 0x5 means toolbar model replaced or full rebind. For example, setViewModel alone leaves
        // flags at 0x1, and only this block runs.
        if ((dirtyFlags & 0x5L) != 0) {
            this.includedBar.setViewState(v_viewModel);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootLayout.setOnClickListener(mCallback1);
            this.detailLayout.setOnClickListener(mCallback2);
            this.actionButton.setOnClickListener(mCallback3);
        }
        // Runs on every pass, so the included bar applies its own pending changes even when none
        // of this binding's bits were set.
        executeBindingsOn(this.includedBar);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Sources 1, 2 and 3 are the root, detail and action views. Each case reads status when
        // the click arrives and ignores the click while status is null.
        switch (sourceId) {
            case 1: {
                PresetDurationVolumeViewModel model = this.status;
                if (model != null) {
                    model.selectDuration();
                }
                break;
            }
            case 2: {
                PresetDurationVolumeViewModel model = this.status;
                if (model != null) {
                    model.selectVolume();
                }
                break;
            }
            case 3: {
                PresetDurationVolumeViewModel model = this.status;
                if (model != null) {
                    model.emitModeChange();
                }
                break;
            }
        }
    }
}
