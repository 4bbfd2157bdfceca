/*
 * Binds one paired-product row: two clickable controls and an image whose drawable comes from the
 * item model. setItemModel stores the model and requests a rebind. executeBindings then reads the
 * model's image resource, observes it so later changes redraw the image, and sets it on the right
 * image. Clicks on the left image and on the action button come back through onClick with ids 1
 * and 2. They call the connect or the disconnect trigger on the current model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.platinum2.ProductViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

public class PairedProductItemBinding extends ImageActionBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final View.OnClickListener onClickListener2;
    private final View.OnClickListener onClickListener;

    // Bit set of bindings that still have to be applied
    private long mDirtyFlags = -1L;

    private final ConstraintLayout rootLayout;

    static {
        // There are no included layouts. Only the title is found by id, in slot 4 of five: 0 is
        // the root, 1 and 2 the images, 3 the button.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.paired_product_name_title, 4);
    }

    public PairedProductItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private PairedProductItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, used for the image resource field.
        super(bindingComponent, root, 1, (ImageView) bindings[1], (Button) bindings[3], (ImageView) bindings[2], (TextView) bindings[4]);

        leftImage.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        actionButton.setTag(null);
        rightImage.setTag(null);

        setRootTag(root);

        // Id 1 is attached to the left image and id 2 to the action button; onClick switches on
        // these ids.
        onClickListener = new ClickListener(this, 1);
        onClickListener2 = new ClickListener(this, 2);
        invalidateAll();
    }

    /**
     * Field id 0 on the image resource sets bit 0x1, which is inside the 0x7 mask, so the image is
     * reset on the next pass.
     */
    private boolean onChangeValue(ObservableField<Integer> value, int fieldId) {

        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            return true;
        }
        return false;

    }

    /**
     * Only id 12, the item model, is accepted; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (12 == variableId) {
            setItemModel((ProductViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * With no included layouts, only this binding's own bits decide.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assigns 0x4, which covers both the image mask 0x7 and the listener mask 0x4.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeValue((ObservableField<Integer>) object, fieldId);
        }
        return false;
    }

    /**
     * Id 1 calls triggerConnected and id 2 calls triggerDisconnected, on the model read at click
     * time. With no model the click is ignored, and so is any other id.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {

                final ProductViewModel mItemModel = this.mItemModel;
                final boolean itemModelJavaLangObjectNull = (mItemModel) != (null);
                if (itemModelJavaLangObjectNull) {
                    mItemModel.triggerConnected();
                }
                break;
            }
            case 2: {

                final ProductViewModel mItemModel = this.mItemModel;
                final boolean itemModelJavaLangObjectNull = (mItemModel) != (null);
                if (itemModelJavaLangObjectNull) {
                    mItemModel.triggerDisconnected();
                }
                break;
            }
        }
    }

    /**
     * Sets bit 0x2, so the image resource is read again from the new model.
     */
    @Override
    public void setItemModel(ProductViewModel mItemModel) {
        this.mItemModel = mItemModel;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Bits: 0x1 image value, 0x2 item model, 0x4 full rebind. They are reset under the lock,
        // so changes made during this pass are kept for the next one.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProductViewModel mItemModel = this.mItemModel;
        ObservableField<Integer> value = null;
        int valueInt0 = 0;
        Integer valueGet = null;

        if ((dirtyFlags & 0x7L) != 0) {

            if (mItemModel != null) {
                value = mItemModel.getImageResource();
            }
            // Watches the model's image field in slot 0, replacing the field watched before. With
            // no model, null is passed in.
            updateRegistration(0, value);

            valueGet = value != null ? value.get() : null;
            // A missing model or a null value unboxes to 0, and that 0 is passed to
            // setImageResource.
            valueInt0 = safeUnbox(valueGet);
        }
        // Listeners are set only on a full rebind. The constructor's invalidateAll makes sure they
        // are set on the first pass, and they stay attached after that.
        if ((dirtyFlags & 0x4L) != 0) {

            this.leftImage.setOnClickListener(onClickListener);
            this.actionButton.setOnClickListener(onClickListener2);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.rightImage.setImageResource(valueInt0);
        }
    }

}
