/*
 * Keeps the paired-product screen in step with a PlatinumErrorHandlingViewModel, whose six
 * observable fields are read in executeBindings and registered under local slots 0 to 4 and 6, so
 * their changes come back through onFieldChange. Each change callback and each setter ORs one bit
 * into mDirtyFlags under the object lock, and the setters also request a rebind. executeBindings
 * then takes and clears the flags, re-reads only the fields whose masks are hit, and writes text,
 * visibility and image to the views. Clicks on the two buttons come back through onClick by source
 * id and call into the same model.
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

import app.errorhandling.PlatinumErrorHandlingViewModel;
import listener.ClickListener;
import app.viewmodel2.ToolbarViewModel;

/**
 * Binds the paired-product screen to a PlatinumErrorHandlingViewModel and a ToolbarViewModel:
 * header and detail text, product image, two buttons and an included buttonsHeader. Dirty bits: 1
 * infoVisible, 2 errorInfo, 4 outletImage, 8 secondaryVisible, 16 primaryButtonText, 32 buttonsHeader,
 * 64 errorTitle, 128 buttonsHeader view model, 256 buttons model, 512 full rebind.
 */
public class PairedProductBinding extends FragmentPlatinumErrorHandlingBinding implements ClickListener.ClickHandler {

    /**
     * Eight binding slots: 0 root, 1 image, 2 header, 3 detail, 4 primary button, 5 secondary
     * button, 6 buttonsHeader include, 7 the image constraint layout.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(8);
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        INCLUDES.setIncludes(0, new String[]{"toolbar_with_back_transperent"}, new int[]{6}, new int[]{uk.co.mirashowers.R.layout.toolbar_with_back_transperent});
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(uk.co.mirashowers.R.id.paired_product_name_image_cl, 7);
    }

    // views
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 512 before the
     * first pass.
     */
    private long mDirtyFlags = -1L;

    public PairedProductBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8, INCLUDES, VIEWS_WITH_IDS));
    }

    private PairedProductBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 7 is the number of local observable slots, 0 to 6, that onFieldChange dispatches on.
        super(bindingComponent, view, 7, (Button) bindings[4], (Button) bindings[5], (TextView) bindings[3], (TextView) bindings[2], (ImagePairBinding) bindings[6], (ConstraintLayout) bindings[7], (ImageView) bindings[1]);
        // Clears the tags that mapBindings used to find these views, so the views no longer carry
        // binding tags.
        this.buttonOne.setTag(null);
        this.buttonTwo.setTag(null);
        this.labelOne.setTag(null);
        this.labelTwo.setTag(null);
        // Makes this binding the buttonsHeader's container, so rebind requests from the buttonsHeader go
        // through here.
        setContainedBinding(this.buttonsHeader);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.buttonsIcon.setTag(null);
        setRootTag(view);
        // Source ids 1 and 2 are what onClick switches on; mCallback1 goes on the primary
        // button and mCallback2 on the secondary.
        this.mCallback2 = new ClickListener(this, 2);
        this.mCallback1 = new ClickListener(this, 1);
        // Runs last because the first pass attaches mCallback1 and mCallback2, which must already
        // exist.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 11 and 12 are the only variables this layout takes; any other id returns false so
        // the caller knows it was not consumed.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setButtonsModel((PlatinumErrorHandlingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // The buttonsHeader keeps its own flags, so its pending work also counts as pending here.
        if (this.buttonsHeader.hasPendingBindings()) return true;
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment replaces pending bits with 512 alone; every mask tested in
            // executeBindings contains 0x200, so all views are refreshed.
            this.mDirtyFlags = 512;
        }
        // The include is invalidated separately because this binding's flags do not cover it.
        this.buttonsHeader.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 to 4 and 6 match the updateRegistration calls in executeBindings; slot 5
        // receives the buttonsHeader's ImagePairBinding.
        switch (localFieldId) {
            case 0:
                return onChangeInfoVisible((ObservableField<Boolean>) object, fieldId);
            case 1:
                return onChangeErrorInfo((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeOutletImage((ObservableField<Integer>) object, fieldId);
            case 3:
                return onChangeSecondaryVisible((ObservableField<Boolean>) object, fieldId);
            case 4:
                return onChangePrimaryButtonText((ObservableField<String>) object, fieldId);
            case 5:
                return onChangeToolbar((ImagePairBinding) object, fieldId);
            case 6:
                return onChangeErrorTitle((ObservableField<String>) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Bit 32 is in no mask in executeBindings. It only starts a pass, in which the buttonsHeader rebinds
     * itself through executeBindingsOn.
     */
    private boolean onChangeToolbar(ImagePairBinding imagePairBinding, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    private boolean onChangeSecondaryVisible(ObservableField<Boolean> observableField, int fieldId) {
        // Only fieldId 0 marks the field dirty; other ids return false, so the library schedules
        // no rebind for them.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    private boolean onChangePrimaryButtonText(ObservableField<String> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    private boolean onChangeInfoVisible(ObservableField<Boolean> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeErrorTitle(ObservableField<String> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        return true;
    }

    private boolean onChangeErrorInfo(ObservableField<String> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeOutletImage(ObservableField<Integer> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    @Override
    public final void onClick(int sourceId, View view) {
        boolean hasModel = false;
        // Source 1 calls onResetClicked and source 2 calls setRestartPending; any other id, or a
        // null model, does nothing.
        if (sourceId != 1) {
            if (sourceId == 2) {
                PlatinumErrorHandlingViewModel mButtonsModel = this.mButtonsModel;
                if (mButtonsModel != null) {
                    hasModel = true;
                }
                if (hasModel) {
                    mButtonsModel.setRestartPending();
                }
            }
        } else {
            PlatinumErrorHandlingViewModel mButtonsModel = this.mButtonsModel;
            if (mButtonsModel != null) {
                hasModel = true;
            }
            if (hasModel) {
                mButtonsModel.onResetClicked();
            }
        }
    }

    @Override
    public void setViewModel(ToolbarViewModel mViewModel) {
        this.mViewModel = mViewModel;
        synchronized (this) {
            // Bit 128 appears only in mask 0x280, so setting a new toolbar view model re-pushes it
            // to the buttonsHeader and rereads no model field.
            this.mDirtyFlags |= 128;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setButtonsModel(PlatinumErrorHandlingViewModel platinumErrorHandlingViewModel) {
        this.mButtonsModel = platinumErrorHandlingViewModel;
        synchronized (this) {
            // Bit 256 is in every model mask (0x301 to 0x340), so a new model makes all six fields
            // be re-read and re-registered against it.
            this.mDirtyFlags |= 256;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock, so a change that lands during the pass sets fresh
        // bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ToolbarViewModel mViewModel = this.mViewModel;
        PlatinumErrorHandlingViewModel mButtonsModel = this.mButtonsModel;
        int imageResource;
        String primaryButtonText;
        String errorTitle;
        int secondaryVisibility;
        int primaryVisibility;
        String errorInfo;
        // 0x35f is every bit except 32 and 128, so the model is not read when only the buttonsHeader or
        // its view model changed.
        if ((0x35fL & dirtyFlags) != 0) {
            // 0x301 is bit 1 (infoVisible), 256 (new model) and 512 (full rebind); the other field
            // masks follow the same pattern with their own bit.
            long infoVisibleDirty = dirtyFlags & 0x301L;
            // Preset to 8 (GONE); it only becomes 0 when secondaryVisible is true or its mask is
            // not hit.
            secondaryVisibility = 8;
            if (infoVisibleDirty != 0) {
                ObservableField<Boolean> infoVisible;
                if (mButtonsModel != null) {
                    infoVisible = mButtonsModel.getInfoVisible();
                } else {
                    infoVisible = null;
                }
                // Registering under slot 0 routes later changes of this field to
                // onChangeInfoVisible; with no model, null is registered in that slot.
                updateRegistration(0, infoVisible);
                // safeUnbox turns a null field or value into false, so with no model the primary
                // button is hidden.
                boolean visible = ViewDataBinding.safeUnbox(infoVisible != null ? infoVisible.get() : null);
                if (infoVisibleDirty != 0) {
                    // Bits 4096 and 8192 only go into the local copy, and no mask below tests
                    // them.
                    dirtyFlags |= visible ? 8192L : 4096L;
                }
                // Example: infoVisible false gives 8 (GONE), true gives 0 (VISIBLE).
                if (!visible) {
                    primaryVisibility = 8;
                } else {
                    primaryVisibility = 0;
                }
            } else {
                // This default is never shown: the primary button's visibility is only written
                // under the same 0x301 mask.
                primaryVisibility = 0;
            }
            if ((dirtyFlags & 0x302L) != 0) {
                ObservableField<String> errorInfoField;
                if (mButtonsModel != null) {
                    errorInfoField = mButtonsModel.getErrorInfo();
                } else {
                    errorInfoField = null;
                }
                updateRegistration(1, errorInfoField);
                if (errorInfoField != null) {
                    errorInfo = errorInfoField.get();
                } else {
                    errorInfo = null;
                }
            } else {
                errorInfo = null;
            }
            if ((dirtyFlags & 0x304L) != 0) {
                ObservableField<Integer> outletImage;
                if (mButtonsModel != null) {
                    outletImage = mButtonsModel.getOutletImage();
                } else {
                    outletImage = null;
                }
                updateRegistration(2, outletImage);
                // A null field or value becomes resource id 0, which leaves the ImageView with no
                // drawable.
                imageResource = ViewDataBinding.safeUnbox(outletImage != null ? outletImage.get() : null);
            } else {
                imageResource = 0;
            }
            long secondaryVisibleDirty = dirtyFlags & 0x308L;
            if (secondaryVisibleDirty != 0) {
                ObservableField<Boolean> secondaryVisible;
                if (mButtonsModel != null) {
                    secondaryVisible = mButtonsModel.getSecondaryVisible();
                } else {
                    secondaryVisible = null;
                }
                updateRegistration(3, secondaryVisible);
                boolean visible = ViewDataBinding.safeUnbox(secondaryVisible != null ? secondaryVisible.get() : null);
                if (secondaryVisibleDirty != 0) {
                    dirtyFlags |= visible ? 2048L : 1024L;
                }
                // Example: secondaryVisible true gives 0 (VISIBLE); false or null keeps the preset
                // 8 (GONE).
                if (visible) {
                    secondaryVisibility = 0;
                }
            } else {
                secondaryVisibility = 0;
            }
            if ((dirtyFlags & 0x310L) != 0) {
                ObservableField<String> buttonTextField;
                if (mButtonsModel != null) {
                    buttonTextField = mButtonsModel.getPrimaryButtonText();
                } else {
                    buttonTextField = null;
                }
                updateRegistration(4, buttonTextField);
                if (buttonTextField != null) {
                    primaryButtonText = buttonTextField.get();
                } else {
                    primaryButtonText = null;
                }
            } else {
                primaryButtonText = null;
            }
            if ((dirtyFlags & 0x340L) != 0) {
                ObservableField<String> errorTitleField;
                if (mButtonsModel != null) {
                    errorTitleField = mButtonsModel.getErrorTitle();
                } else {
                    errorTitleField = null;
                }
                updateRegistration(6, errorTitleField);
                if (errorTitleField != null) {
                    errorTitle = errorTitleField.get();
                } else {
                    errorTitle = null;
                }
            } else {
                errorTitle = null;
            }
        } else {
            // None of these defaults reach a view, because each model-driven setter below is gated
            // by a mask that overlaps 0x35f.
            secondaryVisibility = 0;
            errorInfo = null;
            primaryVisibility = 0;
            imageResource = 0;
            primaryButtonText = null;
            errorTitle = null;
        }
        if ((0x200L & dirtyFlags) != 0) {
            // Listeners never change, so they are attached only on a full rebind.
            this.buttonOne.setOnClickListener(this.mCallback1);
            this.buttonTwo.setOnClickListener(this.mCallback2);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            TextViewBindingAdapter.setText(this.buttonOne, primaryButtonText);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            this.buttonOne.setVisibility(primaryVisibility);
        }
        if ((0x308L & dirtyFlags) != 0) {
            this.buttonTwo.setVisibility(secondaryVisibility);
        }
        if ((0x302L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.labelOne, errorInfo);
        }
        if ((0x340L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.labelTwo, errorTitle);
        }
        // Pushed on a full rebind or when a new buttonsHeader view model is set.
        if ((0x280L & dirtyFlags) != 0) {
            this.buttonsHeader.setViewModel(mViewModel);
        }
        // Uses the same 0x304 mask as the read above, so imageResource is only applied when it was
        // freshly computed.
        if ((dirtyFlags & 0x304L) != 0) {
            this.buttonsIcon.setImageResource(imageResource);
        }
        // Runs the buttonsHeader's own pending bindings in this pass, after any new view model has
        // been pushed to it.
        ViewDataBinding.executeBindingsOn(this.buttonsHeader);
    }
}
