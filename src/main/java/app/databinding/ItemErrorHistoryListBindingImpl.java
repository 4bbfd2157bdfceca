/*
 * List row binding that fills two TextViews from the WorkLogEntry held in an
 * ErrorHistoryViewModel's observable field. Setting the view model, or a change in that field,
 * sets a dirty bit and requests a rebind. executeBindings then snapshots and clears the bits,
 * re-registers the observed field and writes the title and description. Every read and write of
 * dirtyFlags is under synchronized (this), so a change reported while a bind runs is kept for the
 * next pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.model3.WorkLogEntry;
import app.viewmodel2.ErrorHistoryViewModel;

/**
 * List item binding that shows the title and subtitle of one WorkLogEntry. Dirty bits: 1 is the
 * observed entry field, 2 is mListItemViewModel, 4 is a full invalidation.
 */
public class ItemErrorHistoryListBindingImpl extends ItemErrorHistoryListBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Puts the divider in slot 3 of the bindings array; slot 0 is the root and slots 1 and 2 are
     * the two TextViews.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(uk.co.mirashowers.R.id.product_setting_divider, 3);
    }

    private final ConstraintLayout rootLayout;
    private long dirtyFlags;

    public ItemErrorHistoryListBindingImpl(DataBindingComponent bindingComponent, View fragment) {
        this(bindingComponent, fragment, mapBindings(bindingComponent, fragment, 4, INCLUDES, VIEW_IDS));
    }

    private ItemErrorHistoryListBindingImpl(
            DataBindingComponent bindingComponent,
            View fragment,
            Object[] bindings
    ) {
        super(
                bindingComponent,
                fragment,
                1,
                (TextView) bindings[2],
                (TextView) bindings[1],
                (View) bindings[3]
        );

        // Everything is dirty during setup; invalidateAll at the end replaces this with the
        // full-invalidation bit.
        dirtyFlags = -1L;

        // Clears the layout tags these views were found by; setRootTag then tags the root with
        // this binding.
        titleView.setTag(null);
        subtitleView.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);

        setRootTag(fragment);

        invalidateAll();
    }

    private boolean onChangeProductInfo(ObservableField<WorkLogEntry> observable, int param1) {
        // ObservableField reports a new value with field id 0. Any other id returns false, and no
        // rebind is requested.
        if (param1 == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 12 is accepted and cast to ErrorHistoryViewModel; any other id returns false,
        // meaning the variable was not set.
        if (12 == variableId) {
            setListItemViewModel((ErrorHistoryViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 4L;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {

        if (localFieldId != 0) {
            return false;
        }

        return onChangeProductInfo((ObservableField<WorkLogEntry>) observable, fieldId);
    }

    @Override
    public void setListItemViewModel(ErrorHistoryViewModel argValue) {
        mListItemViewModel = argValue;

        synchronized (this) {
            dirtyFlags |= 2L;
        }

        notifyPropertyChanged(12);

        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        ObservableField<WorkLogEntry> observable = null;
        WorkLogEntry logEntry = null;

        String title = null;
        String subtitle = null;

        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        ErrorHistoryViewModel viewModel = this.mListItemViewModel;

        // Mask 7 covers the field, the model and full invalidation, so any one of them reloads
        // both texts. updateRegistration moves the local field 0 listener to the current model's
        // field, or drops it when the model is null. A null model, field or entry leaves both
        // texts null. Example: an entry titled "Pump fault" puts that text in titleView and its
        // description in subtitleView.
        if ((dirtyFlags & 7L) != 0L) {
            observable = viewModel != null ?
                    viewModel.getErrorHistory() : null;

            updateRegistration(0, observable);

            if (observable != null) {
                logEntry = observable.get();
            }

            if (logEntry != null) {
                subtitle = logEntry.getDescription();
                title = logEntry.getTitle();
            }
        }

        if ((dirtyFlags & 7L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(titleView, title);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(subtitleView, subtitle);
        }
    }
}
