// Stand-in for the GP channel SDK com.flamingo.sdk.access used by com.example.h5.MainActivity.
package com.flamingo.sdk.access;

public class GPExitResult {
    /** 1 the player leaves, 0 stays */
    public int mResultCode;

    public GPExitResult(int resultCode) {
        mResultCode = resultCode;
    }
}
