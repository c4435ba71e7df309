/*
 * Pairs a bubble list with an expression list; both stay null until they are assigned.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class DressupData implements Serializable {

    public BubbleList bubbleList;
    public ExpressionListData exprList;
}
