package com.fentato.sdk;

import android.util.Log;

public class TYRL {
    private static final String TAG = "TRLog";
    public static void e(String... messages) {
        // Nothing is logged unless TYRUtils.isOutPutLog() returns true.
        if (!TYRUtils.isOutPutLog()){
            return;
        }
        Log.e(TAG, handlMsg(messages));
    }

    // A second message replaces the first; only the last one given is logged.
    private static String handlMsg(String... messages) {
        String msg = "";
        if ((messages != null) && (messages.length >= 1)) {
            msg = msg + messages[0];
        }
        if ((messages != null) && (messages.length >= 2)) {
            msg = "" + messages[1];
        }
        // A trailing space is always added, so null or empty input logs " ".
        msg = msg + " ";
        return msg;
    }
}
