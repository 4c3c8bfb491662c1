/*
 * Application class that sets up shared state at process start and publishes ad settings for the
 * activities. onCreate opens the SharedPreferences file held in the static preferences field,
 * initializes Pref and Firebase, and fetches Remote Config. On success it copies the JSON under
 * the "response" key into those preferences, then sets up the Facebook SDK 400 ms later on the
 * main thread and starts an AppOpenManager fetch. The static id pickers read those stored ids and
 * need onCreate to have run first, and every activity shares the static click counters and dialog.
 */
package net.zalrivik.prankcall.fakecall.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.zalrivik.prankcall.fakecall.R;
import net.zalrivik.prankcall.fakecall.utils.MyApplication;
import net.zalrivik.prankcall.fakecall.utils.Pref;

import org.json.JSONObject;

public class MyApp extends MyApplication {

    /**
     * Set in onCreate and later passed to the Facebook SDK and AppOpenManager.
     */
    public static MyApp context;

    /**
     * Only one progress dialog is tracked: showdialog overwrites this field, so dismissdialog
     * closes the most recent one.
     */
    public static Dialog dialog;
    public static String databasename = "emitoolapps";
    public static int array_pos_AdmobAppOpenFullId = 0;
    public static List<String> admobAppOpenFullIds_list = new ArrayList<>();
    public static SharedPreferences preferences = null;
    public SharedPreferences.Editor editor;

    /**
     * Keys under which the fetched settings are stored; each value equals its field name and also
     * names the JSON field read from the response.
     */
    public static String nativecount = "nativecount";
    public static String intercount = "intercount";
    public static String fullscreen = "fullscreen";
    public static String appopenad1 = "appopenad1";
    public static String appopenad2 = "appopenad2";
    public static String nativead1 = "nativead1";
    public static String nativead2 = "nativead2";
    public static String bannerads1 = "bannerads1";
    public static String bannerads2 = "bannerads2";
    public static String interstitialad1 = "interstitialad1";
    public static String interstitialad2 = "interstitialad2";
    public static String fb_appid = "fb_appid";
    /**
     * Becomes true only after every field was read and apply was called; nothing in this class
     * sets it back to false.
     */
    public static boolean datafetch = false;

    /**
     * Both counters start at 1 and are static, so the ad cadence is counted across all screens for
     * the life of the process, not per screen.
     */
    public static int interclickcount = 1;
    public static int nativeclickcount = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        context = MyApp.this;
        preferences = getSharedPreferences(databasename, MODE_PRIVATE);
        editor = preferences.edit();
        Pref.getInstance().init(getApplicationContext());
        FirebaseApp.initializeApp(this);
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // With a 3600-second minimum interval, a fetch within an hour of the last one is served
        // from cached values instead of the network.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults2);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // Only a successful fetch updates the stored settings; on failure the
                        // preferences keep whatever an earlier run saved.
                        if (task.isSuccessful()) {
                            try {
                                FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                                // A missing or mistyped key makes a JSON getter throw, so apply
                                // below is not reached, nothing from this callback is written and
                                // datafetch stays false.
                                JSONObject obj = new JSONObject(mFirebaseRemoteConfig.getString("response"));
                                editor.putString(appopenad1, obj.getString("appopenad1"));
                                editor.putString(appopenad2, obj.getString("appopenad2"));
                                editor.putString(nativead1, obj.getString("nativead1"));
                                editor.putString(nativead2, obj.getString("nativead2"));
                                editor.putString(bannerads1, obj.getString("bannerads1"));
                                editor.putString(bannerads2, obj.getString("bannerads2"));
                                editor.putString(interstitialad1, obj.getString("interstitialad1"));
                                editor.putString(interstitialad2, obj.getString("interstitialad2"));
                                editor.putString(fb_appid, obj.getString("fb_appid"));
                                editor.putInt(intercount, obj.getInt("intercount"));
                                editor.putInt(nativecount, obj.getInt("nativecount"));
                                editor.putBoolean(fullscreen, obj.getBoolean("fullscreen"));
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background, so the delayed Runnable below can
                                // already read fb_appid.
                                editor.apply();
                                datafetch = true;
                                // The Facebook setup runs on the main thread 400 ms after this
                                // callback, setting the application id from preferences before
                                // sdkInitialize and fullyInitialize.
                                new Handler(Looper.getMainLooper())
                                        .postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.e("===", "fb_appid:= " + preferences.getString(fb_appid, ""));
                                                FacebookSdk.setApplicationId(preferences.getString(fb_appid, ""));
                                                FacebookSdk.sdkInitialize(context);
                                                FacebookSdk.setAutoInitEnabled(true);
                                                FacebookSdk.fullyInitialize();
                                                FacebookSdk.setAutoLogAppEventsEnabled(true);
                                                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
                                                AppEventsLogger.newLogger(context).getApplicationId();
                                            }
                                        }, 400);
                                new RequestConfiguration.Builder()
                                        .setTestDeviceIds(Arrays.asList("9266F1EF6556FF33C62A14E599D32FCF"));
                                // Created and told to fetch only after a successful config fetch,
                                // once the ids are saved.
                                AppOpenManager appOpenManager = new AppOpenManager(context);
                                appOpenManager.fetchAd();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * Picks one of the two stored app-open ids with equal odds: nextInt(2) returns 0 or 1,
     * selecting appopenad1 or appopenad2. preferences is null until onCreate runs, so a call
     * before that throws.
     */
    public static String getRandomAppOpenId() {
        String[] Ids = new String[]{preferences.getString(appopenad1, ""), preferences.getString(appopenad2, "")};
        Random rand = new Random();
        return Ids[rand.nextInt(2)];
    }

    /**
     * Same two-way pick as above, over the interstitial ids.
     */
    public static String getRandomInterId() {
        String[] Ids = new String[]{preferences.getString(interstitialad1, ""), preferences.getString(interstitialad2, "")};
        Random rand = new Random();
        return Ids[rand.nextInt(2)];
    }

    /**
     * Same two-way pick, over the native ad ids.
     */
    public static String getRandomNativeId() {
        String[] Ids = new String[]{preferences.getString(nativead1, ""), preferences.getString(nativead2, "")};
        Random rand = new Random();
        return Ids[rand.nextInt(2)];
    }

    /**
     * Same two-way pick, over the banner ids.
     */
    public static String getRandomBannerId() {
        String[] Ids = new String[]{preferences.getString(bannerads1, ""), preferences.getString(bannerads2, "")};
        Random rand = new Random();
        return Ids[rand.nextInt(2)];
    }

    /**
     * Shows a cancelable progress dialog on the given activity and keeps it in the static field
     * for dismissdialog.
     */
    public static void showdialog(Activity activity) {
        dialog = new Dialog(activity, R.style.Adfulldialog);

        // set the custom dialog component
        View dialogParams = LayoutInflater.from(activity).inflate(R.layout.ads_progress_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogParams);
        dialog.setCancelable(true);
        // The transparent window background and MATCH_PARENT size make the dialog cover the whole
        // screen with only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Does nothing when no dialog has been shown yet; after a dismiss the field still holds the
     * old dialog, so a second call dismisses it again.
     */
    public static void dismissdialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
