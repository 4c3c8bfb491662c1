/*
 * Runs a scripted chat with the celebrity passed in the intent. Tapping a canned question appends
 * it, and after a short delay appends the answer at the same index in a parallel list. mMessages
 * feeds the message adapter, whose item-added callback scrolls, checks for the video-call trigger,
 * updates the question panel and plays the enabled vibration, sound and flash cues. The call,
 * video and edit buttons open other screens, sometimes through an interstitial chosen by a shared
 * click counter, and reset rebuilds the chat. initData must run before initView, because initView
 * clears and fills the lists it creates.
 */
package net.zalrivik.prankcall.fakecall.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.IntentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.random.Random;

import net.zalrivik.prankcall.fakecall.R;
import net.zalrivik.prankcall.fakecall.adapter.MessageAdapter;
import net.zalrivik.prankcall.fakecall.adapter.QuestionAdapter;
import net.zalrivik.prankcall.fakecall.ads.MyApp;
import net.zalrivik.prankcall.fakecall.extensions.AppCompatActivityKt;
import net.zalrivik.prankcall.fakecall.extensions.ContextKt;
import net.zalrivik.prankcall.fakecall.extensions.ExtensionsKt;
import net.zalrivik.prankcall.fakecall.interfaces.OnItemAddedListener;
import net.zalrivik.prankcall.fakecall.interfaces.OnItemClickListener;
import net.zalrivik.prankcall.fakecall.model.Celebrity;
import net.zalrivik.prankcall.fakecall.model.Message;
import net.zalrivik.prankcall.fakecall.utils.Constants;
import net.zalrivik.prankcall.fakecall.utils.RecorderVoice;
import net.zalrivik.prankcall.fakecall.utils.Settings;

public final class ChatActivity extends BaseActivity implements OnItemClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // The banner is shown only on every n-th opening, n taken from the preferences
        try{
            // With a stored interval of 3, the banner shows when nativeclickcount is 0, 3, 6 and
            // so on. A stored 0 makes the modulo throw ArithmeticException. The empty catch
            // swallows it, so no banner is shown and the counter is not advanced.
            if (MyApp.nativeclickcount % MyApp.preferences.getInt(MyApp.nativecount, 3) == 0) {
                Constants.showBanner1(this, findViewById(R.id.fl_adplaceholder));
            }
            MyApp.nativeclickcount = MyApp.nativeclickcount + 1;
        }catch (Exception e){
        }


        // handleEvents comes last because its listeners read mCelebrity and mMessageAdapter, which
        // initView sets.
        initData();
        initView();
        handleEvents();
    }

    /**
     * Questions still offered in the question list. A tapped one is removed so it cannot be asked
     * twice.
     */
    private ArrayList<String> mQuestions;
    /**
     * The conversation shown by the message adapter. Answers are added without the second
     * constructor argument, and tapped questions are added with it set to true.
     */
    private ArrayList<Message> mMessages;
    /**
     * Answers still pending. After the greeting is removed, index i answers mQuestions index i,
     * and both lists shrink together.
     */
    private ArrayList<String> mAnswers;

    private MessageAdapter mMessageAdapter;
    private QuestionAdapter mQuestionAdapter;

    private Celebrity mCelebrity;

    private RecorderVoice mRecorderVoice;

    private void initData() {
        mQuestions = new ArrayList<>();
        mMessages = new ArrayList<>();
        mAnswers = new ArrayList<>();
        mRecorderVoice = new RecorderVoice(this);
    }

    public void initView() {
        findViewById(R.id.tvName).setSelected(true);
        // Without this extra, mCelebrity is null and initView builds nothing. The adapters then
        // stay null, and the null-checked buttons do nothing.
        mCelebrity = IntentCompat.getParcelableExtra(getIntent(), "CELEBRITY",  Celebrity.class);

        if (mCelebrity != null) {
            ((TextView)findViewById(R.id.tvName)).setText(mCelebrity.getName());
            // The progress indicator is hidden on both success and failure. On failure the
            // img_messi error drawable is shown, and onLoadCleared leaves the current image as it
            // is.
            Glide.with(ChatActivity.this)
                    .load(mCelebrity.getAvatar())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.img_messi)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            findViewById(R.id.progressIndicator).setVisibility(View.GONE);
                            ((ImageView) findViewById(R.id.ivCelebrity)).setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            findViewById(R.id.progressIndicator).setVisibility(View.GONE);
                            ((ImageView) findViewById(R.id.ivCelebrity)).setImageDrawable(errorDrawable);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });

            // Both lists are rebuilt from resources, so calling this again from reset restarts the
            // conversation from scratch.
            mAnswers.clear();
            String[] answerArray = getResources().getStringArray(mCelebrity.getAnswerArr());
            CollectionsKt.addAll(mAnswers, answerArray);

            // The first answer opens the chat as a greeting
            mMessages.clear();
            // The answer array must hold at least one entry. Example: answers [greeting, a1, a2]
            // with questions [q1, q2] leaves mAnswers [a1, a2], aligned index for index with
            // mQuestions.
            String firstAnswer = mAnswers.get(0);
            mMessages.add(new Message(firstAnswer));
            mAnswers.remove(0);


            // The last argument is a key made from the name, lowercased and with spaces removed:
            // "Lionel Messi" becomes "lionelmessi". The same key is sent as NAME to the question
            // editor.
            mMessageAdapter = new MessageAdapter(this, mMessages,  mCelebrity.getAvatar(), new OnItemAddedListener() {
                @Override
                public void onItemAdded() {
                    ((RecyclerView) findViewById(R.id.rvMessage)).smoothScrollToPosition(mMessages.size());
                    // The trigger check runs first and posts its own delayed check. The cues below
                    // only run if the matching Settings switch is on.
                    callVideoIfNeeded();
                    checkEmptyQuestionList();

                    if (Settings.INSTANCE.isVibration()) {
                        Vibrator v = AppCompatActivityKt.getVibrator(ChatActivity.this);
                        if (v !=null) {
                           AppCompatActivityKt.vibrateOneShot(v, 100);
                        }
                    }

                    if (Settings.INSTANCE.isSound()) {
                        if (mRecorderVoice != null) {
                            mRecorderVoice.playIncomingSound(R.raw.mess_audio, false);
                        }
                    }

                    if (Settings.INSTANCE.isFlash()) {
                        ContextKt.turnFlashlightOn(ChatActivity.this);
                        // The flash stays on for only 30 ms before it is turned off on the main
                        // thread.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ContextKt.turnFlashlightOff(ChatActivity.this);
                            }
                        }, 30);
                    }

                }
            }, mCelebrity.getName().toLowerCase(Locale.ROOT).replace(" ", ""));

            ((RecyclerView) findViewById(R.id.rvMessage)).setItemViewCacheSize(30);
            ((RecyclerView) findViewById(R.id.rvMessage)).setAdapter(mMessageAdapter);

            mQuestions.clear();
            String[] questionArray = getResources().getStringArray(mCelebrity.getQuestionArr());
            mQuestions.addAll(ArraysKt.toList(questionArray));

            mQuestionAdapter = new QuestionAdapter(ChatActivity.this, mQuestions, this);
            ((RecyclerView) findViewById(R.id.rvQuestion)).setAdapter(mQuestionAdapter);

            // This sets the panel state for the fresh list, before any message is added.
            checkEmptyQuestionList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate has already built the chat; returning to it keeps the conversation.
        if (mMessageAdapter == null) {
            // This runs again only when no adapter was built, which happens when the celebrity
            // extra is missing. Each resume then repeats the lookup.
            initView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns off a flash still inside its 30 ms cue, stops vibration, and stops playback of the
        // incoming-message sound.
        ContextKt.turnFlashlightOff(ChatActivity.this);

        Vibrator v = AppCompatActivityKt.getVibrator(this);
        if (v !=null) {
            v.cancel();
        }

        if (mRecorderVoice != null) {
            mRecorderVoice.stopPlay();
        }
    }

    private void handleEvents() {
          findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  finish();
              }
          });

          findViewById(R.id.btnCall).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  if (mCelebrity != null) {

                      Intent intent = new Intent(ChatActivity.this, CallActivity.class);

                      intent.putExtra("CELEBRITY", mCelebrity);

                      // With several videos, one of them (1..n) is picked at random
                      String videoUrl = mCelebrity.getVideoUrl();
                      // Example: with 3 videos, nextInt(1, 4) yields 1 to 3, so the extra becomes
                      // the base URL followed by "/2.mp4". With 0 videos, the base URL is passed
                      // unchanged.
                      if (mCelebrity.getNumberOfVideo() > 0) {
                          videoUrl += "/" + Random.Default.nextInt(1,  mCelebrity.getNumberOfVideo() + 1) + ".mp4";
                          intent.putExtra("VIDEO_URL", videoUrl);
                      } else {
                          intent.putExtra("VIDEO_URL", videoUrl);
                      }

                      // A stored count of 0 shows no interstitial. On the ad path
                      // loadAndShowInterAds increases the counter.
                      if (MyApp.preferences.getInt(MyApp.intercount, 3) > 0
                              && MyApp.interclickcount % MyApp.preferences.getInt(MyApp.intercount, 3) == 0) {
                          // The count test comes first, so the modulo never divides by zero. With
                          // an interval of 3, clicks at interclickcount 0, 3, 6 hand the intent to
                          // loadAndShowInterAds instead of starting it here.
                          Constants.loadAndShowInterAds(ChatActivity.this, intent, false);
                      } else {
                          // Only this path advances the counter in this class. The same pattern
                          // repeats for the edit button and callVideo.
                          MyApp.interclickcount = MyApp.interclickcount + 1;
                          startActivity(intent);
                      }
                  }
              }
          });


        findViewById(R.id.btnCallVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callVideo();
            }
        });

        findViewById(R.id.ivEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCelebrity != null) {

                    String name = mCelebrity.getName().toLowerCase(Locale.ROOT).replace(" ", "");

                    Intent intent = new Intent(ChatActivity.this, QuestionActivity.class);
                    intent.putExtra("NAME", name);

                    // The editor gets the full resource arrays, not the remaining lists. So
                    // ANSWER_LIST still starts with the greeting, unlike mAnswers.
                    String[] questionArray = getResources().getStringArray(mCelebrity.getQuestionArr());
                    List<String> questionList = ArraysKt.toList(questionArray);

                    intent.putStringArrayListExtra("QUESTION_LIST", new ArrayList<>(questionList));

                    String[] answerArray = getResources().getStringArray(mCelebrity.getAnswerArr());
                    List<String> answerList = ArraysKt.toList(answerArray);

                    intent.putStringArrayListExtra("ANSWER_LIST", new ArrayList<>(answerList));


                    if (MyApp.preferences.getInt(MyApp.intercount, 3) > 0
                            && MyApp.interclickcount % MyApp.preferences.getInt(MyApp.intercount, 3) == 0) {
                        Constants.loadAndShowInterAds(ChatActivity.this, intent, false);
                    } else {
                        MyApp.interclickcount = MyApp.interclickcount + 1;
                        startActivity(intent);
                    }
                }
            }
        });

        findViewById(R.id.btnReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset is ignored while an answer is pending. Otherwise initView reloads the
                // avatar, refills all three lists and replaces both adapters.
                if (mMessageAdapter.getMIsAnswering()) {
                    return;
                }
                initView();
            }
        });
    }

    /**
     * Used by the video button and by the timed trigger. It builds the URL and applies the ad
     * gating the same way as the voice call, but opens VideoCallActivity.
     */
    private void callVideo() {
        if (mCelebrity != null) {

            Intent intent = new Intent(ChatActivity.this, VideoCallActivity.class);

            intent.putExtra("CELEBRITY", mCelebrity);

            String videoUrl = mCelebrity.getVideoUrl();
            if (mCelebrity.getNumberOfVideo() > 0) {
                videoUrl += "/" + Random.Default.nextInt(1,  mCelebrity.getNumberOfVideo() + 1) + ".mp4";
                intent.putExtra("VIDEO_URL", videoUrl);
            } else {
                intent.putExtra("VIDEO_URL", videoUrl);
            }


            if (MyApp.preferences.getInt(MyApp.intercount, 3) > 0
                    && MyApp.interclickcount % MyApp.preferences.getInt(MyApp.intercount, 3) == 0) {
                Constants.loadAndShowInterAds(ChatActivity.this, intent, false);
            } else {
                MyApp.interclickcount = MyApp.interclickcount + 1;
                startActivity(intent);
            }
        }
    }

    public void checkEmptyQuestionList() {
        // The question card and the reset button alternate. INVISIBLE keeps the card's space in
        // the layout, while GONE removes the button's.
        findViewById(R.id.cvQuestion).setVisibility( mQuestions.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.btnReset).setVisibility(!mQuestions.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void notifyAndScrollToLast() {
        // Rebinds the whole list rather than one inserted item.
        mMessageAdapter.notifyDataSetChanged();
        ((RecyclerView) findViewById(R.id.rvMessage)).smoothScrollToPosition(mMessages.size());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // Full screen is applied again on every focus change, whether focus is gained or lost.
        ExtensionsKt.setFullScreen(this);
    }

    public void callVideoIfNeeded() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with [greeting, trigger question, answer], size 3, lastIndexOf returns
                // 1 = size - 2, so the video call opens. One more exchange moves the question to
                // index 1 of 5, and the check fails.
                String message = getString(R.string.txt_default_question_1);
                // Relies on Message equality. The video call opens 300 ms after the answer to this
                // question, the message right after it, and not after later ones.
                if (mMessages.lastIndexOf(new Message(message, true)) == mMessages.size() - 2) {
                    callVideo();
                }
            }
        }, 300);
    }

    @Override
    public void onItemClick(int position) {
        if (mMessageAdapter.getMIsAnswering()) {
            return;
        }
        // The flag blocks further taps and reset until it is cleared. It is not cleared in this
        // class.
        mMessageAdapter.setMIsAnswering(true);
        // Example: questions [q1, q2, q3] and answers [a1, a2, a3]. Tapping position 1 adds q2,
        // leaving [q1, q3]. After 500 ms, a2 is added, leaving [a1, a3], so the lists stay
        // aligned.
        String question = mQuestions.get(position);
        mMessages.add(new Message(question, true));
        notifyAndScrollToLast();

        mQuestions.remove(position);
        mQuestionAdapter.notifyDataSetChanged();


        // Questions and answers are parallel lists, so the answer sits at the same index
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("23333331111111", mAnswers.size() + "   " + position);

                // Uses the position captured at click time. The lists are not rebuilt during the
                // 500 ms delay (resume keeps them and reset waits for the answer).
                String answer = mAnswers.get(position);
                mMessages.add(new Message(answer));
                mAnswers.remove(position);
                notifyAndScrollToLast();

            }
        }, 500);
    }
}
