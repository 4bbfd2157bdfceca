/*
 * Binds a diagnostics screen to a ProductDetailViewModel held as playerState, and passes a
 * ToolbarViewModel to an included back-arrow toolbar. executeBindings() reads eleven
 * ObservableFields from the model: six texts, two motor positions, a motor limit and two flags. It
 * registers each under its own local id, so changes come back through onFieldChange(), and writes
 * them into text views, seek bars and layout visibility. dirtyFlags, guarded by
 * synchronized(this), decides which fields are re-read and which views are written. Setters and
 * field callbacks set bits and request a rebind, and executeBindings() takes and clears them. A
 * click on actionsLayout calls the model's reset().
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.viewmodel2.ProductDetailViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;

/**
 * Bits 1 to 512 and 2048 belong to the fields passed with ids 0 to 9 and 11 in executeBindings(): 1 hot motor
 * text, 2 visible, 4 temperature, 8 connection type, 16 cold motor text, 32 name, 64 hot motor
 * position, 128 motor limit, 256 model, 512 GCS flag, 2048 cold motor position. 1024 is the
 * toolbar include, 4096 viewModel set, 8192 playerState set and 0x4000 full rebind.
 */
public class DiagnosticsBinding extends PlayerControlsBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;

    static {
        // Thirty-three slots in all. The toolbar_with_back include takes slot 15 under the root.
        includes = new ViewDataBinding.IncludedLayouts(33);
        includes.setIncludes(0, new String[]{"toolbar_with_back"}, new int[]{15}, new int[]{uk.co.mirashowers.R.layout.toolbar_with_back});
        // Slots 16 to 32 are found by view id. Slots 1 to 14 are not in this map, and each of them
        // has its tag cleared in the constructor.
        viewIds = new SparseIntArray();
        viewIds.put(uk.co.mirashowers.R.id.diagnostics_divider, 16);
        viewIds.put(uk.co.mirashowers.R.id.diagnostics_valve_state_cl, 17);
        viewIds.put(uk.co.mirashowers.R.id.diagnostics_valve_state_title, 18);
        viewIds.put(uk.co.mirashowers.R.id.diagnostics_valve_state_divider, 19);
        viewIds.put(uk.co.mirashowers.R.id.diagnostics_error_state_title, 20);
        viewIds.put(uk.co.mirashowers.R.id.diagnostics_error_state_divider, 21);
        viewIds.put(uk.co.mirashowers.R.id.diagnostics_error_history_img, 22);
        viewIds.put(uk.co.mirashowers.R.id.diagnostics_error_history_title, 23);
        viewIds.put(uk.co.mirashowers.R.id.diagnostics_error_history_divider, 24);
        viewIds.put(uk.co.mirashowers.R.id.diagnostics_connection_status_title, 25);
        viewIds.put(uk.co.mirashowers.R.id.diagnostics_connection_status_divider, 26);
        viewIds.put(uk.co.mirashowers.R.id.diagnostics_system_hot_temp_title, 27);
        viewIds.put(uk.co.mirashowers.R.id.diagnostics_system_hot_temp_divider, 28);
        viewIds.put(uk.co.mirashowers.R.id.diagnostics_hot_motor_position_title, 29);
        viewIds.put(uk.co.mirashowers.R.id.diagnostics_hot_motor_position_divider, 30);
        viewIds.put(uk.co.mirashowers.R.id.diagnostics_cold_motor_position_title, 31);
        viewIds.put(uk.co.mirashowers.R.id.diagnostics_cold_motor_position_divider, 32);
    }

    private final View.OnClickListener clickListener;
    /**
     * Starts with every bit set, so hasPendingBindings() reports pending work before the first executeBindings() pass.
     */
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public DiagnosticsBinding(androidx.databinding.DataBindingComponent listener, View view) {
        this(listener, view, mapBindings(listener, view, 33, includes, viewIds));
    }

    private DiagnosticsBinding(androidx.databinding.DataBindingComponent listener, View view, Object[] objArr) {
        // The 12 is the number of local ids, 0 to 11, that onFieldChange() dispatches.
        super(listener, view, 12, (ConstraintLayout) objArr[12], (View) objArr[32], (SeekBar) objArr[14], (TextView) objArr[31], (TextView) objArr[13], (ConstraintLayout) objArr[5], (View) objArr[26], (TextView) objArr[25], (TextView) objArr[6], (View) objArr[16], (ConstraintLayout) objArr[4], (View) objArr[24], (ImageView) objArr[22], (TextView) objArr[23], (View) objArr[21], (TextView) objArr[20], (TextView) objArr[3], (ConstraintLayout) objArr[2], (ConstraintLayout) objArr[9], (View) objArr[30], (SeekBar) objArr[11], (TextView) objArr[29], (TextView) objArr[10], (ConstraintLayout) objArr[7], (View) objArr[28], (TextView) objArr[27], (TextView) objArr[8], (ToolbarWithBackBinding) objArr[15], (TextView) objArr[1], (ConstraintLayout) objArr[17], (View) objArr[19], (TextView) objArr[18]);
        // Clears the tags on the fourteen views that the base class now holds in typed fields.
        playerContainer.setTag(null);
        seekBar.setTag(null);
        durationText.setTag(null);
        controlsLayout.setTag(null);
        subtitleText.setTag(null);
        actionsLayout.setTag(null);
        albumText.setTag(null);
        nextLayout.setTag(null);
        prevLayout.setTag(null);
        progressSeekBar.setTag(null);
        totalText.setTag(null);
        bottomLayout.setTag(null);
        qualityText.setTag(null);
        // Links the included toolbar binding to this one.
        setContainedBinding(includedBar);
        captionText.setTag(null);
        rootLayout = (ConstraintLayout) objArr[0];
        rootLayout.setTag(null);
        setRootTag(view);
        // Used by actionsLayout only, and attached in executeBindings() on a full rebind.
        clickListener = new ClickListener(this, 1);
        // Sets the full-rebind bit and schedules the first pass, which reads every field and
        // attaches the click listener.
        invalidateAll();
    }

    /**
     * Reached for id 5, the name field. Bit 32 matches mask 0x6020, so only captionText is
     * rewritten.
     */
    private boolean onSubtitleChanged(androidx.databinding.ObservableField<String> observableField, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 32;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 1024 is outside mask 0x6bff and every view mask, so a toolbar change rebinds nothing
     * here. executeBindingsOn() at the end of each pass runs the toolbar's own bindings.
     */
    private boolean onToolbarChanged(ToolbarWithBackBinding toolbarWithBackBinding, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 1024;
                return true;
            }
        }
        return false;
    }

    /**
     * Reached for id 11, the cold motor position. Bit 2048 matches mask 0x6800 and updates
     * seekBar's progress.
     */
    private boolean onProgressChanged(androidx.databinding.ObservableField<Integer> observableField, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 2048;
                return true;
            }
        }
        return false;
    }

    /**
     * Reached for id 4, the cold motor text. Bit 16 matches mask 0x6010, which rewrites
     * durationText.
     */
    private boolean onDescriptionChanged(androidx.databinding.ObservableField<String> observableField, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 16;
                return true;
            }
        }
        return false;
    }

    /**
     * Reached for id 3, the connection type. Bit 8 matches mask 0x6008, which rewrites
     * subtitleText.
     */
    private boolean onHeaderChanged(androidx.databinding.ObservableField<String> observableField, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 8;
                return true;
            }
        }
        return false;
    }

    /**
     * Reached for id 8, the model text. Bit 256 matches mask 0x6100, which rewrites albumText.
     */
    private boolean onValueChanged(androidx.databinding.ObservableField<String> observableField, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 256;
                return true;
            }
        }
        return false;
    }

    /**
     * Reached for id 6, the hot motor position. Bit 64 matches mask 0x6040, which sets
     * progressSeekBar's progress.
     */
    private boolean onLimitChanged(androidx.databinding.ObservableField<Integer> observableField, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 64;
                return true;
            }
        }
        return false;
    }

    /**
     * Reached for id 0, the hot motor text. Bit 1 matches mask 0x6001, which rewrites totalText.
     */
    private boolean onStatusChanged(androidx.databinding.ObservableField<String> observableField, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 1;
                return true;
            }
        }
        return false;
    }

    /**
     * Reached for id 2, the temperature. Bit 4 matches mask 0x6004, which rewrites qualityText.
     */
    private boolean onMessageChanged(androidx.databinding.ObservableField<String> observableField, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 4;
                return true;
            }
        }
        return false;
    }

    /**
     * Reached for id 9, the GCS flag. Bit 512 matches mask 0x6200, which sets the visibility of
     * five layouts.
     */
    private boolean onVisibilityChanged(androidx.databinding.ObservableField<Boolean> observableField, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 512;
                return true;
            }
        }
        return false;
    }

    /**
     * Reached for id 1, the visible flag. Bit 2 matches mask 0x6002, which sets nextLayout's
     * visibility.
     */
    private boolean onToggleChanged(androidx.databinding.ObservableField<Boolean> observableField, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 2;
                return true;
            }
        }
        return false;
    }

    /**
     * Reached for id 7, the motor limit. Bit 128 matches mask 0x6080, which sets the maximum of
     * both seek bars.
     */
    private boolean onMaxChanged(androidx.databinding.ObservableField<Integer> observableField, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 128;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 11 takes a ToolbarViewModel and id 12 a ProductDetailViewModel, and a mismatched type
        // throws ClassCastException. Any other id returns false.
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setPlayerState((ProductDetailViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the included toolbar also counts as pending here.
        if(includedBar.hasPendingBindings()){
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the full-rebind bit is set. Every mask in executeBindings() includes 0x4000, so this rewrites
            // every view.
            dirtyFlags = 0x4000L;
        }
        includedBar.invalidateAll();
        requestRebind();
    }

    /**
     * Each case number is the id its field is passed with in executeBindings(). The handler names do not follow
     * the fields: case 0 goes to onStatusChanged but carries the hot motor text. Keep the cases
     * and those ids in step.
     */
    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        switch (i) {
            case 0:
                return onStatusChanged((androidx.databinding.ObservableField<String>) obj, i2);
            case 1:
                return onToggleChanged((androidx.databinding.ObservableField<Boolean>) obj, i2);
            case 2:
                return onMessageChanged((androidx.databinding.ObservableField<String>) obj, i2);
            case 3:
                return onHeaderChanged((androidx.databinding.ObservableField<String>) obj, i2);
            case 4:
                return onDescriptionChanged((androidx.databinding.ObservableField<String>) obj, i2);
            case 5:
                return onSubtitleChanged((androidx.databinding.ObservableField<String>) obj, i2);
            case 6:
                return onLimitChanged((androidx.databinding.ObservableField<Integer>) obj, i2);
            case 7:
                return onMaxChanged((androidx.databinding.ObservableField<Integer>) obj, i2);
            case 8:
                return onValueChanged((androidx.databinding.ObservableField<String>) obj, i2);
            case 9:
                return onVisibilityChanged((androidx.databinding.ObservableField<Boolean>) obj, i2);
            case 10:
                return onToolbarChanged((ToolbarWithBackBinding) obj, i2);
            case 11:
                return onProgressChanged((androidx.databinding.ObservableField<Integer>) obj, i2);
            default:
                return false;
        }
    }

    @Override
    public final void onClick(int i, View view) {
        // The listener id i is not checked, and actionsLayout is the only view given
        // clickListener. If playerState is null, the click is ignored.
        ProductDetailViewModel observableProductDetailViewModel = this.playerState;
        boolean z = observableProductDetailViewModel != null;
        if (z) {
            observableProductDetailViewModel.reset();
        }
    }

    @Override
    public void setViewModel(ToolbarViewModel toolbarViewModel) {
        // Bit 4096 appears only in mask 0x5000, so a new toolbar model re-runs setViewState() and
        // reads none of the player fields.
        this.viewModel = toolbarViewModel;
        synchronized (this) {
            dirtyFlags |= 4096;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setPlayerState(ProductDetailViewModel observableProductDetailViewModel) {
        // Bit 8192 is in mask 0x6bff and in every field mask. A new model therefore has all eleven
        // fields re-read, with each id registered to the new model's fields.
        this.playerState = observableProductDetailViewModel;
        synchronized (this) {
            dirtyFlags |= 8192;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long j;
        String str;
        String str2;
        String str3;
        String str4;
        String str5;
        String str6;
        int i;
        int i2;
        int i3;
        int i4;
        int i5;
        synchronized (this) {
            j = dirtyFlags;
            dirtyFlags = 0L;
        }
        ToolbarViewModel toolbarViewModel = this.viewModel;
        ProductDetailViewModel observableProductDetailViewModel = this.playerState;
        // 0x6bff covers field bits 1 to 512 and 2048, the playerState bit and full rebind. It
        // leaves out 1024 and 4096, which need no field reads. When it misses, every value takes a
        // default and each field-based view write below is skipped too.
        if ((j & 0x6bffL) != 0) {
            // Each inner test pairs a field's bit with 0x6000 (new playerState or full rebind).
            // For example, a change to the hot motor text sets 1, and 1 & 0x6001 = 1, so only that
            // field is re-read and only totalText is written.
            if ((j & 0x6001L) != 0) {
                androidx.databinding.ObservableField<String> hotMotorText = observableProductDetailViewModel != null ? observableProductDetailViewModel.getHotMotorText() : null;
                // Points id 0 at the current field, or at nothing when it is null, so change
                // callbacks keep coming from the field now in use.
                updateRegistration(0, hotMotorText);
                str = hotMotorText != null ? hotMotorText.get() : null;
            } else {
                str = null;
            }
            long j2 = j & 0x6002L;
            if (j2 != 0) {
                androidx.databinding.ObservableField<Boolean> visible = observableProductDetailViewModel != null ? observableProductDetailViewModel.getVisible() : null;
                updateRegistration(1, visible);
                // safeUnbox turns a null Boolean into false, so a missing model or value hides
                // nextLayout.
                boolean z = safeUnbox(visible != null ? visible.get() : null);
                if (j2 != 0) {
                    j |= z ? 65536L : 32768L;
                }
                // 0 is View.VISIBLE and 8 is View.GONE.
                i4 = z ? 0 : 8;
            } else {
                i4 = 0;
            }
            if ((j & 0x6004L) != 0) {
                androidx.databinding.ObservableField<String> temperature = observableProductDetailViewModel != null ? observableProductDetailViewModel.getTemperature() : null;
                updateRegistration(2, temperature);
                str2 = temperature != null ? temperature.get() : null;
            } else {
                str2 = null;
            }
            if ((j & 0x6008L) != 0) {
                androidx.databinding.ObservableField<String> connectionType = observableProductDetailViewModel != null ? observableProductDetailViewModel.getConnectionType() : null;
                updateRegistration(3, connectionType);
                str3 = connectionType != null ? connectionType.get() : null;
            } else {
                str3 = null;
            }
            if ((j & 0x6010L) != 0) {
                androidx.databinding.ObservableField<String> coldMotorText = observableProductDetailViewModel != null ? observableProductDetailViewModel.getColdMotorText() : null;
                updateRegistration(4, coldMotorText);
                str4 = coldMotorText != null ? coldMotorText.get() : null;
            } else {
                str4 = null;
            }
            if ((j & 0x6020L) != 0) {
                androidx.databinding.ObservableField<String> name = observableProductDetailViewModel != null ? observableProductDetailViewModel.getName() : null;
                updateRegistration(5, name);
                str5 = name != null ? name.get() : null;
            } else {
                str5 = null;
            }
            if ((j & 0x6040L) != 0) {
                androidx.databinding.ObservableField<Integer> hotMotorPosition = observableProductDetailViewModel != null ? observableProductDetailViewModel.getHotMotorPosition() : null;
                updateRegistration(6, hotMotorPosition);
                // safeUnbox turns a null Integer into 0, so a missing hot motor position gives
                // progress 0.
                i = safeUnbox(hotMotorPosition != null ? hotMotorPosition.get() : null);
            } else {
                i = 0;
            }
            if ((j & 0x6080L) != 0) {
                androidx.databinding.ObservableField<Integer> motorLimit = observableProductDetailViewModel != null ? observableProductDetailViewModel.getMotorLimit() : null;
                updateRegistration(7, motorLimit);
                // A missing motor limit likewise becomes 0, which then serves as both seek bars'
                // maximum.
                i2 = safeUnbox(motorLimit != null ? motorLimit.get() : null);
            } else {
                i2 = 0;
            }
            if ((j & 0x6100L) != 0) {
                androidx.databinding.ObservableField<String> model = observableProductDetailViewModel != null ? observableProductDetailViewModel.getModel() : null;
                updateRegistration(8, model);
                str6 = model != null ? model.get() : null;
            } else {
                str6 = null;
            }
            long j3 = j & 0x6200L;
            if (j3 != 0) {
                androidx.databinding.ObservableField<Boolean> isGCSProduct = observableProductDetailViewModel != null ? observableProductDetailViewModel.isGCSProduct() : null;
                updateRegistration(9, isGCSProduct);
                boolean z2 = safeUnbox(isGCSProduct != null ? isGCSProduct.get() : null);
                if (j3 != 0) {
                    j |= z2 ? 262144L : 131072L;
                }
                // Visible (0) only when the GCS flag is true. Otherwise, including when the model
                // or field is null, it is gone (8).
                i5 = z2 ? 0 : 8;
            } else {
                i5 = 0;
            }
            if ((j & 0x6800L) != 0) {
                androidx.databinding.ObservableField<Integer> coldMotorPosition = observableProductDetailViewModel != null ? observableProductDetailViewModel.getColdMotorPosition() : null;
                // Id 11, not 10, because onFieldChange() sends id 10 to the toolbar handler.
                updateRegistration(11, coldMotorPosition);
                i3 = safeUnbox(coldMotorPosition != null ? coldMotorPosition.get() : null);
            } else {
                i3 = 0;
            }
        } else {
            // These defaults are never written. Each view test below that uses them needs a bit
            // that would have entered the block above.
            str = null;
            str2 = null;
            str3 = null;
            str4 = null;
            str5 = null;
            str6 = null;
            i = 0;
            i2 = 0;
            i3 = 0;
            i4 = 0;
            i5 = 0;
        }
        // One flag drives the visibility of five layouts together.
        if ((j & 0x6200L) != 0) {
            playerContainer.setVisibility(i5);
            controlsLayout.setVisibility(i5);
            actionsLayout.setVisibility(i5);
            prevLayout.setVisibility(i5);
            bottomLayout.setVisibility(i5);
        }
        if ((j & 0x6080L) != 0) {
            // Both seek bars take the motor limit as their maximum. Each max is set before the
            // matching progress write below, so a new progress value is checked against the new
            // maximum.
            seekBar.setMax(i2);
            progressSeekBar.setMax(i2);
        }
        if ((j & 0x6800L) != 0) {
            // seekBar shows the cold motor position, and progressSeekBar, further down, shows the
            // hot one.
            SeekBarBindingAdapter.setProgress(seekBar, i3);
        }
        if ((j & 0x6010L) != 0) {
            TextViewBindingAdapter.setText(durationText, str4);
        }
        if ((j & 0x6008L) != 0) {
            TextViewBindingAdapter.setText(subtitleText, str3);
        }
        // Attached only on a full rebind. The listener object never changes, so later passes leave
        // it in place.
        if ((j & 0x4000L) != 0) {
            actionsLayout.setOnClickListener(clickListener);
        }
        if ((j & 0x6100L) != 0) {
            TextViewBindingAdapter.setText(albumText, str6);
        }
        if ((j & 0x6002L) != 0) {
            nextLayout.setVisibility(i4);
        }
        if ((j & 0x6040L) != 0) {
            SeekBarBindingAdapter.setProgress(progressSeekBar, i);
        }
        if ((j & 0x6001L) != 0) {
            TextViewBindingAdapter.setText(totalText, str);
        }
        if ((j & 0x6004L) != 0) {
            TextViewBindingAdapter.setText(qualityText, str2);
        }
        // 0x5000 is a new viewModel (4096) or a full rebind. A toolbar change alone (1024) does
        // not pass the model again.
        if ((j & 0x5000L) != 0) {
            includedBar.setViewState(toolbarViewModel);
        }
        if ((j & 0x6020L) != 0) {
            TextViewBindingAdapter.setText(captionText, str5);
        }
        // Runs the toolbar include's pending bindings, including any raised by setViewState() just
        // above.
        executeBindingsOn(includedBar);
    }
}
