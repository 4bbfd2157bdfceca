/*
 * Support links for the installation help screen are reached through a toolbar binding and three
 * buttons. The toolbar model flows into the included toolbar binding. The three buttons forward
 * clicks to the links model stored in menuItem. Setters set a dirty bit and request a rebind.
 * executeBindings clears the bits under the lock, pushes the toolbar model when its bit or the
 * full-rebind bit is set, and attaches all three click listeners on a full rebind. Because onClick
 * reads menuItem at the moment of the click, clicks made before it is set are ignored.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.viewmodel2.SupportLinksViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the installation help screen: the toolbar follows viewModel and each button opens its link.
 */
public class FragmentInstallationHelpBinding extends FragmentInstallationHelpBindingBase implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Seven slots: root at 0, id-mapped views at 1 to 5, and the included toolbar at 6,
        // matching the casts in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {6}, new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.first_button, 1);
        sViewsWithIds.put(R.id.second_button, 2);
        sViewsWithIds.put(R.id.title_text, 3);
        sViewsWithIds.put(R.id.third_button, 4);
        sViewsWithIds.put(R.id.footer_text, 5);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    /**
     * 0x1 toolbar model, 0x2 menuItem, 0x4 full rebind; the all-ones start is replaced by 0x4 in
     * the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public FragmentInstallationHelpBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private FragmentInstallationHelpBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1, 2 and 4 are the first, second and third buttons, with the title in slot 3
        // between them and the footer in slot 5.
        super(bindingComponent, root, 1, (Button) bindings[1], (Button) bindings[2], (TextView) bindings[3], (Button) bindings[4], (TextView) bindings[5], (ToolbarWithBackBinding) bindings[6]);
        // Makes the included toolbar a child of this binding.
        setContainedBinding(this.includedBar);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        mCallback3 = new ClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        // Resets the toolbar's own flags too, since hasPendingBindings and executeBindings check
        // it separately.
        includedBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 11 is the toolbar model and 12 the links model; other ids return false.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setMenuItem((SupportLinksViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(ToolbarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setMenuItem(SupportLinksViewModel menuItem) {
        this.menuItem = menuItem;
        synchronized (this) {
            // No mask below tests 0x2; the new model is simply read by the next onClick.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered here, so no field change is handled.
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
        ToolbarViewModel v_viewModel = this.viewModel;
        SupportLinksViewModel v_menuItem = this.menuItem;
        // 0x5 = 0x1 | 0x4: the toolbar is updated when its model is set or on a full rebind.
        if ((dirtyFlags & 0x5L) != 0) {
            this.includedBar.setViewState(v_viewModel);
        }
        // All three listeners are attached once per full rebind.
        if ((dirtyFlags & 0x4L) != 0) {
            this.firstButton.setOnClickListener(mCallback1);
            this.secondButton.setOnClickListener(mCallback2);
            this.thirdButton.setOnClickListener(mCallback3);
        }
        // Runs the toolbar's pending bindings after this pass has set its model.
        executeBindingsOn(this.includedBar);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Source ids 1 to 3 come from mCallback1 to mCallback3, attached to the first, second and
        // third buttons in that order.
        switch (sourceId) {
            case 1: {
                SupportLinksViewModel model = this.menuItem;
                if (model != null) {
                    model.openInstallationGuide();
                }
                break;
            }
            case 2: {
                SupportLinksViewModel model = this.menuItem;
                if (model != null) {
                    model.openPlaylistLink();
                }
                break;
            }
            case 3: {
                SupportLinksViewModel model = this.menuItem;
                if (model != null) {
                    model.openServicesLink();
                }
                break;
            }
        }
    }
}
