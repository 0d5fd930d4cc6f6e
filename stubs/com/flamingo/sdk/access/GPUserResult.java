// Stand-in for the GP channel SDK com.flamingo.sdk.access used by com.example.h5.MainActivity.
package com.flamingo.sdk.access;

public class GPUserResult {
    /** 0 signed in, 1 failed (not initialised) */
    public int mErrCode;

    public GPUserResult(int errCode) {
        mErrCode = errCode;
    }
}
