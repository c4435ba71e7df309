/*
 * Declares three callbacks: refresh, select a gift at a position, and reset.
 */
package cn.peldarel.baobao.gift;

import cn.peldarel.adk.data.GiftItemData;

public interface IGiftTabInterface {

    void refresh();

    void selectGift(GiftItemData gift, int position);

    void reset();
}
