/*
 * Binds a permission alert to a LoadingViewModel, choosing Bluetooth or location wording and icon
 * from one ObservableInt. setButtonState, or a change in that ObservableInt, sets a dirty bit and
 * requests a rebind. executeBindings then reloads the title, message, button text and icon from
 * resources together. A click on the action button calls markFinished on the current view model,
 * if one is set.
 */
package app.databinding;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.LoadingViewModel;
import listener.ClickListener;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * The views are handed to the superclass constructor, except the root, which is kept in
 * mBoundView0.
 */
public class PermissionBinding extends AlertDialogBinding implements ClickListener.ClickHandler {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null, so all five slots come from mapBindings without an id table.
     */
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * The root layout from slot 0; only its tag is cleared and nothing else is bound to it.
     */
    private final ConstraintLayout mBoundView0;
    private final View.OnClickListener mCallback;

    /**
     * 0x1 marks a change in the ObservableInt, 0x2 a new view model and 0x4 a full rebind. The
     * initial -1 is replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1;

    public PermissionBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private PermissionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observable slots, matching updateRegistration(0, …) and the single
        // case in onFieldChange.
        super(bindingComponent, root, 1, (Button) bindings[4], (TextView) bindings[3], (ImageView) bindings[1], (TextView) bindings[2]
        );
        this.mBoundView0 = (ConstraintLayout) bindings[0];
        this.mBoundView0.setTag(null);
        this.actionButton.setTag(null);
        this.alertMessage.setTag(null);
        this.alertIcon.setTag(null);
        this.alertTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 12 is the only variable accepted, matching notifyPropertyChanged(12) in
        // setButtonState.
        if (12 == variableId) {
            setButtonState((LoadingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only 0x4, the full-rebind bit, which mask 7 in executeBindings includes. So
            // every view is written and the listener is attached.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the ObservableInt from getProgress; any other slot returns false.
                return onChangeViewModelPermissionGranted((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelPermissionGranted(androidx.databinding.ObservableInt PermissionGranted, int fieldId) {
        // Only fieldId 0 marks 0x1; any other id returns false and leaves the bits unchanged.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        // buttonState != null
        boolean buttonStateJavaLangObjectNull = false;
        // buttonState
        LoadingViewModel buttonState = this.buttonState;


        buttonStateJavaLangObjectNull = (buttonState) != (null);
        if (buttonStateJavaLangObjectNull) {


            // Runs for any click on actionButton; with no view model set the click does nothing.
            buttonState.markFinished();
        }
    }

    @Override
    public void setButtonState(LoadingViewModel ButtonState) {
        this.buttonState = ButtonState;
        synchronized (this) {
            // 0x2 falls inside mask 7, so the next pass re-reads getProgress from the new view
            // model and re-registers slot 0.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoadingViewModel buttonState = this.buttonState;
        // Any of the three bits recomputes all four outputs together.
        long bindingDirty = dirtyFlags & 7L;
        androidx.databinding.ObservableInt permissionGranted = null;
        String actionText = null;
        Drawable icon;
        String title;
        String message;
        if (bindingDirty != 0L) {
            if (buttonState != null) {
                permissionGranted = buttonState.getProgress();
            }
            // 1 while the observable is unset: the Bluetooth texts and icon are shown, else the location ones
            int showBluetooth = 0;
            // Registers slot 0 even when the ObservableInt is null, which drops a listener left on
            // an earlier view model's field.
            updateRegistration(0, permissionGranted);
            // Worked case: a value of 0, or no view model, gives showBluetooth 1 and the Bluetooth
            // texts; a value of 1 or -3 gives the location ones.
            if ((permissionGranted != null ? permissionGranted.get() : 0) == 0) {
                showBluetooth = 1;
            }
            if (bindingDirty != 0L) {
                long flagsWithBranch;
                long branchFlag;
                if (showBluetooth != 0) {
                    flagsWithBranch = dirtyFlags | 0x10L | 0x40L | 0x100L;
                    branchFlag = 1024L;
                } else {
                    flagsWithBranch = dirtyFlags | 8L | 0x20L | 0x80L;
                    branchFlag = 512L;
                }
                dirtyFlags = flagsWithBranch | branchFlag;
            }
            message = alertMessage.getResources()
                    .getString(showBluetooth != 0 ? uk.co.mirashowers.R.string.bluetooth_permission_desc
                    : uk.co.mirashowers.R.string.location_permission_desc);
            actionText = actionButton.getResources()
                    .getString(showBluetooth != 0 ? uk.co.mirashowers.R.string.turn_on_bluetooth
                    : uk.co.mirashowers.R.string.enable_location);
            icon = AppCompatResources.getDrawable(alertIcon.getContext(),
                    showBluetooth != 0 ? uk.co.mirashowers.R.drawable.permission_bluetooth
                    : uk.co.mirashowers.R.drawable.permission_location);
            Resources resources;
            int titleRes;
            if (showBluetooth != 0) {
                resources = alertTitle.getResources();
                titleRes = uk.co.mirashowers.R.string.bluetooth_permission;
            } else {
                resources = alertTitle.getResources();
                titleRes = uk.co.mirashowers.R.string.location_permission;
            }
            title = resources.getString(titleRes);
        } else {
            message = null;
            title = null;
            icon = null;
        }
        // Only the full-rebind bit attaches the listener; mCallback is final, so attaching it once
        // per invalidateAll is enough.
        if ((4L & dirtyFlags) != 0L) {
            actionButton.setOnClickListener(mCallback);
        }
        // This is the same mask as the recompute test above, so the null placeholders from the
        // skipped branch are never applied.
        if ((dirtyFlags & 7L) != 0L) {
            TextViewBindingAdapter.setText(actionButton, actionText);
            TextViewBindingAdapter.setText(alertMessage, message);
            ImageViewBindingAdapter.setImageDrawable(alertIcon, icon);
            TextViewBindingAdapter.setText(alertTitle, title);
        }
    }
}
