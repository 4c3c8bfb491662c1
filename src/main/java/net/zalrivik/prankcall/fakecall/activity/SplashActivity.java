/*
 * Launch screen that checks for a network and then chains asynchronous steps before routing
 * onward. When online, it starts a Firebase Remote Config fetch. Its completion, on success or
 * failure, calls loadDataRemoteConfig, which rebuilds the shared Celebrity lists in Constants from
 * JSON strings also held in Constants and then requests an app-open ad. Each ad outcome handled
 * here, whether dismissed, failed to show, failed to load or a thrown exception, ends in
 * gotoNextScreen, which picks the next activity from the step saved in Pref.
 */
package net.zalrivik.prankcall.fakecall.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import net.zalrivik.prankcall.fakecall.R;
import net.zalrivik.prankcall.fakecall.ads.AdsManager;
import net.zalrivik.prankcall.fakecall.ads.MyApp;
import net.zalrivik.prankcall.fakecall.extensions.ExtensionsKt;
import net.zalrivik.prankcall.fakecall.model.Celebrity;
import net.zalrivik.prankcall.fakecall.utils.Const;
import net.zalrivik.prankcall.fakecall.utils.Constants;
import net.zalrivik.prankcall.fakecall.utils.Pref;
import net.zalrivik.prankcall.fakecall.utils.Utils;

/**
 * Entry screen: checks connectivity, loads remote config into the shared lists in Constants, shows
 * an app-open ad, then routes to the onboarding step stored under Const.NEXT.
 */
public final class SplashActivity extends AppCompatActivity {

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    @Override
    public void onCreate(Bundle bundle) {
        // Both calls run before super.onCreate and setContentView, so they take effect before the
        // layout is inflated.
        Utils.INSTANCE.setLanguageForApp(this);
        ExtensionsKt.setFullScreen(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        if (isNetworkConnected()) {
            init();
        } else {
            // Offline, the flow stops here: no fetch, ad or navigation is started, and OK only
            // opens system Settings, so the user returns to this screen until the activity is
            // created again.
            try {
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle("Internet");
                dialog.setMessage("Internet not available, Cross check your internet connectivity and try again");
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialogInterface, i) -> {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                });
                dialog.show();
            } catch (Exception e) {
                // A failure to build or show the dialog is only logged.
                Log.d("", "Show Dialog: " + e.getMessage());
            }
        }
    }

    /**
     * Public entry to the online path; it only starts the fetch, and everything after it continues
     * from the fetch's completion listener.
     */
    public void init(){
        initData();
    }
    private void initData() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Defaults come from R.xml.remote_config_defaults; this call is asynchronous and is not
        // awaited before the fetch starts.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The listener is not bound to this activity, so a fetch that ends while the app is in
        // the background still moves on. loadDataRemoteConfig runs on success and on failure
        // alike, so a failed fetch still reaches the ad and the next screen.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> loadDataRemoteConfig());
    }

    /**
     * Loads one app-open ad with a unit id picked at random from the two MyApp stored, and shows
     * it as soon as it loads; the splash moves on only through gotoNextScreen, from a callback
     * below or from the catch when load throws synchronously.
     */
    public void OpenAppAds() {
        try {
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd appOpenAd) {
                    // The content callback is set before show so that dismissal or a show failure
                    // can route onward; onAdShowedFullScreenContent does nothing because
                    // navigation waits for the dismissal.
                    appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            gotoNextScreen();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            gotoNextScreen();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }

                    });
                    appOpenAd.show(SplashActivity.this);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A load failure skips the ad and moves on at once.
                    gotoNextScreen();
                }
            };
            AppOpenAd.load(
                    this,
                    MyApp.getRandomAppOpenId(),
                    new AdRequest.Builder().build(),
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    loadCallback
            );
        } catch (Exception e) {
            gotoNextScreen();
        }
    }
    AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * True only when an active network exists and reports itself connected; with no active network
     * it returns false without calling isConnected. It uses the older NetworkInfo API, so it
     * reports link state, not verified internet access.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
    /**
     * Each list is parsed with Gson into Celebrity[]. A null result leaves that list as it was;
     * otherwise the list is cleared first, so a second run replaces its contents rather than
     * appending. Hot videos, hot calls and hot messages are all parsed from the same
     * Constants.CommanVideo string, each into its own array. The app-open ad is requested only
     * after every list is filled, so the next screen sees the new data.
     */
    public void loadDataRemoteConfig() {

        AdsManager.INSTANCE.setHomeViewMode(2);
        Constants.INSTANCE.setDOMAIN_LINK(Constants.INSTANCE.getDOMAIN_LINK());
        Celebrity[] celebrityArray = new Gson().fromJson(Constants.videoMain, Celebrity[].class);
        if (celebrityArray != null) {
            Constants.INSTANCE.getVideos().clear();
            Constants.INSTANCE.getVideos().addAll(ExtensionsKt.fillRootLink(ArraysKt.toList(celebrityArray)));
        }
        // With the mode just set to 2, the test below passes and insExtra becomes "_2".
        String insExtra = "";
        if(AdsManager.INSTANCE.getHomeViewMode()>1){
            insExtra="_"+AdsManager.INSTANCE.getHomeViewMode();
        }
        Celebrity[] hotVideoArray = new Gson().fromJson(Constants.CommanVideo, Celebrity[].class);
        if (hotVideoArray != null) {
            Constants.INSTANCE.getHotVideos().clear();
            Constants.INSTANCE.getHotVideos().addAll(ExtensionsKt.fillRootLink(ArraysKt.toList(hotVideoArray)));
        }

        Celebrity[] hotVoiceArray = new Gson().fromJson(Constants.CommanVideo, Celebrity[].class);
        if (hotVoiceArray != null) {
            Constants.INSTANCE.getHotCalls().clear();
            Constants.INSTANCE.getHotCalls().addAll(ExtensionsKt.fillRootLink(ArraysKt.toList(hotVoiceArray)));
        }

        Celebrity[] hotMessageArray = new Gson().fromJson(Constants.CommanVideo, Celebrity[].class);
        if (hotMessageArray != null) {
            Constants.INSTANCE.getHotMessages().clear();
            Constants.INSTANCE.getHotMessages().addAll(ExtensionsKt.fillRootLink(ArraysKt.toList(hotMessageArray)));
        }

        // Welcome idols are added as parsed, without the fillRootLink pass the other lists get.
        Celebrity[] celebrityList = new Gson().fromJson(Constants.welcomeList, Celebrity[].class);
        if (celebrityList != null) {
            Constants.INSTANCE.getWelcomeIdols().clear();
            CollectionsKt.addAll(Constants.INSTANCE.getWelcomeIdols(), celebrityList);
        }
        OpenAppAds();
    }


    /**
     * Const.NEXT holds the last finished onboarding step and this picks the one after it:
     * lang→Intro, intro→Welcome, welcome→Permission, permission→Home, anything else→Language.
     */
    private void gotoNextScreen() {
        Intent intent;
        // equals is called on each getString result, so Pref must return a non-null string for an
        // unset key.
        if (Pref.getInstance().getString(Const.NEXT).equals("lang")) {
            intent = new Intent(SplashActivity.this, IntroActivity.class);
        } else if (Pref.getInstance().getString(Const.NEXT).equals("intro")) {
            intent = new Intent(SplashActivity.this, WelcomeActivity.class);
        } else if (Pref.getInstance().getString(Const.NEXT).equals("welcome")) {
            intent = new Intent(SplashActivity.this, PermissionActivity.class);
        } else if (Pref.getInstance().getString(Const.NEXT).equals("permission")) {
            intent = new Intent(SplashActivity.this, HomeActivity.class);
        } else {
            intent = new Intent(SplashActivity.this, LanguageActivity.class);
        }
        // NEW_TASK with CLEAR_TASK empties the task before starting the target, so Back from the
        // next screen does not return to the splash.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

}
