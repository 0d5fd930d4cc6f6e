/*
 * Stand-in for the GP channel SDK (com.flamingo.sdk.access, the GuoPan channel client) that
 * com.example.h5.MainActivity signs in, pays and reports roles through. No registry serves it.
 */
package com.flamingo.sdk.access;

public class GPExitResult {
    public static final int EXIT = 1;
    public static final int STAY = 0;

    /** 1 the player confirms leaving, 0 stays */
    public int mResultCode;

    public GPExitResult(int resultCode) {
        mResultCode = resultCode;
    }
}
