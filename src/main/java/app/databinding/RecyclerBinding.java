/*
 * Base binding for a list screen with an empty-state text, a divider, a spacer and an included
 * back toolbar, holding a ToolbarViewModel and a DevicePairingViewModel. Getter names differ from
 * the fields: getItems returns mListData and getChart returns mChartData. The matching setters are
 * abstract.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel2.DevicePairingViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class RecyclerBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;
    public final TextView emptyText;
    public final ToolbarWithBackBinding toolbarInclude;
    public final View divider;
    public final View spacer;
    protected ToolbarViewModel mListData;
    protected DevicePairingViewModel mChartData;

    /**
     * The TextView comes first and becomes emptyText; the two trailing plain Views become divider
     * and spacer, in that order.
     */
    protected RecyclerBinding(Object object, View view, int localFieldCount, TextView textView, RecyclerView recyclerView, ToolbarWithBackBinding toolbarWithBackBinding, View view2, View view3) {
        super(object, view, localFieldCount);
        this.emptyText = textView;
        this.recyclerView = recyclerView;
        this.toolbarInclude = toolbarWithBackBinding;
        this.divider = view2;
        this.spacer = view3;
    }

    public ToolbarViewModel getItems() {
        return mListData;
    }

    public abstract void setItems(ToolbarViewModel toolbarViewModel);

    public DevicePairingViewModel getChart() {
        return mChartData;
    }

    public abstract void setChart(DevicePairingViewModel devicePairingViewModel);
}
