/*
 * Concrete binding for a screen with two on/off icons, two bound labels and an included toolbar. A
 * ShowerViewModel supplies a mode title, a mode description and two outlet states as observable
 * fields, and a ToolbarViewModel is passed through to the toolbar binding. Each field change or
 * setter call sets a dirty bit and requests a rebind, and executeBindings reloads only the blocks
 * whose mask meets the snapshot of those bits. Taps on either icon come back through onClick and
 * toggle the matching outlet. The toolbar is invalidated, checked for pending work and executed
 * together with this binding.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ShowerViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;

/**
 * Binding for the remote button setup screen. It relays two switch taps to the settings view model
 * and holds an included toolbar binding that it keeps in step with this one. Dirty bits: 1, 2, 4
 * and 16 are local fields 0, 1, 2 and 4; 8 is the toolbar; 32 is mViewModel; 64 is
 * mSettingsViewModel; 128 is a full invalidation.
 */
public class RemoteButtonSetupBinding extends FragmentRemoteButtonSetupBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;

    static {
        // Eleven slots in all. The toolbar_with_back include inside the root (slot 0) goes to slot
        // 5, and VIEW_IDS puts the info TextView and the four dividers in slots 6 to 10. Slots 1
        // to 4 are the tagged labels and icons.
        INCLUDES = new ViewDataBinding.IncludedLayouts(11);
        INCLUDES.setIncludes(0, new String[]{"toolbar_with_back"},
                new int[]{5}, new int[]{uk.co.mirashowers.R.layout.toolbar_with_back});
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(uk.co.mirashowers.R.id.remote_button_setup_divider_one, 6);
        VIEW_IDS.put(uk.co.mirashowers.R.id.remote_button_setup_info, 7);
        VIEW_IDS.put(uk.co.mirashowers.R.id.remote_button_setup_divider_two, 8);
        VIEW_IDS.put(uk.co.mirashowers.R.id.remote_button_setup_divider_three, 9);
        VIEW_IDS.put(uk.co.mirashowers.R.id.remote_button_setup_divider_four, 10);
    }

    private final ConstraintLayout rootLayout;
    private final View.OnClickListener switchOneClickListener;
    private final View.OnClickListener switchTwoClickListener;
    private long dirtyFlags;

    public RemoteButtonSetupBinding(DataBindingComponent bindingComponent, View fragment) {
        this(bindingComponent, fragment, mapBindings(bindingComponent, fragment, 11, INCLUDES, VIEW_IDS));
    }

    private RemoteButtonSetupBinding(
            DataBindingComponent bindingComponent,
            View fragment,
            Object[] bindings
    ) {
        super(
                bindingComponent,
                fragment,
                5,
                (View) bindings[10],
                (View) bindings[6],
                (View) bindings[9],
                (View) bindings[8],
                (TextView) bindings[7],
                (ImageView) bindings[2],
                (TextView) bindings[1],
                (ImageView) bindings[4],
                (TextView) bindings[3],
                (ToolbarWithBackBinding) bindings[5]
        );

        // All bits are set during setup; invalidateAll at the end of the constructor replaces this
        // with bit 128.
        dirtyFlags = -1L;

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);

        // Clears the layout tags these views were found by.
        firstIcon.setTag(null);
        secondLabel.setTag(null);
        secondIcon.setTag(null);
        thirdLabel.setTag(null);

        // Registers the included toolbar as a child of this binding before the first
        // invalidateAll, which also invalidates it.
        setContainedBinding(toolbar);
        setRootTag(fragment);

        // Ids 2 and 1 match the cases in onClick. executeBindings attaches these listeners to
        // secondIcon and firstIcon on a full invalidation.
        switchTwoClickListener = new ClickListener(this, 2);
        switchOneClickListener = new ClickListener(this, 1);

        invalidateAll();
    }

    /**
     * Bit 8 appears in no executeBindings mask. A toolbar change is applied only by
     * executeBindingsOn(toolbar).
     */
    private boolean onChangeToolbar(ToolbarWithBackBinding param0, int param1) {
        if (param1 == 0) {
            synchronized (this) {
                dirtyFlags |= 8L;
            }
            return true;
        }

        return false;
    }

    /**
     * Local field 2 is outlet one's state; bit 4 reloads firstIcon's drawable.
     */
    private boolean onChangeSwitchOneState(ObservableField<Boolean> observable, int param1) {
        if (param1 == 0) {
            synchronized (this) {
                dirtyFlags |= 4L;
            }
            return true;
        }

        return false;
    }

    /**
     * Local field 0 is the mode title field registered in executeBindings; its bit 1 drives the
     * secondLabel text.
     */
    private boolean onChangeInfoText(ObservableField<String> observable, int param1) {
        if (param1 == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }

        return false;
    }

    /**
     * Local field 4 is outlet two's state; bit 16 reloads secondIcon's drawable.
     */
    private boolean onChangeSwitchTwoState(ObservableField<Boolean> observable, int param1) {
        if (param1 == 0) {
            synchronized (this) {
                dirtyFlags |= 16L;
            }
            return true;
        }

        return false;
    }

    /**
     * Local field 1 is the mode description field; bit 2 drives the thirdLabel text.
     */
    private boolean onChangeTitleText(ObservableField<String> observable, int param1) {
        if (param1 == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 11 and 12 select the toolbar model and the settings model; any other id returns
        // false, meaning the variable was not set.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setSettingsViewModel((ShowerViewModel) variable);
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

        // A toolbar with pending work keeps this binding reported as pending even when its own
        // bits are clear.
        if (toolbar.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 128L;
        }

        // The toolbar is invalidated too, so both rebind in the same pass.
        toolbar.invalidateAll();

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Ids 0, 1, 2 and 4 match the updateRegistration calls in executeBindings, and 3 is routed
        // to onChangeToolbar. Each handler returns true only for field id 0, and true makes the
        // base class request a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeInfoText((ObservableField<String>) observable, fieldId);

            case 1:
                return onChangeTitleText((ObservableField<String>) observable, fieldId);

            case 2:
                return onChangeSwitchOneState((ObservableField<Boolean>) observable, fieldId);

            case 3:
                return onChangeToolbar((ToolbarWithBackBinding) observable, fieldId);

            case 4:
                return onChangeSwitchTwoState((ObservableField<Boolean>) observable, fieldId);

            default:
                break;
        }

        return false;
    }

    @Override
    public final void onClick(int position, View buttonView) {
        ShowerViewModel viewModel1 = null;
        boolean viewModelNotNull = false;
        // Position 1 toggles outlet one and position 2 toggles outlet two. A null settings model,
        // or any other position, does nothing.
        switch (position) {
            case 1:
                viewModel1 = mSettingsViewModel;
                viewModelNotNull = (viewModel1 != null);
                if (viewModelNotNull) {
                    viewModel1.toggleOutletOne();
                }
                break;

            case 2:
                viewModel1 = mSettingsViewModel;
                viewModelNotNull = (viewModel1 != null);
                if (viewModelNotNull) {
                    viewModel1.toggleOutletTwo();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void setViewModel(ToolbarViewModel argValue) {
        mViewModel = argValue;

        synchronized (this) {
            dirtyFlags |= 32L;
        }

        // Uses id 11, the same id that setVariable routes here.
        notifyPropertyChanged(11);

        super.requestRebind();
    }

    @Override
    public void setSettingsViewModel(ShowerViewModel argValue) {
        mSettingsViewModel = argValue;

        synchronized (this) {
            dirtyFlags |= 64L;
        }

        notifyPropertyChanged(12);

        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;

        String title = null;
        String description = null;
        Drawable switchOneDrawable = null;
        Drawable switchTwoDrawable = null;

        synchronized (this) {
            // The bits are snapshotted and cleared under the lock, so a change reported during
            // this pass sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        ToolbarViewModel mViewModel = this.mViewModel;
        ShowerViewModel mSettingsViewModel = this.mSettingsViewModel;

        // 215 = 128|64|16|4|2|1, the union of the four blocks below. Setting mSettingsViewModel
        // (64) re-runs all four, because every mask includes 64.
        if ((dirtyFlags & 215L) != 0L) {
            // Mask 193 = 128|64|1: full invalidation, a new settings model or a title change. A
            // null model leaves the title null and unregisters local field 0.
            if ((dirtyFlags & 193L) != 0L) {
                final ObservableField<String> titleText = mSettingsViewModel != null ?
                        mSettingsViewModel.getModeTitle() : null;
                updateRegistration(0, titleText);

                if (titleText != null) {
                    title = titleText.get();
                }
            }

            if ((dirtyFlags & 194L) != 0L) {
                final ObservableField<String> descriptionText = mSettingsViewModel != null ?
                        mSettingsViewModel.getModeDescription() : null;
                updateRegistration(1, descriptionText);

                if (descriptionText != null) {
                    description = descriptionText.get();
                }
            }

            // Mask 196 = 128|64|4. safeUnbox turns a null model, field or value into false, so
            // outlet one then shows switch_off; only a true value shows switch_on.
            if ((dirtyFlags & 196L) != 0L) {
                final ObservableField<Boolean> switchState = mSettingsViewModel != null ?
                        mSettingsViewModel.getOutletOneState() : null;
                updateRegistration(2, switchState);

                boolean isEnabled = ViewDataBinding.safeUnbox(switchState != null ?
                        switchState.get() : null);
                if ((dirtyFlags & 196L) != 0L) {
                    dirtyFlags |= isEnabled ? 512L : 256L;
                }

                switchOneDrawable = isEnabled ?
                        androidx.appcompat.content.res.AppCompatResources.getDrawable(firstIcon.getContext(), uk.co.mirashowers.R.drawable.switch_on) :
                        androidx.appcompat.content.res.AppCompatResources.getDrawable(firstIcon.getContext(), uk.co.mirashowers.R.drawable.switch_off);
            }

            // Mask 208 = 128|64|16 makes the same choice for outlet two, registered as local field
            // 4.
            if ((dirtyFlags & 208L) != 0L) {
                final ObservableField<Boolean> switchState = mSettingsViewModel != null ?
                        mSettingsViewModel.getOutletTwoState() : null;
                updateRegistration(4, switchState);

                boolean isEnabled = ViewDataBinding.safeUnbox(switchState != null ?
                        switchState.get() : null);
                if ((dirtyFlags & 208L) != 0L) {
                    dirtyFlags |= isEnabled ? 2048L : 1024L;
                }

                switchTwoDrawable = isEnabled ?
                        androidx.appcompat.content.res.AppCompatResources.getDrawable(secondIcon.getContext(), uk.co.mirashowers.R.drawable.switch_on) :
                        androidx.appcompat.content.res.AppCompatResources.getDrawable(secondIcon.getContext(), uk.co.mirashowers.R.drawable.switch_off);
            }
        }

        // These listeners never change, so they are attached only on a full invalidation.
        if ((dirtyFlags & 128L) != 0L) {
            firstIcon.setOnClickListener(switchOneClickListener);
            secondIcon.setOnClickListener(switchTwoClickListener);
        }

        if ((dirtyFlags & 196L) != 0L) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(firstIcon, switchOneDrawable);
        }

        if ((dirtyFlags & 193L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(secondLabel, title);
        }

        if ((dirtyFlags & 208L) != 0L) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(secondIcon, switchTwoDrawable);
        }
        if ((dirtyFlags & 194L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(thirdLabel, description);
        }

        // 160 = 128|32: the toolbar gets the ToolbarViewModel on a full invalidation or a new
        // toolbar model. A settings change alone does not touch it.
        if ((dirtyFlags & 160L) != 0L) {
            toolbar.setViewState(mViewModel);
        }

        // Runs the toolbar's own pending bindings in the same pass, whatever bits were set here.
        ViewDataBinding.executeBindingsOn(toolbar);
    }
}
