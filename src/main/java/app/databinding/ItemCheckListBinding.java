/*
 * Binds one checklist row to an InstallationChecklistViewModel: the row text follows the model's
 * header field, and a tap on the check box calls onChecklistClicked. The model arrives through
 * setViewModel, or setVariable with id 12, and sets bit 0x1. A change in the registered header
 * field sets 0x2 via onFieldChange, and invalidateAll sets 0x4. executeBindings clears these bits
 * under a lock, re-reads the header when any of them is set, and attaches the click listener only
 * on a full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.viewmodel2.InstallationChecklistViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of one checklist row: a tap reaches the checklist view model.
 */
public class ItemCheckListBinding extends CheckableItemBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.check_box, 1);
        sViewsWithIds.put(R.id.item_text, 2);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private long mDirtyFlags = -1L;

    public ItemCheckListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemCheckListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, slot 0, used for the header field.
        super(bindingComponent, root, 1, (CheckBox) bindings[1], (TextView) bindings[2]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // onClick acts only on source id 1, the id given here.
        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (12 == variableId) {
            setViewModel((InstallationChecklistViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(InstallationChecklistViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        // Slot 0 holds the header field; a change to its whole value (field id 0) marks bit 0x2,
        // which the text block's mask 0x7 picks up.
        switch (localFieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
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
        InstallationChecklistViewModel v_mViewModel = this.mViewModel;
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.ObservableField<String> observable = v_mViewModel != null ? v_mViewModel.getHeaderText() : null;
            // Registering on each pass moves the observer to the current model's field, or drops
            // it when that is null; with a null model the text is set to null.
            updateRegistration(0, observable);
            String value = observable != null ? observable.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemText, value);
        }
        // Mask 0x4 means the listener is attached after invalidateAll, not on each model or text
        // change.
        if ((dirtyFlags & 0x4L) != 0) {
            this.checkBox.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // The model is read at tap time, so a tap after setViewModel(null) does nothing.
                InstallationChecklistViewModel model = this.mViewModel;
                if (model != null) {
                    model.onChecklistClicked();
                }
                break;
            }
        }
    }
}
