/*
 * Connects a flow-rate layout, with a wheel, a vertical seek bar, two icons and a confirm button,
 * to a PlatinumFlowRateViewModel and a ToolbarViewModel. View-model fields use observable slots 0
 * to 3 and 5, and the included toolbar uses slot 4. Each change ORs one bit into dirtyFlags and
 * requests a rebind. executeBindings snapshots and clears the bits, rereads just the fields whose
 * masks match and updates the matching views. Seek bar progress goes through one reused
 * SeekBarListener that forwards to the current view model, and a confirm tap comes back through
 * onClick, which calls onConfirm.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.dordalor.miraapp.ui.customview.VerticalSeekBar;
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView;

import app.viewmodel2.ToolbarViewModel;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import flowrate.PlatinumFlowRateViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binds the flow-rate settings screen to a PlatinumFlowRateViewModel and a ToolbarViewModel. Bits
 * in dirtyFlags: 0x1 flow rate, 0x2 eight-lpm flag, 0x4 selected flow, 0x8 single-step flag, 0x10
 * includedBar, 0x20 ten-lpm flag, 0x40 handler, 0x80 view model, 0x100 full rebind.
 */
public class SettingsFragmentBinding extends ColorWheelBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener clickListener;
    // Bit set of the bindings that still have to be re-evaluated
    private long dirtyFlags;
    /**
     * Created lazily in executeBindings and kept across passes; only the view model it points to
     * is replaced.
     */
    private SeekBarListener seekBarListener;

    static  {
        // There are seven indices: root 0, wheel 1, seek bar 2, icons 3 and 4, confirm button 5
        // and the toolbar include 6. No id-only views are listed, so sViewsWithIds is null.
        includes = new ViewDataBinding.IncludedLayouts(7);
        includes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {6}, new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = null;
    }

    public SettingsFragmentBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, includes, sViewsWithIds));
    }

    private SettingsFragmentBinding(DataBindingComponent bindingComponent, View view, Object bindings[]) {
        // The 6 is the number of observable slots, 0 to 5, which matches the cases in
        // onFieldChange.
        super(bindingComponent, view, 6, (AppCompatImageView)bindings[3], (AppCompatImageView)bindings[4], (LoopView)bindings[1], (Button)bindings[5], (VerticalSeekBar)bindings[2], (ToolbarWithBackBinding)bindings[6]);
        // invalidateAll at the end of this constructor replaces this value with the full-rebind
        // bit 0x100.
        dirtyFlags = -1L;
        leftIcon.setTag(null);
        rightIcon.setTag(null);
        loopView.setTag(null);
        confirmButton.setTag(null);
        seekBar.setTag(null);
        setContainedBinding(includedBar);
        rootLayout = (ConstraintLayout)bindings[0];
        rootLayout.setTag(null);
        setRootTag(view);
        // This listener is attached to confirmButton only on a full rebind. onClick ignores its
        // id.
        clickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Slot 4, the included toolbar. Bit 0x10 matches no mask in executeBindings, so the pass it
     * triggers only flushes the toolbar binding.
     */
    private boolean onChangeToolbar(ToolbarWithBackBinding toolbarwithbackbinding, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags = 0x10 | dirtyFlags;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Slot 3, the single-step flag. Bit 0x8 makes the next pass restyle and enable or disable the
     * confirm button.
     */
    private boolean onChangeEnabled(ObservableBoolean field, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags = 8 | dirtyFlags;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Slot 0, the flow rate. Bit 0x1 makes the next pass update the seek bar maximum.
     */
    private boolean onChangeMax(ObservableField<Integer> field, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags = 1 | dirtyFlags;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Slot 2, the selected flow. Bit 0x4 makes the next pass update the wheel's content
     * description.
     */
    private boolean onChangeProgress(ObservableField<Integer> field, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags = 4 | dirtyFlags;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Slot 5, the ten-lpm flag. Bit 0x20 makes the next pass update leftIcon's visibility.
     */
    private boolean onChangeVisibility(ObservableBoolean field, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags = 32 | dirtyFlags;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Slot 1, the eight-lpm flag. Bit 0x2 makes the next pass update rightIcon's visibility.
     */
    private boolean onChangeChecked(ObservableBoolean field, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags = 2 | dirtyFlags;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setHandler((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setViewModel((PlatinumFlowRateViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        boolean flag;
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        // With nothing pending here, the included includedBar may still have its own pending work.
        flag = includedBar.hasPendingBindings();
        return flag;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x100 lies inside every mask in executeBindings, so the next pass rereads all
            // fields, rebinds the seek bar listener and reattaches the click listener.
            dirtyFlags = 256L;
        }
        includedBar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int index) {
        boolean flag = false;
        switch (i) {
            default:
                break;
            case 0: // '\0'
                return onChangeMax((ObservableField<Integer>)obj, index);

            case 1: // '\001'
                return onChangeChecked((ObservableBoolean)obj, index);

            case 2: // '\002'
                return onChangeProgress((ObservableField<Integer>)obj, index);

            case 3: // '\003'
                return onChangeEnabled((ObservableBoolean)obj, index);

            case 4: // '\004'
                return onChangeToolbar((ToolbarWithBackBinding)obj, index);

            case 5: // '\005'
                return onChangeVisibility((ObservableBoolean)obj, index);
        }
        return flag;
    }

    @Override
    public final void onClick(int viewId, View view) {
        PlatinumFlowRateViewModel platinumFlowRateViewModel = mViewModel;
        boolean flag = false;
        if (platinumFlowRateViewModel != null) {
            flag = true;
        }
        if (flag) {
            platinumFlowRateViewModel.onConfirm();
        }
    }

    @Override
    public void setHandler(ToolbarViewModel toolbarviewmodel) {
        // Bit 0x40 reaches only the toolbar branch (mask 0x140).
        mHandler = toolbarviewmodel;
        synchronized (this) {
            dirtyFlags = 64 | dirtyFlags;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setViewModel(PlatinumFlowRateViewModel platinumflowrateviewmodel) {
        // 0x80 lies in every view-model mask, so a new view model rereads every field and rebinds
        // the seek bar listener.
        mViewModel = platinumflowrateviewmodel;
        synchronized (this) {
            dirtyFlags = 128 | dirtyFlags;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        ObservableField<Integer> flowRateField;
        long l;
        String text1;
        ObservableBoolean toggleField;
        int drawableResource;
        boolean tenLpmVisible;
        ObservableField<Integer> selectedFlowField;
        ObservableBoolean eightLpmField;
        synchronized (this) {
            // The snapshot is taken and cleared under the lock so that changes arriving mid-pass
            // cause another pass.
            l = dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ToolbarViewModel toolbarviewmodel = mHandler;
        PlatinumFlowRateViewModel platinumflowrateviewmodel = mViewModel;
        SeekBarListener listener = null;
        int rightVisibility = 0;
        text1 = null;
        Drawable buttonBackground = null;
        int buttonTextColour = 0;
        boolean isEnabled = false;
        int leftVisibility = 0;
        int text = 0;

        // 0x1af covers every view-model-derived bit; the includedBar (0x10) and handler (0x40) bits do
        // not need these values.
        if ((0x1af & l) != 0)

        {
            // 0x181 combines the flow-rate bit, the view-model bit and the full-rebind bit.
            if ((0x181 & l) != 0)

            {
                flowRateField = null;
                if(platinumflowrateviewmodel != null) {
                    flowRateField = platinumflowrateviewmodel.getFlowRate();
                }
                // Moves slot 0's listener onto the current field, so later changes arrive as
                // onFieldChange(0, ...).
                updateRegistration(0, flowRateField);

                Integer flowRate = flowRateField != null ? flowRateField.get() : null;
                // A null field or value unboxes to 0. For example, a flow rate of 12 later gives
                // seekBar.setMax(12).
                text = ViewDataBinding.safeUnbox(flowRate);
            }

            if ((l & 0x182) != 0)

            {
                eightLpmField = null;
                if(platinumflowrateviewmodel != null) {
                    eightLpmField = platinumflowrateviewmodel.getEightLpmVisible();
                }

                updateRegistration(1, eightLpmField);
                boolean eightLpmVisible = eightLpmField != null ? eightLpmField.get() : false;


                if ((l & 0x182) != 0) {
                    if (eightLpmVisible)
                        l |= 0x10000L;
                    else
                        l |= 0x8000L;

                }

                // 4 is View.INVISIBLE. A false flag hides rightIcon but keeps its space; true
                // leaves 0, View.VISIBLE.
                if(!eightLpmVisible) {
                    rightVisibility = 0x4;
                }
            }

            // The listener depends only on the view model, so it is rebound only on bits 0x80 or
            // 0x100. With a null view model, listener stays null.
            if ((l & 0x180) != 0 && (platinumflowrateviewmodel != null)) {
                listener = seekBarListener;
                if (seekBarListener == null) {
                    listener = new SeekBarListener();
                    seekBarListener = listener;
                }
                SeekBarListener listener2 = listener;
                // withPresenter returns the same instance, so every pass reuses one listener that
                // points at the current view model.
                listener = listener2.withPresenter(platinumflowrateviewmodel);
            }

            if((0x184 & l) != 0) {
                selectedFlowField = null;
                if(platinumflowrateviewmodel != null) {
                    selectedFlowField = platinumflowrateviewmodel.getSelectedFlow();
                }

                updateRegistration(2, selectedFlowField);

                // For example, a selected flow of 8 becomes the description "8". A null value
                // leaves text1 null.
                Integer selectedFlow = selectedFlowField != null ? selectedFlowField.get() : null;
                if(selectedFlow != null) {
                    text1 = selectedFlow.toString();
                }
            }

            if((l & 0x188) != 0) {
                toggleField = null;
                if(platinumflowrateviewmodel != null) {
                    toggleField = platinumflowrateviewmodel.getSingleStepVisible();
                }

                updateRegistration(3, toggleField);

                boolean stepVisible = toggleField != null ? toggleField.get() : false;

                if((l & 0x188) != 0) {
                    if(stepVisible)
                        l |= 0x400L;
                    else
                        l |= 0x200L;
                }

                if((l & 0x188) != 0) {
                    if(stepVisible)
                        l |= 0x4000L;
                    else
                        l |= 0x2000L;
                }

                // A true flag gives the enabled selector background, white text and an enabled
                // button. False gives the disabled background, grey text and a button that ignores
                // taps.
                int enabledDrawable = stepVisible ? R.drawable.rounded_corner_dark_grey_radius_4dp_selector : R.drawable.rounded_corner_dark_grey_radius_4dp_disable;
                drawableResource = enabledDrawable;
                isEnabled = stepVisible;
                Context buttonContext = confirmButton.getContext();
                // Resolved through the button's own context, so the drawable follows that
                // context's theme.
                buttonBackground = AppCompatResources.getDrawable(buttonContext,  drawableResource);


                int enabledTextColor = stepVisible ? R.color.white : R.color.grey;

                buttonTextColour = ViewDataBinding.getColorFromResource(confirmButton, enabledTextColor);
            }

            if ((l & 0x1a0) != 0)

            {
                toggleField = null;
                if(platinumflowrateviewmodel != null) {
                    toggleField = platinumflowrateviewmodel.getTenLpmVisible();
                }
                updateRegistration(5, toggleField);
                tenLpmVisible = toggleField != null ? toggleField.get() : false;
                if ((l & 0x1a0) != 0) {
                    if (tenLpmVisible)
                        l |= 0x1000L;
                    else
                        l |= 0x800L;

                }

                // As with rightIcon, a false ten-lpm flag makes leftIcon INVISIBLE (4).
                if(!tenLpmVisible) {
                    leftVisibility = 0x4;
                }
            }
        }


        if ((l & 0x1a0) != 0) {
            leftIcon.setVisibility(leftVisibility);
        }
        if ((0x182 & l) != 0) {
            rightIcon.setVisibility(rightVisibility);
        }
        if ((0x184 & l) != 0) {
            // The content description is applied only when the build SDK level is 4 or higher.
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                loopView.setContentDescription(text1);
            }
        }

        if ((0x188 & l) != 0) {
            confirmButton.setEnabled(isEnabled);
            ViewBindingAdapter.setBackground(confirmButton, buttonBackground);
            confirmButton.setTextColor(buttonTextColour);

        }
        // The click listener depends on no variable, so it is set only on a full rebind.
        if ((0x100 & l) != 0) {
            confirmButton.setOnClickListener(clickListener);
        }
        if ((l & 0x181) != 0) {
            seekBar.setMax(text);

        }

        if ((0x180 & l) != 0) {
            // Only the progress callback is set; the start and stop tracking slots get null. A
            // null listener leaves no progress callback.
            SeekBarBindingAdapter.setOnSeekBarChangeListener(seekBar, null, null, listener, null);
        }

        if ((l & 0x140) != 0) {
            includedBar.setViewState(toolbarviewmodel);
        }
        // Runs every pass so the included includedBar flushes its own pending bindings.
        ViewDataBinding.executeBindingsOn(includedBar);
    }

    /**
     * Turns seek bar progress callbacks into calls to attachSeekBar on the view model, passing the
     * seek bar, the progress and the from-user flag.
     */
    public static class SeekBarListener implements SeekBarBindingAdapter.OnProgressChanged {

        private PlatinumFlowRateViewModel presenter;

        /**
         * Stores the view model and returns this. For a null view model it returns null, so the
         * caller installs no progress callback.
         */
        public SeekBarListener withPresenter(PlatinumFlowRateViewModel platinumflowrateviewmodel) {
            presenter = platinumflowrateviewmodel;
            SeekBarListener listener;
            if (platinumflowrateviewmodel == null) {
                listener = null;
            } else {
                listener = this;
            }
            return listener;
        }

        @Override
        public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
            presenter.attachSeekBar(seekbar, i, flag);
        }

    }
}
