/*
 * Serializable pairing of a position with a recommended room list.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class ZFmRoomGuide implements Serializable {

    /**
     * 位置
     */
    public int position;
    /**
     * 推荐列表
     */
    public RoomList roomList;
}
