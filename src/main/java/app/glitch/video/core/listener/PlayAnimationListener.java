/*
 * Mirror of PauseAnimationListener: switches VideoPlayActivity's play/pause button to the pause
 * image as soon as the attached animation starts. Its end and repeat callbacks do nothing.
 * playPauseButton must already be set on the activity.
 */
package app.glitch.video.core.listener;

import android.view.animation.Animation;

import com.qualano.glitchvideo.glitchvideomaker.activity.VideoPlayActivity;
import com.videoeditorstar.starmaker.video.R;

/**
 * The play fade shows the pause image on the button.
 */
public class PlayAnimationListener implements Animation.AnimationListener {
    public VideoPlayActivity activity;

    public PlayAnimationListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.playPauseButton.setImageResource(R.drawable.ic_pause);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
