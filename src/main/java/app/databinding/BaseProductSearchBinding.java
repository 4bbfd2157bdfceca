/*
 * Abstract binding for a product search screen that combines a RecyclerView list, a Lottie
 * animation, two images, titles, labels and an action button, with one ProductListViewModel slot.
 * The constructor passes the framework arguments to ViewDataBinding before storing each widget.
 * setListViewModel is abstract, and getListViewModel returns the protected field as stored.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import app.viewmodel2.ProductListViewModel;

public abstract class BaseProductSearchBinding extends ViewDataBinding {

  public final ImageView imageOne;

  public final TextView titleOne;

  public final TextView titleTwo;

  public final RecyclerView recyclerList;

  public final TextView labelOne;

  public final TextView labelTwo;

  /** Lottie animation */
  public final LottieAnimationView animation;

  public final ImageView imageTwo;

  public final Button actionButton;

  /**
   * Stays null until a subclass assigns it, so callers of getListViewModel may receive null.
   */
  protected ProductListViewModel listViewModel;

  protected BaseProductSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageOne, TextView titleOne, TextView titleTwo, RecyclerView recyclerList,
      TextView labelOne, TextView labelTwo, LottieAnimationView animation, ImageView imageTwo,
      Button actionButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageOne = imageOne;
    this.titleOne = titleOne;
    this.titleTwo = titleTwo;
    this.recyclerList = recyclerList;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.animation = animation;
    this.imageTwo = imageTwo;
    this.actionButton = actionButton;
  }

  public ProductListViewModel getListViewModel() {
    return listViewModel;
  }

  public abstract void setListViewModel(ProductListViewModel listViewModel);
}
