/*
 * Turns a PairedProductItemViewModel into the state of one card: its texts, images and view
 * visibilities. Each model observable sits in its own registration slot, so a change in one sets
 * one bit and executeBindings recomputes only the views that depend on it. Replacing the model or
 * invalidating reruns every part. Visibilities are derived during the pass: the outlet icons from
 * the outlet count, the lower section from the expanded flag, and icon7 from hasOption combined
 * with the highlighted flag. Clicks reach onClick, which calls collapse, onDetails or onSelect on
 * whatever model is current at click time.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.PairedProductItemViewModel;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binds one product card. Eleven observables of the PairedProductItemViewModel drive the views, and four
 * click callbacks route back into the model. Bit 0x1000 in mDirtyFlags means the model was
 * replaced, and 0x2000 means everything is invalid.
 */
public class ConnectionCardBinding extends CardBinding implements listener.ClickListener.ClickHandler {

    /**
     * Both are null because this layout has no included layouts and no views that have an id but
     * no binding.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * The CardView root is held here rather than passed to the base class, and it takes the select
     * click.
     */
    private final CardView cardRoot;
    /**
     * Bits by observable slot: 0x1 product image, 0x2 name, 0x4 expanded, 0x8 highlighted, 0x10
     * outlet icon 2, 0x20 hasOption, 0x40 type label, 0x80 outlet icon 1, 0x100 outlet icon 3,
     * 0x200 visible, 0x400 outlet count.
     */
    private long mDirtyFlags = -1L;

    public ConnectionCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Fourteen view slots are mapped, and slot 0 is the CardView root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private ConnectionCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 11 is the number of observable slots, one for each model observable registered in
        // executeBindings.
        super(bindingComponent, root, 11
                , (ImageView) bindings[3]
                , (Button) bindings[13]
                , (ConstraintLayout) bindings[1]
                , (ImageView) bindings[7]
                , (ImageView) bindings[8]
                , (ImageView) bindings[9]
                , (TextView) bindings[6]
                , (TextView) bindings[5]
                , (ImageView) bindings[2]
                , (ImageView) bindings[10]
                , (Button) bindings[12]
                , (ConstraintLayout) bindings[11]
                , (ImageView) bindings[4]
        );
        this.icon1.setTag(null);
        this.button1.setTag(null);
        this.layout1.setTag(null);
        this.cardRoot = (CardView) bindings[0];
        this.cardRoot.setTag(null);
        this.icon2.setTag(null);
        this.icon3.setTag(null);
        this.icon4.setTag(null);
        this.text1.setTag(null);
        this.text2.setTag(null);
        this.icon5.setTag(null);
        this.icon6.setTag(null);
        this.button2.setTag(null);
        this.layout2.setTag(null);
        this.icon7.setTag(null);
        setRootTag(root);
        // The ids 1 to 4 are the sourceId values onClick switches on. These callbacks must
        // exist before invalidateAll, because the first executeBindings attaches them.
        mCallback3 = new listener.ClickListener(this, 3);
        mCallback4 = new listener.ClickListener(this, 4);
        mCallback1 = new listener.ClickListener(this, 1);
        mCallback2 = new listener.ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (12 == variableId) {
            setCardState((PairedProductItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // There are no child bindings, so the flags alone decide.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2000 is in the mask of every observable block and in the listener block, so this
            // single bit reruns them all.
            mDirtyFlags = 0x2000;
        }
        requestRebind();
    }

    private boolean onStatusChanged(androidx.databinding.ObservableBoolean observable, int fieldId) {
        // Slot 3 holds the highlighted flag. Its bit 0x8 recomputes icon1's drawable and, through
        // the hasOption mask, icon7.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onConnectedChanged(androidx.databinding.ObservableBoolean observable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onSignalChanged(androidx.databinding.ObservableField<Integer> observable, int fieldId) {
        // Slot 10 holds the outlet count. Its bit 0x400 recomputes the visibility of icon2, icon3
        // and icon4.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x400;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onCountChanged(androidx.databinding.ObservableField<Integer> observable, int fieldId) {
        // Slot 0 holds the product image id. Its bit 0x1 resets icon5's image.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onTitleChanged(androidx.databinding.ObservableField<String> observable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onToggleChanged(androidx.databinding.ObservableBoolean observable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x200;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onLevelChanged(androidx.databinding.ObservableField<Integer> observable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x80;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onColorChanged(androidx.databinding.ObservableField<Integer> observable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x100;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onIconChanged(androidx.databinding.ObservableField<Integer> observable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x10;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onLabelChanged(androidx.databinding.ObservableField<String> observable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x40;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onEnabledChanged(androidx.databinding.ObservableBoolean observable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x20;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onCountChanged((androidx.databinding.ObservableField<Integer>) observable, fieldId);
            case 1:
                return onTitleChanged((androidx.databinding.ObservableField<String>) observable, fieldId);
            case 2:
                return onConnectedChanged((androidx.databinding.ObservableBoolean) observable, fieldId);
            case 3:
                return onStatusChanged((androidx.databinding.ObservableBoolean) observable, fieldId);
            case 4:
                return onIconChanged((androidx.databinding.ObservableField<Integer>) observable, fieldId);
            case 5:
                return onEnabledChanged((androidx.databinding.ObservableBoolean) observable, fieldId);
            case 6:
                return onLabelChanged((androidx.databinding.ObservableField<String>) observable, fieldId);
            case 7:
                return onLevelChanged((androidx.databinding.ObservableField<Integer>) observable, fieldId);
            case 8:
                return onColorChanged((androidx.databinding.ObservableField<Integer>) observable, fieldId);
            case 9:
                return onToggleChanged((androidx.databinding.ObservableBoolean) observable, fieldId);
            case 10:
                return onSignalChanged((androidx.databinding.ObservableField<Integer>) observable, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so changes that arrive during the pass
        // set fresh bits for the next rebind.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PairedProductItemViewModel cardModel = this.cardModel;
        java.lang.String cardModelNameValue = null;
        int outletIcon2Id = 0;
        int outletIcon1Id = 0;
        boolean cardConnected = false;
        int icon2Visibility = 0;
        boolean iconShown = false;
        int icon3Visibility = 0;
        boolean outletCountAsIntBooleanGreaterThan22 = false;
        boolean outletCountAsIntBooleanGreaterThan0 = false;
        boolean cardConnected2 = false;
        int icon4Visibility = 0;
        java.lang.String cardModelDescriptionValue = null;
        int icon7Visibility = 0;
        boolean outletCountAsIntBooleanGreaterThan1 = false;
        int outletIcon3Id = 0;
        boolean hasOption = false;
        int icon6Visibility = 0;
        boolean cardExpanded = false;
        int layout2Visibility = 0;
        int outletCountAsInt = 0;
        int iconResource = 0;
        Drawable iconCardModelIsConnectedBluetoothIconWifiHome = null;
        androidx.databinding.ObservableField<Integer> cardModelProductIcon = null;
        androidx.databinding.ObservableField<String> cardModelName = null;
        androidx.databinding.ObservableBoolean cardModelExpanded = null;
        androidx.databinding.ObservableBoolean cardModelBluetooth = null;
        androidx.databinding.ObservableField<Integer> cardModelOutletThreeIcon = null;
        androidx.databinding.ObservableField<Integer> cardModelOutletCount = null;
        androidx.databinding.ObservableBoolean cardModelIndicatorShown = null;
        androidx.databinding.ObservableField<Integer> cardModelOutletTwoIcon = null;
        androidx.databinding.ObservableBoolean cardModelHasOption = null;
        androidx.databinding.ObservableField<Integer> cardModelOutletOneIcon = null;
        androidx.databinding.ObservableField<String> cardModelDescription = null;

        // 0x37ff is the eleven observable bits plus model replaced (0x1000) and full rebind
        // (0x2000). Derived values are computed only when one of these is set.
        if ((dirtyFlags & 0x37ff) != 0) {

            if ((dirtyFlags & 0x3001) != 0) {
                if (cardModel != null) {
                    cardModelProductIcon = cardModel.getProductImage();
                }
                updateRegistration(0, cardModelProductIcon);
                // safeUnbox turns a null Integer, or the null left when there is no model, into 0.
                iconResource = ViewDataBinding.safeUnbox(cardModelProductIcon != null ? cardModelProductIcon.get() : null);
            }
            if ((dirtyFlags & 0x3002) != 0) {
                if (cardModel != null) {
                    cardModelName = cardModel.getProductName();
                }
                updateRegistration(1, cardModelName);

                if (cardModelName != null) {
                    cardModelNameValue = cardModelName.get();
                }
            }
            if ((dirtyFlags & 0x3004) != 0) {
                if (cardModel != null) {
                    cardModelExpanded = cardModel.getExpanded();
                }
                // Each block re-registers its slot, even with null. A new model's observable
                // therefore replaces the old one, and a cleared model drops the listener.
                updateRegistration(2, cardModelExpanded);

                if (cardModelExpanded != null) {
                    cardExpanded = cardModelExpanded.get();
                }
                if((dirtyFlags & 0x3004) != 0) {
                    if(cardExpanded) {
                            dirtyFlags |= 0x80000;
                    }
                    else {
                            dirtyFlags |= 0x40000;
                    }
                }
                // A collapsed card, or no model at all, hides layout2 entirely with GONE.
                layout2Visibility = (cardExpanded) ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x3008) != 0) {
                if (cardModel != null) {
                    cardModelBluetooth = cardModel.getHighlighted();
                }
                updateRegistration(3, cardModelBluetooth);

                if (cardModelBluetooth != null) {
                    cardConnected = cardModelBluetooth.get();
                }
                if((dirtyFlags & 0x2000000) != 0) {
                    if(cardConnected) {
                            dirtyFlags |= 0x8000;
                    }
                    else {
                            dirtyFlags |= 0x4000;
                    }
                }
                if((dirtyFlags & 0x3008) != 0) {
                    if(cardConnected) {
                            dirtyFlags |= 0x20000;
                    }
                    else {
                            dirtyFlags |= 0x10000;
                    }
                }
                // When highlighted, icon1 shows the bluetooth_icon drawable; otherwise, including
                // when there is no model, it shows wifi_home. Both drawables are loaded through
                // icon1's context.
                iconCardModelIsConnectedBluetoothIconWifiHome = (cardConnected) ? AppCompatResources.getDrawable(icon1.getContext(), uk.co.mirashowers.R.drawable.bluetooth_icon) : AppCompatResources.getDrawable(icon1.getContext(), uk.co.mirashowers.R.drawable.wifi_home);
            }
            if ((dirtyFlags & 0x3010) != 0) {
                if (cardModel != null) {
                    cardModelOutletTwoIcon = cardModel.getOutletIcon2();
                }
                updateRegistration(4, cardModelOutletTwoIcon);
                outletIcon2Id = ViewDataBinding.safeUnbox(cardModelOutletTwoIcon != null ? cardModelOutletTwoIcon.get() : null);
            }
            // 0x3028 also contains 0x8, so a highlighted change reruns this block. hasOption must
            // be known again to decide whether the icon7 block below runs.
            if ((dirtyFlags & 0x3028) != 0) {
                if (cardModel != null) {
                    cardModelHasOption = cardModel.getHasOption();
                }
                updateRegistration(5, cardModelHasOption);

                if (cardModelHasOption != null) {
                    hasOption = cardModelHasOption.get();
                }
                if((dirtyFlags & 0x3028) != 0) {
                    if(hasOption) {
                            // 0x2000000 is set on the local copy only when hasOption is true, and
                            // it gates the block below that reads the highlighted flag for icon7.
                            dirtyFlags |= 0x2000000;
                    }
                    else {
                            dirtyFlags |= 0x1000000;
                    }
                }
            }
            if ((dirtyFlags & 0x3040) != 0) {
                if (cardModel != null) {
                    cardModelDescription = cardModel.getTypeLabel();
                }
                updateRegistration(6, cardModelDescription);

                if (cardModelDescription != null) {
                    cardModelDescriptionValue = cardModelDescription.get();
                }
            }
            if ((dirtyFlags & 0x3080) != 0) {
                if (cardModel != null) {
                    cardModelOutletOneIcon = cardModel.getOutletIcon1();
                }
                updateRegistration(7, cardModelOutletOneIcon);
                outletIcon1Id = ViewDataBinding.safeUnbox(cardModelOutletOneIcon != null ? cardModelOutletOneIcon.get() : null);
            }
            if ((dirtyFlags & 0x3100) != 0) {
                if (cardModel != null) {
                    cardModelOutletThreeIcon = cardModel.getOutletIcon3();
                }
                updateRegistration(8, cardModelOutletThreeIcon);
                outletIcon3Id = ViewDataBinding.safeUnbox(cardModelOutletThreeIcon != null ? cardModelOutletThreeIcon.get() : null);
            }
            if ((dirtyFlags & 0x3200) != 0) {
                if (cardModel != null) {
                    cardModelIndicatorShown = cardModel.getVisible();
                }
                updateRegistration(9, cardModelIndicatorShown);

                if (cardModelIndicatorShown != null) {
                    iconShown = cardModelIndicatorShown.get();
                }
                if((dirtyFlags & 0x3200) != 0) {
                    if(iconShown) {
                            dirtyFlags |= 0x20000000;
                    }
                    else {
                            dirtyFlags |= 0x10000000;
                    }
                }
                icon6Visibility = (iconShown) ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x3400) != 0) {
                if (cardModel != null) {
                    cardModelOutletCount = cardModel.getOutletCount();
                }
                updateRegistration(10, cardModelOutletCount);
                // Example: count 2 makes icon2 and icon3 VISIBLE and icon4 GONE. Count 0, or null,
                // makes icon2 INVISIBLE so it keeps its space, and the other two GONE.
                outletCountAsInt = ViewDataBinding.safeUnbox(cardModelOutletCount != null ? cardModelOutletCount.get() : null);

                outletCountAsIntBooleanGreaterThan0 = (outletCountAsInt) > (0);
                outletCountAsIntBooleanGreaterThan1 = (outletCountAsInt) > (1);
                outletCountAsIntBooleanGreaterThan22 = (outletCountAsInt) > (2);
                if((dirtyFlags & 0x3400) != 0) {
                    if(outletCountAsIntBooleanGreaterThan0) {
                            dirtyFlags |= 0x8000000;
                    }
                    else {
                            dirtyFlags |= 0x4000000;
                    }
                }
                if((dirtyFlags & 0x3400) != 0) {
                    if(outletCountAsIntBooleanGreaterThan1) {
                            dirtyFlags |= 0x800000;
                    }
                    else {
                            dirtyFlags |= 0x400000;
                    }
                }
                if((dirtyFlags & 0x3400) != 0) {
                    if(outletCountAsIntBooleanGreaterThan22) {
                            dirtyFlags |= 0x200000;
                    }
                    else {
                            dirtyFlags |= 0x100000;
                    }
                }
                icon2Visibility = (outletCountAsIntBooleanGreaterThan0) ? View.VISIBLE : View.INVISIBLE;
                icon4Visibility = (outletCountAsIntBooleanGreaterThan22) ? View.VISIBLE : View.GONE;
                icon3Visibility = (outletCountAsIntBooleanGreaterThan1) ? View.VISIBLE : View.GONE;
            }
        }
        // This block is reached only when hasOption was true in this pass. It re-reads and
        // re-registers the highlighted flag in slot 3 and derives icon7Visibility from it.
        if ((dirtyFlags & 0x2000000) != 0) {
            if (cardModel != null) {
                cardModelBluetooth = cardModel.getHighlighted();
            }
            updateRegistration(3, cardModelBluetooth);

            if (cardModelBluetooth != null) {
                cardConnected2 = cardModelBluetooth.get();
            }
            if((dirtyFlags & 0x2000000) != 0) {
                if(cardConnected2) {
                        dirtyFlags |= 0x8000;
                }
                else {
                        dirtyFlags |= 0x4000;
                }
            }
            if((dirtyFlags & 0x3008) != 0) {
                if(cardConnected2) {
                        dirtyFlags |= 0x20000;
                }
                else {
                        dirtyFlags |= 0x10000;
                }
            }
            // When highlighted, icon7 shows; otherwise it is INVISIBLE and keeps its space.
            icon7Visibility = (cardConnected2) ? View.VISIBLE : View.INVISIBLE;
        }
        if ((dirtyFlags & 0x3028) != 0) {
            // icon7 is visible only when both hasOption and isBluetooth are true
            icon7Visibility = (hasOption) ? icon7Visibility : View.INVISIBLE;
        }
        // 0x3008 is a highlighted change, a model replacement or a full rebind.
        if ((dirtyFlags & 0x3008) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.icon1, iconCardModelIsConnectedBluetoothIconWifiHome);
        }
        // The listeners are attached only on a full rebind, not when the model is replaced,
        // because they read cardModel at click time.
        if ((dirtyFlags & 0x2000) != 0) {
            this.button1.setOnClickListener(mCallback4);
            this.layout1.setOnClickListener(mCallback2);
            this.cardRoot.setOnClickListener(mCallback1);
            this.button2.setOnClickListener(mCallback3);
        }
        // The outlet icons take their visibility from the count and their images from their own
        // observables, each under its own bit, so a count change does not reload the images.
        if ((dirtyFlags & 0x3400) != 0) {
            this.icon2.setVisibility(icon2Visibility);
            this.icon3.setVisibility(icon3Visibility);
            this.icon4.setVisibility(icon4Visibility);
        }
        if ((dirtyFlags & 0x3080) != 0) {
            // Outlet icon 1 goes to icon2, outlet icon 2 to icon3, and outlet icon 3 to icon4.
            this.icon2.setImageResource(outletIcon1Id);
        }
        if ((dirtyFlags & 0x3010) != 0) {
            this.icon3.setImageResource(outletIcon2Id);
        }
        if ((dirtyFlags & 0x3100) != 0) {
            this.icon4.setImageResource(outletIcon3Id);
        }
        if ((dirtyFlags & 0x3002) != 0) {
            TextViewBindingAdapter.setText(this.text1, cardModelNameValue);
        }
        if ((dirtyFlags & 0x3040) != 0) {
            TextViewBindingAdapter.setText(this.text2, cardModelDescriptionValue);
        }
        if ((dirtyFlags & 0x3001) != 0) {
            this.icon5.setImageResource(iconResource);
        }
        if ((dirtyFlags & 0x3200) != 0) {
            this.icon6.setVisibility(icon6Visibility);
        }
        if ((dirtyFlags & 0x3004) != 0) {
            this.layout2.setVisibility(layout2Visibility);
        }
        // icon7 uses the hasOption mask 0x3028 because its value is final only after the hasOption
        // guard above. That mask also catches highlighted changes through 0x8.
        if ((dirtyFlags & 0x3028) != 0) {
            this.icon7.setVisibility(icon7Visibility);
        }
    }
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;

    @Override
    public final void onClick(int sourceId , View callbackArg_0) {
        switch(sourceId) {
            case 3: {
                boolean cardJavaLangObjectNull = false;
                PairedProductItemViewModel cardModel = this.cardModel;


                cardJavaLangObjectNull = (cardModel) != (null);
                if (cardJavaLangObjectNull) {


                    cardModel.collapse();
                }
                break;
            }
            case 4: {
                boolean cardJavaLangObjectNull = false;
                PairedProductItemViewModel cardModel = this.cardModel;


                cardJavaLangObjectNull = (cardModel) != (null);
                if (cardJavaLangObjectNull) {


                    cardModel.onDetails();
                }
                break;
            }
            case 1: {
                boolean cardJavaLangObjectNull = false;
                PairedProductItemViewModel cardModel = this.cardModel;


                cardJavaLangObjectNull = (cardModel) != (null);
                if (cardJavaLangObjectNull) {


                    cardModel.onSelect();
                }
                break;
            }
            case 2: {
                boolean cardJavaLangObjectNull = false;
                PairedProductItemViewModel cardModel = this.cardModel;


                cardJavaLangObjectNull = (cardModel) != (null);
                if (cardJavaLangObjectNull) {


                    cardModel.onSelect();
                }
                break;
            }
        }
    }

    @Override
    public void setCardState(PairedProductItemViewModel cardModel) {
        this.cardModel = cardModel;
        synchronized (this) {
            mDirtyFlags |= 0x1000;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
}
