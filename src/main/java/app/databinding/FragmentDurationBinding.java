/*
 * Connects a duration picker layout to a ToolbarViewModel and a TimerViewModel. The
 * ToolbarViewModel is passed on to the included toolbar binding, and the TimerViewModel is called
 * by the confirm button's click. Each setter stores its model, sets a dirty bit and requests a
 * rebind. executeBindings reads and clears the bits under the lock, sets the toolbar state,
 * attaches the confirm listener on a full rebind, then runs the toolbar's pass. As a contained
 * binding, the toolbar is also covered by invalidateAll and hasPendingBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.viewmodel2.TimerViewModel;
import app.viewmodel2.ToolbarViewModel;
import com.dordalor.miraapp.ui.customview.VerticalSeekBar;
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binding of the duration screen: the toolbar follows viewModel; the wheels and seek bar are driven by the screen.
 */
public class FragmentDurationBinding extends TimePickerBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // The root in slot 0 includes toolbar_with_back, bound into slot 8. The ids fill slots 1
        // to 7, so there are 9 slots.
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {8}, new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.root_layout, 1);
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.title_text, 3);
        sViewsWithIds.put(R.id.hour_picker, 4);
        sViewsWithIds.put(R.id.confirm_button, 5);
        sViewsWithIds.put(R.id.minute_picker, 6);
        sViewsWithIds.put(R.id.seek_bar, 7);
    }

    private final ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback1;
    /**
     * Bits: 0x1 viewModel set, 0x2 pickerViewModel set, 0x4 full rebind. The -1 start is narrowed
     * to 0x4 by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public FragmentDurationBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentDurationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (ConstraintLayout) bindings[1], (ImageView) bindings[2], (TextView) bindings[3], (LoopView) bindings[4], (Button) bindings[5], (LoopView) bindings[6], (VerticalSeekBar) bindings[7], (ToolbarWithBackBinding) bindings[8]);
        setContainedBinding(this.toolbar);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Id 1 is the sourceId that onClick receives for the confirm button.
        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        // Invalidating the toolbar too makes its own bindings rerun alongside this one's.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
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
            setPickerViewModel((TimerViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(ToolbarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setPickerViewModel(TimerViewModel pickerViewModel) {
        // Bit 0x2 is in no mask of executeBindings. onClick reads this field when the button is
        // pressed, so the new model applies without a view refresh.
        this.pickerViewModel = pickerViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // executeBindings registers no observable, so every call returns false and sets no bit.
        if (fieldId != 0) {
            return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolbarViewModel v_viewModel = this.viewModel;
        TimerViewModel v_pickerViewModel = this.pickerViewModel;
        // 0x5 = full rebind or new toolbar model. With a null model, the toolbar still receives
        // null.
        if ((dirtyFlags & 0x5L) != 0) {
            this.toolbar.setViewState(v_viewModel);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.confirmButton.setOnClickListener(mCallback1);
        }
        // Runs after setViewState so the toolbar binds the state it just received. It runs on
        // every pass, even when no bit of this binding was set.
        executeBindingsOn(this.toolbar);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // With a null picker model, the press is ignored.
                TimerViewModel model = this.pickerViewModel;
                if (model != null) {
                    model.requestStop();
                }
                break;
            }
        }
    }
}
