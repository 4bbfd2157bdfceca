/*
 * Binding for a splash layout holding a VideoView and a ProgressBar, with one variable of type
 * SplashViewModel under id 12. setVideo stores the view model, but no view reads it, so each
 * rebind only clears mDirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.viewmodel2.SplashViewModel;
import uk.co.mirashowers.R;

public class SplashScreenBinding extends VideoPlayerBinding {
    private static final ViewDataBinding.IncludedLayouts sLayoutIds = null;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    /**
     * -1 keeps hasPendingBindings true until the first pass runs.
     */
    private long mDirtyFlags = -1L;

    public SplashScreenBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root at 0, splash_logo at 1 and loader at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sLayoutIds, sViewsWithIds));
    }

    private SplashScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[2] is the loader ProgressBar and bindings[1] the splash_logo VideoView,
        // matching the indexes in sViewsWithIds.
        super(bindingComponent, root, 0, (ProgressBar) bindings[2], (VideoView) bindings[1]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 12 is handled and any other id returns false; a value that is not a
        // SplashViewModel throws ClassCastException.
        if (12 == variableId) {
            setVideo((SplashViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 2 only serves as a nonzero marker for hasPendingBindings.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void setVideo(SplashViewModel Video) {
        // Sets no dirty bit and requests no rebind, so a new model does not by itself start a
        // pass.
        this.video = Video;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.splash_logo, 1);
        sViewsWithIds.put(R.id.loader, 2);
    }
}
