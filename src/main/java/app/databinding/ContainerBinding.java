/*
 * Abstract binding whose only view is a FrameLayout container; the constructor passes the
 * component, root view and field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ContainerBinding extends ViewDataBinding {

    public final FrameLayout container;

    protected ContainerBinding(Object bindingComponent, View fragment, int localFieldCount, FrameLayout container) {
        super(bindingComponent, fragment, localFieldCount);

        this.container = container;
    }
}
