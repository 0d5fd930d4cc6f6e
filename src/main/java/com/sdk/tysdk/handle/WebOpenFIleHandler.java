package com.sdk.tysdk.handle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.LG;

/**
 * 网页的文件选择 (input type=file): 打开系统选择器, 把选中的文件交回网页
 */
public class WebOpenFIleHandler {
    private static final String TAG = "WebOpenFIleHandler";
    private static final int REQUEST_CODE = 0x3f1;

    /**
     * 正在等待选择结果的处理者 (结果回到 Activity.onActivityResult)
     */
    private static WebOpenFIleHandler sPending;

    private final Activity mActivity;
    private ValueCallback<Uri[]> mCallback;

    public WebOpenFIleHandler(Activity activity) {
        mActivity = activity;
    }

    /**
     * 打开文件选择
     *
     * @return true 表示已接管, 之后一定会回调 callback
     */
    public boolean openFileChooser(ValueCallback<Uri[]> callback, String[] acceptTypes, boolean multiple) {
        if (mActivity == null || callback == null) {
            return false;
        }
        if (mCallback != null) {
            mCallback.onReceiveValue(null);
        }
        mCallback = callback;
        String type = "*/*";
        if (acceptTypes != null && acceptTypes.length > 0 && !TextUtils.isEmpty(acceptTypes[0])) {
            type = acceptTypes[0];
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        if (multiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            sPending = this;
            mActivity.startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE);
            return true;
        } catch (ActivityNotFoundException e) {
            LG.e(TAG, "openFileChooser: " + e.getMessage());
            sPending = null;
            mCallback = null;
            AppUtils.show(mActivity, "无法打开文件选择");
            return false;
        }
    }

    /**
     * Activity.onActivityResult 调用
     *
     * @return true 表示结果已处理
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || sPending == null) {
            return false;
        }
        WebOpenFIleHandler handler = sPending;
        sPending = null;
        handler.deliver(resultCode == Activity.RESULT_OK ? parse(data) : null);
        return true;
    }

    private void deliver(Uri[] uris) {
        ValueCallback<Uri[]> callback = mCallback;
        mCallback = null;
        if (callback != null) {
            callback.onReceiveValue(uris);
        }
    }

    private static Uri[] parse(Intent data) {
        if (data == null) {
            return null;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null && clipData.getItemCount() > 0) {
            Uri[] uris = new Uri[clipData.getItemCount()];
            for (int i = 0; i < uris.length; i++) {
                uris[i] = clipData.getItemAt(i).getUri();
            }
            return uris;
        }
        if (data.getData() != null) {
            return new Uri[]{data.getData()};
        }
        return null;
    }
}
