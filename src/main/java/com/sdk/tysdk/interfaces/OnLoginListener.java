package com.sdk.tysdk.interfaces;

import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.LoginSucParam;
import com.sdk.tysdk.bean.RealNameInfo;

/**
 * 登录回调
 */
public interface OnLoginListener {
    void loginSuccess(LoginSucParam param, RealNameInfo realNameInfo);

    void loginError(ErrorMsg errorMsg);
}
