/*
 * Drives the app's start-up and ad placements under Robolectric: MyApp's remote-config fetch and
 * what it stores, the interstitial gate on WelcomeActivity's next button, the native and banner
 * places, and the splash screen's app-open ad. setUp resets the static counters and cached ads
 * that outlive a single test in the same JVM, so each test starts with both counters at 1 and no
 * held interstitial or loading dialog. Tests set TestAds.deliverNextAds to decide whether the
 * coming load succeeds and read TestAds.loadCount to count requests. The main looper is paused, so
 * listeners and posted delays run only when idle() or idleFor is called.
 */
package net.zalrivik.prankcall.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.TestAds;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import net.zalrivik.prankcall.fakecall.activity.IntroActivity;
import net.zalrivik.prankcall.fakecall.activity.LanguageActivity;
import net.zalrivik.prankcall.fakecall.activity.PermissionActivity;
import net.zalrivik.prankcall.fakecall.activity.SplashActivity;
import net.zalrivik.prankcall.fakecall.activity.WelcomeActivity;
import net.zalrivik.prankcall.fakecall.ads.AppOpenManager;
import net.zalrivik.prankcall.fakecall.ads.InterAdsLoader;
import net.zalrivik.prankcall.fakecall.ads.MyApp;
import net.zalrivik.prankcall.fakecall.utils.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** App start with remote config, the interstitial gate, native/banner places and the splash's app-open ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestAds.reset();
        // Both counters start at 1 so that tap n in the gate test sees count n, and the native
        // test can place its counts exactly.
        MyApp.interclickcount = 1;
        MyApp.nativeclickcount = 1;
        // Cleared so the start test can see the fetch listener set it.
        MyApp.datafetch = false;
        Constants.mInterstitialAd = null;
        Constants.INSTANCE.getWelcomeIdols().clear();
        // Nulls InterAdsLoader's private dialog on the shared instance held in
        // Constants.progressBar, so a loading dialog left by an earlier test is not reused.
        field(InterAdsLoader.class, "dialog").set(field(Constants.class, "progressBar").get(null), null);
        // Cleared so the start test can see the delayed Facebook start set it.
        FacebookSdk.setApplicationId(null);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        // Reflection fails with NoSuchFieldException if a private field this test reaches into is
        // renamed.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void idle() {
        // Runs only tasks already due; the clock does not move, so delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets MyApp's fetch listener (and the app-open load it starts) run, then zeroes the ad counters. */
    private static void started() {
        idle();
        // Reset after idling, so the app-open load started by the app's own start-up is not
        // counted by the test.
        TestAds.reset();
    }

    /**
     * The fetch listener stores every key of the response, marks the data as fetched, loads one
     * app-open ad and starts Facebook after a delay; the held ad is then shown and dropped.
     */
    @Test
    public void startStoresResponseThenStartsFacebookAndAppOpenAds() throws Exception {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        Field settings = field(FirebaseRemoteConfig.class, "settings");
        // The interval is read from the private settings field because the shown code exposes no
        // getter for it.
        assertEquals(3600, ((FirebaseRemoteConfigSettings) settings.get(config)).getMinimumFetchIntervalInSeconds());
        // Nothing is stored until the fetch listener runs on the looper.
        assertTrue(MyApp.preferences.getAll().isEmpty());
        // Lets the single app-open load succeed so the manager ends up holding an ad.
        TestAds.deliverNextAds = 1;

        idle();
        SharedPreferences p = MyApp.preferences;
        assertEquals("local-appopen-1", p.getString(MyApp.appopenad1, null));
        assertEquals("local-appopen-2", p.getString(MyApp.appopenad2, null));
        assertEquals("local-native-1", p.getString(MyApp.nativead1, null));
        assertEquals("local-native-2", p.getString(MyApp.nativead2, null));
        assertEquals("local-banner-1", p.getString(MyApp.bannerads1, null));
        assertEquals("local-banner-2", p.getString(MyApp.bannerads2, null));
        assertEquals("local-inter-1", p.getString(MyApp.interstitialad1, null));
        assertEquals("local-inter-2", p.getString(MyApp.interstitialad2, null));
        assertEquals("local-fb-app", p.getString(MyApp.fb_appid, null));
        assertEquals(3, p.getInt(MyApp.intercount, 0));
        assertEquals(3, p.getInt(MyApp.nativecount, 0));
        assertFalse(p.getBoolean(MyApp.fullscreen, true));
        assertTrue(MyApp.datafetch);
        // One load in total: the app-open ad requested after storing.
        assertEquals(1, TestAds.loadCount);

        assertNull(FacebookSdk.getApplicationId());
        // The Facebook id is still null right after the fetch; 400 ms of clock is enough for the
        // delayed start to apply it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("local-fb-app", FacebookSdk.getApplicationId());

        // Then the app comes to the foreground: the held app-open ad is shown and, once dismissed,
        // dropped. Android starts the manifest's providers (ProcessLifecycleOwner's) with the
        // process; Robolectric only on first use.
        AppOpenManager manager = null;
        // The AppOpenManager is found among the callbacks registered on the Application, through
        // its private list.
        for (Object callbacks : (List<?>) field(Application.class, "mActivityLifecycleCallbacks").get(app)) {
            if (callbacks instanceof AppOpenManager) {
                manager = (AppOpenManager) callbacks;
            }
        }
        Field held = field(AppOpenManager.class, "appOpenAd");
        assertNotNull(held.get(manager));
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".androidx-startup").close();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        idle();
        assertNull(held.get(manager));
    }

    /**
     * A response missing any one key is rejected whole: no preference is written, nothing is
     * loaded and Facebook is never started.
     */
    @Test
    public void responseMissingAKeyStoresNothing() throws Exception {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        JSONObject response = new JSONObject(config.getString("response"));
        response.remove("fullscreen");
        // Replaces the default so the fetch listener reads the altered JSON.
        config.setDefaultsAsync(Collections.singletonMap("response", (Object) response.toString()));

        // 400 ms also covers the Facebook delay, so the null below shows it was never scheduled,
        // not merely not yet run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(MyApp.preferences.getAll().isEmpty());
        assertFalse(MyApp.datafetch);
        assertEquals(0, TestAds.loadCount);
        assertNull(FacebookSdk.getApplicationId());
    }

    /**
     * Over seven taps only taps 3 and 6 request an interstitial. Each tap starts
     * PermissionActivity exactly once, whether the ad is shown, fails or is not requested.
     */
    @Test
    public void gateShowsAnAdEveryThirdTapAndEachTapNavigatesOnce() {
        started();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle();
        // The baseline includes any loads made by WelcomeActivity's own places.
        int loads = TestAds.loadCount;
        View next = welcome.findViewById(R.id.btnNext);
        for (int tap = 1; tap <= 7; tap++) {
            boolean adTurn = tap % 3 == 0;
            // Only tap 3 gets an ad; tap 6 fails and must still navigate.
            TestAds.deliverNextAds = tap == 3 ? 1 : 0;
            next.performClick();
            if (adTurn) {
                loads++;
                // On an ad turn the loading dialog is up and navigation waits until the load
                // answers.
                Dialog loading = ShadowDialog.getLatestDialog();
                assertTrue(loading.isShowing());
                assertNotNull(loading.findViewById(R.id.txt_adloading));
                assertNull(shadowOf(app).getNextStartedActivity());
            }
            idle();
            assertEquals("tap " + tap, loads, TestAds.loadCount);
            // Shows that the delivered ad was consumed by the load on tap 3.
            assertEquals(0, TestAds.deliverNextAds);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
            assertNull(shadowOf(app).getNextStartedActivity());
            if (adTurn) {
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
        }
        // Seven taps from 1 leave the counter at 8.
        assertEquals(8, MyApp.interclickcount);
    }

    /**
     * Each place loads only when the shared counter reaches its turn. A filled native place shows
     * the ad's texts, a failed load leaves the frame empty, and off-turn counts send no request.
     */
    @Test
    public void nativeAndBannerPlacesFillOnTheirTurnOnly() {
        started();
        // BaseActivity counts first, so WelcomeActivity's own place sees the counter at 3.
        MyApp.nativeclickcount = 2;
        TestAds.deliverNextAds = 1;
        WelcomeActivity filled = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle();
        FrameLayout frame = filled.findViewById(R.id.fl_adplaceholder);
        assertEquals(1, frame.getChildCount());
        NativeAdView ad = (NativeAdView) frame.getChildAt(0);
        assertEquals("Test ad", ((TextView) ad.getHeadlineView()).getText().toString());
        assertEquals("Test ad body", ((TextView) ad.getBodyView()).getText().toString());
        assertEquals("Open", ((TextView) ad.getCallToActionView()).getText().toString());
        assertEquals(View.INVISIBLE, ad.getIconView().getVisibility());
        // Two counts per screen, one by BaseActivity and one by the place itself: 2 becomes 4.
        assertEquals(4, MyApp.nativeclickcount);

        int loads = TestAds.loadCount;
        // BaseActivity sees 5 and the place sees 6, which is a turn; with no ad to deliver, this
        // load fails.
        MyApp.nativeclickcount = 5;
        WelcomeActivity failed = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle();
        assertEquals(loads + 1, TestAds.loadCount);
        assertEquals(0, ((FrameLayout) failed.findViewById(R.id.fl_adplaceholder)).getChildCount());

        Robolectric.buildActivity(WelcomeActivity.class).setup(); // counts 7 and 8: no request
        idle();
        assertEquals(loads + 1, TestAds.loadCount);

        // With the same counter setting as above, IntroActivity's banner place gets its turn and
        // holds an AdView.
        MyApp.nativeclickcount = 2;
        TestAds.deliverNextAds = 1;
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        idle();
        FrameLayout banner = intro.findViewById(R.id.ad_view);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    /**
     * The splash moves to LanguageActivity once, and finishes, whether its app-open load succeeds
     * (first pass) or fails (second pass).
     */
    @Test
    public void splashMovesOnAfterADeliveredAppOpenAdAndAfterAFailedOne() {
        started();
        for (int delivered = 1; delivered >= 0; delivered--) {
            TestAds.deliverNextAds = delivered;
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            idle();
            // The count is cumulative over the loop: 1 after the first splash and 2 after the
            // second, hence 2 - delivered.
            assertEquals(2 - delivered, TestAds.loadCount);
            assertEquals(0, TestAds.deliverNextAds);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());
            assertNull(shadowOf(app).getNextStartedActivity());
            assertTrue(splash.isFinishing());
        }
    }
}
