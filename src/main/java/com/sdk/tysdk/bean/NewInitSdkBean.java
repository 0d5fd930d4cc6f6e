/*
 * Init reply fields; each flag counts only when it is exactly 1, so any other value, such as 2,
 * means no.
 */
package com.sdk.tysdk.bean;

/**
 * 初始化返回 (api/sdk/init)
 */
public class NewInitSdkBean {
    /** 游戏更新包地址 */
    public String packageurl;
    /** 天悦APP下载地址 */
    public String tyyappdownloadurl;
    /** 实名认证页面 */
    public String realname;
    public int isrealname;
    public int isupdate;

    /** 需要实名 */
    public boolean needSM() {
        return isrealname == 1;
    }

    /** 需要更新游戏 */
    public boolean needUpdata() {
        return isupdate == 1;
    }
}
