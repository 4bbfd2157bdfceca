/*
 * Binds the paired-products screen, which has a toolbar include, a recycler list, a title and an
 * action button. Besides the include's change callback, it subscribes during executeBindings to
 * the FavouriteProductsViewModel's updating flag at local id 1, and that flag drives the button's
 * text colour and background. executeBindings copies and clears the dirty bits and recomputes only
 * the parts whose masks are hit. It installs the model's adapter on the list and passes the
 * ToolbarViewModel to the include, then finally flushes the include.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import uk.co.mirashowers.R;
import app.adapters.FavouriteProductsAdapter;
import app.chart.BindingAdapters;
import app.viewmodel2.FavouriteProductsViewModel;
import app.viewmodel2.ToolbarViewModel;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.ViewBindingAdapter;

public class PairedProductsBinding extends ButtonRecyclerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 holds the toolbar_with_back include, which is bound at slot 3 of five.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {3}, new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        // The title is the only id-only view (slot 4); the recycler is slot 1 and the button is
        // slot 2.
        sViewsWithIds.put(R.id.paired_products_title, 4);
    }
    private final ConstraintLayout mRootView;
    /**
     * Bits set in this class are 1 include changed, 2 updating field changed and 16 full refresh;
     * the masks also test bits 4 and 8.
     */
    private long mDirtyFlags = -1L;

    public PairedProductsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PairedProductsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves local observable ids: 0 for the include and 1 for the updating field.
        super(bindingComponent, root, 2, (Button) bindings[2], (RecyclerView) bindings[1], (TextView) bindings[4], (ToolbarWithBackBinding) bindings[3]);
        this.actionButton.setTag(null);
        this.mRootView = ((ConstraintLayout) bindings[0]);
        this.mRootView.setTag(null);
        this.recyclerView.setTag(null);
        setContainedBinding(this.headerInclude);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16L;
        }
        this.headerInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is reported as set, without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.headerInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeToolbarData((ToolbarWithBackBinding) object, fieldId);
            case 1:
                return onChangeEnabledData((ObservableField<Boolean>) object, fieldId); }
        return false;
    }

    private boolean onChangeToolbarData(ToolbarWithBackBinding toolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeEnabledData(ObservableField<Boolean> data, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        int buttonTextBool2TextColorInt = 0;
        ToolbarViewModel items = this.mItems;
        FavouriteProductsViewModel model = this.mModel;
        // 0x1a is bits 2, 8 and 16.
        long updatingDirty = dirtyFlags & 0x1aL;
        Drawable buttonBgBool2BgDrawable = null;
        FavouriteProductsAdapter modelAdapter;
        if (updatingDirty != 0L) {
            // The adapter is fetched only for bits 8 or 16. When the outer test passes on bit 2
            // alone the adapter stays null, but 0x18 below is then also 0, so that null is never
            // applied.
            modelAdapter = (dirtyFlags & 0x18L) != 0L && model != null ? model.getAdapter() : null;
            ObservableField<Boolean> modelIsUpdating = null;
            if (model != null) {
                modelIsUpdating = model.isUpdating();
            }
            // Subscribes local id 1 to the model's current field, or drops the subscription when
            // there is none.
            this.updateRegistration(1, modelIsUpdating);
            // A null model or field reads as false.
            boolean isUpdating = safeUnbox(modelIsUpdating != null ? modelIsUpdating.get() : null);
            if (updatingDirty != 0L) {
                if (isUpdating) {
                    dirtyFlags |= 0x40L | 0x100L;
                } else {
                    dirtyFlags |= 0x20L | 0x80L;
                }
            }
            // When updating is true the button gets white text on the selector background; when
            // false it gets greyish_two text on the disabled background.
            buttonTextBool2TextColorInt = ViewDataBinding.getColorFromResource(this.actionButton, isUpdating ? R.color.white : R.color.greyish_two);
            buttonBgBool2BgDrawable = ((isUpdating) ? AppCompatResources.getDrawable(this.actionButton.getContext(), R.drawable.rounded_corner_dark_grey_radius_4dp_selector)
                    : AppCompatResources.getDrawable(this.actionButton.getContext(), R.drawable.rounded_corner_dark_grey_radius_4dp_disable));
        } else {
            modelAdapter = null;
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            ViewBindingAdapter.setBackground(this.actionButton, buttonBgBool2BgDrawable);
            this.actionButton.setTextColor(buttonTextBool2TextColorInt);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            BindingAdapters.setAdapter(this.recyclerView, modelAdapter);
        }
        // 0x14 is bits 4 and 16, and the toolbar state is pushed only then.
        if ((dirtyFlags & 0x14L) != 0) {
            this.headerInclude.setViewState(items);
        }
        // Always runs, so the include flushes its own pending work.
        ViewDataBinding.executeBindingsOn(this.headerInclude);
    }

}
