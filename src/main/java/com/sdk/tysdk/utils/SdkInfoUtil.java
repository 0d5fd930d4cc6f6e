/*
 * Loads the SDK configuration: it reads tysdk_config.json from the app's assets, copies a
 * non-empty agentid into TYAppService.agentid and a non-empty base_url into UrlManager.BASE_URL,
 * and sets TYAppService.version from the package info. It then stores agentid and version in
 * ACache. A missing file or malformed JSON is only logged, so the earlier values of both fields
 * stay and the version and cache steps still run.
 */
package com.sdk.tysdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.tysdk.db.ACache;
import com.sdk.tysdk.handle.UrlManager;
import com.sdk.tysdk.ui.TYAppService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取应用 assets 中的 SDK 配置（tysdk_config.json：渠道 agentid，服务器地址 base_url）和应用版本
 */
public final class SdkInfoUtil {
    private static final String TAG = "SdkInfoUtil";
    private static final String CONFIG_FILE = "tysdk_config.json";
    /**
     * 60*60*24 = 86400, passed as the lifetime argument of each ACache.put.
     */
    private static final int CACHE_TIME = 60 * 60 * 24;

    private SdkInfoUtil() {
    }

    public static void configAndSavaeData(Context context) {
        if (context == null) {
            Log.e(TAG, "configAndSavaeData: context is null");
            return;
        }
        try {
            JSONObject config = new JSONObject(readAsset(context, CONFIG_FILE));
            String agentid = config.optString("agentid", "");
            String baseUrl = config.optString("base_url", "");
            if (!TextUtils.isEmpty(agentid)) {
                TYAppService.agentid = agentid;
            }
            if (!TextUtils.isEmpty(baseUrl)) {
                // Guarantees a trailing '/', e.g. "x/api" becomes "x/api/", while "x/api/" is kept
                // as it is.
                UrlManager.BASE_URL = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "read " + CONFIG_FILE + " failed: " + e);
        }
        TYAppService.version = versionName(context);
        LG.d(TAG, "agentid=" + TYAppService.agentid + " base_url=" + UrlManager.BASE_URL + " version=" + TYAppService.version);

        ACache aCache = ACache.get(context);
        aCache.put("agentid", TYAppService.agentid, CACHE_TIME);
        aCache.put("version", TYAppService.version, CACHE_TIME);
    }

    private static String versionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName becomes "", and so does any lookup failure below.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            Log.e(TAG, "versionName: " + e);
            return "";
        }
    }

    private static String readAsset(Context context, String name) throws IOException {
        // Throws IOException when the asset is missing, and configAndSavaeData catches it.
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Copies in 1 KB chunks until read returns -1, then decodes the whole buffer as UTF-8,
            // so multi-byte characters split across chunks stay intact.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
