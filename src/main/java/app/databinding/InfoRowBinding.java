/*
 * Binds a list row that has a title, a subtitle and an icon; the icon's visibility and the title's
 * color follow a selected flag. Each of the three setters stores a plain value, sets one bit and
 * requests a rebind. executeBindings then applies only the parts whose bits are set. No
 * observables are registered, so values change only through the setters or setVariable.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import uk.co.mirashowers.R;

public class InfoRowBinding
        extends TextRowBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // Pending binding updates as bit flags; -1 marks everything dirty until the first bind.
    private long dirtyFlags;
    private final AppCompatImageView iconView;
    private final ConstraintLayout rootLayout;

    static {
        // No included layouts. The two views found only by id fill slots 4 and 5.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_arrow, 4);
        sViewsWithIds.put(R.id.divider, 5);
    }

    public InfoRowBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private InfoRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots: 0 root, 1 and 3 the two text views, 2 the icon, 4 the arrow, 5 the divider. The 0
        // means this binding registers no observables.
        super(bindingComponent, root, 0, (View) bindings[5], (AppCompatImageView) bindings[4], (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[3]);
        dirtyFlags = -1;
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag((Object) null);
        iconView = (AppCompatImageView) bindings[2];
        iconView.setTag((Object) null);
        titleText.setTag((Object) null);
        subtitleText.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 is the all bit. Masks 9, 10 and 12 each combine it with selected (1), title
            // (2) or subtitle (4).
            dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Property ids 6, 5 and 8 go to the selected, title and subtitle setters; unknown ids
        // return false, and a value of the wrong type throws at the cast.
        if (6 == variableId) {
            setSelected((Boolean) variable);
        } else if (5 == variableId) {
            setTitle((String) variable);
        } else if (8 == variableId) {
            setSubtitle((String) variable);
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
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and clear under the lock, so a setter call made during the pass sets bits for the
        // next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        Boolean selected = this.selected;
        String title = this.title;
        String subtitle = this.subtitle;
        int selectedTitle = 0;
        int selected2 = 0;
        if ((dirtyFlags & 9) != 0) {
            // A null selected unboxes to false. Example: TRUE gives visibility 0 (VISIBLE) and red
            // title text; FALSE or null gives GONE and warm_grey_two.
            boolean selectedGetBooleanFalse = safeUnbox(selected);
            if ((dirtyFlags & 9) != 0) {
                if (selectedGetBooleanFalse) {
                    dirtyFlags |= 32;
                    dirtyFlags |= 128;
                } else {
                    dirtyFlags |= 16;
                    dirtyFlags |= 64;
                }
            }
            // The icon is only shown for a selected row.
            int titleTextWarmGreyTwoTitleTextRedTitleTextWarmGreyTwo = View.GONE;
            if (selectedGetBooleanFalse) {
                titleTextWarmGreyTwoTitleTextRedTitleTextWarmGreyTwo = 0;
            }
            int selectedSRedTitleTextWarmGreyTwo = R.color.warm_grey_two;
            if (selectedGetBooleanFalse) {
                selectedSRedTitleTextWarmGreyTwo = R.color.red;
            }
            // From here on the local holds a resolved color, not a resource id.
            selectedSRedTitleTextWarmGreyTwo = getColorFromResource(this.titleText, selectedSRedTitleTextWarmGreyTwo);
            selected2 = selectedSRedTitleTextWarmGreyTwo;
            selectedTitle = titleTextWarmGreyTwoTitleTextRedTitleTextWarmGreyTwo;
        }
        // The local String titleText shadows the view field, so the view is reached through this
        // below. The null fallback is used only when the block that would apply it is skipped
        // anyway.
        String titleText=((dirtyFlags&10)!=0)?title:null;
        String subtitleText=((dirtyFlags&12)!=0)?subtitle:null;
        if((dirtyFlags&9)!=0){
            this.iconView.setVisibility(selectedTitle);
            // The selected flag drives the icon and the title color together, in the same pass.
            this.titleText.setTextColor(selected2);
        }
        if((dirtyFlags&10)!=0){
            TextViewBindingAdapter.setText(this.titleText,titleText);
        }
        if((dirtyFlags&12)!=0){
            TextViewBindingAdapter.setText(this.subtitleText,subtitleText);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered, so no field change can mark this binding dirty.
        return false;
    }

    @Override
    public void setSelected(Boolean selected) {
        // Each setter sets only its own bit, so only that part is reapplied. For example, setTitle
        // alone leaves the icon, the title color and the subtitle untouched.
        this.selected = selected;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        synchronized (this) {
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        synchronized (this) {
            dirtyFlags |= 4;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
}
