/*
 * Base binding for a preset grid item: a root ConstraintLayout with two inner panels, five icons,
 * five labels, two buttons, a divider and a Barrier. It holds a PlatinumWarmUpListener and a
 * DetailViewModel variable. Both can be assigned only through abstract setters implemented in a
 * subclass, and no getters are offered.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.detail.DetailViewModel;
import app.platinum.callback.PlatinumWarmUpListener;

public abstract class ItemPlatinumPresetGridBindingBase extends ViewDataBinding {

    /**
     * A ConstraintLayout helper rather than a content view; it is kept here as a reference like
     * the other layout elements.
     */
    public final Barrier barrier;
    public final ConstraintLayout rootPanel;
    public final AppCompatImageView firstIcon;
    public final AppCompatImageView secondIcon;
    public final ImageView thirdIcon;
    public final AppCompatTextView firstLabel;
    public final AppCompatTextView secondLabel;
    public final AppCompatImageView fourthIcon;
    public final AppCompatImageView fifthIcon;
    public final AppCompatTextView thirdLabel;
    public final ConstraintLayout firstPanel;
    public final AppCompatTextView fourthLabel;
    public final AppCompatTextView fifthLabel;
    /**
     * Filled from the constructor's button2 argument, near the end of the list.
     */
    public final Button sixthButton;
    public final ConstraintLayout secondPanel;
    public final View divider;
    /**
     * Comes from the second constructor argument, button, even though it is assigned last in the
     * constructor.
     */
    public final Button actionButton;
    protected PlatinumWarmUpListener mSecond;

    protected DetailViewModel mFirst;

    /**
     * Seventeen arguments are matched by position. Types repeat (three ConstraintLayouts, four
     * AppCompatImageViews, five AppCompatTextViews), so order is the only thing tying each
     * argument to its field. For example, appCompatImageView3 lands in fourthIcon because the one
     * plain ImageView, stored as thirdIcon, sits between the second and third AppCompatImageViews.
     */
    protected ItemPlatinumPresetGridBindingBase(Object object, View view, int localFieldCount, Barrier barrier, Button button, ConstraintLayout constraintLayout, AppCompatImageView appCompatImageView,
                             AppCompatImageView appCompatImageView2, ImageView imageView, AppCompatTextView textView, AppCompatTextView textView2, AppCompatImageView appCompatImageView3,
                             AppCompatImageView appCompatImageView4, AppCompatTextView textView3, ConstraintLayout constraintLayout2, AppCompatTextView textView4, AppCompatTextView textView5,
                             Button button2, ConstraintLayout constraintLayout3, View view2) {
        super(object, view, localFieldCount);
        this.barrier = barrier;
        this.rootPanel = constraintLayout;
        this.firstIcon = appCompatImageView;
        this.secondIcon = appCompatImageView2;
        this.thirdIcon = imageView;
        this.firstLabel = textView;
        this.secondLabel = textView2;
        this.fourthIcon = appCompatImageView3;
        this.fifthIcon = appCompatImageView4;
        this.thirdLabel = textView3;
        this.firstPanel = constraintLayout2;
        this.fourthLabel = textView4;
        this.fifthLabel = textView5;
        this.sixthButton = button2;
        this.secondPanel = constraintLayout3;
        this.divider = view2;
        this.actionButton = button;
    }

    public abstract void setSecond(PlatinumWarmUpListener platinumWarmUpListener);

    public abstract void setFirst(DetailViewModel detailViewModel);

}
