/*
 * Holds the views of a settings list screen, namely two dividers, a RecyclerView and an included
 * back-toolbar binding. It declares setters for a SettingsListViewModel and a ToolbarViewModel
 * that a subclass implements.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.platinum.setting.SettingsListViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class FragmentPlatinumProductSettingBinding extends ViewDataBinding {
    public final View topDivider;

    public final View bottomDivider;

    public final RecyclerView recyclerView;

    /**
     * Binding of the included toolbar layout; its views are reached through this object.
     */
    public final ToolbarWithBackBinding includedBar;

    /**
     * Protected and without getters, so outside code can set these only through the abstract
     * setters.
     */
    protected SettingsListViewModel mViewModel;

    protected ToolbarViewModel mHandler;

    protected FragmentPlatinumProductSettingBinding(Object _bindingComponent, View _root, int _localFieldCount
                           , android.view.View topDivider
                           , android.view.View bottomDivider
                           , androidx.recyclerview.widget.RecyclerView recyclerView
                           , ToolbarWithBackBinding includedBar
    ) {
        // Each view is stored once, after ViewDataBinding has received the root and local field
        // count.
        super(_bindingComponent, _root, _localFieldCount);
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.recyclerView = recyclerView;
        this.includedBar = includedBar;
    }

    public abstract void setViewModel(SettingsListViewModel viewModel);

    public abstract void setHandler(ToolbarViewModel handler);
}
