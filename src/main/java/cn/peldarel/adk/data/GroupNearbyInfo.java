package cn.peldarel.adk.data;

import java.io.Serializable;

public class GroupNearbyInfo implements Serializable {

    /** 0 when there are groups nearby: the list then opens with a header named level. */
    public int hasNearby;
    public String level;
}
