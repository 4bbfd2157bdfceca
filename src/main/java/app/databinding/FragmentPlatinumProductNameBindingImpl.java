/*
 * Binds a product-naming screen to a PlatinumProductNameViewModel by reading six of its
 * observables and pushing them into an EditText, two buttons, labels and icons. Each observable
 * change sets one bit of _dirtyFlags and requests a rebind. executeBindings then snapshots and
 * clears the flags, recomputes only the values whose masks overlap them, and writes those values
 * to the views. Typed text flows back two ways: a text watcher forwards each edit to the view
 * model, and an inverse listener writes the full text into its name field. Clicks on three views
 * reach view model actions through onClick, chosen by source id.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import listener.ClickListener;
import platinum.product.PlatinumProductNameViewModel;
import uk.co.mirashowers.R;

/**
 * Implements ClickHandler so that the three ClickListener instances can call back into onClick
 * with their source ids 1 to 3.
 */
public class FragmentPlatinumProductNameBindingImpl extends FragmentPlatinumProductNameBinding implements
        ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts _sIncludes;
    private static final SparseIntArray _sViewsWithIds;
    private long _dirtyFlags;
    private final ConstraintLayout _root;
    /**
     * Inverse-binding callback handed to setTextWatcher. It copies the input field's current text
     * into the view model's name observable.
     */
    private InverseBindingListener nameCallback;
    /**
     * Created lazily on the first bind that has a view model, then reused and only re-pointed at
     * the current view model.
     */
    private NameTextWatcher textWatcher;
    private final View.OnClickListener clickListener1;
    private final View.OnClickListener clickListener2;
    private final View.OnClickListener clickListener3;


    public FragmentPlatinumProductNameBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 13-slot array holds the root in slot 0, the tagged views cleared below in slots 1 to
        // 9, and the id-only views from the static block in slots 10 to 12.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, _sIncludes, _sViewsWithIds));
    }

    private FragmentPlatinumProductNameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 passed to the superclass is the number of local observable slots. It matches ids 0
        // to 5 used with updateRegistration and onFieldChange.
        super(bindingComponent, root, 6, (ImageView) bindings[1], (EditText) bindings[6], (ConstraintLayout) bindings[12], (androidx.constraintlayout.widget.ConstraintLayout) bindings[11], (Button) bindings[8], (TextView) bindings[5], (TextView) bindings[7], (ImageView) bindings[3], (androidx.constraintlayout.widget.ConstraintLayout) bindings[10], (ImageView) bindings[2], (Button) bindings[9], (TextView) bindings[4]);
        this.nameCallback = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Runs on edits in the input field. If either the view model or its name field is
                // null, the new text is dropped.
                String name = TextViewBindingAdapter.getTextString(FragmentPlatinumProductNameBindingImpl.this.inputField);
                PlatinumProductNameViewModel viewModel = FragmentPlatinumProductNameBindingImpl.this.mViewModel;
                boolean viewModelBoolean = (viewModel != null ? true : false);
                if (viewModelBoolean) {
                    ObservableField<String> observableName = viewModel.getBathroomName();
                    boolean nameBool = (observableName == null ? false : true);
                    if (nameBool) {
                        observableName.set(name);
                    }
                }
            }
        };
        // Every bit starts set, but invalidateAll at the end of the constructor narrows the flags
        // to the full-rebind bit.
        this._dirtyFlags = -1L;
        this.iconImage.setTag(null);
        this._root = (ConstraintLayout) bindings[0];
        this._root.setTag(null);
        this.inputField.setTag(null);
        this.submitButton.setTag(null);
        this.firstLabel.setTag(null);
        this.secondLabel.setTag(null);
        this.firstIcon.setTag(null);
        this.secondIcon.setTag(null);
        this.clearButton.setTag(null);
        this.hintText.setTag(null);
        this.setRootTag(root);
        // Each listener carries the source id that onClick switches on: 1 for the icon image, 2
        // for the submit button and 3 for the clear button, as attached in executeBindings.
        this.clickListener3 = new ClickListener(this, 3);
        this.clickListener1 = new ClickListener(this, 1);
        this.clickListener2 = new ClickListener(this, 2);
        // Called last so that the first executeBindings sees the full-rebind bit and attaches the
        // click listeners.
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 12, the same id announced by setViewModel, is accepted. Any other id returns
        // false so the caller can tell it was not handled.
        if (12 == variableId) {
            setViewModel((PlatinumProductNameViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {

        synchronized (this) {
            if (this._dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {

        synchronized (this) {
            // Bit 7 (128) alone triggers a full refresh, because every mask tested in
            // executeBindings includes it.
            this._dirtyFlags = 128L;
        }
        this.requestRebind();

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        // localFieldId is the slot given to updateRegistration: 0 error visibility, 1 name, 2
        // name-field enabled, 3 icon resource, 4 name-invalid state, 5 error message.
        switch (localFieldId) {
            case 0:
                return this.onChangeViewModelVisible((ObservableBoolean) object, fieldId);
            case 1:
                return this.onChangeViewModelName((ObservableField<String>) object, fieldId);
            case 2:
                return this.onChangeViewModelEnabled((ObservableBoolean) object, fieldId);
            case 3:
                return this.onChangeViewModelColor((ObservableField<Integer>) object, fieldId);
            case 4:
                return this.onChangeViewModelConnected((ObservableBoolean) object, fieldId);
            case 5:
                return this.onChangeViewModelButtonText((ObservableField<String>) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg) {

        PlatinumProductNameViewModel viewModel;

        // Source 1 opens the view model's dialog, and sources 2 and 3 both run loadAndValidate.
        // Every case does nothing when no view model is set.
        switch (sourceId) {
            case 1:
                viewModel = this.mViewModel;
                boolean viewModelBoolean = (viewModel != null ? true : false);
                if (viewModelBoolean) {
                    viewModel.showDialog();
                }
                return;
            case 2:
                viewModel = this.mViewModel;
                viewModelBoolean = (viewModel != null ? true : false);
                if (viewModelBoolean) {
                    viewModel.loadAndValidate();
                }
                return;
            case 3:
                viewModel = this.mViewModel;
                viewModelBoolean = (viewModel != null ? true : false);
                if (viewModelBoolean) {
                    viewModel.loadAndValidate();
                }
            default:
        }
    }

    @Override
    public void setViewModel(PlatinumProductNameViewModel viewModel) {

        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 6 (64) is in every mask except the click-listener one. A new view model
            // therefore re-reads all six observables and re-points the text watcher.
            this._dirtyFlags |= 64L;
        }
        // Announces id 12 so that observers of this binding's properties learn of the new view
        // model before the rebind runs.
        this.notifyPropertyChanged(12);
        super.requestRebind();

    }

    @Override
    protected void executeBindings() {

        int firstLabelVisibility = 0;
        int secondLabelVisibility = 0;
        int secondIconVisibility = 0;

        // Flag bits 0-5 mark the observable fields, bit 6 the view model, bit 7 a full rebind.
        long dirty;
        synchronized (this) {
            // Reading and clearing the flags under the lock means a change arriving during this
            // pass sets fresh bits and triggers another pass instead of being lost.
            dirty = this._dirtyFlags;
            this._dirtyFlags = 0L;
        }

        PlatinumProductNameViewModel viewModel = this.mViewModel;
        String hintString = null;
        boolean nameEnabled = false;
        Drawable submitButtonDrawable = null;
        boolean nameInvalid = false;
        int submitButtonEnableColor = 0;
        int submitButtonDisabledColor = 0;
        int iconResId = 0;
        String errorMsg = null;
        NameTextWatcher nameTextWatcher = null;
        String name = null;


        // 255 covers bits 0 to 7. Values are recomputed only when some flag is set; otherwise
        // every local keeps its default.
        boolean observeBool = (dirty & 255L) != 0;

        if (observeBool) {
            long bathroomName = (dirty & 192L);
            // 192 means a new view model or a full rebind. The watcher is re-pointed only then,
            // and it stays null without a view model, so no text-changed callback is installed.
            if (bathroomName != 0) {

                if (viewModel != null) {
                    nameTextWatcher = this.textWatcher;
                    if (nameTextWatcher == null) {
                        this.textWatcher = new NameTextWatcher();
                        nameTextWatcher = this.textWatcher;
                    }
                    nameTextWatcher = nameTextWatcher.setViewModel(viewModel);
                }


            }

            // 194 adds bit 1, so the name is re-read when its observable fires as well as when the
            // view model changes.
            long connectedObserve = (dirty & 194L);
            if (connectedObserve != 0) {

                ObservableField<String> connectedObservable;
                if (viewModel != null) {
                    connectedObservable = viewModel.getBathroomName();
                } else
                    connectedObservable = null;

                // updateRegistration watches this observable under slot 1 and drops any previous
                // one there, so a null field ends an earlier subscription.
                this.updateRegistration(1, connectedObservable);
                if (connectedObservable != null) {
                    name = connectedObservable.get();
                }

            }


            long lon = (dirty & 196L);
            if (lon != 0) {
                ObservableBoolean nameFieldEnabled = null;
                if (viewModel != null) {
                    nameFieldEnabled = viewModel.getNameFieldEnabled();
                }
                this.updateRegistration(2, nameFieldEnabled);

                if (nameFieldEnabled != null) {
                    nameEnabled = nameFieldEnabled.get();
                }

                if ((lon != 0)) {
                    if (nameEnabled) {
                        dirty |= 0x200L | 0x20000L | 0x800000L;
                        hintString = hintText.getResources().getString(R.string.rename_your_product);
                    } else {
                        dirty |= 0x100L | 0x10000L | 0x400000L;
                        hintString = hintText.getResources().getString(R.string.success_product_connected);
                    }
                }

                // With editing enabled, firstLabelVisibility is 8 (GONE) and secondIconVisibility
                // is 0 (VISIBLE). The submit button, first label and first icon then hide, the
                // icon image, second icon and clear button show, and the hint asks to rename the
                // product. Disabled gives the reverse.
                firstLabelVisibility = nameEnabled ? 8 : 0;
                secondIconVisibility = nameEnabled ? 0 : 8;


            }


            long ic = (dirty & 200L);
            if (ic != 0) {
                ObservableField<Integer> iconObservable = null;

                if (viewModel != null) {
                    iconObservable = viewModel.getIconResId();
                }

                this.updateRegistration(3, iconObservable);
                // safeUnbox turns a null field or null value into 0, which is then passed to
                // setImageResource on both icons.
                iconResId = ViewDataBinding.safeUnbox(iconObservable != null ? iconObservable.get() : null);

            }

            // 208 reacts to slot 4. A true name-invalid value enables both buttons with white text
            // and the dark-grey selector background; false disables them with greyish text and the
            // bordered selector.
            long invalidNameObserve = (dirty & 208L);

            if (invalidNameObserve != 0) {

                ObservableBoolean nameInvalidlean = null;
                if (viewModel != null) {
                    nameInvalidlean = viewModel.getNameInvalid();
                }
                this.updateRegistration(4, nameInvalidlean);

                if (nameInvalidlean != null) {
                    nameInvalid = nameInvalidlean.get();
                }
                if ((invalidNameObserve != 0)) {
                    if (nameInvalid) {
                        dirty |= 0x800L | 0x2000L | 0x80000L | 0x200000L;
                    } else {
                        dirty |= 0x400L | 0x1000L | 0x40000L | 0x100000L;
                    }
                }
                submitButtonEnableColor = nameInvalid ? ViewDataBinding.getColorFromResource(this.clearButton, R.color.white) : ViewDataBinding.getColorFromResource(this.clearButton, R.color.greyish_two);
                submitButtonDrawable = nameInvalid ? AppCompatResources.getDrawable(this.submitButton.getContext(), R.drawable.rounded_corner_dark_grey_radius_4dp_selector) : AppCompatResources.getDrawable(this.submitButton.getContext(), R.drawable.button_border_selector);
                submitButtonDisabledColor = nameInvalid ? ViewDataBinding.getColorFromResource(this.submitButton, R.color.white) : ViewDataBinding.getColorFromResource(this.submitButton, R.color.greyish_two);
            }
            // 224 reacts to slot 5. The message goes to the second label, whose visibility is
            // driven separately by slot 0.
            long buttonText = (dirty & 224L);

            if (buttonText != 0) {
                ObservableField<String> buttonObservale = null;
                if (viewModel != null) {
                    buttonObservale = viewModel.getErrorMessage();
                }
                this.updateRegistration(5, buttonObservale);
                if (buttonObservale != null) {
                    errorMsg = buttonObservale.get();
                }
            }

            // 193 reacts to slot 0. A true value shows the second label (0) and false hides it
            // (8).
            long sc = (dirty & 193L);
            if (sc != 0) {
                ObservableBoolean observeBooleanVisibilty = null;
                if (viewModel != null) {
                    observeBooleanVisibilty = viewModel.getErrorVisible();
                }
                this.updateRegistration(0, observeBooleanVisibilty);
                boolean nameEnabledBoo = false;
                if (observeBooleanVisibilty != null) {
                    nameEnabledBoo = observeBooleanVisibilty.get();
                }
                if (sc != 0) {
                    if (nameEnabledBoo) {
                        dirty |= 32768L;
                    } else {
                        dirty |= 16384L;
                    }
                }
                secondLabelVisibility = nameEnabledBoo ? 0 : 8;

            }

        }

        // Listeners are attached only on a full rebind, since they depend on no observable and
        // read mViewModel at click time.
        if ((dirty & 128L) != 0) {
            this.iconImage.setOnClickListener(this.clickListener1);
            this.submitButton.setOnClickListener(this.clickListener2);
            this.clearButton.setOnClickListener(this.clickListener3);
        }

        // Each write block below reuses the mask from its matching computation, so a view is
        // touched only when its inputs may have changed.
        long lon = (dirty & 196L);
        if (lon != 0) {
            this.iconImage.setVisibility(secondIconVisibility);
            this.submitButton.setVisibility(firstLabelVisibility);
            this.firstLabel.setVisibility(firstLabelVisibility);
            this.firstIcon.setVisibility(firstLabelVisibility);
            this.secondIcon.setVisibility(secondIconVisibility);
            this.clearButton.setVisibility(secondIconVisibility);
            TextViewBindingAdapter.setText(this.hintText, hintString);
        }

        lon = (dirty & 194L);
        if (lon != 0) {
            TextViewBindingAdapter.setText(this.inputField, name);
        }

        lon = (dirty & 192L);
        if (lon != 0) {
            // Both nameTextWatcher and nameCallback go to the adapter, so an edit reaches the view
            // model's onNameTextChanged and also the inverse listener.
            TextViewBindingAdapter.setTextWatcher(this.inputField, null, nameTextWatcher, null, this.nameCallback);
        }

        lon = (dirty & 208L);
        if (lon != 0) {
            ViewBindingAdapter.setBackground(this.submitButton, submitButtonDrawable);
            this.submitButton.setEnabled(nameInvalid);
            this.submitButton.setTextColor(submitButtonDisabledColor);
            this.clearButton.setEnabled(nameInvalid);
            this.clearButton.setTextColor(submitButtonEnableColor);
        }


        lon = (dirty & 224L);
        if (lon != 0) {
            TextViewBindingAdapter.setText(this.secondLabel, errorMsg);
        }

        lon = (dirty & 193L);
        if (lon != 0) {
            this.secondLabel.setVisibility(secondLabelVisibility);
        }


        lon = (dirty & 200L);
        if (lon != 0) {
            this.firstIcon.setImageResource(iconResId);
            this.secondIcon.setImageResource(iconResId);
        }

    }

    static {
        _sIncludes = null;
        _sViewsWithIds = new SparseIntArray();
        // Views that need an id but have no binding expression take the last three slots of the
        // mapping array.
        _sViewsWithIds.put(R.id.paired_product_name_image_cl, 10);
        _sViewsWithIds.put(R.id.paired_product_name_bathroom_name_constraint, 11);
        _sViewsWithIds.put(R.id.paired_product_name_bathroom_name, 12);
    }


    private boolean onChangeViewModelVisible(androidx.databinding.ObservableBoolean observableKey, int fieldId) {
        boolean dirty = false;

        // fieldId 0 is what an ObservableField or ObservableBoolean reports when its value is set.
        // Other ids return false, so no rebind is scheduled.
        if (fieldId == 0) {
            synchronized (this) {
                this._dirtyFlags |= 1L;
            }
            return true;
        }
        return dirty;
    }

    /**
     * Sets bit 1, which mask 194 turns into a refreshed input text.
     */
    private boolean onChangeViewModelName(androidx.databinding.ObservableField<String> observableKey, int fieldId) {
        boolean dirty = false;

        if (fieldId == 0) {
            synchronized (this) {
                this._dirtyFlags |= 2L;
            }
            return true;
        }
        return dirty;
    }

    /**
     * Sets bit 2, which mask 196 turns into new visibilities and hint text.
     */
    private boolean onChangeViewModelEnabled(androidx.databinding.ObservableBoolean observableKey, int fieldId) {
        boolean dirty = false;

        if (fieldId == 0) {
            synchronized (this) {
                this._dirtyFlags |= 4L;
            }
            return true;
        }
        return dirty;
    }

    /**
     * Sets bit 3, which refreshes both icon images through mask 200.
     */
    private boolean onChangeViewModelColor(androidx.databinding.ObservableField<Integer> observableKey, int fieldId) {
        boolean dirty = false;

        if (fieldId == 0) {
            synchronized (this) {
                this._dirtyFlags |= 8L;
            }
            return true;
        }
        return dirty;
    }

    /**
     * Sets bit 4, which restyles and enables or disables both buttons through mask 208.
     */
    private boolean onChangeViewModelConnected(androidx.databinding.ObservableBoolean observableKey, int fieldId) {
        boolean dirty = false;

        if (fieldId == 0) {
            synchronized (this) {
                this._dirtyFlags |= 16L;
            }
            return true;
        }
        return dirty;
    }

    /**
     * Sets bit 5, which refreshes the second label's text through mask 224.
     */
    private boolean onChangeViewModelButtonText(androidx.databinding.ObservableField<String> observableKey, int fieldId) {
        boolean dirty = false;

        if (fieldId == 0) {
            synchronized (this) {
                this._dirtyFlags |= 32L;
            }
            return true;
        }
        return dirty;
    }


    /**
     * Forwards text-changed events to the view model. setViewModel returns null for a null view
     * model, so callers install no watcher in that case.
     */
    public static class NameTextWatcher implements TextViewBindingAdapter.OnTextChanged {
        private PlatinumProductNameViewModel viewModel;

        public NameTextWatcher setViewModel(PlatinumProductNameViewModel viewModel) {
            this.viewModel = viewModel;
            return (viewModel == null ? null : this);
        }

        @Override
        public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
            this.viewModel.onNameTextChanged(paramCharSequence, paramInt1, paramInt2, paramInt3);
        }

    }
}
