package net.zalrivik.prankcall.fakecall.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Keeps one app-open ad loaded and shows it over the current activity each time the app returns
 * to the foreground; a shown ad is replaced by a fresh load once it is dismissed.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    private final MyApp myApp;
    private AppOpenAd appOpenAd = null;
    private Activity currentActivity;
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;

    public AppOpenManager(MyApp myApp) {
        this.myApp = myApp;
        myApp.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Starts a load unless an ad is already held or loading; the unit id is picked from the ids
     * stored by the remote config fetch.
     */
    public void fetchAd() {
        // At most one ad is held or loading at a time.
        if (appOpenAd != null || isLoadingAd) {
            return;
        }
        isLoadingAd = true;
        // Loaded with the application context, so the ad does not hold on to an activity.
        AppOpenAd.load(myApp, MyApp.getRandomAppOpenId(), new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        isLoadingAd = false;
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves no ad. The next return to the foreground starts
                        // another load.
                        isLoadingAd = false;
                    }
                });
    }

    private void showAdIfAvailable() {
        // When nothing can be shown, a load is started instead. The first foreground after launch
        // therefore only loads, and a later one shows.
        if (isShowingAd || appOpenAd == null || currentActivity == null) {
            fetchAd();
            return;
        }
        // The callback is attached at every show, since each ad is shown once.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // A shown ad is not reused. It is dropped and a new load starts.
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }
        });
        appOpenAd.show(currentActivity);
    }

    /**
     * Called when the whole app comes back to the foreground, not for every activity start.
     */
    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        showAdIfAvailable();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Tracked on both start and resume so the ad is shown over the activity currently in
        // front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only clears when the destroyed activity is the tracked one. A late destroy of an older
        // activity keeps the current one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
