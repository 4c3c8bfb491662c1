/*
 * Robolectric tests drive the home screen and the three contact-list screens through real clicks,
 * then check the intents they start, the dialogs they show and the settings they store. Each test
 * begins from setUp, which resets the ad double, drops the cached database and runs the splash
 * screen so the shared Constants lists are filled before any list is built. The helpers find a
 * view in an activity, dialog or view, click it and drain the main looper. Started intents queue
 * up on the application shadow, so tests read them back in the order the clicks produced them.
 */
package net.zalrivik.prankcall.fakecall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.TestAds;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import net.zalrivik.prankcall.fakecall.activity.*;
import net.zalrivik.prankcall.fakecall.ads.MyApp;
import net.zalrivik.prankcall.fakecall.database.db.CelebrityDatabase;
import net.zalrivik.prankcall.fakecall.model.Celebrity;
import net.zalrivik.prankcall.fakecall.utils.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Home, contact lists, settings, rating, no-network dialog, restart guard. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Tests compare TestAds.loadCount just before and after a click, so only the change that
        // click makes matters.
        TestAds.reset();
        // Nulls the static singleton field through reflection, so getInstance builds a new
        // database for this test's application instead of reusing one from an earlier test.
        Field db = CelebrityDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        Robolectric.buildActivity(SplashActivity.class).setup(); // fills the Constants lists
        idle();
        // Drops the screen the splash started, so the first next() in a test sees only what the
        // test itself started.
        shadowOf(app).clearNextStartedActivities();
        // The chained assignment puts both static click counters at 1, so each test starts from
        // the same count.
        MyApp.interclickcount = MyApp.nativeclickcount = 1;
    }

    /**
     * Robolectric's paused main looper runs posted work only when told, so every click and start
     * is followed by this before anything is asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start, resume and visible; draining the looper
     * afterwards lets posted work, such as filling adapters or showing dialogs, finish first.
     */
    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return a;
    }

    /**
     * Dispatches findViewById on a View, a Dialog or otherwise an Activity; any other type fails
     * with ClassCastException, and an unknown id gives null, so the caller then fails with
     * NullPointerException.
     */
    private static View v(Object in, int id) {
        return in instanceof View ? ((View) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id);
    }

    private static void tap(Object in, int id) {
        v(in, id).performClick();
        idle();
    }

    private static String text(Object in, int id) {
        return ((TextView) v(in, id)).getText().toString();
    }

    private static int res(Object in, int id) {
        // Gives the resource id the ImageView's current drawable was created from, so icons are
        // compared by id rather than by pixels.
        return shadowOf(((ImageView) v(in, id)).getDrawable()).getCreatedFromResId();
    }

    private Intent next(Class<?> expected) {
        // Pops the next started intent; if nothing was started it is null and the check below
        // throws NullPointerException.
        Intent i = shadowOf(app).getNextStartedActivity();
        // A class must match the component's class name; null means an implicit ACTION_VIEW
        // intent, as used for store and web links.
        assertEquals(expected == null ? Intent.ACTION_VIEW : expected.getName(),
                expected == null ? i.getAction() : i.getComponent().getClassName());
        return i;
    }

    private static Celebrity called(Intent i) {
        return i.getParcelableExtra(Constants.CELEBRITY);
    }

    private static View row(Activity a, int rv, int position) {
        RecyclerView list = a.findViewById(rv);
        // A RecyclerView lays out no children until it is measured and laid out, so the list is
        // scrolled to the position and laid out at exactly 1080 by 4000 pixels (1 << 30 is
        // MeasureSpec.EXACTLY); only then does the holder for that position exist.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, 1 << 30), View.MeasureSpec.makeMeasureSpec(4000, 1 << 30));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapRow(Activity a, int rv, int position) {
        row(a, rv, position).performClick();
        idle();
    }

    private static void tapRow(Activity a, int position) {
        // rvCelebrity is the list id that every contact-list screen uses.
        tapRow(a, R.id.rvCelebrity, position);
    }

    private static int count(Activity a, int rv) {
        return ((RecyclerView) a.findViewById(rv)).getAdapter().getItemCount();
    }

    private static Dialog shown() {
        // The newest dialog must be showing, so a click that produced no visible dialog fails
        // here.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void homeOpensFeaturesAndHotListsAndAsksBeforeExit() {
        HomeActivity home = start(HomeActivity.class, null);
        tap(home, R.id.btnFakeVideoCall);
        assertTrue(next(FakeVideoCallActivity.class).getBooleanExtra(Constants.FAKE_VIDEO_CALL, true));
        tap(home, R.id.btnFakeCall);
        // With a default of true, this passes only if the call button put false explicitly.
        assertFalse(next(FakeVideoCallActivity.class).getBooleanExtra(Constants.FAKE_VIDEO_CALL, true));
        tap(home, R.id.btnFakeMessage);
        next(FakeMessageActivity.class);

        tapRow(home, R.id.rvFakeCall, 0); // Rose: one clip
        Intent call = next(CallActivity.class);
        assertEquals(Constants.INSTANCE.getHotCalls().get(0), called(call));
        assertEquals("rose.mp4", call.getStringExtra(Constants.VIDEO_URL));
        tapRow(home, R.id.rvVideoCall, 1); // Lisa: 9 numbered clips
        Intent video = next(VideoCallActivity.class);
        assertEquals(Constants.INSTANCE.getHotVideos().get(1), called(video));
        // The clip is picked from the numbered files, so any of 1 to 9 is accepted.
        assertTrue(video.getStringExtra(Constants.VIDEO_URL).matches("lisa/[1-9]\\.mp4"));

        // The first back press only opens the exit dialog; cancelling it must leave home running.
        home.getOnBackPressedDispatcher().onBackPressed();
        shown().cancel();
        assertFalse(home.isFinishing());
        home.getOnBackPressedDispatcher().onBackPressed();
        tap(shown(), R.id.txt_exit);
        assertTrue(home.isFinishing());
        // A fresh home checks the dialog's other exit control, clExit, in the same way.
        HomeActivity other = start(HomeActivity.class, null);
        other.getOnBackPressedDispatcher().onBackPressed();
        tap(shown(), R.id.clExit);
        assertTrue(other.isFinishing());
    }

    @Test
    public void videoListShowsAddTileCustomThenBuiltInAndOpensEach() {
        shadowOf(app).grantPermissions(CAMERA);
        Celebrity mine = new Celebrity("/sdcard/me.png", "Me", "/sdcard/me.mp4", 0, "", 0, 0, false, "CUSTOM");
        // The custom entry sits at row 1, after the add tile at row 0 and before the built-in
        // videos.
        CelebrityDatabase.Companion.getInstance(app).celebrityDao().insert(mine);
        FakeVideoCallActivity list = start(FakeVideoCallActivity.class, null);
        // Add tile plus one custom entry plus the built-ins; with 10 built-in videos, for example,
        // the adapter holds 12.
        assertEquals(2 + Constants.videos.size(), count(list, R.id.rvCelebrity));
        // Row 2 is the first built-in entry, Constants.videos index 0, and carries no watch-ads
        // badge.
        assertEquals(View.GONE, v(row(list, R.id.rvCelebrity, 2), R.id.ivAds).getVisibility());
        // After the two leading rows, row 7 maps to Constants.videos index 5.
        View bean = row(list, R.id.rvCelebrity, 7); // Mr.Bean: watch-ads
        assertEquals(View.VISIBLE, v(bean, R.id.ivAds).getVisibility());
        assertEquals(R.drawable.ic_watch_ads, res(bean, R.id.ivAds));

        tapRow(list, 0);
        next(CustomFakeVideoActivity.class);
        tapRow(list, 1);
        Intent custom = next(VideoCallActivity.class);
        assertEquals(mine, called(custom));
        assertEquals("/sdcard/me.mp4", custom.getStringExtra(Constants.VIDEO_URL));
        // Row 3 maps to Constants.videos index 1.
        tapRow(list, 3); // C. Ronaldo: 2 clips
        Intent ronaldo = next(VideoCallActivity.class);
        assertEquals(Constants.videos.get(1), called(ronaldo));
        assertTrue(ronaldo.getStringExtra(Constants.VIDEO_URL).matches("ronaldo/[12]\\.mp4"));

        TestAds.deliverNextAds = 1; // an ad, then the call
        int loads = TestAds.loadCount;
        tapRow(list, 7);
        // Tapping a watch-ads entry makes exactly one ad load, and the call starts after the
        // delivered ad.
        assertEquals(loads + 1, TestAds.loadCount);
        assertEquals("Mr.Bean", called(next(VideoCallActivity.class)).getName());
    }

    @Test
    public void voiceListAsksForCameraThenOpensCall() {
        // Appended last, with a package name as its name and an empty clip; tapping it opens a
        // market link built from that name instead of a call.
        Constants.videos.add(new Celebrity("a.png", "com.other", "", -1, "", 0, 0, false, "K_POP"));
        Intent voice = new Intent(app, FakeVideoCallActivity.class).putExtra(Constants.FAKE_VIDEO_CALL, false);
        FakeVideoCallActivity list = start(FakeVideoCallActivity.class, voice);
        assertEquals(list.getString(R.string.txt_fake_call), text(list, R.id.tvTitle));

        // With no add tile, list positions equal Constants.videos indices, so the last index is
        // the appended entry.
        tapRow(list, Constants.videos.size() - 1); // the store entry (no add tile)
        assertEquals("market://details?id=com.other", next(null).getDataString());
        tapRow(list, 0);
        shadowOf(app).getNextStartedActivity(); // the permission dialog
        // On the voice screen a row tap asks for CAMERA with request code 103 and starts no call
        // yet.
        assertEquals(103, shadowOf(list).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(CAMERA);
        // Robolectric does not answer permission requests, so the granted result is passed in by
        // hand; row 0 then opens CallActivity.
        list.onRequestPermissionsResult(103, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Rose", called(next(CallActivity.class)).getName());
    }

    @Test
    public void messageListHasBuiltInEntriesWithTheirScriptsAndOpensChat() {
        // A CUSTOM entry in the shared list is left out of the message list, so the count is one
        // less than Constants.videos.
        Constants.videos.add(new Celebrity("x.png", "Mine", "x.mp4", 0, "", 0, 0, false, "CUSTOM"));
        FakeMessageActivity list = start(FakeMessageActivity.class, null);
        assertEquals(Constants.videos.size() - 1, count(list, R.id.rvCelebrity));

        tapRow(list, 0);
        Celebrity rose = called(next(ChatActivity.class));
        assertEquals("Rose", rose.getName());
        assertEquals(R.array.rose_question_arr, rose.getQuestionArr());
        assertEquals(R.array.rose_answer_arr, rose.getAnswerArr());
        int loads = TestAds.loadCount;
        tapRow(list, 5); // Mr.Bean: watch-ads, no ad served
        // One load attempt is made even though no ad is delivered, and the chat still opens with
        // Mr.Bean's scripts.
        assertEquals(loads + 1, TestAds.loadCount);
        assertEquals(R.array.mrbean_question_arr, called(next(ChatActivity.class)).getQuestionArr());
    }

    @Test
    public void settingsSheetTogglesPersistAndOpensLanguageAndRating() {
        tap(start(HomeActivity.class, null), R.id.btnSetting);
        Dialog sheet = shown();
        // All three toggles start selected, and each click clears its own selection and its stored
        // flag.
        for (int id : new int[]{R.id.ivSound, R.id.ivFlash, R.id.ivVibration}) {
            assertTrue(v(sheet, id).isSelected());
            tap(sheet, id);
            assertFalse(v(sheet, id).isSelected());
        }
        assertFalse(Settings.INSTANCE.isSound() || Settings.INSTANCE.isFlash() || Settings.INSTANCE.isVibration());
        // Flash is turned back on, so the next sheet must show flash on and sound off.
        tap(sheet, R.id.ivFlash);
        assertTrue(Settings.INSTANCE.isFlash());
        tap(sheet, R.id.btnClose);
        assertFalse(sheet.isShowing());

        // A new home activity reads the stored values, so the toggles must have persisted past the
        // first sheet.
        HomeActivity again = start(HomeActivity.class, null);
        tap(again, R.id.btnSetting);
        assertTrue((sheet = shown()) instanceof BottomSheetDialog);
        assertFalse(v(sheet, R.id.ivSound).isSelected());
        assertTrue(v(sheet, R.id.ivFlash).isSelected());
        tap(sheet, R.id.btnLanguage);
        assertTrue(next(LanguageActivity.class).getBooleanExtra(Constants.FROM_SETTINGS, false));
        tap(again, R.id.btnSetting);
        tap(sheet, R.id.btnRateUs);
        // Rate us closes the sheet and opens the rating dialog, which holds the five star views.
        assertFalse(sheet.isShowing());
        assertNotNull(v(shown(), R.id.ivStar5));
    }

    private void register(String action, String scheme) {
        // Adds a handler activity in another package whose filter matches the action and the
        // optional scheme, so PackageManager resolution finds an app for such intents.
        // CATEGORY_DEFAULT is added because implicit startActivity matches only filters carrying
        // it. The class name joins the action and the scheme, so each pair gets its own handler,
        // and addActivityIfNotPresent reuses one already added.
        IntentFilter filter = new IntentFilter(action);
        if (scheme != null) filter.addDataScheme(scheme);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName handler = new ComponentName("com.handler", "com.handler." + action + scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    private static Dialog rate(int star) {
        // Opens a fresh home, its settings sheet and the rating dialog, taps the given star unless
        // it is 0, and returns the dialog then showing.
        tap(start(HomeActivity.class, null), R.id.btnSetting);
        tap(shown(), R.id.btnRateUs);
        if (star != 0) tap(shown(), star);
        return shown();
    }

    @Test
    public void ratingStarsLightUpAndChooseStoreOrFeedback() {
        Dialog rating = rate(0);
        // Maybe later closes the dialog and does not record that the user rated.
        tap(rating, R.id.btnMaybeLater);
        assertFalse(rating.isShowing() || Utils.INSTANCE.isRating(app));

        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves, so the branches for missing apps are taken.
        shadowOf(app).checkActivities(true);
        rating = rate(R.id.ivStar2); // no chooser: toast
        // Two stars leave star 3 off and show the low-rating icon and title.
        assertEquals(R.drawable.ic_rating_disable, res(rating, R.id.ivStar3));
        assertEquals(R.drawable.ic_rate_2, res(rating, R.id.imgIconRate));
        assertEquals(app.getString(R.string.txt_title_bad), text(rating, R.id.txtTitleDialogRating));
        // Without a chooser, the rate button shows the no-mail toast but still records the rating
        // as done.
        tap(rating, R.id.btnRatingApp);
        assertEquals(app.getString(R.string.txt_no_mail_found), ShadowToast.getTextOfLatestToast());
        assertTrue(Utils.INSTANCE.isRating(app));
        register(Intent.ACTION_CHOOSER, null); // a device's system chooser
        // Three stars also take the feedback path: the chooser wraps a mailto intent addressed to
        // the feedback address, with a subject built from the app name.
        tap(rate(R.id.ivStar3), R.id.btnRatingApp);
        Intent email = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", email.getDataString());
        assertEquals(app.getString(R.string.email_feedback), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback about " + app.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));

        rating = rate(R.id.ivStar5);
        // Picking star 4 after star 5 lowers the rating, so star 5 turns off and the icon follows
        // the fourth level.
        tap(rating, R.id.ivStar4);
        assertEquals(R.drawable.ic_rating_enable, res(rating, R.id.ivStar4));
        assertEquals(R.drawable.ic_rating_disable, res(rating, R.id.ivStar5));
        assertEquals(R.drawable.ic_rate_4, res(rating, R.id.imgIconRate));
        register(Intent.ACTION_VIEW, "https"); // no store app: web page
        tap(rating, R.id.btnRatingApp);
        // With only https handled, the four-star rating opens the Play web page for this package.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), next(null).getDataString());
        register(Intent.ACTION_VIEW, "market");
        // Once market is handled too, five stars open the market link instead.
        tap(rate(R.id.ivStar5), R.id.btnRatingApp);
        assertEquals("market://details?id=" + app.getPackageName(), next(null).getDataString());
    }

    /** Sets the network, broadcasts it and counts the dialogs showing. */
    private int dialogsWhen(boolean online) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Wi-Fi info that is connected and available when online, and disconnected and unavailable
        // otherwise.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(online ? DetailedState.CONNECTED
                : DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, online));
        // CONNECTIVITY_ACTION reaches every receiver still registered, so the count below shows
        // how many screens reacted.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // distinct() counts a dialog that was shown more than once as one, and only dialogs still
        // showing are counted.
        return (int) ShadowDialog.getShownDialogs().stream().distinct().filter(Dialog::isShowing).count();
    }

    @Test
    public void losingNetworkShowsDialogOverEveryScreenAndReturningHidesIt() {
        start(HomeActivity.class, null);
        ActivityController<?> messages = Robolectric.buildActivity(FakeMessageActivity.class).setup();
        // Home and the message list are both alive, so going offline gives two no-network dialogs.
        assertEquals(2, dialogsWhen(false));
        ArrayList<View> found = new ArrayList<>();
        shown().getWindow().getDecorView().findViewsWithText(found, app.getString(R.string.txt_no_connection), 1);
        assertEquals(1, found.size());
        assertEquals(0, dialogsWhen(true));
        messages.pause().stop().destroy(); // unregistered
        // After the message screen is destroyed, only home still reacts.
        assertEquals(1, dialogsWhen(false));
    }

    @Test
    public void savedStateFromAnotherProcessRestartsAtSplash() {
        Bundle saved = new Bundle();
        // State saved and restored in this process holds this process's id, so restoring it starts
        // nothing.
        Robolectric.buildActivity(HomeActivity.class).setup().saveInstanceState(saved);
        Robolectric.buildActivity(HomeActivity.class).setup(saved);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A different id marks state from another process; restoring it sends the user to the
        // splash with NEW_TASK and CLEAR_TASK, which drops the old task.
        saved.putInt("my_pid", Process.myPid() + 1);
        Robolectric.buildActivity(HomeActivity.class).setup(saved);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next(SplashActivity.class).getFlags());
    }
}
