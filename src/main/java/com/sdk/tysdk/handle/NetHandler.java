/*
 * Sends the SDK's HTTP requests and routes their results back to the caller. Each public static
 * method fills a parameter map from its arguments and from static fields of TYAppService, then
 * passes it to HttpUtils.onNetAcition with an endpoint from the inherited URL getters. The
 * listener's success, empty and error outcomes are turned into calls on a NetCallBack,
 * NewNetCallBack or NewSDKInitCallBack. Several responses write back into TYAppService (token,
 * profile, balances, rate, init bean), and later requests read those fields, so order matters:
 * sdkInit sets the identity flag and init bean that login checks, login sets the token that pay
 * and upload calls send, and getRate sets the rate the order methods multiply by. InitAllData
 * refills these statics from ACache when they are empty.
 */
package com.sdk.tysdk.handle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.IMG;
import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.NewZJInfo;
import com.sdk.tysdk.bean.OnetBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYGameRateData;
import com.sdk.tysdk.bean.TYUserInfo;
import com.sdk.tysdk.bean.WFTBean;
import com.sdk.tysdk.bean.WFTData;
import com.sdk.tysdk.bean.WFTInfoData;
import com.sdk.tysdk.bean.WXGFBean;
import com.sdk.tysdk.db.ACache;
import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.event.RedEvent;
import com.sdk.tysdk.interfaces.InitSDKNetListener;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.NewSDKInitCallBack;
import com.sdk.tysdk.interfaces.onNetListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.DataSafeUtil;
import com.sdk.tysdk.utils.DeviceMsg;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.HttpUtils;
import com.sdk.tysdk.utils.JsonUtil;
import com.sdk.tysdk.utils.LG;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ，网络请求处理类，所有网络请求方法从此类去，
 */


public final class NetHandler  extends UrlManager {

    /**
     * Fetches the wallet and profile summary for the current appid and token and copies it into
     * TYAppService. A null callback is accepted, which is how getUserinfo calls it right after
     * login to refresh shared state without waiting for a result.
     */
    public static void getpayaccount(final NewNetCallBack<NewZJInfo> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("game_id", TYAppService.appid);
        map.put("token", TYAppService.token);
        // The no-argument getpayaccount() here resolves to a separate overload that supplies the
        // endpoint URL; it is not a recursive call to this method.
        HttpUtils.onNetAcition(getpayaccount(), map, new onNetListener() {


            @Override
            public void getSuccess(String result) {
                NewZJInfo newZJInfo = JsonUtil.parseJsonToBean(result, NewZJInfo.class);
                if (newZJInfo != null) {
                    // hasnewnotice is compared with 1, so any other value, 0 or 2 alike, clears
                    // the flag; the RedEvent posted below carries the same boolean, so subscribers
                    // see what TYAppService.hasnewnotice now holds.
                    int hasnewnotice = newZJInfo.hasnewnotice;
                    TYAppService.hasnewnotice = hasnewnotice == 1;
                    TYAppService.redindex = newZJInfo.redindex;
                    if (hasnewnotice == 1) {
                        TYEvent.getDefault().post(new RedEvent(true));
                    } else {
                        TYEvent.getDefault().post(new RedEvent(false));
                    }
                }

                // Each profile field is copied only when non-empty, so a missing or empty value in
                // the response keeps whatever TYAppService already holds instead of blanking it.
                if (newZJInfo != null) {
                    String tybnum = newZJInfo.tyb_num;
                    String ybalance = newZJInfo.balance;

                    String nickname = newZJInfo.nickname;
                    String str_avatar = newZJInfo.avatar;
                    String str_gameicon = newZJInfo.game_icon;
                    String gamename = newZJInfo.game_name;
                    if (!TextUtils.isEmpty(nickname)) {
                        TYAppService.nickname = nickname;
                    }
                    if (!TextUtils.isEmpty(str_avatar)) {
                        TYAppService.avatar = str_avatar;
                    }
                    if (!TextUtils.isEmpty(str_gameicon)) {
                        TYAppService.game_icon = str_gameicon;
                    }
                    if (!TextUtils.isEmpty(gamename)) {
                        TYAppService.game_name = gamename;
                    }

                    // tyb_num and balance must be plain decimal text such as "12.50"; new
                    // BigDecimal rejects other text with NumberFormatException. Keeping them as
                    // BigDecimal keeps the amounts exact instead of rounding them through a float.
                    if (!TextUtils.isEmpty(tybnum)) {
                        TYAppService.usertyb = new BigDecimal(tybnum);
                    }
                    if (!TextUtils.isEmpty(ybalance)) {
                        TYAppService.usermoney = new BigDecimal(ybalance);
                    }
                    // The callback fires only after all shared fields are updated, so a caller
                    // reading TYAppService inside onSuccess already sees the new values.
                    if (callback != null) callback.onSuccess(newZJInfo);
                } else if (callback != null) {
                    // A body that does not parse into NewZJInfo is reported as a fresh OnetError,
                    // while getError and needLoginOverdue pass on the listener's own error object.
                    callback.onFail(new OnetError());
                }
            }


            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getNull() {
                if (callback != null) {
                    callback.onFail(new OnetError());
                }
            }

            @Override
            public void getError(OnetError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }

            // interfaceOverdue, needBindPhone and parseError have empty bodies here, so on those
            // outcomes the callback is not called at all.
            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void needBindPhone(OnetError error) {

            }

            @Override
            public void parseError() {

            }
        });
    }


    /**
     * Loads the exchange rate and pay ways for this game into TYAppService.rate and
     * TYAppService.payway. WFTpay, WXPay and Alipay multiply the order price by that rate, and pay
     * and aliPayTYB send it as a field, so this should complete before those are used. A null
     * callback is allowed, as in the call from getUserinfo.
     */
    public static void getRate(final NewNetCallBack<TYGameRateData> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("game_id", TYAppService.appid);
        map.put("token", TYAppService.token);
        map.put("from", "1");
        HttpUtils.onNetAcition(getRate(), map, new onNetListener() {


            @Override
            public void getSuccess(String result) {
                TYGameRateData tyGameRateData = JsonUtil.parseJsonToBean(result, TYGameRateData.class);
                // An unparseable body leaves the previous rate and payway untouched and reports
                // onFail(null), so callers must accept a null error.
                if (tyGameRateData == null) {
                    if (callback != null) {
                        callback.onFail(null);
                    }
                    return;
                }
                TYAppService.rate = tyGameRateData.getRate();
                TYAppService.payway = tyGameRateData.getPayway();
                if (callback != null) {
                    callback.onSuccess(tyGameRateData);
                }
            }

            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getNull() {
                if (callback != null) {
                    callback.onFail(null);
                }
            }

            @Override
            public void getError(OnetError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            // Unlike getpayaccount, a needBindPhone outcome is forwarded to the callback here.
            @Override
            public void needBindPhone(OnetError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }

            @Override
            public void parseError() {

            }
        });
    }

    /**
     * Sends a payment to the getRepTYBpay endpoint, the one aliPayTYB also uses, with pay way ptb,
     * a pay password, the float amount and the current TYAppService.rate. The callback is used
     * with no null checks, so callers must pass one; every listener outcome except afterParse
     * reaches it.
     */
    public static void pay(float paymount, String payPWD, final NewNetCallBack<String> callback) {
        Map<String, Object> map = new HashMap<>();
        long lo = System.currentTimeMillis();
        // The api_token is derived from the literal "init", the current time in milliseconds and
        // TYAppService.clientKey, so it is recomputed on each call and needs clientKey to be set
        // first, for example by InitAllData.
        String apiToken = DataSafeUtil.getApiToken("init", lo, TYAppService.clientKey);
        map.put("game_id", TYAppService.appid);
        map.put("from", "1");
        // TYAppService.dm must be non-null here, since its imeil, deviceinfo and userua fields are
        // read directly.
        map.put("imei", TYAppService.dm.imeil);//设备imei
        map.put("deviceinfo", TYAppService.dm.deviceinfo);//设备信息
        map.put("userua", TYAppService.dm.userua);
        map.put("code", DataSafeUtil.code);
        map.put("api_token", apiToken);//token
        map.put("client_id", TYAppService.clientId);
        map.put("agentgame", TYAppService.agentid);//渠道id
        map.put("token", TYAppService.token);
        map.put("payway", "ptb");
        map.put("payagent", 5);
        map.put("amount", paymount);
        map.put("rate", TYAppService.rate);
        map.put("paytype", "app");
        map.put("paypwd", payPWD);

        HttpUtils.onNetAcition(getRepTYBpay(), map, new onNetListener() {
            @Override
            public void getSuccess(String result) {

                // The raw response string is handed back unparsed; interpreting it is up to the
                // caller.
                callback.onSuccess(result);
            }

            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getNull() {
                callback.onFail(null);
            }

            @Override
            public void getError(OnetError error) {
                callback.onFail(error);
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                callback.onFail(error);
            }

            @Override
            public void interfaceOverdue(OnetError error) {
                callback.onFail(error);
            }

            @Override
            public void needBindPhone(OnetError error) {
                callback.onFail(error);
            }

            @Override
            public void parseError() {
                callback.onFail(null);
            }
        });
    }

    /**
     * Sets a new password for a mobile number using an SMS code. Only the three arguments are
     * sent, with no token or game id. getSuccess, getNull, getError and needLoginOverdue reach the
     * callback; the other outcomes are ignored.
     */
    public static void bindNewPWD(final String mobile, final String pwd, final String smsCode, final NetCallBack callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", pwd);
        map.put("code", smsCode);
        HttpUtils.onNetAcition(bindNewPWD(), map, new onNetListener() {


            @Override
            public void getSuccess(String result) {
                callback.onInitSuccess(result);
            }


            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getNull() {
                callback.onInitFail(null);
            }

            @Override
            public void getError(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void needBindPhone(OnetError error) {

            }

            @Override
            public void parseError() {

            }
        });
    }

    /**
     * Uploads the file at path with the current token through the four-argument onNetAcition
     * overload and parses the reply into IMG.
     */
    public static void upload(final String path, final NetCallBack callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", TYAppService.token);
        HttpUtils.onNetAcition(uploadFile_64(), map, path, new onNetListener() {


            @Override
            public void getSuccess(String result) {
                IMG info = JsonUtil.parseJsonToBean(result, IMG.class);
                // If parsing yields null, onInitSuccess still fires with that null, so callers
                // must check the IMG before using it.
                callback.onInitSuccess(info);
            }


            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getNull() {
                callback.onInitFail(null);
            }

            @Override
            public void getError(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void needBindPhone(OnetError error) {

            }

            @Override
            public void parseError() {

            }
        });
    }

    /**
     * Saves a new avatar and nickname for the current token and returns the raw response string on
     * success.
     */
    public static void nickNameAvatar(final String avatar, final String nickName, final NetCallBack callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", TYAppService.token);
        map.put("avatar", avatar);
        map.put("nickname", nickName);
        HttpUtils.onNetAcition(getUserInfoSet(), map, new onNetListener() {


            @Override
            public void getSuccess(String result) {
                callback.onInitSuccess(result);
            }


            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getNull() {
                // On a null response a new OnetError is built and passed on, so this path hands
                // onInitFail an object rather than null.
                OnetError error = new OnetError();
                error.setMsg("");
                callback.onInitFail(error);
            }

            @Override
            public void getError(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void needBindPhone(OnetError error) {

            }

            @Override
            public void parseError() {

            }
        });
    }

    /**
     * Logs in with a username and password in two requests: this one exchanges the credentials,
     * plus device and client fields, for a token, and getUserinfo then fetches the profile with
     * that token. The token is not stored here; it becomes TYAppService.token only once
     * getUserinfo accepts the profile.
     */
    public static void dologin(final Activity activity, final String username, final String password, final NewNetCallBack<TYUserInfo> netcallback) {
        Map<String, Object> map = new HashMap<>();
        long lo = System.currentTimeMillis();
        String apiToken = DataSafeUtil.getApiToken("init", lo, TYAppService.clientKey);
        map.put("game_id", TYAppService.appid);
        map.put("from", "1");
        map.put("imei", TYAppService.dm.imeil);//设备imei
        map.put("deviceinfo", TYAppService.dm.deviceinfo);//设备信息
        map.put("userua", TYAppService.dm.userua);
        map.put("code", DataSafeUtil.code);
        map.put("api_token", apiToken);//token
        map.put("client_id", TYAppService.clientId);
        map.put("agentgame", TYAppService.agentid);//渠道id
        map.put("username", username);//用户名
        map.put("password", password);

        HttpUtils.onNetAcition(getAppLogin(), map, new onNetListener() {

            @Override
            public void getSuccess(String t) {
                try {
                    // The login body must be a JSON object with a "token" field; getString throws
                    // JSONException when it is missing, and that is reported as onFail(null)
                    // instead of as an error object.
                    JSONObject jsonObject = new JSONObject(t);
                    String token = jsonObject.getString("token");
                    getUserinfo(activity, token, netcallback);
                } catch (JSONException e) {
                    e.printStackTrace();
                    netcallback.onFail(null);
                }

            }

            @Override
            public void getNull() {
                netcallback.onFail(null);
            }

            @Override
            public void getError(OnetError error) {
                netcallback.onFail(error);
            }

            @Override
            public void afterParse(OnetBean onetBean) {

            }

            @Override
            public void needLoginOverdue(OnetError onetError) {
                netcallback.onFail(onetError);
            }

            // interfaceOverdue and parseError are empty, so on those outcomes netcallback is not
            // called.
            @Override
            public void interfaceOverdue(OnetError error) {
            }

            @Override
            public void needBindPhone(OnetError onetError) {
                netcallback.onFail(onetError);

            }

            @Override
            public void parseError() {
            }
        });
    }

    /**
     * Fetches the profile for a freshly issued token and decides whether the login completes. Only
     * when the identity check passes is the token stored in TYAppService and ACache and are the
     * wallet and rate refreshed; otherwise the caller gets an error and the realname page is
     * opened.
     */
    private static void getUserinfo(final Activity activity, final String token, final NewNetCallBack<TYUserInfo> netcallback) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        HttpUtils.onNetAcition(getUserInfoUrl(), map, new onNetListener() {


            @Override
            public void getSuccess(String t) {

                TYUserInfo userInfo = JsonUtil.parseJsonToBean(t, TYUserInfo.class);
                // When the first parse fails, the body is retried once with any ,"pokergame":"{}"
                // or ,"pokergame":"" fragment removed, so {"uid":1,"pokergame":""} becomes
                // {"uid":1}. Only those two exact forms, each with its leading comma, are
                // stripped.
                if (userInfo == null) {
                    LG.e("getuserinfo", "" + t);
                    if (!TextUtils.isEmpty(t)) {
                        userInfo = JsonUtil.parseJsonToBean(
                                t.replace(",\"pokergame\":\"{}\"", "")
                                        .replace(",\"pokergame\":\"\"", ""), TYUserInfo.class);
                    }
                    if (userInfo == null) {
                        OnetError error = new OnetError();
                        error.setMsg("用户信息解析出错");
                        netcallback.onFail(error);
                        return;
                    }
                }
                LG.d("getUserinfoliu", "" + userInfo.toString());
                String idcard = userInfo.getIdentity();
                // && binds tighter than ||, so this reads (identity has a character other than '*'
                // and is non-empty) or TYSDKManager.hasidcard is false. For example "1234**"
                // strips to "1234" and passes, while "******" strips to an empty string and fails
                // unless the flag set in sdkInit is false. getIdentity must return non-null, since
                // replace runs before any check.
                if (!TextUtils.isEmpty(idcard.replace("*", ""))
                        && !TextUtils.isEmpty(idcard)
                        || !TYSDKManager.hasidcard) {//实名验证
                    ACache aCache = ACache.get(activity);

                    // The token has to be assigned before getpayaccount and getRate run below,
                    // because both read TYAppService.token instead of taking it as an argument.
                    TYAppService.token = token;

                    // The cached token gets a lifetime value of 86400 (60 * 60 * 24); InitAllData
                    // reads the same "token" key back when TYAppService.token is empty.
                    aCache.put("token", TYAppService.token, 60 * 60 * 24);

                    // onSuccess runs before the two refreshes are sent, so fields such as
                    // TYAppService.usermoney and rate may still hold older values while the
                    // caller's onSuccess runs.
                    netcallback.onSuccess(userInfo);
                    getpayaccount(null);
                    getRate(null);


                } else {
                    // A failed identity check reports code 123123 with a prompt to verify
                    // identity, then opens a web view on the realname URL from the init bean,
                    // passing the new token. If sdkInit stored no bean or an empty URL, a toast is
                    // shown instead.
                    OnetError error = new OnetError();
                    error.setCode(123123);
                    error.setMsg("请先进行身份认证");
                    netcallback.onFail(error);
                    if (TYAppService.sNewInitSdkBean != null && !TextUtils.isEmpty(TYAppService.sNewInitSdkBean.realname)) {
                        Dialogs.showWebview(activity, "实名认证", TYAppService.sNewInitSdkBean.realname, token);
                    } else {
                        AppUtils.show(activity, "url为空");
                    }

                }
            }


            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getNull() {
                netcallback.onFail(null);
            }

            @Override
            public void getError(OnetError error) {

                netcallback.onFail(error);
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                netcallback.onFail(error);
            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void needBindPhone(OnetError error) {

            }

            @Override
            public void parseError() {
            }
        });
    }


    /**
     * Requests an SMS code for phone, sending type as smsmbcode along with the current token.
     * getNull, interfaceOverdue, needBindPhone and parseError are empty, so on those outcomes
     * netcallback hears nothing.
     */
    public static void SendMsg(String phone, String type, final NewNetCallBack<String> netcallback) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("smsmbcode", type);
        map.put("token", TYAppService.token);
        HttpUtils.onNetAcition(getMSGCodeUrl(), map, new onNetListener() {


            @Override
            public void getSuccess(String t) {
                netcallback.onSuccess(t);
            }


            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getNull() {
            }

            @Override
            public void getError(OnetError error) {
                netcallback.onFail(error);
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                netcallback.onFail(error);
            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void needBindPhone(OnetError error) {

            }

            @Override
            public void parseError() {
            }
        });
    }

    /**
     * Registers and logs in by phone, password and SMS code through getUserTelRgistAndLogin, the
     * endpoint NewAccountRegiste also uses with a username instead of a phone and code. The raw
     * response goes to onSuccess; a null response is ignored here, whereas NewAccountRegiste
     * reports it as onFail(null).
     */
    public static void NewPhoneRegiste(final String phone, final String pwd, final String smsCode, final NewNetCallBack<String> netcallback) {
        Map<String, Object> map = new HashMap<>();
        map.put("password", pwd);
        map.put("mobile", phone);
        map.put("agentgame", TYAppService.agentid);
        map.put("game_id", TYAppService.appid);
        map.put("client_id", TYAppService.clientId);
        map.put("code", smsCode);

        HttpUtils.onNetAcition(getUserTelRgistAndLogin(), map, new onNetListener() {
            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getSuccess(String t) {
                if (netcallback != null)
                    netcallback.onSuccess(t);
            }

            @Override
            public void getNull() {
            }

            @Override
            public void getError(OnetError error) {
                netcallback.onFail(error);
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                netcallback.onFail(error);
            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void needBindPhone(OnetError error) {

            }

            @Override
            public void parseError() {
            }
        });
    }


    /**
     * Registers by username and password with agent, game and client ids and returns the raw
     * response string; getNull, getError and needLoginOverdue all go to onFail.
     */
    public static void NewAccountRegiste(final String username, final String pwd, final NewNetCallBack<String> netcallback) {
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("password", pwd);
        map.put("agentgame", TYAppService.agentid);
        map.put("game_id", TYAppService.appid);
        map.put("client_id", TYAppService.clientId);
        HttpUtils.onNetAcition(getUserTelRgistAndLogin(), map, new onNetListener() {
            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getSuccess(String t) {
                if (netcallback != null)
                    netcallback.onSuccess(t);
            }

            @Override
            public void getNull() {
                netcallback.onFail(null);
            }

            @Override
            public void getError(OnetError error) {
                netcallback.onFail(error);
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                netcallback.onFail(error);
            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void needBindPhone(OnetError error) {

            }

            @Override
            public void parseError() {
            }
        });
    }


    /**
     * Logs out the current session for appid, token and server_id; server_id is turned into a
     * string by concatenating "". Each branch that forwards a result checks netcallback for null
     * first, and a null response is ignored.
     */
    public static void Logout(final NetCallBack netcallback) {
        Map<String, Object> map = new HashMap<>();
        map.put("game_id", TYAppService.appid);
        map.put("server_id", TYAppService.server_id + "");
        map.put("token", TYAppService.token);
        HttpUtils.onNetAcition(logout(), map, new onNetListener() {
            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getSuccess(String t) {
                if (netcallback != null)
                    netcallback.onInitSuccess(t);
            }

            @Override
            public void getNull() {
            }

            @Override
            public void getError(OnetError error) {
                if (netcallback != null)
                    netcallback.onInitFail(error);
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                if (netcallback != null)
                    netcallback.onInitFail(error);
            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void needBindPhone(OnetError error) {

            }

            @Override
            public void parseError() {
            }
        });
    }


    /**
     * Initialises the SDK: it records SDK info, saves the inited flag as false before anything
     * else, and, if the network is up, requests the init bean through newInitSdk. The flag is
     * saved true only on the path where no update is needed, so a failure, a pending update or no
     * network all leave it false.
     */
    public static void sdkInit(final Context context, final boolean isdebug, final InitSDKNetListener listener) {
        AppUtils.putSDKInfo(context);
        PreferencesUtils.saveInitedStatus(false, context);
        if (HttpUtils.isNetWorkConneted(context)) {
            newInitSdk(new NewSDKInitCallBack() {
                @Override
                public void onInitSuccess(NewInitSdkBean result) {
                    if (result != null) {
                        TYAppService.sSDKInit = true;
                        Log.e("sdk_init", "onInitSuccess: ");
                        // hasidcard and sNewInitSdkBean set here are what getUserinfo later reads
                        // for the identity check and the realname URL, so init should finish
                        // before a login is attempted.
                        TYSDKManager.hasidcard = result.needSM();
                        TYAppService.sNewInitSdkBean = result;
                        // When an update is needed, status 2 is reported and the flag stays false.
                        // Otherwise status 1 is reported and the flag saved true; in debug mode
                        // status 2 follows as a second call, so a debug listener receives 1 and
                        // then 2.
                        if (result.needUpdata()) {
                            if (listener != null) {
                                listener.onStatusChanged(2);
                            }
                            Log.e("sdk_init", "sdkinitsc:update");
                        } else {
                            Log.e("sdk_init", "sdkinitsc:unupdate");
                            if (listener != null)
                                listener.onStatusChanged(1);
                            PreferencesUtils.saveInitedStatus(true, context);
                            if (isdebug) {
                                if (listener != null)
                                    listener.onStatusChanged(2);
                            }
                        }
                    } else {
                        // A null bean arrives here both when the body fails to parse and when
                        // newInitSdk gets a null response, since its getNull calls
                        // onInitSuccess(null).
                        TYAppService.sSDKInit = false;
                        AppUtils.show(context, "SDK初始化解析出错");
                        Log.e("sdk_init", "onInitSuccess: parse error");
                    }
                }

                @Override
                public void onInitFail(OnetError error) {
                    TYAppService.sSDKInit = false;
                    // The flag is saved false again so it stays false after a failed init; in
                    // debug mode a fixed failure toast is shown before the message from the error.
                    PreferencesUtils.saveInitedStatus(false, context);
                    if (isdebug) {
                        AppUtils.show(context, "SDK初始化失败");
                    }
                    // a parse error reports a null error
                    String msg = error != null ? error.getMsg() : null;
                    AppUtils.show(context, msg);
                    Log.e("sdk_init", "onInitFail: " + msg);
                }

            });
        } else {
            // Without a connection no request is sent and the listener is never called; only a
            // toast asks the user to check the network.
            AppUtils.show(context, "请检查网络");
        }
    }

    /**
     * Builds the init request from device data, client credentials, agent id and version. The
     * channel id goes out under "agent_id" here, while the login and pay requests send it as
     * "agentgame". All error-style outcomes map to onInitFail, parseError with a null error, and a
     * null response maps to onInitSuccess(null).
     */
    private static void newInitSdk(final NewSDKInitCallBack netcallback) {
        Map<String, Object> map = new HashMap<>();
        long lo = System.currentTimeMillis();
        String apiToken = DataSafeUtil.getApiToken("init", lo, TYAppService.clientKey);
        map.put("game_id", TYAppService.appid);
        map.put("from", "1");
        map.put("imei", TYAppService.dm.imeil);//设备imei
        map.put("deviceinfo", TYAppService.dm.deviceinfo);//设备信息
        map.put("userua", TYAppService.dm.userua);
        map.put("code", DataSafeUtil.code);
        map.put("api_token", apiToken);//token
        map.put("client_id", TYAppService.clientId);
        map.put("agent_id", TYAppService.agentid);//渠道id
        map.put("version", TYAppService.version);
        HttpUtils.onNetAcition(SdkInit(), map, new onNetListener() {
            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getSuccess(String t) {
                NewInitSdkBean sdkInitBean =
                        JsonUtil.parseJsonToBean(t, NewInitSdkBean.class);
                if (netcallback != null) {
                    netcallback.onInitSuccess(sdkInitBean);
                }

            }

            @Override
            public void getNull() {
                if (netcallback != null) {
                    netcallback.onInitSuccess(null);
                }
            }

            @Override
            public void getError(OnetError error) {
                if (netcallback != null) {
                    netcallback.onInitFail(error);
                }
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                if (netcallback != null) {
                    netcallback.onInitFail(error);
                }
            }

            @Override
            public void interfaceOverdue(OnetError error) {
                if (netcallback != null) {
                    netcallback.onInitFail(error);
                }
            }

            @Override
            public void needBindPhone(OnetError error) {
                if (netcallback != null) {
                    netcallback.onInitFail(error);
                }
            }

            @Override
            public void parseError() {
                if (netcallback != null) {
                    netcallback.onInitFail(null);
                }
            }
        });
    }

    /**
     * Refills TYAppService's shared fields from ACache, but only those that are currently null or
     * empty, so values already set in memory win over cached ones. The appid, agent id, client id
     * and key, token and device data it restores are read by the requests in this class, and dm
     * must be non-null for every method that reads dm.imeil.
     */
    public static void InitAllData(final Context context) {
        ACache aCache = ACache.get(context);
        if (TYAppService.tyuserinfo == null) {
            // getAsObject results are cast directly, so whatever is stored under "tyuserinfo" and
            // "dm" must be a TYUserInfo and a DeviceMsg.
            TYAppService.tyuserinfo = (TYUserInfo) aCache.getAsObject("tyuserinfo");
            LG.d("ContentValues", "cacheinit:" + "tyuserinfo");
        }
        if (TextUtils.isEmpty(TYAppService.appid)) {
            TYAppService.appid = aCache.getAsString("appid");
            LG.d("ContentValues", "cacheinit:" + "appid");
        }
        if (TextUtils.isEmpty(TYAppService.agentid)) {
            TYAppService.agentid = aCache.getAsString("agentid");
            LG.d("ContentValues", "cacheinit:" + "agentid");
        }
        if (TextUtils.isEmpty(TYAppService.clientId)) {
            TYAppService.clientId = aCache.getAsString("clientId");
            LG.d("ContentValues", "cacheinit:" + "clientId");
        }
        if (TextUtils.isEmpty(TYAppService.clientKey)) {
            TYAppService.clientKey = aCache.getAsString("clientKey");
            LG.d("ContentValues", "cacheinit:" + "clientKey");
        }
        if (TextUtils.isEmpty(TYAppService.token)) {
            TYAppService.token = aCache.getAsString("token");
            LG.d("ContentValues", "cacheinit:" + "token");
        }
        if (TYAppService.dm == null) {
            TYAppService.dm = (DeviceMsg) aCache.getAsObject("dm");
            LG.d("ContentValues", "cacheinit:" + "dm");
        }
    }

    /**
     * 天悦币支付
     */
    public static void TYBPay(String role, Double money, String productsName,
                              String productsDetail, String attach, String ext,
                              String tybamount, String paypwd,
                              final NetCallBack callback) {
        // Creates a game order paid from the in-SDK balance (pay way gamepay) with a pay password.
        // money is sent unchanged as both income_amount and amount, with no rate conversion,
        // unlike WFTpay, WXPay and Alipay. tybamount goes out as attach, the attach argument as
        // remark and ext as game_server.
        Map<String, Object> map = new HashMap<>();
        long lo = System.currentTimeMillis();
        String apiToken = DataSafeUtil.getApiToken("init", lo, TYAppService.clientKey);
        map.put("game_id", TYAppService.appid);//appid
        map.put("token", TYAppService.token);
        map.put("income_amount", money);
        map.put("amount", money);
        map.put("from", "1");
        map.put("imei", TYAppService.dm.imeil);//设备imei
        map.put("deviceinfo", TYAppService.dm.deviceinfo);//设备信息
        map.put("userua", TYAppService.dm.userua);
        map.put("code", DataSafeUtil.code);
        map.put("api_token", apiToken);//token
        map.put("client_id", TYAppService.clientId);
        map.put("agentgame", TYAppService.agentid);//渠道id
        map.put("role", role);
        map.put("productname", productsName);
        map.put("productdesc", productsDetail);
        map.put("remark", attach);
        map.put("game_server", ext);
        map.put("attach", tybamount);
        map.put("payway", "gamepay");
        // The api_token is sent a second time under the key "client".
        map.put("client", apiToken);
        map.put("paypwd", paypwd);
        HttpUtils.onNetAcition(getpaygame(), map, new onNetListener() {
            @Override
            public void getSuccess(String result) {
                callback.onInitSuccess(result);
            }

            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getNull() {
                callback.onInitFail(null);
            }

            @Override
            public void getError(OnetError error) {
                // getError outcomes are rewrapped as ErrorMsg code 101 with a fixed prefix before
                // the incoming message, so callers get an ErrorMsg here but the original OnetError
                // from needLoginOverdue and needBindPhone. error must be non-null for getMsg.
                ErrorMsg errorMsg = new ErrorMsg(101, "创建订单失败" + error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void needLoginOverdue(OnetError error) {

                callback.onInitFail(error);
            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void needBindPhone(OnetError error) {

                callback.onInitFail(error);
            }

            @Override
            public void parseError() {
            }
        });
    }

    /*
    微付通支付
     */
    public static void WFTpay(final Context ctx, String role, double money, String productsName,
                              String productsDetail, String attach, String ext,
                              String tybamount,
                              final NetCallBack callback
    ) {
        // Creates a game order paid by weixin through the spay config and, if the weixin app is
        // installed, hands back a WFTData holding pay amount, token id and order number for the
        // caller to start payment with. The callback is used without null checks.
        Map<String, Object> map = new HashMap<>();
        long lo = System.currentTimeMillis();
        String apiToken = DataSafeUtil.getApiToken("init", lo, TYAppService.clientKey);
        map.put("game_id", TYAppService.appid);//appid
        map.put("token", TYAppService.token);
        map.put("income_amount", money);//玩家实际支付金额
        // amount is the price converted by TYAppService.rate, while income_amount keeps the price
        // itself; with money 6.0 and a rate of 10 it sends income_amount 6.0 and amount 60.0.
        // getRate should have run first, or whatever rate is stored is used.
        map.put("amount", money * TYAppService.rate);//折算后的天悦币
        map.put("from", "1");
        map.put("imei", TYAppService.dm.imeil);//设备imei
        map.put("deviceinfo", TYAppService.dm.deviceinfo);//设备信息
        map.put("userua", TYAppService.dm.userua);
        map.put("code", DataSafeUtil.code);
        map.put("api_token", apiToken);//token
        map.put("client_id", TYAppService.clientId);
        map.put("agentgame", TYAppService.agentid);//渠道id
        map.put("role", role);
        map.put("productname", productsName);
        map.put("productdesc", productsDetail);
        map.put("remark", attach);
        map.put("game_server", ext);
        map.put("attach", tybamount);
        map.put("payway", "weixin");
        HttpUtils.onNetAcition(getpaygame(), map, new onNetListener() {
            @Override
            public void getSuccess(String result) {
                WFTBean bean = JsonUtil.parseJsonToBean(result, WFTBean.class);
                if (bean == null) {
                    callback.onInitFail(new ErrorMsg(101, "创建订单失败"));
                    return;
                }
                // payamount is required, but token_id stays null when the response has no
                // spayconfig, and the WFTData then carries that null token id.
                final String payamount = bean.getPayamount();
                String orderno = bean.getOrder_no();
                WFTInfoData wftInfoData = bean.getSpayconfig();
                String token_id = null;
                if (wftInfoData != null) {
                    token_id = wftInfoData.getToken_id();
                }
                if (TextUtils.isEmpty(payamount)) {
                    callback.onInitFail(new ErrorMsg(101, "创建订单失败"));
                    return;
                }
                // The install check runs only after the order response arrives; without the app
                // the caller gets code 110 and a toast, and no WFTData.
                if (AppUtils.isWeixinAvailible(ctx)) {
                    WFTData wd = new WFTData();
                    wd.setPayamount(payamount);
                    wd.setToken_id(token_id);
                    wd.setOrder_no(orderno);
                    callback.onInitSuccess(wd);


                } else {
                    ErrorMsg errorMsg = new ErrorMsg(110, "微信没有安装");
                    callback.onInitFail(errorMsg);
                    AppUtils.show(ctx, "微信没有安装");
                }
            }

            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getNull() {
                // A null response is reported as success with null data, so onInitSuccess handlers
                // must check for null.
                callback.onInitSuccess(null);
            }

            @Override
            public void getError(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "创建订单失败" + error.getMsg());
                callback.onInitFail(errorMsg);
            }

            // needLoginOverdue, interfaceOverdue, needBindPhone and parseError are empty here, so
            // the callback is not called on those outcomes.
            @Override
            public void needLoginOverdue(OnetError error) {

            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void needBindPhone(OnetError error) {

            }

            @Override
            public void parseError() {
            }
        });
    }


    /*
    微信支付
     */
    public static void WXPay(String role, Double money, String productsName,
                             String productsDetail, String attach, String ext,
                             String tybamount,
                             final NewNetCallBack<WXGFBean> callback
    ) {
        // Creates a game order for the officialweixin pay way, converting amount by the rate as
        // WFTpay does and also sending jumppay 1 and the api token as "client". Each branch that
        // forwards a result checks callback for null.
        Map<String, Object> map = new HashMap<>();
        long lo = System.currentTimeMillis();
        String apiToken = DataSafeUtil.getApiToken("init", lo, TYAppService.clientKey);
        map.put("game_id", TYAppService.appid);//appid
        map.put("token", TYAppService.token);
        map.put("income_amount", money);//玩家实际支付金额
        map.put("amount", money * TYAppService.rate);//折算后的天悦币
        map.put("from", "1");
        map.put("imei", TYAppService.dm.imeil);//设备imei
        map.put("deviceinfo", TYAppService.dm.deviceinfo);//设备信息
        map.put("userua", TYAppService.dm.userua);
        map.put("code", DataSafeUtil.code);
        map.put("api_token", apiToken);//token
        map.put("client_id", TYAppService.clientId);
        map.put("agentgame", TYAppService.agentid);//渠道id
        map.put("role", role);
        map.put("productname", productsName);
        map.put("productdesc", productsDetail);
        map.put("remark", attach);
        map.put("game_server", ext);
        map.put("attach", tybamount);
        map.put("payway", "officialweixin");
        map.put("client", apiToken);
        map.put("jumppay", 1);
        HttpUtils.onNetAcition(getpaygame(), map, new onNetListener() {
            @Override
            public void getSuccess(String result) {
                // wxgfBean is null when parsing fails, and that null is still delivered through
                // onSuccess.
                WXGFBean wxgfBean = JsonUtil.parseJsonToBean(result, WXGFBean.class);

                if (callback != null) {
                    callback.onSuccess(wxgfBean);
                }
            }

            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getNull() {
                if (callback != null) {
                    callback.onFail(null);
                }
            }

            @Override
            public void getError(OnetError error) {
                // A new OnetError with code 101 and a prefixed message replaces the incoming one;
                // error must be non-null for getMsg.
                OnetError error1 = new OnetError();
                error1.setMsg("创建订单失败" + error.getMsg());
                error1.setCode(101);
                if (callback != null) {
                    callback.onFail(error1);
                }
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void needBindPhone(OnetError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }

            @Override
            public void parseError() {

            }
        });
    }


    /*
    支付宝
     */
    public static void aliPayTYB(final Activity ctx, final float price, final Handler aliHandler, final NetCallBack callback) {
        // Tops up the balance by Alipay on the same getRepTYBpay endpoint as pay, with pay way
        // alipay and the current rate. A successful body must carry both payamount and
        // alipayconfig; AppUtils.toAlipay then gets the config together with aliHandler and
        // callback. Every outcome except afterParse reaches the callback.
        Map<String, Object> map = new HashMap<>();
        long lo = System.currentTimeMillis();
        String apiToken = DataSafeUtil.getApiToken("init", lo, TYAppService.clientKey);
        map.put("game_id", TYAppService.appid);
        map.put("from", "1");
        map.put("imei", TYAppService.dm.imeil);//设备imei
        map.put("deviceinfo", TYAppService.dm.deviceinfo);//设备信息
        map.put("userua", TYAppService.dm.userua);
        map.put("code", DataSafeUtil.code);
        map.put("api_token", apiToken);//token
        map.put("client_id", TYAppService.clientId);
        map.put("agentgame", TYAppService.agentid);//渠道id
        map.put("token", TYAppService.token);
        map.put("payway", "alipay");
        map.put("payagent", 5);
        // price is sent as given; unlike the game-order methods, no multiplication by the rate
        // happens here, and the rate goes out as its own field.
        map.put("amount", price);
        map.put("paytype", "app");
        map.put("rate", TYAppService.rate);

        HttpUtils.onNetAcition(getRepTYBpay(), map, new onNetListener() {
            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    // The two fields are pulled one at a time with getFieldValue instead of being
                    // parsed into a bean; a missing payamount fails before alipayconfig is looked
                    // at.
                    final String payamount = JsonUtil.getFieldValue(result, "payamount");
                    final String alipayconfig = JsonUtil.getFieldValue(result, "alipayconfig");
                    if (TextUtils.isEmpty(payamount)) {
                        Log.e("ContentValues", "getSuccess: payamount is null");
                        callback.onInitFail(null);
                    } else {
                        Log.e("ContentValues", "getSuccess: payamount is not null");
                        if (!TextUtils.isEmpty(alipayconfig)) {
                            // Every "&amp;" is turned back into "&", so "a=1&amp;b=2" becomes
                            // "a=1&b=2" before toAlipay sees it.
                            String str_alipay_config = alipayconfig.replace("&amp;", "&");
                            AppUtils.toAlipay(ctx, str_alipay_config, aliHandler, callback);
                            Log.e("ContentValues", "getSuccess: alipayconfig is not null");
                        } else {
                            Log.e("ContentValues", "getSuccess: alipayconfig is null");
                            callback.onInitFail(null);

                        }


                    }

                } else {
                    callback.onInitFail(null);
                }
            }

            @Override
            public void getNull() {

                callback.onInitFail(null);
            }

            @Override
            public void getError(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                callback.onInitFail(error);
            }

            @Override
            public void interfaceOverdue(OnetError error) {
                callback.onInitFail(error);

            }

            @Override
            public void needBindPhone(OnetError error) {
                callback.onInitFail(error);

            }

            @Override
            public void parseError() {
                callback.onInitFail(null);

            }
        });
    }


    /*
    支付宝
     */
    public static void Alipay(final Activity ctx, String role, Double money, String productsName,
                              String productsDetail, String attach, String ext,
                              String tybamount, final Handler aliHandler, final NetCallBack callback
    ) {
        // Creates a game order paid by Alipay, converting amount by the rate as WFTpay does, and
        // passes the unescaped alipayconfig to AppUtils.toAlipay. Unlike aliPayTYB, only
        // alipayconfig is checked, not payamount. needLoginOverdue and needBindPhone are wrapped
        // into code 101 just like getError.
        Map<String, Object> map = new HashMap<>();
        long lo = System.currentTimeMillis();
        String apiToken = DataSafeUtil.getApiToken("init", lo, TYAppService.clientKey);
        map.put("game_id", TYAppService.appid);//appid
        map.put("token", TYAppService.token);
        map.put("income_amount", money);//玩家实际支付金额
        map.put("amount", money * TYAppService.rate);//折算后的天悦币
        map.put("from", "1");
        map.put("imei", TYAppService.dm.imeil);//设备imei
        map.put("deviceinfo", TYAppService.dm.deviceinfo);//设备信息
        map.put("userua", TYAppService.dm.userua);
        map.put("code", DataSafeUtil.code);
        map.put("api_token", apiToken);//token
        map.put("client_id", TYAppService.clientId);
        map.put("agentgame", TYAppService.agentid);//渠道id
        map.put("role", role);
        map.put("productname", productsName);
        map.put("productdesc", productsDetail);
        map.put("remark", attach);
        map.put("game_server", ext);
        map.put("attach", tybamount);
        map.put("payway", "alipay");

        HttpUtils.onNetAcition(getpaygame(), map, new onNetListener() {


            @Override
            public void getSuccess(String result) {
                String alipayconfig = JsonUtil.getFieldValue(result, "alipayconfig");

                if (!TextUtils.isEmpty(alipayconfig)) {
                    alipayconfig = alipayconfig.replace("&amp;", "&");
                    AppUtils.toAlipay(ctx, alipayconfig, aliHandler, callback);


                } else {
                    callback.onInitFail(null);
                }

            }

            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getNull() {
                callback.onInitFail(null);
            }

            @Override
            public void getError(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "创建订单失败" + error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "创建订单失败" + error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void needBindPhone(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "创建订单失败" + error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void parseError() {

            }
        });
    }

    /**
     * Reads field from json as text, returning "" when field is empty or absent; org.json's get
     * throws JSONException for a missing key, which is caught here. Numbers are stringified, so a
     * rolelevel of 35 becomes "35", and JSONObject.NULL becomes "null".
     */
    private static String forJson2S(JSONObject json, String field) {
        if (TextUtils.isEmpty(field)) {
            return "";
        }
        try {
            Object value = json.get(field);
            if (value != null) {
               return  String.valueOf(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Flattens a role JSON object into the string map sent by the map-based overload. Absent
     * fields become empty strings through forJson2S, and a null jsonObject returns at once without
     * calling callBack.
     */
    public static void uploadGameInfo(JSONObject jsonObject,
                                      final NewNetCallBack<String> callBack) {
        if (jsonObject == null)
            return;
        String roleid = forJson2S(jsonObject, "roleid");
        String rolename = forJson2S(jsonObject, "rolename");
        String rolelevel = forJson2S(jsonObject, "rolelevel");
        String zoneid = forJson2S(jsonObject, "zoneid");
        String serverName = forJson2S(jsonObject, "zonename");
        String balance = forJson2S(jsonObject, "balance");
        String vip = forJson2S(jsonObject, "vip");
        String partyName = forJson2S(jsonObject, "partyname");
        String roleCreateTime = forJson2S(jsonObject, "rolectime");
        String roleLevelImTime = forJson2S(jsonObject, "rolelevelimtime");
        Map<String, Object> map = new HashMap<>();
        // appid and token are put here too, but the map-based overload writes both again with the
        // same values.
        map.put("game_id", TYAppService.appid + "");
        map.put("token", TYAppService.token + "");
        map.put("roleid", roleid);
        map.put("rolename", rolename);
        map.put("rolelevel", rolelevel);
        map.put("zoneid", zoneid);
        map.put("zonename", serverName);
        map.put("balance", balance);
        map.put("vip", vip);
        map.put("partyname", partyName);
        map.put("rolectime", roleCreateTime);
        map.put("rolelevelimtime", roleLevelImTime);

        uploadGameInfo(map, callBack);
    }

    /**
     * Builds a flat JSON object by string concatenation: each key and value is trimmed, quoted
     * with no escaping and treated as text, so {vip=3, zoneid=2} yields {"vip":"3","zoneid":"2"}
     * in the map's iteration order, and a null value becomes "null". A null or empty map gives {}.
     */
    public static String map2Json(Map map) {
        if (map == null) {
            return "{}";
        }
        if (map.size() <= 0) {
            return "{}";
        }
        String _json = "{";
        Set<Map.Entry<Map, Map>> es = map.entrySet();
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            _json += "\"" + String.valueOf(key).trim() + "\":";
            _json += "\"" + String.valueOf(value).trim() + "\",";
        }
        // Each entry ends with a comma, so cutting at the last comma drops the final one; the size
        // check above makes sure at least one entry, and so one comma, exists.
        return _json.substring(0, _json.lastIndexOf(",")) + "}";
    }

    /**
     * Sends role data for the current session. game_id and token are written into the caller's own
     * map, overwriting any values there, and the TYAppService fields are concatenated with "", so
     * a null appid is sent as "null". callBack is used without null checks.
     */
    public static void uploadGameInfo(Map<String, Object> map,
                                      final NewNetCallBack<String> callBack) {
        if (map == null) {
            return;
        }

        map.put("game_id", TYAppService.appid + "");
        map.put("token", TYAppService.token + "");

        // the logged copy leaves out the session token
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        // Only the copy loses the token; the map sent over the network below still carries it.
        String jsonData = map2Json(logMap);

        Log.e(" tysdk_uploadGameInfo", "" + jsonData);
        Log.e(" tysdk_uploadGameInfo_p", "" + AppUtils.PJson(jsonData));

        /*获取每次登录游戏游戏角色信息*/
        if (TextUtils.isEmpty(TYAppService.token)) {
            // The empty-token check runs after the data has been logged; on an empty token no
            // request is made and callBack is not called.
            Log.e("uploadGameInfo", "token is null");
            return;
        }
        HttpUtils.onNetAcition(uploadmemberinfo(), map, new onNetListener() {

            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getSuccess(String t) {

                callBack.onSuccess(t);
            }

            @Override
            public void getNull() {
                callBack.onFail(null);
            }

            @Override
            public void getError(OnetError error) {
                callBack.onFail(error);
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                callBack.onFail(error);

            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void needBindPhone(OnetError error) {
            }

            @Override
            public void parseError() {

            }
        });
    }

    /**
     * Queries an order's status for the current token; order_no is concatenated with "", so a null
     * order number is sent as "null". getError, needLoginOverdue and needBindPhone each put a
     * different prefix before the incoming message, all with code 101, so the message shows which
     * outcome occurred.
     */
    public static void checkorder(String order_no, final NetCallBack callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("order_no", order_no + "");
        map.put("token", TYAppService.token);
        HttpUtils.onNetAcition(checkorder(), map, new onNetListener() {


            @Override
            public void getSuccess(String result) {
                callback.onInitSuccess(result);
            }

            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getNull() {
                callback.onInitFail(null);
            }

            @Override
            public void getError(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "失败2" + error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "失败" + error.getMsg());
                callback.onInitFail(errorMsg);

            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void needBindPhone(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "失败1" + error.getMsg());
                callback.onInitFail(errorMsg);

            }

            @Override
            public void parseError() {

            }
        });
    }


    /**
     * 微端
     */
    public static void wd_Alipay(final Activity ctx, String orderNo,
                                 final Handler aliHandler, final NetCallBack callback) {
        // Pays an existing order by Alipay through weiduan_pay, sending only token, order number
        // and pay way. When the response has no alipayconfig nothing reaches the callback, whereas
        // Alipay calls onInitFail(null) in that case.
        Map<String, Object> map = new HashMap<>();
        map.put("token", TYAppService.token);
        map.put("order_no", orderNo);
        map.put("payway", "alipay");
        HttpUtils.onNetAcition(weiduan_pay(), map, new onNetListener() {
            @Override
            public void getSuccess(String result) {
                String alipayconfig = JsonUtil.getFieldValue(result, "alipayconfig");

                if (!TextUtils.isEmpty(alipayconfig)) {
                    alipayconfig = alipayconfig.replace("&amp;", "&");
                    AppUtils.toAlipay(ctx, alipayconfig, aliHandler, callback);
                }
            }

            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getNull() {
                callback.onInitFail(null);
            }

            @Override
            public void getError(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "创建订单失败" + error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "创建订单失败" + error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void needBindPhone(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "创建订单失败" + error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void parseError() {

            }
        });

    }

    /*
    * 微支付-微信
    * */
    public static void wd_WXPay(String orderNo,
                                final NewNetCallBack<WXGFBean> callback) {
        // Handles the response as WXPay does, but for an existing order on weiduan_pay, so no
        // amount, product or device fields are sent; a failed parse still reaches onSuccess as
        // null.
        Map<String, Object> map = new HashMap<>();
        map.put("token", TYAppService.token);
        map.put("order_no", orderNo);
        map.put("payway", "officialweixin");
        HttpUtils.onNetAcition(weiduan_pay(), map, new onNetListener() {

            @Override
            public void getSuccess(String result) {
                WXGFBean wxgfBean = JsonUtil.parseJsonToBean(result, WXGFBean.class);
                if (callback != null) {
                    callback.onSuccess(wxgfBean);
                }
            }

            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getNull() {
                if (callback != null) {
                    callback.onFail(null);
                }
            }

            @Override
            public void getError(OnetError error) {
                OnetError error1 = new OnetError();
                error1.setMsg("创建订单失败" + error.getMsg());
                error1.setCode(101);
                if (callback != null) {
                    callback.onFail(error1);
                }
            }

            @Override
            public void needLoginOverdue(OnetError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void needBindPhone(OnetError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }

            @Override
            public void parseError() {

            }
        });
    }


    /**
     * Pays an existing order through the weixin spay config. payamount comes from the caller
     * rather than the response and is not checked, while WFTpay fails when the response's
     * payamount is empty; order_no is echoed back in the WFTData.
     */
    public static void wd_WFTpay(final Context ctx, String order_no,
                                 final String payamount,
                                 final NetCallBack callback
    ) {
        Map<String, Object> map = new HashMap<>();
        map.put("order_no", order_no);
        map.put("token", TYAppService.token);
        map.put("payway", "weixin");
        HttpUtils.onNetAcition(weiduan_pay(), map, new onNetListener() {
            @Override
            public void getSuccess(String result) {
                // A body that does not parse into WFTBean fails with code 101 before the install
                // check runs.
                WFTBean bean = JsonUtil.parseJsonToBean(result, WFTBean.class);
                if (bean == null) {
                    callback.onInitFail(new ErrorMsg(101, "创建订单失败"));
                    return;
                }
                WFTInfoData wftInfoData = bean.getSpayconfig();
                String token_id = null;
                if (wftInfoData != null) {
                    token_id = wftInfoData.getToken_id();
                }

                if (AppUtils.isWeixinAvailible(ctx)) {
                    WFTData wd = new WFTData();
                    wd.setPayamount(payamount);
                    wd.setToken_id(token_id);
                    wd.setOrder_no(order_no);
                    callback.onInitSuccess(wd);


                } else {
                    ErrorMsg errorMsg = new ErrorMsg(110, "微信没有安装");
                    callback.onInitFail(errorMsg);
                    AppUtils.show(ctx, "微信没有安装");
                }
            }

            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getNull() {
                // A null response counts as success with null data, as in WFTpay.
                callback.onInitSuccess(null);
            }

            @Override
            public void getError(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "创建订单失败" + error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void needLoginOverdue(OnetError error) {

            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void needBindPhone(OnetError error) {

            }

            @Override
            public void parseError() {

            }
        });
    }


    /*
   天悦币

    */
    public static void wd_TYBPay(String orderNo, final NetCallBack callback) {
        // Pays an existing order from the in-SDK balance (pay way gamepay) through weiduan_pay;
        // unlike TYBPay no pay password is sent, and the raw response goes to onInitSuccess.
        Map<String, Object> map = new HashMap<>();
        map.put("order_no", orderNo);
        map.put("token", TYAppService.token);
        map.put("payway", "gamepay");
        HttpUtils.onNetAcition(weiduan_pay(), map, new onNetListener() {
            @Override
            public void getSuccess(String result) {

                callback.onInitSuccess(result);
            }

            @Override
            public void afterParse(OnetBean bean) {

            }

            @Override
            public void getNull() {
                callback.onInitFail(null);
            }

            @Override
            public void getError(OnetError error) {
                ErrorMsg errorMsg = new ErrorMsg(101, "创建订单失败" + error.getMsg());
                callback.onInitFail(errorMsg);
            }

            @Override
            public void needLoginOverdue(OnetError error) {

                callback.onInitFail(error);
            }

            @Override
            public void interfaceOverdue(OnetError error) {

            }

            @Override
            public void needBindPhone(OnetError error) {

                callback.onInitFail(error);
            }

            @Override
            public void parseError() {

            }
        });


    }
}
