/*
 * Pairs a web view with an included back toolbar binding and carries a linking model and a toolbar
 * model. Both models are assigned only through abstract setters and neither has a getter, so the
 * page content is driven by the code that implements or holds this binding.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;
import app.viewmodel2.AlexaLinkingViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class WebPageBinding extends ViewDataBinding {
    public final ToolbarWithBackBinding toolbar;
    public final WebView webView;

    protected AlexaLinkingViewModel alexaLinkViewModel;
    protected ToolbarViewModel viewModel;

    protected WebPageBinding(Object obj, View view, int localFieldId, ToolbarWithBackBinding toolbar2, WebView webView2) {
        super(obj, view, localFieldId);
        this.toolbar = toolbar2;
        this.webView = webView2;
    }

    public abstract void setViewModel(ToolbarViewModel toolbarViewModel);

    public abstract void setAlexaLinkViewModel(AlexaLinkingViewModel alexaLinkViewModel);
}
