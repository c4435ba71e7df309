package cn.peldarel.adk.data;

import java.util.LinkedList;
import java.io.Serializable;

/**
 * A truth-or-dare question.
 */
public class QuestionData implements Serializable {

    public int qId;
    public String content;
    /** 1 classic, 2 adult, 3 group; any other type shows the content as it is. */
    public int qType;
    public LinkedList<QuestionOpData> options;

    /** The question's own JSON as stored and sent in a message. */
    public String mJsonData;
    public String mAnswer;
    public String mOptionJson;
}
