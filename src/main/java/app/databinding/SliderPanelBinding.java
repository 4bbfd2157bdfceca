/*
 * Collects the views of a diagnostic panel: six row layouts, seven divider views, two seek bars, a
 * min and max text pair for each of the six rows, an action button and an included back toolbar. A
 * diagnostic model and a toolbar model are assigned through abstract setters. The constructor is
 * the only place that decides which view lands in which field, and it does so purely by argument
 * position.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import app.viewmodel2.ToolbarViewModel;
import ui.platinum.diagnostic.PlatinumDiagnosticViewModel;

public abstract class SliderPanelBinding extends ViewDataBinding {
    public final Button actionButton;
    public final ConstraintLayout firstRow;
    public final View firstDivider;
    public final SeekBar firstSeekBar;
    public final TextView firstMinText;
    public final TextView firstMaxText;
    public final ConstraintLayout secondRow;
    public final View secondDivider;
    public final TextView secondMinText;
    public final TextView secondMaxText;
    public final View thirdDivider;
    public final View fourthDivider;
    public final TextView thirdMinText;
    public final TextView thirdMaxText;
    public final ConstraintLayout thirdRow;
    public final ConstraintLayout fourthRow;
    public final View fifthDivider;
    public final SeekBar secondSeekBar;
    public final TextView fourthMinText;
    public final TextView fourthMaxText;
    public final ConstraintLayout fifthRow;
    public final View sixthDivider;
    public final TextView fifthMinText;
    public final TextView fifthMaxText;
    public final ToolbarWithBackBinding toolbar;
    public final TextView sixthMaxText;
    public final ConstraintLayout sixthRow;
    public final View seventhDivider;
    public final TextView sixthMinText;

    protected PlatinumDiagnosticViewModel diagnosticViewModel;
    protected ToolbarViewModel viewModel;

    /**
     * Match views to fields by position, not by parameter name. The 3rd view argument,
     * secondaryButton, becomes firstDivider. The 19th, threshold, becomes fourthMinText, and the
     * 25th is the toolbar. Changing the order of the arguments silently swaps views between
     * fields.
     */
    protected SliderPanelBinding(Object obj, View view, int localFieldId, Button primaryButton, ConstraintLayout firstRow2, View secondaryButton, SeekBar firstSeekBar2, TextView field, TextView field2, ConstraintLayout firstRow3, View secondaryButton2, TextView hint, TextView dotAux, View divider, View secondaryButton3, TextView field3, TextView field4, ConstraintLayout secondRow2, ConstraintLayout thirdRow2, View divider2, SeekBar secondSeekBar2, TextView threshold, TextView resultMin, ConstraintLayout thirdRow3, View secondaryButton4, TextView volumeText, TextView temperatureText, ToolbarWithBackBinding toolbar2, TextView dotAux2, ConstraintLayout fourthRow2, View secondaryButton5, TextView sixthMinText2) {
        super(obj, view, localFieldId);

        this.actionButton = primaryButton;
        this.firstRow = firstRow2;
        this.firstDivider = secondaryButton;
        this.firstSeekBar = firstSeekBar2;
        this.firstMinText = field;
        this.firstMaxText = field2;
        // secondRow takes the argument named firstRow3, and its divider comes from
        // secondaryButton2.
        this.secondRow = firstRow3;
        this.secondDivider = secondaryButton2;
        this.secondMinText = hint;
        this.secondMaxText = dotAux;
        this.thirdDivider = divider;
        this.fourthDivider = secondaryButton3;
        this.thirdMinText = field3;
        this.thirdMaxText = field4;
        // thirdRow, fourthRow and fifthRow take secondRow2, thirdRow2 and thirdRow3 in turn.
        this.thirdRow = secondRow2;
        this.fourthRow = thirdRow2;
        this.fifthDivider = divider2;
        this.secondSeekBar = secondSeekBar2;
        this.fourthMinText = threshold;
        this.fourthMaxText = resultMin;
        this.fifthRow = thirdRow3;
        this.sixthDivider = secondaryButton4;
        this.fifthMinText = volumeText;
        this.fifthMaxText = temperatureText;
        this.toolbar = toolbar2;
        // sixthMaxText arrives before sixthRow and the seventh divider, and sixthMinText is the
        // very last argument.
        this.sixthMaxText = dotAux2;
        this.sixthRow = fourthRow2;
        this.seventhDivider = secondaryButton5;
        this.sixthMinText = sixthMinText2;
    }

    public abstract void setViewModel(ToolbarViewModel toolbarViewModel);

    public abstract void setDiagnosticViewModel(PlatinumDiagnosticViewModel platinumDiagnosticViewModel);
}
