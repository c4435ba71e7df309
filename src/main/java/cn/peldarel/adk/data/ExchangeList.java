/*
 * A serializable wrapper that keeps exchange entries in a list, which starts empty.
 */
package cn.peldarel.adk.data;

import java.util.LinkedList;
import java.io.Serializable;

public class ExchangeList implements Serializable {

    public LinkedList<ExchangeData> exchange = new LinkedList<>();
}
