/*
 * Exercises the fake voice call and fake video call screens under Robolectric with a paused main
 * looper. It covers ringing with sound, vibration and torch as set in Settings, answering into a
 * played clip with a running mm:ss clock, and ending by tap or after 30 s. It also checks the
 * "Call with" hand-off to the next celebrity, the rating panel on return, and the video call's
 * record and screenshot flows through their permission and consent steps. setUp rebuilds the
 * shared state (database singleton, Constants.videos, camera torch, player registry) and copies a
 * bundled sound to a local file, so saved celebrities have a playable clip. Helpers read results
 * back through shadows, and idleTo times events from a screen's creation.
 */
package net.zalrivik.prankcall.fakecall;

import static android.Manifest.permission.*;
import static android.app.Activity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.hardware.camera2.*;
import android.media.MediaPlayer;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.TestAds;
import com.google.gson.Gson;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Facing;

import net.zalrivik.prankcall.fakecall.activity.*;
import net.zalrivik.prankcall.fakecall.ads.MyApp;
import net.zalrivik.prankcall.fakecall.database.db.CelebrityDatabase;
import net.zalrivik.prankcall.fakecall.extensions.ExtensionsKt;
import net.zalrivik.prankcall.fakecall.model.Celebrity;
import net.zalrivik.prankcall.fakecall.service.ScreenCaptureService;
import net.zalrivik.prankcall.fakecall.utils.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;

/** Fake voice call (CallActivity) and fake video call (VideoCallActivity), record, screenshot. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * Filled in creation order by the create listener set in setUp; ringer() and last() pick from
     * it.
     */
    final List<MediaPlayer> players = new ArrayList<>();
    Application app;
    String clip;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestAds.reset();
        // A duration scale of 0 makes animators finish at once.
        ValueAnimator.setDurationScale(0f); // endless spinners would otherwise keep moving the clock
        MyApp.interclickcount = 1;
        MyApp.nativeclickcount = 1;
        java.lang.reflect.Field db = CelebrityDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        // Drops the database singleton so each test opens a fresh database and sees none of the
        // rows custom() saved in an earlier test.
        db.set(null, null);
        Constants.videos.clear(); // filled as the splash fills it
        Constants.videos.addAll(ExtensionsKt.fillRootLink(
                Arrays.asList(new Gson().fromJson(Constants.videoMain, Celebrity[].class))));
        CameraCharacteristics torch = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(torch).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Registers camera "0" with a flash so the screens can blink the torch and torchOn() can
        // read it.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", torch);
        // The torch starts off, so the first blink is observable.
        app.getSystemService(CameraManager.class).setTorchMode("0", false);
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
        // The raw sound is copied to a plain file because custom celebrities take their clip as a
        // file path.
        File file = new File(app.getFilesDir(), "clip.wav");
        try (InputStream in = app.getResources().openRawResource(R.raw.incoming_sound)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        clip = file.getPath();
        // Ten minutes, so nothing loops in a test (each loop of a shadow player doubles its events).
        String ring = "android.resource://" + app.getPackageName() + "/" + R.raw.incoming_sound;
        // Every source the screens open, the clip file and the ring resource uri, gets media info
        // here, so the shadow players know its duration.
        for (String s : new String[] {clip, ring})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s), new MediaInfo(600_000, 0));
    }

    Celebrity custom(String name) {
        // The avatar path does not exist, so the avatar load fails; the row is saved so the "Call
        // with" button can pick among saved celebrities.
        Celebrity c = new Celebrity("/none/" + name + ".png", name, clip, 0, "", 0, 0, false, "CUSTOM");
        CelebrityDatabase.Companion.getInstance(app).celebrityDao().insert(c);
        return c;
    }

    static Celebrity builtIn(String name) {
        // get() throws if no built-in has that name, which fails the test.
        return Constants.videos.stream().filter(c -> c.getName().equals(name)).findFirst().get();
    }

    /** Opens the screen with the extras the celebrity list gives it. */
    <T extends Activity> T open(Class<T> screen, Celebrity c, String url) {
        // The same two extras the screens read: the celebrity and the clip to play.
        Intent call = new Intent(app, screen).putExtra("CELEBRITY", c).putExtra("VIDEO_URL", url);
        return Robolectric.buildActivity(screen, call).setup().get();
    }

    /**
     * Moves the paused clock forward by ms and runs every task that falls due.
     */
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** The screens count their delays from their creation. */
    static void idleTo(long t) { idle(t - SystemClock.uptimeMillis()); }

    /**
     * Picked by its source resource id. The newest matters because each opened screen makes its
     * own ringer; null means nothing rang.
     */
    MediaPlayer ringer() { // the newest one
        MediaPlayer last = null;
        for (MediaPlayer mp : players) if (shadowOf(mp).getSourceResId() == R.raw.incoming_sound) last = mp;
        return last;
    }

    MediaPlayer last() { return players.get(players.size() - 1); }

    static State state(MediaPlayer mp) { return shadowOf(mp).getState(); }

    boolean vibrating() {
        return shadowOf(app.getSystemService(VibratorManager.class).getDefaultVibrator()).isVibrating();
    }

    boolean torchOn() { return shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0"); }

    /** The avatar shown once Glide, on its own threads, has answered (this one fails: no file). */
    static Object avatar(Activity a) throws InterruptedException {
        ImageView iv = a.findViewById(R.id.ivCelebrity);
        // Polls up to 100 times 50 ms, sleeping off the main thread so Glide's threads can answer,
        // then idling so its posted result reaches the view.
        for (int i = 0; i < 100 && iv.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return iv.getDrawable();
    }

    static boolean ended(Activity a) {
        return text(a, R.id.tvStatus).equals(a.getString(R.string.txt_call_ended));
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    static boolean visible(Activity a, int id) { return a.findViewById(id).getVisibility() == View.VISIBLE; }

    static void click(Activity a, int id) { a.findViewById(id).performClick(); }

    /** 2 while the record tip lies over the screen. */
    static int layers(Activity a) { return ((ViewGroup) a.getWindow().getDecorView()).getChildCount(); }

    /** Taps; returns the permission or the action it asked for and the request code, and grants it. */
    String asked(Activity a, int button) {
        // If the tap opened a screen for a result other than a permission request, such as overlay
        // settings, its action and code are returned and nothing is granted.
        click(a, button);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        if (r != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction()))
            return r.intent.getAction() + " " + r.requestCode;
        ShadowActivity.PermissionsRequest p = shadowOf(a).getLastRequestedPermission();
        // Granting makes the next tap on the same button move on to its next request; only the
        // first requested permission is reported.
        shadowOf(app).grantPermissions(p.requestedPermissions);
        return p.requestedPermissions[0] + " " + p.requestCode;
    }

    /** Answers the screen-capture consent the last tap asked for. */
    static void consent(Activity a, int code, int result) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // Checks that the consent request carries the expected code, then delivers the given
        // result.
        assertEquals(code, r.requestCode);
        shadowOf(a).receiveResult(r.intent, result, new Intent());
    }

    /**
     * Ben is saved after Anna, so ending Anna's call offers Ben, and Ben's call wraps round to
     * Anna.
     */
    @Test
    public void voiceCallRingsAnswersPlaysTheClipAndEnds() throws Exception {
        Celebrity anna = custom("Anna");
        custom("Ben");
        long t0 = SystemClock.uptimeMillis();
        CallActivity a = open(CallActivity.class, anna, clip);
        assertEquals("Anna", text(a, R.id.tvName));
        assertNotNull(avatar(a)); // img_messi stands in for an avatar that fails to load
        MediaPlayer ring = ringer();
        // Before answering, the ringer loops and the phone vibrates.
        assertTrue(ring.isPlaying() && ring.isLooping() && vibrating());
        // At 1520 ms the blink that starts at 1500 ms is on; at 1580 ms its 50 ms have passed and
        // it is off.
        idleTo(t0 + 1520); // the flash blinks every 1.5 s for 50 ms
        assertTrue(torchOn());
        idleTo(t0 + 1580);
        assertFalse(torchOn());

        click(a, R.id.btnAccept);
        assertTrue(visible(a, R.id.layoutAnswer));
        // Answering ends the ringer and stops vibration at once.
        assertTrue(state(ring) == State.END && !vibrating());
        // The clip player starts from a posted task, so the queue is run without moving the clock.
        idle(0);
        assertEquals(DataSource.toDataSource(clip), shadowOf(last()).getDataSource());
        assertEquals(State.STARTED, state(last()));
        // 2.1 s after answering, the status shows two whole seconds.
        idle(2100);
        assertEquals("00:02", text(a, R.id.tvStatus));
        click(a, R.id.btnMicro);
        click(a, R.id.btnVolume);
        // A tag of "1" marks each toggle as switched.
        assertEquals("1", a.findViewById(R.id.btnMicro).getTag());
        assertEquals("1", a.findViewById(R.id.btnVolume).getTag());

        click(a, R.id.btnEndCall);
        assertTrue(state(last()) == State.END && visible(a, R.id.lnReturn));
        assertEquals("00:02", text(a, R.id.tvTimeEnd)); // the time talked
        assertEquals("Call with Ben", text(a, R.id.btnCallWith));
        // A further 1.1 s would tick the clock to 00:03; the status shows the ended text instead.
        idle(1100);
        assertTrue(ended(a)); // the clock has stopped
        click(a, R.id.btnCallWith);
        // Builds the next screen from the intent the button started.
        Activity b = Robolectric.buildActivity(CallActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("Ben", text(b, R.id.tvName));
        click(b, R.id.btnDismissCall);
        assertEquals("Call with Anna", text(b, R.id.btnCallWith)); // wraps round the saved ones
    }

    /**
     * With sound, flash and vibration off nothing rings; with them on the ring stops at 30 s on
     * both screens. Declining or missing a call offers another celebrity.
     */
    @Test
    public void bothCallsRingAsSetAndEndOnDeclineOrAfter30s() {
        Settings s = Settings.INSTANCE;
        s.setSound(false);
        s.setFlash(false);
        s.setVibration(false);
        Celebrity messi = builtIn("Leo Messi");
        CallActivity quiet = open(CallActivity.class, messi, "messi/1.mp4");
        idle(1520);
        // With sound off no ringer player is created at all.
        assertTrue(ringer() == null && !vibrating() && !torchOn());
        click(quiet, R.id.btnDismissCall);
        assertTrue(ended(quiet) && !visible(quiet, R.id.csCallWith)); // hidden after the first call only
        assertEquals("00:00", text(quiet, R.id.tvTimeEnd)); // never answered
        assertEquals("Call with C. Ronaldo", text(quiet, R.id.btnCallWith)); // the other PLAYER
        Celebrity lone = new Celebrity("lone.png", "Lone", "lone", 0, "lone_bg.png", 0, 0, false, "LONE");
        // Dismissing must still work for a celebrity whose category has no other member.
        click(open(CallActivity.class, lone, "lone/1.mp4"), R.id.btnDismissCall); // no other in its category

        s.setSound(true);
        s.setFlash(true);
        s.setVibration(true);
        long t0 = SystemClock.uptimeMillis();
        CallActivity missed = open(CallActivity.class, messi, "messi/1.mp4");
        // Times are measured from just before the screen opens: still ringing at 29.9 s, ended by
        // 30.1 s.
        idleTo(t0 + 29_900);
        assertTrue(ringer().isPlaying());
        idleTo(t0 + 30_100);
        assertTrue(ended(missed) && visible(missed, R.id.csCallWith));
        assertTrue(state(ringer()) == State.END && !vibrating() && !torchOn());

        // Answered, a remote clip that cannot be fetched leaves the spinner and starts no clock.
        CallActivity answered = open(CallActivity.class, messi, "messi/1.mp4");
        click(answered, R.id.btnAccept);
        // Even after 31 s the answered screen still shows the spinner and an empty status.
        idle(31_000);
        assertTrue(visible(answered, R.id.layoutAnswer) && visible(answered, R.id.progressIndicatorTime));
        assertEquals("", text(answered, R.id.tvStatus));

        Celebrity solo = custom("Solo");
        VideoCallActivity v = open(VideoCallActivity.class, solo, clip);
        click(v, R.id.btnDismissCall);
        assertTrue(ended(v) && !visible(v, R.id.csCallWith)); // the first video call
        // Characters 0 to 9 are "Call with ", so the rest is the offered name.
        String next = text(v, R.id.btnCallWith).substring(10); // the only one saved: any built-in
        assertTrue(Constants.videos.stream().anyMatch(c -> c.getName().equals(next)));
        t0 = SystemClock.uptimeMillis();
        v = open(VideoCallActivity.class, solo, clip);
        // The video call uses the same 30 s cutoff, measured from its creation.
        idleTo(t0 + 29_900);
        assertFalse(visible(v, R.id.lnCallEnd));
        idleTo(t0 + 30_100);
        assertTrue(visible(v, R.id.lnCallEnd) && visible(v, R.id.csCallWith));
        assertEquals(State.END, state(ringer()));
    }

    /**
     * Returning from a call counts up the rating-exit counter; on count 1 the rating panel stays
     * up, and on other counts the screen finishes. A completed rating stops the panel.
     */
    @Test
    public void returnShowsTheRatingPanelOnItsTurnAndSwitchCameraOpensTheVideoCall() {
        Celebrity messi = builtIn("Leo Messi");
        CallActivity a = null;
        // The counter runs 1, 2, 3 and then wraps back to 1.
        for (int want : new int[] {1, 2, 3, 1}) {
            a = open(CallActivity.class, messi, "messi/1.mp4");
            click(a, R.id.btnDismissCall);
            click(a, R.id.btnReturn);
            assertEquals(want != 1, a.isFinishing()); // the rating turn stays for the panel
            assertEquals(want == 1, visible(a, R.id.layoutRatingCall));
            assertEquals(want, Settings.INSTANCE.getRatingExitTimes());
        }
        assertEquals(4, Settings.INSTANCE.getPlayedTimes());
        // Reset to 0 so the video call's return lands on count 1, a panel turn.
        Settings.INSTANCE.setRatingExitTimes(0);
        VideoCallActivity v = open(VideoCallActivity.class, messi, "messi/1.mp4");
        click(v, R.id.btnDismissCall);
        click(v, R.id.btnReturn);
        assertTrue(visible(v, R.id.layoutRatingCall) && !v.isFinishing());
        click(v, R.id.btnCloseRating);
        assertTrue(v.isFinishing());
        // `a` is the last screen of the loop, which is still showing its panel.
        click(a, R.id.btnNotGood);
        // "Not good" starts a chooser whose wrapped intent is a mailto, and it does not mark the
        // app as rated.
        Intent email = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", email.getDataString());
        assertFalse(Utils.INSTANCE.isRating(app));
        // "Good" opens the store page and marks the app as rated.
        click(a, R.id.btnGood);
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(Utils.INSTANCE.isRating(app));
        click(a, R.id.btnCloseRating);
        assertTrue(a.isFinishing());
        a = open(CallActivity.class, messi, "messi/1.mp4"); // rated: no more panels
        // Once rated, Return finishes the screen without showing the panel.
        click(a, R.id.btnReturn);
        assertTrue(a.isFinishing() && !visible(a, R.id.layoutRatingCall));
        assertEquals(1, Settings.INSTANCE.getRatingExitTimes());

        a = open(CallActivity.class, messi, "messi/1.mp4");
        click(a, R.id.btnAccept);
        // Switching camera during an answered voice call opens the video call for the same
        // celebrity with one of its two clips, and finishes the voice call.
        click(a, R.id.btnSwitchCamera);
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(messi, video.getParcelableExtra("CELEBRITY", Celebrity.class));
        assertTrue(video.getStringExtra("VIDEO_URL").matches("messi/[12]\\.mp4"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void videoCallShowsTheTipOnceRingsAnswersWithClipAndCameraAndEnds() {
        // The camera permission is granted up front so the camera preview can show.
        shadowOf(app).grantPermissions(CAMERA);
        Celebrity anna = custom("Anna");
        custom("Ben");
        VideoCallActivity a = open(VideoCallActivity.class, anna, clip);
        // The tip is gone 3 s later.
        assertEquals(2, layers(a));
        assertTrue(ringer().isPlaying() && vibrating());
        idle(3000);
        assertEquals(1, layers(a));

        click(a, R.id.btnAccept);
        assertTrue(visible(a, R.id.layoutAnswer));
        assertEquals(State.END, state(ringer()));
        idle(0);
        assertEquals(DataSource.toDataSource(clip), shadowOf(last()).getDataSource());
        assertEquals(State.STARTED, state(last()));
        click(a, R.id.btnCamera);
        // The first tap hides the preview and the second shows it again.
        assertFalse(visible(a, R.id.cameraView));
        click(a, R.id.btnCamera);
        assertTrue(visible(a, R.id.cameraView));
        click(a, R.id.btnSwitchCamera);
        assertEquals(Facing.BACK, ((CameraView) a.findViewById(R.id.cameraView)).getFacing());
        click(a, R.id.btnMicro);
        assertEquals("1", a.findViewById(R.id.btnMicro).getTag());
        idle(2000);
        String talked = text(a, R.id.tvTimeUp);
        // A range is accepted rather than one exact value.
        assertTrue(talked.matches("00:0[4-6]"));

        click(a, R.id.btnEndCall);
        assertEquals(State.END, state(last()));
        // After the call ends, the record button is hidden and the end panel shows the time
        // talked.
        assertTrue(visible(a, R.id.lnCallEnd) && !visible(a, R.id.btnRecordVideo));
        assertEquals(talked, text(a, R.id.tvTimeEnd));
        assertEquals("Call with Ben", text(a, R.id.btnCallWith));
        click(a, R.id.btnCallWith);
        Activity next = Robolectric.buildActivity(VideoCallActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("Ben", text(next, R.id.tvName));
        assertEquals(1, layers(next)); // once only
    }

    /**
     * Recording asks for notifications (105), storage (102) and audio (104) on successive taps,
     * then screen-capture consent (200). Cancelling consent leaves the button off; stopping goes
     * through a Yes/No dialog.
     */
    @Test
    public void recordAsksNotificationStorageAudioThenConsentAndGoesOnStopOff() {
        VideoCallActivity a = open(VideoCallActivity.class, custom("Anna"), clip);
        click(a, R.id.btnAccept);
        View rec = a.findViewById(R.id.btnRecordVideo);
        assertEquals(POST_NOTIFICATIONS + " 105", asked(a, R.id.btnRecordVideo));
        assertEquals(READ_MEDIA_IMAGES + " 102", asked(a, R.id.btnRecordVideo));
        assertEquals(RECORD_AUDIO + " 104", asked(a, R.id.btnRecordVideo));
        rec.performClick();
        consent(a, 200, RESULT_CANCELED);
        // Cancelled consent leaves the button in its "off" state.
        assertEquals("off", rec.getTag());

        rec.performClick();
        assertTrue(visible(a, R.id.btnRecordVideo));
        consent(a, 200, RESULT_OK);
        rec.performClick();
        // With consent given, the next tap starts recording and the tag becomes "stop".
        assertEquals("stop", rec.getTag());
        idle(2100);
        assertEquals("00:02", text(a, R.id.tvTimeRecord));
        rec.performClick();
        // Tapping while recording opens a dialog; No sets the tag to "on" and hides the recording
        // timer.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertEquals("on", rec.getTag());
        assertFalse(visible(a, R.id.tvTimeRecord));
        rec.performClick();
        rec.performClick();
        // Yes ends the recording: the tag returns to "off" and a success toast shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals("off", rec.getTag());
        assertEquals(a.getString(R.string.txt_save_success), ShadowToast.getTextOfLatestToast());
        ContentValues published = shadowOf(a.getContentResolver()).getUpdateStatements().get(0)
                .getContentValues();
        // Setting IS_PENDING to 0 is how a MediaStore item is made visible once it is written.
        assertEquals(0, (int) published.getAsInteger(MediaStore.Video.Media.IS_PENDING));

        rec.performClick();
        consent(a, 200, RESULT_OK);
        // Ending the call while recording shows a notice with an OK button.
        click(a, R.id.btnEndCall);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk)); // stop notice
    }

    /**
     * Screenshot asks for storage (102), then notifications (105), then the overlay-settings
     * screen (101), then capture consent (100). Only granted consent starts the capture service,
     * with the result code as an extra.
     */
    @Test
    public void screenshotAsksStorageNotificationOverlayThenConsentStartsTheCaptureService() {
        Intent call = new Intent(app, VideoCallActivity.class).putExtra("CELEBRITY", custom("Anna"))
                .putExtra("VIDEO_URL", clip);
        ActivityController<VideoCallActivity> screen = Robolectric.buildActivity(VideoCallActivity.class, call).setup();
        VideoCallActivity a = screen.get();
        click(a, R.id.btnAccept);
        idle(0);
        MediaPlayer video = last();
        int shot = R.id.btnTakeScreenShot;
        assertEquals(READ_MEDIA_IMAGES + " 102", asked(a, shot));
        screen.pause().resume(); // the permission dialog leaves the video playing
        screen.pause(); // then leaving the screen pauses it and returning plays it again
        assertEquals(State.PAUSED, state(video));
        screen.resume();
        assertEquals(State.STARTED, state(video));
        assertEquals(POST_NOTIFICATIONS + " 105", asked(a, shot));
        // The overlay step opens a settings screen instead of a permission request, so asked()
        // grants nothing and overlay drawing is allowed by hand below.
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION + " 101", asked(a, shot));
        ShadowSettings.setCanDrawOverlays(true);
        click(a, shot);
        consent(a, 100, RESULT_CANCELED);
        // A cancelled consent starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        click(a, shot);
        consent(a, 100, RESULT_OK);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ScreenCaptureService.class.getName(), start.getComponent().getClassName());
        assertEquals(RESULT_OK, start.getIntExtra("RESULT_CODE", 0));
        // Creating the service and sending it the start intent leaves a foreground notification.
        ScreenCaptureService service = Robolectric.buildService(ScreenCaptureService.class, start)
                .create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }
}
