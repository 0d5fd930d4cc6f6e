/*
 * Acts as the single entry point a game calls for SDK setup, login, logout, payment, the floating
 * button and account queries, implementing ITYApi. getInstance lazily creates one shared instance,
 * while most state lives in static fields here and in TYAppService, which initSDK fills with the
 * app id, client id and key, and device data. Public calls check their Activity and arguments,
 * store the Activity in sActivity, and post a Runnable to the main looper to do the work. Login
 * only proceeds once the network init reported through mInitLis has set
 * TYAppService.sIsInitSuccess, and exit ends the process.
 */
package com.sdk.tysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sdk.tysdk.bean.RealNameInfo;
import com.sdk.tysdk.bean.TYParam;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.db.ACache;
import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.ITYApi;
import com.sdk.tysdk.interfaces.InitSDKListener;
import com.sdk.tysdk.interfaces.InitSDKNetListener;
import com.sdk.tysdk.interfaces.NeedLogoutCallBack;
import com.sdk.tysdk.interfaces.OnFloatViewClickListener;
import com.sdk.tysdk.interfaces.OnLoginListener;
import com.sdk.tysdk.interfaces.OnPaymentListener;
import com.sdk.tysdk.interfaces.SwitchUserCallBack;
import com.sdk.tysdk.interfaces.UserLoginOutFinishCallBack;
import com.sdk.tysdk.run.GamePayRun;
import com.sdk.tysdk.run.InfoRun;
import com.sdk.tysdk.run.LoginRun;
import com.sdk.tysdk.run.LogoutRun;
import com.sdk.tysdk.run.OpenUIRun;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.buoy.FloatViewImpl;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.CrashHandler;
import com.sdk.tysdk.utils.DeviceMsg;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.HttpUtils;
import com.sdk.tysdk.utils.LG;
import com.sdk.tysdk.utils.Ry;
import com.sdk.tysdk.utils.SdkInfoUtil;
import com.sdk.tysdk.utils.UserStatasUtils;

import java.util.HashMap;

import org.json.JSONObject;

public final class TYSDKManager implements ITYApi {
	/**
	 * 调试
	 */
	private static boolean isCrashCatch = true;
	/**
	 * Private and never assigned in this class, so it keeps its default false; every isdebug
	 * branch below follows from that.
	 */
	private static boolean isdebug;
	/**
	 * Set true only at the end of initSDK, after every argument check passed; it does not wait for
	 * the network init result.
	 */
	private static boolean init;
	private final static String TAG = TYSDKManager.class.getSimpleName();
	/**
	 * Replaced by each LogOut call with a non-null callback; a null callback leaves the earlier
	 * one in place.
	 */
	public static UserLoginOutFinishCallBack finishCallBack;
	public static OnPaymentListener sOnPaymentListener;
	public static SwitchUserCallBack sSwitchUserCallBack;
	private static TYSDKManager sTYSDKManager;
	/**
	 * Holds the most recent non-null Activity given to any entry point; GoOut, exit and mInitLis
	 * fall back to it.
	 */
	public static Activity sActivity;
	/**
	 * Registered by Login just before posting LoginRun, and invoked by GoOut two seconds after the
	 * expiry notice.
	 */
	public static NeedLogoutCallBack mNeedLogoutCallBack;
	/**
	 * 初始化回调
	 */
	private InitSDKListener mInitSDKListener;
	/**
	 * The result of AppUtils.fileIsOnAssets for this name becomes the starting value of
	 * canLoginerrorcb, which setCanLoginErrorCB can override afterwards.
	 */
	private final static String CANLOGINERRORCALLBACK = "canloginerrorcallback";
	private static boolean canLoginerrorcb;

	public static boolean isShowLogingErrorMsg = true;
	public static boolean isShowregistErrorMsg = true;
	public static boolean hasidcard;

	/**
	 * Synchronized so concurrent first calls cannot each create an instance.
	 */
	public static final synchronized TYSDKManager getInstance() {
		if (sTYSDKManager == null) {
			Log.e(TAG, "TYSDKManager is null");
			sTYSDKManager = new TYSDKManager();
		}
		return sTYSDKManager;
	}

	private TYSDKManager() {
	}

	/**
	 * SDK初始化,该方法需要在主线程中调用
	 */
	@Override
	public final void initSDK(Activity pActivity, final TYParam pTYParam, final InitSDKListener pInitSDKListener) {
		// Delegates with isdebug as the debug flag; the four-argument overload does all the work.
		Log.e(TAG, "initSDK  undebug");
		initSDK(pActivity, pTYParam, isdebug, pInitSDKListener);
	}

	@Override
	public final void initSDK(Activity activity, TYParam tyParam, boolean debug, InitSDKListener pInitSDKListener) {
		// Only logs when called off the main thread; initialization still continues.
		if (Looper.myLooper() != Looper.getMainLooper()){
			Log.e(TAG, "initSDK: 不是在主线程");
		}
		debug = false;
		Log.e(TAG, "initSDK  debug is " + debug);
		// Returning here stores nothing, so init stays false and Login and showFloatView refuse to
		// act.
		if (activity == null){
			Log.e(TAG, "initSDK: activity is null");
			return;
		}
		sActivity = activity;
		TYAppService.targetSdkVersion= AppUtils.targetSdkVersion_get(sActivity);
		Ry.init(sActivity);
		boolean isOutPutLog = AppUtils.isOutPutLog();
		// isCrashCatch is true by default, so setCrashCatch must be called before initSDK to
		// change whether CrashHandler is installed.
		if (isCrashCatch || isOutPutLog){
			CrashHandler.toWork(sActivity);
		}
		LG.isdebug =  isOutPutLog;
		LG.pugLog =  isOutPutLog;
		// Each failure below shows a toast and returns without setting init, so the SDK stays
		// unusable until initSDK is called again with complete values.
		if (tyParam == null) {
			Log.e(TAG, "initSDK: TYParam is null");
			AppUtils.show(activity, "TYParam is null");
			return;
		}
		canLoginerrorcb = AppUtils.fileIsOnAssets(sActivity, CANLOGINERRORCALLBACK);
		Log.e(TAG, "initSDK: canLoginerrorcb " + canLoginerrorcb);
		String pty_appid = tyParam.TY_APPID;
		String pty_clientid = tyParam.TY_CLIENTID;
		String pty_clientkey = tyParam.TY_CLIENTKEY;
		// The client key is logged as *** when present, or as an empty string when missing.
		LG.e("tysdk_typaram","ty_appid : "+ pty_appid + ",ty_clientid : "+pty_clientid+",ty_clientkey : "+(TextUtils.isEmpty(pty_clientkey) ? "" : "***") );

		if ( TextUtils.isEmpty(pty_appid)) {
			Log.e(TAG, "initSDK: TY_APPID is null");
			AppUtils.show(activity, "TY_APPID is null");
			return;
		}
		if (TextUtils.isEmpty(pty_clientid)) {
			Log.e(TAG, "initSDK: TY_CLIENTID is null");
			AppUtils.show(activity, "TY_CLIENTID is null");
			return;
		}
		if (TextUtils.isEmpty( pty_clientkey)) {
			Log.e(TAG, "initSDK: TY_CLIENTKEY is null");
			AppUtils.show(activity, "TY_CLIENTKEY is null");
			return;
		}

		// The credentials reach TYAppService only after all three emptiness checks pass.
		TYAppService.appid = tyParam.TY_APPID;
		TYAppService.clientId = tyParam.TY_CLIENTID;
		TYAppService.clientKey = tyParam.TY_CLIENTKEY;
		mInitSDKListener = pInitSDKListener;
		// The cache is cleared first; the fresh DeviceMsg is then stored under "dm" for 60*60*24 =
		// 86400 seconds.
		ACache.get(sActivity).clear();
		TYAppService.startService(sActivity);
		TYAppService.dm = new DeviceMsg(sActivity);
		ACache.get(sActivity).put("dm", TYAppService.dm, 60 * 60 * 24);
		//加载配置信息
		SdkInfoUtil.configAndSavaeData(sActivity);
		// The init result arrives later through mInitLis, while init is set true immediately after
		// this call.
		NetHandler.sdkInit(sActivity, false, mInitLis);
		init = true;
	}


	@Override
	public final void setCanLoginErrorCB(boolean pCanCallBack) {
		canLoginerrorcb = pCanCallBack;
	}

	@Override
	public final boolean getCanLoginErrorCB() {
		return canLoginerrorcb;
	}

	@Override
	public final void setServerID(String str) {
		// Null or empty ids are ignored, keeping the previous TYAppService.server_id.
		if (!TextUtils.isEmpty(str)) {
			TYAppService.server_id = str;
		}
	}


	@Override
	public final void Login(Activity pActivity,final OnLoginListener pTYLogLis, NeedLogoutCallBack pneedlogoutcallback) {
		if (pActivity == null) {
			Log.e(TAG, "Login: activity is null");
			return;
		}
		sActivity = pActivity;
		// The init check follows the activity check, so sActivity is updated even when the SDK is
		// not initialized.
		if (!init) {
			AppUtils.show(pActivity, "SDK未初始化");
			return;
		}
		if (pTYLogLis == null) {
			AppUtils.show(pActivity, "未设置登录回调");
			return;
		}
		if (pneedlogoutcallback == null) {
			AppUtils.show(pActivity, "未设置强制退出回调");
			return;
		}
		// Without device data it reloads through NetHandler.InitAllData and returns, so the game
		// must call Login again afterwards.
		if (TYAppService.dm == null) {
			if (isdebug) {
				AppUtils.show(pActivity, "设备信息为空");
			}
			NetHandler.InitAllData(pActivity);
			return;
		} else {
			// Both the stored init status and the in-memory flag must be true; otherwise the init
			// request is resent and the call returns without logging in.
			if (PreferencesUtils.getInitStatus(pActivity.getApplicationContext())
					&& TYAppService.sIsInitSuccess) {
				if (!TYAppService.sIsInitSuccess) {
					if (isdebug) {
						AppUtils.show(pActivity, "SDK初始化失败..");
					}
					NetHandler.sdkInit(pActivity, isdebug, mInitLis);
					AppUtils.show(pActivity,"未初始化");
					return;
				}
				// A missing network only shows a warning; login still proceeds.
				if (!HttpUtils.isNetWorkConneted(pActivity)) {
					AppUtils.show(pActivity, "请检查网络");
				}
				mNeedLogoutCallBack = pneedlogoutcallback;
				new Handler(Looper.getMainLooper()).post(new LoginRun(pActivity,pTYLogLis));
			} else {
				if (isdebug) {
					AppUtils.show(pActivity, "SDK初始化失败");
				}
				NetHandler.sdkInit(pActivity, isdebug, mInitLis);
				return;
			}
		}
	}

	/**
	 * Returns at once for a null callback. With an activity, the UI thread asks callBack.LoginOut
	 * for the Activity to finish, finishes it, then calls exit, which falls back to sActivity when
	 * act is null.
	 */
	private void finish(Activity pActivity, final UserLoginOutFinishCallBack callBack) {
		if (callBack == null) {
			return;
		}
		preExit(pActivity);
		if (pActivity != null){
			pActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Activity act = callBack.LoginOut();
					if (act != null) {
						Log.e(TAG, "invoke finish callback");
						act.finish();
					}else{
						Log.e(TAG, "invoke finish callback act is null");
					}
					exit(act);
				}
			});
		}else {
			Log.e(TAG, "LogOut: callBack is not null 2, sActivity is null");
			// Without any activity, exit, and so process termination, happens only if sActivity is
			// set.
			if (sActivity != null){
				exit(sActivity);
			}
		}
	}

	@Override
	public final void LogOut(final Activity activity, final UserLoginOutFinishCallBack callBack) {
		if (activity == null) {
			Log.e(TAG, "LogOut: sActivity is null");
			return;
		}
		sActivity = activity;
		Ry.init(activity);
		if (callBack != null) {
			finishCallBack = callBack;
		}
		// finish is reached only through this listener's onClick, which is handed to LogoutRun.
		View.OnClickListener logOutlis = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getInstance().finish(activity, callBack);
			}
		};
		new Handler(Looper.getMainLooper()).post(new LogoutRun(activity,logOutlis));
	}

	/**
	 * Shows an expiry notice, then after 2000 ms on the main looper logs out locally when
	 * sActivity is set and notifies the game through mNeedLogoutCallBack.
	 */
	public static void GoOut() {
		AppUtils.show(sActivity, "登录过期,游戏将在2s后退出");
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (sActivity != null){
					UserStatasUtils.logout(sActivity);
				}
				if (mNeedLogoutCallBack != null) {
					mNeedLogoutCallBack.onLoginOut();
				}
			}
		}, 2000);
	}

	@Override
	public final void Pay(Activity pActivity,final TYPayParam pTYPayParam, OnPaymentListener pOnPaymentListener) {
		// Checks run in order: logged-in user, activity, network, then each required TYPayParam
		// field; the first failure returns without posting GamePayRun.
		if (TYAppService.tyuserinfo == null) {
			AppUtils.show(pActivity, "未登录");
			return;
		}
		if (pActivity == null ){
			Log.e(TAG, "Pay: activity is null");
			return;
		}
		sActivity = pActivity;
		if (!HttpUtils.isNetWorkConneted(pActivity)) {
			AppUtils.show(pActivity, "请检查网络");
			Log.e(TAG, "Pay: net is no link");
			return;
		}
		if (pTYPayParam == null) {
			Log.e(TAG, "Pay: TYPayParam is null");
			return;
		}
		//roleid
		if (TextUtils.isEmpty(pTYPayParam.roleid)) {
			AppUtils.show(pActivity, "rolei is null");
			Log.e(TAG, "Pay: rolei is null");
			return;
		}
		//serverid
		if (TextUtils.isEmpty(pTYPayParam.serverid)) {
			AppUtils.show(pActivity, "serverid is null");
			Log.e(TAG, "Pay: serverid is null");
			return;
		}
		//productname
		if (TextUtils.isEmpty(pTYPayParam.productname)) {
			AppUtils.show(pActivity, "productname is null");
			Log.e(TAG, "Pay: productname is null");
			return;
		}
		//  productdesc
		if (TextUtils.isEmpty(pTYPayParam.productdesc)) {
			AppUtils.show(pActivity, "productdesc is null");
			Log.e(TAG, "Pay: productdesc is null");
			return;
		}
		//attach
		if (TextUtils.isEmpty(pTYPayParam.attach)) {
			AppUtils.show(pActivity, "attach is null");
			Log.e(TAG, "Pay: attach is null");
			return;
		}
		//remark,可为null
		if (TextUtils.isEmpty(pTYPayParam.remark)) {
			Log.e(TAG, "Pay: remark is null");
		}
		// Only an exact 0.0 is rejected here; for example 0.01 passes.
		if (pTYPayParam.money.doubleValue() == 0.0) {
			AppUtils.show(pActivity, "money is 0");
			Log.e(TAG, "Pay: money is null");
			return;
		}
		if (pOnPaymentListener == null){
			AppUtils.show(pActivity, "callback is null");
			Log.e(TAG, "Pay: callback is null");
			return;
		}
		// Stored statically before posting GamePayRun, so a later Pay call replaces the listener
		// of an earlier one.
		sOnPaymentListener = pOnPaymentListener;
		new Handler(Looper.getMainLooper()).post(new GamePayRun(pActivity,pTYPayParam));
	}

	@Override
	public final void showFloatView(final Activity activity) {
		if (activity != null){
			sActivity = activity;
		}else {
			Log.e(TAG, "showFloatView: activity is null");
			return;
		}
		// Nothing happens before initSDK; InitAllData runs on every call, and the float appears
		// only with a non-empty token, the same test isLogin uses.
		if (init) {
			NetHandler.InitAllData(activity);
			if (!TextUtils.isEmpty(TYAppService.token)){
				TYAppService.iscanshake = true;
				FloatViewImpl.getInstance(activity).setOnFloatViewClickListener(new OnFloatViewClickListener() {
					@Override
					public void onClick() {
						new Handler(Looper.getMainLooper()).post(new OpenUIRun(activity));
					}
				});
				FloatViewImpl.getInstance(activity).showFloat(activity);
			}
		}
	}

	@Override
	public final void removeFloatView(Activity pActivity) {
		if (pActivity == null){
			Log.e(TAG, "removeFloatView: activity is null");
			return;
		}
		sActivity = pActivity;
		// Clearing iscanshake undoes what showFloatView set.
		TYAppService.iscanshake = false;
		FloatViewImpl.getInstance(sActivity).removeFloat();
	}

	@Override
	public final RealNameInfo getRealNameInfo() {
		// Returns null with no stored user; otherwise null or empty name and identity become empty
		// strings, so the returned fields are never null.
		if (TYAppService.tyuserinfo == null) {
			return null;
		}
		String name = TYAppService.tyuserinfo.getName();
		String idcard = TYAppService.tyuserinfo.getIdentity();
		name = TextUtils.isEmpty(name) ? "" : name;
		idcard = TextUtils.isEmpty(idcard) ? "" : idcard;
		return new RealNameInfo(name, idcard);
	}


	@Override
	public void showSDKMainView(Activity activity) {
		if (TYAppService.tyuserinfo == null) {
			AppUtils.show(activity, "未登录");
			return;
		}
		if (activity == null){
			Log.e(TAG, "showSDKMainView: activity is null");
			return;
		}
		sActivity = activity;
		// Only a null token is refused here, so an empty token still opens the SDK UI, unlike
		// isLogin.
		if (TYAppService.token != null) {
			new Handler(Looper.getMainLooper()).post(new OpenUIRun(sActivity));
		} else {
			AppUtils.show(activity, "未登录");
		}
	}

	@Override
	public void switchUser(Activity activity, SwitchUserCallBack callBack) {
		if (activity == null){
			Log.e(TAG, "switchUser: activity is null");
			return;
		}
		sActivity = activity;
		// Only stores the Activity and callback; no switch is triggered here.
		sSwitchUserCallBack = callBack;
	}

	@Override
	public void setInfo(Activity activity, JSONObject jsonObject) {
		// jsonObject is dereferenced for logging, so it must not be null; the same holds for
		// hashMap below.
		Log.e(TAG, "tysdkma_setInfo: " + jsonObject.toString());
		new Handler(Looper.getMainLooper()).post(new InfoRun(activity,jsonObject));

	}

	@Override
	public void setInfo(Activity activity, HashMap<String, Object> hashMap) {
		Log.e(TAG, "tysdkma_setInfo:_m " + hashMap.toString());
		new Handler(Looper.getMainLooper()).post(new InfoRun(activity,hashMap));
	}

	@Override
	public void exit(Activity pAteActivity) {
		// Runs the same cleanup as preExit, then sends the user to the home screen and terminates
		// the process, so no code after a call to exit runs.
		NetHandler.Logout(null);
		if (pAteActivity != null) {
			UserStatasUtils.logout(pAteActivity);
		} else {
			Log.e(TAG, "exit:  Activity is null");
		}

		AppUtils.recycle();

		Intent intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.HOME");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The home intent starts from the given Activity, else from sActivity; if both are null no
		// intent is sent, but the process still exits.
		if (pAteActivity == null ){
            if (sActivity != null){
                sActivity.startActivity(intent);
            }
        }else {
            pAteActivity.startActivity(intent);
        }
		System.exit(0);
	}

	@Override
	public void preExit(Activity pAteActivity) {
		// Logs out through NetHandler and locally and releases resources, but neither leaves the
		// app nor ends the process; finish calls it before handing control to the game's callback.
		NetHandler.Logout(null);
		if (pAteActivity != null) {
			UserStatasUtils.logout(pAteActivity);
		} else {
			Log.e(TAG, "LogOut: callBack is not null 1, sActivity is null");
		}
		AppUtils.recycle();
	}

	@Override
	public void setLoginErrorMsgShow(boolean b) {
		isShowLogingErrorMsg = b;
	}

	@Override
	public void setShowregistErrorMsg(boolean b) {
		isShowregistErrorMsg = b;
	}

	@Override
	public boolean isLogin() {
		// Login state is judged only by a non-empty TYAppService.token.
		if (TextUtils.isEmpty(TYAppService.token)){
			return false;
		}else {
			return true;
		}
	}

	@Override
	public boolean isInit() {
		// Reports TYAppService.sSDKInit, not the init field that initSDK sets.
		return TYAppService.sSDKInit;
	}

	@Override
	public boolean isDebug() {
		return isdebug;
	}

	@Override
	public void setCrashCatch(boolean b) {
		isCrashCatch = b;
	}

	@Override
	public String getSDKVer() {
		return "v3.0.4";
	}

	/**
	 * * 1 初始化成功
	 * * 2 需要更新游戏
	 */
	private final InitSDKNetListener mInitLis = new InitSDKNetListener() {
		@Override
		public void onStatusChanged(final int state) {
			// State 1 marks success and notifies the game; state 2 means an update is required:
			// because isdebug is false, sIsInitSuccess is cleared and an update dialog may open
			// the package url in a web view. Other states are ignored.
			switch (state) {
				case 1:
					Log.e(TAG, "init Success");
					TYAppService.sIsInitSuccess = true;
					if (isdebug) {
						AppUtils.show(sActivity, "初始化成功");
					}
					// mInitSDKListener is null when initSDK received no listener; the success flag
					// is still set.
					if (mInitSDKListener != null) {
						mInitSDKListener.onSuccess();
					}
					break;
				case 2:
					Log.e(TAG, "init updata");
					if (isdebug) {
						AppUtils.show(sActivity, "请更新游戏");
					}
					//将状态变量置为初始化失败
					if (!isdebug){
						TYAppService.sIsInitSuccess = false;
					}
					if (TYAppService.sNewInitSdkBean != null) {
						final String url = TYAppService.sNewInitSdkBean.packageurl;
						// A null url or null sActivity skips the dialog; an empty url still shows
						// it and reports an empty address when clicked.
						if (url != null && sActivity != null) {
							Dialogs.showUpdata(sActivity, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!isdebug) {
										if (!TextUtils.isEmpty(url)) {
											AppUtils.openWebView(sActivity, url);
										} else {
											AppUtils.show(sActivity, "地址为空");
										}
									}else {
										AppUtils.show(sActivity, "DEBUG模式");
									}
								}
							});
						}
					}
					break;
				default:
					break;
			}
		}
	};
}
