/*
 * Builds the profile screen binding: it maps the inflated view tree into a 27-slot array, hands
 * those views to the superclass, and routes taps on six views through one click handler to the
 * ProfileViewModel. Each click listener is a ClickListener that carries a source id from 1 to 6.
 * onClick switches on that id and calls the matching view-model method, but only if a view model
 * is set at tap time. Pending work is tracked in mDirtyFlags. Bit 0x2, set by invalidateAll, makes
 * executeBindings attach the listeners, and bit 0x1 records that a new view model was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import listener.ClickListener;
import uk.co.mirashowers.R;
import app.viewmodel2.ProfileViewModel;

public class ActivityProfileBindingImpl extends ActivityProfileBinding implements ClickListener.ClickHandler {


    /**
     * Null because this layout includes no other layouts, so mapBindings has no child bindings to
     * create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Puts views that have ids but no bindings at fixed slots 7 to 26 of the bindings array.
        // Slots 0 to 6 hold the root and the six views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.diagnostics_title_bar, 7);
        sViewsWithIds.put(R.id.common_toolbar_title, 8);
        sViewsWithIds.put(R.id.diagnostics_divider, 9);
        sViewsWithIds.put(R.id.favourite_devices_img, 10);
        sViewsWithIds.put(R.id.favourite_devices_title, 11);
        sViewsWithIds.put(R.id.favourite_devices_divider, 12);
        sViewsWithIds.put(R.id.diagnostics_error_history_img, 13);
        sViewsWithIds.put(R.id.diagnostics_error_history_title, 14);
        sViewsWithIds.put(R.id.diagnostics_error_history_divider, 15);
        sViewsWithIds.put(R.id.profile_change_password_img, 16);
        sViewsWithIds.put(R.id.profile_change_password_title, 17);
        sViewsWithIds.put(R.id.profile_change_password_divider, 18);
        sViewsWithIds.put(R.id.profile_delete_account_img, 19);
        sViewsWithIds.put(R.id.profile_delete_account_title, 20);
        sViewsWithIds.put(R.id.profile_delete_account_divider, 21);
        sViewsWithIds.put(R.id.app_review, 22);
        sViewsWithIds.put(R.id.app_review_title, 23);
        sViewsWithIds.put(R.id.app_review_divider, 24);
        sViewsWithIds.put(R.id.logout_title, 25);
        sViewsWithIds.put(R.id.logout_divider, 26);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener logoutClickListener;
    private final android.view.View.OnClickListener appReviewClickListener;
    private final android.view.View.OnClickListener deleteAccountClickListener;
    private final android.view.View.OnClickListener errorHistoryClickListener;
    private final android.view.View.OnClickListener favouriteDevicesClickListener;
    private final android.view.View.OnClickListener diagnosticsClickListener;

    public ActivityProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is the array size: slots 0 to 26, and 26 is the highest slot used in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ActivityProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding watches, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (android.view.View) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (ImageView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[15]
            , (ImageView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.view.View) bindings[12]
            , (ImageView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.view.View) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.view.View) bindings[18]
            , (ImageView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.view.View) bindings[21]
            , (ImageView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            );
        // Clearing the tags used to find these views during mapping leaves each view's tag free
        // for other use.
        this.iconImage.setTag(null);
        this.bottomRow.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.footerRow.setTag(null);
        this.cardFrame.setTag(null);
        this.cardBody.setTag(null);
        this.cardFooter.setTag(null);
        // Stores this binding on the root view, so the binding can later be looked up from the
        // view.
        setRootTag(root);
        // listeners
        logoutClickListener = new ClickListener(this, 6);
        appReviewClickListener = new ClickListener(this, 4);
        favouriteDevicesClickListener = new ClickListener(this, 2);
        deleteAccountClickListener = new ClickListener(this, 5);
        errorHistoryClickListener = new ClickListener(this, 3);
        diagnosticsClickListener = new ClickListener(this, 1);
        // Schedules the first bind, which is when the listeners get attached. Until then, taps on
        // these views do nothing.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so the initial all-ones value is replaced by 0x2, the only
            // bit executeBindings acts on.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 12 is the variable id for viewModel. Any other id leaves the binding unchanged and
        // returns false, which tells the caller this layout has no such variable.
        if (12 == variableId) {
            setViewModel((ProfileViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until executeBindings zeroes the flags, because the
            // field starts at all ones.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable ProfileViewModel viewModel) {
        // The field is written before the flag and the rebind, so a click arriving after this line
        // already reaches the new view model.
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that variable 12 changed.
        notifyPropertyChanged(12);
        // With only 0x1 set, the rebind changes nothing on screen, because clicks read the
        // viewModel field directly when they happen.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered with the base class, so no field change ever needs a
        // rebind.
        return false;
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {

            // An id outside 1 to 6 matches no case, and the tap is ignored.
            switch (sourceId) {
                case 1: {
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;



                    // Checked when the tap happens, so taps before setViewModel, or after it was
                    // given null, are dropped instead of throwing.
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {


                        viewModel.onBackPress();
                    }
                    break;
                }
                case 2: {
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;



                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {


                        viewModel.onFavouriteDevice();
                    }
                    break;
                }
                case 3: {
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;



                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {


                        viewModel.onEditProfile();
                    }
                    break;
                }
                case 4: {
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;



                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {


                        viewModel.onChangePassword();
                    }
                    break;
                }
                case 5: {
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;



                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {


                        viewModel.onDeleteAccount();
                    }
                    break;
                }
                case 6: {
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;



                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {


                        viewModel.onLogout();
                    }
                    break;
                }
            }
        }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the same lock the setters use, so a flag set
        // during this pass is kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x2 comes only from invalidateAll, so listeners are attached on the first bind and after
        // each full invalidation, not on view-model changes.
        if ((dirtyFlags & 0x2L) != 0) {

            this.iconImage.setOnClickListener(diagnosticsClickListener);
            this.bottomRow.setOnClickListener(favouriteDevicesClickListener);
            this.footerRow.setOnClickListener(errorHistoryClickListener);
            this.cardFrame.setOnClickListener(appReviewClickListener);
            this.cardBody.setOnClickListener(deleteAccountClickListener);
            this.cardFooter.setOnClickListener(logoutClickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
