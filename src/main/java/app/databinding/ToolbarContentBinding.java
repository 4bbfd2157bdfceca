/*
 * Binds a pairing screen's icon, status title and action button to a PairingViewModel, and
 * forwards a ToolbarViewModel to an included toolbar_with_back binding. Setters and
 * observable-field callbacks set bits in mDirtyFlags and request a rebind. executeBindings takes a
 * snapshot of those bits, clears them, and rereads only the observables whose bit or a refresh bit
 * is set. It re-registers each observable so later changes come back through onFieldChange, then
 * writes the views. A tap on the action button calls startSearch on whichever pairing model is
 * current at that moment.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.viewmodel2.PairingViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

public class ToolbarContentBinding
        extends FragmentConnectSmartProductBinding implements ClickListener.ClickHandler {
    /**
     * Five slots for mapBindings: the root at 0, icon at 1, titleText at 2, actionButton at 3 and
     * the included toolbar at 4.
     */
    private static final ViewDataBinding.IncludedLayouts sLayoutIds = new ViewDataBinding.IncludedLayouts(5);

    static {
        // The root at index 0 includes toolbar_with_back, and its binding is placed in slot 4.
        sLayoutIds.setIncludes(
                0,
                new String[]{"toolbar_with_back"},
                new int[]{4},
                new int[]{R.layout.toolbar_with_back});
    }

    private static final SparseIntArray sViewsWithIds = null;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener clickListener;
    /**
     * Bit map: 0x1 waiting, 0x2 imageRes, 0x4 toolbar, 0x8 statusMessage, 0x10 readyToContinue,
     * 0x20 viewModel set, 0x40 pairingViewModel set, 0x80 full refresh. The starting value -1
     * marks everything dirty before the first pass.
     */
    private long mDirtyFlags = -1L;

    public ToolbarContentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 5, sLayoutIds, sViewsWithIds));
    }

    private ToolbarContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 5 matches the observable slots 0 to 4 that onFieldChange handles.
        super(bindingComponent, root, 5, (ImageView) bindings[1], (Button) bindings[3],
                (TextView) bindings[2], (ToolbarWithBackBinding) bindings[4]);
        icon.setTag(null);
        actionButton.setTag(null);
        titleText.setTag(null);
        // Makes this binding the container of the toolbar binding, so the toolbar's rebind
        // requests go through this one.
        setContainedBinding(toolbar);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        // Built once and attached only on a full-refresh pass; onClick ignores the source id it
        // receives.
        clickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    private boolean onChangeToolbar(ToolbarWithBackBinding Toolbar, int fieldId) {
        // fieldId 0 means the whole observable changed, and any other property id is ignored and
        // returns false. The four handlers below follow the same rule, each setting its own bit.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIsLoading(ObservableField<Boolean> isLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitle(ObservableField<String> title, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIsVisible(ObservableField<Boolean> isVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIconRes(ObservableField<Integer> iconRes, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 11 selects the toolbar model and 12 the pairing model, and any other id returns false. A
        // value of the wrong type throws ClassCastException.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setPairingViewModel((PairingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The binding also counts as pending while the included toolbar has its own work queued.
        return toolbar.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any other bits. 0x80 is part of every mask in executeBindings, so the next
            // pass rereads all observables, rewrites every view and attaches the click listener.
            mDirtyFlags = 0x80L;
        }
        // The toolbar is invalidated too, so its views are rewritten in the same pass.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 waiting, 1 imageRes, 3
        // statusMessage, 4 readyToContinue, and 2 maps to the toolbar.
        switch (localFieldId) {
            case 0:
                return onChangeIsLoading((ObservableField<Boolean>) object, fieldId);
            case 1:
                return onChangeIconRes((ObservableField<Integer>) object, fieldId);
            case 2:
                return onChangeToolbar((ToolbarWithBackBinding) object, fieldId);
            case 3:
                return onChangeTitle((ObservableField<String>) object, fieldId);
            case 4:
                return onChangeIsVisible((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }

    /**
     * pairingViewModel is read at click time, so a view model set later is used without
     * reattaching the listener. With none set, the click does nothing.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg) {
        // productViewModel
        PairingViewModel productViewModel = pairingViewModel;
        // productViewModel != null
        boolean hasProductViewModel = productViewModel != null;
        if (hasProductViewModel) {
            productViewModel.startSearch();
        }
    }

    @Override
    public void setViewModel(ToolbarViewModel ViewModel) {
        viewModel = ViewModel;
        synchronized (this) {
            // Only the toolbar's setViewState depends on 0x20, so the pairing-driven views are not
            // reread.
            mDirtyFlags |= 0x20L;
        }
        // Notifies observers of this binding under the same id 11 that setVariable uses.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setPairingViewModel(PairingViewModel ProductViewModel) {
        pairingViewModel = ProductViewModel;
        synchronized (this) {
            // 0x40 is in every pairing mask (0xc1, 0xc2, 0xc8, 0xd0), so all four observables are
            // reread and re-registered against the new model.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copy and clear under the lock, so a change that arrives during the pass sets fresh
            // bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel
        ToolbarViewModel ViewModel = viewModel;
        // productViewModel
        PairingViewModel productViewModel = pairingViewModel;
        // productViewModel.waiting ? View.VISIBLE : View.GONE
        int ProductViewModelIsLoadingViewVisibleViewGONE = 0;
        // productViewModel.imageRes
        int ProductViewModelImageRes = 0;
        // productViewModel.readyToContinue ? R.color.white : R.color.warm_grey_two
        int ProductViewModelReadyToContinueR0 = 0;
        // productViewModel != null
        boolean hasProductViewModel = productViewModel != null;
        // productViewModel.statusMessage
        String ProductViewModelStatusMessage = null;
        // productViewModel.readyToContinue
        boolean ProductViewModelReadyToContinue1 = false;

        // 0xdb covers 0x80, 0x40 and the four pairing field bits. Example: setViewModel alone
        // gives 0x20, and 0x20 & 0xdb is 0, so no pairing reads happen, while 0x20 & 0xa0 still
        // updates the toolbar.
        if ((dirtyFlags & 0xdbL) != 0) {
            if ((dirtyFlags & 0xc1L) != 0) {
                    // read productViewModel.waiting
                    boolean ProductViewModelIsLoading = false;
                    ObservableField<Boolean> ProductViewModelWaiting = null;
                    if (hasProductViewModel) {
                        ProductViewModelWaiting = productViewModel.getWaiting();
                    }
                    // Ties waiting to slot 0 so its later changes arrive as onFieldChange case 0;
                    // passing null drops the old registration when no model is set.
                    updateRegistration(0, ProductViewModelWaiting);

                    if (ProductViewModelWaiting != null) {
                        // safeUnbox turns a null Boolean into false.
                        ProductViewModelIsLoading = safeUnbox(ProductViewModelWaiting.get());
                    }
                if((dirtyFlags & 0xc1L) != 0) {
                    if(ProductViewModelIsLoading) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }

                    // 0 is View.VISIBLE, so the action button shows only while waiting is true. It
                    // is GONE when waiting is false or null, or when there is no model.
                    ProductViewModelIsLoadingViewVisibleViewGONE = ProductViewModelIsLoading ? 0 : View.GONE;
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                    // read productViewModel.imageRes
                    ObservableField<Integer> ProductViewModelImageRes1 = null;
                    if (hasProductViewModel) {
                        ProductViewModelImageRes1 = productViewModel.getImageRes();
                    }
                    // Slot 1. A missing model or field leaves the resource id at 0.
                    updateRegistration(1, ProductViewModelImageRes1);

                    if (ProductViewModelImageRes1 != null) {
                        ProductViewModelImageRes = safeUnbox(ProductViewModelImageRes1.get());
                    }
            }
            if ((dirtyFlags & 0xc8L) != 0) {
                    // read productViewModel.statusMessage
                    ObservableField<String> ProductViewModelStatusMessage1 = null;
                    if (hasProductViewModel) {
                        ProductViewModelStatusMessage1 = productViewModel.getStatusMessage();
                    }
                    // Slot 3. The title text gets null when there is no model or no value.
                    updateRegistration(3, ProductViewModelStatusMessage1);

                    if (ProductViewModelStatusMessage1 != null) {
                        ProductViewModelStatusMessage = ProductViewModelStatusMessage1.get();
                    }
            }
            if ((dirtyFlags & 0xd0L) != 0) {
                    // read productViewModel.readyToContinue
                    ObservableField<Boolean> ProductViewModelReadyToContinue11 = null;
                    if (hasProductViewModel) {
                        ProductViewModelReadyToContinue11 = productViewModel.getReadyToContinue();
                    }
                    // Slot 4.
                    updateRegistration(4, ProductViewModelReadyToContinue11);

                    if (ProductViewModelReadyToContinue11 != null) {
                        ProductViewModelReadyToContinue1 = safeUnbox(ProductViewModelReadyToContinue11.get());
                    }
                if((dirtyFlags & 0xd0L) != 0) {
                    if(ProductViewModelReadyToContinue1) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }

                    // The colour is resolved from actionButton's context: white when
                    // readyToContinue is true, warm_grey_two when it is false, null or has no
                    // model.
                    ProductViewModelReadyToContinueR0 = ProductViewModelReadyToContinue1 ? getColorFromResource(actionButton, R.color.white)
                        : getColorFromResource(actionButton, R.color.warm_grey_two);
            }
        }
        // View writes use the same masks as the reads, so each view is touched only when its
        // source or a refresh bit changed.
        if ((dirtyFlags & 0xc2L) != 0) {
            icon.setImageResource(ProductViewModelImageRes);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            actionButton.setVisibility(ProductViewModelIsLoadingViewVisibleViewGONE);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // Runs only on a full refresh, so the listener is set once per invalidateAll.
            actionButton.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            // The enabled state and the text colour come from the same readyToContinue value, so
            // the two stay in step.
            actionButton.setEnabled(ProductViewModelReadyToContinue1);
            actionButton.setTextColor(ProductViewModelReadyToContinueR0);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            TextViewBindingAdapter.setText(titleText, ProductViewModelStatusMessage);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            // 0xa0 is 0x80 or 0x20: the toolbar gets the view model on a full refresh or after
            // setViewModel.
            toolbar.setViewState(ViewModel);
        }
        // Runs the toolbar binding's own pending work within this pass.
        executeBindingsOn(toolbar);
    }
}
