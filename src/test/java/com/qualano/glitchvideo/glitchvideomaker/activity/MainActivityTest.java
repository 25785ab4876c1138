/*
 * Checks MainActivity's start-up permission request and the two entries that launch other screens.
 * It also checks that no request is made once storage access is granted.
 */
package com.qualano.glitchvideo.glitchvideomaker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void asksForPermissionsAndEachEntryOpensItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Robolectric records the request instead of showing a dialog, so its request code and
        // permission list can be compared exactly.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(10, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, request.requestedPermissions);

        activity.videoLayout.performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // the intent it produced.
        assertEquals(VideoListActivity_A.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.creationLayout.performClick();
        assertEquals(MyCreation.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void grantedStorageAsksNothing() {
        // Only the two storage permissions are granted here, not CAMERA, yet no request is
        // expected, so the request depends on storage access alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
