/*
 * Stand-in for the GP channel SDK (com.flamingo.sdk.access, the GuoPan channel client) that
 * com.example.h5.MainActivity signs in, pays and reports roles through. No registry serves it.
 * Answers are delivered synchronously on the calling thread.
 * Sign-in answers with an account made from the app id; buy answers unpaid (GPPayResult.CANCELLED)
 * unless a test sets GPApiFactory.paid = true.
 */
package com.flamingo.sdk.access;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;

public final class GPApiFactory {

    /** set only by tests: buy answers paid (0) instead of cancelled (3) */
    public static boolean paid = false;
    /** what exit answers: 1 the player confirms (default), 0 stays */
    public static int exitResultCode = GPExitResult.EXIT;

    private static GPApi sApi = new GPApi();

    private GPApiFactory() {
    }

    public static IGPApi getGPApi() {
        return sApi;
    }

    /** hands the api over at once (the runtime-permission step of the real SDK has nothing to ask here) */
    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        if (callback != null) {
            callback.onCallBack(sApi);
        }
    }

    /** the payment of the last buy call, or null */
    public static GPSDKGamePayment lastPayment() {
        return sApi.lastPayment;
    }

    /** the player info of the last uploadPlayerInfo call, or null */
    public static GPSDKPlayerInfo lastPlayerInfo() {
        return sApi.lastPlayerInfo;
    }

    /** forgets init and sign-in, and puts paid / exitResultCode back to their defaults */
    public static void reset() {
        sApi = new GPApi();
        paid = false;
        exitResultCode = GPExitResult.EXIT;
    }

    private static final class GPApi implements IGPApi {
        private static final String TAG = "GPSDK";

        private boolean logOpen;
        private String appId;
        private String appKey;
        private boolean inited;
        private String uin = "";
        private String token = "";
        private int logins;
        GPSDKGamePayment lastPayment;
        GPSDKPlayerInfo lastPlayerInfo;

        @Override
        public void setLogOpen(boolean open) {
            logOpen = open;
        }

        @Override
        public void onCreate(Activity activity) {
            log("onCreate " + activity);
        }

        @Override
        public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv observer) {
            int code;
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                code = GPSDKInitResult.CONFIG_ERROR;
            } else {
                this.appId = appId;
                this.appKey = appKey;
                code = GPSDKInitResult.SUCCESS;
            }
            inited = code == GPSDKInitResult.SUCCESS;
            log("initSdk appId=" + appId + " -> " + code);
            if (observer != null) {
                observer.onInitFinish(new GPSDKInitResult(code));
            }
        }

        @Override
        public void login(Activity activity, IGPUserObsv observer) {
            int code;
            if (!inited) {
                code = GPUserResult.FAILED;
            } else {
                uin = "gp" + appId + "_" + String.format("%05d", (appId.hashCode() & 0x7fffffff) % 100000);
                token = md5(uin + "|" + appKey + "|" + (++logins) + "|" + System.currentTimeMillis());
                code = GPUserResult.SUCCESS;
            }
            log("login -> " + code + " uin=" + uin);
            if (observer != null) {
                observer.onFinish(new GPUserResult(code));
            }
        }

        @Override
        public String getLoginUin() {
            return uin;
        }

        @Override
        public String getLoginToken() {
            return token;
        }

        @Override
        public void buy(GPSDKGamePayment payment, IGPPayObsv observer) {
            lastPayment = payment;
            int code;
            if (payment == null || TextUtils.isEmpty(payment.mItemName) || payment.mItemPrice <= 0) {
                code = GPPayResult.INVALID_PAYMENT;
            } else if (TextUtils.isEmpty(token)) {
                code = GPPayResult.NOT_LOGGED_IN;
            } else {
                code = paid ? GPPayResult.PAID : GPPayResult.CANCELLED;
            }
            log("buy " + (payment == null ? null : payment.mItemName + " " + payment.mItemPrice) + " -> " + code);
            if (observer != null) {
                observer.onPayFinish(new GPPayResult(code));
            }
        }

        @Override
        public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv observer) {
            lastPlayerInfo = playerInfo;
            int code = playerInfo != null && !TextUtils.isEmpty(playerInfo.mPlayerId)
                    && !TextUtils.isEmpty(playerInfo.mServerId)
                    ? GPUploadPlayerInfoResult.SUCCESS : GPUploadPlayerInfoResult.FAILED;
            log("uploadPlayerInfo -> " + code);
            if (observer != null) {
                observer.onUploadFinish(new GPUploadPlayerInfoResult(code));
            }
        }

        @Override
        public void exit(IGPExitObsv observer) {
            log("exit -> " + exitResultCode);
            if (observer != null) {
                observer.onExitFinish(new GPExitResult(exitResultCode));
            }
        }

        private void log(String msg) {
            if (logOpen) {
                Log.d(TAG, msg);
            }
        }

        private static String md5(String s) {
            try {
                byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
                StringBuilder sb = new StringBuilder();
                for (byte b : d) {
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            } catch (Exception e) {
                return Integer.toHexString(s.hashCode());
            }
        }
    }
}
