/*
 * Binds a row that shows a day title between two icons to a UsageViewModel. executeBindings reads
 * the detail's day title text and two enabled flags, and clicks on the icons call back into the
 * same detail with the current title. Setters and observable callbacks only set bits in dirtyFlags
 * and request a rebind. The next executeBindings pass copies and clears those bits, then re-runs
 * only the view updates whose masks they hit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import listener.ClickListener;
import uk.co.mirashowers.R;
import app.usage.UsageViewModel;

public class DateContainerBinding extends TitledRowBinding implements ClickListener.ClickHandler {
    
    private static final IncludedLayouts includes;
    private static final SparseIntArray views;
    
    static {
        includes = null;
        views = new SparseIntArray();
        // date_container has no binding expression, but it still gets index 4 in the array
        // mapBindings fills, and the constructor passes it on as a ConstraintLayout.
        DateContainerBinding.views.put(R.id.date_container, 4);
    }
    
    // bits of the bindings waiting to be re-run
    private long dirtyFlags = -1L;
    private final View.OnClickListener firstClickListener;
    private final View.OnClickListener secondClickListener;
    
    public DateContainerBinding(final DataBindingComponent bindingComponent, final View view) {
        // The array has five entries. Index 0 is the root, 1 to 3 come from the layout, and 4
        // comes from views above; the private constructor reads them by these indexes.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5, DateContainerBinding.includes, DateContainerBinding.views));
    }
    
    private DateContainerBinding(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        // The 3 is the number of observable slots: 0 is the day title, 1 is the LiveData feeding
        // secondIcon, and 2 is the LiveData feeding firstIcon. onFieldChange and
        // updateRegistration use the same numbering.
        super(bindingComponent, view, 3, (AppCompatImageView)array[1], (AppCompatImageView)array[3], (ConstraintLayout)array[4], (ConstraintLayout)array[0], (AppCompatTextView)array[2]);
        this.firstIcon.setTag((Object)null);
        this.secondIcon.setTag((Object)null);
        this.secondLayout.setTag((Object)null);
        this.titleText.setTag((Object)null);
        this.setRootTag(view);
        // These ids come back as sourceId in onClick: 1 for firstIcon and 2 for secondIcon, as
        // executeBindings attaches them.
        this.firstClickListener = new ClickListener(this, 1);
        this.secondClickListener = new ClickListener(this, 2);
        // Sets dirtyFlags to 0x20, so the first pass runs every block, including the one that
        // attaches both listeners. The listeners must exist before this call.
        this.invalidateAll();
    }
    
    private boolean onChangeDateText(final ObservableField<String> dayTitle, final int fieldId) {
        // Only field id 0 marks the day title dirty. Any other id returns false and reports the
        // change as not handled.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
    
    /**
     * Bit 0x4 opens the firstIcon block (mask 0x34).
     */
    private boolean onChangeFirstEnabled(final MutableLiveData<Boolean> firstEnabled, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }
    
    /**
     * Bit 0x2 opens the secondIcon block (mask 0x32).
     */
    private boolean onChangeSecondEnabled(final MutableLiveData<Boolean> secondEnabled, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 2 sets the title and id 13 sets the detail. A value of the wrong type fails the cast
        // with ClassCastException, and any other id returns false without changing state.
        if (2 == variableId) {
            setTitle((String) variable);
        } else if (13 == variableId) {
            setDetail((UsageViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit keeps this true until executeBindings clears the field, including bit
            // 0x8 from setTitle, which redraws nothing.
            return this.dirtyFlags != 0L;
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 32 is bit 0x20, which lies in every mask executeBindings tests (0x37, 0x31, 0x32,
            // 0x34 and 0x20), so one pass refreshes all views; for example, 0x20 & 0x31 = 0x20.
            this.dirtyFlags = 32L;
        }
        this.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            default: {
                return false;
            }
            case 2: {
                return this.onChangeFirstEnabled((MutableLiveData<Boolean>)object, fieldId);
            }
            case 1: {
                return this.onChangeSecondEnabled((MutableLiveData<Boolean>)object, fieldId);
            }
            case 0: {
                return this.onChangeDateText((ObservableField<String>)object, fieldId);
            }
        }
    }
    
    @Override
    public final void onClick(final int sourceId, final View view) {
        switch (sourceId) {
            default:
                break;
            case 2: {
                // Both fields are read at click time, so the click passes whatever title was last
                // set. A null detail makes the click do nothing.
                final String title = this.title;
                final UsageViewModel detail = this.detail;
                if (detail != null) {
                    detail.navigateNextPeriod(title);
                }
                break;
            }
            case 1: {
                final String title = this.title;
                final UsageViewModel detail = this.detail;
                if (detail != null) {
                    detail.navigatePreviousPeriod(title);
                }
                break;
            }
        }
    }
    
    @Override
    public void setTitle(final String title) {
        // Bit 0x8 lies in none of the masks executeBindings tests, so a new title changes no view;
        // only onClick reads it.
        this.title = title;
        synchronized (this) {
            this.dirtyFlags |= 0x8L;
        }
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }
    
    @Override
    public void setDetail(final UsageViewModel detail) {
        // Bit 0x10 is in masks 0x31, 0x32 and 0x34, so a new detail re-reads all three observables
        // and re-registers each slot on the new detail's objects.
        this.detail = detail;
        synchronized (this) {
            this.dirtyFlags |= 0x10L;
        }
        this.notifyPropertyChanged(13);
        super.requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and zeroing under the lock means a change that lands during the pass sets
            // fresh bits for the next pass instead of being wiped.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final UsageViewModel detail = this.detail;
        String dayTitleText = null;
        boolean firstEnabled = false;
        boolean secondEnabled = false;
        if ((dirtyFlags & 0x37L) != 0x0L) {
            if ((dirtyFlags & 0x31L) != 0x0L) {
                ObservableField<String> dayTitle = null;
                if (detail != null) {
                    dayTitle = detail.getDayTitle();
                }
                // Re-registering with the current object moves slot 0's listener off any old
                // field. With a null detail, the slot is emptied and the text is set to null
                // below.
                this.updateRegistration(0, dayTitle);
                if (dayTitle != null) {
                    dayTitleText = dayTitle.get();
                }
            }
            if ((dirtyFlags & 0x32L) != 0x0L) {
                LiveData data = null;
                if (detail != null) {
                    data = detail.getPrevEnabled();
                }
                this.updateLiveDataRegistration(1, data);
                // safeUnbox turns a missing detail, a missing LiveData or a null value into false,
                // which leaves the icon disabled.
                secondEnabled = ViewDataBinding.safeUnbox(data != null ? (Boolean) data.getValue() : null);
            }
            if ((dirtyFlags & 0x34L) != 0x0L) {
                LiveData data = null;
                if (detail != null) {
                    data = detail.getFirstEnabled();
                }
                this.updateLiveDataRegistration(2, data);
                firstEnabled = ViewDataBinding.safeUnbox(data != null ? (Boolean) data.getValue() : null);
            }
        }
        // Only invalidateAll sets 0x20, so the listeners are attached once per full invalidation,
        // not on each detail or value change.
        if ((dirtyFlags & 0x20L) != 0x0L) {
            this.firstIcon.setOnClickListener(this.firstClickListener);
            this.secondIcon.setOnClickListener(this.secondClickListener);
        }
        if ((dirtyFlags & 0x34L) != 0x0L) {
            this.firstIcon.setEnabled(firstEnabled);
        }
        if ((dirtyFlags & 0x32L) != 0x0L) {
            this.secondIcon.setEnabled(secondEnabled);
        }
        if ((dirtyFlags & 0x31L) != 0x0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, dayTitleText);
        }
    }
}
