/*
 * Wires the temperature layout to two variables: a ToolbarViewModel pushed into the included back
 * toolbar, and an OutletConfigViewModel read only when the save button is clicked. Setters record
 * a dirty bit and request a rebind. executeBindings later takes and clears the bits under the
 * object lock, touches only the views whose bits are set, then flushes the toolbar's own binding.
 * The toolbar is a contained binding, so invalidation and pending checks reach into it as well.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.viewmodel2.OutletConfigViewModel;
import app.viewmodel2.ToolbarViewModel;
import com.dordalor.miraapp.ui.customview.VerticalSeekBar;
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the temperature screen: the toolbar follows viewModel, the save button asks the presenter to save; the
 * wheel and seek bar are driven by the screen.
 */
public class FragmentTemperatureBinding extends TemperatureWheelPickerBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Six binding slots: 0 the root, 1 to 4 the views listed by id below, and 5 the included
        // toolbar. The constructor casts each slot by these same indices.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {5}, new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.save_button, 1);
        sViewsWithIds.put(R.id.loop_view, 2);
        sViewsWithIds.put(R.id.seek_bar, 3);
        sViewsWithIds.put(R.id.indicator_image, 4);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    /**
     * Dirty bits are 0x1 for viewModel set, 0x2 for presenter set and 0x4 for a full rebind. The
     * -1 start is replaced by 0x4 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public FragmentTemperatureBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentTemperatureBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the observed local field count; onFieldChange here never marks anything dirty.
        super(bindingComponent, root, 1, (Button) bindings[1], (LoopView) bindings[2], (VerticalSeekBar) bindings[3], (ImageView) bindings[4], (ToolbarWithBackBinding) bindings[5]);
        setContainedBinding(this.toolbarWithBack);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // There is one click listener, with source id 1. onClick ignores the id, so any source
        // reaches the presenter.
        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR drops any separate setter bits. That loses nothing,
            // because 0x4 is part of every mask executeBindings checks.
            mDirtyFlags = 0x4L;
        }
        toolbarWithBack.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarWithBack.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setPresenter((OutletConfigViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(ToolbarViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setPresenter(OutletConfigViewModel presenter) {
        this.mPresenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock means a setter running during the bind marks
            // fresh bits for the next pass instead of having them lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolbarViewModel v_mViewModel = this.mViewModel;
        OutletConfigViewModel v_mPresenter = this.mPresenter;
        // 0x5 is 0x4|0x1: a full rebind or a new view model. The presenter bit 0x2 updates no
        // view, because onClick reads mPresenter at click time.
        if ((dirtyFlags & 0x5L) != 0) {
            this.toolbarWithBack.setViewState(v_mViewModel);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.saveButton.setOnClickListener(mCallback1);
        }
        // Runs the toolbar's pending bindings after its view state was set above, so it shows the
        // new model in the same pass.
        executeBindingsOn(this.toolbarWithBack);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // With no presenter set, the click does nothing.
        OutletConfigViewModel model = this.mPresenter;
        if (model != null) {
            model.updateWarning();
        }
    }
}
