/*
 * Exposes a floating action button and its frame layout, and keeps a PrimingModeViewModel that a
 * subclass stores through setViewModel and getViewModel reads back.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.PrimingModeViewModel;

public abstract class FabLayoutBinding extends ViewDataBinding {
    public final com.google.android.material.floatingactionbutton.FloatingActionButton fabButton;

    public final android.widget.FrameLayout frameLayout;

    protected PrimingModeViewModel mViewModel;

    protected FabLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
                               , com.google.android.material.floatingactionbutton.FloatingActionButton fabButton
                               , android.widget.FrameLayout frameLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fabButton = fabButton;
        this.frameLayout = frameLayout;
    }

    public PrimingModeViewModel getViewModel() {
        // Returns null until a subclass's setViewModel has stored a model, and returns whatever
        // value that setter last stored.
        return mViewModel;
    }

    public abstract void setViewModel(PrimingModeViewModel viewModel);
}
