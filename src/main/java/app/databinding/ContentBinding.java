/*
 * Holds a content screen's views as final fields, plus two protected model slots: one for the
 * content model and one for the toolbar model. Each slot has a getter that returns it as it
 * stands, which is null until something assigns it. Each also has an abstract setter that a
 * concrete subclass must supply.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel2.StartCommissioningViewModel;
import app.viewmodel2.ToolbarViewModel;

/**
 * Content screen whose model is a StartCommissioningViewModel. The toolbar model is set separately,
 * and the header is an included back toolbar.
 */
public abstract class ContentBinding extends ViewDataBinding {
  /**
   * Protected so a subclass can read it while binding; null until assigned.
   */
  protected StartCommissioningViewModel mContentModel;

  protected ToolbarViewModel mViewModel;

  @NonNull
  public final View contentTop;

  @NonNull
  public final TextView contentTitle;

  @NonNull
  public final Button contentAction;

  @NonNull
  public final ImageView contentIconOne;

  @NonNull
  public final ImageView contentIconTwo;

  @NonNull
  public final TextView contentCaption;

  /**
   * A separate binding object rather than a view, so the header's own views are reached through
   * it.
   */
  @NonNull
  public final ToolbarWithBackBinding contentHeader;

  /**
   * Arguments are stored as given and nothing is checked here. Both ImageView parameters share a
   * type, so swapping them still compiles but wires the wrong icon.
   */
  protected ContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View contentTop, TextView contentTitle, Button contentAction, ImageView contentIconOne,
      ImageView contentIconTwo, TextView contentCaption, ToolbarWithBackBinding contentHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentTop = contentTop;
    this.contentTitle = contentTitle;
    this.contentAction = contentAction;
    this.contentIconOne = contentIconOne;
    this.contentIconTwo = contentIconTwo;
    this.contentCaption = contentCaption;
    this.contentHeader = contentHeader;
  }

  public ToolbarViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Abstract; whether the value lands in mViewModel and triggers a rebind is up to the concrete
   * subclass.
   */
  public abstract void setViewModel(@Nullable ToolbarViewModel viewModel);

  public StartCommissioningViewModel getContentModel() {
    return mContentModel;
  }

  /**
   * Abstract like setViewModel; getContentModel only reflects what the subclass writes to
   * mContentModel.
   */
  public abstract void setContentModel(@Nullable StartCommissioningViewModel contentModel);
}
