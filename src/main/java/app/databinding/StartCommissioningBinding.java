/*
 * Binds a commissioning start screen to two models. A ToolbarViewModel is passed to the included
 * toolbar-with-back binding, and a StartCommissioningViewModel supplies observable status text and
 * an image resource id for a caption and an icon. Setters and field-change callbacks OR bits into
 * mDirtyFlags and request a rebind. executeBindings snapshots those bits, re-reads only the
 * affected fields, updates the matching views and then runs the toolbar's bindings. A click on the
 * action button reaches onClick through a ClickListener and starts commissioning on the content
 * model that is current at that moment.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;


/**
 * Gets its view fields and the mViewModel and mContentModel slots from ContentBinding.
 * ClickHandler lets the ClickListener built in the constructor call back into onClick.
 */
public class StartCommissioningBinding extends ContentBinding implements listener.ClickListener.ClickHandler {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight slots. The toolbar_with_back layout included in root slot 0 lands in slot 4, which
        // the constructor casts to ToolbarWithBackBinding.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(
            0,
            new String[] {"toolbar_with_back"},
            new int[] {4},
            new int[] {uk.co.mirashowers.R.layout.toolbar_with_back});
        // The divider, state icon and info text are found by resource id and go into slots 5 to 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(uk.co.mirashowers.R.id.start_commissioning_divider, 5);
        sViewsWithIds.put(uk.co.mirashowers.R.id.start_commissioning_state_icon, 6);
        sViewsWithIds.put(uk.co.mirashowers.R.id.start_commissioning_info, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private listener.ClickListener mCallback4;

    public StartCommissioningBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private StartCommissioningBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 covers local observable ids 0 to 2: the title field, the toolbar binding and the
        // icon field, as routed in onFieldChange.
        super(bindingComponent, root, 3
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (app.databinding.ToolbarWithBackBinding) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.contentAction.setTag(null);
        this.contentIconTwo.setTag(null);
        this.contentCaption.setTag(null);
        // Links the included toolbar binding so that its rebind requests are handled as part of
        // this binding's rebinds.
        setContainedBinding(this.contentHeader);
        setRootTag(root);
        // listeners
        mCallback4 = new listener.ClickListener(this, 1);
        // Comes after the callback is created, so the first pass attaches a non-null click
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is in every read and apply mask, including the listener and header masks,
                // so one full pass rebinds everything.
                mDirtyFlags = 0x20L;
        }
        contentHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (contentHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Id 11 takes a ToolbarViewModel and id 12 takes a StartCommissioningViewModel; a
            // wrong type throws on the cast. Any other id returns false and changes nothing.
            if (11 == variableId) {
                setViewModel((app.viewmodel2.ToolbarViewModel) variable);
            }
            else if (12 == variableId) {
                setContentModel((app.viewmodel2.StartCommissioningViewModel) variable);
            }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable app.viewmodel2.ToolbarViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
                // Flag 0x8 reaches only the header, through mask 0x28, so replacing this model
                // does not re-read the content fields.
                mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setContentModel(@Nullable app.viewmodel2.StartCommissioningViewModel ContentModel) {
        this.mContentModel = ContentModel;
        synchronized(this) {
                // Flag 0x10 triggers both content reads (masks 0x31 and 0x34) but not the header
                // update.
                mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change callback by the local id it was registered under. The casts assume that
        // id 0 and id 2 are always registered with a String field and an Integer field
        // respectively.
        switch (localFieldId) {
            case 0 :
                return onChangeContentModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeIncludedToolbar((app.databinding.ToolbarWithBackBinding) object, fieldId);
            case 2 :
                return onChangeContentModelIcon((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContentModelTitle(androidx.databinding.ObservableField<java.lang.String> ContentModelObj, int fieldId) {
        // Field id 0 is the id an ObservableField reports when its own value changes. Any other id
        // requests no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncludedToolbar(app.databinding.ToolbarWithBackBinding IncludedToolbar, int fieldId) {
        // Flag 0x2 is in no mask below, so a toolbar change by itself only lets executeBindingsOn
        // run the header.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeContentModelIcon(androidx.databinding.ObservableField<java.lang.Integer> ContentModelObj, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags under the lock, so changes that arrive during the pass are
        // kept for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.String> contentModelTitle = null;
        java.lang.Integer contentModelIconGet = null;
        androidx.databinding.ObservableField<java.lang.Integer> contentModelIcon = null;
        app.viewmodel2.StartCommissioningViewModel contentModel = mContentModel;
        int androidxDatabindingViewDataBindingSafeUnboxContentModelIconGet = 0;
        java.lang.String contentModelTitleGet = null;
        app.viewmodel2.ToolbarViewModel viewModel = mViewModel;

        // 0x35 covers the flags that need the content model: full 0x20, model 0x10, icon 0x4 and
        // title 0x1.
        if ((dirtyFlags & 0x35L) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {

                    if (contentModel != null) {
                        // read contentModel.title
                        contentModelTitle = contentModel.getStatusText();
                    }
                    // Re-registers id 0 on the field that is current now, or on null when there is
                    // no model, so that title changes keep arriving.
                    updateRegistration(0, contentModelTitle);


                    if (contentModelTitle != null) {
                        // read contentModel.title.get()
                        contentModelTitleGet = contentModelTitle.get();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    // getImageResId is read under local id 2.
                    if (contentModel != null) {
                        // read contentModel.icon
                        contentModelIcon = contentModel.getImageResId();
                    }
                    updateRegistration(2, contentModelIcon);


                    // safeUnbox turns a null model, field or value into 0, and that 0 is passed to
                    // setImageResource below.
                    if (contentModelIcon != null) {
                        // read contentModel.icon.get()
                        contentModelIconGet = contentModelIcon.get();
                    }


                    // read safeUnbox(contentModel.icon.get())
                    androidxDatabindingViewDataBindingSafeUnboxContentModelIconGet = androidx.databinding.ViewDataBinding.safeUnbox(contentModelIconGet);
            }
        }
        // The listener is set only on a full invalidate; onClick reads the current content model
        // at click time.
        if ((dirtyFlags & 0x20L) != 0) {

            this.contentAction.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            this.contentIconTwo.setImageResource(androidxDatabindingViewDataBindingSafeUnboxContentModelIconGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // Goes through the binding adapter, which skips the call when the text has not
            // changed.
            TextViewBindingAdapter.setText(this.contentCaption, contentModelTitleGet);
        }
        // 0x28 is full invalidate or a new ToolbarViewModel; a null viewModel is passed on as it
        // is.
        if ((dirtyFlags & 0x28L) != 0) {

            this.contentHeader.setViewState(viewModel);
        }
        // Runs the included toolbar's pending bindings in the same pass.
        executeBindingsOn(contentHeader);
    }
    // callback impls
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // contentModel != null
        boolean contentModelJavaLangObjectNull = false;
        // contentModel
        app.viewmodel2.StartCommissioningViewModel contentModel = mContentModel;



        // Reads the model into a local once, so a concurrent setContentModel cannot null it
        // between the check and the call. A click with no model bound does nothing.
        contentModelJavaLangObjectNull = (contentModel) != (null);
        if (contentModelJavaLangObjectNull) {




            contentModel.runCommissioning();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contentModel.title
        flag 1 (0x2L): includedToolbar
        flag 2 (0x4L): contentModel.icon
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): contentModel
        flag 5 (0x20L): null
    flag mapping end*/
}
