/*
 * Binds an onboarding page that holds a Lottie animation view to an OnboardingViewModel, showing
 * two observable strings in two text views. setSplashViewModel and observable changes set bits in
 * mDirtyFlags and request a rebind. executeBindings copies and clears those bits, then fetches the
 * view model's getTitles and getDescriptions fields. It registers these fields in slots 0 and 1,
 * so later changes return through onFieldChange, and writes their current values into the text
 * views. The page has no click callbacks.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.viewmodel2.OnboardingViewModel;

public class OnboardingLottieBinding extends ItemOnboardingScreenBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The Lottie view has no binding expression, so it is found by id at slot 3.
        sViewsWithIds.put(uk.co.mirashowers.R.id.onboarding_lottie_view, 3);
    }

    public OnboardingLottieBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4,
                sIncludes, sViewsWithIds));
    }

    private OnboardingLottieBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots: 0 for the getTitles field and 1 for the
        // getDescriptions field.
        super(bindingComponent, root, 2, (android.widget.TextView) bindings[2], (com.airbnb.lottie.LottieAnimationView) bindings[3], (android.widget.TextView) bindings[1]
        );
        // The root is cast and kept in this class's own field, since the superclass constructor is
        // not given it.
        this.mRootView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootView.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (12 == variableId) {
            setSplashViewModel((OnboardingViewModel) variable);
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
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is the full rebind; 0x4 marks a new view model, 0x2 a getDescriptions
                // change and 0x1 a getTitles change.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelSubtitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        // Only field id 0, a whole-value change, marks the field dirty; any other id returns
        // false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSubtitle(androidx.databinding.ObservableField<java.lang.String> ViewModelSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setSplashViewModel(OnboardingViewModel splashViewModel) {
        this.splashViewModel = splashViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        long localDirtyFlags = 0L;
        java.lang.String viewModelTitle = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitleField = null;
        java.lang.String viewModelSubtitle = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelSubtitleField = null;
        synchronized(this) {
            localDirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OnboardingViewModel splashViewModel = this.splashViewModel;

        // The 0xf mask enters this block whenever any known bit is set.
        if ((localDirtyFlags & 0xfL) != 0) {
            // The 0xd mask is 8, 4 and 1: titles are fetched again on a full rebind, a new view
            // model or a title change, and a description change alone (0x2) skips this block.
            if ((localDirtyFlags & 0xdL) != 0) {
                    if (splashViewModel != null) {
                        viewModelTitleField = splashViewModel.getTitles();
                    }
                    // Ties slot 0 to the titles field; without a view model the field and its text
                    // stay null.
                    updateRegistration(0, viewModelTitleField);


                    if (viewModelTitleField != null) {
                        viewModelTitle = viewModelTitleField.get();
                    }
            }
            // The 0xe mask is 8, 4 and 2, so this block runs on a full rebind, a new view model or
            // a description change.
            if ((localDirtyFlags & 0xeL) != 0) {
                    if (splashViewModel != null) {
                        viewModelSubtitleField = splashViewModel.getDescriptions();
                    }
                    updateRegistration(1, viewModelSubtitleField);


                    if (viewModelSubtitleField != null) {
                        viewModelSubtitle = viewModelSubtitleField.get();
                    }
            }
        }
        // Each text view is written only when its own mask matches, so a change to one field
        // leaves the other view untouched.
        if ((localDirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelSubtitle);
        }
        if ((localDirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, viewModelTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    private final androidx.constraintlayout.widget.ConstraintLayout mRootView;
}
