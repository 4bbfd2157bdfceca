/*
 * Keeps the diagnostics screen's text views, two seek bars and action button in step with
 * observable fields of a PlatinumDiagnosticViewModel, and passes a ToolbarViewModel into the
 * included toolbar binding. Observable changes and setter calls only OR bits into dirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits under the object lock,
 * re-reads only the fields whose bits are set, and pushes the results to the views. It then runs
 * the toolbar's own bindings. Action button clicks arrive through ClickListener as onClick with
 * source id 1 and are forwarded to the view model's onActionClicked.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import ui.platinum.diagnostic.PlatinumDiagnosticViewModel;
import listener.ClickListener;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import app.viewmodel2.ToolbarViewModel;

/**
 * Binds the diagnostics layout to a PlatinumDiagnosticViewModel and a ToolbarViewModel, and sends
 * action button clicks back through ClickHandler. The dirtyFlags bits are: 0x1 to 0x100 for
 * observable slots 0 to 8, 0x200 for the included toolbar, 0x400 for slot 10, 0x800 for
 * viewModel, 0x1000 for diagnosticViewModel and 0x2000 for a full invalidation.
 */
public class DiagnosticsBindingImpl extends SliderPanelBinding implements ClickListener.ClickHandler {

    /**
     * Describes the single include, toolbar_with_back, which mapBindings places at index 10 of the
     * bindings array under root index 0.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * Maps layout view ids to indexes 11 to 29 of the bindings array, so mapBindings can find
     * views that carry no binding expressions of their own.
     */
    private static final SparseIntArray viewsWithIds;
    /**
     * Created once in the constructor and attached only on a full invalidation. It calls back
     * onClick with source id 1.
     */
    private final View.OnClickListener actionClickListener;

    static {
        // 30 is the size of the bindings array. Indexes 0 to 29 cover the root at 0, the bound
        // views 1 to 9, the toolbar at 10 and the id-only views 11 to 29.
        includedLayouts = new ViewDataBinding.IncludedLayouts(30);
        includedLayouts.setIncludes(
                0,
                new String[]{"toolbar_with_back"},
                new int[]{10},
                new int[]{uk.co.mirashowers.R.layout.toolbar_with_back});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(uk.co.mirashowers.R.id.diagnostics_divider, 11);
        viewsWithIds.put(uk.co.mirashowers.R.id.diagnostics_valve_state_cl, 12);
        viewsWithIds.put(uk.co.mirashowers.R.id.diagnostics_valve_state_title, 13);
        viewsWithIds.put(uk.co.mirashowers.R.id.diagnostics_valve_state_divider, 14);
        viewsWithIds.put(uk.co.mirashowers.R.id.diagnostics_error_status_cl, 15);
        viewsWithIds.put(uk.co.mirashowers.R.id.diagnostics_error_state_title, 16);
        viewsWithIds.put(uk.co.mirashowers.R.id.diagnostics_error_state_divider, 17);
        viewsWithIds.put(uk.co.mirashowers.R.id.diagnostics_connection_status_cl, 18);
        viewsWithIds.put(uk.co.mirashowers.R.id.diagnostics_connection_status_title, 19);
        viewsWithIds.put(uk.co.mirashowers.R.id.diagnostics_connection_status_divider, 20);
        viewsWithIds.put(uk.co.mirashowers.R.id.diagnostics_system_hot_temp_cl, 21);
        viewsWithIds.put(uk.co.mirashowers.R.id.diagnostics_system_hot_temp_title, 22);
        viewsWithIds.put(uk.co.mirashowers.R.id.diagnostics_system_hot_temp_divider, 23);
        viewsWithIds.put(uk.co.mirashowers.R.id.diagnostics_hot_motor_position, 24);
        viewsWithIds.put(uk.co.mirashowers.R.id.diagnostics_hot_motor_position_title, 25);
        viewsWithIds.put(uk.co.mirashowers.R.id.diagnostics_hot_motor_position_divider, 26);
        viewsWithIds.put(uk.co.mirashowers.R.id.diagnostics_cold_motor_position, 27);
        viewsWithIds.put(uk.co.mirashowers.R.id.diagnostics_cold_motor_position_title, 28);
        viewsWithIds.put(uk.co.mirashowers.R.id.diagnostics_cold_motor_position_divider, 29);
    }

    /**
     * Root ConstraintLayout from bindings index 0, kept so its binding tag can be cleared.
     */
    private final ConstraintLayout rootLayout;
    // one bit per observable and variable that changed since the last binding pass
    private long dirtyFlags = -1;

    /**
     * Walks the inflated view tree once through mapBindings with 30 slots and hands the resulting
     * array to the private constructor.
     */
    public DiagnosticsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 30, includedLayouts, viewsWithIds));
    }

    /**
     * Casts each bindings entry to the view type the parent constructor expects. The positional
     * order must match the parent's parameter list, or views are assigned to the wrong fields. The
     * 11 is the number of local observable slots, matching slots 0 to 10 used by onFieldChange and
     * updateRegistration.
     */
    private DiagnosticsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent,
                root,
                11,
                (Button) bindings[9],
                (ConstraintLayout) bindings[27],
                (View) bindings[29],
                (SeekBar) bindings[8],
                (TextView) bindings[28],
                (TextView) bindings[7],
                (ConstraintLayout) bindings[18],
                (View) bindings[20],
                (TextView) bindings[19],
                (TextView) bindings[3],
                (View) bindings[11],
                (View) bindings[17],
                (TextView) bindings[16],
                (TextView) bindings[2],
                (ConstraintLayout) bindings[15],
                (ConstraintLayout) bindings[24],
                (View) bindings[26],
                (SeekBar) bindings[6],
                (TextView) bindings[25],
                (TextView) bindings[5],
                (ConstraintLayout) bindings[21],
                (View) bindings[23],
                (TextView) bindings[22],
                (TextView) bindings[4],
                (ToolbarWithBackBinding) bindings[10],
                (TextView) bindings[1],
                (ConstraintLayout) bindings[12],
                (View) bindings[14],
                (TextView) bindings[13]);
        // Clears the binding tags that mapBindings used to locate each bound view.
        actionButton.setTag(null);
        firstSeekBar.setTag(null);
        firstMaxText.setTag(null);
        secondMaxText.setTag(null);
        thirdMaxText.setTag(null);
        secondSeekBar.setTag(null);
        fourthMaxText.setTag(null);
        fifthMaxText.setTag(null);
        // Registers the included toolbar binding as a child of this binding.
        setContainedBinding(toolbar);
        sixthMaxText.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        // Source id 1 is the only id in use, which is why onClick does not look at sourceId.
        actionClickListener = new ClickListener(this, 1);
        // Sets the full-invalidation bit 0x2000 and schedules the first pass, which attaches the
        // click listener and reads every observable.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setDiagnosticViewModel((PlatinumDiagnosticViewModel) variable);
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
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 8192;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onValueChanged((ObservableField<String>) object, fieldId);
            case 1:
                return onLabelChanged((ObservableField<String>) object, fieldId);
            case 2:
                return onHeadingChanged((ObservableField<String>) object, fieldId);
            case 3:
                return onSubtitleChanged((ObservableField<String>) object, fieldId);
            case 4:
                return onEnabledChanged((ObservableField<Boolean>) object, fieldId);
            case 5:
                return onHintChanged((ObservableField<String>) object, fieldId);
            case 6:
                return onMaxChanged((ObservableField<Integer>) object, fieldId);
            case 7:
                return onColorChanged((ObservableField<Integer>) object, fieldId);
            case 8:
                return onFooterChanged((ObservableField<String>) object, fieldId);
            case 9:
                return onToolbarChanged((ToolbarWithBackBinding) object, fieldId);
            case 10:
                return onTitleColorChanged((ObservableField<Integer>) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0, a change of the whole object, sets 0x200; other property ids return false.
     * Bit 0x200 is in none of the view masks, so on its own it only leads to the toolbar's
     * executeBindingsOn.
     */
    private boolean onToolbarChanged(ToolbarWithBackBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 10 marks 0x400. executeBindings reads it under mask 0x3400 as the cold motor position
     * that sets firstSeekBar's progress.
     */
    private boolean onTitleColorChanged(ObservableField<Integer> theObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 marks 0x8, which re-reads getColdMotorPositionText for firstMaxText.
     */
    private boolean onSubtitleChanged(ObservableField<String> theObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 marks 0x4, which re-reads the connection status text for secondMaxText.
     */
    private boolean onHeadingChanged(ObservableField<String> theObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8 marks 0x100, which re-reads the error state text for thirdMaxText.
     */
    private boolean onFooterChanged(ObservableField<String> theObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6 marks 0x40, which re-reads the hot motor position for secondSeekBar's progress.
     */
    private boolean onMaxChanged(ObservableField<Integer> theObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 0 marks 0x1, which re-reads the hot motor position text for fourthMaxText.
     */
    private boolean onValueChanged(ObservableField<String> theObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 marks 0x2, which re-reads the system hot temperature text for fifthMaxText.
     */
    private boolean onLabelChanged(ObservableField<String> theObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7 marks 0x80, which re-reads the motor position max applied to both seek bars.
     */
    private boolean onColorChanged(ObservableField<Integer> theObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4 marks 0x10, which re-reads action visibility and drives the visibility, text color
     * and background of actionButton.
     */
    private boolean onEnabledChanged(ObservableField<Boolean> theObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5 marks 0x20, which re-reads the valve state text for sixthMaxText.
     */
    private boolean onHintChanged(ObservableField<String> theObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The field is copied to the local and zeroed inside the lock. A change that arrives
        // during this pass therefore sets fresh bits and triggers another pass instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Both view models are read once into locals, so the whole pass uses one pair even if a
        // setter runs meanwhile.
        ToolbarViewModel toolbarViewModel = viewModel;
        PlatinumDiagnosticViewModel diagnosticViewModel = this.diagnosticViewModel;

        // These defaults apply when the view model or an observable is null: null strings, 0 ints
        // and a null drawable.
        String hotMotorPositionText = null;
        String systemHotTempText = null;
        String connectionStatusText = null;
        String coldMotorPositionText = null;
        int actionVisibility = 0;
        Drawable actionBackground = null;
        int actionTextColor = 0;
        String valveStateText = null;
        int hotMotorPosition = 0;
        int motorPositionMax = 0;
        String errorStateText = null;
        int coldMotorPosition = 0;

        // 0x35FF covers slots 0 to 8 and 10, plus the diagnosticViewModel and full-invalidation bits.
        // Toolbar and viewModel changes alone skip all view model reads.
        if ((dirtyFlags & 0x35FFL) != 0) {
            // Each block's mask is its slot bit plus 0x1000 and 0x2000. For example, 0x3001 is
            // slot 0, diagnosticViewModel replaced, or full invalidation. A new view model therefore
            // re-reads and re-registers every observable.
            if ((dirtyFlags & 0x3001L) != 0) {
                ObservableField<String> hotMotorPositionObs = null;
                if (diagnosticViewModel != null) {
                    hotMotorPositionObs = diagnosticViewModel.getHotMotorPositionText();
                }
                // updateRegistration moves slot 0's listener onto the current observable, or drops
                // it when that is null. Later changes to this field then come back through
                // onFieldChange.
                updateRegistration(0, hotMotorPositionObs);
                if (hotMotorPositionObs != null) {
                    hotMotorPositionText = hotMotorPositionObs.get();
                }
            }
            if ((dirtyFlags & 0x3002L) != 0) {
                ObservableField<String> systemHotTempObs = null;
                if (diagnosticViewModel != null) {
                    systemHotTempObs = diagnosticViewModel.getSystemHotTempText();
                }
                updateRegistration(1, systemHotTempObs);
                if (systemHotTempObs != null) {
                    systemHotTempText = systemHotTempObs.get();
                }
            }
            if ((dirtyFlags & 0x3004L) != 0) {
                ObservableField<String> connectionStatusObs = null;
                if (diagnosticViewModel != null) {
                    connectionStatusObs = diagnosticViewModel.getConnectionStatusText();
                }
                updateRegistration(2, connectionStatusObs);
                if (connectionStatusObs != null) {
                    connectionStatusText = connectionStatusObs.get();
                }
            }
            if ((dirtyFlags & 0x3008L) != 0) {
                ObservableField<String> coldMotorPositionObs = null;
                if (diagnosticViewModel != null) {
                    coldMotorPositionObs = diagnosticViewModel.getColdMotorPositionText();
                }
                updateRegistration(3, coldMotorPositionObs);
                if (coldMotorPositionObs != null) {
                    coldMotorPositionText = coldMotorPositionObs.get();
                }
            }
            if ((dirtyFlags & 0x3010L) != 0) {
                ObservableField<Boolean> actionVisibleObs = null;
                if (diagnosticViewModel != null) {
                    actionVisibleObs = diagnosticViewModel.getActionVisible();
                }
                updateRegistration(4, actionVisibleObs);
                // safeUnbox turns a null Boolean into false, so a missing view model or field
                // hides the button.
                boolean actionVisible = ViewDataBinding.safeUnbox(actionVisibleObs != null ? actionVisibleObs.get() : null);
                if ((dirtyFlags & 0x3010L) != 0) {
                    if (actionVisible) {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                    }
                }
                // If actionVisible is true, the button gets VISIBLE, white text and the selector
                // background. If false, it gets GONE, grey text and the disabled background.
                actionVisibility = actionVisible ? View.VISIBLE : View.GONE;
                actionTextColor = actionVisible
                        ? ViewDataBinding.getColorFromResource(actionButton, uk.co.mirashowers.R.color.white)
                        : ViewDataBinding.getColorFromResource(actionButton, uk.co.mirashowers.R.color.grey);
                actionBackground = AppCompatResources.getDrawable(actionButton.getContext(),
                        actionVisible ? uk.co.mirashowers.R.drawable.rounded_corner_dark_grey_radius_4dp_selector
                        : uk.co.mirashowers.R.drawable.rounded_corner_dark_grey_radius_4dp_disable);
            }
            if ((dirtyFlags & 0x3020L) != 0) {
                ObservableField<String> valveStateObs = null;
                if (diagnosticViewModel != null) {
                    valveStateObs = diagnosticViewModel.getValveStateText();
                }
                updateRegistration(5, valveStateObs);
                if (valveStateObs != null) {
                    valveStateText = valveStateObs.get();
                }
            }
            if ((dirtyFlags & 0x3040L) != 0) {
                ObservableField<Integer> hotMotorPositionObs = null;
                if (diagnosticViewModel != null) {
                    hotMotorPositionObs = diagnosticViewModel.getHotMotorPosition();
                }
                updateRegistration(6, hotMotorPositionObs);
                // safeUnbox makes a null Integer 0, so a missing field puts secondSeekBar's
                // progress at 0.
                hotMotorPosition = ViewDataBinding.safeUnbox(hotMotorPositionObs != null ? hotMotorPositionObs.get() : null);
            }
            if ((dirtyFlags & 0x3080L) != 0) {
                ObservableField<Integer> motorPositionMaxObs = null;
                if (diagnosticViewModel != null) {
                    motorPositionMaxObs = diagnosticViewModel.getMotorPositionMax();
                }
                updateRegistration(7, motorPositionMaxObs);
                // A null max becomes 0, which is then applied to both seek bars.
                motorPositionMax = ViewDataBinding.safeUnbox(motorPositionMaxObs != null ? motorPositionMaxObs.get() : null);
            }
            if ((dirtyFlags & 0x3100L) != 0) {
                ObservableField<String> errorStateObs = null;
                if (diagnosticViewModel != null) {
                    errorStateObs = diagnosticViewModel.getErrorStateText();
                }
                updateRegistration(8, errorStateObs);
                if (errorStateObs != null) {
                    errorStateText = errorStateObs.get();
                }
            }
            if ((dirtyFlags & 0x3400L) != 0) {
                ObservableField<Integer> coldMotorPositionObs = null;
                if (diagnosticViewModel != null) {
                    coldMotorPositionObs = diagnosticViewModel.getColdMotorPosition();
                }
                updateRegistration(10, coldMotorPositionObs);
                coldMotorPosition = ViewDataBinding.safeUnbox(coldMotorPositionObs != null ? coldMotorPositionObs.get() : null);
            }
        }

        // Only a full invalidation attaches the listener. The listener object never changes, so
        // later passes leave it alone.
        if ((dirtyFlags & 0x2000L) != 0) {
            actionButton.setOnClickListener(actionClickListener);
        }
        // The button's three properties share mask 0x3010. They are rewritten only when the
        // visibility field, the view model or a full invalidation is dirty.
        if ((dirtyFlags & 0x3010L) != 0) {
            ViewBindingAdapter.setBackground(actionButton, actionBackground);
            actionButton.setTextColor(actionTextColor);
            actionButton.setVisibility(actionVisibility);
        }
        // The new max is set before either progress value in the same pass, so SeekBar clamps the
        // new progress against the current max rather than the old one.
        if ((dirtyFlags & 0x3080L) != 0) {
            firstSeekBar.setMax(motorPositionMax);
            secondSeekBar.setMax(motorPositionMax);
        }
        if ((dirtyFlags & 0x3400L) != 0) {
            SeekBarBindingAdapter.setProgress(firstSeekBar, coldMotorPosition);
        }
        // Each text view is written only when its own slot, the view model or a full invalidation
        // is dirty. For example, a change to slot 3 alone (0x8) updates firstMaxText and nothing
        // else.
        if ((dirtyFlags & 0x3008L) != 0) {
            TextViewBindingAdapter.setText(firstMaxText, coldMotorPositionText);
        }
        if ((dirtyFlags & 0x3004L) != 0) {
            TextViewBindingAdapter.setText(secondMaxText, connectionStatusText);
        }
        if ((dirtyFlags & 0x3100L) != 0) {
            TextViewBindingAdapter.setText(thirdMaxText, errorStateText);
        }
        if ((dirtyFlags & 0x3040L) != 0) {
            SeekBarBindingAdapter.setProgress(secondSeekBar, hotMotorPosition);
        }
        if ((dirtyFlags & 0x3001L) != 0) {
            TextViewBindingAdapter.setText(fourthMaxText, hotMotorPositionText);
        }
        if ((dirtyFlags & 0x3002L) != 0) {
            TextViewBindingAdapter.setText(fifthMaxText, systemHotTempText);
        }
        // 0x2800 means viewModel set or full invalidation. View model bits never touch the
        // toolbar.
        if ((dirtyFlags & 0x2800L) != 0) {
            toolbar.setViewState(toolbarViewModel);
        }
        if ((dirtyFlags & 0x3020L) != 0) {
            TextViewBindingAdapter.setText(sixthMaxText, valveStateText);
        }
        // The toolbar's pending bindings run last, after setViewState, so the toolbar shows the
        // new state in this same pass.
        ViewDataBinding.executeBindingsOn(toolbar);
    }

    @Override
    public void setViewModel(ToolbarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setDiagnosticViewModel(PlatinumDiagnosticViewModel diagnosticViewModel) {
        this.diagnosticViewModel = diagnosticViewModel;
        synchronized (this) {
            dirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        PlatinumDiagnosticViewModel diagnosticViewModel = this.diagnosticViewModel;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (diagnosticViewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            diagnosticViewModel.onActionClicked();
        }
    }

}
