/*
 * Immutable pair of a real name and an ID card number, read back through getRealName and
 * getRealNameID.
 */
package com.sdk.tysdk.bean;

/**
 * 实名信息
 */
public class RealNameInfo {
    private final String name;
    private final String idcard;

    public RealNameInfo(String name, String idcard) {
        this.name = name;
        this.idcard = idcard;
    }

    public String getRealName() {
        return name;
    }

    public String getRealNameID() {
        return idcard;
    }
}
