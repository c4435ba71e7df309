/*
 * A Serializable record of a withdrawal string, a creation time and a status string.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class WithdrawalData implements Serializable {

    public String withdrawal;
    /** Seconds since the epoch. */
    public long createTime;
    public String status;
}
