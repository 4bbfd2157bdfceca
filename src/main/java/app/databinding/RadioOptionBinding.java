/*
 * Binds one selectable feedback option: a label text and a radio button, both driven by
 * observables on the bound item, with taps on the row or the button sent to that item. The item is
 * set through setRadioItem or setVariable id 12. executeBindings then registers observers on the
 * item's label field and its boolean, so a later change to either sets a bit and rebinds just that
 * view. The click listeners are fixed objects and are attached once, on full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import listener.ClickListener;
import app.viewmodel2.FeedbackTypeViewModel;
import uk.co.mirashowers.R;

public class RadioOptionBinding
        extends RadioRowBinding
        implements ClickListener.ClickHandler {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // Pending binding updates as bit flags; -1 marks everything dirty until the first bind.
    private long dirtyFlags;
    private final View.OnClickListener firstClickListener;
    private final View.OnClickListener secondClickListener;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dividerEnd, 3);
    }

    public RadioOptionBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private RadioOptionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots: 0 the row layout, 1 the text view, 2 the radio button, 3 the end divider. The 2
        // counts the observable registrations, label and checked state.
        super(bindingComponent, root, 2, (ConstraintLayout) bindings[0], (View) bindings[3], (AppCompatRadioButton) bindings[2], (AppCompatTextView) bindings[1]);
        dirtyFlags = -1;
        rootLayout.setTag((Object) null);
        radioButton.setTag((Object) null);
        labelText.setTag((Object) null);
        setRootTag(root);
        // Id 2 is attached to the radio button and id 1 to the row in executeBindings.
        secondClickListener = new ClickListener(this, 2);
        firstClickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 is the all bit. The other bits are 1 label changed, 2 checked changed and 8
            // item set; masks 27, 25 and 26 all contain 16 and 8.
            dirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 12 is accepted; a value that is not a FeedbackTypeViewModel throws at the cast.
        if (12 == variableId) {
            setRadioItem((FeedbackTypeViewModel) variable);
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
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        boolean radioItemSelectedGetBooleanFalse = false;
        long dirtyFlags = 0;
        synchronized (this) {
            // Read and clear under the lock, so a change during the pass sets bits for the next
            // pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        FeedbackTypeViewModel radioItem = this.radioItem;
        ObservableField<String> feedbackLabel = null;
        ObservableBoolean radioItemSelected = null;
        String feedbackLabelGetString = null;
        // 27 = 16+8+2+1 covers every case that must read from radioItem.
        if ((dirtyFlags & 27) != 0) {
            if ((dirtyFlags & 25) != 0) {
                if (radioItem != null) {
                    feedbackLabel = radioItem.getMCompanyName();
                }
                // Observes the label field under local id 0, so later set() calls mark bit 1. A
                // null item drops the old observer.
                updateRegistration(0, feedbackLabel);
                if (feedbackLabel != null) {
                    feedbackLabelGetString = feedbackLabel.get();
                }
            }
            if ((dirtyFlags & 26) != 0) {
                if (radioItem != null) {
                    radioItemSelected = radioItem.getFeedBackType();
                }
                // Observes the checked boolean under local id 1, so its changes mark bit 2.
                updateRegistration(1, radioItemSelected);
                // With no item or no boolean, the button is shown unchecked.
                if (radioItemSelected != null) {
                    radioItemSelectedGetBooleanFalse = radioItemSelected.get();
                }
            }
        }
        if ((dirtyFlags & 16) != 0) {
            this.rootLayout.setOnClickListener(this.firstClickListener);
            this.radioButton.setOnClickListener(this.secondClickListener);
        }
        if ((dirtyFlags & 26) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.radioButton, radioItemSelectedGetBooleanFalse);
        }
        if ((dirtyFlags & 25) != 0) {
            // The content description is set only at API level 4 and above. The text is set on
            // every level, from the same label, which may be null.
            if (getBuildSdkInt() >= 4) {
                this.labelText.setContentDescription(feedbackLabelGetString);
            }
            TextViewBindingAdapter.setText(this.labelText, feedbackLabelGetString);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // onChangeTitle handles the label field and onChangeChecked handles the boolean,
                // matching the local ids used in executeBindings.
                return onChangeTitle((ObservableField) object, fieldId);
            case 1:
                return onChangeChecked((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeTitle(ObservableField<String> object, int fieldId) {
        // Only the whole-object notification (fieldId 0) marks the binding dirty; other ids return
        // false.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeChecked(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setRadioItem(FeedbackTypeViewModel radioItem) {
        this.radioItem = radioItem;
        synchronized (this) {
            // Bit 8 is in both 25 and 26, so a new item re-reads and re-registers both
            // observables.
            dirtyFlags |= 8;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    // Both the row and the radio button forward their clicks to the same item.
    @Override
    public final void onClick(int sourceId, View view) {
        boolean javaLangObjectNotNULL = false;
        FeedbackTypeViewModel radioItem;
        // Case 1 is the row and case 2 the radio button. Any other id is ignored, and so is a tap
        // with no item set.
        switch (sourceId) {
            case 1:
                radioItem = this.radioItem;
                if ((radioItem != null ? true : javaLangObjectNotNULL)) {
                    radioItem.onItemClick();
                    return;
                }
                return;
            case 2:
                radioItem = this.radioItem;
                if ((radioItem != null ? true : javaLangObjectNotNULL)) {
                    radioItem.onItemClick();
                    return;
                }
                return;
            default:
        }
    }
}
