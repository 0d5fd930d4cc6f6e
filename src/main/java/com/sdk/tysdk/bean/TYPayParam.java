/*
 * Payment parameters that travel to the cashier page; getPayUrl turns them, plus the token and
 * appid from TYAppService, into an encoded query string.
 */
package com.sdk.tysdk.bean;

import com.sdk.tysdk.ui.TYAppService;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付参数
 */
public class TYPayParam implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies compatible across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 角色id */
    public String roleid;
    /** 区服id */
    public String serverid;
    /** 商品名称 */
    public String productname;
    /** 商品描述 */
    public String productdesc;
    /** 透传参数 */
    public String attach;
    /** 备注, 可为空 */
    public String remark;
    /** 订单号 (微端已有订单) */
    public String order_no;
    /** 实付金额 */
    public String real_amount;
    /** 金额 (元) */
    public Double money;
    /** 折扣 */
    public float rate;

    /**
     * 收银台地址后面拼接的参数
     */
    public String getPayUrl() {
        // Every key is always written, and null values are written as empty ones; for example,
        // order_no "A 1" with nothing else set gives
        // "?order_no=A+1&roleid=&...&money=&real_amount=&rate=0.0&token=...".
        StringBuilder sb = new StringBuilder("?");
        append(sb, "order_no", order_no);
        append(sb, "roleid", roleid);
        append(sb, "serverid", serverid);
        append(sb, "productname", productname);
        append(sb, "productdesc", productdesc);
        append(sb, "attach", attach);
        append(sb, "remark", remark);
        append(sb, "money", money == null ? null : String.valueOf(money));
        append(sb, "real_amount", real_amount);
        // rate is a primitive float, so it is never empty and defaults to "0.0".
        append(sb, "rate", String.valueOf(rate));
        append(sb, "token", TYAppService.token);
        append(sb, "appid", TYAppService.appid);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        // The builder starts as "?" (length 1), so only the parameters after the first get a
        // leading '&'.
        if (sb.length() > 1) {
            sb.append('&');
        }
        sb.append(key).append('=').append(encode(value));
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
