/*
 * Binds an onboarding pager screen to a PagerViewModel: four indicator dots, next and back
 * buttons, and a ViewPager. Setting the model or changing its page-index or adapter observable
 * only sets bits in mDirtyFlags. executeBindings clears the bits under the lock and, by mask,
 * recomputes the dot drawables and button state from the page index and count, swaps the pager
 * adapter, or sets the page-change listener. The page count is read again only along with the
 * index. The page-change listener is read only when the model is set or everything is invalidated.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import app.adapters.FragmentListPagerAdapter;
import listener.ClickListener;
import app.viewmodel2.PagerViewModel;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import uk.co.mirashowers.R;

public class OnboardingBinding extends ActivityOnboardingBinding implements ClickListener.ClickHandler {


    /**
     * Only onboarding_dots_container (slot 8) is found by id. Slots 0 to 7 are found by layout
     * tag, and the constructor clears those tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.onboarding_dots_container, 8);
    }
    /**
     * Bits: 0x1 page index, 0x2 adapter field, 0x4 vm, and 0x8 for a full rebind, which also
     * attaches the button listeners. The -1 start holds until invalidateAll sets 0x8.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final ConstraintLayout mboundView0;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;

    public OnboardingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,  ViewDataBinding.mapBindings(bindingComponent, root, 9,
                sIncludes, sViewsWithIds));
    }
    private OnboardingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots, matching onFieldChange: 0 for the page index and 1 for the adapter
        // field.
        super(bindingComponent, root, 2
                , (ImageView) bindings[6]
                , (ImageView) bindings[3]
                , (ImageView) bindings[5]
                , (ImageView) bindings[4]

                , (ConstraintLayout) bindings[8]

                , (Button) bindings[2]
                , (Button) bindings[1]

                , (ViewPager) bindings[7]
        );

        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.firstDot.setTag(null);
        this.secondDot.setTag(null);
        this.thirdDot.setTag(null);
        this.fourthDot.setTag(null);
        this.nextButton.setTag(null);
        this.backButton.setTag(null);

        this.viewPager.setTag(null);


        setRootTag(root);
        // listeners
        mCallback1 = new ClickListener(this, 1);
        // Source 1 is the back button (triggerFinish) and source 2 the next button (goToNextPage).
        // executeBindings gives mCallback1 to backButton and mCallback2 to nextButton.
        mCallback2 = new ClickListener(this, 2);
        invalidateAll();
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (12 == variableId) {
            setVm((PagerViewModel) variable);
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
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8;
        }

        requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the ObservableInt page index and slot 1 the ObservableField holding the pager
        // adapter. In both handlers only fieldId 0 marks a bit.
        switch (localFieldId) {
            case 0 :
                return onChangePageIndex((ObservableInt) object, fieldId);
            case 1 :
                return onChangeAdapterItems((ObservableField<FragmentListPagerAdapter>) object, fieldId);
        }
        return false;
    }
        private boolean onChangePageIndex(ObservableInt PageIndex, int fieldId) {
            switch (fieldId) {
                case 0: {
                    synchronized(this) {
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }

            }
            return false;
        }
        private boolean onChangeAdapterItems(ObservableField<FragmentListPagerAdapter> AdapterItems, int fieldId) {
            switch (fieldId) {
                case 0: {
                    synchronized(this) {
                        mDirtyFlags |= 0x2L;
                    }
                    return true;
                }

            }
            return false;
        }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // app.viewmodel2.PagerViewModel
        PagerViewModel vm = this.vm;
        boolean viewModelNonNull0 = false;
        switch(sourceId) {
            case 1: {
                viewModelNonNull0 = (vm != null);
                if (viewModelNonNull0) {


                    vm.triggerFinish();

                }
                break;
            }
            case 2: {
                viewModelNonNull0 = (vm != null);
                if (viewModelNonNull0) {


                    vm.goToNextPage();

                }
                break;
            }
        }
    }

    @Override
    public void setVm(@Nullable PagerViewModel ViewModel) {
        this.vm = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock lets changes made during this pass set fresh bits
        // for the next rebind.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // app.viewmodel2.PagerViewModel
        PagerViewModel vm = this.vm;
        // vm.getPageIndex()
        ObservableInt vmPageIndex = null;
        // vm.getPageItems()
        ObservableField<FragmentListPagerAdapter> vmAdapterItems = null;
        // vm.getPageIndex().get() == 1
        boolean androidDatabindingViewDataBindingSafeUnboxVmPageIndexG1 = false;
        // vm.getPageIndex().get() == 3
        boolean androidDatabindingViewDataBindingSafeUnboxVmPageIndexG3 = false;
        // vm.getPageIndex().get() == 0
        boolean androidDatabindingViewDataBindingSafeUnboxVmPageIndexG0 = false;
        // vm.getPageIndex().get() == 2
        boolean androidDatabindingViewDataBindingSafeUnboxVmPageIndexG2 = false;
        // vm.getPageIndex().get()
        int vmPageIndexGet = 0;
        // vm.getPageChangeListener()
        ViewPager.OnPageChangeListener vmViewPageListener = null;
        // dot drawable for page 0
        Drawable androidAttrTextColorSecondaryVmPageIndexG0View17ContextDrawable = null;
        // vm.getPageIndex().get() == vm.getPageCount() - 1
        boolean vmPageIndexPageCountG1 = false;
        // vm.getPageCount()
        int vmPageCount = 0;
        // dot drawable for page 3
        Drawable androidAttrTextColorSecondaryVmPageIndexG3View31ContextDrawable = null;
        // dot drawable for page 2
        Drawable androidAttrTextColorSecondaryVmPageIndexG2View22ContextDrawable = null;
        // dot drawable for page 1
        Drawable androidAttrTextColorSecondaryVmPageIndexG1View22ContextDrawable = null;
        // vm.getPageItems().get()
        FragmentListPagerAdapter vmAdapterItemsGet = null;
        // next button text: "get started" on the last page, "next" otherwise
        String nextButtonResourcesGetVmPageIndexPageCountG1Get2Cres = null;
        // skip button is invisible on the last page
        int vmPageIndexPageCountG1ViewVisible = 0;
        // vm.getPageCount() - 1
        int androidDatabindingViewDataBindingSafeUnboxVmPageCountG2 = 0;

        // 0xf matches any bit. The inner masks split the work: 0xd for views driven by the index,
        // 0xe for the adapter, and 0xc for the page listener.
        if ((dirtyFlags & 0xfL) != 0) {


                // 0xd covers page index, vm or a full rebind. Example: the index moves from 1 to 2
                // with a count of 4, so dirtyFlags is 0x1. Only this branch and the matching view
                // updates run: fourthDot turns disabled, thirdDot turns selected, and the next
                // button keeps the next text because 2 is not 4 - 1.
                if ((dirtyFlags & 0xdL) != 0) {
                        if (vm != null) {
                            // read vm.getPageIndex()
                            vmPageIndex = vm.getPageIndex();
                            // read vm.getPageCount()
                            vmPageCount = vm.getPageCount();
                        }
                        // Registers the page index in slot 0 so later index changes reach
                        // onChangePageIndex. With a null vm the slot is unregistered.
                        updateRegistration(0, vmPageIndex);


                        if (vmPageIndex != null) {
                            // read vm.getPageIndex().get()
                            vmPageIndexGet = vmPageIndex.get();
                        }
                        // read vm.getPageCount() - 1
                        androidDatabindingViewDataBindingSafeUnboxVmPageCountG2 = (vmPageCount) - (1);


                        // With a null vm, index and count both stay 0, so count - 1 is -1. Page
                        // 0's dot is selected, and the last-page test fails, giving the next text
                        // and a visible back button.
                        androidDatabindingViewDataBindingSafeUnboxVmPageIndexG1 = (vmPageIndexGet) == (1);
                        androidDatabindingViewDataBindingSafeUnboxVmPageIndexG3 = (vmPageIndexGet) == (3);
                        androidDatabindingViewDataBindingSafeUnboxVmPageIndexG0 = (vmPageIndexGet) == (0);
                        androidDatabindingViewDataBindingSafeUnboxVmPageIndexG2 = (vmPageIndexGet) == (2);

                        // read vm.getPageIndex().get() == vm.getPageCount() - 1
                        vmPageIndexPageCountG1 = (vmPageIndexGet) == (androidDatabindingViewDataBindingSafeUnboxVmPageCountG2);
                    if((dirtyFlags & 0xdL) != 0) {
                        if(androidDatabindingViewDataBindingSafeUnboxVmPageIndexG1) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }
                    if((dirtyFlags & 0xdL) != 0) {
                        if(androidDatabindingViewDataBindingSafeUnboxVmPageIndexG3) {
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                        }
                    }
                    if((dirtyFlags & 0xdL) != 0) {
                        if(androidDatabindingViewDataBindingSafeUnboxVmPageIndexG0) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }
                    if((dirtyFlags & 0xdL) != 0) {
                        if(androidDatabindingViewDataBindingSafeUnboxVmPageIndexG2) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                    }
                    if((dirtyFlags & 0xdL) != 0) {
                        if(vmPageIndexPageCountG1) {
                                dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x2000L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                                dirtyFlags |= 0x1000L;
                        }
                    }


                        // Each dot's drawable comes from that dot's own context. Index 0 selects
                        // secondDot, 1 selects fourthDot, 2 selects thirdDot and 3 selects firstDot. Any
                        // other index leaves all four disabled.
                        Context dotViewGetContext = fourthDot.getContext();

                        // Only the chosen branch of each ternary calls getDrawable, so each dot
                        // loads one drawable per pass.
                        androidAttrTextColorSecondaryVmPageIndexG1View22ContextDrawable = androidDatabindingViewDataBindingSafeUnboxVmPageIndexG1 ? (AppCompatResources.getDrawable(dotViewGetContext, R.drawable.onboarding_dot_selected)) : (AppCompatResources.getDrawable(dotViewGetContext, R.drawable.onboarding_dot_disabled));
                        androidAttrTextColorSecondaryVmPageIndexG3View31ContextDrawable = androidDatabindingViewDataBindingSafeUnboxVmPageIndexG3 ? (AppCompatResources.getDrawable(firstDot.getContext(), R.drawable.onboarding_dot_selected)) : (AppCompatResources.getDrawable(firstDot.getContext(), R.drawable.onboarding_dot_disabled));
                        androidAttrTextColorSecondaryVmPageIndexG0View17ContextDrawable = androidDatabindingViewDataBindingSafeUnboxVmPageIndexG0 ? (AppCompatResources.getDrawable(secondDot.getContext(), R.drawable.onboarding_dot_selected)) : (AppCompatResources.getDrawable(secondDot.getContext(), R.drawable.onboarding_dot_disabled));


                         androidAttrTextColorSecondaryVmPageIndexG2View22ContextDrawable = androidDatabindingViewDataBindingSafeUnboxVmPageIndexG2 ? (AppCompatResources.getDrawable(thirdDot.getContext(), R.drawable.onboarding_dot_selected)) : (AppCompatResources.getDrawable(thirdDot.getContext(), R.drawable.onboarding_dot_disabled));

                        // The last-page test compares the index with count - 1, so with 4 pages
                        // only index 3 shows get_started. With a count of 0 the target is -1, and
                        // no index from 0 up matches.
                        nextButtonResourcesGetVmPageIndexPageCountG1Get2Cres = (nextButton.getResources().getString(vmPageIndexPageCountG1 ? R.string.get_started : R.string.next));
                        // last page ? View.INVISIBLE : View.VISIBLE
                        vmPageIndexPageCountG1ViewVisible = (vmPageIndexPageCountG1) ? (View.INVISIBLE) : (View.VISIBLE);
                }

                // 0xe covers the adapter field, vm or a full rebind. A new adapter placed in the
                // same field arrives as bit 0x2 and is passed straight to setAdapter.
                if ((dirtyFlags & 0xeL) != 0) {
                        if (vm != null) {
                            // read vm.getPageItems()
                            vmAdapterItems = vm.getPageItems();
                        }
                        updateRegistration(1, vmAdapterItems);

                        if (vmAdapterItems != null) {
                            // read vm.getPageItems().get()
                            vmAdapterItemsGet = vmAdapterItems.get();
                        }
                }

                // 0xc covers only vm or a full rebind, because the listener itself is not
                // observed.
                if ((dirtyFlags & 0xcL) != 0) {
                        if (vm != null) {
                            // read vm.getPageChangeListener()
                            vmViewPageListener = vm.getPageChangeListener();
                        }
                }
        }
        // The four dots, the next button text and the back button visibility always change
        // together under the same mask.
        if ((0xdL & dirtyFlags) != 0) {

            ViewBindingAdapter.setBackground(this.fourthDot, androidAttrTextColorSecondaryVmPageIndexG1View22ContextDrawable);
            ViewBindingAdapter.setBackground(this.firstDot, androidAttrTextColorSecondaryVmPageIndexG3View31ContextDrawable);
            ViewBindingAdapter.setBackground(this.thirdDot, androidAttrTextColorSecondaryVmPageIndexG2View22ContextDrawable);
            ViewBindingAdapter.setBackground(this.secondDot, androidAttrTextColorSecondaryVmPageIndexG0View17ContextDrawable);
            TextViewBindingAdapter.setText(this.nextButton, nextButtonResourcesGetVmPageIndexPageCountG1Get2Cres);
            this.backButton.setVisibility(vmPageIndexPageCountG1ViewVisible);
        }
        // Button listeners are attached only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {

            this.nextButton.setOnClickListener(mCallback2);
            this.backButton.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // A null vm or an empty field hands the pager a null adapter.
            this.viewPager.setAdapter(vmAdapterItemsGet);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // This setter holds a single listener, so each call replaces the previous one; a null
            // vm passes null and clears it.
            this.viewPager.setOnPageChangeListener(vmViewPageListener);
        }
    }
}
