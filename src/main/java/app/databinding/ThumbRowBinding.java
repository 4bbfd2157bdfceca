/*
 * Holds a row's thumbnail and title text, bound to a ToolbarViewModel; the abstract setViewModel
 * is left to a subclass, and the protected field is null until a value is stored.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ToolbarViewModel;

public abstract class ThumbRowBinding extends ViewDataBinding {

    public final ImageView thumbnail;
    public final TextView titleText;

    protected ToolbarViewModel viewModel;

    protected ThumbRowBinding(Object bindingComponent, View root, int localFieldCount, ImageView thumbnail, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.thumbnail = thumbnail;
        this.titleText = titleText;
    }

    public abstract void setViewModel(ToolbarViewModel viewModel);
}
