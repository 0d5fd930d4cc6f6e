// Stand-in for the GP channel SDK com.flamingo.sdk.access used by com.example.h5.MainActivity.
package com.flamingo.sdk.access;

public class GPSDKInitResult {
    /** 0 ok, 1 network error, 2 config error, 3 game needs an update */
    public int mInitErrCode;

    public GPSDKInitResult(int initErrCode) {
        mInitErrCode = initErrCode;
    }
}
