/*
 * Binds the favourite-products screen: a message text, a subtitle, a product list and an included
 * back-button toolbar, driven by a products view model and a toolbar handler. Setters and
 * observable callbacks only set bits in dirtyFlags and request a rebind, and executeBindings later
 * reads and clears those bits and updates only the views whose bits are set. The view model's
 * no-products flag decides which views are shown: the message appears when there are no products,
 * and the list and subtitle appear otherwise. The toolbar include is invalidated, checked for
 * pending work and executed together with this binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FavouriteProductsAdapter;
import app.chart.BindingAdapters;
import app.viewmodel2.FavouriteProductsViewModel;
import app.viewmodel2.ToolbarViewModel;
import uk.co.mirashowers.R;

public class ActivityFavouriteProductBindingImpl extends ListHeaderBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray VIEW_IDS;

    static {
        // Five binding slots; the root in slot 0 holds the toolbar_with_back include, whose
        // binding lands in slot 4, and with VIEW_IDS null every other slot is located by tag.
        INCLUDES = new ViewDataBinding.IncludedLayouts(5);
        INCLUDES.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {4}, new int[] {R.layout.toolbar_with_back});
        VIEW_IDS = null;
    }

    private final ConstraintLayout rootLayout;
    // Bit set of pending binding changes
    private long dirtyFlags = -1L;

    public ActivityFavouriteProductBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, INCLUDES, VIEW_IDS));
    }

    private ActivityFavouriteProductBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed field slots: slot 0 watches the no-products field and slot 1 the toolbar
        // include, matching the cases in onFieldChange. The casts fix the slot order: 1 is the
        // title, 2 the list, 3 the subtitle and 4 the toolbar.
        super(bindingComponent, root, 2, (TextView) bindings[1],
                (RecyclerView) bindings[3], (TextView) bindings[2], (ToolbarWithBackBinding) bindings[4]);
        rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tags that mapBindings used to find these views.
        rootLayout.setTag(null);
        titleText.setTag(null);
        recyclerView.setTag(null);
        subtitleText.setTag(null);
        setContainedBinding(includedBar);
        setRootTag(root);
        // Replaces the initial -1 with the full-refresh bit so the first pass binds every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x10 lies inside every mask in executeBindings, so
            // any other bits would add nothing.
            dirtyFlags = 0x10L;
        }
        includedBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 11 goes to the handler and id 12 to the view model; any other id returns false so the
        // caller knows it was not handled.
        if (11 == variableId) {
            setHandler((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setViewModel((FavouriteProductsViewModel) variable);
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
        // Pending work in the include also counts, because executeBindings runs it.
        return includedBar.hasPendingBindings();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onToggleChanged((ObservableField<Boolean>) object, fieldId);
            case 1 :
                return onToolbarChanged((ToolbarWithBackBinding) object, fieldId);
        }
        return false;
    }

    private boolean onToolbarChanged(ToolbarWithBackBinding ToolbarWithBackBinding, int fieldId) {
        // Only property id 0 marks the binding dirty; other ids return false and schedule nothing.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onToggleChanged(ObservableField<Boolean> isToggleActive, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x1 falls only within mask 0x19, so a flag change re-runs the visibility
                // block and leaves the adapter and toolbar untouched.
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setHandler(@Nullable ToolbarViewModel Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            // Bit 0x4 matches only mask 0x14, so a new handler reaches the toolbar alone.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable FavouriteProductsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x8 matches masks 0x19 and 0x18, so a new view model rebinds both visibility and
            // the adapter.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The bits are copied and cleared under the lock, so a change that arrives during
            // binding sets fresh bits for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ToolbarViewModel Handler = mHandler;
        FavouriteProductsViewModel ViewModel = mViewModel;

        FavouriteProductsAdapter adapter = null;
        int isMessageVisible = 0, listVisibility = 0;

        if ((dirtyFlags & 0x19L) != 0) {
            // The adapter is read only under 0x18. With bits 0x1 alone it stays null, but the
            // setAdapter block also needs 0x18, so the list keeps its current adapter.
            adapter = ((dirtyFlags & 0x18L) != 0) && ViewModel != null ? ViewModel.getAdapter() : null;
            boolean noProducts = false;
            ObservableField<Boolean> isToggleActive = null;
            if (ViewModel != null) {
                isToggleActive = ViewModel.getNoProducts();
            }
            // Moves the slot-0 subscription to the current field, or drops it when the field is
            // null, so later changes call onToggleChanged.
            updateRegistration(0, isToggleActive);

            // safeUnbox turns a null field or value into false, so with no view model the list is
            // shown and the message is hidden.
            noProducts = safeUnbox(isToggleActive != null ? isToggleActive.get() : null);
            if ((dirtyFlags & 0x19L) != 0) {
                if (noProducts) {
                    dirtyFlags = dirtyFlags | 0x40L;
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                }
            }
            // For example, noProducts true gives the title VISIBLE and the list and subtitle GONE;
            // false gives the reverse.
            isMessageVisible = noProducts ? View.VISIBLE : View.GONE;
            listVisibility = noProducts ? View.GONE : View.VISIBLE;
        }

        if ((dirtyFlags & 0x19L) != 0) {
            this.titleText.setVisibility(isMessageVisible);
            this.recyclerView.setVisibility(listVisibility);
            this.subtitleText.setVisibility(listVisibility);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            BindingAdapters.setAdapter(this.recyclerView, adapter);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.includedBar.setViewState(Handler);
        }
        // Runs the include's own pending bindings after the handler has been pushed into it.
        executeBindingsOn(this.includedBar);
    }
}
