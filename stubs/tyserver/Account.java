// Stand-in for the TY platform server: one user account kept in memory by TYServer.
package tyserver;

import java.math.BigDecimal;

public class Account {
    public String username;
    public String password;
    public String mobile;
    public String memId;
    public String realName = "";
    public String identity = "";
    public String payPassword;
    /** yuan */
    public BigDecimal balance = BigDecimal.ZERO;
    /** TY coins */
    public BigDecimal tyb = BigDecimal.ZERO;
    public String nickname;
    public String avatar = "";

    public Account(String username, String password, String mobile, String memId) {
        this.username = username;
        this.password = password;
        this.mobile = mobile;
        this.memId = memId;
        this.nickname = username;
    }

    /** the id card as replies show it: all but the first and last 4 characters masked */
    public String maskedIdentity() {
        int n = identity.length();
        return n <= 8 ? identity : identity.substring(0, 4) + identity.substring(4, n - 4).replaceAll(".", "*")
                + identity.substring(n - 4);
    }
}
