package com.sdk.tysdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.bean.OnetBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.interfaces.onNetListener;
import com.sdk.tysdk.ui.TYAppService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络请求工具类：POST 表单，解析 {code,msg,data}，结果回到主线程。
 */
public final class HttpUtils {
    private static final String TAG = "HttpUtils";

    /** 请求成功，登录过期，接口过期，需要绑定手机 */
    private static final int CODE_SUCCESS = 200;
    private static final int CODE_LOGIN_OVERDUE = 1001;
    private static final int CODE_INTERFACE_OVERDUE = 1002;
    private static final int CODE_BIND_PHONE = 1003;

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    private static final String NET_ERROR = "网络错误";

    private static final AtomicInteger THREAD_NUM = new AtomicInteger();
    /**
     * Cached pool: threads are made on demand and idle ones reused. Daemon threads never keep the
     * process alive, and the counter gives each one a distinct name.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "tysdk-http-" + THREAD_NUM.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * 图片缓存（按字节计），AppUtils.recycle 时清空
     */
    private static final LruCache<String, Bitmap> IMAGE_CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private HttpUtils() {
    }

    /**
     * POST 请求，结果在主线程回调
     */
    public static void onNetAcition(final String url, final Map<String, Object> map, final onNetListener listener) {
        // Copy the map so the caller can change it after this call without affecting the queued
        // request. A null map sends an empty form.
        final Map<String, Object> params = map == null ? new HashMap<String, Object>() : new HashMap<>(map);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                request(url, params, listener);
            }
        });
    }

    /**
     * 带文件的 POST 请求：文件以 base64 放在表单字段 "file"，文件名放在 "filename"
     */
    public static void onNetAcition(final String url, final Map<String, Object> map, final String filePath, final onNetListener listener) {
        // The copy also receives "file" and "filename" below, so the caller's map is never
        // modified.
        final Map<String, Object> params = map == null ? new HashMap<String, Object>() : new HashMap<>(map);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                byte[] bytes;
                try {
                    // The file is read on the worker thread. If reading fails, getError(-1) is
                    // delivered and no request is sent.
                    bytes = readFile(filePath);
                } catch (IOException e) {
                    Log.e(TAG, "upload read file failed: " + filePath + " " + e);
                    deliverError(listener, new OnetError(-1, "文件读取失败"));
                    return;
                }
                // NO_WRAP keeps the base64 on one line. The text is about 4/3 of the file size (a
                // 3 MB file becomes 4 MB), and all of it is held in memory before URL encoding.
                params.put("file", Base64.encodeToString(bytes, Base64.NO_WRAP));
                params.put("filename", new File(filePath).getName());
                request(url, params, listener);
            }
        });
    }

    /**
     * 加载网络图片到 ImageView（后台下载，主线程设置）
     */
    public static void onNetAcition(final ImageView imageView, final String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // On a cache hit called from the main thread, the bitmap is set at once with no thread
        // hop.
        Bitmap cached = IMAGE_CACHE.get(url);
        if (cached != null) {
            setBitmap(imageView, cached);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A failed download caches nothing, so the next call for the same url tries again.
                Bitmap bitmap = loadBitmap(url);
                if (bitmap != null) {
                    IMAGE_CACHE.put(url, bitmap);
                    setBitmap(imageView, bitmap);
                }
            }
        });
    }

    /**
     * 是否有可用网络
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetWorkConneted(Context context) {
        // A null context, or no ConnectivityManager, reports no network.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 清空图片缓存
     */
    static void clearImageCache() {
        IMAGE_CACHE.evictAll();
    }

    /**
     * Runs on a worker thread; every listener callback is posted to the main thread. A transport
     * error or non-200 status gives getError(-1, NET_ERROR). A body that is not {code,...} JSON
     * gives parseError.
     */
    private static void request(String url, Map<String, Object> params, onNetListener listener) {
        LG.d(TAG, "request " + url);
        String body;
        try {
            body = post(url, params);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "request failed: " + url + " " + e);
            deliverError(listener, new OnetError(-1, NET_ERROR));
            return;
        }
        LG.d(TAG, "reply " + url + " : " + body);
        final OnetBean bean = parse(body);
        if (bean == null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.parseError();
                    }
                }
            });
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dispatch(bean, listener);
            }
        });
    }

    /**
     * afterParse runs for every parsed reply, before the callback chosen by code.
     */
    private static void dispatch(OnetBean bean, onNetListener listener) {
        if (listener != null) {
            listener.afterParse(bean);
        }
        // Every branch except 200 passes this code and msg to its listener.
        OnetError error = new OnetError(bean.code, bean.msg);
        switch (bean.code) {
            case CODE_SUCCESS:
                if (listener != null) {
                    // On 200, data that is null, blank, "{}" or "[]" calls getNull instead of
                    // getSuccess.
                    if (isEmptyData(bean.data)) {
                        listener.getNull();
                    } else {
                        listener.getSuccess(bean.data);
                    }
                }
                break;
            case CODE_LOGIN_OVERDUE:
                if (listener != null) {
                    listener.needLoginOverdue(error);
                }
                // 同时在途的请求都会过期：只在还登录着时退出一次
                if (!TextUtils.isEmpty(TYAppService.token)) {
                    // dispatch always runs on the main thread, so replies that arrive together are
                    // handled one at a time. Clearing the token here makes every later 1001 skip
                    // GoOut.
                    TYAppService.token = "";
                    TYSDKManager.GoOut();
                }
                break;
            case CODE_INTERFACE_OVERDUE:
                if (listener != null) {
                    listener.interfaceOverdue(error);
                }
                break;
            case CODE_BIND_PHONE:
                if (listener != null) {
                    listener.needBindPhone(error);
                }
                break;
            default:
                if (listener != null) {
                    listener.getError(error);
                }
                break;
        }
    }

    private static boolean isEmptyData(String data) {
        if (data == null) {
            return true;
        }
        // Whitespace-only data counts as empty, the same as null.
        String d = data.trim();
        return d.isEmpty() || "{}".equals(d) || "[]".equals(d);
    }

    /**
     * 解析 {code,msg,data}；不是这种 JSON 时返回 null
     */
    private static OnetBean parse(String body) {
        if (body == null) {
            return null;
        }
        try {
            // Malformed JSON throws a RuntimeException, which is caught below and turned into
            // null.
            JsonElement root = JsonParser.parseString(body.trim());
            if (!root.isJsonObject()) {
                return null;
            }
            JsonObject obj = root.getAsJsonObject();
            JsonElement code = obj.get("code");
            // code may be a JSON number or a numeric string. A non-numeric string throws in
            // getAsInt and ends in null.
            if (code == null || !code.isJsonPrimitive()) {
                return null;
            }
            OnetBean bean = new OnetBean();
            bean.code = code.getAsInt();
            JsonElement msg = obj.get("msg");
            // msg that is missing or null becomes "". A primitive becomes its text; an object or
            // array becomes its JSON text.
            bean.msg = msg == null || msg.isJsonNull() ? "" : (msg.isJsonPrimitive() ? msg.getAsString() : msg.toString());
            JsonElement data = obj.get("data");
            // data becomes a string or null. The number 5 becomes "5", and {"a":1} stays the text
            // {"a":1}.
            if (data == null || data.isJsonNull()) {
                bean.data = null;
            } else if (data.isJsonPrimitive()) {
                bean.data = data.getAsString();
            } else {
                bean.data = data.toString();
            }
            return bean;
        } catch (RuntimeException e) {
            Log.e(TAG, "parse error: " + e);
            return null;
        }
    }

    private static String post(String url, Map<String, Object> params) throws IOException {
        // The form is encoded before connecting, so an encoding failure never opens a connection.
        byte[] form = encodeForm(params).getBytes("UTF-8");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode sends Content-Length from form.length. Exactly that many bytes
            // must be written, which is why the form is fully built first.
            conn.setFixedLengthStreamingMode(form.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(form);
                out.flush();
            } finally {
                // The output must be closed before getResponseCode so the request is complete.
                out.close();
            }
            int status = conn.getResponseCode();
            // Any status other than 200 is a failure, even other 2xx codes, and the error body is
            // never read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("http status " + status);
            }
            InputStream in = conn.getInputStream();
            try {
                // The reply is always decoded as UTF-8, whatever charset the server declares.
                return new String(readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Null keys are skipped, and a null value is sent as the text "null". For example, {a:"1 2",
     * b:null} gives "a=1+2&b=null". Field order follows HashMap iteration, not insertion order.
     */
    private static String encodeForm(Map<String, Object> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static Bitmap loadBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoInput(true);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "load image failed: " + url + " status " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                byte[] bytes = readAll(in);
                // Bytes that are not a decodable image give null, so nothing is cached or set.
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "load image failed: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void setBitmap(final ImageView imageView, final Bitmap bitmap) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    private static byte[] readFile(String path) throws IOException {
        // A null or empty path becomes an IOException, so it reaches the same "文件读取失败" error as a
        // missing file.
        if (TextUtils.isEmpty(path)) {
            throw new IOException("file path is empty");
        }
        InputStream in = new FileInputStream(path);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 8 KB chunks with no size cap; the whole stream ends up in memory.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void deliverError(final onNetListener listener, final OnetError error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getError(error);
                }
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs inline. From other threads it is posted to the main
        // looper and runs in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
