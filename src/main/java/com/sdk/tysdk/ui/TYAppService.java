/*
 * Keeps SDK session and configuration state in static fields shared across the process, and runs
 * as a sticky foreground service. startService starts it only if ActivityManager does not already
 * list it as running. Each start command puts it in the foreground with an ongoing notification.
 * clearServiceData resets the session part of the static state.
 */
package com.sdk.tysdk.ui;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.TYUserInfo;
import com.sdk.tysdk.utils.DeviceMsg;

import java.math.BigDecimal;
import java.util.List;

public final class TYAppService extends Service {
    public static String agentid;
    public static String appid;
    public static String avatar;
    public static String clientId;
    public static String clientIdEntifier;
    public static String clientKey;
    public static DeviceMsg dm;
    public static String game_icon;
    public static String game_name;
    public static boolean hasnewnotice;
    public static boolean iscanshake;
    public static String nickname;
    public static List<String> payway;
    public static float rate;
    public static int redindex;
    public static boolean sIsInitSuccess;
    public static NewInitSdkBean sNewInitSdkBean;
    public static boolean sSDKInit;
    public static String server_id;
    public static int targetSdkVersion;
    public static String token;
    public static TYUserInfo tyuserinfo;
    public static BigDecimal usermoney;
    public static BigDecimal usertyb;
    public static String version;

    /**
     * Resets login, wallet, payment, notice and init flags; agentid, appid, clientId, clientKey,
     * dm, version and targetSdkVersion are left untouched, so configuration survives a reset.
     */
    public static void clearServiceData() {
        clientIdEntifier = "";
        token = "";
        sIsInitSuccess = false;
        iscanshake = false;
        tyuserinfo = null;
        usermoney = null;
        usertyb = null;
        rate = 0.0F;
        payway = null;
        avatar = null;
        game_icon = null;
        game_name = null;
        nickname = null;
        server_id = null;
        sNewInitSdkBean = null;
        hasnewnotice = false;
        redindex = 0;
        sSDKInit = false;
    }

    /**
     * Returns null, so the service cannot be bound and is used only through startService.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startService(Context context) {
        if (!isServiceRunning(context)) {
            Intent intent = new Intent(context, TYAppService.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(intent);
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        handCommand();
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand and the foreground call again.
        return START_STICKY;
    }

    private void handCommand() {
        startForeground(1, new Notification.Builder(this).setAutoCancel(true).setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), 0)).setWhen(System.currentTimeMillis()).setOngoing(true).getNotification());
    }

    public static boolean isServiceRunning(Context context) {
        // Compares class names against every running service the system reports; a null or empty
        // list counts as not running.
        List<ActivityManager.RunningServiceInfo> Serviceslist = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);
        if (Serviceslist == null || Serviceslist.size() == 0) {
            return false;
        }
        for (int i = 0; i < Serviceslist.size(); i++) {
            if (Serviceslist.get(i).service.getClassName().equals(TYAppService.class.getName())) {
                return true;
            }
        }
        return false;
    }
}
