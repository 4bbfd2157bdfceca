/*
 * Binds a usage chart layout, which contains an included toolbar binding, to a UsageViewModel and
 * to title and subtitle strings. Setters and observable callbacks set bits in mDirtyFlags and
 * request a rebind. executeBindings copies and clears those bits under the lock, then reads the
 * month-loading flag and the selected tab from the view model to set view visibility, label colors
 * and toolbar values. Three ClickListener callbacks forward label clicks to onClick, which passes
 * the current title to the view model's week, month or year selection. The included toolbar is
 * invalidated, checked for pending work and executed together with this binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import listener.ClickListener;
import app.usage.UsageViewModel;

public class ChartCalendarBinding extends LayoutPlatinumBlendChartBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include table has 12 slots; slot 0, the root, includes one layout whose binding is
        // stored at index 10.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0, 
            new String[] {"layout_platinum_blend_calendar_component"},
            new int[] {10},
            new int[] {uk.co.mirashowers.R.layout.layout_platinum_blend_calendar_component});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(uk.co.mirashowers.R.id.tab_bar, 11);
    }

    public ChartCalendarBinding(DataBindingComponent bindingComponent, View root) {
        // The count 12 covers indices 0 to 11, and tab_bar at 11 is the highest.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12,
                sIncludes, sViewsWithIds));
    }

    private ChartCalendarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable slots: 0 for the month-loading flag, 1 for the
        // selected tab and 2 for the included toolbar, matching the cases in onFieldChange.
        super(bindingComponent, root, 3, (com.github.mikephil.charting.charts.LineChart) bindings[7], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (androidx.appcompat.widget.AppCompatImageView) bindings[6], (TitledRowBinding) bindings[10], (android.widget.LinearLayout) bindings[5], (androidx.appcompat.widget.AppCompatTextView) bindings[9], (androidx.constraintlayout.widget.ConstraintLayout) bindings[11], (androidx.appcompat.widget.AppCompatTextView) bindings[3], (androidx.appcompat.widget.AppCompatTextView) bindings[2], (androidx.appcompat.widget.AppCompatTextView) bindings[4], (androidx.appcompat.widget.AppCompatTextView) bindings[1], (android.widget.ImageView) bindings[8]
        );
        this.chart.setTag(null);
        this.rootLayout.setTag(null);
        this.icon.setTag(null);
        // Marks the included toolbar binding as contained in this one.
        setContainedBinding(this.toolbar);
        this.contentLayout.setTag(null);
        this.titleText.setTag(null);
        this.labelOne.setTag(null);
        this.labelTwo.setTag(null);
        this.labelThree.setTag(null);
        this.labelFour.setTag(null);
        this.backImage.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new ClickListener(this, 3);
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setTitle((java.lang.String) variable);
        } else if (7 == variableId) {
            setSubtitle((java.lang.String) variable);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar also counts, because executeBindings ends by
        // running the toolbar's bindings.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x80 is the full-rebind bit; every mask tested in executeBindings includes
                // it, so a full rebind refreshes every view.
                mDirtyFlags = 0x80L;
        }
        // The toolbar is invalidated as well, so both bindings rebuild on the next pass.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelSelectedTab((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeIncludedCalendar((TitledRowBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelVisible(androidx.databinding.ObservableBoolean ViewModelVisible, int fieldId) {
        // Only field id 0, a change of the whole value, marks bit 0x1 (month loading changed); any
        // other id returns false and schedules nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSelectedTab(androidx.databinding.ObservableInt ViewModelSelectedTab, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 records a selected-tab change and is part of the 0xc2 mask that
                    // recolors the labels.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludedCalendar(TitledRowBinding IncludedCalendar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 records a change reported by the included toolbar.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int callbackId, android.view.View view) {
        switch(callbackId) {
            case    3: {
                java.lang.String vmtitle = title;
                UsageViewModel vmchartViewModel = chartViewModel;

                // With no view model set, the click does nothing.
                boolean variableSet = (vmchartViewModel != null);
                if (variableSet) {
                    { vmchartViewModel.selectCurrentYear(vmtitle); }
                }
                break;
            }
            case    1: {
                java.lang.String vmtitle = title;
                UsageViewModel vmchartViewModel = chartViewModel;

                boolean variableSet = (vmchartViewModel != null);
                if (variableSet) {
                    { vmchartViewModel.selectCurrentWeek(vmtitle); }
                }
                break;
            }
            case    2: {
                java.lang.String vmtitle = title;
                UsageViewModel vmchartViewModel = chartViewModel;

                boolean variableSet = (vmchartViewModel != null);
                if (variableSet) {
                    { vmchartViewModel.selectCurrentMonth(vmtitle); }
                }
                break;
            }
        }
    }

    @Override
    public void setTitle(java.lang.String title) {
        this.title = title;
        synchronized(this) {
            // Bit 0x10 belongs to the 0x90 mask, which pushes the title into the toolbar.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setSubtitle(java.lang.String subtitle) {
        this.subtitle = subtitle;
        synchronized(this) {
            // Bit 0x8 belongs to the 0x88 mask, which writes the subtitle into labelFour.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setChartViewModel(UsageViewModel chartViewModel) {
        this.chartViewModel = chartViewModel;
        synchronized(this) {
            // Bit 0x40 is in the 0xc1, 0xc2 and 0xc0 masks, so a new view model reloads both
            // observables and the toolbar detail.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        long localDirtyFlags = 0L;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change arriving during this
            // pass sets fresh bits and triggers another pass.
            localDirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String subtitle = this.subtitle;
        java.lang.String title = this.title;
        UsageViewModel chartViewModel = this.chartViewModel;
        int visibleWhileLoading = 0;
        int goneWhileLoading = 0;
        int invisibleWhileLoading = 0;
        int labelOneColor = 0;
        int labelTwoColor = 0;
        int labelThreeColor = 0;

        // The 0xc3 mask enters this block on a full rebind, a new view model, or a loading or tab
        // change.
        if ((localDirtyFlags & 0xc3L) != 0) {
            androidx.databinding.ObservableInt viewModelSelectedTab = null;
            if ((localDirtyFlags & 0xc1L) != 0) {
                    androidx.databinding.ObservableBoolean viewModelVisible = null;
                    if (chartViewModel != null) {
                        // Without a view model the observable stays null and monthLoading defaults
                        // to false.
                        viewModelVisible = chartViewModel.getMonthLoading();
                    }
                    // Ties slot 0 to this observable, so its later changes come back through
                    // onFieldChange with localFieldId 0.
                    updateRegistration(0, viewModelVisible);


                    boolean monthLoading = false;
                    if (viewModelVisible != null) {
                        monthLoading = viewModelVisible.get();
                    }


                    if ((localDirtyFlags & 0xc1L) != 0) {
                        if(monthLoading) {
                                localDirtyFlags |= 0x200L;
                                localDirtyFlags |= 0x800L;
                                localDirtyFlags |= 0x80000L;
                        }
                        else {
                                localDirtyFlags |= 0x100L;
                                localDirtyFlags |= 0x400L;
                                localDirtyFlags |= 0x40000L;
                        }
                    }


                    // Example: with monthLoading true, the chart, icon and content become
                    // INVISIBLE, titleText becomes VISIBLE and backImage becomes GONE; with false,
                    // the chart, icon, content and backImage are VISIBLE and titleText is GONE.
                    goneWhileLoading = ((monthLoading) ? (View.GONE) : (View.VISIBLE));
                    visibleWhileLoading = ((monthLoading) ? (View.VISIBLE) : (View.GONE));
                    invisibleWhileLoading = ((monthLoading) ? (View.INVISIBLE) : (View.VISIBLE));
            }
            if ((localDirtyFlags & 0xc2L) != 0) {
                    if (chartViewModel != null) {
                        viewModelSelectedTab = chartViewModel.getMonthPosition();
                    }
                    // Ties slot 1 to the tab observable, so tab changes reach onFieldChange case
                    // 1.
                    updateRegistration(1, viewModelSelectedTab);


                    int selectedTab = 0;
                    if (viewModelSelectedTab != null) {
                        selectedTab = viewModelSelectedTab.get();
                    }
                // Tab 1 is week, 2 is month and 3 is year; any other value, including the 0 used
                // when there is no view model, leaves all three labels dimmed.
                boolean monthSelected = selectedTab == 2;
                boolean weekSelected = selectedTab == 1;
                boolean yearSelected = selectedTab == 3;


                if ((localDirtyFlags & 0xc2L) != 0) {
                    if(monthSelected) {
                            localDirtyFlags |= 0x20000L;
                    }
                    else {
                            localDirtyFlags |= 0x10000L;
                    }
                }
                if ((localDirtyFlags & 0xc2L) != 0) {
                    if(weekSelected) {
                            localDirtyFlags |= 0x2000L;
                    }
                    else {
                            localDirtyFlags |= 0x1000L;
                    }
                }
                if ((localDirtyFlags & 0xc2L) != 0) {
                    if(yearSelected) {
                            localDirtyFlags |= 0x8000L;
                    }
                    else {
                            localDirtyFlags |= 0x4000L;
                    }
                }


                // Example: selectedTab 2 makes labelOne white, while labelTwo and labelThree take
                // white40.
                labelOneColor = ((monthSelected) ? (getColorFromResource(labelOne, uk.co.mirashowers.R.color.white)) : (getColorFromResource(labelOne, uk.co.mirashowers.R.color.white40)));
                labelTwoColor = ((weekSelected) ? (getColorFromResource(labelTwo, uk.co.mirashowers.R.color.white)) : (getColorFromResource(labelTwo, uk.co.mirashowers.R.color.white40)));
                labelThreeColor = ((yearSelected) ? (getColorFromResource(labelThree, uk.co.mirashowers.R.color.white)) : (getColorFromResource(labelThree, uk.co.mirashowers.R.color.white40)));
            }
        }
        // Applies the visibilities computed above; when bits 0xc1 are clear, those locals stay at
        // 0 and this step is skipped.
        if ((localDirtyFlags & 0xc1L) != 0) {
                chart.setVisibility(invisibleWhileLoading);
                icon.setVisibility(invisibleWhileLoading);
                contentLayout.setVisibility(invisibleWhileLoading);
                titleText.setVisibility(visibleWhileLoading);
                backImage.setVisibility(goneWhileLoading);
        }
        if ((localDirtyFlags & 0xc0L) != 0) {
            // The toolbar gets the view model as its detail on a full rebind or a view model
            // change.
            this.toolbar.setDetail(chartViewModel);
        }
        if ((localDirtyFlags & 0x90L) != 0) {
            this.toolbar.setTitle(title);
        }
        if ((localDirtyFlags & 0x80L) != 0) {
            // Each label's callback matches the tab its color reflects: labelOne uses callback 2
            // (month), labelTwo uses 1 (week) and labelThree uses 3 (year).
            labelOne.setOnClickListener(mCallback2);
            labelTwo.setOnClickListener(mCallback1);
            labelThree.setOnClickListener(mCallback3);
        }
        if ((localDirtyFlags & 0xc2L) != 0) {
                labelOne.setTextColor(labelOneColor);
                labelTwo.setTextColor(labelTwoColor);
                labelThree.setTextColor(labelThreeColor);
        }
        // The subtitle is written to labelFour only on a full rebind or a subtitle change.
        if ((localDirtyFlags & 0x88L) != 0) {
            TextViewBindingAdapter.setText(this.labelFour, subtitle);
        }
        // Runs the toolbar's pending bindings after its title and detail have been set above.
        executeBindingsOn(toolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
}
