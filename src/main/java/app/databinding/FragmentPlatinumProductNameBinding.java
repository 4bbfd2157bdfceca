/*
 * Base binding for a product-name form: an EditText, submit and clear buttons, three
 * ConstraintLayout panels with their labels and icons, and a hint text. It carries one
 * PlatinumProductNameViewModel variable, read through getViewModel and written only through the
 * abstract setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import platinum.product.PlatinumProductNameViewModel;

public abstract class FragmentPlatinumProductNameBinding extends ViewDataBinding {

    public final ImageView iconImage;
    public final EditText inputField;
    public final ConstraintLayout firstPanel;
    public final ConstraintLayout secondPanel;
    public final Button submitButton;
    public final TextView firstLabel;
    public final TextView secondLabel;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final Button clearButton;
    public final TextView hintText;
    public final ConstraintLayout thirdPanel;
    /**
     * Null until a subclass's setViewModel stores a value.
     */
    protected PlatinumProductNameViewModel mViewModel;

    /**
     * Twelve views arrive by position, and several share a type, so order alone ties each argument
     * to its field. For instance, swapping textView and textView2 would swap firstLabel and
     * secondLabel with no compile error. Note that constraintLayout3 is passed between imageView2
     * and imageView3.
     */
    protected FragmentPlatinumProductNameBinding(Object object, View view, int localFieldCount, ImageView imageView,
                              EditText editText, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, Button button, TextView textView, TextView textView2, ImageView imageView2,
                              ConstraintLayout constraintLayout3,
                              ImageView imageView3, Button button2, TextView textView3) {
        super(object, view, localFieldCount);
        this.iconImage = imageView;
        this.inputField = editText;
        this.firstPanel = constraintLayout;
        this.secondPanel = constraintLayout2;
        this.submitButton = button;
        this.firstLabel = textView;
        this.secondLabel = textView2;
        this.firstIcon = imageView2;
        this.thirdPanel = constraintLayout3;
        this.secondIcon = imageView3;
        this.clearButton = button2;
        this.hintText = textView3;
    }

    public PlatinumProductNameViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setViewModel(PlatinumProductNameViewModel platinumProductNameViewModel);
}
