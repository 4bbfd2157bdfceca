/*
 * Binds a voice-assistant screen that shows either a main panel or a failure panel, along with
 * three buttons and an included back-toolbar. A ToolbarViewModel and a ToggleViewModel arrive
 * through setVariable or their setters; each setter sets a dirty bit and requests a rebind.
 * executeBindings reads and clears the bits under the lock and updates only the views those bits
 * touch. The toggle state is registered as local field 1, so changes to it mark the panels dirty.
 * Clicks on the buttons are forwarded through onClick to the toggle view model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ToggleViewModel;
import app.viewmodel2.ToolbarViewModel;

public class VoiceAlexaBinding extends ButtonPanelBinding implements listener.ClickListener.ClickHandler  {

    /**
     * The root (view index 0) includes the toolbar_with_back layout, whose binding lands in slot 6
     * of the 13-slot array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0, new String[] {"toolbar_with_back"}, new int[] {6}, new int[] {uk.co.mirashowers.R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(uk.co.mirashowers.R.id.voice_alexa_image, 7);
        sViewsWithIds.put(uk.co.mirashowers.R.id.voice_alexa_title, 8);
        sViewsWithIds.put(uk.co.mirashowers.R.id.voice_alexa_desc, 9);
        sViewsWithIds.put(uk.co.mirashowers.R.id.voice_alexa_failure_image, 10);
        sViewsWithIds.put(uk.co.mirashowers.R.id.voice_alexa_failure_title, 11);
        sViewsWithIds.put(uk.co.mirashowers.R.id.voice_alexa_failure_desc, 12);
    }
    /**
     * The bits mean: 0x1 the toolbar binding changed, 0x2 the toggle state value changed, 0x4
     * itemModel was set, 0x8 viewModel was set, and 0x10 a full invalidation. The bits 0x20 to
     * 0x100 are set only inside executeBindings.
     */
    private long dirtyFlags = -1L;
    // views
    private final ConstraintLayout headerLayout;
    private final ConstraintLayout alexaLayout;
    private final ConstraintLayout failureLayout;
    // listeners
    private final android.view.View.OnClickListener onClickListenerOne;
    private final android.view.View.OnClickListener onClickListenerTwo;
    private final android.view.View.OnClickListener onClickListenerThree;

    public VoiceAlexaBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private VoiceAlexaBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 reserves slot 0 for the included toolbar binding and slot 1 for
        // the observed toggle state, matching the two cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (app.databinding.ToolbarWithBackBinding) bindings[6]
            );
        // Slots 0 to 5 are not in sViewsWithIds, so mapBindings found those views by their tags;
        // the tags are cleared once the views are mapped.
        this.primaryButton.setTag(null);
        this.headerLayout = (ConstraintLayout) bindings[0];
        this.headerLayout.setTag(null);
        this.alexaLayout = (ConstraintLayout) bindings[1];
        this.alexaLayout.setTag(null);
        this.failureLayout = (ConstraintLayout) bindings[3];
        this.failureLayout.setTag(null);
        this.secondaryButton.setTag(null);
        this.tertiaryButton.setTag(null);
        setContainedBinding(includedToolbar);
        setRootTag(root);
        // listeners
        onClickListenerOne = new listener.ClickListener(this, 1);
        onClickListenerTwo = new listener.ClickListener(this, 2);
        onClickListenerThree = new listener.ClickListener(this, 3);
        // This sets only bit 0x10 and invalidates the toolbar, so the first pass attaches the
        // listeners, shows one panel and binds the toolbar.
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 11 and 12 are the same property ids that the setters pass to notifyPropertyChanged.
        // Any other id returns false and stores nothing.
        if (11 == variableId) {
            setItemModel((app.viewmodel2.ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setViewModel((app.viewmodel2.ToggleViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (includedToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The bits are replaced rather than ORed, and earlier bits are not needed because 0x10
            // falls in every mask that executeBindings tests.
            dirtyFlags = 0x10L;
        }
        includedToolbar.invalidateAll();
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((app.databinding.ToolbarWithBackBinding) object, fieldId);
            case 1 :
                return onChangeViewModelLoading((ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(app.databinding.ToolbarWithBackBinding ToolbarBinding, int fieldId) {
        if (fieldId == 0) {
                        synchronized(this) {
                            dirtyFlags |= 0x1L;
                        }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoading(ObservableField<java.lang.Boolean> ViewModelLoading, int fieldId) {
        if (fieldId == 0) {
                        synchronized(this) {
                            dirtyFlags |= 0x2L;
                        }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int id, android.view.View view) {
        switch(id) {
            case 1: {
                // Each case reads viewModel once into a local variable, so a later setViewModel
                // cannot null it between the check and the call. With no view model, the click
                // does nothing.
                app.viewmodel2.ToggleViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.fireToggled();
                }
                break;
            }
            // Case 2 comes from the tertiary button and case 3 from the secondary button, as wired
            // in executeBindings.
            case 2: {
                app.viewmodel2.ToggleViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.fireDisabled();
                }
                break;
            }
            case 3: {
                app.viewmodel2.ToggleViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.fireEnabled();
                }
                break;
            }
        }
    }

    @Override
    public void setItemModel(app.viewmodel2.ToolbarViewModel ItemModel) {
        this.itemModel = ItemModel;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        // Bit 0x4 makes the next pass hand the new item model to the included toolbar.
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setViewModel(app.viewmodel2.ToggleViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        // Bit 0x8 falls in mask 0x1a, so the next pass re-reads the toggle state from the new
        // model and registers it again.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so changes made during the pass set
            // fresh bits and request another rebind instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ToolbarViewModel itemModel = this.itemModel;
        ToggleViewModel viewModel = this.viewModel;
        // 0x1a = 0x2 | 0x8 | 0x10, so this is non-zero when the toggle value changed, a new view
        // model was set, or a full invalidation happened.
        long loadingDirty = dirtyFlags & 0x1aL;
        int alexaVisibility = 0;
        int failureVisibility = 0;
        if (loadingDirty != 0L) {
            ObservableField<java.lang.Boolean> viewModelLoading;
            if (viewModel != null) {
                viewModelLoading = viewModel.getToggleState();
            } else {
                viewModelLoading = null;
            }
            // This points local field 1 at the current field, so later changes to it reach
            // onChangeViewModelLoading; with no view model, null is registered.
            updateRegistration(1, viewModelLoading);
            // safeUnbox turns a null field or a null value into false. For example, with no view
            // model, loading is false, so the main panel is GONE and the failure panel is VISIBLE.
            boolean loading = ViewDataBinding.safeUnbox(viewModelLoading != null ? viewModelLoading.get() : null);
            if (loading) {
                dirtyFlags = dirtyFlags | 0x40L | 0x100L;
            } else {
                dirtyFlags = dirtyFlags | 0x20L | 0x80L;
            }
            // the alexa layout is shown while loading, the failure layout otherwise
            alexaVisibility = loading ? View.VISIBLE : View.GONE;
            failureVisibility = loading ? View.GONE : View.VISIBLE;
        }
        // Only invalidateAll sets this bit, so listeners are wired on the first pass and after
        // later full invalidations, not on each variable change.
        if ((dirtyFlags & 0x10L) != 0L) {
            this.primaryButton.setOnClickListener(onClickListenerOne);
            this.secondaryButton.setOnClickListener(onClickListenerThree);
            this.tertiaryButton.setOnClickListener(onClickListenerTwo);
        }
        // This uses the same mask as the computation above, so visibilities are written only in
        // passes that computed them.
        if ((dirtyFlags & 0x1aL) != 0L) {
            this.alexaLayout.setVisibility(alexaVisibility);
            this.failureLayout.setVisibility(failureVisibility);
        }
        // 0x14 = 0x4 | 0x10: a new item model or a full invalidation passes itemModel, possibly
        // null, to the toolbar.
        if ((dirtyFlags & 0x14L) != 0L) {
            this.includedToolbar.setViewState(itemModel);
        }
        // The toolbar's own pending bindings run after setViewState, so the toolbar shows the new
        // state in this same pass.
        ViewDataBinding.executeBindingsOn(includedToolbar);
    }
}
