/*
 * Delivers a finished login to the game's OnLoginListener inside a Runnable, passing the stored
 * login result together with the real-name info held by TYSDKManager.
 */
package com.sdk.tysdk.run;

import android.app.Activity;

import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.bean.LoginSucParam;
import com.sdk.tysdk.bean.RealNameInfo;
import com.sdk.tysdk.interfaces.OnLoginListener;

public final class LoginedRun implements Runnable {
    private LoginSucParam loginSucParam;
    private Activity mActivity;
    private OnLoginListener loginlistener;

    public LoginedRun(Activity activity, LoginSucParam loginSucParam, OnLoginListener onLoginListener) {
        this.mActivity = activity;
        this.loginSucParam = loginSucParam;
        this.loginlistener = onLoginListener;
    }

    public void run() {
        // Real-name info is looked up only when an activity was given; with a null activity the
        // listener receives null for it.
        RealNameInfo realNameInfo = null;
        if (this.mActivity != null) {
            realNameInfo = TYSDKManager.getInstance().getRealNameInfo();
        }
        if (this.loginlistener != null) {
            this.loginlistener.loginSuccess(this.loginSucParam, realNameInfo);
        }
    }
}
