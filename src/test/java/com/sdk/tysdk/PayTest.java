/*
 * Drives the game-facing Pay call and the cashier page's payment actions. A valid Pay on a
 * logged-in session starts TYActivity; openCashier builds that activity and takes the TYWebViewJS
 * registered as "Tyysdkapp", so tests can call changeActivity the way the page would. Each outcome
 * is checked in two places: in heard, which the game's listener sets, and in the javascript: url
 * loaded back into the web view, which calls the page function named in the request.
 * PayTask.nextResultStatus and PayPlugin.paid choose the result the payment libraries report.
 */
package com.sdk.tysdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.sdk.tysdk.bean.*;
import com.sdk.tysdk.handle.UrlManager;
import com.sdk.tysdk.interfaces.OnPaymentListener;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.TYWebViewJS;
import com.sdk.tysdk.utils.Ry;
import com.switfpass.pay.activity.PayPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.Consumer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The game's Pay() and the cashier page's pay actions through TYWebViewJS. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Holds the game-side outcome as "ok|err <msg> <money>". alipay() resets it to null before a
     * call, so page()'s wait sees only a new result.
     */
    String heard;
    final OnPaymentListener listener = new OnPaymentListener() {
        public void paymentSuccess(PaymentCallbackInfo i) { heard = "ok " + i.msg + " " + i.money; }
        public void paymentError(PaymentErrorMsg e) { heard = "err " + e.msg + " " + e.money; }
    };
    Activity game;
    TYActivity act;
    WebView web;
    TYWebViewJS js;

    /**
     * The game is initialised but not logged in, so tests that need a session call login()
     * themselves.
     */
    @Before
    public void setUp() throws Exception {
        TestKit.setUp();
        game = TestKit.initedGame();
    }

    void login() {
        TestKit.login(game, "payer", "pw123456");
    }

    /**
     * Every field is valid with money 6.0. Validation tests break one field at a time from this
     * base.
     */
    static TYPayParam param() {
        TYPayParam p = new TYPayParam();
        p.roleid = "r1"; p.serverid = "s1"; p.productname = "gem"; p.productdesc = "60 gems"; p.attach = "a1"; p.money = 6.0;
        return p;
    }

    /**
     * Returns the next started activity, or null when Pay rejected the request and opened nothing.
     */
    Intent pay(TYPayParam p, OnPaymentListener l) {
        TYFactory.getTYApi().Pay(game, p, l);
        TestKit.await(() -> true);
        return shadowOf(game).getNextStartedActivity();
    }

    void openCashier() {
        login();
        Intent i = pay(param(), listener);
        assertEquals(TYActivity.class.getName(), i.getComponent().getClassName());
        // setup() runs the full lifecycle so the current web view fragment and its JS interface
        // exist before they are read.
        act = Robolectric.buildActivity(TYActivity.class, i).setup().get();
        web = act.getCurrentWebViewFragment().mWebView;
        js = (TYWebViewJS) shadowOf(web).getJavascriptInterface("Tyysdkapp");
    }

    /**
     * Always passes "func" as the page callback, so page replies appear as javascript:func('...').
     */
    void page(String action, String params) {
        js.changeActivity(action, params, "func");
        TestKit.await(() -> heard != null);
    }

    /**
     * param1 is the Base64 of an order string containing an HTML-escaped "&amp;". param2 is the
     * amount and param3 the order id.
     */
    String alipay(String status) {
        heard = null;
        PayTask.nextResultStatus = status;
        // Flag 0 is Base64.DEFAULT, which may wrap lines; the SDK still decodes it.
        String info = android.util.Base64.encodeToString("partner=\"2088\"&amp;total_fee=\"6.00\"".getBytes(), 0);
        page("alipay_pay", "{\"param1\":\"" + info + "\",\"param2\":\"6.0\",\"param3\":\"o1\"}");
        return heard + " " + shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Without a login, Pay starts no activity and only toasts.
     */
    @Test
    public void payNotLoggedInSaysSo() {
        assertNull(pay(param(), listener));
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payChecksEachFieldAndOpensNoPayScreen() {
        login();
        // Each row pairs a mutation with the exact toast expected, including the literal "rolei is
        // null" text the code emits.
        Object[][] bad = {{(Consumer<TYPayParam>) p -> p.roleid = "", "rolei is null"},
                {(Consumer<TYPayParam>) p -> p.serverid = null, "serverid is null"},
                {(Consumer<TYPayParam>) p -> p.productname = "", "productname is null"},
                {(Consumer<TYPayParam>) p -> p.productdesc = "", "productdesc is null"},
                {(Consumer<TYPayParam>) p -> p.attach = "", "attach is null"},
                {(Consumer<TYPayParam>) p -> p.money = 0.0, "money is 0"}};
        for (Object[] b : bad) {
            TYPayParam p = param();
            ((Consumer<TYPayParam>) b[0]).accept(p);
            assertNull(pay(p, listener));
            assertEquals(b[1], ShadowToast.getTextOfLatestToast());
        }
        // A null listener is rejected like a bad field.
        assertNull(pay(param(), null));
        assertEquals("callback is null", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void validPayOpensTheCashierWithTheOrder() throws Exception {
        openCashier();
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded url is the cashier base plus getPayUrl(). The space in "60 gems" is encoded
        // as '+', and money keeps its double form "6.0".
        assertEquals(UrlManager.getCashierUrl() + param().getPayUrl(), url);
        assertTrue(url, url.contains("roleid=r1&serverid=s1&productname=gem&productdesc=60+gems&attach=a1") && url.contains("money=6.0"));
        // The bridge keeps the pay param in a private field; reflection confirms it holds this
        // order's roleid.
        Field f = TYWebViewJS.class.getDeclaredField("tyPayParam");
        f.setAccessible(true);
        assertEquals("r1", ((TYPayParam) f.get(js)).roleid);
    }

    @Test
    public void alipayUnpaidReportsFailureToPageAndGame() {
        openCashier();
        // An alipay_pay with empty order info is sent first. The assertions that follow concern
        // only the later alipay("6001") call.
        js.changeActivity("alipay_pay", "{\"param1\":\"\",\"param2\":\"\",\"param3\":\"o1\"}", "func");
        // Status 6001 is reported as failure to both the game listener (money 6.0) and the page
        // function.
        assertEquals("err 支付失败 6.0 javascript:func('支付失败')", alipay("6001"));
        // PayTask receives the decoded order string with "&amp;" turned back into '&'.
        assertEquals("partner=\"2088\"&total_fee=\"6.00\"", PayTask.lastOrderInfo());
    }

    @Test
    public void alipayStatusesSuccessAndPending() {
        openCashier();
        assertEquals("ok 支付成功 6.0 javascript:func('支付成功')", alipay("9000"));
        // Status 8000 goes to the error side too, with its own pending message.
        assertEquals("err 支付结果确认中 6.0 javascript:func('支付结果确认中')", alipay("8000"));
    }

    @Test
    public void spayPayUsesTokenAndReportsOutcome() {
        openCashier();
        // The token_id query value is taken from the middle of the param1 url, between other
        // parameters.
        String p = "{\"param1\":\"https://pay.example/h5?a=1&token_id=XYZ&b=2\",\"param2\":\"6\",\"param3\":\"o2\"}";
        page("spay_pay", p);
        // Without PayPlugin.paid the first attempt fails. After setting it, the same request
        // reports success to both sides.
        assertEquals("XYZ", PayPlugin.lastRequest().getTokenId());
        assertEquals("err 支付失败 6.0", heard);
        assertEquals("javascript:func('支付失败')", shadowOf(web).getLastLoadedUrl());
        heard = null;
        PayPlugin.paid = true;
        page("spay_pay", p);
        assertEquals("ok 支付成功 6.0", heard);
        assertEquals("javascript:func('支付成功')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void inputPayPasswordReturnsItAndForgetOpensPayPassPage() {
        openCashier();
        // param1 is the amount shown in the password dialog. The typed password is handed back to
        // the page's callback as the argument of func.
        js.changeActivity("inputpaypassword", "{\"param1\":\"6.00\"}", "func");
        Dialog d = TestKit.dialog();
        TestKit.type(d, Ry.id.tysdkn_dialog_pay_pass, "654321");
        TestKit.click(d, Ry.id.tysdkn_dialog_pay_goto);
        assertEquals("javascript:func('654321')", shadowOf(web).getLastLoadedUrl());
        js.changeActivity("inputpaypassword", "{\"param1\":\"6.00\"}", "func");
        TestKit.click(TestKit.dialog(), Ry.id.tysdkn_dialog_pay_nopass);
        // The current fragment is fetched again, because the forgot-password button may show the
        // pay-password page in a different web view.
        assertEquals(UrlManager.getPayPassUrl(), shadowOf(act.getCurrentWebViewFragment().mWebView).getLastLoadedUrl());
    }
}
