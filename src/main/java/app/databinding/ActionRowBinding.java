/*
 * Binds a row of two icons and a title to a ToolbarViewModel, and sends icon clicks back to that
 * model. Setting the model, or a change to one of its three observed fields, sets a bit in
 * dirtyFlags and requests a rebind. executeBindings then takes and clears those bits under the
 * lock and updates only the views whose mask matches. Each observable it covers is fetched again
 * from the current model and re-registered in its slot, so replacing the model moves listening to
 * the new one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import listener.ClickListener;
import app.viewmodel2.ToolbarViewModel;

public class ActionRowBinding extends ImagePairBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener cancelClickListener;
    private final View.OnClickListener confirmClickListener;
    // Bits 0-2: observed fields, bit 3: view model, bit 4: full rebind.
    private long dirtyFlags = -1L;

    public ActionRowBinding(DataBindingComponent bindingComponent, View root) {
        // The array from mapBindings has the root layout at 0, firstIcon at 1, titleText at 2 and
        // secondIcon at 3, which is the order the casts in the next constructor expect.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActionRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A count of 3 reserves observable slots 0, 1 and 2, which updateRegistration and
        // onFieldChange use.
        super(bindingComponent, root, 3, (ImageView) bindings[1], (ImageView) bindings[3], (TextView) bindings[2]);
        this.firstIcon.setTag(null);
        this.secondIcon.setTag(null);
        this.titleText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Links this binding to its root view so the binding can be found from that view later.
        this.setRootTag(root);
        // Ids 2 and 1 are the sourceId values the onClick switch tests: 2 calls onHelpClick and 1
        // calls onDoneClick.
        this.cancelClickListener = new ClickListener(this, 2);
        this.confirmClickListener = new ClickListener(this, 1);
        // Sets only the full-rebind bit, so the first executeBindings sets every view and attaches
        // the click listeners.
        this.invalidateAll();
    }

    /**
     * Slot 0 holds the model's back-visible flag, and bit value 1 falls in mask 25, which updates
     * firstIcon's visibility. Only baseType 0, a change to the whole observable, marks it dirty;
     * returning true lets the framework schedule the rebind.
     */
    private boolean onChangeEnabledState(ObservableBoolean state, int baseType) {
        if (baseType == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Slot 2 holds the help-visible flag, and bit value 4 falls in mask 28, which updates
     * secondIcon's visibility, focus and clickability.
     */
    private boolean onChangeVisibilityState(ObservableBoolean state, int baseType) {
        if (baseType == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Slot 1 holds the title field, and bit value 2 falls in mask 26, which sets titleText again.
     */
    private boolean onChangeTitle(ObservableField<String> state, int baseType) {
        if (baseType == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 11 is the view model variable, the same id setViewModel notifies. Any other id
        // returns false, and a value of the wrong type fails the cast.
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, because bit 16 is in every mask and alone makes every view
            // update.
            this.dirtyFlags = 16L;
        }

        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object state, int baseType) {
        // localFieldId is the slot number passed to updateRegistration in executeBindings.
        switch(localFieldId) {
            case 0:
                return this.onChangeEnabledState((ObservableBoolean)state, baseType);
            case 1:
                return this.onChangeTitle((ObservableField)state, baseType);
            case 2:
                return this.onChangeVisibilityState((ObservableBoolean)state, baseType);
            default:
                return false;
        }
    }

    @Override
    public final void onClick(int sourceId, View source) {
        // The model is read once into a local; with no model set a click does nothing, and other
        // sourceIds are ignored.
        ToolbarViewModel viewModel;
        switch(sourceId) {
            case 1:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.onDoneClick();
                }
                break;
            case 2:
                viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.onHelpClick();
                }
        }

    }

    @Override
    public void setViewModel(ToolbarViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit value 8 is in masks 25, 26 and 28, so all three observables are fetched from the
            // new model and registered again.
            this.dirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are copied and zeroed under the lock, so a change that arrives while bindings
        // run sets new bits and gets its own pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        ToolbarViewModel viewModel = this.viewModel;
        String title;
        boolean helpVisible;
        int backVisibility;
        int helpVisibility;
        // Example: after only a title change the flags equal 2, so 2 & 25 and 2 & 28 are 0 and
        // only the title branch runs.
        if ((31L & dirtyFlags) != 0L) {
            long backDirtyFlags = dirtyFlags & 25L;
            if (backDirtyFlags != 0L) {
                ObservableBoolean backVisibleState;
                if (viewModel != null) {
                    backVisibleState = viewModel.getBackVisible();
                } else {
                    backVisibleState = null;
                }

                // Moves slot 0's listener to this observable; with no model the slot is cleared
                // and the icon counts as hidden.
                this.updateRegistration(0, backVisibleState);
                boolean backVisible;
                if (backVisibleState != null) {
                    backVisible = backVisibleState.get();
                } else {
                    backVisible = false;
                }

                if (backDirtyFlags != 0L) {
                    if (backVisible) {
                        dirtyFlags |= 64L;
                    } else {
                        dirtyFlags |= 32L;
                    }
                }

                // 0 is View.VISIBLE and 4 is View.INVISIBLE, so a hidden icon still takes up its
                // space in the layout.
                backVisibility = backVisible ? 0 : 4;
            } else {
                backVisibility = 0;
            }

            if ((dirtyFlags & 26L) != 0L) {
                ObservableField<String> titleState;
                if (viewModel != null) {
                    titleState = viewModel.getTitle();
                } else {
                    titleState = null;
                }

                // Slot 1 now tracks the title field; with no model or no field, title is null.
                this.updateRegistration(1, titleState);
                if (titleState != null) {
                    title = titleState.get();
                } else {
                    title = null;
                }
            } else {
                title = null;
            }

            long helpDirtyFlags = dirtyFlags & 28L;
            if (helpDirtyFlags != 0L) {
                ObservableBoolean helpVisibleState;
                if (viewModel != null) {
                    helpVisibleState = viewModel.getHelpVisible();
                } else {
                    helpVisibleState = null;
                }

                this.updateRegistration(2, helpVisibleState);
                if (helpVisibleState != null) {
                    helpVisible = helpVisibleState.get();
                } else {
                    helpVisible = false;
                }

                if (helpDirtyFlags != 0L) {
                    if (helpVisible) {
                        dirtyFlags |= 256L;
                    } else {
                        dirtyFlags |= 128L;
                    }
                }

                helpVisibility = helpVisible ? 0 : 4;
            } else {
                helpVisible = false;
                helpVisibility = 0;
            }
        } else {
            // No dirty bit is set here, so none of these defaults is written to a view.
            helpVisible = false;
            helpVisibility = 0;
            title = null;
            backVisibility = 0;
        }

        if ((dirtyFlags & 16L) != 0L) {
            // Set only on a full rebind, since the listener object never changes between passes.
            this.firstIcon.setOnClickListener(this.confirmClickListener);
        }

        if ((dirtyFlags & 25L) != 0L) {
            this.firstIcon.setVisibility(backVisibility);
        }

        if ((28L & dirtyFlags) != 0L) {
            // One flag controls focus, visibility and clickability, and
            // ViewBindingAdapter.setOnClick sets the listener and the clickable state together, so
            // a hidden icon cannot take focus or clicks.
            this.secondIcon.setFocusable(helpVisible);
            this.secondIcon.setVisibility(helpVisibility);
            ViewBindingAdapter.setOnClick(this.secondIcon, this.cancelClickListener, helpVisible);
        }

        if ((26L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }

    }
}
