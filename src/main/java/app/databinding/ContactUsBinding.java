/*
 * Holds the contact screen's five row layouts, its included toolbar binding, and two view models
 * that a subclass binds into them. Callers set the models through the abstract setters. The
 * getters return whatever was last stored in the protected fields, and the subclass decides
 * whether storing a model triggers a rebind.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.SupportViewModel;
import app.viewmodel2.ToolbarViewModel;

/**
 * Base binding of the contact screen (fragment_contact_us): a toolbar and one row for each way
 * of getting help, each asking the support view model for its link.
 */
public abstract class ContactUsBinding extends ViewDataBinding {
    public final ConstraintLayout appLinkRow;
    public final ConstraintLayout bookingRow;
    public final ConstraintLayout contactRow;
    public final ConstraintLayout helpRow;
    public final ConstraintLayout productResourcesRow;
    /**
     * This is a nested binding for an included layout, so the toolbar's views are reached through
     * it.
     */
    public final ToolbarWithBackBinding toolbar;

    protected ToolbarViewModel mViewModel;
    protected SupportViewModel mSupportViewModel;

    protected ContactUsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout appLinkRow, ConstraintLayout bookingRow, ConstraintLayout contactRow,
            ConstraintLayout helpRow, ConstraintLayout productResourcesRow, ToolbarWithBackBinding toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appLinkRow = appLinkRow;
        this.bookingRow = bookingRow;
        this.contactRow = contactRow;
        this.helpRow = helpRow;
        this.productResourcesRow = productResourcesRow;
        this.toolbar = toolbar;
    }

    public ToolbarViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Nothing here assigns mViewModel, so getViewModel returns null until the subclass stores a
     * model.
     */
    public abstract void setViewModel(ToolbarViewModel viewModel);

    public SupportViewModel getSupportViewModel() {
        return mSupportViewModel;
    }

    public abstract void setSupportViewModel(SupportViewModel supportViewModel);
}
