/*
 * Connects a brightness-settings layout to a brightness view model and a toolbar view model, and
 * sends taps back to the brightness view model. Setters and observer callbacks set bits in
 * mDirtyFlags and request a rebind. executeBindings then snapshots and clears those bits, and
 * refreshes only the views whose bits are set. Three tappable layouts call setBrightnessLow,
 * setBrightnessMedium or setBrightnessHigh, and the action button calls showConfirmDialog. The
 * current level (0, 1 or 2) decides which icon gets the selected drawable and which label turns
 * white, while the canSave field styles the action button. The included toolbar receives its view
 * model and runs its own bindings at the end of every pass.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.platinum.brightness.PlatinumScreenBrightnessViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import uk.co.mirashowers.R;

public class ControllerBrightnessBinding extends FragmentPlatinumScreenBrightnessBinding implements ClickListener.ClickHandler {

    /**
     * Layout slot 0 includes toolbar_with_back, and its child binding is stored at index 11 of the
     * 13-entry bindings array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0, new String[]{"toolbar_with_back"}, new int[]{11},
                new int[]{uk.co.mirashowers.R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        // The title view has an id but no binding tag, so this entry makes mapBindings store it at
        // index 12 for the superclass constructor.
        sViewsWithIds.put(uk.co.mirashowers.R.id.controller_screen_brightness_title, 12);
    }

    private final ConstraintLayout mRootLayout;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    /**
     * Bits: 0x1 canSave changed, 0x2 toolbar binding changed, 0x4 brightness level changed, 0x8
     * toolbar view model set, 0x10 brightness view model set, 0x20 full invalidation. Every read
     * and write holds the lock on this.
     */
    private long mDirtyFlags;

    public ControllerBrightnessBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated view tree and fills a 13-slot array. The private
        // constructor casts each slot to a typed field, so these indices must match the layout's
        // tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ControllerBrightnessBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of local observable slots that updateRegistration and onFieldChange
        // use. Every cast here relies on mapBindings having put the matching view type at that
        // index.
        super(bindingComponent, root, 3, (ConstraintLayout) bindings[7], (ConstraintLayout) bindings[1], (ConstraintLayout) bindings[4], (TextView) bindings[9], (ImageView) bindings[8], (ImageView) bindings[2], (TextView) bindings[3], (TextView) bindings[6], (ImageView) bindings[5], (TextView) bindings[12], (ToolbarWithBackBinding) bindings[11], (Button) bindings[10]);
        // Marks everything dirty until invalidateAll, at the end of the constructor, narrows this
        // to the 0x20 bit.
        mDirtyFlags = -1L;
        // Clears the tags that mapBindings used to find each view, so those tags do not remain on
        // the views.
        rootLayout.setTag(null);
        secondaryLayout.setTag(null);
        contentLayout.setTag(null);
        titleText.setTag(null);
        iconOne.setTag(null);
        iconTwo.setTag(null);
        labelOne.setTag(null);
        labelTwo.setTag(null);
        iconThree.setTag(null);
        // Registers the included toolbar as a child binding, so it takes part in this binding's
        // rebind and pending checks.
        setContainedBinding(toolbar);
        actionButton.setTag(null);
        mRootLayout = (ConstraintLayout) bindings[0];
        mRootLayout.setTag(null);
        setRootTag(root);
        // Each listener carries the id that onClick switches on: 1 low, 2 medium, 3 high, 4
        // confirm. executeBindings attaches them to views only when the 0x20 bit is set.
        mCallback4 = new ClickListener(this, 4);
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        mCallback3 = new ClickListener(this, 3);
        invalidateAll();
    }

    /**
     * Only field id 0 is handled. It sets 0x2 and returns true, so the base class schedules a
     * rebind. Any other id returns false and nothing is marked.
     */
    private boolean onChangeToolbar(ToolbarWithBackBinding toolbar, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Marks 0x4, which is inside the 0x34 mask, so the icons, label colours and descriptions are
     * recomputed on the next pass.
     */
    private boolean onChangeBrightnessLevel(ObservableInt brightnessLevel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Marks 0x1, which is inside the 0x31 mask, so only the action button's background and text
     * colour are recomputed.
     */
    private boolean onChangeCanSave(ObservableField<Boolean> canSave, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 11 matches the id that setViewModel notifies, and 12 matches setProfileViewModel. Any
        // other id returns false. A value of the wrong type makes the cast throw.
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setProfileViewModel((PlatinumScreenBrightnessViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) return true;
        }
        // The toolbar's bindings run from this binding's executeBindings, so its pending work
        // counts as pending here too.
        if (toolbar.hasPendingBindings()) return true;
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment rather than OR, because 0x20 is part of every mask tested in
            // executeBindings. All views are refreshed anyway, so the other bits add nothing.
            mDirtyFlags = 0x20L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // local field ids: 0 = canSave, 1 = toolbar, 2 = brightness level
        switch (localFieldId) {
            case 0: {
                return onChangeCanSave((ObservableField<Boolean>) object, fieldId);
            }
            case 1: {
                return onChangeToolbar((ToolbarWithBackBinding) object, fieldId);
            }
            case 2: {
                return onChangeBrightnessLevel((ObservableInt) object, fieldId);
            }
            default:
                return false;
        }
    }

    @Override
    public final void onClick(int sourceId, View view) {
        switch (sourceId) {
            case 1: {
                // The field is read once into a local, so the null check and the call use the same
                // reference. A tap before a brightness view model is set does nothing.
                boolean hasViewModel = false;
                PlatinumScreenBrightnessViewModel profileViewModel = this.profileViewModel;
                hasViewModel = ((profileViewModel != null ? true : false));
                if (hasViewModel) {
                    // Source id 1 belongs to mCallback1, which is attached to secondaryLayout.
                    profileViewModel.setBrightnessLow();
                }
                break;
            }
            case 2: {
                boolean hasViewModel = false;
                PlatinumScreenBrightnessViewModel profileViewModel = this.profileViewModel;
                hasViewModel = ((profileViewModel != null ? true : false));
                if (hasViewModel) {
                    // Source id 2 belongs to mCallback2, which is attached to contentLayout.
                    profileViewModel.setBrightnessMedium();
                }
                break;
            }
            case 3: {
                boolean hasViewModel = false;
                PlatinumScreenBrightnessViewModel profileViewModel = this.profileViewModel;
                hasViewModel = ((profileViewModel != null ? true : false));
                if (hasViewModel) {
                    // Source id 3 belongs to mCallback3, which is attached to rootLayout.
                    profileViewModel.setBrightnessHigh();
                }
                break;
            }
            case 4: {
                boolean hasViewModel = false;
                PlatinumScreenBrightnessViewModel profileViewModel = this.profileViewModel;
                hasViewModel = ((profileViewModel != null ? true : false));
                if (hasViewModel) {
                    // Source id 4 belongs to mCallback4, which is attached to actionButton.
                    profileViewModel.showConfirmDialog();
                }
                break;
            }
        }
    }

    @Override
    public void setViewModel(ToolbarViewModel viewModel) {
        // The field is stored before the flag is set, so a pass started by the flag reads the new
        // model.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setProfileViewModel(PlatinumScreenBrightnessViewModel profileViewModel) {
        this.profileViewModel = profileViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // Snapshot-and-clear under the lock. A bit set by another thread after this point is not
        // lost: it stays in mDirtyFlags for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ToolbarViewModel viewModel = this.viewModel;
        PlatinumScreenBrightnessViewModel profileViewModel = this.profileViewModel;
        ObservableInt brightnessLevel = null;
        Drawable highIconDrawable = null;
        String highLabelDescription;
        int mediumLabelColor;
        Drawable mediumIconDrawable;
        int lowLabelColor;
        Drawable lowIconDrawable;
        Drawable actionButtonBackground;
        String lowLabelDescription;
        int highLabelColor;
        String mediumLabelDescription;
        int actionButtonTextColor;
        // 0x35 covers full invalidation, a new brightness view model, a canSave change and a level
        // change. A change to only the toolbar view model (0x8) or the toolbar binding (0x2) skips
        // every resource lookup.
        if ((dirtyFlags & 0x35L) != 0L) {
            // canSave is recomputed on full invalidation, a new brightness view model or a canSave
            // change (0x20, 0x10, 0x1).
            long canSaveFlags = dirtyFlags & 0x31L;
            if (canSaveFlags != 0L) {
                ObservableField<Boolean> canSave;
                if (profileViewModel != null) {
                    canSave = profileViewModel.getCanSave();
                } else {
                    canSave = null;
                }
                // Moves the observer in slot 0 onto the current canSave field, so a replacement
                // view model's field is watched and the old one is dropped. Passing null
                // unregisters the slot.
                updateRegistration(0, canSave);
                // safeUnbox turns a null Boolean into false, so a missing view model or an unset
                // field styles the button as disabled.
                boolean canSaveValue = safeUnbox(canSave != null ? canSave.get() : null);
                if (canSaveFlags != 0L) {
                    if (canSaveValue) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100000L;
                    }
                }
                // With canSave true the button gets the selector background and white text. With
                // canSave false it gets the disabled background and grey text.
                actionButtonBackground = AppCompatResources.getDrawable(actionButton.getContext(), canSaveValue
                        ? R.drawable.rounded_corner_dark_grey_radius_4dp_selector
                        : R.drawable.rounded_corner_dark_grey_radius_4dp_disable);
                if (canSaveValue) {
                    actionButtonTextColor = getColorFromResource(actionButton, R.color.white);
                } else {
                    actionButtonTextColor = getColorFromResource(actionButton, R.color.grey);
                }
            } else {
                actionButtonBackground = null;
                actionButtonTextColor = 0;
            }
            // The level is recomputed on full invalidation, a new brightness view model or a level
            // change (0x20, 0x10, 0x4).
            long levelFlags = dirtyFlags & 0x34L;
            if (levelFlags != 0L) {
                if (profileViewModel != null) {
                    brightnessLevel = profileViewModel.getBrightnessLevel();
                }
                // Slot 2 follows the level field in the same way that slot 0 follows canSave.
                updateRegistration(2, brightnessLevel);
                int level;
                if (brightnessLevel != null) {
                    level = brightnessLevel.get();
                } else {
                    // With no view model or no field, the level falls back to 0, so the low option
                    // appears selected.
                    level = 0;
                }
                // Worked example: level 1 sets only isMedium, so iconThree gets warm_up_selected
                // and labelTwo turns white with the trues string. iconOne and iconTwo get
                // warm_up_normal, and titleText and labelOne get warm_grey_two. A level outside 0
                // to 2 selects none of them.
                boolean isHigh = level == 2;
                boolean isMedium = level == 1;
                boolean isLow = level == 0;
                if (levelFlags != 0L) {
                    if (isHigh) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x10000L;
                    }
                }
                if ((dirtyFlags & 0x34L) != 0L) {
                    if (isMedium) {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x2000000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x1000000L;
                    }
                }
                if ((dirtyFlags & 0x34L) != 0L) {
                    if (isLow) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x8000000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x400000L;
                        dirtyFlags |= 0x4000000L;
                    }
                }
                // The high state (level 2) drives iconOne and the colour and description of
                // titleText.
                highIconDrawable = isHigh
                        ? AppCompatResources.getDrawable(iconOne.getContext(), R.drawable.warm_up_selected)
                        : AppCompatResources.getDrawable(iconOne.getContext(), R.drawable.warm_up_normal);
                highLabelColor = isHigh
                        ? getColorFromResource(titleText, R.color.white)
                        : getColorFromResource(titleText, R.color.warm_grey_two);
                highLabelDescription = isHigh
                        ? titleText.getResources().getString(R.string.trues)
                        : titleText.getResources().getString(R.string.falses);
                // The medium state (level 1) drives labelTwo and iconThree.
                mediumLabelColor = isMedium
                        ? getColorFromResource(labelTwo, R.color.white)
                        : getColorFromResource(labelTwo, R.color.warm_grey_two);
                mediumIconDrawable = isMedium
                        ? AppCompatResources.getDrawable(iconThree.getContext(), R.drawable.warm_up_selected)
                        : AppCompatResources.getDrawable(iconThree.getContext(), R.drawable.warm_up_normal);
                mediumLabelDescription = isMedium
                        ? labelTwo.getResources().getString(R.string.trues)
                        : labelTwo.getResources().getString(R.string.falses);
                // The low state (level 0) drives labelOne and iconTwo.
                lowLabelColor = getColorFromResource(labelOne, isLow
                        ? R.color.white
                        : R.color.warm_grey_two);
                lowLabelDescription = isLow
                        ? labelOne.getResources().getString(R.string.trues)
                        : labelOne.getResources().getString(R.string.falses);
                lowIconDrawable = isLow
                        ? AppCompatResources.getDrawable(iconTwo.getContext(), R.drawable.warm_up_selected)
                        : AppCompatResources.getDrawable(iconTwo.getContext(), R.drawable.warm_up_normal);
            } else {
                // These defaults are never written to views, because the view updates below
                // require the same 0x34 bits that were absent here.
                highLabelDescription = null;
                lowLabelDescription = null;
                lowIconDrawable = null;
                mediumIconDrawable = null;
                mediumLabelDescription = null;
                mediumLabelColor = 0;
                lowLabelColor = 0;
                highLabelColor = 0;
            }
        } else {
            highLabelDescription = null;
            lowLabelDescription = null;
            lowIconDrawable = null;
            mediumIconDrawable = null;
            mediumLabelDescription = null;
            actionButtonBackground = null;
            actionButtonTextColor = 0;
            mediumLabelColor = 0;
            lowLabelColor = 0;
            highLabelColor = 0;
        }
        // Listeners are attached only on full invalidation. A new view model needs no
        // re-attachment, because onClick reads the field at tap time.
        if ((dirtyFlags & 0x20L) != 0L) {
            rootLayout.setOnClickListener(mCallback3);
            secondaryLayout.setOnClickListener(mCallback1);
            contentLayout.setOnClickListener(mCallback2);
            actionButton.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x34L) != 0L) {
            titleText.setTextColor(highLabelColor);
            ImageViewBindingAdapter.setImageDrawable(iconOne, highIconDrawable);
            ImageViewBindingAdapter.setImageDrawable(iconTwo, lowIconDrawable);
            labelOne.setTextColor(lowLabelColor);
            labelTwo.setTextColor(mediumLabelColor);
            ImageViewBindingAdapter.setImageDrawable(iconThree, mediumIconDrawable);
            // Content descriptions are written only when the build SDK level is 4 or higher.
            // Colours and drawables are always applied.
            if (getBuildSdkInt() >= 4) {
                titleText.setContentDescription(highLabelDescription);
                labelOne.setContentDescription(lowLabelDescription);
                labelTwo.setContentDescription(mediumLabelDescription);
            }
        }
        // The toolbar receives its view model on full invalidation or when setViewModel has run
        // (0x20 or 0x8).
        if ((dirtyFlags & 0x28L) != 0L) {
            toolbar.setViewState(viewModel);
        }
        if ((dirtyFlags & 0x31L) != 0L) {
            ViewBindingAdapter.setBackground(actionButton, actionButtonBackground);
            actionButton.setTextColor(actionButtonTextColor);
        }
        // Runs the toolbar's pending bindings last, after setViewState has given it the current
        // model in this same pass.
        executeBindingsOn(toolbar);
    }
}
