/*
 * Application subclass that keeps itself in a static field when the app is created, so other code
 * can reach it without a Context. It also offers two permission checks: one for the usage-stats
 * app op and one for external-storage read access.
 */
package net.zalrivik.prankcall.fakecall.utils;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class MyApplication extends Application {
    /**
     * Null until onCreate runs; setMyApplication can also replace it.
     */
    public static MyApplication myApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
    }

    /**
     * Queries the app-op mode for usage stats under this process's UID and package name.
     */
    public boolean isRequestUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName());
        // Only MODE_ALLOWED counts as granted; any other mode, including the default one, returns
        // false.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public boolean isStoragePermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When the static field is null, this returns a newly constructed MyApplication rather than
     * the instance created by the system, so that object never went through onCreate.
     */
    public MyApplication getContext() {
        if (getMyApplication() == null) {
            return new MyApplication();
        }
        return getMyApplication();
    }

    public MyApplication getMyApplication() {
        return myApplication;
    }

    /**
     * Replaces the static instance for every later caller of getMyApplication and getContext.
     */
    public void setMyApplication(MyApplication myApplication) {
        MyApplication.myApplication = myApplication;
    }
}
