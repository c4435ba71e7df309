/*
 * Serializable donation summary: amount, rank and today's amount given.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserDonate implements Serializable {

    public long num;
    public int rank;//等级
    public int todayToHostNum;//赠送零钱数
}
