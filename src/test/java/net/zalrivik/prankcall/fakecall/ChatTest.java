/*
 * Robolectric tests drive the chat with the first contact of the message list through its question
 * taps, reset, calls and answer editor. Each test resets the ad stubs and click counters, then
 * runs the splash so the list has contacts. The chat is reached by tapping the list's first tile,
 * and the intent that tap starts is then built as ChatActivity. Delayed replies, typing rows and
 * the video call are posted on the paused main looper, so tests advance it with idle by fixed
 * milliseconds. The shown text is read back by position with shown().
 */
package net.zalrivik.prankcall.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.os.VibratorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.TestAds;

import net.zalrivik.prankcall.fakecall.activity.CallActivity;
import net.zalrivik.prankcall.fakecall.activity.ChatActivity;
import net.zalrivik.prankcall.fakecall.activity.FakeMessageActivity;
import net.zalrivik.prankcall.fakecall.activity.QuestionActivity;
import net.zalrivik.prankcall.fakecall.activity.SplashActivity;
import net.zalrivik.prankcall.fakecall.activity.VideoCallActivity;
import net.zalrivik.prankcall.fakecall.ads.MyApp;
import net.zalrivik.prankcall.fakecall.utils.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The scripted chat with Rose (first of the message list) and the answer editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ChatTest {

    private Application app;
    /**
     * Loaded from resources in setUp. Tests compare chat and editor rows with them by index, so
     * the expected texts follow any resource change.
     */
    private String[] questions;
    private String[] answers;

    @Before
    public void setUp() {
        // Both counters start at 1 in every test. The gate test relies on this: two taps bring
        // interclickcount to 3, and the third tap is the one that waits on an ad.
        TestAds.reset();
        MyApp.interclickcount = 1;
        MyApp.nativeclickcount = 1;
        app = RuntimeEnvironment.getApplication();
        questions = app.getResources().getStringArray(R.array.rose_question_arr);
        answers = app.getResources().getStringArray(R.array.rose_answer_arr);
        // The splash fills Constants.videos, which the message list reads.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // idle(0) runs only the tasks the splash already posted, without moving the clock.
        // Clearing afterwards leaves any intent the splash started out of later
        // getNextStartedActivity checks.
        idle(0);
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void questionGetsAnswerAtItsIndexAfterTypingWithFeedback() {
        // A camera with a flash unit is registered so that a torch change can reach the callback.
        // The callback records every reported torch state on the main looper.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", flash);
        List<Boolean> torch = new ArrayList<>();
        cameras.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String id, boolean on) {
                torch.add(on);
            }
        }, new Handler(Looper.getMainLooper()));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every data source gets an empty MediaInfo so players can be prepared. The create
        // listener keeps each shadow so the test can later find the one loaded with
        // R.raw.mess_audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        ChatActivity chat = openChat();
        // A new chat holds a single row, answers[0], with no question asked yet.
        assertEquals(1, messages(chat).getAdapter().getItemCount());
        assertEquals(answers[0], shown(chat, 0));
        RecyclerView rvQuestion = chat.findViewById(R.id.rvQuestion);
        List<String> listed = new ArrayList<>();
        // Each row is scrolled into view and laid out before it is read, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        for (int i = 0; i < rvQuestion.getAdapter().getItemCount(); i++) {
            rvQuestion.scrollToPosition(i);
            idle(20);
            listed.add(((TextView) rvQuestion.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.tvQuestion)).getText().toString());
        }
        assertEquals(Arrays.asList(questions), listed);
        rvQuestion.scrollToPosition(0);

        // The middle question goes out at once and leaves the list; a second tap is ignored.
        tap(chat, 1);
        assertEquals(questions[1], shown(chat, 1));
        // The tapped question leaves the list, which is now one row shorter.
        assertEquals(questions.length - 1, rvQuestion.getAdapter().getItemCount());
        tap(chat, 0);
        assertEquals(2, messages(chat).getAdapter().getItemCount());
        // About 600 ms after the question, a third row at position 2 shows the typing layout with
        // the celebrity layout hidden.
        idle(600);
        View typing = messages(chat).findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, typing.findViewById(R.id.layoutTyping).getVisibility());
        assertEquals(View.GONE, typing.findViewById(R.id.layoutCelebrity).getVisibility());
        // This tap happens while the reply is still pending. The count of 3 below shows that it
        // added no row.
        tap(chat, 0);
        idle(1500);
        assertEquals(3, messages(chat).getAdapter().getItemCount());
        // The answer comes from the question's index plus one, because answers[0] is the opening
        // row. For example, questions[1] is answered with answers[2]. The arrival of the answer
        // also vibrates for 100 ms, turns the torch on and plays mess_audio.
        assertEquals(answers[2], shown(chat, 2));
        assertEquals(100, shadowOf(app.getSystemService(VibratorManager.class).getDefaultVibrator())
                .getMilliseconds());
        assertTrue(torch.contains(true));
        assertTrue(players.stream().anyMatch(p -> p.getSourceResId() == R.raw.mess_audio));

        // After removing the middle one, index 1 is the third question and gets the third answer.
        tap(chat, 1);
        idle(2100);
        // Positions 3 and 4 are the second question and answer pair, which follow rows 0 to 2.
        assertEquals(questions[2], shown(chat, 3));
        assertEquals(answers[3], shown(chat, 4));
        // Only the default question starts a call, so the other questions here start no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void allQuestionsAskedShowsResetAndDefaultQuestionStartsVideoCall() {
        ChatActivity chat = openChat();
        // Each ask removes the tapped row, so index 1 moves on to the next question. Each loop
        // waits 2100 ms for the reply.
        for (int i = 0; i < 3; i++) {
            tap(chat, 1);
            idle(2100);
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        // The default question is the first entry of the question array.
        assertEquals(app.getString(R.string.txt_default_question_1), questions[0]);
        tap(chat, 0);
        idle(2100);
        // The rows are counted as follows. Row 0 is the opening row, and three pairs fill
        // positions 1 to 6. The default question therefore lands at 7 and its answer, answers[1],
        // at 8.
        assertEquals(answers[1], shown(chat, 8));
        // With every question asked, the question card is hidden and Reset takes its place.
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.cvQuestion).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.btnReset).getVisibility());
        // The extra 400 ms lets the delayed video-call start run.
        idle(400);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
        assertTrue(call.getStringExtra("VIDEO_URL").endsWith("rose.mp4"));

        // Reset brings the chat back to its opening state: one row, the full question list, the
        // card shown and Reset gone.
        chat.findViewById(R.id.btnReset).performClick();
        idle(50);
        assertEquals(1, messages(chat).getAdapter().getItemCount());
        assertEquals(questions.length,
                ((RecyclerView) chat.findViewById(R.id.rvQuestion)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.cvQuestion).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.btnReset).getVisibility());
    }

    @Test
    public void defaultQuestionOpensTheVideoCallOnceAndTheChatStaysOnReturn() {
        // The controller is kept so the chat can be paused and resumed as if the video call had
        // been on top of it.
        ActivityController<ChatActivity> screen = chatController();
        ChatActivity chat = screen.get();
        tap(chat, 0);
        idle(2400);
        assertEquals(VideoCallActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // This is a lifecycle pass without recreation. The three rows (opening, question, answer)
        // must survive it.
        screen.pause().stop().restart().start().resume();
        idle(50);
        assertEquals(3, messages(chat).getAdapter().getItemCount());
        tap(chat, 0);
        idle(2400);
        // The default row is gone, so index 0 is now questions[1]. Its answer, answers[2], comes
        // after rows 0 to 3.
        assertEquals(answers[2], shown(chat, 4));
        // No second call starts, so the video call opens only once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void callButtonsAndEditGoThroughTheInterstitialGate() {
        ChatActivity chat = openChat();
        // The first two taps start their screens at once, and each one advances interclickcount.
        chat.findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertTrue(call.getStringExtra("VIDEO_URL").endsWith("rose.mp4"));
        chat.findViewById(R.id.btnCallVideo).performClick();
        assertEquals(VideoCallActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, MyApp.interclickcount);

        // The third tap hits the gate: the ad fails to load and the screen opens after it.
        chat.findViewById(R.id.ivEdit).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // idle(0) delivers the failed ad load. Only after that is the editor started.
        idle(0);
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the contact key and both arrays in full.
        assertEquals("rose", edit.getStringExtra("NAME"));
        assertEquals(Arrays.asList(questions), edit.getStringArrayListExtra("QUESTION_LIST"));
        assertEquals(Arrays.asList(answers), edit.getStringArrayListExtra("ANSWER_LIST"));
        assertEquals(4, MyApp.interclickcount);
    }

    @Test
    public void savedEditShowsInChatUnsavedAsksBeforeLeavingResetRestores() {
        ChatActivity chat = openChat();
        // With the counter back at 1, the edit tap opens the editor at once rather than waiting on
        // the gate.
        MyApp.interclickcount = 1;
        chat.findViewById(R.id.ivEdit).performClick();
        Intent editIntent = shadowOf(app).getNextStartedActivity();
        QuestionActivity edit = Robolectric.buildActivity(QuestionActivity.class, editIntent).setup().get();
        idle(50);
        RecyclerView rows = edit.findViewById(R.id.rvMessage);
        // The editor has one row more than there are questions. Row 0 holds only answers[0], and
        // row k holds questions[k-1] with answers[k].
        assertEquals(questions.length + 1, rows.getAdapter().getItemCount());
        assertEquals(answers[0], answerField(rows, 0).getText().toString());
        assertEquals(questions[0], ((TextView) rows.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tvQuestion)).getText().toString());
        assertEquals(answers[1], answerField(rows, 1).getText().toString());

        // An unsaved edit makes Back ask; Stay keeps the screen.
        answerField(rows, 1).setText("Not now, I am busy!");
        edit.findViewById(R.id.btnBack).performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.btnStay).performClick();
        assertFalse(ask.isShowing());
        assertFalse(edit.isFinishing());
        // Save stores the row 1 text under rose_2, which matches chat position 2, where that
        // answer shows when questions are asked in order.
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("Not now, I am busy!", Settings.INSTANCE.getString("rose_2"));
        edit.findViewById(R.id.btnBack).performClick();
        assertTrue(edit.isFinishing());

        // The chat asked in order shows the saved text at the answer's position.
        ChatActivity again = openChat();
        tap(again, 0);
        idle(2100);
        assertEquals("Not now, I am busy!", shown(again, 2));

        // An edit left with Leave is dropped; reset removes the saved text.
        QuestionActivity edit2 = Robolectric.buildActivity(QuestionActivity.class, editIntent).setup().get();
        idle(50);
        RecyclerView rows2 = edit2.findViewById(R.id.rvMessage);
        assertEquals("Not now, I am busy!", answerField(rows2, 1).getText().toString());
        // The row 2 edit is never saved, so rose_4 stays empty after Leave.
        answerField(rows2, 2).setText("Dropped");
        edit2.findViewById(R.id.btnBack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLeave).performClick();
        assertTrue(edit2.isFinishing());
        assertEquals("", Settings.INSTANCE.getString("rose_4"));
        QuestionActivity edit3 = Robolectric.buildActivity(QuestionActivity.class, editIntent).setup().get();
        // Reset in a third editor clears the saved text, and the chat shows the resource answer
        // again.
        edit3.findViewById(R.id.btnReset).performClick();
        assertEquals("", Settings.INSTANCE.getString("rose_2"));
        ChatActivity third = openChat();
        tap(third, 0);
        idle(2100);
        assertEquals(answers[1], shown(third, 2));
    }

    /**
     * Only the activity is needed here, so the controller is dropped.
     */
    private ChatActivity openChat() {
        return chatController().get();
    }

    private ActivityController<ChatActivity> chatController() {
        // The contact list is opened and its first tile is tapped. The test checks that the tap
        // targets ChatActivity and that the header reads Rose before the chat is returned.
        FakeMessageActivity list = Robolectric.buildActivity(FakeMessageActivity.class).setup().get();
        idle(50);
        RecyclerView rv = list.findViewById(R.id.rvCelebrity);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        idle(50);
        assertEquals("Rose", ((TextView) chat.get().findViewById(R.id.tvName)).getText().toString());
        return chat;
    }

    private static RecyclerView messages(Activity chat) {
        return chat.findViewById(R.id.rvMessage);
    }

    /**
     * The idle before the tap lets pending layout produce the row's view holder. The idle after
     * lets short posts from the click handler run.
     */
    private static void tap(ChatActivity chat, int index) {
        idle(20);
        RecyclerView rv = chat.findViewById(R.id.rvQuestion);
        rv.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle(20);
    }

    private static String shown(ChatActivity chat, int position) {
        idle(20);
        // The row has a user layout and a celebrity layout. Whichever text view sits in the
        // visible layout is read, so the same helper serves both questions and answers.
        View row = messages(chat).findViewHolderForAdapterPosition(position).itemView;
        boolean user = row.findViewById(R.id.layoutUser).getVisibility() == View.VISIBLE;
        return ((TextView) row.findViewById(user ? R.id.tvUser : R.id.tvCelebrity)).getText().toString();
    }

    /**
     * This reads the answer field of an editor row. The row must already be laid out.
     */
    private static EditText answerField(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.edtAnswer);
    }

    private static void idle(long ms) {
        // The paused main looper's clock is moved forward by ms, and every task due by then runs.
        // With 0, only tasks due now run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
