package cn.peldarel.adk.core.data;

import java.util.LinkedList;
import java.io.Serializable;

public class PositionInfoData implements Serializable {

    /** The place name to show. */
    public String show;
    /** Names of places near the position. */
    public LinkedList<String> poiList;
}
