/*
 * Binding for one row of a settings list: a title TextView and a detail TextView, plus an image
 * and a divider located by id. A SettingItemViewModel supplies the title, an enabled state and a
 * value text as observable fields. Each change, or a new model, sets a dirty bit and requests a
 * rebind. executeBindings then reloads only the parts whose mask meets the snapshot of those bits,
 * and hides the detail view while keeping its space when the value text is null.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.SettingItemViewModel;
import listener.ClickListener;

/**
 * Setting row binding. A tap anywhere on the row goes to the view model's onItemClick. Dirty bits:
 * 1 title, 2 enabled state, 4 subtitle (local fields 0, 1, 2), 8 mDeviceViewModel, 16 full
 * invalidation.
 */
public class SettingItemBinding extends ItemSettingListBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Slots 3 and 4 take the image and the divider found by id. Slot 0 is the root and slots 1 and
     * 2 are the two tagged TextViews, five slots in all.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(uk.co.mirashowers.R.id.setting_item_image, 3);
        VIEW_IDS.put(uk.co.mirashowers.R.id.product_setting_divider, 4);
    }

    private final ConstraintLayout rootLayout;
    private final View.OnClickListener onClickListener;
    private long dirtyFlags;

    public SettingItemBinding(
            DataBindingComponent bindingComponent,
            View fragment
    ) {
        this(bindingComponent, fragment, mapBindings(bindingComponent, fragment, 5, INCLUDES, VIEW_IDS));
    }

    private SettingItemBinding(
            DataBindingComponent bindingComponent,
            View fragment,
            Object[] bindings
    ) {
        super(
                bindingComponent,
                fragment,
                3,
                (View) bindings[4],
                (ImageView) bindings[3],
                (TextView) bindings[2],
                (TextView) bindings[1]
        );

        // Everything is dirty during setup; invalidateAll at the end of the constructor replaces
        // it with bit 16.
        dirtyFlags = -1L;

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);

        // Clears the layout tags these views were found by; setRootTag then tags the root with
        // this binding.
        titleView.setTag(null);
        detailView.setTag(null);

        setRootTag(fragment);

        // One listener with id 1 serves the whole row; onClick ignores the id.
        onClickListener = new ClickListener(this, 1);

        invalidateAll();
    }

    private boolean onChangeSwitchEnabled(ObservableField<Boolean> observable, int param1) {
        // Like the other two handlers, this reacts only to field id 0, the id ObservableField uses
        // for a new value. Returning true makes the base class request a rebind.
        if (param1 == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitle(ObservableField<String> observable, int param1) {
        if (param1 == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSubtitle(ObservableField<String> observable, int param1) {
        if (param1 == 0) {
            synchronized (this) {
                dirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 12 is accepted; other ids return false, meaning the variable was not set here.
        if (12 == variableId) {
            setDeviceViewModel((SettingItemViewModel) variable);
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
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 16L;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Local ids match the updateRegistration calls in executeBindings: 0 is the title, 1 is
        // the enabled state from getSubFeatureList, and 2 is the value text.
        switch (localFieldId) {
            case 0:
                return onChangeTitle((ObservableField<String>) observable, fieldId);

            case 1:
                return onChangeSwitchEnabled((ObservableField<Boolean>) observable, fieldId);

            case 2:
                return onChangeSubtitle((ObservableField<String>) observable, fieldId);

            default:
                break;
        }

        return false;
    }

    @Override
    public final void onClick(int position, View buttonView) {
        // The model is read at tap time, so the model current at the tap is the one called; a null
        // model makes the tap do nothing.
        final SettingItemViewModel viewModel = mDeviceViewModel;
        final boolean viewModelNotNull = (viewModel != null);

        if (viewModelNotNull) {
            viewModel.onItemClick();
        }
    }

    @Override
    public void setDeviceViewModel(SettingItemViewModel argValue) {
        mDeviceViewModel = argValue;

        synchronized (this) {
            dirtyFlags |= 8L;
        }

        notifyPropertyChanged(12);

        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;

        String title = null;
        int textColor = 0;
        boolean switchEnabled = false;

        String subtitle = null;
        int visibility = 0;
        boolean subtitleNull = false;

        synchronized (this) {
            // The bits are snapshotted and cleared under the lock, so a change during this pass
            // schedules another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        SettingItemViewModel viewModel = mDeviceViewModel;

        // 31 is the union of the masks below: 25 = 16|8|1 for the title, 26 = 16|8|2 for the
        // enabled state and 28 = 16|8|4 for the value text. A new model (8) or a full invalidation
        // (16) reloads all three.
        if ((dirtyFlags & 31L) != 0L) {
            if ((dirtyFlags & 25L) != 0L) {
                final ObservableField<String> titleText = viewModel != null ? viewModel.getTitleText() : null;
                updateRegistration(0, titleText);

                if (titleText != null) {
                    title = titleText.get();
                }
            }

            if ((dirtyFlags & 26L) != 0L) {
                final ObservableField<Boolean> enabledState = viewModel != null ?
                        viewModel.getSubFeatureList() : null;
                updateRegistration(1, enabledState);

                switchEnabled = ViewDataBinding.safeUnbox(enabledState != null ?
                        enabledState.get() : null);
                if ((dirtyFlags & 26L) != 0L) {
                    dirtyFlags |= switchEnabled ? 256L : 128L;
                }

                // The colour is resolved from the white resource through titleView's context and
                // written whenever mask 26 fires.
                textColor = ViewDataBinding.getColorFromResource(titleView, uk.co.mirashowers.R.color.white);
            }

            if ((dirtyFlags & 28L) != 0L) {
                final ObservableField<String> subtitleText = viewModel != null ?
                        viewModel.getValueText() : null;
                updateRegistration(2, subtitleText);

                if (subtitleText != null) {
                    subtitle = subtitleText.get();
                }

                // Example: a null model, a null field or a field holding null gives a null
                // subtitle, so detailView gets null text and INVISIBLE, which keeps its space. Any
                // non-null string makes it VISIBLE.
                subtitleNull = (subtitle == null);
                if ((dirtyFlags & 28L) != 0L) {
                    dirtyFlags |= subtitleNull ? 64L : 32L;
                }

                visibility = subtitleNull ? View.INVISIBLE : View.VISIBLE;
            }
        }

        // The listener never changes, so it is attached only on a full invalidation.
        if ((dirtyFlags & 16L) != 0L) {
            rootLayout.setOnClickListener(onClickListener);
        }

        if ((dirtyFlags & 25L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(titleView, title);
        }

        if ((dirtyFlags & 26L) != 0L) {
            titleView.setTextColor(textColor);
        }

        if ((dirtyFlags & 28L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(detailView, subtitle);

            detailView.setVisibility(visibility);
        }
    }
}
