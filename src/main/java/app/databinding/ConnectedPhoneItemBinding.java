/*
 * Keeps a connected-phone row in step with a ConnectedPhoneViewModel by observing its name and
 * selected fields through local slots 0 and 1. Each change sets a dirty bit and requests a rebind.
 * executeBindings takes and clears the bits under the lock, re-reads only the dirty fields, and
 * writes to check and labelRow. setModel marks both fields dirty, while the chevronRight listener
 * is attached only on full invalidation. All access to mDirtyFlags is inside synchronized (this),
 * so a change made during a pass survives into the next.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ConnectedPhoneViewModel;
import androidx.appcompat.content.res.AppCompatResources;
import uk.co.mirashowers.R;

/**
 * Binds one connected-phone row: the name text, a drawable and text colour that follow the
 * selected flag, and a click on chevronRight forwarded to the item state. Dirty bits: 1 name, 2
 * selected, 4 mModel, 8 full invalidation.
 */
public class ConnectedPhoneItemBinding extends ItemImageBinding implements listener.ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 4, a plain View, is found by id; the tagged views in slots 0 to 3 have their tags
        // cleared in the constructor.
        sViewsWithIds.put(R.id.technical_info_divider, 4);
    }

    private final ConstraintLayout mRootLayout;
    // holder for callback impl itself:
    private final android.view.View.OnClickListener mCallback;
    /**
     * -1 keeps the binding pending until the constructor's invalidateAll narrows the flags to bit
     * 8.
     */
    private long mDirtyFlags = -1L;

    public ConnectedPhoneItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ConnectedPhoneItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed local fields: slot 0 for the name and slot 1 for the selected flag.
        super(bindingComponent, root, 2, (android.widget.ImageView) bindings[1], (android.widget.ImageView) bindings[3], (android.widget.TextView) bindings[2], (android.view.View) bindings[4]);
        this.check.setTag(null);
        this.chevronRight.setTag(null);
        this.labelRow.setTag(null);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new listener.ClickListener(this, 1);
        invalidateAll();
    }

    private boolean onChangeViewModelSelected(ObservableField<Boolean> ViewModelSelected, int fieldId) {
        // ObservableField signals its own changes with field id 0; other ids return false and
        // trigger no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelName(ObservableField<String> ViewModelName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Same id 12 that setModel reports through notifyPropertyChanged; any other id returns
        // false.
        if (12 == variableId) {
            setModel((ConnectedPhoneViewModel) variable);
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
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 alone satisfies every mask in executeBindings (0xf, 0xd, 0xe, 0x8), so
            // overwriting the flags loses nothing.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers and bit values differ: slot 0 is the name and sets bit 1, slot 1 is
        // selected and sets bit 2.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelName((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeViewModelSelected((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }

    // callback impls
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // mModel
        ConnectedPhoneViewModel mModel = this.mModel;
        // mModel != null
        boolean itemStateJavaLangObjectNull = false;


        itemStateJavaLangObjectNull = (mModel) != (null);
        // A click with no model set is dropped.
        if (itemStateJavaLangObjectNull) {


            mModel.onPhoneClick();
        }
    }

    @Override
    public void setModel(ConnectedPhoneViewModel mModel) {
        this.mModel = mModel;
        synchronized (this) {
            // Bit 4 makes the next pass read and register both fields of the new model; bit 8 is
            // not set, so the chevronRight listener stays as it is.
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and reset in one locked step, so a change landing mid-pass sets its bit
            // again and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String StringViewModelName = null;
        boolean ViewModelSelected = false;
        androidx.databinding.ObservableField<java.lang.String> ViewModelName = null;
        int nameTextTextColorColorAquaBlueLeftImageViewBindingAdapterBackgroundConnectedPhoneSelectedConnectedPhoneNormal = 0;
        androidx.databinding.ObservableField<java.lang.Boolean> ViewModelSelected1 = null;
        android.graphics.drawable.Drawable drawableSelectedDrawableConnectedPhoneSelectedDrawableConnectedPhoneNormal = null;
        // mModel
        ConnectedPhoneViewModel mModel = this.mModel;

        // Example: a name change (bit 1) gives 1 & 0xd non-zero but 1 & 0xe zero, so only the text
        // is re-read and rewritten, and the image and colour stay as they were.
        if ((dirtyFlags & 0x000000000000000fL) != 0) {


            // 0xd = name (1) | mModel (4) | invalidate (8).
            if ((dirtyFlags & 0x000000000000000dL) != 0) {
                if (mModel != null) {
                    // read mModel.name
                    ViewModelName = mModel.getName();
                }
                // Slot 0 ties the name field to onFieldChange case 0; with no model, null is
                // passed and the slot observes nothing.
                updateRegistration(0, ViewModelName);


                if (ViewModelName != null) {
                    // read mModel.name.get()
                    StringViewModelName = ViewModelName.get();
                }
            }
            // 0xe = selected (2) | mModel (4) | invalidate (8).
            if ((dirtyFlags & 0x000000000000000eL) != 0) {
                if (mModel != null) {
                    // read mModel.selected
                    ViewModelSelected1 = mModel.getSelected();
                }
                // Slot 1 ties the selected field to case 1 and bit 2.
                updateRegistration(1, ViewModelSelected1);


                // A missing field or null value unboxes to false, giving connected_phone_normal
                // and white text.
                if (ViewModelSelected1 != null) {
                    // read mModel.selected.get()
                    ViewModelSelected = safeUnbox(ViewModelSelected1.get());
                }
                if ((dirtyFlags & 0x000000000000000eL) != 0) {
                    if (ViewModelSelected) {
                        dirtyFlags |= 0x0000000000000020L;
                        dirtyFlags |= 0x0000000000000080L;
                    } else {
                        dirtyFlags |= 0x0000000000000010L;
                        dirtyFlags |= 0x0000000000000040L;
                    }
                }


                // read selected ? @drawable/connected_phone_selected : @drawable/connected_phone_normal
                drawableSelectedDrawableConnectedPhoneSelectedDrawableConnectedPhoneNormal = AppCompatResources.getDrawable(check.getContext(), ((ViewModelSelected) ? (R.drawable.connected_phone_selected) : (R.drawable.connected_phone_normal)));
                // read selected ? @color/aqua_blue : @color/white
                nameTextTextColorColorAquaBlueLeftImageViewBindingAdapterBackgroundConnectedPhoneSelectedConnectedPhoneNormal = (((ViewModelSelected) ? (getColorFromResource(labelRow, R.color.aqua_blue)) : (getColorFromResource(labelRow, R.color.white))));
            }
        }
        // With the flag true, check gets connected_phone_selected and labelRow aqua_blue text; the
        // mask matches the read step, so a name-only pass does not write the unset defaults from
        // the skipped branch.
        if ((dirtyFlags & 0x000000000000000eL) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.check, drawableSelectedDrawableConnectedPhoneSelectedDrawableConnectedPhoneNormal);
            this.labelRow.setTextColor(nameTextTextColorColorAquaBlueLeftImageViewBindingAdapterBackgroundConnectedPhoneSelectedConnectedPhoneNormal);
        }
        if ((dirtyFlags & 0x0000000000000008L) != 0) {

            // Attached only on full invalidation, since the listener never changes.
            this.chevronRight.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x000000000000000dL) != 0) {

            // Tests 0xd, the same mask as the read, so a selection-only change does not blank the
            // text with the null left unread.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelRow, StringViewModelName);
        }
    }

}
