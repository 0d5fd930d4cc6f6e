package com.sdk.tysdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.flamingo.sdk.access.GPApiFactory;
import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.LoginSucParam;
import com.sdk.tysdk.bean.RealNameInfo;
import com.sdk.tysdk.bean.TYParam;
import com.sdk.tysdk.db.impl.UserLoginInfodao;
import com.sdk.tysdk.handle.UrlManager;
import com.sdk.tysdk.interfaces.OnLoginListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.buoy.FloatViewImpl;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.Ry;
import com.switfpass.pay.activity.PayPlugin;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import tyserver.TYServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tests' one shared helper: the TY server stand-in in-process, clean static state, waiting on the main looper. */
public final class TestKit {
    public static TYServer server;

    /** Starts the stand-in once, empties it, and puts the SDK's static state back as a fresh process has it. */
    public static TYServer setUp() throws Exception {
        // The server starts once per JVM and is reused. reset empties it for each test.
        if (server == null) server = TYServer.start(TYServer.DEFAULT_PORT);
        server.reset();
        // Statics of these classes go back to zero or null. This includes EventBus, so that no
        // subscriber from an earlier test survives.
        clear(TYSDKManager.class, TYAppService.class, UrlManager.class, FloatViewImpl.class, UserLoginInfodao.class, Dialogs.class,
                Class.forName("com.sdk.tysdk.TYEvent.TYEvent"), Class.forName("com.sdk.tysdk.ui.TYActivity"), EventBus.class);
        // After clearing, these two would be false. A fresh process has them true.
        TYSDKManager.isShowLogingErrorMsg = true;
        TYSDKManager.isShowregistErrorMsg = true;
        GPApiFactory.reset();
        PayPlugin.paid = false;
        // 6001 is the unpaid result, so no test pays unless it asks to.
        PayTask.nextResultStatus = "6001";
        return server;
    }

    private static void clear(Class<?>... classes) throws Exception {
        for (Class<?> c : classes)
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Final statics are left alone. Among primitives only boolean, int and float are
                // handled; any other primitive would get null, which Field.set rejects.
                if (!Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
                f.setAccessible(true);
                Class<?> t = f.getType();
                f.set(null, t == boolean.class ? (Object) false : t == int.class ? (Object) 0 : t == float.class ? (Object) 0f : null);
            }
    }

    /** Runs the main looper until the condition holds (network replies arrive from other threads). */
    public static void await(BooleanSupplier done) {
        // Gives up after 10 seconds with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The pause lets network threads deliver replies that post to the looper.
            try { Thread.sleep(5); } catch (InterruptedException ignored) { }
        }
        // Runs work posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** initSDK as a game calls it, with the app's TY parameters (assets/config_p.json), until the server's init has answered. */
    public static Activity initedGame() {
        Activity a = game();
        TYParam p = new TYParam();
        p.TY_APPID = "1001";
        p.TY_CLIENTID = "2001";
        p.TY_CLIENTKEY = "e10adc3949ba59abbe56e057f20f883e";
        TYFactory.getTYApi().initSDK(a, p, () -> { });
        await(() -> TYFactory.getTYApi().isInit());
        return a;
    }

    /** A new account logged in through the SDK's own login dialog. */
    public static void login(Activity game, String user, String pass) {
        server.addAccount(user, pass);
        TYFactory.getTYApi().Login(game, new OnLoginListener() {
            public void loginSuccess(LoginSucParam p, RealNameInfo r) { }
            public void loginError(ErrorMsg e) { }
        }, () -> { });
        Dialog d = dialog();
        type(d, Ry.id.tysdkn_login_username, user);
        type(d, Ry.id.tysdkn_login_pass, pass);
        click(d, Ry.id.tysdkn_login_commit);
        // Login has finished only once the user info is stored.
        await(() -> TYAppService.tyuserinfo != null);
    }

    public static Dialog dialog() {
        // Runs posted work first, so a dialog shown by it is the latest.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    public static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    public static void click(Dialog d, int id) {
        View v = d.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what ends in System.exit(0) as written, stopping short of it; true when it got there. */
    @SuppressWarnings("removal")
    public static boolean reachesExit(Runnable r) {
        SecurityManager old = System.getSecurityManager();
        boolean[] exited = {false};
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so only exit is stopped.
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { exited[0] = true; throw new SecurityException("exit " + status); }
        });
        try {
            r.run();
            shadowOf(Looper.getMainLooper()).idle();
            return exited[0];
        } catch (SecurityException e) {
            // The exit was stopped here. The flag covers code that caught the SecurityException
            // itself.
            return true;
        } finally {
            System.setSecurityManager(old);
        }
    }
}
