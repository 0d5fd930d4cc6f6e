// Stand-in for the TY platform server: one pay order kept in memory by TYServer.
package tyserver;

import java.math.BigDecimal;

public class Order {
    public static final String UNPAID = "unpaid";
    public static final String PAID = "paid";

    public final String orderNo;
    /** owner's user name (null for an order a test made) */
    public String user;
    /** face amount (price or TY coins); realAmount: what the player pays in yuan */
    public BigDecimal amount;
    public BigDecimal realAmount;
    public String payway;
    public String status = UNPAID;
    public String productName = "";

    public Order(String orderNo, String user, BigDecimal amount, BigDecimal realAmount, String payway) {
        this.orderNo = orderNo;
        this.user = user;
        this.amount = amount;
        this.realAmount = realAmount;
        this.payway = payway;
    }
}
