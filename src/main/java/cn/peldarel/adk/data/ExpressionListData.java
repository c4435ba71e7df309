/*
 * A serializable wrapper that keeps expression entries in a list, which starts empty.
 */
package cn.peldarel.adk.data;

import java.util.LinkedList;
import java.io.Serializable;

public class ExpressionListData implements Serializable {

    public LinkedList<ExpressionAbsData> exprList = new LinkedList<>();
}
