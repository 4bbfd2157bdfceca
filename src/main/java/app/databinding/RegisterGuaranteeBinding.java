/*
 * Binds the guarantee registration screen: two buttons, two layouts, an included back-button
 * toolbar and several static texts and images. It is driven by a registration view model and a
 * toolbar handler. Setters and the terms-accepted observable set dirty bits, and executeBindings
 * uses them to switch visibility, attach the click listeners and push the handler into the
 * toolbar. Two ClickListener instances share onClick and are told apart by source id 1 or 2. Each
 * id calls a different view-model action, and the toolbar include is invalidated and executed
 * along with this binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import app.viewmodel2.RegisterGuaranteeViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

public class RegisterGuaranteeBinding extends FragmentRegisterGuaranteeBinding implements ClickListener.ClickHandler {

    @Nullable
    private static final IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray VIEW_IDS;

    static {
        // There are 14 slots. The view in slot 1 hosts the toolbar_with_back include, whose
        // binding is stored in slot 5.
        INCLUDES = new IncludedLayouts(14);
        INCLUDES.setIncludes(1, new String[] {"toolbar_with_back"}, new int[] {5}, new int[] {R.layout.toolbar_with_back});
        // Slots 6 to 13 hold views found by resource id rather than by tag.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.common_toolbar_title, 6);
        VIEW_IDS.put(R.id.register_guarantee_title, 7);
        VIEW_IDS.put(R.id.register_guarantee_extended_img, 8);
        VIEW_IDS.put(R.id.register_guarantee_extend, 9);
        VIEW_IDS.put(R.id.register_guarantee_extend_info, 10);
        VIEW_IDS.put(R.id.register_guarantee_help_support_img, 11);
        VIEW_IDS.put(R.id.register_guarantee_help_support, 12);
        VIEW_IDS.put(R.id.register_guarantee_help_support_info, 13);
    }

    private final ConstraintLayout rootLayout;
    private final View.OnClickListener firstClickListener;
    private final View.OnClickListener secondClickListener;
    // Bit set of pending binding changes
    private long dirtyFlags = -1L;

    public RegisterGuaranteeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, INCLUDES, VIEW_IDS));
    }

    private RegisterGuaranteeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 watches the terms-accepted field and slot 1 the toolbar include, matching
        // onFieldChange.
        super(bindingComponent, root, 2, (TextView) bindings[6],
                (TextView) bindings[9], (TextView)
                bindings[10], (ImageView) bindings[8],
                (TextView) bindings[12], (ImageView) bindings[11],
                (TextView) bindings[13], (Button) bindings[3],
                (Button) bindings[4], (TextView) bindings[7], (ToolbarWithBackBinding) bindings[5]
                , (ConstraintLayout) bindings[2], (ConstraintLayout) bindings[1]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        leftButton.setTag(null);
        rightButton.setTag(null);
        setContainedBinding(includedBar);
        firstLayout.setTag(null);
        secondLayout.setTag(null);
        setRootTag(root);
        // Source ids 1 and 2 select the branches in onClick.
        firstClickListener = new ClickListener(this, 1);
        secondClickListener = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is the full-refresh bit, contained in every mask below; the include is
            // invalidated along with this binding.
            dirtyFlags = 0x10L;
        }
        includedBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 11 goes to the handler and id 12 to the view model; other ids return false.
        if (11 == variableId) {
            setHandler((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setViewModel((RegisterGuaranteeViewModel) variable);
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
        // Counts the include's pending work as well, since executeBindings runs it.
        return includedBar.hasPendingBindings();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onGuaranteeChanged((ObservableField<Boolean>) object, fieldId);
            case 1 :
                return onToolbarChanged((ToolbarWithBackBinding) object, fieldId);
        }
        return false;
    }

    private boolean onToolbarChanged(ToolbarWithBackBinding ToolbarWithBackBinding, int fieldId) {
        // Only property id 0 marks the binding dirty; other ids return false.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onGuaranteeChanged(ObservableField<Boolean> guaranteeAccepted, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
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
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable RegisterGuaranteeViewModel ViewModel) {
        // Bit 0x8 lies in mask 0x19, so a new view model re-reads the terms field and reapplies
        // visibility.
        this.mDetailViewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Copying and clearing under the lock keeps changes made during binding for the next
            // pass.
            this.dirtyFlags = 0;
        }
        ToolbarViewModel Handler = mHandler;
        RegisterGuaranteeViewModel ViewModel = mDetailViewModel;
        boolean isGuaranteeAccepted = false;
        int termsLayoutVisibility = 0;
        int labelsLayoutVisibility = 0;

        if ((dirtyFlags & 0x19L) != 0) {

            ObservableField<Boolean> GuaranteeAccepted = null;
            if (ViewModel != null) {
                GuaranteeAccepted = ViewModel.getTermsAccepted();
            }
            // Moves the slot-0 subscription to the current field, or drops it when the field is
            // null, so later changes call onGuaranteeChanged.
            updateRegistration(0, GuaranteeAccepted);

            // safeUnbox turns null into false, so with no view model the terms are treated as not
            // accepted.
            isGuaranteeAccepted = safeUnbox(GuaranteeAccepted != null ? GuaranteeAccepted.get() : null);
            if ((dirtyFlags & 0x19L) != 0) {
                if (isGuaranteeAccepted) {
                    dirtyFlags = dirtyFlags | 0x40L;
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                }
            }
            // For example, accepted gives the right button and first layout VISIBLE and the
            // toolbar root GONE; not accepted gives the reverse.
            termsLayoutVisibility = isGuaranteeAccepted ? View.VISIBLE : View.GONE;
            labelsLayoutVisibility = isGuaranteeAccepted ? View.GONE : View.VISIBLE;

        }

        // The listeners never change, so they are attached only on a full refresh.
        if ((dirtyFlags & 0x10L) != 0) {
            this.leftButton.setOnClickListener(firstClickListener);
            this.rightButton.setOnClickListener(secondClickListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.rightButton.setVisibility(termsLayoutVisibility);
            this.includedBar.getRoot().setVisibility(labelsLayoutVisibility);
            this.firstLayout.setVisibility(termsLayoutVisibility);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // Bit 0x4 from setHandler or a full refresh pushes the handler into the toolbar before
            // executeBindingsOn runs it.
            this.includedBar.setViewState(Handler);
        }
        executeBindingsOn(this.includedBar);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg0) {
        // Id 1 starts guarantee registration and id 2 shows the dialog. Both read the view model
        // at click time and do nothing when it is null, and any other id is ignored.
        switch(sourceId) {
            case 1: {
                RegisterGuaranteeViewModel ViewModel = mDetailViewModel;
                boolean viewModelNotNull = ViewModel != null;
                if (viewModelNotNull) {
                    ViewModel.openGuaranteeRegistration();
                }
                break;
            }
            case 2: {
                RegisterGuaranteeViewModel ViewModel = mDetailViewModel;
                boolean viewModelNotNull = ViewModel != null;
                if (viewModelNotNull) {
                    ViewModel.showDialog();
                }
                break;
            }
        }
    }
}
