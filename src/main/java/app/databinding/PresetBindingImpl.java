/*
 * Keeps the preset screen's two selectable text options and its action button in step with three
 * Boolean observable fields of a PlatinumPresetDurationVolumeViewModel, and hands a
 * ToolbarViewModel to the included toolbar. Field changes and setter calls OR bits into dirtyFlags
 * and request a rebind. executeBindings takes and clears those bits, re-reads only the dirty
 * fields, and restyles the affected views before running the toolbar's bindings. Three
 * ClickListener instances with source ids 1 to 3 route clicks on totalText, durationText and the
 * action button to onSecondaryClicked, onPrimaryClicked and onActionClicked.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import listener.ClickListener;
import app.platinum.preset.PlatinumPresetDurationVolumeViewModel;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.ViewBindingAdapter;
import app.viewmodel2.ToolbarViewModel;

/**
 * Binds the preset screen's two options and action button to a
 * PlatinumPresetDurationVolumeViewModel. The dirtyFlags bits are: 0x1 slot 0, 0x2 slot 1, 0x4 the
 * toolbar, 0x8 slot 3, 0x10 viewModel, 0x20 presetDurationVolumeViewModel and 0x40 a full invalidation.
 */
public class PresetBindingImpl extends FragmentPlatinumPresetDurationVolumeBinding implements ClickListener.ClickHandler {

    /**
     * Describes the single include, toolbar_with_back, which mapBindings places at bindings index
     * 4.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * Only preset_title is found by id, at bindings index 5.
     */
    private static final SparseIntArray viewsWithIds;
    /**
     * The three listeners are built once with distinct source ids and attached only on a full
     * invalidation. onClick dispatches on those ids.
     */
    private final View.OnClickListener secondaryClickListener;
    private final View.OnClickListener primaryClickListener;
    private final View.OnClickListener tertiaryClickListener;

    static {
        // 6 slots: the root at 0, bound views 1 to 3, the toolbar at 4 and the title at 5.
        includedLayouts = new ViewDataBinding.IncludedLayouts(6);
        includedLayouts.setIncludes(
                0,
                new String[]{"toolbar_with_back"},
                new int[]{4},
                new int[]{uk.co.mirashowers.R.layout.toolbar_with_back});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(uk.co.mirashowers.R.id.preset_title, 5);
    }

    private final ConstraintLayout rootLayout;
    // one bit per observable and variable that changed since the last binding pass
    private long dirtyFlags = -1;

    public PresetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Maps the view tree into 6 entries, which the private constructor then casts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds));
    }

    private PresetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of local observable slots, 0 to 3. The positional casts must match the
        // parent constructor's parameter order. Index 5, the title, is passed even though it has
        // no binding expressions.
        super(bindingComponent,
                root,
                4,
                (Button) bindings[3],
                (ToolbarWithBackBinding) bindings[4],
                (AppCompatTextView) bindings[2],
                (AppCompatTextView) bindings[5],
                (AppCompatTextView) bindings[1]);
        // The root ConstraintLayout from index 0, whose binding tag is cleared along with those of
        // the bound views.
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        actionButton.setTag(null);
        // Registers the included toolbar binding as a child of this binding.
        setContainedBinding(toolbar);
        durationText.setTag(null);
        totalText.setTag(null);
        setRootTag(root);
        // The ids, not the field names, decide the handler. Id 1, given to totalText, calls
        // onSecondaryClicked.
        secondaryClickListener = new ClickListener(this, 1);
        primaryClickListener = new ClickListener(this, 3);
        tertiaryClickListener = new ClickListener(this, 2);
        // Sets 0x40 and schedules the first full pass.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setPresetDurationVolumeViewModel((PlatinumPresetDurationVolumeViewModel) variable);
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
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x40L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onPrimarySelectedChanged((ObservableField<Boolean>) object, fieldId);
            case 1:
                return onSecondarySelectedChanged((ObservableField<Boolean>) object, fieldId);
            case 2:
                return onToolbarChanged((ToolbarWithBackBinding) object, fieldId);
            case 3:
                return onActionEnabledChanged((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0 marks 0x4. That bit is in no view mask, so on its own it only leads to the
     * toolbar's executeBindingsOn.
     */
    private boolean onToolbarChanged(ToolbarWithBackBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 0 marks 0x1, so the primary selection restyles durationText.
     */
    private boolean onPrimarySelectedChanged(ObservableField<Boolean> theObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 marks 0x2, so the secondary selection restyles totalText.
     */
    private boolean onSecondarySelectedChanged(ObservableField<Boolean> theObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 marks 0x8, so the action-enabled state restyles and enables or disables actionButton.
     */
    private boolean onActionEnabledChanged(ObservableField<Boolean> theObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are snapshotted and cleared under the lock, so changes that arrive mid-pass
        // schedule another pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ToolbarViewModel toolbarViewModel = viewModel;
        // Despite the names, this local holds the preset view model, while toolbarViewModel holds
        // the field called viewModel.
        PlatinumPresetDurationVolumeViewModel viewModel = presetDurationVolumeViewModel;
        // These defaults apply when the view model or a field is null: null drawables, 0 colors
        // and false.
        Drawable primaryDrawable = null;
        int primaryTextColor = 0;
        Drawable secondaryDrawable = null;
        int secondaryTextColor = 0;
        boolean actionEnabled = false;
        int actionTextColor = 0;
        Drawable actionBackground = null;

        // 0x6B covers the three observable slots plus the view model and full-invalidation bits.
        // Toolbar and viewModel bits alone skip these reads.
        if ((dirtyFlags & 0x6BL) != 0) {
            if ((dirtyFlags & 0x61L) != 0) {
                ObservableField<Boolean> primarySelectedObs = null;
                if (viewModel != null) {
                    primarySelectedObs = viewModel.getPrimarySelected();
                }
                // Moves slot 0's listener to the current observable, or drops it when that is
                // null.
                updateRegistration(0, primarySelectedObs);
                // A null Boolean becomes false, which gives the unselected look.
                boolean primarySelected = ViewDataBinding.safeUnbox(primarySelectedObs != null ? primarySelectedObs.get() : null);
                if ((dirtyFlags & 0x61L) != 0) {
                    if (primarySelected) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x2000L;
                    }
                }
                // If primarySelected is true, durationText gets the selected radio drawable and
                // white text. If false, it gets the unselected drawable and the
                // selector_text_color_white_grey color.
                Context context = durationText.getContext();
                primaryDrawable = primarySelected
                        ? AppCompatResources.getDrawable(context, uk.co.mirashowers.R.drawable.ic_radio_buttons_selected)
                        : AppCompatResources.getDrawable(context, uk.co.mirashowers.R.drawable.ic_radio_buttons_unselected);
                primaryTextColor = primarySelected
                        ? ViewDataBinding.getColorFromResource(durationText, uk.co.mirashowers.R.color.white)
                        : ViewDataBinding.getColorFromResource(durationText, uk.co.mirashowers.R.color.selector_text_color_white_grey);
            }
            if ((dirtyFlags & 0x62L) != 0) {
                ObservableField<Boolean> secondarySelectedObs = null;
                if (viewModel != null) {
                    secondarySelectedObs = viewModel.getSecondarySelected();
                }
                updateRegistration(1, secondarySelectedObs);
                boolean secondarySelected = ViewDataBinding.safeUnbox(secondarySelectedObs != null ? secondarySelectedObs.get() : null);
                if ((dirtyFlags & 0x62L) != 0) {
                    if (secondarySelected) {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x8000L;
                    }
                }
                Context context = totalText.getContext();
                secondaryDrawable = secondarySelected
                        ? AppCompatResources.getDrawable(context, uk.co.mirashowers.R.drawable.ic_radio_buttons_selected)
                        : AppCompatResources.getDrawable(context, uk.co.mirashowers.R.drawable.ic_radio_buttons_unselected);
                // totalText follows the same selected and unselected pairing as durationText,
                // driven by slot 1.
                secondaryTextColor = secondarySelected
                        ? ViewDataBinding.getColorFromResource(totalText, uk.co.mirashowers.R.color.white)
                        : ViewDataBinding.getColorFromResource(totalText, uk.co.mirashowers.R.color.selector_text_color_white_grey);
            }
            if ((dirtyFlags & 0x68L) != 0) {
                ObservableField<Boolean> actionEnabledObs = null;
                if (viewModel != null) {
                    actionEnabledObs = viewModel.getActionEnabled();
                }
                updateRegistration(3, actionEnabledObs);
                // A null becomes false, so the button is disabled and gets grey text and the
                // disabled background.
                actionEnabled = ViewDataBinding.safeUnbox(actionEnabledObs != null ? actionEnabledObs.get() : null);
                if ((dirtyFlags & 0x68L) != 0) {
                    if (actionEnabled) {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x20000L;
                    }
                }
                Button button = actionButton;
                actionTextColor = actionEnabled
                        ? ViewDataBinding.getColorFromResource(button, uk.co.mirashowers.R.color.white)
                        : ViewDataBinding.getColorFromResource(button, uk.co.mirashowers.R.color.grey);
                actionBackground = AppCompatResources.getDrawable(actionButton.getContext(),
                        actionEnabled ? uk.co.mirashowers.R.drawable.rounded_corner_dark_grey_radius_4dp_selector
                        : uk.co.mirashowers.R.drawable.rounded_corner_dark_grey_radius_4dp_disable);
            }
        }

        // enabled, text color and background share mask 0x68: slot 3, the view model or a full
        // invalidation.
        if ((dirtyFlags & 0x68L) != 0) {
            ViewBindingAdapter.setBackground(actionButton, actionBackground);
            actionButton.setEnabled(actionEnabled);
            actionButton.setTextColor(actionTextColor);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // The listeners never change, so they are attached only on a full invalidation. The
            // action button gets id 3 (onActionClicked) and durationText gets id 2
            // (onPrimaryClicked).
            actionButton.setOnClickListener(primaryClickListener);
            durationText.setOnClickListener(tertiaryClickListener);
            totalText.setOnClickListener(secondaryClickListener);
        }
        // 0x50 means viewModel set or full invalidation.
        if ((dirtyFlags & 0x50L) != 0) {
            // Runs only when viewModel was set or everything was invalidated.
            toolbar.setViewState(toolbarViewModel);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // The radio drawable is applied as the view's background, together with the matching
            // text color.
            ViewBindingAdapter.setBackground(durationText, primaryDrawable);
            durationText.setTextColor(primaryTextColor);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            ViewBindingAdapter.setBackground(totalText, secondaryDrawable);
            totalText.setTextColor(secondaryTextColor);
        }
        // Toolbar bindings run last, so its new state shows in this pass.
        ViewDataBinding.executeBindingsOn(toolbar);
    }

    @Override
    public void setViewModel(ToolbarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setPresetDurationVolumeViewModel(PlatinumPresetDurationVolumeViewModel presetDurationVolumeViewModel) {
        this.presetDurationVolumeViewModel = presetDurationVolumeViewModel;
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                PlatinumPresetDurationVolumeViewModel viewModel = presetDurationVolumeViewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onSecondaryClicked();
                }
                break;
            }
            case 2: {
                PlatinumPresetDurationVolumeViewModel viewModel = presetDurationVolumeViewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onPrimaryClicked();
                }
                break;
            }
            case 3: {
                PlatinumPresetDurationVolumeViewModel viewModel = presetDurationVolumeViewModel;
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onActionClicked();
                }
                break;
            }
        }
    }
}
