/*
 * Plain field holder; amounts such as balance stay strings, while the flags are ints.
 */
package com.sdk.tysdk.bean;

/**
 * 账户信息 (api/user/payaccount)
 */
public class NewZJInfo {
    public int hasnewnotice;
    public int redindex;
    public String tyb_num;
    public String balance;
    public String nickname;
    public String avatar;
    public String game_icon;
    public String game_name;
}
