/*
 * A VideoView that, once a listener is attached, drives the hosting player screen whenever
 * playback is paused or started. Pausing stops the activity's scheduled progress callback and
 * fades its play/pause button in, while starting restarts progress updates and fades the button
 * out. Both paths cast the listener to VideoPlayActivity, so any other listener type fails with a
 * ClassCastException.
 */
package com.qualano.glitchvideo.glitchvideomaker.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.VideoView;

import com.qualano.glitchvideo.glitchvideomaker.activity.VideoPlayActivity;

import app.glitch.video.core.listener.PauseAnimationListener;
import app.glitch.video.core.listener.PlayAnimationListener;

public class MyVideoView extends VideoView {
    public PlayPauseListener playPauseListener;

    @Override
    public void pause() {
        super.pause();
        if (playPauseListener != null) {
            // the listener is always the hosting player activity
            final VideoPlayActivity v = (VideoPlayActivity) playPauseListener;

            // Either reference may not exist yet, and the check keeps removeCallbacks from running
            // until both do.
            if (v.handler != null && v.progressUpdater != null) {
                v.handler.removeCallbacks(v.progressUpdater);
            }
            // Fades from invisible to opaque over 500 ms, and fillAfter keeps the button shown
            // once the fade ends.
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(500L);
            anim.setFillAfter(true);
            v.playPauseButton.startAnimation(anim);
            anim.setAnimationListener(new PauseAnimationListener(v));
        }
    }

    @Override
    public void start() {
        super.start();
       if (playPauseListener != null) {
           final VideoPlayActivity v = (VideoPlayActivity) playPauseListener;
           v.startProgressUpdates();

           // The reverse fade hides the button while the video plays.
           AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
           anim.setDuration(500L);
           anim.setFillAfter(true);
           v.playPauseButton.startAnimation(anim);
           anim.setAnimationListener(new PlayAnimationListener(v));
       }
    }

    /**
     * Declares no methods and only carries the activity reference into this view.
     */
    public interface PlayPauseListener {
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayPauseListner(PlayPauseListener listener) {
        playPauseListener = listener;
    }

}
