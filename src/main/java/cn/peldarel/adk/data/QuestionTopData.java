/*
 * Pairs an int questionVersion with a QuestionListData, initially 0 and null.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class QuestionTopData implements Serializable {

    public int questionVersion;
    public QuestionListData questionList;
}
