/*
 * Drives a warm-up setting screen from a ProductBleViewModel. A mode index picks which of three
 * rows is drawn as selected, a mode flag swaps which rows are visible and what they say, and a
 * button state sets the save button's look. Clicks on the three rows and the button call step and
 * save methods on the same model, and the included toolbar receives the ToolbarViewModel. Setters
 * and observable callbacks only set dirtyFlags bits and request a rebind. executeBindings copies
 * and clears those bits, re-runs the blocks whose masks match, then always executes the toolbar's
 * own bindings.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import listener.ClickListener;
import uk.co.mirashowers.R;
import app.viewmodel2.ProductBleViewModel;
import app.viewmodel2.ToolbarViewModel;

/**
 * Binds three mode rows, a save button and an included toolbar_with_back layout; row state comes
 * from ProductBleViewModel and the includedBar from ToolbarViewModel.
 */
public class FragmentWarmUpSettingBindingImpl extends FragmentWarmUpSettingBinding implements ClickListener.ClickHandler {

    private static final IncludedLayouts includes;
    private static final SparseIntArray views;
    
    static {
        includes = new IncludedLayouts(13);
        // The root layout at index 0 includes toolbar_with_back, whose binding lands at index 11
        // of the 13-entry array that mapBindings fills.
        includes.setIncludes(0, new String[] { "toolbar_with_back" }, new int[] { 11 }, new int[] { R.layout.toolbar_with_back });
        views = new SparseIntArray();
        // warm_up_title has no expression. It is mapped by id to index 12 and handed to the
        // superclass with the other views.
        views.put(R.id.warm_up_title, 12);
    }
    
    // bits of the bindings waiting to be re-run
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout4;
    private final View.OnClickListener onClickListenerOne;
    private final View.OnClickListener onClickListenerTwo;
    private final View.OnClickListener onClickListenerThree;
    private final View.OnClickListener onClickListenerFour;
    
    public FragmentWarmUpSettingBindingImpl(final DataBindingComponent bindingComponent, final View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 13, FragmentWarmUpSettingBindingImpl.includes, FragmentWarmUpSettingBindingImpl.views));
    }
    
    private FragmentWarmUpSettingBindingImpl(final DataBindingComponent bindingComponent, final View view, final Object[] bindings) {
        // The 4 is the number of observable slots: 0 mode index, 1 includedBar, 2 button state, 3 mode
        // flag. onFieldChange and updateRegistration use the same numbering.
        super(bindingComponent, view, 4, (ConstraintLayout)bindings[4], (ConstraintLayout)bindings[7], (ConstraintLayout)bindings[1], (Button)bindings[10], (TextView)bindings[6], (ImageView)bindings[5], (ImageView)bindings[2], (TextView)bindings[9], (ImageView)bindings[8], (TextView)bindings[3], (TextView)bindings[12], (ToolbarWithBackBinding)bindings[11]);
        // rootLayout here is the row at index 4. The root view at index 0 goes to rootLayout4
        // below, only so its tag can be cleared.
        this.rootLayout.setTag((Object)null);
        this.leftLayout.setTag((Object)null);
        this.rightLayout.setTag((Object)null);
        this.actionButton.setTag((Object)null);
        (this.rootLayout4 = (ConstraintLayout)bindings[0]).setTag((Object)null);
        this.titleText.setTag((Object)null);
        this.leftIcon.setTag((Object)null);
        this.rightIcon.setTag((Object)null);
        this.subtitleText.setTag((Object)null);
        this.badgeIcon.setTag((Object)null);
        this.timeText.setTag((Object)null);
        // Registers includedBar as a child of this binding, so the toolbar's rebind requests are
        // handled through this binding's passes.
        this.setContainedBinding(this.includedBar);
        this.setRootTag(view);
        // Listener ids map to actions in onClick: 1 is rightLayout calling updateStepOne, 2 is
        // rootLayout calling updateStepTwo, 3 is leftLayout calling updateStepZero, and 4 is
        // actionButton calling onSaveClicked.
        this.onClickListenerOne = new ClickListener(this, 1);
        this.onClickListenerTwo = new ClickListener(this, 2);
        this.onClickListenerThree = new ClickListener(this, 3);
        this.onClickListenerFour = new ClickListener(this, 4);
        // Sets dirtyFlags to 0x40 and invalidates the toolbar. 0x40 is in every mask
        // executeBindings tests, so the first pass draws every row, the button and the listeners.
        this.invalidateAll();
    }
    
    private boolean onChangeStateBoolean(final ObservableField<Boolean> changeButtonState, final int fieldId) {
        // Bit 0x4 feeds the save button block (mask 0x64). Only field id 0 counts, and any other
        // id returns false.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeAllSelected(final ObservableBoolean modeFlag, final int fieldId) {
        // Bit 0x8 feeds the visibility and label block (mask 0x68).
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }
    
    private boolean onChangeModeIndex(final ObservableInt modeIndex, final int fieldId) {
        // Bit 0x1 feeds the row colour and icon block (mask 0x61).
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
    
    /**
     * Bit 0x2 is in no mask of executeBindings; it only keeps hasPendingBindings true. The includedBar
     * itself is run by executeBindingsOn at the end of every pass.
     */
    private boolean onChangeToolbar(final ToolbarWithBackBinding toolbarWithBackBinding, final int fieldId) {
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
        // Id 11 sets the toolbar model and id 12 sets the header model. Other ids return false,
        // and a value of the wrong type fails the cast.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setHeaderModel((ProductBleViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // Also true while the included toolbar has pending work, even when every bit here is
        // clear, because executeBindings always runs it at the end.
        return this.includedBar.hasPendingBindings();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 64 is bit 0x40. Invalidating includedBar as well makes the trailing
            // executeBindingsOn redraw the whole toolbar.
            this.dirtyFlags = 64;
        }
        this.includedBar.invalidateAll();
        this.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0: {
                return this.onChangeModeIndex((ObservableInt)object, fieldId);
            }
            case 2: {
                return this.onChangeStateBoolean((ObservableField<Boolean>)object, fieldId);
            }
            case 1: {
                return this.onChangeToolbar((ToolbarWithBackBinding)object, fieldId);
            }
            case 3: {
                return this.onChangeAllSelected((ObservableBoolean)object, fieldId);
            }
            default: {
                return false;
            }
        }
    }
    
    @Override
    public final void onClick(final int sourceId, final View view) {
        switch (sourceId) {
            case 4: {
                // Each case reads headerModel at click time, and a null model makes the click a
                // no-op. Case 4 comes from actionButton, whose listener stays attached whatever
                // state the button is drawn in.
                final ProductBleViewModel headerModel = this.headerModel;
                if (headerModel != null) {
                    headerModel.onSaveClicked();
                }
                break;
            }
            case 2: {
                final ProductBleViewModel headerModel2 = this.headerModel;
                if (headerModel2 != null) {
                    headerModel2.updateStepTwo();
                }
                break;
            }
            case 3: {
                final ProductBleViewModel headerModel3 = this.headerModel;
                if (headerModel3 != null) {
                    headerModel3.updateStepZero();
                }
                break;
            }
            case 1: {
                final ProductBleViewModel headerModel4 = this.headerModel;
                if (headerModel4 != null) {
                    headerModel4.updateStepOne();
                }
                break;
            }
        }
    }
    
    @Override
    public void setViewModel(final ToolbarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x10 is only in mask 0x50, so a new toolbar model reaches
            // includedBar.setViewState and redraws no row.
            this.dirtyFlags |= 0x10L;
        }
        this.notifyPropertyChanged(11);
        super.requestRebind();
    }
    
    @Override
    public void setHeaderModel(final ProductBleViewModel headerModel) {
        this.headerModel = headerModel;
        synchronized (this) {
            // Bit 0x20 is in masks 0x61, 0x64 and 0x68, so a new header model re-reads all three
            // observables and moves slots 0, 2 and 3 onto its objects.
            this.dirtyFlags |= 0x20L;
        }
        this.notifyPropertyChanged(12);
        super.requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copy-and-clear under the lock: changes that arrive during the pass set fresh bits
            // for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final ToolbarViewModel viewModel = this.viewModel;
        final ProductBleViewModel headerModel = this.headerModel;
        int modeTwoColor = 0;
        int modeZeroColor = 0;
        int modeOneColor = 0;
        Drawable modeTwoDrawable = null;
        Drawable modeZeroDrawable = null;
        Drawable modeOneDrawable = null;
        int saveColor = 0;
        Drawable saveBackground = null;
        String modeTwoLabel = null;
        String modeOneLabel = null;
        int modeTwoVisibility = 0;
        int modeZeroVisibility = 0;
        // 0x6D joins the bits of the three model-reading blocks, so a pass with only 0x2 or 0x10
        // set skips every model read.
        if ((dirtyFlags & 0x6DL) != 0x0L) {
            if ((dirtyFlags & 0x61L) != 0x0L) {
                ObservableInt modeIndex = null;
                if (headerModel != null) {
                    modeIndex = headerModel.getStepIndex();
                }
                // Slot 0 is re-pointed at the current index. A null model or index leaves mode at
                // 0, so the zero row is drawn selected.
                this.updateRegistration(0, modeIndex);
                int mode = 0;
                if (modeIndex != null) {
                    mode = modeIndex.get();
                }
                // At most one flag is true. For an index outside 0 to 2, such as 5, all three rows
                // get the grey colour and the normal icon.
                final boolean modeTwo = mode == 2;
                final boolean modeZero = mode == 0;
                final boolean modeOne = mode == 1;
                if ((dirtyFlags & 0x61L) != 0x0L) {
                    if (modeTwo) {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x200000L;
                    }
                }
                if ((dirtyFlags & 0x61L) != 0x0L) {
                    if (modeZero) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x8000L;
                    }
                }
                if ((dirtyFlags & 0x61L) != 0x0L) {
                    if (modeOne) {
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x80000L;
                    }
                }
                // Example: with mode 1, timeText turns white and rightIcon gets warm_up_selected,
                // while titleText and subtitleText get warm_grey_two and leftIcon and badgeIcon
                // get warm_up_normal. Mode 2 lights titleText and leftIcon; mode 0 lights
                // subtitleText and badgeIcon.
                modeTwoColor = (modeTwo ? ViewDataBinding.getColorFromResource(this.titleText, R.color.white) : ViewDataBinding.getColorFromResource(this.titleText, R.color.warm_grey_two));
                modeTwoDrawable = (modeTwo ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.leftIcon.getContext(), R.drawable.warm_up_selected) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.leftIcon.getContext(), R.drawable.warm_up_normal));
                modeZeroDrawable = (modeZero ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.badgeIcon.getContext(), R.drawable.warm_up_selected) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.badgeIcon.getContext(), R.drawable.warm_up_normal));
                modeZeroColor = (modeZero ? ViewDataBinding.getColorFromResource(this.subtitleText, R.color.white) : ViewDataBinding.getColorFromResource(this.subtitleText, R.color.warm_grey_two));
                modeOneDrawable = (modeOne ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.rightIcon.getContext(), R.drawable.warm_up_selected) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.rightIcon.getContext(), R.drawable.warm_up_normal));
                modeOneColor = modeOne ? ViewDataBinding.getColorFromResource(this.timeText, R.color.white) : ViewDataBinding.getColorFromResource(this.timeText, R.color.warm_grey_two);
            }
            if ((dirtyFlags & 0x64L) != 0x0L) {
                ObservableField<Boolean> changeButtonState = null;
                if (headerModel != null) {
                    changeButtonState = headerModel.getChangeButtonState();
                }
                this.updateRegistration(2, changeButtonState);
                // safeUnbox maps a null model, field or value to false, so the button gets the
                // disabled background and grey text.
                final boolean buttonEnabled = ViewDataBinding.safeUnbox(changeButtonState != null ? changeButtonState.get() : null);
                if ((dirtyFlags & 0x64L) != 0x0L) {
                    if (buttonEnabled) {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x10000000L;
                    } else {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x8000000L;
                    }
                }
                saveBackground = buttonEnabled ? androidx.appcompat.content.res.AppCompatResources.getDrawable(this.actionButton.getContext(), R.drawable.rounded_corner_dark_grey_radius_4dp_selector) : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.actionButton.getContext(), R.drawable.rounded_corner_dark_grey_radius_4dp_disable);
                saveColor = buttonEnabled ? ViewDataBinding.getColorFromResource(this.actionButton, R.color.white) : ViewDataBinding.getColorFromResource(this.actionButton, R.color.grey);
            }
            if ((dirtyFlags & 0x68L) != 0x0L) {
                ObservableBoolean modeFlag = null;
                if (headerModel != null) {
                    modeFlag = headerModel.getModeFlag();
                }
                this.updateRegistration(3, modeFlag);
                boolean allSelected = false;
                if (modeFlag != null) {
                    allSelected = modeFlag.get();
                }
                if ((dirtyFlags & 0x68L) != 0x0L) {
                    if (allSelected) {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x1000000L;
                        dirtyFlags |= 0x4000000L;
                        dirtyFlags |= 0x40000000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x2000000L;
                        dirtyFlags |= 0x20000000L;
                    }
                }
                // 8 is View.GONE and 0 is View.VISIBLE. With the flag set, rootLayout hides,
                // leftLayout shows, titleText reads the all string and timeText the warm_on
                // string. With the flag clear, rootLayout shows, leftLayout hides, and the texts
                // are both and select_all.
                modeTwoVisibility = allSelected ? 8 : 0;
                modeTwoLabel = allSelected ? this.titleText.getResources().getString(R.string.all) : this.titleText.getResources().getString(R.string.both);
                modeZeroVisibility = (allSelected ? 0 : 8);
                if (allSelected) {
                    modeOneLabel = this.timeText.getResources().getString(R.string.warm_on);
                } else {
                    modeOneLabel = this.timeText.getResources().getString(R.string.select_all);
                }
            }
        }
        if ((dirtyFlags & 0x40L) != 0x0L) {
            // Attached only on 0x40, once per invalidateAll, because the listeners are fixed
            // objects that never depend on model values.
            this.rootLayout.setOnClickListener(this.onClickListenerTwo);
            this.leftLayout.setOnClickListener(this.onClickListenerThree);
            this.rightLayout.setOnClickListener(this.onClickListenerOne);
            this.actionButton.setOnClickListener(this.onClickListenerFour);
        }
        if ((dirtyFlags & 0x68L) != 0x0L) {
            this.rootLayout.setVisibility(modeTwoVisibility);
            this.leftLayout.setVisibility(modeZeroVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, modeTwoLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, modeOneLabel);
        }
        if ((dirtyFlags & 0x64L) != 0x0L) {
            // Only the background and text colour follow the button state here; the button's
            // enabled state is not set.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.actionButton, saveBackground);
            this.actionButton.setTextColor(saveColor);
        }
        if ((dirtyFlags & 0x61L) != 0x0L) {
            this.titleText.setTextColor(modeTwoColor);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.leftIcon, modeTwoDrawable);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.rightIcon, modeOneDrawable);
            this.subtitleText.setTextColor(modeZeroColor);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.badgeIcon, modeZeroDrawable);
            this.timeText.setTextColor(modeOneColor);
        }
        if ((dirtyFlags & 0x50L) != 0x0L) {
            // Passes the toolbar model down, including null, when it changed (0x10) or everything
            // was invalidated (0x40).
            this.includedBar.setViewState(viewModel);
        }
        // Runs the includedBar's own pending bindings on every pass, whatever bits were set here.
        ViewDataBinding.executeBindingsOn(this.includedBar);
    }
}
