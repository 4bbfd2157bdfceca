/*
 * Keeps one product card row in step with a ProductItemViewModel by observing its visible,
 * subtitle and title fields through local slots 0 to 2. Each change sets a dirty bit and requests
 * a rebind. executeBindings then takes and clears the bits under the lock, re-reads only the dirty
 * fields, and writes text and visibility to biBiPath, biBudget and idTown. setModel marks all
 * three fields dirty, while the root click listener is attached only on full invalidation. Every
 * access to mDirtyFlags is inside synchronized (this), so a change that arrives during a pass is
 * kept for the next one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ProductItemViewModel;
import uk.co.mirashowers.R;

/**
 * Binds one product card row. Dirty bits: 1 visible flag, 2 subtitle, 4 title, 8 mModel, 16 full
 * invalidation.
 */
public class CardItemBinding extends RowBinding implements listener.ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 5, the only ImageView, is located by its resource id; the other five views come
        // from tagged views, which is why the constructor clears the tag on each of them but not
        // on that one.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_right, 5);
    }

    private final androidx.cardview.widget.CardView mCardView;
    private final ConstraintLayout mRootLayout;
    // holder for callback impl itself:
    private final android.view.View.OnClickListener mCallback;
    /**
     * Starting at all ones keeps hasPendingBindings true until the constructor's invalidateAll
     * narrows the flags to bit 16.
     */
    private long mDirtyFlags = -1L;

    public CardItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a six-slot array, indices 0 to 5, from the inflated root; the private
        // constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private CardItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields, matching the registration slots 0 to 2
        // used in executeBindings and dispatched in onFieldChange.
        super(bindingComponent, root, 3, (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[4], (android.widget.ImageView) bindings[5], (android.widget.TextView) bindings[2]);
        this.biBiPath.setTag(null);
        this.biBudget.setTag(null);
        this.mCardView = (androidx.cardview.widget.CardView) bindings[0];
        this.mCardView.setTag(null);
        this.mRootLayout = (ConstraintLayout) bindings[1];
        this.mRootLayout.setTag(null);
        this.idTown.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new listener.ClickListener(this, 1);
        // Sets only bit 16, so the first binding pass reads every field and attaches the click
        // listener.
        invalidateAll();
    }

    private boolean onChangeViewModelEnabled(ObservableField<Boolean> ViewModelEnabled, int fieldId) {
        // ObservableField reports its own changes with field id 0, so only that id marks the bit;
        // any other id returns false and requests no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelSubtitle(ObservableField<String> ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 12 is taken, and a non-null value that is not a ProductItemViewModel makes the
        // cast throw; any other id returns false and leaves state untouched.
        if (12 == variableId) {
            setModel((ProductItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings, and again after any field
        // change, setModel or invalidateAll.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwriting rather than OR-ing loses nothing, because bit 16 alone satisfies every
            // mask that executeBindings tests (0x3f, 0x19, 0x1a, 0x1b, 0x1c, 0x10).
            mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Case numbers are the slots given to updateRegistration: 0 visible, 1 subtitle, 2 title;
        // an unknown slot returns false.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelEnabled((ObservableField<Boolean>) object, fieldId);
            case 1:
                return onChangeViewModelSubtitle((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeViewModelTitle((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    // callback impls
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // mModel
        ProductItemViewModel mModel = this.mModel;
        // mModel != null
        boolean rowStateJavaLangObjectNull = false;


        rowStateJavaLangObjectNull = (mModel) != (null);
        // A click that arrives while no model is set does nothing.
        if (rowStateJavaLangObjectNull) {


            mModel.onItemClick();
        }
    }

    @Override
    public void setModel(ProductItemViewModel mModel) {
        this.mModel = mModel;
        synchronized (this) {
            // Bit 8 makes the next pass read and register all three fields of the new model in
            // place of the old one's; bit 16 is not set, so the click listener is left as it is.
            mDirtyFlags |= 8L;
        }
        // Reports the same id 12 that setVariable accepts.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and resetting the flags in one locked step means a change landing mid-pass
            // sets its bit anew and triggers another pass instead of being wiped by this one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int VISIBLE = 0;
        boolean ViewModelEnabledBoolean = false;
        androidx.databinding.ObservableField<java.lang.String> ViewModelTitle = null;
        int VISIBLEGONE = 0;
        java.lang.String StringViewModelTitle = null;
        androidx.databinding.ObservableField<java.lang.Boolean> ViewModelEnabled = null;
        java.lang.String StringViewModelSubtitle = null;
        androidx.databinding.ObservableField<java.lang.String> ViewModelSubtitle = null;
        // mModel
        ProductItemViewModel mModel = this.mModel;


        // Example: after setModel only bit 8 is set; 8 & 0x19, 8 & 0x1a and 8 & 0x1c are all
        // non-zero, so every field is re-read, while 8 & 0x10 is zero. A title change alone (bit
        // 4) passes only the 0x1c test.
        if ((dirtyFlags & 0x000000000000003fL) != 0) {


            // 0x19 = visible (1) | mModel (8) | invalidate (16).
            if ((dirtyFlags & 0x0000000000000019L) != 0) {
                if (mModel != null) {
                    // read mModel.visible
                    ViewModelEnabled = mModel.getVisibleLiveData();
                }
                // Slot 0 pairs with case 0 in onFieldChange; with no model, null is passed and the
                // slot observes nothing.
                updateRegistration(0, ViewModelEnabled);


                // A null field or null value unboxes to false, which shows biBiPath and idTown
                // and hides biBudget.
                if (ViewModelEnabled != null) {
                    // read mModel.visible.get()
                    ViewModelEnabledBoolean = safeUnbox(ViewModelEnabled.get());
                }
                if ((dirtyFlags & 0x0000000000000019L) != 0) {
                    if (ViewModelEnabledBoolean) {
                        dirtyFlags |= 0x0000000000000040L;
                        dirtyFlags |= 0x0000000000000100L;
                    } else {
                        dirtyFlags |= 0x0000000000000020L;
                        dirtyFlags |= 0x0000000000000080L;
                    }
                }


                // read ViewModelEnabled ? View.VISIBLE : View.GONE
                VISIBLE = ((ViewModelEnabledBoolean) ? (View.VISIBLE) : (View.GONE));
                // read ViewModelEnabled ? View.GONE : View.VISIBLE
                VISIBLEGONE = ((ViewModelEnabledBoolean) ? (View.GONE) : (View.VISIBLE));
            }
            if ((dirtyFlags & 0x000000000000001bL) != 0) {


                // 0x1a = subtitle (2) | mModel (8) | invalidate (16). The outer 0x1b also admits
                // bit 1, so only this inner test decides whether the subtitle is read.
                if ((dirtyFlags & 0x000000000000001aL) != 0) {
                    if (mModel != null) {
                        // read mModel.subtitle
                        ViewModelSubtitle = mModel.getSubtitleLiveData();
                    }
                    // Slot 1 observes the subtitle, so its later changes return through
                    // onFieldChange case 1 as bit 2.
                    updateRegistration(1, ViewModelSubtitle);


                    if (ViewModelSubtitle != null) {
                        // read mModel.subtitle.get()
                        StringViewModelSubtitle = ViewModelSubtitle.get();
                    }
                }
            }
            // 0x1c = title (4) | mModel (8) | invalidate (16).
            if ((dirtyFlags & 0x000000000000001cL) != 0) {


                if ((dirtyFlags & 0x000000000000001cL) != 0) {
                    if (mModel != null) {
                        // read mModel.title
                        ViewModelTitle = mModel.getTitleLiveData();
                    }
                    // Slot 2 observes the title, which returns through case 2 as bit 4.
                    updateRegistration(2, ViewModelTitle);


                    if (ViewModelTitle != null) {
                        // read mModel.title.get()
                        StringViewModelTitle = ViewModelTitle.get();
                    }
                }
            }
        }
        if ((dirtyFlags & 0x0000000000000010L) != 0) {

            // Attached only on full invalidation, since the same listener instance serves every
            // model.
            this.mRootLayout.setOnClickListener(mCallback);
        }

        // Tests 0x1a, not the 0x1b of the read step, so a visibility-only change (bit 1) does not
        // overwrite both texts with the null left by the skipped read.
        if ((dirtyFlags & 0x000000000000001aL) != 0) {

            // The subtitle goes to both biBiPath and biBudget; the visibility step below decides
            // which one is shown.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.biBiPath, StringViewModelSubtitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.biBudget, StringViewModelSubtitle);
        }
        // Visibility is written only when the flag was recomputed; with the flag true, biBudget
        // becomes VISIBLE and biBiPath and idTown GONE.
        if ((dirtyFlags & 0x0000000000000019L) != 0) {

            this.biBiPath.setVisibility(VISIBLEGONE);
            this.biBudget.setVisibility(VISIBLE);
            this.idTown.setVisibility(VISIBLEGONE);
        }
        // Uses the same 0x1c mask as the read, so the title text is replaced only after it was
        // actually read; a missing model or field passes null to setText.
        if ((dirtyFlags & 0x000000000000001cL) != 0) {

            // idTown carries the title.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.idTown, StringViewModelTitle);
        }
    }

}
