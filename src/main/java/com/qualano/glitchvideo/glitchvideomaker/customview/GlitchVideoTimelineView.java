/*
 * Draws a horizontally scrolling timeline on a SurfaceView: clip thumbnails placed by their
 * timeline start and trim range, colored strips for filter segments, and a ruler with a red marker
 * at the center for currentTime. A window of visibleDuration milliseconds is centered on
 * currentTime and mapped to the view width. Drawing and dragging convert between time and pixels
 * through the same ms-per-pixel factor. Touches either scroll currentTime or, in TRIM mode, move
 * the first clip's trim start or end, using hit rectangles saved by the last onDraw. At touch down
 * the TrimCallback players are paused; on release they seek to currentTime and resume if they were
 * playing.
 */
package com.qualano.glitchvideo.glitchvideomaker.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import core.glitch.data.filters.FilterColors;
import core.glitch.editor.app.timeline.TimelineCallback;
import core.glitch.editor.app.timeline.TrimCallback;
import d.glitch.app.editor.model.FilterSegment;
import d.glitch.app.editor.model.VideoClip;

import java.util.ArrayList;
import java.util.List;

public class GlitchVideoTimelineView extends SurfaceView {

    /**
     * The constructor accepts each constant's int and discards it, so only the constant itself
     * carries meaning. onDraw and onTouchEvent compare only against TRIM.
     */
    public enum TimelineMode {
        EFFECT(0), FILTER(1), TRIM(2), MUSIC(3);

        TimelineMode(int value) {
        }
    }

    /**
     * TRIMSTART and TRIMEND both pass 0, but the constructor stores nothing, so they stay distinct
     * constants. SCROLL is the default and is reset on every touch down.
     */
    public enum DragMode {
        TRIMSTART(0), TRIMEND(0), SCROLL(1);

        DragMode(int value) {
        }
    }

    /**
     * Ruler spacing in milliseconds: a tick every 2 s, and ticks on a multiple of 10 s are drawn
     * thicker and labeled with their second count.
     */
    public int majorTickInterval = 10000;
    public int minorTickInterval = 2000;

    public long currentTime = 0; //timeline in center

    public List<VideoClip> mediaList = new ArrayList<>();
    public List<FilterSegment> filterUsedList = new ArrayList<>();
    /**
     * An in-progress filter segment, drawn after the committed ones so it sits on top of them;
     * null means none.
     */
    public FilterSegment tempFilter;

    /**
     * Width of the visible window in milliseconds, half on each side of the center marker. With
     * the default 60000 and currentTime 45000, the view spans 15000 to 75000.
     */
    public int visibleDuration = 60000;

    public TimelineMode mode = TimelineMode.TRIM;
    public TimelineCallback callback;

    public GlitchVideoTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);//to trigger on draw
    }

    /**
     * Allocates a new fill Paint on every call.
     */
    public final void fillRect(Canvas canvas, Rect rect, int color) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        canvas.drawRect(rect,p);
    }

    /**
     * Converts the segment's start and end to x positions relative to the window's left edge and
     * fills a strip from 85% to 95% of the height. item.effect indexes FilterColors.colors, and
     * that entry must parse with Color.parseColor.
     */
    public final void drawFilterUsed(Canvas canvas, long startTime, FilterSegment item) {
        long itemStart = item.start - startTime; // relative to visible start time
        long itemEnd = item.end - startTime;

        float timelineUnit = (float) visibleDuration / viewWidth;
        fillRect(canvas, new Rect((int) (itemStart / timelineUnit), (int) (viewHeight*0.85), (int) (itemEnd / timelineUnit), (int)(viewHeight * 0.95)), Color.parseColor(FilterColors.colors[item.effect]));
    }

    public void setCurrentTime(long ms) {
        currentTime = ms;
    }

    /**
     * Keeps the caller's list itself, so trim changes made by dragTo are written into the caller's
     * VideoClip objects.
     */
    public void setMediaList(List<VideoClip> list) {
        this.mediaList = list;
    }

    public void setMode(TimelineMode mode) {
        this.mode = mode;
    }

    public TimelineMode getMode() {
        return this.mode;
    }

    public void setFilterUsedList(List<FilterSegment> list) {
        filterUsedList = list;
    }

    public void setFilterUsedTemp(FilterSegment item) {
        tempFilter = item;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int viewWidth;
    public int viewHeight;


    /**
     * Caches the size used by every time-to-pixel conversion. Drawing and dragging divide by
     * viewWidth, so they depend on a layout pass having happened.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Touch targets for the trim handles, recomputed on each TRIM-mode draw of the first clip and
     * read by onTouchEvent; null until then.
     */
    public Rect trimStartRect, trimEndRect;

    @Override
    public void onDraw(Canvas canvas) {
        int count = 0;
        for (VideoClip m : mediaList) {

            long visibleStartTime =  currentTime - visibleDuration / 2;
            long visibleEndTime = currentTime + visibleDuration / 2;
            // A clip is skipped when it starts at or after the window's end, or when its trimmed
            // end lies at or before the window's start. count still advances, so the handles stay
            // tied to the list's first clip.
            if (m.timelineStart >= visibleEndTime || m.timelineStart + m.trimEnd <= visibleStartTime) {
                count++;
                continue;
            }

            visibleStartTime =  currentTime - visibleDuration / 2;

            long trimTimelineStart = m.timelineStart + m.trimStart - visibleStartTime;
            long trimTimelineEnd = m.timelineStart + m.trimEnd - visibleStartTime;

            long fullTimelineStart = m.timelineStart - visibleStartTime;
            long fullTimelineEnd = fullTimelineStart + m.duration;
            // Milliseconds per pixel. A 1200 px wide view with the 60000 ms window gives 50, so a
            // clip at timelineStart 30000 with currentTime 30000 starts at (30000 - 0) / 50 = 600
            // px, the center.
            float timelineUnit = (float) visibleDuration / viewWidth;

            int trimStartX = (int) (trimTimelineStart / timelineUnit);
            int trimEndX = (int) (trimTimelineEnd / timelineUnit);
            int fullStartX = (int) (fullTimelineStart / timelineUnit);
            int fullEndX = (int) (fullTimelineEnd / timelineUnit);

            int timelineHeight = viewHeight / 2;
            int startThumbY = (int)(viewHeight * 0.25);
            int endThumbY = startThumbY + timelineHeight;

            Rect timelineRect = new Rect(trimStartX , startThumbY, trimEndX , endThumbY);
            Rect fullRect = new Rect(fullStartX , startThumbY, fullEndX , endThumbY);

            Bitmap thumb = m.thumbnail;

            int startThumbX;
            int endThumbX;
            // TRIM mode stretches the whole thumbnail over the clip's full duration and dims the
            // cut-off parts on both sides with 200-alpha black. Other modes draw only the trimmed
            // slice of the thumbnail into the trimmed range.
            if (mode == TimelineMode.TRIM) {
                startThumbX = 0;
                endThumbX = thumb.getWidth();

                canvas.drawBitmap(thumb, new Rect(startThumbX, 0, endThumbX, thumb.getHeight()), fullRect, null);
                fillRect(canvas, new Rect(fullStartX , startThumbY, trimStartX , endThumbY), Color.argb(200,0,0,0));
                fillRect(canvas, new Rect(trimEndX , startThumbY, fullEndX , endThumbY), Color.argb(200,0,0,0));
            } else {
                // The slice is proportional to the trim. Duration 10000, trimStart 2000, trimEnd
                // 8000 and a 500 px thumbnail give startThumbX 100 and endThumbX 500 - 100 = 400.
                startThumbX = (int)(m.trimStart / (float)m.duration * thumb.getWidth());
                endThumbX = thumb.getWidth() - (int)((m.duration - m.trimEnd) / (float)m.duration * thumb.getWidth());

                canvas.drawBitmap(thumb, new Rect(startThumbX, 0, endThumbX, thumb.getHeight()), timelineRect, null);
            }

            // trim handles are drawn only for the first media item
            if (mode == TimelineMode.TRIM && count == 0) {
                // If the first clip was skipped as off screen, no handles are drawn, and
                // trimStartRect and trimEndRect keep the positions from the last draw that showed
                // them.
                visibleStartTime =  currentTime - visibleDuration / 2;

                timelineUnit = (float) visibleDuration / viewWidth;
                int startRectRight = (int)((m.timelineStart + m.trimStart - visibleStartTime) / timelineUnit);
                int startRectLeft = startRectRight - (int)(viewHeight * 0.02);
                int startRectTop = (int)(viewHeight * 0.22);
                int startRectBottom = startRectTop + (int)(viewHeight * 0.56);
                Rect startDraggerRect = new Rect(startRectLeft, startRectTop, startRectRight, startRectBottom);
                int rectShiftLength = (int)(viewHeight * 0.2);
                // The hit zone extends 0.2 × height on either side of the handle edge, far wider
                // than the 0.02 × height bar. With height 200 the bar is 4 px wide, the touch area
                // 80 px, and the knob radius 14 px.
                this.trimStartRect = new Rect(startRectRight - rectShiftLength, startRectTop, startRectRight + rectShiftLength, startRectBottom);
                fillRect(canvas, startDraggerRect, Color.YELLOW);
                Paint knobPaint = new Paint();
                knobPaint.setStyle(Paint.Style.FILL);
                knobPaint.setColor(Color.YELLOW);
                int knobX = (int)(startRectLeft + viewHeight * 0.005);
                int knobY = (int)(startRectTop + viewHeight * 0.25);

                int knobRadius = (int)(viewHeight * 0.07);

                canvas.drawCircle(knobX, knobY, knobRadius, knobPaint);

                int endRectLeft = (int)((m.timelineStart + m.trimEnd - visibleStartTime) / timelineUnit);
                int endRectRight = endRectLeft + (int)(viewHeight * 0.02);
                int endRectTop = (int)(viewHeight * 0.22);
                int endRectBottom = endRectTop + (int)(viewHeight * 0.56);
                Rect endDraggerRect = new Rect(endRectLeft, endRectTop, endRectRight, endRectBottom);

                rectShiftLength = (int)(viewHeight * 0.2);
                this.trimEndRect = new Rect(endRectLeft - rectShiftLength, endRectTop, endRectLeft + rectShiftLength, endRectBottom);
                fillRect(canvas, endDraggerRect, Color.YELLOW);
                knobPaint = new Paint();
                knobPaint.setStyle(Paint.Style.FILL);
                knobPaint.setColor(Color.YELLOW);
                knobX = (int)(endRectLeft + viewHeight * 0.005);
                knobY = (int)(endRectTop + viewHeight * 0.25);

                knobRadius = (int)(viewHeight * 0.07);

                canvas.drawCircle(knobX, knobY, knobRadius, knobPaint);
            }



            count++;
        }

        final long startTime = currentTime - visibleDuration / 2;

        // Filter strips use the same window start as the clips, and the temporary segment is drawn
        // last.
        for (FilterSegment item : filterUsedList) {
            drawFilterUsed(canvas, startTime, item);
        }
        if (tempFilter != null) {
            drawFilterUsed(canvas, startTime, tempFilter);
        }

        ///set top bar///
        long visibleStartTime =  currentTime - visibleDuration / 2;
        // The white band covers the top 20% of the view, and the 2 px red line at half the width
        // marks currentTime.
        fillRect(canvas, new Rect(0, 0, viewWidth, (int)(viewHeight * 0.2)), Color.WHITE);
        fillRect(canvas, new Rect(viewWidth / 2, 0, viewWidth / 2 + 2, viewHeight), Color.RED);

        float timelineUnit = (float) visibleDuration / viewWidth;
        // Ticks start at the window's start rounded to a minor interval and run one interval past
        // the window's end. Example: currentTime 45000 gives window start 15000, first tick 14000,
        // last tick 76000, and labeled ticks at 20, 30 … 70.
        long startingDisplayTick = visibleStartTime - (visibleStartTime % minorTickInterval);
        long endDisplayTick = startingDisplayTick + visibleDuration + minorTickInterval;
        for (long i = startingDisplayTick; i <= endDisplayTick; i += minorTickInterval) {

            long relativeTime = -visibleStartTime + i;
            int xPos = (int) (relativeTime / timelineUnit);

            if( i % majorTickInterval == 0) {
                int top = (int)(viewHeight * 0.15);
                int bottom = (int)(viewHeight * 0.2);
                fillRect(canvas, new Rect(xPos, top, xPos + 4, bottom), Color.GRAY);
                // Labels show whole seconds; the text size is a fixed 12 px, independent of view
                // height.
                String number = "" + (i / 1000);
                int numberBottom = (int)(viewHeight * 0.1);

                Paint   mPaint = new Paint();
                mPaint.setColor(Color.GRAY);
                mPaint.setTextSize(12);
                canvas.drawText(number, xPos, numberBottom, mPaint);

            } else {
                int top = (int)(viewHeight * 0.15);
                int bottom = (int)(viewHeight * 0.2);
                fillRect(canvas, new Rect(xPos, top, xPos + 2, bottom), Color.GRAY);
            }

        }

    }

    //touch handler
    public PointF touchDownPoint;
    public long touchDownTime;
    public long trimOrigin;
    public DragMode dragMode = DragMode.SCROLL;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        // Touch down picks the drag mode: scroll by default, or trim start/end when the point lies
        // in a handle's hit rectangle from the last draw. It saves that trim value and currentTime
        // as origins for dragTo.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownPoint = new PointF(x, y);
            dragMode = DragMode.SCROLL;

            if (mode == TimelineMode.TRIM) {
                if (trimStartRect != null && trimStartRect.contains((int) x, (int) y)) {
                    dragMode = DragMode.TRIMSTART;
                    trimOrigin = mediaList.get(0).trimStart;
                } else if(trimEndRect != null && trimEndRect.contains((int) x, (int) y)) {
                    dragMode = DragMode.TRIMEND;
                    trimOrigin = mediaList.get(0).trimEnd;
                }
            }
            touchDownTime = currentTime;

            // callback must be a TrimCallback or this cast throws. The result of
            // videoPlayer.getPlayWhenReady() is kept in wasPlaying before the tracks are paused;
            // finishDrag resumes them only when wasPlaying is true. audioPlayer may be null.
            TrimCallback cb = (TrimCallback) callback;
            cb.wasPlaying = cb.videoPlayer.getPlayWhenReady();
            cb.videoPlayer.setPlayWhenReady(false);
            if(cb.audioPlayer != null) {
                cb.audioPlayer.setPlayWhenReady(false);
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            finishDrag();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            dragTo(x);
        }
        // Returning true for every action keeps this view receiving the move and up events of the
        // gesture.
        return true;
    }

    public void finishDrag() {
        TrimCallback cb = (TrimCallback) callback;
        // Each track seeks to currentTime in its current window when the drag ends; audioPlayer is
        // optional.
        cb.videoPlayer.seekTo(cb.videoPlayer.getCurrentWindowIndex(), currentTime);
        if(cb.audioPlayer != null) {
            cb.audioPlayer.seekTo(cb.audioPlayer.getCurrentWindowIndex(), currentTime);
        }
        if(cb.wasPlaying) {
            cb.videoPlayer.setPlayWhenReady(true);
            if(cb.audioPlayer != null) {
                cb.audioPlayer.setPlayWhenReady(true);
            }
        }
    }

    /**
     * Each move converts the finger's horizontal offset from the down point into milliseconds with
     * the ms-per-pixel factor and applies it to the origin saved at touch down. Scrolling
     * subtracts, so the content follows the finger; trim drags add to the saved trim value.
     */
    public void dragTo(float x) {
        if (dragMode == DragMode.SCROLL) {
            // Example: at 50 ms per pixel, a drag 100 px to the right moves currentTime 5000 ms
            // earlier. It stops at 0 but has no upper bound here.
            currentTime = touchDownTime - (long) ((x - touchDownPoint.x) * ((float) visibleDuration / viewWidth));
            if (currentTime < 0) {
                currentTime = 0;
            }
        } else if (dragMode == DragMode.TRIMSTART) {
            // Start trim is clamped between 0 and the trim end; end trim below is clamped between
            // the trim start and the media duration.
            long newStart = trimOrigin + (long) ((x - touchDownPoint.x) * ((float) visibleDuration / viewWidth));
            if(newStart < 0){
                newStart = 0;
            }
            if (newStart > mediaList.get(0).trimEnd) {
                newStart = mediaList.get(0).trimEnd;
            }
            mediaList.get(0).trimStart = newStart;
        } else if (dragMode == DragMode.TRIMEND) {
            long newEnd = trimOrigin + (long) ((x - touchDownPoint.x) * ((float) visibleDuration / viewWidth));
            if (newEnd > mediaList.get(0).duration) {
                newEnd = mediaList.get(0).duration;
            }
            if (newEnd < mediaList.get(0).trimStart) {
                newEnd = mediaList.get(0).trimStart;
            }
            mediaList.get(0).trimEnd = newEnd;
        }
    }

    public void setCallback(TimelineCallback callback) {
        this.callback = callback;
    }
}
