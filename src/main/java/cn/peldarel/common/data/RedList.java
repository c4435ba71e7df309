package cn.peldarel.common.data;

import java.util.LinkedList;
import java.io.Serializable;

/**
 * The red envelopes open in a family.
 */
public class RedList implements Serializable {

    public int redNum;
    public LinkedList<Red> red;
}
