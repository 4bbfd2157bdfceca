/*
 * Binds the connect-product screen to an info view model and a toolbar view model. The included
 * toolbar layout is kept as a child binding that receives the toolbar model, and two button clicks
 * become retry and navigate calls on the info model. The second button is restyled from the info
 * model's observable busy flag. Setters and observable callbacks only OR bits into mDirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits under the lock, updates only
 * the views whose mask matches, and ends by running the child binding's own work.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ToolbarViewModel;
import app.viewmodel2.WifiConnectViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

public class ConnectProductBinding extends InfoBinding implements ClickListener.ClickHandler {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		// Twelve slots match the 12 passed to mapBindings; the include declared under slot 0 (the
		// root) puts the toolbar_with_back binding in slot 3, which the constructor passes on as
		// the footer.
		sIncludes = new ViewDataBinding.IncludedLayouts(12);
		sIncludes.setIncludes(0,
				new String[]{"toolbar_with_back"},
				new int[]{3},
				new int[]{R.layout.toolbar_with_back});
		// Views with ids but no expressions are mapped to the slot each is cast from in the
		// constructor, so these indices must stay in step with those casts.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.connect_product_instruction_one, 4);
		sViewsWithIds.put(R.id.connect_product_instruction_two, 5);
		sViewsWithIds.put(R.id.connect_product_image, 6);
		sViewsWithIds.put(R.id.wifi_icon, 7);
		sViewsWithIds.put(R.id.device_id_prefix, 8);
		sViewsWithIds.put(R.id.device_id_connected, 9);
		sViewsWithIds.put(R.id.wifi_lock, 10);
		sViewsWithIds.put(R.id.connect_product_title, 11);
	}

	// views
	@NonNull
	private final ConstraintLayout mRootLayout;
	// listeners
	@Nullable
	private final android.view.View.OnClickListener mCallback1;
	@Nullable
	private final View.OnClickListener mCallback2;

	public ConnectProductBinding(@NonNull DataBindingComponent bindingComponent,
	                             @NonNull View root) {
		// mapBindings walks root once and fills the 12-slot array from the include and id tables;
		// the private constructor then reads views out of it by index.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
	}

	// 0x1: toolbar binding, 0x2: busy state, 0x4: ui state, 0x8: info state, 0x10: full rebind
	private long mDirtyFlags = -1;

	private ConnectProductBinding(DataBindingComponent bindingComponent,
	                              @NonNull View root,
	                              Object[] bindings) {
		// The 2 is the number of observable slots: slot 0 for the included toolbar binding and
		// slot 1 for the busy flag, matching the cases in onFieldChange.
		super(bindingComponent,
				root,
				2,
				(android.widget.ImageView) bindings[6],
				(android.widget.TextView) bindings[4],
				(android.widget.TextView) bindings[5],
				(android.widget.TextView) bindings[11],
				(app.databinding.ToolbarWithBackBinding) bindings[3],
				(android.widget.Button) bindings[1],
				(android.widget.TextView) bindings[9],
				(android.widget.TextView) bindings[8],
				(android.widget.Button) bindings[2],
				(android.widget.ImageView) bindings[7],
				(android.widget.ImageView) bindings[10]
		);
		this.button1.setTag(null);
		this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
		this.mRootLayout.setTag(null);
		this.button2.setTag(null);
		// Registers the footer as a child binding; it is also invalidated, checked for pending
		// work and executed together with this binding.
		setContainedBinding(this.footer);
		setRootTag(root);
		// listeners
		mCallback1 = new ClickListener(this, 1);
		// Ids 1 and 2 are the sourceId values onClick switches on, and executeBindings attaches
		// these listeners to button1 and button2 respectively.
		mCallback2 = new ClickListener(this, 2);

		// Replaces the -1 start value with the full-rebind bit 0x10 and schedules the first pass,
		// so every view is bound once.
		invalidateAll();
	}

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 11 and 12 go to the two setters; any other id returns false, and a value of the
        // wrong type makes the cast throw.
        if (11 == variableId) {
            setUiState((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setInfoState((WifiConnectViewModel) variable);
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
			// Assignment rather than OR is enough here, since every mask tested in executeBindings
			// includes 0x10.
			mDirtyFlags = 16;
		}

		footer.invalidateAll();
		requestRebind();
	}


	private boolean onToolbarChanged(app.databinding.ToolbarWithBackBinding Toolbar, int fieldId) {
		// Only fieldId 0, the whole-object change, sets bit 0x1 and returns true; other property
		// ids return false and schedule nothing.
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

	private boolean onLoadingChanged(androidx.databinding.ObservableBoolean Loading, int fieldId) {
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
		// Slot 1 is the busy observable registered in executeBindings through
		// updateRegistration(1, ...).
		switch (localFieldId) {
			case 0: {
				return onToolbarChanged((app.databinding.ToolbarWithBackBinding) object, fieldId);
			}
			case 1: {
				return onLoadingChanged((androidx.databinding.ObservableBoolean) object, fieldId);
			}
		}
		return false;
	}

	// region callbacks
	@Override
	public final void onClick(int sourceId, android.view.View view) {
		// Both cases read infoModel at click time and do nothing while it is null, so a click
		// before setInfoState is ignored.
		switch (sourceId) {
			case 1: {
				// is infoModel not null
				boolean modelNull = false;


				modelNull = (infoModel) != (null);
				if (modelNull) {


					infoModel.signalRetry();
				}
				break;
			}
			case 2: {
				// is infoModel not null
				boolean modelNull = false;


				modelNull = (infoModel) != (null);
				if (modelNull) {


					infoModel.signalNavigate();
				}
				break;
			}
		}
	}
	// endregion

	// region setters
	@Override
	public void setUiState(@Nullable ToolbarViewModel value) {
		this.uiModel = value;
		synchronized (this) {
			// Bit 0x4 matches only mask 0x14, so a new toolbar model resets the footer without
			// restyling button2.
			mDirtyFlags |= 4;
		}
		notifyPropertyChanged(11);
		super.requestRebind();
	}
	@Override
	public void setInfoState(@Nullable WifiConnectViewModel value) {
		this.infoModel = value;
		synchronized (this) {
			// Bit 0x8 matches mask 0x1a, so busy is read again from the new model and its observer
			// is moved.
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
			// Copying and clearing the flags inside the lock means a setter that runs during this
			// pass sets fresh bits for the next pass instead of being lost.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		ToolbarViewModel uiState = uiModel;
		WifiConnectViewModel infoState = infoModel;
		boolean androidDatabindingCollectionEmptyInfoStateBusyGetKnown = false;
		ObservableBoolean infoStateBusy = null;
		Drawable button2Background = null;
		boolean androidDatabindingCollectionEmptyInfoStateBusyGetAppViewmodel2WifiConnectViewModel = false;
		int button2TextColor = 0;

		// 0x1a covers busy changed (0x2), info model replaced (0x8) and full rebind (0x10); for
		// example setInfoState alone gives 0x8 & 0x1a = 0x8, so this block runs.
		if ((dirtyFlags & 0x1aL) != 0) {


				// read infoState.busy
				if (infoState != null) {
					infoStateBusy = infoState.getBusy();
				}


				// Moves the slot 1 observer to the current busy observable, or drops it when
				// infoState or its busy field is null, so later busy changes arrive in
				// onLoadingChanged.
				updateRegistration(1, infoStateBusy);

				// safeUnbox turns a missing value into false, so with no model button2 is disabled
				// and gets the disable drawable and grey text.
				androidDatabindingCollectionEmptyInfoStateBusyGetKnown = (infoStateBusy != null);

				// read infoState.busy.get()
				androidDatabindingCollectionEmptyInfoStateBusyGetAppViewmodel2WifiConnectViewModel = androidx.databinding.ViewDataBinding.safeUnbox( androidDatabindingCollectionEmptyInfoStateBusyGetKnown ? infoStateBusy.get() : null);
				if ((dirtyFlags & 0x1aL) != 0) {
					if (androidDatabindingCollectionEmptyInfoStateBusyGetAppViewmodel2WifiConnectViewModel) {


						dirtyFlags |= 64L;


						dirtyFlags |= 256L;
					} else {


						dirtyFlags |= 32L;


						dirtyFlags |= 128L;
					}
				}


				// read infoState.busy.get() ? @drawable/rounded_corner_dark_grey_radius_4dp_selector : @drawable/rounded_corner_dark_grey_radius_4dp_disable
				button2Background = androidx.appcompat.content.res.AppCompatResources.getDrawable(button2.getContext(), androidDatabindingCollectionEmptyInfoStateBusyGetAppViewmodel2WifiConnectViewModel ? R.drawable.rounded_corner_dark_grey_radius_4dp_selector
						: R.drawable.rounded_corner_dark_grey_radius_4dp_disable);


				// read infoState.busy.get() ? @color/white : @color/grey
				button2TextColor = androidx.databinding.ViewDataBinding.getColorFromResource(button2, androidDatabindingCollectionEmptyInfoStateBusyGetAppViewmodel2WifiConnectViewModel ? R.color.white
						: R.color.grey);
		}
		// batch finished
		if ((dirtyFlags & 0x10L) != 0) {

			// Attached only on a full rebind; the callbacks read infoModel when clicked, so a new
			// model needs no reattachment.
			this.button1.setOnClickListener(mCallback1);
			this.button2.setOnClickListener(mCallback2);
		}
		if ((dirtyFlags & 0x1aL) != 0) {

			// The enabled state, background and text colour all come from the one busy value
			// computed above.
			this.button2.setEnabled(androidDatabindingCollectionEmptyInfoStateBusyGetAppViewmodel2WifiConnectViewModel);
			androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.button2, button2Background);
			this.button2.setTextColor(button2TextColor);
		}
		// 0x14 is ui state (0x4) or full rebind (0x10); for setInfoState alone, 0x8 & 0x14 = 0, so
		// the footer keeps its current model.
		if ((dirtyFlags & 0x14L) != 0) {

				this.footer.setViewState(uiState);
		}
		// Runs the included toolbar binding's pending work in this same pass, after its view state
		// has been set.
		executeBindingsOn(footer);
	}
}
