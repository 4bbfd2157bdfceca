/*
 * Binds a screen with an included back-arrow toolbar, a product image, a Lottie animation view and
 * a caption. The caption shows the status message field of the GatewayConnectViewModel held as
 * animationState. The ToolbarViewModel held as viewModel is handed to the toolbar binding. Setters
 * and field callbacks set bits in dirtyFlags under synchronized(this) and request a rebind.
 * executeBindings() clears the flags and re-reads the status field, registering it as local id 0.
 * It then writes only the views whose bits are set, and finally runs the toolbar's bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.airbnb.lottie.LottieAnimationView;

import app.viewmodel2.GatewayConnectViewModel;
import app.viewmodel2.ToolbarViewModel;

public class AuthorizeProductBinding extends LottieAnimationBinding {

    private static final ViewDataBinding.IncludedLayouts includes;

    private static final SparseIntArray viewIds;

    static {
        // Five slots in all. The toolbar_with_back include sits at slot 2 under the root.
        includes = new ViewDataBinding.IncludedLayouts(5);
        includes.setIncludes(0, new String[]{"toolbar_with_back"}, new int[]{2}, new int[]{uk.co.mirashowers.R.layout.toolbar_with_back});
        viewIds = new SparseIntArray();
        viewIds.put(uk.co.mirashowers.R.id.authorize_product_image, 3);
        // Slots 3 and 4 are found by view id. Slot 1, the caption, is not in this map, and the
        // constructor clears its tag.
        viewIds.put(uk.co.mirashowers.R.id.authorize_product_image_lottie_view, 4);
    }

    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public AuthorizeProductBinding(androidx.databinding.DataBindingComponent listener, View view) {
        this(listener, view, mapBindings(listener, view, 5, includes, viewIds));
    }

    private AuthorizeProductBinding(androidx.databinding.DataBindingComponent listener, View view, Object[] objArr) {
        // The 2 is the count of local observed ids: 0 for the status field and 1 for the toolbar.
        super(listener, view, 2, (ImageView) objArr[3], (LottieAnimationView) objArr[4], (ToolbarWithBackBinding) objArr[2], (TextView) objArr[1]);
        setContainedBinding(toolbar);
        captionText.setTag(null);
        rootLayout = (ConstraintLayout) objArr[0];
        rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Bit 2 records a toolbar change. Neither mask in executeBindings() includes it, so no view
     * write follows from it. The toolbar is still run by executeBindingsOn() at the end of every
     * pass.
     */
    private boolean onToolbarChanged(ToolbarWithBackBinding toolbarWithBackBinding, int i) {
        if (i == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 1 marks the status field as changed. It falls inside mask 0x19, so the next pass
     * re-reads the field and rewrites the caption.
     */
    private boolean onTitleChanged(androidx.databinding.ObservableField<String> observableField, int i) {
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
        // Id 11 takes a ToolbarViewModel and id 12 a GatewayConnectViewModel, and a wrong type
        // throws ClassCastException. Any other id returns false.
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setAnimationState((GatewayConnectViewModel) variable);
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
        if(toolbar.hasPendingBindings()){
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the full-rebind bit is set. Both masks in executeBindings() include 16, so every view is
            // written.
            dirtyFlags = 16;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // Local id 0 is the title field and id 1 the toolbar. The id passed with the title in executeBindings()
        // must stay 0.
        if (i != 0) {
            if (i != 1) {
                return false;
            }
            return onToolbarChanged((ToolbarWithBackBinding) obj, i2);
        }
        return onTitleChanged((androidx.databinding.ObservableField<String>) obj, i2);
    }

    @Override
    public void setViewModel(ToolbarViewModel toolbarViewModel) {
        // Bit 4 is in mask 20, so the next pass hands this model to the toolbar binding.
        this.viewModel = toolbarViewModel;
        synchronized (this) {
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setAnimationState(GatewayConnectViewModel gatewayConnectViewModel) {
        // Bit 8 is in mask 0x19, so the next pass fetches the new model's status field and moves
        // the id 0 registration to it.
        this.animationState = gatewayConnectViewModel;
        synchronized (this) {
            dirtyFlags |= 8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long j;
        String str2;
        synchronized (this) {
            j = dirtyFlags;
            dirtyFlags = 0L;
        }
        ToolbarViewModel toolbarViewModel = this.viewModel;
        GatewayConnectViewModel presetAnimationViewModel = this.animationState;
        // 0x19 is 1|8|16: a status change, a new animationState, or a full rebind. For example, a
        // status change sets 1, and 1 & 0x19 = 1, so the caption is rewritten. Since 1 & 20 = 0,
        // the toolbar setter is skipped.
        long j2 = j & 0x19L;
        if (j2 != 0) {
            androidx.databinding.ObservableField<String> title = presetAnimationViewModel != null ? presetAnimationViewModel.getStatusMessage() : null;
            // Points id 0 at the current field, or drops the registration when title is null, so
            // later changes reach onTitleChanged() from the right object.
            updateRegistration(0, title);
            // A missing model or field yields null, and that null is what gets written to the
            // caption.
            str2 = title != null ? title.get() : null;
        } else {
            str2 = null;
        }
        // 20 is 4|16: a new viewModel or a full rebind.
        if ((j & 20) != 0) {
            toolbar.setViewState(toolbarViewModel);
        }
        if (j2 != 0) {
            TextViewBindingAdapter.setText(captionText, str2);
        }
        executeBindingsOn(toolbar);
    }
}
