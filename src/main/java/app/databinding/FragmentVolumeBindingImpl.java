/*
 * Binds a volume screen: a vertical seek bar whose maximum follows the picker item's max level, a
 * confirm button whose text color and background follow the item's enabled flag, and an included
 * back-arrow toolbar held in stateHolder. Setters and observable callbacks only OR bits into
 * dirtyFlags and request a rebind. executeBindings later snapshots and clears those bits, pushes
 * just the affected values to the views, and then runs the toolbar's own bindings. Seek bar
 * progress reaches the item through a reused SeekBarListener, and confirm taps reach it through
 * onClick. setVariable routes ids 11 and 12 to the toolbar model and the picker item.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import listener.ClickListener;
import app.viewmodel2.PresetVolumeViewModel;
import app.viewmodel2.ToolbarViewModel;
import com.dordalor.miraapp.ui.customview.VerticalSeekBar;
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import uk.co.mirashowers.R;

public class FragmentVolumeBindingImpl
        extends FragmentVolumeBinding
        implements ClickListener.ClickHandler {
    /**
     * The included layouts and the id-to-slot map are built once in the static block and shared by
     * every instance.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Created once in the constructor and attached to confirmButton only on a full rebind (bit
     * 32); each tap comes back through onClick.
     */
    private final View.OnClickListener clickListener;
    // Pending binding updates as bit flags; -1 marks everything dirty until the first bind.
    private long dirtyFlags;
    private final ConstraintLayout rootLayout;
    /**
     * Created the first time a bind runs with a non-null pickerItem, then reused; later binds only
     * swap its presenter.
     */
    private SeekBarListener seekBarListener;

    // Forwards seek bar progress to the presenter; withPresenter returns null when there is none.
    public static class SeekBarListener
            implements SeekBarBindingAdapter.OnProgressChanged {
        private PresetVolumeViewModel presenter;

        public SeekBarListener withPresenter(PresetVolumeViewModel presenter) {
            this.presenter = presenter;
            return presenter == null ? null : this;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Relays every progress change, including programmatic ones, and passes fromUser
            // through unchanged.
            presenter.bindSeekBar(seekBar, progress, fromUser);
        }
    }

    static {
        // Sized to the 7 slots mapBindings fills: 0 root, 1 seek bar, 2 confirm button, 3 included
        // toolbar, 4 to 6 the views listed below; layout index 0 includes toolbar_with_back at
        // slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back" }, new int[] {3 }, new int[] {R.layout.toolbar_with_back });
        // Views found only by id and bound to no expression go to slots 4 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.volume_loopView, 4);
        sViewsWithIds.put(R.id.flow_rate_avg, 5);
        sViewsWithIds.put(R.id.flow_rate_eco, 6);
    }

    public FragmentVolumeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root once and returns the views in slot order, which the private
        // constructor then casts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private FragmentVolumeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable registrations: the max level field, the included
        // toolbar and the enabled flag, under local ids 0, 1 and 2.
        super(bindingComponent, root, 3, (ImageView) bindings[5], (ImageView) bindings[6], (LoopView) bindings[4], (Button) bindings[2], (VerticalSeekBar) bindings[1], (ToolbarWithBackBinding) bindings[3]);
        dirtyFlags = -1;
        rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tags mapBindings used to locate the bound views.
        rootLayout.setTag((Object) null);
        confirmButton.setTag((Object) null);
        seekBar.setTag((Object) null);
        // Registers the included toolbar as a child, so its changes reach onFieldChange and its
        // pending work counts in hasPendingBindings.
        setContainedBinding(stateHolder);
        setRootTag(root);
        // One listener only; onClick ignores the source id.
        clickListener = new ClickListener(this, 1);
        // Replaces the -1 with bit 32, which still makes the first executeBindings run every
        // block.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 32 is the all bit: every mask tested in executeBindings (53, 49, 48, 52, 40, 32)
            // contains it.
            dirtyFlags = 32;
        }
        // The toolbar is invalidated as well, because its bindings run inside this binding's
        // executeBindings.
        stateHolder.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 11 and 12 are the property ids the two setters report. An unknown id returns false,
        // and a value of the wrong type throws ClassCastException at the cast.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setPickerItem((PresetVolumeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending if any of this binding's own bits remain, or if the included toolbar still has
        // work.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (stateHolder.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Read and clear under the lock, so a setter or observable change that arrives while views
        // are being updated sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        int progressValueSeekBarProgress = 0;
        int confirmButtonTextColor = 0;
        Drawable pickerItemEnabledGetBackgroundConfirmButtonAndroidDrawableRoundedCornerDarkGreyRadius4DpDisableConfirmButtonAndroidDrawableRoundedCornerDarkGreyRadius4DpSelector = null;
        ToolbarViewModel viewModel = this.viewModel;
        boolean pickerItemEnabledGetConfirmButtonAndroidColorWhiteConfirmButtonAndroidColorGreyishTwo = false;
        PresetVolumeViewModel pickerItem = this.pickerItem;
        ObservableField<Integer> progressValue = null;
        ObservableBoolean pickerItemEnabled = null;
        SeekBarListener presenterJavaLangObjectNullPickerItemBindSeekBar = null;
        // Bits: 1 max level changed, 2 toolbar changed, 4 enabled changed, 8 toolbar model set, 16
        // picker item set, 32 everything. 53 = 32+16+4+1 covers every case that must read values
        // from pickerItem.
        if ((dirtyFlags & 53) != 0) {
            // 49 = 32+16+1: the max level is re-read when the item is replaced or its field
            // changes.
            if ((dirtyFlags & 49) != 0) {
                if (pickerItem != null) {
                    progressValue = pickerItem.getMaxLevel();
                }
                // Moves the observer for local id 0 onto the current field. With null the old
                // registration is dropped, so a replaced item no longer marks bit 1.
                updateRegistration(0, progressValue);
                Integer progressValueGet = null;
                if (progressValue != null) {
                    progressValueGet = progressValue.get();
                }
                // safeUnbox turns a missing item or a null value into 0, which makes the seek bar
                // maximum 0.
                progressValueSeekBarProgress = safeUnbox(progressValueGet);
            }
            // 48 = 32+16: the listener depends only on which item is set.
            if ((dirtyFlags & 48) != 0) {
                boolean presenterJavaLangObjectNull;
                if (pickerItem != null) {
                    presenterJavaLangObjectNull = true;
                } else {
                    presenterJavaLangObjectNull = false;
                }
                if (presenterJavaLangObjectNull) {
                    if (this.seekBarListener == null) {
                        this.seekBarListener = new SeekBarListener();
                    }
                    presenterJavaLangObjectNullPickerItemBindSeekBar = this.seekBarListener.withPresenter(pickerItem);
                }
            }
            // 52 = 32+16+4. Example: enabled true gives white text on the selector drawable, and
            // false gives greyish_two text on the disable drawable; a missing item or flag counts
            // as false.
            if ((dirtyFlags & 52) != 0) {
                if (pickerItem != null) {
                    pickerItemEnabled = pickerItem.getEnabled();
                }
                updateRegistration(2, pickerItemEnabled);
                if (pickerItemEnabled != null) {
                    pickerItemEnabledGetConfirmButtonAndroidColorWhiteConfirmButtonAndroidColorGreyishTwo = pickerItemEnabled.get();
                }
                if ((dirtyFlags & 52) != 0) {
                    if (pickerItemEnabledGetConfirmButtonAndroidColorWhiteConfirmButtonAndroidColorGreyishTwo) {
                        dirtyFlags |= 128;
                        dirtyFlags |= 512;
                    } else {
                        dirtyFlags |= 64;
                        dirtyFlags |= 256;
                    }
                }
                int confirmButtonColorRes;
                if (pickerItemEnabledGetConfirmButtonAndroidColorWhiteConfirmButtonAndroidColorGreyishTwo) {
                    confirmButtonColorRes = R.color.white;
                } else {
                    confirmButtonColorRes = R.color.greyish_two;
                }
                // Resolves the color resource against the button's context into a color value.
                confirmButtonTextColor = getColorFromResource(this.confirmButton, confirmButtonColorRes);
                if (pickerItemEnabledGetConfirmButtonAndroidColorWhiteConfirmButtonAndroidColorGreyishTwo) {
                    pickerItemEnabledGetBackgroundConfirmButtonAndroidDrawableRoundedCornerDarkGreyRadius4DpDisableConfirmButtonAndroidDrawableRoundedCornerDarkGreyRadius4DpSelector = AppCompatResources.getDrawable(this.confirmButton.getContext(), R.drawable.rounded_corner_dark_grey_radius_4dp_selector);
                } else {
                    pickerItemEnabledGetBackgroundConfirmButtonAndroidDrawableRoundedCornerDarkGreyRadius4DpDisableConfirmButtonAndroidDrawableRoundedCornerDarkGreyRadius4DpSelector = AppCompatResources.getDrawable(this.confirmButton.getContext(), R.drawable.rounded_corner_dark_grey_radius_4dp_disable);
                }
            }
        }
        // The click listener object never changes, so it is attached only on a full invalidation.
        if ((dirtyFlags & 32) != 0) {
            this.confirmButton.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 52) != 0) {
            ViewBindingAdapter.setBackground(this.confirmButton, pickerItemEnabledGetBackgroundConfirmButtonAndroidDrawableRoundedCornerDarkGreyRadius4DpDisableConfirmButtonAndroidDrawableRoundedCornerDarkGreyRadius4DpSelector);
            this.confirmButton.setTextColor(confirmButtonTextColor);
        }
        if ((dirtyFlags & 49) != 0) {
            this.seekBar.setMax(progressValueSeekBarProgress);
        }
        if ((dirtyFlags & 48) != 0) {
            // Only the progress callback is passed. When pickerItem is null that callback is null
            // too, and the seek bar is left without it.
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.seekBar, null, null, presenterJavaLangObjectNullPickerItemBindSeekBar, null);
        }
        // 40 = 32+8: the toolbar receives its model when the model is set or on a full
        // invalidation.
        if ((dirtyFlags & 40) != 0) {
            stateHolder.setViewState(viewModel);
        }
        // Runs the toolbar's pending bindings in this same pass, after setViewState has given it
        // the model.
        executeBindingsOn(stateHolder);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the registrations: 0 is the max level field, 1 the included toolbar, 2
        // the enabled flag; any other id is ignored.
        switch (localFieldId) {
            case 0:
                return onChangeProgressValue((ObservableField) object, fieldId);
            case 1:
                return onChangeSelected((ToolbarWithBackBinding) object, fieldId);
            case 2:
                return onChangeEnabled((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeProgressValue(ObservableField<Integer> object, int fieldId) {
        // Only fieldId 0, the whole-object notification, marks bit 1. Any other id returns false,
        // so no rebind is requested.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSelected(ToolbarWithBackBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEnabled(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ToolbarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 8 feeds only the mask-40 block that passes the model to the toolbar.
            dirtyFlags |= 8;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setPickerItem(PresetVolumeViewModel pickerItem) {
        this.pickerItem = pickerItem;
        synchronized (this) {
            // Bit 16 is in every item-dependent mask, so a new item re-reads max level and
            // enabled, re-registers both observers and re-targets the listener.
            dirtyFlags |= 16;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View view) {
        boolean javaLangObjectNotNULL = false;
        PresetVolumeViewModel pickerItem = this.pickerItem;
        // A tap while no picker item is set does nothing.
        if ((pickerItem != null ? true : javaLangObjectNotNULL)) {
            pickerItem.finishIfEnabled();
        }
    }
}
