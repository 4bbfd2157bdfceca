/*
 * Binds the main navigation layout to a main view model. A logo and the bottom navigation bar are
 * each shown or hidden from an observable boolean, and menu selections go back to the model. The
 * setter and two observable callbacks set dirty bits. executeBindings then updates only the views
 * those bits cover. One listener object is kept across binds and re-pointed at the current model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import uk.co.mirashowers.R;
import app.chart.BindingAdapters;
import app.viewmodel2.MainViewModel;

@SuppressWarnings("unchecked")
public class MainNavigationBinding extends ActivityProductControlBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 3 and 4 come from ids. Slots 1 and 2 (the bottom bar and the logo) are not listed;
    // they are the views whose tags the constructor clears.
    sViewsWithIds.put(R.id.fragment_container, 3);
    sViewsWithIds.put(R.id.floating, 4);
  }

  // views
  @NonNull
  private final ConstraintLayout rootLayout;
  // variables
  @Nullable
  private NavigationListener navigationListener;
  /**
   * Bits: 0x1 visibility field changed, 0x2 navigation field changed, 0x4 view model set, 0x8 full
   * refresh. The constructor's invalidateAll replaces the all-ones start with 0x8.
   */
  private long dirtyFlags = -1L;

  public MainNavigationBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private MainNavigationBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
    // The local field count of 2 matches the two observables handled in onFieldChange.
    super(bindingComponent, root, 2
        , (ImageView) bindings[2]
        , (FloatingActionButton) bindings[4]
        , (FrameLayout) bindings[3]
        , (BottomNavigationView) bindings[1]
        );
    this.logoImage.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.bottomNav.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // The same id is sent to notifyPropertyChanged by setBottomNavViewModel. Other ids return
        // false and store nothing.
        if (12 == variableId) {
            setBottomNavViewModel((MainViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return dirtyFlags != 0;
    }
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    switch (localFieldId) {
        case 0 :
            return markDirtyOnVisibility((ObservableField<Boolean>) object, fieldId);
        case 1 :
            return markDirtyOnNavigation((ObservableField<Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean markDirtyOnVisibility(final ObservableField<Boolean> object, final int fieldId) {
    // Only field id 0 marks the field dirty. Other ids return false and cause no rebind.
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean markDirtyOnNavigation(final ObservableField<Boolean> object, final int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setBottomNavViewModel(@Nullable final MainViewModel ViewModel) {
    // Writes the inherited viewModel field that executeBindings reads. Bit 0x4 makes all three
    // view updates run on the next bind.
    super.viewModel = ViewModel;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Flags are copied and zeroed under the lock, so a change arriving during the bind sets a bit
    // for the next pass.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    int logoVisibility = 0;
    int bottomNavVisibility = 0;
    NavigationListener listener = null;
    MainViewModel viewModel = this.viewModel;

    // 0xf covers every input bit, so any change enters this block. The inner masks then decide
    // which parts to recompute.
    if ((dirtyFlags & 0xfL) != 0) {
      // 0xd is full refresh, new model and visibility change. A navigation field change (0x2)
      // alone skips this, so the logo keeps its visibility.
      if ((dirtyFlags & 0xdL) != 0) {
        ObservableField<Boolean> onVisibility = viewModel != null ? viewModel.getOnVisibility() : null;
        // Registers slot 0 on the current model's field, so later changes call onFieldChange case
        // 0. Passing null drops any earlier registration.
        updateRegistration(0, onVisibility);
        // A null model, field or value unboxes to false, which hides the logo with GONE.
        boolean visible = safeUnbox(onVisibility != null ? onVisibility.get() : null);
        if ((dirtyFlags & 0xdL) != 0) {
          dirtyFlags |= visible ? 0x80L : 0x40L;
        }
        logoVisibility = visible ? View.VISIBLE : View.GONE;
      }
      // 0xe is full refresh, new model and navigation change. If only onNavigation flips to false,
      // bit 0x2 reaches just this branch and the bottom bar alone is set to GONE.
      if ((dirtyFlags & 0xeL) != 0) {
        ObservableField<Boolean> onNavigation = viewModel != null ? viewModel.getOnNavigation() : null;
        updateRegistration(1, onNavigation);
        boolean shown = safeUnbox(onNavigation != null ? onNavigation.get() : null);
        if ((dirtyFlags & 0xeL) != 0) {
          dirtyFlags |= shown ? 0x20L : 0x10L;
        }
        bottomNavVisibility = shown ? View.VISIBLE : View.GONE;
      }
      // 0xc is full refresh or new model. With a null model the listener stays null and null is
      // passed to the adapter.
      if ((dirtyFlags & 0xcL) != 0 && viewModel != null) {
        // the listener instance is cached and rebound to the current view model
        NavigationListener cachedListener = this.navigationListener;
        if (cachedListener == null) {
          cachedListener = new NavigationListener();
          this.navigationListener = cachedListener;
        }
        // bind re-points the cached object at the current model, so the bottom bar keeps one
        // listener instance across model changes.
        listener = cachedListener.bind(viewModel);
      }
    }
    if ((dirtyFlags & 0xdL) != 0) {
      this.logoImage.setVisibility(logoVisibility);
    }
    if ((dirtyFlags & 0xeL) != 0) {
      this.bottomNav.setVisibility(bottomNavVisibility);
    }
    if ((dirtyFlags & 0xcL) != 0) {
      // The listener is handed over only when the model or a full refresh changed it, not on
      // visibility changes.
      BindingAdapters.setNavigationListener(this.bottomNav, listener);
    }
  }
  /**
   * Forwards bottom bar selections to the model it was last bound to. Its return value is whatever
   * the model's handler returns.
   */
  public static class NavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    private MainViewModel viewModel;
    public NavigationListener bind(final MainViewModel val){
        this.viewModel = val;
        // Returns null for a null model, so callers get no listener that could forward to a
        // missing model.
        return val == null ? null : this;
    }
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
      // viewModel is whatever bind last stored. executeBindings only binds it to a non-null model.
      return this.viewModel.onNavigationItemSelected(item);
    }
  }
}
