package cn.peldarel.adk.core.data;

import java.io.Serializable;

public class PayResultData implements Serializable {

    /** 1 when the payment went through. */
    public int result;
    public String itemName;
}
