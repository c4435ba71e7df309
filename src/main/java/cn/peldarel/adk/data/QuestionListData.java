/*
 * Wraps a LinkedList of QuestionData; the field starts null, not empty.
 */
package cn.peldarel.adk.data;

import java.util.LinkedList;
import java.io.Serializable;

public class QuestionListData implements Serializable {

    public LinkedList<QuestionData> question;
}
