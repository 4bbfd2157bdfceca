/*
 * Binds a standby-light detail screen to a detail view model and a toolbar view model. An icon
 * works as an on/off switch: its image follows the detail model's observable switch state, and
 * tapping it asks the model to toggle. The included toolbar layout is held as a child binding that
 * receives the toolbar model. Setters and observable callbacks OR bits into mDirtyFlags and
 * request a rebind. executeBindings takes and clears those bits under the lock, updates the icon,
 * the footer or both, then runs the footer's own bindings.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ToolbarViewModel;
import app.viewmodel2.UiConfigViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

public class StandbyLightBinding extends DetailBinding implements ClickListener.ClickHandler {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		// Seven slots: indices 0 to 2 come from the constructor casts (root, icon, included
		// toolbar) and 3 to 6 from the id map below.
		sIncludes = new ViewDataBinding.IncludedLayouts(7);
		sIncludes.setIncludes(0,
				new String[]{"toolbar_with_back"},
				new int[]{2},
				new int[]{R.layout.toolbar_with_back});
		// Id-only views map to slots 3 to 6, the indices the constructor casts to the two
		// dividers, the title and the info text.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.standby_light_divider_top, 3);
		sViewsWithIds.put(R.id.standby_light_title, 4);
		sViewsWithIds.put(R.id.standby_light_info, 5);
		sViewsWithIds.put(R.id.standby_light_divider_bottom, 6);
	}

	// views
	@NonNull
	private final ConstraintLayout mRootLayout;
	// listeners
	@Nullable
	private final android.view.View.OnClickListener mCallback;

	public StandbyLightBinding(@NonNull DataBindingComponent bindingComponent,
	                           @NonNull View root) {
		// mapBindings fills the 7-slot array that the private constructor then reads by index.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
	}

	// 0x1: toolbar binding, 0x2: switch state, 0x4: ui state, 0x8: detail state, 0x10: full rebind
	private long mDirtyFlags = -1;

	private StandbyLightBinding(DataBindingComponent bindingComponent,
	                            @NonNull View root,
	                            Object[] bindings) {
		// Two observable slots: 0 for the included toolbar binding and 1 for the switch state
		// field, matching the cases in onFieldChange.
		super(bindingComponent,
				root,
				2,
				(android.view.View) bindings[6],
				(android.view.View) bindings[3],
				(android.widget.ImageView) bindings[1],
				(android.widget.TextView) bindings[5],
				(android.widget.TextView) bindings[4],
				(app.databinding.ToolbarWithBackBinding) bindings[2]
		);
		// Clearing tags removes the layout's binding markers from the root and the icon, and
		// setRootTag links root back to this binding.
		this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
		this.mRootLayout.setTag(null);
		this.icon.setTag(null);
		setContainedBinding(this.footer);
		setRootTag(root);
		// listeners
		mCallback = new ClickListener(this, 1);

		// Replaces the -1 start value with the full-rebind bit 0x10, so the first pass binds every
		// view.
		invalidateAll();
	}

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 11 and 12 go to the two setters; other ids return false, and a value of the wrong
        // type makes the cast throw.
        if (11 == variableId) {
            setUiState((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setDetailState((UiConfigViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		} if (footer.hasPendingBindings()) {
			return true;
		}

		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Sets only bit 0x10, which every mask in executeBindings includes, so all views are
			// rebound.
			mDirtyFlags = 16;
		}

		footer.invalidateAll();
		requestRebind();
	}


	private boolean onToolbarChanged(app.databinding.ToolbarWithBackBinding Toolbar, int fieldId) {
		switch (fieldId) {
			case 0: {

				{
					synchronized (this) {
						mDirtyFlags |= 1L;
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only fieldId 0 sets bit 0x2 and returns true; this slot is registered in executeBindings.
	 */
	private boolean onEnabledChanged(androidx.databinding.ObservableField<java.lang.Boolean> Enabled, int fieldId) {
		switch (fieldId) {
			case 0: {

				{
					synchronized (this) {
						mDirtyFlags |= 2L;
					}
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
		switch (localFieldId) {
			case 0: {
				return onToolbarChanged((app.databinding.ToolbarWithBackBinding) object, fieldId);
			}
			case 1: {
				return onEnabledChanged((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
			}
		}
		return false;
	}

	// region callbacks
	@Override
	public final void onClick(int sourceId, android.view.View view) {
		// is detailModel not null
		boolean modelNull = false;


		// A tap before setDetailState, or after it is set to null, does nothing.
		modelNull = (detailModel) != (null);
		if (modelNull) {


			detailModel.toggleSwitch();
		}
	}
	// endregion

	// region setters
	@Override
	public void setUiState(@Nullable ToolbarViewModel value) {
		this.uiModel = value;
		synchronized (this) {
			// Bit 0x4 matches only mask 0x14, so it resets the footer's view state without
			// re-reading the switch.
			mDirtyFlags |= 4;
		}
		notifyPropertyChanged(11);
		super.requestRebind();
	}
	@Override
	public void setDetailState(@Nullable UiConfigViewModel value) {
		this.detailModel = value;
		synchronized (this) {
			// Bit 0x8 matches mask 0x1a, so the switch state is read again and its observer is
			// moved to the new model.
			mDirtyFlags |= 8;
		}
		notifyPropertyChanged(12);
		super.requestRebind();
	}
	// endregion

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		ToolbarViewModel uiState = uiModel;
		UiConfigViewModel detailState = detailModel;
		ObservableField<Boolean> detailStateSwitchState = null;
		boolean androidDatabindingCollectionEmptyDetailStateSwitchStateGetAppViewmodel2UiConfigViewModel = false;
		Drawable switchIconBackground = null;

		// 0x1a is switch changed (0x2), detail model replaced (0x8) or full rebind (0x10); a
		// change on the observed field arrives as 0x2, and 0x2 & 0x1a = 0x2, so only the icon is
		// updated.
		if ((dirtyFlags & 0x1aL) != 0) {


				// read detailState.switchState.get()
				boolean detailStateSwitchStateGetKnown = false;


				// read detailState.switchState
				if (detailState != null) {
					detailStateSwitchState = detailState.getSwitchState();
				}


				// Moves the slot 1 observer to the current field, or drops it when detailState or
				// its field is null.
				updateRegistration(1, detailStateSwitchState);

				detailStateSwitchStateGetKnown = (detailStateSwitchState != null);

				// safeUnbox yields false for a null field or a null value, so a missing model
				// shows switch_off.
				androidDatabindingCollectionEmptyDetailStateSwitchStateGetAppViewmodel2UiConfigViewModel = androidx.databinding.ViewDataBinding.safeUnbox( detailStateSwitchStateGetKnown ? detailStateSwitchState.get() : null);
				if ((dirtyFlags & 0x1aL) != 0) {
					if (androidDatabindingCollectionEmptyDetailStateSwitchStateGetAppViewmodel2UiConfigViewModel) {
						dirtyFlags |= 64L;
					} else {
						dirtyFlags |= 32L;
					}
				}


				// read detailState.switchState.get() ? @drawable/switch_on : @drawable/switch_off
				switchIconBackground = androidx.appcompat.content.res.AppCompatResources.getDrawable(icon.getContext(), androidDatabindingCollectionEmptyDetailStateSwitchStateGetAppViewmodel2UiConfigViewModel ? R.drawable.switch_on
						: R.drawable.switch_off);
		}
		// batch finished
		if ((dirtyFlags & 0x10L) != 0) {

			// Attached only on a full rebind; onClick ignores sourceId and reads detailModel when
			// tapped, so a new model needs no reattachment.
			this.icon.setOnClickListener(mCallback);
		}
		if ((dirtyFlags & 0x1aL) != 0) {

			androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.icon, switchIconBackground);
		}
		if ((dirtyFlags & 0x14L) != 0) {

				this.footer.setViewState(uiState);
		}
		// Runs the included toolbar's pending bindings in this same pass, after its view state has
		// been set.
		executeBindingsOn(footer);
	}
}
