package com.sdk.tysdk.db;

/**
 * 保存的登录账号
 */
public class UserInfo {
    public String username;
    public String password;

    public UserInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public String toString() {
        return "UserInfo{username='" + username + "'}";
    }
}
