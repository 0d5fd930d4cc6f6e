/*
 * Tests MainActivity under Robolectric with TestKit's server and the GP recorders in GPApiFactory.
 * It covers a GP init that fails on missing keys, the two JavaScript bridges the page calls, the
 * back key, the float view and logout across the life cycle, and link handling. start() builds and
 * resumes the activity and keeps its WebView, so the bridges registered on that view can be
 * fetched by name. logs() reduces captured log lines to their messages for contains checks.
 */
package com.example.h5;

import android.content.Intent;
import android.content.res.AssetManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.sdk.tysdk.TYFactory;
import com.sdk.tysdk.TestKit;
import com.sdk.tysdk.bean.*;
import com.sdk.tysdk.handle.UrlManager;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.buoy.FloatViewImpl;
import com.sdk.tysdk.utils.Ry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import tyserver.Order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The H5 shell MainActivity: GP init error, the two page bridges, back key, life cycle, link handling. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set by start(). Tests that never call start() leave these null.
     */
    ActivityController<MainActivity> ctl;
    MainActivity m;
    WebView web;

    @Before
    public void setUp() throws Exception {
        TestKit.setUp();
    }

    void start() {
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        m = ctl.get();
        web = (WebView) m.mWebView.getView();
    }

    /**
     * Messages only, in log order, for one tag.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** MainActivity as shipped, but whose assets/config_p.json has no APP_ID / APP_KEY */
    public static class NoGpKeys extends MainActivity {
        /**
         * Static because Robolectric builds the activity itself. The test fills it before
         * building, and getAssets then serves the config from the temporary apk.
         */
        static AssetManager assets;
        @Override public AssetManager getAssets() { return assets; }
    }

    @Test
    public void gpInitErrorIsLoggedAndNoPageLoads() throws Exception {
        // A temporary apk whose assets/config_p.json holds only TY_APPID and urlId, so GP init
        // sees no APP_ID or APP_KEY.
        File apk = File.createTempFile("nogpkeys", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
            z.putNextEntry(new ZipEntry("assets/config_p.json"));
            z.write("{\"sdk_p\":{\"TY_APPID\":\"1001\",\"urlId\":\"1001\"}}".getBytes());
        }
        NoGpKeys.assets = new AssetManager();
        NoGpKeys.assets.addAssetPath(apk.getPath());
        NoGpKeys a = Robolectric.buildActivity(NoGpKeys.class).setup().get();
        // Init failure is logged under H5SDK, and no page url is ever loaded.
        assertTrue(logs("H5SDK").contains("初始化回调:初始化配置错误"));
        assertNull(a.mWebView.getUrl());
    }

    @Test
    public void gamePageBridgePaysThroughGpAndReportsRoles() {
        start();
        TYJS js = (TYJS) shadowOf(web).getJavascriptInterface("tyy_web_game");
        // The pipe-separated fields hold nickname, server id, server name, role id, level, class,
        // vip, type, serial, amount and item name. The expected price of 6.0 shows that the 6.4
        // amount reaches GP as 6.0.
        js.pay("nick|s1|一区|r1|10|战士|2|pay|ex123|6.4|元宝");
        TestKit.await(() -> GPApiFactory.lastPayment() != null);
        GPSDKGamePayment p = GPApiFactory.lastPayment();
        assertEquals("元宝 6.0 1 ex123 nick r1 s1 一区", p.mItemName + " " + p.mItemPrice + " " + p.mItemCount + " "
                + p.mSerialNumber + " " + p.mPlayerNickName + " " + p.mPlayerId + " " + p.mServerId + " " + p.mServerName);
        assertSame(m, p.mCurrentActivity);
        js.uploadInfo("1|10|2|0|nick|s1|一区|r1|ex");
        TestKit.await(() -> logs("H5SDK").contains("上报数据成功"));
        GPSDKPlayerInfo i = GPApiFactory.lastPlayerInfo();
        assertEquals("10 2 nick s1 一区 r1", i.mGameLevel + " " + i.mGameVipLevel + " " + i.mPlayerNickName + " "
                + i.mServerId + " " + i.mServerName + " " + i.mPlayerId);
        // Blank server id and role id make the role report fail instead of succeed.
        js.uploadInfo("1|10|2|0|nick||一区||ex");
        TestKit.await(() -> logs("H5SDK").contains("上报数据失败"));
    }

    @Test
    public void portalBridgeOpensTheCashierForAnOrderAndHidesTheView() {
        start();
        JSInterface js = (JSInterface) shadowOf(web).getJavascriptInterface("android");
        // An order of 10 paid at 9, so the cashier parameters carry a rate of 9 / 10 = 0.9.
        Order o = TestKit.server.createOrder("u1", new BigDecimal("10"), new BigDecimal("9"), "alipay");
        js.checkorder(o.orderNo);
        TestKit.await(() -> shadowOf(m).peekNextStartedActivity() != null);
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(PAct.class.getName(), i.getComponent().getClassName());
        assertEquals(UrlManager.getCashierUrl(), i.getStringExtra("url"));
        TYPayParam p = (TYPayParam) i.getSerializableExtra("param");
        assertEquals(o.orderNo + " 10.0 9.00 0.9", p.order_no + " " + p.money + " " + p.real_amount + " " + p.rate);
        // The cashier activity, built from the same intent, loads the cashier url with the order's
        // pay query appended.
        WebView cashier = Robolectric.buildActivity(PAct.class, i).setup().get().findViewById(Ry.id.tysdk_userinfo_progressweb);
        assertEquals(UrlManager.getCashierUrl() + p.getPayUrl(), shadowOf(cashier).getLastLoadedUrl());
        // An order number the server does not know ends in the failure toast, not in a cashier.
        js.checkorder("TY000");
        TestKit.await(() -> "失败支付".equals(ShadowToast.getTextOfLatestToast()));
        js.setViewGone();
        // setViewGone hides the web view with INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, m.mWebView.getVisibility());
    }

    @Test
    public void backKeyGoesHomeAndClosesOnlyWhenGpExitAnswersOne() {
        start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With GP's exit answer 0 the back key neither exits nor starts anything.
        GPApiFactory.exitResultCode = 0;
        assertFalse(TestKit.reachesExit(() -> m.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        assertNull(shadowOf(m).getNextStartedActivity());
        GPApiFactory.exitResultCode = 1;
        // With answer 1 it reaches exit, sends a home intent and finishes the activity.
        assertTrue(TestKit.reachesExit(() -> m.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        Intent home = shadowOf(m).getNextStartedActivity();
        assertTrue(Intent.ACTION_MAIN.equals(home.getAction()) && home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(m.isFinishing());
    }

    @Test
    public void lifeCycleShowsAndRemovesTheFloatAndAsksToLogOut() throws Exception {
        // Logging in first is what makes the float view show once the activity resumes.
        TestKit.login(TestKit.initedGame(), "h5user", "pw123456");
        start();
        assertTrue(FloatViewImpl.getInstance(m).isShowing());
        ctl.pause().stop();
        assertFalse(FloatViewImpl.getInstance(m).isShowing());
        ctl.destroy();
        assertNotNull(TestKit.dialog().findViewById(Ry.id.tysdkn_logout_logout));
        // The static activitys field is read by reflection to prove that destroy clears it.
        Field held = MainActivity.class.getDeclaredField("activitys");
        held.setAccessible(true);
        assertNull(held.get(null));
    }

    @Test
    public void webViewLogsLinksAndLetsThePageFollowThem() {
        start();
        // Returning false lets the WebView follow the link itself. The url is logged once under
        // TYYTAG.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h5.example/next.html"));
        assertEquals("[http://h5.example/next.html]", logs("TYYTAG").toString());
    }
}
