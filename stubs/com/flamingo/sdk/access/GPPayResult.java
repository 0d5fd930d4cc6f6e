// Stand-in for the GP channel SDK com.flamingo.sdk.access used by com.example.h5.MainActivity.
package com.flamingo.sdk.access;

public class GPPayResult {
    /** 0 paid, 1 invalid payment, 2 not signed in, 3 cancelled (unpaid) */
    public int mErrCode;

    public GPPayResult(int errCode) {
        mErrCode = errCode;
    }
}
