/*
 * Tests SDK initialisation, the NetHandler account and payment calls, cached-session restore and
 * the HTTP reply mapping, all against the TYServer that TestKit.setUp returns before each test.
 * Most network calls go through run(), which hands a fresh Cb to the call and waits on its done
 * flag; the test then casts the stored payload or error to the expected bean, or checks what the
 * server recorded in its accounts, orders, roles and tokens. Alipay flows go through ali(), which
 * supplies a main-looper Handler and returns the order string PayTask last received. State is
 * shared through statics in TYAppService, TYSDKManager and the default uncaught-exception handler,
 * so some tests overwrite or restore those values themselves.
 */
package com.sdk.tysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.sdk.tysdk.bean.*;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.*;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.db.ACache;
import com.sdk.tysdk.utils.CrashHandler;
import com.sdk.tysdk.utils.DeviceMsg;
import com.sdk.tysdk.utils.HttpUtils;
import com.sdk.tysdk.utils.Ry;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import tyserver.Account;
import tyserver.Order;
import tyserver.TYServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner provides the shadows these tests read back: toasts, started intents and
 * services, connectivity, and the main looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class NetInitTest {
    /**
     * Recreated in setUp for every test; tests flip its flags (needUpdate) or edit its tables to
     * steer what the SDK gets back.
     */
    TYServer server;
    ITYApi api;

    /**
     * Implements both callback interfaces, so one object serves the generic init callbacks and the
     * newer success/fail ones. Each method stores its payload first and sets done last. Because
     * done is volatile, a thread that sees done == true also sees the ok or fail value written
     * before it.
     */
    static class Cb implements NetCallBack, NewNetCallBack {
        /**
         * Volatile because the callback can run on a different thread from the one polling this
         * flag.
         */
        volatile boolean done;
        Object ok, fail;
        public <T> void onInitSuccess(T t) { ok = t; done = true; }
        public <T> void onInitFail(T t) { fail = t; done = true; }
        public void onSuccess(Object t) { ok = t; done = true; }
        public void onFail(OnetError e) { fail = e; done = true; }
    }

    /**
     * Starts the asynchronous call with a new Cb and returns only once one of its methods has
     * fired. Callers then cast c.ok or c.fail to the bean they expect, for example ((OnetError)
     * run(...).fail).getCode().
     */
    static Cb run(Consumer<Cb> call) {
        Cb c = new Cb();
        call.accept(c);
        TestKit.await(() -> c.done);
        return c;
    }

    /**
     * The one-element array lets the handler lambda publish the message object. Waiting for a
     * non-null obj means the Alipay result has come back to the handler. The return value is
     * PayTask's recorded order string, not the message object, so callers can check fields such as
     * total_fee.
     */
    static String ali(Consumer<Handler> call) {
        String[] r = {null};
        call.accept(new Handler(Looper.getMainLooper(), m -> { r[0] = (String) m.obj; return true; }));
        TestKit.await(() -> r[0] != null);
        return PayTask.lastOrderInfo();
    }

    /**
     * Sets only the three fields initSDK validates, so passing "" or null for one of them reaches
     * that field's own error message.
     */
    static TYParam param(String appid, String clientId, String key) {
        TYParam p = new TYParam();
        p.TY_APPID = appid;
        p.TY_CLIENTID = clientId;
        p.TY_CLIENTKEY = key;
        return p;
    }

    /**
     * Registers the user on the server with password "pw" and blocks until dologin calls back,
     * without checking whether the login succeeded. Returns the initialised game activity for
     * calls that need a Context.
     */
    Activity login(String user) {
        Activity a = TestKit.initedGame();
        server.addAccount(user, "pw");
        run(cb -> NetHandler.dologin(a, user, "pw", cb));
        return a;
    }

    /**
     * A new server and API handle per test, so accounts, orders and tokens from one test do not
     * carry over to the next.
     */
    @Before
    public void setUp() throws Exception {
        server = TestKit.setUp();
        api = TYFactory.getTYApi();
    }

    /**
     * Each invalid TYParam must produce a toast naming its field, and both initSDK overloads, with
     * and without the boolean, are checked. The final assert covers every attempt at once: no
     * success callback ran and the SDK never reports itself initialised.
     */
    @Test
    public void initRejectsMissingParamsWithTheirMessage() {
        Activity a = TestKit.game();
        boolean[] ok = {false};
        api.initSDK(a, null, () -> ok[0] = true);
        assertEquals("TYParam is null", ShadowToast.getTextOfLatestToast());
        api.initSDK(a, param("", "2001", "k"), () -> ok[0] = true);
        assertEquals("TY_APPID is null", ShadowToast.getTextOfLatestToast());
        api.initSDK(a, param("1001", "", "k"), true, () -> ok[0] = true);
        assertEquals("TY_CLIENTID is null", ShadowToast.getTextOfLatestToast());
        api.initSDK(a, param("1001", "2001", null), () -> ok[0] = true);
        assertEquals("TY_CLIENTKEY is null", ShadowToast.getTextOfLatestToast());
        assertFalse(ok[0] || api.isInit());
    }

    /**
     * Uses the overload with the extra true flag and waits for the success callback.
     */
    @Test
    public void validInitReachesServerAndCallsOnSuccess() {
        boolean[] ok = {false};
        Activity a = TestKit.game();
        api.initSDK(a, param("1001", "2001", "key"), true, () -> ok[0] = true);
        TestKit.await(() -> ok[0]);
        assertTrue(api.isInit());
        // Builds the service from the intent that init started and runs onStartCommand. A non-zero
        // last foreground notification id shows the service moved itself to the foreground.
        TYAppService service = Robolectric.buildService(TYAppService.class, shadowOf(a).getNextStartedService()).create().startCommand(0, 1).get();
        assertNotEquals(0, shadowOf(service).getLastForegroundNotificationId());
    }

    /**
     * With needUpdate set, init shows the update dialog instead of finishing. The dialog's button
     * opens the server's h5/update.html through ACTION_VIEW, and ok staying false shows the
     * success callback is withheld.
     */
    @Test
    public void serverUpdateShowsUpdateDialogOpeningPackageUrl() {
        server.needUpdate = true;
        boolean[] ok = {false};
        Activity a = TestKit.game();
        api.initSDK(a, param("1001", "2001", "key"), () -> ok[0] = true);
        TestKit.await(() -> TestKit.dialog() != null);
        TestKit.click(TestKit.dialog(), Ry.id.tysdkn_updata_dialog);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(server.baseUrl() + "h5/update.html", i.getDataString());
        assertFalse(ok[0]);
    }

    @Test
    public void noNetworkAsksToCheckIt() {
        Activity a = TestKit.game();
        // A null active NetworkInfo makes the device look offline. The toast is asserted straight
        // after initSDK with no wait, so the network check runs synchronously.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        api.initSDK(a, param("1001", "2001", "key"), () -> { });
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertFalse(api.isInit());
    }

    /**
     * setInfo accepts both a JSONObject and a HashMap. The server files each role under its
     * roleid, so two calls with ids "9" and "8" give two entries.
     */
    @Test
    public void setInfoStoresRoleAndStopsWithoutToken() throws Exception {
        Activity a = login("r1");
        api.setInfo(a, new JSONObject().put("roleid", "9").put("rolename", "剑客").put("rolelevel", 12).put("zonename", "一区"));
        HashMap<String, Object> m = new HashMap<>();
        m.put("roleid", "8");
        m.put("zoneid", "s2");
        api.setInfo(a, m);
        TestKit.await(() -> server.roles.size() == 2);
        Map<String, String> r = server.roles.get("9");
        // The three fields are joined with '|' so one assertEquals checks them together.
        assertEquals("剑客|12|一区", r.get("rolename") + "|" + r.get("rolelevel") + "|" + r.get("zonename"));
        assertEquals("s2", server.roles.get("8").get("zoneid"));
        // Clearing roles and setting the token to null sets up the token-less case.
        server.roles.clear();
        TYAppService.token = null;
        api.setInfo(a, new JSONObject().put("roleid", "7"));
        TestKit.dialog();
        // The checkorder round trip completes after the token-less setInfo, so the null-toast
        // assertion runs only after another request has finished.
        run(cb -> NetHandler.checkorder("x", cb));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Walks one phone account through its life: SMS code, phone registration, password reset,
     * logins with the old and new password, profile edits, avatar upload and logout. A duplicate
     * account name must fail with NAME_TAKEN.
     */
    @Test
    public void accountCallsReachServer() throws Exception {
        Activity a = TestKit.initedGame();
        String mob = "13800000001";
        assertTrue(((String) run(cb -> NetHandler.SendMsg(mob, "reg", cb)).ok).contains(mob));
        // Reads the code the server issued for this number, so registration can finish without a
        // real SMS.
        String code = server.smsCode(mob);
        run(cb -> NetHandler.NewPhoneRegiste(mob, "pw1", code, cb));
        assertEquals("pw1", server.account(mob).password);
        run(cb -> NetHandler.NewAccountRegiste("u1", "pw2", cb));
        assertEquals(TYServer.NAME_TAKEN, ((OnetError) run(cb -> NetHandler.NewAccountRegiste("u1", "x", cb)).fail).getCode());
        run(cb -> NetHandler.SendMsg(mob, "find", cb));
        run(cb -> NetHandler.bindNewPWD(mob, "pw3", server.smsCode(mob), cb));
        assertEquals("pw3", server.account(mob).password);
        // After bindNewPWD, the first password "pw1" must be rejected with WRONG_LOGIN, and only
        // "pw3" logs in.
        assertEquals(TYServer.WRONG_LOGIN, ((OnetError) run(cb -> NetHandler.dologin(a, mob, "pw1", cb)).fail).getCode());
        assertEquals(mob, ((TYUserInfo) run(cb -> NetHandler.dologin(a, mob, "pw3", cb)).ok).getUsername());
        run(cb -> NetHandler.nickNameAvatar("http://x/a.png", "nick", cb));
        assertEquals("nick", server.account(mob).nickname);
        // A three-byte temp file is enough content to upload. The returned IMG url must sit under
        // the server's upload/ path.
        File f = File.createTempFile("ava", ".png");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        assertTrue(((IMG) run(cb -> NetHandler.upload(f.getPath(), cb)).ok).url.startsWith(server.baseUrl() + "upload/"));
        // Captured before Logout so the check uses the token this session actually held.
        String token = TYAppService.token;
        run(cb -> NetHandler.Logout(cb));
        assertFalse(server.tokens.containsKey(token));
    }

    /**
     * The account starts with balance 100, tyb 50 and pay password "666", and the server rate is
     * 0.9.
     */
    @Test
    public void payCallsReachServer() {
        Activity a = login("p1");
        Account acc = server.account("p1");
        acc.balance = new BigDecimal("100");
        acc.tyb = new BigDecimal("50");
        acc.payPassword = "666";
        // Registers a package with this name in the shadow package manager, so code that checks
        // for it finds it installed.
        shadowOf(a.getPackageManager()).installPackage(new PackageInfo() {{ packageName = "com.tencent.mm"; }});
        assertEquals("100.00", ((NewZJInfo) run(NetHandler::getpayaccount).ok).balance);
        assertEquals(0.9f, ((TYGameRateData) run(NetHandler::getRate).ok).getRate(), 0.001);
        // Moving 9 from balance at rate 0.9 buys 9 / 0.9 = 10 tyb, so balance goes 100 → 91 and
        // tyb goes 50 → 60.
        run(cb -> NetHandler.pay(9f, "666", cb));
        assertEquals("91.00|60.00", acc.balance + "|" + acc.tyb);
        assertEquals("支付密码错误", ((OnetError) run(cb -> NetHandler.pay(9f, "1", cb)).fail).getMsg());
        // Spending 10 tyb takes the tyb from 60 back to 50.
        run(cb -> NetHandler.TYBPay("r", 10.0, "gem", "d", "at", "s", "10", "666", cb));
        assertEquals("50.00", acc.tyb.toString());
        String wx = ((WXGFBean) run(cb -> NetHandler.WXPay("r", 10.0, "gem", "d", "at", "s", "10", cb)).ok).order_no;
        assertNotNull(server.orders.get(wx));
        WFTData w = (WFTData) run(cb -> NetHandler.WFTpay(a, "r", 10.0, "gem", "d", "at", "s", "10", cb)).ok;
        assertEquals("weixin", server.orders.get(w.getOrder_no()).payway);
        assertFalse(w.getToken_id().isEmpty());
        // aliPayTYB sends the amount unchanged (9 → "9.00"), while Alipay applies the rate: 20 ×
        // 0.9 = "18.00".
        assertTrue(ali(h -> NetHandler.aliPayTYB(a, 9f, h, new Cb())).contains("total_fee=\"9.00\""));
        assertTrue(ali(h -> NetHandler.Alipay(a, "r", 20.0, "gem", "d", "at", "s", "20", h, new Cb())).contains("total_fee=\"18.00\""));
        assertTrue(((String) run(cb -> NetHandler.checkorder(wx, cb)).ok).contains(wx));
        // An unknown order number comes back as an ErrorMsg, not an OnetError.
        assertEquals("失败2订单不存在", ((ErrorMsg) run(cb -> NetHandler.checkorder("none", cb)).fail).msg);
        // The wd_ calls pay for an order that already exists. Paying a 5 order in tyb marks it
        // PAID and lowers tyb from 50 to 45.
        Order o = server.createOrder("p1", new BigDecimal(5), new BigDecimal(5), "gamepay");
        run(cb -> NetHandler.wd_TYBPay(o.orderNo, cb));
        assertEquals(Order.PAID + "|45.00", o.status + "|" + acc.tyb);
        String no = server.createOrder("p1", new BigDecimal(7), new BigDecimal(7), "alipay").orderNo;
        assertEquals(no, ((WXGFBean) run(cb -> NetHandler.wd_WXPay(no, cb)).ok).order_no);
        // Each wd_ variant must echo back the order number it was given.
        assertEquals(no, ((WFTData) run(cb -> NetHandler.wd_WFTpay(a, no, "7.00", cb)).ok).getOrder_no());
        assertTrue(ali(h -> NetHandler.wd_Alipay(a, no, h, new Cb())).contains(no));
    }

    @Test
    public void initAllDataRestoresFromCache() {
        Activity a = login("c1");
        String token = TYAppService.token;
        DeviceMsg dm = TYAppService.dm;
        // Nulls every static that InitAllData is expected to refill, so each restored value must
        // come from the cache written during login.
        TYAppService.appid = TYAppService.agentid = TYAppService.clientId = TYAppService.clientKey = TYAppService.token = null;
        TYAppService.dm = null;
        NetHandler.InitAllData(a);
        // Compares the expected appid, agent id, client id and client key with the restored
        // values, and expects the pre-wipe token back.
        assertEquals("1001|tyagent|2001|e10adc3949ba59abbe56e057f20f883e|" + token, TYAppService.appid + "|"
                + TYAppService.agentid + "|" + TYAppService.clientId + "|" + TYAppService.clientKey + "|" + TYAppService.token);
        assertEquals(dm.imeil, TYAppService.dm.imeil);
    }

    /**
     * Both requests run after the server forgets every token, so both get the expired-login reply.
     * The toast appears at once, but the game's logout callback runs only after the main looper's
     * clock has moved 2000 ms, and it runs exactly once even with two expired replies. After that
     * the token is "" in memory and gone from the cache.
     */
    @Test
    public void loginExpiredReplyGoesOutAfterTwoSeconds() {
        Activity a = login("g1");
        int[] out = {0};
        TYSDKManager.mNeedLogoutCallBack = () -> out[0]++;
        server.tokens.clear();
        // Started directly rather than through run() so that two requests are in flight at the
        // same time.
        Cb nick = new Cb();
        NetHandler.nickNameAvatar("a.png", "n", nick);
        run(NetHandler::getpayaccount);
        TestKit.await(() -> nick.done);
        assertEquals("登录过期,游戏将在2s后退出", ShadowToast.getTextOfLatestToast());
        assertEquals(0, out[0]);
        // Advancing the paused looper clock by 2000 ms runs the delayed logout task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("two expired replies log the game out once", 1, out[0]);
        assertEquals("", TYAppService.token);
        assertNull(ACache.get(a).getAsString("token"));
    }

    @Test
    public void settersKeepValues() {
        // The default uncaught handler is global to the JVM, so it is saved here and put back at
        // the end.
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        api.setServerID("s9");
        // An empty server id is ignored, so the earlier "s9" is kept.
        api.setServerID("");
        assertEquals("s9", TYAppService.server_id);
        assertEquals("v3.0.4", api.getSDKVer());
        assertFalse(api.isDebug());
        api.setLoginErrorMsgShow(false);
        api.setShowregistErrorMsg(false);
        assertFalse(TYSDKManager.isShowLogingErrorMsg || TYSDKManager.isShowregistErrorMsg);
        api.setCanLoginErrorCB(true);
        assertTrue(api.getCanLoginErrorCB());
        // Clearing the handler first means the assertions below see only what initSDK installs.
        Thread.setDefaultUncaughtExceptionHandler(null);
        api.setCrashCatch(false);
        // initSDK with a null TYParam fails validation, yet the crash-handler choice is still
        // applied: with crash catching off no handler appears, and with it on a CrashHandler is
        // installed.
        api.initSDK(TestKit.game(), null, null);
        assertNull(Thread.getDefaultUncaughtExceptionHandler());
        api.setCrashCatch(true);
        api.initSDK(TestKit.game(), null, null);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        Thread.setDefaultUncaughtExceptionHandler(old);
    }

    /**
     * Sends one request through HttpUtils and turns whichever listener method fires into a string.
     * The success case is prefixed with whether it ran on the main looper. afterParse sets
     * nothing, so it alone does not end the wait.
     */
    static String outcome(String url) {
        String[] r = {null};
        HttpUtils.onNetAcition(url, null, new onNetListener() {
            public void getSuccess(String d) { r[0] = (Looper.myLooper() == Looper.getMainLooper()) + " " + d; }
            public void afterParse(OnetBean b) { }
            public void getNull() { r[0] = "null"; }
            public void getError(OnetError e) { r[0] = "error " + e.getCode(); }
            public void needLoginOverdue(OnetError e) { r[0] = "expired"; }
            public void interfaceOverdue(OnetError e) { r[0] = "overdue " + e.getMsg(); }
            public void needBindPhone(OnetError e) { r[0] = "bind"; }
            public void parseError() { r[0] = "parse"; }
        });
        TestKit.await(() -> r[0] != null);
        return r[0];
    }

    @Test
    public void httpReplyCodesMapToOutcomes() throws Exception {
        String[] body = {""};
        // Port 0 lets the JDK server pick a free port, read back through getAddress(). Every path
        // gets status 200 and the current body[0].
        HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The content length is the UTF-8 byte count, not the character count, so multi-byte text
        // would still be framed correctly.
        hs.createContext("/", x -> { byte[] b = body[0].getBytes("UTF-8"); x.sendResponseHeaders(200, b.length); x.getResponseBody().write(b); x.close(); });
        hs.start();
        String url = "http://127.0.0.1:" + hs.getAddress().getPort() + "/";
        // Each pair is a reply body and its expected outcome. Code 200 with an object goes to
        // getSuccess on the main looper, code 200 with empty data goes to getNull, 1002 goes to
        // interfaceOverdue with the msg, 1003 goes to needBindPhone, 1005 goes to getError with
        // that code, and non-JSON goes to parseError.
        String[][] cases = {{"{'code':200,'data':{'a':1}}", "true {\"a\":1}"}, {"{'code':200,'data':''}", "null"},
                {"{'code':1002,'msg':'m'}", "overdue m"}, {"{'code':1003}", "bind"}, {"{'code':1005}", "error 1005"}, {"<p>", "parse"}};
        for (String[] c : cases) {
            // Single quotes keep the JSON readable in Java literals; they are swapped for double
            // quotes before serving.
            body[0] = c[0].replace('\'', '"');
            assertEquals(c[1], outcome(url));
        }
        hs.stop(0);
        // Once the server is stopped the connection fails, and that reaches getError with code -1.
        assertEquals("error -1", outcome(url));
    }

    @Test
    public void aCacheEntriesExpire() throws Exception {
        ACache c = ACache.get(TestKit.game());
        // Entry "k" lives 1 second and "k2" lives 60 seconds. After a 1.1 s sleep only "k" is
        // gone, and the BigDecimal comes back equal to what was stored.
        c.put("k", "v", 1);
        c.put("k2", new BigDecimal(2), 60);
        assertEquals("v", c.getAsString("k"));
        Thread.sleep(1100);
        assertNull(c.getAsString("k"));
        assertEquals(new BigDecimal(2), c.getAsObject("k2"));
    }
}
