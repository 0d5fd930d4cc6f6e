/*
 * Serializable user profile whose public fields may be null, except that getIdentity turns a null
 * identity into an empty string.
 */
package com.sdk.tysdk.bean;

import java.io.Serializable;

/**
 * 用户信息 (api/user/info)
 */
public class TYUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mem_id;
    public String username;
    public String mobile;
    public String nickname;
    /** 真实姓名, 没有时为空 */
    public String name;
    /** 身份证号, 可能带 * 号, 没有时为空 */
    public String identity;

    public String getMem_id() {
        return mem_id;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getIdentity() {
        // Lets callers test or display the ID number without a null check; getName still returns
        // null when no name is set.
        return identity == null ? "" : identity;
    }

    @Override
    public String toString() {
        return "TYUserInfo{mem_id=" + mem_id + ", username=" + username + ", mobile=" + mobile
                + ", nickname=" + nickname + ", name=" + name + ", identity=" + identity + "}";
    }
}
