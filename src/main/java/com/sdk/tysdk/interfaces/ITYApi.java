package com.sdk.tysdk.interfaces;

import android.app.Activity;

import com.sdk.tysdk.bean.RealNameInfo;
import com.sdk.tysdk.bean.TYParam;
import com.sdk.tysdk.bean.TYPayParam;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * SDK对游戏提供的接口
 */
public interface ITYApi {

    void initSDK(Activity activity, TYParam tyParam, InitSDKListener listener);

    void initSDK(Activity activity, TYParam tyParam, boolean debug, InitSDKListener listener);

    void setCanLoginErrorCB(boolean canCallBack);

    boolean getCanLoginErrorCB();

    void setServerID(String serverId);

    void Login(Activity activity, OnLoginListener listener, NeedLogoutCallBack needLogoutCallBack);

    void LogOut(Activity activity, UserLoginOutFinishCallBack callBack);

    void Pay(Activity activity, TYPayParam payParam, OnPaymentListener listener);

    void showFloatView(Activity activity);

    void removeFloatView(Activity activity);

    RealNameInfo getRealNameInfo();

    void showSDKMainView(Activity activity);

    void switchUser(Activity activity, SwitchUserCallBack callBack);

    void setInfo(Activity activity, JSONObject jsonObject);

    void setInfo(Activity activity, HashMap<String, Object> hashMap);

    void exit(Activity activity);

    void preExit(Activity activity);

    void setLoginErrorMsgShow(boolean show);

    void setShowregistErrorMsg(boolean show);

    boolean isLogin();

    boolean isInit();

    boolean isDebug();

    void setCrashCatch(boolean crashCatch);

    String getSDKVer();
}
