/*
 * Stand-in for the GP channel SDK (com.flamingo.sdk.access, the GuoPan channel client) that
 * com.example.h5.MainActivity signs in, pays and reports roles through. No registry serves it.
 */
package com.flamingo.sdk.access;

public class GPSDKInitResult {
    public static final int SUCCESS = 0;
    public static final int NET_ERROR = 1;
    public static final int CONFIG_ERROR = 2;
    public static final int NEED_UPDATE = 3;

    /** 0 ok, 1 network error, 2 config error (empty app id / key), 3 game needs an update */
    public int mInitErrCode;

    public GPSDKInitResult(int initErrCode) {
        mInitErrCode = initErrCode;
    }
}
