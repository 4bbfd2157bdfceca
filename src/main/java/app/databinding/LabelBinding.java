/*
 * Holds two icon views, two row layouts and one text view, plus a usage item and a label string.
 * Both values are assigned only through abstract setters and no getter is declared, so the rows
 * and text change only through whatever implements setLabel and setItem.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import app.usage.UsageViewModel;

public abstract class LabelBinding extends ViewDataBinding {
    public final AppCompatImageView firstIcon;
    public final AppCompatImageView secondIcon;
    public final ConstraintLayout firstRow;
    public final ConstraintLayout secondRow;
    public final AppCompatTextView text;

    protected UsageViewModel item;
    protected String label;

    /**
     * Arguments arrive in field order: the two icons first, then the two rows, then the text.
     */
    protected LabelBinding(Object obj, View view, int localFieldId, AppCompatImageView firstIcon2, AppCompatImageView secondIcon2, ConstraintLayout firstRow2, ConstraintLayout secondRow2, AppCompatTextView text2) {
        super(obj, view, localFieldId);

        this.firstIcon = firstIcon2;
        this.secondIcon = secondIcon2;
        this.firstRow = firstRow2;
        this.secondRow = secondRow2;
        this.text = text2;
    }

    public abstract void setLabel(String str);

    public abstract void setItem(UsageViewModel usageViewModel);
}
