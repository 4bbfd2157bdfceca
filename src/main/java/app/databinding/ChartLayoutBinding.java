/*
 * Keeps a usage chart screen in step with a UsageViewModel and with title and subtitle strings.
 * Setters and observable callbacks only OR bits into mDirtyFlags and request a rebind.
 * executeBindings later copies and clears those bits under the lock, then updates only the views
 * whose bits are set. The model's loading flag decides which of chart, icon, layout1, text12 and
 * icon22 show, and its selected period colours three tab texts. Tab clicks come back through
 * onClick, which calls the matching select method on the model with the current title, and the
 * included legend binding is invalidated and executed along with this one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.github.mikephil.charting.charts.LineChart;

import app.usage.UsageViewModel;

public class ChartLayoutBinding extends ChartBinding implements listener.ClickListener.ClickHandler {

    /**
     * Twelve view slots are mapped from the layout. Slot 10 is filled by the included calendar
     * component layout, which the constructor casts to AvatarBinding and keeps as includedLegend.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(12);
    private static final SparseIntArray sViewsWithIds;
    /**
     * Pending changes as bits: 0x1 loading flag, 0x2 included binding, 0x4 selected period, 0x8
     * subtitle, 0x10 title, 0x40 model, 0x80 full rebind. It starts as all ones, and the
     * constructor's invalidateAll replaces it with 0x80.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes.setIncludes(0, new String[]{"layout_platinum_hot_inlet_calendar_component"}, new int[]{10},
                new int[]{uk.co.mirashowers.R.layout.layout_platinum_hot_inlet_calendar_component});
        // tab_bar has an id but no binding expression, so it is listed here to be placed in slot
        // 11, which the super constructor receives as a ConstraintLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(uk.co.mirashowers.R.id.tab_bar, 11);
    }

    public ChartLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view tree once and returns the views it finds, indexed by
        // slot. The private constructor then casts each slot to its view type.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private ChartLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable slots this binding can register, matching the
        // localFieldId cases 0 to 2 in onFieldChange.
        super(bindingComponent, root, 3
                , (LineChart) bindings[7]
                , (ConstraintLayout) bindings[0]
                , (AppCompatImageView) bindings[6]
                , (AvatarBinding) bindings[10]
                , (LinearLayout) bindings[5]
                , (AppCompatTextView) bindings[9]
                , (ConstraintLayout) bindings[11]
                , (AppCompatTextView) bindings[3]
                , (AppCompatTextView) bindings[2]
                , (AppCompatTextView) bindings[4]
                , (AppCompatTextView) bindings[1]
                , (ImageView) bindings[8]
        );
        // These tags served only to locate the views during mapBindings, so they are cleared once
        // the views are held in fields.
        this.chart.setTag(null);
        this.layout.setTag(null);
        this.icon.setTag(null);
        setContainedBinding(this.includedLegend);
        this.layout1.setTag(null);
        this.text12.setTag(null);
        this.text2.setTag(null);
        this.text3.setTag(null);
        this.text4.setTag(null);
        this.text5.setTag(null);
        this.icon22.setTag(null);
        setRootTag(root);
        // Ids 1 to 3 are the sourceId values onClick switches on. The callbacks are built before
        // invalidateAll because the first executeBindings attaches them.
        mCallback3 = new listener.ClickListener(this, 3);
        mCallback1 = new listener.ClickListener(this, 1);
        mCallback2 = new listener.ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setTitle((String) variable);
        } else if (13 == variableId) {
            setChartModel((UsageViewModel) variable);
        } else if (7 == variableId) {
            setSubtitle((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedLegend.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flags are replaced rather than OR-ed, because every mask tested in
            // executeBindings contains 0x80, so this one bit forces a full pass.
            mDirtyFlags = 0x80;
        }
        includedLegend.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onVisibleChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            }
            case 1: {
                return onIncludedChanged((AvatarBinding) object, fieldId);
            }
            case 2: {
                return onStateChanged((androidx.databinding.ObservableInt) object, fieldId);
            }
        }
        return false;
    }

    private boolean onIncludedChanged(AvatarBinding binding, int fieldId) {
        // fieldId 0 means the whole object changed. Any other property id is ignored and returns
        // false, so no rebind follows.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

    private boolean onVisibleChanged(androidx.databinding.ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    private boolean onStateChanged(androidx.databinding.ObservableInt observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step. A change that arrives while the
        // views are updating sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read once into locals, so the whole pass works from one snapshot even if
        // a setter runs meanwhile.
        java.lang.String subtitle = this.subtitle;
        java.lang.String title = this.title;
        UsageViewModel chartModel = this.chartModel;
        int visibility = 0;
        int visibility1 = 0;
        int visibility2 = 0;
        int weekTextColor = 0;
        int yearTextColor = 0;
        int monthTextColor = 0;
        boolean booleanState = false;
        int selectedPeriod = 0;
        boolean stateEquals1 = false;
        boolean stateEquals2 = false;
        boolean stateEquals3 = false;
        androidx.databinding.ObservableBoolean chartModelDataLoading = null;
        androidx.databinding.ObservableInt chartModelSelectedPeriod = null;

        // 0xc5 is any of loading (0x1), period (0x4), model replaced (0x40) or full rebind (0x80).
        // Only then are derived values computed.
        if ((dirtyFlags & 0xc5) != 0) {

            if ((dirtyFlags & 0xc1) != 0) {
                if (chartModel != null) {
                    chartModelDataLoading = chartModel.isDataLoading();
                }
                // Registration runs even with a null observable. That drops the listener left on
                // slot 0, so a replaced or cleared model stops driving this binding.
                updateRegistration(0, chartModelDataLoading);

                // With no model or no observable, booleanState stays false and the views take the
                // not-loading state.
                if (chartModelDataLoading != null) {
                    booleanState = chartModelDataLoading.get();
                }
                if((dirtyFlags & 0xc1) != 0) {
                    if(booleanState) {
                            // These high bits are OR-ed into the local copy only and record which
                            // branch was taken. mDirtyFlags is not touched.
                            dirtyFlags |= 0x200;
                        dirtyFlags |= 0x800;
                        dirtyFlags |= 0x80000;
                    }
                    else {
                            dirtyFlags |= 0x100;
                        dirtyFlags |= 0x400;
                        dirtyFlags |= 0x40000;
                    }
                }
                // While loading, the chart, icon and layout1 become INVISIBLE and keep their
                // space, text12 shows and icon22 is GONE. When not loading it is the reverse,
                // with text12 GONE.
                visibility1 = (booleanState) ? View.VISIBLE : View.GONE;
                visibility2 = (booleanState) ? View.GONE : View.VISIBLE;
                visibility = (booleanState) ? View.INVISIBLE : View.VISIBLE;
            }
            if ((dirtyFlags & 0xc4) != 0) {
                if (chartModel != null) {
                    chartModelSelectedPeriod = chartModel.getSelectedPeriod();
                }
                // Slot 2 is re-registered the same way as slot 0, so a new model's period
                // observable replaces the old one.
                updateRegistration(2, chartModelSelectedPeriod);

                if (chartModelSelectedPeriod != null) {
                    selectedPeriod = chartModelSelectedPeriod.get();
                }
                // Period 1 is the week tab (text3), 2 the month tab (text2) and 3 the year tab
                // (text4). Any other value, including 0 when there is no model, dims all three.
                stateEquals1 = (selectedPeriod) == (1);
                stateEquals3 = (selectedPeriod) == (3);
                stateEquals2 = (selectedPeriod) == (2);
                if((dirtyFlags & 0xc4) != 0) {
                    if(stateEquals1) {
                            dirtyFlags |= 0x20000;
                    }
                    else {
                            dirtyFlags |= 0x10000;
                    }
                }
                if((dirtyFlags & 0xc4) != 0) {
                    if(stateEquals3) {
                            dirtyFlags |= 0x2000;
                    }
                    else {
                            dirtyFlags |= 0x1000;
                    }
                }
                if((dirtyFlags & 0xc4) != 0) {
                    if(stateEquals2) {
                            dirtyFlags |= 0x8000;
                    }
                    else {
                            dirtyFlags |= 0x4000;
                    }
                }
                // the tab matching the selected period is drawn white, the others dimmed
                weekTextColor = (stateEquals1) ? ViewDataBinding.getColorFromResource(this.text3, uk.co.mirashowers.R.color.white) : ViewDataBinding.getColorFromResource(this.text3, uk.co.mirashowers.R.color.white40);
                yearTextColor = (stateEquals3) ? ViewDataBinding.getColorFromResource(this.text4, uk.co.mirashowers.R.color.white) : ViewDataBinding.getColorFromResource(this.text4, uk.co.mirashowers.R.color.white40);
                monthTextColor = (stateEquals2) ? ViewDataBinding.getColorFromResource(this.text2, uk.co.mirashowers.R.color.white) : ViewDataBinding.getColorFromResource(this.text2, uk.co.mirashowers.R.color.white40);
            }
        }
        // The guard matters because the visibility locals default to 0, which equals View.VISIBLE.
        // Without it, a title-only pass would show every view.
        if ((dirtyFlags & 0xc1) != 0) {
            this.chart.setVisibility(visibility);
            this.icon.setVisibility(visibility);
            this.layout1.setVisibility(visibility);
            this.text12.setVisibility(visibility1);
            this.icon22.setVisibility(visibility2);
        }
        if ((dirtyFlags & 0xc0) != 0) {
            // The model is passed down only when it is replaced or on a full rebind, not on
            // loading or period changes.
            this.includedLegend.setAvatarModel(chartModel);
        }
        if ((dirtyFlags & 0x90) != 0) {
            // 0x90 is a title change or a full rebind. The title is handed to the legend as its
            // avatar url.
            this.includedLegend.setAvatarUrl(title);
        }
        if ((dirtyFlags & 0x80) != 0) {
            // Listeners are attached only on a full rebind. They read chartModel and title when
            // clicked, so later setter calls need no reattachment.
            this.text2.setOnClickListener(mCallback2);
            this.text3.setOnClickListener(mCallback1);
            this.text4.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0xc4) != 0) {
            this.text2.setTextColor(monthTextColor);
            this.text3.setTextColor(weekTextColor);
            this.text4.setTextColor(yearTextColor);
        }
        if ((dirtyFlags & 0x88) != 0) {
            // 0x88 is a subtitle change or a full rebind.
            TextViewBindingAdapter.setText(this.text5, subtitle);
        }
        // The child binding runs at the end of every pass, so the model and url set just above are
        // applied in the same pass.
        ViewDataBinding.executeBindingsOn(includedLegend);
    }
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;

    @Override
    public final void onClick(int sourceId , View callbackArg_0) {
        switch(sourceId) {
            case 3: {
                UsageViewModel chartModel = this.chartModel;
                java.lang.String title = this.title;
                boolean chartModelJavaLangObjectNull = false;


                chartModelJavaLangObjectNull = (chartModel) != (null);
                if (chartModelJavaLangObjectNull) {
                    chartModel.selectCurrentYear(title);
                }
                break;
            }
            case 1: {
                UsageViewModel chartModel = this.chartModel;
                java.lang.String title = this.title;
                boolean chartModelJavaLangObjectNull = false;


                chartModelJavaLangObjectNull = (chartModel) != (null);
                if (chartModelJavaLangObjectNull) {
                    chartModel.selectCurrentWeek(title);
                }
                break;
            }
            case 2: {
                UsageViewModel chartModel = this.chartModel;
                java.lang.String title = this.title;
                boolean chartModelJavaLangObjectNull = false;


                chartModelJavaLangObjectNull = (chartModel) != (null);
                if (chartModelJavaLangObjectNull) {
                    chartModel.selectCurrentMonth(title);
                }
                break;
            }
        }
    }

    @Override
    public void setTitle(String title) {
        // Each setter stores its value, marks its own bit, notifies observers with the variable id
        // and requests a rebind. Several setter calls before the rebind runs are merged into one
        // pass.
        this.title = title;
        synchronized (this) {
            mDirtyFlags |= 0x10;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setChartModel(UsageViewModel chartModel) {
        this.chartModel = chartModel;
        synchronized (this) {
            mDirtyFlags |= 0x40;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        synchronized (this) {
            mDirtyFlags |= 0x8;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
}
