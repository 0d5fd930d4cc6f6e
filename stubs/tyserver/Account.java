/*
 * Stand-in for the TY platform server (sign-in and billing): one user account kept in memory by TYServer.
 * Tests may read and change these fields directly (e.g. give an account a balance, a pay password or a real name).
 */
package tyserver;

import java.math.BigDecimal;

public class Account {
    public String username;
    public String password;
    /** "" when the account was registered with a user name only */
    public String mobile;
    public String memId;
    /** real name, "" when none */
    public String realName = "";
    /** id card number (kept in full, replies mask it), "" when none */
    public String identity = "";
    /** null until set (h5/paypass.html or a test) */
    public String payPassword;
    /** account balance in yuan */
    public BigDecimal balance = BigDecimal.ZERO;
    /** TY coins */
    public BigDecimal tyb = BigDecimal.ZERO;
    public String nickname;
    public String avatar = "";

    public Account(String username, String password, String mobile, String memId) {
        this.username = username;
        this.password = password;
        this.mobile = mobile == null ? "" : mobile;
        this.memId = memId;
        this.nickname = username;
    }

    /** the id card as replies show it: first 4 and last 4 characters, the rest '*' */
    public String maskedIdentity() {
        String id = identity == null ? "" : identity;
        if (id.length() <= 8) {
            return id;
        }
        StringBuilder sb = new StringBuilder(id.substring(0, 4));
        for (int i = 4; i < id.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(id.substring(id.length() - 4)).toString();
    }

    @Override
    public String toString() {
        return "Account{" + username + ", mem_id=" + memId + ", mobile=" + mobile
                + ", balance=" + balance + ", tyb=" + tyb + "}";
    }
}
