/*
 * Binds a control screen's views to the view model in settingsModel in both directions. Eight
 * observable fields of the model drive labels, seek bars, visibility and an on/off button, and two
 * seek bars write user changes back through inverse listeners. Each field has a registration slot
 * from 0 to 7. A change in a field reaches onFieldChange, whose handler sets that field's dirty
 * bit and asks for a rebind. executeBindings then snapshots the bits, re-reads only the fields
 * whose masks match and pushes the values into views. invalidateAll sets bit 0x400, which is in
 * every mask, so a full pass re-reads everything and also attaches the listeners.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.platinum.control.PlatinumProductControlViewModel;

public class ProductControlBinding
extends SettingsBinding
implements listener.ClickListener.ClickHandler {
    /**
     * No included layouts, so mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts includes;
    /**
     * Maps the ids of views with no bound expression to their index in the mapBindings array (8 to
     * 20). The root is at 0, and the views whose tags the constructor clears fill 1 to 7.
     */
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener clickListener;
    /**
     * Two-way binding for volumeBar: reads the bar's progress and writes it into the model's flow
     * offset field.
     */
    private InverseBindingListener firstSeekBarListener;
    /**
     * Two-way binding for seekBar2: reads its progress and writes it into the model's temperature
     * index field.
     */
    private InverseBindingListener secondSeekBarListener;
    /**
     * Bits of pending work: 0x1 to 0x80 each mark one observable field, and 0x400 marks a full
     * rebind. Always read and written under this object's lock.
     */
    private long dirtyFlags;

    static {
        includes = null;
        sViewsWithIds = new SparseIntArray();
        ProductControlBinding.sViewsWithIds.put(uk.co.mirashowers.R.id.switch_bottom_layer, 8);
        ProductControlBinding.sViewsWithIds.put(uk.co.mirashowers.R.id.product_control_on_off, 9);
        ProductControlBinding.sViewsWithIds.put(uk.co.mirashowers.R.id.product_control_ready_in_cl, 10);
        ProductControlBinding.sViewsWithIds.put(uk.co.mirashowers.R.id.product_control_ready_in_title, 11);
        ProductControlBinding.sViewsWithIds.put(uk.co.mirashowers.R.id.product_control_ready_in_min_value, 12);
        ProductControlBinding.sViewsWithIds.put(uk.co.mirashowers.R.id.product_control_ready_in_min_title, 13);
        ProductControlBinding.sViewsWithIds.put(uk.co.mirashowers.R.id.product_control_ready_in_sec_value, 14);
        ProductControlBinding.sViewsWithIds.put(uk.co.mirashowers.R.id.product_control_ready_in_secs_title, 15);
        ProductControlBinding.sViewsWithIds.put(uk.co.mirashowers.R.id.product_control_ready_in_colon, 16);
        ProductControlBinding.sViewsWithIds.put(uk.co.mirashowers.R.id.product_control_flowRate_cl, 17);
        ProductControlBinding.sViewsWithIds.put(uk.co.mirashowers.R.id.product_control_flowRate, 18);
        ProductControlBinding.sViewsWithIds.put(uk.co.mirashowers.R.id.product_control_temperature_cl, 19);
        ProductControlBinding.sViewsWithIds.put(uk.co.mirashowers.R.id.product_control_temperature, 20);
    }

    public ProductControlBinding(final DataBindingComponent bindingComponent, final View view) {
        // 21 is the number of view slots mapBindings fills (indices 0 to 20), matching the highest
        // index put in sViewsWithIds.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 21, ProductControlBinding.includes, ProductControlBinding.sViewsWithIds));
    }

    private ProductControlBinding(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        // 8 reserves observable registration slots 0 to 7, matching the updateRegistration ids in
        // executeBindings. Each cast picks a view by array index, so the order of these arguments
        // must follow the index map.
        super(bindingComponent, view, 8, (TextView) array[18], (ConstraintLayout) array[17], (TextView) array[3], (SeekBar) array[4], (ConstraintLayout) array[2], (ImageView) array[9], (ImageButton) array[1], (ConstraintLayout) array[10], (TextView) array[16], (TextView) array[13], (TextView) array[12], (TextView) array[14], (TextView) array[15], (TextView) array[11], (TextView) array[20], (ConstraintLayout) array[19], (TextView) array[5], (ImageView) array[6], (SeekBar) array[7], (ImageView) array[8]);
        this.firstSeekBarListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Runs when the user moves volumeBar. The new progress goes into flowOffset; once
                // that field is registered in slot 2, this marks 0x4 and a rebind sets the same
                // progress back on the bar.
                final int progress = ProductControlBinding.this.volumeBar.getProgress();
                final PlatinumProductControlViewModel settingsModel = ProductControlBinding.this.settingsModel;
                // With no model, or a null field, the value is dropped and nothing is queued.
                final boolean b = settingsModel != null;
                if (b) {
                    final ObservableField<Integer> flowOffset = settingsModel.getFlowOffset();
                    if (flowOffset != null) {
                        flowOffset.set(progress);
                    }
                }
            }
        };
        this.secondSeekBarListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Same write-back path for seekBar2, into temperatureIndex. A later pass
                // recomputes the visibility of label8 and icon2 from that index.
                final int progress = ProductControlBinding.this.seekBar2.getProgress();
                final PlatinumProductControlViewModel settingsModel = ProductControlBinding.this.settingsModel;
                final boolean b = settingsModel != null;
                if (b) {
                    final ObservableField<Integer> temperatureIndex = settingsModel.getTemperatureIndex();
                    if (temperatureIndex != null) {
                        temperatureIndex.set(progress);
                    }
                }
            }
        };
        // -1 marks everything dirty, but invalidateAll at the end of the constructor replaces it
        // with 0x400.
        this.dirtyFlags = -1L;
        final int n = 1;
        (this.rootLayout = (ConstraintLayout) array[0]).setTag((Object) null);
        this.label7.setTag((Object) null);
        this.volumeBar.setTag((Object) null);
        this.row2Layout.setTag((Object) null);
        this.closeButton.setTag((Object) null);
        this.label8.setTag((Object) null);
        this.icon2.setTag((Object) null);
        this.seekBar2.setTag((Object) null);
        this.setRootTag(view);
        // A single ClickListener with id 1 routes clicks back to onClick. It is attached to
        // closeButton during a full pass.
        this.clickListener = (View.OnClickListener) new listener.ClickListener((listener.ClickListener.ClickHandler) this, n);
        this.invalidateAll();
    }

    /**
     * Slot 1 handler (flow unit text). Only a change reported with field id 0, the whole-object
     * id, sets bit 0x2 and returns true so a rebind is scheduled. Any other id returns false and
     * queues nothing.
     */
    private boolean onChangeDisplayText(final ObservableField<String> displayText, final int n) {
        final boolean b = n == 0;
        if (b) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
                return b;
            }
        }
        return false;
    }

    /**
     * Slot 2 handler (flow offset), bit 0x4, with the same id-0 rule.
     */
    private boolean onChangeSeekBarValue(final ObservableField<Integer> seekBarValue, final int n) {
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
     * Slot 5 handler (flow max), bit 0x20.
     */
    private boolean onChangeSeekBarMax(final ObservableField<Integer> seekBarMax, final int n) {
        final boolean b = n == 0;
        if (b) {
            synchronized (this) {
                this.dirtyFlags |= 0x20L;
                return b;
            }
        }
        return false;
    }

    /**
     * Slot 6 handler (valve status), bit 0x40.
     */
    private boolean onChangeOutletState(final ObservableField<Boolean> outletState, final int n) {
        final boolean b = n == 0;
        if (b) {
            synchronized (this) {
                this.dirtyFlags |= 0x40L;
                return b;
            }
        }
        return false;
    }

    /**
     * Slot 3 handler (warning flag), bit 0x8.
     */
    private boolean onChangeHiddenFlag(final ObservableField<Boolean> hiddenFlag, final int n) {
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
     * Slot 7 handler (temperature text), bit 0x80.
     */
    private boolean onChangeLabelText(final ObservableField<String> labelText, final int n) {
        final boolean b = n == 0;
        if (b) {
            synchronized (this) {
                this.dirtyFlags |= 0x80L;
                return b;
            }
        }
        return false;
    }

    /**
     * Slot 4 handler (temperature index), bit 0x10.
     */
    private boolean onChangeReadyInValue(final ObservableField<Integer> readyInValue, final int n) {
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
     * Slot 0 handler (temperature max), bit 0x1. Go by the slot numbers in onFieldChange, not by
     * the handler names, to see which field each handler serves.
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

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set. Right after construction this includes the 0x400 left by
        // invalidateAll.
        synchronized (this) {
            final boolean b = this.dirtyFlags != 0L;
            return b;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x400 matches every mask in executeBindings, so the next pass re-reads all fields
            // and reattaches the listeners. Overwriting also drops any single-field bits, which
            // the full pass covers anyway.
            this.dirtyFlags = 1024L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        // n is the slot number passed to updateRegistration, and the cast follows the field type
        // read in that slot. Slot numbers here and in executeBindings must stay in step.
        switch (n) {
            default: {
                return false;
            }
            case 7: {
                return this.onChangeLabelText((ObservableField) o, n2);
            }
            case 6: {
                return this.onChangeOutletState((ObservableField) o, n2);
            }
            case 5: {
                return this.onChangeSeekBarMax((ObservableField) o, n2);
            }
            case 4: {
                return this.onChangeReadyInValue((ObservableField) o, n2);
            }
            case 3: {
                return this.onChangeHiddenFlag((ObservableField) o, n2);
            }
            case 2: {
                return this.onChangeSeekBarValue((ObservableField) o, n2);
            }
            case 1: {
                return this.onChangeDisplayText((ObservableField) o, n2);
            }
            case 0: {
                return this.onChangeMaxValue((ObservableField) o, n2);
            }
        }
    }

    @Override
    public final void onClick(final int n, final View view) {
        // A closeButton click calls checkCyriTix on the model when one is set. The click id is not
        // used.
        final PlatinumProductControlViewModel settingsModel = this.settingsModel;
        final boolean b = settingsModel != null;
        if (b) {
            settingsModel.checkCyriTix();
        }
    }

    @Override
    protected void executeBindings() {
        long n6;
        synchronized (this) {
            // Taking and clearing the bits under the lock means a change arriving during this pass
            // sets fresh bits and triggers another pass rather than being lost.
            n6 = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        final PlatinumProductControlViewModel settingsModel = this.settingsModel;

        // r10: temperature max, r9: flow offset, r8: row visibility, r7: flow max,
        // r6: temperature index, r11: label visibility, r12: icon visibility
        int r10 = 0, r9 = 0, r8 = 0, r7 = 0, r6 = 0, r11 = 0, r12 = 0;
        String r5 = null;
        String r4 = null;
        String r3 = null;
        Drawable r2 = null;

        // 0x6FF covers the eight field bits plus 0x200 and 0x400. Each inner mask is one field bit
        // plus 0x600, so a field is re-read when it changed or on a wider rebind. Each read also
        // calls updateRegistration, which moves that slot's listener onto the field the current
        // model returns, or drops it when the field is null.
        if ((n6 & 0x6FFL) != 0L) {

            if ((n6 & 0x601L) != 0L) {
                ObservableField<Integer> field = null;
                if (settingsModel != null) {
                    field = settingsModel.getTemperatureMax();
                }
                updateRegistration(0, field);
                // safeUnbox turns a null Integer into 0, so with no model seekBar2 gets a max of
                // 0.
                r10 = ViewDataBinding.safeUnbox(field != null ? field.get() : null);
            }
            if ((n6 & 0x602L) != 0L) {
                ObservableField<String> field = null;
                if (settingsModel != null) {
                    field = settingsModel.getFlowUnit();
                }
                updateRegistration(1, field);
                if (field != null) {
                    r5 = field.get();
                }
            }
            if ((n6 & 0x604L) != 0L) {
                ObservableField<Integer> field = null;
                if (settingsModel != null) {
                    field = settingsModel.getFlowOffset();
                }
                updateRegistration(2, field);
                r9 = ViewDataBinding.safeUnbox(field != null ? field.get() : null);
            }

            if ((n6 & 0x608L) != 0L) {
                ObservableField<Boolean> field = null;
                if (settingsModel != null) {
                    field = settingsModel.getWarningFlag();
                }
                updateRegistration(3, field);
                // A true warning flag gives 8 (GONE) for row2Layout; false gives 0 (VISIBLE).
                final boolean s_value = ViewDataBinding.safeUnbox(field != null ? field.get() : null);
                if ((n6 & 0x608L) != 0L) {
                    if (s_value) {
                        n6 |= 0x100000L;
                    } else {
                        n6 |= 0x80000L;
                    }
                }
                r8 = s_value ? 8 : 0;
            }

            if ((n6 & 0x610L) != 0L) {
                ObservableField<Integer> field = null;
                if (settingsModel != null) {
                    field = settingsModel.getTemperatureIndex();
                }
                updateRegistration(4, field);
                r6 = ViewDataBinding.safeUnbox(field != null ? field.get() : null);

                final boolean b4 = r6 == 0;
                final boolean b5 = r6 != 0;

                if ((n6 & 0x610L) != 0L) {
                    if (b4) {
                        n6 |= 0x10000L;
                    } else {
                        n6 |= 0x8000L;
                    }
                }
                if ((n6 & 0x610L) != 0L) {
                    if (b5) {
                        n6 |= 0x1000L;
                    } else {
                        n6 |= 0x800L;
                    }
                }

                // Index 0 shows icon2 and makes label8 INVISIBLE (4), keeping its space. Any other
                // index, for example 3, makes icon2 GONE (8) and shows label8.
                r12 = b4 ? 0 : 8;
                r11 = b5 ? 0 : 4;
            }
            if ((n6 & 0x620L) != 0L) {
                ObservableField<Integer> field = null;
                if (settingsModel != null) {
                    field = settingsModel.getFlowMax();
                }
                updateRegistration(5, field);
                r7 = ViewDataBinding.safeUnbox(field != null ? field.get() : null);
            }
            if ((n6 & 0x640L) != 0L) {
                ObservableField<Boolean> field = null;
                if (settingsModel != null) {
                    field = settingsModel.getValveStatus();
                }
                updateRegistration(6, field);
                final boolean s_value = ViewDataBinding.safeUnbox(field != null ? field.get() : null);

                if ((n6 & 0x640L) != 0L) {
                    if (s_value) {
                        n6 = (n6 | 0x4000L) | 0x40000L;
                    } else {
                        n6 = (n6 | 0x2000L) | 0x20000L;
                    }
                }
                // A true valve status picks outlet_on and the on_pause_pause drawable; false picks
                // outlet_off and on_pause_off. The text becomes the button's content description.
                r3 = this.closeButton.getResources().getString(s_value ? uk.co.mirashowers.R.string.outlet_on : uk.co.mirashowers.R.string.outlet_off);

                Context context;
                int n2;
                if (s_value) {
                    context = this.closeButton.getContext();
                    n2 = uk.co.mirashowers.R.drawable.on_pause_pause;
                } else {
                    context = this.closeButton.getContext();
                    n2 = uk.co.mirashowers.R.drawable.on_pause_off;
                }
                r2 = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, n2);
            }
            if ((n6 & 0x680L) != 0L) {
                ObservableField<String> field = null;
                if (settingsModel != null) {
                    field = settingsModel.getTemperatureText();
                }
                updateRegistration(7, field);
                if (field != null) {
                    r4 = field.get();
                }
            }
        }
        // Writes use the same masks as the reads, so a view is touched only when its source value
        // was re-read in this pass.
        if ((n6 & 0x602L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label7, r5);
        }
        if ((n6 & 0x620L) != 0L) {
            // Max is set before progress, because SeekBar clamps progress to its current max. A
            // new progress above the old max would otherwise be cut short. seekBar2 follows the
            // same order below.
            this.volumeBar.setMax(r7);
        }
        if ((n6 & 0x604L) != 0L) {
            androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.volumeBar, r9);
        }

        // listeners are only attached on the first full binding
        if ((n6 & 0x400L) != 0L) {
            // The inverse listener goes in the last adapter argument; the start, stop and progress
            // callbacks stay null. invalidateAll sets 0x400 again, so each later call reattaches
            // the same instances.
            androidx.databinding.adapters.SeekBarBindingAdapter.setOnSeekBarChangeListener(this.volumeBar, null, null, null, this.firstSeekBarListener);
            this.closeButton.setOnClickListener(clickListener);
            androidx.databinding.adapters.SeekBarBindingAdapter.setOnSeekBarChangeListener(this.seekBar2, null, null, null, this.secondSeekBarListener);
        }
        if ((n6 & 0x608L) != 0L) {
            this.row2Layout.setVisibility(r8);
        }
        if ((n6 & 0x640L) != 0L) {
            // Content description is only set on API level 4 and up.
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.closeButton.setContentDescription(r3);
            }
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.closeButton, r2);
        }
        if ((n6 & 0x680L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label8, r4);
        }
        if ((n6 & 0x601L) != 0L) {
            this.seekBar2.setMax(r10);
        }
        if ((n6 & 0x610L) != 0L) {
            this.label8.setVisibility(r11);
            this.icon2.setVisibility(r12);
            androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.seekBar2, r6);
        }
    }
}
