/*
 * Carries the member id and user token exactly as given to the constructor.
 */
package com.sdk.tysdk.bean;

/**
 * 登录成功返回给游戏的参数
 */
public class LoginSucParam {
    public String mem_id;
    public String user_token;

    public LoginSucParam(String mem_id, String user_token) {
        this.mem_id = mem_id;
        this.user_token = user_token;
    }
}
