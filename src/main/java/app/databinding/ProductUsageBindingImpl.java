/*
 * Binds a usage screen to the observable fields of a UsageViewModel presenter and passes a
 * ToolbarViewModel into an included toolbar binding. The constructors locate 55 views by binding
 * tag and resource id, hand them to the superclass, and schedule a full first bind. Setting a
 * variable, or a change in any observable field that an earlier pass registered, sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings then takes a snapshot of those bits and
 * clears them. It re-reads only the presenter fields whose bits are set, re-registers listeners on
 * them, writes their text and visibility to the matching views, and finally rebinds the toolbar.
 * All bit writes and the snapshot happen under the object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import uk.co.mirashowers.R;

/**
 * Concrete binding for the layout whose view fields ContentCardsBinding declares. It owns the
 * dirty-bit bookkeeping and the bind pass, while the presenter, viewState and view fields it
 * assigns are inherited. The listener registry used by updateRegistration comes from
 * ViewDataBinding.
 */
public class ProductUsageBindingImpl extends ContentCardsBinding {

    /**
     * Describes the single included layout: toolbar_with_back sits inside the view at binding
     * index 0, the root, and its binding object is stored at index 25 of the mapped array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the resource ids of views to array slots 26 to 54 so that mapBindings can place them by
     * id. Slots 1 to 24 hold the views whose binding tags the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        // The capacity 55 must match the length passed to mapBindings, because 54 is the highest
        // slot used below.
        sIncludes = new ViewDataBinding.IncludedLayouts(55);
        // Arguments: the parent index 0, the include's layout name, its target slot 25, and its
        // layout resource. The three arrays are parallel, so adding an include means adding an
        // entry to each array.
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_with_back"},
            new int[] {25},
            new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        // The slot numbers here are the ones the private constructor reads. For example, tip_cl
        // goes to slot 26, which the constructor casts as bindings[26] to a ConstraintLayout.
        // Renumbering a slot here means changing the matching cast there.
        sViewsWithIds.put(R.id.tip_cl, 26);
        sViewsWithIds.put(R.id.tip_title, 27);
        sViewsWithIds.put(R.id.tip_divider, 28);
        sViewsWithIds.put(R.id.tip_one, 29);
        sViewsWithIds.put(R.id.tip_two, 30);
        sViewsWithIds.put(R.id.past_30_day_log_cl, 31);
        sViewsWithIds.put(R.id.usage_30_days, 32);
        sViewsWithIds.put(R.id.usage_product_cl, 33);
        sViewsWithIds.put(R.id.usage_product_name, 34);
        sViewsWithIds.put(R.id.productname, 35);
        sViewsWithIds.put(R.id.total_duration_cl, 36);
        sViewsWithIds.put(R.id.product_total_duration, 37);
        sViewsWithIds.put(R.id.usage_total_water_usage_cl, 38);
        sViewsWithIds.put(R.id.total_water_usage, 39);
        sViewsWithIds.put(R.id.average_temperature_cl, 40);
        sViewsWithIds.put(R.id.average_temperature, 41);
        sViewsWithIds.put(R.id.maximum_hot_water_inlet_temperature_cl, 42);
        sViewsWithIds.put(R.id.maximum_hot_water_inlet_temperature, 43);
        sViewsWithIds.put(R.id.minimum_cold_water_inlet_temperature_cl, 44);
        sViewsWithIds.put(R.id.minimum_cold_water_inlet_temperature, 45);
        sViewsWithIds.put(R.id.last_usage_cl, 46);
        sViewsWithIds.put(R.id.last_usage, 47);
        sViewsWithIds.put(R.id.last_usage_constraint, 48);
        sViewsWithIds.put(R.id.last_usage_total_duration_cl, 49);
        sViewsWithIds.put(R.id.last_usage_total_duration, 50);
        sViewsWithIds.put(R.id.ls_total_water_usage_cl, 51);
        sViewsWithIds.put(R.id.ls_total_water_usage, 52);
        sViewsWithIds.put(R.id.ls_average_blend_temperature_cl, 53);
        sViewsWithIds.put(R.id.ls_average_blend_temperature, 54);
    }
    // views
    private final ConstraintLayout mboundView0;

    /**
     * Entry point used when binding an inflated or existing view tree. mapBindings walks root once
     * and fills a 55-element array with the views and the included toolbar binding. The private
     * constructor then distributes that array.
     */
    public ProductUsageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array is built inside the this(...) call because Java requires delegation to be the
        // first statement. The same array feeds both the super call and mboundView0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 55, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the mapped array, passes its slots to the superclass and clears the binding tags.
     * It then links the toolbar, attaches this binding to the root and schedules the first bind.
     */
    private ProductUsageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 31 is the number of observable slots this binding can register, matching local field ids
        // 0 to 30 handled in onFieldChange. The casts must follow the order of
        // ContentCardsBinding's constructor parameters, not slot order, which is why the indices
        // below jump around.
        super(bindingComponent, root, 31
            , (android.widget.TextView) bindings[41]
            , (androidx.cardview.widget.CardView) bindings[40]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[47]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[46]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[48]
            , (android.widget.TextView) bindings[50]
            , (androidx.cardview.widget.CardView) bindings[49]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[54]
            , (androidx.cardview.widget.CardView) bindings[53]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[52]
            , (androidx.cardview.widget.CardView) bindings[51]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[43]
            , (androidx.cardview.widget.CardView) bindings[42]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[45]
            , (androidx.cardview.widget.CardView) bindings[44]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[31]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[35]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (android.view.View) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[36]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[32]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[33]
            , (androidx.cardview.widget.CardView) bindings[34]
            , (app.databinding.ToolbarWithBackBinding) bindings[25]
            , (androidx.cardview.widget.CardView) bindings[38]
            );
        // The binding tags were needed only for mapBindings to find these views. Clearing them
        // frees each view's tag once the binding holds direct references.
        this.firstCardLabel.setTag(null);
        this.secondCardLabel.setTag(null);
        this.secondCardValue.setTag(null);
        this.secondCardCaption.setTag(null);
        this.thirdCardValue.setTag(null);
        this.thirdCardCaption.setTag(null);
        this.thirdCardDetail.setTag(null);
        this.thirdCardFooter.setTag(null);
        this.fourthCardValue.setTag(null);
        this.fourthCardCaption.setTag(null);
        this.fifthCardValue.setTag(null);
        this.fifthCardCaption.setTag(null);
        // Slot 0 is the root ConstraintLayout. Its tag is cleared like the others, and
        // executeBindings sets no text or visibility on it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.sixthCardValue.setTag(null);
        this.sixthCardCaption.setTag(null);
        this.sixthRowLabel.setTag(null);
        this.seventhCardValue.setTag(null);
        this.eighthCardValue.setTag(null);
        this.eighthCardCaption.setTag(null);
        this.ninthCardValue.setTag(null);
        this.ninthCardCaption.setTag(null);
        this.eleventhCardCaption.setTag(null);
        this.thirteenthCardValue.setTag(null);
        this.firstTipText.setTag(null);
        this.secondTipText.setTag(null);
        // Registers the included toolbar binding as a child of this one, so rebind requests raised
        // inside the toolbar are routed through this binding.
        setContainedBinding(this.toolbar);
        // Stores this binding on the root view, so DataBindingUtil.getBinding(root) can find it
        // later.
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with the invalidate-all bit and
        // queues the first pass. That pass then writes every bound view at least once.
        invalidateAll();
    }

    /**
     * Marks everything stale. Assigning bit 33 (0x200000000) instead of OR-ing it in is enough,
     * because every read and write mask in executeBindings includes that bit. One bit therefore
     * forces all thirty fields and the toolbar view state to be processed.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200000000L;
        }
        // The toolbar keeps its own dirty bits, so it has to be invalidated separately. Without
        // this call, its own expressions would not be redone.
        toolbar.invalidateAll();
        // Only schedules the pass instead of binding at once, so several invalidations before the
        // next frame collapse into one executeBindings call.
        requestRebind();
    }

    /**
     * Generic setter for callers that only know a variable id. The ids 12 and 11 are the same ones
     * that setPresenter and setViewState pass to notifyPropertyChanged. An object of the wrong
     * type for a known id fails at the cast with ClassCastException. Any other id stores nothing
     * and returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (12 == variableId) {
            setPresenter((app.viewmodel2.UsageViewModel) variable);
        } else if (11 == variableId) {
            setViewState((app.viewmodel2.ToolbarViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Reports pending work while any local bit is set, including bit 30, which a toolbar change
     * raises, or while the included toolbar has work of its own. The flags are read under the same
     * lock that executeBindings uses to clear them.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock because the toolbar binding guards its own flags.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Stores the new presenter and sets bit 32 (0x100000000). Every presenter-field mask in
     * executeBindings contains that bit, so the next pass re-reads all thirty fields and moves the
     * listeners to the new presenter's field objects. Passing null makes the next pass set every
     * bound text to null and every bound visibility to GONE.
     */
    @Override
    public void setPresenter(app.viewmodel2.UsageViewModel Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            // Set under the lock so the bit cannot slip between the read and the clear of the
            // snapshot in executeBindings.
            mDirtyFlags |= 0x100000000L;
        }
        // Notifies observers of this binding's own properties. The id is the one setVariable
        // matches for the presenter.
        notifyPropertyChanged(12);
        // No comparison with the old presenter is made. Setting the same presenter again still
        // costs a full re-read of all thirty fields on the next pass.
        super.requestRebind();
    }
    /**
     * Stores the toolbar state and sets bit 31 (0x80000000). Only the toolbar branch in
     * executeBindings tests that bit, through mask 0x280000000, so a new view state re-reads no
     * presenter field.
     */
    @Override
    public void setViewState(app.viewmodel2.ToolbarViewModel ViewState) {
        this.viewState = ViewState;
        synchronized(this) {
            // Same locking rule as in setPresenter: the bit must land before or after a snapshot,
            // never between its read and clear.
            mDirtyFlags |= 0x80000000L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * The base class calls this when an observable registered through updateRegistration reports a
     * change. localFieldId is the slot number given at registration, so each case must cast to the
     * type stored in that slot. Returning true asks the base class to schedule a rebind. Unknown
     * slots fall through to false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTipTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeTipOneText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeTipTwoText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeMaxVisible((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeTipTwo((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeUsageTotal((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeTipCardVisible((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeAverageTemperature((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeUsageTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeTotalWaterVisibleFlag((androidx.databinding.ObservableBoolean) object, fieldId);
            case 10 :
                return onChangeAverageVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 11 :
                return onChangeUsageName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeLastUsageCardVisible((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 13 :
                return onChangeUsageProductTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 14 :
                return onChangeTotalDurationText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 15 :
                return onChangeMinVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 16 :
                return onChangeProductTotalDuration((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 17 :
                return onChangeTipOne((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 18 :
                return onChangeMinTemperature((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 19 :
                return onChangeUsageProductName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 20 :
                return onChangeTotalWaterVisible((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 21 :
                return onChangeLastUsageText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 22 :
                return onChangePastLogVisible((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 23 :
                return onChangeTipsViewModelText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 24 :
                return onChangeTotalDuration((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 25 :
                return onChangeUsageDurationMinutesUnit((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 26 :
                return onChangeAverageBlendTemperature((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 27 :
                return onChangeMaxTemperature((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 28 :
                return onChangeUsageVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 29 :
                return onChangeLastUsageTotalVisible((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 30 :
                return onChangeToolbar((app.databinding.ToolbarWithBackBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 is the id that ObservableField and ObservableBoolean send when set() replaces the
     * value. Only that id dirties the slot; any other id returns false and requests nothing. Bit
     * 0x1 makes the next pass re-read getMinColdText and rewrite the text of sixthCardValue.
     */
    private boolean onChangeTipTitle(androidx.databinding.ObservableField<java.lang.String> PresenterTipTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * A change in slot 1 sets bit 0x2. The next pass re-reads getTipTwoText into the text of
     * secondTipText and leaves that view's visibility, slot 3, alone.
     */
    private boolean onChangeTipOneText(androidx.databinding.ObservableField<java.lang.String> PresenterTipOneText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 refreshes the text of thirdCardValue from getSecondsText. That view's visibility is
     * tracked separately under bit 0x1000.
     */
    private boolean onChangeTipTwoText(androidx.databinding.ObservableField<java.lang.String> PresenterTipTwoText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 holds an ObservableField of Boolean. Bit 0x8 recomputes whether secondTipText is
     * VISIBLE or GONE from getWaterVisible, without touching its text.
     */
    private boolean onChangeMaxVisible(androidx.databinding.ObservableField<java.lang.Boolean> PresenterMaxVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 re-reads getCountText and writes it to thirdCardDetail.
     */
    private boolean onChangeTipTwo(androidx.databinding.ObservableField<java.lang.String> PresenterTipTwo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 drives exactly one write: the text of eleventhCardCaption from getWaterTotalText.
     * For example, a set() on that field leads here, then to one setText call, with no other view
     * touched.
     */
    private boolean onChangeUsageTotal(androidx.databinding.ObservableField<java.lang.String> PresenterUsageTotal, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 recomputes the visibility of seventhCardValue from getUsageCountVisible. The view's
     * text comes from slot 8, so the two update independently.
     */
    private boolean onChangeTipCardVisible(androidx.databinding.ObservableField<java.lang.Boolean> PresenterTipCardVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 refreshes the text of firstTipText from getTipOneText.
     */
    private boolean onChangeAverageTemperature(androidx.databinding.ObservableField<java.lang.String> PresenterAverageTemperature, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 re-reads getUsageCountUnit, the text half of seventhCardValue.
     */
    private boolean onChangeUsageTitle(androidx.databinding.ObservableField<java.lang.String> PresenterUsageTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9 holds an ObservableBoolean rather than an ObservableField of Boolean, and the cast in
     * onFieldChange depends on that type. Bit 0x200 toggles the visibility of secondCardLabel.
     */
    private boolean onChangeTotalWaterVisibleFlag(androidx.databinding.ObservableBoolean PresenterTotalWaterVisibleFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 recomputes the visibility of fifthCardCaption from the ObservableBoolean returned
     * by getMaxHotVisible.
     */
    private boolean onChangeAverageVisible(androidx.databinding.ObservableBoolean PresenterAverageVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800 rewrites the text of secondCardCaption from getDurationUnit.
     */
    private boolean onChangeUsageName(androidx.databinding.ObservableField<java.lang.String> PresenterUsageName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000 serves two views. The next pass gives thirdCardValue and thirdCardCaption the
     * same visibility, taken from getSecondsVisible.
     */
    private boolean onChangeLastUsageCardVisible(androidx.databinding.ObservableField<java.lang.Boolean> PresenterLastUsageCardVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000 refreshes the text of thirteenthCardValue from getWaterUnit.
     */
    private boolean onChangeUsageProductTitle(androidx.databinding.ObservableField<java.lang.String> PresenterUsageProductTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4000 updates the text of firstCardLabel from getAvgTempText.
     */
    private boolean onChangeTotalDurationText(androidx.databinding.ObservableField<java.lang.String> PresenterTotalDurationText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8000 re-reads the ObservableBoolean from getMinColdVisible and shows or hides
     * sixthCardCaption.
     */
    private boolean onChangeMinVisible(androidx.databinding.ObservableBoolean PresenterMinVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10000 writes getDurationText to secondCardValue.
     */
    private boolean onChangeProductTotalDuration(androidx.databinding.ObservableField<java.lang.String> PresenterProductTotalDuration, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20000 writes getMaxHotText to fifthCardValue.
     */
    private boolean onChangeTipOne(androidx.databinding.ObservableField<java.lang.String> PresenterTipOne, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40000 writes getLitresText to fourthCardValue.
     */
    private boolean onChangeMinTemperature(androidx.databinding.ObservableField<java.lang.String> PresenterMinTemperature, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80000 writes getSecondsUnit to thirdCardCaption, whose visibility follows slot 12.
     */
    private boolean onChangeUsageProductName(androidx.databinding.ObservableField<java.lang.String> PresenterUsageProductName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100000 recomputes the visibility of fourthCardCaption from getLitresVisible. Its text
     * comes from slot 26.
     */
    private boolean onChangeTotalWaterVisible(androidx.databinding.ObservableField<java.lang.Boolean> PresenterTotalWaterVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200000 writes getMinutesText to ninthCardValue.
     */
    private boolean onChangeLastUsageText(androidx.databinding.ObservableField<java.lang.String> PresenterLastUsageText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400000 fans out to three visibility writes on the next pass: eighthCardCaption,
     * ninthCardValue and ninthCardCaption all follow getHoursVisible.
     */
    private boolean onChangePastLogVisible(androidx.databinding.ObservableField<java.lang.Boolean> PresenterPastLogVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800000 writes getHoursText to eighthCardValue.
     */
    private boolean onChangeTipsViewModelText(androidx.databinding.ObservableField<java.lang.String> PresenterTipsViewModelText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000000 writes getUsageCountText to sixthRowLabel.
     */
    private boolean onChangeTotalDuration(androidx.databinding.ObservableField<java.lang.String> PresenterTotalDuration, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000000 writes getMinutesUnit to the text of ninthCardCaption.
     */
    private boolean onChangeUsageDurationMinutesUnit(androidx.databinding.ObservableField<java.lang.String> PresenterUsageDurationMinutesUnit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4000000 writes getLitresUnit to the text of fourthCardCaption.
     */
    private boolean onChangeAverageBlendTemperature(androidx.databinding.ObservableField<java.lang.String> PresenterAverageBlendTemperature, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8000000 writes getHoursUnit to the text of eighthCardCaption.
     */
    private boolean onChangeMaxTemperature(androidx.databinding.ObservableField<java.lang.String> PresenterMaxTemperature, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 28 is the last ObservableBoolean slot. Bit 0x10000000 shows or hides thirdCardFooter
     * from getCountVisible.
     */
    private boolean onChangeUsageVisible(androidx.databinding.ObservableBoolean PresenterUsageVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20000000, the highest presenter-field bit, re-evaluates the visibility of
     * secondCardCaption from getDurationVisible.
     */
    private boolean onChangeLastUsageTotalVisible(androidx.databinding.ObservableField<java.lang.Boolean> PresenterLastUsageTotalVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40000000 marks a toolbar change. No mask in executeBindings includes it, but it keeps
     * hasPendingBindings true until the next pass clears it. That pass ends by calling
     * executeBindingsOn(toolbar) unconditionally.
     */
    private boolean onChangeToolbar(app.databinding.ToolbarWithBackBinding Toolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs one bind pass. Each field block runs when its own bit, the presenter bit 32 or the
     * invalidate-all bit 33 is set. All reads come first and all view writes come after, each
     * write guarded by the same mask as its read.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a change that arrives during this pass sets
            // fresh bits for the next pass. Such a change is neither lost nor counted twice.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both variables are read once into locals, so the whole pass works against one presenter
        // even if a setter runs meanwhile.
        app.viewmodel2.ToolbarViewModel viewState = this.viewState;
        app.viewmodel2.UsageViewModel presenter = this.presenter;
        java.lang.String presenterTipTitleGet = null;
        java.lang.String presenterTipOneTextGet = null;
        java.lang.String presenterTipTwoTextGet = null;
        // Visibility locals start at 0, which equals View.VISIBLE. Each is assigned and used only
        // under the same mask, so that default never reaches a view.
        int presenterMaxVisibleViewVISIBLEViewGONE = 0;
        java.lang.String presenterTipTwoGet = null;
        java.lang.String presenterUsageTotalGet = null;
        int presenterTipCardVisibleViewVISIBLEViewGONE = 0;
        java.lang.String presenterAverageTemperatureGet = null;
        java.lang.String presenterUsageTitleGet = null;
        int presenterTotalWaterVisibleFlagViewVISIBLEViewGONE = 0;
        int presenterAverageVisibleViewVISIBLEViewGONE = 0;
        java.lang.String presenterUsageNameGet = null;
        int presenterLastUsageCardVisibleViewVISIBLEViewGONE = 0;
        java.lang.String presenterUsageProductTitleGet = null;
        java.lang.String presenterTotalDurationTextGet = null;
        int presenterMinVisibleViewVISIBLEViewGONE = 0;
        java.lang.String presenterProductTotalDurationGet = null;
        java.lang.String presenterTipOneGet = null;
        java.lang.String presenterMinTemperatureGet = null;
        java.lang.String presenterUsageProductNameGet = null;
        int presenterTotalWaterVisibleViewVISIBLEViewGONE = 0;
        java.lang.String presenterLastUsageTextGet = null;
        int presenterPastLogVisibleViewVISIBLEViewGONE = 0;
        java.lang.String presenterTipsViewModelTextGet = null;
        java.lang.String presenterTotalDurationGet = null;
        java.lang.String presenterUsageDurationMinutesUnitGet = null;
        java.lang.String presenterAverageBlendTemperatureGet = null;
        java.lang.String presenterMaxTemperatureGet = null;
        int presenterUsageVisibleViewVISIBLEViewGONE = 0;
        int presenterLastUsageTotalVisibleViewVISIBLEViewGONE = 0;

        // Mask 0x33fffffff covers slots 0 to 29 plus bits 32 and 33. Bits 30 and 31 are left out
        // because toolbar and view-state changes need no presenter reads. A view-state-only change
        // therefore skips all thirty blocks.
        if ((dirtyFlags & 0x33fffffffL) != 0) {


            // Each three-bit mask is this slot's bit plus the presenter and invalidate-all bits.
            // After a new presenter or a full invalidate the field must be fetched again, because
            // the field object itself may differ.
            if ((dirtyFlags & 0x300000001L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> presenterTipTitle = null;
                    // With a null presenter the field stays null. That both removes the slot's
                    // registration below and leaves the text null.
                    if (presenter != null) {
                        // read presenter.tipTitle
                        presenterTipTitle = presenter.getMinColdText();
                    }
                    // updateRegistration points slot 0 at the field just read and drops the
                    // listener from whatever object held the slot before; passing null only
                    // unregisters. Later set() calls on this field come back as onFieldChange(0,
                    // ...).
                    updateRegistration(0, presenterTipTitle);


                    // get() may itself return null. The null then reaches
                    // TextViewBindingAdapter.setText, and the TextView shows empty text.
                    if (presenterTipTitle != null) {
                        // read presenter.tipTitle.get()
                        presenterTipTitleGet = presenterTipTitle.get();
                    }
            }
            if ((dirtyFlags & 0x300000002L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> presenterTipOneText = null;
                    if (presenter != null) {
                        // read presenter.tipOneText
                        presenterTipOneText = presenter.getTipTwoText();
                    }
                    updateRegistration(1, presenterTipOneText);


                    if (presenterTipOneText != null) {
                        // read presenter.tipOneText.get()
                        presenterTipOneTextGet = presenterTipOneText.get();
                    }
            }
            // The text of thirdCardValue is read here, while its visibility is read in the slot 12
            // block. Reads are grouped by slot, not by view.
            if ((dirtyFlags & 0x300000004L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> presenterTipTwoText = null;
                    if (presenter != null) {
                        // read presenter.tipTwoText
                        presenterTipTwoText = presenter.getSecondsText();
                    }
                    updateRegistration(2, presenterTipTwoText);


                    if (presenterTipTwoText != null) {
                        // read presenter.tipTwoText.get()
                        presenterTipTwoTextGet = presenterTipTwoText.get();
                    }
            }
            // Slot 3 decides whether secondTipText is shown. Its text is fetched separately in the
            // slot 1 block.
            if ((dirtyFlags & 0x300000008L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> presenterMaxVisible = null;
                    java.lang.Boolean presenterMaxVisibleGet = null;
                    if (presenter != null) {
                        // read presenter.maxVisible
                        presenterMaxVisible = presenter.getWaterVisible();
                    }
                    updateRegistration(3, presenterMaxVisible);


                    if (presenterMaxVisible != null) {
                        // read presenter.maxVisible.get()
                        presenterMaxVisibleGet = presenterMaxVisible.get();
                    }
                    // safeUnbox turns a null Boolean into false, whether the presenter, the field
                    // or the stored value is null. A missing value therefore hides the view with
                    // GONE instead of throwing on unboxing.
                    boolean safeUnboxPresenterMaxVisibleGet = ViewDataBinding.safeUnbox(presenterMaxVisibleGet);
                if((dirtyFlags & 0x300000008L) != 0) {
                    if(safeUnboxPresenterMaxVisibleGet) {
                            dirtyFlags |= 2251799813685248L;
                    }
                    else {
                            dirtyFlags |= 1125899906842624L;
                    }
                }


                    // read presenter.maxVisible.get() ? View.VISIBLE : View.GONE
                    presenterMaxVisibleViewVISIBLEViewGONE = ((safeUnboxPresenterMaxVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x300000010L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> presenterTipTwo = null;
                    if (presenter != null) {
                        // read presenter.tipTwo
                        presenterTipTwo = presenter.getCountText();
                    }
                    updateRegistration(4, presenterTipTwo);


                    if (presenterTipTwo != null) {
                        // read presenter.tipTwo.get()
                        presenterTipTwoGet = presenterTipTwo.get();
                    }
            }
            // Worked case: a set() on the slot 5 field leaves a snapshot of 0x20. 0x20 &
            // 0x300000020 is 0x20, so only this block re-reads getWaterTotalText. Every other
            // block ANDs to zero and is skipped.
            if ((dirtyFlags & 0x300000020L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> presenterUsageTotal = null;
                    if (presenter != null) {
                        // read presenter.usageTotal
                        presenterUsageTotal = presenter.getWaterTotalText();
                    }
                    updateRegistration(5, presenterUsageTotal);


                    if (presenterUsageTotal != null) {
                        // read presenter.usageTotal.get()
                        presenterUsageTotalGet = presenterUsageTotal.get();
                    }
            }
            if ((dirtyFlags & 0x300000040L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> presenterTipCardVisible = null;
                    java.lang.Boolean presenterTipCardVisibleGet = null;
                    if (presenter != null) {
                        // read presenter.tipCardVisible
                        presenterTipCardVisible = presenter.getUsageCountVisible();
                    }
                    updateRegistration(6, presenterTipCardVisible);


                    if (presenterTipCardVisible != null) {
                        // read presenter.tipCardVisible.get()
                        presenterTipCardVisibleGet = presenterTipCardVisible.get();
                    }
                    boolean safeUnboxPresenterTipCardVisibleGet = ViewDataBinding.safeUnbox(presenterTipCardVisibleGet);
                if((dirtyFlags & 0x300000040L) != 0) {
                    if(safeUnboxPresenterTipCardVisibleGet) {
                            dirtyFlags |= 549755813888L;
                    }
                    else {
                            dirtyFlags |= 274877906944L;
                    }
                }


                    // read presenter.tipCardVisible.get() ? View.VISIBLE : View.GONE
                    presenterTipCardVisibleViewVISIBLEViewGONE = ((safeUnboxPresenterTipCardVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x300000080L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> presenterAverageTemperature = null;
                    if (presenter != null) {
                        // read presenter.averageTemperature
                        presenterAverageTemperature = presenter.getTipOneText();
                    }
                    updateRegistration(7, presenterAverageTemperature);


                    if (presenterAverageTemperature != null) {
                        // read presenter.averageTemperature.get()
                        presenterAverageTemperatureGet = presenterAverageTemperature.get();
                    }
            }
            if ((dirtyFlags & 0x300000100L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> presenterUsageTitle = null;
                    if (presenter != null) {
                        // read presenter.usageTitle
                        presenterUsageTitle = presenter.getUsageCountUnit();
                    }
                    updateRegistration(8, presenterUsageTitle);


                    if (presenterUsageTitle != null) {
                        // read presenter.usageTitle.get()
                        presenterUsageTitleGet = presenterUsageTitle.get();
                    }
            }
            // getAvgTempVisible returns an ObservableBoolean, whose get() yields a primitive, so
            // no safeUnbox step is needed. A null field keeps the false default and gives GONE.
            if ((dirtyFlags & 0x300000200L) != 0) {
                    androidx.databinding.ObservableBoolean presenterTotalWaterVisibleFlag = null;
                    boolean presenterTotalWaterVisibleFlagGet = false;
                    if (presenter != null) {
                        // read presenter.totalWaterVisibleFlag
                        presenterTotalWaterVisibleFlag = presenter.getAvgTempVisible();
                    }
                    updateRegistration(9, presenterTotalWaterVisibleFlag);


                    if (presenterTotalWaterVisibleFlag != null) {
                        // read presenter.totalWaterVisibleFlag.get()
                        presenterTotalWaterVisibleFlagGet = presenterTotalWaterVisibleFlag.get();
                    }
                if((dirtyFlags & 0x300000200L) != 0) {
                    if(presenterTotalWaterVisibleFlagGet) {
                            dirtyFlags |= 9007199254740992L;
                    }
                    else {
                            dirtyFlags |= 4503599627370496L;
                    }
                }


                    // read presenter.totalWaterVisibleFlag.get() ? View.VISIBLE : View.GONE
                    presenterTotalWaterVisibleFlagViewVISIBLEViewGONE = ((presenterTotalWaterVisibleFlagGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x300000400L) != 0) {
                    androidx.databinding.ObservableBoolean presenterAverageVisible = null;
                    boolean presenterAverageVisibleGet = false;
                    if (presenter != null) {
                        // read presenter.averageVisible
                        presenterAverageVisible = presenter.getMaxHotVisible();
                    }
                    updateRegistration(10, presenterAverageVisible);


                    if (presenterAverageVisible != null) {
                        // read presenter.averageVisible.get()
                        presenterAverageVisibleGet = presenterAverageVisible.get();
                    }
                if((dirtyFlags & 0x300000400L) != 0) {
                    if(presenterAverageVisibleGet) {
                            dirtyFlags |= 2199023255552L;
                    }
                    else {
                            dirtyFlags |= 1099511627776L;
                    }
                }


                    // read presenter.averageVisible.get() ? View.VISIBLE : View.GONE
                    presenterAverageVisibleViewVISIBLEViewGONE = ((presenterAverageVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x300000800L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> presenterUsageName = null;
                    if (presenter != null) {
                        // read presenter.usageName
                        presenterUsageName = presenter.getDurationUnit();
                    }
                    updateRegistration(11, presenterUsageName);


                    if (presenterUsageName != null) {
                        // read presenter.usageName.get()
                        presenterUsageNameGet = presenterUsageName.get();
                    }
            }
            // One value computed here is written to two views, thirdCardValue and
            // thirdCardCaption, in the write section below.
            if ((dirtyFlags & 0x300001000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> presenterLastUsageCardVisible = null;
                    java.lang.Boolean presenterLastUsageCardVisibleGet = null;
                    if (presenter != null) {
                        // read presenter.lastUsageCardVisible
                        presenterLastUsageCardVisible = presenter.getSecondsVisible();
                    }
                    updateRegistration(12, presenterLastUsageCardVisible);


                    if (presenterLastUsageCardVisible != null) {
                        // read presenter.lastUsageCardVisible.get()
                        presenterLastUsageCardVisibleGet = presenterLastUsageCardVisible.get();
                    }
                    boolean safeUnboxPresenterLastUsageCardVisibleGet = ViewDataBinding.safeUnbox(presenterLastUsageCardVisibleGet);
                if((dirtyFlags & 0x300001000L) != 0) {
                    if(safeUnboxPresenterLastUsageCardVisibleGet) {
                            dirtyFlags |= 137438953472L;
                    }
                    else {
                            dirtyFlags |= 68719476736L;
                    }
                }


                    // read presenter.lastUsageCardVisible.get() ? View.VISIBLE : View.GONE
                    presenterLastUsageCardVisibleViewVISIBLEViewGONE = ((safeUnboxPresenterLastUsageCardVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x300002000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> presenterUsageProductTitle = null;
                    if (presenter != null) {
                        // read presenter.usageProductTitle
                        presenterUsageProductTitle = presenter.getWaterUnit();
                    }
                    updateRegistration(13, presenterUsageProductTitle);


                    if (presenterUsageProductTitle != null) {
                        // read presenter.usageProductTitle.get()
                        presenterUsageProductTitleGet = presenterUsageProductTitle.get();
                    }
            }
            if ((dirtyFlags & 0x300004000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> presenterTotalDurationText = null;
                    if (presenter != null) {
                        // read presenter.totalDurationText
                        presenterTotalDurationText = presenter.getAvgTempText();
                    }
                    updateRegistration(14, presenterTotalDurationText);


                    if (presenterTotalDurationText != null) {
                        // read presenter.totalDurationText.get()
                        presenterTotalDurationTextGet = presenterTotalDurationText.get();
                    }
            }
            if ((dirtyFlags & 0x300008000L) != 0) {
                    androidx.databinding.ObservableBoolean presenterMinVisible = null;
                    boolean presenterMinVisibleGet = false;
                    if (presenter != null) {
                        // read presenter.minVisible
                        presenterMinVisible = presenter.getMinColdVisible();
                    }
                    updateRegistration(15, presenterMinVisible);


                    if (presenterMinVisible != null) {
                        // read presenter.minVisible.get()
                        presenterMinVisibleGet = presenterMinVisible.get();
                    }
                if((dirtyFlags & 0x300008000L) != 0) {
                    if(presenterMinVisibleGet) {
                            dirtyFlags |= 8796093022208L;
                    }
                    else {
                            dirtyFlags |= 4398046511104L;
                    }
                }


                    // read presenter.minVisible.get() ? View.VISIBLE : View.GONE
                    presenterMinVisibleViewVISIBLEViewGONE = ((presenterMinVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x300010000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> presenterProductTotalDuration = null;
                    if (presenter != null) {
                        // read presenter.productTotalDuration
                        presenterProductTotalDuration = presenter.getDurationText();
                    }
                    updateRegistration(16, presenterProductTotalDuration);


                    if (presenterProductTotalDuration != null) {
                        // read presenter.productTotalDuration.get()
                        presenterProductTotalDurationGet = presenterProductTotalDuration.get();
                    }
            }
            if ((dirtyFlags & 0x300020000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> presenterTipOne = null;
                    if (presenter != null) {
                        // read presenter.tipOne
                        presenterTipOne = presenter.getMaxHotText();
                    }
                    updateRegistration(17, presenterTipOne);


                    if (presenterTipOne != null) {
                        // read presenter.tipOne.get()
                        presenterTipOneGet = presenterTipOne.get();
                    }
            }
            if ((dirtyFlags & 0x300040000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> presenterMinTemperature = null;
                    if (presenter != null) {
                        // read presenter.minTemperature
                        presenterMinTemperature = presenter.getLitresText();
                    }
                    updateRegistration(18, presenterMinTemperature);


                    if (presenterMinTemperature != null) {
                        // read presenter.minTemperature.get()
                        presenterMinTemperatureGet = presenterMinTemperature.get();
                    }
            }
            if ((dirtyFlags & 0x300080000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> presenterUsageProductName = null;
                    if (presenter != null) {
                        // read presenter.usageProductName
                        presenterUsageProductName = presenter.getSecondsUnit();
                    }
                    updateRegistration(19, presenterUsageProductName);


                    if (presenterUsageProductName != null) {
                        // read presenter.usageProductName.get()
                        presenterUsageProductNameGet = presenterUsageProductName.get();
                    }
            }
            // A freshly created ObservableField of Boolean holds null until set. safeUnbox maps
            // that to false, so fourthCardCaption starts hidden until a true value arrives.
            if ((dirtyFlags & 0x300100000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> presenterTotalWaterVisible = null;
                    java.lang.Boolean presenterTotalWaterVisibleGet = null;
                    if (presenter != null) {
                        // read presenter.totalWaterVisible
                        presenterTotalWaterVisible = presenter.getLitresVisible();
                    }
                    updateRegistration(20, presenterTotalWaterVisible);


                    if (presenterTotalWaterVisible != null) {
                        // read presenter.totalWaterVisible.get()
                        presenterTotalWaterVisibleGet = presenterTotalWaterVisible.get();
                    }
                    boolean safeUnboxPresenterTotalWaterVisibleGet = ViewDataBinding.safeUnbox(presenterTotalWaterVisibleGet);
                if((dirtyFlags & 0x300100000L) != 0) {
                    if(safeUnboxPresenterTotalWaterVisibleGet) {
                            dirtyFlags |= 140737488355328L;
                    }
                    else {
                            dirtyFlags |= 70368744177664L;
                    }
                }


                    // read presenter.totalWaterVisible.get() ? View.VISIBLE : View.GONE
                    presenterTotalWaterVisibleViewVISIBLEViewGONE = ((safeUnboxPresenterTotalWaterVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x300200000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> presenterLastUsageText = null;
                    if (presenter != null) {
                        // read presenter.lastUsageText
                        presenterLastUsageText = presenter.getMinutesText();
                    }
                    updateRegistration(21, presenterLastUsageText);


                    if (presenterLastUsageText != null) {
                        // read presenter.lastUsageText.get()
                        presenterLastUsageTextGet = presenterLastUsageText.get();
                    }
            }
            // This Boolean, from getHoursVisible, sets the visibility of three views in the write
            // section.
            if ((dirtyFlags & 0x300400000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> presenterPastLogVisible = null;
                    java.lang.Boolean presenterPastLogVisibleGet = null;
                    if (presenter != null) {
                        // read presenter.pastLogVisible
                        presenterPastLogVisible = presenter.getHoursVisible();
                    }
                    updateRegistration(22, presenterPastLogVisible);


                    if (presenterPastLogVisible != null) {
                        // read presenter.pastLogVisible.get()
                        presenterPastLogVisibleGet = presenterPastLogVisible.get();
                    }
                    boolean safeUnboxPresenterPastLogVisibleGet = ViewDataBinding.safeUnbox(presenterPastLogVisibleGet);
                if((dirtyFlags & 0x300400000L) != 0) {
                    if(safeUnboxPresenterPastLogVisibleGet) {
                            dirtyFlags |= 562949953421312L;
                    }
                    else {
                            dirtyFlags |= 281474976710656L;
                    }
                }


                    // read presenter.pastLogVisible.get() ? View.VISIBLE : View.GONE
                    presenterPastLogVisibleViewVISIBLEViewGONE = ((safeUnboxPresenterPastLogVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x300800000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> presenterTipsViewModelText = null;
                    if (presenter != null) {
                        // read presenter.tipsViewModelText
                        presenterTipsViewModelText = presenter.getHoursText();
                    }
                    updateRegistration(23, presenterTipsViewModelText);


                    if (presenterTipsViewModelText != null) {
                        // read presenter.tipsViewModelText.get()
                        presenterTipsViewModelTextGet = presenterTipsViewModelText.get();
                    }
            }
            if ((dirtyFlags & 0x301000000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> presenterTotalDuration = null;
                    if (presenter != null) {
                        // read presenter.totalDuration
                        presenterTotalDuration = presenter.getUsageCountText();
                    }
                    updateRegistration(24, presenterTotalDuration);


                    if (presenterTotalDuration != null) {
                        // read presenter.totalDuration.get()
                        presenterTotalDurationGet = presenterTotalDuration.get();
                    }
            }
            if ((dirtyFlags & 0x302000000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> presenterUsageDurationMinutesUnit = null;
                    if (presenter != null) {
                        // read presenter.usageDurationMinutesUnit
                        presenterUsageDurationMinutesUnit = presenter.getMinutesUnit();
                    }
                    updateRegistration(25, presenterUsageDurationMinutesUnit);


                    if (presenterUsageDurationMinutesUnit != null) {
                        // read presenter.usageDurationMinutesUnit.get()
                        presenterUsageDurationMinutesUnitGet = presenterUsageDurationMinutesUnit.get();
                    }
            }
            if ((dirtyFlags & 0x304000000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> presenterAverageBlendTemperature = null;
                    if (presenter != null) {
                        // read presenter.averageBlendTemperature
                        presenterAverageBlendTemperature = presenter.getLitresUnit();
                    }
                    updateRegistration(26, presenterAverageBlendTemperature);


                    if (presenterAverageBlendTemperature != null) {
                        // read presenter.averageBlendTemperature.get()
                        presenterAverageBlendTemperatureGet = presenterAverageBlendTemperature.get();
                    }
            }
            if ((dirtyFlags & 0x308000000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.String> presenterMaxTemperature = null;
                    if (presenter != null) {
                        // read presenter.maxTemperature
                        presenterMaxTemperature = presenter.getHoursUnit();
                    }
                    updateRegistration(27, presenterMaxTemperature);


                    if (presenterMaxTemperature != null) {
                        // read presenter.maxTemperature.get()
                        presenterMaxTemperatureGet = presenterMaxTemperature.get();
                    }
            }
            // Like slots 9, 10 and 15, this slot holds an ObservableBoolean, so its value needs no
            // unboxing.
            if ((dirtyFlags & 0x310000000L) != 0) {
                    androidx.databinding.ObservableBoolean presenterUsageVisible = null;
                    boolean presenterUsageVisibleGet = false;
                    if (presenter != null) {
                        // read presenter.usageVisible
                        presenterUsageVisible = presenter.getCountVisible();
                    }
                    updateRegistration(28, presenterUsageVisible);


                    if (presenterUsageVisible != null) {
                        // read presenter.usageVisible.get()
                        presenterUsageVisibleGet = presenterUsageVisible.get();
                    }
                if((dirtyFlags & 0x310000000L) != 0) {
                    if(presenterUsageVisibleGet) {
                            dirtyFlags |= 35184372088832L;
                    }
                    else {
                            dirtyFlags |= 17592186044416L;
                    }
                }


                    // read presenter.usageVisible.get() ? View.VISIBLE : View.GONE
                    presenterUsageVisibleViewVISIBLEViewGONE = ((presenterUsageVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The Boolean from getDurationVisible controls secondCardCaption, whose text comes
            // from the slot 11 block.
            if ((dirtyFlags & 0x320000000L) != 0) {
                    androidx.databinding.ObservableField<java.lang.Boolean> presenterLastUsageTotalVisible = null;
                    java.lang.Boolean presenterLastUsageTotalVisibleGet = null;
                    if (presenter != null) {
                        // read presenter.lastUsageTotalVisible
                        presenterLastUsageTotalVisible = presenter.getDurationVisible();
                    }
                    updateRegistration(29, presenterLastUsageTotalVisible);


                    if (presenterLastUsageTotalVisible != null) {
                        // read presenter.lastUsageTotalVisible.get()
                        presenterLastUsageTotalVisibleGet = presenterLastUsageTotalVisible.get();
                    }
                    boolean safeUnboxPresenterLastUsageTotalVisibleGet = ViewDataBinding.safeUnbox(presenterLastUsageTotalVisibleGet);
                if((dirtyFlags & 0x320000000L) != 0) {
                    if(safeUnboxPresenterLastUsageTotalVisibleGet) {
                            dirtyFlags |= 34359738368L;
                    }
                    else {
                            dirtyFlags |= 17179869184L;
                    }
                }


                    // read presenter.lastUsageTotalVisible.get() ? View.VISIBLE : View.GONE
                    presenterLastUsageTotalVisibleViewVISIBLEViewGONE = ((safeUnboxPresenterLastUsageTotalVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x300004000L) != 0) {
            // A view whose inputs were not dirtied keeps its current text or visibility, because
            // its guard matches its read mask. TextViewBindingAdapter.setText also skips the call
            // when the text is unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstCardLabel, presenterTotalDurationTextGet);
        }
        // Only the visibility of secondCardLabel is bound; its text is not set in this pass.
        if ((dirtyFlags & 0x300000200L) != 0) {
            this.secondCardLabel.setVisibility(presenterTotalWaterVisibleFlagViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x300010000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondCardValue, presenterProductTotalDurationGet);
        }
        if ((dirtyFlags & 0x300000800L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondCardCaption, presenterUsageNameGet);
        }
        // secondCardCaption takes its text from slot 11 and its visibility from slot 29. The two
        // are guarded separately, so a change to one does not rewrite the other.
        if ((dirtyFlags & 0x320000000L) != 0) {
            this.secondCardCaption.setVisibility(presenterLastUsageTotalVisibleViewVISIBLEViewGONE);
        }
        // One Boolean from slot 12 drives both views, so this pass shows or hides them together.
        if ((dirtyFlags & 0x300001000L) != 0) {
            this.thirdCardValue.setVisibility(presenterLastUsageCardVisibleViewVISIBLEViewGONE);
            this.thirdCardCaption.setVisibility(presenterLastUsageCardVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x300000004L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.thirdCardValue, presenterTipTwoTextGet);
        }
        if ((dirtyFlags & 0x300080000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.thirdCardCaption, presenterUsageProductNameGet);
        }
        if ((dirtyFlags & 0x300000010L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.thirdCardDetail, presenterTipTwoGet);
        }
        if ((dirtyFlags & 0x310000000L) != 0) {
            this.thirdCardFooter.setVisibility(presenterUsageVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x300040000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fourthCardValue, presenterMinTemperatureGet);
        }
        if ((dirtyFlags & 0x300100000L) != 0) {
            this.fourthCardCaption.setVisibility(presenterTotalWaterVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x304000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fourthCardCaption, presenterAverageBlendTemperatureGet);
        }
        if ((dirtyFlags & 0x300020000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fifthCardValue, presenterTipOneGet);
        }
        if ((dirtyFlags & 0x300000400L) != 0) {
            this.fifthCardCaption.setVisibility(presenterAverageVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x300000001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sixthCardValue, presenterTipTitleGet);
        }
        if ((dirtyFlags & 0x300008000L) != 0) {
            this.sixthCardCaption.setVisibility(presenterMinVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x301000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sixthRowLabel, presenterTotalDurationGet);
        }
        if ((dirtyFlags & 0x300000040L) != 0) {
            this.seventhCardValue.setVisibility(presenterTipCardVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x300000100L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.seventhCardValue, presenterUsageTitleGet);
        }
        if ((dirtyFlags & 0x300800000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.eighthCardValue, presenterTipsViewModelTextGet);
        }
        // Slot 22 shows or hides three views as a group. Their texts come from slots 27, 21 and 25
        // below.
        if ((dirtyFlags & 0x300400000L) != 0) {
            this.eighthCardCaption.setVisibility(presenterPastLogVisibleViewVISIBLEViewGONE);
            this.ninthCardValue.setVisibility(presenterPastLogVisibleViewVISIBLEViewGONE);
            this.ninthCardCaption.setVisibility(presenterPastLogVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x308000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.eighthCardCaption, presenterMaxTemperatureGet);
        }
        if ((dirtyFlags & 0x300200000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ninthCardValue, presenterLastUsageTextGet);
        }
        if ((dirtyFlags & 0x302000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ninthCardCaption, presenterUsageDurationMinutesUnitGet);
        }
        if ((dirtyFlags & 0x300000020L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.eleventhCardCaption, presenterUsageTotalGet);
        }
        if ((dirtyFlags & 0x300002000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.thirteenthCardValue, presenterUsageProductTitleGet);
        }
        if ((dirtyFlags & 0x300000080L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstTipText, presenterAverageTemperatureGet);
        }
        // secondTipText is written in two steps: visibility from slot 3, then text from slot 1.
        if ((dirtyFlags & 0x300000008L) != 0) {
            this.secondTipText.setVisibility(presenterMaxVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x300000002L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondTipText, presenterTipOneTextGet);
        }
        // The toolbar receives the view state when bit 31 (setViewState) or bit 33 (invalidateAll)
        // is set. A new presenter alone does not resend it.
        if ((dirtyFlags & 0x280000000L) != 0) {
            // Hands the state object to the toolbar binding, which marks its own bits and binds
            // them on the call below.
            this.toolbar.setViewState(viewState);
        }
        // Runs the toolbar's pending bindings within this pass, after its view state was handed
        // over, so the toolbar reflects the new state in the same pass.
        executeBindingsOn(toolbar);
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): presenter.tipTitle
        flag 1 (0x2L): presenter.tipOneText
        flag 2 (0x4L): presenter.tipTwoText
        flag 3 (0x8L): presenter.maxVisible
        flag 4 (0x10L): presenter.tipTwo
        flag 5 (0x20L): presenter.usageTotal
        flag 6 (0x40L): presenter.tipCardVisible
        flag 7 (0x80L): presenter.averageTemperature
        flag 8 (0x100L): presenter.usageTitle
        flag 9 (0x200L): presenter.totalWaterVisibleFlag
        flag 10 (0x400L): presenter.averageVisible
        flag 11 (0x800L): presenter.usageName
        flag 12 (0x1000L): presenter.lastUsageCardVisible
        flag 13 (0x2000L): presenter.usageProductTitle
        flag 14 (0x4000L): presenter.totalDurationText
        flag 15 (0x8000L): presenter.minVisible
        flag 16 (0x10000L): presenter.productTotalDuration
        flag 17 (0x20000L): presenter.tipOne
        flag 18 (0x40000L): presenter.minTemperature
        flag 19 (0x80000L): presenter.usageProductName
        flag 20 (0x100000L): presenter.totalWaterVisible
        flag 21 (0x200000L): presenter.lastUsageText
        flag 22 (0x400000L): presenter.pastLogVisible
        flag 23 (0x800000L): presenter.tipsViewModelText
        flag 24 (0x1000000L): presenter.totalDuration
        flag 25 (0x2000000L): presenter.usageDurationMinutesUnit
        flag 26 (0x4000000L): presenter.averageBlendTemperature
        flag 27 (0x8000000L): presenter.maxTemperature
        flag 28 (0x10000000L): presenter.usageVisible
        flag 29 (0x20000000L): presenter.lastUsageTotalVisible
        flag 30 (0x40000000L): toolbar
        flag 31 (0x80000000L): viewState
        flag 32 (0x100000000L): presenter
        flag 33 (0x200000000L): invalidate all
        flags 34-53: pairs (false, true) for the visibility of
            lastUsageTotalVisible, lastUsageCardVisible, tipCardVisible, averageVisible,
            minVisible, usageVisible, totalWaterVisible, pastLogVisible, maxVisible,
            totalWaterVisibleFlag
    flag mapping end*/
}
