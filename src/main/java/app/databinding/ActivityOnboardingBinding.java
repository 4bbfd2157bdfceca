/*
 * Holds direct references to the onboarding screen's views: four dot indicators, a bottom bar,
 * next and back buttons, and a view pager. The constructor only stores the views it is given. The
 * pager model lives in a protected field that a concrete subclass fills through the abstract
 * setVm, and getVm reads it back, or returns null if nothing has assigned it.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import app.viewmodel2.PagerViewModel;

public abstract class ActivityOnboardingBinding extends ViewDataBinding {
    public final ImageView firstDot;
    public final ImageView secondDot;
    public final ImageView thirdDot;
    public final ImageView fourthDot;
    public final ConstraintLayout bottomBar;
    public final Button nextButton;
    public final Button backButton;
    public final ViewPager viewPager;

    protected PagerViewModel vm;

    /**
     * The int is passed unchanged to ViewDataBinding as its count of observed fields.
     */
    protected ActivityOnboardingBinding(Object obj, View view, int localFieldId, ImageView img1, ImageView img2, ImageView img3, ImageView img4, ConstraintLayout constraintLayout, Button primaryButton, Button secondaryButton, ViewPager pager2) {
        super(obj, view, localFieldId);

        this.firstDot = img1;
        this.secondDot = img2;
        this.thirdDot = img3;
        this.fourthDot = img4;
        this.bottomBar = constraintLayout;
        this.nextButton = primaryButton;
        this.backButton = secondaryButton;
        this.viewPager = pager2;
    }

    public PagerViewModel getVm() {
        return vm;
    }

    public abstract void setVm(PagerViewModel vm);
}
