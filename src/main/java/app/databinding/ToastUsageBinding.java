/*
 * Base binding for the platinum_custom_toast_usage layout: a LinearLayout holding a title and a
 * subtitle text. Static inflate helpers create the binding from a LayoutInflater.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import uk.co.mirashowers.R;

public abstract class ToastUsageBinding extends ViewDataBinding {

    public final LinearLayout container;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;

    protected ToastUsageBinding(Object object, View view, int localFieldCount, LinearLayout linearLayout, AppCompatTextView textView, AppCompatTextView textView2) {
        super(object, view, localFieldCount);
        this.container = linearLayout;
        this.titleText = textView;
        this.subtitleText = textView2;
    }

    public static ToastUsageBinding inflate(LayoutInflater layoutInflater) {
        // Delegates with the process-wide default DataBindingComponent, which is null unless one
        // was set through DataBindingUtil.
        return ToastUsageBinding.inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ToastUsageBinding inflate(LayoutInflater layoutInflater, Object object) {
        // Inflates with no parent and attachToRoot false, so the returned root view is detached
        // and the caller must place it; the Object argument is passed through as the binding
        // component.
        return ViewDataBinding.inflateInternal(layoutInflater, R.layout.platinum_custom_toast_usage, null, false, object);
    }

}
