/*
 * Stand-in for the TY platform server (sign-in and billing): one pay order kept in memory by TYServer.
 */
package tyserver;

import java.math.BigDecimal;

public class Order {
    public static final String UNPAID = "unpaid";
    public static final String PAID = "paid";

    public final String orderNo;
    /** user name of the account that owns the order (may be null for an order a test made) */
    public String user;
    /** face amount: the game's price, or the TY coins a recharge buys */
    public BigDecimal amount;
    /** what the player pays, in yuan (after the discount rate) */
    public BigDecimal realAmount;
    /** ptb, alipay, gamepay, weixin, officialweixin */
    public String payway;
    /** UNPAID or PAID */
    public String status = UNPAID;
    public String productName = "";

    public Order(String orderNo, String user, BigDecimal amount, BigDecimal realAmount, String payway) {
        this.orderNo = orderNo;
        this.user = user;
        this.amount = amount;
        this.realAmount = realAmount;
        this.payway = payway;
    }

    @Override
    public String toString() {
        return "Order{" + orderNo + ", user=" + user + ", amount=" + amount + ", realAmount=" + realAmount
                + ", payway=" + payway + ", status=" + status + "}";
    }
}
