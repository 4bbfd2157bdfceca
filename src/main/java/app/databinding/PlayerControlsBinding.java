/*
 * Holds the many views of a player-style screen, bound to a ToolbarViewModel and a
 * ProductDetailViewModel. The views include two seek bars, artwork, text rows grouped in
 * ConstraintLayout sections, and an included toolbar. A subclass finds each view and passes it to
 * the constructor, which only stores it. Neither bound variable has a getter here, so both can be
 * reached only through their protected fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ProductDetailViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class PlayerControlsBinding extends ViewDataBinding {

    /**
     * The fields are declared in the same order as the constructor parameters, which makes it
     * easier to compare them when the layout changes.
     */
    public final ConstraintLayout playerContainer;
    public final View divider;
    /**
     * seekBar and progressSeekBar are separate SeekBar views, and each is used through its own
     * field.
     */
    public final SeekBar seekBar;
    public final TextView elapsedText;
    public final TextView durationText;
    public final ConstraintLayout controlsLayout;
    public final View topDivider;
    public final TextView titleText;
    public final TextView subtitleText;
    public final View separator;
    public final ConstraintLayout actionsLayout;
    public final View actionDivider;
    public final ImageView artworkView;
    public final TextView artworkTitleText;
    public final View artworkBottomDivider;
    public final TextView artistText;
    public final TextView albumText;
    public final ConstraintLayout nextLayout;
    public final ConstraintLayout prevLayout;
    public final View prevDivider;
    public final SeekBar progressSeekBar;
    public final TextView bufferText;
    public final TextView totalText;
    public final ConstraintLayout bottomLayout;
    public final View bottomDivider;
    public final TextView speedText;
    public final TextView qualityText;
    /**
     * A nested binding for the included toolbar; its variables are set on it directly, not through
     * this class.
     */
    public final ToolbarWithBackBinding includedBar;
    public final TextView captionText;
    public final ConstraintLayout captionLayout;
    public final View captionDivider;
    public final TextView captionEndText;

    /**
     * Protected with no getter; subclasses read it directly.
     */
    protected ToolbarViewModel viewModel;

    /**
     * Named playerState but typed ProductDetailViewModel; it is null until a value is stored.
     */
    protected ProductDetailViewModel playerState;

    /**
     * There are more than thirty arguments, and many share a type (View, TextView,
     * ConstraintLayout, SeekBar), so only position ties each view to its field. A reordered call
     * still compiles but shuffles the fields, so any change here must match the subclass's call
     * exactly. Each plain View parameter accepts any view, so a misplaced argument there is not
     * caught either.
     */
    protected PlayerControlsBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout playerContainer, View divider, SeekBar seekBar, TextView elapsedText, TextView durationText, ConstraintLayout controlsLayout, View topDivider, TextView titleText, TextView subtitleText, View separator, ConstraintLayout actionsLayout, View actionDivider, ImageView artworkView, TextView artworkTitleText, View artworkBottomDivider, TextView artistText, TextView albumText, ConstraintLayout nextLayout, ConstraintLayout prevLayout, View prevDivider, SeekBar progressSeekBar, TextView bufferText, TextView totalText, ConstraintLayout bottomLayout, View bottomDivider, TextView speedText, TextView qualityText, ToolbarWithBackBinding includedBar, TextView captionText, ConstraintLayout captionLayout, View captionDivider, TextView captionEndText) {
        super(bindingComponent, root, localFieldCount);
        this.playerContainer = playerContainer;
        this.divider = divider;
        this.seekBar = seekBar;
        this.elapsedText = elapsedText;
        this.durationText = durationText;
        this.controlsLayout = controlsLayout;
        this.topDivider = topDivider;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.separator = separator;
        this.actionsLayout = actionsLayout;
        this.actionDivider = actionDivider;
        this.artworkView = artworkView;
        this.artworkTitleText = artworkTitleText;
        this.artworkBottomDivider = artworkBottomDivider;
        this.artistText = artistText;
        this.albumText = albumText;
        this.nextLayout = nextLayout;
        this.prevLayout = prevLayout;
        this.prevDivider = prevDivider;
        this.progressSeekBar = progressSeekBar;
        this.bufferText = bufferText;
        this.totalText = totalText;
        this.bottomLayout = bottomLayout;
        this.bottomDivider = bottomDivider;
        this.speedText = speedText;
        this.qualityText = qualityText;
        this.includedBar = includedBar;
        this.captionText = captionText;
        this.captionLayout = captionLayout;
        this.captionDivider = captionDivider;
        this.captionEndText = captionEndText;
    }

    /**
     * Abstract; how a new toolbar model reaches the views is decided by the subclass.
     */
    public abstract void setViewModel(ToolbarViewModel viewModel);

    /**
     * Abstract like setViewModel, with the value kept in the protected playerState field.
     */
    public abstract void setPlayerState(ProductDetailViewModel playerState);
}
