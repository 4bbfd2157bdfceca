/*
 * Binds a usage screen layout to a WaterUsageViewModel and a ToolbarViewModel. It writes text,
 * visibility and text colours into the views, and turns taps on three period labels into week,
 * month or year selection. Model setters and observable change callbacks only set bits in a shared
 * dirty mask under the object lock and then request a rebind. executeBindings later snapshots and
 * clears that mask and rewrites just the views whose bits are set. Each model observable sits in
 * its own numbered slot, so a change to one field redraws only the views it feeds, while swapping
 * a model or calling invalidateAll redraws everything. Two included bindings, toolbar and
 * periodBar, are invalidated and flushed together with this one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.viewmodel2.ToolbarViewModel;
import app.viewmodel2.WaterUsageViewModel;
import com.github.mikephil.charting.charts.LineChart;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Extends DashboardBinding, which supplies the view fields and the two model fields used here.
 * Implements ClickListener.ClickHandler so that the three period callbacks end in onClick.
 */
public class UsageFragmentBinding extends DashboardBinding implements ClickListener.ClickHandler {

    /**
     * Include table built in the static block: which slot hosts which included layout and which
     * slot receives that layout's binding. It is passed to mapBindings, so its size of 62 must
     * match the slot array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 31 to 61 for views that get a field but have no binding expression.
     * mapBindings uses it to place those views in their slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * The root ConstraintLayout from slot 0. It is kept in this class's own field rather than
     * passed to super, and it only has its tag cleared.
     */
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Click callback with source id 3. It is attached to thirdTipText and leads to selectYearMode
     * in onClick.
     */
    @Nullable
    private final View.OnClickListener mCallback3;
    /**
     * Click callback with source id 1. It is attached to secondTipText and leads to selectWeekMode
     * in onClick.
     */
    @Nullable
    private final View.OnClickListener mCallback1;
    /**
     * Pending-change mask, read and written only inside synchronized (this). Bits 0 to 24 mark
     * observable slots 0 to 24 (slot n is 1 << n). Bit 25 (33554432) marks a new ToolbarViewModel,
     * bit 26 (67108864) a new WaterUsageViewModel and bit 27 (134217728) a full rebind. The -1
     * start value is replaced by invalidateAll before the constructor returns.
     */
    private long mDirtyFlags = -1L;
    /**
     * Click callback with source id 2. It is attached to firstTipText and leads to selectMonthMode
     * in onClick.
     */
    @Nullable
    private final View.OnClickListener mCallback2;

    /**
     * The 62 is the size of the slot array and must match the highest slot number used below plus
     * one (slots 0 to 61).
     */
    public UsageFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills a 62-element array. It places the tagged bound
        // views, the id-only views listed in sViewsWithIds and, through sIncludes, the bindings of
        // the included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 62, sIncludes, sViewsWithIds));
    }

    private UsageFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] obj) {
        // The 25 is the number of observable slots this binding tracks (0 to 24), matching the
        // cases in onFieldChange. Each obj index cast here must match both the slot the layout
        // assigns and the parameter order of the DashboardBinding constructor. A mismatch fails
        // with ClassCastException when the binding is created.
        super(bindingComponent, root, 25, (CardView) obj[57], (TextView) obj[41], (TextView) obj[5], (TextView) obj[42], (TextView) obj[6], (TextView) obj[47], (TextView) obj[9], (TextView) obj[48], (TextView) obj[10], (TextView) obj[46], (TextView) obj[8], (LineChart) obj[26], (ConstraintLayout) obj[20], (TextView) obj[49], (TextView) obj[11], (TextView) obj[43], (TextView) obj[7], (ImageView) obj[45], (ImageView) obj[40], (AppCompatImageView) obj[25], (TextView) obj[51], (ConstraintLayout) obj[50], (ConstraintLayout) obj[52], (TextView) obj[54], (CardView) obj[53], (TextView) obj[12], (TextView) obj[13], (TextView) obj[14], (TextView) obj[15], (ChartSectionBinding) obj[30], (LinearLayout) obj[24], (TextView) obj[58], (TextView) obj[18], (TextView) obj[19], (TextView) obj[56], (CardView) obj[55], (TextView) obj[16], (TextView) obj[17], (Button) obj[28], (ConstraintLayout) obj[36], (TextView) obj[4], (TextView) obj[3], (ConstraintLayout) obj[59], (AppCompatTextView) obj[22], (AppCompatTextView) obj[21], (AppCompatTextView) obj[23], (ConstraintLayout) obj[31], (View) obj[33], (TextView) obj[34], (TextView) obj[1], (TextView) obj[32], (TextView) obj[35], (TextView) obj[2], (ImageView) obj[27], (TextView) obj[37], (CardView) obj[44], (ConstraintLayout) obj[38], (CardView) obj[39], (ToolbarWithBackBinding) obj[29], (FrameLayout) obj[60], (ImageView) obj[61]);
        // The tags are cleared only after mapBindings has already read them to place each view in
        // obj. From here on each view is reached through its field, not its tag.
        this.subtitleText.setTag(null);
        this.unitText.setTag(null);
        this.timeText.setTag(null);
        this.averageText.setTag(null);
        this.statusText.setTag(null);
        this.usageChart.setTag(null);
        this.chartContainer.setTag(null);
        this.legendValueText.setTag(null);
        this.hintText.setTag(null);
        this.refreshIcon.setTag(null);
        this.detailTitleText.setTag(null);
        this.detailValueText.setTag(null);
        this.detailUnitText.setTag(null);
        this.detailNoteText.setTag(null);
        // Links the included periodBar binding to this binding as its container. This must happen
        // before invalidateAll, which calls into periodBar.
        setContainedBinding(this.periodBar);
        this.legendLayout.setTag(null);
        this.secondLegendText.setTag(null);
        this.thirdLegendText.setTag(null);
        this.secondaryTitleText.setTag(null);
        this.secondaryValueText.setTag(null);
        // The root view from slot 0 is not among the super parameters, so it is taken from obj
        // here.
        this.mboundView0 = (ConstraintLayout) obj[0];
        this.mboundView0.setTag(null);
        this.retryButton.setTag(null);
        this.loadingText.setTag(null);
        this.progressText.setTag(null);
        this.firstTipText.setTag(null);
        this.secondTipText.setTag(null);
        this.thirdTipText.setTag(null);
        this.tvTipOne.setTag(null);
        this.tvTipTwo.setTag(null);
        this.footerIcon.setTag(null);
        setContainedBinding(this.toolbar);
        // Tags the root view with this binding so the binding can be found from the view later.
        setRootTag(root);
        // The callbacks are created after every view field is set. Each ClickListener carries the
        // source id that onClick switches on. They are attached to views only during a full rebind
        // in executeBindings, never here.
        this.mCallback3 = new ClickListener(this, 3);
        this.mCallback1 = new ClickListener(this, 1);
        this.mCallback2 = new ClickListener(this, 2);
        // Sets only the full-rebind bit and schedules the first executeBindings pass. That pass
        // fills every view and attaches the click listeners.
        invalidateAll();
    }

    static {
        // Slot 0, the root, hosts toolbar_with_back in slot 29. Slot 20 hosts
        // custom_calendar_component in slot 30, which the constructor casts to
        // ChartSectionBinding.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(62);
        // Sized 62 to match the slot count passed to mapBindings in the public constructor.
        sIncludes = includedLayouts;
        // Each setIncludes call gives the layout tag, the slot that receives the included binding
        // and the layout resource it is inflated from.
        includedLayouts.setIncludes(0, new String[]{"toolbar_with_back"}, new int[]{29}, new int[]{R.layout.toolbar_with_back});
        includedLayouts.setIncludes(20, new String[]{"custom_calendar_component"}, new int[]{30}, new int[]{R.layout.custom_calendar_component});
        // Views that carry an id but no binding expression, mapped to their slot in the bindings array
        SparseIntArray viewsWithIds = new SparseIntArray();
        sViewsWithIds = viewsWithIds;
        // Ids map to slots 31 through 61, continuing after the included-binding slots 29 and 30.
        // Each number must agree with the cast in the private constructor. For example, tip_cl
        // goes to 31, which is cast to ConstraintLayout, and toast_pointer goes to 61, which is
        // cast to ImageView.
        viewsWithIds.put(R.id.tip_cl, 31);
        viewsWithIds.put(R.id.tip_title, 32);
        viewsWithIds.put(R.id.tip_divider, 33);
        viewsWithIds.put(R.id.tip_one, 34);
        viewsWithIds.put(R.id.tip_two, 35);
        viewsWithIds.put(R.id.past_30_day_log_cl, 36);
        viewsWithIds.put(R.id.usage_30_days, 37);
        viewsWithIds.put(R.id.usage_product_cl, 38);
        viewsWithIds.put(R.id.usage_shower, 39);
        viewsWithIds.put(R.id.image_shower, 40);
        viewsWithIds.put(R.id.average_duration_online, 41);
        viewsWithIds.put(R.id.average_water_usage_online, 42);
        viewsWithIds.put(R.id.hot_water_intel_temps, 43);
        viewsWithIds.put(R.id.usage_bath, 44);
        viewsWithIds.put(R.id.image_bath, 45);
        viewsWithIds.put(R.id.bath_name, 46);
        viewsWithIds.put(R.id.bath_average_duration_online, 47);
        viewsWithIds.put(R.id.bath_average_water_usage_online, 48);
        viewsWithIds.put(R.id.hot_water_intel_temp, 49);
        viewsWithIds.put(R.id.last_usage_cl, 50);
        viewsWithIds.put(R.id.last_usage, 51);
        viewsWithIds.put(R.id.last_usage_constraint, 52);
        viewsWithIds.put(R.id.last_usage_total_duration_cl, 53);
        viewsWithIds.put(R.id.last_usage_total_duration, 54);
        viewsWithIds.put(R.id.ls_total_water_usage_cl, 55);
        viewsWithIds.put(R.id.ls_total_water_usage, 56);
        viewsWithIds.put(R.id.average_blend_temp_cl, 57);
        viewsWithIds.put(R.id.ls_average_blend_temperature, 58);
        viewsWithIds.put(R.id.tab_bar, 59);
        viewsWithIds.put(R.id.toast_container, 60);
        viewsWithIds.put(R.id.toast_pointer, 61);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 11 carries the ToolbarViewModel and id 12 the WaterUsageViewModel. A value
        // of the wrong type throws ClassCastException from the cast, and null is passed on to the
        // setter as is.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setDashboardViewModel((WaterUsageViewModel) variable);
        } else {
            // Any other id returns false so the caller knows this layout has no such variable;
            // nothing is changed.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The own mask is checked under the lock. The included bindings are then asked in
            // turn, so true means at least one of the three has work pending.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return this.periodBar.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any pending bits are replaced by the full-rebind bit
            // alone. Nothing is lost, because every update mask in executeBindings includes bit
            // 27.
            this.mDirtyFlags = 134217728;
        }
        // The included bindings are invalidated too, so one call refreshes toolbar and periodBar
        // as well as this layout.
        this.toolbar.invalidateAll();
        this.periodBar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot an observable was registered in. Each case casts the object to
        // that slot's type and forwards it to its handler. Slot 5 is cast to ChartSectionBinding
        // and slot 23 to ToolbarWithBackBinding; the other slots are model observables. Unknown
        // slots return false, so no rebind is requested.
        switch (localFieldId) {
            case 0:
                return onChangeField0((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeField1((ObservableField) object, fieldId);
            case 2:
                return onChangeField2((ObservableField) object, fieldId);
            case 3:
                return onChangeField3((ObservableField) object, fieldId);
            case 4:
                return onChangeField4((ObservableField) object, fieldId);
            case 5:
                return onChangeField5((ChartSectionBinding) object, fieldId);
            case 6:
                return onChangeField6((ObservableField) object, fieldId);
            case 7:
                return onChangeField7((ObservableField) object, fieldId);
            case 8:
                return onChangeField8((ObservableInt) object, fieldId);
            case 9:
                return onChangeField9((ObservableField) object, fieldId);
            case 10:
                return onChangeField10((ObservableField) object, fieldId);
            case 11:
                return onChangeField11((ObservableField) object, fieldId);
            case 12:
                return onChangeField12((ObservableField) object, fieldId);
            case 13:
                return onChangeField13((ObservableField) object, fieldId);
            case 14:
                return onChangeField14((ObservableField) object, fieldId);
            case 15:
                return onChangeField15((ObservableField) object, fieldId);
            case 16:
                return onChangeField16((ObservableField) object, fieldId);
            case 17:
                return onChangeField17((ObservableField) object, fieldId);
            case 18:
                return onChangeField18((ObservableField) object, fieldId);
            case 19:
                return onChangeField19((ObservableField) object, fieldId);
            case 20:
                return onChangeField20((ObservableField) object, fieldId);
            case 21:
                return onChangeField21((ObservableBoolean) object, fieldId);
            case 22:
                return onChangeField22((ObservableField) object, fieldId);
            case 23:
                return onChangeField23((ToolbarWithBackBinding) object, fieldId);
            case 24:
                return onChangeField24((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Every onChangeFieldN handler follows the same rule. When fieldId is 0 it ORs in bit 1 << N
     * under the lock and returns true, which tells the caller a rebind is needed. Any other
     * fieldId is ignored and returns false. For slot 0, the error flag, the bit is 1 << 0 = 1,
     * which executeBindings tests through the mask 0xc000001.
     */
    private boolean onChangeField0(ObservableBoolean field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField1(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField2(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField3(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField4(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5 holds the included periodBar binding; its bit is 1 << 5 = 32.
     */
    private boolean onChangeField5(ChartSectionBinding field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField6(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField7(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 128;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8 is the ObservableInt view mode; bit 256 = 1 << 8 makes executeBindings recolour the
     * three period labels.
     */
    private boolean onChangeField8(ObservableInt field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 256;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField9(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 512;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 10 is an ObservableField<Boolean>; bit 1024 = 1 << 10 rechecks whether the seconds
     * views are shown.
     */
    private boolean onChangeField10(ObservableField<Boolean> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1024;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField11(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2048;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField12(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4096;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField13(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8192;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField14(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16384;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 15, bit 32768 = 1 << 15, drives only the visibility of secondaryValueText, not its
     * text.
     */
    private boolean onChangeField15(ObservableField<Boolean> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32768;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField16(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 65536;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField17(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 131072;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField18(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 262144;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField19(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 524288;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField20(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1048576;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeField21(ObservableBoolean field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2097152;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 22, bit 4194304 = 1 << 22, drives only the visibility of detailValueText, not its text.
     */
    private boolean onChangeField22(ObservableField<Boolean> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4194304;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 23 holds the included toolbar binding; its bit is 1 << 23 = 8388608.
     */
    private boolean onChangeField23(ToolbarWithBackBinding field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8388608;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 24, bit 16777216 = 1 << 24, feeds both legendValueText and hintText. Its update mask is
     * 0xd000000, which is this bit plus the model and full-rebind bits.
     */
    private boolean onChangeField24(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16777216;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg0) {
        // sourceId comes from the ClickListener that fired: 1 selects week mode, 2 month mode and
        // 3 year mode. The model is read from the field at click time, so with no
        // WaterUsageViewModel set the tap does nothing. Unknown ids are ignored as well.
        switch (sourceId) {
            case 1:
                boolean z = this.mDashboardViewModel != null;
                if (z) {
                    this.mDashboardViewModel.selectWeekMode();
                    return;
                }
                return;
            case 2:
                boolean z2 = this.mDashboardViewModel != null;
                if (z2) {
                    this.mDashboardViewModel.selectMonthMode();
                    return;
                }
                return;
            case 3:
                boolean z3 = this.mDashboardViewModel != null;
                if (z3) {
                    this.mDashboardViewModel.selectYearMode();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void setViewModel(@Nullable ToolbarViewModel mViewModel) {
        // The field is set before the dirty bit, so the next executeBindings pass, which reads
        // mViewModel, sees the new value.
        this.mViewModel = mViewModel;
        synchronized (this) {
            // Bit 25 is tested only by the 0xa000000 mask. A new ToolbarViewModel therefore
            // reaches just the toolbar's setViewState and rereads no dashboard field.
            this.mDirtyFlags |= 33554432;
        }
        // Notifies listeners of variable id 11, the same id setVariable routes here, then
        // schedules a pass.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setDashboardViewModel(@Nullable WaterUsageViewModel dashboardViewModel) {
        this.mDashboardViewModel = dashboardViewModel;
        synchronized (this) {
            // Bit 26 is part of every dashboard mask, since each contains 0xc000000 or 0xd000000.
            // A new model therefore rereads every observable, and updateRegistration moves each
            // slot's listener to the new model's field, or clears it when the model is null.
            this.mDirtyFlags |= 67108864;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The mask is copied and cleared under the lock. A change that arrives during this
            // pass sets fresh bits and requests another pass instead of being wiped out.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Both models are read once into locals, so the whole pass works on one pair even if a
        // setter runs meanwhile.
        ToolbarViewModel mViewModel = this.mViewModel;
        WaterUsageViewModel dashboardViewModel = this.mDashboardViewModel;
        int contentVisibility;
        String extraValue;
        String seconds;
        String initialCount;
        String tipOne;
        int minutesUnitVisibility;
        String minutesUnit;
        int monthColor;
        String litres;
        String secondsUnit;
        String tipTwo;
        String showerCount;
        String litresUnit;
        String showerLabel;
        String totalUsage;
        int extraVisibility;
        String waterAmount;
        String initialDuration;
        String totalLitres;
        int weekColor;
        int chartVisibility;
        int yearColor;
        int loadingVisibility;
        String minutes;
        int litresUnitVisibility;
        String initialValue;
        int secondsVisibility;
        // 0xd7fffdf covers slots 0 to 4, 6 to 22 and 24, plus bits 26 and 27. If none of these is
        // set, no dashboard value needs reading and every local takes the defaults in the else
        // branch. Example: if only tipTwo changed, the flags are 0x800, so only the slot 11 block
        // runs and only tvTipTwo is rewritten.
        if ((dirtyFlags & 0xd7fffdfL) != 0L) {
            // Every block below uses the same test: its own slot bit, bit 26 for a new dashboard
            // model, or bit 27 for a full rebind. Here 0xc000001 is 1 | 67108864 | 134217728.
            if ((dirtyFlags & 0xc000001L) != 0L) {
                ObservableBoolean noDataField = dashboardViewModel != null ? dashboardViewModel.getHasError() : null;
                // Keeps slot 0 attached to the field the current model returns, so later changes
                // to it arrive through onChangeField0.
                updateRegistration(0, noDataField);
                // A missing model or field counts as no error, so usageChart shows and retryButton
                // is hidden.
                boolean noData = noDataField != null ? noDataField.get() : false;
                if (noData) {
                    dirtyFlags |= 0x800000000L | 0x8000000000L | 0x80000000000L;
                } else {
                    dirtyFlags |= 0x400000000L | 0x4000000000L | 0x40000000000L;
                }
                // The numbers are View visibility values: 0 is VISIBLE, 4 is INVISIBLE and 8 is
                // GONE. With noData true, the loading views and both error layouts are GONE and
                // retryButton is VISIBLE. With noData false, the loading views are INVISIBLE
                // (keeping their space), retryButton is GONE and the error layouts are VISIBLE.
                // The loading views are never made VISIBLE here.
                loadingVisibility = noData ? 8 : 4;
                chartVisibility = noData ? 8 : 0;
                contentVisibility = noData ? 0 : 8;
            } else {
                // These defaults are never applied. Each view update below uses exactly the same
                // mask as the block that computed its value, so a view is written only when real
                // values were computed. The same holds for every else branch that follows.
                loadingVisibility = 0;
                contentVisibility = 0;
                chartVisibility = 0;
            }
            if ((dirtyFlags & 0xc000002L) != 0L) {
                ObservableField<String> initialDurationField = dashboardViewModel != null ? dashboardViewModel.getInitialDurationText() : null;
                updateRegistration(1, initialDurationField);
                // A missing model or field gives null, which setText below writes, leaving the
                // view empty.
                initialDuration = initialDurationField != null ? initialDurationField.get() : null;
            } else {
                initialDuration = null;
            }
            if ((dirtyFlags & 0xc000004L) != 0L) {
                ObservableField<String> secondsField = dashboardViewModel != null ? dashboardViewModel.getSecondsText() : null;
                updateRegistration(2, secondsField);
                seconds = secondsField != null ? secondsField.get() : null;
            } else {
                seconds = null;
            }
            if ((dirtyFlags & 0xc000008L) != 0L) {
                ObservableField<String> initialCountField = dashboardViewModel != null ? dashboardViewModel.getInitialCountText() : null;
                updateRegistration(3, initialCountField);
                initialCount = initialCountField != null ? initialCountField.get() : null;
            } else {
                initialCount = null;
            }
            if ((dirtyFlags & 0xc000010L) != 0L) {
                ObservableField<String> extraValueField = dashboardViewModel != null ? dashboardViewModel.getExtraValueText() : null;
                updateRegistration(4, extraValueField);
                extraValue = extraValueField != null ? extraValueField.get() : null;
            } else {
                extraValue = null;
            }
            if ((dirtyFlags & 0xc000040L) != 0L) {
                ObservableField<String> tipOneField = dashboardViewModel != null ? dashboardViewModel.getTipOneText() : null;
                updateRegistration(6, tipOneField);
                tipOne = tipOneField != null ? tipOneField.get() : null;
            } else {
                tipOne = null;
            }
            if ((dirtyFlags & 0xc000080L) != 0L) {
                ObservableField<String> totalLitresField = dashboardViewModel != null ? dashboardViewModel.getTotalLitresText() : null;
                updateRegistration(7, totalLitresField);
                totalLitres = totalLitresField != null ? totalLitresField.get() : null;
            } else {
                totalLitres = null;
            }
            if ((dirtyFlags & 0xc000100L) != 0L) {
                ObservableInt selectedPeriodField = dashboardViewModel != null ? dashboardViewModel.getViewMode() : null;
                updateRegistration(8, selectedPeriodField);
                // With no model the mode reads 0, which matches none of 1, 2 or 3, so all three
                // labels get white40.
                int selectedPeriod = selectedPeriodField != null ? selectedPeriodField.get() : 0;
                // 1 = week, 2 = month, 3 = year
                boolean weekSelected = selectedPeriod == 1;
                boolean monthSelected = selectedPeriod == 2;
                boolean yearSelected = selectedPeriod == 3;
                dirtyFlags |= weekSelected ? 0x200000000L : 0x100000000L;
                dirtyFlags |= monthSelected ? 0x20000000000L : 0x10000000000L;
                dirtyFlags |= yearSelected ? 0x2000000000L : 0x1000000000L;
                if (weekSelected) {
                    // Each colour is resolved against the label it will be applied to.
                    // secondTipText stands for week, firstTipText for month and thirdTipText for
                    // year, the same pairing as the click callbacks. Example: mode 2 makes
                    // firstTipText white and the other two white40.
                    weekColor = getColorFromResource(this.secondTipText, R.color.white);
                } else {
                    weekColor = getColorFromResource(this.secondTipText, R.color.white40);
                }
                if (monthSelected) {
                    monthColor = getColorFromResource(this.firstTipText, R.color.white);
                } else {
                    monthColor = getColorFromResource(this.firstTipText, R.color.white40);
                }
                if (yearSelected) {
                    yearColor = getColorFromResource(this.thirdTipText, R.color.white);
                } else {
                    yearColor = getColorFromResource(this.thirdTipText, R.color.white40);
                }
            } else {
                yearColor = 0;
                monthColor = 0;
                weekColor = 0;
            }
            if ((dirtyFlags & 0xc000200L) != 0L) {
                ObservableField<String> minutesUnitField = dashboardViewModel != null ? dashboardViewModel.getMinutesUnitText() : null;
                updateRegistration(9, minutesUnitField);
                minutesUnit = minutesUnitField != null ? minutesUnitField.get() : null;
            } else {
                minutesUnit = null;
            }
            if ((dirtyFlags & 0xc000400L) != 0L) {
                ObservableField<Boolean> secondsVisibleField = dashboardViewModel != null ? dashboardViewModel.getSecondsVisible() : null;
                updateRegistration(10, secondsVisibleField);
                // safeUnbox turns a null Boolean into false, so an unset flag hides detailUnitText
                // and detailNoteText (8, GONE) instead of throwing on unboxing.
                boolean secondsVisible = ViewDataBinding.safeUnbox(secondsVisibleField != null ? secondsVisibleField.get() : null);
                dirtyFlags |= secondsVisible ? 0x80000000L : 0x40000000L;
                secondsVisibility = secondsVisible ? 0 : 8;
            } else {
                secondsVisibility = 0;
            }
            if ((dirtyFlags & 0xc000800L) != 0L) {
                ObservableField<String> tipTwoField = dashboardViewModel != null ? dashboardViewModel.getTipTwoText() : null;
                updateRegistration(11, tipTwoField);
                tipTwo = tipTwoField != null ? tipTwoField.get() : null;
            } else {
                tipTwo = null;
            }
            if ((dirtyFlags & 0xc001000L) != 0L) {
                ObservableField<String> minutesField = dashboardViewModel != null ? dashboardViewModel.getMinutesText() : null;
                updateRegistration(12, minutesField);
                minutes = minutesField != null ? minutesField.get() : null;
            } else {
                minutes = null;
            }
            if ((dirtyFlags & 0xc002000L) != 0L) {
                ObservableField<String> litresField = dashboardViewModel != null ? dashboardViewModel.getLitresText() : null;
                updateRegistration(13, litresField);
                litres = litresField != null ? litresField.get() : null;
            } else {
                litres = null;
            }
            if ((dirtyFlags & 0xc004000L) != 0L) {
                ObservableField<String> secondsUnitField = dashboardViewModel != null ? dashboardViewModel.getSecondsUnitText() : null;
                updateRegistration(14, secondsUnitField);
                secondsUnit = secondsUnitField != null ? secondsUnitField.get() : null;
            } else {
                secondsUnit = null;
            }
            if ((dirtyFlags & 0xc008000L) != 0L) {
                ObservableField<Boolean> litresUnitVisibleField = dashboardViewModel != null ? dashboardViewModel.getLitresVisible() : null;
                updateRegistration(15, litresUnitVisibleField);
                // As with the seconds flag, a null or false value gives 8 and hides
                // secondaryValueText; true gives 0 and shows it.
                boolean litresUnitVisible = ViewDataBinding.safeUnbox(litresUnitVisibleField != null ? litresUnitVisibleField.get() : null);
                dirtyFlags |= litresUnitVisible ? 0x800000000000L : 0x400000000000L;
                litresUnitVisibility = litresUnitVisible ? 0 : 8;
            } else {
                litresUnitVisibility = 0;
            }
            if ((dirtyFlags & 0xc010000L) != 0L) {
                ObservableField<String> initialValueField = dashboardViewModel != null ? dashboardViewModel.getInitialValueText() : null;
                updateRegistration(16, initialValueField);
                initialValue = initialValueField != null ? initialValueField.get() : null;
            } else {
                initialValue = null;
            }
            if ((dirtyFlags & 0xc020000L) != 0L) {
                ObservableField<String> showerCountField = dashboardViewModel != null ? dashboardViewModel.getShowerCountText() : null;
                updateRegistration(17, showerCountField);
                showerCount = showerCountField != null ? showerCountField.get() : null;
            } else {
                showerCount = null;
            }
            if ((dirtyFlags & 0xc040000L) != 0L) {
                ObservableField<String> litresUnitField = dashboardViewModel != null ? dashboardViewModel.getLitresUnitText() : null;
                updateRegistration(18, litresUnitField);
                litresUnit = litresUnitField != null ? litresUnitField.get() : null;
            } else {
                litresUnit = null;
            }
            if ((dirtyFlags & 0xc080000L) != 0L) {
                ObservableField<String> showerLabelField = dashboardViewModel != null ? dashboardViewModel.getShowerLabel() : null;
                updateRegistration(19, showerLabelField);
                showerLabel = showerLabelField != null ? showerLabelField.get() : null;
            } else {
                showerLabel = null;
            }
            if ((dirtyFlags & 0xc100000L) != 0L) {
                ObservableField<String> totalUsageField = dashboardViewModel != null ? dashboardViewModel.getTotalUsageText() : null;
                updateRegistration(20, totalUsageField);
                totalUsage = totalUsageField != null ? totalUsageField.get() : null;
            } else {
                totalUsage = null;
            }
            if ((dirtyFlags & 0xc200000L) != 0L) {
                ObservableBoolean extraVisibleField = dashboardViewModel != null ? dashboardViewModel.getExtraVisible() : null;
                updateRegistration(21, extraVisibleField);
                // ObservableBoolean cannot hold null; only a missing model gives false, which
                // hides thirdLegendText.
                boolean extraVisible = extraVisibleField != null ? extraVisibleField.get() : false;
                dirtyFlags |= extraVisible ? 0x200000000000L : 0x100000000000L;
                extraVisibility = extraVisible ? 0 : 8;
            } else {
                extraVisibility = 0;
            }
            if ((dirtyFlags & 0xc400000L) != 0L) {
                ObservableField<Boolean> minutesUnitVisibleField = dashboardViewModel != null ? dashboardViewModel.getMinutesVisible() : null;
                updateRegistration(22, minutesUnitVisibleField);
                // A null or false value hides detailValueText (8); true shows it (0). Its text
                // comes separately from slot 9.
                boolean minutesUnitVisible = ViewDataBinding.safeUnbox(minutesUnitVisibleField != null ? minutesUnitVisibleField.get() : null);
                dirtyFlags |= minutesUnitVisible ? 0x20000000L : 0x10000000L;
                minutesUnitVisibility = minutesUnitVisible ? 0 : 8;
            } else {
                minutesUnitVisibility = 0;
            }
            // 0xd000000 has bit 24 where the other masks have a lower slot bit. Slot 23 is not
            // tested here because it belongs to the toolbar binding.
            if ((dirtyFlags & 0xd000000L) != 0L) {
                ObservableField<String> waterAmountField = dashboardViewModel != null ? dashboardViewModel.getWaterAmountText() : null;
                updateRegistration(24, waterAmountField);
                waterAmount = waterAmountField != null ? waterAmountField.get() : null;
            } else {
                waterAmount = null;
            }
        } else {
            // Every view update below except the toolbar one tests only bits covered by the outer
            // mask. With those bits clear, none of them runs, and these defaults are never
            // written.
            initialCount = null;
            loadingVisibility = 0;
            minutesUnitVisibility = 0;
            secondsVisibility = 0;
            minutesUnit = null;
            minutes = null;
            contentVisibility = 0;
            chartVisibility = 0;
            waterAmount = null;
            initialDuration = null;
            totalUsage = null;
            totalLitres = null;
            initialValue = null;
            yearColor = 0;
            weekColor = 0;
            monthColor = 0;
            litresUnitVisibility = 0;
            extraVisibility = 0;
            seconds = null;
            secondsUnit = null;
            extraValue = null;
            litres = null;
            litresUnit = null;
            showerLabel = null;
            showerCount = null;
            tipOne = null;
            tipTwo = null;
        }
        if ((dirtyFlags & 0xc100000L) != 0L) {
            // Each guard from here on repeats the mask of the block that produced its value.
            TextViewBindingAdapter.setText(this.subtitleText, totalUsage);
        }
        if ((dirtyFlags & 0xc000080L) != 0L) {
            TextViewBindingAdapter.setText(this.unitText, totalLitres);
        }
        if ((dirtyFlags & 0xc000008L) != 0L) {
            TextViewBindingAdapter.setText(this.timeText, initialCount);
        }
        if ((dirtyFlags & 0xc000002L) != 0L) {
            TextViewBindingAdapter.setText(this.averageText, initialDuration);
        }
        if ((dirtyFlags & 0xc010000L) != 0L) {
            TextViewBindingAdapter.setText(this.statusText, initialValue);
        }
        if ((dirtyFlags & 0xc000001L) != 0L) {
            // usageChart and footerIcon share chartVisibility, refreshIcon and legendLayout share
            // loadingVisibility, and retryButton takes the opposite state through
            // contentVisibility.
            this.usageChart.setVisibility(chartVisibility);
            this.refreshIcon.setVisibility(loadingVisibility);
            this.legendLayout.setVisibility(loadingVisibility);
            this.retryButton.setVisibility(contentVisibility);
            this.footerIcon.setVisibility(chartVisibility);
        }
        if ((dirtyFlags & 0xd000000L) != 0L) {
            // Both views show the same slot 24 string.
            TextViewBindingAdapter.setText(this.legendValueText, waterAmount);
            TextViewBindingAdapter.setText(this.hintText, waterAmount);
        }
        if ((dirtyFlags & 0xc001000L) != 0L) {
            TextViewBindingAdapter.setText(this.detailTitleText, minutes);
        }
        if ((dirtyFlags & 0xc000200L) != 0L) {
            TextViewBindingAdapter.setText(this.detailValueText, minutesUnit);
        }
        // The text and visibility of detailValueText come from different slots (9 and 22), so each
        // is updated only when its own slot changed.
        if ((dirtyFlags & 0xc400000L) != 0L) {
            // As a result, a change only to the minutesUnit text leaves the current visibility
            // untouched, and the reverse also holds.
            this.detailValueText.setVisibility(minutesUnitVisibility);
        }
        if ((dirtyFlags & 0xc000400L) != 0L) {
            // One flag from slot 10 controls both the seconds value in detailUnitText and its unit
            // label in detailNoteText.
            this.detailUnitText.setVisibility(secondsVisibility);
            this.detailNoteText.setVisibility(secondsVisibility);
        }
        if ((dirtyFlags & 0xc000004L) != 0L) {
            TextViewBindingAdapter.setText(this.detailUnitText, seconds);
        }
        if ((dirtyFlags & 0xc004000L) != 0L) {
            TextViewBindingAdapter.setText(this.detailNoteText, secondsUnit);
        }
        if ((dirtyFlags & 0xc000010L) != 0L) {
            TextViewBindingAdapter.setText(this.secondLegendText, extraValue);
        }
        if ((dirtyFlags & 0xc200000L) != 0L) {
            // Only the visibility of thirdLegendText is bound, from slot 21; nothing here sets its
            // text.
            this.thirdLegendText.setVisibility(extraVisibility);
        }
        if ((dirtyFlags & 0xc002000L) != 0L) {
            TextViewBindingAdapter.setText(this.secondaryTitleText, litres);
        }
        if ((dirtyFlags & 0xc008000L) != 0L) {
            // Like detailValueText, secondaryValueText takes its visibility from slot 15 and its
            // text from slot 18, each under its own mask.
            this.secondaryValueText.setVisibility(litresUnitVisibility);
        }
        if ((dirtyFlags & 0xc040000L) != 0L) {
            TextViewBindingAdapter.setText(this.secondaryValueText, litresUnit);
        }
        if ((dirtyFlags & 0xc080000L) != 0L) {
            TextViewBindingAdapter.setText(this.loadingText, showerLabel);
        }
        if ((dirtyFlags & 0xc020000L) != 0L) {
            TextViewBindingAdapter.setText(this.progressText, showerCount);
        }
        // 0x8000000 is bit 27 alone, so listeners are attached once per full rebind, not on every
        // model change. Because onClick reads the model at click time, a later
        // setDashboardViewModel needs no reattachment.
        if ((dirtyFlags & 0x8000000L) != 0L) {
            this.firstTipText.setOnClickListener(this.mCallback2);
            this.secondTipText.setOnClickListener(this.mCallback1);
            this.thirdTipText.setOnClickListener(this.mCallback3);
        }
        if ((dirtyFlags & 0xc000100L) != 0L) {
            // All three colours are written together whenever the view mode, the dashboard model
            // or a full rebind is dirty.
            this.firstTipText.setTextColor(monthColor);
            this.secondTipText.setTextColor(weekColor);
            this.thirdTipText.setTextColor(yearColor);
        }
        if ((dirtyFlags & 0xc000040L) != 0L) {
            TextViewBindingAdapter.setText(this.tvTipOne, tipOne);
        }
        if ((dirtyFlags & 0xc000800L) != 0L) {
            TextViewBindingAdapter.setText(this.tvTipTwo, tipTwo);
        }
        // Runs for bit 25 (a new ToolbarViewModel) or bit 27. mViewModel is passed on even when it
        // is null.
        if ((dirtyFlags & 0xa000000L) != 0L) {
            this.toolbar.setViewState(mViewModel);
        }
        // The included bindings are flushed at the end of every pass, whatever bits were set, so
        // their own pending changes apply in the same pass as this binding's.
        ViewDataBinding.executeBindingsOn(this.toolbar);
        ViewDataBinding.executeBindingsOn(this.periodBar);
    }
}
