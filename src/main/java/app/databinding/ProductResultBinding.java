/*
 * Connects a title text, a close button, two action buttons, a content layout and an included
 * toolbar to observables read from the view model. Changes set bits in mDirtyFlags, and
 * executeBindings takes and clears them in one step, re-registers the observables in slots 0–3 and
 * writes the results into the views. The three buttons share onClick and are told apart by the
 * source id each ClickListener carries. Because onClick reads mViewModel at click time, the
 * listeners are attached only once.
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

import app.viewmodel2.PairingResultViewModel;
import app.viewmodel2.ToolbarViewModel;
import com.airbnb.lottie.LottieAnimationView;
import listener.ClickListener;
import uk.co.mirashowers.BR;
import uk.co.mirashowers.R;

/**
 * Binds the product result screen to a PairingResultViewModel and a ToolbarViewModel. It uses the same
 * dirty-bit scheme, with 0x40 as the initial-binding bit.
 */
public class ProductResultBinding extends LottieDialogBinding implements ClickListener.ClickHandler  {

    /**
     * The ten slots match the count passed to mapBindings. The toolbar is included under root slot
     * 0 and is stored at index 6.
     */
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_with_back"},
            new int[] {6},
            new int[] {R.layout.toolbar_with_back});
        // These three views are found by resource id at indexes 7, 8 and 9 and handed to the
        // superclass; this binding does not set anything on them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.product_result_lottie_view, 7);
        sViewsWithIds.put(R.id.product_result_troubleshoot_divider, 8);
        sViewsWithIds.put(R.id.product_result_troubleshoot_title, 9);
    }
    // views
    private final ConstraintLayout mboundView0;
    /**
     * Source ids are paired with buttons on the initial pass: closeButton uses 1, rightButton uses
     * 2 and leftButton uses 3. onClick then sends these to finishPairing, onTryAgainClicked and
     * showFaultDiagnosis respectively.
     */
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback3;

    public ProductResultBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ProductResultBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observable slots, matching local field ids 0–3 in onFieldChange.
        super(bindingComponent, root, 4
            , (LottieAnimationView) bindings[7]
            , (Button) bindings[2]
            , (TextView) bindings[1]
            , (ToolbarWithBackBinding) bindings[6]
            , (View) bindings[8]
            , (ConstraintLayout) bindings[4]
            , (TextView) bindings[9]
            , (Button) bindings[5]
            , (Button) bindings[3]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.closeButton.setTag(null);
        this.titleText.setTag(null);
        setContainedBinding(this.includedBar);
        this.contentLayout.setTag(null);
        this.leftButton.setTag(null);
        this.rightButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new ClickListener(this, 2);
        mCallback1 = new ClickListener(this, 1);
        mCallback3 = new ClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings contains 0x40 (0x61, 0x62, 0x68, 0x50 and 0x40),
                // so this single bit causes a full pass.
                mDirtyFlags = 0x40L;
        }
        includedBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 11 and 12 match the ids the setters pass to notifyPropertyChanged. Any other id
        // returns false.
        if (11 == variableId) {
            setHandler((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setViewModel((PairingResultViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setHandler(ToolbarViewModel Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x10 appears only in mask 0x50, so a new handler updates only the toolbar state.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setViewModel(PairingResultViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20 is in masks 0x61, 0x62 and 0x68, so a new view model rereads the title,
            // busy and status observables and re-registers them.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slots are: 0 for the field from getStatusMessage, 1 for getBusyEvent, 2 for the
        // toolbar binding and 3 for getStatusCode. A true result schedules a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModelVisible((ObservableField<Boolean>) object, fieldId);
            case 2 :
                return onChangeIncludedLayout((ToolbarWithBackBinding) object, fieldId);
            case 3 :
                return onChangeViewModelColor((ObservableField<Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
        // Only BR._all notifications mark the title as dirty; any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVisible(ObservableField<Boolean> ViewModelVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludedLayout(ToolbarWithBackBinding IncludedLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelColor(ObservableField<Integer> ViewModelColor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewModelTitleGet = null;
        PairingResultViewModel viewModel = mViewModel;
        int viewModelVisibleAndroidViewGONEGetJavaLangObjectNull = 0;
        ToolbarViewModel handler = mHandler;
        int viewModelVisibleAndroidViewVISIBLEViewModelColorJavaLangObjectNull = 0;
        boolean viewModelVisibleGet = false;
        boolean viewModelColorIsZero = false;

        if ((dirtyFlags & 0x61L) != 0) {
                ObservableField<String> viewModelTitle = null;
                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getStatusMessage();
                }
                // Registering null when there is no view model drops the listener on the previous
                // title field. The text then stays null.
                updateRegistration(0, viewModelTitle);
                if (viewModelTitle != null) {
                    viewModelTitleGet = viewModelTitle.get();
                }
        }
        if ((dirtyFlags & 0x62L) != 0) {
                ObservableField<Boolean> viewModelVisible = null;
                if (viewModel != null) {
                    // read viewModel.visible
                    viewModelVisible = viewModel.getBusyEvent();
                }
                updateRegistration(1, viewModelVisible);
                // safeUnbox turns a null Boolean into false, so the close button stays GONE until
                // the busy field holds true.
                viewModelVisibleGet = ViewDataBinding.safeUnbox(viewModelVisible != null ? viewModelVisible.get() : null);
                if((dirtyFlags & 0x62L) != 0) {
                    if(viewModelVisibleGet) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                // read viewModel.visible ? View.VISIBLE : View.GONE
                viewModelVisibleAndroidViewGONEGetJavaLangObjectNull = viewModelVisibleGet ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x68L) != 0) {
                ObservableField<Integer> viewModelColor = null;
                if (viewModel != null) {
                    // read viewModel.color
                    viewModelColor = viewModel.getStatusCode();
                }
                updateRegistration(3, viewModelColor);
                // A null status reads as 0. For example, a status of null or 0 gives true, which
                // shows the content layout and the right button; a status of 3 gives false and
                // hides both.
                viewModelColorIsZero = ViewDataBinding.safeUnbox(viewModelColor != null ? viewModelColor.get() : null) == 0;
                if((dirtyFlags & 0x68L) != 0) {
                    if(viewModelColorIsZero) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // read viewModel.color == 0 ? View.VISIBLE : View.GONE
                viewModelVisibleAndroidViewVISIBLEViewModelColorJavaLangObjectNull = viewModelColorIsZero ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x61L) != 0) {
                // Runs on the initial pass, after a view-model swap or after a title change. A
                // null string clears the text.
                TextViewBindingAdapter.setText(this.titleText, viewModelTitleGet);
        }
        // The listeners are attached only on the initial pass; later rebinds never replace them.
        if ((dirtyFlags & 0x40L) != 0) {
                this.closeButton.setOnClickListener(mCallback1);
                this.leftButton.setOnClickListener(mCallback3);
                this.rightButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x62L) != 0) {
                this.closeButton.setVisibility(viewModelVisibleAndroidViewGONEGetJavaLangObjectNull);
        }
        // Runs on the initial pass or after setHandler, before executeBindingsOn, so the toolbar
        // sees the new handler in this same pass.
        if ((dirtyFlags & 0x50L) != 0) {
                includedBar.setViewState(handler);
        }
        if ((dirtyFlags & 0x68L) != 0) {
                // Both views share one visibility value derived from the status code, so they are
                // always shown or hidden together.
                this.contentLayout.setVisibility(viewModelVisibleAndroidViewVISIBLEViewModelColorJavaLangObjectNull);
                this.rightButton.setVisibility(viewModelVisibleAndroidViewVISIBLEViewModelColorJavaLangObjectNull);
        }
        // Runs the toolbar's pending bindings after this binding's own view writes.
        executeBindingsOn(includedBar);
    }
    // callback impls
    @Override
    public final void onClick(int sourceId , View callbackArg_0) {
        // Each case reads mViewModel at click time, so the action reaches the current view model.
        // When the view model is null the click does nothing; an unknown source id also does
        // nothing.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // viewModel
                PairingResultViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onTryAgainClicked();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewModel
                PairingResultViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.finishPairing();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                PairingResultViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.showFaultDiagnosis();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.title
        flag 1 (0x2L): viewModel.visible
        flag 2 (0x4L): includedBar
        flag 3 (0x8L): viewModel.color
        flag 4 (0x10L): handler
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null (initial binding)
        flags 7-8 (0x80L, 0x100L): viewModel.visible ? View.VISIBLE : View.GONE
        flags 9-10 (0x200L, 0x400L): viewModel.color == 0 ? View.VISIBLE : View.GONE
    flag mapping end*/
}
