/*
 * A Serializable holder of a single name string, null until assigned.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class PoiData implements Serializable {

    public String name;
}
