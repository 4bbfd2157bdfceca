/*
 * Holds a profile header's avatar and edit images, name and secondary texts and header layout. The
 * ProfileModel is kept in a protected field that is read through a getter and written by a
 * subclass's setter.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.ui.pumpcommission.ProfileModel;

public abstract class ProfileHeaderBinding extends ViewDataBinding {

    public final ImageView avatarImage, editImage;
    public final TextView nameText, secondaryText;
    public final ConstraintLayout headerLayout;

    protected ProfileModel profileModel;

    /**
     * The edit image is the last parameter, after the header layout, not beside the avatar as in
     * the field list.
     */
    protected ProfileHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   ImageView avatar, TextView name, TextView secondary,
                                   ConstraintLayout header, ImageView edit) {

        super(_bindingComponent, _root, _localFieldCount);

        this.avatarImage = avatar;
        this.nameText = name;
        this.secondaryText = secondary;
        this.headerLayout = header;
        this.editImage = edit;

    }

    public ProfileModel getProfileModel() {
        return profileModel;
    }

    public abstract void setProfileModel(ProfileModel profileModel);

}
