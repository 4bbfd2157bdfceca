/*
 * Binds a data-permission screen to two view models: a toolbar model handed to an included toolbar
 * binding, and a settings model whose observable booleans drive three switches, the visibility of
 * a group of rows, and the enabled state and text colour of an action button. Setters and
 * observable callbacks only OR bits into the shared dirtyFlags mask under a lock and request a
 * rebind. executeBindings later takes and clears the mask and touches only the views whose bits
 * are set. Two switches write user changes back through inverse listeners, and clicks on the
 * action button and the first switch reach onClick by source id.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import listener.ClickListener;
import app.viewmodel2.ToolbarViewModel;
import ui.platinum.datapermission.PlatinumDataPermissionViewModel;
import uk.co.mirashowers.R;

public class PermissionBindingImpl extends PlatinumDataPermissionBinding implements ClickListener.ClickHandler {

    /**
     * Describes the layout include: the root view at slot 0 contains the toolbar_with_back layout,
     * whose binding is placed in slot 8 of the 17-slot array that mapBindings fills.
     */
    private static final ViewDataBinding.IncludedLayouts SPARSE_INCLUDES;
    /**
     * Maps view ids to binding slots 9 to 16 for views that have no binding expression, so
     * mapBindings can still find them by id and hand them to the superclass.
     */
    private static final SparseIntArray SPARSE_VIEWS_WITH_IDS;

    static {
        SPARSE_INCLUDES = new ViewDataBinding.IncludedLayouts(17);
        SPARSE_INCLUDES.setIncludes(0, new String[]{"toolbar_with_back"}, new int[]{8}, new int[]{
                R.layout.toolbar_with_back});
        SPARSE_VIEWS_WITH_IDS = new SparseIntArray();
        SPARSE_VIEWS_WITH_IDS.put(R.id.permission_title, 9);
        SPARSE_VIEWS_WITH_IDS.put(R.id.cl_permission, 10);
        SPARSE_VIEWS_WITH_IDS.put(R.id.permission_title_two, 11);
        SPARSE_VIEWS_WITH_IDS.put(R.id.permission_title_three, 12);
        SPARSE_VIEWS_WITH_IDS.put(R.id.layout_switch, 13);
        SPARSE_VIEWS_WITH_IDS.put(R.id.divider_top, 14);
        SPARSE_VIEWS_WITH_IDS.put(R.id.switch_share_push_data_divider_top, 15);
        SPARSE_VIEWS_WITH_IDS.put(R.id.permission_title_four, 16);
    }

    private final ConstraintLayout rootLayout6;
    private final View.OnClickListener toolbarClickListener;
    private final View.OnClickListener permissionClickListener;
    /**
     * Bit layout: 0x1 to 0x20 are observable slots 0 to 5 (switches-hidden, action-enabled,
     * analytics opt-in, toolbar, first switch, usage accepted), 0x40 the toolbar model, 0x80 the
     * settings model, and 0x100 a full rebind. The -1 start value is replaced by invalidateAll in
     * the constructor.
     */
    private long dirtyFlags = -1L;
    /**
     * Inverse listener for switchTwo: pushes its checked state into the analytics opt-in
     * observable. That set fires slot 2, which rebinds switchTwo; the adapter's setChecked only
     * changes a view whose state differs, so the round trip stops there. With no settings model
     * the change is dropped.
     */
    private androidx.databinding.InverseBindingListener switchAListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the switch state back into the view model
            boolean isChecked = switchTwo.isChecked();
            boolean feedbackFormJavaLangObjectNull = false;
            PlatinumDataPermissionViewModel settingsViewModel = PermissionBindingImpl.this.settingsViewModel;
            androidx.databinding.ObservableBoolean settingsViewModelanalyticsToggle = null;

            feedbackFormJavaLangObjectNull = (settingsViewModel) != (null);
            if (feedbackFormJavaLangObjectNull) {

                settingsViewModelanalyticsToggle = settingsViewModel.getAnalyticsOptIn();

                feedbackFormJavaLangObjectNull = (settingsViewModelanalyticsToggle) != (null);
                if (feedbackFormJavaLangObjectNull) {

                    settingsViewModelanalyticsToggle.set(isChecked);
                }
            }
        }
    };
    /**
     * Same write-back as above for switchThree into the usage-accepted observable (slot 5).
     */
    private androidx.databinding.InverseBindingListener switchBListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the switch state back into the view model
            boolean isChecked = switchThree.isChecked();
            boolean feedbackFormJavaLangObjectNull = false;
            PlatinumDataPermissionViewModel settingsViewModel = PermissionBindingImpl.this.settingsViewModel;
            androidx.databinding.ObservableBoolean settingsViewModelusageAccepted = null;

            feedbackFormJavaLangObjectNull = (settingsViewModel) != (null);
            if (feedbackFormJavaLangObjectNull) {

                settingsViewModelusageAccepted = settingsViewModel.getUsageAccepted();

                feedbackFormJavaLangObjectNull = (settingsViewModelusageAccepted) != (null);
                if (feedbackFormJavaLangObjectNull) {

                    settingsViewModelusageAccepted.set(isChecked);
                }
            }
        }
    };

    /**
     * mapBindings walks the root once and returns the 17-slot array that the private constructor
     * unpacks.
     */
    public PermissionBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, SPARSE_INCLUDES, SPARSE_VIEWS_WITH_IDS));
    }

    private PermissionBindingImpl(DataBindingComponent bindingComponent, View root, Object[]
            bindings) {
        // The 6 is the number of observable slots this binding can register, matching
        // registrations 0 to 5 and the cases in onFieldChange.
        super(bindingComponent, root, 6
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
                , (android.view.View) bindings[14]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
                , (android.widget.Button) bindings[7]
                , (android.widget.TextView) bindings[9]
                , (ToolbarWithBackBinding) bindings[8]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[11]
                , (SwitchCompat) bindings[5]
                , (android.view.View) bindings[6]
                , (SwitchCompat) bindings[2]
                , (android.view.View) bindings[15]
                , (SwitchCompat) bindings[1]
                , (android.view.View) bindings[4]
                , (android.widget.TextView) bindings[3]
        );
        this.rootLayout6 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the binding tags left on bound views marks them as already claimed by this
        // binding.
        this.rootLayout6.setTag(null);
        this.actionButton.setTag(null);
        // Registers the included toolbar as a child so its lifecycle and rebinds follow this
        // binding.
        setContainedBinding(toolbar);
        this.switchOne.setTag(null);
        this.dividerTwo.setTag(null);
        this.switchTwo.setTag(null);
        this.switchThree.setTag(null);
        this.dividerFour.setTag(null);
        this.footerText.setTag(null);
        setRootTag(root);

        // The number given to each ClickListener is the sourceId that onClick switches on: 2
        // belongs to the action button and 1 to the first switch.
        toolbarClickListener = new ClickListener(this, 2);
        permissionClickListener = new ClickListener(this, 1);
        // Sets the full-rebind bit so the first executeBindings pass writes every view and
        // attaches the listeners, which only happens under 0x100.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Returns false for any other id so the caller knows the variable was not taken; a
        // wrong-typed value for 11 or 12 throws ClassCastException.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setSettingsViewModel((PlatinumDataPermissionViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the mask under the same lock the writers use; any bit set means views are stale.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The included toolbar keeps its own flags, so pending work there also counts.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x100 is included in every mask tested in executeBindings,
            // so the other bits add nothing.
            dirtyFlags = 0x100L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateRegistration in executeBindings; an
        // unknown slot returns false and nothing is marked dirty.
        switch (localFieldId) {
            case 0:
                return onChangeEnabledModel((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1:
                return onChangeSwitchBModel((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2:
                return onChangeTitleModel((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3:
                return onChangeToolbar((ToolbarWithBackBinding) object, fieldId);
            case 4:
                return onChangeSwitchAModel((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5:
                return onChangeDividerModel((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeToolbar(ToolbarWithBackBinding Toolbar, int fieldId) {
        // fieldId 0 means the whole object changed, which is what an ObservableBoolean reports on
        // set; other field ids are ignored and return false.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEnabledModel(ObservableBoolean EnabledModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSwitchBModel(ObservableBoolean SwitchBModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitleModel(ObservableBoolean TitleModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSwitchAModel(ObservableBoolean SwitchAModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDividerModel(ObservableBoolean DividerModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ToolbarViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 0x40 is only in the toolbar mask 0x140, so a new toolbar model rebinds the
            // toolbar alone.
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setSettingsViewModel(PlatinumDataPermissionViewModel SettingsViewModel) {
        this.settingsViewModel = SettingsViewModel;
        synchronized (this) {
            // Bit 0x80 is in every settings mask, so a new settings model re-reads and
            // re-registers all five of its observables.
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Takes a snapshot and clears under the lock: a change arriving during this pass sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ToolbarViewModel viewModel = this.viewModel;
        PlatinumDataPermissionViewModel settingsViewModel = this.settingsViewModel;
        int switchesVisibility;
        boolean switchTwoChecked;
        boolean switchOneChecked;
        boolean switchThreeChecked;
        boolean actionEnabled;
        int actionButtonColor;

        // 0x1b7 is every settings-related bit; if none is set, all locals take defaults and the
        // apply blocks below are skipped too.
        if ((dirtyFlags & 0x1b7L) != 0L) {
            // Example: if only the analytics observable fired, the flags are 0x4; 0x1b7 & 0x4
            // passes, but 0x181 & 0x4 is 0, so visibility keeps its default and the 0x181 apply
            // block below is skipped as well.
            long hiddenDirty = dirtyFlags & 0x181L;
            if (hiddenDirty != 0L) {
                androidx.databinding.ObservableBoolean switchesHiddenModel;
                if (settingsViewModel != null) {
                    switchesHiddenModel = settingsViewModel.getSwitchesHidden();
                } else {
                    switchesHiddenModel = null;
                }
                // Re-registering on each read moves the listener to the current observable, or
                // drops it when the model or its getter gives null.
                updateRegistration(0, switchesHiddenModel);
                boolean switchesHidden;
                // A missing observable counts as not hidden, so the rows stay visible.
                if (switchesHiddenModel != null) {
                    switchesHidden = switchesHiddenModel.get();
                } else {
                    switchesHidden = false;
                }
                if (hiddenDirty != 0L) {
                    dirtyFlags |= switchesHidden ? 0x400L : 0x200L;
                }
                if (switchesHidden) {
                    switchesVisibility = View.GONE;
                } else {
                    switchesVisibility = View.VISIBLE;
                }
            } else {
                switchesVisibility = View.VISIBLE;
            }
            // 0x182 covers the action-enabled slot, a new settings model or a full rebind.
            long actionDirty = dirtyFlags & 0x182L;
            if (actionDirty != 0L) {
                androidx.databinding.ObservableBoolean actionEnabledModel;
                if (settingsViewModel != null) {
                    actionEnabledModel = settingsViewModel.getActionEnabled();
                } else {
                    actionEnabledModel = null;
                }
                updateRegistration(1, actionEnabledModel);
                if (actionEnabledModel != null) {
                    actionEnabled = actionEnabledModel.get();
                } else {
                    actionEnabled = false;
                }
                if (actionDirty != 0L) {
                    dirtyFlags |= actionEnabled ? 0x1000L : 0x800L;
                }
                // White text when enabled and grey otherwise; without a model the button ends up
                // disabled and grey.
                actionButtonColor = ViewDataBinding.getColorFromResource(actionButton, actionEnabled ? R.color.white : R.color.grey);
            } else {
                actionEnabled = false;
                actionButtonColor = 0;
            }
            // Analytics opt-in feeds switchTwo, the same switch whose inverse listener writes that
            // observable back.
            if ((dirtyFlags & 0x184L) != 0L) {
                androidx.databinding.ObservableBoolean analyticsOptIn;
                if (settingsViewModel != null) {
                    analyticsOptIn = settingsViewModel.getAnalyticsOptIn();
                } else {
                    analyticsOptIn = null;
                }
                updateRegistration(2, analyticsOptIn);
                if (analyticsOptIn != null) {
                    switchTwoChecked = analyticsOptIn.get();
                } else {
                    switchTwoChecked = false;
                }
            } else {
                switchTwoChecked = false;
            }
            if ((dirtyFlags & 0x190L) != 0L) {
                androidx.databinding.ObservableBoolean switchOneModel;
                if (settingsViewModel != null) {
                    switchOneModel = settingsViewModel.getSwitchOneChecked();
                } else {
                    switchOneModel = null;
                }
                updateRegistration(4, switchOneModel);
                if (switchOneModel != null) {
                    switchOneChecked = switchOneModel.get();
                } else {
                    switchOneChecked = false;
                }
            } else {
                switchOneChecked = false;
            }
            if ((dirtyFlags & 0x1a0L) != 0L) {
                androidx.databinding.ObservableBoolean usageAccepted;
                if (settingsViewModel != null) {
                    usageAccepted = settingsViewModel.getUsageAccepted();
                } else {
                    usageAccepted = null;
                }
                updateRegistration(5, usageAccepted);
                if (usageAccepted != null) {
                    switchThreeChecked = usageAccepted.get();
                } else {
                    switchThreeChecked = false;
                }
            } else {
                switchThreeChecked = false;
            }
        } else {
            actionEnabled = false;
            switchesVisibility = View.VISIBLE;
            actionButtonColor = 0;
            switchTwoChecked = false;
            switchOneChecked = false;
            switchThreeChecked = false;
        }
        // Colour and enabled state are written together under the same mask they were computed
        // under, so defaults from skipped branches never reach the button.
        if ((dirtyFlags & 0x182L) != 0L) {
            actionButton.setTextColor(actionButtonColor);
            actionButton.setEnabled(actionEnabled);
        }
        // Listeners are attached only on a full rebind, which the constructor's invalidateAll
        // triggers once.
        if ((dirtyFlags & 0x100L) != 0L) {

            this.actionButton.setOnClickListener(this.toolbarClickListener);
            this.switchOne.setOnClickListener(this.permissionClickListener);
            // No plain checked-change listener is passed; the adapter calls the inverse listener
            // on each checked change so the model follows the view.
            CompoundButtonBindingAdapter.setListeners(this.switchTwo, null, switchAListener);
            CompoundButtonBindingAdapter.setListeners(this.switchThree, null, switchBListener);
        }
        // The toolbar model is forwarded on a full rebind or when setViewModel runs.
        if ((dirtyFlags & 0x140L) != 0L) {
            this.toolbar.setViewState(viewModel);
        }
        // One hidden flag shows or hides five views together.
        if ((dirtyFlags & 0x181L) != 0L) {

            switchOne.setVisibility(switchesVisibility);
            dividerTwo.setVisibility(switchesVisibility);
            switchTwo.setVisibility(switchesVisibility);
            dividerFour.setVisibility(switchesVisibility);
            footerText.setVisibility(switchesVisibility);
        }

        // switchOne gets its checked state from the model here, but its click goes to onClick
        // rather than to an inverse listener.
        if ((dirtyFlags & 0x190L) != 0L) {

            CompoundButtonBindingAdapter.setChecked(this.switchOne, switchOneChecked);
        }

        if ((dirtyFlags & 0x184L) != 0L) {

            CompoundButtonBindingAdapter.setChecked(this.switchTwo, switchTwoChecked);
        }
        if ((dirtyFlags & 0x1a0L) != 0L) {

            CompoundButtonBindingAdapter.setChecked(this.switchThree, switchThreeChecked);
        }
        // Runs on every pass, whatever bits are set, so the toolbar flushes its own pending
        // changes together with this binding.
        ViewDataBinding.executeBindingsOn(this.toolbar);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {

        // sourceId comes from the ClickListener that fired; ids other than 1 and 2 do nothing.
        switch (sourceId) {

            case 1: {

                boolean settingsViewModelJavaLangObjectNull = false;
                PlatinumDataPermissionViewModel settingsViewModel = this.settingsViewModel;

                settingsViewModelJavaLangObjectNull = (settingsViewModel) != (null);
                // With no settings model bound, the click is ignored.
                if (settingsViewModelJavaLangObjectNull) {

                    settingsViewModel.toggleAnalytics();
                }
                break;
            }

            case 2: {

                boolean settingsViewModelJavaLangObjectNull = false;
                PlatinumDataPermissionViewModel settingsViewModel = this.settingsViewModel;

                settingsViewModelJavaLangObjectNull = (settingsViewModel) != (null);
                // Clicks on the action button (listener id 2) end here; with no settings model
                // they are ignored.
                if (settingsViewModelJavaLangObjectNull) {

                    settingsViewModel.refreshProfile();
                }
                break;
            }
        }
    }
}
