/*
 * Binds the preset grid screen: a grid of presets, a container shown for the empty state, two
 * buttons and an included back toolbar. The controller model supplies the grid adapter and an
 * ObservableBoolean empty state. The empty state is registered in observable slot 0, so a change
 * to it sets bit 0x1 and recomputes only the container visibility, not the adapter. Both buttons
 * route their clicks through onClick. The toolbar model is passed to the include before its own
 * bindings run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PresetGridAdapter;
import app.chart.BindingAdapters;
import app.viewmodel2.PresetGridViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

public class PresetBinding extends RecyclerActionBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final View.OnClickListener onClickListener2;
    private final View.OnClickListener onClickListener;

    // Bit set of bindings that still have to be applied
    private long mDirtyFlags = -1L;

    private final ConstraintLayout rootLayout;
    private final ConstraintLayout containerLayout;

    static {
        // Eight slots: 0 is the root, 1 the grid, 2 the container, 3 and 4 the buttons, 5 the
        // included toolbar_with_back, 6 the illustration and 7 the text. The last two are found by
        // id.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, new String[]{"toolbar_with_back"}, new int[]{5}, new int[]{R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.preset_no_illustration, 6);
        sViewsWithIds.put(R.id.preset_text, 7);
    }

    public PresetBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private PresetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots: 0 for the empty state and 1 for the toolbar include.
        super(bindingComponent, root, 2, (RecyclerView) bindings[1], (Button) bindings[3], (ImageView) bindings[6], (Button) bindings[4], (TextView) bindings[7], (ToolbarWithBackBinding) bindings[5]);

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        containerLayout = (ConstraintLayout) bindings[2];
        containerLayout.setTag(null);
        recyclerView.setTag(null);
        primaryButton.setTag(null);
        secondaryButton.setTag(null);
        setContainedBinding(toolbar);

        setRootTag(root);

        // Id 2 goes on the secondary button and id 1 on the primary button; both ids reach the
        // same model call in onClick.
        onClickListener = new ClickListener(this, 2);
        onClickListener2 = new ClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Field id 0 on the toolbar sets bit 0x2, which keeps hasPendingBindings true until the next
     * pass.
     */
    private boolean onChangeToolbarViewModel(ToolbarWithBackBinding object, int fieldId) {

        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2;
            }
            return true;
        }
        return false;

    }

    /**
     * Field id 0 on the empty-state boolean sets bit 0x1, which is part of the 0x19 visibility
     * mask.
     */
    private boolean onChangeObservable(ObservableBoolean observable, int fieldId) {

        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            return true;
        }
        return false;

    }

    /**
     * Id 11 is the toolbar model and 12 the controller; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setControllerViewModel((PresetGridViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The included toolbar's pending work also counts as pending here.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * 0x10 is inside every mask in executeBindings, so assigning it alone reapplies the
     * visibility, the adapter, the listeners and the toolbar.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 16;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    /**
     * Slot 0 goes to the empty-state handler (bit 0x1) and slot 1 to the toolbar handler (bit
     * 0x2); other slots report no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeObservable((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeToolbarViewModel((ToolbarWithBackBinding) object, fieldId);
        }
        return false;
    }

    /**
     * Either button calls updateListFullState on the controller read at click time. With no
     * controller, or with an unknown id, nothing happens.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {

                final PresetGridViewModel mControllerViewModel = this.mControllerViewModel;
                final boolean controllerViewModelJavaLangObjectNull = (mControllerViewModel) != (null);
                if (controllerViewModelJavaLangObjectNull) {
                    mControllerViewModel.updateListFullState();
                }
                break;
            }
            case 2: {

                final PresetGridViewModel mControllerViewModel = this.mControllerViewModel;
                final boolean controllerViewModelJavaLangObjectNull = (mControllerViewModel) != (null);
                if (controllerViewModelJavaLangObjectNull) {
                    mControllerViewModel.updateListFullState();
                }
                break;
            }
        }
    }

    /**
     * Sets bit 0x4 for the 0x14 toolbar mask.
     */
    @Override
    public void setViewModel(ToolbarViewModel mViewModel) {
        this.mViewModel = mViewModel;
        synchronized (this) {
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * Sets bit 0x8, which is inside both the 0x19 visibility mask and the 0x18 adapter mask.
     */
    @Override
    public void setControllerViewModel(PresetGridViewModel mControllerViewModel) {
        this.mControllerViewModel = mControllerViewModel;
        synchronized (this) {
            mDirtyFlags |= 8;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Bits: 0x1 empty state, 0x2 toolbar field, 0x4 toolbar model, 0x8 controller, 0x10 full
     * rebind.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and resets the flags under the lock, so changes made during this pass
        // are kept for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolbarViewModel mViewModel = this.mViewModel;
        ObservableBoolean observable = null;
        PresetGridViewModel mControllerViewModel = this.mControllerViewModel;
        boolean observableG = false;
        PresetGridAdapter presetGridAdapter = null;
        int containerLayoutVISIBLEContainerLayoutGONE = 0;

        if ((dirtyFlags & 0x19L) != 0) {

            // The adapter is refetched only for a controller change or a full rebind. A change to
            // the empty state alone (0x1) skips it.
            if ((dirtyFlags & 0x18L) != 0) {

                if (mControllerViewModel != null) {
                    presetGridAdapter = mControllerViewModel.getPresetAdapter();
                }
            }

            if (mControllerViewModel != null) {
                observable = mControllerViewModel.getEmptyState();
            }
            // Watches the empty-state boolean in slot 0, replacing the previous one; it is null
            // when no controller is set.
            updateRegistration(0, observable);

            if (observable != null) {
                observableG = observable.get();
            }
            if ((dirtyFlags & 0x19L) != 0) {
                if (observableG) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            // getEmptyState true gives VISIBLE; false, or no controller, gives GONE.
            containerLayoutVISIBLEContainerLayoutGONE = (observableG) ? (View.VISIBLE) : (View.GONE);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.containerLayout.setVisibility(containerLayoutVISIBLEContainerLayoutGONE);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            BindingAdapters.setGridAdapter(this.recyclerView, presetGridAdapter);
        }
        // Listeners are attached only on a full rebind; the constructor's invalidateAll guarantees
        // one.
        if ((dirtyFlags & 0x10L) != 0) {
            this.secondaryButton.setOnClickListener(onClickListener);
            this.primaryButton.setOnClickListener(onClickListener2);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            toolbar.setViewState(mViewModel);
        }
        // Runs the toolbar's pending bindings after setViewState above.
        executeBindingsOn(toolbar);
    }

}
