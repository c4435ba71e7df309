/*
 * Keeps gifts in a list that starts empty, plus a count field stored apart from that list.
 */
package cn.peldarel.adk.data;

import java.util.LinkedList;
import java.io.Serializable;

public class GiftList implements Serializable {

    public int giftNum;
    public LinkedList<GiftItemData> gift = new LinkedList<>();
}
