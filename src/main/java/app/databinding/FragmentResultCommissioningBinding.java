/*
 * Inflates the commissioning result layout into the ScrollFormBinding fields and keeps those views
 * in step with a CommissioningViewModel and a ToolbarViewModel. Setting either model, or a change
 * in any of seven observed fields, ORs a bit into mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits and refreshes only the views whose mask
 * matches. The toolbar model goes to the included toolbar binding, which is invalidated and
 * executed together with this one. Two ClickListener callbacks send button taps back into onClick,
 * which calls the scroll model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.viewmodel2.CommissioningViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the commissioning result screen: texts, images and buttons follow the scroll model.
 */
public class FragmentResultCommissioningBinding extends ScrollFormBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Ten slots in all: slot 0 is the root layout and slot 8 receives the included
        // toolbar_with_back binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {8}, new int[] {R.layout.toolbar_with_back});
        // Maps each view id to its slot in the array mapBindings fills. Slot 8 is absent because
        // the include occupies it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 1);
        sViewsWithIds.put(R.id.cancel_button, 2);
        sViewsWithIds.put(R.id.title_text, 3);
        sViewsWithIds.put(R.id.confirm_button, 4);
        sViewsWithIds.put(R.id.first_image, 5);
        sViewsWithIds.put(R.id.second_image, 6);
        sViewsWithIds.put(R.id.caption_text, 7);
        sViewsWithIds.put(R.id.scroll_view, 9);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces it with 0x100, the
     * bit that every mask in executeBindings contains.
     */
    private long mDirtyFlags = -1L;

    public FragmentResultCommissioningBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentResultCommissioningBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast in the superclass's parameter order. The local field count of 8 covers
        // registration ids 0 to 7, of which 1 to 7 are used below.
        super(bindingComponent, root, 8, (View) bindings[1], (Button) bindings[2], (TextView) bindings[3], (Button) bindings[4], (ImageView) bindings[5], (ImageView) bindings[6], (TextView) bindings[7], (ToolbarWithBackBinding) bindings[8], (ScrollView) bindings[9]);
        setContainedBinding(this.includedBar);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be looked up later from that view.
        setRootTag(root);
        // The numbers 1 and 2 come back as sourceId in onClick: 1 for the confirm button and 2 for
        // the cancel button.
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is a plain assignment, so any pending bits are dropped and only the
            // full-refresh bit remains, which forces every branch in executeBindings to run.
            mDirtyFlags = 0x100L;
        }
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
        // Pending work in the included toolbar counts too, even when this binding itself is clean.
        if (includedBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 11 stores the toolbar model and id 12 stores the scroll model. Any other id returns
        // false, and an object of the wrong type fails at the cast.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setScrollModel((CommissioningViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(ToolbarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x1 appears only in mask 0x101, so a new toolbar model re-binds the include and
            // nothing else.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setScrollModel(CommissioningViewModel scrollModel) {
        this.scrollModel = scrollModel;
        synchronized (this) {
            // Bit 0x2 appears in every scroll-model mask. A new model therefore refreshes all
            // seven observed views and moves each registration onto the new model's fields.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a change reported with field id 0 marks anything dirty; every other field id is
        // ignored.
        if (fieldId != 0) {
            return false;
        }
        // Local ids 1 to 6 map in order to bits 0x4 to 0x80. Id 7 skips 0x100, which invalidateAll
        // uses, and takes 0x200 instead.
        switch (localFieldId) {
            case 1:
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            case 2:
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            case 3:
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            case 4:
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            case 5:
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            case 6:
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            case 7:
                synchronized (this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change that arrives while
            // binding sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolbarViewModel v_viewModel = this.viewModel;
        CommissioningViewModel v_scrollModel = this.scrollModel;
        if ((dirtyFlags & 0x101L) != 0) {
            this.includedBar.setViewState(v_viewModel);
        }
        if ((dirtyFlags & 0x106L) != 0) {
            // Example: the title field changes, onFieldChange(1) sets 0x4, and 0x4 & 0x106 is
            // non-zero. Only this branch re-reads the title, and all other views are skipped.
            androidx.databinding.ObservableField<String> observable = v_scrollModel != null ? v_scrollModel.getTitleText() : null;
            // Moves the listener for local id 1 to the current observable. When the model is null,
            // the observable is null and the listener is dropped.
            updateRegistration(1, observable);
            String value = observable != null ? observable.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, value);
        }
        if ((dirtyFlags & 0x10aL) != 0) {
            androidx.databinding.ObservableField<String> observable = v_scrollModel != null ? v_scrollModel.getDescriptionText() : null;
            updateRegistration(2, observable);
            String value = observable != null ? observable.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.captionText, value);
        }
        if ((dirtyFlags & 0x112L) != 0) {
            androidx.databinding.ObservableField<Integer> observable = v_scrollModel != null ? v_scrollModel.getDiagramResId() : null;
            updateRegistration(3, observable);
            Integer value = observable != null ? observable.get() : null;
            // A null id leaves the image already shown in place rather than clearing it.
            if (value != null) {
                this.firstImage.setImageResource(value);
            }
        }
        if ((dirtyFlags & 0x122L) != 0) {
            androidx.databinding.ObservableField<Integer> observable = v_scrollModel != null ? v_scrollModel.getStatusImageResId() : null;
            updateRegistration(4, observable);
            Integer value = observable != null ? observable.get() : null;
            if (value != null) {
                this.secondImage.setImageResource(value);
            }
        }
        if ((dirtyFlags & 0x142L) != 0) {
            androidx.databinding.ObservableField<String> observable = v_scrollModel != null ? v_scrollModel.getPrimaryButtonText() : null;
            updateRegistration(5, observable);
            String value = observable != null ? observable.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.confirmButton, value);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            androidx.databinding.ObservableField<String> observable = v_scrollModel != null ? v_scrollModel.getSecondaryButtonText() : null;
            updateRegistration(6, observable);
            String value = observable != null ? observable.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cancelButton, value);
        }
        // Once the product may be left (commissioning complete), the second button has no word: it hides.
        if ((dirtyFlags & 0x302L) != 0) {
            androidx.databinding.ObservableField<Boolean> observable = v_scrollModel != null ? v_scrollModel.getExitAllowed() : null;
            updateRegistration(7, observable);
            Boolean value = observable != null ? observable.get() : null;
            // A null model, a null field or FALSE all leave the cancel button visible.
            this.cancelButton.setVisibility(Boolean.TRUE.equals(value) ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // Listeners are attached only on the full-refresh bit, because they never change after
            // construction.
            this.confirmButton.setOnClickListener(mCallback1);
            this.cancelButton.setOnClickListener(mCallback2);
        }
        // The included toolbar runs its own pending bindings after this binding's views are
        // updated.
        executeBindingsOn(this.includedBar);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                CommissioningViewModel model = this.scrollModel;
                // A tap that arrives while no scroll model is set does nothing.
                if (model != null) {
                    model.startCommissioning();
                }
                break;
            }
            case 2: {
                CommissioningViewModel model = this.scrollModel;
                if (model != null) {
                    model.retryCommissioning();
                }
                break;
            }
        }
    }
}
