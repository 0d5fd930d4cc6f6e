/*
 * Hands games the TYSDKManager singleton, typed as the ITYApi interface.
 */
package com.sdk.tysdk;

import com.sdk.tysdk.interfaces.ITYApi;

/**
 * SDK入口，游戏通过 TYFactory.getTYApi() 调用SDK
 */
public final class TYFactory {

    private TYFactory() {
    }

    public static ITYApi getTYApi() {
        return TYSDKManager.getInstance();
    }
}
