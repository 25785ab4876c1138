/*
 * Click handler for one effect button. Each click appends a new FilterSegment, so repeated clicks
 * add overlapping segments rather than replacing one.
 */
package d.glitch.app.editor.listener;

import android.view.View;

import com.qualano.glitchvideo.glitchvideomaker.activity.VideoMainActivity;

import d.glitch.app.editor.model.FilterSegment;

/**
 * Applies effect number index from the timeline's current time to the first clip's trim end.
 */
public class FilterClickListener implements View.OnClickListener {
    public VideoMainActivity editor;
    public int index;

    public FilterClickListener(VideoMainActivity editor, int index) {
        this.editor = editor;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Example: current time 2000 ms and trim end 8000 ms make a segment from 2000 to 8000.
        // Nothing stops the start from lying past the end.
        editor.filterSegments.add(new FilterSegment(index, editor.timelineView.currentTime, editor.mediaList.get(0).trimEnd));
        editor.filterIndex = index;
        editor.timelineView.invalidate();
    }
}
