/*
 * Lets tests wait for work that posts back to the main looper.
 */
package com.qualano.glitchvideo.glitchvideomaker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class Idle {
    /** Runs the main looper until done holds, for background work (AsyncTask, Glide, ExoPlayer). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // After 10 seconds of wall time it returns silently even if done is still false, so the
        // caller's next assertion reports the failure.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs 20 ms of queued main-looper work, then sleeps 5 ms of real time so background
            // threads can make progress and post results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }
}
