/*
 * Holds the views of a six-row summary screen with an included back toolbar, plus a de-provision
 * model and a toolbar model set through abstract setters. Rows one, two, three and six each have a
 * layout, divider, icon and text. Rows four and five are partial: the fourth has a divider and
 * text, the fifth a text and icon, and neither has a layout field. Views reach fields only by
 * constructor position.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import app.viewmodel2.DeProvisionViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class SummaryBinding extends ViewDataBinding {
    public final ConstraintLayout firstRow;
    public final View firstDivider;
    public final ImageView firstIcon;
    public final TextView firstText;
    public final ConstraintLayout secondRow;
    public final View secondDivider;
    public final ImageView secondIcon;
    public final TextView secondText;
    public final ConstraintLayout thirdRow;
    public final View thirdDivider;
    public final ImageView thirdIcon;
    public final TextView thirdText;
    public final View fourthDivider;
    public final TextView fourthText;
    public final TextView fifthText;
    public final ImageView fifthIcon;
    public final ConstraintLayout sixthRow;
    public final View sixthDivider;
    public final ImageView sixthIcon;
    public final TextView sixthText;
    public final ToolbarWithBackBinding toolbar;

    protected DeProvisionViewModel deProvisionViewModel;
    protected ToolbarViewModel viewModel;

    /**
     * Each view is stored by position, not by parameter name. secondRow takes firstRow3, thirdText
     * takes field, fourthText takes hint, fifthText takes dotAux, fifthIcon takes img3, and
     * sixthRow takes secondRow2.
     */
    protected SummaryBinding(Object obj, View view, int localFieldId, ConstraintLayout firstRow2, View secondaryButton, ImageView firstIcon2, TextView firstText2, ConstraintLayout firstRow3, View secondaryButton2, ImageView secondIcon2, TextView secondText2, ConstraintLayout thirdRow2, View secondaryButton3, ImageView thirdIcon2, TextView field, View divider, TextView hint, TextView dotAux, ImageView img3, ConstraintLayout secondRow2, View secondaryButton4, ImageView sixthIcon2, TextView sixthText2, ToolbarWithBackBinding toolbar2) {
        super(obj, view, localFieldId);
        this.firstRow = firstRow2;
        this.firstDivider = secondaryButton;
        this.firstIcon = firstIcon2;
        this.firstText = firstText2;
        this.secondRow = firstRow3;
        this.secondDivider = secondaryButton2;
        this.secondIcon = secondIcon2;
        this.secondText = secondText2;
        this.thirdRow = thirdRow2;
        this.thirdDivider = secondaryButton3;
        this.thirdIcon = thirdIcon2;
        this.thirdText = field;
        // The fourth row's divider comes from the argument named divider, between thirdText and
        // fourthText.
        this.fourthDivider = divider;
        this.fourthText = hint;
        this.fifthText = dotAux;
        this.fifthIcon = img3;
        this.sixthRow = secondRow2;
        this.sixthDivider = secondaryButton4;
        this.sixthIcon = sixthIcon2;
        this.sixthText = sixthText2;
        this.toolbar = toolbar2;
    }

    public abstract void setViewModel(ToolbarViewModel toolbarViewModel);

    public abstract void setDeProvisionViewModel(DeProvisionViewModel deProvisionViewModel);
}
