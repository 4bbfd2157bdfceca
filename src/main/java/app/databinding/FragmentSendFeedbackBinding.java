/*
 * Abstract binding base that keeps final references to the feedback screen's views, the included
 * toolbar binding and two model slots. The constructor copies each positional argument into a
 * field, and a subclass implements both setters. Only the toolbar model has a getter here.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.viewmodel2.SendFeedbackViewModel;
import app.viewmodel2.ToolbarViewModel;

/**
 * Holds the feedback form: input, character count, hint, footer and error texts, a device list,
 * five icons, a login prompt layout and four dividers, under the included toolbar.
 */
public abstract class FragmentSendFeedbackBinding extends ViewDataBinding {
    public final Button sendButton;
    public final ConstraintLayout container;
    public final View firstDivider;
    public final View secondDivider;
    public final TextView titleText;
    /**
     * Typed as a binding, not a View, so the toolbar's views are reached through its own fields.
     */
    public final ToolbarWithBackBinding toolbar;
    public final View thirdDivider;
    public final View fourthDivider;
    /**
     * The only editable view in this binding; the other text fields are plain TextViews.
     */
    public final EditText feedbackInput;
    public final TextView charCountText;
    public final TextView hintText;
    public final TextView footerText;
    /**
     * Items appear in this list only after an adapter is attached to it.
     */
    public final RecyclerView deviceList;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ConstraintLayout loginPrompt;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;
    public final TextView errorText;

    /**
     * Written by a subclass's setSendFeedbackViewModel. Nothing in this class reads it.
     */
    protected SendFeedbackViewModel sendFeedbackViewModel;
    /**
     * Returned by getViewModel and written by a subclass's setViewModel.
     */
    protected ToolbarViewModel viewModel;

    /**
     * The title and toolbar come between the second and third dividers. sendFeedbackText becomes
     * hintText, statusText becomes footerText, actionRow becomes loginPrompt, arrowImg1 and
     * arrowImg2 become the fourth and fifth icons, and statusText2 becomes errorText.
     */
    protected FragmentSendFeedbackBinding(Object obj, View view, int localFieldId, Button sendButton2, ConstraintLayout constraintLayout, View view2, View view3, TextView titleText2, ToolbarWithBackBinding toolbar2, View view4, View view5, EditText feedbackInput2, TextView charCountText2, TextView sendFeedbackText, TextView statusText, RecyclerView deviceList2, ImageView img1, ImageView img2, ImageView img3, ConstraintLayout actionRow, ImageView arrowImg1, ImageView arrowImg2, TextView statusText2) {
        // The third argument reaches ViewDataBinding as its count of observed local fields,
        // whatever its parameter name suggests.
        super(obj, view, localFieldId);

        // Arguments map to fields strictly by position. Swapping two Views, ImageViews or
        // TextViews would still compile but bind the wrong widget.
        this.sendButton = sendButton2;
        this.container = constraintLayout;
        this.firstDivider = view2;
        this.secondDivider = view3;
        this.titleText = titleText2;
        this.toolbar = toolbar2;
        this.thirdDivider = view4;
        this.fourthDivider = view5;
        this.feedbackInput = feedbackInput2;
        this.charCountText = charCountText2;
        this.hintText = sendFeedbackText;
        this.footerText = statusText;
        this.deviceList = deviceList2;
        this.firstIcon = img1;
        this.secondIcon = img2;
        this.thirdIcon = img3;
        this.loginPrompt = actionRow;
        this.fourthIcon = arrowImg1;
        this.fifthIcon = arrowImg2;
        this.errorText = statusText2;
    }

    public ToolbarViewModel getViewModel() {
        return viewModel;
    }

    /**
     * An implementation must store the model in viewModel, or getViewModel keeps returning the old
     * value.
     */
    public abstract void setViewModel(ToolbarViewModel toolbarViewModel);

    /**
     * This setter has no matching getter in this class.
     */
    public abstract void setSendFeedbackViewModel(SendFeedbackViewModel sendFeedbackViewModel);
}
