/*
 * Paged room list that keeps at most MAX_SIZE rooms, dropping from the end opposite to where new
 * rooms enter.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class RoomList implements Serializable {
    public int roomNum;
    public int hasMore;
    public LinkedList<RoomData> room = new LinkedList<>();
    public String pageKey;
    public long pageValue;
    /**
     * Cap on the room list; all three add paths trim back to it.
     */
    private static final int MAX_SIZE = 5000;

    /**
     * Appends the next page and takes its paging cursor. With 4990 rooms plus 20 new, 10 oldest
     * are dropped from the head, leaving 5000.
     */
    public void mergeList(RoomList list) {
        if (list == null) {
            return;
        }
        hasMore = list.hasMore;
        pageKey = list.pageKey;
        pageValue = list.pageValue;
        room.addAll(list.getRoomList());
        while (room.size() > MAX_SIZE) {
            room.removeFirst();
        }
        // Only this method and clear refresh roomNum; after addFirst or addLast, getRoomNum gives
        // the live size.
        roomNum = room.size();
    }

    public LinkedList<RoomData> getRoomList() {
        return room;
    }

    /**
     * Returns null when position is at or past the end.
     */
    public RoomData getRoom(int position) {
        if (room != null && room.size() > position) {
            return room.get(position);
        } else {
            return null;
        }
    }

    /**
     * Resets the paging cursor with the rooms so the next load starts from the first page.
     */
    public void clear() {
        room.clear();
        pageKey = null;
        pageValue = 0;
        hasMore = 0;
        roomNum = 0;
    }

    /**
     * New room goes to the head, so trimming drops from the tail.
     */
    public void addFirst(RoomData data) {
        if (data != null) {
            room.addFirst(data);
        }
        while (room.size() > MAX_SIZE) {
            room.removeLast();
        }
    }

    /**
     * New room goes to the tail, so trimming drops from the head.
     */
    public void addLast(RoomData data) {
        if (data != null) {
            room.add(data);
        }
        while (room.size() > MAX_SIZE) {
            room.removeFirst();
        }
    }

    public int getRoomNum() {
        if (room != null) {
            return room.size();
        } else {
            return 0;
        }
    }
}
