/*
 * Static helpers for the splash and launch flow. Most settings are read through the CCCH cache of
 * tyr_config.json, so the first call with a context triggers the file read and later calls reuse
 * it; isOutPutLog only peeks at what is already loaded. The helpers resolve orientation, splash
 * image, scale type and colour, the game name and manifest meta-data. They also parse the
 * FENTATO_MODEL class-name config, create objects reflectively by class name and start the game
 * activity. Handled failures become null, empty strings or defaults instead of exceptions.
 */
package com.fentato.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.fentato.sdk.bean.TYRModelP;
import com.fentato.sdk.net.CCCH;
import com.fentato.sdk.switc.SwitchChannelHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class TYRUtils {

    /** assets/tyr_config.json 中的键 */
    private static final String KEY_ORIENTATION = "orientation";          // "landscape" / "portrait" / ""
    private static final String KEY_SPLASH_LAND = "splash_land";          // 横屏闪屏图 (assets 中的文件名)
    private static final String KEY_SPLASH_PORT = "splash_port";          // 竖屏闪屏图 (assets 中的文件名)
    private static final String KEY_SPLASH_BGC = "splash_bgc";            // 闪屏背景色 "#rrggbb"
    private static final String KEY_SPLASH_SCALE_TYPE = "splash_scale_type"; // ImageView.ScaleType 名，如 "fit_xy"
    /**
     * Optional override; when it is empty, getGameName falls back to the application label.
     */
    private static final String KEY_GAME_NAME = "game_name";
    /**
     * Boolean switch that isOutPutLog reads from the already-loaded settings only.
     */
    private static final String KEY_LOG = "log";

    private static final String TAG = "TYRUtils";

    /**
     * 游戏是否横屏：先看 Activity 声明的方向，再看设置中的 orientation，最后看当前屏幕方向
     */
    public static boolean appisLand(Activity activity) {
        if (activity == null) {
            return false;
        }
        // A fixed landscape or portrait request from code or the manifest wins; values such as
        // UNSPECIFIED, SENSOR or BEHIND fall through to the settings.
        switch (activity.getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                return true;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                return false;
            default:
                break;
        }
        // Lowercased with Locale.US so the prefix test does not depend on the device locale; for
        // example "Landscape" becomes "landscape" and matches "land".
        String orientation = CCCH.getCCCH().getString(activity, KEY_ORIENTATION, "").toLowerCase(Locale.US);
        if (orientation.startsWith("land")) {
            return true;
        }
        if (orientation.startsWith("port")) {
            return false;
        }
        // Neither source decided (the value is empty or unrecognised), so the current
        // configuration is used.
        return isLand(activity);
    }

    /**
     * 当前屏幕是否横屏
     */
    public static boolean isLand(Context context) {
        if (context == null) {
            return false;
        }
        // Square or undefined orientation counts as portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 解析 FENTATO_MODEL 的配置
     */
    public static TYRModelP getModelPName(Context context) {
        // An empty config means no model classes are defined, so callers get null, the same as for
        // malformed JSON.
        String config = FENTATO_MODEL.getModerl_config();
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(config);
            TYRModelP modelP = new TYRModelP();
            // optString yields "" for absent keys, so for example {"pay_p":"a.B"} gives pay_p
            // "a.B" and an empty string in every other field, never null.
            modelP.init_p = json.optString("init_p");
            modelP.login_p = json.optString("login_p");
            modelP.pay_p = json.optString("pay_p");
            modelP.submit_p = json.optString("submit_p");
            modelP.application_p = json.optString("application_p");
            modelP.splash_p = json.optString("splash_p");
            TYRL.e(TAG, "model : " + modelP);
            return modelP;
        } catch (JSONException e) {
            TYRL.e(TAG, "model config error : " + e.getMessage());
            return null;
        }
    }

    /**
     * 游戏名：设置中的 game_name，没有时为应用名
     */
    public static String getGameName(Context context) {
        if (context == null) {
            return "";
        }
        String name = CCCH.getCCCH().getString(context, KEY_GAME_NAME, "");
        if (TextUtils.isEmpty(name)) {
            ApplicationInfo info = context.getApplicationInfo();
            // loadLabel resolves the label through the PackageManager; a missing ApplicationInfo
            // or label leaves the name empty.
            CharSequence label = info == null ? null : info.loadLabel(context.getPackageManager());
            name = label == null ? "" : label.toString();
        }
        TYRL.e(TAG, "game name : " + name);
        return name;
    }

    /**
     * 按完整类名创建实例，类不存在或不能创建时返回 null
     *
     * @param showTip 为 true 时类不存在还会弹出提示
     */
    public static Object getObjectByFullPackageName(Context context, String className, boolean showTip) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            // Needs an accessible no-argument constructor; newInstance also passes on any
            // exception that constructor throws, and the generic catch below absorbs it.
            return clazz.newInstance();
        } catch (ClassNotFoundException e) {
            TYRL.e(TAG, "no class : " + className);
            if (showTip) {
                TYRT.show_e(context, "缺少 " + className);
            }
        } catch (Exception e) {
            TYRL.e(TAG, "cannot create " + className + " : " + e);
            if (showTip) {
                TYRT.show_e(context, "无法创建 " + className);
            }
        } catch (LinkageError e) {
            TYRL.e(TAG, "cannot load " + className + " : " + e);
        }
        return null;
    }

    /**
     * 闪屏图片名 (assets 中的文件)，没有设置时为空；
     * 使用内置闪屏图 (get_switch_tyy) 而没有设置图片名时为内置图片名。
     */
    public static String getSplashImgName(Context context, boolean land) {
        String name = CCCH.getCCCH().getString(context, land ? KEY_SPLASH_LAND : KEY_SPLASH_PORT, "");
        // Example: land is true, splash_land is not set and switch_tyy is true, which gives
        // "tyr_splash_land"; with switch_tyy false the result stays empty.
        if (TextUtils.isEmpty(name) && SwitchChannelHandler.get_switch_tyy(context)) {
            name = land ? "tyr_splash_land" : "tyr_splash_port";
        }
        return name;
    }

    /**
     * 读取 assets 中的图片，失败时为 null
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            // decodeStream returns null for data it cannot decode, so callers must check for null
            // even when the file exists.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            TYRL.e(TAG, "no assets image " + fileName);
            return null;
        } finally {
            // Closed in finally so the asset stream is released on both the success path and the
            // error path.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 闪屏图片的缩放方式：设置中的 splash_scale_type，默认 FIT_XY (铺满)
     */
    public static void setSplashIMG_SC(Context context, ImageView iv) {
        if (iv == null) {
            return;
        }
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
        String type = CCCH.getCCCH().getString(context, KEY_SPLASH_SCALE_TYPE, "");
        if (!TextUtils.isEmpty(type)) {
            try {
                // Upper-casing maps config names onto enum constants, so "center_crop" becomes
                // CENTER_CROP; an unknown name keeps FIT_XY.
                scaleType = ImageView.ScaleType.valueOf(type.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                TYRL.e(TAG, "bad splash_scale_type " + type);
            }
        }
        iv.setScaleType(scaleType);
    }

    /**
     * 闪屏背景色 "#rrggbb"，没有设置或格式不对时为空
     */
    public static String getSplashBGC(Context context) {
        String color = CCCH.getCCCH().getString(context, KEY_SPLASH_BGC, "");
        if (TextUtils.isEmpty(color)) {
            return "";
        }
        try {
            // Called only to validate the colour; it also accepts #aarrggbb and colour names such
            // as "red", which are returned unchanged.
            Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            TYRL.e(TAG, "bad splash_bgc " + color);
            return "";
        }
        return color;
    }

    /**
     * Activity 在 manifest 中的 meta-data，没有时为空
     */
    public static String getJumpActivityNameByManifest(Activity activity, String key) {
        if (activity == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            // Reads meta-data declared on this activity's own manifest entry, not on the
            // application.
            ActivityInfo info = activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return "";
            }
            Object value = metaData.get(key);
            // Non-string meta-data, such as an integer, is turned into its text form before
            // trimming.
            return value == null ? "" : value.toString().trim();
        } catch (PackageManager.NameNotFoundException e) {
            TYRL.e(TAG, "no activity info : " + e.getMessage());
            return "";
        }
    }

    /**
     * 打开游戏主界面并关闭闪屏
     */
    public static void startGameMainActivity(Activity activity, String className) {
        if (activity == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            // setClassName resolves the class inside this app's package.
            intent.setClassName(activity, className);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TYRL.e(TAG, "no activity " + className);
            TYRT.show_e(activity, "找不到 " + className);
        }
        // Runs even when the start failed, so the splash activity closes in either case.
        activity.finish();
    }

    /**
     * 是否输出日志：设置中的 log 为 true，或 adb shell setprop log.tag.TRLog DEBUG
     */
    public static boolean isOutPutLog() {
        // getLoaded does not read the file, so until some other setting has been read, only the
        // system property below can enable logging.
        JSONObject config = CCCH.getCCCH().getLoaded();
        if (config != null && config.optBoolean(KEY_LOG, false)) {
            return true;
        }
        return Log.isLoggable("TRLog", Log.DEBUG);
    }
}
