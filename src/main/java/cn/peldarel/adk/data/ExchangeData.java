/*
 * One exchange entry, holding a long id, a name and an integer price.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class ExchangeData implements Serializable {

    public long exchangeId;
    public String name;
    public int price;
}
