/*
 * Binds a device row: a left status icon, a right icon and a label, fed by a connected-product
 * view model. Two observable fields are watched, the display name and the same-product flag, and
 * each sets its own dirty bit. executeBindings uses that bit to rebind only the label text, or
 * only the icon and text colour. Clicks on the right icon go through a ClickListener back into
 * onClick, which forwards them to the presenter.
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

import app.viewmodel2.ConnectedProductViewModel;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import listener.ClickListener;
import uk.co.mirashowers.R;

public class BluetoothStatusBinding extends ImageRowBinding implements ClickListener.ClickHandler {

    @Nullable
    private static final IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray VIEW_IDS;

    static {
        INCLUDES = null;
        // The divider is found by its resource id and stored in slot 4; the other slots are found
        // by tag.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.technical_info_divider, 4);
    }

    private final ConstraintLayout rootLayout;
    private final View.OnClickListener clickListener;
    // Bit set of pending binding changes
    private long dirtyFlags = -1;

    public BluetoothStatusBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, INCLUDES, VIEW_IDS));
    }

    private BluetoothStatusBinding(DataBindingComponent bindingComponent, View root,
                                   Object[] bindings) {
        // Slot 0 watches the display name and slot 1 the same-product flag, matching
        // onFieldChange. Slots 1 to 4 fill the left icon, right icon, label and divider in that
        // order.
        super(bindingComponent, root, 2, (ImageView) bindings[1], (ImageView) bindings[3],
                (TextView) bindings[2], (View) bindings[4]);

        leftIcon.setTag(null);
        rightIcon.setTag(null);
        label.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        // Source id 1 is the only id, and onClick ignores it.
        clickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 is the full-refresh bit; it is the only bit that re-attaches the click
            // listener.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 12 is handled; the presenter is replaced even when it is null.
        if (12 == variableId) {
            setPresenter((ConnectedProductViewModel) variable);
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
                return onLabelChanged((ObservableField<String>) object, fieldId);
            case 1 :
                return onConnectedChanged((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onConnectedChanged(ObservableField<Boolean> isProductSameLiveData, int fieldId) {
        // Bit 0x2 falls within mask 0xe alone, so a flag change redraws the icon and colour but
        // not the label text.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onLabelChanged(ObservableField<String> deviceLabel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x1 falls within mask 0xd alone, so a name change updates only the label
                // text.
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setPresenter(@Nullable ConnectedProductViewModel Presenter) {
        this.presenter = Presenter;
        synchronized (this) {
            // Bit 0x4 lies in both 0xd and 0xe, so a new presenter refreshes the text, icon and
            // colour but not the listener.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock keeps changes made during binding for the next
            // pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ConnectedProductViewModel Presenter = this.presenter;
        String deviceLabel = null;
        ObservableField<String> deviceNameLiveData = null;
        boolean isProductSame = false;
        ObservableField<Boolean> isProductSameLiveData = null;
        int statusTextColor = 0;
        Drawable bluetoothIcon = null;

        if ((dirtyFlags & 0xfL) != 0) {

            // Mask 0xd covers the name bit, presenter bit and full refresh; only then is the name
            // field re-read.
            if ((dirtyFlags & 0xdL) != 0) {
                if (Presenter != null) {
                    deviceNameLiveData = Presenter.getDisplayNameLiveData();
                }
                // Re-subscribes slot 0 to the presenter's current name field, or unsubscribes when
                // it is null.
                updateRegistration(0, deviceNameLiveData);


                if (deviceNameLiveData != null) {
                    deviceLabel = deviceNameLiveData.get();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (Presenter != null) {
                    isProductSameLiveData = Presenter.isSameProduct();
                }
                updateRegistration(1, isProductSameLiveData);


                // safeUnbox turns null into false, so a missing presenter shows the disconnected
                // look.
                isProductSame = safeUnbox(isProductSameLiveData != null ? isProductSameLiveData.get() : null);
                if ((dirtyFlags & 0xeL) != 0) {
                    if (isProductSame) {
                        dirtyFlags = dirtyFlags | 0x20L;
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                    }
                }
                // A true flag gives the connected drawable and aqua_blue text; false gives the
                // normal drawable and white text.
                bluetoothIcon = AppCompatResources.getDrawable(leftIcon.getContext(),
                        isProductSame ? R.drawable.device_bluetooth_connected : R.drawable.device_bluetooth_normal);
                statusTextColor = getColorFromResource(label,
                        isProductSame ? R.color.aqua_blue : R.color.white);
            }
        }

        if ((dirtyFlags & 0xeL) != 0) {
            ViewBindingAdapter.setBackground(this.leftIcon, bluetoothIcon);
            // The label takes its colour here and its text further down, under separate masks.
            this.label.setTextColor(statusTextColor);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The listener object never changes, so it is set only on a full refresh.
            this.rightIcon.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.label, deviceLabel);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg0) {
        // The presenter is read at click time, so clicks follow the latest setPresenter; a null
        // presenter makes the click do nothing.
        ConnectedProductViewModel Presenter = this.presenter;
        boolean viewModelNotNull = Presenter != null;
        if (viewModelNotNull) {
            Presenter.onItemClicked();
        }
    }
}
