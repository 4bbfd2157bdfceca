/*
 * Fills a set of icons and labels from a ToolbarViewModel. It watches five observable fields of
 * the model (badge count, title, icon list, enabled flag and subtitle) and copies their values
 * into icons, labels and visibility. A change only sets a bit in mDirtyFlags and requests a
 * rebind. executeBindings later takes and clears those bits under the lock and re-reads only the
 * fields whose masks they hit. Three click listeners, attached on a full rebind, send taps back to
 * the model's container, help and back handlers.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;
import uk.co.mirashowers.R;
import app.viewmodel2.ToolbarViewModel;
import app.weather.model.Condition;
import app.weather.model.Current;
import app.weather.model.WeatherApiResponse;
import listener.ClickListener;

public class TemperatureBinding extends GridBinding implements ClickListener.ClickHandler {
    /**
     * No included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps two view ids to slots 10 and 11 of the array that mapBindings returns; the static block
     * fills it once.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Slot 0, the root layout; it is only held so its tag can be cleared.
     */
    private final ConstraintLayout mboundView0;
    /**
     * Slot 4. executeBindings puts the container click listener on it and switches its visibility
     * with the enabled flag.
     */
    private final ConstraintLayout mboundView4;

    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    // One bit per observed field (0x1..0x10), 0x20 for the view model, 0x40 for a full rebind
    private long mDirtyFlags = -1L;
    static {
        sViewsWithIds.put(R.id.temperature_dot, 10);
        sViewsWithIds.put(R.id.arrow_image, 11);
    }

    public TemperatureBinding(DataBindingComponent bindingComponent, View view) {
        // mapBindings walks the view tree and returns a 12-slot array of views, placed by the
        // layout's binding tags and by the id table.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 12, sIncludes, sViewsWithIds));
    }

    private TemperatureBinding(DataBindingComponent bindingComponent, View view, Object[] objects) {
        // The 5 matches the five observed fields, cases 0 to 4 in onFieldChange. The casts must follow the
        // superclass parameter order, not index order.
        super(bindingComponent, view, 5, (ImageView) objects[11], (ImageView) objects[8], (ImageView) objects[9], (TextView) objects[1], (TextView) objects[3], (ImageView) objects[2], (TextView) objects[5], (ImageView) objects[10], (ImageView) objects[6], (TextView) objects[7]);
        // The tags mapBindings used to locate these views are cleared once the views are held in
        // fields.
        this.secondIcon.setTag(null);
        this.thirdIcon.setTag(null);
        this.firstLabel.setTag(null);
        this.secondLabel.setTag(null);
        this.fourthIcon.setTag(null);
        this.mboundView0 = (ConstraintLayout) objects[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (ConstraintLayout) objects[4];
        this.mboundView4.setTag(null);

        this.thirdLabel.setTag(null);
        this.sixthIcon.setTag(null);
        this.fourthLabel.setTag(null);

        // Links this binding to its root view so it can be looked up from that view later.
        setRootTag(view);
        // Each listener id matches an onClick case: 2 calls onHelpClick, 3 calls onBackClick and 1
        // calls onContainerClick. executeBindings puts them on secondIcon, thirdIcon and
        // mboundView4, in that order.
        this.mCallback1 = new ClickListener(this, 2);
        this.mCallback2 = new ClickListener(this, 3);
        this.mCallback3 = new ClickListener(this, 1);
        // Requests the first binding pass with only the full-rebind bit set.
        invalidateAll();
    }

    /**
     * Handles slot 0. fieldId 0 is what an ObservableField reports when its value is set, and it
     * marks bit 0x1. Any other id marks nothing and returns false, so no rebind follows.
     */
    private boolean onChangeViewModelTemperature(ObservableField<Integer> privacyOff, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same pattern for slot 3, the enabled flag, marking bit 0x8.
     */
    private boolean onChangeViewModelPower(ObservableField<Boolean> privacyOff, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same pattern for slot 1, the title, marking bit 0x2.
     */
    private boolean onChangeViewModelLabel(ObservableField<String> privacyOff, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same pattern for slot 4, the subtitle, marking bit 0x10.
     */
    private boolean onChangeViewModelUnit(ObservableField<String> privacyOff, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same pattern for slot 2, the icon-list response, marking bit 0x4.
     */
    private boolean onChangeViewModelMode(ObservableField<WeatherApiResponse> privacyOff, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    /**
     * True while any bit is pending. Because mDirtyFlags starts at -1, this holds even before the
     * first invalidateAll().
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 11 is handled, and it goes to setViewModel. Any other id returns false,
        // telling the caller this binding has no such variable.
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
        // Read under the same lock the writers use, so a bit set on another thread is seen.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Replaces every pending bit with 0x40. Every section mask in executeBindings() includes 0x40, so all five
     * fields are read again. This is the only path that attaches the click listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 64L;
        }
        requestRebind();
    }

    /**
     * localFieldId must match the first argument of each updateRegistration call in executeBindings(): 0 temperature, 1 label, 2
     * weather, 3 power, 4 unit. Unknown ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // The id alone picks the handler, so a registration made under the wrong slot
                // would mark the wrong dirty bit.
                return onChangeViewModelTemperature((ObservableField) object, fieldId);
            case 1:
                return onChangeViewModelLabel((ObservableField) object, fieldId);
            case 2:
                return onChangeViewModelMode((ObservableField) object, fieldId);
            case 3:
                return onChangeViewModelPower((ObservableField) object, fieldId);
            case 4:
                return onChangeViewModelUnit((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Becomes true only when a view model is present, so a tap before setViewModel, or after
        // setting null, does nothing.
        boolean datatbindingUtilInflatedView = false;
        switch (sourceId) {
            case 1:
                ToolbarViewModel viewModelVar = this.viewModel;
                if (viewModelVar != null) {
                    datatbindingUtilInflatedView = true;
                }
                if (datatbindingUtilInflatedView) {
                    viewModelVar.onContainerClick();
                    return;
                }
                return;
            case 2:
                ToolbarViewModel viewModelVar2 = this.viewModel;
                if (viewModelVar2 != null) {
                    datatbindingUtilInflatedView = true;
                }
                if (datatbindingUtilInflatedView) {
                    viewModelVar2.onHelpClick();
                    return;
                }
                return;
            case 3:
                ToolbarViewModel viewModelVar3 = this.viewModel;
                if (viewModelVar3 != null) {
                    datatbindingUtilInflatedView = true;
                }
                if (datatbindingUtilInflatedView) {
                    viewModelVar3.onBackClick();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void setViewModel(ToolbarViewModel viewModel) {
       // The 0x20 bit is in every section mask, so the next pass re-reads all five fields from the
       // new model. Re-registering each slot there replaces the listeners held on the old model's
       // fields.
       this.viewModel = viewModel;
       synchronized (this) {
          this.mDirtyFlags |=  0x20;
       }
       // Notifies observers of property id 11 on this binding, then schedules the rebind.
       notifyPropertyChanged(11);
       super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        int fourthLabelIconVisibility = 0;
        String firstLabelValue = null;
        String secondLabelValue = null;
        int boundView1;
        int firstIconResource = 0;
        long dirtyFlags = 0;
        // Flags are copied and cleared in one locked step. A change that lands while the rest of
        // this method runs sets fresh bits and gets its own pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        int extstIconVisibility = 0;
        String fourthLabelValue = null;
        ToolbarViewModel viewModelVar = this.viewModel;
        // 0x7f covers bits 0x1 through 0x40, so any pending field, model or full-rebind bit enters
        // the read phase.
        if ((dirtyFlags & 0x7f) != 0) {
            // Example: setting the badge count marks 0x1, and 0x1 & 0x61 is nonzero, so only this
            // section and its view update below run. A model change (0x20) or a full rebind (0x40)
            // runs every section.
            if ((dirtyFlags & 0x61) != 0) {
                // With no model the field is null, updateRegistration drops any earlier listener
                // for slot 0, and safeUnbox turns the null into 0.
                ObservableField<Integer> temperature = viewModelVar != null ? viewModelVar.getBadgeCount() : null;
                updateRegistration(0, temperature);
                firstIconResource = safeUnbox(temperature != null ? temperature.get() : null);
            }
            if ((dirtyFlags & 0x62) != 0) {
                ObservableField<String> label = viewModelVar != null ? viewModelVar.getTitle() : null;
                updateRegistration(1, label);
                if (label != null) {
                    secondLabelValue = label.get();
                }
            }
            if ((dirtyFlags & 0x64) != 0) {
                // Any null along response, current and condition leaves fourthLabelValue null, so
                // fourthLabel is given null text.
                ObservableField<WeatherApiResponse> weatherReport = viewModelVar != null ? viewModelVar.getIconList() : null;
                updateRegistration(2, weatherReport);
                WeatherApiResponse response = weatherReport != null ? weatherReport.get() : null;
                Current current = response != null ? response.getCurrent() : null;
                Condition condition = current != null ? current.getCondition() : null;
                if (condition != null) {
                    fourthLabelValue = condition.getText();
                }
            }
            if ((dirtyFlags & 0x68) != 0) {
                ObservableField<Boolean> power = viewModelVar != null ? viewModelVar.getEnabled() : null;
                updateRegistration(3, power);
                // safeUnbox maps a missing flag to false.
                boolean powerValue = safeUnbox(power != null ? power.get() : null);
                if ((dirtyFlags & 0x68) != 0) {
                    if (powerValue) {
                        dirtyFlags |= 256;
                        boundView1 = 1024;
                    } else {
                        dirtyFlags |= 128;
                        boundView1 = 512;
                    }
                    dirtyFlags |= (long) boundView1;
                }
                // Example: enabled true gives mboundView4 visibility 0 (VISIBLE) and secondLabel
                // and fourthIcon 8 (GONE). False swaps them, so only one of the two groups shows
                // at a time.
                fourthLabelIconVisibility = powerValue ? 0 : 8;
                if (powerValue) {
                    extstIconVisibility = 8;
                } else {
                    extstIconVisibility = 0;
                }
            }
            if ((dirtyFlags & 0x70) != 0) {
                ObservableField<String> unit = viewModelVar != null ? viewModelVar.getSubtitle() : null;
                updateRegistration(4, unit);
                if (unit != null) {
                    firstLabelValue = unit.get();
                }
            }
        }
        // Listeners stay attached across later partial passes, which never reach this branch.
        if ((dirtyFlags & 64) != 0) {
            this.secondIcon.setOnClickListener(this.mCallback1);
            this.thirdIcon.setOnClickListener(this.mCallback2);
            this.mboundView4.setOnClickListener(this.mCallback3);
        }
        // The subtitle goes to firstLabel, the title to thirdLabel and the condition text to
        // fourthLabel. Each update runs only when its section's bits were set, so untouched views
        // keep their last values.
        if ((dirtyFlags & 0x70) != 0) {
            TextViewBindingAdapter.setText(this.firstLabel, firstLabelValue);
        }
        if ((dirtyFlags & 0x68) != 0) {
            this.secondLabel.setVisibility(extstIconVisibility);
            this.fourthIcon.setVisibility(extstIconVisibility);
            this.mboundView4.setVisibility(fourthLabelIconVisibility);
        }
        if ((dirtyFlags & 0x62) != 0) {
            TextViewBindingAdapter.setText(this.thirdLabel, secondLabelValue);
        }
        if ((dirtyFlags & 0x61) != 0) {
            // The badge count value is passed directly as the image resource id.
            this.sixthIcon.setImageResource(firstIconResource);
        }
        if ((dirtyFlags & 0x64) != 0) {
            TextViewBindingAdapter.setText(this.fourthLabel, fourthLabelValue);
        }
    }
}
