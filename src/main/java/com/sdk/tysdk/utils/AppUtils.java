/*
 * Static helpers shared by the SDK: toasts, JavaScript calls into web views with escaped string
 * arguments, payment results for the game's listener, starting the Alipay PayTask on a worker
 * thread, package checks, formatting, a cached app icon and SDK-info caching. Several helpers pass
 * work through runOnMain, which runs inline on the main thread and posts otherwise, so calls from
 * worker threads still reach views and listeners on the main thread. recycle releases the floating
 * icon, the image cache and the cached icon together.
 */
package com.sdk.tysdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.PaymentCallbackInfo;
import com.sdk.tysdk.bean.PaymentErrorMsg;
import com.sdk.tysdk.db.ACache;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.OnPaymentListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.buoy.FloatViewImpl;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

/**
 * SDK 通用工具
 */
public final class AppUtils {
    private static final String TAG = "AppUtils";
    /**
     * 日志开关的 tag：adb shell setprop log.tag.TYSDK DEBUG
     */
    private static final String LOG_TAG = "TYSDK";
    /**
     * 微信包名
     */
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";
    /**
     * 天悦游 APP 包名
     */
    public static final String TY_APP_PACKAGE = "com.tianyuyou.shop";
    /**
     * 支付宝结果消息 what
     */
    public static final int ALIPAY_RESULT = 1000;
    /**
     * 支付失败回调给游戏的错误码
     */
    private static final int PAY_FAIL_CODE = -1;
    /**
     * 支付按钮颜色
     */
    private static final String PAY_BUTTON_COLOR = "#FF7E00";
    /**
     * 60 * 60 * 24 = 86400, the number of seconds in a day; putSDKInfo passes it to ACache.put.
     */
    private static final int CACHE_TIME = 60 * 60 * 24;

    /**
     * Filled on first use by getAppIcon and cleared by recycle.
     */
    private static Bitmap sAppIcon;

    private AppUtils() {
    }

    /**
     * Toast，可在任意线程调用
     */
    public static void show(Context context, final String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The application context is preferred so a toast posted from a worker thread does not
        // hold an activity; the given context is used only if it has none.
        final Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 打开页面里的链接：只有与打开的页面同一主机的链接才带 token 等请求头
     */
    public static void loadLink(WebView webView, String link, String pageUrl, Map<String, String> headers) {
        if (TextUtils.equals(Uri.parse(link).getHost(), Uri.parse(pageUrl).getHost())) {
            webView.loadUrl(link, headers);
        } else {
            webView.loadUrl(link);
        }
    }

    /**
     * 在 UI 线程调用页面的 js 方法：func('a1','a2')
     */
    public static void loadFunc(final WebView webView, String func, String... args) {
        if (webView == null || TextUtils.isEmpty(func)) {
            return;
        }
        // Each argument is escaped and wrapped in single quotes, commas between. Example: func
        // "cb" with "a'b" gives javascript:cb('a\'b'); no arguments give javascript:cb().
        StringBuilder sb = new StringBuilder("javascript:").append(func).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append('\'').append(escapeJs(args[i])).append('\'');
            }
        }
        sb.append(')');
        final String js = sb.toString();
        LG.d(TAG, "loadFunc " + js);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }

    /**
     * Escapes backslash, both quote kinds, CR, LF and U+2028/U+2029, any of which would otherwise
     * end or break a JS string literal; null becomes empty, so the page receives ''.
     */
    private static String escapeJs(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 支付成功，回调游戏
     */
    public static void onPayReqSuc(Context context, final String msg, final double money) {
        // The listener is read once when called; if the game set none, the result is only logged.
        final OnPaymentListener listener = TYSDKManager.sOnPaymentListener;
        if (listener == null) {
            Log.e(TAG, "onPayReqSuc: payment listener is null");
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                PaymentCallbackInfo info = new PaymentCallbackInfo();
                info.msg = msg;
                info.money = money;
                listener.paymentSuccess(info);
            }
        });
    }

    /**
     * 支付失败（或未确认），回调游戏
     */
    public static void onPayReqFail(Context context, final String msg, final double money) {
        final OnPaymentListener listener = TYSDKManager.sOnPaymentListener;
        if (listener == null) {
            Log.e(TAG, "onPayReqFail: payment listener is null");
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                PaymentErrorMsg error = new PaymentErrorMsg();
                error.code = PAY_FAIL_CODE;
                // An empty message is replaced by the default failure text, and the code is always
                // -1.
                error.msg = TextUtils.isEmpty(msg) ? "支付失败" : msg;
                error.money = money;
                listener.paymentError(error);
            }
        });
    }

    /**
     * 调起支付宝：后台线程执行 PayTask.pay，结果以 what=1000、obj=结果字符串 发给 handler
     */
    public static void toAlipay(final Activity activity, final String orderInfo, final Handler handler, final NetCallBack callback) {
        // Bad input fails at once through the callback, on the caller's thread.
        if (activity == null || TextUtils.isEmpty(orderInfo)) {
            if (callback != null) {
                callback.onInitFail(new ErrorMsg(102, "支付参数错误"));
            }
            return;
        }
        // PayTask.pay blocks until the payment flow ends, so it runs on its own thread; the result
        // string is sent to the handler as message what ALIPAY_RESULT.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(activity);
                    String result = alipay.pay(orderInfo, true);
                    if (handler != null) {
                        Message msg = Message.obtain();
                        msg.what = ALIPAY_RESULT;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                } catch (final Exception e) {
                    Log.e(TAG, "toAlipay: " + e);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onInitFail(new ErrorMsg(102, "调起支付宝失败"));
                            }
                        }
                    });
                }
            }
        }, "tysdk-alipay").start();
    }

    public static boolean isWeixinAvailible(Context context) {
        return isInstalled(context, WEIXIN_PACKAGE);
    }

    /**
     * 是否安装了天悦游 APP
     */
    public static boolean TYAPP(Context context) {
        return isInstalled(context, TY_APP_PACKAGE);
    }

    private static boolean isInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            // A missing package throws NameNotFoundException, which maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isLand(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 保留两位小数（四舍五入）
     */
    public static float format(float f) {
        // Going through Float.toString rounds the decimal that is printed, not the binary value.
        // Example: 2.675f becomes "2.675" and rounds to 2.68, while its exact binary value is
        // slightly below 2.675.
        return new BigDecimal(Float.toString(f)).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * 支付按钮：圆角色块背景
     */
    public static void setTextViewBackground(TextView textView) {
        if (textView == null) {
            return;
        }
        // 5dp converted to pixels for the screen density, e.g. 15px at density 3.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                textView.getResources().getDisplayMetrics());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(Color.parseColor(PAY_BUTTON_COLOR));
        textView.setBackground(drawable);
        textView.setTextColor(Color.WHITE);
    }

    /**
     * 释放 SDK 持有的资源：悬浮窗、缓存的图片
     */
    public static void recycle() {
        FloatViewImpl.recycle();
        HttpUtils.clearImageCache();
        sAppIcon = null;
    }

    public static int targetSdkVersion_get(Context context) {
        if (context == null) {
            return 0;
        }
        // Returns 0 when context or application info is missing.
        ApplicationInfo info = context.getApplicationInfo();
        return info == null ? 0 : info.targetSdkVersion;
    }

    /**
     * 缓存 appid、agentid、clientId、clientKey（NetHandler.InitAllData 读取）
     */
    public static void putSDKInfo(Context context) {
        if (context == null) {
            return;
        }
        ACache aCache = ACache.get(context);
        // Values come from TYAppService's static fields, so those must be set before this call.
        aCache.put("appid", TYAppService.appid, CACHE_TIME);
        aCache.put("agentid", TYAppService.agentid, CACHE_TIME);
        aCache.put("clientId", TYAppService.clientId, CACHE_TIME);
        aCache.put("clientKey", TYAppService.clientKey, CACHE_TIME);
    }

    /**
     * 用系统浏览器（或能处理的应用）打开地址
     */
    public static void openWebView(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            show(activity, "无法打开链接");
        }
    }

    /**
     * 是否输出调试日志：adb shell setprop log.tag.TYSDK DEBUG
     */
    public static boolean isOutPutLog() {
        return Log.isLoggable(LOG_TAG, Log.DEBUG);
    }

    public static String getApplicationName(Context context) {
        if (context == null) {
            return "";
        }
        // Label lookup failures return an empty string instead of propagating.
        try {
            PackageManager pm = context.getPackageManager();
            CharSequence label = pm.getApplicationLabel(context.getApplicationInfo());
            return label == null ? "" : label.toString();
        } catch (RuntimeException e) {
            Log.e(TAG, "getApplicationName: " + e);
            return "";
        }
    }

    /**
     * 应用图标（缓存，recycle 时释放）
     */
    public static Bitmap getAppIcon(Context context) {
        // Once cached, the icon is returned even for a null context.
        if (sAppIcon != null) {
            return sAppIcon;
        }
        if (context == null) {
            return null;
        }
        try {
            Drawable drawable = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
            sAppIcon = toBitmap(drawable);
        } catch (RuntimeException e) {
            Log.e(TAG, "getAppIcon: " + e);
        }
        return sAppIcon;
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is reused; other drawables are drawn onto a new ARGB_8888
        // bitmap of at least 1x1, since intrinsic sizes can be -1.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * assets 中是否有该文件
     */
    public static boolean fileIsOnAssets(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            // Opening and closing the stream is enough to test that the asset exists.
            InputStream in = context.getAssets().open(fileName);
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 格式化 JSON 用于日志；不是 JSON 时原样返回
     */
    public static String PJson(String json) {
        if (json == null) {
            return null;
        }
        String text = json.trim();
        // Only text starting with { or [ is parsed, and any parse failure returns the input
        // unchanged; HTML escaping is off so characters such as < and = stay readable in logs.
        if (!(text.startsWith("{") || text.startsWith("["))) {
            return json;
        }
        try {
            return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
                    .toJson(JsonParser.parseString(text));
        } catch (RuntimeException e) {
            return json;
        }
    }

    private static void runOnMain(Runnable runnable) {
        // Runs inline on the main thread, keeping order with the caller; from any other thread it
        // posts to a Handler on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
