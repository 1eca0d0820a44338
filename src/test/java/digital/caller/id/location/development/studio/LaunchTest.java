/*
 * Starts the app as a launcher would and checks what the splash produces. The first test resolves
 * the launcher activity through the package manager, waits for the splash to start the next
 * screen, then checks that the database file exists and that the next screen is the main one,
 * whose visible texts it prints. The second test blocks the database path with a directory and
 * waits for the progress dialog to close, then checks the isOlddata2 preference.
 */
package digital.caller.id.location.development.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: launches the manifest's launcher activity as the host would, lets
 * the splash's first-run import and its timer run, and prints the main screen it opens. Also a
 * first-run import that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashImportsDatabaseThenOpensMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Taking the class from the launch intent, not naming the splash, follows whatever the
        // manifest marks as launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        Intent[] next = new Intent[1];
        // Polls, since the splash is expected to open the next screen only after its import and
        // its timer finish.
        Wait.until(() -> (next[0] = shadow.getNextStartedActivity()) != null);

        // getDatabasePath resolves where the import writes the file named "truecalldatabase".
        assertTrue(context.getDatabasePath("truecalldatabase").exists());
        assertEquals(Development_Activity_Main.class.getName(), next[0].getComponent().getClassName());
        Activity main = Robolectric.buildActivity(Development_Activity_Main.class, next[0]).setup().get();
        System.out.println("Screen: " + main.getClass().getSimpleName());
        printTexts(main.getWindow().getDecorView());
    }

    @Test
    public void failedFirstImportIsTriedAgainOnTheNextStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a folder where the database file goes makes the import fail
        assertTrue(new File(context.getDatabasePath("truecalldatabase"), "folder").mkdirs());
        Robolectric.buildActivity(Development_Activity_Splash.class).setup();
        // The latest dialog is taken to be the import's progress dialog, and its closing marks the
        // end of the import.
        Dialog progress = ShadowDialog.getLatestDialog();
        Wait.until(() -> !progress.isShowing());
        // The default is true, so a key that was never written fails the assertion.
        assertFalse(context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getBoolean("isOlddata2", true));
    }

    private static void printTexts(View view) {
        // isShown also needs every ancestor visible, so texts in hidden parents are skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
