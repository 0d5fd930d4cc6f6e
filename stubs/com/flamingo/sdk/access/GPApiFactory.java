// Stand-in for the GP channel SDK com.flamingo.sdk.access used by com.example.h5.MainActivity.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.text.TextUtils;

import java.util.UUID;

/** Answers synchronously; buy answers cancelled (unpaid) unless a test sets paid. */
public final class GPApiFactory {
    public static boolean paid;
    /** what exit answers: 1 the player leaves (default), 0 stays */
    public static int exitResultCode = 1;
    private static GPApi sApi = new GPApi();

    private GPApiFactory() {
    }

    public static IGPApi getGPApi() {
        return sApi;
    }

    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        callback.onCallBack(sApi);
    }

    public static GPSDKGamePayment lastPayment() {
        return sApi.lastPayment;
    }

    public static GPSDKPlayerInfo lastPlayerInfo() {
        return sApi.lastPlayerInfo;
    }

    /** forgets init and sign-in; paid and exitResultCode back to their defaults */
    public static void reset() {
        sApi = new GPApi();
        paid = false;
        exitResultCode = 1;
    }

    private static final class GPApi implements IGPApi {
        private String appId;
        private String uin = "";
        private String token = "";
        GPSDKGamePayment lastPayment;
        GPSDKPlayerInfo lastPlayerInfo;

        @Override
        public void setLogOpen(boolean open) {
        }

        @Override
        public void onCreate(Activity activity) {
        }

        @Override
        public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv observer) {
            boolean ok = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
            this.appId = ok ? appId : null;
            observer.onInitFinish(new GPSDKInitResult(ok ? 0 : 2));
        }

        /** signs in with an account made from the app id */
        @Override
        public void login(Activity activity, IGPUserObsv observer) {
            if (appId != null) {
                uin = "gp" + appId + "_" + String.format("%05d", (appId.hashCode() & 0x7fffffff) % 100000);
                token = UUID.randomUUID().toString().replace("-", "");
            }
            observer.onFinish(new GPUserResult(appId != null ? 0 : 1));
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
            // 1 invalid payment, 2 not signed in, 0 paid, 3 cancelled
            observer.onPayFinish(new GPPayResult(TextUtils.isEmpty(payment.mItemName) || payment.mItemPrice <= 0 ? 1
                    : token.isEmpty() ? 2 : paid ? 0 : 3));
        }

        @Override
        public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv observer) {
            lastPlayerInfo = playerInfo;
            observer.onUploadFinish(new GPUploadPlayerInfoResult(TextUtils.isEmpty(playerInfo.mPlayerId)
                    || TextUtils.isEmpty(playerInfo.mServerId) ? 1 : 0));
        }

        @Override
        public void exit(IGPExitObsv observer) {
            observer.onExitFinish(new GPExitResult(exitResultCode));
        }
    }
}
