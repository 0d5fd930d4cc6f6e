/*
 * Stand-in for the GP channel SDK (com.flamingo.sdk.access, the GuoPan channel client) that
 * com.example.h5.MainActivity signs in, pays and reports roles through. No registry serves it.
 */
package com.flamingo.sdk.access;

import android.app.Activity;

/** one purchase as the game describes it */
public class GPSDKGamePayment {
    public String mItemName;
    public String mPaymentDes;
    public float mItemPrice;
    public float mItemOrigPrice;
    public String mItemId;
    public int mItemCount;
    public String mSerialNumber;
    public String mReserved;
    public Activity mCurrentActivity;
    public String mPlayerNickName;
    public String mPlayerId;
    public String mServerId;
    public String mServerName;
    public float mRate;
}
