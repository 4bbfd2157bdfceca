/*
 * Holds a text row's divider, icon, title and subtitle views and three bound values: a title, a
 * subtitle and a selected flag. Each value is written only through an abstract setter that a
 * subclass implements, and none has a getter.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class TextRowBinding extends ViewDataBinding {
  public final View divider;

  public final AppCompatImageView iconImage;

  public final AppCompatTextView titleText;

  public final AppCompatTextView subtitleText;

  protected String title;

  /**
   * A boxed Boolean, so it can be null as well as true or false; code reading it must handle null
   * before unboxing, or it throws NullPointerException.
   */
  protected Boolean selected;

  protected String subtitle;

  /**
   * titleText and subtitleText are both AppCompatTextView, so swapping those arguments compiles
   * but exchanges the two views.
   */
  protected TextRowBinding(Object _bindingComponent, View _root, int _localFieldCount, View divider,
      AppCompatImageView iconImage, AppCompatTextView titleText, AppCompatTextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  public abstract void setTitle(String title);

  public abstract void setSelected(Boolean selected);

  public abstract void setSubtitle(String subtitle);
}
