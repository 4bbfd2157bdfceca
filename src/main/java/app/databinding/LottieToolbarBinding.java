/*
 * Keeps a battery status screen in step with two view models. The animationItem's observable image
 * resource, battery level and battery text drive an icon, a Lottie animation view and a title,
 * while the ToolbarViewModel is handed to the included stateHolder binding. Setters and change
 * callbacks only set bits in dirtyFlags under the instance lock and ask for a rebind.
 * executeBindings later takes and clears those bits in one step, re-reads and re-registers only
 * the marked observables, and writes the results to the views. The stateHolder is invalidated,
 * checked for pending work and executed along with this binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.viewmodel2.ToolbarViewModel;
import app.platinum.brightness.PlatinumBatteryLevelViewModel;
import com.airbnb.lottie.LottieAnimationView;

import uk.co.mirashowers.BR;
import uk.co.mirashowers.R;

/**
 * Binds a PlatinumBatteryLevelViewModel and a ToolbarViewModel onto the lottie stateHolder layout.
 * Dirty bits: 0x1 image res, 0x2 battery level, 0x4 included stateHolder, 0x8 battery text, 0x10
 * viewModel, 0x20 animationItem, 0x40 full invalidation. Each view update runs on its own bit, the
 * animationItem bit or the full bit, e.g. image mask 0x61 = 0x40 | 0x20 | 0x1.
 */
public class LottieToolbarBinding extends LottieItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewsIdMap;

    static {
        // Five slots: 0 is the root ConstraintLayout, 1 to 3 are the tagged views, and 4 is the
        // toolbar_with_back include placed under the root. No views are found by id, so viewsIdMap
        // stays null.
        includedLayouts = new ViewDataBinding.IncludedLayouts(5);
        includedLayouts.setIncludes(0, new String[]{"toolbar_with_back"}, new int[]{4},
                new int[]{R.layout.toolbar_with_back});
        viewsIdMap = null;
    }

    public LottieToolbarBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a five-entry array by those slot numbers, and the private constructor
        // casts each entry by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewsIdMap));
    }

    private LottieToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable slots, matching cases 0 to 3 in onFieldChange. The
        // array indexes here must stay in step with setIncludes and the layout's tags.
        super(bindingComponent, root, 4
                , (ImageView) bindings[2]
                , (TextView) bindings[3]
                , (ToolbarWithBackBinding) bindings[4]
                , (LottieAnimationView) bindings[1]
        );
        this.iconImage.setTag(null);
        this.titleText.setTag(null);
        setContainedBinding(stateHolder);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.animationView.setTag(null);
        setRootTag(root);
        // Until this call dirtyFlags still holds -1L from its initializer. invalidateAll replaces
        // it with 0x40 and schedules the first full pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x40 is in every update mask, so other bits add nothing.
            // The stateHolder is invalidated too so it rebinds in the same pass.
            dirtyFlags = 0x40L;
        }
        stateHolder.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only ids 11 and 12 are accepted, and any other id returns false. A value of the wrong
        // type fails at the cast.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setAnimationItem((PlatinumBatteryLevelViewModel) variable);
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
        // The included stateHolder counts as pending because executeBindings drives it.
        if (stateHolder.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * This is read and written only inside synchronized (this), by the setters, the onChange
     * handlers, hasPendingBindings and executeBindings.
     */
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers must match the updateRegistration calls: 0 batteryImageRes, 1 batteryLevel,
        // 2 stateHolder, 3 batteryText.
        switch (localFieldId) {
            case 0:
                return onChangeImageRes((ObservableField<Integer>) object, fieldId);
            case 1:
                return onChangeState((ObservableInt) object, fieldId);
            case 2:
                return onChangeToolbar((ToolbarWithBackBinding) object, fieldId);
            case 3:
                return onChangeTitleText((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    /**
     * Only a whole-object change (BR._all) marks a bit and returns true, which is what makes the
     * framework schedule a rebind. Any other fieldId is ignored. The other three handlers follow
     * the same pattern with bits 0x2, 0x4 and 0x8.
     */
    private boolean onChangeImageRes(ObservableField<Integer> imageRes, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeState(ObservableInt value, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeToolbar(ToolbarWithBackBinding value, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitleText(ObservableField<String> value, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable ToolbarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setAnimationItem(@Nullable PlatinumBatteryLevelViewModel animationItem) {
        // Raising 0x20 alone re-runs all three item branches, because each of masks 0x61, 0x62 and
        // 0x68 contains 0x20.
        this.animationItem = animationItem;
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags in one locked step means a change that arrives while
            // the views are being written sets fresh bits for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ToolbarViewModel viewModel = this.viewModel;
        PlatinumBatteryLevelViewModel animationItem = this.animationItem;


        Integer animationItemGetValueGetImageResGet = null;
        String animationItemGetValueGetBatteryTextGet = null;
        int animationItemBatteryLevelGetValue = 0;
        int iconImageVisibility = 0;
        int lottieViewVisibility = 0;
        int animationItemGetValueGetImageResGetValueCallReturnViewTagRFiftyEight = 0;
        boolean animationItemBatteryLevelGetValueEqualTwo = false;
        ObservableField<Integer> animationItemGetImageRes = null;
        ObservableField<String> animationItemGetBatteryText = null;
        ObservableInt animationItemBatteryLevel = null;

        // 0x6b = 0x40 | 0x20 | 0x8 | 0x2 | 0x1, every bit that feeds an animationItem read. A pass
        // caused only by viewModel (0x10) or the include (0x4) skips these reads.
        if ((dirtyFlags & 0x6bL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {


                if (animationItem != null) {
                    // read animationItem.batteryImageRes
                    animationItemGetImageRes = animationItem.getBatteryImageRes();
                }
                // This moves slot 0's listener to whichever field the current item returns. With a
                // null item the slot is given null and image changes are no longer observed.
                updateRegistration(0, animationItemGetImageRes);


                // A null item or a null field leaves the Integer null, and safeUnbox then gives 0,
                // which is the value passed to setImageResource.
                if (animationItemGetImageRes != null) {
                    // read animationItem.batteryImageRes.get()
                    animationItemGetValueGetImageResGet = animationItemGetImageRes.get();
                }


                // read safeUnbox(animationItem.batteryImageRes.get())
                animationItemGetValueGetImageResGetValueCallReturnViewTagRFiftyEight = ViewDataBinding.safeUnbox(animationItemGetValueGetImageResGet);
            }
            if ((dirtyFlags & 0x62L) != 0) {


                if (animationItem != null) {
                    // read animationItem.batteryLevel
                    animationItemBatteryLevel = animationItem.getBatteryLevel();
                }
                updateRegistration(1, animationItemBatteryLevel);


                // Level 2 is the only value that shows the animation, giving icon GONE and
                // animation VISIBLE. Any other level, including the 0 used when the item or field
                // is null, gives icon VISIBLE and animation GONE.
                if (animationItemBatteryLevel != null) {
                    // read animationItem.batteryLevel.get()
                    animationItemBatteryLevelGetValue = animationItemBatteryLevel.get();
                }


                // read animationItemBatteryLevelGetValue == 2
                animationItemBatteryLevelGetValueEqualTwo = (animationItemBatteryLevelGetValue) == (2);

                if ((dirtyFlags & 0x62L) != 0) {
                    if (animationItemBatteryLevelGetValueEqualTwo) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                    }
                }


                // read animationItemBatteryLevelGetValueEqualTwo ? View.GONE : View.VISIBLE
                iconImageVisibility = animationItemBatteryLevelGetValueEqualTwo ? View.GONE : View.VISIBLE;
                // read animationItemBatteryLevelGetValueEqualTwo ? View.VISIBLE : View.GONE
                lottieViewVisibility = animationItemBatteryLevelGetValueEqualTwo ? View.VISIBLE : View.GONE;
            }


            if ((dirtyFlags & 0x68L) != 0) {


                if (animationItem != null) {
                    // read animationItem.batteryText
                    animationItemGetBatteryText = animationItem.getBatteryText();
                }
                // The same batteryText string fills both the title and the icon's content
                // description below.
                updateRegistration(3, animationItemGetBatteryText);


                if (animationItemGetBatteryText != null) {
                    // read animationItem.batteryText.get()
                    animationItemGetValueGetBatteryTextGet = animationItemGetBatteryText.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x61L) != 0) {

            // Each write uses the same mask as its read above. A view is therefore only touched in
            // a pass that recomputed its value, never with the default locals.
            this.iconImage.setImageResource(animationItemGetValueGetImageResGetValueCallReturnViewTagRFiftyEight);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            this.iconImage.setVisibility(iconImageVisibility);
            this.animationView.setVisibility(lottieViewVisibility);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.iconImage.setContentDescription(animationItemGetValueGetBatteryTextGet);
            }
            TextViewBindingAdapter.setText(this.titleText, animationItemGetValueGetBatteryTextGet);
        }
        // The stateHolder's view model is pushed only on its own bit or on full invalidation (0x50 =
        // 0x40 | 0x10).
        if ((dirtyFlags & 0x50L) != 0) {

            this.stateHolder.setViewState(viewModel);
        }
        // This runs after setViewState, so the include binds the model passed in this same pass.
        ViewDataBinding.executeBindingsOn(this.stateHolder);
    }

}
