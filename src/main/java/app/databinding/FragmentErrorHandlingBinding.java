/*
 * Groups the views of an error screen: two buttons, title and subtitle texts, an icon, a container
 * and an included image-pair binding. It also carries a toolbar model and an error model. The
 * constructor copies each view into a final field, and getErrorViewModel returns the error model.
 * Both models are assigned through abstract setters, so nothing in this class pushes values into
 * the views.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import app.viewmodel2.ProductErrorViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class FragmentErrorHandlingBinding extends ViewDataBinding {
    public final Button primaryButton;
    public final Button secondaryButton;
    public final TextView titleText;
    public final ConstraintLayout container;
    public final ImageView icon;
    public final TextView subtitleText;
    public final ImagePairBinding imagePair;

    protected ProductErrorViewModel errorViewModel;
    protected ToolbarViewModel viewModel;

    /**
     * Watch the argument order: the subtitle and image pair come before the container, and the
     * icon, named productImage here, is the last argument.
     */
    protected FragmentErrorHandlingBinding(Object obj, View view, int localFieldId, Button primaryButton, Button secondaryButton, TextView titleText, TextView subtitleText2, ImagePairBinding imagePairBinding, ConstraintLayout constraintLayout, ImageView productImage) {
        super(obj, view, localFieldId);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText2;
        this.imagePair = imagePairBinding;
        this.container = constraintLayout;
        this.icon = productImage;
    }

    public abstract void setViewModel(ToolbarViewModel toolbarViewModel);

    public ProductErrorViewModel getErrorViewModel() {
        return errorViewModel;
    }

    public abstract void setErrorViewModel(ProductErrorViewModel productErrorViewModel);
}
