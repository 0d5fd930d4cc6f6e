/*
 * Bridges JavaScript in an SDK web page to native behaviour. The page calls changeActivity with an
 * action name, a JSON string holding param1 to param4, and the name of a JS function to answer.
 * Most actions only parse their parameters and post an event on the TYEvent bus. A few actions
 * show dialogs directly and report the user's choice by calling that JS function through
 * AppUtils.loadFunc. The optional OnJSCallBack listener hears about web view closing and button
 * visibility. Alipay and PayPlugin payments start here, and their outcomes go both to the page and
 * to AppUtils's pay success and fail hooks.
 */
package com.sdk.tysdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.JSCallBackBean;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.event.AutoLoginEvent;
import com.sdk.tysdk.event.CallPhoneEvent;
import com.sdk.tysdk.event.DialogEvent;
import com.sdk.tysdk.event.ExitEvent;
import com.sdk.tysdk.event.FinishSDkEvent;
import com.sdk.tysdk.event.ForgetPassEvent;
import com.sdk.tysdk.event.GiftEvent;
import com.sdk.tysdk.event.NewMessageDialogEvent;
import com.sdk.tysdk.event.NewWebEvent;
import com.sdk.tysdk.event.OpenAppEvent;
import com.sdk.tysdk.event.OpenImagsEvent;
import com.sdk.tysdk.event.OpenNewApp;
import com.sdk.tysdk.event.OpenWebView;
import com.sdk.tysdk.event.QQEvent;
import com.sdk.tysdk.event.QQGroupEvent;
import com.sdk.tysdk.event.ReturnMainEvent;
import com.sdk.tysdk.event.SchemeOpenAppEvent;
import com.sdk.tysdk.event.SwitchUserEvent;
import com.sdk.tysdk.event.ToTybEvent;
import com.sdk.tysdk.event.VerEvent;
import com.sdk.tysdk.event.WFTPayEvent;
import com.sdk.tysdk.event.WebViewFuncEvent;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.OnJSCallBack;
import com.sdk.tysdk.interfaces.OnLoad;
import com.sdk.tysdk.interfaces.PayPassCallBack;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.LG;
import com.sdk.tysdk.utils.PayResult;
import com.sdk.tysdk.utils.des.Base64;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are handed to a WebView as a JavaScript interface; changeActivity is the only method
 * annotated for page access.
 */
public final class TYWebViewJS {
	private static final String TAG = TYWebViewJS.class.getSimpleName();
	/**
	 * Target of every loadFunc reply, so answers always go back to this page.
	 */
	private WebView webView;
	/**
	 * Used for toasts, dialogs and payment calls.
	 */
	private Activity ctx;
	private OnJSCallBack onJSCallBack;
	/**
	 * Public switch: while true, changeActivity ignores every call from the page.
	 */
	public boolean tag;
	private TYPayParam tyPayParam;

	/**
	 * Without a listener, callBack becomes a no-op for closewebview and showbotton.
	 */
	public TYWebViewJS(WebView webView, Activity ctx) {
		this.webView = webView;
		this.ctx = ctx;
	}

	public TYWebViewJS(WebView webView, Activity ctx, OnJSCallBack onJSCallBack) {
		this.webView = webView;
		this.ctx = ctx;
		this.onJSCallBack = onJSCallBack;
	}

	public TYWebViewJS(WebView webView, Activity ctx, TYPayParam tyPayParam, OnJSCallBack onJSCallBack) {
		this.webView = webView;
		this.ctx = ctx;
		this.onJSCallBack = onJSCallBack;
		this.tyPayParam = tyPayParam;
	}

	private TYWebViewJS() {
	}

	@JavascriptInterface
	public void changeActivity(String action, String params, String func) {
		if (tag) {
			return;
		}
		LG.d(TAG, "actionchangeActivity = [" + action + "], params = [" + params + "], func = [" + func + "]");
		// An empty action is logged and dropped; an unrecognised action matches no case and also
		// does nothing.
		if (TextUtils.isEmpty(action)) {
			Log.e(TAG, "action is null ");
			return;
		}
		// A missing key or malformed params throws JSONException, which is caught at the end, so
		// the action is dropped and the page gets no reply.
		try {
			switch (action) {
				case "isautologin":
					// Only param1 equal to 1 turns auto login on; any other number turns it off.
					int isautologin = new JSONObject(params).getInt("param1");
					TYEvent.getDefault().post(new AutoLoginEvent(isautologin == 1));
					break;
				case "giftdailog": {
					JSONObject jsonObject = new JSONObject(params);
					String param1 = jsonObject.getString("param1");
					String param2 = jsonObject.getString("param2");
					String param3 = jsonObject.getString("param3");
					String param4 = jsonObject.getString("param4");
					TYEvent.getDefault().post(new GiftEvent(param1, param2, param3, param4));
					break;
				}
				case "dailog": {
					JSONObject jsonObject = new JSONObject(params);
					String okText = jsonObject.getString("param1");
					String code = jsonObject.getString("param2");
					String content = jsonObject.getString("param3");
					// Like isautologin, a param4 of 1 becomes true and anything else false.
					int height = jsonObject.getInt("param4");
					TYEvent.getDefault().post(new DialogEvent(height == 1, okText, code, content));
					break;
				}
				case "toast": {
					String param1 = new JSONObject(params).getString("param1");
					AppUtils.show(ctx, param1);
					break;
				}
				case "versionupdate": {
					String param1 = new JSONObject(params).getString("param1");
					TYEvent.getDefault().post(new VerEvent(param1));
					break;
				}
				case "newviewhref": {
					String param1 = new JSONObject(params).getString("param1");
					TYEvent.getDefault().post(new OpenWebView(param1));
					break;
				}
				case "paytyb": {
					TYEvent.getDefault().post(new ToTybEvent());
					break;
				}
				case "viewhref": {
					JSONObject object = new JSONObject(params);
					String param2 = object.getString("param2");
					// param1 is optional
					String token = params.contains("param1") ? object.getString("param1") : "";
					TYEvent.getDefault().post(new NewWebEvent(param2, token));
					break;
				}
				case "gamefinished":
					TYEvent.getDefault().post(new ExitEvent());
					break;
				case "startqq": {
					String code = new JSONObject(params).getString("param1");
					TYEvent.getDefault().post(new QQEvent(code));
					break;
				}
				case "startqqgroup": {
					String code = new JSONObject(params).getString("param1");
					TYEvent.getDefault().post(new QQGroupEvent(code));
					break;
				}
				case "swichuser":
					TYEvent.getDefault().post(new SwitchUserEvent());
					break;
				case "gotoindex":
					TYEvent.getDefault().post(new ReturnMainEvent());
					break;
				case "closewebview":
					// The listener is notified as well as the bus, with an empty bean.
					TYEvent.getDefault().post(new FinishSDkEvent());
					callBack(new JSCallBackBean());
					break;
				case "inputtext": {
					JSONObject jsonObject = new JSONObject(params);
					int type = jsonObject.getInt("param1");
					String body = jsonObject.getString("param2");
					String txt_tip = jsonObject.getString("param3");
					String hint = jsonObject.getString("param4");
					// value is read from the same key as txt_tip and is passed back to func as a
					// second argument once text is entered.
					String value = jsonObject.getString("param3");
					inputText(webView, func, type, txt_tip, body, hint, value);
					break;
				}
				case "checkdailog": {
					JSONObject jsonObject = new JSONObject(params);
					String body = jsonObject.getString("param1");
					String positive = jsonObject.getString("param2");
					String index = jsonObject.getString("param3");
					alertSwitch(webView, func, body, positive, index);
					break;
				}
				case "calltelphone": {
					String phone = new JSONObject(params).getString("param1");
					TYEvent.getDefault().post(new CallPhoneEvent(phone));
					break;
				}
				case "hastyyapp": {
					// The page receives "1" when AppUtils.TYAPP reports true and "0" otherwise;
					// with no context there is no reply.
					if (webView.getContext() != null) {
						int type = AppUtils.TYAPP(webView.getContext()) ? 1 : 0;
						AppUtils.loadFunc(webView, func, "" + type);
					}
					break;
				}
				case "webtoappordownload": {
					String url = new JSONObject(params).getString("param1");
					// With the app present, the given url opens; otherwise the download url from
					// TYAppService's init bean opens, and if that is absent nothing happens.
					if (AppUtils.TYAPP(webView.getContext())) {
						TYEvent.getDefault().post(new OpenWebView(url));
					} else {
						if (TYAppService.sNewInitSdkBean != null && !TextUtils.isEmpty(TYAppService.sNewInitSdkBean.tyyappdownloadurl)) {
							TYEvent.getDefault().post(new OpenWebView(TYAppService.sNewInitSdkBean.tyyappdownloadurl));
						}
					}
					break;
				}
				case "starttyyapp": {
					JSONObject jsonObject = new JSONObject(params);
					int param1 = jsonObject.getInt("param1");
					String outerdata = jsonObject.getString("param2");
					TYEvent.getDefault().post(new OpenAppEvent(param1, outerdata));
					break;
				}
				case "opennewapp": {
					JSONObject jsonObject = new JSONObject(params);
					String packageName = jsonObject.getString("param1");
					String downloadUrl = jsonObject.getString("param2");
					String data = jsonObject.getString("param3");
					TYEvent.getDefault().post(new OpenNewApp(packageName, downloadUrl, data));
					break;
				}
				case "showpicture": {
					JSONObject jsonObject = new JSONObject(params);
					int param1 = jsonObject.getInt("param1");
					String param2 = jsonObject.getString("param2");
					TYEvent.getDefault().post(new OpenImagsEvent(param2, param1));
					break;
				}
				case "messagedilog": {
					JSONObject jsonObject = new JSONObject(params);
					String param1 = jsonObject.getString("param1");
					String param2 = jsonObject.getString("param2");
					String param3 = jsonObject.getString("param3");
					TYEvent.getDefault().post(new NewMessageDialogEvent(param1, param2, param3));
					break;
				}
				case "inputpaypassword": {
					String okText = new JSONObject(params).getString("param1");
					// An entered password goes to func; choosing forget only posts
					// ForgetPassEvent, and the page gets no reply.
					Dialogs.showTYPayPassDialog(ctx, okText, new PayPassCallBack() {
						@Override
						public void pay(String pass) {
							AppUtils.loadFunc(webView, func, pass);
						}


						@Override
						public void forget() {
							TYEvent.getDefault().post(new ForgetPassEvent());
						}
					});
					break;
				}
				case "showbotton": {
					JSONObject jsonObject = new JSONObject(params);
					int status = jsonObject.getInt("param1");
					// Status 1 shows buttons with the given texts and func; any other value hides
					// them. In both branches the listener gets the same event object before the
					// bus does.
					if (status == 1) {
						String okText = jsonObject.getString("param2");
						String cancelText = jsonObject.getString("param3");
						WebViewFuncEvent webViewFuncEvent = new WebViewFuncEvent(true, okText, cancelText, func);
						callBack(new JSCallBackBean(webViewFuncEvent));
						TYEvent.getDefault().post(webViewFuncEvent);

					} else {
						WebViewFuncEvent webViewFuncEvent = new WebViewFuncEvent(false);
						callBack(new JSCallBackBean(webViewFuncEvent));
						TYEvent.getDefault().post(webViewFuncEvent);
					}
					break;
				}
				case "alipay_pay": {//支付宝
					JSONObject jsonObject = new JSONObject(params);
					String payInfo = jsonObject.getString("param1");
					String moneyStr = jsonObject.getString("param2");
					// The value is discarded, but a missing param3 still throws and drops the
					// payment.
					jsonObject.getString("param3");
					web2AliPay(payInfo, moneyStr, func);
					break;
				}
				case "spay_pay": {//威富通
					JSONObject jsonObject = new JSONObject(params);
					String param1 = jsonObject.getString("param1");
					String param2 = jsonObject.getString("param2");
					String param3 = jsonObject.getString("param3");
					// Pulls the token id from a query string: "a=1&token_id=abc&b=2" splits into
					// "a=1" and "abc&b=2", and the second part cut at "&" gives "abc". A token_id
					// without a leading "&" is not found, so nothing happens.
					String subParm = "&token_id=";
					String[] strings = param1.split(subParm);
					if (strings.length >= 2) {
						String substring = strings[1];
						if (!TextUtils.isEmpty(substring)) {
							String[] split = substring.split("&");
							if (split.length >= 1) {
								String realSubstring = split[0];
								if (!TextUtils.isEmpty(realSubstring)) {
									// A non-numeric amount returns from changeActivity before any
									// payment starts.
									double payMoney = 0;
									try {
										payMoney = Double.parseDouble(param2);
									} catch (NumberFormatException e) {
										e.printStackTrace();
										return;
									}
									RequestMsg msg = new RequestMsg();
									msg.setMoney(Double.valueOf(param2));
									msg.setTokenId(realSubstring);
									msg.setOutTradeNo(param3);
									msg.setTradeType(MainApplication.PAY_WX_WAP);
									PayPlugin.unifiedH5Pay(ctx, msg);
									// The event carries the amount and func for whichever
									// subscriber handles the payment outcome.
									TYEvent.getDefault().post(new WFTPayEvent(payMoney, func));
								}
							}
						}
					}
					break;
				}
				case "closered":
					int param1 = new JSONObject(params).getInt("param1");
					// Sets a static flag shared through TYAppService; only 1 makes it true.
					TYAppService.hasnewnotice = param1 == 1;
					break;
				case "uploadfile": {
					int param = new JSONObject(params).getInt("param1");
					// Only a TYActivity host can pick photos; in any other activity the page gets
					// no reply.
					if (ctx instanceof TYActivity)
						((TYActivity) ctx).showSeletePhotoDialog(((TYActivity) ctx), param, new OnLoad() {
							@Override
							public void onLoaded(List<String> list, boolean status) {
								// Selected paths reach the page as a JSON array string, such as
								// ["/a.jpg","/b.jpg"]; the status flag is not used.
								JSONArray jsonArray = new JSONArray();
								for (String path : list) {
									jsonArray.put(path);
								}
								String result = jsonArray.toString();
								AppUtils.loadFunc(webView, func, result);
							}
						});
					break;
				}
				case "openappbyscheme": {
					JSONObject jsonObject = new JSONObject(params);
					String scheme = jsonObject.getString("param1");
					String data = jsonObject.getString("param2");
					TYEvent.getDefault().post(new SchemeOpenAppEvent(scheme, data));
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("JSONException", e.toString());
		}
	}

	/**
	 * Forwards only when a listener was supplied to the constructor.
	 */
	private void callBack(JSCallBackBean jsCallBackBean) {
		if (onJSCallBack != null)
			onJSCallBack.onCallBack(jsCallBackBean);
	}

	/**
	 * Does nothing without a web view. The clicked view's String tag becomes the argument passed
	 * to func.
	 */
	private void alertSwitch(WebView webView, final String func, String body, String positive, String index) {
		if (webView == null) return;
		Dialogs.showStatus(webView.getContext(), body, positive, index, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = (String) v.getTag();
				AppUtils.loadFunc(webView, func, tag);
			}
		});
	}

	/**
	 * Empty text is rejected with a toast and is not sent. Non-empty text goes to func together
	 * with value.
	 */
	private void inputText(WebView webView, final String func, int type, String txt_tip, String body, String hint, final String value) {
		if (webView == null) return;
		final Context context = webView.getContext();
		Dialogs.showInputLyaout(context, txt_tip, body, type, hint, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = (String) v.getTag();
				if (TextUtils.isEmpty(tag)) {
					Toast.makeText(context, "不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				AppUtils.loadFunc(webView, func, tag, value);
			}
		});
	}

	/**
	 * The amount is parsed first, so a bad moneyStr ends the method before any handler or Alipay
	 * call exists.
	 */
	private void web2AliPay(String payInfo, String moneyStr, final String func) {
		final double money;
		try {
			money = Double.parseDouble(moneyStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		// Receives the Alipay outcome from AppUtils.toAlipay. Only ALIPAY_RESULT messages carry a
		// raw result string in obj; any other what is reported as a cancelled or interrupted
		// payment.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String result;
				switch (msg.what) {
					case AppUtils.ALIPAY_RESULT:
						PayResult payResult = new PayResult((String) msg.obj);
						payResult.getResult();
						String resultStatus = payResult.getResultStatus();
						// "9000" means the payment succeeded
						if (TextUtils.equals(resultStatus, "9000")) {
							result = "支付成功";
							AppUtils.onPayReqSuc(ctx, result, money);
							AppUtils.loadFunc(webView, func, result);
						} else {
							// "8000" means the result is still being confirmed
							if (TextUtils.equals(resultStatus, "8000")) {
								result = "支付结果确认中";
								AppUtils.loadFunc(webView, func, result);
								AppUtils.onPayReqFail(ctx, result, money);
							} else {
								// any other status is treated as a failure
								result = "支付失败";
								AppUtils.loadFunc(webView, func, result);
								AppUtils.onPayReqFail(ctx, result, money);

							}
						}
						break;
					default:
						String error = "支付取消或者支付过程供遇到的问题,中断了支付";
						AppUtils.loadFunc(webView, func, error);
						AppUtils.onPayReqFail(ctx, error, money);
						break;
				}
			}
		};
		// payInfo arrives Base64 encoded and is decoded with the platform default charset. Escaped
		// ampersands are then restored, so "a=1&amp;b=2" becomes "a=1&b=2".
		byte[] decode = Base64.decode(payInfo);
		String oriWeb = new String(decode);
		oriWeb = oriWeb.replace("&amp;", "&");
		// An empty decoded string ends the method with no reply to the page.
		if (!TextUtils.isEmpty(oriWeb)) {
			AppUtils.toAlipay(ctx, oriWeb, mHandler, new NetCallBack() {
				@Override
				public <T> void onInitSuccess(T object) {

				}

				@Override
				public <T> void onInitFail(T object) {
					// On init failure the object is cast to ErrorMsg and its msg is sent to the
					// page. A null object sends an empty string to the page and null to the fail
					// hook.
					if (object != null) {
						ErrorMsg errorMsg = (ErrorMsg) object;
						String msg = errorMsg.msg;
						AppUtils.loadFunc(webView, func, msg);
						AppUtils.onPayReqFail(ctx, msg, money);
					} else {
						AppUtils.loadFunc(webView, func, "");
						AppUtils.onPayReqFail(ctx, null, money);
					}
				}
			});
		}
	}
}
