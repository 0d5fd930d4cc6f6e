/*
 * Holds class names parsed from the FENTATO_MODEL config by TYRUtils.getModelPName; after that
 * parse, each field holds a name, or an empty string when its key was absent.
 */
package com.fentato.sdk.bean;

/**
 * FENTATO_MODEL 配置中各功能的实现类名
 */
public class TYRModelP {

    public String init_p;
    public String login_p;
    public String pay_p;
    public String submit_p;
    public String application_p;
    public String splash_p;

    public String getSplash_p() {
        return splash_p;
    }

    @Override
    public String toString() {
        return "TYRModelP{init_p='" + init_p + "', login_p='" + login_p + "', pay_p='" + pay_p
                + "', submit_p='" + submit_p + "', application_p='" + application_p + "', splash_p='" + splash_p + "'}";
    }
}
