/*
 * Holds the icon view and content frame of a home-screen layout; a subclass finds both and passes
 * them in, and this base declares no bound variables.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityHomeBindingBase extends ViewDataBinding {

    public final ImageView iconView;
    public final FrameLayout contentFrame;

    protected ActivityHomeBindingBase(Object bindingComponent, View root, int localFieldCount, ImageView iconView, FrameLayout contentFrame) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.contentFrame = contentFrame;
    }
}
