/*
 * Binds an error screen whose container acts as a button and whose included toolbar_with_back
 * serves as footer. A click on the container calls markDone on the current ButtonStateViewModel,
 * if there is one. The first binding pass attaches that click handler and hands the toolbar model
 * to the footer.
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
import app.viewmodel2.ButtonStateViewModel;
import app.viewmodel2.ToolbarViewModel;

public class WaterFlowErrorBinding extends DeviceItemBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap;

    static {
        // There are six slots: the root at 0, the container at 1, the toolbar include at 2, and
        // the icon, title and divider found by id at 3 to 5.
        includedLayouts =
                new ViewDataBinding.IncludedLayouts(6);
        includedLayouts.setIncludes(
                0,
                new String[]{"toolbar_with_back"},
                new int[]{2},
                new int[]{uk.co.mirashowers.R.layout.toolbar_with_back});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(uk.co.mirashowers.R.id.error_icon, 3);
        viewIdMap.put(uk.co.mirashowers.R.id.error_title, 4);
        viewIdMap.put(uk.co.mirashowers.R.id.water_flow_commissioning_divider, 5);
    }

    // views
    private final ConstraintLayout rootLayout;
    // listeners
    private final View.OnClickListener clickListener;
    private long dirtyFlags = -1L;

    public WaterFlowErrorBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap));
    }

    private WaterFlowErrorBinding(DataBindingComponent bindingComponent, View root,
                                  Object[] bindings) {
        // 1 is the count of observable slots, matching the single case in onFieldChange.
        super(bindingComponent, root, 1
                , (ImageView) bindings[3]
                , (ConstraintLayout) bindings[1]
                , (TextView) bindings[4]
                , (ToolbarWithBackBinding) bindings[2]
                , (View) bindings[5]
        );
        // Clears the layout tag that mapBindings used to locate the container.
        this.container.setTag(null);
        setContainedBinding(footer);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id without storing anything, so uiModel and itemModel keep
        // whatever values they already hold.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (footer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 matches both 0x8 and 0xa in executeBindings, so the first pass attaches the
            // click listener and passes uiModel to the footer.
            dirtyFlags = 0x8L;
        }
        footer.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId
    ) {
        // Slot 0 maps to bit 0x1, which only forces a pass; the footer is rebound by
        // executeBindingsOn.
        switch (localFieldId) {
            case 0:
                return onChangeErrorState((ToolbarWithBackBinding) object
                        , fieldId);
        }
        return false;
    }

    private boolean onChangeErrorState(ToolbarWithBackBinding ErrorState, int fieldId
    ) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        // itemModel != null
        boolean itemModelJavaLangObjectNull = false;
        // itemModel
        ButtonStateViewModel itemModel = this.itemModel;


        // With no model the click is ignored; sourceId is not consulted, since clickListener is
        // the only listener created here.
        itemModelJavaLangObjectNull = (itemModel) != (null);
        if (itemModelJavaLangObjectNull) {


            itemModel.markDone();
        }
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ToolbarViewModel uiState = uiModel;
        if ((dirtyFlags & 0x8L) != 0) {
            // Attached only on the first pass; onClick reads itemModel when the click happens.
            this.container.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.footer.setViewState(uiState);
        }
        // Lets the footer apply its own pending bindings on every pass.
        ViewDataBinding.executeBindingsOn(this.footer);
    }
}
