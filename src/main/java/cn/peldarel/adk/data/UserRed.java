package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserRed implements Serializable {

    /** Coins the user grabbed from a red envelope. */
    public int grabCoin;
}
