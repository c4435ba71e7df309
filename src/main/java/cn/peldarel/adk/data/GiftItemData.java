/*
 * Serializable, cloneable gift entry with an id, price, image URLs and int flags, plus an
 * isSelected flag that starts false.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class GiftItemData implements Serializable, Cloneable{

    public boolean isSelected = false;
    public int giftId;
    public int type;
    public String name;
    public int price;
    public int canCombo;
    public String gPicUrl;
    public String iPicUrl;
    public int bolNaming;
    public int bolGuard;
    public int bolBroadcast;
    public int hide;
    public int discount;
    public int bolNew;
    public int experience;

    @Override
    public GiftItemData clone() {
        GiftItemData o = null;
        try {
            o = (GiftItemData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
