/*
 * A one-button link screen takes a toolbar model and a trigger model. The toolbar model is passed
 * to the included toolbar binding. A click on the button calls fire on the trigger model held in
 * cardViewModel, if one is set. Setters mark a dirty bit and request a rebind. executeBindings
 * copies and clears the bits under the lock, updates the toolbar on a model change or full rebind,
 * and attaches the click listener on a full rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.viewmodel2.ToolbarViewModel;
import app.viewmodel2.TriggerViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the voice assistant link screen: the toolbar follows viewModel and the button fires the card view model.
 */
public class FragmentLinkAlexaBinding extends CardDetailBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Six slots: root at 0, the button, title, icon and subtitle at 1 to 4, and the included
        // toolbar layout at 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {5}, new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.first_button, 1);
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.icon, 3);
        sViewsWithIds.put(R.id.subtitle_text, 4);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    /**
     * 0x1 toolbar model, 0x2 trigger model, 0x4 full rebind; the all-ones start value is replaced
     * by 0x4 in the constructor.
     */
    private long mDirtyFlags = -1L;

    public FragmentLinkAlexaBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentLinkAlexaBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot is reserved, though this class registers no observable with it.
        super(bindingComponent, root, 1, (Button) bindings[1], (TextView) bindings[2], (ImageView) bindings[3], (TextView) bindings[4], (ToolbarWithBackBinding) bindings[5]);
        setContainedBinding(this.toolbar);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        mCallback1 = new ClickListener(this, 1);
        // The first full pass attaches the button listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        // The toolbar binding has its own flags, so it is invalidated as well.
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
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 11 is the toolbar model and 12 the trigger model; other ids return false.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setCardViewModel((TriggerViewModel) variable);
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
    public void setCardViewModel(TriggerViewModel cardViewModel) {
        this.cardViewModel = cardViewModel;
        synchronized (this) {
            // No mask in executeBindings checks 0x2; the trigger model is read only when the
            // button is clicked.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        TriggerViewModel v_cardViewModel = this.cardViewModel;
        // 0x5 covers a new toolbar model (0x1) and a full rebind (0x4).
        if ((dirtyFlags & 0x5L) != 0) {
            this.toolbar.setViewState(v_viewModel);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.firstButton.setOnClickListener(mCallback1);
        }
        // Flushes the toolbar's own pending bindings after its model is set.
        executeBindingsOn(this.toolbar);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Source 1 is the only callback; with no trigger model set, the click is dropped.
        switch (sourceId) {
            case 1: {
                TriggerViewModel model = this.cardViewModel;
                if (model != null) {
                    model.fire();
                }
                break;
            }
        }
    }
}
