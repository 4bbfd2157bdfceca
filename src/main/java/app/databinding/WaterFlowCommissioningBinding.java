/*
 * Binds the water flow commissioning screen, which includes a back-button toolbar, to two view
 * models. A ToolbarViewModel is passed to the toolbar. A WaterFlowCommissioningViewModel supplies
 * instruction text, an image resource id and the flow-check actions. Setters and observable
 * callbacks set bits in mDirtyFlags and request a rebind. executeBindings copies and clears those
 * bits, re-reads only the observables whose bits are set, registers them for change callbacks,
 * updates the views and toolbar, and then runs the toolbar's own bindings. Two ClickListener
 * callbacks route button clicks through onClick to whichever view model is set when the click
 * happens.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import listener.ClickListener;
import app.viewmodel2.WaterFlowCommissioningViewModel;
import app.viewmodel2.ToolbarViewModel;

public class WaterFlowCommissioningBinding extends FragmentWaterFlowCommissioningBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include table has 10 slots; the root at slot 0 includes the toolbar layout, whose
        // binding is stored at index 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_with_back"},
            new int[] {5},
            new int[] {uk.co.mirashowers.R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(uk.co.mirashowers.R.id.water_flow_commissioning_divider, 6);
        sViewsWithIds.put(uk.co.mirashowers.R.id.water_flow_commissioning_state_icon, 7);
        sViewsWithIds.put(uk.co.mirashowers.R.id.water_flow_commissioning_title_cv, 8);
        sViewsWithIds.put(uk.co.mirashowers.R.id.water_flow_commissioning_title, 9);
    }

    public WaterFlowCommissioningBinding(DataBindingComponent bindingComponent, View root) {
        // The count 10 covers indices 0 to 9, matching the highest id slot, 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10,
                sIncludes, sViewsWithIds));
    }

    private WaterFlowCommissioningBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable slots: 0 for the instruction text, 1 for the toolbar
        // and 2 for the image id, matching the cases in onFieldChange.
        super(bindingComponent, root, 3, (android.widget.Button) bindings[4], (android.view.View) bindings[6], (android.widget.TextView) bindings[2], (android.widget.Button) bindings[3], (android.widget.ImageView) bindings[7], (android.widget.ImageView) bindings[1], (android.widget.TextView) bindings[9], (ToolbarWithBackBinding) bindings[5], (android.widget.ScrollView) bindings[8]
        );
        this.mRootView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootView.setTag(null);
        this.firstButton.setTag(null);
        this.titleText.setTag(null);
        this.secondButton.setTag(null);
        this.iconTwo.setTag(null);
        setContainedBinding(this.toolbar);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 11 sets the toolbar view model and id 12 sets the commissioning view model; any other
        // id returns false.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setScrollViewModel((WaterFlowCommissioningViewModel) variable);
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
        // Pending toolbar work counts, because executeBindings finishes by running the toolbar's
        // bindings.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 is the full rebind; 0x10 marks a new commissioning view model, 0x8 a
                // new toolbar view model, 0x4 an image change, 0x2 a toolbar change and 0x1 a text
                // change.
                mDirtyFlags = 0x20L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeToolbar((ToolbarWithBackBinding) object, fieldId);
            case 2 :
                return onChangeViewModelIconRes((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        // Only field id 0, a whole-value change, marks the text dirty; any other id returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeToolbar(ToolbarWithBackBinding Toolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIconRes(androidx.databinding.ObservableField<java.lang.Integer> ViewModelIconRes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int callbackId, android.view.View view) {
        switch(callbackId) {
            case    1: {
                WaterFlowCommissioningViewModel vm = scrollViewModel;

                // With no commissioning view model set, the click does nothing.
                boolean variableSet = (vm != null);
                if (variableSet) {
                    { vm.startFlowCheck(); }
                }
                break;
            }
            case    2: {
                WaterFlowCommissioningViewModel vm = scrollViewModel;

                boolean variableSet = (vm != null);
                if (variableSet) {
                    { vm.startFlowCheckExtended(); }
                }
                break;
            }
        }
    }

    @Override
    public void setViewModel(ToolbarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x8 is only in the 0x28 mask, so a new toolbar view model reaches just the
            // toolbar.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setScrollViewModel(WaterFlowCommissioningViewModel scrollViewModel) {
        this.scrollViewModel = scrollViewModel;
        synchronized(this) {
            // Bit 0x10 is in both the 0x31 and 0x34 masks, so a new commissioning view model
            // refreshes both the text and the image.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        long localDirtyFlags = 0L;
        java.lang.String viewModelTitle = null;
        int viewModelIconRes = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitleField = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelIconResField = null;
        java.lang.Integer viewModelIconResBoxed = null;
        synchronized(this) {
            localDirtyFlags = mDirtyFlags;
            // The flags are copied and cleared under the lock, so changes arriving mid-pass set
            // new bits for a later pass.
            mDirtyFlags = 0;
        }
        ToolbarViewModel viewModel = this.viewModel;
        WaterFlowCommissioningViewModel scrollViewModel = this.scrollViewModel;

        // The 0x31 mask is a full rebind, a new commissioning view model or a text change.
        if ((localDirtyFlags & 0x31L) != 0) {
                if (scrollViewModel != null) {
                    viewModelTitleField = scrollViewModel.getInstructionText();
                }
                // Ties slot 0 to the instruction text field, so its changes reach onFieldChange
                // case 0.
                updateRegistration(0, viewModelTitleField);


                if (viewModelTitleField != null) {
                    viewModelTitle = viewModelTitleField.get();
                }
        }
        if ((localDirtyFlags & 0x34L) != 0) {
                if (scrollViewModel != null) {
                    viewModelIconResField = scrollViewModel.getImageResId();
                }
                // Ties slot 2 to the image field, matching onFieldChange case 2.
                updateRegistration(2, viewModelIconResField);


                if (viewModelIconResField != null) {
                    viewModelIconResBoxed = viewModelIconResField.get();
                }
                // safeUnbox turns null into 0: with no view model, the field is null, the boxed
                // value stays null and viewModelIconRes becomes 0.
                viewModelIconRes = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIconResBoxed);
        }
        if ((localDirtyFlags & 0x20L) != 0) {
            // In onClick, callback 2 calls startFlowCheckExtended and callback 1 calls
            // startFlowCheck; listeners are attached only on a full rebind.
            this.firstButton.setOnClickListener(mCallback2);
            this.secondButton.setOnClickListener(mCallback1);
        }
        if ((localDirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelTitle);
        }
        if ((localDirtyFlags & 0x34L) != 0) {
            // Applies the unboxed resource id whenever the text-independent 0x34 mask matches.
            this.iconTwo.setImageResource(viewModelIconRes);
        }
        if ((localDirtyFlags & 0x28L) != 0) {
            // The toolbar gets its view model on a full rebind or a toolbar view model change.
            this.toolbar.setViewState(viewModel);
        }
        // Runs the toolbar's pending bindings after setViewState above.
        executeBindingsOn(toolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    private final androidx.constraintlayout.widget.ConstraintLayout mRootView;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
}
