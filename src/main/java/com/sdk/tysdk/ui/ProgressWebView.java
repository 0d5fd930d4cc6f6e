package com.sdk.tysdk.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.sdk.tysdk.handle.WebOpenFIleHandler;
import com.sdk.tysdk.utils.web.ReWebChomeClient;

/**
 * 顶部带加载进度条的 WebView
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

    private ProgressBar mProgressBar;
    private ReWebChomeClient mChomeClient;
    private Activity mActivity;

    public ProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
        mProgressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        mProgressBar.setMax(100);
        addView(mProgressBar);
        mChomeClient = new ReWebChomeClient(mProgressBar);
        setWebChromeClient(mChomeClient);
    }

    public void setContext(Activity activity) {
        mActivity = activity;
    }

    public void setOnTitleGet(ReWebChomeClient.OnTitleGet onTitleGet) {
        mChomeClient.setOnTitleGet(onTitleGet);
    }

    /**
     * 网页的文件选择交给 handler
     */
    public void setWebViewOpenFile(WebOpenFIleHandler handler) {
        mChomeClient.setOpenFIleHandler(handler);
        setWebChromeClient(mChomeClient);
    }
}
