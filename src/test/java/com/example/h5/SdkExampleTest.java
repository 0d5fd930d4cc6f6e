/*
 * Calls the TY SDK in the order a game would, against the TYServer from TestKit.setUp: init, login
 * through the dialog, role info, pay, main view and logout. Each step is asynchronous, so the test
 * waits with TestKit.await on a visible effect (init flag, stored role, captured user) before
 * moving on, and prints what it got.
 */
package com.example.h5;

import android.app.Activity;
import android.app.Dialog;

import com.sdk.tysdk.TYFactory;
import com.sdk.tysdk.TestKit;
import com.sdk.tysdk.bean.*;
import com.sdk.tysdk.interfaces.*;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.utils.Ry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The README's example: the TY SDK called the way a game calls it, against the TY server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkExampleTest {
    @Test
    public void gameCallsTheSdk() throws Exception {
        ShadowLog.stream = System.out;
        // Adds the account that the login dialog is later typed with.
        TestKit.setUp().addAccount("player1", "secret1");
        Activity game = TestKit.game();
        ITYApi ty = TYFactory.getTYApi();

        TYParam param = new TYParam();
        param.TY_APPID = "1001";
        param.TY_CLIENTID = "2001";
        param.TY_CLIENTKEY = "e10adc3949ba59abbe56e057f20f883e";
        ty.initSDK(game, param, () -> System.out.println("initSDK: onSuccess"));
        // initSDK reports on its callback. isInit is polled so Login is not refused as
        // uninitialised.
        TestKit.await(ty::isInit);

        // A one-slot array lets the anonymous listener hand the logged-in user back to the test.
        LoginSucParam[] user = new LoginSucParam[1];
        ty.Login(game, new OnLoginListener() {
            public void loginSuccess(LoginSucParam p, RealNameInfo r) { user[0] = p; }
            public void loginError(ErrorMsg e) { System.out.println("loginError: " + e.msg); }
        }, () -> System.out.println("forced logout"));
        Dialog login = TestKit.dialog();
        TestKit.type(login, Ry.id.tysdkn_login_username, "player1");
        TestKit.type(login, Ry.id.tysdkn_login_pass, "secret1");
        TestKit.click(login, Ry.id.tysdkn_login_commit);
        TestKit.await(() -> user[0] != null);
        System.out.println("Login: mem_id=" + user[0].mem_id + " token=" + user[0].user_token);

        ty.setInfo(game, new JSONObject().put("roleid", "r1").put("rolename", "Hero").put("rolelevel", "10")
                .put("zoneid", "s1").put("zonename", "Server 1"));
        // setInfo is seen through the server's role map keyed by roleid.
        TestKit.await(() -> TestKit.server.roles.containsKey("r1"));
        System.out.println("setInfo: " + TestKit.server.roles.get("r1"));

        TYPayParam pay = new TYPayParam();
        pay.roleid = "r1"; pay.serverid = "s1"; pay.productname = "60 gems"; pay.productdesc = "60 gems";
        pay.attach = "order-42"; pay.money = 6.0;
        ty.Pay(game, pay, new OnPaymentListener() {
            public void paymentSuccess(PaymentCallbackInfo i) { System.out.println("paid " + i.money); }
            public void paymentError(PaymentErrorMsg e) { System.out.println("pay error " + e.msg); }
        });
        TestKit.await(() -> true);
        // Pay opens the cashier as a started activity. Its url extra must end in h5/cashier.html.
        String cashier = shadowOf(game).getNextStartedActivity().getStringExtra("url");
        System.out.println("Pay: cashier " + cashier);
        assertTrue(cashier.endsWith("h5/cashier.html"));

        ty.showSDKMainView(game);
        TestKit.await(() -> true);
        assertEquals(TYActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // The supplier gives LogOut the activity it works on. Clicking logout in the dialog that
        // opens reaches exit and clears the login state.
        ty.LogOut(game, () -> game);
        Dialog exit = TestKit.dialog();
        assertTrue(TestKit.reachesExit(() -> TestKit.click(exit, Ry.id.tysdkn_logout_logout)));
        System.out.println("LogOut: logged out, game finished=" + game.isFinishing());
        assertFalse(ty.isLogin());
    }
}
