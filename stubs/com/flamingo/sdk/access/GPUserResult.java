/*
 * Stand-in for the GP channel SDK (com.flamingo.sdk.access, the GuoPan channel client) that
 * com.example.h5.MainActivity signs in, pays and reports roles through. No registry serves it.
 */
package com.flamingo.sdk.access;

public class GPUserResult {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    /** 0 signed in, 1 failed (SDK not initialised) */
    public int mErrCode;

    public GPUserResult(int errCode) {
        mErrCode = errCode;
    }
}
