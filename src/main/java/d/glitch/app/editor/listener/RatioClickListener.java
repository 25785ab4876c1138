/*
 * Click handler for one aspect-ratio button: it holds the shared array and its own index and
 * passes that entry to the editor. An index outside the array throws on click, not when the
 * listener is built.
 */
package d.glitch.app.editor.listener;

import android.view.View;

import com.qualano.glitchvideo.glitchvideomaker.activity.VideoMainActivity;

import d.glitch.app.editor.model.AspectRatio;

public class RatioClickListener implements View.OnClickListener {
    public VideoMainActivity editor;
    public AspectRatio[] ratios;
    public int index;

    public RatioClickListener(VideoMainActivity editor, AspectRatio[] ratios, int index) {
        this.editor = editor;
        this.ratios = ratios;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        editor.applyAspectRatio(ratios[index]);
    }
}
