/*
 * Plain holder for order lookup results, all stored as strings; toString prints all three fields.
 */
package com.example.h5;

/**
 * 查询订单 (checkorder) 的返回数据
 */
public class PayBean {

    public String order_id;
    public String amount;
    public String real_amount;

    @Override
    public String toString() {
        return "PayBean{order_id='" + order_id + "', amount='" + amount + "', real_amount='" + real_amount + "'}";
    }
}
