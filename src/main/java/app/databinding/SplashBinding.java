/*
 * Holds a single VideoView, found and passed in by a subclass; no model is bound.
 */
package app.databinding;

import android.view.View;
import android.widget.VideoView;

public abstract class SplashBinding extends androidx.databinding.ViewDataBinding {

        public final VideoView videoView;

  protected SplashBinding(Object _bindingComponent, View _root, int
      _localFieldCount ,VideoView videoView
  ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.videoView = videoView;
      }

}
