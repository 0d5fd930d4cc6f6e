/*
 * Installs a process-wide default uncaught-exception handler that logs the crashing thread's name,
 * a package/version/device summary captured at install time, and the stack trace, then passes the
 * same exception on to the default handler that was set before it. toWork installs it once; a
 * later call finds the existing instance as the current default and returns without wrapping it
 * again.
 */
package com.sdk.tysdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

/**
 * 未捕获异常处理：记录崩溃日志，再交给原来的处理器
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "TYSDK_Crash";

    /**
     * The default handler found at install time; it may be null, and then nothing runs after the
     * log line.
     */
    private final Thread.UncaughtExceptionHandler mPrevious;
    private final String mAppInfo;

    private CrashHandler(Thread.UncaughtExceptionHandler previous, String appInfo) {
        mPrevious = previous;
        mAppInfo = appInfo;
    }

    /**
     * 安装（重复调用只安装一次）
     */
    public static synchronized void toWork(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof CrashHandler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current, appInfo(context)));
    }

    /**
     * Built once inside toWork, e.g. "com.example.game 1.2(12), MANUFACTURER MODEL, Android 13"; a
     * null context leaves package and version empty, and a failed package lookup gives "unknown"
     * as the version.
     */
    private static String appInfo(Context context) {
        String pkg = "";
        String ver = "";
        if (context != null) {
            pkg = context.getPackageName();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
                ver = info.versionName + "(" + info.versionCode + ")";
            } catch (Exception e) {
                ver = "unknown";
            }
        }
        return pkg + " " + ver + ", " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            Log.e(TAG, "crash in thread " + thread.getName() + " [" + mAppInfo + "]", ex);
        } catch (Throwable ignored) {
            // 日志失败也要交给原处理器
        }
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, ex);
        }
    }
}
