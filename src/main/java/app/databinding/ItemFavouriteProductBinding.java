/*
 * Binds one favourite product row to a FavouriteProductItemViewModel held in cardState. Three
 * observable slots are registered during executeBindings: 0 is the subtitle shown as the title
 * text, 1 is the star icon resource for the right icon, and 2 is the price value used as the left
 * icon's image resource. setCardState sets bit 0x1, field changes set 0x2, 0x4 or 0x10 through
 * onFieldChange, and invalidateAll sets 0x8. Each block in executeBindings runs only when its mask
 * shares a bit with the taken flags. A tap on the right icon calls onAddToWishlist on the model
 * current at that moment.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.viewmodel2.FavouriteProductItemViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of one favourite product row: its picture, name and star follow the view model and a tap toggles it.
 */
public class ItemFavouriteProductBinding extends ListRowBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 4 come from these ids and slot 0 is the root, five slots in all, as the
        // constructor requests.
        sViewsWithIds.put(R.id.left_icon, 1);
        sViewsWithIds.put(R.id.right_icon, 2);
        sViewsWithIds.put(R.id.title_text, 3);
        sViewsWithIds.put(R.id.divider, 4);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private long mDirtyFlags = -1L;

    public ItemFavouriteProductBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemFavouriteProductBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 reserves observable slots 0 to 2 for the three fields read in executeBindings.
        super(bindingComponent, root, 3, (ImageView) bindings[1], (ImageView) bindings[2], (TextView) bindings[3], (View) bindings[4]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
            setCardState((FavouriteProductItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCardState(FavouriteProductItemViewModel cardState) {
        this.cardState = cardState;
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
        // Bit 0x8 is not set here because invalidateAll owns it; the field bits are 0x2, 0x4 and
        // 0x10.
        switch (localFieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            case 1:
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            case 2:
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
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
        FavouriteProductItemViewModel v_cardState = this.cardState;
        // 0xb is 0x8|0x2|0x1, meaning a full rebind, a subtitle change or a new card state. A star
        // change alone (0x4) skips this block, since 0x4 & 0xb is 0.
        if ((dirtyFlags & 0xbL) != 0) {
            androidx.databinding.ObservableField<String> observable = v_cardState != null ? v_cardState.getSubtitle() : null;
            updateRegistration(0, observable);
            String value = observable != null ? observable.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, value);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.ObservableField<Integer> observable = v_cardState != null ? v_cardState.getStarIcon() : null;
            updateRegistration(1, observable);
            Integer value = observable != null ? observable.get() : null;
            // A null resource leaves the right icon's current image in place; passing it on would
            // throw when it is unboxed to int.
            if (value != null) {
                this.rightIcon.setImageResource(value);
            }
        }
        // 0x19 is 0x10|0x8|0x1, meaning a price change, a full rebind or a new card state.
        if ((dirtyFlags & 0x19L) != 0) {
            androidx.databinding.ObservableField<Integer> observable = v_cardState != null ? v_cardState.getPrice() : null;
            updateRegistration(2, observable);
            Integer value = observable != null ? observable.get() : null;
            if (value != null) {
                this.leftIcon.setImageResource(value);
            }
        }
        // Only a full invalidation attaches the listener; mCallback1 leads to onClick, which reads
        // cardState on each tap, so replacing the model needs no new listener.
        if ((dirtyFlags & 0x8L) != 0) {
            this.rightIcon.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // With a null card state a tap does nothing.
                FavouriteProductItemViewModel model = this.cardState;
                if (model != null) {
                    model.onAddToWishlist();
                }
                break;
            }
        }
    }
}
