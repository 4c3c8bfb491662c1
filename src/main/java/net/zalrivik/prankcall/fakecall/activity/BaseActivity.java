/*
 * Base activity that applies the app language, watches connectivity and offers a settings bottom
 * sheet to whatever extends it. In onCreate it registers a NetworkChangeReceiver with itself as
 * listener, so onOffline and onInternetAvailable show or hide the no-network dialog created in the
 * same call. The settings dialog is built and wired once per activity, and its toggles read and
 * write the shared Settings object. A process id saved in onSaveInstanceState lets onCreate detect
 * that the process was restarted and send the user back to SplashActivity. onDestroy undoes the
 * receiver registration and dismisses both dialogs.
 */
package net.zalrivik.prankcall.fakecall.activity;

import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import net.zalrivik.prankcall.fakecall.R;
import net.zalrivik.prankcall.fakecall.ads.MyApp;
import net.zalrivik.prankcall.fakecall.database.dao.CelebrityDao;
import net.zalrivik.prankcall.fakecall.database.db.CelebrityDatabase;
import net.zalrivik.prankcall.fakecall.extensions.AppCompatActivityKt;
import net.zalrivik.prankcall.fakecall.extensions.ContextKt;
import net.zalrivik.prankcall.fakecall.extensions.DialogKt;
import net.zalrivik.prankcall.fakecall.extensions.ExtensionsKt;
import net.zalrivik.prankcall.fakecall.receiver.NetworkChangeReceiver;
import net.zalrivik.prankcall.fakecall.utils.Constants;
import net.zalrivik.prankcall.fakecall.utils.Settings;
import net.zalrivik.prankcall.fakecall.utils.Utils;

public class BaseActivity extends AppCompatActivity implements
        NetworkChangeReceiver.NetworkStateListener {
    private final int mScreenCode = -1;
    private NetworkChangeReceiver mBroadcastReceiver;
    private Dialog mNoInternetDialog;
    private Dialog mSettingDialog;
    private CelebrityDao celebrityDao;
    private final ActivityResultLauncher<Intent> startActivityForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {

        }
    });

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The pid is stored so that onCreate can compare it with the current process id after the
        // activity is recreated.
        super.onSaveInstanceState(outState);
        //save process id (pid)
        int myPid = android.os.Process.myPid();
        outState.putInt("my_pid", myPid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any layout or dialog is inflated below.
        Utils.INSTANCE.setLanguageForApp(this);
        super.onCreate(savedInstanceState);
        mBroadcastReceiver = new NetworkChangeReceiver(this);

        // The registerReceiver overload with an export flag exists from API 33 (TIRAMISU), so
        // older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, new IntentFilter(
                    CONNECTIVITY_ACTION), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, new IntentFilter(
                    CONNECTIVITY_ACTION));
        }
        // A saved bundle exists only when the activity is being recreated. A missing key gives -1,
        // which never equals a real pid, so that case is also treated as a restarted process.
        if (savedInstanceState != null) {
            //get saved pid
            int myPid = savedInstanceState.getInt("my_pid", -1);
            //check if the pid is the same as application's current pid
            if (myPid == android.os.Process.myPid()) {
                //application was not killed
                Log.d("8888888888888", "app was not killed");
            } else {
                //application was killed
                Log.d("8888888888888", "app was killed");
                //run and open app from first activity
                Intent i = new Intent(this, SplashActivity.class);
                // Clearing the task drops every activity in the back stack, so the app restarts
                // from the splash screen; this onCreate still runs to the end.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        }
        // Fetched from the database instance and exposed to subclasses through getCelebrityDao.
        celebrityDao = CelebrityDatabase.Companion.getInstance(this).celebrityDao();
        // Both dialogs must exist before the network callbacks, showSettingsDialog or onDestroy
        // are called.
        mNoInternetDialog = AppCompatActivityKt.onCreateNetworkDialog(this, R.layout.dialog_no_network, false);
        mSettingDialog = ContextKt.onCreateBottomSheetDialog(this, R.layout.dialog_settings, true);
        try {
            // The ad loads only when the counter is a multiple of the stored count. With the
            // default of 3, counter values 0, 3 and 6 load an ad and 1, 2, 4 and 5 skip it. Any
            // exception is swallowed, and if one occurs before the increment the counter is not
            // advanced.
            if (MyApp.nativeclickcount % MyApp.preferences.getInt(MyApp.nativecount, 3) == 0) {
                Constants.nativeLoad1(this, mSettingDialog.findViewById(R.id.fl_adplaceholder));
            }
            MyApp.nativeclickcount++;
        } catch (Exception e) {
        }
        // The icons start from the stored Settings values, so the sheet shows the current state
        // when it opens.
        mSettingDialog.findViewById(R.id.ivSound).setSelected(Settings.INSTANCE.isSound());
        mSettingDialog.findViewById(R.id.ivFlash).setSelected(Settings.INSTANCE.isFlash());
        mSettingDialog.findViewById(R.id.ivVibration).setSelected(Settings.INSTANCE.isVibration());
        mSettingDialog.findViewById(R.id.tvRateUs).setSelected(true);
        mSettingDialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettingDialog.dismiss();
            }
        });
        mSettingDialog.findViewById(R.id.ivFlash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle flips the stored value and then re-reads it, so the icon always
                // matches what Settings holds. The sound and vibration toggles below follow the
                // same pattern.
                Settings.INSTANCE.setFlash(!Settings.INSTANCE.isFlash());
                mSettingDialog.findViewById(R.id.ivFlash).setSelected(Settings.INSTANCE.isFlash());

            }
        });
        mSettingDialog.findViewById(R.id.ivSound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Settings.INSTANCE.setSound(!Settings.INSTANCE.isSound());
                mSettingDialog.findViewById(R.id.ivSound).setSelected(Settings.INSTANCE.isSound());

            }
        });
        mSettingDialog.findViewById(R.id.ivVibration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Settings.INSTANCE.setVibration(!Settings.INSTANCE.isVibration());
                mSettingDialog.findViewById(R.id.ivVibration).setSelected(Settings.INSTANCE.isVibration());

            }
        });
        mSettingDialog.findViewById(R.id.btnLanguage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSettingDialog.dismiss();
                Intent moveToLanguage = new Intent(BaseActivity.this, LanguageActivity.class);
                // This extra tells LanguageActivity that it was opened from the settings sheet.
                moveToLanguage.putExtra("FROM_SETTINGS", true);
                startActivity(moveToLanguage);
            }
        });
        mSettingDialog.findViewById(R.id.btnRateUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSettingDialog.dismiss();
                DialogKt.showRatingDialog(BaseActivity.this);
            }
        });
    }

    /**
     * Valid only after onCreate, which creates mSettingDialog.
     */
    public final void showSettingsDialog() {
        mSettingDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, and both dialogs are dismissed so neither stays
        // open on the destroyed activity.
        unregisterReceiver(mBroadcastReceiver);
        mNoInternetDialog.dismiss();
        mSettingDialog.dismiss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Full screen is reapplied on every focus change, whether focus is gained or lost.
        ExtensionsKt.setFullScreen(this);
    }

    @Override
    public void onInternetAvailable() {
        // Called by NetworkChangeReceiver when connectivity returns. onOffline below shows the
        // same dialog again.
        mNoInternetDialog.dismiss();
    }

    @Override
    public void onOffline() {
        mNoInternetDialog.show();
    }

    public final CelebrityDao getCelebrityDao() {
        return celebrityDao;
    }

    /**
     * Lets subclasses replace the DAO that onCreate obtained from the database.
     */
    protected final void setCelebrityDao(CelebrityDao celebrityDao) {
        this.celebrityDao = celebrityDao;
    }
}
