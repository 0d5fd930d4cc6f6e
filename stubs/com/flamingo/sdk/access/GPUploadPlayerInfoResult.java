// Stand-in for the GP channel SDK com.flamingo.sdk.access used by com.example.h5.MainActivity.
package com.flamingo.sdk.access;

public class GPUploadPlayerInfoResult {
    /** 0 stored, 1 failed (no player id or server id) */
    public int mResultCode;

    public GPUploadPlayerInfoResult(int resultCode) {
        mResultCode = resultCode;
    }
}
