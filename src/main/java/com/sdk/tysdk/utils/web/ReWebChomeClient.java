/*
 * Feeds WebView load progress into an optional ProgressBar, passes page titles to an OnTitleGet
 * listener and hands file-chooser requests to a WebOpenFIleHandler. The listener and the handler
 * are set after construction and may stay null; then titles are dropped and the chooser is
 * declined.
 */
package com.sdk.tysdk.utils.web;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.sdk.tysdk.handle.WebOpenFIleHandler;

/**
 * 网页标题, 加载进度, 文件选择
 */
public class ReWebChomeClient extends WebChromeClient {

    private final ProgressBar mProgressBar;
    private OnTitleGet mOnTitleGet;
    private WebOpenFIleHandler mOpenFIleHandler;

    public ReWebChomeClient(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void setOnTitleGet(OnTitleGet onTitleGet) {
        mOnTitleGet = onTitleGet;
    }

    public void setOpenFIleHandler(WebOpenFIleHandler handler) {
        mOpenFIleHandler = handler;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mProgressBar != null) {
            // At 100 the bar is hidden. Any lower value makes it visible again, so a later
            // navigation brings the bar back.
            if (newProgress >= 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() != View.VISIBLE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mOnTitleGet != null) {
            mOnTitleGet.get(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning false tells WebView that no chooser is shown, so the callback is not kept for
        // later.
        if (mOpenFIleHandler == null) {
            return false;
        }
        // Null params give null accept types and single-file mode. Only MODE_OPEN_MULTIPLE turns
        // on multiple selection.
        String[] acceptTypes = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
        boolean multiple = fileChooserParams != null && fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
        return mOpenFIleHandler.openFileChooser(filePathCallback, acceptTypes, multiple);
    }

    public interface OnTitleGet {
        void get(String title);
    }
}
