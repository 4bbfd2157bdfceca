package app.databinding;

import android.view.View;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Exposes a single VideoView as a final field, stored by the constructor after the component, root
 * and field count go to ViewDataBinding.
 */
public abstract class SplashVideoBinding extends ViewDataBinding {
  @NonNull
  public final VideoView splashVideo;

  protected SplashVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      VideoView splashVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.splashVideo = splashVideo;
  }
}
