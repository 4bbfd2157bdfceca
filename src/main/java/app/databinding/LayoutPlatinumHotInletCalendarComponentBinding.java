/*
 * Keeps a period selector in step with a UsageViewModel through one dirty bitmask: 0x1 marks a new
 * model, 0x2 a new avatarUrl, 0x4 a full refresh, and 0x8, 0x10 and 0x20 mark changes in the three
 * observed slots. Setters and onFieldChange only set bits and request a rebind. executeBindings
 * reads and clears the bits under the lock, re-registers each slot on the model's current field,
 * and updates only the views whose masks match. Taps go through ClickListener ids 1 and 2 to
 * onClick, which reads the model and avatarUrl at that moment.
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
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import app.usage.UsageViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the period selector of the hot inlet chart: the date shows the model's weekOfMonth, the arrows step the
 * period of the chart avatarUrl names and are on or off as the model's firstEnabled and prevEnabled say (as the other
 * charts' calendars are).
 */
public class LayoutPlatinumHotInletCalendarComponentBinding extends AvatarBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.avatar_image, 1);
        sViewsWithIds.put(R.id.badge_image, 2);
        sViewsWithIds.put(R.id.top_layout, 3);
        sViewsWithIds.put(R.id.bottom_layout, 4);
        sViewsWithIds.put(R.id.name_text, 5);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private long mDirtyFlags = -1L;

    public LayoutPlatinumHotInletCalendarComponentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private LayoutPlatinumHotInletCalendarComponentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed slots: slot 0 for the date field, and slots 1 and 2 for
        // the two LiveData values.
        super(bindingComponent, root, 3, (AppCompatImageView) bindings[1], (AppCompatImageView) bindings[2], (ConstraintLayout) bindings[3], (ConstraintLayout) bindings[4], (AppCompatTextView) bindings[5]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Callback id 1 is attached to avatarImage and id 2 to badgeImage in executeBindings.
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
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
            setAvatarModel((UsageViewModel) variable);
        } else if (13 == variableId) {
            setAvatarUrl((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAvatarModel(UsageViewModel avatarModel) {
        this.avatarModel = avatarModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public void setAvatarUrl(String avatarUrl) {
        // Sets 0x2, but no mask in executeBindings includes that bit, so no view changes; the new
        // value is read only when an arrow is tapped.
        this.avatarUrl = avatarUrl;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots above 2 and property ids other than 0 are ignored. Otherwise the slot number
        // shifts 0x8: slot 1 (firstEnabled) gives 0x10, which matches only the 0x15 mask, so only
        // avatarImage's enabled state is recomputed.
        if (localFieldId > 2 || fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x8L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UsageViewModel v_avatarModel = this.avatarModel;
        if ((dirtyFlags & 0x4L) != 0) {
            this.avatarImage.setOnClickListener(mCallback1);
            this.badgeImage.setOnClickListener(mCallback2);
        }
        // 0xd combines 0x8 (the date slot), 0x4 (full refresh) and 0x1 (new model).
        if ((dirtyFlags & 0xdL) != 0) {
            ObservableField<String> date = v_avatarModel != null ? v_avatarModel.getWeekOfMonth() : null;
            updateRegistration(0, date);
            TextViewBindingAdapter.setText(this.nameText, date != null ? date.get() : null);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            LiveData<Boolean> enabled = v_avatarModel != null ? v_avatarModel.getFirstEnabled() : null;
            // Observes the current LiveData in slot 1 so later value changes reach onFieldChange;
            // a null LiveData leaves the slot empty.
            updateLiveDataRegistration(1, enabled);
            // safeUnbox turns null into false, so the image is disabled when the model, the
            // LiveData or its value is missing.
            this.avatarImage.setEnabled(ViewDataBinding.safeUnbox(enabled != null ? enabled.getValue() : null));
        }
        if ((dirtyFlags & 0x25L) != 0) {
            LiveData<Boolean> enabled = v_avatarModel != null ? v_avatarModel.getPrevEnabled() : null;
            updateLiveDataRegistration(2, enabled);
            this.badgeImage.setEnabled(ViewDataBinding.safeUnbox(enabled != null ? enabled.getValue() : null));
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                UsageViewModel model = this.avatarModel;
                if (model != null) {
                    // Reads the model and avatarUrl when the tap happens; a null avatarUrl is
                    // passed on unchanged.
                    model.navigatePreviousPeriod(this.avatarUrl);
                }
                break;
            }
            case 2: {
                UsageViewModel model = this.avatarModel;
                if (model != null) {
                    model.navigateNextPeriod(this.avatarUrl);
                }
                break;
            }
        }
    }
}
