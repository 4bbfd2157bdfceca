/*
 * Binds a setup layout of two buttons and a text label to a login view model, with each view
 * sending one kind of click to the model. No observable slots exist, so the only work
 * executeBindings does is attach the three listeners on a full rebind. Setting the model marks bit
 * 0x1 and requests a rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.AzureLoginViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

public class SetupButtonsBinding extends ButtonsBinding implements ClickListener.ClickHandler {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		// Only the logo has an id without an expression; slot 4 is the one the constructor casts
		// to the image view, and sIncludes is null because nothing is included.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.img_logo, 4);
	}

	// views
	@NonNull
	private final ConstraintLayout mRootLayout;
	// listeners
	@Nullable
	private final android.view.View.OnClickListener mCallback2;
	@Nullable
	private final View.OnClickListener mCallback3;
	@Nullable
	private final View.OnClickListener mCallback1;

	public SetupButtonsBinding(@NonNull DataBindingComponent bindingComponent,
	                           @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
	}

	// 0x1: view model changed, 0x2: full rebind
	private long mDirtyFlags = -1;

	private SetupButtonsBinding(DataBindingComponent bindingComponent,
	                            @NonNull View root,
	                            Object[] bindings) {
		// Zero observable slots, which is why onFieldChange returns false for every input.
		super(bindingComponent,
				root,
				0,
				(com.google.android.material.button.MaterialButton) bindings[2],
				(com.google.android.material.button.MaterialButton) bindings[1],
				(androidx.appcompat.widget.AppCompatImageView) bindings[4],
				(androidx.appcompat.widget.AppCompatTextView) bindings[3]
		);
		this.firstButton.setTag(null);
		this.secondButton.setTag(null);
		this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
		this.mRootLayout.setTag(null);
		this.label.setTag(null);
		setRootTag(root);
		// listeners
		mCallback2 = new ClickListener(this, 2);
		// Ids 2, 3 and 1 are the onClick cases for login, forgot password and sign up;
		// executeBindings puts 2 on firstButton, 1 on secondButton and 3 on label.
		mCallback3 = new ClickListener(this, 3);
		mCallback1 = new ClickListener(this, 1);

		invalidateAll();
	}

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 12 is accepted; any other id returns false, and a value of the wrong type makes
        // the cast throw.
        if (12 == variableId) {
            setViewModel((AzureLoginViewModel) variable);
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
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Bit 0x2 is the only bit executeBindings tests, so this value is what makes the pass
			// attach the listeners.
			mDirtyFlags = 2;
		}
		requestRebind();
	}


	@Override
	protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
		return false;
	}

	// region callbacks
	@Override
	public final void onClick(int sourceId, android.view.View view) {
		// Each case checks viewModel at click time and does nothing while it is null, so clicks
		// before setViewModel are ignored.
		switch (sourceId) {
			case 2: {
				// is viewModel not null
				boolean viewModelJavaLangObjectNull = false;


				viewModelJavaLangObjectNull = (viewModel) != (null);
				if (viewModelJavaLangObjectNull) {


					viewModel.onLoginClicked();
				}
				break;
			}
			case 3: {
				// is viewModel not null
				boolean viewModelJavaLangObjectNull = false;


				viewModelJavaLangObjectNull = (viewModel) != (null);
				if (viewModelJavaLangObjectNull) {


					viewModel.onForgotPasswordClicked();
				}
				break;
			}
			case 1: {
				// is viewModel not null
				boolean viewModelJavaLangObjectNull = false;


				viewModelJavaLangObjectNull = (viewModel) != (null);
				if (viewModelJavaLangObjectNull) {


					viewModel.onSignUpClicked();
				}
				break;
			}
		}
	}
	// endregion

	// region setters
	@Override
	public void setViewModel(@Nullable AzureLoginViewModel value) {
		this.viewModel = value;
		synchronized (this) {
			// Bit 0x1 keeps hasPendingBindings true until executeBindings clears it; the pass
			// itself acts only on bit 0x2.
			mDirtyFlags |= 1;
		}
		notifyPropertyChanged(12);
		super.requestRebind();
	}
	// endregion

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			// Copying and clearing under the lock means bits set during the pass are kept for the
			// next one.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		// Listeners are attached only on a full rebind. Each callback reads viewModel at click
		// time, so swapping the view model needs no reattachment.
		if ((dirtyFlags & 2) != 0) {

			this.firstButton.setOnClickListener(mCallback2);
			this.secondButton.setOnClickListener(mCallback1);
			this.label.setOnClickListener(mCallback3);
		}
	}

}
