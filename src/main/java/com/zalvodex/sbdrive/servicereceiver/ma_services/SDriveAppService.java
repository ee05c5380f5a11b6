package com.zalvodex.sbdrive.servicereceiver.ma_services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.zalvodex.sbdrive.ma_ui.activities.SplashSDriveUIActivity;
import com.zalvodex.sbdrive.utils.ma_utils.AppLogs;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

/**
 * Runs while the launcher icon is hidden: it disables the launcher entry StartUpActivity and keeps the app
 * reachable from the phone's dialer, where dialling the passcode opens the app instead of placing the call.
 */
public class SDriveAppService extends Service {
    private static final String TAG = "SDriveAppService";

    private final BroadcastReceiver dialReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            if (number != null && number.length() > 0 && number.equals(UtilityFun.getPassword(context))) {
                // the passcode is not a number to call
                setResultData(null);
                Intent open = new Intent(context, SplashSDriveUIActivity.class);
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(open);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            ComponentName componentName = new ComponentName("com.zalvodex.sbdrive",
                    "com.zalvodex.sbdrive.StartUpActivity");
            getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception error) {
            AppLogs.e(TAG, "Hide App Icon Error : " + error.toString());
        }
        registerReceiver(dialReceiver, new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(dialReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
