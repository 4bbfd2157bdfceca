/*
 * Binds a preset create-or-edit screen to a ToolbarViewModel and a PlatinumCreatePresetViewModel,
 * pushing observable values into text views, buttons, an included toolbar row and four included
 * label-value rows. Setters, observable callbacks and invalidateAll only raise bits in two dirty
 * masks under the object lock and request a rebind. executeBindings later snapshots and clears
 * those masks, re-reads and re-registers the observables whose bits (or the profile or
 * full-invalidate bits) are set, and writes just the affected views. Taps and name edits flow the
 * other way, through numbered ClickListener and OnTextChanged callbacks into the profile view
 * model.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.platinum.createpreset.PlatinumCreatePresetViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import callback.OnTextChanged;
import com.google.android.material.imageview.ShapeableImageView;
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PltPresetsDetail;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import uk.co.mirashowers.R;

/**
 * Implements both callback interfaces itself, so each numbered listener built in the constructor
 * calls back into onClick or onTextChanged on this same object, where the number alone selects the
 * action.
 */
public class PresetEditBinding extends ProfileEditBinding implements ClickListener.ClickHandler, OnTextChanged.Listener {

    /**
     * Include map for mapBindings: which of the 26 binding slots hold included layouts, and under
     * which parent view. Filled once in the static block, which runs before any constructor can
     * read it.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Resource id to binding-slot map for views that carry an id but no binding expression;
     * mapBindings uses it to place them at slots 21 to 25.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Slot 4 image whose visibility follows the name-empty flag: shown while the name is empty,
     * gone otherwise.
     */
    @NonNull
    private final AppCompatImageView presetImageLeft;
    /**
     * Slot 9 image, shown only while isOutlet2Empty is true, at the same time as the red outlet
     * label.
     */
    @NonNull
    private final AppCompatImageView presetImageRight;
    /**
     * Id 9; attached to saveButton on a full invalidate and routed to trackCreatePreset through
     * onClick.
     */
    @NonNull
    private final View.OnClickListener saveClickListener;
    /**
     * Id 1; installed as the on-text-changed hook of bioInput, so its calls land in onTextChanged,
     * which ignores the id.
     */
    @NonNull
    private final TextViewBindingAdapter.OnTextChanged presetNameCallback;
    /**
     * Id 10; attached to cancelButton and routed to trackDelete.
     */
    @NonNull
    private final View.OnClickListener renameClickListener;
    /**
     * Id 2; attached to statsLabel, so tapping that label calls toggleOutlet1.
     */
    @NonNull
    private final View.OnClickListener flowClickListener;
    /**
     * Id 7; attached to the second switch row root and routed to trackFlowRate.
     */
    @NonNull
    private final View.OnClickListener outletClickListener;
    /**
     * Id 8; attached to locationLayout and routed to trackAddImage.
     */
    @NonNull
    private final View.OnClickListener imageClickListener;
    /**
     * Id 5; attached to the fourth switch row root and routed to trackVolumeDuration.
     */
    @NonNull
    private final View.OnClickListener temperatureClickListener;
    /**
     * Id 6; attached to the first switch row root and routed to trackDuration.
     */
    @NonNull
    private final View.OnClickListener durationClickListener;
    /**
     * Id 3; attached to followersLabel, so tapping that label calls toggleOutlet2.
     */
    @NonNull
    private final View.OnClickListener warmUpClickListener;
    /**
     * Id 4; attached to the third switch row root and routed to trackTemperature.
     */
    @NonNull
    private final View.OnClickListener flowPresetClickListener;
    /**
     * Main dirty mask, guarded by synchronized(this). Bits 0 to 27 mirror the observable slots
     * (slot n raises 1 << n), bit 28 marks a new ToolbarViewModel, bit 29 a new profile and bit 30
     * a full invalidate; higher bits are only raised on the local copy inside executeBindings. The
     * -1 start value is replaced by invalidateAll at the end of the constructor.
     */
    private long mDirtyFlags = -1L;
    /**
     * Second dirty mask; the field is reset to zero by invalidateAll and executeBindings, and its
     * bits are only raised on the local copy inside executeBindings, where bit 0x10 gates the
     * isRemoteButton read.
     */
    private long mDirtyFlags2 = -1L;
    /**
     * Binding slot 0, the root view and parent of the included toolbar row.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout headerLayout;
    /**
     * Binding slot 1, the view that hosts the four included label-value rows.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout labelPairLayout;

    /**
     * mapBindings walks the inflated tree and fills a 26-element array indexed by binding slot,
     * using the static include and id maps; the private constructor then casts each slot to its
     * type.
     */
    public PresetEditBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    /**
     * Casts each mapped slot to its view or nested binding type; a view whose class does not match
     * the cast fails here with ClassCastException.
     */
    private PresetEditBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // 28 is the number of observable slots this binding can register, 0 to 27, matching the
        // cases handled in onFieldChange.
        super(bindingComponent, root, 28
                , (ShapeableImageView) bindings[23]
                , (TextRowBinding) bindings[19]
                , (TextRowBinding) bindings[20]
                , (TextRowBinding) bindings[17]
                , (TextRowBinding) bindings[18]
                , (Button) bindings[14]
                , (AppCompatTextView) bindings[3]
                , (AppCompatTextView) bindings[2]
                , (ThumbRowBinding) bindings[16]
                , (Button) bindings[15]
                , (AppCompatEditText) bindings[5]
                , (AppCompatTextView) bindings[6]
                , (AppCompatTextView) bindings[13]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
                , (View) bindings[25]
                , (AppCompatImageView) bindings[24]
                , (View) bindings[21]
                , (AppCompatTextView) bindings[10]
                , (AppCompatTextView) bindings[11]
                , (AppCompatTextView) bindings[8]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
                , (View) bindings[22]
        );
        // Registers each included row as a child binding so its lifecycle follows this one.
        setContainedBinding(this.firstSwitchRow);
        setContainedBinding(this.secondSwitchRow);
        setContainedBinding(this.thirdSwitchRow);
        setContainedBinding(this.fourthSwitchRow);
        this.headerLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tags mapBindings used to locate views are cleared once each view has been captured.
        this.headerLayout.setTag(null);
        this.labelPairLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.labelPairLayout.setTag(null);
        this.presetImageLeft = (AppCompatImageView) bindings[4];
        this.presetImageLeft.setTag(null);
        this.presetImageRight = (AppCompatImageView) bindings[9];
        this.presetImageRight.setTag(null);
        this.saveButton.setTag(null);
        this.nameLabel.setTag(null);
        this.emailLabel.setTag(null);
        setContainedBinding(this.thumbRow);
        this.cancelButton.setTag(null);
        this.bioInput.setTag(null);
        this.handleLabel.setTag(null);
        this.locationLabel.setTag(null);
        this.locationLayout.setTag(null);
        this.statsLabel.setTag(null);
        this.followersLabel.setTag(null);
        this.followingLabel.setTag(null);
        this.statsLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // The integer given to each listener is what onClick switches on; changing one here
        // without changing onClick sends the tap to a different view model call.
        this.saveClickListener = new ClickListener(this, 9);
        this.presetNameCallback = new OnTextChanged(this, 1);
        this.renameClickListener = new ClickListener(this, 10);
        this.flowClickListener = new ClickListener(this, 2);
        this.outletClickListener = new ClickListener(this, 7);
        this.imageClickListener = new ClickListener(this, 8);
        this.temperatureClickListener = new ClickListener(this, 5);
        this.durationClickListener = new ClickListener(this, 6);
        this.warmUpClickListener = new ClickListener(this, 3);
        this.flowPresetClickListener = new ClickListener(this, 4);
        // Raises only the full-invalidate bit and schedules the first executeBindings pass, which
        // installs the listeners and reads every observable.
        invalidateAll();
    }

    static {
        // 26 matches the binding slot count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(26);
        // Slot 0 (headerLayout) includes the toolbar layout as slot 16, which becomes the
        // ThumbRowBinding held as thumbRow.
        sIncludes.setIncludes(0, new String[]{"toolbar_with_back_without_menu_option"}, new int[]{16}, new int[]{R.layout.toolbar_with_back_without_menu_option});
        // Slot 1 (labelPairLayout) includes the same label-value layout four times, at slots 17 to
        // 20, which become the four TextRowBinding rows.
        sIncludes.setIncludes(1, new String[]{
                        "layout_label_value_pair",
                        "layout_label_value_pair",
                        "layout_label_value_pair",
                        "layout_label_value_pair"
                }
                , new int[]{17, 18, 19, 20},
                new int[]{
                        R.layout.layout_label_value_pair,
                        R.layout.layout_label_value_pair,
                        R.layout.layout_label_value_pair,
                        R.layout.layout_label_value_pair
                });
        // Views at slots 21 to 25 are found by resource id; they get no binding code in this class
        // but still occupy slots in the array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.preset_name_divider, 21);
        sViewsWithIds.put(R.id.preset_select_outlet_divider, 22);
        sViewsWithIds.put(R.id.img_preset, 23);
        sViewsWithIds.put(R.id.preset_img, 24);
        sViewsWithIds.put(R.id.preset_image_divider, 25);
    }

    /**
     * Each onChange handler below follows one pattern: only fieldId 0, meaning the observable's
     * whole value changed, raises the dirty bit 1 << localFieldId and returns true so a rebind is
     * scheduled; any other fieldId returns false and leaves the masks alone. This one is slot 20,
     * whose bit reopens the outletNotSelected read.
     */
    private boolean onChangeSaveButtonEnabled(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 13; bit 0x2000 reopens the isEditFlow branch, so every create-versus-edit title and the
     * header are rebuilt.
     */
    private boolean onChangeFlowSelected(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 14; bit 0x4000 reopens the outlet1Selected branch that styles statsLabel.
     */
    private boolean onChangeWarmUpState(ObservableField<Boolean> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3; bit 0x8 reopens the outlet2Selected branch that styles followersLabel.
     */
    private boolean onChangeWarmUpSelected(ObservableField<Boolean> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 22; bit 0x400000 is part of mask 0x60402000, so an isRemoteButton change reruns the
     * isEditFlow branch and the header text.
     */
    private boolean onChangeSubmitEnabled(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 21; bit 0x200000 reopens the durationText read that becomes the statsLabel text.
     */
    private boolean onChangeImageText(ObservableField<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2; bit 0x4 reopens the volumeText read that becomes the followersLabel text.
     */
    private boolean onChangeNameText(ObservableField<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 25; bit 0x2000000 reopens isDurationEmpty, which drives the fourth row's selected
     * state.
     */
    private boolean onChangeRemoveEnabled(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1; bit 0x2 reopens durationMissing, which drives the first row's selected state.
     */
    private boolean onChangeTitleVisibility(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5; bit 0x20 reopens nameMessage, the handleLabel text.
     */
    private boolean onChangeRenameTitle(ObservableField<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 26; bit 0x4000000 reopens isVolumeEmpty, which drives the second row's selected state.
     */
    private boolean onChangeFlowVisibility(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 12; bit 0x1000 reopens presetName, which is written back into bioInput.
     */
    private boolean onChangeFlowText(ObservableField<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 27; bit 0x8000000 reopens isOutlet2Empty, which drives the outlet label colour and
     * presetImageRight.
     */
    private boolean onChangeTemperatureVisibility(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8; bit 0x100 reopens temperatureMissing, which drives the third row's selected state.
     */
    private boolean onChangeDurationEnabled(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 0; bit 0x1 reopens nameEmpty, which colours nameLabel and toggles presetImageLeft.
     */
    private boolean onChangeLoadingState(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFlowLabelValue(TextRowBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDurationLabelValue(TextRowBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 10; bit 0x400 reopens temperatureText, the third row's subtitle.
     */
    private boolean onChangeDurationText(ObservableField<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeOutletLabelValue(TextRowBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 18; bit 0x40000 reopens title, which sets the first row's visibility and the fourth
     * row's subtitle.
     */
    private boolean onChangeTemperatureText(ObservableField<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTemperatureLabelValue(TextRowBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeToolbarViewState(ThumbRowBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 19; bit 0x80000 reopens submitEnabled, which enables and restyles saveButton.
     */
    private boolean onChangeOutletEnabled(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 23; bit 0x800000 reopens durationValue, the first row's subtitle.
     */
    private boolean onChangeImageLabel(ObservableField<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 17; bit 0x20000 reopens subtitle, used as the first row's title.
     */
    private boolean onChangeOutletText(ObservableField<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6; bit 0x40 reopens volumeValue, the second row's subtitle.
     */
    private boolean onChangeCreateTitle(ObservableField<String> observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 24; bit 0x1000000 reopens showNameMessage, the handleLabel visibility.
     */
    private boolean onChangeWarmUpEnabled(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 11; bit 0x800 reopens canEditName, the cancelButton visibility.
     */
    private boolean onChangeImageVisibility(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Accepts variable id 11 as the toolbar view model and 12 as the profile; any other id returns
     * false so the caller knows the variable does not belong to this layout. A value of the wrong
     * type under 11 or 12 fails its cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setProfile((PlatinumCreatePresetViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * True while either own mask has a bit set or any nested row still has work; the own check
     * returns first, so the nested rows are only asked when this binding itself is clean.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0 || this.mDirtyFlags2 != 0) {
                return true;
            }
        }
        if (this.thumbRow.hasPendingBindings()) {
            return true;
        }
        if (this.thirdSwitchRow.hasPendingBindings()) {
            return true;
        }
        if (this.fourthSwitchRow.hasPendingBindings()) {
            return true;
        }
        if (this.firstSwitchRow.hasPendingBindings()) {
            return true;
        }
        if (this.secondSwitchRow.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Assigns exactly the full-invalidate bit rather than OR-ing it in, because every mask tested
     * in executeBindings includes bit 30, so that single bit reopens every branch. The nested rows
     * are invalidated too before one rebind is requested.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x40000000L;
            this.mDirtyFlags2 = 0;
        }
        this.thumbRow.invalidateAll();
        this.thirdSwitchRow.invalidateAll();
        this.fourthSwitchRow.invalidateAll();
        this.firstSwitchRow.invalidateAll();
        this.secondSwitchRow.invalidateAll();
        requestRebind();
    }

    /**
     * Dispatches an observable callback by the slot number that was given to updateRegistration.
     * Example: the observable registered in slot 13 (from getIsEditFlow) changes, case 13 raises
     * bit 0x2000 and returns true. An unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeLoadingState((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeTitleVisibility((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeNameText((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeWarmUpSelected((ObservableField<Boolean>) object, fieldId);
            case 4:
                return onChangeToolbarViewState((ThumbRowBinding) object, fieldId);
            case 5:
                return onChangeRenameTitle((ObservableField<String>) object, fieldId);
            case 6:
                return onChangeCreateTitle((ObservableField<String>) object, fieldId);
            case 7:
                return onChangeOutletLabelValue((TextRowBinding) object, fieldId);
            case 8:
                return onChangeDurationEnabled((ObservableBoolean) object, fieldId);
            case 9:
                return onChangeFlowLabelValue((TextRowBinding) object, fieldId);
            case 10:
                return onChangeDurationText((ObservableField<String>) object, fieldId);
            case 11:
                return onChangeImageVisibility((ObservableBoolean) object, fieldId);
            case 12:
                return onChangeFlowText((ObservableField<String>) object, fieldId);
            case 13:
                return onChangeFlowSelected((ObservableBoolean) object, fieldId);
            case 14:
                return onChangeWarmUpState((ObservableField<Boolean>) object, fieldId);
            case 15:
                return onChangeTemperatureLabelValue((TextRowBinding) object, fieldId);
            case 16:
                return onChangeDurationLabelValue((TextRowBinding) object, fieldId);
            case 17:
                return onChangeOutletText((ObservableField<String>) object, fieldId);
            case 18:
                return onChangeTemperatureText((ObservableField<String>) object, fieldId);
            case 19:
                return onChangeOutletEnabled((ObservableBoolean) object, fieldId);
            case 20:
                return onChangeSaveButtonEnabled((ObservableBoolean) object, fieldId);
            case 21:
                return onChangeImageText((ObservableField<String>) object, fieldId);
            case 22:
                return onChangeSubmitEnabled((ObservableBoolean) object, fieldId);
            case 23:
                return onChangeImageLabel((ObservableField<String>) object, fieldId);
            case 24:
                return onChangeWarmUpEnabled((ObservableBoolean) object, fieldId);
            case 25:
                return onChangeRemoveEnabled((ObservableBoolean) object, fieldId);
            case 26:
                return onChangeFlowVisibility((ObservableBoolean) object, fieldId);
            case 27:
                return onChangeTemperatureVisibility((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Each keystroke in bioInput forwards the new text to onNameChanged; with no profile bound the
     * edit is dropped.
     */
    @Override
    public final void onTextChanged(final int id, final CharSequence text, final int start, final int before, final int count) {
        final PlatinumCreatePresetViewModel profile = this.profile;
        final boolean hasProfile = profile != null;
        if (hasProfile) {
            profile.onNameChanged(text);
        }
    }

    /**
     * Maps listener ids to view model calls; with no profile bound every tap is ignored. Example:
     * tapping statsLabel arrives with id 2 and calls toggleOutlet1, tapping saveButton arrives
     * with id 9 and calls trackCreatePreset. Id 1 belongs to the text callback and never reaches
     * this method.
     */
    @Override
    public final void onClick(final int id, final View view) {
        PlatinumCreatePresetViewModel platinumCreatePresetViewModel;
        switch (id) {
            case 2:
                platinumCreatePresetViewModel = this.profile;
                if (platinumCreatePresetViewModel != null ? true : false) {
                    platinumCreatePresetViewModel.toggleOutlet1();
                    break;
                }
                break;
            case 3:
                platinumCreatePresetViewModel = this.profile;
                if (platinumCreatePresetViewModel != null ? true : false) {
                    platinumCreatePresetViewModel.toggleOutlet2();
                    break;
                }
                break;
            case 4:
                platinumCreatePresetViewModel = this.profile;
                if (platinumCreatePresetViewModel != null) {
                    platinumCreatePresetViewModel.trackTemperature();
                    break;
                }
                break;
            case 5:
                platinumCreatePresetViewModel = this.profile;
                if (platinumCreatePresetViewModel != null) {
                    platinumCreatePresetViewModel.trackVolumeDuration();
                    break;
                }
                break;
            case 6:
                platinumCreatePresetViewModel = this.profile;
                if (platinumCreatePresetViewModel != null) {
                    platinumCreatePresetViewModel.trackDuration();
                    break;
                }
                break;
            case 7:
                platinumCreatePresetViewModel = this.profile;
                if (platinumCreatePresetViewModel != null) {
                    platinumCreatePresetViewModel.trackFlowRate();
                    break;
                }
                break;
            case 8:
                platinumCreatePresetViewModel = this.profile;
                if (platinumCreatePresetViewModel != null) {
                    platinumCreatePresetViewModel.trackAddImage();
                    break;
                }
                break;
            case 9:
                platinumCreatePresetViewModel = this.profile;
                if (platinumCreatePresetViewModel != null) {
                    platinumCreatePresetViewModel.trackCreatePreset();
                    break;
                }
                break;
            case 10:
                platinumCreatePresetViewModel = this.profile;
                if (platinumCreatePresetViewModel != null) {
                    platinumCreatePresetViewModel.trackDelete();
                    break;
                }
                break;
        }
    }

    /**
     * Stores the toolbar view model and raises bit 28; only the 0x50000000 branch tests that bit,
     * so a new toolbar model refreshes thumbRow and nothing else. Id 11 in notifyPropertyChanged
     * matches the setVariable id.
     */
    @Override
    public void setViewModel(@Nullable final ToolbarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x10000000L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * Stores the profile and raises bit 29, which sits in every 0x6... mask, so the next pass
     * re-reads every profile observable and re-registers each slot with the new object's fields,
     * or with null when the profile is null.
     */
    @Override
    public void setProfile(@Nullable PlatinumCreatePresetViewModel profile) {
        this.profile = profile;
        synchronized (this) {
            this.mDirtyFlags |= 0x20000000L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Copies and clears both masks, reads the dirty profile observables into locals, derives
     * colours, drawables, strings and visibilities from them, then writes only the views tied to
     * dirty bits and finally runs the nested rows. Most view writes are guarded by the same mask
     * that produced their value, so a local left at its default is not applied.
     */
    @Override
    protected void executeBindings() {
        long mDirtyFlags2;
        long mDirtyFlags;
        // Snapshot and clear under the lock: a change that arrives while this pass runs raises
        // fresh bits for the next pass instead of being wiped by this one.
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
            mDirtyFlags2 = this.mDirtyFlags2;
            this.mDirtyFlags2 = 0L;
        }
        final ToolbarViewModel viewModel = this.viewModel;
        final PlatinumCreatePresetViewModel profile = this.profile;
        Drawable outlet2Drawable = null;
        boolean durationEmpty = false;
        boolean flowRateEmpty = false;
        String volumeText = null;
        String nameMessage = null;
        int outletNotSelectedVisibility = 0;
        int outlet2TextColor = 0;
        String temperatureTitle = null;
        String saveText = null;
        Drawable outlet1Drawable = null;
        int outlet1TextColor = 0;
        String title = null;
        String durationText = null;
        String durationValue = null;
        int nameMessageVisibility = 0;
        boolean isEditFlow = false;
        int nameErrorVisibility = 0;
        boolean temperatureMissing = false;
        boolean durationMissing = false;
        String durationTitle = null;
        String nameTitle = null;
        String flowTitle = null;
        int titleVisibility = 0;
        boolean submitEnabled = false;
        Drawable saveDrawable = null;
        int temperatureEmptyVisibility = 0;
        String presetName = null;
        int outletLabelColor = 0;
        int nameLabelColor = 0;
        String subtitle = null;
        String temperatureText = null;
        int cancelVisibility = 0;
        int saveTextColor = 0;
        String outletTitle = null;
        String volumeValue = null;
        String imageTitle = null;
        // 0x6ffe7d6f covers bits 29 and 30 plus every slot read in this block; it leaves out slots
        // 4, 7, 9, 15 and 16 and the toolbar bit 28, so a toolbar-only change skips all profile
        // reads.
        if ((0x6ffe7d6fL & mDirtyFlags) != 0x0L) {
            if ((mDirtyFlags & 0x60000001L) != 0x0L) {
                final ObservableBoolean nameEmptyField = ((profile != null) ? profile.getNameEmpty() : null);
                // Binds slot 0 to this observable so its later changes come back as
                // onFieldChange(0, ...); with no profile the slot is cleared and nameEmpty stays
                // false.
                this.updateRegistration(0, nameEmptyField);
                boolean nameEmpty = false;
                if (nameEmptyField != null) {
                    nameEmpty = nameEmptyField.get();
                }
                if ((mDirtyFlags & 0x60000001L) != 0x0L) {
                    if (nameEmpty) {
                        // These higher bits go only into the local copy and vanish when the method
                        // returns.
                        mDirtyFlags |= 0x10000000000L;
                        mDirtyFlags2 |= 0x1L;
                    } else {
                        mDirtyFlags |= 0x8000000000L;
                        mDirtyFlags |= 0x8000000000000000L;
                    }
                }
                final AppCompatTextView nameLabel = this.nameLabel;
                if (nameEmpty) {
                    nameLabelColor = getColorFromResource(nameLabel, R.color.red);
                } else {
                    nameLabelColor = getColorFromResource(nameLabel, R.color.selector_text_color_white_grey);
                }
                // Visibility 8 is View.GONE and 0 is View.VISIBLE: a filled-in name hides
                // presetImageLeft, an empty one shows it beside the red nameLabel.
                if (!nameEmpty) {
                    nameErrorVisibility = 8;
                } else {
                    nameErrorVisibility = 0;
                }
            }
            if ((mDirtyFlags & 0x60000002L) != 0x0L) {
                final ObservableBoolean durationMissingField = ((profile != null) ? profile.getDurationMissing() : null);
                this.updateRegistration(1, durationMissingField);
                if (durationMissingField != null) {
                    durationMissing = durationMissingField.get();
                }
            }
            if ((mDirtyFlags & 0x60000004L) != 0x0L) {
                final ObservableField<String> volumeTextField = ((profile != null) ? profile.getVolumeText() : null);
                this.updateRegistration(2, volumeTextField);
                if (volumeTextField != null) {
                    volumeText = volumeTextField.get();
                }
            }
            if ((mDirtyFlags & 0x60000008L) != 0x0L) {
                final ObservableField<Boolean> outlet2SelectedField = ((profile != null) ? profile.getOutlet2Selected() : null);
                this.updateRegistration(3, outlet2SelectedField);
                // safeUnbox turns a null Boolean, or a missing field, into false, so outlet 2 is
                // styled as unselected until the profile supplies a value.
                final boolean outlet2Selected = safeUnbox((outlet2SelectedField != null) ? outlet2SelectedField.get() : null);
                if ((mDirtyFlags & 0x60000008L) != 0x0L) {
                    if (outlet2Selected) {
                        mDirtyFlags |= 0x100000000000L;
                        mDirtyFlags |= 0x4000000000000L;
                    } else {
                        mDirtyFlags |= 0x80000000000L;
                        mDirtyFlags |= 0x2000000000000L;
                    }
                }
                final AppCompatTextView followersLabel = this.followersLabel;
                // Example: outlet2Selected true gives followersLabel white text on
                // warm_up_selected; false gives warm_grey_two text on warm_up_normal.
                if (outlet2Selected) {
                    outlet2TextColor = getColorFromResource(followersLabel, R.color.white);
                } else {
                    outlet2TextColor = getColorFromResource(followersLabel, R.color.warm_grey_two);
                }
                if (outlet2Selected) {
                    outlet2Drawable = AppCompatResources.getDrawable(this.followersLabel.getContext(), R.drawable.warm_up_selected);
                } else {
                    outlet2Drawable = AppCompatResources.getDrawable(this.followersLabel.getContext(), R.drawable.warm_up_normal);
                }
            }
            if ((mDirtyFlags & 0x60000020L) != 0x0L) {
                final ObservableField<String> nameMessageField = ((profile != null) ? profile.getNameMessage() : null);
                this.updateRegistration(5, nameMessageField);
                if (nameMessageField != null) {
                    nameMessage = nameMessageField.get();
                }
            }
            if ((mDirtyFlags & 0x60000040L) != 0x0L) {
                final ObservableField<String> volumeValueField = ((profile != null) ? profile.getVolumeValue() : null);
                this.updateRegistration(6, volumeValueField);
                if (volumeValueField != null) {
                    volumeValue = volumeValueField.get();
                }
            }
            if ((mDirtyFlags & 0x60000100L) != 0x0L) {
                final ObservableBoolean temperatureMissingField = ((profile != null) ? profile.getTemperatureMissing() : null);
                this.updateRegistration(8, temperatureMissingField);
                if (temperatureMissingField != null) {
                    temperatureMissing = temperatureMissingField.get();
                }
            }
            if ((mDirtyFlags & 0x60000400L) != 0x0L) {
                final ObservableField<String> temperatureTextField = ((profile != null) ? profile.getTemperatureText() : null);
                this.updateRegistration(10, temperatureTextField);
                if (temperatureTextField != null) {
                    temperatureText = temperatureTextField.get();
                }
            }
            if ((mDirtyFlags & 0x60000800L) != 0x0L) {
                final ObservableBoolean canEditNameField = ((profile != null) ? profile.getCanEditName() : null);
                this.updateRegistration(11, canEditNameField);
                // A missing field counts as false, which hides cancelButton (8); only a true value
                // shows it (0).
                boolean canEditName = false;
                if (canEditNameField != null) {
                    canEditName = canEditNameField.get();
                }
                if ((mDirtyFlags & 0x60000800L) != 0x0L) {
                    if (canEditName) {
                        mDirtyFlags |= 0x1000000000000L;
                    } else {
                        mDirtyFlags |= 0x800000000000L;
                    }
                }
                if (!canEditName) {
                    cancelVisibility = 8;
                } else {
                    cancelVisibility = 0;
                }
            }
            if ((mDirtyFlags & 0x60001000L) != 0x0L) {
                final ObservableField<String> presetNameField = ((profile != null) ? profile.getPresetName() : null);
                this.updateRegistration(12, presetNameField);
                if (presetNameField != null) {
                    presetName = presetNameField.get();
                }
            }
            // The mask adds bit 0x400000 (slot 22) to bit 0x2000, so an isRemoteButton change also
            // recomputes isEditFlow and with it the header.
            if ((mDirtyFlags & 0x60402000L) != 0x0L) {
                final ObservableBoolean isEditFlowField = ((profile != null) ? profile.getIsEditFlow() : null);
                this.updateRegistration(13, isEditFlowField);
                if (isEditFlowField != null) {
                    isEditFlow = isEditFlowField.get();
                }
                // Titles depend only on bit 0x2000 and the profile or invalidate bits, not on the
                // remote-button bit.
                if ((mDirtyFlags & 0x60002000L) != 0x0L) {
                    if (isEditFlow) {
                        mDirtyFlags |= 0x100000000L;
                        mDirtyFlags |= 0x1000000000L;
                        mDirtyFlags |= 0x400000000000L;
                        mDirtyFlags |= 0x400000000000000L;
                        mDirtyFlags |= 0x4000000000000000L;
                        mDirtyFlags2 |= 0x40L;
                        mDirtyFlags2 |= 0x400L;
                    } else {
                        mDirtyFlags |= 0x80000000L;
                        mDirtyFlags |= 0x800000000L;
                        mDirtyFlags |= 0x200000000000L;
                        mDirtyFlags |= 0x200000000000000L;
                        mDirtyFlags |= 0x2000000000000000L;
                        mDirtyFlags2 |= 0x20L;
                        mDirtyFlags2 |= 0x200L;
                    }
                }
                // Only in the edit flow does the local mDirtyFlags2 receive 0x10, which is what
                // lets the isRemoteButton read further down run; in the create flow that
                // observable is neither read nor registered in this pass.
                if ((mDirtyFlags & 0x60402000L) != 0x0L) {
                    if (isEditFlow) {
                        mDirtyFlags2 |= 0x10L;
                    } else {
                        mDirtyFlags2 |= 0x8L;
                    }
                }
                // Each title pair is picked from the same flag. Example: isEditFlow true puts
                // save_changes on saveButton and rename_your_preset on nameLabel; false puts
                // create_preset and name_your_preset.
                if ((mDirtyFlags & 0x60002000L) != 0x0L) {
                    if (isEditFlow) {
                        durationTitle = this.getRoot().getResources().getString(R.string.change_water_usage_duration);
                    } else {
                        durationTitle = this.getRoot().getResources().getString(R.string.water_usage_duration);
                    }
                    if (isEditFlow) {
                        outletTitle = this.followingLabel.getResources().getString(R.string.change_outlets);
                    } else {
                        outletTitle = this.followingLabel.getResources().getString(R.string.select_outlet);
                    }
                    if (isEditFlow) {
                        temperatureTitle = this.getRoot().getResources().getString(R.string.edit_temperature_preset);
                    } else {
                        temperatureTitle = this.getRoot().getResources().getString(R.string.temperature_preset);
                    }
                    if (isEditFlow) {
                        saveText = this.saveButton.getResources().getString(R.string.save_changes);
                    } else {
                        saveText = this.saveButton.getResources().getString(R.string.create_preset);
                    }
                    if (isEditFlow) {
                        nameTitle = this.nameLabel.getResources().getString(R.string.rename_your_preset);
                    } else {
                        nameTitle = this.nameLabel.getResources().getString(R.string.name_your_preset);
                    }
                    if (isEditFlow) {
                        imageTitle = this.locationLabel.getResources().getString(R.string.change_preset_image);
                    } else {
                        imageTitle = this.locationLabel.getResources().getString(R.string.add_image_for_preset);
                    }
                    if (isEditFlow) {
                        flowTitle = this.getRoot().getResources().getString(R.string.edit_flow_preset);
                    } else {
                        flowTitle = this.getRoot().getResources().getString(R.string.flow);
                    }
                }
            }
            if ((mDirtyFlags & 0x60004000L) != 0x0L) {
                final ObservableField<Boolean> outlet1SelectedField = ((profile != null) ? profile.getOutlet1Selected() : null);
                this.updateRegistration(14, outlet1SelectedField);
                // A null field again reads as false through safeUnbox.
                final boolean outlet1Selected = safeUnbox((outlet1SelectedField != null) ? outlet1SelectedField.get() : null);
                if ((mDirtyFlags & 0x60004000L) != 0x0L) {
                    if (outlet1Selected) {
                        mDirtyFlags2 |= 0x4L;
                        mDirtyFlags2 |= 0x1000L;
                    } else {
                        mDirtyFlags2 |= 0x2L;
                        mDirtyFlags2 |= 0x800L;
                    }
                }
                // Example: outlet1Selected true gives statsLabel white text on warm_up_selected;
                // false gives warm_grey_two text on warm_up_normal.
                if (outlet1Selected) {
                    outlet1TextColor = getColorFromResource(this.statsLabel, R.color.white);
                } else {
                    outlet1TextColor = getColorFromResource(this.statsLabel, R.color.warm_grey_two);
                }
                if (outlet1Selected) {
                    outlet1Drawable = AppCompatResources.getDrawable(this.statsLabel.getContext(), R.drawable.warm_up_selected);
                } else {
                    outlet1Drawable = AppCompatResources.getDrawable(this.statsLabel.getContext(), R.drawable.warm_up_normal);
                }
            }
            if ((mDirtyFlags & 0x60020000L) != 0x0L) {
                final ObservableField<String> subtitleField = ((profile != null) ? profile.getSubtitle() : null);
                this.updateRegistration(17, subtitleField);
                if (subtitleField != null) {
                    subtitle = subtitleField.get();
                }
            }
            if ((mDirtyFlags & 0x60040000L) != 0x0L) {
                final ObservableField<String> titleField = ((profile != null) ? profile.getTitle() : null);
                this.updateRegistration(18, titleField);
                if (titleField != null) {
                    title = titleField.get();
                }
                // Only a non-null empty title hides the first row: a title of "" gives visibility
                // 8, while null or any text gives 0.
                boolean titleEmpty = false;
                if (title != null) {
                    titleEmpty = title.isEmpty();
                }
                if ((mDirtyFlags & 0x60040000L) != 0x0L) {
                    if (titleEmpty) {
                        mDirtyFlags |= 0x400000000L;
                    } else {
                        mDirtyFlags |= 0x200000000L;
                    }
                }
                if (titleEmpty) {
                    titleVisibility = 8;
                } else {
                    titleVisibility = 0;
                }
            }
            if ((mDirtyFlags & 0x60080000L) != 0x0L) {
                final ObservableBoolean submitEnabledField = ((profile != null) ? profile.getSubmitEnabled() : null);
                this.updateRegistration(19, submitEnabledField);
                if (submitEnabledField != null) {
                    submitEnabled = submitEnabledField.get();
                }
                if ((mDirtyFlags & 0x60080000L) != 0x0L) {
                    if (submitEnabled) {
                        mDirtyFlags |= 0x4000000000L;
                        mDirtyFlags |= 0x40000000000L;
                    } else {
                        mDirtyFlags |= 0x2000000000L;
                        mDirtyFlags |= 0x20000000000L;
                    }
                }
                // Example: submitEnabled false picks the disable drawable and grey text, and
                // further down disables saveButton; true picks the selector drawable and white
                // text.
                saveDrawable = AppCompatResources.getDrawable(this.saveButton.getContext(), submitEnabled ? R.drawable.rounded_corner_dark_grey_radius_4dp_selector : R.drawable.rounded_corner_dark_grey_radius_4dp_disable);
                if (submitEnabled) {
                    saveTextColor = getColorFromResource(this.saveButton, R.color.white);
                } else {
                    saveTextColor = getColorFromResource(this.saveButton, R.color.grey);
                }
            }
            if ((mDirtyFlags & 0x60100000L) != 0x0L) {
                final ObservableBoolean outletNotSelectedField = ((profile != null) ? profile.getOutletNotSelected() : null);
                this.updateRegistration(20, outletNotSelectedField);
                boolean outletNotSelected = false;
                if (outletNotSelectedField != null) {
                    outletNotSelected = outletNotSelectedField.get();
                }
                if ((mDirtyFlags & 0x60100000L) != 0x0L) {
                    if (outletNotSelected) {
                        mDirtyFlags2 |= 0x100L;
                    } else {
                        mDirtyFlags2 |= 0x80L;
                    }
                }
                // outletNotSelected true shows statsLayout (0); false or a missing field hides it
                // (8).
                if (!outletNotSelected) {
                    outletNotSelectedVisibility = 8;
                } else {
                    outletNotSelectedVisibility = 0;
                }
            }
            if ((mDirtyFlags & 0x60200000L) != 0x0L) {
                final ObservableField<String> durationTextField = ((profile != null) ? profile.getDurationText() : null);
                this.updateRegistration(21, durationTextField);
                if (durationTextField != null) {
                    durationText = durationTextField.get();
                }
            }
            if ((mDirtyFlags & 0x60800000L) != 0x0L) {
                final ObservableField<String> durationValueField = ((profile != null) ? profile.getDurationValue() : null);
                this.updateRegistration(23, durationValueField);
                if (durationValueField != null) {
                    durationValue = durationValueField.get();
                }
            }
            if ((mDirtyFlags & 0x61000000L) != 0x0L) {
                final ObservableBoolean showNameMessageField = ((profile != null) ? profile.getShowNameMessage() : null);
                this.updateRegistration(24, showNameMessageField);
                boolean showNameMessage = false;
                if (showNameMessageField != null) {
                    showNameMessage = showNameMessageField.get();
                }
                if ((mDirtyFlags & 0x61000000L) != 0x0L) {
                    if (showNameMessage) {
                        mDirtyFlags |= 0x10000000000000L;
                    } else {
                        mDirtyFlags |= 0x8000000000000L;
                    }
                }
                // handleLabel is shown only while showNameMessage is true; a missing field hides
                // it.
                if (!showNameMessage) {
                    nameMessageVisibility = 8;
                } else {
                    nameMessageVisibility = 0;
                }
            }
            if ((mDirtyFlags & 0x62000000L) != 0x0L) {
                final ObservableBoolean durationEmptyField = ((profile != null) ? profile.isDurationEmpty() : null);
                this.updateRegistration(25, durationEmptyField);
                if (durationEmptyField != null) {
                    durationEmpty = durationEmptyField.get();
                }
            }
            if ((mDirtyFlags & 0x64000000L) != 0x0L) {
                // isVolumeEmpty feeds flowRateEmpty, which is applied as the second row's selected
                // state.
                final ObservableBoolean flowRateEmptyField = ((profile != null) ? profile.isVolumeEmpty() : null);
                this.updateRegistration(26, flowRateEmptyField);
                if (flowRateEmptyField != null) {
                    flowRateEmpty = flowRateEmptyField.get();
                }
            }
            if ((mDirtyFlags & 0x68000000L) != 0x0L) {
                final ObservableBoolean temperatureEmptyField = ((profile != null) ? profile.isOutlet2Empty() : null);
                this.updateRegistration(27, temperatureEmptyField);
                boolean temperatureEmpty = false;
                if (temperatureEmptyField != null) {
                    temperatureEmpty = temperatureEmptyField.get();
                }
                if ((mDirtyFlags & 0x68000000L) != 0x0L) {
                    if (temperatureEmpty) {
                        mDirtyFlags |= 0x100000000000000L;
                        mDirtyFlags |= 0x1000000000000000L;
                    } else {
                        mDirtyFlags |= 0x80000000000000L;
                        mDirtyFlags |= 0x800000000000000L;
                    }
                }
                // Worked example: with no outlet chosen (temperatureEmpty true), followingLabel turns red and
                // presetImageRight gets visibility 0 (shown). Otherwise it gets warm grey and 8
                // (gone).
                outletLabelColor = getColorFromResource(this.followingLabel, temperatureEmpty ? R.color.red : R.color.warm_grey_two);
                temperatureEmptyVisibility = temperatureEmpty ? 0 : 8;
            }
        }
        // Read only when the edit flow raised local mDirtyFlags2 bit 0x10 above; otherwise
        // isRemoteButton stays false and slot 22 is not refreshed.
        boolean isRemoteButton = false;
        if ((mDirtyFlags2 & 0x10L) != 0x0L) {
            final ObservableBoolean isRemoteButtonField = ((profile != null) ? profile.getIsRemoteButton() : null);
            this.updateRegistration(22, isRemoteButtonField);
            if (isRemoteButtonField != null) {
                isRemoteButton = isRemoteButtonField.get();
            }
            if ((mDirtyFlags2 & 0x10L) != 0x0L) {
                if (isRemoteButton) {
                    mDirtyFlags |= 0x40000000000000L;
                } else {
                    mDirtyFlags |= 0x20000000000000L;
                }
            }
        }
        // Header text: create text for a new preset, otherwise remote-button or preset-specific edit text
        String headerText = null;
        // Example: edit flow with isRemoteButton false formats text_platinum_edit_preset with the
        // preset model's name, or with null when the profile or its model is null.
        if ((mDirtyFlags & 0x20000000000000L) != 0x0L) {
            final PltPresetsDetail presetModel = ((profile != null) ? profile.getPresetModel() : null);
            final String presetModelName = (presetModel != null) ? presetModel.getName() : null;
            headerText = this.emailLabel.getResources().getString(R.string.text_platinum_edit_preset, presetModelName);
        }
        // A remote-button edit replaces that with edit_remote_button; when bit 0x10 was not raised
        // (create flow, or edit flags clean) headerText is reset to null.
        if ((mDirtyFlags2 & 0x10L) != 0x0L) {
            if (isRemoteButton) {
                headerText = this.emailLabel.getResources().getString(R.string.edit_remote_button);
            }
        } else {
            headerText = null;
        }
        // The header is written only when the edit, remote-button, profile or invalidate bits are
        // dirty; in that case the create flow always ends with create_your_perfect, overriding the
        // steps above.
        final boolean headerChanged = (mDirtyFlags & 0x60402000L) != 0x0L;
        if (headerChanged) {
            if (!isEditFlow) {
                headerText = this.emailLabel.getResources().getString(R.string.create_your_perfect);
            }
        } else {
            headerText = null;
        }
        // Listeners are attached only on a full invalidate; a setter or observable change alone
        // does not reattach them.
        if ((mDirtyFlags & 0x40000000L) != 0x0L) {
            this.firstSwitchRow.getRoot().setOnClickListener(this.durationClickListener);
            this.secondSwitchRow.getRoot().setOnClickListener(this.outletClickListener);
            this.thirdSwitchRow.getRoot().setOnClickListener(this.flowPresetClickListener);
            this.fourthSwitchRow.getRoot().setOnClickListener(this.temperatureClickListener);
            this.saveButton.setOnClickListener(this.saveClickListener);
            this.cancelButton.setOnClickListener(this.renameClickListener);
            // Only the on-text-changed hook is set; the before-change and after-change hooks and
            // the attribute-changed listener are passed as null.
            TextViewBindingAdapter.setTextWatcher(this.bioInput, null, this.presetNameCallback, null, null);
            this.locationLayout.setOnClickListener(this.imageClickListener);
            this.statsLabel.setOnClickListener(this.flowClickListener);
            this.followersLabel.setOnClickListener(this.warmUpClickListener);
        }
        // The title drives two different rows: it toggles the first row's visibility and becomes
        // the fourth row's subtitle.
        if ((mDirtyFlags & 0x60040000L) != 0x0L) {
            this.firstSwitchRow.getRoot().setVisibility(titleVisibility);
            this.fourthSwitchRow.setSubtitle(title);
        }
        if ((mDirtyFlags & 0x60020000L) != 0x0L) {
            this.firstSwitchRow.setTitle(subtitle);
        }
        if ((mDirtyFlags & 0x60000002L) != 0x0L) {
            this.firstSwitchRow.setSelected(durationMissing);
        }
        if ((mDirtyFlags & 0x60800000L) != 0x0L) {
            this.firstSwitchRow.setSubtitle(durationValue);
        }
        if ((mDirtyFlags & 0x60002000L) != 0x0L) {
            this.secondSwitchRow.setTitle(flowTitle);
            this.thirdSwitchRow.setTitle(temperatureTitle);
            this.fourthSwitchRow.setTitle(durationTitle);
            TextViewBindingAdapter.setText(this.saveButton, saveText);
            TextViewBindingAdapter.setText(this.nameLabel, nameTitle);
            TextViewBindingAdapter.setText(this.locationLabel, imageTitle);
            TextViewBindingAdapter.setText(this.followingLabel, outletTitle);
        }
        if ((mDirtyFlags & 0x64000000L) != 0x0L) {
            this.secondSwitchRow.setSelected(flowRateEmpty);
        }
        if ((mDirtyFlags & 0x60000040L) != 0x0L) {
            this.secondSwitchRow.setSubtitle(volumeValue);
        }
        if ((mDirtyFlags & 0x60000100L) != 0x0L) {
            this.thirdSwitchRow.setSelected(temperatureMissing);
        }
        if ((mDirtyFlags & 0x60000400L) != 0x0L) {
            this.thirdSwitchRow.setSubtitle(temperatureText);
        }
        if ((mDirtyFlags & 0x62000000L) != 0x0L) {
            this.fourthSwitchRow.setSelected(durationEmpty);
        }
        if ((mDirtyFlags & 0x60000001L) != 0x0L) {
            this.presetImageLeft.setVisibility(nameErrorVisibility);
            this.nameLabel.setTextColor(nameLabelColor);
        }
        if ((mDirtyFlags & 0x68000000L) != 0x0L) {
            this.presetImageRight.setVisibility(temperatureEmptyVisibility);
            this.followingLabel.setTextColor(outletLabelColor);
        }
        // Enabled state, background and text colour are updated together in one branch, so the
        // button's look and its enabled state change in the same pass.
        if ((mDirtyFlags & 0x60080000L) != 0x0L) {
            this.saveButton.setEnabled(submitEnabled);
            ViewBindingAdapter.setBackground(this.saveButton, saveDrawable);
            this.saveButton.setTextColor(saveTextColor);
        }
        // headerText is applied under the same condition that finalised it above, so the null it
        // holds when the edit flags are clean is not written.
        if (headerChanged) {
            TextViewBindingAdapter.setText(this.emailLabel, headerText);
        }
        // 0x50000000 is the toolbar bit plus the full-invalidate bit; a profile change alone
        // leaves thumbRow untouched.
        if ((mDirtyFlags & 0x50000000L) != 0x0L) {
            this.thumbRow.setViewModel(viewModel);
        }
        if ((mDirtyFlags & 0x60000800L) != 0x0L) {
            this.cancelButton.setVisibility(cancelVisibility);
        }
        if ((mDirtyFlags & 0x60001000L) != 0x0L) {
            // If the text actually changes, this write fires the bioInput watcher, which passes
            // the same text back to onNameChanged.
            TextViewBindingAdapter.setText(this.bioInput, presetName);
        }
        if ((mDirtyFlags & 0x60000020L) != 0x0L) {
            TextViewBindingAdapter.setText(this.handleLabel, nameMessage);
        }
        if ((mDirtyFlags & 0x61000000L) != 0x0L) {
            this.handleLabel.setVisibility(nameMessageVisibility);
        }
        if ((mDirtyFlags & 0x60004000L) != 0x0L) {
            // statsLabel takes its background and colour from outlet1Selected but its text from
            // durationText; the two writes are guarded by different bits.
            ViewBindingAdapter.setBackground(this.statsLabel, outlet1Drawable);
            this.statsLabel.setTextColor(outlet1TextColor);
        }
        if ((mDirtyFlags & 0x60200000L) != 0x0L) {
            TextViewBindingAdapter.setText(this.statsLabel, durationText);
        }
        if ((mDirtyFlags & 0x60000008L) != 0x0L) {
            // followersLabel likewise takes its style from outlet2Selected and its text from
            // volumeText, each under its own bit.
            ViewBindingAdapter.setBackground(this.followersLabel, outlet2Drawable);
            this.followersLabel.setTextColor(outlet2TextColor);
        }
        if ((mDirtyFlags & 0x60000004L) != 0x0L) {
            TextViewBindingAdapter.setText(this.followersLabel, volumeText);
        }
        if ((mDirtyFlags & 0x60100000L) != 0x0L) {
            this.statsLayout.setVisibility(outletNotSelectedVisibility);
        }
        // Nested rows run last, so the titles, subtitles and selected states set on them in this
        // pass are applied now rather than waiting for their own rebind.
        ViewDataBinding.executeBindingsOn(this.thumbRow);
        ViewDataBinding.executeBindingsOn(this.thirdSwitchRow);
        ViewDataBinding.executeBindingsOn(this.fourthSwitchRow);
        ViewDataBinding.executeBindingsOn(this.firstSwitchRow);
        ViewDataBinding.executeBindingsOn(this.secondSwitchRow);
    }
}
