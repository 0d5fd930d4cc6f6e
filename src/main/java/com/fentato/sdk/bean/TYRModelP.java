package com.fentato.sdk.bean;

/**
 * FENTATO_MODEL 配置中各功能的实现类名
 */
public class TYRModelP {

    private String init_p;
    private String login_p;
    private String pay_p;
    private String submit_p;
    private String application_p;
    private String splash_p;

    public String getInit_p() {
        return init_p;
    }

    public void setInit_p(String init_p) {
        this.init_p = init_p;
    }

    public String getLogin_p() {
        return login_p;
    }

    public void setLogin_p(String login_p) {
        this.login_p = login_p;
    }

    public String getPay_p() {
        return pay_p;
    }

    public void setPay_p(String pay_p) {
        this.pay_p = pay_p;
    }

    public String getSubmit_p() {
        return submit_p;
    }

    public void setSubmit_p(String submit_p) {
        this.submit_p = submit_p;
    }

    public String getApplication_p() {
        return application_p;
    }

    public void setApplication_p(String application_p) {
        this.application_p = application_p;
    }

    public String getSplash_p() {
        return splash_p;
    }

    public void setSplash_p(String splash_p) {
        this.splash_p = splash_p;
    }

    @Override
    public String toString() {
        return "TYRModelP{init_p='" + init_p + "', login_p='" + login_p + "', pay_p='" + pay_p
                + "', submit_p='" + submit_p + "', application_p='" + application_p + "', splash_p='" + splash_p + "'}";
    }
}
