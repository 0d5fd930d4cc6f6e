/*
 * Lazily loads assets/tyr_config.json into a process-wide singleton and serves values from it.
 * getConfig loads the file on first use with a non-null context; getString and getBoolean go
 * through getConfig, while getLoaded only returns what is already cached. All access to the cache
 * is synchronized on the singleton.
 */
package com.fentato.sdk.net;

import android.content.Context;

import com.fentato.sdk.TYRL;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 闪屏设置 (assets/tyr_config.json) 的缓存：读一次后缓存，ddd() 丢弃缓存，下次使用时重新读取。
 */
public class CCCH {

    private static final String CONFIG_FILE = "tyr_config.json";

    private static CCCH sCCCH;

    private JSONObject mConfig;

    private CCCH() {
    }

    public static synchronized CCCH getCCCH() {
        if (sCCCH == null) {
            sCCCH = new CCCH();
        }
        return sCCCH;
    }

    /**
     * 丢弃缓存的设置，本次启动重新读取
     */
    public synchronized void ddd() {
        mConfig = null;
    }

    /**
     * 设置 (首次使用时从 assets 读取；文件不存在或格式错误时为空设置)
     */
    public synchronized JSONObject getConfig(Context context) {
        // load never returns null, so a missing or broken file is cached as an empty object and is
        // not retried until ddd(). With a null context nothing is cached, and a fresh empty object
        // is returned on each call.
        if (mConfig == null && context != null) {
            mConfig = load(context);
        }
        return mConfig == null ? new JSONObject() : mConfig;
    }

    /**
     * 已读取的设置，还没读取时为 null (不读文件)
     */
    public synchronized JSONObject getLoaded() {
        return mConfig;
    }

    public String getString(Context context, String key, String def) {
        JSONObject config = getConfig(context);
        // The isNull check matters because optString would turn a JSON null into the text "null";
        // values are trimmed, so " landscape " gives "landscape".
        if (!config.has(key) || config.isNull(key)) {
            return def;
        }
        return config.optString(key, def).trim();
    }

    public boolean getBoolean(Context context, String key, boolean def) {
        return getConfig(context).optBoolean(key, def);
    }

    private static JSONObject load(Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The bytes are decoded as UTF-8 only after the whole file is buffered, so multi-byte
            // characters split across 1024-byte reads stay intact.
            return new JSONObject(new String(out.toByteArray(), "UTF-8"));
        } catch (IOException e) {
            TYRL.e("CCCH", "no " + CONFIG_FILE + " : " + e.getMessage());
        } catch (JSONException e) {
            TYRL.e("CCCH", CONFIG_FILE + " is not json : " + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return new JSONObject();
    }
}
