/*
 * Binds one preset tile's views to a PresetItemViewModel and sends its taps back to that model.
 * The constructor maps 20 views (slot 0 is the CardView root, slots 1 to 19 come from
 * sViewsWithIds), creates four ClickListener callbacks and calls invalidateAll. mDirtyFlags is a
 * bitmask shared by the methods: 0x1 marks a new view model, 0x2 to 0x100 mark changes in the
 * model's eight observables, and 0x200 marks a full refresh. Setters and onFieldChange only set
 * bits and request a rebind. executeBindings later takes and clears the bits under the lock and
 * updates only the views whose masks match.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.viewmodel2.PresetItemViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of one preset tile: its texts, icons and menu follow the preset view model; taps apply it or open its settings.
 */
public class ItemPresetGridBinding extends ProductDetailBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each layout id to its slot in the bindings array; these slot numbers must match the
     * casts and argument order in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.apply_button, 1);
        sViewsWithIds.put(R.id.preset_bg_img, 2);
        sViewsWithIds.put(R.id.preset_container, 3);
        sViewsWithIds.put(R.id.flow_icon, 4);
        sViewsWithIds.put(R.id.temperature_icon, 5);
        sViewsWithIds.put(R.id.bath_icon, 6);
        sViewsWithIds.put(R.id.secondary_icon, 7);
        sViewsWithIds.put(R.id.flow_text, 8);
        sViewsWithIds.put(R.id.temperature_text, 9);
        sViewsWithIds.put(R.id.menu_icon, 10);
        sViewsWithIds.put(R.id.placeholder_icon, 11);
        sViewsWithIds.put(R.id.left_icon, 12);
        sViewsWithIds.put(R.id.right_icon, 13);
        sViewsWithIds.put(R.id.preset_name_text, 14);
        sViewsWithIds.put(R.id.flow_container, 15);
        sViewsWithIds.put(R.id.menu_text, 16);
        sViewsWithIds.put(R.id.title_text, 17);
        sViewsWithIds.put(R.id.delete_button, 18);
        sViewsWithIds.put(R.id.button_container, 19);
    }

    private final CardView mboundView0;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback4;
    /**
     * Starts with every bit set, so hasPendingBindings is true even before invalidateAll narrows
     * it to 0x200; it is read and written only inside synchronized blocks.
     */
    private long mDirtyFlags = -1L;

    public ItemPresetGridBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private ItemPresetGridBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of observable slots, one for each model field that executeBindings
        // watches with updateRegistration ids 0 to 7.
        super(bindingComponent, root, 8, (Button) bindings[1], (ImageView) bindings[2], (ConstraintLayout) bindings[3], (ImageView) bindings[4], (ImageView) bindings[5], (ImageView) bindings[6], (ImageView) bindings[7], (TextView) bindings[8], (TextView) bindings[9], (ImageView) bindings[10], (ImageView) bindings[11], (ImageView) bindings[12], (ImageView) bindings[13], (TextView) bindings[14], (ConstraintLayout) bindings[15], (TextView) bindings[16], (TextView) bindings[17], (Button) bindings[18], (ConstraintLayout) bindings[19]);
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag stores this binding on the root view so the binding can be found from the
        // view later.
        setRootTag(root);
        // Each callback carries a source id from 1 to 4, and onClick switches on that id; there is
        // one listener for each clickable view.
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        mCallback3 = new ClickListener(this, 3);
        mCallback4 = new ClickListener(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the 0x200 bit; because every mask in executeBindings contains 0x200, the
            // next bind refreshes all texts, icons and visibilities and attaches the click
            // listeners again.
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 12 is accepted, and the cast throws ClassCastException if a value of another
        // type arrives under that id; any other id returns false.
        if (12 == variableId) {
            setViewModel((PresetItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(PresetItemViewModel viewModel) {
        // The field is written before the dirty bit is set, so a bind triggered by requestRebind
        // reads the new model; bit 0x1 is in every field mask, so all eight values are read again
        // from it.
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0 counts as a change; any other property id is ignored and returns false.
        if (fieldId != 0) {
            return false;
        }
        // The localFieldId n is the slot given to updateRegistration, and it sets bit 0x2 << n.
        // For example, a change in the bath icon (slot 3) sets 0x10, which matches only the 0x211
        // mask, so only bathIcon is redrawn.
        switch (localFieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            case 1:
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            case 2:
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            case 3:
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            case 4:
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            case 5:
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            case 6:
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            case 7:
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags in one locked step means a change that arrives during
            // the bind sets fresh bits and triggers a later bind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PresetItemViewModel v_mViewModel = this.mViewModel;
        // 0x203 combines 0x200 (full refresh), 0x2 (slot 0, the name field) and 0x1 (new model);
        // each block below follows the same pattern with its own slot bit.
        if ((dirtyFlags & 0x203L) != 0) {
            androidx.databinding.ObservableField<String> observable = v_mViewModel != null ? v_mViewModel.getPresetName() : null;
            // Registers slot 0 on the model's current observable so its later changes reach
            // onFieldChange; with a null model the observable is null and the slot holds no
            // listener.
            updateRegistration(0, observable);
            String value = observable != null ? observable.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.presetNameText, value);
        }
        if ((dirtyFlags & 0x205L) != 0) {
            androidx.databinding.ObservableField<String> observable = v_mViewModel != null ? v_mViewModel.getFlowText() : null;
            updateRegistration(1, observable);
            String value = observable != null ? observable.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.flowText, value);
        }
        if ((dirtyFlags & 0x209L) != 0) {
            androidx.databinding.ObservableField<String> observable = v_mViewModel != null ? v_mViewModel.getTemperatureText() : null;
            updateRegistration(2, observable);
            String value = observable != null ? observable.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.temperatureText, value);
        }
        if ((dirtyFlags & 0x211L) != 0) {
            androidx.databinding.ObservableField<Integer> observable = v_mViewModel != null ? v_mViewModel.getBathIcon() : null;
            updateRegistration(3, observable);
            Integer value = observable != null ? observable.get() : null;
            // A null icon id leaves the previous image in place and does not clear it.
            if (value != null) {
                this.bathIcon.setImageResource(value);
            }
        }
        if ((dirtyFlags & 0x221L) != 0) {
            androidx.databinding.ObservableField<Integer> observable = v_mViewModel != null ? v_mViewModel.getSecondaryIcon() : null;
            updateRegistration(4, observable);
            Integer value = observable != null ? observable.get() : null;
            if (value != null) {
                this.secondaryIcon.setImageResource(value);
            }
        }
        if ((dirtyFlags & 0x241L) != 0) {
            androidx.databinding.ObservableBoolean observable = v_mViewModel != null ? v_mViewModel.getMenuVisible() : null;
            updateRegistration(5, observable);
            // A missing model or observable counts as false, which hides the view with GONE.
            boolean value = observable != null && observable.get();
            this.buttonContainer.setVisibility(value ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x281L) != 0) {
            androidx.databinding.ObservableBoolean observable = v_mViewModel != null ? v_mViewModel.getPlaceholderVisible() : null;
            updateRegistration(6, observable);
            boolean value = observable != null && observable.get();
            this.placeholderIcon.setVisibility(value ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            androidx.databinding.ObservableBoolean observable = v_mViewModel != null ? v_mViewModel.getFlowVisible() : null;
            updateRegistration(7, observable);
            boolean value = observable != null && observable.get();
            this.flowContainer.setVisibility(value ? View.VISIBLE : View.GONE);
        }
        // The callbacks are final, so the listeners are attached only on a full refresh and not on
        // each data change.
        if ((dirtyFlags & 0x200L) != 0) {
            this.presetContainer.setOnClickListener(mCallback1);
            this.applyButton.setOnClickListener(mCallback2);
            this.menuIcon.setOnClickListener(mCallback3);
            this.deleteButton.setOnClickListener(mCallback4);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // The model is read when the tap happens, so each tap goes to the current model,
                // and a tap with no model set does nothing.
                PresetItemViewModel model = this.mViewModel;
                if (model != null) {
                    model.onItemClick();
                }
                break;
            }
            case 2: {
                PresetItemViewModel model = this.mViewModel;
                if (model != null) {
                    model.onApplyClick();
                }
                break;
            }
            case 3: {
                PresetItemViewModel model = this.mViewModel;
                if (model != null) {
                    model.onSettingsClick();
                }
                break;
            }
            case 4: {
                PresetItemViewModel model = this.mViewModel;
                if (model != null) {
                    model.hideMenu();
                }
                break;
            }
        }
    }
}
