/*
 * Stand-in for the GP channel SDK (com.flamingo.sdk.access, the GuoPan channel client) that
 * com.example.h5.MainActivity signs in, pays and reports roles through. No registry serves it.
 */
package com.flamingo.sdk.access;

public class GPUploadPlayerInfoResult {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    /** 0 stored, 1 failed (empty player id or server id) */
    public int mResultCode;

    public GPUploadPlayerInfoResult(int resultCode) {
        mResultCode = resultCode;
    }
}
