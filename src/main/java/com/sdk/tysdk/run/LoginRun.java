/*
 * Wraps the login dialog in a Runnable so that Dialogs.showlogin can be scheduled later, for
 * example on the UI thread, with the stored activity and listener.
 */
package com.sdk.tysdk.run;

import android.app.Activity;

import com.sdk.tysdk.interfaces.OnLoginListener;
import com.sdk.tysdk.utils.Dialogs;

public final class LoginRun implements Runnable {
    private Activity mActivity;
    private OnLoginListener onloginlistener;

    public LoginRun(Activity activity, OnLoginListener onLoginListener) {
        this.onloginlistener = onLoginListener;
        this.mActivity = activity;
    }

    public void run() {
        Dialogs.showlogin(this.mActivity, this.onloginlistener);
    }
}
