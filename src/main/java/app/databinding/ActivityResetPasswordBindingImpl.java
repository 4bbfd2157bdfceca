/*
 * Binds the reset-password screen. It maps nine views, one of them an included toolbar layout,
 * into the base binding's fields, and sends submit-button clicks to the model's
 * requestResetScreen(). State lives in dirtyFlags, a bit set guarded by synchronized(this).
 * Setters and invalidateAll() set bits and request a rebind, and executeBindings() takes and
 * clears them in one step before it touches any view. Only the full-rebind bit (4) leads to a view
 * write here, which attaches the click listener. The included toolbar binding is invalidated and
 * executed along with this one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.viewmodel2.ResetPasswordViewModel;
import listener.ClickListener;

public class ActivityResetPasswordBindingImpl extends ActivityResetPasswordBinding implements ClickListener.ClickHandler {

    /**
     * Describes the one include under the root (slot 0): the toolbar layout, placed at slot 2. The
     * size 9 matches the array length passed to mapBindings().
     */
    private static final ViewDataBinding.IncludedLayouts includes;

    /**
     * Maps view ids to slots 3 to 8 of the bindings array, which the private constructor casts to
     * typed views. Slots 0 and 1 are not in this map, and the constructor clears their tags.
     */
    private static final SparseIntArray viewIds;

    static {
        includes = new ViewDataBinding.IncludedLayouts(9);
        includes.setIncludes(0, new String[]{"toolbar"}, new int[]{2}, new int[]{uk.co.mirashowers.R.layout.toolbar});
        viewIds = new SparseIntArray();
        viewIds.put(uk.co.mirashowers.R.id.txt_title, 3);
        viewIds.put(uk.co.mirashowers.R.id.txt_input_password, 4);
        viewIds.put(uk.co.mirashowers.R.id.et_password, 5);
        viewIds.put(uk.co.mirashowers.R.id.txt_input_confirm_password, 6);
        viewIds.put(uk.co.mirashowers.R.id.et_confirm_password, 7);
        viewIds.put(uk.co.mirashowers.R.id.loading, 8);
    }

    private final View.OnClickListener clickListener;
    /**
     * Starts with every bit set, so hasPendingBindings() reports pending work before the first executeBindings() pass.
     */
    private long dirtyFlags = -1L;

    public ActivityResetPasswordBindingImpl(androidx.databinding.DataBindingComponent listener, View view) {
        // mapBindings() walks the view tree once and fills a 9-slot array indexed by the numbers
        // in includes and viewIds. The private constructor then reads that array.
        this(listener, view, mapBindings(listener, view, 9, includes, viewIds));
    }

    private ActivityResetPasswordBindingImpl(androidx.databinding.DataBindingComponent listener, View view, Object[] objArr) {
        // The 1 is the number of local observed ids, matching id 0, the only one onFieldChange()
        // handles. Each cast reads the slot set up in the static block, so a slot changed there
        // must be changed here as well.
        super(listener, view, 1, (MaterialButton) objArr[1], (ConstraintLayout) objArr[0], (TextInputEditText) objArr[7], (TextInputEditText) objArr[5], (ToolbarTitleBinding) objArr[2], (ProgressBar) objArr[8], (TextInputLayout) objArr[6], (TextInputLayout) objArr[4], (AppCompatTextView) objArr[3]);
        submitButton.setTag(null);
        container.setTag(null);
        setContainedBinding(avatarPanel);
        setRootTag(view);
        // Only the submit button uses this listener, and executeBindings() attaches it.
        clickListener = new ClickListener(this, 1);
        // Leaves only the full-rebind bit set and schedules the first executeBindings() pass,
        // which attaches the click listener.
        invalidateAll();
    }

    /**
     * Sets bit 1 when the toolbar reports a whole-object change (property id 0) and returns true
     * so a rebind is requested. Other property ids are ignored.
     */
    private boolean onToolbarChanged(ToolbarTitleBinding toolbarTitleBinding, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 12 is accepted, and it must hold a ResetPasswordViewModel or the cast
        // throws ClassCastException. Any other id returns false and changes nothing.
        boolean variableSet = true;
        if (12 == variableId) {
            setModel((ResetPasswordViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        // The included toolbar's own pending work also counts, so a caller waiting for a settled
        // binding waits for both.
        if(avatarPanel.hasPendingBindings()){
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, leaving only bit 4, the one bit executeBindings() checks
            // before it attaches the click listener.
            dirtyFlags = 0x4L;
        }
        avatarPanel.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // Only local id 0, the toolbar, is observed here.
        if (i != 0) {
            return false;
        }
        return onToolbarChanged((ToolbarTitleBinding) obj, i2);
    }

    @Override
    public final void onClick(int i, View view) {
        // The listener id i is not checked. If no model has been set, the click does nothing.
        ResetPasswordViewModel imageAvatarViewModel = this.model;
        boolean z = imageAvatarViewModel != null;
        if (z) {
            imageAvatarViewModel.requestResetScreen();
        }
    }

    @Override
    public void setModel(ResetPasswordViewModel imageAvatarViewModel) {
        // Bit 2 is set, but executeBindings() never tests it, because no view here shows model
        // data. onClick() reads this field at click time instead.
        this.model = imageAvatarViewModel;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long j;
        synchronized (this) {
            // Copies and clears the flags under the lock, so bits set while this pass runs are
            // kept for the next pass.
            j = dirtyFlags;
            dirtyFlags = 0L;
        }
        if ((j & 0x4L) != 0) {
            submitButton.setOnClickListener(clickListener);
        }
        // Runs the included toolbar's pending bindings after this binding's own.
        executeBindingsOn(avatarPanel);
    }
}
