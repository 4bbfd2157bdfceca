/*
 * Drives the water usage screen from a UsageViewModel: one ObservableBoolean picks which of two
 * tabs is highlighted and whether chart is visible, and the same model is handed to all three
 * chart includes. The tab texts call back through onClick by source id to select a tab on the
 * model, and a change to the ObservableBoolean arrives through onFieldChange slot 1 as dirty bit
 * 2. executeBindings snapshots and clears mDirtyFlags, recomputes tab colours and chart visibility
 * only when bits 2, 64 or 128 are set, writes fixed titles and listeners once on a full rebind,
 * and finally runs each include's own bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import listener.ClickListener;
import app.usage.UsageViewModel;
import app.viewmodel2.ToolbarViewModel;

/**
 * Binds the water usage screen to a UsageViewModel and a ToolbarViewModel: two tabs, three chart
 * includes, tip numbers and a profileHeader. Dirty bits: 1 blend chart, 2 secondTabSelected, 4 hot inlet
 * chart, 8 volume chart, 16 profileHeader, 32 profileHeader view model, 64 usage model, 128 full rebind.
 */
public class WaterUsageBinding extends ProfileBinding implements ClickListener.ClickHandler {

    /**
     * 18 slots. Include group 0 (root) holds the profileHeader at 6. Include group 1 (constraintLayout3)
     * holds the volume, hot inlet and blend charts at 7, 8 and 9. Slots 10 to 17 are plain id
     * views.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(18);
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        INCLUDES.setIncludes(0, new String[]{"toolbar_with_back"}, new int[]{6}, new int[]{uk.co.mirashowers.R.layout.toolbar_with_back});
        // The three chart layouts are included inside constraintLayout3, slot 1, rather than the
        // root.
        INCLUDES.setIncludes(1, new String[]{"layout_platinum_volume_chart", "layout_platinum_hot_inlet_chart", "layout_platinum_blend_chart"}, new int[]{7, 8, 9}, new int[]{uk.co.mirashowers.R.layout.layout_platinum_volume_chart, uk.co.mirashowers.R.layout.layout_platinum_hot_inlet_chart, uk.co.mirashowers.R.layout.layout_platinum_blend_chart});
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(uk.co.mirashowers.R.id.view_water_usage, 10);
        VIEWS_WITH_IDS.put(uk.co.mirashowers.R.id.divider_volume, 11);
        VIEWS_WITH_IDS.put(uk.co.mirashowers.R.id.divider_temperature, 12);
        VIEWS_WITH_IDS.put(uk.co.mirashowers.R.id.tip_cl, 13);
        VIEWS_WITH_IDS.put(uk.co.mirashowers.R.id.tip_title, 14);
        VIEWS_WITH_IDS.put(uk.co.mirashowers.R.id.tip_divider, 15);
        VIEWS_WITH_IDS.put(uk.co.mirashowers.R.id.tip_one_text, 16);
        VIEWS_WITH_IDS.put(uk.co.mirashowers.R.id.tip_two_text, 17);
    }

    // views
    private final ConstraintLayout rootLayout;
    private final ConstraintLayout constraintLayout3;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback8;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 128 before any
     * pass runs.
     */
    private long mDirtyFlags = -1L;

    public WaterUsageBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 18, INCLUDES, VIEWS_WITH_IDS));
    }

    private WaterUsageBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 5 is the number of local observable slots, 0 to 4, that onFieldChange dispatches on;
        // the positional arguments hand each mapped slot to a field of ProfileBinding.
        super(bindingComponent, view, 5, (View) bindings[12], (View) bindings[11], (LayoutPlatinumVolumeChartBinding) bindings[7], (LayoutPlatinumBlendChartBinding) bindings[9], (ChartBinding) bindings[8], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[3], (ConstraintLayout) bindings[13], (View) bindings[15], (TextView) bindings[4], (TextView) bindings[16], (TextView) bindings[14], (TextView) bindings[5], (TextView) bindings[17], (ToolbarWithBackBinding) bindings[6], (View) bindings[10]);
        // Each include becomes a contained binding, so its rebind requests go through this
        // binding.
        setContainedBinding(this.chart);
        setContainedBinding(this.profileBanner);
        setContainedBinding(this.profileBadge);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.constraintLayout3 = (ConstraintLayout) bindings[1];
        this.constraintLayout3.setTag(null);
        // Clears the tags mapBindings used to find these views, so they no longer carry binding
        // tags.
        this.profileName.setTag(null);
        this.profileEmail.setTag(null);
        this.profileLabelOne.setTag(null);
        this.profileLabelFour.setTag(null);
        setContainedBinding(this.profileHeader);
        setRootTag(view);
        // Source 1 is the first tab and source 2 the second; onClick switches on these ids.
        this.mCallback8 = new ClickListener(this, 2);
        this.mCallback7 = new ClickListener(this, 1);
        // Runs last because the first pass attaches mCallback7 and mCallback8, which must already
        // exist.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only ids 11 and 12 are accepted; any other id returns false so the caller knows it was
        // not consumed.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setProfileModel((UsageViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Each of the four includes keeps its own flags, so pending work in any of them counts as
        // pending here.
        if (this.profileHeader.hasPendingBindings()) return true;
        if (this.chart.hasPendingBindings()) return true;
        if (this.profileBadge.hasPendingBindings()) return true;
        if (this.profileBanner.hasPendingBindings()) return true;
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment replaces pending bits with 128 alone; every mask tested in
            // executeBindings contains 0x80, so everything is refreshed.
            this.mDirtyFlags = 128;
        }
        this.profileHeader.invalidateAll();
        this.chart.invalidateAll();
        this.profileBadge.invalidateAll();
        this.profileBanner.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 1 is registered in executeBindings; slots 0, 2, 3 and 4 receive the chart includes
        // and the profileHeader.
        switch (localFieldId) {
            case 0:
                return onChangeBlendChart((LayoutPlatinumBlendChartBinding) object, fieldId);
            case 1:
                return onChangeSecondTabSelected((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeHotInletChart((ChartBinding) object, fieldId);
            case 3:
                return onChangeVolumeChart((LayoutPlatinumVolumeChartBinding) object, fieldId);
            case 4:
                return onChangeToolbar((ToolbarWithBackBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeBlendChart(LayoutPlatinumBlendChartBinding chartBinding3, int fieldId) {
        // Only fieldId 0 marks the include dirty; other ids return false, so no rebind is
        // scheduled for them.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeVolumeChart(LayoutPlatinumVolumeChartBinding chartBinding2, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    private boolean onChangeHotInletChart(ChartBinding chartBinding, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeToolbar(ToolbarWithBackBinding toolbarWithBackBinding, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    private boolean onChangeSecondTabSelected(ObservableBoolean observableBoolean, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    @Override
    public final void onClick(int sourceId, View view) {
        boolean hasModel = false;
        // Source 1 calls selectFirstTab and source 2 calls selectSecondTab; any other id, or a
        // null model, does nothing.
        if (sourceId != 1) {
            if (sourceId == 2) {
                UsageViewModel mProfileModel = this.mProfileModel;
                if (mProfileModel != null) {
                    hasModel = true;
                }
                if (hasModel) {
                    mProfileModel.selectSecondTab();
                }
            }
        } else {
            UsageViewModel mProfileModel = this.mProfileModel;
            if (mProfileModel != null) {
                hasModel = true;
            }
            if (hasModel) {
                mProfileModel.selectFirstTab();
            }
        }
    }

    @Override
    public void setViewModel(ToolbarViewModel mViewModel) {
        this.mViewModel = mViewModel;
        synchronized (this) {
            // Bit 32 is only in mask 0xa0, so a new toolbar view model only re-pushes it to the
            // profileHeader.
            this.mDirtyFlags |= 32;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setProfileModel(UsageViewModel usageViewModel) {
        this.mProfileModel = usageViewModel;
        synchronized (this) {
            // Bit 64 is in masks 0xc2 and 0xc0, so a new model re-reads the tab selection and is
            // handed to all three charts.
            this.mDirtyFlags |= 64;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ToolbarViewModel mViewModel = this.mViewModel;
        ObservableBoolean secondTabSelected = null;
        UsageViewModel mProfileModel = this.mProfileModel;
        // 0xc2 is bit 2 (selection changed), 64 (new model) and 128 (full rebind).
        long selectionDirty = dirtyFlags & 0xc2L;
        boolean selected = false;
        int firstTabColor;
        int secondTabColor;
        if (selectionDirty != 0) {
            if (mProfileModel != null) {
                secondTabSelected = mProfileModel.getSecondTabSelected();
            }
            // Routes later changes of the ObservableBoolean to onChangeSecondTabSelected; with no
            // model, null is registered in slot 1.
            updateRegistration(1, secondTabSelected);
            if (secondTabSelected != null) {
                selected = secondTabSelected.get();
            }
            if (selectionDirty != 0) {
                long flagsWithColor;
                long textColorFlag;
                if (selected) {
                    // Bits 0x100 to 0x800 are only added to the local copy, and no mask below
                    // tests them.
                    flagsWithColor = dirtyFlags | 0x200L;
                    textColorFlag = 2048L;
                } else {
                    flagsWithColor = dirtyFlags | 0x100L;
                    textColorFlag = 1024L;
                }
                dirtyFlags = flagsWithColor | textColorFlag;
            }
            AppCompatTextView profileName = this.profileName;
            // Example: selected true makes the first tab white40 and the second white, and false
            // swaps them, so the selected tab is the white one; with no model, selected stays
            // false.
            firstTabColor = selected ? ViewDataBinding.getColorFromResource(profileName, uk.co.mirashowers.R.color.white40)
                    : ViewDataBinding.getColorFromResource(profileName, uk.co.mirashowers.R.color.white);
            secondTabColor = selected ? ViewDataBinding.getColorFromResource(this.profileEmail, uk.co.mirashowers.R.color.white)
                    : ViewDataBinding.getColorFromResource(this.profileEmail, uk.co.mirashowers.R.color.white40);
        } else {
            // These zeros never reach a view, because the colours are only written under the same
            // 0xc2 mask.
            secondTabColor = 0;
            firstTabColor = 0;
        }
        if ((0x80L & dirtyFlags) != 0) {
            // Fixed texts come from the root view's resources and are written only on a full
            // rebind.
            this.chart.setChartTitle(getRoot().getResources().getString(uk.co.mirashowers.R.string.text_water_usage_duration));
            this.chart.setChartSubtitle(getRoot().getResources().getString(uk.co.mirashowers.R.string.one));
            // The hot inlet and blend charts show their subtitle and send their title as the chart's key.
            this.profileBanner.setTitle(getRoot().getResources().getString(uk.co.mirashowers.R.string.three));
            this.profileBanner.setSubtitle(getRoot().getResources().getString(uk.co.mirashowers.R.string.text_blend_temperature));
            this.profileBadge.setTitle(getRoot().getResources().getString(uk.co.mirashowers.R.string.two));
            this.profileBadge.setSubtitle(getRoot().getResources().getString(uk.co.mirashowers.R.string.text_hot_inlet_temperature));
            // Listeners never change, so they are attached only on a full rebind.
            this.profileName.setOnClickListener(this.mCallback7);
            this.profileEmail.setOnClickListener(this.mCallback8);
            TextViewBindingAdapter.setText(this.profileLabelOne, "1");
            TextViewBindingAdapter.setText(this.profileLabelFour, "2");
        }
        if ((0xc2L & dirtyFlags) != 0) {
            // chart is visible only while the second tab is selected, and is hidden when there is
            // no model.
            this.chart.setChartVisible(selected);
            this.profileName.setTextColor(firstTabColor);
            this.profileEmail.setTextColor(secondTabColor);
        }
        if ((0xc0L & dirtyFlags) != 0) {
            // The model is pushed on bit 64 or 128 only; a plain tab change (bit 2) does not push
            // it again.
            this.chart.setChartViewModel(mProfileModel);
            this.profileBanner.setChartViewModel(mProfileModel);
            this.profileBadge.setChartModel(mProfileModel);
        }
        // 0xa0 is bit 32 (new toolbar view model) and bit 128 (full rebind).
        if ((dirtyFlags & 0xa0L) != 0) {
            this.profileHeader.setViewState(mViewModel);
        }
        // Each include's own pending bindings run after this pass has pushed its values to it.
        ViewDataBinding.executeBindingsOn(this.profileHeader);
        ViewDataBinding.executeBindingsOn(this.chart);
        ViewDataBinding.executeBindingsOn(this.profileBadge);
        ViewDataBinding.executeBindingsOn(this.profileBanner);
    }
}
