/*
 * Holds static, process-wide gift settings: a default gift level, the current panel mode, and a
 * fixed set of gift ids given special handling. Any class can read or change these public fields
 * directly.
 */
package cn.peldarel.baobao.live;

import java.util.HashSet;

public class GiftConfig {
    /**
     * Mutable static with a starting value of 2; changing it affects every reader in the process.
     */
    public static int defaultGiftLevel = 2;

    /**
     * The kind of gift panel showing, set by GiftTabLayout from its tab type: 2 is the light
     * panel of a chat's input bar, 0 the dark one, where combo gifts are marked.
     */
    public static int mode = 0;

    /**
     * Filled once by the static block below, when the class is first loaded. Callers test
     * membership against it.
     */
    public static HashSet<Integer> specialGiftIds = new HashSet<Integer>();

    static {
        // The order of additions carries no meaning, because a HashSet only answers membership,
        // and adding an id twice would leave one entry.
        specialGiftIds.add(21);
        specialGiftIds.add(32);
        specialGiftIds.add(33);
        specialGiftIds.add(36);
        specialGiftIds.add(35);
        specialGiftIds.add(39);
        specialGiftIds.add(40);
        specialGiftIds.add(51);
        specialGiftIds.add(50);
        specialGiftIds.add(54);
        specialGiftIds.add(72);
        specialGiftIds.add(58);
        specialGiftIds.add(63);
        specialGiftIds.add(64);
        specialGiftIds.add(65);
        specialGiftIds.add(66);
        specialGiftIds.add(90);
        specialGiftIds.add(91);
        specialGiftIds.add(80);
        specialGiftIds.add(81);
        specialGiftIds.add(82);
        specialGiftIds.add(14);
        specialGiftIds.add(13);
        specialGiftIds.add(75);
        specialGiftIds.add(17);
        specialGiftIds.add(18);
        specialGiftIds.add(95);
        specialGiftIds.add(94);
        specialGiftIds.add(93);
        specialGiftIds.add(6);
        specialGiftIds.add(7);
        specialGiftIds.add(8);
        specialGiftIds.add(16);
        specialGiftIds.add(20);
        specialGiftIds.add(29);
        specialGiftIds.add(96);
        specialGiftIds.add(97);
        specialGiftIds.add(101);
        specialGiftIds.add(102);
        specialGiftIds.add(105);
        specialGiftIds.add(104);
        specialGiftIds.add(103);
        specialGiftIds.add(118);
    }

}
