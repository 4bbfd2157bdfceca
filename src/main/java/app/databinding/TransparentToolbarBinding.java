/*
 * Binds an error screen's two buttons, two texts and an icon to a ProductErrorViewModel, and
 * passes a ToolbarViewModel to an included ImagePairBinding. The model's fields feed the views:
 * guide and showRetry go to primaryButton, showContact to secondaryButton, info to titleText,
 * title to subtitleText and errorCode to the icon. Setters and observable callbacks set bits in
 * mDirtyFlags and request a rebind. executeBindings clears the bits, then rereads and re-registers
 * only the fields whose bit or a refresh bit is set before writing the matching views. onClick
 * sends source id 1 to sendReadCommand and id 2 to onRetry on the current model.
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
import app.viewmodel2.ProductErrorViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

public class TransparentToolbarBinding extends FragmentErrorHandlingBinding implements ClickListener.ClickHandler {
    /**
     * Eight slots: the root at 0, views at 1 to 5, the include at 6 and
     * paired_product_name_image_cl at 7.
     */
    private static final ViewDataBinding.IncludedLayouts sLayoutIds = new ViewDataBinding.IncludedLayouts(8);
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener firstClickListener;
    private final View.OnClickListener secondClickListener;
    /**
     * Bits: 0x1 showRetry, 0x2 info, 0x4 errorCode, 0x8 showContact, 0x10 guide, 0x20 imagePair,
     * 0x40 title, 0x80 viewModel set, 0x100 errorViewModel set, 0x200 full refresh. -1 marks
     * everything dirty at first.
     */
    private long mDirtyFlags = -1L;

    static {
        // The root at index 0 includes toolbar_with_back_transperent, which is placed in slot 6
        // and cast to ImagePairBinding.
        sLayoutIds.setIncludes(
                0,
                new String[]{"toolbar_with_back_transperent"},
                new int[]{6},
                new int[]{R.layout.toolbar_with_back_transperent});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.paired_product_name_image_cl, 7);
    }

    private TransparentToolbarBinding(DataBindingComponent bindingComponent, View root,
                              Object[] bindings) {
        // A local field count of 7 covers observable slots 0 to 6 in onFieldChange. Each cast uses
        // the slot index fixed by mapBindings.
        super(bindingComponent, root, 7, (Button) bindings[4],
                (Button) bindings[5], (TextView) bindings[3], (TextView) bindings[2],
                (ImagePairBinding) bindings[6], (ConstraintLayout) bindings[7],
                (ImageView) bindings[1]);
        primaryButton.setTag(null);
        secondaryButton.setTag(null);
        titleText.setTag(null);
        subtitleText.setTag(null);
        // Makes this binding the container of imagePair, so the child's rebind requests go through
        // this one.
        setContainedBinding(imagePair);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        icon.setTag(null);
        setRootTag(root);
        // Built with ids 2 and 1, the values onClick switches on. executeBindings puts the id-1
        // listener on primaryButton and the id-2 listener on secondaryButton.
        firstClickListener = new ClickListener(this, 2);
        secondClickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    public TransparentToolbarBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8,
                sLayoutIds, sViewsWithIds));
    }

    private boolean onChangeToolbar(ImagePairBinding Toolbar, int fieldId) {
        // fieldId 0 is a whole-object change, and any other property id returns false. Every
        // handler below follows this pattern, each setting its own bit.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFlagA(ObservableField<Boolean> flagA, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTextA(ObservableField<String> textA, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFlagB(ObservableField<Boolean> flagB, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTextB(ObservableField<String> textB, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTextC(ObservableField<String> textC, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIconRes(ObservableField<Integer> iconRes, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 11 is the toolbar model and 12 the error model; other ids return false, and a value of
        // the wrong type throws ClassCastException.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setErrorViewModel((ProductErrorViewModel) variable);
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
        // The binding also counts as pending while imagePair has its own work queued.
        return imagePair.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x200 appears in every mask in executeBindings, so the next pass rereads all six
            // observables, rewrites every view and attaches both click listeners.
            mDirtyFlags = 0x200L;
        }
        // imagePair is invalidated too, so its views are rewritten in the same pass.
        imagePair.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots as registered in executeBindings: 0 showRetry, 1 info, 2 errorCode, 3 showContact,
        // 4 guide and 6 title, while 5 maps to the included binding.
        switch (localFieldId) {
            case 0:
                return onChangeFlagB((ObservableField<Boolean>) object, fieldId);
            case 1:
                return onChangeTextC((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeIconRes((ObservableField<Integer>) object, fieldId);
            case 3:
                return onChangeFlagA((ObservableField<Boolean>) object, fieldId);
            case 4:
                return onChangeTextA((ObservableField<String>) object, fieldId);
            case 5:
                return onChangeToolbar((ImagePairBinding) object, fieldId);
            case 6:
                return onChangeTextB((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg) {
        // Each case reads errorViewModel at click time. With none set, the click does nothing.
        boolean hasPairedViewModel;
        switch (sourceId) {
            case 1: {
                // pairedViewModel
                ProductErrorViewModel pairedViewModel = errorViewModel;
                // pairedViewModel != null
                hasPairedViewModel = pairedViewModel != null;
                if (hasPairedViewModel) {
                    pairedViewModel.sendReadCommand();
                }
                break;
            }
            case 2: {
                // pairedViewModel
                ProductErrorViewModel pairedViewModel = errorViewModel;
                // pairedViewModel != null
                hasPairedViewModel = pairedViewModel != null;
                if (hasPairedViewModel) {
                    pairedViewModel.onRetry();
                }
                break;
            }
        }
    }

    @Override
    public void setViewModel(ToolbarViewModel ViewModel) {
        viewModel = ViewModel;
        synchronized (this) {
            // 0x80 only drives imagePair.setViewModel, so no error-model field is reread.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setErrorViewModel(ProductErrorViewModel PairedViewModel) {
        errorViewModel = PairedViewModel;
        synchronized (this) {
            // 0x100 is in each error-model mask (0x301 through 0x340), so every field is reread
            // and re-registered against the new model.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copy and clear under the lock, so changes that arrive during the pass schedule a new
            // one rather than being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel
        ToolbarViewModel ViewModel = viewModel;
        // pairedViewModel.title
        String PairedViewModelTitle = null;
        // pairedViewModel
        ProductErrorViewModel pairedViewModel = errorViewModel;
        // pairedViewModel.guide
        String PairedViewModelGuide = null;
        // pairedViewModel.errorCode
        int PairedViewModelErrorCode = 0;
        // pairedViewModel.info
        String PairedViewModelInfo = null;
        // pairedViewModel.showContact ? View.VISIBLE : View.GONE
        int PairedViewModelShowContactViewVISIBLEViewGONE = 0;
        // pairedViewModel.showRetry ? View.VISIBLE : View.GONE
        int PairedViewModelShowRetryViewVISIBLEViewGONE = 0;

        // 0x35f is 0x200, 0x100 and the six field bits, so with only 0x80 or 0x20 set no field is
        // read. Example: a showContact change gives 0x8, and 0x8 & 0x35f is nonzero, but only the
        // 0x308 block runs.
        if ((dirtyFlags & 0x35fL) != 0) {
            if ((dirtyFlags & 0x301L) != 0) {
                    // read pairedViewModel.showRetry
                    ObservableField<Boolean> PairedViewModelShowRetry1 = null;
                    if (pairedViewModel != null) {
                        PairedViewModelShowRetry1 = pairedViewModel.getShowRetry();
                    }
                    // Registers showRetry in slot 0 so its changes return as onFieldChange case 0.
                    // Passing null clears the slot when no model is set.
                    updateRegistration(0, PairedViewModelShowRetry1);

                boolean PairedViewModelShowRetry = false;

                    if (PairedViewModelShowRetry1 != null) {
                        PairedViewModelShowRetry = safeUnbox(PairedViewModelShowRetry1.get());
                    }
                if((dirtyFlags & 0x301L) != 0) {
                    if(PairedViewModelShowRetry) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }

                    // 0 is View.VISIBLE. A null or false showRetry makes primaryButton GONE.
                    PairedViewModelShowRetryViewVISIBLEViewGONE = PairedViewModelShowRetry ? 0 : View.GONE;
            }
            if ((dirtyFlags & 0x302L) != 0) {
                    // read pairedViewModel.info
                    ObservableField<String> PairedViewModelInfo1 = null;
                    if (pairedViewModel != null) {
                        PairedViewModelInfo1 = pairedViewModel.getInfo();
                    }
                    // Slot 1.
                    updateRegistration(1, PairedViewModelInfo1);

                    if (PairedViewModelInfo1 != null) {
                        // titleText gets info, or null when there is no model or no value.
                        PairedViewModelInfo = PairedViewModelInfo1.get();
                    }
            }
            if ((dirtyFlags & 0x304L) != 0) {
                    // read pairedViewModel.errorCode
                    ObservableField<Integer> PairedViewModelErrorCode1 = null;
                    if (pairedViewModel != null) {
                        PairedViewModelErrorCode1 = pairedViewModel.getErrorCode();
                    }
                    // Slot 2.
                    updateRegistration(2, PairedViewModelErrorCode1);

                    if (PairedViewModelErrorCode1 != null) {
                        // safeUnbox yields 0 for a null Integer, so the icon's resource id falls
                        // back to 0.
                        PairedViewModelErrorCode = safeUnbox(PairedViewModelErrorCode1.get());
                    }
            }
            if ((dirtyFlags & 0x308L) != 0) {
                    // read pairedViewModel.showContact
                    boolean PairedViewModelShowContact = false;
                    ObservableField<Boolean> PairedViewModelShowContact1 = null;
                    if (pairedViewModel != null) {
                        PairedViewModelShowContact1 = pairedViewModel.getShowContact();
                    }
                    // Slot 3.
                    updateRegistration(3, PairedViewModelShowContact1);

                    if (PairedViewModelShowContact1 != null) {
                        PairedViewModelShowContact = safeUnbox(PairedViewModelShowContact1.get());
                    }
                if((dirtyFlags & 0x308L) != 0) {
                    if(PairedViewModelShowContact) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }

                    // The same rule applies to showContact and secondaryButton: null or false means
                    // GONE.
                    PairedViewModelShowContactViewVISIBLEViewGONE = PairedViewModelShowContact ? 0 : View.GONE;
            }
            if ((dirtyFlags & 0x310L) != 0) {
                    // read pairedViewModel.guide
                    ObservableField<String> PairedViewModelGuide1 = null;
                    if (pairedViewModel != null) {
                        PairedViewModelGuide1 = pairedViewModel.getGuide();
                    }
                    // Slot 4; guide becomes primaryButton's text.
                    updateRegistration(4, PairedViewModelGuide1);

                    if (PairedViewModelGuide1 != null) {
                        PairedViewModelGuide = PairedViewModelGuide1.get();
                    }
            }
            if ((dirtyFlags & 0x340L) != 0) {
                    // read pairedViewModel.title
                    ObservableField<String> PairedViewModelTitle1 = null;
                    if (pairedViewModel != null) {
                        PairedViewModelTitle1 = pairedViewModel.getTitle();
                    }
                    // Slot 6; title becomes subtitleText's text.
                    updateRegistration(6, PairedViewModelTitle1);

                    if (PairedViewModelTitle1 != null) {
                        PairedViewModelTitle = PairedViewModelTitle1.get();
                    }
            }
        }

        // Listeners are attached only on a full refresh.
        if ((dirtyFlags & 0x200L) != 0) {
            primaryButton.setOnClickListener(secondClickListener);
            secondaryButton.setOnClickListener(firstClickListener);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            // primaryButton's text follows guide, while its visibility follows showRetry under a
            // different mask.
            TextViewBindingAdapter.setText(primaryButton, PairedViewModelGuide);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            primaryButton.setVisibility(PairedViewModelShowRetryViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            secondaryButton.setVisibility(PairedViewModelShowContactViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            TextViewBindingAdapter.setText(titleText, PairedViewModelInfo);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            TextViewBindingAdapter.setText(subtitleText, PairedViewModelTitle);
        }
        if ((dirtyFlags & 0x280L) != 0) {
            // 0x280 is 0x200 or 0x80: the included binding gets the toolbar model on a full
            // refresh or after setViewModel.
            imagePair.setViewModel(ViewModel);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            // The error code is used directly as the drawable resource id.
            icon.setImageResource(PairedViewModelErrorCode);
        }
        // Runs imagePair's own pending bindings in this pass.
        executeBindingsOn(imagePair);
    }
}
