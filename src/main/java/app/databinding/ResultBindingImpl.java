/*
 * Connects a ResultViewModel to the result screen. One observable boolean from the model picks
 * whether the result layout or the buttons layout is visible, and four buttons forward clicks to
 * four model methods. Changes arrive through setViewModel, through invalidateAll, or through the
 * observable via onFieldChange; each marks bits in dirtyFlags and asks for a rebind.
 * executeBindings then takes the bits. It recomputes visibility when any of the low three bits is
 * set, and attaches click listeners only when bit 0x4 is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ResultViewModel;

import listener.ClickListener;

public class ResultBindingImpl extends ResultBinding implements ClickListener.ClickHandler {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  // views
  private final ConstraintLayout rootLayout;
  // listeners
  private final View.OnClickListener leftClickListener;

  private final View.OnClickListener centerClickListener;

  private final View.OnClickListener rightClickListener;

  private final View.OnClickListener primaryClickListener;

  static {
    ViewDataBinding.IncludedLayouts includes = null;
    SparseIntArray viewsWithIds = new SparseIntArray();
        viewsWithIds.put(uk.co.mirashowers.R.id.success_img, 7);
        viewsWithIds.put(uk.co.mirashowers.R.id.text_success, 8);
        viewsWithIds.put(uk.co.mirashowers.R.id.failure_img, 9);
        viewsWithIds.put(uk.co.mirashowers.R.id.text_fail, 10);
    sIncludes = includes;
    sViewsWithIds = viewsWithIds;
  }

  // Instance variables
  private long dirtyFlags = -1;

  public ResultBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private ResultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (Button) bindings[6]
        , (ConstraintLayout) bindings[3]
        , (ImageView) bindings[9]
        , (Button) bindings[5]
        , (Button) bindings[2]
        , (Button) bindings[4]
        , (ConstraintLayout) bindings[1]
        , (ImageView) bindings[7]
        , (TextView) bindings[8]
        , (TextView) bindings[10]
        );
            this.primaryButton.setTag(null);
        this.buttonsLayout.setTag(null);
        this.leftButton.setTag(null);
        this.centerButton.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        this.rightButton.setTag(null);
        this.resultLayout.setTag(null);

        setRootTag(root);
        // These numbers are the cases onClick switches on: center 1 calls raiseTip, right 2
        // raiseWarning, left 3 raiseError and primary 4 raiseSuccess. They are built before
        // invalidateAll, so the first pass has non-null listeners to attach.
        leftClickListener = new ClickListener(this, 3);
        centerClickListener = new ClickListener(this, 1);
        rightClickListener = new ClickListener(this, 2);
        primaryClickListener = new ClickListener(this, 4);
        invalidateAll();
  }

  /**
   * Bit 0x1 records that the observed flag changed. Only fieldId 0, the whole-object notification
   * an ObservableBoolean sends, counts. Returning true makes the base class schedule a rebind.
   */
  private boolean onChangeViewModelObservable(ObservableBoolean ViewModelObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 12 is the id this binding accepts for its model, the same id setViewModel passes to
        // notifyPropertyChanged. Any other id returns false, so callers know the variable was not
        // consumed.
        if (12 == variableId) {
            setViewModel((ResultViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

  @Override
  public boolean hasPendingBindings() {
      synchronized(this) {
          if (dirtyFlags != 0) {
              return true;
          }
      }
      return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only 0x4 is set, but it falls inside the 0x7 mask, so a full pass both recomputes
        // visibility and reattaches the four click listeners.
        dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {case 0: {
        return onChangeViewModelObservable((ObservableBoolean) object, fieldId);
      }
    }
    return false;
  }


    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        boolean viewModelJavaLangObjectNull = false;
        // Each case reads viewModel at click time, so a click before any model is set, or after it
        // is set to null, does nothing.
        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.raiseTip();
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.raiseWarning();
                }
                break;
            }
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.raiseError();
                }
                break;
            }
            case 4: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.raiseSuccess();
                }
                break;
            }
        }
    }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Flags are copied and cleared under the lock. A change that arrives while the views are
      // updated therefore sets fresh bits and triggers another pass instead of being lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
        boolean uiValueBoolean = false;
        int buttonsLayoutVisibility = 0;
        ObservableBoolean observable = null;
        ResultViewModel viewModel = this.viewModel;
        int resultLayoutVisibility = 0;

        // Any of the bits 0x1, 0x2 or 0x4 lands here. For example, setViewModel leaves only 0x2,
        // so visibility is recomputed while the 0x4 listener block below is skipped.
        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    observable = viewModel.getResultFlag();
                }
                // Registering even a null observable moves the watch off the old model's flag, so
                // a replaced model stops triggering rebinds.
                updateRegistration(0, observable);


                // With no model or no flag, uiValueBoolean stays false, which shows the buttons
                // layout and hides the result layout.
                if (observable != null) {
                    uiValueBoolean = observable.get();
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(uiValueBoolean) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }
                    // the result layout is shown while the flag is set, the buttons otherwise
                    resultLayoutVisibility = ((uiValueBoolean) ? (View.VISIBLE) : (View.GONE));
                    buttonsLayoutVisibility = ((uiValueBoolean) ? (View.GONE) : (View.VISIBLE));
        }
        // Listeners are set only on full invalidation, which happens once in the constructor
        // unless invalidateAll is called again. They keep working across model changes because
        // onClick reads the current viewModel.
        if ((dirtyFlags & 0x4L) != 0) {
            this.primaryButton.setOnClickListener(primaryClickListener);
            this.leftButton.setOnClickListener(leftClickListener);
            this.centerButton.setOnClickListener(centerClickListener);
            this.rightButton.setOnClickListener(rightClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.buttonsLayout.setVisibility(buttonsLayoutVisibility);
            this.resultLayout.setVisibility(resultLayoutVisibility);
        }
  }

  @Override
  public void setViewModel( ResultViewModel viewModel) {
        // The field is written before the dirty bit is set, so the pass requested below reads the
        // new model.
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
  }

}
