/*
 * Builds MainActivity through its full lifecycle and prints the decor view's tree to standard
 * output as an indented outline. It is meant for reading rather than asserting, because the test
 * method itself makes no assertion.
 */
package com.qualano.glitchvideo.glitchvideomaker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualano.glitchvideo.glitchvideomaker.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the launcher activity under Robolectric and prints its screen as text.
 * mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity.getWindow().getDecorView(), 0);
    }

    public static void print(View view, int depth) {
        // GONE and INVISIBLE views return before printing, so their whole subtree is left out as
        // well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        // Views without an id have View.NO_ID (-1) and fail this check, so the resource name
        // lookup only runs for real ids.
        if (view.getId() > 0) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            // For example, a TextView with id title at depth 2 prints four spaces followed by:
            // TextView #title "Hello".
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        // Each child level adds two spaces of indent, and children are printed in their child
        // order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
