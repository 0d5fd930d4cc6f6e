/*
 * Drives a password-reset form inside the given root view. One button requests an SMS code for the
 * entered phone number. Another checks the four inputs in order and sends phone, new password and
 * code through NetHandler.bindNewPWD. A successful code request starts a 120-second countdown that
 * locks the send button and shows the seconds left. A successful reset calls the close listener,
 * which the back arrow also calls.
 */
package com.sdk.tysdk.handle;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Ry;

public class ForgetHandler {

    View mRoot;
    Activity mActivity;
    private Button mSend;
    private View.OnClickListener closeListener;

    /**
     * Total of 120,000 ms with a tick every 1,000 ms, so the button counts down from about 120秒 to
     * 1秒 and then shows 重新发送.
     */
    private TimeCount timecount = new TimeCount(120 * 1000, 1000);

    /**
     * init runs in the constructor, so mRoot must already contain the form's views.
     */
    public ForgetHandler(View mRoot, Activity mActivity, View.OnClickListener closeListener) {
        this.mRoot = mRoot;
        this.mActivity = mActivity;
        this.closeListener = closeListener;
        init();
    }

    private void init() {
        mSend = (Button) mRoot.findViewById(Ry.id.tysdkn_dialog_forget_b1);
        mRoot.findViewById(Ry.id.tysdkn_dialog_forget_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeListener != null) {
                    // The listener receives null as its view and must not depend on that argument.
                    closeListener.onClick(null);
                }
            }
        });

        final EditText phone = (EditText) mRoot.findViewById(Ry.id.tysdkn_dialog_forget_input1);
        final EditText pwd1 = (EditText) mRoot.findViewById(Ry.id.tysdkn_dialog_forget_input2);
        final EditText pwd2 = (EditText) mRoot.findViewById(Ry.id.tysdkn_dialog_forget_input3);
        final EditText sms = (EditText) mRoot.findViewById(Ry.id.tysdkn_dialog_forget_input4);
        mRoot.findViewById(Ry.id.tysdkn_dialog_forget_b2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every value is trimmed. The checks run in order, and the first one that fails
                // shows its message and stops the submit.
                String phoneNum = phone.getText().toString().trim();
                String newPwd = pwd1.getText().toString().trim();
                String newPwdAgain = pwd2.getText().toString().trim();
                String code = sms.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    show("请输入手机号码");
                    return;
                }
                if (TextUtils.isEmpty(newPwd)) {
                    show("请输入新密码");
                    return;
                }
                if (TextUtils.isEmpty(newPwdAgain)) {
                    show("请再次输入新密码");
                    return;
                }
                // The comparison uses trimmed text, so "abc " and "abc" count as the same
                // password.
                if (!TextUtils.equals(newPwdAgain, newPwd)) {
                    show("2次密码不一致");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    show("请输入验证码");
                    return;
                }

                // Only the first password is sent; the second field is used just for the match
                // check.
                bind(phoneNum, newPwd, code);
            }
        });

        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String p = phone.getText().toString().trim();
                if (TextUtils.isEmpty(p)) {
                    show("请输入手机号码");
                    return;
                }
                send(p);

            }
        });
    }

    void show(String s) {
        AppUtils.show(mActivity, s);
    }

    /**
     * 发短信
     */
    private void send(String phone) {
        // The template id is passed on unchanged. Only onSuccess starts the countdown, so a failed
        // request leaves the button usable.
        NetHandler.SendMsg(phone, "SMS_25920210", new NewNetCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                timecount.start();
                show("验证码发送成功");
            }

            @Override
            public void onFail(OnetError error) {
                if (error != null)
                    show(error.getMsg());
                else {
                    show("验证码发送失败");
                }
            }
        });
    }


    private void bind(String phone, String newpwd, String messagecode) {
        NetHandler.bindNewPWD(phone, newpwd, messagecode, new NetCallBack() {
            @Override
            public <T> void onInitSuccess(T t) {
                show("找回密码成功 ");
                if (closeListener != null) {
                    closeListener.onClick(null);
                }
            }

            @Override
            public <T> void onInitFail(T t) {
                // The failure callback must pass an OnetError; any other type makes this cast
                // throw.
                OnetError error = (OnetError) t;
                String msg = error.getMsg();

                show("找回密码失败 " + msg);

            }
        });
    }

    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 參數依次為總時長,和計時的時間間隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            mSend.setText("重新发送");
            mSend.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The button is locked again on every tick and unlocked only in onFinish, so it can't
            // be tapped during the countdown.
            mSend.setClickable(false);
            mSend.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
