/*
 * Drives the SDK's own screens over a logged-in session using a small set of helpers. login()
 * waits until the account money and rate have loaded; centre() opens the main view and builds the
 * TYActivity it started. js() plays the page's side of the bridge: it packs arguments into
 * param1..paramN, calls changeActivity with callback "f", drains the main looper and returns the
 * web view's last url, which shows both navigation and replies to the page. Page-stack changes are
 * read from getPages(), dialogs from TestKit.dialog() and toasts from ShadowToast, and server
 * fields such as rate, balance and hasnewnotice are set to steer the replies.
 */
package com.sdk.tysdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.event.RedEvent;
import com.sdk.tysdk.fragment.PayTyFragment;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.handle.UrlManager;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.TYWebViewJS;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Ry;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static com.sdk.tysdk.TYFactory.getTYApi;
import static com.sdk.tysdk.TestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Float icon, user centre, the page's JS actions (TYWebViewJS), TY-coin recharge, exit. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Created on the first login() unless a test assigns it first, so tests that call login()
     * twice reuse one game activity.
     */
    private Activity game;
    /**
     * Server base url; h5 page urls and upload urls are built on it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = TestKit.setUp().baseUrl();
    }

    /**
     * Waits for usermoney and a positive rate because the recharge screen and the float icon use
     * them.
     */
    private void login() {
        if (game == null) game = initedGame();
        TestKit.login(game, "tester", "pw1234");
        await(() -> TYAppService.usermoney != null && TYAppService.rate > 0);
    }

    /**
     * Draining the looper makes sure the activity start has been recorded before the intent is
     * read.
     */
    private TYActivity centre() {
        getTYApi().showSDKMainView(game);
        idle();
        return Robolectric.buildActivity(TYActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /**
     * Runs tasks already queued on the main looper without moving its clock.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * The current fragment is looked up on every call because page actions push and pop fragments.
     */
    private static ShadowWebView web(TYActivity t) { return shadowOf(t.getCurrentWebViewFragment().mWebView); }

    /** The page calls Tyysdkapp.changeActivity(action, {param1..}, "f"); answers the page's last loaded url. */
    private static String js(TYActivity t, String action, Object... v) {
        Map<String, Object> m = new HashMap<>();
        // The i-th argument becomes "param" + (i + 1); for example js(t, "toast", "x") sends
        // {"param1":"x"}.
        for (int i = 0; i < v.length; i++) m.put("param" + (i + 1), v[i]);
        ((TYWebViewJS) web(t).getJavascriptInterface("Tyysdkapp")).changeActivity(action, new JSONObject(m).toString(), "f");
        idle();
        return web(t).getLastLoadedUrl();
    }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    private static String text(Dialog d, int id) { return text(d.getWindow().getDecorView(), id); }

    private static String text(Activity a, int id) { return text(a.getWindow().getDecorView(), id); }

    /**
     * The last entry in getPages() is the page on top.
     */
    private static View top(TYActivity t) { return t.getPages().get(t.getPages().size() - 1).getView(); }

    @Test
    public void floatIconOpensUserCentreTurnsRedAndGoes() {
        login();
        getTYApi().showFloatView(game);
        ImageView icon = game.findViewById(Ry.id.tysdkn_iv_float);
        icon.performClick();
        idle();
        Intent i = shadowOf(game).getNextStartedActivity();
        // The float icon starts TYActivity with the user-centre url as its "url" extra.
        assertEquals(TYActivity.class.getName() + UrlManager.getUserCenterUrl(), i.getComponent().getClassName() + i.getStringExtra("url"));
        server.hasnewnotice = 1;
        // A null callback is enough because only the reply's effect on TYAppService.hasnewnotice
        // matters here.
        NetHandler.getpayaccount(null);
        await(() -> TYAppService.hasnewnotice);
        assertEquals(Ry.drawable.tysdkn_floating_view_icon_norma_red, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Posting RedEvent(false) on the event bus switches the icon back to the normal drawable,
        // checked right away with no wait.
        TYEvent.getDefault().post(new RedEvent(false));
        assertEquals(Ry.drawable.tysdkn_floating_view_icon_norma, shadowOf(icon.getDrawable()).getCreatedFromResId());
        getTYApi().removeFloatView(game);
        assertNull(game.findViewById(Ry.id.tysdkn_iv_float));
    }

    @Test
    public void mainViewNeedsLoginThenShowsUserCentreWhoseBackCloses() {
        game = initedGame();
        getTYApi().showSDKMainView(game);
        // Before login, the main view only toasts and opens nothing.
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        login();
        TYActivity t = centre();
        assertEquals(UrlManager.getUserCenterUrl(), web(t).getLastLoadedUrl());
        Map<String, String> h = web(t).getLastAdditionalHttpHeaders();
        // The first load carries the token, the SDK version "v3.0.4" and appid "1001" as extra
        // headers.
        assertEquals(TYAppService.token + "v3.0.4" + "1001", h.get("token") + h.get("sdkversion") + h.get("appid"));
        WebView w = t.getCurrentWebViewFragment().mWebView;
        // A url on another host is loaded without the extra headers, while an h5 page on the
        // server base gets the token header again.
        web(t).getWebViewClient().shouldOverrideUrlLoading(w, "http://other.example/page.html");
        assertNull(web(t).getLastAdditionalHttpHeaders());
        web(t).getWebViewClient().shouldOverrideUrlLoading(w, base + "h5/paypass.html");
        assertEquals(TYAppService.token, web(t).getLastAdditionalHttpHeaders().get("token"));
        assertTrue(w.getSettings().getUserAgentString().endsWith(";tysdk:v3.0.4;token=" + TYAppService.token));
        assertEquals("用户中心", text(t, Ry.id.tysdk_center_user_views_title));
        // The title bar starts with its default text and then follows the title the page reports.
        web(t).getWebChromeClient().onReceivedTitle(w, "我的");
        assertEquals("我的", text(t, Ry.id.tysdk_center_user_views_title));
        t.findViewById(Ry.id.tysdk_back_ll).performClick();
        assertTrue(t.isFinishing());
    }

    @Test
    public void dialogActionsAnswerThePage() {
        login();
        TYActivity t = centre();
        js(t, "toast", "已领取");
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());
        // Arguments for "dailog": param2 is shown as the code and param3 as the content. The copy
        // button confirms with a toast.
        js(t, "dailog", "好的", "CODE1", "内容", 1);
        Dialog d = dialog();
        assertEquals("内容CODE1", text(d, Ry.id.tysdkn_dialog_message_content) + text(d, Ry.id.tysdkn_dialog_code));
        click(d, Ry.id.tysdkn_dialog_copy);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        js(t, "giftdailog", "领取", "G1", "礼包内容", "礼包");
        assertEquals("礼包G1", text(dialog(), Ry.id.tysdkn_dialog_message_title) + text(dialog(), Ry.id.tysdkn_dialog_code));
        js(t, "messagedilog", "通知", "消息内容", "知道了");
        assertEquals("消息内容", text(dialog(), Ry.id.tysdkn_dialog_message_content));
        // The confirm dialog's second option sends param3 ("2") back to the page.
        js(t, "checkdailog", "确认?", "是", "2");
        click(dialog(), Ry.id.tysdkn_only_dialog_tv2);
        assertEquals("javascript:f('2')", web(t).getLastLoadedUrl());
        // Pressing OK on an empty field only toasts. Once text is entered, the page gets the text
        // plus param3 ("昵称") as a second argument.
        js(t, "inputtext", 0, "说明", "昵称", "请输入");
        d = dialog();
        click(d, Ry.id.tysdkn_dialog_inputtext_pos);
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        type(d, Ry.id.tysdkn_dialog_input_et, "abc");
        click(d, Ry.id.tysdkn_dialog_inputtext_pos);
        assertEquals("javascript:f('abc','昵称')", web(t).getLastLoadedUrl());
        js(t, "versionupdate", base + "h5/update.html");
        click(dialog(), Ry.id.tysdkn_updata_dialog);
        Intent i = shadowOf(t).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + base + "h5/update.html", i.getAction() + i.getDataString());
        js(t, "inputpaypassword", "10");
        type(dialog(), Ry.id.tysdkn_dialog_pay_pass, "1234");
        click(dialog(), Ry.id.tysdkn_dialog_pay_goto);
        assertEquals("javascript:f('1234')", web(t).getLastLoadedUrl());
    }

    @Test
    public void pageActionsOpenAndCloseScreens() {
        login();
        TYActivity t = centre();
        // newviewhref and viewhref each push a page on top of the user centre, which makes three.
        // gotoindex pops back to the first page.
        assertEquals(base + "h5/a.html", js(t, "newviewhref", base + "h5/a.html"));
        assertEquals(base + "h5/b.html", js(t, "viewhref", "tok", base + "h5/b.html"));
        assertEquals(3, t.getPages().size());
        js(t, "gotoindex");
        js(t, "paytyb");
        // paytyb puts a PayTyFragment directly above the index page.
        assertTrue(t.getPages().get(1) instanceof PayTyFragment);
        js(t, "gotoindex");
        assertEquals(1, t.getPages().size());
        // Turning on isautologin stores the quick-login preference; closered with 0 clears the
        // unread flag.
        js(t, "isautologin", 1);
        assertTrue(PreferencesUtils.getisShowQuikLogin(t));
        TYAppService.hasnewnotice = true;
        js(t, "closered", 0);
        assertFalse(TYAppService.hasnewnotice);
        // Shows the function button with param2 as its label. Clicking it sends that label to the
        // page.
        js(t, "showbotton", 1, "签到", "");
        View fn = t.findViewById(Ry.id.tysdkn_webview_func);
        assertEquals(View.VISIBLE + "签到", fn.getVisibility() + text(t, Ry.id.tysdkn_webview_func_text));
        fn.performClick();
        assertEquals("javascript:f('签到')", web(t).getLastLoadedUrl());
        js(t, "closewebview");
        assertTrue(t.isFinishing());
    }

    @Test
    public void switchUserLogsOutAndCallsTheGame() {
        login();
        boolean[] switched = {false};
        // The callback registered by switchUser must run when the page sends "swichuser". That
        // action also closes the centre and ends the session; the server drops the token
        // asynchronously.
        getTYApi().switchUser(game, () -> switched[0] = true);
        TYActivity t = centre();
        js(t, "swichuser");
        assertTrue(switched[0] && t.isFinishing() && !getTYApi().isLogin());
        await(() -> server.tokens.isEmpty());
    }

    @Test
    public void gameFinishedExits() {
        login();
        TYActivity t = centre();
        // The check that "gamefinished" leads to exit is delegated to TestKit.reachesExit.
        assertTrue(reachesExit(() -> js(t, "gamefinished")));
    }

    @Test
    public void appActionsStartTheirIntents() throws Exception {
        login();
        TYActivity t = centre();
        ShadowActivity s = shadowOf(t);
        js(t, "startqq", "10001");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", s.getNextStartedActivity().getDataString());
        js(t, "startqqgroup", "K1");
        // The group key is URL-encoded inside the url, so "&k=K1" appears as "%26k%3DK1".
        assertTrue(s.getNextStartedActivity().getDataString().endsWith("%26k%3DK1"));
        js(t, "calltelphone", "10086");
        Intent i = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + "tel:10086", i.getAction() + i.getDataString());
        js(t, "openappbyscheme", "tyy://open", "d1");
        i = s.getNextStartedActivity();
        // The scheme url becomes the intent data and param2 goes in the "data" extra.
        assertEquals("tyy://open d1", i.getDataString() + " " + i.getStringExtra("data"));
        // With the target package absent, the download url is opened instead.
        js(t, "opennewapp", "com.other", "http://dl.example/o.apk", "x");
        assertEquals("http://dl.example/o.apk", s.getNextStartedActivity().getDataString());
        // Until the package manager knows a launcher activity for AppUtils.TY_APP_PACKAGE,
        // hastyyapp answers '0', and both starttyyapp and webtoappordownload load the
        // h5/tyyapp.html page.
        assertEquals("javascript:f('0')", js(t, "hastyyapp"));
        assertEquals(base + "h5/tyyapp.html", js(t, "starttyyapp", 1, "od"));
        assertEquals(base + "h5/tyyapp.html", js(t, "webtoappordownload", base + "h5/x.html"));
        // Registers a MAIN/LAUNCHER activity for the package so it counts as installed and
        // launchable.
        ComponentName c = new ComponentName(AppUtils.TY_APP_PACKAGE, "Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(t.getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(t.getPackageManager()).addIntentFilterForActivity(c, f);
        assertEquals("javascript:f('1')", js(t, "hastyyapp"));
        js(t, "starttyyapp", 1, "od");
        i = s.getNextStartedActivity();
        // Once installed, starttyyapp launches the package and passes param1 as the int "type" and
        // param2 as "outerdata"; webtoappordownload then loads the given url itself.
        assertEquals(AppUtils.TY_APP_PACKAGE + "1od", i.getPackage() + i.getIntExtra("type", 0) + i.getStringExtra("outerdata"));
        assertEquals(base + "h5/x.html", js(t, "webtoappordownload", base + "h5/x.html"));
    }

    @Test
    public void pictureAndUploadActions() throws Exception {
        login();
        TYActivity t = centre();
        // param1 is a zero-based index, so index 1 of two images is shown as "2/2".
        js(t, "showpicture", 1, "[\"" + base + "upload/a\",\"" + base + "upload/b\"]");
        assertEquals("2/2", text(dialog(), Ry.id.tysdkn_imgs_tv));
        js(t, "uploadfile", 1);
        // uploadfile starts an ACTION_GET_CONTENT picker for a result. Returning a file uri starts
        // the upload.
        Intent pick = shadowOf(t).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File f = new File(t.getCacheDir(), "p.png");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        shadowOf(t).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        String sent = "javascript:f('[\"" + base + "upload/";
        // The reply is a JSON array of upload urls whose slashes may be escaped, so backslashes
        // are stripped before the prefix check.
        await(() -> web(t).getLastLoadedUrl().replace("\\", "").startsWith(sent));
    }

    @Test
    public void payTyAmountsDiscountBalanceAndAlipay() {
        // Login loads rate 0.5, then the server switches to 0.8. The "8.0" discount label shows
        // the recharge screen fetches the rate again.
        server.rate = 0.5f;
        login();
        server.rate = 0.8f;
        server.account("tester").balance = new BigDecimal("66");
        TYActivity t = centre();
        js(t, "paytyb");
        View v = top(t);
        await(() -> text(v, Ry.id.tysdkn_pay_tyb_zk).equals("  8.0折 ") && text(v, Ry.id.tysdkn_pay_left_wdye_tv).startsWith("66"));
        // At rate 0.8 the five preset items cost 40, 80, 160, 240 and 400, matching 50, 100, 200,
        // 300 and 500 coins × 0.8.
        String[] pays = {"40.0", "80.0", "160.0", "240.0", "400.0"};
        for (int k = 0; k < 5; k++) {
            v.findViewById(t.getResources().getIdentifier("tysdkn_pay_tyb_item_" + (k + 1), "id", t.getPackageName())).performClick();
            assertEquals("支付宝支付" + pays[k] + "元", text(v, Ry.id.tysdkn_pay_tyb_bottom_pay));
        }
        ((TextView) v.findViewById(Ry.id.tysdkn_pay_tyb_item_6_et)).setText("30");
        assertEquals("支付宝支付24.0元", text(v, Ry.id.tysdkn_pay_tyb_bottom_pay));
        PayTask.nextResultStatus = "9000";
        v.findViewById(Ry.id.tysdkn_pay_tyb_bottom_pay).performClick();
        await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful Alipay payment pops the recharge page, leaving only the index page.
        assertEquals(1, t.getPages().size());
        tyserver.Order o = server.orders.values().iterator().next();
        // compareTo is used because the stored BigDecimal's scale can differ from "24"; 0 means
        // equal in value.
        assertEquals("alipay" + 0, o.payway + new BigDecimal("24").compareTo(o.realAmount));
    }

    @Test
    public void payTyFromBalanceAsksPayPassword() {
        login();
        TYActivity t = centre();
        server.account("tester").payPassword = "666666";
        server.account("tester").balance = new BigDecimal("100");
        // The wrong password goes first, then the right one. Each round opens a new recharge page
        // because both outcomes pop the stack back to one page.
        for (String pass : new String[]{"000000", "666666"}) {
            js(t, "paytyb");
            View v = top(t);
            v.findViewById(Ry.id.tysdkn_pay_tyb_bottom_yue).performClick();
            // The balance option is chosen and the button's label is checked before paying.
            assertEquals("余额支付45.0元", text(v, Ry.id.tysdkn_pay_tyb_bottom_pay));
            v.findViewById(Ry.id.tysdkn_pay_tyb_bottom_pay).performClick();
            type(dialog(), Ry.id.tysdkn_dialog_pay_pass, pass);
            click(dialog(), Ry.id.tysdkn_dialog_pay_goto);
            await(() -> t.getPages().size() == 1);
            if (pass.startsWith("0")) assertEquals("支付失败 : 支付密码错误", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Only the successful round takes money: 100 − 45 = 55.
        assertEquals(0, new BigDecimal("55").compareTo(server.account("tester").balance));
    }

    @Test
    public void logOutConfirmLogsOutFinishesAndExits() {
        login();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] called = {false};
        // The provider returns another activity, which the SDK must finish as part of the
        // confirmed logout.
        getTYApi().LogOut(game, () -> { called[0] = true; return other; });
        Dialog d = dialog();
        assertTrue(reachesExit(() -> click(d, Ry.id.tysdkn_logout_logout)));
        assertTrue(called[0] && other.isFinishing() && !getTYApi().isLogin());
        await(() -> server.tokens.isEmpty());
    }

    @Test
    public void preExitLogsOutWithoutExiting() {
        login();
        // preExit ends the session, and the server drops the token, but the exit path is never
        // reached.
        assertFalse(reachesExit(() -> getTYApi().preExit(game)));
        assertFalse(getTYApi().isLogin());
        await(() -> server.tokens.isEmpty());
    }
}
