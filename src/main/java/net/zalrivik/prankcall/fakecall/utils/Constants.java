/*
 * Static holder for the app's string keys, its built-in JSON catalogue strings, shared list and
 * config fields, plus helpers that load and show ads. The ad helpers read their ad unit IDs from
 * MyApp.preferences and put loaded ads into the caller's container, or, for interstitials, show
 * the ad and then run the caller's navigation. State is shared across every caller through static
 * fields: the cached interstitial, the last request, and one loader dialog. The instance accessors
 * on the single INSTANCE read and write those same static fields.
 */
package net.zalrivik.prankcall.fakecall.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;

import net.zalrivik.prankcall.fakecall.R;
import net.zalrivik.prankcall.fakecall.ads.InterAdsLoader;
import net.zalrivik.prankcall.fakecall.ads.MyApp;
import net.zalrivik.prankcall.fakecall.model.Celebrity;

public final class Constants {

    public final static String SUFFIX = ".png";

    /**
     * Most of these keys hold their own constant name as text, so code that matches on them must
     * use the exact string value.
     */
    public static final String APP_NAME = "FAKE_CALL";
    public static final String VIDEO_URL = "VIDEO_URL";
    public static final String FAKE_VIDEO_CALL = "FAKE_VIDEO_CALL";
    public static final String CELEBRITY = "CELEBRITY";

    public static final String QUESTION_LIST = "QUESTION_LIST";
    public static final String ANSWER_LIST = "ANSWER_LIST";

    public static final String NAME = "NAME";
    public static final String PATH = "PATH";
    public static final String RATING = "RATING";

    public static final String FROM_SETTINGS = "FROM_SETTINGS";
    public static final String KEY_FLAG = "KEY_FLAG";

    public static final String RATING_EXIT = "RATING_EXIT";
    public static final String FIRST_LAUNCH = "FIRST_LAUNCH";
    public static final String FIRST_LAUNCH_SPLASH = "FIRST_LAUNCH_SPLASH";
    public static final String FIRST_CALL = "FIRST_CALL";
    public static final String FIRST_LAUNCH_VIDEO = "FIRST_LAUNCH_VIDEO";
    public static final String FIRST_CALL_VIDEO = "FIRST_CALL_VIDEO";
    public static final String FIRST_OPEN_PERMISSION = "FIRST_OPEN_PERMISSION";

    public static final String SOUND = "SOUND";
    public static final String FLASH = "FLASH";
    public static final String VIBRATION = "VIBRATION";
    public static final String DEFAULT_LANGUAGE = "DEFAULT_LANGUAGE";

    /**
     * The constructor is private, so INSTANCE is the only object; its getters and setters work on
     * static fields, so every reader sees the same values.
     */
    public final static Constants INSTANCE = new Constants();

    /**
     * Public and mutable, and getVideos hands out this same list, so a change made by any caller
     * is seen by every other caller.
     */
    public final static ArrayList<Celebrity> videos = new ArrayList<>();
    /**
     * These three lists can be reached only through the INSTANCE getters, which return them
     * directly rather than copies.
     */
    private final static ArrayList<Celebrity> hotVideos = new ArrayList<>();
    private final static ArrayList<Celebrity> hotCalls = new ArrayList<>();
    private final static ArrayList<Celebrity> hotMessages = new ArrayList<>();
    /**
     * JSON array of 17 objects, each with avatar, background, isWatchAds, name, numberOfVideo,
     * videoUrl and category. In this data, entries whose numberOfVideo is 0 give a full .mp4 file
     * name, while entries with a count (for example 9) give a bare base name. The first five
     * entries have isWatchAds false and the remaining twelve have it true.
     */
    public static String videoMain = "[" +
            "{" +
            "\"avatar\":" + "\"rose.png\"" + "," +
            "\"background\":" + "\"rose_bg.png\"" + "," +
            "\"isWatchAds\":" + false + "," +
            "\"name\":" + "\"Rose\"" + "," +
            "\"numberOfVideo\":" + 0 + "," +
            "\"videoUrl\":" + "\"rose.mp4\"" + "," +
            "\"category\":" + "\"K_POP\"" +
            "}," +
            "{" +
            "\"avatar\":" + "\"ronaldo.png\"" + "," +
            "\"background\":" + "\"ronaldo_bg.png\"" + "," +
            "\"isWatchAds\":" + false + "," +
            "\"name\":" + "\"C. Ronaldo\"" + "," +
            "\"numberOfVideo\":" + 2 + "," +
            "\"videoUrl\":" + "\"ronaldo\"" + "," +
            "\"category\":" + "\"PLAYER\"" +
            "}," +
            "{" +
            "\"avatar\":" + "\"lisa.png\"" + "," +
            "\"background\":" + "\"lisa_bg.png\"" + "," +
            "\"isWatchAds\":" + false + "," +
            "\"name\":" + "\"Lisa\"" + "," +
            "\"numberOfVideo\":" + 9 + "," +
            "\"videoUrl\":" + "\"lisa\"" + "," +
            "\"category\":" + "\"K_POP\"" +
            "}," +
            "{" +
            "\"avatar\":" + "\"santa.png\"" + "," +
            "\"background\":" + "\"santa_bg.png\"" + "," +
            "\"isWatchAds\":" + false + "," +
            "\"name\":" + "\"Santa\"" + "," +
            "\"numberOfVideo\":" + 11 + "," +
            "\"videoUrl\":" + "\"santa\"" + "," +
            "\"category\":" + "\"CHARACTER\"" +
            "}," +
            "{" +
            "\"avatar\":" + "\"messi.png\"" + "," +
            "\"background\":" + "\"messi_bg.png\"" + "," +
            "\"isWatchAds\":" + false + "," +
            "\"name\":" + "\"Leo Messi\"" + "," +
            "\"numberOfVideo\":" + 2 + "," +
            "\"videoUrl\":" + "\"messi\"" + "," +
            "\"category\":" + "\"PLAYER\"" +
            "}," +
            "{" +
            "\"avatar\":" + "\"mrbean.png\"" + "," +
            "\"background\":" + "\"mrbean_bg.png\"" + "," +
            "\"isWatchAds\":" + true + "," +
            "\"name\":" + "\"Mr.Bean\"" + "," +
            "\"numberOfVideo\":" + 0 + "," +
            "\"videoUrl\":" + "\"mr_bean.mp4\"" + "," +
            "\"category\":" + "\"CHARACTER\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"wednesday.png\"" + "," +
            "\"background\":" + "\"wednesday_bg.png\"" + "," +
            "\"isWatchAds\":" + true + "," +
            "\"name\":" + "\"Wednesday\"" + "," +
            "\"numberOfVideo\":" + 0 + "," +
            "\"videoUrl\":" + "\"wednesday.mp4\"" + "," +
            "\"category\":" + "\"CHARACTER\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"cardib.png\"" + "," +
            "\"background\":" + "\"cardib_bg.png\"" + "," +
            "\"isWatchAds\":" + true + "," +
            "\"name\":" + "\"Cardi B\"" + "," +
            "\"numberOfVideo\":" + 0 + "," +
            "\"videoUrl\":" + "\"cardi_b.mp4\"" + "," +
            "\"category\":" + "\"US_UK\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"jhope.png\"" + "," +
            "\"background\":" + "\"jhope_bg.png\"" + "," +
            "\"isWatchAds\":" + true + "," +
            "\"name\":" + "\"J Hope\"" + "," +
            "\"numberOfVideo\":" + 0 + "," +
            "\"videoUrl\":" + "\"j_hope.mp4\"" + "," +
            "\"category\":" + "\"K_POP\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"jennie.png\"" + "," +
            "\"background\":" + "\"jennie_bg.png\"" + "," +
            "\"isWatchAds\":" + true + "," +
            "\"name\":" + "\"Jennie\"" + "," +
            "\"numberOfVideo\":" + 0 + "," +
            "\"videoUrl\":" + "\"jennie.mp4\"" + "," +
            "\"category\":" + "\"K_POP\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"jimin.png\"" + "," +
            "\"background\":" + "\"jimin_bg.png\"" + "," +
            "\"isWatchAds\":" + true + "," +
            "\"name\":" + "\"Jimin\"" + "," +
            "\"numberOfVideo\":" + 0 + "," +
            "\"videoUrl\":" + "\"jimin.mp4\"" + "," +
            "\"category\":" + "\"K_POP\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"jisoo.png\"" + "," +
            "\"background\":" + "\"jisoo_bg.png\"" + "," +
            "\"isWatchAds\":" + true + "," +
            "\"name\":" + "\"Jisoo\"" + "," +
            "\"numberOfVideo\":" + 0 + "," +
            "\"videoUrl\":" + "\"jisoo.mp4\"" + "," +
            "\"category\":" + "\"K_POP\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"jungkook.png\"" + "," +
            "\"background\":" + "\"jungkook_bg.png\"" + "," +
            "\"isWatchAds\":" + true + "," +
            "\"name\":" + "\"Jungkook\"" + "," +
            "\"numberOfVideo\":" + 0 + "," +
            "\"videoUrl\":" + "\"jungkook.mp4\"" + "," +
            "\"category\":" + "\"K_POP\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"leeminho.png\"" + "," +
            "\"background\":" + "\"leeminho_bg.png\"" + "," +
            "\"isWatchAds\":" + true + "," +
            "\"name\":" + "\"Lee Min Ho\"" + "," +
            "\"numberOfVideo\":" + 0 + "," +
            "\"videoUrl\":" + "\"lee_min_ho.mp4\"" + "," +
            "\"category\":" + "\"K_POP\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"spiderman.png\"" + "," +
            "\"background\":" + "\"spiderman_bg.png\"" + "," +
            "\"isWatchAds\":" + true + "," +
            "\"name\":" + "\"Spider Man\"" + "," +
            "\"numberOfVideo\":" + 0 + "," +
            "\"videoUrl\":" + "\"spider_man.mp4\"" + "," +
            "\"category\":" + "\"CHARACTER\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"taylorswift.png\"" + "," +
            "\"background\":" + "\"taylorswift_bg.png\"" + "," +
            "\"isWatchAds\":" + true + "," +
            "\"name\":" + "\"TaylorSwift\"" + "," +
            "\"numberOfVideo\":" + 0 + "," +
            "\"videoUrl\":" + "\"taylorswift.mp4\"" + "," +
            "\"category\":" + "\"US_UK\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"vbts.png\"" + "," +
            "\"background\":" + "\"vbts_bg.png\"" + "," +
            "\"isWatchAds\":" + true + "," +
            "\"name\":" + "\"V\"" + "," +
            "\"numberOfVideo\":" + 0 + "," +
            "\"videoUrl\":" + "\"v.mp4\"" + "," +
            "\"category\":" + "\"K_POP\"" +
            "}" +
            "]";

    /**
     * Four-entry JSON array with the same fields as videoMain. All four entries have isWatchAds
     * false, and one name differs in spacing from its matching videoMain entry, so code that
     * matches entries by name would not treat those two as equal.
     */
    public static String CommanVideo = "[" +
            "{" +
            "\"avatar\":" + "\"rose.png\"" + "," +
            "\"background\":" + "\"rose_bg.png\"" + "," +
            "\"isWatchAds\":" + false + "," +
            "\"name\":" + "\"Rose\"" + "," +
            "\"numberOfVideo\":" + 0 + "," +
            "\"videoUrl\":" + "\"rose.mp4\"" + "," +
            "\"category\":" + "\"K_POP\"" +
            "}," +
            "{" +
            "\"avatar\":" + "\"lisa.png\"" + "," +
            "\"background\":" + "\"lisa_bg.png\"" + "," +
            "\"isWatchAds\":" + false + "," +
            "\"name\":" + "\"Lisa\"" + "," +
            "\"numberOfVideo\":" + 9 + "," +
            "\"videoUrl\":" + "\"lisa\"" + "," +
            "\"category\":" + "\"K_POP\"" +
            "}," +
            "{" +
            "\"avatar\":" + "\"ronaldo.png\"" + "," +
            "\"background\":" + "\"ronaldo_bg.png\"" + "," +
            "\"isWatchAds\":" + false + "," +
            "\"name\":" + "\"C. Ronaldo\"" + "," +
            "\"numberOfVideo\":" + 2 + "," +
            "\"videoUrl\":" + "\"ronaldo\"" + "," +
            "\"category\":" + "\"PLAYER\"" +
            "}," +
            "{" +
            "\"avatar\":" + "\"taylorswift.png\"" + "," +
            "\"background\":" + "\"taylorswift_bg.png\"" + "," +
            "\"isWatchAds\":" + false + "," +
            "\"name\":" + "\"Taylor Swift\"" + "," +
            "\"numberOfVideo\":" + 0 + "," +
            "\"videoUrl\":" + "\"taylorswift.mp4\"" + "," +
            "\"category\":" + "\"US_UK\"" +
            "}" +
            "]";

    /**
     * JSON array of 15 objects that carry only avatar and name, with no video or category fields.
     */
    public static String welcomeList = "[" +
            "{" +
            "\"avatar\":" + "\"jennie.png\"" + "," +
            "\"name\":" + "\"Jennie\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"lisa.png\"" + "," +
            "\"name\":" + "\"Lisa\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"rose.png\"" + "," +
            "\"name\":" + "\"Rose\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"jisoo.png\"" + "," +
            "\"name\":" + "\"Jisoo\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"ronaldo.png\"" + "," +
            "\"name\":" + "\"Ronaldo\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"messi.png\"" + "," +
            "\"name\":" + "\"Messi\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"suga.png\"" + "," +
            "\"name\":" + "\"Suga\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"jimin.png\"" + "," +
            "\"name\":" + "\"Jimin\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"v.png\"" + "," +
            "\"name\":" + "\"V\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"jungkook.png\"" + "," +
            "\"name\":" + "\"Jungkook\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"jin.png\"" + "," +
            "\"name\":" + "\"Jin\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"RM.png\"" + "," +
            "\"name\":" + "\"RM\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"j_hope.png\"" + "," +
            "\"name\":" + "\"J-Hope\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"taylor.png\"" + "," +
            "\"name\":" + "\"Taylor Swift\"" +
            "}," +

            "{" +
            "\"avatar\":" + "\"maroon.png\"" + "," +
            "\"name\":" + "\"Maroon 5\"" +
            "}" +
            "]";

    private final static ArrayList<Celebrity> welcomeIdols = new ArrayList<>();

    /**
     * Unlike the upper-case keys above, these keys use lower-case or camel-case text, which must
     * stay unchanged wherever they are used as keys.
     */
    public static final String KEY_IS_RATING = "isRating";
    public static final String KEY_LANG = "keylang";
    public static final String IS_SET_LANG = "isSetLang";

    /**
     * Both version codes start at 1 and change only through the INSTANCE setters.
     */
    private static long CURERENT_VERSION_CODE = 1;
    private static long MINIMUM_VERSION_CODE = 1;
    /**
     * Public static and also exposed through INSTANCE accessors, so both routes read and write the
     * same value.
     */
    public static long RATING_APP_TIMES = 1;
    public static int RE_RATING_APP_TIMES = 3;
    /**
     * Mutable static base address; setDOMAIN_LINK replaces it for every later reader.
     */
    public static String DOMAIN_LINK = "https://data.studio.example/app/fakecall/";

    /**
     * One loader dialog shared by every loadAndShowInterAds call; the isShowing checks keep
     * overlapping calls from showing it twice.
     */
    private final static InterAdsLoader progressBar = new InterAdsLoader();

    /**
     * Holds the interstitial most recently loaded by loadAndShowInterAds, and is reset to null
     * when the ad is dismissed, fails to show or fails to load.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * Replaced with a fresh request at the start of each loadAndShowInterAds call.
     */
    public static AdRequest adRequest;

    private Constants() {
    }

    /**
     * Wires a loaded native ad into a view inflated from the nativelarge layout: it registers the
     * asset views by ID, fills them, and finally hands the ad to the view.
     */
    public static void populateNativeAdView(NativeAd nativeAd,
                                            NativeAdView adView) {

        // The lookups depend on the nativelarge IDs; a view from another layout would return null
        // here and fail at the first getter below.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift when an
        // ad lacks an optional asset.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);

        } else {
            adView.getIconView().setVisibility(View.VISIBLE);
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
        }

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            // The layout declares this view as an AppCompatButton, which extends Button, so the
            // cast holds.
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Called after every asset view has been registered, so the ad is attached to a fully
        // set-up view; the media view gets no content here and is only registered.
        adView.setNativeAd(nativeAd);

    }

    /**
     * Each call builds a new AdLoader and request. On success, the ad replaces whatever the frame
     * held; on failure, the frame keeps its current contents.
     */
    public static void nativeLoad1(final Activity activity, final FrameLayout frameLayout) {

        // If the preference is absent, an empty string is used as the ad unit ID.
        AdLoader adLoader = new AdLoader.Builder(activity, MyApp.preferences.getString(MyApp.nativead1, "")).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {

                // Inflated with a null parent, so the view gets no parent layout params until
                // addView adds it to the frame.
                NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.nativelarge, null);
                populateNativeAdView(nativeAd, adView);
                // Clearing the frame first means repeated calls leave only the newest ad in it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }
        }).withAdListener(new AdListener() {
            // Left empty, so a failed load neither changes the frame nor retries.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Adds an adaptive banner sized to the screen width. The container is changed only in
     * onAdLoaded, so until then, or after a failure, it keeps what it already had.
     */
    public static void showBanner1(final Activity activity, final ViewGroup viewGroup) {
        final AdView adView = new AdView(activity);
        // The size is computed once at creation from the current display width.
        adView.setAdSize(getAdSize(activity));
        adView.setAdUnitId(MyApp.preferences.getString(MyApp.bannerads1, ""));

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            // The banner is added only after it has loaded, replacing all the container's previous
            // children.
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                viewGroup.removeAllViews();
                viewGroup.addView(adView);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });

    }

    /**
     * Converts the display width from pixels to dp by dividing by density and truncating to an
     * int. For example, 1080 pixels at density 2.625 gives 411.43, which becomes 411 dp for the
     * adaptive size.
     */
    private static AdSize getAdSize(Activity mContext) {
        // Determine the screen width to use for the ad width.
        Display display = mContext.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    /**
     * Shows an interstitial and then carries out the caller's navigation. The loader dialog stays
     * up while the ad loads. On load, the ad is shown. When it is dismissed or fails to show, or
     * when loading fails, the dialog is closed, the intent (if any) is started, and the activity
     * is finished when isFinished is true. A null intent means no new screen is started.
     */
    public static void loadAndShowInterAds(final Activity activity, final Intent intent, final boolean isFinished) {
        // Counts every call, including calls whose ad later fails to load.
        MyApp.interclickcount++;
        adRequest = new AdRequest.Builder().build();

        // The shared dialog is shown only if it is not already up, so overlapping calls reuse it.
        if (!progressBar.isShowing()) {
            progressBar.show(activity);
        }

        // An empty string is used as the ad unit ID when the preference is missing.
        InterstitialAd.load(activity, MyApp.preferences.getString(MyApp.interstitialad1, ""), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The static field is written before it is used, so the callback below and
                        // any other code reading mInterstitialAd see this ad.
                        Constants.mInterstitialAd = interstitialAd;

                        if (mInterstitialAd != null) {
                            // The loader dialog is closed before the full-screen ad appears, so it
                            // is not left behind the ad.
                            if (progressBar.isShowing()) {
                                progressBar.getDialog().dismiss();
                            }
                            mInterstitialAd.show(activity);
                        }

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Clearing the cached ad means a later call always loads a new one
                                // instead of reusing this one.
                                mInterstitialAd = null;

                                if (progressBar.isShowing()) {
                                    progressBar.getDialog().dismiss();
                                }

                                // Navigation waits until the ad is closed, so the next screen
                                // opens only after the user leaves the ad.
                                if (intent != null) {
                                    activity.startActivity(intent);
                                }
                                if (isFinished) {
                                    activity.finish();
                                }
                                super.onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // A failed show moves on as a dismissed ad does.
                                super.onAdFailedToShowFullScreenContent(adError);
                                mInterstitialAd = null;
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                            }
                        });
                    }

                    // A load failure skips the ad but still closes the dialog and runs the same
                    // navigation as a dismissal, so the caller's flow goes on.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        mInterstitialAd = null;
                        if (progressBar.isShowing()) {
                            progressBar.getDialog().dismiss();
                        }
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                        if (isFinished) {
                            activity.finish();
                        }
                    }
                });
    }

    /**
     * These instance accessors read and write static fields, so calling them on INSTANCE affects
     * every user of the class.
     */
    public long getCURERENT_VERSION_CODE() {
        return CURERENT_VERSION_CODE;
    }

    public String getDOMAIN_LINK() {
        return DOMAIN_LINK;
    }

    /**
     * Returns the shared list itself, so changes made by the caller are seen everywhere.
     */
    public ArrayList<Celebrity> getHotCalls() {
        return hotCalls;
    }

    public ArrayList<Celebrity> getHotMessages() {
        return hotMessages;
    }

    public ArrayList<Celebrity> getHotVideos() {
        return hotVideos;
    }

    public long getMINIMUM_VERSION_CODE() {
        return MINIMUM_VERSION_CODE;
    }

    public long getRATING_APP_TIMES() {
        return RATING_APP_TIMES;
    }

    public int getRE_RATING_APP_TIMES() {
        return RE_RATING_APP_TIMES;
    }

    public ArrayList<Celebrity> getVideos() {
        return videos;
    }

    public ArrayList<Celebrity> getWelcomeIdols() {
        return welcomeIdols;
    }

    /**
     * Setters write straight to the static fields, with no range checks.
     */
    public void setCURERENT_VERSION_CODE(long CURERENT_VERSION_CODE) {
        Constants.CURERENT_VERSION_CODE = CURERENT_VERSION_CODE;
    }

    public void setDOMAIN_LINK(String DOMAIN_LINK) {
        Constants.DOMAIN_LINK = DOMAIN_LINK;
    }


    public void setMINIMUM_VERSION_CODE(long MINIMUM_VERSION_CODE) {
        Constants.MINIMUM_VERSION_CODE = MINIMUM_VERSION_CODE;
    }

    public void setRATING_APP_TIMES(long RATING_APP_TIMES) {
        Constants.RATING_APP_TIMES = RATING_APP_TIMES;
    }

    public void setRE_RATING_APP_TIMES(int RE_RATING_APP_TIMES) {
        Constants.RE_RATING_APP_TIMES = RE_RATING_APP_TIMES;
    }
}
