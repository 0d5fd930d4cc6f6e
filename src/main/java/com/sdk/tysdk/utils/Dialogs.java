package com.sdk.tysdk.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.adapter.AccountListAdapter;
import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.LoginSucParam;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYUserInfo;
import com.sdk.tysdk.db.ACache;
import com.sdk.tysdk.handle.ForgetHandler;
import com.sdk.tysdk.handle.LoginHandler;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnLoginListener;
import com.sdk.tysdk.interfaces.PayPassCallBack;
import com.sdk.tysdk.run.LoginedRun;
import com.sdk.tysdk.ui.CommonDialog;
import com.sdk.tysdk.ui.TYAppService;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK的各个对话框
 */
public final class Dialogs {
    private static final String TAG = "Dialogs";
    /**
     * 注册短信模板
     */
    private static final String SMS_REGISTE = "SMS_25920211";
    /**
     * 用户信息缓存时间 30天
     */
    private static final int USERINFO_CACHE_TIME = 60 * 60 * 24 * 30;

    /**
     * Tracks only the most recently shown login dialog. A new showlogin dismisses the previous one
     * first, and the success and register paths clear this field only if it still points at their
     * own dialog.
     */
    private static CommonDialog sLoginDialog;

    private Dialogs() {
    }

    /**
     * Every dialog path calls this before touching Ry.layout or Ry.id, because Ry.init runs here.
     * A null context or a finishing Activity has no window to attach a dialog to, so the caller
     * returns without showing anything.
     */
    private static boolean canShow(Context context) {
        if (context == null) {
            LG.e(TAG, "context is null");
            return false;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            LG.e(TAG, "activity is finishing");
            return false;
        }
        Ry.init(context);
        return true;
    }

    /**
     * 页面的 JS 桥不在主线程: 转到主线程再显示, 已转发时返回 true
     */
    private static boolean onMain(Runnable show) {
        // On the main thread this returns false, so the caller goes on to canShow and builds the
        // dialog. From any other thread the same call is reposted to the main thread, and there it
        // passes this check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(show);
        return true;
    }

    private static void show(Context context, String msg) {
        AppUtils.show(context, msg);
    }

    private static void dismiss(CommonDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // ------------------------------------------------------------------ 登录

    /**
     * 登录对话框
     */
    public static void showlogin(Activity activity, OnLoginListener listener) {
        showlogin(activity, null, null, listener);
    }

    /**
     * 登录对话框, account 与 password 都不为空时立即登录
     */
    private static void showlogin(final Activity activity, String account, String password, final OnLoginListener listener) {
        if (!canShow(activity)) {
            return;
        }
        dismiss(sLoginDialog);
        final CommonDialog dialog = new CommonDialog(activity, Ry.layout.tysdkn_login_dialog);
        // Not cancelable, so this dialog closes only through the login success or register
        // callbacks.
        dialog.setCancelable(false);
        sLoginDialog = dialog;
        dialog.show();
        new LoginHandler(dialog.getRoot(), activity, account, password, new LoginHandler.OnLoginCallBack() {
            @Override
            public void onLogin(String u, String p) {
                NetHandler.dologin(activity, u, p, new NewNetCallBack<TYUserInfo>() {
                    @Override
                    public void onSuccess(TYUserInfo info) {
                        TYAppService.tyuserinfo = info;
                        // The cache time is 60*60*24*30 = 2,592,000, which is 30 days counted in
                        // seconds.
                        ACache.get(activity).put("tyuserinfo", info, USERINFO_CACHE_TIME);
                        dismiss(dialog);
                        // A later showlogin may already have replaced the tracked dialog. Clearing
                        // the field without this check would drop the reference to that newer
                        // dialog.
                        if (sLoginDialog == dialog) {
                            sLoginDialog = null;
                        }
                        LoginSucParam param = new LoginSucParam(info.getMem_id(), TYAppService.token);
                        // Posted to the main looper so the listener runs on the UI thread,
                        // whichever thread delivers onSuccess.
                        new Handler(Looper.getMainLooper()).post(new LoginedRun(activity, param, listener));
                    }

                    @Override
                    public void onFail(OnetError error) {
                        // A null error still reaches the listener, with code -1 and the generic
                        // message.
                        int code = error == null ? -1 : error.getCode();
                        String msg = error == null || TextUtils.isEmpty(error.getMsg()) ? "登录失败" : error.getMsg();
                        // The toast and the listener callback are controlled by two independent
                        // flags. Either, both or neither may fire.
                        if (TYSDKManager.isShowLogingErrorMsg) {
                            show(activity, msg);
                        }
                        if (TYSDKManager.getInstance().getCanLoginErrorCB() && listener != null) {
                            listener.loginError(new ErrorMsg(code, msg));
                        }
                    }
                });
            }

            @Override
            public void onRegiste() {
                // Going to registration closes and untracks the login dialog. Registration reopens
                // it through showlogin.
                dismiss(dialog);
                if (sLoginDialog == dialog) {
                    sLoginDialog = null;
                }
                showRegiste(activity, listener);
            }
        });
    }

    /**
     * 注册对话框: 手机号+验证码+密码, 或 账号+密码; 注册成功后回到登录框并立即登录
     */
    private static void showRegiste(final Activity activity, final OnLoginListener listener) {
        if (!canShow(activity)) {
            return;
        }
        final CommonDialog dialog = new CommonDialog(activity, Ry.layout.tysdkn_phone_registe_dialog);
        dialog.setCancelable(false);
        final TextView title = (TextView) dialog.find(Ry.id.tysdkn_regist_title);
        final EditText accountInput = (EditText) dialog.find(Ry.id.tysdkn_reg_dilog_input1);
        final EditText codeInput = (EditText) dialog.find(Ry.id.tysdkn_reg_dilog_input2);
        final EditText pwdInput = (EditText) dialog.find(Ry.id.tysdkn_reg_dilog_input3);
        final View smsRoot = dialog.find(Ry.id.tysdkn_dialog_regist_sms_root);
        final TextView switchMode = (TextView) dialog.find(Ry.id.tysdkn_dialog_regist_account);
        final Button send = (Button) dialog.find(Ry.id.tysdkn_reg_dilog_send_sms);
        // true 手机注册, false 账号注册
        final boolean[] phoneMode = {true};

        // Counts down 120 s in 1 s steps. The label shows whole seconds left; for example, 45,300
        // ms left shows "45秒".
        final CountDownTimer timer = new CountDownTimer(120 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // CountDownTimer delivers its first tick as soon as start() is called, so the
                // button is locked at that point. The timer starts only after a successful SMS
                // send.
                send.setClickable(false);
                send.setText((millisUntilFinished / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                send.setText("重新发送");
                send.setClickable(true);
            }
        };
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                // Stops the countdown so ticks no longer update a dialog that has closed.
                timer.cancel();
            }
        });

        switchMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching modes clears all three fields, so input typed in one mode is never
                // submitted in the other. The code row is hidden in account mode.
                phoneMode[0] = !phoneMode[0];
                accountInput.setText("");
                codeInput.setText("");
                pwdInput.setText("");
                if (phoneMode[0]) {
                    title.setText("手机注册");
                    switchMode.setText("账号注册");
                    accountInput.setHint("请输入手机号码");
                    accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
                    smsRoot.setVisibility(View.VISIBLE);
                } else {
                    title.setText("账号注册");
                    switchMode.setText("手机注册");
                    accountInput.setHint("请输入账号");
                    accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    smsRoot.setVisibility(View.GONE);
                }
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = accountInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    show(activity, "请输入手机号码");
                    return;
                }
                NetHandler.SendMsg(phone, SMS_REGISTE, new NewNetCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        timer.start();
                        show(activity, "验证码发送成功");
                    }

                    @Override
                    public void onFail(OnetError error) {
                        if (error != null && !TextUtils.isEmpty(error.getMsg())) {
                            show(activity, error.getMsg());
                        } else {
                            show(activity, "验证码发送失败");
                        }
                    }
                });
            }
        });

        dialog.find(Ry.id.tysdkn_reg_dilog_retrun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Returns to a login dialog with empty fields.
                showlogin(activity, listener);
            }
        });

        dialog.find(Ry.id.tysdkn_reg_dilog_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = accountInput.getText().toString().trim();
                final String code = codeInput.getText().toString().trim();
                final String pwd = pwdInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    show(activity, phoneMode[0] ? "请输入手机号码" : "请输入账号");
                    return;
                }
                // A verification code is required only in phone mode. Account registration sends
                // name and password only.
                if (phoneMode[0] && TextUtils.isEmpty(code)) {
                    show(activity, "请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    show(activity, "请输入密码");
                    return;
                }
                NewNetCallBack<String> callBack = new NewNetCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Uses the "username" from the server reply when present. If the reply is
                        // empty, lacks the key or is not JSON, the typed name is used.
                        String account = name;
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                account = new JSONObject(s).optString("username", name);
                            } catch (Exception e) {
                                LG.e(TAG, "registe reply: " + s);
                            }
                        }
                        show(activity, "注册成功");
                        dialog.dismiss();
                        // With both account and password set, showlogin starts the login right
                        // away.
                        showlogin(activity, account, pwd, listener);
                    }

                    @Override
                    public void onFail(OnetError error) {
                        // When the flag is off, a failed registration gives no feedback and the
                        // dialog stays open.
                        if (TYSDKManager.isShowregistErrorMsg) {
                            if (error != null && !TextUtils.isEmpty(error.getMsg())) {
                                show(activity, error.getMsg());
                            } else {
                                show(activity, "注册失败");
                            }
                        }
                    }
                };
                if (phoneMode[0]) {
                    NetHandler.NewPhoneRegiste(name, pwd, code, callBack);
                } else {
                    NetHandler.NewAccountRegiste(name, pwd, callBack);
                }
            }
        });
        dialog.show();
    }

    /**
     * 忘记密码对话框
     */
    public static void forgetPwd(Activity activity) {
        if (!canShow(activity)) {
            return;
        }
        final CommonDialog dialog = new CommonDialog(activity, Ry.layout.tysdkn_dialog_forget);
        new ForgetHandler(dialog.getRoot(), activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 已保存账号列表
     */
    public static CommonDialog showAccountList(Activity activity, AccountListAdapter adapter) {
        Ry.init(activity);
        CommonDialog dialog = new CommonDialog(activity, Ry.layout.tysdkn_login_dialog_account_list);
        ListView listView = (ListView) dialog.find(Ry.id.tysdkn_dialog_account_listview);
        listView.setAdapter(adapter);
        // This path skips canShow and checks only isFinishing. The dialog is returned whether or
        // not it was shown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    // ------------------------------------------------------------------ 支付

    /**
     * 支付密码对话框
     */
    public static void showTYPayPassDialog(final Context context, final String money, final PayPassCallBack callBack) {
        // The runnable calls this same method again on the main thread. Because of the ||
        // short-circuit, canShow and all view work run only there.
        if (onMain(new Runnable() { public void run() { showTYPayPassDialog(context, money, callBack); } }) || !canShow(context)) {
            return;
        }
        final CommonDialog dialog = new CommonDialog(context, Ry.layout.tysdkn_dialog_typay_pass);
        TextView moneyView = (TextView) dialog.find(Ry.id.tysdkn_dialog_pay_money);
        final EditText pass = (EditText) dialog.find(Ry.id.tysdkn_dialog_pay_pass);
        // The "¥" prefix is added only when money parses as a number. For example, "6.00" becomes
        // "¥6.00", and "abc" is shown as is.
        moneyView.setText(isNumber(money) ? "¥" + money : "" + money);
        dialog.find(Ry.id.tysdkn_dialog_pay_goto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = pass.getText().toString().trim();
                // An empty password keeps the dialog open. Otherwise the dialog closes before
                // pay() is called.
                if (TextUtils.isEmpty(text)) {
                    show(context, "请输入支付密码");
                    return;
                }
                dialog.dismiss();
                if (callBack != null) {
                    callBack.pay(text);
                }
            }
        });
        dialog.find(Ry.id.tysdkn_dialog_pay_nopass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.forget();
                }
            }
        });
        dialog.find(Ry.id.tysdkn_dialog_pay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static boolean isNumber(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        try {
            // Input is trimmed first, so " 6 " counts. BigDecimal also accepts forms such as
            // "-3.5" and "1E3", and it throws NumberFormatException on anything else.
            new BigDecimal(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ 页面对话框

    /**
     * 确认对话框: 点击确认时 View 的 tag 为 index
     */
    public static void showStatus(final Context context, final String body, final String positive, final String index, final View.OnClickListener listener) {
        if (onMain(new Runnable() { public void run() { showStatus(context, body, positive, index, listener); } }) || !canShow(context)) {
            return;
        }
        final CommonDialog dialog = new CommonDialog(context, Ry.layout.tysdkn_show_dialog_dialog);
        ((TextView) dialog.find(Ry.id.tysdkn_only_dialog_tv1)).setText("" + body);
        TextView pos = (TextView) dialog.find(Ry.id.tysdkn_only_dialog_tv2);
        if (!TextUtils.isEmpty(positive)) {
            pos.setText(positive);
        }
        pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view carries index in its tag, so a shared listener can tell which
                // dialog was confirmed through v.getTag(). The close button never calls the
                // listener.
                v.setTag(index);
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        dialog.find(Ry.id.tysdkn_only_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 输入对话框: 点击确定时 View 的 tag 为输入的文字.
     * type: 1 数字, 2 密码, 其他 文本
     */
    public static void showInputLyaout(final Context context, final String tip, final String body, final int type, final String hint, final View.OnClickListener listener) {
        if (onMain(new Runnable() { public void run() { showInputLyaout(context, tip, body, type, hint, listener); } }) || !canShow(context)) {
            return;
        }
        final CommonDialog dialog = new CommonDialog(context, Ry.layout.tysdkn_dialog_inputtext);
        TextView tipView = (TextView) dialog.find(Ry.id.tysdkn_dialog_tv1);
        TextView bodyView = (TextView) dialog.find(Ry.id.tysdkn_dialog_tv2);
        final EditText input = (EditText) dialog.find(Ry.id.tysdkn_dialog_input_et);
        tipView.setText(TextUtils.isEmpty(tip) ? "" : tip);
        bodyView.setText(TextUtils.isEmpty(body) ? "" : body);
        bodyView.setVisibility(TextUtils.isEmpty(body) ? View.GONE : View.VISIBLE);
        input.setHint(TextUtils.isEmpty(hint) ? "" : hint);
        // Type 1 is numeric, type 2 is a masked password, and any other value is plain text.
        switch (type) {
            case 1:
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 2:
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            default:
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
        dialog.find(Ry.id.tysdkn_dialog_inputtext_pos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // The listener receives every click, even an empty one, with the trimmed text in
                // the view's tag. The dialog closes only after the listener has seen non-empty
                // text.
                v.setTag(text);
                if (listener != null) {
                    listener.onClick(v);
                }
                if (!TextUtils.isEmpty(text)) {
                    dialog.dismiss();
                }
            }
        });
        dialog.find(Ry.id.tysdkn_dialog_inputtext_nvi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 消息对话框, code 不为空时显示并可复制
     */
    public static CommonDialog showMessage(final Context context, String title, String content, final String code, String okText) {
        if (!canShow(context)) {
            return null;
        }
        final CommonDialog dialog = new CommonDialog(context, Ry.layout.tysdkn_show_dialog_messge);
        TextView titleView = (TextView) dialog.find(Ry.id.tysdkn_dialog_message_title);
        TextView contentView = (TextView) dialog.find(Ry.id.tysdkn_dialog_message_content);
        TextView codeView = (TextView) dialog.find(Ry.id.tysdkn_dialog_code);
        View copy = dialog.find(Ry.id.tysdkn_dialog_copy);
        TextView okButton = (TextView) dialog.find(Ry.id.tysdkn_dialog_message_konw);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        contentView.setText(TextUtils.isEmpty(content) ? "" : content);
        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
        }
        // Hides the whole row that holds the code. The copy listener is attached only when there
        // is a code.
        if (TextUtils.isEmpty(code)) {
            ((View) codeView.getParent()).setVisibility(View.GONE);
        } else {
            codeView.setText(code);
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // "复制成功" is shown only when a clipboard service was returned and the copy was
                    // made.
                    if (cm != null) {
                        cm.setPrimaryClip(ClipData.newPlainText("code", code));
                        show(context, "复制成功");
                    }
                }
            });
        }
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        okButton.setOnClickListener(close);
        dialog.find(Ry.id.tysdkn_dialog_message_close).setOnClickListener(close);
        dialog.show();
        return dialog;
    }

    /**
     * 更新对话框, 按钮点击交给 listener
     */
    public static void showUpdata(Activity activity, final View.OnClickListener listener) {
        if (!canShow(activity)) {
            return;
        }
        CommonDialog dialog = new CommonDialog(activity, Ry.layout.tysdkn_show_dialog_updata);
        // The button only forwards clicks to the listener and never dismisses this dialog. Since
        // it is not cancelable either, it stays up.
        dialog.setCancelable(false);
        dialog.find(Ry.id.tysdkn_updata_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        dialog.show();
    }

    /**
     * 网页对话框 (实名认证等), 请求头带 token
     */
    public static void showWebview(Activity activity, String title, String url, String token) {
        if (!canShow(activity)) {
            return;
        }
        final CommonDialog dialog = new CommonDialog(activity, Ry.layout.tysdkn_dialog_wb, true);
        dialog.setCancelable(false);
        ((TextView) dialog.find(Ry.id.tysdkn_dialog_wb_title)).setText(TextUtils.isEmpty(title) ? "" : title);
        final WebView webView = (WebView) dialog.find(Ry.id.tysdkn_dialog_wb);
        // The same headers are sent on the first load and passed to AppUtils.loadLink for every
        // link followed inside the page.
        final Map<String, String> headers = new HashMap<>();
        headers.put("token", "" + token);
        headers.put("appid", "" + TYAppService.appid);
        headers.put("agentid", "" + TYAppService.agentid);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String u) {
                // Returning true stops the WebView from loading the link itself. Every navigation
                // goes through AppUtils.loadLink together with the starting url and the headers.
                AppUtils.loadLink(view, u, url, headers);
                return true;
            }
        });
        dialog.find(Ry.id.tysdk_back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button steps back through the page history first and closes the dialog
                // only from the first page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                // The WebView is destroyed when the dialog closes, so it must not be used after
                // dismiss.
                webView.stopLoading();
                webView.destroy();
            }
        });
        // The dialog is shown before the url is checked, so the empty-url toast appears over an
        // open, blank dialog.
        dialog.show();
        if (TextUtils.isEmpty(url)) {
            show(activity, "url为空");
            return;
        }
        webView.loadUrl(url, headers);
    }

    /**
     * 图片查看, 左右滑动
     */
    public static CommonDialog showImages(Activity activity, final List<String> urls, int index) {
        // Returns null when nothing can be shown, including for a null or empty url list.
        if (!canShow(activity) || urls == null || urls.isEmpty()) {
            return null;
        }
        final CommonDialog dialog = new CommonDialog(activity, Ry.layout.tysdkn_imge_f, true);
        final TextView indexView = (TextView) dialog.find(Ry.id.tysdkn_imgs_tv);
        ViewPager pager = (ViewPager) dialog.find(Ry.id.tysdkn_imgs_vp);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                String url = urls.get(position);
                // The url is kept in the view's tag. An empty url leaves that page blank.
                imageView.setTag(url);
                if (!TextUtils.isEmpty(url)) {
                    HttpUtils.onNetAcition(imageView, url);
                }
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based. For example, position 0 of 3 shows "1/3".
                indexView.setText((position + 1) + "/" + urls.size());
            }
        });
        // An out-of-range index falls back to the first image. For example, index 5 with 3 urls
        // opens image 0.
        int current = index < 0 || index >= urls.size() ? 0 : index;
        pager.setCurrentItem(current);
        // setCurrentItem on the page already selected reports no page change, so the counter is
        // set directly here.
        indexView.setText((current + 1) + "/" + urls.size());
        dialog.show();
        return dialog;
    }
}
