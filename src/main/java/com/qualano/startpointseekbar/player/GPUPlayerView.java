/*
 * A GLSurfaceView that draws only when asked. PreviewRenderer creates an external texture on the
 * GL thread, wraps it in a Surface and hands that to the player on the main thread. Each new
 * decoded frame calls requestRender, and onDrawFrame latches the frame and draws it through the
 * current GlitchFilter. setGlFilter swaps the filter, and the GL thread uses the new one from its
 * next draw.
 */
package com.qualano.startpointseekbar.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import d.glitch.video.filter.GlitchFilter;

/**
 * The editor's preview: the player's video goes into an external texture, and each frame is drawn
 * through the glitch filter over the whole view.
 */
public class GPUPlayerView extends GLSurfaceView implements Player.Listener {
    public ExoPlayer player;
    public PreviewRenderer renderer;
    public Size videoSize;
    public Size outputSize;

    public GPUPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        renderer = new PreviewRenderer();
        setRenderer(renderer);
        // Frames are drawn only after requestRender, which onFrameAvailable calls for every new
        // video frame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setGlFilter(GlitchFilter filter) {
        // Written from the calling thread and read on the GL thread at the next draw.
        renderer.filter = filter;
    }

    public class PreviewRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
        public ExoPlayer player;
        public GlitchFilter filter;
        public SurfaceTexture surfaceTexture;
        public int textureId;
        public float[] texMatrix = new float[16];

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Runs whenever the GL context is created, so the texture and surface are made again
            // after a context loss.
            textureId = GlitchFilter.createExternalTexture();
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setOnFrameAvailableListener(this);
            final Surface surface = new Surface(surfaceTexture);
            // the player belongs to the main thread
            post(new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        // Reads the renderer's own player field when the posted task runs; if none
                        // is set by then, the surface is not handed over.
                        player.setVideoSurface(surface);
                    }
                }
            });
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // updateTexImage must run on the GL thread that owns the texture, and it latches the
            // newest decoded frame.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
            // Without a filter the frame is still latched, but nothing is drawn for it.
            if (filter != null) {
                filter.draw(textureId, texMatrix);
            }
        }

        @Override
        public void onFrameAvailable(SurfaceTexture texture) {
            // May arrive on any thread; requestRender can be called from any thread and wakes the
            // GL thread.
            requestRender();
        }
    }
}
