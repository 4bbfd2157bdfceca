/*
 * Connects a contact layout to two models. A ToolbarViewModel is handed to the included toolbar
 * binding, and a SupportViewModel is called by the five row clicks. The setters store their model,
 * set a dirty bit and request a rebind. executeBindings pushes the toolbar state, attaches the row
 * listeners on a full rebind, then runs the toolbar's own pass. Because the toolbar is a contained
 * binding, invalidateAll and hasPendingBindings also reach it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.viewmodel2.SupportViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the contact screen: the toolbar follows viewModel and each row asks the support view model for its link.
 */
public class FragmentContactUsBinding extends ContactUsBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // The toolbar_with_back layout included under the root (slot 0) is bound into slot 6. The
        // rows take slots 1 to 5, so there are 7 slots.
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {6}, new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_link_row, 1);
        sViewsWithIds.put(R.id.booking_row, 2);
        sViewsWithIds.put(R.id.contact_row, 3);
        sViewsWithIds.put(R.id.help_row, 4);
        sViewsWithIds.put(R.id.product_resources_row, 5);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback5;
    /**
     * Bits: 0x1 viewModel set, 0x2 supportViewModel set, 0x4 full rebind. The -1 start is narrowed
     * to 0x4 by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public FragmentContactUsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private FragmentContactUsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (ConstraintLayout) bindings[1], (ConstraintLayout) bindings[2], (ConstraintLayout) bindings[3], (ConstraintLayout) bindings[4], (ConstraintLayout) bindings[5], (ToolbarWithBackBinding) bindings[6]);
        setContainedBinding(this.toolbar);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Ids 1 to 5 reach onClick as sourceId. executeBindings attaches them to the contact, app
        // link, help, booking and product resources rows, in that order.
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        mCallback3 = new ClickListener(this, 3);
        mCallback4 = new ClickListener(this, 4);
        mCallback5 = new ClickListener(this, 5);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        // The toolbar is invalidated as well, so its own bindings rerun in the next pass.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar counts as pending for this binding too.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setSupportViewModel((SupportViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(ToolbarViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setSupportViewModel(SupportViewModel supportViewModel) {
        // Bit 0x2 is in no mask of executeBindings. The new model still takes effect because
        // onClick reads this field at click time.
        this.mSupportViewModel = supportViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // executeBindings registers no observable, so this returns false for any ids and never
        // sets a dirty bit.
        if (fieldId != 0) {
            return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolbarViewModel v_mViewModel = this.mViewModel;
        SupportViewModel v_mSupportViewModel = this.mSupportViewModel;
        // 0x5 = full rebind or new toolbar model. The state is set before executeBindingsOn, so
        // the toolbar binds it in this same pass; a null model is passed on as null.
        if ((dirtyFlags & 0x5L) != 0) {
            this.toolbar.setViewState(v_mViewModel);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.contactRow.setOnClickListener(mCallback1);
            this.appLinkRow.setOnClickListener(mCallback2);
            this.helpRow.setOnClickListener(mCallback3);
            this.bookingRow.setOnClickListener(mCallback4);
            this.productResourcesRow.setOnClickListener(mCallback5);
        }
        executeBindingsOn(this.toolbar);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Each case reads the support model at click time, and a null model makes the click do
        // nothing. The cases map 1 to contact, 2 to app link, 3 to help, 4 to booking and 5 to
        // product resources.
        switch (sourceId) {
            case 1: {
                SupportViewModel model = this.mSupportViewModel;
                if (model != null) {
                    model.requestContact();
                }
                break;
            }
            case 2: {
                SupportViewModel model = this.mSupportViewModel;
                if (model != null) {
                    model.requestAppLink();
                }
                break;
            }
            case 3: {
                SupportViewModel model = this.mSupportViewModel;
                if (model != null) {
                    model.requestHelp();
                }
                break;
            }
            case 4: {
                SupportViewModel model = this.mSupportViewModel;
                if (model != null) {
                    model.requestBooking();
                }
                break;
            }
            case 5: {
                SupportViewModel model = this.mSupportViewModel;
                if (model != null) {
                    model.requestProductResources();
                }
                break;
            }
        }
    }
}
