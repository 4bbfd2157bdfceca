/*
 * Holds a section header's title, subtitle and divider view. The item view model is kept in
 * headerState, behind a getter and a subclass setter.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.TechnicalInfoItemViewModel;

public abstract class SectionHeaderBinding extends ViewDataBinding {

    // Content
    public final TextView headerTitle, headerSubtitle;
    public final View headerDivider;

    protected TechnicalInfoItemViewModel headerState;

    /**
     * The divider comes first and is typed as a plain View, so it accepts any view; the compiler
     * cannot catch a misplaced argument in that position.
     */
    protected SectionHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   View divider, TextView title, TextView subtitle) {

        super(_bindingComponent, _root, _localFieldCount);

        // Content
        this.headerDivider = divider;
        this.headerTitle = title;
        this.headerSubtitle = subtitle;
    }

    public TechnicalInfoItemViewModel getHeaderState() {
        return headerState;
    }

    public abstract void setHeaderState(TechnicalInfoItemViewModel headerState);

}
