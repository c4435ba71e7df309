/*
 * Record for one level's price and button text.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class LevelGoldEgg implements Serializable {
    public int level;
    public String btnText;
    public String btnDesc;
    public int price;
}
