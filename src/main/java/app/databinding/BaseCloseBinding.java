package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Base binding of the bottom sheet with one button (dialog_bottom_sheet_ok): a title, a message,
 * a close icon and an ok button, each found by its id.
 */
public abstract class BaseCloseBinding extends ViewDataBinding {
  public final MaterialButton btnOk;
  public final AppCompatImageView imgClose;
  public final TextView txtMessage;
  public final TextView txtTitle;

  protected BaseCloseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnOk, AppCompatImageView imgClose, TextView txtMessage, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOk = btnOk;
    this.imgClose = imgClose;
    this.txtMessage = txtMessage;
    this.txtTitle = txtTitle;
  }
}
