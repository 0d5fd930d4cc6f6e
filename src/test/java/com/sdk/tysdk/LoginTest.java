/*
 * Drives the SDK login dialog and its sub-dialogs (saved-account list, register, forgotten
 * password, real-name page) by typing into and clicking their views, against the TYServer from
 * TestKit.setUp. The shared listener stores whichever of success or error arrives, so tests await
 * those fields rather than return values. before() gives each test a fresh server and API. login()
 * inits a game activity, keeps it in a and opens the dialog.
 */
package com.sdk.tysdk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.LoginSucParam;
import com.sdk.tysdk.bean.RealNameInfo;
import com.sdk.tysdk.db.impl.UserLoginInfodao;
import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.interfaces.ITYApi;
import com.sdk.tysdk.interfaces.OnLoginListener;
import com.sdk.tysdk.utils.Ry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tyserver.Account;
import tyserver.TYServer;

import static com.sdk.tysdk.TestKit.*;
import static java.util.Collections.emptyMap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Set only by the listener and null until a callback arrives.
     */
    LoginSucParam ok; RealNameInfo real; ErrorMsg err;
    final OnLoginListener l = new OnLoginListener() {
        public void loginSuccess(LoginSucParam p, RealNameInfo r) { ok = p; real = r; }
        public void loginError(ErrorMsg e) { err = e; }
    };
    TYServer s; ITYApi api; Activity a;

    @Before public void before() throws Exception { s = setUp(); api = TYFactory.getTYApi(); }

    /**
     * The forced-logout callback is a no-op. Returns the dialog that Login opened.
     */
    Dialog login() { a = initedGame(); api.Login(a, l, () -> { }); return dialog(); }

    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    static String text(Dialog d, int id) { return ((TextView) d.findViewById(id)).getText().toString(); }

    void loginWith(Dialog d, String u, String p) {
        type(d, Ry.id.tysdkn_login_username, u); type(d, Ry.id.tysdkn_login_pass, p);
        click(d, Ry.id.tysdkn_login_commit);
    }

    /**
     * Without this, opening the saved-account list only toasts the SD-card permission message, as
     * loginHandlerChecks shows.
     */
    void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test public void loginGuards() {
        // Guards run in order: uninitialised SDK on a plain game(), then the null login listener,
        // then the null forced-logout callback. None opens a dialog.
        api.Login(game(), l, () -> { });
        assertEquals("SDK未初始化", toast());
        Activity g = initedGame();
        api.Login(g, null, () -> { });
        assertEquals("未设置登录回调", toast());
        api.Login(g, l, null);
        assertEquals("未设置强制退出回调", toast());
        assertNull(dialog());
    }

    @Test public void loginOpensTheLoginDialog() {
        Dialog d = login();
        assertTrue(d.isShowing());
        assertNotNull(d.findViewById(Ry.id.tysdkn_login_commit));
    }

    @Test public void loginHandlerChecks() {
        Dialog d = login();
        // An empty account is reported before the password. Each check only toasts and leaves the
        // dialog open.
        loginWith(d, "", "x");
        assertEquals("请输入账号", toast());
        loginWith(d, "u1", "");
        assertEquals("请输入密码", toast());
        click(d, Ry.id.tysdkn_login_username_s);
        assertEquals("请打开SD卡读写权限", toast());
        // With no active network, a well-formed attempt ends in the network-error toast and the
        // dialog stays up.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        loginWith(d, "u1", "p1");
        assertEquals("网络错误", toast());
        assertTrue(d.isShowing());
    }

    @Test public void rightAccountLogsIn() {
        Account acc = s.addAccount("u1", "p1");
        // The account's real-name data comes back in RealNameInfo and is also kept by the API.
        acc.realName = "张三"; acc.identity = "110101199001011234";
        Dialog d = login();
        assertFalse(api.isLogin());
        loginWith(d, "u1", "p1");
        await(() -> ok != null);
        assertEquals(acc.memId, ok.mem_id);
        // The server's token map ties the issued token to the account name, so the token came from
        // this login.
        assertEquals("u1", s.tokens.get(ok.user_token));
        assertEquals("张三", real.getRealName());
        assertTrue(real.getRealNameID().endsWith("1234"));
        assertTrue(api.isLogin());
        assertEquals(real.getRealNameID(), api.getRealNameInfo().getRealNameID());
        assertFalse(d.isShowing());
    }

    @Test public void wrongPasswordShowsMessageAndCallsLoginErrorOnlyWhenAllowed() {
        s.addAccount("u1", "p1");
        Dialog d = login();
        // With the error callback off, a wrong password only toasts. With it on and message
        // display off, loginError gets the server's code and text and no toast appears.
        api.setCanLoginErrorCB(false);
        loginWith(d, "u1", "bad");
        await(() -> "账号或密码错误".equals(toast()));
        assertNull(err);
        api.setCanLoginErrorCB(true);
        api.setLoginErrorMsgShow(false);
        // Reset so the null check below sees only toasts from the second attempt.
        ShadowToast.reset();
        click(d, Ry.id.tysdkn_login_commit);
        await(() -> err != null);
        assertEquals(TYServer.WRONG_LOGIN, err.code);
        assertEquals("账号或密码错误", err.msg);
        assertNull(toast());
        assertNull(ok);
    }

    /** Logs in until a dialog other than the last one opens; the web view of the real-name dialog. */
    ShadowWebView refusedLogin(Dialog d) {
        // Keeping the latest dialog lets the wait notice the real-name dialog opening even after
        // earlier ones.
        Dialog last = ShadowDialog.getLatestDialog();
        loginWith(d, "u1", "p1");
        await(() -> ShadowDialog.getLatestDialog() != last);
        Dialog w = dialog();
        assertEquals("实名认证", text(w, Ry.id.tysdkn_dialog_wb_title));
        assertEquals("请先进行身份认证", toast());
        assertNull(ok);
        return shadowOf((WebView) w.findViewById(Ry.id.tysdkn_dialog_wb));
    }

    /** What the web view does: fetches the url with the headers given, posting the form when there is one. */
    static String fetch(String url, Map<String, String> headers, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        headers.forEach(c::setRequestProperty);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes Scanner return the whole body as one token.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) { return in.useDelimiter("\\A").next(); }
    }

    @Test public void needRealNameOpensTheRealNamePageWhoseFormVerifiesThePlayer() throws Exception {
        // needRealName makes the server refuse login until the player is verified.
        s.needRealName = true;
        s.addAccount("u1", "p1");
        Dialog d = login();
        ShadowWebView web = refusedLogin(d);
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.endsWith("h5/realname.html"));
        // The page is fetched with the headers the web view sent, and its hidden token field is
        // captured for the form post.
        Matcher m = Pattern.compile("name=\"token\" value=\"(\\w+)\"").matcher(fetch(url, web.getLastAdditionalHttpHeaders(), null));
        assertTrue(m.find());
        WebView view = (WebView) dialog().findViewById(Ry.id.tysdkn_dialog_wb);
        // A link to another host loads without extra headers, while a link under the real-name url
        // gets the token header again.
        web.getWebViewClient().shouldOverrideUrlLoading(view, "http://other.example/page.html");
        assertNull(web.getLastAdditionalHttpHeaders());
        web.getWebViewClient().shouldOverrideUrlLoading(view, url + "?step=2");
        assertEquals(m.group(1), web.getLastAdditionalHttpHeaders().get("token"));
        String form = "token=" + m.group(1) + "&name=" + URLEncoder.encode("张三", "UTF-8") + "&idcard=";
        // A malformed ID is rejected by the page. The player is still unverified, so refusedLogin
        // reopens the page before a valid ID is posted.
        assertTrue(fetch(url, emptyMap(), form + "1234").contains("姓名或身份证号格式错误"));
        refusedLogin(d);
        assertTrue(fetch(url, emptyMap(), form + "11010119900101123X").contains("认证成功"));
        // Once verified, the same credentials log in and the real name comes back.
        loginWith(d, "u1", "p1");
        await(() -> ok != null);
        assertEquals("张三", real.getRealName());
    }

    @Test public void savedAccountsAreListedPickedAndDeleted() {
        grant();
        s.addAccount("u1", "p1");
        loginWith(login(), "u1", "p1");
        await(() -> ok != null);
        UserLoginInfodao dao = UserLoginInfodao.getInstance(a);
        // A successful login with permission granted stores the account. u2 is then saved
        // directly, so the list holds two.
        assertTrue(dao.findUserLoginInfoByName("u1"));
        dao.saveUserLoginInfo("u2", "p2");
        api.Login(a, l, () -> { });
        Dialog d = dialog();
        // The reopened dialog fills in the most recently saved account, u2.
        await(() -> "u2".equals(text(d, Ry.id.tysdkn_login_username)));
        click(d, Ry.id.tysdkn_login_username_s);
        Dialog list = dialog();
        ListView lv = (ListView) list.findViewById(Ry.id.tysdkn_dialog_account_listview);
        assertEquals(2, lv.getChildCount());
        // Picking the second row fills in u1 and its password and closes the list.
        lv.getChildAt(1).performClick();
        assertEquals("u1", text(d, Ry.id.tysdkn_login_username));
        assertEquals("p1", text(d, Ry.id.tysdkn_login_pass));
        assertFalse(list.isShowing());
        click(d, Ry.id.tysdkn_login_username_s);
        Dialog list2 = dialog();
        // The delete button found first belongs to the top row, u2, and clicking it drops u2 from
        // the store and from the list.
        click(list2, Ry.id.tysdkn_login_dialog_account_list_item_delete);
        assertFalse(dao.findUserLoginInfoByName("u2"));
        assertEquals(1, ((ListView) list2.findViewById(Ry.id.tysdkn_dialog_account_listview)).getCount());
    }

    @Test public void lastAccountIsFilledAndQuickLoginLogsItIn() {
        grant();
        String mem = s.addAccount("u1", "p1").memId;
        UserLoginInfodao.getInstance(RuntimeEnvironment.getApplication()).saveUserLoginInfo("u1", "p1");
        // With quick login on and a saved account, opening the dialog logs in with no click at
        // all.
        PreferencesUtils.saveisShowQuikLogin(true, RuntimeEnvironment.getApplication());
        Dialog d = login();
        await(() -> ok != null);
        assertEquals("u1", text(d, Ry.id.tysdkn_login_username));
        assertEquals(mem, ok.mem_id);
    }

    @Test public void registerByAccountLogsTheNewAccountInOnceWithQuickLoginOn() {
        grant();
        PreferencesUtils.saveisShowQuikLogin(true, RuntimeEnvironment.getApplication());
        click(login(), Ry.id.tysdkn_login_zc);
        Dialog r = dialog();
        click(r, Ry.id.tysdkn_dialog_regist_account);
        type(r, Ry.id.tysdkn_reg_dilog_input1, "newbie");
        type(r, Ry.id.tysdkn_reg_dilog_input3, "pw1");
        click(r, Ry.id.tysdkn_reg_dilog_commit);
        await(() -> ok != null);
        assertEquals(s.account("newbie").memId, ok.mem_id);
        // Waits up to a second for a second token. Exactly one token shows that registering with
        // quick login on logs in only once.
        long end = System.currentTimeMillis() + 1000;
        await(() -> s.tokens.size() > 1 || System.currentTimeMillis() > end);
        assertEquals(1, s.tokens.size());
    }

    @Test public void registerByPhoneLogsTheNewAccountIn() {
        click(login(), Ry.id.tysdkn_login_zc);
        Dialog r = dialog();
        type(r, Ry.id.tysdkn_reg_dilog_input1, "13800138000");
        // The server records the code it sends, and the test types that code back.
        click(r, Ry.id.tysdkn_reg_dilog_send_sms);
        await(() -> s.smsCode("13800138000") != null);
        type(r, Ry.id.tysdkn_reg_dilog_input2, s.smsCode("13800138000"));
        type(r, Ry.id.tysdkn_reg_dilog_input3, "pw1");
        click(r, Ry.id.tysdkn_reg_dilog_commit);
        await(() -> ok != null);
        assertEquals(s.account("13800138000").memId, ok.mem_id);
    }

    @Test public void forgottenPasswordResetsItAndTheNewOneLogsIn() {
        s.addAccount("u1", "old").mobile = "13900001111";
        Dialog d = login();
        click(d, Ry.id.tysdkn_login_wj);
        Dialog f = dialog();
        type(f, Ry.id.tysdkn_dialog_forget_input1, "13900001111");
        click(f, Ry.id.tysdkn_dialog_forget_b1);
        await(() -> "验证码发送成功".equals(toast()));
        // After a send, the button turns into a seconds countdown.
        assertTrue(text(f, Ry.id.tysdkn_dialog_forget_b1).matches("\\d+秒"));
        type(f, Ry.id.tysdkn_dialog_forget_input2, "new1");
        type(f, Ry.id.tysdkn_dialog_forget_input3, "new1");
        type(f, Ry.id.tysdkn_dialog_forget_input4, s.smsCode("13900001111"));
        click(f, Ry.id.tysdkn_dialog_forget_b2);
        // The success toast text ends with a space.
        await(() -> "找回密码成功 ".equals(toast()));
        assertFalse(f.isShowing());
        loginWith(d, "u1", "new1");
        await(() -> ok != null);
    }

    @Test public void forgetHandlerChecks() {
        click(login(), Ry.id.tysdkn_login_wj);
        Dialog f = dialog();
        // Send and submit both need the phone number first. Submit then checks new password,
        // repeat, match and code in that order, each click reporting only the first gap.
        click(f, Ry.id.tysdkn_dialog_forget_b1);
        assertEquals("请输入手机号码", toast());
        ShadowToast.reset();
        click(f, Ry.id.tysdkn_dialog_forget_b2);
        assertEquals("请输入手机号码", toast());
        type(f, Ry.id.tysdkn_dialog_forget_input1, "139");
        click(f, Ry.id.tysdkn_dialog_forget_b2);
        assertEquals("请输入新密码", toast());
        type(f, Ry.id.tysdkn_dialog_forget_input2, "a");
        click(f, Ry.id.tysdkn_dialog_forget_b2);
        assertEquals("请再次输入新密码", toast());
        type(f, Ry.id.tysdkn_dialog_forget_input3, "b");
        click(f, Ry.id.tysdkn_dialog_forget_b2);
        assertEquals("2次密码不一致", toast());
        type(f, Ry.id.tysdkn_dialog_forget_input3, "a");
        click(f, Ry.id.tysdkn_dialog_forget_b2);
        assertEquals("请输入验证码", toast());
    }
}
