/*
 * Hosts a web view that opens the URL passed in the fragment arguments, with a payment path from a
 * TYPayParam appended when one is given, and sends a set of SDK headers with the first load and
 * with every link it intercepts. Page titles from the chrome client go onto one list and
 * intercepted link URLs onto another. The back button pops both lists while there is web history,
 * and once nothing is left it posts ClosAllEvent. A JavaScript bridge registered as "Tyysdkapp"
 * calls onCallBack, which shows or hides a function button on the UI thread. On destroy,
 * JavaScript is turned off and the web view is destroyed after a delay.
 */
package com.sdk.tysdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.bean.JSCallBackBean;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.event.ClosAllEvent;
import com.sdk.tysdk.event.WebViewFuncEvent;
import com.sdk.tysdk.handle.WebOpenFIleHandler;
import com.sdk.tysdk.interfaces.OnJSCallBack;
import com.sdk.tysdk.ui.ProgressWebView;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.TYWebViewJS;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.HttpUtils;
import com.sdk.tysdk.utils.LG;
import com.sdk.tysdk.utils.Ry;
import com.sdk.tysdk.utils.web.ReWebChomeClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用webview
 */
public class WebViewFragment extends NewBaseF implements OnJSCallBack {

    public final static String TAG = "WebViewFragment";

    /**
     * Appends the current millisecond clock to TAG, so calls made in different milliseconds give
     * different tags.
     */
    public static String tag() {
        return TAG + System.currentTimeMillis();
    }

    private TYPayParam mParam;
    public ProgressWebView mWebView;
    private String url;
    private String title;
    TextView mLeftTitle;

    /**
     * Stack of page titles, one entry per title the chrome client reports. The back button pops it
     * and shows the new top entry.
     */
    ArrayList<String> titles = new ArrayList<>();
    /**
     * Stack of URLs, one per link caught by shouldOverrideUrlLoading. The first load is never
     * added, so an empty list means no intercepted navigation is left to undo.
     */
    ArrayList<String> urls = new ArrayList<>();

    /**
     * No "param" is stored, so onCreateView reads null: no payment path is appended and the page
     * loads with caching off.
     */
    public static WebViewFragment newInstance(String url, String title) {
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("url", url);
        WebViewFragment u = new WebViewFragment();
        u.setArguments(b);
        return u;
    }

    /**
     * The serialized param makes onCreateView append its pay URL to url, and it turns on the app
     * cache and DOM storage in InitData.
     */
    public static WebViewFragment newInstance(String url, String title, TYPayParam param) {
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("url", url);
        b.putSerializable("param", param);
        WebViewFragment u = new WebViewFragment();
        u.setArguments(b);
        return u;
    }

    @Override
    void onScreenOrientationChange(boolean isLand) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle b = getArguments();
        // A missing key falls back to "", so title and url are never null here.
        title = b.getString("title", "");
        url = b.getString("url", "");
        mParam = (TYPayParam) b.getSerializable("param");
        if (mParam != null) {
            // The two strings are joined directly with no separator, so a base "base/" and a pay
            // URL "pay" give "base/pay".
            url = url + "" + mParam.getPayUrl();

        }
        View v = inflater.inflate(Ry.layout.tysdkn_webview_f, null, false);
        initView(v);
        // InitData depends on mWebView and mLeftTitle, which initView assigns, so initView must
        // run first.
        InitData();
        // A clickable root consumes touches, so taps don't pass through to views behind the
        // fragment.
        v.setClickable(true);
        return v;
    }


    private TYWebViewJS mWebViewJS;
    private void initView(View v) {

        v.findViewById(Ry.id.tysdk_back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back only when both the web history and the URL stack have entries. For
                // example, first page title A, then one intercepted link to page B: urls is [B's
                // url] and titles is [A, B]. Back pops to urls [] and titles [A] and shows A. The
                // next back finds no history and closes.
                if (mWebView.canGoBack()) {
                    if (urls.size()>0) {
                        mWebView.goBack();
                        urls.remove(urls.size()-1);
                        if (titles.size() > 0) {
                            titles.remove(titles.size() - 1);
                            if (titles.size() > 0) {
                                mLeftTitle.setText(titles.get(titles.size() - 1));
                            }
                        }
                    }else {
                        // There is history but no recorded intercepted link, for example history
                        // made by a redirect, so the whole stack is closed instead of going back.
                        TYEvent.getDefault().post(new ClosAllEvent());
                    }
                }else {
                    TYEvent.getDefault().post(new ClosAllEvent());
                }

            }
        });

        mFunc_icon = (ImageView) v.findViewById(Ry.id.tysdkn_webview_icon);
        mFunc_text = (TextView) v.findViewById(Ry.id.tysdkn_webview_func_text);
        mFunc = v.findViewById(Ry.id.tysdkn_webview_func);

        mLeftTitle = (TextView) v.findViewById(Ry.id.tysdk_center_user_views_title);
        mWebView = (ProgressWebView) v.findViewById(Ry.id.tysdk_userinfo_progressweb);

        v.findViewById(Ry.id.tysdkn_webview_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView !=null){
                    // Runs a function the loaded page must define; the fragment itself does
                    // nothing on this tap.
                    mWebView.loadUrl("javascript: webviewmuneclick()");
                }
            }
        });
        mLeftTitle.setText(title);
    }



    private void InitData() {
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // The boolean flags are sent as "1" or "0". The "" + value joins turn a null static into
        // the text "null".
        extraHeaders.put("isautologin", PreferencesUtils.getisShowQuikLogin(getActivity()) ? "1" : "0");
        extraHeaders.put("sdkversion", "v3.0.4");
        extraHeaders.put("token", "" + TYAppService.token);
        extraHeaders.put("appid", "" + TYAppService.appid);
        extraHeaders.put("agentid", "" + TYAppService.agentid);
        extraHeaders.put("clientId", "" + TYAppService.clientId);
        extraHeaders.put("clientKey", "" + TYAppService.clientKey);
        // "1" only when a switch-user callback has been registered with TYSDKManager.
        extraHeaders.put("switchuser", (TYSDKManager.sSwitchUserCallBack == null ? 0 : 1) + "");
        extraHeaders.put("istest", "0");
        extraHeaders.put("island", AppUtils.isLand(getActivity()) ? "1" : "0");

        mWebView.setContext(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);

        // Payment pages get a 20 MB app cache (1024 * 1024 * 20 = 20,971,520 bytes) and DOM
        // storage. Every other page uses LOAD_NO_CACHE, so it is fetched from the network each
        // time.
        if (mParam != null) {
            mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 20);// 设置缓存大小，我们设置的是20M
            mWebView.getSettings().setAppCacheEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            // 设置缓存模式
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Passing this as the OnJSCallBack is what routes page calls made through the bridge to
        // onCallBack.
        mWebViewJS = new TYWebViewJS(mWebView, getActivity(), mParam, this);
        mWebView.addJavascriptInterface(mWebViewJS,
                "Tyysdkapp");
        // Each reported title is shown and also pushed, so one page that reports its title twice
        // adds two entries.
        mWebView.setOnTitleGet(new ReWebChomeClient.OnTitleGet() {
            @Override
            public void get(String s) {
                mLeftTitle.setText(""+s);
                titles.add(""+s);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            // Every link is loaded through AppUtils.loadLink with the base URL and the same
            // headers, then recorded. Returning true tells the WebView the app has handled the
            // navigation itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppUtils.loadLink(view, url, WebViewFragment.this.url, extraHeaders);
                urls.add(url);
                return true;
            }
        });
        // Appends a marker, the SDK version and the current token to the default user agent, so
        // every request from this view carries them.
        String userAgentString = mWebView.getSettings()
                .getUserAgentString();
        mWebView.getSettings().setUserAgentString(
                userAgentString + ";tianyuyou_logininfo;tysdk:"
                        + "v3.0.4" + ";" + "token=" + TYAppService.token);

        // The initial load sends the headers but is not recorded in urls.
        mWebView.loadUrl(url,extraHeaders);

        LG.e("oprnUrl", url);
        mWebView.setWebViewOpenFile(new WebOpenFIleHandler(getActivity()));
    }



    private View mFunc;
    private ImageView mFunc_icon;
    private TextView mFunc_text;
    /**
     * Only type 1 is handled; any other type is ignored. Bridge calls can arrive off the main
     * thread, which is why the view changes below are posted with runOnUiThread.
     */
    @Override
    public void onCallBack(JSCallBackBean bean) {
        switch (bean.type) {
            case 1:
                WebViewFuncEvent mEvent = bean.mEvent;
                if (mEvent.isShow) {
                    final String func = mEvent.func;
                    final String text = mEvent.text;
                    final String icon_url = mEvent.icon_url;
                    // Once the fragment is detached, getActivity() is null and the button is left
                    // as it was.
                    if(getActivity()!=null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mFunc.setVisibility(View.VISIBLE);
                                mFunc_text.setText(""+text);
                                // An empty icon URL skips the download and leaves whatever image
                                // the view already had.
                                if(!TextUtils.isEmpty(icon_url)){
                                    HttpUtils.onNetAcition(mFunc_icon,icon_url);
                                }

                            }
                        });
                    }

                    // A tap runs func in the page through AppUtils.loadFunc, passing text along
                    // with it. An empty func makes the tap do nothing.
                    mFunc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(func)) {
                                AppUtils.loadFunc(mWebView, func, text);
                            }
                        }
                    });
                } else {
                    if(getActivity()!=null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // INVISIBLE keeps the button's layout space. Removing the listener
                                // stops taps from running the previous func.
                                mFunc.setVisibility(View.INVISIBLE);
                                mFunc.setOnClickListener(null);
                                mFunc_text.setText("");

                            }
                        });
                    }

                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the bridge's tag flag and turns off JavaScript before the view is released, so the
        // page can run no further script.
        if (mWebViewJS != null) mWebViewJS.tag = true;
        if (mWebView != null) {
            mWebView.getSettings().setJavaScriptEnabled(false);
        }

        url = "";
        if (mWebView != null) {
            // Destroying waits the platform zoom-controls timeout instead of happening at once, so
            // any zoom controls the view showed can expire first.
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebView.destroy();
                }
            }, timeout);
        }
    }
}
