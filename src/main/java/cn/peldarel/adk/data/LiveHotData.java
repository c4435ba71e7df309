/*
 * Live hot-list payload pairing a room page with an ad list.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class LiveHotData implements Serializable {
    public RoomList roomList;
    public AdListData adList;
}
