/*
 * Binds a warm-up preset tile: a container, a thumbnail and a label, fed by a preset view model.
 * It watches the preset name and the selected flag through two observable fields, and each one's
 * dirty bit rebinds only the text, or only the icon and colour. A tap on the container goes
 * through a ClickListener to onClick, which asks the presenter to toggle the preset.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import app.viewmodel2.PresetOutletViewModel;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import listener.ClickListener;
import uk.co.mirashowers.R;

public class WarmUpBinding extends ThumbnailRowBinding implements ClickListener.ClickHandler {

    @Nullable
    private static final IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray VIEW_IDS;

    static {
        INCLUDES = null;
        // With both tables null, all four slots are found by tag.
        VIEW_IDS = null;
    }

    private final View.OnClickListener clickListener;
    // Bit set of pending binding changes
    private long dirtyFlags = -1;

    public WarmUpBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_IDS));
    }

    private WarmUpBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 watches the preset name and slot 1 the selected flag, matching onFieldChange.
        super(bindingComponent, root, 2, (ConstraintLayout) bindings[1]
                , (ImageView) bindings[2], (TextView) bindings[3]
                , (ConstraintLayout) bindings[0]);
        container.setTag(null);
        thumbnail.setTag(null);
        label.setTag(null);
        footer.setTag(null);
        setRootTag(root);
        // Source id 1 is the only id, and onClick ignores it.
        clickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x10 is the full-refresh bit; it is the only bit that re-attaches the click
            // listener.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 12 is handled; the presenter may be null.
        if (12 == variableId) {
            setPresenter((PresetOutletViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onTitleChanged((ObservableField<String>) object, fieldId);
            case 1 :
                return onEnabledChanged((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onEnabledChanged(ObservableField<Boolean> isPresetSelected, int fieldId) {
        // Bit 0x2 falls in mask 0x1a alone, so a selection change redraws the icon and colour but
        // not the name.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onTitleChanged(ObservableField<String> presetName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x1 falls in mask 0x19 alone, so a name change updates only the label text.
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setPresenter(@Nullable PresetOutletViewModel Presenter) {
        this.presenter = Presenter;
        synchronized (this) {
            // Bit 0x8 gives 0x8 & 0x19 = 0x8 and 0x8 & 0x1a = 0x8, so the name, icon and colour
            // all rebind, while 0x8 & 0x10 = 0 leaves the listener alone.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Copying and clearing under the lock keeps changes made during binding for the next
            // pass.
            this.dirtyFlags = 0;
        }
        PresetOutletViewModel Presenter = this.presenter;

        String presetName = null;
        ObservableField<String> presetNameObservable = null;
        boolean isPresetSelected = false;
        ObservableField<Boolean> isPresetSelectedObservable = null;
        int presetTextColor = 0;
        Drawable presetIcon = null;

        if ((dirtyFlags & 0x1bL) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {
                if (Presenter != null) {
                    presetNameObservable = Presenter.getPresetName();
                }
                // Re-subscribes slot 0 to the presenter's current name field, or drops it when the
                // field is null.
                updateRegistration(0, presetNameObservable);

                if (presetNameObservable != null) {
                    presetName = presetNameObservable.get();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                if (Presenter != null) {
                    isPresetSelectedObservable = Presenter.getPresetSelected();
                }
                updateRegistration(1, isPresetSelectedObservable);

                // safeUnbox turns null into false, so with no presenter the tile looks unselected.
                isPresetSelected = safeUnbox(isPresetSelectedObservable != null ? isPresetSelectedObservable.get() : null);
                if ((dirtyFlags & 0x1aL) != 0) {
                    if (isPresetSelected) {
                        dirtyFlags = dirtyFlags | 0x40L;
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                    }
                }
                // Selected gives white text and the selected drawable; unselected gives
                // warm_grey_two text and the normal drawable.
                presetTextColor = getColorFromResource(label,
                        isPresetSelected ? R.color.white : R.color.warm_grey_two);
                presetIcon = AppCompatResources.getDrawable(thumbnail.getContext(), isPresetSelected ?
                        R.drawable.warm_up_selected : R.drawable.warm_up_normal);
            }
        }

        if ((dirtyFlags & 0x10L) != 0) {
            // The listener object never changes, so it is set only on a full refresh.
            this.container.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            ViewBindingAdapter.setBackground(this.thumbnail, presetIcon);
            this.label.setTextColor(presetTextColor);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.label, presetName);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg0) {
        // The presenter is read at tap time; a null presenter makes the tap do nothing.
        PresetOutletViewModel Presenter = this.presenter;
        boolean presenterNotNull = Presenter != null;
        if (presenterNotNull) {
            Presenter.togglePreset();
        }
    }
}
