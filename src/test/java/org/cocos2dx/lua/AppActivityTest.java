/*
 * Checks that the manifest's launcher intent names AppActivity, and that launching it with that
 * intent through Robolectric's activity lifecycle leaves the same object reachable through
 * getContent.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /** Starts the app as Android does: the manifest's launcher intent opens AppActivity. */
    @Test
    public void launcherIntentStartsAppActivity() {
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher activity, and the next line then
        // fails with a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());

        // setup() drives create, start and resume, so onCreate has set the static field.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();

        // assertSame tests identity, so a stale activity from an earlier launch would fail.
        assertSame(activity, AppActivity.getContent());
    }
}
