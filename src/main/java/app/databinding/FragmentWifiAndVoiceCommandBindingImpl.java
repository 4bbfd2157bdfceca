/*
 * Binds a screen of tappable rows and an included back-arrow toolbar to a ToolbarViewModel and a
 * DeProvisionViewModel. Setters and observable callbacks only set bits in mDirtyFlags and request
 * a rebind. executeBindings clears the bits under the lock, updates the views whose masks match,
 * then runs the toolbar's own pending bindings. The DeProvisionViewModel's observable boolean
 * decides whether the third and sixth rows are shown. Taps on four rows reach onClick by source id
 * and are forwarded to the DeProvisionViewModel when one is set.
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
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import listener.ClickListener;
import app.viewmodel2.DeProvisionViewModel;
import app.viewmodel2.ToolbarViewModel;
import uk.co.mirashowers.R;

public class FragmentWifiAndVoiceCommandBindingImpl extends SummaryBinding implements ClickListener.ClickHandler {


    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are 22 slots in all. The toolbar_with_back layout is included inside the root
        // (slot 0), and its binding lands in slot 5. Slots 6 to 21 are found by id and the rest by
        // layout tag.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        sIncludes.setIncludes(
            0,
            new String[] {"toolbar_with_back"},
            new int[] {5},
            new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.smart_home_image, 6);
        sViewsWithIds.put(R.id.smart_home_description_one, 7);
        sViewsWithIds.put(R.id.smart_home_description, 8);
        sViewsWithIds.put(R.id.divider, 9);
        sViewsWithIds.put(R.id.connect_to_voice_command_img, 10);
        sViewsWithIds.put(R.id.connect_to_voice_command_title, 11);
        sViewsWithIds.put(R.id.connect_to_voice_command_divider, 12);
        sViewsWithIds.put(R.id.data_permission_img, 13);
        sViewsWithIds.put(R.id.data_permission_title, 14);
        sViewsWithIds.put(R.id.data_permission_divider, 15);
        sViewsWithIds.put(R.id.disconnect_smart_home_network_img, 16);
        sViewsWithIds.put(R.id.disconnect_smart_home_network_title, 17);
        sViewsWithIds.put(R.id.disconnect_smart_home_network_divider, 18);
        sViewsWithIds.put(R.id.water_usage_cl_img, 19);
        sViewsWithIds.put(R.id.water_usage_cl_title, 20);
        sViewsWithIds.put(R.id.water_usage_cl_divider, 21);
    }

    /**
     * Bits: 0x1 toolbar binding, 0x2 the observable boolean, 0x4 viewModel, 0x8
     * deProvisionViewModel, and 0x10 for a full rebind. The -1 start holds until the constructor's
     * invalidateAll sets 0x10.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final ConstraintLayout mboundView0;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback4;

    public FragmentWifiAndVoiceCommandBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,  ViewDataBinding.mapBindings(bindingComponent, root, 22,
                sIncludes, sViewsWithIds));
    }
    private FragmentWifiAndVoiceCommandBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots, matching onFieldChange: 0 for the toolbar binding and 1 for the
        // observable boolean.
        super(bindingComponent, root, 2
                , (ConstraintLayout) bindings[1]

                , (View) bindings[12]
                , (ImageView) bindings[10]
                , (TextView) bindings[11]

                , (ConstraintLayout) bindings[2]
                , (View) bindings[15]
                , (ImageView) bindings[13]
                , (TextView) bindings[14]

                , (ConstraintLayout) bindings[3]
                , (View) bindings[18]
                , (ImageView) bindings[16]
                , (TextView) bindings[17]
                , (View) bindings[9]
                , (TextView) bindings[8]
                , (TextView) bindings[7]
                , (ImageView) bindings[6]

                , (ConstraintLayout) bindings[4]
                , (View) bindings[21]
                , (ImageView) bindings[19]
                , (TextView) bindings[20]
                , (ToolbarWithBackBinding) bindings[5]
        );

        this.firstRow.setTag(null);
        this.secondRow.setTag(null);
        this.thirdRow.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.sixthRow.setTag(null);
        // Marks the toolbar binding as contained in this one, so rebind requests from the toolbar
        // are routed through this binding.
        setContainedBinding(toolbar);

        setRootTag(root);
        // listeners
        mCallback1 = new ClickListener(this, 4);
        mCallback2 = new ClickListener(this, 2);
        mCallback3 = new ClickListener(this, 3);
        // Source ids: 1 is firstRow (showReset), 2 secondRow (showDevice), 3 thirdRow (confirm)
        // and 4 sixthRow (complete). mCallback1 carries 4 and mCallback4 carries 1, so the field
        // numbers and source ids do not line up.
        mCallback4 = new ClickListener(this, 1);
        invalidateAll();
    }



    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setDeProvisionViewModel((DeProvisionViewModel) variable);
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
        // A pending toolbar counts as pending here too, because the toolbar is flushed only from
        // this binding's executeBindings.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x10;
        }
        // The included toolbar is invalidated as well, so a full rebind refreshes both layouts.
        toolbar.invalidateAll();
        requestRebind();
    }



    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the toolbar binding and slot 1 the observable boolean. In both handlers only
        // fieldId 0 sets a bit and returns true.
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((ToolbarWithBackBinding) object, fieldId);
            case 1 :
                return onChangeEnabledState((ObservableBoolean) object, fieldId);
        }
        return false;
    }
        private boolean onChangeToolbar(ToolbarWithBackBinding Toolbar, int fieldId) {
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
        private boolean onChangeEnabledState(ObservableBoolean EnabledState, int fieldId) {
            switch (fieldId) {
                case 0: {
                    synchronized(this) {
                        mDirtyFlags |= 0x2L;
                    }
                    return true;
                }

            }
            return false;
        }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // app.viewmodel2.DeProvisionViewModel
        DeProvisionViewModel vm = deProvisionViewModel;
        boolean viewModelNonNull0 = false;
        switch(sourceId) {
            case 1: {
                viewModelNonNull0 = (vm != null);
                if (viewModelNonNull0) {


                    vm.showReset();

                }
                break;
            }
            case 2: {
                viewModelNonNull0 = (vm != null);
                if (viewModelNonNull0) {


                    vm.showDevice();

                }
                break;
            }
            case 3: {
                viewModelNonNull0 = (vm != null);
                if (viewModelNonNull0) {


                    vm.confirm();

                }
                break;
            }
            case 4: {
                viewModelNonNull0 = (vm != null);
                if (viewModelNonNull0) {


                    vm.complete();

                }
                break;
            }
        }
    }

    @Override
    public void setViewModel(@Nullable ToolbarViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setDeProvisionViewModel(@Nullable DeProvisionViewModel DeProvisionViewModel) {
        this.deProvisionViewModel = DeProvisionViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock lets changes made during this pass set fresh bits
        // for the next rebind.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // app.viewmodel2.ToolbarViewModel
        ToolbarViewModel vm = viewModel;
        // app.viewmodel2.DeProvisionViewModel
        DeProvisionViewModel vm1 = deProvisionViewModel;
        // vm1.getDeProvisionObservable().get()
        boolean vm1EnabledStateGet = false;
        // vm1.getDeProvisionObservable()
        ObservableBoolean vm1EnabledState = null;
        // vm1.getDeProvisionObservable().get() ? VISIBLE : GONE
        int vm1EnabledStateVisibility = 0;

        // 0x1a covers the observable boolean, deProvisionViewModel or a full rebind. Example: the
        // boolean flips to false, so dirtyFlags is 0x2, the value is read again, and thirdRow and
        // sixthRow become GONE. A null model also reads as false and hides both rows.
        if ((dirtyFlags & 0x1aL) != 0) {



                if (vm1 != null) {
                    // read vm1.getDeProvisionObservable()
                    vm1EnabledState = vm1.getDeProvisionObservable();
                }
                updateRegistration(1, vm1EnabledState);


                if (vm1EnabledState != null) {
                    // read vm1.getDeProvisionObservable().get()
                    vm1EnabledStateGet = vm1EnabledState.get();
                }

                if((dirtyFlags & 0x1aL) != 0) {
                    if(vm1EnabledStateGet) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                // read vm1.getDeProvisionObservable().get() ? VISIBLE : GONE
                vm1EnabledStateVisibility = ((vm1EnabledStateGet) ? (View.VISIBLE) : (View.GONE));
        }
        // Row listeners are attached only on a full rebind (0x10).
        if ((dirtyFlags & 0x10L) != 0) {

            this.firstRow.setOnClickListener(mCallback4);
            this.secondRow.setOnClickListener(mCallback2);
            this.thirdRow.setOnClickListener(mCallback3);
            this.sixthRow.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.thirdRow.setVisibility(vm1EnabledStateVisibility);
            this.sixthRow.setVisibility(vm1EnabledStateVisibility);
        }
        // 0x14 covers viewModel or a full rebind. The toolbar model is passed on even when it is
        // null.
        if ((dirtyFlags & 0x14L) != 0) {

                    this.toolbar.setViewState(vm);
        }
        // Runs the toolbar's pending bindings now, after setViewState above, so it updates in the
        // same pass as this layout.
        ViewDataBinding.executeBindingsOn(toolbar);
    }
}
