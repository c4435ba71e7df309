/*
 * Holds the normal and gold gift lists with a version. getGiftNum adds both lists' giftNum and
 * counts a null list as zero, so 12 plus a null gold list gives 12.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class GiftData implements Serializable{

    public GiftList giftList;
    public GiftList goldGiftList;
    public int version;
    public int getGiftNum(){
        int num = 0;
        if(null != giftList){
            num+=giftList.giftNum;
        }
        if(null != goldGiftList){
            num+=goldGiftList.giftNum;
        }
        return num;
    }
}
