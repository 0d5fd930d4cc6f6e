package com.sdk.tysdk.handle;

/**
 * 接口地址管理类，NetHandler 的父类。
 * 所有地址 = BASE_URL + 路径，BASE_URL 由 SdkInfoUtil.configAndSavaeData 从 assets/tysdk_config.json 读取。
 */
public class UrlManager {

    /**
     * 服务器根地址，以 '/' 结尾
     */
    public static String BASE_URL;

    protected UrlManager() {
    }

    private static String url(String path) {
        return BASE_URL + path;
    }

    /** 账户余额，天悦币，红点信息 */
    public static String getpayaccount() {
        return url("api/user/payaccount");
    }

    /** 游戏折扣率与支付方式 */
    public static String getRate() {
        return url("api/pay/rate");
    }

    /** 天悦币充值（余额 / 支付宝） */
    public static String getRepTYBpay() {
        return url("api/pay/tyb");
    }

    /** 找回密码 */
    public static String bindNewPWD() {
        return url("api/user/findpwd");
    }

    /** 上传文件（base64） */
    public static String uploadFile_64() {
        return url("api/user/upload64");
    }

    /** 设置昵称，头像 */
    public static String getUserInfoSet() {
        return url("api/user/setinfo");
    }

    /** 账号登录 */
    public static String getAppLogin() {
        return url("api/user/login");
    }

    /** 用户信息 */
    public static String getUserInfoUrl() {
        return url("api/user/info");
    }

    /** 发送短信验证码 */
    public static String getMSGCodeUrl() {
        return url("api/sms/send");
    }

    /** 注册（账号注册 / 手机注册） */
    public static String getUserTelRgistAndLogin() {
        return url("api/user/register");
    }

    /** 退出登录 */
    public static String logout() {
        return url("api/user/logout");
    }

    /** SDK 初始化 */
    public static String SdkInit() {
        return url("api/sdk/init");
    }

    /** 游戏内支付下单 */
    public static String getpaygame() {
        return url("api/pay/game");
    }

    /** 上传角色信息 */
    public static String uploadmemberinfo() {
        return url("api/role/upload");
    }

    /** 查询订单 */
    public static String checkorder() {
        return url("api/pay/checkorder");
    }

    /** 微端支付（已有订单） */
    public static String weiduan_pay() {
        return url("api/pay/weiduan");
    }

    /** 用户中心页面 */
    public static String getUserCenterUrl() {
        return url("h5/usercenter.html");
    }

    /** 收银台页面 */
    public static String getCashierUrl() {
        return url("h5/cashier.html");
    }

    /** 支付密码页面 */
    public static String getPayPassUrl() {
        return url("h5/paypass.html");
    }
}
