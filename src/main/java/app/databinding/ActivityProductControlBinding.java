/*
 * Abstract binding for a screen that holds a logo image, a floating action button, a content frame
 * and bottom navigation, plus a bindable main view model. Subclasses receive the views from the
 * constructor and implement the view-model setter.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.MainViewModel;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ActivityProductControlBinding extends ViewDataBinding {

    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final FloatingActionButton fabButton;
    @NonNull
    public final FrameLayout contentLayout;
    @NonNull
    public final BottomNavigationView bottomNav;
    /**
     * Bindable state read by subclass bindings; it is assigned through setBottomNavViewModel.
     */
    @Bindable
    protected MainViewModel viewModel;

    protected ActivityProductControlBinding(Object bindingComponent, View root, int localFieldCount, ImageView logoImage,
                                FloatingActionButton fabButton, FrameLayout contentLayout, BottomNavigationView bottomNav) {
        super(bindingComponent, root, localFieldCount);
        this.logoImage = logoImage;
        this.fabButton = fabButton;
        this.contentLayout = contentLayout;
        this.bottomNav = bottomNav;
    }

    /**
     * Implementations store the model and schedule a rebind; null is accepted.
     */
    public abstract void setBottomNavViewModel(@Nullable MainViewModel bottomNavViewModel);
}
