/*
 * Binds one preset list row to a SetupStepViewModel, and its only work is wiring clicks. The
 * constructor finds the row's views through mapBindings, builds four ClickListener callbacks with
 * source ids 1 to 4, and calls invalidateAll. The first executeBindings pass then attaches those
 * callbacks to four views. Each click arrives in onClick with its source id, reads mItemModel at
 * that moment and calls signalDone or requestStop on it. A dirty-flag word, read and written under
 * the instance lock, records whether that wiring still has to run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.SetupStepViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

public class PresetItemBinding extends ItemBinding implements ClickListener.ClickHandler {

    /**
     * The row has no included layouts, so mapBindings gets null here.
     */
    private static final ViewDataBinding.IncludedLayouts TOOLBAR_INCLUDE = null;
    /**
     * Views found by resource id rather than by binding tag; each id goes to its slot, 5 to 9, in
     * the array that mapBindings returns, and the lower slots come from the layout's own tags.
     */
    private static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();

    static {
        VIEW_ID_MAP.put(R.id.preset_name, 5);
        VIEW_ID_MAP.put(R.id.preset_state, 6);
        VIEW_ID_MAP.put(R.id.preset_image_flow_cl, 7);
        VIEW_ID_MAP.put(R.id.preset_image_flow, 8);
        VIEW_ID_MAP.put(R.id.preset_dec, 9);
    }

    // -1 keeps everything dirty until the first bind.
    private long mDirtyFlags = -1L;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback4;

    public PresetItemBinding(@NonNull DataBindingComponent BindingComponent,
                                   @NonNull View root) {
        // mapBindings walks the view tree once and returns ten slots, which the private
        // constructor casts into typed view fields; a slot holding the wrong view type fails there
        // with ClassCastException.
        this(BindingComponent, root, mapBindings(BindingComponent, root, 10,
                TOOLBAR_INCLUDE, VIEW_ID_MAP));
    }

    private PresetItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[3],
                (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[9], (AppCompatImageView) bindings[8],
                (ConstraintLayout) bindings[7], (ConstraintLayout) bindings[0],
                (AppCompatTextView) bindings[5], (AppCompatImageView) bindings[1],
                (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[6]);
        // Clears the tag each bound view carried for mapBindings, now that the binding holds the
        // view directly.
        this.itemIcon.setTag((Object) null);
        this.itemTitle.setTag((Object) null);
        this.itemContent.setTag((Object) null);
        this.itemBadge.setTag((Object) null);
        this.itemHint.setTag((Object) null);
        this.setRootTag(root);
        // In onClick, source ids 1 and 2 call signalDone and ids 3 and 4 call requestStop. With
        // the wiring in executeBindings, itemBadge and itemHint signal done, while itemIcon and
        // itemTitle request a stop.
        this.mCallback1 = new ClickListener(this, 4);
        this.mCallback2 = new ClickListener(this, 2);
        this.mCallback3 = new ClickListener(this, 3);
        this.mCallback4 = new ClickListener(this, 1);
        // Runs last, so every callback field is already set when the first bind attaches them.
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 12 is handled; any other id returns false, so the caller can tell that
        // the value went nowhere.
        boolean variableSet = true;
        if (12 == variableId) {
            setItemModel((SetupStepViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this)
        {
            // Nonzero means a bit set by invalidateAll or setItemModel has not yet been taken by
            // executeBindings.
            if (mDirtyFlags != 0)
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this)
        {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observables, int fieldId)
    {
        // Always false: this binding registers no observables, so no field change can mark it
        // dirty.
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg)
    {
        switch(sourceId)
        {
            case 1:
                {
                    // The model is read at click time, so a click before any model is set, or
                    // after it is set to null, does nothing.
                    SetupStepViewModel viewModel = this.mItemModel;
                    if((viewModel!= null))
                    {
                        viewModel.signalDone();
                    }
                    return;
                }
            case 2:
                {
                    SetupStepViewModel viewModel = this.mItemModel;
                    if((viewModel!= null))
                    {
                        viewModel.signalDone();
                    }
                    return;
                }
            case 3:
                {
                    SetupStepViewModel viewModel = this.mItemModel;
                    if((viewModel!= null))
                    {
                        viewModel.requestStop();
                    }
                    return;
                }
            case 4:
                {
                    SetupStepViewModel viewModel = this.mItemModel;
                    if((viewModel!= null))
                    {
                        viewModel.requestStop();
                    }
                    return;
                }
        }
    }

    @Override
    public void setItemModel(@Nullable SetupStepViewModel setupStepViewModel)
    {
        // Bit 0x1 schedules a rebind, but executeBindings acts only on 0x2. The listeners read
        // mItemModel at click time, so a new model takes effect without touching the views.
        this.mItemModel = setupStepViewModel;
        synchronized (this)
        {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings()
    {
        long dirtyFlags = 0;
        // Taking and clearing the flags in one locked step means a setItemModel arriving mid-bind
        // sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Only invalidateAll sets bit 0x2, so the listeners are attached on the first bind and
        // after each full invalidation, never on a model change.
        if ((dirtyFlags & 0x2L) != 0) {
            this.itemIcon.setOnClickListener(mCallback3);
            this.itemTitle.setOnClickListener(mCallback1);
            this.itemBadge.setOnClickListener(mCallback4);
            this.itemHint.setOnClickListener(mCallback2);
        }
    }

}
