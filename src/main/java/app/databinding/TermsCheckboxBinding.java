/*
 * Binds a terms acceptance row. A CheckItem supplies the checkbox state and an observable
 * checkedState that enables the accept button and picks its text colour, while a ToolbarViewModel
 * goes to the included stateHolder. Binding runs both ways: executeBindings writes the item's
 * values into the views, and the checkbox's inverse listener writes a user's tick back through
 * setChecked. Button taps go through onClick to onAcceptClick. Dirty bits are 0x1 include, 0x2
 * checkedState, 0x4 viewModel, 0x8 checkItem and 0x10 full invalidation, set under the instance
 * lock and taken and cleared at the start of each pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import app.cyritix.CheckItem;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;

import uk.co.mirashowers.BR;
import uk.co.mirashowers.R;

public class TermsCheckboxBinding extends CheckBoxRowBinding implements ClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewsIdMap;

    static {
        // Eight slots: 0 root, 1 checkBox, 2 rowButton, 3 the toolbar_with_back include, and 4 to
        // 7 untagged views found by id.
        includedLayouts = new ViewDataBinding.IncludedLayouts(8);
        includedLayouts.setIncludes(0, new String[]{"toolbar_with_back"}, new int[]{3},
                new int[]{R.layout.toolbar_with_back});
        viewsIdMap = new SparseIntArray();
        viewsIdMap.put(R.id.remote_warning_img, 4);
        viewsIdMap.put(R.id.remote_warning, 5);
        viewsIdMap.put(R.id.remote_operating_access, 6);
        viewsIdMap.put(R.id.chk_term_cl, 7);
    }

    public TermsCheckboxBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includedLayouts, viewsIdMap));
    }

    private TermsCheckboxBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are 2 observable slots, 0 the include and 1 checkedState, which must match
        // onFieldChange and the updateRegistration(1, ...) call.
        super(bindingComponent, root, 2
                , (AppCompatCheckBox) bindings[1]
                , (ConstraintLayout) bindings[7]
                , (Button) bindings[2]
                , (TextView) bindings[6]
                , (TextView) bindings[5]
                , (ImageView) bindings[4]
                , (ToolbarWithBackBinding) bindings[3]
        );
        this.checkBox.setTag(null);
        this.rowButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setContainedBinding(stateHolder);
        setRootTag(root);
        // Only this listener exists, so onClick ignores its source id.
        clickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 appears in every update mask, so assigning it alone makes the next pass rebind
            // everything.
            dirtyFlags = 0x10L;
        }
        stateHolder.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setCheckItem((CheckItem) variable);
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
        if (stateHolder.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * The field starts at -1L until the constructor's invalidateAll, and is only touched inside
     * synchronized (this).
     */
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener clickListener;
    /**
     * This is assigned in the instance initializer at the end of the class, which runs before the
     * constructor body, so it exists before the first pass attaches it.
     */
    private InverseBindingListener checkedListener;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeToolbar((ToolbarWithBackBinding) object, fieldId);
            case 1:
                return onChangeCheckedState((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeToolbar(ToolbarWithBackBinding value, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCheckedState(ObservableField<Boolean> checkedState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable ToolbarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setCheckItem(@Nullable CheckItem checkItem) {
        this.checkItem = checkItem;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ToolbarViewModel viewModel = this.viewModel;
        CheckItem checkItem = this.checkItem;
        int acceptButtonEnabled2GreyishTwoColorAcceptButtonEnabled2WhiteColor = 0;
        ObservableField<Boolean> checkItemGetCheckedState = null;
        boolean checkItemIsChecked = false;
        Boolean checkItemGetCheckedStateGet = null;
        boolean checkItemGetCheckedStateGetValue = false;


        // 0x1a = 0x10 | 0x8 | 0x2. The inner 0x18 branch leaves out 0x2, so isChecked() is read
        // only for a new item or full invalidation, while checkedState is re-read on its own
        // changes too.
        if ((dirtyFlags & 0x1aL) != 0) {


            if (((dirtyFlags & 0x18L) != 0)) {


                // isChecked() is not observed, so later changes to it reach the checkbox only when
                // setCheckItem runs again or everything is invalidated.
                if (checkItem != null) {
                    // read checkItem.isChecked()
                    checkItemIsChecked = checkItem.isChecked();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {


                // Example: checkedState true gives an enabled button with white text. False, a
                // null field or a null item gives a disabled button in greyish_two, since
                // safeUnbox turns null into false.
                if (checkItem != null) {
                    // read checkItem.checkedState
                    checkItemGetCheckedState = checkItem.getCheckedState();
                }
                updateRegistration(1, checkItemGetCheckedState);


                if (checkItemGetCheckedState != null) {
                    // read checkItem.checkedState.get()
                    checkItemGetCheckedStateGet = checkItemGetCheckedState.get();
                }


                // read safeUnbox(checkItemGetCheckedStateGet)
                checkItemGetCheckedStateGetValue = ViewDataBinding.safeUnbox(checkItemGetCheckedStateGet);
                if ((dirtyFlags & 0x1aL) != 0) {
                    if (checkItemGetCheckedStateGetValue) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                    }
                }


                // read checkItemGetCheckedStateGetValue ? @color/white : @color/greyish_two
                acceptButtonEnabled2GreyishTwoColorAcceptButtonEnabled2WhiteColor = ViewDataBinding.getColorFromResource(this.rowButton, checkItemGetCheckedStateGetValue ? R.color.white : R.color.greyish_two);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x18L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.checkBox, checkItemIsChecked);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // null is passed as the plain change listener and checkedListener as the inverse one,
            // so ticking the box stores the new state through checkItem.setChecked. This is done
            // only on full invalidation because neither listener changes.
            CompoundButtonBindingAdapter.setListeners(this.checkBox, (CompoundButton.OnCheckedChangeListener) null, this.checkedListener);
            this.rowButton.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.rowButton.setEnabled(checkItemGetCheckedStateGetValue);
            this.rowButton.setTextColor(acceptButtonEnabled2GreyishTwoColorAcceptButtonEnabled2WhiteColor);
        }
        // 0x14 = 0x10 | 0x4, so only a new toolbar model or full invalidation pushes the view
        // state.
        if ((dirtyFlags & 0x14L) != 0) {

            this.stateHolder.setViewState(viewModel);
        }
        ViewDataBinding.executeBindingsOn(this.stateHolder);
    }
    // Listener Stub Implementations
    // callbacks for onClickListeners
    @Override
    public final void onClick(int sourceId, View callbackArg) {
        // The local copy keeps the null check and the onAcceptClick call on one reference. With no
        // item set, the tap does nothing.
        CheckItem checkItem = this.checkItem;
        // checkItem != null
        boolean checkItemJavaLangObjectNull = false;


        checkItemJavaLangObjectNull = (checkItem) != (null);
        if (checkItemJavaLangObjectNull) {



            checkItem.onAcceptClick();
        }
    }

    {
        // This reads the box's current checked state and stores it on the item. With no item set,
        // the tick is not stored anywhere.
        this.checkedListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of checkItem.isChecked()
                boolean checkedStateGet = TermsCheckboxBinding.this.checkBox.isChecked();
                // checkItem
                CheckItem checkItem = TermsCheckboxBinding.this.checkItem;
                // checkItem != null
                boolean checkItemJavaLangObjectNull = (checkItem) != (null);
                if (checkItemJavaLangObjectNull) {
                    // checkItem.setChecked(boolean)
                    checkItem.setChecked(checkedStateGet);
                }
            }
        };
    }
}
