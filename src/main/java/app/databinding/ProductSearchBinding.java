/*
 * Connects a product-search layout to a ProductListViewModel. An observable integer view state
 * chooses the title text, the status text, and the visibility of the results layout, the animation
 * and the second image. An observable loading flag shows or removes the first image, and the view
 * model's adapter is handed to the RecyclerView. Taps call requestSupport, clearProducts or
 * requestFaultDiagnosis. Each observer callback or setter sets a dirty bit and requests a rebind,
 * and executeBindings recomputes only the groups of views whose bits are set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.airbnb.lottie.LottieAnimationView;

import app.adapters.ProductListAdapter;
import app.chart.BindingAdapters;
import app.viewmodel2.ProductListViewModel;
import listener.ClickListener;
import uk.co.mirashowers.R;

public class ProductSearchBinding extends BaseProductSearchBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // No included layouts, so there is no child binding to register, check for pending work or
        // execute.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // This view has an id but no binding tag, so it is mapped by id to index 10 of the
        // 11-entry array.
        sViewsWithIds.put(uk.co.mirashowers.R.id.search_product_having_issue, 10);
    }

    private final ConstraintLayout mRootLayout;
    private final ConstraintLayout mResultsLayout;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;
    /**
     * Bits: 0x1 view state changed, 0x2 loading changed, 0x4 list view model set, 0x8 full
     * invalidation. Every read and write holds the lock on this.
     */
    private long mDirtyFlags;

    public ProductSearchBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ProductSearchBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local observable slots are reserved, which updateRegistration uses below for the
        // view state and the loading flag.
        super(bindingComponent, root, 2, (ImageView) bindings[1], (TextView) bindings[5], (TextView) bindings[6], (RecyclerView) bindings[7], (TextView) bindings[10], (TextView) bindings[2], (LottieAnimationView) bindings[3], (ImageView) bindings[4], (Button) bindings[9]);
        mDirtyFlags = -1L;
        mRootLayout = (ConstraintLayout) bindings[0];
        mRootLayout.setTag(null);
        mResultsLayout = (ConstraintLayout) bindings[8];
        mResultsLayout.setTag(null);
        imageOne.setTag(null);
        titleOne.setTag(null);
        titleTwo.setTag(null);
        recyclerList.setTag(null);
        labelTwo.setTag(null);
        animation.setTag(null);
        imageTwo.setTag(null);
        actionButton.setTag(null);
        setRootTag(root);
        // Source id 1 goes to imageOne, 2 to imageTwo and 3 to actionButton.
        mCallback2 = new ClickListener(this, 2);
        mCallback3 = new ClickListener(this, 3);
        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    private boolean onChangeLoading(ObservableBoolean loading, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            default: {
                return false;
            }
        }
    }

    private boolean onChangeViewState(ObservableInt viewState, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 12 is accepted, the same id that setListViewModel notifies. Any other id returns
        // false.
        if (12 == variableId) {
            setListViewModel((ProductListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        // With no included bindings, the dirty bits are the only source of pending work.
        synchronized (this) {
            if (mDirtyFlags != 0L) return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment, because 0x8 is inside every mask tested in executeBindings.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // local field ids: 0 = view state, 1 = loading
        switch (localFieldId) {
            case 0: {
                return onChangeViewState((ObservableInt) object, fieldId);
            }
            case 1: {
                return onChangeLoading((ObservableBoolean) object, fieldId);
            }
            default:
                return false;
        }
    }

    @Override
    public final void onClick(int sourceId, View view) {
        switch (sourceId) {
            case 1: {
                boolean hasViewModel = false;
                ProductListViewModel listViewModel = this.listViewModel;
                // A tap before a list view model is set does nothing. Otherwise, imageOne asks for
                // support.
                hasViewModel = ((listViewModel != null ? true : false));
                if (hasViewModel) {
                    listViewModel.requestSupport();
                }
                break;
            }
            case 2: {
                boolean hasViewModel = false;
                ProductListViewModel listViewModel = this.listViewModel;
                hasViewModel = ((listViewModel != null ? true : false));
                if (hasViewModel) {
                    // Reached from imageTwo, which is visible only in view states other than 0 and
                    // 1.
                    listViewModel.clearProducts();
                }
                break;
            }
            case 3: {
                boolean hasViewModel = false;
                ProductListViewModel listViewModel = this.listViewModel;
                hasViewModel = ((listViewModel != null ? true : false));
                if (hasViewModel) {
                    // Reached from actionButton.
                    listViewModel.requestFaultDiagnosis();
                }
                break;
            }
        }
    }

    @Override
    public void setListViewModel(ProductListViewModel listViewModel) {
        this.listViewModel = listViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        // 0x4 is in every state, loading and adapter mask, so a new view model refreshes all three
        // groups and re-registers both observers.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ProductListViewModel listViewModel = this.listViewModel;
        boolean showAnimation = true;
        int state;
        boolean isIdle;
        boolean isActive;
        int titleOneVisibility;
        String titleOneText;
        int titleTwoVisibility;
        String statusText;
        ProductListAdapter listViewModelAdapter;
        int imageOneVisibility;
        int resultsLayoutVisibility;
        // 0xf means any bit is set. If none is set, the defaults below are kept and no view is
        // written.
        if ((dirtyFlags & 0xfL) != 0) {
            // The view-state group is recomputed for full invalidation, a new view model or a
            // state change (0x8, 0x4, 0x1).
            long stateFlags = dirtyFlags & 0xdL;
            if (stateFlags != 0) {
                ObservableInt viewState;
                if (listViewModel != null) {
                    viewState = listViewModel.getViewState();
                } else {
                    viewState = null;
                }
                // Moves the observer in slot 0 onto the current view-state field. Null unregisters
                // it.
                updateRegistration(0, viewState);
                if (viewState != null) {
                    state = viewState.get();
                } else {
                    // With no view model or no field, the state is 0, which counts as idle.
                    state = 0;
                }
                // Only state 0 is idle, every non-zero state is active, and only state 3 counts as
                // no products found.
                isIdle = state == 0;
                isActive = state != 0;
                boolean noProductsFound = state == 3;
                if (stateFlags != 0) {
                    if (isIdle) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }
                if ((dirtyFlags & 0xdL) != 0) {
                    if (isActive) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x400L;
                    }
                }
                if ((dirtyFlags & 0xdL) != 0) {
                    if (noProductsFound) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x100000L;
                    }
                }
                // The visibilities use the Android constants 0 VISIBLE, 4 INVISIBLE and 8 GONE.
                // Worked example for state 3: titleOne is visible with no_products_found, titleTwo
                // and the results layout are visible, and labelTwo shows
                // we_could_find_a_product_in_range. For state 2, the results layout is GONE and
                // labelTwo shows searching_for_your_product.
                titleOneVisibility = isActive ? 0 : 4;
                resultsLayoutVisibility = noProductsFound ? 0 : 8;
                titleOneText = titleOne.getResources().getString(noProductsFound
                        ? R.string.no_products_found
                        : R.string.products_found);
                titleTwoVisibility = noProductsFound ? 0 : 4;
                if (noProductsFound) {
                    statusText = labelTwo.getResources().getString(R.string.we_could_find_a_product_in_range);
                } else {
                    statusText = labelTwo.getResources().getString(R.string.searching_for_your_product);
                }
            } else {
                statusText = null;
                titleOneText = null;
                titleOneVisibility = 0;
                state = 0;
                titleTwoVisibility = 0;
                isIdle = false;
                isActive = false;
                resultsLayoutVisibility = 0;
            }
            // The loading group is recomputed for full invalidation, a new view model or a loading
            // change (0x8, 0x4, 0x2).
            long loadingFlags = dirtyFlags & 0xeL;
            if (loadingFlags != 0) {
                ObservableBoolean loading;
                if (listViewModel != null) {
                    loading = listViewModel.getLoading();
                } else {
                    loading = null;
                }
                updateRegistration(1, loading);
                boolean loadingValue;
                if (loading != null) {
                    loadingValue = loading.get();
                } else {
                    // A missing view model or field counts as not loading, which removes imageOne
                    // from layout.
                    loadingValue = false;
                }
                if (loadingFlags != 0) {
                    dirtyFlags |= loadingValue ? 512L : 256L;
                }
                imageOneVisibility = loadingValue ? 0 : 8;
            } else {
                imageOneVisibility = 0;
            }
            // The adapter is fetched only for full invalidation or a new view model, because
            // neither observed field affects it.
            listViewModelAdapter = (dirtyFlags & 0xcL) != 0 && listViewModel != null
                    ? listViewModel.getAdapter()
                    : null;
        } else {
            listViewModelAdapter = null;
            statusText = null;
            titleOneText = null;
            titleOneVisibility = 0;
            state = 0;
            titleTwoVisibility = 0;
            imageOneVisibility = 0;
            resultsLayoutVisibility = 0;
            isIdle = false;
            isActive = false;
        }
        // 0x20 is set earlier in this same pass only when the state is non-zero. So imageTwo is
        // visible only for states other than 0 and 1. For example, state 2 shows imageTwo.
        boolean showImageTwo = (dirtyFlags & 0x20L) != 0 && state != 1;
        // 0x400000 is set earlier only for non-idle states. Together with the default of true
        // below, the animation is visible only for state 0 or 1. For example, state 3 hides it.
        boolean isSearching = (dirtyFlags & 0x400000L) != 0 && state == 1;
        long stateFlags = dirtyFlags & 0xdL;
        int imageTwoVisibility;
        int animationVisibility;
        if (stateFlags != 0) {
            if (!isActive) {
                showImageTwo = false;
            }
            if (!isIdle) {
                showAnimation = isSearching;
            }
            if (stateFlags != 0) {
                dirtyFlags |= showImageTwo ? 0x8000L : 0x4000L;
            }
            if ((dirtyFlags & 0xdL) != 0) {
                dirtyFlags |= showAnimation ? 0x80000L : 0x40000L;
            }
            imageTwoVisibility = showImageTwo ? 0 : 4;
            animationVisibility = showAnimation ? 0 : 4;
        } else {
            imageTwoVisibility = 0;
            animationVisibility = 0;
        }
        // Only the view-state group is written here. A change of the loading flag alone leaves
        // these views untouched.
        if ((dirtyFlags & 0xdL) != 0) {
            mResultsLayout.setVisibility(resultsLayoutVisibility);
            TextViewBindingAdapter.setText(titleOne, titleOneText);
            titleOne.setVisibility(titleOneVisibility);
            titleTwo.setVisibility(titleTwoVisibility);
            TextViewBindingAdapter.setText(labelTwo, statusText);
            animation.setVisibility(animationVisibility);
            imageTwo.setVisibility(imageTwoVisibility);
        }
        // Listeners are attached once per full invalidation. onClick reads the current view model
        // at tap time.
        if ((dirtyFlags & 0x8L) != 0) {
            imageOne.setOnClickListener(mCallback1);
            imageTwo.setOnClickListener(mCallback2);
            actionButton.setOnClickListener(mCallback3);
        }
        // imageOne's visibility follows the loading flag only, not the view state.
        if ((dirtyFlags & 0xeL) != 0) {
            imageOne.setVisibility(imageOneVisibility);
        }
        // BindingAdapters.setAdapter receives null when no view model is set.
        if ((dirtyFlags & 0xcL) != 0) {
            BindingAdapters.setAdapter(recyclerList, listViewModelAdapter);
        }
    }
}
