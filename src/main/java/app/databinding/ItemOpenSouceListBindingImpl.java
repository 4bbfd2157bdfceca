/*
 * Binds one list row to an OpenSourceItemViewModel. The row's text shows the model's license text
 * field, and a tap anywhere on the row calls the model's onItemClick. Setting the model or
 * changing its text field only sets bits in mDirtyFlags. executeBindings takes and clears those
 * bits, re-reads the field and registers on it again, so a swapped model is followed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import listener.ClickListener;
import app.viewmodel2.OpenSourceItemViewModel;
import uk.co.mirashowers.R;

public class ItemOpenSouceListBindingImpl extends ItemOpenSouceListBinding implements ClickListener.ClickHandler {


    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.setting_item_image, 2);
        sViewsWithIds.put(R.id.product_setting_divider, 3);
    }
    /**
     * Bits: 0x1 title field, 0x2 viewModel, and 0x4 for a full rebind, which also attaches the
     * row's click listener. The -1 start holds until invalidateAll sets 0x4.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final ConstraintLayout mboundView0;
    @Nullable
    private final View.OnClickListener mCallback1;

    public ItemOpenSouceListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,  ViewDataBinding.mapBindings(bindingComponent, root, 4,
                sIncludes, sViewsWithIds));
    }
    private ItemOpenSouceListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, the title field, which onFieldChange sees as localFieldId 0.
        super(bindingComponent, root, 1
                , (View) bindings[3]
                , (ImageView) bindings[2]

                , (TextView) bindings[1]
        );

        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // titleText is slot 1, found by its layout tag, so that tag is cleared here. Slots 2 and 3
        // are found by id instead.
        this.titleText.setTag(null);

        setRootTag(root);
        // listeners
        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (12 == variableId) {
            setViewModel((OpenSourceItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4;
        }

        requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTitle((ObservableField<String>) object, fieldId);
        }
        return false;
    }
        /**
         * Only fieldId 0 marks bit 0x1. Other ids return false, and no rebind follows.
         */
        private boolean onChangeTitle(ObservableField<String> Title, int fieldId) {
            switch (fieldId) {
                case 0: {
                    synchronized(this) {
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }

            }
            return false;
        }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // app.viewmodel2.OpenSourceItemViewModel
        OpenSourceItemViewModel vm = viewModel;
        boolean viewModelNonNull0 = (vm != null);
        if (viewModelNonNull0) {


            vm.onItemClick();

        }
    }

    @Override
    public void setViewModel(@Nullable OpenSourceItemViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // app.viewmodel2.OpenSourceItemViewModel
        OpenSourceItemViewModel vm = viewModel;
        // vm.getLicenseText()
        ObservableField<String> vmTitle = null;
        // vm.getLicenseText().get()
        String vmTitleGet = null;

        // 0x7 matches any bit: title change, new model or full rebind. A null model or a null
        // field leaves vmTitleGet null, and the text view is set to null.
        if ((dirtyFlags & 0x7L) != 0) {



                if (vm != null) {
                    // read vm.getLicenseText()
                    vmTitle = vm.getLicenseText();
                }
                updateRegistration(0, vmTitle);


                if (vmTitle != null) {
                    // read vm.getLicenseText().get()
                    vmTitleGet = vmTitle.get();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener goes on the root view rather than on titleText, so a tap anywhere in
            // the row counts.
            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, vmTitleGet);
        }
    }
}
