/*
 * Holds a progress bar and a video view, the latter stored in the field splashLogo, along with a
 * splash model that getVideo returns and the abstract setVideo assigns. Nothing in this class
 * starts playback or touches the views.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.databinding.ViewDataBinding;
import app.viewmodel2.SplashViewModel;

public abstract class VideoPlayerBinding extends ViewDataBinding {
    public final ProgressBar progressBar;
    public final VideoView splashLogo;

    protected SplashViewModel video;

    protected VideoPlayerBinding(Object obj, View view, int localFieldId, ProgressBar progressBar2, VideoView videoView2) {
        super(obj, view, localFieldId);
        this.progressBar = progressBar2;
        this.splashLogo = videoView2;
    }

    public SplashViewModel getVideo() {
        return video;
    }

    public abstract void setVideo(SplashViewModel splashViewModel);
}
