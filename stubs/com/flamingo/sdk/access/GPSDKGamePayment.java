// Stand-in for the GP channel SDK com.flamingo.sdk.access used by com.example.h5.MainActivity.
package com.flamingo.sdk.access;

import android.app.Activity;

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
