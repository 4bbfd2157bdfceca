/*
 * Holds a profile-edit screen's avatar, labels, editable bio, buttons, four TextRowBinding rows
 * and one ThumbRowBinding row. It is bound to a ToolbarViewModel and a
 * PlatinumCreatePresetViewModel. The nested row bindings are separate objects whose variables are
 * set on each row. The getters return the protected fields, which are null until a subclass's
 * setter stores a value.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

import app.platinum.createpreset.PlatinumCreatePresetViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class ProfileEditBinding extends ViewDataBinding {

    /**
     * ShapeableImageView is the Material Components image view that draws its content clipped to a
     * shape.
     */
    public final ShapeableImageView avatarImage;
    /**
     * The four rows share the TextRowBinding type but are separate instances, each with its
     * own variables.
     */
    public final TextRowBinding firstSwitchRow;
    public final TextRowBinding secondSwitchRow;
    public final TextRowBinding thirdSwitchRow;
    public final TextRowBinding fourthSwitchRow;
    public final Button saveButton;
    public final AppCompatTextView nameLabel;
    public final AppCompatTextView emailLabel;
    /**
     * thumbRow is a ThumbRowBinding with its own ToolbarViewModel variable, kept apart from this
     * class's viewModel field.
     */
    public final ThumbRowBinding thumbRow;
    public final Button cancelButton;
    /**
     * bioInput is the only editable view among these fields.
     */
    public final AppCompatEditText bioInput;
    public final AppCompatTextView handleLabel;
    public final AppCompatTextView locationLabel;
    public final ConstraintLayout locationLayout;
    /**
     * locationDivider, bioDivider and statsDivider are plain View fields, so any view type could
     * have been passed for them.
     */
    public final View locationDivider;
    public final AppCompatImageView chevronIcon;
    public final View bioDivider;
    public final AppCompatTextView statsLabel;
    public final AppCompatTextView followersLabel;
    public final AppCompatTextView followingLabel;
    public final ConstraintLayout statsLayout;
    public final View statsDivider;

    protected ToolbarViewModel viewModel;

    /**
     * Named profile but typed PlatinumCreatePresetViewModel; it is the second bound variable next
     * to viewModel.
     */
    protected PlatinumCreatePresetViewModel profile;

    /**
     * Many AppCompatTextView, TextRowBinding, View and ConstraintLayout arguments are
     * matched only by position. Reordering them compiles but swaps which view each field holds.
     */
    protected ProfileEditBinding(Object bindingComponent, View root, int localFieldCount, ShapeableImageView avatarImage, TextRowBinding firstSwitchRow, TextRowBinding secondSwitchRow, TextRowBinding thirdSwitchRow, TextRowBinding fourthSwitchRow, Button saveButton, AppCompatTextView nameLabel, AppCompatTextView emailLabel, ThumbRowBinding thumbRow, Button cancelButton, AppCompatEditText bioInput, AppCompatTextView handleLabel, AppCompatTextView locationLabel, ConstraintLayout locationLayout, View locationDivider, AppCompatImageView chevronIcon, View bioDivider, AppCompatTextView statsLabel, AppCompatTextView followersLabel, AppCompatTextView followingLabel, ConstraintLayout statsLayout, View statsDivider) {
        super(bindingComponent, root, localFieldCount);
        this.avatarImage = avatarImage;
        this.firstSwitchRow = firstSwitchRow;
        this.secondSwitchRow = secondSwitchRow;
        this.thirdSwitchRow = thirdSwitchRow;
        this.fourthSwitchRow = fourthSwitchRow;
        this.saveButton = saveButton;
        this.nameLabel = nameLabel;
        this.emailLabel = emailLabel;
        this.thumbRow = thumbRow;
        this.cancelButton = cancelButton;
        this.bioInput = bioInput;
        this.handleLabel = handleLabel;
        this.locationLabel = locationLabel;
        this.locationLayout = locationLayout;
        this.locationDivider = locationDivider;
        this.chevronIcon = chevronIcon;
        this.bioDivider = bioDivider;
        this.statsLabel = statsLabel;
        this.followersLabel = followersLabel;
        this.followingLabel = followingLabel;
        this.statsLayout = statsLayout;
        this.statsDivider = statsDivider;
    }

    /**
     * Returns the stored field as it is, which is null before any value is stored.
     */
    public ToolbarViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(ToolbarViewModel viewModel);

    /**
     * Returns the stored profile field, which is null before any value is stored.
     */
    public PlatinumCreatePresetViewModel getProfile() {
        return profile;
    }

    public abstract void setProfile(PlatinumCreatePresetViewModel profile);
}
