/*
 * Base binding for a web content screen: a root ConstraintLayout, a WebView, a progress bar and an
 * included title toolbar binding. It holds a WebContentViewModel variable, which can be set only
 * through the abstract setViewModel.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.WebContentViewModel;

public abstract class WebViewBinding extends ViewDataBinding {

    public final ConstraintLayout root;

    public final WebView webView;
    public final ProgressBar webviewProgress;
    public final ToolbarTitleBinding toolbarInclude;
    protected WebContentViewModel mViewModel;

    /**
     * The toolbar binding comes second, before the WebView and ProgressBar, and is stored as
     * toolbarInclude.
     */
    protected WebViewBinding(Object object, View view, int localFieldCount, ConstraintLayout constraintLayout,
                             ToolbarTitleBinding toolbarTitleBinding,
                             WebView webView, ProgressBar webviewProgress) {
        super(object, view, localFieldCount);
        this.root = constraintLayout;
        this.toolbarInclude = toolbarTitleBinding;
        this.webView = webView;
        this.webviewProgress = webviewProgress;
    }

    public abstract void setViewModel(WebContentViewModel webContentViewModel);

}
