/*
 * Binds a row of two icons and a text view to a UsageViewModel and a String label. Setters and
 * observable callbacks only set bits in mDirtyFlags and ask for a rebind. executeBindings later
 * takes and clears those bits in one locked step and refreshes only the views whose bit masks
 * match. The item's isEnabled and isLoading LiveData and its text ObservableField are registered
 * again on each matching pass, so swapping the item moves the listeners to the new item's values.
 * Icon taps come back through onClick, which passes the label to the item.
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
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.databinding.adapters.TextViewBindingAdapter;

import listener.ClickListener;
import uk.co.mirashowers.R;
import app.usage.UsageViewModel;

public class DateBinding extends LabelBinding implements ClickListener.ClickHandler {


    /**
     * There are no included layouts. Only date_container is found by id (slot 4); mapBindings
     * finds the other slots by their layout tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.date_container, 4);
    }
    /**
     * Bits: 0x1 isEnabled, 0x2 text, 0x4 isLoading, 0x8 label, 0x10 item, and 0x20 for a full
     * rebind, which also attaches the click listeners. The -1 start sets every bit until
     * invalidateAll in the constructor replaces it with 0x20.
     */
    private long mDirtyFlags = -1L;

    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;

    public DateBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,  ViewDataBinding.mapBindings(bindingComponent, root, 5,
                sIncludes, sViewsWithIds));
    }
    private DateBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable slots this binding watches, matching localFieldId cases 0
        // to 2 in onFieldChange.
        super(bindingComponent, root, 3
                , (AppCompatImageView) bindings[1]
                , (AppCompatImageView) bindings[3]

                , (ConstraintLayout) bindings[4]

                , (ConstraintLayout) bindings[0]
                , (AppCompatTextView) bindings[2]
        );


        this.firstIcon.setTag(null);
        this.secondIcon.setTag(null);
        // secondRow is bindings[0], the root view itself, so its layout tag is cleared along with
        // the others.
        this.secondRow.setTag(null);
        this.text.setTag(null);

        setRootTag(root);
        // listeners
        mCallback1 = new ClickListener(this, 2);
        // The number given to each ClickListener matches a sourceId case in onClick. mCallback1
        // carries 2 (next) and mCallback2 carries 1 (previous).
        mCallback2 = new ClickListener(this, 1);
        // Resets the bits to 0x20 and schedules the first pass, which reads every value and
        // attaches both listeners.
        invalidateAll();
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setLabel((String) variable);
        } else if (13 == variableId) {
            setItem((UsageViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including the initial -1 or the 0x20 from invalidateAll, means
        // executeBindings still has work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x20;
        }

        requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to the registration calls in executeBindings: 0
        // isEnabled, 1 text, 2 isLoading. A true return makes the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeIsEnabled((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeText((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeIsLoading((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
        private boolean onChangeIsEnabled(MutableLiveData<Boolean> IsEnabled, int fieldId) {
            // Only fieldId 0, a change of the value itself, marks the slot's bit. Any other id
            // returns false and triggers no rebind.
            switch (fieldId) {
                case 0: {
                    synchronized(this) {
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }

            }
            return false;
        }
        private boolean onChangeText(ObservableField<String> Text, int fieldId) {
            switch (fieldId) {
                case 0: {
                    synchronized(this) {
                        mDirtyFlags |= 0x2L;
                    }
                    return true;
                }

            }
            return false;
        }
        private boolean onChangeIsLoading(MutableLiveData<Boolean> IsLoading, int fieldId) {
            switch (fieldId) {
                case 0: {
                    synchronized(this) {
                        mDirtyFlags |= 0x4L;
                    }
                    return true;
                }

            }
            return false;
        }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // java.lang.String
        java.lang.String label = this.label;
        // app.usage.UsageViewModel
        UsageViewModel item = this.item;
        boolean viewModelNonNull0 = false;
        switch(sourceId) {
            case 1: {
                viewModelNonNull0 = (item != null);
                if (viewModelNonNull0) {


                    item.onPreviousClicked(label);

                }
                break;
            }
            case 2: {
                viewModelNonNull0 = (item != null);
                if (viewModelNonNull0) {


                    item.onNextClicked(label);

                }
                break;
            }
        }
    }

    @Override
    public void setLabel(@Nullable String Label) {
        this.label = Label;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setItem(@Nullable UsageViewModel Item) {
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means a change that arrives during this pass sets
        // fresh bits and gets its own rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // app.usage.UsageViewModel
        UsageViewModel item = this.item;
        // item.getIsLoading()
        LiveData<Boolean> itemIsLoading = null;
        // item != null && item.getIsLoading().getValue()
        boolean itemNonNullItemIsLoadingGet = false;
        // item.getIsEnabled()
        LiveData<Boolean> itemIsEnabled = null;
        // item != null ? item.getText() : null
        ObservableField<String> itemText = null;
        // item.getText().get()
        String itemTextGet = null;
        // item != null && item.getIsEnabled().getValue()
        boolean itemNonNullItemIsEnabledGet = false;

        // 0x31 covers isEnabled, item or a full rebind. With a null item the slot-0 registration
        // is dropped and safeUnbox turns the missing value into false, so secondIcon is disabled.
        if ((dirtyFlags & 0x31L) != 0) {


                if (item != null) {
                    // read item.getIsEnabled()
                    itemIsEnabled = item.getIsEnabled();
                }
                updateLiveDataRegistration(0, itemIsEnabled);



                // read item != null && item.getIsEnabled().getValue()
                itemNonNullItemIsEnabledGet = ViewDataBinding.safeUnbox(itemIsEnabled != null ? (Boolean)itemIsEnabled.getValue() : null);
        }
        // 0x34 covers isLoading, item or a full rebind. Example: only isLoading changes, so
        // dirtyFlags is 0x4. This block and the firstIcon update run, while the 0x31 and 0x32
        // blocks are skipped.
        if ((dirtyFlags & 0x34L) != 0) {


                if (item != null) {
                    // read item.getIsLoading()
                    itemIsLoading = item.getIsLoading();
                }
                updateLiveDataRegistration(2, itemIsLoading);



                // read item != null && item.getIsLoading().getValue()
                itemNonNullItemIsLoadingGet = ViewDataBinding.safeUnbox(itemIsLoading != null ? (Boolean)itemIsLoading.getValue() : null);
        }
        // 0x32 covers text, item or a full rebind. A null item or a null field value leaves
        // itemTextGet null, and the text view is set to null.
        if ((dirtyFlags & 0x32L) != 0) {


                if (item != null) {
                    // read item.getText()
                    itemText = item.getText();
                }
                updateRegistration(1, itemText);


                // read item.getText().get()
                itemTextGet = (itemText != null) ? (itemText.get()) : (null);
        }
        // Listeners are attached only on a full rebind: firstIcon gets the previous callback and
        // secondIcon the next callback.
        if ((dirtyFlags & 0x20L) != 0) {

            this.firstIcon.setOnClickListener(mCallback2);
            this.secondIcon.setOnClickListener(mCallback1);
        }
        // firstIcon's enabled state follows isLoading and secondIcon's follows isEnabled; each is
        // false when the item or its value is null.
        if ((dirtyFlags & 0x34L) != 0) {

            this.firstIcon.setEnabled(itemNonNullItemIsLoadingGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            this.secondIcon.setEnabled(itemNonNullItemIsEnabledGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            TextViewBindingAdapter.setText(this.text, itemTextGet);
        }
    }
}
