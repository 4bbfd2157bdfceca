/*
 * Binds a reset screen: an included back-arrow toolbar (stateHolder) that receives the toolbar
 * model, and two tappable layouts whose clicks call the bound device-command item. Apart from the
 * toolbar model, no value is pushed to the views. The header item is read only when a tap arrives,
 * so setting it changes no view. executeBindings attaches the two fixed listeners on full
 * invalidation and then runs the toolbar's own bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import listener.ClickListener;
import app.viewmodel2.DeviceCommandViewModel;
import app.viewmodel2.ToolbarViewModel;
import uk.co.mirashowers.R;

public class ResetFactoryBinding
        extends HeaderRowBinding
        implements ClickListener.ClickHandler {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final View.OnClickListener firstClickListener;
    // Pending binding updates as bit flags; -1 marks everything dirty until the first bind.
    private long dirtyFlags;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener secondClickListener;

    static {
        // 11 slots: layout index 0 includes toolbar_with_back at slot 3, and slots 4 to 10 hold
        // views found only by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back" }, new int[] {3 }, new int[] {R.layout.toolbar_with_back });
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.reset_divider, 4);
        sViewsWithIds.put(R.id.reset_img, 5);
        sViewsWithIds.put(R.id.diagnostics_valve_state_title, 6);
        sViewsWithIds.put(R.id.diagnostics_valve_state_divider, 7);
        sViewsWithIds.put(R.id.restore_factory_img, 8);
        sViewsWithIds.put(R.id.restore_factory_defaults, 9);
        sViewsWithIds.put(R.id.diagnostics_error_state_divider, 10);
    }

    public ResetFactoryBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ResetFactoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single observable registration: the included toolbar, under local id 0.
        super(bindingComponent, root, 1, (View) bindings[10], (View) bindings[7], (TextView) bindings[6], (View) bindings[4], (ConstraintLayout) bindings[2], (ImageView) bindings[5], (ConstraintLayout) bindings[1], (ToolbarWithBackBinding) bindings[3], (TextView) bindings[9], (ImageView) bindings[8]);
        dirtyFlags = -1L;
        rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tags mapBindings used to locate the bound views.
        rootLayout.setTag((Object) null);
        topLayout.setTag((Object) null);
        bottomLayout.setTag((Object) null);
        // The child registration lets toolbar changes reach onStateChanged and makes the toolbar's
        // pending work count in hasPendingBindings.
        setContainedBinding(stateHolder);
        setRootTag(root);
        // These ids pick the branch in onClick: 1 ends in notifyDisconnected, 2 in
        // notifyPaired.
        firstClickListener = new ClickListener(this, 1);
        secondClickListener = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 is the all bit. The other bits are 1 toolbar changed, 2 toolbar model set and
            // 4 header item set.
            dirtyFlags = 8;
        }
        stateHolder.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 11 takes the toolbar model and 12 the header item; other ids return false, and a value
        // of the wrong type throws at the cast.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setHeaderItem((DeviceCommandViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (stateHolder.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Read and clear under the lock, so a change during the pass is kept for the next
            // pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        ToolbarViewModel viewModel = this.viewModel;
        // The top layout gets id 2 and so calls notifyPaired; the bottom layout gets id 1 and
        // calls notifyDisconnected.
        if ((dirtyFlags & 8) != 0) {
            this.topLayout.setOnClickListener(secondClickListener);
            this.bottomLayout.setOnClickListener(firstClickListener);
        }
        // 10 = 8+2: the toolbar model is passed on when it is set or on a full invalidation.
        if ((dirtyFlags & 10) != 0) {
            stateHolder.setViewState(viewModel);
        }
        // Runs the toolbar's pending bindings in this pass, after its model has been set.
        executeBindingsOn(stateHolder);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onStateChanged((ToolbarWithBackBinding) object, fieldId);
        }
        return false;
    }

    private boolean onStateChanged(ToolbarWithBackBinding object, int fieldId) {
        // Only fieldId 0, the whole-object notification, marks bit 1; other ids return false.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ToolbarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setHeaderItem(DeviceCommandViewModel headerItem) {
        this.headerItem = headerItem;
        synchronized (this) {
            // No mask in executeBindings tests bit 4. It only keeps hasPendingBindings true until
            // the next pass clears it.
            dirtyFlags |= 4;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    // sourceId is the id each ClickListener was created with in the constructor.
    @Override
    public final void onClick(int sourceId, View view) {
        boolean javaLangObjectNotNULL = false;
        DeviceCommandViewModel headerItem;
        // Unknown ids do nothing, and so does a tap while no header item is set.
        switch (sourceId) {
            case 1:
                headerItem = this.headerItem;
                if ((headerItem != null ? true : javaLangObjectNotNULL)) {
                    headerItem.notifyDisconnected();
                    return;
                }
                return;
            case 2:
                headerItem = this.headerItem;
                if ((headerItem != null ? true : javaLangObjectNotNULL)) {
                    headerItem.notifyPaired();
                    return;
                }
                return;
            default:
        }
    }
}
