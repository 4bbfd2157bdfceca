/*
 * Binds a header row made of a thumbnail and a title to a ToolbarViewModel. The back-visible flag
 * shows or hides the thumbnail, the title field fills the text, and a thumbnail click calls the
 * model's onDoneClick. Setters and observable callbacks set dirtyFlags bits, and executeBindings
 * re-runs only the updates whose masks match.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import listener.ClickListener;
import app.viewmodel2.ToolbarViewModel;

public class ImageTextBinding extends ThumbRowBinding implements ClickListener.ClickHandler {
    
    private static final IncludedLayouts includes;
    private static final SparseIntArray views;
    
    static {
        includes = null;
        // No included layouts and no id-only views, so every entry mapBindings fills is one of the
        // three views the constructor reads.
        views = null;
    }
    
    // bits of the bindings waiting to be re-run
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener clickListener;
    
    public ImageTextBinding(final DataBindingComponent bindingComponent, final View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, ImageTextBinding.includes, ImageTextBinding.views));
    }
    
    private ImageTextBinding(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        // Two observable slots: 0 is backVisible and 1 is the title. In the array, index 0 is the
        // root, 1 is the thumbnail and 2 is the title text.
        super(bindingComponent, view, 2, (ImageView)array[1], (TextView)array[2]);
        this.thumbnail.setTag((Object)null);
        this.titleText.setTag((Object)null);
        (this.rootLayout = (ConstraintLayout)array[0]).setTag((Object)null);
        this.setRootTag(view);
        this.clickListener = new ClickListener(this, 1);
        this.invalidateAll();
    }
    
    private boolean onChangeVisibleFlag(final ObservableBoolean backVisible, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x1 is in mask 0xD, which re-runs only the visibility update.
                this.dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
    
    private boolean onChangeText(final ObservableField<String> title, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x2 is in mask 0xE, which re-runs only the title text.
                this.dirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 8 is bit 0x8, which lies in masks 0xF, 0xD and 0xE and in the listener check, so the
            // first pass draws everything and attaches the click listener.
            this.dirtyFlags = 8L;
        }
        this.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            default: {
                return false;
            }
            case 1: {
                return this.onChangeText((ObservableField<String>)object, fieldId);
            }
            case 0: {
                return this.onChangeVisibleFlag((ObservableBoolean)object, fieldId);
            }
        }
    }
    
    @Override
    public final void onClick(final int sourceId, final View view) {
        // sourceId is ignored because the only listener, id 1, sits on the thumbnail. A null model
        // makes the click do nothing.
        final ToolbarViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.onDoneClick();
        }
    }
    
    @Override
    public void setViewModel(final ToolbarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x4 re-runs both the visibility read and the title read, but not the listener
            // step, because 0x4 & 0x8 is 0.
            this.dirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(11);
        super.requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final ToolbarViewModel viewModel = this.viewModel;
        String s = null;
        int visibility = 0;
        if ((dirtyFlags & 0xFL) != 0x0L) {
            final long visibleDirty = dirtyFlags & 0xDL;
            if (visibleDirty != 0L) {
                ObservableBoolean backVisible = null;
                if (viewModel != null) {
                    backVisible = viewModel.getBackVisible();
                }
                // Slot 0 follows the current model's flag. A null model or flag leaves visible
                // false, so the thumbnail gets visibility 4.
                this.updateRegistration(0, backVisible);
                boolean visible = false;
                if (backVisible != null) {
                    visible = backVisible.get();
                }
                if (visibleDirty != 0L) {
                    dirtyFlags |= visible ? 32L : 16L;
                }
                // 4 keeps the hidden image's space in the layout
                if (!visible) {
                    visibility = 4;
                }
            }
            if ((dirtyFlags & 0xEL) != 0x0L) {
                ObservableField<String> title = null;
                if (viewModel != null) {
                    title = viewModel.getTitle();
                }
                // Slot 1 follows the current title field. A null model or field leaves s null,
                // which clears the text.
                this.updateRegistration(1, title);
                if (title != null) {
                    s = title.get();
                }
            }
        }
        if ((dirtyFlags & 0x8L) != 0x0L) {
            this.thumbnail.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 0xDL) != 0x0L) {
            this.thumbnail.setVisibility(visibility);
        }
        if ((dirtyFlags & 0xEL) != 0x0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, s);
        }
    }
}
