/*
 * Robolectric test that takes the launch intent from the package manager, loads the activity class
 * it names and runs it, then checks that the application is MyApp, that a first run starts
 * LanguageActivity and that the launcher activity finishes.
 */
package net.zalrivik.prankcall.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import net.zalrivik.prankcall.fakecall.activity.LanguageActivity;
import net.zalrivik.prankcall.fakecall.ads.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host: the launcher activity named by the manifest, under MyApp. Also the
 * README's start command, which prints the screen the first run reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsUnderMyAppAndFirstRunReachesLanguage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApp);
        // The launcher comes from the manifest rather than a hard-coded class, so the test follows
        // whichever activity is declared.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Drains the main looper so work the splash posts, including its start of the next screen,
        // runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        // getShortClassName gives the name relative to the package, which keeps the printed line
        // short.
        System.out.println("Started " + launcher.getSimpleName() + " under " + app.getClass().getSimpleName()
                + ", reached " + next.getComponent().getShortClassName());
        assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
