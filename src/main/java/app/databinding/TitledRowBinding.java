/*
 * Holds a row's two icons, two layout sections and title text, bound to a plain String title and a
 * UsageViewModel detail. Both variables come in only through abstract setters, so storing and
 * applying them is up to a subclass.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.usage.UsageViewModel;

public abstract class TitledRowBinding extends ViewDataBinding {

    public final AppCompatImageView firstIcon;
    public final AppCompatImageView secondIcon;
    public final ConstraintLayout firstLayout;
    public final ConstraintLayout secondLayout;
    public final AppCompatTextView titleText;

    /**
     * A plain String, not an observable field, so no listener tracks it and a new title has to
     * come in through setTitle.
     */
    protected String title;

    protected UsageViewModel detail;

    /**
     * The two AppCompatImageView and two ConstraintLayout arguments are matched only by position,
     * so swapping them compiles but mixes up the fields.
     */
    protected TitledRowBinding(Object bindingComponent, View root, int localFieldCount, AppCompatImageView firstIcon, AppCompatImageView secondIcon, ConstraintLayout firstLayout, ConstraintLayout secondLayout, AppCompatTextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.titleText = titleText;
    }

    public abstract void setTitle(String title);

    public abstract void setDetail(UsageViewModel detail);
}
