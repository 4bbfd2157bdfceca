package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FeedTypeAdapter;
import app.chart.BindingAdapters;
import app.viewmodel2.SendFeedbackViewModel;
import app.viewmodel2.ToolbarViewModel;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import listener.ClickListener;
import uk.co.mirashowers.R;

public class FeedbackBinding extends FragmentSendFeedbackBinding implements ClickListener.ClickHandler {

    /**
     * Holds 21 slots, one per view or include that mapBindings fills. Slot 0 is the root, slots 1
     * to 10 are the tagged views, slot 11 is the toolbar include and slots 12 to 20 are the views
     * located by id.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(21);
    /**
     * Maps view ids to binding slots 12 to 20. These views get no bound expressions and are only
     * handed to the superclass constructor as fields.
     */
    private static final SparseIntArray sViewsWithIds;
    // listeners
    private FeedbackBinding.FeedbackTextWatcher mTextWatcher;
    /**
     * One bit per input. Bits 0 to 7 are the eight observable fields, in the same order as their
     * registration slots. 0x100 is the toolbar include, 0x200 the toolbar model, 0x400 the
     * feedback model and 0x800 a full rebind. The starting value of -1 sets every bit, and the
     * constructor's invalidateAll replaces it with 0x800.
     */
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout mboundView0;
    /**
     * Each ClickListener stores a callback id and reports clicks back to onClick on this binding.
     * The six listeners are made once and never replaced.
     */
    private final View.OnClickListener mCallback16;
    private final View.OnClickListener mCallback13;
    private final View.OnClickListener mCallback17;
    private final View.OnClickListener mCallback14;
    private final View.OnClickListener mCallback11;
    private final View.OnClickListener mCallback12;

    static {
        // Declares that root slot 0 contains the toolbar_with_back layout as an include, whose
        // binding is stored in slot 11.
        sIncludes.setIncludes(0, new String[]{"toolbar_with_back"}, new int[]{11},
                new int[]{R.layout.toolbar_with_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.demo_mode_divider_top, 12);
        sViewsWithIds.put(R.id.demo_mode_title, 13);
        sViewsWithIds.put(R.id.divider_demo_mode_title, 14);
        sViewsWithIds.put(R.id.rating_title, 15);
        sViewsWithIds.put(R.id.star_rating, 16);
        sViewsWithIds.put(R.id.divider_rating, 17);
        sViewsWithIds.put(R.id.cl_et_feedback, 18);
        sViewsWithIds.put(R.id.feedback, 19);
        sViewsWithIds.put(R.id.demo_mode_divider_bottom, 20);
    }

    public FeedbackBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated view tree and fills a 21-entry array using sIncludes and
        // sViewsWithIds. The private constructor then casts each entry to its view type.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private FeedbackBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 passed here is the number of local observable registration slots, 0 to 8, which
        // onFieldChange switches on. Each bindings index must match the view type in the cast, or
        // the cast fails at construction.
        super(bindingComponent, root, 9, (Button) bindings[10], (ConstraintLayout) bindings[18], (View) bindings[20],
                (View) bindings[12], (TextView) bindings[13], (ToolbarWithBackBinding) bindings[11], (View) bindings[14],
                (View) bindings[17], (EditText) bindings[7], (TextView) bindings[19], (TextView) bindings[15],
                (TextView) bindings[6], (RecyclerView) bindings[9], (ImageView) bindings[5], (ImageView) bindings[4],
                (ImageView) bindings[1], (ConstraintLayout) bindings[16], (ImageView) bindings[3],
                (ImageView) bindings[2], (TextView) bindings[8]);
        // Clears the tags that mapBindings used to find the views, so the views carry no binding
        // marker afterwards.
        sendButton.setTag(null);
        setContainedBinding(toolbar);
        feedbackInput.setTag(null);
        mboundView0 = (ConstraintLayout) bindings[0];
        mboundView0.setTag(null);
        footerText.setTag(null);
        deviceList.setTag(null);
        firstIcon.setTag(null);
        secondIcon.setTag(null);
        thirdIcon.setTag(null);
        fourthIcon.setTag(null);
        fifthIcon.setTag(null);
        errorText.setTag(null);
        // Tags the root with this binding, so the library can find the binding again from the root
        // view.
        setRootTag(root);
        // The callback ids do not follow the field names. Id 1 is wired to thirdIcon, 2 to
        // fifthIcon, 3 to fourthIcon, 4 to secondIcon, 5 to firstIcon and 6 to sendButton.
        // onClick switches on these ids.
        mCallback16 = new ClickListener(this, 4);
        mCallback13 = new ClickListener(this, 5);
        mCallback17 = new ClickListener(this, 1);
        mCallback14 = new ClickListener(this, 6);
        mCallback11 = new ClickListener(this, 2);
        mCallback12 = new ClickListener(this, 3);
        // Schedules the first executeBindings, which needs the 0x800 bit to attach click listeners
        // and to bind every value.
        invalidateAll();
    }

    /**
     * Only fieldId 0 marks the include dirty. Any other property id returns false and schedules no
     * rebind. executeBindings tests no mask that holds 0x100 alone, so this bit only counts toward
     * the non-zero check in hasPendingBindings.
     */
    private boolean onChangeToolbarInclude(ToolbarWithBackBinding toolbarBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern as the other handlers. A change to the whole field (id 0) sets bit 3, which
     * makes the next executeBindings recompute the send button colour and enabled state.
     */
    private boolean onChangePresenterHasFeedback(ObservableField<Boolean> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 8L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangePresenterFeedbackVisible(ObservableField<Boolean> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x10 covers option5, whose drawable goes onto firstIcon, not the fifth icon.
     */
    private boolean onChangePresenterOption5(ObservableField<Integer> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangePresenterOption4(ObservableField<Integer> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangePresenterOption1(ObservableField<Integer> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangePresenterOption3(ObservableField<Integer> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangePresenterOption2(ObservableField<Integer> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 4 triggers re-reading the char count string into errorText.
     */
    private boolean onChangePresenterCharCount(ObservableField<String> field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 11 takes the toolbar model and id 12 the feedback model. Any other id returns
     * false, which tells the caller this layout does not use that variable. A value of the wrong
     * type throws ClassCastException here.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((ToolbarViewModel) variable);
        } else if (12 == variableId) {
            setSendFeedbackViewModel((SendFeedbackViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Reports pending work when either this binding has dirty bits or the included toolbar binding
     * has its own unflushed changes.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so earlier bits are replaced. This is harmless because
            // 0x800 is inside every mask that executeBindings tests.
            mDirtyFlags = 2048L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings. Slots 0 to 7
        // are the feedback model's fields and slot 8 is the toolbar include, so the numbering here
        // must stay in step with those calls.
        switch (localFieldId) {
            case 0:
                return onChangePresenterOption1((ObservableField) object, fieldId);
            case 1:
                return onChangePresenterOption2((ObservableField) object, fieldId);
            case 2:
                return onChangePresenterCharCount((ObservableField) object, fieldId);
            case 3:
                return onChangePresenterHasFeedback((ObservableField) object, fieldId);
            case 4:
                return onChangePresenterOption5((ObservableField) object, fieldId);
            case 5:
                return onChangePresenterOption3((ObservableField) object, fieldId);
            case 6:
                return onChangePresenterOption4((ObservableField) object, fieldId);
            case 7:
                return onChangePresenterFeedbackVisible((ObservableField) object, fieldId);
            case 8:
                return onChangeToolbarInclude((ToolbarWithBackBinding) object, fieldId);
            default:
                return false;
        }
    }

    // Dispatches the clicks of the star icons and the send button by callback id
    @Override
    public final void onClick(int sourceId, View callbackView) {
        // The model is read when the click happens rather than when the listener is attached. With
        // no model set, a click does nothing.
        switch (sourceId) {
            case 1:
                {
                    SendFeedbackViewModel presenter = this.sendFeedbackViewModel;
                    if (presenter != null) {
                        presenter.toggleOption1();
                    }
                    break;
                }
            case 2:
                {
                    SendFeedbackViewModel presenter = this.sendFeedbackViewModel;
                    if (presenter != null) {
                        presenter.toggleOption2();
                    }
                    break;
                }
            case 3:
                {
                    SendFeedbackViewModel presenter = this.sendFeedbackViewModel;
                    if (presenter != null) {
                        presenter.toggleOption3();
                    }
                    break;
                }
            case 4:
                {
                    SendFeedbackViewModel presenter = this.sendFeedbackViewModel;
                    if (presenter != null) {
                        presenter.toggleOption4();
                    }
                    break;
                }
            case 5:
                {
                    SendFeedbackViewModel presenter = this.sendFeedbackViewModel;
                    if (presenter != null) {
                        presenter.toggleOption5();
                    }
                    break;
                }
            case 6:
                {
                    SendFeedbackViewModel presenter = this.sendFeedbackViewModel;
                    if (presenter != null) {
                        presenter.sendFeedbackClick();
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Sets bit 0x200, which only the 0xa00 mask tests, so a new toolbar model just re-pushes the
     * toolbar view state.
     */
    @Override
    public void setViewModel(ToolbarViewModel toolbar) {
        this.viewModel = toolbar;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * Sets bit 0x400. Every per-field mask includes it, so a new model re-reads all eight fields
     * and moves each registration to the new model's fields. Click listeners are not reattached.
     */
    @Override
    public void setSendFeedbackViewModel(SendFeedbackViewModel presenter) {
        this.sendFeedbackViewModel = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Takes and clears the flags under the lock. A field change that arrives while this runs
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Copies the models into locals once, so this whole pass sees one consistent pair even if
        // a setter runs on another thread.
        ToolbarViewModel toolbarModel = viewModel;
        SendFeedbackViewModel presenter = sendFeedbackViewModel;
        Drawable option1Drawable;
        Drawable option2Drawable;
        boolean hasFeedback;
        int sendButtonColor;
        FeedbackTextWatcher textWatcher;
        Drawable option5Drawable;
        Drawable option3Drawable;
        Drawable option4Drawable;
        int feedbackVisibility;
        FeedTypeAdapter adapter;
        String charCount;
        // 0xcff is the union of the feedback model's field bits, 0x400 and 0x800. Only a
        // toolbar-only change such as 0x200 skips this block. Values left null or 0 in any branch
        // are never applied, because each apply step below re-tests the same mask.
        if ((0xcffL & dirtyFlags) != 0L) {
            // Mask 0xc01 is option1's bit, a model change or a full rebind. For example, after a
            // change to option3 alone, dirtyFlags is 0x20, this test fails and thirdIcon keeps its
            // current background.
            long option1Flags = dirtyFlags & 0xc01L;
            if (option1Flags != 0L) {
                ObservableField<Integer> option1;
                if (presenter != null) {
                    option1 = presenter.getOption1();
                } else {
                    option1 = null;
                }
                // Moves registration slot 0 to this field, or drops it when the field is null, so
                // a later option1.set() reaches onChangePresenterOption1.
                updateRegistration(0, option1);
                // safeUnbox turns null into 0. A missing model or field therefore shows an
                // unselected star. Only the value 1 counts as selected, so a value of 2 also shows
                // star_not_selected.
                boolean selected = ViewDataBinding.safeUnbox(option1 != null ? option1.get() : null) == 1;
                if (option1Flags != 0L) {
                    dirtyFlags |= selected ? 131072L : 65536L;
                }
                // option1 is drawn on thirdIcon, which matches the click mapping where thirdIcon
                // toggles option1.
                Context context = thirdIcon.getContext();
                option1Drawable = selected ? AppCompatResources.getDrawable(context, R.drawable.star_selected)
                        : AppCompatResources.getDrawable(context, R.drawable.star_not_selected);
            } else {
                option1Drawable = null;
            }
            long option2Flags = dirtyFlags & 0xc02L;
            if (option2Flags != 0L) {
                ObservableField<Integer> option2;
                if (presenter != null) {
                    option2 = presenter.getOption2();
                } else {
                    option2 = null;
                }
                updateRegistration(1, option2);
                boolean selected = ViewDataBinding.safeUnbox(option2 != null ? option2.get() : null) == 1;
                if (option2Flags != 0L) {
                    dirtyFlags |= selected ? 33554432L : 16777216L;
                }
                Context context = fifthIcon.getContext();
                option2Drawable = selected ? AppCompatResources.getDrawable(context, R.drawable.star_selected)
                        : AppCompatResources.getDrawable(context, R.drawable.star_not_selected);
            } else {
                option2Drawable = null;
            }
            // The string is passed through unchanged. A null model or field gives null text for
            // errorText.
            if ((dirtyFlags & 0xc04L) != 0L) {
                ObservableField<String> presenterCharCount;
                if (presenter != null) {
                    presenterCharCount = presenter.getCharCount();
                } else {
                    presenterCharCount = null;
                }
                updateRegistration(2, presenterCharCount);
                if (presenterCharCount != null) {
                    charCount = presenterCharCount.get();
                } else {
                    charCount = null;
                }
            } else {
                charCount = null;
            }
            // With no model, hasFeedback unboxes to false, which gives a grey, disabled send
            // button.
            long hasFeedbackFlags = dirtyFlags & 0xc08L;
            if (hasFeedbackFlags != 0L) {
                ObservableField<Boolean> presenterHasFeedback;
                if (presenter != null) {
                    presenterHasFeedback = presenter.getHasFeedback();
                } else {
                    presenterHasFeedback = null;
                }
                updateRegistration(3, presenterHasFeedback);
                hasFeedback = ViewDataBinding.safeUnbox(presenterHasFeedback != null ? presenterHasFeedback.get() : null);
                if (hasFeedbackFlags != 0L) {
                    dirtyFlags |= hasFeedback ? 8192L : 4096L;
                }
                // getColorFromResource resolves the colour through the button's context. It gives
                // white when there is feedback and grey otherwise.
                sendButtonColor = ViewDataBinding.getColorFromResource(sendButton,
                        hasFeedback ? R.color.white : R.color.grey);
            } else {
                hasFeedback = false;
                sendButtonColor = 0;
            }
            // A non-null model is required here, so the one lazily created watcher is reused
            // across passes and just retargeted. When the model is null, both the watcher and the
            // adapter stay null and are passed on as null.
            if ((dirtyFlags & 0xc00L) != 0L && presenter != null) {
                FeedbackBinding.FeedbackTextWatcher watcher = this.mTextWatcher;
                if (watcher == null) {
                    watcher = new FeedbackBinding.FeedbackTextWatcher();
                    this.mTextWatcher = watcher;
                }
                textWatcher = watcher.withPresenter(presenter);
                adapter = presenter.getAdapter();
            } else {
                textWatcher = null;
                adapter = null;
            }
            // option5 controls firstIcon. Mask 0xc10 is bit 4 plus the model and full rebind bits.
            long option5Flags = dirtyFlags & 0xc10L;
            if (option5Flags != 0L) {
                ObservableField<Integer> option5;
                if (presenter != null) {
                    option5 = presenter.getOption5();
                } else {
                    option5 = null;
                }
                updateRegistration(4, option5);
                boolean selected = ViewDataBinding.safeUnbox(option5 != null ? option5.get() : null) == 1;
                if (option5Flags != 0L) {
                    dirtyFlags |= selected ? 2097152L : 1048576L;
                }
                Context context = firstIcon.getContext();
                int drawableId = selected ? R.drawable.star_selected : R.drawable.star_not_selected;
                option5Drawable = AppCompatResources.getDrawable(context, drawableId);
            } else {
                option5Drawable = null;
            }
            long option3Flags = dirtyFlags & 0xc20L;
            if (option3Flags != 0L) {
                ObservableField<Integer> option3;
                if (presenter != null) {
                    option3 = presenter.getOption3();
                } else {
                    option3 = null;
                }
                updateRegistration(5, option3);
                boolean selected = ViewDataBinding.safeUnbox(option3 != null ? option3.get() : null) == 1;
                if (option3Flags != 0L) {
                    dirtyFlags |= selected ? 32768L : 16384L;
                }
                Context context = fourthIcon.getContext();
                int drawableId = selected ? R.drawable.star_selected : R.drawable.star_not_selected;
                option3Drawable = AppCompatResources.getDrawable(context, drawableId);
            } else {
                option3Drawable = null;
            }
            long option4Flags = dirtyFlags & 0xc40L;
            if (option4Flags != 0L) {
                ObservableField<Integer> option4;
                if (presenter != null) {
                    option4 = presenter.getOption4();
                } else {
                    option4 = null;
                }
                updateRegistration(6, option4);
                boolean selected = ViewDataBinding.safeUnbox(option4 != null ? option4.get() : null) == 1;
                if (option4Flags != 0L) {
                    dirtyFlags |= selected ? 524288L : 262144L;
                }
                option4Drawable = AppCompatResources.getDrawable(secondIcon.getContext(),
                        selected ? R.drawable.star_selected : R.drawable.star_not_selected);
            } else {
                option4Drawable = null;
            }
            // The field read is getNoneSelected. Its true value shows footerText.
            long feedbackVisibleFlags = dirtyFlags & 0xc80L;
            if (feedbackVisibleFlags != 0L) {
                ObservableField<Boolean> presenterFeedbackVisible;
                if (presenter != null) {
                    presenterFeedbackVisible = presenter.getNoneSelected();
                } else {
                    presenterFeedbackVisible = null;
                }
                updateRegistration(7, presenterFeedbackVisible);
                boolean feedbackVisible = ViewDataBinding.safeUnbox(
                        presenterFeedbackVisible != null ? presenterFeedbackVisible.get() : null);
                if (feedbackVisibleFlags != 0L) {
                    dirtyFlags |= feedbackVisible ? 8388608L : 4194304L;
                }
                // false maps to GONE rather than INVISIBLE, so the footer also gives up its layout
                // space.
                feedbackVisibility = feedbackVisible ? View.VISIBLE : View.GONE;
            } else {
                feedbackVisibility = 0;
            }
        } else {
            // Nothing in the feedback model is dirty, so these placeholders are never applied.
            // Each apply step below fails its own mask test.
            option3Drawable = null;
            option4Drawable = null;
            feedbackVisibility = 0;
            option1Drawable = null;
            option2Drawable = null;
            charCount = null;
            hasFeedback = false;
            adapter = null;
            option5Drawable = null;
            sendButtonColor = 0;
            textWatcher = null;
        }
        // Only a full rebind attaches listeners. The ClickListener objects are created once and
        // read sendFeedbackViewModel at click time, so a presenter change needs no reattach.
        if ((dirtyFlags & 0x800L) != 0L) {
            sendButton.setOnClickListener(mCallback14);
            firstIcon.setOnClickListener(mCallback13);
            secondIcon.setOnClickListener(mCallback16);
            thirdIcon.setOnClickListener(mCallback17);
            fourthIcon.setOnClickListener(mCallback12);
            fifthIcon.setOnClickListener(mCallback11);
        }
        // The send button's colour and enabled state change together under one mask, so they
        // cannot fall out of step.
        if ((dirtyFlags & 0xc08L) != 0L) {
            sendButton.setTextColor(sendButtonColor);
            sendButton.setEnabled(hasFeedback);
        }
        // 0xa00 is a full rebind or a new toolbar model. Field changes inside the toolbar model
        // are left to the included binding.
        if ((0xa00L & dirtyFlags) != 0L) {
            this.toolbar.setViewState(toolbarModel);
        }
        // The watcher and the device list adapter update only on a model change or a full rebind.
        // With a null model both receive null.
        if ((dirtyFlags & 0xc00L) != 0L) {
            TextViewBindingAdapter.setTextWatcher(feedbackInput, null, textWatcher, null, null);
            BindingAdapters.setAdapter(deviceList, adapter);
        }
        // Runs on a change to the noneSelected field, a model change or a full rebind.
        if ((0xc80L & dirtyFlags) != 0L) {
            footerText.setVisibility(feedbackVisibility);
        }
        // The icon backgrounds follow the option-to-icon order: option5 to firstIcon, option4 to
        // secondIcon, option1 to thirdIcon, option3 to fourthIcon and option2 to fifthIcon.
        if ((0xc10L & dirtyFlags) != 0L) {
            ViewBindingAdapter.setBackground(firstIcon, option5Drawable);
        }
        if ((0xc40L & dirtyFlags) != 0L) {
            ViewBindingAdapter.setBackground(secondIcon, option4Drawable);
        }
        if ((dirtyFlags & 0xc01L) != 0L) {
            ViewBindingAdapter.setBackground(thirdIcon, option1Drawable);
        }
        if ((0xc20L & dirtyFlags) != 0L) {
            ViewBindingAdapter.setBackground(fourthIcon, option3Drawable);
        }
        if ((dirtyFlags & 0xc02L) != 0L) {
            ViewBindingAdapter.setBackground(fifthIcon, option2Drawable);
        }
        // errorText shows the model's char count string as it is.
        if ((dirtyFlags & 0xc04L) != 0L) {
            TextViewBindingAdapter.setText(errorText, charCount);
        }
        // Runs on every pass so the included toolbar flushes its own pending changes in the same
        // frame, including the view state pushed just above.
        ViewDataBinding.executeBindingsOn(toolbar);
    }

    // Forwards text changes of the feedback field to the presenter
    public static class FeedbackTextWatcher implements TextViewBindingAdapter.OnTextChanged {
        /**
         * Set by withPresenter on each rebind, so text events always reach the most recently bound
         * model.
         */
        private SendFeedbackViewModel sendFeedbackViewModel;

        /**
         * Returns this only when the model is non-null and null otherwise. The caller can pass the
         * result straight to setTextWatcher, and a null model then attaches no watcher.
         */
        public FeedbackBinding.FeedbackTextWatcher withPresenter(SendFeedbackViewModel presenter) {
            this.sendFeedbackViewModel = presenter;
            return presenter == null ? null : this;
        }

        /**
         * Passes the field's text and change range straight on to the model. The watcher is only
         * attached after withPresenter received a non-null model.
         */
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            this.sendFeedbackViewModel.onFeedbackTextChanged(text, start, before, count);
        }
    }
}
