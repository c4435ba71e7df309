/*
 * Serializable list of LevelGoldEgg entries with a defaultLevel int.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class GoldEggList implements Serializable{

    public LinkedList<LevelGoldEgg> levelGoldEgg;

    public int defaultLevel;

}
