/*
 * Runs one Transcoder export and reports onCompleted after a full run, or onFailed with the
 * exception. transcode links an H.264 encoder's input surface to EGL and a decoder to a
 * SurfaceTexture. Its loop feeds the decoder and drains the encoder. For each frame in the trim
 * span it waits for the texture, lets the listener set the effect, draws through the filter and
 * stamps the time from the span start. Audio is copied after the video, then everything is
 * released. All GL calls must stay on the thread that runs this.
 */
package d.glitch.video.compose;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

import d.glitch.video.filter.GlitchFilter;

/**
 * Runs a Transcoder's export: the video track is decoded into a SurfaceTexture, each frame drawn
 * through the filter into an H.264 encoder's input surface, and the audio samples of the same span
 * are copied unchanged into the MP4.
 */
public class TranscodeTask implements Runnable, SurfaceTexture.OnFrameAvailableListener {
    /**
     * EGL attribute that asks for a config whose surfaces can feed a video encoder.
     */
    public static final int EGL_RECORDABLE_ANDROID = 0x3142;
    /**
     * Each codec dequeue waits at most 10 ms.
     */
    public static final long TIMEOUT_US = 10000L;

    public Transcoder transcoder;
    public MediaMuxer muxer;
    /**
     * -1 until added; videoTrackOut is set once the encoder reports its output format.
     */
    public int videoTrackOut = -1;
    public int audioTrackOut = -1;
    /**
     * Set by onFrameAvailable on the SurfaceTexture's callback thread and cleared by awaitFrame;
     * both methods lock this object.
     */
    public boolean frameAvailable;
    public EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    public TranscodeTask(Transcoder transcoder) {
        this.transcoder = transcoder;
    }

    @Override
    public void run() {
        try {
            transcode();
        } catch (Exception e) {
            // Any exception from setup or the loop, including the timeout in awaitFrame, is
            // reported here instead of completion.
            transcoder.listener.onFailed(e);
            return;
        }
        transcoder.listener.onCompleted();
    }

    public static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    public void transcode() throws IOException, InterruptedException {
        Transcoder t = transcoder;
        // The trim bounds in microseconds, e.g. 2500 ms becomes 2 500 000 µs.
        long startUs = t.startMs * 1000L;
        long endUs = t.endMs * 1000L;
        int width = t.outputSize.getWidth();
        int height = t.outputSize.getHeight();

        MediaExtractor video = new MediaExtractor();
        video.setDataSource(t.context, t.source, null);
        int videoTrack = selectTrack(video, "video/");
        if (videoTrack < 0) {
            throw new IOException("No video track in " + t.source);
        }
        MediaFormat inputFormat = video.getTrackFormat(videoTrack);
        video.selectTrack(videoTrack);
        // Seeking to the sync frame at or before the start gives the decoder a key frame; frames
        // decoded before startUs are dropped later, not rendered.
        video.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        MediaExtractor audio = new MediaExtractor();
        // When music is set it replaces the source's sound. If the chosen file has no audio track,
        // audioTrack stays -1 and the export has no sound.
        audio.setDataSource(t.context, t.audio != null ? t.audio : t.source, null);
        int audioTrack = selectTrack(audio, "audio/");

        MediaFormat outputFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Five bits per pixel per second; e.g. 1280×720 gives 4 608 000.
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 5);
        outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // A key frame every second.
        outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface must be created after configure and before start.
        Surface encoderSurface = encoder.createInputSurface();
        encoder.start();
        // The EGL context must be current before createExternalTexture, since creating a GL
        // texture needs a current context.
        setUpEgl(encoderSurface);

        int texture = GlitchFilter.createExternalTexture();
        SurfaceTexture decoderTexture = new SurfaceTexture(texture);
        decoderTexture.setOnFrameAvailableListener(this);
        Surface decoderSurface = new Surface(decoderTexture);
        MediaCodec decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
        // The decoder renders to the surface, so its output buffers carry no pixels; releasing one
        // with render true sends that frame to the texture.
        decoder.configure(inputFormat, decoderSurface, null, 0);
        decoder.start();

        muxer = new MediaMuxer(t.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // The audio track is added now because drainEncoder starts the muxer on the encoder's
        // format change, and tracks can only be added before start.
        if (audioTrack >= 0) {
            audioTrackOut = muxer.addTrack(audio.getTrackFormat(audioTrack));
        }

        float[] texMatrix = new float[16];
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean decoderDone = false;
        while (!decoderDone) {
            if (!inputDone) {
                int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    int size = video.readSampleData(decoder.getInputBuffer(index), 0);
                    long time = video.getSampleTime();
                    // When samples run out or pass the end, an empty end-of-stream buffer is
                    // queued; a sample exactly at endUs is still decoded.
                    if (size < 0 || time > endUs) {
                        decoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(index, 0, size, time, video.getSampleFlags());
                        video.advance();
                    }
                }
            }
            // A non-blocking drain on every pass keeps the encoder's output from filling up and
            // stalling the frames drawn into it.
            drainEncoder(encoder, false);
            int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
            // Negative codes mean no output yet or a format or buffer notice, so the loop goes
            // round again.
            if (index < 0) {
                continue;
            }
            long timeUs = info.presentationTimeUs;
            // Empty buffers, and frames before startUs decoded from the earlier key frame, are
            // released without rendering; with a start of 2 000 000 µs, a frame at 1 960 000 µs is
            // skipped.
            boolean render = info.size > 0 && timeUs >= startUs && timeUs <= endUs;
            decoder.releaseOutputBuffer(index, render);
            if (render) {
                // Rendering only queues the frame to the texture. Waiting for onFrameAvailable
                // makes sure updateTexImage latches this frame and not an older one.
                awaitFrame();
                decoderTexture.updateTexImage();
                decoderTexture.getTransformMatrix(texMatrix);
                // Called before the draw so the filter already holds this frame's effect.
                t.listener.onFrame(timeUs / 1000L);
                GLES20.glViewport(0, 0, width, height);
                t.filter.draw(texture, texMatrix);
                // Output times start at zero: with a start of 2 000 000 µs, a frame at 3 000 000
                // µs gets 1 000 000 µs, passed as 1 000 000 000 ns.
                EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, (timeUs - startUs) * 1000L);
                // The swap hands the drawn frame to the encoder as its next input.
                EGL14.eglSwapBuffers(eglDisplay, eglSurface);
            }
            // The decoder flags end of stream after its last frame. Signalling the encoder then
            // lets the final drain run until the encoder's own end of stream.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                encoder.signalEndOfInputStream();
                decoderDone = true;
            }
        }
        // With true, the drain keeps polling through empty waits until the encoder's end of stream
        // is written.
        drainEncoder(encoder, true);

        if (audioTrack >= 0) {
            copyAudio(audio, audioTrack, startUs, endUs);
        }
        // stop finalises the MP4, which is needed for a playable file.
        muxer.stop();
        muxer.release();
        decoder.stop();
        decoder.release();
        encoder.stop();
        encoder.release();
        video.release();
        audio.release();
        decoderSurface.release();
        decoderTexture.release();
        EGL14.eglDestroySurface(eglDisplay, eglSurface);
        EGL14.eglDestroyContext(eglDisplay, eglContext);
        EGL14.eglTerminate(eglDisplay);
        encoderSurface.release();
    }

    /** An EGL context that draws into the encoder's input surface. */
    public void setUpEgl(Surface surface) {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The EGL version's major and minor numbers go to indexes 0 and 1.
        if (eglDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new IllegalStateException("No EGL display");
        }
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for one matching config; a count of 0 means none matched.
        if (!EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new IllegalStateException("No recordable EGL config");
        }
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // The window surface wraps the encoder's input surface, so each buffer swap becomes one
        // encoder input frame.
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new IllegalStateException("EGL context not made current");
        }
    }

    /** Writes what the encoder has ready; at the end, everything up to its end of stream. */
    public void drainEncoder(MediaCodec encoder, boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            // During normal draining this returns at once; at the end it keeps polling every 10 ms
            // until end of stream.
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Comes once, before the first encoded buffer; the muxer starts here, and the
                // audio track was added before.
                videoTrackOut = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec config data is already in the output format. Zeroing the size skips
                    // writing it as a sample, but the buffer is still released below.
                    info.size = 0;
                }
                if (info.size > 0) {
                    muxer.writeSampleData(videoTrackOut, encoder.getOutputBuffer(index), info);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /** The audio samples from startUs to endUs, their times moved to start at 0. */
    public void copyAudio(MediaExtractor audio, int track, long startUs, long endUs) {
        audio.selectTrack(track);
        // The closest sync sample may come before startUs; the time check below skips such
        // samples.
        audio.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        // One reusable 1 MiB buffer, refilled from offset 0 for each sample.
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int size = audio.readSampleData(buffer, 0);
            long time = audio.getSampleTime();
            if (size < 0 || time > endUs) {
                return;
            }
            if (time >= startUs) {
                // Example: with a start of 2 000 000 µs, a sample at 2 040 000 µs is written at 40
                // 000 µs.
                info.set(0, size, time - startUs, audio.getSampleFlags());
                muxer.writeSampleData(audioTrackOut, buffer, info);
            }
            audio.advance();
        }
    }

    public synchronized void awaitFrame() throws InterruptedException {
        // A 2.5 s deadline that holds across spurious wakeups. wait releases the lock so
        // onFrameAvailable can set the flag.
        long end = System.currentTimeMillis() + 2500L;
        while (!frameAvailable) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new IllegalStateException("The decoder gave no frame");
            }
            wait(left);
        }
        // Cleared so the next frame waits for its own callback.
        frameAvailable = false;
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture texture) {
        frameAvailable = true;
        // Wakes awaitFrame if it is waiting.
        notifyAll();
    }
}
