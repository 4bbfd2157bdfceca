/*
 * Connects a provisioning result layout to a ProvisioningViewModel and a ToolbarViewModel through
 * a bit set of pending work. Setters and observable-field callbacks OR bits into dirtyFlags and
 * request a rebind. executeBindings then takes and clears those bits under the lock, rereads only
 * the view-model fields whose bits are set, and pushes their values to the views. Five view-model
 * fields use observable slots 0 to 4 and the included toolbar uses slot 5, and onFieldChange maps
 * each slot to its own bit. Taps on the two buttons come back through onClick with ids 1 and 2 and
 * are forwarded to the view model when one is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.airbnb.lottie.LottieAnimationView;

import app.provisioning.ProvisioningViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

/**
 * Binds the provisioning result screen to a ProvisioningViewModel. Bits: 0x1 failure shown, 0x2
 * status message, 0x4 error description, 0x8 error title, 0x10 retry label, 0x20 includedBar, 0x40
 * handler, 0x80 view model, 0x100 full rebind.
 */
public class FragmentPlatinumWifiProvisioningStepsBindingImpl extends StatusBinding implements ClickListener.ClickHandler
{

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener doneClickListener;
    private final View.OnClickListener backClickListener;
    // Bit set of the bindings that still have to be re-evaluated
    private long dirtyFlags;

    static
    {
        // The include table puts the toolbar_with_back layout at bindings index 8 inside the root
        // at index 0. The id table maps the animation view, which has an id but no binding
        // expression, to index 9.
        includes = new ViewDataBinding.IncludedLayouts(10);
        includes.setIncludes(0, new String[] {
                "toolbar_with_back"
        }, new int[] {
                8
        }, new int[] {
                R.layout.toolbar_with_back
        });
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.product_result_lottie_view, 9);
    }

    /**
     * Maps the inflated tree into a 10-entry array (indices 0 to 9) and hands it to the private
     * constructor.
     */
    public FragmentPlatinumWifiProvisioningStepsBindingImpl(DataBindingComponent bindingComponent, View view1)
    {
        this(bindingComponent, view1, ViewDataBinding.mapBindings(bindingComponent, view1, 10, includes, sViewsWithIds));
    }

    private FragmentPlatinumWifiProvisioningStepsBindingImpl(DataBindingComponent bindingComponent, View view, Object bindings[])
    {
        // The 6 is the number of observable slots, 0 to 5, which matches the cases in
        // onFieldChange. The array indices follow the include and id tables built in the static
        // block.
        super(bindingComponent, view, 6, (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (LottieAnimationView) bindings[9], (TextView) bindings[1], (ToolbarWithBackBinding) bindings[8], (ConstraintLayout) bindings[5], (Button) bindings[7], (Button) bindings[6]);
        // invalidateAll at the end of this constructor overwrites this value and leaves only the
        // full-rebind bit 0x100.
        dirtyFlags = -1L;
        rootLayout = (ConstraintLayout)bindings[0];
        rootLayout.setTag(null);
        titleText.setTag(null);
        subtitleText.setTag(null);
        messageText.setTag(null);
        labelText.setTag(null);
        // Registers the included toolbar binding as a child of this binding.
        setContainedBinding(includedBar);
        contentLayout.setTag(null);
        leftButton.setTag(null);
        rightButton.setTag(null);
        setRootTag(view);
        // onClick switches on these ids: 2 calls enableRetry and 1 calls updateRegisterButton. The
        // listeners are attached only on a full rebind.
        doneClickListener = new ClickListener(this, 2);
        backClickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Slot 5, the included toolbar. Only property id 0, the whole-object change, sets 0x20; any
     * other id returns false. Bit 0x20 matches no mask in executeBindings, so the pass it triggers
     * only flushes the toolbar binding.
     */
    private boolean onChangeToolbar(ToolbarWithBackBinding toolbarwithbackbinding, int i)
    {
        if(i == 0)
        {
            synchronized(this)
            {
                dirtyFlags = 0x20L | dirtyFlags;
            }
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Slot 4, which executeBindings registers to the retry label field. A change sets 0x10, and
     * the next pass rewrites only rightButton's text.
     */
    private boolean onChangeSubtitle(ObservableField<String> field, int i)
    {
        if(i == 0)
        {
            synchronized(this)
            {
                dirtyFlags = 0x10L | dirtyFlags;
            }
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Slot 2, the step error description field. Bit 0x4 makes the next pass refresh subtitleText.
     */
    private boolean onChangeTitle(ObservableField<String> field, int i)
    {
        if(i == 0)
        {
            synchronized(this)
            {
                dirtyFlags = 4L | dirtyFlags;
            }
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Slot 3, the step error title field. Bit 0x8 makes the next pass refresh titleText.
     */
    private boolean onChangeButtonText(ObservableField<String> field, int i)
    {
        if(i == 0)
        {
            synchronized(this)
            {
                dirtyFlags = 8L | dirtyFlags;
            }
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Slot 1, the status message field. Bit 0x2 makes the next pass refresh labelText.
     */
    private boolean onChangeDescription(ObservableField<String> field, int i)
    {
        if(i == 0)
        {
            synchronized(this)
            {
                dirtyFlags = 2L | dirtyFlags;
            }
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Slot 0, the failure-shown flag. Bit 0x1 makes the next pass reapply visibility to five
     * views.
     */
    private boolean onChangeLoading(ObservableField<Boolean> field, int i)
    {
        if(i == 0)
        {
            synchronized(this)
            {
                dirtyFlags = 1L | dirtyFlags;
            }
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Ids 11 and 12 route to setHandler and setViewModel. Any other id returns false so the caller
     * can tell that the variable is not on this layout. An object of the wrong type fails the cast
     * with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setHandler((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setViewModel((ProvisioningViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Any bit pending here answers true at once. Only when none is pending does it defer to the
     * included toolbar binding.
     */
    @Override
    public boolean hasPendingBindings()
    {
        boolean flag;
        synchronized(this)
        {
            if(dirtyFlags != 0L)
            {
                return true;
            }
        }
        flag = includedBar.hasPendingBindings();
        return flag;
    }

    /**
     * 0x100 lies inside every mask in executeBindings, so the next pass rereads and re-registers
     * all five fields, reattaches the click listeners and re-sends the toolbar view model. The
     * child binding is invalidated as well.
     */
    @Override
    public void invalidateAll()
    {
        synchronized(this)
        {
            dirtyFlags = 256L;
        }
        includedBar.invalidateAll();
        requestRebind();
    }

    /**
     * i is the slot number that was passed to updateRegistration. An unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int i, Object obj, int index)
    {
        boolean flag = false;
        switch (i) {
        case 0: // '\0'
            return onChangeLoading((ObservableField<Boolean>) obj, index);

        case 1: // '\001'
            return onChangeDescription((ObservableField<String>) obj, index);

        case 2: // '\002'
            return onChangeTitle((ObservableField<String>) obj, index);

        case 3: // '\003'
            return onChangeButtonText((ObservableField<String>) obj, index);

        case 4: // '\004'
            return onChangeSubtitle((ObservableField<String>) obj, index);

        case 5: // '\005'
            return onChangeToolbar((ToolbarWithBackBinding) obj, index);
        }
        return flag;
    }

    /**
     * Id 2 comes from the listener on leftButton and calls enableRetry; id 1 comes from
     * rightButton and calls updateRegisterButton. With no view model set, a tap does nothing.
     */
    @Override
    public final void onClick(int i, View view)
    {
        ProvisioningViewModel provisioningviewmodel;
        switch(i)
        {
        default:
            break;

        case 2: // '\002'
            provisioningviewmodel = mViewModel;
            boolean flag = false;
            if(provisioningviewmodel != null)
                flag = true;
            if(flag)
                provisioningviewmodel.enableRetry();
            break;

        case 1: // '\001'
            ProvisioningViewModel provisioningviewmodel1 = mViewModel;
            boolean flag1 = false;
            if(provisioningviewmodel1 != null)
                flag1 = true;
            if(flag1)
                provisioningviewmodel1.updateRegisterButton();
            break;
        }
    }

    /**
     * Sets only bit 0x40, so the next pass just hands the new toolbar view model to the included
     * binding through mask 0x140.
     */
    @Override
    public void setHandler(ToolbarViewModel toolbarviewmodel)
    {
        mHandler = toolbarviewmodel;
        synchronized(this)
        {
            dirtyFlags = 0x40L | dirtyFlags;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * 0x80 lies in every view-model mask (0x181 to 0x190), so swapping the view model rereads
     * every field. For example, 0x80 & 0x184 = 0x80, so subtitleText is rewritten.
     */
    @Override
    public void setViewModel(ProvisioningViewModel provisioningviewmodel)
    {
        mViewModel = provisioningviewmodel;
        synchronized(this)
        {
            dirtyFlags = 128L | dirtyFlags;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings()
    {
        long l = 0L;
        synchronized(this)
        {
            // Taking the snapshot and clearing it under the lock means that a change arriving
            // during the pass sets fresh bits and causes another pass instead of being lost.
            l = dirtyFlags;

            this.dirtyFlags = 0L;
        }
        // Reading the fields into locals once makes the whole pass work on one pair of variables,
        // even if a setter runs meanwhile.
        ToolbarViewModel toolbarviewmodel = mHandler;
        ProvisioningViewModel provisioningviewmodel = mViewModel;


        String s4 = null;
        String s = null;
        String s2 = null;
        boolean flag = false;
        String s5 = null;
        // 0 is View.VISIBLE. This default matters only when the 0x181 branch does not run, and
        // then nothing reads it.
        int leftVisibility = 0;

        // 0x19f covers every view-model-derived bit; the includedBar and handler bits skip this block.
        if ((l & 0x19f) != 0) {
            String message = null;
            // 0x181 combines the failure bit, the view-model bit and the full-rebind bit.
            if ((l & 0x181) != 0) {
                ObservableField<Boolean> failureField = null ;
                if (provisioningviewmodel != null) {
                    failureField = provisioningviewmodel.getFailureShown();
                }
                // Moves slot 0's listener onto the current field, so later changes to it arrive as
                // onFieldChange(0, ...).
                updateRegistration(0, failureField);
                // A null view model, null field or null value unboxes to false, which hides the
                // views.
                flag = ViewDataBinding.safeUnbox(failureField != null ? failureField.get() : null);
                if ((l & 0x181) != 0) {
                    if (flag) {
                        l |= 0x400L;
                    } else {
                        l |= 0x200L;
                    }
                }
                // For example, failure true makes titleText, subtitleText, messageText,
                // contentLayout and rightButton VISIBLE; false makes them GONE.
                if (flag) {
                    leftVisibility = View.VISIBLE;
                } else {
                    leftVisibility = View.GONE;
                }
            }
            if ((l & 0x182) != 0) {
                ObservableField<String> messageField = null ;
                if (provisioningviewmodel != null) {
                    messageField = provisioningviewmodel.getStatusMessage();
                }
                updateRegistration(1, messageField);
                if (messageField != null) {
                    message = messageField.get();
                } else {
                    message = null;
                }
            }
            if ((l & 0x184) != 0) {
                ObservableField<String> descriptionField = null ;
                s2 = null ;
                if (provisioningviewmodel != null) {
                    descriptionField = provisioningviewmodel.getStepErrorDescription();
                }
                updateRegistration(2, descriptionField);
                if (descriptionField != null) {
                    s2 = descriptionField.get();
                }
            }
            if ((l & 0x188) != 0) {
                ObservableField<String> titleField = null ;
                s4 = null ;
                if (provisioningviewmodel != null) {
                    titleField = provisioningviewmodel.getStepErrorTitle();
                }
                updateRegistration(3, titleField);
                if (titleField != null) {
                    s4 = titleField.get();
                }
            }
            if ((l & 0x190) != 0) {
                ObservableField<String> retryLabelField = null ;
                s5 = null ;
                if (provisioningviewmodel != null) {
                    retryLabelField = provisioningviewmodel.getRetryLabel();
                }
                updateRegistration(4, retryLabelField);
                if (retryLabelField != null) {
                    s5 = retryLabelField.get();
                }
            }
            // s keeps message only when the 0x182 branch ran. labelText is written under that same
            // mask, so a null s never overwrites it on other passes.
            s = message;
        }

        if ((l & 0x188) != 0) {
            TextViewBindingAdapter.setText(titleText, s4);
        }
        // A single visibility value drives all five views, so they always show or hide together.
        if ((l & 0x181) != 0) {
            titleText.setVisibility(leftVisibility);
            subtitleText.setVisibility(leftVisibility);
            messageText.setVisibility(leftVisibility);
            contentLayout.setVisibility(leftVisibility);
            rightButton.setVisibility(leftVisibility);
        }
        if ((l & 0x184) != 0) {
            TextViewBindingAdapter.setText(subtitleText, s2);
        }
        if ((l & 0x182) != 0) {
            TextViewBindingAdapter.setText(labelText, s);
        }
        // 0x140 means the handler changed or a full rebind is pending.
        if ((l & 0x140) != 0) {
            includedBar.setViewState(toolbarviewmodel);
        }
        // The listeners do not depend on any variable, so they are set only on a full rebind.
        if ((l & 0x100) != 0) {
            leftButton.setOnClickListener(doneClickListener);
            rightButton.setOnClickListener(backClickListener);
        }
        if ((l & 0x190) != 0) {
            TextViewBindingAdapter.setText(rightButton, s5);
        }
        // Runs every pass so the included includedBar applies its own pending changes.
        executeBindingsOn(includedBar);
    }
}
