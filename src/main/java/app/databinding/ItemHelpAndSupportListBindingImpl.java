/*
 * Binds one help-and-support list row to a HelpSupportViewModel. The row's title comes from the
 * WebsiteLink held in the model's observable field, and a click on the row calls
 * onHelpItemClicked. A change to the model or to the field sets a dirtyFlags bit, and
 * executeBindings re-reads the link and its title whenever any bit is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import listener.ClickListener;
import app.model3.WebsiteLink;
import uk.co.mirashowers.R;
import app.viewmodel2.HelpSupportViewModel;

public class ItemHelpAndSupportListBindingImpl extends SimpleRowBinding implements ClickListener.ClickHandler {
    
    private static final IncludedLayouts includes;
    private static final SparseIntArray views;
    
    static {
        includes = null;
        views = new SparseIntArray();
        ItemHelpAndSupportListBindingImpl.views.put(R.id.setting_item_image, 3);
        // These two views have no expressions. They are mapped by id to indexes 3 and 4 and passed
        // to the superclass as its image and divider.
        ItemHelpAndSupportListBindingImpl.views.put(R.id.product_setting_divider, 4);
    }
    
    // bits of the bindings waiting to be re-run
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout5;
    private final TextView titleView;
    private final View.OnClickListener clickListener;
    
    public ItemHelpAndSupportListBindingImpl(final DataBindingComponent bindingComponent, final View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5, ItemHelpAndSupportListBindingImpl.includes, ItemHelpAndSupportListBindingImpl.views));
    }
    
    private ItemHelpAndSupportListBindingImpl(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        // One observable slot, 0, for the field holding the link. Index 1 is the clickable row,
        // and index 0 is the root, kept in rootLayout5 only so its tag can be cleared.
        super(bindingComponent, view, 1, (ConstraintLayout)array[1], (View)array[4], (ImageView)array[3]);
        this.rootLayout.setTag((Object)null);
        (this.rootLayout5 = (ConstraintLayout)array[0]).setTag((Object)null);
        (this.titleView = (TextView)array[2]).setTag((Object)null);
        this.setRootTag(view);
        this.clickListener = new ClickListener(this, 1);
        this.invalidateAll();
    }
    
    private boolean onChangeSettingItem(final ObservableField<WebsiteLink> helpAndSupport, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (12 == variableId) {
            setItem((HelpSupportViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 4 is bit 0x4, which lies inside mask 0x7 and the listener check, so the first pass
            // sets the title and attaches the click listener.
            this.dirtyFlags = 4L;
        }
        this.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Only slot 0 exists, so any other slot returns false before the cast is reached.
        return localFieldId == 0 && this.onChangeSettingItem((ObservableField<WebsiteLink>)object, fieldId);
    }
    
    @Override
    public final void onClick(final int sourceId, final View view) {
        // A null item makes the click a no-op. The link itself is not read on click.
        final HelpSupportViewModel item2 = this.item;
        if (item2 != null) {
            item2.onHelpItemClicked();
        }
    }
    
    @Override
    public void setItem(final HelpSupportViewModel item) {
        this.item = item;
        synchronized (this) {
            // Bit 0x2 is inside mask 0x7, so a new item re-reads its field and moves slot 0's
            // listener onto it.
            this.dirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(12);
        super.requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final HelpSupportViewModel item = this.item;
        // 0x7 covers the field (0x1), the item (0x2) and full invalidation (0x4), so any pending
        // bit re-reads the title.
        final long itemDirty = dirtyFlags & 0x7L;
        String title = null;
        if (itemDirty != 0L) {
            ObservableField<WebsiteLink> helpAndSupport = null;
            if (item != null) {
                helpAndSupport = item.getHelpAndSupport();
            }
            this.updateRegistration(0, helpAndSupport);
            WebsiteLink link = null;
            if (helpAndSupport != null) {
                link = helpAndSupport.get();
            }
            // A null item, field or link leaves title null, which clears the row's text.
            if (link != null) {
                title = link.getTitle();
            }
        }
        if ((dirtyFlags & 0x4L) != 0x0L) {
            // Attached to the row at index 1, not to the root, and only on full invalidation.
            this.rootLayout.setOnClickListener(this.clickListener);
        }
        if (itemDirty != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
        }
    }
}
