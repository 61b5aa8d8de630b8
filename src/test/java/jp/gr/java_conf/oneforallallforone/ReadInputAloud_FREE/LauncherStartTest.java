/*
 * Resolves the app's launcher activity through the package manager instead of naming it, runs it
 * through a full Robolectric lifecycle, and checks that its layout has the edit text, the
 * read/pause button and the paste button. The activity class is loaded by the name the manifest
 * query returns, so the test follows whichever activity carries MAIN and LAUNCHER.
 */
package jp.gr.java_conf.oneforallallforone.ReadInputAloud_FREE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command: launches the activity the manifest names MAIN/LAUNCHER and checks its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @Test
    public void launcherActivityComesUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Limiting the intent to this package keeps activities of other installed packages out of
        // the query result.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one match is required, so two launcher entries or none fail here before
        // found.get(0) is reached.
        assertEquals(1, found.size());
        String name = found.get(0).activityInfo.name;
        // asSubclass throws ClassCastException if the resolved name is not an Activity, so a wrong
        // manifest entry fails at this point.
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(type, new Intent(main).setClassName(context, name)).setup();
        Activity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.ReadAloud_INPUT_ACTIVITY_EDIT_TEXT));
        assertNotNull(activity.findViewById(R.id.ReadAloud_INPUT_ACTIVITY_IMAGEBUTTON_READ_ALOUD_PAUSE_RESUME));
        assertNotNull(activity.findViewById(R.id.ReadAloud_INPUT_ACTIVITY_BUTTON_PASTE));
        System.out.println("Started " + name + ": " + ((EditText) activity.findViewById(
                R.id.ReadAloud_INPUT_ACTIVITY_EDIT_TEXT)).getHint());
        // Pausing, stopping and destroying the activity lets it release what setup started before
        // the next test runs.
        controller.pause().stop().destroy();
    }
}
