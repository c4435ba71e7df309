package cn.peldarel.adk.core.data;

import java.io.Serializable;

/**
 * The server's reading of the user's position: coordinates and the places around them.
 */
public class PositionData implements Serializable {

    public PositionInfoData positionInfo;
    public GpsData gps;
}
