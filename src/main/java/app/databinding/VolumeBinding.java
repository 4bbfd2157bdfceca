/*
 * Binds a volume picker screen to a VolumeViewModel and a ToolbarViewModel, with an included
 * toolbar layout. The view model's touch-state flag enables and styles the confirm button, and its
 * position field sets the seek bar maximum. Seek bar movements go back to the view model through a
 * ProgressListener. Setters and observable callbacks set bits in _dirtyFlags and request a rebind;
 * executeBindings snapshots and clears them, updates only the affected views, and always ends by
 * running the included toolbar's bindings. A confirm click asks the view model to save.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.volume.VolumeViewModel;
import app.viewmodel2.ToolbarViewModel;
import com.dordalor.miraapp.ui.customview.VerticalSeekBar;
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import listener.ClickListener;
import uk.co.mirashowers.R;

public class VolumeBinding extends WheelPickerBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts _sIncludes;
    private static final SparseIntArray _sViewsWithIds;
    private long _dirtyFlags;
    private final ConstraintLayout _root;
    private ProgressListener progressListener;
    private final View.OnClickListener clickListener;


    public VolumeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, _sIncludes, _sViewsWithIds));
    }

    private VolumeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of local observable slots handled in onFieldChange. Slot 3 of the
        // mapping array holds the included toolbar binding.
        super(bindingComponent, root, 3, (LoopView) bindings[4], (Button) bindings[2], (VerticalSeekBar) bindings[1], (ToolbarWithBackBinding) bindings[3]);
        this._dirtyFlags = -1L;
        this._root = (ConstraintLayout) bindings[0];
        this._root.setTag(null);
        this.confirmButton.setTag(null);
        this.volumeSeekBar.setTag(null);
        // Registers the toolbar as a child binding, so its rebinds are driven through this
        // binding.
        this.setContainedBinding(this.headerInclude);
        this.setRootTag(root);
        this.clickListener = new ClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 11 sets the toolbar items and id 12 the view model, matching the id each setter
        // announces. Any other id returns false.
        if (11 == variableId) {
            setItems((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setModel((VolumeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this._dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar also counts, so a rebind is reported until both
        // bindings are clean.
        return !(!this.headerInclude.hasPendingBindings()) || false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 5 (0x20) is the full-rebind bit. Every mask in executeBindings includes it, and
            // the included toolbar is invalidated as well.
            this._dirtyFlags = 0x20;
        }
        this.headerInclude.invalidateAll();
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the position field, slot 1 the toolbar binding and slot 2 the touch-state
        // flag.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelVolume((ObservableField) object, fieldId);
            case 1:
                return onChangeToolbar((ToolbarWithBackBinding) object, fieldId);
            case 2:
                return onChangeViewModelEnabled((ObservableBoolean) object, fieldId);
            default:
                return false;
        }

    }

    @Override
    public final void onClick(int sourceId, View callbackArg) {
        // Only one listener exists, so the source id is not checked. A click with no view model
        // set does nothing.
        VolumeViewModel viewModel = this.mTarget;
        boolean hasVolume = (viewModel != null ? true : false);
        if (hasVolume) {
            viewModel.requestSave();
        }
    }

    @Override
    public void setItems(ToolbarViewModel items) {
        this.mItems = items;
        synchronized (this) {
            // Bit 3 appears only in the 0x28 mask, so new items just re-apply the toolbar's view
            // state.
            this._dirtyFlags |= 8L;
        }
        this.notifyPropertyChanged(11);
        super.requestRebind();

    }

    @Override
    public void setModel(VolumeViewModel target) {
        this.mTarget = target;
        synchronized (this) {
            // Bit 4 is in every mask except the click-listener and toolbar ones. A new view model
            // therefore re-reads touch state and position and re-points the progress listener.
            this._dirtyFlags |= 16L;
        }
        this.notifyPropertyChanged(12);
        super.requestRebind();

    }

    @Override
    protected void executeBindings() {
        // Flag bits: 0 volume, 1 toolbar, 2 touch state, 3 items, 4 view model, 5 full rebind.
        long dirty;
        synchronized (this) {
            // Clearing the flags under the lock lets a change arriving during this pass schedule
            // another pass.
            dirty = this._dirtyFlags;
            this._dirtyFlags = 0;
        }

        ObservableField<Integer> volumeObservableField;
        ToolbarViewModel mMessageItems = this.mItems;
        VolumeViewModel target = this.mTarget;
        Drawable btnBackground = null;
        int textColor = 0;
        int volumeInt = 0;
        ProgressListener progressListener = null;
        boolean firstLab = false;
        // 0x34 covers touch state, view model and full rebind. A true touch state enables the
        // confirm button with the dark-grey selector and white text; false disables it with the
        // disabled background and grey text.
        long firstLble = (dirty & 0x34L);

        if (firstLble != 0) {
            ObservableBoolean observableBoolean = null;
            if (target != null) {
                observableBoolean = target.getTouchState();
            }
            this.updateRegistration(2, observableBoolean);
            if (observableBoolean != null) {
                firstLab = observableBoolean.get();
            }

            if ((firstLble != 0)) {
                if (firstLab) {
                    dirty |= 0x80L | 0x200L;
                } else {
                    dirty |= 0x40L | 0x100L;
                }
            }

            int firstColor = firstLab ? R.drawable.rounded_corner_dark_grey_radius_4dp_selector : R.drawable.rounded_corner_dark_grey_radius_4dp_disable;

            btnBackground = AppCompatResources.getDrawable(this.confirmButton.getContext(), firstColor);

            textColor = firstLab ? ViewDataBinding.getColorFromResource(this.confirmButton, R.color.white) : ViewDataBinding.getColorFromResource(this.confirmButton, R.color.grey);

        }
        long volumeObservable = (dirty & 0x31L);
        if (volumeObservable != 0) {
            volumeObservableField = null;
            if (target != null) {
                volumeObservableField = target.getPositionLive();
            }
            this.updateRegistration(0, volumeObservableField);

            // safeUnbox turns a missing field or null value into 0, which then becomes the seek
            // bar maximum.
            volumeInt = ViewDataBinding.safeUnbox(volumeObservableField != null ? volumeObservableField.get() : null);
        }

        long seekBarObsrver = (dirty & 0x30L);
        if (seekBarObsrver != 0) {
            if (target != null) {
                progressListener = this.progressListener;
                if (progressListener == null) {
                    this.progressListener = new ProgressListener();
                    progressListener = this.progressListener;
                }
                // With no view model the listener stays null, and the seek bar gets no progress
                // callback.
                progressListener = progressListener.setViewModel(target);
            }
        }

        if ((firstLble != 0)) {
            this.confirmButton.setEnabled(firstLab);
            ViewBindingAdapter.setBackground(this.confirmButton, btnBackground);
            this.confirmButton.setTextColor(textColor);
        }

        if ((dirty & 0x20L) != 0)
            this.confirmButton.setOnClickListener(this.clickListener);

        if (volumeObservable != 0)
            this.volumeSeekBar.setMax(volumeInt);

        if (seekBarObsrver != 0)
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.volumeSeekBar, null, null, progressListener, null);


        if ((dirty & 0x28L) != 0)
            this.headerInclude.setViewState(mMessageItems);

        // Runs outside every mask, so pending work in the included toolbar, such as a new view
        // state, is applied on each pass.
        ViewDataBinding.executeBindingsOn(this.headerInclude);
    }


    static {
        _sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // Includes the toolbar_with_back layout inside the root (index 0) and stores its binding
        // in slot 3 of the five-slot array.
        _sIncludes.setIncludes(0, new String[]{"toolbar_with_back"}, new int[]{3}, new int[]{R.layout.toolbar_with_back});
        _sViewsWithIds = new SparseIntArray();
        // The loop view has an id but no expression, so it takes the remaining slot 4.
        _sViewsWithIds.put(R.id.volume_loopView, 4);
    }

    private boolean onChangeViewModelVolume(ObservableField<Integer> observableKey, int fieldId) {
        boolean dirty = false;

        // Only the whole-value notification (fieldId 0) raised when the field is set marks bit 0.
        // Any other id returns false and schedules nothing.
        if (fieldId == 0) {
            synchronized (this) {
                this._dirtyFlags |= 1L;
            }
            return true;
        }
        return dirty;
    }


    private boolean onChangeViewModelEnabled(ObservableBoolean observableKey, int fieldId) {
        boolean dirty = false;

        // Sets bit 2, which the 0x34 mask turns into a restyled confirm button.
        if (fieldId == 0) {
            synchronized (this) {
                this._dirtyFlags |= 4L;
            }
            return true;
        }
        return dirty;
    }

    private boolean onChangeToolbar(ToolbarWithBackBinding toolbarWithBackBinding, int fieldId) {
        boolean dirty = false;

        // Sets bit 1. No mask in executeBindings tests bit 1, so this only schedules a pass that
        // re-runs the toolbar's bindings.
        if (fieldId == 0) {
            synchronized (this) {
                this._dirtyFlags |= 2L;
            }
            return true;
        }
        return dirty;
    }

    /**
     * Forwards seek bar progress changes to the view model's bindSeekBar. setViewModel returns
     * null for a null view model, so no listener is installed then.
     */
    public static class ProgressListener implements SeekBarBindingAdapter.OnProgressChanged {
        private VolumeViewModel viewModel;

        public ProgressListener setViewModel(VolumeViewModel viewModel) {
            this.viewModel = viewModel;
            return (viewModel == null ? null : this);
        }

        @Override
        public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean) {
            this.viewModel.bindSeekBar(paramSeekBar, paramInt, paramBoolean);
        }

    }
}
