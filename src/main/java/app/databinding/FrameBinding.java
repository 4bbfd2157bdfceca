/*
 * Base binding whose layout exposes a single FrameLayout, kept in container, with no bound
 * variables.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class FrameBinding extends ViewDataBinding {

    public final FrameLayout container;

    protected FrameBinding(Object object, View view, int localFieldCount, FrameLayout frameLayout) {
        super(object, view, localFieldCount);
        this.container = frameLayout;
    }

}
