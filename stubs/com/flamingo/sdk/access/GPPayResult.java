/*
 * Stand-in for the GP channel SDK (com.flamingo.sdk.access, the GuoPan channel client) that
 * com.example.h5.MainActivity signs in, pays and reports roles through. No registry serves it.
 */
package com.flamingo.sdk.access;

public class GPPayResult {
    public static final int PAID = 0;
    public static final int INVALID_PAYMENT = 1;
    public static final int NOT_LOGGED_IN = 2;
    public static final int CANCELLED = 3;

    /** 0 paid, 1 invalid payment (no item name, price <= 0), 2 not signed in, 3 cancelled (unpaid) */
    public int mErrCode;

    public GPPayResult(int errCode) {
        mErrCode = errCode;
    }
}
