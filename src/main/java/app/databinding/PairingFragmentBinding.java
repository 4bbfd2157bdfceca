/*
 * Binds a pairing screen's image, text, animation and button views to a ProductStatusViewModel,
 * and passes a ToolbarViewModel to the included toolbar. Setters and observable callbacks only set
 * bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits,
 * re-reads those of the model's six observable fields whose bits are set, and re-registers
 * listeners on them. It then writes only the affected views. Clicks on the icon and the action
 * button come back through onClick with source ids 1 and 2 and are forwarded to the status model,
 * while the included toolbar binding is invalidated, checked and executed alongside this one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.airbnb.lottie.LottieAnimationView;

import app.viewmodel2.ProductStatusViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;

public class PairingFragmentBinding extends LottieSettingBinding
        implements ClickListener.ClickHandler {

    /**
     * Describes the one include: the root, slot 0, hosts toolbar_with_back, whose binding is
     * placed in slot 7 of the bindings array.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    /**
     * No views are collected by id alone, so mapBindings fills the slots only from tagged views
     * and the include.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Both listeners are built once in the constructor; mCallback9 reports source id 1 and
     * mCallback10 source id 2 to onClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    /**
     * One bit per input: 0x1 statusIcon, 0x2 statusVisible, 0x4 toolbar, 0x8 playIcon, 0x10
     * logoHighlighted, 0x20 statusText, 0x40 delayElapsed, 0x80 itemModel, 0x100 lottieModel,
     * 0x200 full invalidation. Starting at -1 marks everything dirty until the constructor's
     * invalidateAll narrows it to 0x200. Every read and write goes through synchronized(this).
     */
    private long mDirtyFlags = -1L;

    static {
        // Eight slots: the root at 0, six tagged views at 1 to 6 and the included toolbar at 7.
        sIncludes = new IncludedLayouts(8);
        sIncludes.setIncludes(
                0, new String[]{"toolbar_with_back"}, new int[]{7},
                new int[]{uk.co.mirashowers.R.layout.toolbar_with_back});
        sViewsWithIds = null;
    }

    public PairingFragmentBinding(@NonNull final DataBindingComponent bindingComponent,
                                  @NonNull View root) {
        // mapBindings walks the inflated tree once and returns the views indexed by binding slot,
        // which the private constructor casts to concrete types.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private PairingFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of local observable ids, 0 to 6, that onFieldChange dispatches. The
        // array slots are cast in the order the parent constructor takes its views.
        super(bindingComponent, root, 7,
                (ImageView) bindings[3],
                (TextView) bindings[5],
                (ImageView) bindings[1],
                (LottieAnimationView) bindings[2],
                (Button) bindings[6],
                (TextView) bindings[4],
                (ToolbarWithBackBinding) bindings[7]);
        // The layout tags served only to locate these views during mapBindings and are cleared
        // once the views are captured.
        this.iconView.setTag(null);
        this.titleView.setTag(null);
        this.statusIcon.setTag(null);
        this.animationView.setTag(null);
        this.actionButton.setTag(null);
        this.subtitleView.setTag(null);
        // Registers the toolbar binding as a child of this one so the two are tracked together.
        setContainedBinding(this.includedToolbar);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new ClickListener(this, 2);
        mCallback9 = new ClickListener(this, 1);
        // Schedules the first full pass; until it runs, no view shows model data and neither click
        // listener is attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x200 alone suffices because every mask tested in
            // executeBindings includes it, so all views, registrations and listeners are
            // refreshed.
            mDirtyFlags = 0x200L;
        }
        // The child keeps its own flags, separate from mDirtyFlags, so it must be invalidated as
        // well.
        includedToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 11 and 12 are the variable ids for itemModel and lottieModel. Any other id returns false
        // so the caller knows the layout has no such variable, and a wrong object type for a known
        // id throws ClassCastException.
        if (11 == variableId) {
            setItemModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setLottieModel((ProductStatusViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending if any local bit is set, or if the included toolbar alone has work queued.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setItemModel(@Nullable ToolbarViewModel ItemModel) {
        // Only the reference and bit 0x80 are stored here; the toolbar receives the model on the
        // next executeBindings, under mask 0x280.
        this.itemModel = ItemModel;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setLottieModel(@Nullable ProductStatusViewModel LottieModel) {
        // Bit 0x100 is in every lottie-derived mask (0x301 through 0x340), so swapping the model
        // re-reads all six observables and moves the listener registrations onto the new model's
        // fields.
        this.lottieModel = LottieModel;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration in executeBindings: 0 statusIcon, 1
        // statusVisible, 3 playIcon, 4 logoHighlighted, 5 statusText, 6 delayElapsed, with 2
        // routed to the toolbar handler. A true result asks the base binding to schedule a rebind,
        // and an unknown id returns false.
        switch (localFieldId) {
            case 0:
                return onChangeIconResource((ObservableField<Integer>) object, fieldId);
            case 1:
                return onChangeIsConnected((ObservableField<Boolean>) object, fieldId);
            case 2:
                return onChangeToolbar((ToolbarWithBackBinding) object, fieldId);
            case 3:
                return onChangeImageResource((ObservableField<Integer>) object, fieldId);
            case 4:
                return onChangeIsNext((ObservableField<Boolean>) object, fieldId);
            case 5:
                return onChangeTitle((ObservableField<String>) object, fieldId);
            case 6:
                return onChangeButtonEnabled((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0, the whole-value notification an ObservableField sends, sets bit 0x1; other
     * property ids are ignored. The handlers below follow the same pattern, each with its own bit.
     */
    private boolean onChangeIconResource(ObservableField<Integer> IconResource, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIsConnected(ObservableField<Boolean> IsConnected, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x4 when the included toolbar binding reports a change.
     */
    private boolean onChangeToolbar(ToolbarWithBackBinding Toolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeImageResource(ObservableField<Integer> ImageResource, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIsNext(ObservableField<Boolean> IsNext, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitle(ObservableField<String> Title, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeButtonEnabled(ObservableField<Boolean> ButtonEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the snapshot and clearing it under the lock means a change arriving while views
        // are written sets fresh bits and schedules another pass, instead of being wiped by this
        // one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand when a block is skipped or the model is null. Each value is written
        // to a view only under the same mask that computed it.
        boolean buttonEnabled = false;
        int iconViewVisibility = 0;
        int pairingIconVisibility = 0;
        int iconViewImageResource = 0;
        int IconResourceGetIntValue = 0;
        String nextConfirm = null;
        String nextConfirmPairingMessageTitle = null;
        int buttonEnabledViewColorWhiteViewColorWarmGreyTwo = 0;
        app.viewmodel2.ToolbarViewModel ItemModel = itemModel;
        java.lang.String TitleGet = null;
        app.viewmodel2.ProductStatusViewModel LottieModel = lottieModel;

        // 0x37b is the union of the six lottie masks below; itemModel's 0x80 is handled by the
        // toolbar update further down.
        if ((dirtyFlags & 0x37bL) != 0) {


            // Example: if only statusIcon changed, dirtyFlags is 0x1, and 0x1 & 0x301 is non-zero,
            // so only this read and the statusIcon image write run.
            if ((dirtyFlags & 0x301L) != 0) {
                androidx.databinding.ObservableField<java.lang.Integer> IconResource = null;
                if (LottieModel != null) {
                    // read lottieModel.iconResource
                    IconResource = LottieModel.getStatusIcon();
                }
                // Moves listener slot 0 to the current field, or drops it when the model is null,
                // so later set() calls on that field arrive at onFieldChange with id 0.
                updateRegistration(0, IconResource);
                // safeUnbox turns a null field or null value into 0, which is then passed to
                // setImageResource.
                IconResourceGetIntValue = ViewDataBinding.safeUnbox(IconResource != null ? IconResource.get() : null);
            }


            if ((dirtyFlags & 0x302L) != 0) {
                androidx.databinding.ObservableField<java.lang.Boolean> IsConnected = null;
                if (LottieModel != null) {
                    // read lottieModel.statusVisible
                    IsConnected = LottieModel.getStatusVisible();
                }
                updateRegistration(1, IsConnected);
                // A missing model or value reads as false. That shows iconView and animationView
                // and makes statusIcon INVISIBLE, which keeps its layout space; true gives the
                // reverse, with the two views GONE.
                boolean IsConnectedGet = ViewDataBinding.safeUnbox(IsConnected != null ? IsConnected.get() : null);

                if ((dirtyFlags & 0x302L) != 0) {
                    if (IsConnectedGet) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x10000L;
                    }
                }
                // read IsConnected.get() ? View.VISIBLE : View.INVISIBLE
                pairingIconVisibility = IsConnectedGet ? View.VISIBLE : View.INVISIBLE;
                // read IsConnected.get() ? View.GONE : View.VISIBLE
                iconViewVisibility = IsConnectedGet ? View.GONE : View.VISIBLE;
            }


            if ((dirtyFlags & 0x308L) != 0) {
                androidx.databinding.ObservableField<java.lang.Integer> ImageResource = null;
                if (LottieModel != null) {
                    // read lottieModel.playIcon
                    ImageResource = LottieModel.getPlayIcon();
                }
                updateRegistration(3, ImageResource);
                iconViewImageResource = ViewDataBinding.safeUnbox(ImageResource != null ? ImageResource.get() : null);
            }


            if ((dirtyFlags & 0x310L) != 0) {
                androidx.databinding.ObservableField<java.lang.Boolean> IsNext = null;
                if (LottieModel != null) {
                    // read lottieModel.isNext
                    IsNext = LottieModel.getLogoHighlighted();
                }
                updateRegistration(4, IsNext);
                // Null reads false, so the button shows confirm and the subtitle
                // pairing_your_product_title; true gives next and connect_to_product. Both strings
                // are resolved from each view's own resources at bind time.
                boolean IsNextGet = ViewDataBinding.safeUnbox(IsNext != null ? IsNext.get() : null);

                if ((dirtyFlags & 0x310L) != 0) {
                    if (IsNextGet) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x40000L;
                    }
                }
                // read IsNext.get() ? next : confirm
                nextConfirm = this.actionButton.getResources().getString(IsNextGet ? uk.co.mirashowers.R.string.next : uk.co.mirashowers.R.string.confirm);
                // read IsNext.get() ? connect_to_product : pairing_your_product_title
                nextConfirmPairingMessageTitle = (IsNextGet) ? subtitleView.getResources().getString(uk.co.mirashowers.R.string.connect_to_product) : subtitleView.getResources().getString(uk.co.mirashowers.R.string.pairing_your_product_title);
            }


            if ((dirtyFlags & 0x320L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> Title = null;
                if (LottieModel != null) {
                    // read lottieModel.title
                    Title = LottieModel.getStatusText();
                }
                updateRegistration(5, Title);
                // The title is not unboxed: a null model or value leaves TitleGet null, and that
                // null is what reaches the title view.
                if (Title != null) {
                    TitleGet = Title.get();
                }
            }


            if ((dirtyFlags & 0x340L) != 0) {
                androidx.databinding.ObservableField<java.lang.Boolean> ButtonEnabled = null;
                if (LottieModel != null) {
                    // read lottieModel.delayElapsed
                    ButtonEnabled = LottieModel.getDelayElapsed();
                }
                updateRegistration(6, ButtonEnabled);
                // One flag drives both the enabled state and the text colour. True gives an
                // enabled button with white text, while false or a null model gives a disabled one
                // with warm_grey_two.
                buttonEnabled = ViewDataBinding.safeUnbox(ButtonEnabled != null ? ButtonEnabled.get() : null);

                if ((dirtyFlags & 0x340L) != 0) {
                    dirtyFlags |= buttonEnabled ? 0x8000L : 0x4000L;
                }
                // read ButtonEnabled.get() ? white : warm_grey_two
                buttonEnabledViewColorWhiteViewColorWarmGreyTwo = ViewDataBinding.getColorFromResource(this.actionButton, (buttonEnabled) ? uk.co.mirashowers.R.color.white : uk.co.mirashowers.R.color.warm_grey_two);
            }
        }
        // Only full invalidation attaches the click listeners, so they are set after construction
        // or invalidateAll, not on each model change.
        if ((dirtyFlags & 0x200L) != 0) {
            this.iconView.setOnClickListener(mCallback9);
            this.actionButton.setOnClickListener(mCallback10);
        }
        // iconView and animationView share iconViewVisibility, so they appear and disappear
        // together, opposite to statusIcon.
        if ((dirtyFlags & 0x302L) != 0) {
            this.iconView.setVisibility(iconViewVisibility);
            this.statusIcon.setVisibility(pairingIconVisibility);
            this.animationView.setVisibility(iconViewVisibility);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            this.iconView.setImageResource(iconViewImageResource);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, TitleGet);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            this.statusIcon.setImageResource(IconResourceGetIntValue);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            this.actionButton.setEnabled(buttonEnabled);
            this.actionButton.setTextColor(buttonEnabledViewColorWhiteViewColorWarmGreyTwo);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            TextViewBindingAdapter.setText(this.actionButton, nextConfirm);
            TextViewBindingAdapter.setText(this.subtitleView, nextConfirmPairingMessageTitle);
        }
        // 0x280 is an itemModel change or full invalidation; lottieModel changes never touch the
        // toolbar.
        if ((dirtyFlags & 0x280L) != 0) {
            this.includedToolbar.setViewState(ItemModel);
        }
        // Runs the toolbar's own pending bindings after setViewState, so the model handed over
        // above is shown in this same pass.
        executeBindingsOn(includedToolbar);
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // lottieModel != null
        boolean lottieModelJavaLangObjectNull = false;
        // lottieModel
        app.viewmodel2.ProductStatusViewModel lottieModel = this.lottieModel;


        // Source 1 is the icon view and calls onToggleClicked; source 2 is the action button and
        // calls requestNavigate. With no lottieModel set, or with any other id, the click does
        // nothing.
        switch (sourceId) {
            case 1: {
                // lottieModel != null
                lottieModelJavaLangObjectNull = (lottieModel) != (null);
                if (lottieModelJavaLangObjectNull) {


                    lottieModel.onToggleClicked();
                }
                break;
            }
            case 2: {
                // lottieModel != null
                lottieModelJavaLangObjectNull = (lottieModel) != (null);
                if (lottieModelJavaLangObjectNull) {


                    lottieModel.requestNavigate();
                }
                break;
            }
        }
    }
}
