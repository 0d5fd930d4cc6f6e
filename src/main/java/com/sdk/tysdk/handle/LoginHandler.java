/*
 * Wires a login form: account field, password field with a show/hide toggle, saved-account picker,
 * and login, register and forgot-password buttons. Credentials passed to the constructor are
 * filled in and used to log in right away. Otherwise, if storage permission is granted, the last
 * saved user is read on a background task and logged in when quick login is enabled. Each login
 * attempt stores the account and password through UserLoginInfodao and then hands them to
 * OnLoginCallBack.onLogin, which does the actual sign-in.
 */
package com.sdk.tysdk.handle;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.tysdk.adapter.AccountListAdapter;
import com.sdk.tysdk.db.UserInfo;
import com.sdk.tysdk.db.impl.UserLoginInfodao;
import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.ui.CommonDialog;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.HttpUtils;
import com.sdk.tysdk.utils.PermissionUtil;
import com.sdk.tysdk.utils.Ry;

import java.util.List;

/**
 * 登录处理类
 */
public class LoginHandler {

    private View mRoot;
    private Activity mActivity;
    private OnLoginCallBack mOnLoginCallBack;
    private EditText mAccount, mPassWorld;
    private View mInput_account_root;
    private CommonDialog mShowAccountList;
    private List<UserInfo> userLoginInfos;
    private LayoutInflater inflater;
    private String account, pwd;
    private boolean showpwd;

    public LoginHandler(View view, Activity activity, String account, String password, OnLoginCallBack loginCallback) {
        mRoot = view;
        mActivity = activity;
        mOnLoginCallBack = loginCallback;
        this.account = account;
        pwd = password;
        init();
        // 已带账号密码时 init 已经登录，不再用最近账号登录第二次
        if (PermissionUtil.canREAD_WRITE(mActivity) && (TextUtils.isEmpty(account) || TextUtils.isEmpty(password))) {
            getSqliteUser();
        }
    }

    /**
     * Binds the views and listeners, then fills and submits any credentials passed in. It must run
     * before getSqliteUser so the constructor's skip check holds.
     */
    private void init() {
        inflater = mActivity.getLayoutInflater();
        mAccount = (EditText) mRoot.findViewById(Ry.id.tysdkn_login_username);
        mPassWorld = (EditText) mRoot.findViewById(Ry.id.tysdkn_login_pass);
        View account_selete = mRoot.findViewById(Ry.id.tysdkn_login_username_s);
        mInput_account_root = mRoot.findViewById(Ry.id.tysdkn_input_account_root);
        account_selete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the picker method under its own name; it toggles the saved-account dialog.
                选择账号(account_selete);
            }
        });
        mRoot.findViewById(Ry.id.tysdkn_login_pass_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showpwd tracks the current mode. false switches to the visible-password variant
                // and true back to the masked one, and both keep TYPE_CLASS_TEXT.
                if (showpwd) {
                    mPassWorld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showpwd = false;
                } else {
                    mPassWorld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showpwd = true;
                }
            }
        });
        mRoot.findViewById(Ry.id.tysdkn_login_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogin();
            }
        });
        mRoot.findViewById(Ry.id.tysdkn_login_zc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnLoginCallBack != null) {
                    mOnLoginCallBack.onRegiste();
                }
            }
        });
        mRoot.findViewById(Ry.id.tysdkn_login_wj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialogs.forgetPwd(mActivity);
            }
        });
        // An account alone is only filled in. Login starts only when a password is also given.
        if (!TextUtils.isEmpty(account)) {
            mAccount.setText(account);
            if (!TextUtils.isEmpty(pwd)) {
                mPassWorld.setText(pwd);
                doLogin();
            }
        }
    }


    /**
     * 获取最新登录用户
     */
    private void getSqliteUser() {
        // The database read runs in doInBackground, and onPostExecute writes the fields on the
        // main thread.
        new AsyncTask<Void, Void, UserInfo>() {

            @Override
            protected UserInfo doInBackground(Void... voids) {
                UserInfo info;
                try {
                    info = UserLoginInfodao.getInstance(mActivity).getUserInfoLast();
                } catch (Exception e) {
                    // Any read failure becomes null, which leaves the form empty.
                    Log.e("getSqliteUser", "code " + e.getMessage());
                    e.printStackTrace();
                    info = null;
                }
                return info;
            }

            @Override
            protected void onPostExecute(UserInfo info) {
                // A saved user fills the form only if both username and password are non-empty.
                if (info != null && !TextUtils.isEmpty(info.username) && !TextUtils.isEmpty(info.password)) {
                    mAccount.setText(info.username);
                    mPassWorld.setText(info.password);
                    // Auto-login also requires the quick-login preference; otherwise the form is
                    // just filled in.
                    if (PreferencesUtils.getisShowQuikLogin(mActivity)) {
                        doLogin();
                    }
                }
                super.onPostExecute(info);
            }
        }.execute();


    }

    /**
     * 登录
     *
     * @see #login
     */
    private void doLogin() {
        String u = mAccount.getText().toString().trim();
        String p = mPassWorld.getText().toString().trim();
        if (TextUtils.isEmpty(u)) {
            show("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(p)) {
            show("请输入密码");
            return;
        }

        if (PermissionUtil.canREAD_WRITE(mActivity)) {
            // Deleting and then saving replaces an existing entry for the name with one holding
            // the password just entered, instead of adding a second entry. Without the permission
            // nothing is stored, but login still goes ahead.
            if (!UserLoginInfodao.getInstance(mActivity).findUserLoginInfoByName(u)) {
                UserLoginInfodao.getInstance(mActivity).saveUserLoginInfo(u, p);
            } else {
                UserLoginInfodao.getInstance(mActivity).deleteUserLoginByName(u);
                UserLoginInfodao.getInstance(mActivity).saveUserLoginInfo(u, p);
            }
        }


        login(u, p);
    }

    /**
     * With no network it shows 网络错误 and never calls the callback. The empty checks also cover
     * direct calls to login.
     */
    private void login(String u, String p) {
        if (!HttpUtils.isNetWorkConneted(mActivity)) {
            show("网络错误");
            return;
        }
        if (TextUtils.isEmpty(u)) {
            show("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(p)) {
            show("请输入密码");
            return;
        }
        if (mOnLoginCallBack != null) {
            mOnLoginCallBack.onLogin(u, p);
        }
    }

    private void show(String s) {
        AppUtils.show(mActivity, s);
    }

    /**
     * 选择账号列表
     */
    private void 选择账号(View view) {
        // Without storage permission, it shows a toast and requests the permission; 456 is the
        // request code the activity receives with the permission result.
        if (!PermissionUtil.canREAD_WRITE(mActivity)) {
            Toast.makeText(mActivity, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
            PermissionUtil.requestPermissions_EXTERNAL_STORAGE(mActivity, 456);
            return;
        }
        // Tapping again while the list is open closes it.
        if (mShowAccountList != null && mShowAccountList.isShowing()) {
            mShowAccountList.dismiss();
            return;
        }
        if (userLoginInfos != null)
            userLoginInfos.clear();
        // The list is reloaded from the database on every open. A null or empty result opens no
        // dialog.
        userLoginInfos = UserLoginInfodao.getInstance(mActivity).getUserLoginInfo();
        if (userLoginInfos == null) {
            return;
        }
        if (userLoginInfos.size() == 0) {
            return;
        }
        final AccountListAdapter adapter = new AccountListAdapter(userLoginInfos, mActivity);
        adapter.setOnclick(new AccountListAdapter.Onclick() {
            @Override
            public void onClick(UserInfo info) {
                // Picking an entry fills both fields and closes the list without logging in.
                mAccount.setText(info.username);
                mPassWorld.setText(info.password);
                mShowAccountList.dismiss();
            }

            @Override
            public void onDelete(UserInfo info) {
                if (!PermissionUtil.canREAD_WRITE(mActivity)) {
                    Toast.makeText(mActivity, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                    PermissionUtil.requestPermissions_EXTERNAL_STORAGE(mActivity, 456);
                    return;
                }
                // Deleting the account currently in the field also clears both fields.
                if (mAccount.getText().toString().trim().equals(info.username)) {
                    mAccount.setText("");
                    mPassWorld.setText("");
                }
                UserLoginInfodao.getInstance(mActivity).deleteUserLoginByName(info.username);
                userLoginInfos.remove(info);
                adapter.notifyDataSetChanged();
                // Deleting the last entry closes the list.
                if (userLoginInfos.size() == 0) {
                    mShowAccountList.dismiss();
                }
            }
        });
        // The dialog is kept so the next tap can close it and so the adapter callbacks can dismiss
        // it.
        mShowAccountList = Dialogs.showAccountList(mActivity, adapter);

    }


    /**
     * onLogin receives trimmed, non-empty credentials after the network check. onRegiste is called
     * from the register button.
     */
    public interface OnLoginCallBack {
        void onLogin(String u, String p);

        void onRegiste();
    }
}
