/*
 * Binds a layout of nineteen child views and a root: the static table gives each view id a slot,
 * mapBindings fills a 20-slot array from root, and the private constructor passes slots 1 to 19 to
 * the superclass while keeping slot 0 as the root layout. setVariable stores nothing and
 * onFieldChange never reacts, so the only changing state here is a dirty flag that invalidateAll
 * sets, hasPendingBindings reads and executeBindings clears.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class TemperatureInfoBinding extends ContentLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes =
            null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each put gives an R.id its index in the bindings array; indices 1 to 19 are each used
        // once, leaving 0 for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(uk.co.mirashowers.R.id.location_name, 1);
        sViewsWithIds.put(uk.co.mirashowers.R.id.reset_desc, 3);
        sViewsWithIds.put(uk.co.mirashowers.R.id.reset_descs, 2);
        sViewsWithIds.put(uk.co.mirashowers.R.id.temperature, 4);
        sViewsWithIds.put(uk.co.mirashowers.R.id.temperature_images, 5);
        sViewsWithIds.put(uk.co.mirashowers.R.id.temperature_type, 6);
        sViewsWithIds.put(uk.co.mirashowers.R.id.humid_cl, 7);
        sViewsWithIds.put(uk.co.mirashowers.R.id.humid_icon, 8);
        sViewsWithIds.put(uk.co.mirashowers.R.id.humid_text, 9);
        sViewsWithIds.put(uk.co.mirashowers.R.id.humid_text_value, 10);
        sViewsWithIds.put(uk.co.mirashowers.R.id.wind_cl, 11);
        sViewsWithIds.put(uk.co.mirashowers.R.id.wind_icon, 12);
        sViewsWithIds.put(uk.co.mirashowers.R.id.wind_text, 13);
        sViewsWithIds.put(uk.co.mirashowers.R.id.wind_text_value, 14);
        sViewsWithIds.put(uk.co.mirashowers.R.id.cloud_cl, 15);
        sViewsWithIds.put(uk.co.mirashowers.R.id.cloud_icon, 16);
        sViewsWithIds.put(uk.co.mirashowers.R.id.cloud_text, 17);
        sViewsWithIds.put(uk.co.mirashowers.R.id.cloud_text_value, 18);
        sViewsWithIds.put(uk.co.mirashowers.R.id.reset_no, 19);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * A value of -1 sets every bit, so bindings count as pending from the start; the constructor's
     * invalidateAll then narrows this to bit 0.
     */
    private long mDirtyFlags = -1L;

    public TemperatureInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 20 slots: index 0 for the root plus the nineteen mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private TemperatureInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order: the view with id humid_cl sits in slot 7 yet is
        // the fifth argument, after slots 15 to 18. The 0 tells the base class to track no
        // observable fields.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[19]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // setRootTag ties root to this binding after the root layout's own tag has been cleared.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports success for every variableId and ignores the value; nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true from construction until executeBindings first clears the flags, for
            // example after invalidateAll sets 0x1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flags under the lock; no view is written, so each rebind that
            // invalidateAll requests ends here.
            mDirtyFlags = 0;
        }
    }
}
