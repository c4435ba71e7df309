/*
 * Serializable carrier of an advert count and a list of advert entries.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class AdvertInfo implements Serializable {

    public int adNum;

    public LinkedList<NewAdData> adList;
}
