/*
 * Hosts an H5 game in a full-screen web view and connects it to a login and payment SDK reached
 * through GPApiFactory. onCreate reads config_p.json from assets and copies its sdk_p section into
 * SDK parameters and fields, then doInit starts the SDK. A successful init triggers login, and a
 * successful login loads the game page with the player's uin and token. Payment and player-info
 * requests arrive on the static handler as '|'-separated strings and are routed to doPay and
 * uploadInfo. The static activitys field gives static methods and SDK callbacks the live activity
 * and is cleared in onDestroy.
 */
package com.example.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.sdk.tysdk.TYFactory;
import com.sdk.tysdk.bean.TYParam;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.UserLoginOutFinishCallBack;
import com.sdk.tysdk.utils.JsonUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.fentato.sdk.net.TYRNetHandler;
import com.fentato.sdk.net.TYR_KA;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity{

    /**
     * Gets two JavaScript bridges: "android" is added in onCreate and "tyy_web_game" is added in
     * setWebView.
     */
    public X5WebView mWebView;

    String config_file_name = "config_p.json";
    /**
     * Base address only; onCreate appends TY_APPID to complete the game_id query value.
     */
    String url = "http://m.h5portal.example/index/h5game_jump.html?game_id=";
    private TYParam mTyParam = new TYParam();

    String mUser_token = "";

    private int height;
    private int width;


    /**
     * Static so the static handler, doPay and the SDK callbacks can reach the current activity;
     * onDestroy resets it only when it still points at the instance being destroyed.
     */
    private static Activity activitys;

    private JSONObject mJsonObject;
    /**
     * The sdk_p section of the asset config, which every SDK setting below is read from, including
     * urlId at login and game_id, agent_id and agent_app_id in doH5Pager.
     */
    private JSONObject mSdk_p;

    private String mConfigJson;
    private IGPApi mIGPApi;
    private String appId, appKey;


    private String appid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        height = getWindowManager().getDefaultDisplay().getHeight();
        width = getWindowManager().getDefaultDisplay().getWidth();
        setContentView(R.layout.main_webview);
        // Clears all cookies before the web view is set up, so a new launch does not reuse cookies
        // from an earlier session.
        removeCookie(this);
        mWebView = findViewById(R.id.webview);
        activitys = this;
        mWebView.addJavascriptInterface(new JSInterface(this), "android");
        setWebView(mWebView);

       // readAssetsJson returns an empty string when the context or file name is missing or
       // reading fails, so parsing below gets "" in those cases.
       mConfigJson = readAssetsJson(MainActivity.this, config_file_name);

        try {
            mJsonObject = new JSONObject(mConfigJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSdk_p = mJsonObject.optJSONObject("sdk_p");

        mTyParam.TY_APPID = mSdk_p.optString("TY_APPID");
        mTyParam.TY_CLIENTID = mSdk_p.optString("TY_CLIENTID");
        mTyParam.TY_CLIENTKEY = mSdk_p.optString("TY_CLIENTKEY");
        appid = mSdk_p.optString("AppId");
        // Copies the value under config key "a" into the static TYR_KA.K for the net helper
        // classes.
        TYR_KA.K = mSdk_p.optString("a");
        // For example, a TY_APPID of "123" leaves url ending in "game_id=123".
        url = url + mTyParam.TY_APPID;

        // 初始化
        doInit();

        //软键盘默认隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with removeFloatView in onStop, so the floating view is shown only while the
        // activity is visible.
        TYFactory.getTYApi().showFloatView(MainActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TYFactory.getTYApi().removeFloatView(MainActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Handles only the first back-key event, so holding the key does not start several exit
        // flows; returning true consumes the key even when the SDK does not confirm the exit.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            GPApiFactory.getGPApi().exit(new IGPExitObsv() {
                @Override
                public void onExitFinish(GPExitResult exitResult) {
                    // Only result code 1 leaves the app. Any other code keeps the game running.
                    if(exitResult.mResultCode == 1){

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        //如果是服务里调用，必须加入new task标识
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activitys.startActivity(intent);
                        activitys.finish();
                        // Sends the user to the home screen, finishes the activity and then ends
                        // the whole process, so no SDK or web view state survives.
                        System.exit(0);

                    }
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static String readAssetsJson(Context ctx, String fileName) {
        AssetManager am = null;
        InputStream is = null;
        String str = "";
        if (ctx == null) {
            return str;
        }
        if (TextUtils.isEmpty(fileName)) {
            return str;
        }
        try {
            am = ctx.getAssets();
            is = am.open(fileName);
            // Sizes the buffer from available() and fills it with one read call, which suits small
            // asset files such as the config.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();

            // Decodes the bytes as UTF-8 so non-ASCII text in the config survives.
            str = new String(buffer, "utf-8");

        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    private void doLogin() {


        doAddLis();


    }

    private void doAddLis() {  // 增加监听


        // The login callback runs only after a successful init, because doInit's init result 0 is
        // the only path to doLogin.
        GPApiFactory.getGPApi().login(activitys, new IGPUserObsv() {
            @Override
            public void onFinish(GPUserResult result) {
                switch (result.mErrCode) {
                    case 0:
                        // urlId selects the game page; the uin and token come from the SDK's login
                        // state at the moment the callback runs.
                        String urlId = mSdk_p.optString("urlId");

                        Log.w("H5SDK", "login game_uin : " + GPApiFactory.getGPApi().getLoginUin());
                        Log.w("H5SDK", "https://release.h5portal.example/h5game/"+ urlId +".html?&game_uin="
                                + GPApiFactory.getGPApi().getLoginUin());

                        // For example, urlId "abc" gives a page under h5game/abc.html whose query
                        // carries game_uin and token. The same address is logged just above but
                        // without the token.
                        mWebView.loadUrl( "https://release.h5portal.example/h5game/"+ urlId +".html?&game_uin="
                                + GPApiFactory.getGPApi().getLoginUin() + "&token=" + GPApiFactory.getGPApi().getLoginToken());


                        Log.w("H5SDK", "login success");
                        break;
                    case 1:
                        // Any other error code falls through the switch with no action.
                        Log.w("H5SDK", "登录回调:登录失败");
                        break;
                }
            }
        });


    }

    private void doH5Pager(String link) {


        // Prefixing "" turns each value into a String even if optString's result changes.
        // optString gives "" for a missing key.
        TYRNetHandler.getHtmlURL(""+ mSdk_p.optString("game_id"), ""+mSdk_p.optString("agent_id"), ""+mSdk_p.optString("agent_app_id"));

    }

    private void doInit() {  // 初始化开始


        // The API instance arrives asynchronously. initSdk below reaches the API through
        // GPApiFactory.getGPApi() rather than through mIGPApi.
        GPApiFactory.getGPApiForMarshmellow(this, new com.flamingo.sdk.access.Callback() {
            @Override
            public void onCallBack(IGPApi igpApi) {
                mIGPApi = igpApi;

                mIGPApi.setLogOpen(false);

                mIGPApi.onCreate(activitys); //这句话千万不要遗漏

            }
        });


        // Both start empty. If APP_ID is missing, neither value is set; if only APP_KEY is
        // missing, appId keeps its value and appKey stays empty. initSdk still runs in both cases.
        appId = new String();
        appKey = new String();

        try {
            appId = mSdk_p.getString("APP_ID");
            appKey = mSdk_p.getString("APP_KEY");

        } catch (JSONException e) {
            Log.w("H5SDK", "APP_ID + "+ e.getMessage());
            Log.w("H5SDK", "APP_KEY + "+ e.getMessage());
        }

        GPApiFactory.getGPApi().initSdk(this, appId, appKey, new IGPSDKInitObsv() {
            @Override
            public void onInitFinish(GPSDKInitResult result) {
                // Only code 0 continues to login. Codes 1 to 3 are network, config and
                // update-required failures that are only logged, and any other code is ignored.
                switch (result.mInitErrCode) {
                    case 0:
                        doLogin();
                        break;
                    case 1:
                        Log.w("H5SDK", "初始化回调:初始化网络错误");
                        break;
                    case 2:
                        Log.w("H5SDK", "初始化回调:初始化配置错误");
                        break;
                    case 3:
                        Log.w("H5SDK", "初始化回调:游戏需要更新");
                        break;
                }
            }
        });
    }



    /**
     * INVISIBLE hides the web view but keeps its layout space, unlike GONE.
     */
    public void setViewGone() {
        //隐藏webview

        mWebView.setVisibility(View.INVISIBLE);
    }


    void setWebView(final X5WebView mWebView) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false);// 不阻止加载网络图片
        // Replaces the default user agent completely with this fixed string, so pages see
        // "tyy_web_game" instead of the device's browser agent.
        mWebView.getSettings().setUserAgentString("tyy_web_game");  // 自定义的UA

        // LOAD_NO_CACHE makes every page and resource load from the network, so the game is never
        // served from a stale cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        mWebView.getSettings().setDomStorageEnabled(true); // 开启本地DOM存储
        mWebView.getSettings().setLoadWithOverviewMode(true); // 利用此功能让网页自适应手机屏幕

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(0);
        }

        mWebView.setWebChromeClient(new WebChromeClient());

        // Remote debugging of the page is turned on only when the app is built with the debuggable
        // flag.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);




        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("TYYTAG", url);
                // Returning false lets the web view load every navigated URL itself instead of
                // passing it to another app; the URL is only logged.
                return false;
            }
        });

        mWebView.addJavascriptInterface(new TYJS(MainActivity.this, mWebView), "tyy_web_game");

    }





        /**
         * Drops session cookies and then sets the login-info cookie from mUser_token on the portal
         * domain, so mUser_token must be set before this call. sync writes the cookie to storage.
         */
        public void synCookies (Context context, String url){
            CookieSyncManager.createInstance(context);
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            manager.removeSessionCookie();
            String value = "tianyuyou_logininfo=" +mUser_token;
            manager.setCookie(".h5portal.example", "" + value);

            CookieSyncManager.getInstance().sync();
        }

        private void removeCookie (Context context){
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }


    /**
     * Message what 1 is a payment and 2 is a player-info upload, and obj holds the '|'-separated
     * fields. Other codes are ignored.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    doPay(msg.obj);
                    break;
                case 2:

                    uploadInfo(msg.obj);
                    break;
            }
        }
    };

    /**
     * Expects at least eleven '|'-separated fields in the order given in the comment below, with
     * the price at index 9 and the item name at index 10.
     */
    private static void doPay(Object obj) {
        Log.e("TYLOG", "pay begin"+obj);
        //nick, server_id,server_name,role_idm,level,voctation,vip,gameEvent,extra,price, game_name
        String str = obj + "";
        // The pipe is escaped because split takes a regular expression. split also drops trailing
        // empty fields, so a trailing empty field gives a shorter array.
        String[] data = str.split("\\|");

        String nick = data[0];
        String server_id = data[1];
        String server_name = data[2];
        String role_id = data[3];
        String level = data[4];
        String voctation = data[5];
        String vip = data[6];
        String gameEvent = data[7];
        String extra = data[8];
        float price = 0;
        try {
            // Rounds to a whole amount, for example "12.6" becomes 13.0 and "12.4" becomes 12.0.
            // If the field cannot be parsed, price stays 0.
            price = (float) Math.round(Float.parseFloat(data[9]));
        } catch(Exception e) {}

        String game_name = data[10];

        GPSDKGamePayment payment = new GPSDKGamePayment();
        payment.mItemName = game_name; //商品名
        payment.mPaymentDes = game_name;
        payment.mItemPrice = price;//真是销售价
        payment.mItemOrigPrice = price;//商品销售价格，不会对真实价格产生影响
        Log.w("TYYSDK","amount : " + price);
        // The item name, item id and description all reuse game_name, and the serial number and
        // reserved field both carry extra.
        payment.mItemId = game_name; //游戏内部的计费ID
        payment.mItemCount = 1; //购买商品数量

        payment.mSerialNumber = extra; //业务透传流水号
        payment.mReserved = extra; //业务透传流水号

        payment.mCurrentActivity = activitys;
        payment.mPlayerNickName = nick;// 角色名字
        payment.mPlayerId = role_id;

        payment.mServerId = server_id;
        payment.mServerName = server_name;

        payment.mRate = 0.0f; // 商品名游戏币的汇率

        // The callback only checks for a null result and logs success for any non-null result; it
        // does not read a status from the result.
        GPApiFactory.getGPApi().buy(payment, new IGPPayObsv() {

            @Override
            public void onPayFinish(GPPayResult result) {

                if(result == null){
                    return ;
                }
               Log.w("H5SDK", "pay success");

            }
        });
    }


    /**
     * Expects at least nine '|'-separated fields: type, level, vip level, balance, nick, server
     * id, server name, role id and extra.
     */
    public static void uploadInfo(Object obj) {
        Log.e("TYLOG", "upload begin"+obj);
        String str = obj + "";
        String[] data = str.split("\\|");

        // The first field must be an integer string, or parseInt throws before anything is
        // uploaded.
        int type = Integer.parseInt(data[0]);
        String level = data[1];
        String vipLevel = data[2];
        String balance = data[3];
        String nick = data[4];
        String server_id = data[5];
        String server_name = data[6];
        String role_id = data[7];
        String extra = data[8];

        GPSDKPlayerInfo playerInfo = new GPSDKPlayerInfo(); // 用于上报用户数据
        playerInfo.mGameLevel = level;// String //游戏等级
        playerInfo.mPlayerId = role_id;// 角色id
        playerInfo.mPlayerNickName =nick;// String // 角色昵称
        playerInfo.mServerId =  server_id; //游戏服务器id
        playerInfo.mServerName = server_name; // 游戏服务器名称
        playerInfo.mGameVipLevel = vipLevel; // 游戏vip
        try {
            // A balance that cannot be parsed is skipped, and mBalance keeps the value it has on a
            // new GPSDKPlayerInfo.
            playerInfo.mBalance = Float.parseFloat(balance); //余额
        } catch(Exception e) {}

        GPApiFactory.getGPApi().uploadPlayerInfo(playerInfo, new IGPUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult result) {
                // Result code 0 is success; any other code is logged as a failure.
                if (result.mResultCode == 0) {
                    Log.w("H5SDK", "上报数据成功");
                } else {Log.w("H5SDK", "上报数据失败");}
            }
        });
    }


    /**
     * Looks up an order by its number and opens the payment screen through PAct with the amounts
     * returned by the server; on failure it shows a toast.
     */
    public void checkorder(String order_sn){
        NetHandler.checkorder(order_sn, new NetCallBack() {
            @Override
            public <T> void onInitSuccess(T data) {
                // The callback data is treated as a JSON string that maps onto PayBean.
                PayBean payBean = JsonUtil.parseJsonToBean((String) data, PayBean.class);
               TYPayParam param = new TYPayParam();
               param.order_no = payBean.order_id;
               param.money = Double.parseDouble(payBean.amount);
                param.real_amount = payBean.real_amount;
                // The rate is real_amount divided by amount. For example, a real_amount of 50 and
                // an amount of 100 give 0.5.
                param.rate = (float) (Double.parseDouble(payBean.real_amount) / Double.parseDouble(payBean.amount));
               PAct.newInstance(MainActivity.this, param);
            }

            @Override
            public <T> void onInitFail(T data) {
                Toast.makeText(MainActivity.this, "失败支付", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The check keeps a newer instance that has already replaced activitys from being cleared.
        // The SDK logout below runs before super.onDestroy, and its callback returns this
        // activity.
        if (activitys == this) {
            activitys = null;
        }
        // 简单模式
        TYFactory.getTYApi().LogOut(MainActivity.this, new UserLoginOutFinishCallBack() {
            @Override
            public Activity LoginOut() {
                return MainActivity.this;
            }
        });
        super.onDestroy();
    }
}
