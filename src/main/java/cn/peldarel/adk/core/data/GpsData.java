/*
 * A position's latitude and longitude, kept as serializable text.
 */
package cn.peldarel.adk.core.data;

import java.io.Serializable;

public class GpsData implements Serializable {

    /** Degrees as text. */
    public String latitude;
    public String longitude;
}
