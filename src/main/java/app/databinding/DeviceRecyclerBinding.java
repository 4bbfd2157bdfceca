/*
 * Abstract binding for a device list screen: an icon, an included back-button toolbar and a
 * RecyclerView, plus two bindable models. A status model is for the toolbar and a help model is
 * for the list. Getters return the stored models, and subclasses implement the setters.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel2.HelpViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class DeviceRecyclerBinding extends ViewDataBinding {

    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final ToolbarWithBackBinding toolbarInclude;
    @NonNull
    public final RecyclerView deviceList;
    /**
     * Stored only through setStatusViewModel and returned by getStatusViewModel.
     */
    @Bindable
    protected ToolbarViewModel statusModel;
    /**
     * Stored only through setDeviceListViewModel and returned by getDeviceListViewModel.
     */
    @Bindable
    protected HelpViewModel listModel;

    protected DeviceRecyclerBinding(Object bindingComponent, View root, int localFieldCount, ImageView iconImage,
                                    ToolbarWithBackBinding toolbarInclude, RecyclerView deviceList) {
        super(bindingComponent, root, localFieldCount);
        this.iconImage = iconImage;
        this.toolbarInclude = toolbarInclude;
        this.deviceList = deviceList;
    }

    public ToolbarViewModel getStatusViewModel() {
        return statusModel;
    }

    public abstract void setStatusViewModel(@Nullable ToolbarViewModel statusModel);

    public HelpViewModel getDeviceListViewModel() {
        return listModel;
    }

    public abstract void setDeviceListViewModel(@Nullable HelpViewModel listModel);
}
