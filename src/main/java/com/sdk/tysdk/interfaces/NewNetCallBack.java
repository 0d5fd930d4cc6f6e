package com.sdk.tysdk.interfaces;

import com.sdk.tysdk.bean.OnetError;

/**
 * 网络回调
 */
public interface NewNetCallBack<T> {
    void onSuccess(T t);

    void onFail(OnetError error);
}
