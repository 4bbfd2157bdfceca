/*
 * Binds a panel with three selectable rows, a save button and an included back toolbar to a
 * ProductUiConfigViewModel and a ToolbarViewModel. The model's ObservableInt UI config state picks
 * which row is drawn as selected, and its ObservableField<Boolean> save-enabled flag picks the
 * button's background and text color. Setters and observable changes OR bits into mDirtyFlags and
 * request a rebind; executeBindings takes and clears those bits, recomputes only the parts they
 * cover, then runs the toolbar's own pending bindings. Clicks on the rows and the button reach
 * onClick through four ClickListener instances made once in the constructor.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import uk.co.mirashowers.R;
import app.viewmodel2.ProductUiConfigViewModel;
import app.viewmodel2.ToolbarViewModel;
import listener.ClickListener;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.ViewBindingAdapter;

public class ScreenBrightnessBinding extends PanelBinding implements ClickListener.ClickHandler {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Sized to the 13 binding slots. The include entry says the root (slot 0) contains a
    // toolbar_with_back layout whose binding goes into slot 11.
    sIncludes = new ViewDataBinding.IncludedLayouts(13);
    sIncludes.setIncludes(0, 
        new String[] {"toolbar_with_back"},
        new int[] {11},
        new int[] {R.layout.toolbar_with_back});
    sViewsWithIds = new SparseIntArray();
    // The title is the only view found by id; slots 1 to 10 are filled from binding tags in the
    // layout.
    sViewsWithIds.put(R.id.controller_screen_brightness_title, 12);
  }

  // dirty flags: 0x1 save enabled, 0x2 toolbar, 0x4 ui config state,
  // 0x8 handler, 0x10 view model, 0x20 full rebind
  private long mDirtyFlags = -1L;

  private final ConstraintLayout rootLayout;

  /**
   * Each callback's suffix is the source id it hands to onClick. All four are built once in the
   * constructor and kept in final fields.
   */
  private final View.OnClickListener mCallback1;

  private final View.OnClickListener mCallback4;

  private final View.OnClickListener mCallback2;

  private final View.OnClickListener mCallback3;

  public ScreenBrightnessBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private ScreenBrightnessBinding(@Nullable DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 3 is the local field count, covering ids 0 (save-enabled flag), 1 (toolbar binding) and 2
    // (UI config state), matching onFieldChange.
    super(bindingComponent, root, 3
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
        , (android.widget.TextView) bindings[9]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[6]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.TextView) bindings[12]
        , (app.databinding.ToolbarWithBackBinding) bindings[11]
        , (android.widget.Button) bindings[10]
        );
    // Clears the tags these views carried in the layout, after mapBindings has used them to fill
    // the slots.
    this.firstLayout.setTag(null);
    this.secondLayout.setTag(null);
    this.thirdLayout.setTag(null);
    this.firstText.setTag(null);
    this.firstIcon.setTag(null);
    this.secondIcon.setTag(null);
    this.secondText.setTag(null);
    this.thirdText.setTag(null);
    this.thirdIcon.setTag(null);
    // Links the included toolbar binding to this one, so a rebind it requests is passed up to this
    // binding.
    setContainedBinding(this.includedBar);
    this.actionButton.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new ClickListener(this, 1);
    mCallback4 = new ClickListener(this, 4);
    mCallback2 = new ClickListener(this, 2);
    mCallback3 = new ClickListener(this, 3);
    // Sets the full-rebind bit, so the first pass attaches the click listeners and computes every
    // view.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Ids 11 and 12 map to the handler and the view model. A value of the wrong type throws
    // ClassCastException, and other ids return false.
    if (11 == variableId) {
      setHandler((ToolbarViewModel) variable);
    } else if (12 == variableId) {
      setViewModel((ProductUiConfigViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // The toolbar counts too, because its pending bindings run from this binding's
    // executeBindings.
    if (includedBar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
            mDirtyFlags = 32L;
    }
    // Invalidates the toolbar first, so the coming pass, which ends with executeBindingsOn,
    // redraws it as well.
    includedBar.invalidateAll();
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local id is the slot passed to updateRegistration. Only a true result makes the library
    // request a rebind, so an unknown id changes nothing.
    switch (localFieldId) {
      case 0 :
        return onChangeIsOn((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
      case 1 :
        return onChangeToolbar((app.databinding.ToolbarWithBackBinding) object, fieldId);
      case 2 :
        return onChangeWarmUp((androidx.databinding.ObservableInt) object, fieldId);
    }
    return false;
  }

  private boolean onChangeToolbar(ToolbarWithBackBinding Toolbar, int fieldId) {
    switch (fieldId) {
      case 0:
        {
          synchronized(this) {
              mDirtyFlags |= 0x2L;
          }
          return true;
        }
    }
    return false;
  }

  private boolean onChangeWarmUp(ObservableInt WarmUp, int fieldId) {
    // ObservableInt and ObservableField report a new value with fieldId 0, so only that case marks
    // the bit; other field ids are ignored.
    switch (fieldId) {
      case 0:
        {
          synchronized(this) {
              mDirtyFlags |= 0x4L;
          }
          return true;
        }
    }
    return false;
  }

  private boolean onChangeIsOn(ObservableField<Boolean> IsOn, int fieldId) {
    switch (fieldId) {
      case 0:
        {
          synchronized(this) {
              mDirtyFlags |= 0x1L;
          }
          return true;
        }
    }
    return false;
  }

  @Override
  public final void onClick(int sourceId, View callbackArg_0) {
    // The model is read at click time, so a click before setViewModel, or after it is set to null,
    // does nothing. Source 1 is retry (second layout), 2 is decrease (third layout), 3 is increase
    // (first layout) and 4 is commit (action button): each row chooses the state it shows as chosen.
    switch(sourceId) {
      case 1: {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        ProductUiConfigViewModel viewModel = mViewModel;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.onReset();
        }
        break;
      }
      case 4: {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        ProductUiConfigViewModel viewModel = mViewModel;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.onCommit();
        }
        break;
      }
      case 2: {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        ProductUiConfigViewModel viewModel = mViewModel;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.onDecrease();
        }
        break;
      }
      case 3: {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        ProductUiConfigViewModel viewModel = mViewModel;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.onIncrease();
        }
        break;
      }
    }
  }
  @Override
  public void setHandler(@Nullable ToolbarViewModel Handler) {
    // The 0x8 bit makes executeBindings hand this model to the toolbar, and
    // notifyPropertyChanged(11) tells observers of this binding that the handler variable changed.
    this.mDetailViewModel = Handler;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(11);
    super.requestRebind();
  }
  @Override
  public void setViewModel(@Nullable ProductUiConfigViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // 0x10 falls in both the 0x31 and 0x34 masks, so a new model recomputes the button and all
      // three rows, and moves the observers from the old model's fields to the new one's.
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Taking and clearing the flags under the lock means a change that arrives while views are
    // being set marks new bits and schedules another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ToolbarViewModel handler = mDetailViewModel;
    ProductUiConfigViewModel viewModel = mViewModel;
    ObservableField<Boolean> currentViewModelIsOn = null;
    boolean currentViewModelIsOnGet = false;
    Drawable actionButtonBackground = null;
    int actionButtonTextColor = 0;
    ObservableInt currentViewModelUiConfigState = null;
    int currentViewModelUiConfigStateGet = 0;
    boolean uiConfigStateIsTwo = false;
    boolean uiConfigStateIsOne = false;
    boolean uiConfigStateIsZero = false;
    Drawable firstIconBackground = null;
    Drawable secondIconBackground = null;
    Drawable thirdIconBackground = null;
    int firstTextColor = 0;
    int secondTextColor = 0;
    int thirdTextColor = 0;

    // 0x35 is any of save-enabled (0x1), UI config (0x4), model (0x10) or full rebind (0x20); the
    // toolbar and handler bits skip this block.
    if ((dirtyFlags & 0x35L) != 0) {
      if ((dirtyFlags & 0x31L) != 0) {
        if (viewModel != null) {
          currentViewModelIsOn = viewModel.getSaveEnabled();
        }
        // Registering slot 0 with the current field, or with null when there is no model, replaces
        // any observer left on an earlier model's field.
        updateRegistration(0, currentViewModelIsOn);

        // A null field or a null value unboxes to false, so with no model the button shows the
        // disabled drawable and grey text.
        currentViewModelIsOnGet = ViewDataBinding.safeUnbox(
            currentViewModelIsOn != null ? currentViewModelIsOn.get() : null);
        if ((dirtyFlags & 0x31L) != 0) {
          if (currentViewModelIsOnGet) {
            dirtyFlags |= 0x80L;
            dirtyFlags |= 0x80000L;
          } else {
            dirtyFlags |= 0x40L;
            dirtyFlags |= 0x40000L;
          }
        }

        // Resolving through the button's context ties the drawable to that view's theme.
        actionButtonBackground = AppCompatResources.getDrawable(this.actionButton.getContext(),
            currentViewModelIsOnGet ? R.drawable.rounded_corner_dark_grey_radius_4dp_selector
                : R.drawable.rounded_corner_dark_grey_radius_4dp_disable);
        if (currentViewModelIsOnGet) {
          actionButtonTextColor = getColorFromResource(this.actionButton, R.color.white);
        } else {
          actionButtonTextColor = getColorFromResource(this.actionButton, R.color.grey);
        }
      }
      if ((dirtyFlags & 0x34L) != 0) {
        if (viewModel != null) {
          currentViewModelUiConfigState = viewModel.getUiConfigState();
        }
        updateRegistration(2, currentViewModelUiConfigState);

        // With no model or no field, the state stays 0, which marks the second row as selected.
        if (currentViewModelUiConfigState != null) {
          currentViewModelUiConfigStateGet = currentViewModelUiConfigState.get();
        }

        // For example, state 2 gives the first row white text on warm_up_selected, state 1 does
        // the same for the third row, and state 0 for the second. Any other value, say 3, leaves
        // all three rows with warm_grey_two text on warm_up_normal.
        uiConfigStateIsTwo = currentViewModelUiConfigStateGet == 2;
        uiConfigStateIsOne = currentViewModelUiConfigStateGet == 1;
        uiConfigStateIsZero = currentViewModelUiConfigStateGet == 0;
        if ((dirtyFlags & 0x34L) != 0) {
          if (uiConfigStateIsTwo) {
            dirtyFlags |= 0x200L;
            dirtyFlags |= 0x800L;
          } else {
            dirtyFlags |= 0x100L;
            dirtyFlags |= 0x400L;
          }
        }
        if ((dirtyFlags & 0x34L) != 0) {
          if (uiConfigStateIsOne) {
            dirtyFlags |= 0x8000L;
            dirtyFlags |= 0x20000L;
          } else {
            dirtyFlags |= 0x4000L;
            dirtyFlags |= 0x10000L;
          }
        }
        if ((dirtyFlags & 0x34L) != 0) {
          if (uiConfigStateIsZero) {
            dirtyFlags |= 0x2000L;
            dirtyFlags |= 0x200000L;
          } else {
            dirtyFlags |= 0x1000L;
            dirtyFlags |= 0x100000L;
          }
        }

        Context context = this.firstIcon.getContext();
        firstIconBackground = uiConfigStateIsTwo
            ? AppCompatResources.getDrawable(context, R.drawable.warm_up_selected)
            : AppCompatResources.getDrawable(context, R.drawable.warm_up_normal);
        firstTextColor = uiConfigStateIsTwo
            ? getColorFromResource(this.firstText, R.color.white)
            : getColorFromResource(this.firstText, R.color.warm_grey_two);
        thirdTextColor = uiConfigStateIsOne
            ? getColorFromResource(this.thirdText, R.color.white)
            : getColorFromResource(this.thirdText, R.color.warm_grey_two);
        thirdIconBackground = uiConfigStateIsOne
            ? AppCompatResources.getDrawable(this.thirdIcon.getContext(), R.drawable.warm_up_selected)
            : AppCompatResources.getDrawable(this.thirdIcon.getContext(), R.drawable.warm_up_normal);
        secondTextColor = uiConfigStateIsZero
            ? getColorFromResource(this.secondText, R.color.white)
            : getColorFromResource(this.secondText, R.color.warm_grey_two);
        secondIconBackground = uiConfigStateIsZero
            ? AppCompatResources.getDrawable(this.secondIcon.getContext(), R.drawable.warm_up_selected)
            : AppCompatResources.getDrawable(this.secondIcon.getContext(), R.drawable.warm_up_normal);
      }
    }
    // The four listeners never change, so they are attached only on a full rebind.
    if ((dirtyFlags & 0x20L) != 0) {
      this.firstLayout.setOnClickListener(mCallback3);
      this.secondLayout.setOnClickListener(mCallback1);
      this.thirdLayout.setOnClickListener(mCallback2);
      this.actionButton.setOnClickListener(mCallback4);
    }
    // 0x34 lies inside 0x35, so every color and drawable set here was computed earlier in this
    // same pass.
    if ((dirtyFlags & 0x34L) != 0) {
      this.firstText.setTextColor(firstTextColor);
      ViewBindingAdapter.setBackground(this.firstIcon, firstIconBackground);
      ViewBindingAdapter.setBackground(this.secondIcon, secondIconBackground);
      this.secondText.setTextColor(secondTextColor);
      this.thirdText.setTextColor(thirdTextColor);
      ViewBindingAdapter.setBackground(this.thirdIcon, thirdIconBackground);
    }
    // 0x28 means a new handler (0x8) or a full rebind (0x20); the handler may be null and is
    // passed on as it is.
    if ((dirtyFlags & 0x28L) != 0) {
      this.includedBar.setViewState(handler);
    }
    if ((dirtyFlags & 0x31L) != 0) {
      ViewBindingAdapter.setBackground(this.actionButton, actionButtonBackground);
      this.actionButton.setTextColor(actionButtonTextColor);
    }
    // Runs after setViewState above, so the toolbar binds the new handler in the same pass rather
    // than a later one.
    executeBindingsOn(includedBar);
  }
}
