/*
 * Groups an int gainNum, the earning and withdrawalToday strings, and an ExchangeList.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserEarning implements Serializable {

    public int gainNum;
    public String earning;
    public String withdrawalToday;
    public ExchangeList exchangeList;
}
