/*
 * Hosts the SDK's pages in one activity as a stack of fragments. start() packs a URL, title and
 * optional payment parameter into the intent, onCreate builds the first WebViewFragment from them,
 * and openPage, closeTop, returnMain and onBackPressed push and pop pages above it. Event-bus
 * subscribers open pages, dialogs, other apps or payment callbacks, guarded by isCurrent(), so
 * only the instance last created or resumed reacts; that instance is tracked in the static
 * sCurrent. A photo flow stores a callback, collects picked URIs in onActivityResult, copies them
 * to the cache on a worker thread, then uploads them one by one through uploadNext.
 */
package com.sdk.tysdk.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.bean.IMG;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.event.AutoLoginEvent;
import com.sdk.tysdk.event.CallPhoneEvent;
import com.sdk.tysdk.event.ClosAllEvent;
import com.sdk.tysdk.event.DialogEvent;
import com.sdk.tysdk.event.ExitEvent;
import com.sdk.tysdk.event.FinishSDkEvent;
import com.sdk.tysdk.event.ForgetPassEvent;
import com.sdk.tysdk.event.GiftEvent;
import com.sdk.tysdk.event.NewMessageDialogEvent;
import com.sdk.tysdk.event.NewWebEvent;
import com.sdk.tysdk.event.OpenAppEvent;
import com.sdk.tysdk.event.OpenImagsEvent;
import com.sdk.tysdk.event.OpenNewApp;
import com.sdk.tysdk.event.OpenWebView;
import com.sdk.tysdk.event.QQEvent;
import com.sdk.tysdk.event.QQGroupEvent;
import com.sdk.tysdk.event.ReturnMainEvent;
import com.sdk.tysdk.event.SchemeOpenAppEvent;
import com.sdk.tysdk.event.SwitchUserEvent;
import com.sdk.tysdk.event.ToTybEvent;
import com.sdk.tysdk.event.VerEvent;
import com.sdk.tysdk.event.WFTPayEvent;
import com.sdk.tysdk.fragment.PayTyFragment;
import com.sdk.tysdk.fragment.WebViewFragment;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.handle.UrlManager;
import com.sdk.tysdk.handle.WebOpenFIleHandler;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.OnLoad;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.LG;
import com.sdk.tysdk.utils.Ry;
import com.sdk.tysdk.utils.UserStatasUtils;
import com.switfpass.pay.activity.PayPlugin;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SDK页面: 用户中心, 收银台, 天宇币充值等
 */
public class TYActivity extends FragmentActivity {
    private static final String TAG = "TYActivity";
    /**
     * Request code for the image picker; onActivityResult lets WebOpenFIleHandler claim a result
     * first and only then compares against this code.
     */
    private static final int REQUEST_PHOTO = 0x3f2;

    /**
     * 最近显示的SDK页面, 打开页面和弹窗的事件只由它处理
     */
    private static TYActivity sCurrent;

    /**
     * Only index 0 ever goes through the controller, in onCreate and returnMain; later pages are
     * handled directly with fragment transactions and mPages.
     */
    private FragmentController mController;
    /**
     * 页面栈, 第一个为首页
     */
    private final ArrayList<Fragment> mPages = new ArrayList<>();

    /**
     * Callback and image limit of the pending pick; onActivityResult takes mOnLoad and clears it,
     * so each pick reports to its callback at most once.
     */
    private OnLoad mOnLoad;
    private int mPhotoCount;

    /**
     * Null url and title are accepted here and become empty strings in onCreate; the param extra
     * is written only when non-null, so onCreate chooses the WebViewFragment factory by whether it
     * reads back null.
     */
    public static void start(Activity activity, String url, String title, TYPayParam param) {
        if (activity == null) {
            Log.e(TAG, "start: activity is null");
            return;
        }
        Intent intent = new Intent(activity, TYActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (param != null) {
            intent.putExtra("param", param);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 页面由 intent 重新创建, 不恢复旧的 Fragment
        super.onCreate(null);
        Ry.init(this);
        setContentView(Ry.layout.tysdkn_ty_act);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        TYPayParam param = (TYPayParam) intent.getSerializableExtra("param");
        url = url == null ? "" : url;
        title = title == null ? "" : title;
        // With a payment parameter the first page also receives it; otherwise it gets only url and
        // title.
        Fragment first = param == null ? WebViewFragment.newInstance(url, title)
                : WebViewFragment.newInstance(url, title, param);
        // The same first fragment goes into the controller's list and into mPages, so
        // mPages.get(0) is the controller's index 0, which returnMain relies on.
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(first);
        mPages.add(first);
        mController = new FragmentController(Ry.id.fl, this, list);
        mController.showFragment(0);
        // Marks this instance as the one that handles page and dialog events; onResume renews the
        // mark when an older instance returns to the front.
        sCurrent = this;
        TYEvent.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When several TYActivity instances exist, the one resumed last becomes current, so events
        // reach the visible one.
        sCurrent = this;
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared only if it still points here, so a newer instance that
        // already took over keeps receiving events.
        TYEvent.getDefault().unregister(this);
        if (sCurrent == this) {
            sCurrent = null;
        }
        super.onDestroy();
    }

    private boolean isCurrent() {
        // True when no instance is marked current or this one is, and this activity is not
        // finishing. Example: A starts B; B's onCreate sets sCurrent to B, so for an event seen by
        // both, A gets false and B true.
        return (sCurrent == null || sCurrent == this) && !isFinishing();
    }

    // ------------------------------------------------------------------ 页面栈

    /**
     * 打开新页面, 盖在当前页面上
     */
    public void openPage(Fragment fragment) {
        // The current top is hidden rather than removed, so it keeps its state and closeTop can
        // show it again.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (!mPages.isEmpty()) {
            ft.hide(mPages.get(mPages.size() - 1));
        }
        ft.add(Ry.id.fl, fragment);
        // Allowing state loss lets pages open from event handlers after onSaveInstanceState; saved
        // fragment state is never restored anyway, since onCreate passes null to super.
        ft.commitAllowingStateLoss();
        mPages.add(fragment);
    }

    /**
     * 回到首页
     */
    public void returnMain() {
        // With only the first page there is nothing to remove.
        if (mPages.size() <= 1) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Pops from the end so each removed fragment is the current top. Example: pages [home, A,
        // B] remove B then A, leaving [home].
        while (mPages.size() > 1) {
            ft.remove(mPages.remove(mPages.size() - 1));
        }
        ft.commitAllowingStateLoss();
        // The first page was hidden when the second opened, so it is shown again through the
        // controller.
        mController.showFragment(0);
    }

    /**
     * 关闭最上面的页面, 只剩首页时关闭界面
     */
    private void closeTop() {
        // With only the first page left, closing it finishes the activity.
        if (mPages.size() <= 1) {
            finish();
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Removes the top and shows the page that openPage hid beneath it.
        ft.remove(mPages.remove(mPages.size() - 1));
        ft.show(mPages.get(mPages.size() - 1));
        ft.commitAllowingStateLoss();
    }

    public List<Fragment> getPages() {
        // Returns a copy so callers cannot change the list that the transactions are kept in step
        // with.
        return new ArrayList<>(mPages);
    }

    /**
     * 最上面的网页
     */
    public WebViewFragment getCurrentWebViewFragment() {
        // Searches from the top down, so a PayTyFragment on top is skipped and the nearest web
        // page below is returned; null when no page is a WebViewFragment.
        for (int i = mPages.size() - 1; i >= 0; i--) {
            if (mPages.get(i) instanceof WebViewFragment) {
                return (WebViewFragment) mPages.get(i);
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back first walks the top web page's own history, then pops pages, and only on the first
        // page with no history falls through to the default, which finishes the activity because
        // no transaction here is added to the back stack.
        Fragment top = mPages.isEmpty() ? null : mPages.get(mPages.size() - 1);
        if (top instanceof WebViewFragment) {
            WebViewFragment web = (WebViewFragment) top;
            if (web.mWebView != null && web.mWebView.canGoBack()) {
                web.mWebView.goBack();
                return;
            }
        }
        if (mPages.size() > 1) {
            closeTop();
            return;
        }
        super.onBackPressed();
    }

    private void openWeb(String url, String title) {
        // An empty URL shows a toast instead of opening a blank page; a null title becomes empty,
        // as onCreate does for the first page.
        if (TextUtils.isEmpty(url)) {
            AppUtils.show(this, "地址为空");
            return;
        }
        openPage(WebViewFragment.newInstance(url, title == null ? "" : title));
    }

    // ------------------------------------------------------------------ 事件

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReturnMain(ReturnMainEvent event) {
        // Handlers that open pages, dialogs or apps check isCurrent so that, with several
        // instances alive, only the active one reacts.
        if (isCurrent()) {
            returnMain();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToTyb(ToTybEvent event) {
        if (isCurrent()) {
            openPage(PayTyFragment.newInstance());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenWebView(OpenWebView event) {
        if (isCurrent()) {
            openWeb(event.url, "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewWeb(NewWebEvent event) {
        if (isCurrent()) {
            openWeb(event.url, "");
        }
    }

    /**
     * Finish and close-all events finish every registered instance, without the isCurrent check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishSDk(FinishSDkEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClosAll(ClosAllEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExit(ExitEvent event) {
        if (isCurrent()) {
            TYSDKManager.getInstance().exit(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchUser(SwitchUserEvent event) {
        if (!isCurrent()) {
            return;
        }
        // 先通知服务器退出 (此时 token 还在), 再清除本地登录信息
        NetHandler.Logout(null);
        // Local logout and AppUtils.recycle(), which removes the floating icon and clears cached
        // images, run and the activity finishes before the game's switch-user callback is invoked
        // last.
        UserStatasUtils.logout(this);
        AppUtils.recycle();
        finish();
        if (TYSDKManager.sSwitchUserCallBack != null) {
            TYSDKManager.sSwitchUserCallBack.onSwitch();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForgetPass(ForgetPassEvent event) {
        if (isCurrent()) {
            openWeb(UrlManager.getPayPassUrl(), "支付密码");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLogin(AutoLoginEvent event) {
        // Handled by every instance without isCurrent, since it only writes a preference.
        PreferencesUtils.saveisShowQuikLogin(event.autoLogin, getApplicationContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGift(GiftEvent event) {
        if (isCurrent()) {
            Dialogs.showMessage(this, event.title, event.content, event.code, event.okText);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialog(DialogEvent event) {
        if (!isCurrent()) {
            return;
        }
        CommonDialog dialog = Dialogs.showMessage(this, null, event.content, event.code, event.okText);
        // showMessage may return null, so the message view is enlarged to eight minimum lines only
        // when a dialog exists and the event asks for height.
        if (dialog != null && event.height) {
            ((TextView) dialog.find(Ry.id.tysdkn_dialog_message_content)).setMinLines(8);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageDialog(NewMessageDialogEvent event) {
        if (isCurrent()) {
            Dialogs.showMessage(this, event.title, event.content, null, event.okText);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVer(final VerEvent event) {
        if (!isCurrent()) {
            return;
        }
        Dialogs.showUpdata(this, new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The URL is checked when the button is tapped, not before showing the dialog, so
                // the update dialog still appears for an empty URL and only the tap reports it.
                if (TextUtils.isEmpty(event.url)) {
                    AppUtils.show(TYActivity.this, "地址为空");
                } else {
                    AppUtils.openWebView(TYActivity.this, event.url);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQ(QQEvent event) {
        if (isCurrent()) {
            // Each external intent goes through startIntent, so a missing handler app becomes a
            // toast with the given text instead of an exception.
            startIntent(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + event.qq)), "请先安装QQ");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQGroup(QQGroupEvent event) {
        if (isCurrent()) {
            startIntent(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                            + event.key)), "请先安装QQ");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallPhone(CallPhoneEvent event) {
        if (isCurrent()) {
            startIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + event.phone)), "无法拨打电话");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenApp(OpenAppEvent event) {
        if (!isCurrent()) {
            return;
        }
        // Three outcomes: launch the installed app with the type and outerdata extras, otherwise
        // open the download URL from the init data as a new SDK page, otherwise show a toast.
        Intent intent = getPackageManager().getLaunchIntentForPackage(AppUtils.TY_APP_PACKAGE);
        if (intent != null) {
            intent.putExtra("type", event.type);
            intent.putExtra("outerdata", event.outerdata);
            startIntent(intent, "未安装APP");
        } else if (TYAppService.sNewInitSdkBean != null
                && !TextUtils.isEmpty(TYAppService.sNewInitSdkBean.tyyappdownloadurl)) {
            openWeb(TYAppService.sNewInitSdkBean.tyyappdownloadurl, "");
        } else {
            AppUtils.show(this, "未安装APP");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenNewApp(OpenNewApp event) {
        if (!isCurrent()) {
            return;
        }
        // An empty package name skips the lookup; unlike onOpenApp, a download URL here opens
        // outside the SDK through AppUtils.openWebView.
        Intent intent = TextUtils.isEmpty(event.packageName) ? null
                : getPackageManager().getLaunchIntentForPackage(event.packageName);
        if (intent != null) {
            intent.putExtra("data", event.data);
            startIntent(intent, "未安装APP");
        } else if (!TextUtils.isEmpty(event.downloadUrl)) {
            AppUtils.openWebView(this, event.downloadUrl);
        } else {
            AppUtils.show(this, "未安装APP");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSchemeOpenApp(SchemeOpenAppEvent event) {
        if (!isCurrent()) {
            return;
        }
        // The scheme becomes an ACTION_VIEW URI; whichever app handles it receives the data extra,
        // and no handler leads to the not-installed toast.
        if (TextUtils.isEmpty(event.scheme)) {
            AppUtils.show(this, "地址为空");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.scheme));
        intent.putExtra("data", event.data);
        startIntent(intent, "未安装APP");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenImags(OpenImagsEvent event) {
        if (isCurrent()) {
            // parseUrls accepts either a JSON array or a comma list; event.index is passed on
            // unchanged.
            Dialogs.showImages(this, parseUrls(event.urls), event.index);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWFTPay(WFTPayEvent event) {
        if (!isCurrent()) {
            return;
        }
        String result;
        // PayPlugin.lastPaid() decides the outcome; the game's payment listener is told first,
        // then the same text goes to the page.
        if (PayPlugin.lastPaid()) {
            result = "支付成功";
            AppUtils.onPayReqSuc(this, result, event.money);
        } else {
            result = "支付失败";
            AppUtils.onPayReqFail(this, result, event.money);
        }
        WebViewFragment web = getCurrentWebViewFragment();
        if (web != null && web.mWebView != null) {
            // Calls the page's JS function on the topmost web page. Example: success with func
            // "cb" loads javascript:cb('支付成功').
            AppUtils.loadFunc(web.mWebView, event.func, result);
        }
    }

    /**
     * Only ActivityNotFoundException is caught; it is logged and turned into a toast with failMsg.
     */
    private void startIntent(Intent intent, String failMsg) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LG.e(TAG, "startIntent: " + e.getMessage());
            AppUtils.show(this, failMsg);
        }
    }

    /**
     * 图片地址: JSON 数组或逗号分隔
     */
    static List<String> parseUrls(String urls) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(urls)) {
            return list;
        }
        String s = urls.trim();
        // Text starting with "[" is read as a JSON array and empty entries skipped; if that parse
        // fails the code falls through to comma splitting of the same text. Example: ["a",""]
        // yields [a].
        if (s.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(s);
                for (int i = 0; i < array.length(); i++) {
                    String u = array.optString(i);
                    if (!TextUtils.isEmpty(u)) {
                        list.add(u);
                    }
                }
                return list;
            } catch (JSONException e) {
                LG.e(TAG, "parseUrls: " + e.getMessage());
            }
        }
        // Each piece is trimmed and blanks dropped. Example: "a.png, ,b.png" yields [a.png,
        // b.png]; null or empty input returned an empty list earlier.
        for (String u : s.split(",")) {
            if (!TextUtils.isEmpty(u.trim())) {
                list.add(u.trim());
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ 上传图片

    /**
     * 选择图片 (最多 count 张), 逐张上传, 上传后的地址交给 onLoad
     */
    public void showSeletePhotoDialog(TYActivity activity, int count, OnLoad onLoad) {
        // State is stored on the activity that will receive the result, which may be another
        // instance passed in; a count of zero or less becomes one.
        TYActivity act = activity == null ? this : activity;
        act.mOnLoad = onLoad;
        act.mPhotoCount = count <= 0 ? 1 : count;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Multi-select is requested only when more than one image is allowed.
        if (act.mPhotoCount > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            act.startActivityForResult(intent, REQUEST_PHOTO);
        } catch (ActivityNotFoundException e) {
            // With no picker, no result will arrive, so the callback is dropped at once.
            act.mOnLoad = null;
            AppUtils.show(act, "无法打开相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // File choosers opened by web pages are routed to WebOpenFIleHandler first; when it
        // reports the result as handled, the photo flow is skipped.
        if (WebOpenFIleHandler.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode != REQUEST_PHOTO) {
            return;
        }
        // The callback is taken and cleared before any work, so a later result cannot call it
        // again.
        final OnLoad onLoad = mOnLoad;
        mOnLoad = null;
        if (onLoad == null) {
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        // Multi-select results arrive in ClipData and single picks in getData(); a cancelled pick
        // leaves the list empty.
        if (resultCode == RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    if (uri != null) {
                        uris.add(uri);
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        // Extra items beyond the limit are dropped from the end. Example: mPhotoCount 3 with five
        // URIs keeps the first three.
        while (uris.size() > mPhotoCount) {
            uris.remove(uris.size() - 1);
        }
        if (uris.isEmpty()) {
            // A cancel or empty result reports an empty list with false, without starting a
            // thread.
            onLoad.onLoaded(new ArrayList<String>(), false);
            return;
        }
        // Copying reads content streams, so it runs off the main thread; the result is posted back
        // with runOnUiThread, so uploadNext always starts on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = new ArrayList<>();
                for (int i = 0; i < uris.size(); i++) {
                    String path = copyToCache(uris.get(i), i);
                    if (path != null) {
                        paths.add(path);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If every copy failed, the user sees a toast and the callback gets an
                        // empty list with false.
                        if (paths.isEmpty()) {
                            AppUtils.show(TYActivity.this, "读取图片失败");
                            onLoad.onLoaded(new ArrayList<String>(), false);
                            return;
                        }
                        uploadNext(paths, 0, new ArrayList<String>(), onLoad);
                    }
                });
            }
        }, "tysdk-photo").start();
    }

    private String copyToCache(Uri uri, int index) {
        // The extension comes from the content's MIME type, jpg when unknown; time plus index
        // keeps files from one pick apart. Example: the second image of a PNG pick becomes
        // tysdk_upload_<millis>_1.png.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File file = new File(getCacheDir(), "tysdk_upload_" + System.currentTimeMillis() + "_" + index
                + "." + (TextUtils.isEmpty(ext) ? "jpg" : ext));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            LG.e(TAG, "copyToCache: " + e.getMessage());
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Close errors are ignored because the copy's result is already decided.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Uploads one file per call and recurses from the network callback, so uploads run strictly
     * one after another and urls keep pick order. When index passes the end, onLoad gets the URLs
     * and true if at least one succeeded. Example: three paths with the second failing end with
     * two URLs and true.
     */
    private void uploadNext(final List<String> paths, final int index, final List<String> urls, final OnLoad onLoad) {
        if (index >= paths.size()) {
            onLoad.onLoaded(urls, !urls.isEmpty());
            return;
        }
        final String path = paths.get(index);
        NetHandler.upload(path, new NetCallBack() {
            @Override
            public <T> void onInitSuccess(T t) {
                // The cached copy is deleted after every attempt, success or failure.
                new File(path).delete();
                if (t instanceof IMG && !TextUtils.isEmpty(((IMG) t).url)) {
                    urls.add(((IMG) t).url);
                } else {
                    AppUtils.show(TYActivity.this, "上传失败");
                }
                // A response without a URL counts as a failure with a toast, but the remaining
                // files still upload.
                uploadNext(paths, index + 1, urls, onLoad);
            }

            @Override
            public <T> void onInitFail(T t) {
                new File(path).delete();
                String msg = t instanceof OnetError ? ((OnetError) t).getMsg() : null;
                AppUtils.show(TYActivity.this, TextUtils.isEmpty(msg) ? "上传失败" : "上传失败 " + msg);
                uploadNext(paths, index + 1, urls, onLoad);
            }
        });
    }
}
