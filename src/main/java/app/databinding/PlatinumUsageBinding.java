/*
 * Binds a usage chart layout to a UsageViewModel and to three plain variables: a visibility flag,
 * a title and a subtitle. Setters and observable callbacks only set bits in mDirtyFlags and
 * request a rebind; executeBindings later snapshots those bits and updates just the views whose
 * inputs changed. Two observables from the view model, a toggle and a day position, are registered
 * in slots 1 and 2, while slot 0 watches the included calendar header binding. Three click
 * listeners route taps on the week, month and year labels back to the view model through onClick.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.LineChart;

import app.usage.UsageViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

public class PlatinumUsageBinding extends LayoutPlatinumVolumeChartBinding implements ClickListener.ClickHandler {

    /**
     * Describes the included header: the root, slot 0, contains the calendar component layout,
     * which is placed at binding slot 10.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps tab_bar to slot 11, a view found by id that has no bindings of its own.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Each callback is built once in the constructor and attached only on a full pass; its id (1,
     * 2 or 3) reaches onClick as sourceId.
     */
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;
    /**
     * Dirty bits: 0x1 included header, 0x2 toggle observable, 0x4 day-position observable, 0x8
     * mChartVisible, 0x10 mChartTitle, 0x40 mChartSubtitle, 0x80 view model, 0x100 all. The field
     * starts at -1 so every bit is set until invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    static {
        // 12 is the number of view slots mapBindings fills; it matches the 12 passed in the public
        // constructor and the indices 0 to 11 used below.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0, new String[]{"layout_platinum_custom_calendar_component"}, new int[]{10}, new int[]{
                R.layout.layout_platinum_custom_calendar_component});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tab_bar, 11);
    }


    /**
     * mapBindings walks the inflated view tree into a 12-slot array, which the private constructor
     * unpacks by index.
     */
    public PlatinumUsageBinding(DataBindingComponent databindingComponent, View view) {
        this(databindingComponent, view, ViewDataBinding.mapBindings(databindingComponent, view, 12, sIncludes, sViewsWithIds));
    }

    private PlatinumUsageBinding(DataBindingComponent databindingComponent, View view, Object[] objects) {
        // Slot indices come from the static arrays: 10 is the included header, cast to
        // LabelBinding, and 11 is the tab_bar layout. The 3 is the number of observable slots
        // handled by onFieldChange.
        super(databindingComponent, view, 3, (LineChart) objects[7], (ConstraintLayout) objects[0], (AppCompatImageView) objects[6], (LabelBinding) objects[10], (LinearLayout) objects[5], (AppCompatTextView) objects[9], (ConstraintLayout) objects[11], (AppCompatTextView) objects[3], (AppCompatTextView) objects[2], (AppCompatTextView) objects[4], (AppCompatTextView) objects[1], (ImageView) objects[8]);
        // Each tagged view has its binding tag cleared after mapping; the tab_bar view, found by
        // id, and the included header are not touched here.
        this.chartView.setTag(null);
        this.chartRoot.setTag(null);
        this.chartIcon.setTag(null);
        // Marks the header as contained by this binding; executeBindings later runs the header's
        // own bindings through executeBindingsOn.
        setContainedBinding(this.chartHeader);
        this.chartLegend.setTag(null);
        this.chartLabelOne.setTag(null);
        this.chartLabelTwo.setTag(null);
        this.chartLabelThree.setTag(null);
        this.chartLabelFour.setTag(null);
        this.chartLabelFive.setTag(null);
        this.chartImage.setTag(null);
        this.setRootTag(view);
        // Each ClickListener forwards to onClick with its fixed id: 1 is attached to
        // chartLabelThree, 2 to chartLabelTwo and 3 to chartLabelFour.
        this.mCallback1 = new ClickListener(this, 1);
        this.mCallback2 = new ClickListener(this, 2);
        this.mCallback3 = new ClickListener(this, 3);
        // Sets the full-dirty bit so the first pass binds every view and attaches the click
        // listeners.
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setChartTitle((String) variable);
        } else if (3 == variableId) {
            setChartVisible((Boolean) variable);
        } else if (7 == variableId) {
            setChartSubtitle((String) variable);
        } else if (13 == variableId) {
            setChartViewModel((UsageViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.chartHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // 0x100 marks every binding as dirty
        synchronized (this) {
            this.mDirtyFlags = 256L;
        }
        // The header is invalidated too, so a full pass also rebinds every view inside it.
        this.chartHeader.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {

            default: {
                return false;
            }
            case 2:
                return this.onChangeStateData((ObservableInt) object, fieldId);
            case 1:
                return this.onChangeFlagData((ObservableBoolean) object, fieldId);
            case 0:
                return this.onChangeIncludedLayout((LabelBinding) object, fieldId);
        }
    }

    @Override
    public final void onClick(int sourceId, View view) {
        switch (sourceId) {

            default: {
                return;
            }
            case 2: {
                String subtitle = this.mChartSubtitle;
                UsageViewModel usageViewModel = this.mChartViewModel;
                // With no view model the click is ignored. The value passed is the mChartSubtitle
                // field.
                if ((usageViewModel != null ? 1 : 0) != 0) {
                    usageViewModel.selectCurrentMonth(subtitle);
                }
                break;
            }
            // Id 1 is the week label, chartLabelThree, with the same null check as the month case.
            case 1: {
                String subtitle = this.mChartSubtitle;
                UsageViewModel usageViewModel = this.mChartViewModel;
                if ((usageViewModel != null ? 1 : 0) != 0) {
                    usageViewModel.selectCurrentWeek(subtitle);
                }
                break;
            }
            // Id 3 is the year label, chartLabelFour.
            case 3: {
                String subtitle = this.mChartSubtitle;
                UsageViewModel usageViewModel = this.mChartViewModel;
                if ((usageViewModel != null ? 1 : 0) != 0) {
                    usageViewModel.selectCurrentYear(subtitle);
                }
                break;
            }

        }
    }

    /**
     * Only fieldId 0, the whole-object change, counts as a change of the header; any other
     * property id returns false, so no rebind is queued.
     */
    private boolean onChangeIncludedLayout(LabelBinding labelBinding, int fieldId) {
        switch (fieldId) {

            default: {
                return false;
            }
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
                }
                return true;
        }
    }

    /**
     * Same pattern for the toggle observable, setting bit 0x2.
     */
    private boolean onChangeFlagData(ObservableBoolean observableBoolean, int fieldId) {
        switch (fieldId) {

            default: {
                return false;
            }
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 2L;
                }
                return true;
        }
    }

    /**
     * Same pattern for the day-position observable, setting bit 0x4.
     */
    private boolean onChangeStateData(ObservableInt observableInt, int fieldId) {
        switch (fieldId) {

            default: {
                return false;
            }
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 4L;
                }
                return true;
        }
    }

    @Override
    public void setChartTitle(String mChartTitle) {
        this.mChartTitle = mChartTitle;
        synchronized (this) {
            // This stores into mChartTitle under bit 0x10, which executeBindings writes to
            // chartLabelFive.
            this.mDirtyFlags |= 0x10L;
        }
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setChartVisible(Boolean mChartVisible) {
        this.mChartVisible = mChartVisible;
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }
        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setChartSubtitle(String mChartSubtitle) {
        // This stores into mChartSubtitle under bit 0x40, which executeBindings passes to the
        // header's setLabel.
        this.mChartSubtitle = mChartSubtitle;
        synchronized (this) {
            this.mDirtyFlags |= 0x40L;
        }
        this.notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setChartViewModel(UsageViewModel usageViewModel) {
        this.mChartViewModel = usageViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x80L;
        }
        this.notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshotting and clearing under the lock means a setter called during this pass sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        Boolean mChartVisible = this.mChartVisible;
        String mChartTitle = this.mChartTitle;
        String mChartSubtitle = this.mChartSubtitle;
        UsageViewModel usageViewModel = this.mChartViewModel;
        // These locals keep their defaults when their mask is not dirty, and each is written to a
        // view only under the same mask it was computed under, so an uncomputed default never
        // reaches a view.
        int contentTextColor = 0;
        int labelThreeTextColor = 0;
        int positionOneSelected = 0;
        int positionTwoSelected = 0;
        boolean visible = false;
        int imageVisibility = 0;
        Drawable drawable = null;
        ObservableBoolean observableBoolean = null;
        boolean toggled = false;
        int labelOneVisibility = 0;
        ObservableInt observableInt = null;
        int chartVisibility = 0;
        int dayPosition = 0;
        int positionThreeSelected = 0;
        int labelFourTextColor = 0;
        // 0x108 means mChartVisible changed or everything is dirty. safeUnbox turns a null
        // mChartVisible into false, which picks time_usage.
        if ((0x108L & dirtyFlags) != 0L) {
            visible = ViewDataBinding.safeUnbox(mChartVisible);
            if ((0x108L & dirtyFlags) != 0L) {
                dirtyFlags = visible ? (dirtyFlags |= 0x1000L) : (dirtyFlags |= 0x800L);
            }
            Context context;
            int drawableRes;
            // For example, setChartVisible(true) sets bit 0x8, visible becomes true, and
            // chartImage receives the litres drawable.
            if (visible) {
                context = this.chartImage.getContext();
                drawableRes = R.drawable.litres;
            } else {
                context = this.chartImage.getContext();
                drawableRes = R.drawable.time_usage;
            }
            drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, drawableRes);
        }
        // 0x186 is the union of the toggle (0x2), day-position (0x4), view-model (0x80) and full
        // (0x100) bits; the two inner masks split it per observable.
        if ((0x186L & dirtyFlags) != 0L) {
            if ((0x182L & dirtyFlags) != 0L) {
                observableBoolean = usageViewModel != null ? usageViewModel.getToggleLiveData() : null;
                // Registering in slot 1 makes later toggle changes call onChangeFlagData. Passing
                // null removes the earlier registration, so a replaced model stops triggering
                // rebinds.
                this.updateRegistration(1, observableBoolean);
                if (observableBoolean != null) {
                    toggled = observableBoolean.get();
                }
                if ((0x182L & dirtyFlags) != 0L) {
                    dirtyFlags = toggled ? (dirtyFlags |= 0x10000L) : (dirtyFlags |= 0x8000L);
                    dirtyFlags = toggled ? (dirtyFlags |= 0x40000L) : (dirtyFlags |= 0x20000L);
                    dirtyFlags = toggled ? (dirtyFlags |= 0x400000L) : (dirtyFlags |= 0x200000L);
                }
                // 8 = GONE, 4 = INVISIBLE, 0 = VISIBLE
                imageVisibility = toggled ? 8 : 0;
                // When toggled is true, chartImage is GONE; the chart, icon and legend become
                // INVISIBLE and keep their space; and chartLabelOne is shown. When false, the
                // reverse applies.
                chartVisibility = toggled ? 4 : 0;
                labelOneVisibility = toggled ? 0 : 8;
            }
            if ((0x184L & dirtyFlags) != 0L) {
                observableInt = usageViewModel != null ? usageViewModel.getDayPosition() : null;
                // Slot 2 registration, so changes to the day position call onChangeStateData.
                this.updateRegistration(2, observableInt);
                // A null view model or observable yields position 0, which selects no label and
                // leaves all three at white40.
                dayPosition = observableInt != null ? observableInt.get() : 0;
                positionOneSelected = dayPosition == 1 ? 1 : 0;
                positionTwoSelected = dayPosition == 2 ? 1 : 0;
                positionThreeSelected = dayPosition == 3 ? 1 : 0;
                if ((0x184L & dirtyFlags) != 0L) {
                    dirtyFlags = positionOneSelected != 0 ? (dirtyFlags |= 0x400L) : (dirtyFlags |= 0x200L);
                }
                if ((0x184L & dirtyFlags) != 0L) {
                    dirtyFlags = positionTwoSelected != 0 ? (dirtyFlags |= 0x4000L) : (dirtyFlags |= 0x2000L);
                }
                if ((0x184L & dirtyFlags) != 0L) {
                    dirtyFlags = positionThreeSelected != 0 ? (dirtyFlags |= 0x100000L) : (dirtyFlags |= 0x80000L);
                }
                // Position 1 lights chartLabelThree (week), position 2 lights chartLabelTwo
                // (month), and position 3 lights chartLabelFour (year). For example, dayPosition 2
                // makes only chartLabelTwo white.
                labelThreeTextColor = positionOneSelected != 0 ? ViewDataBinding.getColorFromResource(this.chartLabelThree, R.color.white) : ViewDataBinding.getColorFromResource(this.chartLabelThree, R.color.white40);
                contentTextColor = positionTwoSelected != 0 ? ViewDataBinding.getColorFromResource(this.chartLabelTwo, R.color.white) : ViewDataBinding.getColorFromResource(this.chartLabelTwo, R.color.white40);
                labelFourTextColor = positionThreeSelected != 0 ? ViewDataBinding.getColorFromResource(this.chartLabelFour, R.color.white) : ViewDataBinding.getColorFromResource(this.chartLabelFour, R.color.white40);
            }
        }
        // Runs on a title change or a full pass only.
        if ((0x110L & dirtyFlags) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chartLabelFive, mChartTitle);
        }
        if ((0x140L & dirtyFlags) != 0L) {
            this.chartHeader.setLabel(mChartSubtitle);
        }
        // The view model reaches the header under 0x180 only, so toggle or day-position changes
        // inside the same model do not resend it.
        if ((0x180L & dirtyFlags) != 0L) {
            this.chartHeader.setItem(usageViewModel);
        }
        if ((0x108L & dirtyFlags) != 0L) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.chartImage, drawable);
        }
        // Listeners are attached only on the full pass set by invalidateAll. They read the current
        // fields at click time, so later passes need not reattach them.
        if ((0x100L & dirtyFlags) != 0L) {
            this.chartLabelTwo.setOnClickListener(this.mCallback2);
            this.chartLabelThree.setOnClickListener(this.mCallback1);
            this.chartLabelFour.setOnClickListener(this.mCallback3);
        }
        if ((0x184L & dirtyFlags) != 0L) {
            this.chartLabelTwo.setTextColor(contentTextColor);
            this.chartLabelThree.setTextColor(labelThreeTextColor);
            this.chartLabelFour.setTextColor(labelFourTextColor);
        }
        // The chart, icon and legend share chartVisibility, so they always appear and disappear
        // together.
        if ((0x182L & dirtyFlags) != 0L) {
            this.chartView.setVisibility(chartVisibility);
            this.chartIcon.setVisibility(chartVisibility);
            this.chartLegend.setVisibility(chartVisibility);
            this.chartLabelOne.setVisibility(labelOneVisibility);
            this.chartImage.setVisibility(imageVisibility);
        }
        // Runs the header's pending bindings last, after setLabel and setItem above have updated
        // its variables in this pass.
        ViewDataBinding.executeBindingsOn(this.chartHeader);
    }


}
