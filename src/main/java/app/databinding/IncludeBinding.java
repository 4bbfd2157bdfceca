/*
 * Abstract binding with no variables that keeps four views, each set once by the constructor: a
 * chevron typed as a plain View, a description text, a ConstraintLayout and a cover image.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class IncludeBinding extends ViewDataBinding {
  @NonNull
  public final View chevronRight;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ConstraintLayout image11;

  @NonNull
  public final ImageView imgCardCover;

  protected IncludeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View chevronRight, TextView descriptionText, ConstraintLayout image11,
      ImageView imgCardCover) {
    // No variable or setter is declared, so this binding carries views only.
    super(_bindingComponent, _root, _localFieldCount);
    this.chevronRight = chevronRight;
    this.descriptionText = descriptionText;
    this.image11 = image11;
    this.imgCardCover = imgCardCover;
  }
}
