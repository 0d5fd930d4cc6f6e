/*
 * Uploads game information through NetHandler.uploadGameInfo inside a Runnable, so the upload can
 * be posted to a thread or handler. Each constructor sets one payload, a JSONObject or a map, and
 * leaves the other null, so run makes a single upload. The result is only logged under the InfoRun
 * tag and nothing is returned to the caller.
 */
package com.sdk.tysdk.run;

import android.app.Activity;
import android.util.Log;

import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InfoRun implements Runnable {
    private static final String TAG = "InfoRun";
    private Activity mActivity;
    private JSONObject info;
    private Map<String, Object> mMap;

    /**
     * Map form of the upload; info is set to null so that run takes only the map branch.
     */
    public InfoRun(Activity activity, HashMap<String, Object> map) {
        this.mActivity = activity;
        this.mMap = map;
        this.info = null;
    }

    public InfoRun(Activity activity, JSONObject info) {
        this.info = info;
        this.mActivity = activity;
        this.mMap = null;
    }

    public void run() {
        if (this.info != null) {
            NetHandler.uploadGameInfo(this.info, new NewNetCallBack<String>() {
                public void onSuccess(String gamePacke) {
                    Log.d(InfoRun.TAG, "onSuccess() called with: gamePacke = [" + gamePacke + "]");
                }

                public void onFail(OnetError error) {
                    Log.d(InfoRun.TAG, "onFail() called with: error = [" + error.getMsg() + "]");
                }
            });
        }
        // This is not an else branch, so if both fields were ever set, two uploads would be made,
        // with the JSON one first.
        if (this.mMap != null) {
            NetHandler.uploadGameInfo(this.mMap, new NewNetCallBack<String>() {
                public void onSuccess(String gamePacke) {
                    Log.d(InfoRun.TAG, "onSuccess() called with: gamePacke = [" + gamePacke + "]");
                }

                public void onFail(OnetError error) {
                    Log.d(InfoRun.TAG, "onFail() called with: error = [" + error.getMsg() + "]");
                }
            });
        }
    }
}
