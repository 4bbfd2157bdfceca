/*
 * Binds the main screen, which has a bottom navigation bar, an image and a fragment container, and
 * drives them from a PlatinumProductControlViewModel. setPresenter stores the model and marks bit
 * 8. During executeBindings the binding subscribes to the model's offline-mode and demo-mode
 * observable fields under local ids 0 and 1, so later changes come back through onFieldChange and
 * mark bits 1 and 2. From those values it shows or hides the image and the navigation bar. It also
 * wires the bar to a reused NavListener that forwards item selections to the model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import uk.co.mirashowers.R;
import app.chart.BindingAdapters;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import platinum.control.PlatinumProductControlViewModel;

public class MainNavBinding extends BottomNavBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Only the fragment container is an id-only view, at slot 3; slot 1 is the navigation bar
        // and slot 2 is the image.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_container, 3);
    }

    /**
     * Created on first need and then reused, so rebinding with a new presenter only swaps its
     * target.
     */
    private MainNavBinding.NavListener mNavListener;

    /**
     * Bits are 1 offline field changed, 2 demo field changed, 8 presenter set and 16 full refresh.
     */
    private long mDirtyFlags = -1L;

    private final ConstraintLayout mRootView;

    public MainNavBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private MainNavBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves local observable ids 0 and 1 for the two Boolean fields.
        super(bindingComponent, root, 2, (ImageView) bindings[2], (FrameLayout) bindings[3], (BottomNavigationView) bindings[1]);
        this.imageView.setTag(null);
        this.mRootView = ((ConstraintLayout) bindings[0]);
        this.mRootView.setTag(null);
        this.navigationView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Registered at local id 1 with the demo-mode field; a change there marks bit 2.
     */
    private boolean onChangeVisibleData(ObservableField<Boolean> visibleData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 0 is registered with the offline-mode field, so a change there marks bit 1.
     */
    private boolean onChangeEnabledData(ObservableField<Boolean> oflineMode, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (12 == variableId) {
            setPresenter((PlatinumProductControlViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // There is no include here, so only this binding's own bits count.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return onChangeEnabledData((ObservableField<Boolean>) object, fieldId);
            case 1:
                return onChangeVisibleData((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }

    @Override
    public void setPresenter(@Nullable PlatinumProductControlViewModel presenter) {
        this.mPresenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        PlatinumProductControlViewModel presenter = this.mPresenter;
        MainNavBinding.NavListener navListenerOnNavigationItemSelected;
        int visibilityNavigation;
        int visibilityImage;
        // 0x1b is bits 1, 2, 8 and 16, the union of every mask tested below; when none of them is
        // set, the defaults are computed but never applied.
        if ((dirtyFlags & 0x1bL) != 0L) {
            // 0x19 covers the offline field, the presenter and a full refresh.
            long offlineModeDirty = dirtyFlags & 0x19L;
            if (offlineModeDirty != 0L) {
                ObservableField<Boolean> offlineMode = (presenter) != null ? presenter.isOfflineMode() : null;
                // Registering again on each pass moves the subscription to whatever field the
                // current presenter returns, or drops it when that field is null.
                this.updateRegistration(0, offlineMode);
                // A null presenter or field unboxes to false.
                boolean visibleData = safeUnbox(offlineMode != null ? offlineMode.get() : null);
                if (offlineModeDirty != 0L) {
                    dirtyFlags |= visibleData ? 256L : 128L;
                }
                // 0 is View.VISIBLE and 8 is View.GONE, so the image shows only while offline mode
                // is true.
                visibilityImage = visibleData ? 0 : 8;
            } else {
                visibilityImage = 0;
            }
            long demoModeDirty = dirtyFlags & 0x1aL;
            if (demoModeDirty != 0L) {
                ObservableField<Boolean> presenterIsDemoMode = (presenter) != null ? presenter.isDemoMode() : null;
                this.updateRegistration(1, presenterIsDemoMode);
                boolean visibleData = safeUnbox(presenterIsDemoMode != null ? presenterIsDemoMode.get() : null);
                if (demoModeDirty != 0L) {
                    dirtyFlags |= visibleData ? 64L : 32L;
                }
                // The navigation bar shows only while demo mode is true.
                visibilityNavigation = visibleData ? 0 : 8;
            } else {
                visibilityNavigation = 0;
            }
            // 0x18 is bits 8 and 16; a null presenter yields a null listener.
            if ((dirtyFlags & 0x18L) != 0L && presenter != null) {
                MainNavBinding.NavListener cachedListener = mNavListener;
                if (cachedListener == null) {
                    cachedListener = new MainNavBinding.NavListener();
                    mNavListener = cachedListener;
                }
                // setValue returns null for a null model, and otherwise returns the same listener
                // object.
                navListenerOnNavigationItemSelected = cachedListener.setValue(presenter);
            } else {
                navListenerOnNavigationItemSelected = null;
            }
        } else {
            visibilityNavigation = 0;
            visibilityImage = 0;
            navListenerOnNavigationItemSelected = null;
        }
        // For example, when only the offline field changes the flags are 1. 1 & 0x19 updates the
        // image, while 1 & 0x1a and 1 & 0x18 are 0, so the bar's visibility and listener are left
        // alone.
        if ((dirtyFlags & 0x19L) != 0L) {
            this.imageView.setVisibility(visibilityImage);
        }
        if ((dirtyFlags & 0x1aL) != 0L) {
            this.navigationView.setVisibility(visibilityNavigation);
        }
        if ((dirtyFlags & 0x18L) != 0L) {
            BindingAdapters.setNavigationListener(this.navigationView, navListenerOnNavigationItemSelected);
        }
    }

    /**
     * Holds the current view model and forwards each navigation selection to it, returning the
     * model's answer as whether the item is shown as selected.
     */
    public static class NavListener implements BottomNavigationView.OnNavigationItemSelectedListener {
        private PlatinumProductControlViewModel viewModel;

        public MainNavBinding.NavListener setValue(PlatinumProductControlViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            return this.viewModel.onNavigationItemSelected(item);
        }
    }
}
