package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * Mall product record; isSelected is the only field not tied to product details.
 */
public class MallItem implements Serializable {
    public long itemId;
    public String name;
    public String desc;
    public String picUrl;
    public int price;
    public String productId;
    public int isHighPrice;
    public int recommFlag;
    public int isSpecialPrice;
    public String specialPriceDesc;
    public String priceStr;
    public int dctValue;
    public int dctPercent;
    public String dctText;

    /**
     * Selection flag that nothing in this class sets.
     */
    public boolean isSelected;
}
