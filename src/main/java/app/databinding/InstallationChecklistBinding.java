/*
 * Binds a checklist screen with an included back-button toolbar, a RecyclerView filled from a
 * CheckListAdapter and an action button. The button is enabled and drawn white only while the
 * PrimingChecklistViewModel's observable allChecked is true. When allChecked changes, bit 0x2 is
 * set, so the next pass updates only the button. A new listItem sets 0x8, which also swaps the
 * adapter. Tapping the button calls markFinished on the current list item. The other bits are 0x1
 * for the toolbar, 0x4 for a new toolbar model and 0x10 for a full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.adapters.CheckListAdapter;
import app.chart.BindingAdapters;
import listener.ClickListener;
import uk.co.mirashowers.R;
import app.viewmodel2.PrimingChecklistViewModel;
import app.viewmodel2.ToolbarViewModel;

public class InstallationChecklistBinding extends RecyclerButtonBinding implements ClickListener.ClickHandler {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seven slots. The root includes toolbar_with_back, whose binding goes in slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar_with_back"},
            new int[] {3},
            new int[] {R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.installation_checklist_divider, 4);
        sViewsWithIds.put(R.id.installation_checklist_title, 5);
        sViewsWithIds.put(R.id.installation_checklist_note, 6);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener checklistClickListener;

    public InstallationChecklistBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private InstallationChecklistBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the list, slot 2 the button and slot 3 the toolbar include. Slots 4 to 6 hold
        // views that have ids only, and 2 observable fields are watched.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (ToolbarWithBackBinding) bindings[3]
            );
        this.recyclerList.setTag(null);
        this.actionButton.setTag(null);
        // Links the included toolbar to this binding, so its rebinds run through this one.
        setContainedBinding(this.stateHolder);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        checklistClickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 is in every mask below, so a full invalidation redoes the adapter, the button,
            // the listener and the toolbar.
            mDirtyFlags = 0x10L;
        }
        stateHolder.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 11 is the toolbar view model and 12 is the checklist item. Any other id returns false.
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setListItem((PrimingChecklistViewModel) variable);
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
        if (stateHolder.hasPendingBindings()) {
            return true;
        }
        return false;
    }


    @Override
    public void setViewModel(@Nullable ToolbarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setListItem(@Nullable PrimingChecklistViewModel listItem) {
        this.listItem = listItem;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((ToolbarWithBackBinding) object, fieldId);
            case 1 :
                // Field 1 is always registered with allChecked, so the cast holds for local id 1.
                return onChangeChecklistEnabled((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(ToolbarWithBackBinding Toolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeChecklistEnabled(androidx.databinding.ObservableField<java.lang.Boolean> ChecklistEnabled, int fieldId) {
        // Only fieldId 0, which stands for all properties, counts as a change.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // listItem != null
        boolean viewModelJavaLangObjectNull = false;



        // Read at tap time. A null listItem means the tap does nothing, and a disabled button
        // receives no clicks at all.
        viewModelJavaLangObjectNull = (listItem) != (null);
        if (viewModelJavaLangObjectNull) {


            listItem.markFinished();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.Boolean> listItemAllChecked = null;
        ToolbarViewModel viewModel = this.viewModel;
        int androidxDatabindingViewDataBindingGetColorFromResourceActionButtonIsAllCheckedR = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxListItemAllCheckedGet = false;
        CheckListAdapter Adapter = null;
        PrimingChecklistViewModel listItem = this.listItem;
        // 0x1a is 0x10, 0x8 and 0x2 together, so allChecked is read again on a full invalidation,
        // a new item, or an allChecked change.
        if ((dirtyFlags & 0x1aL) != 0) {

                // The adapter is fetched again only for 0x18, a full invalidation or a new item.
                // On an allChecked-only change it stays null, but setAdapter below is skipped in
                // that case too.
                if ((dirtyFlags & 0x18L) != 0 && listItem != null) {
                    // read listItem.adapter
                    Adapter = listItem.getAdapter();
                }

                if (listItem != null) {
                    // read listItem.allChecked
                    listItemAllChecked = listItem.getAllChecked();
                }
                // Moves watched field 1 onto the current item's allChecked. Null just stops
                // watching, and safeUnbox then turns a null value into false.
                updateRegistration(1, listItemAllChecked);


                // read androidx.databinding.ViewDataBinding.safeUnbox(listItem.allChecked.get())
                androidxDatabindingViewDataBindingSafeUnboxListItemAllCheckedGet = androidx.databinding.ViewDataBinding.safeUnbox(listItemAllChecked != null ? listItemAllChecked.get() : null);
            if((dirtyFlags & 0x1aL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxListItemAllCheckedGet) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // read androidx.databinding.ViewDataBinding.safeUnbox(listItem.allChecked.get()) ? @color/white : @color/grey
                androidxDatabindingViewDataBindingGetColorFromResourceActionButtonIsAllCheckedR = androidxDatabindingViewDataBindingSafeUnboxListItemAllCheckedGet ? androidx.databinding.ViewDataBinding.getColorFromResource(actionButton, R.color.white) : androidx.databinding.ViewDataBinding.getColorFromResource(actionButton, R.color.grey);
        }
        // Same 0x18 condition as the adapter read, so the list is never handed an adapter that was
        // not read in this pass.
        if ((dirtyFlags & 0x18L) != 0) {

            BindingAdapters.setAdapter(this.recyclerList, Adapter);
        }
        // For example, allChecked true gives an enabled button with white text, while false or
        // null gives a disabled button with grey text.
        if ((dirtyFlags & 0x1aL) != 0) {

            this.actionButton.setEnabled(androidxDatabindingViewDataBindingSafeUnboxListItemAllCheckedGet);
            this.actionButton.setTextColor(androidxDatabindingViewDataBindingGetColorFromResourceActionButtonIsAllCheckedR);
        }
        // The click listener is attached only on a full invalidation.
        if ((dirtyFlags & 0x10L) != 0) {

            this.actionButton.setOnClickListener(checklistClickListener);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            stateHolder.setViewState(viewModel);
        }
        // Executes the include's pending bindings after the new toolbar state has been set.
        executeBindingsOn(stateHolder);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
