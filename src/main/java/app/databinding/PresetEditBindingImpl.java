/*
 * Keeps the preset edit screen's views in step with a form model and a toolbar model through
 * Android data binding. Each form observable is registered under a local id from 0 to 24. When one
 * of them reports a change, onFieldChange sets bit 1 << id in dirtyFlags and a rebind is
 * scheduled. executeBindings later takes and clears the bits under the lock, re-reads only the
 * observables whose bits are set, or all of them after a model swap or invalidateAll, and then
 * writes the results to the views under the same masks. Clicks reach onClick with a source id and
 * are forwarded to whichever form model is set at that moment. The included toolbar binding is
 * checked, invalidated and executed together with the outer views.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.OutletGridAdapter;
import app.viewmodel2.PresetFormViewModel;
import app.viewmodel2.ToolbarViewModel;
import app.chart.BindingAdapters;
import listener.ClickListener;

/**
 * Binds a PresetFormViewModel (detailItem) and a ToolbarViewModel (viewModel) to the preset edit
 * layout and its included toolbar. As the ClickHandler, it serves all thirteen click listeners
 * from one onClick.
 */
public class PresetEditBindingImpl extends DetailPageBinding implements ClickListener.ClickHandler {

    /**
     * Tells mapBindings which included layouts sit under which parent view. It is built once for
     * the class and read on every construction.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the layout ids of views that take no binding expressions to fixed slots 48 to 78 of the
     * bindings array, so mapBindings stores them exactly where the super constructor call reads
     * them.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // 79 is the size of the bindings array. Slots 0 to 46 hold the views whose tags the
        // constructor clears, slot 47 holds the toolbar binding, and slots 48 to 78 hold the
        // id-mapped views.
        sIncludes = new ViewDataBinding.IncludedLayouts(79);
        // The name, index and layout arrays run in parallel with one entry per include. The single
        // include here is inflated from toolbar_with_back and stored at slot 47.
        String[] toolbarWithBackIncludes = new String[]{
                "toolbar_with_back"};
        int[] toolbarWithBackIncludesIndexes = new int[]{47};
        int[] toolbarWithBackIncludesLayouts = new int[]{uk.co.mirashowers.R.layout.toolbar_with_back};
        // Parent index 0 is the root ConstraintLayout, so the toolbar is included directly under
        // the root.
        sIncludes.setIncludes(0, toolbarWithBackIncludes, toolbarWithBackIncludesIndexes, toolbarWithBackIncludesLayouts);

        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_name_divider, 48);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_select_outlet_divider, 49);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_legacy_temperature_text, 50);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_legacy_temperature_img, 51);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_legacy_temperature_divider, 52);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_legacy_duration_text, 53);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_legacy_duration_img, 54);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_legacy_duration_divider, 55);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_legacy_default_cl, 56);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_legacy_default_text, 57);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_legacy_default_divider, 58);
        sViewsWithIds.put(uk.co.mirashowers.R.id.legacy_preset_img_selected_card, 59);
        sViewsWithIds.put(uk.co.mirashowers.R.id.legacy_preset_img_selected, 60);
        sViewsWithIds.put(uk.co.mirashowers.R.id.legacy_preset_img, 61);
        sViewsWithIds.put(uk.co.mirashowers.R.id.legacy_preset_image_divider, 62);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_temperature, 63);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_temperature_divider, 64);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_volume_duration_img, 65);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_volume_duration_divider, 66);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_volume_img, 67);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_flow_divider_one, 68);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_duration_img, 69);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_duration_divider, 70);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_flow_img, 71);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_flow_divider_two, 72);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_default_text, 73);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_default_divider, 74);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_img_selected_card, 75);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_img_selected, 76);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_img, 77);
        sViewsWithIds.put(uk.co.mirashowers.R.id.preset_image_divider, 78);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * These views are held only by this class. Each icon's visibility is driven by one error
     * observable; for example, durationIcon follows getTemperatureError and outletIcon follows
     * getFlowError.
     */
    @NonNull
    private final AppCompatImageView durationIcon;
    @NonNull
    private final AppCompatImageView flowIcon;
    @NonNull
    private final AppCompatImageView temperatureIcon;
    @NonNull
    private final AppCompatImageView durationLabelIcon;
    @NonNull
    private final AppCompatImageView volumeIcon;
    @NonNull
    private final AppCompatImageView outletIcon;
    /**
     * Shown and hidden with rowFour and rowFive from the setup-visible flag.
     */
    @NonNull
    private final View dividerView;
    @NonNull
    private final AppCompatImageView presetImageIcon;
    // listeners
    private final View.OnClickListener mCallback13;
    /**
     * The number in a callback field's name is not its source id. mCallback14 carries 6 and
     * mCallback21 carries 8, and onClick switches on the source id alone.
     */
    private final View.OnClickListener mCallback14;
    private final View.OnClickListener mCallback11;
    private final View.OnClickListener mCallback12;
    private final View.OnClickListener mCallback9;
    private final View.OnClickListener mCallback10;
    private final View.OnClickListener mCallback18;
    private final View.OnClickListener mCallback19;
    private final View.OnClickListener mCallback17;
    private final View.OnClickListener mCallback20;
    private final View.OnClickListener mCallback15;
    private final View.OnClickListener mCallback16;
    private final View.OnClickListener mCallback21;
    /**
     * Created on the first pass that sees a non-null form model and kept afterwards. The EditText
     * therefore holds one watcher object, which is re-pointed at each new model.
     */
    private PresetTextWatcher textWatcher;
    // variables
    private long dirtyFlags = -1L;
    /**
     * Zeroed by invalidateAll and by every snapshot in executeBindings. During a pass the local
     * copy gains bits, and of these only 0x80 and 0x8000 are tested later, to gate the uiPortFlag
     * and legacy-visible reads.
     */
    private long dirtyFlagsExtra = -1L;

    /**
     * mapBindings walks the inflated tree once and returns the 79-slot array that the private
     * constructor unpacks.
     */
    public PresetEditBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 79, sIncludes, sViewsWithIds));
    }

    /**
     * Passes the slots that have binding roles to the superclass and keeps the views only this
     * class drives. It then clears view tags, links the toolbar binding and builds the listeners.
     * It ends with invalidateAll, so the first executeBindings pass fills every view and attaches
     * every listener.
     */
    private PresetEditBindingImpl(final DataBindingComponent bindingComponent, final View view, final Object[] bindings) {
        // 25 is the number of local observable ids, matching cases 0 to 24 in onFieldChange. The
        // casts must follow the superclass constructor's parameter order; a slot holding a
        // different view type fails with a ClassCastException during inflation.
        super(
                bindingComponent,
                view,
                25,
                (TextView) bindings[17],
                (ConstraintLayout) bindings[16],
                (View) bindings[62],
                (ImageView) bindings[61],
                (ImageView) bindings[60],
                (CardView) bindings[59],
                (Button) bindings[45],
                (TextView) bindings[2],
                (TextView) bindings[1],
                (ToolbarWithBackBinding) bindings[47],
                (ConstraintLayout) bindings[39],
                (View) bindings[74],
                (ImageView) bindings[40],
                (TextView) bindings[73],
                (Button) bindings[46],
                (ConstraintLayout) bindings[31],
                (View) bindings[70],
                (ImageView) bindings[69],
                (TextView) bindings[32],
                (TextView) bindings[34],
                (ConstraintLayout) bindings[26],
                (EditText) bindings[4],
                (TextView) bindings[5],
                (ConstraintLayout) bindings[35],
                (View) bindings[68],
                (View) bindings[72],
                (ImageView) bindings[71],
                (TextView) bindings[36],
                (TextView) bindings[38],
                (TextView) bindings[42],
                (ConstraintLayout) bindings[41],
                (View) bindings[78],
                (ImageView) bindings[77],
                (ImageView) bindings[76],
                (CardView) bindings[75],
                (ConstraintLayout) bindings[10],
                (ConstraintLayout) bindings[56],
                (View) bindings[58],
                (ImageView) bindings[15],
                (TextView) bindings[57],
                (ConstraintLayout) bindings[13],
                (View) bindings[55],
                (ImageView) bindings[54],
                (TextView) bindings[53],
                (TextView) bindings[14],
                (ConstraintLayout) bindings[11],
                (View) bindings[52],
                (ImageView) bindings[51],
                (TextView) bindings[50],
                (TextView) bindings[12],
                (View) bindings[48],
                (TextView) bindings[43],
                (TextView) bindings[7],
                (ConstraintLayout) bindings[6],
                (View) bindings[49],
                (RecyclerView) bindings[9],
                (ImageView) bindings[63],
                (ConstraintLayout) bindings[18],
                (View) bindings[64],
                (TextView) bindings[19],
                (TextView) bindings[21],
                (ConstraintLayout) bindings[27],
                (ConstraintLayout) bindings[22],
                (View) bindings[66],
                (ImageView) bindings[65],
                (TextView) bindings[23],
                (TextView) bindings[25],
                (ImageView) bindings[67],
                (TextView) bindings[28],
                (TextView) bindings[30]
        );

        // mapBindings found these views through their layout tags. Each tag is cleared once the
        // view is held in a field.
        headerTitle.setTag(null);
        headerLayout.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        durationIcon = (AppCompatImageView) bindings[20];
        durationIcon.setTag(null);
        flowIcon = (AppCompatImageView) bindings[24];
        flowIcon.setTag(null);
        temperatureIcon = (AppCompatImageView) bindings[29];
        temperatureIcon.setTag(null);
        durationLabelIcon = (AppCompatImageView) bindings[3];
        durationLabelIcon.setTag(null);
        volumeIcon = (AppCompatImageView) bindings[33];
        volumeIcon.setTag(null);
        outletIcon = (AppCompatImageView) bindings[37];
        outletIcon.setTag(null);
        dividerView = (View) bindings[44];
        dividerView.setTag(null);
        presetImageIcon = (AppCompatImageView) bindings[8];
        presetImageIcon.setTag(null);
        headerButton.setTag(null);
        headerLabel.setTag(null);
        headerValue.setTag(null);

        // Marks the toolbar binding as contained in this one. hasPendingBindings, invalidateAll
        // and executeBindings below also forward to it.
        setContainedBinding(stateHolder);

        rowOne.setTag(null);
        rowOneIcon.setTag(null);
        rowOneButton.setTag(null);
        rowTwo.setTag(null);
        rowTwoTitle.setTag(null);
        rowTwoValue.setTag(null);
        rowThree.setTag(null);
        inputField.setTag(null);
        inputHint.setTag(null);
        rowFour.setTag(null);
        rowFourTitle.setTag(null);
        rowFourValue.setTag(null);
        rowFourSubtitle.setTag(null);
        rowFive.setTag(null);
        rowFiveBody.setTag(null);
        footerIcon.setTag(null);
        footerLayout.setTag(null);
        footerValue.setTag(null);
        footerRow.setTag(null);
        footerRowValue.setTag(null);
        bottomTitle.setTag(null);
        bottomValue.setTag(null);
        bottomLayout.setTag(null);
        bottomList.setTag(null);
        bottomRowLayout.setTag(null);
        bottomRowTitle.setTag(null);
        bottomRowValue.setTag(null);
        extraRowOne.setTag(null);
        extraRowTwo.setTag(null);
        extraTitle.setTag(null);
        extraValue.setTag(null);
        extraLabel.setTag(null);
        extraSubtitle.setTag(null);

        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(view);

        // Each ClickListener pairs this handler with a source id from 1 to 13, and a click on its
        // view reaches onClick with that id. The listeners are built once here and attached only
        // on a pass where bit 27 is set.
        mCallback13 = new ClickListener(this, 5);
        mCallback14 = new ClickListener(this, 6);
        mCallback11 = new ClickListener(this, 3);
        mCallback12 = new ClickListener(this, 4);
        mCallback9 = new ClickListener(this, 1);
        mCallback10 = new ClickListener(this, 2);
        mCallback18 = new ClickListener(this, 11);
        mCallback19 = new ClickListener(this, 12);
        mCallback17 = new ClickListener(this, 10);
        mCallback20 = new ClickListener(this, 13);
        mCallback15 = new ClickListener(this, 7);
        mCallback16 = new ClickListener(this, 9);
        mCallback21 = new ClickListener(this, 8);
        // Bit 27 lies in every detail mask and alone gates the listener block, so the first pass
        // sets every view and every listener.
        invalidateAll();
    }

    /**
     * Local id 8 is the Boolean field from getUiPortFlag, and a change sets 0x100. Masks 0xC030100
     * and 0xC010100 include that bit, so the setup flag is re-read and the bottom-row visibility
     * is rebuilt. fieldId 0 is the whole-value change an observable reports; any other id returns
     * false and schedules nothing.
     */
    private boolean onChangeViewModelFlowEnabled(final ObservableField<Boolean> object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x100L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 10 is getVolumeError. Bit 0x400 re-reads it and updates flowIcon visibility and the
     * extraTitle colour.
     */
    private boolean onChangeViewModelLegacyDurationSelected(final ObservableBoolean object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x400L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 1 is getDurationError. Bit 2 updates temperatureIcon and volumeIcon visibility and
     * the rowTwoTitle and extraLabel colours.
     */
    private boolean onChangeViewModelTemperatureIsOn(final ObservableBoolean object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 13 is getNameErrorText. Bit 0x2000 rewrites the inputHint text.
     */
    private boolean onChangeViewModelImageTitle(final ObservableField<String> object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 23 is getFlowError. Bit 0x800000 updates outletIcon visibility and the rowFourTitle
     * colour.
     */
    private boolean onChangeViewModelOutletEnabled(final ObservableBoolean object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x800000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 18 is getPresetName. Bit 0x40000 rewrites the inputField text.
     */
    private boolean onChangeViewModelSaveLabel(final ObservableField<String> object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 24 is getOutletError. Bit 0x1000000 is the low part of mask 0xD000000 and updates
     * presetImageIcon visibility and the bottomValue colour.
     */
    private boolean onChangeViewModelVolumeEnabled(final ObservableBoolean object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1000000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 14 is getTemperatureError. Bit 0x4000 updates durationIcon visibility and the
     * bottomRowTitle colour.
     */
    private boolean onChangeViewModelDefaultEnabled(final ObservableBoolean object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 3 is getTitleText. Bit 8 rewrites headerValue.
     */
    private boolean onChangeViewModelDurationTitle(final ObservableField<String> object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 8L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 0 is getNameValid. Bit 1 updates durationLabelIcon visibility and the headerLabel
     * colour.
     */
    private boolean onChangeViewModelHasImage(final ObservableBoolean object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 15 is the ObservableInt from getDurationSelector. Bit 0x8000 recomputes the
     * visibility of rowTwo, rowThree and extraRowOne.
     */
    private boolean onChangeViewModelRecipeType(final ObservableInt object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 19 is getTemperature. Bit 0x80000 rewrites both footerRowValue and bottomRowValue.
     */
    private boolean onChangeViewModelNameText(final ObservableField<String> object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 7 is getVolume. Bit 0x80 rewrites extraSubtitle.
     */
    private boolean onChangeViewModelDescription(final ObservableField<String> object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 20 is getWaterUsageDuration. Bit 0x100000 rewrites extraValue.
     */
    private boolean onChangeViewModelTitleText(final ObservableField<String> object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x100000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 12 sets 0x1000, which no mask in executeBindings tests. The rebind it requests
     * updates no outer view, although the pass still ends with executeBindingsOn(stateHolder).
     */
    private boolean onChangeViewModelPresetItem(final ToolbarWithBackBinding object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 21 is getNameUnchanged. Bit 0x200000 updates the background and text colour of
     * headerButton.
     */
    private boolean onChangeViewModelFlowVisible(final ObservableBoolean object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x200000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 11 is getDuration. Bit 0x800 rewrites rowTwoValue and footerValue.
     */
    private boolean onChangeViewModelVolumeTitle(final ObservableField<String> object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x800L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 4 is getFlow. Bit 0x10 rewrites rowFourValue.
     */
    private boolean onChangeViewModelTemperatureTitle(final ObservableField<String> object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x20 lies in the mask of the block that picks create or edit wording. That block reads
     * isPinned directly, and executeBindings registers no observable under local id 5.
     */
    private boolean onChangeViewModelFlowIsOn(final ObservableBoolean object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 6 is getCreateMode. Bit 0x40 swaps the switch drawables on rowOneIcon and
     * footerIcon.
     */
    private boolean onChangeViewModelTemperatureEnabled(final ObservableBoolean object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 2 is getEditable. Bit 4 updates rowOneButton visibility.
     */
    private boolean onChangeViewModelPresetName(final ObservableBoolean object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 9 is getNameTooShort. Bit 0x200 updates inputHint visibility.
     */
    private boolean onChangeViewModelDurationIsOn(final ObservableBoolean object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x200L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 17 is getLegacyVisible. Bit 0x20000 lies in mask 0xC030000, which re-reads the
     * setup flag and then bottomLayout visibility.
     */
    private boolean onChangeViewModelOutletVisible(final ObservableBoolean object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 16 is getSetupVisible. Bit 0x10000 is in the masks for the extended and legacy
     * layouts, the bottom row and the outlet layout.
     */
    private boolean onChangeViewModelVolumeIsOn(final ObservableBoolean object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Local id 22 is getRemoteVisible. Bit 0x400000 updates rowOne visibility.
     */
    private boolean onChangeViewModelDurationEnabled(final ObservableBoolean object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x400000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 11 takes the toolbar model and id 12 the form model; these are the same ids each
     * setter passes to notifyPropertyChanged. An object of the wrong type throws a
     * ClassCastException in the cast. Any other id returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setDetailItem((PresetFormViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Returns true while either dirty word is non-zero or the toolbar binding has work of its own.
     * The words are read under the same lock that setters and change handlers take, and the child
     * is checked outside it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
            if (dirtyFlagsExtra != 0) {
                return true;
            }
        }
        if (stateHolder.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    /**
     * Assigns rather than ORs the flags, because bit 27 alone selects every block. The extra word
     * is cleared because executeBindings rebuilds it on each pass.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8000000L;
            dirtyFlagsExtra = 0L;
        }
        stateHolder.invalidateAll();
        requestRebind();
    }

    /**
     * Casts the object to the type registered under its local id and hands it to the matching
     * handler. Returning true makes the base class schedule executeBindings, while an id outside 0
     * to 24 returns false.
     */
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelHasImage((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeViewModelTemperatureIsOn((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeViewModelPresetName((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeViewModelDurationTitle((ObservableField<String>) object, fieldId);
            case 4:
                return onChangeViewModelTemperatureTitle((ObservableField<String>) object, fieldId);
            case 5:
                return onChangeViewModelFlowIsOn((ObservableBoolean) object, fieldId);
            case 6:
                return onChangeViewModelTemperatureEnabled((ObservableBoolean) object, fieldId);
            case 7:
                return onChangeViewModelDescription((ObservableField<String>) object, fieldId);
            case 8:
                return onChangeViewModelFlowEnabled((ObservableField<Boolean>) object, fieldId);
            case 9:
                return onChangeViewModelDurationIsOn((ObservableBoolean) object, fieldId);
            case 10:
                return onChangeViewModelLegacyDurationSelected((ObservableBoolean) object, fieldId);
            case 11:
                return onChangeViewModelVolumeTitle((ObservableField<String>) object, fieldId);
            case 12:
                return onChangeViewModelPresetItem((ToolbarWithBackBinding) object, fieldId);
            case 13:
                return onChangeViewModelImageTitle((ObservableField<String>) object, fieldId);
            case 14:
                return onChangeViewModelDefaultEnabled((ObservableBoolean) object, fieldId);
            case 15:
                return onChangeViewModelRecipeType((ObservableInt) object, fieldId);
            case 16:
                return onChangeViewModelVolumeIsOn((ObservableBoolean) object, fieldId);
            case 17:
                return onChangeViewModelOutletVisible((ObservableBoolean) object, fieldId);
            case 18:
                return onChangeViewModelSaveLabel((ObservableField<String>) object, fieldId);
            case 19:
                return onChangeViewModelNameText((ObservableField<String>) object, fieldId);
            case 20:
                return onChangeViewModelTitleText((ObservableField<String>) object, fieldId);
            case 21:
                return onChangeViewModelFlowVisible((ObservableBoolean) object, fieldId);
            case 22:
                return onChangeViewModelDurationEnabled((ObservableBoolean) object, fieldId);
            case 23:
                return onChangeViewModelOutletEnabled((ObservableBoolean) object, fieldId);
            case 24:
                return onChangeViewModelVolumeEnabled((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Reads detailItem at click time, so a click after a model swap goes to the new model and a
     * click with no model set does nothing. Ids 1 and 5 call onApplyRemotePresetRequested; 2, 7
     * and 8 call onSaveDurationRequested; 3 and 10 call onDefaultToggleClicked; 4 and 11 call
     * saveOldNameAndNotify. An id without a case is ignored.
     */
    @Override
    public final void onClick(final int sourceId, final View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                PresetFormViewModel viewModel = this.detailItem;
                boolean temp = viewModel != null;
                if (temp) {
                    viewModel.onApplyRemotePresetRequested();
                }
                break;
            }
            case 2: {
                PresetFormViewModel viewModel = this.detailItem;
                boolean temp = viewModel != null;
                if (temp) {
                    viewModel.onSaveDurationRequested();
                }
                break;
            }
            case 3: {
                PresetFormViewModel viewModel = this.detailItem;
                boolean temp = viewModel != null;
                if (temp) {
                    viewModel.onDefaultToggleClicked();
                }
                break;
            }
            case 4: {
                PresetFormViewModel viewModel = this.detailItem;
                boolean temp = viewModel != null;
                if (temp) {
                    viewModel.saveOldNameAndNotify();
                }
                break;
            }
            case 5: {
                PresetFormViewModel viewModel = this.detailItem;
                boolean temp = viewModel != null;
                if (temp) {
                    viewModel.onApplyRemotePresetRequested();
                }
                break;
            }
            case 6: {
                PresetFormViewModel viewModel = this.detailItem;
                boolean temp = viewModel != null;
                if (temp) {
                    viewModel.onSaveVolumeRequested();
                }
                break;
            }
            case 7: {
                PresetFormViewModel viewModel = this.detailItem;
                boolean temp = viewModel != null;
                if (temp) {
                    viewModel.onSaveDurationRequested();
                }
                break;
            }
            case 8: {
                PresetFormViewModel viewModel = this.detailItem;
                boolean temp = viewModel != null;
                if (temp) {
                    viewModel.onSaveDurationRequested();
                }
                break;
            }
            case 9: {
                PresetFormViewModel viewModel = this.detailItem;
                boolean temp = viewModel != null;
                if (temp) {
                    viewModel.onRetryWriteRequested();
                }
                break;
            }
            case 10: {
                PresetFormViewModel viewModel = this.detailItem;
                boolean temp = viewModel != null;
                if (temp) {
                    viewModel.onDefaultToggleClicked();
                }
                break;
            }
            case 11: {
                PresetFormViewModel viewModel = this.detailItem;
                boolean temp = viewModel != null;
                if (temp) {
                    viewModel.saveOldNameAndNotify();
                }
                break;
            }
            case 12: {
                PresetFormViewModel viewModel = this.detailItem;
                boolean temp = viewModel != null;
                if (temp) {
                    viewModel.onSaveClicked();
                }
                break;
            }
            case 13: {
                PresetFormViewModel viewModel = this.detailItem;
                boolean temp = viewModel != null;
                if (temp) {
                    viewModel.onResetRequested();
                }
                break;
            }
        }
    }

    /**
     * The field is stored before bit 25 is set, so the scheduled pass reads the new model. Bit 25
     * is tested only by mask 0xA000000, so only the toolbar is rebound.
     */
    @Override
    public void setViewModel(@Nullable final ToolbarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2000000L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * Bit 26 is in every detail mask, so the next pass re-reads every form observable and
     * re-registers each one under its local id. updateRegistration drops the listener on the old
     * model's observable for that id, and the text watcher and outlet adapter are re-pointed.
     */
    @Override
    public void setDetailItem(@Nullable final PresetFormViewModel detailItem) {
        this.detailItem = detailItem;
        synchronized (this) {
            dirtyFlags |= 0x4000000L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Works in three stages: compute values for each mask that is set, derive the bottom-row and
     * outlet-layout visibility from the setup flag, then write to the views under the same masks.
     * Locals default to 0, which equals View.VISIBLE, but each local reaches a view only under the
     * mask whose block assigned it.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        long dirtyFlagsExtra;
        // Taking a snapshot and clearing under the lock means a change that arrives during this
        // pass sets fresh bits and triggers another pass instead of being wiped out.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;

            dirtyFlagsExtra = this.dirtyFlagsExtra;
            this.dirtyFlagsExtra = 0;
        }
        // Both model fields are read once, so the whole pass uses one consistent pair even if a
        // setter runs meanwhile.
        ToolbarViewModel viewModel = this.viewModel;
        PresetFormViewModel detailItem = this.detailItem;

        int nameErrorIconVisibility = 0;
        int nameTitleColor = 0;
        int durationErrorVisibility = 0;
        int durationTitleColor = 0;
        int volumeTitleColor = 0;
        int resetButtonVisibility = 0;
        int editOnlyVisibility = 0;
        int nameErrorVisibility = 0;
        int waterUsageErrorVisibility = 0;
        int waterUsageTitleColor = 0;
        int temperatureErrorVisibility = 0;
        int temperatureTitleColor = 0;
        int rowTwoVisibility = 0;
        int rowThreeVisibility = 0;
        int extraRowTwoVisibility = 0;
        int legacyVisibility = 0;
        int extendedVisibility = 0;
        int headerButtonTextColor = 0;
        int rowOneVisibility = 0;
        int flowErrorVisibility = 0;
        int flowTitleColor = 0;
        int outletErrorVisibility = 0;
        int outletTitleColor = 0;

        boolean extendedOptions = false;

        String titleText = null;
        String flowText = null;
        String volumeText = null;
        String durationText = null;
        String nameErrorText = null;
        String presetNameText = null;
        String temperatureText = null;
        String waterUsageText = null;

        String headerTitleString = null;
        String headerButtonString = null;
        String headerLabelString = null;
        String rowTwoTitleString = null;
        String rowFourTitleString = null;
        String rowFiveTitleString = null;
        String bottomTitleString = null;
        String bottomValueString = null;
        String bottomRowTitleString = null;
        String extraTitleString = null;
        String extraLabelString = null;

        Drawable headerButtonDrawable = null;
        Drawable footerIconDrawable = null;
        Drawable rowOneIconDrawable = null;

        OutletGridAdapter outletAdapter = null;
        PresetTextWatcher presetTextWatcher = null;

        // Skips the whole detail block when only bits 0x1000 or 0x2000000 are set. 0xdffefff is
        // every bit from 0 to 27 except those two, so a change from setViewModel alone does not
        // re-read any PresetFormViewModel observable.
        if ((dirtyFlags & 0xdffefffL) != 0) {
            // Worked mask: 0xC000001 is bit 0 for this observable plus bits 26 and 27. After
            // setDetailItem the flags hold 0x4000000, so the AND gives 0x4000000, which is
            // non-zero, and getNameValid is re-read.
            long nameValidFlags = dirtyFlags & 0xC000001L;
            if (nameValidFlags != 0) {
                // updateRegistration ties local id 0 to whichever observable the model returns
                // now, so its later changes reach onFieldChange case 0. A missing model or
                // observable counts as false.
                final ObservableBoolean nameValid = detailItem != null ? detailItem.getNameValid() : null;
                updateRegistration(0, nameValid);
                boolean viewBoolean = nameValid != null ? nameValid.get() : false;
                if (nameValidFlags != 0) {
                    if (viewBoolean) {
                        dirtyFlagsExtra |= 0x8L | 0x20000000000L;
                    } else {
                        dirtyFlagsExtra |= 0x4L | 0x10000000000L;
                    }
                }
                // True shows durationLabelIcon and colours headerLabel red. False, or no model,
                // hides the icon with GONE and uses warm_grey_two.
                nameErrorIconVisibility = viewBoolean ? View.VISIBLE : View.GONE;
                nameTitleColor = viewBoolean ? ViewDataBinding.getColorFromResource(headerLabel, uk.co.mirashowers.R.color.red) : ViewDataBinding.getColorFromResource(headerLabel, uk.co.mirashowers.R.color.warm_grey_two);
            }
            long durationInvalidFlags = dirtyFlags & 0xC000002L;
            if (durationInvalidFlags != 0) {
                final ObservableBoolean durationInvalid = detailItem != null ? detailItem.getDurationError() : null;
                updateRegistration(1, durationInvalid);
                boolean viewBoolean = durationInvalid != null ? durationInvalid.get() : false;
                if (durationInvalidFlags != 0) {
                    if (viewBoolean) {
                        dirtyFlags |= 0x80000000000000L;
                        dirtyFlagsExtra |= 0x20L | 35184372088832L;
                    } else {
                        dirtyFlags |= 0x40000000000000L;
                        dirtyFlagsExtra |= 0x10L | 17592186044416L;
                    }
                }
                // One flag drives the rowTwoTitle and extraLabel colours here and, in the write
                // stage, the visibility of both temperatureIcon and volumeIcon.
                durationTitleColor = viewBoolean ? ViewDataBinding.getColorFromResource(rowTwoTitle, uk.co.mirashowers.R.color.red) : ViewDataBinding.getColorFromResource(rowTwoTitle, uk.co.mirashowers.R.color.warm_grey_two);
                durationErrorVisibility = viewBoolean ? View.VISIBLE : View.GONE;
                volumeTitleColor = viewBoolean ? ViewDataBinding.getColorFromResource(extraLabel, uk.co.mirashowers.R.color.red) : ViewDataBinding.getColorFromResource(extraLabel, uk.co.mirashowers.R.color.warm_grey_two);
            }
            long resetVisibleFlags = dirtyFlags & 0xC000004L;
            if (resetVisibleFlags != 0) {
                final ObservableBoolean resetVisible = detailItem != null ? detailItem.getEditable() : null;
                updateRegistration(2, resetVisible);
                boolean viewBoolean = resetVisible != null ? resetVisible.get() : false;
                if (resetVisibleFlags != 0) {
                    dirtyFlagsExtra |= viewBoolean ? 8388608L : 4194304L;
                }
                // getEditable affects only rowOneButton, which is shown when the value is true.
                resetButtonVisibility = viewBoolean ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0xC000008L) != 0) {
                final ObservableField<String> title = detailItem != null ? detailItem.getTitleText() : null;
                updateRegistration(3, title);
                titleText = title != null ? title.get() : null;
            }
            if ((dirtyFlags & 0xC000010L) != 0) {
                final ObservableField<String> flow = detailItem != null ? detailItem.getFlow() : null;
                updateRegistration(4, flow);
                flowText = flow != null ? flow.get() : null;
            }
            long newRecipeFlags = dirtyFlags & 0xC000020L;
            if (newRecipeFlags != 0) {
                // A new preset is one opened from the create tile (pinned), as the fragment's title
                // tells; createMode is the Default-preset switch, read below as defaultSelected.
                // Without a form model the edit wording and the edit-only footer are used.
                boolean viewBoolean = detailItem != null && detailItem.getPresetModel().isPinned();
                if (newRecipeFlags != 0) {
                    if (viewBoolean) {
                        dirtyFlags |= 0x20000000L | 0x200000000L | 0x8000000000L | 0x2000000000000L | 0x800000000000000L;
                        dirtyFlagsExtra |= 2L | 0x20000L | 0x200000L | 0x2000000L | 0x20000000L | 0x80000000L | 137438953472L;
                    } else {
                        dirtyFlags |= 0x10000000L | 0x100000000L | 0x4000000000L | 0x1000000000000L | 0x400000000000000L;
                        dirtyFlagsExtra |= 1L | 0x10000L | 0x100000L | 0x1000000L | 0x10000000L | 0x40000000L | 68719476736L;
                    }
                }
                // Each string is fetched from the resources of the view it will be written to.
                // True picks the create wording and hides footerLayout and footerRow with GONE;
                // false picks the edit wording and shows them.
                rowTwoTitleString = rowTwoTitle.getResources().getString(viewBoolean ? uk.co.mirashowers.R.string.duration : uk.co.mirashowers.R.string.edit_duration_preset);
                bottomTitleString = bottomTitle.getResources().getString(viewBoolean ? uk.co.mirashowers.R.string.Note_you_can_either_set_duration_or_set_flow_in_order_to_create_preset : uk.co.mirashowers.R.string.Note_you_can_either_set_duration_or_set_flow_in_order_to_edit_preset);
                extraLabelString = extraLabel.getResources().getString(viewBoolean ? uk.co.mirashowers.R.string.volume_of_water_preset : uk.co.mirashowers.R.string.edit_volume_of_water_preset);
                rowFourTitleString = rowFourTitle.getResources().getString(viewBoolean ? uk.co.mirashowers.R.string.flow : uk.co.mirashowers.R.string.edit_flow_preset);
                editOnlyVisibility = viewBoolean ? View.GONE : View.VISIBLE;
                rowFiveTitleString = rowFourSubtitle.getResources().getString(viewBoolean ? uk.co.mirashowers.R.string.add_image_for_preset : uk.co.mirashowers.R.string.change_preset_image);
                headerTitleString = headerTitle.getResources().getString(viewBoolean ? uk.co.mirashowers.R.string.add_image_for_preset : uk.co.mirashowers.R.string.change_preset_image);
                bottomValueString = bottomValue.getResources().getString(viewBoolean ? uk.co.mirashowers.R.string.select_outlet : uk.co.mirashowers.R.string.change_outlets);
                bottomRowTitleString = bottomRowTitle.getResources().getString(viewBoolean ? uk.co.mirashowers.R.string.temperature_preset : uk.co.mirashowers.R.string.edit_temperature_preset);
                extraTitleString = extraTitle.getResources().getString(viewBoolean ? uk.co.mirashowers.R.string.water_usage_duration : uk.co.mirashowers.R.string.change_water_usage_duration);
                headerButtonString = headerButton.getResources().getString(viewBoolean ? uk.co.mirashowers.R.string.create_preset : uk.co.mirashowers.R.string.save_changes);
                headerLabelString = headerLabel.getResources().getString(viewBoolean ? uk.co.mirashowers.R.string.name_your_preset : uk.co.mirashowers.R.string.rename_your_preset);
            }
            long defaultSelectedFlags = dirtyFlags & 0xC000040L;
            if (defaultSelectedFlags != 0) {
                final ObservableBoolean defaultSelected = detailItem != null ? detailItem.getCreateMode() : null;
                updateRegistration(6, defaultSelected);
                boolean viewBoolean = defaultSelected != null ? defaultSelected.get() : false;
                if (defaultSelectedFlags != 0) {
                    if (viewBoolean) {
                        dirtyFlagsExtra |= 0x200L | 8796093022208L;
                    } else {
                        dirtyFlagsExtra |= 0x100L | 4398046511104L;
                    }
                }
                // The same flag selects switch_on or switch_off for both rowOneIcon and
                // footerIcon, so the two icons always show the same state.
                footerIconDrawable = AppCompatResources.getDrawable(footerIcon.getContext(), viewBoolean ? uk.co.mirashowers.R.drawable.switch_on : uk.co.mirashowers.R.drawable.switch_off);
                rowOneIconDrawable = AppCompatResources.getDrawable(rowOneIcon.getContext(), viewBoolean ? uk.co.mirashowers.R.drawable.switch_on : uk.co.mirashowers.R.drawable.switch_off);
            }
            // Runs only on a new form model or invalidateAll, and only while a model is set.
            // Otherwise outletAdapter and presetTextWatcher stay null, and the write stage passes
            // those nulls on.
            if ((dirtyFlags & 0xC000000L) != 0 && detailItem != null) {
                outletAdapter = detailItem.getOutletAdapter();
                if (null == textWatcher) {
                    textWatcher = new PresetTextWatcher();
                }
                // With detailItem known to be non-null, setViewModel returns the watcher itself.
                presetTextWatcher = textWatcher.setViewModel(detailItem);
            }
            if ((dirtyFlags & 0xC000080L) != 0) {
                final ObservableField<String> volume = detailItem != null ? detailItem.getVolume() : null;
                updateRegistration(7, volume);
                volumeText = volume != null ? volume.get() : null;
            }
            long nameErrorVisibleFlags = dirtyFlags & 0xC000200L;
            if (nameErrorVisibleFlags != 0) {
                final ObservableBoolean nameErrorVisible = detailItem != null ? detailItem.getNameTooShort() : null;
                updateRegistration(9, nameErrorVisible);
                boolean viewBoolean = nameErrorVisible != null ? nameErrorVisible.get() : false;
                if (nameErrorVisibleFlags != 0) {
                    dirtyFlags |= viewBoolean ? 140737488355328L : 70368744177664L;
                }
                // getNameTooShort decides whether inputHint is shown; its text comes separately
                // from getNameErrorText.
                nameErrorVisibility = viewBoolean ? View.VISIBLE : View.GONE;
            }
            long waterUsageInvalidFlags = dirtyFlags & 0xC000400L;
            if (waterUsageInvalidFlags != 0) {
                final ObservableBoolean waterUsageInvalid = detailItem != null ? detailItem.getVolumeError() : null;
                updateRegistration(10, waterUsageInvalid);
                boolean viewBoolean = waterUsageInvalid != null ? waterUsageInvalid.get() : false;
                if (waterUsageInvalidFlags != 0) {
                    if (viewBoolean) {
                        dirtyFlags |= 0x8000000000000000L;
                        dirtyFlagsExtra |= 524288L;
                    } else {
                        dirtyFlags |= 0x4000000000000000L;
                        dirtyFlagsExtra |= 262144L;
                    }
                }
                waterUsageErrorVisibility = viewBoolean ? View.VISIBLE : View.GONE;
                // Here the colour resource is chosen first and looked up once. The effect is the
                // same as the other blocks, which look up both colours and then pick one.
                waterUsageTitleColor = ViewDataBinding.getColorFromResource(extraTitle, viewBoolean ? uk.co.mirashowers.R.color.red : uk.co.mirashowers.R.color.warm_grey_two);
            }
            if ((dirtyFlags & 0xC000800L) != 0) {
                final ObservableField<String> duration = detailItem != null ? detailItem.getDuration() : null;
                updateRegistration(11, duration);
                durationText = duration != null ? duration.get() : null;
            }
            if ((dirtyFlags & 0xC002000L) != 0) {
                final ObservableField<String> nameError = detailItem != null ? detailItem.getNameErrorText() : null;
                updateRegistration(13, nameError);
                nameErrorText = nameError != null ? nameError.get() : null;
            }
            long temperatureInvalidFlags = dirtyFlags & 0xC004000L;
            if (temperatureInvalidFlags != 0) {
                final ObservableBoolean temperatureInvalid = detailItem != null ? detailItem.getTemperatureError() : null;
                updateRegistration(14, temperatureInvalid);
                boolean viewBoolean = temperatureInvalid != null ? temperatureInvalid.get() : false;
                if (temperatureInvalidFlags != 0) {
                    if (viewBoolean) {
                        dirtyFlags |= 0x20000000000000L;
                        dirtyFlagsExtra |= 8589934592L;
                    } else {
                        dirtyFlags |= 0x10000000000000L;
                        dirtyFlagsExtra |= 4294967296L;
                    }
                }
                temperatureTitleColor = ViewDataBinding.getColorFromResource(bottomRowTitle, viewBoolean ? uk.co.mirashowers.R.color.red : uk.co.mirashowers.R.color.warm_grey_two);
                temperatureErrorVisibility = viewBoolean ? View.VISIBLE : View.GONE;
            }
            long recipeTypeFlags = dirtyFlags & 0xC008000L;
            if (recipeTypeFlags != 0) {
                final ObservableInt recipeType = detailItem != null ? detailItem.getDurationSelector() : null;
                updateRegistration(15, recipeType);
                // A missing recipeType counts as 0. Type 2 shows rowTwo, type 1 shows extraRowOne,
                // and type 0 hides rowThree. Any other value hides rowTwo and extraRowOne but
                // shows rowThree.
                int return_value = recipeType != null ? recipeType.get() : 0;
                final boolean typeTwo = return_value == 2;
                final boolean typeOne = return_value == 1;
                final boolean typeZero = return_value == 0;
                if (recipeTypeFlags != 0) {
                    dirtyFlags |= typeTwo ? 144115188075855872L : 72057594037927936L;
                }
                if ((dirtyFlags & 0xC008000L) != 0) {
                    dirtyFlags |= typeOne ? 137438953472L : 68719476736L;
                }
                if ((dirtyFlags & 0xC008000L) != 0) {
                    dirtyFlags |= typeZero ? 8796093022208L : 4398046511104L;
                }
                // Example: a value of 1 gives rowTwo GONE, extraRowOne VISIBLE and rowThree
                // VISIBLE.
                rowTwoVisibility = typeTwo ? View.VISIBLE : View.GONE;
                extraRowTwoVisibility = typeOne ? View.VISIBLE : View.GONE;
                rowThreeVisibility = typeZero ? View.GONE : View.VISIBLE;
            }
            // The mask adds bits 0x100 and 0x20000 to the setup bit 0x10000. A change to the
            // uiPortFlag or legacy-visible observable therefore also re-reads getSetupVisible,
            // which the next two stages depend on.
            if ((dirtyFlags & 0xC030100L) != 0) {
                final ObservableBoolean extended = detailItem != null ? detailItem.getSetupVisible() : null;
                updateRegistration(16, extended);
                extendedOptions = extended != null ? extended.get() : false;
                if ((dirtyFlags & 0xC010000L) != 0) {
                    if (extendedOptions) {
                        dirtyFlags |= 0x80000000L | 35184372088832L;
                    } else {
                        dirtyFlags |= 0x40000000L | 17592186044416L;
                    }
                }
                if ((dirtyFlags & 0xC010100L) != 0) {
                    // Bit 0x80 in the extra word is what lets the getUiPortFlag read run below,
                    // and it is set only when the setup flag is true.
                    if (extendedOptions) {
                        dirtyFlagsExtra |= 0x80L;
                    } else {
                        dirtyFlagsExtra |= 0x40L;
                    }
                }
                if ((dirtyFlags & 0xC030000L) != 0) {
                    // Bit 0x8000 likewise gates the getLegacyVisible read, so that observable is
                    // consulted only in extended mode.
                    if (extendedOptions) {
                        dirtyFlagsExtra |= 0x8000L;
                    } else {
                        dirtyFlagsExtra |= 0x4000L;
                    }
                }
                // The two values are opposites. True shows dividerView, rowFour, rowFive,
                // bottomTitle and extraRowTwo and hides headerLayout and rowFiveBody; false does
                // the reverse.
                if ((dirtyFlags & 0xC010000L) != 0) {
                    extendedVisibility = extendedOptions ? View.VISIBLE : View.GONE;
                    legacyVisibility = extendedOptions ? View.GONE : View.VISIBLE;
                }
            }
            if ((dirtyFlags & 0xC040000L) != 0) {
                final ObservableField<String> presetName = detailItem != null ? detailItem.getPresetName() : null;
                updateRegistration(18, presetName);
                presetNameText = presetName != null ? presetName.get() : null;
            }
            if ((dirtyFlags & 0xC080000L) != 0) {
                final ObservableField<String> temperature = detailItem != null ? detailItem.getTemperature() : null;
                updateRegistration(19, temperature);
                temperatureText = temperature != null ? temperature.get() : null;
            }
            if ((dirtyFlags & 0xC100000L) != 0) {
                final ObservableField<String> waterUsage = detailItem != null ? detailItem.getWaterUsageDuration() : null;
                updateRegistration(20, waterUsage);
                waterUsageText = waterUsage != null ? waterUsage.get() : null;
            }
            long saveEnabledFlags = dirtyFlags & 0xC200000L;
            if (saveEnabledFlags != 0) {
                final ObservableBoolean saveEnabled = detailItem != null ? detailItem.getNameUnchanged() : null;
                updateRegistration(21, saveEnabled);
                boolean viewBoolean = saveEnabled != null ? saveEnabled.get() : false;
                if (saveEnabledFlags != 0) {
                    if (viewBoolean) {
                        dirtyFlags |= 0x800000000L | 0x20000000000L;
                    } else {
                        dirtyFlags |= 0x400000000L | 0x10000000000L;
                    }
                }
                // True gives headerButton the selector background and white text; false, or no
                // model, gives the disabled background and grey text.
                headerButtonDrawable = AppCompatResources.getDrawable(headerButton.getContext(), viewBoolean ? uk.co.mirashowers.R.drawable.rounded_corner_dark_grey_radius_4dp_selector : uk.co.mirashowers.R.drawable.rounded_corner_dark_grey_radius_4dp_disable);
                headerButtonTextColor = viewBoolean ? ViewDataBinding.getColorFromResource(headerButton, uk.co.mirashowers.R.color.white) : ViewDataBinding.getColorFromResource(headerButton, uk.co.mirashowers.R.color.grey);
            }
            long defaultVisibleFlags = dirtyFlags & 0xC400000L;
            if (defaultVisibleFlags != 0) {
                final ObservableBoolean defaultVisible = detailItem != null ? detailItem.getRemoteVisible() : null;
                updateRegistration(22, defaultVisible);
                boolean viewBoolean = defaultVisible != null ? defaultVisible.get() : false;
                if (defaultVisibleFlags != 0) {
                    dirtyFlagsExtra |= viewBoolean ? 34359738368L : 17179869184L;
                }
                // getRemoteVisible controls only rowOne, which is shown when the value is true.
                rowOneVisibility = viewBoolean ? View.VISIBLE : View.GONE;
            }
            long flowInvalidFlags = dirtyFlags & 0xC800000L;
            if (flowInvalidFlags != 0) {
                final ObservableBoolean flowInvalid = detailItem != null ? detailItem.getFlowError() : null;
                updateRegistration(23, flowInvalid);
                boolean viewBoolean = flowInvalid != null ? flowInvalid.get() : false;
                if (flowInvalidFlags != 0) {
                    if (viewBoolean) {
                        dirtyFlagsExtra |= 0x800L | 549755813888L;
                    } else {
                        dirtyFlagsExtra |= 0x400L | 274877906944L;
                    }
                }
                flowTitleColor = ViewDataBinding.getColorFromResource(rowFourTitle, viewBoolean ? uk.co.mirashowers.R.color.red : uk.co.mirashowers.R.color.warm_grey_two);
                flowErrorVisibility = viewBoolean ? View.VISIBLE : View.GONE;
            }
            // 0xD000000 is bit 24, local id 24, plus bits 26 and 27.
            long outletInvalidFlags = dirtyFlags & 0xD000000L;
            if (outletInvalidFlags != 0) {
                final ObservableBoolean outletInvalid = detailItem != null ? detailItem.getOutletError() : null;
                updateRegistration(24, outletInvalid);
                boolean viewBoolean = outletInvalid != null ? outletInvalid.get() : false;
                if (outletInvalidFlags != 0) {
                    if (viewBoolean) {
                        dirtyFlags |= 0x8000000000000L | 2305843009213693952L;
                    } else {
                        dirtyFlags |= 0x4000000000000L | 1152921504606846976L;
                    }
                }
                outletTitleColor = ViewDataBinding.getColorFromResource(bottomValue, viewBoolean ? uk.co.mirashowers.R.color.red : uk.co.mirashowers.R.color.warm_grey_two);
                outletErrorVisibility = viewBoolean ? View.VISIBLE : View.GONE;
            }
        }
        // bottomRowLayout ends up VISIBLE only when the setup flag and the getUiPortFlag value are
        // both true.
        int bottomRowVisibility;
        long temperatureVisibleFlags = dirtyFlagsExtra & 0x80L;
        if (temperatureVisibleFlags != 0) {
            final ObservableField<Boolean> temperatureVisible = detailItem != null ? detailItem.getUiPortFlag() : null;
            updateRegistration(8, temperatureVisible);
            // safeUnbox turns a missing Boolean into false, so a null field hides the row.
            boolean viewBoolean = ViewDataBinding.safeUnbox(temperatureVisible != null ? temperatureVisible.get() : null);
            if (temperatureVisibleFlags != 0) {
                dirtyFlagsExtra |= viewBoolean ? 8192L : 4096L;
            }
            bottomRowVisibility = viewBoolean ? View.VISIBLE : View.GONE;
        } else {
            // 0 is View.VISIBLE. This default holds only until the extended check below replaces
            // it.
            bottomRowVisibility = 0;
        }
        int outletLayoutVisibility;
        if ((dirtyFlagsExtra & 0x8000L) != 0) {
            final ObservableBoolean outletVisible = detailItem != null ? detailItem.getLegacyVisible() : null;
            updateRegistration(17, outletVisible);
            // A missing model or observable hides the layout.
            boolean hidden = outletVisible != null ? !outletVisible.get() : true;
            outletLayoutVisibility = hidden ? View.GONE : View.VISIBLE;
        } else {
            outletLayoutVisibility = 0;
        }
        // both rows are only shown in extended mode
        long bottomRowFlags = dirtyFlags & 0xC010100L;
        // extendedOptions keeps its false default when the setup block did not run. Both masks
        // here are subsets of 0xC030100, so in that case both are zero and that false is never
        // used.
        if (bottomRowFlags != 0) {
            if (!extendedOptions) {
                bottomRowVisibility = View.GONE;
            }
        } else {
            bottomRowVisibility = 0;
        }
        // Worked cases: setup true and legacy-visible false gives GONE from the read above, and
        // setup false gives GONE here whatever the other flag is. bottomLayout is shown only when
        // both are true.
        long outletLayoutFlags = dirtyFlags & 0xC030000L;
        if (outletLayoutFlags != 0) {
            if (!extendedOptions) {
                outletLayoutVisibility = View.GONE;
            }
        } else {
            outletLayoutVisibility = 0;
        }
        // Uses the same mask as the wording block, so the strings and the footer visibility are
        // written on exactly the passes that computed them.
        if ((dirtyFlags & 0xC000020L) != 0) {
            TextViewBindingAdapter.setText(headerTitle, headerTitleString);
            TextViewBindingAdapter.setText(headerButton, headerButtonString);
            TextViewBindingAdapter.setText(headerLabel, headerLabelString);
            TextViewBindingAdapter.setText(rowTwoTitle, rowTwoTitleString);
            TextViewBindingAdapter.setText(rowFourTitle, rowFourTitleString);
            TextViewBindingAdapter.setText(rowFourSubtitle, rowFiveTitleString);
            footerLayout.setVisibility(editOnlyVisibility);
            footerRow.setVisibility(editOnlyVisibility);
            TextViewBindingAdapter.setText(bottomTitle, bottomTitleString);
            TextViewBindingAdapter.setText(bottomValue, bottomValueString);
            TextViewBindingAdapter.setText(bottomRowTitle, bottomRowTitleString);
            TextViewBindingAdapter.setText(extraTitle, extraTitleString);
            TextViewBindingAdapter.setText(extraLabel, extraLabelString);
        }
        // Only bit 27 attaches the listeners. They are final and look up the form model when
        // clicked, so a model swap needs no re-attach.
        if ((dirtyFlags & 0x8000000L) != 0) {
            headerLayout.setOnClickListener(mCallback12);
            headerButton.setOnClickListener(mCallback19);
            rowOneIcon.setOnClickListener(mCallback17);
            rowOneButton.setOnClickListener(mCallback20);
            rowTwo.setOnClickListener(mCallback21);
            rowFour.setOnClickListener(mCallback16);
            rowFive.setOnClickListener(mCallback18);
            footerIcon.setOnClickListener(mCallback11);
            footerLayout.setOnClickListener(mCallback10);
            footerRow.setOnClickListener(mCallback9);
            bottomRowLayout.setOnClickListener(mCallback13);
            extraRowOne.setOnClickListener(mCallback15);
            extraRowTwo.setOnClickListener(mCallback14);
        }
        // Writes the extended and legacy visibilities computed from getSetupVisible.
        if ((dirtyFlags & 0xC010000L) != 0) {
            headerLayout.setVisibility(legacyVisibility);
            dividerView.setVisibility(extendedVisibility);
            rowFour.setVisibility(extendedVisibility);
            rowFive.setVisibility(extendedVisibility);
            rowFiveBody.setVisibility(legacyVisibility);
            bottomTitle.setVisibility(extendedVisibility);
            extraRowTwo.setVisibility(extendedVisibility);
        }
        if ((dirtyFlags & 0xC004000L) != 0) {
            durationIcon.setVisibility(temperatureErrorVisibility);
            bottomRowTitle.setTextColor(temperatureTitleColor);
        }
        if ((dirtyFlags & 0xC000400L) != 0) {
            flowIcon.setVisibility(waterUsageErrorVisibility);
            extraTitle.setTextColor(waterUsageTitleColor);
        }
        if ((dirtyFlags & 0xC000002L) != 0) {
            temperatureIcon.setVisibility(durationErrorVisibility);
            volumeIcon.setVisibility(durationErrorVisibility);
            rowTwoTitle.setTextColor(durationTitleColor);
            extraLabel.setTextColor(volumeTitleColor);
        }
        if ((dirtyFlags & 0xC000001L) != 0) {
            durationLabelIcon.setVisibility(nameErrorIconVisibility);
            headerLabel.setTextColor(nameTitleColor);
        }
        if ((dirtyFlags & 0xC800000L) != 0) {
            outletIcon.setVisibility(flowErrorVisibility);
            rowFourTitle.setTextColor(flowTitleColor);
        }
        if ((dirtyFlags & 0xD000000L) != 0) {
            presetImageIcon.setVisibility(outletErrorVisibility);
            bottomValue.setTextColor(outletTitleColor);
        }
        if ((dirtyFlags & 0xC200000L) != 0) {
            ViewBindingAdapter.setBackground(headerButton, headerButtonDrawable);
            headerButton.setTextColor(headerButtonTextColor);
        }
        if ((dirtyFlags & 0xC000008L) != 0) {
            TextViewBindingAdapter.setText(headerValue, titleText);
        }
        // Runs only for bits 25 and 27, so the toolbar receives its model on setViewModel or
        // invalidateAll and not on form changes.
        if ((dirtyFlags & 0xA000000L) != 0) {
            stateHolder.setViewState(viewModel);
        }
        if ((dirtyFlags & 0xC400000L) != 0) {
            rowOne.setVisibility(rowOneVisibility);
        }
        if ((dirtyFlags & 0xC000040L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(rowOneIcon, rowOneIconDrawable);
            ImageViewBindingAdapter.setImageDrawable(footerIcon, footerIconDrawable);
        }
        if ((dirtyFlags & 0xC000004L) != 0) {
            rowOneButton.setVisibility(resetButtonVisibility);
        }
        if ((dirtyFlags & 0xC008000L) != 0) {
            rowTwo.setVisibility(rowTwoVisibility);
            rowThree.setVisibility(rowThreeVisibility);
            extraRowOne.setVisibility(extraRowTwoVisibility);
        }
        // The duration text goes to both rowTwoValue and footerValue.
        if ((dirtyFlags & 0xC000800L) != 0) {
            TextViewBindingAdapter.setText(rowTwoValue, durationText);
            TextViewBindingAdapter.setText(footerValue, durationText);
        }
        // TextViewBindingAdapter.setText skips text equal to what the field already shows, so an
        // unchanged name does not call setText again.
        if ((dirtyFlags & 0xC040000L) != 0) {
            TextViewBindingAdapter.setText(inputField, presetNameText);
        }
        // TextViewBindingAdapter tracks the previous watcher on the view and removes it, so
        // re-pointing swaps the watcher rather than stacking a second one. A null watcher detaches
        // the old one.
        if ((dirtyFlags & 0xC000000L) != 0) {
            TextViewBindingAdapter.setTextWatcher(inputField, null, presetTextWatcher, null, null);
            BindingAdapters.setAdapter(bottomList, outletAdapter);
        }
        if ((dirtyFlags & 0xC002000L) != 0) {
            TextViewBindingAdapter.setText(inputHint, nameErrorText);
        }
        if ((dirtyFlags & 0xC000200L) != 0) {
            inputHint.setVisibility(nameErrorVisibility);
        }
        if ((dirtyFlags & 0xC000010L) != 0) {
            TextViewBindingAdapter.setText(rowFourValue, flowText);
        }
        // The temperature text goes to both footerRowValue and bottomRowValue.
        if ((dirtyFlags & 0xC080000L) != 0) {
            TextViewBindingAdapter.setText(footerRowValue, temperatureText);
            TextViewBindingAdapter.setText(bottomRowValue, temperatureText);
        }
        // The visibility computed in the second stage is applied under the mask that made it
        // meaningful.
        if (outletLayoutFlags != 0) {
            bottomLayout.setVisibility(outletLayoutVisibility);
        }
        if (bottomRowFlags != 0) {
            bottomRowLayout.setVisibility(bottomRowVisibility);
        }
        if ((dirtyFlags & 0xC100000L) != 0) {
            TextViewBindingAdapter.setText(extraValue, waterUsageText);
        }
        if ((dirtyFlags & 0xC000080L) != 0) {
            TextViewBindingAdapter.setText(extraSubtitle, volumeText);
        }

        // The toolbar binding runs its own pending work last, after setViewState may have handed
        // it a new model.
        executeBindingsOn(stateHolder);
    }


    /**
     * Forwards each change in the name field to the form model's onNameChanged. One instance is
     * kept per binding and re-pointed through setViewModel.
     */
    public static class PresetTextWatcher implements TextViewBindingAdapter.OnTextChanged {

        private PresetFormViewModel viewModel;

        /**
         * Returns itself for a non-null model and null otherwise, so the binding attaches a
         * watcher only when there is a model for onTextChanged to call.
         */
        public PresetTextWatcher setViewModel(PresetFormViewModel viewModel) {
            this.viewModel = viewModel;
            return viewModel == null ? null : this;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Passes all four arguments through unchanged. The binding detaches this watcher
            // whenever it is set up with no model.
            viewModel.onNameChanged(s, start, before, count);
        }
    }
}
