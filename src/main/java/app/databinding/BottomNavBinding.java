/*
 * Base binding for a screen with an image, a frame container and a bottom navigation bar, exposing
 * those three views as final fields and holding a PlatinumProductControlViewModel variable that
 * only a subclass can assign through setPresenter.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import platinum.control.PlatinumProductControlViewModel;

public abstract class BottomNavBinding extends ViewDataBinding {

    public final ImageView imageView;
    public final FrameLayout frameLayout;
    public final BottomNavigationView navigationView;
    protected PlatinumProductControlViewModel mPresenter;

    /**
     * The three views are stored exactly as passed; none is checked for null.
     */
    protected BottomNavBinding(Object object, View view, int localFieldCount, ImageView imageView, FrameLayout frameLayout, BottomNavigationView bottomNavigationView) {
        super(object, view, localFieldCount);
        this.imageView = imageView;
        this.frameLayout = frameLayout;
        this.navigationView = bottomNavigationView;
    }

    /**
     * Abstract: how the presenter reaches mPresenter and the views is left to the concrete
     * subclass.
     */
    public abstract void setPresenter(PlatinumProductControlViewModel platinumProductControlViewModel);

}
