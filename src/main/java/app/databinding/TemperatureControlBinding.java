/*
 * Binds a temperature screen to the view model in optionModel. A progress field sets the vertical
 * seek bar's max, a flag shows or hides an icon, and the displayed temperature becomes the wheel
 * view's content description. A visibility flag enables and restyles a save button whose click
 * calls requestSave. Seek bar movement goes back to the model through one cached
 * SeekBarProgressListener. Observables use registration slots 0 to 4, with slot 2 for the included
 * toolbar binding footer; changes set dirty bits, executeBindings re-reads only fields whose masks
 * match, and it always finishes by running footer's bindings.
 */
package app.databinding;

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

import app.control.PlatinumTemperatureViewModel;
import app.viewmodel2.ToolbarViewModel;

import com.dordalor.miraapp.ui.customview.VerticalSeekBar;
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView;

public class TemperatureControlBinding
extends FragmentPlatinumTemperatureBinding
implements listener.ClickListener.ClickHandler {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener clickListener;
    private SeekBarProgressListener cachedSeekBarListener;
    private long dirtyFlags;

    static {
        // Six view slots: root at 0, wheel view at 1, seek bar at 2, icon at 3, button at 4 and
        // the included toolbar at 5. No ids are mapped, so sViewsWithIds is null.
        includes = new ViewDataBinding.IncludedLayouts(6);
        TemperatureControlBinding.includes.setIncludes(0, new String[] { "toolbar_with_back" }, new int[] { 5 }, new int[] { uk.co.mirashowers.R.layout.toolbar_with_back });
        sViewsWithIds = null;
    }

    public TemperatureControlBinding(final DataBindingComponent bindingComponent, final View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, TemperatureControlBinding.includes, TemperatureControlBinding.sViewsWithIds));
    }

    private TemperatureControlBinding(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        // 5 reserves registration slots 0 to 4, matching the cases in onFieldChange.
        super(bindingComponent, view, 5, (Button) array[4], (LoopView) array[1], (VerticalSeekBar) array[2], (AppCompatImageView) array[3], (ToolbarWithBackBinding) array[5]);
        this.dirtyFlags = -1L;
        this.button.setTag((Object) null);
        this.loopView.setTag((Object) null);
        this.rootLayout = (ConstraintLayout) array[0];
        this.rootLayout.setTag((Object) null);
        this.verticalSeekBar.setTag((Object) null);
        this.icon.setTag((Object) null);
        this.setContainedBinding((ViewDataBinding) this.footer);
        this.setRootTag(view);
        // onClick ignores the click id 1. The listener is attached to button on a full pass (bit
        // 0x80).
        this.clickListener = (View.OnClickListener) new listener.ClickListener((listener.ClickListener.ClickHandler) this, 1);
        this.invalidateAll();
    }

    /**
     * Slot 2 (footer) sets 0x4, a bit no mask in executeBindings tests. Toolbar updates are
     * applied by the executeBindingsOn call at the end of each pass.
     */
    private boolean onChangeToolbarBinding(final ToolbarWithBackBinding toolbarWithBackBinding, final int n) {
        final boolean b = n == 0;
        if (b) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
                return b;
            }
        }
        return false;
    }

    /**
     * Slot 4 handler (getSingleOptionVisible), bit 0x10. Like the other handlers, it only acts on
     * field id 0.
     */
    private boolean onChangeEnabledFlag(final ObservableBoolean enabledFlag, final int n) {
        final boolean b = n == 0;
        if (b) {
            synchronized (this) {
                this.dirtyFlags |= 0x10L;
                return b;
            }
        }
        return false;
    }

    /**
     * Slot 0 handler (getProgress), bit 0x1.
     */
    private boolean onChangeMaxValue(final ObservableField<Integer> maxValue, final int n) {
        final boolean b = n == 0;
        if (b) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return b;
            }
        }
        return false;
    }

    /**
     * Slot 3 handler (getDisplayTemperature), bit 0x8.
     */
    private boolean onChangeDescriptionValue(final ObservableField<Integer> descriptionValue, final int n) {
        final boolean b = n == 0;
        if (b) {
            synchronized (this) {
                this.dirtyFlags |= 0x8L;
                return b;
            }
        }
        return false;
    }

    /**
     * Slot 1 handler (getMaxTemperature), bit 0x2.
     */
    private boolean onChangeVisibilityFlag(final ObservableBoolean visibilityFlag, final int n) {
        final boolean b = n == 0;
        if (b) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
                return b;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 11 sets the toolbar model and 12 the option model. Any other id returns false.
        if (11 == variableId) {
            setUiState((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setOptionState((PlatinumTemperatureViewModel) variable);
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
        if (this.footer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 128 is 0x80, the full-rebind bit contained in every mask. footer is invalidated
            // along with it.
            this.dirtyFlags = 128L;
        }
        this.footer.invalidateAll();
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        switch (n) {
        default: {
            return false;
        }
        case 4: {
            return this.onChangeEnabledFlag((ObservableBoolean) o, n2);
        }
        case 3: {
            return this.onChangeDescriptionValue((ObservableField) o, n2);
        }
        case 2: {
            return this.onChangeToolbarBinding((ToolbarWithBackBinding) o, n2);
        }
        case 1: {
            return this.onChangeVisibilityFlag((ObservableBoolean) o, n2);
        }
        case 0: {
            return this.onChangeMaxValue((ObservableField) o, n2);
        }
        }
    }

    @Override
    public final void onClick(final int n, final View view) {
        // A button click asks the model to save. With no model the click does nothing.
        final PlatinumTemperatureViewModel optionModel = this.optionModel;
        final boolean b = optionModel != null;
        if (b) {
            optionModel.requestSave();
        }
    }

    @Override
    public void setUiState(ToolbarViewModel uiModel) {
        this.uiModel = uiModel;
        synchronized (this) {
            // 0x20 only reaches the 0xA0 mask, so a new toolbar model leaves the option views
            // untouched.
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setOptionState(PlatinumTemperatureViewModel optionModel) {
        this.optionModel = optionModel;
        synchronized (this) {
            // 0x40 is in every option mask. A new model therefore re-reads all its fields,
            // re-registers each slot and rebinds the seek bar listener.
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long n16;
        synchronized (this) {
            n16 = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        ToolbarViewModel uiModel = this.uiModel;
        PlatinumTemperatureViewModel optionModel = this.optionModel;

        int r3 = 0, r4 = 0;
        int r6 = 0;
        Drawable r7 = null;
        String r8 = null;
        TemperatureControlBinding.SeekBarProgressListener r9 = null;
        boolean b6 = false;

        // 0xDB covers bits 0x1, 0x2, 0x8, 0x10, 0x40 and 0x80. It leaves out 0x4 and 0x20, which
        // read nothing from optionModel.
        if ((n16 & 0xDBL) != 0L) {
            if ((n16 & 0xC1L) != 0L) {
                ObservableField<Integer> field = null;
                if (optionModel != null) {
                    field = optionModel.getProgress();
                }
                updateRegistration(0, field);
                // safeUnbox turns a null progress into 0, which becomes the seek bar's max.
                r3 = ViewDataBinding.safeUnbox(field != null ? field.get() : null);
            }
            if ((n16 & 0xC2L) != 0L) {
                ObservableBoolean flag = null;
                if (optionModel != null) {
                    flag = optionModel.getMaxTemperature();
                }
                updateRegistration(1, flag);
                final boolean b5 = flag == null ? false : flag.get();

                if ((n16 & 0xC2L) != 0L) {
                    if (b5) {
                        n16 |= 0x2000L;
                    } else {
                        n16 |= 0x1000L;
                    }
                }
                // True shows the icon (0); false makes it INVISIBLE (4).
                r4 = b5 ? 0 : 4;
            }
            // With no model, r9 stays null and the seek bar is left without a progress listener.
            if ((n16 & 0xC0L) != 0L && optionModel != null) {
                // A single listener is reused across passes and pointed at the current model, so
                // the adapter receives the same object each time.
                SeekBarProgressListener cachedSeekBarListener = this.cachedSeekBarListener;
                if (cachedSeekBarListener == null) {
                    cachedSeekBarListener = new SeekBarProgressListener();
                    this.cachedSeekBarListener = cachedSeekBarListener;
                }
                r9 = cachedSeekBarListener.bindViewModel(optionModel);
            }
            if ((n16 & 0xC8L) != 0L) {
                ObservableField<Integer> field = null;
                if (optionModel != null) {
                    field = optionModel.getDisplayTemperature();
                }
                updateRegistration(3, field);
                final Integer s_value_DisplayTemperature = field == null ? null : field.get();
                // An Integer such as 38 becomes the text 38; a null value leaves the description
                // null.
                r8 = s_value_DisplayTemperature == null ? null : s_value_DisplayTemperature.toString();
            }
            if ((n16 & 0xD0L) != 0L) {
                ObservableBoolean flag = null;
                if (optionModel != null) {
                    flag = optionModel.getSingleOptionVisible();
                }
                updateRegistration(4, flag);
                b6 = flag == null ? false : flag.get();

                int r10, r11;

                if ((n16 & 0xD0L) != 0L) {
                    if (b6) {
                        n16 = (n16 | 0x200L) | 0x800L;
                    } else {
                        n16 = (n16 | 0x100L) | 0x400L;
                    }
                }

                // True gives white text, the selector background and an enabled button. False
                // gives grey text, the disabled drawable and a disabled button.
                if (b6) {
                    r10 = uk.co.mirashowers.R.color.white;
                } else {
                    r10 = uk.co.mirashowers.R.color.grey;
                }

                r6 = ViewDataBinding.getColorFromResource(this.button, r10);
                if (b6) {
                    r11 = uk.co.mirashowers.R.drawable.rounded_corner_dark_grey_radius_4dp_selector;
                } else {
                    r11 = uk.co.mirashowers.R.drawable.rounded_corner_dark_grey_radius_4dp_disable;
                }
                r7 = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.button.getContext(), r11);
            }
        }

        if ((n16 & 0xD0L) != 0L) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.button, r7);
            this.button.setEnabled(b6);
            this.button.setTextColor(r6);
        }
        if ((n16 & 0x80L) != 0L) {
            this.button.setOnClickListener(clickListener);
        }
        // Content description is only set on API level 4 and up.
        if ((n16 & 0xC8L) != 0L && ViewDataBinding.getBuildSdkInt() >= 4) {
            this.loopView.setContentDescription(r8);
        }
        if ((n16 & 0xC1L) != 0L) {
            this.verticalSeekBar.setMax(r3);
        }
        if ((n16 & 0xC0L) != 0L) {
            // The listener goes in the progress-changed position; the start and stop tracking
            // callbacks and the inverse listener are null.
            androidx.databinding.adapters.SeekBarBindingAdapter.setOnSeekBarChangeListener(this.verticalSeekBar, null, null, r9, null);
        }
        if ((n16 & 0xC2L) != 0L) {
            this.icon.setVisibility(r4);
        }
        // 0xA0 means a new toolbar model or a full pass.
        if ((n16 & 0xA0L) != 0L) {
            this.footer.setViewState(uiModel);
        }
        // Runs on every pass, so footer applies its own pending changes even when no bit here was
        // set.
        ViewDataBinding.executeBindingsOn(this.footer);
    }

    /**
     * Forwards the seek bar's progress callback to the model's bindSeekBar.
     */
    public static class SeekBarProgressListener implements androidx.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged {
        private PlatinumTemperatureViewModel viewModel;

        public SeekBarProgressListener bindViewModel(final PlatinumTemperatureViewModel viewModel) {
            this.viewModel = viewModel;
            // Returns null for a null model so the adapter attaches no listener. executeBindings
            // only calls it with a non-null model.
            return (viewModel == null) ? null : this;
        }

        @Override
        public void onProgressChanged(final SeekBar verticalSeekBar, final int n, final boolean b) {
            // Passes on the bar, the new progress and whether the user caused the change,
            // unchanged.
            this.viewModel.bindSeekBar(verticalSeekBar, n, b);
        }
    }
}
