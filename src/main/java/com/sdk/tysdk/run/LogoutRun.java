package com.sdk.tysdk.run;

import android.app.Activity;
import android.view.View;

import com.sdk.tysdk.ui.CommonDialog;
import com.sdk.tysdk.utils.Ry;

/**
 * 退出游戏对话框
 */
public final class LogoutRun implements Runnable {
    private Activity mActivity;
    private View.OnClickListener mListener;

    public LogoutRun(Activity activity, View.OnClickListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
    }

    public void run() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        Ry.init(mActivity);
        final CommonDialog dialog = new CommonDialog(mActivity, Ry.layout.tysdkn_logout_dialog);
        dialog.find(Ry.id.tysdkn_logout_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
        dialog.find(Ry.id.tysdkn_logout_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
