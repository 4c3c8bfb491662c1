/*
 * Robolectric tests cover custom contacts: their entry screen, the checks before saving, the
 * stored files, and the lists, calls and preview that use them. setUp clears the database
 * singleton and registers the Gallery provider. It also writes an 8×8 PNG, whose path Gallery
 * returns for PHOTO, and a small fake video file to the cache. Tests fill CustomFakeVideoActivity
 * by feeding picker results through receiveResult, then press Save. Each save check is read from
 * its toast.
 */
package net.zalrivik.prankcall.fakecall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.TestAds;

import net.zalrivik.prankcall.fakecall.activity.CallActivity;
import net.zalrivik.prankcall.fakecall.activity.CustomFakeVideoActivity;
import net.zalrivik.prankcall.fakecall.activity.FakeVideoCallActivity;
import net.zalrivik.prankcall.fakecall.activity.PreviewActivity;
import net.zalrivik.prankcall.fakecall.activity.SplashActivity;
import net.zalrivik.prankcall.fakecall.activity.VideoCallActivity;
import net.zalrivik.prankcall.fakecall.ads.MyApp;
import net.zalrivik.prankcall.fakecall.database.db.CelebrityDatabase;
import net.zalrivik.prankcall.fakecall.model.Celebrity;
import net.zalrivik.prankcall.fakecall.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

/** The custom contact screen, its storage, the lists and calls it feeds, the preview. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CustomContactTest {

    /**
     * Gallery is registered under this authority in setUp. Only PHOTO has a row in it, and the uri
     * is built from this authority, so the two must stay equal.
     */
    private static final String AUTHORITY = "net.zalrivik.test.media";
    private static final Uri PHOTO = Uri.parse("content://" + AUTHORITY + "/images/1");
    /**
     * The field is static because Robolectric creates the provider instance itself. setUp sets it
     * before any query can read it.
     */
    private static String photoPath;

    /** A gallery-like provider: row 1 has the photo's _data path, any other row is empty. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Projection, selection and sort are ignored. The cursor always has just the DATA
            // column, and any uri except PHOTO gets zero rows.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            if (uri.equals(PHOTO)) cursor.addRow(new Object[]{photoPath});
            return cursor;
        }
        /**
         * Every uri is reported as a PNG image. The write methods below do nothing.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;
    /**
     * The file holds plain text, not a real clip. The tests check that a saved copy is byte for
     * byte equal to it.
     */
    private File video;

    @Before
    public void setUp() throws Exception {
        TestAds.reset();
        MyApp.interclickcount = 1;
        MyApp.nativeclickcount = 1;
        // The singleton would keep the previous test's helper and database file.
        Field instance = CelebrityDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(0);
        shadowOf(app).clearNextStartedActivities();
        // Resolver queries for PHOTO and other uris under AUTHORITY reach Gallery from here on.
        Robolectric.setupContentProvider(Gallery.class, AUTHORITY);
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real encoded bitmap gives the copied avatar a non-zero length, which the first
            // test checks.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photoPath = photo.getPath();
        video = new File(app.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), "not really a video".getBytes());
    }

    @Test
    public void createContactFromAddTileWithPickedPhotoAndVideo() throws Exception {
        ActivityController<FakeVideoCallActivity> list =
                Robolectric.buildActivity(FakeVideoCallActivity.class).setup();
        idle(50);
        RecyclerView tiles = list.get().findViewById(R.id.rvCelebrity);
        // With no contact saved, tile 0 is the add tile.
        assertEquals(app.getString(R.string.txt_add_new), nameAt(tiles, 0));
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        CustomFakeVideoActivity screen =
                Robolectric.buildActivity(CustomFakeVideoActivity.class, open).setup().get();

        ((EditText) screen.findViewById(R.id.edtName)).setText("  Bob ");
        // Without the permission, the avatar tap asks for it with code 102 and opens no
        // GET_CONTENT picker.
        screen.findViewById(R.id.btnEditAvatar).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(102, asked.requestCode);
        assertFalse(Intent.ACTION_GET_CONTENT.equals(
                shadowOf(screen).getNextStartedActivityForResult().intent.getAction()));
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        screen.onRequestPermissionsResult(102, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PHOTO));
        pickVideo(screen, Uri.fromFile(video));
        // After a video is picked, the upload panel is hidden and the video panel is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.lnUpload).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.csVideo).getVisibility());
        idle(100);

        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(app.getString(R.string.txt_add_contact_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // pause and resume make the list reload from storage.
        list.pause().resume();
        idle(50);
        assertEquals("Bob", nameAt(tiles, 1));
        // The list holds the add tile, Bob and the built-in videos, so its count is 2 +
        // videos.size().
        assertEquals(2 + Constants.videos.size(), tiles.getAdapter().getItemCount());
        Celebrity bob = call(list.get(), 1).getParcelableExtra("CELEBRITY");
        assertEquals("CUSTOM", bob.getCategory());
        // The avatar and video are copied into FAKE_CALL under the external files dir rather than
        // pointing at the picked sources.
        File folder = new File(app.getExternalFilesDir(null), "FAKE_CALL");
        File avatar = new File(bob.getAvatar());
        File copy = new File(bob.getVideoUrl());
        assertEquals(folder, avatar.getParentFile());
        assertTrue(avatar.getName().endsWith(".png") && avatar.length() > 0);
        assertEquals(folder, copy.getParentFile());
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void saveChecksNameAvatarDuplicateVideoAndCopyInThatOrder() {
        // Ann is saved first so that the duplicate-name check can fire later.
        saveContact("Ann");
        CustomFakeVideoActivity screen = Robolectric.buildActivity(CustomFakeVideoActivity.class).setup().get();
        EditText name = screen.findViewById(R.id.edtName);
        // A blank name counts as missing, so the spaces are trimmed before the check.
        name.setText("   ");
        assertNotice(screen, R.string.txt_enter_the_name);
        name.setText("Ann");
        // The clear icon empties the name field.
        screen.findViewById(R.id.ivClear).performClick();
        assertEquals("", name.getText().toString());
        assertNotice(screen, R.string.txt_enter_the_name);
        name.setText("Ann");
        assertNotice(screen, R.string.txt_enter_avatar);
        // A content uri the gallery has no row for leaves the avatar unset.
        pickPhoto(screen, Uri.parse("content://" + AUTHORITY + "/images/9"));
        assertNotice(screen, R.string.txt_enter_avatar);
        pickPhoto(screen, PHOTO);
        // Ann now passes the name and avatar checks and fails on the duplicate name.
        assertNotice(screen, R.string.txt_the_name_exist);
        name.setText("Cid");
        assertNotice(screen, R.string.txt_enter_video);
        // A file uri to a file that does not exist passes the video check but fails at copying.
        pickVideo(screen, Uri.fromFile(new File(app.getCacheDir(), "gone.mp4")));
        assertNotice(screen, R.string.txt_upload_fail);
        assertFalse(screen.isFinishing());
        // After the failed saves, Ann is still the only stored contact.
        assertEquals(1, screen.getCelebrityDao().getAllCelebrities().size());
    }

    @Test
    public void savedContactsListedInOrderCallPlaysLocalFileAndNextWraps() {
        saveContact("Ann");
        saveContact("Ben");
        saveContact("Cid");
        // With FAKE_VIDEO_CALL false, tiles start CallActivity and there is no add tile, so the
        // count is 3 + videos.size().
        Intent voice = new Intent(app, FakeVideoCallActivity.class).putExtra("FAKE_VIDEO_CALL", false);
        FakeVideoCallActivity list = Robolectric.buildActivity(FakeVideoCallActivity.class, voice).setup().get();
        idle(50);
        RecyclerView tiles = list.findViewById(R.id.rvCelebrity);
        assertEquals(3 + Constants.videos.size(), tiles.getAdapter().getItemCount());
        assertEquals("Ann", nameAt(tiles, 0));
        assertEquals("Ben", nameAt(tiles, 1));
        assertEquals("Cid", nameAt(tiles, 2));
        // Saved contacts come first, in save order, and the built-in videos follow them.
        assertEquals(Constants.videos.get(0).getName(), nameAt(tiles, 3));

        Intent ben = call(list, 1);
        assertEquals(CallActivity.class.getName(), ben.getComponent().getClassName());
        Celebrity saved = ben.getParcelableExtra("CELEBRITY");
        // The call plays the stored local copy, whose path is passed as VIDEO_URL.
        assertEquals(saved.getVideoUrl(), ben.getStringExtra("VIDEO_URL"));
        assertTrue(new File(saved.getVideoUrl()).exists());
        CallActivity benCall = Robolectric.buildActivity(CallActivity.class, ben).setup().get();
        // The next contact after Ben is Cid. After Cid, the last custom contact, the next is Ann
        // rather than the first built-in video.
        assertEquals("Cid", benCall.getMNextCelebrity().getName());
        CallActivity cidCall = Robolectric.buildActivity(CallActivity.class, call(list, 2)).setup().get();
        assertEquals("Ann", cidCall.getMNextCelebrity().getName());
    }

    @Test
    public void previewPlaysPickedVideoReleasedOnPauseRebuiltOnResume() {
        CustomFakeVideoActivity screen = Robolectric.buildActivity(CustomFakeVideoActivity.class).setup().get();
        pickVideo(screen, Uri.fromFile(video));
        screen.findViewById(R.id.cvVideo).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), open.getComponent().getClassName());
        // PATH is the picked file's path, not its uri.
        assertEquals(video.getPath(), open.getStringExtra("PATH"));

        ActivityController<PreviewActivity> preview = Robolectric.buildActivity(PreviewActivity.class, open).setup();
        PlayerView view = preview.get().findViewById(R.id.videoView);
        Player first = view.getPlayer();
        assertNotNull(first);
        assertTrue(first.getPlayWhenReady());
        preview.pause();
        // Pause releases the player and resume builds a new one, so the two instances differ.
        assertTrue(((androidx.media3.exoplayer.ExoPlayer) first).isReleased());
        preview.resume();
        assertNotNull(view.getPlayer());
        assertNotSame(first, view.getPlayer());
        // The preview is taken through its full lifecycle before the next activity is built.
        preview.pause().stop().destroy();

        // Without PATH, the preview creates no player.
        PreviewActivity empty = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        assertNull(((PlayerView) empty.findViewById(R.id.videoView)).getPlayer());
    }

    private void saveContact(String name) {
        // A full valid form is entered, and the save must toast success. The idles let the tasks
        // that the picks and the save posted run.
        CustomFakeVideoActivity screen = Robolectric.buildActivity(CustomFakeVideoActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edtName)).setText(name);
        pickPhoto(screen, PHOTO);
        pickVideo(screen, Uri.fromFile(video));
        idle(50);
        assertNotice(screen, R.string.txt_add_contact_success);
        idle(10);
    }

    private void pickPhoto(CustomFakeVideoActivity screen, Uri uri) {
        // The permission is granted first, so the avatar tap goes straight to the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        screen.findViewById(R.id.btnEditAvatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private void pickVideo(CustomFakeVideoActivity screen, Uri uri) {
        screen.findViewById(R.id.lnUpload).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("video/*", pick.intent.getType());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static void assertNotice(Activity screen, int text) {
        // Toasts are reset first, so the latest toast can only come from this Save tap.
        ShadowToast.reset();
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(screen.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /** Taps a tile with the camera allowed and returns the call it starts. */
    private Intent call(FakeVideoCallActivity list, int position) {
        // The camera is granted before the tap, so the tile starts a call. Either call screen is
        // accepted, since the list's mode decides which one.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ((RecyclerView) list.findViewById(R.id.rvCelebrity))
                .findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName().equals(VideoCallActivity.class.getName())
                || intent.getComponent().getClassName().equals(CallActivity.class.getName()));
        return intent;
    }

    private static String nameAt(RecyclerView tiles, int position) {
        // The row must already be laid out for its view holder to exist.
        return ((TextView) tiles.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tvName)).getText().toString();
    }

    private static void idle(long ms) {
        // The paused main looper's clock is moved forward by ms, and the tasks due by then run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
