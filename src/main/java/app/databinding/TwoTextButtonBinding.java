/*
 * Abstract binding holding a Button and two TextViews. The constructor forwards the component,
 * root view and field count to ViewDataBinding and stores the views, keeping the etDocumentName
 * argument as button.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TwoTextButtonBinding extends ViewDataBinding {

    public final Button button;

    public final TextView titleView;

    public final TextView subtitleView;

    protected TwoTextButtonBinding(
            Object bindingComponent,
            View fragment,
            int localFieldCount,
            TextView titleView, TextView subtitleView, Button etDocumentName
    ) {
        super(bindingComponent, fragment, localFieldCount);

        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.button = etDocumentName;
    }
}
