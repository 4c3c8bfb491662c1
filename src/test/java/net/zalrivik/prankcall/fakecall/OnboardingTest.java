/*
 * Robolectric tests walk the first-run flow screen by screen. Each test reads the intent the
 * previous screen started and opens that activity with it, so every step is reached the way the
 * app sends the user there. The stored "n_page" step in Pref decides where the splash routes, and
 * the forward button on each screen writes that screen's step into it. setUp resets the ad double,
 * the click counters and the shared Constants lists, so the splash test can show the splash
 * filling them. The tests also cover the offline dialog, language choice and its locale, the intro
 * pager, the welcome grid and the camera switch.
 */
package net.zalrivik.prankcall.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.TestAds;

import java.time.Duration;
import java.util.ArrayList;

import net.zalrivik.prankcall.fakecall.activity.HomeActivity;
import net.zalrivik.prankcall.fakecall.activity.IntroActivity;
import net.zalrivik.prankcall.fakecall.activity.LanguageActivity;
import net.zalrivik.prankcall.fakecall.activity.PermissionActivity;
import net.zalrivik.prankcall.fakecall.activity.SplashActivity;
import net.zalrivik.prankcall.fakecall.activity.WelcomeActivity;
import net.zalrivik.prankcall.fakecall.ads.MyApp;
import net.zalrivik.prankcall.fakecall.utils.Constants;
import net.zalrivik.prankcall.fakecall.utils.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** First run, as a new user walks it from the launcher: splash, language, intro, welcome, permission. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestAds.reset();
        MyApp.interclickcount = 1;
        MyApp.nativeclickcount = 1;
        // The Constants lists are static and would keep entries from earlier tests; emptying them
        // lets one test see the splash fill them and the offline test see them stay empty.
        Constants.INSTANCE.getVideos().clear();
        Constants.INSTANCE.getHotVideos().clear();
        Constants.INSTANCE.getHotCalls().clear();
        Constants.INSTANCE.getHotMessages().clear();
        Constants.INSTANCE.getWelcomeIdols().clear();
        // No interstitial is left over from an earlier test.
        Constants.mInterstitialAd = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the launcher with "n_page" stored and returns the screen the splash started. */
    private Intent splashWith(String nPage) {
        Pref.getInstance().setString("n_page", nPage);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // Every route finishes the splash; a splash that stayed open fails here.
        assertTrue(splash.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Robolectric builds the given type whatever the intent names, so checking the component
        // first makes a wrong route fail here instead of opening the expected screen anyway.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static String locale(Activity activity) {
        // The first locale of the activity's own configuration shows whether the saved language
        // reached that screen.
        return activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void splashFillsListsAndRoutesEveryStepAfterEveryAdOutcome() {
        // Each pair is a stored step and the screen the splash must start; an empty or
        // unrecognised step falls back to the language screen.
        String[][] routes = {{"", LanguageActivity.class.getName()}, {"lang", IntroActivity.class.getName()},
                {"intro", WelcomeActivity.class.getName()}, {"welcome", PermissionActivity.class.getName()},
                {"permission", HomeActivity.class.getName()}, {"unknown", LanguageActivity.class.getName()}};
        for (String[] route : routes) {
            // The stored step is the failure message, so a failure names the route that broke.
            assertEquals(route[0], route[1], splashWith(route[0]).getComponent().getClassName());
        }
        assertFalse(Constants.INSTANCE.getVideos().isEmpty());
        // Remote image paths carry DOMAIN_LINK, the hot video and hot message lists have equal
        // length, and the welcome idols use local file names.
        assertTrue(Constants.INSTANCE.getVideos().get(0).getAvatar().startsWith(Constants.DOMAIN_LINK));
        assertTrue(Constants.INSTANCE.getHotCalls().get(0).getBackground().startsWith(Constants.DOMAIN_LINK));
        assertEquals(Constants.INSTANCE.getHotVideos().size(), Constants.INSTANCE.getHotMessages().size());
        assertEquals("jennie.png", Constants.INSTANCE.getWelcomeIdols().get(0).getAvatar());

        // The app-open ad is delivered, shown and dismissed: routing waits for the dismissal.
        TestAds.deliverNextAds = 1;
        Intent next = splashWith("permission");
        // Back at 0, so the queued ad was taken.
        assertEquals(0, TestAds.deliverNextAds);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK drops the onboarding screens, so back from home does not return to them.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // Sent to the background before the remote config fetch has answered, it still moves on.
        Robolectric.buildActivity(SplashActivity.class).create().start().resume().pause().stop();
        idle();
        // Home again, because "n_page" still holds "permission" from the previous run.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineSplashOnlyShowsInternetDialogWhoseOkOpensSettings() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // alertTitle is AppCompat's id for the alert's title view.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Internet", title.getText().toString());
        // Offline, the splash neither routes, fills the welcome list nor finishes.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(Constants.INSTANCE.getWelcomeIdols().isEmpty());
        assertFalse(splash.isFinishing());

        // The positive button opens the system settings screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void chosenLanguageAppliesToLaterScreensAndAfterRestart() {
        LanguageActivity language = open(LanguageActivity.class, splashWith(""));
        // With no language stored, the app runs in English.
        assertEquals("en", locale(language));
        RecyclerView rv = language.findViewById(R.id.rvLanguage);
        // The list offers 19 languages, with the first one checked by default.
        assertEquals(19, rv.getAdapter().getItemCount());
        assertTrue(radio(rv, 0).isChecked());
        rv.findViewHolderForAdapterPosition(1).itemView.performClick(); // French
        idle();
        // Selecting another row moves the single check to it.
        assertFalse(radio(rv, 0).isChecked());
        assertTrue(radio(rv, 1).isChecked());
        language.findViewById(R.id.btnTickLanguage).performClick();

        // The tick saves the language code and the "lang" step, then finishes the screen.
        assertEquals("fr", Pref.getInstance().getString(Constants.KEY_LANG));
        assertEquals("lang", Pref.getInstance().getString("n_page"));
        assertTrue(language.isFinishing());
        IntroActivity intro = open(IntroActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("fr", locale(intro));
        // The translated label shows that the French resources, and not only the locale, are
        // loaded.
        assertEquals("Suivant", ((TextView) intro.findViewById(R.id.btnNext)).getText().toString());
        // Restart: the launcher again, then the screen it routes to.
        IntroActivity again = open(IntroActivity.class, splashWith("lang"));
        assertEquals("fr", locale(again));

        // From the settings sheet: the choice applies and the user goes back, the step stays.
        again.showSettingsDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLanguage).performClick();
        LanguageActivity settingsLanguage = open(LanguageActivity.class, shadowOf(app).getNextStartedActivity());
        RecyclerView list = settingsLanguage.findViewById(R.id.rvLanguage);
        assertTrue(radio(list, 1).isChecked());
        list.findViewHolderForAdapterPosition(2).itemView.performClick(); // German
        settingsLanguage.findViewById(R.id.btnTickLanguage).performClick();
        assertTrue(settingsLanguage.isFinishing());
        // Opened from settings, the tick starts no new screen and leaves the step at "lang", and
        // the intro below stays open.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("lang", Pref.getInstance().getString("n_page"));
        assertFalse(again.isFinishing());
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        assertEquals("de", locale(welcome));
        ArrayList<android.view.View> title = new ArrayList<>();
        // Finding the German title shows that the German strings are loaded.
        welcome.getWindow().getDecorView().findViewsWithText(title, "Wähle deine Lieblingsidole",
                android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
    }

    private static RadioButton radio(RecyclerView rv, int position) {
        // Holders exist only for rows already laid out, which setup() has done for the visible
        // rows.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rbCheck);
    }

    @Test
    public void introNextTurnsIntoStartAndPageTwoOpensWelcomeThroughTheGate() {
        IntroActivity intro = open(IntroActivity.class, splashWith("lang"));
        ViewPager pager = intro.findViewById(R.id.viewPager);
        TextView next = intro.findViewById(R.id.btnNext);
        // Two pages; the button's label changes on the last one.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Next", next.getText().toString());

        next.performClick();
        // Advancing the clock by one second lets the pager's scroll animation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric draws no frames; one software frame lets the pager finish its smooth scroll.
        android.view.View decor = intro.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Start", next.getText().toString());
        // Moving to page two starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        MyApp.interclickcount = 3; // an ad turn: the interstitial fails to load and the intro goes on
        int loads = TestAds.loadCount;
        next.performClick();
        idle();
        assertEquals("intro", Pref.getInstance().getString("n_page"));
        assertEquals(loads + 1, TestAds.loadCount);
        // The counter goes from 3 to 4 on this click, and the failed load still lets welcome open.
        assertEquals(4, MyApp.interclickcount);
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void welcomeGridTogglesCardsAndNextDependsOnCameraPermission() {
        WelcomeActivity welcome = open(WelcomeActivity.class, splashWith("intro"));
        RecyclerView grid = welcome.findViewById(R.id.rvCelebrity);
        // Two columns with one card per welcome idol; the first card is Jennie, matching the
        // avatar checked in the splash test.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(Constants.INSTANCE.getWelcomeIdols().size(), grid.getAdapter().getItemCount());
        assertEquals("Jennie", ((TextView) card(grid).findViewById(R.id.tvName)).getText().toString());

        // Clicking the same card twice checks it and then unchecks it.
        card(grid).findViewById(R.id.cvItem).performClick();
        idle();
        assertTrue(((CheckBox) card(grid).findViewById(R.id.cbCheck)).isChecked());
        card(grid).findViewById(R.id.cvItem).performClick();
        idle();
        assertFalse(((CheckBox) card(grid).findViewById(R.id.cbCheck)).isChecked());

        // Without CAMERA, next saves "welcome" and goes to the permission screen.
        welcome.findViewById(R.id.btnNext).performClick();
        idle();
        assertEquals("welcome", Pref.getInstance().getString("n_page"));
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Once CAMERA is granted, the same button skips the permission step and goes to home.
        shadowOf(welcome).grantPermissions(Manifest.permission.CAMERA);
        welcome.findViewById(R.id.btnNext).performClick();
        idle();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A stored interstitial interval of 0 shows no ad, even on a count that is an ad turn.
        MyApp.preferences.edit().putInt(MyApp.intercount, 0).apply();
        MyApp.interclickcount = 3;
        int loads = TestAds.loadCount;
        welcome.findViewById(R.id.btnNext).performClick();
        // Not even a load attempt is made when the interval is 0.
        assertEquals(loads, TestAds.loadCount);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static android.view.View card(RecyclerView grid) {
        // setup() has laid the grid out, so the holder for the first card exists.
        return grid.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void permissionSwitchAsksForCameraAndBothWaysOnEndOnHome() {
        PermissionActivity permission = open(PermissionActivity.class, splashWith("welcome"));
        SwitchCompat sw = permission.findViewById(R.id.btnSwitchPermission);
        assertFalse(sw.isChecked());
        // The switch starts off, and its text states whether the permission is granted.
        assertEquals("Not allowed", sw.getText().toString());

        // The click only requests CAMERA; the switch stays off until the result arrives.
        sw.performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(permission).getLastRequestedPermission()
                .requestedPermissions[0]);
        assertFalse(sw.isChecked());
        shadowOf(permission).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer permission requests, so the result is passed back with the
        // request code the activity used.
        permission.onRequestPermissionsResult(shadowOf(permission).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(sw.isChecked());
        assertEquals("Allowed", sw.getText().toString());

        permission.findViewById(R.id.btnContinue).performClick();
        assertEquals("permission", Pref.getInstance().getString("n_page"));
        assertTrue(permission.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A second permission screen, opened directly, checks that the grant-later link also ends
        // on home.
        PermissionActivity later = open(PermissionActivity.class, new Intent(app, PermissionActivity.class));
        later.findViewById(R.id.tvGrantLater).performClick();
        assertTrue(later.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
