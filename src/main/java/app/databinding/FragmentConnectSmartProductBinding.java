/*
 * Keeps references to a connect screen's icon, title text, action button and an included toolbar
 * binding, together with a pairing model and a toolbar model. Only the toolbar model can be read
 * back, through getViewModel. Both setters are abstract, so how a new model reaches these views is
 * decided by a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import app.viewmodel2.PairingViewModel;
import app.viewmodel2.ToolbarViewModel;

public abstract class FragmentConnectSmartProductBinding extends ViewDataBinding {
    public final Button actionButton;
    public final ImageView icon;
    public final TextView titleText;
    public final ToolbarWithBackBinding toolbar;

    protected PairingViewModel pairingViewModel;
    protected ToolbarViewModel viewModel;

    /**
     * The icon argument comes before the button, the reverse of the field declaration order.
     */
    protected FragmentConnectSmartProductBinding(Object obj, View view, int localFieldId, ImageView img, Button primaryButton, TextView titleText2, ToolbarWithBackBinding toolbar2) {
        super(obj, view, localFieldId);
        this.icon = img;
        this.actionButton = primaryButton;
        this.titleText = titleText2;
        this.toolbar = toolbar2;
    }

    public ToolbarViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(ToolbarViewModel toolbarViewModel);

    public abstract void setPairingViewModel(PairingViewModel pairingViewModel);
}
