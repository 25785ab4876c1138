/*
 * Switches VideoPlayActivity's play/pause button to the play image the moment the animation it is
 * attached to starts. Its end and repeat callbacks do nothing. The activity's playPauseButton
 * field is read directly, so it must be set before the animation runs.
 */
package app.glitch.video.core.listener;

import android.view.animation.Animation;

import com.qualano.glitchvideo.glitchvideomaker.activity.VideoPlayActivity;
import com.videoeditorstar.starmaker.video.R;

/**
 * The pause fade shows the play image on the button.
 */
public class PauseAnimationListener implements Animation.AnimationListener {
    public VideoPlayActivity activity;

    public PauseAnimationListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.playPauseButton.setImageResource(R.drawable.ic_play);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
